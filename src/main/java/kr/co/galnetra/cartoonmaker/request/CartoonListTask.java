/*
 * Fetches the cartoon list from a fixed resource URL and returns it as a JSONObject. fetchList
 * runs on a worker thread through doInBackground. It sends a POST with no body and parses the full
 * response. onPostExecute then passes the result, null on any failure, to deliverResult.
 */
package kr.co.galnetra.cartoonmaker.request;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class CartoonListTask extends AsyncTask<String, Void, JSONObject> {

    private final String TAG = CartoonListTask.class.getSimpleName();
    /**
     * Fallback from the catch; left unassigned here, so a failed fetch yields null.
     */
    JSONObject result;
    String message = null;

    Activity activity;

    public CartoonListTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The execute arguments are ignored; the URL comes from resources and no form fields are sent.
     */
    protected JSONObject fetchList(String... params) {
        JSONObject result = null;
        try {

            //연결 url 설정
            String url = StringUtil.getString(activity, R.string.request_cartoon_list_url);
            DefaultHttpClient postClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            // Creates a new client for each call; the POST has no entity.
            HttpResponse response = postClient.execute(post);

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
                // Each line is followed by a separator, which does not change how the JSON parses.
                buf.append(line + lineSeparator);
            }
            br.close();

            String resultText = buf.toString();
            Logger.debugTagged(TAG , "result : " + resultText);
            // The list must arrive wrapped in a JSON object; a top-level array throws
            // JSONException.
            result = new JSONObject(resultText);

        } catch (Exception e) {
            // Any network, read or parse error returns the fallback.
            result = this.result;
        }
        return result;
    }

    protected void reportProgress(Void... values) {

    }

    /**
     * The base onPostExecute is empty, so the list only reaches the UI through an override.
     */
    protected void deliverResult(JSONObject result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return fetchList(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        deliverResult(jsonObject);
    }

}
