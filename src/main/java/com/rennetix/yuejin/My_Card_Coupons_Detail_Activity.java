/*
 * Shows the individual cards of one coupon and lets the user call the merchant or request a refund
 * for a selected card. The coupon id and user id come from the launching intent, a detail request
 * is posted, and the reply delivered to handleMsg fills the adapter's list. A refund takes three
 * steps: checkToRefund finds the selected row and opens a confirmation dialog showing its price,
 * the dialog's confirm button reaches myClick, which calls toRequestRefund, and
 * handleCardCouponsRefundResult marks the remembered row on success. mRefundCardId, buyPrice and
 * mRefundIndex carry the selection between these steps.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.Adapter.MyCardCouponsDetailAdapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Card_Coupons_Detail_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.view.Refund_Hint_Dialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Card_Coupons_Detail_Activity extends BaseActivity {

	private View myCardCouponsDetailView;

	private ListView mLv_my_card_coupons_detail;
	private MyCardCouponsDetailAdapter myCardCouponsDetailAdapter;
	private List<Card_Coupons_Detail_Bean.Card_Coupons_Detail> mCard_Coupons_Details = new ArrayList<Card_Coupons_Detail_Bean.Card_Coupons_Detail>();

	private String cardvoucherId;
	private String userId;

	/**
	 * Filled by checkToRefund and sent by toRequestRefund; null means no card is selected.
	 */
	private String mRefundCardId = null;
	private String buyPrice = null;
	private DecimalFormat mDecimalFormat;
	/**
	 * Row index of the card being refunded, used by the refund reply; -1 until checkToRefund finds
	 * a selection.
	 */
	private int mRefundIndex = -1;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		String result = (String) msg.obj;
		switch (msg.what) {
		case ConstantTag.mCardCouponsDetails:
			Log.e("devtag", "卡券详情==" + result.toString());
			LoadingAlertDialogUtil.hideLoadingDialog();
			handleCardCouponsDetailListData(result);
			break;
		case ConstantTag.mCardCouponsRefund:
			Log.e("devtag", "卡券退款：" + result);
			LoadingAlertDialogUtil.hideLoadingDialog();
			handleCardCouponsRefundResult(result);
			break;
		// Without a network only the loading dialog is hidden; no message is shown.
		case ConstantTag.mNoNetWork:
			LoadingAlertDialogUtil.hideLoadingDialog();
			break;
		case ConstantTag.mRequestFail:
			LoadingAlertDialogUtil.hideLoadingDialog();
			ToastUtil.showToastPic(My_Card_Coupons_Detail_Activity.this, false,
					0, "请求失败,请重试!");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
		getMyCardCouponsDetailData();
	}

	@Override
	public View getContentView() {
		myCardCouponsDetailView = View.inflate(this,
				R.layout.activity_my__card__coupons__detail_, null);
		return myCardCouponsDetailView;
	}

	private void initMyView() {
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("卡券详情");

		// Always two decimals for the price in the refund dialog, e.g. 12.5 becomes "12.50".
		mDecimalFormat = new DecimalFormat("0.00");

		Intent mCard_Coupons_Detail_Intent = getIntent();
		cardvoucherId = mCard_Coupons_Detail_Intent
				.getStringExtra("cardvoucherId");
		userId = mCard_Coupons_Detail_Intent.getStringExtra("userId");
		mLv_my_card_coupons_detail = (ListView) myCardCouponsDetailView
				.findViewById(R.id.lv_my_card_coupons_detail);
		myCardCouponsDetailAdapter = new MyCardCouponsDetailAdapter(this,
				mCard_Coupons_Details);
		mLv_my_card_coupons_detail.setAdapter(myCardCouponsDetailAdapter);
	}

	public void myClick(View v) {
		switch (v.getId()) {
		// 申请退款
		case R.id.btn_to_request_refund:
			// The confirmation dialog is closed first; the loading dialog then stays up until
			// handleMsg receives the refund reply.
			Refund_Hint_Dialog.hideRefundDialog();
			LoadingAlertDialogUtil.showLoadingDialog(this, "");
			toRequestRefund();
			break;
		// 取消退款
		case R.id.btn_cancel_refund:
			Refund_Hint_Dialog.hideRefundDialog();
			break;
		case R.id.btn_positive:
			// Closes the hint dialog shown after a successful refund request.
			HintDialogUtil.hideHintDiaolog();
			break;
		// 点击返回键
		case R.id.iv_title_bar_back:
			finish();
			break;
		// 联系商家
		case R.id.iv_card_coupons_call_to_business:
			Intent mCallIntent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + mCard_Coupons_Details.get(0).afterPhone));
			startActivity(mCallIntent);
			break;
		// 申请退款
		case R.id.iv_card_coupons_to_refund:
			checkToRefund();
			break;
		default:
			break;
		}
	}

	// 获取卡券详情数据
	private void getMyCardCouponsDetailData() {
		LoadingAlertDialogUtil.showLoadingDialog(this, "");
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", userId);
		mParams.addBodyParameter("cardvoucherId", cardvoucherId);
		getData(HttpRequest.HttpMethod.POST,
				"http://shop.example/store/cardvoucher/queryCardDetail.do",
				ConstantTag.mCardCouponsDetails, mParams);
	}

	// 解析卡券详情数据
	private void handleCardCouponsDetailListData(String result) {
		Card_Coupons_Detail_Bean card_Coupons_Detail_Bean = GsonUtil
				.getInstance().dataFromJson(Card_Coupons_Detail_Bean.class,
						result);
		if (card_Coupons_Detail_Bean.result.equals("success")) {
			if (card_Coupons_Detail_Bean.data != null
					&& card_Coupons_Detail_Bean.data.size() > 0) {
				// Rows are appended without clearing, because details are requested only once,
				// from onCreate.
				mCard_Coupons_Details.addAll(card_Coupons_Detail_Bean.data);
			}
			myCardCouponsDetailAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showToastPic(My_Card_Coupons_Detail_Activity.this, false,
					0, card_Coupons_Detail_Bean.exception);
		}
	}

	// 查找选中的卡券, 有则弹出退款确认框
	private void checkToRefund() {
		// Both are reset so that a selection from an earlier attempt cannot reopen the dialog.
		mRefundCardId = buyPrice = null;
		for (int i = 0; i < mCard_Coupons_Details.size(); i++) {
			Card_Coupons_Detail_Bean.Card_Coupons_Detail card_Coupons_Detail = mCard_Coupons_Details
					.get(i);
			// The loop does not stop at a match; if several rows are selected, the last one's
			// values remain.
			if (card_Coupons_Detail.isSelect) {
				mRefundIndex = i;
				mRefundCardId = card_Coupons_Detail.fansCardId;
				buyPrice = mDecimalFormat.format(card_Coupons_Detail.buyPrice);
			}
		}
		// The dialog opens only when a selected card was found; otherwise a prompt asks the user
		// to choose one.
		if (mRefundCardId != null && buyPrice != null) {
			Refund_Hint_Dialog.showRefundHintDialog(this, buyPrice);
		} else {
			ToastUtil.showToastPic(this, false, 0, "请选择您要退款的卡券!");
		}
	}

	// 申请退款
	private void toRequestRefund() {
		RequestParams mParams = new RequestParams();
		// Only the card id is sent; the price shown in the dialog is for display alone.
		mParams.addBodyParameter("fansCardId", mRefundCardId);
		getData(HttpRequest.HttpMethod.POST,
				"http://shop.example/store/order/applyRefund.do",
				ConstantTag.mCardCouponsRefund, mParams);
	}

	// 解析申请退款结果
	private void handleCardCouponsRefundResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("result").equals("success")) {
				HintDialogUtil.showHintDialog(this, 0, "您的退款申请已提交\n请等待处理!",
						false, "确定", true);
				// Status 2 is set locally so the adapter redraws the row without fetching the
				// details again.
				mCard_Coupons_Details.get(mRefundIndex).status = 2;
				myCardCouponsDetailAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToastPic(this, false, 0,
						jsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			// A reply that cannot be parsed only prints the stack trace, since the loading dialog
			// was already hidden in handleMsg.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkMiLing();
	}

}
