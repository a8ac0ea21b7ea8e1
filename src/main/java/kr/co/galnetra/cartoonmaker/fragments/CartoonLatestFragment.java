/*
 * Fetches a paged cartoon list from the address in request_cartoon_latest_list_url into a
 * RecyclerView and opens CartoonDetailActivity with a shared-element transition. onViewCreated
 * builds the list and its CartoonPageAdapter and wires load-more to loadImageData. onResume starts
 * a page-1 CartoonLatestLoader and sets the item click listener. Each loader posts a form and
 * parses the JSON reply on a background thread, then appends the items to the adapter on the main
 * thread. initDataSet, and loadImageData from Honeycomb on, run loaders on AsyncTask's thread
 * pool, so a page-1 reload and a load-more can be in flight together.
 */
package kr.co.galnetra.cartoonmaker.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import kr.co.galnetra.cartoonmaker.adapter.CartoonPageAdapter;
import kr.co.galnetra.cartoonmaker.dialog.ProgressDialog2;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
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

/**
 * Shows the latest cartoons, using a paging adapter. The list is cleared in onStop and loaded
 * from page 1 in onResume.
 */
public class CartoonLatestFragment extends Fragment {

	private static final String TAG = CartoonLatestFragment.class.getSimpleName();
	private static final int LAYOUT_XML = R.layout.fragment_cartoon_best;

	private View mRootView;

	private static final int SPAN_COUNT = 2;
	MyApplication application;
	/**
	 * The page loadImageData asks for; each loader keeps the page it loads in a field of its own.
	 */
	private int mPage;

	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private CartoonPageAdapter mCartoonLatestListAdapter;
	/**
	 * Dropped in onStop; each loader keeps its result in a list of its own.
	 */
	private ArrayList<CartoonBeanS> mCartoonArray;

	public CartoonLatestFragment() {
	}

