/*
 * Receives the WeChat SDK's pay callback. onCreate hands the launching intent to the SDK with this
 * activity as handler, and onResp turns the reply into a broadcast and finishes.
 */
package com.rennetix.yuejin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调界面: WeChat starts it with the pay result. It passes the result on as the
 * "the wx pay success" broadcast (boolean extra "success") and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		// When the SDK does not handle the intent, no onResp comes, so the screen closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent mWxPayIntent = new Intent("the wx pay success");
		// Only errCode 0 counts as success; any other code sends false.
		mWxPayIntent.putExtra("success", resp.errCode == 0);
		sendBroadcast(mWxPayIntent);
		finish();
	}
}
