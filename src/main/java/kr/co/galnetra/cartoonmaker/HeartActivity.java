/*
 * Shows the user's heart balance over two tabs, add and use, hosted in a ViewPager. onCreate sets
 * up the toolbar, the fragments, the pager and the tabs, then starts a MemberInfoTask for the
 * current user. When the task finishes, its deliverResult parses the response and writes the
 * balance into the header text. The toolbar's up button acts as back.
 */
package kr.co.galnetra.cartoonmaker;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Vector;

import kr.co.galnetra.cartoonmaker.fragments.HeartAddFragment;
import kr.co.galnetra.cartoonmaker.fragments.HeartUseFragment;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.MemberProfile;
import kr.co.galnetra.cartoonmaker.parser.MemberParser;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.request.MemberInfoTask;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONObject;

public class HeartActivity extends AppCompatActivity {

	private static final String TAG = HeartActivity.class.getSimpleName();
	private static final int LAYOUT_XML = R.layout.activity_heart;

	private Toolbar mToolbar;
	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;

	private TextView mTvMyHeart;

	private ArrayList<Object> mHeartList;

	private HeartActivity mHeartActivity;

	/**
	 * 유저의 계정 정보 저장
	 */
	private MemberProfile mMemberBean;

	private TabLayout mTab;
	private ViewPager mViewPager;
	private int mCurrentPage;

	/**
	 * The adapter reads pages through this outer field, so the order of insertion here fixes the
	 * order of the tabs.
	 */
	Vector<Fragment> fragments;

	private void loadIntentExtras() {
		Bundle bundle = getIntent().getExtras();
	}

	private void initViews() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(getString(R.string.menu_heart_add));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mTvMyHeart = (TextView) findViewById(R.id.tv_my_heart);

		fragments = new Vector<Fragment>();
		// Index 0 is the add fragment and index 1 the use fragment, matching the titles in
		// getPageTitle.
		fragments.add(Fragment.instantiate(this, HeartAddFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, HeartUseFragment.class.getName()));

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter is set before setupWithViewPager further down, because the tabs are built
		// from the adapter's pages and titles.
		mViewPager.setAdapter(new HeartPagerAdapter(getSupportFragmentManager(), fragments));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// Records the selected page index, 0 or 1.
				mCurrentPage = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mTab = (TabLayout) findViewById(R.id.tabs);
		mTab.setupWithViewPager(mViewPager);
	}

	/**
	 * 계정 정보 가져옴
	 */
	private void loadMemberInfo() {
		MemberInfoTask task;

		// mHeartActivity must already be set, which onCreate does before calling this method.
		task = new MemberInfoTask(mHeartActivity) {
			// Runs on the UI thread once the request has finished, so onCreate does not wait for it.
			@Override
			protected void deliverResult(JSONObject result) {
				ApiResponse apiResponse;
				// The raw JSON is parsed with the parser for the "common" / "Member_info" pair
				// into an ApiResponse.
				ResultParser<?> resultParser = new ParserFactory().createParser("common", "Member_info");
				resultParser.parse(result);
				apiResponse = (ApiResponse) resultParser.getResult();
				// The balance text is updated only when the result code is "200"; otherwise the view
				// keeps its layout text.
				if (StringUtil.stringOf(200).equalsIgnoreCase(apiResponse.getResResult())) {
					// The first member in the response array becomes the stored profile.
					mMemberBean = new MemberParser().parseFirstMember(apiResponse.getResArray());

					StringBuffer sbHeart = new StringBuffer();
					// With a balance of 12, the text reads the heart_title string, then "12", then
					// the heart string, each separated by a space.
					sbHeart.append(getString(R.string.heart_title)).append(" ").append(mMemberBean.getMbHeart()).append(" ").append(getString(R.string.heart));
					mTvMyHeart.setText(sbHeart.toString());
				}
			}
		};
		// The task is keyed by the user index held in MainActivity.cartoonHelper, which must be
		// set before this screen opens.
		task.execute(MainActivity.cartoonHelper.getUserIdx());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_XML);

		mHeartActivity = this;

		// get intent extras
		loadIntentExtras();

		// init views
		initViews();
		loadMemberInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow behaves like the back key, and returning true marks the item as
				// handled.
				onBackPressed();

				ret = true;

				break;
			default:
				ret = super.onOptionsItemSelected(item);

				break;
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class HeartPagerAdapter extends FragmentStatePagerAdapter {

		Vector<Fragment> fragments;

		public HeartPagerAdapter(FragmentManager fm, Vector<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			// Reads the outer activity's vector, which holds two fragments.
			return HeartActivity.this.fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return HeartActivity.this.fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			String title = "";

			switch (position) {
				case 0:
					title = getString(R.string.menu_heart_tab_01);
					break;
				case 1:
					title = getString(R.string.menu_heart_tab_02);
					break;
				default:
					// Only positions 0 and 1 have titles; any other position throws.
					throw new IndexOutOfBoundsException();
			}

			return title;
		}
	}
}
