/*
 * Runs the hot-spot home page: a city title bar with weather, an auto-scrolling carousel as the
 * list header, and a paged pull-to-refresh article list. Requests go out through getData and their
 * replies come back to handleMsg under the tag each request passed. The carousel is always fetched
 * first, and its reply triggers the list request, so every reload fetches both in that order. Each
 * reply rebuilds the id lists of liked, collected and red-bag items, kept apart for carousel and
 * list, which the adapter and the detail screen read. A broadcast receiver and the like button
 * update those lists between loads.
 */
package com.rennetix.yuejin.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.Content_List_Adapter;
import com.rennetix.yuejin.Adapter.Top_Content_Vp_Adapter;
import com.rennetix.yuejin.City_Select_Activity;
import com.rennetix.yuejin.LoginActivity;
import com.rennetix.yuejin.MainActivity;
import com.rennetix.yuejin.Original_Content_Activity;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.Search_Content_Subscription_Activity;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.CityBean;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.bean.Weather_Result_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.CityDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.Theme_Switch_Manager;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.view.HotspotAndFindTopViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**热点页(首页)
 * 
 */
public class HotspotActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,ViewPager.OnPageChangeListener,Top_Content_Vp_Adapter.OnVpItemClickListener,Content_List_Adapter.OnClickZanListener,Content_List_Adapter.OnListItemClickListener,MainActivity.OnHotspotSecondClickListener{

