/*
 * Lets ImageView measure normally, then sets the height to the measured width, whatever height the
 * spec asked for.
 */
package com.rennetix.yuejin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture of a grid cell: as tall as it is wide.
 */
public class MyPicImageView extends ImageView {

	public MyPicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height spec is ignored here, so even a fixed layout_height gives a square.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
