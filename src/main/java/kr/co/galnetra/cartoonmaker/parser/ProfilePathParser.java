/*
 * Turns a JSON response into a MemberProfile that holds only its res_mb_profile_path. parse yields
 * null when that key is absent, and parseFirst applies parse to index 0, returning null for an
 * empty array.
 */
package kr.co.galnetra.cartoonmaker.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.co.galnetra.cartoonmaker.model.MemberProfile;

public class ProfilePathParser {
	public MemberProfile parseFirst(JSONArray object){
		MemberProfile obj = null;
		try{
			obj = parse((JSONObject)object.get(0));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return obj;
	}

	public MemberProfile parse(JSONObject obj){
		MemberProfile bean = new MemberProfile();
		try {
			String res_mb_profile_path = obj.getString("res_mb_profile_path");
			bean.setMbProfilePath(res_mb_profile_path);
		} catch (JSONException e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}


}