	private LinearLayout mLl_hotspot_content;
	private PullToRefreshListView mHotspot_ptrlv;
	private View mHotspot_Content_View;  //热点实际view
	private HotspotAndFindTopViewPager mVp_hotspot_top;  //顶部Viewpager
	private LinearLayout mLl_top_content_point_group;  //顶部viewpager轮播幻灯片的点
	private ListView mHotspotLv;
	private View mVphotspot_find_top_view; //顶部viewpager加进来的view
	private List<Original_Content_Info_Bean.Original_List_Bean> mTop_List = new ArrayList<Original_Content_Info_Bean.Original_List_Bean>(); //顶部的集合数据
	private List<Original_Content_Info_Bean.Original_List_Bean> mContent_List = new ArrayList<Original_Content_Info_Bean.Original_List_Bean>(); //底部listview对应的集合数据
	private Content_List_Adapter mContent_List_Adapter;
	private User_Bean mUser_Bean;
	private String mCityName;  //标题栏显示的城市名
	/**
	 * The 1-based list page last asked for. Every reload sets it to 1, and a load-more raises it
	 * before sending and lowers it again on failure, so a failed page is asked for again.
	 */
	private int mListDataCurrentPage = 1;
	/**
	 * The current carousel page. The 4-second timer advances it, and onPageSelected keeps it in
	 * step with swipes.
	 */
	private int mTopVpCurrentItemIndex = 0;
	/**
	 * These two flags tell handleMsg which gesture a pending request belongs to, so it closes the
	 * right header or footer. Both false means the first load or a retry, which use the loading
	 * dialog instead.
	 */
	private boolean mIsPullToRefush = false;
	private boolean mIsLoadMore = false;
	/**
	 * Ids from the list reply, grouped by kind. A page-1 reply clears them and later pages append,
	 * and the adapter is handed these same list objects.
	 */
	private List<String> mZanIds = new ArrayList<String>();
	private List<String> mCollectionIds = new ArrayList<String>();
	private List<String> mReadRedBgIds = new ArrayList<String>();
	private List<String> mShareRedBgIds = new ArrayList<String>();
	/**
	 * Ids of the same kinds taken from the carousel reply; they are cleared on each top reply
	 * before being refilled.
	 */
	private List<String> mTopZanIds = new ArrayList<String>();
	private List<String> mTopCollectionIds = new ArrayList<String>();
	private List<String> mTopReadRedBgIds = new ArrayList<String>();
	private List<String> mTopShareRedBgIds = new ArrayList<String>();
	private MyZanOrCollectionOrShareOrReadReceiver myZanOrCollectionOrShareOrReadReceiver;
	private int mClickType = -1;  //0:点击了顶部  1:点击了底部
	/**
	 * Position of the item whose like request is pending; the reply is applied to that item.
	 */
	private int mListPressedZanPosition;
	/**
	 * True when no like request is pending. onClickZan only sends while it is true, and both a
	 * reply and a request failure set it back to true.
	 */
	private boolean mListPressedZanSuccess = true;
	/**
	 * The theme applied when the title icons were last set. onResume compares it with the saved
	 * theme and repaints only when they differ.
	 */
	private int currentTheme;
	private int mCitySelectRequestCode = 1;  //选择城市请求码, City_Select_Activity 返回结果码 2

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Cast before the switch. A null obj passes the cast, and only the data cases use the
		// string.
		String mResult = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mNoNetWork:
			// With no network, a pull-down only closes its header. The first load or a retry
			// instead swaps the content for the no-network image, and tapping that image retries
			// through myClick.
			if (mIsPullToRefush)
			{
				ToastUtil.showToastPic(HotspotActivity.this, false, 0, "网络无连接,请检查!");
				mHotspot_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			else if (mIsLoadMore)
			{
				ToastUtil.showToastPic(HotspotActivity.this, false, 0, "网络无连接,请检查!");
				mHotspot_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mListDataCurrentPage--;  //这一页没有取到,下次再取
			}else
			{
				LoadingAlertDialogUtil.hideLoadingDialog();
				mLl_hotspot_content.setVisibility(View.GONE);
				mIv_no_network.setVisibility(View.VISIBLE);
			}
			break;

		case ConstantTag.mRequestFail :
			ToastUtil.showToastPic(HotspotActivity.this, false, 0, "请求失败,请重试!");
			LoadingAlertDialogUtil.hideLoadingDialog();
			// A failure may belong to a pending like request, so the like guard is released here
			// as well; otherwise liking would stay blocked.
			mListPressedZanSuccess = true;
			if (mIsPullToRefush)
			{
				mHotspot_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			if (mIsLoadMore)
			{
				mHotspot_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				// Example: page 2 is shown and a pull-up raised the page to 3; this failure lowers
				// it back to 2, so the next pull-up asks for 3 again.
				mListDataCurrentPage--;
			}
			break;
		case ConstantTag.mHotspotTopData : //热点 顶部数据
			Log.e("hotspotpage", "热点顶部数据:"+mResult);
			handleTopData(mResult);
			getHotspotListData(); //顶部返回后再取列表
			break;
		case ConstantTag.mHotspotListData : //热点 列表数据
			Log.e("hotspotpage", "热点列表内容："+mResult);
			LoadingAlertDialogUtil.hideLoadingDialog();
			// A no-network first load hid the content; a list reply brings it back.
			mLl_hotspot_content.setVisibility(View.VISIBLE);
			handleHotspotListData(mResult);
			break;
		case ConstantTag.mWeatherData : //天气
			handleWeatherData(mResult);
			break;
		case ConstantTag.mListPressedZan : //赞
			handleListPressedZanResult(mResult);
			break;
		case ConstantTag.mChangedPointState :  //每4秒轮播顶部图片
			// The pre-increment moves to the next page, and the large starting index leaves room
			// to keep counting up.
			mVp_hotspot_top.setCurrentItem(++mTopVpCurrentItemIndex);
			// Each step schedules the next one, so a single chain runs until handleTopData removes
			// it or onDestroy clears the handler.
			mHandler.sendEmptyMessageDelayed(ConstantTag.mChangedPointState, 1000 * 4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initMyView();

		// Registered here and unregistered in onDestroy, so updates made on detail screens reach
		// these lists for the activity's whole life.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("the zan or collection or share or read or collection or follow or exitApp");//收藏,分享,领取阅读红包
		myZanOrCollectionOrShareOrReadReceiver = new MyZanOrCollectionOrShareOrReadReceiver();
		registerReceiver(myZanOrCollectionOrShareOrReadReceiver, mFilter);

		// initCity must run before getWeatherData, which reads mCityName and returns early when it
		// is null.
		initCity();
		getWeatherData();
		LoadingAlertDialogUtil.showLoadingDialog(HotspotActivity.this, "正在加载");
		// Only the carousel is requested here; the list request follows from its reply in
		// handleMsg.
		getHotspotTopData();
	}

	private void initMyView()
	{
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_city.setVisibility(View.VISIBLE);
		mIv_city_right.setVisibility(View.VISIBLE);
		mTv_title_bar_weather.setVisibility(View.VISIBLE);
		mIv_title_bar_search.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("热点");

		// The title views are shared with every screen, so their clicks are bound here and not in XML.
		View.OnClickListener mTitleClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myClick(v);
			}
		};
		mTv_title_bar_city.setOnClickListener(mTitleClickListener);
		mIv_city_right.setOnClickListener(mTitleClickListener);
		mIv_title_bar_search.setOnClickListener(mTitleClickListener);

		mLl_hotspot_content = (LinearLayout) findViewById(R.id.ll_hotspot_content);
		mHotspot_ptrlv = (PullToRefreshListView) findViewById(R.id.hotspot_ptrlv);

		mVphotspot_find_top_view = View.inflate(HotspotActivity.this, R.layout.hotspot_find_top_viewpager, null);
		mVp_hotspot_top = (HotspotAndFindTopViewPager) mVphotspot_find_top_view.findViewById(R.id.vp_hotspot_find_top);
		mLl_top_content_point_group = (LinearLayout) mVphotspot_find_top_view.findViewById(R.id.ll_top_content_point_group);
		mVp_hotspot_top.setOnPageChangeListener(this);

		mHotspot_ptrlv.setPullLoadEnabled(false);
		mHotspot_ptrlv.setScrollLoadEnabled(true);// 设置可以加载更多
		mHotspot_ptrlv.setOnRefreshListener(this);

		mHotspotLv = mHotspot_ptrlv.getRefreshableView();
		mHotspotLv.setVerticalScrollBarEnabled(false);
		mHotspotLv.setDivider(null);
		mHotspotLv.setDividerHeight(2);
		// The adapter receives mContent_List itself, which is why that list is always cleared and
		// refilled in place.
		mContent_List_Adapter = new Content_List_Adapter(HotspotActivity.this, mHotspotLv, mContent_List, true);
		mContent_List_Adapter.SetOnClickZanListener(this);
		mContent_List_Adapter.SetOnListItemClickListener(this);
		mHotspotLv.setAdapter(mContent_List_Adapter);

		// The carousel is a list header, so it scrolls with the articles and comes back into view
		// with setSelection(0).
		mHotspotLv.addHeaderView(mVphotspot_find_top_view);

		// The stored user is read once here and then used by every request and by the like check;
		// null stands for no stored user.
		UserDao mUserDao = new UserDao(HotspotActivity.this);
		mUser_Bean = mUserDao.queryUser();
		currentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		setTitleBarIcons(currentTheme);
		// getParent must be a MainActivity, so this screen only runs as its child. It registers
		// here to hear a second tap on the hot-spot tab.
		MainActivity mainActivity = (MainActivity) getParent();
		mainActivity.SetOnHotspotSecondClickListener(this);
	}

