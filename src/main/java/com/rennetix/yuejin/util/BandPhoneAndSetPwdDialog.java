/*
 * Shows a modal form that either collects a phone number, an SMS code and a six-digit payment
 * password (mode 1), or only the password (mode 2), and passes the validated values to a
 * registered listener. showBandPhoneAndSetPwdDialog must run first, because it inflates the layout
 * and fills the view fields that onClick, the text watcher and the countdown handler use.
 * Requesting a code posts the phone number through getYzm. On a success reply,
 * handleGetCheckCodeResult disables the code button and starts a once-per-second countdown on the
 * handler, which re-enables the button after 120 ticks. Typing in the password field shows or
 * hides a row of dot images to match its length.
 */
package com.rennetix.yuejin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.bean.Get_Tzm_Result_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;

import java.util.List;

/**
 * 绑定手机号和支付密码页面
 *
 *
 */
public class BandPhoneAndSetPwdDialog implements OnClickListener,TextWatcher{

	/**
	 * Seconds left on the code button. The handler decrements it and resets it to 120 when it
	 * reaches 0, so a later request starts a full countdown again.
	 */
	private int mTimeDjs = 120;

	private AlertDialog mBandPhoneAndSetPwdDialog;
	private EditText et_pay_band_phone;//手机号
	private EditText et_pay_set_check_code;//验证码
	private EditText et_pay_set_paypwd;//支付密码
	private Button btn_pay_set_phone_paypwd_get_checkcode;
	
	/**
	 * Values other than 1 or 2 make the commit button do nothing and leave the dialog open.
	 */
	private int mIsPayBandPhone;//1 表示绑定手机号 2表示不需要绑定 设置密码 
	
	private Activity mActivity;
	
	/**
	 * Optional. When it is null, commit still dismisses the dialog and the entered values are
	 * dropped.
	 */
	private OnCommitBandPhoneOrSetPayPwdListener onCommitBandPhoneOrSetPayPwdListener;






	/**
	 * Container whose ImageView children are the password dots toggled by setPwdCircleShowOrHide.
	 */
	private LinearLayout ll_pay_set_input_paypwd;

