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
import android.content.Intent;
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
 * (a shipped order, balance for a coupon bought through the store).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private static final String STORE = "http://shop.example/store/";
	private static final String DEMO_MOBILE = "13800000000";
	private static final String BUYER_MOBILE = "13800002010";

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = AppDriver.server();
		AppDriver.preparePhone(AppDriver.DEVICE_ID);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void awaitingGoods_fromMe_confirmReceipt_turnsTheShippedOrderReceived() {
		AppDriver.signIn(BUYER_MOBILE, "123456");
		MeActivity me = meTab();
		tap(me, R.id.ll_no_get_goods);
		Activity orders = follow(My_All_Order_Activity.class);
		assertTrue(((RadioButton) orders.findViewById(R.id.rb_no_get_goods_order)).isChecked());
		ListView list = orderList(orders);
		waitUntil("the orders awaiting goods", () -> rows(list) == 1);
		View row = row(list, 0);
		assertEquals("YJ202405200001", text(row, R.id.tv_order_number));
		assertEquals("待收货", text(row, R.id.tv_get_goods_state));
		assertEquals("39.00", text(row, R.id.tv_order_now_price));

		row.findViewById(R.id.btn_order_check_state).performClick();
		waitUntil("the receipt reply", () -> "收货成功！".equals(dialogMessage()));
		assertEquals(6, server.orderStatus("YJ202405200001"));
		waitUntil("the row to show it received", () -> "已收货".equals(text(row(list, 0), R.id.tv_get_goods_state)));
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.btn_order_check_state).getVisibility());

		tap(orders, R.id.rb_no_get_goods_order);
		waitUntil("the emptied awaiting tab", () -> list.getParent() != null && rows(list) == 0);
	}

	@Test
	public void orderDetail_showsTheShippedOrder_itsTracesNewestFirst_callsTheMerchant_opensTheGoods() {
		AppDriver.signIn(DEMO_MOBILE, "123456");
		tap(meTab(), R.id.ll_my_all_order);
		Activity orders = follow(My_All_Order_Activity.class);
		ListView list = orderList(orders);
		waitUntil("the orders", () -> rows(list) >= 5);
		int position = positionOf(list, "YJ202405010002");
		row(list, position).performClick();

		Activity detail = follow(Order_Detail_Activity.class);
		assertEquals("待收货", text(detail, R.id.tv_order_detail_wuliu_state));
		assertEquals("SF1234567890   SF", text(detail, R.id.tv_order_detail_wuliu_detail));
		assertEquals("13800000000", text(detail, R.id.tv_order_detail_phone));
		assertEquals("支付宝支付", text(detail, R.id.tv_order_detail_paytype));
		tap(detail, R.id.ll_to_check_wuliu);

		Activity logistics = follow(Logistics_Detail_Activity.class);
		ListView traces = (ListView) logistics.findViewById(R.id.mlv_logistics_detail);
		waitUntil("the traces", () -> traces.getCount() == 3);
		assertEquals("物流状态 : 在途中", text(logistics, R.id.tv_logistics_detail_state));
		assertTrue(text(row(traces, 0), R.id.tv_logistics_item_detail).contains("派送中"));
		assertEquals("【北京】已揽收", text(row(traces, 2), R.id.tv_logistics_item_detail));
		assertEquals("收货人:张三", text(logistics, R.id.tv_get_goods_person));
		assertEquals("收货地址 : 北京市 北京市 朝阳区 建国路88号", text(logistics, R.id.tv_get_goods_address));

		tap(detail, R.id.iv_call_to_business);
		assertCall("400-800-1234");
		tap(detail, R.id.iv_to_refund);
		assertEquals("活动商品申请退款\n请联系商家进行处理！", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertCall("400-800-1234");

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
		String orderId = order.getString("orderId");
		JSONObject paid = new JSONObject(AppDriver.postForm(STORE + "pay/balancePay.do", "userId", "20010", "orderId", orderId,
				"total_fee", order.getString("needCost"), "goodsType", order.getString("goodsType")));
		assertEquals(paid.toString(), "success", paid.getString("result"));

		AppDriver.signIn(BUYER_MOBILE, "123456");
		tap(meTab(), R.id.ll_me_card_coupons);
		Activity coupons = follow(My_Card_Coupons_Activity.class);
		ListView vouchers = ((PullToRefreshListView) coupons.findViewById(R.id.my_card_coupons_ptrlv)).getRefreshableView();
		waitUntil("the vouchers", () -> rows(vouchers) == 1);
		View voucher = row(vouchers, 0);
		assertEquals("9.9元观影券", text(voucher, R.id.tv_author_card_coupons_name));
		assertEquals("2 张券", text(voucher, R.id.tv_card_coupons_count));
		assertEquals(View.GONE, voucher.findViewById(R.id.iv_card_coupons_over).getVisibility());
		vouchers.performItemClick(voucher, 0, 0);

		Activity detail = follow(My_Card_Coupons_Detail_Activity.class);
		ListView cards = (ListView) detail.findViewById(R.id.lv_my_card_coupons_detail);
		waitUntil("the coupons", () -> cards.getCount() == 2);
		row(cards, 0).findViewById(R.id.iv_card_coupons_refund).performClick();
		tap(detail, R.id.iv_card_coupons_to_refund);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("退款金额为9.90元,是否发起退款?", ((TextView) ask.findViewById(R.id.tv_refund_hint_price)).getText().toString());
		ask.findViewById(R.id.btn_to_request_refund).performClick();
		waitUntil("the refund reply", () -> "您的退款申请已提交\n请等待处理!".equals(dialogMessage()));
		waitUntil("the coupon to show refunding", () -> "退款中".equals(text(row(cards, 0), R.id.tv_xcard_coupons_is_use)));
		assertEquals(4, server.orderStatus(orderId));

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
		waitUntil("the vouchers", () -> rows(vouchers) == 2);
		for (int i = 0; i < 2; i++) {
			Card_Coupons_List_Bean.Card_Coupons_Bean voucher = (Card_Coupons_List_Bean.Card_Coupons_Bean) vouchers.getItemAtPosition(i);
			int badge = row(vouchers, i).findViewById(R.id.iv_card_coupons_over).getVisibility();
			assertEquals(voucher.cardvoucherId, "cv2".equals(voucher.cardvoucherId) ? View.VISIBLE : View.GONE, badge);
		}
		int cv1 = "cv1".equals(((Card_Coupons_List_Bean.Card_Coupons_Bean) vouchers.getItemAtPosition(0)).cardvoucherId) ? 0 : 1;
		vouchers.performItemClick(row(vouchers, cv1), cv1, 0);

		Activity detail = follow(My_Card_Coupons_Detail_Activity.class);
		ListView cards = (ListView) detail.findViewById(R.id.lv_my_card_coupons_detail);
		waitUntil("the coupons", () -> cards.getCount() == 2);
		// A coupon ticked, asked about, cancelled and unticked is chosen no more.
		int open = ((Card_Coupons_Detail_Bean.Card_Coupons_Detail) cards.getItemAtPosition(0)).status == 0 ? 0 : 1;
		row(cards, open).findViewById(R.id.iv_card_coupons_refund).performClick();
		tap(detail, R.id.iv_card_coupons_to_refund);
		Dialog asked = ShadowDialog.getLatestDialog();
		assertTrue(asked.isShowing());
		asked.findViewById(R.id.btn_cancel_refund).performClick();
		row(cards, open).findViewById(R.id.iv_card_coupons_refund).performClick();
		tap(detail, R.id.iv_card_coupons_to_refund);
		assertEquals("请选择您要退款的卡券!", AppDriver.latestToast());
		assertEquals(asked, ShadowDialog.getLatestDialog());
	}

	// ---------------------------------------------------------------- helpers

	/** The Me tab of a freshly started main screen. */
	private static MeActivity meTab() {
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_me);
		return (MeActivity) main.getCurrentActivity();
	}

	/** The list My_All_Order_Activity builds in code and puts into fl_my_order. */
	private static ListView orderList(Activity orders) {
		waitUntil("the order list", () -> ((android.view.ViewGroup) orders.findViewById(R.id.fl_my_order)).getChildCount() > 0);
		PullToRefreshListView list = (PullToRefreshListView) ((android.view.ViewGroup) orders.findViewById(R.id.fl_my_order)).getChildAt(0);
		return list.getRefreshableView();
	}

	private static int positionOf(ListView list, String orderId) {
		for (int i = 0; i < rows(list); i++) {
			if (orderId.equals(((Order_List_Bean.Order_Item_Bean) list.getItemAtPosition(i)).orderId)) {
				return i;
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
		}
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(R.id.tv_show_msg);
		return message == null ? null : message.getText().toString();
	}

	/** The next activity the app started is a call to this number. */
	private void assertCall(String number) {
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:" + number), call.getData());
	}
}
