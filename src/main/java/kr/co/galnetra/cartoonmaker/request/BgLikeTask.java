/*
 * Posts a like or unlike for one background and hands the parsed JSON reply back through the
 * AsyncTask callbacks. doInBackground runs sendRequest on a worker thread. sendRequest builds a
 * UTF-8 form body, picks the like or unlike URL from string resources through the activity, and
 * reads the whole response into a JSONObject. onPostExecute then passes that object to
 * deliverResult on the UI thread. Any failure ends as a null result, not a thrown exception.
 */
package kr.co.galnetra.cartoonmaker.request;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends a like or unlike for one background, to the under-sketch like and unlike URLs; execute
 * arguments are mbIdx, bgIdx and likeType, in that order.
 */
public class BgLikeTask extends AsyncTask<String, Void, JSONObject> {

    private final String TAG = BgLikeTask.class.getSimpleName();
    /**
     * Fallback that sendRequest returns when a request throws; nothing in this class assigns it,
     * so a failure delivers null.
     */
    JSONObject result;
    String message = null;

    /**
     * Used only as the Context for reading the request URLs from string resources.
     */
    Activity activity;

    public BgLikeTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads params[0] to params[2]; a shorter array throws ArrayIndexOutOfBoundsException inside
     * the try, so the method returns the fallback instead of failing.
     */
    protected JSONObject sendRequest(String... params) {
        JSONObject result = null;
        try {
            String mbIdx = params[0];
            String bgIdx = params[1];
            String likeType = params[2];

            Logger.debugTagged(TAG , "mbIdx : " + mbIdx);
            Logger.debugTagged(TAG , "bgIdx : " + bgIdx);
            Logger.debugTagged(TAG , "likeType : " + likeType);

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Each request carries requestType=cartoon ahead of the call-specific fields.
            BasicNameValuePair typePair = new BasicNameValuePair("requestType", "cartoon");
            pairs.add(typePair);

            BasicNameValuePair idPair = new BasicNameValuePair("mbIdx", mbIdx);
            pairs.add(idPair);

            BasicNameValuePair bgIdPair = new BasicNameValuePair("bgIdx", bgIdx);
            pairs.add(bgIdPair);

            BasicNameValuePair likeTypePair = new BasicNameValuePair("likeType", likeType);
            pairs.add(likeTypePair);

            // Form-encodes the four pairs with UTF-8, so non-ASCII values are sent as
            // percent-encoded UTF-8 bytes.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");

            //연결 url 설정
            String url ="";
            // The test ignores case: "Y" or "y" picks the like URL, and any other value, such as
            // "N" or an empty string, picks unlike. A null likeType throws here and yields the
            // fallback.
            if(likeType.equalsIgnoreCase("Y")) {
                url = StringUtil.getString(activity, R.string.request_undersketch_like_url);
            }else{
                url = StringUtil.getString(activity, R.string.request_undersketch_unlike_url);
            }

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(entity);
            HttpResponse response = client.execute(post);

            //결과 확인
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer buf = new StringBuffer("");
            String lineSeparator = System.getProperty("line.separator");
            String line;
            while (true) {
                line = br.readLine();
                if (line == null){
                    break;
                }
                // Puts back the separator that readLine strips, so a body of {"ok":1} becomes
                // {"ok":1} plus a newline, which JSONObject still parses.
                buf.append(line + lineSeparator);
            }
            br.close();

            String resultText = buf.toString();
            Logger.debugTagged(TAG , "result : " + resultText);
            // A body that is not a JSON object, such as an HTML error page, throws JSONException
            // and falls into the catch.
            result = new JSONObject(resultText);

        } catch (Exception e) {
            result = this.result;
        }
        return result;
    }

    protected void reportProgress(Void... values) {

    }

    /**
     * The base AsyncTask.onPostExecute does nothing, so the reply is only used when a subclass
     * overrides this method or onPostExecute.
     */
    protected void deliverResult(JSONObject result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return sendRequest(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // Runs on the UI thread with whatever sendRequest returned, null included.
        deliverResult(jsonObject);
    }

}
