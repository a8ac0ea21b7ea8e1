/*
 * Reads per-cartoon heart records into CartoonHeart beans, keeping both the cartoon index and the
 * heart value as raw strings with no numeric conversion. parseCartoonHeartList adds one entry per
 * array element, null where a key is missing.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.cartoonmaker.model.CartoonHeart;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonHeartParser {

	public List<CartoonHeart> parseCartoonHeartList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// A null array is swallowed here, so the method returns an empty list.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		List<CartoonHeart> mList = new ArrayList<CartoonHeart>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parseCartoonHeart((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}

	public CartoonHeart parseCartoonHeart(JSONObject jsonObject) {

		CartoonHeart mString = new CartoonHeart();

		try {
			
			String strCartoonIdx = jsonObject.getString("res_cartoon_idx");
			String strMbHeart = jsonObject.getString("res_mb_heart");

			mString.setCartoonIdx(strCartoonIdx);
			mString.setMbHeart(strMbHeart);
			
		} catch (JSONException e) {

			e.printStackTrace();
			mString = null;
		}

		return mString;
	}
}
