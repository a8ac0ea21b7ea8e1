/*
 * Draws a text over an OverlayView's picture. The base view calls drawContent on every draw with
 * the picture's current bounds, and the text is wrapped and centred there. The setters for text,
 * colour, size and style each invalidate, so a change shows on the next draw. Each style setter
 * replaces the whole typeface, so bold followed by italic leaves only italic; applyBoldItalic sets
 * both.
 */
package kr.co.galnetra.cartoonmaker.sticker2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import kr.co.galnetra.cartoonmaker.R;

/**
 * An overlay picture with a text written in its middle, wrapped to the picture's width. Until a
 * text is given it shows the hint that a double tap edits it.
 */
abstract class TextOverlayView extends OverlayView {

	private final TextPaint mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private String mStr;

	TextOverlayView(Context context, int id, long tag) {
		super(context);
		setId(id);
		setTag(tag);
		// The hint stays until setText replaces it.
		mStr = context.getString(R.string.double_click_input_text);
		mTextPaint.setColor(Color.BLACK);
		// Converted from sp with the display metrics, so it follows the user's font-size setting.
		setTextSize(16);
	}

	public String getText() {
		return mStr;
	}

	public void setText(String text) {
		mStr = text;
		invalidate();
	}

	public void setColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	/** The size in sp. */
	public void setTextSize(int size) {
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setTextBold(boolean bold) {
		setTextStyle(bold ? Typeface.BOLD : Typeface.NORMAL);
	}

	public void setTextItalic(boolean italic) {
		setTextStyle(italic ? Typeface.ITALIC : Typeface.NORMAL);
	}

	public void applyBoldItalic() {
		setTextStyle(Typeface.BOLD_ITALIC);
	}

	private void setTextStyle(int style) {
		mTextPaint.setTypeface(Typeface.defaultFromStyle(style));
		invalidate();
	}

	@Override
	void drawContent(Canvas canvas, RectF bounds) {
		// The wrap width is 80% of the picture; a 300 px wide picture gives 240. The max keeps it
		// at least 1 for a picture under 2 px wide.
		int width = Math.max(1, (int) (bounds.width() * 0.8f));
		// Built anew on every draw, so text and paint changes need no cached layout.
		StaticLayout layout = new StaticLayout(mStr, mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
		// Restoring afterwards undoes the translate before the base view draws the frame and
		// handle.
		canvas.save();
		// Centres the block on the bounds; with a width of 240 and a centre x of 200, the left
		// edge falls at 80.
		canvas.translate(bounds.centerX() - width / 2f, bounds.centerY() - layout.getHeight() / 2f);
		layout.draw(canvas);
		canvas.restore();
	}
}
