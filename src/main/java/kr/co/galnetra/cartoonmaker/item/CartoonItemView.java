/*
 * A list item that inflates the cartoon entry layout into itself and opens the latest-cartoon list
 * when the whole item is tapped.
 */
package kr.co.galnetra.cartoonmaker.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import kr.co.galnetra.cartoonmaker.CartoonLatestListActivity;
import kr.co.galnetra.cartoonmaker.R;

public class CartoonItemView extends LinearLayout {
    Context context;

    public CartoonItemView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_main_cartoon, this, true);
        this.context = context;
        // The lambda captures the constructor's context argument rather than calling getContext().
        // That is the same object passed to super, so it needs to be an Activity to start a screen
        // without extra flags.
        setOnClickListener(v -> context.startActivity(new Intent(context, CartoonLatestListActivity.class)));
    }
}
