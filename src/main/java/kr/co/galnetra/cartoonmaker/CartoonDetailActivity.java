/*
 * Shows one cartoon from the launching intent in one of three modes picked from a spinner: a
 * scrolling list of all its images, a swipeable pager with page dots, or a looping frame animation
 * run by GifAnimTask. onCreate reads the bean, binds views and fills them, and it starts one Glide
 * bitmap request per image that stores results in a static map keyed by request order. The
 * animation task reads that map on a background thread and publishes one bitmap at a time to the
 * image view. Like, comment and report actions each execute a request task, block on its result,
 * parse it through ParserFactory and compare the result code with "200" and other codes. A comment
 * popup lists comments fetched the same way. A posted comment reloads that list once the popup has
 * been opened.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.galnetra.cartoonmaker.adapter.CommentAdapter;
import kr.co.galnetra.cartoonmaker.adapter.ZoomableImagePagerAdapter;
import kr.co.galnetra.cartoonmaker.db.CartoonItemBean;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.InsertDialog;
import kr.co.galnetra.cartoonmaker.dialog.ProcessingDialog;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.CartoonBeanS;
import kr.co.galnetra.cartoonmaker.parser.CommentParser;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.request.CartoonCommentInsertTask;
import kr.co.galnetra.cartoonmaker.request.CartoonLikeTask;
import kr.co.galnetra.cartoonmaker.request.CartoonNotifyTask;
import kr.co.galnetra.cartoonmaker.request.HttpRequestTask;
import kr.co.galnetra.cartoonmaker.ui.DividerItemDecoration;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONObject;

/**
 * Implements both dialog listener interfaces, so InsertDialog calls back into onConfirm or onClose
 * and BasicDialog calls back into onConfirmClick or onCloseClick.
 */
public class CartoonDetailActivity extends AppCompatActivity implements BasicDialog.BasicDialogListener, InsertDialog.InsertDialogListener {

    private static final String TAG = CartoonDetailActivity.class.getSimpleName();

    private static final int LAYOUT_XML = R.layout.activity_cartoon_detail;

    /**
     * Intent extra key under which the caller must put a parcelable CartoonBeanS. loadCartoonData
     * reads it with no fallback, and everything in initContent depends on it.
     */
    public static String EXTRA_CARTOON_BEAN = "extra_cartoon_bean";
    private ProcessingDialog mUploadProcessingDialog;

    private InsertDialog mInsertDialog;

    private BasicDialog.BasicDialogListener mIBasicDialogListener;
    private InsertDialog.InsertDialogListener mIInsertDialogListener;
    private CartoonBeanS mCartoonBeanS;

    private String mCartoonIdx = "";
    private String mCartoonMbName = "";
    private String mCartoonMbProfile = "";
    private String mCartoonMbProfilePath = "";
    private String mCartoonTitle = "";
    private String mCartoonDesc = "";
    private int mCartoonLikeCnt;
    private int mCartoonCommCnt;
    /**
     * Like type sent with the next like request. It starts at "Y", and toggleLike flips it between
     * "Y" and "N" only after a request returns result 200.
     */
    private String mLikeType = "Y";
    private ArrayList<CartoonItemBean> mCartoonListFile;
    private String mCommType = "Y";
    private String mNotifyType = "Y";

    private ViewPager mCardNewsPager;
    private Spinner mSpinnerNav;
    private FrameLayout mLltCardNews;
    private FrameLayout mLltGif;
    private ImageView mGifView;
    private TextView mGifText;
    private LinearLayout mCartoonDotsLayout;
    /**
     * Rebuilt from scratch on every updateDots call, one TextView per page.
     */
    private TextView[] mDots;
    private NestedScrollView mNestedScrollView;
    private LinearLayout mLltCartoonDetail;

    private CartoonDetailActivity mCartoonDetailActivity;
    private ProgressDialog mProgressDialog;
    private BasicDialog mBasicDialog;
    /**
     * Keeps onShowPopup from opening a second popup. The popup's dismiss listener sets it back to
     * false.
     */
    boolean popupShowing = false;

    private TextView mTvCartoonDetailUserName;
    private TextView mTvCartoonDetailTitle;
    private TextView mTvCartoonDetailDesc;
    private TextView mTvCartoonDetailDate;
    private TextView mTvCartoonDetailLikeCnt;
    private TextView mTvCartoonDetailCommCnt;
    private ImageView mIvProfile;
    private TextView mTvProfile;

    private Menu mMenu;
    PopupWindow commentPopup;
    /**
     * Number of page dots drawn by updateDots. initContent sets it to the cartoon's item count.
     */
    int frameCount = 1;
    /**
     * Spinner position last handled. The selection listener compares each new position with it so
     * a mode's setup runs only on a real change, and onStart uses it to restart the animation in
     * GIF mode.
     */
    int selectedNav = 0;
    /**
     * Request counter used only while loadBitmaps issues its Glide requests. It is reset to 0
     * afterwards.
     */
    int loadIndex = 0;

    // Umzzal Speed
    private TextView mSeekBarText;
    private DiscreteSeekBar mSeekbarFrame;
    /**
     * Current animation task, or null. The activity's stopAnimation clears it only when the task
     * was still running.
     */
    private GifAnimTask animTask;

