/*
 * Binds a list of brush records to recycled rows, each showing the brush image (loaded by Glide
 * from the record's path), its title and the member name. Each view holder looks up its three
 * views once and listens for clicks on the whole row. A click goes to whichever listener was set
 * last, together with the holder's current adapter position. The list is kept by reference, so the
 * caller's later changes reach the rows only once the adapter is notified.
 */
package kr.co.galnetra.cartoonmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.model.BrushBeanS;

/**
 * Grid of the server's brushes; a tap goes to the listener with the row's position.
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.BrushViewHolder> {

	/**
	 * Glide's lifecycle owner, so image loads follow this activity's life.
	 */
	private Activity mActivity;
	/** The caller's list itself (null when the list did not load: no rows). */
	private ArrayList<BrushBeanS> mBrushList;
	/**
	 * Optional; clicks are dropped while it is null.
	 */
	private OnBrushClickListener mBrushClickListener;

	public BrushAdapter(Activity activity, ArrayList<BrushBeanS> brushList) {
		this.mActivity = activity;
		this.mBrushList = brushList;
	}

	public void setBrushClickListener(OnBrushClickListener listener) {
		mBrushClickListener = listener;
	}

	public interface OnBrushClickListener {
		void onBrushClick(int position, View v);
	}

	class BrushViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView thumbnail;
		TextView title;
		TextView userName;

		BrushViewHolder(View view) {
			super(view);
			thumbnail = (ImageView) view.findViewById(R.id.iv_brush);
			title = (TextView) view.findViewById(R.id.tv_brush_title);
			userName = (TextView) view.findViewById(R.id.tv_brush_username);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mBrushClickListener != null) {
				// This can be -1 (NO_POSITION) when the row was removed but the layout has not yet
				// caught up; it is passed on unchanged.
				mBrushClickListener.onBrushClick(getAdapterPosition(), v);
			}
		}
	}

	@Override
	public BrushViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching keeps the row's layout params, and the
		// RecyclerView adds the row itself.
		return new BrushViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brush_list, parent, false));
	}

	@Override
	public void onBindViewHolder(BrushViewHolder holder, int position) {
		// Reached only when getItemCount is above zero, so the list is non-null here.
		BrushBeanS bean = mBrushList.get(position);
		Glide.with(mActivity).load(bean.getBrushPath()).into(holder.thumbnail);
		holder.title.setText(bean.getBrushTitle());
		holder.userName.setText(bean.getMbName());
	}

	@Override
	public int getItemCount() {
		return mBrushList == null ? 0 : mBrushList.size();
	}
}
