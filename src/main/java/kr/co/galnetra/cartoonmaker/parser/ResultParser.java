package kr.co.galnetra.cartoonmaker.parser;

import org.json.JSONObject;

/**
 * Implementers parse first and then read the result; getResult before parse gives whatever default
 * the implementer holds.
 */
public interface ResultParser<GenericType> {
	
	/*
	 * 요청결과를 파싱한다.
	 */
	public void parse(JSONObject jsonObject);
	
	/*
	 * 파싱한 결과를 리턴한다.
	 */
	public GenericType getResult();

}
