package kr.co.galnetra.cartoonmaker.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

import java.lang.reflect.Field;

/**
 * String helpers shared by the screens, the request tasks and the parsers.
 */
public class StringUtil {

	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}

	public static boolean isEmptyString(String str) {
		// Whitespace counts as empty because the text is trimmed: "  " is empty, " a " is not.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmptyString(str);
	}

	public static boolean isEmpty(EditText editText) {
		return editText.getText() == null || isEmptyString(editText.getText().toString());
	}

	/**
	 * A number the server sent as text; anything that is not an int gives 0.
	 */
	public static int parseIntSafe(String str) {
		// A null str throws inside the try and ends in the catch, so it gives 0, as do "", "1.5"
		// and values beyond int range.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float parseFloatSafe(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static String stringOf(int value) {
		return String.valueOf(value);
	}

	public static boolean contains(String[] values, String value) {
		// The array must hold no null, since item.equals would throw. A null value never matches.
		for (String item : values) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}

	public static Spanned fromHtml(String html) {
		return Html.fromHtml(html == null ? "" : html);
	}

	/**
	 * The id of the static int field named name in the given R-like class, or 0 when none.
	 */
	public static int getResourceId(String name, Class<?> idClass) {
		// getField finds only public fields. A non-static field makes getInt(null) throw, which
		// also ends in 0.
		try {
			Field field = idClass.getField(name);
			return field.getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
