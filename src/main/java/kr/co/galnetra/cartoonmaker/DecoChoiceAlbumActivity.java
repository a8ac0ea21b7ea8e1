/*
 * Lists the JPEG and PNG images in the "CartoonMakerPhoto" media bucket as a four-column grid,
 * newest first. Tapping an image opens it in DecoActivity; selected images can be deleted, shared
 * or sent to CartoonMakeActivity. LoadGalleryTask queries MediaStore in the background into a
 * fresh list, assigned to mMyDrawingList, and showGalleryItems then builds a new MyDrawingAdapter
 * and click listener over it. A long press enters selectionMode and switches to the action
 * toolbar; toggles through the adapter update the title, and a count of zero leaves the mode.
 * DeleteFilesTask removes the selected files and then reloads. onBackPressed nulls the list and
 * adapter, which both tasks check when they finish.
 */
package kr.co.galnetra.cartoonmaker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import kr.co.galnetra.album.ChoiceGalleryItem;
import kr.co.galnetra.album.ImageLoaderHelper;
import kr.co.galnetra.cartoonmaker.adapter.MyDrawingAdapter;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.ProgressDialog2;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

/**
 * 1. 최초 -> 사진갤러리 접근 -> 목록 로드 (o)
 * 2. 사진 선택시 -> 데코 실행····
 */
public class DecoChoiceAlbumActivity extends AppCompatActivity implements BasicDialog.BasicDialogListener{
    private static final String TAG = DecoChoiceAlbumActivity.class.getSimpleName();

    private static final int LAYOUT_XML = R.layout.activity_deco_choice;

    private Toolbar mToolbar;
    private DecoChoiceAlbumActivity mDecoChoiceAlbumActivity;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Replaced by a new list at the start of every load, so it always refers to the list that the
     * newest adapter shows; click positions index into it.
     */
    private ArrayList<ChoiceGalleryItem> mMyDrawingList;
    /**
     * Kept so onResume can reinstall this activity's listener on the adapter.
     */
    private MyDrawingAdapter.MyDrawingClickListener mMyDrawingClickListener;

    private BasicDialog mBasicDialog;
    /**
     * Points to this activity, so the delete dialog's buttons arrive at onCloseClick and
     * onConfirmClick.
     */
    private BasicDialog.BasicDialogListener mIBasicDialogListener;

    /**
     * True from the first long press until the selection count drops to zero or a delete starts;
     * while it is true, taps toggle items instead of opening them.
     */
    public boolean selectionMode = false;

