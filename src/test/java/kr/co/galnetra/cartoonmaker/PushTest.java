/*
 * Checks how GCMIntentService turns incoming push intents into notifications and how it reports a
 * dropped registration to the server. Each test builds the service with Robolectric and calls
 * handleIntent or onUnregistered directly. Posted notifications are then read through the shadow
 * of the notification manager under id 800, the id that both display tests look up. The unregister
 * test reads the server's log file to see which request arrived and what it answered.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application's notification service, whose shadow records what the service posts.
     */
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Title, summary and message are URL-encoded in EUC-KR, so the shown text only matches if the
     * service decodes them with that charset.
     */
    @Test
    public void textPushIsShownAsNotificationThatOpensLoadingActivity() throws Exception {
        String message = "새 만화가 올라왔어요!";
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("pushCategory", "Gallery");
        push.putExtra("pushType", "0");
        push.putExtra("pushTitle", URLEncoder.encode("카툰메이커", "EUC-KR"));
        push.putExtra("pushSummary", URLEncoder.encode("알림", "EUC-KR"));
        push.putExtra("pushMsg", URLEncoder.encode(message, "EUC-KR"));

        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

        Notification shown = shadowOf(manager).getNotification(800);
        assertNotNull("no notification posted", shown);
        assertEquals("카툰메이커", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(message, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The intent saved in the notification's PendingIntent shows that tapping it opens
        // LoadingActivity.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), opens.getComponent().getClassName());

        // A second push without a summary must still show the same title and text.
        push.removeExtra("pushSummary");
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
        shown = shadowOf(manager).getNotification(800);
        assertEquals("카툰메이커", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(message, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * The thumbnail URL points at a file the local server does not have, so the image download
     * fails.
     */
    @Test
    public void customPushWhoseThumbnailFailsToLoadIsStillShown() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("pushCategory", "Note");
        push.putExtra("pushType", "5");
        push.putExtra("pushTitle", URLEncoder.encode("카툰메이커", "EUC-KR"));
        push.putExtra("pushSummary", URLEncoder.encode("알림", "EUC-KR"));
        push.putExtra("pushMsg", URLEncoder.encode("댓글이 달렸어요", "EUC-KR"));
        push.putExtra("pushPhoto", "http://127.0.0.1:" + TestServer.PORT + "/files/img/no-such-thumbnail.png");

        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();

        // Polled for up to 10 seconds, because the notification may be posted only after the
        // failed download.
        assertTrue("no notification posted", TestServer.waitFor(10, () -> shadowOf(manager).getNotification(800) != null));
        assertEquals("카툰메이커", shadowOf(manager).getNotification(800).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * Registers a fresh id for a signed-up member through the REGISTRATION action, then drops it
     * with onUnregistered.
     */
    @Test
    public void unregisteredDeviceIsRemovedFromTheServer() throws Exception {
        TestServer.signUp();
        // nanoTime makes the id unique, so a removal count of exactly one refers to this
        // registration.
        String regId = "local-unregister-" + System.nanoTime();
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        registration.putExtra("registration_id", regId);
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

        Robolectric.buildIntentService(GCMIntentService.class).create().get()
                .onUnregistered(RuntimeEnvironment.getApplication(), regId);

        // Polls the log for up to 5 seconds, since the request may finish after onUnregistered
        // returns.
        assertTrue(TestServer.waitFor(5, () -> Files.readAllLines(Paths.get("target", "test-server.log")).stream()
                .anyMatch(line -> line.startsWith("POST /gcm_unregister ") && line.endsWith("-> 200 1 push registration(s) removed"))));
    }
}
