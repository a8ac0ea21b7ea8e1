package kr.co.galnetra.cartoonmaker.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import kr.co.galnetra.cartoonmaker.R;

/**
 * The app's version, the store's, and the way to the store page.
 */
public class AppStoreOpener {

	public static String getAppVersion(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Empty string when the package can't be found.
			return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers: positive when first is newer than
	 * second, 0 when equal, negative when older. A missing part counts as 0.
	 */
	public static int compareVersion(String first, String second) {
		// A null argument throws here. trim removes only the outer whitespace.
		String[] firstParts = first.trim().split("\\.");
		String[] secondParts = second.trim().split("\\.");
		// "1.2" vs "1.2.0" gives 0, and "1.10" vs "1.9" gives 1, because parts compare as numbers,
		// not as text.
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			int a = i < firstParts.length ? StringUtil.parseIntSafe(firstParts[i]) : 0;
			int b = i < secondParts.length ? StringUtil.parseIntSafe(secondParts[i]) : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}

	/**
	 * Opens the store app on the package's page, or the store's web page without it.
	 */
	public static void openPlayStore(Activity activity, String packageName) {
		try {
			// Without an app for the market: scheme, startActivity throws
			// ActivityNotFoundException and the web page is opened instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(StringUtil.getString(activity, R.string.store_page_url))));
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The length of a text as the input dialogs count it against their limit: one for each ASCII
	 * character, two for any other (a Korean syllable takes two bytes in the Korean code page).
	 */
	public static long getTextLength(CharSequence text) {
		long length = 0;
		for (int i = 0; i < text.length(); i++) {
			// Counts UTF-16 units, so "ab가" is 4, and a character outside the BMP is two units and
			// counts 4.
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}
}
