/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): receives WeChat's answer in the app's
 * WXPayEntryActivity. Part of the WeChat pay stand-in, which answers UNPAID. Not the real SDK.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	/**
	 * The WeChat SDK's handler also has onReq, which this stub leaves out.
	 */
	void onResp(BaseResp resp);
}
