package com.rennetix.yuejin.pulltorefushandloadmore;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * Pull-to-refresh around the X5 WebView. The page scrolls inside the WebView's own view
 * (getView()), so that is what tells whether the page is at its top or bottom.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return !getRefreshableView().getView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return !getRefreshableView().getView().canScrollVertically(1);
	}
}
