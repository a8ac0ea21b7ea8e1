/*
 * Shows one saved drawing, passed in through the intent, and offers actions on it: reopening it
 * for drawing, decorating, composing a cartoon, sharing and uploading. The drawing item is read in
 * onCreate before the views are built, and every action uses its file path. Uploading is a chain:
 * the send menu item opens an insert dialog, onConfirm starts ProcessUploadTask with the typed
 * title, and the task's result decides between a completion dialog and an error toast. The
 * processing dialog field is shared by the task's callbacks, all of which run on the main thread.
 */
package kr.co.galnetra.cartoonmaker;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

import kr.co.galnetra.album.ChoiceGalleryItem;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.InsertDialog;
import kr.co.galnetra.cartoonmaker.dialog.ProcessingDialog;
import kr.co.galnetra.cartoonmaker.callback.ProgressListener;
import kr.co.galnetra.cartoonmaker.request.ProgressMultipartEntity;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONObject;

/**
 * Registers itself as the listener for both dialog kinds, so the confirm and close callbacks below
 * handle every dialog this screen opens.
 */
public class MyDrawingDetailActivity extends AppCompatActivity implements BasicDialog.BasicDialogListener, InsertDialog.InsertDialogListener {

    private static final String TAG = MyDrawingDetailActivity.class.getSimpleName();
    private static final int LAYOUT_XML = R.layout.activity_my_drawing_detail;

    /**
     * Intent key for the drawing item; goDeco reuses it when handing the same item to
     * DecoActivity.
     */
    public static String EXTRA_MY_DRAWING_BEAN = "extra_my_drawing_bean";
    private MyDrawingDetailActivity mMyDrawingDetailActivity;

    private ProcessingDialog uploadProcessingDialog;

    private BasicDialog mBasicDialog;
    private InsertDialog mInsertDialog;

    private BasicDialog.BasicDialogListener mIBasicDialogListener;
    private InsertDialog.InsertDialogListener mIInsertDialogListener;

    private Menu mMenu;
    private FloatingActionsMenu mMultipleActions;

    private LinearLayout mLltMyDrawingDetail;
    private ChoiceGalleryItem mChoiceGalleryItem;

