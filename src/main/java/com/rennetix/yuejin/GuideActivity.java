/*
 * Shows the intro pages whose URLs the server returns, and records where the device is. onCreate
 * sends a POST for the guide, and the reply reaches handleMsg under ConstantTag.mGuide. That
 * reply's ';'-separated URLs fill mFilePaths, one dot per page, and a ViewPager of WebViews.
 * onPageSelected keeps the enabled dot in step with preSelectPosition and swaps the dots for the
 * try button on the last page. The button picks the next screen from the stored user's sex and
 * years, saves the app version code, and finishes. A one-shot AMap fix runs at the same time, and
 * its city and district names and the matching ids are saved to SPUtils.
 */
package com.rennetix.yuejin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.CityDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:引导页面
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AMapLocationListener {

	/**
	 * mFilePaths holds the page URLs and is read by the adapter and by onPageSelected;
	 * preSelectPosition is the index of the enabled dot, 0 at start.
	 */
	private ViewPager mVp_guide;
	private LinearLayout mLl_points;
	private Button mBtn_goto_tiyan;
	private String[] mFilePaths;
	private int preSelectPosition;
	
	/** 初始化定位 */
	// 声明AMapLocationClient类对象
	private AMapLocationClient mLocationClient = null;
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption mLocationOption = null;
	
	
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// msg.obj is cast to String before the switch for every message kind, though only the
		// guide reply uses it.
		String mResult = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
			break;
			
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
			break;
			
		// ConstantTag.mGuide must match the request code passed to getData in getGuideView.
		case ConstantTag.mGuide:	//引导页请求返回
			Log.e("devlog", "引导页："+mResult);
			handleGuideResult(mResult);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
		initMap();
	}
	
	@Override
	public View getContentView() {
		View mGuideView = View.inflate(this, R.layout.activity_guide, null);
		return mGuideView;
	}
	
	private void initMyView() {
		mRl_title_bar.setVisibility(View.GONE);
		
		mVp_guide = (ViewPager) findViewById(R.id.vp_guide);
		mLl_points = (LinearLayout) findViewById(R.id.ll_points);
		mBtn_goto_tiyan = (Button) findViewById(R.id.btn_goto_tiyan);

		/* 获取服务端返回的链接地址，并显示页面 */
		getGuideView();	
		
	}
	
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goto_tiyan:
			//体验，进入主页
			UserDao mUserDao = new UserDao(this);
			User_Bean mUser_Bean = mUserDao.queryUser();
			
			/* 性别和感兴趣（常玩）年龄为空的话,代表没有填写过甄选，则进入甄选模块
			 * 否则直接进入，不需要强制设置性别和年龄*/
			if (mUser_Bean.sex == null || mUser_Bean.years == null) {
				startActivity(new Intent(this, Read_Taste_Activity.class));
			}else {
				startActivity(new Intent(this, MainActivity.class));
				Log.e("devlog", "进入MainActivity");
				
			}
			// The current app version code is stored before finishing, whichever screen was
			// started.
			SPUtils.getInstance(this).save(SPUtils.mSaveVersionCode, HttpUtil.getAppVersionCode(this));
			finish();
			break;

		default:
			break;
		}
	}

	private void getGuideView() {
		RequestParams mParams = new RequestParams();
		// Sends empty parameters; the reply is handled in handleMsg under the same tag.
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mGuide, ConstantTag.mGuide, mParams);
	}

	private void handleGuideResult(String mResult) {
		try {
			JSONObject mJsonObject = new JSONObject(mResult);
			// A result other than "success" shows the server's exception text. A JSON error is
			// only printed, and then, like an empty filePath, no dots or pages are built.
			if (mJsonObject.getString("result").equals("success")) {
				// 多个页面地址以分号分隔
				String mFilePath = mJsonObject.getString("filePath");
				// For "a;b" there are two pages, for a single URL with no ';' one.
				if (mFilePath.length() > 0) {
					mFilePaths = mFilePath.split(";");
					initPointByFilePath(mFilePaths);
				}
			}else {
				ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initPointByFilePath(String[] mFilePaths) {
		//初始化指针
		for (int i = 0; i < mFilePaths.length; i++) {
			// 添加小白点
			ImageView point = new ImageView(this);
			// Sizes are raw pixels: each dot is 20 by 20, with a 25 pixel gap before every dot but
			// the first.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,
					20);
			if (i != 0) {
				params.leftMargin = 25;
			}
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.guide_point_bg);
			// Only the first dot starts enabled; onPageSelected moves the enabled state from then
			// on.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			mLl_points.addView(point);
		}
		
		// The adapter is set only after mFilePaths is filled, because getCount reads its length.
		mVp_guide.setAdapter(new MyGuidePagerAdapter());
		mVp_guide.setOnPageChangeListener(this);
		// The first page is shown without a page change: a single page is also the last one.
		onPageSelected(0);
	}
	
	
	class MyGuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mFilePaths.length;
		}

		/**
		 * 判断view与object是否为同一对象
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the WebView itself as the page key, so identity is the test
			// and destroyItem can remove that view directly.
			return view == object;
		}

		/**
		 * 销毁条目
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@SuppressLint("SetJavaScriptEnabled")	//让Android检测的时候不检测webView
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e("devlog", "连接："+mFilePaths[position]);
			
			// The root of guide_item is cast to WebView, so inflating any other root type would
			// throw here.
			WebView mWebView = (WebView) View.inflate(GuideActivity.this, R.layout.guide_item, null);
			
			mWebView.loadUrl(mFilePaths[position]);
			mWebView.getSettings().setJavaScriptEnabled(true);
			
			container.addView(mWebView);
			return mWebView;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		//更新指示点，最后一页显示体验按钮
		mLl_points.getChildAt(preSelectPosition).setEnabled(false);
		mLl_points.getChildAt(position).setEnabled(true);
		preSelectPosition = position;
		
		// With 3 pages, page 2 hides the dots and shows the button; swiping back to page 1
		// restores the dots and hides the button again.
		if (position == mFilePaths.length - 1) {
			mLl_points.setVisibility(View.GONE);
			mBtn_goto_tiyan.setVisibility(View.VISIBLE);
		}else {
			mLl_points.setVisibility(View.VISIBLE);
			mBtn_goto_tiyan.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Starts a single high-accuracy fix with address data, because onLocationChanged needs the
	  * city and district names.
	  */
	 private void initMap(){
		 mLocationClient = new AMapLocationClient(getApplicationContext());
		 mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为Hight_Accuracy，高精度模式。
		 mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息
		 mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次
		 mLocationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI
		 mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置，不允许模拟位置
		 mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		 mLocationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		 mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		 mLocationClient.startLocation();
		 mLocationClient.setLocationListener(this);
	 }

	/**
	 * 监听地图返回数据
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
	        // Error code 0 means success; any other code is only logged, and nothing is stored.
	        if (amapLocation.getErrorCode() == 0) {
	        	String mCity = amapLocation.getCity();
	        	String mDistrict = amapLocation.getDistrict();
	        	String mProvince = amapLocation.getProvince();
	        	Log.e("devlog", mProvince+":"+mCity+":"+mDistrict);
	        	
	        	toQueryCityId(mCity, mDistrict);
	        	
	        } else {
	          //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
	          Log.e("AmapError","location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
	        }
	      }
	}

	/**
	 * 查询定位后的城市ID
	 * @param mCity
	 * @param mDistrict
	 */
	private void toQueryCityId(String mCity, String mDistrict) {
		CityDao cityDao = new CityDao(GuideActivity.this);
		
		// Makes two lookups, one by city and district and one by city alone. Both ids and both
		// names are then saved under four SPUtils keys.
		String mCityOrDistrictId = cityDao.getQueryCityId(mCity, mDistrict);
		String mCityId = cityDao.getLocationCityId(mCity);
		
		Log.e("devlog", "根据定位查询出的城市或区的ID："+mCityOrDistrictId);
		Log.e("devlog", "根据定位查询出的城市的ID："+mCityId);
		
		SPUtils.getInstance(this).save(SPUtils.mCityOrDistrictId, mCityOrDistrictId);
		SPUtils.getInstance(this).save(SPUtils.mCityId, mCityId);
		
		SPUtils.getInstance(this).save(SPUtils.mLocationCity, mCity);		
		SPUtils.getInstance(this).save(SPUtils.mLocationDistrict, mDistrict);		
	}

	
}
