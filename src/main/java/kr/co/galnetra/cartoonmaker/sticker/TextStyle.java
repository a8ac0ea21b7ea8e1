/*
 * Holds the color, size and typeface name for text. Until a setter runs, the fields are zero and
 * null.
 */
package kr.co.galnetra.cartoonmaker.sticker;

public class TextStyle {

    private int color;
    private float size;
    private String typeface;

    public int getColor() {
        return color;
    }

    public void increaseSize(float value) {
        size += value;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public String getTypeface() {
        return typeface;
    }

    public void decreaseSize(float value) {
        // Skips the change if it would leave the size under 0.01. For example, decreaseSize(0.5)
        // on a size of 0.5 would give 0, which is below the limit, so the size stays 0.5.
        if (size - value >= 0.01f) {
            size -= value;
        }
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
