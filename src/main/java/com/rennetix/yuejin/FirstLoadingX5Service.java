/*
 * Starts the X5 web engine's setup through QbSdk as soon as the service is created. It logs when
 * the core and then the view layer report ready, and it stops itself on the view callback.
 */
package com.rennetix.yuejin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 预初始化X5内核的服务, 由WelcomeActivity启动, 初始化完成后自行停止
 */
public class FirstLoadingX5Service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it can only be started.
		return null;
	}

	/**
	 * onCreate runs once however often the service is started, so the engine is initialised once.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

			@Override
			public void onCoreInitFinished() {
				Log.e("x5log", "X5内核初始化完成");
			}

			@Override
			public void onViewInitFinished(boolean isX5) {
				// The view init is reported last, so the service is no longer needed after it.
				Log.e("x5log", "X5 view初始化完成, 是否X5内核:" + isX5);
				stopSelf();
			}
		});
	}
}
