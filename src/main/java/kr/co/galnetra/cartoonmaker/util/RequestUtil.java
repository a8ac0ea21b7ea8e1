package kr.co.galnetra.cartoonmaker.util;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.cartoonmaker.R;

/**
 * Small fire-and-forget requests to the server: the member's app version, the daily heart,
 * an under-sketch download hit and the push registration id.
 */
public class RequestUtil {

	private static final String TAG = RequestUtil.class.getSimpleName();

	/** Blocking; call it from a worker thread. */
	public static JSONObject sendVersion(Context context, String mbIdx, String version) {
		return post(StringUtil.getString(context, R.string.request_version_url),
				"member", "mbIdx", mbIdx, "mbVersion", version);
	}

	/** Blocking; call it from a worker thread. */
	public static JSONObject sendDailyHeart(Context context, String mbIdx) {
		return post(StringUtil.getString(context, R.string.request_daily_heart_url),
				"member", "mbIdx", mbIdx);
	}

	/**
	 * Returns at once; the reply and any failure are only logged, never reported to the caller.
	 */
	public static void sendUnderSketchDownloadHit(Context context, String mbIdx, String undersketchIdx) {
		postInBackground(StringUtil.getString(context, R.string.request_undersketch_download_url),
				"cartoon", "mbIdx", mbIdx, "undersketchIdx", undersketchIdx);
	}

	/**
	 * The same fire-and-forget post as the download hit. Note the order: memberNum goes out as
	 * ml_num before regId.
	 */
	public static void registerGcm(Context context, String regId, String memberNum) {
		postInBackground(StringUtil.getString(context, R.string.request_gcm_register),
				"gcm", "ml_num", memberNum, "gcm_id", regId);
	}

	/** The same as post, on a thread of its own, for callers on the UI thread. */
	private static void postInBackground(final String url, final String requestType, final String... namesAndValues) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(url, requestType, namesAndValues);
			}
		}).start();
	}

	/**
	 * Posts requestType and the name/value pairs as a UTF-8 form; the reply's JSON object, or
	 * null when the request or the reply fails.
	 */
	private static JSONObject post(String url, String requestType, String... namesAndValues) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("requestType", requestType));
			// A trailing name with no value is dropped, since the loop needs both i and i + 1 in
			// the array: ("a", "1", "b") sends only a=1 besides requestType.
			for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
				pairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
			}
			HttpPost httpPost = new HttpPost(url);
			// The form is encoded as UTF-8 and the reply is read as UTF-8, so non-ASCII names and
			// titles reach the server intact.
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
			HttpResponse response = new DefaultHttpClient().execute(httpPost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Logger.debugTagged(TAG, url + " : " + result);
			return new JSONObject(result);
		} catch (Exception e) {
			Logger.debugTagged(TAG, url + " failed : " + e);
			return null;
		}
	}
}
