/*
 * Displays cartoon entries in a RecyclerView page by page, binding non-null entries into cartoon
 * rows and null entries into progress rows. A scroll listener set up in the constructor requests
 * the page after mCurrentPage from the OnLoadMoreListener when the final row is visible, and then
 * sets isLoading. Data arrives only through appendItems, which adds rows, stores the page counters
 * and clears the flag; clearItems empties the list for a fresh start. The item list is static and
 * shared by all instances of this class, while the click listener belongs to each adapter and is
 * reached by its inner holder class.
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

public class CartoonPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = CartoonPageAdapter.class.getSimpleName();
    private Activity mActivity;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Static: all instances of this class work on this same list, so clearItems or appendItems on
     * one adapter changes what every instance shows.
     */
    public static ArrayList<CartoonBeanS> cartoonItems = new ArrayList<CartoonBeanS>();

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * While true, onScrolled does nothing; appendItems or finishLoading must run to allow the next
     * request.
     */
    private boolean isLoading = false;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Set only by appendItems. Both start at 0, so the computed page 1 is above the total and
     * nothing is requested until the first append.
     */
    private int mCurrentPage;
    private int mTotalPageCount;
    /**
     * Lists of 8 rows or fewer return early from onScrolled and never page.
     */
    private int PAGE_MIN_CNT = 8;

    /**
     * This adapter's own listener, which its item holders call; it goes with the adapter.
     */
    private OnItemClickListener mCartoonClickListener;

    public CartoonPageAdapter(Activity mActivity, RecyclerView recyclerView) {
        this.mActivity = mActivity;

        // Requires the RecyclerView to already have a LinearLayoutManager when the adapter is
        // built.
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
                    // Raised even if no call went out: at page 5 of 5 the computed 6 is skipped,
                    // but triggers stay blocked until the flag is cleared.
                    isLoading = true;
                }
            }
        });
    }

    private void setPageInfo(int currentPage, int totalPageCount) {
        this.mCurrentPage = currentPage;
        this.mTotalPageCount = totalPageCount;
    }

    /**
     * Leaves the page counters and isLoading unchanged, so only a later appendItems resets them.
     */
    public void clearItems() {
        this.cartoonItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds items after the existing rows, takes the page counters from the arguments, rebinds
     * every row and re-enables the scroll trigger.
     */
    public void appendItems(ArrayList<CartoonBeanS> items, int currentPage, int totalPageCount) {
        for (CartoonBeanS item : items) {
            this.cartoonItems.add(item);
        }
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

    public void finishLoading() {
        this.isLoading = false;
    }

    @Override
    public int getItemCount() {
        return (cartoonItems == null) ? 0 : cartoonItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the progress layout; any other entry selects the cartoon layout.
        return (cartoonItems.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CartoonViewHolder) {
            CartoonBeanS bean = cartoonItems.get(position);

            Logger.debugTagged(TAG, "bean.getCartoon_title() : "+bean.getCartoonTitle());
            Logger.debugTagged(TAG, "bean.getCartoon_desc() : "+bean.getCartoonDesc());
            Logger.debugTagged(TAG, "bean.getCartoon_date() : "+bean.getCartoonDate());

            CartoonViewHolder viewHolder = (CartoonViewHolder) holder;
            String cartoonImgUrl = bean.getCartoonFilePath();
            Logger.debugTagged(TAG, "cartoonImgUrl : " + cartoonImgUrl);

            // Glide loads the file path into the thumbnail asynchronously, with the request tied
            // to the activity.
            Glide.with(mActivity).load(cartoonImgUrl)
                    .into(viewHolder.thumbnail);

            viewHolder.username.setText(bean.getMbName());
            viewHolder.title.setText(bean.getCartoonTitle());
            viewHolder.description.setText(bean.getCartoonDesc());
            viewHolder.date.setText(bean.getCartoonDate());

            viewHolder.likeCount.setText(StringUtil.stringOf(bean.getCartoonLikeCnt()));
            viewHolder.commentCount.setText(StringUtil.stringOf(bean.getCartoonCommCnt()));

            // Visibility is reset in both branches because a recycled holder keeps the state of
            // the entry it showed before.
            if (StringUtil.isEmptyString(bean.getCartoonDesc())) {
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
            // attachToRoot is false since the RecyclerView attaches rows itself; parent only
            // provides layout parameters.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cartoon, parent, false);
            viewHolder = new CartoonViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter and can call that
     * adapter's click listener.
     */
    public class CartoonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
            // The entry comes from the shared static list at the holder's current adapter
            // position.
            CartoonBeanS bean = CartoonPageAdapter.cartoonItems.get(getPosition());
            // Uses this adapter's listener, set through setOnItemClickListener.
            mCartoonClickListener.onItemClick(bean, getPosition(), view);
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
