/*
 * Lets the user enter a top-up amount, pick one of three payment channels and start a payment
 * through PayUtil. initMyView wires the amount field and registers a broadcast receiver. myClick
 * handles every tap: on confirm it parses the amount, loads the stored user and builds a PayUtil
 * with a fresh order number, and then toRecharge dispatches on the selected channel. Success
 * arrives either through the onPaySuccess callback or through the broadcast, and both show the
 * same hint dialog and set result code 4 with a paySuccess extra. The receiver registered at
 * creation is unregistered in onDestroy.
 */
package com.rennetix.yuejin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.PayUtil;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.Map;
import java.util.UUID;

/**
 * 充值界面
 * 
 */
public class Recharge_Activity extends BaseActivity implements PayUtil.OnPaySuccessListener{
	private ImageView mCz_wx_left_pic,mCz_zfb_left_pic,mCz_bdqb_left_pic;
	/**
	 * Selected channel is 0, 1 or 2, set by the three rows in myClick and read by the branches in
	 * toRecharge; it starts at 0 to agree with the first picture being selected in initMyView.
	 */
	private int mRecharge_Type = 0;
	private EditText mEt_recharge_price;
	private Button mBtn_recharge_ok;
	private PayUtil mPayUtil;
	private User_Bean mUser_Bean;
	private double mCz_jine_double;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
	}

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_recharge_, null);
		return view;
	}
	
	private void initMyView() {
		this.mIv_recharge_right.setVisibility(View.VISIBLE);
		this.mIv_title_bar_back.setVisibility(View.VISIBLE);
		this.mTv_title_bar_name.setVisibility(View.VISIBLE);
		this.mTv_title_bar_name.setText("充 值");
		this.mCz_wx_left_pic = (ImageView) findViewById(R.id.cz_wx_left_pic);
		this.mCz_zfb_left_pic = (ImageView) findViewById(R.id.cz_zfb_left_pic);
		this.mCz_bdqb_left_pic = (ImageView) findViewById(R.id.cz_bdqb_left_pic);
		this.mEt_recharge_price = (EditText) findViewById(R.id.et_recharge_price);
		this.mBtn_recharge_ok = (Button) findViewById(R.id.btn_recharge_ok);
		// Matches the default mRecharge_Type of 0.
		this.mCz_wx_left_pic.setSelected(true);
		addTextChangedLitener();
		IntentFilter mWxPayFilter = new IntentFilter();
		// Only broadcasts carrying exactly this action string reach WxPayReceiver.
		mWxPayFilter.addAction("the wx pay success");
		wxPayReceiver = new WxPayReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		Recharge_Activity.this.registerReceiver(wxPayReceiver, mWxPayFilter);
	}

	private WxPayReceiver wxPayReceiver;
	
	
	private void addTextChangedLitener() {
		//小数点后最多保留两位
		mEt_recharge_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Runs on every edit, so the confirm button is disabled whenever the field is
				// empty.
				isCanCheckRechargeBtn();
				if(!TextUtils.isEmpty(s.toString())
						&&s.toString().contains(".")) {
					// Counts the characters after the dot. For example, "12.345" has length 6 with
					// the dot at 2, and 6-2-1=3 is more than 2, so the text is cut to
					// substring(0,5), giving "12.34". The setText call fires this listener again,
					// but then the count is 2 and nothing changes. The cursor is moved to the end
					// because setText resets it.
					if(s.toString().length() - s.toString().indexOf(".")-1>2) {
						mEt_recharge_price.setText(s.toString().substring(0, s.toString().indexOf(".")+3));
						mEt_recharge_price.setSelection(mEt_recharge_price.getText().length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * 对充值的点击事件
	 * @param v
	 */
	public void myClick(View v) {
		switch (v.getId()) {
			case R.id.ll_recharge_wx:
				this.mRecharge_Type = 0;
				this.mCz_wx_left_pic.setSelected(true);
				this.mCz_zfb_left_pic.setSelected(false);
				this.mCz_bdqb_left_pic.setSelected(false);
				break;
			case R.id.ll_recharge_zfb:
				this.mRecharge_Type = 1;
				this.mCz_wx_left_pic.setSelected(false);
				this.mCz_zfb_left_pic.setSelected(true);
				this.mCz_bdqb_left_pic.setSelected(false);
				break;
			case R.id.ll_recharge_bdqb:
				this.mRecharge_Type = 2;
				this.mCz_wx_left_pic.setSelected(false);
				this.mCz_zfb_left_pic.setSelected(false);
				this.mCz_bdqb_left_pic.setSelected(true);
				break;
			case R.id.btn_recharge_ok:
				String recharge_Price_Str = mEt_recharge_price.getText().toString();		//转换为String
				double recharge_Price;
				try {
					// Input that does not parse, such as a lone ".", falls back to 0 and gets the
					// same error toast as a real zero; "0.00" also parses to 0 and is rejected.
					recharge_Price = Double.parseDouble(recharge_Price_Str);
				} catch (NumberFormatException e) {
					recharge_Price = 0;
				}
				if(recharge_Price == 0) {
					ToastUtil.showToastPic(this, false, 0, "您输入的金额有误!");
				}else {
					String mCz_jine_price = this.mEt_recharge_price.getText().toString();
					// Parses the same text again; reaching this branch means the first parse
					// succeeded and gave a non-zero value.
					this.mCz_jine_double = Double.parseDouble(mCz_jine_price);
					UserDao userDao = new UserDao(this);
					mUser_Bean = userDao.queryUser();
					// A random UUID with its dashes removed gives a 32-character hex order number,
					// new on every confirm tap.
					String orderNumber = UUID.randomUUID().toString().replace("-", "");			//随机生产一个订单号
					this.mPayUtil = new PayUtil(this, this.mCz_jine_double, orderNumber, "聚点钱包充值");	//需要的参数分别是上下文,充值金额,订单号,充值类型描述
					// The listener is set before toRecharge starts the payment, so PayUtil can
					// call back onPaySuccess.
					mPayUtil.SetOnPaySuccessListener(this);
					toRecharge();
				}
				break;
			// Confirming the hint dialog also closes the activity, while cancelling only hides the
			// dialog.
			case R.id.btn_positive:
				HintDialogUtil.hideHintDiaolog();
				this.finish();
				break;
			case R.id.btn_cancel_hint:
				HintDialogUtil.hideHintDiaolog();
				break;
			case R.id.iv_title_bar_back:
				this.finish();
				break;
			case R.id.iv_recharge_right:			//右边上的的咨询框
				//进行跳转
				Intent mQuestionTypeIntent = new Intent(this, Common_Question_Activity.class);
				mQuestionTypeIntent.putExtra("mQuestionType", 1);
				startActivity(mQuestionTypeIntent);
				break;
			default:
				break;
			}
	}
	
	//判断是否可以对充值进行点击
	public void isCanCheckRechargeBtn() {
		String recharge_price = this.mEt_recharge_price.getText().toString();
		if(TextUtils.isEmpty(recharge_price)) {
			this.mBtn_recharge_ok.setEnabled(false);
		}else {
			this.mBtn_recharge_ok.setEnabled(true);
		}
	}
	
	 //调用支付的接口 进行充值   mCz_jine_double
    private void toRecharge() {
    	if(this.mRecharge_Type == 0) {			//微信充值 记录一下标识的用户ID
    		// Tags the order with the user, for example "addMoney_42" for id 42. mUser_Bean is
    		// loaded in myClick just before this method runs, so it must not be called from
    		// anywhere else first.
    		String attach = "addMoney_" + this.mUser_Bean.id;
    		mPayUtil.useWxPayOrder(attach);
    	}else if(this.mRecharge_Type == 1) {	//支付宝充值
    		mPayUtil.useZfbPayOrder("addMoney_" + this.mUser_Bean.id);
    	}else if(this.mRecharge_Type == 2) {	//百度充值
    		String extra = "addMoney_" + this.mUser_Bean.id;
    		mPayUtil.useBfbPayOrder(extra);
    	}
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
		checkMiLing();
    }
    
    
    private IWXAPI msgApi = WXAPIFactory.createWXAPI(Recharge_Activity.this, null);
	private PayReq req;
	private Map<String,String> resultunifiedorder;
	private StringBuffer mSb;
	private String attach;
	private String mPayContent;
    
    
	@Override
	public void onPaySuccess() {
		// Uses the same dialog and result as WxPayReceiver, so the caller sees result code 4 with
		// paySuccess true whichever path reports success.
		HintDialogUtil.showHintDialog(this, 0, "充值成功!", false, "确定", true);
		Intent mRechargeIntent = new Intent();
		mRechargeIntent.putExtra("paySuccess", true);
		setResult(4, mRechargeIntent);
	}

	@Override
	public void onPayFailure() {
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Recharge_Activity.this.unregisterReceiver(wxPayReceiver);
	}
	
	private class WxPayReceiver extends BroadcastReceiver {				//接受充值成功后发送的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("pay_debug", "接收到了支付广播");
			LoadingAlertDialogUtil.hideLoadingDialog();
			// A missing extra counts as failure; in that case only the loading dialog is hidden.
			boolean mIsSuccess = intent.getBooleanExtra("success", false);
			if(mIsSuccess){
				HintDialogUtil.showHintDialog(Recharge_Activity.this, 0, "充值成功!", false, "确定", true);
				Intent mRechargeIntent = new Intent();
				mRechargeIntent.putExtra("paySuccess", true);
				Recharge_Activity.this.setResult(4, mRechargeIntent);
			}
		}
	}
    
}
