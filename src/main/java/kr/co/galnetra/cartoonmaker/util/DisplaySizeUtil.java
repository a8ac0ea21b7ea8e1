package kr.co.galnetra.cartoonmaker.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * The screen's size in pixels.
 */
public class DisplaySizeUtil {

	/**
	 * The display's "width" and "height" in pixels.
	 */
	public static HashMap<String, Integer> getDisplaySize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		HashMap<String, Integer> size = new HashMap<String, Integer>();
		size.put("width", metrics.widthPixels);
		size.put("height", metrics.heightPixels);
		return size;
	}

	/**
	 * The height that goes with the width in the ratio ratioWidth:ratioHeight.
	 */
	public static int getHeightForRatio(int width, int ratioWidth, int ratioHeight) {
		// Integer division rounds down: width 1080 at 4:3 gives 810. A ratioWidth of 0 throws
		// ArithmeticException.
		return width * ratioHeight / ratioWidth;
	}
}
