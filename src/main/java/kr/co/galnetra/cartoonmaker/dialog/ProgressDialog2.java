/*
 * A busy indicator dialog that plays the progress_circle_animation frame animation while shown,
 * with an optional HTML message line. show and dismiss are overridden to start and stop the
 * animation, so it runs only while the dialog is on screen.
 */
package kr.co.galnetra.cartoonmaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.galnetra.cartoonmaker.R;

public class ProgressDialog2 extends Dialog {
	private final String TAG = ProgressDialog2.class.getSimpleName();
	private final int XML_LAYOUT = R.layout.dialog_image_processing;
	

	LinearLayout textLayout;
	
	ImageView progressImage;
	AnimationDrawable animation;
	TextView titleText;

	public ProgressDialog2(Context context) {
		super(context);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags= WindowManager.LayoutParams.FLAG_DIM_BEHIND| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.dimAmount=1.0f;
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(XML_LAYOUT);
		
		textLayout = (LinearLayout) this.findViewById(R.id.llt_dialog_txt);
		
		progressImage  = (ImageView) findViewById(R.id.iv_dialog_image_processing);
		progressImage.setBackgroundResource(R.drawable.progress_circle_animation);
		// The drawable is read back after setBackgroundResource so the same AnimationDrawable
		// instance is started and stopped later; the cast requires that resource to be an
		// animation-list.
		animation = (AnimationDrawable)progressImage.getBackground();
		
		titleText = (TextView)findViewById(R.id.tv_dialog_image_processing_title);

		// Hide the built-in title divider on pre-Lollipop devices
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// getIdentifier returns 0 when no such id exists, which the following check guards
			// against.
			int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			if (dividerId != 0) {
				View divider = findViewById(dividerId);
				divider.setVisibility(View.GONE);
			}
		}
	}
	
	public void setMessageText(String message)
	{
		titleText.setText(Html.fromHtml(message));
	}

	@Override
	public void dismiss() {
		super.dismiss();
		
		// Stopping the animation after dismissing keeps it from running on a dialog that is no
		// longer shown.
		animation.stop();
	}

	@Override
	public void show() {
		super.show();

		// Started after super.show() so the image view is attached to a showing window when the
		// animation begins.
		animation.start();
	}
}
