/*
 * Posts a user's comment on one cartoon and returns the server's JSON reply. The three execute
 * arguments go into a UTF-8 form with a fixed requestType. The form is posted to the
 * comment-insert URL from resources, and the full response is read and parsed on a worker thread
 * through doInBackground. onPostExecute passes the JSONObject, or null on any failure, to
 * deliverResult.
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

public class CartoonCommentInsertTask extends AsyncTask<String, Void, JSONObject> {

    private final String TAG = CartoonCommentInsertTask.class.getSimpleName();
    /**
     * Fallback returned from the catch; nothing here assigns it, so a failed insert yields null.
     */
    JSONObject result;
    String message = null;

    /**
     * Context used only to resolve the comment-insert URL.
     */
    Activity activity;

    public CartoonCommentInsertTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes mbIdx, cartoonIdx and comment at indexes 0 to 2; a shorter array throws inside the try
     * and the fallback is returned.
     */
    protected JSONObject sendRequest(String... params) {
        JSONObject result = null;
        try {
            String mbIdx = params[0];
            String cartoonIdx = params[1];
            String comment = params[2];

            Logger.debugTagged(TAG , "mbIdx : " + mbIdx);
            Logger.debugTagged(TAG , "cartoonIdx : " + cartoonIdx);
            // The full comment text is written to the debug log.
            Logger.debugTagged(TAG , "comment : " + comment);

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            BasicNameValuePair typePair = new BasicNameValuePair("requestType", "cartoon");
            pairs.add(typePair);

            BasicNameValuePair idPair = new BasicNameValuePair("mbIdx", mbIdx);
            pairs.add(idPair);

            BasicNameValuePair cartoonIdPair = new BasicNameValuePair("cartoonIdx", cartoonIdx);
            pairs.add(cartoonIdPair);

            BasicNameValuePair commentPair = new BasicNameValuePair("comment", comment);
            pairs.add(commentPair);

            // The UTF-8 charset lets non-ASCII comment text, such as Korean, reach the server as
            // percent-encoded UTF-8 bytes.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "utf-8");

            //연결 url 설정
            String url = StringUtil.getString(activity, R.string.request_cartoon_comment_insert_url);

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(entity);
            // Blocks until the server responds; network errors throw and end in the catch.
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
                // Restores the line breaks that readLine removes; for JSON parsing these are only
                // whitespace.
                buf.append(line + lineSeparator);
            }
            br.close();

            String resultText = buf.toString();
            Logger.debugTagged(TAG , "result : " + resultText);
            // A reply that is not one JSON object throws JSONException and returns the fallback.
            result = new JSONObject(resultText);

        } catch (Exception e) {
            // All failures share this path, so a null result does not tell whether the comment was
            // stored.
            result = this.result;
        }
        return result;
    }

    protected void reportProgress(Void... values) {

    }

    /**
     * Calls the empty base onPostExecute, so using the reply requires a subclass override.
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
        // Delivered on the UI thread; the argument may be null.
        deliverResult(jsonObject);
    }

}
