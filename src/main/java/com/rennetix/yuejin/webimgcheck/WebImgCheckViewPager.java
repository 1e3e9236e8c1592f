/*
 * Wraps both of ViewPager's touch entry points in the same catch, so a bad pointer index in either
 * phase costs one event instead of the app.
 */
package com.rennetix.yuejin.webimgcheck;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the full-screen web images. Pinching a GestureImageView with two fingers can make the
 * ViewPager look up a pointer that is already gone (IllegalArgumentException "pointerIndex out of
 * range"); such an event is dropped instead of ending the app.
 */
public class WebImgCheckViewPager extends ViewPager {

	public WebImgCheckViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting passes the event on to the page under the finger. In onTouchEvent
			// below, false means this view does not consume the event.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
