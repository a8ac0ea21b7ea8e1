/*
 * Builds one speech-bubble list row by inflating the item_bubble_list layout into this
 * LinearLayout during construction.
 */
package kr.co.galnetra.cartoonmaker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import kr.co.galnetra.cartoonmaker.R;

/**
 * 말풍선 목록의 각 아이템
 *
 */
public class BubbleItemView extends LinearLayout
{
    Context context;

    public BubbleItemView(Context context)
    {
        super(context);

        initView(context);
    }

    public void initView(Context context)
    {
        // Inflates with attachToRoot true, so the layout's views become direct children of this
        // view.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_bubble_list, this, true);
        this.context = context;
    }
}
