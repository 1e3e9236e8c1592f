/*
 * Builds a centred custom toast from the toast_view layout, with text and an optional image.
 */
package com.rennetix.yuejin.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennetix.yuejin.R;

/**
 * @Description : TODO 自定义Toast
 * @Pakge : com.rennetix.yuejin.util
 */

public class ToastUtil {

	/**
	 * Holds the most recently created toast; each call replaces it with a new one.
	 */
	private static Toast toast;

	/**
	 * 自定义Toast
	 * 
	 * @param showPicType
	 *            是否显示图片标识(true：显示；false：隐藏)
	 * @param pic
	 *            图片资源
	 * @param msg
	 *            显示的文字
	 */
	public static void showToastPic(Context context, boolean showPicType, int pic, String msg) {
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View toastView = View.inflate(context, R.layout.toast_view, null);
		TextView tv_toast_text = (TextView) toastView.findViewById(R.id.tv_toast_text);
		ImageView iv_toast_s_pic = (ImageView) toastView.findViewById(R.id.iv_toast_pic);

		// When showPicType is false the image is set to GONE, so it takes no space and pic is
		// ignored. When it is true, pic is shown as an image resource.
		if (showPicType) {
			iv_toast_s_pic.setVisibility(View.VISIBLE);
			iv_toast_s_pic.setImageResource(pic);
		} else {
			iv_toast_s_pic.setVisibility(View.GONE);
		}

		tv_toast_text.setText(msg);

		toast.setView(toastView);
		toast.show();

	}

}
