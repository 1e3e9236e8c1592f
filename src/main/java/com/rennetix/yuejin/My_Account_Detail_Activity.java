/*
 * Shows the signed-in user's account detail records as a paged list that supports pull-down
 * refresh and load-more. onCreate builds the list and requests page 1. Each pull callback sets a
 * mode flag and a page number, then calls getMyAccountDetailData. The reply comes back through
 * handleMsg under the ConstantTag.mAccountDetail tag and goes to handleAccountDetailData, which
 * merges the rows into myAccountDetails, the list the adapter reads. The flags mIsPullToRefush and
 * mIsLoadMore record which gesture is pending, so each reply or failure closes the right indicator
 * and a failed load-more rolls the page number back.
 */
package com.rennetix.yuejin;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.MyWallet_Detail_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.MyWalletDetailBean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class My_Account_Detail_Activity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView my_account_detail_ptrlv;
	private ListView my_account_detail_lv;
	/**
	 * Backing list shared with the adapter. It is cleared only after a successful pull-down
	 * refresh and otherwise only grows, so pages pile up in the order they arrive.
	 */
	private List<MyWalletDetailBean.DetailBean> myAccountDetails = new ArrayList<MyWalletDetailBean.DetailBean>();
	private MyWallet_Detail_Adapter myWallet_Detail_Adapter;
	private User_Bean mUser_Bean;
	/**
	 * Page number starting at 1, sent as currentPage. It is raised before a load-more request and
	 * lowered again when that request fails.
	 */
	private int mListDataCurrentPage = 1;

	/**
	 * 是否是下拉刷新
	 */
	private boolean mIsPullToRefush = false;
	/**
	 * 是否加载更多
	 */
	private boolean mIsLoadMore = false;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// The payload is cast to String before the switch, because every handled case reads it as
		// the response text.
		String mResult = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mAccountDetail:// 查询账户明细
			Log.e("debuglog", "查看账户明细：" + mResult.toString());
			handleAccountDetailData(mResult);
			break;
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(My_Account_Detail_Activity.this, false, 0, "网络无连接,请检查!");
			// 关闭刷新
			if (mIsPullToRefush) {
				my_account_detail_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			} else if (mIsLoadMore) {
				my_account_detail_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				// Undoes the increment from onPullUpToRefresh. For example, a failed load of page
				// 3 leaves the page at 2, so the next load-more asks for page 3 again.
				mListDataCurrentPage--;
			}
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(My_Account_Detail_Activity.this, false, 0, "请求失败,请重试!");
			// 关闭刷新
			if (mIsPullToRefush) {
				my_account_detail_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			if (mIsLoadMore) {
				my_account_detail_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mListDataCurrentPage--;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
		// 获得账户明细数据
		getMyAccountDetailData();
	}

	@Override
	public View getContentView() {
		View myAccountDetailView = View.inflate(this,
				R.layout.activity_my_account_detail_, null);
		return myAccountDetailView;
	}

	private void initMyView() {
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("账户明细");
		my_account_detail_ptrlv = (PullToRefreshListView) findViewById(R.id.my_account_detail_ptrlv);
		my_account_detail_ptrlv.setPullLoadEnabled(false);
		my_account_detail_ptrlv.setScrollLoadEnabled(true);
		my_account_detail_ptrlv.setOnRefreshListener(this);
		my_account_detail_lv = my_account_detail_ptrlv.getRefreshableView();
		my_account_detail_lv.setVerticalScrollBarEnabled(false);
		my_account_detail_lv.setDivider(null);
		my_account_detail_lv.setSelector(R.drawable.baoliao_author_type_rb_no_bg);
		my_account_detail_lv.setDividerHeight(2);
		UserDao mUserDao = new UserDao(My_Account_Detail_Activity.this);
		// The stored user must be read here before getMyAccountDetailData runs, since the request
		// sends mUser_Bean.id; onCreate calls initMyView first for this reason.
		mUser_Bean = mUserDao.queryUser();
		myWallet_Detail_Adapter = new MyWallet_Detail_Adapter(this,
				myAccountDetails);
		my_account_detail_lv.setAdapter(myWallet_Detail_Adapter);
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}

	/**
	 * 获得钱包明细
	 */
	private void getMyAccountDetailData() {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("currentPage", mListDataCurrentPage + "");
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mAccountDetail_url, ConstantTag.mAccountDetail, mParams);
	}

	private void handleAccountDetailData(String mResult) {
		GsonUtil gsonUtil = GsonUtil.getInstance();
		MyWalletDetailBean myWalletDetailBean = gsonUtil.dataFromJson(
				MyWalletDetailBean.class, mResult);
		if (myWalletDetailBean.result.equals("success")) {
			// 下拉刷新
			if (mIsPullToRefush) {
				myAccountDetails.clear();
				my_account_detail_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
				// 更新数据时间
				setLastUpdateTime();
			}
			if (mIsLoadMore) {
				// 上拉加载
				my_account_detail_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
			}
			// With totalPages 3, page 3 or higher turns further loading off and page 2 keeps it
			// on; a reply with totalPages 0 turns it off already at page 1.
			if (mListDataCurrentPage >= myWalletDetailBean.totalPages) {
				my_account_detail_ptrlv.setHasMoreData(false);
			} else {
				my_account_detail_ptrlv.setHasMoreData(true);
			}
			if (myWalletDetailBean.data != null
					&& myWalletDetailBean.data.size() > 0) {
				myAccountDetails.addAll(myWalletDetailBean.data);
			}
			// The adapter is notified even when no rows were added, so a refresh that returns
			// nothing still redraws the emptied list.
			myWallet_Detail_Adapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToastPic(this, false, 0, myWalletDetailBean.exception);
			// 关闭刷新
			if (mIsPullToRefush) {
				my_account_detail_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			if (mIsLoadMore) {
				my_account_detail_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mListDataCurrentPage--;
			}
		}
	}

	/**
	 * 设置数据更新时间
	 */
	private void setLastUpdateTime() {
		// The label uses a two-digit year, e.g. a refresh at 14:05 shows the yy-MM-dd date
		// followed by 14:05.
		String text = DateFormatUtil.timeToString(System.currentTimeMillis(),
				"yy-MM-dd HH:mm");
		my_account_detail_ptrlv.setLastUpdatedLabel(text);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsPullToRefush = true;
		// Resetting to page 1 makes the reply replace the list, and the has-more check then
		// compares page 1 against totalPages.
		mListDataCurrentPage = 1;
		getMyAccountDetailData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsLoadMore = true;
		mListDataCurrentPage++;
		getMyAccountDetailData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 检测是否密令
		checkMiLing();
	}

}
