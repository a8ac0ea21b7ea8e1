/*
 * Binds a list of UnderSketchBeanS records to RecyclerView rows, where a null entry in the list
 * stands for a loading row with a spinner and any other entry becomes a thumbnail-and-text row.
 * getItemViewType picks the row kind from the entry at each position, onCreateViewHolder inflates
 * the matching layout for that kind, and onBindViewHolder fills it. The constructor stores the
 * caller's list reference itself, so changes the caller makes to that list show up on the next
 * bind. Row taps go from the holder's click handler to the listener set with
 * setCartoonClickListener, along with the tapped position and view.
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
import kr.co.galnetra.cartoonmaker.model.UnderSketchBeanS;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

public class CartoonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = CartoonListAdapter.class.getSimpleName();
    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder; the two
     * values must stay distinct or loading rows would inflate the cartoon layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Activity mActivity;
    /**
     * Each adapter's own listener, called by its row holders; rows call it without a null check,
     * so it must be set before any row is tapped.
     */
    private OnCartoonClickListener mCartoonClickListener;

    /**
     * Backing list shared with the caller; null elements are allowed and mean a loading row, so
     * code reading bean fields must first know the entry is not null.
     */
    private ArrayList<UnderSketchBeanS> mCartoonList;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;

    public CartoonListAdapter(Activity activity, ArrayList<UnderSketchBeanS> dataset) {
        this.mActivity = activity;
        this.mCartoonList = dataset;
    }

    public void setCartoonClickListener(OnCartoonClickListener listener) {
        mCartoonClickListener = listener;
    }

    public interface OnCartoonClickListener {
        public void onItemClick(int position, View view);
    }

    /**
     * 리스트 항목 아이템 Holder
     *
     */
    public class CartoonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView title;
        TextView userName;
        TextView likeCount;
        TextView downCount;
        TextView date;

        /**
         * Each child view is looked up once here so binding does not search the view tree again;
         * the ids must exist in item_undersketch_list, or the fields stay null and setText in
         * onBindViewHolder fails.
         */
        public CartoonViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_undersketch);
            this.title = (TextView) view.findViewById(R.id.tv_undersketch_title);
            this.userName = (TextView) view.findViewById(R.id.tv_undersketch_username);
            this.likeCount = (TextView) view.findViewById(R.id.tv_undersketch_like_cnt);
            this.downCount = (TextView) view.findViewById(R.id.tv_undersketch_down_cnt);
            this.date = (TextView) view.findViewById(R.id.tv_undersketch_date);

            /* Attach a click listener to the entire row view
             */
            view.setOnClickListener(this);
            Logger.debugTagged(TAG, "Adding Listener");
        }

        /* 리스트 항목 클릭시 호출, 호출된  모듈의 인터페이스로 이벤트 처리 */
        @Override
        public void onClick(View v) {
            // The position is read when the tap happens rather than stored at bind time, so a
            // recycled holder reports the row it currently shows.
            mCartoonClickListener.onItemClick(getPosition(), v);
        }
    }

    /**
     * 로딩바 아이템 Holder
     *
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        /**
         * Static, unlike CartoonViewHolder, because it needs nothing from the adapter; the
         * progress bar is found once in the item_loading layout.
         */
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public int getItemCount() {
        // Loading placeholders count as rows too: ten cartoons plus one trailing null gives eleven
        // rows.
        return mCartoonList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For a list [a, b, null], positions 0 and 1 give VIEW_TYPE_ITEM and position 2 gives
        // VIEW_TYPE_LOADING.
        return mCartoonList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class rather than the view type; onCreateViewHolder ties each
        // type to exactly one holder class, so the two always agree.
        if (holder instanceof CartoonViewHolder) {
            UnderSketchBeanS bean = mCartoonList.get(position);
            Logger.debugTagged(TAG, "bean.getCartoon_title() : " + bean.getUndersketchTitle());
            Logger.debugTagged(TAG, "bean.getCartoon_date() : " + bean.getRegDate());

            CartoonViewHolder cartoonViewHolder = (CartoonViewHolder) holder;
            String cartoonImgUrl = bean.getUndersketchPath();
            Logger.debugTagged(TAG, "cartoonImgUrl : " + cartoonImgUrl);
            // The thumbnail is only loaded when a path is present; a recycled row with no path
            // drops the image it showed before.
            if (StringUtil.isNotEmpty(bean.getUndersketchPath())) {
                Glide.with(mActivity).load(bean.getUndersketchPath()).into(cartoonViewHolder.thumbnail);
            } else {
                Glide.clear(cartoonViewHolder.thumbnail);
            }
            cartoonViewHolder.title.setText(bean.getUndersketchTitle());
            cartoonViewHolder.userName.setText(bean.getMbName());
            cartoonViewHolder.likeCount.setText(StringUtil.stringOf(bean.getUndersketchLikeCnt()));
            cartoonViewHolder.downCount.setText(StringUtil.stringOf(bean.getUndersketchDownCnt()));
            // getRegDate() must be non-null for item rows; its toString() text is shown as is,
            // with no date formatting.
            cartoonViewHolder.date.setText(bean.getRegDate().toString());
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Set on every bind because a loading row has no progress value to show, only a
            // spinning indicator.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null if viewType matches neither code; getItemViewType only ever returns the two
        // codes, so one branch below is always taken.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_undersketch_list, parent, false);
            viewHolder = new CartoonViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    public interface OnLoadMoreListener {}
}
