/*
 * Drives the app under Robolectric from the home screen through the under-sketch list to the
 * detail screen, and checks each step against what TestServer reports for the newest under-sketch.
 * openFirst does the taps and returns the intent the list starts. listOpensTheTappedUnderSketch
 * checks that intent and the detail title. The second test uses the detail menu to like, unlike,
 * report, download and draw over. The two shadows in @Config apply to every test in the class, and
 * they make public folders and download destinations resolve under the external storage directory.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import kr.co.galnetra.cartoonmaker.item.UnderSketchItemView;
import kr.co.galnetra.cartoonmaker.model.UnderSketchBeanS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: the under-sketches from the home; one is liked, reported, downloaded and drawn over. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UnderSketchTest.DeviceEnvironment.class, UnderSketchTest.LegacyStorageRequest.class})
public class UnderSketchTest {

    /** As on a device, a public folder named by a path lies under the external storage (the host's resolves it from /). */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        /**
         * Because this replaces a static method, every call in the app and in this test gets the
         * type appended to the external storage directory. That includes the call in
         * LegacyStorageRequest. A type with several path segments therefore becomes nested folders
         * under it.
         */
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /** The device's download request for this app (target SDK 22: legacy storage) takes any public folder. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Robolectric injects the Request being shadowed, so the setter below can return it for
         * chaining.
         */
        @RealObject
        DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            // The folder is created before the destination is recorded so that the Files.copy in
            // the download step has an existing parent. The result of mkdirs is ignored, since it
            // is false when the folder is already there.
            dir.mkdirs();
            // This records the folder plus subPath as the destination that the test later reads
            // back through getDestination().
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    // The application supplies string resources and the download service, and it sends the
    // completion broadcast.
    private final Application app = RuntimeEnvironment.getApplication();

    /** The server's newest under-sketch (the list's first row). */
    private static JSONObject newest() throws Exception {
        // Each call posts to the server again, so values read before an action can be compared
        // with values read after it.
        return TestServer.post("undersketch_list", "").getJSONArray("Undersketch_list").getJSONObject(0);
    }

    /** Taps the home's under-sketch item, then the list's first row; gives the detail screen's intent. */
    private ShadowActivity.IntentForResult openFirst() throws Exception {
        MainActivity home = TestServer.home();
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.llt_main_menu);
        // The loop clicks every child that is an UnderSketchItemView; it does not stop at the
        // first one.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof UnderSketchItemView) {
                menu.getChildAt(i).performClick();
            }
        }
        // The intent the click started builds the list screen. Only create() runs here, so the
        // adapter can be checked while it is still empty.
        ActivityController<UnderSketchListActivity> opening = Robolectric.buildActivity(UnderSketchListActivity.class, TestServer.nextActivity(5)).create();
        RecyclerView sketches = (RecyclerView) opening.get().findViewById(R.id.rv_undersketch_list);
        // the screen is made at once; the list comes through the main looper
        assertEquals(0, sketches.getAdapter().getItemCount());
        // The rest of the lifecycle, up to visible(), attaches the views so the RecyclerView can
        // lay out rows.
        UnderSketchListActivity list = opening.start().postCreate(null).resume().visible().get();
        // The expected row count comes from the same server request. The wait therefore ends only
        // when the whole list has arrived.
        int count = TestServer.post("undersketch_list", "").getJSONArray("Undersketch_list").length();
        assertTrue(TestServer.waitFor(5, () -> sketches.getAdapter().getItemCount() == count));
        // findViewHolderForAdapterPosition gives null until row 0 has been laid out, so this
        // second wait is needed before the click.
        assertTrue(TestServer.waitFor(2, () -> sketches.findViewHolderForAdapterPosition(0) != null));
        sketches.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail screen is started for a result, so it appears in this queue and not in the
        // plain started-activity one.
        return shadowOf(list).getNextStartedActivityForResult();
    }

    @Test
    public void listOpensTheTappedUnderSketch() throws Exception {
        ShadowActivity.IntentForResult started = openFirst();
        assertEquals(UnderSketchDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        UnderSketchBeanS bean = started.intent.getParcelableExtra(UnderSketchDetailActivity.extraUndersketchBean);
        assertEquals(newest().getInt("res_undersketch_idx"), bean.getUndersketchIdx());
        // setup() takes the detail screen from create through visible in one call.
        UnderSketchDetailActivity detail = Robolectric.buildActivity(UnderSketchDetailActivity.class, started.intent).setup().get();
        assertEquals(newest().getString("res_undersketch_title"), ((TextView) detail.findViewById(R.id.tv_undersketch_title)).getText().toString());
    }

    @Test
    public void underSketchIsLikedReportedDownloadedAndDrawnOver() throws Exception {
        // The server is started here because this test posts to it before openFirst runs.
        TestServer.start();
        // another member has liked the newest under-sketch
        TestServer.post("undersketch_like", "requestType=cartoon&mbIdx=" + TestServer.signUp() + "&undersketchIdx=" + newest().getInt("res_undersketch_idx"));
        UnderSketchDetailActivity detail = Robolectric.buildActivity(UnderSketchDetailActivity.class, openFirst().intent).setup().get();
        // This snapshot is taken after the other member's like and before any tap in this test,
        // and every later count is compared with it.
        JSONObject sketch = newest();

        TextView likes = (TextView) detail.findViewById(R.id.tv_undersketch_like_cnt);
        shadowOf(detail).clickMenuItem(R.id.action_like);
        // the tap returns at once; the reply comes through the main looper
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.waitFor(5, () -> app.getString(R.string.cartoon_like_ok).equals(ShadowToast.getTextOfLatestToast())));
        // The server count rose by exactly one: with 3 in the snapshot, newest() now gives 4.
        assertEquals(sketch.getInt("res_undersketch_like_cnt"), newest().getInt("res_undersketch_like_cnt") - 1);
        // The label shows the same new count, "4" in that example.
        assertEquals(String.valueOf(sketch.getInt("res_undersketch_like_cnt") + 1), likes.getText().toString());

        // a second tap cancels the like, and the count is the first one again
        shadowOf(detail).clickMenuItem(R.id.action_like);
        assertTrue(TestServer.waitFor(5, () -> app.getString(R.string.cartoon_like_cancel).equals(ShadowToast.getTextOfLatestToast())));
        // After the unlike, the label shows the snapshot value again, "3" in that example.
        assertEquals(String.valueOf(sketch.getInt("res_undersketch_like_cnt")), likes.getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_notify);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_insert_msg)).setText("not line art");
        // Only an ACTION_DOWN at (1, 1) inside the button is sent, with no ACTION_UP, so the
        // confirm button must act on the down event alone.
        long now = SystemClock.uptimeMillis();
        dialog.findViewById(R.id.llt_custom_dialog_confirm)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Right after the touch, the latest toast is still the unlike message. The report toast
        // comes later, with the reply.
        assertEquals(app.getString(R.string.cartoon_like_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.waitFor(5, () -> app.getString(R.string.cartoon_notify_ok).equals(ShadowToast.getTextOfLatestToast())));

        // The download, completed as the device's DownloadManager would, counts a hit on the server.
        shadowOf(detail).clickMenuItem(R.id.action_download);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request was queued by the download menu item.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0); // the first id the shadow gives
        // The request points at the server's path for the sketch, not at a local file.
        assertEquals(sketch.getString("res_undersketch_path"), shadowOf(request).getUri().toString());
        File file = new File(shadowOf(request).getDestination().getPath());
        // The file's parent must be this folder under external storage, as resolved by the two
        // shadows.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CartoonMaker/CartoonMakerUnderSketch"), file.getParentFile());
        try (InputStream in = new URL(sketch.getString("res_undersketch_path")).openStream()) {
            // The test fetches the file itself and writes it to the destination. Files.copy
            // without REPLACE throws if the file already exists.
            Files.copy(in, file.toPath());
        }
        // The id 0L matches the single queued request, so the app's receiver treats this as that
        // download finishing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        int downs = sketch.getInt("res_undersketch_down_cnt");
        // The server's download count must rise by one, for example from 7 to 8.
        assertTrue(TestServer.waitFor(5, () -> newest().getInt("res_undersketch_down_cnt") == downs + 1));

        detail.findViewById(R.id.fab_write).performClick();
        Intent drawing = TestServer.nextActivity(5);
        assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
        // The drawing screen learns where its canvas came from through the ordinal of UNDERSKETCH,
        // and -1 is the default when the extra is missing.
        assertEquals(CommActivity.CartoonNew.UNDERSKETCH.ordinal(), drawing.getIntExtra(DrawingActivity.extraCanvasFrom, -1));
        // The drawing screen gets the server path of the sketch, not the downloaded file.
        assertEquals(sketch.getString("res_undersketch_path"), drawing.getStringExtra(DrawingActivity.extraFilePath));
    }
}
