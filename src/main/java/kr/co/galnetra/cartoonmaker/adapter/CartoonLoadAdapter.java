/*
 * Renders cartoon entries in a RecyclerView with infinite scrolling: non-null entries become
 * cartoon rows with a Glide-loaded thumbnail, and null entries become indeterminate progress rows.
 * A scroll listener added in the constructor asks the OnLoadMoreListener for the page after
 * mCurrentPage once the final row is on screen, then raises isLoading. setItems or appendItems
 * hand the results back, record the page counters and lower the flag; finishLoading lowers it
 * alone. Because the list and the click listener are static fields, all instances of this class
 * share them, and clicks go through the static listener with the tapped entry and its position.
 */
package kr.co.galnetra.cartoonmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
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
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

public class CartoonLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag shared by the adapter's Logger calls and by the static holder, which can reach it
     * because it is static.
     */
    private static String TAG = CartoonLoadAdapter.class.getSimpleName();
    private Activity mActivity;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * One list for the whole class: every instance, and the static holder's onClick, index into
     * it, so items set through one adapter appear in all of them.
     */
    public static ArrayList<CartoonBeanS> cartoonItems = new ArrayList<CartoonBeanS>();

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Raised by the scroll listener and lowered by finishLoading, setItems or appendItems; while
     * raised, onScrolled returns at once.
     */
    private boolean isLoading = false;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Both counters are 0 until setPageInfo runs, and page 1 > 0, so no load-more request is
     * possible before the first delivery.
     */
    private int mCurrentPage;
    private int mTotalPageCount;
    /**
     * Up to 8 rows, the scroll listener returns before checking position, so short lists never
     * page.
     */
    private int PAGE_MIN_CNT = 8;
    /**
     * Static, so a later setOnItemClickListener on any instance replaces the listener for rows of
     * every instance.
     */
    private static OnItemClickListener mCartoonClickListener;

    public CartoonLoadAdapter(Activity mActivity, RecyclerView recyclerView) {
        this.mActivity = mActivity;

        // Captured once here; the cast needs a LinearLayoutManager already attached to the
        // RecyclerView.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Request the next page once the last item becomes visible
                if ((totalItemCount <= PAGE_MIN_CNT) || isLoading) {
                    return;
                } else if ((totalItemCount == lastVisibleItem + 1) && (mCurrentPage <= mTotalPageCount)) {

                    if (mOnLoadMoreListener != null) {
                        int page = mCurrentPage +1;
                        if(page <= mTotalPageCount) {
                            mOnLoadMoreListener.onLoadMore(page);
                        }
                    }
                    // Raised whether or not onLoadMore was called: at page 4 of 4 the computed 5
                    // is skipped, but the flag stays up until cleared.
                    isLoading = true;
                }
            }
        });
    }

    private void setPageInfo(int currentPage, int totalPageCount) {
        this.mCurrentPage = currentPage;
        this.mTotalPageCount = totalPageCount;
    }

    public void finishLoading() {
        this.isLoading = false;
    }

    /**
     * Replaces the static list with the given items; the parameter shadows the field, which
     * this.cartoonItems still reaches.
     */
    public void setItems(ArrayList<CartoonBeanS> cartoonItems, int currentPage, int totalPageCount) {

        Logger.debugTagged(TAG, "setItems()");
        Logger.debugTagged(TAG, "currentPage : "+currentPage);
        Logger.debugTagged(TAG, "totalPages : "+totalPageCount);

        // The old contents are dropped before the new items are added, so this method always
        // starts the list over at the given page.
        this.cartoonItems.clear();
        this.cartoonItems.addAll(cartoonItems);
        setPageInfo(currentPage, totalPageCount);
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnItemClickListener {
        void onItemClick(CartoonBeanS cartoonBean, int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mCartoonClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * Like setItems without logging, but appends.
     */
    public void appendItems(ArrayList<CartoonBeanS> items, int currentPage, int totalPageCount) {
        for (CartoonBeanS item : items) {
            this.cartoonItems.add(item);
        }
        // Page counters are taken from the arguments, not incremented here, so the caller decides
        // which page the next trigger requests.
        setPageInfo(currentPage, totalPageCount);
        notifyDataSetChanged();
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return (cartoonItems == null) ? 0 : cartoonItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to the progress row type; every other entry maps to the cartoon row
        // type.
        return (cartoonItems.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CartoonViewHolder) {
            CartoonBeanS cartoonBean = cartoonItems.get(position);

            Logger.debugTagged(TAG, "bean.getCartoon_title() : "+cartoonBean.getCartoonTitle());
            Logger.debugTagged(TAG, "bean.getCartoon_desc() : "+cartoonBean.getCartoonDesc());
            Logger.debugTagged(TAG, "bean.getCartoon_date() : "+cartoonBean.getCartoonDate());

            CartoonViewHolder viewHolder = (CartoonViewHolder) holder;
            String cartoonImgUrl = cartoonBean.getCartoonFilePath();
            Logger.debugTagged(TAG, "cartoonImgUrl : " + cartoonImgUrl);

            // Glide fetches the image at the entry's file path asynchronously into the thumbnail,
            // with the request tied to the activity.
            Glide.with(mActivity).load(cartoonImgUrl)
                    .into(viewHolder.thumbnail);

            viewHolder.username.setText(cartoonBean.getMbName());
            viewHolder.title.setText(cartoonBean.getCartoonTitle());
            viewHolder.description.setText(cartoonBean.getCartoonDesc());
            viewHolder.date.setText(cartoonBean.getCartoonDate());

            viewHolder.likeCount.setText(StringUtil.stringOf(cartoonBean.getCartoonLikeCnt()));
            viewHolder.commentCount.setText(StringUtil.stringOf(cartoonBean.getCartoonCommCnt()));

            // Visibility is set in both branches since a recycled holder keeps whatever the
            // previous entry left.
            if (StringUtil.isEmptyString(cartoonBean.getCartoonDesc())) {
                viewHolder.description.setVisibility(View.GONE);
            } else {
                viewHolder.description.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view = null;

        if (viewType == VIEW_TYPE_ITEM) {
            // attachToRoot is false: the RecyclerView attaches the row itself, and parent only
            // supplies layout parameters.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cartoon, parent, false);
            viewHolder = new CartoonViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Static nested holder with no adapter reference, which is why the list and click listener it
     * uses are static fields.
     */
    public static class CartoonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView username;
        TextView title;
        TextView description;
        TextView date;
        TextView likeCount;
        TextView commentCount;

        public CartoonViewHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(R.id.iv_cartoon);
            username = (TextView) view.findViewById(R.id.tv_cartoon_username);
            title = (TextView) view.findViewById(R.id.tv_cartoon_title);
            description = (TextView) view.findViewById(R.id.tv_cartoon_desc);
            date = (TextView) view.findViewById(R.id.tv_cartoon_date);
            likeCount = (TextView) view.findViewById(R.id.tv_cartoon_like_cnt);
            commentCount = (TextView) view.findViewById(R.id.tv_cartoon_comm_cnt);

            view.setOnClickListener(this);
            Logger.debugTagged(TAG, "Adding Listener");
        }

        @Override
        public void onClick(View view) {
            // Reads the entry at the holder's current position from the shared static list.
            CartoonBeanS cartoonBean = CartoonLoadAdapter.cartoonItems.get(getPosition());
            // The static listener, set through setOnItemClickListener.
            CartoonLoadAdapter.mCartoonClickListener.onItemClick(cartoonBean, getPosition(), view);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

}
