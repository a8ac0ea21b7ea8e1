/*
 * Fetches one member's heart-added history from a server endpoint a page at a time and shows it as
 * a vertical list. onViewCreated builds the RecyclerView and its adapter and then requests page 1;
 * later pages are requested through loadPage when the adapter's load-more callback fires. Each
 * request runs in its own HeartAddLoadTask, which posts the member index, type "P" and page number
 * as a form and parses the JSON reply off the main thread. Back on the main thread, the task
 * replaces the adapter's rows for page 1 or appends them for any later page, with a progress
 * dialog showing while it runs.
 */
package kr.co.galnetra.cartoonmaker.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.MainActivity;
import kr.co.galnetra.cartoonmaker.MyApplication;
import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.adapter.HeartListAdapter;
import kr.co.galnetra.cartoonmaker.dialog.ProgressDialog2;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.HeartLog;
import kr.co.galnetra.cartoonmaker.parser.HeartLogParser;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.ui.DividerItemDecoration;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shows the member's heart-added history (heartPmType "P") as a paged list; page 1 is requested
 * from onViewCreated and later pages come from the adapter's load-more callback.
 */
public class HeartAddFragment extends Fragment {
	private static final String TAG = HeartAddFragment.class.getSimpleName();
	private static final int LAYOUT_XML = R.layout.fragment_heart_add;

	private static final int SPAN_COUNT = 2;
	private View mRootView;
	private RecyclerView mRecyclerView;
	private HeartListAdapter mHeartAddAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private ArrayList<HeartLog> mLogHeartArray;
	/**
	 * Assigned in onCreate from the activity's application context.
	 */
	MyApplication application;

	/****************
	 * 첫 페이지 하트 추가 내역 요청
	 ***************/
	private void initDataSet() {
		Logger.debugTagged(TAG, "initDataSet()");
		String action = "P";  // M: 하트사용, P : 하트추가
		String page = "1";
		String mbIdx = MainActivity.cartoonHelper.getUserIdx();
		// fetchLogHeartList reads these by position, so the order must stay member index, type,
		// page.
		String[] tmp = {mbIdx, action, page};
		// Runs from onViewCreated, after the adapter the result goes to is built.
		new HeartAddLoadTask(getActivity()).execute(tmp);

	}

	/**
	 *  최초 로딩 이후 스크롤 바닥인경우 호출하는 메서드
	 */
	public void loadPage(int page) {
		Logger.debugTagged(TAG, "loadImageData()");
		String action = "P";  // M: 하트사용, P : 하트추가
		// For example, page 3 becomes "3", which the task parses back to 3 to decide between
		// replacing and appending rows.
		String sPage = StringUtil.stringOf(page);
		String mbIdx = MainActivity.cartoonHelper.getUserIdx();
		String[] tmp = {mbIdx, action, sPage};
		// A fresh task is needed for each request because an AsyncTask instance can be executed
		// only once.
		new HeartAddLoadTask(getActivity()).execute(tmp);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the app's Application class to be MyApplication; any other class makes this
		// cast throw.
		application = (MyApplication) getActivity().getApplicationContext();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(LAYOUT_XML, container, false);
		return mRootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mRootView is the view returned by onCreateView, so the lookup matches the view
		// parameter.
		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_heart_add);

		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(
				new DividerItemDecoration(getActivity(), R.drawable.list_divider));

		mHeartAddAdapter = new HeartListAdapter(getActivity(), mRecyclerView);
		mRecyclerView.setAdapter(mHeartAddAdapter);