	@Override
	public View getContentView() {
		mHotspot_Content_View = View.inflate(HotspotActivity.this, R.layout.activity_hotspot, null);
		return mHotspot_Content_View;
	}

	public void myClick(View v) {
		switch (v.getId()) {
		// Both the city name and its arrow open the picker, and the choice comes back in
		// onActivityResult.
		case R.id.tv_title_bar_city: //选择城市
		case R.id.iv_city_right:
			startActivityForResult(new Intent(HotspotActivity.this, City_Select_Activity.class), mCitySelectRequestCode);
			break;
		case R.id.iv_title_bar_search: //搜索
			startActivity(new Intent(HotspotActivity.this, Search_Content_Subscription_Activity.class));
			break;
		// These two ids are the buttons of the login hint that onClickZan shows.
		case R.id.btn_positive : //登录dialog
			HintDialogUtil.hideHintDiaolog();
			startActivity(new Intent(HotspotActivity.this, LoginActivity.class));
			break;
		case R.id.btn_cancel_hint : //取消dialog
			HintDialogUtil.hideHintDiaolog();
			break;
		case R.id.iv_no_network : //无网络
			LoadingAlertDialogUtil.showLoadingDialog(HotspotActivity.this, "正在加载");
			mIv_no_network.setVisibility(View.GONE);
			// A retry starts over from page 1, carousel first, the same as the first load.
			mListDataCurrentPage = 1;
			getHotspotTopData();
			break;

		default:
			break;
		}
	}

	/**
	 * The city shown is the one picked in City_Select_Activity, else the located one. Only the id
	 * of a pick is stored, so its name is read back from the recent-cities table that every pick
	 * is added to.
	 */
	private void initCity() {
		// Reset first, so a stale name cannot survive when neither source provides one.
		mCityName = null;
		String mUserSelectCityId = SPUtils.getInstance(this).getString(SPUtils.mUserSelectCityId, null);
		if (mUserSelectCityId != null)
		{
			List<CityBean> mLateCitys = new CityDao(this).getLateCityData();
			for (int i = 0; i < mLateCitys.size(); i++)
			{
				if (mUserSelectCityId.equals(mLateCitys.get(i).id))
				{
					mCityName = mLateCitys.get(i).name;
					break;
				}
			}
		}
		if (mCityName == null)
		{
			mCityName = SPUtils.getInstance(this).getString(SPUtils.mLocationCity, null);
		}
		// The placeholder text is only displayed; mCityName stays null, so no weather is
		// requested.
		mTv_title_bar_city.setText(mCityName == null ? "定位失败" : mCityName);
	}

