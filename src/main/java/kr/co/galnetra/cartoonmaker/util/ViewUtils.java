package kr.co.galnetra.cartoonmaker.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets a closing screen's views go: drops their drawables and callbacks so their bitmaps can be freed.
 */
public class ViewUtils {

	public static void releaseViewTree(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			// The callback is cleared before the drawable is dropped, so the drawable keeps no
			// reference back to this view.
			view.getBackground().setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseViewTree(group.getChildAt(i));
			}
			// AdapterView does not support removeAllViews, so its children are released but left
			// attached.
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
