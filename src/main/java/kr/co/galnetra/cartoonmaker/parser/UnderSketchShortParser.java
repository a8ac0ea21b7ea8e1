/*
 * Does the same element-by-element conversion as the full sketch parser, but for a shorter record
 * with no member name or profile fields, so those bean properties stay unset. parseList feeds each
 * array element to parse. parse reads eight strings and converts the sketch index, member index
 * and both counters with StringUtil.parseIntSafe.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.UnderSketchBeanS;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnderSketchShortParser {
	public ArrayList<UnderSketchBeanS> parseList(JSONArray object){
		UnderSketchBeanS obj = null;
		int cnt =0;
		try{
			// A null array lands in the empty catch and yields an empty list.
			cnt = object.length();
		}catch(Exception e){
			
		}
		ArrayList<UnderSketchBeanS> list = new ArrayList<UnderSketchBeanS>();
		for(int i=0;i<cnt;i++){
			try{
				obj = parse((JSONObject)object.get(i));
				// A record missing any of the eight keys comes back from parse as null and is
				// still added as a null entry.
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
			String res_undersketch_title = obj.getString("res_undersketch_title");
			String res_undersketch_path = obj.getString("res_undersketch_path");
			String res_undersketch_like_cnt = obj.getString("res_undersketch_like_cnt");
			String res_undersketch_down_cnt = obj.getString("res_undersketch_down_cnt");
			String res_undersketch_viewtype = obj.getString("res_undersketch_viewtype");
			String res_reg_date = obj.getString("res_reg_date");

			bean.setUndersketchIdx(StringUtil.parseIntSafe(res_undersketch_idx));
			bean.setMbIdx(StringUtil.parseIntSafe(res_mb_idx));
			bean.setUndersketchTitle(res_undersketch_title);
			bean.setUndersketchPath(res_undersketch_path);
			bean.setUndersketchLikeCnt(StringUtil.parseIntSafe(res_undersketch_like_cnt));
			bean.setUndersketchDownCnt(StringUtil.parseIntSafe(res_undersketch_down_cnt));
			bean.setUndersketchViewtype(res_undersketch_viewtype);
			bean.setRegDate(res_reg_date);
		} catch (JSONException e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}


}