    private View mBtnMake;
    private View mBtnDeco;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);

        // The activity and listener fields all point to this instance, so inner classes and
        // dialogs can reach them without qualified this.
        mMyDrawingDetailActivity = this;
        mIBasicDialogListener = this;
        mIInsertDialogListener = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Calls getSupportActionBar() again without a null check, which relies on the toolbar set
        // just above.
        getSupportActionBar().setTitle(getString(R.string.menu_my_drawing));

        // Must run before initViews, because initViews dereferences mChoiceGalleryItem to load the
        // image.
        readIntentData();
        initDefaults();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initDefaults() {

    }

    private void readIntentData() {
        // Assumes the launching intent carries extras with a ChoiceGalleryItem under
        // EXTRA_MY_DRAWING_BEAN; without extras getExtras() returns null and this line throws.
        mChoiceGalleryItem = getIntent().getExtras().getParcelable(EXTRA_MY_DRAWING_BEAN);
    }

    private void initViews() {
        mMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);

        mBtnMake = findViewById(R.id.action_make);
        mBtnDeco = findViewById(R.id.action_deco);

        // Each floating button starts another screen, then collapses the expanded action menu.
        mBtnMake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDrawing(CommActivity.CartoonNew.UNDERSKETCH);
                mMultipleActions.collapse();
            }
        });

        mBtnDeco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDeco();
                mMultipleActions.collapse();
            }
        });

        // Shows the selected drawing.
        mLltMyDrawingDetail = (LinearLayout) findViewById(R.id.llt_mydrawing_detail);
        LinearLayout.LayoutParams mLytParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 40-pixel bottom margin under the image, since setMargins takes pixels, not dp.
        mLytParam.setMargins(0, 0, 0, 40);

        ImageView imageView = new ImageView(mMyDrawingDetailActivity);
        // Glide loads the file path asynchronously into the new ImageView, and the view is added
        // before the image arrives.
        Glide.with(mMyDrawingDetailActivity).load(mChoiceGalleryItem.getFilePath()).into(imageView);
        mLltMyDrawingDetail.addView(imageView, mLytParam);
        Logger.debugTagged(TAG, "mCartoonUnderSketchBeanS.getUndersketch_path() : " + mChoiceGalleryItem.getFilePath());

    }

    /**
     * Opens DrawingActivity on the current file and closes this screen, so Back from the drawing
     * screen does not return here.
     */
    private void startDrawing(CommActivity.CartoonNew canvasType) {
        Logger.debugTagged(TAG, "goCartoonDrawing()");
        Logger.debugTagged(TAG, "goCartoonDrawing() canvasType : " + canvasType);
        Logger.debugTagged(TAG, "goCartoonDrawing() canvasType : " + canvasType.ordinal());
        Intent goTouchImage = new Intent(mMyDrawingDetailActivity, DrawingActivity.class);
        // Sends the enum's ordinal rather than the constant, so reordering CommActivity.CartoonNew
        // constants changes the number DrawingActivity receives.
        goTouchImage.putExtra(DrawingActivity.extraCanvasFrom, canvasType.ordinal());
        goTouchImage.putExtra(DrawingActivity.extraFilePath, mChoiceGalleryItem.getFilePath());
        startActivity(goTouchImage);
        finish();
    }

    private void showUploadDialog() {
        Logger.debugTagged(TAG, "goCartoonDrawing()");
        showInsertDialog();
    }

    private void showInsertDialog() {
        mInsertDialog = new InsertDialog(mMyDrawingDetailActivity, mIInsertDialogListener);
        // Position 22 is the value onConfirm tests to decide whether to start the upload.
        mInsertDialog.setPosition(22);
        mInsertDialog.setHeaderVisible(true);
        mInsertDialog.setHeaderTitle(getString(R.string.dialog_undersketch_title));
        mInsertDialog.setMiddleVisible(true);
        mInsertDialog.setMiddleTitle(String.format(getString(R.string.dialog_undersketch_upload)));
        mInsertDialog.setFooterTexts(getString(R.string.dialog_close), getString(R.string.dialog_send));
        mInsertDialog.show();
    }

    /**
     * Uploads the drawing as a multipart POST on a worker thread while a non-cancelable progress
     * dialog is shown. Params must be, in order, file path, member index and title.
     */
    private class ProcessUploadTask extends AsyncTask<String, Integer, Void> {
        /**
         * Set from the entity length before the request runs; the progress listener divides by it.
         */
        long totalSize;
        // the server's answer; null when the upload failed before one came
        JSONObject answer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            uploadProcessingDialog = new ProcessingDialog(mMyDrawingDetailActivity);
            uploadProcessingDialog.setTitle(getString(R.string.undersketch_upload_processing));
            uploadProcessingDialog.setCancelable(false);
            uploadProcessingDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            return uploadFile(params);
        }

        @SuppressWarnings("deprecation")
        private Void uploadFile (String... params) {
            String filePath = params[0];
            String mbIdx = params[1];
            String undersketchTitle = params[2];

            try {
                HttpClient httpclient = new DefaultHttpClient();
                BasicHttpContext localContext = new BasicHttpContext();
                // The endpoint URL comes from a string resource, not from code.
                HttpPost httppost = new HttpPost(StringUtil.getString(mMyDrawingDetailActivity, R.string.request_undersketch_insert_url));
                httppost.setHeader("Accept-Charset", "UTF-8");

                ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressListener() {
                    @Override
                    public void onProgress(long numBytes) {
                        // Turns bytes written into a whole percent that is truncated, not rounded.
                        // For example, 500 of 2000 bytes gives 25, and 1999 of 2000 gives 99.95,
                        // which becomes 99.
                        publishProgress((int) ((numBytes / (float) totalSize) * 100));
                    }
                });

                File sourceFile = new File(filePath);
                FileBody fbUndersketchFile = new FileBody(sourceFile);
                StringBody fbMbIdx = new StringBody(mbIdx);
                StringBody fbUndersketchTitle = new StringBody(undersketchTitle);

                // Part names are the form fields the server reads; renaming them changes the
                // request the server receives.
                entity.addPart("undersketchFile", fbUndersketchFile);
                entity.addPart("mbIdx", fbMbIdx);
                entity.addPart("undersketchTitle", fbUndersketchTitle);

                // Must be read after all parts are added, or the percent would use a smaller
                // total.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost, localContext);
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

                String sResponse;
                StringBuilder s = new StringBuilder();

                // Joins response lines without separators, then parses the whole body as one JSON
                // object.
                while ((sResponse = reader.readLine()) != null) {
                    s = s.append(sResponse);
                }
                Logger.debugTagged(TAG, "result : " + s.toString());
                answer = new JSONObject(s.toString());
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // At 100 percent the file has been sent, so the title switches to the server-apply
            // message while the reply is awaited.
            if (progress[0] == 100) {
                uploadProcessingDialog.setTitle(getString(R.string.undersketch_write_server_apply));
            }
            uploadProcessingDialog.setItemProgress(progress[0]);
        }

        /**
         * Runs on the main thread after doInBackground returns; a failed upload is told instead of
         * the completion.
         */
        @Override protected void onPostExecute(Void result) {
            Logger.debugTagged(TAG, "ProcessUploadTask onPostExecute()");
            uploadProcessingDialog.dismiss();
            // Success requires a reply whose res_result parses to 200. Any other reply shows the
            // server's res_message as the toast.
            if (answer == null || 200 != StringUtil.parseIntSafe(answer.optString("res_result"))) {
                ToastUtil.showToast(mMyDrawingDetailActivity, answer == null
                        ? getString(R.string.upload_error) : answer.optString("res_message"));
            } else {
                showBasicDialog();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Hands the same parcelable item to DecoActivity and closes this screen.
     */
    private void goDeco() {
        Intent goDeco = new Intent(mMyDrawingDetailActivity, DecoActivity.class);
        goDeco.putExtra(EXTRA_MY_DRAWING_BEAN, mChoiceGalleryItem);
        startActivity(goDeco);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_drawing_detail, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();
        // Up closes the screen and consumes the event. The other items run their action and then
        // still fall through to super.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_write) {
            goWrite();
        } else if (id == R.id.action_share) {
            // Shares through the system chooser with a content URI resolved from the file path,
            // always labelled image/jpeg.
            Uri imageUri = ImageUtil.getImageUriFromPath(mMyDrawingDetailActivity, mChoiceGalleryItem.getFilePath());
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.action_share)));

        } else if (id == R.id.action_send) {
            showUploadDialog();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Starts CartoonMakeActivity with a one-element path list and IS_LOCAL_DATA set. CLEAR_TOP
     * with SINGLE_TOP reuses an existing instance in the task and drops any activities above it.
     */
    public void goWrite() {
        Logger.debugTagged(TAG, "goWrite()");
        ArrayList<String> cartoonPaths = new ArrayList<String>();
        cartoonPaths.add(mChoiceGalleryItem.getFilePath());
        Intent goWrite = new Intent(mMyDrawingDetailActivity, CartoonMakeActivity.class);
        goWrite.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        goWrite.putExtra("IS_LOCAL_DATA", true);
        goWrite.putStringArrayListExtra(CartoonMakeActivity.EXTRA_CARTOON_DATA, cartoonPaths);
        startActivity(goWrite);
        finish();
    }

    private void showBasicDialog() {
        mBasicDialog = new BasicDialog(mMyDrawingDetailActivity, mIBasicDialogListener);
        // Position 23 is the type this completion dialog is created with, next to the insert
        // dialog's 22.
        mBasicDialog.setPosition(23);
        mBasicDialog.setMiddleVisible(true);
        mBasicDialog.setMiddleTitle(String.format(getString(R.string.dialog_undersketch_upload_complite)));
        mBasicDialog.setFooterTexts(getString(R.string.dialog_heart_shop), getString(R.string.dialog_confirm));
        mBasicDialog.setFooterIconsVisible(true);
        mBasicDialog.show();
    }

    @Override
    public void onConfirmClick(int type) {
        Logger.debugTagged(TAG, "onBasicDialogRightOK() type : " + type);
        Logger.debugTagged(TAG, "onBasicDialogRightOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : 19");
        // Both branches only dismiss the completion dialog.
        if (type == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
            mBasicDialog.dismiss();
        } else {
            mBasicDialog.dismiss();
        }
    }

    @Override
    public void onCloseClick(int type) {
        Logger.debugTagged(TAG, "onBasicDialogLeftOK() type : " + type);
        Logger.debugTagged(TAG, "onBasicDialogLeftOK() AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE : 19");
        // On the completion type, only a log line precedes the dismiss. Either way the dialog
        // closes.
        if (type == AppConstant.BASIC_DIALOG_CARTOON_UPLOAD_COMPLITE) {
            Logger.debugTagged(TAG, "하트 충전하러 가기");
            mBasicDialog.dismiss();
        } else {
            mBasicDialog.dismiss();
        }
    }

    @Override
    public void onConfirm(int type, String content) {
        Logger.debugTagged(TAG, "onNotifyDialogRightOK() type : " + type);
        // Only type 22, the insert dialog's position, starts the upload. The entered text becomes
        // the undersketch title, and the member index is read from MainActivity's static helper.
        if (type == 22) {
            // Uses the thread-pool executor so this task can run alongside other AsyncTasks
            // instead of queuing behind them. The insert dialog is not dismissed on this path.
            new ProcessUploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mChoiceGalleryItem.getFilePath(), MainActivity.cartoonHelper.getUserIdx(), content);
        } else {
            if (mInsertDialog != null) mInsertDialog.dismiss();
        }
    }

    @Override
    public void onClose(int type) {
        Logger.debugTagged(TAG, "onNotifyDialogLeftOK() type : " + type);
        // The null check covers a close callback arriving before any insert dialog was created.
        if (mInsertDialog != null) mInsertDialog.dismiss();
    }

}
