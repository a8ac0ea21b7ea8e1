/*
 * Shows a vertical list of cartoons fetched from the server, separated by dividers, and opens a
 * detail screen with shared-element transitions when a row is tapped. onCreate builds the views,
 * starts the list request, then binds a CartoonAdapter2 to mCartoonList. When the request
 * finishes, its callback appends the parsed cartoons to that same list and notifies the adapter.
 * The tap listener is installed on every resume and looks up the tapped bean in mCartoonList by
 * position, so the list and the adapter must stay in step. The floating button opens
 * DecoChoiceAlbumActivity, and the toolbar's up button acts as back.
 */
package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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

import kr.co.galnetra.cartoonmaker.adapter.CartoonAdapter2;
import kr.co.galnetra.cartoonmaker.parser.CartoonParser;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
import kr.co.galnetra.cartoonmaker.request.CartoonListTask;
import kr.co.galnetra.cartoonmaker.ui.DividerItemDecoration;
import kr.co.galnetra.cartoonmaker.util.StringUtil;

import org.json.JSONObject;

public class CartoonListActivity extends AppCompatActivity {

    private static final String TAG = CartoonListActivity.class.getSimpleName();
    private static final int LAYOUT_XML = R.layout.activity_cartoon_list;

    private CartoonListActivity mCartoonListActivity;
    private Toolbar mToolbar;
    private FloatingActionButton mFab;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    /**
     * Created here and never reassigned. bindAdapter hands this instance to the adapter, the
     * request callback appends to it, and the click handler reads from it.
     */
    private ArrayList<CartoonBeanS> mCartoonList = new ArrayList<>();

    private void initViews() {
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setTitle(getString(R.string.cartoon_title));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_cartoon_list);
        // LinearLayoutManager with its defaults lays the rows out vertically in one column.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // ItemAnimator durations are in milliseconds, so added and removed rows each animate over
        // one second.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);

        mFab = (FloatingActionButton) this.findViewById(R.id.fab_write);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mCartoonListActivity, DecoChoiceAlbumActivity.class);
                mCartoonListActivity.startActivity(i);
            }
        });
    }

    /**
     * load data (fills the list when the list request finishes, without waiting for it)
     */
    private void loadCartoonList() {
        // Subclasses the task inline. The fetched JSON arrives in the overridden deliverResult.
        new CartoonListTask(mCartoonListActivity) {
            @Override
            protected void deliverResult(JSONObject result) {
                // The factory picks the parser from these two keys. Its result is cast to
                // ApiResponse below, and the cast throws ClassCastException if that parser
                // produced another type.
                ResultParser<?> parser = new ParserFactory().createParser("common", "Cartoon_list");
                parser.parse(result);

                // mCartoonList is filled only when the response result equals "200". On any other
                // result it stays empty.
                ApiResponse apiRes = (ApiResponse) parser.getResult();
                // json response code 200 (ok)
                if(StringUtil.stringOf(200).equalsIgnoreCase(apiRes.getResResult())) {
                    // Appends rather than replaces, so every delivery adds to what is already
                    // shown; loadCartoonList is only called from onCreate. notifyDataSetChanged
                    // passes no range, so all rows are rebound.
                    mCartoonList.addAll(new CartoonParser().parseCartoonList(apiRes.getResArray()));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Passes mCartoonList, which the list request fills when it finishes.
     */
    private void bindAdapter() {
        // mAdapter is assigned here, after the request has been started. deliverResult relies on
        // it already being set when it calls notifyDataSetChanged.
        mAdapter = new CartoonAdapter2(this, mCartoonList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);
        mCartoonListActivity = this;
        // Order matters: the views must exist before bindAdapter sets the adapter, whose list the
        // request started by loadCartoonList fills when it finishes.
        initViews();
        loadCartoonList();
        bindAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CartoonAdapter2) mAdapter).setCartoonClickListener(new CartoonAdapter2.CartoonClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.i(TAG, " Clicked on Item " + position);
                // The position indexes mCartoonList directly. This is valid only while the adapter
                // shows that same list in the same order.
                final CartoonBeanS bean = mCartoonList.get(position);
                Log.i(TAG,"bean.getCartoon_title() : " + bean.getCartoonTitle());
                Log.i(TAG,"bean.getCartoon_desc :  " + bean.getCartoonDesc());
                Log.i(TAG,"beangetCartoon_date() : " + bean.getCartoonDate());
                // These views are found inside the tapped row v, and each one becomes a shared
                // element of the transition.
                View userNameView = v.findViewById(R.id.tv_cartoon_username);
                View titleView = v.findViewById(R.id.tv_cartoon_title);
                View descView = v.findViewById(R.id.tv_cartoon_desc);
                View dateView = v.findViewById(R.id.tv_cartoon_date);

                // shared element transitions into the detail screen
                Pair<View, String> userNamePair = Pair.create(userNameView, "tnCartoonUserName");
                Pair<View, String> titlePair = Pair.create(titleView, "tnCartoonTitle");
                Pair<View, String> descPair = Pair.create(descView, "tnCartoonDesc");
                Pair<View, String> datePair = Pair.create(dateView, "tnCartoonDate");
                // Each pair links a row view to a transition name, and the detail screen must give
                // its matching views the same names for the animation to connect them.
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(mCartoonListActivity,
                        userNamePair, titlePair, descPair, datePair);

                Intent i = new Intent(mCartoonListActivity, CartoonDetailActivity.class);
                // The bean is passed as an extra, so CartoonBeanS must be a type that putExtra
                // accepts, such as Serializable or Parcelable.
                i.putExtra(CartoonDetailActivity.EXTRA_CARTOON_BEAN, bean);

                // Starts the detail screen for a result with request code 539 and passes the
                // transition options. ActivityCompat applies those options only where the platform
                // supports them.
                ActivityCompat.startActivityForResult(mCartoonListActivity, i, 539, transitionActivityOptions.toBundle());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int itemId = item.getItemId();

        // Home button click.
        if (itemId == android.R.id.home) {
            // Up is handled as back, returning to the previous screen. Returning true marks the
            // item as consumed.
            onBackPressed();
            result = true;
        } else {
            // All other items fall back to the framework's default handling.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
