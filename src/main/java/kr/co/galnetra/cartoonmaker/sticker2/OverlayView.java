package kr.co.galnetra.cartoonmaker.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A picture laid over the decorated photo. The view fills its parent; the picture starts in the
 * middle and the user moves it with a finger. While in edit it shows a frame and, on its top-left
 * corner, a delete handle. A touch outside the picture is left to the views below. A second tap
 * soon after a first one asks for an edit.
 */
abstract class OverlayView extends View {

	private final Matrix mMatrix = new Matrix();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mHandleMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mHandleRadius;
	private Bitmap mBitmap;
	private boolean mPlaced;
	private boolean mInEdit;
	private boolean mMoved;
	private float mLastX;
	private float mLastY;
	/**
	 * -1 means no first tap is pending. Otherwise it holds the event time of the last up that
	 * ended a tap without a drag.
	 */
	private long mLastTapTime = -1;

	OverlayView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// 12 dp, so 36 px at density 3.
		mHandleRadius = 12 * density;
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * density);
		mFramePaint.setColor(0xFF2196F3);
		mHandlePaint.setColor(0xFFE53935);
		mHandleMarkPaint.setColor(Color.WHITE);
		mHandleMarkPaint.setStrokeWidth(2 * density);
	}

	public void setImageResource(int resId) {
		// mBitmap must be set before the first draw or touch, since both dereference it. Clearing
		// mPlaced re-centres the new picture.
		mBitmap = BitmapFactory.decodeResource(getResources(), resId);
		mPlaced = false;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		mInEdit = inEdit;
		invalidate();
	}

	/** The picture's bounds in this view's coordinates. */
	RectF getStickerBounds() {
		placeIfNeeded();
		RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(bounds);
		return bounds;
	}

	private void placeIfNeeded() {
		// Before layout the width is 0, so placing waits and the matrix stays identity. Example: a
		// 400x300 picture in a 1080x1920 view is translated to (340, 810).
		if (!mPlaced && getWidth() > 0) {
			mMatrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
			mPlaced = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		placeIfNeeded();
		canvas.drawBitmap(mBitmap, mMatrix, null);
		drawContent(canvas, getStickerBounds());
		if (mInEdit) {
			RectF bounds = getStickerBounds();
			canvas.drawRect(bounds, mFramePaint);
			canvas.drawCircle(bounds.left, bounds.top, mHandleRadius, mHandlePaint);
			float mark = mHandleRadius / 2;
			canvas.drawLine(bounds.left - mark, bounds.top - mark, bounds.left + mark, bounds.top + mark, mHandleMarkPaint);
			canvas.drawLine(bounds.left - mark, bounds.top + mark, bounds.left + mark, bounds.top - mark, mHandleMarkPaint);
		}
	}

	/** Draws what goes over the picture, inside its bounds. */
	void drawContent(Canvas canvas, RectF bounds) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF bounds = getStickerBounds();
			// The handle is tested before the bounds, so its outer half, which lies outside the
			// picture, still deletes.
			if (mInEdit && Math.hypot(x - bounds.left, y - bounds.top) <= mHandleRadius) {
				notifyDelete();
				return true;
			}
			if (!bounds.contains(x, y)) {
				// Returning false hands the gesture to the views below, and this view then gets no
				// MOVE or UP for it.
				return false;
			}
			mLastX = x;
			mLastY = y;
			mMoved = false;
			notifySelect();
			// This is a second down within the double-tap timeout of a still tap's up. Resetting
			// to -1 keeps a third tap from counting as another double tap.
			if (mLastTapTime >= 0 && event.getEventTime() - mLastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
				mLastTapTime = -1;
				notifyEdit();
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Events with no change are skipped, so listeners hear only real moves and mMoved
			// marks a real drag.
			if (x != mLastX || y != mLastY) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				mLastX = x;
				mLastY = y;
				mMoved = true;
				invalidate();
				notifyMove();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A drag ends no tap, so it can never start a double tap.
			mLastTapTime = mMoved ? -1 : event.getEventTime();
			return true;
		default:
			// Other actions, CANCEL included, are consumed and change nothing.
			return true;
		}
	}

	abstract void notifySelect();

	abstract void notifyMove();

	abstract void notifyDelete();

	/** A double tap; only the views with text have something to edit. */
	void notifyEdit() {
	}
}
