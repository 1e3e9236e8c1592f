// Stand-in for ShareSDK's per-platform account store: part of a plain stand-in for the sign-in and
// sharing services. It holds the signed-in user until the account is removed.
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String userName;
	String userIcon;

	PlatformDb() {
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
