/*
 * Holds two public fields that callers read and write directly with no accessors; it does not
 * extend BaseBo, so toString prints only these two fields and has no base string.
 */
package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * A member's authority on one device, as the server reports it (parsed by Gson).
 */
public class AuthorityDevice implements Serializable {
    public String deviceId;
    public int isAuthorized;

    @Override
    public String toString() {
        return "AuthorityDevice{" +
                "deviceId=" + deviceId +
                ", isAuthorized=" + isAuthorized +
                '}';
    }
}
