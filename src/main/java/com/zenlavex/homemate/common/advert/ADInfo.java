/*
 * Serializable holder for one advertisement reply. It has only getters, so its fields are filled
 * by code that writes them directly, such as reflective JSON parsing.
 */
package com.zenlavex.homemate.common.advert;

import java.io.Serializable;

/**
 * 广告信息，由广告服务器返回的json解析而来
 */
public class ADInfo implements Serializable {
    /**
     * No setter exists, so the value is whatever the parser wrote, or 0 if nothing was written.
     */
    private int errorCode;
    /**
     * 是否展示广告
     */
    private boolean showAdv;
    /**
     * 是否定向广告
     */
    private boolean target;
    private String image;
    private String url;
    private long updateTime;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isShowAdv() {
        return showAdv;
    }

    public boolean isTarget() {
        return target;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "ADInfo{errorCode=" + errorCode + ", showAdv=" + showAdv + ", target=" + target
                + ", image='" + image + "', url='" + url + "', updateTime=" + updateTime + "}";
    }
}
