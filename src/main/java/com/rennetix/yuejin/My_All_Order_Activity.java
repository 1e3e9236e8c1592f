/*
 * Lists the user's orders filtered by a status value and lets the user open an order's details or
 * confirm receipt. The status is 0 for all, 3 for not received or 4 for refund, chosen by the
 * radio buttons or by the mOrderType intent extra; the list is paged with pull-down refresh and
 * load-more. getMyOrderByType posts userId, status and currentPage, and handleMsg routes the reply
 * by tag to handleQueryOrderResult. That handler appends rows to order_Item_Beans and attaches the
 * list to mFl_my_order after a successful load. Confirming receipt runs through onGetGoodsClick
 * and handleCommitGetGoodsResult, which share mGetGoodsClickIndex to mark the right row.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.MyOrderListAdapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Order_Detail_Bean;
import com.rennetix.yuejin.bean.Order_List_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshBase;
import com.rennetix.yuejin.pulltorefushandloadmore.PullToRefreshListView;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class My_All_Order_Activity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> ,MyOrderListAdapter.OnListItemClickListener,MyOrderListAdapter.OnGetGoodsClickListener{

	private RadioGroup mRp_order_type;
	private FrameLayout mFl_my_order;
	private PullToRefreshListView myOrderPtrlv;
	private ListView myOrderLv;
	private MyOrderListAdapter myOrderListAdapter;
	/**
	 * Page number starting at 1, sent as currentPage. It is reset to 1 on a status switch or a
	 * refresh, raised before load-more and lowered when load-more fails.
	 */
	private int mCurrentPage = 1;
	/**
	 * Holds 0, 3 or 4 as set by the intent extra or the radio buttons, and is sent as the status
	 * parameter.
	 */
	private int mOrderType; // 订单的状态
	private User_Bean mUser_Bean;
	private View myAllOrderView;
	private ImageView mIv_order_no_network;
	/**
	 * Row index of the last confirm-receipt request, kept so the reply handler knows which row to
	 * set to status 6.
	 */
	private int mGetGoodsClickIndex;
	/**
	 * 是否是下拉刷新
	 */
	private boolean mIsPullToRefush = false;
	/**
	 * 是否加載更多
	 */
	private boolean mIsLoadMore = false;

	/**
	 * Backing list shared with the adapter. onItemClick and onGetGoodsClick index into it by the
	 * adapter's row position.
	 */
	private List<Order_List_Bean.Order_Item_Bean> order_Item_Beans = new ArrayList<Order_List_Bean.Order_Item_Bean>();

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		String mResult = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mQueryAOrder:
			Log.e("debuglog", "查询订单" + mResult);
			// 处理查询订单请求结果
			handleQueryOrderResult(mResult);
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
			LoadingAlertDialogUtil.hideLoadingDialog();
			// 关闭刷新
			if (mIsPullToRefush) {
				myOrderPtrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			}
			if (mIsLoadMore) {
				myOrderPtrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mCurrentPage--;
			}
			break;
		// With no gesture pending, this is the first load, a status switch or a retry. The whole
		// list area is swapped for the no-network image, and tapping that image retries through
		// myClick.
		case ConstantTag.mNoNetWork:
			if (mIsPullToRefush) {
				ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
				// 关闭刷新
				myOrderPtrlv.onPullDownRefreshComplete();
				mIsPullToRefush = false;
			} else if (mIsLoadMore) {
				// 关闭刷新
				ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
				myOrderPtrlv.onPullUpRefreshComplete();
				mIsLoadMore = false;
				mCurrentPage--;
			} else {
				LoadingAlertDialogUtil.hideLoadingDialog();
				mFl_my_order.setVisibility(View.GONE);
				mIv_order_no_network.setVisibility(View.VISIBLE);
			}

			break;
		case ConstantTag.mCommitGetGoods:
			// 确认收货请求
			Log.e("debuglog", "确认收货"+mResult);
			// 处理确认收货
			handleCommitGetGoodsResult(mResult);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
	}

	@Override
	public View getContentView() {
		myAllOrderView = View.inflate(this, R.layout.activity_my__all__order_,
				null);
		return myAllOrderView;
	}

	private void initMyView() {
		// The loading dialog shown here is hidden by the first query reply, whether it succeeds,
		// fails or finds no network.
		LoadingAlertDialogUtil.showLoadingDialog(this, "");
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("订单");
		mRp_order_type = (RadioGroup) findViewById(R.id.rp_order_type);
		mFl_my_order = (FrameLayout) findViewById(R.id.fl_my_order);
		mIv_order_no_network = (ImageView) findViewById(R.id.iv_order_no_network);
		// The list view is built in code instead of taken from the layout, so it can be removed
		// from mFl_my_order and added back. It becomes visible only after a successful query.
		myOrderPtrlv = new PullToRefreshListView(this);
		myOrderPtrlv.setPullLoadEnabled(false);
		myOrderPtrlv.setScrollLoadEnabled(true);
		myOrderPtrlv.setOnRefreshListener(this);
		myOrderLv = myOrderPtrlv.getRefreshableView();
		myOrderLv.setVerticalScrollBarEnabled(false);
		myOrderLv.setDivider(null);
		myOrderListAdapter = new MyOrderListAdapter(this, order_Item_Beans);
		myOrderListAdapter.SetOnListItemClickListener(this);
		myOrderListAdapter.SetOnGetGoodsClickListener(this);
		myOrderLv.setAdapter(myOrderListAdapter);
		// 获得跳转订单页面来源
		mOrderType = getIntent().getIntExtra("mOrderType", 0);
		switch (mOrderType) {
		case 0:// 全部订单
			mRp_order_type.check(R.id.rb_all_order);
			break;
		case 3:// 未收货
			mRp_order_type.check(R.id.rb_no_get_goods_order);
			break;
		case 4:// 退货
			mRp_order_type.check(R.id.rb_refund_order);
			break;
		}

		UserDao mUserDao = new UserDao(this);
		mUser_Bean = mUserDao.queryUser();
		// mUser_Bean must be loaded before this call, because the request reads mUser_Bean.id.
		getMyOrderByType();
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.rb_all_order:// 全部订单
			mOrderType = 0;
			toChangeOrderContent();
			break;
		case R.id.rb_no_get_goods_order:// 未收货
			mOrderType = 3;
			toChangeOrderContent();
			break;
		case R.id.rb_refund_order:// 退货
			mOrderType = 4;
			toChangeOrderContent();
			break;
		case R.id.iv_order_no_network:// 网络无连接
			// Undoes the no-network swap from handleMsg and requests the current status and page
			// again.
			mIv_order_no_network.setVisibility(View.GONE);
			mFl_my_order.setVisibility(View.VISIBLE);
			getMyOrderByType();
			break;
		case R.id.btn_positive:// 隐藏提示框
			HintDialogUtil.hideHintDiaolog();
			break;
		case R.id.iv_title_bar_back:// 关闭界面
			finish();
			break;
		}
	}

	/**
	 * 切换订单内容
	 */
	private void toChangeOrderContent() {
		// Switching status drops the old rows, restarts at page 1 and detaches the list, so the
		// new status shows only once its first page loads successfully.
		order_Item_Beans.clear();
		mCurrentPage = 1;
		mFl_my_order.removeAllViews();
		getMyOrderByType();
	}

	/**
	 * 根据用户选择订单类别来获取订单数据
	 */
	private void getMyOrderByType() {
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("status", mOrderType + "");
		mParams.addBodyParameter("currentPage", mCurrentPage + "");
		getData(HttpRequest.HttpMethod.POST,
				"http://shop.example/store/order/queryByPage.do",
				ConstantTag.mQueryAOrder, mParams);
	}

	/**
	 * 处理查询订单结果
	 * @param mResult
	 */
	private void handleQueryOrderResult(String mResult) {
		
		GsonUtil gsonUtil = GsonUtil.getInstance();
		Order_List_Bean order_List_Bean = gsonUtil.dataFromJson(
				Order_List_Bean.class, mResult);
		if (order_List_Bean.result.equals("success")) {
			LoadingAlertDialogUtil.hideLoadingDialog();
			// As in the load-more branch, each flag is cleared before the indicator is closed, so
			// the next reply is not taken for the same gesture.
			if (mIsPullToRefush) {
				mIsPullToRefush = false;
				order_Item_Beans.clear();
				myOrderPtrlv.onPullDownRefreshComplete();
			}
			if (mIsLoadMore) {
				mIsLoadMore = false;
				myOrderPtrlv.onPullUpRefreshComplete();
			}
			if (order_List_Bean.data != null && order_List_Bean.data.size() > 0) {
				order_Item_Beans.addAll(order_List_Bean.data);
			}
			// With totalPages 2, page 1 keeps loading enabled and page 2 turns it off.
			if (mCurrentPage >= order_List_Bean.totalPages) {
				myOrderPtrlv.setHasMoreData(false);
			} else {
				myOrderPtrlv.setHasMoreData(true);
			}
			// A child count of 0 means the list was never added or was removed by
			// toChangeOrderContent. Adding it only in that case keeps the same view from being
			// added twice.
			if (mFl_my_order.getChildCount() == 0) {
				mFl_my_order.addView(myOrderPtrlv);
			}
			myOrderListAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToastPic(this, false, 0, order_List_Bean.exception);
			LoadingAlertDialogUtil.hideLoadingDialog();
			if (mIsPullToRefush) {
				mIsPullToRefush = false;
				myOrderPtrlv.onPullDownRefreshComplete();
			}
			if (mIsLoadMore) {
				mIsLoadMore = false;
				// Rolls back the increment from onPullUpToRefresh, so the next load-more asks for
				// the same page again.
				mCurrentPage--;
				myOrderPtrlv.onPullUpRefreshComplete();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsPullToRefush = true;
		mCurrentPage = 1;
		getMyOrderByType();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsLoadMore = true;
		mCurrentPage++;
		getMyOrderByType();
	}

	@Override
	public void onItemClick(int clickIndex) {
		// clickIndex is the adapter's row position, so it indexes the same list the adapter shows.
		Order_List_Bean.Order_Item_Bean order_Item_Bean = order_Item_Beans
				.get(clickIndex);
		// 客服电话
		String serviceMobile = order_Item_Bean.serviceMobile;
		
		//goodsId
		String goodsId = order_Item_Bean.goods.goodsId;
		// orderId
		String orderId = order_Item_Bean.orderId;
		// buyNumber
		int buyNumber = order_Item_Bean.buyNumber;
		// title
		String title = order_Item_Bean.goods.title;
		// payPrice
		double payPrice =order_Item_Bean.payPrice;
		// originalPrice
		double originalPrice = order_Item_Bean.originalPrice;
		// status
		int status =order_Item_Bean.status;
		// category
		int category = order_Item_Bean.goods.category;
		// privilegePrice
		double privilegePrice = order_Item_Bean.privilegePrice;
		// address
		String address = order_Item_Bean.address;
		// shipperCode
		String shipperCode = order_Item_Bean.shipperCode;
		// logisticCode
		String logisticCode = order_Item_Bean.logisticCode;
		// createTime
		String createTime = order_Item_Bean.createTime;
		// afterPhone
		String afterPhone = order_Item_Bean.afterPhone;
		// payType
		String payType = order_Item_Bean.payType;
		// payment
		double payment = order_Item_Bean.payment;
		// mobile
		String mobile = order_Item_Bean.mobile;
		// imagePath
		String imagePath = order_Item_Bean.goods.imagePath;
		//classifyValue
		String classifyValue = order_Item_Bean.classifyValue;
		//typeValue
		String typeValue = order_Item_Bean.typeValue;
		
		// Only the first of several ';'-separated image paths is passed on, e.g. "a.jpg;b.jpg"
		// becomes "a.jpg".
		if (imagePath.contains(";")) {
			imagePath = imagePath.split(";")[0];
		}
		// The order fields are copied into one Serializable bean, which Order_Detail_Activity
		// receives under the key "order_Detail_Bean".
		Order_Detail_Bean order_Detail_Bean = new Order_Detail_Bean(goodsId,
				orderId, imagePath, title, payPrice, originalPrice, status,
				category, privilegePrice, address, shipperCode, logisticCode,
				buyNumber, createTime, afterPhone, payType, payment, mobile,classifyValue,typeValue,serviceMobile);
		Intent mOrderDetailIntent = new Intent(this, Order_Detail_Activity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("order_Detail_Bean", order_Detail_Bean);
		mOrderDetailIntent.putExtras(mBundle);
		startActivity(mOrderDetailIntent);
	}

	@Override
	public void onGetGoodsClick(int clickIndex) {
		// 判断网络是否连接
		if (!HttpUtil.isConnected(this)) {
			ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
		} else {

			mGetGoodsClickIndex = clickIndex;
			Order_List_Bean.Order_Item_Bean order_Item_Bean = order_Item_Beans
					.get(clickIndex);
			// 发起确认收货的网络请求
			RequestParams mParams = new RequestParams();
			// orderid
			mParams.addBodyParameter("orderId", order_Item_Bean.orderId);
			// status
			mParams.addBodyParameter("status", "6");
			getData(HttpRequest.HttpMethod.POST,
					"http://shop.example/store/order/updateOrder.do",
					ConstantTag.mCommitGetGoods, mParams);
		}
	}
	
	/**
	 * 处理确认收货结果
	 * @param mResult
	 */
	private void handleCommitGetGoodsResult(String mResult) {
		try {
			JSONObject jsonObject = new JSONObject(mResult);
			String result = jsonObject.getString("result");
			if (result.equals("success")) {
				HintDialogUtil.showHintDialog(this, 0, "收货成功！", false, "确定", false);
				// Updates the row chosen in onGetGoodsClick in place; the list is not fetched
				// again.
				order_Item_Beans
						.get(mGetGoodsClickIndex).status = 6;
				myOrderListAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToastPic(this, false, 0, jsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks result or exception, is only printed and the
			// user sees no message.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 检测是否密令
		checkMiLing();
	}

}
