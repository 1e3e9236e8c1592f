/*
 * Displays one order that the caller passes as a serialized Order_Detail_Bean under the extra key
 * "order_Detail_Bean", and routes taps to follow-up screens. onCreate first binds the views in
 * initMyView, then setDataToView reads the bean into a field and fills the price, delivery,
 * contact and payment rows. It branches on the order's category and status. toCheckWuLiu and
 * myClick later read that same field, so they depend on setDataToView having already run.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.Order_Detail_Bean;
import com.rennetix.yuejin.util.HintDialogUtil;

import java.text.DecimalFormat;

/**
 *@description 订单详情
 *@fileName Order_Detail_Activity.java
 */
public class Order_Detail_Activity extends BaseActivity {
	
	/**
	 * Root of the inflated order layout, returned from getContentView and held for the activity's
	 * lifetime.
	 */
	private View mOrderDetailView;
	private TextView mTv_order_detail_title;//标题
	private TextView mTv_order_detail_now_price;//现价
	private TextView mTv_order_detail_old_price;//原价
	private TextView mTv_order_detail_wuliu_str;//物流
	private TextView mTv_order_detail_wuliu_state;//物流状态
	private TextView mTv_order_detail_wuliu_detail;
	private TextView mTv_wuliu_detailstr;
	private TextView mTv_order_detail_count_price;//总价格详情
	private TextView mTv_order_detail_name;//分类和名称
	private TextView mTv_order_detail_order_num;//订单号
	private TextView mTv_order_detail_paytime;//支付时间
	private TextView mTv_order_detail_buynumber;//购买数量
	private TextView mTv_order_detail_allprice;//购买所有价格
	private TextView mTv_order_detail_allyouhui;//优惠
	private TextView mTv_order_detail_paytype;//支付方式
	private TextView mTv_order_detail_paybythird;//第三方支付方式
	private TextView mTv_order_detail_phone;//电话
	private TextView mTv_order_detail_real_pay;//实付款
	private TextView mTv_no_use_can_refund;
	
	private ImageView mIv_order_detail_fengmian;//封面
	private ImageView mIv_check_wuliu_next;
	private ImageView mIv_to_refund;//退款按钮
	private ImageView mIv_order_detail_wuliu_state_next;
	
	private LinearLayout mLl_to_check_wuliu;//查看物流
	private LinearLayout mLl_order_detail_card_detail;//查看卡券详情
	
	/**
	 * Shared image loader singleton, used only to load the cover image into
	 * mIv_order_detail_fengmian.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Built in initMyView with the pattern "0.00", so every amount shows two decimals, for example
	 * 12.5 becomes "12.50" and 7 becomes "7.00".
	 */
	private DecimalFormat mDecimalFormat;
	/**
	 * Null until setDataToView runs, after which every click handler that dials, navigates or
	 * forwards extras reads it.
	 */
	private Order_Detail_Bean order_Detail_Bean;

