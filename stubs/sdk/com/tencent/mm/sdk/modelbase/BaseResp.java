/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat's answer to a request. errCode 0 means
 * paid. Part of the WeChat pay stand-in, which answers UNPAID. Not the real SDK.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/**
	 * Only errCode is kept; the WeChat SDK's BaseResp also carries errStr and transaction.
	 */
	public int errCode;
}
