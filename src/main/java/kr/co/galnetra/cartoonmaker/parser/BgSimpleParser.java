/*
 * Parses background records into BgBeanS beans from eight keys, leaving the profile fields and the
 * total page count unset. parseBgList keeps array order and adds one entry per element, null for
 * any element that lacks a key.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.BgBeanS;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgSimpleParser {
	
	public ArrayList<BgBeanS> parseBgList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// A null array is caught here and treated as empty, which gives a list of size 0.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		ArrayList<BgBeanS> mList = new ArrayList<BgBeanS>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parseBg((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}
	
	public BgBeanS parseBg(JSONObject jsonObject) {

		BgBeanS mString = new BgBeanS();

		try {
			
			// All eight reads finish before the first setter, so any missing key drops the whole
			// bean and returns null.
			String strBgIdx = jsonObject.getString("res_bg_idx");
			String strMbIdx = jsonObject.getString("res_mb_idx");
			String strMbName = jsonObject.getString("res_mb_name");
			String strBgPath = jsonObject.getString("res_bg_path");
			String strBgLikeCnt = jsonObject.getString("res_bg_like_cnt");
			String strBgDownCnt = jsonObject.getString("res_bg_down_cnt");
			String strBgViewtype = jsonObject.getString("res_bg_viewtype");
			String strRegDate = jsonObject.getString("res_reg_date");
			
			mString.setBgIdx(StringUtil.parseIntSafe(strBgIdx));
			mString.setMbIdx(StringUtil.parseIntSafe(strMbIdx));
			mString.setMbName(strMbName);
			mString.setBgPath(strBgPath);
			mString.setBgLikeCnt(StringUtil.parseIntSafe(strBgLikeCnt));
			mString.setBgDownCnt(StringUtil.parseIntSafe(strBgDownCnt));
			mString.setBgViewtype(strBgViewtype);
			mString.setRegDate(strRegDate);

		} catch (JSONException e) {

			e.printStackTrace();
			mString = null;
		}

		return mString;
	}	

}
