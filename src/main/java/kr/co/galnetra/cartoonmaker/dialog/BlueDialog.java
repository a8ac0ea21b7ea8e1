/*
 * A confirmation dialog like BasicDialog but without icons, built from the dialog_blue layout,
 * whose close and confirm areas notify BlueDialogListener and then dismiss the dialog themselves.
 * The position set through setPosition is handed back on either callback. Confirm always sends an
 * empty text argument, giving the listener the same two-argument shape that InsertDialog's
 * listener uses.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.galnetra.cartoonmaker.R;

public class BlueDialog extends Dialog {
	private final String TAG = BlueDialog.class.getSimpleName();
	private final int XML_LAYOUT = R.layout.dialog_blue;
	
	Context context;
	BlueDialogListener listener;
	
	TextView headerTitle;

	LinearLayout middleLayout;
	TextView middleTitle;
	
	TextView footerLeftTitle;
	TextView footerRightTitle;
	
	LinearLayout closeButton;
	LinearLayout confirmButton;
	
	int position = 0;
	
	public BlueDialog(Context context, BlueDialogListener listener) {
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
		
		closeButton = (LinearLayout)findViewById(R.id.llt_custom_dialog_close);
		confirmButton = (LinearLayout)findViewById(R.id.llt_custom_dialog_confirm);
		
		closeButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Runs for any touch event on the area, not only a press; the callback comes
				// before dismiss, so the listener runs while the dialog is still showing.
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
				// The text argument is always empty here because this dialog has no input field.
				listener.onConfirm(position, "");
				confirmButton.setClickable(false);
				dismiss();
				
				return false;
			}
		});
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setHeaderTitle(String title)
	{
		// Replaces the app-name header set in the constructor; the title is parsed as HTML.
		headerTitle.setText(Html.fromHtml(title));
	}

	public void setFooterTexts(String leftText, String rightText)
	{
		footerLeftTitle.setText(leftText);
		footerRightTitle.setText(rightText);
	}
	
	public void setMiddleVisible(boolean isVisible)
	{
		if(isVisible) middleLayout.setVisibility(View.VISIBLE);
		else middleLayout.setVisibility(View.GONE);
	}
	
	public void setMiddleText(String text)
	{
		// Parsed as HTML, so markup in the text is rendered rather than shown literally.
		middleTitle.setText(Html.fromHtml(text));
	}
	
	@Override
	public void dismiss() 
	{
		super.dismiss();
	}

	public interface BlueDialogListener
	{
		void onClose(int position);
		void onConfirm(int position, String text);
	}
}
