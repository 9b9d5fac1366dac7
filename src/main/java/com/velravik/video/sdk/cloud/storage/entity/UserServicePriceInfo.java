/*
 * Carries a price's currency and order total, and rounds the total to two decimals whenever it is
 * set.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.Currency;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 实体类：对应云服务套餐的价格信息
 */
public class UserServicePriceInfo implements Serializable {
	private Currency currency; //货币种类  
	private float totalFee; //订单总价

	public float getTotalFee() {
		return totalFee;
	}
	public void setTotalFee(float totalFee) {
		// Rounds by formatting to text and parsing it back. Locale.US keeps '.' as the decimal
		// separator, because a comma from another locale would make Float.valueOf throw. For
		// example, 9.999 formats to "10.00" and is stored as 10.0.
		DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		this.totalFee = Float.valueOf(format.format(totalFee));
	}
	public Currency getCurrency() {
		return currency;
	}
	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	
}
