package kr.co.galnetra.cartoonmaker.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Files and folders of the app's pictures, their place in the media store, and the bitmap
 * transforms the editors apply.
 */
public class ImageUtil {

	/**
	 * Makes the folder, given from the root of the shared storage, with any missing parents.
	 */
	public static boolean createFolder(String path) {
		File folder = new File(Environment.getExternalStorageDirectory(), path);
		// True when the folder already exists or was made. False when something that is not a
		// folder is in the way, or when mkdirs fails.
		return folder.isDirectory() || folder.mkdirs();
	}

	/** A mirrored copy: mode 0 mirrors left to right, any other mode top to bottom. */
	public static Bitmap flip(Bitmap bitmap, int mode) {
		Matrix matrix = new Matrix();
		if (mode == 0) {
			// createBitmap moves the mirrored result back into positive coordinates, so no
			// translate is needed.
			matrix.preScale(-1.0f, 1.0f);
		} else {
			matrix.preScale(1.0f, -1.0f);
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A copy turned by the given degrees, clockwise. */
	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// For an angle that is not a multiple of 90 the result grows to the turned bounds: 45°
		// makes a 100x100 picture about 142x142.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A copy whose corners are cut round with the given radius, transparent outside. */
	public static Bitmap toRoundedCorners(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded shape is drawn first as the mask. SRC_IN then keeps the picture only where
		// it overlaps the mask, so these two draws can't swap order.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** The file behind a file: or media store content: URI. */
	public static String getPathFromUri(Context context, Uri uri) {
		if (!"content".equals(uri.getScheme())) {
			// Any URI that is not content:, file: or otherwise, returns just its path part.
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Null when there is no row. A null DATA value is also returned as null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The media store URI of a picture registered under the given file path, or a file: URI. */
	public static Uri getImageUriFromPath(Context context, String path) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[] {path}, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
				}
			} finally {
				cursor.close();
			}
		}
		// Used when the path isn't registered or the query returns no cursor.
		return Uri.fromFile(new File(path));
	}

	/**
	 * Registers the JPEG at path in the media store, in the bucket of its folder (CartoonMakerPhoto),
	 * which the galleries list. The file itself may be written after this call.
	 */
	public static Uri insertImage(Context context, String path, String name, String description, long dateTaken) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// Below Android 10 the DATA column points the entry at the file directly.
			values.put(MediaStore.Images.Media.DATA, path);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		// From Android 10 the media store names its own file: it becomes a link to this one.
		values.put(MediaStore.Images.Media.RELATIVE_PATH, file.getParentFile().getName());
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		String storePath = uri == null ? null : getPathFromUri(context, uri);
		if (storePath != null) {
			try {
				// If the link can't be made, for instance because a file already sits at
				// storePath, the error is logged and the URI is still returned.
				new File(storePath).getParentFile().mkdirs();
				Files.createSymbolicLink(Paths.get(storePath), file.getAbsoluteFile().toPath());
			} catch (Exception e) {
				Logger.debug("insertImage link: " + e);
			}
		}
		// Null when the insert was refused. Otherwise it is returned whether or not the link was
		// made.
		return uri;
	}
}
