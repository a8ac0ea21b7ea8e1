/*
 * Shows one under-sketch that arrives as a Parcelable in the launching Intent, and lets the user
 * like or unlike it, download its image, report it, or open it for drawing. onCreate copies the
 * bean into fields with loadBean and then fills the views in bindViews, which reads those fields,
 * so loadBean must run first. Options-menu taps go to toggleLike, startDownload or the report
 * dialog, and this activity is the listener for both dialog types. mLikeType and
 * mUndersketchLikeCnt carry the like state from one tap to the next. A receiver registered between
 * onResume and onPause reports finished downloads to the server.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.InsertDialog;
import kr.co.galnetra.cartoonmaker.dialog.ProcessingDialog;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.UnderSketchBeanS;
import kr.co.galnetra.cartoonmaker.request.UnderSketchLikeTask;
import kr.co.galnetra.cartoonmaker.request.UnderSketchNotifyTask;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.RequestUtil;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

import org.json.JSONObject;

/**
 * 밑그림 상세 화면
 */
public class UnderSketchDetailActivity extends AppCompatActivity implements
        BasicDialog.BasicDialogListener, InsertDialog.InsertDialogListener {

    private static final int LAYOUT_XML = R.layout.activity_undersketch_detail;
    private static final String TAG = UnderSketchDetailActivity.class.getSimpleName();

    /**
     * Intent extra key under which the detail bean travels; UnderSketchListActivity writes it and
     * loadBean reads it, so both sides must use this same field.
     */
    public static String extraUndersketchBean = "extra_undersketch_bean";

    /**
     * Self-reference so anonymous classes (tasks, listeners, the receiver) can pass this activity
     * as a Context.
     */
    private UnderSketchDetailActivity mUnderSketchDetailActivity;
    private BasicDialog mBasicDialog;
    private UnderSketchBeanS mCartoonUnderSketchBeanS;
    private Menu mMenu;
    private FloatingActionButton mFab;

    private InsertDialog mInsertDialog;
    private ProgressDialog mProgressDialog;
    private ProcessingDialog mUploadProcessingDialog;
    /**
     * Set to this in onCreate; mIInsertDialogListener is what buildInsertDialog hands to each new
     * InsertDialog.
     */
    private BasicDialog.BasicDialogListener mIBasicDialogListener;
    private InsertDialog.InsertDialogListener mIInsertDialogListener;

    private String mUndersketchMbName = "";
    private String mUndersketchMbProfile = "";
    private String mUndersketchMbProfilePath = "";
    private String mUndersketchTitle = "";
    /**
     * Starts from the bean and changes only when a like or unlike reply is "200", so it matches
     * the number on screen.
     */
    private int mUndersketchLikeCnt;
    private int mUndersketchDownCnt;
    /**
     * Value sent on the next like tap. It starts at "Y" whatever the server holds, so the first
     * tap always sends a like.
     */
    private String mLikeType = "Y";

    private ImageView mIvProfile;
    private TextView mTvUndersketchDetailUserName;
    private TextView mTvUndersketchDetailUserProfile;
    private TextView mTvUndersketchDetailTitle;
    private TextView mTvUndersketchDetailDate;
    private TextView mTvUndersketchDetailLikeCnt;
    private TextView mTvUndersketchDetailDownCnt;
    private LinearLayout mLltUndersketchDetail;
    private DownloadManager downloadManager;
    private Uri urlToDownload;
    /**
     * -1 until startDownload runs, then the id DownloadManager.enqueue returned for the latest
     * request.
     */
    private long latestId = -1;
    private DownloadManager.Request request;




    /**
     * Needs the launching Intent to carry the bean; with no extras, getExtras() returns null and
     * this line throws. Every field set here is read later by bindViews and the like handler.
     */
    private void loadBean() {
        mCartoonUnderSketchBeanS = getIntent().getExtras().getParcelable(extraUndersketchBean);
        mUndersketchMbName = mCartoonUnderSketchBeanS.getMbName();
        mUndersketchMbProfile = mCartoonUnderSketchBeanS.getMbProfile();
        mUndersketchMbProfilePath = mCartoonUnderSketchBeanS.getMbProfilePath();
        mUndersketchTitle = mCartoonUnderSketchBeanS.getUndersketchTitle();
        mUndersketchLikeCnt = mCartoonUnderSketchBeanS.getUndersketchLikeCnt();
        mUndersketchDownCnt = mCartoonUnderSketchBeanS.getUndersketchDownCnt();
    }

    /**
     * Sends the like or unlike request; its reply is handled in deliverResult, on the UI thread
     * once the request is done. On result "200" it adjusts the shown count and flips mLikeType, so
     * the next tap sends the opposite value.
     */
    private void toggleLike(final String likeType) {
        new UnderSketchLikeTask(mUnderSketchDetailActivity) {
            @Override
            protected void deliverResult(JSONObject result) {
                ResultParser<?> parser = new ParserFactory().createParser("common", "Cartoon_undersketch_like");
                parser.parse(result);
                ApiResponse response = (ApiResponse) parser.getResult();
                if (StringUtil.stringOf(200).equalsIgnoreCase(response.getResResult())) {
                    if (likeType.equalsIgnoreCase("Y")) {
                        ToastUtil.showOkToast(mUnderSketchDetailActivity, getString(R.string.cartoon_like_ok), 3);
                        // The new count is derived from the count shown, which mUndersketchLikeCnt
                        // keeps. Liking a sketch with 5 likes shows 6, and cancelling then shows 5.
                        int likeCnt = mUndersketchLikeCnt + 1;
                        mUndersketchLikeCnt = likeCnt;
                        mTvUndersketchDetailLikeCnt.setText(StringUtil.stringOf(likeCnt));
                    } else {
                        ToastUtil.showOkToast(mUnderSketchDetailActivity, getString(R.string.cartoon_like_cancel), 3);
                        int likeCnt = mUndersketchLikeCnt - 1;
                        // Clamps the count so an unlike never shows a negative number. A count of
                        // 0 still shows 0 after a cancel.
                        if (likeCnt <= 0) {
                            likeCnt = 0;
                        }
                        mUndersketchLikeCnt = likeCnt;
                        mTvUndersketchDetailLikeCnt.setText(StringUtil.stringOf(likeCnt));
                    }
                    if (likeType.equalsIgnoreCase("Y")) {
                        mLikeType = "N";
                    } else {
                        mLikeType = "Y";
                    }
                } else {
                    ToastUtil.showOkToast(mUnderSketchDetailActivity, response.getResMessage(), 3);
                }
            }
        }.execute(
                MainActivity.cartoonHelper.getUserIdx(),
                StringUtil.stringOf(mCartoonUnderSketchBeanS.getUndersketchIdx()),
                likeType
        );
    }

    /**
     * The canvas source is sent as the enum's ordinal, so DrawingActivity gets a plain int and
     * reordering the CartoonNew constants changes what it receives. The sketch path goes along as
     * the file to draw on.
     */
    private void openDrawing(CommActivity.CartoonNew canvasFrom) {
        Logger.debugTagged(TAG, "goCartoonDrawing()");
        Logger.debugTagged(TAG, "goCartoonDrawing() canvasType : " + canvasFrom);
        Logger.debugTagged(TAG, "goCartoonDrawing() canvasType : " + canvasFrom.ordinal());

        Intent intent = new Intent(mUnderSketchDetailActivity, DrawingActivity.class);
        intent.putExtra(DrawingActivity.extraCanvasFrom, canvasFrom.ordinal());
        intent.putExtra(DrawingActivity.extraFilePath, mCartoonUnderSketchBeanS.getUndersketchPath());
        startActivity(intent);
    }

    private void initDefaults() {

    }

    /**
     * Must run after loadBean, since it reads the copied fields and mCartoonUnderSketchBeanS. Each
     * call appends one more sketch ImageView, and onCreate calls it once.
     */
    private void bindViews() {
        mLltUndersketchDetail = (LinearLayout) findViewById(R.id.llt_undersketch_detail);
        mIvProfile = (ImageView) findViewById(R.id.iv_profile);
        mTvUndersketchDetailUserName = (TextView) findViewById(R.id.tv_username);
        mTvUndersketchDetailUserProfile = (TextView) findViewById(R.id.tv_userprofile);
        mTvUndersketchDetailTitle = (TextView) findViewById(R.id.tv_undersketch_title);
        mTvUndersketchDetailDate = (TextView) findViewById(R.id.tv_undersketch_date);
        mTvUndersketchDetailLikeCnt = (TextView) findViewById(R.id.tv_undersketch_like_cnt);
        mTvUndersketchDetailDownCnt = (TextView) findViewById(R.id.tv_undersketch_down_cnt);

        // 프로파일 이미지 설정
        if (StringUtil.isEmptyString(mUndersketchMbProfilePath)) {
            Glide.with(mUnderSketchDetailActivity).load(R.drawable.icon_user_profile)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mUnderSketchDetailActivity).getBitmapPool()))
                    .into(mIvProfile);
        } else {
            Glide.with(mUnderSketchDetailActivity).load(mUndersketchMbProfilePath)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(mUnderSketchDetailActivity).getBitmapPool()))
                    .into(mIvProfile);
        }

        mTvUndersketchDetailUserName.setText(mUndersketchMbName);
        mTvUndersketchDetailUserProfile.setText(mUndersketchMbProfile);
        mTvUndersketchDetailTitle.setText(mCartoonUnderSketchBeanS.getUndersketchTitle());
        mTvUndersketchDetailDate.setText(mCartoonUnderSketchBeanS.getRegDate());
        // The counts shown here come from the bean, the same values loadBean put in
        // mUndersketchLikeCnt and mUndersketchDownCnt.
        mTvUndersketchDetailLikeCnt.setText(StringUtil.stringOf(mCartoonUnderSketchBeanS.getUndersketchLikeCnt()));
        mTvUndersketchDetailDownCnt.setText(StringUtil.stringOf(mCartoonUnderSketchBeanS.getUndersketchDownCnt()));

        // The sketch image is built in code, full width with its natural height, and has a bottom
        // margin of 40 pixels, since setMargins takes pixels.
        LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 40);
        ImageView imageView = new ImageView(mUnderSketchDetailActivity);
        Glide.with(mUnderSketchDetailActivity).load(mCartoonUnderSketchBeanS.getUndersketchPath()).into(imageView);
        mLltUndersketchDetail.addView(imageView, lp);

        mFab = (FloatingActionButton) findViewById(R.id.fab_write);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawing(CommActivity.CartoonNew.UNDERSKETCH);
            }
        });

        Logger.debugTagged(TAG, "mCartoonUnderSketchBeanS.getUndersketch_path() : " + mCartoonUnderSketchBeanS.getUndersketchPath());

    }


    /**
     * The saved file is named after the URL's last path segment: ".../sketch/abc.png" saves as
     * "abc.png" in the CartoonMaker/CartoonMakerUnderSketch public folder. A URL with no path
     * segments makes parts.get(-1) throw.
     */
    private void startDownload() {
        Logger.debugTagged(TAG, "goDownload()");
        downloadManager  = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        urlToDownload = Uri.parse(mCartoonUnderSketchBeanS.getUndersketchPath());
        List<String> parts = urlToDownload.getPathSegments();
        request = new DownloadManager.Request(urlToDownload);

        request.setTitle(getString(R.string.action_download));
        request.setDescription(mCartoonUnderSketchBeanS.getUndersketchTitle());
        request.setDestinationInExternalPublicDir("/CartoonMaker/CartoonMakerUnderSketch", parts.get(parts.size() - 1));

        // Creates the public folder before enqueueing so the download has somewhere to be written;
        // mkdirs does nothing if the folder already exists.
        File pathToFile = Environment.getExternalStoragePublicDirectory("/CartoonMaker/CartoonMakerUnderSketch");
        pathToFile.mkdirs();

        // Returns at once; completion arrives later as the broadcast that completeReceiver
        // handles.
        latestId = downloadManager.enqueue(request);
    }

    private void showInsertDialog() {
        buildInsertDialog();
    }

    /**
     * 밑그림 신고 등록 다이얼로그
     */
    private void buildInsertDialog() {
        // A new dialog is built on each report tap. onConfirm sends the report only for type 20,
        // the value given to setPosition here.
        mInsertDialog = new InsertDialog(mUnderSketchDetailActivity, mIInsertDialogListener);
        mInsertDialog.setPosition(20);
        mInsertDialog.setHeaderVisible(true);
        mInsertDialog.setHeaderTitle(getString(R.string.app_name_kor));
        mInsertDialog.setMiddleVisible(true);
        mInsertDialog.setMiddleTitle(String.format(getString(R.string.dialog_notify_title)));
        mInsertDialog.setFooterTexts(getString(R.string.dialog_close), getString(R.string.dialog_send));

        mInsertDialog.show();
    }

    /**
     * Both branches dismiss the basic dialog; the type only changes what is logged.
     */
    @Override
    public void onCloseClick(int type) {
        Logger.debugTagged(TAG, "onBasicDialogLeftOK() type : " + type);
        Logger.debugTagged(TAG, "onBasicDialogLeftOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : " + AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE);

        if (type == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
            Logger.debugTagged(TAG, "하트 충전하러 가기");
            mBasicDialog.dismiss();
        } else {
            mBasicDialog.dismiss();
        }
    }

    /**
     * For type 20 the typed text is sent as the report. Reply "200" shows the success toast, "602"
     * the already-reported toast, and any other result shows the server's message. On this path
     * the dialog is not dismissed here; other types only close it.
     */
    @Override
    public void onConfirm(int type, String contents) {
        Logger.debugTagged(TAG, "onNotifyDialogRightOK() type : " + type);
        if (type == 20) {
            new UnderSketchNotifyTask(mUnderSketchDetailActivity) {
                @Override
                protected void deliverResult(JSONObject result) {
                    ResultParser<?> parser = new ParserFactory().createParser("common", "Cartoon_undersketch_notify");

                    parser.parse(result);
                    ApiResponse response = (ApiResponse) parser.getResult();
                    if(StringUtil.stringOf(200).equalsIgnoreCase(response.getResResult())) {
                        ToastUtil.showOkToast(mUnderSketchDetailActivity, getString(R.string.cartoon_notify_ok), 3);
                    } else if (StringUtil.stringOf(602).equalsIgnoreCase(response.getResResult())) {
                        ToastUtil.showOkToast(mUnderSketchDetailActivity, getString(R.string.error_already_notify_msg), 3);
                    } else {
                        ToastUtil.showOkToast(mUnderSketchDetailActivity, response.getResMessage(), 3);
                    }
                }
            }.execute(MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(mCartoonUnderSketchBeanS.getUndersketchIdx()), contents);
        } else {
            if (mInsertDialog != null) {
                mInsertDialog.dismiss();
            }
        }
    }

    /**
     * As with onCloseClick, every type dismisses the basic dialog, and the compare only affects
     * logging.
     */
    @Override
    public void onConfirmClick(int type) {
        Logger.debugTagged(TAG, "onBasicDialogRightOK() type : " + type);
        Logger.debugTagged(TAG, "onBasicDialogRightOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : " + AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE);

        if (type == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
            mBasicDialog.dismiss();
        } else {
            mBasicDialog.dismiss();
        }
    }

    /**
     * The null check covers a close that arrives before any report dialog has been built.
     */
    @Override
    public void onClose(int type) {
        Logger.debugTagged(TAG, "onNotifyDialogLeftOK() type : " + type);
        if (mInsertDialog != null) {
            mInsertDialog.dismiss();
        }
    }


    /**
     * The self-reference and listener fields are set before anything that uses them. The bean is
     * loaded before the views are bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);

        mUnderSketchDetailActivity = this;
        mIBasicDialogListener = this;
        mIInsertDialogListener = this;

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getString(R.string.menu_cartoon_undersketch));

        loadBean();
        initDefaults();
        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cartoon_undersketch_detail, menu);
        // Keeps the inflated menu in mMenu.
        mMenu = menu;

        return true;
    }

    /**
     * Home finishes the screen and reports the item as handled. Every other item runs its action
     * and still returns whatever the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            result = true;
            finish();
        } else {
            if (id == R.id.action_like) {
                toggleLike(mLikeType);
            } else if (id == R.id.action_download) {
                startDownload();
            } else if (id == R.id.action_notify) {
                showInsertDialog();
            }
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Unregistering a receiver that is not
        // registered throws, so the two calls must stay matched, and completions that happen while
        // the screen is paused are not seen here.
        unregisterReceiver(completeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, filter);
    }

    /**
     * Runs for every ACTION_DOWNLOAD_COMPLETE broadcast delivered while the screen is resumed,
     * without comparing the finished id to latestId. Each run shows a toast and sends a download
     * hit for this sketch's index.
     */
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "다운로드가 완료되었습니다.", Toast.LENGTH_SHORT).show();

            RequestUtil.sendUnderSketchDownloadHit(mUnderSketchDetailActivity, MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(mCartoonUnderSketchBeanS.getUndersketchIdx()));

        }
    };

}
