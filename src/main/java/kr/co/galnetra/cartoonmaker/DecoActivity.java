/*
 * Lets the user decorate a picture with image stickers, speech bubbles and styled text, then saves
 * the result as a JPEG. onCreate sizes a square work area and the tool area from the display,
 * builds the sticker-category and bubble strips, and loads the chosen picture into
 * mContentRootView through Glide. Tapping a strip item adds an overlay view to mContentRootView,
 * records it in mViews and makes it the tracked overlay in edit mode through the mCurrent* fields.
 * Saving draws mContentRootView into a bitmap on the main thread, writes it as a file in
 * SaveDrawingTask's background step, then offers the album through a BlueDialog. canvasBitmap,
 * scaledBitmap and mDecoActivity are static, so every instance of this screen shares them.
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
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galnetra.album.ChoiceGalleryItem;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog;
import kr.co.galnetra.cartoonmaker.dialog.BasicDialog.BasicDialogListener;
import kr.co.galnetra.cartoonmaker.dialog.BlueDialog;
import kr.co.galnetra.cartoonmaker.sticker2.BubbleTextDialog;
import kr.co.galnetra.cartoonmaker.sticker2.BubbleTextDialog.BubbleCompleteCallback;
import kr.co.galnetra.cartoonmaker.sticker2.BubbleTextView;
import kr.co.galnetra.cartoonmaker.sticker2.BubbleTextView.BubbleTextListener;
import kr.co.galnetra.cartoonmaker.sticker2.ImageOverlayView;
import kr.co.galnetra.cartoonmaker.sticker2.ImageOverlayView.ImageOverlayListener;
import kr.co.galnetra.cartoonmaker.sticker2.StickerTextView;
import kr.co.galnetra.cartoonmaker.sticker2.StickerTextView.StickerTextListener;
import kr.co.galnetra.cartoonmaker.sticker2.TextInputDialog;
import kr.co.galnetra.cartoonmaker.sticker2.TextInputDialog.TextInputDialogListener;
import kr.co.galnetra.cartoonmaker.ui.BubbleItemView;
import kr.co.galnetra.cartoonmaker.ui.StickerItemView;
import kr.co.galnetra.cartoonmaker.util.BitmapUtil;
import kr.co.galnetra.cartoonmaker.util.DateUtil;
import kr.co.galnetra.cartoonmaker.util.DisplaySizeUtil;
import kr.co.galnetra.cartoonmaker.util.FontProvider;
import kr.co.galnetra.cartoonmaker.util.Logger;
import kr.co.galnetra.cartoonmaker.util.ImageUtil;
import kr.co.galnetra.cartoonmaker.util.ViewUtils;
import kr.co.galnetra.cartoonmaker.util.StringUtil;
import kr.co.galnetra.cartoonmaker.model.StickerCategory;
import kr.co.galnetra.cartoonmaker.model.StyledText;
import kr.co.galnetra.cartoonmaker.view.MotionFrameLayout;

/**
 * 스티커, 말풍선, 텍스트로 이미지를 꾸미는 화면
 */
public class DecoActivity extends Activity implements OnClickListener, BlueDialog.BlueDialogListener, BasicDialogListener {

	private static final String TAG = DecoActivity.class.getSimpleName(); // 디버깅에 사용

	private Context mContext; // 다이얼로그 생성에 사용
	/**
	 * Overlays added to mContentRootView, in an order kept by the onMove handlers, which put a
	 * moved overlay last. The list is created in onCreate, so the add methods depend on onCreate
	 * having finished before the user taps a strip item.
	 */
	private ArrayList<View> mViews;

	/**
	 * enum 정의
	 */
	public enum MenuState {
		/**
		 * Only STICKER changes what onBackPressed does; the other values are stored by
		 * setMenuState and logged, but this class never branches on them.
		 */
		STICKERCATEGORY, //
		BUBBLE, //
		TEXT, //
		STICKER//
	}

	/**
	 * onCreate compares canvasFrom with the ordinals of CommActivity.CartoonNew; this enum is only
	 * used to produce the ALBUM ordinal that canvasFrom is set to.
	 */
	public enum CartoonNew {
		CANVAS, //
		ALBUM, //
		CAMERA, //
		UNDERSKETCH, // 
	}

	/**
	 * Set to the running instance in onCreate and used as the Context for the save task, the error
	 * dialog, the album intent and the ImageView made in the Glide callback. Because it is static,
	 * it refers to the most recently created instance.
	 */
	private static DecoActivity mDecoActivity;
	/**
	 * Both listener fields are set to this activity in onCreate and handed to the dialogs, so
	 * their buttons reach onCloseClick/onConfirmClick and onClose/onConfirm below.
	 */
	public BasicDialogListener dialogListener;
	private BlueDialog.BlueDialogListener mIAlertBlueDialogListener;

	/**
	 * 현재 메뉴 상태
	 */
	private MenuState mCurrMenuState;

	/**
	 * 화면의 넓이
	 */
	private int mScreenWidth = 0;

	/**
	 * 디바이스의 넓이, 높이
	 */
	private static int mDeviceDisplayWidth = 0;
	private static int mDeviceDisplayHeight = 0;
	/**
	 * Holds the display size under the keys "width" and "height" from DisplaySizeUtil.
	 * onBackPressed clears it and sets it to null, so nothing may read it after the screen starts
	 * to close.
	 */
	private HashMap<String, Integer> mDeviceDisplaySize;

	private View mAddSticker;
	private View mAddBubble;

	/**
	 * 화면을 그리기 위한 레이아웃 선언
	 */
	private RelativeLayout mContentRootView; // 이미지와 스티커가 올라가는 레이아웃
	private FrameLayout mFltPreview; // 미리보기 레이아웃
	private LinearLayout mLltMenuFilter; // 메뉴 - 필터
	private LinearLayout mLltMenuRefresh; // 메뉴 - 새로고침
	private LinearLayout mLltSaveMenuBar; // 메뉴 바 - 저장화면
	private LinearLayout mLltDeleteMenuBar; // 메뉴 바 - 삭제화면
	private LinearLayout mLltModifyMenuBar;
	private LinearLayout mLltFunc; // 메인 Button 메뉴 전체
	private LinearLayout mLltFuncTop; // Button Top
	private LinearLayout mLltFuncBottom;// Button Bottom
	private LinearLayout mLltBasicMenuBar;
	
	/**
	 * Intent extra key for the ChoiceGalleryItem parcelable; onCreate reads it through
	 * getExtras(), so the caller must supply an extras bundle holding it.
	 */
	public static String extraDrawingBean = "extra_my_drawing_bean";
	
	/**
	 * Selected Tools - 상단 도구모음
	 */
	private LinearLayout mLltStickerCategoryLayout; // 스티커 대분류
	private LinearLayout mLltStickerLayout; // 스티커
	private LinearLayout mLltBubbleLayout; // 말풍선
	private LinearLayout mLltFilterLayout; // 필터
	private LinearLayout mLitPencilLayout; // 펜
	private LinearLayout mLitTextLayout; // 문자열
	private LinearLayout mLltSizeLayout; // Pen - Size
	private LinearLayout mLltColorLayout; // Pen - Color
	private LinearLayout mLltBrushLayout; // Pen - Brush
	private LinearLayout mLltBackgroundLayout; // Pen - Background
	private LinearLayout mLltCapLayout; // Pen - Cap
	private LinearLayout mLltJoinLayout; // Pen - Join
	private LinearLayout mLltRotateLayout;
	
	/**
	 * Scroll View
	 */
	private HorizontalScrollView mHSVStickerCategory; // 대분류 Scroll View
	private HorizontalScrollView mHSVSticker; // sticker
	private HorizontalScrollView mHSVBubble; // bubble
	private HorizontalScrollView mHSVFilter; // filter
	private HorizontalScrollView mHSVPencil; // Pencil
	private HorizontalScrollView mHSVColor; // Pen - Color
	private HorizontalScrollView mHSVBrush; // Pen - Brush
	private HorizontalScrollView mHSVSize; // Pen - Size
	private HorizontalScrollView mHSVBackground;
	private HorizontalScrollView mHSVCap;
	private HorizontalScrollView mHSVJoin;
	private HorizontalScrollView mHSVText;
	
