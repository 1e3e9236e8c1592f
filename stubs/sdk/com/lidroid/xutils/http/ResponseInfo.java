// Stand-in for the xUtils 2 HTTP reply: part of the small working replacement of the xUtils 2 HTTP
// client written from this app's callers.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the body is kept; xUtils 2's ResponseInfo also carries the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
