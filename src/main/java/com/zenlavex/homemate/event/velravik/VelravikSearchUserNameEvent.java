/*
 * Adds the search results, a list of user name beans, to the base cmd, serial and result; the list
 * is set only in the constructor.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import java.util.List;

/**
 * Result of searching Velravik user names.
 */
public class VelravikSearchUserNameEvent extends BaseEvent {
    private List<VelravikAccessTokenUserNameBean> userNameList;

    public VelravikSearchUserNameEvent(int cmd, long serial, int result, List<VelravikAccessTokenUserNameBean> userNameList) {
        super(cmd, serial, result);
        // The reference is kept as given, so a null or empty list, or later changes by the caller,
        // all show through getUserNameList.
        this.userNameList = userNameList;
    }

    public List<VelravikAccessTokenUserNameBean> getUserNameList() {
        return userNameList;
    }

    @Override
    public String toString() {
        return "VelravikSearchUserNameEvent{" +
                "userNameList=" + userNameList +
                "} " + super.toString();
    }
}
