/*
 * Lets the user pick one author entry, from the ChangYong list, from the subscription accounts
 * they follow, or from a keyword search, and hands it back to the calling screen. Each request
 * calls the inherited getData with a ConstantTag value, and handleMsg dispatches on that same tag
 * to a handler that parses the reply into Subscription_Number_Bean. Both radio tabs share one
 * backing list and adapter, whose contents each tab handler replaces in place. Search results get
 * their own list and adapter in a second ListView shown in place of the tab area. Confirming reads
 * whichever row is flagged selected and finishes with result code 2 and the chosen entry in the
 * Intent extras.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.BaoLiao_Search_YueJin_Author_Adapter;
import com.rennetix.yuejin.Adapter.BaoLiao_Subscription_Number_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.BaoLiao_Subscription_Number_Bean;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：曝料页面 选择作者
 */
public class Select_BaoLiao_Author_Activity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {

	private LinearLayout mLl_select_baoliao_author;
	private LinearLayout mLl_yuejin_author_and_type;
	private EditText mEt_search_yuejin_author;
	private View mSelectBaoLiaoAuthorView;
	private ListView mLv_yuejin_author_search;
	private ListView mLv_subscription_author;
	private TextView mTv_author_query_prompt;
	private BaoLiao_Subscription_Number_Adapter mBaoLiao_Subscription_Number_Adapter;
	private User_Bean mUser_Bean;
	private TextView mTv_yuejin_author_query_prompt;
	private RadioButton mRb_subscription_author;
	private RadioButton mRb_changyong_author;
	/**
	 * Backing list for the single adapter on mLv_subscription_author, shared by both radio tabs.
	 * Handlers clear and refill this same object rather than replacing it, then call
	 * notifyDataSetChanged on the adapter that received it in initMyView.
	 */
	private List<BaoLiao_Subscription_Number_Bean> mSubscriptionNumbers = new ArrayList<BaoLiao_Subscription_Number_Bean>();
	/**
	 * Holds the parsed reply of whichever of the three requests answered last; each handler
	 * overwrites it before reading it.
	 */
	private Subscription_Number_Bean mSubscription_Number_Bean;
	/**
	 * Rows of the search ListView. It stays null until a search returns at least one entry, and
	 * each such search replaces it with a fresh list.
	 */
	private List<BaoLiao_Subscription_Number_Bean> mSearchYueJinAuthors;
	/**
	 * Passed to setResult in checkCommit so the caller can tell this screen's result apart.
	 */
	private int mSelectBaoLiaoAuthorResultCode = 2;// 选择爆料对象
	/**
	 * Set by checkCommit from the flagged row; null there means no row was chosen.
	 */
	private Content_Detail_Info_Bean mContent_Detail_Info_Bean = null;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// May be null for the mNoNetWork and mRequestFail cases. It is only read in the result cases below.
		String mResult = (String) msg.obj;
		// Each case value is the tag one request method passes to getData, so every reply reaches
		// the handler written for its request.
		switch (msg.what) {
		case ConstantTag.mNoNetWork:
			LoadingAlertDialogUtil.hideLoadingDialog();
			// Only the no-network image is left on screen; tapping it retries through myClick.
			mLl_select_baoliao_author.setVisibility(View.GONE);
			mIv_no_network.setVisibility(View.VISIBLE);
			break;
		case ConstantTag.mRequestFail:
			LoadingAlertDialogUtil.hideLoadingDialog();
			ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
			break;

		case ConstantTag.mFollowNumberData:// 用户订阅
			Log.e("devuser", "用户订阅：" + mResult.toString());
			handleUserFollorNumberResult(mResult);
			break;
		case ConstantTag.mChangYongAuthor:// 获取常用爆料对象
			Log.e("devuser", "常用爆料对象:" + mResult.toString());
			handleChangYongAuthorResult(mResult);
			break;

		case ConstantTag.mSubscriptionNumberSearch:// 根据输入内容查询订阅号
			Log.e("devuser", "根据输入内容查询订阅号" + mResult.toString());
			handleYueJinAuthorSearchResult(mResult);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
		// Must run after initMyView, which loads mUser_Bean, whose id this request sends. The
		// ChangYong radio is checked there to match this first load.
		getChangYongAuthorData();
	}

