/*
 * A sticker that shows text in a TextStyle, with its scale held between 0.2 and 1.
 */
package kr.co.galnetra.cartoonmaker.sticker;

public class TextSticker extends Sticker {

    private String text;
    private TextStyle font;

    public TextSticker() {
        super();
    }

    /**
     * Runs from the Sticker constructor, before this class's own field setup, so text and font get
     * their starting values here. An initializer added to those fields would run afterwards and
     * replace them.
     */
    @Override
    protected void reset() {
        super.reset();
        this.text = "";
        this.font = new TextStyle();
    }

    public void setText(String text) {
        this.text = text;
    }


    public void setFont(TextStyle font) {
        this.font = font;
    }

    @Override
    protected float getMaxScale() {
        return 1f;
    }

    @Override
    protected float getMinScale() {
        return 0.2f;
    }

    @Override
    public float getScaleStep() {
        // Four steps span the whole 0.2 to 1 range.
        return 0.2f;
    }

    public String getText() {
        return text;
    }

    public TextStyle getFont() {
        return font;
    }

}
