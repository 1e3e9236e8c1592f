/*
 * Keeps one matrix, mMatrix, as the only record of where the picture lies. fitImage resets it
 * whenever the picture or the view size changes. Pinches go through zoomBy and drags through
 * onScroll, and both end in keepInView, which moves the picture back to cover or centre in the
 * view. mapImageRect maps the drawable bounds through the matrix into mRect, which keepInView and
 * canScrollHorizontally read.
 */
package com.rennetix.yuejin.webimgcheck;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen picture that can be zoomed with two fingers (up to 4 times the fitted size) and
 * dragged while zoomed. It starts fitted and centred. A single tap is a click. While the zoomed
 * picture can still move sideways, canScrollHorizontally says so, and the enclosing ViewPager
 * leaves the drag to the picture.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];
	/**
	 * Scale that fits the whole picture. Zoom limits are counted relative to it, so 1 means fitted
	 * and MAX_SCALE means four times that.
	 */
	private float mFitScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes ImageView draw through setImageMatrix, which is how mMatrix
		// takes effect.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down lets the detector go on to report that gesture's scroll and
				// tap.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				performClick();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old position minus the new one, so it is negated to move the
				// picture with the finger.
				mMatrix.postTranslate(-distanceX, -distanceY);
				keepInView();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
			// A pinch belongs to the picture, not to the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Every event goes to the scale detector. The gesture detector is skipped during a pinch,
		// so the moving focus is not also taken as a drag.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!mapImageRect()) {
			return false;
		}
		// Half a pixel of slack keeps rounding from reporting an edge as still scrollable. A
		// positive direction asks whether the right edge lies past the view's width; a negative
		// one asks whether the left edge lies left of 0.
		return direction > 0 ? mRect.right > getWidth() + 0.5f : mRect.left < -0.5f;
	}

	/** Fits the whole picture into the view and centres it. */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// mMatrix is still null when ImageView's constructor sets a picture from XML.
		if (mMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = drawable.getIntrinsicWidth();
		float dh = drawable.getIntrinsicHeight();
		// The smaller ratio fits both sides. A 2000x1000 picture in a 1000x1600 view gets 0.5, is
		// drawn 1000x500 and is moved down by 550.
		mFitScale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.setScale(mFitScale, mFitScale);
		mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
		setImageMatrix(mMatrix);
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		mMatrix.getValues(mValues);
		// Current zoom relative to the fit, read from the x scale. Every change here posts equal x
		// and y scales, so x stands for both.
		float scale = mValues[Matrix.MSCALE_X] / mFitScale;
		// The target is clamped to the range 1 to MAX_SCALE, and only the step to it is applied.
		// At 3.5, a factor of 1.5 would give 5.25, so the matrix is scaled by 4/3.5 instead, about
		// 1.14, around the pinch focus.
		float target = Math.max(1f, Math.min(scale * factor, MAX_SCALE));
		mMatrix.postScale(target / scale, target / scale, focusX, focusY);
		keepInView();
	}

	/** A picture smaller than the view stays centred; a larger one leaves no gap at its edges. */
	private void keepInView() {
		if (!mapImageRect()) {
			return;
		}
		mMatrix.postTranslate(offsetInto(mRect.left, mRect.right, getWidth()), offsetInto(mRect.top, mRect.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float offsetInto(float start, float end, int size) {
		// A picture no bigger than the view is centred. A 500 span starting at 100 in a 1000 view
		// moves by 150 and starts at 250.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// A larger picture is only pulled back to close a gap. A span from 50 to 1550 in 1000
		// moves by -50, and one from -700 to 800 moves by 200 to end at 1000.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	private boolean mapImageRect() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return false;
		}
		mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		return true;
	}
}
