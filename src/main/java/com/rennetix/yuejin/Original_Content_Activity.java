/*
 * Shows one content item or goods item in a pull-to-refresh web view, with an author header, a
 * follow button, reading and sharing red bag rewards, sharing, theme and text size switches, and
 * in-page payment. onCreate reads the bean from the intent; for content, getIsFollowData either
 * loads the page at once or first asks the server for follow state, and both paths end in
 * webViewSetting. Page scripts call back through the injectedObject bridge methods, which only
 * store arguments in fields and post a message to mHandler, so the real work runs in handleMsg.
 * Follow and red bag results are broadcast with one shared action that this activity also receives
 * to update its own button. Payment runs toCheckUserInfo, then toPayOrder, and every success path
 * sets mIsFromPay to 1, which decides what the positive hint button does next.
 */
package com.rennetix.yuejin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebSettings.TextSize;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean.Subscription_Number_Info;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.SubscriptionNumberIdDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pager.SubscriptionDetailActivity;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshWebView;
import com.rennetix.yuejin.util.BandPhoneAndSetPwdDialog;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.PayUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.Theme_Switch_Manager;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.view.CircleImageView;
import com.rennetix.yuejin.view.Order_Pay_Input_PayPwd_Pop;
import com.rennetix.yuejin.view.RedBagHintDialog;
import com.rennetix.yuejin.view.Share_To_Third_DialogFragment;
import com.rennetix.yuejin.view.WebImgCheckPop;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the share dialog, ShareSDK, PayUtil, phone-binding dialog, password pop and
 * pull-to-refresh callbacks, so each of those components reports back into this one activity and
 * its shared fields.
 */
@SuppressLint("NewApi")
public class Original_Content_Activity extends BaseActivity implements PopupWindow.OnDismissListener, PlatformActionListener, Share_To_Third_DialogFragment.OnShareTypeClickListener, Share_To_Third_DialogFragment.OnTextSizeChangeListener, Share_To_Third_DialogFragment.OnThemeModeChangeListener, PayUtil.OnPaySuccessListener, BandPhoneAndSetPwdDialog.OnCommitBandPhoneOrSetPayPwdListener, Order_Pay_Input_PayPwd_Pop.OnPwdInputFinishListener,PullToRefreshBase.OnRefreshListener<WebView>{

	private PullToRefreshWebView mOriginal_details_ptrwv;
	private WebView mWv_original_details;
	private ProgressBar mPb_wv_loading;
	private ImageView mIv_original_content_no_network;// 网络错误页面
	private ImageView mIv_original_title_bar_back;//返回
	private LinearLayout mLl_original_content_top;//头部作者信息和关注的一块
	private CircleImageView mCiv_original_author_headpic;//头像
	private TextView mTv_original_detail_author_nickname;//昵称
	private TextView mTv_original_content_sendtime;//发表时间
	private TextView mTv_original_add_follow;//加关注或者取消
	private TextView mTv_original_title_bar_name;//顶部的名称
	private ImageView mIv_original_author_sex_women;//女
	private ImageView mIv_original_author_sex_men;//男
	
	private WebSettings mSettings;
    private Content_Detail_Info_Bean mContent_Detail_Info_Bean;
    
    /**
     * Set true only by onPullDownToRefresh and cleared in onPageFinished, so
     * onPullDownRefreshComplete is called only for loads a pull started, not for the first load or
     * in-page navigation.
     */
    private boolean mIsPullToRefush = false;

    
	/**
	 * A value of 1 makes every exit path open MainActivity after finishing; any other value just
	 * finishes.
	 */
	private int fromTuiSongType;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Copied from the bean: 0 is a goods page; 3, 5 and 7 load the activity page and swap the
     * header for the page title on deeper navigation; other nonzero values load the content detail
     * URL.
     */
    private int plate;
    /**
     * 0 is the day theme and 1 is night; it mirrors the stored themeMode so onResume can tell
     * whether another screen changed it.
     */
    private int mCurrentTheme;
    private SubscriptionNumberIdDao mSubscriptionNumberIdDao;

    private User_Bean mUser_Bean;
    private UserDao mUserDao;
    
    
    /**
     * Stays -1 on goods pages; 0 means the reading bag is not taken yet, so onPageFinished asks
     * for it; handleReadRedBagData sets it to 1 so later page loads do not ask again.
     */
    private int isGetReadRedBg = -1;
    /**
     * Remembers which bag request (1 reading, 2 sharing) is in flight, because the reply handler
     * only receives the JSON text.
     */
    private int isReadOrShareType = -1;
    
    /**
     * Filled by the share bridge call and read by onClickShare when the user picks a platform.
     */
    private String mShareLink = null;
    private String mShareTitle = null;
    private String mSharePic = null;
    
    
    /**
     * Set by the pay bridge call: type picks the channel ("wx", "bfb" or "zfb"), and needPay and
     * needCost are amount strings that toPayOrder compares with "0".
     */
    private String type;
    private String order_no;
    private String needPay;
    private String goodsType;
    private String needCost;
    
    /**
     * Set to 1 by onPaySuccess, WxPayReceiver and a balance-pay success, and to 2 by a successful
     * phone or password setup; the positive button handler reads it and resets it to 0.
     */
    private int mIsFromPay = 0;//是从哪里回来的,1代表支付完成，2代表设置密码回来的 0代表默认
    /**
     * Changed only by the broadcast receiver, so the button, the page and this flag all follow the
     * same follow/unfollow broadcast.
     */
    private boolean mIsFollow = false;
    
