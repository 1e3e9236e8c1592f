// Stand-in for the AMap location SDK's listener: part of a plain stand-in for the location device.
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation amapLocation);
}
