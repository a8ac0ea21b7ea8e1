/*
 * A list item that inflates the under-sketch entry layout into itself and opens the under-sketch
 * list when tapped.
 */
package kr.co.galnetra.cartoonmaker.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.UnderSketchListActivity;

public class UnderSketchItemView extends LinearLayout {
    Context context;

    public UnderSketchItemView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the item layout's views are added straight into this
        // LinearLayout.
        layoutInflater.inflate(R.layout.item_main_undersketch, this, true);
        this.context = context;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's own context launches the screen with no extra flags, so the view
                // should be created from an Activity context.
                getContext().startActivity(new Intent(getContext(), UnderSketchListActivity.class));
            }
        });
    }
}
