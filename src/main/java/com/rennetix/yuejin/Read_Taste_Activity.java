/*
 * Lets a user pick a sex and a birth decade and posts both with the stored user id. On success it
 * replaces the local user record with the server's copy and moves to MainActivity. Selections only
 * set mSexIndex and mAgeIndex in myClick. The finish button runs checkCommit, which refuses to
 * send until both have been chosen. The reply arrives in handleMsg under ConstantTag.mUpReadTaste
 * and is parsed into Login_Result_Bean.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Login_Result_Bean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.ToastUtil;

/**
 * @类说明：阅读口味页面
 */ 
public class Read_Taste_Activity extends BaseActivity {
	private TextView mTv_text_read_taste1,mTv_text_read_taste2;
	/**
	 * -1 means no choice yet; checkCommit tests for it before any request is built.
	 */
	private int mSexIndex=-1;//1-男，0-女
	/**
	 * Uses the same -1 sentinel; the other values are decade digits, which upReadTaste turns into
	 * the years parameter.
	 */
	private int mAgeIndex=-1;//5-五零，6-六零，7-七零，8-八零，9-九零，0-零零
	private UserDao mUserDao;
	
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		String mResult=(String) msg.obj;
		// Hidden once here for every reply, so no case needs to hide the loading dialog itself.
		LoadingAlertDialogUtil.hideLoadingDialog();
		switch (msg.what) {
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(Read_Taste_Activity.this, false, 0,"网络无连接,请检查!");
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(Read_Taste_Activity.this, false, 0,"请求失败,请重试!");
			break;
		case ConstantTag.mUpReadTaste:
			Log.e("fansiyu", "上传阅读口味:"+mResult.toString());
			GsonUtil.getInstance();
			Login_Result_Bean mLogin_Result_Bean = GsonUtil.dataFromJson(Login_Result_Bean.class, mResult);
			// A non-success result shows the server's exception text; success copies every user
			// field into a new User_Bean.
			if (mLogin_Result_Bean.result.equals("success")) {
				String mUserType = mLogin_Result_Bean.user.userType;// 权限
				String mId = mLogin_Result_Bean.user.id;// id
				String mNickName = mLogin_Result_Bean.user.nickName;// 昵称
				String mSex = mLogin_Result_Bean.user.sex;// 性别
				String mYears = mLogin_Result_Bean.user.years;// 年龄
				String mobile = mLogin_Result_Bean.user.mobile;// 手机号
				String mPhoto = mLogin_Result_Bean.user.photo;// 头像
				String mWxUid = mLogin_Result_Bean.user.wxUid;// 微信ID
				String mSinaUid = mLogin_Result_Bean.user.sinaUid;// 新浪微博ID
				String mQqUid = mLogin_Result_Bean.user.qqUid;// QQID
				String mPayPassword = mLogin_Result_Bean.user.payPassword;// 支付密码
				String mWxNickName = mLogin_Result_Bean.user.wxNickName;// 微信昵称
				String mQqNickName = mLogin_Result_Bean.user.qqNickName;// QQ昵称
				String mSinaNickName = mLogin_Result_Bean.user.sinaNickName;// 新浪微博昵称
				String mBackgroundPic = mLogin_Result_Bean.user.backgroundPic;// 背景照片
				String mCityId = mLogin_Result_Bean.user.cityId;// 城市ID
				
				User_Bean mUser_Bean = new User_Bean(mUserType, mId, mNickName, mSex, mYears, mobile, mPhoto, mWxUid, mSinaUid, mQqUid, mPayPassword, mWxNickName, mQqNickName, mSinaNickName, mBackgroundPic,mCityId);
				// The old record is removed before the server's version is inserted, replacing the
				// stored user rather than adding to it.
				mUserDao.deleteUser();
				mUserDao.insertUser(mUser_Bean);
				//跳转到首页
				startActivity(new Intent(Read_Taste_Activity.this,MainActivity.class));
				// finish removes this screen, so Back from MainActivity does not return here.
				finish();
			}else{
				ToastUtil.showToastPic(Read_Taste_Activity.this, false, 0, mLogin_Result_Bean.exception);
			}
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
		View view=View.inflate(this,R.layout.activity_read__taste_,null);
		return view;
	}
	
	
	private void initMyView(){
		//设置布局
		mTv_text_read_taste1=(TextView)findViewById(R.id.tv_text_read_taste1);
		mTv_text_read_taste2=(TextView)findViewById(R.id.tv_text_read_taste2);
		//部分文字改变颜色
		String mStr1="测试你的阅读口味";
		String mStr2="为你推荐最感兴趣的内容";
        SpannableStringBuilder mStyle1 =new SpannableStringBuilder(mStr1);
        // The span from 4 to 8 is end-exclusive, so it colours characters 4 to 7, the last four
        // characters of the first string.
        mStyle1.setSpan(new ForegroundColorSpan(Color.parseColor("#3b75eb")),4,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTv_text_read_taste1.setText(mStyle1);
		//设置第二个
        SpannableStringBuilder mStyle2 =new SpannableStringBuilder(mStr2);
        // The span from 1 to 4 colours characters 1 to 3, the three after the first character of
        // the second string.
        mStyle2.setSpan(new ForegroundColorSpan(Color.parseColor("#3b75eb")),1,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTv_text_read_taste2.setText(mStyle2);
		//title
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("阅读口味");
		// Created here because checkCommit and the success path in handleMsg both use it.
		mUserDao=new UserDao(this);
	}
	
	
	
	/**
	 * @方法说明:点击执行方法
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.rb_sex_men://男
			// Radio clicks only record the value, and repeated taps overwrite the previous choice;
			// nothing is sent until the finish button.
			mSexIndex=1;//下标为1
			break;
		case R.id.rb_sex_women://女
			mSexIndex=0;//下标为0
			break;
		case R.id.rb_age_wu://五零
			mAgeIndex=5;//下标为5
			break;
		case R.id.rb_age_liu://六零
			mAgeIndex=6;
			break;
		case R.id.rb_age_qi://七零
			mAgeIndex=7;
			break;
		case R.id.rb_age_ba://八零
			mAgeIndex=8;
			break;
		case R.id.rb_age_jiu://九零
			mAgeIndex=9;
			break;
		case R.id.rb_age_ling://零零
			mAgeIndex=0;
			break;
		case R.id.tv_text_read_taste_finish://完成
			checkCommit();
			break;
		case R.id.iv_title_bar_back://关闭
			finish();
			break;
		}
	}
	
	
	
	/**
	 * @方法说明：检查是否选好了
	 */
	private void checkCommit() {
		// Sex is checked before decade, so with neither chosen only the sex prompt appears.
		if (mSexIndex==-1) {
			ToastUtil.showToastPic(this, false, 0, "请选择性别");
		}else if (mAgeIndex==-1) {
			ToastUtil.showToastPic(this, false, 0, "请选择出生年代");
		}else{
			//查询本地数据库的用户的ID
			User_Bean mUser_Bean=mUserDao.queryUser();
			Log.e("fansiyu", mUser_Bean.toString());
			//提交阅读口味
			upReadTaste(mUser_Bean.id);
		}
	}
	
	
	
	
	/**
	 * @方法说明：上传阅读口味
	 */
	private void upReadTaste(String mId) {
		LoadingAlertDialogUtil.showLoadingDialog(this, "");
		Log.e("fansiyu", "上传的用户的ID="+mId);
		RequestParams mParams=new RequestParams();
		mParams.addBodyParameter("id",mId);
		mParams.addBodyParameter("sex",mSexIndex+"");
		// The decade digit gets a trailing zero, so 8 becomes "80" and 0 becomes "00"; sex goes as
		// "1" or "0".
		mParams.addBodyParameter("years",mAgeIndex+"0");
		getData(HttpRequest.HttpMethod.POST,ConstantUrl.mSetUserInfo, ConstantTag.mUpReadTaste,mParams);
	}
	
}
