/*
 * Shows one saved cartoon, passed in the intent as a MyCartoonBean, in three switchable views: a
 * vertical scroll list, a paged card view with dots, and a frame-by-frame animation. A background
 * AsyncTask drives the animation by reading a static map from page index to Bitmap, and a spinner
 * picks the view and starts or pauses that task. The options menu deletes the cartoon from the
 * local database, shares its image files, opens GifActivity, or sends it to the server. Sending
 * runs in order: a header POST on a worker thread returns a cartoon index and heart count through
 * a UI-thread Handler. Each page is then uploaded in list order by UploadTasks on the serial
 * executor, and the last to finish shows an error or the heart-count dialog. The shared fields
 * fileCount, uploadedCount and uploadError link those steps and are reset at the end.
 */
package kr.co.galnetra.cartoonmaker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import kr.co.galnetra.cartoonmaker.adapter.ZoomableImagePagerAdapter;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.ProcessingDialog;
import kr.co.galnetra.cartoonmaker.callback.ProgressListener;
import kr.co.galnetra.cartoonmaker.db.CartoonDbHelper;
import kr.co.galnetra.cartoonmaker.db.CartoonItemBean;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.CartoonHeart;
import kr.co.galnetra.cartoonmaker.model.MyCartoonBean;
import kr.co.galnetra.cartoonmaker.parser.CartoonHeartParser;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.request.ProgressMultipartEntity;
import kr.co.galnetra.cartoonmaker.util.AppStoreOpener;
import kr.co.galnetra.cartoonmaker.util.DateUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * 내 만화 상세화면
 */
