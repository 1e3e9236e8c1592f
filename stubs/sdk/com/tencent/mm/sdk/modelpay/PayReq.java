/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): a WeChat pay request. Part of the WeChat pay
 * stand-in, which answers UNPAID. Not the real SDK.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * Only extData exists; the WeChat SDK's PayReq also carries appId, partnerId, prepayId, nonceStr,
 * timeStamp, packageValue and sign.
 */
public class PayReq {

	/** The app's own data for this payment. */
	public String extData;
}
