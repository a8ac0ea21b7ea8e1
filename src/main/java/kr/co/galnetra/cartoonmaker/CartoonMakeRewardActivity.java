package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

/**
 * Shows an AdColony rewarded interstitial. A reward, an unfilled request or a later fill all
 * continue to MyCartoonActivity and close this screen.
 */
public class CartoonMakeRewardActivity extends Activity {

    /** AdColony app and zone ids. */
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private final String TAG = CartoonMakeRewardActivity.class.getSimpleName();

    private AdColonyInterstitial ad;
    private AdColonyInterstitialListener listener;
    private AdColonyAdOptions ad_options;
    /**
     * True until the first filled ad has been shown. It decides whether a fill is shown or
     * skipped.
     */
    private boolean initAd = true;

    private static NotificationManager mNotificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MainActivity.cartoonHelper must already hold a user here. AdColony is configured before any
        // ad is requested in onResume.
        AdColonyAppOptions appOptions = new AdColonyAppOptions().setUserID(MainActivity.cartoonHelper.getUserIdx());
        AdColony.configure(this, appOptions, APP_ID, ZONE_ID);

        // options sent with every ad request
        ad_options = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);

        // Once the reward is granted, continue to MyCartoonActivity.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward zoneReward) {
                Log.d(TAG, "onReward");

                 // Finishing removes this screen from the back stack, so back does not return to
                 // the ad.
                 Intent i = new Intent(CartoonMakeRewardActivity.this, MyCartoonActivity.class);
                 startActivity(i);
                 finish();
            }});

        // The first filled ad is shown right away; later fills or a failed request
        // continue to MyCartoonActivity.
        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                CartoonMakeRewardActivity.this.ad = ad;
                Log.d(TAG, "onRequestFilled");
                // Only the first fill is shown. Any later fill goes straight on to
                // MyCartoonActivity.
                if( initAd ) {
                    CartoonMakeRewardActivity.this.ad.show();
                    initAd = false;
                } else {
                    Intent i = new Intent(CartoonMakeRewardActivity.this, MyCartoonActivity.class);
                    startActivity(i);
                    finish();
                }
            }
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG, "onRequestNotFilled");
                Intent i = new Intent(CartoonMakeRewardActivity.this, MyCartoonActivity.class);
                startActivity(i);
                finish();
            }
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened"); }
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Request a new ad on expiry so one stays ready.
                AdColony.requestInterstitial(ZONE_ID, this, ad_options);
                Log.d(TAG, "onExpiring");
                }
            };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request an ad when none has been loaded yet or the current one can no longer be used.
        if( ad == null || ad.isExpired() ) {
            // listener and ad_options are created in onCreate, which always runs before onResume,
            // so neither is null here.
            AdColony.requestInterstitial(ZONE_ID, listener, ad_options);
        }
    }
}
