/*
 * Shows a full-screen translucent dialog for editing a sticker's text, with bold and italic
 * toggles, six text sizes and a row of color swatches. Each control updates both the EditText's
 * look and one StyledText that collects the chosen style. confirmInput then copies the typed text
 * into that StyledText and hands it, with the sticker view, to the registered
 * TextInputDialogListener. Callers construct the dialog, call setStickerTextView to load the
 * current text and setCompleteCallBack to receive the result, then show it. A remaining-count
 * label, refreshed on every edit, gates confirmation: text measuring over MAX_COUNT shows a toast
 * and keeps the dialog open.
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

/**
 * Layout and every listener are wired from the constructor rather than onCreate, so the views can
 * be used as soon as the object exists, before show is called.
 */
public class TextInputDialog extends Dialog {

    private static final String TAG = TextInputDialog.class.getSimpleName();
    /**
     * Used for resource colors, strings and toasts.
     */
    private Context mContext;

    /**
     * Set by setStickerTextView and passed back unchanged as the first argument of onComplete; it
     * stays null if setStickerTextView was never called.
     */
    private StickerTextView stickerTextView;
    /**
     * Placeholder text read in the constructor; setStickerTextView compares the sticker's text
     * with it to decide whether the editor starts empty.
     */
    private final String defaultStr;

    /**
     * Collects the style and text for the result. The same instance is filled by every control and
     * passed to onComplete, so it carries the choices made since the dialog was built.
     */
    private StyledText mBubbleTextBean;
    private TextView tv_action_done;
    private EditText et_bubble_input;
    private TextView tv_show_count;
    private HorizontalScrollView mHSVColor;
    private LinearLayout mLltColorListLayout;

    /**
     * Receiver of the confirmed result. When it is null, confirming still closes the dialog, but
     * the typed text is never written into mBubbleTextBean.
     */
    private TextInputDialogListener mCompleteCallBack;

    // 대사 글자수
    private static final int MAX_COUNT = 33;

    /**
     * Called at most once per confirmation, after the dialog has been dismissed, with the sticker
     * view and the filled StyledText.
     */
    public interface TextInputDialogListener {
        void onComplete(View view, StyledText bubbleTextBean);
    }

