/*
 * A bottom popup for entering a six-digit payment password; it shows the amount, a row of password
 * dots and a numeric keypad, and every button routes to onClick. Digit and delete keys go through
 * parseActionType, which edits mList, redraws the dots through updateUi and, on the sixth digit,
 * joins the digits and passes them to the registered OnPwdInputFinishListener. Tapping the dot row
 * or the hide icon shows or hides the keypad without closing the popup.
 */
package com.rennetix.yuejin.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennetix.yuejin.R;
import com.rennetix.yuejin.util.KeyboardEnum;
import com.rennetix.yuejin.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : TODO 订单立即支付输入密码pop
 * @Pakge : com.rennetix.yuejin.view
 */

public class Order_Pay_Input_PayPwd_Pop extends PopupWindow implements View.OnClickListener {

	/**
	 * Holds the digits entered so far, in order, one string per key. Its size equals the number of
	 * visible dots and stays between 0 and 6.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	private LinearLayout ll_order_pay_pwd;
	private LinearLayout ll_order_pay_input_keuboard;

	// 接口回调
	private OnPwdInputFinishListener onPwdInputFinishListener;
	/**
	 * Stored before initView runs, because initView writes it into the price text.
	 */
	private String needCost;

	public Order_Pay_Input_PayPwd_Pop(Activity activity, String needCost) {
		this.needCost = needCost;
		View order_pay_input_paypwd_view = View.inflate(activity, R.layout.order_pay_input_paypwd_pop_view, null);
		initView(order_pay_input_paypwd_view);
		setContentView(order_pay_input_paypwd_view);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new BitmapDrawable());
	}

	private void initView(View view) {
		ImageView iv_order_pay_close_input = (ImageView) view.findViewById(R.id.iv_order_pay_close_input);
		ImageView iv_order_pay_hide_input_password_key = (ImageView) view
				.findViewById(R.id.iv_order_pay_hide_input_password_key);
		TextView tv_input_paypwd_price = (TextView) view.findViewById(R.id.tv_input_paypwd_price);
		ll_order_pay_pwd = (LinearLayout) view.findViewById(R.id.ll_order_pay_pwd);
		ll_order_pay_input_keuboard = (LinearLayout) view.findViewById(R.id.ll_order_pay_input_keuboard);

		// 输入密码键盘
		LinearLayout ll_order_pay_key_delete = (LinearLayout) view.findViewById(R.id.ll_order_pay_key_delete);
		TextView tv_order_pay_key_one = (TextView) view.findViewById(R.id.tv_order_pay_key_one);
		TextView tv_order_pay_key_two = (TextView) view.findViewById(R.id.tv_order_pay_key_two);
		TextView tv_order_pay_key_three = (TextView) view.findViewById(R.id.tv_order_pay_key_three);
		TextView tv_order_pay_key_four = (TextView) view.findViewById(R.id.tv_order_pay_key_four);
		TextView tv_order_pay_key_five = (TextView) view.findViewById(R.id.tv_order_pay_key_five);
		TextView tv_order_pay_key_six = (TextView) view.findViewById(R.id.tv_order_pay_key_six);
		TextView tv_order_pay_key_seven = (TextView) view.findViewById(R.id.tv_order_pay_key_seven);
		TextView tv_order_pay_key_eight = (TextView) view.findViewById(R.id.tv_order_pay_key_eight);
		TextView tv_order_pay_key_nine = (TextView) view.findViewById(R.id.tv_order_pay_key_nine);
		TextView tv_order_pay_key_zero = (TextView) view.findViewById(R.id.tv_order_pay_key_zero);

		tv_order_pay_key_one.setOnClickListener(this);
		tv_order_pay_key_two.setOnClickListener(this);
		tv_order_pay_key_three.setOnClickListener(this);
		tv_order_pay_key_four.setOnClickListener(this);
		tv_order_pay_key_five.setOnClickListener(this);
		tv_order_pay_key_six.setOnClickListener(this);
		tv_order_pay_key_seven.setOnClickListener(this);
		tv_order_pay_key_eight.setOnClickListener(this);
		tv_order_pay_key_nine.setOnClickListener(this);
		tv_order_pay_key_zero.setOnClickListener(this);

		iv_order_pay_close_input.setOnClickListener(this);
		iv_order_pay_hide_input_password_key.setOnClickListener(this);
		ll_order_pay_key_delete.setOnClickListener(this);
		// Tapping the dot row brings the keypad back after it has been hidden.
		ll_order_pay_pwd.setOnClickListener(this);

		// needCost is shown unchanged after the yuan sign; for example, "12.50" displays as
		// ¥12.50.
		tv_input_paypwd_price.setText("¥" + needCost);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 关闭输入支付密码弹框
		case R.id.iv_order_pay_close_input:
			dismiss();
			break;
		// 唤起数字键盘
		case R.id.ll_order_pay_pwd:
			// This only shows the keypad; tapping while it is already visible does nothing.
			if (ll_order_pay_input_keuboard.getVisibility() == View.GONE) {
				ll_order_pay_input_keuboard.setVisibility(View.VISIBLE);
			}
			break;

		// 隐藏数字键盘
		case R.id.iv_order_pay_hide_input_password_key:
			ll_order_pay_input_keuboard.setVisibility(View.GONE);
			break;

		// 输入密码键盘
		case R.id.tv_order_pay_key_one:
			// Each key passes its KeyboardEnum constant. The constant's getType decides whether to
			// add or delete, and its getValue supplies the appended character.
			parseActionType(KeyboardEnum.one);
			break;
		case R.id.tv_order_pay_key_two:
			parseActionType(KeyboardEnum.two);
			break;
		case R.id.tv_order_pay_key_three:
			parseActionType(KeyboardEnum.three);
			break;
		case R.id.tv_order_pay_key_four:
			parseActionType(KeyboardEnum.four);
			break;
		case R.id.tv_order_pay_key_five:
			parseActionType(KeyboardEnum.five);
			break;
		case R.id.tv_order_pay_key_six:
			parseActionType(KeyboardEnum.six);
			break;
		case R.id.tv_order_pay_key_seven:
			parseActionType(KeyboardEnum.seven);
			break;
		case R.id.tv_order_pay_key_eight:
			parseActionType(KeyboardEnum.eight);
			break;
		case R.id.tv_order_pay_key_nine:
			parseActionType(KeyboardEnum.nine);
			break;
		case R.id.tv_order_pay_key_zero:
			parseActionType(KeyboardEnum.zero);
			break;
		case R.id.ll_order_pay_key_delete:
			parseActionType(KeyboardEnum.del);
			break;
		default:
			break;
		}

	}

	private void parseActionType(KeyboardEnum type) {
		// Keys pressed after the sixth digit are ignored by the size check. After deleting from
		// six, the next digit reaches six again and fires the listener again.
		if (type.getType() == KeyboardEnum.ActionEnum.add) {
			if (mList.size() < 6) {
				mList.add(type.getValue());
				updateUi();
				// 做付款动作
				if (mList.size() == 6) {
					String payValue = "";
					for (int i = 0; i < mList.size(); i++) {
						payValue += mList.get(i);
					}
					// If no listener is registered, the completed password goes nowhere.
					if (onPwdInputFinishListener != null) {
						onPwdInputFinishListener.onPwdInputFinish(payValue);
					}
				}
			}
		} else if (type.getType() == KeyboardEnum.ActionEnum.delete) {
			// Delete on an empty list does nothing, so the count never goes below zero.
			if (mList.size() > 0) {
				mList.remove(mList.size() - 1);
				updateUi();
			}
		}
	}

	// 更新密码长度的ui
	private void updateUi() {
		// Sizes 0 to 6 map to the same number of visible dots; parseActionType keeps the size
		// within that range.
		if (mList.size() == 0) {
			setPwdCircleShowOrHide(0);
		} else if (mList.size() == 1) {
			setPwdCircleShowOrHide(1);
		} else if (mList.size() == 2) {
			setPwdCircleShowOrHide(2);
		} else if (mList.size() == 3) {
			setPwdCircleShowOrHide(3);
		} else if (mList.size() == 4) {
			setPwdCircleShowOrHide(4);
		} else if (mList.size() == 5) {
			setPwdCircleShowOrHide(5);
		} else if (mList.size() == 6) {
			setPwdCircleShowOrHide(6);
		}
	}

	// index:0->0位数 1->1位数... 以此类推
	public void setPwdCircleShowOrHide(int index) {
		// 显示前index个密码圆点，其余隐藏
		List<ImageView> allImageView = ViewUtil.getAllImageView(ll_order_pay_pwd);
		// Makes the first index image views under the dot row visible and the rest INVISIBLE so
		// they keep their space, in the order ViewUtil.getAllImageView returns them. For example,
		// index 2 shows views 0 and 1 and hides every view from 2 onward.
		for (int i = 0; i < allImageView.size(); i++) {
			if (i <= index - 1) {
				allImageView.get(i).setVisibility(View.VISIBLE);
			} else {
				allImageView.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Register the listener before the sixth digit is entered; a later call replaces the earlier
	 * listener.
	 */
	public void SetOnPwdInputFinishListener(OnPwdInputFinishListener onPwdInputFinishListener) {
		this.onPwdInputFinishListener = onPwdInputFinishListener;
	}

	/**
	 * Receives the six entered characters as one string.
	 */
	public interface OnPwdInputFinishListener {
		public abstract void onPwdInputFinish(String payPwd);
	}

}
