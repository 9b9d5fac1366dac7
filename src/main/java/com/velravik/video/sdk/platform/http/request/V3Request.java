/*
 * Gives version 3 requests their own type without changing behavior: each constructor passes its
 * arguments unchanged to the matching Request constructor, and nothing is overridden.
 */
package com.velravik.video.sdk.platform.http.request;

import com.velravik.video.sdk.http.parser.DataParser;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.HttpBody;
import com.velravik.video.sdk.http.request.param.HttpMethod;
import com.velravik.video.sdk.http.request.param.HttpParam;

/**
 * version 3
 */
public class V3Request extends Request{

	/**
	 * Full form that supplies the parser, body and HTTP method in one call.
	 */
	public V3Request(String urlString, HttpParam params,
			DataParser<?> parser, HttpBody contentBody, HttpMethod method) {
		super(urlString, params, parser, contentBody, method);
	}

	public V3Request(String urlString, HttpParam params) {
		super(urlString, params);
	}

	public V3Request(String urlString) {
		super(urlString);
	}
	
}
