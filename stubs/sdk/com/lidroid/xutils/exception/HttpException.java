// Stand-in for the xUtils 2 HTTP error type: part of the small working replacement of the xUtils 2
// HTTP client written from this app's callers.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries no status code; xUtils 2's HttpException also holds one, read by getExceptionCode.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
