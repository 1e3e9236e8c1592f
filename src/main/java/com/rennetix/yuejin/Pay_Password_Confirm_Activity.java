/*
 * Collects a six-digit payment password on a pop-up keypad and, once it is complete, submits a
 * withdrawal in two server round trips. Digit keys go through myClick to parseActionType, which
 * appends to mList and redraws the dot row. The sixth digit joins the list into mPayValue and
 * posts it for verification. The reply returns to handleMsg, and a "success" result triggers the
 * withdrawal request, built from the account, amount and type that initMyView read from the
 * launching Intent. A successful withdrawal shows a hint dialog whose confirm button closes the
 * registered activities and opens My_Wallet_Activity.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.User_Bean;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.dao.UserDao;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.KeyboardEnum;
import com.rennetix.yuejin.util.LoadingAlertDialogUtil;
import com.rennetix.yuejin.util.ToastUtil;
import com.rennetix.yuejin.util.ViewUtil;
import com.rennetix.yuejin.view.Input_Password_Keyboard_Pop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明：支付密码确认页
 * 
 */ 
public class Pay_Password_Confirm_Activity extends BaseActivity {
	/**
	 * Created lazily on the first tap of the input row and reused afterwards, so it stays null
	 * until then.
	 */
	private Input_Password_Keyboard_Pop mInput_Password_Keyboard_Pop;
	private LinearLayout mLl_pwd_input;
	/**
	 * Holds the entered digits in order; parseActionType caps it at six, and both delete paths
	 * remove only the last entry.
	 */
	private ArrayList<String> mList=new ArrayList<String>();
	private String mPayValue;//最终的支付密码，提交给服务器校验
	private User_Bean mUser_Bean;//用户的Bean对象
	private String mAccount_name;//提现账户
	private String mDesposit_price;//提现的价格
	/**
	 * Read with a default of 0 when the Intent has no value, and sent as a decimal string in
	 * accountType.
	 */
	private int mDespositType;
	/**
	 * Kept from getContentView because the keypad pop-up is anchored to it in showAtLocation.
	 */
	private View mView;
	
