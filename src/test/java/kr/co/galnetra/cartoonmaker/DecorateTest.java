/*
 * Robolectric tests that drive the decorate screen and the album chooser through real activities,
 * dialogs and synthetic touches. Most tests seed JPEGs into AppConstants.PHOTO_DIR with
 * savePicture, walk from the home screen with decorate(), then call saveAndOpenAlbum, which leaves
 * the newest album controller in the album field. The touch helpers share the time field, so
 * successive events carry rising timestamps, and each helper idles the main looper before it
 * dispatches. Results are checked by decoding the saved JPEG, by reading the album adapter's list
 * through reflection, and by TestServer waits for background work.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.album.ChoiceGalleryItem;
import kr.co.galnetra.cartoonmaker.dialog.BlueDialog;
import kr.co.galnetra.cartoonmaker.sticker2.BubbleTextView;
import kr.co.galnetra.cartoonmaker.sticker2.ImageOverlayView;
import kr.co.galnetra.cartoonmaker.sticker2.StickerTextView;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Decorating a picture (DecoActivity) and choosing pictures from the album (DecoChoiceAlbumActivity). */
@RunWith(RobolectricTestRunner.class)
public class DecorateTest {

    /**
     * Supplies resources for png() and the context passed to ImageUtil.insertImage.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Event clock in milliseconds shared by every touch helper; gestures add 1000 before they
     * start and each event adds 20, so events within one gesture sit close together and separate
     * gestures sit far apart.
     */
    private long time = 1000;
    /** The album saveAndOpenAlbum opened last. */
    private ActivityController<DecoChoiceAlbumActivity> album;

    @Test
    public void aStickerABubbleWithTextAndATextStickerArePlacedAndSavedIntoTheAlbum() throws Exception {
        // A plain 320x320 green picture, so any pixel the overlays do not cover should stay near
        // this colour after saving.
        savePicture("photo.jpg", Color.rgb(0, 160, 0));
        DecoActivity deco = decorate();
        final ViewGroup content = (ViewGroup) deco.findViewById(R.id.flt_deco);

        ((LinearLayout) deco.findViewById(R.id.llt_sticker_category)).getChildAt(0).performClick();
        ((LinearLayout) deco.findViewById(R.id.llt_sticker)).getChildAt(0).performClick();
        // Moves the newly placed sticker from the centre towards the top-left corner, clear of the
        // bubble and text added next.
        drag(content, 160, 160, 60, 60);

        // The null argument fills the click-handler View parameter, which the test does not need.
        deco.goBubble(null);
        ((LinearLayout) deco.findViewById(R.id.llt_bubble)).getChildAt(0).performClick();
        drag(content, 160, 160, 160, 240);
        doubleTap(content, 160, 240);
        write("Hi");
        // Child 0 of the content frame is the picture that decorate() waited for, so the sticker
        // is child 1, the bubble 2 and the text sticker 3.
        assertEquals("Hi", ((BubbleTextView) content.getChildAt(2)).getText());

        deco.goText(null);
        doubleTap(content, 160, 160);
        write("Text");
        assertEquals("Text", ((StickerTextView) content.getChildAt(3)).getText());

        // Snapshot of the folder before saving, so the newly written file can be found as the one
        // name that was not there before.
        List<String> before = java.util.Arrays.asList(new File(AppConstants.PHOTO_DIR).list());
        // Two pictures are expected: the seeded photo and the one this save writes.
        RecyclerView list = saveAndOpenAlbum(deco, 2);
        File[] saved = new File(AppConstants.PHOTO_DIR).listFiles((dir, name) -> !before.contains(name));
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(content.getWidth(), jpeg.getWidth());
        // A point far from every overlay, compared with a tolerance because JPEG compression
        // shifts colours slightly.
        assertColor(Color.rgb(0, 160, 0), jpeg.getPixel(300, 10));
        // The saved picture must show the sticker's own artwork where it was dragged, not only the
        // background.
        assertColor(png(R.drawable.gentleman_01).getPixel(60, 60), jpeg.getPixel(60, 40));
        assertColor(0xFFFFE0B2, jpeg.getPixel(160, 305));
        assertColor(0xFFE1F5FE, jpeg.getPixel(30, 160));
        assertTrue(darkPixels(jpeg, 160) > 0);
        // The album entry is matched by prefix on the saved name without ".jpg", so the test does
        // not depend on the exact name the album shows.
        String savedName = saved[0].getName().replace(".jpg", "");
        assertTrue(names(list).stream().anyMatch(name -> name.startsWith(savedName)));
    }

