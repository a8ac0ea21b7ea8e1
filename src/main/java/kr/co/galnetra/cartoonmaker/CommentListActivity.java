/*
 * Shows the comments for one cartoon. onCreate reads the cartoon index from the launching intent,
 * sets up the toolbar and a vertical list, and starts an HttpRequestTask with the user index and
 * cartoon index. It then attaches a CommentAdapter over mCommentList. When the reply arrives,
 * deliverResult appends the parsed comments to that same list and notifies the adapter. Because it
 * uses mAdapter, the reply has to come after setupAdapter has run. onResume installs a click
 * listener that logs the tapped comment.
 */
package kr.co.galnetra.cartoonmaker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.adapter.CommentAdapter;
import kr.co.galnetra.cartoonmaker.parser.CommentParser;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.request.HttpRequestTask;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.model.CommentBeanS;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.ui.DividerItemDecoration;

import org.json.JSONObject;

public class CommentListActivity extends AppCompatActivity {
    private static final String TAG = CommentListActivity.class.getSimpleName();

    /**
     * Key of the intent extra that readCartoonIdx reads the cartoon index from; the launching code
     * has to put the index under this name.
     */
    public static String extraCartoonIdx = "extra_cartoon_idx";

    private static final int LAYOUT_XML = R.layout.activity_comment_list;

    private Toolbar mToolbar;
    private CommentListActivity mCommentListActivity;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    private String mCartoonIdx;

    /**
     * The adapter gets this same list instance, so comments appended here show up once
     * notifyDataSetChanged is called; click positions index into it too.
     */
    private ArrayList<CommentBeanS> mCommentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);

        // Kept as a field so the anonymous HttpRequestTask below can pass the activity as its
        // context.
        mCommentListActivity = this;

        //intent로 전달된 값 가져오기
        readCartoonIdx();

        setupViews();

        // The request starts here; setupAdapter hands the adapter mCommentList, which the reply
        // fills later.
        loadComments();

        setupAdapter();
    }

    /**
     * The launching intent must carry extras: getExtras returns null otherwise, and the getString
     * call would then throw a NullPointerException.
     */
    private void readCartoonIdx() {
        Bundle extra = getIntent().getExtras();
        mCartoonIdx = extra.getString(extraCartoonIdx);
    }

    /**
     * The toolbar becomes the action bar with an up arrow, which onOptionsItemSelected maps to
     * back. Rows are laid out in one column, with a drawable divider and 1000 ms add and remove
     * animations.
     */
    private void setupViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.comment_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_comment_list);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider));

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);

        mRecyclerView.setItemAnimator(itemAnimator);

    }

    /**
     * Runs the request through an AsyncTask and fills the list when the response arrives, so the
     * UI thread never waits on the network.
     */
    private void loadComments() {

        HttpRequestTask httpRequestTask = new HttpRequestTask(mCommentListActivity) {
            @Override
            protected void deliverResult(JSONObject result) {
                ParserFactory parserFactory = new ParserFactory();
                // The two keys select the parser from the factory; the cast below expects that
                // parser's result to be an ApiResponse.
                ResultParser<?> resultParser = parserFactory.createParser("common", "Comment_list");
                resultParser.parse(result);
                ApiResponse apiResponse = (ApiResponse) resultParser.getResult();

                // The result code is compared as the text "200", ignoring case, against the
                // response's result string. When it is anything else, mCommentList stays empty.
                if (StringUtil.stringOf(200).equalsIgnoreCase(apiResponse.getResResult())) {
                    // addAll appends to the existing list rather than replacing it.
                    mCommentList.addAll(new CommentParser().parseCommentList(apiResponse.getResArray()));
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        // Parameter order is user index first, then cartoon index. MainActivity.cartoonHelper must
        // already be set when this runs.
        String[] params = {MainActivity.cartoonHelper.getUserIdx(), mCartoonIdx};
        httpRequestTask.execute(params);
    }

    private void setupAdapter() {
        mAdapter = new CommentAdapter(this, mCommentList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommentAdapter) mAdapter).setCommentClickListener(new CommentAdapter.CommentClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Logger.debugTagged(TAG, " Clicked on Item " + position);

                CommentBeanS bean = mCommentList.get(position);
                Logger.debugTagged(TAG, "bean.getComm_msg :  " + bean.getCommMsg());
                Logger.debugTagged(TAG, "bean.getComm_date() : " + bean.getCommDate());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves exactly like the back key.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
