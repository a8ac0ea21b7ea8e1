/*
 * Shows one brush item passed in under the "extra_brush_bean" intent extra. It displays the
 * profile image and name held by MainActivity.cartoonHelper, the brush title, date, like and
 * download counts, and the brush image added below them. The toolbar menu lets the user toggle a
 * like or open a report dialog. Each action runs a request task whose deliverResult parses the
 * JSON reply with a ParserFactory parser and treats result code "200" as success. A confirmed like
 * also changes the shown count and flips mLikeType between "Y" and "N".
 */
package kr.co.galnetra.cartoonmaker;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.InsertDialog;
import kr.co.galnetra.cartoonmaker.dialog.ProcessingDialog;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.BrushBeanS;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.request.BrushLikeTask;
import kr.co.galnetra.cartoonmaker.request.BrushNotifyTask;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

import org.json.JSONObject;

/**
 * 붓 상세 Activity
 */
public class BrushDetailActivity extends AppCompatActivity implements 	BasicDialog.BasicDialogListener,
																		InsertDialog.InsertDialogListener
{
	private static final String			TAG					= BrushDetailActivity.class.getSimpleName();
	private static final int			LAYOUT_XML			= R.layout.activity_brush_detail;
	/**
	 * Key shared by BrushListActivity, which puts the bean under it, and loadBrushBean, which
	 * reads it back.
	 */
	public static String extraBrushBean = "extra_brush_bean";

	private BrushDetailActivity mBrushDetailActivity;

	private LinearLayout mLltBrushDetail;
	private ImageView	mIvProfile;
	private TextView	mTvProfile;
	private TextView	mTvBrushDetailTitle;
	private TextView	mTvBrushDetailDate;
	private TextView	mTvBrushDetailLikeCnt;
	private TextView	mTvBrushDetailDownCnt;

	private String		mBrushTitle			= "";
	/**
	 * Starts from the bean and is changed only here after each confirmed like or cancel; it is
	 * never reread from the server.
	 */
	private int			mBrushLikeCnt;
	private int			mBrushDownCnt;
	/**
	 * The like type sent with the next request. It starts at "Y", so the first tap likes, and it
	 * is flipped only after a "200" reply.
	 */
	private String		mLikeType			= "Y";

	private BrushBeanS mCartoonBrushBeanS;

	// 신고하기 다이얼로그
	private InsertDialog				mInsertDialog;
	/**
	 * Both listener fields point at this activity, which implements the two dialog listener
	 * interfaces; they are set in onCreate.
	 */
	private InsertDialog.InsertDialogListener		mIInsertDialogListener;
	private ProcessingDialog			mUploadProcessingDialog;
	private ProgressDialog				mProgressDialog;
	private BasicDialog mBasicDialog;
	private BasicDialog.BasicDialogListener	mIBasicDialogListener;

	private Menu mMenu;

	// =========================================================================
	// Activity Member
	// =========================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LAYOUT_XML);

		// These assignments must come before any dialog is built, because showInsertDialog passes
		// mIInsertDialogListener.
		mBrushDetailActivity = this;
		mIBasicDialogListener = this;
		mIInsertDialogListener = this;

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		getSupportActionBar().setTitle(getString(R.string.menu_cartoon_brush));

		// loadBrushBean must run before initViews, which reads mCartoonBrushBeanS for the texts
		// and the image.
		loadBrushBean();

		// ===== 2.1 제반사항 초기화 =====
		initDefaults();

		// ===== 2.2 뷰 초기화 =====
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_cartoon_brush_detail, menu);
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == android.R.id.home) {
            // finish() closes the screen directly here, unlike BgListActivity and
            // BrushListActivity, which call onBackPressed.
            finish();
			return true;

		} else if (id == R.id.action_like) {
			// Sends the current mLikeType; afterwards the method falls through to the superclass
			// call.
			toggleLike(mLikeType);
		} else if (id == R.id.action_notify) {
			// 신고하기
			showNotifyDialog();
		}

		return super.onOptionsItemSelected(item);
	}

	// ==============================================================================
	// Init
	// ==============================================================================
	/**
	 * Bean에서 해당하는 값.
	 */
	private void loadBrushBean()
	{
		// The intent must carry extras holding a BrushBeanS under extraBrushBean; without them
		// this line or the next one throws.
		mCartoonBrushBeanS = getIntent().getExtras().getParcelable(extraBrushBean);

		mBrushTitle = mCartoonBrushBeanS.getBrushTitle();
		mBrushLikeCnt = mCartoonBrushBeanS.getBrushLikeCnt();
		mBrushDownCnt = mCartoonBrushBeanS.getBrushDownCnt();
	}

	/**
	 * 제반 사항 초기화
	 */
	private void initDefaults()
	{}

	private void initViews()
	{
		mLltBrushDetail = (LinearLayout)findViewById(R.id.llt_brush_detail);
		mIvProfile = (ImageView)findViewById(R.id.iv_profile);
		mTvProfile = (TextView)findViewById(R.id.tv_profile);

		mTvBrushDetailTitle = (TextView)findViewById(R.id.tv_brush_title);
		mTvBrushDetailDate = (TextView)findViewById(R.id.tv_brush_date);
		mTvBrushDetailLikeCnt = (TextView)findViewById(R.id.tv_brush_like_cnt);
		mTvBrushDetailDownCnt = (TextView)findViewById(R.id.tv_brush_down_cnt);

		// 프로필 이미지: 없으면 기본 아이콘
		if (StringUtil.isEmptyString(MainActivity.cartoonHelper.getProfilePath())) {
			Glide.with(mBrushDetailActivity)
					.load(R.drawable.icon_user_profile)
					.bitmapTransform(new CropCircleTransformation(Glide.get(mBrushDetailActivity).getBitmapPool()))
					.into(mIvProfile);
		} else {
			Glide.with(mBrushDetailActivity)
					.load(MainActivity.cartoonHelper.getProfilePath())
					.bitmapTransform(new CropCircleTransformation(Glide.get(mBrushDetailActivity).getBitmapPool()))
					.into(mIvProfile);
		}

		mTvProfile.setText(MainActivity.cartoonHelper.getUserName());

		mTvBrushDetailTitle.setText(mCartoonBrushBeanS.getBrushTitle());
		mTvBrushDetailDate.setText(mCartoonBrushBeanS.getRegDate());
		mTvBrushDetailLikeCnt.setText(StringUtil.stringOf(mCartoonBrushBeanS.getBrushLikeCnt()));
		mTvBrushDetailDownCnt.setText(StringUtil.stringOf(mCartoonBrushBeanS.getBrushDownCnt()));

		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

		// setMargins takes pixels, so the brush image gets a 40 px bottom margin.
		layoutParams.setMargins(0, 0, 0, 40);

		// The brush image view is created in code and added to the LinearLayout with full width
		// and wrapped height.
		ImageView imageView = new ImageView(mBrushDetailActivity);

		Glide.with(mBrushDetailActivity)
						.load(mCartoonBrushBeanS.getBrushPath())
						.into(imageView);

		mLltBrushDetail.addView(imageView, layoutParams);
	}

	// =========================================================================
	// Notify
	// =========================================================================
	/**
	 * showNotifyDialog
	 */
	private void showNotifyDialog()
	{
		showInsertDialog();
	}

	/**
	 * 신고 내용 입력 다이얼로그를 띄운다.
	 */
	private void showInsertDialog()
	{
		// onConfirm sends a report only when the type is 20, the same value set here as the
		// dialog's position.
		mInsertDialog =
				new InsertDialog(mBrushDetailActivity, mIInsertDialogListener);
		mInsertDialog.setPosition(20);
		mInsertDialog.setHeaderVisible(true);
		mInsertDialog.setHeaderTitle(getString(R.string.app_name_kor));
		mInsertDialog.setMiddleVisible(true);
		mInsertDialog.setMiddleTitle(String.format(getString(R.string.dialog_notify_title)));
		mInsertDialog.setFooterTexts(getString(R.string.dialog_close), getString(R.string.dialog_send));
		mInsertDialog.show();
	}

	// =========================================================================
	// Like
	// =========================================================================
	/**
	 * toggle like
	 */
	private void toggleLike(final String likeType)
	{
		// The reply is handled in deliverResult, on the UI thread once the request is done, so the
		// screen is not held while it runs.
		BrushLikeTask task = new BrushLikeTask(mBrushDetailActivity) {
			@Override
			protected void deliverResult(JSONObject result) {
				// Parser
				ParserFactory factory = new ParserFactory();
				// The "Cartoon_brush_like" parser reads the reply into an ApiResponse.
				ResultParser<ApiResponse> parser =
						(ResultParser<ApiResponse>) factory.createParser("common", "Cartoon_brush_like");
				parser.parse(result);
				ApiResponse userResult = parser.getResult();

				String resCode = userResult.getResResult();
				// Only "200" counts as success; any other code shows the server's own message and
				// leaves the count and mLikeType unchanged.
				if (StringUtil.stringOf(200).equalsIgnoreCase(resCode)) {

					String okMessage;
					if (likeType.equalsIgnoreCase("Y")) {
						okMessage = getString(R.string.cartoon_like_ok);

						ToastUtil.showOkToast(mBrushDetailActivity, okMessage, 3);

						// The count moves from the one shown, so a like and its cancel come back to it.
						int updateLikeCnt = mBrushLikeCnt + 1;
						mBrushLikeCnt = updateLikeCnt;
						mTvBrushDetailLikeCnt.setText(StringUtil.stringOf(updateLikeCnt));
					} else {
						okMessage = getString(R.string.cartoon_like_cancel);

						ToastUtil.showOkToast(mBrushDetailActivity, okMessage, 3);

						int updateLikeCnt = mBrushLikeCnt - 1;

						// Clamps at zero, so cancelling with a shown count of 0 gives 0 rather
						// than -1.
						if (updateLikeCnt <= 0) {
							updateLikeCnt = 0;
						}

						mBrushLikeCnt = updateLikeCnt;
						mTvBrushDetailLikeCnt.setText(StringUtil.stringOf(updateLikeCnt));
					}

					// The type flips only on success, so after a failed request the next tap
					// retries the same action.
					if (likeType.equalsIgnoreCase("Y")) {
						mLikeType = "N";
					} else {
						mLikeType = "Y";
					}
				} else {
					String errorMsg = userResult.getResMessage();
					ToastUtil.showOkToast(mBrushDetailActivity, errorMsg, 3);
				}
			}
		};
		// Parameters are the user index, the brush index and the like type, in that order.
		task.execute(
				MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(mCartoonBrushBeanS.getBrushIdx()), likeType);
	}

	// ===========================================================================
	// NotifyDialog Listener Member
	// ===========================================================================
	@Override
	public void onClose(int type)
	{
		Logger.debugTagged(TAG, "onNotifyDialogLeftOK() type : " + type);

		// Dismisses only if a report dialog was created earlier.
		if (mInsertDialog != null) {
			mInsertDialog.dismiss();
		}
	}

	@Override
	public void onConfirm(int type, String content)
	{
		Logger.debugTagged(TAG, "onNotifyDialogRightOK() type : " + type);

		// 신고하기(Notify)
		if (type == 20) {
			// The report task posts the user index, the brush index and the text typed into the
			// dialog.
			BrushNotifyTask task = new BrushNotifyTask(mBrushDetailActivity) {
				@Override
				protected void deliverResult(JSONObject result) {
					// Parser
					ParserFactory factory = new ParserFactory();
					ResultParser<ApiResponse> parser =
							(ResultParser<ApiResponse>) factory.createParser("common", "Cartoon_brush_notify");

					// Runs on the UI thread once the report request has returned.
					parser.parse(result);

					ApiResponse jsonResponse = parser.getResult();

					String resCode = jsonResponse.getResResult();
					// "200" shows the success toast, "602" shows the local already-reported
					// message, and any other code shows the server's message.
					if (StringUtil.stringOf(200).equalsIgnoreCase(resCode)) {
						String okMessage = getString(R.string.cartoon_notify_ok);
						ToastUtil.showOkToast(mBrushDetailActivity, okMessage, 3);
					} else if (StringUtil.stringOf(602).equalsIgnoreCase(resCode)) {
						// 이미 신고하셨습니다.
						String errorMsg = getString(R.string.error_already_notify_msg);
						ToastUtil.showOkToast(mBrushDetailActivity, errorMsg, 3);
					} else {
						String errorMsg = jsonResponse.getResMessage();
						ToastUtil.showOkToast(mBrushDetailActivity, errorMsg, 3);
					}
				}
			};

			task.execute(
					MainActivity.cartoonHelper.getUserIdx(),
					StringUtil.stringOf(mCartoonBrushBeanS.getBrushIdx()),
					content);
		} else {
			// Any type other than 20 just closes the dialog without sending anything.
			if (mInsertDialog != null) {
				mInsertDialog.dismiss();
			}
		}
	}

	// ===========================================================================
	// BasicDialog Listener Member
	// ===========================================================================
	@Override
	public void onCloseClick(int type)
	{
		Logger.debugTagged(TAG, "onBasicDialogLeftOK() type : " + type);

		Logger.debugTagged(TAG, "onBasicDialogLeftOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : 19");

		if (type == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
			Logger.debugTagged(TAG, "하트 충전하러 가기");

			// Both branches only dismiss the dialog.
			mBasicDialog.dismiss();
		} else {
			mBasicDialog.dismiss();
		}
	}

	@Override
	public void onConfirmClick(int type)
	{
		Logger.debugTagged(TAG, "onBasicDialogRightOK() type : " + type);

		Logger.debugTagged(TAG, "onBasicDialogRightOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : 19");

		if (type == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
			mBasicDialog.dismiss();
		} else {
			mBasicDialog.dismiss();
		}
	}

}
