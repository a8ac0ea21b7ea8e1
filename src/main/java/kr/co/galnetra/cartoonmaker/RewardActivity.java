/*
 * Shows a rewarded interstitial ad and closes the screen when the reward is granted. onCreate
 * configures the ad SDK for the current user and builds the listeners. onResume requests an ad
 * whenever none is held or the held one has expired. Only the first filled ad is shown
 * automatically; later fills are just kept.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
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

public class RewardActivity extends Activity {

    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private final String TAG = RewardActivity.class.getSimpleName();

    private AdColonyInterstitialListener listener;
    private AdColonyInterstitial ad;
    private AdColonyAdOptions ad_options;
    /**
     * True until the first filled ad is shown, so an ad loaded after an expiry is stored but not
     * shown by itself.
     */
    private boolean initAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure the ad SDK with the app id and the reward zone
        AdColony.configure( this,
                new AdColonyAppOptions().setUserID(MainActivity.cartoonHelper.getUserIdx()),
                APP_ID,
                ZONE_ID) ;

        // Turns off the SDK's confirmation dialog before the ad and its results dialog after it.
        ad_options = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);

        AdColony.setRewardListener(new AdColonyRewardListener() {

            @Override
            public void onReward(AdColonyReward reward) {
                Log.d( TAG, "onReward") ;
                // The screen is left as soon as the reward arrives.
                onBackPressed();
                finish();
            }
        });

        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // The latest filled ad is kept so onResume can check whether it has expired.
                RewardActivity.this.ad = ad;
                // Show the first filled ad right away
                if ( initAd ) {
                    ad.show();
                    initAd = false ;
                }
                Log.d( TAG, "onRequestFilled") ;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d( TAG, "onRequestNotFilled") ;
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d( TAG, "onOpened") ;
            }

            @Override
            public void onExpiring(final AdColonyInterstitial ad) {
                //Reload an ad when the ad has expired.
                AdColony.requestInterstitial(ZONE_ID, this, ad_options) ;
                Log.d( TAG, "onExpiring") ;
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume() ;
        // Requests a new ad when none is held yet or the held one has expired.
        if ( ad == null || ad.isExpired()) {
            // The listener and options are built in onCreate, which always runs before the first
            // onResume.
            AdColony.requestInterstitial(ZONE_ID, listener, ad_options) ;
        }
    }
}