	/** 初始化自己的布局 */
	private void initMyView() {
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_add_follow.setVisibility(View.VISIBLE);

		mTv_title_bar_name.setText("爆料对象");
		mTv_add_follow.setText("确定");
		// Theme mode comes from preferences with default 0. Only 0 and 1 restyle the confirm
		// button; any other value keeps the layout's own styling.
		int mCurrentTheme = SPUtils.getInstance(Select_BaoLiao_Author_Activity.this).getInt(SPUtils.themeMode, 0);
		if (mCurrentTheme == 0) {
			// 日间模式
			mTv_add_follow.setTextColor(Color.parseColor("#a8a7a7"));
			mTv_add_follow.setBackgroundResource(R.drawable.follow_yes_text_bg);
		} else if (mCurrentTheme == 1) {
			// 夜间模式
			mTv_add_follow.setTextColor(Color.parseColor("#343434"));
			mTv_add_follow.setBackgroundResource(R.drawable.follow_no_text_bg);
		}

		mLl_select_baoliao_author = (LinearLayout) findViewById(R.id.ll_select_baoliao_author);
		mLl_yuejin_author_and_type = (LinearLayout) findViewById(R.id.ll_yuejin_author_and_type);
		mEt_search_yuejin_author = (EditText) findViewById(R.id.et_search_yuejin_author);
		mLv_yuejin_author_search = (ListView) findViewById(R.id.lv_yuejin_author_search);
		mLv_subscription_author = (ListView) findViewById(R.id.lv_subscription_author);
		mTv_author_query_prompt = (TextView) findViewById(R.id.tv_author_query_prompt);
		mTv_yuejin_author_query_prompt = (TextView) findViewById(R.id.tv_yuejin_author_query_prompt);
		mRb_subscription_author = (RadioButton) findViewById(R.id.rb_subscription_author);
		mRb_changyong_author = (RadioButton) findViewById(R.id.rb_changyong_author);
		mRb_changyong_author.setChecked(true);

		UserDao mUserDao = new UserDao(this);
		// Read once here; both tab requests send its id as userId, while the keyword search does
		// not.
		mUser_Bean = mUserDao.queryUser();

		mBaoLiao_Subscription_Number_Adapter = new BaoLiao_Subscription_Number_Adapter(this, mSubscriptionNumbers);
		mLv_subscription_author.setAdapter(mBaoLiao_Subscription_Number_Adapter);
			mLv_subscription_author.setOnItemClickListener(this);// 点击事件
		// From here on, every edit of the search field goes to onTextChanged.
		mEt_search_yuejin_author.addTextChangedListener(this);// 搜索收关注人添加监听
	}

