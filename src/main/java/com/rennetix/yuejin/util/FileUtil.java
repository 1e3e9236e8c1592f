package com.rennetix.yuejin.util;

import android.os.Environment;

import java.io.File;

/**
 * 下载新版本apk的文件
 * 
 */
public class FileUtil {

	// 文件是否可以创建
	public static boolean isCreateFileSucess;
	// 下载的apk文件
	public static File updateFile;

	/**
	 * 在外部存储上创建下载目录，apk文件为 <外部存储>/appName/appName.apk. isCreateFileSucess is
	 * false when external storage is not mounted or the directory cannot be made.
	 */
	public static void createFile(String appName) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File updateDir = new File(Environment.getExternalStorageDirectory(), appName);
			updateFile = new File(updateDir, appName + ".apk");
			isCreateFileSucess = updateDir.isDirectory() || updateDir.mkdirs();
		} else {
			isCreateFileSucess = false;
		}
	}
}
