/*
 * Supplies a ViewPager with ad banners, one full-size ImageView per MainAdBeanS, whose image Glide
 * loads from getResMaPath. instantiateItem returns the ImageView itself as the page key. That is
 * why isViewFromObject compares by identity and destroyItem removes that same object from the
 * container.
 */
package kr.co.galnetra.cartoonmaker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.model.MainAdBeanS;

public class MainAdPagerAdapter extends PagerAdapter {

    private static MainAdClickListener mMainAdClickListener;
    private ArrayList<MainAdBeanS> mainAdBeanSArrayList;
    private int mSize;  //페이지 갯수

    public MainAdPagerAdapter(ArrayList<MainAdBeanS> mainAdBeanSArrayList) {

        this.mainAdBeanSArrayList = mainAdBeanSArrayList;

        // The page count is fixed here, so resizing the list afterwards does not change getCount.
        mSize = this.mainAdBeanSArrayList.size();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the ImageView built in instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        MainAdBeanS mainAdBeanS = mainAdBeanSArrayList.get(position);

        ImageView imageView = new ImageView(container.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        Glide
                .with(container.getContext())
                .load(mainAdBeanS.getResMaPath())
                .into(imageView);
        // Added at match-parent size so the banner fills the whole page.
        container.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        return imageView;

    }

    public interface MainAdClickListener {

    }

}
