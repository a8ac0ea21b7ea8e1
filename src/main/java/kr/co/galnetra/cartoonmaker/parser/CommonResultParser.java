/*
 * Adapts CommonBeanParser to the one-argument ResultParser interface by storing the array key at
 * construction and passing it on each parse.
 */
package kr.co.galnetra.cartoonmaker.parser;

import kr.co.galnetra.cartoonmaker.model.ApiResponse;

import org.json.JSONObject;

public class CommonResultParser implements ResultParser<Object> {
	
	ApiResponse commonBean = null;
	
	String arrayKey = null;
	
	public CommonResultParser(String arrayKey) {
		
		this.arrayKey = arrayKey;
	}
	
	@Override
	public Object getResult() {

		return commonBean;
	}

	@Override
	public void parse(JSONObject jsonObject) {

		// A fresh parser is made on every call, so no result carries over.
		KeyedParser<?> parser = new CommonBeanParser();
		parser.parse(jsonObject, arrayKey);
		commonBean = (ApiResponse) parser.getResult();
	}
	

}
