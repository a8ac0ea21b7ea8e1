package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the discrete-seekbar library's DiscreteSeekBar, which no registry here serves: a
 * platform SeekBar that counts from a minimum, with its colours and its progress listener.
 */
public class DiscreteSeekBar extends FrameLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar mSeekBar;
    private int mMin;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSeekBar = new SeekBar(context);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMin(int min) {
        int value = getProgress();
        int max = getMax();
        mMin = min;
        setMax(max);
        setProgress(value);
    }

    public void setMax(int max) {
        int value = getProgress();
        mSeekBar.setMax(Math.max(0, max - mMin));
        setProgress(value);
    }

    public int getMax() {
        return mSeekBar.getMax() + mMin;
    }

    public void setProgress(int value) {
        mSeekBar.setProgress(value - mMin);
    }

    public int getProgress() {
        return mSeekBar.getProgress() + mMin;
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        mSeekBar.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress + mMin, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    /** Colours of the thumb and of the value indicator, which this stand-in shows as the thumb. */
    public void setThumbColor(int thumbColor, int indicatorColor) {
        mSeekBar.setThumbTintList(ColorStateList.valueOf(thumbColor));
    }

    public void setRippleColor(int color) {
        mSeekBar.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setScrubberColor(int color) {
        mSeekBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTrackColor(int color) {
        mSeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }
}
