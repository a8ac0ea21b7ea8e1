/*
 * Passes its select, move, edit and delete events to a single StickerTextListener, handing over
 * itself on every event except delete. Any event is ignored while no listener is set.
 */
package kr.co.galnetra.cartoonmaker.sticker2;

import android.content.Context;

/**
 * A text sticker laid over the decorated photo.
 */
public class StickerTextView extends TextOverlayView {

	/**
	 * Replaced by each setOperationListener call; null means events go nowhere.
	 */
	private StickerTextListener mListener;

	public StickerTextView(Context context, int id, long tag) {
		super(context, id, tag);
	}

	public void setOperationListener(StickerTextListener listener) {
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

	@Override
	void notifyEdit() {
		if (mListener != null) {
			mListener.onEdit(this);
		}
	}

	public interface StickerTextListener {
		void onDelete();

		void onSelect(StickerTextView stickerTextView);

		void onEdit(StickerTextView stickerTextView);

		void onMove(StickerTextView stickerTextView);
	}
}
