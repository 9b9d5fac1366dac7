/*
 * Maps a raw InfoPushMsg to a typed subclass by its infoType. It then fills the new object from
 * the raw one with setPushMsg and lets it parse itself with processData. InfoPushManager routes
 * here every type it does not handle itself.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.infopush.CommonInfoPushMsg;
import com.zenlavex.homemate.bo.infopush.InfoPushHubUpdateMsg;
import com.zenlavex.homemate.model.family.FamilyAuthorityChangedPushMsg;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyInvitePushMsg;
import com.zenlavex.homemate.model.family.FamilyInviteResponsePushMsg;

public class InfoPushMsgFactory {

    /**
     * 创建不同的InfoPushMsg类型
     * @param infoPushMsg
     * @return
     */
    public static InfoPushMsg parseInfoPushMsg(InfoPushMsg infoPushMsg) {
        InfoPushMsg parsedMsg;
        // Several infoType values share one class; for example, 14, 15, 20, 25, 30 and 45 all
        // become CommonInfoPushMsg. Each case only picks the class, and the copy and parse happen
        // once below.
        switch (infoPushMsg.getInfoType()) {

            case 24:
                parsedMsg = new InfoPushSecurityTiming();
                break;
            case 14:
            case 15:
            case 20:
            case 25:
            case 30:
            case 45:
                parsedMsg = new CommonInfoPushMsg();
                break;
            case 49:
                parsedMsg = new AlarmConfirmInfoPushMsg();
                break;
            case 22:
                parsedMsg = new InfoPushEnergySavingRemind();
                break;
            case 19:
                parsedMsg = new InfoPushGasAlarm();
                break;
            case 17:
                parsedMsg = new InfoPushCameraAlarm();
                break;
            case 33:
            case 34:
                parsedMsg = new FamilyDeletedPushMsg();
                break;
            case 31:
            case 35:
                parsedMsg = new FamilyInvitePushMsg();
                break;
            case 32:
            case 36:
                parsedMsg = new FamilyInviteResponsePushMsg();
                break;
            case 38:
                parsedMsg = new FamilyAuthorityChangedPushMsg();
                break;
            case 16:
                parsedMsg = new InfoPushHubUpdateMsg();
                break;
            default:
                // Unlisted types keep the original object, so setPushMsg is called with the
                // message itself before processData runs on it.
                parsedMsg = infoPushMsg;
                break;
        }
        if (parsedMsg != null) {
            parsedMsg.setPushMsg(infoPushMsg);
            parsedMsg.processData();
        }
        return parsedMsg;
    }
}
