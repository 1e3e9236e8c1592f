/*
 * Splash screen that decides where the app goes at launch. It first resolves the platform host
 * into the static mJuDianIpStr, taking the server's answer, a cached value or a built-in default,
 * and only then starts a single location fix. The city and district from that fix are mapped to
 * ids and saved to preferences. Once location ends, either a tap on the start image or a
 * three-second countdown calls checkNext. That method opens the main or guide screen for a known,
 * complete user, or logs in as a visitor with the device id and routes on the server's reply. All
 * of these steps meet on the handler messages in handleMsg.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Login_Result_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.CityDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements
		AMapLocationListener {

	private View mWelcomeView;
	/**
	 * Version code stored in preferences, 0 when none is saved; it is compared with
	 * mCurrentVersionCode to decide whether the guide screen is shown.
	 */
	private int mSaveVersionCode;
	private int mCurrentVersionCode;
	private UserDao mUserDao;
	/**
	 * Set when the start image is tapped. If location has not ended yet, the later mLocationStop
	 * message calls checkNext at once instead of starting the countdown.
	 */
	private boolean mIsClickStartRead;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	/**
	 * Countdown ticks left before checkNext runs on its own. Each mCan_comeIn message, one second
	 * apart, takes one, so starting from 3 it fires about three seconds after location ends.
	 */
	private int mCanComeInTime = 3;
	/**
	 * True once any non-null location result arrives, whether success or error; it lets a tap go
	 * straight to checkNext.
	 */
	private boolean mIsLocationStop;
	/**
	 * Platform host held statically so other code can read it; it is set in getJuDianIp before
	 * location starts.
	 */
	public static String mJuDianIpStr;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Only the login reply carries a String payload; the countdown and location messages are
		// sent empty, so mResult is null for them and is not used.
		String mResult = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mVisitorLogin: // 请求数据成功处理部分
			Log.e("applog", "上传手机号的唯一标识:" + mResult.toString());
			Login_Result_Bean mLogin_Result_Bean = GsonUtil.getInstance().dataFromJson(Login_Result_Bean.class, mResult);
			// On success the reply's user is stored locally and then routed. With the same version
			// code and both sex and years present it goes to MainActivity. With the same version
			// and either one missing it goes to Read_Taste_Activity. A changed version always goes
			// to GuideActivity.
			if (mLogin_Result_Bean.result.equals("success")) {
				String mSex = mLogin_Result_Bean.user.sex;
				String mYears = mLogin_Result_Bean.user.years;
				String mUserType = mLogin_Result_Bean.user.userType;
				String mId = mLogin_Result_Bean.user.id;
				String mNickName = mLogin_Result_Bean.user.nickName;
				String mobile = mLogin_Result_Bean.user.mobile;
				String mPhoto = mLogin_Result_Bean.user.photo;
				String mWxUid = mLogin_Result_Bean.user.wxUid;
				String mSinaUid = mLogin_Result_Bean.user.sinaUid;
				String mQqUid = mLogin_Result_Bean.user.qqUid;
				String mPayPassword = mLogin_Result_Bean.user.payPassword;
				String mWxNickName = mLogin_Result_Bean.user.wxNickName;
				String mQqNickName = mLogin_Result_Bean.user.qqNickName;
				String mSinaNickName = mLogin_Result_Bean.user.sinaNickName;
				String mBackgroundPic = mLogin_Result_Bean.user.backgroundPic;
				String mCityId = mLogin_Result_Bean.user.cityId;
				
				User_Bean mUser_Bean = new User_Bean(mUserType, mId, mNickName, mSex, mYears,
						mobile, mPhoto, mWxUid, mSinaUid, mQqUid, mPayPassword,
						mWxNickName, mQqNickName, mSinaNickName, mBackgroundPic, mCityId);
				Log.e("applog", "user==" + mUser_Bean.toString());
				mUserDao.insertUser(mUser_Bean);

				if (mSaveVersionCode == mCurrentVersionCode) {
					//判断用户是否注册过
					if (mSex != null && mYears != null) {
						startActivity(new Intent(this, MainActivity.class));
					}else {
						startActivity(new Intent(this, Read_Taste_Activity.class));
					}
				} else {
					startActivity(new Intent(this, GuideActivity.class));
				}
				// The activity is finished only on success; after an error toast the splash screen
				// stays open.
				finish();
			} else {
				ToastUtil.showToastPic(this, false, 0,
						mLogin_Result_Bean.exception);
			}
			break;
		case ConstantTag.mRequestFail: // 请求数据失败处理部分
			ToastUtil.showToastPic(this, false, 0,
					"请求失败,请重试!");
			break;
		case ConstantTag.mNoNetWork: // 网络无连接
			ToastUtil.showToastPic(this, false, 0,
					"网络无连接,请检查!");
			break;
		case ConstantTag.mCan_comeIn: //还在发送消息
			// Decrements and then reschedules itself each second until zero, e.g. 3 → 2 → 1 → 0,
			// calling checkNext on the third tick.
			mCanComeInTime--;
			Log.e("applog", "还在发送还在发送消息");
			if (mCanComeInTime == 0) {
				checkNext();
			} else {
				mHandler.sendEmptyMessageDelayed(ConstantTag.mCan_comeIn, 1000);
			}
			break;
		case ConstantTag.mLocationStop: //定位结束
			// If the user has already tapped, move on now; otherwise start the countdown with its
			// first tick in one second.
			if (mIsClickStartRead) {
				checkNext();
			}else {
				mHandler.sendEmptyMessageDelayed(ConstantTag.mCan_comeIn, 1000);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//订阅判断
		SPUtils.getInstance(WelcomeActivity.this).save(SPUtils.SubscriptionIsResume, 0);
		// getJuDianIp ends by calling initMap on every path, so location always starts after the
		// host is chosen.
		getJuDianIp();
		initMyView();
		// Runs on its own thread, so onCreate does not wait for the copy to finish.
		copyCityDatabase("citys.db");
		preinitX5WithService();
	}

	@Override
	public View getContentView() {
		mWelcomeView = View.inflate(this, R.layout.activity_welcome, null);
		return mWelcomeView;
	}

	private void getJuDianIp(){
		final String mJuDianIp = SPUtils.getInstance(WelcomeActivity.this)
				.getString("JuDianIp", null);
		// Offline: keep the cached host, or save and use the default if none was cached.
		if (!HttpUtil.isConnected(this)) {
			if (mJuDianIp == null) {
				SPUtils.getInstance(WelcomeActivity.this)
				.save("JuDianIp", "http://app-host.example/platform/");
				mJuDianIpStr = "http://app-host.example/platform/";
			}else {
				mJuDianIpStr = mJuDianIp;
			}
			initMap();
		}else {
			RequestParams mParams = new RequestParams();
			HttpUtil.getData(this, HttpRequest.HttpMethod.POST, "https://www.app-host.example/store/IpPort/getIpPort.do", mParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						Log.e("applog", "聚点Ip==" + responseInfo.result);
						String mNewJuDianIpStr = jsonObject.getString("ip_platform");
						SPUtils.getInstance(getApplicationContext()).save("JuDianIp",
								jsonObject.getString("ip_platform"));
						mJuDianIpStr = mNewJuDianIpStr;
						initMap();
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not JSON or lacks ip_platform falls through to the same
						// fallback as a network failure, with a null error.
						onFailure(null, e.getMessage());
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// mJuDianIp was captured before the request, so the fallback uses the value
					// cached before this launch.
					if (mJuDianIp == null) {
						SPUtils.getInstance(getApplicationContext()).save("JuDianIp",
								"http://app-host.example/platform/");
						mJuDianIpStr = "http://app-host.example/platform/";
					}else {
						mJuDianIpStr = mJuDianIp;
					}
					initMap();
				}
			});
		}
	}

	private void initMyView() {
		mRl_title_bar.setVisibility(View.GONE);
		mUserDao = new UserDao(this);
		// Defaults to 0 when nothing was saved. For example, a fresh install with current version
		// 5 sees 0 != 5 and is routed to GuideActivity.
		mSaveVersionCode = SPUtils.getInstance(this).getInt(
				SPUtils.mSaveVersionCode, 0);
		mCurrentVersionCode = HttpUtil.getAppVersionCode(this);
	}

	public void checkNext() {
		// Clears the pending countdown, so a tap during it and the countdown's own tick cannot
		// both run checkNext.
		mHandler.removeCallbacksAndMessages(null);
		User_Bean mUser_Bean = mUserDao.queryUser();
		if (mUser_Bean == null) { // 第一次登陆
			upLoadDeviceId();// 上传手机唯一标识
		} else {
			// A stored user without sex or years is treated as not registered and logs in again as
			// a visitor.
			if (mUser_Bean.sex == null || mUser_Bean.years == null) {//判断用户是否注册过
				upLoadDeviceId();// 上传手机唯一标识
			} else {
				if (mSaveVersionCode == mCurrentVersionCode) {
					startActivity(new Intent(WelcomeActivity.this,
							MainActivity.class));
					finish();
				} else {
					startActivity(new Intent(WelcomeActivity.this,
							GuideActivity.class));
					finish();
				}
			}
		}
	}

	private void copyCityDatabase(final String name) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(getFilesDir(), name);
				// Copies only when the file is absent, so later launches keep the existing copy.
				// The asset is read in 1 KB chunks until read returns no more bytes.
				if (!file.exists()) {
					try {
						AssetManager mAssetManager = getAssets();
						InputStream is = mAssetManager.open(name);
						FileOutputStream fos = openFileOutput(name,
								MODE_PRIVATE);
						byte[] buffer = new byte[1024];
						int len = -1;
						while ((len = is.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
						fos.close();
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/** 该Activity所用到的所有点击事件,都在此方法调用 **/
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.iv_start_read:
			mIsClickStartRead = true;
			// Before location ends, the tap only sets the flag; the mLocationStop message then
			// acts on it.
			if (mIsLocationStop) {				
				checkNext();
			}
			break;
		default:
			break;
		}
	}

	/** 上传手机唯一标识 **/
	private void upLoadDeviceId() {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device id is the visitor identity. The tag passed below is the one handleMsg matches
		// for the reply.
		String mDeviceId = TelephonyMgr.getDeviceId();
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("id", mDeviceId);
		mParams.addBodyParameter("clientType", "0");
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mVisitorLogin,
				ConstantTag.mVisitorLogin, mParams);
	}

	/**
	 * Builds a one-shot, high-accuracy fix with address details, which the city and district
	 * lookup needs; mock locations are refused.
	 */
	private void initMap() {
		// 初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置返回地址信息
		mLocationOption.setNeedAddress(true);
		// 设置只定位一次
		mLocationOption.setOnceLocation(true);
		// 设置强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		// 不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
		// 设置定位监听
		mLocationClient.setLocationListener(this);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null result is ignored and leaves mIsLocationStop false.
		if (amapLocation != null) {
			mIsLocationStop = true;
			// Both outcomes end with mLocationStop: success after the ids are saved in
			// toQueryCityId, failure directly.
			if (amapLocation.getErrorCode() == 0) // 定位成功
			{
				String mCity = amapLocation.getCity();
				String mDistrict = amapLocation.getDistrict();
				String mProvince = amapLocation.getProvince();
				Log.e("applog", mProvince + ":" + mCity + ":" + mDistrict);

				toQueryCityId(mCity, mDistrict);
			} else {
				// 定位失败
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
				mHandler.sendEmptyMessage(ConstantTag.mLocationStop);
			}
		}

	}

	private void toQueryCityId(String mCity, String mDistrict) {
		CityDao cityDao = new CityDao(WelcomeActivity.this);
		// Two lookups: an id matching the city or district, and one for the city alone; both are
		// saved together with the names.
		String mCityOrDistrictId = cityDao.getQueryCityId(mCity, mDistrict);
		String mCityId = cityDao.getLocationCityId(mCity);
		Log.e("applog", "根据定位查询出的城市或区的ID：" + mCityOrDistrictId);
		Log.e("applog", "根据定位查询出的城市的ID：" + mCityId);

		SPUtils.getInstance(WelcomeActivity.this).save(
				SPUtils.mCityOrDistrictId, mCityOrDistrictId);
		SPUtils.getInstance(WelcomeActivity.this).save(SPUtils.mCityId,
				mCityId);
		SPUtils.getInstance(WelcomeActivity.this).save(SPUtils.mLocationCity,
				mCity);
		SPUtils.getInstance(WelcomeActivity.this).save(
				SPUtils.mLocationDistrict, mDistrict);
		// Posted only after all four values are saved, so anything that runs next reads the new
		// location.
		mHandler.sendEmptyMessage(ConstantTag.mLocationStop);
	}
	
	/**
	 * 预初始化X5内容
	 */
	private void preinitX5WithService() {
	  Intent intent = new Intent(this, FirstLoadingX5Service.class);
	  // Starts FirstLoadingX5Service; the splash does not wait for it.
	  startService(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown messages so no queued tick runs checkNext after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
