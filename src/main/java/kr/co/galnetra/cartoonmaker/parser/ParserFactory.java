/*
 * Always returns a CommonResultParser for the key; refer is ignored.
 */
package kr.co.galnetra.cartoonmaker.parser;

public class ParserFactory
{
	public ResultParser<?> createParser(String refer, String strKey) 
	{
		return new CommonResultParser(strKey);	// 공통
	}

}
