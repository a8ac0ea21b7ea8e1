package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A stand-in for the store's billing service: a plain store that answers unpaid. It lists no
 * products (no prices are known here), and its buy intent opens {@link BuyScreen}, which closes
 * cancelled with no purchase data, so nothing is ever bought or granted. Nothing in the app binds
 * it: only a test's own call hands it to bindService.
 */
public class StandInBillingStore extends IInAppBillingService.Stub {

    static final int BILLING_OK = 0;
    static final int BILLING_USER_CANCELED = 1;

    private final Context context;

    public StandInBillingStore(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", BILLING_OK);
        reply.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return reply;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buy = new Intent(context, BuyScreen.class)
                .putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", BILLING_OK);
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent, whose
        // extras the latest sku replaces.
        reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT));
        return reply;
    }

    /** The store's buy screen: nothing can be paid here, so it closes cancelled at once. */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", BILLING_USER_CANCELED));
            finish();
        }
    }
}
