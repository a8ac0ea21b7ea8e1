/*
 * Keeps an ordered list of layers, the last one drawn on top, and one selected layer that the
 * gesture callbacks, onDraw and the public methods all share. Each layer works in its own canvas
 * units, and scaleOf gives the factor from those units to view pixels. Touch points are divided by
 * that factor before hit tests and moves, and drawing multiplies by it. Touches go through
 * onTouchEvent to the detector, whose callbacks select, move or report a layer and call
 * invalidate, so onDraw repaints the picture and then every layer in order.
 */
package kr.co.galnetra.cartoonmaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.cartoonmaker.layer.BaseLayer;

/**
 * Shows a picture with layers (text) over it. A tap selects the topmost layer under the finger, a
 * drag moves the selected layer, a double tap on it asks the callback to edit it. Each layer's
 * canvas is fitted to the view's height, and a new layer is centred on the view.
 */
public class MotionFrameLayout extends FrameLayout {

    public interface MotionViewCallback {
        void onEntitySelected(BaseLayer entity);

        void onEntityDoubleTapped(BaseLayer entity);
    }

    private final List<BaseLayer> layers = new ArrayList<>();
    private BaseLayer selected;
    private Bitmap bitmap;
    private MotionViewCallback callback;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestureDetector;

    public MotionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call neither the picture nor the
        // layers would appear.
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                select(layerAt(e.getX(), e.getY()));
                // Returning true on the down event lets the detector go on to deliver scroll and
                // double-tap events for this gesture. A down on empty space selects null and so
                // clears the selection.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (selected != null) {
                    float scale = scaleOf(selected);
                    // The distances are the old finger position minus the new one, in pixels, so
                    // they are negated and divided by the scale: a 30-pixel drag to the right at
                    // scale 2 moves the layer 15 canvas units.
                    selected.getSticker().translate(-distanceX / scale, -distanceY / scale);
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (selected != null && callback != null) {
                    callback.onEntityDoubleTapped(selected);
                }
                return true;
            }
        });
    }

    public void setMotionViewCallback(MotionViewCallback callback) {
        this.callback = callback;
    }

    /** The picture under the layers; a copy is kept, so the caller may recycle its own. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        invalidate();
    }

    public void addEntity(BaseLayer layer) {
        float scale = scaleOf(layer);
        // Before layout the size is 0, and the layer keeps the position it already had.
        if (getWidth() > 0 && getHeight() > 0) {
            // The centre is given in canvas units: a 1080x720 view with a 360-unit canvas height
            // gives scale 2 and centre (270, 180).
            layer.moveCenterTo(new PointF(getWidth() / 2f / scale, getHeight() / 2f / scale));
        }
        layers.add(layer);
        select(layer);
    }

    public BaseLayer getSelectedEntity() {
        return selected;
    }

    public void deleteSelected() {
        if (selected != null) {
            layers.remove(selected);
            // Clearing the selection keeps later drags and double taps from acting on the removed
            // layer.
            selected = null;
            invalidate();
        }
    }

    private void select(BaseLayer layer) {
        selected = layer;
        // The callback is told only about a non-null selection; clearing the selection is silent.
        if (layer != null && callback != null) {
            callback.onEntitySelected(layer);
        }
        invalidate();
    }

    private float scaleOf(BaseLayer layer) {
        // With no height yet, the layer's own canvas height stands in, which gives scale 1 and
        // avoids dividing by a zero scale.
        int height = getHeight() > 0 ? getHeight() : layer.getCanvasHeight();
        return (float) height / layer.getCanvasHeight();
    }

    private BaseLayer layerAt(float x, float y) {
        // The search runs from the end of the list, which is drawn last, so where layers overlap
        // the topmost one wins.
        for (int i = layers.size() - 1; i >= 0; i--) {
            BaseLayer layer = layers.get(i);
            float scale = scaleOf(layer);
            if (layer.contains(new PointF(x / scale, y / scale))) {
                return layer;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rect stretches the whole bitmap over the view, whatever the bitmap's
            // aspect ratio.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
        }
        for (BaseLayer layer : layers) {
            float scale = scaleOf(layer);
            canvas.save();
            canvas.scale(scale, scale);
            layer.draw(canvas, layerPaint);
            canvas.restore();
        }
    }
}
