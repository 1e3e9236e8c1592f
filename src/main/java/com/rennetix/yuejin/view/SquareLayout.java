/*
 * Measures twice: once to learn the width RelativeLayout would take, then again with that width
 * forced on both sides.
 */
package com.rennetix.yuejin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Square grid cell: its height is set to its width, and the children are laid out in that square.
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int squareSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		// The second pass is what lays the children out in the square, not just the frame. With an
		// EXACTLY spec, a 300-wide cell measures its children within 300x300.
		super.onMeasure(squareSpec, squareSpec);
	}
}
