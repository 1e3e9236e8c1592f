/*
 * Shows the discovery page: a carousel of top items, added as a header, above a pull-to-refresh
 * list of content. A refresh posts the top-data request first. Its reply in handleMsg fills the
 * carousel and then posts the list request, and the list reply clears mContent_List and fills it
 * again, so the two loads run in that order. Load-more repeats only the list request, with the
 * next page, and appends. Like, collection and red-bag state is kept as lists of ids: rebuilt from
 * each reply, patched by the like reply and by a broadcast receiver, and handed to the list
 * adapter. Clicking a carousel page or a list row opens a detail screen built from that item.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.Content_List_Adapter;
import com.rennetix.yuejin.Adapter.Top_Content_Vp_Adapter;
import com.rennetix.yuejin.I_Want_BaoLiao_Activity;
import com.rennetix.yuejin.LoginActivity;
import com.rennetix.yuejin.MainActivity;
import com.rennetix.yuejin.Original_Content_Activity;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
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

/**发现页
 * 
 */
public class FindActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,ViewPager.OnPageChangeListener,Top_Content_Vp_Adapter.OnVpItemClickListener,Content_List_Adapter.OnClickZanListener,Content_List_Adapter.OnListItemClickListener,View.OnTouchListener,MainActivity.OnFindSecondClickListener{

	/**
	 * Only ever made visible in this class, in onResume, when no user is stored or the stored
	 * userType is "0".
	 */
	private LinearLayout mLl_find_no_login;
	private RelativeLayout mRl_find_content;
	/**
	 * Popup shown and hidden by the iv_baoliao click, and hidden again on any touch of the list or
	 * when it is tapped.
	 */
	private TextView mTv_i_wang_baoliao;
	private PullToRefreshListView mFind_ptrlv;
	private View mFind_Content_View;  //发现实际view
    private HotspotAndFindTopViewPager mVp_find_find_top;  //顶部Viewpager
	private LinearLayout mLl_top_content_point_group;  //顶部viewpager轮播幻灯片的点
    private ListView mFindLv;  //listview 
    private View mVphotspot_find_top_view; //顶部viewpager加进来的view
    /**
     * Replaced by the reply's list on each non-empty top load; its size sets the number of dots
     * and the modulo used in onPageSelected.
     */
    private List<Original_Content_Info_Bean.Original_List_Bean> mTop_List = new ArrayList<Original_Content_Info_Bean.Original_List_Bean>(); //顶部的集合数据
    /**
     * The same list object is handed to the adapter in initMyView, so it is cleared and appended
     * in place rather than reassigned: a refresh clears it and each page appends to it.
     */
    private List<Original_Content_Info_Bean.Original_List_Bean> mContent_List = new ArrayList<Original_Content_Info_Bean.Original_List_Bean>(); //发现底部listview对应的集合数据
    private Original_Content_Info_Bean mOriginal_Content_Info_Top_Bean;
    private Original_Content_Info_Bean mOriginal_Content_Info_List_Bean;
    private Content_List_Adapter mContent_List_Adapter; //底部listview适配器
    private User_Bean mUser_Bean;  //用户信息
	/**
	 * One-based. A refresh resets it to 1, and load-more raises it before the request; a failed
	 * load-more lowers it again, e.g. page 2 goes to 3 for the request and back to 2 if the
	 * request fails.
	 */
	private int mListDataCurrentPage = 1;  //listview 请求的当前页数
	private int mTopVpCurrentItemIndex = 0;  //顶部轮播当前选中的图片position
	/**
	 * Together with mIsLoadMore, tells handleMsg which request a reply or failure belongs to. With
	 * both false, the request came from the initial load behind the no-network image.
	 */
	private boolean mIsPullToRefush = false;  //是否是要刷新数据
	private boolean mIsLoadMore = false;  //是否是要加载更多(底部加载更多)
	private int lastIndex = 0;
	/**
	 * These four list-side sets are cleared only by a successful refresh and are appended to for
	 * every loaded page, so after load-more they hold ids from all loaded pages.
	 */
	private List<String> mZanIds = new ArrayList<String>();  //赞过的id值集合
	private List<String> mCollectionIds = new ArrayList<String>();  //收藏过的id值集合
	private List<String> mReadRedBgIds = new ArrayList<String>();  //领取过的阅读红包的id值集合
	private List<String> mShareRedBgIds = new ArrayList<String>(); //领取过的分享红包的id值集合
	/**
	 * Top-side sets are cleared and refilled on every successful top load, and are consulted only
	 * when mClickType is 0.
	 */
	private List<String> mTopZanIds = new ArrayList<String>();  //顶部赞过的id值集合
	private List<String> mTopCollectionIds = new ArrayList<String>();  //顶部收藏过的id值集合
	private List<String> mTopReadRedBgIds = new ArrayList<String>();  //顶部领取过的阅读红包的id值集合
	private List<String> mTopShareRedBgIds = new ArrayList<String>(); //顶部领取过的分享红包的id值集合
	private MyZanOrCollectionOrShareOrReadReceiver myZanOrCollectionOrShareOrReadReceiver; //接收到收藏或阅读或分享广播
    private int mClickType = -1;  //是点击了顶部还是底部listview    0:点击了顶部  1:点击了底部
	private int mListPressedZanPosition; //底部listview 点击赞的条目position
	private boolean mListPressedZanSuccess = true;  //点击listview的赞是否成功了, true 就代表成功
	private int currentTheme;
	
