/*
 * Stores a day/night theme choice as index 0 or 1 under the SPUtils themeMode key and maps it to a
 * style resource. switch_Theme flips the stored index and returns the new style.
 */
package com.rennetix.yuejin.util;

import android.content.Context;

import com.rennetix.yuejin.R;

/**
 * @Description : TODO 主题切换管理class
 * @Pakge : com.rennetix.yuejin.util
 */

public class Theme_Switch_Manager {

	private Context context;
	// 主题集合
	private int[] themeResources = { R.style.day_theme, R.style.night_theme };

	public Theme_Switch_Manager(Context context) {
		this.context = context;
	}

	// 获取主题索引
	public int getThemeIndex() {
		return SPUtils.getInstance(context).getInt(SPUtils.themeMode, 0);
	}

	// 设置主题索引
	public void setThemeIndex(int index) {
		SPUtils.getInstance(context).save(SPUtils.themeMode, index);
	}

	// 获得当前主题
	public int getCurrentTheme() {
		int index = getThemeIndex();
		// An unset preference reads as 0, which selects the day style.
		return themeResources[index];
	}

	// 切换主题
	public int switch_Theme() {
		int index = getThemeIndex();
		if (index == 0) {
			index = 1;
		} else {
			index = 0;
		}
		setThemeIndex(index);
		return getCurrentTheme();
	}

}
