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
 * Reports a cartoon: posts the report text to request_cartoon_notify_url and delivers the server's
 * JSON reply on the UI thread.
 */
public class CartoonNotifyTask extends AsyncTask<String, Void, JSONObject>{
	
	/**
	 * 웹서버 웹페이지 내의 스트링을 받아온후 JSON 형식으로 변환해준다.
	 * 
	 * 응답 실패시에는 fallbackResult가 반환되며 초기화는 불필요
	 */
	
    private final String TAG = CartoonNotifyTask.class.getSimpleName();
    Activity activity;

    String status = null;

    /**
     * 요청 실패시 반환하는 json 이다.
     */
    JSONObject fallbackResult;
    
    /**
     * The activity is held for the task's lifetime and read off the UI thread to get the URL.
     */
    public CartoonNotifyTask(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread. It returns the parsed reply, or fallbackResult on any failure.
     */
    protected JSONObject sendNotify(String... params)
    {
        try
        {
        	// params: mbIdx, cartoonIdx, comment, in that order. Fewer values throw on the index
        	// lookup and end in fallbackResult.
        	String mbIdx = params[0];
        	// Indices travel as strings and are posted as given, with no check that they are
        	// numeric.
        	String cartoonIdx = params[1];
        	String comment = params[2];
        	
        	Logger.debugTagged(TAG, "mbIdx : " + mbIdx);
        	Logger.debugTagged(TAG, "cartoonIdx : " + cartoonIdx);
        	// The full comment text is written to the log.
        	Logger.debugTagged(TAG, "comment : " + comment);
        	

            // Create a new HttpClient and Post Header
            HttpClient httpClient = new DefaultHttpClient();
            
            // Replaced below, so it is null only until the form is built.
            UrlEncodedFormEntity requestEntity = null;
            
            // 들어갈 요소들
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // requestType is cartoon here too, the same value the like tasks send.
            params1.add(new BasicNameValuePair("requestType", "cartoon"));
            params1.add(new BasicNameValuePair("mbIdx", mbIdx));
            params1.add(new BasicNameValuePair("cartoonIdx", cartoonIdx));
            // The form is encoded as UTF-8, so non-ASCII comment text reaches the server as UTF-8
            // percent-escapes.
            params1.add(new BasicNameValuePair("comment", comment));
            
            // 요청을 담아줄 컴포넌트
            requestEntity = new UrlEncodedFormEntity(params1, "utf-8");

            String targetUrl = "";
            // The empty initial value is always replaced here, so targetUrl is never sent empty
            // from this method.
            targetUrl = StringUtil.getString(activity, R.string.request_cartoon_notify_url);

            // The post carries only the four form fields built above.
            HttpPost httpPost = new HttpPost(targetUrl);
            httpPost.setEntity(requestEntity);
           
            // Get the server response  
            HttpResponse response = httpClient.execute(httpPost);
            // No charset is named, so the platform default (UTF-8 on Android) decodes the reply.
            // The HTTP status is never checked.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
           
            // In most cases, that this is json type
            String line = "";
            StringBuffer sb = new StringBuffer("");

            String sep = System.getProperty("line.separator");
            // Line endings are restored between lines. The JSON parser treats them as whitespace.
            while((line = reader.readLine()) != null)
                sb.append(line + sep);

            // Closing the reader also closes the response's content stream.
            reader.close();
            String result = sb.toString();
            Logger.debugTagged(TAG, "result : " + result);
            // A reply that is not a single JSON object throws here and returns fallbackResult.
            JSONObject jsonResult = new JSONObject(result);
            // Any well-formed JSON object counts as success. Its fields are not inspected here.
            return jsonResult;
        }catch(Exception e){
            // fallbackResult is never assigned in this class, so without a caller setting it,
            // failure delivers null.
            return fallbackResult;
        }
    }

    // This is in the UI thread, so we can mess with the UI
    protected void deliverResult(JSONObject result)
    {
    	// Goes to AsyncTask's own onPostExecute and does not loop back into the override.
    	super.onPostExecute(result);
    }

    // This is in the UI thread, so we can mess with the UI
    protected void updateProgress(Void... progress)
    {
        // Not used
    }

    // ---Satisfy Template requirements---

    // < Types of Params,type of progress units,Type of Result >

    @Override
    protected JSONObject doInBackground(String... params)
    {
        /**
         * 받은 인자로 데이터를 서버로 부터 리턴해와야 한다.
         */
        // Params comes from the execute() call
        return sendNotify(params);
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        // Runs on the UI thread only, and is skipped after cancel(), when onCancelled runs
        // instead.
        deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        // Reached only through publishProgress, which this class never calls.
        updateProgress(progress);
    }

    // --Optional--

    @Override
    protected void onPreExecute()
    {
        // Possible Setup
    }

}
