/*
 * Application start-up turns on the push SDK in debug mode, initialises it, and gives the image
 * loader its default configuration. Two static lists let screens register themselves and later be
 * finished as a group. Each finish method finishes every registered activity in order and then
 * empties its list, so an activity added twice is finished twice and none stays registered after
 * the call.
 */
package com.rennetix.yuejin;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class YueJinApplication extends Application {

	private static List<Activity> mActivityList = new ArrayList<Activity>();
	private static List<Activity> mAppointActivityList = new ArrayList<Activity>();
	

	@Override
	public void onCreate() {
		super.onCreate();
		// 打开debug模式
		JPushInterface.setDebugMode(true);
		// 初始化极光推送SDK
		JPushInterface.init(this);
		
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);
	}
	
	public static void addActivity(Activity mActivity) {
		mActivityList.add(mActivity);
	}
	
	public static void finishActivity() {
		for (int i = 0; i < mActivityList.size(); i++) {
			mActivityList.get(i).finish();
		}
		mActivityList.clear();
	}
	
	public static void finishAppointActivity() {
		for (int i = 0; i < mAppointActivityList.size(); i++) {
			mAppointActivityList.get(i).finish();
		}
		mAppointActivityList.clear();
	}

	public static void addAppointActivity(Activity mActivity) {
		mAppointActivityList.add(mActivity);
	}
}
