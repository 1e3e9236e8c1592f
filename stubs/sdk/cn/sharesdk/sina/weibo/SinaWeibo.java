// Stand-in for ShareSDK's Sina Weibo platform: part of a plain stand-in for the sign-in and sharing
// services. The app only uses its name, which picks the platform in ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
