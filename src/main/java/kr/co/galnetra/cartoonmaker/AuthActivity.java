package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import java.util.List;

import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.MemberInfo;
import kr.co.galnetra.cartoonmaker.parser.CommonBeanParser;
import kr.co.galnetra.cartoonmaker.parser.MemberIdParser;
import kr.co.galnetra.cartoonmaker.preference.AppPreferences;
import kr.co.galnetra.cartoonmaker.request.LoginTask;
import kr.co.galnetra.cartoonmaker.util.AppStoreOpener;
import kr.co.galnetra.cartoonmaker.util.DeviceInfo;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

/**
 * First run: the user signs up with an e-mail address; the server's member idx is kept and the
 * home opens.
 */
public class AuthActivity extends AppCompatActivity {

	private EditText mEtEmail;
	private AppPreferences mSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		mSession = new AppPreferences(this);
		mEtEmail = (EditText) findViewById(R.id.et_auth_email);
		findViewById(R.id.btn_auth_signup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signUp();
			}
		});
	}

	private void signUp() {
		if (StringUtil.isEmpty(mEtEmail)) {
			ToastUtil.showToast(this, getString(R.string.auth_email_empty));
			return;
		}
		final String email = mEtEmail.getText().toString().trim();
		final String model = new DeviceInfo(this).getDeviceModel();
		new LoginTask(this) {
			@Override
			protected void onPostExecute(JSONObject result) {
				onSignUpResult(result, email, model);
			}
		}.execute(email, model, AppStoreOpener.getAppVersion(AuthActivity.this), Build.VERSION.RELEASE);
	}

	private void onSignUpResult(JSONObject result, String email, String model) {
		if (result == null) {
			ToastUtil.showToast(this, getString(R.string.auth_error));
			return;
		}
		CommonBeanParser parser = new CommonBeanParser();
		parser.parse(result, "Member_insert");
		ApiResponse response = (ApiResponse) parser.getResult();
		if (!StringUtil.stringOf(200).equals(response.getResResult())) {
			ToastUtil.showToast(this, StringUtil.isEmptyString(response.getResMessage())
					? getString(R.string.auth_error) : response.getResMessage());
			return;
		}
		List<MemberInfo> members = new MemberIdParser().parseMemberIdList(response.getResArray());
		if (members.isEmpty() || members.get(0) == null) {
			ToastUtil.showToast(this, getString(R.string.auth_error));
			return;
		}
		mSession.setUserIdx(members.get(0).getMbIdx());
		mSession.setUserEmail(email);
		mSession.setUserModel(model);
		mSession.setLoggedIn(true);

		Intent goMain = new Intent(this, MainActivity.class);
		goMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(goMain);
		finish();
	}
}
