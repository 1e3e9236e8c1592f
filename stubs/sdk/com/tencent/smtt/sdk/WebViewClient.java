// Stand-in for the Tencent X5 (TBS) page-load callback: part of a plain stand-in for the X5 browser
// engine, built on android.webkit. WebView forwards the system WebView's callbacks here.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}
}
