/*
 * Shows a list of either recharge or withdrawal questions with their answers, chosen by the
 * "mQuestionType" extra. A value of 1 selects recharge and 2 selects withdrawal; any other value
 * leaves the list empty with no tab checked. Questions and answers sit in parallel string arrays,
 * paired by index into beans that fill the shared mQuestions list the adapter reads. Switching
 * tabs clears that list, refills it from the other pair of arrays and disables the tab just
 * chosen. Tapping an item marks only that item selected.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rennetix.yuejin.Adapter.Common_Question_Adapter;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.bean.Recharge_Deposit_Question_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称: 常见问题界面
 */
public class Common_Question_Activity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView mlv_common_question;
	private Common_Question_Adapter mCommon_Question_Adapter;
	private RadioGroup mRg_question_type;
	/**
	 * Parallel to mRechargeAnswers: entry i here is paired with entry i there, so both must keep
	 * the same order.
	 */
	private String[] mRechargeQuestions = { "零钱充值的限额是多少?", "零钱充值支持哪些支付平台?",
			"零钱充值什么时候到账?", "如何将在线钱包的钱充值到阅金?", "如何查询零钱消费记录?", };
	private String[] mDepositQuestions = { "零钱提现是否有手续费?", "零钱提现了什么时候到账?",
			"如何查询近期零钱提现记录?", "零钱提现支持哪些支付平台?", "零钱提现最高限额是多少?",
			"零钱提现成功超时没到账怎么办?" };
	private String[] mRechargeAnswers = { "聚点零钱充值限额以各支付平台限额为准,单笔单日最高不超过50000元.",
			"零钱充值暂不支持银行卡,目前可以通过微信钱包、百度钱包以及支付宝充值.",
			"零钱充值完成后,资金实时到账.",
			"进入【个人中心】-->【我的钱包】-->【充值】-->选择充值平台-->输入充值金额-->输入支付密码,即可充值.",
			"在【个人中心】-->【我的钱包】 里查看收支明细.", };
	private String[] mDepositAnswers = { "提现不需要手续费.",
			"如果在当天16:00前提现,则当天23:59前到账;当天16:00后提现,则次日23:59前到账.",
			"在【个人中心】-->【我的钱包】 里查看收支明细.",
			"零钱提现暂不支持银行卡,目前可以提现到微信钱包、百度钱包以及支付宝账号里.",
			"为了您的资金安全,每日提现金额上限为100元,单笔5元起提.",
			"建议您先查看银行收支明细,如果提现已经超过了正常的资金到账时间而银行没有收款记录,请点击下方联系客服反馈." };
	/**
	 * A single list handed to the adapter once. It is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the current set.
	 */
	private List<Recharge_Deposit_Question_Bean> mQuestions = new ArrayList<Recharge_Deposit_Question_Bean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initMyView();
	}

	/**
	 * @Title: initMyView
	 * @Description: 初始化相关控件
	 */
	private void initMyView() {

		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("常见问题");

		mlv_common_question = (ListView) findViewById(R.id.lv_common_question);
		mRg_question_type = (RadioGroup) findViewById(R.id.rg_question_type);
		// The adapter is built over the empty list, and the init methods notify it once they have
		// filled it.
		mCommon_Question_Adapter = new Common_Question_Adapter(this, mQuestions);
		mlv_common_question.setAdapter(mCommon_Question_Adapter);
		mlv_common_question.setOnItemClickListener(this);

		// Defaults to 0 when the extra is absent, which loads no questions.
		int mQuestionType = getIntent().getIntExtra("mQuestionType", 0);

		if (mQuestionType == 1) {
			mRg_question_type.check(R.id.rb_recharge_question);
			initRechargeQuestionData();
		} else if (mQuestionType == 2) {
			mRg_question_type.check(R.id.rb_deposit_question);
			initDepositQuestionData();
		}

	}

	@Override
	public View getContentView() {
		View mRecharge__deposit__question_view = View.inflate(this,
				R.layout.activity_common__question_, null);
		return mRecharge__deposit__question_view;
	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.rb_recharge_question:// 充值问题
			// The list is cleared first because the init methods append to it. Without the clear,
			// both sets would stack.
			mQuestions.clear();
			initRechargeQuestionData();
			// Disabling the tab just chosen stops a second tap on it from reloading the same set.
			// Child 0 and child 1 are used as the recharge and withdrawal buttons, in that order.
			mRg_question_type.getChildAt(0).setEnabled(false);
			mRg_question_type.getChildAt(1).setEnabled(true);
			break;
		case R.id.rb_deposit_question:// 提现问题
			mQuestions.clear();
			initDepositQuestionData();
			mRg_question_type.getChildAt(0).setEnabled(true);
			mRg_question_type.getChildAt(1).setEnabled(false);
			break;

		case R.id.tv_contact_customer_service:
			//联系客服拨打电话
			Intent mCallIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:10000000000"));
			startActivity(mCallIntent);
			
			break;

		
		case R.id.iv_title_bar_back:
			finish();
			break;
	
		default:
			break;
		}

	}

	/**
	 * @Title: initDepositQuestionData
	 * @Description: 初始换常见提现问题数据
	 */
	private void initDepositQuestionData() {
		// The loop bound comes from the question array, and each answer is read at the same index.
		for (int i = 0; i < mDepositQuestions.length; i++) {
			String mDepositQuestion = mDepositQuestions[i];
			String mDepositAnswer = mDepositAnswers[i];
			Recharge_Deposit_Question_Bean mQuestion_Bean = new Recharge_Deposit_Question_Bean(
					mDepositQuestion, mDepositAnswer, false);
			// Every item starts unselected.
			mQuestions.add(mQuestion_Bean);
		}
		mCommon_Question_Adapter.notifyDataSetChanged();
	}

	/**
	 * @Title: initRechargeQuestionData
	 * @Description: 初始换常见充值问题数据
	 */
	private void initRechargeQuestionData() {
		for (int i = 0; i < mRechargeQuestions.length; i++) {
			String mRechargeQuestion = mRechargeQuestions[i];
			String mRechargeAnswer = mRechargeAnswers[i];
			Recharge_Deposit_Question_Bean mQuestion_Bean = new Recharge_Deposit_Question_Bean(
					mRechargeQuestion, mRechargeAnswer, false);
			mQuestions.add(mQuestion_Bean);
		}
		mCommon_Question_Adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Leaves exactly one item selected. For example, tapping position 2 of 6 sets only item 2
		// to true. Tapping the item that is already selected keeps it selected.
		for (int i = 0; i < mQuestions.size(); i++) {
			if (i == arg2) {
				mQuestions.get(i).setSelect(true);
			} else {
				mQuestions.get(i).setSelect(false);
			}
		}
		mCommon_Question_Adapter.notifyDataSetChanged();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// checkMiLing runs on every resume, not only when the activity is created.
		checkMiLing();
	}
}
