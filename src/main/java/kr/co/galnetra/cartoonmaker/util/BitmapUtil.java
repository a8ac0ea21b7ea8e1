package kr.co.galnetra.cartoonmaker.util;

import android.graphics.Bitmap;

/**
 * Makes decoded pictures fit for the editors.
 */
public class BitmapUtil {

	/** The editors' working size: the longest side of a picture they take in. */
	private static final int MAX_SIDE = 1440;

	/** The picture in ARGB_8888, scaled down, aspect kept, so that its longest side is at most 1440. */
	public static Bitmap normalize(Bitmap bitmap) {
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > MAX_SIDE) {
			// 4000x3000 becomes 1440x1080. Integer division rounds down, with a floor of 1 px.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIDE / longest),
					Math.max(1, bitmap.getHeight() * MAX_SIDE / longest), true);
		}
		// A picture already in ARGB_8888 comes back as is and may be the caller's own object. Any
		// other config is copied into a mutable bitmap.
		return bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	/** The centred square of the picture, as wide as its shorter side. */
	public static Bitmap cropToSquare(Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// A 1080x1920 picture gives a 1080 square starting at y = 420.
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}
