/*
 * A profile image picker dialog offering an album choice, a camera choice and a confirm area, each
 * forwarded to ProfileDialogListener with no arguments. The header shows the constructor's title
 * argument as plain text, not HTML. None of the handlers dismisses the dialog, so closing it is up
 * to the listener or caller. The listener can be swapped with setListener after construction; each
 * handler reads the field when it fires, so the newest listener receives later taps.
 */
package kr.co.galnetra.cartoonmaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.galnetra.cartoonmaker.R;

public class ProfileDialog extends Dialog {
	private final String TAG = ProfileDialog.class.getSimpleName();
	private final int XML_LAYOUT = R.layout.dialog_profile;
	
	Context context;
	private ProfileDialogListener mListener;
	
	ImageView popupIcon;

	TextView headerTitle;

	LinearLayout middleLayout;
	TextView middleTitle;
	
	LinearLayout confirmButton;
	
	int position = 0;

	public ProfileDialog(Context context, ProfileDialogListener listener, String title) {
		super(context);
		this.context = context;
		this.mListener = listener;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags= WindowManager.LayoutParams.FLAG_DIM_BEHIND| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.dimAmount = 1.0f;
		params.gravity = Gravity.CENTER;

		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setContentView(XML_LAYOUT);

		popupIcon = (ImageView) this.findViewById(R.id.iv_basic_popup_icon);

		headerTitle = (TextView) this.findViewById(R.id.tv_dialog_header_title);
		headerTitle.setText(title);
		
		middleLayout = (LinearLayout) this.findViewById(R.id.llt_dialog_middle);
		middleTitle = (TextView) this.findViewById(R.id.tv_dialog_middle_title);

		confirmButton = (LinearLayout)findViewById(R.id.llt_custom_dialog_confirm);

		LinearLayout albumLayout = (LinearLayout)findViewById(R.id.llt_dialog_profile_album);
		LinearLayout cameraLayout = (LinearLayout)findViewById(R.id.llt_dialog_profile_camera);
		
		// Album and camera use click listeners, which fire once per completed tap, unlike the
		// touch listener on the confirm area.
		albumLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onAlbumClick();
			}
		});
		
		cameraLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onCameraClick();
			}
		});
		
		confirmButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Called for every touch event in the gesture, not only the press, and returns
				// false so the view's own handling continues.
				mListener.onConfirmClick();
				return false;
			}
		});
	}

	public void setListener(ProfileDialogListener listener) {
		this.mListener = listener;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface ProfileDialogListener {
		void onAlbumClick();
		void onCameraClick();
		void onConfirmClick();
	}
}
