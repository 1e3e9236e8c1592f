/*
 * Shows the user's card coupons in a pull-to-refresh list, loaded from the server one page at a
 * time. onCreate builds the views and reads the stored user, then posts the first page request.
 * The reply comes back through handleMsg, keyed by its ConstantTag value, and
 * handleCardCouponsListData merges it into the list the adapter shows. The flags mIsPullToRefush
 * and mIsLoadMore record which gesture started the pending request, so the reply either replaces
 * or appends rows and closes the matching indicator. Tapping a row opens the detail screen with
 * the coupon id and user id.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.MyCardCouponsAdapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Card_Coupons_List_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class My_Card_Coupons_Activity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Inflated layout returned to BaseActivity from getContentView.
	 */
	private View myCardCouponsView;

	private LinearLayout mLl_my_card_coupons_list;
	private PullToRefreshListView my_card_coupons_ptrlv;
	private ListView mLv_my_card_coupons;
	private MyCardCouponsAdapter myCardCouponsAdapter;
	/**
	 * Backing list shared with the adapter by reference; it is only changed in place and followed
	 * by notifyDataSetChanged, so the adapter always sees the same object.
	 */
	private List<Card_Coupons_List_Bean.Card_Coupons_Bean> mCardCouponsList = new ArrayList<Card_Coupons_List_Bean.Card_Coupons_Bean>();

	private User_Bean mUser_Bean;

	/**
	 * Set by onPullDownToRefresh and cleared when the reply or failure arrives; while it is set, a
	 * successful reply replaces the rows instead of appending.
	 */
	private boolean mIsPullToRefush = false;
	/**
	 * Set by onPullUpToRefresh; while it is set, any failure steps mCurrentPage back so the next
	 * scroll asks for the same page again.
	 */
	private boolean mIsLoadMore = false;
	/**
	 * One-based page number sent as currentPage; reset to 1 on pull down and incremented before
	 * each load more.
	 */
	private int mCurrentPage = 1;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		String result = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mCardCouponsList:
			// 我的卡券列表
			Log.e("devtag", "卡券列表==" + result.toString());

			// The container is made visible again because a no-network reply during the initial
			// load hides it.
			mLl_my_card_coupons_list.setVisibility(View.VISIBLE);
			handleCardCouponsListData(result);
			break;
		// For a gesture-driven request only the indicator is closed and the existing rows stay;
		// for the initial or retry load the list is swapped for the no-network image, which
		// retries through myClick when tapped.
		case ConstantTag.mNoNetWork:
			if (mIsPullToRefush) {
				ToastUtil.showToastPic(My_Card_Coupons_Activity.this, false,
						0, "网络无连接,请检查!");
				my_card_coupons_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			} else if (mIsLoadMore) {
				ToastUtil.showToastPic(My_Card_Coupons_Activity.this, false,
						0, "网络无连接,请检查!");
				my_card_coupons_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
	// Undoes the increment from onPullUpToRefresh, e.g. a failed request for page 3 leaves
	// mCurrentPage at 2.
	mCurrentPage--;
			} else {
				LoadingAlertDialogUtil.hideLoadingDialog();
				mLl_my_card_coupons_list.setVisibility(View.GONE);
				mIv_no_network.setVisibility(View.VISIBLE);
			}
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(My_Card_Coupons_Activity.this, false, 0,
					"请求失败,请重试!");
			LoadingAlertDialogUtil.hideLoadingDialog();
			if (mIsPullToRefush) {
				my_card_coupons_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			if (mIsLoadMore) {
				my_card_coupons_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mCurrentPage--;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
		// initMyView must run first, because the request reads mUser_Bean, which initMyView fills.
		getMyCardCouponsData();
	}

	@Override
	public View getContentView() {
		myCardCouponsView = View.inflate(this, R.layout.activity_my__card__coupons_,
				null);
		return myCardCouponsView;
	}

	private void initMyView() {
		LoadingAlertDialogUtil.showLoadingDialog(this, "");

		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("聚点券");

		mLl_my_card_coupons_list = (LinearLayout) findViewById(R.id.ll_my_card_coupons_list);
		my_card_coupons_ptrlv = (PullToRefreshListView) findViewById(R.id.my_card_coupons_ptrlv);
		// Load more comes from scrolling to the bottom rather than a pull-up gesture, and it still
		// arrives through onPullUpToRefresh.
		my_card_coupons_ptrlv.setPullLoadEnabled(false);
		my_card_coupons_ptrlv.setScrollLoadEnabled(true);
		my_card_coupons_ptrlv.setOnRefreshListener(this);
		mLv_my_card_coupons = my_card_coupons_ptrlv.getRefreshableView();
		mLv_my_card_coupons.setVerticalScrollBarEnabled(false);
		mLv_my_card_coupons.setDivider(null);
		mLv_my_card_coupons.setSelector(R.drawable.baoliao_author_type_rb_no_bg);
		myCardCouponsAdapter = new MyCardCouponsAdapter(this,
				mCardCouponsList);
		mLv_my_card_coupons.setAdapter(myCardCouponsAdapter);
		mLv_my_card_coupons.setOnItemClickListener(this);

		UserDao userDao = new UserDao(My_Card_Coupons_Activity.this);

		// The stored user's id goes with every list request and is passed on to the detail screen.
		mUser_Bean = userDao.queryUser();
	}

	public void myClick(View v) {
		switch (v.getId()) {
		// 点击返回键
		case R.id.iv_title_bar_back:
			finish();
			break;
		// The retry re-requests the current page number unchanged, with the loading dialog shown
		// until handleMsg hides it.
		case R.id.iv_no_network:
			mIv_no_network.setVisibility(View.GONE);
			LoadingAlertDialogUtil.showLoadingDialog(this, "");
			getMyCardCouponsData();
			break;
		default:
			break;
		}
	}

	// 获取卡券列表数据
	private void getMyCardCouponsData() {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("currentPage", "" + mCurrentPage);
		getData(HttpRequest.HttpMethod.POST,
				"http://shop.example/store/cardvoucher/queryCardList.do",
				ConstantTag.mCardCouponsList, mParams);
	}

	// 解析卡券列表数据
	private void handleCardCouponsListData(String result) {
		Card_Coupons_List_Bean card_Coupons_List_Bean = GsonUtil
				.getInstance().dataFromJson(Card_Coupons_List_Bean.class, result);
		// On any other result the server's exception text is shown, and a load-more page is rolled
		// back as in handleMsg.
		if (card_Coupons_List_Bean.result.equals("success")) {
			LoadingAlertDialogUtil.hideLoadingDialog();
			if (mIsPullToRefush) {
				mIsPullToRefush = false;
				// Rows are cleared only after a successful refresh, so a failed refresh keeps the
				// old rows on screen.
				mCardCouponsList.clear();
				my_card_coupons_ptrlv.onPullDownRefreshComplete();
			}
			if (mIsLoadMore) {
				mIsLoadMore = false;
				my_card_coupons_ptrlv.onPullUpRefreshComplete();
			}
			// With totalPages 3, page 3 turns load more off and page 2 keeps it on.
			if (mCurrentPage >= card_Coupons_List_Bean.totalPages) {
				my_card_coupons_ptrlv.setHasMoreData(false);
			} else {
				my_card_coupons_ptrlv.setHasMoreData(true);
			}
			if (card_Coupons_List_Bean.data != null
					&& card_Coupons_List_Bean.data.size() > 0) {
				mCardCouponsList.addAll(card_Coupons_List_Bean.data);
			}
			myCardCouponsAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToastPic(My_Card_Coupons_Activity.this, false, 0,
					card_Coupons_List_Bean.exception);
			LoadingAlertDialogUtil.hideLoadingDialog();
			if (mIsPullToRefush) {
				my_card_coupons_ptrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			if (mIsLoadMore) {
				my_card_coupons_ptrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mCurrentPage--;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mCardCouponsList directly, since the list has no header rows added
		// here.
		Card_Coupons_List_Bean.Card_Coupons_Bean card_Coupons_Bean = mCardCouponsList.get(position);
		Intent mCard_Coupons_Detail_Intent = new Intent(
				My_Card_Coupons_Activity.this,
				My_Card_Coupons_Detail_Activity.class);
		mCard_Coupons_Detail_Intent.putExtra("cardvoucherId",
				card_Coupons_Bean.cardvoucherId);
		mCard_Coupons_Detail_Intent.putExtra("userId", mUser_Bean.id);
		startActivity(mCard_Coupons_Detail_Intent);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		mIsPullToRefush = true;
		// A refresh always restarts from page 1, whatever page was reached before.
		mCurrentPage = 1;
		getMyCardCouponsData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsLoadMore = true;
		// The page is advanced before the request; failure handlers undo it.
		mCurrentPage++;
		getMyCardCouponsData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkMiLing();
	}

}
