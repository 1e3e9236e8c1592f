/*
 * Runs one screen in four modes, chosen by the intent extra "type": 1 registers by phone, 2 resets
 * a forgotten password, 3 binds a phone to the stored user and 4 changes that user's phone.
 * initMyView sets the title, hints and visible widgets for the mode. The text watchers and
 * isCanCheckCommitBtn enable or disable the two buttons. myClick sends taps to getYzm or toCommit,
 * which post through getData with a message tag. Replies come back to handleMsg as the string in
 * msg.obj and are routed by msg.what. Registration chains two requests in order (register, then
 * sex and years) through mRegistIndex. Modes 3 and 4 read the user that toCommit loads into
 * mUser_Bean, and on success they hand the new number back to the caller with setResult.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Get_Tzm_Result_Bean;
import com.rennetix.yuejin.bean.Login_Result_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.view.Sercive_Clause_onClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册、密码找回、手机号绑定、手机号变更界面
 */
public class Regist_PwdBack_Band_Change_Phone_Activity extends BaseActivity {

	private TextView mTv_my_regist_agreement;
	private EditText mEt_regist_pwdback_phone;
	private EditText mEt_regist_pwdback_yzm;
	private EditText mEt_regist_pwdback_pwd;
	/**
	 * Agreement line in mode 1: mIAgreeAtr1 is plain text, and mIAgreeAtr2 is appended after it as
	 * a clickable span.
	 */
	private String mIAgreeAtr1 = "我同意";
	private String mIAgreeAtr2 = "“用户使用协议”";
	/**
	 * Starts true, so the agreement counts as accepted until the image is tapped; only mode 1
	 * requires it before submit is enabled.
	 */
	private boolean mIsAgree = true;
	private ImageView mIv_agree_agreement;
	private Button mBtn_pwd_show;
	/**
	 * True means the next tap on btn_pwd_show switches the field to plain text; setPwdIsShow flips
	 * it after each tap.
	 */
	private boolean mIsShowPwd = true;
	private Button mBtn_get_yzm;
	private Button mBtn_finish_regist_pwdback;
	private UserDao mUserDao;
	private User_Bean mUser_Bean;
	private LinearLayout mLl_my_regist_agreement;
	/**
	 * Mode from the "type" extra, 0 when the extra is absent; for 0 or any value outside 1 to 4,
	 * initMyView, toCommit and isCanCheckCommitBtn take no branch.
	 */
	private int mExtraIndex;
	/**
	 * Seconds left in the code countdown; 60 means no countdown is running, and the phone watcher
	 * enables the get-code button only at that value.
	 */
	private int mTimeDjs = 60;
	/**
	 * Result code sent with setResult after a bind or change succeeds, together with the new
	 * number under extra "phone".
	 */
	private int mBandChangePhoneResultCode = 2;
	/**
	 * Written only in mode 4, where it holds the new phone number typed into the password field;
	 * modes 1 to 3 use local variables of the same name.
	 */
	private String mRegist_pwd_Str;
	/**
	 * Phone number taken at the last submit; handleBandPhoneResult stores this value, not whatever
	 * the field holds when the reply arrives.
	 */
	private String mRegist_Phone_Str;
	/**
	 * Set to 0 when the registration request is sent and to 1 just before the sex and age update;
	 * both replies arrive as message ConstantTag.mRegistByPhone, and this value decides which step
	 * a reply belongs to.
	 */
	private int mRegistIndex = -1;//0注册请求已提交，1正在提交性别年龄

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		YueJinApplication.addActivity(this);
		
