/*
 * Shows cartoon entries in a RecyclerView, where a null entry in the backing list stands for a
 * loading footer row rather than a cartoon. getItemViewType picks the row kind by checking the
 * entry for null, onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * fills a card from its bean or starts the footer's spinner. The list is held by reference, so the
 * caller adds or removes entries, including the null footer, and then notifies the adapter itself.
 * Card taps go from each holder to the listener given to setCartoonClickListener, which onClick
 * calls without a null check, so it has to be set before the first tap.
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
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

public class CartoonAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static String TAG = CartoonAdapter2.class.getSimpleName();

    private Activity mActivity;
    /**
     * Kept as the caller's own list, not a copy, so every change the caller makes is seen on the
     * next count or bind.
     */
    private ArrayList<CartoonBeanS> mCartoonList;

    /**
     * This adapter's own listener, which its card holders call; it goes with the adapter.
     */
    private CartoonClickListener mCartoonClickListener;

    private CartoonLoadMoreListener mOnLoadMoreListener;

    private boolean isLoading;

    /**
     * These two values are what getItemViewType returns and what onCreateViewHolder switches on,
     * so both places must stay in step.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public CartoonAdapter2(Activity context, ArrayList<CartoonBeanS> list) {
        mActivity = context;
        mCartoonList = list;
    }

    /**
     * Listener. Activity클래스에서 {@link CartoonAdapter2} 커스텀 리스너 설정할 때 사용됨.
     */
    public void setCartoonClickListener(CartoonClickListener cartoonClickListener) {
        mCartoonClickListener = cartoonClickListener;
    }

    public interface CartoonLoadMoreListener {
    }

    public interface CartoonClickListener {
        void onItemClick(int position, View v);
    }

    @Override
    public int getItemCount() {
        // The count includes a null footer entry if one is present, so [a, b, null] gives 3 rows.
        return mCartoonList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For [a, b, null], positions 0 and 1 are cards and position 2 is the loading footer.
        return mCartoonList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's class decides the branch, which matches the view type because
        // onCreateViewHolder makes one holder class per type.
        if (holder instanceof CartoonViewHolder) {

            CartoonBeanS bean = mCartoonList.get(position);

            Logger.debugTagged(TAG, "bean.getCartoonTitle() : " + bean.getCartoonTitle());
            Logger.debugTagged(TAG, "bean.getCartoonDesc() : " + bean.getCartoonDesc());
            Logger.debugTagged(TAG, "bean.getCartoonDate() : " + bean.getCartoonDate());

            // Glide loads the image asynchronously, and a new request into the same ImageView
            // replaces the one a recycled card still had.
            setupImage(bean.getCartoonFilePath(), ((CartoonViewHolder) holder).thumbnail);

            ((CartoonViewHolder) holder).username.setText(bean.getMbName());
            ((CartoonViewHolder) holder).title.setText(bean.getCartoonTitle());
            ((CartoonViewHolder) holder).description.setText(bean.getCartoonDesc());
            ((CartoonViewHolder) holder).date.setText(bean.getCartoonDate());
            ((CartoonViewHolder) holder).likeCount.setText(StringUtil.stringOf(bean.getCartoonLikeCnt()));
            ((CartoonViewHolder) holder).commentCount.setText(StringUtil.stringOf(bean.getCartoonCommCnt()));
            // Visibility is set in both branches because holders are reused, and a GONE left by an
            // earlier bean with no description would otherwise hide this bean's text.
            if (StringUtil.isEmptyString(bean.getCartoonDesc())) {
                ((CartoonViewHolder) holder).description.setVisibility(View.GONE);
            } else {
                ((CartoonViewHolder) holder).description.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof CartoonLoadingViewHolder) {

            ((CartoonLoadingViewHolder) (holder)).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Loads the image at the url into the view through Glide, bound to the activity given to the
     * constructor.
     */
    private void setupImage(final String url, final ImageView view) {
        Logger.debugTagged(TAG, "cartoonImgUrl : " + url);
        Glide.with(mActivity).load(url).into(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder vh = null;

        if (viewType == VIEW_TYPE_ITEM) {

            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_cartoon, viewGroup, false);

            vh = new CartoonViewHolder(v);

        } else if (viewType == VIEW_TYPE_LOADING) {

            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_loading, viewGroup, false);

            vh = new CartoonLoadingViewHolder(v);
        }

        return vh;
    }

    /**
     * Card ViewHolder
     */
    public class CartoonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        TextView username;
        TextView title;
        TextView description;
        TextView date;
        TextView likeCount;
        TextView commentCount;

        /**
         * Looks up each child view once, so binding only sets values and never searches the card
         * again.
         */
        public CartoonViewHolder(View cardView) {
            super(cardView);
            thumbnail = (ImageView) cardView.findViewById(R.id.iv_cartoon);
            username = (TextView) cardView.findViewById(R.id.tv_cartoon_username);
            title = (TextView) cardView.findViewById(R.id.tv_cartoon_title);
            description = (TextView) cardView.findViewById(R.id.tv_cartoon_desc);
            date = (TextView) cardView.findViewById(R.id.tv_cartoon_date);
            likeCount = (TextView) cardView.findViewById(R.id.tv_cartoon_like_cnt);
            commentCount = (TextView) cardView.findViewById(R.id.tv_cartoon_comm_cnt);

            // The whole card is the click target, so a tap anywhere on it reaches onClick.
            cardView.setOnClickListener(this);
            Logger.debugTagged(TAG, "Adding Listener");
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the row's position at the moment of the tap, not the position from
            // its last bind.
            mCartoonClickListener.onItemClick(getPosition(), v);
        }
    }

    /**
     * Footer ViewHolder 클래스
     */
    public static class CartoonLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public CartoonLoadingViewHolder(View v) {
            super(v);
            // The footer only needs its progress bar, which onBindViewHolder sets to
            // indeterminate.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }

    }

}
