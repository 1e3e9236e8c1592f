/*
 * Downloads an update APK on a background thread, shows progress in a status-bar notification,
 * then turns that notification into a tap-to-install entry. onStartCommand reads the URL from the
 * "path" extra into a static field and has FileUtil prepare the target file. Only if that succeeds
 * does it build the notification and start DownLoadThread. The thread streams the response into
 * FileUtil.updateFile and reports DOWN_OK or DOWN_ERROR to the handler, which rewrites the same
 * notification id and stops the service. createNotification must run before the thread, because
 * the download loop updates the notification fields it creates.
 */
package com.rennetix.yuejin.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.rennetix.yuejin.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadAPKService extends Service {

	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	private PendingIntent pendingIntent;
	private static String down_url ; // 下载地址
	
	/**
	 * Progress step, in percent, between notification refreshes.
	 */
	private static final int down_step_custom = 10;
	private static final int DOWN_OK = 1; // 下载完成
	private static final int DOWN_ERROR = 0; // 下载失败

	
	/**
	 * 启动服务时执行
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		down_url = intent.getStringExtra("path");
		Log.e("DownloadDebug", "111" + down_url);
		
		// 创建文件
		FileUtil.createFile("YueJin");
		
		// If FileUtil reports that the file was not created, the service shows a toast and stops
		// without downloading.
		if (FileUtil.isCreateFileSucess == true) { // 文件创建成功
			createNotification();
			createThread();
		} else { // 文件创建失败
			Toast.makeText(this, "存储不可用", Toast.LENGTH_SHORT).show();
			
			stopSelf();
		}
		
		// Restarted after the process is killed, it gets its intent (the download path) again.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Created on the thread that constructs the service, so messages from DownLoadThread are
	 * handled there rather than on the download thread.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_OK:
				// 下载完成,点击安装
				// 生成响应意图跳转到系统安装程序
				Uri uri = Uri.fromFile(FileUtil.updateFile);
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(uri, "application/vnd.android.package-archive");

				// The intent views the downloaded file with the APK MIME type, which the system
				// routes to its package installer.
				pendingIntent = PendingIntent.getActivity(DownLoadAPKService.this, 0, i, 0);

				// Replacing the ongoing flag with auto-cancel lets the user dismiss the
				// notification, and it clears when tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(DownLoadAPKService.this, "阅金", "下载完成,点击安装", pendingIntent);
				
				// Reusing R.layout.notification_item as the id replaces the progress notification
				// instead of adding a second one.
				notificationManager.notify(R.layout.notification_item, notification);
				
				stopSelf(); // 停掉服务自身
				break;
			case DOWN_ERROR:
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(DownLoadAPKService.this, "阅金", "阅金下载失败", 
						null);
				
				notificationManager.notify(R.layout.notification_item, notification);
				
				stopSelf();// 停掉服务自身
				break;
			default:
				break;
			}
		}
	};

	public void createThread() {
		new DownLoadThread().start();
	}
	
	public void createNotification() {
		notification = new Notification(R.drawable.logo, "阅金开始下载...", System.currentTimeMillis());
		
		// 放置在"正在运行"栏目中
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		contentView = new RemoteViews(getPackageName(),R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "阅金开始下载");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

		notification.contentView = contentView;
		
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.layout.notification_item, notification);
	}
	
	/**
	 * @param down_url
	 *            下载路径
	 * @param file
	 *            文件地址
	 * @return 下载文件的大小
	 */
	public long downloadUpdateFile(String down_url, String file) throws Exception {
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 已经更新到通知栏的进度百分比

		InputStream inputStream;
		OutputStream outputStream;

		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

		// Connecting and reading each time out after 5 seconds. The resulting exception reaches
		// DownLoadThread, which reports DOWN_ERROR.
		httpURLConnection.setConnectTimeout(5 * 1000);
		httpURLConnection.setReadTimeout(5 * 1000);
		// 获取下载文件的size
		totalSize = httpURLConnection.getContentLength();

		inputStream = httpURLConnection.getInputStream();
		outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

		byte buffer[] = new byte[1024];
		int readsize = 0;

		// Each read returns up to 1,024 bytes, and -1 at the end of the stream.
		while ((readsize = inputStream.read(buffer)) != -1) {

			outputStream.write(buffer, 0, readsize);
			downloadCount += readsize;// 时时获取下载到的大小

			/**
			 * 每次增张down_step_custom这么多，更新一次状态条 防止更新太频繁。造成卡顿
			 */
			if (updateCount == 0 || (downloadCount * 100L / totalSize - down_step_custom) >= updateCount) {
				// updateCount == 0 forces a refresh on the first chunk, which sets it to 10. After
				// that, a refresh happens once the real percentage reaches updateCount + 10, and
				// the count rises by a fixed 10 each time. For a 1,000,000 byte file, the first
				// 1,024 bytes show 10%, and the next refresh comes at 200,000 bytes (20%), showing
				// 20%.
				updateCount += down_step_custom;

				// 改变通知栏
				contentView.setTextViewText(R.id.notificationTitle, "阅金正在下载...  " + updateCount + "%");
				contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
				
				notification.contentView = contentView;
				notificationManager.notify(R.layout.notification_item, notification);
			}
		}
		if (httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
		inputStream.close();
		outputStream.close();

		// Returns the number of bytes actually received; DownLoadThread treats the download as
		// successful only when this is above zero.
		return downloadCount;
	}

	private class DownLoadThread extends Thread {
		public void run() {

			Message message = new Message();
			try {
				// Any exception from connecting, reading or writing is reported as DOWN_ERROR.
				long downloadSize = downloadUpdateFile(down_url, FileUtil.updateFile.toString());
				
				if (downloadSize > 0) {
					// 下载成功,通知下载成功
					message.what = DOWN_OK;
					handler.sendMessage(message);
				}

			} catch (Exception e) {
				e.printStackTrace();

				message.what = DOWN_ERROR;
				// 下载失败
				handler.sendMessage(message);
			}
		}
	}
	
	// 非绑定服务使用
	/**
	 * 绑定服务时执行
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is used only through startService.
		return null;
	}

}
