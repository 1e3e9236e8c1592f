// Stand-in for ShareSDK's platform: a plain stand-in for the sign-in and sharing services, not a
// client of them. Answers are posted to the main thread.
// - showUser: signs in the user given by the system properties sharesdk.user.id (uid),
//   sharesdk.user.name (nickname) and, optionally, sharesdk.user.icon, and answers onComplete;
//   with no sharesdk.user.id it answers onCancel. A platform already signed in answers with its
//   stored user until removeAccount.
// - share: answers onComplete when sharesdk.share is "complete", else onCancel.
// - isClientValid: false only when sharesdk.client.installed is "false".
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformDb db = new PlatformDb();
	private boolean authorized;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public boolean isClientValid() {
		return !"false".equals(System.getProperty("sharesdk.client.installed"));
	}

	public boolean isAuthValid() {
		return authorized;
	}

	public void removeAccount(boolean removeCookie) {
		authorized = false;
		db = new PlatformDb();
	}

	/** There is no client app to hand the sign-in to, so the setting changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The account argument is never read and onError is never called, unlike ShareSDK, which can
	 * report a failed request through onError.
	 */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		if (!authorized) {
			String uid = System.getProperty("sharesdk.user.id");
			if (uid == null) {
				post(new Runnable() {
					@Override
					public void run() {
						if (l != null) {
							l.onCancel(Platform.this, ACTION_USER_INFOR);
						}
					}
				});
				return;
			}
			db.userId = uid;
			db.userName = System.getProperty("sharesdk.user.name");
			db.userIcon = System.getProperty("sharesdk.user.icon");
			authorized = true;
		}
		// Only a Wechat platform gets a key here, unionid; ShareSDK's map carries the user profile
		// the platform returns.
		final HashMap<String, Object> res = new HashMap<String, Object>();
		if (Wechat.NAME.equals(name)) {
			res.put("unionid", db.userId);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}

	/**
	 * params is never read; ShareSDK sends the title, text and links to the platform.
	 */
	public void share(ShareParams params) {
		final PlatformActionListener l = listener;
		final boolean complete = "complete".equals(System.getProperty("sharesdk.share"));
		post(new Runnable() {
			@Override
			public void run() {
				if (l == null) {
					return;
				}
				if (complete) {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					l.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	public PlatformDb getDb() {
		return db;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public ShareParams() {
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setSite(String site) {
			params.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			params.put("siteUrl", siteUrl);
		}

		public void setText(String text) {
			params.put("text", text);
		}
	}
}
