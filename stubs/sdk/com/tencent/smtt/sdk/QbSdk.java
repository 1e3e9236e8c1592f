// Stand-in for the Tencent X5 (TBS) engine set-up: part of a plain stand-in for the X5 browser engine.
// The stand-in runs on the system web engine, which is always ready, so both steps report success
// at once on the calling thread.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		callback.onCoreInitFinished();
		// Passes true although the system engine runs; X5 passes false when it falls back to the
		// system WebView.
		callback.onViewInitFinished(true);
	}
}
