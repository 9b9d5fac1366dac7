/*
 * Maps session status codes to constants. Several incoming codes share one constant, so a round
 * trip loses the original code: 1004 becomes EXPIRE, whose getNum is 1001.
 */
package com.velravik.video.sdk.platform.constant;

public enum SessionState {
    /** 用户在线 */
    ONLINE(0),
    /** 用户不在线 */
    OFFLINE(Integer.MAX_VALUE),
    /** session过期 */
    EXPIRE(1001),
    /** 用户被强制下线 */
    FORCEDOFF(1005);


    private int num;

    SessionState(int num) {
        this.num = num;
    }

    /**
     * Code 0 yields ONLINE, Integer.MAX_VALUE yields OFFLINE, and an unlisted code such as 1002
     * yields null.
     */
    public static SessionState getSessionState(int num) {
        // 1004 和 1007 同样视为 session 过期
        if (num == EXPIRE.num || num==1004||num == 1007) {
            return EXPIRE;
        // 80009 同样视为被强制下线
        } else if (num == FORCEDOFF.num || num==80009) {
            return FORCEDOFF;
        } else if (num == OFFLINE.num) {
            return OFFLINE;
        } else if (num == ONLINE.num) {
            return ONLINE;
        } else {
            return null;
        }
    }


    public int getNum() {
        return num;
    }
}
