/*
 * Hosts a full-screen editor that loads one picture into a DrawingTestView, lets the user restyle
 * it with GPUImage filters, and saves the result as a JPEG. onCreate works out where the picture
 * comes from (blank canvas, album or camera file, or an under-sketch path) and fills the static
 * sourceBitmap and currentBitmap. For album and camera input, FilterLoadTask then builds every
 * filter and adjuster and renders a small thumbnail for each filter. Each go* filter handler
 * copies sourceBitmap, runs the copy through the shared mGPUImage with one filter, and stores the
 * output in currentBitmap and the view, so filters replace each other rather than stack. The
 * seekbar feeds the active filter's adjuster, and saving runs through a BasicDialog,
 * SaveDrawingTask and a BlueDialog that offers the album.
 */
package kr.co.galnetra.cartoonmaker;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVanGoghFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMangaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonetFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNeonFilter;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePopArtFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScaledSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;

import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.BlueDialog;
import kr.co.galnetra.cartoonmaker.filter.GPUImageFilterTools;
import kr.co.galnetra.cartoonmaker.util.BitmapUtil;
import kr.co.galnetra.cartoonmaker.util.DateUtil;
import kr.co.galnetra.cartoonmaker.util.DisplaySizeUtil;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ViewUtils;
import kr.co.galnetra.cartoonmaker.view.DrawingTestView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as its own listener for both dialog types. The dialog callbacks tell dialogs apart by the
 * position number set when each dialog is built: 2 for the save dialog and 24 for the album
 * dialog.
 */
public class FilterActivity extends Activity implements View.OnClickListener, BlueDialog.BlueDialogListener, BasicDialog.BasicDialogListener {
	
	private static final String TAG = FilterActivity.class.getSimpleName();
	
	/**
	 * Static, so the pictures outlive this instance and other classes can read them. sourceBitmap
	 * is the unfiltered base that every filter handler copies from. currentBitmap is what the
	 * drawing view was last given or the latest filter output. Several load paths point both
	 * fields at the same Bitmap object.
	 */
	public static Bitmap sourceBitmap = null;
	public static Bitmap currentBitmap = null;
	private Context mContext ;
	
	/**
	 * Filled in onCreate from DisplaySizeUtil. mFounHeight is the display height left below the
	 * preview area, and it is split between the top and bottom function bars.
	 */
	private static int mDeviceDisplayWidth = 0;
	private static int mDeviceDisplayHeight = 0;
	private static int mFounHeight = 0;
	/**
	 * Width reported by the default display; scrollToView uses it to center a tapped thumbnail.
	 */
	private int mScreenWidth = 0;	
	
	private FrameLayout mFltPreview;
	private LinearLayout mLltFuncTop;
	private LinearLayout mLltFilterLayout;
	private LinearLayout mLltCanvasListLayout;
	private LinearLayout mLltFilterListLayout;
	private LinearLayout mLltFilterSeekbarLayout;	
	private LinearLayout mLltFuncBottom;	
	/**
	 * Each key is read as a URI query parameter for ACTION_VIEW launches and as an intent extra
	 * otherwise.
	 */
	public static String extraCanvasFrom = "extra_canvas_from";	
	public static String extraFilePath = "extra_file_path";	
	/**
	 * Holds an ordinal of CommActivity.CartoonNew. It selects how onCreate loads the picture and
	 * what goRefresh does.
	 */
	int canvasFrom;
	/**
	 * Null until the camera branch of goBackgroundDetail runs or saved state brings it back.
	 */
	private Uri mImageCaptureUri;	
	/**
	 * One renderer shared by every go* handler and the seekbar. Each handler drops the previous
	 * image before it sets a new filter and image.
	 */
	private GPUImage mGPUImage;
	/**
	 * Set by each go* handler. The seekbar listener acts only when this holds one of the seven
	 * types it has a branch for.
	 */
	private GPUImageFilterTools.FilterType mCurrFilter;
	private DrawingTestView mDrawingView ;
	/**
	 * Static self reference, used as the context for display sizes, path lookups, the error dialog
	 * and the album intent.
	 */
	private static FilterActivity mFilterActivity;
	
	private ImageView mIvToolBtnFilter;
	private ImageView mIvToolSketch;
	private ImageView mIvToolToon;
	private ImageView mIvToolToonSmooth;
	private ImageView mIvToolNeon;
	private ImageView mIvToolPoster;
	private ImageView mIvToolPixel;
	private ImageView mIvToolBlur;
	private ImageView mIvToolGray;
	private ImageView mIvToolVignette;
	private ImageView mIvToolKuwahara;
	private ImageView mIvToolVangogh;
	private ImageView mIvToolMonet;
	private ImageView mIvToolManga;
	private ImageView mIvToolPop;
	
	private DiscreteSeekBar mSeekbarFilter;
	
	/**
	 * Each adjuster wraps one of the filter instances below. A value set while drawing a thumbnail
	 * stays in that filter object and also applies to the full-size preview, which renders with
	 * the same instance.
	 */
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterSketch;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterToon;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterSmoothToon;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterNeon;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterVignette;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterGrayscale;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterPixelation;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterBlur;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterPosterize;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterColorInvert;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjusterSobelEdgeDetection;
	

	private LinearLayout mLltSaveMenuBar;
	
	private LinearLayout mLltFunc;
	
	private LinearLayout mLltMenuRefresh;
	
	private HorizontalScrollView mHSVCanvas;
	private HorizontalScrollView mHSVFilter;	
	
	/**
	 * Assigned only in FilterLoadTask.initFilterInstances, so they stay null until that task runs.
	 * The go* filter handlers and the seekbar therefore depend on the album or camera path of
	 * onCreate having started the task.
	 */
	GPUImageMangaFilter mangaFilter;
	GPUImagePopArtFilter popArtFilter;
	q unusedFilter;
	GPUImageScaledSketchFilter sketchFilter;
	GPUImageToonFilter toonFilter;
	GPUImageSmoothToonFilter smoothToonFilter;
	GPUImageNeonFilter neonFilter;
	GPUImageGrayscaleFilter grayscaleFilter;
	GPUImagePixelationFilter pixelationFilter;
	GPUImageBilateralFilter blurFilter;
	GPUImagePosterizeFilter posterizeFilter;
	GPUImageVignetteFilter vignetteFilter;
	GPUImageColorInvertFilter colorInvertFilter;
	GPUImageSobelEdgeDetection edgeDetectionFilter;
	GPUImageKuwaharaFilter kuwaharaFilter;
	GPUImageVanGoghFilter vangoghFilter;
	GPUImageMonetFilter monetFilter;	

	/**
	 * Map returned by DisplaySizeUtil, read with the keys "width" and "height".
	 */
	private HashMap<String, Integer> mDeviceDisplaySize;
	private int mFramePreviewLayoutWidth;
	private int mFramePreviewLayoutHeight;	
	