	/**
	 * Layout - 기타 도구모음
	 */
	private LinearLayout mLltStickerCategoryListLayout; // 대분류 List
	private LinearLayout mLltStickerListLayout; // 스티커 List
	private LinearLayout mLltBubbleListLayout; // 말풍선 List
	private LinearLayout mLltColorListLayout; // 색상 List
	
	/**
	 * 애니메이션
	 */
	LinearLayout animationLayout;
	TextView animationText;
	/**
	 * slideInTopAnim and slideOutBottomAnim form a chain: the end of the slide-in starts the
	 * slide-out, and the end of the slide-out makes animationLayout invisible, so a message
	 * appears, stays briefly and leaves.
	 */
	Animation slideInTopAnim;
	Animation slideOutBottomAnim;
	/**
	 * slideInTopFastAnim is the single animation object replayed by every show* method when a
	 * panel is shown.
	 */
	Animation slideInTopFastAnim;
	Animation slideOutBottomFastAnim;
	
	/**
	 * Stickers
	 */
	private StickerTextView mCurrentStickerTextView;
	/**
	 * Both text dialogs are created once in onCreate and reused; each onEdit call first points the
	 * dialog at the view to change and then shows it.
	 */
	private BubbleTextDialog mBubbleInputDialog;
	private BubbleTextView mCurrentBubbleTextView;
	private TextInputDialog mTextInputDialog;
	private FontProvider mFontProvider;
	/**
	 * Last selected image overlay. Together with mCurrentBubbleTextView and
	 * mCurrentStickerTextView it records which overlays were last put in edit mode; each stays
	 * null until the first overlay of its kind is added.
	 */
	private ImageOverlayView mCurrentView;
	
	/**
	 * Other
	 */
	private ChoiceGalleryItem mChoiceGalleryItem;
	/**
	 * Read by the 532 branch of onActivityResult to find the file of a camera picture.
	 */
	private Uri mImageCaptureUri; // 카메라 이미지 경로
	/**
	 * 실제로 작업할 이미지의 사이즈
	 */
	private int mImageTargetWidth;
	/**
	 * Both sides are set to 1440 in onCreate and give the size of the blank white canvas built for
	 * the CANVAS source.
	 */
	private int mImageTargetHeight;
	/**
	 * Preview frame size: the width is the display width, and the height comes from
	 * DisplaySizeUtil.getHeightForRatio with 3 and 4.
	 */
	private int mFramePreviewLayoutWidth;
	private int mFramePreviewLayoutHeight;

	private MotionFrameLayout mMotionView;
	private BlueDialog mAlertBlueDialog;
	/**
	 * Selects how onCreate builds the starting bitmap and whether the picture is loaded through
	 * Glide.
	 */
	int canvasFrom;
	/**
	 * Static and so shared across instances. onCreate and loadUnderSketch assign both in one
	 * chained assignment, so they usually refer to the same Bitmap; onBackPressed recycles each
	 * one and sets it to null.
	 */
	public static Bitmap canvasBitmap = null;
	public static Bitmap scaledBitmap = null;
	private BasicDialog mBasicDialog;
	/**
	 * Display height minus preview height; it becomes the height of mLltFunc and is split into a
	 * top and a bottom part.
	 */
	private static int mFounHeight;
	public static String extraCanvasFrom="extra_canvas_from";
	public static String extraFilePath="extra_file_path";
	/**
	 * Path of the picture from the ChoiceGalleryItem; decoded in onCreate and reloaded by
	 * goRefresh.
	 */
	String filePath;
	/**
	 * The index of each category here is the value that setStickerItems switches on.
	 */
	ArrayList<StickerCategory> stickerCategories;
	
	/**
	 * 선택한 view가 가운데에 오도록 스크롤하는 method
	 */
	private void scrollToCenter(final View view, final HorizontalScrollView hsv) {
		// Offset that puts the view in the middle of the screen. With mScreenWidth 1080 and a
		// 200-pixel item, scrollPos is (1080 - 200) / 2 = 440, and an item whose left edge is at
		// 900 gives a target scrollX of 900 - 440 = 460. HorizontalScrollView limits targets below
		// zero or past the end of its content.
		int scrollPos = ((mScreenWidth - view.getWidth()) / 2);
		int scrollPosition = view.getLeft() - (scrollPos);
		// Animates the scrollX property over 500 ms through its setter instead of jumping straight
		// to the position.
		ObjectAnimator anim = ObjectAnimator.ofInt(hsv, "scrollX", scrollPosition);
		anim.setDuration(500);
		anim.start();
	}

	private void setMenuState(final MenuState menu) {
		this.mCurrMenuState = menu;
	}
	
	/**
	 * Takes every tracked overlay of all three kinds out of edit mode before making bubbleTextView
	 * the current bubble and putting it in edit mode. bubbleTextView must not be null.
	 */
	private void setEditingBubble(final BubbleTextView bubbleTextView) {
		
		// set other
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentBubbleTextView != null) {
			mCurrentBubbleTextView.setInEdit(false);
		}
		
		if (mCurrentStickerTextView != null) {
			mCurrentStickerTextView.setInEdit(false);
		}
		
