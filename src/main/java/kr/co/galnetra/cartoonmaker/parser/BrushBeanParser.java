/*
 * Converts a JSON array of brush records into BrushBeanS beans. parseBrushList visits each element
 * in order and delegates to parseBrush. parseBrush reads eleven keys, turns the brush index,
 * member index, like count and download count into int through StringUtil.parseIntSafe, and stores
 * title, paths, view type and date as strings.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.BrushBeanS;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrushBeanParser {

	public ArrayList<BrushBeanS> parseBrushList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// Any exception from length(), such as one from a null array, leaves the count at 0
			// and the result empty.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		ArrayList<BrushBeanS> mList = new ArrayList<BrushBeanS>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				// Element failures do not shrink the list: with four records and one lacking
				// res_brush_title, the result still has four entries, one of them null.
				mList.add(parseBrush((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}
	
	public BrushBeanS parseBrush(JSONObject jsonObject) {

		BrushBeanS mString = new BrushBeanS();

		try {
			
			// Reads complete before any setter runs, so a missing key makes parseBrush return null
			// rather than a partly set bean.
			String strBrushIdx = jsonObject.getString("res_brush_idx");
			String strMbIdx = jsonObject.getString("res_mb_idx");
			String strMbName = jsonObject.getString("res_mb_name");
			String strMbProfile = jsonObject.getString("res_mb_profile");
			String strMbProfilePath = jsonObject.getString("res_mb_profile_path");
			String strBrushTitle = jsonObject.getString("res_brush_title");
			String strBrushPath = jsonObject.getString("res_brush_path");
			String strBrushLikeCnt = jsonObject.getString("res_brush_like_cnt");
			String strBrushDownCnt = jsonObject.getString("res_brush_down_cnt");
			String strBrushViewtype = jsonObject.getString("res_brush_viewtype");
			String strRegDate = jsonObject.getString("res_reg_date");
			
			mString.setBrushIdx(StringUtil.parseIntSafe(strBrushIdx));
			mString.setMbIdx(StringUtil.parseIntSafe(strMbIdx));
			mString.setMbName(strMbName);
			mString.setMbProfile(strMbProfile);
			mString.setMbProfilePath(strMbProfilePath);
			mString.setBrushTitle(strBrushTitle);
			mString.setBrushPath(strBrushPath);
			mString.setBrushLikeCnt(StringUtil.parseIntSafe(strBrushLikeCnt));
			mString.setBrushDownCnt(StringUtil.parseIntSafe(strBrushDownCnt));
			mString.setBrushViewtype(strBrushViewtype);
			mString.setRegDate(strRegDate);

		} catch (JSONException e) {

			e.printStackTrace();
			mString = null;
		}

		return mString;
	}
}
