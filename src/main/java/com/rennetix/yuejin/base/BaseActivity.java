/*
 * Abstract base activity that builds a shared title-bar layout, places the subclass's
 * getContentView() view inside it, and returns HTTP results to the main thread as Handler
 * messages. getData posts each result to mHandler, and subclasses override handleMsg to act on
 * their own tags. The class also reads a code from the clipboard: checkMiLing extracts an id,
 * getMiLingDetail posts it, handleMiLingCheckResult builds a Content_Detail_Info_Bean and shows a
 * dialog, and miLingClick opens Original_Content_Activity with that bean. The fields cm and
 * mContent_Detail_Info_Bean carry state between these steps, so the steps must run in that order.
 */
package com.rennetix.yuejin.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Original_Content_Activity;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.MiLing_Result_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.Theme_Switch_Manager;
import com.rennetix.yuejin.view.MiLingAlertDialog;

public abstract class BaseActivity extends Activity {

	public ImageView mIv_no_network;
	public ImageView mIv_baoLiao;
	public RelativeLayout mRl_title_bar;
	public ImageView mIv_title_bar_back;
	public ImageView mIv_title_bar_search;
	public TextView mTv_title_bar_name;
	public TextView mTv_title_bar_city;
	public TextView mTv_title_bar_weather;
	public ImageView mIv_recharge_right;
	public LinearLayout mLl_original_content_top;
	public TextView mTv_add_follow;
	public LinearLayout mLl_pager_content;
	public LinearLayout mLl_content;
	public ImageView mIv_city_right;
	public RadioButton mRb_follow;
	public RadioButton mRb_subscription;
	public RadioGroup mRp_follow_subscription;
	private ClipboardManager cm;
	private Content_Detail_Info_Bean mContent_Detail_Info_Bean;
	public static boolean mAppIsResume = false;

