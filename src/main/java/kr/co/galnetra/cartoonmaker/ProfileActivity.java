/*
 * Lets the user change their profile picture, nickname and state message, and pushes each change
 * to the server and to the stored session. Tapping the picture opens a ProfileDialog. The album or
 * camera choice returns to onActivityResult, which decodes the image, scales it to 200x200 and
 * writes it as a JPEG to a temp file named in onCreate. It then starts ProfileSaveTask, whose
 * worker thread runs ProfileUploadTask, waits for the reply and passes the new server path to
 * confirmHandler on the UI thread. The nickname and state message are edited in
 * ProfileEditActivity and applied when its result comes back.
 */
package kr.co.galnetra.cartoonmaker;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

import kr.co.galnetra.cartoonmaker.dialog.ProfileDialog;
import kr.co.galnetra.cartoonmaker.parser.ParserFactory;
import kr.co.galnetra.cartoonmaker.parser.ProfilePathParser;
import kr.co.galnetra.cartoonmaker.parser.ResultParser;
import kr.co.galnetra.cartoonmaker.model.ApiResponse;
import kr.co.galnetra.cartoonmaker.model.MemberProfile;
import kr.co.galnetra.cartoonmaker.util.BitmapUtil;
import kr.co.galnetra.cartoonmaker.util.DateUtil;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;
import kr.co.galnetra.cartoonmaker.util.ViewUtils;
import kr.co.galnetra.cartoonmaker.preference.AppPreferences;
import kr.co.galnetra.cartoonmaker.callback.ProgressListener;
import kr.co.galnetra.cartoonmaker.request.ProgressMultipartEntity;
import kr.co.galnetra.cartoonmaker.view.CircleImageView;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements ProfileDialog.ProfileDialogListener {
    private static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * Static reference set in onCreate; the dialog, both tasks, the handler and Glide use it as
     * their Context and listener, so it must be set before any of them runs.
     */
    public static ProfileActivity instance;
    /**
     * Created in onCreate; it supplies the user index for the temp file name and the upload, and
     * it stores the returned profile path, nickname and state message.
     */
    public static AppPreferences userSession;
    /**
     * Intent extra keys read in onCreate; whoever starts this screen passes the current picture
     * path, nickname and state message under these names.
     */
    public static String extraProfilePath = "extra_profile_path";
    public static String extraProfileNickname = "extra_profile_nickname";
    public static String extraProfileState = "extra_profile_state";

    ProfileDialog photoChooser;
    Toolbar toolbar;
    CircleImageView profileImage;
    /**
     * Sent to the server as mbProfilePath; it holds the path from the launching intent, or the
     * temp file path when that extra was empty.
     */
    private String mProfileImageURI;
    private String mPhotoData;
    /**
     * Fixed once in onCreate, so every photo picked while this screen lives is written to the same
     * file name and overwrites the previous one.
     */
    private String mTargetFileName;
    private String mTempFilePath;
    private String mNickname;
    private String mStateMessage;
    /**
     * Written by the upload worker thread only after an OK reply, and read and cleared by
     * confirmHandler on the UI thread.
     */
    private String mResProfilePath;

    /**
     * Set by onCameraClick and onActivityResult and sent as the file part of the upload;
     * confirmHandler deletes it after each attempt, and a failed upload deletes it when the
     * picture came from the camera.
     */
    private File mProfileTmpFile;

    private final int XML_LAYOUT = R.layout.activity_profile;
    /**
     * Request codes that onActivityResult uses to tell the four returning screens apart; they must
     * stay distinct.
     */
    private static final int PICK_FROM_ALBUM = 531;
    private static final int PICK_FROM_CAMERA = 532;
    private static final int REQ_PRO_EDIT_NAME = 533;
    private static final int REQ_PRO_EDIT_STATE = 534;

    /**
     * Kept between onCameraClick and onActivityResult so the camera path can find the file it
     * asked the camera to write.
     */
    private Uri mImageCaptureUri;
    private Bitmap profileDropPhoto;
    private Handler confirmHandler;
    private NotificationManager mNotiManager = null;

    // Profile Info View
    private TextView mTvProfileHeaderNickname;
    private TextView mTvProfileNickname;
    private TextView mTvProfileStateMessage;

    /**
     * Set true only in the camera branch of onActivityResult; a failed upload reads it to decide
     * whether to delete the temp file, then resets it.
     */
    private boolean isCameraSelected = false;
    private ProgressDialog mProgressDialog;

    {
        // Handler() binds to the looper of the thread that builds the activity, which is the main
        // thread, so handleMessage may touch views. The upload thread sends what 0 once per
        // attempt, whatever the outcome.
        confirmHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // mResProfilePath is only set when the server answers with the OK code and
                        // is cleared once applied, so a failed upload keeps the stored path and
                        // the shown picture.
                        if (mResProfilePath != null) {
                            userSession.setProfilePath(mResProfilePath);
                            CommActivity.loadProfileImage();
                            Glide.with(instance).load(mResProfilePath).into(profileImage);
                            mResProfilePath = null;
                        }

                        // Runs after success and after failure alike, so the 200x200 JPEG never
                        // outlives one upload attempt.
                        if (mProfileTmpFile.exists()) {
                            mProfileTmpFile.delete();
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sends the user index, the profile path and the temp file as one multipart POST. It reports
     * percent progress to mProgressDialog and returns the parsed JSON reply.
     */
    class ProfileUploadTask extends AsyncTask<String, Integer, JSONObject> {
        private final String TAG = "RequestImageUploadTask";
        long contentLength;
        String profilePath = null;
        JSONObject fallbackResult = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return uploadInBackground(params);
        }

        protected JSONObject uploadInBackground(String... params) {
            // Parameter order must match the execute call in ProfileSaveTask: user index first,
            // then the profile path.
            String mbIdx = params[0];
            String mbPath = params[1];
            Logger.debugTagged(TAG, "mbIdx : " + mbIdx);
            Logger.debugTagged(TAG, "mbProfilePath : " + mbPath);

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext httpContext = new BasicHttpContext();
                String requestURL = StringUtil.getString(instance, R.string.request_profile_insert_url);
                HttpPost httpPost = new HttpPost(requestURL);

                ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProgressListener() {
                    @Override
                    public void onProgress(long progress) {
                        // Turns bytes written into a percent; for example, 51200 of a 204800-byte
                        // body gives 0.25 * 100 = 25.
                        publishProgress((int) ((progress / (float) contentLength) * 100));
                    }
                });

                entity.addPart("requestType", new StringBody("member"));
                entity.addPart("mbIdx", new StringBody(mbIdx));
                entity.addPart("mbProfilePath", new StringBody(mbPath));
                entity.addPart("mbProfileOriginalPath", new FileBody(mProfileTmpFile));
                // Read after every part is added and before the request runs, because onProgress
                // divides by it while the body is written.
                contentLength = entity.getContentLength();
                httpPost.setEntity(entity);
                HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);

                // The body is read as UTF-8 lines joined without separators, which is enough to
                // rebuild a single JSON document.
                InputStream is = httpResponse.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String s = null;
                while ((s = br.readLine()) != null) {
                    sb = sb.append(s);
                }

                Logger.debugTagged(TAG, "result : " + sb.toString());
                // A body that is not valid JSON throws here and is handled by the catch below like
                // a network error.
                return new JSONObject(sb.toString());
            } catch (Exception e) {
                if (isCameraSelected && mProfileTmpFile.exists()) {
                    mProfileTmpFile.delete();
                }

                isCameraSelected = false;
                // fallbackResult is an empty object, so a failure reads as a reply without the OK
                // code.
                return fallbackResult;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        /**
         * Values arrive as 0–100 from onProgress, matching the dialog's percent scale.
         */
        protected void updateProgress(Integer... values) {
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        /**
         * Closes the progress dialog once the upload ends; the reply itself is taken by task.get()
         * on the worker thread, not here.
         */
        protected void handleResult(JSONObject result) {
            mProgressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Exists to show the progress dialog from onPreExecute on the UI thread and then hand the real
     * work to a worker thread from onPostExecute.
     */
    class ProfileSaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showUploadProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runInBackground(params);
        }

        /**
         * Returns null at once; no work is done on this task's background thread.
         */
        protected Void runInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            handleDone(result);
        }

        protected void handleDone(Void result) {

            // task.get() blocks, so the wait runs on a separate thread instead of in onPostExecute
            // on the UI thread. Looper.prepare lets AsyncTask be created from it; the toast is
            // shown on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    ProfileUploadTask task = new ProfileUploadTask();
                    // Sends the user index and mProfileImageURI in the order uploadInBackground
                    // reads them.
                    task.execute(userSession.getUserIdx(), mProfileImageURI);

                    try {
                        ParserFactory pf = new ParserFactory();
                        ResultParser<?> parser = pf.createParser("common", "Member_profile");
                        // Blocks until ProfileUploadTask finishes. A failed upload reaches the
                        // parser as an empty reply and takes the error branch.
                        JSONObject results = task.get();
                        parser.parse(results);
                        ApiResponse api = (ApiResponse) parser.getResult();
                        // The reply counts as a success only when its result code equals "200",
                        // compared without case.
                        if (StringUtil.stringOf(HttpStatus.SC_OK).equalsIgnoreCase(api.getResResult())) {
                            ProfilePathParser pathParser = new ProfilePathParser();
                            // Only the first profile entry in the reply is used; its path is
                            // applied later by confirmHandler.
                            MemberProfile mp = pathParser.parseFirst(api.getResArray());
                            mResProfilePath = mp.getMbProfilePath();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(instance, "[Error] Data request error!!");
                                }
                            });
                        }


                        mProgressDialog.dismiss();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        mProgressDialog.dismiss();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        mProgressDialog.dismiss();
                    }

                    // Sent after success, error and interruption alike, so the temp file is always
                    // cleaned up and a new path, if any, is applied on the UI thread.
                    confirmHandler.sendEmptyMessage(0);
                    // Nothing more is queued on this worker thread's looper, so it is quit and the
                    // thread ends with this upload.
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();

            super.onPostExecute(result);
        }

    }

    /**
     * Called once the picked picture has been written to mProfileTmpFile; everything after that
     * runs through ProfileSaveTask.
     */
    private void uploadProfileImage() {
        ProfileSaveTask pst = new ProfileSaveTask();
        pst.execute();
    }

    private void showUploadProgress() {
        // A horizontal, determinate dialog that cannot be cancelled, so it stays up until the
        // upload finishes and it is dismissed.
        mProgressDialog = new ProgressDialog(instance, R.style.progressDialog);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("Profile Uploading!!");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progress_custom));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    public void onAlbumClick() {
        photoChooser.dismiss();
        // Asks the gallery for one image; its content Uri comes back in the PICK_FROM_ALBUM branch
        // of onActivityResult.
        Intent selectIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(selectIntent, PICK_FROM_ALBUM);
    }

    @Override
    public void onCameraClick() {
        photoChooser.dismiss();
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size photo into the temp file, which onActivityResult later
        // overwrites with the 200x200 version.
        mProfileTmpFile = new File(AppConstants.PHOTO_DIR, mTargetFileName);
        mImageCaptureUri = Uri.fromFile(mProfileTmpFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        instance.startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
    }

    @Override
    public void onConfirmClick() {
        // Only closes the chooser; nothing is uploaded from here.
        photoChooser.dismiss();
    }

    ////////////////////////////////////////////
    // Dialog Actions
    ////////////////////////////////////////////
    public void goPhotoCameraPopup(View view) {
        // The activity is both the dialog's Context and its listener, which receives onAlbumClick,
        // onCameraClick and onConfirmClick.
        photoChooser = new ProfileDialog(instance, instance, StringUtil.getString(instance, R.string.profile_modify_photo));
        photoChooser.setListener(instance);
        photoChooser.show();
    }

    public void goProfileNameModify(View view) {
        Logger.debugTagged(TAG, "goProfileNameModify()");
        Intent profileEditName = new Intent(instance, ProfileEditActivity.class);
        // "nickname" selects the nickname branch in ProfileEditActivity and matches the result key
        // read back in onActivityResult.
        profileEditName.putExtra(ProfileEditActivity.extraProfileTarget, "nickname");
        profileEditName.putExtra(ProfileEditActivity.extraProfileTargetData, mTvProfileNickname.getText().toString());
        startActivityForResult(profileEditName, REQ_PRO_EDIT_NAME);
    }

    public void goProfileStateModify(View view) {
        Logger.debugTagged(TAG, "goProfileStateModify()");
        Intent profileEditState = new Intent(instance, ProfileEditActivity.class);
        profileEditState.putExtra(ProfileEditActivity.extraProfileTarget, "stateMessage");
        profileEditState.putExtra(ProfileEditActivity.extraProfileTargetData, mTvProfileStateMessage.getText().toString());
        startActivityForResult(profileEditState, REQ_PRO_EDIT_STATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing and only play the slide transition.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_PRO_EDIT_NAME) {
                // The key matches the extra that ProfileEditActivity puts into its result intent.
                String nickname = data.getStringExtra("nickname");
                mTvProfileNickname.setText(nickname);
                mTvProfileHeaderNickname.setText(nickname);
                userSession.setUserName(nickname);
                // Refreshes the shared name display in CommActivity after the session value
                // changes.
                CommActivity.loadProfileName();
            } else if (requestCode == REQ_PRO_EDIT_STATE) {
                String stateMessage = data.getStringExtra("stateMessage");
                mTvProfileStateMessage.setText(stateMessage);
                userSession.setProfileStateMessage(stateMessage);
            } else if (requestCode == PICK_FROM_CAMERA) {
                isCameraSelected = true;
                // The picture is located through the saved capture Uri, not through the returned
                // intent.
                String filePath = ImageUtil.getPathFromUri(instance, mImageCaptureUri);

                Bitmap tempPhotoData = BitmapFactory.decodeFile(filePath);
                Bitmap resizedTempPhotoData = BitmapUtil.normalize(tempPhotoData);
                // Images are squashed to 200x200 with no filter, whatever their aspect ratio after
                // normalize.
                Bitmap resizePhotoData = Bitmap.createScaledBitmap(resizedTempPhotoData, 200, 200, false);
                resizedTempPhotoData.recycle();

                // Points at the same temp file again and overwrites it with the scaled picture,
                // JPEG at quality 100.
                mProfileTmpFile = new File(AppConstants.PHOTO_DIR, mTargetFileName);
                OutputStream fOut = null;
                try {
                    mProfileTmpFile.createNewFile();
                    fOut = new FileOutputStream(mProfileTmpFile);
                    resizePhotoData.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                uploadProfileImage();
            } else if (requestCode == PICK_FROM_ALBUM) {
                // For a gallery pick, the chosen image's Uri comes from the returned intent.
                mImageCaptureUri = data.getData();
                String filePath = ImageUtil.getPathFromUri(instance, mImageCaptureUri);

                Logger.debugTagged(TAG, "tmpFile : " + filePath);
                Bitmap tempPhotoData = BitmapFactory.decodeFile(filePath);
                Bitmap resizedTempPhotoData = BitmapUtil.normalize(tempPhotoData);
                Bitmap resizePhotoData = Bitmap.createScaledBitmap(resizedTempPhotoData, 200, 200, false);
                resizedTempPhotoData.recycle();

                mProfileTmpFile = new File(AppConstants.PHOTO_DIR, mTargetFileName);
                OutputStream fOut = null;
                try {
                    mProfileTmpFile.createNewFile();
                    fOut = new FileOutputStream(mProfileTmpFile);
                    resizePhotoData.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Uploads only when the scaled JPEG was really written; otherwise it shows a
                // toast, and the early return also skips the slide transition.
                if (mProfileTmpFile.isFile()) {
                    uploadProfileImage();
                } else {
                    ToastUtil.showToast(instance, StringUtil.getString(instance, R.string.error_photo_file_not_exist));
                    return;
                }
            }
        }

        // Played for every returning screen, whether or not its result was OK.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XML_LAYOUT);
        instance = this;
        mNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        userSession = new AppPreferences(this);

        mProfileImageURI = getIntent().getStringExtra(extraProfilePath);
        mNickname = getIntent().getStringExtra(extraProfileNickname);
        mStateMessage = getIntent().getStringExtra(extraProfileState);

        /** Action Bar **/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.profile_modify));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        profileImage = (CircleImageView) findViewById(R.id.iv_profile);
        mTvProfileHeaderNickname = (TextView) findViewById(R.id.tv_header_profile_nickname);
        mTvProfileNickname = (TextView) findViewById(R.id.tv_profile_nickname);
        mTvProfileStateMessage = (TextView) findViewById(R.id.tv_profile_state);

        String targetFilePath = AppConstants.PHOTO_DIR;
        StringBuilder sb = new StringBuilder();
        // Builds a name such as tmp_profile_42_<timestamp>.jpg for user index 42, stored in
        // AppConstants.PHOTO_DIR.
        sb.append("tmp_profile_").append(userSession.getUserIdx());
        sb.append("_").append(DateUtil.currentTimestamp()).append(".jpg");
        mTargetFileName = sb.toString();
        mTempFilePath = targetFilePath + File.separator + mTargetFileName;
        // With no picture path from the caller, the temp file path is used as the path sent to the
        // server.
        if (StringUtil.isEmptyString(mProfileImageURI)) {
            mProfileImageURI = mTempFilePath;
        } else {
            // Shows the existing picture cropped to a circle, using Glide's bitmap pool for the
            // transformation.
            Glide.with(ProfileActivity.this)
                    .load(mProfileImageURI)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(ProfileActivity.this).getBitmapPool()))
                    .into(profileImage);
        }

        // Views keep their layout text when the caller sends an empty nickname or state message.
        if (StringUtil.isNotEmpty(mNickname)) {
            mTvProfileHeaderNickname.setText(mNickname);
            mTvProfileNickname.setText(mNickname);
        }
        if (StringUtil.isNotEmpty(mStateMessage)) {
            mTvProfileStateMessage.setText(mStateMessage);
        }

        // set for click event on profile image
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhotoCameraPopup(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Logger.debugTagged(TAG, TAG + " onDestroy()");
        // Releases the view tree and requests garbage collection before the activity is torn down.
        ViewUtils.releaseViewTree(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }
}
