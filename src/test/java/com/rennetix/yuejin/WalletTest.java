/*
 * Drives the wallet screens of the running app end to end under Robolectric, checking both what
 * they show and what the server then holds. Every test opens the wallet through openWallet, moves
 * between screens with AppDriver's tap and follow, and lets queued work finish with idle or
 * waitUntil before reading views. Server balances are read back with balanceOf. Screen results,
 * such as a finished recharge or a newly set pay password, are passed to the waiting wallet
 * explicitly with receiveResult before its refresh is checked. The helpers turn list positions
 * into data rows by skipping header and footer views, and inject failed records requests through
 * the shared server and the shadowed connectivity service.
 */
package com.rennetix.yuejin;

import static com.rennetix.yuejin.host.AppDriver.follow;
import static com.rennetix.yuejin.host.AppDriver.idle;
import static com.rennetix.yuejin.host.AppDriver.keys;
import static com.rennetix.yuejin.host.AppDriver.shown;
import static com.rennetix.yuejin.host.AppDriver.shownOrNull;
import static com.rennetix.yuejin.host.AppDriver.tap;
import static com.rennetix.yuejin.host.AppDriver.tapShown;
import static com.rennetix.yuejin.host.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import com.rennetix.yuejin.bean.MyWalletDetailBean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.host.AppDriver;
import com.rennetix.yuejin.pager.MeActivity;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubserver.StubServer;

