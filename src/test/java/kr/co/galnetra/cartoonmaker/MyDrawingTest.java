/*
 * Exercises my drawings: the gallery built from pictures registered in the media store, a
 * drawing's detail with share, make and under-sketch upload, and deletion from the gallery.
 * Helpers write pictures and register them with a time, touch or long-press list items after
 * forcing a layout, open the first item's detail, and count media store rows for a path. A long
 * press selects items for the gallery menu's delete and write actions, and uploads are confirmed
 * by polling the server's under-sketch list.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import kr.co.galnetra.album.ChoiceGalleryItem;
import kr.co.galnetra.cartoonmaker.adapter.MyDrawingAdapter2;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My drawings (jobs 16, 23, 24): the gallery of the CartoonMakerPhoto pictures, a drawing's detail, the upload. */
@RunWith(RobolectricTestRunner.class)
public class MyDrawingTest {

    /**
     * Quits the loopers the app's background work started, so a thread from one test cannot post
     * into the next.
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
     * Writes an unfilled 40 by 30 JPEG at quality 60 under external storage in
     * MyDrawingTest/CartoonMakerPhoto and registers it through ImageUtil.insertImage with the
     * given time, so each picture gets a distinct time.
     */
    private void picture(String name, long time) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "MyDrawingTest/CartoonMakerPhoto/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        }
        ImageUtil.insertImage(app, file.getPath(), name, name, time);
    }

    /**
     * Sends only a down event at (1, 1); the dialogs' confirm controls are driven by this alone in
     * these tests.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The item view at the position, once the list has laid out its latest items. */
    private static View item(RecyclerView list, int position) {
        // Measuring and laying out at the list's current size binds view holders for items just
        // changed, so the holder lookup below finds the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger held on the item until the long press fires, then lifted. */
    private static void longPress(RecyclerView list, int position) {
        // Down, one second of main-looper time for the long press to fire, then an up with the
        // same down time, and an idle to run what the press posted.
        View item = item(list, position);
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView gallery() throws Exception {
        shadowOf(TestServer.home()).clickMenuItem(R.id.action_main_my_drawing);
        MyDrawingActivity gallery = Robolectric.buildActivity(MyDrawingActivity.class, TestServer.nextActivity(5)).setup().get();
        return (RecyclerView) gallery.findViewById(R.id.rv_my_drawing_list);
    }

    /** Taps the first picture of the gallery and opens the detail it starts. */
    private MyDrawingDetailActivity open(RecyclerView list) throws Exception {
        item(list, 0).performClick();
        return Robolectric.buildActivity(MyDrawingDetailActivity.class, TestServer.nextActivity(5)).setup().get();
    }

    private static String pathOf(MyDrawingDetailActivity detail) {
        // The drawing the detail shows, as the gallery passed it in extra_my_drawing_bean.
        return ((ChoiceGalleryItem) detail.getIntent().getParcelableExtra("extra_my_drawing_bean")).getFilePath();
    }

    private int rows(String path) {
        // Media store rows whose data column equals the path: 0 once a picture is deleted, 1 while
        // it is registered.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[] {path}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void fromTheHomeADrawingIsOpenedSharedDeletedAndAnotherUploadedAsAnUnderSketch() throws Exception {
        // Pictures at times 1000, 2000 and 3000.
        for (int i = 1; i <= 3; i++) {
            picture("drawing_" + i + ".jpg", i * 1000L);
        }
        RecyclerView list = gallery();
        MyDrawingActivity gallery = (MyDrawingActivity) list.getContext();
        assertEquals(3, list.getAdapter().getItemCount());

        MyDrawingDetailActivity detail = open(list);
        // The first item's path, kept to check that it is the one deleted below.
        String deleted = pathOf(detail);
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = TestServer.nextActivity(5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding the shared stream shows the URI opens to a real picture.
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(shared)));
        detail.findViewById(R.id.action_make).performClick();
        Intent draw = TestServer.nextActivity(5);
        assertEquals(DrawingActivity.class.getName(), draw.getComponent().getClassName());
        // The make button opens drawing with the canvas source set to UNDERSKETCH; a missing extra
        // reads as -1 and fails.
        assertEquals(CommActivity.CartoonNew.UNDERSKETCH.ordinal(), draw.getIntExtra(DrawingActivity.extraCanvasFrom, -1));

        // Long press selects the first item; delete and its confirm then remove it.
        longPress(list, 0);
        shadowOf(gallery).clickMenuItem(R.id.action_delete);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        TestServer.waitFor(5, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both the file and its media store row are gone.
        assertFalse(new File(deleted).exists());
        assertEquals(0, rows(deleted));

        // After the deletion the first item is another picture, which becomes the upload.
        detail = open(list);
        String uploaded = pathOf(detail);
        // Sending asks for a title in a dialog before uploading.
        shadowOf(detail).clickMenuItem(R.id.action_send);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_dialog_insert_msg)).setText("Cat on a bike");
        touch(ask.findViewById(R.id.llt_custom_dialog_confirm));
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        // Polls the server's raw under-sketch list until an entry carries the typed title.
        assertTrue(TestServer.waitFor(10, () -> TestServer.post("undersketch_list", "mbIdx=" + mbIdx).toString()
                .contains("\"res_undersketch_title\":\"Cat on a bike\"")));
        // A new dialog, not the title prompt, must then show the upload-complete text.
        assertTrue(TestServer.waitFor(5, () -> ShadowDialog.getLatestDialog() != ask
                && app.getString(R.string.dialog_undersketch_upload_complite).equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_middle_title)).getText().toString())));

        // The second item is selected and written: the make intent carries just that one path, a
        // different picture from the upload, still registered.
        longPress(list, 1);
        shadowOf(gallery).clickMenuItem(R.id.action_write);
        Intent make = TestServer.nextActivity(5);
        assertEquals(CartoonMakeActivity.class.getName(), make.getComponent().getClassName());
        List<String> composed = make.getStringArrayListExtra(CartoonMakeActivity.EXTRA_CARTOON_DATA);
        assertEquals(1, composed.size());
        assertNotEquals(uploaded, composed.get(0));
        assertEquals(1, rows(composed.get(0)));
    }

    @Test
    public void anEmptyUnderSketchTitleIsRefusedAndAPictureGoneFromTheDeviceIsToldAsNotSent() throws Exception {
        picture("drawing_1.jpg", 1000L);
        MyDrawingDetailActivity detail = open(gallery());
        shadowOf(detail).clickMenuItem(R.id.action_send);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_dialog_insert_msg)).setText("  ");
        touch(ask.findViewById(R.id.llt_custom_dialog_confirm));
        // The condition is never true, so the wait only gives the confirm's work time to run.
        TestServer.waitFor(1, () -> false);
        // The refusal is a dialog_notify_title toast, and the same prompt stays showing with no
        // new dialog.
        assertEquals(app.getString(R.string.dialog_notify_title), ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        assertSame(ask, ShadowDialog.getLatestDialog());

        // The picture's file is removed before the second confirm, so the upload has no file to
        // send.
        assertTrue(new File(pathOf(detail)).delete());
        ((EditText) ask.findViewById(R.id.et_dialog_insert_msg)).setText("Gone");
        touch(ask.findViewById(R.id.llt_custom_dialog_confirm));
        // the server's refusal of the upload with no file is told, not the completion
        assertTrue(TestServer.waitFor(10, () -> ShadowToast.shownToastCount() == 2));
        // The second toast is the server's refusal, and the prompt is closed afterwards.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theGalleryLeftWhileItDeletesGoesQuietly() throws Exception {
        picture("drawing_1.jpg", 1000L);
        picture("drawing_2.jpg", 2000L);
        RecyclerView list = gallery();
        MyDrawingActivity gallery = (MyDrawingActivity) list.getContext();
        longPress(list, 0);
        // Path of the long-pressed item, read from the adapter's selection before the delete runs.
        File doomed = new File(((MyDrawingAdapter2) list.getAdapter()).getSelectList().get(0).getFilePath());
        shadowOf(gallery).clickMenuItem(R.id.action_delete);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        // Back is pressed straight after confirming, while the delete is still running.
        gallery.onBackPressed();
        assertTrue(TestServer.waitFor(5, () -> !doomed.exists()));
        TestServer.waitFor(1, () -> false);
        // The file is still deleted and the gallery finishes.
        assertTrue(gallery.isFinishing());
    }
}
