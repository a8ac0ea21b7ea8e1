package kr.co.galnetra.cartoonmaker;

import android.os.Environment;

/**
 * Where the app keeps the pictures it makes.
 */
public class AppConstants {

	/** The folder of saved drawings, filtered and decorated pictures: the galleries' "CartoonMakerPhoto" bucket. */
	public static final String PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CartoonMaker/CartoonMakerPhoto";
}
