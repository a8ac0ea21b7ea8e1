/*
 * Shows the images stored in the "CartoonMakerPhoto" media bucket as a four-column grid, where a
 * tap opens one in a detail screen with a shared-element transition and a long press starts
 * multi-selection for writing, deleting or sharing. loadMyDrawings fills mMyDrawingList from
 * MediaStore, and setupAdapter wraps that same list in a MyDrawingAdapter2, which holds the
 * selection while selectMode here decides what a tap does. Deleting runs from confirmDelete
 * through a BasicDialog tagged 9 to onConfirmClick, which starts DeleteMyDrawingsTask to delete
 * the files off the UI thread and then rebuild the list and adapter. The list must be cleared
 * before each reload because loading only appends.
 */
package kr.co.galnetra.cartoonmaker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import kr.co.galnetra.cartoonmaker.adapter.MyDrawingAdapter2;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ToastUtil;

public class MyDrawingActivity extends AppCompatActivity implements BasicDialog.BasicDialogListener {

    /**
     * Intent extra key for the toolbar title; onCreate falls back to the my-drawing title string
     * when the extra is absent.
     */
    public static String TITLE_EXTRA = "extra_my_drawing_title";

    private final static String TAG = MyDrawingActivity.class.getSimpleName();
    private final static int LAYOUT_XML = R.layout.activity_my_drawing;

    /**
     * Holds this activity, set in onCreate, so the anonymous listener and the inner task can use
     * it as a Context and as the activity to start from.
     */
    private MyDrawingActivity mMyDrawingActivity;
    /**
     * Also this activity, handed to BasicDialog so the dialog's buttons call back into
     * onConfirmClick and onCloseClick.
     */
    private BasicDialog.BasicDialogListener mIBasicDialogListener;

    private BasicDialog mBasicDialog;

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private String mTitle;
    private String mActionTitle = null, mActionSelectedFileSize = null;

    /**
     * Shared by reference with the adapter; loadMyDrawings only appends to it, so callers clear it
     * first to avoid duplicate rows.
     */
    private ArrayList<ChoiceGalleryItem> mMyDrawingList;

    /**
     * While true, a tap toggles an item's selection instead of opening the detail screen; the
     * selection toolbar is shown for as long as it is true.
     */
    public boolean selectMode = false;


    private void setTitleAndSubtitle( String title, String subtitle ){
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
    }

    private void setToolbarTitle( String title ) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Needs setContentView to have run, since every view here is looked up by id.
     */
    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(mTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_my_drawing_list);

