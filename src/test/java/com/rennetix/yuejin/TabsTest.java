/*
 * Checks MainActivity's tabs end to end under Robolectric: the follow feed, the find feed,
 * subscriptions and Me, plus likes from the lists, the clipboard code dialog and push messages.
 * Each test first puts the server and the local store into a known state through AppDriver
 * (signIn, register, postForm, failNext) and only then calls startMain. It then drives the tab
 * views and reads the results from the shadow application's queue of started intents, from toasts,
 * from dialogs and from the local DAOs. Screens opened from a tab are checked only through the
 * intent that starts them, unless the test starts one itself with AppDriver.start. The helpers at
 * the end do several jobs: they read list rows past headers and footers, bring a row on screen,
 * hand activity results to an embedded tab, and call the receivers that the manifest declares.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.jpush.android.api.JPushInterface;

import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean;
import com.rennetix.yuejin.bean.Subscription_Type_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.dao.SubscriptionNumberIdDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.host.MediaStoreProvider;
import com.rennetix.yuejin.pager.FindActivity;
import com.rennetix.yuejin.pager.FollowDetailActivity;
import com.rennetix.yuejin.pager.MeActivity;
import com.rennetix.yuejin.pager.SubscriptionDetailActivity;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.SPUtils;

import stubserver.StubServer;

/**
 * The tabs inside MainActivity (follow feed, find feed, subscriptions, Me), likes from the lists,
 * the clipboard code and push messages, against the replacement server. Screens that other issues
 * bring (login, article, author page, orders, wallet, ...) are checked by the intent that starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest {

	/**
	 * Prefix for direct requests to the stub server. Uploaded background URLs are also expected to
	 * start with this prefix plus files/upload-.
	 */
	private static final String BASE = "http://app-host.example/platform/";
	/**
	 * A seeded account signed in with password 123456. Its follow feed holds only rows from
	 * accounts o1 and o2, and its nickname is shown on the Me tab.
	 */
	private static final String DEMO_MOBILE = "13800000000";

	/**
	 * Kept so that tests can make the next reply to a given path fail.
	 */
	private StubServer server;
	/**
	 * Used for the shadow started-activity queue, SPUtils and system services.
	 */
	private Application app;

	@Before
	public void setUp() {
		// The order matters: the server first, then the phone, then the app pointed at the server
		// base, so that startMain's requests reach the stub server.
		server = AppDriver.server();
		AppDriver.preparePhone(AppDriver.DEVICE_ID);
		AppDriver.useServerBase();
		app = RuntimeEnvironment.getApplication();
	}

	// ---------------------------------------------------------------- follow feed

	@Test
	public void followFeed_signedInRowsOpenTheArticle_andSwitchToSubscriptions() {
		// Signing in before startMain means the main screen starts with a stored, logged-in user.
		AppDriver.signIn(DEMO_MOBILE, "123456");
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_follow);
		FollowDetailActivity follow = (FollowDetailActivity) main.getCurrentActivity();
		ListView feed = list(follow, R.id.follow_ptrlv);
		// The feed loads asynchronously, so rows are read only after at least one has arrived.
		waitUntil("followed accounts' articles", () -> rows(feed) > 0);
		assertEquals(View.GONE, follow.findViewById(R.id.ll_follow_no_login).getVisibility());
		// Every row must belong to a followed account; any other organize id fails the test.
		for (int i = 0; i < rows(feed); i++) {
			String org = item(feed, i).organize.id;
			assertTrue("only followed accounts: " + org, org.equals("o1") || org.equals("o2"));
		}

		Original_Content_Info_Bean.Original_List_Bean first = item(feed, 0);
		// item(feed, 0) and the row at the header offset are the same row. The click must start
		// the article with that row's ids and add the article id to the mOverRead list in SPUtils.
		row(feed, feed.getHeaderViewsCount()).performClick();
		Intent article = shadowOf(app).getNextStartedActivity();
		assertEquals(Original_Content_Activity.class.getName(), article.getComponent().getClassName());
		Content_Detail_Info_Bean bean = (Content_Detail_Info_Bean) article.getSerializableExtra("mContent_Detail_Info_Bean");
		assertEquals(first.id, bean.contentId);
		assertEquals(first.organize.id, bean.organizeId);
		assertTrue(SPUtils.getInstance(app).getString(SPUtils.mOverRead, "").contains(first.id));

		// The subpage last chosen inside the follow tab is kept: leaving for find and coming back
		// shows subscriptions again.
		tap(follow, R.id.rb_subscription);
		assertTrue(main.getCurrentActivity() instanceof SubscriptionDetailActivity);
		tap(main, R.id.ll_main_find);
		tap(main, R.id.ll_main_follow);
		assertTrue("the follow button reopens subscriptions", main.getCurrentActivity() instanceof SubscriptionDetailActivity);
		tap(main.getCurrentActivity(), R.id.rb_follow);
		assertTrue(main.getCurrentActivity() instanceof FollowDetailActivity);
	}

	/** Twenty rows of four accounts: two pages. A failed load offers the retry, a failed pull or page can be done again. */
	@Test
	public void followFeed_failedLoadPullAndPageAreGivenBack_aWomansRowShowsHerIcon() throws Exception {
		// A fresh user following four accounts gives twenty rows, which the feed serves as two
		// pages of ten.
		User_Bean user = register("13960062501");
		for (String org : new String[] { "o1", "o2", "o3", "o4" }) {
			AppDriver.postForm(BASE + "user/focus.do", "userId", user.id, "organizeId", org, "type", "1");
		}
		// The first feed request fails with 500. The tab must show the retry picture and close its
		// loading dialog.
		server.failNext("/platform/user/queryFocus.do", 500);
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_follow);
		Activity follow = main.getCurrentActivity();
		waitUntil("the retry picture", () -> follow.findViewById(R.id.iv_no_network).getVisibility() == View.VISIBLE);
		assertFalse("the loading dialog is gone", ShadowDialog.getLatestDialog().isShowing());
		tap(follow, R.id.iv_no_network);
		ListView feed = list(follow, R.id.follow_ptrlv);
		waitUntil("the first page", () -> rows(feed) == 10);

		// This time a 200 reply with a body the app refuses makes the pull fail. Tapping the
		// follow button while it is already shown starts that pull.
		server.failNext("/platform/user/queryFocus.do", 200);
		tap(main, R.id.ll_main_follow);
		waitUntil("the refused pull", () -> "服务器繁忙".equals(AppDriver.latestToast()));
		// The object is kept so that identity (!=) shows when the next pull has replaced the rows.
		Object shown = item(feed, 0);
		tap(main, R.id.ll_main_follow);
		waitUntil("the next pull", () -> rows(feed) == 10 && item(feed, 0) != shown);

		// Scrolling to the last position asks for page two, and this request fails. Scrolling back
		// to the top and down again asks for it once more, which brings the count to 20.
		server.failNext("/platform/user/queryFocus.do", 500);
		feed.setSelection(feed.getCount() - 1);
		waitUntil("the failed second page", () -> "请求失败,请重试!".equals(AppDriver.latestToast()));
		feed.setSelection(0);
		idle();
		feed.setSelection(feed.getCount() - 1);
		waitUntil("the second page after all", () -> rows(feed) == 20);

		// Article a11 belongs to o4, so its page must show the women's icon from o4's ID card.
		row(feed, positionOf(feed, "a11")).performClick();
		Activity page = AppDriver.start(assertStarted(Original_Content_Activity.class));
		assertEquals("o4's ID card is a woman's", View.VISIBLE, page.findViewById(R.id.iv_original_author_sex_women).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.iv_original_author_sex_men).getVisibility());
	}

	@Test
	public void followAndFindTabs_unregisterTheirReceiversWithTheMainScreen() {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		// With mIsFirstGuide saved, the screen starts without the first-run state that startMain
		// would otherwise deal with.
		SPUtils.getInstance(app).save(SPUtils.mIsFirstGuide, true);
		// The screen is built with an ActivityController rather than startMain, so the test can
		// pause, stop and destroy it.
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		// Visiting both tabs makes each of them register its receiver before the main screen is
		// destroyed.
		tap(shell.get(), R.id.ll_main_follow);
		tap(shell.get(), R.id.ll_main_find);
		shell.pause().stop().destroy();
		// After destroy, no receiver may still match the shared action.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("the zan or collection or share or read or collection or follow or exitApp")));
	}

	/** A visitor gets the login prompts of every tab, and no request is sent for them. */
	@Test
	public void visitor_getsLoginPromptsOnEveryTab() {
		// A visitor row of its own, with a fresh device id, so no logged-in user is stored.
		storeVisitor("860000000060001");
		MainActivity main = AppDriver.startMain();

		tap(main, R.id.ll_main_follow);
		Activity follow = main.getCurrentActivity();
		assertEquals(View.VISIBLE, follow.findViewById(R.id.ll_follow_no_login).getVisibility());
		assertEquals(View.GONE, follow.findViewById(R.id.follow_ptrlv).getVisibility());
		tap(follow, R.id.btn_follow_to_login);
		assertStarted(LoginActivity.class);

		tap(main, R.id.ll_main_find);
		FindActivity find = (FindActivity) main.getCurrentActivity();
		assertEquals(View.VISIBLE, find.findViewById(R.id.ll_find_no_login).getVisibility());
		tap(find, R.id.iv_baoliao);
		tap(find, R.id.tv_i_wang_baoliao);
		// The hint dialog is read from the latest dialog; tapping positive must open login.
		assertEquals("您尚未登录,请登录!", hintText());
		tapInDialog(R.id.btn_positive);
		assertStarted(LoginActivity.class);

		// Index 5 is the subscription page in MainActivity's switchTab; no bottom button is tapped
		// for it here.
		main.switchTab(5);
		SubscriptionDetailActivity subscriptions = (SubscriptionDetailActivity) main.getCurrentActivity();
		TextView prompt = (TextView) subscriptions.findViewById(R.id.tv_subscription_query_prompt);
		assertEquals("您尚未登录,请登录!", prompt.getText().toString());
		ListView types = (ListView) subscriptions.findViewById(R.id.lv_subscription_type);
		// The five categories load even for a visitor. Category 1 shows recommended accounts,
		// whose follow icon must bring a login hint instead of a request.
		waitUntil("the categories", () -> types.getCount() == 5);
		ListView accounts = (ListView) subscriptions.findViewById(R.id.lv_subscription_number);
		types.performItemClick(row(types, 1), 1, 0);
		waitUntil("the recommended accounts", () -> accounts.getVisibility() == View.VISIBLE && accounts.getCount() > 0);
		row(accounts, 0).findViewById(R.id.iv_is_follow_pic).performClick();
		idle();
		assertEquals("登录后才能添加订阅\n请登录!", hintText());
		tapInDialog(R.id.btn_cancel_hint);

		tap(main, R.id.ll_main_me);
		MeActivity me = (MeActivity) main.getCurrentActivity();
		// entries and hints are parallel arrays: tapping entries[i] must show hints[i], and the
		// dialog is cancelled before the next tap.
		int[] entries = {R.id.ll_my_all_order, R.id.ll_my_wallet, R.id.ll_me_card_coupons, R.id.ll_me_my_collection, R.id.iv_change_background};
		String[] hints = {"登录后才能查看订单\n请登录!", "登录后才能查看账户\n请登录!", "登录后才能查看卡券\n请登录!", "登录后才能查看收藏\n请登录!",
				"登录后才能设置背景\n请登录!"};
		for (int i = 0; i < entries.length; i++) {
			tap(me, entries[i]);
			assertEquals(hints[i], hintText());
			tapInDialog(R.id.btn_cancel_hint);
		}
		tap(me, R.id.civ_me_headpic);
		assertStarted(LoginActivity.class);
		// Each assertStarted call took one intent off the queue, so an empty queue here means
		// these taps started nothing else.
		assertNull("nothing else was started", shadowOf(app).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- find feed

	@Test
	public void findFeed_carouselAndList_clearTheRedPoint_tipOffPopupOpensTheTipOffScreen() {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		// The red point flag is set before startMain, so the find button starts with its dot
		// showing.
		SPUtils.getInstance(app).save("redPointIsShow", true);
		MainActivity main = AppDriver.startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_find_red_point).getVisibility());

		tap(main, R.id.ll_main_find);
		FindActivity find = (FindActivity) main.getCurrentActivity();
		// Opening the find tab must hide the dot and also store false for the flag, as checked
		// after the list loads.
		assertEquals(View.GONE, main.findViewById(R.id.iv_find_red_point).getVisibility());
		ListView feed = list(find, R.id.find_ptrlv);
		waitUntil("the find list", () -> rows(feed) > 0);
		assertFalse(SPUtils.getInstance(app).getBoolean("redPointIsShow", true));
		// The find list holds only plate 3 articles; the carousel shows plate 5 articles, one
		// indicator dot each.
		for (int i = 0; i < rows(feed); i++) {
			assertEquals("find lists plate 3", 3, item(feed, i).plate);
		}
		View carousel = find.findViewById(R.id.vp_hotspot_find_top);
		assertNotNull(((android.support.v4.view.ViewPager) carousel).getAdapter());
		assertEquals("one dot per carousel item (plate 5: a6, a7, a8)", 3,
				((android.view.ViewGroup) find.findViewById(R.id.ll_top_content_point_group)).getChildCount());
		assertEquals("the tip-off hint picture", View.VISIBLE, main.findViewById(R.id.iv_baoliao_hide).getVisibility());

		// The popup opens from iv_baoliao, and any drag over the list must close it before it can
		// be used again.
		TextView popup = (TextView) find.findViewById(R.id.tv_i_wang_baoliao);
		tap(find, R.id.iv_baoliao);
		assertEquals(View.VISIBLE, popup.getVisibility());
		drag(feed);
		assertEquals("touching the list closes the popup", View.GONE, popup.getVisibility());
		tap(find, R.id.iv_baoliao);
		tap(find, R.id.tv_i_wang_baoliao);
		assertStarted(I_Want_BaoLiao_Activity.class);

		// A refused 200 reply on find.do makes the next pull fail with the busy toast; the pull
		// after that must replace the rows.
		server.failNext("/platform/officialAdvertorial/find.do", 200);
		tap(main, R.id.ll_main_find);
		waitUntil("the refused pull", () -> "服务器繁忙".equals(AppDriver.latestToast()));
		Object shown = item(feed, 0);
		tap(main, R.id.ll_main_find);
		waitUntil("the next pull", () -> rows(feed) > 0 && item(feed, 0) != shown);

		// Changing the row's bean before the click shows that the article screen takes the author
		// data from the clicked row.
		item(feed, 0).organize.contactorIdcard = "110101199505054321"; // a woman's (the find authors are men)
		row(feed, feed.getHeaderViewsCount()).findViewById(R.id.ll_content_list).performClick();
		Activity page = AppDriver.start(assertStarted(Original_Content_Activity.class));
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_original_author_sex_women).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.iv_original_author_sex_men).getVisibility());
	}

	// ---------------------------------------------------------------- subscriptions

	@Test
	public void subscriptions_byCategoryAndSearch_subscribeUnsubscribe_keepTheFollowedIdsInStep() throws Exception {
		// A new user starts with no subscriptions, so my list shows the empty prompt.
		User_Bean user = register("13960060003");
		MainActivity main = AppDriver.startMain();
		main.switchTab(5);
		SubscriptionDetailActivity page = (SubscriptionDetailActivity) main.getCurrentActivity();
		TextView prompt = (TextView) page.findViewById(R.id.tv_subscription_query_prompt);
		ListView types = (ListView) page.findViewById(R.id.lv_subscription_type);
		ListView accounts = (ListView) page.findViewById(R.id.lv_subscription_number);
		waitUntil("my (empty) subscriptions", () -> "您尚未订阅任何相关订阅号!".equals(prompt.getText().toString()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_tuijian_hide).getVisibility());
		waitUntil("the categories", () -> types.getCount() == 5);
		// Index 3 is the category whose account list holds only o2.
		assertEquals("财经", ((Subscription_Type_Bean) types.getItemAtPosition(3)).getType());

		types.performItemClick(row(types, 3), 3, 0);
		waitUntil("the 财经 accounts", () -> accounts.getVisibility() == View.VISIBLE && accounts.getCount() == 1);
		assertEquals("o2", account(accounts, 0).id);
		// The fan count is kept so that my list, loaded after subscribing, can be checked to show
		// one more.
		int fans = account(accounts, 0).totalFansNum;
		ImageView icon = (ImageView) row(accounts, 0).findViewById(R.id.iv_is_follow_pic);
		icon.performClick();
		waitUntil("订阅成功", () -> "订阅成功".equals(AppDriver.latestToast()));
		SubscriptionNumberIdDao followed = new SubscriptionNumberIdDao(app);
		// After subscribing, the local id table and the server's subscription list must both hold
		// just o2.
		assertEquals("[o2]", followed.querySubscriptionNumberId().toString());
		assertEquals("[o2]", subscribedOnServer(user.id));

		// The category item is kept so that the wait can tell, by identity, when my list has
		// replaced it.
		Object category = account(accounts, 0);
		types.performItemClick(row(types, 0), 0, 0);
		waitUntil("my subscriptions", () -> accounts.getCount() == 1 && account(accounts, 0) != category);
		assertEquals(fans + 1, account(accounts, 0).totalFansNum);
		// Unsubscribing from my list must empty both the local table and the server list.
		row(accounts, 0).findViewById(R.id.iv_is_follow_pic).performClick();
		waitUntil("取消订阅", () -> "取消订阅".equals(AppDriver.latestToast()));
		assertTrue(followed.querySubscriptionNumberId().isEmpty());
		assertEquals("[]", subscribedOnServer(user.id));

		EditText search = (EditText) page.findViewById(R.id.et_subsription_number_search);
		ListView results = (ListView) page.findViewById(R.id.lv_subscrption_query_result);
		// Typing alone starts the search. While results show, the category and account panel is
		// hidden.
		search.setText("阅金");
		waitUntil("accounts named 阅金", () -> results.getVisibility() == View.VISIBLE && results.getCount() == 2);
		assertEquals(View.GONE, page.findViewById(R.id.ll_subscription_type_number).getVisibility());
		row(results, 0).findViewById(R.id.iv_is_follow_pic).performClick();
		// The id is read from the result row, so the check below does not depend on which account
		// the search lists first.
		String o1 = account(results, 0).id;
		waitUntil("订阅成功 from the search", () -> followed.querySubscriptionNumberId().contains(o1));
		// A number subscribed from the search is appended to the end of my list.
		assertEquals("my subscriptions list gets it too", o1, account(accounts, accounts.getCount() - 1).id);

		// A result row opens the author page, carrying the account id and isFollow true because it
		// was just subscribed.
		row(results, 0).performClick();
		Intent author = shadowOf(app).getNextStartedActivity();
		assertEquals(Check_Author_Details_Activity.class.getName(), author.getComponent().getClassName());
		assertEquals(o1, ((Content_Detail_Info_Bean) author.getSerializableExtra("mContent_Detail_Info_Bean")).organizeId);
		assertTrue(author.getBooleanExtra("isFollow", false));
		// o4's 18-digit id has an even 17th digit: her page shows a woman.
		row(results, 1).performClick();
		Activity o4 = AppDriver.start(shadowOf(app).getNextStartedActivity());
		assertEquals(View.VISIBLE, o4.findViewById(R.id.iv_check_author_sex_women).getVisibility());
		assertEquals(View.GONE, o4.findViewById(R.id.iv_check_author_sex_men).getVisibility());

		// With no hits both panels stay hidden; clearing the text brings the panel back at once,
		// without a request.
		search.setText("没有这个号");
		waitUntil("no hits: both panels hidden", () -> results.getVisibility() == View.GONE);
		assertEquals(View.GONE, page.findViewById(R.id.ll_subscription_type_number).getVisibility());
		search.setText("");
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_subscription_type_number).getVisibility());
	}

	@Test
	public void subscriptions_retryAfterNoNetwork_reloadsTheShownList_myListAfterAnotherTab_aFailedListHidesTheLoading() throws Exception {
		register("13960060011");
		MainActivity main = AppDriver.startMain();
		main.switchTab(5);
		SubscriptionDetailActivity page = (SubscriptionDetailActivity) main.getCurrentActivity();
		ListView types = (ListView) page.findViewById(R.id.lv_subscription_type);
		TextView prompt = (TextView) page.findViewById(R.id.tv_subscription_query_prompt);
		EditText search = (EditText) page.findViewById(R.id.et_subsription_number_search);
		View content = page.findViewById(R.id.rl_subscription_content);
		waitUntil("the categories and my (empty) list", () -> types.getCount() == 5 && prompt.getVisibility() == View.VISIBLE);
		types.performItemClick(row(types, 3), 3, 0);
		waitUntil("the 财经 accounts", () -> prompt.getVisibility() == View.GONE);

		// Removing the active network makes the next search show the no-network state and hide the
		// content.
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		search.setText("阅金");
		idle();
		assertEquals(View.GONE, content.getVisibility());
		shadowOf(network).setActiveNetworkInfo(online);
		// Tapping retry after the network returns reloads the page. The category list must stay at
		// five, not gain a second copy.
		tap(page, R.id.iv_no_network);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil("the retry", () -> !loading.isShowing());
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("no category twice", 5, types.getCount());

		// Back from another tab my list shows, and a number subscribed from the search joins it.
		tap(main, R.id.ll_main_me);
		main.switchTab(5);
		waitUntil("my list again", () -> prompt.getVisibility() == View.VISIBLE);
		search.setText("阅金");
		ListView results = (ListView) page.findViewById(R.id.lv_subscrption_query_result);
		waitUntil("accounts named 阅金", () -> results.getVisibility() == View.VISIBLE && results.getCount() == 2);
		row(results, 0).findViewById(R.id.iv_is_follow_pic).performClick();
		waitUntil("订阅成功", () -> "订阅成功".equals(AppDriver.latestToast()));
		assertEquals(View.GONE, prompt.getVisibility());

		// A failing category request must show the failure toast and still close the loading
		// dialog.
		server.failNext("/platform/officialOrganize/queryByType.do", 500);
		types.performItemClick(row(types, 2), 2, 0);
		waitUntil("the failed list", () -> "请求失败,请重试!".equals(AppDriver.latestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- Me

	@Test
	public void me_showsTheStoredUserAndOrderBadges_entriesOpenTheirScreens() throws Exception {
		User_Bean user = AppDriver.signIn(DEMO_MOBILE, "123456");
		// City and district are stored before startMain; the tab shows them joined by one space.
		SPUtils.getInstance(app).save(SPUtils.mLocationCity, "北京市");
		SPUtils.getInstance(app).save(SPUtils.mLocationDistrict, "朝阳区");
		// The order counts are read straight from the server, so the badges can be compared with
		// them; nonZero turns a zero into the empty text of a hidden badge.
		JSONObject counts = new JSONObject(AppDriver.postForm(BASE + "officialRecord/orderNum.do", "userId", user.id)).getJSONObject("data");
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_me);
		MeActivity me = (MeActivity) main.getCurrentActivity();
		assertEquals("阅金读者", text(me, R.id.tv_me_pager_nickName));
		assertEquals("北京市 朝阳区", text(me, R.id.tv_me_pager_my_location));
		waitUntil("the order badges", () -> badge(me, R.id.tv_me_get_goods_count).equals(nonZero(counts, "forTheGoods"))
				&& badge(me, R.id.tv_me_refund_count).equals(nonZero(counts, "refund"))
				&& badge(me, R.id.tv_me_card_coupons_count).equals(nonZero(counts, "cardNum")));

		tap(me, R.id.ll_my_all_order);
		// Each order entry passes its own mOrderType: -1 for all orders, 3 for goods to receive
		// and 4 for refunds.
		assertEquals(-1, assertStarted(My_All_Order_Activity.class).getIntExtra("mOrderType", -1));
		tap(me, R.id.ll_no_get_goods);
		assertEquals(3, assertStarted(My_All_Order_Activity.class).getIntExtra("mOrderType", -1));
		tap(me, R.id.ll_refund_order);
		assertEquals(4, assertStarted(My_All_Order_Activity.class).getIntExtra("mOrderType", -1));
		tap(me, R.id.ll_my_wallet);
		assertStarted(My_Wallet_Activity.class);
		tap(me, R.id.ll_me_card_coupons);
		assertStarted(My_Card_Coupons_Activity.class);
		tap(me, R.id.ll_me_my_collection);
		assertStarted(MyCollectionActivity.class);
		// Both the head picture and the settings row open Person_Set_Activity for a signed-in
		// user.
		tap(me, R.id.civ_me_headpic);
		assertStarted(Person_Set_Activity.class);
		tap(me, R.id.ll_person_set);
		assertStarted(Person_Set_Activity.class);
	}

	@Test
	public void me_backgroundFromTheCamera_isCroppedUploadedAndSaved_theAlbumGoesToTheCropToo() throws Exception {
		register("13960060005");
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_me);
		MeActivity me = (MeActivity) main.getCurrentActivity();

		// The provider must be registered before the album part, so that picked media URIs resolve
		// to files.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		tap(me, R.id.iv_change_background);
		tapInDialog(R.id.btn_select_pic_from_camera);
		// Started by the embedded tab, the camera request is recorded on MainActivity's shadow,
		// not on the tab's.
		ShadowActivity.IntentForResult camera = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera is expected to write headPic.jpg on external storage; the test writes a JPEG
		// there before returning the result.
		File photo = new File(Environment.getExternalStorageDirectory(), "headPic.jpg");
		writePicture(photo);
		deliver(main, me, camera.requestCode, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf((Activity) main).getNextStartedActivityForResult();
		// The crop asks for a 2:1 picture 400 wide; the returned bitmap of 400 by 200 in the data
		// extra matches that.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		assertEquals(2, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
		assertEquals(400, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3366cc);
		deliver(main, me, crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The upload and the save to the user table are asynchronous, so the test waits for
		// backgroundPic to be set.
		waitUntil("the background saved", () -> new UserDao(app).queryUser().backgroundPic != null);
		String url = new UserDao(app).queryUser().backgroundPic;
		assertTrue(url, url.startsWith(BASE + "files/upload-"));
		// The PNG written to the local backGroundPic file must be byte for byte what the server
		// returns for the uploaded URL.
		byte[] saved = Files.readAllBytes(new File("/mnt/sdcard/yueJin/backGroundPic").toPath());
		assertArrayEquals("the server keeps the cropped PNG", saved, get(url));
		Bitmap shown = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.iv_user_background)).getDrawable()).getBitmap();
		assertEquals(400, shown.getWidth());
		// A fresh sign-in returns the same URL, which shows that the server stored it on the user
		// record.
		assertEquals(url, AppDriver.signIn("13960060005", "abc123").backgroundPic);

		File albumPicture = new File(app.getCacheDir(), "album-1.jpg");
		writePicture(albumPicture);
		// An album pick of a media row backed by a file must send that file's file URI to the
		// crop.
		Uri picked = MediaStoreProvider.add(albumPicture);
		tap(me, R.id.iv_change_background);
		tapInDialog(R.id.btn_select_pic_from_photo);
		ShadowActivity.IntentForResult album = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		deliver(main, me, album.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult albumCrop = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", albumCrop.intent.getAction());
		assertEquals(Uri.fromFile(albumPicture), albumCrop.intent.getData());

		// A media row with no file behind it: the crop must receive the picked content URI
		// unchanged.
		ContentValues noFile = new ContentValues();
		noFile.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri cloudPicture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noFile);
		tap(me, R.id.iv_change_background);
		tapInDialog(R.id.btn_select_pic_from_photo);
		deliver(main, me, shadowOf((Activity) main).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
				new Intent().setData(cloudPicture));
		assertEquals("a picture with no file goes as picked", cloudPicture,
				shadowOf((Activity) main).getNextStartedActivityForResult().intent.getData());
	}

	// ---------------------------------------------------------------- likes from the lists

	@Test
	public void like_fromTheLists_togglesPerUserAndArticle_aSecondTapIsRefused() throws Exception {
		User_Bean user = register("13960060007");
		// Following o2 puts a9 into the follow feed, so the same article can be liked from two
		// lists.
		AppDriver.postForm(BASE + "user/focus.do", "userId", user.id, "organizeId", "o2", "type", "1");
		MainActivity main = AppDriver.startMain();
		ListView hotspot = list(main.getCurrentActivity(), R.id.hotspot_ptrlv);
		waitUntil("the hotspot feed", () -> rows(hotspot) > 0);
		Original_Content_Info_Bean.Original_List_Bean first = item(hotspot, 0);
		int firstLikes = first.favorTimes;
		// A failed like first, to show that the button is free again for the next tap.
		failLike(row(hotspot, hotspot.getHeaderViewsCount()).findViewById(R.id.tv_content_list_zan));
		row(hotspot, hotspot.getHeaderViewsCount()).findViewById(R.id.tv_content_list_zan).performClick();
		// The row's bean is updated in place, so the wait reads the object taken before the click.
		waitUntil("the hotspot like counted", () -> first.favorTimes == firstLikes + 1);

		tap(main, R.id.ll_main_follow);
		ListView follow = list(main.getCurrentActivity(), R.id.follow_ptrlv);
		waitUntil("the follow feed", () -> rows(follow) > 0);
		int followRow = positionOf(follow, "a9");

		tap(main, R.id.ll_main_find);
		ListView find = list(main.getCurrentActivity(), R.id.find_ptrlv);
		waitUntil("the find list", () -> rows(find) > 0);
		int findRow = positionOf(find, "a9");
		Original_Content_Info_Bean.Original_List_Bean a9 = (Original_Content_Info_Bean.Original_List_Bean) find.getItemAtPosition(findRow);
		int likes = a9.favorTimes;
		TextView zan = (TextView) row(find, findRow).findViewById(R.id.tv_content_list_zan);
		assertFalse(zan.isSelected());
		failLike(zan);
		zan.performClick();
		waitUntil("the like counted", () -> a9.favorTimes == likes + 1);
		idle();
		// The row view is looked up again after the redraw, because the earlier reference may no
		// longer be the shown row.
		zan = (TextView) row(find, findRow).findViewById(R.id.tv_content_list_zan);
		assertTrue(zan.isSelected());
		assertEquals(String.valueOf(likes + 1), zan.getText().toString());
		// A second tap on a liked row is refused with a toast and leaves the count at likes + 1.
		zan.performClick();
		idle();
		assertEquals("您已经赞过!", AppDriver.latestToast());
		assertEquals(likes + 1, a9.favorTimes);

		// The follow list was loaded before the like: a tap there sends praise.do again, which unlikes.
		tap(main, R.id.ll_main_follow);
		Original_Content_Info_Bean.Original_List_Bean stale = (Original_Content_Info_Bean.Original_List_Bean) follow.getItemAtPosition(followRow);
		// The follow list still holds the count from before the like.
		assertEquals(likes, stale.favorTimes);
		failLike(row(follow, followRow).findViewById(R.id.tv_content_list_zan));
		row(follow, followRow).findViewById(R.id.tv_content_list_zan).performClick();
		waitUntil("the like taken back", () -> stale.favorTimes == likes - 1);

		tap(main, R.id.ll_main_follow);
		// Tapping the follow button again pulls fresh rows; the refreshed a9 must show the
		// server's count and an unselected button.
		waitUntil("the refreshed follow feed", () -> rows(follow) > 0 && follow.getItemAtPosition(followRow) != stale);
		idle();
		Original_Content_Info_Bean.Original_List_Bean fresh = (Original_Content_Info_Bean.Original_List_Bean) follow.getItemAtPosition(positionOf(follow, "a9"));
		assertEquals("the server's count", likes, fresh.favorTimes);
		assertFalse(((TextView) row(follow, positionOf(follow, "a9")).findViewById(R.id.tv_content_list_zan)).isSelected());
	}

	/** A like whose request fails: the failure is told and the button is free for the next tap. */
	private void failLike(View zan) {
		// The next praise.do reply fails with 500 for this one click only.
		server.failNext("/platform/user/praise.do", 500);
		// The toast count, not the text, shows that a new toast appeared, since the failure text
		// may equal an earlier one.
		int toasts = ShadowToast.shownToastCount();
		zan.performClick();
		waitUntil("the failed like", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("请求失败,请重试!", AppDriver.latestToast());
	}

	// ---------------------------------------------------------------- clipboard code

	@Test
	public void clipboardCode_bringsTheDialogThatOpensTheArticle_anUnknownCodeIsDropped() {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The code is the text between the YJW& marker and the next &, here a11; the main screen
		// reads it when it starts.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "【阅金】YJW&a11&复制这段话打开阅金砍价"));
		MainActivity main = AppDriver.startMain();
		waitUntil("the clipboard code dialog", () -> milingDialog() != null);
		Dialog dialog = milingDialog();
		assertEquals("【砍价】  9.9元观影券限时抢", ((TextView) dialog.findViewById(R.id.tv_miling_goods_title)).getText().toString());
		assertEquals("¥ 凭券可兑换2D电影票一张", ((TextView) dialog.findViewById(R.id.tv_miling_goods_price)).getText().toString());
		// Once read, the clipboard is emptied, so the same code does not bring the dialog a second
		// time.
		assertEquals("the clipboard is cleared", "", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		dialog.findViewById(R.id.btn_to_check_miling).performClick();
		idle();
		assertFalse(dialog.isShowing());
		Content_Detail_Info_Bean bean = (Content_Detail_Info_Bean) assertStarted(Original_Content_Activity.class)
				.getSerializableExtra("mContent_Detail_Info_Bean");
		assertEquals("a11", bean.contentId);
		assertEquals("o4", bean.organizeId);
		// The article opened from the dialog carries a11, its author o4 and plate 7, taken from
		// the server's answer for the code.
		assertEquals(7, bean.plate);
		Activity article = AppDriver.start(new Intent(app, Original_Content_Activity.class).putExtra("mContent_Detail_Info_Bean", bean));
		assertEquals("o4's author is a woman", View.VISIBLE, article.findViewById(R.id.iv_original_author_sex_women).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.iv_original_author_sex_men).getVisibility());

		// Switching tabs makes the main screen read the clipboard again. An unknown code is
		// answered by emptying the clipboard without a new dialog.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "YJW&nothing&x"));
		tap(main, R.id.ll_main_me);
		waitUntil("the unknown code answered", () -> clipboard.getPrimaryClip().getItemAt(0).getText().length() == 0);
		idle();
		assertEquals("no second dialog", dialog, milingDialog());
		assertFalse(dialog.isShowing());

		// The code is read after the marker, whatever comes before it; a marker at the end sends an empty code.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "砍价&分享 YJW&a11&复制"));
		tap(main, R.id.ll_main_find);
		// A code found after leading text brings a new dialog object, which milingDialog tells
		// apart by identity.
		waitUntil("the code after the marker answered", () -> milingDialog() != dialog);
		clipboard.setPrimaryClip(ClipData.newPlainText("", "复制 YJW&"));
		tap(main, R.id.ll_main_me);
		// A marker at the very end still empties the clipboard once answered.
		waitUntil("the empty code answered", () -> clipboard.getPrimaryClip().getItemAt(0).getText().length() == 0);
	}

	// ---------------------------------------------------------------- push messages

	@Test
	public void pushMessage_lightsTheFindRedPoint_itsNotificationOpensTheArticle() throws Exception {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		MainActivity main = AppDriver.startMain();
		assertEquals(View.GONE, main.findViewById(R.id.iv_find_red_point).getVisibility());
		// The push message is this data object wrapped in {"data": ...} and carried as the JPush
		// message extra.
		JSONObject organize = new JSONObject().put("id", "o1").put("name", "阅金日报").put("logo", BASE + "files/logo-purple.png")
				.put("totalFansNum", 128).put("description", "每天早八点，带你读懂城市新闻。").put("contactorIdcard", "110101199001011234");
		JSONObject data = new JSONObject().put("id", "a6").put("title", "阅金新版上线，读文章领红包").put("publishTime", "2024-05-06 12:00:00")
				.put("description", "新版本支持夜间模式和字体调节。").put("readBagNum", 20).put("shareBagNum", 0).put("plate", 5)
				.put("organize", organize);
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, new JSONObject().put("data", data).toString());
		// The manifest receivers are made and called directly, then idle runs the work they post.
		deliverToManifestReceivers(push);

		// The push must set the red point flag and show the dot on the main screen that is already
		// open.
		assertTrue(SPUtils.getInstance(app).getBoolean("redPointIsShow", false));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_find_red_point).getVisibility());
		// The push notification is posted with id 1.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("聚点生活", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("阅金新版上线，读文章领红包", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent starts the article with the pushed ids; fromTuiSongType 0
		// marks the main screen as already running.
		notification.contentIntent.send();
		idle();
		Intent article = assertStarted(Original_Content_Activity.class);
		Content_Detail_Info_Bean bean = (Content_Detail_Info_Bean) article.getSerializableExtra("mContent_Detail_Info_Bean");
		assertEquals("a6", bean.contentId);
		assertEquals("o1", bean.organizeId);
		assertEquals(0, bean.isGetReadRedBg);
		assertEquals("the main screen is in front", 0, article.getIntExtra("fromTuiSongType", -1));
	}

	@Test
	public void pushMessage_aSecondOneBeforeTheTap_itsNotificationOpensTheSecondArticle_withItsAuthorsSex() throws Exception {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		AppDriver.startMain();
		// Two pushes in a row, the second for a11 by o4; both post under notification id 1.
		for (String[] push : new String[][] {{"a6", "o1", "110101199001011234"}, {"a11", "o4", "110101199505054321"}}) {
			JSONObject organize = new JSONObject().put("id", push[1]).put("name", "阅金").put("contactorIdcard", push[2]);
			JSONObject data = new JSONObject().put("id", push[0]).put("title", "新文章").put("publishTime", "2024-05-06 12:00:00")
					.put("plate", 7).put("organize", organize);
			deliverToManifestReceivers(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
					.putExtra(JPushInterface.EXTRA_MESSAGE, new JSONObject().put("data", data).toString()));
		}
		// The notification left under id 1 must open the second article, whose author page shows
		// the women's icon.
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).contentIntent.send();
		idle();
		Intent opened = assertStarted(Original_Content_Activity.class);
		assertEquals("a11", ((Content_Detail_Info_Bean) opened.getSerializableExtra("mContent_Detail_Info_Bean")).contentId);
		Activity article = AppDriver.start(opened);
		assertEquals("o4's author is a woman", View.VISIBLE, article.findViewById(R.id.iv_original_author_sex_women).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.iv_original_author_sex_men).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	private static byte[] get(String url) throws Exception {
		// Reads the whole body from the URL; the stream is closed by try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A new registered user (as the register screen does it: code, register, taste), signed in locally. */
	private User_Bean register(String mobile) throws Exception {
		// Follows the register screen's steps: register with client type and city, save sex 0 and
		// years 90 as the taste screen would, then sign in to store the user locally.
		String id = AppDriver.register(mobile, "abc123", "clientType", "0", "cityId", "110099");
		AppDriver.postForm(BASE + "user/saveOrUpdate.do", "id", id, "sex", "0", "years", "90");
		return AppDriver.signIn(mobile, "abc123");
	}

	/** The visitor row the splash stores for a phone (user/visitorLogin.do). */
	private void storeVisitor(String deviceId) {
		try {
			// The visitor reply's user object gives only userType and id; every other User_Bean
			// field is stored as null.
			JSONObject u = new JSONObject(AppDriver.postForm(BASE + "user/visitorLogin.do", "id", deviceId, "clientType", "0")).getJSONObject("user");
			new UserDao(app).insertUser(new User_Bean(u.getString("userType"), u.getString("id"), null, null, null, null, null, null,
					null, null, null, null, null, null, null, null));
		} catch (Exception e) {
			// Wrapped in AssertionError, so the method declares no checked exception and any
			// failure fails the test.
			throw new AssertionError(e);
		}
	}

	/**
	 * Builds the same text that List.toString gives, so it can be compared with the DAO's list:
	 * ids o1 and o2 give "[o1, o2]", and no ids give "[]".
	 */
	private String subscribedOnServer(String userId) throws Exception {
		JSONArray data = new JSONObject(AppDriver.postForm(BASE + "user/querySubscribe.do", "userId", userId)).getJSONArray("data");
		StringBuilder ids = new StringBuilder("[");
		for (int i = 0; i < data.length(); i++) {
			ids.append(i == 0 ? "" : ", ").append(data.getJSONObject(i).getString("id"));
		}
		return ids.append(']').toString();
	}

	/**
	 * A broadcast to the receivers the manifest declares, as the system delivers it: each one made
	 * and called (this Robolectric set-up registers only the receivers an app registers in code).
	 */
	private void deliverToManifestReceivers(Intent intent) throws Exception {
		// Lists the receivers that the package manager resolves for the intent; an empty list
		// fails at once rather than passing without delivery.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertFalse("no receiver for " + intent.getAction(), receivers.isEmpty());
		for (ResolveInfo receiver : receivers) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
		}
		idle();
	}

	/** Hands an activity result to a tab as ActivityThread does: to MainActivity, addressed to the tab (its embedded id). */
	private static void deliver(MainActivity main, Activity tab, int requestCode, int resultCode, Intent data) {
		// Calls MainActivity's dispatchActivityResult with the tab's mEmbeddedID, so the result
		// reaches that tab's onActivityResult. The caller is null and the reason is a fixed text.
		ReflectionHelpers.callInstanceMethod(main, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(tab, "mEmbeddedID")), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		// Runs whatever the tab posts while handling the result, such as the next
		// startActivityForResult.
		idle();
	}

	private static void writePicture(File file) throws Exception {
		// An 800 by 600 bitmap of one colour, saved as a JPEG at quality 90; the parent folders
		// are created first.
		Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xffcc6633);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private Intent assertStarted(Class<? extends Activity> screen) {
		// Takes one intent off the queue, so each started screen can be checked only once, in the
		// order it was started.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static ListView list(Activity tab, int id) {
		// PullToRefreshListView wraps the ListView that holds the rows and the header and footer
		// views.
		return ((PullToRefreshListView) tab.findViewById(id)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Rows without headers or footers: a count of 12 with one header and one footer gives 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static Original_Content_Info_Bean.Original_List_Bean item(ListView list, int row) {
		// The row index counts from the first data row, so index 0 is the position just after the
		// headers.
		return (Original_Content_Info_Bean.Original_List_Bean) list.getItemAtPosition(list.getHeaderViewsCount() + row);
	}

	private static int positionOf(ListView list, String articleId) {
		// Returns the absolute position, headers included, for use with row() and
		// getItemAtPosition rather than item(). A missing article fails the test.
		for (int i = 0; i < rows(list); i++) {
			if (item(list, i).id.equals(articleId)) {
				return list.getHeaderViewsCount() + i;
			}
		}
		throw new AssertionError(articleId + " is not listed");
	}

	/**
	 * Takes an absolute position; the subscription lists are read with no header offset.
	 */
	private static Subscription_Number_Bean.Subscription_Number_Info account(ListView list, int position) {
		return (Subscription_Number_Bean.Subscription_Number_Info) list.getItemAtPosition(position);
	}

	/** The row a list shows for a position (scrolled to when off screen), once it is laid out. */
	private static View row(ListView list, int position) {
		// A position outside the visible range is scrolled to first.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		// Children are numbered from the first visible position: position 15 with 12 first visible
		// is child 3. The wait covers the layout pass after scrolling.
		waitUntil("row " + position + " on screen", () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger dragged up over a view. */
	private static void drag(View view) {
		long down = SystemClock.uptimeMillis();
		// The drag starts at three quarters of the view's height and moves up 60 pixels per step,
		// 20 ms apart, ending 180 pixels above the start.
		float x = view.getWidth() / 2f, y = view.getHeight() * 3 / 4f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 3; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y - step * 60, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y - 180, 0));
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A badge's number, or "" while it is hidden. */
	private static String badge(Activity activity, int id) {
		TextView badge = (TextView) activity.findViewById(id);
		// A hidden badge reads as empty text, whatever it holds.
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	private static String nonZero(JSONObject counts, String name) {
		// optInt gives 0 for a missing name too, so a missing count also maps to empty text,
		// matching a hidden badge.
		return counts.optInt(name) == 0 ? "" : counts.optString(name);
	}

	private static String hintText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must exist and be showing before its message is read.
		assertTrue("a hint dialog shows", dialog != null && dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.tv_show_msg)).getText().toString();
	}

	private static void tapInDialog(int id) {
		// Always the most recent dialog; a test must not open another one before tapping.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	/** The latest clipboard code dialog shown, or null. */
	private static Dialog milingDialog() {
		Dialog found = null;
		// Goes through every shown dialog and keeps the last one that has the code title view, so
		// a newer code dialog wins over an older one.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.tv_miling_goods_title) != null) {
				found = dialog;
			}
		}
		return found;
	}
}
