/*
 * Shows a one-page tabbed screen whose only page is a CartoonBestFragment, held in a ViewPager
 * that is linked to a TabLayout under a toolbar with an up button. onCreate inflates the layout
 * and stores the activity reference that the floating button's click handler uses. It then calls
 * initViews, which builds the fragment list, then the pager adapter, then the tab strip, in that
 * order. The floating button opens DecoChoiceAlbumActivity, and the toolbar's up button acts as
 * the back button.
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

import kr.co.galnetra.cartoonmaker.fragments.CartoonBestFragment;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;

public class CartoonBestListActivity extends AppCompatActivity {

    private static final String TAG = CartoonBestListActivity.class.getSimpleName();
    /**
     * The layout must provide the toolbar, viewpager, tabs and fab_write ids that initViews looks
     * up; findViewById returns null for any that is absent.
     */
    private static final int LAYOUT_XML = R.layout.activity_cartoon_best_list;

    private CartoonBestListActivity mCartoonListActivity;
    private Toolbar mToolbar;
    private FloatingActionButton mFab;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private ArrayList<CartoonBeanS> mCartoonList;

    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Adapter over the page fragments. Both getItem and getCount read the activity's mFragments,
     * which is the same Vector that initViews passes in as fragmentList.
     */
    class BestTabPagerAdapter extends FragmentStatePagerAdapter {
        Vector<Fragment> fragments;

        public BestTabPagerAdapter(FragmentManager fm, Vector<Fragment> fragmentList) {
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
         * Only position 0 has a title, and any other index throws IndexOutOfBoundsException. With
         * the single fragment that initViews adds, getCount is 1, so the tabs only ever ask for
         * position 0.
         */
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.tab_best);
                default:
                    throw new IndexOutOfBoundsException();
            }
        }
    }
    /**
     * Fragments that back the pager, filled once in initViews. Its size is the page count, here 1.
     */
    private Vector<Fragment> mFragments;
    /**
     * Index of the last page the pager reported as selected. With one page the only value it can
     * take is 0.
     */
    private int mCurrentPage;

    private void readExtras() {
        Bundle data = this.getIntent().getExtras();
    }


    private void initViews() {
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        // Uses the same string resource as the tab title, so the toolbar and the tab show the same
        // text.
        this.getSupportActionBar().setTitle(getString(R.string.tab_best));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // create fragments
        mFragments = new Vector<>();
        // PURE BEST TAB
        mFragments.add(
                Fragment.instantiate(this, CartoonBestFragment.class.getName()));

        // attach to pager view
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must already be set on the pager before setupWithViewPager below runs,
        // because that call builds one tab per adapter page from getPageTitle.
        mViewPager.setAdapter(new BestTabPagerAdapter(getSupportFragmentManager(),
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
        // Links the tabs and the pager both ways: tapping a tab changes the page, and swiping the
        // pager moves the tab indicator.
        mTab.setupWithViewPager(mViewPager);

        mFab = (FloatingActionButton) this.findViewById(R.id.fab_write);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mCartoonListActivity is set in onCreate before initViews runs, so it is not null
                // by the time a click arrives.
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
            // Up is handled as back, which returns to the previous screen on the back stack.
            // Setting result to true marks the item as handled.
            onBackPressed();
            result = true;
        } else {
            // Any other menu item falls through to the framework's default handling, and its
            // boolean is returned unchanged.
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
