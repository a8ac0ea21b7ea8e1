/*
 * Posts an empty request to a caller-supplied URL and parses the response as a JSONObject.
 * doInBackground runs requestJson on a worker thread, and onPostExecute hands the result, null on
 * any failure, to deliverResult.
 */
package kr.co.galnetra.cartoonmaker.request;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import kr.co.galnetra.cartoonmaker.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JsonFetchTask extends AsyncTask<String, Void, JSONObject> {

    private final String TAG = JsonFetchTask.class.getSimpleName();
    /**
     * Fallback returned from the catch; unassigned here, so failures yield null.
     */
    JSONObject result;
    String message = null;

    /**
     * No Activity is needed because the URL comes as the first execute argument, not from
     * resources.
     */
    public JsonFetchTask() {

    }

    /**
     * Only params[0] is read; calling execute with no arguments throws inside the try and returns
     * the fallback.
     */
    protected JSONObject requestJson(String... params) {
        JSONObject result = null;
        try {
            //연결 url 설정
            String url = params[0];
            DefaultHttpClient postClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            // The POST carries no body, so every input is expected to be in the URL itself.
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
                buf.append(line + lineSeparator);
            }
            br.close();

            String resultText = buf.toString();
            Logger.debugTagged(TAG , "result : " + resultText);
            // A body that is not one JSON object throws JSONException and falls into the catch.
            result = new JSONObject(resultText);

        } catch (Exception e) {
            // Every failure, including a malformed URL, gives the same fallback.
            result = this.result;
        }
        return result;
    }

    protected void reportProgress(Void... values) {

    }

    protected void deliverResult(JSONObject result) {
        // The base onPostExecute is empty, so the result is used only by an overriding subclass.
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        return requestJson(params);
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
