/*
 * Lets the user paint freehand strokes over a picture, keeping the picture as the view's
 * background and the strokes in a separate transparent bitmap of the same size. setBitmap or
 * setBackgroundBitmap installs the picture and creates that stroke bitmap and its canvas. Touch
 * events grow a Path that onDraw shows live, and lifting the finger burns the path into the stroke
 * bitmap. The setters change the shared draw paint, so they affect the stroke in progress and
 * later ones. One of the bitmap setters must run before the first finger lift or clearCanvas,
 * since both draw on the canvas it creates.
 */
package kr.co.galnetra.cartoonmaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;

import kr.co.galnetra.cartoonmaker.util.Logger;

public class DrawingTestView extends ImageView
{
	private static final String TAG = DrawingTestView.class.getSimpleName();

	/**
	 * Running pinch zoom factor, kept within 0.1 to 10 by ScaleListener.
	 */
	private float scaleFactor = 1.f;
	private Path mDrawPath;
	/**
	 * These paints are static, so every instance shares them and the latest setupDrawing call
	 * replaces them for all views.
	 */
	private static Paint mDrawPaint;
	private static Paint mCanvasPaint;
	private int mPaintColor = Color.BLACK;
	private int mPaintAlpha = 255;
	private Canvas mDrawCanvas;
	private Bitmap mCanvasBitmap;
	private float mBrushSize = 10;
	private float mLastBrushSize = 10;
	private boolean mErase = false;
	public Paint.Cap strokeCap = Paint.Cap.ROUND;
	public Paint.Join strokeJoin = Paint.Join.ROUND;
	/**
	 * Static like the paints, so a style chosen in one instance is the style every instance
	 * applies in applyPaintSettings.
	 */
	private static Paint.Style mPaintStyle = Paint.Style.STROKE;

	private ArrayList<Object> mPaths = new ArrayList<Object>();
	private ArrayList<Object> mUndonePaths = new ArrayList<Object>();

	private ScaleGestureDetector mScaleDetector;

	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;

	float[] touchPoints = null;

	private Context mContext;

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * DRAG on first touch, ZOOM once a second finger lands more than 10 px away, NONE after an
	 * outside touch.
	 */
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	double pinchDistance = 1;

	private boolean isOutSide;