		mCurrentBubbleTextView = bubbleTextView;
		mCurrentBubbleTextView.setInEdit(true);
	}
	
	/**
	 * Follows the same pattern as setEditingBubble for sticker text: all three tracked overlays
	 * leave edit mode, then the given view becomes current and enters it.
	 */
	private void setEditingStickerText(final StickerTextView stickerTextView) {
		
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		
		if (mCurrentBubbleTextView != null) {
			mCurrentBubbleTextView.setInEdit(false);
		}
		
		if (mCurrentStickerTextView != null) {
			mCurrentStickerTextView.setInEdit(false);
		}
		
		mCurrentStickerTextView = stickerTextView;
		mCurrentStickerTextView.setInEdit(true);
		
	}

	/**
	 * Follows the same pattern for image overlays; addImageOverlay calls it right after adding a
	 * new overlay, so mCurrentView is set before that overlay can report a selection.
	 */
	private void setEditingView(final ImageOverlayView imageOverlayView) {
		
		// set other
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentBubbleTextView != null) {
			mCurrentBubbleTextView.setInEdit(false);
		}
		if (mCurrentStickerTextView != null) {
			mCurrentStickerTextView.setInEdit(false);
		}
		
		mCurrentView = imageOverlayView;
		mCurrentView.setInEdit(true);
	}

	/**
	 * 베이직 메뉴바를 보여주거나 숨기는 method
	 */
	private void showBasicMenuBar(final boolean isShow) {
		// Showing replays the 300 ms slideInTopFastAnim. Hiding uses GONE with no animation, so
		// the bar also gives up its space in the layout; the other show* methods work the same
		// way.
		Logger.debugTagged(TAG, "showBasicMenuBar : " + isShow);

		if (isShow) {
			mLltBasicMenuBar.setVisibility(View.VISIBLE);
			mLltBasicMenuBar.startAnimation(slideInTopFastAnim);
		} else {
			mLltBasicMenuBar.setVisibility(View.GONE);
		}
	}
	
	private void showAnimationText(final String text) {
		// bringToFront runs first so the message is drawn above its siblings. The listener on
		// slideInTopAnim then starts the slide-out, which hides the layout when it ends.
		animationLayout.bringToFront();
		animationLayout.setVisibility(View.VISIBLE);
		animationText.setText(text);
		animationLayout.startAnimation(slideInTopAnim);
	}
    
	/**
	 * 삭제 메뉴바를 보여주거나 숨기는 method
	 */
	private void showDeleteMenuBar(final boolean isShow) {
		Logger.debugTagged(TAG, "showDeleteMenuBar : " + isShow);

		if (isShow) {
			mLltDeleteMenuBar.setVisibility(View.VISIBLE);
			mLltDeleteMenuBar.startAnimation(slideInTopFastAnim);
		} else {
			mLltDeleteMenuBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 대분류 스티커 카테고리를 보여주거나 숨기는 method
	 */
	private void showStickerCategory(final boolean isShow) {
		Logger.debugTagged(TAG, "showStickerCategory : " + isShow);

		if (isShow) {
			mLltStickerCategoryLayout.setVisibility(View.VISIBLE);
			mLltStickerCategoryLayout.startAnimation(slideInTopFastAnim);
		} else {
			mLltStickerCategoryLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 화면 초기화
	 */
	private void initViews() {
		// mContentRootView holds the picture and every overlay, and SaveDrawingTask draws it to
		// produce the saved image.
		mContentRootView = (RelativeLayout) findViewById(R.id.flt_deco);
		mFltPreview = (FrameLayout) findViewById(R.id.flt_photo);

		mLltFunc = (LinearLayout) findViewById(R.id.llt_func);
		mLltFuncTop = (LinearLayout) findViewById(R.id.llt_func_top);
		mLltFuncBottom = (LinearLayout) findViewById(R.id.llt_func_bottom);

		mLltMenuFilter = (LinearLayout) findViewById(R.id.llt_menu_filter);
		mLltMenuRefresh = (LinearLayout) findViewById(R.id.llt_menu_refresh);

		/**
		 * Selected Tools 상단 (도구 모음)
		 */
		mHSVStickerCategory = (HorizontalScrollView) findViewById(R.id.hsv_sticker_category);
		mHSVSticker = (HorizontalScrollView) findViewById(R.id.hsv_sticker);
		mHSVBubble = (HorizontalScrollView) findViewById(R.id.hsv_bubble);
		mHSVFilter = (HorizontalScrollView) findViewById(R.id.hsv_filter);
		
		mHSVPencil = (HorizontalScrollView) findViewById(R.id.hsv_pencil);
		mHSVColor = (HorizontalScrollView) findViewById(R.id.hsv_color);
		mHSVBrush = (HorizontalScrollView) findViewById(R.id.hsv_brush);
		mHSVSize = (HorizontalScrollView) findViewById(R.id.hsv_size);
		mHSVBackground = (HorizontalScrollView) findViewById(R.id.hsv_background);
		
		mHSVCap = (HorizontalScrollView) findViewById(R.id.hsv_cap);
		mHSVJoin = (HorizontalScrollView) findViewById(R.id.hsv_join);

		/**
		 * Layout 선언
		 */
		// layout wrapper
		mLltStickerCategoryLayout = (LinearLayout) findViewById(R.id.llt_tool_sticker_category);
		mLltStickerLayout = (LinearLayout) findViewById(R.id.llt_tool_sticker);
		mLltBubbleLayout = (LinearLayout) findViewById(R.id.llt_tool_bubble);
		mLltFilterLayout = (LinearLayout) findViewById(R.id.llt_tool_filter);

		mLitPencilLayout = (LinearLayout) findViewById(R.id.llt_tool_pencil);
		mLitTextLayout = (LinearLayout) findViewById(R.id.llt_tool_text);
		mLltSizeLayout = (LinearLayout) findViewById(R.id.llt_tool_size);
		mLltColorLayout = (LinearLayout) findViewById(R.id.llt_tool_color);
		mLltBrushLayout = (LinearLayout) findViewById(R.id.llt_tool_brush);
		mLltBackgroundLayout = (LinearLayout) findViewById(R.id.llt_tool_background);
		mLltCapLayout = (LinearLayout) findViewById(R.id.llt_tool_cap);
		mLltJoinLayout = (LinearLayout) findViewById(R.id.llt_tool_join);
		
		mLltRotateLayout = (LinearLayout) findViewById(R.id.llt_tool_rotate);
		
		/**
		 * Selected Tools 하단 (추가 도구 모음)
		 */
		mLltStickerCategoryListLayout = (LinearLayout) findViewById(R.id.llt_sticker_category); // 스티커
		mLltStickerListLayout = (LinearLayout) findViewById(R.id.llt_sticker); // 스티커
		mLltBubbleListLayout = (LinearLayout) findViewById(R.id.llt_bubble); // 말풍선
		mLltColorListLayout = (LinearLayout) findViewById(R.id.llt_color); // 색상
		
		
		// Outer Layout Tap Listeners
		mContentRootView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.debugTagged(TAG, "onTouch");
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
				
				if (mCurrentBubbleTextView != null) {
					mCurrentBubbleTextView.setInEdit(false);
				}
				
				if (mCurrentStickerTextView != null) {
					mCurrentStickerTextView.setInEdit(false);
				}
				// Returning false leaves the touch unconsumed, so the root view's own onTouchEvent
				// still runs.
				return false;
			}
		});
	}

	/**
	 * 스티커를 보여주거나 숨기는 method
	 */
	private void showSticker(final boolean isShow) {
		Logger.debugTagged(TAG, "showSticker : " + isShow);

		if (isShow) {
			mLltStickerLayout.setVisibility(View.VISIBLE);
			mLltStickerLayout.startAnimation(slideInTopFastAnim);
		} else {
			mLltStickerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 스티커 대분류 초기화
	 */
	private void initStickerCategory() {
		Logger.debugTagged(TAG, "initStickerCategory()");
		// initAnimations must have run before this, because showing the strip starts
		// slideInTopFastAnim.
		showStickerCategory(true);
		
		stickerCategories = new ArrayList<StickerCategory>();
		// Each category holds an index, a name, the name of an icon drawable and a flag.
		// StringUtil.getResourceId looks up the icon name in ResourceIds.DrawableIds to get the id
		// used as the item background.
		stickerCategories.add(new StickerCategory(0, "gentleman", "gentleman_01", false));
		stickerCategories.add(new StickerCategory(1, "cookie", "christmas_cookie_man_icon", false));
		for(final StickerCategory category : stickerCategories) {
			StickerItemView stickerItem = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImageView = (RoundedImageView) stickerItem.findViewById(R.id.iv_sticker);
			stickerImageView.setBackgroundResource(StringUtil.getResourceId(category.getStickerCategoryPath(), ResourceIds.DrawableIds.class));
			stickerItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A tap centres the item, replaces the category strip with the sticker strip
					// and fills it with that category's stickers. setStickerLayout also sets
					// STICKER, so pressing back returns to the categories.
					scrollToCenter(view, mHSVStickerCategory);
					showStickerCategory(false);
					showSticker(true);
					setStickerLayout(category.getStickerCategoryIdx());
				}
			});
			mLltStickerCategoryListLayout.addView(stickerItem);
		}
	}
	
	private void addImageOverlay(final int resourceId) {
		// Each overlay is laid out MATCH_PARENT inside mContentRootView and added after the
		// existing children, so it is drawn above them. onDelete removes it from both mViews and
		// the layout.
		final ImageOverlayView overlay = new ImageOverlayView(this);
		overlay.setImageResource(resourceId);
		overlay.setOperationListener(new ImageOverlayListener() {

			@Override
			public void onDelete() {
				mViews.remove(overlay);
				mContentRootView.removeView(overlay);
			}

			// 하나 선택시 전에 것 취소
			@Override
			public void onSelect(final ImageOverlayView imageOverlayView) {
				if (mCurrentBubbleTextView != null) {
					mCurrentBubbleTextView.setInEdit(false);
				}
				
				// mCurrentView is not null here because setEditingView ran when this overlay was
				// added. The bubble and the previous image overlay leave edit mode before the
				// tapped overlay becomes current.
				mCurrentView.setInEdit(false);
				mCurrentView = imageOverlayView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onMove(final ImageOverlayView imageOverlayView) {
				// Moves the overlay to the end of mViews. With three views and the moved one at
				// index 0, it is removed and appended, ending at index 2; the last view is left
				// alone. Only the list changes, not the child order in mContentRootView.
				int currentIndex = mViews.indexOf(imageOverlayView);
				if (currentIndex != (mViews.size() - 1)) {
					ImageOverlayView view1 = (ImageOverlayView) mViews.remove(currentIndex);
					mViews.add(mViews.size(), view1);
				}
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContentRootView.addView(overlay, params);

		mViews.add(overlay);
		// setting only current view
		setEditingView(overlay);
	}
	
	/**
	 * 말풍선을 보여주거나 숨기는 method
	 */
	private void showBubble(final boolean isShow) {
		Logger.debugTagged(TAG, "showBubble : " + isShow);

		if (isShow) {
			mLltBubbleLayout.setVisibility(View.VISIBLE);
			mLltBubbleLayout.startAnimation(slideInTopFastAnim);
		} else {
			mLltBubbleLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 말풍선 디자인 세팅
	 */
	private void initBubbleList() {
		// Builds five fixed bubble choices. Each tap centres its item and adds a bubble that uses
		// the same drawable shown in the strip.
		BubbleItemView bubbleItem1 = new BubbleItemView(getApplicationContext());
		RoundedImageView bubbleImageView1 = (RoundedImageView) bubbleItem1.findViewById(R.id.iv_bubble);
		bubbleImageView1.setBackgroundResource(R.drawable.bubble_7_rb);
		bubbleItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollToCenter(view, mHSVBubble);
                addBubbleText(R.drawable.bubble_7_rb);
			}
		});
		mLltBubbleListLayout.addView(bubbleItem1);

		BubbleItemView bubbleItem2 = new BubbleItemView(getApplicationContext());
		RoundedImageView bubbleImageView2 = (RoundedImageView) bubbleItem2.findViewById(R.id.iv_bubble);
		bubbleImageView2.setBackgroundResource(R.drawable.bubble_01);
		bubbleItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollToCenter(view, mHSVBubble);
                addBubbleText(R.drawable.bubble_01);
			}
		});
		mLltBubbleListLayout.addView(bubbleItem2);

		BubbleItemView bubbleItem3 = new BubbleItemView(getApplicationContext());
		RoundedImageView bubbleImageView3 = (RoundedImageView) bubbleItem3.findViewById(R.id.iv_bubble);
		bubbleImageView3.setBackgroundResource(R.drawable.bubble_02);
		bubbleItem3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// view의 위치로 중심을 옮김
				scrollToCenter(view, mHSVBubble);
				addBubbleText(R.drawable.bubble_02);
			}
		});
		mLltBubbleListLayout.addView(bubbleItem3);

		BubbleItemView bubbleItem4 = new BubbleItemView(getApplicationContext());
		RoundedImageView bubbleImageView4 = (RoundedImageView) bubbleItem4.findViewById(R.id.iv_bubble);
		bubbleImageView4.setBackgroundResource(R.drawable.bubble_03);
		bubbleItem4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// view의 위치로 중심을 옮김
				scrollToCenter(view, mHSVBubble);
				addBubbleText(R.drawable.bubble_03);
			}
		});
		mLltBubbleListLayout.addView(bubbleItem4);

		BubbleItemView bubbleItem5 = new BubbleItemView(getApplicationContext());
		RoundedImageView bubbleImageView5 = (RoundedImageView) bubbleItem5.findViewById(R.id.iv_bubble);
		bubbleImageView5.setBackgroundResource(R.drawable.bubble_04);
		bubbleItem5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// view의 위치로 중심을 옮김
				scrollToCenter(view, mHSVBubble);
				addBubbleText(R.drawable.bubble_04);
			}
		});
		mLltBubbleListLayout.addView(bubbleItem5);
	}
	
	/**
	 * 말풍선 텍스트를 추가하는 method
	 */
	private void addBubbleText(final int resourceId) {
		// A new bubble starts with red text. The BubbleTextDialog callback in onCreate later sets
		// its text, style, colour and size.
		final BubbleTextView btv = new BubbleTextView(this, -1, 0L);
		btv.setImageResource(resourceId);
		btv.setColor(getResources().getColor(R.color.red));
		btv.setOperationListener(new BubbleTextListener() {

			@Override
			public void onDelete() {
				mViews.remove(btv);
				mContentRootView.removeView(btv);
			}
			
			// 하나 선택시 전에 것 취소
			@Override
			public void onSelect(final BubbleTextView bubbleTextView) {
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}

				// mCurrentBubbleTextView is not null here because setEditingBubble ran when this
				// bubble was added.
				mCurrentBubbleTextView.setInEdit(false);
				mCurrentBubbleTextView = bubbleTextView;
				mCurrentBubbleTextView.setInEdit(true);
			}

			@Override
			public void onEdit(final BubbleTextView bubbleTextView) {
				// Points the shared dialog at this bubble before showing it; the dialog's
				// completion callback, set in onCreate, writes the entered text back to that view.
				mBubbleInputDialog.setBubbleTextView(bubbleTextView);
				mBubbleInputDialog.show();
			}
			
			@Override
			public void onMove(final BubbleTextView bubbleTextView) {
				// Moves the bubble to the end of mViews in the same way as the image overlay's
				// onMove, leaving the last view in place.
				int currentIndex = mViews.indexOf(bubbleTextView);
				if (currentIndex != (mViews.size() - 1)) {
					BubbleTextView view = (BubbleTextView) mViews.remove(currentIndex);
					mViews.add(mViews.size(), view);
				}
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mContentRootView.addView(btv, params);

		mViews.add(btv);
		// Selecting the bubble right after adding it puts the new bubble in edit mode and takes
		// edit mode away from the other tracked overlays.
		setEditingBubble(btv);
	}

	/**
	 * 펜을 보여주거나 숨기는 method
	 */
	private void showPencil(final boolean isShow) {
		Logger.debugTagged(TAG, "showPencil : " + isShow);

		if (isShow) {
			mLitPencilLayout.setVisibility(View.VISIBLE);
			mLitPencilLayout.startAnimation(slideInTopFastAnim);
		} else {
			mLitPencilLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 스티커 텍스트를 추가하는 method
	 */
	private void addStickerText() {
		// Built like addBubbleText, but it uses one fixed background drawable and is edited
		// through mTextInputDialog instead of the bubble dialog.
		final StickerTextView stickerTextView = new StickerTextView(this, -1, 0L);

		stickerTextView.setImageResource(R.drawable.stickertextview_300x200);
		stickerTextView.setColor(getResources().getColor(R.color.red));
		stickerTextView.setOperationListener(new StickerTextListener() {

			@Override
			public void onDelete() {
				mViews.remove(stickerTextView);
				mContentRootView.removeView(stickerTextView);
				
			}

			@Override
			public void onSelect(final StickerTextView selectedView) {
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
				// mCurrentStickerTextView is not null here because setEditingStickerText ran when
				// this text was added.
				mCurrentStickerTextView.setInEdit(false);
				mCurrentStickerTextView = stickerTextView;
				mCurrentStickerTextView.setInEdit(true);
			}

			@Override
			public void onEdit(final StickerTextView stickerTextView) {
				// The TextInputDialog callback in onCreate writes the entered text and style back
				// to the view passed here.
				mTextInputDialog.setStickerTextView(stickerTextView);
				mTextInputDialog.show();
			}

			@Override
			public void onMove(final StickerTextView stickerTextView) {
				int currentIndex = mViews.indexOf(stickerTextView);
				if (currentIndex != (mViews.size() - 1)) {
					StickerTextView view = (StickerTextView) mViews.remove(currentIndex);
					mViews.add(mViews.size(), view);
				}
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mContentRootView.addView(stickerTextView, params);

		mViews.add(stickerTextView);
		
		setEditingStickerText(stickerTextView);
	}
	
	/**
	 * 메뉴바 아이콘을 바꾸는 method. 현재는 아무 동작도 하지 않음
	 */
	private void changeMenuBarIcon(final int menuIcon) {
		Logger.debugTagged(TAG, "changeMenuBarIconAuto");

		switch (menuIcon) {
		default:
			return;
		}
	}
	
	/**
	 * 색상을 보여주거나 숨기는 method
	 */
	private void showColor(final boolean isShow) {
		Logger.debugTagged(TAG, "showColor : " + isShow);

		if (isShow) {
			mLltColorLayout.setVisibility(View.VISIBLE);
			mLltColorLayout.startAnimation(slideInTopFastAnim);
		} else {
			mLltColorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 슬라이드 인이 끝나면 슬라이드 아웃을 시작
	 */
	AnimationListener slideInEndListener = new AnimationListener() {

		// Runs when the 1000 ms slide-in ends and starts the 1000 ms slide-out on the same layout.
		public void onAnimationEnd(Animation animation) {
			animationLayout.startAnimation(slideOutBottomAnim);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	/**
	 * 슬라이드 아웃이 끝나면 숨김
	 */
	AnimationListener slideOutEndListener = new AnimationListener() {

		public void onAnimationEnd(Animation animation) {
			// INVISIBLE, rather than GONE, keeps the space animationLayout takes in the layout.
			animationLayout.setVisibility(View.INVISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}

	};

	/**
	 * 애니메이션을 초기화하는 method
	 */
	private void initAnimations() {
		// Must run before any show* call, because those start slideInTopFastAnim, which is null
		// until this line. slideOutBottomFastAnim is loaded from the same resource as
		// slideOutBottomAnim but keeps that resource's own duration.
		slideInTopFastAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top_300s);
		slideInTopAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
		slideOutBottomFastAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);
		slideOutBottomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);
		slideInTopFastAnim.setDuration(300);
		slideInTopAnim.setDuration(1000);
		slideOutBottomAnim.setDuration(1000);

		slideInTopAnim.setAnimationListener(slideInEndListener);
		slideOutBottomAnim.setAnimationListener(slideOutEndListener);

		// animationLayout and animationText are found here, not in initViews, so showAnimationText
		// also depends on this method having run.
		animationLayout = (LinearLayout) findViewById(R.id.llt_animation);
		animationText = (TextView) animationLayout.findViewById(R.id.tv_animation);
	}
	
	/**
	 * 스티커를 위한 레이아웃을 세팅하는 method
	 */
	private void setStickerLayout(final int i) {
		Logger.debugTagged(TAG, "setStickerLayoutLayout");
		// Refills the sticker strip for category i and records STICKER, which onBackPressed checks
		// to return to the categories.
		setStickerItems(i);
		setMenuState(MenuState.STICKER);
	}
	
	/**
	 * 브러쉬를 보여주거나 숨기는 method
	 */
	private void showBrush(final boolean isShow) {
		Logger.debugTagged(TAG, "showBrush : " + isShow);

		if (isShow) {
			mLltBrushLayout.setVisibility(View.VISIBLE);
			mLltBrushLayout.startAnimation(slideInTopFastAnim);
		} else {
			mLltBrushLayout.setVisibility(View.GONE);
		}
	}
	
	private void showCanvasInsertDialog() {
		// Position 2 tags this dialog: onConfirmClick treats 2 as a request to save, and
		// onCloseClick dismisses it. Each call builds a new dialog and replaces mBasicDialog.
		mBasicDialog = new BasicDialog(mContext, dialogListener);
		mBasicDialog.setPosition(2);
		mBasicDialog.setMiddleTitle(getString(R.string.dialog_canvas_insert));
		mBasicDialog.setMiddleVisible(true);
		mBasicDialog.setFooterTexts(getString(R.string.dialog_cancel), getString(R.string.dialog_yes));
		mBasicDialog.setFooterIconsVisible(true);
		mBasicDialog.show();
	}
	
	/**
	 * Cap을 보여주거나 숨기는 method
	 */
	private void showCap(final boolean isShow) {
		Logger.debugTagged(TAG, "showCap : " + isShow);

		if (isShow) {
			mLltCapLayout.setVisibility(View.VISIBLE);
			mLltCapLayout.startAnimation(slideInTopFastAnim);
		} else {
			mLltCapLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 앨범 다이얼로그를 보여주는 method
	 */
	private void showAlbumDialog() {
		// Position 24 routes the buttons of this dialog: onClose only dismisses it, while
		// onConfirm dismisses it and opens DecoChoiceAlbumActivity.
		mAlertBlueDialog = new BlueDialog(mContext, mIAlertBlueDialogListener);
		mAlertBlueDialog.setPosition(24);
		mAlertBlueDialog.setHeaderTitle(getString(R.string.app_name_kor));
		mAlertBlueDialog.setMiddleText(getString(R.string.dialog_album_go));
		mAlertBlueDialog.setMiddleVisible(true);
		mAlertBlueDialog.setFooterTexts(getString(R.string.dialog_close), getString(R.string.dialog_direct_go));
		mAlertBlueDialog.show();
	}
	
	/**
	 * Join을 보여주거나 숨기는 method
	 */
	private void showJoin(final boolean isShow) {
		Logger.debugTagged(TAG, "showJoin : " + isShow);

		if (isShow) {
			mLltJoinLayout.setVisibility(View.VISIBLE);
			mLltJoinLayout.startAnimation(slideInTopFastAnim);
		} else {
			mLltJoinLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 그린 것을 저장(생성) 한다.
	 */
	public void saveDrawing() {
		Logger.debugTagged(TAG, "saveDrawing()");
		// Each call starts a new task, because an AsyncTask instance can be executed only once.
		new SaveDrawingTask(mDecoActivity).execute();
	}
	
	/**
	 * onPreExecute prepares the snapshot and the target file on the main thread, doInBackground
	 * compresses and writes the JPEG, and onPostExecute returns to the main thread to offer the
	 * album.
	 */
	private class SaveDrawingTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog diag;
		private Bitmap snapshot;
		private File dir;
		private File file;
		// set when the write fails; the error is then shown instead of the album offer
		private boolean failed;
		Context context;
		
		public SaveDrawingTask(Context context)
		{
		    this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dir = new File(AppConstants.PHOTO_DIR);
			
			// Editing is turned off first so selection handles are not drawn into the snapshot.
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
			if (mCurrentBubbleTextView != null) {
				mCurrentBubbleTextView.setInEdit(false);
			}
			if (mCurrentStickerTextView != null) {
				mCurrentStickerTextView.setInEdit(false);
			}

			// The bitmap matches the laid-out size of mContentRootView. A width or height of zero,
			// before layout, makes createBitmap throw IllegalArgumentException.
			snapshot = Bitmap.createBitmap(mContentRootView.getWidth(), mContentRootView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(snapshot);
			// The view tree is drawn on the main thread, so the background step only has to
			// compress a bitmap that is already finished.
			mContentRootView.draw(c);

			// The file name carries the current time in milliseconds; two saves in the same
			// millisecond would get the same name.
			String fileName = "cartoonmaker_" + System.currentTimeMillis() + ".jpg";
			String finalPath = AppConstants.PHOTO_DIR + "/" + fileName;
			ImageUtil.insertImage(getApplicationContext(), finalPath, fileName, "create by cartoonmaker", DateUtil.currentMillis());

			// If the folder still does not exist after mkdirs, the FileOutputStream in saveImage
			// throws FileNotFoundException and the failed path runs.
			if (!dir.isDirectory() || !dir.exists()) {
				dir.mkdirs();
			}

			file = new File(dir, fileName);
		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveImage(params);
		}

		protected Void saveImage(Void[] params) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				// JPEG at quality 60. The format has no alpha channel, so the alpha of the
				// ARGB_8888 snapshot is dropped.
				snapshot.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				fos.flush();
				fos.close();
				// Asks the media scanner to index the new file; the callback only logs the path
				// and the content Uri it receives.
				MediaScannerConnection.scanFile(context, //
						new String[] { file.getAbsolutePath() }, //
						null, //
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								Logger.debugTagged(TAG, "Scanned " + path + ":");
								Logger.debugTagged(TAG, "-> uri=" + uri);
							}
						});

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Recording the failure stops onSaveFinished from offering the album afterwards.
				failed = true;
				// Dialogs and toasts are made on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder ad = new AlertDialog.Builder(mDecoActivity);
						ad.setTitle("Uh Oh!");
						ad.setMessage("Oops! Image could not be saved. Do you have enough space in your device?");
						ad.setPositiveButton("OK", null);
						ad.show();
					}
				});

			} catch (IOException e) {
				failed = true;
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Oops! Image could not be saved. Do you have enough space in your device2?", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();

			}
			// The result is always null; the outcome is passed on through failed.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onSaveFinished(result);
		}

		/**
		 * Calls the base onPostExecute and then opens the album dialog, unless the write failed.
		 */
		protected void onSaveFinished(Void result) {
			super.onPostExecute(result);
			if (diag != null && diag.isShowing()) {
				diag.dismiss();
				diag = null;
			}
			// failed is written in doInBackground; AsyncTask makes those writes visible to
			// onPostExecute on the main thread.
			if (!failed) {
				showAlbumDialog();
			}
		}

	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onClose(int pos) {
		// 24 is the position given to the album dialog in showAlbumDialog; other positions are
		// ignored.
		if(pos == 24) {
			mAlertBlueDialog.dismiss();
		}
	}

	@Override
	public void onConfirm(int pos, String str) {
		if(pos == 24) {
			mAlertBlueDialog.dismiss();
			startActivity(new Intent(mDecoActivity, DecoChoiceAlbumActivity.class));
		}
	}
	
	@Override
	public void onCloseClick(int position) {
		// Positions 17, 18 and 2 each just dismiss mBasicDialog; any other position leaves it
		// open.
		if (position == 17)
			mBasicDialog.dismiss();
		else if (position == 18)
			mBasicDialog.dismiss();
		else if (position == 2)
			mBasicDialog.dismiss();
	}

	@Override
	public void onConfirmClick(int position) {
		// Position 17 only dismisses. Position 2, the save question from showCanvasInsertDialog,
		// starts the save and then dismisses; the save is asynchronous, so the dialog closes
		// before the file is written.
		if (position == 17)
			mBasicDialog.dismiss();
		else if (position == 2) {
			saveDrawing();
			mBasicDialog.dismiss();
		}
	}
	
	synchronized void loadUnderSketch(final String picturePath) {
		Logger.debugTagged(TAG, "goUnderSketch");
		Logger.debugTagged(TAG, "goUnderSketch : " + picturePath);
		
		// Glide decodes the file off the main thread and calls onResourceReady on the main thread.
		Glide.with(getApplicationContext()).load(picturePath).asBitmap().into(new SimpleTarget<Bitmap>(1440, 1440) {

			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
				Logger.debugTagged(TAG, "onResourceReady");
				// The bitmap is scaled to exactly 1440x1440 without filtering, so another aspect
				// ratio is stretched: a 1440x1080 result is drawn a third taller. Both static
				// bitmaps then refer to it.
				canvasBitmap = scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1440, 1440, false);
				
				ImageView im = new ImageView(mDecoActivity);
				im.setImageBitmap(scaledBitmap);
				// The ImageView is added after any existing children, so it is drawn above
				// overlays already present; goRefresh removes all children first, so there the
				// picture is the only child.
				mContentRootView.addView(im);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// While the sticker strip is shown, back returns to the category strip instead of leaving
		// the screen.
		if (mCurrMenuState == MenuState.STICKER) {
			showSticker(false);
			showStickerCategory(true);
			setMenuState(MenuState.STICKERCATEGORY);
		} else {
			
            try {
            	// Any IllegalStateException from recycle is caught and ignored, so the cleanup
            	// below still runs.
            	if (canvasBitmap != null) {
            		canvasBitmap.recycle();
            		canvasBitmap = null;
            	}
            } catch (IllegalStateException e) {
            	
            }
            
            try {
            	if (scaledBitmap != null) {
            		scaledBitmap.recycle();
            		scaledBitmap = null;
            	}
            } catch (IllegalStateException ex) {
            	
            }
			
			// From here on the screen is closing; the display-size map is emptied and dropped, and
			// the tool layouts lose their children before the base class finishes the activity.
			mDeviceDisplaySize.clear();
			mDeviceDisplaySize = null;

			mFltPreview.destroyDrawingCache();
			mFltPreview.removeAllViews();

			mLltFuncTop.destroyDrawingCache();
			mLltFuncTop.removeAllViews();

			mLltFuncBottom.destroyDrawingCache();
			mLltFuncBottom.removeAllViews();

			mLltFunc.destroyDrawingCache();
			mLltFunc.removeAllViews();

			mLltBasicMenuBar.destroyDrawingCache();
			mLltBasicMenuBar.removeAllViews();

			super.onBackPressed();
		}
	}
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/**
		 * 다이얼로그 형식으로 출력하기 위한 윈도우 설정
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 제거

		// FLAG_DIM_BEHIND with dimAmount 1.0 fully darkens what lies behind the window, and the
		// transparent background lets that show around the layout. requestWindowFeature above has
		// to run before setContentView.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 1.0f;
		params.gravity = Gravity.CENTER;

		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_deco);
        
        // These fields must be set before any dialog, save task or Glide callback runs, because
        // those read them.
        mDecoActivity = this;
        mContext = this;
        dialogListener = this;
        mIAlertBlueDialogListener = this;

        mFontProvider = new FontProvider(getResources());

        /**
         * 각 class간의 공용 변수 및 미리보기 사각형 생성, 화면 구성과 관련한 것들
         */
		// 선택된 파일 - private 변수 초기화
        mChoiceGalleryItem = getIntent().getExtras().getParcelable(extraDrawingBean);
        // 화면의 넓이
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The value from the intent is read and then replaced by the ordinal of CartoonNew.ALBUM,
		// so the code below treats the source as an album picture.
		canvasFrom = getIntent().getIntExtra(extraCanvasFrom, 0);
		canvasFrom = CartoonNew.ALBUM.ordinal();
		filePath = mChoiceGalleryItem.getFilePath();
		Logger.debugTagged(TAG, "mCanvasFrom : " + canvasFrom);
		Logger.debugTagged(TAG, "filePath : " + filePath);

		/**
		 * Display 크기 및 미리보기 Frame
		 */
		mDeviceDisplaySize = DisplaySizeUtil.getDisplaySize(mDecoActivity);
		mDeviceDisplayWidth = mDeviceDisplaySize.get("width");
		mDeviceDisplayHeight = mDeviceDisplaySize.get("height");

		// 미리보기 화면의 크기를 정의
		mFramePreviewLayoutWidth = mDeviceDisplayWidth;
		mFramePreviewLayoutHeight = DisplaySizeUtil.getHeightForRatio(mFramePreviewLayoutWidth, 3, 4);

		// 화면 하단 기능부(detail menu)의 높이를 구한다.
		// 전체 높이에서 미리보기 높이를 뺀 값
		mFounHeight = mDeviceDisplayHeight - mFramePreviewLayoutHeight;

		// 실제로 작업할 이미지 사이즈
		mImageTargetWidth = 1440;
		mImageTargetHeight = 1440;

		// The order matters: initViews finds the layouts, initAnimations loads slideInTopFastAnim,
		// and only then can initStickerCategory and initBubbleList fill and show the strips.
		initViews();
		initAnimations();
		initStickerCategory();
		initBubbleList();
		
		// mContentRootView becomes a square with the display width on each side, for example
		// 1080x1080, whatever preview height was computed above.
		FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(mDeviceDisplayWidth, mDeviceDisplayWidth);
		previewParams.setMargins(0, 0, 0, 0);
		mContentRootView.setLayoutParams(previewParams);

		// The tool area is split into a top part from getHeightForRatio(mFounHeight, 6, 4) and a
		// bottom part that takes the rest, so the two always add up to mFounHeight.
		int mFounTopHeight = DisplaySizeUtil.getHeightForRatio(mFounHeight, 6, 4);
		int mFounBottomHeight = mFounHeight - mFounTopHeight;

		Logger.debugTagged(TAG, "mFounHeight : " + mFounHeight);
		Logger.debugTagged(TAG, "mFounTopHeight : " + mFounTopHeight);
		Logger.debugTagged(TAG, "mFounBottomHeight : " + mFounBottomHeight);

		LinearLayout.LayoutParams funcParams = new LinearLayout.LayoutParams(mDeviceDisplayWidth, mFounHeight);
		mLltFunc.setLayoutParams(funcParams);

		LinearLayout.LayoutParams funcTopParams = new LinearLayout.LayoutParams(mDeviceDisplayWidth, mFounTopHeight);
		mLltFuncTop.setLayoutParams(funcTopParams);

		LinearLayout.LayoutParams funcBottomParams = new LinearLayout.LayoutParams(mDeviceDisplayWidth, mFounBottomHeight);
		mLltFuncBottom.setLayoutParams(funcBottomParams);

		/**
		 * Bottom Menu Bar 설정
		 */
		mLltBasicMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_menubar); // Basic Menu 레이아웃 객체

		mLltSaveMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_savebar); // Save Menu 레이아웃 객체

		mLltModifyMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_modifybar); // Modify Menu 레이아웃 객체

		mLltDeleteMenuBar = (LinearLayout) findViewById(R.id.llt_func_bottom_deletebar); // Delete Menu 레이아웃 객체
		
		// 신규 (그리기)
		if (canvasFrom == CommActivity.CartoonNew.CANVAS.ordinal()) {
			// CANVAS source: a blank 1440x1440 ARGB_8888 bitmap filled with white and assigned to
			// both static bitmaps.
			Bitmap xlargeDrawingBitmap = Bitmap.createBitmap(mImageTargetWidth, mImageTargetHeight, Bitmap.Config.ARGB_8888);
			canvasBitmap = scaledBitmap = xlargeDrawingBitmap;
			Canvas canvas = new Canvas(canvasBitmap);
			canvas.drawColor(Color.WHITE);
		// 신규 앨범
		} else if (canvasFrom == CommActivity.CartoonNew.ALBUM.ordinal() || //
				canvasFrom == CommActivity.CartoonNew.CAMERA.ordinal()) {
			// inPurgeable is honoured only on older platform versions, and the file is decoded at
			// its full size.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			// decodeFile returns null when the file cannot be decoded, which leaves both static
			// bitmaps null.
			Bitmap xlargeDrawingBitmap = BitmapFactory.decodeFile(filePath, options);
			
			canvasBitmap = scaledBitmap = xlargeDrawingBitmap;
		// 기존 캔버스 작업
		} else if (canvasFrom == CommActivity.CartoonNew.UNDERSKETCH.ordinal()) {
			Logger.debugTagged(TAG, "under sketch");
		}
		
		// For album and camera sources the picture is also loaded through Glide into
		// mContentRootView. When Glide finishes, its scaled bitmap replaces the one decoded above
		// in both static fields.
		if (canvasFrom == CommActivity.CartoonNew.ALBUM.ordinal() || //
				canvasFrom == CommActivity.CartoonNew.CAMERA.ordinal()) {
			loadUnderSketch(filePath);
			changeMenuBarIcon(0);
		}
		
		mViews = new ArrayList<View>();
		
		mBubbleInputDialog = new BubbleTextDialog(this);
		mBubbleInputDialog.setCompleteCallback(new BubbleCompleteCallback() {
			
			@Override
			public void onComplete(final View view, StyledText styledText) {
				((BubbleTextView) view).setText(styledText.getStr());
				
				// Style flags are only switched on here: bold and italic are set one by one, and
				// applyBoldItalic is also called when both are set.
				if (styledText.isBold()) {
					((BubbleTextView) view).setTextBold(true);
				}
				
				if (styledText.isItalic()) {
					((BubbleTextView) view).setTextItalic(true);
				}
				
				if (styledText.isBold() && styledText.isItalic()) {
					((BubbleTextView) view).applyBoldItalic();
				}
				
				// A null colour falls back to black. Other values go through Color.parseColor,
				// which accepts forms such as #RRGGBB and throws IllegalArgumentException for a
				// string it does not know.
				if (styledText.getColor() == null) {
					((BubbleTextView) view).setColor(Color.BLACK);
				} else {
					((BubbleTextView) view).setColor(Color.parseColor(styledText.getColor()));
				}
				
				// A size of zero or less falls back to 16, so 0 gives 16 while 24 stays 24.
				if (styledText.getSize() <= 0) {
					((BubbleTextView) view).setTextSize(16);
				} else {
					((BubbleTextView) view).setTextSize(styledText.getSize());
				}
			}
		});
		
		mTextInputDialog = new TextInputDialog(this);
		mTextInputDialog.setCompleteCallBack(new TextInputDialogListener() {
			
			// Applies the entered text to the StickerTextView with the same rules as the bubble
			// callback: black when no colour is given, and 16 when the size is not positive.
			@Override
			public void onComplete(final View view, final StyledText styledText) {
				((StickerTextView) view).setText(styledText.getStr());
				
				if (styledText.isBold()) {
					((StickerTextView) view).setTextBold(true);
				}
				
				if (styledText.isItalic()) {
					((StickerTextView) view).setTextItalic(true);
				}
				
				if (styledText.isBold() && styledText.isItalic()) {
					((StickerTextView) view).applyBoldItalic();
				}
				
				if (styledText.getColor() == null) {
					((StickerTextView) view).setColor(Color.BLACK);
				} else {
					((StickerTextView) view).setColor(Color.parseColor(styledText.getColor()));
				}
				
				if (styledText.getSize() <= 0) {
					((StickerTextView) view).setTextSize(16);
				} else {
					((StickerTextView) view).setTextSize(styledText.getSize());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// releaseViewTree walks the window's whole view tree before the base onDestroy runs;
		// System.gc only asks the runtime for a collection.
		ViewUtils.releaseViewTree(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
			
		switch (requestCode) {
		// The 532 branch reads the picture from mImageCaptureUri and the 531 branch from the Uri
		// in the returned intent. Both normalize the bitmap and scale it to 1440x1440, which
		// replaces only scaledBitmap; canvasBitmap and the views on screen stay as they were.
		case 532:
			Logger.debugTagged(TAG, "camera");
			String f = ImageUtil.getPathFromUri(mDecoActivity, mImageCaptureUri);
			Bitmap temp1 = BitmapFactory.decodeFile(f);
			temp1 = BitmapUtil.normalize(temp1);
			scaledBitmap = Bitmap.createScaledBitmap(temp1, 1440, 1440, false);
			temp1.recycle();
			Logger.debugTagged(TAG, "mCurrMenuState : " + mCurrMenuState);
			break;

		case 531:
			Logger.debugTagged(TAG, "photo");
			// data is only read on RESULT_OK, and this branch expects it to carry the Uri of the
			// chosen picture.
			String tmpFilePhoto = ImageUtil.getPathFromUri(mDecoActivity, data.getData());
			Logger.debugTagged(TAG, "tmpFile : " + tmpFilePhoto);
			/**
			 * 이미지 사이즈 조절
			 */
			Bitmap temp2 = BitmapFactory.decodeFile(tmpFilePhoto);
			temp2 = BitmapUtil.normalize(temp2);
			scaledBitmap = Bitmap.createScaledBitmap(temp2, 1440, 1440, false);
			temp2.recycle();
			Logger.debugTagged(TAG, "mCurrMenuState : " + mCurrMenuState);
			
			break;
		}
	}
	
	/**
	 * i is a category index as given by StickerCategory in initStickerCategory: 0 for gentleman,
	 * 1 for cookie. Other values leave the strip empty.
	 */
	public void setStickerItems(int i) {
		Logger.debugTagged(TAG, "setStickerLayoutItem() i : " + i);
		// Clearing the strip first means that switching categories replaces the stickers instead
		// of adding to them.
		mLltStickerListLayout.removeAllViews();
		
		// 선비
		if (i == 0) {
			// Category 0 builds twelve items, gentleman_01 to gentleman_12. Each tap centres the
			// item in mHSVSticker and adds the same drawable as a new image overlay.
			StickerItemView stickerItem1 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage1 = (RoundedImageView) stickerItem1.findViewById(R.id.iv_sticker);
			stickerImage1.setBackgroundResource(R.drawable.gentleman_01);
			stickerItem1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_01);
				}
			});
			mLltStickerListLayout.addView(stickerItem1);
			
			StickerItemView stickerItem2 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage2 = (RoundedImageView) stickerItem2.findViewById(R.id.iv_sticker);
			stickerImage2.setBackgroundResource(R.drawable.gentleman_02);
			stickerItem2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_02);
				}
			});
			mLltStickerListLayout.addView(stickerItem2);
			
			StickerItemView stickerItem3 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage3 = (RoundedImageView) stickerItem3.findViewById(R.id.iv_sticker);
			stickerImage3.setBackgroundResource(R.drawable.gentleman_03);
			stickerItem3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_03);
				}
			});
			mLltStickerListLayout.addView(stickerItem3);
			
			StickerItemView stickerItem4 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage4 = (RoundedImageView) stickerItem4.findViewById(R.id.iv_sticker);
			stickerImage4.setBackgroundResource(R.drawable.gentleman_04);
			stickerItem4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_04);
				}
			});
			mLltStickerListLayout.addView(stickerItem4);
			
			StickerItemView stickerItem5 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage5 = (RoundedImageView) stickerItem5.findViewById(R.id.iv_sticker);
			stickerImage5.setBackgroundResource(R.drawable.gentleman_05);
			stickerItem5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_05);
				}
			});
			mLltStickerListLayout.addView(stickerItem5);
			
			StickerItemView stickerItem6 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage6 = (RoundedImageView) stickerItem6.findViewById(R.id.iv_sticker);
			stickerImage6.setBackgroundResource(R.drawable.gentleman_06);
			stickerItem6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_06);
				}
			});
			mLltStickerListLayout.addView(stickerItem6);
			
			StickerItemView stickerItem7 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage7 = (RoundedImageView) stickerItem7.findViewById(R.id.iv_sticker);
			stickerImage7.setBackgroundResource(R.drawable.gentleman_07);
			stickerItem7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_07);
				}
			});
			mLltStickerListLayout.addView(stickerItem7);
			
			StickerItemView stickerItem8 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage8 = (RoundedImageView) stickerItem8.findViewById(R.id.iv_sticker);
			stickerImage8.setBackgroundResource(R.drawable.gentleman_08);
			stickerItem8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_08);
				}
			});
			mLltStickerListLayout.addView(stickerItem8);
			
			StickerItemView stickerItem9 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage9 = (RoundedImageView) stickerItem9.findViewById(R.id.iv_sticker);
			stickerImage9.setBackgroundResource(R.drawable.gentleman_09);
			stickerItem9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_09);
				}
			});
			mLltStickerListLayout.addView(stickerItem9);
			
			StickerItemView stickerItem10 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage10 = (RoundedImageView) stickerItem10.findViewById(R.id.iv_sticker);
			stickerImage10.setBackgroundResource(R.drawable.gentleman_10);
			stickerItem10.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_10);
				}
			});
			mLltStickerListLayout.addView(stickerItem10);
			
			StickerItemView stickerItem11 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage11 = (RoundedImageView) stickerItem11.findViewById(R.id.iv_sticker);
			stickerImage11.setBackgroundResource(R.drawable.gentleman_11);
			stickerItem11.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_11);
				}
			});
			mLltStickerListLayout.addView(stickerItem11);
			
			StickerItemView stickerItem12 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage12 = (RoundedImageView) stickerItem12.findViewById(R.id.iv_sticker);
			stickerImage12.setBackgroundResource(R.drawable.gentleman_12);
			stickerItem12.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.gentleman_12);
				}
			});
			mLltStickerListLayout.addView(stickerItem12);
			
			// 쿠키
		} else if (i == 1) {
			// Category 1 builds seven cookie drawables, handled in the same way as category 0.
			StickerItemView stickerItem1 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage1 = (RoundedImageView) stickerItem1.findViewById(R.id.iv_sticker);
			stickerImage1.setBackgroundResource(R.drawable.christmas_cookie_man_icon);
			stickerItem1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.christmas_cookie_man_icon);
				}
			});
			mLltStickerListLayout.addView(stickerItem1);
			
			StickerItemView stickerItem2 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage2 = (RoundedImageView) stickerItem2.findViewById(R.id.iv_sticker);
			stickerImage2.setBackgroundResource(R.drawable.christmas_cookie_star_icon);
			stickerItem2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.christmas_cookie_star_icon);
				}
			});
			mLltStickerListLayout.addView(stickerItem2);
			
			StickerItemView stickerItem3 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage3 = (RoundedImageView) stickerItem3.findViewById(R.id.iv_sticker);
			stickerImage3.setBackgroundResource(R.drawable.christmas_cookie_heart_icon);
			stickerItem3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.christmas_cookie_heart_icon);
				}
			});
			mLltStickerListLayout.addView(stickerItem3);
			
			StickerItemView stickerItem4 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage4 = (RoundedImageView) stickerItem4.findViewById(R.id.iv_sticker);
			stickerImage4.setBackgroundResource(R.drawable.christmas_cookie_round_icon);
			stickerItem4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.christmas_cookie_round_icon);
				}
			});
			mLltStickerListLayout.addView(stickerItem4);
			
			StickerItemView stickerItem5 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage5 = (RoundedImageView) stickerItem5.findViewById(R.id.iv_sticker);
			stickerImage5.setBackgroundResource(R.drawable.christmas_cookie_stockings_icon);
			stickerItem5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.christmas_cookie_stockings_icon);
				}
			});
			mLltStickerListLayout.addView(stickerItem5);
			
			StickerItemView stickerItem6 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage6 = (RoundedImageView) stickerItem6.findViewById(R.id.iv_sticker);
			stickerImage6.setBackgroundResource(R.drawable.christmas_cookie_tree_icon);
			stickerItem6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.christmas_cookie_tree_icon);
				}
			});
			mLltStickerListLayout.addView(stickerItem6);
			
			StickerItemView stickerItem7 = new StickerItemView(getApplicationContext());
			RoundedImageView stickerImage7 = (RoundedImageView) stickerItem7.findViewById(R.id.iv_sticker);
			stickerImage7.setBackgroundResource(R.drawable.christmas_cookie_tree_2_icon);
			stickerItem7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					scrollToCenter(view, mHSVSticker);
					addImageOverlay(R.drawable.christmas_cookie_tree_2_icon);
				}
			});
			mLltStickerListLayout.addView(stickerItem7);
		}
	}
	
	public void closeLayout(final View view) {
		// The view must be an ImageView with a non-null tag. Its string form is matched without
		// regard to case, and a tag that matches no branch does nothing.
		String tag = ((ImageView) view).getTag().toString();
		if (tag.equalsIgnoreCase("sticker")) {
			// The sticker and bubble branches return to the category strip and its state. The
			// color, brush, cap and join branches hide their panel and show the pencil panel,
			// without changing mCurrMenuState.
			showSticker(false);
			showStickerCategory(true);
			setMenuState(MenuState.STICKERCATEGORY);
		} else if (tag.equalsIgnoreCase("bubble")) {
			showBubble(false);
			showStickerCategory(true);
			setMenuState(MenuState.STICKERCATEGORY);
		} else if (tag.equalsIgnoreCase("color")) {
			showColor(false);
			showPencil(true);
		} else if (tag.equalsIgnoreCase("brush")) {
			showBrush(false);
			showPencil(true);
		} else if (tag.equalsIgnoreCase("cap")) {
			showCap(false);
			showPencil(true);
		} else if (tag.equalsIgnoreCase("join")) {
			showJoin(false);
			showPencil(true);
		}
	}
	
	public void closeSeekbar(View view) {
		Logger.debugTagged(TAG, "closeSeekbar");
		// Only shows the pencil panel again; no other panel is hidden here.
		showPencil(true);
	}
	
	public void goBubble(View view) {
		Logger.debugTagged(TAG, "goBubble()");
		// Shows the bubble strip and hides both sticker strips, so only the bubble choices remain
		// visible.
		setMenuState(MenuState.BUBBLE);
		showBubble(true);
		showSticker(false);
		showStickerCategory(false);
	}
	
	/**
	 * 지우기 화면에서 취소 버튼을 누르면 실행<br>
	 * 지우기 화면을 숨기고, 기본 메뉴바가 출력
	 */
	public void goDeleteBarCancel(final View view) {
		Logger.debugTagged(TAG, "goDeleteBarCancel");
		// 지우기 메뉴바 숨김
		showDeleteMenuBar(false);
		// 기본 메뉴바 보여줌
		showBasicMenuBar(true);
		// Shows the edit-mode release message, using the slide-in, slide-out chain.
		showAnimationText(getString(R.string.tool_canvas_edit_mode_release));
	}
	
	/**
	 * 삭제 버튼을 누를시에 실행됨
	 */
	public void goDeleteBarDelete(final View view) {
		Logger.debugTagged(TAG, "goDeleteBarDelete");
		// 삭제 메시지를 하단에 띄움
		showAnimationText(getString(R.string.tool_canvas_edit_mode_delete));
	}
	
	public void goRefresh(View view) {
		Logger.debugTagged(TAG, "goRefresh()");
		// Empties mViews and removes every child of mContentRootView, including the picture's
		// ImageView, so loadUnderSketch adds the picture back as the only child.
		mViews.clear();
		mContentRootView.removeAllViews();
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentBubbleTextView != null) {
			mCurrentBubbleTextView.setInEdit(false);
		}
		loadUnderSketch(filePath);
	}

	public void goSave(View view) {
		// Edit mode is turned off here and again in SaveDrawingTask.onPreExecute. The save itself
		// only starts when the user confirms the dialog, which reports position 2.
		Logger.debugTagged(TAG, "goSave");
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentBubbleTextView != null) {
			mCurrentBubbleTextView.setInEdit(false);
		}
		showCanvasInsertDialog();
	}
	
	public void goStickerCategory(View view) {
		Logger.debugTagged(TAG, "goSticker()");
		// Shows the category strip and hides the bubble strip; the sticker strip keeps its current
		// visibility.
		setMenuState(MenuState.STICKERCATEGORY);
		showStickerCategory(true);
		showBubble(false);
	}
	
	public void goText(View view) {
		Logger.debugTagged(TAG, "goText()");
		// Hides all three strips and at once adds a new text overlay that is selected for editing.
		setMenuState(MenuState.TEXT);
		showBubble(false);
		showSticker(false);
		showStickerCategory(false);
		addStickerText();
	}
}