	/**
	 * Fixed 1440 by 1440 size. Blank canvases are created at this size, and camera or album
	 * results are stretched to it without keeping their aspect ratio.
	 */
	private int mImageTargetWidth;
	private int mImageTargetHeight;
	
	/**
	 * Hold the last dialog built by showSaveDialog and showAlbumDialog. The click callbacks
	 * dismiss whatever these fields hold.
	 */
	private BasicDialog mBasicDialog;
	private BlueDialog mAlertBlueDialog;
	
	/**
	 * Both are set to this activity in onCreate and passed to the dialog constructors.
	 */
	public BasicDialog.BasicDialogListener basicDialogListener;
	private BlueDialog.BlueDialogListener mIAlertBlueDialogListener;	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// FLAG_DIM_BEHIND with dimAmount 1.0 fully darkens whatever lies behind the window, and
		// the transparent background lets that dim show around the content.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 1.0f;
		layoutParams.gravity = Gravity.CENTER;
		getWindow().setAttributes(layoutParams);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));		
		
		setContentView(R.layout.activity_drawing_filter);		

		mFilterActivity =  FilterActivity.this;
		mContext = FilterActivity.this;
		
		basicDialogListener = this;
		mIAlertBlueDialogListener = this;
		// Brings back the camera output URI when the activity is rebuilt from a Bundle written
		// earlier by onSaveInstanceState.
		if (savedInstanceState != null) mImageCaptureUri = savedInstanceState.getParcelable("capture_uri");
		
		// Get intent and action
		Intent intent = getIntent();
		String action = intent.getAction();
		String filePath;
		
		//  url data
		if (Intent.ACTION_VIEW.equals(action)) {
		    // Deep-link launch: both values come from query parameters of the data URI. The file
		    // path may be absent, hence the null check before trimming.
		    Uri uri = intent.getData();
		    String querytype = uri.getQueryParameter(extraCanvasFrom);
		    canvasFrom = StringUtil.parseIntSafe(querytype);
		    filePath = uri.getQueryParameter(extraFilePath);
		    if (filePath != null) filePath = filePath.trim();
		    
		} else {//  activity
			// In-app launch: canvasFrom defaults to 0 when the extra is missing. The file-path
			// extra must be present, because it is trimmed without a check.
			canvasFrom = getIntent().getIntExtra(extraCanvasFrom, 0);
			filePath = getIntent().getStringExtra(extraFilePath).trim();
		}		
		
		Logger.debugTagged(TAG, "mCanvasFrom : " + canvasFrom);
		Logger.debugTagged(TAG, "filePath : " + filePath);
		
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		mDeviceDisplaySize = DisplaySizeUtil.getDisplaySize(mFilterActivity);
		mDeviceDisplayWidth = mDeviceDisplaySize.get("width");
		mDeviceDisplayHeight = mDeviceDisplaySize.get("height");
		
		// The preview spans the full display width, with a height DisplaySizeUtil derives from the
		// ratio arguments 3 and 4. Whatever height remains becomes mFounHeight for the function
		// bars.
		mFramePreviewLayoutWidth = mDeviceDisplayWidth;
		mFramePreviewLayoutHeight = DisplaySizeUtil.getHeightForRatio(mDeviceDisplayWidth, 3, 4);
		mFounHeight = mDeviceDisplayHeight - mFramePreviewLayoutHeight;
		
		mImageTargetWidth = 1440;
		mImageTargetHeight = 1440;			
		
		// Binds the thumbnail ImageViews before any load path runs, so FilterLoadTask finds them
		// when it writes thumbnails.
		bindToolViews();
		
