/*
 * Lets a hub device answer air-quality queries for one of its sensors. It does this by handing
 * each request to a new AirQualitySenser that carries this hub's device id.
 */
package com.velravik.video.sdk.platform.device.sylph;

import com.velravik.video.sdk.platform.device.hub.HubDevice;
import com.velravik.video.sdk.platform.device.senser.AirQualitySenser;
import com.velravik.video.sdk.platform.device.senser.AirQualitySenserInterface;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

public class Sylph extends HubDevice implements AirQualitySenserInterface {

	@Override
	public boolean obtainSenserAirQuality(int senserId,
			PlatformResultHandler handler) {
		
		// A new helper is built on each call and given this hub's id before the query is sent.
		AirQualitySenser mAirQualitySenser = new AirQualitySenser();
		mAirQualitySenser.setDeviceId(getDeviceId());
		// The boolean return value and the handler callback both come straight from the helper.
		return mAirQualitySenser.obtainSenserAirQuality(senserId, handler);
	}

}
