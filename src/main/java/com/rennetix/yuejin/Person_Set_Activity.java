/*
 * Runs the personal settings screen: it shows the stored user's nickname, masked phone number,
 * head picture and linked third-party accounts, and it handles night mode, text size, screen
 * brightness and logout. Clicks from the layout and its dialogs all reach myClick, which reloads
 * the user from UserDao and then picks a branch by view id. Server requests go through getData
 * with a ConstantTag value, and each reply comes back to handleMsg under that same tag. Binding an
 * account takes two round trips: ShareSDK authorization reports to the platform callbacks, which
 * post to mHandler; handleMsg keeps the result in res and then calls bandOrUnBandThird. mFromType,
 * mSetType, mUser_Bean and res carry state between the request and its reply.
 */
package com.rennetix.yuejin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.LoginByThird_ResultBean;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.SubscriptionNumberIdDao;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.pager.MeActivity;
import com.rennetix.yuejin.util.BrightnessUtil;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.Theme_Switch_Manager;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.util.ViewUtil;
import com.rennetix.yuejin.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设置
 */
public class Person_Set_Activity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,PlatformActionListener {


	private LinearLayout mLl_person_set_view;
	private View mPerson_set_view;
	private ImageView mIv_night_mode;
	private SeekBar mSb_screen_brightness;
	private TextView mTv_textsize_str;
	private ImageView mIv_binding_wx_switch;
	private ImageView mIv_binding_qq_switch;
	private ImageView mIv_binding_sina_switch;
	private ImageView mIv_binding_renren_switch;
	private LinearLayout mLl_exit_login;
	private TextView mTv_exit_login;
	private CircleImageView mCiv_person_headpic;
	private AlertDialog mHeadpic_Nickname_Phone_Set_Dialog;
	private TextView mTv_person_set_nickname;
	private TextView mTv_person_set_phone;
	private int mPersonSetResultCode=1;
	private EditText et_set_nickname;
	private UserDao mUserDao;
	private User_Bean mUser_Bean;
	//保存所设置的头像的文件路径
	private String DIR = "/mnt/sdcard/yueJin";
	/**
	 * Holds the cropped bitmap from the request 3 result until the upload reply arrives, when
	 * handleSetHeadPicResult shows it.
	 */
	private Bitmap myHeadBitmap;
	/**
	 * Kept between the nickname request and its reply so that a success can store the same text
	 * locally and show it.
	 */
	private String mNewNickName;
	/**
	 * 1 head picture, 2 nickname, 3 phone. Set in myClick before the dialog opens; it is read both
	 * when the dialog is built and when its OK button is pressed.
	 */
	private int mSetType=0;
	private TextView mTv_wx_nickname;
	private TextView mTv_qq_nickname;
	private TextView mTv_sina_nickname;
	private TextView mTv_renren_nickname;
	/**
	 * Latest authorization result; written on what ConstantTag.mAuthorizeSuccess and read when the
	 * bind reply arrives.
	 */
	private LoginByThird_ResultBean res;
	/**图片加载工具*/
	private ImageLoader mImageLoader=ImageLoader.getInstance();
	/**
	 * The camera also uses request code 1, so onActivityResult tells the two apart by result code:
	 * RESULT_OK for the camera, and the value of the next field for the phone screen.
	 */
	private int mBandChangePhoneRequestCode=1;
	private int mBandChangePhoneResultCode=2;
	/**
	 * Set to 1 for WeChat, 2 for Sina Weibo or 3 for QQ before a bind or unbind starts. It is sent
	 * as fromType, picks the uid source in onComplete, and picks which columns and views the
	 * result handlers update.
	 */
	private int mFromType=0;
	private AlertDialog mTextSizeSetDialog;
	private int mProtect_Eye_Mode_Index;
	/**
	 * 0 is day mode and 1 is night mode, matching the saved SPUtils.themeMode value.
	 * switchThemeMode reads it again before each toggle.
	 */
	private int mNight_Mode_Index;

	private boolean textFlag=true;
	private int mBrightness;

	/**
	 * Dispatches on msg.what (ConstantTag names): mSetHeadPic head picture, mSetNickName nickname,
	 * mBandThird bind and mUnBandThird unbind replies, each carrying the response string;
	 * mRequestFail and mNoNetWork are request failure and no connection; mAuthorizeSuccess,
	 * mAuthorizeCancel and mAuthorizeError come from this class's platform callbacks.
	 */
	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case ConstantTag.mSetHeadPic:
			String mHeadPicResult=(String) msg.obj;
			Log.e("debuglog", "设置头像"+mHeadPicResult);
			handleSetHeadPicResult(mHeadPicResult);
			break;
		case ConstantTag.mSetNickName:
			String mNickNameResult=(String) msg.obj;
			Log.e("debuglog", "设置昵称："+mNickNameResult.toString());
			handleSetNickNameResult(mNickNameResult);
			break;
		//第三方绑定
		case ConstantTag.mBandThird:
			String mBandThirdResult=(String) msg.obj;
			Log.e("debuglog", "第三方绑定："+mBandThirdResult.toString());
			handleBandThirdResult(mBandThirdResult);
			break;
		//第三方解绑
		case ConstantTag.mUnBandThird:
			String mUnBandThirdResult=(String) msg.obj;
			handleUnBandThirdResult(mUnBandThirdResult);
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(Person_Set_Activity.this, false, 0, "请求失败,请重试!");
			break;
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(Person_Set_Activity.this, false, 0, "网络无连接,请检查!");
			break;
		   
