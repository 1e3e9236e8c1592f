// Stand-in for ShareSDK's WeChat friends platform: part of a plain stand-in for the sign-in and sharing
// services. The app only uses its name, which picks the platform in ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
