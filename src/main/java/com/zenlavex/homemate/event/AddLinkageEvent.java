/*
 * Reports the result of adding a linkage: a LinkageEvent carrying the uid and, once setLinkage is
 * called, the created Linkage; the constructor leaves linkage null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Linkage;

public class AddLinkageEvent extends LinkageEvent {
    private Linkage linkage;

    public AddLinkageEvent(int cmd, long serial, int result, String uid) {
        super(cmd, serial, result);
        // Assigned after the super call because the three-argument super constructor used here
        // takes no uid.
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
    }

    @Override
    public String toString() {
        super.toString();
        return "AddLinkageEvent{" +
                "uid='" + uid + '\'' +
                ", linkage=" + linkage +
                '}';
    }
}