	@Override
	public void handleMsg(Message msg) {
		LoadingAlertDialogUtil.hideLoadingDialog();
		super.handleMsg(msg);
		String mResult=(String) msg.obj;
		// msg.what is the tag passed to getData, so each request's reply lands in the case with
		// the same ConstantTag.
		switch (msg.what) {
		case ConstantTag.mNoNetWork:
			LoadingAlertDialogUtil.hideLoadingDialog();
			ToastUtil.showToastPic(Pay_Password_Confirm_Activity.this, false, 0,"网络无连接,请检查!");
			break;
		case ConstantTag.mRequestFail:
			LoadingAlertDialogUtil.hideLoadingDialog();
			ToastUtil.showToastPic(Pay_Password_Confirm_Activity.this, false, 0,"请求失败,请重试!");
			break;
		case ConstantTag.mDeposit://提现
			LoadingAlertDialogUtil.hideLoadingDialog();
			handleDespositResult(mResult);
			break;
		case ConstantTag.mCheckPayPwd://检查支付密码
			Log.e("fansiyu", "检查支付密码："+mResult);
			handleCheckPayPwdResult(mResult);
			break;
		}	
	}

	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registers this screen so that finishAppointActivity in the btn_positive case can close
    	// it together with the other registered screens.
    	YueJinApplication.addAppointActivity(this);
    	initMyView();
    }
	
	
	@Override
	public View getContentView() {
		mView=View.inflate(this,R.layout.activity_pay__password__confirm_,null);
		return mView;
	}
	
	
	private void initMyView(){
		//设置标题
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("支付密码确认");
		mLl_pwd_input=(LinearLayout)findViewById(R.id.ll_pwd_input);//输入密码控件
		//检索本地数据库的用户信息
		UserDao mUserDao =new UserDao(this);
	    // The stored user's id is sent as userId in both the check and the withdrawal request.
	    mUser_Bean=mUserDao.queryUser();
	    //1.接受数据
	    Intent mInputPayPwdIntent=getIntent();
	    mAccount_name=mInputPayPwdIntent.getStringExtra("mAccount_name");
	    mDesposit_price=mInputPayPwdIntent.getStringExtra("mDesposit_price");
	    mDespositType=mInputPayPwdIntent.getIntExtra("mDespositType",0);
	}
	
	
	/**
	 * @方法说明:显示输入密码的键盘
	 */
	private void showInputPwdKeyboard() {
		mInput_Password_Keyboard_Pop = new Input_Password_Keyboard_Pop(
				this);
		mInput_Password_Keyboard_Pop.showAtLocation(mView,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -50);
	}
	
	
	/**
	 * @方法说明:点击执行方法
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pwd_input:
			// The first tap builds the pop-up; later taps only reshow it after it has been
			// dismissed, so no second instance is created.
			if (mInput_Password_Keyboard_Pop==null) {
				showInputPwdKeyboard();
			}else{
				if (!mInput_Password_Keyboard_Pop.isShowing()) {
					mInput_Password_Keyboard_Pop.showAtLocation(mView,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
			break;
		case R.id.btn_positive:
			// Confirm button of the success dialog: the dialog is hidden, every registered
			// activity is finished, and the wallet screen is started.
			HintDialogUtil.hideHintDiaolog();
			//关闭所有界面
			YueJinApplication.finishAppointActivity();
			startActivity(new Intent(Pay_Password_Confirm_Activity.this,My_Wallet_Activity.class));
			break;
			
			
		case R.id.iv_hide_input_password_key:
			mInput_Password_Keyboard_Pop.dismiss();
			break;
		case R.id.tv_key_one://数字1
			parseActionType(KeyboardEnum.one);
			break;
			
		case R.id.tv_key_two://数字2
			parseActionType(KeyboardEnum.two);
			break;
			
		case R.id.tv_key_three://数字3
			parseActionType(KeyboardEnum.three);
			break;

		case R.id.tv_key_four://数字4
			parseActionType(KeyboardEnum.four);
			break;
			
		case R.id.tv_key_five://数字5
			parseActionType(KeyboardEnum.five);
			break;
			
		case R.id.tv_key_six://数字6
			parseActionType(KeyboardEnum.six);
			break;
			
		case R.id.tv_key_seven://数字7
			parseActionType(KeyboardEnum.seven);
			break;
			
		case R.id.tv_key_eight://数字8
			parseActionType(KeyboardEnum.eight);
			break;
			
		case R.id.tv_key_nine://数字9
			parseActionType(KeyboardEnum.nine);
			break;
			
		case R.id.tv_key_zero://数字0
			parseActionType(KeyboardEnum.zero);
			break;
			
		case R.id.ll_key_delete://退格
			// Backspace on an empty entry is ignored, so the list never underflows.
			if (mList.size()>0) {
				mList.remove(mList.size()-1);
				updateUi();
			}
			break;
			
		case R.id.iv_title_bar_back://关闭
			finish();
			break;
		}
	}
	
	
	
	/**
	 * @方法说明：解析键盘按键的类型 ，数字加操作，退格操作
	 */
	private void parseActionType(KeyboardEnum type){
		if (type.getType()==KeyboardEnum.ActionEnum.add) {
			// Presses beyond six digits are dropped. For example, keys 1,2,3,4,5,6 join to
			// "123456", which becomes mPayValue and starts verification at once.
			if (mList.size()<6) {
				mList.add(type.getValue());
				updateUi();
				if (mList.size()==6) {
					String payValue="";
					for(int i=0;i<mList.size();i++){
						payValue=payValue+mList.get(i);
					}
					mPayValue=payValue;//赋值，准备后面的验证
					//验证支付密码
					toCheckPayPwd();
				}
			}
		}else if (type.getType()==KeyboardEnum.ActionEnum.delete) {
			if (mList.size()>0) {
				mList.remove(mList.size()-1);
				updateUi();
			}
		}
	}
	
	
	/**
	 * @方法说明：更新UI
	 */
	private void updateUi() {
		// Maps a digit count of 0 to 6 straight to the number of dots to show; any other size
		// leaves the dots unchanged.
		if (mList.size()==0) {
			setPwdCircleShowOrHide(0);
		}else if (mList.size()==1) {
			setPwdCircleShowOrHide(1);
		}else if (mList.size()==2) {
			setPwdCircleShowOrHide(2);
		}else if (mList.size()==3) {
			setPwdCircleShowOrHide(3);
		}else if (mList.size()==4) {
			setPwdCircleShowOrHide(4);
		}else if (mList.size()==5) {
			setPwdCircleShowOrHide(5);
		}else if (mList.size()==6) {
			setPwdCircleShowOrHide(6);
		}
	}
	
	
	/**
	 * @方法说明:设置圆点的显示或隐藏
	 */
	public void setPwdCircleShowOrHide(int index) {
		List<ImageView> mAllImageView = ViewUtil
				.getAllImageView(mLl_pwd_input);
		for (int i = 0; i < mAllImageView.size(); i++) {
			// Shows the first index image views and hides the rest: index 3 makes children 0, 1
			// and 2 visible, and index 0 hides them all. INVISIBLE keeps each dot's space, so the
			// row does not shift.
			if (i <= index - 1) {
				mAllImageView.get(i).setVisibility(View.VISIBLE);
			} else {
				mAllImageView.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	private void toCheckPayPwd(){
		// Whichever reply arrives, handleMsg hides this loading dialog again at its start.
		LoadingAlertDialogUtil.showLoadingDialog(this, "");
		RequestParams mParams=new RequestParams();
		mParams.addBodyParameter("userId", mUser_Bean.id);
		mParams.addBodyParameter("payPassword", mPayValue);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mCheckPayPwd, ConstantTag.mCheckPayPwd,mParams);
	}
	
	
	
	/**
	 * @方法说明：检查支付密码的判断
	 */
	private void handleCheckPayPwdResult(String mResult){
		try {
			JSONObject jsonObject=new JSONObject(mResult);
			// A missing "result" or "exception" key throws JSONException, which is only printed,
			// so the user sees no message in that case.
			if (jsonObject.getString("result").equals("success")) {
				toRequestDesposit();
			}else{
				LoadingAlertDialogUtil.hideLoadingDialog();
				ToastUtil.showToastPic(Pay_Password_Confirm_Activity.this, false, 0,jsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * @方法说明:请求提现
	 */
	private void toRequestDesposit() {
		RequestParams mParams=new RequestParams();
		mParams.addBodyParameter("userId",mUser_Bean.id);
		mParams.addBodyParameter("money",mDesposit_price);
		mParams.addBodyParameter("withdrawalAccount",mAccount_name);
		// The type goes as text, so 0 becomes "0". The verified password is sent again with the
		// withdrawal.
		mParams.addBodyParameter("accountType",mDespositType+"");
		mParams.addBodyParameter("payPassword",mPayValue);
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mDeposit_url, ConstantTag.mDeposit,mParams);
	}
	
	
	
	
	/**
	 * @方法说明：处理提现结果
	 */
	private void handleDespositResult(String mResult){
		Log.e("fansiyu", "提现结果："+mResult);
		JSONObject mJsonObject;
		try {
			mJsonObject = new JSONObject(mResult);
			if (mJsonObject.getString("result").equals("success")) {
				HintDialogUtil.showHintDialog(Pay_Password_Confirm_Activity.this,  0, "您的提现申请已提交\n请等待！",
						false, "确定", true);
			} else {
				ToastUtil.showToastPic(Pay_Password_Confirm_Activity.this, false, 0, mJsonObject.getString("exception"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the keypad window if it is still visible, so it does not outlive the destroyed
		// activity. The null check covers screens where the input row was never tapped.
		if (mInput_Password_Keyboard_Pop!=null&&mInput_Password_Keyboard_Pop.isShowing()) {
			mInput_Password_Keyboard_Pop.dismiss();
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// checkMiLing runs on every return to the foreground, not only on first creation.
		checkMiLing();
	}
}
