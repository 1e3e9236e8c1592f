/*
 * Shares the touch stream between this pager and its scrolling parents. The down point is
 * remembered, and each move decides afresh whether parents may intercept.
 */
package com.rennetix.yuejin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Top carousel of the hotspot and find feeds. It sits in a ListView header inside a pull-to-refresh
 * list, so it keeps horizontal drags from its parents and leaves vertical drags to them.
 */
public class HotspotAndFindTopViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public HotspotAndFindTopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// At down every parent is blocked, so the first moves reach the pager whatever their
			// direction.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// A move at least as wide as it is tall keeps parents out, and a tie counts as
			// horizontal. A steeper one, such as 10 across and 30 down, lets them take the
			// vertical scroll.
			getParent().requestDisallowInterceptTouchEvent(dx >= dy);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
