/*
 * Serializable holder of uid and status. toString quotes uid and leaves status bare, so a fresh
 * one prints DeleteLinkageFail{uid='null', status=0}.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * Gateway (uid) that failed to delete a linkage, with its status code.
 */
public class DeleteLinkageFail implements Serializable {
    private String uid;
    private int status;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DeleteLinkageFail{" +
                "uid='" + uid + '\'' +
                ", status=" + status +
                '}';
    }
}
