/*
 * Shows a grid of a user's drawings to pick from, keeping each item's selected flag and an ordered
 * list of selected items in step. toggleSelection flips one item's flag, appends it to or removes
 * it from mSelectList, and rebinds every row; clearSelection empties the list and clears every
 * flag. Binding hides the checkbox for unselected items and shows the selected checkbox for items
 * found in the selection list. A null entry is a loading footer, as in the other list adapters,
 * and click and long-click go to one static listener shared by every instance.
 */
package kr.co.galnetra.cartoonmaker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;

import kr.co.galnetra.album.ChoiceGalleryItem;
import kr.co.galnetra.cartoonmaker.DecoChoiceAlbumActivity;
import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.util.Logger;

/**
 * 데코용 내그림 선택 리스트 Adapter. RecyclerView에서 쓰인다.
 */
public class MyDrawingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = MyDrawingAdapter.class.getSimpleName();

    private DecoChoiceAlbumActivity mActivity;
    private ArrayList<ChoiceGalleryItem> mMyDrawingList;

    /**
     * Static, so every MyDrawingAdapter shares this listener and the latest
     * setMyDrawingClickListener call wins.
     */
    private static MyDrawingClickListener mMyDrawingClickListener;

    private MyDrawingLoadMoreListener mOnLoadMoreListener;

    private boolean isLoading;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * Holds the selected items in the order they were picked; their flags must stay true while
     * they are listed here.
     */
    private LinkedList<ChoiceGalleryItem> mSelectList;

    public LinkedList<ChoiceGalleryItem> getSelectList() {
        return mSelectList;
    }

    /**
     * Selecting items 3 and then 1 leaves mSelectList as [item3, item1]; toggling item 3 again
     * clears its flag and removes it, leaving [item1].
     */
    public void toggleSelection(int pos) {
        Logger.debugTagged(TAG, "toggleSelection : " + pos);
        if (mMyDrawingList.get(pos).isSelected() == false) {
            mMyDrawingList.get(pos).setSelected(true);
            mSelectList.addLast(mMyDrawingList.get(pos));
            Logger.debugTagged(TAG, "toggleSelection fileSize : " + mMyDrawingList.get(pos).getFileSize());
        } else {
            mMyDrawingList.get(pos).setSelected(false);
            // LinkedList.remove(Object) drops the first element equal to this item.
            mSelectList.remove(mMyDrawingList.get(pos));
        }
        // Rebinds every row, because the checkbox drawn for a row depends on both the flag and the
        // selection list.
        notifyDataSetChanged();
    }

    public MyDrawingAdapter(DecoChoiceAlbumActivity context, ArrayList<ChoiceGalleryItem> list) {
        mActivity = context;
        mMyDrawingList = list;
        mSelectList = new LinkedList<ChoiceGalleryItem>();

        // Numbers each item by its list index, so the third item gets select number 2; a null or
        // empty list is skipped.
        if (mMyDrawingList != null && mMyDrawingList.size() > 0) {
            final int size = mMyDrawingList.size();
            for (int idx = 0; idx < size; idx++) {
                mMyDrawingList.get(idx).setSelectNo(idx);
            }
        }

    }

    /**
     * Listener. Activity클래스에서 {@link MyDrawingAdapter} 커스텀 리스너 설정할 때 사용됨.
     */
    public void setMyDrawingClickListener(MyDrawingClickListener listener) {
        mMyDrawingClickListener = listener;
    }

    public int getSelectedCount() {
        // Returns -1 when there is no list; otherwise it counts the items whose flag is set, which
        // is not read from mSelectList.
        int length = -1;
        if (mMyDrawingList != null) {
            length = 0;
            for (int idx = 0; idx < mMyDrawingList.size(); idx++) {
                if(mMyDrawingList.get(idx).isSelected()) {
                    length++;
                }
            }
        }
        return length;
    }
    public void clearSelection() {
        // The list and the flags are cleared together so no item stays flagged without being
        // listed, then all rows are redrawn.
        mSelectList.clear();
        deselectAll();
        notifyDataSetChanged();
    }

    /**
     * Only clears flags; it leaves mSelectList as it is and does not notify, so callers such as
     * clearSelection handle both.
     */
    public void deselectAll() {
        if (mMyDrawingList != null) {
            int count = 0;
            for (int idx = 0; idx < mMyDrawingList.size(); idx++) {
                if(mMyDrawingList.get(idx).isSelected()) {
                    mMyDrawingList.get(idx).setSelected(false);
                    count++;
                }
            }
        }
    }

    public interface MyDrawingLoadMoreListener {
    }

    public interface MyDrawingClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    @Override
    public int getItemCount() {
        // Counts a null footer entry as a row too.
        return mMyDrawingList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the loading footer; any other item is a drawing row.
        return mMyDrawingList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyDrawingViewHolder) {

            ChoiceGalleryItem bean = mMyDrawingList.get(position);

            Logger.debugTagged(TAG, "bean.getFilePath() : " + bean.getFilePath());

            // The bean holds a plain file path, so the file scheme is prefixed to let Glide load
            // it as a local URI.
            Glide.with(mActivity).load("file://" + bean.getFilePath()).into(((MyDrawingViewHolder) holder).image);

            // Unselected items hide the checkbox but keep its space, because INVISIBLE does not
            // collapse the view.
            if(bean.isSelected() == false){
                ((MyDrawingViewHolder) holder).checkbox.setVisibility(View.INVISIBLE);
            }
            else {
                if(mSelectList != null && mSelectList.size() > 0) {
                    // The checkbox is shown only for an item that is in the selection list while
                    // some listed item still has its flag set.
                    if(mSelectList.contains(bean)) {
                        for (int idx = 0; idx < mSelectList.size(); idx++) {
                            if (mSelectList.get(idx).isSelected()) {
                                ((MyDrawingViewHolder) holder).checkbox.setVisibility(View.VISIBLE);
                                ((MyDrawingViewHolder) holder).checkbox.setBackgroundResource(R.drawable.storecamera_checkbox_select);
                            }
                        }
                    }
                }
            }

        } else if (holder instanceof MyDrawingLoadingViewHolder) {

            ((MyDrawingLoadingViewHolder) (holder)).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Stays null only for a view type that getItemViewType never produces.
        RecyclerView.ViewHolder vh = null;

        if (viewType == VIEW_TYPE_ITEM) {

            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_deco_choice, viewGroup, false);

            vh = new MyDrawingViewHolder(v);

        } else if (viewType == VIEW_TYPE_LOADING) {

            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_loading, viewGroup, false);

            vh = new MyDrawingLoadingViewHolder(v);
        }

        return vh;
    }

    /**
     * Card ViewHolder
     */
    public static class MyDrawingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView image;
        ImageView checkbox;

        public MyDrawingViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.iv_deco);
            checkbox = (ImageView) v.findViewById(R.id.iv_deco_checkbox);
            v.setOnClickListener(this);
            // Each row listens for both a tap and a long press, and both are forwarded to the
            // shared listener.
            v.setOnLongClickListener(this);
            Logger.debugTagged(TAG, "Adding Listener");
        }

        @Override
        public void onClick(View v) {
            mMyDrawingClickListener.onItemClick(getPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            mMyDrawingClickListener.onItemLongClick(getPosition(), v);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }

    /**
     * Footer ViewHolder 클래스
     */
    public static class MyDrawingLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public MyDrawingLoadingViewHolder(View v) {
            super(v);
            // Only the progress bar is kept; binding sets it to indeterminate.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }

    }

}
