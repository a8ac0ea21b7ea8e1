/*
 * Forwards the overlay's select, move, double-tap edit and delete-handle events to a single
 * BubbleTextListener, passing itself except on delete. With no listener set, the events are
 * dropped.
 */
package kr.co.galnetra.cartoonmaker.sticker2;

import android.content.Context;

/**
 * A speech bubble with its text, laid over the decorated photo.
 */
public class BubbleTextView extends TextOverlayView {

	/**
	 * Set by setOperationListener; a later call replaces the earlier one.
	 */
	private BubbleTextListener mListener;

	public BubbleTextView(Context context, int id, long tag) {
		super(context, id, tag);
	}

	public void setOperationListener(BubbleTextListener listener) {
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

	public interface BubbleTextListener {
		void onDelete();

		void onSelect(BubbleTextView bubbleTextView);

		void onEdit(BubbleTextView bubbleTextView);

		void onMove(BubbleTextView bubbleTextView);
	}
}
