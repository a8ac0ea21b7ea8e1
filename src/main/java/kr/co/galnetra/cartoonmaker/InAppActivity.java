/*
 * Lets the user buy in-app products through the Play billing service bound in onCreate. Once the
 * service connects, SkuDetailsTask asks it for the prices of five product ids and keeps them in
 * the price fields. Pressing the button starts PayloadTask, which posts the session's user idx to
 * a server and reads back JSON. If that JSON reports 200, its first payload becomes the developer
 * payload of a buy intent for the 1000 product, launched with request code 1001. onActivityResult
 * handles only that code, and onDestroy unbinds only while billingService is non-null.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.Payload;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.PayloadParser;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.preference.AppPreferences;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.NetworkChecker;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import com.android.vending.billing.IInAppBillingService;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppActivity extends Activity implements BasicDialog.BasicDialogListener{

	private static final int XML_LAYOUT = R.layout.activity_inapp;

	private static final String TAG = InAppActivity.class.getSimpleName();
	
	/**
	 * Set by onServiceConnected and cleared by onServiceDisconnected; both tasks call through it,
	 * and onDestroy checks it before unbinding.
	 */
	IInAppBillingService billingService;
    /**
     * Holds the network availability found in onCreate; nothing else in this class reads it.
     */
    Boolean ready = false;
    NetworkChecker networkChecker;
    ServiceConnection billingConnection = new ServiceConnection()
    {
      public void onServiceConnected(ComponentName name, IBinder service)
      {
        // The SKU query starts only after this assignment, because SkuDetailsTask calls
        // billingService as soon as it runs.
        billingService = IInAppBillingService.Stub.asInterface(service);

        //SkuDetailsTask 클래스로 상품 정보(상품명, 설명, 가격 등)를 불러온다.
        new SkuDetailsTask(getPackageName()).execute();

      }

      public void onServiceDisconnected(ComponentName name)
      {
    	  billingService = null;
          
      }
    };
	
	private BasicDialog mBasicDialog;
	private BasicDialog.BasicDialogListener mIBasicDialogListener;
	private AppPreferences mSession;
	
	/**
	 * Filled by SkuDetailsTask with the "price" string of the matching productId; a field stays
	 * null if its id is missing from the response or the query fails.
	 */
	private String mProductPay1000;
	private String mProductPay2000;
	private String mProductPay3000;
	private String mProductPay5000;
	private String mProductPay10000;
	
	/**
	 * Passes the session's user idx as the only argument, which fetchPayload reads as args[0].
	 */
	protected void requestPurchase()
	{
		//PayloadTask 클래스를 실행한다.
		new PayloadTask().execute(mSession.getUserIdx());
	}
	
	private class PayloadTask extends AsyncTask<String, Void, JSONObject> {
		
		/**
		 * Runs on the background thread: posts requestType=cartoon and mbIdx as a UTF-8 form to
		 * the URL in R.string.request_cartoon_payload_url, then parses the whole body as one JSON
		 * object; any exception on the way leaves the result null.
		 */
		protected JSONObject fetchPayload(String... args) {
			JSONObject result = null;
			String userIdx = args[0];
			try {

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				// set parameters
				params.add(new BasicNameValuePair("requestType", "cartoon"));
				params.add(new BasicNameValuePair("mbIdx", userIdx));
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						"UTF-8");

				HttpClient client = new DefaultHttpClient();

				HttpPost request = new HttpPost(StringUtil.getString(
						mInAppActivity, R.string.request_cartoon_payload_url));

				request.setEntity(entity);

				HttpResponse response = client.execute(request);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));

				// Each line read gets the platform line separator added back, so a body of two
				// lines "a" and "b" becomes "a"+NL+"b"+NL before parsing.
				StringBuffer strBuff = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");

				while ((line = reader.readLine()) != null) {
					strBuff.append(line + NL);
				}

				reader.close();
				
				String results = strBuff.toString();
				Logger.debugTagged(TAG, "result : " + results);
				result = new JSONObject(results);
			} catch (Exception e) {
				
			}
			return result;
		}

		/**
		 * Runs on the UI thread through onPostExecute. The "common"/"Cartoon_payload" parser turns
		 * the JSON into an ApiResponse, and the purchase goes ahead only when its result string
		 * parses to 200.
		 */
		protected void sendPayload(JSONObject result) {
			super.onPostExecute(result);
			
			try {
				ParserFactory factory = new ParserFactory();
				ResultParser<?> parser = factory.createParser("common",
						"Cartoon_payload");
				parser.parse(result);
				ApiResponse pr = (ApiResponse) parser.getResult();

				// 성공하면
				if (200 == StringUtil
						.parseIntSafe(pr.getResResult())) {

					PayloadParser payloadParser = new PayloadParser();
					List<Payload> payloadList = payloadParser
							.parsePayloadList(pr.getResArray());

					// Only the first entry of the payload list is used as the developer payload.
					String developerPayload = payloadList.get(0).getPayload();

					//인앱결제 결제창을 호출합니다.
					Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), "krcogomscartoonmaker_1000",
							"inapp", developerPayload);
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					// Request code 1001 must match the check in onActivityResult; the three zero
					// values add no fill-in intent flags and no extra flags.
					startIntentSenderForResult(pendingIntent.getIntentSender(), 1001,
							new Intent(), Integer.valueOf(0), Integer.valueOf(0),
							Integer.valueOf(0));

				}

			} catch (RemoteException | IntentSender.SendIntentException e) {
				
			} 
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchPayload(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			sendPayload(result);
		}
	}
	
	/**
	 * onPreExecute builds querySkus on the UI thread before doInBackground reads it on the worker
	 * thread.
	 */
	class SkuDetailsTask
		    extends AsyncTask<Integer, Void, Long>
		  {
		    private Bundle querySkus;
		    private String pName;
		    
		    SkuDetailsTask(String paramString) {
		      this.pName = paramString;
		    }

		    /**
		     * Sends the five ids to getSkuDetails and, when RESPONSE_CODE is 0, walks
		     * DETAILS_LIST. Each entry's productId selects which price field receives its price,
		     * and ids outside the five are ignored. An exception stops the loop, so prices already
		     * stored stay set. The Long result is always null.
		     */
		    protected Long querySkuDetails(Integer... paramArrayOfInteger)
		    {
		      try
		      {
		        Bundle localBundle = billingService.getSkuDetails(3, this.pName, "inapp", this.querySkus);
		        // A RESPONSE_CODE of 0 is the billing API's success code; any other code leaves
		        // every price field untouched.
		        if (localBundle.getInt("RESPONSE_CODE") == 0)
		        {
		          ArrayList<String> localArrayList = localBundle.getStringArrayList("DETAILS_LIST");
		          Iterator<String> iter = localArrayList.iterator();
		          while(iter.hasNext())
		          {
		            String str = iter.next();
		            JSONObject json = new JSONObject(str);
		            String id = json.getString("productId");
		            String price = json.getString("price");
		            if (id.equals("krcogomscartoonmaker_1000"))
		            {
		              mProductPay1000 = price;
		              Logger.debugTagged(TAG, "mProductPay1000 : " + mProductPay1000);
		            }
		            else if (id.equals("krcogomscartoonmaker_2000"))
		            {
		              mProductPay2000 = price;
		              Logger.debugTagged(TAG, "mProductPay2000 : " + mProductPay2000);
		            }
		            else if (id.equals("krcogomscartoonmaker_3000"))
		            {
		              mProductPay3000 = price;
		              Logger.debugTagged(TAG, "mProductPay3000 : " + mProductPay3000);
		            }
		            else if (id.equals("krcogomscartoonmaker_5000"))
		            {
		              mProductPay5000 = price;
		              Logger.debugTagged(TAG, "mProductPay5000 : " + mProductPay5000);
		            }
		            else if (id.equals("krcogomscartoonmaker_10000"))
		            {
		              mProductPay10000 = price;
		              Logger.debugTagged(TAG, "mProductPay10000 : " + mProductPay10000);
		            }
		          }
		        }
		      }
		      catch (NullPointerException e)
		      {
		        Logger.debugTagged(TAG, "Error Null Pointer: " + e.getMessage());
		        e.printStackTrace();
		      }
		      catch (RemoteException e)
		      {
		        Logger.debugTagged(TAG, "Error Remote: " + e.getMessage());
		        e.printStackTrace();
		      }
		      catch (JSONException e)
		      {
		        Logger.debugTagged(TAG, "Error JSON: " + e.getMessage());
		        e.printStackTrace();
		      }
		      return null;
		    }
		    
		    /**
		     * The ids are listed under "ITEM_ID_LIST", the key getSkuDetails reads, in the same
		     * order as the price fields.
		     */
		    protected void onPreExecute() {
		        super.onPreExecute();
		        ArrayList<String> localArrayList = new ArrayList<String>();
		        localArrayList.add("krcogomscartoonmaker_1000");
		        localArrayList.add("krcogomscartoonmaker_2000");
		        localArrayList.add("krcogomscartoonmaker_3000");
		        localArrayList.add("krcogomscartoonmaker_5000");
		        localArrayList.add("krcogomscartoonmaker_10000");
		        this.querySkus = new Bundle();
		        this.querySkus.putStringArrayList("ITEM_ID_LIST", localArrayList);
		      }

		    protected Long doInBackground(Integer[] arrayOfInteger)
		    {
		      return querySkuDetails(arrayOfInteger);
		    }
		  }
	
	/**
	 * Handles only request code 1001 from sendPayload. It reads the response code (0 when absent),
	 * purchase data and signature, and on RESULT_OK parses the purchase JSON just to log its
	 * productId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			  Intent intent) {
			  
			 if (requestCode == 1001) {

				 	int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
				 	String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
				 	String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

				 	
			   if (resultCode == RESULT_OK)
			   {
			     try {
			         JSONObject jo = new JSONObject(purchaseData);
			         String sku = jo.getString("productId");
			         Logger.debugTagged(TAG, "You have bought the " + sku + ". Excellent choice adventurer!");
			     }
			     catch (JSONException e) {
			    	 Logger.debugTagged(TAG, "Failed to parse purchase data.");
			         e.printStackTrace();
			   }
			 }
			}
		}


	/**
	 * Set in onCreate and used inside PayloadTask as the Context for the URL string resource.
	 */
	private InAppActivity mInAppActivity;
	/**
	 * Dialog callbacks for BasicDialog; this screen does nothing with them.
	 */
	@Override
	public void onCloseClick(int position) {
		
	}

	@Override
	public void onConfirmClick(int position) {
		
	}
	
	/**
	 * Finishing here leads to onDestroy, which releases the billing connection.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debugTagged(TAG, "LoadingActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(XML_LAYOUT);
		
		mInAppActivity = this;
		mIBasicDialogListener = this;
		
		mSession = new AppPreferences(this);
		
		networkChecker = new NetworkChecker(getApplicationContext());
		ready = networkChecker.isNetworkAvailable();
		

		Button btn_1000 = (Button)findViewById(R.id.btn_1000);
		btn_1000.setOnClickListener(new View.OnClickListener()
		  {
		    public void onClick(View paramAnonymousView) {
		      requestPurchase();
		    }
		  });
		
		// Binds to the Play Store's billing service by action and package; BIND_AUTO_CREATE
		// creates the service if it isn't running, and onServiceConnected then starts the SKU
		// query.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		
	    bindService(intent, billingConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A non-null service means the connection is live, so unbindService is only called after a
		// bind that connected.
		if (billingService != null) {
			unbindService(billingConnection);
        }
	}
}
