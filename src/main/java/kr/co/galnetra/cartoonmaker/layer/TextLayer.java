package kr.co.galnetra.cartoonmaker.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import kr.co.galnetra.cartoonmaker.sticker.Sticker;
import kr.co.galnetra.cartoonmaker.sticker.TextSticker;
import kr.co.galnetra.cartoonmaker.util.FontProvider;
import kr.co.galnetra.cartoonmaker.util.Logger;

/**
 * Layer that draws a TextSticker's text as a bitmap the full canvas width wide, redrawn whenever
 * the text or font changes.
 */
public class TextLayer extends BaseLayer {
    public static final String TAG = TextLayer.class.getSimpleName();


    private final TextPaint textPaint;
    private final FontProvider fontProvider;
    private Bitmap bitmap;

    public TextLayer(TextSticker sticker, int canvasWidth, int canvasHeight, FontProvider fontProvider) {
        super(sticker, canvasWidth, canvasHeight);
        Logger.debugTagged(TAG, "canvasWidth : " + canvasWidth);
        Logger.debugTagged(TAG, "canvasHeight : " + canvasHeight);
        this.fontProvider = fontProvider;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        updateBitmap(false);
    }

    private Bitmap renderCaption(TextSticker sticker, Bitmap dstBitmap) {
        final int boundsWidth = canvasWidth;

        textPaint.setStyle(Paint.Style.FILL);
        // Font size is a fraction of the canvas width; e.g. size 0.1 on a 1000px canvas gives
        // 100px text.
        textPaint.setTextSize(boundsWidth * sticker.getFont().getSize());
        textPaint.setColor(sticker.getFont().getColor());
        textPaint.setTypeface(this.fontProvider.getTypeface(sticker.getFont().getTypeface()));

        // Use StaticLayout for multiline text support
        StaticLayout staticLayout = new StaticLayout(sticker.getText(), textPaint, boundsWidth, Layout.Alignment.ALIGN_CENTER, 1f, 1f, true);
        final int textHeight = staticLayout.getHeight();

        // Text height as a fraction of canvas height, used below to size the bitmap before
        // centering.
        final float ratio = 1.f * textHeight / canvasHeight; // 글자 정중앙 배치를 위한 가계산
        // Bitmap height is at least 13% of the canvas height; e.g. canvas 1000, text 60 gives 130,
        // text 300 gives 300.
        final int bmpHeight = (int) (canvasHeight * Math.max(0.13f, ratio));
        // The previous bitmap is reused only when both dimensions match exactly; otherwise a new
        // one is made and the caller must recycle the old one.
        if (dstBitmap != null && dstBitmap.getWidth() == boundsWidth && dstBitmap.getHeight() == bmpHeight) {
            // Reuses Bitmap
            dstBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // If dstBitmap is null, or has different size, creates new Bitmap
            Logger.debugTagged(TAG, "boundsWidth : " + boundsWidth);
            Logger.debugTagged(TAG, "bmpHeight : " + bmpHeight);
            dstBitmap = Bitmap.createBitmap(boundsWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(dstBitmap);
        canvas.save();
        // Text shorter than the bitmap is shifted down by half the gap so it sits vertically
        // centered; e.g. 130 − 60 gives 35px.
        if (textHeight < bmpHeight) {
            canvas.translate(0, (bmpHeight - textHeight)/2);
        }
        staticLayout.draw(canvas);
        canvas.restore();
        return dstBitmap;
    }

    /**
     * Updates {@link #bitmap} using current state of {@link #getCaption()}.
     *
     * @param adjustTranslation If true, adjusts translation of the text caption not to
     *     move the center of the text.
     *     For example, if a single-line text is translated with align-center,
     *     after typing a long text, the text caption moves to both left and right side.
     *     Adjusting translation prevents the caption center from moving.
     */
    private void updateBitmap(boolean adjustTranslation) {
        // The center is taken before the bitmap is replaced, because the new size changes where
        // the center would fall.
        PointF centerPoint = getCenter(); // 위치 보정을 위해 기존 중심점 저장

        Bitmap result = renderCaption(getCaption(), bitmap);
        // Recycle only when a new bitmap was created; recycling the reused one would destroy the
        // result just drawn.
        if (bitmap != null && bitmap != result && ! bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = result;

        // Adjusts scale ratio to preserve the caption size
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // Bitmap width always equals canvasWidth here, so baseScale is 1.
        baseScale = 1.f * canvasWidth / w;

        // Adjust bound
        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = w;
        srcPoints[3] = 0;
        srcPoints[4] = w;
        srcPoints[5] = h;
        srcPoints[6] = 0;
        srcPoints[7] = h;
        srcPoints[8] = 0;

        if (adjustTranslation) {
            moveCenterTo(centerPoint);
        }
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    public Sticker getSticker() {
        return getCaption();
    }

    @Override
    public int getWidth() {
        return bitmap != null? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return bitmap != null? bitmap.getHeight() : 0;
    }

    public TextSticker getCaption() {
        return (TextSticker) sticker;
    }

    /**
     * Redraws after a text or font change while keeping the caption's on-screen center fixed.
     */
    public void refresh() {
        updateBitmap(true);
    }
 }
