/*
 * Loads one member's heart-use history page by page from the same endpoint as the heart-added
 * screen and lists it in a RecyclerView. It uses type "M" and a HeartListLoggingAdapter.
 * onViewCreated sets up the list, attaches a load-more listener that calls loadPage, and asks for
 * page 1. Every page request starts a new HeartUseLoadTask. The task sends the member index, type
 * and page as a URL-encoded POST, parses the reply into HeartLog rows in the background, and hands
 * them to the adapter on the main thread, replacing rows for page 1 and appending them otherwise.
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
import kr.co.galnetra.cartoonmaker.adapter.HeartListLoggingAdapter;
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

public class HeartUseFragment extends Fragment {
	private static final String TAG = HeartUseFragment.class.getSimpleName();
	/**
	 * Reuses the heart-added layout, so the list is found under the id rv_heart_add below.
	 */
	private static final int LAYOUT_XML = R.layout.fragment_heart_add;

	private static final int SPAN_COUNT = 2;
	private View mRootView;
	private RecyclerView mRecyclerView;
	private HeartListLoggingAdapter mHeartUseAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private ArrayList<HeartLog> mLogHeartArray;
	/**
	 * Filled in onCreate from the activity's application context.
	 */
	MyApplication application;

	/****************
	 * 첫 페이지 하트 사용 내역 요청
	 ***************/
	private void initDataSet() {
		Logger.debugTagged(TAG, "initDataSet()");
		String action = "M";  // M: 하트사용, P : 하트추가
		String page = "1";
		String mbIdx = MainActivity.cartoonHelper.getUserIdx();
		// The task reads these three values by index: member index, then type, then page.
		String[] tmp = {mbIdx, action, page};
		// Started from onViewCreated, after the adapter the result goes to is created.
		new HeartUseLoadTask(getActivity()).execute(tmp);
	}

	/**
	 *  최초 로딩 이후 스크롤 바닥인경우 호출하는 메서드
	 */
	public void loadPage(int page) {
		Logger.debugTagged(TAG, "loadImageData()");
		String action = "M";  // M: 하트사용, P : 하트추가
		// A requested page of 2 is sent as "2", and the task turns it back into the int 2 in its
		// page field.
		String sPage = StringUtil.stringOf(page);
		String mbIdx = MainActivity.cartoonHelper.getUserIdx();
		String[] tmp = {mbIdx, action, sPage};
		// Each call builds a new task, since one AsyncTask instance cannot be executed twice.
		new HeartUseLoadTask(getActivity()).execute(tmp);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context must be a MyApplication instance for this cast to succeed.
		application = (MyApplication) getActivity().getApplicationContext();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager places the returned view in the
		// container.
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
		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv_heart_add);

		// A linear manager gives a single vertical column of log rows.
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.addItemDecoration(
				new DividerItemDecoration(getActivity(), R.drawable.list_divider));

		mHeartUseAdapter = new HeartListLoggingAdapter(getActivity(), mRecyclerView);
		mRecyclerView.setAdapter(mHeartUseAdapter);

		// The adapter hands over the next page number; finishLoading is called right after the
		// request is launched, before its rows are delivered in showResult.
		mHeartUseAdapter.setOnLoadMoreListener(new HeartListLoggingAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int page) {
				Logger.debugTagged(TAG, "onLoadMore() page : " + page);
				loadPage(page);
				mHeartUseAdapter.finishLoading();
			}
		});

		// Each new view has a new, empty adapter, so page 1 is requested for it here.
		initDataSet();
	}

	/**
	 * 하트 사용 반환
	 */
	class HeartUseLoadTask extends AsyncTask {
		/**
		 * Shown by onPreExecute and dismissed, then set to null, by showResult or onCancelled.
		 */
		private ProgressDialog2 diag;
		Context context;
		/**
		 * Ends each run as empty (a reply other than 200), null (an exception) or filled with
		 * parsed rows, and showResult branches on these three cases.
		 */
		private ArrayList<HeartLog> mLogHeartItemArray;
		/**
		 * Written during the background fetch and read in showResult to pick between setItems and
		 * appendItems.
		 */
		private int page;

		public HeartUseLoadTask(Context ctx) {
			context = ctx;
			diag = new ProgressDialog2(context);
			// getString goes through the fragment, so the task must be built while the fragment is
			// attached to its activity.
			diag.setMessageText(getString(R.string.heart_use_log_title));
		}

		/**
		 * Runs on the worker thread; it returns null and passes its results to showResult through
		 * fields.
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

				// The form body is encoded as UTF-8.
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
				HttpClient httpclient = new DefaultHttpClient();             // HttpClient 생성
				final HttpPost httppost = new HttpPost(saveurl);            // POST 메소드 URL 새성
				httppost.setEntity(entityRequest);                                    // 요청 parameter 전달
				HttpResponse response = httpclient.execute(httppost);                 // 요청 전송
				BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));     // 결과 처리

				StringBuffer sb = new StringBuffer("");
				String line;
				String NL = System.getProperty("line.separator");
				// The response body is read line by line into one string before it is parsed.
				while ((line = br.readLine()) != null) {
					sb.append(line + NL);
				}
				br.close();

				String result = sb.toString();
				Logger.debugTagged(TAG, "result : " + result);
				// Malformed JSON throws here, which the catch block turns into a null list.
				JSONObject jObject = new JSONObject(result);
				ResultParser<?> rp = new ParserFactory().createParser("common", "Log_heart_list");
				rp.parse(jObject);

				ApiResponse apiResponse = (ApiResponse) rp.getResult();
				String success = StringUtil.stringOf(200);
				// Only a result code equal to "200" fills the list; any other code leaves it
				// empty, with no toast and no change to the list.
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
			// Cleared per run so a non-200 reply cannot re-show stale rows.
			mLogHeartItemArray = new ArrayList<>();
			if (context != null) {
				diag.show();
			}
		}

		protected void showResult(Void result) {
			super.onPostExecute(result);
			// diag is set to null after it is dismissed, so onCancelled does not try to close it a
			// second time.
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
				// If the first row of a page-1 reply says 5 pages, setItems(rows, 1, 5) replaces
				// the list; later pages go to appendItems with the same total.
				if (page == 1) {
					mHeartUseAdapter.setItems(mLogHeartItemArray, page, mLogHeartItemArray.get(0).getTotalPageCnt());
				} else {
					mHeartUseAdapter.appendItems(mLogHeartItemArray, page, mLogHeartItemArray.get(0).getTotalPageCnt());
				}
			}
			Logger.debugTagged(TAG, "onPostExecute()");
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread and passes the unused Void result to showResult.
			showResult((Void) result);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The varargs call hands the String[] from execute through unchanged, so this cast
			// succeeds.
			return fetchLogHeartList((String[]) params);
		}

		@Override
		protected void onCancelled() {
			// Cancelled tasks skip onPostExecute, so the dialog is closed here too.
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