	/**
	 * The picked city id, else the located city id, else the default id.
	 */
	private String getCityId() {
		String mCityId = SPUtils.getInstance(this).getString(SPUtils.mUserSelectCityId, null);
		if (mCityId == null)
		{
			mCityId = SPUtils.getInstance(this).getString(SPUtils.mCityId, null);
		}
		if (mCityId == null)
		{
			// A fixed default used when neither a pick nor a location has been stored. Example:
			// with no pick but a located id saved, the located id is returned.
			mCityId = "110099";
		}
		return mCityId;
	}

	/**
	 * The weather is fetched outside getData, so a failed weather call neither toasts nor ends a
	 * running refresh: only a reply is handed to the handler, as message mWeatherData.
	 */
	private void getWeatherData() {
		// With no city name there is no request, and the weather text keeps its current value.
		if (mCityName == null)
		{
			return;
		}
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("cityname", mCityName);
		HttpUtil.getData(HotspotActivity.this, HttpRequest.HttpMethod.POST, ConstantUrl.mWeather_url, mParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = Message.obtain();
				msg.what = ConstantTag.mWeatherData;
				msg.obj = responseInfo.result;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				Log.e("hotspotpage", "天气获取失败："+errorMsg);
			}
		});
	}

	private void handleWeatherData(String mResult) {
		Weather_Result_Bean mWeather_Result_Bean;
		try {
			// The returned instance is discarded, and dataFromJson is then called statically.
			GsonUtil.getInstance();
			mWeather_Result_Bean = GsonUtil.dataFromJson(Weather_Result_Bean.class, mResult);
		} catch (JsonSyntaxException e) {
			// Malformed JSON only logs the raw reply and leaves the weather text as it was.
			Log.e("hotspotpage", "天气数据：" + mResult);
			return;
		}
		// Every level must be non-null and error_code must be 0; otherwise the text is left
		// untouched.
		if (mWeather_Result_Bean != null && mWeather_Result_Bean.error_code == 0 && mWeather_Result_Bean.result != null
				&& mWeather_Result_Bean.result.data != null && mWeather_Result_Bean.result.data.realtime != null
				&& mWeather_Result_Bean.result.data.realtime.weather != null)
		{
			Weather_Result_Bean.Weather mWeather = mWeather_Result_Bean.result.data.realtime.weather;
			// Example: info 晴 with temperature 25 shows as "晴 25℃".
			mTv_title_bar_weather.setText(mWeather.info + " " + mWeather.temperature + "℃");
		}
	}

	/**
	 * Shared by both content requests. With no stored user, all three values are sent as null.
	 */
	private void addUserParams(RequestParams mParams) {
		mParams.addBodyParameter("sex", mUser_Bean == null ? null : mUser_Bean.sex);
		mParams.addBodyParameter("years", mUser_Bean == null ? null : mUser_Bean.years);
		mParams.addBodyParameter("userId", mUser_Bean == null ? null : mUser_Bean.id);
	}

	/**
	 * The top carousel: always page 1 of plate 5, as Find's top asks for it.
	 */
	private void getHotspotTopData() {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("currentPage", "1");
		addUserParams(mParams);
		mParams.addBodyParameter("plate", "5");
		// Both requests read the city from getCityId at send time, so a new pick applies from the
		// next request on.
		mParams.addBodyParameter("cityId", getCityId());
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mHotspotContent, ConstantTag.mHotspotTopData, mParams);
	}

	/**
	 * The list: page mListDataCurrentPage of plate 1 (original articles).
	 */
	private void getHotspotListData() {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("currentPage", "" + mListDataCurrentPage);
		addUserParams(mParams);
		mParams.addBodyParameter("plate", "1");
		mParams.addBodyParameter("cityId", getCityId());
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mHotspotContent, ConstantTag.mHotspotListData, mParams);
	}

	private void handleTopData(String mResult) {
		GsonUtil.getInstance();
		Original_Content_Info_Bean mOriginal_Content_Info_Top_Bean = GsonUtil.dataFromJson(Original_Content_Info_Bean.class, mResult);
		// Only a "success" result touches the carousel; any other result toasts the reply's
		// exception text.
		if (mOriginal_Content_Info_Top_Bean.result.equals("success"))
		{
			// Pending carousel steps are dropped first, so a refresh never leaves two timers
			// advancing the pages.
			mHandler.removeMessages(ConstantTag.mChangedPointState);
			mTopZanIds.clear();
			mTopCollectionIds.clear();
			mTopReadRedBgIds.clear();
			mTopShareRedBgIds.clear();
			// With no data the old pages stay on screen but no longer scroll, because the pending
			// step was dropped above.
			if (mOriginal_Content_Info_Top_Bean.data != null && mOriginal_Content_Info_Top_Bean.data.size() > 0)
			{
				// mTop_List is replaced, not refilled, and a new adapter is built around the new
				// list.
				mTop_List = mOriginal_Content_Info_Top_Bean.data;
				Top_Content_Vp_Adapter mTop_Content_Vp_Adapter = new Top_Content_Vp_Adapter(HotspotActivity.this, mTop_List);
				mTop_Content_Vp_Adapter.SetOnVpItemClickListener(HotspotActivity.this);
				mVp_hotspot_top.setAdapter(mTop_Content_Vp_Adapter);

				if (mLl_top_content_point_group.getChildCount() != 0)
				{
					// The dots are rebuilt on every reply, so there is always exactly one dot per
					// item after a refresh.
					mLl_top_content_point_group.removeAllViews();
				}
				if (mOriginal_Content_Info_Top_Bean.fansRecordList != null)
				{
					for (int i = 0; i < mOriginal_Content_Info_Top_Bean.fansRecordList.size(); i++)
					{
						Original_Content_Info_Bean.UserZanAndCollection mUserZanAndCollection = mOriginal_Content_Info_Top_Bean.fansRecordList.get(i);
						// State 4 marks a collection and state 5 a like; any other state is
						// ignored.
						if (mUserZanAndCollection.state == 4)
						{
							mTopCollectionIds.add(mUserZanAndCollection.adId);
						}
						else if (mUserZanAndCollection.state == 5)
						{
							mTopZanIds.add(mUserZanAndCollection.adId);
						}
					}
				}
				if (mOriginal_Content_Info_Top_Bean.fansRedbagList != null)
				{
					for (int i = 0; i < mOriginal_Content_Info_Top_Bean.fansRedbagList.size(); i++)
					{
						Original_Content_Info_Bean.ReadAndShare mReadAndShare = mOriginal_Content_Info_Top_Bean.fansRedbagList.get(i);
						// bagType 1 goes to the read list and 2 to the share list; other values
						// are ignored.
						if (mReadAndShare.bagType == 1)
						{
							mTopReadRedBgIds.add(mReadAndShare.adId);
						}
						else if (mReadAndShare.bagType == 2)
						{
							mTopShareRedBgIds.add(mReadAndShare.adId);
						}
					}
				}

				//给viewpager添加轮播幻灯片的点
				for (int i = 0; i < mTop_List.size(); i++)
				{
					ImageView point = new ImageView(HotspotActivity.this);
					LinearLayout.LayoutParams params;
					if (i == 0)
					{
						// Sizes are in pixels: each dot is 10 by 10, and every dot but the first
						// gets a 10-pixel left gap.
						params = new LinearLayout.LayoutParams(10, 10);
						point.setBackgroundResource(R.drawable.point_focus);
					}
					else
					{
						params = new LinearLayout.LayoutParams(10, 10);
						params.leftMargin = 10;
						point.setBackgroundResource(R.drawable.point_normal);
					}
					point.setLayoutParams(params);
					mLl_top_content_point_group.addView(point);
				}

				// A large start index lets the carousel scroll back from the first item; it is a
				// multiple of the size, so the first dot is the lit one.
				mVp_hotspot_top.setCurrentItem(mTop_List.size() * 1000);
				mHandler.sendEmptyMessageDelayed(ConstantTag.mChangedPointState, 1000 * 4);
			}
		}else
		{//失败
			ToastUtil.showToastPic(HotspotActivity.this, false, 0, mOriginal_Content_Info_Top_Bean.exception);
		}
	}

	private void handleHotspotListData(String mResult) {
		GsonUtil.getInstance();
		Original_Content_Info_Bean mOriginal_Content_Info_List_Bean = GsonUtil.dataFromJson(Original_Content_Info_Bean.class, mResult);
		if (mOriginal_Content_Info_List_Bean.result.equals("success"))
		{
			// Page 1 (first load, pull-down, second tap, new city) replaces the list; later pages are appended.
			if (mListDataCurrentPage == 1)
			{
				mContent_List.clear();
				mZanIds.clear();
				mCollectionIds.clear();
				mReadRedBgIds.clear();
				mShareRedBgIds.clear();
			}
			if (mIsPullToRefush)
			{
				mIsPullToRefush = false;
				mHotspot_ptrlv.onPullDownRefreshComplete();
				// Only a pull-down refresh stamps the update time shown in its header.
				setLastUpdateTime();
			}
			if (mIsLoadMore)
			{
				mHotspot_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
			}
			// Example: page 3 with totalPages 3 turns loading more off, while page 2 of 3 keeps it
			// on.
			if (mListDataCurrentPage >= mOriginal_Content_Info_List_Bean.totalPages)
			{
				mHotspot_ptrlv.setHasMoreData(false);
			}
			else
			{
				mHotspot_ptrlv.setHasMoreData(true);
			}
			if (mOriginal_Content_Info_List_Bean.fansRecordList != null)
			{
				for (int i = 0; i < mOriginal_Content_Info_List_Bean.fansRecordList.size(); i++)
				{
					Original_Content_Info_Bean.UserZanAndCollection mUserZanAndCollection = mOriginal_Content_Info_List_Bean.fansRecordList.get(i);
					if (mUserZanAndCollection.state == 4)
					{
						mCollectionIds.add(mUserZanAndCollection.adId);
					}
					else if (mUserZanAndCollection.state == 5)
					{
						mZanIds.add(mUserZanAndCollection.adId);
					}
				}
			}
			if (mOriginal_Content_Info_List_Bean.fansRedbagList != null)
			{
				for (int i = 0; i < mOriginal_Content_Info_List_Bean.fansRedbagList.size(); i++)
				{
					Original_Content_Info_Bean.ReadAndShare mReadAndShare = mOriginal_Content_Info_List_Bean.fansRedbagList.get(i);
					if (mReadAndShare.bagType == 1)
					{
						mReadRedBgIds.add(mReadAndShare.adId);
					}
					else if (mReadAndShare.bagType == 2)
					{
						mShareRedBgIds.add(mReadAndShare.adId);
					}
				}
			}
			// Null data appends nothing, but the id lists and the more-data flag above still
			// change.
			if (mOriginal_Content_Info_List_Bean.data != null)
			{
				mContent_List.addAll(mOriginal_Content_Info_List_Bean.data);
			}
			// The setters receive the same list objects each time, and notifyDataSetChanged
			// redraws the rows with them.
			mContent_List_Adapter.setmZanIds(mZanIds);
			mContent_List_Adapter.setmReadRedBgIds(mReadRedBgIds);
			mContent_List_Adapter.setmShareRedBgIds(mShareRedBgIds);
			mContent_List_Adapter.notifyDataSetChanged();
		}else
		{//失败
			if (mIsPullToRefush)
			{
				mIsPullToRefush = false;
				mHotspot_ptrlv.onPullDownRefreshComplete();
			}
			if (mIsLoadMore)
			{
				mHotspot_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				// A failed load-more page is given back, the same as in handleMsg.
				mListDataCurrentPage--;
			}
			ToastUtil.showToastPic(HotspotActivity.this, false, 0, mOriginal_Content_Info_List_Bean.exception);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 with data means a city was picked; backing out leaves everything as it
		// was.
		if (requestCode == mCitySelectRequestCode && resultCode == 2 && data != null)
		{ //选择了城市
			CityBean mCityBean = (CityBean) data.getSerializableExtra("cityBean");
			// Saving the id makes getCityId and the next initCity use this city.
			SPUtils.getInstance(this).save(SPUtils.mUserSelectCityId, mCityBean.id);
			mCityName = mCityBean.name;
			mTv_title_bar_city.setText(mCityName);
			// The old city's weather is cleared first, so it does not stay on screen if the new
			// request fails.
			mTv_title_bar_weather.setText("");
			getWeatherData();
			mHotspotLv.setSelection(0);
			// Scrolls to the top and starts a pull-down refresh, which through onPullDownToRefresh
			// reloads the carousel and page 1 for the new city id.
			mHotspot_ptrlv.doPullRefreshing(true, 0);
		}
	}

	private class MyZanOrCollectionOrShareOrReadReceiver extends BroadcastReceiver{ //接收点赞,阅读红包,分享红包消息

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing type reads as 0 and matches no branch.
			int mType = intent.getIntExtra("type", 0);
			String mContentId = intent.getStringExtra("mContentId");
			if (mType == 1)
			{ //赞
				for (int i = 0; i < mContent_List.size(); i++)
				{
					// Only items already in the list change, so a like on an item not in the list
					// changes nothing here.
					if (mContent_List.get(i).id.equals(mContentId))
					{
						mContent_List.get(i).favorTimes++;
						mZanIds.add(mContentId);
						mContent_List_Adapter.setmZanIds(mZanIds);
						mContent_List_Adapter.notifyDataSetChanged();
					}
				}
			}
			else if (mType == 3)
			{ //阅读红包
				// Added to both the carousel and list lists, since the same content may appear in
				// either place.
				mTopReadRedBgIds.add(mContentId);
				mReadRedBgIds.add(mContentId);
				mContent_List_Adapter.setmReadRedBgIds(mReadRedBgIds);
				mContent_List_Adapter.notifyDataSetChanged();
			}
			else if (mType == 4)
			{ //分享
				mTopShareRedBgIds.add(mContentId);
				mShareRedBgIds.add(mContentId);
				mContent_List_Adapter.setmShareRedBgIds(mShareRedBgIds);
				mContent_List_Adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the carousel timer, so no step runs on a destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(myZanOrCollectionOrShareOrReadReceiver);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		mTopVpCurrentItemIndex = position;
		for (int i = 0; i < mTop_List.size(); i++)
		{
			ImageView point = (ImageView) mLl_top_content_point_group.getChildAt(i);
			// A missing dot is skipped rather than causing a failure.
			if (point == null)
			{
				continue;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			// Example: with 3 items, page 3004 lights dot 3004 % 3 = 1, the second dot.
			if (i == mTopVpCurrentItemIndex % mTop_List.size())
			{
				point.setBackgroundResource(R.drawable.point_focus);
			}
			else
			{
				point.setBackgroundResource(R.drawable.point_normal);
			}
			if (i != 0)
			{
				params.leftMargin = 10;
			}
			point.setLayoutParams(params);
		}
	}

	@Override
	public void onVpItemClick(int clickIndex) { //选择顶部viewpager条目后进入详情页
		mClickType = 0;
		toCheckContentDetail(mTop_List, clickIndex);
	}

	@Override
	public void onItemClick(int clickIndex) { //选择底部listview条目后进入详情页
		mClickType = 1;
		toCheckContentDetail(mContent_List, clickIndex);
	}

	private void toCheckContentDetail(List<Original_Content_Info_Bean.Original_List_Bean> mlistType, int clickIndex) {
		Original_Content_Info_Bean.Original_List_Bean mOriginal_List_Bean = mlistType.get(clickIndex);
		String contactorIdcard = mOriginal_List_Bean.organize.contactorIdcard; //身份证号
		int sex = -1;  //发布创建人性别  1:男   0:女, 取身份证第15位(15位)或第17位(18位)的奇偶
		if (contactorIdcard != null && (contactorIdcard.length() == 15 || contactorIdcard.length() == 18))
		{
			// Example: an 18-character number whose 17th character is 3 gives 3 % 2 = 1, so sex is
			// 1. A null number or any other length keeps -1.
			int mSexDigit = Character.getNumericValue(contactorIdcard.charAt(contactorIdcard.length() == 15 ? 14 : 16));
			sex = mSexDigit % 2 == 0 ? 0 : 1;
		}
		String contentId = mOriginal_List_Bean.id;
		// The carousel and list id lists come from separate replies, so the ones matching the
		// tapped source are used.
		List<String> mReadIds = mClickType == 0 ? mTopReadRedBgIds : mReadRedBgIds;
		List<String> mShareIds = mClickType == 0 ? mTopShareRedBgIds : mShareRedBgIds;
		int isGetReadRedBg = mReadIds.contains(contentId) ? 1 : 0;  //是否领取过阅读红包 0:不是  1:是
		int isGetShareReadBg = mShareIds.contains(contentId) ? 1 : 0;  //是否领取过分享红包 0:不是  1:是
		Content_Detail_Info_Bean mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(mOriginal_List_Bean.organize.logo, mOriginal_List_Bean.organize.name,
				mOriginal_List_Bean.publishTime, sex, contentId, mOriginal_List_Bean.organize.id, mOriginal_List_Bean.organize.description,
				mOriginal_List_Bean.organize.totalFansNum, mOriginal_List_Bean.readBagNum, mOriginal_List_Bean.shareBagNum,
				isGetReadRedBg, isGetShareReadBg, contactorIdcard, mOriginal_List_Bean.plate);
		Intent mOriginalDetailIntent = new Intent(HotspotActivity.this, Original_Content_Activity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
		mOriginalDetailIntent.putExtras(mBundle);
		startActivity(mOriginalDetailIntent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉刷新
		mIsPullToRefush = true;
		// Resets to page 1 and fetches the carousel first; the list reload follows the carousel
		// reply.
		mListDataCurrentPage = 1;
		getHotspotTopData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //加载更多
		mIsLoadMore = true;
		// Raised before sending, so the request asks for the next page; a failure lowers it again.
		mListDataCurrentPage++;
		getHotspotListData();
	}

	private void setLastUpdateTime(){
		String text = DateFormatUtil.timeToString(System.currentTimeMillis(), "yy-MM-dd HH:mm");
		mHotspot_ptrlv.setLastUpdatedLabel(text);
	}

	@Override
	public void onClickZan(int position) { //点击底部listview的赞
		// Only a stored user with userType "1" may like. Anyone else gets the login hint, whose
		// buttons are handled in myClick.
		if (mUser_Bean == null || !"1".equals(mUser_Bean.userType))
		{
			HintDialogUtil.showHintDialog(HotspotActivity.this, 0, "您尚未登录,请登录!", true, "登录", true);
		}
		else if (!HttpUtil.isConnected(HotspotActivity.this))
		{
			ToastUtil.showToastPic(HotspotActivity.this, false, 0, "网络无连接,请检查!");
		}
		else if (mListPressedZanSuccess)
		{
			// Set before sending, so further taps do nothing while this like is pending.
			mListPressedZanSuccess = false;
			mListPressedZanPosition = position;
			RequestParams mParams = new RequestParams();
			mParams.addBodyParameter("userId", mUser_Bean.id);
			mParams.addBodyParameter("organizeId", mContent_List.get(position).organize.id);
			mParams.addBodyParameter("adId", mContent_List.get(position).id);
			// State 5 is the like value, the same one replies use to mark liked ids.
			mParams.addBodyParameter("state", "5");
			getData(HttpRequest.HttpMethod.POST, ConstantUrl.mPressedZanAndCollection_url, ConstantTag.mListPressedZan, mParams);
		}
	}

	private void handleListPressedZanResult(String mResult){
		// Released before parsing, so even a malformed reply allows the next tap.
		mListPressedZanSuccess = true;
		try {
			JSONObject mJsonObject  = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success"))
			{
				Original_Content_Info_Bean.Original_List_Bean mItem = mContent_List.get(mListPressedZanPosition);
				// The reply says which way the like went: 1 adds the id and one like, and 0
				// removes both. Example: 7 likes become 8 on 1 and 6 on 0.
				if (mJsonObject.getInt("data") == 1) //点赞成功
				{
					mZanIds.add(mItem.id);
					mItem.favorTimes++;
				}
				else if (mJsonObject.getInt("data") == 0) //取消点赞成功
				{
					mZanIds.remove(mItem.id);
					mItem.favorTimes--;
				}
				mContent_List_Adapter.setmZanIds(mZanIds);
				mContent_List_Adapter.notifyDataSetChanged();
			}else
			{
				ToastUtil.showToastPic(HotspotActivity.this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			// Malformed JSON only prints the stack trace, and the row stays as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int nowTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		// Repaints only when the saved theme differs from the applied one, then records it, so
		// later resumes do nothing until the theme changes again.
		if (currentTheme != nowTheme) {
			setTheme(new Theme_Switch_Manager(this).getCurrentTheme());
			if (nowTheme == 0) {//日间
				mLl_pager_content.setBackgroundColor(Color.parseColor("#e8e8e8"));
				mTv_title_bar_name.setTextColor(Color.parseColor("#1e1d1d"));
				mTv_title_bar_city.setTextColor(Color.parseColor("#1e1d1d"));
				mTv_title_bar_weather.setTextColor(Color.parseColor("#1e1d1d"));
				mRl_title_bar.setBackgroundColor(Color.parseColor("#fcb80f"));
			} else if (nowTheme == 1) {//夜间
				mLl_pager_content.setBackgroundColor(Color.parseColor("#1a1919"));
				mTv_title_bar_name.setTextColor(Color.parseColor("#dad8d9"));
				mTv_title_bar_city.setTextColor(Color.parseColor("#dad8d9"));
				mTv_title_bar_weather.setTextColor(Color.parseColor("#dad8d9"));
				mRl_title_bar.setBackgroundColor(Color.parseColor("#272626"));
			}
			setTitleBarIcons(nowTheme);
			// Redraws the rows after the theme change.
			mContent_List_Adapter.notifyDataSetChanged();
			currentTheme = nowTheme;
		}
		checkMiLing();
	}

	/**
	 * The city arrow and the search icon of the shared title bar: 0 is day, 1 is night.
	 */
	private void setTitleBarIcons(int theme) {
		// Any value other than 1 gets the day icons.
		if (theme == 1)
		{
			mIv_city_right.setImageResource(R.drawable.city_right_night_pic);
			mIv_title_bar_search.setImageResource(R.drawable.iv_search_night);
		}
		else
		{
			mIv_city_right.setImageResource(R.drawable.city_right_pic);
			mIv_title_bar_search.setImageResource(R.drawable.iv_search_day);
		}
	}

	@Override
	public void OnHotspotSecondClick() { //主activity底部热点按钮第二次点击事件
		// Works like a city change without the weather step: scrolls back to the top and reloads
		// the carousel and page 1.
		mHotspotLv.setSelection(0);
		mHotspot_ptrlv.doPullRefreshing(true, 0);
	}
}
