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
 * Registers the member's email, phone model, app version and Android version with the server.
 * Delivers the JSON reply on the UI thread. Its log lines appear under the tag "RequestLoginTask",
 * not the class name.
 */
public class LoginTask extends AsyncTask<String, Void, JSONObject>{
	
	/**
	 * 웹서버 웹페이지 내의 스트링을 받아온후 JSON 형식으로 변환해준다.
	 * 
	 * 응답 실패시에는 fallbackResult가 반환되며 초기화는 불필요
	 */
	
    private final String TAG = "RequestLoginTask";
    Activity activity;

    String status = null;

    /**
     * 요청 실패시 반환하는 json 이다.
     */
    JSONObject fallbackResult;
    
    public LoginTask(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Needs all four params in order: email, phoneModel, localVersion, phoneAndroidVersion. A
     * missing one throws on the index lookup and returns fallbackResult.
     */
    protected JSONObject sendLogin(String... params)
    {
        try
        {
        	String email = params[0];
        	String phoneModel = params[1];
        	String localVersion = params[2];
        	String phoneAndroidVersion = params[3];
        	
        	// These values, including the email address, are written to the log before the request
        	// is sent.
        	Logger.debugTagged(TAG, "email : " + email);
        	Logger.debugTagged(TAG, "phoneModel : " + phoneModel);
        	Logger.debugTagged(TAG, "localVersion : " + localVersion);
        	Logger.debugTagged(TAG, "phoneAndroidVersion : " + phoneAndroidVersion);
        	

            // Create a new HttpClient and Post Header
            HttpClient httpClient = new DefaultHttpClient();
            
            UrlEncodedFormEntity requestEntity = null;
            
            // 들어갈 요소들
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The form field names are what the server reads. Renaming any of them changes the
            // request the server sees.
            nameValuePairs.add(new BasicNameValuePair("requestType", "member"));
            
            // 회원 이메일
            nameValuePairs.add(new BasicNameValuePair("mbEmail", email));
            
            // 회원폰모델
            nameValuePairs.add(new BasicNameValuePair("mbPhoneModel", phoneModel));
            
            //회원버젼
            nameValuePairs.add(new BasicNameValuePair("mbVersion", localVersion));

            // 회원폰안드로이드 버전
            nameValuePairs.add(new BasicNameValuePair("mbPhoneSoftVersion", phoneAndroidVersion));
            
            // 요청을 담아줄 컴포넌트
            requestEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
            
            // The body is form-encoded as UTF-8 and goes to request_insert_url.
            HttpPost httpPost = new HttpPost(StringUtil.getString(activity, R.string.request_insert_url));
            httpPost.setEntity(requestEntity);
           
            // Get the server response  
            HttpResponse response = httpClient.execute(httpPost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
           
            // In most cases, that this is json type
            String line = "";
            StringBuffer sb = new StringBuffer("");

            String sep = System.getProperty("line.separator");
            // Line endings are put back between lines. They are only whitespace to the JSON
            // parser.
            while((line = reader.readLine()) != null)
                sb.append(line + sep);

            reader.close();
            String result = sb.toString();
            Logger.debugTagged(TAG, "result : " + result);
            // A body that is not one JSON object throws here and returns fallbackResult.
            JSONObject jsonResult = new JSONObject(result);
            return jsonResult;
        }catch(Exception e){
            // This class never assigns fallbackResult. Unless a caller sets it, a failure delivers
            // null.
            return fallbackResult;
        }
    }

    // This is in the UI thread, so we can mess with the UI
    protected void deliverResult(JSONObject result)
    {
    	// Reaches AsyncTask's own onPostExecute, so there is no loop through the override.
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
        return sendLogin(params);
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
