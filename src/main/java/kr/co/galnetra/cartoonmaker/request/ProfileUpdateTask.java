/*
 * Posts a member-info update to the configured update URL on a background thread and passes the
 * parsed JSON reply to the UI thread. doInBackground hands the execute() arguments to
 * updateMemberInfo, which builds a UTF-8 form, reads the whole response body into one string and
 * parses it. Any exception in that path returns fallbackResult instead.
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

public class ProfileUpdateTask extends AsyncTask<String, Void, JSONObject>
{
    private static final String TAG = ProfileUpdateTask.class.getSimpleName();
    Activity activity;

    String status = null;

    /**
     * Nothing in this class assigns it, so on failure the result is null unless code in the same
     * package sets it first.
     */
    JSONObject fallbackResult;
    
    public ProfileUpdateTask(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Expects params in the order mbIdx, mbInfoData, targetType; with fewer than three, the index
     * error is caught and fallbackResult is returned.
     */
    protected JSONObject updateMemberInfo(String... params)
    {
        try
        {
        	String mbIdx = params[0];
        	String mbInfoData= params[1];
        	String targetType = params[2];
        	
            // Create a new HttpClient and Post Header
            HttpClient httpClient = new DefaultHttpClient();
            
            UrlEncodedFormEntity requestEntity = null;
            
            // 들어갈 요소들
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("requestType", "member"));
            params1.add(new BasicNameValuePair("targetType", targetType));
            params1.add(new BasicNameValuePair("mbIdx", mbIdx));
            params1.add(new BasicNameValuePair("mbInfoData", mbInfoData));
            
            // 요청을 담아줄 컴포넌트
            requestEntity = new UrlEncodedFormEntity(params1, "utf-8");
            
            HttpPost httpPost = new HttpPost(StringUtil.getString(activity, R.string.request_member_info_update_url));
            httpPost.setEntity(requestEntity);
           
            // Get the server response  
            HttpResponse response = httpClient.execute(httpPost);
            // No charset is given, so the body is decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
           
            // In most cases, that this is json type
            String line = "";
            StringBuffer sb = new StringBuffer("");

            String sep = System.getProperty("line.separator");
            // Rejoins the lines with the system line separator, so the original line endings are
            // replaced.
            while((line = reader.readLine()) != null)
                sb.append(line + sep);

            reader.close();
            String result = sb.toString();
            Logger.debugTagged(TAG, "result : " + result);
            // Throws JSONException if the body is not a JSON object, such as an HTML error page,
            // which the catch below turns into fallbackResult.
            JSONObject jsonResult = new JSONObject(result);
            return jsonResult;
        }catch(Exception e){
            return fallbackResult;
        }
    }

    protected void deliverResult(JSONObject result)
    {
    	// Calls AsyncTask's own onPostExecute, not this class's override, which would call
    	// deliverResult again and recurse without end.
    	super.onPostExecute(result);
    }

    protected void updateProgress(Void... progress)
    {
        // Not used
    }

    // ---Satisfy Template requirements---

    // < Types of Params,Type of progress units,Type of Result>

    @Override
    protected JSONObject doInBackground(String... params)
    {
        // Params comes from the execute() call
        return updateMemberInfo(params);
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

    @Override
    protected void onPreExecute()
    {
        // Possible Setup
    }

}
