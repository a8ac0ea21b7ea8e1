package kr.co.galnetra.cartoonmaker.request;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Fetches the undersketch list from the server and delivers the parsed JSON object on the UI
 * thread.
 */
public class UnderSketchListTask extends AsyncTask<String, Void, JSONObject>{
	
	/**
	 * 
	 * 언더스케치 리스트를 서버로부터 받아온다.
	 */
	
    private final String TAG = UnderSketchListTask.class.getSimpleName();
    Activity activity;

    String status = null;

    /**
     * 요청 실패시 반환하는 json 이다.
     */
    JSONObject fallbackResult;
    
    public UnderSketchListTask(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * The params from execute() are never read, and the post carries no body. Every call sends the
     * same request.
     */
    protected JSONObject fetchUndersketchList(String... params)
    {
        try
        {
            // Create a new HttpClient and Post Header
            HttpClient httpClient = new DefaultHttpClient();
            // URI를 작성하고.. url데이터가 필요하다.
            HttpPost httpPost = new HttpPost(StringUtil.getString(activity, R.string.request_undersketch_list_url));
           
            // Get the server response  
            HttpResponse response = httpClient.execute(httpPost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
           
            // In most cases, that this is json type
            String line = "";
            StringBuffer sb = new StringBuffer("");

            String sep = System.getProperty("line.separator");
            // readLine drops line endings and the separator puts them back. JSON parsing treats
            // them as whitespace.
            while((line = reader.readLine()) != null)
                sb.append(line + sep);

            reader.close();
            String result = sb.toString();
            Logger.debugTagged(TAG, "result : " + result);
            // An HTML error page, an empty body or a JSON array throws here instead of returning.
            JSONObject jsonResult = new JSONObject(result);
            return jsonResult;
        }catch(Exception e){
            // fallbackResult is never set in this class. Unless a caller assigns it, a failure
            // delivers null.
            return fallbackResult;
        }
    }

    // This is in the UI thread, so we can mess with the UI
    protected void deliverResult(JSONObject jsonResult)
    {
        // Calls AsyncTask's onPostExecute, not this class's override, which would call
        // deliverResult again.
        super.onPostExecute(jsonResult);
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
        // Params comes from the execute() call
        return fetchUndersketchList(params);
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
