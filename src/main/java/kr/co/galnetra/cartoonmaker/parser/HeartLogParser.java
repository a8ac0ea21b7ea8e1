/*
 * Converts heart log entries into HeartLog beans. parseHeartLogList keeps array order and
 * delegates each element to parseHeartLog. parseHeartLog reads nine keys, turns the log index,
 * member index, heart count and total page count into int through StringUtil.parseIntSafe, and
 * keeps the type, code id, code value, description and date as strings.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.HeartLog;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartLogParser {

	public ArrayList<HeartLog> parseHeartLogList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// A null array is caught here and treated as having no elements.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		ArrayList<HeartLog> mList = new ArrayList<HeartLog>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parseHeartLog((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}

	public HeartLog parseHeartLog(JSONObject jsonObject) {

		HeartLog mString = new HeartLog();

		try {
			
			// If any of the nine keys is missing, the method returns null and the list method
			// still adds it, so two entries with one incomplete give a list of two with one null.
			String strLogHeartIdx = jsonObject.getString("res_log_heart_idx");
			String strMbIdx = jsonObject.getString("res_mb_idx");
			String strHeartPmType = jsonObject.getString("res_heart_pm_type");
			String strHeartCnt = jsonObject.getString("res_heart_cnt");
			String strCodeId = jsonObject.getString("res_code_id");
			String strCodeValue = jsonObject.getString("res_code_value");
			String strLogDesc = jsonObject.getString("res_log_desc");
			String strRegDate = jsonObject.getString("res_reg_date");
			String strTotalPageCnt = jsonObject.getString("res_total_page_cnt");

			mString.setLogHeartIdx(StringUtil.parseIntSafe(strLogHeartIdx));
			mString.setMbIdx(StringUtil.parseIntSafe(strMbIdx));
			mString.setHeartPmType(strHeartPmType);
			mString.setHeartCnt(StringUtil.parseIntSafe(strHeartCnt));
			mString.setCodeId(strCodeId);
			mString.setCodeValue(strCodeValue);
			mString.setLogDesc(strLogDesc);
			mString.setRegDate(strRegDate);
			mString.setTotalPageCnt(StringUtil.parseIntSafe(strTotalPageCnt));
			
		} catch (JSONException e) {

			e.printStackTrace();
			mString = null;
		}

		return mString;
	}
}
