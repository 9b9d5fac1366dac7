/*
 * Two static membership checks on infoType used by InfoPushNotifier: one gates the message-type
 * query broadcast, the other the latest-messages refresh.
 */
package com.zenlavex.homemate.model.push;

/**
 * InfoPushMsg类型的工具类
 */
public class InfoPushTypes {

    public static boolean isSupportedInfoType(int infoType) {
        // An exact list of 17 values; anything else, such as 16 or 24, returns false.
        boolean supported = infoType == 0
                || infoType == 1
                || infoType == 11
                || infoType == 12
                || infoType == 13
                || infoType == 14
                || infoType == 15
                || infoType == 17
                || infoType == 18
                || infoType == 19
                || infoType == 22
                || infoType == 25
                || infoType == 20
                || infoType == 30
                || infoType == 39
                || infoType == 42
                || infoType == 43;

        return supported;
    }

    /**
     * 是否需要刷新该家庭的最新消息
     *
     * @param infoType infoType
     */
    public static boolean isFamilyRefreshType(int infoType) {
        // Every value here is also in isSupportedInfoType, so such messages trigger both
        // broadcasts.
        boolean refresh = infoType == 1
                || infoType == 12
                || infoType == 39
                || infoType == 13;

        return refresh;
    }

}
