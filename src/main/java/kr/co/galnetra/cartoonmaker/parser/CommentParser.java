/*
 * Maps comment records to CommentBeanS beans, one per array element, in order. parseComment reads
 * the author index, name, profile file and path, message and date. Only the author index is
 * converted to int, through StringUtil.parseIntSafe.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.CommentBeanS;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser {
	
	public ArrayList<CommentBeanS> parseCommentList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// A null array is caught here and yields an empty list.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		ArrayList<CommentBeanS> mList = new ArrayList<CommentBeanS>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parseComment((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}
	
	public CommentBeanS parseComment(JSONObject jsonObject) {

		CommentBeanS mString = new CommentBeanS();

		try {
			
			// res_reg_date becomes the comment date. If any of the six keys is absent, the bean is
			// dropped and null is added to the list.
			String strMbIdx = jsonObject.getString("res_mb_idx");
			String strMbName = jsonObject.getString("res_mb_name");
			String strMbProfile = jsonObject.getString("res_mb_profile");
			String strMbProfilePath = jsonObject.getString("res_mb_profile_path");
			String strCommMsg = jsonObject.getString("res_comm_msg");
			String strCommDate = jsonObject.getString("res_reg_date");
			
			mString.setMbIdx(StringUtil.parseIntSafe(strMbIdx));
			mString.setMbName(strMbName);
			mString.setMbProfile(strMbProfile);
			mString.setMbProfilePath(strMbProfilePath);
			mString.setCommMsg(strCommMsg);
			mString.setCommDate(strCommDate);

		} catch (JSONException e) {

			e.printStackTrace();
			mString = null;
		}

		return mString;
	}

}
