/*
 * Reads the shared response header into a fresh ApiResponse and, when a key is given, attaches the
 * JSON array stored under that key. Each parse call replaces the previous result, and getResult
 * returns null until parse has run.
 */
package kr.co.galnetra.cartoonmaker.parser;

import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonBeanParser implements KeyedParser<Object> {
	
	private ApiResponse mCommonBean;

	@Override
	public Object getResult() {
		
		return mCommonBean;
	}

	@Override
	public void parse(JSONObject jsonObject, String strKey) {
		
		mCommonBean = new ApiResponse();
		
		try {
			
			String strResNum = jsonObject.getString("res_num");
			String strResResult = jsonObject.getString("res_result");
			String strResMessage = jsonObject.getString("res_message");
			String strResDatetime = jsonObject.getString("res_datetime");
			String strResTotalCount = jsonObject.getString("res_total_count");
			
			mCommonBean.setResNum(strResNum);
			mCommonBean.setResResult(strResResult);
			mCommonBean.setResMessage(strResMessage);
			mCommonBean.setResDatetime(strResDatetime);
			mCommonBean.setResTotalCount(strResTotalCount);
			
			if(!StringUtil.isEmptyString(strKey)) {
				
				// If the header is complete but this array is missing, the header fields stay set
				// and only the array is absent.
				JSONArray resArray = jsonObject.getJSONArray(strKey);
				
				mCommonBean.setResArray(resArray);
			}

		} catch (JSONException e) {

			// Unlike the item parsers, the ApiResponse is still returned after a failure; if a
			// header key is missing, none of its fields are set.
			e.printStackTrace();
		}
	}

}