public class MyCartoonDetailActivity extends AppCompatActivity implements
        BasicDialog.BasicDialogListener {

    // Logger Tag
    private static final String TAG = MyCartoonDetailActivity.class.getSimpleName();

    // LayoutXML ID
    private static final int LAYOUT_XML = R.layout.activity_my_cartoon_detail;

    /**
     * Intent extra key for the Parcelable MyCartoonBean. onCreate reads it through getExtras() and
     * setupContent uses the bean without a null check, so callers must always supply it.
     */
    public static String EXTRA_MY_CARTOON_BEAN = "extra_my_cartoon_bean";

    // GIF 모드에서 현재 보여주는 이미지 순번
    static int currentFrame = 0;

    // Layout Views
    private NestedScrollView mNestedScrollView;

    /**
     * Both containers are hidden in initViews and shown only by the spinner listener. Each spinner
     * case leaves exactly one of the three content areas visible.
     */
    private FrameLayout mLltCardNews;
    private FrameLayout mLltGif;

    /**
     * Receives one full-width ImageView per page in setupContent. This is the content of the
     * scroll mode.
     */
    private LinearLayout mLltCartoonDetail;
    private Spinner mSpinnerNav;
    private ImageView mIvProfile;

    private TextView mTvProfile;
    private TextView mTvCartoonDetailTitle;
    private TextView mTvCartoonDetailDesc;
    private TextView mTvCartoonDetailDate;

    // 뷰페이저
    private ViewPager mCardNewsPager; // 이미지 보여주는 뷰페이저
    private LinearLayout mCartoonDotsLayout; // 하단 페이지 보여주는 동그라미 레이아웃
    /**
     * Rebuilt from scratch on every updateDots call. Its length is fileTotalCount, one dot per
     * page.
     */
    private TextView[] mDots; // 하단 동그라미 배열

    /**
     * Shows the frame that AnimationTask publishes. The seek bar below sets frames per second, and
     * its label mirrors the value.
     */
    private ImageView mGifView;
    private TextView mSeekBarText;
    private DiscreteSeekBar mSeekbarFrame;

    private ProgressDialog mProgressDialog;
    /**
     * Created anew by each send in showUploadProgress. It is dismissed by handleUploadResult or by
     * the last UploadTask, and UploadTask progress updates expect it to exist.
     */
    private ProcessingDialog mUploadProcessingDialog;

    // 데이타
    private MyCartoonBean mMyCartoonBean;
    /**
     * Maps each 0-based page index, in list order, to its decoded Bitmap. setupContent fills it,
     * AnimationTask reads it on its background thread, and the share action checks its size.
     * Because the field is static, it holds the pages of whichever screen last ran setupContent.
     */
    private static HashMap<Integer, Bitmap> mCartoonHashMap;

    /**
     * Static helper and writable database, reassigned on every onCreate. The delete menu action
     * uses them.
     */
    private static CartoonDbHelper mCartoonDBHelper;
    private static SQLiteDatabase mDB;

    // 화면 전환
    private MyCartoonDetailActivity mMyCartoonDetailActivity;

    // Dialog
    private BasicDialog mBasicDialog;
    /**
     * Set to the activity itself, so button clicks in either BasicDialog come back to onCloseClick
     * and onConfirmClick with the dialog's position value.
     */
    private BasicDialog.BasicDialogListener mIBasicDialogListener;

    // 네트워크 상태
    boolean networkAvailable = false;

    // 전송 파일 개수
    int fileTotalCount = 1;
    /**
     * Next order number to send with an upload. It starts at 1, grows by one for each queued page
     * in uploadCartoon, and returns to 1 after the last result. fileTotalCount, set from the page
     * count in setupContent, sizes the dots, the progress dialog and the completion check.
     */
    int fileCount = 1;
    // uploads finished in this send, and the message of one that failed
    int uploadedCount = 0;
    /**
     * Each failing page overwrites this message, so if several pages fail, the message of the last
     * one to fail is reported.
     */
    String uploadError = null;

    // 컨테츠 영역 Type
    int currentViewType = 0; // 0 : Scroll, 1: CardNews, 2: GIF

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);
        mMyCartoonDetailActivity = MyCartoonDetailActivity.this;
        mIBasicDialogListener = MyCartoonDetailActivity.this;
        // The helper and database are opened before any view work, so the delete action can use
        // them at any point while the screen is shown.
        mCartoonDBHelper = CartoonDbHelper.getInstance(MyCartoonDetailActivity.this);
        mDB = mCartoonDBHelper.getWritableDatabase();
        // The bean must be read before setupContent, which builds the pager, the scroll list, the
        // bitmap map and the dots from its items.
        mMyCartoonBean = getIntent().getExtras().getParcelable(EXTRA_MY_CARTOON_BEAN);
        // Installing the toolbar as the action bar routes the menu from onCreateOptionsMenu and
        // the up arrow to onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // 액션바 제어
        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        ab.setDisplayShowTitleEnabled(false);
        ab.setTitle(getString(R.string.menu_my_cartoon));
        // initViews must run first because setupContent uses every view it looks up.
        initViews();
        setupContent();
    }

    /**
     * 화면 내 모든 View 초기화
     */
    private void initViews() {
        mSpinnerNav = (Spinner) findViewById(R.id.spinner_nav);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nsv_main);
        mLltCardNews = (FrameLayout) findViewById(R.id.llt_main_cardnews);
        mLltGif = (FrameLayout) findViewById(R.id.llt_main_gif);
        mLltCartoonDetail = (LinearLayout) findViewById(R.id.llt_my_cartoon_detail);
        mIvProfile = (ImageView) findViewById(R.id.iv_profile);
        mTvProfile = (TextView) findViewById(R.id.tv_profile);
        mTvCartoonDetailTitle = (TextView) findViewById(R.id.tv_my_cartoon_title);
        mTvCartoonDetailDesc = (TextView) findViewById(R.id.tv_my_cartoon_desc);
        mTvCartoonDetailDate = (TextView) findViewById(R.id.tv_my_cartoon_date);

        // 뷰페이저
        mCardNewsPager = (ViewPager) findViewById(R.id.pager_cardnews); // 페이저
        mCartoonDotsLayout = (LinearLayout) findViewById(R.id.llt_dots); // 동그라미 레이아웃

        // GIF 만화보기
        mGifView = (ImageView) findViewById(R.id.iv_gif);
        mSeekBarText = (TextView) findViewById(R.id.tv_seekbar);
        mSeekbarFrame = (DiscreteSeekBar) findViewById(R.id.sb_gif_frame);
        // Thumb, ripple and scrubber use the yellow colors. The track color is the gray
        // background.
        mSeekbarFrame.setThumbColor(getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow_seekbar));
        mSeekbarFrame.setRippleColor(getResources().getColor(R.color.yellow));
        mSeekbarFrame.setScrubberColor(getResources().getColor(R.color.yellow));
        mSeekbarFrame.setTrackColor(getResources().getColor(R.color.gray_fa)); // 시크바 배경 색상

        // The range is 1 to 10 frames per second. The lower bound of 1 keeps the seek bar from
        // handing 0 to setFrameRate, which divides 1000 by it.
        mSeekbarFrame.setMin(1);
        mSeekbarFrame.setMax(10);

        // 설정 값이 있으면 설정 값 가져오고 없으면 4 초기화 시켜준다.
        try {
            // The saved speed is a string on the static MainActivity.cartoonHelper. If anything in
            // this block throws NullPointerException, such as an absent helper, the default of 4
            // is used instead.
            if (StringUtil.isNotEmpty(MainActivity.cartoonHelper.getUmzzalSpeed())) {
                // The progress listener is attached later in setupContent, so these setProgress
                // calls do not write the speed back. The label shows the saved string unchanged.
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
        // With both other containers hidden, the scroll view shows first, which matches spinner
        // position 0 recorded in setupContent.
        mLltCardNews.setVisibility(View.GONE);
        mLltGif.setVisibility(View.GONE);
    }

    /**
     * 컨텐츠 구성
     */
    private void setupContent() {
        // The map is replaced on each setupContent call, which drops any bitmaps from a previous
        // screen.
        mCartoonHashMap = new HashMap<>();

        // 스피너 생성
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mMyCartoonDetailActivity,
                R.array.viewtype_array, R.layout.item_nav_spinner);
        adapter.setDropDownViewResource(R.layout.item_nav_spinner_dropdown);
        mSpinnerNav.setAdapter(adapter);
        // The starting position is recorded before the listener is attached. The listener's guards
        // compare against it, so a first callback for the same position does nothing.
        currentViewType = mSpinnerNav.getSelectedItemPosition();
        Logger.debugTagged(TAG, "iCurrentSelection : " + currentViewType);
        mSpinnerNav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.debugTagged(TAG, "iCurrentSelection Change : " + position);
                switch (position) {
                    case 0: // 스크롤 모드
                        // 스피너가 최초로 React 하느냐 안 하느냐에 따라서 두번 애니메이션을 호출할 수 있음.
                        if (currentViewType != 0) {
                            mNestedScrollView.setVisibility(View.VISIBLE);
                            mLltCardNews.setVisibility(View.GONE);
                            mLltGif.setVisibility(View.GONE);
                            // Leaving animation mode pauses the running task, which lets its
                            // background loop end.
                            stopAnimationTask();
                        }
                        break;
                    case 1: // 카드뉴스 모드
                        // 스피너가 최초로 React 하느냐 안 하느냐에 따라서 두번 애니메이션을 호출할 수 있음.
                        if (currentViewType != 1) {
                            mNestedScrollView.setVisibility(View.GONE);
                            mLltCardNews.setVisibility(View.VISIBLE);
                            mLltGif.setVisibility(View.GONE);
                            // The card area background is painted black each time card mode is
                            // entered.
                            mLltCardNews.setBackgroundColor(getResources().getColor(R.color.black));
                            stopAnimationTask();
                        }
                        break;
                    case 2: // 움짤 모드
                        // 스피너가 최초로 React 하느냐 안 하느냐에 따라서 두번 애니메이션을 호출할 수 있음.
                        if (currentViewType != 2) {
                            mNestedScrollView.setVisibility(View.GONE);
                            mLltCardNews.setVisibility(View.GONE);
                            mLltGif.setVisibility(View.VISIBLE);
                            // Entering animation mode either starts a fresh AnimationTask or
                            // resumes the current one, as decided by startAnimationTask.
                            startAnimationTask();
                        }
                        break;
                    // Any other position falls back to the scroll view without touching the
                    // animation task.
                    default:
                        mNestedScrollView.setVisibility(View.VISIBLE);
                        mLltCardNews.setVisibility(View.GONE);
                        mLltGif.setVisibility(View.GONE);
                        break;
                }
                // The position is stored after the switch, so each case's guard compares against
                // the mode that was showing before.
                currentViewType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Adapter 생성
        ZoomableImagePagerAdapter imageAdapter = new ZoomableImagePagerAdapter(this, mMyCartoonBean.getCartoonItem());
        mCardNewsPager.setAdapter(imageAdapter);
        // 페이지 체인지 리스너
        mCardNewsPager.addOnPageChangeListener(pageChangeListener);

        // 프로필 이미지가 없을 경우
        if (StringUtil.isEmptyString(MainActivity.cartoonHelper.getProfilePath())) {
            // When no profile path is stored, the bundled default icon is loaded. Both branches
            // crop the image to a circle using Glide's shared bitmap pool.
            Glide.with(mMyCartoonDetailActivity)
                    .load(R.drawable.icon_user_profile)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mMyCartoonDetailActivity).getBitmapPool()))
                    .into(mIvProfile);
        } else {
            Glide.with(mMyCartoonDetailActivity)
                    .load(MainActivity.cartoonHelper.getProfilePath())
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mMyCartoonDetailActivity).getBitmapPool()))
                    .into(mIvProfile);
        }

        // The user name comes from the shared helper, not from the bean. The title, description
        // and date below come from the bean.
        mTvProfile.setText(MainActivity.cartoonHelper.getUserName());
        mTvCartoonDetailTitle.setText(mMyCartoonBean.getCartoonTitle());
        mTvCartoonDetailDesc.setText(mMyCartoonBean.getCartoonDesc());
        // The bean stores its date as yyyyMMdd, and this line shows it with dots between year,
        // month and day.
        mTvCartoonDetailDate.setText(DateUtil.convertDate(mMyCartoonBean.getCartoonDate(),
                "yyyyMMdd", "yyyy.MM.dd"));

        // Each scroll image fills the width, keeps its own height and gets a 40-pixel bottom
        // margin. One params object is shared by every added view.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 40);

        // 이미지 파일 총개수 세팅
        fileTotalCount = mMyCartoonBean.getCartoonItem().size();
        // 하단 DOTS 업데이트
        updateDots(0);

        // Reused for each page in the loop below.
        Bitmap tempBitmap;
        ImageView tempImageView;
        int i = 0;
        // Each page is handled twice. Glide loads the file asynchronously into a new ImageView for
        // the scroll list, and BitmapFactory decodes it synchronously on the main thread into the
        // map. For example, the third page goes in under key 2.
        for (CartoonItemBean cartoonItemBean : mMyCartoonBean.getCartoonItem()) {
            tempImageView = new ImageView(mMyCartoonDetailActivity);
            Glide.with(mMyCartoonDetailActivity)
                    .load("file://" + cartoonItemBean.getFilePath())
                    .into(tempImageView);
            // LinearLayout Add
            mLltCartoonDetail.addView(tempImageView, lp);

            // Bitmap Array
            tempBitmap = BitmapFactory.decodeFile(cartoonItemBean.getFilePath());
            // The map gets one key per page, even when decodeFile returns null for an unreadable
            // file, so its size always equals the page count.
            mCartoonHashMap.put(i, tempBitmap);

            i++;
        }

        // The listener is attached only after the initial setProgress calls in initViews.
        mSeekbarFrame.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) { // 멈출 때
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) { // 변할 때
                Logger.debugTagged(TAG, "mSeekbarFrame progress :" + value);

                // Every change, whether from the user or from AnimationTask.setFrameRate, updates
                // the label and stores the value as the saved speed.
                mSeekBarText.setText(StringUtil.stringOf(value));
                // 설정값 저장
                MainActivity.cartoonHelper.setUmzzalSpeed(Integer.toString(value));

                // 실행 중 이거나 일시 정지가 된 경우에만 사용
                if (animTask != null && animTask.isRunning()) {
                    // A task that is not playing skips this update. When a new task starts, its
                    // onPreExecute reads the speed saved just above.
                    animTask.setFrameRate(value);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) { // 시작할 때
            }
        });
    }

    /**
     * 만화 서버로 전송하기
     */
    private void sendCartoon() {

        // The progress dialog appears before any network work and uses the page count as its
        // maximum.
        showUploadProgress();

        // 1. Header Request
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String resultCode = msg.getData().getString("res_result");
                String resultMessage = msg.getData().getString("res_message");
                String resultCartoonIdx = msg.getData().getString("res_cartoon_idx");
                String resultMbHeart = msg.getData().getString("res_mb_heart");

                Logger.debugTagged(TAG, "resultCode : " + resultCode);
                Logger.debugTagged(TAG, "resultMessage : " + resultMessage);
                Logger.debugTagged(TAG, "resultCartoonIdx : " + resultCartoonIdx);
                Logger.debugTagged(TAG, "resultMbHeart : " + resultMbHeart);

                // Page uploads start only for a 200 result with a positive cartoon index. For
                // example, a refused header reply carries index "0" and is reported instead.
                if (200 == StringUtil.parseIntSafe(resultCode)) {
                    if (StringUtil.isNotEmpty(resultCartoonIdx) &&
                            StringUtil.parseIntSafe(resultCartoonIdx) > 0) {
                        // 헤더 전송 성공
                        uploadAllCartoons(resultCartoonIdx, resultMbHeart);
                    } else {
                        // A 200 reply without a usable index is reported like a refused header:
                        // the dialog is dismissed and the message is toasted.
                        handleUploadResult(resultCode, resultMessage);
                    }
                } else { // 헤더 전송 실패
                    // 업로드 실패
                    handleUploadResult(resultCode, resultMessage);
                }
            }
        };

        new Thread(new Runnable() {
            public void run() {
                // Looper.prepare is required because this worker thread creates an AsyncTask.
                // The looper is quit before Looper.loop, so the thread ends after the message is sent.
                Looper.prepare();

                // The arguments go in the order that HeaderRequestTask.doInBackground reads them:
                // title, description, then user index.
                AsyncTask<String, Void, JSONObject> parser = new HeaderRequestTask().execute(mMyCartoonBean.getCartoonTitle(),
                        mMyCartoonBean.getCartoonDesc(), MainActivity.cartoonHelper.getUserIdx());

                ParserFactory mParserFactory = new ParserFactory();
                ResultParser<?> mResultParser;
                try {
                    // The parser is chosen by these two keys, and its result is cast to
                    // ApiResponse below, so this pair must produce an ApiResponse.
                    mResultParser = mParserFactory.createParser("common", "Cartoon_send_header");
                    // parser.get() blocks this worker thread until the header request finishes. If
                    // the request fails, result is null, and the send ends as a refused one does.
                    JSONObject header = parser.get();
                    if (header == null) {
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("res_message", getString(R.string.upload_error));
                        msg.setData(b);
                        handler.sendMessage(msg);
                        return;
                    }
                    mResultParser.parse(header);
                    ApiResponse apiResponse = (ApiResponse) mResultParser.getResult();

                    // On 200, the first entry of the parsed result array supplies the cartoon
                    // index and heart count. The reply is expected to hold at least one entry.
                    if (200 == StringUtil.parseIntSafe(apiResponse.getResResult())) {
                        CartoonHeartParser mCartoonHeartParser = new CartoonHeartParser();
                        List<CartoonHeart> mCartoonHeartList = mCartoonHeartParser.parseCartoonHeartList(apiResponse.getResArray());

                        // 서버에 등록된 만화고유 번호 저장
                        String resultCartoonIdx = mCartoonHeartList.get(0).getCartoonIdx();
                        String resultMbHeart = mCartoonHeartList.get(0).getMbHeart();

                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("res_result", apiResponse.getResResult());
                        b.putString("res_message", apiResponse.getResMessage());
                        b.putString("res_cartoon_idx", resultCartoonIdx);
                        b.putString("res_mb_heart", resultMbHeart);
                        msg.setData(b);
                        handler.sendMessage(msg);

                    } else {
                        // A refused header forwards the server's code and message, and sends "0"
                        // for both index and hearts so the handler's index check fails.
                        Message msg = handler.obtainMessage();
                        Bundle b = new Bundle();
                        b.putString("res_result", apiResponse.getResResult());
                        b.putString("res_message", apiResponse.getResMessage());
                        b.putString("res_cartoon_idx", "0");
                        b.putString("res_mb_heart", "0");
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {

                } catch (ExecutionException e) {

                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 만화 각각 Upload Task 실행
     *
     * @param cartoonIdx 만화(Header)고유 아이디
     */
    private void uploadAllCartoons(String cartoonIdx, final String mbHeart) {
        // 만화 Upload Logic
        for (final CartoonItemBean cartoonItemBean : mMyCartoonBean.getCartoonItem()) {
            // one after another, so each page takes its own order number in list order
            uploadCartoon(cartoonIdx, mbHeart, cartoonItemBean);
        }
    }

    /**
     * 만화 하나씩 업로드 하는 작업
     *
     * @param cartoonIdx      만화(Header)고유 아이디
     * @param cartoonItemBean 만화 아이템
     */
    private void uploadCartoon(String cartoonIdx, final String mbHeart, CartoonItemBean cartoonItemBean) {
        Logger.debugTagged(TAG, "---------------------------------------------");
        Logger.debugTagged(TAG, "goSend()");
        Logger.debugTagged(TAG, "goSend() TASK START mFileCnt : " + fileCount);
        // SERIAL_EXECUTOR runs the upload tasks one after another. The third argument is the
        // server-side order number, taken from the shared fileCount before it is incremented. The
        // constructor argument is the heart count the header reply gave.
        new UploadTask(mbHeart).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, cartoonIdx, cartoonItemBean.getFilePath(),
                StringUtil.stringOf(fileCount), MainActivity.cartoonHelper.getUserIdx());
        // The counter is incremented on the UI thread right after queueing, so successive pages
        // receive order numbers 1, 2, 3 and so on. For example, a three-page cartoon is sent as
        // orders 1, 2 and 3.
        fileCount++;
        Logger.debugTagged(TAG, "goSend() TASK END mFileCnt : " + fileCount);
        Logger.debugTagged(TAG, "---------------------------------------------");
    }

    /**
     * 업로드 프로세스 다이얼로그
     */
    private void showUploadProgress() {
        // A new dialog is built for each send. Making it non-cancelable keeps the back key from
        // dismissing it while the uploads run.
        mUploadProcessingDialog = new ProcessingDialog(mMyCartoonDetailActivity);
        mUploadProcessingDialog.setTitle(getString(R.string.cartoon_upload_processing));
        mUploadProcessingDialog.setTotalMax(fileTotalCount);
        mUploadProcessingDialog.setCancelable(false);
        mUploadProcessingDialog.show();
    }

    /**
     * 하트 갯수 보여주는 다이얼로그
     */
    private void showHeartCountDialog(String sbCount) {
        // Tagged with BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE so the click callbacks can tell it
        // apart from the heart alert.
        mBasicDialog = new BasicDialog(mMyCartoonDetailActivity, mIBasicDialogListener);
        mBasicDialog.setPosition(AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE);
        mBasicDialog.setMiddleVisible(true);
        // The heart count string from the header reply is placed into the format resource as is.
        mBasicDialog.setMiddleTitle(String.format(getString(R.string.dialog_heart_count_desc), sbCount));
        mBasicDialog.setFooterTexts(getString(R.string.dialog_heart_shop), getString(R.string.dialog_confirm));
        mBasicDialog.setFooterIconsVisible(true);
        mBasicDialog.show();
    }

    /**
     * 만화 업로드 결과 처리
     *
     * @param resultCode    resultCode
     * @param resultMessage resultMessage
     */
    private void handleUploadResult(String resultCode, String resultMessage) {
        // The dialog is dismissed before the outcome is shown. A code of 307 opens the heart
        // alert, and any other code toasts the message.
        mUploadProcessingDialog.dismiss(); // dismiss dialog
        // 하트 부족 시
        if (307 == StringUtil.parseIntSafe(resultCode)) {
            showHeartAlertDialog();
        } else {
            ToastUtil.showToast(mMyCartoonDetailActivity, resultMessage);
        }
    }

    /**
     * Header 업로드 Task
     */
    private class HeaderRequestTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() { // 쓰레드 작업 전에 준비
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) { // 실제 쓰레드가 실행할 작업

            // These indexes must match the order of the execute call in sendCartoon.
            String cartoonTitle = params[0];
            String cartoonDesc = params[1];
            String mbIdx = params[2];

            JSONObject result = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // The four fields are sent as a UTF-8 URL-encoded form. The endpoint URL comes
                // from a string resource.
                nameValuePairs.add(new BasicNameValuePair("requestType", "cartoon"));
                nameValuePairs.add(new BasicNameValuePair("cartoonTitle", cartoonTitle));
                nameValuePairs.add(new BasicNameValuePair("cartoonDesc", cartoonDesc));
                nameValuePairs.add(new BasicNameValuePair("mbIdx", mbIdx));

                HttpEntity en = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(StringUtil.getString(
                        mMyCartoonDetailActivity, R.string.request_cartoon_file_insert_header_url));
                httppost.setEntity(en);

                HttpResponse response = httpclient.execute(httppost);
                // response 내용을 읽어옴
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer("");
                String line;
                String linesep = System.getProperty("line.separator");
                // Lines are rejoined with the platform separator before JSON parsing. Any
                // exception from the network, the read or the JSON parse leaves result null, which
                // sendCartoon's worker reports as upload_error.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + linesep);
                }
                reader.close();
                String resultString = sb.toString();
                Logger.debugTagged(TAG, "result : " + resultString);
                result = new JSONObject(sb.toString());
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) { // 쓰레드 작업이 끝나고 매인쓰레드가 할 작업
            // Nothing further happens here. The result is consumed through get() on the worker
            // thread in sendCartoon.
            super.onPostExecute(result);
        }
    }

    /**
     * 만화 업로드 Task
     */
    private class UploadTask extends AsyncTask<String, Integer, Void> {

        /**
         * Every task in one send receives the same heart count. totalSize holds the request length
         * and is the divisor for the progress percent.
         */
        String mbHeart;
        long totalSize;
        // the server's answer; null when the upload failed before one came
        JSONObject answer;

        public UploadTask(String mbHeart) {
            this.mbHeart = mbHeart;
        }

        @Override
        protected void onPreExecute() { // 쓰레드 작업 전에 준비
            super.onPreExecute();
        }

        // 실제 쓰레드가 실행할 작업
        @Override
        protected Void doInBackground(String... params) {

            // These indexes match uploadCartoon's arguments: header index, file path, order
            // number, user index.
            String cartoonIdx = params[0];
            String filePath = params[1];
            String orderby = params[2];
            String mbIdx = params[3];

            try {
                HttpClient client = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpPost httpPost = new HttpPost(StringUtil.getString(mMyCartoonDetailActivity,
                        R.string.request_cartoon_file_insert_url));

                httpPost.setHeader("Accept-Charset", "UTF-8");

                // The entity reports bytes written, and this listener turns them into a whole
                // percent. For example, 51,200 of 204,800 bytes gives 25.
                ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressListener() {
                    @Override
                    public void onProgress(long count) {
                        // 이미지 개당 사용퍼센트(progress)
                        float progress = (float) count / (float) totalSize * 100;
                        publishProgress((int) (progress));
                    }
                });

                File sourceFile = new File(filePath);
                FileBody fb = new FileBody(sourceFile);

                entity.addPart("cartoonFile", fb);
                entity.addPart("cartoonIdx", new StringBody(cartoonIdx));
                entity.addPart("cartoonOrderby", new StringBody(orderby));
                entity.addPart("mbIdx", new StringBody(mbIdx));

                // totalSize is read after every part is added and before execute, so the listener
                // divides by the full request length.
                totalSize = entity.getContentLength();

                httpPost.setEntity(entity);
                HttpResponse response = client.execute(httpPost, localContext);

                // response 내용을 읽어옴
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String resultString = builder.toString();
                Logger.debugTagged(TAG, "result : " + resultString);
                answer = new JSONObject(resultString);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debugTagged(TAG, "ProcessUploadTask onPostExecute()");
            Logger.debugTagged(TAG, "ProcessUploadTask onPostExecute() mFileCnt : " + fileCount);
            Logger.debugTagged(TAG, "ProcessUploadTask onPostExecute() mFileTotalCnt : " + fileTotalCount);

            // A page fails when there is no answer or its res_result is not 200. The message kept
            // is the server's, or upload_error when no answer came.
            if (answer == null || 200 != StringUtil.parseIntSafe(answer.optString("res_result"))) {
                uploadError = answer == null ? getString(R.string.upload_error) : answer.optString("res_message");
            }
            // Completion is detected when every item's upload has finished. The counters are then
            // reset so another send starts numbering from 1 again.
            uploadedCount++;
            // onPostExecute runs on the UI thread once per page, so the count reaches the total
            // exactly once per send. For example, with three pages, the third result ends the
            // send.
            if (uploadedCount == fileTotalCount) {
                if (uploadError != null) { // a page failed: told instead of the hearts
                    // If any page failed, the send ends with the kept message instead of the heart
                    // dialog, even when the other pages succeeded.
                    handleUploadResult(null, uploadError);
                } else {
                    mUploadProcessingDialog.dismiss();
                    // mbHeart, from the header reply, is shown as the remaining heart count.
                    showHeartCount(mbHeart); // 하트 보여주기 다이얼로그
                }
                fileCount = 1;
                uploadedCount = 0;
                uploadError = null;
            }
            super.onPostExecute(result);
        }

        // background 작업 Progress 표시
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // 아이템 완료시
            if (progress[0] == 100) {
                // When a page reaches 100 percent, the overall count shows the pages already
                // finished plus this one. For example, during the second page uploadedCount is 1,
                // so the total shows 2.
                mUploadProcessingDialog.setTotalProgress(uploadedCount + 1);
            }
            // The item bar always shows the current page's percent.
            mUploadProcessingDialog.setItemProgress(progress[0]);
        }
    }

    /**
     * Shows the heart-count dialog with the count it is given.
     */
    private void showHeartCount(String heartCount) {
        showHeartCountDialog(heartCount);
    }

    /**
     * 하트 부족 알림 다이얼로그
     */
    private void showHeartAlertDialog() {
        // Built like the heart-count dialog, but with a no/yes footer and a question as its text.
        mBasicDialog = new BasicDialog(mMyCartoonDetailActivity, mIBasicDialogListener);
        mBasicDialog.setPosition(8);
        mBasicDialog.setMiddleVisible(true);
        mBasicDialog.setMiddleTitle(String.format(getString(R.string.dialog_heart_alert_question)));
        mBasicDialog.setFooterTexts(getString(R.string.dialog_no), getString(R.string.dialog_yes));
        mBasicDialog.setFooterIconsVisible(true);
        mBasicDialog.show();
    }

    /**
     * Both branches only dismiss the current mBasicDialog, so the left button behaves the same for
     * either dialog.
     */
    @Override
    public void onCloseClick(int iPosition) {
        Logger.debugTagged(TAG, "onBasicDialogLeftOK() type : " + iPosition);
        Logger.debugTagged(TAG, "onBasicDialogLeftOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : 19");

        if (iPosition == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
            Logger.debugTagged(TAG, "하트 충전하러 가기");
            mBasicDialog.dismiss();
        } else {
            mBasicDialog.dismiss();
        }
    }

    /**
     * Like onCloseClick, either position simply dismisses the dialog.
     */
    @Override
    public void onConfirmClick(int iPosition) {
        Logger.debugTagged(TAG, "onBasicDialogRightOK() type : " + iPosition);
        Logger.debugTagged(TAG, "onBasicDialogRightOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : 19");

        if (iPosition == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
            mBasicDialog.dismiss();
        } else {
            mBasicDialog.dismiss();
        }
    }

    /**
     * ViewPager Page Select Listener
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // This is a field initializer, so the listener exists before onCreate runs and is ready
        // when setupContent registers it.
        @Override
        public void onPageScrolled(int position, float positionOffset,
                      int positionOffsetPixels) {
        }

        // This method will be invoked when a new page becomes selected.
        @Override
        public void onPageSelected(int position) {
            // 페이지 dots 업데이트
            updateDots(position);
        }

        // Called when the scroll state changes.
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 하단 DOTS 업데이트
     *
     * @param position 현재 페이지 위치
     */
    private void updateDots(int position) {
        // Create a TextView array with one dot per page
        mDots = new TextView[fileTotalCount];

        // Get the colors for the Active and Inactive states
        int colorsActive = getResources().getIntArray(R.array.array_dot_active)[0];
        // Only the first color of each resource array is used.
        int colorsInactive = getResources().getIntArray(R.array.array_dot_inactive)[0];

        // Remove all views from LinearLayout
        mCartoonDotsLayout.removeAllViews();

        // Add TextView sequentially in LinearLayout with dot symbol
        for (int i = 0; i < mDots.length; i++) {
            // Every call recreates all dots, so exactly one of them ends up in the active color.
            mDots[i] = new TextView(this);
            mDots[i].setText(Html.fromHtml("&#8226;"));
            // setTextSize with a plain float is measured in scaled pixels.
            mDots[i].setTextSize(35);
            mDots[i].setTextColor(colorsInactive);
            mCartoonDotsLayout.addView(mDots[i]);
        }

        // The guard skips highlighting when there are no pages. Otherwise position must be below
        // fileTotalCount.
        if (mDots.length > 0) {
            // Change the current state tab text appearance color
            mDots[position].setTextColor(colorsActive);
        }
    }

    @Override
    public void onBackPressed() {
        // The helper and database are static and are closed and cleared only on back press.
        // Leaving through the home button or finish() keeps them open, and stops the animation
        // in onDestroy.
        mCartoonDBHelper.close();
        // onCreate reassigns both fields on every launch, so a new screen does not depend on them
        // being non-null.
        mDB.close();
        mCartoonDBHelper = null;
        mDB = null;
        // The animation is paused before the activity finishes so its background loop can end.
        stopAnimationTask();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Leaving by the up button or after a delete finishes the screen without onBackPressed.
        stopAnimationTask();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { // 우측 상단 메뉴 생성
        // The inflated items are handled in onOptionsItemSelected: delete, share, GIF and send.
        getMenuInflater().inflate(R.menu.menu_my_cartoon_detail, menu);
        return true;
    }

    /**
     * 실행 중인 애니메이션 정지
     */
    public void stopAnimationTask() {
        // The task is cleared only while it is still playing. A task that already finished stays
        // referenced, and startAnimationTask replaces it because isRunning() returns false.
        if (animTask != null) {
            if (animTask.isRunning()) {
                // pause() only clears isPlaying. The background loop notices at its next condition
                // check, at most one frame delay later, and the reference is dropped here.
                animTask.pause();
                animTask = null;
            }
        }
    }

    /**
     * At most one task is referenced at a time. startAnimationTask replaces it whenever it is not
     * playing.
     */
    private AnimationTask animTask; // 애니메이션을 실행할 AsyncTask

    public class AnimationTask extends AsyncTask<Void, Bitmap, Void> {

        /**
         * DEFAULT_FRAME is used when no speed is saved. THREAD_SLEEP_TIME is the polling interval
         * in milliseconds while mPaused is set.
         */
        private final int DEFAULT_FRAME = 4; // 기본 프레임 수
        private final int THREAD_SLEEP_TIME = 200; // 딜레이
        private int frame = 0; // 사용자가 설정한 프레임 수
        private int frameDelay = 0; // 계산 된 Delay 값

        /**
         * isPlaying is set in onPreExecute and cleared by pause, onCancelled or any early return
         * in doInBackground.
         */
        private boolean isPlaying; // 현재 애니메이션이 실행중인지 체크
        private boolean mPaused; // 실행 후 pause 체크

        public AnimationTask() {
        }

        protected Void doInBackground(Void... params) {
            // 애니메이션 실행중일 경우에만 실행한다.
            Logger.debugTagged(TAG, "AnimationTask() doInBackground()");
            Logger.debugTagged(TAG, "AnimationTask() doInBackground() isPlaying : " + isPlaying);
            // onPreExecute has already set isPlaying, so a task started through execute takes this
            // branch.
            if (isPlaying) {
                // The size is read once. Frames are map keys from 0 to size minus one.
                int iTotalSize = mCartoonHashMap.size(); // 기본 한바퀴 돌 때의 이미지 개수
                Logger.debugTagged(TAG, "AnimationTask() doInBackground() iTotalSize : " + iTotalSize);
                // pause() clears isPlaying, and that ends both loops. A paused task in this sense
                // finishes, and startAnimationTask starts a new one instead of resuming it.
                while (isPlaying) {
                    // Because currentFrame wraps to 0 once it reaches the size, it never exceeds
                    // the size here. For example, three pages play 0, 1, 2, 0, 1, 2.
                    while ((currentFrame <= iTotalSize) && isPlaying && !isCancelled()) {
                        // An empty map ends the task at once, with nothing published.
                        if (iTotalSize <= 0) {
                            isPlaying = false;
                            mPaused = false;
                            return null;
                        }
                        if (mCartoonHashMap != null && mCartoonHashMap.size() != 0 && !mPaused) { // 실행
                            // currentFrame is static, so a new task continues from wherever the
                            // last one stopped until onPostExecute resets it. A null bitmap for an
                            // undecodable page is published like any other frame.
                            publishProgress(mCartoonHashMap.get(currentFrame));

                            // 프레임에 맞게 Thread Sleep을 한다.
                            try {
                                // The frame stays on screen for frameDelay milliseconds. For
                                // example, a speed of 4 gives 250 ms per frame.
                                Thread.sleep(frameDelay);
                            } catch (InterruptedException e) {
                                isPlaying = false;
                                mPaused = false;
                                return null;
                            }

                            // 프레임을 증가 시킨다.
                            currentFrame++;

                            // 애니메이션이 한바퀴 돌았다면 처음 이미지로 되돌린다.
                            if (currentFrame >= iTotalSize) {
                                // Wrapping here keeps the next get() within the keys from 0 to
                                // size minus one.
                                currentFrame = 0;
                            }
                        } else { // 멈추는 경우
                            // Paused 상태일때 Update Animation Thread가 죽지 않도록 Paused가 풀리기를 기다린다.
                            while (mPaused) {
                                try {
                                    Thread.sleep(THREAD_SLEEP_TIME);
                                } catch (Exception e) {
                                    isPlaying = false;
                                    mPaused = false;
                                    return null;
                                }
                            }
                            // This branch is reached when the map is null or empty or mPaused is
                            // set. After the wait, playback restarts from the first page.
                            currentFrame = 0;
                        }
                    }
                }
            } else {
                Logger.debugTagged(TAG, "AnimationTask() doInBackground() isPlaying : " + isPlaying);
                return null;
            }
            return null;
        }

        /**
         * Runs on the UI thread for each published frame and shows it in the GIF view.
         */
        protected void onProgressUpdate(Bitmap... bmp) {
            super.onProgressUpdate(bmp);
            if (bmp != null && bmp.length > 0) {
                mGifView.setImageBitmap(bmp[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.debugTagged(TAG, "AnimationTask() onPreExecute()");
            Logger.debugTagged(TAG, "AnimationTask() onPreExecute() frame : " + frame);
            Logger.debugTagged(TAG, "AnimationTask() onPreExecute() mCartoonHashMap.size() : "
                    + mCartoonHashMap.size());

            // If no rate was set before execute, the saved speed is used, else the default of 4
            // frames per second. Otherwise frameDelay would stay 0 and frames would change as fast
            // as the thread allows.
            if (frame <= 0) {
                if (StringUtil.isNotEmpty(MainActivity.cartoonHelper.getUmzzalSpeed())) {
                    this.setFrameRate(StringUtil.parseIntSafe(MainActivity.cartoonHelper.getUmzzalSpeed()));
                } else {
                    this.setFrameRate(DEFAULT_FRAME);
                }
            }
            // This flag is set last, on the UI thread, before doInBackground starts. That ordering
            // is what lets the background branch run.
            isPlaying = true;
        }

        protected void onPostExecute(Void result) {
            Logger.debugTagged(TAG, "AnimationTask() onPostExecute()");
            // 초기화
            currentFrame = 0;
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation also clears the flag, so isRunning reports false afterward.
            isPlaying = false;
        }

        /**
         * True from onPreExecute until pause, cancellation or an early exit.
         */
        public boolean isRunning() {
            return isPlaying;
        }

        public void pause() {
            isPlaying = false;
        }

        /**
         * Only clears mPaused and never sets isPlaying. startAnimationTask calls it only while the
         * task is still playing.
         */
        public void resume() {
            mPaused = false;
        }

        /**
         * Called on the UI thread from the seek bar listener and from onPreExecute. 1000 / i is
         * already integer division, so a speed of 3 gives 333 ms and 10 gives 100 ms.
         */
        public void setFrameRate(final int i) {
            Logger.debugTagged(TAG, "setFrameRate i : " + i);
            frame = i;
            /**
             * 1초에 n개를 보여야 하므로
             * 1000 / i가 된다.
             * 만약 프레임이 1이면 1000/1 즉 1초에 1번
             * 프레임이 4이면 1000/4 1초에 4번
             * 즉 1초에 몇번 보여주느냐이므로
             */
            frameDelay = (int) Math.floor(1000 / i);
            // UI Handler로 SeekBar, TextView 변경
            runOnUiThread(new Runnable() {
                // runOnUiThread runs this immediately when the caller is already on the UI thread,
                // which is true for both callers.
                @Override
                public void run() {
                    if (mSeekbarFrame != null)
                        mSeekbarFrame.setProgress(i);
                    if (mSeekBarText != null)
                        mSeekBarText.setText(Integer.toString(i));
                }
            });
        }
    }

    /**
     * 애니메이션 시작 또는 재개
     */
    public void startAnimationTask() {
        Logger.debugTagged(TAG, "startAnimationTask()");
        // A new task is started when none exists or the current one is not playing. A playing task
        // is resumed instead.
        if (animTask == null) {
            Logger.debugTagged(TAG, "animTask == null");
            animTask = new AnimationTask();
            // Uploads use SERIAL_EXECUTOR, and this loop runs until it is paused, so it runs on
            // the thread pool to avoid holding up the upload queue.
            animTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            if (!animTask.isRunning()) {
                Logger.debugTagged(TAG, "animTask start");
                // An AsyncTask can be executed only once, so a finished or paused task is replaced
                // by a fresh one.
                animTask = new AnimationTask();
                animTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else { // 멈춘걸 재생하는 경우
                Logger.debugTagged(TAG, "animTask Resume");
                animTask.resume();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bResult = false;
        int id = item.getItemId();

        // Home finishes the screen and sets bResult, so super is skipped. The branches below leave
        // bResult false, so super is still consulted.
        if (id == android.R.id.home) {
            this.finish();
            bResult = true;
        } else if (id == R.id.action_delete) {
            // The local row is deleted by the bean's index as a string through the shared
            // database. RESULT_DELETED tells the calling screen what happened.
            mCartoonDBHelper.deleteCartoon(StringUtil.stringOf(mMyCartoonBean.getCartoonIdx()), mDB);
            setResult(MyCartoonActivity.RESULT_DELETED);
            this.finish();
        } else if (id == R.id.action_share) {
            ArrayList<Uri> mFileList = new ArrayList<>();
            // The map holds one key per page, so this checks whether the cartoon has pages. The
            // shared URIs come from the bean's file paths, not from the bitmaps, and all are typed
            // image/jpeg.
            if (mCartoonHashMap.size() > 0) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/jpeg");
                // Email , SMS 첨부파일 전송
                for (CartoonItemBean item1 : mMyCartoonBean.getCartoonItem()) {
                    mFileList.add(Uri.fromFile(new File(item1.getFilePath())));
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mFileList);
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.action_share)));
            } else {
                ToastUtil.showToast(mMyCartoonDetailActivity, getString(R.string.album_list_delete_error_more));
            }
        } else if (id == R.id.action_gif) {
            // The whole bean is handed to GifActivity under its own extra key.
            startActivity(new Intent(mMyCartoonDetailActivity, GifActivity.class)
                    .putExtra(GifActivity.extraMyCartoonBean, mMyCartoonBean));
        } else if (id == R.id.action_send) { // 보내기 버튼 클릭 시

            // 네트워크 상태 확인
            networkAvailable = AppStoreOpener.isNetworkAvailable(mMyCartoonDetailActivity);

            // Without a network, the user is still offered the send through the dialog. Only the
            // positive button calls sendCartoon.
            if (!networkAvailable) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MyCartoonDetailActivity.this);
                builder.setTitle(getString(R.string.cartoon_alert_3g));

                builder.setPositiveButton(R.string.dialog_send,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                sendCartoon();
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                sendCartoon();
            }
        }
        // Any item not marked as handled above is passed to the superclass.
        if (!bResult) {
            bResult = super.onOptionsItemSelected(item);
        }
        return bResult;
    }
}
