/*
 * Shows a help text in a popup-style activity. onCreate removes the title bar, replaces the window
 * attributes with full-screen, fully dimmed and centered settings, makes the background
 * transparent, and puts the helpDesc extra into the text view. goClose ends the activity.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.galnetra.cartoonmaker.util.Logger;

/**
 * <pre>
 * 도움말 팝업 화면
 * </pre>
 *
 */
public class HelpPopupActivity extends Activity {

	private static final String TAG = HelpPopupActivity.class.getSimpleName();
	private final int LAYOUT_XML = R.layout.custom_dialog_help;

	public static String helpTitle = "help_title";
	/**
	 * Callers pass the help text under this key.
	 */
	public static String helpDesc = "help_desc";

	private HelpPopupActivity mHelpPopupActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams layoutParams;
		layoutParams = new WindowManager.LayoutParams();
		// A new LayoutParams replaces the window's attributes wholesale. dimAmount 1.0 makes
		// everything behind the popup fully dark.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 1.0f;
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
		// The transparent background leaves only the layout's own drawing visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(LAYOUT_XML);

		// get intent extras
		Intent intent = getIntent();
		// If the extra is missing this is null, and the TextView then shows no text.
		String message = intent.getStringExtra(helpDesc);

		// set vars & ui component
		mHelpPopupActivity = this;

		TextView tvDesc = (TextView) findViewById(R.id.tv_custom_dialog_help_desc);
		tvDesc.setText(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * The public method taking a View is the signature an android:onClick layout attribute
	 * requires.
	 */
	public void goClose(View v) {
		Logger.debugTagged(TAG, "goClose");
		finish();
	}
}