	/**
	 * Created with the no-argument constructor during field initialisation, so it binds to the
	 * looper of the thread that builds the activity, which is the main thread. Replies from
	 * getData's background callbacks therefore reach handleMsg on that thread.
	 */
	public Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};

	/**
	 * Only ConstantTag.milingCheck is acted on here. The mNoNetWork, mRequestFail and other tag
	 * messages from getData are dropped unless this method is overridden.
	 */
	public void handleMsg(Message msg) {
		// A subclass that overrides handleMsg must pass milingCheck messages on to super, or the
		// clipboard flow stops here and the dialog never appears.
		switch (msg.what) {
		case ConstantTag.milingCheck:
			String mResult = (String) msg.obj;
			Log.e("devlog", "密令查看：" + mResult);
			handleMiLingCheckResult(mResult);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView calls getContentView during super.onCreate. Any subclass state that is set
		// after its own super.onCreate call is not yet available when getContentView runs.
		initView();
	}

	protected void initView() {
		// The theme is set before setContentView because Android applies a theme only to views
		// inflated after setTheme.
		Theme_Switch_Manager mSwitch_Manager = new Theme_Switch_Manager(this);
		int currentTheme = mSwitch_Manager.getCurrentTheme();
		setTheme(currentTheme);

		// Every subclass shares title_and_content, and the lookups below expect its ids to be
		// present. A missing id makes findViewById return null, and that null is stored in the
		// field.
		setContentView(R.layout.title_and_content);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mIv_no_network = (ImageView) findViewById(R.id.iv_no_network);
		mIv_baoLiao = (ImageView) findViewById(R.id.iv_baoliao);
		mRl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		mIv_title_bar_back = (ImageView) findViewById(R.id.iv_title_bar_back);
		mIv_title_bar_search = (ImageView) findViewById(R.id.iv_title_bar_search);
		mTv_title_bar_name = (TextView) findViewById(R.id.tv_title_bar_name);
		mTv_title_bar_city = (TextView) findViewById(R.id.tv_title_bar_city);
		mTv_title_bar_weather = (TextView) findViewById(R.id.tv_title_bar_weather);
		mIv_recharge_right = (ImageView) findViewById(R.id.iv_recharge_right);
		mLl_original_content_top = (LinearLayout) findViewById(R.id.ll_original_content_top);
		mTv_add_follow = (TextView) findViewById(R.id.tv_add_follow);
		mLl_pager_content = (LinearLayout) findViewById(R.id.ll_pager_content);
		mLl_content = (LinearLayout) findViewById(R.id.ll_content);
		mIv_city_right = (ImageView) findViewById(R.id.iv_city_right);
		mRb_follow = (RadioButton) findViewById(R.id.rb_follow);
		mRb_subscription = (RadioButton) findViewById(R.id.rb_subscription);
		mRp_follow_subscription = (RadioGroup) findViewById(R.id.rp_follow_subscription);

		// A null view is allowed and leaves ll_pager_content empty. Any other view is stretched to
		// fill the container in both directions.
		View childView = getContentView();
		if (childView != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			childView.setLayoutParams(params);
			mLl_pager_content.addView(childView);
		}
	}

	public abstract View getContentView();

	/**
	 * Handles the dialog's two buttons, and any other id does nothing. The check button sends the
	 * bean that handleMiLingCheckResult stored in the same call that showed the dialog.
	 */
	public void miLingClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_check_miling:

			MiLingAlertDialog.hideMiLingDialog();
			
			break;

		case R.id.btn_to_check_miling:

			MiLingAlertDialog.hideMiLingDialog();
			
			Intent mCheckActivityIntent = new Intent(this, Original_Content_Activity.class);
			Bundle mBundle = new Bundle();
			// The bean can be stored with putSerializable because Content_Detail_Info_Bean
			// implements Serializable.
			mBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
			mCheckActivityIntent.putExtras(mBundle);
			startActivity(mCheckActivityIntent);
			
			break;

		default:
			break;
		}
	}
	
	public String readSaveData(String saveName) {
		// Null is passed as the default, so a missing key comes back as null.
		return SPUtils.getInstance(this).getString(saveName, null);
	}
	
	/**
	 * Results come back as messages: ConstantTag.mNoNetWork when offline (no request is sent),
	 * ConstantTag.mRequestFail on failure, and tag with the body string on success. A caller using
	 * tag mRequestFail or mNoNetWork cannot tell success apart from those cases.
	 */
	public void getData(HttpRequest.HttpMethod httpMethod, String url, final int tag, RequestParams params) {
		if (!HttpUtil.isConnected(this)) {
			Message msg = Message.obtain();
			msg.what = ConstantTag.mNoNetWork;
			mHandler.sendMessage(msg);
			return;
		}

		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils.send(httpMethod, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Message msg = Message.obtain();
				msg.what = tag;
				msg.obj = responseInfo.result;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				Message msg = Message.obtain();
				// The error detail is dropped and only the fixed tag reaches the handler. If
				// several requests are in flight, the handler cannot tell which one failed.
				msg.what = ConstantTag.mRequestFail;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Only plain-text clips are read. The part after "YJW&" up to the next '&' is sent, so
	 * "YJW&123&x" gives "123".
	 */
	@SuppressLint("NewApi")
	public void checkMiLing() {
		// The manager is kept in cm, which handleMiLingCheckResult later uses to clear the clip.
		// That method therefore depends on this one having run first.
		cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm.hasPrimaryClip() && cm.getPrimaryClipDescription().hasMimeType("text/plain")) {
			ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
			if (item.getText() != null) {
				String miLingStr = item.getText().toString();
				if (miLingStr.contains("YJW&")) {
					// Text before the marker is ignored, so "see YJW&42" gives "42". If nothing
					// follows the marker, split returns [""] and an empty adId is still sent.
					getMiLingDetail(miLingStr.substring(miLingStr.indexOf("YJW&") + 4).split("&")[0]);
				}
			}
		}
	}

	/**
	 * The reply comes back as message ConstantTag.milingCheck, which handleMsg routes to handleMiLingCheckResult.
	 */
	private void getMiLingDetail(String adId) {
		UserDao userDao = new UserDao(this);
		User_Bean mUser_Bean = userDao.queryUser();
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("adId", adId);
		mParams.addBodyParameter("userId", mUser_Bean.id);
		getData(HttpRequest.HttpMethod.POST, "https://www.app-host.example/appStore/activity/queryByAdId.do", ConstantTag.milingCheck, mParams);
	}

	@SuppressLint("NewApi")
	private void handleMiLingCheckResult(String mResult) {
		GsonUtil.getInstance();
		MiLing_Result_Bean miLing_Result_Bean = GsonUtil.dataFromJson(MiLing_Result_Bean.class, mResult);
		// Any result other than "success" skips both the dialog and the bean, but the clipboard is
		// still cleared at the end.
		if (miLing_Result_Bean.result.equals("success")) {
			String additionField = miLing_Result_Bean.data.additionField;
			String id = miLing_Result_Bean.data.id;
			String imagePath = miLing_Result_Bean.data.imagePath;
			int plate = miLing_Result_Bean.data.plate;
			String title = miLing_Result_Bean.data.title;
			String contactorIdcard = miLing_Result_Bean.data.organize.contactorIdcard;
			String logo = miLing_Result_Bean.data.organize.logo;
			String name = miLing_Result_Bean.data.organize.name;
			// orgDescription, isReadbag and isSharebag are read from the top level of the reply,
			// not from inside data.
			String orgDescription = miLing_Result_Bean.orgDescription;
			String organizeId = miLing_Result_Bean.data.organizeId;
			int totalFansNum = miLing_Result_Bean.data.organize.totalFansNum;
			int readBagNum = miLing_Result_Bean.data.readBagNum;
			int shareBagNum = miLing_Result_Bean.data.shareBagNum;
			int isReadbag = miLing_Result_Bean.isReadbag;
			int isSharebag = miLing_Result_Bean.isSharebag;
			long publishTime = miLing_Result_Bean.data.publishTime;

			// The dialog is shown before the bean is built below. Both steps happen in this one
			// call on the main thread, so the bean is set before either dialog button can be
			// pressed.
			MiLingAlertDialog.showMiLingDialog(this, imagePath, title, additionField);
			// sex stays -1 for any length other than 15 or 18. A 15-character value uses its last
			// character and an 18-character value uses its 17th. An even value gives 0 and an odd
			// one gives 1, so '4' at index 16 gives 0 and '7' gives 1. Character.getNumericValue
			// gives letters values from 10 upward, so 'X' counts as 33, which is odd.
			int sex = -1;
			if (contactorIdcard.length() == 15) {
				if (Character.getNumericValue(contactorIdcard.charAt(14)) % 2 == 0) {
					sex = 0;
				} else {
					sex = 1;
				}
			} else if (contactorIdcard.length() == 18){
				if (Character.getNumericValue(contactorIdcard.charAt(16)) % 2 == 0) {
					sex = 0;
				} else {
					sex = 1;
				}
			}
			
			// The constructor fills its fields as follows: logo becomes photo, name becomes
			// nickName, publishTime is boxed into createTime, id becomes contentId, orgDescription
			// becomes description, and isReadbag and isSharebag become isGetReadRedBg and
			// isGetShareRedBg.
			mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(logo, name, publishTime, sex, id, organizeId, orgDescription, totalFansNum, readBagNum, shareBagNum,
					isReadbag, isSharebag, contactorIdcard, plate);
		}

		// Replacing the clip with empty plain text means the next checkMiLing finds no marker and
		// does not fetch the same code again. This happens whatever the result field says.
		ClipData textCd = ClipData.newPlainText("", "");
		cm.setPrimaryClip(textCd);
	}
}