    private EditText mEtPopupCommentMsg;

    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;

    /**
     * Static, so a single map is shared by all instances of this screen. initContent replaces it
     * with an empty one, and Glide callbacks fill it with keys 0 to n-1 in request order.
     * GifAnimTask reads it from its background thread.
     */
    private static HashMap<Integer, Bitmap> mCartoonHashMap;
    /**
     * This screen's frame, shared by its GifAnimTasks: an animation started again on the same
     * cartoon resumes from wherever the last one stopped, and another cartoon starts at frame 0.
     */
    int currentFrame = 0;

    /**
     * 카드뉴스 페이지 변경 이벤트 처리
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Redraws all dots so that only the newly selected page's dot has the active color.
        public void onPageSelected(int position) {
            updateDots(position);
        }
    };

    @Override
    public void onBackPressed() {
        // Ends the animation loop before the activity goes away, so the task stops publishing
        // frames into a finished screen.
        stopAnimation();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The animation that onStop ended plays again when the screen comes back in GIF mode.
        if (selectedNav == 2) {
            startAnimation();
        }
    }

    @Override
    protected void onStop() {
        // Stopping here ends the background loop while the screen is not visible. onStart starts a
        // new task when the screen returns in GIF mode.
        stopAnimation();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in bindViews.
        setContentView(LAYOUT_XML);

        mCartoonDetailActivity = this;
        mIBasicDialogListener = this;
        mIInsertDialogListener = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, so the menu from onCreateOptionsMenu and the
        // home-as-up arrow both appear on it.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(getString(R.string.menu_cartoon));

        // Order matters: loadCartoonData must fill mCartoonBeanS and the copied fields first,
        // bindViews must look up every view, and only then can initContent write into the views
        // and start image loading.
        loadCartoonData();
        bindViews();
        initContent();
    }

    /***************************************************
     * 카툰 데이터 로드
     ***************************************************/
    private void loadCartoonData() {

        // Copies the bean's values into fields. Some later code reads these copies and some reads
        // the bean again. The like and comment counts shown after an action are computed from the
        // bean's own counts.
        Bundle extras = getIntent().getExtras();
        mCartoonBeanS = extras.getParcelable(EXTRA_CARTOON_BEAN);
        mCartoonIdx = StringUtil.stringOf(mCartoonBeanS.getCartoonIdx()); /* 카툰 인덱스 */
        mCartoonMbName = mCartoonBeanS.getMbName(); /* 사용자*/
        mCartoonMbProfile = mCartoonBeanS.getMbProfile(); /* 사용자 소개글 */
        mCartoonMbProfilePath = mCartoonBeanS.getMbProfilePath(); /* 사용자 프로파일 */
        mCartoonTitle = mCartoonBeanS.getCartoonTitle(); /* 카툰 제목 */
        mCartoonDesc = mCartoonBeanS.getCartoonDesc(); /* 카툰 소개 */
        mCartoonLikeCnt = mCartoonBeanS.getCartoonLikeCnt(); /* 좋아요 개수 */
        mCartoonCommCnt = mCartoonBeanS.getCartoonCommCnt(); /* 댓글 개수 */
        mCartoonListFile = mCartoonBeanS.getCartoonItem(); /* 카툰파일 */
    }

    /***************************************************
     * 화면뷰 바인딩
     ***************************************************/
    private void bindViews() {

        mSpinnerNav = (Spinner) findViewById(R.id.spinner_nav);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nsv_main);
        mLltCardNews = (FrameLayout) findViewById(R.id.llt_main_cardnews);
        mLltGif = (FrameLayout) findViewById(R.id.llt_main_gif);
        mLltCartoonDetail = (LinearLayout) findViewById(R.id.llt_cartoon_detail);