	/**
	 * Page 1 is started on the thread pool and, like every page here, appended to the adapter. It
	 * shows a fresh list only because onStop has emptied the adapter beforehand.
	 */
	private void initDataSet() {

		Logger.debugTagged(TAG, "initDataSet()");

		CartoonLatestLoader loader = new CartoonLatestLoader(getActivity());
		loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				MainActivity.cartoonHelper.getUserIdx(), "P",
				"1");

	}

	/**
	 * From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR lets this load run alongside
	 * others, and older platforms fall back to execute. For example, a load-more for page 2 sets
	 * mPage to 2 and posts pageIdx "2".
	 */
	public void loadImageData(int pageIdx) {
		Logger.debugTagged(TAG, "loadImageData()");

		mPage = pageIdx;
		CartoonLatestLoader loader = new CartoonLatestLoader(getActivity());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					MainActivity.cartoonHelper.getUserIdx(), "P",
					StringUtil.stringOf(mPage));
		} else {
			loader.execute(MainActivity.cartoonHelper.getUserIdx(), "P",
					StringUtil.stringOf(mPage));
		}

	}

	/**
	 * Handles one request per instance, since an AsyncTask runs only once, so a new loader is
	 * built for each page.
	 */
	class CartoonLatestLoader extends AsyncTask<String, Void, Void> {
		Context context;
		private ProgressDialog2 diag;
		/**
		 * This load's page and result. Loads overlap on the thread pool (a resume reload and a
		 * load-more), so each keeps its own.
		 */
		private int mPage;
		private ArrayList<CartoonBeanS> mCartoonArray;

		/**
		 * The dialog is created and labelled here, on the thread that builds the task, before
		 * onPreExecute shows it.
		 */
		public CartoonLatestLoader(Context context) {
			this.context = context;
			diag = new ProgressDialog2(context);
			diag.setMessageText(getString(R.string.cartoon_more_title));
		}

		/**
		 * Params are user index, heartPmType and page text, in that order; only requestType, mbIdx
		 * and pageIdx go into the posted form. If anything throws, mCartoonArray keeps the empty
		 * list from onPreExecute, so onPostExecute adds nothing.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				String mbIdx = params[0];
				String heartPmType = params[1];
				String pageIdx = params[2];

				// Parsed here so that onPostExecute knows which page the items belong to.
				mPage = StringUtil.parseIntSafe(pageIdx);

				Logger.debugTagged(TAG, "mbIdx : " + mbIdx);
				Logger.debugTagged(TAG, "pageIdx : " + pageIdx);

				// 만화 리스트 가져오기
				String url = StringUtil.getString(getActivity(), R.string.request_cartoon_latest_list_url);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("requestType", "cartoon"));
				nameValuePairs.add(new BasicNameValuePair("mbIdx", mbIdx));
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
				// separator and the whole body is read before JSON parsing.
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line + lineSeperator);
				}
				bufferedReader.close();
				String result = stringBuffer.toString();
				Logger.debugTagged(TAG, "result : " + result);

				JSONObject jsonObject = new JSONObject(result);
				ParserFactory factory = new ParserFactory();
				ResultParser<?> parser = factory.createParser("common", "Cartoon_list");
				parser.parse(jsonObject);
				ApiResponse apiResponse = (ApiResponse) parser.getResult();

				// The item list is parsed only when the result code equals the text 200, ignoring
				// case; any other code leaves the empty list in place.
				if (StringUtil.stringOf(200).equalsIgnoreCase(apiResponse.getResResult())) {
					CartoonParser itemParser = new CartoonParser();
					mCartoonArray = itemParser.parseCartoonList(apiResponse.getResArray());
				}

			} catch (Exception e) {
				if (diag != null && diag.isShowing()) {
					diag.dismiss();
					diag = null;
				}
			}

			return null;
		}

		/**
		 * AsyncTask calls this instead of onPostExecute for a cancelled task, so the dialog is
		 * dismissed here as well. Nulling the field makes later dismiss checks skip it.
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

			// Page 1 is appended like any other page. The total page count comes from the first
			// item: page 2 whose first item reports 4 pages calls appendItems(items, 2, 4), and a
			// null or empty list adds nothing.
			if (mCartoonArray != null && !mCartoonArray.isEmpty()) {
				mCartoonLatestListAdapter.appendItems(mCartoonArray, mPage,
						mCartoonArray.get(0).getTotalPageCnt());
			}

			Logger.debugTagged(TAG, "onPostExecute()");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Logger.debugTagged(TAG, "onPreExecute()");
			Logger.debugTagged(TAG, "onPreExecute() mPage : " + mPage);

			if (mPage == 0 && mCartoonArray != null) {
				mCartoonArray.clear();
				mCartoonArray = null;
			}

			// Each run begins with an empty list, so a failed or non-200 request leaves it empty
			// rather than null.
			mCartoonArray = new ArrayList<CartoonBeanS>();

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(LAYOUT_XML, container, false);
		return mRootView;

	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.debugTagged(TAG, "onPause()");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads page 1 every time the fragment resumes, after onStop has cleared the adapter.
		initDataSet();
		// Set on every resume rather than once in onViewCreated, where the adapter is created.
		mCartoonLatestListAdapter
				.setOnItemClickListener(new CartoonPageAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(CartoonBeanS item, int position, View view) {
						Logger.debugTagged(TAG, " Clicked on Item " + position);

						Log.i(TAG, "bean.getCartoon_title() : "+item.getCartoonTitle());
						Log.i(TAG, "bean.getCartoon_desc :  "+item.getCartoonDesc());
						Log.i(TAG, "beangetCartoon_date() : "+item.getCartoonDate());

						View userNameView = view.findViewById(R.id.tv_cartoon_username);
						View titleView = view.findViewById(R.id.tv_cartoon_title);
						View descView = view.findViewById(R.id.tv_cartoon_desc);
						View dateView= view.findViewById(R.id.tv_cartoon_date);

						// makeSceneTransitionAnimation matches these views to views with the same
						// transition names in the started activity, and those views animate
						// between the two screens.
						Pair<View, String> userNamePair = Pair.create(userNameView, "tnCartoonUserName");
						Pair<View, String> titlePair = Pair.create(titleView, "tnCartoonTitle");
						Pair<View, String> descPair = Pair.create(descView, "tnCartoonDesc");
						Pair<View, String> datePair= Pair.create(dateView, "tnCartoonDate");

						ActivityOptionsCompat transitionActivityOptions =
								ActivityOptionsCompat.makeSceneTransitionAnimation
										(getActivity(), userNamePair,titlePair,descPair,datePair);
						Intent intent = new Intent(getActivity(),
								CartoonDetailActivity.class);
						intent.putExtra(CartoonDetailActivity.EXTRA_CARTOON_BEAN, item);
						// Started through the activity with the transition bundle, so the result
						// and its request code go to the host activity's onActivityResult, not
						// this fragment's.
						ActivityCompat.startActivityForResult(getActivity(), intent,
								539, transitionActivityOptions.toBundle());

					}
				});

	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.debugTagged(TAG, "onStop()");
		// Because onPostExecute always appends, emptying the adapter here lets the next resume's
		// page-1 load rebuild the list instead of adding page 1 after the old items.
		mCartoonLatestListAdapter.clearItems();

		if (mCartoonArray != null) {
			mCartoonArray.clear();
			mCartoonArray = null;
		}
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
		mCartoonLatestListAdapter = new CartoonPageAdapter(getActivity(),
				mRecyclerView);
		mRecyclerView.setAdapter(mCartoonLatestListAdapter);

		mCartoonLatestListAdapter
				.setOnLoadMoreListener(new CartoonPageAdapter.OnLoadMoreListener() {
					@Override
					public void onLoadMore(int page) {
						Logger.debugTagged(TAG, "onLoadMore() page : " + page);
						loadImageData(page);
						// finishLoading runs as soon as the loader is started, not when its items
						// arrive, because the loader works asynchronously.
						mCartoonLatestListAdapter.finishLoading();
					}
				});
	}

}
