/*
 * Shows the installed app version and, on request, asks the server whether a newer version exists.
 * A tap on the check-version row posts the current version code through getData. The reply comes
 * back to handleMsg, which passes the body to handleCheckVersonResult. On a "success" result the
 * download path is stored in mUpdatePath and a hint dialog is shown. The dialog's confirm button
 * then starts DownLoadAPKService with that path appended to ConstantUrl.URL, so the confirm branch
 * depends on a successful check having set mUpdatePath first.
 */
package com.rennetix.yuejin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rennetix.yuejin.base.BaseActivity;
import com.rennetix.yuejin.constant.ConstantTag;
import com.rennetix.yuejin.constant.ConstantUrl;
import com.rennetix.yuejin.util.DownLoadAPKService;
import com.rennetix.yuejin.util.HintDialogUtil;
import com.rennetix.yuejin.util.HttpUtil;
import com.rennetix.yuejin.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于阅金
 * 
 */
public class AboutYueJinActivity extends BaseActivity {

	/** 最新版本APK下载地址 */
	private String mUpdatePath;
	private TextView mTv_app_versionname;

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);

		switch (msg.what) {
		// ConstantTag.mCheckVerson is the request code getNewVersion passes to getData, and msg.obj
		// carries the response body as a String.
		case ConstantTag.mCheckVerson:
			//解析获取版本信息
			String mResult = (String) msg.obj;
			// Passes the raw body on as it is. A body that is not valid JSON, or that lacks a key,
			// is only printed inside handleCheckVersonResult.
			handleCheckVersonResult(mResult);
			
			break;
		// The no-network and failed-request codes are only reported by a toast, and no retry is
		// made.
		case ConstantTag.mNoNetWork:
			ToastUtil.showToastPic(this, false, 0, "网络无连接,请检查!");
			break;
		case ConstantTag.mRequestFail:
			ToastUtil.showToastPic(this, false, 0, "请求失败,请重试!");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initMyView();
		

	}
	
	@Override
	public View getContentView() {
		View mAbout_yue_jin_view = View.inflate(this, R.layout.activity_about_yue_jin, null);
		return mAbout_yue_jin_view;
	}

	/**
	 * @Title:initMyView
	 * @Description:初始化界面
	 */
	private void initMyView() {

		mTv_title_bar_name.setVisibility(View.VISIBLE);
		mIv_title_bar_back.setVisibility(View.VISIBLE);
		mTv_title_bar_name.setText("关于阅金");
		
		mTv_app_versionname = (TextView) findViewById(R.id.tv_app_versionname);	
		// The label is "v " followed by the installed version name.
		mTv_app_versionname.setText("v "+HttpUtil.getAppVersionName(this));
		

	}

	public void myClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_use_agreement:
			//用户使用协议
			startActivity(new Intent(this, User_Use_Agreement_Activity.class));
			break;
		case R.id.ll_check_new_version:
			//检测新版本uddate
			getNewVersion();
			
			break;

		// Handles the update dialog's confirm button. The dialog is dismissed before the download
		// service starts.
		case R.id.btn_positive:
			//确定更新
			HintDialogUtil.hideHintDiaolog();
			ToastUtil.showToastPic(this, false, 0, "阅金后台下载中...");
			Intent mUpdateIntent = new Intent(this, DownLoadAPKService.class);
			// mUpdatePath holds whatever a successful check stored. The server's path is treated
			// as relative to ConstantUrl.URL.
			mUpdateIntent.putExtra("path", ConstantUrl.URL+mUpdatePath);
			startService(mUpdateIntent);
			break;
		case R.id.btn_cancel_hint:
			//取消更新
			HintDialogUtil.hideHintDiaolog();			
			break;

		case R.id.iv_title_bar_back:
			finish();
			break;

		default:
			break;
		}

	}

	private void getNewVersion() {

		RequestParams mParams = new RequestParams();
		// The server gets the installed version code as text, plus clientType 0.
		mParams.addBodyParameter("appVerNum", HttpUtil.getAppVersionCode(this)+"");
		mParams.addBodyParameter("clientType", 0+"");
		getData(HttpRequest.HttpMethod.POST, ConstantUrl.mCheckVerson_url, ConstantTag.mCheckVerson, mParams);
	
	}

	private void handleCheckVersonResult(String mResult) {
		try {
			JSONObject mJsonObject = new JSONObject(mResult);
			// Any result other than "success" is taken to mean the app is already up to date. A
			// missing key makes getString throw JSONException, which is caught and only printed,
			// so neither a dialog nor a toast appears.
			if (mJsonObject.getString("result").equals("success")) {
				String mUpdateMessage = mJsonObject.getString("message");
				mUpdatePath = mJsonObject.getString("path");
				HintDialogUtil.showHintDialog(this, 0, mUpdateMessage, true,
						"升级", true);
			} else {
				ToastUtil.showToastPic(this, false, 0, "当前已是最新版本!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// checkMiLing runs on every resume, not only when the activity is created.
		checkMiLing();
	}
}
