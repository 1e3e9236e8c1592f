/*
 * Each test registers a fresh mobile with newUser. It then reaches the detail screen from the
 * hotspot feed, a push intent or the Me tab's collection. The checks cover the screen's views, the
 * URL its WebView loaded and the server's records. The helpers below turn item indexes into
 * adapter positions by skipping header views, read text from the latest dialog, and trigger paging
 * by scrolling the footer into view. Replies arrive only after the app runs, so results are
 * awaited with waitUntil instead of asserted at once.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.loadPage;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.pager.HotspotActivity;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshWebView;
import com.rennetix.yuejin.util.SPUtils;

import stubserver.StubServer;

/**
 * Article detail (issue 7): the page of a feed row, following its author, read and share red bags,
 * the share sheet, the author's page, the collection and reports. Each test signs in a user of its
 * own, registered through the server, and starts from a row of the hotspot feed or the Me tab.
 * Robolectric runs no page script: AppDriver.loadPage plays the browser, and the tests call the
 * injectedObject bridge as the page's buttons would.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	private static final String PASSWORD = "article7";
	/**
	 * Base of every article page loaded here. The screen's query (id, optional mode, userId) is
	 * compared against it.
	 */
	private static final String VIEW_URL = "http://app-host.example/platform/officialAdvertorial/view.do";

	private StubServer server;

	@Before
	public void setUp() {
		// The server is used to read balances and reports and to make the next request to a path
		// fail.
		server = AppDriver.server();
	}

	@After
	public void tearDown() {
		// The red-bag test sets sharesdk.share to decide how a share ends; clearing it keeps that
		// from reaching other tests.
		System.clearProperty("sharesdk.share");
	}

	@Test
	public void rowOpensItsPage_pullReloadsIt_andPicturesOpenInTheViewer() {
		User_Bean user = newUser("13900070001");
		Original_Content_Activity article = openFromHotspot("a2");
		WebView page = page(article);

		// The page URL carries the article id and the signed-in user's id.
		assertEquals(VIEW_URL + "?id=a2&userId=" + user.id, shadowOf(page).getLastLoadedUrl());
		assertEquals("阅金日报", text(article, R.id.tv_original_detail_author_nickname));
		// loadPage returns the served HTML once the load finishes, and at that point the pull view
		// shows and the progress bar hides.
		String html = loadPage(page);
		assertTrue(html.contains("春季读书节启动"));
		assertEquals(View.VISIBLE, article.findViewById(R.id.original_details_ptrwv).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.pb_wv_loading).getVisibility());

		PullToRefreshWebView refresh = (PullToRefreshWebView) article.findViewById(R.id.original_details_ptrwv);
		// Starts a refresh with no delay. The header keeps its refreshing text until the page has
		// loaded again.
		refresh.doPullRefreshing(false, 0);
		idle();
		assertEquals("正在刷新...", text(article, R.id.pull_to_refresh_header_hint_textview));
		assertEquals(VIEW_URL + "?id=a2&userId=" + user.id, shadowOf(page).getLastLoadedUrl());
		loadPage(page);
		assertEquals("下拉刷新", text(article, R.id.pull_to_refresh_header_hint_textview));

		// pictures() gives what the page script would pass. Index 1 is the second of three, hence
		// the 2/3 label.
		String[] pictures = pictures(html);
		assertEquals(3, pictures.length);
		article.viewimg(1, pictures);
		idle();
		PopupWindow viewer = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(viewer.isShowing());
		assertEquals("2/3", ((TextView) viewer.getContentView().findViewById(R.id.text_page)).getText().toString());
		// Tapping the shown picture closes the viewer.
		shownPicture((ViewGroup) viewer.getContentView().findViewById(R.id.web_image_viewpager)).performClick();
		idle();
		assertFalse(viewer.isShowing());
	}

	@Test
	public void followButtonFollowsTheAuthor() throws Exception {
		User_Bean user = newUser("13900070002");
		Original_Content_Activity article = openFromHotspot("a3");
		assertEquals("+关注", text(article, R.id.tv_original_add_follow));

		tap(article, R.id.tv_original_add_follow);
		waitUntil("the follow reply", () -> "已关注".equals(text(article, R.id.tv_original_add_follow)));
		// After following, the screen also tells the page to hide its own follow button.
		assertEquals("hideFollow()", shadowOf(page(article)).getLastEvaluatedJavascript());
		// isFocus answering 1 confirms the server recorded the follow of o2, the author of a3.
		assertEquals(1, AppDriver.postOk("user/isFocus.do", "userId", user.id, "organizeId", "o2").getInt("data"));
	}

	@Test
	public void readingAndSharingGrabTheirRedBags_intoTheWallet() {
		User_Bean user = newUser("13900070003");
		Original_Content_Activity article = openFromHotspot("a1");
		assertEquals(0.0, server.balanceOf(user.id), 0.001);

		// Finishing the page load is what brings the read red bag.
		loadPage(page(article));
		waitUntil("the read red bag", () -> "恭喜您获得【阅读红包】".equals(dialogText(R.id.tv_get_red_bag_type)));
		assertEquals("0.50", dialogText(R.id.tv_red_bag_price));
		assertEquals("阅金日报", dialogText(R.id.tv_red_bag_author_name));
		// The wallet goes from 0 to 0.50, and the share bag adds 0.30 for the 0.80 checked below.
		assertEquals(0.50, server.balanceOf(user.id), 0.001);
		// The bag also follows the author.
		waitUntil("the follow after the bag", () -> "已关注".equals(text(article, R.id.tv_original_add_follow)));

		article.share("http://app-host.example/a1", "城市地铁新线今日开通", "新线全长32公里", null);
		idle();
		// With a share red bag on offer, the sheet shows its banner; the later tests see it GONE.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_pop_hasshareredbg).getVisibility());
		// complete makes the share succeed, which leads to the share red bag.
		System.setProperty("sharesdk.share", "complete");
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_to_wxf).performClick();
		waitUntil("the share red bag", () -> "恭喜您获得【分享红包】".equals(dialogText(R.id.tv_get_red_bag_type)));
		assertEquals("0.30", dialogText(R.id.tv_red_bag_price));
		assertEquals(0.80, server.balanceOf(user.id), 0.001);
		assertEquals("appShared()", shadowOf(page(article)).getLastEvaluatedJavascript());
	}

	@Test
	public void shareSheetSetsTextSizeBrightnessAndNightMode() {
		User_Bean user = newUser("13900070004");
		Original_Content_Activity article = openFromHotspot("a2");
		WebView page = page(article);
		loadPage(page);

		Dialog sheet = openShareSheet(article);
		assertEquals(View.GONE, sheet.findViewById(R.id.ll_pop_hasshareredbg).getVisibility());
		sheet.findViewById(R.id.ll_show_set).performClick();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_set_textsize_brightness).getVisibility());
		SeekBar textSize = (SeekBar) sheet.findViewById(R.id.sb_set_textsize);
		textSize.setProgress(90);
		// setProgress alone is no drag, so the release is called by hand. The release is what
		// moves 90 to 99, saves index 4 and sets the page zoom.
		shadowOf(textSize).getOnSeekBarChangeListener().onStopTrackingTouch(textSize);
		assertEquals(99, textSize.getProgress());
		assertEquals(4, SPUtils.getInstance(article).getInt(SPUtils.textSizeIndex, 0));
		assertEquals(200, page.getSettings().getTextZoom());
		((SeekBar) sheet.findViewById(R.id.sb_set_brightness)).setProgress(180);
		// The brightness bar writes the system setting as it moves; no release is needed.
		assertEquals(180, Settings.System.getInt(article.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		sheet.findViewById(R.id.ll_cancel_set).performClick();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_set_all).getVisibility());

		sheet.findViewById(R.id.ll_switch_theme_mode).performClick();
		assertEquals(1, SPUtils.getInstance(article).getInt(SPUtils.themeMode, 0));
		assertEquals("日间模式", ((TextView) sheet.findViewById(R.id.tv_night_day_mode)).getText().toString());
		assertEquals(0xff272626, ((ColorDrawable) article.findViewById(R.id.rl_original_title_bar).getBackground()).getColor());
		assertEquals("blackMode()", shadowOf(page).getLastEvaluatedJavascript());
		// The page asked for again comes dark.
		((PullToRefreshWebView) article.findViewById(R.id.original_details_ptrwv)).doPullRefreshing(false, 0);
		idle();
		// After the switch, a reload puts mode=black before userId, and the page comes back with
		// the black body class.
		assertEquals(VIEW_URL + "?id=a2&mode=black&userId=" + user.id, shadowOf(page).getLastLoadedUrl());
		assertTrue(loadPage(page).contains("<body class=\"black\">"));
	}

	@Test
	public void noUserStored_pagesLoadForUserZero_shareSheetClosesOnRecreation_payAsksToSignIn() {
		// No user is stored in this test, so the page URLs carry userId 0.
		AppDriver.useServerBase();
		// buildActivity is used instead of AppDriver.start to keep the controller that recreate()
		// needs.
		ActivityController<Original_Content_Activity> activity = Robolectric.buildActivity(Original_Content_Activity.class,
				pushed("a11", 7)).setup();
		// Plate 7 loads the activity page on the store base, while plate 0 further down loads the
		// goods page.
		assertEquals("http://www.store.example/store/activity/viewCut.do?id=a11&fromApp=1&userId=0",
				shadowOf(page(activity.get())).getLastLoadedUrl());
		activity.get().share("http://app-host.example/share", "标题", "描述", null);
		idle();
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_pop_hasshareredbg).getVisibility());
		// Recreated (a configuration change, a process restored): the page is back, the sheet is closed.
		activity.recreate();
		idle();
		assertNull(AppDriver.shownOrNull(R.id.ll_share_pop));
		assertFalse(activity.get().isFinishing());

		Original_Content_Activity goods = (Original_Content_Activity) AppDriver.start(pushed("a12", 0));
		assertEquals("http://www.store.example/store/goods/viewGoods.do?id=a12&userId=0", shadowOf(page(goods)).getLastLoadedUrl());
		// With no user stored, pay() does not pay; it shows the sign-in hint.
		goods.pay("", "any", "0", "9.9", "1");
		idle();
		assertEquals("您尚未登录,请登录!", dialogText(R.id.tv_show_msg));
	}

	@Test
	public void authorPageListsArticlesAndActivities_followsLikesAndLeadsToTipOff() throws Exception {
		User_Bean user = newUser("13900070005");
		Original_Content_Activity article = openFromHotspot("a13");
		openShareSheet(article).findViewById(R.id.ll_check_author).performClick();
		Check_Author_Details_Activity author = (Check_Author_Details_Activity) follow(Check_Author_Details_Activity.class);
		Intent opened = author.getIntent();
		// The author page receives the article's bean and isFollow false, since this user has not
		// followed o3 yet.
		assertEquals("o3", ((Content_Detail_Info_Bean) opened.getSerializableExtra("mContent_Detail_Info_Bean")).organizeId);
		assertFalse(opened.getBooleanExtra("isFollow", true));
		assertEquals("城市生活家", text(author, R.id.tv_check_author_nickname));
		ListView works = ((PullToRefreshListView) author.findViewById(R.id.check_authorwork_ptrlv)).getRefreshableView();
		waitUntil("the author's articles", () -> rows(works) > 0);
		assertEquals("o3", item(works, 0).organize.id);
		// Plate 7 marks an activity, so the articles tab holds none.
		assertTrue(item(works, 0).plate != 7);
		// A tap on the tab already checked shows its first page once again, not twice.
		List<String> shown = ids(works);
		tap(author, R.id.rb_check_author_article);
		// The loading dialog is the latest one right after the tap, and its closing marks the end
		// of the reload.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil("the reload", () -> !loading.isShowing());
		assertEquals(shown, ids(works));

		tap(author, R.id.rb_check_author_activity);
		// Both tabs fill the same list, so the wait also checks the first row's plate to avoid
		// passing on the old rows.
		waitUntil("the author's activities", () -> rows(works) > 0 && item(works, 0).plate == 7);
		assertEquals("a20", item(works, 0).id);

		tap(author, R.id.tv_check_author_add_follow);
		waitUntil("the follow reply", () -> "已关注".equals(text(author, R.id.tv_check_author_add_follow)));
		assertEquals(1, AppDriver.postOk("user/isFocus.do", "userId", user.id, "organizeId", "o3").getInt("data"));

		// The first item's row comes after the header views.
		row(works, works.getHeaderViewsCount()).findViewById(R.id.tv_content_list_zan).performClick();
		// The tap changes the bean's favorTimes in place, so item() sees the new count without a
		// reload.
		waitUntil("the like", () -> item(works, 0).favorTimes == 1);
		assertEquals("1", ((TextView) row(works, works.getHeaderViewsCount()).findViewById(R.id.tv_content_list_zan)).getText().toString());

		tap(author, R.id.iv_i_wang_baoliao);
		// The tip-off intent is taken from Robolectric's queue of started activities; it is not
		// followed into an activity.
		Intent tipOff = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(I_Want_BaoLiao_Activity.class.getName(), tipOff.getComponent().getClassName());
		assertEquals(1, tipOff.getIntExtra("hasAuthor", 0));
		assertEquals("o3", ((Content_Detail_Info_Bean) tipOff.getSerializableExtra("mContent_Detail_Info_Bean")).organizeId);
	}

	@Test
	public void authorPage_aFailedLoadHidesTheLoadingAndTheRefreshHeader() {
		newUser("13900070020");
		Check_Author_Details_Activity author = openAuthorOf("a13");
		PullToRefreshListView refresh = (PullToRefreshListView) author.findViewById(R.id.check_authorwork_ptrlv);
		waitUntil("the author's articles", () -> rows(refresh.getRefreshableView()) > 0);

		// 500 makes the request fail outright, while the failNext with 200 further down gives a
		// reply the app refuses.
		server.failNext("/platform/officialOrganize/queryAuthor.do", 500);
		tap(author, R.id.rb_check_author_activity);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil("the failed request", () -> "请求失败,请重试!".equals(AppDriver.latestToast()));
		assertFalse(loading.isShowing());
		ConnectivityManager network = (ConnectivityManager) author.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network the tab tap shows no loading dialog, which the next line checks.
		shadowOf(network).setActiveNetworkInfo(null);
		tap(author, R.id.rb_check_author_article);
		assertFalse("no network", ShadowDialog.getLatestDialog().isShowing());
		// The network is restored so the refresh below reaches the server.
		shadowOf(network).setActiveNetworkInfo(online);

		server.failNext("/platform/officialOrganize/queryAuthor.do", 200);
		refresh.doPullRefreshing(false, 0);
		waitUntil("the refused refresh", () -> "服务器繁忙".equals(AppDriver.latestToast()));
		// A refused refresh must leave the header idle, not stuck refreshing.
		assertEquals("下拉刷新", text(refresh, R.id.pull_to_refresh_header_hint_textview));
	}

	@Test
	public void authorPage_likesGoOnAfterALikeTakenBackOrAFailedOne() {
		User_Bean user = newUser("13900070021");
		Check_Author_Details_Activity author = openAuthorOf("a13");
		ListView works = ((PullToRefreshListView) author.findViewById(R.id.check_authorwork_ptrlv)).getRefreshableView();
		waitUntil("the author's articles", () -> rows(works) > 2);
		// Liked elsewhere after the list came: the tap takes the like back (data 0).
		AppDriver.postOk("user/praise.do", "userId", user.id, "adId", item(works, 0).id, "state", "5");
		// The praise with state 5 above is the like; collect() uses state 4.
		zan(works, 0).performClick();
		// The count is read before tapping. The tap is repeated inside the wait until one counts,
		// so the check holds however the app treats taps made during the first row's request.
		Original_Content_Info_Bean.Original_List_Bean second = item(works, 1);
		int likes = second.favorTimes;
		waitUntil("a later like", () -> {
			zan(works, 1).performClick();
			return second.favorTimes == likes + 1;
		});

		server.failNext("/platform/user/praise.do", 500);
		// After a failed like, the same row must take a second tap and count it.
		zan(works, 2).performClick();
		waitUntil("the failed like", () -> "请求失败,请重试!".equals(AppDriver.latestToast()));
		Original_Content_Info_Bean.Original_List_Bean third = item(works, 2);
		int thirdLikes = third.favorTimes;
		zan(works, 2).performClick();
		waitUntil("the like tapped again", () -> third.favorTimes == thirdLikes + 1);
	}

	@Test
	public void myCollectionPagesSearchesAndOpensTheArticle() throws Exception {
		User_Bean user = newUser("13900070006");
		MyCollectionActivity collection = collectionOf(user, 11);
		PullToRefreshListView listView = (PullToRefreshListView) collection.findViewById(R.id.mycollection_ptrlv);
		ListView list = listView.getRefreshableView();
		// collectionOf left ten rows, and scrolling to the end loads the eleventh.
		scrollToEnd(listView);
		waitUntil("the second page", () -> rows(list) == 11);
		// Newest first.
		assertEquals("a6", item(list, 0).id);
		assertEquals("a5", item(list, 10).id);
		// With all eleven shown, the footer reports there is no more data.
		assertEquals("没有更多数据了", text(listView, R.id.pull_to_load_footer_hint_textview));

		((EditText) collection.findViewById(R.id.et_mycollection_search)).setText("读书");
		tap(collection, R.id.iv_search_mycollection);
		ListView found = ((PullToRefreshListView) collection.findViewById(R.id.mycollection_search_ptrlv)).getRefreshableView();
		waitUntil("the search", () -> rows(found) == 1);
		// Search results replace the main list while a keyword is shown.
		assertEquals(View.GONE, listView.getVisibility());
		assertEquals("a2", item(found, 0).id);

		row(found, 0).findViewById(R.id.ll_collection_item).performClick();
		Original_Content_Activity article = (Original_Content_Activity) follow(Original_Content_Activity.class);
		waitUntil("the page", () -> shadowOf(page(article)).getLastLoadedUrl() != null);
		assertEquals(VIEW_URL + "?id=a2&userId=" + user.id, shadowOf(page(article)).getLastLoadedUrl());

		((EditText) collection.findViewById(R.id.et_mycollection_search)).setText("");
		// Clearing the text alone, with no tap, brings the main list back.
		assertEquals(View.VISIBLE, listView.getVisibility());
		assertEquals(View.GONE, collection.findViewById(R.id.mycollection_search_ptrlv).getVisibility());

		// o4's contact ID number has an even 17th digit: its articles are by a woman.
		assertEquals("a11", item(list, 2).id);
		row(list, 2).findViewById(R.id.ll_collection_item).performClick();
		Original_Content_Activity byWoman = (Original_Content_Activity) follow(Original_Content_Activity.class);
		assertEquals(View.VISIBLE, byWoman.findViewById(R.id.iv_original_author_sex_women).getVisibility());
		assertEquals(View.GONE, byWoman.findViewById(R.id.iv_original_author_sex_men).getVisibility());
	}

	@Test
	public void failedCollectionLoads_keepTheRowsAndAskForTheSamePageAgain() throws Exception {
		User_Bean user = newUser("13900070010");
		MyCollectionActivity collection = collectionOf(user, 11);
		PullToRefreshListView listView = (PullToRefreshListView) collection.findViewById(R.id.mycollection_ptrlv);
		ListView list = listView.getRefreshableView();
		ConnectivityManager manager = (ConnectivityManager) collection.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = manager.getActiveNetworkInfo();
		// With the network off before the scroll, the page is never requested and a toast says so.
		shadowOf(manager).setActiveNetworkInfo(null);
		scrollToEnd(listView);
		assertEquals("网络无连接,请检查!", AppDriver.latestToast());
		// A search without network keeps the rows too, with no no-network image to reload them.
		((EditText) collection.findViewById(R.id.et_mycollection_search)).setText("读书");
		tap(collection, R.id.iv_search_mycollection);
		assertEquals(View.VISIBLE, collection.findViewById(R.id.ll_mycollection_content).getVisibility());
		assertEquals(View.GONE, collection.findViewById(R.id.iv_no_network).getVisibility());
		shadowOf(manager).setActiveNetworkInfo(connected);
		// A failed request, then a refused one ({"result":"fail"}).
		for (int status : new int[] {500, 200}) {
			server.failNext("/platform/user/queryCollect.do", status);
			// The rows are still ten, so only a fresh scroll to the end asks again. The footer
			// returning to load-more shows the page number did not move on, and the final load of
			// page two confirms it.
			scrollToEndAgain(listView);
			waitUntil("the footer back", () -> "上拉加载更多".equals(text(listView, R.id.pull_to_load_footer_hint_textview)));
		}
		scrollToEndAgain(listView);
		waitUntil("the second page", () -> rows(list) == 11);

		// Every description ends with a full stop.
		((EditText) collection.findViewById(R.id.et_mycollection_search)).setText("。");
		tap(collection, R.id.iv_search_mycollection);
		PullToRefreshListView searchView = (PullToRefreshListView) collection.findViewById(R.id.mycollection_search_ptrlv);
		ListView found = searchView.getRefreshableView();
		// The first search page holds ten of the eleven hits.
		waitUntil("the search", () -> rows(found) == 10);
		for (int status : new int[] {500, 200}) {
			server.failNext("/platform/user/queryCollectByKeywords.do", status);
			scrollToEndAgain(searchView);
			waitUntil("the footer back", () -> "上拉加载更多".equals(text(searchView, R.id.pull_to_load_footer_hint_textview)));
		}
		scrollToEndAgain(searchView);
		waitUntil("the second page of the search", () -> rows(found) == 11);
	}

	@Test
	public void collectionThatFailsToLoad_hidesTheLoadingDialog() {
		newUser("13900070011");
		server.failNext("/platform/user/queryCollect.do", 500);
		openMyCollection();
		waitUntil("the failure", () -> "请求失败,请重试!".equals(AppDriver.latestToast()));
		// The loading dialog must close even when the first page fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Picture paths of separators only, or of one path and a separator, as a reply could bring. */
	@Test
	public void collectionRowsTakeImagePathsWithEmptyParts() throws Exception {
		User_Bean user = newUser("13900070012");
		MyCollectionActivity collection = collectionOf(user, 2);
		ListView list = ((PullToRefreshListView) collection.findViewById(R.id.mycollection_ptrlv)).getRefreshableView();
		// The server's real page-one reply is fetched and edited, so only imagePath differs from
		// what the server sends.
		JSONObject reply = AppDriver.postOk("user/queryCollect.do", "userId", user.id, "currentPage", "1");
		JSONObject a1 = reply.getJSONArray("data").getJSONObject(0);
		a1.put("imagePath", a1.getString("imagePath") + ";");
		reply.getJSONArray("data").getJSONObject(1).put("imagePath", ";");
		// Handed to the screen as BaseActivity.getData hands a reply: the collection, then a search.
		collection.mHandler.obtainMessage(ConstantTag.mCollectionResult, reply.toString()).sendToTarget();
		idle();
		// The handled reply appends its two rows after the two already shown, at positions 2 and
		// 3. The trailing separator still gives the picture layout, and a lone separator gives the
		// no-picture title.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.ll_mycollection_more_pics1).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.ll_collection_no_pic_video_title).getVisibility());
		collection.mHandler.obtainMessage(ConstantTag.myCollectionSearch, reply.toString()).sendToTarget();
		idle();
		ListView found = ((PullToRefreshListView) collection.findViewById(R.id.mycollection_search_ptrlv)).getRefreshableView();
		// The search list starts empty, so the same rows sit at 0 and 1.
		assertEquals(View.VISIBLE, row(found, 0).findViewById(R.id.ll_mycollection_more_pics1).getVisibility());
		assertEquals(View.VISIBLE, row(found, 1).findViewById(R.id.ll_collection_no_pic_video_title).getVisibility());
	}

	@Test
	public void collectionSearchLoadsEveryPage() throws Exception {
		User_Bean user = newUser("13900070007");
		MyCollectionActivity collection = collectionOf(user, 21);

		// Every description ends with a full stop.
		((EditText) collection.findViewById(R.id.et_mycollection_search)).setText("。");
		tap(collection, R.id.iv_search_mycollection);
		PullToRefreshListView searchView = (PullToRefreshListView) collection.findViewById(R.id.mycollection_search_ptrlv);
		ListView found = searchView.getRefreshableView();
		// Pages hold ten rows: 21 hits come as 10, 20, then 21. Only after the last page does the
		// footer say there is no more.
		waitUntil("the search", () -> rows(found) == 10);
		scrollToEnd(searchView);
		waitUntil("the second page", () -> rows(found) == 20);
		assertEquals("上拉加载更多", text(searchView, R.id.pull_to_load_footer_hint_textview));
		scrollToEnd(searchView);
		waitUntil("the last page", () -> rows(found) == 21);
		assertEquals("没有更多数据了", text(searchView, R.id.pull_to_load_footer_hint_textview));
	}

	@Test
	public void reportSendsTheChosenReason() {
		User_Bean user = newUser("13900070008");
		I_Want_Report_Activity report = openReport("a2");
		assertEquals("a2", report.getIntent().getStringExtra("contentId"));
		assertEquals("o1", report.getIntent().getStringExtra("organizeId"));

		ListView reasons = (ListView) report.findViewById(R.id.lv_report_tpye);
		// Nine reasons; the fourth is picked at adapter position 3.
		assertEquals(9, reasons.getCount());
		reasons.performItemClick(row(reasons, 3), 3, 0);
		tap(report, R.id.tv_add_follow);
		waitUntil("the thanks", () -> "感谢您的举报!".equals(dialogText(R.id.tv_show_msg)));
		// The server keeps the report as the content id, the reason number (position 3 plus 1) and
		// the empty free text, joined by spaces.
		assertEquals("a2 4 ", server.lastReport(user.id));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(report.isFinishing());
	}

	@Test
	public void reportWithNoReasonChosen_isNotSent() {
		User_Bean user = newUser("13900070009");
		I_Want_Report_Activity report = openReport("a2");

		tap(report, R.id.tv_add_follow);
		assertEquals("请选择举报类型!", AppDriver.latestToast());
		// The last reason needs words of its own.
		ListView reasons = (ListView) report.findViewById(R.id.lv_report_tpye);
		// Position 8 is the last reason, the one that needs text of its own.
		reasons.performItemClick(row(reasons, 8), 8, 0);
		assertEquals(View.VISIBLE, report.findViewById(R.id.et_report_content).getVisibility());
		tap(report, R.id.tv_add_follow);
		assertEquals("请输入吐槽内容!", AppDriver.latestToast());
		// A one-second wait gives any request time to arrive before checking that none did.
		long end = System.currentTimeMillis() + 1000;
		waitUntil("the time a request would take", () -> System.currentTimeMillis() > end);
		assertNull(server.lastReport(user.id));
		assertFalse(report.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	/** A registered user of this test's own, made through the server and signed in on the phone. */
	private User_Bean newUser(String mobile) {
		// The registration reply is not checked here; signIn returns the user stored on the phone.
		AppDriver.register(mobile, PASSWORD, "clientType", "0");
		return AppDriver.signIn(mobile, PASSWORD);
	}

	/** What the collect button of the article page sends (user/praise.do, state 4). */
	private static void collect(User_Bean user, String adId) throws Exception {
		assertEquals(1, AppDriver.postOk("user/praise.do", "userId", user.id, "adId", adId, "state", "4").getInt("data"));
	}

	/** The started app's hotspot feed, the row of this article tapped: the detail screen it opens. */
	private static Original_Content_Activity openFromHotspot(String articleId) {
		MainActivity main = AppDriver.startMain();
		HotspotActivity hotspot = (HotspotActivity) main.getCurrentActivity();
		ListView feed = ((PullToRefreshListView) hotspot.findViewById(R.id.hotspot_ptrlv)).getRefreshableView();
		waitUntil("hotspot feed rows", () -> rows(feed) > 0);
		// The loop does not stop at a match, so a repeated id would give the last row. Header
		// views are added to turn the item index into an adapter position.
		int position = -1;
		for (int i = 0; i < rows(feed); i++) {
			if (articleId.equals(item(feed, i).id)) {
				position = feed.getHeaderViewsCount() + i;
			}
		}
		assertTrue(articleId + " is not in the feed", position >= 0);
		row(feed, position).findViewById(R.id.ll_content_list).performClick();
		Original_Content_Activity article = (Original_Content_Activity) follow(Original_Content_Activity.class);
		// Waiting for a loaded URL makes sure the screen has asked for its page before a test
		// reads it.
		waitUntil("the page", () -> shadowOf(page(article)).getLastLoadedUrl() != null);
		return article;
	}

	/** The detail screen's intent as a push message makes it (YueJinBroadcastReceiver), for an item of o4. */
	private static Intent pushed(String contentId, int plate) {
		// The bean's fields are positional. Tests vary only the content id and plate, while
		// organizeId stays o4.
		return new Intent(RuntimeEnvironment.getApplication(), Original_Content_Activity.class).putExtra("mContent_Detail_Info_Bean",
				new Content_Detail_Info_Bean(null, "阅金商城", 0L, -1, contentId, "o4", "", 0, 0, 0, 0, 0, "", plate));
	}

	/** The author's page, from the share sheet of this article of the hotspot feed. */
	private static Check_Author_Details_Activity openAuthorOf(String articleId) {
		openShareSheet(openFromHotspot(articleId)).findViewById(R.id.ll_check_author).performClick();
		return (Check_Author_Details_Activity) follow(Check_Author_Details_Activity.class);
	}

	/** The like button of a row of the author's works. */
	private static View zan(ListView works, int index) {
		return row(works, works.getHeaderViewsCount() + index).findViewById(R.id.tv_content_list_zan);
	}

	private static Dialog openShareSheet(Original_Content_Activity article) {
		article.share("http://app-host.example/share", "标题", "描述", null);
		idle();
		// The sheet is the latest dialog, and the ll_share_pop check fails at once if a different
		// dialog came instead.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertNotNull(sheet.findViewById(R.id.ll_share_pop));
		return sheet;
	}

	private static I_Want_Report_Activity openReport(String articleId) {
		Original_Content_Activity article = openFromHotspot(articleId);
		openShareSheet(article).findViewById(R.id.ll_report).performClick();
		return (I_Want_Report_Activity) follow(I_Want_Report_Activity.class);
	}

	/** The collection screen of a user who collected a1 to a<count>, its first page (up to 10 rows) shown. */
	private static MyCollectionActivity collectionOf(User_Bean user, int count) throws Exception {
		for (int i = 1; i <= count; i++) {
			// a1 is collected first and a<count> last.
			collect(user, "a" + i);
		}
		MyCollectionActivity collection = openMyCollection();
		ListView list = ((PullToRefreshListView) collection.findViewById(R.id.mycollection_ptrlv)).getRefreshableView();
		// The first page holds at most ten rows, so eleven collected items show ten.
		waitUntil("the collection", () -> rows(list) == Math.min(count, 10));
		return collection;
	}

	private static MyCollectionActivity openMyCollection() {
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_me);
		tap(main.getCurrentActivity(), R.id.ll_me_my_collection);
		return (MyCollectionActivity) follow(MyCollectionActivity.class);
	}

	/** The system WebView inside the X5 stand-in of the detail screen. */
	private static WebView page(Original_Content_Activity article) {
		// getView returns the framework WebView that Robolectric shadows, which is what shadowOf
		// needs.
		return (WebView) ((PullToRefreshWebView) article.findViewById(R.id.original_details_ptrwv)).getRefreshableView().getView();
	}

	/** The picture addresses of a page, as its script would hand them to viewimg. */
	private static String[] pictures(String html) {
		List<String> list = new ArrayList<>();
		// Only double-quoted src attributes that directly follow "<img " are found, in page order.
		Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
		while (m.find()) {
			list.add(m.group(1));
		}
		return list.toArray(new String[0]);
	}

	/** The picture of the viewer's current page: the one that answers a tap. */
	private static View shownPicture(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View image = pager.getChildAt(i).findViewById(R.id.image);
			// The pager may keep neighbour pages as children, and only the shown page's picture
			// has a click listener.
			if (image.hasOnClickListeners()) {
				return image;
			}
		}
		throw new AssertionError("no picture shown");
	}

	/** The list row at an adapter position, as laid out on the screen. */
	private static View row(ListView list, int position) {
		// setSelection plus idle lays the row out. getChildAt counts visible children only, so
		// position 12 with 10 first visible is child 2.
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static Original_Content_Info_Bean.Original_List_Bean item(ListView list, int index) {
		return (Original_Content_Info_Bean.Original_List_Bean) list.getItemAtPosition(list.getHeaderViewsCount() + index);
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < rows(list); i++) {
			ids.add(item(list, i).id);
		}
		return ids;
	}

	private static int rows(ListView list) {
		// Data rows only: 11 items with one header and one footer give 11 out of a getCount of 13.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls to the top, then to the end again: that loads once more. */
	private static void scrollToEndAgain(PullToRefreshListView listView) {
		// Jumping to the top first makes the next jump to the end a new scroll, so it loads again.
		listView.getRefreshableView().setSelection(0);
		idle();
		scrollToEnd(listView);
	}

	/** Scrolls the last row into view, with the footer below it: that loads the next page. */
	private static void scrollToEnd(PullToRefreshListView listView) {
		ListView list = listView.getRefreshableView();
		// Selecting the last data row, count minus 1 minus the footers, brings the footer into
		// view.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null when no dialog is showing or the view is absent, so waits keep polling
		// instead of failing.
		View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}
}
