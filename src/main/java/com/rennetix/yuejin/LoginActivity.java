/*
 * Drives sign-in, either by posting phone and password from the form, or by authorizing with
 * WeChat, Weibo or QQ through ShareSDK and posting the returned uid, name and icon to the
 * third-party login endpoint. ShareSDK callbacks are turned into Messages on mHandler, and
 * handleMsg reacts to each. fromType is set on the click before authorization starts and is read
 * later in onComplete and toLoginApp. A successful login replaces the stored user in UserDao and
 * opens MainActivity, but only when sex and years are both present; otherwise the locally stored
 * values are posted for the new id first.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.LoginByThird_ResultBean;
import com.rennetix.yuejin.bean.Login_Result_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.ToastUtil;

import java.util.HashMap;

/**
 * Login screen with phone-and-password login and WeChat, Weibo or QQ login through ShareSDK. Every
 * server request here reports back with what ConstantTag.mLoginByPhone, so all responses meet in
 * one branch of handleMsg.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener,TextWatcher{

	private EditText mEt_login_phone;
	private EditText mEt_login_pwd;
	private Button mBtn_login;
	
	/**
	 * 1:微信用户；
		2:微博用户；
		3:QQ用户；
	 */
	private int fromType = 0;

	/**
	 * Every message on mHandler comes through here, and the loading dialog is hidden after the
	 * switch whatever the code, which closes the dialog opened by login or toLoginByThird.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(LoginActivity.this, false, 0, "请求失败,请重试!");
			break;
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(LoginActivity.this, false, 0, "网络无连接,请检查!");
			break;
		case ConstantTag.mAuthorizeSuccess:// 授权成功
			ToastUtil.showToastPic(LoginActivity.this, false, 0, "授权成功!");
			// obj here is the LoginByThird_ResultBean built in onComplete, and it is sent straight
			// on to the server login.
			LoginByThird_ResultBean res = (LoginByThird_ResultBean) msg.obj;
			toLoginApp(res);
			break;
		case ConstantTag.mAuthorizeCancel:// 授权取消
			ToastUtil.showToastPic(LoginActivity.this, false, 0, "授权取消!");
			break;
		case ConstantTag.mAuthorizeError:// 授权错误
			ToastUtil.showToastPic(LoginActivity.this, false, 0, "授权错误!");
			break;
		case ConstantTag.mLoginByPhone:
			String mResult = (String)msg.obj;
			Log.e("yuejin", "登录："+mResult);
			GsonUtil.getInstance();
			// Success is decided only by result equal to "success"; any other value shows the
			// server's exception text instead.
			Login_Result_Bean login_Result_Bean = GsonUtil.dataFromJson(Login_Result_Bean.class, mResult);
			if (login_Result_Bean.result.equals("success")) {
				UserDao mUserDao = new UserDao(LoginActivity.this);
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
				User_Bean mUser_Bean = new User_Bean(mUserType, mId, mNickName, mSex, mYears, mobile, mPhoto, mWxUid, mSinaUid, mQqUid, mPayPassword, mWxNickName, mQqNickName, mSinaNickName, mBackgroundPic, mCityId);
				// Login completes only when both sex and years are non-null, for example a user
				// with years but no sex goes to the else branch.
				if ((mUser_Bean.sex != null) && (mUser_Bean.years != null)) {
					// deleteUser is called before insertUser, so the new user is written after the
					// old record is removed.
					mUserDao.deleteUser();
					mUserDao.insertUser(mUser_Bean);
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					YueJinApplication.finishActivity();
				} else {
					// 性别和年龄缺失时，用本地保存的资料补全
					User_Bean user_Bean = mUserDao.queryUser();
					// The locally stored sex and years are sent with the new id. When that
					// response returns as what ConstantTag.mLoginByPhone, the sex and years check
					// runs again on the returned user.
					upUserSexYears(mUser_Bean.id,user_Bean.sex,user_Bean.years);
				}
			} else {
				ToastUtil.showToastPic(LoginActivity.this, false, 0,login_Result_Bean.exception);
			}
			break;

		default:
			break;
		}
		LoadingAlertDialogUtil.hideLoadingDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YueJinApplication.addActivity(this);
		ShareSDK.initSDK(this);
		initMyView();
	}

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_login, null);
		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initMyView() {
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("登  录");
		mEt_login_phone = (EditText) findViewById(R.id.et_login_phone);
		mEt_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		mBtn_login = (Button)findViewById(R.id.btn_login);
		// Both fields share this activity as their TextWatcher, so typing in either one re-runs
		// isCanCheckLoginBtn.
		mEt_login_phone.addTextChangedListener(this);
		mEt_login_pwd.addTextChangedListener(this);
	}
	
	
	/**
	 * 点击事件
	 * @param v
	 */
	public void myClick(View v){
		switch (v.getId()) {
		case R.id.tv_forget_pwd:
			Intent mPwdBackIntent = new Intent(LoginActivity.this, Regist_PwdBack_Band_Change_Phone_Activity.class);
			// The same activity serves several flows, chosen by the type extra: 2 here for
			// password recovery, 1 for registration below.
			mPwdBackIntent.putExtra("type", 2);
			startActivity(mPwdBackIntent);
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_login_by_weixin:
			// fromType must be set before toLoginByThird, because onComplete and toLoginApp read
			// it once the platform answers.
			fromType = 1;
			toLoginByThird(Wechat.NAME);
			break;
		case R.id.tv_login_by_sina:
			fromType = 2;
			toLoginByThird(SinaWeibo.NAME);
			break;
		case R.id.tv_login_by_qq:
			fromType = 3;
			toLoginByThird(QQ.NAME);
			break;
		case R.id.tv_regist_yuejin:
			Intent mRegistIntent = new Intent(LoginActivity.this, Regist_PwdBack_Band_Change_Phone_Activity.class);
			mRegistIntent.putExtra("type", 1);
			startActivity(mRegistIntent);
			break;
		case R.id.iv_title_bar_back:
			LoginActivity.this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The button is enabled only when both fields are non-empty; with a phone typed and the
	 * password empty it stays disabled.
	 */
	public void isCanCheckLoginBtn(){
		String login_Phone_Str = mEt_login_phone.getText().toString();
		String login_Pwd_Str = mEt_login_pwd.getText().toString();
		if (!TextUtils.isEmpty(login_Phone_Str) && !TextUtils.isEmpty(login_Pwd_Str)) {
			mBtn_login.setEnabled(true);
		}else{
			mBtn_login.setEnabled(false);
		}
		
	}
	
	private void toLoginByThird(String type){
		// The dialog shown here is hidden by handleMsg once an authorization or login message
		// arrives.
		LoadingAlertDialogUtil.showLoadingDialog(this, "正在登录");
		ShareSDK.initSDK(this);
		Platform plat = ShareSDK.getPlatform(this,type);
		// The missing-client toast applies only when plat is the same object as the WeChat
		// platform; Weibo and QQ go on to authorize even without their client.
		if (!plat.isClientValid()&&plat==ShareSDK.getPlatform(Wechat.NAME)) {
			Toast.makeText(this, "用户尚未安装该客户端", Toast.LENGTH_SHORT).show();
		}else {
			// An existing authorization is removed first, so each attempt asks the user to
			// authorize again.
			if (plat.isAuthValid()) {
				plat.removeAccount(true);
			}
			plat.SSOSetting(false);
			plat.setPlatformActionListener(this);
			// showUser(null) asks for the authorized user's own profile; the outcome arrives in
			// onComplete, onError or onCancel.
			plat.showUser(null);
		}
		
	}

	/**
	 * 取消授权时
	 */
	@Override
	public void onCancel(Platform paramPlatform, int paramInt) {
		Message msg = Message.obtain();
		msg.what = ConstantTag.mAuthorizeCancel;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int paramInt,
			HashMap<String, Object> res) {
		PlatformDb platformDb = platform.getDb();// 获取平台数据DB
		// 通过DB获取各种数据
		String userUid = null;
		if (fromType == 1) {
			// WeChat (fromType 1) takes its uid from the unionid entry of the response map, while
			// Weibo and QQ use the PlatformDb user id.
			userUid = (String)res.get("unionid");
		}else {
			userUid = platformDb.getUserId();
		}
		String userName = platformDb.getUserName();
		String userIcon = platformDb.getUserIcon();
		LoginByThird_ResultBean mLoginByThird_ResultBean = new LoginByThird_ResultBean(userUid, userName, userIcon);
		Message msg = Message.obtain();
		msg.what = ConstantTag.mAuthorizeSuccess;
		msg.obj = mLoginByThird_ResultBean;
		// Sending through mHandler hands the result to handleMsg, which starts the server login.
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform paramPlatform, int paramInt,
			Throwable paramThrowable) {
		Message msg = Message.obtain();
		msg.what = ConstantTag.mAuthorizeError;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 用第三方登录约金
	 * @param res 第三方信息
	 */
	private void toLoginApp(LoginByThird_ResultBean res){
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("uid", res.userUid);
		mParams.addBodyParameter("nickName", res.userName);
		mParams.addBodyParameter("headPic", res.userIcon);
		mParams.addBodyParameter("fromType", fromType+"");
		// When no city id was stored, a fixed default cityId is sent instead.
		String mCityOrDistrictId = SPUtils.getInstance(LoginActivity.this).getString(SPUtils.mCityOrDistrictId, null);
		if (mCityOrDistrictId==null) {
			mParams.addBodyParameter("cityId", "110099");
		}else {
			mParams.addBodyParameter("cityId", mCityOrDistrictId);
		}
		mParams.addBodyParameter("clientType", "0");
		// The reply is tagged mLoginByPhone, so third-party and phone logins share the same
		// success handling.
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mLoginByThird, ConstantTag.mLoginByPhone, mParams);
	}

	/**
	 * 登录
	 */
	private void login() {
		
		// Nothing is checked here beyond what enabled the button, so both fields are non-empty but
		// otherwise unvalidated.
		LoadingAlertDialogUtil.showLoadingDialog(this, "正在登录");
		String loginPhoneStr = mEt_login_phone.getText().toString();
		String loginPwdStr = mEt_login_pwd.getText().toString();
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("mobile", loginPhoneStr);
		mParams.addBodyParameter("password", loginPwdStr);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mLogin_url, ConstantTag.mLoginByPhone, mParams);
	}
	
	private void upUserSexYears(String id,String sex,String years){
		RequestParams mParams = new RequestParams();
		mParams.addBodyParameter("id", id);
		mParams.addBodyParameter("sex", sex);
		mParams.addBodyParameter("years", years);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSetUserInfo, ConstantTag.mLoginByPhone, mParams);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		isCanCheckLoginBtn();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// checkMiLing runs on every return to the foreground, not only on creation.
		checkMiLing();
	}
}