    private String mActionTitle = null;
    private String mActionSelectedFileSize = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);

        mDecoChoiceAlbumActivity = this;
        mIBasicDialogListener = this;
        mMyDrawingList = new ArrayList<>();

        setupViews();

        // The load task's constructor shows a progress dialog at once, before the query runs.
        loadGalleryItems();
    }

    private void setTitleAndSubtitle(String title, String subtitle) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
    }

    private void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    private void setupViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.my_drawing_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_deco_choice_list);
        // Tells the grid its size never changes with its content.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);

        mRecyclerView.setItemAnimator(itemAnimator);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // stopRefreshing runs right after the load is started, so the pull-to-refresh spinner
        // stops at once while the task's own progress dialog stays up until the load ends.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGalleryItems();
                stopRefreshing();
            }
        });

        // Loads a banner ad using a default request.
        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * From Honeycomb on, the thread-pool executor lets this load run in parallel with other
     * AsyncTasks instead of waiting its turn.
     */
    private void loadGalleryItems() {
        LoadGalleryTask task = new LoadGalleryTask(mDecoChoiceAlbumActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Runs after each load, so every reload gets a new adapter, and any selection held by the old
     * adapter is dropped.
     */
    private void showGalleryItems() {
        Logger.debugTagged(TAG, "setmyDrawingList()");
        Logger.debugTagged(TAG, "setmyDrawingList() : " + mMyDrawingList.size());
        mAdapter = new MyDrawingAdapter(mDecoChoiceAlbumActivity, mMyDrawingList);
        mRecyclerView.setAdapter(mAdapter);

        ((MyDrawingAdapter) mAdapter).setMyDrawingClickListener(mMyDrawingClickListener = new MyDrawingAdapter.MyDrawingClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Logger.debugTagged(TAG, " Clicked on Item " + position);
                ChoiceGalleryItem bean = mMyDrawingList.get(position);
                // In selection mode a tap toggles the item by its select number instead of its
                // list position.
                if(selectionMode) {
                    Logger.debugTagged(TAG, "onClick : " + bean.getSelectNo());
                    toggleItem(bean.getSelectNo());
                } else {

                    Logger.debugTagged(TAG, "bean.getFileName() : " + bean.getFileName());

                    // Names the cell's image view "tnMyDrawing" for the scene transition into
                    // DecoActivity.
                    Pair<View, String> imageViewPair = Pair.create(v.findViewById(R.id.iv_deco), "tnMyDrawing");
                    final ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation(mDecoChoiceAlbumActivity, imageViewPair);

                    Intent intent = new Intent(mDecoChoiceAlbumActivity, DecoActivity.class);
                    // The tapped item travels as an intent extra, so ChoiceGalleryItem must be
                    // Parcelable or Serializable.
                    intent.putExtra(DecoActivity.extraDrawingBean, bean);

                        // Uses request code 540 and passes the transition options as its bundle.
                        ActivityCompat.startActivityForResult(mDecoChoiceAlbumActivity, intent, 540, options.toBundle());
                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
                Logger.debugTagged(TAG, "Long Clicked on Item " + position);
                ChoiceGalleryItem bean = mMyDrawingList.get(position);
                // The order matters: updateToolbar is called while selectionMode is still false,
                // so it shows the action toolbar. toggleItem then makes the count 1 and sets the
                // title, and only after that does the mode flag become true.
                if(!selectionMode) {
                    updateToolbar();
                    toggleItem(bean.getSelectNo());
                    selectionMode = true;
                }
            }
        });
    }

    /**
     * Restores the default title, an empty subtitle and the menu_my_drawing items on the toolbar.
     */
    private void showNormalToolbar() {
        Logger.debugTagged(TAG, "showNormalToolbar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StringBuffer title = new StringBuffer()
                .append(getString(R.string.my_drawing_title));

        setTitleAndSubtitle(title.toString(), "");
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_my_drawing);
    }

    /**
     * Swaps the toolbar's menu for the selection actions handled in onOptionsItemSelected.
     */
    private void showActionToolbar() {
        setTitleAndSubtitle(getString(R.string.album_choice), "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_my_drawing_action);
    }

    /**
     * Position 9 tags this dialog; onCloseClick and onConfirmClick act only when they receive that
     * same number back.
     */
    private void showDeleteDialog() {
        mBasicDialog = new BasicDialog(mDecoChoiceAlbumActivity, mIBasicDialogListener);
        mBasicDialog.setPosition(9);
        mBasicDialog.setPopupIcon(R.drawable.storecamera_popup_delete);
        mBasicDialog.setFooterIconsVisible(true);
        mBasicDialog.setMiddleTitle(getString(R.string.dialog_photo_delete_title));
        mBasicDialog.setMiddleVisible(true);
        mBasicDialog.setFooterTexts(getString(R.string.dialog_cancel),
                getString(R.string.dialog_delete));
        mBasicDialog.show();
    }

    void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCloseClick(int position) {
        if(position == 9) {
            mBasicDialog.dismiss();
        }
    }

    /**
     * Runs on the delete task's background thread. It removes the file, asks the media scanner to
     * rescan the path, and deletes the matching content-resolver row. A NullPointerException in
     * any step is swallowed, which skips the remaining steps for that file while the task's loop
     * moves on.
     */
    public void deleteLocalFile(String fileName){
        Logger.debugTagged(TAG, "deleteLocalFile : " + fileName);
        try {
            File file = new File(fileName);
            file.delete();
            mDecoChoiceAlbumActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
            getContentResolver().delete(ImageUtil.getImageUriFromPath(mDecoChoiceAlbumActivity, fileName), null, null);

        } catch (NullPointerException ne) {
        }
    }

    /**
     * Picks the toolbar opposite to the current mode: the action toolbar when not selecting, and
     * the normal one when selecting.
     */
    public void updateToolbar() {
        if(!selectionMode) {
            showActionToolbar();
        } else {
            showNormalToolbar();
        }
    }

    /**
     * The dialog is dismissed right after the task starts; the task's onPreExecute has already run
     * on this thread by then.
     */
    @Override
    public void onConfirmClick(int position) {
        if(position == 9) {
            DeleteFilesTask deleteFilesTask = new DeleteFilesTask(mDecoChoiceAlbumActivity);
            deleteFilesTask.execute();
            mBasicDialog.dismiss();
        }
    }

    public void resetToolbar() {
        showNormalToolbar();
    }

    public void toggleItem(int position) {
        //update count
        ((MyDrawingAdapter) mAdapter).toggleSelection(position);
        updateSelectionTitle();
    }

    /**
     * With a nonzero count, the count is formatted into the title; for example, 3 selected items
     * pass "3" to album_selected_count. At zero, selection mode ends and the normal toolbar
     * returns.
     */
    public void updateSelectionTitle() {
        if(((MyDrawingAdapter) mAdapter).getSelectedCount() > 0) {

            setToolbarTitle(getString(R.string.album_selected_count,
                    StringUtil.stringOf(((MyDrawingAdapter) mAdapter).getSelectedCount()))
            );

        } else {
            mActionSelectedFileSize = null;
            selectionMode = false;
            resetToolbar();
        }
    }

    class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        Context context;
        // a copy of the selection, which a long press may change while the files are deleted
        private ArrayList<ChoiceGalleryItem> selected;
        public DeleteFilesTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the UI thread before any file is touched: it leaves selection mode, resets the
         * toolbar and snapshots the adapter's selection.
         */
        @Override
        protected void onPreExecute() {
            selectionMode = false;
            resetToolbar();
            selected = new ArrayList<>(((MyDrawingAdapter) mAdapter).getSelectList());
        }

        protected Void doInBackground(Void... params) {
            // Reads the copy taken on the UI thread; onPostExecute clears the adapter's list
            // afterwards.
            for(ChoiceGalleryItem item : selected) {
                Logger.debugTagged(TAG, "ChoiceGalleryItem : " + item.getFilePath());
                deleteLocalFile(item.getFilePath());
            }
            return null;
        }

        protected void onPostExecute( Void result) {
            // back, pressed while the files were deleted, has let the list and adapter go
            if (mAdapter == null) {
                return;
            }
            ((MyDrawingAdapter) mAdapter).clearSelection();
            loadGalleryItems();
            ((MyDrawingAdapter) mAdapter).notifyDataSetChanged();
        }
    }


    class LoadGalleryTask extends AsyncTask<Void, Void, Void> {
        Cursor cursor=null;
        Context context;
        private ProgressDialog2 diag;
        // the list this load fills; back, pressed while it runs, sets mMyDrawingList to null
        private ArrayList<ChoiceGalleryItem> items;

        /**
         * Runs on the calling thread. It shows the progress dialog and empties both the memory and
         * disk caches of the image loader, so every load starts with no cached images.
         */
        public LoadGalleryTask(Context context) {
            this.context = context;
            diag = new ProgressDialog2(context);
            diag.setMessageText(getString(R.string.album_all_dialog_title));
            diag.show();

            Logger.debugTagged(TAG, "MainRequestTask : 기존 캐시 제거");
            ImageLoaderHelper.getImageLoader(context).clearMemoryCache();
            ImageLoaderHelper.getImageLoader(context).clearDiskCache();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.debugTagged(TAG, "onPreExecute()");
            // The items field keeps a reference to this list, so doInBackground can still fill it
            // after onBackPressed nulls mMyDrawingList.
            mMyDrawingList = items = new ArrayList<ChoiceGalleryItem>();
        }

        protected Void doInBackground(Void... params) {
            Logger.debugTagged(TAG, "doInBackground");
            try {
                // The column order fixes the cursor indices used below: 0 id, 1 file path, 2
                // display name, 3 date modified, 4 date taken, 5 bucket name.
                String[] projection = new String[] {
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                };

                // Bound in order to the three placeholders: the bucket name, then the two accepted
                // mime types.
                String[] selectArgs = new String[] {
                        "CartoonMakerPhoto",
                        "image/jpeg",
                        "image/png"
                };
                // Sorted by modification date, newest first; since all rows share one bucket, the
                // name ordering only breaks ties in name case.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        " bucket_display_name = ? AND (mime_type=? OR mime_type=?) ",
                        selectArgs,
                        " date_modified DESC, lower(bucket_display_name) ASC ");
            }catch (Exception e) {
                // Any query failure is only logged, and cursor stays null.
                Logger.debugTagged(TAG, "doInBackground query error : " + e.toString());
            }
            // When the query throws or gives no cursor, the list stays empty.
            if (cursor == null) {
                return null;
            }
            Logger.debugTagged(TAG, "query count=" + cursor.getCount());
            while(cursor.moveToNext()){
                File file = new File(cursor.getString(1));
                ChoiceGalleryItem ci = new ChoiceGalleryItem();
                ci.setFileId(cursor.getLong(0));
                ci.setFilePath(cursor.getString(1));
                ci.setFileName(cursor.getString(2));
                // The size is read from the file on disk; File.length gives 0 when the path no
                // longer exists.
                ci.setFileSize(file.length());
                ci.setModified(cursor.getLong(3));
                ci.setCreated(cursor.getLong(4));
                ci.setBucketName(cursor.getString(5));

                Logger.debugTagged(TAG, "cursor.getString(2) : " + cursor.getString(2));

                items.add(ci);
            }

            return null;
        }

        /**
         * Runs on the UI thread: it dismisses the dialog, closes the cursor the query opened, and
         * shows the grid unless back has already been pressed.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(diag != null && diag.isShowing()) {
                diag.dismiss();
                diag = null;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (mMyDrawingList != null) {
                showGalleryItems();
            }

            Logger.debugTagged(TAG, "onPostExecute()");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(diag != null && diag.isShowing()) {
                diag.dismiss();
                diag = null;
            }
        }
    }


    /**
     * Collects the selected file paths in selection order; with nothing selected, an empty list is
     * sent. CLEAR_TOP with SINGLE_TOP returns to an existing CartoonMakeActivity in the task
     * rather than stacking a new one, and this screen then finishes.
     */
    public void goToWrite() {
        Logger.debugTagged(TAG, "goWrite()");

        ArrayList<String> selectedFileList = new ArrayList<>();
        LinkedList<ChoiceGalleryItem> mSelectedList = ((MyDrawingAdapter) mAdapter).getSelectList();
        if(mSelectedList!=null&&mSelectedList.size()>0) {
            for(int i = 0; i < mSelectedList.size(); i++){
                selectedFileList.add(mSelectedList.get(i).getFilePath()); // ArrayList 에 file path 저장
            }
        }

        Intent registIntent = new Intent(mDecoChoiceAlbumActivity, CartoonMakeActivity.class);
        registIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        registIntent.putExtra("IS_LOCAL_DATA", true);
        registIntent.putStringArrayListExtra(CartoonMakeActivity.EXTRA_CARTOON_DATA, selectedFileList);
        startActivity(registIntent);
        finish();
    }

    /**
     * Deleting needs at least one selected item; otherwise a toast is shown.
     */
    public void confirmDelete() {
        if(((MyDrawingAdapter) mAdapter).getSelectList().size() > 0){
            showDeleteDialog();
        } else {
            ToastUtil.showToast(mDecoChoiceAlbumActivity,
                    getString(R.string.drawing_list_delete_error_more));
        }
    }

    @Override
    public void onBackPressed() {
        // The list and adapter are set to null; a load or delete finishing after back is pressed
        // then shows nothing.
        mMyDrawingList.clear();
        mMyDrawingList = null;
        mRecyclerView.destroyDrawingCache();
        mRecyclerView.removeAllViews();
        mAdapter = null;
        mLayoutManager = null;
        super.onBackPressed();
    }

    /**
     * Inflates menu_my_drawing into the options menu; showNormalToolbar and showActionToolbar
     * later replace the toolbar's menu directly.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_drawing, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter's listener is static: an album that comes back to the front takes it back
        // from one that covered it.
        if (mAdapter != null) {
            ((MyDrawingAdapter) mAdapter).setMyDrawingClickListener(mMyDrawingClickListener);
        }
    }

    /**
     * Shares every selected image at once as file URIs under one MIME type. With nothing selected,
     * it shows the same toast as delete.
     */
    private void actionShare() {
        ArrayList<Uri> uris = new ArrayList<>();
        LinkedList<ChoiceGalleryItem> mSelectedList = ((MyDrawingAdapter) mAdapter).getSelectList();

        if(mSelectedList.size()>0) {
            Intent intent = new Intent();
            // several images are shared at once
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/jpeg");

            for(ChoiceGalleryItem item : mSelectedList) {
                uris.add(Uri.fromFile(new File(item.getFilePath())));
            }

            intent.putExtra(Intent.EXTRA_STREAM, uris);
            // Clears the chooser from this task if the task is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.action_share)));

        } else {
            ToastUtil.showToast(mDecoChoiceAlbumActivity,
                    getString(R.string.drawing_list_delete_error_more));
        }
    }

    /**
     * Home returns true after going back; every other item runs its action and then returns
     * whatever the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;

        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        } else {
            if (id == R.id.action_write) {
                goToWrite();
            } else if (id == R.id.action_delete) {
                confirmDelete();
            } else if (id == R.id.action_share) {
                actionShare();
            }
            retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }
}
