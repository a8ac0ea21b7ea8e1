/*
 * Wraps each element's res_payload string in a Payload bean, keeping the order of the array.
 * Elements that lack the key become null entries, so the list length always matches the array
 * length.
 */
package kr.co.galnetra.cartoonmaker.parser;

import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.cartoonmaker.model.Payload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadParser {
	
	public List<Payload> parsePayloadList(JSONArray jsonArray) {

		int jsonLength = 0;

		try {

			// A null array is caught here, so the list comes back empty.
			jsonLength = jsonArray.length();

		} catch (Exception e) {}
		
		List<Payload> mList = new ArrayList<Payload>();

		for (int iCount = 0; iCount < jsonLength; iCount++) {

			try {

				mList.add(parsePayload((JSONObject) jsonArray.get(iCount)));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		return mList;
	}
	
	public Payload parsePayload(JSONObject jsonObject) {


		Payload payload = new Payload();

		try {
			
			String strPayLoad = jsonObject.getString("res_payload");
			
			payload.setPayload(strPayLoad);

		} catch (JSONException e) {

			e.printStackTrace();
			payload = null;
		}

		return payload;
	}	

}
