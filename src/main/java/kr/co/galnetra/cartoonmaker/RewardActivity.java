package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.adcolony.sdk.b;
import com.adcolony.sdk.c;
import com.adcolony.sdk.d;
import com.adcolony.sdk.g;
import com.adcolony.sdk.h;
import com.adcolony.sdk.q;
import com.adcolony.sdk.r;
import com.adcolony.sdk.s;

/**
 * Shows a rewarded ad for the current user and closes itself once the reward callback fires.
 */
public class RewardActivity extends Activity {

    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private final String TAG = RewardActivity.class.getSimpleName();

    private h listener;
    private g ad;
    private c ad_options;
    private boolean initAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configure the ad SDK with the app id and the reward zone
        b.a( this,
                new d().a(MainActivity.cartoonHelper.getUserIdx()),
                APP_ID,
                ZONE_ID) ;

        ad_options = new c()
                .a(false)
                .b(false);

        b.a(new r() {

            @Override
            public void a(q reward) {
                Log.d( TAG, "onReward") ;
                onBackPressed();
                finish();
            }
        });

        listener = new h() {
            @Override
            public void a(g ad) {
                RewardActivity.this.ad = ad;
                // Show the first filled ad right away
                if ( initAd ) {
                    ad.a();
                    initAd = false ;
                }
                Log.d( TAG, "onRequestFilled") ;
            }

            @Override
            public void a(s zone) {
                Log.d( TAG, "onRequestNotFilled") ;
            }

            @Override
            public void b(g ad) {
                Log.d( TAG, "onOpened") ;
            }

            @Override
            public void d(final g ad) {
                //Reload an ad when the ad has expired.
                b.a(ZONE_ID, this, ad_options) ;
                Log.d( TAG, "onExpiring") ;
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume() ;
        // Requests a new ad when none is held yet or the held one reports c() as true.
        if ( ad == null || ad.c()) {
            b.a(ZONE_ID, listener, ad_options) ;
        }
    }
}
