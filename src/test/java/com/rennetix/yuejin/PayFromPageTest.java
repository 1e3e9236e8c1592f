/*
 * Checks paying a store order from a content page, where the test creates the order by form posts
 * and then calls the page's pay method as the page script would, because no script runs under
 * Robolectric. Depending on the user's state, pay first opens the set-up dialog for phone and pay
 * password, then the pay-password keypad for a balance payment, or goes to WeChat through
 * WXPayEntryActivity. Dialog views are read and tapped through shown, shownOrNull and tapShown,
 * and each step ends with idle so posted work runs. Results are checked on the server (balance,
 * order status) and in the user row that UserDao stores on the phone. In pay, the third argument
 * carries the WeChat amount and the fourth the balance amount, as the tests pass them.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.keys;
import static com.rennetix.yuejin.host.AppDriver.loadPage;
import static com.rennetix.yuejin.host.AppDriver.shown;
import static com.rennetix.yuejin.host.AppDriver.shownOrNull;
import static com.rennetix.yuejin.host.AppDriver.tapShown;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.rennetix.yuejin.bean.Order_List_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshWebView;
import com.rennetix.yuejin.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubserver.StubServer;

/**
 * Paying a store order from an activity page (issue 9): the phone and pay-password dialog when
 * they are missing, the pay password popup, the balance payment and the order list; WeChat pay
 * through its stand-in (unpaid, then paid by the test's own call) and the "the wx pay success"
 * broadcast; and the red-bag dialog that opens the same set-up without any order. Each test uses users of its own;
 * their balance is booked on the server as a paid recharge (StubServer.confirmRecharge). No page
 * script runs under Robolectric: the tests create the order as the store page's buy button does
 * (order/create.do) and call the page bridge's pay() as that script would.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFromPageTest {

	private StubServer server;

	@Before
	public void setUp() {
		// The server handle lets tests book recharges, read check codes and balances, and check
		// order status.
		server = AppDriver.server();
	}

	@Test
	public void activityPage_bindsPhoneAndPayPasswordFirst_thenPaysFromTheBalance_andShowsTheOrders() throws Exception {
		// Signed in through WeChat: no mobile and no pay password yet.
		User_Bean user = weChatUser("wx-h-i9-0001");
		// The recharge gives the user a balance of 20 that the payment is taken from.
		server.confirmRecharge(user.id, "20");
		// Following account o4 puts item a11 into the follow tab, from which the page is opened.
		AppDriver.postOk("user/focus.do", "userId", user.id, "organizeId", "o4", "type", "1");
		Original_Content_Activity page = openFromFollowTab("a11");

		JSONObject order = AppDriver.postOkTo("http://www.store.example/store/order/create.do", "userId", user.id, "goodsId", "a11",
				"buyNumber", "1");
		// An empty pay type with the whole cost in the balance slot is a balance payment; with no
		// phone and no pay password the set-up dialog opens first.
		page.pay("", order.getString("orderId"), "0", order.getString("needCost"), order.getString("goodsType"));
		idle();
		assertEquals("设置安全手机和支付密码\n保证交易安全", text(shown(R.id.tv_pay_set_phone_pwd_hint)));
		type(R.id.et_pay_band_phone, "13900090011");
		// Committed without the code: the dialog stays, with what was typed.
		tapShown(R.id.btn_pay_commit_phone_pwd);
		// Committing without a code only shows a toast and keeps the typed phone in the still-open
		// dialog.
		assertEquals("请输入短信验证码!", AppDriver.latestToast());
		assertEquals("13900090011", text(shown(R.id.et_pay_band_phone)));
		tapShown(R.id.btn_pay_set_phone_paypwd_get_checkcode);
		// The code button counts down once the code is sent, and its label then ends in "s".
		waitUntil("the countdown", () -> text(shown(R.id.btn_pay_set_phone_paypwd_get_checkcode)).endsWith("s"));
		// The check code is read from the server, since no SMS arrives under the test.
		type(R.id.et_pay_set_check_code, server.lastCheckCode("13900090011"));
		type(R.id.et_pay_set_paypwd, "246810");
		tapShown(R.id.btn_pay_commit_phone_pwd);
		waitUntil("the set-up", () -> shownOrNull(R.id.tv_show_msg) != null);
		assertEquals("手机号绑定成功！\n支付密码设置成功!", text(shown(R.id.tv_show_msg)));
		User_Bean stored = new UserDao(page).queryUser();
		assertEquals("13900090011", stored.mobile);
		// The stored pay-password field reads "1", not the digits typed.
		assertEquals("1", stored.payPassword);

		// 确定 goes on with the order: the pay password popup for the balance.
		tapShown(R.id.btn_positive);
		// The keypad opens for the same order and shows its cost after a yuan sign.
		assertEquals("¥" + order.getString("needCost"), text(shown(R.id.tv_input_paypwd_price)));
		// The keys typed spell 246810, the pay password just set, which pays the order.
		keys(R.id.tv_order_pay_key_two, R.id.tv_order_pay_key_four, R.id.tv_order_pay_key_six, R.id.tv_order_pay_key_eight,
				R.id.tv_order_pay_key_one, R.id.tv_order_pay_key_zero);
		waitUntil("the payment", () -> shownOrNull(R.id.tv_show_msg) != null);
		assertEquals("支付成功\n您的订单已生成！", text(shown(R.id.tv_show_msg)));
		// The balance drops by exactly the order's cost, within a thousandth.
		assertEquals(20 - order.getDouble("needCost"), server.balanceOf(user.id), 0.001);
		assertEquals(6, server.orderStatus(order.getString("orderId")));

		// Confirming the hint finishes the page and opens the order list with order type 0.
		tapShown(R.id.btn_positive);
		assertTrue(page.isFinishing());
		My_All_Order_Activity orders = (My_All_Order_Activity) follow(My_All_Order_Activity.class);
		assertEquals(0, orders.getIntent().getIntExtra("mOrderType", -1));
		waitUntil("the order list", () -> ((android.view.ViewGroup) orders.findViewById(R.id.fl_my_order)).getChildCount() > 0);
		ListView list = ((PullToRefreshListView) ((android.view.ViewGroup) orders.findViewById(R.id.fl_my_order)).getChildAt(0))
				.getRefreshableView();
		waitUntil("the paid order", () -> rows(list) == 1);
		// The header count is added because getItemAtPosition counts header views as positions.
		assertEquals(order.getString("orderId"), ((Order_List_Bean.Order_Item_Bean) list.getItemAtPosition(list.getHeaderViewsCount())).orderId);
	}

	@Test
	public void activityPage_weChatPay_unpaidLeavesThePage_paidBroadcastOpensTheOrders() throws Exception {
		// Phone and pay password already set: the page goes straight to WeChat for the whole price.
		User_Bean registered = registeredUser("13900090031");
		// The pay password is set on the server before sign-in, so the signed-in user reports it
		// as "1" and no set-up dialog is needed.
		AppDriver.postOk("user/payPassword.do", "userId", registered.id, "payPassword", "135791");
		User_Bean user = AppDriver.signIn("13900090031", "paypage9");
		assertEquals("1", user.payPassword);
		AppDriver.postOk("user/focus.do", "userId", user.id, "organizeId", "o4", "type", "1");
		Original_Content_Activity page = openFromFollowTab("a11");
		JSONObject order = AppDriver.postOkTo("http://www.store.example/store/order/create.do", "userId", user.id, "goodsId", "a11",
				"buyNumber", "1");

		// The wx type with the whole cost in the WeChat slot goes straight to WXPayEntryActivity.
		page.pay("wx", order.getString("orderId"), order.getString("needCost"), "0", order.getString("goodsType"));
		idle();
		// An unpaid result finishes the WeChat screen at once, shows no hint and leaves the page
		// open.
		assertTrue(follow(WXPayEntryActivity.class).isFinishing());
		idle();
		assertNull(shownOrNull(R.id.tv_show_msg));
		assertFalse(page.isFinishing());

		// The factory's paid switch is reset in finally so later tests get unpaid results again
		// even when this one fails.
		WXAPIFactory.setPaidForTest(true);
		try {
			page.pay("wx", order.getString("orderId"), order.getString("needCost"), "0", order.getString("goodsType"));
			idle();
			follow(WXPayEntryActivity.class);
		} finally {
			WXAPIFactory.setPaidForTest(false);
		}
		// A paid result reaches the page by broadcast, which then shows the same success hint as a
		// balance payment.
		waitUntil("the paid hint", () -> shownOrNull(R.id.tv_show_msg) != null);
		assertEquals("支付成功\n您的订单已生成！", text(shown(R.id.tv_show_msg)));
		tapShown(R.id.btn_positive);
		assertTrue(page.isFinishing());
		assertEquals(0, follow(My_All_Order_Activity.class).getIntent().getIntExtra("mOrderType", -1));
	}

	@Test
	public void closingTheRedBag_thenSettingThePayPassword_okStartsNoPayment() throws Exception {
		// Registered (a mobile), no pay password: closing the bag opens the password set-up.
		User_Bean user = registeredUser("13900090021");
		// Item a3 in the hotspot feed carries the red bag shown after its page loads.
		Original_Content_Activity page = openFromHotspot("a3");
		loadPage(webView(page));
		waitUntil("the read red bag", () -> shownOrNull(R.id.iv_close_redbag_hint) != null);
		tapShown(R.id.iv_close_redbag_hint);
		assertEquals("设置安全支付密码\n保证交易安全", text(shown(R.id.tv_pay_set_phone_pwd_hint)));
		// The user already has a mobile, so the set-up dialog hides its phone section and asks
		// only for a pay password.
		assertEquals(View.GONE, shown(R.id.tv_pay_set_phone_pwd_hint).getRootView().findViewById(R.id.ll_pay_band_phone).getVisibility());
		type(R.id.et_pay_set_paypwd, "975310");
		tapShown(R.id.btn_pay_commit_phone_pwd);
		waitUntil("the set-up", () -> shownOrNull(R.id.tv_show_msg) != null);
		assertEquals("支付密码设置成功!", text(shown(R.id.tv_show_msg)));

		// 确定 only closes the hint: no order was asked for, so there is nothing to pay.
		tapShown(R.id.btn_positive);
		// Confirming this hint opens no keypad and starts no activity, since no order was asked
		// for, and the page stays open.
		assertNull(shownOrNull(R.id.tv_show_msg));
		assertNull(shownOrNull(R.id.tv_input_paypwd_price));
		assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(page.isFinishing());
		assertEquals("1", new UserDao(page).queryUser().payPassword);
		// The server accepts the password typed in the dialog.
		AppDriver.postOk("user/checkPayPassword.do", "userId", user.id, "payPassword", "975310");
	}

	// ---------------------------------------------------------------- helpers

	private User_Bean registeredUser(String mobile) throws Exception {
		// The password paypage9 is the one the WeChat-pay test signs in with.
		AppDriver.register(mobile, "paypage9", "clientType", "0");
		return AppDriver.signIn(mobile, "paypage9");
	}

	/** A WeChat sign-in as LoginActivity makes it (loginByThird, then the reading taste), stored on the phone. */
	private static User_Bean weChatUser(String uid) throws Exception {
		// Signs in by third-party uid and then saves sex and age, as the app's login does, so the
		// user has no mobile and no pay password.
		String id = AppDriver.postOk("user/loginByThird.do", "uid", uid, "nickName", "微信用户", "fromType", "1", "cityId",
				"110099", "clientType", "0").getJSONObject("user").getString("id");
		JSONObject u = AppDriver.postOk("user/saveOrUpdate.do", "id", id, "sex", "1", "years", "80").getJSONObject("user");
		// The bean is built from the saved reply and stored with UserDao, so the app starts
		// already signed in as this user.
		User_Bean user = new User_Bean(u.getString("userType"), id, u.optString("nickName", null), "1", "80", null,
				u.optString("photo", null), uid, null, null, null, "微信用户", null, null, null, "110099");
		new UserDao(RuntimeEnvironment.getApplication()).insertUser(user);
		return user;
	}

	/** The started app's hotspot feed, the row of this item tapped: the page it opens. */
	private static Original_Content_Activity openFromHotspot(String itemId) {
		MainActivity main = AppDriver.startMain();
		// The hotspot feed is the main screen's current activity right after start.
		return openRow(main.getCurrentActivity(), R.id.hotspot_ptrlv, itemId);
	}

	/** The started app's follow tab (the followed accounts' items), the row of this item tapped. */
	private static Original_Content_Activity openFromFollowTab(String itemId) {
		MainActivity main = AppDriver.startMain();
		// Tapping the follow tab makes its feed the current activity before the row is looked up.
		AppDriver.tap(main, R.id.ll_main_follow);
		return openRow(main.getCurrentActivity(), R.id.follow_ptrlv, itemId);
	}

	private static Original_Content_Activity openRow(Activity tab, int listId, String itemId) {
		ListView feed = ((PullToRefreshListView) tab.findViewById(listId)).getRefreshableView();
		// The feed loads asynchronously, so rows are waited for before the scan.
		waitUntil("feed rows", () -> rows(feed) > 0);
		int position = -1;
		for (int i = 0; i < rows(feed); i++) {
			Object item = feed.getItemAtPosition(feed.getHeaderViewsCount() + i);
			// The scan runs over all rows, so a repeated id leaves the last match; position
			// includes the header offset.
			if (itemId.equals(((Original_Content_Info_Bean.Original_List_Bean) item).id)) {
				position = feed.getHeaderViewsCount() + i;
			}
		}
		assertTrue(itemId + " is not in the feed", position >= 0);
		// The row is selected so it gets a child view, then waited for until it is laid out.
		feed.setSelection(position);
		idle();
		int row = position;
		waitUntil("the row on screen", () -> feed.getChildAt(row - feed.getFirstVisiblePosition()) != null);
		// The click goes to the row's inner ll_content_list view, which opens the page.
		feed.getChildAt(position - feed.getFirstVisiblePosition()).findViewById(R.id.ll_content_list).performClick();
		Original_Content_Activity page = (Original_Content_Activity) follow(Original_Content_Activity.class);
		// The page is returned only after its web view has loaded a URL.
		waitUntil("the page", () -> shadowOf(webView(page)).getLastLoadedUrl() != null);
		return page;
	}

	private static WebView webView(Original_Content_Activity page) {
		// The web view sits inside the pull-to-refresh wrapper and is unwrapped through its
		// refreshable view.
		return (WebView) ((PullToRefreshWebView) page.findViewById(R.id.original_details_ptrwv)).getRefreshableView().getView();
	}

	/** Types into a field of the dialog shown now. */
	private static void type(int id, String text) {
		((EditText) shown(id)).setText(text);
		// idle after setText lets text watchers and posted work run before the next tap.
		idle();
	}

	private static int rows(ListView list) {
		// Only data rows are counted, leaving header and footer views out.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
