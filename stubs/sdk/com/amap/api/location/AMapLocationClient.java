// Stand-in for the AMap location SDK's client: a plain stand-in for the location device. The place
// it reports comes from the system properties amap.province, amap.city and amap.district; with no
// amap.city the fix fails with error code 12. The answer is posted to the main thread, so a
// listener set right after startLocation() still gets it. One fix is given per startLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private static final int ERROR_NO_LOCATION = 12;

	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Gives a single fix whatever the option says; AMap's client, unless onceLocation is set,
	 * keeps reporting every interval milliseconds until stopLocation is called.
	 */
	public void startLocation() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLocationChanged(locate());
				}
			}
		});
	}

	private AMapLocation locate() {
		String city = System.getProperty("amap.city");
		if (city == null || city.length() == 0) {
			return new AMapLocation(ERROR_NO_LOCATION, "no location: system property amap.city is not set",
					null, null, null);
		}
		if (!option.isNeedAddress()) {
			return new AMapLocation(0, "success", null, null, null);
		}
		return new AMapLocation(0, "success", System.getProperty("amap.province"), city,
				System.getProperty("amap.district"));
	}
}
