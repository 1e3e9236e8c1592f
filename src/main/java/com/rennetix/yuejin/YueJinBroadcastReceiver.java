/*
 * Receives push SDK broadcasts and branches on the action; only custom messages change app state,
 * and the other actions are just logged. A custom message sets the saved red-point flag and
 * announces it by broadcast. It then parses its JSON payload into a content bean and posts a
 * notification whose tap opens Original_Content_Activity with that bean.
 */
package com.rennetix.yuejin;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.rennetix.yuejin.bean.Content_Detail_Info_Bean;
import com.rennetix.yuejin.bean.JuDianReceiverBean;
import com.rennetix.yuejin.util.DateFormatUtil;
import com.rennetix.yuejin.util.GsonUtil;
import com.rennetix.yuejin.util.SPUtils;

public class YueJinBroadcastReceiver extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("applog", "[MyReceiver] onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d("applog", "[MyReceiver] 接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("applog", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			//发送消息通知有更新帖子的红点潜在“发现”上
			SPUtils.getInstance(context).save("redPointIsShow", true);
			Intent mHintIntent = new Intent("the find red point show");
			mHintIntent.putExtra("isShow", true);
			context.sendBroadcast(mHintIntent);
			//增加一条通知
			String mResult = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// The message body is parsed as JuDianReceiverBean, and the fields below are read from
			// its nested data and organize objects.
			JuDianReceiverBean juDianReceiverBean = GsonUtil.getInstance().dataFromJson(JuDianReceiverBean.class, mResult);
			String logo = juDianReceiverBean.data.organize.logo;
			String name = juDianReceiverBean.data.organize.name;
			String contentId = juDianReceiverBean.data.id;
			String organizeId = juDianReceiverBean.data.organize.id;
			String description = juDianReceiverBean.data.organize.description;
			int totalFansNum = juDianReceiverBean.data.organize.totalFansNum;
			int plate = juDianReceiverBean.data.plate;
			long createTime = DateFormatUtil.timeToLong(juDianReceiverBean.data.publishTime);
			String contactorIdcard = juDianReceiverBean.data.organize.contactorIdcard;
			int readBagNum = juDianReceiverBean.data.readBagNum;
			int shareBagNum = juDianReceiverBean.data.shareBagNum;
			// Sex stays -1 unless the contactor ID number has 15 or 18 characters. In those cases
			// the parity of one digit decides it: even gives 0 and odd gives 1.
			int sex = -1;
			// With 15 characters, the last one, at index 14, is used.
			if (contactorIdcard.length() == 15) {
				if (Character.getNumericValue(contactorIdcard.charAt(14)) % 2 == 0) {
					sex = 0;
				} else {
					sex = 1;
				}
			} else if (contactorIdcard.length() == 18) {
				if (Character.getNumericValue(contactorIdcard.charAt(16)) % 2 == 0) {
					sex = 0;
				} else {
					sex = 1;
				}
			}
			Content_Detail_Info_Bean mContent_Detail_Info_Bean = new Content_Detail_Info_Bean(logo, name, createTime, sex,
					contentId, organizeId, description, totalFansNum, readBagNum, shareBagNum, 0, 0, contactorIdcard, plate);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
		      
			Intent mOriginalContentIntent = new Intent(context, Original_Content_Activity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mContent_Detail_Info_Bean", mContent_Detail_Info_Bean);
			mOriginalContentIntent.putExtras(mBundle);
			// fromTuiSongType is 0 when MainActivity.mMainIsResume is true and 1 otherwise.
			if (MainActivity.mMainIsResume) {
				mOriginalContentIntent.putExtra("fromTuiSongType", 0);
			}else {
				mOriginalContentIntent.putExtra("fromTuiSongType", 1);
			}
			
	        // Request code 1 is fixed, so with FLAG_UPDATE_CURRENT each new message replaces the
	        // extras of the previous pending intent. FLAG_IMMUTABLE stops other apps from changing
	        // it.
	        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 1, mOriginalContentIntent,
	        		PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);//PendingIntent.FLAG_ONE_SHOT  保证点一次就行了 
	         Notification notification = new Notification.Builder(context)    
				         .setSmallIcon(R.drawable.logo)  
				         .setContentTitle("聚点生活")  
				         .setDefaults(Notification.DEFAULT_ALL)//使用系统默认的声音、振动和灯光  
				         .setContentIntent(mPendingIntent)  
				         .setContentText(juDianReceiverBean.data.title)  
				         .build();  
			     // Auto-cancel removes the notification when it is tapped.
			     notification.flags = Notification.FLAG_AUTO_CANCEL;  
			     // The id is fixed at 1, so a newer message replaces the earlier notification
			     // rather than adding another.
			     manager.notify(1, notification);  
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("applog", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("applog", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("applog", "用户点击了通知");
		
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("applog", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w("applog", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d("applog", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
