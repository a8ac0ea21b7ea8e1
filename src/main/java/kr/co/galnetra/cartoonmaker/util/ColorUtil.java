package kr.co.galnetra.cartoonmaker.util;

import android.graphics.Color;

public class ColorUtil {

	/** Class TAG */
	private static final String TAG = ColorUtil.class.getSimpleName();

	/**
	 * 컬러값을 Int 형태로 파싱하여 리턴한다.
	 * Parse colorString and return color
	 *
	 * @param colorString	Color String
	 * @return colorInt		Parse Color
	 */
	public static int parseColor(String colorString) {

		// Throws IllegalArgumentException for strings Color cannot parse.
		return Color.parseColor(colorString);
	}
}