	public void showBandPhoneAndSetPwdDialog(Activity mActivity ,String mHintStr,int mIsPayBandPhone){
		
		this.mIsPayBandPhone=mIsPayBandPhone;
		
		this.mActivity=mActivity;
		
		View  view=View.inflate(mActivity, R.layout.bandphone_setpwd_view, null);
		
		LinearLayout ll_pay_band_phone=(LinearLayout) view.findViewById(R.id.ll_pay_band_phone);
		ll_pay_set_input_paypwd=(LinearLayout) view.findViewById(R.id.ll_pay_set_input_paypwd);
		
		et_pay_band_phone=(EditText) view.findViewById(R.id.et_pay_band_phone);
		et_pay_set_check_code=(EditText) view.findViewById(R.id.et_pay_set_check_code);
		et_pay_set_paypwd=(EditText) view.findViewById(R.id.et_pay_set_paypwd);
		TextView tv_pay_set_phone_pwd_hint=(TextView) view.findViewById(R.id.tv_pay_set_phone_pwd_hint);
		tv_pay_set_phone_pwd_hint.setText(mHintStr);
		
		Button btn_pay_cancel_phone_pwd=(Button) view.findViewById(R.id.btn_pay_cancel_phone_pwd);
		Button btn_pay_commit_phone_pwd=(Button) view.findViewById(R.id.btn_pay_commit_phone_pwd);
		
		btn_pay_set_phone_paypwd_get_checkcode = (Button)view.findViewById(R.id.btn_pay_set_phone_paypwd_get_checkcode);
		
		btn_pay_commit_phone_pwd.setOnClickListener(this);
		btn_pay_cancel_phone_pwd.setOnClickListener(this);
		btn_pay_set_phone_paypwd_get_checkcode.setOnClickListener(this);
		
		et_pay_set_paypwd.addTextChangedListener(this);
		
		// Mode 2 hides only the phone and code rows; the password row stays visible in both modes.
		if(mIsPayBandPhone==2){
			ll_pay_band_phone.setVisibility(View.GONE);
		}
		
		mBandPhoneAndSetPwdDialog=new AlertDialog.Builder(mActivity).create();
		// The content view is set after show() so the inflated layout replaces the content that
		// AlertDialog installs when it is shown.
		mBandPhoneAndSetPwdDialog.show();
		
		mBandPhoneAndSetPwdDialog.setContentView(view);
		Window window = mBandPhoneAndSetPwdDialog.getWindow();
        // Without clearing this flag, an AlertDialog window does not bring up the soft keyboard
        // for its EditTexts.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams lp = window.getAttributes();
        //得到当前显示器分辨率
        DisplayMetrics d = mActivity.getResources().getDisplayMetrics(); 
        // For example, a 1080 px wide screen gives a 756 px dialog.
        lp.width = (int) (d.widthPixels * 0.7); //设置dialog的宽度为当前手机屏幕的宽度*0.7
        window.setAttributes(lp);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_commit_phone_pwd:
			

			
			String pay_band_phone_str=et_pay_band_phone.getText().toString().trim();//绑定手机号
			String pay_set_check_code_str=et_pay_set_check_code.getText().toString().trim();//验证码
			String pay_set_paypwd_str=et_pay_set_paypwd.getText().toString().trim();//设置支付密码
			
			// Checks run in this order: phone present, code present, password present, password
			// length. The first failure shows a toast and keeps the dialog open with its input.
			if(mIsPayBandPhone==1){

				if(TextUtils.isEmpty(pay_band_phone_str)){
					ToastUtil.showToastPic(mActivity, false, 0, "请输入手机号!");
					return;
				}

				if(TextUtils.isEmpty(pay_set_check_code_str)){
					ToastUtil.showToastPic(mActivity, false, 0, "请输入短信验证码!");
					return;
				}

				if(TextUtils.isEmpty(pay_set_paypwd_str)){
					ToastUtil.showToastPic(mActivity, false, 0, "请设置支付密码!");
					return;
				}

				// Length is checked on the trimmed text, so exactly six characters are required;
				// "12345" and "1234567" are both rejected.
				if(pay_set_paypwd_str.length()!=6){
					ToastUtil.showToastPic(mActivity, false, 0, "请正确输入支付密码!");
					return;
				}

				// The dialog is dismissed before the listener is notified, so the listener
				// receives the values after the form is gone.
				mBandPhoneAndSetPwdDialog.dismiss();
				if(onCommitBandPhoneOrSetPayPwdListener!=null){
					onCommitBandPhoneOrSetPayPwdListener.onCommitBandPhone(pay_band_phone_str, pay_set_check_code_str, pay_set_paypwd_str);
				}

			}else if(mIsPayBandPhone==2){
				if(TextUtils.isEmpty(pay_set_paypwd_str)){
					ToastUtil.showToastPic(mActivity, false, 0, "请输入支付密码!");
					return;
				}
				if(pay_set_paypwd_str.length()!=6){
					ToastUtil.showToastPic(mActivity, false, 0, "请正确输入支付密码!");
					return;
				}

				mBandPhoneAndSetPwdDialog.dismiss();
				if(onCommitBandPhoneOrSetPayPwdListener!=null){
					onCommitBandPhoneOrSetPayPwdListener.onCommitSetPayPwd(pay_set_paypwd_str);
				}
			}


			break;
		case R.id.btn_pay_set_phone_paypwd_get_checkcode:

			// Only an empty phone field is rejected locally before the request is sent.
			String pay_band_phone_str2=et_pay_band_phone.getText().toString().trim();//绑定手机号

			if(TextUtils.isEmpty(pay_band_phone_str2)){
				ToastUtil.showToastPic(mActivity, false, 0, "请输入手机号!");
				return;
			}

			getYzm(pay_band_phone_str2);

			break;

		case R.id.btn_pay_cancel_phone_pwd:
			mBandPhoneAndSetPwdDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each mChangedYzmState message shows the remaining seconds, decrements the count and reposts
	 * itself one second later. Starting at 120, the button reads 120s down to 1s; the next tick
	 * finds 0, re-enables the button and restores its label.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ConstantTag.mChangedYzmState:
				if(mTimeDjs == 0){
					btn_pay_set_phone_paypwd_get_checkcode.setEnabled(true);
					btn_pay_set_phone_paypwd_get_checkcode.setText("验证");
					mTimeDjs = 120;
				}else{
					btn_pay_set_phone_paypwd_get_checkcode.setText(mTimeDjs+"s");
					mTimeDjs--;
					handler.sendEmptyMessageDelayed(ConstantTag.mChangedYzmState, 1000);
				}
				
				break;

			default:
				break;
			}
		};
	};





	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Lengths 0 to 6 light that many dots. Longer text is ignored, so the dots stay as they
		// were at six.
		if(s.length()<=6){
			switch (s.length()) {
				case 0:
					setPwdCircleShowOrHide(0);
					break;
				case 1:
					setPwdCircleShowOrHide(1);
					break;
				case 2:
					setPwdCircleShowOrHide(2);
					break;
				case 3:
					setPwdCircleShowOrHide(3);
					break;
				case 4:
					setPwdCircleShowOrHide(4);
					break;
				case 5:
					setPwdCircleShowOrHide(5);
					break;
				case 6:
					setPwdCircleShowOrHide(6);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Images at positions below index are made VISIBLE and the rest INVISIBLE, which keeps their
	 * space in the row. For index 3, images 0, 1 and 2 show and the rest are hidden.
	 */
	private void setPwdCircleShowOrHide(int index) {

		List<ImageView> allImageView = ViewUtil.getAllImageView(ll_pay_set_input_paypwd);
		for(int i=0;i<allImageView.size();i++){
			if(i<=(index-1)){
				allImageView.get(i).setVisibility(View.VISIBLE);
			}else{
				allImageView.get(i).setVisibility(View.INVISIBLE);
			}


		}



	}


	/**
	 * 提交绑定手机号或支付密码
	 *
	 *
	 */
	public interface OnCommitBandPhoneOrSetPayPwdListener{
		public void onCommitBandPhone(String pay_band_phone_str,String pay_set_check_code_str,String pay_set_paypwd_str);
		public void onCommitSetPayPwd(String pay_set_paypwd_str);
	}		
	
	/**
	 * A null listener is allowed. It must be set before the user commits for the values to be
	 * delivered.
	 */
	public void SetOnCommitBandPhoneOrSetPayPwdListener(OnCommitBandPhoneOrSetPayPwdListener onCommitBandPhoneOrSetPayPwdListener){
		this.onCommitBandPhoneOrSetPayPwdListener=onCommitBandPhoneOrSetPayPwdListener;
	}
	
	
	private void getYzm(String pay_band_phone_str) {
		// The loading dialog is hidden in both callbacks, success and failure.
		LoadingAlertDialogUtil.showLoadingDialog(mActivity, "正在提交");
		
		RequestParams mParams=new RequestParams();
		
		
		mParams.addBodyParameter("mobile", pay_band_phone_str);
		
		HttpUtil.getData(mActivity,HttpRequest.HttpMethod.POST, ConstantUrl.mGetYzm_url, mParams, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingAlertDialogUtil.hideLoadingDialog();
				handleGetCheckCodeResult(responseInfo.result);
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {	
				LoadingAlertDialogUtil.hideLoadingDialog();
				ToastUtil.showToastPic(mActivity, false, 0, "请求失败,请重试!");
				btn_pay_set_phone_paypwd_get_checkcode.setEnabled(true);
			}
		});
		
		
	}
	
	/**
	 * Parses the reply into Get_Tzm_Result_Bean. Only a result of exactly "success" starts the
	 * countdown; any other value shows the bean's exception text as a toast.
	 */
	private  void handleGetCheckCodeResult(String result) {
				GsonUtil mGsonUtil=GsonUtil.getInstance();
				Get_Tzm_Result_Bean mGet_Tzm_Data_Bean=mGsonUtil.dataFromJson(Get_Tzm_Result_Bean.class, result);
				
				if(mGet_Tzm_Data_Bean.result.equals("success")){
					
					btn_pay_set_phone_paypwd_get_checkcode.setEnabled(false);
					// The first message is handled immediately, so the button shows 120s at once.
					handler.sendEmptyMessage(ConstantTag.mChangedYzmState);
				}else{
					ToastUtil.showToastPic(mActivity, false, 0, mGet_Tzm_Data_Bean.exception);
					
					btn_pay_set_phone_paypwd_get_checkcode.setEnabled(true);
				}
						
	}
}
