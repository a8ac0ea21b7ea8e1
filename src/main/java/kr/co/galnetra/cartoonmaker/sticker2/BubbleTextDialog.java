/*
 * Full-screen translucent dialog where the user types and styles the text of a speech bubble, then
 * hands the result back through BubbleCompleteCallback. initViews wires every control to one
 * shared StyledText. The bold and italic toggles, the six size buttons and the eleven color
 * swatches each update both that object and the editor's look, so the preview matches what will be
 * returned. A live counter shows the characters left against MAX_COUNT, and submit refuses to
 * close while that number is negative. setBubbleTextView and setCompleteCallback must be called
 * before the user submits, otherwise a null view is passed back or nothing is delivered; show
 * raises the keyboard after a delay and dismiss lowers it.
 */
package kr.co.galnetra.cartoonmaker.sticker2;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.galnetra.cartoonmaker.R;
import kr.co.galnetra.cartoonmaker.model.StyledText;
import kr.co.galnetra.cartoonmaker.util.AppStoreOpener;
import kr.co.galnetra.cartoonmaker.util.ColorUtil;
import kr.co.galnetra.cartoonmaker.view.CircleImageView;

public class BubbleTextDialog extends Dialog {

    private static final String TAG = BubbleTextDialog.class.getSimpleName();
    /**
     * Upper limit for the count from AppStoreOpener.getTextLength. The counter shows MAX_COUNT
     * minus that count, so 40 counted shows -7.
     */
    private static final int MAX_COUNT = 33;

    private Context mContext = null;
    private TextView tv_action_done;
    private EditText et_bubble_input;
    private TextView tv_show_count;
    private BubbleCompleteCallback mCompleteCallBack;
    /**
     * Style and text state that every control writes into and that submit passes to the callback.
     * It is created fresh in initViews, so each dialog starts from StyledText's defaults.
     */
    private StyledText mBubbleTextBean;
    /**
     * Placeholder text that a new bubble shows, read once in the constructor. setBubbleTextView
     * compares against it so the editor opens empty instead of holding the placeholder.
     */
    private final String defaultStr;
    /**
     * Bubble being edited, passed back unchanged as the view argument of onComplete; it is null
     * until setBubbleTextView runs.
     */
    private BubbleTextView bubbleTextView;
    private LinearLayout mLltColorListLayout;
    /**
     * Scroll container around the swatch row, animated by scrollToCenter.
     */
    private HorizontalScrollView mHSVColor;

