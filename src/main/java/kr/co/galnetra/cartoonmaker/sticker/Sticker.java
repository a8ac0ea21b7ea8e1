/*
 * Tracks one sticker's transform: rotation, scale, a flip flag and an x/y offset. reset() sets all
 * of these to neutral values during construction, and subclasses narrow the allowed scale by
 * overriding the bounds.
 */
package kr.co.galnetra.cartoonmaker.sticker;

public class Sticker {
    private float rotationInDegrees;
    private float scale;
    private boolean isFlipped;
    private float x;
    private float y;

    public Sticker() {
        reset();
    }

    protected void reset() {
        rotationInDegrees = 0f;
        scale = 1f;
        isFlipped = false;
        x = 0f;
        y = 0f;
    }

    /**
     * Keeps the new scale only if it stays within the bounds. Otherwise the scale is left
     * unchanged, not clamped: 3.8 plus 0.4 gives 4.2, which is ignored.
     */
    public void adjustScale(float value) {
        value += scale;
        if (value >= getMinScale() && value <= getMaxScale()) {
            scale = value;
        }
    }

    public void translate(float x, float y) {
        this.x += x;
        this.y += y;
    }

    protected float getMaxScale() {
        return 4f;
    }

    public void rotate(float rotation) {
        rotationInDegrees += rotation;
        // Java's float remainder keeps the sign: 350 plus 20 becomes 10, but -30 stays -30, so the
        // angle lies strictly between -360 and 360.
        rotationInDegrees = rotationInDegrees % 360;
    }

    protected float getMinScale() {
        return 0.06f;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScaleStep() {
        return 0.4f;
    }

    public float getRotation() {
        return rotationInDegrees;
    }

    public float getScale() {
        return scale;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isFlipped() {
        return isFlipped;
    }
}
