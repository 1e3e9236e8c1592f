/*
 * Draws its picture as a circle with an optional ring. The constructor, once the XML attributes
 * are read, and every way of setting the picture go through updateBitmap, which turns the drawable
 * into a bitmap and calls setup. setup also runs on every size change. It computes the largest
 * centred square, the ring and picture circles and the shader matrix. onDraw then only paints
 * those two circles with the prepared paints. mReady holds updateBitmap and setup back until the
 * attributes have been read.
 */
package com.rennetix.yuejin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rennetix.yuejin.R;

/**
 * Round image (head pictures) with an optional ring around it. XML attributes: border_width,
 * border_color and border_overlay (true lets the picture run under the ring instead of inside it).
 * The picture is centre-cropped into the circle.
 */
public class CircleImageView extends ImageView {

	private final RectF mDrawableRect = new RectF();
	private final RectF mBorderRect = new RectF();
	private final Matrix mShaderMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mBorderWidth;
	private int mBorderColor;
	private boolean mBorderOverlay;

	private Bitmap mBitmap;
	private float mDrawableRadius;
	private float mBorderRadius;
	// false while ImageView's constructor runs: it may set the picture before these fields exist.
	private boolean mReady;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();

		mBorderPaint.setStyle(Paint.Style.STROKE);
		mReady = true;
		// ImageView's constructor may already have set an XML src while mReady was false, so the
		// bitmap is taken here. The size is still zero at this point, and onSizeChanged recomputes
		// the geometry later.
		updateBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setup();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no picture nothing is drawn, not even the ring.
		if (mBitmap == null) {
			return;
		}
		canvas.drawCircle(mDrawableRect.centerX(), mDrawableRect.centerY(), mDrawableRadius, mBitmapPaint);
		if (mBorderWidth > 0) {
			canvas.drawCircle(mBorderRect.centerX(), mBorderRect.centerY(), mBorderRadius, mBorderPaint);
		}
	}

	private void updateBitmap() {
		if (!mReady) {
			return;
		}
		// A null drawable gives a null bitmap, which setup turns into no shader and onDraw into an
		// empty view.
		mBitmap = toBitmap(getDrawable());
		setup();
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size (a plain colour) are drawn into a 2x2 bitmap.
		int width = Math.max(drawable.getIntrinsicWidth(), 2);
		int height = Math.max(drawable.getIntrinsicHeight(), 2);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/** Works out the circle, the ring and the centre-crop of the picture for the current size. */
	private void setup() {
		if (!mReady) {
			return;
		}
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The circle sits in the largest square that fits inside the padding, centred in the
		// leftover space. A 120x80 content area gives side 80 with left moved by 20. Padding
		// larger than the view gives side 0.
		float side = Math.max(Math.min(width, height), 0);
		left += (width - side) / 2;
		top += (height - side) / 2;

		mBorderRect.set(left, top, left + side, top + side);
		// A stroke is centred on its path, so half the ring width is taken off the half side to
		// keep the ring inside the square. Side 100 and width 4 give radius 48, painted from 46 to
		// 50.
		mBorderRadius = Math.max((side - mBorderWidth) / 2, 0);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);

		mDrawableRect.set(mBorderRect);
		if (!mBorderOverlay) {
			// Without overlay the picture square shrinks by the full ring width on each side. A
			// 100 square with width 4 gives radius 46, which touches the ring's inner edge.
			mDrawableRect.inset(mBorderWidth, mBorderWidth);
		}
		mDrawableRadius = Math.max(mDrawableRect.width() / 2, 0);

		if (mBitmap == null) {
			mBitmapPaint.setShader(null);
		} else {
			BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// The larger ratio fills the circle in both directions and crops the rest. A 200x100
			// bitmap in a 92x92 rect gets scale 0.92 and becomes 184x92. It is then moved left by
			// 46 so its middle shows.
			float scale = Math.max(mDrawableRect.width() / mBitmap.getWidth(), mDrawableRect.height() / mBitmap.getHeight());
			mShaderMatrix.setScale(scale, scale);
			mShaderMatrix.postTranslate(mDrawableRect.left + (mDrawableRect.width() - mBitmap.getWidth() * scale) / 2,
					mDrawableRect.top + (mDrawableRect.height() - mBitmap.getHeight() * scale) / 2);
			shader.setLocalMatrix(mShaderMatrix);
			mBitmapPaint.setShader(shader);
		}
		invalidate();
	}
}
