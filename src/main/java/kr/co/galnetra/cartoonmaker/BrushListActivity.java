/*
 * Shows all brushes in a four-column grid. onCreate sets up the toolbar and grid, loads the whole
 * list through ModelLoader.fetchCommonModel and then builds the BrushAdapter on that list.
 * fetchCommonModel returns the response directly, so the list is filled before setupAdapter runs.
 * The click listener set in onResume opens BrushDetailActivity with the tapped bean, animating the
 * user name and title views across.
 */
package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.adapter.BrushAdapter;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.BrushBeanS;
import kr.co.galnetra.cartoonmaker.parser.BrushBeanParser;
import kr.co.galnetra.cartoonmaker.ui.SpaceItemDecoration;
import kr.co.galnetra.cartoonmaker.util.ModelLoader;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

public class BrushListActivity extends AppCompatActivity
{
	private static final String TAG = BrushListActivity.class.getSimpleName();
	private static final int LAYOUT_XML = R.layout.activity_brush_list;

	private BrushListActivity					mBrushListActivity;

	/**
	 * Filled only when the list request returns "200"; otherwise it stays null and the adapter is
	 * built with null.
	 */
	private ArrayList<BrushBeanS>				mBrushList;

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager	mLayoutManager;
	private RecyclerView.Adapter		mAdapter;

	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LAYOUT_XML);

		mBrushListActivity = this;

		// The order matters: initViews creates mRecyclerView, loadBrushList fills mBrushList, and
		// setupAdapter then attaches an adapter built on that list.
		initViews();
		loadBrushList();
		setupAdapter();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		((BrushAdapter)mAdapter).setBrushClickListener(new BrushAdapter.OnBrushClickListener() {
			@Override
			public void onBrushClick(int position, View v) {
				Log.i(TAG, " Clicked on Item " + position);
				// The position indexes mBrushList, the same list handed to the adapter.
				BrushBeanS bean = mBrushList.get(position);
				Log.i(TAG, "bean.getUndersketch_title() : " + bean.getBrushTitle());
				Log.i(TAG, "getReg_date() : " + bean.getRegDate());

				View view1 = v.findViewById(R.id.tv_brush_username);
				View view2 = v.findViewById(R.id.tv_brush_title);

				// The names "tnBrushUserName" and "tnBrushTitle" must match those on the detail
				// screen for the shared-element animation to pair the views.
				Pair<View, String> pair1 = Pair.create(view1, "tnBrushUserName");
				Pair<View, String> pair2 = Pair.create(view2, "tnBrushTitle");

				ActivityOptionsCompat options =
				        ActivityOptionsCompat.makeSceneTransitionAnimation(BrushListActivity.this.mBrushListActivity,
				                                                            pair1,
				                                                            pair2);

				Intent intent = new Intent(mBrushListActivity, BrushDetailActivity.class);
				intent.putExtra(BrushDetailActivity.extraBrushBean, bean);
				// Starts the detail screen with request code 539 and the transition bundle.
				ActivityCompat.startActivityForResult(mBrushListActivity,
				                                       intent,
				                                       539,
				                                       options.toBundle());
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void initViews()
	{
		mToolbar = (Toolbar)findViewById(R.id.toolbar);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(getString(R.string.brush_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mRecyclerView = (RecyclerView)findViewById(R.id.rv_brush_list);

		// RecyclerView layoutManager 생성. Grid형(GridLayoutManager)
		mLayoutManager = new GridLayoutManager(mBrushListActivity, 4);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(4));

		// 아이템 애니메이션 - 아이템 추가, 삭제 등 효과
		RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
		// Added and removed items each animate for 1000 ms.
		itemAnimator.setAddDuration(1000);
		itemAnimator.setRemoveDuration(1000);

		mRecyclerView.setItemAnimator(itemAnimator);
	}

	/**
	 * 목록을 가져온다.
	 */
	private void loadBrushList()
	{
		// 리스트 API.
		String request_url = getString(R.string.request_brush_list_url);

		// The "Brush_list" key picks the parser that ModelLoader applies to the reply from this
		// URL.
		ApiResponse userResult = ModelLoader.fetchCommonModel(mBrushListActivity, request_url, "Brush_list");
		String resCode = userResult.getResResult();
		// Only "200" parses the item array; any other code leaves mBrushList unset.
		if (StringUtil.stringOf(200).equalsIgnoreCase(resCode)) {
			BrushBeanParser brushBeanParser = new BrushBeanParser();

			mBrushList = brushBeanParser.parseBrushList(userResult.getResArray());
		}
	}

	private void setupAdapter() {
		// Adapter 생성
		mAdapter = new BrushAdapter(this, mBrushList);
		// Attached after the list is loaded, so the adapter starts with the full data set.
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The toolbar's up arrow acts like the back button.
		if (id == android.R.id.home) {
			onBackPressed();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
