/*
 * Shows a hint dialog with either a text message or an image, an optional cancel button and a
 * configurable positive label. The dialog is 70% of the screen width. hideHintDiaolog dismisses
 * whichever dialog was shown last.
 */
package com.rennetix.yuejin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennetix.yuejin.R;

/**
 * 和服务端交互时提示操作是否成功的工具类
 * 
 *
 */
public class HintDialogUtil {

	/**
	 * Holds only the most recent dialog. A second show overwrites the reference, and hide then
	 * reaches only the newer dialog.
	 */
	private static AlertDialog mHintDialog;
	
	/**
	 * 显示提示弹框
	 * @param mActivity 上下文
	 * @param showPicId 展示的图片
	 * @param msg 展示的文字
	 * @param isShowCancel 是否展示取消
	 */
	@SuppressLint("NewApi")
	public static void showHintDialog(Activity mActivity,int showPicId,String msg,final boolean isShowCancel,String positiveStr,boolean isCanClickCancel){
		View view=View.inflate(mActivity, R.layout.hint_dialog_view, null);
		
		//如果mActivity是一个ActivityGroup的子类时
		if(mActivity.getParent()==null){
			// For an activity nested in an ActivityGroup, the parent activity is used to build the
			// dialog.
			mHintDialog=new AlertDialog.Builder(mActivity).create();
		}else{
			mHintDialog=new AlertDialog.Builder(mActivity.getParent()).create();
		}
		
		ImageView mIv_is_can_to_get_rb_pic=(ImageView) view.findViewById(R.id.iv_is_can_to_get_rb_pic);
		TextView mTv_show_msg=(TextView) view.findViewById(R.id.tv_show_msg);
		Button mBtn_cancel_hint=(Button) view.findViewById(R.id.btn_cancel_hint);
		Button mBtn_positive=(Button) view.findViewById(R.id.btn_positive);
		
		// A showPicId of 0 selects text mode. Any other value shows the image and relabels the
		// cancel button, and msg is then not displayed.
		if (showPicId == 0) {
			mIv_is_can_to_get_rb_pic.setVisibility(View.GONE);
			mTv_show_msg.setVisibility(View.VISIBLE);
			
			mTv_show_msg.setText(msg);
		} else {
			mBtn_cancel_hint.setText("继续闲逛");
			mIv_is_can_to_get_rb_pic.setVisibility(View.VISIBLE);
			mTv_show_msg.setVisibility(View.GONE);
		}

		View mBtn_center_line = view.findViewById(R.id.btn_center_line);
		
		mBtn_positive.setText(positiveStr);
		
		if(isShowCancel){
			mBtn_cancel_hint.setVisibility(View.VISIBLE);
			// The divider between the buttons is shown or hidden together with cancel, so the
			// positive button stands alone when there is no cancel.
			mBtn_center_line.setVisibility(View.VISIBLE);
		}else {
			mBtn_cancel_hint.setVisibility(View.GONE);
			mBtn_center_line.setVisibility(View.GONE);
		}
		
		if(isCanClickCancel){
			// Controls whether the back key can cancel the dialog.
			mHintDialog.setCancelable(true);
		}else{
			mHintDialog.setCancelable(false);
		}
		mHintDialog.show();
		// Set after show() so the custom layout replaces the content that AlertDialog installs
		// when it is shown.
		mHintDialog.setContentView(view);
		
		Window window = mHintDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		
		//得到当前显示器分辨率
        DisplayMetrics d = mActivity.getResources().getDisplayMetrics(); 
        
        lp.width = (int) (d.widthPixels * 0.7); //设置dialog的宽度为当前手机屏幕的宽度*0.7
        window.setAttributes(lp);
		
	}
	
	
	/**
	 * 让当前提示框消失
	 */
	public static void hideHintDiaolog(){
		// Does nothing when no dialog has been shown or the last one is already gone.
		if(mHintDialog!=null&&mHintDialog.isShowing()){
			mHintDialog.dismiss();
		}
	}
	
}
