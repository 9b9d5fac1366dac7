/*
 * Pairs a linkage id with an int result code in a serializable holder with unchecked getters and
 * setters. toString quotes the id.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A linkage condition or output that the server refused, with its status code.
 */
public class LinkageFail implements Serializable {
    private String linkageId;
    /**
     * result defaults to 0 when it is never set, and no range is enforced on it.
     */
    private int result;

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "LinkageFail{" +
                "linkageId='" + linkageId + '\'' +
                ", result=" + result +
                '}';
    }
}
