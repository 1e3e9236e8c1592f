/*
 * Stand-in for the Alipay SDK (支付宝) and the Baidu wallet SDK (百付宝), which PayUtil would hand
 * an order to. Both are billing services and are not rebuilt. This stand-in answers UNPAID for
 * every order; only a test's own call to setPaidForTest(true) makes it answer paid. Not a real SDK.
 */
package standin.wallet;

import android.app.Activity;

public class WalletPay {

	private static boolean sPaidForTest = false;

	/** For tests only: whether later orders are answered as paid. */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	/** Pays orderInfo in the wallet app; true only if it was paid. */
	public static boolean pay(Activity activity, String orderInfo) {
		return sPaidForTest;
	}
}
