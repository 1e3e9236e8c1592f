// Stand-in for the Tencent X5 (TBS) web settings: part of a plain stand-in for the X5 browser engine,
// wrapping the system android.webkit.WebSettings. A text size is a text zoom in percent.
package com.tencent.smtt.sdk;

public class WebSettings {

	public enum TextSize {
		SMALLEST(50), SMALLER(75), NORMAL(100), LARGER(150), LARGEST(200);

		final int zoom;

		TextSize(int zoom) {
			this.zoom = zoom;
		}
	}

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setTextSize(TextSize textSize) {
		settings.setTextZoom(textSize.zoom);
	}
}