    @Test
    public void theAlbumListsDeletesAndHandsTheSelectionToTheCartoonMaker() throws Exception {
        savePicture("one.jpg", Color.RED);
        savePicture("two.jpg", Color.BLUE);
        // Three pictures: the two seeded here plus the one the save writes.
        RecyclerView list = saveAndOpenAlbum(decorate(), 3);
        DecoChoiceAlbumActivity album = (DecoChoiceAlbumActivity) list.getContext();
        // The path is read before deleting, because item() reads the adapter's live list, which
        // loses this entry.
        String doomed = item(list, 0).getFilePath();

        // A long click selects the item first; the delete menu then opens a confirmation dialog,
        // whose confirm row is tapped.
        list.getChildAt(0).performLongClick();
        shadowOf(album).clickMenuItem(R.id.action_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        // Deletion finishes asynchronously, so the wait needs both the adapter count and the
        // laid-out children to drop to 2.
        assertTrue(TestServer.waitFor(5, () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        assertFalse(names(list).contains(new File(doomed).getName()));
        assertFalse(new File(doomed).exists());

        // Selection order matters: item 1 is long-clicked before item 0 is clicked, and the extra
        // must list item 1's path first.
        list.getChildAt(1).performLongClick();
        list.getChildAt(0).performClick();
        shadowOf(album).clickMenuItem(R.id.action_write);
        Intent make = shadowOf(album).getNextStartedActivity();
        assertEquals(CartoonMakeActivity.class.getName(), make.getComponent().getClassName());
        assertTrue(make.getBooleanExtra("IS_LOCAL_DATA", false));
        List<String> expected = new ArrayList<>();
        expected.add(item(list, 1).getFilePath());
        expected.add(item(list, 0).getFilePath());
        assertEquals(expected, make.getStringArrayListExtra(CartoonMakeActivity.EXTRA_CARTOON_DATA));
    }

    @Test
    public void anAlbumThatANewerAlbumCoveredOpensItsOwnPictureAgain() throws Exception {
        savePicture("first.jpg", Color.RED);
        RecyclerView older = saveAndOpenAlbum(decorate(), 2);
        // Kept aside because the next saveAndOpenAlbum overwrites the album field with the newer
        // album.
        ActivityController<DecoChoiceAlbumActivity> olderAlbum = album;
        older.getChildAt(0).performClick();
        // Pausing and stopping the older album stands in for it being covered by the decorate
        // screen opened just above.
        olderAlbum.pause().stop();
        DecoActivity deco = Robolectric.buildActivity(DecoActivity.class, TestServer.nextActivity(5)).setup().get();
        ViewGroup content = (ViewGroup) deco.findViewById(R.id.flt_deco);
        assertTrue(TestServer.waitFor(10, () -> content.getChildCount() == 1));
        // Three pictures now: the seeded one and one saved from each decorate screen.
        saveAndOpenAlbum(deco, 3);
        album.get().onBackPressed();
        deco.onBackPressed();

        // Brings the older album back to the front; clicking in it must open its own list's
        // picture, not one from the newer album.
        olderAlbum.restart().resume();
        older.getChildAt(1).performClick();
        Intent next = TestServer.nextActivity(5);
        assertEquals(DecoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(item(older, 1).getFilePath(), next.<ChoiceGalleryItem>getParcelableExtra(DecoActivity.extraDrawingBean).getFilePath());
    }

    @Test
    public void aSaveThatCannotWriteTellsSoAndOffersNoAlbum() throws Exception {
        savePicture("photo.jpg", Color.RED);
        DecoActivity deco = decorate();
        // the photo folder's place is taken by a file, so the picture cannot be written there
        File folder = new File(AppConstants.PHOTO_DIR);
        // The real folder is moved aside and a plain file is created at its path, so writing a
        // picture inside it fails.
        File moved = new File(folder.getPath() + "_moved");
        assertTrue(folder.renameTo(moved));
        assertTrue(folder.createNewFile());
        try {
            deco.goSave(null);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
            assertTrue(TestServer.waitFor(10, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
            // The condition never holds, so this call only lets a second pass before the dialog is
            // checked; its result is ignored.
            TestServer.waitFor(1, () -> false);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals("Oops! Image could not be saved. Do you have enough space in your device?",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // BlueDialog is the offer that saveAndOpenAlbum waits for, so its absence means no
            // album is offered after the failed save.
            assertFalse(ShadowDialog.getLatestDialog() instanceof BlueDialog);
        } finally {
            // Runs even when an assertion fails, restoring the real folder so later tests can
            // write into it.
            folder.delete();
            moved.renameTo(folder);
        }
    }

    @Test
    public void anAlbumLeftWhileItDeletesOrLoadsGoesQuietly() throws Exception {
        savePicture("one.jpg", Color.RED);
        RecyclerView list = saveAndOpenAlbum(decorate(), 2);
        DecoChoiceAlbumActivity shown = (DecoChoiceAlbumActivity) list.getContext();
        File doomed = new File(item(list, 0).getFilePath());
        list.getChildAt(0).performLongClick();
        shadowOf(shown).clickMenuItem(R.id.action_delete);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        // Leaves the album right after confirming the delete, while the deletion is still running.
        shown.onBackPressed();
        assertTrue(TestServer.waitFor(5, () -> !doomed.exists()));
        TestServer.waitFor(1, () -> false);
        // The activity must close without an error from the deletion that finished after it was
        // left.
        assertTrue(shown.isFinishing());

        // pulled to load again, then left before the load is shown
        album = Robolectric.buildActivity(DecoChoiceAlbumActivity.class, shown.getIntent()).setup();
        RecyclerView again = (RecyclerView) album.get().findViewById(R.id.rv_deco_choice_list);
        assertTrue(TestServer.waitFor(5, () -> again.getAdapter() != null && again.getChildCount() == 1));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) album.get().findViewById(R.id.swipeRefreshLayout);
        // Reflection fetches the refresh listener so it can be called directly, as a
        // pull-to-refresh gesture would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Thread.sleep(500); // the pictures are read; the main thread has yet to show them
        album.get().onBackPressed();
        TestServer.waitFor(1, () -> false);
        assertTrue(album.get().isFinishing());
    }

    @Test
    public void stickersAreSelectedMovedAndDeletedByTouch() throws Exception {
        // A bare activity serves only as the context for the views; no app screen is involved.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        final List<String> events = new ArrayList<>();
        ImageOverlayView sticker = new ImageOverlayView(parent.getContext());
        sticker.setImageResource(R.drawable.gentleman_01);
        sticker.setOperationListener(new ImageOverlayView.ImageOverlayListener() {
            public void onDelete() { events.add("delete"); }
            public void onSelect(ImageOverlayView view) { events.add("select"); }
            public void onMove(ImageOverlayView view) { events.add("move"); }
        });
        StickerTextView text = new StickerTextView(parent.getContext(), -1, 0L);
        text.setImageResource(R.drawable.stickertextview_300x200);
        text.setOperationListener(new StickerTextView.StickerTextListener() {
            public void onDelete() { events.add("text delete"); }
            public void onSelect(StickerTextView view) { events.add("text select"); }
            public void onEdit(StickerTextView view) { events.add("text edit"); }
            public void onMove(StickerTextView view) { events.add("text move"); }
        });
        // The text sticker is added first, so the image sticker lies above it and is offered
        // touches first.
        parent.addView(text);
        parent.addView(sticker);
        // A fixed 400x400 measure and layout give the views real bounds, which their touch
        // handling depends on.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);

        // A touch outside the sticker reaches the view below; inside, the sticker takes it.
        tapAt(parent, 60, 200);
        // Inside the image sticker only "select" is recorded, so the text sticker below never sees
        // this touch.
        tapAt(parent, 200, 200);
        assertEquals("[text select, select]", events.toString());
        // A drag moves the sticker: its picture leaves the middle and follows the finger.
        events.clear();
        drag(parent, 200, 200, 330, 330);
        assertTrue(events.contains("move"));
        // Draws the sticker alone and checks that its artwork now appears where the finger
        // stopped.
        assertEquals(png(R.drawable.gentleman_01).getPixel(60, 60), TestServer.draw(sticker).getPixel(330, 330));
        // A pixel value of 0 is fully transparent, so nothing of the sticker remains at its old
        // centre.
        assertEquals(0, TestServer.draw(sticker).getPixel(200, 200));
        // The delete handle on the top-left corner works only while the sticker is in edit.
        events.clear();
        // The first tap at this point only selects, because the sticker is not in edit yet.
        tapAt(parent, 271, 271);
        assertEquals("[select]", events.toString());
        sticker.setInEdit(true);
        tapAt(parent, 271, 271);
        assertEquals("[select, delete]", events.toString());
        // Two quick taps on a text sticker edit it; two taps with a drag between them do not.
        events.clear();
        // The image sticker has moved away, so both taps reach the text sticker; each tap selects
        // and the second also edits.
        doubleTap(parent, 200, 200);
        assertEquals("[text select, text select, text edit]", events.toString());
        events.clear();
        drag(parent, 200, 200, 210, 210);
        // This down comes 20 ms after the drag's up, as close as a double tap's second touch, yet
        // no edit may follow because a drag came between them.
        touch(parent, MotionEvent.ACTION_DOWN, 210, 210);
        assertFalse(events.contains("text edit"));
    }

    /** From the home: my drawings, the first picture, decorate. */
    private DecoActivity decorate() throws Exception {
        // Opens the drawing gallery from the home screen's menu; each later screen is built from
        // the intent TestServer reports as started.
        shadowOf(TestServer.home()).clickMenuItem(R.id.action_main_my_drawing);
        MyDrawingActivity gallery = Robolectric.buildActivity(MyDrawingActivity.class, TestServer.nextActivity(5)).setup().get();
        RecyclerView pictures = (RecyclerView) gallery.findViewById(R.id.rv_my_drawing_list);
        assertTrue(TestServer.waitFor(5, () -> pictures.getChildCount() > 0));
        pictures.getChildAt(0).performClick();
        MyDrawingDetailActivity detail = Robolectric.buildActivity(MyDrawingDetailActivity.class, TestServer.nextActivity(5)).setup().get();
        detail.findViewById(R.id.action_deco).performClick();
        DecoActivity deco = Robolectric.buildActivity(DecoActivity.class, TestServer.nextActivity(5)).setup().get();
        ViewGroup content = (ViewGroup) deco.findViewById(R.id.flt_deco);
        // Waits until the chosen picture has been placed as the content frame's only child.
        assertTrue(TestServer.waitFor(10, () -> content.getChildCount() == 1));
        return deco;
    }

    /** Saves the decorated picture and follows the offer to the album, which lists count pictures. */
    private RecyclerView saveAndOpenAlbum(DecoActivity deco, int count) throws Exception {
        deco.goSave(null);
        // The first confirm starts the save; the second taps the offer dialog that appears once
        // saving succeeds.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        assertTrue(TestServer.waitFor(10, () -> ShadowDialog.getLatestDialog() instanceof BlueDialog));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.llt_custom_dialog_confirm));
        Intent intent = TestServer.nextActivity(5);
        assertEquals(DecoChoiceAlbumActivity.class.getName(), intent.getComponent().getClassName());
        // Stored in the album field so callers can reach the controller after this returns.
        album = Robolectric.buildActivity(DecoChoiceAlbumActivity.class, intent).setup();
        RecyclerView list = (RecyclerView) album.get().findViewById(R.id.rv_deco_choice_list);
        assertTrue(TestServer.waitFor(5, () -> list.getAdapter() != null && list.getChildCount() == count));
        return list;
    }

    /**
     * ImageUtil.insertImage is called with the path before any bytes exist; the 320x320 JPEG at
     * quality 90 is then written to that same path.
     */
    private void savePicture(String name, int color) throws Exception {
        new File(AppConstants.PHOTO_DIR).mkdirs();
        String path = AppConstants.PHOTO_DIR + "/" + name;
        ImageUtil.insertImage(app, path, name, "", System.currentTimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static ChoiceGalleryItem item(RecyclerView list, int position) throws Exception {
        // Reads the adapter's private mMyDrawingList through reflection; position must be within
        // that list.
        java.lang.reflect.Field field = list.getAdapter().getClass().getDeclaredField("mMyDrawingList");
        field.setAccessible(true);
        return ((List<ChoiceGalleryItem>) field.get(list.getAdapter())).get(position);
    }

    /**
     * Builds the file names in adapter order, using only the last part of each path.
     */
    private static List<String> names(RecyclerView list) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(new File(item(list, i).getFilePath()).getName());
        }
        return names;
    }

    /**
     * Fills the latest dialog's input and presses its done button, so that dialog must contain
     * both views.
     */
    private static void write(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_bubble_input)).setText(text);
        dialog.findViewById(R.id.tv_action_done).performClick();
    }

    private static void tap(View view) {
        // Only a down event at (1, 1) is sent; in these tests that alone triggers the confirm
        // rows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private void touch(ViewGroup parent, int action, float x, float y) {
        // Idling the main looper first lets work posted by earlier events run before the next
        // event arrives.
        shadowOf(Looper.getMainLooper()).idle();
        time += 20;
        parent.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private void tapAt(ViewGroup parent, float x, float y) {
        // Example: with time at T after this line, down is sent at T+20 and up at T+40; doubleTap
        // then sends its second down at T+60, only 20 ms after the first up.
        time += 1000;
        touch(parent, MotionEvent.ACTION_DOWN, x, y);
        touch(parent, MotionEvent.ACTION_UP, x, y);
    }

    private void doubleTap(ViewGroup parent, float x, float y) {
        tapAt(parent, x, y);
        touch(parent, MotionEvent.ACTION_DOWN, x, y);
        touch(parent, MotionEvent.ACTION_UP, x, y);
    }

    private void drag(ViewGroup parent, float fromX, float fromY, float toX, float toY) {
        // Sends one move halfway along before the end point; for example 200,200 to 330,330 passes
        // through 265,265.
        time += 1000;
        touch(parent, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(parent, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(parent, MotionEvent.ACTION_MOVE, toX, toY);
        touch(parent, MotionEvent.ACTION_UP, toX, toY);
    }

    private Bitmap png(int id) {
        return BitmapFactory.decodeResource(app.getResources(), id);
    }

    /**
     * Counts the pixels in row y whose red, green and blue add up to less than 300.
     */
    private static int darkPixels(Bitmap bitmap, int y) {
        int dark = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int c = bitmap.getPixel(x, y);
            dark += Color.red(c) + Color.green(c) + Color.blue(c) < 300 ? 1 : 0;
        }
        return dark;
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is ignored and each channel may differ by up to 23; for example an expected green
        // of 160 accepts 150 but rejects 184.
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }
}
