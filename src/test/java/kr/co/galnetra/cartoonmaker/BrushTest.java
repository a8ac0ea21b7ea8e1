package kr.co.galnetra.cartoonmaker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.galnetra.cartoonmaker.preference.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: browse the brushes from the home, open one, like it and report it. */
@RunWith(RobolectricTestRunner.class)
public class BrushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** Opens the brush list from the home's menu, then the first brush. */
    private BrushDetailActivity openFirstBrush() throws Exception {
        JSONObject reply = TestServer.post("insert", "requestType=member&mbEmail=b" + System.nanoTime() + "@example.com");
        String mbIdx = reply.getJSONArray("Member_insert").getJSONObject(0).getString("res_mb_idx");
        AppPreferences prefs = new AppPreferences(app);
        prefs.setAppStart(true);
        prefs.setUserIdx(mbIdx);
        prefs.setLoggedIn(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        BrushListActivity list = Robolectric.buildActivity(BrushListActivity.class).setup().get();
        RecyclerView brushes = (RecyclerView) list.findViewById(R.id.rv_brush_list);
        assertEquals(4, brushes.getAdapter().getItemCount());
        TestServer.waitFor(1, () -> brushes.findViewHolderForAdapterPosition(0) != null);
        brushes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = TestServer.nextActivity(5);
        assertEquals(BrushDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(BrushDetailActivity.class, detail).setup().get();
    }

    private static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.et_dialog_insert_msg)).setText(text);
        long now = SystemClock.uptimeMillis();
        dialog.findViewById(R.id.llt_custom_dialog_confirm)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void brushIsLikedAndReported() throws Exception {
        BrushDetailActivity detail = openFirstBrush();
        TextView likes = (TextView) detail.findViewById(R.id.tv_brush_like_cnt);
        int before = Integer.parseInt(likes.getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_like);
        assertEquals(app.getString(R.string.cartoon_like_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(before + 1), likes.getText().toString());
        assertEquals(before + 1, TestServer.post("brush_list", "").getJSONArray("Brush_list").getJSONObject(0).getInt("res_brush_like_cnt"));

        shadowOf(detail).clickMenuItem(R.id.action_notify);
        send(ShadowDialog.getLatestDialog(), "not a brush");
        assertEquals(app.getString(R.string.cartoon_notify_ok), ShadowToast.getTextOfLatestToast());
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        assertEquals("602", TestServer.post("brush_notify", "mbIdx=" + mbIdx + "&brushIdx=1&notify=again").getString("res_result"));
    }
}
