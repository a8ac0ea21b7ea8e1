package kr.co.galnetra.cartoonmaker.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtil {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A confirmation that stays about the given number of seconds (a long toast from 3 up).
	 */
	public static void showOkToast(Context context, String message, int seconds) {
		// A toast has only two lengths, so seconds only picks one of them: 2 gives the short
		// toast, and 3 or more gives the long one.
		Toast.makeText(context, message, seconds >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
