/*
 * Shows a one-page tabbed screen whose only page is a CartoonLatestFragment, held in a ViewPager
 * that a TabLayout mirrors under a toolbar with an up button. onCreate stores the activity
 * reference that the floating button needs, then initViews creates the fragment, the adapter and
 * the tab strip in that order. Each time the screen resumes, it tells the pager adapter to recheck
 * its pages. The floating button opens DecoChoiceAlbumActivity, and the up button goes through
 * onBackPressed.
 */
package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Vector;

import kr.co.galnetra.cartoonmaker.fragments.CartoonLatestFragment;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;

public class CartoonLatestListActivity extends AppCompatActivity {

    private static final String TAG = CartoonLatestListActivity.class.getSimpleName();
    /**
     * Uses the same layout resource as the best and like list screens. That layout must contain
     * the toolbar, viewpager, tabs and fab_write ids that initViews looks up.
     */
    private static final int LAYOUT_XML = R.layout.activity_cartoon_best_list;

    private CartoonLatestListActivity mCartoonListActivity;
    private Toolbar mToolbar;
    private FloatingActionButton mFab;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private ArrayList<CartoonBeanS> mCartoonList;

    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Adapter over the page fragments. getItem and getCount read mFragments, the same Vector that
     * initViews passes to the constructor.
     */
    class LatestTabPagerAdapter extends FragmentStatePagerAdapter {
        Vector<Fragment> fragments;

        public LatestTabPagerAdapter(FragmentManager fm, Vector<Fragment> fragmentList) {
            super(fm);
            fragments = fragmentList;
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
        /**
         * Only index 0 has a title, and every other index throws IndexOutOfBoundsException. Since
         * getCount returns 1, the tab strip only asks for position 0.
         */
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_latest);
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
    }
    /**
     * The single page fragment, created in initViews. The pager takes its page count from this
     * list's size.
     */
    private Vector<Fragment> mFragments;
    /**
     * Updated by the page listener. With one page it stays 0.
     */
    private int mCurrentPage;

    private void readExtras() {
        Bundle data = this.getIntent().getExtras();
    }


    private void initViews() {
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        // The toolbar title and the tab title come from the same string resource.
        this.getSupportActionBar().setTitle(getString(R.string.tab_latest));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // create fragments
        mFragments = new Vector<>();
        mFragments.add(
                Fragment.instantiate(this, CartoonLatestFragment.class.getName()));

        // attach to pager view
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager below, which builds the tabs from the
        // adapter's count and titles.
        mViewPager.setAdapter(new LatestTabPagerAdapter(getSupportFragmentManager(),
                mFragments));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {}
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageSelected(int i) {
                // remember the selected page
                mCurrentPage = i;
            }
        });
        // attach to action tab
        mTab = (TabLayout) findViewById(R.id.tabs);
        // Keeps the tab indicator and the pager page in step in both directions.
        mTab.setupWithViewPager(mViewPager);

        mFab = (FloatingActionButton) this.findViewById(R.id.fab_write);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCartoonListActivity is assigned in onCreate before initViews, so it holds this
                // activity when the button is clicked.
                Intent i = new Intent(mCartoonListActivity, DecoChoiceAlbumActivity.class);
                mCartoonListActivity.startActivity(i);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);
        mCartoonListActivity = this;
        readExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the pager reread getCount and call getItemPosition for its pages. The default
        // getItemPosition reports each page as unchanged, so this call does not recreate the
        // existing fragment by itself. mViewPager is set in onCreate, which always runs before the
        // first onResume.
        mViewPager.getAdapter().notifyDataSetChanged();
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
            // Up goes through onBackPressed below, so both paths share the same back behaviour.
            // Returning true consumes the item.
            onBackPressed();
            result = true;
        } else {
            // Menu items other than home go to the framework's default handling.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Only passes through to the default back handling, which the toolbar up button also
        // reaches through onOptionsItemSelected.
        super.onBackPressed();
    }
}
