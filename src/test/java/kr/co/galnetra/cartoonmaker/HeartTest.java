/*
 * Drives the heart screens reached from the home's menu against the test server, and compares what
 * each screen shows with what the server reports. Each test opens the home through TestServer.home
 * and clicks a menu item. It then takes the intent that click started from TestServer.nextActivity
 * and builds that activity itself with Robolectric. Screen data arrives asynchronously, so checks
 * poll with TestServer.waitFor. Expected values are read straight from the server through
 * TestServer.post and ProfileTest.member.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingStore;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import kr.co.galnetra.cartoonmaker.adapter.HeartListAdapter;
import kr.co.galnetra.cartoonmaker.adapter.HeartListLoggingAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hearts from the home's menu: the balance and history, the heart shop and the reward ad. */
@RunWith(RobolectricTestRunner.class)
public class HeartTest {

    /**
     * Runs once for the class, because every test here reaches the server through the home screen.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Fetches the member's first page of heart history from the server; type P is compared with
     * the first fragment's list and M with the second, so the letter picks which list a test
     * checks.
     */
    private static JSONArray log(String mbIdx, String type) throws Exception {
        return TestServer.post("log_heart", "requestType=member&mbIdx=" + mbIdx + "&heartPmType=" + type + "&pageIdx=1")
                .getJSONArray("Log_heart_list");
    }

    @Test
    public void balanceAndHistoryAreTheServers() throws Exception {
        MainActivity home = TestServer.home();
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        // Posts a cartoon header for the member before the heart screen opens, so any change it
        // makes on the server is already there when the balance and lists load.
        TestServer.post("cartoon_file_insert_header", "requestType=cartoon&cartoonTitle=t&cartoonDesc=d&mbIdx=" + mbIdx);
        shadowOf(home).clickMenuItem(R.id.action_main_heart);
        // Only create() runs here, so the balance text can be read before start and resume let the
        // queued main-looper work through.
        ActivityController<HeartActivity> opening = Robolectric.buildActivity(HeartActivity.class, TestServer.nextActivity(5)).create();
        TextView balance = (TextView) opening.get().findViewById(R.id.tv_my_heart);
        // Title, balance and unit joined by single spaces; a balance of 12 gives the title, then
        // 12, then the unit word.
        String shown = opening.get().getString(R.string.heart_title) + " " + ProfileTest.member(mbIdx).getInt("res_mb_heart") + " "
                + opening.get().getString(R.string.heart);
        // the screen is made at once; the balance comes through the main looper
        assertNotEquals(shown, balance.getText().toString());
        // Finishing the lifecycle lets the posted balance update run; the poll then waits for that
        // exact text.
        HeartActivity hearts = opening.start().postCreate(null).resume().visible().get();
        assertTrue(TestServer.waitFor(5, () -> shown.equals(balance.getText().toString())));
        // Both fragments use the id rv_heart_add, so each list is looked up inside its own
        // fragment's view rather than from the activity.
        final RecyclerView earned = (RecyclerView) hearts.fragments.get(0).getView().findViewById(R.id.rv_heart_add);
        final RecyclerView spent = (RecyclerView) hearts.fragments.get(1).getView().findViewById(R.id.rv_heart_add);
        // Read after the screen has loaded, so the counts compare with the server's current logs.
        final JSONArray earnedLog = log(mbIdx, "P"), spentLog = log(mbIdx, "M");
        // Both adapters must hold as many rows as the server's page; the two adapters are
        // different classes, so item 0 of each is read through its own cast below.
        assertTrue(TestServer.waitFor(10, () -> earned.getAdapter().getItemCount() == earnedLog.length()
                && spent.getAdapter().getItemCount() == spentLog.length()));
        assertEquals(earnedLog.getJSONObject(0).getString("res_log_desc"), ((HeartListAdapter) earned.getAdapter()).items.get(0).getLogDesc());
        assertEquals(spentLog.getJSONObject(0).getString("res_log_desc"), ((HeartListLoggingAdapter) spent.getAdapter()).items.get(0).getLogDesc());
    }

    @Test
    public void theShopAsksTheUsersPayloadAndTheStoreLeavesItUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds StandInBillingStore in place of the store's billing service intent, so the shop's
        // purchase flow runs on this host.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), new StandInBillingStore(app));
        MainActivity home = TestServer.home();
        String mbIdx = MainActivity.cartoonHelper.getUserIdx();
        // The balance before buying, for the unchanged-balance check at the end.
        int balance = ProfileTest.member(mbIdx).getInt("res_mb_heart");
        shadowOf(home).clickMenuItem(R.id.action_main_inapp);
        InAppActivity shop = Robolectric.buildActivity(InAppActivity.class, TestServer.nextActivity(5)).setup().get();

        shop.findViewById(R.id.btn_1000).performClick();
        Intent buy = TestServer.nextActivity(10);
        // The purchase payload must start with cm, the member index and a dash; member 7 gives a
        // payload starting cm7-.
        assertTrue(buy.getStringExtra("developerPayload").startsWith("cm" + mbIdx + "-"));
        Activity store = Robolectric.buildActivity(StandInBillingStore.BuyScreen.class, buy).setup().get();
        shadowOf(shop).callOnActivityResult(shadowOf(shop).getLastIntentSenderRequest().requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertFalse(shop.isFinishing());
        assertEquals(balance, ProfileTest.member(mbIdx).getInt("res_mb_heart"));
    }

    @Test
    public void theRewardAdGoesOnWhenNoAdFills() throws Exception {
        MainActivity home = TestServer.home();
        shadowOf(home).clickMenuItem(R.id.action_main_reward);
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class, TestServer.nextActivity(5)).setup().get();
        // With no ad filled, the reward screen logs onRequestNotFilled under its class tag; the
        // test waits for that entry and then expects the screen not to finish.
        assertTrue(TestServer.waitFor(5, () -> ShadowLog.getLogsForTag("RewardActivity").stream()
                .anyMatch(entry -> entry.msg.equals("onRequestNotFilled"))));
        assertFalse(reward.isFinishing());
    }
}
