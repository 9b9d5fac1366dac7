/*
 * Classifies commands and incoming JSON messages for the messaging layer. It decides whether a
 * command goes the MixPad route, which keys are common, which command numbers are special, sync or
 * retryable, and whether a received message is processed. The decisions combine the build flag
 * from AppUtils, device lookups through DeviceDao and DeviceTypeChecker, and the per-uid gateway
 * value stored in GatewayCachePrefs.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.prefs.GatewayCachePrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {


    public static boolean canSend(Context context, String hostId, int soType) {
        boolean isMixPad = false;
        if (AppUtils.isMixPadBuild()) {
            // True only on a MixPad build, with soType other than 2, and when DeviceTypeChecker
            // accepts hostId as a MixPad host uid; every other case is false.
            isMixPad = soType != 2 && DeviceTypeChecker.isMixpadHostUid(context, hostId);
        }
        return isMixPad;
    }

    public static boolean canSend(Context context,Command command) {
        // A null command or a missing request config returns false before state is read.
        if (command == null || command.getRequestConfig() == null) {
            return false;
        }
        // The request config's state field serves as soType for the overload above.
        int soType =  command.getRequestConfig().state;
        String hostId = command.getUid();
        return canSend(context,hostId,soType);
    }


    /**
     * 是否是公共key
     *
     * @param name
     * @return
     */
    public static boolean isCommonKey(String name) {
        // The common keys are exactly uid, status, cmd and serial; a null name matches none of
        // them.
        return "uid".equals(name) || "status".equals(name) ||"cmd".equals(name) ||
                "serial".equals(name);
    }

    /**
     * 特殊的指令,需要特殊处理serial
     *
     * @param command
     * @return
     */
    public static boolean isSpecialCommand(int command) {
        // Fourteen command numbers; 12, 13, 111, 166 and 221 are also in isSyncCommand.
        return command == 12 ||
                command == 13 ||
                command == 18 ||
                command == 21 ||
                command == 24 ||
                command == 30 ||
                command == 221 ||
                command == 57 ||
                command == 62 ||
                command == 166 ||
                command == 65||
                command == 94 ||
                command == 111 ||
                command == 135;
    }

    /**
     * 服务器同步接口
     *
     * @param cmd
     */
    public static boolean isSyncCommand(int cmd) {
        // Thirty-two command numbers count as sync commands.
        return cmd == 3 ||
                cmd == 4 ||
                cmd == 7 ||
                cmd == 9 ||
                cmd == 12 ||
                cmd == 8 ||
                cmd == 10 ||
                cmd == 13 ||
                cmd == 219 ||
                cmd == 220 ||
                cmd == 221 ||
                cmd == 52 ||
                cmd == 164 ||
                cmd == 165 ||
                cmd == 166 ||
                cmd == 167 ||
                cmd == 109 ||
                cmd == 110 ||
                cmd == 111 ||
                cmd == 112 ||
                cmd == 191 ||
                cmd == 192 ||
                cmd == 193 ||
                cmd == 194 ||
                cmd == 195 ||
                cmd == 196 ||
                cmd == 139 ||
                cmd == 140 ||
                cmd == 210 ||
                cmd == 211 ||
                cmd == 212 ||
                cmd == 213;
    }

    /**
     * 可重发的指令
     */
    public static boolean isRetryable(int cmd) {
        // Sync commands other than 3 and 4, so 7 is retryable and 3 is not.
        return isSyncCommand(cmd) && cmd != 3 && cmd != 4;
    }

    public static boolean isUnknownDevice(Command command) {
        if (command != null) {
            JSONObject json = command.getJsonObject();
            // Without a deviceId, or with a null command, the result is false. Otherwise this is
            // the negation of isNotModel87f2Device for the stored device, the opposite of the cmd
            // 105 outcome in validateMessage.
            if (json != null && !json.isNull("deviceId")) {
                String deviceId = json.optString("deviceId");
                if (!DeviceTypeChecker.isNotModel87f2Device(DeviceDao.getInstance().getDeviceById(deviceId))) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 验证消息
     *
     * @param cmd
     * @param jsonObject
     * @return 2 - 不解析该消息 1 - 处理该消息 0 - 判断后再处理
     */
    public static int validateMessage(int cmd, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // First pass: a uid of "server" returns 2 (skip). So does a uid whose cached
                // gateway is non-empty and fails isWifiFlagAnyOfFour, and that case is logged. A
                // JSONException here is logged and the command checks still run.
                if (!jsonObject.isNull("uid")) {
                    final String uid = jsonObject.getString("uid");
                    if (!StringUtil2.isEmpty(uid)) {
                        if ("server".equals(uid) || "".equals(uid)) {
                            return 2;
                        }
                        String gateway = GatewayCachePrefs.getGatewayCache(uid);
                        if (!StringUtil2.isEmpty(gateway) &&
                                !DeviceTypeChecker.getInstance().isWifiFlagAnyOfFour(uid, gateway)) {
                            AppLogger.getCommDebugLogger().debug(uid + "'s model is " + gateway);
                            return 2;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }

        // Commands 31, 33 and 86 return 1 once past the uid filter, even with a null jsonObject.
        if (cmd == 31 ||
                cmd == 33 ||
                cmd == 86) {
            return 1;
        }


        if (jsonObject != null) {
            try {
                // For cmd 2 and cmd 56, type 1 means process (1) and any other type means skip
                // (2); a missing type falls through to the final 2.
                if (cmd == 2) {
                    if (!jsonObject.isNull("type")) {
                        int type = jsonObject.getInt("type");
                        return type == 1 ? 1 : 2;
                    }
                } else if (cmd == 15) {
                    // getString throws when uid is absent, and the catch below turns that into 2.
                    // The result is 0 only when the uid type is not yet checked and pluseData is
                    // missing; every other case falls through to 2.
                    String uid = jsonObject.getString("uid");
                    if (!DeviceTypeChecker.getInstance().isUidTypeChecked(uid)) {
                        if (jsonObject.isNull("pluseData")) {
                            return 0;
                        }
                    }
                } else if (cmd == 25) {
                    // Returns 0 only when both fKey and fName are missing; otherwise it falls
                    // through to 2.
                    if (jsonObject.isNull("fKey") && jsonObject.isNull("fName")) {
                        return 0;
                    }
                } else if (cmd == 105) {
                    if (!jsonObject.isNull("deviceId")) {
                        String deviceId = jsonObject.getString("deviceId");
                        // With a deviceId present, a device that passes isNotModel87f2Device is
                        // skipped (2) and any other is processed (1).
                        if (DeviceTypeChecker.isNotModel87f2Device(DeviceDao.getInstance().getDeviceById(deviceId))) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                } else if (cmd == 56) {
                    if (!jsonObject.isNull("type")) {
                        int type = jsonObject.getInt("type");
                        return type == 1 ? 1 : 2;
                    }
                } else if (cmd == 32) {
                    // Cmd 32 is processed only when the message carries a uid.
                    if (!jsonObject.isNull("uid")) {
                        return 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        // Default for a null jsonObject, unmatched commands and caught exceptions.
        return 2;
    }
}
