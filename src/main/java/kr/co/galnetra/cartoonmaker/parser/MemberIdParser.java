/*
 * Extracts member indexes from a JSON array into MemberInfo beans, one per element, in order.
 * Unlike the other parsers, the index stays a string and is not converted to int.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.cartoonmaker.model.MemberInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberIdParser {

	public List<MemberInfo> parseMemberIdList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// A null array is swallowed here, and the method returns an empty list.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		List<MemberInfo> mList = new ArrayList<MemberInfo>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parseMemberId((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}

	public MemberInfo parseMemberId(JSONObject jsonObject) {

		MemberInfo memberInfo = new MemberInfo();

		try {

			// Without res_mb_idx, the element becomes null in the list.
			String strMbIdx = jsonObject.getString("res_mb_idx");

			memberInfo.setMbIdx(strMbIdx);
					
		} catch (JSONException e) {

			e.printStackTrace();
			memberInfo = null;
		}

		return memberInfo;
	}

}
