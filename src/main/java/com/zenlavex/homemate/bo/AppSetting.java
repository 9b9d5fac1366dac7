/*
 * Holds a factory's settings for one platform: colour strings, the int fields startSec,
 * scanBarEnable, smsRegisterEnable and emailRegisterEnable, several auth strings, aMapKey,
 * xiaoFAuthority and daLaCoreCode. It declares no constructor, so Java supplies a public no-arg
 * one that calls BaseBo's no-arg constructor. Each accessor reads or writes its field directly,
 * with no parsing, defaulting or checks, so string fields may be null and int fields start at 0.
 */
package com.zenlavex.homemate.bo;

public class AppSetting extends BaseBo {
    private static final long serialVersionUID = 1094908997989779272L;

    private String id;
    private String factoryId;
    private String platform;
    /**
     * Colour values are strings stored exactly as given; no format is checked or parsed here.
     */
    private String bgColor;
    private String fontColor;
    private String topicColor;
    private String securityBgColor;
    private int startSec;
    /**
     * The Enable fields are ints, not booleans; any int is stored and returned unchanged, and
     * nothing here maps them to true or false.
     */
    private int scanBarEnable;
    private int smsRegisterEnable;
    private int emailRegisterEnable;
    /**
     * The auth strings are held and returned exactly as set, with no decoding or validation.
     */
    private String qqAuth;
    private String wechatAuth;
    private String weiboAuth;
    /**
     * Its accessors are getaMapKey and setaMapKey, keeping the lower-case a after get or set;
     * JavaBeans introspection therefore names the property aMapKey, the same as the field.
     */
    private String aMapKey;
    private String xiaoFAuthority;
    private String daLaCoreCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getTopicColor() {
        return topicColor;
    }

    public void setTopicColor(String topicColor) {
        this.topicColor = topicColor;
    }

    public String getSecurityBgColor() {
        return securityBgColor;
    }

    public void setSecurityBgColor(String securityBgColor) {
        this.securityBgColor = securityBgColor;
    }

    public int getStartSec() {
        return startSec;
    }

    public void setStartSec(int startSec) {
        this.startSec = startSec;
    }

    public int getScanBarEnable() {
        return scanBarEnable;
    }

    public void setScanBarEnable(int scanBarEnable) {
        this.scanBarEnable = scanBarEnable;
    }

    public int getSmsRegisterEnable() {
        return smsRegisterEnable;
    }

    public void setSmsRegisterEnable(int smsRegisterEnable) {
        this.smsRegisterEnable = smsRegisterEnable;
    }

    public int getEmailRegisterEnable() {
        return emailRegisterEnable;
    }

    public void setEmailRegisterEnable(int emailRegisterEnable) {
        this.emailRegisterEnable = emailRegisterEnable;
    }

    public String getQqAuth() {
        return qqAuth;
    }

    public void setQqAuth(String qqAuth) {
        this.qqAuth = qqAuth;
    }

    public String getWechatAuth() {
        return wechatAuth;
    }

    public void setWechatAuth(String wechatAuth) {
        this.wechatAuth = wechatAuth;
    }

    public String getWeiboAuth() {
        return weiboAuth;
    }

    public void setWeiboAuth(String weiboAuth) {
        this.weiboAuth = weiboAuth;
    }

    public String getXiaoFAuthority() {
        return xiaoFAuthority;
    }

    public void setXiaoFAuthority(String xiaoFAuthority) {
        this.xiaoFAuthority = xiaoFAuthority;
    }

    public String getaMapKey() {
        return aMapKey;
    }

    public void setaMapKey(String aMapKey) {
        this.aMapKey = aMapKey;
    }

    public String getDaLaCoreCode() {
        return daLaCoreCode;
    }

    public void setDaLaCoreCode(String daLaCoreCode) {
        this.daLaCoreCode = daLaCoreCode;
    }

    /**
     * Lists every field, printing strings in single quotes so a null shows as 'null', and appends
     * BaseBo's toString after the closing brace; xiaoFAuthority is printed before aMapKey, unlike
     * the declaration order.
     */
    @Override
    public String toString() {
        return "AppSetting{" +
                "id='" + id + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", platform='" + platform + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", fontColor='" + fontColor + '\'' +
                ", topicColor='" + topicColor + '\'' +
                ", securityBgColor='" + securityBgColor + '\'' +
                ", startSec=" + startSec +
                ", scanBarEnable=" + scanBarEnable +
                ", smsRegisterEnable=" + smsRegisterEnable +
                ", emailRegisterEnable=" + emailRegisterEnable +
                ", qqAuth='" + qqAuth + '\'' +
                ", wechatAuth='" + wechatAuth + '\'' +
                ", weiboAuth='" + weiboAuth + '\'' +
                ", xiaoFAuthority='" + xiaoFAuthority + '\'' +
                ", aMapKey='" + aMapKey + '\'' +
                ", daLaCoreCode='" + daLaCoreCode + '\'' +
                "} " + super.toString();
    }
}
