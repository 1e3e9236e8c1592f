/*
 * Shows a 90%-width dialog that states the refund amount in yuan and asks whether to start a
 * refund. It also shows a line whose contact-the-merchant phrase is coloured through HTML markup.
 */
package com.rennetix.yuejin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennetix.yuejin.R;

/**
 * @Description : TODO 退款圈圈弹框提示
 * @Pakge : com.rennetix.yuejin.view
 */
public class Refund_Hint_Dialog {

	/**
	 * Holds only the most recently shown dialog, and hideRefundDialog dismisses that one.
	 */
	private static AlertDialog mRefundDialog;

	public static void showRefundHintDialog(Activity mActivity,
			String mRefundPrice) {
		View mRefundDialogDialogView = View.inflate(mActivity,
				R.layout.refund_hint_dialog_view, null); 
		TextView tv_refund_hint_price = (TextView) mRefundDialogDialogView.findViewById(R.id.tv_refund_hint_price) ;
		TextView tv_refund_hint_str = (TextView) mRefundDialogDialogView.findViewById(R.id.tv_refund_hint_str) ;
		// The price is inserted as given, without formatting; for example, "30" appears unchanged
		// before the yuan unit.
		tv_refund_hint_price.setText("退款金额为"+mRefundPrice+"元,是否发起退款?");
		// Html.fromHtml turns the markup into styled text, so the phrase appears in the colour
		// #e55612.
		tv_refund_hint_str.setText(Html.fromHtml("24小时内<a><font color=\"#e55612\">联系商家</a>可以优先处理哦"));

		mRefundDialog = new AlertDialog.Builder(mActivity).create();

		// Outside touches are ignored, but the back key cancels the dialog.
		mRefundDialog.setCanceledOnTouchOutside(false);
		mRefundDialog.setCancelable(true);
		mRefundDialog.show();
		mRefundDialog.setContentView(mRefundDialogDialogView);

		Window window = mRefundDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = mActivity.getResources().getDisplayMetrics();

		// For example, a 720-pixel-wide screen gives a 648-pixel dialog.
		lp.width = (int) (d.widthPixels * 0.9);
		window.setAttributes(lp);
	}

	public static void hideRefundDialog() {
		if (mRefundDialog != null && mRefundDialog.isShowing()) {
			mRefundDialog.dismiss();
		}
	}

}