    /**
     * Set to 1 only when a pay call arrives from a store page, so that finishing phone or password
     * setup resumes that payment; cleared once toPayOrder is reached.
     */
    private int mIsPayOrder;//是否是请求支付
    /**
     * Kept until the bind reply arrives, so the local user record can be given the new mobile
     * without reading it back from the server.
     */
    private String pay_band_phone_str;
    private BandPhoneAndSetPwdDialog bandPhoneAndSetPwdDialog;
    
   
    /**
     * Image list and tapped index from viewimg, handed to a new WebImgCheckPop when the
     * mCheckWebImg message is handled.
     */
    private String[] mImgPaths;
	private int mCurrentImgIndex;
	private WebImgCheckPop mWebImgCheckPop;
	private View mView;
	private RelativeLayout mRl_original_content_pager;
	private RelativeLayout mRl_original_title_bar;
	private Share_To_Third_DialogFragment share_To_Third_DialogFragment;
	private PayUtil mPayUtil;
	private Order_Pay_Input_PayPwd_Pop order_Pay_Input_PayPwd_Pop;
	private BroadcastReceiver myZanOrCollectionOrShareOrReadReceiver;
	/**
	 * A value of 1 means the author page opened this screen, so going to the author again just
	 * finishes instead of stacking another author page.
	 */
	private int mIsFromCheckAuthor=0;
	/**
	 * Same scheme as isGetReadRedBg for the sharing bag; set to 1 when a matching share broadcast
	 * arrives.
	 */
	private int isGetShareRedBg=-1;
	private WxPayReceiver wxPayReceiver;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		String mResult = (String) msg.obj;
		switch (msg.what) {

		// The error image is tappable; myClick hides it and repeats the follow query, which
		// reloads the page.
		case ConstantTag.mNoNetWork:
			LoadingAlertDialogUtil.hideLoadingDialog();
			mIv_original_content_no_network.setVisibility(View.VISIBLE);
			break;
		case ConstantTag.mRequestFail:
			LoadingAlertDialogUtil.hideLoadingDialog();
			ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
			break;
		case ConstantTag.mIsFollowData:
			Log.e("debugtag", "查询用户是否关注当前订阅号"+mResult);
			handleUserIsFollowAndAddFollowResult(mResult, 2);
			break;
		case ConstantTag.mIsAddFollow:
			Log.e("debugtag", "用户添加或取消关注");
			handleUserIsFollowAndAddFollowResult(mResult, 1);
			break;
		case ConstantTag.mReadRedBag:
			handleReadRedBagData(mResult);
			break;
		case ConstantTag.mShowSharePop:
			showSharePop();
			break;
		case ConstantTag.mPayByBalance:
			Log.e("debugtag", "使用余额支付订单"+mResult);
			LoadingAlertDialogUtil.hideLoadingDialog();
			handlePayOrderByBalanceResult(mResult);
			break;
		case ConstantTag.mToPayOrder:
			// A pay request is acted on only while the web view shows a page on the store host or
			// the content host; from any other page it is ignored.
			if (isStorePage(mWv_original_details.getUrl())) {
				// Marks the payment as started, so toCheckUserInfo goes straight to toPayOrder
				// when phone and password already exist, or resumes it later from the positive
				// button.
				mIsPayOrder =1;
				toCheckUserInfo();
			}
			break;
		case ConstantTag.mToFollow:
			isAddFollow();
			break;
		case ConstantTag.mWeiXinPaySuccess:
			HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "支付成功\n您的订单已生成！", false, "确定", true);
			break;
		case ConstantTag.mBandPhoneSetPwd:
			Log.e("debugtag", "绑定手机号和设置支付密码"+mResult);
			LoadingAlertDialogUtil.hideLoadingDialog();
			handleBandPhoneAndSetPwdResult(mResult);
			break;
		case ConstantTag.mPaySetPayPwd:
			Log.e("debugtag", "设置支付密码"+mResult);
			LoadingAlertDialogUtil.hideLoadingDialog();
			handleSetPayPwdResult(mResult);
			break;
		case ConstantTag.mCheckPayPwd:
			Log.e("debugtag", "检查支付密码："+mResult);
			handleCheckPayPwdResult(mResult);
			break;
		case ConstantTag.mCheckWebImg:
			// A new pop is built each time from the index and paths stored by viewimg; onKeyDown
			// closes it before anything else.
			mWebImgCheckPop = new WebImgCheckPop(Original_Content_Activity.this, mCurrentImgIndex, mImgPaths);
			mWebImgCheckPop.showAtLocation(mView, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.activity_original__content_, null);
		setContentView(mView);
		YueJinApplication.addAppointActivity(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		ShareSDK.initSDK(this);
		initMyView();
		setDataToView();
		
		 IntentFilter mFilter = new IntentFilter();
		 // The same action string is used by the follow and red bag broadcasts sent in this class,
		 // so this activity updates itself from its own broadcasts as well as from other screens.
		 mFilter.addAction("the zan or collection or share or read or collection or follow or exitApp");
		 myZanOrCollectionOrShareOrReadReceiver = new MyZanOrCollectionOrShareOrReadReceiver();
		 registerReceiver(myZanOrCollectionOrShareOrReadReceiver, mFilter);
		 
		 
		 IntentFilter mWxPayFilter = new IntentFilter();
		 // WxPayReceiver only reads the boolean "success" extra of this action.
		 mWxPayFilter.addAction("the wx pay success");
		 wxPayReceiver = new WxPayReceiver();
		 registerReceiver(wxPayReceiver, mWxPayFilter);
		
	}

	@Override
	public View getContentView() {
		// Returns null because onCreate inflates the layout and calls setContentView itself.
		return null;
	}
	
	private void initMyView() {
		
		mPb_wv_loading = (ProgressBar) findViewById(R.id.pb_wv_loading);
		mIv_original_content_no_network = (ImageView) findViewById(R.id.iv_original_content_no_network);
		mOriginal_details_ptrwv = (PullToRefreshWebView) findViewById(R.id.original_details_ptrwv);
		mIv_original_title_bar_back = (ImageView) findViewById(R.id.iv_original_title_bar_back);
		mLl_original_content_top = (LinearLayout) findViewById(R.id.ll_original_content_top);
		mCiv_original_author_headpic = (CircleImageView) findViewById(R.id.civ_original_author_headpic);
		mTv_original_detail_author_nickname = (TextView) findViewById(R.id.tv_original_detail_author_nickname);
		mTv_original_content_sendtime = (TextView) findViewById(R.id.tv_original_content_sendtime);
		mTv_original_add_follow = (TextView) findViewById(R.id.tv_original_add_follow);
		mTv_original_title_bar_name = (TextView) findViewById(R.id.tv_original_title_bar_name);
		mIv_original_author_sex_women = (ImageView) findViewById(R.id.iv_original_author_sex_women);
		mIv_original_author_sex_men = (ImageView) findViewById(R.id.iv_original_author_sex_men);
		mRl_original_content_pager = (RelativeLayout) findViewById(R.id.rl_original_content_pager);
		mRl_original_title_bar = (RelativeLayout) findViewById(R.id.rl_original_title_bar);
		
		// The real web view sits inside the pull-to-refresh wrapper; pull-up loading is turned
		// off, so only onPullDownToRefresh matters.
		mWv_original_details = mOriginal_details_ptrwv.getRefreshableView();
		mWv_original_details.getView().setVerticalScrollBarEnabled(false);
		mOriginal_details_ptrwv.setPullLoadEnabled(false);
		mOriginal_details_ptrwv.setOnRefreshListener(this);
		
		
		// Defaults to the day theme (0) when nothing is stored.
		mCurrentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		mSubscriptionNumberIdDao = new SubscriptionNumberIdDao(this);
		
		bandPhoneAndSetPwdDialog = new BandPhoneAndSetPwdDialog();
		bandPhoneAndSetPwdDialog.SetOnCommitBandPhoneOrSetPayPwdListener(this);
		mUserDao = new UserDao(this);
		// Read once here and read again in toCheckUserInfo, since setup dialogs update the stored
		// record. null means no stored user; userType "0" is handled like a guest and "1" as a
		// full account.
		mUser_Bean = mUserDao.queryUser();
		
	}

