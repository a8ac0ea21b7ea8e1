package kr.co.galnetra.cartoonmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.model.BgBeanS;

/**
 * Paged grid of the server's backgrounds: when the last row comes into view and the server has
 * more pages, the load-more listener is asked for the next page.
 */
public class BgAdapter extends RecyclerView.Adapter<BgAdapter.BgViewHolder> {

	private Activity mActivity;
	private ArrayList<BgBeanS> mBgList = new ArrayList<BgBeanS>();
	private OnBgClickListener mBgClickListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean isLoading;
	private int mPage;
	private int mTotalPage;

	public BgAdapter(Activity activity, RecyclerView recyclerView) {
		this.mActivity = activity;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				int lastVisible = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
				if (!isLoading && mOnLoadMoreListener != null && mPage < mTotalPage && lastVisible >= getItemCount() - 1) {
					isLoading = true;
					mOnLoadMoreListener.onLoadMore(mPage + 1);
				}
			}
		});
	}

	public interface OnBgClickListener {
		void onBgClick(BgBeanS bgBeanS, int position, View v);
	}

	public interface OnLoadMoreListener {
		void onLoadMore(int page);
	}

	public void setBgClickListener(OnBgClickListener listener) {
		mBgClickListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void resetLoading() {
		isLoading = false;
	}

	/** The first page: replaces what the list shows. */
	public void setItems(ArrayList<BgBeanS> items, int page, int totalPage) {
		mBgList.clear();
		mBgList.addAll(items);
		mPage = page;
		mTotalPage = totalPage;
		notifyDataSetChanged();
	}

	/** A further page; one the list already holds (asked for twice while it loaded) is not added again. */
	public void appendItems(ArrayList<BgBeanS> items, int page, int totalPage) {
		if (page <= mPage) {
			return;
		}
		int start = mBgList.size();
		mBgList.addAll(items);
		mPage = page;
		mTotalPage = totalPage;
		notifyItemRangeInserted(start, items.size());
	}

	class BgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView thumbnail;
		TextView userName;

		BgViewHolder(View view) {
			super(view);
			thumbnail = (ImageView) view.findViewById(R.id.iv_bg);
			userName = (TextView) view.findViewById(R.id.tv_bg_username);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			if (mBgClickListener != null && position != RecyclerView.NO_POSITION) {
				mBgClickListener.onBgClick(mBgList.get(position), position, v);
			}
		}
	}

	@Override
	public BgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BgViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_list, parent, false));
	}

	@Override
	public void onBindViewHolder(BgViewHolder holder, int position) {
		BgBeanS bean = mBgList.get(position);
		Glide.with(mActivity).load(bean.getBgPath()).into(holder.thumbnail);
		holder.userName.setText(bean.getMbName());
	}

	@Override
	public int getItemCount() {
		return mBgList.size();
	}
}
