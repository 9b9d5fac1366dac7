/*
 * Reports whether a status code falls in the range 5 through 10 inclusive, so any of those six
 * values counts as an alarm.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

public class AlarmStatusChecker {
    public static boolean isAlarmStatus(int status){
        return status == 5
                || status == 6
                || status == 7
                || status == 8
                || status == 9
                || status == 10;
    }
}
