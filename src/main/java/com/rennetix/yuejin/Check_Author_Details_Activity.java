/*
 * Shows an author's profile header above a paged list of that author's works, either articles or
 * activities, loaded by POST and extended by pull-down refresh and scroll loading. Each request
 * goes out through getData with a tag, and handleMsg routes the response by that tag to a parser.
 * The work parser rebuilds the list and the id lists (liked, collected, read red bag, share red
 * bag) that the adapter uses to mark items. Follow and like responses do not touch the UI
 * directly: they send a broadcast, and this activity's own receiver updates the header, the list
 * counts and the stored followed-author ids. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.rennetix.yuejin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.Adapter.Content_List_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Original_Content_Info_Bean;
import com.rennetix.yuejin.bean.Subscription_Number_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.SubscriptionNumberIdDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pager.SubscriptionDetailActivity;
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
import com.rennetix.yuejin.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看作者详情
 */
public class Check_Author_Details_Activity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, Content_List_Adapter.OnListItemClickListener,
		Content_List_Adapter.OnClickZanListener {
	/**
	 * Pull-to-refresh wrapper around mAuthorWorksLv; every refresh or load-more started on it must
	 * be closed with onPullDownRefreshComplete or onPullUpRefreshComplete.
	 */
	private PullToRefreshListView mCheck_authorwork_ptrlv;
	private TextView mTv_check_author_nickname;
	private TextView mTv_check_author_description;
	private ImageView mIv_check_author_sex_women;
	private ImageView mIv_check_author_sex_men;
	private CircleImageView mCiv_check_author;
	private TextView mTv_check_author_add_follow;
	private RadioGroup mRp_check_author_type;
	private LinearLayout mLl_check_author_top;
	/**
	 * Logged-in user read from UserDao in initMyView; null when no user is stored, so every
	 * user-specific action checks it first.
	 */
	private User_Bean mUser_Bean;
	/**
	 * Last parsed works response; it is overwritten on every page load and read for totalPages,
	 * the record lists and the error text.
	 */
	private Original_Content_Info_Bean mOriginal_Content_Info_Bean;
	private ListView mAuthorWorksLv;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	// 适配器
	private Content_List_Adapter mAuthorWork_List_Adapter;
	// 数据源
	private List<Original_Content_Info_Bean.Original_List_Bean> mAuthorWork_List = new ArrayList<Original_Content_Info_Bean.Original_List_Bean>();
	/**
	 * Author bean taken from the launching Intent in setDataToView; its organizeId is sent with
	 * every works and follow request, and setDataToView uses it without a null check, so the
	 * launching Intent must carry it.
	 */
	private Content_Detail_Info_Bean mContent_Detail_Info_Bean;
	// 当前是否是关注作者的状态
	private boolean mIsFollow;
	// 1代表文章,2代表活动
	private int mCheckType = 1;
	// 当前页码.默认是第一页
	private int mCurrentPage = 1;
	// 当前主题模式
	private int mCurrentTheme;
	// 是否下拉刷新标识
	private boolean mIsPullToRefush = false;
	// 是否加载更多标识
	private boolean mIsLoadMore = false;
	/** 作者作品 */
	private static final int HT_AUTHOR_WORK = ConstantTag.mAuthorWork;
	/** 用户是否关注作者 */
	private static final int HT_USER_ISFOLLOW_AUTHOR = ConstantTag.mIsAddFollow;
	/** 添加关注 */
	private static final int HT_ADD_FOLLOW = ConstantTag.mIsAddFollow;
	// 记录当前列表数据对应的类型,1代表文章,2代表活动
	public int mWorksChangeType = 1;
	// 点赞的id集合
	private List<String> mZanIds = new ArrayList<String>();
	// 收藏的id
	private List<String> mCollectionIds = new ArrayList<String>();
	// 阅读红包id
	private List<String> mReadRedBgIds = new ArrayList<String>();
	// 转发红包id
	private List<String> mShareRedBgIds = new ArrayList<String>();
	/**
	 * Receiver for the shared broadcast action; it is the only code here that changes mIsFollow to
	 * true and adds liked or red-bag ids after the page has loaded.
	 */
	private MyZanOrCollectionOrShareOrReadReceiver myZanOrCollectionOrShareOrReadReceiver;
	// 作者信息ListView头布局
	private View mCheckAuthorTopView;
	// 列表中 的点赞按钮是否被点击的标识
	private boolean mListPressedZanSuccess = true;
	/** 列表点赞 */
	private static final int HT_LIST_PRESSED_ZAN = ConstantTag.mListPressedZan;
	// 记录当期用户点击的是listview 中的哪个position
	private int mListPressedZanPosition;

	/** 已关注作者id的数据库操作 */
	private SubscriptionNumberIdDao mSubscriptionNumberIdDao;

	/**
	 * Receives every response for this activity; msg.obj is cast to String for all tags, but only
	 * the three data cases use it.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		final String mResult = (String) msg.obj;
		switch (msg.what) {
		// No-network ends only an active pull or scroll load. Load more has already advanced the
		// page, so it is stepped back: if page 3 fails, mCurrentPage returns to 2 and the next
		// scroll asks for 3 again.
		case ConstantTag.mNoNetWork:
			LoadingAlertDialogUtil.hideLoadingDialog();
			if (mIsPullToRefush) {
				ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
				mCheck_authorwork_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			} else if (mIsLoadMore) {
				ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
				mCheck_authorwork_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				// 没加载到的页,下次再加载
				mCurrentPage--;
			}
			break;
		// A failed request also reopens the like gate that onClickZan closed, otherwise no further
		// list likes could be sent.
		case ConstantTag.mRequestFail:
			LoadingAlertDialogUtil.hideLoadingDialog();
			ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
			// 点赞请求失败后,列表仍可再点赞
			mListPressedZanSuccess = true;
			if (mIsPullToRefush) {
				mCheck_authorwork_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			if (mIsLoadMore) {
				mCheck_authorwork_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mCurrentPage--;
			}
			break;
		/** 作者作品 */
		case HT_AUTHOR_WORK:
			Log.e("fansiyu", "作者作品：" + mResult.toString());
			handleAuthorWorkData(mResult);
			break;
		/** 当前用户是否关注作者 */
		case HT_USER_ISFOLLOW_AUTHOR:
			Log.e("fansiyu", "用户添加取消关注:" + mResult.toString());
			handleUserIsFollowAndAddFollowResult(mResult);
			break;
		/** 列表中对应条目的点赞 */
		case HT_LIST_PRESSED_ZAN:
			handleListPressedZanResult(mResult);
			break;
		default:
			break;
		}
	}

	@Override
	public View getContentView() {
		View view = View
				.inflate(this, R.layout.activity_check__author__details_, null);
		return view;
	}

	/**
	 * Order matters: initMyView finds the header views, setDataToView reads the Intent bean into
	 * mContent_Detail_Info_Bean, and getAuthorWorkData needs that bean's organizeId for the first
	 * page request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 控件及数据的初始化
		initMyView();
		// 显示数据到控件
		setDataToView();
		// 获取作者作品
		getAuthorWorkData();
		// One action string is shared by the follow, like and red-bag broadcasts; the "type" extra
		// tells the receiver which event it is.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("the zan or collection or share or read or collection or follow or exitApp");
		myZanOrCollectionOrShareOrReadReceiver = new MyZanOrCollectionOrShareOrReadReceiver();
		registerReceiver(myZanOrCollectionOrShareOrReadReceiver, mFilter);
	}

	/**
	 * @Description: 控件的初始化
	 */
	private void initMyView() {
		// The base title bar is hidden because the header layout supplies its own back button,
		// handled in myClick.
		mRl_title_bar.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Theme mode is recorded at creation so onResume can tell whether it changed while another
		// screen was open.
		mCurrentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		// 拿到控件
		mCheck_authorwork_ptrlv = (PullToRefreshListView) findViewById(R.id.check_authorwork_ptrlv);
		// Pull-up loading is turned off and scroll loading is turned on, so further pages are
		// requested by reaching the end of the list, which calls onPullUpToRefresh.
		mCheck_authorwork_ptrlv.setPullLoadEnabled(false);
		mCheck_authorwork_ptrlv.setScrollLoadEnabled(true);
		mCheck_authorwork_ptrlv.setOnRefreshListener(this);
		// listview 控件的初始化和 点赞点击事件的监听
		mAuthorWorksLv = mCheck_authorwork_ptrlv.getRefreshableView();
		mAuthorWorksLv.setVerticalScrollBarEnabled(false);
		mAuthorWorksLv.setDivider(null);
		mAuthorWorksLv.setDividerHeight(2);
		// 作者信息头布局
		mCheckAuthorTopView = View.inflate(this, R.layout.check_author_work_top,
				null);
		// 加到 Listview的头部
		mAuthorWorksLv.addHeaderView(mCheckAuthorTopView);
		// 拿到控件
		mTv_check_author_add_follow = (TextView) mCheckAuthorTopView
				.findViewById(R.id.tv_check_author_add_follow);
		mLl_check_author_top = (LinearLayout) mCheckAuthorTopView
				.findViewById(R.id.ll_check_author_top);
		// 适配器的初始化
		mAuthorWork_List_Adapter = new Content_List_Adapter(this,
				mAuthorWorksLv, mAuthorWork_List, true);
		mAuthorWork_List_Adapter.SetOnClickZanListener(this);
		mAuthorWork_List_Adapter.SetOnListItemClickListener(this);
		mAuthorWorksLv.setAdapter(mAuthorWork_List_Adapter);
		// 拿到控件
		mTv_check_author_nickname = (TextView) mCheckAuthorTopView
				.findViewById(R.id.tv_check_author_nickname);
		mTv_check_author_description = (TextView) mCheckAuthorTopView
				.findViewById(R.id.tv_check_author_description);
		mIv_check_author_sex_women = (ImageView) mCheckAuthorTopView
				.findViewById(R.id.iv_check_author_sex_women);
		mIv_check_author_sex_men = (ImageView) mCheckAuthorTopView
				.findViewById(R.id.iv_check_author_sex_men);
		mCiv_check_author = (CircleImageView) mCheckAuthorTopView
				.findViewById(R.id.civ_check_author);
		mRp_check_author_type = (RadioGroup) mCheckAuthorTopView
				.findViewById(R.id.rp_check_author_type);
		// The article button is preselected to match the initial mCheckType of 1.
		mRp_check_author_type.check(R.id.rb_check_author_article);

		mSubscriptionNumberIdDao = new SubscriptionNumberIdDao(this);
		UserDao mUserDao = new UserDao(this);
		mUser_Bean = mUserDao.queryUser();
	}

	/**
	 * @Description: 旧数据显示
	 */
	private void setDataToView() {
		// isFollow defaults to false, so a caller that omits it shows "+关注" and lets the user send
		// a follow request.
		Intent mIntent = getIntent();
		mContent_Detail_Info_Bean = (Content_Detail_Info_Bean) mIntent
				.getSerializableExtra("mContent_Detail_Info_Bean");
		mIsFollow = mIntent.getBooleanExtra("isFollow", false);
		if (mIsFollow) {
			mTv_check_author_add_follow.setText("已关注");
		} else {
			mTv_check_author_add_follow.setText("+关注");
		}
		if (mContent_Detail_Info_Bean.photo != null)
			mImageLoader.displayImage(mContent_Detail_Info_Bean.photo,
					mCiv_check_author);
		if (mContent_Detail_Info_Bean.description != null)
			mTv_check_author_description
					.setText(mContent_Detail_Info_Bean.description);
		if (mContent_Detail_Info_Bean.nickName != null)
			mTv_check_author_nickname.setText(mContent_Detail_Info_Bean.nickName);
		// Sex 0 shows the women icon and 1 shows the men icon; any other value, such as -1 from an
		// unrecognised ID length in onItemClick, leaves both hidden.
		if (mContent_Detail_Info_Bean.sex == 0) {
			mIv_check_author_sex_women.setVisibility(View.VISIBLE);
		} else if (mContent_Detail_Info_Bean.sex == 1) {
			mIv_check_author_sex_men.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Description: 控件的点击事件
	 */
	public void myClick(View v) {
		// Dispatches clicks by view id for the header controls, the back button and the hint
		// dialog buttons shown by the login checks.
		Intent intent;
		switch (v.getId()) {
		// 返回键
		case R.id.iv_check_author_title_bar_back:
			finish();
			break;
		// 添加关注
		case R.id.tv_check_author_add_follow:
			// Only following is offered here; tapping while already following does nothing.
			if (!mIsFollow) {
				isAddFollow();
			}
			break;
		// 切换查看文章
		case R.id.rb_check_author_article:
			// The old loading dialog is hidden before a new one is shown so they do not stack.
			// Resetting the page to 1 makes handleAuthorWorkData clear the old list when the new
			// type arrives.
			LoadingAlertDialogUtil.hideLoadingDialog();
			LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载...");
			mCheckType = 1;
			// 重置下页码
			mCurrentPage = 1;
			getAuthorWorkData();
			break;
		// 切换查看活动
		case R.id.rb_check_author_activity:
			LoadingAlertDialogUtil.hideLoadingDialog();
			LoadingAlertDialogUtil.showLoadingDialog(this, "正在加载...");
			mCheckType = 2;
			// 重置下页码
			mCurrentPage = 1;
			getAuthorWorkData();
			break;
		// 爆料功能
		case R.id.iv_i_wang_baoliao:
			// Login gate used here, in isAddFollow and in onClickZan: a null user or userType "0"
			// gets the login prompt, only "1" goes on, and any other value does nothing.
			if (mUser_Bean == null) {
				HintDialogUtil.showHintDialog(this,
						0, "您尚未登录,请登录!",
						true, "登录", true);
			} else {
				if (mUser_Bean.userType.equals("0")) {
					HintDialogUtil.showHintDialog(this,
							0, "您尚未登录,请登录!",
							true, "登录", true);
				} else if (mUser_Bean.userType.equals("1")) {
					intent = new Intent(this, I_Want_BaoLiao_Activity.class);
					// hasAuthor 1 and the current author bean tell the tip-off screen which author
					// the report is for.
					intent.putExtra("hasAuthor", 1);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("mContent_Detail_Info_Bean",
							mContent_Detail_Info_Bean);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
			break;
		// 提示框确认按钮
		case R.id.btn_positive:
			HintDialogUtil.hideHintDiaolog();
			startActivity(new Intent(this, LoginActivity.class));
			break;
		// 提示框取消按钮
		case R.id.btn_cancel_hint:
			HintDialogUtil.hideHintDiaolog();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 获取作者作品数据
	 */
	private void getAuthorWorkData() {
		// Reads mCurrentPage and mCheckType at call time, so callers set both before calling; the
		// response returns to handleMsg as HT_AUTHOR_WORK.
		RequestParams mParams = new RequestParams();
		// 参数
		mParams.addBodyParameter("orgId", mContent_Detail_Info_Bean.organizeId);
		mParams.addBodyParameter("currentPage", mCurrentPage + "");
		// 未登录时不带用户id
		if (mUser_Bean != null)
			mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("type", mCheckType + "");
		// 方式
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mAuthorWork_url, HT_AUTHOR_WORK,
				mParams);
	}

	/**
	 * @param mResult
	 * @Description: 解析作者作品数据 显示到 listview
	 */
	private void handleAuthorWorkData(String mResult) {
		// The instance call is made before the static dataFromJson parse.
		GsonUtil.getInstance();
		mOriginal_Content_Info_Bean = GsonUtil.dataFromJson(
				Original_Content_Info_Bean.class, mResult);
		// On success the list is cleared when the type changed or page 1 came back. For example,
		// switching to activities sets mCheckType 2 and page 1 while mWorksChangeType is still 1,
		// so all lists are emptied and mWorksChangeType becomes 2.
		if (mOriginal_Content_Info_Bean.result.equals("success")) {
			LoadingAlertDialogUtil.hideLoadingDialog();
			if (mWorksChangeType != mCheckType || mCurrentPage == 1) {
				mZanIds.clear();
				mCollectionIds.clear();
				mReadRedBgIds.clear();
				mShareRedBgIds.clear();
				mAuthorWork_List.clear();
				mWorksChangeType = mCheckType;
			}
			// 下拉刷新
			if (mIsPullToRefush) {
				mZanIds.clear();
				mCollectionIds.clear();
				mReadRedBgIds.clear();
				mShareRedBgIds.clear();
				mAuthorWork_List.clear();
				mIsPullToRefush = false;
				mCheck_authorwork_ptrlv.onPullDownRefreshComplete();
				// 更新刷新时间
				setLastUpdateTime();
			}
			// 加载更多
			if (mIsLoadMore) {
				mIsLoadMore = false;
				mCheck_authorwork_ptrlv.onPullUpRefreshComplete();
			}
			// Scroll loading stays on only while pages remain: page 2 of 2 sets no more data, and
			// so does a totalPages of 0.
			if (mCurrentPage >= mOriginal_Content_Info_Bean.totalPages)
				mCheck_authorwork_ptrlv.setHasMoreData(false);
			else
				mCheck_authorwork_ptrlv.setHasMoreData(true);
			Log.e("fansiyu", mCurrentPage+":"+mOriginal_Content_Info_Bean.totalPages);
			// 判断当前的收藏和点赞
			if ((mOriginal_Content_Info_Bean.fansRecordList != null)
					&& (mOriginal_Content_Info_Bean.fansRecordList.size() > 0)) {
				for (int i = 0; i < mOriginal_Content_Info_Bean.fansRecordList.size(); i++) {
					Original_Content_Info_Bean.UserZanAndCollection mUserZanAndCollection = mOriginal_Content_Info_Bean.fansRecordList
							.get(i);
					if (mUserZanAndCollection.state == 4) {
						// 4 是收藏 5 是点赞
						mCollectionIds.add(mUserZanAndCollection.adId);
					} else if (mUserZanAndCollection.state == 5) {
						mZanIds.add(mUserZanAndCollection.adId);
					}
				}
			}
			// 阅读和转发红包
			if ((mOriginal_Content_Info_Bean.fansRedbagList != null)
					&& (mOriginal_Content_Info_Bean.fansRedbagList.size() > 0)) {
				// bagType 1 marks a read red bag and bagType 2 a share red bag that the user has
				// already received; other values are ignored.
				for (int i = 0; i < mOriginal_Content_Info_Bean.fansRedbagList
						.size(); i++) {
					Original_Content_Info_Bean.ReadAndShare mReadAndShare = mOriginal_Content_Info_Bean.fansRedbagList
							.get(i);
					if (mReadAndShare.bagType == 1) {
						mReadRedBgIds.add(mReadAndShare.adId);
					} else if (mReadAndShare.bagType == 2) {
						mShareRedBgIds.add(mReadAndShare.adId);
					}
				}
			}
			// The adapter holds this activity's list and id lists, so appending and then calling
			// notifyDataSetChanged is enough to show new rows and marks.
			if (mOriginal_Content_Info_Bean.data != null) {
				mAuthorWork_List.addAll(mOriginal_Content_Info_Bean.data);
				mAuthorWork_List_Adapter.setmZanIds(mZanIds);
			}
			mAuthorWork_List_Adapter.setmReadRedBgIds(mReadRedBgIds);
			mAuthorWork_List_Adapter.setmShareRedBgIds(mShareRedBgIds);
			mAuthorWork_List_Adapter.notifyDataSetChanged();
		} else {
			// Failure rolls back a load-more page the same way the network error cases do, then
			// shows the server's exception text.
			LoadingAlertDialogUtil.hideLoadingDialog();
			if (mIsPullToRefush) {
				mIsPullToRefush = false;
				mCheck_authorwork_ptrlv.onPullDownRefreshComplete();
			}
			if (mIsLoadMore) {
				mIsLoadMore = false;
				mCheck_authorwork_ptrlv.onPullUpRefreshComplete();
				mCurrentPage--;
			}
			// 加载错误信息
			ToastUtil.showToastPic(this, false, 0,
					mOriginal_Content_Info_Bean.exception);
		}

	}

	// 设置刷新时间
	private void setLastUpdateTime() {

		// The label uses a two-digit year followed by hour and minute.
		String text = DateFormatUtil.timeToString(System.currentTimeMillis(),
				"yy-MM-dd HH:mm");
		// 设置 lastLable
		mCheck_authorwork_ptrlv.setLastUpdatedLabel(text);
	}

	/**
	 * @Description: 添加关注
	 */
	private void isAddFollow() {
		// Sends a follow request only; mIsFollow and the button text change later, when the
		// broadcast for a data value of 1 reaches the receiver.
		if (mUser_Bean == null) {
			HintDialogUtil.showHintDialog(this,
					0, "您尚未登录,请登录!",
					true, "登录", true);
		} else {
			if (mUser_Bean.userType.equals("0")) {
				HintDialogUtil.showHintDialog(this,
						0, "您尚未登录,请登录!",
						true, "登录", true);
			} else if (mUser_Bean.userType.equals("1")) {
				RequestParams mParams = new RequestParams();
				// 参数
				mParams.addBodyParameter("userId", mUser_Bean.id);
				mParams.addBodyParameter("organizeId",
						mContent_Detail_Info_Bean.organizeId);
				// Type "1" is sent with every follow request from this screen; no other value is
				// sent here.
				mParams.addBodyParameter("type", "1");
				getData(HttpRequest.HttpMethod.POST, ConstantUrl.mIfAddFollow_url,
						HT_ADD_FOLLOW, mParams);
			}
		}
	}

	/**
	 * @param mResult
	 * @Description: 用户是否关注和添加关注数据处理
	 */
	private void handleUserIsFollowAndAddFollowResult(String mResult) {
		// On success only a data value of 1 broadcasts type 5, and other data values change
		// nothing. Malformed JSON is printed and otherwise ignored.
		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success")) {
				// 更新UI
				if (mJsonObject.getInt("data") == 1) {
					Intent mFollowIntent = new Intent(
							"the zan or collection or share or read or collection or follow or exitApp");
					mFollowIntent.putExtra("type", 5);
					sendBroadcast(mFollowIntent);
				}
			} else {
				ToastUtil.showToastPic(this, false, 0,
						mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The flag is set before the request so handleAuthorWorkData knows to close the pull-down
		// indicator and stamp the time.
		mIsPullToRefush = true;
		mCurrentPage = 1;
		getAuthorWorkData();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// 加载更多
		mIsLoadMore = true;
		// The page is advanced before the request; every failure path steps it back so a failed
		// page is retried.
		mCurrentPage++;
		getAuthorWorkData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the stored theme changed since the last check, the theme is reapplied, the content
		// background is set for mode 0 or 1, and rows are redrawn; the new mode is then recorded
		// so this runs once per change.
		int mNowTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		if (mCurrentTheme != mNowTheme) {
			Theme_Switch_Manager mTheme_Switch_Manager = new Theme_Switch_Manager(
					this);
			setTheme(mTheme_Switch_Manager.getCurrentTheme());
			if (mNowTheme == 0) {
				mLl_pager_content.setBackgroundColor(Color
						.parseColor("#e8e8e8"));
			} else if (mNowTheme == 1) {
				mLl_pager_content.setBackgroundColor(Color
						.parseColor("#1a1919"));
			}
			mAuthorWork_List_Adapter.notifyDataSetChanged();
			mCurrentTheme = mNowTheme;
		}
		// 检查密令
		checkMiLing();
	}

	/**
	 * Builds a new detail bean from the clicked row, held in a local that shadows the field, and
	 * opens Original_Content_Activity with it.
	 */
	@Override
	public void onItemClick(int clickIndex) {
		// 跳转
		Original_Content_Info_Bean.Original_List_Bean mOriginal_List_Bean = mAuthorWork_List
				.get(clickIndex);
		Content_Detail_Info_Bean mContent_Detail_Info_Bean;
		String photo = mOriginal_List_Bean.organize.logo;
		String nickName = mOriginal_List_Bean.organize.name;
		String mIdCard = mOriginal_List_Bean.organize.contactorIdcard;
		// 判断性别
		int sex = -1;
		// Sex is taken from the parity of one ID digit: the last of a 15-character ID, or the 17th
		// of an 18-character ID. If that 17th character is '3', it is odd and sex is 1; even
		// digits give 0, and other lengths keep -1.
		if (mIdCard.length() == 15) {
			if (Character.getNumericValue(mIdCard.charAt(14)) % 2 == 0) {
				sex = 0;
			} else {
				sex = 1;
			}
		} else if (mIdCard.length() == 18) {
			if (Character.getNumericValue(mIdCard.charAt(16)) % 2 == 0) {
				sex = 0;
			} else {
				sex = 1;
			}
		}
		String description = mOriginal_List_Bean.organize.description;
		int totalFansNum = mOriginal_List_Bean.organize.totalFansNum;
		int readBagNum = mOriginal_List_Bean.readBagNum;
		int shareBagNum = mOriginal_List_Bean.shareBagNum;
		int isGetReadRedBg = 0;
		int isGetShareReadBg = 0;
		String id = mOriginal_List_Bean.id;
		Long publishTime = mOriginal_List_Bean.publishTime;
		String orgId = mOriginal_List_Bean.organize.id;
		// 是否领过阅读红包
		if (mReadRedBgIds.contains(id))
			isGetReadRedBg = 1;
		// 是否领过转发红包
		if (mShareRedBgIds.contains(id))
			isGetShareReadBg = 1;
		int plateId = mOriginal_List_Bean.plate;
		mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(photo,
				nickName, publishTime, sex, id, orgId, description, totalFansNum,
				readBagNum, shareBagNum, isGetReadRedBg, isGetShareReadBg,
				mIdCard, plateId);

		Intent mOriginalDetailIntent = new Intent(this,
				Original_Content_Activity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mContent_Detail_Info_Bean",
				mContent_Detail_Info_Bean);
		mOriginalDetailIntent.putExtras(mBundle);
		// mIsFromCheckAuthor 1 tells the detail screen that it was opened from this author screen.
		mOriginalDetailIntent.putExtra("mIsFromCheckAuthor", 1);
		startActivity(mOriginalDetailIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 点赞、红包和关注广播
	 */
	private class MyZanOrCollectionOrShareOrReadReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Type 5 is follow, 3 is read red bag, 4 is share red bag and 1 is like; a missing
			// type reads as 0 and is ignored.
			int mType = intent.getIntExtra("type", 0);
			String mContentId = intent.getStringExtra("mContentId");
			// 关注
			if (mType == 5) {
				mTv_check_author_add_follow.setText("已关注");
				// 修改关注状态
				mIsFollow = true;
				// The local followed-author store and the subscription list are updated only when
				// the SubscriptionIsResume preference is 1. The contains check keeps the same
				// organizeId from being saved or announced twice.
				if (SPUtils.getInstance(Check_Author_Details_Activity.this)
						.getInt(SPUtils.SubscriptionIsResume, 0) == 1) {
					List<String> mSubscriptionNumberIds = mSubscriptionNumberIdDao
							.querySubscriptionNumberId();
					// 判断当前的作者id是否已经保存过
					if (!mSubscriptionNumberIds
							.contains(mContent_Detail_Info_Bean.organizeId)) {
						// 将当前的作者id加入到数据库中
						mSubscriptionNumberIdDao
								.addSubscriptionNumberId(mContent_Detail_Info_Bean.organizeId);

						// 添加进入 我的关注中
						Subscription_Number_Bean mSubscription_Number_Bean = new Subscription_Number_Bean();
						String logo = mContent_Detail_Info_Bean.photo;
						String name = mContent_Detail_Info_Bean.nickName;
						String organizeId = mContent_Detail_Info_Bean.organizeId;
						int totalFansNum = mContent_Detail_Info_Bean.totalFansNum;
						String contactorIdcard = mContent_Detail_Info_Bean.contactorIdcard;
						Subscription_Number_Bean.Subscription_Number_Info mSubscription_Number_Info = mSubscription_Number_Bean.new Subscription_Number_Info(
								logo, name, organizeId, totalFansNum,
								contactorIdcard);
						// 通知我的关注列表更新
						SubscriptionDetailActivity.subscriptionNumberAdapterNotify(
								1, mSubscription_Number_Info);
					}
				}
			} else if (mType == 3) {
				// The content id is appended without a duplicate check, then the adapter redraws
				// so the row shows the received bag.
				mReadRedBgIds.add(mContentId);
				mAuthorWork_List_Adapter.setmReadRedBgIds(mReadRedBgIds);
				mAuthorWork_List_Adapter.notifyDataSetChanged();
			} else if (mType == 4) {
				mShareRedBgIds.add(mContentId);
				mAuthorWork_List_Adapter.setmShareRedBgIds(mShareRedBgIds);
				mAuthorWork_List_Adapter.notifyDataSetChanged();
			} else if (mType == 1) {
				// Every row whose id matches gets its like count raised by one and the id
				// appended, so the count shown rises only here, after the server confirmed the
				// like.
				for (int i = 0; i < mAuthorWork_List.size(); i++) {
					if (mAuthorWork_List.get(i).id.equals(mContentId)) {
						mAuthorWork_List.get(i).favorTimes++;
						mZanIds.add(mContentId);
						mAuthorWork_List_Adapter.setmZanIds(mZanIds);
						mAuthorWork_List_Adapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	@Override
	public void onClickZan(int position) {
		// mListPressedZanSuccess lets only one like request run at a time: it is set false when a
		// request is sent and true again on any response or on mRequestFail. Taps in between are
		// ignored.
		boolean isConneted;
		if (mUser_Bean == null) {
			HintDialogUtil.showHintDialog(this,
					0, "您尚未登录,请登录!",
					true, "登录", true);
		} else {
			if (mUser_Bean.userType.equals("0")) {
				HintDialogUtil.showHintDialog(this,
						0, "您尚未登录,请登录!",
						true, "登录", true);
			} else if (mUser_Bean.userType.equals("1")) {
				isConneted = HttpUtil.isConnected(this);
				if (!isConneted) {
					ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
				} else if (mListPressedZanSuccess) {
					mListPressedZanSuccess = !mListPressedZanSuccess;
					// The position is saved so handleListPressedZanResult reads the same row when
					// the response arrives.
					mListPressedZanPosition = position;
					RequestParams mParams = new RequestParams();
					// 参数
					mParams.addBodyParameter("userId", mUser_Bean.id);
					mParams.addBodyParameter("adId",
							mAuthorWork_List.get(position).id);
					// State "5" is the like state, the same value used to read liked ids from
					// fansRecordList.
					mParams.addBodyParameter("state", "5");
					getData(HttpRequest.HttpMethod.POST,
							ConstantUrl.mPressedZanAndCollection_url,
							HT_LIST_PRESSED_ZAN, mParams);
				}
			}
		}
	}

	/**
	 * @param mResult
	 * @Description: list中的点赞数据处理
	 */
	private void handleListPressedZanResult(String mResult) {
		// Reopens the like gate on both success and server failure. On success a data value of 1
		// broadcasts type 1 with the row's id, and the receiver then raises the count.
		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success")) {
				mListPressedZanSuccess = true;
				int favorTimes = mAuthorWork_List
						.get(mListPressedZanPosition).favorTimes;
				String mContentId = mAuthorWork_List.get(mListPressedZanPosition).id;
				if (mJsonObject.getInt("data") == 1) {
					Intent mZanIntent = new Intent(
							"the zan or collection or share or read or collection or follow or exitApp");
					mZanIntent.putExtra("type", 1);
					mZanIntent.putExtra("mContentId", mContentId);
					sendBroadcast(mZanIntent);
				}
			} else {
				mListPressedZanSuccess = true;
				ToastUtil.showToastPic(this, false, 0,
						mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, so broadcasts stop reaching this
		// finished activity.
		super.onDestroy();
		unregisterReceiver(myZanOrCollectionOrShareOrReadReceiver);
	}

}
