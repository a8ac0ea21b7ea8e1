/*
 * Fetches a paged cartoon list from the address in request_cartoon_best_list_url and shows it in a
 * RecyclerView. onViewCreated builds the list and its CartoonAdapter, sends item clicks to
 * CartoonDetailActivity and load-more events to loadImageData, then asks for page 1 through
 * initDataSet. Each page is fetched by its own CartoonBestLoader. The loader shows a progress
 * dialog, posts a form and parses the JSON reply on a background thread, then hands the items to
 * the adapter on the main thread. The adapter is the state all loaders share, and only their
 * onPostExecute touches it.
 */
package kr.co.galnetra.cartoonmaker.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kr.co.galnetra.cartoonmaker.CartoonDetailActivity;
import kr.co.galnetra.cartoonmaker.MainActivity;
import kr.co.galnetra.cartoonmaker.MyApplication;
import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.adapter.CartoonAdapter;
import kr.co.galnetra.cartoonmaker.dialog.ProgressDialog2;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
import kr.co.galnetra.cartoonmaker.model.HeartLog;
import kr.co.galnetra.cartoonmaker.parser.CartoonParser;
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

public class CartoonBestFragment extends Fragment {

	private static final String TAG = CartoonBestFragment.class
			.getSimpleName();
	private static final int LAYOUT_XML = R.layout.fragment_cartoon_best;

	private View mRootView;

	private static final int SPAN_COUNT = 2;
	MyApplication application;

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private CartoonAdapter mCartoonBestListAdapter;

	private ArrayList<HeartLog> mLogHeartArray;

	public CartoonBestFragment() {
	}

	private void initDataSet() {

		Logger.debugTagged(TAG, "initDataSet()");
		// Page "1" makes onPostExecute replace the adapter contents with setItems rather than
		// append. This runs from onViewCreated once the adapter is assigned, which onPostExecute
		// fills.
		new CartoonBestLoader(getActivity()).execute(MainActivity.cartoonHelper
				.getUserIdx(), "P", "1");

	}

	/**
	 * Called from the adapter's load-more listener. The page goes to the loader as text and is
	 * parsed back there, and any page other than 1 is appended to what the adapter already holds.
	 */
	public void loadImageData(int page) {
		Logger.debugTagged(TAG, "loadImageData()");
		new CartoonBestLoader(getActivity()).execute(MainActivity.cartoonHelper
				.getUserIdx(), "P", StringUtil.stringOf(page));
	}

	/**
	 * Handles one request per instance, since an AsyncTask runs only once. page and mItemArray are
	 * written in doInBackground and read in onPostExecute, which AsyncTask runs after
	 * doInBackground returns.
	 */
	class CartoonBestLoader extends AsyncTask<String, Void, Void> {
		Context context;
		private ProgressDialog2 diag;
		private ArrayList<CartoonBeanS> mItemArray;
		private int page;

		/**
		 * The dialog is created here, on the thread that builds the task. It is then shown in
		 * onPreExecute and dismissed in onPostExecute or onCancelled.
		 */
		public CartoonBestLoader(Context context) {
			this.context = context;
			diag = new ProgressDialog2(context);
			diag.setMessageText(getString(R.string.cartoon_more_title));
		}

