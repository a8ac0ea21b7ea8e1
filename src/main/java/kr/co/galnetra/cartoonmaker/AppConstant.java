package kr.co.galnetra.cartoonmaker;

/**
 * Dialog positions the screens share.
 */
public class AppConstant {

	/** BasicDialog position of the "upload complete" dialog, which offers the heart shop. */
	public static final int BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE = 19;
}