    public TextInputDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        // Loaded before initViews so the placeholder is ready whenever setStickerTextView is
        // called.
        defaultStr = mContext.getString(R.string.double_click_input_text);
        initViews();
    }

    private void initViews() {
        // Content must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.sticker_view_input_dialog);
        if (mBubbleTextBean != null) {
            mBubbleTextBean = null;
        }
        // Fresh StyledText whose bold, italic, size and color keep StyledText's own defaults until
        // a control is tapped.
        mBubbleTextBean = new StyledText();


        tv_action_done = (TextView) findViewById(R.id.tv_action_done);
        et_bubble_input = (EditText) findViewById(R.id.et_bubble_input);
        tv_show_count = (TextView) findViewById(R.id.tv_show_count);

        mLltColorListLayout = (LinearLayout) findViewById(R.id.llt_color);
        mHSVColor = (HorizontalScrollView) findViewById(R.id.hsv_color);

        et_bubble_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every change, including the setText done in setStickerTextView.
                // The label shows MAX_COUNT minus the length from AppStoreOpener.getTextLength.
                // With 33 allowed, a length of 30 shows 3 in grey and a length of 35 shows -2 in
                // red. confirmInput later parses this same label.
                long byteCount = AppStoreOpener.getTextLength(s);
                tv_show_count.setText(String.valueOf(MAX_COUNT - byteCount));
                if (byteCount > MAX_COUNT) {
                    tv_show_count.setTextColor(mContext.getResources().getColor(R.color.red_e73a3d));
                } else {
                    tv_show_count.setTextColor(mContext.getResources().getColor(R.color.grey_8b8b8b));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // EditText Done 버튼 클릭 시 키보드 내리고, 다이얼로그 종료
        et_bubble_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed. Returning false for any other action leaves it
                // to the editor's default handling.
                boolean handledit = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmInput();
                    handledit = true;
                }
                return handledit;
            }
        });

        // Tapping the Done label takes the same confirmInput path as the keyboard's Done action.
        tv_action_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInput();
            }
        });

        // 볼드체
        ImageButton action_bold = (ImageButton) findViewById(R.id.action_bold);
        // 이탤릭체
        ImageButton action_italic = (ImageButton) findViewById(R.id.action_italic);

        action_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bold and italic are independent flags. Each toggle rebuilds the combined style
                // from both, so turning one off keeps the other; for example, bold off while
                // italic is on leaves ITALIC. A null family makes setTypeface use the default
                // typeface with that style.
                if (mBubbleTextBean.isBold()) {
                    mBubbleTextBean.setBold(false);
                    if (mBubbleTextBean.isItalic()) {
                        et_bubble_input.setTypeface(null, Typeface.ITALIC);
                    } else {
                        et_bubble_input.setTypeface(null, Typeface.NORMAL);
                    }
                } else {
                    mBubbleTextBean.setBold(true);
                    if (mBubbleTextBean.isItalic()) {
                        et_bubble_input.setTypeface(null, Typeface.BOLD_ITALIC);
                    } else {
                        et_bubble_input.setTypeface(null, Typeface.BOLD);
                    }
                }
            }
        });

        action_italic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the bold toggle with the roles swapped: turning italic on while bold is
                // set yields BOLD_ITALIC, and turning it off leaves BOLD.
                if (mBubbleTextBean.isItalic()) {
                    mBubbleTextBean.setItalic(false);
                    if (mBubbleTextBean.isBold()) {
                        et_bubble_input.setTypeface(null, Typeface.BOLD);
                    } else {
                        et_bubble_input.setTypeface(null, Typeface.NORMAL);
                    }
                } else {
                    mBubbleTextBean.setItalic(true);
                    if (mBubbleTextBean.isBold()) {
                        et_bubble_input.setTypeface(null, Typeface.BOLD_ITALIC);
                    } else {
                        et_bubble_input.setTypeface(null, Typeface.ITALIC);
                    }
                }
            }
        });

        // 글자 크기 1~6까지 14,16,18,20,22,24
        ImageButton action_heading1 = (ImageButton) findViewById(R.id.action_heading1);
        ImageButton action_heading2 = (ImageButton) findViewById(R.id.action_heading2);
        ImageButton action_heading3 = (ImageButton) findViewById(R.id.action_heading3);
        ImageButton action_heading4 = (ImageButton) findViewById(R.id.action_heading4);
        ImageButton action_heading5 = (ImageButton) findViewById(R.id.action_heading5);
        ImageButton action_heading6 = (ImageButton) findViewById(R.id.action_heading6);

        // Each size button stores its number in the StyledText and applies the same number to the
        // editor, which TextView.setTextSize(float) treats as scaled sp. The six buttons map in
        // order to 14 through 24 in steps of 2.
        action_heading1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(14);
                et_bubble_input.setTextSize(14);
            }
        });

        action_heading2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(16);
                et_bubble_input.setTextSize(16);
            }
        });

        action_heading3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(18);
                et_bubble_input.setTextSize(18);
            }
        });

        action_heading4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(20);
                et_bubble_input.setTextSize(20);
            }
        });

        action_heading5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(22);
                et_bubble_input.setTextSize(22);
            }
        });

        action_heading6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBubbleTextBean.setSize(24);
                et_bubble_input.setTextSize(24);
            }
        });

        // 글자 색상
        final CircleImageView black = (CircleImageView) findViewById(R.id.iv_text_color_black);
        final CircleImageView brown = (CircleImageView) findViewById(R.id.iv_text_color_brown);
        final CircleImageView red = (CircleImageView) findViewById(R.id.iv_text_color_red);
        final CircleImageView orange = (CircleImageView) findViewById(R.id.iv_text_color_orange);
        final CircleImageView yellow = (CircleImageView) findViewById(R.id.iv_text_color_yellow);
        final CircleImageView green = (CircleImageView) findViewById(R.id.iv_text_color_green);
        final CircleImageView cyan = (CircleImageView) findViewById(R.id.iv_text_color_cyan);
        final CircleImageView blue = (CircleImageView) findViewById(R.id.iv_text_color_blue);
        final CircleImageView purple = (CircleImageView) findViewById(R.id.iv_text_color_purple);
        final CircleImageView pink = (CircleImageView) findViewById(R.id.iv_text_color_pink);
        final CircleImageView white = (CircleImageView) findViewById(R.id.iv_text_color_white);

        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every swatch listener runs these same steps. The view's tag must hold a string
                // Color.parseColor accepts, or it throws IllegalArgumentException. The tapped
                // swatch gets a thick highlight border and the color string is stored.
                // updateColorBorders then thins every other swatch, and the row scrolls to center
                // the choice.
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                // Runs after the highlight is applied and skips the swatch whose tag matches, so
                // the tapped one keeps width 20 while the others are reset.
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        brown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        orange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        cyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        purple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
        white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String color = v.getTag().toString();
                et_bubble_input.setTextColor(Color.parseColor(color));
                // 선택된 색상 테두리 강조
                ((CircleImageView) v).setBorderColor(ColorUtil.parseColor("#FF0000FF"));
                ((CircleImageView) v).setBorderWidth(20);
                // 글자 색상 저장
                mBubbleTextBean.setColor(color);
                updateColorBorders(color);
                scrollToCenter(v, mHSVColor);
            }
        });
    }

    /**
     * Animates the scroll view so the tapped view sits in the middle of its visible width.
     * v.getLeft() is measured from the view's parent, so this expects the swatch row to start at
     * the scroll origin. Example: a scroll view 1000 px wide and a swatch 100 px wide at left 1200
     * give deltaX 450 and a target of 750, placing the swatch at 450 to 550 on screen.
     */
    private void scrollToCenter(View v, HorizontalScrollView hsv) {
        int deltaX = (hsv.getWidth() - v.getWidth()) / 2;

        // With a single value, ObjectAnimator starts from the current scrollX and moves to the
        // target through setScrollX over 500 ms.
        final ObjectAnimator animX = ObjectAnimator.ofInt(hsv, "scrollX", v.getLeft() - deltaX);
        animX.setDuration(500);
        animX.start();

    }

    /**
     * Resets each swatch whose tag differs from color, compared case-insensitively, to the thin
     * unselected border of width 4. Every child of the color row must be a CircleImageView with a
     * non-null tag, or the cast or toString call fails.
     */
    private void updateColorBorders(String color) {
        for(int i = 0; i < mLltColorListLayout.getChildCount(); i++) {
            CircleImageView component = (CircleImageView) mLltColorListLayout.getChildAt(i);
            if (!color.equalsIgnoreCase(component.getTag().toString())) {
                component.setBorderColor(ColorUtil.parseColor("#FFC0C0C0"));
                component.setBorderWidth(4);
            }
        }
    }

    /**
     * Confirms only while the remaining-count label parses to zero or more. Exactly MAX_COUNT is
     * accepted, while one over shows a toast and leaves the dialog open for editing. The label
     * must hold an integer string, or Integer.valueOf throws NumberFormatException.
     */
    private void confirmInput() {
        if (Integer.valueOf(tv_show_count.getText().toString()) >= 0) {
            // Dismissing first hides the keyboard and closes the window before the listener runs,
            // so the listener sees a closed dialog.
            dismiss();
            if (mCompleteCallBack != null) {
                String inputText;
                // TextUtils.isEmpty covers both null and zero length, so the stored text is never
                // null.
                if (TextUtils.isEmpty(et_bubble_input.getText())) {
                    inputText = "";
                } else {
                    inputText = et_bubble_input.getText().toString();
                }
                mBubbleTextBean.setStr(inputText);
                // Style fields set by earlier taps and the text set just above reach the listener
                // together in the one StyledText.
                mCompleteCallBack.onComplete(stickerTextView, mBubbleTextBean);
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.over_text_limit), Toast.LENGTH_SHORT).show();
        }
    }

    public void setStickerTextView(StickerTextView stickerTextView) {
        this.stickerTextView = stickerTextView;
        // The placeholder text counts as no text, so the editor starts empty instead of holding
        // the hint string. setText also runs the text watcher, so the remaining-count label
        // matches the loaded text. getText() must not be null, because its length is read below.
        if (defaultStr.equals(stickerTextView.getText())) {
            et_bubble_input.setText("");
        } else {
            et_bubble_input.setText(stickerTextView.getText());
            // Puts the cursor after the loaded text, so typing appends to it.
            et_bubble_input.setSelection(stickerTextView.getText().length());
        }
    }

    /**
     * Replaces any earlier listener; only the last one set receives onComplete.
     */
    public void setCompleteCallBack(TextInputDialogListener completeCallBack) {
        this.mCompleteCallBack = completeCallBack;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden using the editor's window token, before the window goes, so it
        // does not stay open over the screen underneath.
        InputMethodManager imm = (InputMethodManager) et_bubble_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_bubble_input.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void show() {
        // The keyboard is requested 500 ms after the window is shown, giving the window time to
        // appear. A Handler built with no arguments uses the calling thread's Looper, so show must
        // be called from a thread that has one, normally the main thread.
        super.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) et_bubble_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the
                // dismiss override does with hideSoftInputFromWindow.
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }
}