    public BubbleTextDialog(Context context) {
        // Translucent full-screen theme without a title bar, so the inflated layout controls the
        // whole look.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        defaultStr = context.getString(R.string.double_click_input_text);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.sticker_view_input_dialog);
        if (mBubbleTextBean != null)
            mBubbleTextBean = null;
        mBubbleTextBean = new StyledText();

        tv_action_done = (TextView) findViewById(R.id.tv_action_done);
        et_bubble_input = (EditText) findViewById(R.id.et_bubble_input);
        tv_show_count = (TextView) findViewById(R.id.tv_show_count);
        mLltColorListLayout = (LinearLayout) findViewById(R.id.llt_color);
        mHSVColor = (HorizontalScrollView) findViewById(R.id.hsv_color);

        // Runs on every edit, including the text placed by setBubbleTextView, so the counter
        // reflects the starting text too.
        et_bubble_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // show the remaining character count, red once over the limit
                long count_num = AppStoreOpener.getTextLength(s);
                // The remaining count may go negative. submit reads this text back for its limit
                // check, so the counter text doubles as the limit state.
                tv_show_count.setText(String.valueOf(MAX_COUNT - count_num));

                if (count_num > MAX_COUNT) {
                    // Red only once the count passes 33; exactly 33 characters shows 0 in grey and
                    // can still be submitted.
                    tv_show_count.setTextColor(mContext.getResources().getColor(R.color.red_e73a3d));
                } else {
                    tv_show_count.setTextColor(mContext.getResources().getColor(R.color.grey_8b8b8b));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_bubble_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's Done key submits just as the done label does; returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        tv_action_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                submit();
            }
        });

        //Bold Italic 설정---------------------------------------------------------------------
        ImageButton ibt_bold = (ImageButton) findViewById(R.id.action_bold);
        ImageButton ibt_italic = (ImageButton) findViewById(R.id.action_italic);

        ibt_bold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The new bold state is combined with the current italic flag to pick NORMAL,
                // BOLD, ITALIC or BOLD_ITALIC, so the editor always reflects both flags at once.
                if (mBubbleTextBean.isBold()) {
                    mBubbleTextBean.setBold(false);
                    if (mBubbleTextBean.isItalic())
                        et_bubble_input.setTypeface(null, Typeface.ITALIC);
                    else
                        et_bubble_input.setTypeface(null, Typeface.NORMAL);
                } else {
                    mBubbleTextBean.setBold(true);
                    if (mBubbleTextBean.isItalic())
                        et_bubble_input.setTypeface(null, Typeface.BOLD_ITALIC);
                    else
                        et_bubble_input.setTypeface(null, Typeface.BOLD);
                }

            }
        });

        ibt_italic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mirror of the bold toggle with the roles swapped. Passing null as the typeface
                // keeps the default family and changes only the style.
                if (mBubbleTextBean.isItalic()) {
                    mBubbleTextBean.setItalic(false);
                    if (mBubbleTextBean.isBold())
                        et_bubble_input.setTypeface(null, Typeface.BOLD);
                    else
                        et_bubble_input.setTypeface(null, Typeface.NORMAL);
                } else {
                    mBubbleTextBean.setItalic(true);
                    if (mBubbleTextBean.isBold())
                        et_bubble_input.setTypeface(null, Typeface.BOLD_ITALIC);
                    else
                        et_bubble_input.setTypeface(null, Typeface.ITALIC);
                }
            }
        });

        ImageButton ibt_heading1 = (ImageButton) findViewById(R.id.action_heading1);
        ImageButton ibt_heading2 = (ImageButton) findViewById(R.id.action_heading2);
        ImageButton ibt_heading3 = (ImageButton) findViewById(R.id.action_heading3);
        ImageButton ibt_heading4 = (ImageButton) findViewById(R.id.action_heading4);
        ImageButton ibt_heading5 = (ImageButton) findViewById(R.id.action_heading5);
        ImageButton ibt_heading6 = (ImageButton) findViewById(R.id.action_heading6);

        // Six size presets from 14 to 24 in steps of 2. Each stores the value in the StyledText
        // and applies it to the editor, where one-argument setTextSize takes scaled-pixel units.
        ibt_heading1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(14);
                et_bubble_input.setTextSize(14);
            }
        });

        ibt_heading2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(16);
                et_bubble_input.setTextSize(16);
            }
        });

        ibt_heading3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(18);
                et_bubble_input.setTextSize(18);
            }
        });

        ibt_heading4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(20);
                et_bubble_input.setTextSize(20);
            }
        });

        ibt_heading5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(22);
                et_bubble_input.setTextSize(22);
            }
        });

        ibt_heading6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(24);
                et_bubble_input.setTextSize(24);
            }
        });

        //color setting------------------------------------------
        final CircleImageView iv_text_color_black = (CircleImageView) findViewById(R.id.iv_text_color_black);
        final CircleImageView iv_text_color_brown = (CircleImageView) findViewById(R.id.iv_text_color_brown);
        final CircleImageView iv_text_color_red = (CircleImageView) findViewById(R.id.iv_text_color_red);
        final CircleImageView iv_text_color_orange = (CircleImageView) findViewById(R.id.iv_text_color_orange);
        final CircleImageView iv_text_color_yellow = (CircleImageView) findViewById(R.id.iv_text_color_yellow);
        final CircleImageView iv_text_color_green = (CircleImageView) findViewById(R.id.iv_text_color_green);
        final CircleImageView iv_text_color_cyan = (CircleImageView) findViewById(R.id.iv_text_color_cyan);
        final CircleImageView iv_text_color_blue = (CircleImageView) findViewById(R.id.iv_text_color_blue);
        final CircleImageView iv_text_color_purple = (CircleImageView) findViewById(R.id.iv_text_color_purple);
        final CircleImageView iv_text_color_pink = (CircleImageView) findViewById(R.id.iv_text_color_pink);
        final CircleImageView iv_text_color_white = (CircleImageView) findViewById(R.id.iv_text_color_white);

        // Every swatch handler follows the same steps. It reads the color string from the view's
        // tag, previews it in the editor, gives this swatch a thick blue border, stores the
        // string, resets the other swatches, and scrolls this one toward the middle. The tag must
        // be a string Color.parseColor accepts, or that call throws IllegalArgumentException.
        iv_text_color_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_black.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_black.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                // Runs after this swatch's border is set. highlightColor skips swatches whose tag
                // matches, so the selected one keeps its width-20 border.
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });

        iv_text_color_brown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_brown.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_brown.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });

        iv_text_color_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_red.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_red.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });

        iv_text_color_orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_orange.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_orange.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });

        iv_text_color_yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_yellow.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_yellow.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });

        iv_text_color_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_green.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_green.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });

        iv_text_color_cyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_cyan.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_cyan.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });

        iv_text_color_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_blue.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_blue.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });


        iv_text_color_purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_purple.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_purple.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });


        iv_text_color_pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_pink.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_pink.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });


        iv_text_color_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String color = view.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                iv_text_color_white.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                iv_text_color_white.setBorderWidth(20);
                mBubbleTextBean.setColor(color);
                highlightColor(color);
                scrollToCenter(view, mHSVColor);
            }
        });
    }

    /**
     * Scrolls so the view's horizontal center lines up with the scroll view's center. Example: a
     * 300px-wide scroller and a 60px swatch at left 400 give offset 120 and scrollX 280. getLeft
     * is measured relative to the swatch's parent, and scrollX is animated over 500 ms instead of
     * jumping.
     */
    private void scrollToCenter(View view, HorizontalScrollView scrollView) {
        int offset = (scrollView.getWidth() - view.getWidth()) / 2;
        int scrollX = view.getLeft() - offset;
        ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollX", scrollX);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Every child of the swatch row must be a CircleImageView with a tag, since each one is cast
     * and its tag read. Tags are compared ignoring case, and each swatch that does not match goes
     * back to a thin grey border of width 4.
     */
    private void highlightColor(String colorTag) {

        // reset the border of every swatch except the selected one
        for (int i = 0; i < mLltColorListLayout.getChildCount(); i++) {
            CircleImageView item = (CircleImageView) mLltColorListLayout.getChildAt(i);
            if (!colorTag.equalsIgnoreCase(item.getTag().toString())) {
                item.setBorderColor(ColorUtil.parseColor("#FFC0C0C0"));
                item.setBorderWidth(4);
            }
        }
    }

    private void submit() {

        // Parses the counter text written by the watcher. A negative remainder means the text is
        // over MAX_COUNT, so a toast appears and the dialog stays open.
        if (Integer.valueOf(tv_show_count.getText().toString()) < 0) {
            Toast.makeText(mContext, mContext.getString(R.string.over_text_limit), Toast.LENGTH_SHORT).show();
        } else {
            // Dismisses before calling back, so the keyboard is hidden first. Without a callback
            // the dialog just closes and the entered text is dropped.
            dismiss();
            if (mCompleteCallBack != null) {
                // An empty editor yields an empty string. The text is written into the StyledText
                // only here, after all style choices are already stored.
                String str = TextUtils.isEmpty(et_bubble_input.getText()) ? "" : et_bubble_input.getText().toString();
                mBubbleTextBean.setStr(str);
                mCompleteCallBack.onComplete(bubbleTextView, mBubbleTextBean);
            }
        }
    }

    public void setCompleteCallback(BubbleCompleteCallback completeCallBack) {

        mCompleteCallBack = completeCallBack;
    }

    /**
     * Only the bubble's text is carried into the editor. Bold, italic, size and color are not read
     * from the view and start from the new StyledText.
     */
    public void setBubbleTextView(BubbleTextView view) {
        bubbleTextView = view;
        if (defaultStr.equals(view.getText())) {
            et_bubble_input.setText("");
        } else {
            et_bubble_input.setText(view.getText());
            // Puts the cursor after the existing text so typing appends to it.
            et_bubble_input.setSelection(view.getText().length());
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard, which otherwise can stay up after the dialog window is gone;
        // before the window goes, while the editor still has its window token.
        InputMethodManager imm = (InputMethodManager) et_bubble_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_bubble_input.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Waits 500 ms after the window is shown, then toggles the soft keyboard. A toggle opens
        // the keyboard when it is hidden rather than forcing it open.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) et_bubble_input.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * Receives the bubble view set through setBubbleTextView and the StyledText carrying the
     * entered text plus the chosen bold, italic, size and color.
     */
    public interface BubbleCompleteCallback {

        void onComplete(View view, StyledText text);
    }

}
