// Stand-in for ShareSDK's action listener: part of a plain stand-in for the sign-in and sharing
// services. Every answer arrives on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
