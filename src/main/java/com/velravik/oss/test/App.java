/*
 * Initializes the cloud video SDK when the process starts and keeps the Application instance in a
 * static field so other code can reach it.
 */
package com.velravik.oss.test;

import android.app.Application;

import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.constant.ManufacturerCode;

public class App extends Application {

	private static App app;

	@Override
	public void onCreate() {
		super.onCreate();

		Velravik.initialize(getApplicationContext(), ApiType.SMART_HOME,
				ManufacturerCode.VELRAVIK.getCode());

		app = this;
	}

	/**
	 * @return the app
	 */
	public static App getContext() {
		// Null until onCreate has run in this process.
		return app;
	}
}
