/*
 * Turns a JSON array of background records into BgBeanS beans. parseBgList walks the array in
 * order and hands each element to parseBg. parseBg reads eleven keys, converts the index, member
 * index, like, download and total page counts to int through StringUtil.parseIntSafe, and keeps
 * names, paths, view type and date as strings.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.BgBeanS;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgBeanParser {
	
	public ArrayList<BgBeanS> parseBgList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// A null array makes length() throw, and the catch leaves jsonLength at 0, so the
			// method returns an empty list instead of failing.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		ArrayList<BgBeanS> mList = new ArrayList<BgBeanS>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				// parseBg catches its own JSONException and returns null, so a bad record still
				// fills a slot: three records with the middle one lacking res_bg_path give a list
				// of size 3 with null at index 1.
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
			
			// Every key is read before the first setter, so a missing key never leaves a
			// half-filled bean behind.
			String strBgIdx = jsonObject.getString("res_bg_idx");
			String strMbIdx = jsonObject.getString("res_mb_idx");
			String strMbName = jsonObject.getString("res_mb_name");
			String strMbProfile = jsonObject.getString("res_mb_profile");
			String strMbProfilePath = jsonObject.getString("res_mb_profile_path");
			String strBgPath = jsonObject.getString("res_bg_path");
			String strBgLikeCnt = jsonObject.getString("res_bg_like_cnt");
			String strBgDownCnt = jsonObject.getString("res_bg_down_cnt");
			String strBgViewtype = jsonObject.getString("res_bg_viewtype");
			String strRegDate = jsonObject.getString("res_reg_date");
			String strTotalPageCnt = jsonObject.getString("res_total_page_cnt");
			
			mString.setBgIdx(StringUtil.parseIntSafe(strBgIdx));
			mString.setMbIdx(StringUtil.parseIntSafe(strMbIdx));
			mString.setMbName(strMbName);
			mString.setMbProfile(strMbProfile);
			mString.setMbProfilePath(strMbProfilePath);
			mString.setBgPath(strBgPath);
			mString.setBgLikeCnt(StringUtil.parseIntSafe(strBgLikeCnt));
			mString.setBgDownCnt(StringUtil.parseIntSafe(strBgDownCnt));
			mString.setBgViewtype(strBgViewtype);
			mString.setRegDate(strRegDate);
			mString.setTotalPageCnt(StringUtil.parseIntSafe(strTotalPageCnt));

		} catch (JSONException e) {

			e.printStackTrace();
			mString = null;
		}

		return mString;
	}	

}
