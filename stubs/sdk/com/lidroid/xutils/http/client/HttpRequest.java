// Stand-in for the xUtils 2 request type: part of the small working replacement of the xUtils 2 HTTP
// client written from this app's callers. The app only names the method.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST exists; xUtils 2's HttpMethod also names GET and the other HTTP methods.
		 */
		POST
	}
}
