/*
 * Drives DrawingActivity under Robolectric the way a user would: taps on tagged palette and tool
 * entries, synthetic touch strokes on the drawing view, dialog buttons, and activity results that
 * stand in for the gallery and the camera. It then checks pixels of the drawing view's bitmaps, of
 * the static DrawingActivity.displayBitmap and of the saved JPEGs. TestServer supplies the home
 * screen, the intent of the next started activity, polling, and looper cleanup. Most UI steps are
 * followed by idle(), so work posted to the paused main looper runs before anything is asserted.
 * Colour checks use near() or channel thresholds, because JPEG compression shifts colours.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.co.galnetra.cartoonmaker.layer.TextLayer;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.view.DrawingTestView;
import kr.co.galnetra.cartoonmaker.view.MotionFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on the Robolectric runner, so views, bitmaps, dialogs and the main looper are simulated on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {

    /**
     * Runs after every test and has TestServer quit the background loopers that the test's
     * activities left, so the next test starts without them.
     */
    @After
    public void quitLoopers() throws Exception {
        TestServer.quitBackgroundLoopers();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 500 ms, which runs tasks posted or delayed
        // within that window, such as redraws and dialog setup after a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Builds one single-pointer gesture in the view's own pixel coordinates: down at the start, a
     * move to the midpoint, a move to the end, then up, 10 ms apart and all sharing the same down
     * time. For example, (10,80) to (90,80) moves through (50,80). It ends by idling, so the
     * view's follow-up work has run before the caller reads any bitmap.
     */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** Clicks the child of the given list whose tag is the given text, as the user taps it. */
    private static void clickTagged(View root, int listId, String tag) {
        // findViewWithTag searches the whole subtree under listId, so the tag must be unique
        // there; a missing tag gives null and a NullPointerException here.
        root.findViewById(listId).findViewWithTag(tag).performClick();
        idle();
    }

    /**
     * Sends only an ACTION_DOWN at (1,1) inside the found view, with no matching UP and no
     * performClick; the tests that use it expect the custom dialog's confirm control to act on
     * that touch.
     */
    private static void tap(Dialog dialog, int id) {
        long now = SystemClock.uptimeMillis();
        dialog.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    /**
     * Depth-first, pre-order search: it returns the view itself if it matches, otherwise the first
     * match among the children in index order, and null when nothing matches. It is used to reach
     * dialog widgets that the tests know only by class.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A square JPEG, left half one colour and right half another. */
    private static File picture(File file, int left, int right) throws Exception {
        // The picture is 100×100, so each half is 50 px wide.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 50, 100);
        canvas.drawColor(left);
        // A fresh Canvas is needed because clipRect only narrows the current clip: on the first
        // canvas, clipping to the right half would intersect with the left half and leave nothing
        // to draw.
        canvas = new Canvas(bitmap);
        canvas.clipRect(50, 0, 100, 100);
        canvas.drawColor(right);
        // Creates missing parent folders, which matters for camera output paths; the file must
        // have a parent, or getParentFile returns null.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps colours close but not exact, which is why pixels from decoded
            // pictures are compared with near().
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private static boolean near(int color, int expected) {
        // True only when each of red, green and blue differs by less than 40; alpha is ignored.
        // For example, 0xFFF00A0A against Color.RED differs by 15, 10 and 10, so it passes.
        return Math.abs(Color.red(color) - Color.red(expected)) < 40 && Math.abs(Color.green(color) - Color.green(expected)) < 40
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 40;
    }

    /**
     * Chooses "new canvas" from the home menu, checks that the next started intent targets
     * DrawingActivity, and builds that activity with setup() (create, start, resume and show). It
     * idles afterwards so the layout has sizes before strokes are drawn.
     */
    private static DrawingActivity newCanvas() throws Exception {
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_new_canvas);
        Intent intent = TestServer.nextActivity(5);
        assertEquals(DrawingActivity.class.getName(), intent.getComponent().getClassName());
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        idle();
        return drawing;
    }

    /**
     * Counts pixels in rows [top, bottom), across the full width, whose red channel is below 80. A
     * red stroke (red above 180) is never counted, but black text is, so the two can be told apart
     * in the same picture.
     */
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
        // Stroke positions are fractions of the view's width, and the saved JPEG is later expected
        // to be exactly this wide.
        DrawingTestView canvas = (DrawingTestView) drawing.findViewById(R.id.iv_drawing);
        int size = canvas.getWidth();
        // The colour indicator is drawn, not compressed, so its centre pixel must equal the chosen
        // ARGB value exactly.
        clickTagged(drawing.getWindow().getDecorView(), R.id.llt_color, "#FFE53935");
        Bitmap indicator = TestServer.draw(drawing.findViewById(R.id.iv_select_color));
        assertEquals(0xFFE53935, indicator.getPixel(indicator.getWidth() / 2, indicator.getHeight() / 2));
        // A horizontal stroke at 80% of the height, from 10% to 90% of the width, in the chosen
        // colour.
        stroke(canvas, size * 0.1f, size * 0.8f, size * 0.9f, size * 0.8f);

        drawing.findViewById(R.id.iv_tool_btn_text).performClick();
        idle();
        // The "insert" entry opens an AlertDialog; its EditText is found by class because the test
        // knows no id for it, and the positive button adds "HELLO" as a text layer.
        clickTagged(drawing.getWindow().getDecorView(), R.id.llt_tool_text, "insert");
        android.app.AlertDialog textDialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        find(textDialog.getWindow().getDecorView(), EditText.class).setText("HELLO");
        textDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((ViewGroup) drawing.findViewById(R.id.llt_func_bottom_savebar)).getChildAt(1).performClick();
        idle();

        // The last child of the menu bar opens the save confirmation dialog.
        ViewGroup menuBar = (ViewGroup) drawing.findViewById(R.id.llt_func_bottom_menubar);
        // a file where the photo folder goes: the save fails, says so and offers no album
        File photos = new File(AppConstants.PHOTO_DIR), aside = new File(AppConstants.PHOTO_DIR + "-aside");
        // The real folder, if there is one, is moved aside and a plain file is put at its path, so
        // the save cannot write there. If no folder exists yet, both renames return false and
        // nothing needs restoring.
        photos.renameTo(aside);
        photos.getParentFile().mkdirs();
        // Asserting that the file was newly created proves nothing occupied the path, so the
        // failure seen next comes from this file.
        assertTrue(photos.createNewFile());
        menuBar.getChildAt(menuBar.getChildCount() - 1).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.llt_custom_dialog_confirm);
        // The error dialog appears only after the save attempt finishes, so the latest dialog is
        // polled until it is a plain AlertDialog.
        assertTrue(TestServer.waitFor(10, () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog));
        idle();
        assertEquals("Uh Oh!", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        ShadowDialog.getLatestDialog().dismiss();
        photos.delete();
        aside.renameTo(photos);

        menuBar.getChildAt(menuBar.getChildCount() - 1).performClick();
        // Names already in the folder are recorded before confirming, so pictures left by earlier
        // saves are not mistaken for this one; list() returns null when the folder is missing.
        String[] existing = new File(AppConstants.PHOTO_DIR).list();
        List<String> before = existing == null ? Collections.<String>emptyList() : Arrays.asList(existing);
        tap(ShadowDialog.getLatestDialog(), R.id.llt_custom_dialog_confirm);
        // A one-element array lets the lambda hand back the file it found, because captured locals
        // must be effectively final.
        File[] saved = new File[1];
        assertTrue(TestServer.waitFor(10, () -> {
            File[] files = new File(AppConstants.PHOTO_DIR).listFiles((dir, name) -> name.matches("cartoonmaker_\\d+\\.jpg")
                    && !before.contains(name));
            // A file counts only when it is the single new match and is non-empty, and the wait
            // ends only once the BlueDialog has also appeared.
            saved[0] = files != null && files.length == 1 && files[0].length() > 0 ? files[0] : null;
            return saved[0] != null && ShadowDialog.getLatestDialog() instanceof kr.co.galnetra.cartoonmaker.dialog.BlueDialog;
        }));

        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(size, jpeg.getWidth());
        // This point is the middle of the red stroke; JPEG softening is allowed for by the loose
        // channel bounds.
        int red = jpeg.getPixel(size / 2, (int) (size * 0.8f));
        assertTrue(Color.red(red) > 180 && Color.green(red) < 100 && Color.blue(red) < 100);
        // More than 50 dark pixels between 15% and 35% of the height means the text was drawn into
        // the saved picture; none between 50% and 70% means nothing else dark was.
        assertTrue(darkPixels(jpeg, (int) (size * 0.15f), (int) (size * 0.35f)) > 50);
        assertEquals(0, darkPixels(jpeg, (int) (size * 0.5f), (int) (size * 0.7f)));

        // All images in the CartoonMakerPhoto bucket are scanned, because other saves may be
        // listed there too; only the new file's name must be among them.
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

        // Confirming the BlueDialog opens DecoChoiceAlbumActivity.
        tap(ShadowDialog.getLatestDialog(), R.id.llt_custom_dialog_confirm);
        assertEquals(DecoChoiceAlbumActivity.class.getName(), TestServer.nextActivity(5).getComponent().getClassName());
    }

    @Test
    public void eraserClearsOnlyStrokesWithItsOwnSizeAndBackgroundsAndRotationReplaceThePicture() throws Exception {
        DrawingActivity drawing = newCanvas();
        View root = drawing.getWindow().getDecorView();
        DrawingTestView canvas = (DrawingTestView) drawing.findViewById(R.id.iv_drawing);
        TextView size = (TextView) drawing.findViewById(R.id.tv_select_size);
        float w = canvas.getWidth();
        // With no colour chosen, the stroke is black, as the assertion on the untouched 70% point
        // shows.
        stroke(canvas, w * 0.1f, w * 0.5f, w * 0.9f, w * 0.5f);
        drawing.findViewById(R.id.iv_tool_btn_eraser).performClick();
        idle();
        assertEquals("20", size.getText().toString());
        // The eraser runs from 5% to 50% of the width on the same row, so the point at 30% is
        // erased while the point at 70% keeps its black.
        stroke(canvas, w * 0.05f, w * 0.5f, w * 0.5f, w * 0.5f);
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel((int) (w * 0.3f), (int) (w * 0.5f))));
        assertEquals(Color.BLACK, canvas.getBitmap().getPixel((int) (w * 0.7f), (int) (w * 0.5f)));
        // getBitmap holds the strokes, where erasing leaves alpha 0; getBitmapImage is the
        // composed picture, where the white background shows through at the same point.
        assertTrue(near(canvas.getBitmapImage().getPixel((int) (w * 0.3f), (int) (w * 0.5f)), Color.WHITE));
        // leaving the eraser by the refresh, a stroke is drawn in the pencil's colour again
        drawing.findViewById(R.id.llt_menu_refresh).performClick();
        stroke(canvas, w * 0.1f, w * 0.35f, w * 0.9f, w * 0.35f);
        assertEquals(Color.BLACK, canvas.getBitmap().getPixel((int) (w * 0.3f), (int) (w * 0.35f)));
        // The pencil brings back its own size, 10, in place of the eraser's 20.
        drawing.findViewById(R.id.iv_tool_btn_pancil).performClick();
        idle();
        assertEquals("10", size.getText().toString());
        stroke(canvas, w * 0.1f, w * 0.2f, w * 0.9f, w * 0.2f);
        assertEquals(Color.BLACK, canvas.getBitmap().getPixel((int) (w * 0.3f), (int) (w * 0.2f)));

        drawing.findViewById(R.id.iv_tool_btn_background).performClick();
        idle();
        File file = picture(new File(drawing.getCacheDir(), "album.jpg"), Color.RED, Color.BLUE);
        // The red/blue picture is put into the media store; its Uri comes back as the gallery's
        // result for the request that the "album" entry starts.
        Uri album = ImageUtil.insertImage(drawing, file.getPath(), file.getName(), "", 0);
        clickTagged(root, R.id.llt_background, "album");
        shadowOf(drawing).receiveResult(shadowOf(drawing).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(album));
        // The 100 px source is scaled to a 1440 px wide background, so x = 100 falls in the left,
        // red half.
        assertEquals(1440, DrawingActivity.displayBitmap.getWidth());
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(100, 720), Color.RED));
        // After a new background, the stroke bitmap is transparent even where black remained after
        // erasing.
        assertEquals(0, Color.alpha(canvas.getBitmap().getPixel((int) (w * 0.7f), (int) (w * 0.5f))));

        drawing.findViewById(R.id.iv_tool_btn_rotate).performClick();
        idle();
        // The horizontal flip swaps the halves, so x = 100 turns blue.
        clickTagged(root, R.id.llt_rotate, "hflip");
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(100, 720), Color.BLUE));
        // Turning right by a quarter moves the left (blue) half to the top and the right (red)
        // half to the bottom, hence blue at y = 100 and red at y = 1340.
        clickTagged(root, R.id.llt_rotate, "right");
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(720, 100), Color.BLUE));
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(720, 1340), Color.RED));

        drawing.findViewById(R.id.iv_tool_btn_background).performClick();
        idle();
        clickTagged(root, R.id.llt_background, "white");
        // After the white background, the view's bitmap reads opaque white where no stroke is
        // drawn.
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel((int) (w * 0.5f), (int) (w * 0.1f)));
    }

    @Test
    public void textLayersTakeTheirTextColourAndPlaceAndDeletingOneLeavesNothingOnTheDrawing() throws Exception {
        DrawingActivity drawing = newCanvas();
        View root = drawing.getWindow().getDecorView();
        MotionFrameLayout motion = (MotionFrameLayout) drawing.findViewById(R.id.flt_motion);
        drawing.findViewById(R.id.iv_tool_btn_text).performClick();
        idle();
        clickTagged(root, R.id.llt_tool_text, "insert");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TextLayer layer = (TextLayer) motion.getSelectedEntity();
        assertEquals(drawing.getString(R.string.app_name), layer.getCaption().getText());
        float w = motion.getWidth();
        // The layer's centre is kept in 1440-wide drawing units; scaling by w/1440 gives view
        // pixels. For example, with w = 720 a centre x of 720 maps to 360, i.e. w/2. A tolerance
        // of 2 px is allowed.
        assertEquals(w / 2, layer.getCenter().x * w / 1440, 2);
        assertEquals(w / 4, layer.getCenter().y * w / 1440, 2);

        clickTagged(root, R.id.llt_tool_text, "color");
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        long now = SystemClock.uptimeMillis();
        // The touch lands on the wheel's middle row, just inside its right edge at 95% of the
        // width; the assertion expects that hue to be Color.RED.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() * 0.95f - 1, wheel.getHeight() / 2f, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, layer.getCaption().getFont().getColor());
        clickTagged(root, R.id.llt_tool_text, "font");
        // The list's item at position 1 is expected to set the "serif" typeface.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        clickTagged(root, R.id.llt_tool_text, "sizePlus");
        assertEquals("serif", layer.getCaption().getFont().getTypeface());
        assertEquals(0.083f, layer.getCaption().getFont().getSize(), 0.0001f);

        // Dragging on the motion layout from the layer's centre down to 75% of the width moves the
        // selected layer, so its centre y follows.
        stroke(motion, w / 2, w / 4, w / 2, w * 0.75f);
        assertEquals(w * 0.75f, layer.getCenter().y * w / 1440, 2);
        clickTagged(root, R.id.llt_tool_text, "delete");
        assertNull(motion.getSelectedEntity());
        ((ViewGroup) drawing.findViewById(R.id.llt_func_bottom_savebar)).getChildAt(1).performClick();
        idle();
        Bitmap shown = ((DrawingTestView) drawing.findViewById(R.id.iv_drawing)).getBitmapImage();
        for (int x = 0; x < shown.getWidth(); x += 4) {
            // The caption was red, with a green channel near 0, so any green below 128 on the row
            // where the layer last sat would mean it is still drawn. Every fourth pixel is
            // sampled.
            assertFalse(Color.green(shown.getPixel(x, (int) (w * 0.75f))) < 128);
        }
    }

    @Test
    public void aPictureFromTheHomesDrawItemGetsTheFilterPreviewsAndAFilterAndIsDrawnOn() throws Exception {
        MainActivity home = TestServer.home();
        File file = picture(new File(home.getCacheDir(), "street.jpg"), Color.RED, Color.BLUE);
        Uri album = ImageUtil.insertImage(home, file.getPath(), file.getName(), "", 0);
        shadowOf(home).clickMenuItem(R.id.action_main_draw_picture);
        Intent pick = TestServer.nextActivity(5);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
        Intent intent = TestServer.nextActivity(5);
        assertEquals(DrawingActivity.class.getName(), intent.getComponent().getClassName());
        // The looper count is taken before the activity starts, and it must be the same once the
        // gray preview has appeared, so the background loopers used to build the previews are gone
        // by then.
        int loopers = TestServer.liveLoopers();
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        ImageView grayPreview = (ImageView) drawing.findViewById(R.id.iv_tool_gray);
        // Previews are filled asynchronously, so the drawable is polled for rather than read at
        // once.
        assertTrue(TestServer.waitFor(20, () -> grayPreview.getDrawable() != null));
        assertEquals(loopers, TestServer.liveLoopers());
        assertTrue(near(((BitmapDrawable) grayPreview.getDrawable()).getBitmap().getPixel(20, 50), Color.RED));

        grayPreview.performClick();
        idle();
        // After the gray preview is chosen, the 100 px picture is the background: red on the left
        // at x = 10 and blue on the right at x = 90.
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(10, 50), Color.RED));
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(90, 50), Color.BLUE));
        drawing.findViewById(R.id.iv_tool_btn_pancil).performClick();
        idle();
        DrawingTestView canvas = (DrawingTestView) drawing.findViewById(R.id.iv_drawing);
        // These coordinates are in view pixels.
        stroke(canvas, 10, 50, 90, 50);
        assertEquals(Color.BLACK, canvas.getBitmap().getPixel(50, 50));
    }

    @Test
    public void aCameraBackgroundTakenWhileTheScreenIsRecreatedReplacesThePicture() throws Exception {
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_new_canvas);
        ActivityController<DrawingActivity> screen = Robolectric.buildActivity(DrawingActivity.class, TestServer.nextActivity(5)).setup();
        screen.get().findViewById(R.id.iv_tool_btn_background).performClick();
        clickTagged(screen.get().getWindow().getDecorView(), R.id.llt_background, "camera");
        Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        // The camera request names its output file in EXTRA_OUTPUT, and the test writes the
        // picture there itself before handing back the result.
        File shot = picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED, Color.BLUE);
        // the system ends the screen while the camera is open and makes it again for the result
        screen.recreate();
        // After recreate(), screen.get() is the new instance, so the result reaches the recreated
        // screen, which must still find the shot.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(100, 720), Color.RED));
        shot.delete();
    }

    @Test
    public void aViewLinkWithoutAFilePathOpensABlankCanvas() throws Exception {
        // The canvas source is passed as a query parameter of the link, with no file path at all.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cartoonmaker://drawing?" + DrawingActivity.extraCanvasFrom + "="
                + CommActivity.CartoonNew.CANVAS.ordinal())).setClass(RuntimeEnvironment.getApplication(), DrawingActivity.class);
        // displayBitmap is static and outlives earlier tests, so it is cleared first; a white
        // pixel afterwards proves this launch made the blank canvas.
        DrawingActivity.displayBitmap = null;
        Robolectric.buildActivity(DrawingActivity.class, link).setup();
        assertEquals(Color.WHITE, DrawingActivity.displayBitmap.getPixel(720, 720));
    }

    @Test
    public void aPictureToDrawOverBecomesTheBackground() throws Exception {
        File sketch = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sketch.jpg"), Color.RED, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)
                .putExtra(DrawingActivity.extraCanvasFrom, CommActivity.CartoonNew.UNDERSKETCH.ordinal())
                .putExtra(DrawingActivity.extraFilePath, sketch.getPath());
        DrawingActivity.displayBitmap = null;
        Robolectric.buildActivity(DrawingActivity.class, intent).setup();
        // Loading the sketch is asynchronous, so the test waits for displayBitmap before reading
        // it.
        assertTrue(TestServer.waitFor(10, () -> DrawingActivity.displayBitmap != null));
        // The 100 px sketch becomes 1440 px wide, so x = 100 lies in the red half and x = 1340 in
        // the blue half.
        assertEquals(1440, DrawingActivity.displayBitmap.getWidth());
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(100, 720), Color.RED));
        assertTrue(near(DrawingActivity.displayBitmap.getPixel(1340, 720), Color.BLUE));
    }
}
