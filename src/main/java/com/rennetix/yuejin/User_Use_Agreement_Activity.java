/*
 * Shows the user agreement page in a WebView, loaded from the base server URL plus the agreement
 * path, with JavaScript enabled. Any link navigation inside the page is intercepted and replaced
 * by reloading the same agreement page. The back button closes the screen.
 */
package com.rennetix.yuejin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.util.SPUtils;

/**
 * 用户使用协议
 */
public class User_Use_Agreement_Activity extends BaseActivity {
	private WebView mWv_user_user_agreement;
	private int modeTheme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMyView();
	}
	@Override
	public View getContentView() {
		View mUser__use__agreement_view = View.inflate(this, R.layout.activity_user__use__agreement_, null);
		return mUser__use__agreement_view;
	}
	
	/**
	 * 初始化控件
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private void initMyView() {
		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("用户使用协议");
		// Theme mode read from shared preferences, default 0; used only when deciding how to
		// handle link clicks.
		modeTheme = SPUtils.getInstance(User_Use_Agreement_Activity.this).getInt(SPUtils.themeMode, 0);
		mWv_user_user_agreement = (WebView) findViewById(R.id.wv_user_user_agreement);
		mWv_user_user_agreement.loadUrl(ConstantUrl.URL+"userAgreement.jsp");
		WebSettings mWebSettings =  mWv_user_user_agreement.getSettings();
		mWebSettings.setJavaScriptEnabled(true);           //支持js
		mWv_user_user_agreement.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Modes 0 and 1 both reload the same agreement page. For any other mode nothing is
				// loaded, and returning true still blocks the clicked link.
				if(modeTheme == 0){
					view.loadUrl(ConstantUrl.URL+"userAgreement.jsp");
				}else if(modeTheme == 1){
					view.loadUrl(ConstantUrl.URL+"userAgreement.jsp");
				}
				return true;
			}
		});
	}

	public void myClick(View v){
		switch (v.getId()) {
		case R.id.iv_title_bar_back:
			finish();
			break;
		}
	}
}
