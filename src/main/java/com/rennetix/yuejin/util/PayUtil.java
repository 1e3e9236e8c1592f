package com.rennetix.yuejin.util;

import android.app.Activity;

import com.rennetix.yuejin.constant.ConstantUrl;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Locale;

import standin.wallet.WalletPay;

/**
 * 微信、支付宝、百付宝支付
 * 
 * Alipay and Baidu-wallet results come back through OnPaySuccessListener. The WeChat result comes
 * back to wxapi.WXPayEntryActivity, which sends the "the wx pay success" broadcast.
 */
public class PayUtil {

	public interface OnPaySuccessListener {
		void onPaySuccess();

		void onPayFailure();
	}

	private Activity mActivity;
	private double mPrice;			// 金额(元)
	private String mOrderNumber;	// 订单号
	private String mBody;			// 订单描述
	private OnPaySuccessListener mOnPaySuccessListener;

	public PayUtil(Activity activity, double price, String orderNumber, String body) {
		this.mActivity = activity;
		this.mPrice = price;
		this.mOrderNumber = orderNumber;
		this.mBody = body;
	}

	public void SetOnPaySuccessListener(OnPaySuccessListener onPaySuccessListener) {
		this.mOnPaySuccessListener = onPaySuccessListener;
	}

	/**
	 * 微信支付, attach identifies the user and the goods
	 */
	public void useWxPayOrder(String attach) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, null);
		PayReq req = new PayReq();
		req.extData = attach;
		msgApi.sendReq(req);
	}

	/**
	 * 支付宝支付, the result is returned to ConstantUrl.mZfbBack_url
	 */
	public void useZfbPayOrder(String body) {
		onPayResult(WalletPay.pay(mActivity, getOrderInfo(ConstantUrl.mZfbBack_url, body)));
	}

	/**
	 * 百付宝支付, the result is returned to ConstantUrl.mBfbBack_url
	 */
	public void useBfbPayOrder(String extra) {
		onPayResult(WalletPay.pay(mActivity, getOrderInfo(ConstantUrl.mBfbBack_url, extra)));
	}

	private String getOrderInfo(String backUrl, String extra) {
		return "out_trade_no=" + mOrderNumber
				+ "&subject=" + mBody
				+ "&total_fee=" + String.format(Locale.US, "%.2f", mPrice)
				+ "&notify_url=" + backUrl
				+ "&extra=" + extra;
	}

	private void onPayResult(boolean isPaid) {
		if (isPaid) {
			mOnPaySuccessListener.onPaySuccess();
		} else {
			mOnPaySuccessListener.onPayFailure();
		}
	}
}