	/**
	 * Dispatches by msg.what. No-network and failure undo whichever of refresh or load-more is
	 * pending, the top reply chains into the list request, and the tick advances the carousel.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Every reply arrives as a String in obj. For tick mChangedPointState, obj is null and is not used.
		String mResult = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mNoNetWork:
			// During a refresh or load-more, only the indicator is stopped. Load-more also steps
			// the page back, so the next load-more asks for the same page again. Otherwise the
			// content is swapped for the no-network image.
			if (mIsPullToRefush)
			{
				ToastUtil.showToastPic(FindActivity.this, false, 0, "网络无连接,请检查!");
				mFind_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			else if (mIsLoadMore)
			{
				ToastUtil.showToastPic(FindActivity.this, false, 0, "网络无连接,请检查!");
				mFind_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mListDataCurrentPage--;
			}else
			{
				LoadingAlertDialogUtil.hideLoadingDialog();
				mRl_find_content.setVisibility(View.GONE);
				mIv_no_network.setVisibility(View.VISIBLE);
			}
			break;
	
		case ConstantTag.mRequestFail :
			ToastUtil.showToastPic(FindActivity.this, false, 0, "请求失败,请重试!");
			// With neither flag set and no like in flight, the failed request was the load from the
			// no-network image, so its loading dialog is hidden and the image is shown again.
			if (!mIsPullToRefush && !mIsLoadMore && mListPressedZanSuccess)
			{
				LoadingAlertDialogUtil.hideLoadingDialog();
				mRl_find_content.setVisibility(View.GONE);
				mIv_no_network.setVisibility(View.VISIBLE);
			}
			// Reset on every failure so that a failed like request releases the lock that
			// onClickZan checks; without this, no later like could be sent.
			mListPressedZanSuccess = true;
			if (mIsPullToRefush)
			{
				mFind_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			if (mIsLoadMore)
			{
				mFind_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mListDataCurrentPage--;
			}
			break;
		case ConstantTag.mFindTopData : //发现 顶部数据获取成功
			Log.e("findpage", "发现顶部数据:"+mResult);
			// The list request is sent only after the top reply is handled, so a refresh that
			// fails at the top step never reaches the list.
			handleTopData(mResult);  //处理顶部数据
			getFindListData(); //获取发现listview 数据
			
			break;

        case ConstantTag.mFindListData : //发现 底部listview 数据  
        	Log.e("findpage", "发现列表内容："+mResult);
        	// The loading dialog is hidden and the content shown before the reply is parsed,
        	// whether it reports success or not.
        	LoadingAlertDialogUtil.hideLoadingDialog();
			mRl_find_content.setVisibility(View.VISIBLE);
        	handleFindListData(mResult); //处理listview获取到的数据
			break;
			
		case ConstantTag.mListPressedZan : //收藏 赞
            handleListPressedZanResult(mResult);
            
			break;   
		case ConstantTag.mChangedPointState :  //每4秒轮播顶部图片
            // Pre-increment moves to the next page; onPageSelected then stores the new position
            // back into the same index.
            mVp_find_find_top.setCurrentItem(++mTopVpCurrentItemIndex);
         	// Each tick schedules the next, so the loop runs every 4 seconds until handleTopData
         	// or onDestroy removes pending messages.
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
        
        // The receiver registered here must be unregistered in onDestroy, which is where that
        // happens.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("the zan or collection or share or read or collection or follow or exitApp");//收藏,分享,领取阅读红包
        myZanOrCollectionOrShareOrReadReceiver = new MyZanOrCollectionOrShareOrReadReceiver();
        registerReceiver(myZanOrCollectionOrShareOrReadReceiver, mFilter);
    }
    
	private void initMyView()
	{
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mIv_baoLiao.setVisibility(View.VISIBLE);
		
		mTv_title_bar_name.setText("发现");
		
		mLl_find_no_login = (LinearLayout) findViewById(R.id.ll_find_no_login);
		mRl_find_content = (RelativeLayout) findViewById(R.id.rl_find_content);
		mTv_i_wang_baoliao = (TextView) findViewById(R.id.tv_i_wang_baoliao);
		
		mFind_ptrlv = (PullToRefreshListView) findViewById(R.id.find_ptrlv);
        
		// The carousel is inflated on its own and added as a list header below, so it scrolls
		// together with the rows.
		mVphotspot_find_top_view = View.inflate(FindActivity.this, R.layout.hotspot_find_top_viewpager, null);
		mVp_find_find_top = (HotspotAndFindTopViewPager) mVphotspot_find_top_view.findViewById(R.id.vp_hotspot_find_top);
        mLl_top_content_point_group = (LinearLayout) mVphotspot_find_top_view.findViewById(R.id.ll_top_content_point_group);
        mVp_find_find_top.setOnPageChangeListener(this);
        
        mFind_ptrlv.setPullLoadEnabled(false);
        mFind_ptrlv.setScrollLoadEnabled(true);// 设置可以加载更多
        // The callbacks onPullDownToRefresh and onPullUpToRefresh in this class start the
        // requests.
        mFind_ptrlv.setOnRefreshListener(this);
        
        mFindLv = mFind_ptrlv.getRefreshableView();
        mFindLv.setVerticalScrollBarEnabled(false);
        mFindLv.setOnTouchListener(this);
        mFindLv.setDivider(null);
		mFindLv.setDividerHeight(2);
        // The adapter keeps a reference to mContent_List, which is why that list is only ever
        // changed in place.
        mContent_List_Adapter = new Content_List_Adapter(FindActivity.this, mFindLv, mContent_List, true); //底部listview适配器
        mContent_List_Adapter.SetOnClickZanListener(this);
        mContent_List_Adapter.SetOnListItemClickListener(FindActivity.this);
        mFindLv.setAdapter(mContent_List_Adapter);
        
        mFindLv.addHeaderView(mVphotspot_find_top_view);
        
		// The user is read once here. onResume, both request builders and onClickZan use this
		// cached object, while myClick queries the store again.
		UserDao mUserDao = new UserDao(FindActivity.this);
		mUser_Bean = mUserDao.queryUser();
		currentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		// This activity must be hosted with MainActivity as its parent; the cast and the
		// second-click registration depend on it.
		MainActivity mainActivity = (MainActivity) getParent();
		mainActivity.SetOnFindSecondClickListener(this);
	}

    @Override
    public View getContentView() {
    	mFind_Content_View = View.inflate(FindActivity.this, R.layout.activity_find, null);
    	return mFind_Content_View;
    }

	/**
	 * Handles clicks by view id: the report popup and its login check, the login prompt buttons,
	 * the popup toggle and the retry from the no-network image.
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.tv_i_wang_baoliao: //我要爆料
			mTv_i_wang_baoliao.setVisibility(View.GONE);
			Log.e("findpage", "点击了");
			// Queries the stored user afresh. A missing user or userType "0" shows the login
			// prompt, "1" opens the report screen, and any other type does nothing.
			UserDao mUserDao = new UserDao(FindActivity.this);
			User_Bean mUser_Bean = mUserDao.queryUser();
			if (mUser_Bean == null)
			{
				HintDialogUtil.showHintDialog(FindActivity.this, 0, "您尚未登录,请登录!", true, "登录", true);
			}
		   else
			{
		      if( mUser_Bean.userType.equals("0"))
		      {
			      HintDialogUtil.showHintDialog(FindActivity.this, 0, "您尚未登录,请登录!", true, "登录", true);
		      }
		      else
		      {
		    	  if (mUser_Bean.userType.equals("1"))
		    	  {
		    		  startActivity(new Intent(FindActivity.this, I_Want_BaoLiao_Activity.class));
		    	  }
		    	  
		      }
				
			}
			break;
		case R.id.btn_find_to_login : //发现页提示登录
			startActivity(new Intent(FindActivity.this, LoginActivity.class));
			break;
		case R.id.btn_positive : //登录or注册dialog
            HintDialogUtil.hideHintDiaolog();
            startActivity(new Intent(FindActivity.this, LoginActivity.class));
			break;
		case R.id.btn_cancel_hint : //取消dialog
	        HintDialogUtil.hideHintDiaolog();
			break;
			
		case R.id.iv_baoliao: //爆料
			if (mTv_i_wang_baoliao.getVisibility() == View.VISIBLE)
			{
				mTv_i_wang_baoliao.setVisibility(View.GONE);
			}else
			{
				mTv_i_wang_baoliao.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_no_network : //无网络
			// This dialog is hidden again when the list reply arrives, or in handleMsg when the
			// retry fails.
			LoadingAlertDialogUtil.showLoadingDialog(FindActivity.this, "正在加载");
			mIv_no_network.setVisibility(View.GONE);
			getFindTopData();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the top request: always page 1, plate "5", user fields from the cached user, and the
	 * saved city id, or the fixed default when none is saved.
	 */
	private void getFindTopData() {  //获取发现页顶部数据
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("currentPage", "1");
		mParams.addBodyParameter("sex", mUser_Bean.sex);
		mParams.addBodyParameter("years", mUser_Bean.years);
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("plate", "5");
		String mCityOrDistrictId = SPUtils.getInstance(FindActivity.this).getString(SPUtils.mCityOrDistrictId, null);
		if (mCityOrDistrictId == null)
		{
			mParams.addBodyParameter("cityId", "110099");
		}
		else
		{
			Log.e("findpage", "mCityOrDistrictId=="+mCityOrDistrictId);
			mParams.addBodyParameter("cityId", mCityOrDistrictId);
		}
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mHotspotContent, ConstantTag.mFindTopData, mParams);
	}
	
    /**
     * Same fields as the top request, except that the page comes from mListDataCurrentPage and the
     * plate is "3".
     */
    private void getFindListData() { //获取发现页listview数据
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("currentPage", "" + mListDataCurrentPage);
		mParams.addBodyParameter("sex", mUser_Bean.sex);
		mParams.addBodyParameter("years", mUser_Bean.years);
		mParams.addBodyParameter("plate", "3"); //筛选类型
		mParams.addBodyParameter("userId", mUser_Bean.id);
		String mCityOrDistrictId = SPUtils.getInstance(FindActivity.this).getString(SPUtils.mCityOrDistrictId, null);
		if (mCityOrDistrictId == null)
		{
			mParams.addBodyParameter("cityId", "110099");
		}
		else 
		{
			Log.e("findpage", "mCityOrDistrictId=="+mCityOrDistrictId);
			mParams.addBodyParameter("cityId", mCityOrDistrictId);
		}
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mFindContent, ConstantTag.mFindListData, mParams);
	}
	
	private void handleTopData(String mResult) { //处理发现页顶部数据
		GsonUtil.getInstance();
		mOriginal_Content_Info_Top_Bean = GsonUtil.dataFromJson(Original_Content_Info_Bean.class, mResult);
    	if (mOriginal_Content_Info_Top_Bean.result.equals("success"))
    	{  //成功
    		// This clears every pending message on mHandler, not only the carousel tick
    		// mChangedPointState. It is rescheduled once at the end of this method, so repeated refreshes never stack
    		// several 4-second timers.
    		mHandler.removeCallbacksAndMessages(null);
    		mTopZanIds.clear();
    		mTopCollectionIds.clear();
    		mTopReadRedBgIds.clear();
    		mTopShareRedBgIds.clear();
    		// With missing or empty data the method returns after clearing the top sets. The
    		// previous adapter, dots and mTop_List stay as they were, and no tick is rescheduled
    		// because the handler was just cleared.
    		if (mOriginal_Content_Info_Top_Bean.data != null && mOriginal_Content_Info_Top_Bean.data.size() > 0)
    		{  //有数据
    			mTop_List = mOriginal_Content_Info_Top_Bean.data;
    			Top_Content_Vp_Adapter mTop_Content_Vp_Adapter = new Top_Content_Vp_Adapter(FindActivity.this, mTop_List);
    			mTop_Content_Vp_Adapter.SetOnVpItemClickListener(FindActivity.this);
    			mVp_find_find_top.setAdapter(mTop_Content_Vp_Adapter);
    			
				// Old dots are removed so the count matches the new list before new dots are
				// added.
				if (mLl_top_content_point_group.getChildCount() != 0)
				{
					mLl_top_content_point_group.removeAllViews();
				}
    			//顶部赞或收藏比对集合
    			if (mOriginal_Content_Info_Top_Bean.fansRecordList != null && mOriginal_Content_Info_Top_Bean.fansRecordList.size() > 0)
    	    	  {
    	    		  // Records with state 4 go into the collection ids without duplicates,
    	    		  // records with state 5 into the like ids, and any other state is ignored.
    	    		  for (int i = 0; i < mOriginal_Content_Info_Top_Bean.fansRecordList.size(); i++)
    	    		  {
    	    			  Original_Content_Info_Bean.UserZanAndCollection mUserZanAndCollection = mOriginal_Content_Info_Top_Bean.fansRecordList.get(i);
    	    			  if (mUserZanAndCollection.state == 4)
    	    			  {
    	    				  if (!mTopCollectionIds.contains(mUserZanAndCollection.adId))
    	    				  {
        	    				  mTopCollectionIds.add(mUserZanAndCollection.adId);
    	    				  }
    	    			  }
    	    			  else if (mUserZanAndCollection.state == 5)
    	    			  {
    	    				  mTopZanIds.add(mUserZanAndCollection.adId);
    	    			  }
    	    		  }
    	    	  }
    			//顶部阅读或分享比对集合
    		   if (mOriginal_Content_Info_Top_Bean.fansRedbagList != null && mOriginal_Content_Info_Top_Bean.fansRedbagList.size() > 0)
    			  {
    	    		  // bagType 1 goes into the read ids and 2 into the share ids; other types are
    	    		  // ignored.
    	    		  for (int i = 0; i < mOriginal_Content_Info_Top_Bean.fansRedbagList.size(); i++)
    	    		  {
    	    			  Original_Content_Info_Bean.ReadAndShare mReadAndShare = mOriginal_Content_Info_Top_Bean.fansRedbagList.get(i);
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
					ImageView point = new ImageView(FindActivity.this);
					//根据当前item的位置显示点的背景
					if (i == 0)
					{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
						point.setBackgroundResource(R.drawable.point_focus);
						point.setLayoutParams(params);
					}
					else
					{
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);
						params.leftMargin = 10;
						point.setBackgroundResource(R.drawable.point_normal);
						point.setLayoutParams(params);
					}
					
					mLl_top_content_point_group.addView(point);
				}
				
    			
    			// Starts at a large multiple of 1000 so the tick can keep counting up. For
    			// example, size 4 gives item 3000, and 3000 % 4 = 0 marks dot 0; size 5 gives item
    			// 5000, and 5000 % 5 = 0.
    			if (mTop_List.size() % 2 == 0)
    			{
        			mVp_find_find_top.setCurrentItem((mTop_List.size() - 1) * 1000);
    			}
    			else
    			{
        			mVp_find_find_top.setCurrentItem(mTop_List.size() * 1000);
    			}
    			
				// The first carousel tick fires 4 seconds after a successful load.
				mHandler.sendEmptyMessageDelayed(ConstantTag.mChangedPointState, 1000 * 4);
    			
    		}
    		else
    		{
    			return;
    		}
    	}else
    	{//失败
    		ToastUtil.showToastPic(FindActivity.this, false, 0, mOriginal_Content_Info_Top_Bean.exception);
    	}
		
	}
	
    private void handleFindListData(String mResult) { //处理listview数据
    	GsonUtil.getInstance();
    	mOriginal_Content_Info_List_Bean = GsonUtil.dataFromJson(Original_Content_Info_Bean.class, mResult);
    	if (mOriginal_Content_Info_List_Bean.result.equals("success"))
    	{
    		// Old rows and sets are cleared only when the refresh reply succeeds, so a failed
    		// refresh keeps the previous content on screen.
    		if (mIsPullToRefush)
    		{
    			// Clears the saved red-point flag and broadcasts isShow false so listeners can
    			// hide the page's red point.
    			SPUtils.getInstance(FindActivity.this).save("redPointIsShow", false);
    			Intent mHintIntent = new Intent("the find red point show");
       	        mHintIntent.putExtra("isShow", false);
       	        sendBroadcast(mHintIntent);
    			
    	           mContent_List.clear(); //清空集合
    	           mZanIds.clear();
    	           mCollectionIds.clear();
    	           mReadRedBgIds.clear();
    	           mShareRedBgIds.clear();
        		mIsPullToRefush = false;
        		mFind_ptrlv.onPullDownRefreshComplete();
    			setLastUpdateTime();
    		}
    		if (mIsLoadMore)
    		{
        		mFind_ptrlv.onPullUpRefreshComplete();
        		mIsLoadMore = false;
    		}
    		// For example, page 2 with totalPages 2 reports no more data, while page 1 with
    		// totalPages 3 keeps load-more on.
    		if (mListDataCurrentPage >= mOriginal_Content_Info_List_Bean.totalPages)
        	{
    			mFind_ptrlv.setHasMoreData(false);
        	}
        	else
        	{
    			mFind_ptrlv.setHasMoreData(true);
        	}
    		Log.e("findpage", "赞的："+mOriginal_Content_Info_List_Bean.fansRecordList);
    		// Unlike the top side, collection ids here are added without a duplicate check.
    		if (mOriginal_Content_Info_List_Bean.fansRecordList != null && mOriginal_Content_Info_List_Bean.fansRecordList.size() > 0)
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
    		if (mOriginal_Content_Info_List_Bean.fansRedbagList != null && mOriginal_Content_Info_List_Bean.fansRedbagList.size() > 0)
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
    		if (mOriginal_Content_Info_List_Bean.data != null)
    		{
    			if (mOriginal_Content_Info_List_Bean.data.size() > 0)
    			{  //有数据
    				// A non-empty page calls MainActivity.sethidePicShow(4) when mBaoLiaohide is
    				// 0. An empty or missing list instead calls sethidePicShow(3) when mFindHide
    				// is 0.
    				int mBaoLiaohide = SPUtils.getInstance(FindActivity.this).getInt(SPUtils.mBaoLiaohide, 0);
    				if (mBaoLiaohide == 0)
    				{
    					MainActivity mainActivity = (MainActivity) getParent();
    					mainActivity.sethidePicShow(4);
				}
    				mContent_List.addAll(mOriginal_Content_Info_List_Bean.data);
    			}
    			else
    			{
						int mFindHide = SPUtils.getInstance(FindActivity.this).getInt(SPUtils.mFindHide, 0);
						if (mFindHide == 0)
						{
							MainActivity mainActivity = (MainActivity) getParent();
							mainActivity.sethidePicShow(3);
						}
    			}
    		}else
    		{
      				int mFindHide = SPUtils.getInstance(FindActivity.this).getInt(SPUtils.mFindHide, 0);
      				if (mFindHide == 0)
        			{
        				MainActivity mainActivity = (MainActivity) getParent();
        				mainActivity.sethidePicShow(3);
					}
    		}
    		// After every successful page, the adapter gets the current like, read and share sets
    		// and is redrawn.
    		mContent_List_Adapter.setmZanIds(mZanIds);
    		mContent_List_Adapter.setmReadRedBgIds(mReadRedBgIds);
    		mContent_List_Adapter.setmShareRedBgIds(mShareRedBgIds);
    		mContent_List_Adapter.notifyDataSetChanged();
    	 }else
    	 {//失败
    		 ToastUtil.showToastPic(FindActivity.this, false, 0, mOriginal_Content_Info_List_Bean.exception);
    		 // An error reply undoes the pending refresh or load-more the same way a failed
    		 // request does in handleMsg.
    		 if (mIsPullToRefush)
    		 {
    			 mIsPullToRefush = false;
    			 mFind_ptrlv.onPullDownRefreshComplete();
    		 }
    		 if (mIsLoadMore)
    		 {
    			 mFind_ptrlv.onPullUpRefreshComplete();
    			 mIsLoadMore = false;
    			 mListDataCurrentPage--;
    		 }
    	 }
    

	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	
	
	/**
	 * Patches local state from other screens. Type 1 updates only list rows whose id matches.
	 * Types 3 and 4 add the id to both the top and the list sets without checking whether it is
	 * shown, and other types are ignored.
	 */
	private class MyZanOrCollectionOrShareOrReadReceiver extends BroadcastReceiver{ //接收点赞,阅读红包,分享红包消息

		@Override
		public void onReceive(Context context, Intent intent) {
			int mType = intent.getIntExtra("type", 0);
			String mContentId = intent.getStringExtra("mContentId");
			if (mType == 1)
			{ //赞
				// The loop does not stop at the first match, so every row with that id gets +1 and
				// adds the id again; a repeated broadcast also counts again.
				for (int i = 0; i < mContent_List.size(); i++)
				{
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
		// Stops the carousel tick before the receiver is unregistered.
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
		// The position is absolute, so the dot is position % size; for example, position 3001 with
		// 4 items highlights dot 1.
		mTopVpCurrentItemIndex = position;
		
	  	for (int i = 0; i < mTop_List.size(); i++)
  		{
  	        LinearLayout.LayoutParams params;
  	        ImageView point;
  			//根据当前item的位置显示点的背景
  			if (i == mTopVpCurrentItemIndex % mTop_List.size())
  			{
  	  		    point = (ImageView) mLl_top_content_point_group.getChildAt(i);
  	  		    point.setBackgroundResource(R.drawable.point_focus);
  				params = new LinearLayout.LayoutParams(10, 10);
  			}
  			else
  			{
  	  		    point = (ImageView) mLl_top_content_point_group.getChildAt(i);
  	  		    point.setBackgroundResource(R.drawable.point_normal);
  				params = new LinearLayout.LayoutParams(10, 10);
  			}
				// Every dot except the first gets the left margin, matching the spacing set in
				// handleTopData.
				if (i != 0)
				{
					params.leftMargin = 10;
				}
  			point.setLayoutParams(params);
  		}
		
	}

	@Override
	public void onVpItemClick(int clickIndex) { //选择顶部viewpage条目后进入详情页
	  Log.e("findpage", "点击了第："+clickIndex);
	  mClickType = 0;
	  toCheckContentDetail(mTop_List, clickIndex);
	}

	/**
	 * Builds the detail bean from the item at clickIndex. Callers must set mClickType first, since
	 * it picks whether the top or the list sets decide the red-bag flags; with -1, both flags stay
	 * 0.
	 */
	public void toCheckContentDetail(List<Original_Content_Info_Bean.Original_List_Bean> mlistType, int clickIndex) { //与顶部viewpager条目和listview条目点击事件统一的方法
		Original_Content_Info_Bean.Original_List_Bean mOriginal_List_Bean = mlistType.get(clickIndex);
		String photo = mOriginal_List_Bean.organize.logo; //发布创建人头像
		String nickName = mOriginal_List_Bean.organize.name; //发布创建人昵称
		String contactorIdcard = mOriginal_List_Bean.organize.contactorIdcard; //身份证号
		int plate = mOriginal_List_Bean.plate;
		int sex = -1;  //发布创建人性别  1:男   0:女
		  // The parity of one digit of the id number sets sex: index 14 for 15 characters and
		  // index 16 for 18. For example, an 18-character id with '7' at index 16 is odd, so sex
		  // is 1. Any other length leaves -1.
		  if (contactorIdcard.length() == 15)
		  {
			 if ((Character.getNumericValue(contactorIdcard.charAt(14))) % 2 == 0)
			 {
				 sex = 0;
			 }
			 else
			 {
				 sex = 1;
			 }
		  }else if (contactorIdcard.length() == 18)
		  {
			  if ((Character.getNumericValue(contactorIdcard.charAt(16))) % 2 == 0)
				{
					sex = 0;
				}else
				{
					sex = 1;
				}
		  }
		  
		  String contentId = mOriginal_List_Bean.id; //内容id
		  
		  int isGetReadRedBg = 0;  //是否领取过阅读红包 0:不是  1:是
		  if (mClickType == 0)
		  {
			  if (mTopReadRedBgIds.contains(contentId))
				 { //领取过
					 isGetReadRedBg = 1;
				  }
		  }
		  else if (mClickType == 1)
		  {
			  if (mReadRedBgIds.contains(contentId))
				 { //领取过
					 isGetReadRedBg = 1;
				  }
		  }
		
		  int isGetShareReadBg = 0;  //是否领取过分享红包 0:不是  1:是
			  if (mClickType == 0)
			  {
				  if (mTopShareRedBgIds.contains(contentId))
					 { //领取过
						 isGetShareReadBg = 1;
					  }
			  }
			  else if (mClickType == 1)
			  {
				  if (mShareRedBgIds.contains(contentId))
					 { //领取过
						 isGetShareReadBg = 1;
					  }
			  }
		
		  
		  Long publishTime = mOriginal_List_Bean.publishTime; //发布时间
		  String organizeId = mOriginal_List_Bean.organize.id;
		  String description = mOriginal_List_Bean.organize.description; //描述
		  int readBagNum = mOriginal_List_Bean.readBagNum;
		  int shareBagNum = mOriginal_List_Bean.shareBagNum;
		  Log.e("findpage", "阅读红包的个数："+readBagNum);
		  Log.e("findpage", "分享红包的个数："+shareBagNum);
		  int totalFansNum = mOriginal_List_Bean.organize.totalFansNum;
		  // The bean goes into the intent extras as a Serializable under the key
		  // "mContent_Detail_Info_Bean".
		  Content_Detail_Info_Bean mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo, nickName, publishTime, sex, contentId, organizeId, description, totalFansNum, readBagNum, shareBagNum, isGetReadRedBg, isGetShareReadBg, contactorIdcard, plate);
		  Log.e("findpage", "传过去的："+mContent_Detail_Info_Bean.toString());
		  Intent mOriginalDetailIntent = new Intent(FindActivity.this, Original_Content_Activity.class);
		  Bundle mBundle = new Bundle();
		  mBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
		  mOriginalDetailIntent.putExtras(mBundle);
		  startActivity(mOriginalDetailIntent);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉刷新
		// A refresh always restarts from page 1 and begins with the top request; the list reply
		// then replaces the old rows.
		mIsPullToRefush = true;
		mListDataCurrentPage = 1;
		getFindTopData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //加载更多
		// The page is raised before the request so the request asks for the next page.
		mIsLoadMore = true;
		mListDataCurrentPage++;
		getFindListData();
	}
	
	private void setLastUpdateTime(){
	    // The label uses a two-digit year followed by hours and minutes.
	    String text = DateFormatUtil.timeToString(System.currentTimeMillis(), "yy-MM-dd HH:mm");
	    mFind_ptrlv.setLastUpdatedLabel(text);
	}

	@Override
	public void onItemClick(int clickIndex) { //选择底部listview条目后进入详情页
	  // Marks the click as coming from the list so the list-side red-bag sets are consulted.
	  mClickType = 1;
      toCheckContentDetail(mContent_List,clickIndex);
		
	}

	@Override
	public void onClickZan(int position) { //点击底部listview的赞
        // A missing user or userType "0" shows the login prompt. Type "1" with a network
        // connection sends the like request. Any other type does nothing.
        if (mUser_Bean == null)
		{
			HintDialogUtil.showHintDialog(FindActivity.this, 0, "您尚未登录,请登录!", true, "登录", true);
		}else
		{
	      if( mUser_Bean.userType.equals("0"))
	      {
		      HintDialogUtil.showHintDialog(FindActivity.this, 0, "您尚未登录,请登录!", true, "登录", true);
	      }
	      else if (mUser_Bean.userType.equals("1"))
	      {
	    	  if (!HttpUtil.isConnected(FindActivity.this))
	    	  {
	    		  ToastUtil.showToastPic(FindActivity.this, false, 0, "网络无连接,请检查!");
	    	  }
	    	  else
	    	  {
		    	  // This flag blocks new like requests while one is in flight. It is set back to
		    	  // true when reply mListPressedZan is handled, on either success or failure, or when a request
		    	  // fails.
		    	  if (mListPressedZanSuccess)
		    	  {
		    		  // Turns the lock from true to false until the reply or a failure sets it
		    		  // back.
		    		  mListPressedZanSuccess = !mListPressedZanSuccess;
		    		  // The row position is saved because the reply carries no position;
		    		  // handleListPressedZanResult updates that row.
		    		  mListPressedZanPosition = position;
		    		  RequestParams mParams = new RequestParams();
		    		  mParams.addBodyParameter("userId", mUser_Bean.id);
		    		  mParams.addBodyParameter("organizeId", mContent_List.get(position).organize.id);
		    		  mParams.addBodyParameter("adId", mContent_List.get(position).id);
		    		  mParams.addBodyParameter("state", "5");
		    			getData(HttpRequest.HttpMethod.POST, ConstantUrl.mPressedZanAndCollection_url, ConstantTag.mListPressedZan, mParams);
		    	   }
		    	   
	    	  }
	      }
		}
	}
	
	private void handleListPressedZanResult(String mResult){   //处理点击了底部listview的赞后返回的数据

		try {
			JSONObject mJsonObject  = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success"))
			{
				int mFavorTimes = mContent_List.get(mListPressedZanPosition).favorTimes;
				// A data value of 1 adds the id and raises favorTimes, for example from 7 to 8. A
				// value of 0 removes one occurrence of the id and lowers the count. Any other
				// value only redraws.
				if (mJsonObject.getInt("data") == 1) //点赞成功
				{
					
					mZanIds.add(mContent_List.get(mListPressedZanPosition).id);
					mContent_List.get(mListPressedZanPosition).favorTimes = mFavorTimes + 1;
				}
				else if (mJsonObject.getInt("data") == 0) //取消点赞成功
				{
					mZanIds.remove(mContent_List.get(mListPressedZanPosition).id);
					mContent_List.get(mListPressedZanPosition).favorTimes = mFavorTimes - 1;
				}
				mContent_List_Adapter.setmZanIds(mZanIds);
				mContent_List_Adapter.notifyDataSetChanged();
				mListPressedZanSuccess = true;
				
			}else
			{
				mListPressedZanSuccess = true;
				ToastUtil.showToastPic(FindActivity.this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON also releases the lock, without a toast.
			mListPressedZanSuccess = true;
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still receives the touch for scrolling and row clicks.
		if (mTv_i_wang_baoliao.getVisibility() == View.VISIBLE)
		{
		   mTv_i_wang_baoliao.setVisibility(View.GONE);	
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
        
		// Every resume with a user whose type is not "0" scrolls to the top and triggers a refresh
		// after 500 ms.
		if (mUser_Bean == null)
		{
			mLl_find_no_login.setVisibility(View.VISIBLE);
		}else
		{
	      if(mUser_Bean.userType.equals("0"))
	      {
			  mLl_find_no_login.setVisibility(View.VISIBLE);
	      }else
	      {
	      	mFindLv.setSelection(0);
	    	mFind_ptrlv.doPullRefreshing(true, 500);
	      }
		}

		// The theme saved at creation is compared with the current setting; only on a change are
		// the day or night colors and icon reapplied and the list redrawn.
		int nowTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		if (currentTheme != nowTheme) {
			setTheme(new Theme_Switch_Manager(this).getCurrentTheme());
			if (nowTheme == 0) {//日间
				mLl_pager_content.setBackgroundColor(Color.parseColor("#e8e8e8"));
				mTv_title_bar_name.setTextColor(Color.parseColor("#1e1d1d"));
				mRl_title_bar.setBackgroundColor(Color.parseColor("#fcb80f"));
				mIv_baoLiao.setImageResource(R.drawable.i_want_baoliao_day_pic);
			} else if (nowTheme == 1) {//夜间
				mLl_pager_content.setBackgroundColor(Color.parseColor("#1a1919"));
				mTv_title_bar_name.setTextColor(Color.parseColor("#dad8d9"));
				mRl_title_bar.setBackgroundColor(Color.parseColor("#272626"));
				mIv_baoLiao.setImageResource(R.drawable.i_want_baoliao_night_pic);
			}
			mContent_List_Adapter.notifyDataSetChanged();
			currentTheme = nowTheme;
		}

		// Broadcasts isShow false on every resume so the red point is hidden while this page is
		// shown.
		Intent mHintIntent = new Intent("the find red point show");
		mHintIntent.putExtra("isShow", false);
		sendBroadcast(mHintIntent);
		checkMiLing();
	}

	@Override
	public void OnFindSecondClick() { //主activity底部发现页按钮第二次点击事件
		Log.e("findpage", "第二次点击了发现");
	  	// Same as the resume refresh, but with no delay.
	  	mFindLv.setSelection(0);
    	mFind_ptrlv.doPullRefreshing(true, 0);
	}




}
