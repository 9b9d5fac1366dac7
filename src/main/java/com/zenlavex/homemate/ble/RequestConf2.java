/*
 * Derives the total count, interval and timeout in milliseconds from a command's cmd. Codes 241
 * and 242 get one try at 15000 ms, 243 gets one try at 7000 ms, and any other code gets three
 * tries at 5000 ms; the timeout always equals the interval.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.BleCommand;

public class RequestConf2 {
    public int totalCount;
    public int intervalTime;

    public int timeout;

    public RequestConf2(BleCommand command) {
        // A null command leaves every field at 0.
        if (command != null) {
            switch (command.getCmd()) {
                case 242:
                case 241: {
                    totalCount = 1;
                    intervalTime = 15 * 1000;
                    timeout = intervalTime;
                    break;
                }
                case 243:
                    totalCount = 1;
                    intervalTime = 7 * 1000;
                    timeout = intervalTime;
                    break;

                default: {
                    totalCount = 3;
                    intervalTime = 5 * 1000;
                    timeout = intervalTime;
                }
            }
        }

    }

    @Override
    public String toString() {
        // The timeout field is left out of this string.
        return "RequestConf{" +
                "totalCount=" + totalCount +
                ", intervalTime=" + intervalTime +
                '}';
    }
}
