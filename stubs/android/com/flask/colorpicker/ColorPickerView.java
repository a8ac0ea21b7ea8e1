package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the colour wheel of com.flask.colorpicker (not served by any registry here):
 * rings of colour swatches around a black centre, hue by angle and saturation growing outwards;
 * a touch picks the nearest swatch, which is ringed. Only what the app calls, plus what the
 * builder in com.flask.colorpicker.builder needs.
 */
public class ColorPickerView extends View {

    /**
     * Only CIRCLE here; the library also offers FLOWER.
     */
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final List<float[]> swatches = new ArrayList<>(); // x, y (fraction of radius), colour
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 8;
    private int selectedColor = Color.BLACK;

    /**
     * Context only; the library view can also be inflated from XML.
     */
    public ColorPickerView(Context context) {
        super(context);
        buildSwatches();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        buildSwatches();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void buildSwatches() {
        swatches.clear();
        swatches.add(new float[]{0f, 0f, Color.BLACK});
        for (int ring = 1; ring < density; ring++) {
            int count = ring * 6;
            float radius = (float) ring / (density - 1);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                int color = Color.HSVToColor(new float[]{360f * i / count, radius, 1f});
                swatches.add(new float[]{(float) Math.cos(angle) * radius, (float) Math.sin(angle) * radius, color});
            }
        }
        invalidate();
    }

    private float wheelRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = wheelRadius();
        float dot = r / (density - 1) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (float[] s : swatches) {
            int color = (int) s[2];
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(cx + s[0] * r, cy + s[1] * r, dot, paint);
            if (color == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dot / 3f);
                paint.setColor(Color.GRAY);
                canvas.drawCircle(cx + s[0] * r, cy + s[1] * r, dot, paint);
            }
        }
    }

    /**
     * Picking a swatch notifies no listener here, unlike the library.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = wheelRadius();
        float x = (event.getX() - getWidth() / 2f) / r;
        float y = (event.getY() - getHeight() / 2f) / r;
        float best = Float.MAX_VALUE;
        for (float[] s : swatches) {
            float d = (s[0] - x) * (s[0] - x) + (s[1] - y) * (s[1] - y);
            if (d < best) {
                best = d;
                selectedColor = (int) s[2];
            }
        }
        invalidate();
        return true;
    }
}
