// Stand-in for ShareSDK's QQ platform: part of a plain stand-in for the sign-in and sharing
// services. The app only uses its name, which picks the platform in ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
