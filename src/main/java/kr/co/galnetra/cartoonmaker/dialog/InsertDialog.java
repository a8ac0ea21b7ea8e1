/*
 * A text-entry dialog built from the dialog_insert layout: the user types into an EditText and the
 * confirm area hands that text, with the caller's position value, to InsertDialogListener. Confirm
 * goes through only when StringUtil does not judge the field empty; otherwise a toast is shown and
 * the dialog stays open for another try. The close area calls onClose and dismisses without
 * reading the field. Header, message area and footer labels can be changed or hidden through
 * setters after construction.
 */
package kr.co.galnetra.cartoonmaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

public class InsertDialog extends Dialog {
	private final String TAG = InsertDialog.class.getSimpleName();
	private final int XML_LAYOUT = R.layout.dialog_insert;
	
	Context context;
	InsertDialogListener listener;
	
	TextView headerTitle;
	
	LinearLayout middleLayout;
	TextView middleTitle;
	
	TextView footerLeftTitle;
	TextView footerRightTitle;
	
	EditText inputField;
	
	LinearLayout closeButton;
	LinearLayout confirmButton;
	
	int position = 0;
	
	public InsertDialog(Context context, InsertDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		
		params.flags= WindowManager.LayoutParams.FLAG_DIM_BEHIND| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		
		params.dimAmount=1.0f;
		
		params.gravity = Gravity.CENTER;

		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(XML_LAYOUT);
		
		headerTitle = (TextView) this.findViewById(R.id.tv_dialog_header_title);
		headerTitle.setText(Html.fromHtml(this.context.getString(R.string.app_name)));
		
		middleLayout = (LinearLayout) this.findViewById(R.id.llt_dialog_middle);
		middleTitle = (TextView) this.findViewById(R.id.tv_dialog_middle_title);
		
		footerLeftTitle = (TextView) this.findViewById(R.id.tv_dialog_footer_left_title);
		footerRightTitle = (TextView) this.findViewById(R.id.tv_dialog_footer_right_title);
		
		inputField = (EditText) this.findViewById(R.id.et_dialog_insert_msg);
		
		closeButton = (LinearLayout)findViewById(R.id.llt_custom_dialog_close);
		confirmButton = (LinearLayout)findViewById(R.id.llt_custom_dialog_confirm);
		
		closeButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Any touch event on the close area reports the close and dismisses; the typed
				// text is not passed on.
				listener.onClose(position);
				closeButton.setClickable(false);
				dismiss();
				
				return false;
			}
		});
		
		confirmButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// When the field is judged empty, a notice toast is shown and the dialog stays
				// open, so onConfirm is not called with that input.
				if (StringUtil.isEmpty(inputField)) {
					if (20 == position)
						ToastUtil.showToast(context, context.getString(R.string.dialog_notify_title));
					else
						ToastUtil.showToast(context, context.getString(R.string.dialog_notify_title));
				} else {
					confirmButton.setClickable(false);
					// The text is read at this moment, so the listener gets whatever is in the
					// field when confirm is touched; the dialog is dismissed right after.
					listener.onConfirm(position, inputField.getText().toString());
					dismiss();
				}
				
				return false;
			}
		});
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setHeaderTitle(String title) {
		// Replaces the app-name header set in the constructor; the title is parsed as HTML.
		headerTitle.setText(Html.fromHtml(title));
	}
	
	public void setFooterTexts(String leftText, String rightText) {
		footerLeftTitle.setText(leftText);
		footerRightTitle.setText(rightText);
	}
	
	public void setHeaderVisible(boolean isVisible)
	{
		// GONE also removes the header's space, so the rest of the dialog moves up.
		if(isVisible) headerTitle.setVisibility(View.VISIBLE);
		else headerTitle.setVisibility(View.GONE);
	}
	
	public void setMiddleTitle(String title) {
		middleTitle.setText(Html.fromHtml(title));
	}
	
	public void setMiddleVisible(boolean isVisible) {
		if(isVisible) middleLayout.setVisibility(View.VISIBLE);
		else middleLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface InsertDialogListener {
		void onClose(int position);
		void onConfirm(int position, String text);
	}
}
