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
 * Posts a member index and a cartoon index to the comment-list URL and hands the parsed JSON
 * object to onPostExecute on the UI thread.
 */
public class HttpRequestTask extends AsyncTask<String, Void, JSONObject>{
	
	/**
	 * 웹서버 웹페이지 내의 스트링을 받아온후 JSON 형식으로 변환해준다.
	 * 
	 * 응답 실패시에는 fallbackResult가 반환되며 초기화는 불필요
	 */
	
    private final String TAG = HttpRequestTask.class.getSimpleName();
    /**
     * Used only to look up the request URL in string resources.
     */
    Activity activity;

    String status = null;

    /**
     * 요청 실패시 반환하는 json 이다.
     */
    JSONObject fallbackResult;
    
    public HttpRequestTask(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Expects params[0] = mbIdx and params[1] = cartoonIdx. With fewer values the index lookup
     * throws, and the catch returns fallbackResult.
     */
    protected JSONObject fetchComments(String... params)
    {
        try
        {
        	String mbIdx = params[0];
        	String cartoonIdx = params[1];
        	
        	Logger.debugTagged(TAG, "mbIdx : " + mbIdx);
        	Logger.debugTagged(TAG, "cartoonIdx : " + cartoonIdx);

            // Create a new HttpClient and Post Header
            HttpClient httpClient = new DefaultHttpClient();
            
            UrlEncodedFormEntity requestEntity = null;
            
            // 들어갈 요소들
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("requestType", "cartoon"));
            params1.add(new BasicNameValuePair("mbIdx", mbIdx));
            params1.add(new BasicNameValuePair("cartoonIdx", cartoonIdx));
            
            // 요청을 담아줄 컴포넌트
            requestEntity = new UrlEncodedFormEntity(params1, "utf-8");
            
            HttpPost httpPost = new HttpPost(StringUtil.getString(activity, R.string.request_comment_list_url));
            httpPost.setEntity(requestEntity);
           
            // Get the server response  
            HttpResponse response = httpClient.execute(httpPost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
           
            // In most cases, that this is json type
            String line = "";
            StringBuffer sb = new StringBuffer("");

            String sep = System.getProperty("line.separator");
            // readLine drops line endings, so the separator is added back. JSON parsing treats it
            // as whitespace.
            while((line = reader.readLine()) != null)
                sb.append(line + sep);

            reader.close();
            String result = sb.toString();
            Logger.debugTagged(TAG, "result : " + result);
            // A body that is not one JSON object, such as an HTML error page or an array, throws
            // here and ends in fallbackResult.
            JSONObject jsonResult = new JSONObject(result);
            return jsonResult;
        }catch(Exception e){
            // Nothing in this class assigns fallbackResult. Unless a caller sets it, a failure
            // delivers null.
            return fallbackResult;
        }
    }

    // This is in the UI thread, so we can mess with the UI
    protected void deliverResult(JSONObject result)
    {
    	// Calling super reaches AsyncTask's own onPostExecute, not the override above, so this
    	// does not loop back into deliverResult.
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
        return fetchComments(params);
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        updateProgress(progress);
    }

    // --Optional--

    @Override
    protected void onPreExecute()
    {
        // Possible Setup
    }

}
