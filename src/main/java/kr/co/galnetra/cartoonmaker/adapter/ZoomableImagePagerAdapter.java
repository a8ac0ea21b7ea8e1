/*
 * Builds ViewPager pages that each show one zoomable image from a CartoonItemBean through Fresco.
 * instantiateItem inflates the page layout and chooses a network request or a local file URI by
 * whether the path is a valid URL. It then sets a fit-center hierarchy with a circular progress
 * drawable and adds the page to the container. destroyItem detaches the Fresco controller before
 * removing the page. The page count is fixed when the adapter is built, and getItemPosition makes
 * the pager rebuild every page on each data change.
 */
package kr.co.galnetra.cartoonmaker.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.db.CartoonItemBean;
import kr.co.galnetra.cartoonmaker.ui.CircleProgressDrawable;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.zoomable.ZoomableDraweeView;

public class ZoomableImagePagerAdapter extends PagerAdapter {

    private final String TAG = ZoomableImagePagerAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<CartoonItemBean> mData;

    /**
     * Taken from the list's size once in the constructor, so later additions or removals do not
     * change the page count.
     */
    private final int mItemCount;

    private boolean mAllowSwipingWhileZoomed = true;

    public ZoomableImagePagerAdapter(Context context, ArrayList<CartoonItemBean> list) {
        mContext = context;
        mData = list;
        mItemCount = mData.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's own root view, as instantiateItem returned it.
        ZoomableDraweeView draweeView =
                (ZoomableDraweeView) ((FrameLayout) object).getChildAt(0);
        // release resources
        draweeView.setController(null);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so notifyDataSetChanged destroys and rebuilds
        // them all instead of keeping old pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        CartoonItemBean bean = mData.get(position);

        Logger.debugTagged(TAG, "path : " + bean.getFilePath());

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rootView = mInflater.inflate(R.layout.zoomable_image, container, false);

        ZoomableDraweeView zoomableDraweeView = (ZoomableDraweeView) rootView.findViewById(R.id.zoomableView);

        String filePath = bean.getFilePath();
        // A path with a URL scheme, such as an http address, is fetched through an ImageRequest; a
        // bare filesystem path fails the check and goes to the local branch.
        if (URLUtil.isValidUrl(filePath)) {
            Logger.debugTagged(TAG, "url type");
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(filePath)).build();
            zoomableDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .build());
        } else {
            Logger.debugTagged(TAG, "local type");

            // Wraps the plain path in a Uri with the file scheme so Fresco treats it as a local
            // file.
            Uri localUri = new Uri.Builder().scheme("file").path(Uri.parse(bean.getFilePath()).toString()).build();
            zoomableDraweeView.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(localUri)
                    .build());
        }

        // Fits the whole image inside the view and shows a circular progress drawable while it
        // loads.
        GenericDraweeHierarchy draweeHierarchy =
                new GenericDraweeHierarchyBuilder(container.getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(new CircleProgressDrawable())
                        .build();

        zoomableDraweeView.setHierarchy(draweeHierarchy);

        // MATCH_PARENT in both directions makes each page fill the pager.
        container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Asks for a layout pass so the new hierarchy and size take effect before the page is
        // first drawn.
        rootView.requestLayout();
        // The root view is returned as the page key, which is what isViewFromObject compares and
        // destroyItem casts back.
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

}
