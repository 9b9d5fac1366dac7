/*
 * Reply to a third party registration, carrying both the Account and the linked ThirdAccount
 * beside the command, serial and result in BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * Result of registering through a third party account.
 */
public class ThirdRegisterEvent extends BaseEvent {
    /**
     * Both fields are public and not final, and are read directly since no getters exist.
     */
    public Account account;
    public ThirdAccount thirdAccount;

    public ThirdRegisterEvent(int cmd, long serial, int result, Account account, ThirdAccount thirdAccount) {
        super(cmd, serial, result);
        this.account = account;
        this.thirdAccount = thirdAccount;
    }

    @Override
    public String toString() {
        return "ThirdRegisterEvent{" +
                "account=" + account +
                ", thirdAccount=" + thirdAccount +
                "} " + super.toString();
    }
}
