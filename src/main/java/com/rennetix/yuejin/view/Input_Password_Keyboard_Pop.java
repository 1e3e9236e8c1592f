/*
 * A popup that holds the input_password_keyboard_view layout, matches its parent's width, is as
 * tall as its content and uses the AnimBottom animation.
 */
package com.rennetix.yuejin.view;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rennetix.yuejin.R;

/**
 * @Description : TODO 输入数字键盘pop
 * @Pakge : com.rennetix.yuejin.view
 */

public class Input_Password_Keyboard_Pop extends PopupWindow {

	public Input_Password_Keyboard_Pop(Activity activity) {
		View input_Password_View = View.inflate(activity, R.layout.input_password_keyboard_view, null);
		setContentView(input_Password_View);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimBottom);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it on older Android versions.
		setBackgroundDrawable(new PaintDrawable());
	}

}
