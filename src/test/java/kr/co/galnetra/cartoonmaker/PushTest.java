package kr.co.galnetra.cartoonmaker;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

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

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(800);
        assertNotNull("no notification posted", shown);
        assertEquals("카툰메이커", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(message, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LoadingActivity.class.getName(), opens.getComponent().getClassName());
    }
}
