/*
 * Shows a three-column grid of background items that are fetched from a server one page at a time.
 * onCreate builds the toolbar, the grid and the BgAdapter, then loadBgList starts a LoadBgListTask
 * for page 1. When the adapter asks for more, loadPage starts another task for that page. Each
 * task posts the user index, the page number and the page size (24) as a form and parses the JSON
 * reply. Back on the UI thread it replaces the adapter's items for page 1 and appends them for
 * later pages. The click listener set in onResume opens BgDetailActivity for the tapped item.
 */
package kr.co.galnetra.cartoonmaker;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.cartoonmaker.adapter.BgAdapter;
import kr.co.galnetra.cartoonmaker.dialog.ProgressDialog2;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.BgBeanS;
import kr.co.galnetra.cartoonmaker.parser.BgBeanParser;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.ui.DividerItemDecoration;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * BG리스트 Activity
 *
 */
public class BgListActivity extends AppCompatActivity
{
	private static final String		TAG				= BgListActivity.class.getSimpleName();
	private static final int		LAYOUT_XML		= R.layout.activity_bg_list;

	/**
	 * Holds this activity so the inner listeners and tasks can pass it as Context or Activity. It
	 * is set in onCreate before initViews, which hands it to the BgAdapter constructor.
	 */
	private BgListActivity			mBgListActivity;

	private Toolbar					mToolbar;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager	mLayoutManager;
	private RecyclerView.Adapter		mAdapter;
	private ArrayList<BgBeanS>			mBgList;
	/**
	 * Page size sent as pageLimitNum with every request; 24 items fill eight rows of the
	 * three-column grid.
	 */
	private int mPageLimitNum = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(LAYOUT_XML);

		mBgListActivity = this;

