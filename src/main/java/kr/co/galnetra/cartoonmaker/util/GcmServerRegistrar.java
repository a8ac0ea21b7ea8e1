package kr.co.galnetra.cartoonmaker.util;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.preference.AppPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Helper class used to communicate with the server.
 */
public final class GcmServerRegistrar {

    /**
     * Initial delay before first retry, without jitter.
     */
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * With up to 5 attempts the sleeps are about 2–3 s, then doubled each time: roughly 2, 4, 8,
     * 16 s, and there is no sleep after the last try.
     */
    private static final int MAX_ATTEMPTS = 5;
    private static final Random random = new Random();

    static AppPreferences prefs;

    static String regId = null;
    static String memberNum = null;
    /**
     * Register this device at the server.
     * <p>
     * The device will be registered using the stored member number and the given regId.
     *
     * @param context   application's context.
     * @param regId     device's registration id.
	 */
	public static void register(final Context context, String regId) {

        // The regId is saved before it is trimmed, so the preference may keep surrounding
        // whitespace that the server does not get.
        prefs = new AppPreferences(context);

        prefs.setRegid(regId);

        // This reassigns the parameter, not the static regId field. The local memberNum likewise
        // shadows the static field.
        regId = regId.trim();
        String memberNum = prefs.getUserIdx();

        registerWithRetry(context, regId, memberNum);
	}

    /**
     * Register this device at the server, using retries with exponential back-off.
     * <p>
     * If the registration fails after all retries, this method will give up.
     * <p>
     * This method, which is blocking, should be called in a worker thread or AsyncTask.
     *
     * @param context   application's context.
     * @param regId     device's registration id.
     * @param memberNum member number.
     */
    public static void registerWithRetry(Context context, String regId, String memberNum) {
        // URI 받아오기.
        String serverURL = StringUtil.getString(context, R.string.request_gcm_register);

        Map<String, String> params = new HashMap<String, String>();
        params.put("gcm_id", regId);
        params.put("ml_num", memberNum);

        // A random 0–999 ms is added once, and then it is doubled together with the base.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple
        // times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                postParams(serverURL, params);
                // postParams throws for any HTTP status but 200, so only an accepted registration
                // marks the device as registered.
                GCMRegistrar.setRegisteredOnServer(context, true);
                return;
            } catch (IOException e) {
                // Retries on any I/O error.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted - exit.
                    Thread.currentThread().interrupt();
                    return;
                }
                backoff *= 2;
            }
        }
    }

	private static void postParams(String endpoint, Map<String, String> params) throws IOException {

        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A bad URL surfaces as an unchecked exception, which the IOException retry loop does
            // not catch.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        // The manual body is built and then discarded; the request sends the form pairs below
        // instead.
        bodyBuilder.toString();

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("requestType", "gcm"));
        // Only ml_num and gcm_id are sent; keys other than these are dropped, and missing keys are
        // sent as null values.
        nameValuePairs.add(new BasicNameValuePair("ml_num", params.get("ml_num")));
        nameValuePairs.add(new BasicNameValuePair("gcm_id", params.get("gcm_id")));

        UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
        HttpClient client = new DefaultHttpClient();

        HttpPost post = new HttpPost(url.toString());
        post.setEntity(entityRequest);

        int status = client.execute(post).getStatusLine().getStatusCode();
        if (status != 200) {
            throw new IOException("Post failed with error code " + status);
        }
    }

    public static void updateRegistration(Context context, String regId){
        prefs = new AppPreferences(context);

        prefs.setRegid(regId);
        String memberNum = prefs.getUserIdx();

        // Unlike register, this leaves regId untrimmed and uses RequestUtil instead of the retry
        // loop.
        RequestUtil.registerGcm(context, regId, memberNum);
    }

    /**
     * Unregister this device from the server.
     *
     * @param context application's context.
     * @param regId   registration id.
     */
    public static void unregister(final Context context, String regId) {

        // 해제 요청 URL 받아오기.
        String serverUrl = StringUtil.getString(context, R.string.request_gcm_unregister);
        Map<String, String> params = new HashMap<String, String>();
        params.put("gcm_id", regId);
        params.put("ml_num", new AppPreferences(context).getUserIdx());

        // There is a single attempt. On an I/O error or an HTTP status other than 200, the
        // registered-on-server flag stays unchanged.
        try {
            postParams(serverUrl, params);
            GCMRegistrar.setRegisteredOnServer(context, false);
        } catch (IOException e) {

        }
    }
}