		/**
		 * Reads params as user index, heartPmType and page text, in that order. Any exception from
		 * the network, the stream or the JSON is caught, so mItemArray keeps the empty list from
		 * onPreExecute and onPostExecute adds nothing.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				String mbIdx = params[0];
				String heartPmType = params[1];
				String pageIdx = params[2];

				// Kept for onPostExecute, which uses it to choose between replacing and appending.
				page = StringUtil.parseIntSafe(pageIdx);

				Logger.debugTagged(TAG, "mbIdx : " + mbIdx);
				Logger.debugTagged(TAG, "heartPmType : " + heartPmType);
				Logger.debugTagged(TAG, "pageIdx : " + pageIdx);

				// 만화 리스트 가져오기
				String url = StringUtil
						.getString(getActivity(),
								R.string.request_cartoon_best_list_url);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("requestType", "cartoon"));
				nameValuePairs.add(new BasicNameValuePair("mbIdx", mbIdx));
				nameValuePairs.add(new BasicNameValuePair("heartPmType", heartPmType));
				nameValuePairs.add(new BasicNameValuePair("pageIdx", pageIdx));
				// UTF-8 encoding keeps non-ASCII form values intact in the POST body.
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "utf-8");
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				post.setEntity(entityRequest);

				HttpResponse response = client.execute(post);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

				// 라인 단위로 웹 페이지의 소스를 가져온다.
				StringBuffer stringBuffer = new StringBuffer("");
				String line = null;
				String lineSeperator = System.getProperty("line.separator");

				// readLine drops the line breaks, so each line is re-joined with the platform
				// separator and the whole body is read before any parsing.
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line + lineSeperator);
				}
				bufferedReader.close();
				String result = stringBuffer.toString();
				Logger.debugTagged(TAG, "result : " + result);

				JSONObject jsonObject = new JSONObject(result);
				ParserFactory factory = new ParserFactory();
				ResultParser<?> parser = factory.createParser(
						"common", "Cartoon_list");
				parser.parse(jsonObject);
				ApiResponse apiResponse = (ApiResponse) parser.getResult();

				// The item list is parsed only when the result code equals the text 200, compared
				// ignoring case; any other code keeps the empty list.
				if (StringUtil.stringOf(200).equalsIgnoreCase(
						apiResponse.getResResult())) {

					CartoonParser itemParser = new CartoonParser();
					mItemArray = itemParser.parseCartoonList(apiResponse
							.getResArray());

				}

			} catch (Exception e) {
				// on failure the item list stays as prepared in onPreExecute()
			}

			return null;
		}

		/**
		 * AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so the dialog
		 * is dismissed here too. Clearing the field makes any later dismiss check skip it.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (diag != null && diag.isShowing()) {
				diag.dismiss();
				diag = null;
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (diag != null && diag.isShowing()) {
				diag.dismiss();
				diag = null;
			}

			// A null or empty list leaves the adapter as it is. The total page count is taken from
			// the first item: page 3 whose first item reports 5 pages calls appendItems(items, 3,
			// 5), while page 1 calls setItems and replaces what is shown.
			if (mItemArray != null && !mItemArray.isEmpty()) {
				if (page != 1) {
					mCartoonBestListAdapter.appendItems(mItemArray, page,
							mItemArray.get(0).getTotalPageCnt());
				} else {
					mCartoonBestListAdapter.setItems(mItemArray, page, mItemArray
							.get(0).getTotalPageCnt());
				}
			}
			Logger.debugTagged(TAG, "onPostExecute()");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Logger.debugTagged(TAG, "onPreExecute()");

			// A fresh empty list per run means a failed or non-200 request ends with an empty
			// list, not null.
			mItemArray = new ArrayList<CartoonBeanS>();

			if (context != null) {
				diag.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The first load starts in onViewCreated, where the adapter it fills is assigned.
		application = (MyApplication) getActivity().getApplicationContext();
	}

	/**
	 * Inflated without attaching to container, because the fragment manager adds the returned view
	 * itself; onViewCreated then reads the list from mRootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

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

		mRecyclerView = (RecyclerView) mRootView
				.findViewById(R.id.rv_cartoon_best);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(mLayoutManager);

		mRecyclerView.addItemDecoration(new DividerItemDecoration(
				getActivity(), R.drawable.list_divider));
		// The adapter is given the RecyclerView as well as the context, and it reports a page
		// number through the load-more listener set below.
		mCartoonBestListAdapter = new CartoonAdapter(getActivity(),
				mRecyclerView);
		mRecyclerView.setAdapter(mCartoonBestListAdapter);

		mCartoonBestListAdapter
				.setOnItemClickListener(new CartoonAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(CartoonBeanS item, int position, View view) {
						Intent intent = new Intent(getActivity(), CartoonDetailActivity.class);
						intent.putExtra(CartoonDetailActivity.EXTRA_CARTOON_BEAN, item);
						// Started through the activity, so the result and its request code go to
						// the host activity's onActivityResult rather than this fragment's.
						ActivityCompat.startActivityForResult(getActivity(), intent, 539, null);
					}
				});

		mCartoonBestListAdapter
				.setOnLoadMoreListener(new CartoonAdapter.OnLoadMoreListener() {
					@Override
					public void onLoadMore(int page) {
						Logger.debugTagged(TAG, "onLoadMore() page : " + page);
						loadImageData(page);
						// finishLoading runs as soon as the loader is started, not when its items
						// arrive, because the loader works asynchronously.
						mCartoonBestListAdapter.finishLoading();
					}
				});
		initDataSet();
	}

}
