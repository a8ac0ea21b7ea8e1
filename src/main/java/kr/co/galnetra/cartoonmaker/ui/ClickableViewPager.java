/*
 * Adds item clicks to a ViewPager. A GestureDetector fed from a touch listener recognises
 * confirmed single taps and reports the page currently shown to the registered listener. Both
 * constructors install the detector.
 */
package kr.co.galnetra.cartoonmaker.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ClickableViewPager extends ViewPager
{
    private OnItemClickListener mOnItemClickListener;

    public ClickableViewPager(Context context)
    {
        super(context);
        initGestureDetector();
    }

    public ClickableViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initGestureDetector();
    }

    private void initGestureDetector()
    {
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new TapGestureListener());

        setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                gestureDetector.onTouchEvent(event);
                // Returns false so the touch is not consumed and the pager still handles swipes;
                // the detector only observes.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            // With no listener set, the tap is simply ignored.
            if (mOnItemClickListener != null)
            {
                // Reports the page currently shown, not a position worked out from the tap
                // coordinates.
                mOnItemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }
    }
}
