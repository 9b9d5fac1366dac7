/*
 * Holds one entry keyed by myCenterId and factoryId, with a group index, a sequence, a version
 * code, an icon URL and a view id. It is a plain bean whose accessors read or write their fields
 * with no checks or conversion; common fields such as uid come from BaseBo.
 */
package com.zenlavex.homemate.bo;

public class AppMyCenter extends BaseBo {

    private static final long serialVersionUID = -7481149122171746338L;

    private String factoryId;
    private String myCenterId;
    /**
     * groupIndex and sequence are plain ints; nothing here sorts, bounds or validates them.
     */
    private int groupIndex;
    private int sequence;
    private int verCode;
    private String iconUrl;
    private String viewId;

    public AppMyCenter() {
        super();
    }

    public String getMyCenterId() {
        return myCenterId;
    }

    public void setMyCenterId(String myCenterId) {
        this.myCenterId = myCenterId;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }
}