	private void setDataToView() {
		
		Intent mIntent = getIntent();
		fromTuiSongType = mIntent.getIntExtra("fromTuiSongType", 0);
		// The intent must carry this bean; without it the next line throws a NullPointerException.
		mContent_Detail_Info_Bean = (Content_Detail_Info_Bean) mIntent.getSerializableExtra("mContent_Detail_Info_Bean");
		mIsFromCheckAuthor = mIntent.getIntExtra("mIsFromCheckAuthor", 0);
		
		plate = mContent_Detail_Info_Bean.plate;
		// Content screens show the author header and follow button; goods screens show a fixed
		// title and skip the follow query.
		if (plate != 0) {// 原创内容或者软文或者视频//活动
			Log.e("debugtag", "内容的Id=="+mContent_Detail_Info_Bean.contentId);
			
			mLl_original_content_top.setVisibility(View.VISIBLE);
			mTv_original_add_follow.setVisibility(View.VISIBLE);

			if (mContent_Detail_Info_Bean.photo != null) {
				mImageLoader.displayImage(mContent_Detail_Info_Bean.photo, mCiv_original_author_headpic);
			}
		
			// sex 0 shows the women icon and 1 the men icon; any other value shows neither.
			if (mContent_Detail_Info_Bean.sex == 0) {
				mIv_original_author_sex_women.setVisibility(View.VISIBLE);
			} else if (mContent_Detail_Info_Bean.sex == 1) {
				mIv_original_author_sex_men.setVisibility(View.VISIBLE);
			}
			mTv_original_detail_author_nickname.setText(mContent_Detail_Info_Bean.nickName);
			// createTime is used as epoch milliseconds through the Date(long) constructor.
			mTv_original_content_sendtime.setText(DateFormatUtil.format(new Date(mContent_Detail_Info_Bean.createTime)));
			
			isGetReadRedBg = mContent_Detail_Info_Bean.isGetReadRedBg;
			isGetShareRedBg = mContent_Detail_Info_Bean.isGetShareRedBg;
			
			// Guests and userType "0" users are asked to log in when the item has any reading or
			// sharing bags, because only full accounts can claim them.
			if (mUser_Bean == null) {
				if (mContent_Detail_Info_Bean.readBagNum > 0 || mContent_Detail_Info_Bean.shareBagNum > 0) {
					HintDialogUtil.showHintDialog(Original_Content_Activity.this, 1, null, true, "马上去抢", true);
				}
			} else {
				if (mUser_Bean.userType.equals("0")){
					if (mContent_Detail_Info_Bean.readBagNum > 0 || mContent_Detail_Info_Bean.shareBagNum > 0) {
						HintDialogUtil.showHintDialog(Original_Content_Activity.this, 1, null, true, "马上去抢", true);
					}
				}
			}
			
			// This ends in webViewSetting either right away (guest) or after the follow reply
			// (full account), so the content page always loads through it.
			getIsFollowData();// 查询是否关注了作者
			
		} else if(plate == 0) {//商品
			mTv_original_title_bar_name.setVisibility(View.VISIBLE);
			mTv_original_title_bar_name.setText("商品详情");
			// Goods pages load at once; follow state is never queried for them.
			webViewSetting();
		}
		
	}
	
	
	/**
	 * Dispatches clicks by view id, including the buttons of the hint dialog, the red bag dialog
	 * and the share fragment that share these ids.
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.iv_original_title_bar_back:// 返回
			if (fromTuiSongType == 1) {
				finish();
				startActivity(new Intent(Original_Content_Activity.this, MainActivity.class));
			} else {
				finish();
			}
			break;
		case R.id.civ_original_author_headpic:// 点击作者头像
			toCheckAuthorWorks();
			break;
		case R.id.tv_original_add_follow:
			// Only adds a follow; a tap while already following does nothing on this screen.
			if (!mIsFollow) {
				isAddFollow();// 添加关注
			}
			break;
		case R.id.iv_original_content_no_network:// 网络错误
			// Retry hides the error image and reruns the follow query, which in turn reloads the
			// page.
			mIv_original_content_no_network.setVisibility(View.GONE);
			getIsFollowData();
			break;
		case R.id.btn_positive:
			// The positive button means different things: after payment (1) it opens the order
			// list and closes this screen; after setup (2) it resumes a pending payment; otherwise
			// it goes to login.
			if (mIsFromPay == 1) {
				Intent myOrderIntent = new Intent(Original_Content_Activity.this, My_All_Order_Activity.class);
				myOrderIntent.putExtra("mOrderType", 0);
				startActivity(myOrderIntent);
				// Reset before finishing so a later dialog on this screen does not route to the
				// order list again.
				mIsFromPay = 0;
				HintDialogUtil.hideHintDiaolog();
				if (order_Pay_Input_PayPwd_Pop!=null&&order_Pay_Input_PayPwd_Pop.isShowing()) {
					order_Pay_Input_PayPwd_Pop.dismiss();
				}
				finish();
			} else if (mIsFromPay == 2) {
				HintDialogUtil.hideHintDiaolog();
				mIsFromPay = 0;
				// A password or phone setup started from the red bag dialog does not trigger a
				// payment; only one started by a pay request does.
				if (mIsPayOrder == 1) {// 由支付发起的设置才继续支付
					mIsPayOrder = 0;
					toPayOrder();
				}
			} else {
				HintDialogUtil.hideHintDiaolog();// 立即登录
				startActivity(new Intent(Original_Content_Activity.this, LoginActivity.class));
			}
			break;
		case R.id.btn_cancel_hint:// 取消提示
			HintDialogUtil.hideHintDiaolog();
			break;
		case R.id.iv_close_redbag_hint:// 关闭红包提示
			RedBagHintDialog.hideRedBagHintDialog();
			// With no pending payment this only prompts for login, phone or pay password if one is
			// missing, so the user can claim bags later.
			toCheckUserInfo();
			break;
		case R.id.ll_check_author:// 进去订阅号首页
			// The share fragment must already exist, which holds because these ids belong to the
			// fragment built in showSharePop.
			share_To_Third_DialogFragment.dismiss();
			toCheckAuthorWorks();
			break;
		case R.id.ll_report://举报
			// Reporting needs a full account (userType "1"); guests and userType "0" get the login
			// prompt.
			if (mUser_Bean == null) {
				// 显示提示登录框
				HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "您尚未登录,请登录!", true, "登录", true);
			} else {
				if (mUser_Bean.userType.equals("0")) {
					// 显示提示登录框
					HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "您尚未登录,请登录!", true, "登录", true);
				} else if (mUser_Bean.userType.equals("1")) {
					Intent mReportIntent = new Intent(Original_Content_Activity.this, I_Want_Report_Activity.class);
					mReportIntent.putExtra("contentId", mContent_Detail_Info_Bean.contentId);
					mReportIntent.putExtra("organizeId", mContent_Detail_Info_Bean.organizeId);
					mReportIntent.putExtra("userId", mUser_Bean.id);
					startActivity(mReportIntent);
					share_To_Third_DialogFragment.dismiss();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opened from the author page (mIsFromCheckAuthor 1) it just finishes back to it; otherwise it
	 * passes the follow state and the bean to the author details screen.
	 */
	private void toCheckAuthorWorks() {
		if (mIsFromCheckAuthor==1) {
			finish();
		} else {
			Intent mCheckAuthorIntent = new Intent(Original_Content_Activity.this,Check_Author_Details_Activity.class);
			mCheckAuthorIntent.putExtra("isFollow", mIsFollow);
			Bundle mCheckAuthorBundle = new Bundle();
			mCheckAuthorBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
			mCheckAuthorIntent.putExtras(mCheckAuthorBundle);
			startActivity(mCheckAuthorIntent);
		}
	}

