/*
 * Holds two public fields that callers read and write directly; it does not extend BaseBo, and its
 * toString shows just the room id and flag.
 */
package com.zenlavex.homemate.bo.authority;

import java.io.Serializable;

/**
 * A member's authority on one room, as the server reports it (parsed by Gson).
 */
public class AuthorityRoom implements Serializable {
    public String roomId;
    public int isAuthorized;

    @Override
    public String toString() {
        return "AuthorityRoom{" +
                "roomId=" + roomId +
                ", isAuthorized=" + isAuthorized +
                '}';
    }
}
