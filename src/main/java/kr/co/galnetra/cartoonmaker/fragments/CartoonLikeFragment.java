/*
 * Fetches a paged cartoon list from the address in request_cartoon_like_list_url and shows it in a
 * RecyclerView backed by a CartoonLoadAdapter. onViewCreated sets up the list, routes item clicks
 * to CartoonDetailActivity and load-more events to loadImageData, and finally requests page 1 via
 * initDataSet. Every page is fetched by a separate CartoonLikeLoader, which shows a progress
 * dialog, posts a form and parses the JSON reply in the background. Back on the main thread, it
 * either replaces the adapter's items for page 1 or appends them for later pages. Only each
 * loader's onPostExecute writes to the adapter.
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
import kr.co.galnetra.cartoonmaker.adapter.CartoonLoadAdapter;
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

public class CartoonLikeFragment extends Fragment {

	private static final String TAG = CartoonLikeFragment.class.getSimpleName();
	private static final int LAYOUT_XML = R.layout.fragment_cartoon_best;

	private View mRootView;

	private static final int SPAN_COUNT = 2;
	MyApplication application;

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private CartoonLoadAdapter mCartoonLikeListAdapter;

	private ArrayList<HeartLog> mLogHeartArray;

	public CartoonLikeFragment() {
	}

	private void initDataSet() {

			Logger.debugTagged(TAG, "initDataSet()");
			// Page "1" makes onPostExecute replace the list via setItems. This starts in
			// onViewCreated once the adapter that the result fills exists.
			new CartoonLikeLoader(getActivity()).execute(MainActivity.cartoonHelper
					.getUserIdx(), "P", "1");

	}

	/**
	 * Invoked by the load-more listener with the page to fetch. The number travels to the loader
	 * as text and is parsed back there, and anything but page 1 is appended.
	 */
	public void loadImageData(int page) {
		Logger.debugTagged(TAG, "loadImageData()");
		new CartoonLikeLoader(getActivity()).execute(MainActivity.cartoonHelper
				.getUserIdx(), "P", StringUtil.stringOf(page));
	}

	/**
	 * Serves a single request, as an AsyncTask can run only once. page and mItemArray are set on
	 * the background thread and read in onPostExecute, which runs after doInBackground returns.
	 */
	class CartoonLikeLoader extends AsyncTask<String, Void, Void> {
		Context context;
		private ProgressDialog2 diag;
		private ArrayList<CartoonBeanS> mItemArray;
		private int page;

		/**
		 * Builds the dialog on the creating thread; onPreExecute shows it, and onPostExecute or
		 * onCancelled dismisses it.
		 */
		public CartoonLikeLoader(Context context) {
			this.context = context;
			diag = new ProgressDialog2(context);
			diag.setMessageText(getString(R.string.cartoon_more_title));
		}

		/**
		 * Params arrive as user index, heartPmType and page text. Network, stream and JSON
		 * exceptions are all caught, leaving mItemArray as the empty list from onPreExecute, so
		 * nothing is shown.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				String mbIdx = params[0];
				String heartPmType = params[1];
				String pageIdx = params[2];

				// Stored for onPostExecute, where page 1 replaces the list and any other page is
				// appended.
				page = StringUtil.parseIntSafe(pageIdx);

				Logger.debugTagged(TAG, "mbIdx : " + mbIdx);
				Logger.debugTagged(TAG, "heartPmType : " + heartPmType);
				Logger.debugTagged(TAG, "pageIdx : " + pageIdx);

				// 만화 리스트 가져오기
				String url = StringUtil
						.getString(getActivity(),
								R.string.request_cartoon_like_list_url);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("requestType", "cartoon"));
				nameValuePairs.add(new BasicNameValuePair("mbIdx", mbIdx));
				nameValuePairs.add(new BasicNameValuePair("heartPmType", heartPmType));
				nameValuePairs.add(new BasicNameValuePair("pageIdx", pageIdx));
				// The form is encoded as UTF-8 so non-ASCII values survive the POST.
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

				// Line breaks removed by readLine are put back with the platform separator, and
				// the full body is collected before parsing.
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

				// Items are parsed only for a result code equal to the text 200, ignoring case;
				// otherwise the list stays empty.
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
		 * A cancelled task gets onCancelled instead of onPostExecute, so the dialog must be
		 * dismissed here too; the field is nulled so the check above skips it afterwards.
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

			// Nothing changes on a null or empty list. The first item supplies the total page
			// count: page 2 whose first item reports 6 pages calls appendItems(items, 2, 6), and
			// page 1 calls setItems instead.
			if (mItemArray != null && !mItemArray.isEmpty()) {
				if (page != 1) {
					mCartoonLikeListAdapter.appendItems(mItemArray, page,
							mItemArray.get(0).getTotalPageCnt());
				} else {
					mCartoonLikeListAdapter.setItems(mItemArray, page, mItemArray
							.get(0).getTotalPageCnt());
				}
			}
			Logger.debugTagged(TAG, "onPostExecute()");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Logger.debugTagged(TAG, "onPreExecute()");

			// Starting each run from an empty list means a failed request ends with an empty list
			// rather than null.
			mItemArray = new ArrayList<CartoonBeanS>();

			if (context != null) {
				diag.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (MyApplication) getActivity().getApplicationContext();
	}

	/**
	 * The layout is inflated without attaching it to container, since the fragment manager adds
	 * the returned view; onViewCreated looks up the list in it.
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
			// Besides the context, the adapter receives the RecyclerView and later hands a page
			// number to the load-more listener.
			mCartoonLikeListAdapter = new CartoonLoadAdapter(getActivity(),
					mRecyclerView);
			mRecyclerView.setAdapter(mCartoonLikeListAdapter);

			mCartoonLikeListAdapter
					.setOnItemClickListener(new CartoonLoadAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(CartoonBeanS item, int position, View view) {
							Intent intent = new Intent(getActivity(), CartoonDetailActivity.class);
							intent.putExtra(CartoonDetailActivity.EXTRA_CARTOON_BEAN, item);
							// Launched through the activity, so the host activity's
							// onActivityResult, not this fragment's, receives the result and
							// request code.
							ActivityCompat.startActivityForResult(getActivity(), intent, 539, null);
						}
					});

			mCartoonLikeListAdapter
					.setOnLoadMoreListener(new CartoonLoadAdapter.OnLoadMoreListener() {
						@Override
						public void onLoadMore(int page) {
							Logger.debugTagged(TAG, "onLoadMore() page : "
									+ page);
							loadImageData(page);
							// Called right after the loader starts rather than when its items come
							// back, since the load runs asynchronously.
							mCartoonLikeListAdapter.finishLoading();
						}
					});
			initDataSet();
	}

}
