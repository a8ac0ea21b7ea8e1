/*
 * Shows the user's drawings as thumbnail rows and tracks a multi-selection over them. Selection
 * lives in two places: each ChoiceGalleryItem's selected flag, and mSelectList, which keeps the
 * selected items in the order they were picked. toggleSelection and clearSelection change both
 * together and then redraw. Binding reads the flag and the list to show or hide each row's
 * checkbox. Taps and long taps go to an OnItemClickListener held in a static field, so the host
 * decides when to call toggleSelection.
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
import kr.co.galnetra.cartoonmaker.MyDrawingActivity;
import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.util.Logger;

public class MyDrawingAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so setting a listener on any instance replaces it for rows of every instance.
     */
    private static OnItemClickListener mMyDrawingClickListener;
    private static String TAG = MyDrawingAdapter2.class.getSimpleName();
    private MyDrawingActivity mActivity;
    private ArrayList<ChoiceGalleryItem> mMyDrawingList;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Selected items in the order they were picked; getSelectList hands out this same list.
     */
    private LinkedList<ChoiceGalleryItem> mSelectList;
    private boolean isLoading;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public MyDrawingAdapter2(MyDrawingActivity activity, ArrayList<ChoiceGalleryItem> myDrawingList) {
        mActivity = activity;
        mMyDrawingList = myDrawingList;
        mSelectList = new LinkedList<>();
        // Numbers each item by its starting index, so the third drawing gets 2. Items added to the
        // list later are not numbered here.
        if (mMyDrawingList != null && mMyDrawingList.size() > 0) {
            int size = mMyDrawingList.size();
            for (int i = 0; i < size; i++) {
                mMyDrawingList.get(i).setSelectNo(i);
            }
        }
    }

    /**
     * Returns the live list, so any changes the caller makes are seen by the adapter and by
     * binding.
     */
    public LinkedList<ChoiceGalleryItem> getSelectList() {
        return mSelectList;
    }

    public void toggleSelection(int position) {
        Logger.debugTagged(TAG, "toggleSelection : " + position);
        // Selecting appends at the end so pick order is kept. Unselecting removes the first entry
        // equal to the item.
        if (!mMyDrawingList.get(position).isSelected()) {
            mMyDrawingList.get(position).setSelected(true);
            mSelectList.addLast(mMyDrawingList.get(position));
            Logger.debugTagged(TAG, "toggleSelection fileSize : " + mMyDrawingList.get(position).getFileSize());
        } else {
            mMyDrawingList.get(position).setSelected(false);
            mSelectList.remove(mMyDrawingList.get(position));
        }
        // Redraws every row so each checkbox follows the new flags.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mMyDrawingClickListener = listener;
    }

    /**
     * 선택 한 갯수 리턴
     */
    public int getSelectedCount() {

        // Counts the flags rather than the size of mSelectList. It returns 0 when nothing is
        // selected and -1 only when the list is null.
        if (mMyDrawingList != null) {

            int count = 0;
            for (int i = 0; i < mMyDrawingList.size(); i++) {

                if (mMyDrawingList.get(i).isSelected()) {
                    count++;
                }

            }

            return count;

        }

        return -1;

    }

    // 선택영역 리스트 초기화
    public void clearSelection() {
        // Resets both the order list and the flags so the two stay in step.
        mSelectList.clear();
        deselectAllItems();
        notifyDataSetChanged();
    }

    // 선택된 아이템들 디셀렉트 해주는 함수
    public void deselectAllItems() {

        // Clears only the flags and leaves mSelectList as it is; clearSelection resets both.
        if (mMyDrawingList != null) {

            int count = 0;

            for (int i = 0; i < mMyDrawingList.size(); i++) {

                if (mMyDrawingList.get(i).isSelected()) {
                    ChoiceGalleryItem chgItem = mMyDrawingList.get(i);
                    chgItem.setSelected(false);
                    count++;
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return mMyDrawingList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become loading rows.
        return mMyDrawingList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyDrawingViewHolder) {

            ChoiceGalleryItem bean = mMyDrawingList.get(position);
            Logger.debugTagged(TAG, "bean.getFilePath() : " + bean.getFilePath());

            MyDrawingViewHolder myDrawingHolder = (MyDrawingViewHolder) holder;

            Glide
                    .with(mActivity)
                    .load("file://" + bean.getFilePath())
                    .into(myDrawingHolder.thumbnail);

            // INVISIBLE hides the checkbox but keeps its space, so thumbnails keep the same layout
            // whether selected or not.
            if (!bean.isSelected()) {
                myDrawingHolder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                // A selected row shows the checked box only if it is also in mSelectList. The loop
                // sets the same visibility and background for each selected entry, so several
                // passes end just as one would.
                if (mSelectList != null && mSelectList.size() > 0 && mSelectList.contains(bean)) {
                    for (int i = 0; i < mSelectList.size(); i++) {
                        ChoiceGalleryItem chg = mSelectList.get(i);
                        if (chg.isSelected()) {
                            myDrawingHolder.checkBox.setVisibility(View.VISIBLE);
                            myDrawingHolder.checkBox
                                    .setBackgroundResource(R.drawable.storecamera_checkbox_select);
                        }
                    }
                }
            }

        } else if (holder instanceof LoadingViewHolder) {

            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;

        // View type 0 inflates a drawing row and 1 the shared loading layout, matching
        // getItemViewType.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_drawing, parent, false);
            vh = new MyDrawingViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(view);
        }

        return vh;

    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);

        void onItemLongClick(int position, View view);

    }

    public interface OnLoadMoreListener {

    }

    public static class MyDrawingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView thumbnail;
        ImageView checkBox;

        public MyDrawingViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_my_drawing);
            checkBox = (ImageView) itemView.findViewById(R.id.iv_my_drawing_checkbox);

            /* 이벤트 처리 */
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            Logger.debugTagged(TAG, "Adding Listener");
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so the listener gets the row's current position.
            mMyDrawingClickListener.onItemClick(getPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            mMyDrawingClickListener.onItemLongClick(getPosition(), v);
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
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
