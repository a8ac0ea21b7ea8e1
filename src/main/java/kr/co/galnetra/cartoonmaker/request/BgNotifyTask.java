/*
 * Sends a background's notify setting to the server off the UI thread and returns the parsed JSON
 * reply. sendRequest adds a fixed requestType to the three execute arguments, posts them as a
 * UTF-8 form to one URL read from resources, and reads the body into a JSONObject. doInBackground
 * calls sendRequest on a worker thread, and onPostExecute forwards the result to deliverResult. An
 * error at any step yields null.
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
 * Sends the notify flag for one background; execute arguments are mbIdx, bgIdx and notify, in
 * that order.
 */
public class BgNotifyTask extends AsyncTask<String, Void, JSONObject> {

    private final String TAG = BgNotifyTask.class.getSimpleName();
    /**
     * Fallback returned from the catch; no code here sets it, so a failed request gives null.
     */
    JSONObject result;
    String message = null;

    /**
     * Supplies the Context needed to resolve the notify URL resource.
     */
    Activity activity;

    public BgNotifyTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs params in the order mbIdx, bgIdx, notify; a shorter array throws inside the try and
     * the method returns the fallback.
     */
    protected JSONObject sendRequest(String... params) {
        JSONObject result = null;
        try {
            String mbIdx = params[0];
            String bgIdx = params[1];
            // The notify value is sent as given, with no check. Unlike the like tasks, it does not
            // decide which URL is used.
            String notify = params[2];

            Logger.debugTagged(TAG , "mbIdx : " + mbIdx);
            Logger.debugTagged(TAG , "bgIdx : " + bgIdx);
            Logger.debugTagged(TAG , "notify : " + notify);

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            BasicNameValuePair typePair = new BasicNameValuePair("requestType", "cartoon");
            pairs.add(typePair);

            BasicNameValuePair idPair = new BasicNameValuePair("mbIdx", mbIdx);
            pairs.add(idPair);

            BasicNameValuePair bgIdPair = new BasicNameValuePair("bgIdx", bgIdx);
            pairs.add(bgIdPair);

            BasicNameValuePair notifyPair = new BasicNameValuePair("notify", notify);
            pairs.add(notifyPair);

            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");

            //연결 url 설정
            String url ="";
            // One URL serves every notify value, so only the server interprets the flag.
            url = StringUtil.getString(activity, R.string.request_bg_notify_url);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(entity);
            // Creates a new client for each call; an unreachable host throws an IOException, which
            // the catch below handles.
            HttpResponse response = client.execute(post);

            //결과 확인
            BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            // The whole body is read before parsing. A separator follows each line, which JSON
            // parsing skips as trailing whitespace.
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
            result = new JSONObject(resultText);

        } catch (Exception e) {
            // Network, I/O and JSON errors all land here and all produce the same null, so callers
            // cannot tell the causes apart.
            result = this.result;
        }
        return result;
    }

    protected void reportProgress(Void... values) {

    }

    protected void deliverResult(JSONObject result) {
        // Hands the result to the base AsyncTask.onPostExecute, which is empty, so handling of the
        // reply belongs in an override.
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
        // Runs on the UI thread after doInBackground returns; jsonObject may be null.
        deliverResult(jsonObject);
    }

}
