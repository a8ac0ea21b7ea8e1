package kr.co.galnetra.cartoonmaker.util;

import android.os.Environment;

import java.io.File;

/**
 * Files and folders of the app's pictures.
 */
public class ImageUtil {

	/**
	 * Makes the folder, given from the root of the shared storage, with any missing parents.
	 */
	public static boolean createFolder(String path) {
		File folder = new File(Environment.getExternalStorageDirectory(), path);
		return folder.isDirectory() || folder.mkdirs();
	}
}