        // Four columns laid out top to bottom in a staggered grid, so thumbnails of different
        // heights pack without gaps.
        mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);


        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Add and remove animations each last 1000 ms, so rows fade in and out slowly when the
        // adapter changes.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);

        /* 애드 몹 */
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Fills mMyDrawingList from the external images table; each row becomes a ChoiceGalleryItem
     * whose fields are read by column index in the order of proj (0 id, 1 path, 2 name, 3
     * modified, 4 taken, 5 bucket).
     */
    private void loadMyDrawings() {
        Cursor cursor = null;
        try {
            ContentResolver resolver = getContentResolver();
            String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
            // Keeps only rows in that bucket whose MIME type is JPEG or PNG; the three ? marks are
            // bound in order to the three whereArgs.
            String where = " " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? AND (" + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?) ";
            String whereArgs[] = { "CartoonMakerPhoto", "image/jpeg", "image/png"  };
            // Newest modification first; the case-insensitive bucket name only breaks ties, and
            // every row already shares one bucket.
            String sortOrder = " " + MediaStore.Images.Media.DATE_MODIFIED + " DESC, lower(" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ") ASC ";

            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, where, whereArgs, sortOrder);
        } catch ( Exception e ) {
            Logger.debugTagged(TAG, "doInBackground query error : " + e.toString());
        }

        // A query that threw or returned null leaves the list as it was, so the grid shows
        // whatever it held before.
        if (cursor == null) {
            return;
        }

        Logger.debugTagged(TAG, "query count=" + cursor.getCount());

        while (cursor.moveToNext()) {
            // The size comes from the file on disk rather than from the media table; File.length
            // gives 0 for a path that no longer exists.
            File f = new File(cursor.getString(1));

            ChoiceGalleryItem bean = new ChoiceGalleryItem();

            bean.setFileId(cursor.getLong(0));
            bean.setFilePath(cursor.getString(1));
            bean.setFileName(cursor.getString(2));
            bean.setFileSize(f.length());
            bean.setModified(cursor.getLong(3));
            bean.setCreated(cursor.getLong(4));
            bean.setBucketName(cursor.getString(5));

            Logger.debugTagged(TAG, "cursor.getString(2) : " + cursor.getString(2));

            mMyDrawingList.add(bean);
        }
        cursor.close();
    }

    /**
     * Builds a fresh adapter over mMyDrawingList on every call and attaches it, so it also serves
     * as the refresh after a deletion.
     */
    private void setupAdapter() {

        Logger.debugTagged(TAG, "setmyDrawingList()");

        Logger.debugTagged(TAG, "setmyDrawingList() : "  + mMyDrawingList.size());

        mAdapter = new MyDrawingAdapter2(mMyDrawingActivity, mMyDrawingList);
        mRecyclerView.setAdapter(mAdapter);
        ((MyDrawingAdapter2) mAdapter).setOnItemClickListener(new MyDrawingAdapter2.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                Logger.debugTagged(TAG, " Clicked on Item " + position);

                ChoiceGalleryItem bean = mMyDrawingList.get(position);
                // In selection mode the item's select number goes to the adapter's toggle;
                // otherwise the bean is sent to the detail screen.
                if(selectMode) {
                    Logger.debugTagged(TAG, "onClick : " + bean.getSelectNo());
                    toggleItemSelection(bean.getSelectNo());
                } else {
                    Logger.debugTagged(TAG, "bean.getFileName() : " + bean.getFileName());

                    // The thumbnail view is paired with the transition name "tnMyDrawing" so the
                    // scene transition can animate it into the view with the same name in the
                    // started activity.
                    Pair<View, String> sharedElement = Pair.create(v.findViewById(R.id.iv_my_drawing), "tnMyDrawing");

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mMyDrawingActivity
                                                                                                        , sharedElement
                                                                                                        );

                    Intent intent = new Intent(mMyDrawingActivity, MyDrawingDetailActivity.class);
                    intent.putExtra(MyDrawingDetailActivity.EXTRA_MY_DRAWING_BEAN, bean);
                    ActivityCompat.startActivityForResult(mMyDrawingActivity, intent, 540, options.toBundle());

                }
            }

            @Override
            public void onItemLongClick(int position, View v) {
                Logger.debugTagged(TAG, "Long Clicked on Item " + position);
                ChoiceGalleryItem bean = mMyDrawingList.get(position);
                // updateToolbar must run before selectMode is set: it reads the still-false flag
                // and so shows the selection toolbar. A second long press while selecting does
                // nothing.
                if (!selectMode) {
                    updateToolbar();
                    toggleItemSelection(bean.getSelectNo());
                    selectMode = true;
                }
            }
        });
    }



    private void showNormalToolbar() {
        Logger.debugTagged(TAG, "showNormalToolbar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //MENUI TITLE
        StringBuffer menuTitle = new StringBuffer().append(getString(R.string.my_drawing_title));
        //SET
        setTitleAndSubtitle(menuTitle.toString(), "");

        // The menu is cleared before inflating because inflateMenu adds items, and switching
        // toolbars repeatedly would otherwise stack copies.
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_my_drawing);
    }

    private void showSelectionToolbar() {
        setTitleAndSubtitle(getString(R.string.album_choice), "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.getMenu().clear();
        mToolbar.inflateMenu(R.menu.menu_my_drawing_action);
    }

    //내그림 삭제 팝업
    private void showDeleteDialog(){
        mBasicDialog = new BasicDialog(mMyDrawingActivity, mIBasicDialogListener);
        // 9 is the id that onConfirmClick and onCloseClick switch on to recognise this dialog.
        mBasicDialog.setPosition( 9 );

        mBasicDialog.setPopupIcon( R.drawable.storecamera_popup_delete );

        mBasicDialog.setFooterIconsVisible(true);
        mBasicDialog.setMiddleTitle(getString(R.string.dialog_photo_delete_title));
        mBasicDialog.setMiddleVisible(true);
        mBasicDialog.setFooterTexts(getString(R.string.dialog_cancel), getString(R.string.dialog_delete));

        mBasicDialog.show();

    }

    /**
     * 툴바 타이틀과 메뉴 업데이트하는 영역
     */
    public void updateToolbar() {
        // Flips the toolbar to match the mode the caller is about to enter: false shows the
        // selection menu, true returns to the normal one.
        if (!selectMode) {
            showSelectionToolbar();
        } else {
            showNormalToolbar();
        }
    }

    @Override
    public void onCloseClick(int position) {
        switch (position) {
            case 9:
                mBasicDialog.dismiss();
                break;
        }
    }

    /**
     * Called from the task's background thread; deletes the file, asks the media scanner to rescan
     * the path, then removes the matching row from the media table. A NullPointerException from
     * any step is swallowed, so one bad path does not stop the loop over the selection.
     */
    public void deleteLocalFile(String selectedFilePath) {
        Logger.debugTagged(TAG, "deleteLocalFile : " + selectedFilePath);
        try {
            File fdelete = new File(selectedFilePath);
            fdelete.delete();
            mMyDrawingActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(selectedFilePath)))); //deleted the picture from gallery
            mMyDrawingActivity.getContentResolver().delete(ImageUtil.getImageUriFromPath(mMyDrawingActivity, selectedFilePath), null, null);
        } catch (NullPointerException e ) {

        }
    }

    public void restoreNormalToolbar() {
        showNormalToolbar();
    }

    @Override
    public void onConfirmClick(int position) {
        switch(position) {
            case 9:
                //여기서 실제 삭제가 되어야 함
                DeleteMyDrawingsTask t = new DeleteMyDrawingsTask(mMyDrawingActivity);
                t.execute();
                mBasicDialog.dismiss();
                break;

        }
    }

    /**
     * Deletes the selected files in the background, then on the UI thread clears the selection and
     * reloads the grid.
     */
    class DeleteMyDrawingsTask extends AsyncTask<Void, Integer, Void> {

        Context context;
        // a copy of the selection, which a long press may change while the files are deleted
        private ArrayList<ChoiceGalleryItem> selected;

        public DeleteMyDrawingsTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the toolbar leaves selection mode
            // and the selection is copied while the adapter is still safe to read.
            selectMode = false;
            restoreNormalToolbar();
            selected = new ArrayList<ChoiceGalleryItem>(((MyDrawingAdapter2) mAdapter).getSelectList());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Iterates over the copy made in onPreExecute, never over the adapter's own list.
            for (ChoiceGalleryItem beanOne : selected) {
                Logger.debugTagged(TAG, "ChoiceGalleryItem : " + beanOne.getFilePath());
                deleteLocalFile(beanOne.getFilePath());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // back, pressed while the files were deleted, has let the list and adapter go
            if (mAdapter == null) {
                return;
            }
            ((MyDrawingAdapter2) mAdapter).clearSelection();
            //선택되어 있는 Uri의 파일들 삭제하고 Adapter 업데이트
            mMyDrawingList.clear();
            // The list was just cleared, so this reload yields only the files that survived;
            // setupAdapter then replaces the adapter, which drops the old selection state.
            loadMyDrawings();
            setupAdapter();
        }
    }

    //액션바의 메뉴가 보일때, 액션바에 타이틀에 선택된 것이 없으면 기본 타이틀
    //선택된 것이 있다면, 선택된 아이템의 수를 보여줌
    public void updateSelectionTitle() {
        // With at least one item selected the title shows the count; when the count falls to zero,
        // selection mode ends and the normal toolbar returns.
        if (((MyDrawingAdapter2) mAdapter).getSelectedCount() > 0) {
            setToolbarTitle(getString(R.string.album_selected_count, StringUtil.stringOf(((MyDrawingAdapter2) mAdapter).getSelectedCount())));
        } else {
            mActionSelectedFileSize = null;
            selectMode = false;
            restoreNormalToolbar();
        }
    }

    public void toggleItemSelection(int position) {
        ((MyDrawingAdapter2) mAdapter).toggleSelection(position);
        updateSelectionTitle();
    }

    /**
     * Passes the selected file paths, or an empty list when nothing is selected, to
     * CartoonMakeActivity and finishes this screen.
     */
    public void openCartoonMaker() {
        Logger.debugTagged(TAG, "goWrite()");

        ArrayList<String> stringArray = new ArrayList<String>();

        LinkedList<ChoiceGalleryItem> selectArray = ((MyDrawingAdapter2) mAdapter).getSelectList();
        if (selectArray != null && selectArray.size() > 0) {
            for (int i=0; i < selectArray.size(); i++) {
                stringArray.add(selectArray.get(i).getFilePath());
            }
        }

        Intent intent = new Intent(mMyDrawingActivity, CartoonMakeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing CartoonMakeActivity in the task and removes
        // the activities above it instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("IS_LOCAL_DATA", true);
        intent.putStringArrayListExtra(CartoonMakeActivity.EXTRA_CARTOON_DATA, stringArray);
        startActivity(intent);
        finish();
    }


    /**
     * Opens the confirmation dialog only when something is selected; otherwise a toast shows the
     * error string.
     */
    public void confirmDelete() {
        if (((MyDrawingAdapter2) mAdapter).getSelectList().size() > 0) {
            showDeleteDialog();
        } else {
            ToastUtil.showToast(mMyDrawingActivity, getString(R.string.drawing_list_delete_error_more));
        }
    }

    @Override
    public void onBackPressed(){
        // Releases the list, adapter and layout manager before leaving; DeleteMyDrawingsTask
        // checks mAdapter for null because of this.
        mMyDrawingList.clear();
        mMyDrawingList = null;
        mRecyclerView.destroyDrawingCache();
        mRecyclerView.removeAllViews();
        mAdapter = null;
        mLayoutManager = null;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the list must exist before loadMyDrawings appends to it, and initViews
        // must create the RecyclerView before setupAdapter attaches to it.
        super.onCreate(savedInstanceState);
        setContentView(LAYOUT_XML);
        mMyDrawingActivity = this;
        mIBasicDialogListener = this;

        mMyDrawingList = new ArrayList<ChoiceGalleryItem>();

        mTitle = getIntent().getStringExtra(TITLE_EXTRA);

        if ( mTitle == null ) {
            mTitle = getString(R.string.my_drawing_title);
        }

        initViews();
        loadMyDrawings();
        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_drawing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow follows the same path as the back key, including the release of the list
        // and adapter.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if ( id == R.id.action_write ) {
            openCartoonMaker();
        } else if ( id == R.id.action_delete ) {
            confirmDelete();
        } else if ( id == R.id.action_share){
            /*
             * 멀티 파일 전송
             */
            ArrayList<Uri> uris = new ArrayList<Uri>();
            LinkedList<ChoiceGalleryItem> selectArray = ((MyDrawingAdapter2) mAdapter).getSelectList();
            // Sends every selected file in one ACTION_SEND_MULTIPLE intent through a chooser; with
            // nothing selected it shows the same toast string as confirmDelete.
            if (selectArray.size() > 0) {
                Intent sendIntent;
                File tempFile;

                sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.setType("image/jpeg");

                for (ChoiceGalleryItem beanOne : selectArray) {
                    tempFile = new File(beanOne.getFilePath());
                    Uri u = Uri.fromFile(tempFile);
                    uris.add(u);
                }
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.action_share)));
            } else {
                ToastUtil.showToast(mMyDrawingActivity, getString(R.string.drawing_list_delete_error_more));
            }
        }

        // Each handled action still falls through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }



}
