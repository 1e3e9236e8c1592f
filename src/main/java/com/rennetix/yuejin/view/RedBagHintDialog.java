/*
 * Shows a 60%-width dialog for a received red packet, with its amount, the author's name and
 * avatar, and a heading chosen by packet type. Neither the back key nor outside touches close it.
 * hideRedBagHintDialog dismisses the instance that the latest show call stored.
 */
package com.rennetix.yuejin.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rennetix.yuejin.R;

/**
 * @Description : TODO 获得红包提示弹框
 * @Pakge : com.rennetix.yuejin.view
 */
public class RedBagHintDialog {

	private static AlertDialog mRedBagHintDialog;
	
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void showRedBagHintDialog(Activity mActivity, String price, int mRedBagType,String mAuthorName,String mAuthorHeadpicPath) {
		
		View redbag_hint_view = View.inflate(mActivity, R.layout.redbag_hint_view, null);
		TextView tv_red_bag_price = (TextView) redbag_hint_view.findViewById(R.id.tv_red_bag_price);
		tv_red_bag_price.setText(price);
		TextView tv_get_red_bag_type = (TextView) redbag_hint_view.findViewById(R.id.tv_get_red_bag_type);
		TextView tv_red_bag_author_name = (TextView) redbag_hint_view.findViewById(R.id.tv_red_bag_author_name);
		tv_red_bag_author_name.setText(mAuthorName);
		CircleImageView iv_red_bag_author_headpic = (CircleImageView) redbag_hint_view.findViewById(R.id.civ_red_bag_author_headpic);
		//阅读红包
		if(mRedBagType==1){
			
			tv_get_red_bag_type.setText("恭喜您获得【阅读红包】");
			
		}else if(mRedBagType==2){
			//分享红包
			
			tv_get_red_bag_type.setText("恭喜您获得【分享红包】");
		}
		// The avatar loads asynchronously through the shared ImageLoader, so the dialog may appear
		// before it does.
		imageLoader.displayImage(mAuthorHeadpicPath, iv_red_bag_author_headpic);
		mRedBagHintDialog = new AlertDialog.Builder(mActivity).create();

		mRedBagHintDialog.setCanceledOnTouchOutside(false);
		mRedBagHintDialog.setCancelable(false);
		mRedBagHintDialog.show();
		// The content is set after show() because AlertDialog installs its own layout when first
		// shown.
		mRedBagHintDialog.setContentView(redbag_hint_view);

		Window window = mRedBagHintDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = mActivity.getResources().getDisplayMetrics();

		// For example, a 1080-pixel-wide screen gives a 648-pixel dialog.
		lp.width = (int) (d.widthPixels * 0.6);
		window.setAttributes(lp);

	}

	// 隐藏获得红包提示弹框
	public static void hideRedBagHintDialog() {
		if (mRedBagHintDialog != null && mRedBagHintDialog.isShowing()) {
			mRedBagHintDialog.dismiss();
		}
	}
}
