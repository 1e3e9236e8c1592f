/*
 * Lets a user set a six-digit payment password after requesting an SMS verification code for their
 * phone number. The two password entries are typed on a custom keyboard popup into two digit
 * lists. mInputRow decides which list each key press changes and which row of dots is redrawn.
 * Server replies come back through handleMsg, keyed by the tag passed to getData. A one-second
 * self-posting countdown message drives the get-code button. On success the stored user record is
 * marked as having a payment password, and the result code is set before the confirmation dialog
 * is shown.
 */
package com.rennetix.yuejin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Get_Tzm_Result_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.KeyboardEnum;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.util.ViewUtil;
import com.rennetix.yuejin.view.Input_Password_Keyboard_Pop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 *
 */

public class Set_Pay_Pwd_Activity extends BaseActivity {

	/**
	 * Digits of the first password entry, one string per key press, capped at 6 by
	 * parseActionType.
	 */
	private ArrayList<String> mFirstList = new ArrayList<String>();

	/**
	 * Digits of the confirmation entry, capped at 6 in the same way as the first list.
	 */
	private ArrayList<String> mSecondList = new ArrayList<String>();

	private View mView;
	
	private EditText mEt_set_pay_phone;
	
	private EditText mEt_set_pay_yzm;
	
	private Button mBtn_pay_get_yzm;
	
	private Button mBtn_finish_set_pay_pwd;
	
	private Input_Password_Keyboard_Pop mInput_Password_Keyboard_Pop;
	
	private LinearLayout mLl_set_pwd_input1;
	
	private LinearLayout mLl_set_pwd_input2;
	
	/**
	 * Row the custom keyboard currently writes to: 1 for the first entry, 2 for the confirmation;
	 * set when a row is tapped.
	 */
	private int mInputRow = 1;
	
	/**
	 * Joined digits of mFirstList, rebuilt only when the list reaches 6, so it matches the list
	 * whenever the list size is 6.
	 */
	private String mPayValue1;
	
	private String mPayValue2;
	
	/**
	 * User record read once from UserDao at startup; its mobile is compared with the typed phone
	 * and its id is sent with the new password.
	 */
	private User_Bean mUser_Bean;
	
	private int mTimeDjs = 60;//倒计时秒数
	
