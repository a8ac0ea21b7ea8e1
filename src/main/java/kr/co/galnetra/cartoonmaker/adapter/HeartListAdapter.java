/*
 * Shows a paged history of heart gains and losses in a RecyclerView and asks the host for further
 * pages as the user scrolls to the end. The constructor attaches a scroll listener to the given
 * RecyclerView. The listener reads the LinearLayoutManager's row count and last visible position,
 * then calls OnLoadMoreListener.onLoadMore with the page after mCurrentPage. The host answers with
 * setItems for a fresh list or appendItems for one more page. Both store the page values through
 * updatePaging, redraw every row and clear isLoading so the next request can go out. A null entry
 * in items is drawn as a spinner row.
 */
package kr.co.galnetra.cartoonmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.model.HeartLog;
import kr.co.galnetra.cartoonmaker.util.Logger;

public class HeartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = HeartListAdapter.class.getSimpleName();

    private Activity mActivity;

    /**
     * Public and read directly by getItemCount, getItemViewType and onBindViewHolder; a null entry
     * marks a loading row.
     */
    public ArrayList<HeartLog> items = new ArrayList<>();

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Set by the scroll listener once the end is reached. Only finishLoading, setItems or
     * appendItems clear it, and while it is true no further page is asked for.
     */
    private boolean isLoading = false;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Lists with this many rows or fewer never trigger a request: with 8 rows, scrolling to the
     * end does nothing, while with 9 it does.
     */
    private int PAGE_MIN_CNT = 8;
    /**
     * Hold the page last reported by the host and the bound it passed as totalCount. onLoadMore is
     * called only while the next page number stays within that bound.
     */
    private int mCurrentPage;
    private int mTotalPageCount;

    public HeartListAdapter(Activity activity, RecyclerView recyclerView) {

        mActivity = activity;

        // The RecyclerView must already have a LinearLayoutManager, or this cast throws; the
        // manager is captured for the scroll callback.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Counts every row the layout manager sees, a loading row included.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // request the next page once the last item becomes visible
                if (totalItemCount > PAGE_MIN_CNT) {

                    // True only when the last row is on screen: with 20 rows, position 19 must be
                    // the last visible one.
                    if (!isLoading && totalItemCount == lastVisibleItem + 1) {

                        if (mCurrentPage <= mTotalPageCount) {
                            if (mOnLoadMoreListener != null) {

                                // With page 2 of 3 the listener is asked for page 3. At page 3 of
                                // 3, nextPage is 4 and no request is made.
                                int nextPage = mCurrentPage + 1;

                                if (nextPage <= mTotalPageCount) {
                                    mOnLoadMoreListener.onLoadMore(nextPage);
                                }

                            }
                        }

                        // Set whether or not a request went out, so later scroll events do nothing
                        // until the host clears it.
                        isLoading = true;

                    }

                }

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        // The view type comes from getItemViewType: 0 inflates a heart row and 1 the shared
        // loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_heart_list, parent, false);
            vh = new HeartViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(view);
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeartViewHolder) {

            HeartLog heartLog = items.get(position);

            HeartViewHolder heartHolder = (HeartViewHolder) holder;

            int heartCnt = heartLog.getHeartCnt();

            StringBuffer sb = new StringBuffer();
            // A type of P in either case gives a plus sign and any other value a minus. For
            // example, type p with count 3 shows "+ 3 " followed by the heart string.
            sb.append(heartLog.getHeartPmType().equalsIgnoreCase("P") ? "+" : "-");
            sb.append(" ");
            sb.append(heartCnt);
            sb.append(" ");
            sb.append(mActivity.getString(R.string.heart));

            heartHolder.countText.setText(sb.toString());
            heartHolder.messageText.setText(heartLog.getLogDesc());
            heartHolder.dateText.setText(heartLog.getRegDate());

        } else if (holder instanceof LoadingViewHolder) {

            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);

        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 if the public items field was set to null.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on items holding an entry at every position the RecyclerView asks about.
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public void finishLoading() {
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int nextPage);
    }

    /**
     * Stores both values as given; the scroll listener compares totalCount against page numbers.
     */
    private void updatePaging(int currentPage, int totalCount) {
        mCurrentPage = currentPage;

        mTotalPageCount = totalCount;
    }

    public void setItems(ArrayList<HeartLog> items, int currentPage, int totalCount) {

        Logger.debugTagged(TAG, "setItems()");
        Logger.debugTagged(TAG, "currentPage : " + currentPage);
        Logger.debugTagged(TAG, "totalPages : " + totalCount);

        // Replaces the rows already held, as the first page starts the list again.
        this.items.clear();
        this.items.addAll(items);

        updatePaging(currentPage, totalCount);
        notifyDataSetChanged();
        isLoading = false;

    }

    /**
     * Keeps the rows already held and adds the new ones after them; duplicates are not filtered.
     */
    public void appendItems(ArrayList<HeartLog> items, int currentPage, int totalCount) {
        for (HeartLog item : items) {
            this.items.add(item);
        }
        updatePaging(currentPage, totalCount);
        notifyDataSetChanged();
        isLoading = false;
    }

    public static class HeartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView countText;
        TextView messageText;
        TextView dateText;

        public HeartViewHolder(View itemView) {
            super(itemView);

            countText = (TextView) itemView.findViewById(R.id.tv_heart_cnt);
            messageText = (TextView) itemView.findViewById(R.id.tv_heart_msg);
            dateText = (TextView) itemView.findViewById(R.id.tv_heart_date);

            Logger.debugTagged(TAG, "Adding Listener");
        }

        @Override
        public void onClick(View v) {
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
