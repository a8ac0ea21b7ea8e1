/*
 * Lists the user's saved cartoons in a RecyclerView. Each row shows the title, an optional
 * description, a reformatted date and a thumbnail taken from the cartoon's first item file. The
 * list passed in is held by reference, so the adapter shows whatever the caller puts in it once
 * notified; a null entry renders as a loading row. Row taps pass through MyCartoonViewHolder to
 * the OnItemClickListener kept in a static field.
 */
package kr.co.galnetra.cartoonmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.db.CartoonItemBean;
import kr.co.galnetra.cartoonmaker.model.MyCartoonBean;
import kr.co.galnetra.cartoonmaker.util.DateUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

public class MyCartoonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so the listener set through any instance serves the rows of every instance. The
     * static view holders reach it only through this field.
     */
    private static OnItemClickListener mMyCartoonClickListener;
    private static String TAG = MyCartoonAdapter.class.getSimpleName();
    private Activity mActivity;
    private ArrayList<MyCartoonBean> mMyCartoonList;
    private LoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public MyCartoonAdapter(Activity activity, ArrayList<MyCartoonBean> myCartoonList) {
        mActivity = activity;
        mMyCartoonList = myCartoonList;
    }

    /**
     * Writes the static field, replacing the listener for all instances.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mMyCartoonClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null.
        return mMyCartoonList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become loading rows; every other entry is a cartoon row.
        return mMyCartoonList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyCartoonViewHolder) {

            MyCartoonBean bean = mMyCartoonList.get(position);

            Logger.debugTagged(TAG, "bean.getCartoon_title() : " + bean.getCartoonTitle());
            Logger.debugTagged(TAG, "bean.getCartoon_desc() : " + bean.getCartoonDesc());
            Logger.debugTagged(TAG, "bean.getCartoon_date() : " + bean.getCartoonDate());

            MyCartoonViewHolder cartoonHolder = (MyCartoonViewHolder) holder;

            ArrayList<CartoonItemBean> cartoonItemBeanArrayList = bean.getCartoonItem();

            cartoonHolder.titleText.setText(bean.getCartoonTitle());
            cartoonHolder.descText.setText(bean.getCartoonDesc());
            // The patterns ask DateUtil.convertDate to turn an eight-digit yyyyMMdd value into
            // dotted form, for example 20170315 into 2017.03.15.
            cartoonHolder.dateText.setText(DateUtil.convertDate(bean.getCartoonDate(), "yyyyMMdd", "yyyy.MM.dd"));

            // Both branches set visibility because rows are recycled; without the else, a
            // description hidden for an earlier cartoon would stay hidden.
            if (StringUtil.isEmptyString(bean.getCartoonDesc())) {
                cartoonHolder.descText.setVisibility(View.GONE);
            } else {
                cartoonHolder.descText.setVisibility(View.VISIBLE);
            }

            // Only the thumbnail is skipped when the cartoon has no items.
            try {

                // Only the first item's file becomes the thumbnail; an empty item list throws here
                // and reaches the catch below.
                CartoonItemBean cartoonItemBean = cartoonItemBeanArrayList.get(0);
                String cartoonImgUrl = cartoonItemBean.getFilePath();

                Logger.debugTagged(TAG, "cartoonImgUrl : " + cartoonImgUrl);

                Glide
                        .with(mActivity)
                        .load("file://" + cartoonImgUrl)
                        .into(cartoonHolder.thumbnail);

            } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
                // cartoon without any item: no thumbnail, nor the one a recycled row showed
                Glide.clear(cartoonHolder.thumbnail);
            }

        } else if (holder instanceof LoadingViewHolder) {

            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        // View type 0 inflates a cartoon row and 1 the shared loading layout, matching
        // getItemViewType.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_cartoon, parent, false);
            vh = new MyCartoonViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(view);
        }

        return vh;

    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface LoadMoreListener {

    }

    public static class MyCartoonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        TextView titleText;
        TextView descText;
        TextView dateText;

        public MyCartoonViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.iv_my_cartoon);
            titleText = (TextView) itemView.findViewById(R.id.tv_my_cartoon_title);
            descText = (TextView) itemView.findViewById(R.id.tv_my_cartoon_desc);
            dateText = (TextView) itemView.findViewById(R.id.tv_my_cartoon_date);

            /* 이벤트 처리 */
            itemView.setOnClickListener(this);
            // The whole row is clickable and reports to the shared static listener.
            Logger.debugTagged(TAG, "Adding Listener");

        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so the listener receives the row's current
            // position rather than the one it was bound at.
            mMyCartoonClickListener.onItemClick(getPosition(), v);
        }

    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        /* 멤버변수에 super() 로 초기화 */
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

}