	//设置支付密码成功，返回的结果码
	private int mSetPayPwdResultCode = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
	}
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		String mResult = (String) msg.obj;
		// mRequestFail and mNoNetWork are request failures. mGetYzmTag and mSetPayPwd are the codes
		// passed to getData for the code request and the password request. mChangedYzmState is the
		// countdown tick posted below.
		switch (msg.what) {
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, "请求失败,请重试!");
			break;
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, "网络无连接,请检查!");
			break;
			
		case ConstantTag.mGetYzmTag:
			Log.e("devtag", "获取验证码：" + mResult);
			Get_Tzm_Result_Bean mGet_Tzm_Data_Bean = GsonUtil.getInstance().dataFromJson(Get_Tzm_Result_Bean.class, mResult);
			// On success the button stays disabled until the countdown below runs out; on failure
			// it is re-enabled so the user can retry.
			if(mGet_Tzm_Data_Bean.result.equals("success")){
				mBtn_pay_get_yzm.setEnabled(false);
				mHandler.sendEmptyMessage(ConstantTag.mChangedYzmState);
			}else{
				ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, mGet_Tzm_Data_Bean.exception);
				mBtn_pay_get_yzm.setEnabled(true);
			}
			break;
			
		// Each tick shows the remaining seconds and reposts itself after 1000 ms: it shows 60 at
		// once and 1 about 59 s later. The tick after that finds 0, restores the button and resets
		// the counter to 60 for the next request.
		case ConstantTag.mChangedYzmState:
			if(mTimeDjs == 0){
				mBtn_pay_get_yzm.setEnabled(true);
				mBtn_pay_get_yzm.setText("获取验证码");
				mTimeDjs = 60;
			}else{
				mBtn_pay_get_yzm.setText(mTimeDjs+"s后重新获取");
				mTimeDjs--;
				mHandler.sendEmptyMessageDelayed(ConstantTag.mChangedYzmState, 1000);
			}
			break;
			
		case ConstantTag.mSetPayPwd:
			Log.e("devtag", "设置支付密码：" + mResult);
			handleSetPayPwdResult(mResult);
			break;
		default:
			break;
		}
	}
	@Override
	public View getContentView() {
		mView = View.inflate(this, R.layout.activity_set__pay__pwd_, null);
		return mView;
	}

	/**
	 * 初始化控件
	 */
	private void initMyView() {
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("设置支付密码");
		
		mEt_set_pay_phone = (EditText) findViewById(R.id.et_set_pay_phone);
		mEt_set_pay_yzm = (EditText) findViewById(R.id.et_set_pay_yzm);
		mBtn_pay_get_yzm = (Button) findViewById(R.id.btn_pay_get_yzm);
		mBtn_finish_set_pay_pwd = (Button) findViewById(R.id.btn_finish_set_pay_pwd);
		mLl_set_pwd_input1 = (LinearLayout) findViewById(R.id.ll_set_pwd_input1);
		mLl_set_pwd_input2 = (LinearLayout) findViewById(R.id.ll_set_pwd_input2);
		UserDao mUserDao = new UserDao(Set_Pay_Pwd_Activity.this);
		mUser_Bean = mUserDao.queryUser();
		addOnFocusChangedListener();
		addTextChangedListener();
	}
	public void myClick(View v){
		switch (v.getId()) {
		// Tapping a dot row selects it as the keyboard's target before the popup is shown.
		case R.id.ll_set_pwd_input1:
			mInputRow = 1;
			isShowSystemKeyboard();
			break;

		case R.id.ll_set_pwd_input2:
			mInputRow = 2;
			isShowSystemKeyboard();
			break;
			
		// The phone number is sent as typed; the button is only enabled while the field is
		// non-empty.
		case R.id.btn_pay_get_yzm:
			String set_pay_phone_Str = mEt_set_pay_phone.getText().toString();
			RequestParams mParams = new RequestParams();
			mParams.addBodyParameter("mobile", set_pay_phone_Str);
			getData(HttpRequest.HttpMethod.POST, ConstantUrl.mGetYzm_url, ConstantTag.mGetYzmTag, mParams);
			break;
			
		case R.id.btn_finish_set_pay_pwd:
			// Requiring both sizes to be 6 also guarantees mPayValue1 and mPayValue2 have been
			// built from the current digits. The checks then run in order: the entries must match,
			// a mobile must be stored for the user, and the typed phone must equal it, before the
			// request is sent.
			if(mFirstList.size() == 6 && mSecondList.size() == 6){
				if(mPayValue1.equals(mPayValue2)){
					if(mUser_Bean.mobile == null){//手机号为空时提示尚未绑定
						ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, "您尚未绑定手机号!");
					}else{
						String set_pay_phone_Str2 = mEt_set_pay_phone.getText().toString();
						if(mUser_Bean.mobile.equals(set_pay_phone_Str2)){
							toSetPayPwd();
						}else{
							ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, "与注册手机号不一致!");
						}
					}
				}else{
					ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, "两次输入密码不一致!");
				}
			}else{
				ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, "您输入的支付密码有误!");
			}
			break;
			
		// Confirm button of the hint dialog shown after a successful save; closes the dialog and
		// the screen.
		case R.id.btn_positive:
			HintDialogUtil.hideHintDiaolog();
			finish();
			break;
			
		case R.id.iv_hide_input_password_key:
			if(mInput_Password_Keyboard_Pop.isShowing()){
				mInput_Password_Keyboard_Pop.dismiss();
			}
			break;
		case R.id.tv_key_one:
			parseActionType(KeyboardEnum.one);
			break;

		case R.id.tv_key_two:
			parseActionType(KeyboardEnum.two);
			break;

		case R.id.tv_key_three:
			parseActionType(KeyboardEnum.three);
			break;
		case R.id.tv_key_four:
			parseActionType(KeyboardEnum.four);
			break;
		case R.id.tv_key_five:
			parseActionType(KeyboardEnum.five);
			break;
		case R.id.tv_key_six:
			parseActionType(KeyboardEnum.six);
			break;
		case R.id.tv_key_seven:
			parseActionType(KeyboardEnum.seven);
			break;
		case R.id.tv_key_eight:
			parseActionType(KeyboardEnum.eight);
			break;
		case R.id.tv_key_nine:
			parseActionType(KeyboardEnum.nine);
			break;
		case R.id.tv_key_zero:
			parseActionType(KeyboardEnum.zero);
			break;
		// Delete key of the popup: removes the last digit of the active row and redraws its dots;
		// does nothing on an empty row.
		case R.id.ll_key_delete:
			if(mInputRow == 1){
				if(mFirstList.size() > 0){
					mFirstList.remove(mFirstList.size()-1);
					updateUi();
				}
			}else if(mInputRow == 2){
				if(mSecondList.size() > 0){
					mSecondList.remove(mSecondList.size()-1);
					updateUi();
				}
			}
			
			break;
			
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}
	
	/**
	 * 提交设置支付密码请求
	 */
	private void toSetPayPwd() {
		// The password is sent as the six joined digits of the first entry, together with the code
		// typed in the verification field.
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("payPassword", mPayValue1);
		mParams.addBodyParameter("checkCode", mEt_set_pay_yzm.getText().toString());
			getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSetPayPwd_url, ConstantTag.mSetPayPwd, mParams);
	}
	
	/**
	 * 分析设置支付密码结果
	 * @param json 
	 */
	private void handleSetPayPwdResult(String json) {
		try {
			JSONObject mJsonObject = new JSONObject(json);
			// Only on success is the local user updated with payPassword "1", so other screens
			// reading UserDao can see a password now exists. Any other result shows the server's
			// exception text.
			if(mJsonObject.getString("result").equals("success")){
				//更新用户数据
				UserDao mUserDao = new UserDao(Set_Pay_Pwd_Activity.this);
				mUserDao.updateUser(mUser_Bean.id, "payPassword", "1");
			
				// The caller receives result code 2 once this activity finishes.
				setResult(mSetPayPwdResultCode);
				HintDialogUtil.showHintDialog(Set_Pay_Pwd_Activity.this, 0, "设置成功", false, "确定", true);
			}else{
				ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 隐藏系统键盘并显示自定义支付密码键盘
	 */
	public void isShowSystemKeyboard() {
		// Clearing focusable drops the current focus from both fields. Re-enabling focusable in
		// touch mode lets a later tap focus them again, which fires the listeners that dismiss the
		// popup.
		mEt_set_pay_yzm.setFocusable(false);
		mEt_set_pay_phone.setFocusable(false);
		mEt_set_pay_yzm.setFocusableInTouchMode(true);
		mEt_set_pay_phone.setFocusableInTouchMode(true);
		// The soft keyboard is hidden through the decor view's window token so it does not cover
		// the custom keyboard.
		View view = getWindow().peekDecorView();//一个window 的peekDecorView view
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// The popup is created lazily on first use and reused afterwards; it is only re-shown if
		// it is not already visible.
		if(mInput_Password_Keyboard_Pop == null){
			showInputPwdKeyboard();
		}else if(!mInput_Password_Keyboard_Pop.isShowing()){
			mInput_Password_Keyboard_Pop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	/**
	 * Focusing either text field closes the custom keyboard so the system keyboard can be used
	 * there.
	 */
	private void addOnFocusChangedListener() {
		mEt_set_pay_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && mInput_Password_Keyboard_Pop != null && mInput_Password_Keyboard_Pop.isShowing()) {
					Log.e("devtag", "cdsfsfsgf");
					mInput_Password_Keyboard_Pop.dismiss();
				}
			}
		});
		
		mEt_set_pay_yzm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && mInput_Password_Keyboard_Pop != null && mInput_Password_Keyboard_Pop.isShowing()) {
					Log.e("devtag", "cdsfsfsgf");
					mInput_Password_Keyboard_Pop.dismiss();
				}
			}
		});
	}
	/**
	 * 通过点击按钮的类型进行update ui
	 * 
	 * @param type
	 */
	private void parseActionType(KeyboardEnum type) {
		// When a row reaches 6 digits its joined value is rebuilt. If the other row is also full,
		// the two values are compared at once to warn about a mismatch, before the finish button
		// is pressed.
		if(mInputRow == 1){
			if (type.getType() == KeyboardEnum.ActionEnum.add) {
				if (mFirstList.size() < 6) {
					mFirstList.add(type.getValue());
					updateUi();
					if(mFirstList.size() == 6){
						mPayValue1 = "";
						for (int i = 0; i < mFirstList.size(); i++) {
							mPayValue1 += mFirstList.get(i);
						}
						if(mSecondList.size() == 6){
							if(!mPayValue1.equals(mPayValue2)){
								ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, "两次密码输入不一致!");
							}
						}
					}
				}
			}else if (type.getType() == KeyboardEnum.ActionEnum.delete) {
				if (mFirstList.size() > 0) {
					mFirstList.remove(mFirstList.size() - 1);
					updateUi();
				}
			} 
		}else if(mInputRow ==2){
			if (type.getType() == KeyboardEnum.ActionEnum.add) {
				if (mSecondList.size() < 6) {
					mSecondList.add(type.getValue());
					updateUi();
					if(mSecondList.size() == 6){
						mPayValue2 = "";
						for (int i = 0; i < mSecondList.size(); i++) {
							mPayValue2 += mSecondList.get(i);
						}
						if(mFirstList.size() == 6){
							if(!mPayValue1.equals(mPayValue2)){
								ToastUtil.showToastPic(Set_Pay_Pwd_Activity.this, false, 0, "两次密码输入不一致!");
							}
						}
					}
				}
			}else if (type.getType() == KeyboardEnum.ActionEnum.delete) {
				if (mSecondList.size() > 0) {
					mSecondList.remove(mSecondList.size() - 1);
					updateUi();
				}
			} 
		}
	}
	/**
	 * 从新更新ui数据
	 */
	private void updateUi() {
		// The dot count always equals the size of the row selected by mInputRow, so mInputRow must
		// not change between editing a list and calling this.
		if(mInputRow == 1){
			if(mFirstList.size() == 0){
				setPwdCircleShowOrHide(0);
			}else if(mFirstList.size() == 1){
				setPwdCircleShowOrHide(1);
			}else if(mFirstList.size() == 2){
				setPwdCircleShowOrHide(2);
			}else if(mFirstList.size() == 3){
				setPwdCircleShowOrHide(3);
			}else if(mFirstList.size() == 4){
				setPwdCircleShowOrHide(4);
			}else if(mFirstList.size() == 5){
				setPwdCircleShowOrHide(5);
			}else if(mFirstList.size() == 6){
				setPwdCircleShowOrHide(6);
			}
		}else if(mInputRow == 2){
			if(mSecondList.size() == 0){
				setPwdCircleShowOrHide(0);
			}else if(mSecondList.size() == 1){
				setPwdCircleShowOrHide(1);
			}else if(mSecondList.size() == 2){
				setPwdCircleShowOrHide(2);
			}else if(mSecondList.size() == 3){
				setPwdCircleShowOrHide(3);
			}else if(mSecondList.size() == 4){
				setPwdCircleShowOrHide(4);
			}else if(mSecondList.size() == 5){
				setPwdCircleShowOrHide(5);
			}else if(mSecondList.size() == 6){
				setPwdCircleShowOrHide(6);
			}
		}
	}
	
	
	/**
	 * index为要显示的圆点个数 0-6
	 * @param index
	 */
	public void setPwdCircleShowOrHide(int index){
		// Dots are the ImageViews inside the active row's layout; the first index are shown and
		// the rest hidden. For index 3, positions 0 to 2 are visible and 3 to 5 invisible.
		if(mInputRow == 1){
			List<ImageView> allImageView = ViewUtil.getAllImageView(mLl_set_pwd_input1);
			for (int i = 0; i < allImageView.size(); i++) {
				if(i<=index-1){
					allImageView.get(i).setVisibility(View.VISIBLE);
				}else{
					allImageView.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}else if(mInputRow == 2){
			List<ImageView> allImageView = ViewUtil.getAllImageView(mLl_set_pwd_input2);
			for (int i = 0; i < allImageView.size(); i++) {
				if(i<=index-1){
					allImageView.get(i).setVisibility(View.VISIBLE);
				}else{
					allImageView.get(i).setVisibility(View.INVISIBLE);
				}
			}
		}
		
		
	}
	private void addTextChangedListener() {
		// The get-code button follows whether the phone field is empty; both watchers also
		// re-check the finish button.
		mEt_set_pay_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() > 0){
					mBtn_pay_get_yzm.setEnabled(true);
				}else{
					mBtn_pay_get_yzm.setEnabled(false);
				}
				isCanCheckRegistBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mEt_set_pay_yzm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isCanCheckRegistBtn();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}
	/**
	 * 手机号和验证码都不为空时，完成按钮才可点击
	 */
	protected void isCanCheckRegistBtn() {
		String set_pay_Phone_Str = mEt_set_pay_phone.getText().toString();
		String set_pay_yzm_Str = mEt_set_pay_yzm.getText().toString();
		// Either field being empty keeps the finish button disabled; the password rows are checked
		// only when it is pressed.
		if (!TextUtils.isEmpty(set_pay_Phone_Str)  && !TextUtils.isEmpty(set_pay_yzm_Str)) {
			mBtn_finish_set_pay_pwd.setEnabled(true);
		} else {
			mBtn_finish_set_pay_pwd.setEnabled(false);
		}
	}
	/**
	 * 显示自定义输入支付密码键盘
	 */
	private void showInputPwdKeyboard() {
		// The first showing is anchored to the inflated content view; later showings in
		// isShowSystemKeyboard use the decor view.
		mInput_Password_Keyboard_Pop = new Input_Password_Keyboard_Pop(this);
		mInput_Password_Keyboard_Pop.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup from staying attached after the activity's window is
		// gone.
		if(mInput_Password_Keyboard_Pop != null && mInput_Password_Keyboard_Pop.isShowing()){
			mInput_Password_Keyboard_Pop.dismiss();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		checkMiLing();
	}
}
