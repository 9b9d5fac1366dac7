/*
 * Pairs the BaseEvent header of a family member deletion with a userToken, which has no setter and
 * is fixed at construction.
 */
package com.zenlavex.homemate.event;

/**
 * Description:删除家庭成员的结果，携带userToken。
 */
public class DeleteFamilyMemberEvent extends BaseEvent{
    private String userToken;

    public String getUserToken() {
        return userToken;
    }

    public DeleteFamilyMemberEvent(int cmd, long serial, int result, String userToken) {
        super(cmd, serial, result);
        this.userToken = userToken;
    }
}
