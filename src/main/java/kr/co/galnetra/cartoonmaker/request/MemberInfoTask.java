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
 * Fetches a member's information by member index and delivers the parsed JSON object on the UI
 * thread.
 */
public class MemberInfoTask extends AsyncTask<String, Void, JSONObject>{
	
	/**
	 * 서버의 웹페이지에 post 로 요청하고, 결과를 JSONObject 로 얻어온다.
	 * 
	 * 웹서버 웹페이지 내의 스트링을 받아온후 JSON 형식으로 변환해준다.
	 * 
	 * 응답 실패시에는 fallbackResult가 반환되며 초기화는 불필요
	 */
	
    private final String TAG = MemberInfoTask.class.getSimpleName();
    /**
     * Held until the task ends and used off the UI thread to read request_member_info_url.
     */
    Activity activity;

    String status = null;

    /**
     * 요청 실패시 반환하는 json 이다.
     */
    JSONObject fallbackResult;
    
    public MemberInfoTask(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * 
     * 회원 정보를 가져오는 역할이다.
     * 
     */
    protected JSONObject fetchMemberInfo(String... params)
    {
        try
        {
        	// Only params[0] is read, and extra values are ignored. An empty params array throws
        	// here and returns fallbackResult.
        	String mbIdx = params[0];
        	// Logged and posted as given. A null or empty index is not rejected here.
        	Logger.debugTagged(TAG, "mbIdx : " + mbIdx);

            // Create a new HttpClient and Post Header
            HttpClient httpClient = new DefaultHttpClient();
            
            UrlEncodedFormEntity requestEntity = null;
            
            // 들어갈 요소들
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // requestType is member here, not cartoon as in the other request tasks.
            params1.add(new BasicNameValuePair("requestType", "member"));
            params1.add(new BasicNameValuePair("mbIdx", mbIdx));
            
            // 요청을 담아줄 컴포넌트
            requestEntity = new UrlEncodedFormEntity(params1, "utf-8");
            
            // Holds the URL for the member-info lookup, taken from string resources through the
            // activity.
            HttpPost httpPost = new HttpPost(StringUtil.getString(activity, R.string.request_member_info_url));
            // The only form fields are requestType and mbIdx.
            httpPost.setEntity(requestEntity);
           
            // Get the server response  
            HttpResponse response = httpClient.execute(httpPost);
            // The reply is decoded with the platform default charset (UTF-8 on Android). The
            // status code is not checked, so an error status with a JSON object body still
            // succeeds.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
           
            // In most cases, that this is json type
            String line = "";
            StringBuffer sb = new StringBuffer("");

            String sep = System.getProperty("line.separator");
            // readLine strips line endings and the separator restores them. Either way JSON
            // parsing treats them as whitespace.
            while((line = reader.readLine()) != null)
                sb.append(line + sep);

            // Closing the reader also closes the response stream.
            reader.close();
            String result = sb.toString();
            Logger.debugTagged(TAG, "result : " + result);
            // An HTML error page, an empty body or a JSON array throws here instead of returning.
            JSONObject jsonResult = new JSONObject(result);
            // Success means only that the body parsed as a JSON object. Its contents are left to
            // the caller.
            return jsonResult;
        }catch(Exception e){
            // fallbackResult is not set in this class. Unless a caller assigns it, a failure
            // delivers null.
            return fallbackResult;
        }
    }

    // This is in the UI thread, so we can mess with the UI
    protected void deliverResult(JSONObject result)
    {
    	// Calls AsyncTask's onPostExecute, not this class's override, which would re-enter
    	// deliverResult.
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
        return fetchMemberInfo(params);
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
        // Runs on the UI thread, and is not called if the task was cancelled.
        deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(Void... progress)
    {
        // Only reached through publishProgress, which this class never calls.
        updateProgress(progress);
    }

    // --Optional--

    @Override
    protected void onPreExecute()
    {
        // Possible Setup
    }

}
