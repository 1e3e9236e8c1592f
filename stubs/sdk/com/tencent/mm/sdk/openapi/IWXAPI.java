/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, WeChat pay). WeChat pay is a billing service
 * and is not rebuilt: this stand-in answers UNPAID unless a test calls
 * WXAPIFactory.setPaidForTest(true). Not the real SDK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * sendReq takes only a PayReq here; the WeChat SDK's takes any BaseReq, which PayReq extends.
 */
public interface IWXAPI {

	/** Hands a pay request to WeChat; WeChat answers later by starting <package>.wxapi.WXPayEntryActivity. */
	boolean sendReq(PayReq req);

	/** Reads WeChat's answer from the intent that started the entry activity; false if it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
