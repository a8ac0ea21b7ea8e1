package kr.co.galnetra.cartoonmaker.parser;

import org.json.JSONObject;

/**
 * Like ResultParser, but strKey names the array to extract from the response.
 */
public interface KeyedParser<GenericType> {
	
	/*
	 * 요청결과를 파싱한다.
	 */
	public void parse(JSONObject jsonObject, String strKey);
	
	/*
	 * 파싱한 결과를 리턴한다.
	 */
	public GenericType getResult();

}
