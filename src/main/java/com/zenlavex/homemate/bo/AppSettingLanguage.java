/*
 * Holds one set of app-facing texts and links for a factory and language: company contact details,
 * start text, shop, advice, agreement, source and update-history URLs, the app name, and SMS and
 * email content. Every field is a plain string with a getter and setter and no checks, so null or
 * empty values pass through unchanged. Timestamps, uid and the delete flag come from BaseBo, and
 * toString reuses that class's output.
 */
package com.zenlavex.homemate.bo;

/**
 * APP语言配置
 */
public class AppSettingLanguage extends BaseBo {

    private static final long serialVersionUID = 1213750199572014260L;

    /**
     * Record identifier; no format is enforced here.
     */
    private String id;
    /**
     * Together with language this says which factory's configuration, in which language, the
     * record holds; nothing in this class keeps that pair unique.
     */
    private String factoryId;
    private String language;
    private String companyName;
    private String companyContact;
    private String companyTel;
    private String companyMail;
    private String startTxt;
    private String agreementUrl;
    private String shopName;
    private String shopUrl;
    private String adviceUrl;
    private String appName;
    /**
     * SMS and email content are stored exactly as given; this class neither formats nor validates
     * them.
     */
    private String smsCtx;
    private String emailCtx;
    private String sourceUrl;
    private String updateHistoryUrl;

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

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyContact() {
        return companyContact;
    }

    public void setCompanyContact(String companyContact) {
        this.companyContact = companyContact;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getCompanyMail() {
        return companyMail;
    }

    public void setCompanyMail(String companyMail) {
        this.companyMail = companyMail;
    }

    public String getStartTxt() {
        return startTxt;
    }

    public void setStartTxt(String startTxt) {
        this.startTxt = startTxt;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getAdviceUrl() {
        return adviceUrl;
    }

    public void setAdviceUrl(String adviceUrl) {
        this.adviceUrl = adviceUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSmsCtx() {
        return smsCtx;
    }

    public void setSmsCtx(String smsCtx) {
        this.smsCtx = smsCtx;
    }

    public String getEmailCtx() {
        return emailCtx;
    }

    public void setEmailCtx(String emailCtx) {
        this.emailCtx = emailCtx;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getUpdateHistoryUrl() {
        return updateHistoryUrl;
    }

    public void setUpdateHistoryUrl(String updateHistoryUrl) {
        this.updateHistoryUrl = updateHistoryUrl;
    }

    /**
     * Lists every field in declaration order, then appends BaseBo.toString(). That call goes
     * through getCreateTime and getUpdateTime. If either time string is null or empty, printing
     * the record rewrites it to "0" as a side effect. If a time string is neither numeric nor
     * contains ':' or '-', Long.parseLong throws NumberFormatException from here.
     */
    @Override
    public String toString() {
        return "AppSettingLanguage{" +
                "id='" + id + '\'' +
                ", factoryId='" + factoryId + '\'' +
                ", language='" + language + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyContact='" + companyContact + '\'' +
                ", companyTel='" + companyTel + '\'' +
                ", companyMail='" + companyMail + '\'' +
                ", startTxt='" + startTxt + '\'' +
                ", agreementUrl='" + agreementUrl + '\'' +
                ", shopName='" + shopName + '\'' +
                ", shopUrl='" + shopUrl + '\'' +
                ", adviceUrl='" + adviceUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", smsCtx='" + smsCtx + '\'' +
                ", emailCtx='" + emailCtx + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", updateHistoryUrl='" + updateHistoryUrl + '\'' +
                "} " + super.toString();
    }
}
