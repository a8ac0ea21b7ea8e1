package kr.co.galnetra.cartoonmaker.request;

import android.app.Activity;
import android.os.AsyncTask;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Reads the version text from the app's Play Store page. Gives null when the page cannot be
 * fetched or the marker is not found.
 */
public class VersionCheckTask extends AsyncTask<String, Void, String>{
	
	/**
	 * 구글 마켓의 앱 페이지에서 현재 등록된 버전 문자열을 가져온다.
	 * 가져오지 못하면 null 을 반환한다.
	 */
	
    private final String TAG = VersionCheckTask.class.getSimpleName();
    Activity activity;

    public VersionCheckTask(Activity activity)
    {
        this.activity = activity;
    }

    protected String fetchStoreVersion(String... params)
    {
    	String result = null;
    	
        try
        {
            HttpClient client = new DefaultHttpClient();
            // URI를 작성하고.. url데이터가 필요하다.
            HttpPost httpPost = new HttpPost(StringUtil.getString(activity, R.string.store_page_url));
            HttpResponse response = client.execute(httpPost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            String line = "";
            StringBuffer sb = new StringBuffer("");

            String sep = System.getProperty("line.separator");
            while((line = reader.readLine()) != null)
                sb.append(line + sep);

            reader.close();
            String source = sb.toString();
            
            /**
             * 구글마켓 URI를 통해서 가져왔고 
             */
            
            boolean versionKeyMissing = source.indexOf(VERSION_KEY) == -1;
            if(!versionKeyMissing)
            {
            	int versionCheckIndex = source.indexOf(VERSION_KEY) + VERSION_KEY.length();
            	// Takes a 100-character window after the marker and cuts it at the first "<". For
            	// example, " 1.4.2 </div>..." becomes "1.4.2". If fewer than 100 characters follow
            	// the marker, or the window holds no "<", this throws and result stays null.
            	result = source.substring(versionCheckIndex, versionCheckIndex + 100);
            	result = result.substring(0, result.indexOf("<")).trim();
            }
        }catch(Exception e){
        }
        
        return result;
    }

    // This is in the UI thread, so we can mess with the UI
    protected void deliverResult(String result)
    {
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
    protected String doInBackground(String... params)
    {
        // Params comes from the execute() call
        return fetchStoreVersion(params);
    }

    @Override
    protected void onPostExecute(String resultCode)
    {
        deliverResult(resultCode);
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
	/**
	 * Field initializers run at construction wherever they appear, so the marker is set before
	 * doInBackground reads it.
	 */
	private String VERSION_KEY = "softwareVersion\">";
	

}
