/*
 * Runs the brush flow end to end against the test server. A like from a separately signed-up
 * member is posted first, so the first brush's count already includes someone else's like. The
 * test goes from the home menu to the list of four brushes and opens the first one. Liking it adds
 * one and a second tap takes it back off, and each change is checked both on screen and in the
 * server's brush list. It then reports the brush from the dialog and checks that the server
 * answers 602 when the same member repeats the report.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: from the home's menu, the brushes; one is opened, liked and reported. */
@RunWith(RobolectricTestRunner.class)
public class BrushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void brushIsOpenedLikedAndReported() throws Exception {
        // The server is started here because this class has no class-level setup.
        TestServer.start();
        // another member has liked the first brush
        TestServer.post("brush_like", "requestType=cartoon&mbIdx=" + TestServer.signUp() + "&brushIdx=1&likeType=Y");
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_brush);
        // Robolectric only records the intent the menu tap started, so the list activity is built
        // from it.
        BrushListActivity list = Robolectric.buildActivity(BrushListActivity.class, TestServer.nextActivity(5)).setup().get();
        RecyclerView brushes = (RecyclerView) list.findViewById(R.id.rv_brush_list);
        // The four brushes are in the adapter straight after setup, so the count is asserted
        // without waiting.
        assertEquals(4, brushes.getAdapter().getItemCount());
        // The row's view holder exists only after the RecyclerView has laid out, hence the short
        // wait before clicking it.
        assertTrue(TestServer.waitFor(2, () -> brushes.findViewHolderForAdapterPosition(0) != null));
        brushes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = TestServer.nextActivity(5);
        assertEquals(BrushDetailActivity.class.getName(), started.getComponent().getClassName());
        BrushDetailActivity detail = Robolectric.buildActivity(BrushDetailActivity.class, started).setup().get();

        TextView likes = (TextView) detail.findViewById(R.id.tv_brush_like_cnt);
        // The starting count is read from the screen, so it already includes the other member's
        // like.
        int before = Integer.parseInt(likes.getText().toString());
        shadowOf(detail).clickMenuItem(R.id.action_like);
        // the tap returns at once; the reply comes through the main looper
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.waitFor(5, () -> app.getString(R.string.cartoon_like_ok).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        // An empty brush_list request returns the list, and position 0 is the first brush, the one
        // opened above.
        assertEquals(before + 1, TestServer.post("brush_list", "").getJSONArray("Brush_list").getJSONObject(0).getInt("res_brush_like_cnt"));

        // a second tap cancels the like, and the count is the first one again
        shadowOf(detail).clickMenuItem(R.id.action_like);
        assertTrue(TestServer.waitFor(5, () -> app.getString(R.string.cartoon_like_cancel).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(String.valueOf(before), likes.getText().toString());
        assertEquals(before, TestServer.post("brush_list", "").getJSONArray("Brush_list").getJSONObject(0).getInt("res_brush_like_cnt"));

        shadowOf(detail).clickMenuItem(R.id.action_notify);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_insert_msg)).setText("not a brush");
        long now = SystemClock.uptimeMillis();
        dialog.findViewById(R.id.llt_custom_dialog_confirm)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Right after the touch the latest toast is still the cancel message, which shows that the
        // report's reply is handled later through the looper.
        assertEquals(app.getString(R.string.cartoon_like_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.waitFor(5, () -> app.getString(R.string.cartoon_notify_ok).equals(ShadowToast.getTextOfLatestToast())));
        // This is the app's own member idx, so the direct request below repeats the report as that
        // same member.
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        // Reporting brush 1 again as that member must give result code 602.
        assertEquals("602", TestServer.post("brush_notify", "mbIdx=" + mbIdx + "&brushIdx=1&notify=again").getString("res_result"));
    }
}
