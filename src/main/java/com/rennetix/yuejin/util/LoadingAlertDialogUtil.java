/*
 * Shows one loading dialog with a message and hides it later. The static field links the two
 * calls, so hideLoadingDialog dismisses only the dialog from the latest show call.
 */
package com.rennetix.yuejin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennetix.yuejin.R;

/**
 * @Description : TODO 加载弹框显示
 * @Pakge : com.rennetix.yuejin.util
 */
public class LoadingAlertDialogUtil {

	/**
	 * Holds the most recently shown dialog and is replaced on each show call.
	 */
	private static AlertDialog loadingDialog;

	@SuppressLint("NewApi")
	public static void showLoadingDialog(Activity mActivity, String msg) {
		View view = View.inflate(mActivity, R.layout.loading_dialog_view, null);

		// If the activity is embedded in a parent activity, the dialog is built on the parent
		// instead.
		if (mActivity.getParent() == null) {
			loadingDialog = new AlertDialog.Builder(mActivity, R.style.dialog_no_background).create();
		} else {
			loadingDialog = new AlertDialog.Builder(mActivity.getParent(), R.style.dialog_no_background)
					.create();
		}

		TextView tv_loading_msg = (TextView) view.findViewById(R.id.tv_loading_msg);
		tv_loading_msg.setText(msg);
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		// The content view is set after show(), because AlertDialog installs its own layout when
		// it is first shown. The width is applied last; for example, a 1080-pixel-wide screen
		// gives a 540-pixel dialog.
		loadingDialog.setContentView(view);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = mActivity.getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.5);

		window.setAttributes(lp);
	}

	// 隐藏加载弹框
	public static void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