		   case ConstantTag.mAuthorizeSuccess:
			   ToastUtil.showToastPic(Person_Set_Activity.this,false,0,"授权成功!");

			   // Kept in the field because handleBandThirdResult reads res.userUid and
			   // res.userName when the server answers with what ConstantTag.mBandThird.
			   res = (LoginByThird_ResultBean) msg.obj;
			   //授权成功后请求绑定
			   bandOrUnBandThird(1,res.userUid,res.userName);
			   break;

		   case ConstantTag.mAuthorizeCancel:
			   ToastUtil.showToastPic(Person_Set_Activity.this,false,0,"授权取消!");

			   break;

		   case ConstantTag.mAuthorizeError:
			   ToastUtil.showToastPic(Person_Set_Activity.this,false,0,"授权错误!");

			   break;


		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initMyView looks up views and title bar fields with findViewById, so it has to run after
		// the base onCreate has set up the screen.
		initMyView();
	}
	
	@Override
	public View getContentView() {
		// The root is kept in a field and also returned, so the base class can install it as this
		// screen's content.
		mPerson_set_view = View.inflate(this, R.layout.activity_person_set_, null);
		return mPerson_set_view;
	}
	
	
	/**
	 * Looks up the views, then applies the saved state: theme icon, user info, text size label and
	 * brightness. A saved theme index other than 0 or 1 leaves the night-mode icon as the layout
	 * set it.
	 */
	private void initMyView() {
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("个人设置");
		mIv_night_mode = (ImageView) findViewById(R.id.iv_night_mode);
		mSb_screen_brightness = (SeekBar) findViewById(R.id.sb_screen_brightness);
		mTv_textsize_str = (TextView) findViewById(R.id.tv_textsize_str);
		mIv_binding_wx_switch = (ImageView) findViewById(R.id.iv_binding_wx_switch);
		mIv_binding_qq_switch = (ImageView) findViewById(R.id.iv_binding_qq_switch);
		mIv_binding_sina_switch = (ImageView) findViewById(R.id.iv_binding_sina_switch);
		mCiv_person_headpic = (CircleImageView) findViewById(R.id.civ_person_headpic);
		mTv_person_set_nickname= (TextView) findViewById(R.id.tv_person_set_nickname);
		mTv_person_set_phone= (TextView) findViewById(R.id.tv_person_set_phone);
		mTv_wx_nickname= (TextView) findViewById(R.id.tv_wx_nickname);
		mTv_qq_nickname= (TextView) findViewById(R.id.tv_qq_nickname);
		mTv_sina_nickname= (TextView) findViewById(R.id.tv_sina_nickname);
		mLl_person_set_view= (LinearLayout) findViewById(R.id.ll_person_set_view);
		mLl_exit_login= (LinearLayout) findViewById(R.id.ll_exit_login);
		mTv_exit_login= (TextView) findViewById(R.id.tv_exit_login);
		
		mUserDao = new UserDao(this);
		
		//文字大小设置 1小 2中 3大 4特大
		int textSizeIndex = SPUtils.getInstance(this).getInt(SPUtils.textSizeIndex, 2);
		//读取上一次的主题索引 0代表日间模式 1代表夜间模式
		mNight_Mode_Index = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		//1.根据主题模式 设置日/夜间
		if(mNight_Mode_Index==0){
			mIv_night_mode.setSelected(false);
			
		}else if(mNight_Mode_Index==1){
			mIv_night_mode.setSelected(true);
		}
		//2.设置用户信息到View
		setUserInfoToView();
		//3.设置文字大小
		setTextSizeStr(textSizeIndex);
		//4.设置亮度
		initBrightness();
		// The listener is registered after initBrightness has set the progress, so that first
		// setProgress does not call onProgressChanged and write the system brightness.
		mSb_screen_brightness.setOnSeekBarChangeListener(this);
		
	}

	/**
	 * Each click reloads mUser_Bean first, so every handler below works with the current stored
	 * user. A missing user or userType "0" gets the login hint dialog, whose btn_positive opens
	 * LoginActivity. Only userType "1" goes on, and any other userType does nothing.
	 */
	public void myClick(View v){
		mUser_Bean = mUserDao.queryUser();
		switch (v.getId()) {
		case R.id.ll_my_headpic:
			if(mUser_Bean==null){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("0")){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("1")){
				mSetType=1;
				show_HeadPic_NickName_Phone_Set_Dialog();
			}		
			break;
			
		case R.id.ll_person_set_nickname:
			if(mUser_Bean==null){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("0")){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("1")){
				mSetType=2;
				show_HeadPic_NickName_Phone_Set_Dialog();
			}
			break;
			
		case R.id.ll_person_set_phone:
			if(mUser_Bean==null){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("0")){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("1")){
				// With no mobile stored, the bind-phone screen opens with type 3. Otherwise the
				// dialog opens in phone mode, and its button later opens the same screen with type
				// 4 to change the number.
				if(mUser_Bean.mobile==null){
					Intent mBandPhoneIntent = new Intent(this,Regist_PwdBack_Band_Change_Phone_Activity.class);
					mBandPhoneIntent.putExtra("type", 3);
					startActivityForResult(mBandPhoneIntent, mBandChangePhoneRequestCode);
				}else{
				mSetType=3;
				show_HeadPic_NickName_Phone_Set_Dialog();
				}
			}
			break;
			
		case R.id.iv_binding_wx_switch:
			if(mUser_Bean==null){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("0")){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("1")){
				// mFromType must be set before either call, because the authorization callback and
				// both result handlers read it later. A selected switch means the account is
				// bound, so a click unbinds it using the stored uid and nickname.
				mFromType=1;
				if(mIv_binding_wx_switch.isSelected()){
					bandOrUnBandThird(0,mUser_Bean.wxUid,mUser_Bean.wxNickName);
				}else{
					//绑定微信
					toBandByThird(Wechat.NAME);
				}
				
			}
			break;
			
		case R.id.iv_binding_qq_switch:
			if(mUser_Bean==null){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("0")){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("1")){
				mFromType=3;
				if(mIv_binding_qq_switch.isSelected()){
					bandOrUnBandThird(0,mUser_Bean.qqUid,mUser_Bean.qqNickName);
				}else{
					//绑定QQ
					toBandByThird(QQ.NAME);
				}
			}
			
			break;
			
		case R.id.iv_binding_sina_switch:
			if(mUser_Bean==null){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("0")){
				HintDialogUtil.showHintDialog(this, 0, "您尚未登录,请登录!", true, "登录", true);
			}else if(mUser_Bean.userType.equals("1")){
				mFromType=2;
				
				if(mIv_binding_sina_switch.isSelected()){
					bandOrUnBandThird(0,mUser_Bean.sinaUid,mUser_Bean.sinaNickName);
				}else{
					//绑定新浪微博
					toBandByThird(SinaWeibo.NAME);
				}
			}
			
			break;
			
		case R.id.ll_set_textsize:
			//设置字体大小
			showSetTextSizeDialog();
			break;
			
		case R.id.iv_night_mode:
			//切换日/夜间模式
			switchThemeMode();
			break;

		case R.id.ll_about_yuejin:
			startActivity(new Intent(this,AboutYueJinActivity.class));
			break;
			
		case R.id.ll_exit_login:
			//1.清除用户信息
			UserDao mUserDao = new UserDao(this);
			User_Bean user_Bean = mUserDao.queryUser();
			User_Bean mUser_Bean = new User_Bean("0", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
			mUserDao.updateUserInfo(user_Bean.id, mUser_Bean);
			//2.清除定位的城市缓存 保证数据的一致性
			SPUtils.getInstance(this).remove(SPUtils.mUserSelectCityId);
			//3.清除订阅的号
			SubscriptionNumberIdDao mSubscriptionNumberIdDao = new SubscriptionNumberIdDao(this);
			mSubscriptionNumberIdDao.clearTableData();
			
			//回到主页
			startActivity(new Intent(this,MainActivity.class));
			finish();
			break;
			
		// The photo is written to headPic.jpg at the external storage root. The request 1 branch
		// of onActivityResult reads that same path, so the two file names must stay the same.
		case R.id.btn_select_pic_from_camera:
			mHeadpic_Nickname_Phone_Set_Dialog.dismiss();
			// 跳转到系统照相机
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "headPic.jpg")));
			startActivityForResult(cameraIntent,1);
			break;
			
		case R.id.btn_select_pic_from_photo:
			mHeadpic_Nickname_Phone_Set_Dialog.dismiss();
			// Picks an existing image. The result comes back under request code 2 with the item's
			// URI in the intent data.
			Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoIntent, 2);
			
			break;

		// In nickname mode the dialog stays open until a successful reply closes it, so a failed
		// request can be retried. In head-picture mode this button is hidden.
		case R.id.btn_h_n_P_ok:
			if(mSetType==2){
				toChangeNickName();
			}
			if(mSetType==3){
				mHeadpic_Nickname_Phone_Set_Dialog.dismiss();
				Intent mChangePhoneIntent = new Intent(this,Regist_PwdBack_Band_Change_Phone_Activity.class);
				mChangePhoneIntent.putExtra("type", 4);
				startActivityForResult(mChangePhoneIntent, mBandChangePhoneRequestCode);
			}
			break;

		case R.id.btn_select_pic_no:
			mHeadpic_Nickname_Phone_Set_Dialog.dismiss();
			break;
			
		case R.id.btn_positive:
			HintDialogUtil.hideHintDiaolog();
			startActivity(new Intent(this,LoginActivity.class));
			break;
		case R.id.btn_cancel_hint:
			HintDialogUtil.hideHintDiaolog();
			break;
		// These radio buttons belong to the text size dialog. Their indices 1 to 4 match the cases
		// in setTextSizeStr and showSetTextSizeDialog.
		case R.id.rb_small_size:
			//更改字体 小
			saveTextSizeIndex(1);
			break;
		case R.id.rb_zhong_size:
			//更改字体 中
			saveTextSizeIndex(2);
			break;
		case R.id.rb_big_size:
			//更改字体 大
			saveTextSizeIndex(3);
			break;
		case R.id.rb_super_big_size:
			//更改字体 特大
			saveTextSizeIndex(4);
			break;
			
		case R.id.tv_set_textsize_cancel:
			mTextSizeSetDialog.dismiss();
			break;
		case R.id.iv_title_bar_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/*********************第三方绑定流程*********************************/
	/**
	 * 去绑定
	 * @param type
	 */
	private void toBandByThird(String type) {
		ShareSDK.initSDK(this);
		Platform plat = ShareSDK.getPlatform(this, type);
		// The installed-client check applies only to WeChat. Other platforms go on to
		// authorization whether or not their client is valid.
		if (!plat.isClientValid() && plat == ShareSDK.getPlatform(Wechat.NAME)) {
            Toast.makeText(this, "用户尚未安装该客户端", Toast.LENGTH_SHORT).show();
		}else {
			// Any earlier authorization is removed so the user is asked again and onComplete
			// receives fresh account data.
			if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
			plat.SSOSetting(false);
			
			// showUser(null) asks for the authorized user's own profile. The outcome arrives at
			// onComplete, onError or onCancel on this activity.
			plat.setPlatformActionListener(this);
			plat.showUser(null);
        }
	}
	
	
	/**
	 * 绑定、解绑
	 * @param isBand 0解绑 1绑定
	 * @param uid
	 * @param nickName
	 */
	public void bandOrUnBandThird(int isBand,String uid,String nickName) {
		// uid and nickName are sent only when mFromType is 1 to 3. isBand 0 is sent as what
		// ConstantTag.mUnBandThird and 1 as what mBandThird; any other value sends nothing.
		// mUser_Bean must already be loaded, which myClick does.
		RequestParams mParams = new RequestParams();
		
		mParams.addBodyParameter("fromType", mFromType+"");
		mParams.addBodyParameter("userId", mUser_Bean.id);
		
		if(mFromType==1){
			mParams.addBodyParameter("uid", uid);
			mParams.addBodyParameter("nickName", nickName);
			
		}else if(mFromType==2){
			mParams.addBodyParameter("uid", uid);
			mParams.addBodyParameter("nickName", nickName);
		
		}else if(mFromType==3){
			mParams.addBodyParameter("uid", uid);
			mParams.addBodyParameter("nickName", nickName);
			
		}
		// The same URL handles both bind and unbind; the "type" parameter carries isBand so the
		// server can tell which one is meant.
		mParams.addBodyParameter("type", isBand+"");
		
		if(isBand==0){
			//解绑
			getData(HttpRequest.HttpMethod.POST, ConstantUrl.mIsBandThird_url, ConstantTag.mUnBandThird, mParams );
		}else if(isBand==1){
			//绑定
			getData(HttpRequest.HttpMethod.POST, ConstantUrl.mIsBandThird_url, ConstantTag.mBandThird, mParams );
		}
	}
	
	
	/**
	 * 解绑结果
	 * @param mResult
	 */
	private void handleUnBandThirdResult(String mResult) {
		// On "success", the uid and nickname columns for the platform in mFromType are cleared,
		// and the label and switch go back to their unbound look. Any other result toasts the
		// server's "exception" text. Unparseable JSON, or a missing key, throws JSONException,
		// which is printed and leaves the screen unchanged.
		try {
			JSONObject mJsonObject = new JSONObject(mResult);
			if(mJsonObject.getString("result").equals("success")){
				if(mFromType==1){
					mUserDao.updateUser(mUser_Bean.id,"wxUid",null);
					mUserDao.updateUser(mUser_Bean.id,"wxNickName",null);
					
					
					mTv_wx_nickname.setText("微信");
					mIv_binding_wx_switch.setSelected(false);
				}else if(mFromType==2){
					mUserDao.updateUser(mUser_Bean.id,"sinaUid",null);
					mUserDao.updateUser(mUser_Bean.id,"sinaNickName",null);
					mTv_sina_nickname.setText("新浪微博");
					mIv_binding_sina_switch.setSelected(false);
				}
				else if(mFromType==3){
					mUserDao.updateUser(mUser_Bean.id,"qqUid",null);
					mUserDao.updateUser(mUser_Bean.id,"qqNickName",null);
					
					mTv_qq_nickname.setText("腾讯QQ");
					mIv_binding_qq_switch.setSelected(false);
				}
			}else{
				ToastUtil.showToastPic(Person_Set_Activity.this,false,0,mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定结果
	 * @param mResult
	 */
	private void handleBandThirdResult(String mResult) {
		// Stores res.userUid and res.userName from the latest authorization under the columns for
		// mFromType. For example, WeChat with userName "abc" gives the label "微信(abc)" and a
		// selected switch. Failure and JSON errors are handled as in the unbind result.
		try {
			JSONObject mJsonObject = new JSONObject(mResult);
			
			if(mJsonObject.getString("result").equals("success")){
				if(mFromType==1){
					mUserDao.updateUser(mUser_Bean.id,"wxUid",res.userUid);
					mUserDao.updateUser(mUser_Bean.id,"wxNickName",res.userName);
					mTv_wx_nickname.setText("微信"+"("+res.userName+")");
					mIv_binding_wx_switch.setSelected(true);
				}else if(mFromType==2){
					mUserDao.updateUser(mUser_Bean.id,"sinaUid",res.userUid);
					mUserDao.updateUser(mUser_Bean.id,"sinaNickName",res.userName);
					mTv_sina_nickname.setText("新浪微博"+"("+res.userName+")");
					mIv_binding_sina_switch.setSelected(true);
				}
				else if(mFromType==3){
					mUserDao.updateUser(mUser_Bean.id,"qqUid",res.userUid);
					
					mUserDao.updateUser(mUser_Bean.id,"qqNickName",res.userName);
					mTv_qq_nickname.setText("腾讯QQ"+"("+res.userName+")");
					mIv_binding_qq_switch.setSelected(true);
				}
			}else{
				ToastUtil.showToastPic(Person_Set_Activity.this,false,0,mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*********************第三方绑定流程*********************************/
	
	
	/**
	 * 更改昵称
	 */
	private void toChangeNickName() {
		// et_set_nickname exists only once the dialog has been shown in nickname mode. The blank
		// check uses the trimmed text, but the untrimmed text is sent and stored, so "  Tom " goes
		// to the server as typed.
		mNewNickName = et_set_nickname.getText().toString();
		if (TextUtils.isEmpty(mNewNickName.trim())) {
			ToastUtil.showToastPic(this, false, 0, "请输入昵称!");
		}else{
			RequestParams mParams = new RequestParams();
			mParams.addBodyParameter("id", mUser_Bean.id);
			mParams.addBodyParameter("nickName", mNewNickName);
			getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSetUserInfo, ConstantTag.mSetNickName, mParams );
		}
	}
	
	/**
	 * 设置昵称结果处理
	 */
	private void handleSetNickNameResult(String mResult) {
		// After success the local user row and the label take mNewNickName, which is the value
		// that was sent. MeActivity reads its static flag to refresh its own nickname.
		try {
			JSONObject mJsonObject = new JSONObject(mResult);
			if(mJsonObject.getString("result").equals("success")){
				mHeadpic_Nickname_Phone_Set_Dialog.dismiss();
				//昵称改变成功 设置标记改变 让MeActivity在onResume作出相应改变 mIsNickNameChanged = true;
				MeActivity.mIsNickNameChanged=true;
				
				//更新本地用户信息
				mUserDao.updateUser(mUser_Bean.id, "nickName", mNewNickName);
				
				mTv_person_set_nickname.setText(mNewNickName);
				
				
			}else{
				ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Uses a fresh query rather than mUser_Bean, which is empty until the first click. The logout
	 * row is shown only for userType "1", and only then are the detail views filled in.
	 */
	private void setUserInfoToView() {
			User_Bean mUser_Bean1 = mUserDao.queryUser();
			Log.e("debuglog", "mUser_Bean1=="+mUser_Bean1);
			if(mUser_Bean1!=null){
				if(mUser_Bean1.userType.equals("1")){
					mLl_exit_login.setVisibility(View.VISIBLE);
					//昵称
					mTv_person_set_nickname.setText(mUser_Bean1.nickName);
					
					if(mUser_Bean1.photo!=null){
						//头像
						mImageLoader.displayImage(mUser_Bean1.photo, mCiv_person_headpic);
					}else{
						mCiv_person_headpic.setImageResource(R.drawable.headpic_normal_pic);
					}
					
					// Characters at index 3 to 6 become "****", so "13812345678" shows as
					// "138****5678". The same mask is applied where the phone dialog and the phone
					// result show the number.
					if(mUser_Bean1.mobile !=null){
						StringBuilder mSb = new StringBuilder(mUser_Bean1.mobile);
						mSb.replace(3, 7,"****");
						//手机号
						mTv_person_set_phone.setText(mSb.toString());
					}else{
						mTv_person_set_phone.setText("绑定手机号");
					}
					
					// An account counts as bound when its uid is non-null. The label then shows
					// the stored platform nickname in brackets.
					if(mUser_Bean1.wxUid !=null){
						mIv_binding_wx_switch.setSelected(true);
						mTv_wx_nickname.setText("微信"+"("+mUser_Bean1.wxNickName+")");
					}else{
						mIv_binding_wx_switch.setSelected(false);
					}
					
					if(mUser_Bean1.sinaUid !=null){
						mIv_binding_sina_switch.setSelected(true);
						mTv_sina_nickname.setText("新浪微博"+"("+mUser_Bean1.sinaNickName+")");
					}else{
						mIv_binding_sina_switch.setSelected(false);
					}
					if(mUser_Bean1.qqUid !=null){
						mIv_binding_qq_switch.setSelected(true);
						mTv_qq_nickname.setText("腾讯QQ"+"("+mUser_Bean1.qqNickName+")");
					}else{
						mIv_binding_qq_switch.setSelected(false);
					}
					
				}else{
					mLl_exit_login.setVisibility(View.GONE);
				}
			}else{
				mLl_exit_login.setVisibility(View.GONE);
			}
			

			
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The head picture takes three steps: request 1 (camera) or 2 (gallery) leads to the crop
		// screen, and request 3 brings the cropped bitmap back for saving and upload.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1) {
			
			// This is the same path that the camera intent in myClick was told to write to.
			File myHeadPicPathFile = new File(Environment.getExternalStorageDirectory()
					+ "/headPic.jpg");
			startPhotoZoom(Uri.fromFile(myHeadPicPathFile));

		}else if (resultCode == Activity.RESULT_OK
				&& requestCode == 2) {

			if (data != null) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					// An item with no file path goes to the crop screen as it was picked.
					String picPath = getRealPathFromURI(originalUri);
					startPhotoZoom(picPath != null ? Uri.fromFile(new File(picPath)) : originalUri);
				}
			}
		}else if (resultCode == Activity.RESULT_OK
				&& requestCode == 3) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					try {
						// The bitmap is under "data" because startPhotoZoom sets return-data to
						// true.
						myHeadBitmap = (Bitmap) extras.getParcelable("data");
						// Save and upload errors are caught and printed here, so a failed file
						// write skips the upload and leaves the screen unchanged.
						saveMyHeadPic(myHeadBitmap);//保存在SD卡中
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		
		// This check is separate from the chain above and runs for any result. The phone screen
		// must return result code 2 with a "phone" extra, which is masked the same way as in
		// setUserInfoToView.
		if(requestCode==mBandChangePhoneRequestCode&&resultCode==mBandChangePhoneResultCode){
			String mNewPhone = data.getStringExtra("phone");
			StringBuilder mSb = new StringBuilder(mNewPhone);
			mSb.replace(3, 7,"****");
			mTv_person_set_phone.setText(mSb.toString());
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 将获得的图片Uri转换为SD卡路径
	 * 
	 * @param contentUri
	 * @return
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Content URIs are resolved through the media DATA column of the first row, or null
		// without that column; any other scheme, such as file, is taken as a path directly.
		// managedQuery leaves the cursor to the activity's lifecycle, so it is not closed here.
		final String DEFdata = MediaStore.MediaColumns.DATA;
		final String DEFTYPE = "content";
		String data = null;
		Cursor cursor = null;
		String[] projection = { DEFdata };
		String type = contentUri.getScheme();
		if (DEFTYPE.equals(type)) {
			cursor = managedQuery(contentUri, projection, null, null, null);
			if (cursor != null) {
				int columindex = cursor.getColumnIndex(DEFdata);
				cursor.moveToFirst();
				if (columindex >= 0) {
					data = cursor.getString(columindex);
				}
			}
		} else {
			data = contentUri.getPath();
		}
		return data;
	}
	/**
	 * 调用系统截图类
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 200 by 200. The result returns under request code
		// 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}
	/**
	 * 将截取到的图片保存到SD卡 
	 * 上传到服务器
	 * @param bitmap
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private void saveMyHeadPic(Bitmap bitmap) throws FileNotFoundException,
			IOException {
		
		// The bitmap is saved as a PNG in a file named "headPic" with no extension, under DIR. Any
		// missing folders are created first. PNG is lossless, so the quality value of 100 has no
		// effect.
		File file = new File(DIR, "headPic");
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		//设置头像成功后,将MeActivity中的头像标记改变,让MeActivity在OnResume中动态更换头像 mIsHeadPicChanged=true
		MeActivity.mIsHeadPicChanged=true;
		//2 上传 返回路径
		RequestParams mParams = new RequestParams();
		// Uploads the file just written, together with the user's id. The reply comes back as
		// ConstantTag.mSetHeadPic.
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("file", new File(DIR, "headPic"));
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSaveMyHeadPic_url, ConstantTag.mSetHeadPic, mParams);
	}
	/**
	 * 设置头像结果 
	 */
	private void handleSetHeadPicResult(String mResult) {
		// On success the server's headPicPath is stored as the user's photo, which
		// setUserInfoToView later loads through ImageLoader. For now the view shows the cropped
		// bitmap already in memory rather than downloading it.
		try {
			JSONObject mJsonObject = new JSONObject(mResult);
			if(mJsonObject.getString("result").equals("success")){
				String mHeadPicPath = mJsonObject.getString("headPicPath");
				mUserDao.updateUser(mUser_Bean.id, "photo", mHeadPicPath);
				
				mCiv_person_headpic.setImageBitmap(myHeadBitmap);
				ToastUtil.showToastPic(getApplicationContext(), false,0, "上传成功");
				
			}else{
				ToastUtil.showToastPic(this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示 设置头像、昵称、手机号的Dialog
	 */
	private void show_HeadPic_NickName_Phone_Set_Dialog() {
		// A new dialog is built on every call, and the layout is fixed by mSetType. The content
		// view is set on the window after show(), because AlertDialog sets up its own content when
		// it is first shown and would replace anything set earlier.
		View headpic_nickname_phone_set_view = View.inflate(this,R.layout.headpic_nickname_phone_set_view, null);
		mHeadpic_Nickname_Phone_Set_Dialog = new AlertDialog.Builder(this).create();
		mHeadpic_Nickname_Phone_Set_Dialog.setCancelable(true);
		mHeadpic_Nickname_Phone_Set_Dialog.show();
		Window window = mHeadpic_Nickname_Phone_Set_Dialog.getWindow();
		
		LinearLayout ll_select_headpic_from = (LinearLayout) headpic_nickname_phone_set_view.findViewById(R.id.ll_select_headpic_from);
		LinearLayout ll_set_nickname_phone = (LinearLayout) headpic_nickname_phone_set_view.findViewById(R.id.ll_set_nickname_phone);
		
		Button btn_h_n_P_ok = (Button) headpic_nickname_phone_set_view.findViewById(R.id.btn_h_n_P_ok);
		et_set_nickname= (EditText) headpic_nickname_phone_set_view.findViewById(R.id.et_set_nickname);
		
		TextView tv_phone_str = (TextView) headpic_nickname_phone_set_view.findViewById(R.id.tv_phone_str);
		
		
		if(mSetType==1){
			ll_select_headpic_from.setVisibility(View.VISIBLE);
			ll_set_nickname_phone.setVisibility(View.GONE);
			btn_h_n_P_ok.setVisibility(View.GONE);
		}else if(mSetType==2){
			//允许弹出软键盘
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
			ll_select_headpic_from.setVisibility(View.GONE);
			ll_set_nickname_phone.setVisibility(View.VISIBLE);
			tv_phone_str.setVisibility(View.GONE);
			btn_h_n_P_ok.setVisibility(View.VISIBLE);
			// The field is filled from the mUser_Bean that myClick loaded just before.
			et_set_nickname.setText(mUser_Bean.nickName);
		}else if(mSetType==3){
			ll_select_headpic_from.setVisibility(View.GONE);
			ll_set_nickname_phone.setVisibility(View.VISIBLE);
			et_set_nickname.setVisibility(View.GONE);
			tv_phone_str.setVisibility(View.VISIBLE);
			//设置手机号
			StringBuilder mSb = new StringBuilder(mUser_Bean.mobile);
			mSb.replace(3, 7,"****");
			tv_phone_str.setText(mSb.toString());
			
			btn_h_n_P_ok.setVisibility(View.VISIBLE);
			btn_h_n_P_ok.setText("变更手机号");
		}
		
		window.setContentView(headpic_nickname_phone_set_view);
	}




	/**
	 * 切换日/夜间模式
	 */
	@SuppressLint("NewApi")
	private void switchThemeMode() {
		//读取上一次的主题索引 0代表日间模式 1代表夜间模式
		mNight_Mode_Index = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		// The saved index still holds the mode before the toggle. Index 0 applies night colors and
		// saves 1; index 1 applies day colors and saves 0.
		mIv_night_mode.setSelected(!mIv_night_mode.isSelected());
		if(mNight_Mode_Index==0){
			//当前设置模式为夜间
			mRl_title_bar.setBackgroundColor(Color.parseColor("#272626"));
			mTv_title_bar_name.setTextColor(Color.parseColor("#dad8d9"));
			mIv_title_bar_back.setImageResource(R.drawable.title_bar_back_night);
			
			mLl_person_set_view.setBackgroundColor(Color.parseColor("#1a1919"));
			
			SPUtils.getInstance(this).save(SPUtils.themeMode, 1);
		}
		else if(mNight_Mode_Index==1){
			//当前设置模式为日间
			mRl_title_bar.setBackgroundColor(Color.parseColor("#fcb80f"));
			mTv_title_bar_name.setTextColor(Color.parseColor("#1e1d1d"));
			mIv_title_bar_back.setImageResource(R.drawable.title_bar_back);
			
			mLl_person_set_view.setBackgroundColor(Color.parseColor("#e8e8e8"));
			
			SPUtils.getInstance(this).save(SPUtils.themeMode, 0);
		}
		
		Theme_Switch_Manager mTheme_Switch_Manager = new Theme_Switch_Manager(this);
		// setTheme only affects views inflated after this call, so the views already on screen are
		// recolored by hand below.
		setTheme(mTheme_Switch_Manager.getCurrentTheme());
		
		//设置LinearLayout所有子View的背景
		List<View> allView = ViewUtil.getAllView(mLl_person_set_view);
	
		// Each LinearLayout inside the settings layout gets a pressed-state background, and any
		// other TextView gets a text color. Buttons extend TextView, so they are recolored too.
		for(View v:allView){
			//按切换后的模式设置子View的点击背景和文字颜色
			if(mNight_Mode_Index==0){
				
				if(v instanceof LinearLayout){
					v.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
				}	
				else if(v instanceof TextView){
					((TextView)v).setTextColor(Color.parseColor("#989898"));
				}
		
			}
			
			if(mNight_Mode_Index==1){
				if(v instanceof LinearLayout){
					v.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
				}	
				else if(v instanceof TextView){
					((TextView)v).setTextColor(Color.parseColor("#343434"));
				}
			}
		}
		
		// These four labels get fixed colors after the loop, which replaces the color the loop
		// just gave them, in either mode.
		mTv_exit_login.setTextColor(Color.parseColor("#e6884f"));
		mTv_textsize_str.setTextColor(Color.parseColor("#d96f20"));
		mTv_person_set_phone.setTextColor(Color.parseColor("#d96f20"));
		mTv_person_set_nickname.setTextColor(Color.parseColor("#969696"));
		
	}

	/**
	 * 初始化亮度设置
	 */
	private void initBrightness() {
		// 1.首先确保自动亮度调节关闭
		if (BrightnessUtil.isAutoBrightness(this)) {
			// 2.关闭
			BrightnessUtil.stopAutoBrightness(this);
		}
		// 3.获取当前亮度
		mBrightness = BrightnessUtil.getScreenBrightness(this);
		// 4.设置亮度
		BrightnessUtil.setBrightness(this, mBrightness);
		// 5.设置SeekBar的进度
		mSb_screen_brightness.setProgress(mBrightness);
		

	}
	
	
	/**
	 * 设置文字大小的dialog
	 */
	private void showSetTextSizeDialog() {
		View view = View.inflate(this, R.layout.textsize_set_dialog, null);
		RadioGroup rg_textsize_set = (RadioGroup) view.findViewById(R.id.rg_textsize_set);
		//读取上一次设置的文字大小
		int textSizeIndex = SPUtils.getInstance(this).getInt(SPUtils.textSizeIndex, 2);
		// A saved index outside 1 to 4 leaves no option checked.
		switch (textSizeIndex) {
		case 1:
			rg_textsize_set.check(R.id.rb_small_size);
			break;
		case 2:
			rg_textsize_set.check(R.id.rb_zhong_size);
			break;
		case 3:
			rg_textsize_set.check(R.id.rb_big_size);
			break;
		case 4:
			rg_textsize_set.check(R.id.rb_super_big_size);
			break;

		default:
			break;
		}
		
		// As with the profile dialog, the custom view is set on the window after show().
		mTextSizeSetDialog = new AlertDialog.Builder(this).create();
		mTextSizeSetDialog.show();
		mTextSizeSetDialog.getWindow().setContentView(view);
	}
	/**
	 * 保存字体大小
	 * @param index
	 */
	public void saveTextSizeIndex(int index) {
		//保存起来
		SPUtils.getInstance(this).save(SPUtils.textSizeIndex, index);
		//隐藏dialog
		mTextSizeSetDialog.dismiss();
		//设置提示内容
		setTextSizeStr(index);
	}
	/**
	 * 设置文字说明
	 * @param index
	 */
	private void setTextSizeStr(int index) {
		// Indices outside 1 to 4 leave the label as it was.
		switch (index) {
		case 1:
			mTv_textsize_str.setText("小");
			break;
		case 2:
			mTv_textsize_str.setText("中");
			break;
		case 3:
			mTv_textsize_str.setText("大");
			break;
		case 4:
			mTv_textsize_str.setText("特大");
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// fromUser is not checked, so a change made in code also writes here. The progress is
		// saved as the system brightness, read back with -1 as the default if it cannot be read,
		// and then applied to this window through BrightnessUtil.
		int curProgress= mSb_screen_brightness.getProgress();
		Settings.System.putInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, curProgress);	
    	curProgress = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    	BrightnessUtil.setBrightness(this, curProgress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Keeps the final position once the user lets go of the bar.
		mBrightness = mSb_screen_brightness.getProgress();
		mSb_screen_brightness.setProgress(mBrightness);
	
	}


	/***********************第三方登录回调*********************************/
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Platform callbacks do no UI work themselves. They post a message, and handleMsg shows
		// the toast.
		Message msg = Message.obtain();
		msg.what = ConstantTag.mAuthorizeCancel;
		mHandler.sendMessage(msg);
	}

	/**
	 * For WeChat (mFromType 1) the uid is the "unionid" entry of the returned user map; other
	 * platforms use the PlatformDb user id. The result is posted to mHandler as what
	 * ConstantTag.mAuthorizeSuccess, so binding goes on in handleMsg. The parameter res hides the
	 * field of the same name.
	 */
	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> res) {
		// The name and icon always come from PlatformDb. Only the uid source depends on mFromType.
		PlatformDb platformDb = platform.getDb();//获取平台数据DB
		String userUid=null;
		//通过DB获取各种数据
		
		if(mFromType==1){
			userUid= (String) res.get("unionid");
		}else{
			userUid = platformDb.getUserId();
		}
		String userName = platformDb.getUserName();
		String userIcon = platformDb.getUserIcon();
		LoginByThird_ResultBean mLoginByThird_ResultBean = new LoginByThird_ResultBean(userUid, userName, userIcon);
		
		Message msg = Message.obtain();
		msg.what = ConstantTag.mAuthorizeSuccess;
		msg.obj=mLoginByThird_ResultBean;
		mHandler.sendMessage(msg);
		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = Message.obtain();
		msg.what = ConstantTag.mAuthorizeError;
		mHandler.sendMessage(msg);
	}
	@Override
	protected void onResume() {
		super.onResume();
		checkMiLing();
	}
	
}
