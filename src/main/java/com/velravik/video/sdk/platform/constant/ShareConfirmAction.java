/*
 * Two-valued enum naming how to reconcile a local shared-device list with the cloud list, using
 * codes 0 and 1.
 */
package com.velravik.video.sdk.platform.constant;

/**
 *  设置分享设备时：解决本地与云端列表不一致
 */
public enum  ShareConfirmAction {

    CONFIRM_RESET(0),//本地无・云端有
    CONFIRM_SET(1);//本地有・云端无

    /**
     * Overwrites the code held by this constant itself, which is shared across the whole JVM, so
     * later getShareConfirmAction calls compare against the new value.
     */
    public void setType(int type) {
        this.type = type;
    }

    int type;

    ShareConfirmAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Checks 0 then 1; any other code returns null.
     */
    public static ShareConfirmAction getShareConfirmAction(int type) {
        if (type == CONFIRM_RESET.type) {
            return ShareConfirmAction.CONFIRM_RESET;
        } else if (type == CONFIRM_SET.type) {
            return ShareConfirmAction.CONFIRM_SET;
        } else {
            return null;
        }
    }
}
