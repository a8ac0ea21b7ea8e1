/*
 * Drives the backgrounds screens against the test server. openList taps the home menu's background
 * item, builds the list activity from the intent that tap started and waits for the first page,
 * and both tests begin there. The first test opens a detail, likes it and compares the count on
 * screen with the server's list, then reports it twice and expects a refusal the second time. The
 * second test checks that reaching the end of the list loads exactly one more page.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.galnetra.cartoonmaker.item.BgItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the paged backgrounds list from the home; a background is liked and reported. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the home's backgrounds item and waits for the list's first page (24 of the server's 26). */
    private RecyclerView openList() throws Exception {
        MainActivity home = TestServer.home();
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.llt_main_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Only BgItemView children are clicked; the menu's other items are left alone.
            if (menu.getChildAt(i) instanceof BgItemView) {
                menu.getChildAt(i).performClick();
            }
        }
        // Robolectric only records the started intent, so the test builds the list activity from
        // it itself.
        BgListActivity list = Robolectric.buildActivity(BgListActivity.class, TestServer.nextActivity(5)).setup().get();
        RecyclerView bgs = (RecyclerView) list.findViewById(R.id.rv_bg_list);
        // The page arrives asynchronously, so the count is waited for rather than asserted at
        // once.
        assertTrue(TestServer.waitFor(10, () -> bgs.getAdapter().getItemCount() == 24));
        return bgs;
    }

    private void report(BgDetailActivity detail, String text) {
        shadowOf(detail).clickMenuItem(R.id.action_notify);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_insert_msg)).setText(text);
        long now = SystemClock.uptimeMillis();
        // The confirm button gets a raw ACTION_DOWN at (1, 1) and no up event; the toast checks
        // that follow show the dialog acted on it.
        dialog.findViewById(R.id.llt_custom_dialog_confirm)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void backgroundIsOpenedLikedAndReportedOnce() throws Exception {
        RecyclerView bgs = openList();
        bgs.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf((BgListActivity) bgs.getContext()).getNextStartedActivityForResult();
        // The detail is started for a result with request code 541, and the test pins that code.
        assertEquals(541, started.requestCode);
        BgDetailActivity detail = Robolectric.buildActivity(BgDetailActivity.class, started.intent).setup().get();
        TextView likes = (TextView) detail.findViewById(R.id.tv_bg_like_cnt);
        // The starting count is read from the screen, so the check holds whatever the server's
        // count was before.
        int before = Integer.parseInt(likes.getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_like);
        assertEquals(app.getString(R.string.cartoon_like_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        // Page 1 with a limit of 24 is asked for again, and item 1 is the row tapped above, so the
        // server's stored count must have risen by one as well.
        JSONObject second = TestServer.post("bg_list", "pageIdx=1&pageLimitNum=24").getJSONArray("Bg_list").getJSONObject(1);
        assertEquals(before + 1, second.getInt("res_bg_like_cnt"));

        report(detail, "not a background");
        assertEquals(app.getString(R.string.cartoon_notify_ok), ShadowToast.getTextOfLatestToast());
        report(detail, "again");
        // The same member reporting the same background a second time gets the already-reported
        // message.
        assertEquals(app.getString(R.string.error_already_notify_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageOnce() throws Exception {
        RecyclerView bgs = openList();
        // Showing row 23, the last of the first 24, loads the next page and brings the count to
        // the server's 26.
        bgs.scrollToPosition(23);
        assertTrue(TestServer.waitFor(10, () -> bgs.getAdapter().getItemCount() == 26));
        bgs.scrollToPosition(25);
        // For two seconds the count must stay at 26: reaching the end of the full list asks for
        // nothing more.
        assertFalse(TestServer.waitFor(2, () -> bgs.getAdapter().getItemCount() != 26));
    }
}
