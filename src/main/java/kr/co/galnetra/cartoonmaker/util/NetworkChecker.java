package kr.co.galnetra.cartoonmaker.util;

import android.content.Context;

/**
 * Checks the app makes before it talks to its server.
 */
public class NetworkChecker {

	private Context context;

	public NetworkChecker(Context context) {
		this.context = context;
	}

	/**
	 * Boxed but never null, since the delegate returns a primitive.
	 */
	public Boolean isNetworkAvailable() {
		return AppStoreOpener.isNetworkAvailable(context);
	}
}
