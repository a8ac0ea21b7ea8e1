/*
 * Reads a member's name, profile file, profile path and heart value into a MemberProfile, all as
 * strings. parseFirstMember looks only at the first array element and ignores the rest.
 */
package kr.co.galnetra.cartoonmaker.parser;

import kr.co.galnetra.cartoonmaker.model.MemberProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberParser {
	
	public MemberProfile parseFirstMember(JSONArray jsonArray) {
		
		MemberProfile memberProfile;
		
		try {

			// An empty array makes get(0) throw JSONException, so the result is null; a first
			// element missing any of the four keys also gives null.
			memberProfile = parseMember((JSONObject) jsonArray.get(0));

		} catch (JSONException e) {

			e.printStackTrace();
			memberProfile = null;
		}
		
		return memberProfile;
	}

	public MemberProfile parseMember(JSONObject jsonObject) {

		MemberProfile memberProfile = new MemberProfile();

		try {

			String strMbName = jsonObject.getString("res_mb_name");
			String strMbProfile = jsonObject.getString("res_mb_profile");
			String strMbProfilePath = jsonObject.getString("res_mb_profile_path");
			String strMbHeart = jsonObject.getString("res_mb_heart");

			memberProfile.setMbName(strMbName);
			memberProfile.setMbProfile(strMbProfile);
			memberProfile.setMbProfilePath(strMbProfilePath);
			memberProfile.setMbHeart(strMbHeart);
					
		} catch (JSONException e) {

			e.printStackTrace();
			memberProfile = null;
		}

		return memberProfile;
	}

}
