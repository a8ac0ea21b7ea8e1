/*
 * Builds CartoonBeanS beans from cartoon records that each carry a nested array of attached image
 * entries. parseCartoonList walks the outer array, and parseCartoon reads the author, title,
 * counts and cover path. parseCartoon then passes the res_cartoon_file array to parseItemList,
 * which turns each entry into a CartoonItemBean through parseItem. The finished bean holds both
 * the raw file array and the parsed item list.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.db.CartoonItemBean;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonParser {
	
	/**
	 * Private helper for parseCartoon: a null array gives an empty item list, and a failed entry
	 * adds null.
	 */
	private ArrayList<CartoonItemBean> parseItemList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		ArrayList<CartoonItemBean> mList = new ArrayList<CartoonItemBean>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parseItem((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}

	public ArrayList<CartoonBeanS> parseCartoonList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		ArrayList<CartoonBeanS> mList = new ArrayList<CartoonBeanS>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parseCartoon((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}
	
	public CartoonBeanS parseCartoon(JSONObject jsonObject) {

		CartoonBeanS mString = new CartoonBeanS();

		try {
			
			// Thirteen string keys and the res_cartoon_file array are all read before any setter,
			// so a missing key or a non-array file value makes the whole cartoon null.
			String strCartoonIdx = jsonObject.getString("res_cartoon_idx");	// 만화번호
			String strMbIdx = jsonObject.getString("res_mb_idx");	// 작가번호
			String strMbName = jsonObject.getString("res_mb_name");	// 작가이름
			String strMbProfile = jsonObject.getString("res_mb_profile");	// 프로필 파일명
			String strMbProfilePath = jsonObject.getString("res_mb_profile_path");	// 프로필 경로
			String strCartoonTitle = jsonObject.getString("res_cartoon_title");	// 만화제목
			String strCartoonDesc = jsonObject.getString("res_cartoon_desc");	// 만화설명
			String strCartoonLikeCnt = jsonObject.getString("res_cartoon_like_cnt");	// 만화좋아요수
			String strCartoonCommCnt = jsonObject.getString("res_cartoon_comm_cnt");	// 만화댓글수
			String strCartoonFavoriteCnt = jsonObject.getString("res_cartoon_favorite_cnt");	// 만화찜개수
			String strCartoonFilePath = jsonObject.getString("res_cartoon_file_path");	// 만화 대표이미지
			String strRegDate = jsonObject.getString("res_reg_date");	// 등록일자
			JSONArray strCartoonFile = jsonObject.getJSONArray("res_cartoon_file");	// 만화파일
			String strTotalPageCnt = jsonObject.getString("res_total_page_cnt");	// 총페이지코드
			
			// The index, author number, the three counts and the total page count go through
			// StringUtil.parseIntSafe; names, paths, texts and the date stay strings.
			mString.setCartoonIdx(StringUtil.parseIntSafe(strCartoonIdx));
			mString.setMbIdx(StringUtil.parseIntSafe(strMbIdx));
			mString.setMbName(strMbName);
			mString.setMbProfile(strMbProfile);
			mString.setMbProfilePath(strMbProfilePath);
			mString.setCartoonTitle(strCartoonTitle);
			mString.setCartoonDesc(strCartoonDesc);
			mString.setCartoonLikeCnt(StringUtil.parseIntSafe(strCartoonLikeCnt));
			mString.setCartoonCommCnt(StringUtil.parseIntSafe(strCartoonCommCnt));
			mString.setCartoonFavoriteCnt(StringUtil.parseIntSafe(strCartoonFavoriteCnt));
			mString.setTotalPageCnt(StringUtil.parseIntSafe(strTotalPageCnt));
			mString.setCartoonFilePath(strCartoonFilePath);
			mString.setCartoonDate(strRegDate);
			mString.setCartoonFile(strCartoonFile);
			
			// Items keep the order of the JSON array. res_cartoon_file_orderby is stored on each
			// item, but nothing here sorts by it, so entries listed with orderby 2 then 1 stay in
			// that 2, 1 order.
			mString.setCartoonItem(parseItemList(strCartoonFile));

		} catch (JSONException e) {

			e.printStackTrace();
			mString = null;
		}

		return mString;
	}
	
	/**
	 * Reads one attached file entry; a missing path or order key returns null, which parseItemList
	 * still adds to the item list.
	 */
	public CartoonItemBean parseItem(JSONObject jsonObject) {
		
		CartoonItemBean mString = new CartoonItemBean();
		
		try {
			
			String strFilePath = jsonObject.getString("res_cartoon_file_path");	// 첨부파일
			String strFileOrderby = jsonObject.getString("res_cartoon_file_orderby");	// 첨부파일 순서
			
			mString.setFilePath(strFilePath);
			mString.setFileOrderby(StringUtil.parseIntSafe(strFileOrderby));
			
		} catch (JSONException e) {
			e.printStackTrace();
			mString = null;
		}
		
		return mString;
	}
}
