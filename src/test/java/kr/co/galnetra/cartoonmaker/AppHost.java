package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's device: the start command runs this class (see the README). It starts
 * the app from its launcher activity twice, a first run and a later run, lets the app's own flow
 * go on, runs the services it starts, types an e-mail where the app asks for one (-Demail=...),
 * and prints each screen it reaches with its visible texts, saving a picture of it under
 * target/screens/.
 * Host is the app as this host runs it: storage mounted, Fresco's native loader in test mode and
 * its native code off, since this host has no native library folder (robolectric.properties names
 * it for every test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @After
    public void quitLoopers() throws Exception {
        TestServer.quitBackgroundLoopers();
    }

    public static class Host extends MyApplication {
        @Override
        public void onCreate() {
            // Test mode and the mounted storage must be in place before super.onCreate runs.
            // super.onCreate starts Fresco, which is why Fresco is then shut down and started
            // again with native code off.
            SoLoader.setInTestMode();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
            Fresco.shutDown();
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
        }
    }

    /**
     * This host's media store scans nothing: a scan call answers with the file's own URI. Android 11
     * and later scan the file a camera is asked to write into, for apps that target older versions,
     * and take a null answer as the camera's file; here that file URI stays as it is, as on the
     * versions the app targets (robolectric.properties names this shadow).
     */
    @Implements(MediaStore.class)
    public static class ShadowUnscannedMediaStore extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // The file's own URI is answered instead of null, so the camera's file URI stays the
            // one the app passed.
            return Uri.fromFile(file);
        }
    }

    private int screens;

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The same launch intent is followed twice. The later run starts from whatever the first
        // run left stored.
        for (String run : new String[] {"first run", "later run"}) {
            System.out.println("#### " + run);
            follow(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName));
        }
    }

    @SuppressWarnings("unchecked")
    private void follow(Intent intent) throws Exception {
        while (intent != null) {
            // Each intent must name an Activity class of this app; an intent without a component
            // would throw here.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = waitForNext(10);
            // A single-top restart of the screen already on top is not a new screen. Such intents
            // are passed over until another screen, or none, comes.
            while (next != null && next.getComponent().equals(intent.getComponent())
                    && (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                next = waitForNext(10); // goes to the activity already on top
            }
            // The started services run before the screen is printed, so their effects show on it.
            runStartedServices();
            show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
            }
            // Only when the auth screen leads nowhere on its own. The e-mail comes from -Demail,
            // with a fixed example address otherwise.
            if (next == null && activity instanceof AuthActivity) {
                ((EditText) activity.findViewById(R.id.et_auth_email)).setText(System.getProperty("email", "reader@example.com"));
                activity.findViewById(R.id.btn_auth_signup).performClick();
                next = waitForNext(10);
            }
            // No next screen ends this run.
            intent = next;
        }
    }

    /** Runs the services the app started, as the device would. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        Intent service;
        // Loops until the queue is empty, so services started by other services run too.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(service.getComponent().getClassName());
            // Built, handled once and destroyed, as the device runs an IntentService for one
            // intent.
            Robolectric.buildIntentService(type, service).create().handleIntent().destroy();
        }
    }

    private Intent waitForNext(int seconds) throws Exception {
        Intent next = TestServer.nextActivity(seconds);
        // The condition never holds, so this is a plain two-second pause that lets work the screen
        // started land before it is printed.
        TestServer.waitFor(2, () -> false);
        return next;
    }

    private void show(View root, String name) throws Exception {
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("== " + name + ": " + String.join(" | ", texts));
        // A view not yet laid out has no size, and createBitmap rejects 0, so such a screen is
        // printed as text only.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // screens counts across both runs, so the files sort in the order reached: 01-...,
            // 02-....
            File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views are skipped with their whole subtree, so only text the user could see is
        // listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
