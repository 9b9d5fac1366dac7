/*
 * Serializable bundle of the choices behind a cloud storage order: service, country, time length,
 * add-on order data, record type and currency. All are public fields with no logic.
 */
package com.velravik.cloud.domain;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;

import java.io.Serializable;

public class OrderCloudInfo implements Serializable{

	public DanaService danaService;
	public Country country;
	public int timeLen;
	public UserOrderCloudAdd cloudAdd;
	public ServiceRecordType recordType;
	public Currency currency;
}
