/*
 * Drives the app from a cold start under Robolectric, against the stub server that AppDriver
 * provides. The first test goes from WelcomeActivity through the guide pager and the taste screen
 * into MainActivity's hotspot tab. It checks the stored user and the feed, then launches again to
 * show that a known user goes straight to MainActivity. The second test makes the address reply
 * and the guide reply fail, then hands the guide handler a one-page reply itself. Each step relies
 * on follow() returning the activity that the previous tap started, so the order of taps matters.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.pager.HotspotActivity;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;

/**
 * The start (README): from the launcher through the guide and the reading-taste choice to the
 * hotspot tab, against the replacement server; then a second launch goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * Gets the stub server before any launch, so the app's first requests already have something
	 * to answer them.
	 */
	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void launcherThroughGuideAndTasteToHotspotFeed_thenStraightToMain() throws Exception {
		AppDriver.preparePhone(AppDriver.DEVICE_ID);
		assertTrue(AppDriver.launch() instanceof WelcomeActivity);

		Activity guide = follow(GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		// The guide adapter is filled only after the guide reply arrives, so the test waits for it
		// before paging. With three pages, setCurrentItem(2) shows the last one, which is where
		// btn_goto_tiyan lives.
		waitUntil("the guide pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() >= 2);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		// Lets the page change settle so the enter button is laid out before the tap.
		idle();
		tap(guide, R.id.btn_goto_tiyan);

		Activity taste = follow(Read_Taste_Activity.class);
		// These two choices are what make the stored user read sex "1" and years "80" below.
		tap(taste, R.id.rb_sex_men);
		tap(taste, R.id.rb_age_ba);
		tap(taste, R.id.tv_text_read_taste_finish);

		MainActivity main = (MainActivity) follow(MainActivity.class);
		// The taste choice is checked in the local user table, not in a server reply.
		User_Bean user = new UserDao(main).queryUser();
		assertEquals("1", user.sex);
		assertEquals("80", user.years);
		HotspotActivity hotspot = (HotspotActivity) main.getCurrentActivity();
		ListView feed = ((PullToRefreshListView) hotspot.findViewById(R.id.hotspot_ptrlv)).getRefreshableView();
		// The list counts header and footer views too, so only a count above headers plus footers
		// means at least one feed row has arrived.
		waitUntil("hotspot feed rows", () -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
		ViewPager overlay = (ViewPager) main.findViewById(R.id.nvp_guide);
		// First-run guide pages cover the main screen; each tap moves on until the pager hides
		// itself. The loop has no limit of its own, so it depends on tapShownPage eventually
		// hiding the pager.
		while (overlay.getVisibility() == View.VISIBLE) {
			AppDriver.tapShownPage(overlay);
		}
		// The first data row sits at the position just after the header views.
		Original_Content_Info_Bean.Original_List_Bean first =
				(Original_Content_Info_Bean.Original_List_Bean) feed.getItemAtPosition(feed.getHeaderViewsCount());
		// The picture and the printed line are only for a person to read; nothing asserts on them.
		File picture = AppDriver.picture(main, "start-screen.png");
		System.out.println("Reached " + main.getClass().getSimpleName() + ", tab " + main.getTabHost().getCurrentTabTag()
				+ " (" + hotspot.getClass().getSimpleName() + "), city "
				+ ((TextView) hotspot.findViewById(R.id.tv_title_bar_city)).getText() + ", "
				+ (feed.getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount()) + " feed rows, first: "
				+ first.title + "; picture: " + picture);

		// The user stored by the first run is still present, so this launch skips the guide and
		// the taste screen.
		assertTrue(AppDriver.launch() instanceof WelcomeActivity);
		MainActivity again = (MainActivity) follow(MainActivity.class);
		System.out.println("Second launch reached " + again.getClass().getSimpleName() + " directly");
	}

	@Test
	public void aBadAddressReplyStillLeadsToTheGuide_aSingleGuidePageShowsTheEnterButton() {
		// A 200 reply whose body the app refuses is the bad address reply; the launch must still
		// reach the guide.
		AppDriver.server().failNext("/store/IpPort/getIpPort.do", 200);
		// The guide request itself fails with 500, so no page comes from the server.
		AppDriver.server().failNext("/platform/officialGuide/getGuide.do", 500);
		AppDriver.preparePhone("860000000002301");
		AppDriver.launch();
		GuideActivity guide = (GuideActivity) follow(GuideActivity.class);
		// Posts the same what code and reply JSON that a guide reply would carry, with a single
		// filePath, so the adapter ends up with exactly one page.
		guide.mHandler.obtainMessage(ConstantTag.mGuide, "{\"result\":\"success\",\"filePath\":\"http://app-host.example/platform/files/guide1.html\"}").sendToTarget();
		idle();
		assertEquals(1, ((ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter().getCount());
		// With one page, the first page is also the last, so the enter button must show and work.
		AppDriver.tapShown(R.id.btn_goto_tiyan);
		follow(Read_Taste_Activity.class);
	}
}
