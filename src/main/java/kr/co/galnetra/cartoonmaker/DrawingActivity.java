/*
 * Runs the cartoon editor screen: one square canvas is seeded from a blank white bitmap, a decoded
 * photo file or an image loaded through Glide, and the user can then filter, draw, erase, add
 * text, rotate or flip it and save it as a JPEG. Four static bitmaps carry the image between
 * steps: sourceBitmap is the base that every filter starts from, displayBitmap is what the canvas
 * shows, and backupBitmap and editBitmap are turned together while rotating. Photo canvases build
 * their GPUImage filters and thumbnails in ToolPreviewTask, and the filter buttons depend on that
 * task having finished. mCurrMenuState records which panel is open and decides what the back
 * button, the save bar and the save task do.
 */
package kr.co.galnetra.cartoonmaker;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVanGoghFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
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

import kr.co.galnetra.cartoonmaker.adapter.FontNameAdapter;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.BlueDialog;
import kr.co.galnetra.cartoonmaker.layer.BaseLayer;
import kr.co.galnetra.cartoonmaker.layer.TextLayer;
import kr.co.galnetra.cartoonmaker.fragments.TextEditDialog;
import kr.co.galnetra.cartoonmaker.filter.GPUImageFilterTools;
import kr.co.galnetra.cartoonmaker.sticker.TextSticker;
import kr.co.galnetra.cartoonmaker.sticker.TextStyle;
import kr.co.galnetra.cartoonmaker.util.BitmapUtil;
import kr.co.galnetra.cartoonmaker.util.ColorUtil;
import kr.co.galnetra.cartoonmaker.util.DateUtil;
import kr.co.galnetra.cartoonmaker.util.DisplaySizeUtil;
import kr.co.galnetra.cartoonmaker.util.FontProvider;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.util.ViewUtils;
import kr.co.galnetra.cartoonmaker.view.CircleImageView;
import kr.co.galnetra.cartoonmaker.view.DrawingTestView;
import kr.co.galnetra.cartoonmaker.view.MotionFrameLayout;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The activity registers itself as the listener for the drawing-mode switch, both dialog types and
 * the text edit dialog, so their results come back through onCheckedChanged, onClose/onConfirm,
 * onCloseClick/onConfirmClick and onTextEdited below.
 */
public class DrawingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BlueDialog.BlueDialogListener, BasicDialog.BasicDialogListener, TextEditDialog.TextEditListener{
    private static final String TAG = DrawingActivity.class.getSimpleName();
    private Context             mContext;
    /**
     * Set to this instance in onCreate. It is used as the Context for utility calls, the save task
     * and the save-error dialog. Because it is static, it keeps pointing at the last created
     * instance.
     */
    private static DrawingActivity mDrawingActivity;
    private FontProvider        mFontProvider;

    private int         mFramePreviewLayoutWidth;
    private int         mFramePreviewLayoutHeight;
    /**
     * Height in pixels left under the 3:4 preview area, computed as the display height minus the
     * preview height. onCreate splits it between the top and bottom tool rows.
     */
    private static int mFounHeight;
    private static int mDeviceDisplayWidth = 0;
    private static int mDeviceDisplayHeight = 0;
    private int         mImageTargetWidth;
    private int         mImageTargetHeight;
    /**
     * The unfiltered base image. Every goXxx filter method copies it, so filters never stack on
     * top of each other. onBackPressed recycles it and sets it to null before finishing.
     */
    public static Bitmap sourceBitmap = null;
    /**
     * The bitmap currently handed to the drawing view. In the CANVAS and album/camera paths it
     * starts out as the same object as sourceBitmap, and it is replaced each time a filter,
     * rotation or flip produces a new image.
     */
    public static Bitmap displayBitmap = null;
    /**
     * A copy of sourceBitmap taken when the rotate panel opens. Each rotation and flip is applied
     * to it as well as to editBitmap, so the two stay in the same orientation.
     */
    public static Bitmap backupBitmap;
    /**
     * The filtered image being rotated or flipped in the rotate panel. Each rotate and flip also
     * stores the result in displayBitmap.
     */
    public static Bitmap editBitmap;
    private LinearLayout mLltFunc, mLltFuncTop, mLltFuncBottom, mLltMenuFilter, mLltMenuRefresh;
    private LinearLayout mLltBasicMenuBar, mLltSaveMenuBar, mLltModifyMenuBar, mLltDeleteMenuBar;
    /**
     * Used both as an Intent extra key and as a URI query parameter name. onCreate reads from
     * whichever of the two the launching Intent carries.
     */
    public static String extraCanvasFrom = "extra_canvas_from";
    public static String extraFilePath = "extra_file_path";
    /**
     * Ordinal of a CommActivity.CartoonNew value (CANVAS, ALBUM, CAMERA or UNDERSKETCH). It
     * chooses how the canvas is seeded in onCreate and what goRefresh restores. It is 0 when the
     * extra is absent.
     */
    int canvasFrom;

    /**
     * Layer host for text stickers. It is shown instead of mDrawingView while the text tool is
     * active, and goText gives it a snapshot of the drawing to sit behind the stickers.
     */
    private MotionFrameLayout mMotionView;
    private FrameLayout mFltPreview;
    /**
     * The paint canvas. It holds the image, brush settings and erase mode, and most tool methods
     * read from or write to it.
     */
    private DrawingTestView mDrawingView;

    private DiscreteSeekBar mSeekbarSize, mSeekbarOpacity, mSeekbarFilter;
    SwitchCompat drawingModeSwitch;

    private HorizontalScrollView mHSVCanvas, mHSVPencil, mHSVColor, mHSVCap, mHSVJoin, mHSVBrush, mHSVSize
            , mHSVBackground, mHSVFilter, mHSVText;
    private LinearLayout mLitTextLayout, mLitPencilLayout, mLltColorLayout, mLltRotateLayout
            , mLltSizeLayout, mLltBrushLayout, mLltCapLayout, mLltJoinLayout, mLltBackgroundLayout, mLltFilterLayout;
    private LinearLayout mLltBrushListLayout, mLltCapListLayout, mLltJoinListLayout
            , mLltBackgroundListLayout, mLltSizeListLayout, mLltRotateListLayout
            , mLltColorListLayout, mLltPencilListLayout, mLltFilterListLayout, mLltCanvasListLayout;
    private ImageView mIvColorSelected;
    private TextView mTvSizeSelected, mTvOpacity, mTvOpacitySelected;
    private LinearLayout mLltOpacitySeekbarLayout, mLltFilterSeekbarLayout;

    private ImageView mIvToolBtnPencil, mIvToolBtnText, mIvToolBtnEraser, mIvToolBtnFilter, mIvToolBtnBackground, mIvToolBtnRotate;

    /* 애니메이션 관련 */
    Animation slideInAnimation;
    Animation showAnimation;
    Animation hideAnimation;

    Animation slideOutSeekbarAnimation;
    LinearLayout animationLayout;
    TextView animationText;


    private String mBrushSizeArray[];
    private GPUImage mGPUImage;
    /**
     * The last filter chosen. The filter seekbar uses it to decide which FilterAdjuster receives
     * its value, and filter types with no adjuster branch there ignore the seekbar.
     */
    private GPUImageFilterTools.FilterType mCurrFilter;
    private ImageView mIvToolSketch, mIvToolToon, mIvToolToonSmooth, mIvToolNeon, mIvToolPoster, mIvToolPixel, mIvToolBlur, mIvToolGray, mIvToolVignette;
    private ImageView mIvToolKuwahara, mIvToolVangogh, mIvToolMonet, mIvToolManga, mIvToolPop;

    /**
     * Filter instances are created in ToolPreviewTask.doInBackground and stay null until then. The
     * thumbnail previews and the main image share the same instances, so a parameter set for a
     * thumbnail carries over to the main render.
     */
    GPUImageScaledSketchFilter sketchFilter;
    GPUImageToonFilter toonFilter;
    GPUImageSmoothToonFilter toonSmoothFilter;
    GPUImageNeonFilter neonFilter;
    GPUImageGrayscaleFilter grayFilter;
    GPUImagePixelationFilter pixelationFilter;
    GPUImageBilateralFilter blurFilter;
    GPUImagePosterizeFilter posterizeFilter;
    GPUImageVignetteFilter vignetteFilter;
    GPUImageColorInvertFilter colorInvertFilter;
    GPUImageSobelEdgeDetection edgeDetectionFilter;

    GPUImageKuwaharaFilter kuwaharaFilter;
    GPUImageVanGoghFilter vangoghFilter;
    GPUImageMonetFilter monetFilter;
    GPUImageMangaFilter mangaFilter;
    GPUImagePopArtFilter popArtFilter;
    q spareFilter;

    /**
     * Each adjuster wraps one of the filters above and is built with a starting value of 0.
     * adjust(value) forwards a seekbar value to that filter.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterSketch;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterToon;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterSmoothToon;

    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterNeon;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterPixelation;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterBlur;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterPosterize;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjusterVignette;
    private HashMap<String, Integer> mDeviceDisplaySize;
    private BasicDialog mBasicDialog;
    private BlueDialog mAlertBlueDialog;
    public BasicDialog.BasicDialogListener basicDialogListener;
    private BlueDialog.BlueDialogListener mIAlertBlueDialogListener;

    /**
     * Brush sizes read from integer resources in onCreate.
     */
    private float mSmallBrush, mMediumBrush, mLargeBrush;

    /**
     * Window width in pixels, read once in onCreate. scrollToView uses it to center a swatch on
     * screen.
     */
    private int mScreenWidth = 0;

    //  MultiCanvas 관련
    Map<Integer, Integer> selectedCanvasMap = new HashMap<Integer, Integer>();
    /**
     * The delete-confirm handler removes the keys in selectedCanvasMap from this map.
     * onBackPressed guards clear() with a NullPointerException catch for when it is null.
     */
    LinkedHashMap<Integer, Object> canvasItemMap;

    int defaultMenuIndex = 4;

    /**
     * The panel or tool that is active. onBackPressed, goSaveBarCancel, goSaveBarSave,
     * onCheckedChanged, closeLayout and SaveDrawingTask all branch on it.
     */
    public static enum MenuState {PAGE, FILTER, TEXT, PENCIL, PENCILSIZE, PENCILCOLOR, PENCILOPACITY, PENCILPATTERN, PENCILBRUSH, PENCILCAP, PENCILJOIN, ERASER, BACKGROUND, ROTATE};
    /**
     * Null until a goXxx method sets it. With null, onBackPressed takes the final teardown branch
     * and SaveDrawingTask captures mDrawingView.
     */
    private MenuState mCurrMenuState;

    /**
     * Only records the state. Callers show and hide the matching panels themselves.
     */
    private void setMenuState(MenuState state) {
        mCurrMenuState = state;
    }

    /**
     * Sets up the full-screen window, reads where the canvas comes from, sizes the preview and
     * tool areas from the display, finds the views, seeds the canvas, then wires the opacity, size
     * and filter seekbars and the motion-view callback. Several steps depend on earlier ones:
     * initToolIcons must run before the opacity labels are set, and initAnimations must run before
     * the album branch calls showFilter(true), which starts slideInAnimation.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView below, otherwise the
        // framework throws. The layout params make the window full-screen, fully dim what lies
        // behind it and center it, and the transparent background lets that dim show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 1.0f;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_drawing);

        // These four references are set before any view or dialog can call back. The listener
        // fields simply point at this activity.
        mDrawingActivity = this;
        mContext = this;
        basicDialogListener = this;
        mIAlertBlueDialogListener = this;

        mFontProvider = new FontProvider(getResources());
        // Restores the camera output URI after the activity is recreated, so onActivityResult can
        // still find the captured file.
        if (savedInstanceState != null) mImageCaptureUri = savedInstanceState.getParcelable("capture_uri");

        String filePath;
        // A VIEW Intent carries its arguments as URI query parameters. parseIntSafe converts the
        // source value, and the file path is trimmed. Any other Intent supplies them as extras,
        // and a missing source defaults to 0.
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri data = getIntent().getData();
            canvasFrom = StringUtil.parseIntSafe(data.getQueryParameter(extraCanvasFrom));
            filePath = data.getQueryParameter(extraFilePath);
            if (filePath != null) filePath = filePath.trim();
            }else{
            canvasFrom = getIntent().getIntExtra(extraCanvasFrom,0);
            filePath =getIntent().getStringExtra(extraFilePath);
            }

        Logger.debugTagged(TAG, "mCanvasFrom : " + canvasFrom);
        Logger.debugTagged(TAG,"filePath : "+filePath);

        // The Display.getWidth() reading is kept only for centering swatches in scrollToView.
        // Layout sizes come from DisplaySizeUtil below.
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

        /* Display 정보 가져오기 */
        mDeviceDisplaySize = DisplaySizeUtil.getDisplaySize( mDrawingActivity );
        mDeviceDisplayWidth = mDeviceDisplaySize.get("width");
        mDeviceDisplayHeight = mDeviceDisplaySize.get("height");

        // 프리뷰 Layout size
        mFramePreviewLayoutWidth = mDeviceDisplayWidth;
        // The preview is as wide as the display, with its height derived from a 3:4 ratio of that
        // width. The rest of the display height becomes mFounHeight for the tool rows.
        mFramePreviewLayoutHeight = DisplaySizeUtil.getHeightForRatio( mFramePreviewLayoutWidth, 3, 4 );

        mFounHeight = mDeviceDisplayHeight - mFramePreviewLayoutHeight;

        // 전달할 이미지 파일 Width, Height
        mImageTargetWidth = 1440;
        mImageTargetHeight = 1440;

        /* Initialize tool icon views */
        initToolIcons();

        mFltPreview = (FrameLayout) findViewById( R.id.flt_photo );

        mMotionView = (MotionFrameLayout) findViewById( R.id.flt_motion );

        mDrawingView = (DrawingTestView) findViewById( R.id.iv_drawing );

        mLltFunc = (LinearLayout) findViewById( R.id.llt_func );
        mLltFuncTop = (LinearLayout) findViewById( R.id.llt_func_top );
        mLltFuncBottom = (LinearLayout) findViewById( R.id.llt_func_bottom );

        mLltMenuFilter = (LinearLayout) findViewById(R.id.llt_menu_filter);
        mLltMenuRefresh = (LinearLayout) findViewById(R.id.llt_menu_refresh);

        mHSVCanvas = (HorizontalScrollView) findViewById(R.id.hsv_canvas);

