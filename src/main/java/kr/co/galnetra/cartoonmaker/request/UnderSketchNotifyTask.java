/*
 * Sends a notify value for an undersketch to a server in the background and yields the server's
 * JSON reply. execute takes three strings in order: member index, undersketch index and notify
 * value. doInBackground passes them to sendNotify, which posts them with requestType "cartoon" to
 * the URL held in a string resource and parses the body as one JSON object. onPostExecute and
 * onProgressUpdate forward to deliverResult and handleProgress.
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

public class UnderSketchNotifyTask extends AsyncTask<String, Void, JSONObject> {
    private final String TAG = UnderSketchNotifyTask.class.getSimpleName();

    /**
     * Used only as the Context for looking up the request URL resource.
     */
    Activity activity;

    String notifyUrl = null;

    public UnderSketchNotifyTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Blocking; runs on the AsyncTask worker thread through doInBackground.
     */
    protected JSONObject sendNotify(String... params) {

        // 요청 url과 요청 결과 데이터 변수 선언.
        String url = "";
        try
        {
            // 수신된 파라미터 로그 출력.
            String mbIdx = params[0];
            String undersketchIdx = params[1];
            String notify = params[2];

            Logger.debugTagged(TAG,"mbIdx : "+mbIdx);
            Logger.debugTagged(TAG,"undersketchIdx : "+undersketchIdx);
            Logger.debugTagged(TAG,"notify : "+notify);

            // 요청 파라미터 저장하기.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("requestType", "cartoon" ));
            nameValuePairs.add(new BasicNameValuePair("mbIdx", mbIdx));
            nameValuePairs.add(new BasicNameValuePair( "undersketchIdx", undersketchIdx ));
            nameValuePairs.add(new BasicNameValuePair("notify", notify));
            // The form body is URL-encoded as UTF-8, so non-ASCII values reach the server intact.
            UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "utf-8" );

            // HttpClient 생성.
            url = StringUtil.getString(activity, R.string.request_undersketch_notify_url);
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(entityRequest);

            HttpResponse response = client.execute(post);

            BufferedReader bufreader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Every line, including the last, gets a trailing separator; JSONObject skips it as
            // whitespace.
            String NL = System.getProperty("line.separator");
            while ((line = bufreader.readLine())!=null) {
                buffer.append(line + NL);
            }
            bufreader.close();

            String result = buffer.toString();
            Logger.debugTagged(TAG,"result : "+result);

            // A body that is not one JSON object throws JSONException, handled like a network
            // failure.
            JSONObject resultObject = new JSONObject(result);

            return resultObject;
        }
        catch (Exception e)
        {
            // Any failure, whether missing params, I/O or bad JSON, yields the lastResult field
            // instead.
            return lastResult;
        }
    }

    JSONObject lastResult;

    protected void deliverResult(JSONObject result)
    {
        // Calls the base class directly, because calling the overridden onPostExecute would loop
        // back here.
        super.onPostExecute(result);
    }

    protected void handleProgress(Void... values) {

    }

    /** Task 수행 => doInBackground() */
    @Override
    protected JSONObject doInBackground(String... params) {
        return sendNotify(params);
    }

    @Override
    protected void onProgressUpdate(Void... values)
    {
        handleProgress(values);
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        deliverResult(result);
    }
}