        mIvProfile = (ImageView) findViewById(R.id.iv_profile);
        mTvCartoonDetailUserName = (TextView) findViewById(R.id.tv_username);
        mTvCartoonDetailTitle = (TextView) findViewById(R.id.tv_cartoon_title);
        mTvCartoonDetailDesc = (TextView) findViewById(R.id.tv_cartoon_desc);
        mTvCartoonDetailDate = (TextView) findViewById(R.id.tv_cartoon_date);
        mTvCartoonDetailLikeCnt = (TextView) findViewById(R.id.tv_cartoon_like_cnt);
        mTvCartoonDetailCommCnt = (TextView) findViewById(R.id.tv_cartoon_comm_cnt);
        // Tapping the comment count opens CommentListActivity and passes it this cartoon's index
        // as a string.
        mTvCartoonDetailCommCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mCartoonDetailActivity, CommentListActivity.class).putExtra(CommentListActivity.extraCartoonIdx, mCartoonIdx));
            }
        });

        // 카드뉴스
        mCardNewsPager = (ViewPager) findViewById(R.id.pager_cardnews);
        mCartoonDotsLayout = (LinearLayout) findViewById(R.id.llt_dots);

        // 애니메이션
        mGifView = (ImageView) findViewById(R.id.iv_gif);

        mSeekBarText = (TextView) findViewById(R.id.tv_seekbar);
        mSeekbarFrame = (DiscreteSeekBar) findViewById(R.id.sb_gif_frame);
        // Colors the thumb, ripple, scrubber and track from app color resources.
        mSeekbarFrame.setThumbColor(getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow_seekbar));
        mSeekbarFrame.setRippleColor(getResources().getColor(R.color.yellow));
        mSeekbarFrame.setScrubberColor(getResources().getColor(R.color.yellow));
        mSeekbarFrame.setTrackColor(getResources().getColor(R.color.gray_fa));
        // The range is 1 to 10 frames per second. GifAnimTask turns a value into 1000 / value
        // milliseconds per frame, for example 4 into 250 ms and 10 into 100 ms.
        mSeekbarFrame.setMin(1);
        mSeekbarFrame.setMax(10);

        // Restores the stored animation speed. A missing or empty value falls back to 4, and so
        // does a NullPointerException thrown while reading it through MainActivity.cartoonHelper.
        try {
            if (StringUtil.isNotEmpty(MainActivity.cartoonHelper.getUmzzalSpeed())) {
                mSeekbarFrame.setProgress(StringUtil.parseIntSafe(MainActivity.cartoonHelper.getUmzzalSpeed()));
                mSeekBarText.setText(MainActivity.cartoonHelper.getUmzzalSpeed());
            } else {
                mSeekbarFrame.setProgress(4);
                mSeekBarText.setText("4");
            }
        } catch (NullPointerException e) {
            mSeekbarFrame.setProgress(4);
            mSeekBarText.setText("4");
        }

        // Both the pager and the animation container start hidden, so the scrolling list of mode 0
        // is what the screen shows first.
        mLltCardNews.setVisibility(View.GONE);
        mLltGif.setVisibility(View.GONE);
    }

    /***************************************************
     * 기본 세팅
     ***************************************************/
    private void initContent() {

        // A new map for each creation. The Glide requests in loadBitmaps fill it, and the
        // animation task reads it.
        mCartoonHashMap = new HashMap<Integer, Bitmap>();

        // The spinner labels come from an array resource. The listener below treats positions 0, 1
        // and 2 as list, card news and GIF mode.
        ArrayAdapter<CharSequence> spinnerNavAdapter = ArrayAdapter.createFromResource(mCartoonDetailActivity, R.array.viewtype_array_not_gif, R.layout.item_nav_spinner); //array.xml arrays 의 지정한 네비값 등록
        spinnerNavAdapter.setDropDownViewResource(R.layout.item_nav_spinner_dropdown); //드롭다운 레이아웃 지정
        mSpinnerNav.setAdapter(spinnerNavAdapter);

        /** 네비게이션 아이템 선택 처리 */
        selectedNav = mSpinnerNav.getSelectedItemPosition();
        Logger.debugTagged(TAG, "iCurrentSelection : " + selectedNav);
        mSpinnerNav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.debugTagged(TAG, "iCurrentSelection Change : " + position);

                // Each numbered case acts only when the position differs from selectedNav, so
                // selecting the current mode again does not restart or stop anything.
                switch (position) {

                    /*******************************
                     * 기본모드
                     ******************************/
                    case 0:
                        if (selectedNav != 0) {
                            mNestedScrollView.setVisibility(View.VISIBLE);
                            mLltCardNews.setVisibility(View.GONE);
                            mLltGif.setVisibility(View.GONE);
                            // Leaving GIF mode ends the task. Returning to GIF mode starts a new
                            // task from the screen's currentFrame.
                            stopAnimation();
                        }
                        break;

                    /*******************************
                     * 카드뉴스
                     ******************************/
                    case 1:
                        // Card news mode shows only the pager on a black background and ends any
                        // running animation.
                        if (selectedNav != 1) {
                            mNestedScrollView.setVisibility(View.GONE);
                            mLltCardNews.setVisibility(View.VISIBLE);
                            mLltGif.setVisibility(View.GONE);
                            mLltCardNews.setBackgroundColor(getResources().getColor(R.color.black));
                            stopAnimation();

                        }
                        break;

                    /*******************************
                     * Gif 모드
                     ******************************/
                    case 2:
                        // GIF mode shows only the animation container and starts a task, or
                        // resumes the current one if it is still running.
                        if (selectedNav != 2) {
                            mNestedScrollView.setVisibility(View.GONE);
                            mLltCardNews.setVisibility(View.GONE);
                            mLltGif.setVisibility(View.VISIBLE);
                            startAnimation();

                        }
                        break;

                    default:
                        // Any other position shows the scrolling list and hides both other
                        // containers.
                        mNestedScrollView.setVisibility(View.VISIBLE);
                        mLltCardNews.setVisibility(View.GONE);
                        mLltGif.setVisibility(View.GONE);
                        break;
                }

                // Recorded after the switch so the comparisons above always see the previous mode.
                selectedNav = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The pager adapter gets the same item list the image list and bitmap loads use, so page i
        // matches image i.
        ZoomableImagePagerAdapter cardNewsAdapter = new ZoomableImagePagerAdapter(CartoonDetailActivity.this, mCartoonBeanS.getCartoonItem());
        mCardNewsPager.setAdapter(cardNewsAdapter);
        mCardNewsPager.addOnPageChangeListener(pageChangeListener);

        // The number of dots in updateDots depends on this value, so it is set before the first
        // updateDots(0).
        frameCount = mCartoonBeanS.getCartoonItem().size();
        // Draws the initial dots with the first page marked active.
        updateDots(0);

        // An empty profile path loads the bundled user icon, and any other path is loaded by
        // Glide. Both are cropped to a circle using Glide's shared bitmap pool.
        if (StringUtil.isEmptyString(mCartoonMbProfilePath)) {

            Glide.with(mCartoonDetailActivity)
                    .load(R.drawable.icon_user_profile)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mCartoonDetailActivity).getBitmapPool()))
                    .into(mIvProfile);

        } else {

            Glide.with(mCartoonDetailActivity)
                    .load(mCartoonMbProfilePath)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mCartoonDetailActivity).getBitmapPool()))
                    .into(mIvProfile);

        }

        if (!StringUtil.isEmptyString(mCartoonMbProfile) && mTvProfile != null)
            mTvProfile.setText(mCartoonMbProfile);

        // Name, title, description, date and counts come straight from the bean. The counts are
        // shown as strings.
        mTvCartoonDetailUserName.setText(mCartoonMbName);
        mTvCartoonDetailTitle.setText(mCartoonBeanS.getCartoonTitle());
        mTvCartoonDetailDesc.setText(mCartoonBeanS.getCartoonDesc());
        mTvCartoonDetailDate.setText(mCartoonBeanS.getCartoonDate());
        mTvCartoonDetailLikeCnt.setText(StringUtil.stringOf(mCartoonBeanS.getCartoonLikeCnt()));
        mTvCartoonDetailCommCnt.setText(StringUtil.stringOf(mCartoonBeanS.getCartoonCommCnt()));

        // An empty description hides its view, so no blank line is left under the title.
        if (StringUtil.isEmptyString(mCartoonBeanS.getCartoonDesc())) {
            mTvCartoonDetailDesc.setVisibility(View.GONE);
        }

        // Each list image gets full width, natural height and a 40-pixel bottom margin. The same
        // params object is reused for every added view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 40);

        // Appends one ImageView per item in list order, and Glide loads each file path into its
        // view asynchronously.
        for (CartoonItemBean bean : mCartoonBeanS.getCartoonItem()) {
            ImageView imageView = new ImageView(mCartoonDetailActivity);
            Glide.with(mCartoonDetailActivity)
                    .load(bean.getFilePath())
                    .into(imageView);
            mLltCartoonDetail.addView(imageView, params);
        }

        // Starts the bitmap loads for GIF mode. The animation can start before they finish and
        // then sees a partly filled or empty map.
        loadBitmaps();

        /* 시크바 웅짤 움직임 속도 처리 */
        mSeekbarFrame.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                Logger.debugTagged(TAG, "mSeekbarFilter onStopTrackingTouch");
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Logger.debugTagged(TAG, "mSeekbarFilter progress :" + value);
                MainActivity.cartoonHelper.setUmzzalSpeed(Integer.toString(value));
                if (animTask != null && animTask.isAnimating()) {
                    animTask.setFrameRate(value);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    /**
     * Issues one Glide bitmap request per item. Results arrive later on the main thread, in any
     * order. With three items, the keys are 0, 1 and 2 even if the third image finishes first.
     */
    private void loadBitmaps() {

        /* GIF 모드용 비트맵 로드 */
        for (CartoonItemBean bean : mCartoonBeanS.getCartoonItem()) {
            // 비동기 로드 완료 시점이 아니라 요청 순서의 위치에 저장
            final int frameIndex = loadIndex;
            Glide.with(mCartoonDetailActivity)
                    .load(bean.getFilePath())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() { /* 비트멥 처리 */
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Fills the map that initContent created. A frame whose bitmap has not
                            // arrived yet has no key, and GifAnimTask then gets null for it.
                            mCartoonHashMap.put(frameIndex, bitmap);
                        }
                    });

            loadIndex++;
        }
        // Reset so that a later call would number its requests from 0 again.
        loadIndex = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cartoon_detail, menu);
        // Holds onto the inflated menu.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow stops the animation and finishes the screen, returning true so the event
        // is consumed. The other actions run their handler and then fall through to the
        // superclass.
        if (id == android.R.id.home) {
            stopAnimation();
            finish();
            return true;
        } else if (id == R.id.action_like) { /* 좋아요 */
            toggleLike(mLikeType);
        } else if (id == R.id.action_comment) { /* 댓글 */
            showCommentDialog();
        } else if (id == R.id.action_notify) { /* 신고하기 */
            showNotifyDialog();
        } else if (id == R.id.action_share) { /* 공유하기 */
            shareCartoon();
        }

        return super.onOptionsItemSelected(item);
    }

    /***************************************************
     * 친구랑 카툰 공유하기
     ***************************************************/
    private void shareCartoon() {

        // Collects one file path per line for the share text.
        StringBuilder links = new StringBuilder();

        // An empty list shows a toast instead of opening the chooser. The pages are the server's
        // URLs, so they are sent as text, one link a line.
        if (mCartoonListFile.size() > 0) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            for (CartoonItemBean bean : mCartoonListFile) {
                links.append(bean.getFilePath()).append('\n');
            }
            // trim drops the trailing newline left by the loop. Two items give "pathA\npathB".
            shareIntent.putExtra(Intent.EXTRA_TEXT, links.toString().trim());
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.action_share)));
        } else {
            ToastUtil.showToast(mCartoonDetailActivity, getString(R.string.album_list_delete_error_more));
        }

    }

    /***************************************************
     * 좋아요 토글
     ***************************************************/
    private void toggleLike(String likeType) {
        // execute starts the request, and get() below blocks the main thread until it completes.
        // The parser created with "common" and "Cartoon_like" turns the JSON into an ApiResponse.
        // An InterruptedException or ExecutionException is swallowed and leaves the count and
        // mLikeType unchanged.
        AsyncTask<String, Void, JSONObject> task = new CartoonLikeTask(mCartoonDetailActivity).execute(MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(mCartoonBeanS.getCartoonIdx()), likeType);
        try {
            ResultParser<?> parser = new ParserFactory().createParser("common", "Cartoon_like");
            parser.parse(task.get());
            ApiResponse apiResponse = (ApiResponse) parser.getResult();

            // The result code is compared as text with "200".
            if (StringUtil.stringOf(200).equalsIgnoreCase(apiResponse.getResResult())) {
                if (likeType.equalsIgnoreCase("Y")) {
                    ToastUtil.showOkToast(mCartoonDetailActivity, getString(R.string.cartoon_like_ok), 3);
                    // The new count is based on the bean's stored count, not on the text on
                    // screen. A bean count of 5 shows 6 after a like.
                    int currentCnt = mCartoonBeanS.getCartoonLikeCnt();

                    int changeCnt = currentCnt + 1;
                    mTvCartoonDetailLikeCnt.setText(StringUtil.stringOf(changeCnt));
                } else {
                    ToastUtil.showOkToast(mCartoonDetailActivity, getString(R.string.cartoon_like_cancel), 3);
                    int currentCnt = mCartoonBeanS.getCartoonLikeCnt();
                    int changeCnt = currentCnt - 1;
                    // A cancel never shows a negative count. A bean count of 0 still shows 0.
                    if (changeCnt <= 0) {
                        changeCnt = 0;
                    }
                    mTvCartoonDetailLikeCnt.setText(StringUtil.stringOf(changeCnt));
                }
                /* 다음 타입 처리 */
                if (likeType.equalsIgnoreCase("Y")) {
                    mLikeType = "N";
                } else {
                    mLikeType = "Y";
                }
            } else {
                // Any other result code shows the server's own message.
                ToastUtil.showOkToast(mCartoonDetailActivity, apiResponse.getResMessage(), 3);
            }

        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
    }

    /***************************************************
     * 댓글 다이얼로그 요청
     ***************************************************/
    private void showCommentDialog() {
        showCommentInsertDialog();
    }

    /***************************************************
     * 신고 다이얼로그 요청
     ***************************************************/
    private void showNotifyDialog() {
        showNotifyInsertDialog();
    }

    /***************************************************
     * 댓글 다이얼로그
     ***************************************************/
    private void showCommentInsertDialog() {
        // Position 21 marks the dialog as a comment dialog, and onConfirm and onClose receive it
        // back as t. The report dialog uses 20.
        mInsertDialog = new InsertDialog(mCartoonDetailActivity, mIInsertDialogListener);
        mInsertDialog.setPosition(21); /* 댓글 */
        mInsertDialog.setHeaderVisible(true);
        mInsertDialog.setHeaderTitle(getString(R.string.app_name_kor));
        mInsertDialog.setMiddleVisible(true);
        mInsertDialog.setMiddleTitle(String.format(getString(R.string.dialog_comment_title)));
        mInsertDialog.setFooterTexts(getString(R.string.dialog_cancel), getString(R.string.dialog_send));
        mInsertDialog.show();
    }

    /***************************************************
     * 신고 다이얼로그
     ***************************************************/
    private void showNotifyInsertDialog() {
        // The same dialog setup as the comment dialog, with position 20, which onConfirm routes to
        // the report request.
        mInsertDialog = new InsertDialog(mCartoonDetailActivity, mIInsertDialogListener);
        mInsertDialog.setPosition(20); /* 신고하기 */
        mInsertDialog.setHeaderVisible(true);
        mInsertDialog.setHeaderTitle(getString(R.string.app_name_kor));
        mInsertDialog.setMiddleVisible(true);
        mInsertDialog.setMiddleTitle(String.format(getString(R.string.dialog_notify_title)));
        mInsertDialog.setFooterTexts(getString(R.string.dialog_cancel), getString(R.string.dialog_send));
        mInsertDialog.show();
    }


    /*********************************
     * 리프레쉬 댓글 조회
     *********************************/
    private void refreshComments() {

        /* 댓글 팝업이 아직 열리지 않았으면 갱신할 목록이 없음 */
        if (mRecyclerView == null) {
            return;
        }

        // loadComments builds a new adapter and stores it in mAdapter, so the notify below goes to
        // the adapter that was just installed.
        loadComments(mRecyclerView);

        /* 컨텐츠변경 적용 */
        mAdapter.notifyDataSetChanged();
    }

    /***************************************************
     * 댓글입력
     ***************************************************/
    private void postComment(String commentMsg) {
        // The same blocking request-and-parse pattern as toggleLike, with the "Cartoon_comment"
        // parser and the message as the third argument.
        AsyncTask<String, Void, JSONObject> task = new CartoonCommentInsertTask(mCartoonDetailActivity).execute(MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(mCartoonBeanS.getCartoonIdx()), commentMsg);
        try {
            ResultParser<?> parser = new ParserFactory().createParser("common", "Cartoon_comment");
            parser.parse(task.get());
            ApiResponse apiResponse = (ApiResponse) parser.getResult();

            if (StringUtil.stringOf(200).equalsIgnoreCase(apiResponse.getResResult())) {
                ToastUtil.showOkToast(mCartoonDetailActivity, getString(R.string.cartoon_comment_ok), 3);
                // With a bean count of 3, success shows 4. The open popup list is then reloaded
                // from the server.
                int currentCnt = mCartoonBeanS.getCartoonCommCnt();
                int changeCnt = currentCnt + 1;
                mTvCartoonDetailCommCnt.setText(StringUtil.stringOf(changeCnt));
                refreshComments();
            } else if (StringUtil.stringOf(600).equalsIgnoreCase(apiResponse.getResResult())) {
                ToastUtil.showOkToast(mCartoonDetailActivity, getString(R.string.error_already_comment_msg), 3);
            } else {
                ToastUtil.showOkToast(mCartoonDetailActivity, apiResponse.getResMessage(), 3);
            }
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
    }

    /*****************************************************************************
     * 카드뉴스 페이지 표시 점 갱신
     *****************************************************************************/
    private void updateDots(int currentPosition) {

        // Rebuilds every dot on each call. When frameCount is 0 the array is empty, no dots are
        // drawn and the highlight below is skipped.
        mDots = new TextView[frameCount];

        // Only the first entry of each color array is used.
        int activeColors[] = getResources().getIntArray(R.array.array_dot_active);
        int inactiveColors[] = getResources().getIntArray(R.array.array_dot_inactive);

        mCartoonDotsLayout.removeAllViews();

        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(this);
            // The HTML entity renders as a bullet character.
            mDots[i].setText(Html.fromHtml("&#8226;"));
            mDots[i].setTextSize(35);
            mDots[i].setTextColor(inactiveColors[0]);
            mCartoonDotsLayout.addView(mDots[i]);
        }

        if (mDots.length > 0)
            mDots[currentPosition].setTextColor(activeColors[0]);
    }

    /******************************************
     * 입력 다이얼로그 확인 처리
     ****************************************/
    @Override
    public void onConfirm(int t, String msg) {
        // t carries the position set on the InsertDialog: 20 for a report and 21 for a comment.
        // Any other value only dismisses the dialog.
        Logger.debugTagged(TAG, "onNotifyDialogRightOK() type : " + t);

        if (t == 20) { /* 신고하기 */

            // Sends the report text with the user and cartoon indices and blocks on the result
            // like the other requests. Result 602 gets a dedicated already-reported message.
            AsyncTask<String, Void, JSONObject> task = new CartoonNotifyTask(mCartoonDetailActivity)
                    .execute(MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(mCartoonBeanS.getCartoonIdx()), msg);
            try {
                try {
                    ResultParser<?> parser = new ParserFactory().createParser("common", "Cartoon_notify");
                    parser.parse(task.get());
                    ApiResponse apiResponse = (ApiResponse) parser.getResult();

                    if (StringUtil.stringOf(200).equalsIgnoreCase(apiResponse.getResResult())) {
                        ToastUtil.showOkToast(mCartoonDetailActivity, getString(R.string.cartoon_notify_ok), 3);
                    } else if (StringUtil.stringOf(602).equalsIgnoreCase(apiResponse.getResResult())) {
                        ToastUtil.showOkToast(mCartoonDetailActivity, getString(R.string.error_already_notify_msg), 3);
                    } else {
                        ToastUtil.showOkToast(mCartoonDetailActivity, apiResponse.getResMessage(), 3);
                    }
                } catch (InterruptedException e) {
                }
            } catch (ExecutionException e) {
            }
        } else if (t == 21) { /* 댓글 */
            postComment(msg);
        } else {
            if (mInsertDialog != null)
                mInsertDialog.dismiss();
        }

    }

    @Override
    public void onClose(int t) {
        Logger.debugTagged(TAG, "onNotifyDialogLeftOK() type : " + t);
        // Dismisses whichever InsertDialog was created last, since both dialog builders store into
        // the same field.
        if (mInsertDialog != null)
            mInsertDialog.dismiss();
    }

    /***************************************************
     * 하단 댓글
     ***************************************************/
    public void goCommentList(View v) {
        // Opens the comment popup anchored to the given view. A second call while it is open does
        // nothing.
        onShowPopup(v);
    }

    /***************************************************
     * 하단 댓글 전송
     ***************************************************/
    public void goCommentSend(View v) {
        // mEtPopupCommentMsg is only assigned by onShowPopup, so the popup must have been opened
        // before this is called.
        postComment(mEtPopupCommentMsg.getText().toString());
    }

    /***************************************************
     * 댓글용: 작성 댓글 리스트
     ***************************************************/
    void loadComments(RecyclerView v) {


        // Stays empty when the result code is not 200 or the request throws, so the list then
        // shows no comments.
        ArrayList messages = new ArrayList<>();

        // Requests the comment list with the user index and this cartoon's index, and blocks on
        // get() like the other requests.
        AsyncTask<String, Void, JSONObject> task = new HttpRequestTask(mCartoonDetailActivity).execute(MainActivity.cartoonHelper.getUserIdx(), mCartoonIdx);

        try {
            ResultParser<?> parser = new ParserFactory().createParser("common", "Comment_list");
            parser.parse(task.get());
            ApiResponse apiResponse = (ApiResponse) parser.getResult();
            if (StringUtil.stringOf(200).equalsIgnoreCase(apiResponse.getResResult())) {
                messages = new CommentParser().parseCommentList(apiResponse.getResArray());
            }
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }

        // Each call installs a fresh layout manager, divider decoration, item animator with 1000
        // ms add and remove animations, and a new adapter on the given RecyclerView.
        v.setLayoutManager(new LinearLayoutManager(this));
        v.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider));
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        v.setItemAnimator(itemAnimator);

        mAdapter = new CommentAdapter(this, messages);
        v.setAdapter(mAdapter);
    }

    /***************************************************
     * 댓글 팝업
     ***************************************************/
    public void onShowPopup(View v) {

        /* 중복 표시 방지 */
        if (popupShowing == false) {
            // The flag is set before anything is built, so a repeated call returns at once until
            // the dismiss listener clears it.
            popupShowing = true;
        } else {
            return;
        }

        // Inflated without a parent. The popup window becomes its container.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.popup_comment, null, false);
        mRecyclerView = (RecyclerView) inflatedView.findViewById(R.id.rv_comment_list);
        LinearLayout headerLayout = (LinearLayout) inflatedView.findViewById(R.id.headerLayout);
        TextView tvTitle = (TextView) inflatedView.findViewById(R.id.tv_popup_comment_title);
        mEtPopupCommentMsg = (EditText) inflatedView.findViewById(R.id.et_comment_msg);
        tvTitle.setText(mCartoonTitle);

        // get device size
        Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // set height depends on the device size
        DisplayMetrics displayMetrics = mCartoonDetailActivity.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        /* 초기로드 */
        loadComments(mRecyclerView);
        /* 팝업생성 */
        commentPopup = new PopupWindow(inflatedView, width, height - 50, true);

        // set a background drawable with rounders corners
        commentPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog_rounded));
        // INPUT_METHOD_NEEDED lets the soft keyboard open over the popup for the comment field.
        commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Replaces the height given to the constructor, so the popup sizes itself to its content.
        commentPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        commentPopup.setAnimationStyle(R.style.PopupAnimation);
        // show the popup at bottom of the screen and set some margin at bottom
        commentPopup.showAtLocation(v, Gravity.BOTTOM, 0, 100);
        commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.debugTagged(TAG, "이건가?");
                // Clearing the flag here is what allows onShowPopup to open a new popup later.
                popupShowing = false;
            }
        });
    }



    /***************************************************
     * 애니메이션 멈추기
     ***************************************************/
    public void stopAnimation() {

        // Acts only on a running task. Setting its flag lets the background loop exit at its next
        // check. A task that already ended on its own keeps its reference, and startAnimation
        // replaces it.
        if (animTask != null && animTask.isAnimating()) {
            animTask.stopAnimation();
            animTask = null;
        }
    }

    /***************************************************
     * 애니메이션 실행
     ***************************************************/
    public void startAnimation() {
        // The animation loops until stopped, so it runs on the thread pool: on the serial executor
        // it would hold back the like, comment and report tasks this screen waits for.
        if (animTask == null) {
            animTask = new GifAnimTask();
            animTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (!animTask.isAnimating()) {
            animTask = new GifAnimTask();
            animTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            animTask.resumeAnimation();
        }
    }


    /*****************************************************************************
     * 기본 다이얼로그 오른쪽 버튼 처리
     *****************************************************************************/
    @Override
    public void onConfirmClick(int t) {

        Logger.debugTagged(TAG, "onBasicDialogRightOK() type : " + t);
        Logger.debugTagged(TAG, "onBasicDialogRightOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : " + AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE);

        // Both branches only dismiss the basic dialog.
        if (t == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
            mBasicDialog.dismiss();
        } else {
            mBasicDialog.dismiss();
        }

    }

    /*****************************************************************************
     * 기본 다이얼로그 왼쪽 버튼 처리
     *****************************************************************************/
    @Override
    public void onCloseClick(int t) {

        Logger.debugTagged(TAG, "onBasicDialogLeftOK() type : " + t);
        Logger.debugTagged(TAG, "onBasicDialogLeftOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : " + AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE);

        // Both branches only dismiss the basic dialog. The upload-complete case also logs a
        // message first.
        if (t == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
            Logger.debugTagged(TAG, "하트 충전하러 가기");
            mBasicDialog.dismiss();
        } else {
            mBasicDialog.dismiss();
        }

    }

    /*****************************************************************************
     * 웅짤 에니매이션 자동실행 쓰레드 애니메이션 작업용
     *****************************************************************************/
    public class GifAnimTask extends AsyncTask<Void, Bitmap[], Void> {

        /**
         * Loop flag. It is set true in onPreExecute and set false by stopAnimation, by
         * cancellation, by an interrupted sleep or by an empty map.
         */
        private boolean isPlaying;
        /**
         * While true, the loop polls every THREAD_SLEEP_TIME ms. resumeAnimation clears it.
         */
        private boolean mPaused;
        /*********************
         * 기본 초당 4프레임, 일시정지 중 200ms 간격으로 확인
         *********************/
        private final int DEFAULT_FRAME = 4;
        private final int THREAD_SLEEP_TIME = 200;    // 일시정지 중 대기 간격

        /**
         * frameRate starts at 0, which onPreExecute takes to mean no speed has been applied yet.
         * frameDelay is the sleep between frames in milliseconds.
         */
        private int frameRate = 0;
        private int frameDelay = 0;

        public GifAnimTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // frameRate is still 0 for a new task, so the saved speed is applied only once, when
            // the task starts. Later changes come from the seek bar listener.
            if (frameRate <= 0) {
                if (StringUtil.isNotEmpty(MainActivity.cartoonHelper.getUmzzalSpeed())) {
                    setFrameRate(StringUtil.parseIntSafe(MainActivity.cartoonHelper.getUmzzalSpeed()));
                } else {
                    setFrameRate(DEFAULT_FRAME); // 4
                }
            }
            // Set before doInBackground runs, so animate's opening check passes.
            isPlaying = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return animate(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isPlaying = false;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishAnimation(result);
        }

        @Override
        protected void onProgressUpdate(Bitmap[]... values) {
            showFrame(values[0]);
        }

        /**
         * The frame count is taken once when the loop starts, so bitmaps that arrive later are
         * only cycled by a new task. With 3 bitmaps at 4 fps, frames 0, 1, 2, 0 and so on each
         * show for 250 ms.
         */
        protected Void animate(Void... params) {


            if (isPlaying) {
                int MAX = mCartoonHashMap.size();
                while (isPlaying == true) {
                    while (currentFrame <= MAX && isPlaying) {
                        if (isCancelled()) {
                            break;
                        }

                        // An empty map at start ends the task at once, and isAnimating then
                        // reports false. Entering GIF mode before any bitmap has loaded therefore
                        // shows nothing until startAnimation is called again.
                        if (MAX <= 0) {
                            mPaused = false;
                            isPlaying = false;
                            break;
                        }

                        // The paused branch waits until mPaused is cleared and then restarts from
                        // frame 0. An exception during the wait ends the task.
                        if (mCartoonHashMap == null || mCartoonHashMap.size() == 0 || mPaused == true) {
                            /* 일시정지 또는 비어 있을 때 대기 */
                            while (mPaused) {
                                try {
                                    Thread.sleep(THREAD_SLEEP_TIME);
                                } catch (Exception e) {
                                    mPaused = false;
                                    isPlaying = false;
                                    return null;
                                }
                            }
                            currentFrame = 0;
                        } else {
                            /* 애니메이션 파일 처리 */
                            Bitmap publishBitmap = mCartoonHashMap.get(currentFrame);
                            Bitmap[] showBm = new Bitmap[1];
                            showBm[0] = publishBitmap;
                            publishProgress(showBm);
                            try {
                                // An interrupted sleep stops the loop instead of skipping ahead.
                                Thread.sleep(frameDelay);
                            } catch (InterruptedException e) {
                                mPaused = false;
                                isPlaying = false;
                                break;
                            }
                            // Wraps to the first frame. With MAX 3, the frame goes 0, 1, 2 and
                            // then back to 0.
                            currentFrame++;
                            if (currentFrame >= MAX) {
                                currentFrame = 0;
                            }
                        }
                    }   // .end while
                }   // .end while
            }   // .end if
            return null;
        }

        /**************************************
         * 멈추기
         **************************************/
        public void stopAnimation() {
            isPlaying = false;
        }

        /**************************************
         * 프레임 세팅
         **************************************/
        public void setFrameRate(int targetFrameRate) {
            // targetFrameRate must not be 0 because it divides 1000. Integer division rounds down,
            // so 3 fps gives 333 ms. The seek bar's 1 to 10 range keeps user values valid.
            frameRate = targetFrameRate;
            // calculate the time interval
            frameDelay = 1000 / targetFrameRate;
            // Also moves the seek bar and its label to the applied rate. This runs on the main
            // thread, both from onPreExecute and from the seek bar listener.
            if (mSeekbarFrame != null) mSeekbarFrame.setProgress(targetFrameRate);
            if (mSeekBarText != null) mSeekBarText.setText(Integer.toString(targetFrameRate));

        }

        /**************************************
         * 값 반환
         **************************************/
        public boolean isAnimating() {
            return isPlaying;
        }

        /**
         * Runs on the main thread via onProgressUpdate. Null and recycled bitmaps are skipped, so
         * the view keeps its last valid frame.
         */
        protected void showFrame(Bitmap... bitmaps) {
            super.onProgressUpdate(bitmaps);
            if (bitmaps != null && bitmaps.length > 0) {
                if (bitmaps[0] != null && !bitmaps[0].isRecycled()) {
                    mGifView.setImageBitmap(bitmaps[0]);
                }
            }
        }

        /**
         * Only delegates to AsyncTask's default onPostExecute. isPlaying is already false by the
         * time the loop has returned.
         */
        protected void finishAnimation(Void result) {
            super.onPostExecute(result);
        }

        /**************************************
         * 애니메이션 재시작
         **************************************/
        public void resumeAnimation() {
            mPaused = false;
        }
    }
}
