/*
 * Shows comments in a RecyclerView, with a null list entry standing for a loading footer row.
 * getItemViewType checks for null, onCreateViewHolder inflates the comment or loading layout, and
 * onBindViewHolder fills a comment row or starts the footer's spinner. The comment list is the
 * caller's own and is not copied, so the caller updates it and then notifies. Row taps reach the
 * click listener through a static field that every CommentAdapter instance shares.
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.model.CommentBeanS;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = CommentAdapter.class.getSimpleName();

    private Activity mActivity;
    private ArrayList<CommentBeanS> mCommentList;

    /**
     * Static, so all CommentAdapter instances share one listener and the latest
     * setCommentClickListener call wins; the static holder class reaches it through this field.
     */
    private static CommentClickListener mCommentClickListener;

    private CommentLoadMoreListener mOnLoadMoreListener;

    private boolean isLoading;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public CommentAdapter(Activity context, ArrayList<CommentBeanS> list) {
        mActivity = context;
        mCommentList = list;
    }

    /**
     * Listener. Activity클래스에서 {@link CommentAdapter} 커스텀 리스너 설정할 때 사용됨.
     */
    public void setCommentClickListener(CommentClickListener commentClickListener) {
        mCommentClickListener = commentClickListener;
    }

    public interface CommentLoadMoreListener {
    }

    public interface CommentClickListener {
        void onItemClick(int position, View v);
    }

    @Override
    public int getItemCount() {
        // Counts a null footer entry as a row too.
        return mCommentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For [c1, null], position 0 is a comment row and position 1 is the loading footer.
        return mCommentList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Branches on the holder's class, which onCreateViewHolder chose from the view type.
        if (holder instanceof CommentViewHolder) {

            CommentBeanS bean = mCommentList.get(position);

            Logger.debugTagged(TAG, "bean.getCommMsg() : " + bean.getCommMsg());
            Logger.debugTagged(TAG, "bean.getCommDate() : " + bean.getCommDate());

            ((CommentViewHolder) holder).message.setText(bean.getCommMsg());
            // A profile path is loaded only when it is non-empty; otherwise the bundled user icon
            // is shown, so a recycled row never keeps another user's picture.
            if (StringUtil.isNotEmpty(bean.getMbProfilePath())) {
                Logger.debugTagged(TAG, "bean.getMbProfilePath() : " + bean.getMbProfilePath());
                // CropCircleTransformation crops the image to a circle, reusing bitmaps from
                // Glide's shared pool.
                Glide.with(mActivity).load(bean.getMbProfilePath())
                        .bitmapTransform(new CropCircleTransformation(Glide.get(mActivity).getBitmapPool())).into(((CommentViewHolder) holder).profileImage);
            } else {
                Logger.debugTagged(TAG, "Default Icon");
                Glide.with(mActivity).load(R.drawable.icon_user_profile)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(mActivity).getBitmapPool())).into(((CommentViewHolder) holder).profileImage);
            }

            ((CommentViewHolder) holder).username.setText(bean.getMbName());
            ((CommentViewHolder) holder).date.setText(bean.getCommDate());

        } else if (holder instanceof CommentLoadingViewHolder) {

            ((CommentLoadingViewHolder) (holder)).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Stays null only for a view type that getItemViewType never produces.
        RecyclerView.ViewHolder vh = null;

        if (viewType == VIEW_TYPE_ITEM) {

            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_comment, viewGroup, false);

            vh = new CommentViewHolder(v);

        } else if (viewType == VIEW_TYPE_LOADING) {

            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_loading, viewGroup, false);

            vh = new CommentLoadingViewHolder(v);
        }

        return vh;
    }

    /**
     * Card ViewHolder
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Looked up once in the constructor and then reused on every bind.
         */
        ImageView profileImage;
        TextView message;
        TextView username;
        TextView date;

        public CommentViewHolder(View v) {
            super(v);
            profileImage = (ImageView) v.findViewById(R.id.iv_profile);
            message = (TextView) v.findViewById(R.id.tv_comment_msg);
            username = (TextView) v.findViewById(R.id.tv_username);
            date = (TextView) v.findViewById(R.id.tv_comment_date);
            // The whole row is the click target.
            v.setOnClickListener(this);
            Logger.debugTagged(TAG, "Adding Listener");
        }

        @Override
        public void onClick(View v) {
            // Reports the row's position at tap time through the shared static listener, which has
            // to be set before the first tap.
            mCommentClickListener.onItemClick(getPosition(), v);
        }
    }

    /**
     * Footer ViewHolder 클래스
     */
    public static class CommentLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public CommentLoadingViewHolder(View v) {
            super(v);
            // Only the progress bar is kept; binding sets it to indeterminate.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }

    }

}
