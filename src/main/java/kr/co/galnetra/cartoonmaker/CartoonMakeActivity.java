package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kr.co.galnetra.cartoonmaker.adapter.CartoonPagerAdapter;
import kr.co.galnetra.cartoonmaker.db.CartoonDbHelper;
import kr.co.galnetra.cartoonmaker.util.DateUtil;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

/**
 * Composes a cartoon from the chosen pictures: they are its pages, in the order the pager shows
 * them (the shown page can be moved earlier or later), under a title and a description. Saving
 * keeps the cartoon on the device and goes on to CartoonMakeRewardActivity.
 */
public class CartoonMakeActivity extends AppCompatActivity {

    private static final int LAYOUT_XML = R.layout.activity_cartoon_make;

    /** The chosen pictures' paths, in page order. */
    public static final String EXTRA_CARTOON_DATA = "extra_cartoon_data";

    private ViewPager mPagesPager;
    private EditText mEtTitle;
    private EditText mEtDesc;

    // the page paths and their pictures, both in page order (keys 0..size-1)
    private ArrayList<String> mPagePaths;
    private HashMap<Integer, Bitmap> mPageBitmaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);

        mPagesPager = (ViewPager) findViewById(R.id.pager_cartoon_make);
        mEtTitle = (EditText) findViewById(R.id.et_cartoon_make_title);
        mEtDesc = (EditText) findViewById(R.id.et_cartoon_make_desc);

        findViewById(R.id.btn_cartoon_make_move_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePage(-1);
            }
        });
        findViewById(R.id.btn_cartoon_make_move_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePage(1);
            }
        });
        findViewById(R.id.btn_cartoon_make_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCartoon();
            }
        });

        loadPages(getIntent());
    }

    /** The callers start this screen with CLEAR_TOP | SINGLE_TOP: a running one takes the new pictures. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadPages(intent);
    }

    private void loadPages(Intent intent) {
        mPagePaths = new ArrayList<>();
        mPageBitmaps = new HashMap<>();
        ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_CARTOON_DATA);
        // the paths are files on this device
        if (intent.getBooleanExtra("IS_LOCAL_DATA", false) && paths != null) {
            for (String path : paths) {
                mPageBitmaps.put(mPagePaths.size(), BitmapFactory.decodeFile(path));
                mPagePaths.add(path);
            }
        }
        showPages(0);
    }

    private void showPages(int position) {
        mPagesPager.setAdapter(new CartoonPagerAdapter(this, mPageBitmaps));
        mPagesPager.setCurrentItem(position);
    }

    /** Swaps the shown page with its neighbour before (-1) or after (1) it. */
    private void movePage(int step) {
        int from = mPagesPager.getCurrentItem();
        int to = from + step;
        if (to < 0 || to >= mPagePaths.size()) {
            return;
        }
        Collections.swap(mPagePaths, from, to);
        Bitmap page = mPageBitmaps.get(from);
        mPageBitmaps.put(from, mPageBitmaps.get(to));
        mPageBitmaps.put(to, page);
        showPages(to);
    }

    private void saveCartoon() {
        // an empty title is refused as the app's input dialogs refuse empty input
        if (StringUtil.isEmpty(mEtTitle)) {
            ToastUtil.showToast(this, getString(R.string.dialog_notify_title));
            return;
        }
        String title = mEtTitle.getText().toString();
        CartoonDbHelper dbHelper = CartoonDbHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.insertCartoon(title, mEtDesc.getText().toString(), DateUtil.currentDate(), db);
        for (int i = 0; i < mPagePaths.size(); i++) {
            dbHelper.insertItem(title, mPagePaths.get(i), i + 1, db);
        }
        startActivity(new Intent(this, CartoonMakeRewardActivity.class));
        finish();
    }
}
