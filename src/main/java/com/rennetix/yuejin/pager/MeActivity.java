/*
 * Runs the personal-center screen on top of BaseActivity, whose getData posts requests and returns
 * each reply to handleMsg under the given message code. onCreate binds the views and fills them
 * from the user record in UserDao. onResume clears the static change flags, asks the server for
 * the badge counts and repaints colours when the stored theme mode has changed. Layout clicks
 * arrive in myClick, which sends most entries through a login check. The background change hands
 * its state from step to step through request codes in onActivityResult, message codes in
 * handleMsg, and the fields myHeadPicBg and picPath.
 */
package com.rennetix.yuejin.pager;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.LoginActivity;
import com.rennetix.yuejin.MyCollectionActivity;
import com.rennetix.yuejin.My_All_Order_Activity;
import com.rennetix.yuejin.My_Card_Coupons_Activity;
import com.rennetix.yuejin.My_Wallet_Activity;
import com.rennetix.yuejin.Person_Set_Activity;
import com.rennetix.yuejin.R;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.SPUtils;
import com.rennetix.yuejin.util.Theme_Switch_Manager;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.util.ViewUtil;
import com.rennetix.yuejin.view.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Personal center screen. It shows the stored user, order and coupon counts, and runs the
 * background change: camera or album (request 1 or 2), then crop (3), then save as PNG, upload
 * (message mUpLoadBaoLiaoPic), set user info (mSetBgPic), and finally update the view and the local record.
 */