	public DrawingTestView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		setupDrawing();
	}

	// Determine the space between the first two fingers
	private double getFingerSpacing(MotionEvent event)
	{
		// Straight-line distance between pointers 0 and 1; fingers at (0,0) and (3,4) give 5.
		return Math.sqrt(Math.abs(event.getX(0) - event.getX(1)) * Math.abs(event.getX(0) - event.getX(1))
				+ Math.abs(event.getY(0) - event.getY(1)) * Math.abs(event.getY(0) - event.getY(1)));
	}

	// Calculate the mid point of the first two fingers
	private void midPoint(PointF point, MotionEvent event)
	{
		// Sums are halved below, so fingers at (100,200) and (300,400) give a midpoint of
		// (200,300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			Logger.debugTagged(TAG, "------this");
			// Multiplies rather than replaces, so the factor accumulates across gestures; 8 times
			// 1.5 gives 12, which the clamp turns into 10.
			scaleFactor *= detector.getScaleFactor();
			scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 10.f));
			invalidate();
			return true;
		}
	}

	private void applyPaintSettings()
	{
		// Rebuilds the paint from the stored fields and clears shader and xfermode, so a pattern
		// or eraser mode set earlier no longer applies to the paint.
		mDrawPaint.setColor(mPaintColor);
		mDrawPaint.setStyle(mPaintStyle);
		mDrawPaint.setStrokeWidth(mBrushSize);
		mDrawPaint.setAlpha(mPaintAlpha);
		mDrawPaint.setShader(null);
		mDrawPaint.setXfermode(null);
	}

	public void setupDrawing()
	{
		Logger.debugTagged(TAG, "setupDrawing()");
		mDrawPath = new Path();
		mDrawPaint = new Paint();
		mDrawPaint.setColor(mPaintColor);
		mDrawPaint.setAntiAlias(true);
		mDrawPaint.setStrokeWidth(mBrushSize);
		mDrawPaint.setStyle(Paint.Style.STROKE);
		mDrawPaint.setStrokeJoin(strokeJoin);
		mDrawPaint.setStrokeCap(strokeCap);
		mCanvasPaint = new Paint(Paint.DITHER_FLAG);
		mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
	}

	public void clearCanvas()
	{

		// CLEAR wipes every pixel of the stroke layer, then the white fill leaves it opaque,
		// hiding the background picture behind it.
		mDrawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		mDrawCanvas.drawColor(Color.WHITE);

		mDrawPath.reset();
		invalidate();

	}

	public void releaseDrawingCache()
	{
		destroyDrawingCache();
	}

	public Bitmap getBitmap()
	{
		// Returns only the stroke layer, not the background picture.
		return mCanvasBitmap;
	}

	public Bitmap getBitmapImage()
	{
		// The drawing cache captures the view as rendered, so the result holds the background
		// picture and the strokes together.
		this.buildDrawingCache();
		return this.getDrawingCache();
	}

	public boolean getEraseType()
	{

		return mErase;
	}

	public float getLastBrushSize()
	{
		return mLastBrushSize;
	}

	public int getPaintAlpha()
	{
		// Converts the stored 0 to 255 alpha to a percentage; 128 becomes 50.
		return Math.round((float) mPaintAlpha / 255 * 100);
	}

	public int getPaintColor()
	{
		return mPaintColor;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mCanvasBitmap != null)
		{
			// The stroke layer is drawn first, and the unfinished path goes on top so it is
			// visible before the finger lifts.
			canvas.drawBitmap(mCanvasBitmap, 0, 0, mCanvasPaint);
		}

		canvas.drawPath(mDrawPath, mDrawPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The scale detector sees every event before the switch, including those that go on to
		// draw.
		mScaleDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mDrawPath.moveTo(x, y);
				mode = DRAG;
				invalidate();
				break;
			case MotionEvent.ACTION_OUTSIDE:
				isOutSide = true;
				mode = NONE;
				touchPoints = null;
				return false;
			case MotionEvent.ACTION_UP:
				mDrawPath.lineTo(x, y);
				// Commits the finished stroke into the stroke bitmap and resets the path, so
				// onDraw stops drawing it live.
				mDrawCanvas.drawPath(mDrawPath, mDrawPaint);
				mDrawPath.reset();
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pinchDistance = getFingerSpacing(event);
				if (pinchDistance > 10f)
				{
					midPoint(mid, event);
					mode = ZOOM;
					Logger.debugTagged(TAG, "mode : " + mode);
				}
				// falls through to extend the path like a move
			case MotionEvent.ACTION_MOVE:
				mDrawPath.lineTo(x, y);
				invalidate();
				break;
			default:
				return false;
		}
		return true;
	}

	public void setBackgroundBitmap(Bitmap srcBitmap)
	{

		Logger.debugTagged(TAG, "setBackgroundBitmap()");
		Logger.debugTagged(TAG, "width : " + srcBitmap.getWidth());
		Logger.debugTagged(TAG, "height : " + srcBitmap.getHeight());
		// This copy serves only as the background drawable; the field is then replaced by a blank
		// bitmap of the same size for strokes, so an 800 by 600 picture gets an 800 by 600 stroke
		// layer.
		mCanvasBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

		setBackground(new BitmapDrawable(getResources(), mCanvasBitmap));

		mCanvasBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		mDrawCanvas = new Canvas(mCanvasBitmap);
		invalidate();
	}

	public void setBitmap(Bitmap srcBitmap)
	{
		Logger.debugTagged(TAG, "setBitmap()");
		Logger.debugTagged(TAG, "width : " + srcBitmap.getWidth());
		Logger.debugTagged(TAG, "height : " + srcBitmap.getHeight());
		mCanvasBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

		setBackground(new BitmapDrawable(getResources(), mCanvasBitmap));

		mCanvasBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		mDrawCanvas = new Canvas(mCanvasBitmap);
		invalidate();
	}

	public void setBitmap(String pathName)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = false;
		opt.inPurgeable = true;
		Bitmap srcBitmap = BitmapFactory.decodeFile(pathName, opt);
		// A file that cannot be decoded leaves the current picture and strokes as they are.
		if (srcBitmap != null)
		{
			setBitmap(srcBitmap);
		}
	}

	public void setBrushSize(float newSize)
	{
		invalidate();
		// Treats the size as density-independent pixels; 10 on a display with density 2 gives a 20
		// px stroke.
		mBrushSize =
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
		mDrawPaint.setStrokeWidth(mBrushSize);
	}

	public void setColor(String newColor)
	{
		invalidate();
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
		// any field changes.
		mPaintColor = Color.parseColor(newColor);
		mDrawPaint.setColor(mPaintColor);
		// Clearing the shader drops any pattern, and alpha is reapplied because setColor
		// overwrites it with the color's own alpha.
		mDrawPaint.setShader(null);
		mDrawPaint.setAlpha(mPaintAlpha);
	}

	public void setColor(int color)
	{
		invalidate();
		mPaintColor = color;
		mDrawPaint.setColor(mPaintColor);
		mDrawPaint.setShader(null);
		mDrawPaint.setAlpha(mPaintAlpha);
	}

	public void setErase(boolean isErase)
	{
		// set erase true or false
		mErase = isErase;
		Logger.debugTagged(TAG, "setErase() isErase : " + isErase);
		if (mErase)
		{
			mDrawPaint.setColor(255);
			// CLEAR makes committed eraser strokes turn stroke-layer pixels transparent,
			// uncovering the background picture.
			mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		else
		{
			mDrawPaint.setXfermode(null);
			mDrawPaint.setColor(mPaintColor);
			// Restores the stored alpha, since setColor replaced it.
			mDrawPaint.setAlpha(mPaintAlpha);
		}
	}

	public void setLastBrushSize(float lastSize)
	{
		mLastBrushSize = lastSize;
	}

	public void setPaintAlpha(int newAlpha)
	{
		// Maps a 0 to 100 percentage to 0 to 255; 50 becomes 128, which getPaintAlpha turns back
		// into 50.
		mPaintAlpha = Math.round((float) newAlpha / 100 * 255);
		mDrawPaint.setColor(mPaintColor);
		mDrawPaint.setAlpha(mPaintAlpha);
	}

	public void setPattern(String resourceName)
	{
		invalidate();
		// Looks up a drawable by name within the app's package.
		int resourceID = getResources().getIdentifier(resourceName, "drawable", "kr.co.galnetra.cartoonmaker");
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), resourceID);
		// REPEAT tiles the pattern in both directions across everything the stroke covers.
		Shader shader = new BitmapShader(tempBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// White makes the paint fully opaque, and the shader supplies the colors.
		mDrawPaint.setColor(Color.WHITE);
		mDrawPaint.setShader(shader);
	}

	public void setStrokeCap(String strokeCapName)
	{
		// Names match ignoring case; any other name leaves the cap as it was.
		if (strokeCapName.equalsIgnoreCase("BUTT"))
		{
			strokeCap = Paint.Cap.BUTT;
			mDrawPaint.setStrokeCap(strokeCap);
		}
		else if (strokeCapName.equalsIgnoreCase("ROUND"))
		{
			strokeCap = Paint.Cap.ROUND;
			mDrawPaint.setStrokeCap(strokeCap);
		}
		else if (strokeCapName.equalsIgnoreCase("SQUARE"))
		{
			strokeCap = Paint.Cap.SQUARE;
			mDrawPaint.setStrokeCap(strokeCap);
		}
	}

	public void setStrokeJoin(String strokeJoinName)
	{
		// Names match ignoring case; any other name leaves the join as it was.
		if (strokeJoinName.equalsIgnoreCase("MITER"))
		{
			strokeJoin = Paint.Join.MITER;
			mDrawPaint.setStrokeJoin(strokeJoin);
		}
		else if (strokeJoinName.equalsIgnoreCase("BEVEL"))
		{
			strokeJoin = Paint.Join.BEVEL;
			mDrawPaint.setStrokeJoin(strokeJoin);
		}
		else if (strokeJoinName.equalsIgnoreCase("ROUND"))
		{
			strokeJoin = Paint.Join.ROUND;
			mDrawPaint.setStrokeJoin(strokeJoin);
		}
	}

	public void setStyle(int selectedType)
	{
		// 1 selects stroke and 2 fill; 3, 4 and other values keep the current style but still
		// reach applyPaintSettings.
		switch (selectedType)
		{
			case 1:
				mPaintStyle = Paint.Style.STROKE;
				break;
			case 2:
				mPaintStyle = Paint.Style.FILL;
				break;
			case 3:
				break;
			case 4:
				break;
		}
		applyPaintSettings();
	}

}
