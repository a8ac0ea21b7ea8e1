/*
 * A two-button confirmation dialog with an optional icon, a message area and left and right footer
 * labels, built entirely in the constructor from the dialog_basic layout. Setters called after
 * construction change text, visibility and a position value; the close and confirm areas report a
 * press to BasicDialogListener along with that position, so one listener can tell apart the items
 * the dialog was opened for. Neither button dismisses the dialog, so the listener or caller has to
 * close it. showConfirmOnly turns it into a single-button dialog by hiding the left side of the
 * footer.
 */
package kr.co.galnetra.cartoonmaker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.util.ColorUtil;

public class BasicDialog extends Dialog {
	private final String TAG = BasicDialog.class.getSimpleName();
	private final int XML_LAYOUT = R.layout.dialog_basic;
	
	Context context;
	BasicDialogListener listener;
	
	ImageView popupIcon;

	TextView headerTitle;

	LinearLayout middleLayout;
	TextView middleTitle;
	
	ImageView footerLeftIcon;
	ImageView footerRightIcon;

	TextView footerLeftTitle;
	TextView footerRightTitle;
	
	LinearLayout closeButton;
	LinearLayout confirmButton;
	
	/**
	 * Caller-supplied value handed back unchanged to both listener callbacks; it stays 0 until
	 * setPosition is called.
	 */
	int position = 0;
	
	public BasicDialog(Context context, BasicDialogListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		// The no-title feature must be requested before setContentView, which is why this runs
		// before the layout is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The params start from a fresh LayoutParams rather than the window's current ones; the
		// flags dim everything behind the dialog fully (dimAmount 1.0) and make the window full
		// screen.
		params.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND| WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.dimAmount=1.0f;
		params.gravity = Gravity.CENTER;

		getWindow().setAttributes(params);
		// A fully transparent window background, so only what the layout draws shows and no
		// default dialog frame appears.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setContentView(XML_LAYOUT);

		popupIcon = (ImageView) this.findViewById(R.id.iv_basic_popup_icon);
		footerLeftIcon = (ImageView) this.findViewById(R.id.iv_dialog_footer_left_icon);
		footerRightIcon = (ImageView) this.findViewById(R.id.iv_dialog_footer_right_icon);
		
		headerTitle = (TextView) this.findViewById(R.id.tv_dialog_header_title);
		// The header always starts as the app name, parsed as HTML; this class has no setter to
		// change it.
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
				// Called for every touch event on the button; only a tap's first one, the press,
				// reaches the listener. The dialog stays open.
				if (event.getAction() == MotionEvent.ACTION_DOWN) listener.onCloseClick(position);
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs after the listener.
				return false;
			}
		});
		
		confirmButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Same rule as the close area: the listener hears only the press, and false is
				// returned so the view handles the rest of the gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) listener.onConfirmClick(position);
				return false;
			}
		});
	}
	
	public void showConfirmOnly()
	{
		// INVISIBLE rather than GONE keeps the close area's space in the footer, while the left
		// icon and label are removed outright.
		closeButton.setVisibility(View.INVISIBLE);
		footerLeftIcon.setVisibility(View.GONE);
		footerLeftTitle.setVisibility(View.GONE);
		confirmButton.setBackgroundColor(ColorUtil.parseColor("#00000000"));
		footerRightIcon.setVisibility(View.VISIBLE);
	}
	
	public void setPopupIcon(int id) {
		popupIcon.setBackgroundResource(id);
	}
	
	public void setMiddleTitle(String title) {
		// The message is parsed as HTML, so tags in it are rendered and literal angle brackets
		// must be escaped by the caller.
		middleTitle.setText(Html.fromHtml(title));
	}
	
	public void setFooterTexts(String leftText, String rightText) {
		footerLeftTitle.setText(leftText);
		footerRightTitle.setText(rightText);
	}

	public void setPopupIconVisible(boolean isVisible) {
		if (isVisible) {
			popupIcon.setVisibility(View.GONE);
		} else {
			popupIcon.setVisibility(View.GONE);
		}
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setMiddleVisible(boolean isVisible)
	{
		// GONE removes the message area's space from the layout, not just its drawing.
		if(isVisible) middleLayout.setVisibility(View.VISIBLE);
		else middleLayout.setVisibility(View.GONE);
	}
	
	public void setFooterIconsVisible(boolean isVisible)
	{
		if(isVisible) {
			footerLeftIcon.setVisibility(View.VISIBLE);
			footerRightIcon.setVisibility(View.VISIBLE);
		}
		else {
			footerLeftIcon.setVisibility(View.GONE);
			footerRightIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 팝업 외부 터치시 팝업 닫히기 설정
	 * @param isCancelable true 또는 false
	 */
	public void setCancelOnOutsideTouch(boolean isCancelable) {
		this.setCanceledOnTouchOutside(isCancelable);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	public interface BasicDialogListener {
		void onCloseClick(int position);
		void onConfirmClick(int position);
	}
}
