package kr.co.galnetra.cartoonmaker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import kr.co.galnetra.cartoonmaker.view.DrawingTestView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** Clicks the child of the given list whose tag is the given text, as the user taps it. */
    private static void clickTagged(View root, int listId, String tag) {
        root.findViewById(listId).findViewWithTag(tag).performClick();
        idle();
    }

    private static void tap(Dialog dialog, int id) {
        long now = SystemClock.uptimeMillis();
        dialog.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DrawingActivity newCanvas() throws Exception {
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_new_canvas);
        Intent intent = TestServer.nextActivity(5);
        assertEquals(DrawingActivity.class.getName(), intent.getComponent().getClassName());
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        idle();
        return drawing;
    }

    private static int darkPixels(Bitmap bitmap, int top, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.red(bitmap.getPixel(x, y)) < 80) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void strokesAndATextLayerOnANewCanvasAreSavedAsAJpegTheMediaStoreListsThenTheAlbumOpens() throws Exception {
        DrawingActivity drawing = newCanvas();
        DrawingTestView canvas = (DrawingTestView) drawing.findViewById(R.id.iv_drawing);
        int size = canvas.getWidth();
        clickTagged(drawing.getWindow().getDecorView(), R.id.llt_color, "#FFE53935");
        stroke(canvas, size * 0.1f, size * 0.8f, size * 0.9f, size * 0.8f);

        drawing.findViewById(R.id.iv_tool_btn_text).performClick();
        idle();
        clickTagged(drawing.getWindow().getDecorView(), R.id.llt_tool_text, "insert");
        android.app.AlertDialog textDialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(textDialog.getWindow().getDecorView()).setText("HELLO");
        textDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((ViewGroup) drawing.findViewById(R.id.llt_func_bottom_savebar)).getChildAt(1).performClick();
        idle();

        ViewGroup menuBar = (ViewGroup) drawing.findViewById(R.id.llt_func_bottom_menubar);
        menuBar.getChildAt(menuBar.getChildCount() - 1).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.llt_custom_dialog_confirm);
        File[] saved = new File[1];
        assertTrue(TestServer.waitFor(10, () -> {
            File[] files = new File(AppConstants.PHOTO_DIR).listFiles((dir, name) -> name.matches("cartoonmaker_\\d+\\.jpg"));
            saved[0] = files != null && files.length == 1 && files[0].length() > 0 ? files[0] : null;
            return saved[0] != null && ShadowDialog.getLatestDialog() instanceof kr.co.galnetra.cartoonmaker.dialog.BlueDialog;
        }));

        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(size, jpeg.getWidth());
        int red = jpeg.getPixel(size / 2, (int) (size * 0.8f));
        assertTrue(Color.red(red) > 180 && Color.green(red) < 100 && Color.blue(red) < 100);
        assertTrue(darkPixels(jpeg, (int) (size * 0.15f), (int) (size * 0.35f)) > 50);
        assertEquals(0, darkPixels(jpeg, (int) (size * 0.5f), (int) (size * 0.7f)));

        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DISPLAY_NAME},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{"CartoonMakerPhoto"}, null)) {
            assertNotNull(cursor);
            boolean listed = false;
            while (cursor.moveToNext()) {
                listed |= saved[0].getName().equals(cursor.getString(0));
            }
            assertTrue(listed);
        }

        tap(ShadowDialog.getLatestDialog(), R.id.llt_custom_dialog_confirm);
        assertEquals("kr.co.galnetra.cartoonmaker.DecoChoiceAlbumActivity", TestServer.nextActivity(5).getComponent().getClassName());
    }
}
