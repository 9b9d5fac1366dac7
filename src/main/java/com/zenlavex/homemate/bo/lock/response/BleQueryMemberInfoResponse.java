/*
 * BaseBleResponse holding a list of DoorUserBind entries in the field user.
 */
package com.zenlavex.homemate.bo.lock.response;

import com.zenlavex.homemate.bo.DoorUserBind;

import java.util.List;

public class BleQueryMemberInfoResponse extends BaseBleResponse {
    private List<DoorUserBind> user;

    public List<DoorUserBind> getUser() {
        return user;
    }

    public void setUser(List<DoorUserBind> user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // The parent's toString is appended after the closing brace.
        return "BleQueryMemberInfoResponse{" +
                "user=" + user +
                '}' + super.toString();
    }
}
