/*
 * Runs the app's start as the launcher would, beginning at LoadingActivity, and follows each
 * screen it opens by catching the started intents. The tests cover a first run's sign-up by email,
 * refusing a blank email, a later run's version report, heart grant and push registration, leaving
 * from the offline splash, and the store update offer. Members come from TestServer.signUp, which
 * writes the index and login flags into AppPreferences, so LoadingActivity takes the later-run
 * path. One test changes a server setting and puts it back in finally.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import kr.co.galnetra.cartoonmaker.preference.AppPreferences;
import kr.co.galnetra.cartoonmaker.ui.ClickableViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, from LoadingActivity as the launcher starts it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Ends leftover looper threads, such as LoadingActivity's loading thread, after each test so
     * Robolectric's reset does not hang.
     */
    @After
    public void quitLoopers() throws Exception {
        TestServer.quitBackgroundLoopers();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * With no member saved, LoadingActivity sends the user to AuthActivity and creates the photo
     * folder on external storage; signing up then opens MainActivity and saves a positive member
     * index.
     */
    @Test
    public void firstRunSignsUpByEmailAndOpensTheHomeWithTheServersMainItems() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent auth = TestServer.nextActivity(5);
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CartoonMaker/CartoonMakerPhoto").isDirectory());

        AuthActivity authActivity = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        ((EditText) authActivity.findViewById(R.id.et_auth_email)).setText("first@example.com");
        authActivity.findViewById(R.id.btn_auth_signup).performClick();
        // Waits up to 30 seconds, as the home starts only after the sign-up reply.
        Intent main = TestServer.nextActivity(30);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(app);
        assertTrue(prefs.isLoggedIn());
        assertTrue(Integer.parseInt(prefs.getUserIdx()) > 0);

        final MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        final ClickableViewPager ads = (ClickableViewPager) home.findViewById(R.id.vp_main_ad);
        // The adapter is checked for null first because it is set only after the reply arrives;
        // the server supplies three items.
        assertTrue(TestServer.waitFor(10, () -> ads.getAdapter() != null));
        assertEquals(3, ads.getAdapter().getCount());
        assertEquals(prefs.getUserIdx(), MainActivity.cartoonHelper.getUserIdx());
    }

    @Test
    public void signUpWithoutAnEmailIsRefusedAndSendsNothing() throws Exception {
        AuthActivity authActivity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        ((EditText) authActivity.findViewById(R.id.et_auth_email)).setText("  ");
        authActivity.findViewById(R.id.btn_auth_signup).performClick();
        TestServer.waitFor(1, () -> false);
        assertEquals(app.getString(R.string.auth_email_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(new AppPreferences(app).getUserIdx());
    }

    @Test
    public void laterRunSendsTheVersionGrantsTheDailyHeartRegistersForPushAndOpensTheHome() throws Exception {
        // A saved member makes LoadingActivity go straight to the home.
        String mbIdx = TestServer.signUp();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent main = TestServer.nextActivity(30);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Runs the services the app started, which send the heart grant and the push registration.
        AppHost.runStartedServices();

        // The member's heart count must reach 15 on the server within 5 seconds.
        assertTrue(TestServer.waitFor(5, () -> "15".equals(TestServer.post("member_info", "mbIdx=" + mbIdx)
                .getJSONArray("Member_info").getJSONObject(0).getString("res_mb_heart"))));
        assertTrue(TestServer.waitFor(5, () -> GCMRegistrar.isRegisteredOnServer(app)));
        // The log line shows a version post carrying exactly these three fields and a 200 reply.
        assertTrue(TestServer.waitFor(5, () -> new String(Files.readAllBytes(Paths.get("target", "test-server.log")), "UTF-8")
                .contains("POST /version [requestType, mbIdx, mbVersion] -> 200")));
    }

    @Test
    public void backDuringTheOfflineSplashLeavesTheAppWithoutOpeningTheHome() throws Exception {
        TestServer.signUp();
        // No active network makes the splash stay offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        loading.onBackPressed();
        assertTrue(loading.isFinishing());
        // Nothing may start within 5 seconds once back has been pressed.
        assertNull(TestServer.nextActivity(5));
    }

    @Test
    public void newerStoreVersionOffersTheUpdateWhoseButtonsActOncePerTap() throws Exception {
        TestServer.signUp();
        // A store version above the app's makes each start offer an update; finally puts back 1.0,
        // as the server reads settings on every request.
        TestServer.setSetting("store_version", "1.0.1");
        try {
            tap(offerUpdate(null), R.id.llt_custom_dialog_confirm);
            Intent store = TestServer.nextActivity(5);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market", store.getData().getScheme());
            // A second activity within 3 seconds would mean one tap acted twice.
            assertNull(TestServer.nextActivity(3));

            // Passing the first dialog makes the wait end only when the new start shows its own
            // offer; closing must open the home once.
            tap(offerUpdate(ShadowDialog.getLatestDialog()), R.id.llt_custom_dialog_close);
            assertEquals(MainActivity.class.getName(), TestServer.nextActivity(5).getComponent().getClassName());
            assertNull(TestServer.nextActivity(3));
        } finally {
            TestServer.setSetting("store_version", "1.0");
        }
    }

    /** Starts the app and gives the update offer it shows (a dialog other than the previous one). */
    private Dialog offerUpdate(Dialog previous) throws Exception {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Compares dialog identity, so null as previous accepts any dialog.
        assertTrue(TestServer.waitFor(30, () -> ShadowDialog.getLatestDialog() != previous));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_update),
                ((TextView) offer.findViewById(R.id.tv_dialog_middle_title)).getText().toString());
        return offer;
    }

    /** A whole tap on one of the dialog's buttons: the finger goes down, then up. */
    private static void tap(Dialog dialog, int button) {
        // Down and up share one down time, 50 ms apart at point (1,1), so the button gets the
        // touch events of a real finger rather than a performClick.
        long now = SystemClock.uptimeMillis();
        View view = dialog.findViewById(button);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