        mHSVFilter = (HorizontalScrollView) findViewById(R.id.hsv_filter);
        mHSVPencil = (HorizontalScrollView) findViewById( R.id.hsv_pencil );
        mHSVColor = (HorizontalScrollView) findViewById(R.id.hsv_color);
        mHSVBrush = (HorizontalScrollView) findViewById(R.id.hsv_brush);
        mHSVSize = (HorizontalScrollView) findViewById(R.id.hsv_size);
        mHSVBackground = (HorizontalScrollView) findViewById(R.id.hsv_background);
        mHSVCap = (HorizontalScrollView) findViewById( R.id.hsv_cap );
        mHSVJoin = (HorizontalScrollView) findViewById( R.id.hsv_join );

        mLltFilterLayout = (LinearLayout) findViewById(R.id.llt_tool_filter);
        mLitPencilLayout = (LinearLayout) findViewById(R.id.llt_tool_pencil);
        mLitTextLayout = (LinearLayout) findViewById(R.id.llt_tool_text);
        mLltSizeLayout = (LinearLayout) findViewById(R.id.llt_tool_size);
        mLltColorLayout = (LinearLayout) findViewById( R.id.llt_tool_color );
        mLltBrushLayout = (LinearLayout) findViewById(R.id.llt_tool_brush);
        mLltBackgroundLayout = (LinearLayout) findViewById(R.id.llt_tool_background);
        mLltCapLayout = (LinearLayout) findViewById( R.id.llt_tool_cap );
        mLltJoinLayout = (LinearLayout) findViewById( R.id.llt_tool_join );
        mLltRotateLayout = (LinearLayout) findViewById( R.id.llt_tool_rotate );

        mLltCanvasListLayout = (LinearLayout) findViewById(R.id.llt_canvas);
        mLltFilterListLayout = (LinearLayout) findViewById(R.id.llt_filter);

        mLltColorListLayout = (LinearLayout) findViewById(R.id.llt_color);
        mLltBrushListLayout = (LinearLayout) findViewById(R.id.llt_brush);
        mLltSizeListLayout = (LinearLayout) findViewById(R.id.llt_size);
        mLltBackgroundListLayout = (LinearLayout) findViewById(R.id.llt_background);

        mLltCapListLayout = (LinearLayout) findViewById( R.id.llt_cap );
        mLltJoinListLayout = (LinearLayout) findViewById( R.id.llt_join );
        mLltRotateListLayout = (LinearLayout) findViewById(R.id.llt_rotate);

        mLltFilterSeekbarLayout = (LinearLayout) findViewById(R.id.llt_filter_seekbar);
        mLltOpacitySeekbarLayout = (LinearLayout) findViewById(R.id.llt_opacity_seekbar);

        // The listener is attached before setChecked(true), so if the switch was unchecked,
        // onCheckedChanged runs right here. That handler uses mTvSizeSelected and
        // mLltSizeListLayout, which are already found by this point.
        drawingModeSwitch = (SwitchCompat) findViewById(R.id.switch_drawing_mode);
        drawingModeSwitch.setOnCheckedChangeListener(this);
        drawingModeSwitch.setChecked(true);

        mSeekbarSize = (DiscreteSeekBar) findViewById(R.id.sb_size);

