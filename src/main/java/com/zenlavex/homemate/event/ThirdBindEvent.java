/*
 * Reply to binding a third party account, exposing the resulting ThirdAccount as a public field.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * Result of binding a third party account.
 */
public class ThirdBindEvent extends BaseEvent {
    /**
     * Public and mutable with no getter; callers read it directly.
     */
    public ThirdAccount thirdAccount;

    public ThirdBindEvent(int cmd, long serial, int result, ThirdAccount thirdAccount) {
        super(cmd, serial, result);
        this.thirdAccount = thirdAccount;
    }

    @Override
    public String toString() {
        return "ThirdBindEvent{" +
                "thirdAccount=" + thirdAccount +
                "} " + super.toString();
    }
}
