/*
 * Splash screen that decides where the app goes next. On first launch it resets preferences,
 * creates the CartoonMaker folders and opens AuthActivity. On later launches with a network, a
 * background thread with its own Looper starts a 2000 ms splash timer and then compares the Play
 * Store version with the installed one. If the store version is newer, it cancels the timer and
 * shows update dialog 16, whose buttons lead either to the main screen or to the store. It also
 * sends the version and daily-heart requests at most once each for a logged-in user. Without a
 * network, a timer simply opens MainActivity after the same delay.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import kr.co.galnetra.cartoonmaker.callback.MarkerListener;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.preference.AppPreferences;
import kr.co.galnetra.cartoonmaker.request.VersionCheckTask;
import kr.co.galnetra.cartoonmaker.util.AppStoreOpener;
import kr.co.galnetra.cartoonmaker.util.DisplaySizeUtil;
import kr.co.galnetra.cartoonmaker.util.GcmServerRegistrar;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.NetworkChecker;
import kr.co.galnetra.cartoonmaker.util.RequestUtil;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

/**
 * 앱 로딩 페이지
 * 
 */
public class LoadingActivity extends Activity implements BasicDialog.BasicDialogListener,
		MarkerListener {

	private static final int XML_LAYOUT = R.layout.activity_loading;

	private static final String TAG = LoadingActivity.class.getSimpleName();

	public MarkerListener splashListener;

	NetworkChecker networkChecker;
	Boolean hasNetwork = false;

	/**
	 * Cleared by cancelSplashTimer, so a timer task that has already started running skips
	 * goToMain.
	 */
	boolean splashTimerPending = false;
	/**
	 * Milliseconds; the splash timer and the no-network timer both use this delay.
	 */
	private long splashDelay = 2000;
	TimerTask splashTimer;

	private boolean isUpdate;

	boolean googleUpdateChecked = false;
	boolean userVersionChecked = false;
	boolean dailyHeartChecked = false;

	public BasicDialog.BasicDialogListener basicDialogListener;
	private BasicDialog mBasicDialog;
	private LoadingActivity mLoadingActivity;
	private AppPreferences mSession;

	private ProgressBar mSpinnerBar;
	private TextView mLoadingText;

	/**
	 * Each call creates a new Timer thread and task, and sets the pending flag before scheduling
	 * so the task sees it as true when it fires.
	 */
	private void scheduleSplashTimer() {
		Logger.debugTagged(TAG, "checkTimerUpdate");
		splashTimer = new TimerTask() {
			@Override
			public void run() {
				if (splashTimerPending) {
					goToMain();
				}
			}
		};
		splashTimerPending = true;
		Timer timer = new Timer();
		timer.schedule(splashTimer, splashDelay);
	}

	/**
	 * Runs its body only while googleUpdateChecked is false. versionTask.get() blocks the loading
	 * thread until VersionCheckTask returns the store version, while the splash timer already
	 * counts down.
	 */
	private synchronized void checkGoogleUpdate() {
		if (!googleUpdateChecked) {
			Logger.debugTagged(TAG, "checkGoogleUpdate()");
			String googlePlayVersion = "";
			String localVersion = "";
			AsyncTask<String, Void, String> versionTask = new VersionCheckTask(
					mLoadingActivity).execute();
			try {
				googlePlayVersion = versionTask.get();
				localVersion = AppStoreOpener.getAppVersion(mLoadingActivity);
				Logger.debugTagged(TAG, "googlePlayVersion : "
						+ googlePlayVersion);
				Logger.debugTagged(TAG, "localVersion : " + localVersion);
				int versionCompare = AppStoreOpener.compareVersion(googlePlayVersion,
						localVersion);
				// GoogleStore에서 가져온 앱의 버전과 사용자의 단말기에 설치되있는 앱의 버전을
				// 비교하여 업데이트 할 것인지를 결정하는 변수
				if (versionCompare > 0) {
					isUpdate = true;
				} else {
					isUpdate = false;
				}

				if (isUpdate) {
					// Stopping the timer first keeps it from opening MainActivity while the update
					// dialog waits for the user.
					cancelSplashTimer();
					mBasicDialog = new BasicDialog(mLoadingActivity,
							basicDialogListener);
					// Position 16 is the tag that onCloseClick and onConfirmClick check to
					// recognise this dialog.
					mBasicDialog.setPosition(16);
					mBasicDialog.setPopupIcon(R.drawable.ic_launcher);
					mBasicDialog.setPopupIconVisible(false);
					mBasicDialog.setMiddleVisible(true);
					mBasicDialog.setMiddleTitle(getString(R.string.app_update));
					mBasicDialog.setFooterTexts(getString(R.string.dialog_late),
							getString(R.string.dialog_update));
					mBasicDialog.setFooterIconsVisible(true);
					mBasicDialog.setCancelOnOutsideTouch(false);
					mBasicDialog.show();
					mBasicDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									finish();
								}
							});
					// The progress views belong to the UI thread, so hiding them from the loading
					// thread goes through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							mSpinnerBar.setVisibility(View.GONE);
							mLoadingText.setVisibility(View.GONE);
						}
					});
				} else {
					goToMain();
				}
			} catch (InterruptedException | ExecutionException
					| NullPointerException e) {
				goToMain();
			}

		}
	}

	/**
	 * The flag is set before the task starts, so the version is sent at most once per activity
	 * instance. It is sent only for a logged-in user with a non-empty idx, and on Honeycomb and
	 * later the thread pool lets it run alongside the other tasks rather than behind them.
	 */
	private synchronized void checkUserVersion() {
		Logger.debugTagged(TAG, "checkUserVersion() START");
		if (!userVersionChecked) {
			userVersionChecked = true;
			AsyncTask<Void, Void, Void> userAction = new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected Void doInBackground(Void... params) {
					if (mSession.isLoggedIn()
							&& StringUtil.isNotEmpty(mSession.getUserIdx())) {
						RequestUtil.sendVersion(mLoadingActivity,
								mSession.getUserIdx(),
								AppStoreOpener.getAppVersion(mLoadingActivity));
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					Logger.debugTagged(TAG, "checkUserVersion() END");
				}
			};

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				userAction.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);
			} else {
				userAction.execute((Void[]) null);
			}
		}
	}

	/**
	 * Same pattern as checkUserVersion: one daily-heart request per activity instance, only for a
	 * logged-in user with a non-empty idx.
	 */
	private synchronized void checkUserDailyHeart() {
		Logger.debugTagged(TAG, "checkUserDailyHeart() START");
		if (!dailyHeartChecked) {
			dailyHeartChecked = true;
			AsyncTask<Void, Void, Void> dailyHeart = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					// do nothing
				}

				@Override
				protected Void doInBackground(Void... params) {
					if (mSession.isLoggedIn()
							&& StringUtil.isNotEmpty(mSession.getUserIdx())) {
						RequestUtil.sendDailyHeart(mLoadingActivity,
								mSession.getUserIdx());
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					Logger.debugTagged(TAG, "checkUserDailyHeart() END");
				}
			};
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				dailyHeart.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);
			} else {
				dailyHeart.execute((Void[]) null);
			}
		}
	}

	private void goToMain() {
		// Once the screen is finishing (the user pressed back, or the timer or the version check
		// already went on), a late timer or loading thread starts nothing.
		if (isFinishing()) {
			return;
		}
		Intent goMain = new Intent(mLoadingActivity, MainActivity.class);
		goMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goMain);
		finish();
	}

	/**
	 * Clearing the pending flag before cancel covers a task already past its schedule, and the
	 * null check makes repeated calls harmless.
	 */
	public void cancelSplashTimer() {
		if (splashTimer != null) {
			splashTimerPending = false;
			Logger.debugTagged("TIMER", "timer canceled");
			splashTimer.cancel();
			splashTimer = null;
		}
	}

	@Override
	public void onCloseClick(int position) {
		// The "later" button of update dialog 16 skips the update and continues to the main
		// screen.
		if (position == 16) {
			goToMain();
			mBasicDialog.dismiss();
			finish();
		}
	}

	/**
	 * Verifies the device and manifest for GCM. An empty registration id starts a new registration
	 * with the sender id; an existing id is passed to GcmServerRegistrar instead.
	 */
	public void registerGcm() {
		Logger.debugTagged(TAG, "registerGcm()");
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, new String[] { "YOUR_GCM_SENDER_ID" });
		} else {
			GcmServerRegistrar.updateRegistration(this, regId);
		}
	}

	@Override
	public void onConfirmClick(int position) {
		// The "update" button opens this package's store page and closes the splash without going
		// to the main screen.
		if (position == 16) {
			AppStoreOpener.openPlayStore(mLoadingActivity,
					mLoadingActivity.getPackageName());
			mBasicDialog.dismiss();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debugTagged(TAG, "LoadingActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(XML_LAYOUT);
		mLoadingActivity = this;
		basicDialogListener = this;
		splashListener = this;

		mSession = new AppPreferences(this);

		Logger.enabled = false;
		if (Debug.isDebuggerConnected()) {
			Logger.debugTagged(TAG, "디버깅 모드");
		}

		networkChecker = new NetworkChecker(getApplicationContext());
		hasNetwork = networkChecker.isNetworkAvailable();

		mSpinnerBar = (ProgressBar) findViewById(R.id.pb_loading);
		mLoadingText = (TextView) findViewById(R.id.tv_loading);

		((MyApplication) getApplicationContext()).setDeviceDisplaySize(DisplaySizeUtil
				.getDisplaySize(this));

		// isAppStart is false until the first launch sets it; that launch goes to AuthActivity and
		// skips the timer and version check.
		if (!mSession.isAppStart()) {
			Logger.debugTagged(TAG, "not isAppStart");
			// 초기 설정 값 및 쉐어드 초기화
			mSession.resetDefaults();
			// 카툰메이커 폴더 만들기
			ImageUtil.createFolder("/CartoonMaker/");
			ImageUtil.createFolder("/CartoonMaker/CartoonMakerPhoto");
			ImageUtil.createFolder("/CartoonMaker/CartoonMakerUnderSketch");

			mSession.setAppStart(true);
			startActivity(new Intent(this, AuthActivity.class));
			finish();
		} else {
			if (hasNetwork) {
				// Looper.prepare gives this thread a message queue for the Handler-based objects
				// created on it, such as the dialog. The timer is scheduled before the blocking
				// version check, and Looper.loop keeps the thread serving messages afterwards.
				Thread loadingThread = new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						scheduleSplashTimer();
						checkGoogleUpdate();
						checkUserVersion();
						checkUserDailyHeart();
						Looper.loop();
					}
				});
				loadingThread.start();
				// GCM registration runs on the UI thread in parallel with the loading thread, and
				// only for a logged-in user.
				if (mSession.isLoggedIn()
						&& StringUtil.isNotEmpty(mSession.getUserIdx())) {
					Logger.debugTagged(TAG, "푸시 업데이트 진행");
					registerGcm();
				}
			} else {
				// With no network, no version check or requests are made; the app just moves on
				// after splashDelay.
				TimerTask mainTask = new TimerTask() {
					@Override
					public void run() {
						goToMain();
					}
				};
				Timer timer = new Timer();
				timer.schedule(mainTask, splashDelay);
			}
		}
	}
}
