/*
 * Signs version 4 requests: whenever a StringBody is attached, it adds time, user and signature
 * headers derived from the current Session before it hands the body to Request. Other body types
 * and all constructors behave as in Request.
 */
package com.velravik.video.sdk.platform.http.request;

import com.velravik.video.sdk.http.parser.DataParser;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.HttpBody;
import com.velravik.video.sdk.http.request.content.StringBody;
import com.velravik.video.sdk.http.request.param.HttpMethod;
import com.velravik.video.sdk.http.request.param.HttpParam;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.utils.MD5Util;

import java.util.LinkedHashMap;

/**
 * version 4
 */
public class V4Request extends Request{

	public V4Request(String urlString, HttpParam params,
			DataParser<?> parser, HttpBody contentBody, HttpMethod method) {
		super(urlString, params, parser, contentBody, method);
	}

	public V4Request(String urlString, HttpParam params) {
		super(urlString, params);
	}

	public V4Request(String urlString) {
		super(urlString);
	}
	
	/**
	 * Only a StringBody gets headers, because the signature hashes its text. Each call computes a
	 * fresh time and signature.
	 */
	@Override
	public Request setHttpBody(HttpBody contentBody) {
		if(contentBody instanceof StringBody){
			initHearder((StringBody) contentBody);
		}
		return super.setHttpBody(contentBody);
	}
	
	private void initHearder(StringBody contentBody){
		LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
		// One timestamp feeds both the Dana-Time header and the signature, so the two always
		// agree.
		long time = System.currentTimeMillis();
		String userId = Session.getSession() == null ? "" : Session.getSession().getUserId();
		String signature = createSignature(time, contentBody);
		headers.put("Dana-Time", String.valueOf(time));
		headers.put("Auth", userId);
		headers.put("Signature", signature);
		setHeaders(headers);
	}
	
	/**
	 * Hashes, in this order, the time, then an MD5 of (the MD5 of the password plus the user id),
	 * then the raw body text. With no session, both credentials fall back to empty strings instead
	 * of failing.
	 */
	private String createSignature(long time, StringBody contentBody){
		String psw = Session.getSession() == null ? "" : Session.getSession().getPassword();
		String userId = Session.getSession() == null ? "" : Session.getSession().getUserId();
		String signature = MD5Util.MD5Hash(String.valueOf(time)+MD5Util.MD5Hash(MD5Util.MD5Hash(psw) + userId)+contentBody.string);
		return signature;
	}
	
}