public class MeActivity extends BaseActivity{
    /**
     * Server path of the uploaded background. It is set from the mUpLoadBaoLiaoPic reply, sent by
     * upHeadPicBg, and written to the local user record only once the mSetBgPic reply reports
     * success.
     */
    private String picPath;
	//指向SD卡中的yueJin文件夹
	private String DIR = "/mnt/sdcard/yueJin";
	/**
	 * Public static flags that onResume reads and then resets to false on every resume. When
	 * mIsHeadPicChanged is true, the head picture is reloaded from DIR/headPic; when
	 * mIsNickNameChanged is true, the nickname is read again from UserDao.
	 */
	public static boolean mIsHeadPicChanged = false;
	public static boolean mIsNickNameChanged = false;
	private ImageView mIv_user_background;
	private CircleImageView mCiv_me_headpic;
	private TextView mTv_me_pager_nickName;
	private TextView mTv_me_pager_my_location;
	private TextView mTv_me_my_order;
	private TextView mTv_me_get_goods_count;
	private TextView mTv_me_refund_count;
	private TextView mTv_me_card_coupons_count;
	private TextView mTv_check_all_order;
	/**
	 * The view built in getContentView, kept so this class still holds the inflated layout.
	 */
	private View me_content_view;
	/**
	 * Loaded once in setDataToView. null means no stored user, userType "0" is handled like a
	 * logged-out user, and only userType "1" unlocks the screens and requests.
	 */
	private User_Bean mUser_Bean;
	private UserDao mUserDao;
	/**
	 * Theme mode read at start-up, 0 for the day branch and 1 for the night branch in onResume.
	 * onResume compares it with the stored value and repaints only when the two differ.
	 */
	private int currentTheme;
	//所有根布局item的根布局
	private LinearLayout mLl_me_items;
	/**
	 * Built again on each showChangBackgroundDialog call. The camera, album and cancel buttons
	 * dismiss it, so those clicks expect the dialog to have been shown first.
	 */
	private AlertDialog mChangBackgroundDialog;
	/**
	 * Cropped bitmap from request 3. It is kept until the mSetBgPic reply succeeds and only then
	 * shown in the background view.
	 */
	private Bitmap myHeadPicBg;
	/**
	 * Shared by both loads in setDataToView: disk caching, RGB_565 at 2 bytes per pixel instead of
	 * 4, and EXIF orientation applied.
	 */
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first: initMyView uses findViewById and the base class's title bar fields.
		// setDataToView in turn needs the mOptions that initMyView builds.
		super.onCreate(savedInstanceState);
		//初始化控件
		initMyView();
		//设置数据在控件上
		setDataToView();
		
	}

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Cases mOrderTypeNumber, mUpLoadBaoLiaoPic and mSetBgPic read this object as the server's response text.
		String mResult = (String) msg.obj;
		// mNoNetWork and mRequestFail only show a toast; the flow that sent the request does not
		// go on.
		switch (msg.what) {
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(MeActivity.this,false,0,"网络无连接,请检查!");
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(MeActivity.this,false,0,"请求失败,请重试!");
			break;
		//订单数量查询
		case ConstantTag.mOrderTypeNumber:
			Log.e("fansiyu","订单查询："+mResult.toString());
			handleOrderTypeNumberResult(mResult);
			break;
		//上传背景 
		case ConstantTag.mUpLoadBaoLiaoPic:
			Log.e("fansiyu","上传图片："+mResult.toString());
			try {
				JSONObject mJsonObject=new JSONObject(mResult);
				// Only "success" leads on to the user-info request. Otherwise the server's
				// exception text is shown. A malformed reply only prints its JSONException, so the
				// chain stops quietly.
				if(mJsonObject.getString("result").equals("success")){
					// Kept in the field because the mSetBgPic case needs the same path to update
					// the local record.
					picPath = mJsonObject.getString("filePath");
					//保存进数据库
					upHeadPicBg(picPath);
				}else{
					ToastUtil.showToastPic(MeActivity.this,false,0, mJsonObject.getString("exception"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		//设置背景
		case ConstantTag.mSetBgPic:
			Log.e("fansiyu","设置背景："+mResult.toString());
			try {
				JSONObject mJsonObject=new JSONObject(mResult);
				if(mJsonObject.getString("result").equals("success")){
					// The view and the local record change only after the server accepts the new
					// user info, so after a failure both still show the old background.
					mIv_user_background.setImageBitmap(myHeadPicBg);
					// Writes the server path into the backgroundPic column of this user's row, so
					// setDataToView loads the new picture next time.
					mUserDao.updateUser(mUser_Bean.id,"backgroundPic",picPath);
				}else{
					ToastUtil.showToastPic(MeActivity.this,false,0, mJsonObject.getString("exception"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	private void initMyView() {
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("个人中心");
		mIv_user_background=(ImageView) findViewById(R.id.iv_user_background);
		mLl_me_items=(LinearLayout) findViewById(R.id.ll_me_items);
		mCiv_me_headpic=(CircleImageView) findViewById(R.id.civ_me_headpic);
		mTv_me_pager_nickName=(TextView) findViewById(R.id.tv_me_pager_nickName);
		mTv_me_pager_my_location=(TextView) findViewById(R.id.tv_me_pager_my_location);
		mTv_me_my_order=(TextView) findViewById(R.id.tv_me_my_order);
		mTv_me_get_goods_count=(TextView) findViewById(R.id.tv_me_get_goods_count);
		mTv_me_refund_count=(TextView) findViewById(R.id.tv_me_refund_count);
		mTv_me_card_coupons_count=(TextView) findViewById(R.id.tv_me_card_coupons_count);
		mTv_check_all_order=(TextView) findViewById(R.id.tv_check_all_order);
		// Baseline for the theme comparison in onResume; 0 when nothing is stored.
		currentTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		mOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
	}
	
	@Override
	public View getContentView() {
		// BaseActivity calls this to get the layout that initMyView later searches with
		// findViewById.
		me_content_view = View.inflate(this, R.layout.activity_me, null);
		return me_content_view;
	}
	
	//设置数据在控件上
	private void setDataToView() {
		// Only userType "1" fills the views. Pictures go through the shared ImageLoader with
		// mOptions and are skipped when null. The location line needs both the stored city and the
		// stored district: for example city A and district B give "A B" in white, and if either is
		// missing the line is hidden.
		mUserDao = new UserDao(MeActivity.this);
		//从数据库中取出User_Bean
		mUser_Bean = mUserDao.queryUser();
		Log.e("fansiyu",String.valueOf(mUser_Bean));
		if(mUser_Bean!=null){
			if(mUser_Bean.userType.equals("0")){
				
			}else if(mUser_Bean.userType.equals("1")){
				if(mUser_Bean.backgroundPic!=null){
					mImageLoader.displayImage(mUser_Bean.backgroundPic, mIv_user_background, mOptions);
				}
				if(mUser_Bean.photo!=null){
					mImageLoader.displayImage(mUser_Bean.photo, mCiv_me_headpic, mOptions);
				}
				if(mUser_Bean.nickName!=null){
					mTv_me_pager_nickName.setText(mUser_Bean.nickName);
				}
				String  mCity=SPUtils.getInstance(this).getString(SPUtils.mLocationCity, null);
				String  mDistrict=SPUtils.getInstance(this).getString(SPUtils.mLocationDistrict, null);
				if(mCity!=null&&mDistrict!=null){
					mTv_me_pager_my_location.setTextColor(Color.parseColor("#ffffff"));
					mTv_me_pager_my_location.setText(mCity+" "+mDistrict);
				}else{
					mTv_me_pager_my_location.setVisibility(View.GONE);
				}
			}
		}
	}
	
	//所有控件的点击事件
	public void myClick(View v){
		// Most entries follow the same rule: no user or userType "0" shows a login hint dialog,
		// "1" opens the screen, and any other userType does nothing. The head picture sends
		// logged-out users straight to login, and the settings entry opens with no check.
		switch (v.getId()) {
		//修改背景
		case R.id.iv_change_background:
			if(mUser_Bean==null){
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能设置背景\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("0")) {
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能设置背景\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("1")) {
				showChangBackgroundDialog();
			}
			break;
		// Unlike the other entries, a logged-out tap here opens LoginActivity at once instead of
		// showing the hint dialog.
		case R.id.civ_me_headpic:
			if(mUser_Bean==null){
				//跳转到登录页面
				Intent mIntent=new Intent(MeActivity.this, LoginActivity.class);
				startActivity(mIntent);
			}else if (mUser_Bean.userType.equals("0")) {
				//跳转到登录页面
				Intent mIntent=new Intent(MeActivity.this, LoginActivity.class);
				startActivity(mIntent);
			}else if (mUser_Bean.userType.equals("1")) {
				Intent mIntent=new Intent(MeActivity.this, Person_Set_Activity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.ll_my_all_order:
			if(mUser_Bean==null){
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看订单\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("0")) {
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看订单\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("1")) {
				Intent mIntent=new Intent(MeActivity.this, My_All_Order_Activity.class);
				startActivity(mIntent);
			}
			break;
		//跳转到订单页面
		case R.id.ll_no_get_goods:
			if(mUser_Bean==null){
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看订单\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("0")) {
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看订单\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("1")) {
				Intent mNoGetGoodsIntent=new Intent(MeActivity.this, My_All_Order_Activity.class);
				// Opens the same order screen as "all orders" but passes order type 3. The refund
				// entry below passes 4.
				mNoGetGoodsIntent.putExtra("mOrderType", 3);
				startActivity(mNoGetGoodsIntent);
			}
			break;
		//跳转到订单页面
		case R.id.ll_refund_order:
			if(mUser_Bean==null){
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看订单\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("0")) {
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看订单\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("1")) {
				Intent mNRefundIntent=new Intent(MeActivity.this, My_All_Order_Activity.class);
				mNRefundIntent.putExtra("mOrderType", 4);
				startActivity(mNRefundIntent);
			}
		
			break;
		//跳转到我的账户
		case R.id.ll_my_wallet:
			if(mUser_Bean==null){
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看账户\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("0")) {
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看账户\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("1")) {
				Intent mIntent=new Intent(MeActivity.this, My_Wallet_Activity.class);
				startActivity(mIntent);
			}
			break;
		//跳转到我的卡券
		case R.id.ll_me_card_coupons:
			if(mUser_Bean==null){
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看卡券\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("0")) {
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看卡券\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("1")) {
				Intent mIntent=new Intent(MeActivity.this, My_Card_Coupons_Activity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.ll_me_my_collection:
			if(mUser_Bean==null){
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看收藏\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("0")) {
				//弹出对话框提示登录
				HintDialogUtil.showHintDialog(MeActivity.this, 0, "登录后才能查看收藏\n请登录!",true,"登录",true);
			}else if (mUser_Bean.userType.equals("1")) {
				Intent mIntent=new Intent(MeActivity.this, MyCollectionActivity.class);
				startActivity(mIntent);
			}
			break;
			//跳转到设置页面
		case R.id.ll_person_set:
			Intent mIntent=new Intent(MeActivity.this, Person_Set_Activity.class);
			startActivity(mIntent);
			break;
		//从照相机拍照
		case R.id.btn_select_pic_from_camera:
			//取消弹出对话框
			mChangBackgroundDialog.dismiss();
			// The camera writes its full-size photo to headPic.jpg on external storage. Request 1
			// in onActivityResult rebuilds that same path, so the two must stay in step.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "headPic.jpg")));
			startActivityForResult(cameraIntent, 1);
		    break;
		//从相册选择
		case R.id.btn_select_pic_from_photo:
			//取消弹出对话框
			mChangBackgroundDialog.dismiss();
			// Request code 2. The picked item's Uri comes back in the result Intent's data.
			Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photoIntent, 2);
		case R.id.btn_select_pic_no:
			//取消弹出对话框
			mChangBackgroundDialog.dismiss();
			break;
		// btn_positive and btn_cancel_hint belong to the hint dialog from HintDialogUtil. Positive
		// closes it and opens the login screen.
		case R.id.btn_positive:
			HintDialogUtil.hideHintDiaolog();
			Intent mToLoginIntent=new Intent(MeActivity.this, LoginActivity.class);
			startActivity(mToLoginIntent);
			break;
		case R.id.btn_cancel_hint:
			HintDialogUtil.hideHintDiaolog();
			break;
		default:
			break;
		}
		
		
	}
	 //订单数量查询
	private void getOrderTypeNumber(String id) {
		//订单号查询所有的
		RequestParams mParams=new RequestParams();
		// The reply comes back as mOrderTypeNumber and is passed to handleOrderTypeNumberResult.
		mParams.addBodyParameter("userId", id);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mOrderTypeNumber, ConstantTag.mOrderTypeNumber, mParams);
		
	}
	/**
	 * All three counts are read before any badge changes, so a reply missing any of the keys
	 * throws, is caught, and leaves every badge as it was. Each count then shows or hides its
	 * badge: for example cardNum 2 shows "2", and 0 hides the coupon badge.
	 */
	private void handleOrderTypeNumberResult(String mResult) {
		try {
			JSONObject mJsonObject=new JSONObject(mResult);
			if(mJsonObject.getString("result").equals("success")){
				JSONObject mDataJsonObject = mJsonObject.getJSONObject("data");
				int cardNum = mDataJsonObject.getInt("cardNum");
				int forTheGoodsNum = mDataJsonObject.getInt("forTheGoods");
				int refundNum = mDataJsonObject.getInt("refund");
				//设置卡券数量
				if(cardNum!=0){
					mTv_me_card_coupons_count.setVisibility(View.VISIBLE);
					mTv_me_card_coupons_count.setText(""+cardNum);
				}else{
					mTv_me_card_coupons_count.setVisibility(View.GONE);
				}
				//待收货数量
				if(forTheGoodsNum!=0){
					mTv_me_get_goods_count.setVisibility(View.VISIBLE);
					mTv_me_get_goods_count.setText(""+forTheGoodsNum);
				}else{
					mTv_me_get_goods_count.setVisibility(View.GONE);
				}
				//退款
				if(refundNum!=0){
					mTv_me_refund_count.setVisibility(View.VISIBLE);
					mTv_me_refund_count.setText(""+refundNum);
				}else{
					mTv_me_refund_count.setVisibility(View.GONE);
				}
			}else{
				ToastUtil.showToastPic(MeActivity.this,false,0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showChangBackgroundDialog() {
		View headpic_nickname_phone_set_view=View.inflate(this, R.layout.headpic_nickname_phone_set_view, null);
		// When this activity runs inside a parent activity, the dialog is built on the parent's
		// context instead of its own.
		if (getParent() == null) {
			mChangBackgroundDialog = new AlertDialog.Builder(MeActivity.this).create();
		}else {
			mChangBackgroundDialog = new AlertDialog.Builder(getParent()).create();
		}
		mChangBackgroundDialog.setCancelable(true);// 点击背后可消失
		// The custom layout goes onto the window after show(). AlertDialog installs its own
		// content when first shown, which would replace a layout set earlier.
		mChangBackgroundDialog.show();
		LinearLayout ll_select_headpic_from=(LinearLayout) headpic_nickname_phone_set_view.findViewById(R.id.ll_select_headpic_from);
		LinearLayout ll_set_nickname_phone=(LinearLayout) headpic_nickname_phone_set_view.findViewById(R.id.ll_set_nickname_phone);
		Button btn_h_n_P_ok=(Button) headpic_nickname_phone_set_view.findViewById(R.id.btn_h_n_P_ok);
		// The inflated layout is shared with other settings. Here only the picture-source part is
		// shown; the nickname/phone part and its OK button are hidden.
		ll_select_headpic_from.setVisibility(View.VISIBLE);
		ll_set_nickname_phone.setVisibility(View.GONE);
		btn_h_n_P_ok.setVisibility(View.GONE);
		//设置布局
		mChangBackgroundDialog.getWindow().setContentView(headpic_nickname_phone_set_view);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through, so the background change just stops at that
		// step.
		if (resultCode == RESULT_OK) {
			// 从相机获取
			if (requestCode == 1) {
				File myHeadPicPathFile = new File(Environment
						.getExternalStorageDirectory() + "/headPic.jpg");
				startPhotoZoom(Uri.fromFile(myHeadPicPathFile));
			}
			// 从相册获取
			else if (requestCode == 2) {
				if (data != null) {
					Uri originalUri = data.getData();// 获得图片的uri
					 //判断合格了
					if(originalUri != null) {
						// The album item is turned into a file Uri so the crop screen gets the
						// same kind of input as in the camera case. An item with no file path goes
						// to the crop screen as it was picked.
						String picPath = getRealPathFromURI(originalUri);
						startPhotoZoom(picPath != null ? Uri.fromFile(new File(picPath)) : originalUri);
					}
				}
			}
			//从裁剪页面过来
			else if (requestCode == 3) {
				// Because the crop was started with return-data true, the cropped bitmap comes
				// back in the extras under "data".
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							myHeadPicBg = (Bitmap) extras
									.getParcelable("data");
							// Any failure, from a missing bitmap to a file error, is only printed,
							// and then no upload happens.
							saveMyHeadPic(myHeadPicBg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} 
		}
	}
	
	/**
	 * For a content Uri, this reads the DATA column of the first row. Any other scheme returns
	 * just the path part. If the query gives no cursor or no DATA column, the result is null.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String picPath =null;
		String[] projection = {MediaStore.Images.Media.DATA};
		if ("content".equals(contentUri.getScheme())) {
			// The cursor comes from managedQuery, so the activity manages its lifecycle and it is
			// not closed here.
			Cursor cursor =  managedQuery(contentUri, projection,null,  null, null);
			if (cursor!= null) {
				int columindex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				if (columindex >= 0) {
					picPath = cursor.getString(columindex);
				}
			}
		}
		else {
			picPath = contentUri.getPath();
		}
		return picPath;
	}

	private void startPhotoZoom(Uri fromFile) {
		// The crop box is locked to 2:1 to match the 400×200 output, so the image is not
		// distorted. The result, 80,000 pixels, comes back inside the result Intent as request 3
		// rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");// 调用Android中自带的拉伸剪裁工具
		intent.setDataAndType(fromFile, "image/*");// 图片类型
		intent.putExtra("crop", "true");// Crop=true有这句才能出来最后的裁剪页面.
		intent.putExtra("aspectX", 2);// 这两项为裁剪框的比例.
		intent.putExtra("aspectY", 1);// x:y=2:1
		intent.putExtra("outputX", 400);// 图片输出大小
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Each call overwrites DIR/backGroundPic, then uploads that file with message code mUpLoadBaoLiaoPic. The
	 * stream is closed before the upload starts so the whole file is on disk.
	 */
	private void saveMyHeadPic(Bitmap myHeadPicBg) throws FileNotFoundException,
			IOException {
		// The name has no extension, although the content is PNG. The directory is created on
		// first use.
		File file = new File(DIR, "backGroundPic");
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect on the output.
		myHeadPicBg.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		RequestParams mParams=new RequestParams();
		mParams.addBodyParameter("file",new File(DIR, "backGroundPic"));
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mUpLoadBaoLiaoPic, ConstantTag.mUpLoadBaoLiaoPic,mParams);
	}
	
	/**
	 * Sends the user id with the server path to the user-info URL. The reply returns as mSetBgPic.
	 */
	private void upHeadPicBg(String picPath) {
		RequestParams mParams=new RequestParams();
		mParams.addBodyParameter("id",mUser_Bean.id);
		mParams.addBodyParameter("backgroundPic", picPath);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mSetUserInfo, ConstantTag.mSetBgPic, mParams);
	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, for example back from the settings or login
		// screens.
		super.onResume();
		if (mIsHeadPicChanged) {
			//设置新的头像
			try {
				// If DIR/headPic does not exist, the current head picture stays as it is.
				File file = new File(DIR, "headPic");
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					Bitmap bm = BitmapFactory.decodeStream(fis);
					mCiv_me_headpic.setImageBitmap(bm);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (mIsNickNameChanged) {
			//从数据库中把User_Bean取出来
			User_Bean mUser_Bean = mUserDao.queryUser();
			mTv_me_pager_nickName.setText(mUser_Bean.nickName);
		}
		// Reset whether or not they were set, so each change is applied once.
		mIsNickNameChanged = false;
		mIsHeadPicChanged = false;
		
		// The badge counts are requested again on every resume for a logged-in user.
		if(mUser_Bean!=null&&mUser_Bean.userType.equals("1")){
			getOrderTypeNumber(mUser_Bean.id);
		}
		//主题更换了刷新整个页面
		int nowTheme = SPUtils.getInstance(this).getInt(SPUtils.themeMode, 0);
		//获取到所有布局下的所有view
		List<View> allView = ViewUtil.getAllView(mLl_me_items);
		
		// Example: with currentTheme 0 and a stored mode of 1, the night branch runs and
		// currentTheme becomes 1, so the next resume skips this block.
		if(currentTheme!=nowTheme) {
			setTheme(new Theme_Switch_Manager(this).getCurrentTheme());
			if(nowTheme==0){
				mLl_pager_content.setBackgroundColor(Color.parseColor("#e8e8e8"));
				for(View v:allView) {
					// LinearLayouts get the pressed-state selector, TextViews the theme text
					// colour, and ImageButtons the page background colour.
					if(v instanceof LinearLayout) {
						v.setBackgroundResource(R.drawable.item_pressed_day_bg_selector);
					} else if(v instanceof TextView) {
						((TextView) v).setTextColor(Color.parseColor("#272525"));
					} else if(v instanceof ImageButton) {
						v.setBackgroundColor(Color.parseColor("#e8e8e8"));
					}
				}
				mRl_title_bar.setBackgroundColor(Color.parseColor("#fcb80f"));
				mTv_title_bar_name.setTextColor(Color.parseColor("#1e1d1d"));
				mTv_me_my_order.setTextColor(Color.parseColor("#343434"));
			} else if(nowTheme==1) {
				mLl_pager_content.setBackgroundColor(Color.parseColor("#1a1919"));
				for(View v:allView) {
					if(v instanceof LinearLayout) {
						v.setBackgroundResource(R.drawable.item_pressed_night_bg_selector);
					} else if(v instanceof TextView) {
						((TextView) v).setTextColor(Color.parseColor("#848181"));
					} else if(v instanceof ImageButton) {
						v.setBackgroundColor(Color.parseColor("#1a1919"));
					}
				}
				
				mRl_title_bar.setBackgroundColor(Color.parseColor("#272626"));
				mTv_title_bar_name.setTextColor(Color.parseColor("#dad8d9"));
				mTv_me_my_order.setTextColor(Color.parseColor("#999999"));
			}
			// Set after the loops, so the badges and the "check all" link keep fixed colours
			// whatever the loop gave other TextViews.
			mTv_me_card_coupons_count.setTextColor(Color.parseColor("#ffffff"));
			mTv_me_refund_count.setTextColor(Color.parseColor("#ffffff"));
			mTv_me_get_goods_count.setTextColor(Color.parseColor("#ffffff"));
			mTv_check_all_order.setTextColor(Color.parseColor("#969696"));
			currentTheme = nowTheme;
		}
		checkMiLing();
	}

}
