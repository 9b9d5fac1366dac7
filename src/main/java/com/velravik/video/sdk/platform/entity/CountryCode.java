/*
 * Immutable country entry set once in the constructor: country code, phone code, phoneCodeLan and
 * a check flag. No accessors are defined, so the fields cannot be read through this class.
 */
package com.velravik.video.sdk.platform.entity;

/**
 * 国家代码及其电话区号
 */
public class CountryCode {

    private String countryCode;
    private String phoneCode;
    private String phoneCodeLan;
    private boolean check;

    public CountryCode(String countryCode, String phoneCode, String phoneCodeLan, boolean check) {
        this.countryCode = countryCode;
        this.phoneCode = phoneCode;
        this.phoneCodeLan = phoneCodeLan;
        this.check = check;
    }
}
