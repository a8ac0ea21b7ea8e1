package kr.co.galnetra.cartoonmaker;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import kr.co.galnetra.cartoonmaker.dialog.InsertDialog;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.BgBeanS;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.request.BgLikeTask;
import kr.co.galnetra.cartoonmaker.request.BgNotifyTask;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

import org.json.JSONObject;

/**
 * 배경 상세 Activity: shows one background (BgListActivity puts it under EXTRA_BG_BEAN); like or
 * unlike it (BgLikeTask, bgIdx) and report it (BgNotifyTask, bgIdx).
 */
public class BgDetailActivity extends AppCompatActivity implements InsertDialog.InsertDialogListener
{
	public static final String EXTRA_BG_BEAN = "extra_bg_bean";

	private BgBeanS mBgBeanS;
	private TextView mTvBgLikeCnt;
	private InsertDialog mInsertDialog;
	/** The like action to send next: "Y" likes, "N" cancels. */
	private String mLikeType = "Y";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bg_detail);

		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		getSupportActionBar().setTitle(getString(R.string.bg_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mBgBeanS = getIntent().getParcelableExtra(EXTRA_BG_BEAN);

		mTvBgLikeCnt = (TextView)findViewById(R.id.tv_bg_like_cnt);
		((TextView)findViewById(R.id.tv_bg_username)).setText(mBgBeanS.getMbName());
		((TextView)findViewById(R.id.tv_bg_date)).setText(mBgBeanS.getRegDate());
		mTvBgLikeCnt.setText(StringUtil.stringOf(mBgBeanS.getBgLikeCnt()));
		Glide.with(this).load(mBgBeanS.getBgPath()).into((ImageView)findViewById(R.id.iv_bg));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_bg_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.action_like) {
			toggleLike(mLikeType);
			return true;
		} else if (id == R.id.action_notify) {
			mInsertDialog = new InsertDialog(this, this);
			mInsertDialog.setPosition(20);
			mInsertDialog.setHeaderVisible(true);
			mInsertDialog.setHeaderTitle(getString(R.string.app_name_kor));
			mInsertDialog.setMiddleVisible(true);
			mInsertDialog.setMiddleTitle(getString(R.string.dialog_notify_title));
			mInsertDialog.setFooterTexts(getString(R.string.dialog_close), getString(R.string.dialog_send));
			mInsertDialog.show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void toggleLike(String likeType)
	{
		AsyncTask<String, Void, JSONObject> task = new BgLikeTask(this).execute(
				MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(mBgBeanS.getBgIdx()), likeType);
		ApiResponse response = reply(task, "Cartoon_undersketch_like");
		if (response == null) {
			return;
		}
		if (StringUtil.stringOf(200).equalsIgnoreCase(response.getResResult())) {
			boolean like = likeType.equalsIgnoreCase("Y");
			ToastUtil.showOkToast(this, getString(like ? R.string.cartoon_like_ok : R.string.cartoon_like_cancel), 3);
			mTvBgLikeCnt.setText(StringUtil.stringOf(Math.max(0, mBgBeanS.getBgLikeCnt() + (like ? 1 : -1))));
			mLikeType = like ? "N" : "Y";
		} else {
			ToastUtil.showOkToast(this, response.getResMessage(), 3);
		}
	}

	@Override
	public void onClose(int type)
	{
		if (mInsertDialog != null) {
			mInsertDialog.dismiss();
		}
	}

	@Override
	public void onConfirm(int type, String content)
	{
		AsyncTask<String, Void, JSONObject> task = new BgNotifyTask(this).execute(
				MainActivity.cartoonHelper.getUserIdx(), StringUtil.stringOf(mBgBeanS.getBgIdx()), content);
		ApiResponse response = reply(task, "Cartoon_bg_notify");
		if (response == null) {
			return;
		}
		if (StringUtil.stringOf(200).equalsIgnoreCase(response.getResResult())) {
			ToastUtil.showOkToast(this, getString(R.string.cartoon_notify_ok), 3);
		} else if (StringUtil.stringOf(602).equalsIgnoreCase(response.getResResult())) {
			ToastUtil.showOkToast(this, getString(R.string.error_already_notify_msg), 3);
		} else {
			ToastUtil.showOkToast(this, response.getResMessage(), 3);
		}
	}

	/** Waits for the task's reply and reads it under the given array key; null without a reply. */
	private ApiResponse reply(AsyncTask<String, Void, JSONObject> task, String arrayKey)
	{
		try {
			JSONObject json = task.get();
			if (json == null) {
				return null;
			}
			ResultParser<?> parser = new ParserFactory().createParser("common", arrayKey);
			parser.parse(json);
			return (ApiResponse)parser.getResult();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		}
		return null;
	}
}
