package kr.co.galnetra.cartoonmaker.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * A Fresco DraweeView whose picture zooms with two fingers: pinching scales it about the fingers'
 * focus (from 1 to MAX_SCALE times) and moving the two fingers pans the zoomed picture, which
 * always keeps covering the view.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private static final float MAX_SCALE = 4f;

    private final Matrix mTransform = new Matrix();
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private float mLastFocusX;
    private float mLastFocusY;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The target scale is held to 1..MAX_SCALE and turned back into a step from the
                // current scale. At 3.5 with a gesture factor of 1.5, the target 5.25 is cut to 4,
                // so the step is 4 / 3.5, about 1.14.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                mTransform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // The focus's move since the last event pans the picture, so two fingers moving
                // together drag it while pinching.
                mTransform.postTranslate(detector.getFocusX() - mLastFocusX, detector.getFocusY() - mLastFocusY);
                mLastFocusX = detector.getFocusX();
                mLastFocusY = detector.getFocusY();
                keepInside();
                invalidate();
                return true;
            }
        });
    }

    /** How many times the picture is enlarged now; 1 when not zoomed. */
    public float getScale() {
        mTransform.getValues(mValues);
        // mTransform only ever receives equal x and y scales and translations, so MSCALE_X alone
        // is the whole scale.
        return mValues[Matrix.MSCALE_X];
    }

    /** Moves the zoomed picture back so that it covers the whole view. */
    private void keepInside() {
        mTransform.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // The translation must lie between size * (1 - scale) and 0. At scale 2 on a 500 wide
        // view, x is held to -500..0, so no edge of the picture comes inside the view. At scale 1
        // both bounds are 0.
        float x = Math.max(getWidth() * (1 - scale), Math.min(0, mValues[Matrix.MTRANS_X]));
        float y = Math.max(getHeight() * (1 - scale), Math.min(0, mValues[Matrix.MTRANS_Y]));
        mTransform.postTranslate(x - mValues[Matrix.MTRANS_X], y - mValues[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // super still gets every event, so the drawee's own touch handling keeps working.
        super.onTouchEvent(event);
        // Takes the whole gesture, so that the second finger of a pinch reaches the detector.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // restoreToCount returns to exactly this save, undoing the concat even if super.onDraw
        // leaves saves of its own.
        int count = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