	@Override
	public View getContentView() {
		// Inflated with a null parent, so no layout params from a container are applied to the
		// root.
		mOrderDetailView = View.inflate(Order_Detail_Activity.this, R.layout.activity_order__detail_, null);
		return mOrderDetailView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound before setDataToView writes to them, or its setText calls would
		// hit null fields.
		initMyView();//初始化控件
		
		setDataToView();//获取页面传递过来的数据并展示
		
		
	}
	/**
	 * 
	 *@description 初始化控件
	 */
	private void initMyView() {
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("订单详情");
		
		// Created here rather than at declaration, so setDataToView can only format amounts after
		// initMyView has run.
		mDecimalFormat = new DecimalFormat("0.00");
		
		mIv_order_detail_fengmian = (ImageView) findViewById(R.id.iv_order_detail_fengmian);
		mTv_order_detail_title = (TextView) findViewById(R.id.tv_order_detail_title);
		mTv_order_detail_now_price = (TextView) findViewById(R.id.tv_order_detail_now_price);
		mTv_order_detail_old_price = (TextView) findViewById(R.id.tv_order_detail_old_price);
		mTv_order_detail_wuliu_str = (TextView) findViewById(R.id.tv_order_detail_wuliu_str);
		mTv_order_detail_wuliu_state = (TextView) findViewById(R.id.tv_order_detail_wuliu_state);
		mTv_order_detail_wuliu_detail = (TextView) findViewById(R.id.tv_order_detail_wuliu_detail);
		mTv_wuliu_detailstr = (TextView) findViewById(R.id.tv_wuliu_detailstr);
		mTv_order_detail_count_price = (TextView) findViewById(R.id.tv_order_detail_count_price);
		mTv_order_detail_name = (TextView) findViewById(R.id.tv_order_detail_name);
		mTv_order_detail_order_num = (TextView) findViewById(R.id.tv_order_detail_order_num);
		mTv_order_detail_paytime = (TextView) findViewById(R.id.tv_order_detail_paytime);
		mTv_order_detail_buynumber = (TextView) findViewById(R.id.tv_order_detail_buynumber);
		mTv_order_detail_allprice = (TextView) findViewById(R.id.tv_order_detail_allprice);
		mTv_order_detail_allyouhui = (TextView) findViewById(R.id.tv_order_detail_allyouhui);
		mTv_order_detail_paytype = (TextView) findViewById(R.id.tv_order_detail_paytype);
		mTv_order_detail_paybythird = (TextView) findViewById(R.id.tv_order_detail_paybythird);
		mTv_order_detail_phone = (TextView) findViewById(R.id.tv_order_detail_phone);
		mTv_order_detail_real_pay = (TextView) findViewById(R.id.tv_order_detail_real_pay);
		
		mIv_check_wuliu_next = (ImageView) findViewById(R.id.iv_check_wuliu_next);
		mIv_to_refund = (ImageView) findViewById(R.id.iv_to_refund);
		
		mLl_to_check_wuliu = (LinearLayout) findViewById(R.id.ll_to_check_wuliu);
		mLl_order_detail_card_detail = (LinearLayout) findViewById(R.id.ll_order_detail_card_detail);
		mIv_order_detail_wuliu_state_next = (ImageView) findViewById(R.id.iv_order_detail_wuliu_state_next);
		
		mTv_no_use_can_refund = (TextView) findViewById(R.id.tv_no_use_can_refund);
	}
	/**
	 * 从我的订单界面获取传递过来的数据进行展示
	 */
	private void setDataToView() {
		Intent mOrderDetailIntent = getIntent();
		// The caller must supply this extra, because getSerializableExtra returns null when it is
		// absent and the field reads that follow would then throw.
		order_Detail_Bean = (Order_Detail_Bean) mOrderDetailIntent.getSerializableExtra("order_Detail_Bean");
		String orderId = order_Detail_Bean.orderId;// 订单号
		String imagePath = order_Detail_Bean.imagePath;// 图片链接
		String title = order_Detail_Bean.title;//商品名称
		String createTime = order_Detail_Bean.createTime;// 支付时的时间
		String payType = order_Detail_Bean.payType;// 支付方式，zfb支付宝支付wx微信支付bfb百度钱包支付
		double originalPrice = order_Detail_Bean.originalPrice;//总共的价格（商品卡原始价格+商家加价）
		double payPrice = order_Detail_Bean.payPrice;//购买商品单独的售价
		double payment = order_Detail_Bean.payment;// 第三方支付的钱总共的
		int category = order_Detail_Bean.category;// 商品卡返回的是 0，实物返回的是 1

		int status = order_Detail_Bean.status;// 对应的实物和卡的状态
		int buyNumber = order_Detail_Bean.buyNumber;// 购买数量
		double privilegePrice = order_Detail_Bean.privilegePrice;// 买的卡优惠的钱
		String address = order_Detail_Bean.address;// 实物商品的地址
		String shipperCode = order_Detail_Bean.shipperCode;// 物流配送的时候
														// 快递公司名称
		String logisticCode = order_Detail_Bean.logisticCode;// 物流配送的订单号
		String mobile = order_Detail_Bean.mobile;// 服务电话
		String classifyValue = order_Detail_Bean.classifyValue;// 商品一级类别
		String typeValue = order_Detail_Bean.typeValue;// 商品二级类别

		Log.e("dev_user", "status==" + status);

		mImageLoader.displayImage(imagePath, mIv_order_detail_fengmian);
		// Html.fromHtml turns the markup into styled text, so a colored tag label appears in front
		// of the product title.
		mTv_order_detail_title.setText(
				Html.fromHtml("<a><font color=\"#e55612\">【砍价】</a>" + title));
		
		// A negative privilegePrice is treated as a discount. For example, originalPrice 100 with
		// privilegePrice -20 shows a struck-through "100.00 " and a current price of "80.00". Zero
		// or a positive value hides the old price and shows originalPrice as the current price.
		if (privilegePrice < 0) {
			mTv_order_detail_old_price.setVisibility(View.VISIBLE);
			mTv_order_detail_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mTv_order_detail_old_price.setText(mDecimalFormat.format(originalPrice) + " ");
			
			mTv_order_detail_now_price.setText("" + mDecimalFormat.format(originalPrice + privilegePrice));
			
		} else {
			mTv_order_detail_old_price.setVisibility(View.GONE);
			
			mTv_order_detail_now_price.setText("" + mDecimalFormat.format(originalPrice));
		}
		
		
		// Only categories 0 and 1 are handled, and any other value leaves these rows as the layout
		// defines them. Category 0 disables the delivery row, repurposes its detail line to show
		// the quantity, and enables the card-detail row instead.
		if(category == 0){
			//商品集点卡
			mTv_order_detail_wuliu_str.setText("聚点券");
			mLl_to_check_wuliu.setEnabled(false);
			
			mIv_to_refund.setVisibility(View.INVISIBLE);
			mIv_check_wuliu_next.setVisibility(View.GONE);
			mTv_order_detail_wuliu_state.setVisibility(View.VISIBLE);
			mTv_order_detail_wuliu_state.setText("查看");
			
			mTv_order_detail_wuliu_detail.setText("数量");
			mTv_wuliu_detailstr.setText(buyNumber+"");
			mTv_order_detail_phone.setText(mobile);
			
			mLl_order_detail_card_detail.setEnabled(true);
			mIv_order_detail_wuliu_state_next.setVisibility(View.VISIBLE);
			mTv_no_use_can_refund.setVisibility(View.VISIBLE);
			
		}else if(category == 1){
			//实物
			mTv_order_detail_wuliu_str.setText("物流信息");
			
			mIv_check_wuliu_next.setVisibility(View.VISIBLE);
			mTv_wuliu_detailstr.setTextColor(Color.parseColor("#e55612"));
			mTv_wuliu_detailstr.setText("详情");
			mTv_no_use_can_refund.setVisibility(View.GONE);
			mIv_order_detail_wuliu_state_next.setVisibility(View.GONE);
			mLl_order_detail_card_detail.setEnabled(false);
			
			// Tracking opens only when both codes are present. For example, logisticCode "123"
			// with shipperCode "ABC" is shown as "123   ABC". If either code is missing, the row
			// is disabled and a no-information message is shown.
			if(logisticCode!=null && shipperCode!=null){
				mLl_to_check_wuliu.setEnabled(true);
				mTv_order_detail_wuliu_detail.setText(logisticCode + "   " + shipperCode);	
			}else{
				mLl_to_check_wuliu.setEnabled(false);
				mTv_order_detail_wuliu_detail.setText("暂无物流信息");
			}
			
			
			// Only statuses 2, 3, 4, 6 and 7 get a label, so any other status keeps the text the
			// layout already holds.
			if (status == 2) {//待发货status 2,已支付
				mTv_order_detail_wuliu_state.setText("待发货");
			} else if (status == 3) {//待收货
				mTv_order_detail_wuliu_state.setText("待收货");		
			} else if (status == 4) {//退款中
				mTv_order_detail_wuliu_state.setText("退款中");
			} else if (status == 6) {//已完成
				mTv_order_detail_wuliu_state.setText("已完成");
			} else if (status == 7) {//退款完成
				mTv_order_detail_wuliu_state.setText("退款完成");
			}
			// 地址的第一段按"-"分隔，第二项为电话
			String[] getGoodsInfo = address.split(" ")[0].split("-");
			mTv_order_detail_phone.setText(getGoodsInfo[1]);
		}

		
		// A non-null payType means a third-party payment, and only "zfb", "wx" and "bfb" get a
		// label. The amount shown is payment. A null payType is shown as a balance payment with
		// payPrice as the amount.
		if (payType != null) {// 支付宝，微信，百度钱包支付
			if (payType.equals("zfb")) {
				mTv_order_detail_paytype.setText("支付宝支付");
			} else if (payType.equals("wx")) {
				mTv_order_detail_paytype.setText("微信支付");
			} else if (payType.equals("bfb")) {
				mTv_order_detail_paytype.setText("百度钱包支付");
			}
			mTv_order_detail_paybythird
					.setText("¥ " + mDecimalFormat.format(payment) + "元");// 第三方支付的钱
		} else {// 余额支付
			mTv_order_detail_paytype.setText("使用余额");
			mTv_order_detail_paybythird
					.setText("¥ " + mDecimalFormat.format(payPrice) + "元");// 余额支付的钱
		}
		// Shows the quantity beside payPrice as it is, without multiplying the two.
		mTv_order_detail_count_price.setText(buyNumber + "份"
				+ "       " + mDecimalFormat.format(payPrice) + "元");
		mTv_order_detail_name.setText(classifyValue+"  "+typeValue);// 商品分类	
		mTv_order_detail_order_num.setText(orderId);// 订单编号
		mTv_order_detail_paytime.setText(createTime);// 创建时间
		mTv_order_detail_buynumber.setText(buyNumber + "");// 购买数量
		mTv_order_detail_allprice.setText("¥ " + mDecimalFormat.format(originalPrice)
				+ "元");// 购买到所有价格（商品原价+商家加价）
		mTv_order_detail_allyouhui.setText("¥ " + mDecimalFormat.format(privilegePrice)
				+ "元");// 优惠
		mTv_order_detail_real_pay.setText("实付款: ¥ " + mDecimalFormat.format(buyNumber * payPrice)
				+ "元");// 购买数量总共花的钱
		// The real-pay line the user sees is payPrice alone, shown highlighted through
		// Html.fromHtml.
		mTv_order_detail_real_pay.setText(
				Html.fromHtml("实付款: <a><font color=\"#e55612\">¥" + mDecimalFormat.format(payPrice)+"元</a>"));

	}
	
	
	