		//初始化界面
		initMyView();
	}

	/**
	 * 返回内容View
	 */
	@Override
	public View getContentView() {
		// All four modes share this one layout; initMyView only changes texts and visibility on
		// it.
		View view = View.inflate(this, R.layout.activity_regist_and_pwdback, null);
		return view;
	}

	/**
	 * 初始化界面
	 */
	private void initMyView() {
		// The title bar views are fields inherited from BaseActivity; they are not looked up here.
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_my_regist_agreement = (TextView) findViewById(R.id.tv_my_regist_agreement);
		mEt_regist_pwdback_phone = (EditText) findViewById(R.id.et_regist_pwdback_phone);
		mEt_regist_pwdback_yzm = (EditText) findViewById(R.id.et_regist_pwdback_yzm);
		mEt_regist_pwdback_pwd = (EditText) findViewById(R.id.et_regist_pwdback_pwd);
		mIv_agree_agreement = (ImageView) findViewById(R.id.iv_agree_agreement);
		mBtn_pwd_show = (Button) findViewById(R.id.btn_pwd_show);
		mBtn_get_yzm = (Button) findViewById(R.id.btn_get_yzm);
		mBtn_finish_regist_pwdback = (Button) findViewById(R.id.btn_finish_regist_pwdback);
		mLl_my_regist_agreement = (LinearLayout) findViewById(R.id.ll_my_regist_agreement);
		mUserDao = new UserDao(this);
		
		//接收创建该界面的Type
		mExtraIndex = getIntent().getIntExtra("type", 0);
		// Each mode sets its own title, hints and button text; any other "type" keeps the texts
		// defined in the layout.
		if (mExtraIndex==1) {
			
			mTv_title_bar_name.setText("手机注册");
			mEt_regist_pwdback_phone.setHint("请输入手机号");
			mEt_regist_pwdback_pwd.setHint("密码:6到16位字符");
			mBtn_finish_regist_pwdback.setText("完成注册");
			mLl_my_regist_agreement.setVisibility(View.VISIBLE);
			
			// The span covers the whole of mIAgreeAtr2, so the full quoted title is tappable, and
			// its handler gets that same text and this activity.
			SpannableString span1 = new SpannableString(mIAgreeAtr2);
			ClickableSpan click1 = new Sercive_Clause_onClick(mIAgreeAtr2,this);
			span1.setSpan(click1, 0, mIAgreeAtr2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// setText followed by append leaves "我同意" as plain text and makes only the appended
			// span react to taps.
			mTv_my_regist_agreement.setText(mIAgreeAtr1);
			mTv_my_regist_agreement.append(span1);
			
			//添加点击的监听
			mTv_my_regist_agreement.setMovementMethod(LinkMovementMethod.getInstance());
			
			//去掉点击后的背景色
			mTv_my_regist_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
		}else if (mExtraIndex==2) {
			
			mTv_title_bar_name.setText("密码找回");
			mEt_regist_pwdback_phone.setHint("请输入注册用的手机号");
			mEt_regist_pwdback_pwd.setHint("新密码:6到16位字符");
			mBtn_finish_regist_pwdback.setText("确认更改");
			mLl_my_regist_agreement.setVisibility(View.GONE);
			
		}else if (mExtraIndex==3) {
			
			mTv_title_bar_name.setText("手机号绑定");
			mEt_regist_pwdback_phone.setHint("请输入的手机号");
			mEt_regist_pwdback_pwd.setHint("登录密码:6到16位字符");
			mLl_my_regist_agreement.setVisibility(View.GONE);
			mBtn_finish_regist_pwdback.setText("确 认");
		}else if (mExtraIndex==4) {
			
			mTv_title_bar_name.setText("手机号变更");
			mEt_regist_pwdback_phone.setHint("请输入注册用的手机号");
			mEt_regist_pwdback_pwd.setHint("请输入新的安全手机");
			// In mode 4 the password field is reused for the new phone number, so the show button
			// is hidden and input is limited to digits.
			mBtn_pwd_show.setVisibility(View.GONE);
			mLl_my_regist_agreement.setVisibility(View.GONE);
			mEt_regist_pwdback_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
			mBtn_finish_regist_pwdback.setText("确 认");
		}
		// Watchers are attached after the mode is set, because isCanCheckCommitBtn branches on
		// mExtraIndex.
		addTextChangedListener();
	}
	/**
	 * 输入监听
	 */
	private void addTextChangedListener() {
		mEt_regist_pwdback_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				//当手机号输入时获取验证码可用,否则不可用
				if (s.length()>0&&mTimeDjs==60) {
					mBtn_get_yzm.setEnabled(true);
				}else {
					// While a countdown runs, mTimeDjs is below 60, so typing a number keeps the
					// get-code button disabled until the countdown resets it to 60.
					mBtn_get_yzm.setEnabled(false);
				}
				
				// All three watchers re-run the same check, so the submit button follows any edit
				// to any field.
				isCanCheckCommitBtn();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mEt_regist_pwdback_yzm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isCanCheckCommitBtn();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mEt_regist_pwdback_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isCanCheckCommitBtn();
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
	 * Receives taps by view id, including the confirm and cancel buttons of the hint dialog shown
	 * by the result handlers.
	 */
	public void myClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_get_yzm://获取验证码
			getYzm();
			break;
			
		case R.id.btn_finish_regist_pwdback://提交
			toCommit();
			break;
			
		case R.id.btn_pwd_show://是否显示输入的密码
			setPwdIsShow();
			break;
		case R.id.iv_agree_agreement://同意用户使用协议或不同意
			//是否同意我的用户协议
			if (mIsAgree) {
				mIv_agree_agreement.setImageResource(R.drawable.regist_no_agree_pic);
			}else {
				mIv_agree_agreement.setImageResource(R.drawable.regist_agree_pic);
			}
			// Example: with mIsAgree true, a tap shows the not-agreed image, sets the flag to
			// false, and in mode 1 the recheck below then disables submit.
			mIsAgree = !mIsAgree;
			isCanCheckCommitBtn();
			break;
		case R.id.btn_positive://提示弹框，确定按钮
			HintDialogUtil.hideHintDiaolog();
			// Confirming the hint dialog also closes this screen.
			finish();
			break;
		case R.id.btn_cancel_hint://提示弹框，取消按钮
			HintDialogUtil.hideHintDiaolog();
			break;
		case R.id.iv_title_bar_back://返回（关闭界面）
			finish();
			break;
		}
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Countdown ticks carry no obj, so mResult is null for them and is not read on that path.
		String mResult = (String) msg.obj;
		// Runs for every message, countdown ticks included, so a loading dialog never outlives the
		// reply it waited for.
		LoadingAlertDialogUtil.hideLoadingDialog();
		switch (msg.what) {
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
			break;
		case ConstantTag.mGetYzmTag://获取验证码返回数据
			Log.e("fansiyu", "获取验证码："+mResult);
			GsonUtil.getInstance();
			// dataFromJson is called statically; the getInstance call before it discards its
			// return value.
			Get_Tzm_Result_Bean mGet_Tzm_Data_Bean = GsonUtil.dataFromJson(Get_Tzm_Result_Bean.class, mResult);
			if (mGet_Tzm_Data_Bean.result.equals("success")) {
				
				mBtn_get_yzm.setEnabled(false);
				// Sent with no delay, so the first tick shows 60 at once.
				mHandler.sendEmptyMessage(ConstantTag.mChangedYzmState);//执行验证码倒计时
			}else {
				
				ToastUtil.showToastPic(this, false, 0, mGet_Tzm_Data_Bean.exception);
				// Re-enabled after a server failure so the user can ask for a code again.
				mBtn_get_yzm.setEnabled(true);
			}
			break;
		case ConstantTag.mChangedYzmState://执行验证码倒计时
			// Trace: ticks show 60, 59 … 1 about one second apart, decrementing each time; the
			// tick after 1 finds 0, restores the label and resets to 60, which lets the phone
			// watcher enable the button again.
			if (mTimeDjs==0) {
				
				mBtn_get_yzm.setEnabled(true);
				mBtn_get_yzm.setText("获取验证码");
				mTimeDjs = 60;
			} else {
				mBtn_get_yzm.setText(mTimeDjs+"s后重新获取");
				mTimeDjs--;
				mHandler.sendEmptyMessageDelayed(ConstantTag.mChangedYzmState, 1000);
			}
			break;
		case ConstantTag.mRegistByPhone://注册返回
			Log.e("fansiyu", "注册："+mResult);
			GsonUtil.getInstance();
			Login_Result_Bean login_Result_Bean = GsonUtil.dataFromJson(Login_Result_Bean.class, mResult);
			// The reply's user fields are copied into a new local User_Bean; this is a separate
			// object from the field of the same name.
			if (login_Result_Bean.result.equals("success")) {
				
				String mUserType = login_Result_Bean.user.userType;
				String mId = login_Result_Bean.user.id;
				String mNickName = login_Result_Bean.user.nickName;
				String mSex = login_Result_Bean.user.sex;
				String mYears = login_Result_Bean.user.years;
				String mobile = login_Result_Bean.user.mobile;
				String mPhoto = login_Result_Bean.user.photo;
				String mWxUid = login_Result_Bean.user.wxUid;
				String mSinaUid = login_Result_Bean.user.sinaUid;
				String mQqUid = login_Result_Bean.user.qqUid;
				String mPayPassword = login_Result_Bean.user.payPassword;
				String mWxNickName = login_Result_Bean.user.wxNickName;
				String mQqNickName = login_Result_Bean.user.qqNickName;
				String mSinaNickName = login_Result_Bean.user.sinaNickName;
				String mBackgroundPic = login_Result_Bean.user.backgroundPic;
				String mCityId = login_Result_Bean.user.cityId;
				
				User_Bean mUser_Bean = new User_Bean(mUserType, mId, mNickName, mSex, mYears, mobile, mPhoto, mWxUid, mSinaUid, mQqUid, mPayPassword, mWxNickName, mQqNickName, mSinaNickName,mBackgroundPic,mCityId);
				
				// First reply: the local user's sex and years are sent in a second request that
				// reuses message mRegistByPhone. upUserSexYears sets mRegistIndex to 1 first, so the
				// next reply takes the branch below.
				if (mRegistIndex==0) {
					// The sex and years come from the user already stored on the device and are
					// sent with the id the server just assigned.
					User_Bean mLocUser_Bean = mUserDao.queryUser();
					upUserSexYears(mUser_Bean.id, mLocUser_Bean.sex, mLocUser_Bean.years);
				}else if (mRegistIndex==1) {
					// After the second reply, the stored user is replaced by the one in that
					// reply, and the main screen is opened.
					mUserDao.deleteUser();
					mUserDao.insertUser(mUser_Bean);
					startActivity(new Intent(Regist_PwdBack_Band_Change_Phone_Activity.this, MainActivity.class));
					YueJinApplication.finishActivity();
				}
				
			}else {
				
				// A failure at either step only shows the server message; mRegistIndex keeps its
				// value until the next registration submit sets it back to 0.
				ToastUtil.showToastPic(this, false, 0, login_Result_Bean.exception);
			}
			break;
		case R.id.btn_positive://提示弹框，确定按钮
			HintDialogUtil.hideHintDiaolog();
			finish();
			break;
		case ConstantTag.mPwdBack://密码找回
			// Password, change and bind replies are parsed by the helpers below with org.json
			// rather than Gson.
			handlePwdBackResult(mResult);
			break;
		case ConstantTag.mChangePhone://变更手机号
			Log.e("fansiyu", "变更手机号："+mResult.toString());
			handleChangePhoneResult(mResult);
			break;
		case ConstantTag.mBandPhone://绑定手机号
			Log.e("fansiyu", "绑定手机号："+mResult.toString());
			handleBandPhoneResult(mResult);
			break;
		}
	}

	/**
	 * 密码找回返回数据处理
	 * @param mResult
	 */
	private void handlePwdBackResult(String mResult) {
		// A missing "result" or "exception" key throws JSONException, which is only printed, so
		// the user then sees no message.
		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success")) {
				
				// The dialog's confirm button is handled in myClick by closing the dialog and
				// finishing this screen.
				HintDialogUtil.showHintDialog(Regist_PwdBack_Band_Change_Phone_Activity.this, 0, "找回成功!", true, "去登录", true);
			}else {
				
				ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定手机号返回数据处理
	 * @param mResult
	 */
	private void handleBandPhoneResult(String mResult) {
		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success")) {
				
				// Uses mUser_Bean and mRegist_Phone_Str as toCommit left them when it sent the
				// request.
				mUserDao.updateUser(mUser_Bean.id, "mobile", mRegist_Phone_Str);

				Intent mSetPhoneIntent = new Intent();
				mSetPhoneIntent.putExtra("phone", mRegist_Phone_Str);
				// The caller receives result code 2 and the new number under "phone"; the screen
				// stays open until the dialog is confirmed.
				setResult(mBandChangePhoneResultCode, mSetPhoneIntent);

				HintDialogUtil.showHintDialog(Regist_PwdBack_Band_Change_Phone_Activity.this, 0, "手机号绑定成功", false, "确定", true);
			}else {
				
				ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 变更手机号返回数据处理
	 * @param mResult
	 */
	private void handleChangePhoneResult(String mResult) {
		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success")) {
				//本地完成手机号更新
				mUserDao.updateUser(mUser_Bean.id, "mobile", mRegist_pwd_Str);
				Intent mSetPhoneIntent = new Intent();
				mSetPhoneIntent.putExtra("phone", mRegist_pwd_Str);
				setResult(mBandChangePhoneResultCode, mSetPhoneIntent);
				//显示变更成功的提示框
				HintDialogUtil.showHintDialog(Regist_PwdBack_Band_Change_Phone_Activity.this, 0, "变更成功!", true, "确定", true);
			}else {

				ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getYzm() {
		
		//显示正在提交的提示框
		LoadingAlertDialogUtil.showLoadingDialog(this, "正在提交");
		//获取手机号
		String regist_Phone_Str = mEt_regist_pwdback_phone.getText().toString();
		//获取业务数据
		RequestParams mParams = new RequestParams(); 
		// Only the phone number is sent; the request is the same in every mode, and the reply
		// comes back as message mGetYzmTag.
		mParams.addBodyParameter("mobile", regist_Phone_Str);
		
		//联网获取验证码
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mGetYzm_url, ConstantTag.mGetYzmTag, mParams);
	}
	
	/**
	 * 完成用户性别，年龄
	 */
	private void upUserSexYears(String userId, String Sex, String Years) {
		// Must be set before the request is sent, because its reply is also message
		// ConstantTag.mRegistByPhone and is routed by this value.
		mRegistIndex = 1;
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("id", userId);
		mParams.addBodyParameter("sex", Sex);
		mParams.addBodyParameter("years", Years);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSetUserInfo, ConstantTag.mRegistByPhone, mParams);
	}

	/**
	 * 数据填充完成，执行业务
	 */
	private void toCommit() {
		//获取输入的手机号，验证码
		mRegist_Phone_Str = mEt_regist_pwdback_phone.getText().toString();
		// The code is sent exactly as typed; only its being non-empty is checked, and that check
		// is in isCanCheckCommitBtn.
		String mRegist_yzm_Str = mEt_regist_pwdback_yzm.getText().toString();
		//获取本地用户数据对象
		mUser_Bean = mUserDao.queryUser();
		//获取业务数据
		RequestParams mParams = new RequestParams();
		if (mExtraIndex==1) {//1注册---执行注册
			String mRegist_pwd_Str = mEt_regist_pwdback_pwd.getText().toString();
			//密码合规性验证
			if (6<=mRegist_pwd_Str.length()&&mRegist_pwd_Str.length()<=16) {
				
				// Set before the request so that the reply under mRegistByPhone is treated as the
				// first step.
				mRegistIndex = 0;
				//显示正在提交的提示框
				LoadingAlertDialogUtil.showLoadingDialog(this, "正在提交");
				mParams.addBodyParameter("mobile", mRegist_Phone_Str);
				mParams.addBodyParameter("checkCode", mRegist_yzm_Str);
				mParams.addBodyParameter("password", mRegist_pwd_Str);
				mParams.addBodyParameter("clientType", "0");
				// The city saved in preferences is sent when one exists; with no saved value the
				// fixed id below is sent instead.
				String mCityOrDistrictId = SPUtils.getInstance(this).getString(SPUtils.mCityOrDistrictId, null);
				if (mCityOrDistrictId==null) {

					mParams.addBodyParameter("cityId", "110099");
				}else {
					mParams.addBodyParameter("cityId", mCityOrDistrictId);
				}
				//联网执行注册
				getData(HttpRequest.HttpMethod.POST, ConstantUrl.mRegist_url, ConstantTag.mRegistByPhone, mParams);
			}else {
				ToastUtil.showToastPic(this, false, 0, "密码长度不合法!");
			}
		}else if (mExtraIndex==2) {//2密码找回---执行找回
			String mRegist_pwd_Str = mEt_regist_pwdback_pwd.getText().toString();
			//密码合规性验证
			if (6<=mRegist_pwd_Str.length()&&mRegist_pwd_Str.length()<=16) {
				//显示正在提交的提示框
				LoadingAlertDialogUtil.showLoadingDialog(this, "");
				mParams.addBodyParameter("mobile", mRegist_Phone_Str);
				mParams.addBodyParameter("checkCode", mRegist_yzm_Str);
				mParams.addBodyParameter("newPassWord", mRegist_pwd_Str);
				//联网执行密码找回
				getData(HttpRequest.HttpMethod.POST, ConstantUrl.mPwdBack_url, ConstantTag.mPwdBack, mParams);
			}else {
				ToastUtil.showToastPic(this, false, 0, "密码长度不合法!");
			}
		}else if (mExtraIndex==3) {//绑定手机号
			//显示正在提交的提示框
			LoadingAlertDialogUtil.showLoadingDialog(this, "");
			String mRegist_pwd_Str = mEt_regist_pwdback_pwd.getText().toString();
			mParams.addBodyParameter("userId", mUser_Bean.id);
			mParams.addBodyParameter("mobile", mRegist_Phone_Str);
			mParams.addBodyParameter("checkCode", mRegist_yzm_Str);
			mParams.addBodyParameter("password", mRegist_pwd_Str);
			//联网绑定手机号
			getData(HttpRequest.HttpMethod.POST, ConstantUrl.mChangePhone_url, ConstantTag.mBandPhone, mParams);
		}else if (mExtraIndex==4) {//变更手机号
			mRegist_pwd_Str = mEt_regist_pwdback_pwd.getText().toString();
			// Two checks in order: a new number equal to the stored mobile is rejected first;
			// otherwise the number typed in the first field must match the stored mobile. Example:
			// stored A, fields A and B gives a request; fields A and A gives "新旧手机号一致!".
			if (mUser_Bean.mobile.equals(mRegist_pwd_Str)) {
				
				ToastUtil.showToastPic(this, false, 0, "新旧手机号一致!");
			}else if(mUser_Bean.mobile.equals(mRegist_Phone_Str)){
				//显示正在提交的提示框
				LoadingAlertDialogUtil.showLoadingDialog(this, "正在提交");
				//变更手机号
				mParams.addBodyParameter("userId", mUser_Bean.id);
				mParams.addBodyParameter("mobile", mRegist_Phone_Str);
				mParams.addBodyParameter("checkCode", mRegist_yzm_Str);
				mParams.addBodyParameter("newMobile", mRegist_pwd_Str);
				//联网变更手机号
				getData(HttpRequest.HttpMethod.POST, ConstantUrl.mChangePhone_url, ConstantTag.mChangePhone, mParams);
			}else {
				ToastUtil.showToastPic(this, false, 0, "输入注册所用手机号错误!");
			}
		}
		
	}

	/**
	 * 设置所输入的密码为显示或隐藏
	 */
	private void setPwdIsShow() {
		
		// HideReturnsTransformationMethod displays the characters as typed;
		// PasswordTransformationMethod masks them.
		if (mIsShowPwd) {
			
			mEt_regist_pwdback_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance() );
			mBtn_pwd_show.setText("隐藏");
		}else {
			
			mEt_regist_pwdback_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mBtn_pwd_show.setText("显示");
		}
		mIsShowPwd = !mIsShowPwd;
		mEt_regist_pwdback_pwd.postInvalidate();
		// 切换后将EditText光标置于末尾  
		CharSequence charSequence = mEt_regist_pwdback_pwd.getText();  
		// Moves the cursor to the end of the text after the transformation is swapped, so it does
		// not stay wherever the swap leaves it.
		if (charSequence instanceof Spannable) {  
		  Spannable spanText = (Spannable)charSequence;  
		  Selection.setSelection(spanText, charSequence.length());  
		}
	}

	/**
	 * 检测输入是否完整，决定提交按钮是否可用
	 */
	public void isCanCheckCommitBtn() {

		// All three fields are read, but mode 3 ignores the password when it decides, and only
		// mode 1 also requires mIsAgree.
		String regist_Phone_Str = mEt_regist_pwdback_phone.getText().toString();
		String regist_yzm_Str = mEt_regist_pwdback_yzm.getText().toString();
		String regist_pwd_Str = mEt_regist_pwdback_pwd.getText().toString();
		if (mExtraIndex==1) {
			if (!TextUtils.isEmpty(regist_Phone_Str)&&!TextUtils.isEmpty(regist_yzm_Str)&&!TextUtils.isEmpty(regist_pwd_Str)&&mIsAgree) {
				
				mBtn_finish_regist_pwdback.setEnabled(true);
			}else {

				mBtn_finish_regist_pwdback.setEnabled(false);
			}
		}else if (mExtraIndex==2) {
			if (!TextUtils.isEmpty(regist_Phone_Str)&&!TextUtils.isEmpty(regist_yzm_Str)&&!TextUtils.isEmpty(regist_pwd_Str)) {
				
				mBtn_finish_regist_pwdback.setEnabled(true);
			}else {
				
				mBtn_finish_regist_pwdback.setEnabled(false);
			}
		}else if (mExtraIndex==3) {
			if (!TextUtils.isEmpty(regist_Phone_Str)&&!TextUtils.isEmpty(regist_yzm_Str)) {
				
				mBtn_finish_regist_pwdback.setEnabled(true);
			}else {

				mBtn_finish_regist_pwdback.setEnabled(false);
			}
		}else if (mExtraIndex==4) {
			if (!TextUtils.isEmpty(regist_Phone_Str)&&!TextUtils.isEmpty(regist_yzm_Str)&&!TextUtils.isEmpty(regist_pwd_Str)) {
				
				mBtn_finish_regist_pwdback.setEnabled(true);
			}else {
				
				mBtn_finish_regist_pwdback.setEnabled(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so no message mChangedYzmState arrives after the activity
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
