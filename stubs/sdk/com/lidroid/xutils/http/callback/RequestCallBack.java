// Stand-in for the xUtils 2 request callback: part of the small working replacement of the xUtils 2
// HTTP client written from this app's callers. Both methods run on the Android main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/**
	 * Only onSuccess and onFailure exist; xUtils 2's callback also has onStart and onLoading for
	 * progress.
	 */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
