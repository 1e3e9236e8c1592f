/*
 * Drives the app under Robolectric through the order and coupon screens reached from the Me tab,
 * while the local StubServer answers every request, and checks both what the views show and what
 * the server recorded. Each test signs in, or registers and buys through direct form posts, then
 * starts a fresh main screen, taps into a list and waits with waitUntil for the asynchronous load
 * before it reads any row. The rows, row and text helpers count only adapter rows between header
 * and footer views and scroll a row onto the screen before reading it, because a ListView has
 * child views only for visible positions. Failures are queued with failNext before the tap or
 * scroll that sends the matching request.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.rennetix.yuejin.bean.Card_Coupons_Detail_Bean;
import com.rennetix.yuejin.bean.Card_Coupons_List_Bean;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Order_List_Bean;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.pager.MeActivity;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;

import stubserver.StubServer;

/**
 * Orders, order detail with logistics and the merchant's phone, coupons and their refund, each
 * reached from the Me tab against the replacement server. The demo user (seed orders
 * YJ202405010001..5, cards fc1..fc3) is only read; what changes state uses the seed's user 20010
 * (a shipped order, balance for a coupon bought through the store), or a user registered for
 * eleven orders, two pages of them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Base of the store endpoints that tests post to directly to create and pay orders without
	 * going through the store page.
	 */
	private static final String STORE = "http://shop.example/store/";
	private static final String DEMO_MOBILE = "13800000000";
	private static final String BUYER_MOBILE = "13800002010";
	/**
	 * Path of the paged order query; passing it to failNext makes only order-list loads fail, not
	 * sign-in or other store calls.
	 */
	private static final String ORDERS = "/store/order/queryByPage.do";

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		// The server handle is kept so tests can read order status and balances and queue
		// failures; the phone is prepared before any activity starts.
		server = AppDriver.server();
		AppDriver.preparePhone(AppDriver.DEVICE_ID);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void awaitingGoods_fromMe_confirmReceipt_turnsTheShippedOrderReceived() {
		AppDriver.signIn(BUYER_MOBILE, "123456");
		MeActivity me = meTab();
		// The awaiting-goods entry opens the order list with its matching tab already checked,
		// which the next assertion checks.
		tap(me, R.id.ll_no_get_goods);
		Activity orders = follow(My_All_Order_Activity.class);
		assertTrue(((RadioButton) orders.findViewById(R.id.rb_no_get_goods_order)).isChecked());
		ListView list = orderList(orders);
		// The buyer's seed data holds exactly one shipped order, so one row means the filtered
		// load finished.
		waitUntil("the orders awaiting goods", () -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals("YJ202405200001", text(row, R.id.tv_order_number));
		assertEquals("待收货", text(row, R.id.tv_get_goods_state));
		assertEquals("39.00", text(row, R.id.tv_order_now_price));

		// The row's own button sends the receipt request; success is seen as the hint dialog's
		// message, not as a changed view.
		row.findViewById(R.id.btn_order_check_state).performClick();
		waitUntil("the receipt reply", () -> "收货成功！".equals(dialogMessage()));
		// After the receipt the server's order status for this order is 6.
		assertEquals(6, server.orderStatus("YJ202405200001"));
		// The row is fetched again instead of reusing the earlier view, since the refreshed
		// adapter may bind position 0 to a different child view.
		waitUntil("the row to show it received", () -> "已收货".equals(text(row(list, 0), R.id.tv_get_goods_state)));
		// The confirm button is hidden with INVISIBLE, not GONE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.btn_order_check_state).getVisibility());

		tap(orders, R.id.rb_no_get_goods_order);
		// The parent check makes sure the same ListView is still in the layout, so an empty count
		// means the reloaded tab is empty rather than the list having been replaced.
		waitUntil("the emptied awaiting tab", () -> list.getParent() != null && rows(list) == 0);
	}

	@Test
	public void orderDetail_showsTheShippedOrder_itsTracesNewestFirst_callsTheMerchant_opensTheGoods() {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		tap(meTab(), R.id.ll_my_all_order);
		Activity orders = follow(My_All_Order_Activity.class);
		ListView list = orderList(orders);
		// The demo user has at least five seed orders; their order in the list is not relied on,
		// so positionOf finds the shipped one by its id.
		waitUntil("the orders", () -> rows(list) >= 5);
		int position = positionOf(list, "YJ202405010002");
		row(list, position).performClick();

		Activity detail = follow(Order_Detail_Activity.class);
		assertEquals("待收货", text(detail, R.id.tv_order_detail_wuliu_state));
		// The tracking number and the courier code are joined by three spaces on the detail
		// screen.
		assertEquals("SF1234567890   SF", text(detail, R.id.tv_order_detail_wuliu_detail));
		assertEquals("13800000000", text(detail, R.id.tv_order_detail_phone));
		assertEquals("支付宝支付", text(detail, R.id.tv_order_detail_paytype));
		tap(detail, R.id.ll_to_check_wuliu);

		Activity logistics = follow(Logistics_Detail_Activity.class);
		ListView traces = (ListView) logistics.findViewById(R.id.mlv_logistics_detail);
		// Three traces are expected; the assertions below show them newest first, with delivery at
		// row 0 and the pickup at row 2.
		waitUntil("the traces", () -> traces.getCount() == 3);
		assertEquals("物流状态 : 在途中", text(logistics, R.id.tv_logistics_detail_state));
		assertTrue(text(row(traces, 0), R.id.tv_logistics_item_detail).contains("派送中"));
		assertEquals("【北京】已揽收", text(row(traces, 2), R.id.tv_logistics_item_detail));
		assertEquals("收货人:张三", text(logistics, R.id.tv_get_goods_person));
		assertEquals("收货地址 : 北京市 北京市 朝阳区 建国路88号", text(logistics, R.id.tv_get_goods_address));
		// The same order with a space in its street address shows all of it.
		Activity spaced = AppDriver.start(new Intent(logistics.getIntent()).putExtra("address", "张三-13800000000-北京市 北京市 朝阳区 建国路88号 3单元"));
		// The address extra holds receiver, phone and address joined by hyphens; the copy whose
		// address part contains spaces must still show everything after the second hyphen.
		assertEquals("收货地址 : 北京市 北京市 朝阳区 建国路88号 3单元", text(spaced, R.id.tv_get_goods_address));

		// The merchant icon starts an ACTION_CALL intent; assertCall takes the next started
		// activity, so each call must be asserted in the order it happened.
		tap(detail, R.id.iv_call_to_business);
		assertCall("400-800-1234");
		// Refund on this order only shows a hint; its positive button closes the dialog and dials
		// the merchant, which is the second call checked below.
		tap(detail, R.id.iv_to_refund);
		assertEquals("活动商品申请退款\n请联系商家进行处理！", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertCall("400-800-1234");

		// The goods block starts the content page with the goods bean as a Serializable extra,
		// carrying content id a12 and plate 0.
		tap(detail, R.id.ll_order_detail_goods_info);
		Intent goods = shadowOf(app).getNextStartedActivity();
		assertEquals(Original_Content_Activity.class.getName(), goods.getComponent().getClassName());
		Content_Detail_Info_Bean bean = (Content_Detail_Info_Bean) goods.getSerializableExtra("mContent_Detail_Info_Bean");
		assertEquals("a12", bean.contentId);
		assertEquals(0, bean.plate);
	}

	@Test
	public void coupons_boughtInTheStore_refundOneFromItsDetail_itBecomesRefunding() throws Exception {
		// The buyer pays a coupon order as the store page and the app's pay() do it.
		JSONObject order = new JSONObject(AppDriver.postForm(STORE + "order/create.do", "userId", "20010", "goodsId", "a11", "buyNumber", "2"));
		// The create reply carries the order id, the cost and the goods type that balancePay
		// needs; buyNumber 2 gives the two coupons counted on the detail screen.
		String orderId = order.getString("orderId");
		JSONObject paid = new JSONObject(AppDriver.postForm(STORE + "pay/balancePay.do", "userId", "20010", "orderId", orderId,
				"total_fee", order.getString("needCost"), "goodsType", order.getString("goodsType")));
		// The whole reply is the failure message, so a refused payment shows the server's reason.
		assertEquals(paid.toString(), "success", paid.getString("result"));

		AppDriver.signIn(BUYER_MOBILE, "123456");
		tap(meTab(), R.id.ll_me_card_coupons);
		Activity coupons = follow(My_Card_Coupons_Activity.class);
		ListView vouchers = ((PullToRefreshListView) coupons.findViewById(R.id.my_card_coupons_ptrlv)).getRefreshableView();
		// Both bought coupons sit under one voucher row, whose count field reads 2 and whose
		// expired badge is GONE.
		waitUntil("the vouchers", () -> rows(vouchers) == 1);
		View voucher = row(vouchers, 0);
		assertEquals("9.9元观影券", text(voucher, R.id.tv_author_card_coupons_name));
		assertEquals("2 张券", text(voucher, R.id.tv_card_coupons_count));
		assertEquals(View.GONE, voucher.findViewById(R.id.iv_card_coupons_over).getVisibility());
		// performItemClick fires the list's item listener, which opens the detail; clicking the
		// row view alone would not.
		vouchers.performItemClick(voucher, 0, 0);

		Activity detail = follow(My_Card_Coupons_Detail_Activity.class);
		ListView cards = (ListView) detail.findViewById(R.id.lv_my_card_coupons_detail);
		waitUntil("the coupons", () -> cards.getCount() == 2);
		// Ticking the first coupon's refund mark chooses it; the refund button then asks with the
		// price of that one coupon.
		row(cards, 0).findViewById(R.id.iv_card_coupons_refund).performClick();
		tap(detail, R.id.iv_card_coupons_to_refund);
		Dialog ask = ShadowDialog.getLatestDialog();
		// One coupon of the two is refunded, so the hint shows its single price with two decimals.
		assertEquals("退款金额为9.90元,是否发起退款?", ((TextView) ask.findViewById(R.id.tv_refund_hint_price)).getText().toString());
		ask.findViewById(R.id.btn_to_request_refund).performClick();
		waitUntil("the refund reply", () -> "您的退款申请已提交\n请等待处理!".equals(dialogMessage()));
		// Once the refund reply is shown, the refreshed row reports the coupon as refunding.
		waitUntil("the coupon to show refunding", () -> "退款中".equals(text(row(cards, 0), R.id.tv_xcard_coupons_is_use)));
		// The server sets the coupon order's status to 4 when the refund is asked for.
		assertEquals(4, server.orderStatus(orderId));

		// A fresh Me tab reloads its counts: one refund and one coupon badge, which must also be
		// VISIBLE.
		MeActivity me = meTab();
		waitUntil("the Me badges", () -> "1".equals(text(me, R.id.tv_me_refund_count))
				&& me.findViewById(R.id.tv_me_card_coupons_count).getVisibility() == View.VISIBLE
				&& "1".equals(text(me, R.id.tv_me_card_coupons_count)));
	}

	@Test
	public void coupons_expiredVoucherShowsItsBadge_refundWithNoCouponChosen_onlyAsksToChoose() {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		tap(meTab(), R.id.ll_me_card_coupons);
		Activity coupons = follow(My_Card_Coupons_Activity.class);
		ListView vouchers = ((PullToRefreshListView) coupons.findViewById(R.id.my_card_coupons_ptrlv)).getRefreshableView();
		// The demo user has two vouchers, cv1 and cv2; their order is not relied on, so each row
		// is checked by its id.
		waitUntil("the vouchers", () -> rows(vouchers) == 2);
		for (int i = 0; i < 2; i++) {
			Card_Coupons_List_Bean.Card_Coupons_Bean voucher = (Card_Coupons_List_Bean.Card_Coupons_Bean) vouchers.getItemAtPosition(i);
			int badge = row(vouchers, i).findViewById(R.id.iv_card_coupons_over).getVisibility();
			// Only cv2 shows the expired badge; every other voucher keeps it GONE.
			assertEquals(voucher.cardvoucherId, "cv2".equals(voucher.cardvoucherId) ? View.VISIBLE : View.GONE, badge);
		}
		// Finds cv1's position among the two rows so the click opens that voucher whatever order
		// the server returns.
		int cv1 = "cv1".equals(((Card_Coupons_List_Bean.Card_Coupons_Bean) vouchers.getItemAtPosition(0)).cardvoucherId) ? 0 : 1;
		vouchers.performItemClick(row(vouchers, cv1), cv1, 0);

		Activity detail = follow(My_Card_Coupons_Detail_Activity.class);
		ListView cards = (ListView) detail.findViewById(R.id.lv_my_card_coupons_detail);
		waitUntil("the coupons", () -> cards.getCount() == 2);
		// A coupon ticked, asked about, cancelled and unticked is chosen no more.
		int open = ((Card_Coupons_Detail_Bean.Card_Coupons_Detail) cards.getItemAtPosition(0)).status == 0 ? 0 : 1;
		// The first coupon with status 0 is ticked; the refund button then opens the confirmation
		// dialog.
		row(cards, open).findViewById(R.id.iv_card_coupons_refund).performClick();
		tap(detail, R.id.iv_card_coupons_to_refund);
		Dialog asked = ShadowDialog.getLatestDialog();
		assertTrue(asked.isShowing());
		// Cancelling closes the dialog, and the second click unticks the coupon, leaving nothing
		// chosen.
		asked.findViewById(R.id.btn_cancel_refund).performClick();
		row(cards, open).findViewById(R.id.iv_card_coupons_refund).performClick();
		tap(detail, R.id.iv_card_coupons_to_refund);
		// With nothing chosen only a toast asks to choose a coupon; the latest dialog is still the
		// cancelled one, so no new dialog opened.
		assertEquals("请选择您要退款的卡券!", AppDriver.latestToast());
		assertEquals(asked, ShadowDialog.getLatestDialog());
	}

	@Test
	public void orders_aFailedFirstLoadHidesTheLoadingDialog_aFailedLoadMoreAsksForItsPageAgain() throws Exception {
		// A new user with 200 recharged and eleven one-item orders paid from the balance fills one
		// page of ten and one more row on page 2.
		AppDriver.register("13900270001", "order27", "clientType", "0", "cityId", "110099");
		String buyer = AppDriver.signIn("13900270001", "order27").id;
		server.confirmRecharge(buyer, "200");
		for (int i = 0; i < 11; i++) {
			JSONObject order = new JSONObject(AppDriver.postForm(STORE + "order/create.do", "userId", buyer, "goodsId", "a11", "buyNumber", "1"));
			AppDriver.postForm(STORE + "pay/balancePay.do", "userId", buyer, "orderId", order.getString("orderId"),
					"total_fee", order.getString("needCost"), "goodsType", order.getString("goodsType"));
		}
		MeActivity me = meTab();
		Activity[] orders = new Activity[1];
		// Both a 500 and a 200 reply that the server refuses must end with the loading dialog
		// hidden; the array keeps the last opened screen for use after the loop.
		for (int status : new int[] { 500, 200 }) {
			server.failNext(ORDERS, status);
			tap(me, R.id.ll_my_all_order);
			orders[0] = follow(My_All_Order_Activity.class);
			waitUntil("the loading dialog hidden after a " + status, () -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// The last open failed, so tapping the all-orders tab loads the list again, this time
		// without a queued failure.
		tap(orders[0], R.id.rb_all_order);
		ListView list = orderList(orders[0]);
		waitUntil("the first page", () -> rows(list) == 10);

		// A load-more offline, a refused pull-down refresh, a load-more that fails and one the server
		// refuses: each ends its indicator, and the next load-more asks for page 2 still.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is kept so it can be restored after the offline load-more.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network the load-more fails before any request with the no-connection
		// toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		loadMore(list, "网络无连接,请检查!");
		shadowOf(connectivity).setActiveNetworkInfo(online);
		server.failNext(ORDERS, 200);
		((PullToRefreshListView) ((android.view.ViewGroup) orders[0].findViewById(R.id.fl_my_order)).getChildAt(0)).doPullRefreshing(false, 0);
		// The refused refresh shows the server-busy toast; its refresh indicator must end or the
		// next pull would not start.
		waitUntil("the refused refresh", () -> "服务器繁忙".equals(AppDriver.latestToast()));
		server.failNext(ORDERS, 500);
		loadMore(list, "请求失败,请重试!");
		server.failNext(ORDERS, 200);
		loadMore(list, "服务器繁忙");
		// After four failed or refused loads the next load-more still asks for page 2 and brings
		// the eleventh order.
		scrollToEnd(list);
		waitUntil("the second page", () -> rows(list) == 11);
	}

	@Test
	public void coupons_aFailedListOrDetailHidesTheLoadingDialog_aRefusedRefreshEnds() {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		MeActivity me = meTab();
		// The coupon list meets a refused 200 reply and then a 500; each open must hide its
		// loading dialog.
		for (int status : new int[] { 200, 500 }) {
			server.failNext("/store/cardvoucher/queryCardList.do", status);
			tap(me, R.id.ll_me_card_coupons);
			follow(My_Card_Coupons_Activity.class);
			waitUntil("the loading dialog hidden after a " + status, () -> !ShadowDialog.getLatestDialog().isShowing());
		}
		tap(me, R.id.ll_me_card_coupons);
		Activity coupons = follow(My_Card_Coupons_Activity.class);
		ListView vouchers = ((PullToRefreshListView) coupons.findViewById(R.id.my_card_coupons_ptrlv)).getRefreshableView();
		// With no failure queued, the demo user's two vouchers load.
		waitUntil("the vouchers", () -> rows(vouchers) == 2);
		// A refused pull-down refresh ends, so the next one starts.
		PullToRefreshListView refreshed = (PullToRefreshListView) coupons.findViewById(R.id.my_card_coupons_ptrlv);
		server.failNext("/store/cardvoucher/queryCardList.do", 200);
		// Refresh is started in code; the second refresh sees the 500 toast only if the refused
		// one ended its indicator.
		refreshed.doPullRefreshing(false, 0);
		waitUntil("the refused refresh", () -> "服务器繁忙".equals(AppDriver.latestToast()));
		server.failNext("/store/cardvoucher/queryCardList.do", 500);
		refreshed.doPullRefreshing(false, 0);
		waitUntil("the next refresh", () -> "请求失败,请重试!".equals(AppDriver.latestToast()));
		// A failing detail query must hide the detail screen's loading dialog as well.
		server.failNext("/store/cardvoucher/queryCardDetail.do", 500);
		vouchers.performItemClick(row(vouchers, 0), 0, 0);
		follow(My_Card_Coupons_Detail_Activity.class);
		waitUntil("the detail's loading dialog hidden", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- helpers

	/** The Me tab of a freshly started main screen. */
	private static MeActivity meTab() {
		// Every call starts a new main screen, so the Me tab loads its data again; the Me tab is
		// the activity main hosts as its current one.
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_me);
		return (MeActivity) main.getCurrentActivity();
	}

	/** The list My_All_Order_Activity builds in code and puts into fl_my_order. */
	private static ListView orderList(Activity orders) {
		// The order list is built in code and added to fl_my_order after the screen starts, so its
		// child is waited for before the cast.
		waitUntil("the order list", () -> ((android.view.ViewGroup) orders.findViewById(R.id.fl_my_order)).getChildCount() > 0);
		PullToRefreshListView list = (PullToRefreshListView) ((android.view.ViewGroup) orders.findViewById(R.id.fl_my_order)).getChildAt(0);
		return list.getRefreshableView();
	}

	/** A load-more that the app answers with this toast. */
	private static void loadMore(ListView list, String toast) {
		// Scrolling to the end starts one load-more; success is judged only by the toast that the
		// app shows.
		scrollToEnd(list);
		waitUntil(toast, () -> toast.equals(AppDriver.latestToast()));
	}

	/** Scrolls down from the top, a screen at a time, until the end of the list shows: one load-more. */
	private static void scrollToEnd(ListView list) {
		// Going back to the top first makes the scroll reach the end again, so every call starts a
		// fresh load-more.
		list.setSelection(0);
		AppDriver.idle();
		// At most twenty screens are scrolled, so a list that never reaches its end cannot loop
		// forever.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		AppDriver.idle();
	}

	private static int positionOf(ListView list, String orderId) {
		// Scans the adapter positions of the loaded rows and fails the test when no order has this
		// id.
		for (int i = 0; i < rows(list); i++) {
			if (orderId.equals(((Order_List_Bean.Order_Item_Bean) list.getItemAtPosition(i)).orderId)) {
				return i;
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	private static int rows(ListView list) {
		// Header and footer views, such as the load-more footer, are left out so the count is the
		// number of data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		// A row off screen has no child view, so the list is moved to it first.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
		// The child index is the position minus the first visible position, valid only after the
		// layout pass that the wait allows.
		waitUntil("row " + position + " on screen", () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The message of the hint dialog (util/HintDialogUtil) on top, or null. */
	private static String dialogMessage() {
		// Returns null when no dialog exists, when it is closed, or when the top dialog has no
		// message field, so waits keep polling.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(R.id.tv_show_msg);
		return message == null ? null : message.getText().toString();
	}

	/** The next activity the app started is a call to this number. */
	private void assertCall(String number) {
		// Consumes the next started activity, so calls are checked in the order they were made.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:" + number), call.getData());
	}
}
