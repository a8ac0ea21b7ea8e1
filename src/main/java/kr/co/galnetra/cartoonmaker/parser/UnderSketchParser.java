/*
 * Converts a JSON array of sketch records into UnderSketchBeanS objects, one bean per element in
 * array order. parseList walks the array and hands each element to parse. parse reads eleven
 * string fields, turns the sketch index, member index and both counters into ints through
 * StringUtil.parseIntSafe, and copies the rest as text.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.UnderSketchBeanS;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnderSketchParser {
	public ArrayList<UnderSketchBeanS> parseList(JSONArray object){
		UnderSketchBeanS obj = null;
		int cnt =0;
		try{
			// A null array throws here, and the empty catch leaves cnt at 0, so the caller gets an
			// empty list instead of an exception.
			cnt = object.length();
		}catch(Exception e){
			
		}
		ArrayList<UnderSketchBeanS> list = new ArrayList<UnderSketchBeanS>();
		for(int i=0;i<cnt;i++){
			try{
				// Each element must be a JSON object. When parse returns null, the null is still
				// added, so the list keeps one entry per element and callers must check each
				// entry.
				obj = parse((JSONObject)object.get(i));
				list.add(obj);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return list;
	}


	public UnderSketchBeanS parse(JSONObject obj){
		UnderSketchBeanS bean = new UnderSketchBeanS();
		try {
			String res_undersketch_idx = obj.getString("res_undersketch_idx");
			String res_mb_idx = obj.getString("res_mb_idx");
			String res_mb_name = obj.getString("res_mb_name");
			String res_mb_profile = obj.getString("res_mb_profile");
			String res_mb_profile_path = obj.getString("res_mb_profile_path");
			String res_undersketch_title = obj.getString("res_undersketch_title");
			String res_undersketch_path = obj.getString("res_undersketch_path");
			String res_undersketch_like_cnt = obj.getString("res_undersketch_like_cnt");
			String res_undersketch_down_cnt = obj.getString("res_undersketch_down_cnt");
			String res_undersketch_viewtype = obj.getString("res_undersketch_viewtype");
			String res_reg_date = obj.getString("res_reg_date");

			bean.setUndersketchIdx(StringUtil.parseIntSafe(res_undersketch_idx));
			bean.setMbIdx(StringUtil.parseIntSafe(res_mb_idx));
			bean.setMbName(res_mb_name);
			bean.setMbProfile(res_mb_profile);
			bean.setMbProfilePath(res_mb_profile_path);
			bean.setUndersketchTitle(res_undersketch_title);
			bean.setUndersketchPath(res_undersketch_path);
			bean.setUndersketchLikeCnt(StringUtil.parseIntSafe(res_undersketch_like_cnt));
			bean.setUndersketchDownCnt(StringUtil.parseIntSafe(res_undersketch_down_cnt));
			bean.setUndersketchViewtype(res_undersketch_viewtype);
			bean.setRegDate(res_reg_date);
		} catch (JSONException e) {
			// One missing key discards the whole record, including the fields already read.
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}


}
