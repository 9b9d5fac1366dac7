/*
 * Pairs a uid string with a list of ShareAccoutBean entries, each holding one account's id, name,
 * phone and email. It is a plain Serializable holder with no checks, and the setter keeps the
 * given list itself.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;
import java.util.List;

public class DeviceShareBean implements Serializable {
    private String uid;
    private List<ShareAccoutBean> shareAccoutBeenList;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<ShareAccoutBean> getShareAccoutBeenList() {
        return shareAccoutBeenList;
    }

    public void setShareAccoutBeenList(List<ShareAccoutBean> shareAccoutBeenList) {
        this.shareAccoutBeenList = shareAccoutBeenList;
    }
}
