/*
 * Copies the result fields of an existing BaseEvent and adds the username and nickname that go
 * with it; both are fixed at construction.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * @ClassName: com.zenlavex.homemate.event.family
 * @Description: worker表的uid事件, 带有worker的username，nickname
 */

public class InviteFamilyEvent extends BaseEvent {
    private String userName;
    private String nickname;

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public InviteFamilyEvent(BaseEvent baseEvent, String userName, String nickname) {
        super(baseEvent);
        this.userName = userName;
        this.nickname = nickname;
    }
}
