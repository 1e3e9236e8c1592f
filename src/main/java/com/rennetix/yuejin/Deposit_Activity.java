/*
 * Runs the withdrawal screen, where the user picks one of three payout methods and enters an
 * account name and an amount. The submit button is enabled only while both fields are non-empty.
 * On click, isCanToDesposit checks the amount against the balance read from the launching Intent
 * and against the 100 and 5 limits. If every check passes, a confirmation hint opens. Its confirm
 * button sends the amount, account name and method to Pay_Password_Confirm_Activity. While the
 * user types, the amount field is cut to two decimal places.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.ToastUtil;

/**
 * @Description:提现界面
 */
public class Deposit_Activity extends BaseActivity {
	
	/**
	 * Left-hand marks of the three payout rows; myClick keeps exactly one of them selected,
	 * matching mDespositType.
	 */
	private ImageView mTx_wx_left_pic;
	private ImageView mTx_zfb_left_pic;
	private ImageView mTx_bdqb_left_pic;
	
	private EditText mEt_account_name;
	private EditText mEt_desposit_price;
	private Button mBtn_deposit_ok;
	
	/**
	 * Set only by myClick and forwarded unchanged as the mDespositType extra; the default 0
	 * matches the WeChat mark selected in initMyView.
	 */
	private int mDespositType = 0;	//提现方式  0：微信提现（默认）1：支付宝提现  	2：百度钱包提现
	private double mAccountbalance;	//可供提现额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将该Activity加入到队列
		YueJinApplication.addAppointActivity(this);
		initMyView();
	}
	
	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_deposit_, null);
		return view;
	}
	
	private void initMyView() {
		// These title-bar views are fields inherited from BaseActivity; this screen shows the back
		// arrow, the help icon and the title.
		mIv_title_bar_back.setVisibility(View.VISIBLE);   //返回
		mIv_recharge_right.setVisibility(View.VISIBLE);	  //详情
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("提 现");
		
		mTx_wx_left_pic = (ImageView) findViewById(R.id.tx_wx_left_pic);
		mTx_zfb_left_pic = (ImageView) findViewById(R.id.tx_zfb_left_pic);
		mTx_bdqb_left_pic = (ImageView) findViewById(R.id.tx_bdqb_left_pic);
		
		mEt_account_name = (EditText) findViewById(R.id.et_account_name);
		mEt_desposit_price = (EditText) findViewById(R.id.et_desposit_price);
		
		mBtn_deposit_ok = (Button) findViewById(R.id.btn_deposit_ok);
		
		addTextChangedListener();
		// Marks WeChat as chosen so the view agrees with the default mDespositType of 0.
		mTx_wx_left_pic.setSelected(true);
		
		//可供提现额
		String mWallet_accountbalance = getIntent().getStringExtra("mWallet_accountbalance");
		// The balance arrives as a string extra. It is parsed once here, and isCanToDesposit
		// compares every amount against it. The wallet sends none while its balance request has
		// not succeeded: that counts as 0, so every amount is refused.
		mAccountbalance = mWallet_accountbalance == null ? 0 : Double.parseDouble(mWallet_accountbalance);
	}
	
	/**
	 * Dispatches clicks by view id: the three payout rows, submit, the hint's confirm and cancel
	 * buttons, back and the help icon.
	 */
	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.ll_deposit_wx:
			mDespositType = 0;
			
			mTx_wx_left_pic.setSelected(true);
			mTx_zfb_left_pic.setSelected(false);
			mTx_bdqb_left_pic.setSelected(false);
			break;
			
		case R.id.ll_deposit_zfb:
			mDespositType = 1;
			
			mTx_wx_left_pic.setSelected(false);
			mTx_zfb_left_pic.setSelected(true);
			mTx_bdqb_left_pic.setSelected(false);
			break;

		case R.id.ll_deposit_bdqb:
			mDespositType = 2;
			
			mTx_wx_left_pic.setSelected(false);
			mTx_zfb_left_pic.setSelected(false);
			mTx_bdqb_left_pic.setSelected(true);
			break;
			
		case R.id.btn_deposit_ok:
			// An enabled button only guarantees both fields are non-empty, so the amount limits
			// are checked here.
			isCanToDesposit();
			break;
			
		// The fields are read again at confirm time. The extras therefore carry the current
		// trimmed text as strings, not the number parsed in isCanToDesposit.
		case R.id.btn_positive:
			HintDialogUtil.hideHintDiaolog();
			
			//去输入支付密码界面
			String mDesposit_price = mEt_desposit_price.getText().toString().trim();
			String mAccount_name = mEt_account_name.getText().toString().trim();
			
			Intent mInputPayPwdIntent = new Intent(this, Pay_Password_Confirm_Activity.class);
			mInputPayPwdIntent.putExtra("mDesposit_price", mDesposit_price);
			mInputPayPwdIntent.putExtra("mAccount_name", mAccount_name);
			mInputPayPwdIntent.putExtra("mDespositType", mDespositType);	//0：微信提现（默认）1：支付宝提现  	2：百度钱包提现
			startActivity(mInputPayPwdIntent);
			break;
			
		case R.id.btn_cancel_hint:
			HintDialogUtil.hideHintDiaolog();
			break;
			
		case R.id.iv_title_bar_back:
			finish();
			break;
			
		case R.id.iv_recharge_right:	//常见问题_提现
			Intent mQuestionTypeIntent = new Intent(this, Common_Question_Activity.class);
			mQuestionTypeIntent.putExtra("mQuestionType", 2);
			startActivity(mQuestionTypeIntent);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Both fields re-run isCanClickDesposit on every change, and the amount field is also cut to
	 * two decimals.
	 */
	private void addTextChangedListener() {
		mEt_account_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isCanClickDesposit();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mEt_desposit_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isCanClickDesposit();
				
				//只能输入两位小数
				if (!TextUtils.isEmpty(s.toString()) && s.toString().contains(".")) {
					// Counts the digits after the first dot. For "12.345", indexOf gives 2 and
					// length is 6 - 2 - 1 = 3, so the text becomes substring(0, 5), "12.34".
					int length = s.toString().length() - s.toString().indexOf(".") - 1;
					if (length > 2) {
						// setText fires this watcher again, but the shortened text has two
						// decimals, so the second pass changes nothing. The cursor is then moved
						// back to the end of the text.
						mEt_desposit_price.setText(s.toString().substring(0, s.toString().indexOf(".") + 3));
						mEt_desposit_price.setSelection(mEt_desposit_price.getText().length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	 /** 规则  1、提现账户不能为空
	 * 	   2、不能大于用户当前余额
	 * 	   3、大于100元，每日最高提现限额100元	
	 * 	   4、单次提现金额最少限额为5元			  */
	private void isCanClickDesposit() {
		// Only emptiness is tested, after trimming, so a field holding only spaces counts as
		// empty. The amount rules in the Javadoc are applied later, in isCanToDesposit.
		String mDesposit_price = mEt_desposit_price.getText().toString().trim();
		String mAaccount_name = mEt_account_name.getText().toString().trim();
		
		if( TextUtils.isEmpty(mAaccount_name) || TextUtils.isEmpty(mDesposit_price)) {
			mBtn_deposit_ok.setEnabled(false);
		}else{
			mBtn_deposit_ok.setEnabled(true);
		}
	}
	
	private void isCanToDesposit() {
		String mDesposit_price = mEt_desposit_price.getText().toString().trim();
		String mAaccount_name = mEt_account_name.getText().toString().trim();
		// Checks run in order: balance, then the upper limit, then the minimum. The first one that
		// fails shows its toast and stops. With a balance of 200, an amount of 150 hits the 100
		// limit and 4.99 hits the 5 minimum, while exactly 100 or 5 passes.
		// An amount that is no number, such as a lone ".", counts as 0, which the 5 minimum refuses.
		double mDespositprice;
		try {
			mDespositprice = Double.parseDouble(mDesposit_price);
		} catch (NumberFormatException e) {
			mDespositprice = 0;
		}
		
		// An amount equal to the balance passes: with a balance of 50, an amount of 50 goes on to
		// the next check.
		if (mAccountbalance < mDespositprice) {
			ToastUtil.showToastPic(this, false, 0, "可提现余额不足!");
			return;
		}
		
		if (mDespositprice > 100) {
			ToastUtil.showToastPic(this, false, 0, "当日提现金额上限为100元!");
			return;
		}
		
		if (mDespositprice < 5) {
			ToastUtil.showToastPic(this, false, 0, "提现金额至少大于5元!");
			return;
		}
		
		// Passing all checks only opens the confirmation hint; the pay-password screen is started
		// from its btn_positive case in myClick.
		HintDialogUtil.showHintDialog(this, 0, "为保证资金准确到账,请仔细校验您输入的提现账户名是否正确!", true, "确定", true);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		checkMiLing();
		
	}
	

}