	/**
	 * 
	 *@description 查看物流信息
	 */
	private void toCheckWuLiu() {

		// Forwards the order's address, carrier, tracking number, image, quantity and
		// serviceMobile to the logistics screen. serviceMobile is a different field from the
		// afterPhone that myClick dials.
		Intent mLogistisIntent = new Intent(Order_Detail_Activity.this,Logistics_Detail_Activity.class);
		mLogistisIntent.putExtra("address", order_Detail_Bean.address);// 实物商品寄到那去了详细地址
		mLogistisIntent.putExtra("shipperCode", order_Detail_Bean.shipperCode);// 物流配送的时候// 快递公司名称
		mLogistisIntent.putExtra("logisticCode", order_Detail_Bean.logisticCode);// 物流配送的订单号
		mLogistisIntent.putExtra("imagePath", order_Detail_Bean.imagePath);
		mLogistisIntent.putExtra("buyNumber", order_Detail_Bean.buyNumber);
		mLogistisIntent.putExtra("serviceMobile", order_Detail_Bean.serviceMobile);//商家电话
		startActivity(mLogistisIntent);
}

	/**
	 * Handles clicks for this screen by view id, including the hint dialog's buttons. A view that
	 * setDataToView has disabled does not deliver clicks here.
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.ll_to_check_wuliu:// 查看物流信息
			toCheckWuLiu();
			break;

		case R.id.iv_call_to_business:// 拨打商家电话
			// 直接拨打
			Intent mCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order_Detail_Bean.afterPhone));
			startActivity(mCallIntent);
			break;
		case R.id.iv_to_refund:// 退款

			// Shows the refund hint dialog, whose confirm and cancel buttons (btn_positive and
			// btn_cancel_hint) are handled by the cases below.
			HintDialogUtil.showHintDialog(Order_Detail_Activity.this, 0,
"活动商品申请退款\n请联系商家进行处理！", true, "联系商家", true);
			break;
			
		case R.id.btn_positive:
			HintDialogUtil.hideHintDiaolog();
			// Hides the dialog first, then places the call to the same afterPhone number the call
			// button uses.
			Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order_Detail_Bean.afterPhone));
			startActivity(call_intent);
			break;
		case R.id.btn_cancel_hint:
			HintDialogUtil.hideHintDiaolog();
			break;
			
		case R.id.iv_title_bar_back:
			finish();
			break;
			
		case R.id.ll_order_detail_goods_info:
			//聚点商品
			
			Intent mGoodsDetailsIntent = new Intent(Order_Detail_Activity.this, Original_Content_Activity.class);
			// Only adId comes from the order, and every other constructor argument is a fixed
			// literal.
			Content_Detail_Info_Bean mContent_Detail_Info_Bean = 
					new Content_Detail_Info_Bean(null, null,0L,0,order_Detail_Bean.adId,null,null,0,0,0,1,
							1, null, 0);
			mGoodsDetailsIntent.putExtra("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
			startActivity(mGoodsDetailsIntent);
			
			break;
			
		// Reachable only for card orders, because setDataToView enables this row only when
		// category is 0.
		case R.id.ll_order_detail_card_detail:
			//进入我的卡券
			startActivity(new Intent(this, My_Card_Coupons_Activity.class));
			
			break;
			
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs the inherited checkMiLing on every return to the foreground, not only after the
		// first creation.
		checkMiLing();
	}

}
