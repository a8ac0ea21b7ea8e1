/*
 * Shows a full-screen progress dialog for a task made of several items. It has one bar for overall
 * progress, one bar for the current item, an animated spinner and an HTML title. The constructor
 * sets up the window, inflates the layout and caches its views, so every setter can be called
 * right after construction. Callers set the total bar's maximum with setTotalMax before sending
 * progress values. show starts the spinner animation and dismiss stops it.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.galnetra.cartoonmaker.R;

public class ProcessingDialog extends Dialog {

    private final String TAG = ProcessingDialog.class.getSimpleName();
    private final int XML_LAYOUT = R.layout.dialog_upload_processing;
    ProgressBar totalProgress;
    ProgressBar itemProgress;
    ImageView processingImage;
    AnimationDrawable spinner;
    TextView titleView;
    public ProcessingDialog(Context context) {
        super(context);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dims everything behind the dialog completely (dimAmount 1.0), while the window itself
        // has a transparent background, so only the layout's own views are visible.
        lpWindow.flags =  WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 1.0f;
        getWindow().setAttributes(lpWindow);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(XML_LAYOUT);

        totalProgress = (ProgressBar) findViewById(R.id.pb_file_send_total);
        itemProgress = (ProgressBar) findViewById(R.id.pb_file_send_item);
        processingImage = (ImageView) findViewById(R.id.iv_dialog_image_processing);
        processingImage.setBackgroundResource(R.drawable.progress_circle_animation);
        // The background set just above must be an AnimationDrawable, or this cast throws.
        spinner= (AnimationDrawable) processingImage.getBackground();
        titleView = (TextView) findViewById(R.id.tv_dialog_image_processing_title);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 타이틀 구분선 제거
            // getIdentifier returns 0 when the platform has no such id, so the divider is hidden
            // only when it exists.
            int dividerId = this.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            if (dividerId != 0) {
                View divider = findViewById(dividerId);
                divider.setVisibility(View.GONE);
            }
        }

    }


    public void setTotalMax(int max){
        totalProgress.setMax(max);
    }

    /**
     * The text is parsed as HTML, so tags such as b are rendered and a literal angle bracket must
     * be escaped.
     */
    public void setTitle(String title){
        titleView.setText(Html.fromHtml(title));
    }

    public void setTotalProgress(int progress){
        totalProgress.setProgress(progress);
    }

    public void setItemProgress(int progress){
        itemProgress.setProgress(progress);
    }
    @Override
    public void dismiss() {
        super.dismiss();
        spinner.stop();
    }

    @Override
    public void show() {
        super.show();
        spinner.start();
    }
}
