package kr.co.galnetra.cartoonmaker.util;

import android.app.Activity;

import org.json.JSONObject;

import java.util.concurrent.ExecutionException;

import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.request.JsonFetchTask;

/**
 * Loads one of the server's lists into the common reply model.
 */
public class ModelLoader {

	/**
	 * Posts to the URL off the UI thread (JsonFetchTask) and waits for the reply, then reads its
	 * result and the array under arrayKey. Without a reply the model is empty (no result code).
	 */
	public static ApiResponse fetchCommonModel(Activity activity, String url, String arrayKey) {
		JSONObject reply = null;
		try {
			// get() blocks the calling thread until the task finishes. Interruption and task
			// failure both leave reply null.
			reply = new JsonFetchTask().execute(url).get();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		}
		if (reply == null) {
			// An empty model, which callers tell apart from a real reply by its missing result
			// code.
			return new ApiResponse();
		}
		ResultParser<?> parser = new ParserFactory().createParser("common", arrayKey);
		parser.parse(reply);
		return (ApiResponse) parser.getResult();
	}
}