//Frame_Preview
		mFltPreview = (FrameLayout) findViewById(R.id.flt_photo);
		mDrawingView = (DrawingTestView) findViewById(R.id.iv_drawing);	
		
		mLltFunc = (LinearLayout) findViewById(R.id.llt_func);
		mLltFuncTop = (LinearLayout) findViewById(R.id.llt_func_top);
		mLltFuncBottom = (LinearLayout) findViewById(R.id.llt_func_bottom);
		
		mLltMenuRefresh  = (LinearLayout) findViewById(R.id.llt_menu_refresh);
		
		mHSVCanvas = (HorizontalScrollView) findViewById(R.id.hsv_canvas);
		mHSVFilter = (HorizontalScrollView) findViewById(R.id.hsv_filter);			
		
		mLltFilterLayout = (LinearLayout) findViewById(R.id.llt_tool_filter);
		mLltCanvasListLayout = (LinearLayout) findViewById(R.id.llt_canvas);
		mLltFilterListLayout = (LinearLayout) findViewById(R.id.llt_filter);
		mLltFilterSeekbarLayout = (LinearLayout) findViewById(R.id.llt_filter_seekbar);
		mSeekbarFilter = (DiscreteSeekBar) findViewById(R.id.sb_filter);
		mSeekbarFilter.setThumbColor(getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow_seekbar));
		mSeekbarFilter.setRippleColor(getResources().getColor(R.color.yellow));
		mSeekbarFilter.setScrubberColor(getResources().getColor(R.color.yellow));
		mSeekbarFilter.setTrackColor(getResources().getColor(R.color.gray_fa));
		
		// The drawing view is made square, display width on each side, which matches the square
		// 1440 by 1440 bitmaps most load paths give it.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mDeviceDisplayWidth, mDeviceDisplayWidth);
		flp.setMargins(0, 0, 0, 0);
		mDrawingView.setLayoutParams(flp);		
		
		// Created once here and reused for every full-size render. The thumbnails use separate
		// GPUImage instances.
		mGPUImage = new GPUImage(this.mContext);
		
		// The leftover height is split in two. The top bar gets the value DisplaySizeUtil returns
		// for the ratio arguments 6 and 4, and the bottom bar takes the remainder, so the two
		// always add up to mFounHeight.
		int mFounTopHeight =  DisplaySizeUtil.getHeightForRatio(mFounHeight, 6, 4);
		int mFounBottomHeight = mFounHeight - mFounTopHeight;
		
		Logger.debugTagged(TAG, "mFounHeight : " + mFounHeight);
		Logger.debugTagged(TAG, "mFounTopHeight : " + mFounTopHeight);
		Logger.debugTagged(TAG, "mFounBottomHeight : " + mFounBottomHeight);
		
		LinearLayout.LayoutParams lltp = new LinearLayout.LayoutParams(mDeviceDisplayWidth, mFounHeight);
		mLltFunc.setLayoutParams(lltp);
		
		lltp = new LinearLayout.LayoutParams(mDeviceDisplayWidth, mFounTopHeight);
		mLltFuncTop.setLayoutParams(lltp);
		lltp = new LinearLayout.LayoutParams(mDeviceDisplayWidth, mFounBottomHeight);
		mLltFuncBottom.setLayoutParams(lltp);
		
		mLltSaveMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_savebar);			
		
		// Blank canvas: a new 1440 by 1440 ARGB_8888 bitmap filled with white. sourceBitmap and
		// currentBitmap are the same object here, and FilterLoadTask is not started on this path.
		if(canvasFrom == CommActivity.CartoonNew.CANVAS.ordinal()){

			// blank white canvas
			FilterActivity.sourceBitmap = FilterActivity.currentBitmap = Bitmap.createBitmap(mImageTargetWidth, mImageTargetHeight, Bitmap.Config.ARGB_8888);		
			Canvas mTmpCanvas = new Canvas(FilterActivity.sourceBitmap);
			mTmpCanvas.drawColor(Color.WHITE);	
			mDrawingView.setBitmap(FilterActivity.currentBitmap);		
		} else if(canvasFrom == CommActivity.CartoonNew.ALBUM.ordinal() || canvasFrom == CommActivity.CartoonNew.CAMERA.ordinal()){

			// Only this path shows the filter tool and filter list, and only it starts
			// FilterLoadTask. currentBitmap must be decoded first, because both the neon filter
			// and the thumbnail crop read it.
			mLltFilterLayout.setVisibility(View.VISIBLE);
			mLltFilterListLayout.setVisibility(View.VISIBLE);		
			
			// inPurgeable lets the decoded pixels be purged under memory pressure on older Android
			// versions. The file is decoded at full size here, unlike the camera and album results
			// in onActivityResult.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			FilterActivity.sourceBitmap = FilterActivity.currentBitmap = BitmapFactory.decodeFile(filePath, options);
			
			loadFilterThumbnails();		
		} else if(canvasFrom == CommActivity.CartoonNew.UNDERSKETCH.ordinal()){			
			Logger.debugTagged(TAG, "under sketch");	
			
			try {
				loadUnderSketchImage(filePath);
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
		}		
		
		// Must run before any setFilterSeekbarVisible or showAnimationText call, because those
		// start the animations loaded here.
		initAnimations();
		
		// Dragging only pushes each value into the active filter's adjuster. The filtered picture
		// is rendered once, when the touch ends.
		mSeekbarFilter.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {            
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            	 Logger.debugTagged(TAG, "mSeekbarFilter onStopTrackingTouch");   
            	 // requestRender followed by getBitmapWithFilterApplied renders the full-size
            	 // picture with the adjusted filter. The result goes only to the drawing view, so
            	 // currentBitmap keeps the output of the last go* call.
            	 mGPUImage.requestRender();
            	 mDrawingView.setBitmap(mGPUImage.getBitmapWithFilterApplied());     
            }           
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Logger.debugTagged(TAG, "mSeekbarFilter progress :" + value);
                
                // Types set by the other handlers, such as GRAYSCALE, POSTERIZE, KUWAHARA, MANGA,
                // POPART and VANGOGH, match no branch and are ignored. Those handlers also hide
                // the seekbar.
                if(mCurrFilter == GPUImageFilterTools.FilterType.PIXELATION){      
	                mFilterAdjusterPixelation.adjust(value);
                } else if(mCurrFilter == GPUImageFilterTools.FilterType.BLUR){      
                	mFilterAdjusterBlur.adjust(value);
                } else if(mCurrFilter == GPUImageFilterTools.FilterType.TOON){      
                	mFilterAdjusterToon.adjust(value);
                } else if(mCurrFilter == GPUImageFilterTools.FilterType.SMOOTH_TOON){      
                	mFilterAdjusterSmoothToon.adjust(value);
                } else if(mCurrFilter == GPUImageFilterTools.FilterType.VIGNETTE){      
                	mFilterAdjusterVignette.adjust(value);
                } else if(mCurrFilter == GPUImageFilterTools.FilterType.NEON){      
                	mFilterAdjusterNeon.adjust(value);
                } else if(mCurrFilter == GPUImageFilterTools.FilterType.SKETCH){      
                	mFilterAdjusterSketch.adjust(value);
                }    
            }
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }            
        });
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// the camera may outlive this activity; its file is read again in onActivityResult
		outState.putParcelable("capture_uri", mImageCaptureUri);
	}
	
	@Override
	protected void onDestroy() {
		// The view tree is released before super.onDestroy. System.gc only asks the runtime to
		// collect and may be ignored.
		ViewUtils.releaseViewTree(getWindow().getDecorView());		
		System.gc();		
		super.onDestroy();		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Any result other than RESULT_OK, such as a cancelled pick, leaves the current picture
		// untouched.
		if (resultCode == RESULT_OK) {
			
			// 532 is the request code goBackgroundDetail uses for the camera, and 531 is the one
			// it uses for the album picker.
			if (requestCode == 532) {
				
				Logger.debugTagged(TAG, "camera");	
				Bitmap bitmap;
				Bitmap resized;			
				// mImageCaptureUri is the file the camera was asked to write in
				// goBackgroundDetail, kept in the saved state when the activity is recreated.
				bitmap = BitmapFactory.decodeFile(ImageUtil.getPathFromUri(mFilterActivity, mImageCaptureUri));
				// After normalizing, the picture is stretched to exactly 1440 by 1440 with
				// filtering off. A 4000 by 3000 photo therefore ends up square and loses its 4:3
				// shape.
				bitmap = BitmapUtil.normalize(bitmap);			
				resized = Bitmap.createScaledBitmap(bitmap, mImageTargetWidth, mImageTargetHeight, false);		
				bitmap.recycle();
				bitmap = null;	
				
				// Both statics now share the new bitmap, so the next filter handler starts from
				// this picture. The filter thumbnails are not rebuilt for it.
				FilterActivity.sourceBitmap = FilterActivity.currentBitmap = resized; 
				mDrawingView.setBitmap(FilterActivity.currentBitmap);
				
				
			} else if (requestCode == 531) {
				Logger.debugTagged(TAG, "photo");			
				// ImageUtil turns the picked content URI into a file path before the file is
				// decoded.
				String tmpFile = ImageUtil.getPathFromUri(mFilterActivity, intent.getData());
				Logger.debugTagged(TAG, "tmpFile : " + tmpFile);
				Bitmap bitmap;
				Bitmap resized;
				bitmap = BitmapFactory.decodeFile(tmpFile);
				bitmap = BitmapUtil.normalize(bitmap);		
				resized = Bitmap.createScaledBitmap(bitmap, mImageTargetWidth, mImageTargetHeight, false);
				bitmap.recycle();
				bitmap = null;		
				
				FilterActivity.sourceBitmap = FilterActivity.currentBitmap = resized; 
				mDrawingView.setBitmap(FilterActivity.currentBitmap);
			}
		}	
	}	
	
	/**
	 * Looks up the filter button and the fourteen thumbnail views that FilterLoadTask fills in
	 * onPostExecute.
	 */
	private void bindToolViews(){
		
		mIvToolBtnFilter = (ImageView) findViewById(R.id.iv_tool_btn_filter);
		mIvToolSketch = (ImageView) findViewById(R.id.iv_tool_sketch);
		mIvToolToon = (ImageView) findViewById(R.id.iv_tool_toon);
		mIvToolToonSmooth = (ImageView) findViewById(R.id.iv_tool_toon_smooth);
		mIvToolNeon = (ImageView) findViewById(R.id.iv_tool_neon);
		mIvToolPoster = (ImageView) findViewById(R.id.iv_tool_poster);
		mIvToolPixel = (ImageView) findViewById(R.id.iv_tool_pixel);
		mIvToolBlur = (ImageView) findViewById(R.id.iv_tool_blur);		
		mIvToolGray = (ImageView) findViewById(R.id.iv_tool_gray);
		mIvToolVignette = (ImageView) findViewById(R.id.iv_tool_vignette);
		
		mIvToolKuwahara = (ImageView) findViewById(R.id.iv_tool_kuwahara);
		mIvToolVangogh = (ImageView) findViewById(R.id.iv_tool_vangogh);
	    mIvToolMonet = (ImageView) findViewById(R.id.iv_tool_monet);
	    mIvToolManga = (ImageView) findViewById(R.id.iv_tool_manga);
	    mIvToolPop = (ImageView) findViewById(R.id.iv_tool_popart);	    
	}
	
	
	private void scrollToView(final View view, HorizontalScrollView scrollView){		
		// center the clicked view in the scroll view
		int windowWidth = mScreenWidth;
		int viewWidth = view.getWidth();
		// Subtracting half the free width from the view's left edge puts the view in the middle.
		// With a 1080-pixel screen and a 200-pixel view at left 1500, the target is 1500 - (1080 -
		// 200) / 2 = 1060. The scroll is animated over 500 ms through the scrollX property.
		int scrollToX  = view.getLeft() - ((windowWidth - viewWidth)/2);

		ObjectAnimator scrollViewAnimator = ObjectAnimator.ofInt(scrollView, 
		                "scrollX", scrollToX);
		scrollViewAnimator.setDuration(500);
		scrollViewAnimator.start();		
	}
	
	
	/**
	 * Showing restarts the short slide-in each time. Hiding plays the slide-out only when the bar
	 * is currently visible, and in both hide cases the bar becomes GONE at once.
	 */
	private void setFilterSeekbarVisible(boolean isShow){
		Logger.debugTagged(TAG, "showFilterSeekbar : " + isShow);
		
		if(isShow){
			mLltFilterSeekbarLayout.setVisibility(View.VISIBLE);
			mLltFilterSeekbarLayout.startAnimation(slideInShortAnimation);
		} else {
			if(mLltFilterSeekbarLayout.getVisibility() == View.VISIBLE){
				mLltFilterSeekbarLayout.startAnimation(slideOutShortAnimation);
				mLltFilterSeekbarLayout.setVisibility(View.GONE);
			} else {
				mLltFilterSeekbarLayout.setVisibility(View.GONE);
			}
		}		
	}
	
	/**
	 * Showing uses the short slide-in; hiding has no animation.
	 */
	private void setFilterLayoutVisible(boolean isShow){
		Logger.debugTagged(TAG, "showFilter : " + isShow);
		
		if(isShow){
			mLltFilterLayout.setVisibility(View.VISIBLE);
			mLltFilterLayout.startAnimation(slideInShortAnimation);
		} else {
			mLltFilterLayout.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Called from onCreate on the UI thread, so runOnUiThread runs the Runnable immediately.
	 * AsyncTask.execute itself has to be called on the UI thread.
	 */
	private void loadFilterThumbnails(){
		
		// The thumbnail task is started on the UI thread, where its onPreExecute shows the bitmap.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				new FilterLoadTask(mContext).execute(new Void[0]);
			}
		};
		
		runOnUiThread(r);
	}
	
	/**
	 * The lock on the activity is held only while the request is issued, not while Glide loads.
	 * The SimpleTarget asks Glide for a 1440 by 1440 size.
	 */
	synchronized void loadUnderSketchImage(final String filePath) throws ExecutionException, InterruptedException{

		Logger.debugTagged(TAG, "goUnderSketch");
		Logger.debugTagged(TAG, "goUnderSketch : " + filePath);
	
		Glide.with(getApplicationContext()).load(filePath)
		.asBitmap()
	    .into(new SimpleTarget<Bitmap>(1440, 1440) {
			@Override public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
				Logger.debugTagged(TAG, "onResourceReady");
				
				// Rescaled to exactly 1440 by 1440 even though that size was requested, because
				// the decoded bitmap Glide delivers may have another shape.
				final Bitmap source = Bitmap.createScaledBitmap(bitmap, 1440, 1440, false);		
				// Runs on the main thread once loading ends. Both statics then share this bitmap,
				// and the view shows it.
				FilterActivity.sourceBitmap = FilterActivity.currentBitmap =source;
				mDrawingView.setBitmap(FilterActivity.currentBitmap);
			}
		});
	      
	}
	
	/**
	 * onPreExecute prepares the thumbnail source on the UI thread. doInBackground builds the
	 * filters and adjusters into the activity fields. onPostExecute renders the thumbnails back on
	 * the UI thread. This order guarantees that both the square source and the filters exist
	 * before any thumbnail is drawn.
	 */
	class FilterLoadTask extends AsyncTask<Object, Object, Object> {
	    
		/**
		 * The 100 by 100 square crop of currentBitmap made in onPreExecute, read by every
		 * thumbnail in onPostExecute.
		 */
		private Bitmap basicToolbitmap;
		Context context;
				
        public FilterLoadTask(Context context) {
            this.context = context;
        }
        

        @Override
        protected Object doInBackground(Object... params) {           
        	return initFilterInstances((Void[])params) ;
        }
        
		/**
		 * Replaces each filter and adjuster field. Each adjuster is bound to the instance created
		 * just before it, so later adjust calls change the same objects that both the thumbnails
		 * and the full-size renders use.
		 */
		protected Void initFilterInstances(Void... params) {

	        // create the filters on this background thread, before onPostExecute uses them
	        
	        sketchFilter = new GPUImageScaledSketchFilter();
	        toonFilter = new GPUImageToonFilter();
	        smoothToonFilter = new GPUImageSmoothToonFilter();
	        // The neon filter is constructed with currentBitmap, which is why that field must be
	        // set before the task starts.
	        neonFilter = new GPUImageNeonFilter(1.0F, FilterActivity.currentBitmap);    			
	        grayscaleFilter = new GPUImageGrayscaleFilter();
	        pixelationFilter = new GPUImagePixelationFilter();			
	        blurFilter = new GPUImageBilateralFilter();
	        posterizeFilter = new GPUImagePosterizeFilter();			
	        PointF centerPoint = new PointF();
	        centerPoint.x = 0.5F;
	        centerPoint.y = 0.5F;
			
	        // Vignette centered at (0.5, 0.5) in texture coordinates, with a black color, starting
	        // at 0.3 and ending at 0.75.
	        vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[] {
	        		0.0F, 0.0F, 0.0F
	        	}, 0.3F, 0.75F);
	        colorInvertFilter = new GPUImageColorInvertFilter();
	        edgeDetectionFilter = new GPUImageSobelEdgeDetection();
	        kuwaharaFilter = new GPUImageKuwaharaFilter();
	        vangoghFilter = new GPUImageVanGoghFilter();
	        monetFilter = new GPUImageMonetFilter();
	        
	        mangaFilter = new GPUImageMangaFilter();
	        popArtFilter = new GPUImagePopArtFilter();	

	        // This instance is created but is never read.
	        unusedFilter = new q();
	        
	        // set adjust filters
	        mFilterAdjusterSketch = new GPUImageFilterTools.FilterAdjuster(sketchFilter, 0);
	        mFilterAdjusterToon = new GPUImageFilterTools.FilterAdjuster(toonFilter, 0);
	        mFilterAdjusterSmoothToon = new GPUImageFilterTools.FilterAdjuster(smoothToonFilter, 0);	    	        
	        mFilterAdjusterNeon = new GPUImageFilterTools.FilterAdjuster(neonFilter, 0);
	        mFilterAdjusterGrayscale = new GPUImageFilterTools.FilterAdjuster(grayscaleFilter, 0);
	        mFilterAdjusterPixelation = new GPUImageFilterTools.FilterAdjuster(pixelationFilter, 0);
	        mFilterAdjusterBlur = new GPUImageFilterTools.FilterAdjuster(blurFilter, 0);
	        mFilterAdjusterPosterize = new GPUImageFilterTools.FilterAdjuster(posterizeFilter, 0);
	        mFilterAdjusterVignette = new GPUImageFilterTools.FilterAdjuster(vignetteFilter, 0);
	        mFilterAdjusterColorInvert = new GPUImageFilterTools.FilterAdjuster(colorInvertFilter, 0);
	        mFilterAdjusterSobelEdgeDetection = new GPUImageFilterTools.FilterAdjuster(edgeDetectionFilter, 0);	    	        
	        
	        
	        return null;
		}        
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();	            
            
            // show the bitmap and crop a centered square for the thumbnails
            mDrawingView.setBitmap(FilterActivity.currentBitmap); 
            
            // Crops the largest centered square. For a 1440 by 1920 picture the height is larger,
            // so the crop starts at y = 960 - 720 = 240 and is 1440 on each side. A square picture
            // takes the else branch with an offset of 0.
            int width = currentBitmap.getWidth();
            int height = currentBitmap.getHeight();
            
            if(currentBitmap.getHeight() > currentBitmap.getWidth()){
                basicToolbitmap= Bitmap.createBitmap(currentBitmap, 0, (height / 2) - (width / 2), width, width);
            } else {
                // width >= height
                basicToolbitmap= Bitmap.createBitmap(currentBitmap, (width / 2) - (height / 2), 0, height, height);
            }
            
            // The crop is then scaled to 100 by 100 with filtering off, which gives every
            // thumbnail the same size.
            int standardResolution = 100;
            basicToolbitmap = Bitmap.createScaledBitmap(basicToolbitmap, standardResolution, standardResolution, false);
        }
        
        // render a rounded thumbnail for each filter
        @Override
        protected void onPostExecute(Object result) {
            // Each thumbnail uses its own GPUImage, which is released with deleteImage() after its bitmap is
            // taken. Reusing one instance would carry the previous filter over.
            super.onPostExecute(result);
            
            Logger.debugTagged(TAG, "LoadingRequestTask onPostExecute()");
                      
            GPUImage mGPUImageTmp= new GPUImage(context);
            mGPUImageTmp.setFilter(sketchFilter);
            mGPUImageTmp.setImage(basicToolbitmap);
            
			Bitmap converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolSketch.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
	        mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(toonFilter);
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolToon.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
	        
	        mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(smoothToonFilter);
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolToonSmooth.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
	        mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(neonFilter);   
			// This adjust call changes the shared neon filter, so the thumbnail renders at 100,
			// while goNeon later sets 50 for the full picture.
			mFilterAdjusterNeon.adjust(100);		
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolNeon.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
	        mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(posterizeFilter); 	
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolPoster.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(pixelationFilter);
			// Value 5 for the pixel thumbnail. goPixel sets 10 for the full-size picture, after
			// which the seekbar takes over.
			mFilterAdjusterPixelation.adjust(5);
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolPixel.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(blurFilter);
			// The same value 8 that goBlur applies to the full-size picture.
			mFilterAdjusterBlur.adjust(8);
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolBlur.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(grayscaleFilter);
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolGray.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(vignetteFilter);
			// goVignette makes no adjust call, so this 10 stays in vignetteFilter. The full-size
			// vignette first renders with it, until the seekbar changes it.
			mFilterAdjusterVignette.adjust(10);
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolVignette.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(kuwaharaFilter);
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolKuwahara.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(vangoghFilter);
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolVangogh.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(monetFilter);			
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolMonet.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(mangaFilter);			
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolManga.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
			
			mGPUImageTmp= new GPUImage(context);
			mGPUImageTmp.setFilter(popArtFilter);			
			mGPUImageTmp.setImage(basicToolbitmap);
			converted = ImageUtil.toRoundedCorners(mGPUImageTmp.getBitmapWithFilterApplied(), 50.0F);
			mIvToolPop.setImageBitmap(converted);
			mGPUImageTmp.deleteImage();
        }
    }

	/**
	 * Dispatches on the clicked view's tag, compared without regard to case. "album" opens the
	 * picker with request 531, "camera" starts a capture with 532, "white" clears the drawing
	 * view, and any other tag does nothing. The tag must be set, because toString is called on it
	 * directly.
	 */
	public void goBackgroundDetail(View v){
		String clickType = v.getTag().toString();
		
		if(clickType.equalsIgnoreCase("album")){
			// album
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 531);
		} else if(clickType.equalsIgnoreCase("camera")){
			// camera			
	        Intent mStartCameraForResult = new Intent(MediaStore.ACTION_IMAGE_CAPTURE );
	        // The file is named tmp_canvas_ plus DateUtil's timestamp plus .jpg, under
	        // AppConstants.PHOTO_DIR.
	        String cameraFileDate = DateUtil.currentTimestamp();
            String cameraFileNameHead = "tmp_canvas" + "_";
            String cameraFileNameTail = ".jpg";
            String tmpFileName = cameraFileNameHead + cameraFileDate + cameraFileNameTail ;
            
			// EXTRA_OUTPUT makes the camera write to this file, which is why onActivityResult
			// reads mImageCaptureUri rather than the result intent's data for request 532.
			mImageCaptureUri = Uri.fromFile(new File(AppConstants.PHOTO_DIR, tmpFileName));
			mStartCameraForResult.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(mStartCameraForResult, 532);			
		} else if(clickType.equalsIgnoreCase("white")){
			mDrawingView.clearCanvas();
		}  
	}	

	/**
	 * Only opens the confirmation dialog. Saving starts in onConfirmClick when the dialog with
	 * position 2 is confirmed.
	 */
	public void goSave(View v){
		Logger.debugTagged(TAG, "goSave");					
		showSaveDialog();
	}	
	
	/**
	 * The filter handlers share one pattern: record the type, clear mGPUImage, copy sourceBitmap
	 * into a fresh mutable currentBitmap, render it with one filter and show the result. Because
	 * each starts from sourceBitmap, choosing a second filter replaces the first instead of
	 * layering on top of it.
	 */
	public void goVignette(View v){
		Logger.debugTagged(TAG, "goVignette");
		mCurrFilter = GPUImageFilterTools.FilterType.VIGNETTE;
		
		try {
			// deleteImage() runs before a new filter is set, whether getBitmapWithFilterApplied() returns a value or throws
			// NullPointerException.
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}
		// The two copies leave currentBitmap as a mutable duplicate of sourceBitmap and free the
		// intermediate copy, so sourceBitmap itself is never handed to GPUImage.
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;		
		
		// The order is setFilter, then setImage, then getBitmapWithFilterApplied. The returned
		// bitmap replaces currentBitmap, so currentBitmap now holds filtered pixels while
		// sourceBitmap stays as loaded.
		mGPUImage.setFilter(vignetteFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);	
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(true);	
	 }

	/**
	 * Turns erasing off. A blank canvas is cleared. For the other sources, currentBitmap is shown
	 * again, and after a filter that is the last filtered output, not the unfiltered sourceBitmap.
	 * Any other canvasFrom value only turns erasing off.
	 */
	public void goRefresh(View v){
		Logger.debugTagged(TAG, "goRefresh()");
		mDrawingView.setErase(false);
		
		if(canvasFrom == CommActivity.CartoonNew.CANVAS.ordinal()){		
			mDrawingView.clearCanvas();
		} else if(canvasFrom == CommActivity.CartoonNew.ALBUM.ordinal() || canvasFrom == CommActivity.CartoonNew.CAMERA.ordinal()){
			mDrawingView.setBitmap(FilterActivity.currentBitmap);
		} else if(canvasFrom == CommActivity.CartoonNew.UNDERSKETCH.ordinal()){
			mDrawingView.setBitmap(FilterActivity.currentBitmap);
		}
	}
	
	/**
	 * Closes the activity without saving. The static bitmaps keep their values after it closes.
	 */
	public void goSaveBarCancel(View v){
		Logger.debugTagged(TAG, "goSaveBarCancel()");
		finish();
	}	
	
	public void goSaveBarSave(View v){
		Logger.debugTagged(TAG, "goSaveBarSave()");
		mDrawingView.setDrawingCacheEnabled(true);
		
		mDrawingView.getDrawingCache();
	}
	
	/**
	 * Hides the bar, with the slide-out if it is visible. The active filter and its value stay as
	 * they are.
	 */
	public void closeSeekbar(View v){
		Logger.debugTagged(TAG, "closeSeekbar");
		setFilterSeekbarVisible(false);
	}
	
	/**
	 * Shows the filter tool layout with the short slide-in, after turning erasing off in the
	 * drawing view.
	 */
	public void goFilter(View v){
		Logger.debugTagged(TAG, "goFilter()");
		mDrawingView.setErase(false);
		setFilterLayoutVisible(true);
	}	

	public void goBlur(View v){
		Logger.debugTagged(TAG, "goBlur");
		mCurrFilter = GPUImageFilterTools.FilterType.BLUR;
		
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(blurFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);
		// The adjust runs after setImage but before the bitmap is read, so the value 8 still
		// shapes this render.
		mFilterAdjusterBlur.adjust(8);
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();
		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(true);	
	 }
	
	/**
	 * Grayscale has no adjuster and no seekbar branch, so the handler hides the bar.
	 */
	public void goGray(View v){
		Logger.debugTagged(TAG, "goGray");
		mCurrFilter = GPUImageFilterTools.FilterType.GRAYSCALE;		
		
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		mGPUImage.setFilter(grayscaleFilter);		
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);	
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(false);	 }
	 
	 /**
	  * No adjuster exists for the Kuwahara filter, so it always renders with the settings it was
	  * constructed with, and the seekbar is hidden.
	  */
	 public void goKuwahara(View v){
			Logger.debugTagged(TAG, "goKuwahara");
			mCurrFilter = GPUImageFilterTools.FilterType.KUWAHARA;
			
			try {
				if(mGPUImage.getBitmapWithFilterApplied() != null){
					mGPUImage.deleteImage();			
				}			
			} catch(NullPointerException e){
				mGPUImage.deleteImage();		
			}			
			Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
			FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
			cloned.recycle();
			cloned = null;		
			
			mGPUImage.setFilter(kuwaharaFilter);
			mGPUImage.setImage(FilterActivity.currentBitmap);		
			FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
			mDrawingView.setBitmap(FilterActivity.currentBitmap);	
			
			scrollToView(v, mHSVFilter);
			
			setFilterSeekbarVisible(false);	
	 }

	 /**
	  * Like goKuwahara, this makes no adjust call, so manga renders with its constructed settings,
	  * and the bar is hidden.
	  */
	 public void goManga(View v){
		Logger.debugTagged(TAG, "goManga");
		mCurrFilter = GPUImageFilterTools.FilterType.MANGA;
		
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}		
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(mangaFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);	
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(false);	 }
	 
	 /**
	  * mCurrFilter is set to VANGOGH here, a type with no seekbar branch, and the bar is hidden.
	  */
	 public void goMonet(View v){
		Logger.debugTagged(TAG, "goMonet");
		mCurrFilter = GPUImageFilterTools.FilterType.VANGOGH;
		
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}		
		
		// A single direct copy of sourceBitmap, with no intermediate clone. currentBitmap ends up
		// as the same kind of mutable duplicate that the other handlers produce.
		FilterActivity.currentBitmap = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		
		mGPUImage.setFilter(monetFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);	
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(false);	 }
	 
	 public void goNeon(View v){
		Logger.debugTagged(TAG, "goNeon");
		mCurrFilter = GPUImageFilterTools.FilterType.NEON;		

		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}		
		
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(neonFilter);		
		// This adjust lands on the filter object already set and overrides the 100 left by the
		// neon thumbnail. The render that follows uses 50.
		mFilterAdjusterNeon.adjust(50);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);	
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(true);	
	 }
	 
	 public void goPixel(View v){
		Logger.debugTagged(TAG, "goPixel");
		mCurrFilter = GPUImageFilterTools.FilterType.PIXELATION;		
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(pixelationFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);
		// Value 10 for the full picture, twice the thumbnail's 5. Dragging the seekbar replaces
		// it.
		mFilterAdjusterPixelation.adjust(10);
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);	
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(true);	
	 }
	 
	 /**
	  * Pop art has no adjuster and no seekbar branch, so it renders with its constructed settings
	  * and the bar is hidden.
	  */
	 public void goPopArt(View v){
		Logger.debugTagged(TAG, "goPopArt");
		mCurrFilter = GPUImageFilterTools.FilterType.POPART;		
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(popArtFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();			
		mDrawingView.setBitmap(FilterActivity.currentBitmap);	
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(false);	
	 }
	 
	 public void goPoster(View v){
		Logger.debugTagged(TAG, "goPoster");
		mCurrFilter = GPUImageFilterTools.FilterType.POSTERIZE;		

		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}				
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		
		mGPUImage.setFilter(posterizeFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		// Posterize gets 5 through its adjuster, but the seekbar listener has no POSTERIZE branch.
		// The bar is hidden and the value stays 5.
		mFilterAdjusterPosterize.adjust(5);
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();
		mDrawingView.setBitmap(FilterActivity.currentBitmap);
		scrollToView(v, mHSVFilter);	
		
		setFilterSeekbarVisible(false);
	 }
	 
	 /**
	  * No adjust call here, so the sketch starts from whatever the adjuster last set: the
	  * constructed default, or the last seekbar position for this filter.
	  */
	 public void goSketch(View v){
		Logger.debugTagged(TAG, "goSketch");
		mCurrFilter = GPUImageFilterTools.FilterType.SKETCH;

		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}				
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(sketchFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();			
		mDrawingView.setBitmap(FilterActivity.currentBitmap);
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(true);				
	 }
	 
	 /**
	  * The same toonFilter object is reused on every selection, so a value set earlier through the
	  * seekbar carries over to this render.
	  */
	 public void goToon(View v){
		Logger.debugTagged(TAG, "goToon");
		mCurrFilter = GPUImageFilterTools.FilterType.TOON;
		
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}				
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(toonFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();			
		mDrawingView.setBitmap(FilterActivity.currentBitmap);
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(true);			
	 }
	 
	 /**
	  * Like goToon, this makes no adjust call; the smooth-toon value persists in the shared filter
	  * between selections.
	  */
	 public void goToonSmooth(View v){
		Logger.debugTagged(TAG, "goToonSmooth");
		mCurrFilter = GPUImageFilterTools.FilterType.SMOOTH_TOON;
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}				
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(smoothToonFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);	
		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(true);	 }
	 
	 /**
	  * Van Gogh has no adjuster, so it renders with its constructed settings and the bar is
	  * hidden.
	  */
	 public void goVangogh(View v){
		Logger.debugTagged(TAG, "goVangogh");
		mCurrFilter = GPUImageFilterTools.FilterType.VANGOGH;
		
		try {
			if(mGPUImage.getBitmapWithFilterApplied() != null){
				mGPUImage.deleteImage();			
			}			
		} catch(NullPointerException e){
			mGPUImage.deleteImage();		
		}		
		Bitmap cloned = FilterActivity.sourceBitmap.copy(FilterActivity.sourceBitmap.getConfig(), true);
		FilterActivity.currentBitmap = cloned.copy(cloned.getConfig(), true);		
		cloned.recycle();
		cloned = null;
		
		mGPUImage.setFilter(vangoghFilter);
		mGPUImage.setImage(FilterActivity.currentBitmap);		
		FilterActivity.currentBitmap = mGPUImage.getBitmapWithFilterApplied();		
		mDrawingView.setBitmap(FilterActivity.currentBitmap);		
		scrollToView(v, mHSVFilter);
		
		setFilterSeekbarVisible(false);				 
	 }
	 
	/**
	 * Loads the four slide animations and finds the animated text views. It must run after
	 * setContentView, and before any code that starts these animations.
	 */
	private void initAnimations(){
		slideInShortAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top_300s);
		slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
		
		// slideOutShortAnimation loads the same slide_out_bottom resource as slideOutAnimation but
		// gets no setDuration call, so it keeps the resource's own duration.
		slideOutShortAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);
		slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);
		
		slideInShortAnimation.setDuration(300);
		slideInAnimation.setDuration(1000);
		slideOutAnimation.setDuration(1000);
		
		slideInAnimation.setAnimationListener(slideInListener);
		slideOutAnimation.setAnimationListener(slideOutListener);
		
		// These views are found only here, so showAnimationText works only after initAnimations
		// has run.
		animationLayout = (LinearLayout) findViewById(R.id.llt_animation); 
		animationText = (TextView) animationLayout.findViewById(R.id.tv_animation); 
	 }
	 
	 /**
	  * For each handled position, closing only dismisses mBasicDialog. Position 2 is the save
	  * dialog from showSaveDialog, and other positions are ignored.
	  */
	 @Override
		public void onCloseClick(int position) {
			if (position == 17) {
				mBasicDialog.dismiss();
		
			} else if(position == 18) {
				mBasicDialog.dismiss();
				
			} else if(position == 2) {
				mBasicDialog.dismiss();
			}			
		}
		
		@Override
		public void onConfirmClick(int position) {
			
			if (position == 17) {
				mBasicDialog.dismiss();
		
			} else if(position == 18) {
				    // Removes from canvasItems every key present in canvasKeyMap, then shows the
				    // delete confirmation with the slide animation. canvasKeyMap itself is left
				    // unchanged.
				    for (Integer key : canvasKeyMap.keySet()) {
				    	canvasItems.remove(key);
				    	Logger.debugTagged(TAG, "delete key : " + key);				    	
				    }
					showAnimationText(getString(R.string.tool_canvas_delete_confirm));				
					
					mBasicDialog.dismiss();
				
			} else if(position == 2) {				
				
				// The save task is started before the dialog is dismissed, and it continues on its
				// own.
				saveDrawing();				

				mBasicDialog.dismiss();
			}			
		}
		
		/**
		 * Starts a new SaveDrawingTask on each call. It must be called on the UI thread, because
		 * the task's onPreExecute reads the drawing view.
		 */
		public void saveDrawing(){
			Logger.debugTagged(TAG, "saveDrawing()");
			new SaveDrawingTask(mFilterActivity).execute();
		}
	
		/**
		 * Captures the view's drawing cache on the UI thread and writes it as a JPEG in the
		 * background. Back on the UI thread it frees the cache and offers the album when the write
		 * succeeded.
		 */
		private class SaveDrawingTask extends AsyncTask<Void, Void, Void> {		
			Context context;
			private File file;
			private File dir;
			private Bitmap bm;
			private ProgressDialog diag;
			/**
			 * Starts false and is set only after the stream has been closed without an exception.
			 */
			private boolean saved;

			public SaveDrawingTask(Context context) {
				this.context = context;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dir = new File(AppConstants.PHOTO_DIR);
				mDrawingView.setDrawingCacheEnabled(true);
				bm = mDrawingView.getDrawingCache();

	            // The name is cartoonmaker_ plus the current time in milliseconds plus .jpg,
	            // placed under AppConstants.PHOTO_DIR.
	            String cameraFileNameHead = "cartoonmaker_" + System.currentTimeMillis();
	            String cameraFileNameTail = ".jpg";
	            String tmpFileName = cameraFileNameHead +  cameraFileNameTail ;
	            String filePath = AppConstants.PHOTO_DIR + "/" + tmpFileName;
	            			
				ImageUtil.insertImage(FilterActivity.this.getApplicationContext(), filePath, tmpFileName, "create by cartoonmaker", DateUtil.currentMillis());
            	        
				// Creates the output folder when it is missing. The JPEG File object is built only
				// after this check.
				if(dir.isDirectory() && dir.exists()) {

				} else {
					dir.mkdirs();
				}
				file = new File(dir, tmpFileName);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					FileOutputStream fos = new FileOutputStream(file);
					// JPEG at quality 60. The stream is flushed and closed before saved is set, so
					// saved means the whole file was written.
					bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);
					fos.flush();
					fos.close();
					saved = true;
	                // Tell the media scanner about the new file so that it is
	                // immediately available to the user.
	                MediaScannerConnection.scanFile(context,
	                        new String[] { file.getAbsolutePath() }, null,
	                        new MediaScannerConnection.OnScanCompletedListener() {
	                    public void onScanCompleted(String path, Uri uri) {
	                        Logger.debugTagged(TAG, "Scanned " + path + ":");
	                        Logger.debugTagged(TAG, "-> uri=" + uri);
	                    }
	                });	                
					
				} catch (FileNotFoundException e) {
					// Both failure paths leave saved false and report on the UI thread, because
					// doInBackground must not touch views. A missing or unopenable file gets a
					// dialog; other write errors get a toast.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog.Builder alert = new AlertDialog.Builder(mFilterActivity);
							alert.setTitle("Uh Oh!");
							alert.setMessage("Oops! Image could not be saved. Do you have enough space in your device?");
							alert.setPositiveButton("OK", null);
							alert.show();
						}
					});
				} catch (IOException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
							"Oops! Image could not be saved. Do you have enough space in your device2?", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
				
				return null;
			}
		
			/**
			 * Destroying the drawing cache only here, after doInBackground, keeps bm valid while
			 * it is being compressed.
			 */
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (diag != null && diag.isShowing()) {
					diag.dismiss();
					diag = null;
				}
				
				mDrawingView.destroyDrawingCache();
				
				if (saved) {
					showAlbumDialog();
				}
			}		
		}	
		
		/**
		 * Position 24 is the album dialog from showAlbumDialog; closing it only dismisses it.
		 */
		@Override
		public void onClose(int position) {
			if (position == 24) {
				mAlertBlueDialog.dismiss();
			}
			
		}	
		
		@Override
		public void onConfirm(int position, String inputValue) {
			// Confirming opens DecoChoiceAlbumActivity. This activity is not finished, so it stays
			// underneath.
			if (position == 24) {
				mAlertBlueDialog.dismiss();
	            startActivity(new Intent(FilterActivity.mFilterActivity,DecoChoiceAlbumActivity.class));
			}
			
		}	
		
		/**
		 * Built anew after each successful save; mAlertBlueDialog keeps the latest dialog for the
		 * callbacks.
		 */
		private void showAlbumDialog() {
			mAlertBlueDialog = new BlueDialog(mContext, mIAlertBlueDialogListener);
			mAlertBlueDialog.setPosition(24);
			mAlertBlueDialog.setHeaderTitle(getString(R.string.app_name_kor));
			mAlertBlueDialog.setMiddleText(getString(R.string.dialog_album_go));
			mAlertBlueDialog.setMiddleVisible(true);
			mAlertBlueDialog.setFooterTexts(getString(R.string.dialog_close),
					getString(R.string.dialog_direct_go));
			mAlertBlueDialog.show();
		}
		
		/**
		 * Position 2 ties this dialog's buttons to the save branch of onConfirmClick and the plain
		 * dismiss in onCloseClick.
		 */
		private void showSaveDialog() {
			mBasicDialog = new BasicDialog(mContext, basicDialogListener);
			mBasicDialog.setPosition(2);
			mBasicDialog.setMiddleTitle(getString(R.string.dialog_canvas_insert));
			mBasicDialog.setMiddleVisible(true);
			mBasicDialog.setFooterTexts(getString(R.string.dialog_cancel),
					getString(R.string.dialog_yes));
			mBasicDialog.setFooterIconsVisible(true);
			mBasicDialog.show();
		}
	
		/**
		 * bringToFront and VISIBLE are applied before the animation so the text shows above the
		 * other views. slideInListener then starts the slide-out, and slideOutListener hides the
		 * layout.
		 */
		private void showAnimationText(String text){
			animationLayout.bringToFront();
			animationLayout.setVisibility(View.VISIBLE);		
			animationText.setText(text);		
			animationLayout.startAnimation(slideInAnimation);									
		}
		
		Animation slideInShortAnimation;
		Animation slideInAnimation;
		Animation slideOutAnimation;
		Animation slideOutShortAnimation;
		
		LinearLayout animationLayout;
		TextView animationText;
		
		/**
		 * Chains the long slide-in into the long slide-out, so one showAnimationText call plays
		 * both.
		 */
		Animation.AnimationListener slideInListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animationLayout.startAnimation(slideOutAnimation);
			}
		};
		
		/**
		 * Ends the chain by making the text layout INVISIBLE, which keeps its space in the layout.
		 */
		Animation.AnimationListener slideOutListener = new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animationLayout.setVisibility(View.INVISIBLE);
			}
		};
		
		
		/**
		 * Its keys are the ones removed from canvasItems when the dialog with position 18 is
		 * confirmed.
		 */
		Map<Integer, Integer> canvasKeyMap = new HashMap<Integer, Integer>();	
		LinkedHashMap<Integer, Object> canvasItems;		
		
		int defaultColumns = 4;
	}