	@Override
	public View getContentView() {
		mSelectBaoLiaoAuthorView = View.inflate(this, R.layout.activity_select__bao_liao__author_, null);
		return mSelectBaoLiaoAuthorView;
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.rb_changyong_author:// 常用爆料对象
			// When offline, a tap only shows a toast and returns, so the list keeps the rows from
			// the previous load.
			if (!HttpUtil.isConnected(this)) {
				ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
				return;
			}
			getChangYongAuthorData();
			break;
		case R.id.rb_subscription_author:// 用户关注订阅号
			if (!HttpUtil.isConnected(this)) {
				ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
				return;
			}
			getUserFollowNumber();
			break;
		case R.id.iv_title_bar_back:// 返回
			finish();
			break;
		case R.id.tv_add_follow:// 确定
			checkCommit();
			break;
		case R.id.iv_no_network:// 网络异常,请重试!
			// The image is hidden before reloading, and the reload's handler makes the content
			// area visible again.
			mIv_no_network.setVisibility(View.GONE);
			getChangYongAuthorData();
			break;
		}
	}

	/** 获取常用爆料对象 */
	private void getChangYongAuthorData() {
		LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载");
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mChangYongAuthor_url, ConstantTag.mChangYongAuthor, mParams);
	}

	/** 处理常用爆料对象请求数据结果 */
	private void handleChangYongAuthorResult(String mResult) {
		LoadingAlertDialogUtil.hideLoadingDialog();
		// Re-shows the container hidden by the no-network case (mNoNetWork). Retrying from the
		// no-network image leads back here.
		mLl_select_baoliao_author.setVisibility(View.VISIBLE);
		mSubscription_Number_Bean = GsonUtil.getInstance().dataFromJson(Subscription_Number_Bean.class, mResult);
		// Any result other than "success" leaves the current rows untouched and shows the server's
		// exception text in a toast.
		if (mSubscription_Number_Bean.result.equals("success")) {
			// Cleared only on success. After that, a null data field and an empty one both end
			// with the list hidden and the prompt shown.
			mSubscriptionNumbers.clear();
			if (null != mSubscription_Number_Bean.data) {
				if (mSubscription_Number_Bean.data.size() > 0) {
					mLv_subscription_author.setVisibility(View.VISIBLE);
					mTv_author_query_prompt.setVisibility(View.GONE);
					for (int i = 0; i < mSubscription_Number_Bean.data.size(); i++) {
						Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info = mSubscription_Number_Bean.data.get(i);
						// Every row starts unselected; onItemClick sets the flag.
						BaoLiao_Subscription_Number_Bean baoLiao_Subscription_Number_Bean = new BaoLiao_Subscription_Number_Bean(false,
								subscription_Number_Info);
						mSubscriptionNumbers.add(baoLiao_Subscription_Number_Bean);
					}
					mBaoLiao_Subscription_Number_Adapter.notifyDataSetChanged();
				} else {
					mLv_subscription_author.setVisibility(View.GONE);
					mTv_author_query_prompt.setVisibility(View.VISIBLE);
					mTv_author_query_prompt.setText("无常用爆料对象");
				}
			} else {
				mLv_subscription_author.setVisibility(View.GONE);
				mTv_author_query_prompt.setVisibility(View.VISIBLE);
				mTv_author_query_prompt.setText("无常用爆料对象");
			}
		} else {
			ToastUtil.showToastPic(this, false, 0, mSubscription_Number_Bean.exception);
		}
	}

	/** 获取订阅号数据 */
	private void getUserFollowNumber() {
		LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载");
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mFollowNumberData, ConstantTag.mFollowNumberData, mParams);
	}

	/** 处理获取用户订阅号结果 */
	private void handleUserFollorNumberResult(String mResult) {
		LoadingAlertDialogUtil.hideLoadingDialog();

		mSubscription_Number_Bean = GsonUtil.getInstance().dataFromJson(Subscription_Number_Bean.class, mResult);
		if (mSubscription_Number_Bean.result.equals("success")) {
			mSubscriptionNumbers.clear();
			// Unlike the ChangYong handler, only a null data field shows the prompt here. An empty
			// list leaves the list view visible with no rows.
			if (null != mSubscription_Number_Bean.data) {
				mLv_subscription_author.setVisibility(View.VISIBLE);
				mTv_author_query_prompt.setVisibility(View.GONE);
				for (int i = 0; i < mSubscription_Number_Bean.data.size(); i++) {
					Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info = mSubscription_Number_Bean.data.get(i);
					BaoLiao_Subscription_Number_Bean baoLiao_Subscription_Number_Bean = new BaoLiao_Subscription_Number_Bean(false,
							subscription_Number_Info);
					mSubscriptionNumbers.add(baoLiao_Subscription_Number_Bean);
				}
				mBaoLiao_Subscription_Number_Adapter.notifyDataSetChanged();

			} else {
				mLv_subscription_author.setVisibility(View.GONE);
				mTv_author_query_prompt.setVisibility(View.VISIBLE);
				mTv_author_query_prompt.setText("您尚未订阅任何相关订阅号!");
			}
		} else {
			ToastUtil.showToastPic(this, false, 0, mSubscription_Number_Bean.exception);
		}
	}

	/** 点击选择作者 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Single selection: each row is reset and only the tapped position is set. For example,
		// tapping position 2 of 4 rows leaves rows 0, 1 and 3 cleared.
		for (int i = 0; i < mSubscriptionNumbers.size(); i++) {
			if (i == arg2) {
				mSubscriptionNumbers.get(i).setSelect(true);
			} else {
				mSubscriptionNumbers.get(i).setSelect(false);
			}

		}
		mBaoLiao_Subscription_Number_Adapter.notifyDataSetChanged();
	}

	/** 确定选择内容 */
	private void checkCommit() {
		// The search list is visible only while the field holds text and the last search found
		// entries; in that state flagged search rows are checked first.
		if (mLv_yuejin_author_search.getVisibility() == View.VISIBLE) {
			// 搜索到的阅己对象
			for (int i = 0; i < mSearchYueJinAuthors.size(); i++) {
				// Each flagged row overwrites the bean, so if several are flagged the last one in
				// the list wins.
				if (mSearchYueJinAuthors.get(i).isSelect) {
					String photo = mSearchYueJinAuthors.get(i).subscription_Number_Info.logo;
					String nickName = mSearchYueJinAuthors.get(i).subscription_Number_Info.name;
					String organizeId = mSearchYueJinAuthors.get(i).subscription_Number_Info.id;
					mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo, nickName, organizeId);
				}
			}
			// Falls back to the tab list when no search row produced an entry.
			if (null == mContent_Detail_Info_Bean) {
				// 订阅号作者
				for (int i = 0; i < mSubscriptionNumbers.size(); i++) {
					if (mSubscriptionNumbers.get(i).isSelect) {
						Log.e("devuser", "11111111111");
						String photo = mSubscriptionNumbers.get(i).subscription_Number_Info.logo;
						String nickName = mSubscriptionNumbers.get(i).subscription_Number_Info.name;
						String organizeId = mSubscriptionNumbers.get(i).subscription_Number_Info.id;
						mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo, nickName, organizeId);
					}
				}
			}
		} else {
			// 订阅号作者
			for (int i = 0; i < mSubscriptionNumbers.size(); i++) {
				// When no search results are shown, only the tab list is consulted, again with the
				// last flagged row winning.
				if (mSubscriptionNumbers.get(i).isSelect) {
					Log.e("devuser", "11111111111");
					String photo = mSubscriptionNumbers.get(i).subscription_Number_Info.logo;
					String nickName = mSubscriptionNumbers.get(i).subscription_Number_Info.name;
					String organizeId = mSubscriptionNumbers.get(i).subscription_Number_Info.id;
					mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo, nickName, organizeId);
				}
			}
		}

		// With an entry chosen, it goes back as a Serializable under the key
		// "mContent_Detail_Info_Bean" with result code 2, and the screen closes. Otherwise the
		// user stays here and sees a toast.
		if (null == mContent_Detail_Info_Bean) {
			ToastUtil.showToastPic(this, false, 0, "请选择爆料对象!");
		} else {
			Intent mBaoLiaoAuthorIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
			mBaoLiaoAuthorIntent.putExtras(mBundle);
			setResult(mSelectBaoLiaoAuthorResultCode, mBaoLiaoAuthorIntent);
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	/** et输入框有文字改变的时候 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Clearing the field restores the tab area and hides both search views. Any other change,
		// including each added or deleted character, sends a search with the full current text;
		// typing "ab" sends "a" and then "ab".
		if (arg0.length() <= 0) {
			mLl_yuejin_author_and_type.setVisibility(View.VISIBLE);
			mLv_yuejin_author_search.setVisibility(View.GONE);
			mTv_yuejin_author_query_prompt.setVisibility(View.GONE);
		} else {
			getYueJinAuthorBySearch(arg0);
		}
	}

	/** 根据搜索内容获得订阅号 */
	private void getYueJinAuthorBySearch(CharSequence mYuejin_author_name) {
		RequestParams mParams = new RequestParams();
		// Appending "" turns the CharSequence into a String for the body parameter; no userId goes
		// with this request.
		mParams.addBodyParameter("keywords", mYuejin_author_name + "");
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSubscriptionNumberSearch, ConstantTag.mSubscriptionNumberSearch, mParams);
	}

	/** 处理阅己对象查询结果 */
	private void handleYueJinAuthorSearchResult(String mResult) {
		// No loading dialog is hidden here, since getYueJinAuthorBySearch shows none.
		mSubscription_Number_Bean = GsonUtil.getInstance().dataFromJson(Subscription_Number_Bean.class, mResult);
		if (mSubscription_Number_Bean.result.equals("success")) {
			if (null != mSubscription_Number_Bean.data) {
				if (mSubscription_Number_Bean.data.size() > 0) {
					// A new list and a new adapter are built for each result, so flags set on an
					// earlier search's rows are not carried over.
					mSearchYueJinAuthors = new ArrayList<BaoLiao_Subscription_Number_Bean>();
					mLl_yuejin_author_and_type.setVisibility(View.GONE);
					mLv_yuejin_author_search.setVisibility(View.VISIBLE);
					mTv_yuejin_author_query_prompt.setVisibility(View.GONE);
					for (int i = 0; i < mSubscription_Number_Bean.data.size(); i++) {
						Subscription_Number_Bean.Subscription_Number_Info subscription_Number_Info = mSubscription_Number_Bean.data.get(i);
						BaoLiao_Subscription_Number_Bean baoLiao_Subscription_Number_Bean = new BaoLiao_Subscription_Number_Bean(false,
								subscription_Number_Info);
						mSearchYueJinAuthors.add(baoLiao_Subscription_Number_Bean);
					}
					BaoLiao_Search_YueJin_Author_Adapter baoLiao_Search_YueJin_Author_Adapter = new BaoLiao_Search_YueJin_Author_Adapter(this, mSearchYueJinAuthors);
					mLv_yuejin_author_search.setAdapter(baoLiao_Search_YueJin_Author_Adapter);
				} else {
					// Null and empty data both hide the tab area as well, leaving only the "no
					// result" prompt until the field is cleared.
					mLl_yuejin_author_and_type.setVisibility(View.GONE);
					mLv_yuejin_author_search.setVisibility(View.GONE);
					mTv_yuejin_author_query_prompt.setVisibility(View.VISIBLE);
					mTv_yuejin_author_query_prompt.setText("无搜索结果");
				}
			} else {
				mLl_yuejin_author_and_type.setVisibility(View.GONE);
				mLv_yuejin_author_search.setVisibility(View.GONE);
				mTv_yuejin_author_query_prompt.setVisibility(View.VISIBLE);
				mTv_yuejin_author_query_prompt.setText("无搜索结果");
			}
		} else {
			// On failure the search views keep whatever the previous search displayed.
			ToastUtil.showToastPic(this, false, 0, mSubscription_Number_Bean.exception);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkMiLing();
	}

}
