/*
 * Maps the integer codes 1 to 5 of share messages exchanged between a device owner and a receiver
 * to constants and back. getType gives a constant's code, and getShareMsgType resolves a code.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 被分享者与分享者之间的消息行为
 */
public enum ShareActionTypeNew {

    OWN_SHARE_DEVICE(1),//分享者分享设备
    RECIEVER_ACCEPT(2),//接受者接受
    RECIEVER_REFUSE(3),//接受者拒绝
    OWNER_CANNEL_SHARE(4),//拥有者取消共享
    SHARER_CANNEL_SHARE(5);//接受者取消共享

    private int type;

    ShareActionTypeNew(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Compares the code against each constant in declaration order. For example, 4 matches
     * OWNER_CANNEL_SHARE, while 0 or 6 falls through to null, so callers must check for null.
     */
    public static ShareActionTypeNew getShareMsgType(int type) {
        if (type == OWN_SHARE_DEVICE.type) {
            return ShareActionTypeNew.OWN_SHARE_DEVICE;
        } else if (type == RECIEVER_ACCEPT.type) {
            return ShareActionTypeNew.RECIEVER_ACCEPT;
        } else if (type == RECIEVER_REFUSE.type) {
            return ShareActionTypeNew.RECIEVER_REFUSE;
        }else if (type == OWNER_CANNEL_SHARE.type) {
            return ShareActionTypeNew.OWNER_CANNEL_SHARE;
        } else if (type == SHARER_CANNEL_SHARE.type) {
            return ShareActionTypeNew.SHARER_CANNEL_SHARE;
        } else {
            return null;
        }
    }
 }
