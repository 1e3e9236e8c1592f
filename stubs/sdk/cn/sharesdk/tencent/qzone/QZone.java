// Stand-in for ShareSDK's QZone platform: part of a plain stand-in for the sign-in and sharing
// services. The app only uses its name, which picks the platform in ShareSDK.getPlatform.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