	/**
	 * 用户添加或取消关注
	 */
	private void handleUserIsFollowAndAddFollowResult(String mResult, int type) {
		try {
			JSONObject mJsonObject = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success")) {
				int isFollowResult = mJsonObject.getInt("data");
				Intent mFollowIntent = new Intent("the zan or collection or share or read or collection or follow or exitApp");
				mFollowIntent.putExtra("mFollowType", type);
				if (isFollowResult == 0) {// 未关注
					mFollowIntent.putExtra("type", 7);
				} else if(isFollowResult == 1) {// 已经关注
					mFollowIntent.putExtra("type", 5);
				}
				sendBroadcast(mFollowIntent);
				
				// For the initial query the page loads after either a success or a server error,
				// so a failed query still shows the content.
				if (type == 2) {
					webViewSetting();
				}
				
			} else {
				ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
				if (type == 2) {
					webViewSetting();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询是否关注了作者
	 */
	private void getIsFollowData() {
		
		if (mUser_Bean == null) {
			 mTv_original_add_follow.setText("+关注");
			 // Theme 0 uses the unfollowed background; night theme uses the same background as the
			 // followed state.
			 if (mCurrentTheme == 0) {
				 mTv_original_add_follow.setBackgroundResource(R.drawable.follow_no_text_bg);
			} else if(mCurrentTheme == 1) {
				mTv_original_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
			}
			 
			 webViewSetting();
		} else {
			if (mUser_Bean.userType.equals("0")) {
				 mTv_original_add_follow.setText("+关注");
				 if (mCurrentTheme == 0) {
					 mTv_original_add_follow.setBackgroundResource(R.drawable.follow_no_text_bg);
				} else if(mCurrentTheme == 1) {
					mTv_original_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
				}
				
				webViewSetting();
			} else if(mUser_Bean.userType.equals("1")){
				RequestParams mParams = new RequestParams();
				mParams.addBodyParameter("userId", mUser_Bean.id);
				mParams.addBodyParameter("organizeId", mContent_Detail_Info_Bean.organizeId);
				getData(HttpMethod.POST, ConstantUrl.mIsFollowData, ConstantTag.mIsFollowData, mParams);
			}
		}
		
	}
	
	
	/**
	 * Shows the login prompt for guests and userType "0"; for full accounts it checks connectivity
	 * first, then posts type "1" to add the follow, with the reply handled under mIsAddFollow.
	 */
	private void isAddFollow() {
		if (mUser_Bean == null) {
			// 显示提示登录框
			HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "您尚未登录,请登录!", true, "登录", true);
		} else {
			if (mUser_Bean.userType.equals("0")) {
				// 显示提示登录框
				HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "您尚未登录,请登录!", true, "登录", true);
			} else if (mUser_Bean.userType.equals("1")) {
				
				if (!HttpUtil.isConnected(this)) {
					ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
				} else {
					RequestParams mParams = new RequestParams();
					mParams.addBodyParameter("userId", mUser_Bean.id);// 用户id
					mParams.addBodyParameter("organizeId", mContent_Detail_Info_Bean.organizeId);
					mParams.addBodyParameter("type", "1");// 1代表添加关注
					getData(HttpMethod.POST, ConstantUrl.mIfAddFollow_url, ConstantTag.mIsAddFollow, mParams);
				}
			}
		}
	}
	
	
	/**
	 * 
	 * 界面加载数据
	 *
	 */
	 @SuppressLint({"NewApi","SetJavaScriptEnabled"})
	        private void webViewSetting() {
		 
		 mWv_original_details.setWebViewClient(new WebViewClient() {   
	            @Override  
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            	super.onPageStarted(view, url, favicon);
	        	}

	            @Override  
	            public void onPageFinished(WebView view, String url) {  
	                super.onPageFinished(view, url); 
	                Log.e("debugtag", "网页加载完成");
	                
	                // Ends the pull animation only for a load that a pull started, then clears the
	                // flag so later loads do not repeat it.
	                if (mIsPullToRefush) {
	                	mIsPullToRefush = false;
	                	mOriginal_details_ptrwv.onPullDownRefreshComplete();
					}
	                
	                // For content and full accounts: if there are no sharing bags or the share bag
	                // is taken, appShared puts the page in its shared state; if reading bags
	                // remain and none is taken yet, the reading bag is requested. For example,
	                // readBagNum 3 and isGetReadRedBg 0 call getReadRedBagData(1).
	                if (plate != 0) {
	                	if (mUser_Bean != null &&mUser_Bean.userType.equals("1")) {
	                		if (mContent_Detail_Info_Bean.shareBagNum <= 0 || isGetShareRedBg == 1) {
	                			mWv_original_details.loadUrl("javascript:appShared()");
							}
							
							if(mContent_Detail_Info_Bean.readBagNum > 0 && isGetReadRedBg == 0) {
			                	getReadRedBagData(1);// 去抢阅读红包
			                }
						}
					  
	                // Every finished load is given the follow state again, because a new page
	                // starts without it.
	                if (mIsFollow) {
		                mWv_original_details.loadUrl("javascript:hideFollow()");
					} else {
						mWv_original_details.loadUrl("javascript:showFollow()");
					}
				}
	            }
	            
		 });
		 
		 mWv_original_details.setWebChromeClient(new WebChromeClient() {
		      // The progress bar shows until progress reaches 100; the pull view is made visible
		      // at that point, so the page appears only once loaded.
		      public void onProgressChanged(WebView view, int newProgress) {
		       mPb_wv_loading.setProgress(newProgress);
		       if (newProgress != 100) {
		        mPb_wv_loading.setVisibility(View.VISIBLE);
		       } else {
		        mOriginal_details_ptrwv.setVisibility(View.VISIBLE);
		        mPb_wv_loading.setVisibility(View.GONE);
		       }
		      }
		      
		      @Override
		    public void onReceivedTitle(WebView view, String title) {
		    	// For plates 3, 5 and 7, once the user has gone deeper (canGoBack) the author
		    	// header and follow button give way to the page title; back at the first page the
		    	// header returns.
		    	if (plate != 0) {
					if (plate == 3||plate == 5||plate == 7) {// 软文或者视频或者活动
						Log.e("debugtag", "网页的title=="+title);
						if (mWv_original_details.canGoBack()) {
							mLl_original_content_top.setVisibility(View.GONE);
							mTv_original_add_follow.setVisibility(View.GONE);
							mTv_original_title_bar_name.setVisibility(View.VISIBLE);
							mTv_original_title_bar_name.setText(title);					
						} else {
							mTv_original_title_bar_name.setVisibility(View.GONE);
							mLl_original_content_top.setVisibility(View.VISIBLE);
							mTv_original_add_follow.setVisibility(View.VISIBLE);
						}
						
					} 
		      }
		    }
		     });
		     

		 	//textSize
		 	int modeTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		 	// Stored index 1 to 4 maps to SMALLER, NORMAL, LARGER and LARGEST; it defaults to 2
		 	// (NORMAL), and any other value leaves the web view's default size.
		 	int textSizeIndex = SPUtils.getInstance(this).getInt(SPUtils.textSizeIndex, 2);
		 	mSettings = mWv_original_details.getSettings();
			mSettings.setJavaScriptEnabled(true);
			// Exposes this activity's @JavascriptInterface methods to page scripts under the name
			// injectedObject; follow, share, pay and viewimg are reached this way.
			mWv_original_details.addJavascriptInterface(Original_Content_Activity.this, "injectedObject"); 
			switch (textSizeIndex) {
				case 1:
					mSettings.setTextSize(TextSize.SMALLER);
					break;
				case 2:
					mSettings.setTextSize(TextSize.NORMAL);
					break;
				case 3:
					mSettings.setTextSize(TextSize.LARGER);
					break;
				case 4:
					mSettings.setTextSize(TextSize.LARGEST);
					break;
			}
		 
			// Plates 3, 5 and 7 load the activity page with the user id or "0"; other content
			// loads the detail URL, adding mode=black for the night theme; goods load the goods
			// page. Guests and accounts whose userType is not "1" get userId "0" on content pages,
			// while goods pages send any stored user's id.
			if (plate != 0) {
				if (plate == 3||plate == 5||plate == 7) {//软文或视频或者活动
					if (mUser_Bean != null && mUser_Bean.userType.equals("1")) {// 
	 					mWv_original_details.loadUrl("http://www.store.example/store/activity/viewCut.do?id="+mContent_Detail_Info_Bean.contentId+"&userId="+mUser_Bean.id+"&fromApp=1");
					} else {
	 					mWv_original_details.loadUrl("http://www.store.example/store/activity/viewCut.do?id="+mContent_Detail_Info_Bean.contentId+"&fromApp=1"+"&userId=0");
					}
				} else {
					// The theme is read from storage here, not from mCurrentTheme; a stored value
					// other than 0 or 1 loads nothing.
					if (modeTheme == 0) {
						if (mUser_Bean != null) {
							if (mUser_Bean.userType.equals("1")) {
								mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId +"&userId="+mUser_Bean.id);
							} else {
								mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId +"&userId="+"0");
							}
						} else {
							mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId +"&userId="+"0");
						}
					} else if(modeTheme == 1){
						if (mUser_Bean != null) {
							if (mUser_Bean.userType.equals("1")) {
								mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId + "&mode=black"+"&userId="+mUser_Bean.id);
							} else {
								mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId + "&mode=black"+"&userId="+"0");
							}
						} else {
							mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId + "&mode=black"+"&userId="+"0");
						}
					}
				}
			} else {//商品
				mWv_original_details.loadUrl("http://www.store.example/store/goods/viewGoods.do?id="+mContent_Detail_Info_Bean.contentId+"&userId="+(mUser_Bean != null ? mUser_Bean.id : "0"));				
			}
	 	 
		    }
	 
	 
	 @JavascriptInterface
	 public void follow(){
		 Log.e("debugtag", "点击了关注");
		 mHandler.sendEmptyMessage(ConstantTag.mToFollow);
	 }
	 
	 @JavascriptInterface
	 public void share(final String shareLink, final String shareTitle,final String shareDescribe, final String sharePic) {
		 Log.e("debugtag", "分享："+shareLink+"标题="+shareTitle+"描述="+shareDescribe+"图片="+sharePic);
		 mShareLink = shareLink;
		 mShareTitle = shareTitle;
		 mSharePic = sharePic;
		 mHandler.sendEmptyMessage(ConstantTag.mShowSharePop);
	 }
	 
	 
	 @JavascriptInterface
	 public void pay(final String type, final String order_no, final String needPay,final String needCost, final String goodsType) {
		 Log.e("debugtag", " 支付方式"+type+" 订单号"+order_no+" 第三方支付"+needPay+" 账户扣除"+needCost+" 商品类型"+goodsType);
		 Original_Content_Activity.this.type = type;
		 Original_Content_Activity.this.order_no = order_no;
		 Original_Content_Activity.this.needPay = needPay;
		 Original_Content_Activity.this.needCost = needCost;
		 Original_Content_Activity.this.goodsType = goodsType;
		 mHandler.sendEmptyMessage(ConstantTag.mToPayOrder);
	 }
   
	 @JavascriptInterface
	 public void viewimg(final int num, final String[] imgarray) {
		 mCurrentImgIndex = num;
		 mImgPaths = imgarray;
		 mHandler.sendEmptyMessage(ConstantTag.mCheckWebImg);
		 
		 Log.e("debugtag", "当前点击的=="+num);
		 Log.e("debugtag", "图片的数组的长度=="+imgarray.length);
		 for (int i = 0; i < imgarray.length; i++) {
			Log.e("debugtag", "图片"+i+"==="+imgarray[i]);
		}
	 }
	
	 
	 /**
	  * Re-reads the user, since the setup replies update the stored record. Checks run in order:
	  * not logged in shows login; a null or blank mobile opens the dialog in mode 1 (phone and
	  * password); a null or blank pay password opens mode 2 (password only); only when both exist
	  * does a pending payment continue.
	  */
	 private void toCheckUserInfo(){
		mUser_Bean = mUserDao.queryUser();
		if (mUser_Bean == null) {
			HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "您尚未登录,请登录!", true, "登录", true);
		} else if (mUser_Bean.mobile==null) {
			bandPhoneAndSetPwdDialog.showBandPhoneAndSetPwdDialog(Original_Content_Activity.this, "设置安全手机和支付密码\n保证交易安全", 1);
		} else if (mUser_Bean.mobile.trim().length()<=0){
			bandPhoneAndSetPwdDialog.showBandPhoneAndSetPwdDialog(Original_Content_Activity.this, "设置安全手机和支付密码\n保证交易安全", 1);
		} else if (mUser_Bean.payPassword==null) {
			bandPhoneAndSetPwdDialog.showBandPhoneAndSetPwdDialog(Original_Content_Activity.this, "设置安全支付密码\n保证交易安全", 2);
		} else if (mUser_Bean.payPassword.trim().length()<=0){
			bandPhoneAndSetPwdDialog.showBandPhoneAndSetPwdDialog(Original_Content_Activity.this, "设置安全支付密码\n保证交易安全", 2);
		} else if (mIsPayOrder==1) {
			toPayOrder();
			mIsPayOrder = 0;
		}
	 }
	 
	 /**
	  * Compares the host of the given URL, ignoring case, with the fixed store host and with the
	  * host of the content detail URL. A null URL or one with no host gives false; for example, a
	  * page on any other host returns false.
	  */
	 private boolean isStorePage(String url) {
		 if (url == null) {
			 return false;
		 }
		 String host = Uri.parse(url).getHost();
		 if (host == null) {
			 return false;
		 }
		 String contentHost = Uri.parse(ConstantUrl.mContentDetail_url).getHost();
		 return host.equalsIgnoreCase("www.store.example") || host.equalsIgnoreCase(contentHost);
	 }
	 
	 private void toPayOrder(){
		 Log.e("debugtag", "debugtag");
		 // Balance payment is used only when nothing goes to a third party and the balance part is
		 // nonzero: needPay "0" and needCost "12.5" open the password pop. Anything else goes to
		 // the third-party channel with needPay as the amount, so needPay must parse as a double.
		 if (needPay.equals("0") && !needCost.equals("0")) {
			toPayOrderByBalance(needCost);
		} else {
			LoadingAlertDialogUtil.showLoadingDialog(this, "");
			
			mPayUtil = new PayUtil(Original_Content_Activity.this, Double.valueOf(needPay), order_no,"商品购买");
			mPayUtil.SetOnPaySuccessListener(Original_Content_Activity.this);
			if (type.equals("wx")) {
				// All three channels carry the same string, for example userId 42, needCost 5,
				// goodsType 1 gives "userId_42@needCost_5@goodsType_1", so the balance part and
				// goods type travel with the third-party order.
				String attach = "userId_"+mUser_Bean.id+"@"+"needCost_"+needCost+"@goodsType_"+goodsType;
				mPayUtil.useWxPayOrder(attach);
			} else if(type.equals("bfb")){
				String extra = "userId_"+mUser_Bean.id+"@"+"needCost_"+needCost+"@goodsType_"+goodsType;
				mPayUtil.useBfbPayOrder(extra);
			} else if(type.equals("zfb")){
				String body = "userId_"+mUser_Bean.id+"@"+"needCost_"+needCost+"@goodsType_"+goodsType;
				mPayUtil.useZfbPayOrder(body);
			}
		}
	 }
	 
	 /**
	  * Dims the window to 0.4 alpha while the password pop is shown; the pop reports the entered
	  * password to onPwdInputFinish, and its dismiss restores full alpha through onDismiss.
	  */
	 private void toPayOrderByBalance(String needCost){
		 ifEnterOrExit(0.4f);
		 order_Pay_Input_PayPwd_Pop = new Order_Pay_Input_PayPwd_Pop(Original_Content_Activity.this, needCost);
		 order_Pay_Input_PayPwd_Pop.showAtLocation(Original_Content_Activity.this.mRl_original_content_pager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		 order_Pay_Input_PayPwd_Pop.SetOnPwdInputFinishListener(Original_Content_Activity.this);
		 order_Pay_Input_PayPwd_Pop.setOnDismissListener(this);
	 }
	 
	 
	/**
	 * 获取阅读或分享红包
	 * @param type 1阅读 2分享
	 */
	private void getReadRedBagData(int type) {
		RequestParams mParams = new RequestParams();
		if (type == 1) {
			isReadOrShareType = 1;
		} else if (type == 2) {
			isReadOrShareType = 2;
			mParams.addBodyParameter("organizeId", mContent_Detail_Info_Bean.organizeId);
		}
		mParams.addBodyParameter("userType", mUser_Bean.userType);
		mParams.addBodyParameter("adId", mContent_Detail_Info_Bean.contentId);
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("type", ""+type);
		getData(HttpMethod.POST, ConstantUrl.mReadRedBag_url, ConstantTag.mReadRedBag, mParams);
	}
	/**
	 * 查询阅读红包
	 */
	private void handleReadRedBagData(String mResult) {
		Log.e("debugtag", "查询阅读红包："+mResult.toString());
		try {
			JSONObject mJsonObject = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success")) {
				
				if (!mIsFollow) {
					isAddFollow();//添加关注
				}
				
				String mReadMoney = mJsonObject.getString("redbagMoney");
				Intent mReadIntent = new Intent("the zan or collection or share or read or collection or follow or exitApp");
				mReadIntent.putExtra("mContentId", mContent_Detail_Info_Bean.contentId);
				// The reading flag is set here, while the sharing flag is set by the receiver when
				// the type 4 broadcast comes back for this same contentId.
				if (isReadOrShareType == 1) {
					Log.e("debugtag", "查询阅读红包："+mResult.toString());
					isGetReadRedBg = 1;
					mReadIntent.putExtra("type", 3);
				} else if (isReadOrShareType == 2) {
					Log.e("debugtag", "查询分享红包："+mResult.toString());
					mReadIntent.putExtra("type", 4);
				}
				sendBroadcast(mReadIntent);
				//显示获取到的红包
				RedBagHintDialog.showRedBagHintDialog(Original_Content_Activity.this, mReadMoney, isReadOrShareType, mContent_Detail_Info_Bean.nickName, mContent_Detail_Info_Bean.photo);
				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	@SuppressLint("NewApi")
	private void showSharePop(){
		boolean hasShareBag = false;
		if (mUser_Bean != null && mUser_Bean.userType.equals("1")&&mContent_Detail_Info_Bean.shareBagNum>0 && isGetShareRedBg==0) {
				hasShareBag = true;
		}
		share_To_Third_DialogFragment = new Share_To_Third_DialogFragment(mUser_Bean != null ? mUser_Bean.userType : null, mContent_Detail_Info_Bean.photo,hasShareBag);
		share_To_Third_DialogFragment.show(getFragmentManager(), "");
		share_To_Third_DialogFragment.SetOnShareTypeClickListener(Original_Content_Activity.this);
		share_To_Third_DialogFragment.SetOnTextSizeChangeListener(Original_Content_Activity.this);
		share_To_Third_DialogFragment.SetOnThemeModeChangeListener(Original_Content_Activity.this);
	}
	 
	 
	 /**
	  * Alpha 1 clears the dim flag and restores the window; any other value, such as 0.4f, dims
	  * what is behind and sets that alpha on this window.
	  */
	 public void ifEnterOrExit(float bgAlpha) {
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			if (bgAlpha == 1) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			} else {
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			lp.alpha = bgAlpha;
			window.setAttributes(lp);
	}


	@Override
	public void onDismiss() {
		ifEnterOrExit(1f);
	}


	@Override
	public void onCancel(Platform platform, int action) {
		
	}


	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> mapdata) {
		if (mUser_Bean != null && mUser_Bean.userType.equals("1")) {
			if (mContent_Detail_Info_Bean.shareBagNum>0 && isGetShareRedBg == 0) {
				getReadRedBagData(2);//分享红包
			}
		}
		
	}


	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
	    int mNowTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
	    if (mCurrentTheme!=mNowTheme) {
	    	if (mNowTheme == 0) {
	    		onThemeModeChange(1);
	    	}
	    	if (mNowTheme == 1) {
	    		onThemeModeChange(0);
			}
	    	mCurrentTheme = mNowTheme;
		}
	    
	   
	    
	    checkMiLing();
	    
	}
	
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:  
	        	 if (mWebImgCheckPop!=null && mWebImgCheckPop.isShowing()) {
	        		 mWebImgCheckPop.dismiss();
	        		 return true;
	        	 } else 
	        		 if (order_Pay_Input_PayPwd_Pop!=null && order_Pay_Input_PayPwd_Pop.isShowing()) {
	        		 order_Pay_Input_PayPwd_Pop.dismiss();
	        		 return true;
				} 
				 if ((plate==0||plate==3 ||plate==5 ||plate==7)&&mWv_original_details.canGoBack()) {
					 mWv_original_details.goBack();
					return true;
				}else {
					 if (fromTuiSongType == 1) {
							finish();
							startActivity(new Intent(Original_Content_Activity.this, MainActivity.class));
						} else {
							finish();
						}
					 return true;
				}
	        }
	        return false;
	    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWv_original_details.destroy();
		unregisterReceiver(myZanOrCollectionOrShareOrReadReceiver);
		unregisterReceiver(wxPayReceiver);
	}
	
	
	

	@Override
	public void onClickShare(int shareType) {
		// 1.微信朋友圈（WechatMoments），2.微信好友（Wechat），3.QQ好友（QQ），
		// 4.QQ空间（QZone），5.新浪微博（SinaWeibo）。
		Platform mPlatform = null;
		Platform.ShareParams sp = new Platform.ShareParams();
		if (shareType == 1) {
			mPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(mShareTitle);
			sp.setUrl(mShareLink);
			sp.setImageUrl(mSharePic);
		} else if (shareType == 2) {
			mPlatform = ShareSDK.getPlatform(Wechat.NAME);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(mShareTitle);
			sp.setUrl(mShareLink);
			sp.setImageUrl(mSharePic);
			
		} else if (shareType == 3) {
			mPlatform = ShareSDK.getPlatform(QQ.NAME);
			sp.setTitle(mShareTitle);
			sp.setImageUrl(mSharePic);
			sp.setTitleUrl(mShareLink);
		} else if (shareType == 4) {
			mPlatform = ShareSDK.getPlatform(QZone.NAME);
			sp.setTitle(mShareTitle);
			sp.setTitleUrl(mShareLink);
			sp.setImageUrl(mSharePic);
			sp.setSite("聚点生活");
			sp.setSiteUrl("http://app.mi.com/detail/118213?ref=search");
		}else if (shareType == 5) {
			mPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
			sp.setText(mShareTitle + mShareLink);
			sp.setImageUrl(mSharePic);
			
		}
		mPlatform.setPlatformActionListener(this);
		mPlatform.share(sp);
		share_To_Third_DialogFragment.dismiss();
	
	}
	
	
	

	@Override
	public void onTextSizeChange(int textSize) {
		 Log.e("debugtag", "textSize=="+textSize);
		 switch (textSize) {
		case 1:
			 mSettings.setTextSize(TextSize.SMALLER);
			 break;
		case 2:
			mSettings.setTextSize(TextSize.NORMAL);
			break;
		case 3:
			mSettings.setTextSize(TextSize.LARGER);
			break;
		case 4:
			mSettings.setTextSize(TextSize.LARGEST);
			break;
		}
	}


	@Override
	public void onThemeModeChange(int night_Mode_Index) {
		if (night_Mode_Index == 0) {
			mCurrentTheme = 1;
			SPUtils.getInstance(this).save(SPUtils.themeMode, 1);
			mRl_original_content_pager.setBackgroundColor(Color.parseColor("#1a1919"));
			mRl_original_title_bar.setBackgroundColor(Color.parseColor("#272626"));
			mTv_original_detail_author_nickname.setTextColor(Color.parseColor("#dad8d9"));
			mTv_original_content_sendtime.setTextColor(Color.parseColor("#dad8d9"));
			mIv_original_title_bar_back.setImageResource(R.drawable.title_bar_back_night);
			
			if (mIsFollow) {
				mTv_original_add_follow.setTextColor(Color.parseColor("#a8a7a7"));
				mTv_original_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
			}else {
				mTv_original_add_follow.setTextColor(Color.parseColor("#a8a7a7"));
				mTv_original_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
			}
			
			mWv_original_details.loadUrl("javascript:blackMode()");
		} else if (night_Mode_Index == 1) {
			mCurrentTheme = 0;
			SPUtils.getInstance(this).save(SPUtils.themeMode, 0);
			mRl_original_content_pager.setBackgroundColor(Color.parseColor("#e8e8e8"));
			mRl_original_title_bar.setBackgroundColor(Color.parseColor("#fcb80f"));
			mTv_original_detail_author_nickname.setTextColor(Color.parseColor("#1e1d1d"));
			mTv_original_content_sendtime.setTextColor(Color.parseColor("#1e1d1d"));
			mIv_original_title_bar_back.setImageResource(R.drawable.title_bar_back);
			
			if (mIsFollow) {
				mTv_original_add_follow.setTextColor(Color.parseColor("#a8a7a7"));
				mTv_original_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
			}else {
				mTv_original_add_follow.setTextColor(Color.parseColor("#343434"));
				mTv_original_add_follow.setBackgroundResource(R.drawable.follow_no_text_bg);
			}
			
			mWv_original_details.loadUrl("javascript:whiteMode()");
			if (mIsFollow) {
				mWv_original_details.loadUrl("javascript:hideFollow()");
			}else {
				mWv_original_details.loadUrl("javascript:showFollow()");
			}
		}
		// Reapplies the activity theme reported by Theme_Switch_Manager after the stored value
		// changed.
		setTheme(new Theme_Switch_Manager(this).getCurrentTheme());
	}


	@Override
	public void onPaySuccess() {
		mIsFromPay = 1;
		HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "支付成功\n您的订单已生成！", false, "确定", false);
	}


	@Override
	public void onPayFailure() {
		LoadingAlertDialogUtil.hideLoadingDialog();
	}


	@Override
	public void onCommitBandPhone(String phoneStr, String checkCodeStr, String payPwdStr) {
		LoadingAlertDialogUtil.showLoadingDialog(Original_Content_Activity.this, "");
		pay_band_phone_str = phoneStr;
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("mobile", phoneStr);
		mParams.addBodyParameter("checkCode", checkCodeStr);
		mParams.addBodyParameter("payPassword", payPwdStr);
		getData(HttpMethod.POST, ConstantUrl.mBandPhoneSetPwd, ConstantTag.mBandPhoneSetPwd, mParams);
	}
	
	@Override
	public void onCommitSetPayPwd(String payPwdStr) {
		Log.e("debugtag", "设置支付密码");
		LoadingAlertDialogUtil.showLoadingDialog(Original_Content_Activity.this, "");
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("payPassword", payPwdStr);
		getData(HttpMethod.POST, ConstantUrl.mSetPayPwd_url, ConstantTag.mPaySetPayPwd, mParams);
	}
	
	
	/**
	 * On success the stored record gets the new mobile and a "1" marker as payPassword, so the
	 * next toCheckUserInfo passes both checks; mIsFromPay 2 lets the positive button resume a
	 * pending payment.
	 */
	private void handleBandPhoneAndSetPwdResult(String mResult){
		try {
			JSONObject jsonObject = new JSONObject(mResult);
			if(jsonObject.getString("result").equals("success")){
				mIsFromPay=2;
				mUserDao.updateUser(mUser_Bean.id, "payPassword", "1");
				mUserDao.updateUser(mUser_Bean.id, "mobile", pay_band_phone_str);
				
				HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "手机号绑定成功！\n支付密码设置成功!", false, "确定", false);
			} else {
				ToastUtil.showToastPic(Original_Content_Activity.this, false, 0, jsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same as the bind result but updates only the payPassword marker.
	 */
	private void handleSetPayPwdResult(String mResult){
		try {
			JSONObject jsonObject = new JSONObject(mResult);
			if(jsonObject.getString("result").equals("success")){
				mIsFromPay=2;
				mUserDao.updateUser(mUser_Bean.id, "payPassword", "1");
				
				HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "支付密码设置成功!", false, "确定", false);
			} else {
				ToastUtil.showToastPic(Original_Content_Activity.this, false, 0, jsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPwdInputFinish(String payValue) {
		Log.e("debugtag", mUser_Bean.id+"");
		LoadingAlertDialogUtil.showLoadingDialog(Original_Content_Activity.this, "");
		
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("payPassword", payValue);
		getData(HttpMethod.POST, ConstantUrl.mCheckPayPwd, ConstantTag.mCheckPayPwd, mParams);
		
	}
	
	/**
	 * A correct password goes straight to the balance payment; a wrong one hides the loading
	 * dialog and shows the server's message, leaving the pop open for another try.
	 */
	private void handleCheckPayPwdResult(String mResult){
		try {
			JSONObject jsonObject = new JSONObject(mResult);
			if (jsonObject.getString("result").equals("success")) {
				toPayOrderByBalance2();
			} else {
				LoadingAlertDialogUtil.hideLoadingDialog();
				ToastUtil.showToastPic(Original_Content_Activity.this, false, 0, jsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the order number, the balance part as total_fee, and the goods type; the reply comes
	 * back under mPayByBalance.
	 */
	private void toPayOrderByBalance2(){
		Log.e("debugtag", mUser_Bean.id+"=="+order_no+"=="+needCost+"=="+goodsType);
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("orderId", order_no);
		mParams.addBodyParameter("total_fee", needCost);
		mParams.addBodyParameter("goodsType", goodsType);
		getData(HttpMethod.POST, "https://www.store.example/store/pay/balancePay.do", ConstantTag.mPayByBalance, mParams);
	
	}
	
	/**
	 * On success mIsFromPay 1 makes the positive button open the order list and close the
	 * still-open password pop; on failure only the server message is shown.
	 */
	private void handlePayOrderByBalanceResult(String mResult){
		try {
			JSONObject jsonObject = new JSONObject(mResult);
			if(jsonObject.getString("result").equals("success")){
				mIsFromPay=1;
				HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "支付成功\n您的订单已生成！", false, "确定", false);
			} else {
				ToastUtil.showToastPic(Original_Content_Activity.this, false, 0, jsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		mIsPullToRefush = true;
		if (plate != 0) {
			if (plate == 3||plate == 5||plate == 7) {//软文或视频或者活动
				mWv_original_details.reload();
			} else {
				if (mCurrentTheme == 0) {
					if (mUser_Bean != null) {
						if (mUser_Bean.userType.equals("1")) {
							mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId +"&userId="+mUser_Bean.id);
						} else {
							mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId +"&userId="+"0");
						}
					} else {
						mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId +"&userId="+"0");
					}
				} else if(mCurrentTheme == 1){
					if (mUser_Bean != null) {
						if (mUser_Bean.userType.equals("1")) {
							mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId + "&mode=black"+"&userId="+mUser_Bean.id);
						} else {
							mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId + "&mode=black"+"&userId="+"0");
						}
					} else {
						mWv_original_details.loadUrl(ConstantUrl.mContentDetail_url +"?id=" + mContent_Detail_Info_Bean.contentId + "&mode=black"+"&userId="+"0");
					}
				}
			}
		} else {//商品
			mWv_original_details.reload();
		}
	}

	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
		
	}
	
	
	/**
	 * Handles the shared broadcast: type 5 marks followed, 7 unfollowed, and 4 a sharing bag
	 * taken; types 3 and 0 change nothing here.
	 */
	private class MyZanOrCollectionOrShareOrReadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int mType = intent.getIntExtra("type", 0);
			String mContentId = intent.getStringExtra("mContentId");
			if (mType == 5) {
				//添加了关注
				mTv_original_add_follow.setText("已关注");
				mTv_original_add_follow.setTextColor(Color.parseColor("#a8a7a7"));
				mTv_original_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
				mIsFollow = true;

				int mFollowType = intent.getIntExtra("mFollowType", 0);
				int subscriptionIsResume = SPUtils.getInstance(Original_Content_Activity.this).getInt(SPUtils.SubscriptionIsResume, 0);
               
                mWv_original_details.loadUrl("javascript:hideFollow()");
                
				// Only a fresh follow (mFollowType 1) while the subscription list is flagged as
				// active adds the organizeId to the local list and pushes a new row to
				// SubscriptionDetailActivity; the contains check prevents a duplicate entry.
				if (mFollowType == 1 && subscriptionIsResume == 1){
	                List<String> mSubscriptionNumberIds = mSubscriptionNumberIdDao.querySubscriptionNumberId();
					if (!mSubscriptionNumberIds.contains(mContent_Detail_Info_Bean.organizeId)) {
						mSubscriptionNumberIdDao.addSubscriptionNumberId(mContent_Detail_Info_Bean.organizeId);
						Subscription_Number_Bean subscription_Number_Bean = new Subscription_Number_Bean();
		            	String logo = mContent_Detail_Info_Bean.photo;
		            	String name = mContent_Detail_Info_Bean.nickName;
		            	String id = mContent_Detail_Info_Bean.organizeId;
		            	int totalFansNum = mContent_Detail_Info_Bean.totalFansNum;
		            	String contactorIdcard = mContent_Detail_Info_Bean.contactorIdcard;
		            	Subscription_Number_Info subscription_Number_Info = subscription_Number_Bean.new Subscription_Number_Info(logo, name, id, totalFansNum, contactorIdcard);
						SubscriptionDetailActivity.subscriptionNumberAdapterNotify(1,subscription_Number_Info);
					}
				}
				
			} else if(mType == 7){
				//删除了关注
				mTv_original_add_follow.setText("+关注");
				mIsFollow = false;
                mWv_original_details.loadUrl("javascript:showFollow()");
				
                if (mCurrentTheme == 0) {
					mTv_original_add_follow.setTextColor(Color.parseColor("#343434"));
					mTv_original_add_follow.setBackgroundResource(R.drawable.follow_no_text_bg);
				}else if(mCurrentTheme == 1){
					mTv_original_add_follow.setTextColor(Color.parseColor("#a8a7a7"));
					mTv_original_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
				}
			}else if(mType == 4){
				//分享成功
				if (mContent_Detail_Info_Bean.contentId.equals(mContentId)) {
					isGetShareRedBg = 1;
	    			mWv_original_details.loadUrl("javascript:appShared()");
				}
			}
			
		}
		 
	 }


	/**
	 * Receives the WeChat pay result broadcast; the loading dialog is always hidden, and only a
	 * true "success" extra (default false) sets mIsFromPay 1 and shows the success dialog.
	 */
	private class WxPayReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("debugtag", "接收到了支付广播");
			LoadingAlertDialogUtil.hideLoadingDialog();
			boolean mIsSuccess = intent.getBooleanExtra("success", false);
			if (mIsSuccess) {
				mIsFromPay = 1;
				HintDialogUtil.showHintDialog(Original_Content_Activity.this, 0, "支付成功\n您的订单已生成！", false, "确定", false);
			}
		}
		 
	 }
}
