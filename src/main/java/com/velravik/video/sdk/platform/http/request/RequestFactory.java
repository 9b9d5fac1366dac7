/*
 * Offers a static createRequest taking a URL and a version; its body returns null for every input.
 */
package com.velravik.video.sdk.platform.http.request;

import com.velravik.video.sdk.http.request.Request;

public class RequestFactory{
	public static Request createRequest(String url, int version){
		Request request = null;
		return request;
	}
}
