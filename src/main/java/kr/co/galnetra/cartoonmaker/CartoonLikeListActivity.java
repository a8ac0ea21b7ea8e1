/*
 * Shows a one-page tabbed screen whose only page is a CartoonLikeFragment, inside a ViewPager that
 * is mirrored by a TabLayout under a toolbar with an up button. onCreate keeps a reference to the
 * activity for the floating button's handler. initViews then creates the fragment, sets the
 * adapter on the pager, and only after that links the tabs. The floating button opens
 * DecoChoiceAlbumActivity, and the up button acts as back.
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

import kr.co.galnetra.cartoonmaker.fragments.CartoonLikeFragment;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;

public class CartoonLikeListActivity extends AppCompatActivity {

    private static final String TAG = CartoonLikeListActivity.class.getSimpleName();
    /**
     * Shared with the other tabbed list screens. The layout must hold the toolbar, viewpager, tabs
     * and fab_write ids used in initViews.
     */
    private static final int LAYOUT_XML = R.layout.activity_cartoon_best_list;

    private CartoonLikeListActivity mCartoonListActivity;
    private Toolbar mToolbar;
    private FloatingActionButton mFab;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private ArrayList<CartoonBeanS> mCartoonList;

    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Serves pages from mFragments, which is the Vector that initViews passes to the constructor,
     * so both the count and the items come from that one list.
     */
    class LikeTabPagerAdapter extends FragmentStatePagerAdapter {
        Vector<Fragment> fragments;

        public LikeTabPagerAdapter(FragmentManager fm, Vector<Fragment> fragmentList) {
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
         * Position 0 gets the like title, and any other position throws IndexOutOfBoundsException.
         * Since getCount is 1, the tabs never request another position.
         */
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_like);
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
    }
    /**
     * Holds the pager's page fragments, filled once in initViews with a single
     * CartoonLikeFragment.
     */
    private Vector<Fragment> mFragments;
    /**
     * Set by the page listener on each selection. With one page it can only be 0.
     */
    private int mCurrentPage;

    private void readExtras() {
        Bundle data = this.getIntent().getExtras();
    }

    private void initViews() {
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        // The toolbar title uses the same string resource as the tab.
        this.getSupportActionBar().setTitle(getString(R.string.tab_like));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // create fragments
        mFragments = new Vector<>();
        mFragments.add(
                Fragment.instantiate(this, CartoonLikeFragment.class.getName()));

        // attach to pager view
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter has to be in place before setupWithViewPager, which creates one tab per
        // adapter page and labels it from getPageTitle.
        mViewPager.setAdapter(new LikeTabPagerAdapter(getSupportFragmentManager(),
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
        // After this call, tapping a tab changes the page and paging moves the tab indicator.
        mTab.setupWithViewPager(mViewPager);

        mFab = (FloatingActionButton) this.findViewById(R.id.fab_write);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads mCartoonListActivity at click time. onCreate sets it before initViews, so
                // it is never null here.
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
            // Up behaves as back and returns to the previous screen. Returning true tells the
            // framework the item was handled.
            onBackPressed();
            result = true;
        } else {
            // Menu items other than home are left to the default handling.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
