/*
 * Converts device payloads into objects, decoding the bytes with the platform default charset and
 * returning null instead of throwing when parsing fails. parseRequestCmd reads only the cmd field
 * through org.json and returns null if the field is missing or the text is not JSON. The Gson
 * methods fill whatever class they are given.
 */
package com.velravik.video.sdk.device.extend;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceExtendParser {
	/**
	 * 把设备扩展返回的数据流解析为 DeviceExtendJsonResult 对象
	 */
	public DeviceExtendJsonResult parseResultToBaseResult(byte[] data) {
		Gson gson = new Gson();
		DeviceExtendJsonResult result = null;
		try {
			// Only the fields declared on DeviceExtendJsonResult are filled; the dispatcher uses
			// its request_id and code to find and judge the waiting handler.
			result = gson.fromJson(new String(data), DeviceExtendJsonResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public <T> T parseResult(byte[] data, Class<T> classOfT) {
		Gson gson = new Gson();
		T result = null;
		try {
			result = gson.fromJson(new String(data), classOfT);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public <T> T parseRequest(byte[] data, Class<T> classOfT) {
		Gson gson = new Gson();
		T request = null;
		try {
			request = gson.fromJson(new String(data), classOfT);
		} catch (Exception e) {
			e.printStackTrace();
			request = null;
		}
		return request;
	}
	
	public String parseRequestCmd(byte[] data) {
		String cmd = null;
		try {
			String json = new String(data);
			JSONObject jObject = new JSONObject(json);
			cmd = jObject.getString("cmd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cmd;
	}
}
