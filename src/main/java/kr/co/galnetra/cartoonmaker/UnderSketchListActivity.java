/*
 * Fetches the list of under-sketches from the server, shows it in a RecyclerView, and opens the
 * detail screen for a tapped item. onCreate sets up the toolbar and list, starts the background
 * fetch, and attaches a CartoonListAdapter that shares mUndersketchList. The fetch's deliverResult
 * fills that shared list and then notifies the adapter. The click listener is attached in
 * onResume. A tap sends the tapped bean to UnderSketchDetailActivity, with a shared-element
 * transition on three text views.
 */
package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.adapter.CartoonListAdapter;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.parser.UnderSketchParser;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.UnderSketchBeanS;
import kr.co.galnetra.cartoonmaker.request.UnderSketchListTask;
import kr.co.galnetra.cartoonmaker.ui.DividerItemDecoration;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONObject;

public class UnderSketchListActivity extends AppCompatActivity {

    private static final int LAYOUT_XML = R.layout.activity_undersketch_list;
    private static final String TAG = UnderSketchListActivity.class.getSimpleName();

    private UnderSketchListActivity mUnderSketchListActivity;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter holds this same instance, so it must never be replaced. Items are appended and
     * never cleared, so loading twice would show each item twice.
     */
    private ArrayList<UnderSketchBeanS> mUndersketchList = new ArrayList<>();

    private void initViews() {
        // 툴바 설정
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.undersketch_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 리스트 설정
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_undersketch_list);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider));

        // Adds and removes animate for 1000 ms each.
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Fetches the list in the background; deliverResult, on the UI thread, adds it to
     * mUndersketchList, which the adapter holds, and tells the adapter. When the result is not
     * "200" the list stays empty.
     */
    private void loadList() {
        new UnderSketchListTask(mUnderSketchListActivity) {
            @Override
            protected void deliverResult(JSONObject result) {
                ResultParser<?> parser = new ParserFactory().createParser("common", "Undersketch_list");
                parser.parse(result);
                ApiResponse response = (ApiResponse) parser.getResult();
                if(StringUtil.stringOf(200).equalsIgnoreCase(response.getResResult())) {
                    mUndersketchList.addAll(new UnderSketchParser().parseList(response.getResArray()));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Hands the adapter the list reference itself, so later changes made by loadList show after
     * notifyDataSetChanged.
     */
    private void bindAdapter() {
        mAdapter = new CartoonListAdapter(UnderSketchListActivity.this, mUndersketchList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);

        mUnderSketchListActivity = this;

        // The order is required. The views must exist before the adapter is attached, and the
        // adapter must exist before the list loaded in the background arrives.
        initViews();
        loadList();
        bindAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            result = true;
            this.onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets the click listener again on each resume. The cast holds because bindAdapter always
     * installs a CartoonListAdapter in onCreate, which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((CartoonListAdapter)mAdapter).setCartoonClickListener(new CartoonListAdapter.OnCartoonClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.i(TAG, " Clicked on Item " + position);

                // Positions match the list because the adapter shows this same mUndersketchList.
                UnderSketchBeanS underSketchBeanS = mUndersketchList.get(position);
                Log.i(TAG, "bean.getUndersketch_title() : " + underSketchBeanS.getUndersketchTitle());
                Log.i(TAG, "getReg_date() : " + underSketchBeanS.getRegDate());

                View tvUnderSketchUserName = v.findViewById(R.id.tv_undersketch_username);
                View tvUnderSketchTitle = v.findViewById(R.id.tv_undersketch_title);
                View tvUnderSketchDate = v.findViewById(R.id.tv_undersketch_date);

                // The transition animates only views in the started screen whose transition names
                // match these strings.
                Pair<View, String> p01 = Pair.create(tvUnderSketchUserName, "tnUndersketchUserName");
                Pair<View, String> p02 = Pair.create(tvUnderSketchTitle, "tnUndersketchTitle");
                Pair<View, String> p03 = Pair.create(tvUnderSketchDate, "tnUndersketchDate");

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mUnderSketchListActivity, p01, p02, p03);

                Intent intent = new Intent(mUnderSketchListActivity, UnderSketchDetailActivity.class);
                intent.putExtra(UnderSketchDetailActivity.extraUndersketchBean, underSketchBeanS);
                // Starts the detail screen with request code 539 and the scene-transition options
                // bundle.
                ActivityCompat.startActivityForResult(mUnderSketchListActivity, intent, 539, options.toBundle());
            }
        });
    }
}
