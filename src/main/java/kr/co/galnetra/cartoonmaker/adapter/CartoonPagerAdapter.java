/*
 * Provides ViewPager pages that each show one bitmap from a map keyed by page index.
 * instantiateItem inflates a page, puts the bitmap for that index into its image view, adds the
 * page to the container and returns the page view itself as the page key. isViewFromObject
 * compares that key by identity, and destroyItem removes it. The page count is the map's size, so
 * the keys are expected to run from 0 to size-1.
 */
package kr.co.galnetra.cartoonmaker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;

import kr.co.galnetra.cartoonmaker.R;

public class CartoonPagerAdapter extends PagerAdapter {

    private final String TAG = CartoonPagerAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * Held by reference, so pages read whatever bitmaps the map holds when they are built.
     */
    private HashMap<Integer, Bitmap> mData;
    private Context mContext;
    private ViewPager mViewPager;
    private boolean isInit = true;

    public CartoonPagerAdapter(Context context, HashMap<Integer, Bitmap> map) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mData = map;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    @SuppressLint("NewApi")
    public Object instantiateItem(ViewGroup container, int position) {
        mViewPager = (ViewPager) container;
        // The int position is boxed to look up the key; a missing key gives null, which leaves the
        // image view empty.
        Bitmap bitmap = mData.get(position);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.item_cartoon_list, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.iv_gallery);

        imageView.setImageBitmap(bitmap);
        // The adapter must add the page to the container itself before returning it, or the pager
        // shows nothing.
        container.addView(v);

        isInit = false;

        return v;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Works because instantiateItem returns the page view as its own key.
        return v == obj;
    }
}
