/*
 * Moves a FloatingActionButton down off screen in step with an AppBarLayout's scroll.
 * CoordinatorLayout calls layoutDependsOn to choose which views to track and
 * onDependentViewChanged whenever one of them moves. Both methods cast the child to
 * FloatingActionButton and delegate. The translation scales with the app bar's y offset over the
 * theme's action bar height, which the constructor reads once.
 */
package kr.co.galnetra.cartoonmaker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import kr.co.galnetra.cartoonmaker.R;

/**
 * 상단 스크롤 정도에 따라 바닥의 플로팅버튼을 아래로 이동시켜 숨김
 *
 */
public class ScrollingFABBehavior extends CoordinatorLayout.Behavior
{

    private int toolbarHeight;

    /**
     * The (Context, AttributeSet) constructor lets a layout attach this behavior by class name.
     */
    public ScrollingFABBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.toolbarHeight = getActionBarSize(context);
    }

    public static int getActionBarSize(Context context)
    {
        TypedArray styledAttributes
                = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});

        // Returns 0 when the theme does not set actionBarSize.
        int actionBarSize = (int) styledAttributes.getDimension(0, 0);

        // The TypedArray is pooled, so it is recycled once the value has been read.
        styledAttributes.recycle();

        return actionBarSize;
    }


    public boolean dependsOnAppBar(CoordinatorLayout parent, FloatingActionButton fab, View dependency)
    {
        return dependency instanceof AppBarLayout;
    }

    public boolean updateFabPosition(CoordinatorLayout parent, FloatingActionButton fab, View dependency)
    {
        if (dependency instanceof AppBarLayout)
        {
            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            int fabBottomMargin = lp.bottomMargin;
            // getY is 0 while the bar is fully shown and negative as it scrolls up, so the product
            // is positive and pushes the FAB down. With a 16 margin, a 56 FAB, a 56 toolbar and y
            // of -28, the translation is 36; at y of -56 it reaches 72 and the FAB is fully
            // hidden.
            fab.setTranslationY(-(fabBottomMargin + fab.getHeight()) * (dependency.getY() / toolbarHeight));
        }
        // Always reports true, so the parent treats the child as changed on each dependency
        // update.
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
    {
        return dependsOnAppBar(parent, (FloatingActionButton) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency)
    {
        return updateFabPosition(parent, (FloatingActionButton) child, dependency);
    }
}
