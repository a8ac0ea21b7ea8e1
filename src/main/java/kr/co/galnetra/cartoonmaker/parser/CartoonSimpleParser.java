/*
 * Parses cartoon records into CartoonBeanS beans from nine string keys plus the res_cartoon_file
 * array. There is no author name, profile field or total page count, so those properties are never
 * set here. parseCartoonList maps each outer element through parseCartoon, which turns the nested
 * file array into CartoonItemBean objects via parseItemList and parseItem.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.db.CartoonItemBean;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonSimpleParser {

	private ArrayList<CartoonItemBean> parseItemList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// Any exception from length() leaves the count at 0, so the item list is empty rather
			// than null.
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

				// A failed cartoon still occupies its slot: parseCartoon returns null instead of
				// throwing, so callers must expect null entries.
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
			
			// All reads, including the file array, finish before the first setter, so a missing
			// key or a non-array res_cartoon_file makes the whole cartoon null.
			String strCartoonIdx = jsonObject.getString("res_cartoon_idx");	// 만화번호
			String strMbIdx = jsonObject.getString("res_mb_idx");	// 작가번호
			String strCartoonTitle = jsonObject.getString("res_cartoon_title");	// 만화제목
			String strCartoonDesc = jsonObject.getString("res_cartoon_desc");	// 만화설명
			String strCartoonLikeCnt = jsonObject.getString("res_cartoon_like_cnt");	// 만화좋아요수
			String strCartoonCommCnt = jsonObject.getString("res_cartoon_comm_cnt");	// 만화댓글수
			String strCartoonFavoriteCnt = jsonObject.getString("res_cartoon_favorite_cnt");	// 만화찜개수
			String strCartoonFilePath = jsonObject.getString("res_cartoon_file_path");	// 만화 대표이미지
			String strRegDate = jsonObject.getString("res_reg_date");	// 등록일자
			JSONArray strCartoonFile = jsonObject.getJSONArray("res_cartoon_file");	// 만화파일
			
			mString.setCartoonIdx(StringUtil.parseIntSafe(strCartoonIdx));
			mString.setMbIdx(StringUtil.parseIntSafe(strMbIdx));
			mString.setCartoonTitle(strCartoonTitle);
			mString.setCartoonDesc(strCartoonDesc);
			mString.setCartoonLikeCnt(StringUtil.parseIntSafe(strCartoonLikeCnt));
			mString.setCartoonCommCnt(StringUtil.parseIntSafe(strCartoonCommCnt));
			mString.setCartoonFavoriteCnt(StringUtil.parseIntSafe(strCartoonFavoriteCnt));
			mString.setCartoonFilePath(strCartoonFilePath);
			mString.setCartoonDate(strRegDate);
			mString.setCartoonFile(strCartoonFile);
			
			// Both the raw array and its parsed list are stored, and the item order follows the
			// JSON array rather than the orderby value.
			mString.setCartoonItem(parseItemList(strCartoonFile));

		} catch (JSONException e) {

			e.printStackTrace();
			mString = null;
		}

		return mString;
	}
	
	public CartoonItemBean parseItem(JSONObject jsonObject) {
		
		CartoonItemBean mString = new CartoonItemBean();
		
		try {
			
			// Each file entry needs both keys; without either, the entry becomes null in the
			// cartoon's item list.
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
