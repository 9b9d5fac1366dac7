/*
 * Wraps the country code information returned for a current-country-code request. It can be built
 * empty, built with a value, or filled in later through the setter.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CountryCode;

public class GetCurrentCountryCodesResult extends PlatformResult {

	private CountryCode countryCode;

	/**
	 * @hide
	 */
	public GetCurrentCountryCodesResult(int requestId) {
		this.requestId = requestId;
		this.reqCmd = PlatformCmd.getCurrentCountryCode;
	}
	/**
	 * @hide
	 */
	public GetCurrentCountryCodesResult(int requestId, CountryCode countryCode) {
		this(requestId);
		this.countryCode = countryCode;
	}
	/**
	 * 
	 * @param countryCode 国家代码信息
	 */
	public void setCountryCode(CountryCode countryCode) {
		// Replaces whatever either constructor stored. This is the only member that changes the
		// value after construction.
		this.countryCode = countryCode;
	}

	/**
	 * 
	 * @return 返回国家代码信息
	 */
	public CountryCode getCountryCode() {
		return countryCode;
	}

}
