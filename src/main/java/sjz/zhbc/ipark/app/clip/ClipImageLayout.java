/*
 * Avatar cropper view that draws a bitmap under a centred square frame and lets the user pan and
 * pinch it while it always covers the frame. onSizeChanged computes the frame, and initMatrix fits
 * the bitmap to it once both a bitmap and a non-empty frame exist, then sets mMatrixReady. Touch
 * handling and bitmap drawing wait for that flag. Every pan or zoom edits mMatrix and is followed
 * by keepFrameCovered, and clip renders the frame area through a copy of the same matrix.
 */
package sjz.zhbc.ipark.app.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import sjz.zhbc.ipark.app.R;

/**
 * 头像裁剪：中间一个正方形框，图片可拖动、双指缩放，始终盖满方框；clip() 返回方框内的图片。
 */
public class ClipImageLayout extends FrameLayout {
	/** 方框距左右边的距离(dp) */
	private static final int HORIZONTAL_PADDING = 20;
	/**
	 * Upper zoom limit, as a multiple of the fit scale mMinScale.
	 */
	private static final float MAX_SCALE_TIMES = 4f;

	private Bitmap mBitmap;
	private final Matrix mMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadePaint = new Paint();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mFrame = new RectF();
	/**
	 * Scale at which the bitmap exactly covers the frame; zooming never goes below it, which is
	 * why keepFrameCovered only ever needs to shift the image.
	 */
	private float mMinScale;
	private float mLastX, mLastY;
	/**
	 * False until initMatrix has fitted the current bitmap to the current frame; a new bitmap or a
	 * new size clears it to force a refit.
	 */
	private boolean mMatrixReady;
	private ScaleGestureDetector mScaleDetector;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// FrameLayout skips onDraw by default; this turns it on so the shade and border get drawn.
		setWillNotDraw(false);
		mShadePaint.setColor(getResources().getColor(R.color.widget_clip_shade));
		mBorderPaint.setColor(getResources().getColor(R.color.widget_clip_border));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mMatrixReady = false;
		initMatrix();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING,
				getResources().getDisplayMetrics());
		// Example: at width 1080, height 1920 and density 3 the padding is 60px, so side =
		// min(960, 1800) = 960, left = 60 and top = 480. A view too small for the padding gives
		// side ≤ 0, and initMatrix then does nothing.
		float side = Math.min(w - 2 * padding, h - 2 * padding);
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		mFrame.set(left, top, left + side, top + side);
		mMatrixReady = false;
		// A resize refits the image and discards any pan or zoom the user made.
		initMatrix();
	}

	/** 图片按比例缩放到刚好盖满方框并居中 */
	private void initMatrix() {
		if (mBitmap == null || mFrame.width() <= 0 || mMatrixReady) {
			return;
		}
		// The larger ratio makes both sides cover the frame. A 2000x1000 bitmap in a 960 frame
		// gets max(0.48, 0.96) = 0.96 and becomes 1920x960. It is then centred on the frame, so it
		// overflows only horizontally.
		float scale = Math.max(mFrame.width() / mBitmap.getWidth(), mFrame.height() / mBitmap.getHeight());
		mMinScale = scale;
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2,
				mFrame.centerY() - mBitmap.getHeight() * scale / 2);
		mMatrixReady = true;
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Reading MSCALE_X is enough because the matrix only ever gets uniform scales and
		// translations.
		return values[Matrix.MSCALE_X];
	}

	private void scaleBy(float factor, float px, float py) {
		float scale = getScale();
		// The new scale is clamped to the range mMinScale to 4 × mMinScale; with mMinScale 0.96, a
		// pinch stays between 0.96 and 3.84. postScale then applies the ratio around the gesture
		// focus.
		float target = Math.max(mMinScale, Math.min(scale * factor, mMinScale * MAX_SCALE_TIMES));
		mMatrix.postScale(target / scale, target / scale, px, py);
		keepFrameCovered();
		invalidate();
	}

	/** 移动图片，使它不露出方框 */
	private void keepFrameCovered() {
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		// The image is never smaller than the frame, so on each axis at most one edge can leave a
		// gap, and each if/else picks that edge.
		float dx = 0, dy = 0;
		if (rect.left > mFrame.left) {
			dx = mFrame.left - rect.left;
		} else if (rect.right < mFrame.right) {
			dx = mFrame.right - rect.right;
		}
		if (rect.top > mFrame.top) {
			dy = mFrame.top - rect.top;
		} else if (rect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until a bitmap is fitted, touches fall through to normal view handling.
		if (mBitmap == null || !mMatrixReady) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event so it can recognise a pinch, which updates the matrix
		// through its onScale callback.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A single finger pans only while no pinch is active, so two-finger gestures don't
				// also drag.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					keepFrameCovered();
					invalidate();
				}
				// The last position is updated even during a pinch, so a pan that resumes
				// afterwards starts from where the finger is now.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一根手指后以剩下的手指为起点，避免跳动
				int index = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null && mMatrixReady) {
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		}
		// 方框外压暗，方框画白边
		canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
		// The four rectangles tile everything outside the frame: full-width bands above and below,
		// then left and right strips spanning only the frame's height, so no area is darkened
		// twice.
		canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
		canvas.drawRect(mFrame, mBorderPaint);
	}

	/**
	 * 裁出方框内的图片（可在子线程调用）
	 */
	public Bitmap clip() {
		if (mBitmap == null || !mMatrixReady) {
			// Before a fit exists, the bitmap comes back uncropped, or null if none was set.
			return mBitmap;
		}
		// The output has the frame's size in screen pixels (960x960 in the example above), not the
		// source bitmap's resolution.
		int side = Math.round(mFrame.width());
		Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.translate(-mFrame.left, -mFrame.top);
		// The canvas offset maps the frame's top-left corner to the output origin. The matrix is
		// copied, so touches during a background call don't change this drawing.
		canvas.drawBitmap(mBitmap, new Matrix(mMatrix), mBitmapPaint);
		return result;
	}
}
