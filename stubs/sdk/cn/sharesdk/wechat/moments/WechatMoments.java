// Stand-in for ShareSDK's WeChat moments platform: part of a plain stand-in for the sign-in and sharing
// services. The app only uses its name, which picks the platform in ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