		// The adapter passes the page number it wants next; finishLoading runs as soon as the
		// request is started, and the rows arrive later through showResult.
		mHeartAddAdapter.setOnLoadMoreListener(new HeartListAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int page) {
				Logger.debugTagged(TAG, "onLoadMore() page : " + page);
				loadPage(page);
				mHeartAddAdapter.finishLoading();
			}
		});

		// Each new view has a new, empty adapter, so page 1 is requested for it here.
		initDataSet();
	}

	/**
	 * 하트 추가 반환
	 */
	class HeartAddLoadTask extends AsyncTask {
		/**
		 * Built in the constructor, shown in onPreExecute, then dismissed and cleared by
		 * showResult or onCancelled.
		 */
		private ProgressDialog2 diag;
		Context context;
		/**
		 * Holds one of three states for showResult: an empty list (the reset from onPreExecute,
		 * kept when the reply is not 200), null after an exception, or the parsed rows.
		 */
		private ArrayList<HeartLog> mLogHeartItemArray;
		/**
		 * Set on the background thread and read on the main thread in showResult to choose
		 * setItems or appendItems.
		 */
		private int page;

		public HeartAddLoadTask(Context ctx) {
			context = ctx;
			diag = new ProgressDialog2(context);
			// getString resolves through the enclosing fragment, so the task must be built while
			// the fragment is attached.
			diag.setMessageText(getString(R.string.heart_add_log_title));
		}

		/**
		 * Called from doInBackground; the Void return is always null, and the real output is left
		 * in mLogHeartItemArray and page.
		 */
		protected Void fetchLogHeartList(String... param) {
			try {
				String mbIdx = param[0];
				String heartPmType = param[1];
				String pageIdx = param[2];
				this.page = StringUtil.parseIntSafe(pageIdx);

				Logger.debugTagged(TAG, "mbIdx : " + mbIdx);
				Logger.debugTagged(TAG, "heartPmType : " + heartPmType);
				Logger.debugTagged(TAG, "pageIdx : " + pageIdx);
				String saveurl = StringUtil.getString(getActivity(), R.string.request_log_heart_url);

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("requestType", "member"));  // 회원인경우 : 무조건 member
				nameValuePairs.add(new BasicNameValuePair("mbIdx", mbIdx));
				nameValuePairs.add(new BasicNameValuePair("heartPmType", heartPmType)); // P : 하트추가, M: 하트 사용
				nameValuePairs.add(new BasicNameValuePair("pageIdx", pageIdx));

				// Form values are encoded as UTF-8 so non-ASCII values survive the request.
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
				HttpClient httpclient = new DefaultHttpClient();             // HttpClient 생성
				final HttpPost httppost = new HttpPost(saveurl);            // POST 메소드 URL 새성
				httppost.setEntity(entityRequest);                                    // 요청 parameter 전달
				HttpResponse response = httpclient.execute(httppost);                 // 요청 전송
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));     // 결과 처리

				StringBuffer sb = new StringBuffer("");
				String line;
				String NL = System.getProperty("line.separator");
				// Each line is joined back with the platform line separator; the extra whitespace
				// does not affect the JSON parse below.
				while ((line = br.readLine()) != null) {
					sb.append(line + NL);
				}
				br.close();

				String result = sb.toString();
				Logger.debugTagged(TAG, "result : " + result);
				// A body that is not a JSON object throws here and ends in the catch block, which
				// sets the list to null.
				JSONObject jObject = new JSONObject(result);
				ResultParser<?> rp = new ParserFactory().createParser("common", "Log_heart_list");
				rp.parse(jObject);

				ApiResponse apiResponse = (ApiResponse) rp.getResult();
				String success = StringUtil.stringOf(200);
				// The result code is compared as the string "200"; any other code keeps the empty
				// list, so showResult neither changes the list nor shows a toast.
				if (success.equalsIgnoreCase(apiResponse.getResResult())) {
					HeartLogParser logHeartParser = new HeartLogParser();
					mLogHeartItemArray = logHeartParser.parseHeartLogList(apiResponse.getResArray());
				}
			} catch (Exception e) {
				// Marks the failure for showResult, which tells the user.
				mLogHeartItemArray = null;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Logger.debugTagged(TAG, "onPreExecute()");
			// Reset before each run so that a non-200 fetch leaves an empty list, never the previous
			// page.
			mLogHeartItemArray = new ArrayList<>();
			// The dialog is shown only when the task received a context.
			if (context != null) {
				diag.show();
			}
		}

		protected void showResult(Void result) {
			super.onPostExecute(result);
			// Clearing diag after dismissing it keeps a later onCancelled from dismissing it
			// again.
			if (diag != null) {
				if (diag.isShowing()) {
					diag.dismiss();
					diag = null;
				}
			}

			// 결과가 없으면 목록을 갱신하지 않음
			if (mLogHeartItemArray == null) {
				ToastUtil.showToast(context, "[Error] Data request error!!");
			} else if (!mLogHeartItemArray.isEmpty()) {
				// A page-1 reply with 10 rows whose first row reports 4 total pages calls
				// setItems(rows, 1, 4); a page-2 reply calls appendItems(rows, 2, 4).
				if (page == 1) {
					mHeartAddAdapter.setItems(mLogHeartItemArray, page, mLogHeartItemArray.get(0).getTotalPageCnt());
				} else {
					mHeartAddAdapter.appendItems(mLogHeartItemArray, page, mLogHeartItemArray.get(0).getTotalPageCnt());
				}
			}
			Logger.debugTagged(TAG, "onPostExecute()");

		}

		@Override
		protected void onPostExecute(Object result) {
			// onPostExecute runs on the main thread, so the adapter can be updated from
			// showResult.
			showResult((Void) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because execute received a String[], which the varargs call passes
			// through as the array itself.
			return fetchLogHeartList((String[]) params);
		}

		@Override
		protected void onCancelled() {
			// When the task is cancelled, this runs instead of onPostExecute, so the dialog has to
			// be closed here as well.
			super.onCancelled();
			if (diag != null) {
				if (diag.isShowing()) {
					diag.dismiss();
					diag = null;
				}
			}
		}
	}
}
