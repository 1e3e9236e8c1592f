package com.rennetix.yuejin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置的保存和读取，全部保存在同一个SharedPreferences文件里
 * 
 * Each key is always stored with one type: int, String or boolean.
 */
public class SPUtils {

	private static final String SP_NAME = "yuejin_config";

	// 主题模式 int：0日间 1夜间
	public static final String themeMode = "themeMode";
	// 字体大小 int：1小 2中 3大 4特大
	public static final String textSizeIndex = "textSizeIndex";
	// 看完引导页时的版本号 int
	public static final String mSaveVersionCode = "mSaveVersionCode";
	// 定位的城市或区的ID String
	public static final String mCityOrDistrictId = "mCityOrDistrictId";
	// 定位的城市ID String
	public static final String mCityId = "mCityId";
	// 定位的城市名 String
	public static final String mLocationCity = "mLocationCity";
	// 定位的区名 String
	public static final String mLocationDistrict = "mLocationDistrict";
	// 首页引导是否已显示 boolean
	public static final String mIsFirstGuide = "mIsFirstGuide";
	// 推荐提示是否已关闭 int：1已关闭
	public static final String mTuiJianHide = "mTuiJianHide";
	// 关注提示是否已关闭 int：1已关闭
	public static final String mFollowHide = "mFollowHide";
	// 发现提示是否已关闭 int：1已关闭
	public static final String mFindHide = "mFindHide";
	// 爆料提示是否已关闭 int：1已关闭
	public static final String mBaoLiaohide = "mBaoLiaohide";
	// 订阅页面是否存活 int：1存活
	public static final String SubscriptionIsResume = "SubscriptionIsResume";
	// 已读内容的ID String
	public static final String mOverRead = "mOverRead";
	// 用户选择的城市ID String
	public static final String mUserSelectCityId = "mUserSelectCityId";

	private static SPUtils mSPUtils;

	private Context mContext;
	private SharedPreferences mSp;

	private SPUtils(Context context) {
		this.mContext = context;
		this.mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The application context is kept, never the activity passed in.
	 */
	public static synchronized SPUtils getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (mSPUtils == null || mSPUtils.mContext != appContext) {
			mSPUtils = new SPUtils(appContext);
		}
		return mSPUtils;
	}

	public void save(String key, int value) {
		mSp.edit().putInt(key, value).apply();
	}

	public void save(String key, String value) {
		mSp.edit().putString(key, value).apply();
	}

	public void save(String key, boolean value) {
		mSp.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void remove(String key) {
		mSp.edit().remove(key).apply();
	}
}
