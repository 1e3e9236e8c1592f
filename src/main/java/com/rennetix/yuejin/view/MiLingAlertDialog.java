/*
 * Shows a 90%-width dialog for a bargain goods item: its image loaded through ImageLoader, a title
 * with a bargain prefix and a price after a yuan sign. hideMiLingDialog dismisses the dialog that
 * the latest show call stored.
 */
package com.rennetix.yuejin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.R;

/**
 * @Description : TODO 米领弹框
 * @Pakge : com.rennetix.yuejin.view
 */
public class MiLingAlertDialog {

	private static AlertDialog miLingDialog;

	/**
	 * A single ImageLoader instance is shared by all calls. The library requires it to be
	 * initialised with a configuration before displayImage runs.
	 */
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void showMiLingDialog(Activity mActivity, String imgPath, String content, String price) {

		View miling_check_view = View.inflate(mActivity, R.layout.miling_check_view, null);
		ImageView iv_miling_goods_pic = (ImageView) miling_check_view.findViewById(R.id.iv_miling_goods_pic);
		// The image loads asynchronously, so the dialog can appear before the picture arrives.
		imageLoader.displayImage(imgPath, iv_miling_goods_pic);
		TextView tv_miling_goods_title = (TextView) miling_check_view.findViewById(R.id.tv_miling_goods_title);
		tv_miling_goods_title.setText("【砍价】  " + content);
		TextView tv_miling_goods_price = (TextView) miling_check_view.findViewById(R.id.tv_miling_goods_price);
		tv_miling_goods_price.setText("¥ " + price);

		miLingDialog = new AlertDialog.Builder(mActivity).create();

		// Outside touches do not close the dialog, but the back key still can, because it stays
		// cancelable.
		miLingDialog.setCanceledOnTouchOutside(false);
		miLingDialog.setCancelable(true);
		miLingDialog.show();
		// The content is set after show() because AlertDialog installs its own layout when first
		// shown.
		miLingDialog.setContentView(miling_check_view);

		Window window = miLingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = mActivity.getResources().getDisplayMetrics();

		lp.width = (int) (d.widthPixels * 0.9);

		window.setAttributes(lp);

	}

	// 隐藏米领弹框
	public static void hideMiLingDialog() {
		if (miLingDialog != null && miLingDialog.isShowing()) {
			miLingDialog.dismiss();
		}
	}

}
