// Stand-in for the Tencent X5 (TBS) WebView: a plain stand-in for the X5 browser engine. As in X5 it
// is a FrameLayout; it holds a system android.webkit.WebView (returned by getView()) and hands the
// work to it, calling the X5 clients back with this view.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

	private final android.webkit.WebView webView;
	private final WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new android.webkit.WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new WebSettings(webView.getSettings());
	}

	public View getView() {
		return webView;
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void setWebViewClient(final WebViewClient client) {
		// Only page start and finish reach the client, unlike X5, which also passes URL overrides
		// and load errors to its WebViewClient.
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		// Only progress and title reach the client; X5's WebChromeClient also gets alerts, file
		// choosers and the rest.
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				client.onReceivedTitle(WebView.this, title);
			}
		});
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	/** A javascript: URL runs its script in the page shown, as X5 does; it is no navigation. */
	public void loadUrl(String url) {
		if (url.startsWith("javascript:")) {
			webView.evaluateJavascript(url.substring("javascript:".length()), null);
		} else {
			webView.loadUrl(url);
		}
	}

	public void reload() {
		webView.reload();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public String getUrl() {
		return webView.getUrl();
	}

	/** The system WebView is taken out of the layout before it is destroyed. */
	public void destroy() {
		removeView(webView);
		webView.destroy();
	}
}
