/*
 * Forwards select, move and delete-handle events to a single ImageOverlayListener. It keeps the
 * base class's empty notifyEdit, so a double tap does nothing here.
 */
package kr.co.galnetra.cartoonmaker.sticker2;

import android.content.Context;

/**
 * A sticker picture laid over the decorated photo.
 */
public class ImageOverlayView extends OverlayView {

	/**
	 * Null until setOperationListener is called; events before then are dropped.
	 */
	private ImageOverlayListener mListener;

	public ImageOverlayView(Context context) {
		super(context);
	}

	public void setOperationListener(ImageOverlayListener listener) {
		mListener = listener;
	}

	@Override
	void notifySelect() {
		if (mListener != null) {
			mListener.onSelect(this);
		}
	}

	@Override
	void notifyMove() {
		if (mListener != null) {
			mListener.onMove(this);
		}
	}

	@Override
	void notifyDelete() {
		if (mListener != null) {
			mListener.onDelete();
		}
	}

	public interface ImageOverlayListener {
		void onDelete();

		void onSelect(ImageOverlayView imageOverlayView);

		void onMove(ImageOverlayView imageOverlayView);
	}
}
