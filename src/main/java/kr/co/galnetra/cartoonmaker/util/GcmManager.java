package kr.co.galnetra.cartoonmaker.util;

import android.content.Context;
import android.os.PowerManager;

import kr.co.galnetra.cartoonmaker.GCMIntentService;

/**
 * Keeps the CPU awake for a short while after GCMIntentService has handled a push.
 * <p>
 * When onMessage returns, a picture push (pushType 3) or a custom push (pushType 5) has only
 * been queued: Universal Image Loader still has to fetch the image, and the notification is
 * posted from its callback on the main thread. The IntentService stops as soon as onMessage
 * returns, and the wake lock the GCM client holds around it goes with it, so the device could
 * fall asleep before the image arrives and the push would be shown late or, for type 5, not at
 * all. The lock releases itself after {@link #HOLD_MILLIS}; a text push is already posted, so for
 * it the hold is merely unneeded.
 */
public final class GcmManager {

	/** Enough for Universal Image Loader's default timeouts (5 s connect, 20 s read). */
	static final long HOLD_MILLIS = 30 * 1000L;

	/**
	 * Both fields are read and written only under the class lock, since both methods are
	 * synchronized.
	 */
	private static Context sContext;
	/**
	 * Made once and reused. Within this class only its timeout releases it.
	 */
	private static PowerManager.WakeLock sWakeLock;

	private GcmManager() {
	}

	/** Only the application context is kept, so the stopped service is not held on to. */
	public static synchronized void setService(GCMIntentService service) {
		sContext = service.getApplicationContext();
	}

	/**
	 * Takes (or, for a push arriving while the last one is still pending, renews) the partial wake
	 * lock for HOLD_MILLIS. Does nothing before setService.
	 */
	public static synchronized void start() {
		if (sContext == null) {
			return;
		}
		if (sWakeLock == null) {
			PowerManager pm = (PowerManager) sContext.getSystemService(Context.POWER_SERVICE);
			// The tag names this lock in the system's wake lock listings.
			sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CartoonMaker:push");
			// Not counted: each push renews the one timeout instead of stacking acquisitions.
			sWakeLock.setReferenceCounted(false);
		}
		sWakeLock.acquire(HOLD_MILLIS);
	}
}
