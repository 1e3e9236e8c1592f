// Stand-in for the JPush (Jiguang) push SDK: a plain stand-in with no push service behind it. It keeps
// the broadcast action and extra names a push sender uses, so a push reaches the app's receiver as
// an Intent with these values.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String TAG = "JPushInterface";
	private static boolean debugMode;

	/**
	 * Here the flag only gates the log line in init; in the real JPush SDK it turns on the SDK's
	 * own debug logging.
	 */
	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	/** There is no push service to register with, so no registration id is sent. */
	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init " + context.getPackageName() + ": stand-in, no push service");
		}
	}
}
