// Stand-in for the Tencent X5 (TBS) browser-chrome callback: part of a plain stand-in for the X5
// browser engine, built on android.webkit. WebView forwards the system WebView's callbacks here.
package com.tencent.smtt.sdk;

public class WebChromeClient {

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}
}
