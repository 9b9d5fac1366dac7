/*
 * Holds what one security mode entry needs for display and use: family and security ids, a name,
 * an icon value, an order string, a delay and the mode's tips text. It implements Serializable
 * directly instead of extending BaseBo, so it has none of the BaseBo fields, and it has only
 * getters and setters.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class SecurityModelItem implements Serializable{

    private static final long serialVersionUID = 717578339101077438L;

    private String familyId;
    private String securityName;
    private int securityModelIconRes;
    private String securityOrder;
    private String securityId;
    /**
     * Stored as given; no unit or range is enforced by this class.
     */
    private int delayTime;
    /**
     * 对应的模式彩蛋
     */
    private String securityTips;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public int getSecurityModelIconRes() {
        return securityModelIconRes;
    }

    public void setSecurityModelIconRes(int securityModelIconRes) {
        this.securityModelIconRes = securityModelIconRes;
    }

    public String getSecurityOrder() {
        return securityOrder;
    }

    public void setSecurityOrder(String securityOrder) {
        this.securityOrder = securityOrder;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getSecurityTips() {
        return securityTips;
    }

    public void setSecurityTips(String securityTips) {
        this.securityTips = securityTips;
    }
}
