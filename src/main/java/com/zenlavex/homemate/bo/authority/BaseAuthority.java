/*
 * A plain serializable holder for one object's authorization flag. Both fields are public and
 * unchecked, so isAuthorized carries whatever int is assigned, and toString prints both fields on
 * one line.
 */
package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * Authority of one object (objId) as sent to the server; isAuthorized 1 grants, 0 revokes.
 */
public class BaseAuthority implements Serializable {
    public String objId;
    public int isAuthorized;

    @Override
    public String toString() {
        return "BaseAuthority{" +
                "objId=" + objId +
                ", isAuthorized=" + isAuthorized +
                '}';
    }
}
