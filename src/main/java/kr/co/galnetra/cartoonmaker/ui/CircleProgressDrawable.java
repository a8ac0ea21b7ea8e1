/*
 * Draws loading progress for a Fresco ProgressBarDrawable as arcs: a full background ring first,
 * then a foreground arc sized by the current level. onLevelChange stores the level and invalidates
 * the drawable, which leads to a new draw call.
 */
package kr.co.galnetra.cartoonmaker.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.facebook.drawee.drawable.ProgressBarDrawable;

import kr.co.galnetra.cartoonmaker.util.ArcPathUtil;

public class CircleProgressDrawable extends ProgressBarDrawable
{

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel = 0;
    /**
     * 10000 matches the Drawable level range, so the sweep fraction is level divided by 10000.
     */
    private int maxLevel = 10000;


    private void drawArc(Canvas canvas, int level, int color)
    {
        final Rect bounds = getBounds();
        final RectF arcRectF = new RectF((float) (bounds.right * 0.4), (float) (bounds.bottom * 0.4), (float) (bounds.right * 0.6), (float) (bounds.bottom * 0.6));
        final float centerX = bounds.right / 2;
        final float centerY = bounds.bottom / 2;
        PointF pf = new PointF(centerX, centerY);

        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1f);
        // A level of 0 draws nothing rather than a zero-length arc.
        if (level != 0)
        {
            // The sweep is 360 * level / maxLevel in integer math, so level 2500 gives 90 degrees
            // and level 10000 a full circle. The arc is centred on the bounds, with a fixed radius
            // of 50 starting at angle 0.
            ArcPathUtil.drawArc(
                    canvas,
                    pf,
                    50f,
                    0,
                    360 * level / maxLevel,
                    mPaint);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // With hide-when-zero on, nothing is drawn while the level is 0.
        if (!getHideWhenZero() || mLevel != 0)
        {
            // The background pass uses maxLevel, so it always covers the full circle under the
            // progress arc.
            drawArc(canvas, maxLevel, getBackgroundColor());
            drawArc(canvas, mLevel, getColor());
        }
    }

    @Override
    protected boolean onLevelChange(int level)
    {
        mLevel = level;
        invalidateSelf();
        return true;
    }
}
