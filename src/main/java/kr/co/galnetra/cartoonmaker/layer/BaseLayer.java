package kr.co.galnetra.cartoonmaker.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import kr.co.galnetra.cartoonmaker.sticker.Sticker;

/**
 * A movable item on a MotionFrameLayout. Its content (getWidth x getHeight pixels) is placed on a
 * canvas of canvasWidth x canvasHeight by the sticker's offset, scale, rotation and flip; the
 * offset is the top-left corner of the scaled, unrotated content, in canvas pixels.
 */
public abstract class BaseLayer {

    protected final Sticker sticker;
    protected final int canvasWidth;
    protected final int canvasHeight;
    /** content to canvas, rebuilt before each draw and hit test */
    protected final Matrix matrix = new Matrix();
    /** scale that brings the content to its size at sticker scale 1 */
    protected float baseScale = 1f;
    /** corners of the content (x, y pairs: top-left, top-right, bottom-right, bottom-left) */
    protected final float[] srcPoints = new float[9];
    /**
     * Receives the four mapped corners. It is kept as a field so hit tests allocate nothing.
     */
    private final float[] destPoints = new float[8];

    public BaseLayer(Sticker sticker, int canvasWidth, int canvasHeight) {
        this.sticker = sticker;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public abstract Sticker getSticker();

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas, Paint paint);

    /**
     * Example: baseScale 2 and sticker scale 1.5 give 3, so 100x50 content covers 300x150 canvas
     * pixels.
     */
    private float scale() {
        return baseScale * sticker.getScale();
    }

    private void updateMatrix() {
        float w = getWidth();
        float h = getHeight();
        float scale = scale();
        matrix.reset();
        // Centring on the origin first makes scale, flip and rotation all pivot on the content's
        // centre. The last translate then puts that centre at getCenter().
        matrix.postTranslate(-w / 2f, -h / 2f);
        // A flip mirrors horizontally only. The negative x scale reverses the corner winding,
        // which contains() accepts either way.
        matrix.postScale(sticker.isFlipped() ? -scale : scale, scale);
        matrix.postRotate(sticker.getRotation());
        PointF center = getCenter();
        matrix.postTranslate(center.x, center.y);
    }

    public PointF getCenter() {
        float scale = scale();
        // Rotation plays no part because the offset belongs to the unrotated content. Example: x
        // 10, y 20, 100x50 content at scale 3 gives centre (160, 95).
        return new PointF(sticker.getX() + getWidth() * scale / 2f, sticker.getY() + getHeight() * scale / 2f);
    }

    public void moveCenterTo(PointF center) {
        PointF current = getCenter();
        // Moves by the difference only, so scale, rotation and flip stay as they were.
        sticker.translate(center.x - current.x, center.y - current.y);
    }

    public void draw(Canvas canvas, Paint paint) {
        updateMatrix();
        drawContent(canvas, paint);
    }

    /** Whether the point (canvas pixels) falls on the placed content. */
    public boolean contains(PointF point) {
        updateMatrix();
        matrix.mapPoints(destPoints, 0, srcPoints, 0, 4);
        // inside a convex quadrangle: the point lies on the same side of all four edges
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            float x1 = destPoints[i * 2], y1 = destPoints[i * 2 + 1];
            float x2 = destPoints[(i * 2 + 2) % 8], y2 = destPoints[(i * 2 + 3) % 8];
            float cross = (x2 - x1) * (point.y - y1) - (y2 - y1) * (point.x - x1);
            int s = cross > 0 ? 1 : (cross < 0 ? -1 : 0);
            if (s != 0) {
                if (sign != 0 && s != sign) {
                    return false;
                }
                sign = s;
            }
        }
        // Zero cross products (the point lies on an edge's line) are skipped. If all four are
        // zero, as for zero-size content, the point counts as outside.
        return sign != 0;
    }
}
