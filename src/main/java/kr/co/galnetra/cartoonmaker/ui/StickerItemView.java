package kr.co.galnetra.cartoonmaker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import kr.co.galnetra.cartoonmaker.R;

/**
 * 스티커 목록의 각 아이템
 *
 */
public class StickerItemView extends LinearLayout
{
    /**
     * Holds the context passed in, stored after inflation in initView.
     */
    Context context;

    public StickerItemView(Context context)
    {
        super(context);

        initView(context);
    }

    /**
     * Inflates the item_sticker layout with attachToRoot true, so its views become direct children
     * of this LinearLayout.
     */
    public void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_sticker, this, true);
        this.context = context;
    }
}
