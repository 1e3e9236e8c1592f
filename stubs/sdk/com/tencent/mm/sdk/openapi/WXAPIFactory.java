/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, WeChat pay). WeChat pay is a billing service
 * and is not rebuilt. This stand-in answers UNPAID: every pay request comes back to the app's
 * <package>.wxapi.WXPayEntryActivity with a non-zero errCode, as if the user had cancelled. Only a
 * test's own call to setPaidForTest(true) makes it answer paid (errCode 0). Not the real SDK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "standin_wx_errCode";
	private static final int ERR_USER_CANCEL = -2;

	private static boolean sPaidForTest = false;

	/** For tests only: whether later pay requests are answered as paid. */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	/** Only keeps the context; safe to call while an Activity is being constructed. */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		// appId is never read; the WeChat SDK uses it to tie the app to WeChat.
		return new IWXAPI() {

			@Override
			public boolean sendReq(PayReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, sPaidForTest ? 0 : ERR_USER_CANCEL);
				context.startActivity(intent);
				// Always true here; in the WeChat SDK a request WeChat cannot take returns false.
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