        mSeekbarSize.setThumbColor(getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow_seekbar));
        mSeekbarSize.setRippleColor(getResources().getColor(R.color.yellow));
        mSeekbarSize.setScrubberColor(getResources().getColor(R.color.yellow));
        mSeekbarSize.setTrackColor(getResources().getColor(R.color.gray_fa));

        mTvOpacity = (TextView) findViewById(R.id.tv_opacity_txt);
        mSeekbarOpacity = (DiscreteSeekBar) findViewById(R.id.sb_opacity);
        mSeekbarOpacity.setThumbColor(getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow_seekbar));
        mSeekbarOpacity.setRippleColor(getResources().getColor(R.color.yellow));
        mSeekbarOpacity.setScrubberColor(getResources().getColor(R.color.yellow));
        mSeekbarOpacity.setTrackColor(getResources().getColor(R.color.gray_fa));

        mSeekbarFilter = (DiscreteSeekBar) findViewById(R.id.sb_filter);
        mSeekbarFilter.setThumbColor(getResources().getColor(R.color.yellow), getResources().getColor(R.color.yellow_seekbar));
        mSeekbarFilter.setRippleColor(getResources().getColor(R.color.yellow));
        mSeekbarFilter.setScrubberColor(getResources().getColor(R.color.yellow));
        mSeekbarFilter.setTrackColor(getResources().getColor(R.color.gray_fa));

        /* Preview canvas is square */
        FrameLayout.LayoutParams canvasLayoutParams
                = new FrameLayout.LayoutParams(mDeviceDisplayWidth, mDeviceDisplayWidth);
        // The drawing view and the motion view share the same square params, width by width, so a
        // text layer placed on the motion view lines up with the drawing beneath it.
        canvasLayoutParams.setMargins(0, 0, 0, 0);
        mDrawingView.setLayoutParams( canvasLayoutParams );
        mMotionView.setLayoutParams( canvasLayoutParams );

        // The single GPUImage used for the main image. The filter methods reuse it, and
        // onBackPressed deletes its image and sets it to null.
        mGPUImage = new GPUImage(mContext);
        // The top row height comes from DisplaySizeUtil with a 6:4 ratio, and the bottom row takes
        // the remainder, so the two always add up to exactly mFounHeight.
        int  mFounTopHeight     = DisplaySizeUtil.getHeightForRatio( mFounHeight, 6, 4 );
        int  mFounBottomHeight  = mFounHeight - mFounTopHeight;

        Logger.debugTagged(TAG, "mFounHeight : " + mFounHeight);
        Logger.debugTagged(TAG, "mFounTopHeight : " + mFounTopHeight);
        Logger.debugTagged(TAG, "mFounBottomHeight : " + mFounBottomHeight);

        LinearLayout.LayoutParams MainfuncLayoutParams = new LinearLayout.LayoutParams(
                mDeviceDisplayWidth, mFounHeight
        );
        mLltFunc.setLayoutParams( MainfuncLayoutParams );

        LinearLayout.LayoutParams topFuncLayoutParams = new LinearLayout.LayoutParams(
                mDeviceDisplayWidth, mFounTopHeight
        );
        mLltFuncTop.setLayoutParams( topFuncLayoutParams );

        LinearLayout.LayoutParams bottomFuncLayoutParams = new LinearLayout.LayoutParams(
                mDeviceDisplayWidth, mFounBottomHeight
        );
        mLltFuncBottom.setLayoutParams( bottomFuncLayoutParams );

        /* 메뉴 바 */
        mLltBasicMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_menubar);
        mLltSaveMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_savebar);
        mLltModifyMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_modifybar);
        mLltDeleteMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_deletebar);

        /* Animation */
        initAnimations();

        // A blank canvas is a fresh 1440x1440 ARGB_8888 bitmap filled white. sourceBitmap and
        // displayBitmap point at the same object here.
        if(canvasFrom == CommActivity.CartoonNew.CANVAS.ordinal()){
            sourceBitmap = displayBitmap = Bitmap.createBitmap(mImageTargetWidth, mImageTargetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(sourceBitmap);
            canvas.drawColor(Color.WHITE);
            mDrawingView.setBitmap(displayBitmap);
        }else if(canvasFrom == CommActivity.CartoonNew.ALBUM.ordinal() || canvasFrom == CommActivity.CartoonNew.CAMERA.ordinal()){
            // Only photo-based canvases show the filter panel, list and filter menu button.
            mLltFilterLayout.setVisibility(View.VISIBLE);
            mLltFilterListLayout.setVisibility(View.VISIBLE);
            mLltMenuFilter.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // inPurgeable is a BitmapFactory flag that newer Android versions ignore. The
            // full-resolution file is decoded as it is, without scaling.
            options.inPurgeable = true;

            sourceBitmap = displayBitmap = BitmapFactory.decodeFile(filePath, options);
            // Builds the filters and their 100x100 thumbnails. Until this task finishes, the
            // filter fields are null and the goXxx filter methods cannot run.
            startToolPreviewTask();

            // The album and camera paths open on the filter panel with the filter icon selected,
            // instead of on the pencil panel.
            showPencil(false);
            showFilter(true);
            changeMenuBarIcon(0);//필터 선택 메뉴바 아이콘
        }else if(canvasFrom == CommActivity.CartoonNew.UNDERSKETCH.ordinal()){
            Logger.debugTagged(TAG,"under sketch");
            // loadUnderSketch only queues a Glide load, so sourceBitmap and displayBitmap stay as
            // they were until the load's callback runs later on the main thread.
            try {
                loadUnderSketch(filePath);
            }catch (ExecutionException e){
                e.printStackTrace();
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        // Must run after setContentView, because it reads the tags and backgrounds of the color
        // swatches from the inflated layout.
        tintColorSwatches();


        mBrushSizeArray = getResources().getStringArray(R.array.brush_size_arrays);
        mSmallBrush = getResources().getInteger(R.integer.small_size);
        mMediumBrush = getResources().getInteger(R.integer.medium_size);
        mLargeBrush = getResources().getInteger(R.integer.large_size);

        // The opacity seekbar and both labels start from the drawing view's current paint alpha,
        // so the UI matches the paint before the user touches anything.
        int opacity = mDrawingView.getPaintAlpha();
        mTvOpacity.setText(opacity + "%");
        mTvOpacitySelected.setText(opacity + "%");
        mSeekbarOpacity.setProgress(opacity);
        // Every progress change updates both labels and the paint alpha immediately. The start and
        // stop callbacks do nothing.
        mSeekbarOpacity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                                                        @Override
                                                        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                                                        }
                                                        @Override
                                                        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                                                            mTvOpacity.setText(Integer.toString(value) + "%");
                                                            mTvOpacitySelected.setText(Integer.toString(value) + "%");
                                                            mDrawingView.setPaintAlpha(seekBar.getProgress());
                                                        }

                                                        @Override
                                                        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                                                        }
                                                    }

        );

        mSeekbarSize.setOnProgressChangeListener( new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // The new size is stored in the eraser slot or the pencil slot depending on erase
                // mode. That way, switching tools later restores each tool's own size through
                // updateBrushSizeSelection.
                if(mDrawingView.getEraseType()) eraserBrushSize = value;
                else pencilBrushSize = value;
                mDrawingView.setBrushSize(seekBar.getProgress());
                mTvSizeSelected.setText(StringUtil.stringOf(value));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        mSeekbarFilter.setOnProgressChangeListener( new DiscreteSeekBar.OnProgressChangeListener() {
            // The image is re-rendered only when the user lets go, so dragging only changes filter
            // parameters. The result goes to the drawing view but is not stored in displayBitmap.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                Logger.debugTagged(TAG, "mSeekbarFilter onStopTrackingTouch");
                mGPUImage.requestRender();
                mDrawingView.setBitmap(mGPUImage.getBitmapWithFilterApplied());
            }
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                Logger.debugTagged(TAG, "mSeekbarFilter progress :" + value);
                // Only pixelation, blur, toon, smooth toon, vignette, neon and sketch have a
                // branch here. For any other mCurrFilter, including null, moving the seekbar
                // changes nothing.
                if (mCurrFilter == GPUImageFilterTools.FilterType.PIXELATION) {
                    mFilterAdjusterPixelation.adjust(value);
                }else if (mCurrFilter == GPUImageFilterTools.FilterType.BLUR) {
                    mFilterAdjusterBlur.adjust(value);
                }else if (mCurrFilter == GPUImageFilterTools.FilterType.TOON) {
                    mFilterAdjusterToon.adjust(value);
                }else if (mCurrFilter == GPUImageFilterTools.FilterType.SMOOTH_TOON) {
                    mFilterAdjusterSmoothToon.adjust(value);
                }else if (mCurrFilter == GPUImageFilterTools.FilterType.VIGNETTE) {
                    mFilterAdjusterVignette.adjust(value);
                }else if (mCurrFilter == GPUImageFilterTools.FilterType.NEON) {
                    mFilterAdjusterNeon.adjust(value);
                }else if (mCurrFilter == GPUImageFilterTools.FilterType.SKETCH) {
                    mFilterAdjusterSketch.adjust(value);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Double-tapping a text layer on the motion view opens the text edit dialog through this
        // callback.
        mMotionView.setMotionViewCallback(motionViewCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // the camera may outlive this activity; its file is read again in onActivityResult
        outState.putParcelable("capture_uri", mImageCaptureUri);
    }

    @Override
    protected void onDestroy() {

        // release the views held by this activity, starting at the root view
        ViewUtils.releaseViewTree(getWindow().getDecorView());
        // the garbage collection while destroying activity
        System.gc();
        // super.onDestroy runs last, after the view tree has been released.
        super.onDestroy();
    }

    /**
     * In the color, size, opacity and brush sub-panels, back closes the sub-panel and returns to
     * the pencil panel without leaving the screen. Any other state, including null, TEXT and the
     * cap and join panels, tears everything down and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mCurrMenuState == MenuState.PENCILCOLOR) {
            showColor(false);
            showPencil(true);
            setMenuState(MenuState.PENCIL);
        } else if (mCurrMenuState == MenuState.PENCILSIZE) {
            showSize(false);
            showPencil(true);
            setMenuState(MenuState.PENCIL);
        } else if (mCurrMenuState == MenuState.PENCILOPACITY) {
            showOpacitySeekbar(false);
            showPencil(true);
            setMenuState(MenuState.PENCIL);
        } else if (mCurrMenuState == MenuState.PENCILBRUSH) {
            showBrush(false);
            showPencil(true);
            setMenuState(MenuState.PENCIL);
        } else {

            // After this point mGPUImage is null, so nothing may render again. The static bitmaps
            // are recycled and set to null so no later screen holds a recycled image.
            mGPUImage.deleteImage();
            mGPUImage = null;
            // sourceBitmap and displayBitmap can be the same object, which is why each recycle
            // sits in its own try block.
            try{
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                    sourceBitmap = null;
                }
            }catch (IllegalStateException e){

            }

            try{
                if (displayBitmap != null) {
                    displayBitmap.recycle();
                    displayBitmap = null;
                }
            }catch (IllegalStateException e){

            }


            // Clearing the display-size map and the views' drawing caches and children frees
            // memory before the activity finishes.
            mDeviceDisplaySize .clear();
            mDeviceDisplaySize = null;

            mFltPreview.destroyDrawingCache();
            mFltPreview.removeAllViews();
            mMotionView.destroyDrawingCache();
            mMotionView.removeAllViews();

            mLltFuncTop.destroyDrawingCache();
            mLltFuncTop.removeAllViews();
            mLltFuncBottom.destroyDrawingCache();
            mLltFuncBottom.removeAllViews();
            mLltFunc.destroyDrawingCache();
            mLltFunc.removeAllViews();


            mLltBasicMenuBar.destroyDrawingCache();
            mLltBasicMenuBar.removeAllViews();
            mLltSaveMenuBar.destroyDrawingCache();
            mLltSaveMenuBar.removeAllViews();
            mLltModifyMenuBar.destroyDrawingCache();
            mLltModifyMenuBar.removeAllViews();
            mLltDeleteMenuBar.destroyDrawingCache();
            mLltDeleteMenuBar.removeAllViews();

            mLltMenuFilter.destroyDrawingCache();
            mLltMenuFilter.removeAllViews();

            mLltMenuRefresh.destroyDrawingCache();
            mLltMenuRefresh.removeAllViews();

            mHSVCanvas.destroyDrawingCache();
            mHSVCanvas.removeAllViews();

            mHSVFilter.destroyDrawingCache();
            mHSVFilter.removeAllViews();

            mHSVPencil.destroyDrawingCache();
            mHSVPencil.removeAllViews();

            // mHSVText is never looked up in onCreate, so this catch absorbs the
            // NullPointerException that results.
            try {
                mHSVText.destroyDrawingCache();
                mHSVText.removeAllViews();
            }catch (NullPointerException e){

            }

            mHSVColor.destroyDrawingCache();
            mHSVColor.removeAllViews();

            mHSVBrush.destroyDrawingCache();
            mHSVBrush.removeAllViews();

            mHSVSize.destroyDrawingCache();
            mHSVSize.removeAllViews();

            mHSVBackground.destroyDrawingCache();
            mHSVBackground.removeAllViews();

            mHSVCap.destroyDrawingCache();
            mHSVCap.removeAllViews();

            mHSVJoin.destroyDrawingCache();
            mHSVJoin.removeAllViews();

            mLltFilterLayout.destroyDrawingCache();
            mLltFilterLayout.removeAllViews();

            mLitPencilLayout.destroyDrawingCache();
            mLitPencilLayout.removeAllViews();

            mLitTextLayout.destroyDrawingCache();
            mLitTextLayout.removeAllViews();

            mLltSizeLayout.destroyDrawingCache();
            mLltSizeLayout.removeAllViews();

            mLltColorLayout.destroyDrawingCache();
            mLltColorLayout.removeAllViews();

            mLltBrushLayout.destroyDrawingCache();
            mLltBrushLayout.removeAllViews();

            mLltBackgroundLayout.destroyDrawingCache();
            mLltBackgroundLayout.removeAllViews();

            mLltCapLayout.destroyDrawingCache();
            mLltCapLayout.removeAllViews();

            mLltJoinLayout.destroyDrawingCache();
            mLltJoinLayout.removeAllViews();

            mLltRotateLayout.destroyDrawingCache();
            mLltRotateLayout.removeAllViews();

            mLltCanvasListLayout.destroyDrawingCache();
            mLltCanvasListLayout.removeAllViews();

            mLltFilterListLayout.destroyDrawingCache();
            mLltFilterListLayout.removeAllViews();

            // mLltPencilListLayout is not found in onCreate, so a NullPointerException here is
            // caught.
            try {
                mLltPencilListLayout.destroyDrawingCache();
                mLltPencilListLayout.removeAllViews();
            }catch (NullPointerException e){

            }

            mLltColorListLayout.destroyDrawingCache();
            mLltColorListLayout.removeAllViews();

            mLltBrushListLayout.destroyDrawingCache();
            mLltBrushListLayout.removeAllViews();

            mLltBackgroundListLayout.destroyDrawingCache();
            mLltBackgroundListLayout.removeAllViews();

            mLltSizeListLayout.destroyDrawingCache();
            mLltSizeListLayout.removeAllViews();

            mLltCapListLayout.destroyDrawingCache();
            mLltCapListLayout.removeAllViews();

            mLltJoinListLayout.destroyDrawingCache();
            mLltJoinListLayout.removeAllViews();

            mLltRotateListLayout.destroyDrawingCache();
            mLltRotateListLayout.removeAllViews();

            mLltFilterSeekbarLayout.destroyDrawingCache();
            mLltFilterSeekbarLayout.removeAllViews();

            mLltOpacitySeekbarLayout.destroyDrawingCache();
            mLltOpacitySeekbarLayout.removeAllViews();

            mIvToolBtnFilter.destroyDrawingCache();

            mIvToolBtnPencil.destroyDrawingCache();

            mIvToolBtnText.destroyDrawingCache();

            mIvToolBtnEraser.destroyDrawingCache();

            mIvToolBtnBackground.destroyDrawingCache();

            mIvToolBtnRotate.destroyDrawingCache();

            mDrawingView.destroyDrawingCache();

            mSeekbarSize.destroyDrawingCache();
            mSeekbarOpacity.destroyDrawingCache();
            mSeekbarFilter.destroyDrawingCache();

            // canvasItemMap may be null, so clearing it is guarded.
            try {
                canvasItemMap.clear();
                canvasItemMap = null;
            }catch (NullPointerException e){

            }

            selectedCanvasMap.clear();
            selectedCanvasMap = null;


            mBrushSizeArray = null;
            mCurrFilter = null;

            // A single try block covers every filter. In the CANVAS and UNDERSKETCH paths
            // ToolPreviewTask never runs, so sketchFilter is null and the catch ends the block at
            // its first line.
            try {
                sketchFilter.destroy();
                sketchFilter = null;
                toonFilter.destroy();
                toonFilter = null;
                toonSmoothFilter.destroy();
                toonSmoothFilter = null;
                neonFilter.destroy();
                neonFilter = null;
                grayFilter.destroy();
                grayFilter = null;
                pixelationFilter.destroy();
                pixelationFilter = null;
                blurFilter.destroy();
                blurFilter = null;
                posterizeFilter.destroy();
                posterizeFilter = null;
                vignetteFilter.destroy();
                vignetteFilter = null;
                colorInvertFilter.destroy();
                colorInvertFilter = null;
                edgeDetectionFilter.destroy();
                edgeDetectionFilter = null;
                kuwaharaFilter.destroy();
                kuwaharaFilter = null;
                vangoghFilter.destroy();
                vangoghFilter = null;
                monetFilter.destroy();
                monetFilter = null;
                mangaFilter.destroy();
                mangaFilter = null;
                popArtFilter.destroy();
                popArtFilter = null;
                spareFilter.destroy();
                spareFilter = null;
            }catch (NullPointerException e){

            }

            mFilterAdjusterSketch = null;
            mFilterAdjusterToon = null;
            mFilterAdjusterSmoothToon = null;
            mFilterAdjusterNeon = null;
            mFilterAdjusterPixelation = null;
            mFilterAdjusterBlur = null;
            mFilterAdjusterPosterize = null;
            mFilterAdjusterVignette = null;

            mIvToolSketch.destroyDrawingCache();
            mIvToolToon.destroyDrawingCache();
            mIvToolToonSmooth.destroyDrawingCache();
            mIvToolNeon.destroyDrawingCache();
            mIvToolPoster.destroyDrawingCache();
            mIvToolPixel.destroyDrawingCache();
            mIvToolBlur.destroyDrawingCache();
            mIvToolGray.destroyDrawingCache();
            mIvToolVignette.destroyDrawingCache();
            mIvToolKuwahara.destroyDrawingCache();
            mIvToolVangogh.destroyDrawingCache();
            mIvToolMonet.destroyDrawingCache();
            mIvToolManga.destroyDrawingCache();
            mIvToolPop.destroyDrawingCache();

            // Finishes the activity once every resource above has been released.
            super.onBackPressed();

        }
    }


    /**
     * Looks up the tool buttons, the filter thumbnails and the selected-value indicators. The
     * pencil icon starts out highlighted.
     */
    private void initToolIcons() {

        mIvToolBtnPencil = (ImageView) findViewById(R.id.iv_tool_btn_pancil);
        mIvToolBtnText = (ImageView) findViewById(R.id.iv_tool_btn_text);
        mIvToolBtnEraser = (ImageView) findViewById(R.id.iv_tool_btn_eraser);
        mIvToolBtnFilter = (ImageView) findViewById(R.id.iv_tool_btn_filter);
        mIvToolBtnBackground = (ImageView) findViewById(R.id.iv_tool_btn_background);
        mIvToolBtnRotate = (ImageView) findViewById(R.id.iv_tool_btn_rotate);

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

        mIvToolBtnPencil.setBackgroundResource(R.drawable.storecamera_pencil_select_icon);

        mIvColorSelected = (ImageView) findViewById( R.id.iv_select_color );
        mTvSizeSelected = (TextView) findViewById(R.id.tv_select_size);
        mTvOpacitySelected = (TextView) findViewById(R.id.tv_select_opacity);
    }

    /**
     * Only RESULT_OK results are used. The camera and gallery images are both cropped to a square,
     * scaled to 1440x1440 and shown. sourceBitmap is left as it was, so a filter chosen afterwards
     * still works from the earlier base image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) { // image 처리

            // The camera wrote its picture to mImageCaptureUri, which was set in
            // goBackgroundDetail or restored in onCreate. The URI is turned into a file path
            // before decoding.
            if (requestCode == REQ_CODE_CAMERA) { /* Camera Media */
                Logger.debugTagged( TAG, "camera");

                Bitmap squareBitmap = BitmapUtil.cropToSquare(BitmapFactory.decodeFile( ImageUtil.getPathFromUri( mDrawingActivity, mImageCaptureUri ) ));
                // The false flag scales without bilinear filtering. The square intermediate bitmap
                // is recycled right after, because only the scaled copy is kept.
                displayBitmap = Bitmap.createScaledBitmap( squareBitmap, 1440, 1440, false);
                squareBitmap.recycle();

                mDrawingView.setBitmap(displayBitmap);
                Logger.debugTagged(TAG,"mCurrMenuState : "+mCurrMenuState);

            } else if (requestCode == REQ_CODE_PHOTO) { /* Photo Media */
                Logger.debugTagged( TAG, "photo");

                // For a gallery pick, the chosen image's content URI comes back in data and is
                // resolved to a file path.
                String tmpFile = ImageUtil.getPathFromUri( mDrawingActivity, data.getData() );
                Logger.debugTagged( TAG, "tmpFile : " + tmpFile);

                Bitmap squareBitmap = BitmapUtil.cropToSquare(BitmapFactory.decodeFile( tmpFile ));

                displayBitmap = Bitmap.createScaledBitmap( squareBitmap, 1440, 1440, false);
                squareBitmap.recycle();

                mDrawingView.setBitmap(displayBitmap);
                Logger.debugTagged(TAG,"mCurrMenuState : "+mCurrMenuState);
            }
        }

    }

    /**
     * These request codes route the results in onActivityResult: 532 for the camera and 531 for
     * the gallery.
     */
    private static final int REQ_CODE_CAMERA = 532;
    private static final int REQ_CODE_PHOTO = 531;
    /**
     * Set just before the camera is launched and saved in onSaveInstanceState, so the result can
     * still be read if the activity is recreated while the camera is open.
     */
    private Uri mImageCaptureUri;

    int stateIndex = 0;

    /**
     * The filter methods below all follow this sequence: record the filter type, clear the
     * GPUImage's previous image, make a fresh mutable copy of sourceBitmap, render it with one
     * filter and show the result. It requires ToolPreviewTask to have finished, because
     * pixelationFilter and its adjuster are created there.
     */
    public void goPixel(View view) {
        Logger.debugTagged(TAG, "goPixel");
        // Setting mCurrFilter first makes the filter seekbar route its values to the pixelation
        // adjuster.
        mCurrFilter = GPUImageFilterTools.FilterType.PIXELATION;
        // If no image is loaded yet, getBitmapWithFilterApplied may throw a NullPointerException.
        // The catch still calls deleteImage, so the GPUImage starts empty either way.
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        // Copying twice and recycling the middle copy leaves displayBitmap as a fresh mutable
        // bitmap. sourceBitmap is never drawn on, so each filter starts from the unfiltered image
        // rather than from the last result.
        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        // The filter is set before the image, and the render below uses both.
        mGPUImage.setFilter(pixelationFilter);
        mGPUImage.setImage(displayBitmap);

        // Overrides the value of 5 that the thumbnail preview gave the shared pixelation filter,
        // so the full image opens with the adjuster at 10.
        mFilterAdjusterPixelation.adjust(10);
        // The filtered render replaces displayBitmap, so goRotate and goRefresh work from this
        // filtered image.
        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);


        // Centers the tapped thumbnail in the filter strip and opens the seekbar, which has a
        // pixelation branch.
        scrollToView(view, mHSVFilter);
        showFilterSeekbar( true );
    }


    /**
     * Renders the vignette filter from a fresh copy of sourceBitmap. There is no adjust call here,
     * so the shared filter keeps the value of 10 that ToolPreviewTask set for its thumbnail, or
     * whatever the seekbar set last.
     */
    public void goVignette(View view) {
        Logger.debugTagged(TAG, "goVignette");
        mCurrFilter = GPUImageFilterTools.FilterType.VIGNETTE;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(vignetteFilter);
        mGPUImage.setImage(displayBitmap);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( true );
    }

    /**
     * Renders the Kuwahara filter from a fresh copy of sourceBitmap. The seekbar is hidden because
     * it has no Kuwahara branch.
     */
    public void goKuwahara(View view) {
        Logger.debugTagged(TAG, "goKuwahara");
        mCurrFilter = GPUImageFilterTools.FilterType.KUWAHARA;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(kuwaharaFilter);
        mGPUImage.setImage(displayBitmap);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( false );
    }

    /**
     * Renders the Van Gogh filter from a fresh copy of sourceBitmap with the seekbar hidden. The
     * seekbar has no VANGOGH branch.
     */
    public void goVangogh(View view) {
        Logger.debugTagged(TAG, "goVangogh");
        mCurrFilter = GPUImageFilterTools.FilterType.VANGOGH;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(vangoghFilter);
        mGPUImage.setImage(displayBitmap);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( false );
    }

    /**
     * Renders the Monet filter. mCurrFilter is set to VANGOGH as written, and the seekbar is
     * hidden.
     */
    public void goMonet(View view) {
        Logger.debugTagged(TAG, "goMonet");
        mCurrFilter = GPUImageFilterTools.FilterType.VANGOGH;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        // Unlike the other filter methods, this makes a single copy of sourceBitmap. The result is
        // still a separate mutable bitmap handed to GPUImage.
        displayBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

        mGPUImage.setFilter(monetFilter);
        mGPUImage.setImage(displayBitmap);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( false );
    }

    /**
     * Renders the manga filter from a fresh copy of sourceBitmap with no adjuster and no seekbar.
     */
    public void goManga(View view) {
        Logger.debugTagged(TAG, "goManga");
        mCurrFilter = GPUImageFilterTools.FilterType.MANGA;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(mangaFilter);
        mGPUImage.setImage(displayBitmap);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( false );
    }


    /**
     * Renders the pop-art filter from a fresh copy of sourceBitmap with no adjuster and no
     * seekbar.
     */
    public void goPopArt(View view) {
        Logger.debugTagged(TAG, "goPopArt");
        mCurrFilter = GPUImageFilterTools.FilterType.POPART;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(popArtFilter);
        mGPUImage.setImage(displayBitmap);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( false );
    }

    /**
     * Renders the neon filter from a fresh copy of sourceBitmap and shows the seekbar, which has a
     * neon branch.
     */
    public void goNeon(View view) {
        Logger.debugTagged(TAG, "goNeon");
        mCurrFilter = GPUImageFilterTools.FilterType.NEON;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }


        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(neonFilter);
        // The thumbnail pass left the shared neon filter at 100, so it is set back to 50 before
        // the main render. The order relative to setImage does not matter, because the render
        // happens afterwards.
        mFilterAdjusterNeon.adjust(50);
        mGPUImage.setImage(displayBitmap);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( true );
    }

    /**
     * Renders grayscale from a fresh copy of sourceBitmap. It has no adjustable parameter, so the
     * seekbar is hidden.
     */
    public void goGray(View view) {
        Logger.debugTagged(TAG, "goGray");
        mCurrFilter = GPUImageFilterTools.FilterType.GRAYSCALE;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(grayFilter);
        mGPUImage.setImage(displayBitmap);
        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);

        showFilterSeekbar( false );
    }

    /**
     * Renders the bilateral blur filter from a fresh copy of sourceBitmap and opens the seekbar,
     * which has a blur branch.
     */
    public void goBlur(View view) {
        Logger.debugTagged(TAG, "goBlur");
        mCurrFilter = GPUImageFilterTools.FilterType.BLUR;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(blurFilter);
        mGPUImage.setImage(displayBitmap);
        // 8 is the same value the thumbnail used, so the full image starts with the same strength
        // the preview showed.
        mFilterAdjusterBlur.adjust(8);
        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);

        showFilterSeekbar( true );
    }

    /**
     * Renders posterize from a fresh copy of sourceBitmap with the adjuster set to 5.
     */
    public void goPoster(View view) {
        Logger.debugTagged(TAG, "goPoster");
        mCurrFilter = GPUImageFilterTools.FilterType.POSTERIZE;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(posterizeFilter);
        mGPUImage.setImage(displayBitmap);

        mFilterAdjusterPosterize.adjust(5);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);

        // The seekbar stays hidden. Even if it were shown, it has no POSTERIZE branch to route
        // values to.
        showFilterSeekbar( false );
    }

    /**
     * Renders the toon filter from a fresh copy of sourceBitmap, using the filter's current
     * parameters, and opens the seekbar, which has a toon branch.
     */
    public void goToon(View view) {
        Logger.debugTagged(TAG, "goToon");
        mCurrFilter = GPUImageFilterTools.FilterType.TOON;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(toonFilter);
        mGPUImage.setImage(displayBitmap);
        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);

        showFilterSeekbar( true );
    }

    /**
     * Renders the smooth toon filter from a fresh copy of sourceBitmap and opens the seekbar,
     * which routes to mFilterAdjusterSmoothToon.
     */
    public void goToonSmooth(View view) {
        Logger.debugTagged(TAG, "goToonSmooth");
        mCurrFilter = GPUImageFilterTools.FilterType.SMOOTH_TOON;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }
        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(toonSmoothFilter);
        mGPUImage.setImage(displayBitmap);

        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( true );
    }

    /**
     * Renders the scaled sketch filter from a fresh copy of sourceBitmap and opens the seekbar,
     * which routes to mFilterAdjusterSketch.
     */
    public void goSketch(View view) {
        Logger.debugTagged(TAG, "goSketch");
        mCurrFilter = GPUImageFilterTools.FilterType.SKETCH;
        try {
            if (mGPUImage.getBitmapWithFilterApplied() != null) {
                mGPUImage.deleteImage();
            }
        }catch (NullPointerException e){
            mGPUImage.deleteImage();
        }

        Bitmap bitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        displayBitmap = bitmap.copy(bitmap.getConfig(), true);
        bitmap.recycle();

        mGPUImage.setFilter(sketchFilter);
        mGPUImage.setImage(displayBitmap);
        displayBitmap = mGPUImage.getBitmapWithFilterApplied();
        mDrawingView.setBitmap(displayBitmap);

        scrollToView(view, mHSVFilter);
        showFilterSeekbar( true );
    }

    /**
     * Opens the filter panel and closes the other tool panels. It turns erase off but leaves the
     * menu bars and the drawing/motion view visibility as they are.
     */
    public void goFilter(View view) {
        Logger.debugTagged(TAG, "goFilter()");
        setMenuState(MenuState.FILTER);
        mDrawingView.setErase(false);
        showFilter( true );
        showPencil( false );
        showSize( false );
        showColor( false );
        showText( false );
        showBackground( false );
        showRotate(false);
        changeMenuBarIcon(0);
    }

    /**
     * Enters text mode: the basic menu bar is swapped for the save bar, and the current drawing is
     * copied into the motion view so stickers are placed over it.
     */
    public void goText(View view) {
        Logger.debugTagged(TAG, "goText()");

        setMenuState(MenuState.TEXT);
        mDrawingView.setErase(false);
        showFilter( false );
        showText( true );
        showPencil( false );
        showSize( false );
        showColor( false );
        showFilterSeekbar( false );
        showBackground( false );
        showRotate(false);

        changeMenuBarIcon(2);


        showBasicMenuBar(false);
        showSaveMenuBar(true);


        // The drawing view is invalidated before its bitmap is read, and the motion view receives
        // that bitmap as the background behind the stickers.
        mDrawingView.invalidate();
        Bitmap bitmap = mDrawingView.getBitmapImage();
        mMotionView.setBitmap(bitmap);
        mMotionView.invalidate();

        // From here until save, cancel or a switch toggle, only the motion view is visible and
        // receives touches.
        mDrawingView.setVisibility(View.GONE);
        mMotionView.setVisibility(View.VISIBLE);

        mDrawingView.releaseDrawingCache();

    }

    public void goTextDetail(View view) {
        Logger.debugTagged(TAG, "goTextDetail()");

        // The view's tag selects the action. A tag that matches none of the six names does
        // nothing, and a view with no tag throws on toString().
        String textType = view.getTag().toString();
        if (textType.equalsIgnoreCase("insert")) {
           addTextSticker();
        } else if (textType.equalsIgnoreCase("color")) {
            showTextColorPicker();
        } else if (textType.equalsIgnoreCase("sizePlus")) {
            increaseTextSize();
        } else if (textType.equalsIgnoreCase("sizeMinus")) {
            decreaseTextSize();
        } else if (textType.equalsIgnoreCase("font")) {
            showFontDialog();
        }else if (textType.equalsIgnoreCase("delete")) {
            deleteSelectedSticker();
        }
        Logger.debugTagged(TAG, "goTextDetail() textType : " + textType);
    }

    /**
     * Returns to the pencil tool: re-applies the current paint color, shows the pencil panel and
     * basic bar, makes the drawing view visible again and sets the switch to drawing.
     */
    public void goPencil(View view) {
        Logger.debugTagged(TAG, "goPencil()");
        setMenuState(MenuState.PENCIL);
        mDrawingView.setColor(mDrawingView.getPaintColor());

        mDrawingView.setErase(false);
        showFilter( false );
        showPencil( true );
        showSize( false );
        showColor( false );
        showText( false );
        showFilterSeekbar( false );
        showBackground( false );
        showRotate(false);

        changeMenuBarIcon(1);

        showBasicMenuBar(true);
        showSaveMenuBar(false);

        mDrawingView.setVisibility(View.VISIBLE);
        mMotionView.setVisibility(View.GONE);

        // setDrawingMode(true) also ticks the switch. If the switch was off, this fires
        // onCheckedChanged, which repeats the erase-off and size updates.
        setDrawingMode(true);
    }

    /**
     * Opens one pencil sub-panel chosen by the view's tag and hides all its siblings. The state it
     * records lets onBackPressed return to the pencil panel from size, color, opacity and brush.
     * Cap and join have no such branch there.
     */
    public void goPencilDetail(View view) {
        Logger.debugTagged(TAG, "goPencilDetail()");

        String pencilType = view.getTag().toString();
        if (pencilType.equalsIgnoreCase("size")) {
            // Erase is turned off before the size selection is refreshed, so the pencil's size is
            // the one applied and highlighted.
            mDrawingView.setErase(false);
            updateBrushSizeSelection();
            showSize(true);
            showText( false );
            showFilter(false);
            showPencil(false);
            showColor( false );
            showFilterSeekbar(false);
            showOpacitySeekbar(false);
            showBrush(false);
            showCap(false);
            showJoin(false);
            setMenuState(MenuState.PENCILSIZE);
        } else if (pencilType.equalsIgnoreCase("color")) {
            showColor( true );
            showText( false );
            showFilter( false );
            showPencil( false );
            showSize( false );
            showFilterSeekbar( false );
            showOpacitySeekbar( false );
            showBrush( false );
            showCap( false );
            showJoin( false );
            setMenuState(MenuState.PENCILCOLOR);
        } else if (pencilType.equalsIgnoreCase("opacity")) {
            showOpacitySeekbar(true);
            showText( false );
            showFilter( false );
            showPencil( false );
            showSize( false );
            showColor( false );
            showFilterSeekbar( false );
            showBrush( false );
            showCap( false );
            showJoin( false );
            setMenuState(MenuState.PENCILOPACITY);
        } else if (pencilType.equalsIgnoreCase("brush")) {
            showBrush(true);
            showText( false );
            showFilter(false);
            showPencil(false);
            showSize( false );
            showColor( false );
            showFilterSeekbar(false);
            showOpacitySeekbar(false);
            showCap(false);
            showJoin(false);
            setMenuState(MenuState.PENCILBRUSH);
        } else if (pencilType.equalsIgnoreCase("cap")) {
            showCap(true);
            showText( false );
            showFilter( false );
            showPencil( false );
            showSize( false );
            showColor( false );
            showFilterSeekbar( false );
            showOpacitySeekbar( false );
            showBrush( false );
            showJoin( false );
            setMenuState(MenuState.PENCILCAP);
        } else if (pencilType.equalsIgnoreCase("join")) {
            showJoin(true);
            showText( false );
            showFilter(false);
            showPencil(false);
            showSize(false);
            showColor( false );
            showFilterSeekbar( false );
            showOpacitySeekbar( false );
            showBrush( false );
            showCap( false );
            setMenuState(MenuState.PENCILJOIN);
        }
        Logger.debugTagged(TAG, "goPencilDetail() pencilType : " + pencilType);
    }

    /**
     * Switches to the eraser: erase goes on first, so updateBrushSizeSelection applies and
     * highlights eraserBrushSize. The size panel is opened directly.
     */
    public void goEraser(View view) {
        Logger.debugTagged(TAG, "goEraser()");

        setMenuState(MenuState.ERASER);
        mDrawingView.setErase(true);
        showFilter( false );
        showPencil( false );
        showSize( true );
        showColor(false);
        showText(false);
        showFilterSeekbar( false );
        showBackground( false );
        showRotate(false);

        updateBrushSizeSelection();
        changeMenuBarIcon(4);

        // Unticks the switch, and if it was ticked this fires onCheckedChanged's eraser branch.
        setDrawingMode(false);
    }

    /**
     * Opens the background panel and closes the other tool panels. The eraser is turned off.
     */
    public void goBackground(View view) {
        Logger.debugTagged(TAG, "goBackground()");
        setMenuState(MenuState.BACKGROUND);
        mDrawingView.setErase(false);
        showFilter( false );
        showPencil(false);
        showSize(false);
        showColor( false );
        showText(false);
        showFilterSeekbar( false );
        showBackground( true );
        showRotate(false);

        changeMenuBarIcon(5);
    }

    /**
     * The album option starts a gallery pick, the camera option starts an image capture into a new
     * file, and the white option clears the canvas. The results for album and camera arrive in
     * onActivityResult.
     */
    public void goBackgroundDetail(View view) {
        Logger.debugTagged(TAG, "goBackgroundDetail()");
        String backgroundType = view.getTag().toString();
        if (backgroundType.equalsIgnoreCase("album")) {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQ_CODE_PHOTO);
        }else if (backgroundType.equalsIgnoreCase("camera")) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A timestamp in the file name keeps repeated captures from overwriting each other in
            // AppConstants.PHOTO_DIR.
            String fileName = "tmp_canvas_" + DateUtil.currentTimestamp() + ".jpg";
            mImageCaptureUri = Uri.fromFile(new File(AppConstants.PHOTO_DIR, fileName));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, REQ_CODE_CAMERA);
        }else if (backgroundType.equalsIgnoreCase("white")) {
            mDrawingView.clearCanvas();
        }
    }

    /**
     * Undoes edits on the drawing view. A blank canvas is cleared, and any other source is reset
     * to displayBitmap, which may already hold a filter, rotation or flip.
     */
    public void goRefresh(View view) {
        Logger.debugTagged(TAG, "goRefresh()");
        mDrawingView.setErase(false);
        if(canvasFrom == CommActivity.CartoonNew.CANVAS.ordinal()){
            mDrawingView.clearCanvas();
        }else if(canvasFrom == CommActivity.CartoonNew.ALBUM.ordinal() || canvasFrom == CommActivity.CartoonNew.CAMERA.ordinal()){
            mDrawingView.setBitmap(displayBitmap);
        }else if(canvasFrom == CommActivity.CartoonNew.UNDERSKETCH.ordinal()){
            mDrawingView.setBitmap(displayBitmap);
        }
    }

    /**
     * Enters rotate mode. backupBitmap becomes a copy of the unfiltered source, editBitmap becomes
     * the current filter applied to displayBitmap, and the modified flag is reset.
     */
    public void goRotate(View view) {
        Logger.debugTagged(TAG, "----------------------------------------------");

        Logger.debugTagged(TAG, "goRotate()");

        Logger.debugTagged(TAG,"회전 > 최신 비율 저장 : 취소시 원복처리용");
        backupBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        // This variant of getBitmapWithFilterApplied takes the bitmap to render, so the currently
        // set filter is applied to displayBitmap without changing mGPUImage's stored image.
        editBitmap = mGPUImage.getBitmapWithFilterApplied(displayBitmap);
        mDrawingView.setImageBitmap(editBitmap);

        isEditModeRotateModify = false;
        setMenuState(MenuState.ROTATE);
        showFilter( false );
        showPencil(false);
        showSize(false);
        showColor( false );
        showFilterSeekbar( false );
        showBackground( false );
        showRotate(true);

        changeMenuBarIcon(6);

        Logger.debugTagged(TAG, "----------------------------------------------");
    }

    /**
     * Routes the rotate panel buttons by tag: "left", "right" and "hflip". Any other tag is
     * ignored.
     */
    public void goBackgroundRotate(View view) {
        String rotateType = view.getTag().toString();
        if (rotateType.equalsIgnoreCase("left")) {
            goRotateLeft(view);
        } else if (rotateType.equalsIgnoreCase("right")) {
            goRotateRight(view);
        } else if (rotateType.equalsIgnoreCase("hflip")) {
            goFlipLR(view);
        }
    }

    /**
     * Highlights one toolbar icon and resets the rest. The indexes are 0 filter, 1 pencil, 2 text,
     * 3 color, 4 eraser, 5 background and 6 rotate. Any other index leaves every icon as it is.
     */
    private void changeMenuBarIcon(int index){
        Logger.debugTagged(TAG,"changeMenuBarIconAuto");
        switch (index){
            case 0://filter
                mIvToolBtnFilter.setBackgroundResource(R.drawable.storecamera_filter_btn_select);
                mIvToolBtnPencil.setBackgroundResource(R.drawable.storecamera_pencil_normal_icon);
                mIvToolBtnText.setBackgroundResource(R.drawable.storecamera_text_normal);
                mIvToolBtnEraser.setBackgroundResource(R.drawable.eraser_normal_icon);
                mIvToolBtnBackground.setBackgroundResource(R.drawable.storecamera_box_normal_icon);
                mIvToolBtnRotate.setBackgroundResource(R.drawable.storecamera_degrees_btn_default);
                break;
            case 1://pencil
                mIvToolBtnFilter.setBackgroundResource(R.drawable.storecamera_filter_btn_normal);
                mIvToolBtnPencil.setBackgroundResource(R.drawable.storecamera_pencil_select_icon);
                mIvToolBtnText.setBackgroundResource(R.drawable.storecamera_text_normal);
                mIvToolBtnEraser.setBackgroundResource(R.drawable.eraser_normal_icon);
                mIvToolBtnBackground.setBackgroundResource(R.drawable.storecamera_box_normal_icon);
                mIvToolBtnRotate.setBackgroundResource(R.drawable.storecamera_degrees_btn_default);
                break;
            case 2://text
                mIvToolBtnFilter.setBackgroundResource(R.drawable.storecamera_filter_btn_normal);
                mIvToolBtnPencil.setBackgroundResource(R.drawable.storecamera_pencil_normal_icon);
                mIvToolBtnText.setBackgroundResource(R.drawable.storecamera_text_select);
                mIvToolBtnEraser.setBackgroundResource(R.drawable.eraser_normal_icon);
                mIvToolBtnBackground.setBackgroundResource(R.drawable.storecamera_box_normal_icon);
                mIvToolBtnRotate.setBackgroundResource(R.drawable.storecamera_degrees_btn_default);
                break;
            // There is no color icon, so index 3 shows every toolbar icon in its normal state.
            case 3://color
                mIvToolBtnFilter.setBackgroundResource(R.drawable.storecamera_filter_btn_normal);
                mIvToolBtnPencil.setBackgroundResource(R.drawable.storecamera_pencil_normal_icon);
                mIvToolBtnText.setBackgroundResource(R.drawable.storecamera_text_normal);
                mIvToolBtnEraser.setBackgroundResource(R.drawable.eraser_normal_icon);
                mIvToolBtnBackground.setBackgroundResource(R.drawable.storecamera_box_normal_icon);
                mIvToolBtnRotate.setBackgroundResource(R.drawable.storecamera_degrees_btn_default);
                break;
            case 4://eraser
                mIvToolBtnFilter.setBackgroundResource(R.drawable.storecamera_filter_btn_normal);
                mIvToolBtnPencil.setBackgroundResource(R.drawable.storecamera_pencil_normal_icon);
                mIvToolBtnText.setBackgroundResource(R.drawable.storecamera_text_normal);
                mIvToolBtnEraser.setBackgroundResource(R.drawable.eraser_select_icon);
                mIvToolBtnBackground.setBackgroundResource(R.drawable.storecamera_box_normal_icon);
                mIvToolBtnRotate.setBackgroundResource(R.drawable.storecamera_degrees_btn_default);
                break;
            // This case does not touch the text icon, so it keeps whatever state it had before.
            case 5://background
                mIvToolBtnFilter.setBackgroundResource(R.drawable.storecamera_filter_btn_normal);
                mIvToolBtnPencil.setBackgroundResource(R.drawable.storecamera_pencil_normal_icon);
                mIvToolBtnEraser.setBackgroundResource(R.drawable.eraser_normal_icon);
                mIvToolBtnBackground.setBackgroundResource(R.drawable.storecamera_box_select_icon);
                mIvToolBtnRotate.setBackgroundResource(R.drawable.storecamera_degrees_btn_default);
                break;
            case 6://Rotate
                mIvToolBtnFilter.setBackgroundResource(R.drawable.storecamera_filter_btn_normal);
                mIvToolBtnPencil.setBackgroundResource(R.drawable.storecamera_pencil_normal_icon);
                mIvToolBtnText.setBackgroundResource(R.drawable.storecamera_text_normal);
                mIvToolBtnEraser.setBackgroundResource(R.drawable.eraser_normal_icon);
                mIvToolBtnBackground.setBackgroundResource(R.drawable.storecamera_box_normal_icon);
                mIvToolBtnRotate.setBackgroundResource(R.drawable.storecamera_degrees_btn_press);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation first. The dialog's confirm button, position 2 in onConfirmClick,
     * starts saveDrawing.
     */
    public void goSave(View view) {
        Logger.debugTagged(TAG,"goSave");
        showCanvasInsertDialog();
    }

    /**
     * In text mode, leaves without merging the stickers: the drawing view, whose bitmap was never
     * changed, comes back and the state becomes PENCIL. In any other state it does nothing.
     */
    public void goSaveBarCancel(View view) {
        Logger.debugTagged(TAG, "goSaveBarCancel()");
        if (mCurrMenuState == MenuState.TEXT) {
            showBasicMenuBar(true);
            showSaveMenuBar(false);
            showText(false);
            showPencil(true);
            mCurrMenuState = MenuState.PENCIL;
            changeMenuBarIcon(1);
            showDrawingView(true);
            showMotionView(false);
        }
    }

    public void goSaveBarSave(View view) {
        Logger.debugTagged(TAG, "goSaveBarSave()");
        if (mCurrMenuState == MenuState.TEXT) {
            // The motion view's drawing cache holds the drawing snapshot with the stickers on top.
            // Setting it as the drawing view's bitmap merges the text into the drawing before
            // returning to the pencil tool.
            mMotionView.setDrawingCacheEnabled(true);
            Bitmap drawingCache = mMotionView.getDrawingCache();
            mDrawingView.setBitmap(drawingCache);
            showBasicMenuBar(true);
            showSaveMenuBar(false);
            showText(false);
            showPencil(true);
            mCurrMenuState = MenuState.PENCIL;
            changeMenuBarIcon(1);
            showDrawingView(true);
            showMotionView(false);
        } else {
            mDrawingView.setDrawingCacheEnabled(true);
            mDrawingView.getDrawingCache();
        }
    }

    /**
     * Leaves canvas multi-select mode, dropping any selection, and brings the basic menu bar back
     * with a short notice.
     */
    public void goDeleteBarCancel(View view) {
        Logger.debugTagged(TAG,"goDeleteBarCancel");

        if(selectedCanvasMap.size()>0){
            selectedCanvasMap.clear();
        }

        showDeleteMenuBar(false);
        showBasicMenuBar(true);
        isCanvasMutiChoiceMode = false;
        showAnimationText(getString(R.string.tool_canvas_edit_mode_release));
    }

    /**
     * Asks for confirmation only when something is selected. With nothing selected, it just
     * repeats the delete-mode notice.
     */
    public void goDeleteBarDelete(View view) {
        Logger.debugTagged(TAG,"goDeleteBarDelete");

        if(selectedCanvasMap.size()>0){
            showCanvasDeleteConfirm();
        }else{
            showAnimationText(getString(R.string.tool_canvas_edit_mode_delete));
        }
    }

    /**
     * Reset to false on entering rotate mode and set to true after a flip.
     */
    private boolean isEditModeRotateModify = false;
    /**
     * Mirrors the image with direction 0. editBitmap and backupBitmap are flipped together so they
     * stay in the same orientation, and displayBitmap takes the flipped edit image.
     */
    public void goFlipLR(View view) {
        Logger.debugTagged(TAG, "----------------------------------------------");
        Logger.debugTagged(TAG,"goFlipLR()");

        editBitmap = displayBitmap = ImageUtil.flip(editBitmap,0);
        backupBitmap = ImageUtil.flip(backupBitmap,0);

        mDrawingView.setBitmap(editBitmap);
        mDrawingView.invalidate();

        isEditModeRotateModify = true;
        Logger.debugTagged(TAG,"isEditModeRotateModify : "+isEditModeRotateModify);
        Logger.debugTagged(TAG, "----------------------------------------------");
    }
    /**
     * Mirrors the image with direction 1, again flipping editBitmap and backupBitmap together. The
     * result is shown through setImageBitmap rather than setBitmap.
     */
    public void goFlipTB(View view) {
        Logger.debugTagged(TAG, "----------------------------------------------");
        Logger.debugTagged(TAG, "goFlipTB()");

        editBitmap = displayBitmap = ImageUtil.flip(editBitmap,1);
        backupBitmap = ImageUtil.flip(backupBitmap,1);
        mDrawingView.setImageBitmap(editBitmap);

        isEditModeRotateModify = true;
        Logger.debugTagged(TAG,"isEditModeRotateModify : "+isEditModeRotateModify);

        Logger.debugTagged(TAG, "----------------------------------------------");
    }

    private void startToolPreviewTask() {

        // AsyncTask.execute must be called on the main thread. Posting through runOnUiThread
        // guarantees that, and since onCreate already runs there, the post is carried out right
        // away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ToolPreviewTask(mContext).execute();
            }
        });
    }

    /**
     * Builds the filter objects and adjusters, then renders one rounded 100x100 thumbnail per
     * filter into the filter strip. onPreExecute and onPostExecute run on the main thread, and
     * doInBackground on a worker thread.
     */
    class ToolPreviewTask extends AsyncTask<Void, Void, Void> {
        /**
         * A 100x100 center crop of displayBitmap that every thumbnail is rendered from.
         */
        private Bitmap basicToolbitmap;
        Context context;

        public ToolPreviewTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDrawingView.setBitmap(displayBitmap);
            int width = displayBitmap.getWidth();
            int height = displayBitmap.getHeight();

            Bitmap squareBitmap;
            // Cuts a centered square from the longer side. For 1080x1920 the crop starts at y =
            // 960 - 540 = 420. For 1920x1080 it starts at x = 960 - 540 = 420 and is 1080 wide.
            if (displayBitmap.getHeight() > displayBitmap.getWidth()) {
                squareBitmap = Bitmap.createBitmap(displayBitmap, 0, (height / 2 - width / 2), width, width);
            } else {
                squareBitmap = Bitmap.createBitmap(displayBitmap, (width / 2 - height / 2), 0, height, height);
            }

            // Scaling to 100x100 keeps each thumbnail render cheap.
            basicToolbitmap = Bitmap.createScaledBitmap(squareBitmap, 100, 100, false);
        }

        /**
         * Only constructs objects. The GPU rendering waits until onPostExecute on the main thread.
         * The fields are written from this worker thread and read afterwards.
         */
        @Override
        protected Void doInBackground(Void... unused) {
            sketchFilter = new GPUImageScaledSketchFilter();
            toonFilter = new GPUImageToonFilter();
            toonSmoothFilter = new GPUImageSmoothToonFilter();
            // The neon filter is built with the displayBitmap of this moment.
            neonFilter = new GPUImageNeonFilter(1.0f,displayBitmap);
            grayFilter = new GPUImageGrayscaleFilter();
            pixelationFilter = new GPUImagePixelationFilter();
            blurFilter = new GPUImageBilateralFilter();
            posterizeFilter = new GPUImagePosterizeFilter();
            PointF ptCenter = new PointF();
            ptCenter.x = 0.5f;
            ptCenter.y = 0.5f;
            // The vignette is centered at (0.5, 0.5) in normalized coordinates, with a black color
            // and start/end values of 0.3 and 0.75.
            vignetteFilter = new GPUImageVignetteFilter(ptCenter, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);

            colorInvertFilter = new GPUImageColorInvertFilter();
            edgeDetectionFilter = new GPUImageSobelEdgeDetection();

            kuwaharaFilter = new GPUImageKuwaharaFilter();
            vangoghFilter = new GPUImageVanGoghFilter();
            monetFilter = new GPUImageMonetFilter();
            mangaFilter = new GPUImageMangaFilter();
            popArtFilter = new GPUImagePopArtFilter();
            spareFilter = new q();

            // Every adjuster starts at 0. The goXxx methods and the thumbnail pass then set the
            // values they need.
            mFilterAdjusterSketch = new GPUImageFilterTools.FilterAdjuster(sketchFilter, 0);
            mFilterAdjusterToon = new GPUImageFilterTools.FilterAdjuster(toonFilter, 0);
            mFilterAdjusterSmoothToon = new GPUImageFilterTools.FilterAdjuster(toonSmoothFilter, 0);
            mFilterAdjusterNeon = new GPUImageFilterTools.FilterAdjuster(neonFilter, 0);
            mFilterAdjusterPixelation = new GPUImageFilterTools.FilterAdjuster(pixelationFilter, 0);

            mFilterAdjusterBlur = new GPUImageFilterTools.FilterAdjuster(blurFilter, 0);
            mFilterAdjusterPosterize = new GPUImageFilterTools.FilterAdjuster(posterizeFilter, 0);
            mFilterAdjusterVignette = new GPUImageFilterTools.FilterAdjuster(vignetteFilter, 0);

            return null;
        }

        /**
         * Renders each thumbnail with its own short-lived GPUImage and deletes its image
         * afterwards. The filter instances are the shared fields, so the adjust calls here also
         * set the starting strength for the main image.
         */
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Logger.debugTagged(TAG, "LoadingRequestTask onPostExecute()");

            GPUImage previewGPUImage;

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(sketchFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_sketch = previewGPUImage.getBitmapWithFilterApplied();
            // toRoundedCorners uses a radius of 50 on the 100x100 thumbnail.
            mergeBackground_sketch = ImageUtil.toRoundedCorners(mergeBackground_sketch, 50.0F);
            mIvToolSketch.setImageBitmap(mergeBackground_sketch);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(toonFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_toon = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_toon = ImageUtil.toRoundedCorners(mergeBackground_toon, 50.0F);
            mIvToolToon.setImageBitmap(mergeBackground_toon);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(toonSmoothFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_toon_smooth = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_toon_smooth = ImageUtil.toRoundedCorners(mergeBackground_toon_smooth, 50.0F);
            mIvToolToonSmooth.setImageBitmap(mergeBackground_toon_smooth);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(neonFilter);
            // Leaves the shared neon filter at 100 until goNeon sets it to 50.
            mFilterAdjusterNeon.adjust(100);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_neon = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_neon = ImageUtil.toRoundedCorners(mergeBackground_neon, 50.0F);
            mIvToolNeon.setImageBitmap(mergeBackground_neon);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(posterizeFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_poster = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_poster = ImageUtil.toRoundedCorners(mergeBackground_poster, 50.0F);
            mIvToolPoster.setImageBitmap(mergeBackground_poster);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(pixelationFilter);
            // Leaves the shared pixelation filter at 5 until goPixel sets it to 10.
            mFilterAdjusterPixelation.adjust(5);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_pixel = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_pixel = ImageUtil.toRoundedCorners(mergeBackground_pixel, 50.0F);
            mIvToolPixel.setImageBitmap(mergeBackground_pixel);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(blurFilter);
            mFilterAdjusterBlur.adjust(8);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_blur = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_blur = ImageUtil.toRoundedCorners(mergeBackground_blur, 50.0F);
            mIvToolBlur.setImageBitmap(mergeBackground_blur);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(grayFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_gray = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_gray = ImageUtil.toRoundedCorners(mergeBackground_gray, 50.0F);
            mIvToolGray.setImageBitmap(mergeBackground_gray);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(vignetteFilter);
            mFilterAdjusterVignette.adjust(10);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_vignette = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_vignette = ImageUtil.toRoundedCorners(mergeBackground_vignette, 50.0F);
            mIvToolVignette.setImageBitmap(mergeBackground_vignette);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(kuwaharaFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_kuwara = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_kuwara = ImageUtil.toRoundedCorners(mergeBackground_kuwara, 50.0F);
            mIvToolKuwahara.setImageBitmap(mergeBackground_kuwara);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(vangoghFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_vangogh = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_vangogh = ImageUtil.toRoundedCorners(mergeBackground_vangogh, 50.0F);
            mIvToolVangogh.setImageBitmap(mergeBackground_vangogh);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(monetFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_monet = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_monet = ImageUtil.toRoundedCorners(mergeBackground_monet, 50.0F);
            mIvToolMonet.setImageBitmap(mergeBackground_monet);
            previewGPUImage.deleteImage();

            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(mangaFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_manga = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_manga = ImageUtil.toRoundedCorners(mergeBackground_manga, 50.0F);
            mIvToolManga.setImageBitmap(mergeBackground_manga);
            previewGPUImage.deleteImage();


            previewGPUImage = new GPUImage(context);
            previewGPUImage.setFilter(popArtFilter);
            previewGPUImage.setImage(basicToolbitmap);
            Bitmap mergeBackground_pop = previewGPUImage.getBitmapWithFilterApplied();
            mergeBackground_pop = ImageUtil.toRoundedCorners(mergeBackground_pop, 50.0F);
            mIvToolPop.setImageBitmap(mergeBackground_pop);
            previewGPUImage.deleteImage();

        }
    }

    /**
     * Called when dialog position 17 is confirmed. It turns on multi-select and shows only the
     * delete menu bar.
     */
    private void enterCanvasDeleteMode(){
        showAnimationText(getString(R.string.tool_canvas_edit_mode_delete));
        isCanvasMutiChoiceMode = true;
        showBasicMenuBar(false);
        showSaveMenuBar(false);
        showModifyMenuBar(false);
        showDeleteMenuBar(true);
    }

    /**
     * Toggling the switch always brings the drawing view back and hides the motion view, so
     * leaving text mode this way drops the stickers unmerged.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        showDrawingView(true);
        showMotionView(false);
        Logger.debugTagged(TAG, "mCurrMenuState : " + mCurrMenuState);

        switch (button.getId()) {
            case R.id.switch_drawing_mode:
                Logger.debugTagged(TAG, "" + isChecked);
                // Unchecked means eraser: the label turns white, erase goes on, and the size label
                // shows the eraser's own size.
                if (!isChecked) {
                    button.setText("Eraser");
                    button.setTextColor(Color.parseColor("#ffffffff"));
                    mDrawingView.setErase(true);
                    mTvSizeSelected.setText(StringUtil.stringOf(eraserBrushSize));

                } else {
                    button.setText("Drawing");
                    button.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
                    mDrawingView.setColor(mDrawingView.getPaintColor());
                    mDrawingView.setErase(false);
                    updateBrushSizeSelection();

                    // Turning the switch back on from the eraser state also swaps the panels to
                    // the pencil layout and updates the toolbar icon.
                    if (mCurrMenuState == MenuState.ERASER) {
                        setMenuState(MenuState.PENCIL);

                        showFilter( false );
                        showPencil( true );
                        showSize( false );
                        showColor( false );
                        showText( false );
                        showFilterSeekbar( false );
                        showBackground( false );
                        showRotate(false);

                        changeMenuBarIcon(1);
                        showBasicMenuBar(true);
                        showSaveMenuBar(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Closes a sub-panel chosen by tag and reopens the pencil panel. For the size panel in eraser
     * state, only the icon changes to pencil, and mCurrMenuState stays ERASER.
     */
    public void closeLayout(View view) {
        String layoutName = view.getTag().toString();

        if (layoutName.equalsIgnoreCase("size")) {
            showSize( false );
            showPencil( true );
            if(mCurrMenuState == MenuState.ERASER){
                changeMenuBarIcon(1);
            }
        } else if (layoutName.equalsIgnoreCase("color")) {
            showColor( false );
            showPencil( true );
        } else if (layoutName.equalsIgnoreCase("brush")) {
            showBrush( false );
            showPencil( true );
        } else if (layoutName.equalsIgnoreCase("cap")) {
            showCap(false);
            showPencil( true );
        }else if (layoutName.equalsIgnoreCase("join")) {
            showJoin( false );
            showPencil( true );
        }
    }

    /**
     * Closes the opacity seekbar and reopens the pencil panel. mCurrMenuState is left unchanged.
     */
    public void closeSeekbar(View view) {
        Logger.debugTagged(TAG, "closeSeekbar");
        showOpacitySeekbar( false );
        showPencil( true );
    }

    /**
     * The tag of the tapped swatch holds its color code. The swatch gets a thick blue border,
     * every swatch with a different code gets a thin gray one, and the selected-color indicator is
     * tinted with that code.
     */
    public void paintClicked(View view) {
        CircleImageView imageView = (CircleImageView) view;
        String colorCode = imageView.getTag().toString();//colorcode

        mDrawingView.setColor(colorCode);
        imageView.setBorderColor(ColorUtil.parseColor("#FF0000FF"));
        imageView.setBorderWidth(20);

        // Swatches with the same tag as the tapped one are skipped, so they keep whatever border
        // they had. Every child of the color list must be a CircleImageView with a tag.
        for (int i = 0; i < mLltColorListLayout.getChildCount(); i++) {
            CircleImageView viewColor = (CircleImageView) mLltColorListLayout.getChildAt(i);
            String strColor = viewColor.getTag().toString();//colorcode

            if (!colorCode.equalsIgnoreCase(strColor)) {
                viewColor.setBorderColor(ColorUtil.parseColor("#FFC0C0C0"));
                viewColor.setBorderWidth(4);
            }
        }
        scrollToView(view, mHSVColor);
        mIvColorSelected.setColorFilter(ColorUtil.parseColor(colorCode));
    }

    /**
     * The tag holds the size. It is parsed to an int for the current tool's slot and to a float
     * for the brush itself. The tapped swatch gets a thick yellow border and the others a thin
     * dark one.
     */
    public void paintSizeClicked(View view) {
        CircleImageView imageView = (CircleImageView) view;
        String brushSize = imageView.getTag().toString();//size
        if(mDrawingView.getEraseType()){
            eraserBrushSize = StringUtil.parseIntSafe(brushSize);
        }else pencilBrushSize = StringUtil.parseIntSafe(brushSize);
        mDrawingView.setBrushSize(StringUtil.parseFloatSafe(brushSize));

        imageView.setBorderColor(ColorUtil.parseColor("#ffdf34"));
        imageView.setBorderWidth(20);

        // Child 0 of the size list is never touched by this loop, and every later child is cast to
        // CircleImageView.
        for (int i = 1; i < mLltSizeListLayout.getChildCount(); i++) {
            CircleImageView viewSize = (CircleImageView) mLltSizeListLayout.getChildAt(i);
            String strSize = viewSize.getTag().toString();

            if (!brushSize.equalsIgnoreCase(strSize)) {
                viewSize.setBorderColor(ColorUtil.parseColor("#FF000066"));
                viewSize.setBorderWidth(4);
            }
        }
        scrollToView(view, mHSVSize);
        mTvSizeSelected.setText(brushSize);
    }

    /**
     * Applies the pattern named by the tapped swatch's tag, then updates the borders and scrolls
     * the same way paintClicked does. It starts from child 0.
     */
    public void paintPatternClicked(View view) {
        CircleImageView imageView = (CircleImageView) view;
        String brushPattern = imageView.getTag().toString();
        mDrawingView.setPattern(brushPattern);

        imageView.setBorderColor(ColorUtil.parseColor("#FF333333"));
        imageView.setBorderWidth(20);

        for (int i = 0; i < mLltBrushListLayout.getChildCount(); i++) {
            CircleImageView viewBrush = (CircleImageView) mLltBrushListLayout.getChildAt(i);
            String strBrush = viewBrush.getTag().toString();

            if (!brushPattern.equalsIgnoreCase(strBrush)) {
                viewBrush.setBorderColor(ColorUtil.parseColor("#FF000066"));
                viewBrush.setBorderWidth(4);
            }
        }
        scrollToView(view, mHSVBrush);
    }

    /**
     * Passes the tag string to setStrokeCap, highlights the tapped swatch in yellow and resets
     * differing swatches to a thin border.
     */
    public void paintCapClicked(View view) {
        CircleImageView imageView = (CircleImageView) view;
        String brushCap = imageView.getTag().toString();
        mDrawingView.setStrokeCap(brushCap);
        imageView.setBorderColor(ColorUtil.parseColor("#ffdf34"));
        imageView.setBorderWidth(20);

        for (int i = 0; i < mLltCapListLayout.getChildCount(); i++) {
            CircleImageView viewBrush = (CircleImageView) mLltCapListLayout.getChildAt(i);
            String strCap = viewBrush.getTag().toString();

            if (!brushCap.equalsIgnoreCase(strCap)) {
                viewBrush.setBorderColor(ColorUtil.parseColor("#FF000066"));
                viewBrush.setBorderWidth(4);
            }
        }
        scrollToView(view, mHSVCap);
    }

    /**
     * Passes the tag string to setStrokeJoin, with the same highlighting and centering as the cap
     * list.
     */
    public void paintJoinClicked(View view) {
        CircleImageView imageView = (CircleImageView) view;
        String brushJoin = imageView.getTag().toString();
        mDrawingView.setStrokeJoin(brushJoin);
        imageView.setBorderColor(ColorUtil.parseColor("#ffdf34"));
        imageView.setBorderWidth(20);

        for (int i = 0; i < mLltJoinListLayout.getChildCount(); i++) {
            CircleImageView viewBrush = (CircleImageView) mLltJoinListLayout.getChildAt(i);
            String strCap = viewBrush.getTag().toString();

            if (!brushJoin.equalsIgnoreCase(strCap)) {
                viewBrush.setBorderColor(ColorUtil.parseColor("#FF000066"));
                viewBrush.setBorderWidth(4);
            }
        }
        scrollToView(view, mHSVJoin);
    }

    /**
     * Opens the color panel directly from the toolbar. Index 3 leaves every toolbar icon in its
     * normal state.
     */
    public void goColor(View view) {
        Logger.debugTagged( TAG, "goColor()" );

        setMenuState(MenuState.PENCILCOLOR);
        mDrawingView.setErase(false);
        showFilter( false );
        showPencil( false );
        showSize( false );
        showColor( true );
        showText( false );
        showBackground( false );
        showRotate(false);

        changeMenuBarIcon(3);
    }

    /**
     * The show helpers below follow one pattern: showing makes the panel visible and plays the 300
     * ms slide-in, and hiding sets it to GONE at once without animation.
     */
    private void showBrush(boolean isShow) {
        Logger.debugTagged(TAG, "showBrush : " + isShow);

        if (isShow) {
            mLltBrushLayout.setVisibility( View.VISIBLE );
            mLltBrushLayout.startAnimation(slideInAnimation);
        } else {
            mLltBrushLayout.setVisibility( View.GONE );
        }
    }

    private void showCap(boolean isShow) {
        Logger.debugTagged(TAG, "showCap : " + isShow);

        if (isShow) {
            mLltCapLayout.setVisibility( View.VISIBLE );
            mLltCapLayout.startAnimation(slideInAnimation);
        } else {
            mLltCapLayout.setVisibility( View.GONE );
        }
    }

    private void showJoin(boolean isShow) {
        Logger.debugTagged(TAG, "showJoin : " + isShow);

        if (isShow) {
            mLltJoinLayout.setVisibility( View.VISIBLE );
            mLltJoinLayout.startAnimation(slideInAnimation);
        } else {
            mLltJoinLayout.setVisibility( View.GONE );
        }
    }

    private void showSize(boolean isShow) {
        Logger.debugTagged(TAG, "showSize : " + isShow);

        if (isShow) {
            mLltSizeLayout.setVisibility( View.VISIBLE );
            mLltSizeLayout.startAnimation(slideInAnimation);
        } else {
            mLltSizeLayout.setVisibility( View.GONE );
        }

    }

    private void showColor(boolean isShow) {
        Logger.debugTagged(TAG, "showColor : " + isShow);

        if (isShow) {
            mLltColorLayout.setVisibility(View.VISIBLE);
            mLltColorLayout.startAnimation(slideInAnimation);
        } else {
            mLltColorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True while the canvas list is in multi-select delete mode.
     */
    private boolean isCanvasMutiChoiceMode = false;
    //* drawing
    private ArrayList<Path> paths    = new ArrayList<>();
    private ArrayList<Path> undonePaths = new ArrayList<>();
    /**
     * Each tool remembers its own size, 10 for the pencil and 20 for the eraser, so switching
     * between them restores the size last used with each.
     */
    int pencilBrushSize = 10;
    int eraserBrushSize = 20;

    /**
     * Makes the drawing view the active surface and sets the switch, its label and color, erase
     * mode and the size label to match the tool.
     */
    private void setDrawingMode(boolean isDrawing) {
        mDrawingView.setVisibility(View.VISIBLE);
        mMotionView.setVisibility(View.GONE);

        if (isDrawing) 	{
            drawingModeSwitch.setText("Drawing");
            // setChecked fires onCheckedChanged only when the checked state actually changes.
            drawingModeSwitch.setChecked(true);

            drawingModeSwitch.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
            mDrawingView.setErase(false);
            mTvSizeSelected.setText(StringUtil.stringOf(pencilBrushSize));

        } else {
            drawingModeSwitch.setText("Eraser");
            drawingModeSwitch.setChecked(false);

            drawingModeSwitch.setTextColor( Color.parseColor( "#ffffffff" ) );
            mDrawingView.setErase(true);
            mTvSizeSelected.setText(StringUtil.stringOf(eraserBrushSize));
        }
    }

    /**
     * Default sticker: black text, the provider's default font and the app name as its text.
     */
    private TextSticker createTextConfig() {
        TextSticker textSticker = new TextSticker();
        TextStyle textStyle = new TextStyle();
        textStyle.setColor(Color.BLACK);
        // The size is a fraction, not pixels. The 0.008 steps in increaseTextSize and
        // decreaseTextSize change the same value.
        textStyle.setSize(0.075f);

        textStyle.setTypeface(mFontProvider.getDefaultFontName());

        textSticker.setFont(textStyle);
        textSticker.setText(getString(R.string.app_name));
        return textSticker;
    }


    /**
     * Adds a new default text layer to the motion view, moves it up, redraws and opens the edit
     * dialog for whatever text layer is selected.
     */
    protected void addTextSticker() {
        TextSticker textSticker = createTextConfig();
        TextLayer textLayer;

        Logger.debugTagged(TAG,"mFltPreview.getWidth() : "+mFltPreview.getWidth());
        Logger.debugTagged(TAG,"mFltPreview.getHeight() : "+mFltPreview.getHeight());

        // The layer is given 1340x1440, which is mImageTargetWidth minus 100 by
        // mImageTargetHeight.
        textLayer = new TextLayer(textSticker, mImageTargetWidth-100, mImageTargetHeight, mFontProvider);
        mMotionView.addEntity(textLayer);

        // Only the y coordinate is halved. A center at (670, 720) would move to (670, 360),
        // placing the text in the upper half.
        PointF center = textLayer.getCenter();
        center.y = center.y * 0.5F;
        textLayer.moveCenterTo(center);

        mMotionView.invalidate();

        // The dialog opens only if getSelectedTextEntity finds a selected TextLayer after
        // addEntity.
        startTextEditing();

    }

    /**
     * Opens the edit dialog with the selected layer's current text. The edited result comes back
     * through onTextEdited.
     */
    private void startTextEditing() {
        TextLayer textLayer = getSelectedTextEntity();
        if (textLayer != null) {
            TextEditDialog.newInstance(textLayer.getCaption().getText()).show(getFragmentManager(), TextEditDialog.class.getName());
        }
    }

    /**
     * Selecting a text layer does nothing here, and a double tap opens the edit dialog for the
     * selected layer.
     */
    private final MotionFrameLayout.MotionViewCallback motionViewCallback = new MotionFrameLayout.MotionViewCallback() {

        @Override
        public void onEntitySelected(BaseLayer entity) {
            if (entity instanceof TextLayer) {
            }
        }

        @Override
        public void onEntityDoubleTapped(BaseLayer entity) {
            startTextEditing();
        }
    };

    /**
     * Shrinks the selected layer's font size by 0.008. refresh rebuilds the layer from its style
     * before the motion view is redrawn. Nothing happens without a text layer selected.
     */
    private void decreaseTextSize() {
        TextLayer textLayer = getSelectedTextEntity();
        if (textLayer != null) {
            textLayer.getCaption().getFont().decreaseSize(0.008F);
            textLayer.refresh();
            mMotionView.invalidate();
        }
    }

    private void increaseTextSize() {
        TextLayer textLayer = getSelectedTextEntity();
        if (textLayer != null) {
            textLayer.getCaption().getFont().increaseSize(0.008F);
            textLayer.refresh();
            mMotionView.invalidate();
        }
    }

    /**
     * Opens a color wheel that starts at the selected layer's text color.
     */
    private void showTextColorPicker() {
        TextLayer textLayer = getSelectedTextEntity();
        if (textLayer != null) {
            int color = textLayer.getCaption().getFont().getColor();
            ColorPickerDialogBuilder
                    .with(DrawingActivity.this)
                    .setTitle(R.string.tool_text_select_color)
                    .initialColor(color)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(8)
                    .setPositiveButton(R.string.dialog_yes, new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // The selected layer is looked up again at confirm time, because the
                            // selection can change while the picker is open.
                            TextLayer textLayer = getSelectedTextEntity();
                            if (textLayer != null) {
                                textLayer.getCaption().getFont().setColor(selectedColor);
                                textLayer.refresh();
                                mMotionView.invalidate();
                            }                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Lists the provider's font names, each drawn by FontNameAdapter.
     */
    private void showFontDialog() {
        final List<String> fonts = mFontProvider.getFontNames();
        FontNameAdapter adapter = new FontNameAdapter(this, fonts, mFontProvider);

        new AlertDialog.Builder(this)
                .setTitle(R.string.tool_text_select_font)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextLayer textLayer = getSelectedTextEntity();
                        if (textLayer != null) {
                            // The adapter is built from the same fonts list, so the tapped row
                            // index matches the font name at that index.
                            textLayer.getCaption().getFont().setTypeface(fonts.get(which));
                            textLayer.refresh();
                            mMotionView.invalidate();
                        }
                    }
                })
                .show();
    }

    /**
     * Removes the motion view's selected layer of any kind, not only text.
     */
    private void deleteSelectedSticker() {
        mMotionView.deleteSelected();
    }

    /**
     * Returns the selected layer only when it is a TextLayer, and null otherwise or when
     * mFltPreview is null.
     */
    private TextLayer getSelectedTextEntity() {
        return mFltPreview != null &&
                mMotionView.getSelectedEntity() instanceof TextLayer ?
                (TextLayer) mMotionView.getSelectedEntity() : null;
    }

    /* 애니메이션 이펙트 */
    private void initAnimations() {
        // slideInAnimation opens the tool panels. showAnimation and hideAnimation play the two
        // halves of the notice overlay.
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top_300s);
        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
        slideOutSeekbarAnimation = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.slide_out_bottom );
        // slide_out_bottom is loaded as two separate objects, so the listener on hideAnimation
        // never fires for the filter seekbar's slide-out.
        hideAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);

        // Fixed durations: 300 ms for the panel slide-in and 1000 ms each for showing and hiding
        // the notice.
        slideInAnimation.setDuration(300);
        showAnimation.setDuration(1000);
        hideAnimation.setDuration(1000);

        // These listeners chain the notice: when the show half ends, the hide half starts, and
        // when that ends the layout becomes invisible.
        showAnimation.setAnimationListener(showAnimationListener);
        hideAnimation.setAnimationListener(hideAnimationListener);

        animationLayout = (LinearLayout) findViewById(R.id.llt_animation);
        animationText = (TextView) animationLayout.findViewById(R.id.tv_animation);
    }

    Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        // Starts the hide half as soon as the show half ends, so a notice is visible for about two
        // seconds in total.
        @Override
        public void onAnimationEnd(Animation animation) {
            animationLayout.startAnimation(hideAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * When the hide half finishes, the overlay becomes INVISIBLE rather than GONE.
     */
    Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Shows a short notice over the screen. A call during a running notice replaces the text and
     * restarts the show half.
     */
    private void showAnimationText(String text) {
        // bringToFront keeps the overlay above siblings that were added or shown after it.
        animationLayout.bringToFront();
        animationLayout.setVisibility(View.VISIBLE);
        animationText.setText(text);
        animationLayout.startAnimation(showAnimation);
    }

    /**
     * Shows or hides the drawing view. showMotionView below is used next to it to flip between
     * drawing and text mode.
     */
    private void showDrawingView(boolean isShow) {
        Logger.debugTagged(TAG, "showDrawingView : " + isShow);

        if (isShow) {
            mDrawingView.setVisibility(View.VISIBLE);
        } else {
            mDrawingView.setVisibility(View.GONE);
        }
    }

    private void showMotionView(boolean isShow) {
        Logger.debugTagged(TAG, "showMotionView : " + isShow);

        if (isShow) {
            mMotionView.setVisibility(View.VISIBLE);
        } else {
            mMotionView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the save task. mDrawingActivity is passed as its Context.
     */
    public void saveDrawing() {
        Logger.debugTagged(TAG, "saveDrawing()");
        new SaveDrawingTask( mDrawingActivity ).execute();
    }

    /**
     * Writes the visible image to a JPEG in AppConstants.PHOTO_DIR. The bitmap is captured on the
     * main thread, compressed on a worker thread, and the album dialog is shown afterwards if the
     * write succeeded.
     */
    private class SaveDrawingTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmapToSave;
        private ProgressDialog diag;
        private File dir;
        private File file;
        private boolean saved;
        Context context;

        public SaveDrawingTask( Context context ) {
            this.context = context;
        }

        /**
         * Drawing caches must be read on the main thread, which is why the bitmap is captured here
         * rather than in doInBackground.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dir = new File(AppConstants.PHOTO_DIR);

            // In text mode the motion view holds the drawing plus the stickers, so its cache is
            // the image that gets saved.
            if (mCurrMenuState == MenuState.TEXT) {
                mMotionView.setDrawingCacheEnabled(true);
                bitmapToSave = mMotionView.getDrawingCache();
            } else {
                mDrawingView.setDrawingCacheEnabled(true);
                bitmapToSave = mDrawingView.getDrawingCache();
            }

            // Milliseconds in the file name keep one save from overwriting another.
            String fileName = "cartoonmaker_" + System.currentTimeMillis() + ".jpg";
            String strFilePath = AppConstants.PHOTO_DIR + "/" + fileName;

            // Called with the path before the JPEG exists, since the file is written later in
            // saveImage.
            ImageUtil.insertImage(getApplicationContext(), strFilePath, fileName, "create by cartoonmaker", DateUtil.currentMillis());
            // Creates the photo directory, including any missing parents, if it does not exist
            // yet.
            if (!dir.isDirectory() || !dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, fileName);
        }

        /**
         * Runs on the worker thread through doInBackground. A successful write sets saved and asks
         * the media scanner to index the file. The two failure kinds report through a dialog or a
         * toast posted to the main thread.
         */
        protected Void saveImage(Void... params) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // The bitmap is compressed as JPEG at quality 60.
                bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // saved stays false on any exception, and then onSaveFinished skips the album
                // dialog.
                saved = true;

                // The scan callback only logs the path and URI the scanner reports.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Logger.debugTagged(TAG, "Scanned " + path + ":");
                        Logger.debugTagged(TAG, "-> uri=" + uri);
                    }
                });

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Dialogs need the main thread, so the message is posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        android.app.AlertDialog.Builder newAlert = new android.app.AlertDialog.Builder(mDrawingActivity);
                        newAlert.setTitle("Uh Oh!");
                        newAlert.setMessage("Oops! Image could not be saved. Do you have enough space in your device?");
                        newAlert.setPositiveButton("OK", null);
                        newAlert.show();
                    }
                });
            } catch (IOException e) {
                // Other I/O failures show a short toast instead of a dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Oops! Image could not be saved. Do you have enough space in your device2?", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread through onPostExecute. It releases the drawing cache of the same
         * view that onPreExecute captured, chosen again from mCurrMenuState.
         */
        protected void onSaveFinished(Void unused) {
            super.onPostExecute(unused);

            if (diag != null && diag.isShowing()) {
                diag.dismiss();
                diag = null;
            }

            if (mCurrMenuState == MenuState.TEXT) {
                mMotionView.destroyDrawingCache();
            } else {
                mDrawingView.destroyDrawingCache();
            }

            // The album dialog appears only after a write that succeeded.
            if (saved) {
                showAlbumDialog();
            }
        }

        /**
         * The save work is delegated to saveImage, and onPostExecute to onSaveFinished.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(Void unused) {
            onSaveFinished(unused);
        }
    }

    /**
     * Offers to open the album after a save. Position 24 identifies this dialog in onClose and
     * onConfirm.
     */
    private void showAlbumDialog() {
        mAlertBlueDialog = new BlueDialog(mContext, mIAlertBlueDialogListener);
        mAlertBlueDialog.setPosition(24);
        mAlertBlueDialog.setHeaderTitle(getString(R.string.app_name_kor));
        mAlertBlueDialog.setMiddleText(getString(R.string.dialog_album_go));
        mAlertBlueDialog.setMiddleVisible(true);
        mAlertBlueDialog.setFooterTexts(getString(R.string.dialog_close), getString(R.string.dialog_direct_go));
        mAlertBlueDialog.show();
    }

    /**
     * Save confirmation. Position 2 sends cancel to onCloseClick and yes to onConfirmClick, which
     * calls saveDrawing.
     */
    private void showCanvasInsertDialog() {
        mBasicDialog = new BasicDialog(mContext, basicDialogListener);
        mBasicDialog.setPosition(2);
        mBasicDialog.setMiddleTitle(getString(R.string.dialog_canvas_insert));
        mBasicDialog.setMiddleVisible(true);
        mBasicDialog.setFooterTexts(getString(R.string.dialog_cancel), getString(R.string.dialog_yes));
        mBasicDialog.setCancelOnOutsideTouch(true);
        mBasicDialog.show();
    }

    /**
     * Delete confirmation for the selected canvases, identified as position 18 in the click
     * callbacks.
     */
    private void showCanvasDeleteConfirm() {
        mBasicDialog = new BasicDialog(mContext, basicDialogListener);
        mBasicDialog.setPosition(18);
        mBasicDialog.setMiddleTitle(String.format(getString(R.string.dialog_canvas_delete_title)));
        mBasicDialog.setFooterTexts(getString(android.R.string.cancel), getString(R.string.dialog_delete));
        mBasicDialog.setCancelOnOutsideTouch(true);
        mBasicDialog.show();
    }

    /**
     * Applies the size stored for the current tool to the brush, shows it in the label, and
     * highlights the swatch whose tag parses to the same number. For eraserBrushSize 20, the
     * swatch tagged "20" gets the thick yellow border and is scrolled to center, and every other
     * swatch gets a thin border.
     */
    private void updateBrushSizeSelection() {
        Logger.debugTagged(TAG, "changeBrushSize()");
        Logger.debugTagged(TAG,"changeBrushSize() mDrawingView.getEraseType() : "+mDrawingView.getEraseType());
        if(mDrawingView.getEraseType()){
            mDrawingView.setBrushSize(eraserBrushSize);
            mTvSizeSelected.setText(StringUtil.stringOf(eraserBrushSize));
            // Like paintSizeClicked, this starts at child 1. If no tag matches the stored size,
            // every swatch ends up with the thin border.
            for (int i = 1; i < mLltSizeListLayout.getChildCount(); i++) {
                CircleImageView viewSize = (CircleImageView) mLltSizeListLayout.getChildAt(i);
                String strSize = viewSize.getTag().toString();
                if (eraserBrushSize == StringUtil.parseIntSafe(strSize)) {
                    viewSize.setBorderColor( ColorUtil.parseColor("#ffdf34"));
                    viewSize.setBorderWidth(20);
                    scrollToView(viewSize, mHSVSize);
                } else {
                    viewSize.setBorderColor(ColorUtil.parseColor("#FF000066"));
                    viewSize.setBorderWidth(4);
                }
            }
        }else{
            mDrawingView.setBrushSize(pencilBrushSize);
            mTvSizeSelected.setText(StringUtil.stringOf(pencilBrushSize));
            for (int i = 1; i < mLltSizeListLayout.getChildCount(); i++) {
                CircleImageView viewSize = (CircleImageView) mLltSizeListLayout.getChildAt(i);
                String strSize = viewSize.getTag().toString();
                if (pencilBrushSize == StringUtil.parseIntSafe(strSize)) {
                    viewSize.setBorderColor( ColorUtil.parseColor("#ffdf34"));
                    viewSize.setBorderWidth(20);
                    scrollToView(viewSize, mHSVSize);
                } else {
                    viewSize.setBorderColor(ColorUtil.parseColor("#FF000066"));
                    viewSize.setBorderWidth(4);
                }
            }
        }
    }

    // centers the given child view inside the horizontal scroll view
    private void scrollToView(final View viewToBeCentered, final HorizontalScrollView scrollView) {
        // The scroll target is the view's left edge minus half the leftover screen width. With a
        // 1080 px screen and a 120 px view at left 900, the offset is 480 and the target is 420.
        final int viewLeft = viewToBeCentered.getLeft();
        final int viewWidth = viewToBeCentered.getWidth();
        final int offset = (mScreenWidth - viewWidth) / 2;
        final int to = viewLeft - offset;

        // Animates scrollX over 500 ms. HorizontalScrollView clamps the scroll position to its
        // scrollable range, so a negative target stops at 0.
        ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollX", to);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Queues an asynchronous Glide load of the file and returns right away. synchronized covers
     * only the queuing, not the callback.
     */
    synchronized void loadUnderSketch(String filePath) throws ExecutionException, InterruptedException {
        Logger.debugTagged(TAG, "goUnderSketch");
        Logger.debugTagged(TAG, "goUnderSketch : " + filePath );

        // The target asks Glide for a 1440x1440 result.
        Glide.with( getApplicationContext() ).load( filePath ).asBitmap().into( new SimpleTarget<Bitmap>( 1440, 1440 ) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                Logger.debugTagged(TAG,"onResourceReady");
                // The result is scaled to exactly 1440x1440 whatever its aspect ratio, and becomes
                // both the filter base and the displayed image.
                sourceBitmap = displayBitmap = Bitmap.createScaledBitmap( bitmap,1440,1440, false);
                mDrawingView.setBitmap(displayBitmap);
            }
        });
    }

    /**
     * Receives the text from TextEditDialog. It updates the selected layer only if that layer
     * still exists and the text actually changed, which avoids a needless rebuild.
     */
    @Override
    public void onTextEdited(String text) {
        TextLayer textLayer = getSelectedTextEntity();
        if (textLayer == null) {
            return;
        }

        TextSticker textSticker = textLayer.getCaption();
        if (!text.equals(textSticker.getText())) {
            textSticker.setText(text);
            textLayer.refresh();
            mMotionView.invalidate();
        }
    }

    /* Listener method to get Dialog Result in Here from blue dialog */
    @Override
    public void onClose(int popupPosition) {
        // Only the album dialog, position 24, is handled. Other positions are ignored.
        if (popupPosition == 24) {
            mAlertBlueDialog.dismiss();
        }
    }

    /**
     * Confirming the album dialog, position 24, dismisses it and opens DecoChoiceAlbumActivity.
     */
    @Override
    public void onConfirm(int popupPosition, String textViewContent) {
        if (popupPosition == 24) {
            mAlertBlueDialog.dismiss();
            startActivity(new Intent(mDrawingActivity, DecoChoiceAlbumActivity.class));
        }
    }



    /**
     * Cancel on the basic dialogs. Position 17 and position 2 just dismiss, while position 18
     * leaves multi-select mode on so the user can keep choosing.
     */
    @Override
    public void onCloseClick(int popupPosition) {
        if (popupPosition == 17) {
            mBasicDialog.dismiss();
        }else if (popupPosition == 18) {
            isCanvasMutiChoiceMode = true;
            mBasicDialog.dismiss();
        }else if (popupPosition == 2) {
            mBasicDialog.dismiss();
        }
    }

    /**
     * Confirm on the basic dialogs: 17 enters delete mode, 18 deletes the selected canvases, and 2
     * saves the drawing.
     */
    @Override
    public void onConfirmClick(int popupPosition) {
        if(popupPosition == 17){
            enterCanvasDeleteMode();
            mBasicDialog.dismiss();
        }else if (popupPosition == 18) {
            // Each selected key is removed from canvasItemMap. Keys that are not in it are skipped
            // without error.
            for (Integer key : selectedCanvasMap.keySet()) {
                canvasItemMap.remove(key);
                Logger.debugTagged(TAG, "delete key : " + key);
            }
            isCanvasMutiChoiceMode = false;
            showDeleteMenuBar(false);
            showBasicMenuBar(true);
            isCanvasMutiChoiceMode = false;
            showAnimationText(getString(R.string.tool_canvas_delete_confirm));
            mBasicDialog.dismiss();
        }else if (popupPosition == 2) {
            saveDrawing();
            mBasicDialog.dismiss();
        }
    }

    /**
     * Shows the filter panel with the slide-in, or hides it at once.
     */
    private void showFilter(boolean isShow) {
        Logger.debugTagged(TAG, "showFilter : " + isShow);

        if (isShow) {
            mLltFilterLayout.setVisibility( View.VISIBLE );
            mLltFilterLayout.startAnimation(slideInAnimation);
        } else {
            mLltFilterLayout.setVisibility( View.GONE );
        }
    }


    private void showPencil(boolean isShow) {
        Logger.debugTagged(TAG, "showPencil : " + isShow);

        if (isShow) {
            mLitPencilLayout.setVisibility( View.VISIBLE );
            mLitPencilLayout.startAnimation(slideInAnimation);
        } else {
            mLitPencilLayout.setVisibility( View.GONE );
        }
    }

    private void showText(boolean isShow) {
        Logger.debugTagged(TAG, "showText : " + isShow);

        if (isShow) {
            mLitTextLayout.setVisibility( View.VISIBLE );
            mLitTextLayout.startAnimation(slideInAnimation);
        } else {
            mLitTextLayout.setVisibility( View.GONE );
        }
    }

    /**
     * Hiding plays the slide-out only when the seekbar is visible, and in both cases it is set to
     * GONE right after.
     */
    private void showFilterSeekbar(boolean isShow) {
        Logger.debugTagged(TAG, "showFilterSeekbar : " + isShow);

        if (isShow) {
            mLltFilterSeekbarLayout.setVisibility( View.VISIBLE );
            mLltFilterSeekbarLayout.startAnimation(slideInAnimation);
        } else {
            // The slide-out starts and the view is set to GONE in the same step.
            if(mLltFilterSeekbarLayout.getVisibility() ==View.VISIBLE){
                mLltFilterSeekbarLayout.startAnimation(slideOutSeekbarAnimation);
                mLltFilterSeekbarLayout.setVisibility( View.GONE );
            }else mLltFilterSeekbarLayout.setVisibility( View.GONE );
        }
    }

    private void showOpacitySeekbar(boolean isShow) {
        Logger.debugTagged(TAG, "showOpacitySeekbar : " + isShow);

        if (isShow) {
            mLltOpacitySeekbarLayout.setVisibility( View.VISIBLE );
            mLltOpacitySeekbarLayout.startAnimation(slideInAnimation);
        } else {
            mLltOpacitySeekbarLayout.setVisibility( View.GONE );
        }
    }

    private void showBackground(boolean isShow) {
        Logger.debugTagged(TAG, "showBackground : " + isShow);

        if (isShow) {
            mLltBackgroundLayout.setVisibility( View.VISIBLE );
            mLltBackgroundLayout.startAnimation(slideInAnimation);
        } else {
            mLltBackgroundLayout.setVisibility( View.GONE );
        }
    }

    /**
     * Shows or hides the basic bottom menu bar. The save, modify and delete bars below use the
     * same pattern, and callers keep only one of them visible at a time.
     */
    private void showBasicMenuBar(boolean isShow) {
        Logger.debugTagged(TAG, "showBasicMenuBar : " + isShow);

        if (isShow) {
            mLltBasicMenuBar.setVisibility( View.VISIBLE );
            mLltBasicMenuBar.startAnimation(slideInAnimation);
        } else {
            mLltBasicMenuBar.setVisibility( View.GONE );
        }
    }

    private void showSaveMenuBar(boolean isShow) {
        Logger.debugTagged(TAG, "showSaveMenuBar : " + isShow);

        if (isShow) {
            mLltSaveMenuBar.setVisibility( View.VISIBLE );
            mLltSaveMenuBar.startAnimation(slideInAnimation);
        } else {
            mLltSaveMenuBar.setVisibility( View.GONE );
        }
    }

    private void showModifyMenuBar(boolean isShow) {
        Logger.debugTagged(TAG, "showModifyMenuBar : " + isShow);

        if (isShow) {
            mLltModifyMenuBar.setVisibility( View.VISIBLE );
            mLltModifyMenuBar.startAnimation(slideInAnimation);
        } else {
            mLltModifyMenuBar.setVisibility( View.GONE );
        }
    }

    private void showDeleteMenuBar(boolean isShow) {
        Logger.debugTagged(TAG, "showDeleteMenuBar : " + isShow);

        if (isShow) {
            mLltDeleteMenuBar.setVisibility( View.VISIBLE );
            mLltDeleteMenuBar.startAnimation(slideInAnimation);
        } else {
            mLltDeleteMenuBar.setVisibility( View.GONE );
        }
    }

    /**
     * Shows the rotate panel with the slide-in, or hides it at once.
     */
    private void showRotate(boolean isShow) {
        Logger.debugTagged(TAG,"showRotate : "+isShow);
        if(isShow){
            mLltRotateLayout.setVisibility( View.VISIBLE );
            mLltRotateLayout.startAnimation(slideInAnimation);
        }else{
            mLltRotateLayout.setVisibility( View.GONE );
        }
    }

    /**
     * Plays the left-turn animation on the view and rotates editBitmap and backupBitmap by -90
     * degrees together. displayBitmap takes the rotated edit image.
     */
    public void goRotateLeft(View view) {
        Logger.debugTagged(TAG, "goRotateLeft()");
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_to_left);
        mDrawingView.startAnimation(animation);
        // Rotating both bitmaps by the same angle keeps backupBitmap in step with the image on
        // screen.
        editBitmap = displayBitmap = ImageUtil.rotate(editBitmap,-90.0F);
        backupBitmap = ImageUtil.rotate(backupBitmap,-90.0F);
        mDrawingView.setBitmap(editBitmap);
        mDrawingView.invalidate();
    }

    /**
     * Mirrors goRotateLeft with +90 degrees and the right-turn animation.
     */
    public void goRotateRight(View view) {
        Logger.debugTagged(TAG,"goRotateRight()");
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_to_right);
        mDrawingView.startAnimation(animation);
        editBitmap = displayBitmap = ImageUtil.rotate(editBitmap,90.0F);
        backupBitmap = ImageUtil.rotate(backupBitmap,90.0F);
        mDrawingView.setBitmap(editBitmap);
        mDrawingView.invalidate();
    }

    // tints each color swatch background with the color stored in its tag
    private void tintColorSwatches() {
        // Each swatch's tag must parse as a color.
        int mColorChildCount = mLltColorListLayout.getChildCount();
        for ( int i = 0; i < mColorChildCount; i++ ) {
            ImageView mListColors = (ImageView) mLltColorListLayout.getChildAt( i );
            Drawable bg = mListColors.getBackground();
            int mColorTag = ColorUtil.parseColor(mListColors.getTag().toString());

            // Handles the three drawable kinds a swatch background can be. Any other background is
            // left untinted.
            if(bg instanceof ShapeDrawable){
                ((ShapeDrawable) bg).getPaint().setColor(mColorTag);
            } else if(bg instanceof GradientDrawable){
                ((GradientDrawable) bg).setColor(mColorTag);
            } else if (bg instanceof ColorDrawable){
                ((ColorDrawable)bg).setColor(mColorTag);
            }
        }
    }

}
