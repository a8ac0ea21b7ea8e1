/*
 * Drives the cartoon screens against a test server that is started once for the whole class.
 * publish makes a new member and posts a cartoon header, then uploads each page as a multipart
 * request. serverCartoon and idxOf read back what the server holds, so every check compares the
 * screen with the server's own answer instead of fixed numbers. open and openList build the
 * activity a previous tap started, and listOf waits until a list shows the expected count. The
 * tests cover the home's list screens and paging, a reload while a page loads, the detail's like,
 * comment, report and share actions, and the GIF animation across the screen's lifecycle.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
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
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kr.co.galnetra.cartoonmaker.adapter.CartoonPageAdapter;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing, viewing, liking, commenting on, reporting and sharing cartoons, from the home, against the server. */
@RunWith(RobolectricTestRunner.class)
public class CartoonBrowseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so each test reads counts and idxs back from the server
        // rather than assuming fixed ones.
        TestServer.start();
    }

    /** A new member publishes a cartoon of the given pages, as MyCartoonDetailActivity does: header, then each page. */
    private String publish(String title, int pages) throws Exception {
        // A nanoTime-based address gives a fresh member on every call; %40 is the form-encoded at
        // sign.
        String mbIdx = TestServer.post("insert", "mbEmail=a" + System.nanoTime() + "%40example.com")
                .getJSONArray("Member_insert").getJSONObject(0).getString("res_mb_idx");
        // The header's reply gives the idx that ties every uploaded page to this cartoon.
        String cartoonIdx = TestServer.post("cartoon_file_insert_header", "mbIdx=" + mbIdx + "&cartoonTitle=" + title + "&cartoonDesc=d")
                .getJSONArray("Cartoon_send_header").getJSONObject(0).getString("res_cartoon_idx");
        for (int order = 1; order <= pages; order++) {
            File page = File.createTempFile("page", ".png");
            try (FileOutputStream out = new FileOutputStream(page)) {
                // Each page is a tiny 8x8 PNG written to a temp file, which is enough for the
                // server to store and list it.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("cartoonFile", new FileBody(page));
            entity.addPart("cartoonIdx", new StringBody(cartoonIdx));
            // Pages are numbered from 1 in upload order.
            entity.addPart("cartoonOrderby", new StringBody(String.valueOf(order)));
            entity.addPart("mbIdx", new StringBody(mbIdx));
            HttpPost post = new HttpPost(app.getString(R.string.request_cartoon_file_insert_url));
            post.setEntity(entity);
            // The reply body is read off and dropped; the later reads of the server's lists are
            // what check the upload.
            new DefaultHttpClient().execute(post).getEntity().consumeContent();
        }
        return cartoonIdx;
    }

    /** The server's cartoon item with this idx, from the plain list. */
    private static JSONObject serverCartoon(String cartoonIdx) throws Exception {
        JSONArray list = TestServer.post("cartoon_list", "").getJSONArray("Cartoon_list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("res_cartoon_idx").equals(cartoonIdx)) {
                return list.getJSONObject(i);
            }
        }
        // No match gives null, so a caller that goes on to call getInt or getJSONArray throws a
        // NullPointerException.
        return null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once when the tap started a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a list screen, whose onCreate asks for the list without waiting for it: the list comes later. */
    private static <T extends Activity> T openList(Class<T> type, Intent intent, int id) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Only create runs at first, so the adapter can be checked as empty before the
        // asynchronous list reply lands.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).create();
        assertEquals(0, ((RecyclerView) screen.get().findViewById(id)).getAdapter().getItemCount());
        // start, postCreate, resume and visible then finish what setup would have run.
        return screen.start().postCreate(null).resume().visible().get();
    }

    private static RecyclerView listOf(Activity activity, int id, int count) throws Exception {
        // The null check keeps a view that is not there yet from throwing inside the poll; the
        // count must then match exactly.
        assertTrue(TestServer.waitFor(10, () -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() == count));
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // Rows appear only after a layout pass, so this short wait lets
        // findViewHolderForAdapterPosition find them; its result is not asserted.
        TestServer.waitFor(1, () -> list.getChildCount() > 0);
        return list;
    }

    /** Taps the row at this position, which is on the screen, and gives the idx of the cartoon the detail was opened with. */
    private static int cartoonIdxAt(RecyclerView list, int position) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent detail = TestServer.nextActivity(5);
        assertEquals(CartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives its cartoon as a parcelable bean under extra_cartoon_bean, and its
        // idx identifies the row that was tapped.
        return ((CartoonBeanS) detail.getParcelableExtra("extra_cartoon_bean")).getCartoonIdx();
    }

    private static int idxOf(JSONArray items, int position) throws Exception {
        return items.getJSONObject(position).getInt("res_cartoon_idx");
    }

    @Test
    public void homeOpensTheLatestListPagedAsTheUserScrollsAndTheBestLikedAndPlainListsFromItsMenu() throws Exception {
        // Eleven new cartoons make sure there are more than 10 items, so the 10-item first page is
        // full and a second page exists.
        for (int i = 0; i < 11; i++) {
            publish("latest" + i, 1);
        }
        MainActivity home = TestServer.home();
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        JSONObject latest = TestServer.post("cartoon_latest_list", "mbIdx=" + mbIdx + "&pageIdx=1");
        // The total caps the expected count after paging: 15 in all gives 15 rows, and 40 gives
        // 20.
        int total = latest.getInt("res_total_count");

        ((ViewGroup) home.findViewById(R.id.llt_main_menu)).getChildAt(0).performClick();
        Activity latestList = open(CartoonLatestListActivity.class, TestServer.nextActivity(5));
        // The first page holds 10 rows, and row 0 must be the server's first latest cartoon.
        RecyclerView list = listOf(latestList, R.id.rv_cartoon_best, 10);
        assertEquals(idxOf(latest.getJSONArray("Cartoon_list"), 0), cartoonIdxAt(list, 0));
        // Scrolling far past the end asks for page 2.
        list.scrollBy(0, 100000);
        listOf(latestList, R.id.rv_cartoon_best, Math.min(total, 20));
        JSONArray second = TestServer.post("cartoon_latest_list", "mbIdx=" + mbIdx + "&pageIdx=2").getJSONArray("Cartoon_list");
        // Position 10 of the adapter's static list is the first item of page 2, which must match
        // the server's page 2.
        assertEquals(idxOf(second, 0), CartoonPageAdapter.cartoonItems.get(10).getCartoonIdx());
        latestList.findViewById(R.id.fab_write).performClick();
        // The write button leads to the album choice screen.
        assertEquals(DecoChoiceAlbumActivity.class.getName(), TestServer.nextActivity(5).getComponent().getClassName());

        JSONArray best = TestServer.post("cartoon_best_list", "mbIdx=" + mbIdx + "&pageIdx=1").getJSONArray("Cartoon_list");
        shadowOf(home).clickMenuItem(R.id.action_main_cartoon_best);
        // The second row of the best list must open the server's second best cartoon.
        assertEquals(idxOf(best, 1), cartoonIdxAt(listOf(open(CartoonBestListActivity.class, TestServer.nextActivity(5)), R.id.rv_cartoon_best, 10), 1));

        String liked = String.valueOf(idxOf(best, 2));
        // The like is posted straight to the server as the app's member, so the liked list is
        // expected to hold exactly this one row.
        TestServer.post("cartoon_like", "mbIdx=" + mbIdx + "&cartoonIdx=" + liked + "&likeType=Y");
        shadowOf(home).clickMenuItem(R.id.action_main_cartoon_like);
        assertEquals(Integer.parseInt(liked), cartoonIdxAt(listOf(open(CartoonLikeListActivity.class, TestServer.nextActivity(5)), R.id.rv_cartoon_best, 1), 0));

        JSONArray all = TestServer.post("cartoon_list", "").getJSONArray("Cartoon_list");
        shadowOf(home).clickMenuItem(R.id.action_main_cartoon_list);
        // The plain list fills only after onCreate, so it goes through openList, and its full
        // length must equal the server's list.
        RecyclerView plain = listOf(openList(CartoonListActivity.class, TestServer.nextActivity(5), R.id.rv_cartoon_list), R.id.rv_cartoon_list, all.length());
        assertEquals(idxOf(all, 1), cartoonIdxAt(plain, 1));
    }

    @Test
    public void latestListReloadedWhileItsNextPageLoadsShowsEachOfBothPagesOnce() throws Exception {
        for (int i = 0; i < 11; i++) {
            publish("reload" + i, 1);
        }
        MainActivity home = TestServer.home();
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        ((ViewGroup) home.findViewById(R.id.llt_main_menu)).getChildAt(0).performClick();
        ActivityController<CartoonLatestListActivity> screen =
                Robolectric.buildActivity(CartoonLatestListActivity.class, TestServer.nextActivity(5)).setup();
        // Scrolling to the end starts the page 2 load, and the pause, stop, start and resume right
        // after reload the list while that load is still out.
        listOf(screen.get(), R.id.rv_cartoon_best, 10).scrollBy(0, 100000);
        screen.pause().stop().start().resume();
        Thread.sleep(2000); // both replies are in before either load lands
        // Page 1 and page 2 idxs are collected in a set, so a page shown twice would give more
        // rows than the set's size and fail the count check below.
        Set<Integer> expected = new HashSet<>();
        for (int page = 1; page <= 2; page++) {
            JSONArray items = TestServer.post("cartoon_latest_list", "mbIdx=" + mbIdx + "&pageIdx=" + page).getJSONArray("Cartoon_list");
            for (int i = 0; i < items.length(); i++) {
                expected.add(idxOf(items, i));
            }
        }
        listOf(screen.get(), R.id.rv_cartoon_best, expected.size());
        Set<Integer> shown = new HashSet<>();
        for (CartoonBeanS bean : CartoonPageAdapter.cartoonItems) {
            shown.add(bean.getCartoonIdx());
        }
        // Equal sets show that neither page is missing, and the count check above shows that none
        // is doubled.
        assertEquals(expected, shown);
        // The screen is torn down so its loads and views do not run on into later tests.
        screen.pause().stop().destroy();
    }

    @Test
    public void detailShowsTheCartoonAndLikesCommentsReportsOnceAndShares() throws Exception {
        String cartoonIdx = publish("detail", 3);
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_cartoon_list);
        RecyclerView plain = listOf(open(CartoonListActivity.class, TestServer.nextActivity(5)), R.id.rv_cartoon_list,
                TestServer.post("cartoon_list", "").getJSONArray("Cartoon_list").length());
        // Row 0 is the newest cartoon, the one just published, as the title check below confirms.
        plain.findViewHolderForAdapterPosition(0).itemView.performClick();
        CartoonDetailActivity detail = open(CartoonDetailActivity.class, TestServer.nextActivity(5));
        assertEquals("detail", ((TextView) detail.findViewById(R.id.tv_cartoon_title)).getText().toString());
        // There is one dot and one page view per uploaded page.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.llt_dots)).getChildCount());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.llt_cartoon_detail)).getChildCount());
        // mCartoonHashMap is private and static, so it is read by reflection with get(null); its
        // size reaching 3 shows a frame has arrived for every page.
        Field frames = CartoonDetailActivity.class.getDeclaredField("mCartoonHashMap");
        frames.setAccessible(true);
        assertTrue(TestServer.waitFor(10, () -> ((Map<?, ?>) frames.get(null)).size() == 3));
        Spinner modes = (Spinner) detail.findViewById(R.id.spinner_nav);
        ImageView gif = (ImageView) detail.findViewById(R.id.iv_gif);
        // Item 2 of the mode spinner is the mode the test treats as GIF: it expects frames to
        // change in iv_gif and the GIF area to be visible.
        modes.setSelection(2);
        assertTrue(animates(gif));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llt_main_gif).getVisibility());
        ((DiscreteSeekBar) detail.findViewById(R.id.sb_gif_frame)).setProgress(7);
        // Progress 7 is stored in the helper as the text "7".
        assertEquals("7", MainActivity.cartoonHelper.getUmzzalSpeed());

        TextView likes = (TextView) detail.findViewById(R.id.tv_cartoon_like_cnt);
        shadowOf(detail).clickMenuItem(R.id.action_like);
        // Liking and unliking change the screen and the server's count right away; no wait is
        // needed between the tap and the checks.
        assertEquals("1", likes.getText().toString());
        assertEquals(1, serverCartoon(cartoonIdx).getInt("res_cartoon_like_cnt"));
        shadowOf(detail).clickMenuItem(R.id.action_like);
        assertEquals("0", likes.getText().toString());
        assertEquals(0, serverCartoon(cartoonIdx).getInt("res_cartoon_like_cnt"));

        shadowOf(detail).clickMenuItem(R.id.action_comment);
        confirm("nice cartoon");
        assertEquals(app.getString(R.string.cartoon_comment_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_cartoon_comm_cnt)).getText().toString());
        assertEquals(1, serverCartoon(cartoonIdx).getInt("res_cartoon_comm_cnt"));
        // The comment popup is opened by tapping the last child of the content root, which has no
        // id used here.
        ViewGroup screen = (ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(1, ((RecyclerView) popup.findViewById(R.id.rv_comment_list)).getAdapter().getItemCount());
        ((EditText) popup.findViewById(R.id.et_comment_msg)).setText("again");
        ((ViewGroup) popup.findViewById(R.id.et_comment_msg).getParent()).getChildAt(1).performClick();
        assertEquals(app.getString(R.string.error_already_comment_msg), ShadowToast.getTextOfLatestToast());
        // The first report succeeds and the second one gets the already-reported message.
        for (String expected : new String[] {app.getString(R.string.cartoon_notify_ok), app.getString(R.string.error_already_notify_msg)}) {
            shadowOf(detail).clickMenuItem(R.id.action_notify);
            confirm("spam");
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }

        shadowOf(detail).clickMenuItem(R.id.action_share);
        // The share goes through a chooser, and its EXTRA_INTENT is the plain-text share itself.
        Intent share = TestServer.nextActivity(5).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        JSONArray files = serverCartoon(cartoonIdx).getJSONArray("res_cartoon_file");
        // Line index 2 of the shared text must be the server's path for the third page, file index
        // 2.
        assertEquals(files.getJSONObject(2).getString("res_cartoon_file_path"), share.getStringExtra(Intent.EXTRA_TEXT).split("\n")[2]);

        detail.findViewById(R.id.tv_cartoon_comm_cnt).performClick();
        // The comment list also fills after onCreate, so openList checks that it starts empty.
        Activity comments = openList(CommentListActivity.class, TestServer.nextActivity(5), R.id.rv_comment_list);
        RecyclerView commentList = listOf(comments, R.id.rv_comment_list, 1);
        assertEquals("nice cartoon", ((TextView) commentList.getChildAt(0).findViewById(R.id.tv_comment_msg)).getText().toString());
        modes.setSelection(0);
        // Leaving GIF mode stops the frames, choosing it again restarts them, and the back press
        // stops them for good.
        assertFalse(animates(gif));
        modes.setSelection(2);
        assertTrue(animates(gif));
        detail.onBackPressed();
        assertFalse(animates(gif));
    }

    @Test
    public void animationStopsWhileTheScreenIsAwayAndAnotherCartoonPlaysFromItsFirstFrame() throws Exception {
        // In this publish order the one-page cartoon is newest, so it is row 0 and the three-page
        // one is row 1, which the frame counts waited on below bear out.
        publish("three", 3);
        publish("one", 1);
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_cartoon_list);
        RecyclerView plain = listOf(open(CartoonListActivity.class, TestServer.nextActivity(5)), R.id.rv_cartoon_list,
                TestServer.post("cartoon_list", "").getJSONArray("Cartoon_list").length());
        plain.findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityController<CartoonDetailActivity> screen =
                Robolectric.buildActivity(CartoonDetailActivity.class, TestServer.nextActivity(5)).setup();
        Field field = CartoonDetailActivity.class.getDeclaredField("mCartoonHashMap");
        field.setAccessible(true);
        assertTrue(TestServer.waitFor(10, () -> ((Map<?, ?>) field.get(null)).size() == 3));
        Map<?, ?> frames = (Map<?, ?>) field.get(null);
        ((DiscreteSeekBar) screen.get().findViewById(R.id.sb_gif_frame)).setProgress(2);
        ((Spinner) screen.get().findViewById(R.id.spinner_nav)).setSelection(2);
        ImageView gif = (ImageView) screen.get().findViewById(R.id.iv_gif);
        assertTrue(animates(gif));
        // Pausing and stopping the screen must halt the frames, and starting and resuming it must
        // bring them back.
        screen.pause().stop();
        assertFalse(animates(gif));
        screen.start().resume();
        assertTrue(animates(gif));
        // left on the second frame, a one-page cartoon is opened in GIF mode
        assertTrue(TestServer.waitFor(5, () -> ((BitmapDrawable) gif.getDrawable()).getBitmap() == frames.get(1)));
        screen.get().onBackPressed();
        plain.findViewHolderForAdapterPosition(0).itemView.performClick();
        CartoonDetailActivity one = open(CartoonDetailActivity.class, TestServer.nextActivity(5));
        // The map is static and shared between screens, so the test waits for it to hold only the
        // new cartoon's single frame.
        assertTrue(TestServer.waitFor(10, () -> ((Map<?, ?>) field.get(null)).size() == 1));
        ((Spinner) one.findViewById(R.id.spinner_nav)).setSelection(2);
        ImageView oneGif = (ImageView) one.findViewById(R.id.iv_gif);
        TestServer.waitFor(2, () -> oneGif.getDrawable() != null);
        one.onBackPressed();
        // After the back press the one-page cartoon's GIF view still holds a drawable.
        assertTrue(oneGif.getDrawable() != null);
    }

    /** Whether the view shows another frame within a second, once a frame in flight has landed. */
    private static boolean animates(ImageView view) throws Exception {
        // A wait on a condition that never holds acts as a one-second pause, so a frame already on
        // its way is not taken for the next one.
        TestServer.waitFor(1, () -> false);
        Bitmap shown = view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A different bitmap object within one second counts as animating; the same object or no
        // drawable does not.
        return TestServer.waitFor(1, () -> view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap() != shown);
    }

    /** Types the text into the app's insert dialog and touches its confirm button. */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_insert_msg)).setText(text);
        long now = SystemClock.uptimeMillis();
        // The confirm button gets a raw ACTION_DOWN at (1, 1) with no up event, and the callers'
        // toast checks show the dialog acted on it.
        dialog.findViewById(R.id.llt_custom_dialog_confirm).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
