/*
 * Robolectric tests of the hotspot tab's feed, each starting signed in at MainActivity and waiting
 * in setUp until the first page of ten data rows is listed in the field feed. Helpers map an
 * article id to its data row, tap a row on screen, and bind a row afresh to read its title colour,
 * so read marks come from the adapter and SPUtils rather than from views that may be stale.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.pager.HotspotActivity;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.SPUtils;

/** Jobs-a job 5: the hotspot tab's feed. The seed holds 12 original articles: pages of 10 and 2. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {
	private MainActivity main;
	/**
	 * The feed's inner ListView, whose positions include the header views before the data rows.
	 */
	private ListView feed;

	@Before
	public void setUp() {
		AppDriver.server();
		AppDriver.signIn("13800000000", "123456");
		main = AppDriver.startMain();
		HotspotActivity hotspot = (HotspotActivity) main.getCurrentActivity();
		feed = ((PullToRefreshListView) hotspot.findViewById(R.id.hotspot_ptrlv)).getRefreshableView();
		waitUntil("the first page", () -> rows() == 10);
	}

	private int rows() {
		// Data rows only: header and footer views are left out.
		return feed.getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount();
	}

	@Test
	public void aRowOpensItsArticleAndIsMarkedRead() {
		// The first data row sits just after the headers.
		Original_Content_Info_Bean.Original_List_Bean first =
				(Original_Content_Info_Bean.Original_List_Bean) feed.getItemAtPosition(feed.getHeaderViewsCount());
		// A freshly bound view carries the click listener, so clicking it starts the article as a
		// tap on screen would.
		feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).findViewById(R.id.ll_content_list).performClick();
		idle();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Original_Content_Activity.class.getName(), opened.getComponent().getClassName());
		Content_Detail_Info_Bean detail = (Content_Detail_Info_Bean) opened.getSerializableExtra("mContent_Detail_Info_Bean");
		assertEquals(first.id, detail.contentId);
		// The read ids are kept in one stored string, so a substring check finds this id.
		assertTrue(SPUtils.getInstance(main).getString(SPUtils.mOverRead, "").contains(first.id));
	}

	/** a1 is part of a13: reading a13 leaves a1 unread. a2 then a1, both bound before, are both kept. */
	@Test
	public void rowsOpenedInTurnAreAllMarkedRead_anIdInsideAReadOneIsNot() {
		open(rowOf("a13"));
		// Scrolling back to the top puts a1's row on screen again after opening a13.
		feed.setSelection(0);
		idle();
		assertFalse(dimmed(rowOf("a1")));
		open(rowOf("a2"));
		open(rowOf("a1"));
		assertTrue(dimmed(rowOf("a13")) && dimmed(rowOf("a2")) && dimmed(rowOf("a1")));
	}

	private int rowOf(String id) {
		for (int row = 0; row < rows(); row++) {
			// Data rows are offset by the header count in adapter positions.
			if (id.equals(((Original_Content_Info_Bean.Original_List_Bean) feed.getItemAtPosition(feed.getHeaderViewsCount() + row)).id)) {
				return row;
			}
		}
		throw new AssertionError(id + " is not listed");
	}

	/** Taps the row on screen (scrolled to when it is off screen). */
	private void open(int row) {
		int position = feed.getHeaderViewsCount() + row;
		// The feed scrolls only when the row is off screen, so visible rows are tapped where they
		// stand.
		if (position < feed.getFirstVisiblePosition() || position > feed.getLastVisiblePosition()) {
			feed.setSelection(position);
		}
		// Waits for the layout to place the row before it is tapped.
		waitUntil("row " + row + " on screen", () -> feed.getChildAt(position - feed.getFirstVisiblePosition()) != null);
		feed.getChildAt(position - feed.getFirstVisiblePosition()).findViewById(R.id.ll_content_list).performClick();
		idle();
	}

	/** Whether the row, bound anew, shows its title in the read colour. */
	private boolean dimmed(int row) {
		View view = feed.getAdapter().getView(feed.getHeaderViewsCount() + row, null, feed);
		// The title view is tagged with its row number, and #969696 is the colour read titles get.
		return ((TextView) view.findViewWithTag(row)).getCurrentTextColor() == Color.parseColor("#969696");
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndASecondTapReloadsTheFirst() {
		// Selecting near the last position reaches the end of the list and asks for the second
		// page, two more rows.
		feed.setSelection(feed.getCount() - 2);
		waitUntil("the second page", () -> rows() == 12);
		// Tapping the current tab again reloads the feed from its first page, back to ten rows.
		tap(main, R.id.ll_main_hotspot);
		waitUntil("the refreshed first page", () -> rows() == 10);
	}
}
