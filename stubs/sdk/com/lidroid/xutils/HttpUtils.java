// Stand-in for the xUtils 2 HTTP client: a small working replacement written from this app's callers.
// It sends the request with java.net.HttpURLConnection on a background thread and answers on the
// Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT_MILLIS = 15000;

	public HttpUtils() {
	}

	/** Non-2xx status codes and I/O errors go to onFailure, the body of a 2xx reply (UTF-8) to onSuccess. */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// send returns nothing, so a request cannot be cancelled; xUtils 2's send returns an
		// HttpHandler for that.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT_MILLIS);
					conn.setReadTimeout(TIMEOUT_MILLIS);
					conn.setRequestMethod(method.name());
					params.writeTo(conn);
					final int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						final String body = readUtf8(conn.getInputStream());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(body));
							}
						});
					} else {
						final String msg = code + " " + conn.getResponseMessage();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(new HttpException(msg), msg);
							}
						});
					}
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "HttpUtils").start();
	}

	private static String readUtf8(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
