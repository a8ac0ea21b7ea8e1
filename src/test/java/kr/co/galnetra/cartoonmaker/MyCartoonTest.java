/*
 * Follows a cartoon made from JPEG files on the device through the make screen, the reward screen,
 * my cartoons list and its detail, against the test server. Helpers write single-colour pictures,
 * read the showing dialog's middle title, and search the server's latest list for a title. compose
 * runs the whole making path and returns the list's rows. Each screen is built by hand from the
 * intent TestServer.nextActivity returns after a click, so a test must take those intents in the
 * order the app starts them. One test also checks that a send leaves no extra looper alive.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.galnetra.cartoonmaker.db.CartoonDbHelper;
import kr.co.galnetra.cartoonmaker.model.MyCartoonBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures composed into a cartoon kept on the device, then listed, viewed, shared, published and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyCartoonTest {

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
     * Writes a 40 by 30 bitmap filled with one colour as a JPEG at quality 90 under
     * AppConstants.PHOTO_DIR, making the folder first, and returns the absolute path the make
     * intent carries.
     */
    private static String picture(String name, int color) throws Exception {
        File file = new File(AppConstants.PHOTO_DIR, name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Gives the middle title of the latest dialog only while it is showing; it is null when no
     * dialog was made, when it was dismissed, or when it has no such view, so a test can assert
     * that no message dialog is up.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_dialog_middle_title);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Scans only the first page of the member's latest list and returns the entry whose title
     * matches exactly, or null; the publish check polls this until the cartoon appears.
     */
    private static JSONObject latestCartoon(String mbIdx, String title) throws Exception {
        JSONArray list = TestServer.post("cartoon_latest_list", "requestType=cartoon&mbIdx=" + mbIdx + "&pageIdx=1")
                .getJSONArray("Cartoon_list");
        for (int i = 0; i < list.length(); i++) {
            if (title.equals(list.getJSONObject(i).getString("res_cartoon_title"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** Composes the pictures into a cartoon under the title, as the album hands them on, and opens my cartoons. */
    private RecyclerView compose(String title, String... pictures) throws Exception {
        // IS_LOCAL_DATA with the list of file paths is how the album screens hand pictures to the
        // make screen.
        Intent make = new Intent(app, CartoonMakeActivity.class).putExtra("IS_LOCAL_DATA", true)
                .putStringArrayListExtra(CartoonMakeActivity.EXTRA_CARTOON_DATA, new ArrayList<>(Arrays.asList(pictures)));
        CartoonMakeActivity maker = Robolectric.buildActivity(CartoonMakeActivity.class, make).setup().get();
        ((EditText) maker.findViewById(R.id.et_cartoon_make_title)).setText(title);
        maker.findViewById(R.id.btn_cartoon_make_save).performClick();
        // The reward screen is only set up, not kept; its setup starts my cartoons, whose intent
        // the next line takes.
        Robolectric.buildActivity(CartoonMakeRewardActivity.class, TestServer.nextActivity(5)).setup();
        MyCartoonActivity list = Robolectric.buildActivity(MyCartoonActivity.class, TestServer.nextActivity(5)).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_my_cartoon_list);
        // Rows appear only after the list loads asynchronously, so the poll waits for the first
        // one.
        assertTrue(TestServer.waitFor(5, () -> rows.getChildCount() > 0));
        return rows;
    }

    @Test
    public void aCartoonWithoutPagesIsListedUnderItsTitle() throws Exception {
        TestServer.home();
        // No pictures at all: the save still goes through and the cartoon shows under its title.
        RecyclerView rows = compose("No pages");
        assertEquals("No pages", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_my_cartoon_title)).getText().toString());
    }

    @Test
    public void aPageGoneFromTheDeviceIsToldAsAFailedPublishingOnceEveryPageIsDone() throws Exception {
        TestServer.home();
        String kept = picture("cartoon_kept.jpg", Color.RED);
        String gone = picture("cartoon_gone.jpg", Color.BLUE);
        RecyclerView rows = compose("Half there", kept, gone);
        // The file is deleted after saving, so the stored cartoon names a page that no longer
        // exists.
        assertTrue(new File(gone).delete());
        rows.getChildAt(0).performClick();
        MyCartoonDetailActivity detail = Robolectric.buildActivity(MyCartoonDetailActivity.class, TestServer.nextActivity(5)).setup().get();
        // Live loopers counted before the send, so the count can be checked to return to this
        // after the send's thread ends.
        int loopers = TestServer.liveLoopers();

        shadowOf(detail).clickMenuItem(R.id.action_send);
        // the server's refusal of the page with no file is told, and no hearts
        assertTrue(TestServer.waitFor(10, () -> ShadowToast.shownToastCount() == 1));
        // Null here means no heart-count dialog came up after the failed send.
        assertNull(dialogText());
        // the send's thread ends with it
        assertTrue(TestServer.waitFor(5, () -> TestServer.liveLoopers() == loopers));
    }

    @Test
    public void picturesBecomeACartoonThatIsListedViewedSharedPublishedAndDeletedWithItsPages() throws Exception {
        MainActivity home = TestServer.home();
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        String red = picture("cartoon_red.jpg", Color.RED);
        String blue = picture("cartoon_blue.jpg", Color.BLUE);
        String title = "Day " + mbIdx;

        // as the album screens hand the chosen pictures on
        Intent make = new Intent(app, CartoonMakeActivity.class).putExtra("IS_LOCAL_DATA", true)
                .putStringArrayListExtra(CartoonMakeActivity.EXTRA_CARTOON_DATA, new ArrayList<>(Arrays.asList(red, blue)));
        CartoonMakeActivity maker = Robolectric.buildActivity(CartoonMakeActivity.class, make).setup().get();
        // Two pictures give two pages.
        assertEquals(2, ((ViewPager) maker.findViewById(R.id.pager_cartoon_make)).getAdapter().getCount());
        // Moving the first page right swaps the two, so the cartoon's order becomes blue then red,
        // which the share check below expects.
        maker.findViewById(R.id.btn_cartoon_make_move_right).performClick();
        // Saved with no title: the save is refused with a dialog_notify_title toast and the make
        // screen stays open.
        maker.findViewById(R.id.btn_cartoon_make_save).performClick();
        assertEquals(app.getString(R.string.dialog_notify_title), ShadowToast.getTextOfLatestToast());
        assertFalse(maker.isFinishing());
        ((EditText) maker.findViewById(R.id.et_cartoon_make_title)).setText(title);
        ((EditText) maker.findViewById(R.id.et_cartoon_make_desc)).setText("Blue, then red");
        // With a title and a description the save goes through.
        maker.findViewById(R.id.btn_cartoon_make_save).performClick();

        // the ad screen fills no ad here and goes on to my cartoons
        Intent reward = TestServer.nextActivity(5);
        // The next started screen must be the reward screen; setting it up starts my cartoons,
        // whose intent is checked and then left unbuilt.
        assertEquals(CartoonMakeRewardActivity.class.getName(), reward.getComponent().getClassName());
        Robolectric.buildActivity(CartoonMakeRewardActivity.class, reward).setup();
        assertEquals(MyCartoonActivity.class.getName(), TestServer.nextActivity(5).getComponent().getClassName());

        // A fresh list is opened from the home's menu and used for the rest of the test.
        shadowOf(home).clickMenuItem(R.id.action_main_my_cartoon);
        Intent listIntent = TestServer.nextActivity(5);
        assertEquals(MyCartoonActivity.class.getName(), listIntent.getComponent().getClassName());
        MyCartoonActivity list = Robolectric.buildActivity(MyCartoonActivity.class, listIntent).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_my_cartoon_list);
        // Exactly one row: the cartoon just made.
        assertTrue(TestServer.waitFor(5, () -> rows.getChildCount() == 1));
        assertEquals(title, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_my_cartoon_title)).getText().toString());
        rows.getChildAt(0).performClick();
        Intent detailIntent = TestServer.nextActivity(5);
        assertEquals(MyCartoonDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // viewed as a scroll, as cards and as an animation
        ActivityController<MyCartoonDetailActivity> detailScreen = Robolectric.buildActivity(MyCartoonDetailActivity.class, detailIntent).setup();
        final MyCartoonDetailActivity detail = detailScreen.get();
        // One page view and one dot for each of the two pages.
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.llt_my_cartoon_detail)).getChildCount());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.llt_dots)).getChildCount());
        Spinner modes = (Spinner) detail.findViewById(R.id.spinner_nav);
        // Position 1 shows the cards; the wait's condition is never true, so it only lets the
        // selection's work run before the check.
        modes.setSelection(1);
        TestServer.waitFor(1, () -> false);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llt_main_cardnews).getVisibility());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pager_cardnews)).getAdapter().getCount());
        modes.setSelection(2);
        // Position 2 plays the animation; the frame view has a drawable once the frames are built.
        assertTrue(TestServer.waitFor(5, () -> ((ImageView) detail.findViewById(R.id.iv_gif)).getDrawable() != null));
        DiscreteSeekBar speed = (DiscreteSeekBar) detail.findViewById(R.id.sb_gif_frame);
        // Speed 8 must survive leaving the animation and coming back, and is kept in cartoonHelper
        // as the string 8.
        speed.setProgress(8);
        modes.setSelection(0);
        TestServer.waitFor(1, () -> false);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.nsv_main).getVisibility());
        modes.setSelection(2);
        TestServer.waitFor(1, () -> false);
        assertEquals(8, speed.getProgress());
        assertEquals("8", MainActivity.cartoonHelper.getUmzzalSpeed());
        modes.setSelection(0);

        // shared as its pages, in the order composed
        shadowOf(detail).clickMenuItem(R.id.action_share);
        // The share goes through a chooser; the wrapped intent sends all page files as file URIs
        // in page order, blue then red.
        Intent share = TestServer.nextActivity(5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(new File(blue)), Uri.fromFile(new File(red))),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        shadowOf(detail).clickMenuItem(R.id.action_gif);
        Intent gif = TestServer.nextActivity(5);
        assertEquals(GifActivity.class.getName(), gif.getComponent().getClassName());
        // The GIF screen shows its result in a Fresco view; the poll waits until the hierarchy
        // holds an image.
        SimpleDraweeView preview = (SimpleDraweeView) Robolectric.buildActivity(GifActivity.class, gif).setup().get().findViewById(R.id.iv_gif);
        assertTrue(TestServer.waitFor(10, () -> preview.getHierarchy().hasImage()));
        TestServer.draw(preview); // starts the fade from the progress drawable to the GIF
        // A second of main-looper time lets the fade finish before the second draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap shown = TestServer.draw(preview);
        // The pixel half way across and a tenth of the way down must be exactly this colour once
        // the fade is over.
        assertEquals(Color.rgb(255, 204, 0), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 10));

        // publishing: refused while hearts do not cover it (307), then paid for and in the latest list
        TestServer.setSetting("publish_cost", "1000");
        try {
            shadowOf(detail).clickMenuItem(R.id.action_send);
            // The refusal shows the dialog asking about hearts.
            assertTrue(TestServer.waitFor(10, () -> app.getString(R.string.dialog_heart_alert_question).equals(dialogText())));
        } finally {
            // Back to 3 in finally, so the second send and later tests run at that cost even if
            // the assertion fails.
            TestServer.setSetting("publish_cost", "3");
        }
        // Dismissed so that dialogText reads the next dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(detail).clickMenuItem(R.id.action_send);
        // The cartoon is in the latest list with both pages uploaded.
        assertTrue(TestServer.waitFor(10, () -> latestCartoon(mbIdx, title) != null
                && latestCartoon(mbIdx, title).getJSONArray("res_cartoon_file").length() == 2));
        // The balance is read after paying; the dialog must show that count formatted into
        // dialog_heart_count_desc.
        String hearts = TestServer.post("member_info", "mbIdx=" + mbIdx).getJSONArray("Member_info")
                .getJSONObject(0).getString("res_mb_heart");
        assertTrue(TestServer.waitFor(5, () -> String.format(app.getString(R.string.dialog_heart_count_desc), hearts).equals(dialogText())));

        // deleted with its pages while the animation plays, which stops with the screen; the list is loaded again
        int idx = detailIntent.<MyCartoonBean>getParcelableExtra(
                MyCartoonDetailActivity.EXTRA_MY_CARTOON_BEAN).getCartoonIdx();
        // The animation is started so the delete happens while it plays.
        modes.setSelection(2);
        TestServer.waitFor(1, () -> false);
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        // Deleting sets result 200 and removes the cartoon's pages from the local database for its
        // index.
        assertEquals(200, shadowOf(detail).getResultCode());
        assertTrue(CartoonDbHelper.getInstance(app).loadItems(idx).isEmpty());
        // After the screen is destroyed, the frame view is cleared and given time; it staying
        // empty shows the animation no longer sets frames.
        detailScreen.pause().stop().destroy();
        TestServer.waitFor(1, () -> false);
        ImageView frames = (ImageView) detail.findViewById(R.id.iv_gif);
        frames.setImageDrawable(null);
        TestServer.waitFor(1, () -> false);
        assertNull(frames.getDrawable());
        // Result 200 handed to the list reloads it, and it is now empty.
        shadowOf(list).receiveResult(detailIntent, 200, null);
        assertEquals(0, rows.getAdapter().getItemCount());
    }
}
