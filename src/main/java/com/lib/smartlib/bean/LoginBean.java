/*
 * Holds the login account, password, phone brand, software version and system version as five
 * independent strings. Each field has a plain getter and setter with no validation, so any field
 * may be null. toString prints all five on one line.
 */
package com.lib.smartlib.bean;

public class LoginBean {



    /**
     * 登录账号
     */
    private String loginAccount;
    /**
     * 登录密码
     */
    private String loginPasswd;
    /**
     * 手机品牌
     */
    private String mobileBrand;
    /**
     * 软件版本
     */
    private String softVersion;
    /**
     * 系统版本
     */
    private String sysVersion;

    /**
     * 获取登录账号
     *
     * @return loginAccount
     */
    public String getLoginAccount() {
        return loginAccount;
    }

    public String getLoginPasswd() {
        return loginPasswd;
    }

    public String getMobileBrand() {
        return mobileBrand;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }


    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginPasswd(String loginPasswd) {
        this.loginPasswd = loginPasswd;
    }

    public void setMobileBrand(String mobileBrand) {
        this.mobileBrand = mobileBrand;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    @Override
    public String toString() {
        // Every field, the password included, is printed as name='value', and a null field prints
        // as null.
        return "LoginBean{" +
                "loginAccount='" + loginAccount + '\'' +
                ", loginPasswd='" + loginPasswd + '\'' +
                ", mobileBrand='" + mobileBrand + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                '}';
    }
}
