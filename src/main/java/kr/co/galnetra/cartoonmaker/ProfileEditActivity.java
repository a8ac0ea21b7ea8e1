/*
 * Edits one profile field, either the nickname or the state message, chosen by the target extra.
 * The field is prefilled with the current value and limited to 20 or 30 characters, with a live
 * counter. On send, the text is checked and sent through ProfileUpdateTask with the user index and
 * target code. When the server answers OK, the same text is returned to the caller under both
 * result keys. Every reply closes the screen.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.galnetra.cartoonmaker.preference.AppPreferences;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.request.ProfileUpdateTask;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.NetworkChecker;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;
import kr.co.galnetra.cartoonmaker.util.ViewUtils;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class ProfileEditActivity extends AppCompatActivity {
    private static final String TAG = ProfileEditActivity.class.getSimpleName();

    /**
     * Created in onCreate and used only for the user index sent with the update.
     */
    public static AppPreferences userSession;
    public static ProfileEditActivity instance;
    /**
     * Extra keys set by ProfileActivity: the field to edit and its current text.
     */
    public static String extraProfileTarget = "extra_profile_target";
    public static String extraProfileTargetData = "extra_profile_target_data";

    // View
    private EditText mEtWrite;

    Toolbar toolbar;
    NetworkChecker networkChecker;
    Boolean networkAvailable = false;

    private String mProfileInfoTitle;
    /**
     * Character limit: 20 for the nickname, 30 for the state message, and 0 for any other target.
     */
    private int mTotalCount;
    /**
     * Either "nickname" or "stateMessage"; it picks the limits and the title and is sent to the
     * server with the new text.
     */
    private String mTargetCode;

    private final int XML_LAYOUT = R.layout.activity_profile_edit;

    private NotificationManager mNotiManager = null;

    public ProfileEditActivity() {
    }

    /**
     * Closes through the static instance, which onCreate set to this activity.
     */
    public void closeActivity(View view) {
        ProfileEditActivity.instance.finish();
    }

    public void goProfileModifySend(View view) {
        // For empty input, the field's prompt text is shown as a toast and nothing is sent.
        if (StringUtil.isEmpty(mEtWrite)) {
            ToastUtil.showToast(instance, mProfileInfoTitle);
            return;
        } else {
            final String inputText = mEtWrite.getText().toString();
            // Nicknames are lowercased before the check against the limit_nickname_arrays
            // resource; state messages skip this check.
            if ("nickname".equalsIgnoreCase(mTargetCode) &&
                    StringUtil.contains(getResources().getStringArray(R.array.limit_nickname_arrays), inputText.toLowerCase())) {
                ToastUtil.showToast(instance, StringUtil.getString(instance, R.string.error_nickname_limit));
                return;
            }
            // The reply is handled in deliverResult, on the UI thread once the server has answered.
            ProfileUpdateTask updateTask = new ProfileUpdateTask(instance) {
                @Override
                protected void deliverResult(JSONObject json) {
                    try {
                        ParserFactory pf = new ParserFactory();
                        ResultParser<?> parser = pf.createParser("common", "Member_info");
                        parser.parse(json);
                        ApiResponse api = (ApiResponse) parser.getResult();
                        if (StringUtil.stringOf(HttpStatus.SC_OK).equalsIgnoreCase(api.getResResult())) {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("nickname", inputText);
                            // The text goes under both keys; ProfileActivity reads only the key
                            // for the request it made.
                            resultIntent.putExtra("stateMessage", inputText);
                            setResult(RESULT_OK, resultIntent);
                        } else if (StringUtil.stringOf(303).equalsIgnoreCase(api.getResResult())) {
                            String message = api.getResMessage();
                            ToastUtil.showToast(instance, message);
                            return;
                        }
                    } finally {
                        // Closes the screen on every outcome; any code other than 200 leaves no OK
                        // result, so the caller changes nothing.
                        finish();
                    }
                }
            };
            // Argument order: user index, new text, target code.
            updateTask.execute(userSession.getUserIdx(), inputText, mTargetCode);
        }
    }

    public void movePreviousActivity(View view) {
        onBackPressed();
        // Plays the same slide animation that ProfileActivity uses when results come back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XML_LAYOUT);
        ProfileEditActivity.instance = this;

        /** Action Bar **/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.profile_modify_nickname));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        networkChecker = new NetworkChecker(this.getApplicationContext());
        networkAvailable = networkChecker.isNetworkAvailable();
        mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mTargetCode = getIntent().getStringExtra(extraProfileTarget);
        String extraData = getIntent().getStringExtra(extraProfileTargetData);

        userSession = new AppPreferences(this);

        // EditText
        mEtWrite = (EditText) findViewById(R.id.et_profile_info);
        // Prefills the field with the current value sent by ProfileActivity.
        mEtWrite.setText(extraData);

        // View
        final TextView tvCount = (TextView) findViewById(R.id.tv_profile_info_count);
        TextView tvTotalCount = (TextView) findViewById(R.id.tv_profile_info_totalcount);
        TextView tvInfoTitle = (TextView) findViewById(R.id.tv_profile_info_title);

        String totalCount = null;

        // For any other target, the title and total text stay null and mTotalCount stays 0.
        if ("nickname".equalsIgnoreCase(mTargetCode)) {
            mProfileInfoTitle = StringUtil.getString(this, R.string.profile_nickname_insert);
            totalCount = "/" + 20;
            mTotalCount = 20;
            // Nicknames get sentence capitalisation; the state message keeps the layout's input
            // type.
            mEtWrite.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else if ("stateMessage".equalsIgnoreCase(mTargetCode)) {
            mProfileInfoTitle = StringUtil.getString(this, R.string.profile_state_message_insert);
            totalCount = "/" + 30;
            mTotalCount = 30;
        }

        // Sets the field's width in ems, not its length; the length limit is enforced by the
        // watcher below.
        mEtWrite.setMaxEms(mTotalCount);
        tvInfoTitle.setText(mProfileInfoTitle);
        tvTotalCount.setText(totalCount);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the counter only while the length is within the limit, so it never shows
                // more than the limit.
                if (s.length() <= mTotalCount) {
                    tvCount.setText(String.valueOf(s.length()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trim input that exceeds the allowed length
                if (s.toString().length() > mTotalCount) {
                    // Each delete changes the text and runs this watcher again, so a paste of 25
                    // characters into a 20-character field is cut back one character at a time to
                    // 20.
                    s.delete(s.length() - 1, s.length());
                }
            }
        };

        mEtWrite.addTextChangedListener(textWatcher);
    }

    /**
     * Clears the field; the watcher then resets the counter to 0.
     */
    public void resetEditText(View view) {
        mEtWrite.setText("");
    }

    @Override
    protected void onDestroy() {
        Logger.debugTagged(TAG, TAG + " onDestroy()");
        ViewUtils.releaseViewTree(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }
}
