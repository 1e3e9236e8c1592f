/*
 * Robolectric tests of MainActivity's shell: the first-run guide overlay, tab switching, hint
 * pictures, the find red point and the double-back exit. Each test starts MainActivity through
 * AppDriver and checks view visibility, the tab host's current tag and the flags stored through
 * SPUtils, running the main looper after each input so handlers and delayed tasks take effect.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.util.SPUtils;

/** Jobs-a job 4: the main shell around the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void firstRunOverlayTapsThroughItsPagesAndStaysHidden() {
		AppDriver.useServerBase();
		// Started without the seen-guide flag set, so the overlay shows.
		MainActivity main = (MainActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ViewPager overlay = (ViewPager) main.findViewById(R.id.nvp_guide);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Each tap advances one page; the tap on the last page hides the overlay.
		for (int page = 0; page < overlay.getAdapter().getCount(); page++) {
			assertEquals(page, overlay.getCurrentItem());
			AppDriver.tapShownPage(overlay);
		}
		assertEquals(View.GONE, overlay.getVisibility());
		assertTrue(SPUtils.getInstance(main).getBoolean(SPUtils.mIsFirstGuide, false));

		// A second start reads the stored flag and keeps the overlay hidden.
		MainActivity again = (MainActivity) AppDriver.start(new Intent(main, MainActivity.class));
		assertEquals(View.GONE, again.findViewById(R.id.nvp_guide).getVisibility());
	}

	@Test
	public void tabsSwitchAndTheFollowButtonReopensTheLastOfFollowAndSubscription() {
		MainActivity main = AppDriver.startMain();
		assertEquals("hotspot", main.getTabHost().getCurrentTabTag());
		tap(main, R.id.ll_main_find);
		assertEquals("find", main.getTabHost().getCurrentTabTag());
		tap(main, R.id.ll_main_me);
		assertEquals("me", main.getTabHost().getCurrentTabTag());
		tap(main, R.id.ll_main_follow);
		assertEquals("follow", main.getTabHost().getCurrentTabTag());
		// The subscription tab has no button tapped here, so it is opened by index 5.
		main.switchTab(5);
		idle();
		assertEquals("sybscription", main.getTabHost().getCurrentTabTag());
		tap(main, R.id.ll_main_hotspot);
		// The follow button reopens whichever of follow and subscription was shown last, here
		// subscription.
		tap(main, R.id.ll_main_follow);
		assertEquals("sybscription", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void hintPicturesHideWhenTappedAndTheFindHintLeadsToTheTipOffHint() {
		MainActivity main = AppDriver.startMain();
		// Index 3 shows the find hint; hiding it stores 1 under mFindHide and then shows the
		// tip-off hint.
		main.sethidePicShow(3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_find_hide).getVisibility());
		tap(main, R.id.iv_find_hide);
		assertEquals(View.GONE, main.findViewById(R.id.iv_find_hide).getVisibility());
		assertEquals(1, SPUtils.getInstance(main).getInt(SPUtils.mFindHide, 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_baoliao_hide).getVisibility());
		tap(main, R.id.iv_baoliao_hide);
		assertEquals(View.GONE, main.findViewById(R.id.iv_baoliao_hide).getVisibility());
		assertEquals(1, SPUtils.getInstance(main).getInt(SPUtils.mBaoLiaohide, 0));

		// Index 1 shows the follow hint, which stores 1 under mFollowHide when tapped.
		main.sethidePicShow(1);
		tap(main, R.id.iv_follow_hide);
		assertEquals(1, SPUtils.getInstance(main).getInt(SPUtils.mFollowHide, 0));
	}

	@Test
	public void findRedPointShowsOnItsBroadcastAndHidesOnTheFindTab() {
		MainActivity main = AppDriver.startMain();
		View redPoint = main.findViewById(R.id.iv_find_red_point);
		assertEquals(View.GONE, redPoint.getVisibility());
		// The red point follows this broadcast's isShow extra and hides once the find tab is
		// opened.
		main.sendBroadcast(new Intent("the find red point show").putExtra("isShow", true));
		idle();
		assertEquals(View.VISIBLE, redPoint.getVisibility());
		tap(main, R.id.ll_main_find);
		assertEquals(View.GONE, redPoint.getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsButNotAfterAPause() {
		MainActivity main = AppDriver.startMain();
		pressBack(main);
		// The first press only arms the exit and shows the toast.
		assertEquals("再按一次退出聚点生活", AppDriver.latestToast());
		assertFalse(main.isFinishing());
		// 2100 ms passes the two-second window, so the next press arms the exit again rather than
		// finishing.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		pressBack(main);
		assertFalse("the first press was disarmed after 2 s", main.isFinishing());
		// 500 ms is inside the fresh window, so this press finishes the activity.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	private static void pressBack(MainActivity main) {
		// Both the down and the up event are sent, as a real key press would send them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
