/*
 * Parses records into MainAdBeanS objects through a seven-argument constructor, keeping every
 * field as a string, including the index and order. parseMainAdList adds one entry per array
 * element, null for incomplete ones.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.MainAdBeanS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAdParser {

	public ArrayList<MainAdBeanS> parseMainAdList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// A null array yields an empty list through this catch.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		ArrayList<MainAdBeanS> mList = new ArrayList<MainAdBeanS>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parseMainAd((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}
	
	public MainAdBeanS parseMainAd(JSONObject jsonObject) {

		MainAdBeanS beanS;

		try {
			
			String strMaIdx = jsonObject.getString("res_ma_idx");
			String strMaTitle = jsonObject.getString("res_ma_title");
			String strMaMsg = jsonObject.getString("res_ma_msg");
			String strMaPath = jsonObject.getString("res_ma_path");
			String strMaLinkType = jsonObject.getString("res_ma_link_type");
			String strMaLink = jsonObject.getString("res_ma_link");
			String strMaOrderby = jsonObject.getString("res_ma_orderby");
			
			// The argument order must match the constructor: index, title, message, path, link
			// type, link, order. The bean is built only after all seven reads succeed.
			beanS = new MainAdBeanS(strMaIdx, strMaTitle, strMaMsg, strMaPath, strMaLinkType, strMaLink, strMaOrderby);

		} catch (JSONException e) {

			e.printStackTrace();
			beanS = null;
		}

		return beanS;
	}	
}