/**
 * The wallet (issue 9): balance and records, recharge through the billing stand-ins, withdrawal
 * with the pay password, setting the pay password, and the questions page; each reached from the
 * Me tab of the started app against the replacement server. Each test that changes a balance uses
 * a user of its own, registered through the server. The billing stand-ins confirm nothing to the
 * server; where a recharge has to be paid, the test books it there as the payment provider would
 * (StubServer.confirmRecharge).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Login password shared by every user the tests register. Users differ only by mobile number,
	 * so a test's balance depends only on what that test books itself.
	 */
	private static final String PASSWORD = "wallet9";

	private StubServer server;

	@Before
	public void setUp() {
		// The server the app talks to. It books recharges, reads balances back and makes the next
		// request to a given path fail.
		server = AppDriver.server();
	}

	@After
	public void tearDown() {
		// Puts the payment factory back to answering unpaid, so a test that switched it to paid
		// cannot make a later test's recharge succeed.
		WXAPIFactory.setPaidForTest(false);
	}

	/**
	 * The balance is 0.10 from the bag plus 10 × 1.00, giving 10.10. The 11 records come as a
	 * first page of 10 and a second of 1. The new user has no pay password, so the label offers to
	 * set one and its red point shows. The failed loads run before the successful scroll. If a
	 * failed load kept the page number it raised, the later scroll would ask for the wrong page
	 * and never reach 11 rows.
	 */
	@Test
	public void walletFromMe_showsBalanceAndRecords_pagedOnScroll_andTheDetailsPage() {
		User_Bean user = newUser("13900090001");
		// A read red bag grabbed as the article page does, then ten paid recharges: 11 records.
		AppDriver.postOk("officialRedbag/grabRedbag.do", "userType", "1", "adId", "a6", "userId", user.id, "type", "1");
		for (int i = 0; i < 10; i++) {
			server.confirmRecharge(user.id, "1");
		}
		My_Wallet_Activity wallet = openWallet();
		waitUntil("the balance", () -> "10.10".equals(text(wallet, R.id.tv_wallet_accountbalance)));
		ListView records = list(wallet, R.id.mywallet_ptrlv);
		waitUntil("the first page of records", () -> rows(records) == 10);
		assertEquals("设置支付密码", text(wallet, R.id.tv_set_pay_pwd));
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.iv_set_pay_pwd_redpoint).getVisibility());

		failedLoads(wallet, R.id.mywallet_ptrlv);
		scrollToEnd(records);
		waitUntil("the second page", () -> rows(records) == 11);
		// Records are found by type rather than by position, so the check does not depend on the
		// order the server returns them in. Type 1 is a recharge and type 4 the read red bag, as
		// the asserted labels show.
		View recharge = row(records, indexOf(records, 1));
		assertEquals("    充值    ", text(recharge, R.id.tv_detail_type));
		assertEquals("+1.00", text(recharge, R.id.tv_detail_money));
		assertEquals("已完成", text(recharge, R.id.tv_detail_state));
		View bag = row(records, indexOf(records, 4));
		assertEquals("阅读红包", text(bag, R.id.tv_detail_type));
		assertEquals("+0.10", text(bag, R.id.tv_detail_money));

		// The account-details page lists the same 11 records and pages them the same way, so it
		// gets the same failure checks and the same second-page load.
		tap(wallet, R.id.ll_check_account_detail);
		Activity details = follow(My_Account_Detail_Activity.class);
		ListView all = list(details, R.id.my_account_detail_ptrlv);
		waitUntil("the details' first page", () -> rows(all) == 10);
		failedLoads(details, R.id.my_account_detail_ptrlv);
		scrollToEnd(all);
		waitUntil("the details' second page", () -> rows(all) == 11);
	}

	@Test
	public void recharge_unpaidChangesNothing_paidThroughWeChatRefreshesTheWallet_andZeroIsRefused() {
		User_Bean user = newUser("13900090002");
		My_Wallet_Activity wallet = openWallet();
		waitUntil("the balance", () -> "0.00".equals(text(wallet, R.id.tv_wallet_accountbalance)));
		tap(wallet, R.id.ll_recharge);
		Recharge_Activity recharge = (Recharge_Activity) follow(Recharge_Activity.class);
		// The confirm button stays disabled while the amount is empty.
		assertFalse(recharge.findViewById(R.id.btn_recharge_ok).isEnabled());

		type(recharge, R.id.et_recharge_price, "0");
		tap(recharge, R.id.btn_recharge_ok);
		assertEquals("您输入的金额有误!", AppDriver.latestToast());

		// WeChat (the default way) answers unpaid: its entry screen reports a failure, nothing else happens.
		type(recharge, R.id.et_recharge_price, "10.0055");
		assertEquals("10.00", text(recharge, R.id.et_recharge_price));
		tap(recharge, R.id.btn_recharge_ok);
		assertTrue(follow(WXPayEntryActivity.class).isFinishing());
		idle();
		assertNull(shownOrNull(R.id.tv_show_msg));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recharge).getResultCode());

		// Paid: the "the wx pay success" broadcast of the entry screen ends the recharge.
		WXAPIFactory.setPaidForTest(true);
		tap(recharge, R.id.btn_recharge_ok);
		follow(WXPayEntryActivity.class);
		waitUntil("the success hint", () -> shownOrNull(R.id.tv_show_msg) != null);
		assertEquals("充值成功!", ((TextView) shown(R.id.tv_show_msg)).getText().toString());
		assertEquals(4, shadowOf(recharge).getResultCode());
		assertTrue(shadowOf(recharge).getResultIntent().getBooleanExtra("paySuccess", false));
		// Booked before the dialog is closed, so the wallet's reload, started by the result below,
		// already finds 10.00 on the server.
		server.confirmRecharge(user.id, "10");
		tapShown(R.id.btn_positive);
		assertTrue(recharge.isFinishing());

		// Delivers result code 4 and the recharge screen's intent to the wallet, which then
		// reloads its balance and records.
		shadowOf(wallet).receiveResult(new Intent(wallet, Recharge_Activity.class), 4, shadowOf(recharge).getResultIntent());
		waitUntil("the refreshed balance", () -> "10.00".equals(text(wallet, R.id.tv_wallet_accountbalance)));
		ListView records = list(wallet, R.id.mywallet_ptrlv);
		waitUntil("the recharge record", () -> rows(records) == 1);
	}

	@Test
	public void questionsFromRecharge_openAnAnswer_switchToWithdrawal_callService() {
		AppDriver.signIn("13800000000", "123456");
		My_Wallet_Activity wallet = openWallet();
		tap(wallet, R.id.ll_recharge);
		Activity recharge = follow(Recharge_Activity.class);
		tap(recharge, R.id.iv_recharge_right);
		Activity questions = follow(Common_Question_Activity.class);

		assertTrue(((RadioButton) questions.findViewById(R.id.rb_recharge_question)).isChecked());
		ListView list = (ListView) questions.findViewById(R.id.lv_common_question);
		assertEquals(5, list.getCount());
		View second = row(list, 1);
		// Answers start hidden. After the click, row 1 is fetched again after idle so the check
		// reads the row as laid out after the click.
		assertEquals(View.GONE, second.findViewById(R.id.tv_answer).getVisibility());
		list.performItemClick(second, 1, 0);
		idle();
		View opened = row(list, 1);
		assertEquals(View.VISIBLE, opened.findViewById(R.id.tv_answer).getVisibility());
		assertEquals("零钱充值暂不支持银行卡,目前可以通过微信钱包、百度钱包以及支付宝充值.", text(opened, R.id.tv_answer));

		tap(questions, R.id.rb_deposit_question);
		assertEquals(6, list.getCount());
		assertEquals("零钱提现是否有手续费?", text(row(list, 0), R.id.tv_question));

		tap(questions, R.id.tv_contact_customer_service);
		// The customer-service entry starts a call intent directly, which the shadow application
		// records as the next started activity.
		Intent call = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10000000000", call.getDataString());
	}

	@Test
	public void withdrawal_checksThePayPassword_thenTakesTheMoneyAndRecordsIt() {
		User_Bean user = newUser("13900090003");
		server.confirmRecharge(user.id, "20");
		AppDriver.postOk("user/payPassword.do", "userId", user.id, "payPassword", "135790");
		My_Wallet_Activity wallet = openWallet();
		waitUntil("the balance", () -> "20.00".equals(text(wallet, R.id.tv_wallet_accountbalance)));
		tap(wallet, R.id.ll_deposit);
		Deposit_Activity deposit = (Deposit_Activity) follow(Deposit_Activity.class);

		// Choosing this way marks its icon selected and clears the other way's icon.
		tap(deposit, R.id.ll_deposit_zfb);
		assertTrue(deposit.findViewById(R.id.tx_zfb_left_pic).isSelected());
		assertFalse(deposit.findViewById(R.id.tx_wx_left_pic).isSelected());
		type(deposit, R.id.et_account_name, "alipay-9003");
		type(deposit, R.id.et_desposit_price, "5");
		tap(deposit, R.id.btn_deposit_ok);
		// The account-name warning dialog comes before the pay password; its positive button
		// continues to the password screen.
		assertEquals("为保证资金准确到账,请仔细校验您输入的提现账户名是否正确!", ((TextView) shown(R.id.tv_show_msg)).getText().toString());
		tapShown(R.id.btn_positive);
		Pay_Password_Confirm_Activity confirm = (Pay_Password_Confirm_Activity) follow(Pay_Password_Confirm_Activity.class);

		// Tapping the input area brings up the digit keypad; the password is checked as soon as
		// the sixth digit is entered.
		tap(confirm, R.id.ll_pwd_input);
		keys(R.id.tv_key_one, R.id.tv_key_one, R.id.tv_key_one, R.id.tv_key_one, R.id.tv_key_one, R.id.tv_key_one);
		waitUntil("the wrong password refused", () -> "支付密码错误".equals(AppDriver.latestToast()));
		assertEquals(20.0, server.balanceOf(user.id), 0.001);
		for (int i = 0; i < 6; i++) {
			tapShown(R.id.ll_key_delete);
		}
		keys(R.id.tv_key_one, R.id.tv_key_three, R.id.tv_key_five, R.id.tv_key_seven, R.id.tv_key_five);
		tapShown(R.id.ll_key_delete); // takes the last digit back, not the first of its kind
		keys(R.id.tv_key_nine, R.id.tv_key_zero);
		waitUntil("the withdrawal", () -> shownOrNull(R.id.tv_show_msg) != null);
		assertEquals("您的提现申请已提交\n请等待！", ((TextView) shown(R.id.tv_show_msg)).getText().toString());
		assertEquals(15.0, server.balanceOf(user.id), 0.001);

		tapShown(R.id.btn_positive);
		assertTrue(deposit.isFinishing());
		assertTrue(wallet.isFinishing());
		My_Wallet_Activity again = (My_Wallet_Activity) follow(My_Wallet_Activity.class);
		waitUntil("the new balance", () -> "15.00".equals(text(again, R.id.tv_wallet_accountbalance)));
		ListView records = list(again, R.id.mywallet_ptrlv);
		// Two records: the 20.00 recharge and the new withdrawal. The withdrawal is listed first
		// and is still in process.
		waitUntil("the withdrawal record", () -> rows(records) == 2);
		View withdrawal = row(records, 0);
		assertEquals("    提现    ", text(withdrawal, R.id.tv_detail_type));
		assertEquals("-5.00", text(withdrawal, R.id.tv_detail_money));
		assertEquals("处理中...", text(withdrawal, R.id.tv_detail_state));
	}

	@Test
	public void withdrawalAmount_overTheBalance_over100_under5_areRefusedInThatOrder_anyWithAnUnknownBalance() {
		User_Bean user = newUser("13900090004");
		server.confirmRecharge(user.id, "200");
		My_Wallet_Activity wallet = openWallet();
		waitUntil("the balance", () -> "200.00".equals(text(wallet, R.id.tv_wallet_accountbalance)));
		tap(wallet, R.id.ll_deposit);
		Activity deposit = follow(Deposit_Activity.class);
		type(deposit, R.id.et_account_name, "wx-9004");
		// The button stays disabled while the amount is empty, even with an account name filled
		// in.
		assertFalse(deposit.findViewById(R.id.btn_deposit_ok).isEnabled());

		String[][] refused = { { "250", "可提现余额不足!" }, { "150", "当日提现金额上限为100元!" }, { ".", "提现金额至少大于5元!" }, { "4.999", "提现金额至少大于5元!" } };
		for (String[] amount : refused) {
			type(deposit, R.id.et_desposit_price, amount[0]);
			tap(deposit, R.id.btn_deposit_ok);
			assertEquals(amount[0], amount[1], AppDriver.latestToast());
			assertNull(amount[0], shownOrNull(R.id.tv_show_msg));
		}
		// The last amount typed, "4.999", was cut to two decimals.
		assertEquals("4.99", text(deposit, R.id.et_desposit_price));
		assertEquals(200.0, server.balanceOf(user.id), 0.001);

		// A wallet whose balance request failed opens the withdrawal with no balance: nothing can be taken.
		server.failNext("/platform/user/queryBalance.do", 500);
		// This wallet's balance request fails with 500. An amount of 5 is within both other
		// limits, so getting the balance toast shows that the unknown balance counts as none.
		My_Wallet_Activity unknown = openWallet();
		waitUntil("the failed balance", () -> "请求失败,请重试!".equals(AppDriver.latestToast()));
		tap(unknown, R.id.ll_deposit);
		Activity blind = follow(Deposit_Activity.class);
		type(blind, R.id.et_account_name, "wx-9004");
		type(blind, R.id.et_desposit_price, "5");
		tap(blind, R.id.btn_deposit_ok);
		assertEquals("可提现余额不足!", AppDriver.latestToast());
	}

	@Test
	public void payPassword_setWithTheCheckCode_onlyWhenBothEntriesMatch() throws Exception {
		User_Bean user = newUser("13900090005");
		My_Wallet_Activity wallet = openWallet();
		tap(wallet, R.id.ll_pay_manager);
		Set_Pay_Pwd_Activity set = (Set_Pay_Pwd_Activity) follow(Set_Pay_Pwd_Activity.class);

		type(set, R.id.et_set_pay_phone, "13900090005");
		tap(set, R.id.btn_pay_get_yzm);
		waitUntil("the countdown", () -> text(set, R.id.btn_pay_get_yzm).endsWith("s后重新获取"));
		type(set, R.id.et_set_pay_yzm, server.lastCheckCode("13900090005"));
		// Finish is enabled once phone and code are filled, before any password is typed.
		assertTrue(set.findViewById(R.id.btn_finish_set_pay_pwd).isEnabled());

		tap(set, R.id.ll_set_pwd_input1);
		keys(R.id.tv_key_two, R.id.tv_key_four, R.id.tv_key_six, R.id.tv_key_eight, R.id.tv_key_zero, R.id.tv_key_two);
		tap(set, R.id.ll_set_pwd_input2);
		keys(R.id.tv_key_two, R.id.tv_key_four, R.id.tv_key_six, R.id.tv_key_eight, R.id.tv_key_zero, R.id.tv_key_four);
		assertEquals("两次密码输入不一致!", AppDriver.latestToast());
		tap(set, R.id.btn_finish_set_pay_pwd);
		assertEquals("两次输入密码不一致!", AppDriver.latestToast());
		assertNull(shownOrNull(R.id.tv_show_msg));

		tapShown(R.id.ll_key_delete); // takes the last digit back, not the first of its kind
		keys(R.id.tv_key_two);
		tap(set, R.id.btn_finish_set_pay_pwd);
		waitUntil("the pay password set", () -> shownOrNull(R.id.tv_show_msg) != null);
		assertEquals("设置成功", ((TextView) shown(R.id.tv_show_msg)).getText().toString());
		assertEquals("1", new UserDao(set).queryUser().payPassword);
		assertEquals("success", AppDriver.postOk("user/checkPayPassword.do", "userId", user.id, "payPassword", "246802").getString("result"));
		tapShown(R.id.btn_positive);
		assertTrue(set.isFinishing());

		// Passes the set screen's own result code back to the wallet, which then relabels the
		// entry and hides the red point.
		shadowOf(wallet).receiveResult(new Intent(wallet, Set_Pay_Pwd_Activity.class), shadowOf(set).getResultCode(), null);
		assertEquals("修改支付密码", text(wallet, R.id.tv_set_pay_pwd));
		assertEquals(View.GONE, wallet.findViewById(R.id.iv_set_pay_pwd_redpoint).getVisibility());
	}

	// ---------------------------------------------------------------- helpers

	/** A registered user of this test's own, made through the server and signed in on the phone. */
	private User_Bean newUser(String mobile) {
		// Registration sends clientType 0 and a city id as extra fields. Signing in afterwards
		// leaves this user as the phone's current user.
		AppDriver.register(mobile, PASSWORD, "clientType", "0", "cityId", "110099");
		return AppDriver.signIn(mobile, PASSWORD);
	}

	/**
	 * A refused pull-down refresh of the records, then a load-more offline, one that fails and one
	 * the server refuses: each must end its indicator and give back the page number it raised.
	 */
	private void failedLoads(Activity activity, int id) {
		PullToRefreshListView records = (PullToRefreshListView) activity.findViewById(id);
		// A status of 200 still fails here: the server answers with a refusal and the app shows
		// the server-busy toast, unlike 500, which gives the request-failed toast.
		failing(200, () -> records.doPullRefreshing(false, 0), "服务器繁忙");
		failing(-1, () -> scrollToEnd(records.getRefreshableView()), "网络无连接,请检查!");
		failing(500, () -> scrollToEnd(records.getRefreshableView()), "请求失败,请重试!");
		failing(200, () -> scrollToEnd(records.getRefreshableView()), "服务器繁忙");
		// No failed attempt may add or drop rows, so the first page of 10 stays as loaded.
		assertEquals(10, rows(records.getRefreshableView()));
	}

	/** Runs the action with the next records request failing (-1: no network) and waits for the toast. */
	private void failing(int status, Runnable action, String toast) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved first so the same connection can be put back after the
		// toast, whatever status was injected.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		// A negative status means offline: the shadow service reports no active network and the
		// app never reaches the server. Any other status is injected as the next answer of the
		// records endpoint.
		if (status < 0) {
			network.setActiveNetworkInfo(null);
		} else {
			server.failNext("/platform/officialRecord/queryById.do", status);
		}
		// The same toast text is expected more than once in failedLoads. Without the reset, the
		// wait could pass on an earlier toast.
		ShadowToast.reset();
		action.run();
		waitUntil(toast, () -> toast.equals(AppDriver.latestToast()));
		network.setActiveNetworkInfo(online);
	}

	/** The started app's Me tab, its wallet entry tapped. */
	private static My_Wallet_Activity openWallet() {
		// After Me is tapped, the Me tab's activity is the main activity's current child, and it
		// holds the wallet entry.
		MainActivity main = AppDriver.startMain();
		tap(main, R.id.ll_main_me);
		MeActivity me = (MeActivity) main.getCurrentActivity();
		tap(me, R.id.ll_my_wallet);
		return (My_Wallet_Activity) follow(My_Wallet_Activity.class);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		// Idling lets the field's listeners and input filters run, so button state and trimmed
		// text can be read right after.
		idle();
	}

	private static ListView list(Activity activity, int id) {
		// Row counts and positions are read from the ListView inside the pull-to-refresh wrapper.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Scrolls down from the top, a screen at a time, until the end of the list shows: one load-more. */
	private static void scrollToEnd(ListView list) {
		// Waits until laid-out rows reach past the headers, so there are rows to scroll over.
		waitUntil("the rows laid out", () -> list.getLastVisiblePosition() >= list.getHeaderViewsCount());
		// Starting from the top lets a later call scroll the whole list again and reach its new
		// end.
		list.setSelection(0);
		idle();
		// Each step scrolls by one list height. The 20-step cap stops the loop if the end never
		// comes into view, and the idle afterwards lets the load-more started at the end run.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		idle();
	}

	/** The index of the first record of this type in a wallet list. */
	private static int indexOf(ListView records, int recordType) {
		for (int i = 0; i < rows(records); i++) {
			// Item positions count header views, so the header count is added here. The returned
			// index counts data rows only, as row() expects.
			if (((MyWalletDetailBean.DetailBean) records.getItemAtPosition(records.getHeaderViewsCount() + i)).recordType == recordType) {
				return i;
			}
		}
		throw new AssertionError("no record of type " + recordType);
	}

	private static int rows(ListView list) {
		// Header and footer views are excluded so only records are counted; with one header and
		// one footer, a count of 12 gives 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The data row at this index as the list lays it out on the screen. */
	private static View row(ListView list, int index) {
		// Selecting the position brings it on screen. getChildAt indexes visible children only, so
		// the first visible position is subtracted: position 5 with the first visible at 3 is
		// child 2.
		int position = list.getHeaderViewsCount() + index;
		list.setSelection(position);
		idle();
		waitUntil("row " + index + " on screen", () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(Activity activity, int id) {
		// The id must name a TextView within the activity, or the cast fails.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		// Same as above, but the id is looked up inside one laid-out row rather than the whole
		// screen.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
