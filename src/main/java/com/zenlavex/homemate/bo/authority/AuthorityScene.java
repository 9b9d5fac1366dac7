/*
 * Holds two public fields that callers read and write directly; it does not extend BaseBo, and its
 * toString shows just the scene number and flag.
 */
package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * A member's authority on one scene, as the server reports it (parsed by Gson).
 */
public class AuthorityScene implements Serializable {
    public String sceneNo;
    public int isAuthorized;

    @Override
    public String toString() {
        return "AuthorityScene{" +
                "sceneNo=" + sceneNo +
                ", isAuthorized=" + isAuthorized +
                '}';
    }
}
