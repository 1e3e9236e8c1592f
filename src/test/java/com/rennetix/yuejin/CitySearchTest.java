/*
 * Robolectric tests drive the app through AppDriver against the StubServer, either launching
 * through the splash screen (launchToHotspot) or starting MainActivity directly after sign-in, and
 * then reach City_Select_Activity or Search_Content_Subscription_Activity by tapping title-bar
 * views. Results cross between activities by two routes: the picker's result intent is handed back
 * to the hotspot tab by hand, and started activities are read from the application's
 * started-activity queue. The small helpers read texts, count data rows, bring rows on screen and
 * type into fields, calling idle() so posted work settles before the next check. The field main
 * must be set, by launchToHotspot or startMain, before openSearch reads it.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.rennetix.yuejin.Adapter.MyProvinceQueryResultAdapter;
import com.rennetix.yuejin.bean.CityBean;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.pager.HotspotActivity;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.view.QuickIndexBar;

import stubserver.StubServer;

/**
 * Jobs-a 5 and 24, jobs-b 7: from the hotspot tab's title bar, pick a city (list, letter bar,
 * search box), see its weather, and search articles and accounts, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
	/**
	 * Shared by every signIn call and by register, so the registered user can sign in with it.
	 */
	private static final String PASSWORD = "123456";
	/**
	 * Used to make the next call to a given path fail with a chosen status.
	 */
	private StubServer server;
	/**
	 * Null until a test launches the app; openSearch reads the current tab from it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		server = AppDriver.server();
	}

	/** A returning user taps the launcher: the splash copies citys.db, locates Beijing and opens the main screen. */
	private HotspotActivity launchToHotspot() {
		AppDriver.preparePhone(AppDriver.DEVICE_ID);
		AppDriver.signIn("13800000000", PASSWORD);
		Application app = RuntimeEnvironment.getApplication();
		// Stores the running app's version code and the seen-guide flag, so the launch behaves as
		// for a returning user and MainActivity keeps the first-run overlay hidden.
		SPUtils.getInstance(app).save(SPUtils.mSaveVersionCode, HttpUtil.getAppVersionCode(app));
		SPUtils.getInstance(app).save(SPUtils.mIsFirstGuide, true);
		AppDriver.launch();
		main = (MainActivity) follow(MainActivity.class);
		// The hotspot tab runs as the tab host's current activity, so it is read from MainActivity
		// rather than from a started intent.
		return (HotspotActivity) main.getCurrentActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Only article beans are collected; header, footer and any other item types fail the
	 * instanceof test, so the list is empty while nothing is loaded.
	 */
	private static List<String> feedIds(HotspotActivity hotspot) {
		ListView feed = ((PullToRefreshListView) hotspot.findViewById(R.id.hotspot_ptrlv)).getRefreshableView();
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < feed.getCount(); i++) {
			Object item = feed.getItemAtPosition(i);
			if (item instanceof Original_Content_Info_Bean.Original_List_Bean) {
				ids.add(((Original_Content_Info_Bean.Original_List_Bean) item).id);
			}
		}
		return ids;
	}

	/** The list row at an adapter position, as laid out on the screen. */
	private static View row(ListView list, int position) {
		// setSelection scrolls the position into view, and idle lets the layout pass run before
		// the child is looked up.
		list.setSelection(position);
		idle();
		// getChildAt indexes only the laid-out children, so the adapter position is offset by the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int rows(ListView list) {
		// Counts data rows only, leaving out the pull-to-refresh header and the load-more footer.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		// Lets any work the field's text listeners post run before the caller checks the result.
		idle();
	}

	@Test
	public void aCityPickedFromTheListIsStoredShownAndReloadsTheFeed() {
		HotspotActivity hotspot = launchToHotspot();
		assertEquals("北京市", text(hotspot, R.id.tv_title_bar_city));
		// a5 is a Beijing-only article (city 110099, the located city).
		waitUntil("the Beijing feed", () -> feedIds(hotspot).contains("a5"));

		tap(hotspot, R.id.tv_title_bar_city);
		City_Select_Activity picker = (City_Select_Activity) follow(City_Select_Activity.class);
		assertEquals("北京市", text(picker, R.id.tv_location_city));
		ListView cities = (ListView) picker.findViewById(R.id.lv_city_result);
		// A tap on the "定位城市" label at the top of the list's header picks nothing.
		long down = SystemClock.uptimeMillis();
		// A y of 5 pixels lands on the top of the list header, where the located-city label sits.
		cities.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cities.getWidth() / 2f, 5, 0));
		cities.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, cities.getWidth() / 2f, 5, 0));
		// A full second of looper time lets any delayed click handling run before checking that
		// the picker is still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(picker.isFinishing());
		QuickIndexBar letters = (QuickIndexBar) picker.findViewById(R.id.quick_by_firstword);
		// "#", "A".."Z" share the bar's height: "S" is the 20th cell.
		float y = letters.getHeight() * 19.5f / 27;
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, letters.getWidth() / 2f, y, 0));
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, letters.getWidth() / 2f, y, 0));
		idle();
		TextView bigLetter = (TextView) picker.findViewById(R.id.tv_center_word);
		assertEquals("S", bigLetter.getText().toString());
		assertEquals(View.VISIBLE, bigLetter.getVisibility());
		int first = cities.getFirstVisiblePosition();
		// After the letter jump, the first visible item is the first city under "S".
		CityBean shanghai = (CityBean) cities.getItemAtPosition(first);
		assertEquals("上海市", shanghai.name);
		waitUntil("the big letter to go", () -> bigLetter.getVisibility() == View.GONE);

		// Child 0 is the row at the first visible position, matching the adapter position passed
		// to the click.
		View shanghaiRow = cities.getChildAt(0);
		cities.performItemClick(shanghaiRow, first, cities.getItemIdAtPosition(first));
		idle();
		assertTrue(picker.isFinishing());
		// The picker answers with result code 2 and the chosen CityBean under "cityBean".
		assertEquals(2, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("310100", ((CityBean) result.getSerializableExtra("cityBean")).id);
		// Robolectric does not deliver the result on its own, so it is passed to the hotspot tab
		// by hand.
		shadowOf(hotspot).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);

		assertEquals("上海市", text(hotspot, R.id.tv_title_bar_city));
		assertEquals("310100", SPUtils.getInstance(hotspot).getString(SPUtils.mUserSelectCityId, null));
		waitUntil("Shanghai's weather", () -> text(hotspot, R.id.tv_title_bar_weather).equals("多云 22℃"));
		// The non-empty check keeps the wait from passing while the feed is cleared for the
		// reload.
		waitUntil("the Shanghai feed", () -> !feedIds(hotspot).isEmpty() && !feedIds(hotspot).contains("a5"));

		tap(hotspot, R.id.tv_title_bar_city);
		City_Select_Activity again = (City_Select_Activity) follow(City_Select_Activity.class);
		// On the second visit the recent-cities section appears, with the city just picked first.
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_lately_query).getVisibility());
		GridView recent = (GridView) again.findViewById(R.id.mgv_lately_query_city);
		assertEquals("上海市", ((CityBean) recent.getItemAtPosition(0)).name);
	}

	@Test
	public void theTitleBarShowsTheWeatherOfTheLocatedCity() {
		HotspotActivity hotspot = launchToHotspot();
		waitUntil("Beijing's weather", () -> text(hotspot, R.id.tv_title_bar_weather).equals("晴 25℃"));
	}

	@Test
	public void aCitySearchWithNoMatchSaysSoAndAMatchCanBePicked() {
		HotspotActivity hotspot = launchToHotspot();
		// The arrow beside the city name opens the same picker.
		tap(hotspot, R.id.iv_city_right);
		City_Select_Activity picker = (City_Select_Activity) follow(City_Select_Activity.class);
		ListView found = (ListView) picker.findViewById(R.id.lv_city_query_result);

		type(picker, R.id.et_serach_city, "纽约");
		// With no match, the no-result label shows and both the full list and the result list are
		// hidden.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_query_city_no_result).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.lv_city_result).getVisibility());
		assertEquals(View.GONE, found.getVisibility());

		type(picker, R.id.et_serach_city, "广州");
		assertEquals(View.GONE, picker.findViewById(R.id.tv_query_city_no_result).getVisibility());
		assertEquals(1, found.getCount());
		CityBean guangzhou = (CityBean) found.getItemAtPosition(0);
		// A row built separately by the province adapter confirms that its layout binds the found
		// city's name.
		View provinceRow = new MyProvinceQueryResultAdapter(picker, List.of(guangzhou)).getView(0, null, found);
		assertEquals(guangzhou.name, ((TextView) provinceRow.findViewById(R.id.tv_city_query_name)).getText().toString());
		// row(found, 0) lays the row out on screen so the click has a real view.
		found.performItemClick(row(found, 0), 0, found.getItemIdAtPosition(0));
		idle();
		assertEquals(2, shadowOf(picker).getResultCode());
		assertEquals("440100", ((CityBean) shadowOf(picker).getResultIntent().getSerializableExtra("cityBean")).id);
	}

	private Search_Content_Subscription_Activity openSearch() {
		// Needs main set first; the search icon sits in the hotspot tab's title bar.
		HotspotActivity hotspot = (HotspotActivity) main.getCurrentActivity();
		tap(hotspot, R.id.iv_title_bar_search);
		return (Search_Content_Subscription_Activity) follow(Search_Content_Subscription_Activity.class);
	}

	private static Intent nextStarted() {
		// Robolectric removes the intent from the queue it returns, so each call gives the next
		// start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void articlesFoundByKeywordPageInAndARowOpensTheArticle() {
		AppDriver.signIn("13800000000", PASSWORD);
		// Starts MainActivity directly, without the splash screen.
		main = AppDriver.startMain();
		Search_Content_Subscription_Activity search = openSearch();
		ListView articles = ((PullToRefreshListView) search.findViewById(R.id.ptrlv_search_article)).getRefreshableView();

		// Every seeded description ends with "。": more hits than one page of 10.
		type(search, R.id.et_article_number_search, "。");
		tap(search, R.id.iv_search_article_number);
		// Ten rows is one page.
		waitUntil("the first page", () -> rows(articles) == 10);
		// The empty-search placeholder hides once results are listed.
		assertEquals(View.GONE, search.findViewById(R.id.ll_search_article).getVisibility());
		// A failed, then a refused next page gives its page back: the next scroll asks for it again.
		server.failNext("/platform/officialAdvertorial/querySourceByKeyword.do", 500);
		// Selecting the last data row reaches the list end, which asks for the next page.
		articles.setSelection(rows(articles) - 1);
		waitUntil("the failed page", () -> "请求失败,请重试!".equals(AppDriver.latestToast()));
		server.failNext("/platform/officialAdvertorial/querySourceByKeyword.do", 200);
		scrollAgain(articles);
		waitUntil("the refused page", () -> "服务器繁忙".equals(AppDriver.latestToast()));
		articles.setSelection(0);
		idle();
		articles.setSelection(rows(articles) - 1);
		waitUntil("the next page", () -> rows(articles) > 10);

		// Position 11 lies past the first ten data rows, so this hit comes from the second page.
		Original_Content_Info_Bean.Original_List_Bean hit = (Original_Content_Info_Bean.Original_List_Bean) articles.getItemAtPosition(11);
		assertTrue(hit.title.contains("。") || hit.description.contains("。"));
		row(articles, 11).findViewById(R.id.ll_collection_item).performClick();
		Intent opened = nextStarted();
		assertEquals(Original_Content_Activity.class.getName(), opened.getComponent().getClassName());
		// The opened article carries the tapped hit's id as its content id.
		assertEquals(hit.id, ((Content_Detail_Info_Bean) opened.getSerializableExtra("mContent_Detail_Info_Bean")).contentId);

		// a11's author, o4, has an even 17th digit in her 18-digit id: her page shows a woman.
		type(search, R.id.et_article_number_search, "观影券");
		tap(search, R.id.iv_search_article_number);
		waitUntil("a11 alone", () -> rows(articles) == 1);
		row(articles, 0).findViewById(R.id.ll_collection_item).performClick();
		// The captured intent is started so the author header can be checked.
		assertSex(AppDriver.start(nextStarted()), R.id.iv_original_author_sex_women, R.id.iv_original_author_sex_men);
	}

	/** Up to the top, then down to the last row again: that asks for the next page once more. */
	private static void scrollAgain(ListView list) {
		// Going to the top first makes the following move to the last row a fresh scroll to the
		// end.
		list.setSelection(0);
		idle();
		list.setSelection(rows(list) - 1);
		idle();
	}

	/** The author header shows the icon of this sex, not the other. */
	private static void assertSex(Activity page, int shown, int hidden) {
		assertEquals(View.VISIBLE, page.findViewById(shown).getVisibility());
		assertEquals(View.GONE, page.findViewById(hidden).getVisibility());
	}

	@Test
	public void accountsFoundByNameOpenTheAuthorAndTheRowIconSubscribesAndUnsubscribes() throws Exception {
		String mobile = "13900040001";
		// A fresh user starts with no subscriptions, so the first icon tap subscribes.
		String userId = register(mobile);
		AppDriver.signIn(mobile, PASSWORD);
		main = AppDriver.startMain();
		Search_Content_Subscription_Activity search = openSearch();
		ListView accounts = (ListView) search.findViewById(R.id.lv_yuejinnumber_query_result);

		// Switches the search to accounts; the selected state marks the active mode.
		tap(search, R.id.tv_search_yuejinnumber);
		assertTrue(search.findViewById(R.id.tv_search_yuejinnumber).isSelected());
		type(search, R.id.et_article_number_search, "阅金");
		tap(search, R.id.iv_search_article_number);
		// The adapter stays null until the first result arrives; the keyword matches two accounts.
		waitUntil("the accounts found", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2);
		Subscription_Number_Bean.Subscription_Number_Info account = (Subscription_Number_Bean.Subscription_Number_Info) accounts.getAdapter().getItem(0);
		assertTrue(account.name.contains("阅金"));

		View accountRow = row(accounts, 0);
		accountRow.performClick();
		Intent author = nextStarted();
		assertEquals(Check_Author_Details_Activity.class.getName(), author.getComponent().getClassName());
		assertEquals(account.id, ((Content_Detail_Info_Bean) author.getSerializableExtra("mContent_Detail_Info_Bean")).organizeId);
		// The default is true, so this passes only when the extra says not followed.
		assertFalse(author.getBooleanExtra("isFollow", true));

		View icon = accountRow.findViewById(R.id.iv_is_follow_pic);
		// The icon toggles the subscription; each state is confirmed with the server through
		// user/isFocus.do, where data 1 means followed and 0 means not.
		icon.performClick();
		waitUntil("subscribed", () -> "订阅成功".equals(AppDriver.latestToast()));
		assertEquals(1, AppDriver.postOk("user/isFocus.do", "userId", userId, "organizeId", account.id).getInt("data"));
		icon.performClick();
		waitUntil("unsubscribed", () -> "取消订阅".equals(AppDriver.latestToast()));
		assertEquals(0, AppDriver.postOk("user/isFocus.do", "userId", userId, "organizeId", account.id).getInt("data"));

		// o4 (阅金商城) has an even 17th digit in her 18-digit id: a woman, on her page and her activity's.
		row(accounts, 1).performClick();
		Check_Author_Details_Activity her = (Check_Author_Details_Activity) follow(Check_Author_Details_Activity.class);
		assertSex(her, R.id.iv_check_author_sex_women, R.id.iv_check_author_sex_men);
		PullToRefreshListView works = (PullToRefreshListView) her.findViewById(R.id.check_authorwork_ptrlv);
		// With no articles, the load-more footer shows the no-more-data hint.
		waitUntil("her (empty) articles", () -> "没有更多数据了".equals(text(works, R.id.pull_to_load_footer_hint_textview)));
		// Switches the author page to her activity list.
		tap(her, R.id.rb_check_author_activity);
		waitUntil("her activity", () -> rows(works.getRefreshableView()) == 1);
		// row takes an adapter position, so the header count is added to reach the first data row.
		row(works.getRefreshableView(), works.getRefreshableView().getHeaderViewsCount()).findViewById(R.id.ll_content_list).performClick();
		assertSex(follow(Original_Content_Activity.class), R.id.iv_original_author_sex_women, R.id.iv_original_author_sex_men);
	}

	@Test
	public void aBlankSearchSendsNothing() throws Exception {
		AppDriver.signIn("13800000000", PASSWORD);
		main = AppDriver.startMain();
		Search_Content_Subscription_Activity search = openSearch();
		ListView articles = ((PullToRefreshListView) search.findViewById(R.id.ptrlv_search_article)).getRefreshableView();

		type(search, R.id.et_article_number_search, "   ");
		tap(search, R.id.iv_search_article_number);
		// A request would come back within this time: blank keywords match every article.
		long end = System.currentTimeMillis() + 1000;
		waitUntil("a second", () -> System.currentTimeMillis() > end);
		// No rows, the placeholder still shown and no toast mean that no request was made or
		// answered.
		assertEquals(0, rows(articles));
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_article).getVisibility());
		assertNull(AppDriver.latestToast());
	}

	/** A new registered user with a reading taste, made through the server; returns its id. */
	private String register(String mobile) throws Exception {
		// Registers through the server and then sets the new user's sex and years, returning the
		// id used in the isFocus checks.
		String id = AppDriver.register(mobile, PASSWORD, "clientType", "0");
		AppDriver.postOk("user/saveOrUpdate.do", "id", id, "sex", "1", "years", "80");
		return id;
	}
}
