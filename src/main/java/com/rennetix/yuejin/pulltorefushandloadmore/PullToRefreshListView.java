package com.rennetix.yuejin.pulltorefushandloadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. With scroll loading on, the footer becomes the list's last row and
 * reaching the end of the list loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return !getRefreshableView().canScrollList(-1);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return !getRefreshableView().canScrollList(1);
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		super.setScrollLoadEnabled(scrollLoadEnabled);
		View footer = getFooterLayout();
		ListView listView = getRefreshableView();
		if (scrollLoadEnabled && footer.getParent() == this) {
			removeView(footer);
			footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Not selectable, so a tap on it is no item click.
			listView.addFooterView(footer, null, false);
		} else if (!scrollLoadEnabled && footer.getParent() != this) {
			listView.removeFooterView(footer);
			addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		}
	}

	/** false: the footer shows "no more data" and no more loads start; true: loading works again. */
	public void setHasMoreData(boolean hasMoreData) {
		setNoMoreData(!hasMoreData);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A drag or fling that ends at the bottom (also on a list too short to scroll).
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && isLastItemVisible()) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scrolling down onto the last row loads once; the row has to leave the screen before it
		// can load again.
		boolean lastItemVisible = isLastItemVisible() && getRefreshableView().canScrollList(-1);
		if (lastItemVisible && !mLastItemVisible) {
			loadMore();
		}
		mLastItemVisible = lastItemVisible;
	}

	private boolean isLastItemVisible() {
		ListView listView = getRefreshableView();
		int dataCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		return dataCount > 0 && listView.getLastVisiblePosition() >= listView.getCount() - 1;
	}

	private void loadMore() {
		if (isScrollLoadEnabled()) {
			startLoading();
		}
	}
}