		// initViews must run before loadBgList, because the task's onPostExecute casts mAdapter to
		// BgAdapter and calls setItems on it.
		initViews();
		loadBgList();
	}

	@Override
	public void onResume()
	{
		// The item click listener is set on every resume; mAdapter is non-null here because
		// onCreate already built it.
		super.onResume();

		((BgAdapter)mAdapter).setBgClickListener(new BgAdapter.OnBgClickListener()
		{
			@Override
			public void onBgClick(BgBeanS bgBeanS, int position, View v)
			{
				Log.i(TAG, " Clicked on Item " + position);

				// The transition name "tnBgUserName" must match the name the detail screen gives
				// its matching view, or the shared-element animation has nothing to pair with.
				Pair<View, String> pair1 = Pair.create(v.findViewById(R.id.tv_bg_username), "tnBgUserName");

				ActivityOptionsCompat options =
				        ActivityOptionsCompat.makeSceneTransitionAnimation(mBgListActivity,
				                                                            pair1);

				Intent intent = new Intent(mBgListActivity, BgDetailActivity.class);
				intent.putExtra(BgDetailActivity.EXTRA_BG_BEAN, bgBeanS);
				// ActivityCompat applies the transition bundle where the platform supports it and
				// otherwise starts the activity plainly, with 541 as the request code.
				ActivityCompat.startActivityForResult(mBgListActivity,
				                                       intent,
				                                       541,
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
		getSupportActionBar().setTitle(getString(R.string.bg_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mRecyclerView = (RecyclerView)findViewById(R.id.rv_bg_list);

		// RecyclerView layoutManager 생성.
		mLayoutManager = new GridLayoutManager(this, 3);
		mRecyclerView.setLayoutManager(mLayoutManager);
		DividerItemDecoration divider = new DividerItemDecoration(this, R.drawable.list_divider);
		mRecyclerView.addItemDecoration(divider);

		// 아이템 애니메이션 - 아이템 추가, 삭제 등 효과
		RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
		// Added and removed items each animate for 1000 ms.
		itemAnimator.setAddDuration(1000);
		itemAnimator.setRemoveDuration(1000);
		mRecyclerView.setItemAnimator(itemAnimator);

		// Adapter 생성.
		mAdapter = new BgAdapter(mBgListActivity, mRecyclerView);
		mRecyclerView.setAdapter(mAdapter);
		((BgAdapter)mAdapter).setOnLoadMoreListener(new BgAdapter.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore(int page)
			{
				Logger.debugTagged(TAG, "onLoadMore() page : " + page);

				// loadPage only starts an asynchronous task and returns, so resetLoading runs
				// right after the request begins, not after the new page has arrived.
				loadPage(page);
				((BgAdapter)mAdapter).resetLoading();
			}
		});
	}

	/**
	 * 첫 페이지 목록을 불러온다.
	 */
	private void loadBgList()
	{
		Logger.debugTagged(TAG, "initDataSet()");

		LoadBgListTask task = new LoadBgListTask(mBgListActivity);

		// On API 11 and later, executeOnExecutor with THREAD_POOL_EXECUTOR lets tasks run in
		// parallel instead of one after another. The parameters go in the order doInBackground
		// reads them: user index, page "1" and page size "24".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MainActivity.cartoonHelper.getUserIdx(), "1",
					StringUtil.stringOf(BgListActivity.this.mPageLimitNum));
		} else {
			task.execute(MainActivity.cartoonHelper.getUserIdx(), "1", StringUtil.stringOf(BgListActivity.this.mPageLimitNum));
		}
	}

	/**
	 * 지정한 페이지의 목록을 불러온다.
	 */
	public void loadPage(int page) {
		Logger.debugTagged(TAG, "loadImageData()");

		// Same parameter order as loadBgList, but with the requested page; page 3, for example,
		// sends pageIdx "3" and pageLimitNum "24".
		LoadBgListTask task = new LoadBgListTask(mBgListActivity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(page),
					StringUtil.stringOf(mPageLimitNum));
		} else {
			task.execute(MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(page), StringUtil.stringOf(mPageLimitNum));
		}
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

	/**
	 * An AsyncTask instance can execute only once, so loadBgList and loadPage each create a new
	 * one. Results travel in the fields mItemArray and page rather than in the return value.
	 */
	class LoadBgListTask extends AsyncTask<String, Object, Void>
	{
		private ProgressDialog2 diag;

		/**
		 * Reset to an empty list in onPreExecute and replaced only when the server answers "200",
		 * so on any other outcome onPostExecute finds it empty and leaves the adapter untouched.
		 */
		private ArrayList<BgBeanS> mItemArray;

		Context context;
		int page;

		/**
		 * 생성자
		 */
		public LoadBgListTask(Context context)
		{
			this.context = context;
			diag = new ProgressDialog2(context);
			diag.setMessageText(BgListActivity.this.getString(R.string.cartoon_more_title));
		}

		// AsyncTask 동작 구현 Bg리스트 불러오기
		@Override
		protected Void doInBackground(String... params)
		{
			// params[0..2] are the user index, page number and page size, in the order passed by
			// loadBgList and loadPage.
			try {
				String mbIdx = params[0]; // 회원 idx
				String pageIdx = params[1]; // 페이지 idx
				String pageLimitNum = params[2]; // 페이지 제한 개수.
				// The page is kept so onPostExecute can choose between replacing and appending.
				page = StringUtil.parseIntSafe(pageIdx);


				Logger.debugTagged(TAG, "mbIdx : " + mbIdx);
				Logger.debugTagged(TAG, "pageIdx : " + pageIdx);
				Logger.debugTagged(TAG, "pageLimitNum : " + pageLimitNum);

				String request_url = getString(R.string.request_bg_list_url);

				// 파라미터가 추가됨.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("requestType", "cartoon"));
				nameValuePairs.add(new BasicNameValuePair("mbIdx", mbIdx));
				nameValuePairs.add(new BasicNameValuePair("pageLimitNum", pageLimitNum));
				nameValuePairs.add(new BasicNameValuePair("pageIdx", pageIdx));

				// Encoding POST data
				UrlEncodedFormEntity httpEntity;
				// The four pairs are form-encoded in list order as UTF-8, for example
				// requestType=cartoon&mbIdx=…&pageLimitNum=24&pageIdx=1.
				httpEntity = new UrlEncodedFormEntity(nameValuePairs, "utf-8");

				// 서버로 요청
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(request_url);
				httpPost.setEntity(httpEntity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				BufferedReader bufReader =
				        new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));

				// 요청한 결과 읽어옴. BufferedReader에 데이터를 읽어오면 StringBuffer로 연결 리스트로 붙임.
				StringBuffer stringBuffer = new StringBuffer("");

				String line = "";
				String LineSep = System.getProperty("line.separator");
				// Each line gets the platform line separator appended, so the buffer holds the
				// whole body; JSONObject ignores that whitespace.
				while ((line = bufReader.readLine()) != null) {
					stringBuffer.append(line + LineSep);
				}
				bufReader.close();

				// StringBuffer 타입에서 String을 반환시켜 result에 넣어줌.
				String result = stringBuffer.toString();
				Logger.debugTagged(TAG, "result : " + result);

				JSONObject jsonObject = new JSONObject(result);

				ParserFactory parserFactory = new ParserFactory();
				ResultParser<ApiResponse> resultParser =
				        (ResultParser<ApiResponse>)parserFactory.createParser("common", "Bg_list");

				// The "common"/"Bg_list" parser turns the JSON into an ApiResponse whose result
				// code is compared below as a string.
				resultParser.parse(jsonObject);

				ApiResponse jsonResponse = resultParser.getResult();
				// Only result code "200" leads to parsing the item array; with any other code
				// mItemArray stays the empty list from onPreExecute.
				if (StringUtil.stringOf(200).equalsIgnoreCase(jsonResponse.getResResult())) {
					BgBeanParser bgBeanParser = new BgBeanParser();
					mItemArray = bgBeanParser.parseBgList(jsonResponse.getResArray());
				}
			} catch (Exception e) {

			}

			// The return value is unused; the parsed items reach onPostExecute through mItemArray.
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			Logger.debugTagged(TAG, "onPreExecute()");

			/** ArrayList생성 및 초기화 **/
			mItemArray = new ArrayList<BgBeanS>();

			// The progress dialog is shown only when a context was supplied to the constructor.
			if (context != null)
				diag.show();
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			// Dismisses only a dialog that is still showing, then drops the reference so a later
			// callback skips it.
			if ((diag != null) && diag.isShowing()) {
				diag.dismiss();
				diag = null;
			}
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			if ((diag != null) && diag.isShowing()) {
				diag.dismiss();
				diag = null;
			}

			// 불러온 항목이 없으면 어댑터를 갱신하지 않는다.
			if (mItemArray != null && !mItemArray.isEmpty()) {
				// Page 1 replaces the adapter's items and later pages append. The total page count
				// comes from the first item of the batch; page 2 with 24 items, for example, is
				// added after the first 24.
				if (page == 1) {
					((BgAdapter)mAdapter).setItems(
							mItemArray,
							page,
							mItemArray.get(0).getTotalPageCnt());
				} else {
					((BgAdapter)mAdapter).appendItems(
							mItemArray,
							page,
							mItemArray.get(0).getTotalPageCnt());
				}
			}

			Logger.debugTagged(TAG, "onPostExecute()");
		}
	}
}
