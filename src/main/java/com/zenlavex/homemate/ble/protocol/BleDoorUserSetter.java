/*
 * Maps the credential slots of a DoorUserBind (up to four fingerprints and two passwords) to
 * positions and string field keys, and picks a free temporary authorized id for a lock. The
 * position getters and key builders turn 0 to 3 into fp1 to fp4 and 0 to 1 into pwd1 to pwd2,
 * falling back to the first slot for any other position. Those key strings then drive
 * setCredentialField and getCredentialField. The checks count non-empty slots to tell whether a
 * user holds any credential or exactly one.
 */
package com.zenlavex.homemate.ble.protocol;

import android.text.TextUtils;

import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁凭证定位工具.
 */
public class BleDoorUserSetter {

    public static DoorUserBind createDoorUserBind(int authorizedId, String extAddr, String uid, String userId) {
        DoorUserBind doorUserBind = new DoorUserBind();
        doorUserBind.setAuthorizedId(authorizedId);
        doorUserBind.setExtAddr(extAddr);
        doorUserBind.setUid(uid);
        doorUserBind.setUserId(userId);
        return doorUserBind;
    }

    /**
     * A null bind gives an empty string; an out-of-range pos, such as 5, is logged and reads fp1
     * instead.
     */
    public static String getFingerprint(DoorUserBind doorUserBind, int pos) {
        if (doorUserBind == null) {
            return "";
        }
        switch (pos) {
            case 0:
                return doorUserBind.getFp1();
            case 1:
                return doorUserBind.getFp2();
            case 2:
                return doorUserBind.getFp3();
            case 3:
                return doorUserBind.getFp4();
            default:
                AppLogger.getDevLoggerK().e("the pos can only be 0--3");
                return doorUserBind.getFp1();
        }
    }

    /**
     * A negative pos, or one of 2 or more, is logged and reads pwd1.
     */
    public static String getPassword(DoorUserBind doorUserBind, int pos) {
        if (doorUserBind == null) {
            return "";
        }
        switch (pos) {
            case 0:
                return doorUserBind.getPwd1();
            case 1:
                return doorUserBind.getPwd2();
            default:
                AppLogger.getDevLoggerK().e("the pos can only be 0--1");
                return doorUserBind.getPwd1();
        }
    }

    /**
     * Produces a key for setCredentialField or getCredentialField; unlike getFingerprint, it falls
     * back to fp1 without logging.
     */
    public static String fingerprintKey(int pos) {
        switch (pos) {
            case 0:
                return "fp1";
            case 1:
                return "fp2";
            case 2:
                return "fp3";
            case 3:
                return "fp4";
            default:
                return "fp1";
        }
    }

    public static String passwordKey(int pos) {
        switch (pos) {
            case 0:
                return "pwd1";
            case 1:
                return "pwd2";
            default:
                return "pwd1";
        }
    }

    /**
     * Besides the six credential keys, this accepts name, userId and delFlag, with delFlag parsed
     * to an int through ValueParser. Unknown keys and a null bind change nothing.
     */
    public static void setCredentialField(DoorUserBind doorUserBind, String field, String value) {
        if (doorUserBind == null) {
            return;
        }
        if ("fp1".equals(field)) {
            doorUserBind.setFp1(value);
        } else if ("fp2".equals(field)) {
            doorUserBind.setFp2(value);
        } else if ("fp3".equals(field)) {
            doorUserBind.setFp3(value);
        } else if ("fp4".equals(field)) {
            doorUserBind.setFp4(value);
        } else if ("pwd1".equals(field)) {
            doorUserBind.setPwd1(value);
        } else if ("pwd2".equals(field)) {
            doorUserBind.setPwd2(value);
        } else if ("name".equals(field)) {
            doorUserBind.setName(value);
        } else if ("userId".equals(field)) {
            doorUserBind.setUserId(value);
        } else if ("delFlag".equals(field)) {
            doorUserBind.setDelFlag(ValueParser.toIntegerOrZero(value));
        }
    }

    /**
     * Only the six credential keys can be read here; name, userId, delFlag and unknown keys give
     * an empty string.
     */
    public static String getCredentialField(DoorUserBind doorUserBind, String field) {
        if (doorUserBind == null) {
            return "";
        }
        if ("fp1".equals(field)) {
            return doorUserBind.getFp1();
        } else if ("fp2".equals(field)) {
            return doorUserBind.getFp2();
        } else if ("fp3".equals(field)) {
            return doorUserBind.getFp3();
        } else if ("fp4".equals(field)) {
            return doorUserBind.getFp4();
        } else if ("pwd1".equals(field)) {
            return doorUserBind.getPwd1();
        } else if ("pwd2".equals(field)) {
            return doorUserBind.getPwd2();
        }
        return "";
    }

    public static boolean isFingerprintKey(String field) {
        return "fp1".equals(field) || "fp2".equals(field) || "fp3".equals(field) || "fp4".equals(field);
    }

    /**
     * True when at least one of the six credential slots is non-empty.
     */
    public static boolean isValidUser(DoorUserBind doorUserBind) {
        return doorUserBind != null && (!StringUtil2.isEmpty(doorUserBind.getFp1())
                || !StringUtil2.isEmpty(doorUserBind.getFp2())
                || !StringUtil2.isEmpty(doorUserBind.getFp3())
                || !StringUtil2.isEmpty(doorUserBind.getFp4())
                || !StringUtil2.isEmpty(doorUserBind.getPwd1())
                || !StringUtil2.isEmpty(doorUserBind.getPwd2()));
    }

    /**
     * True only if exactly one slot is filled and it is the named one. With just pwd1 set, pwd1
     * gives true and fp1 gives false; with both fp1 and pwd1 set, both give false.
     */
    public static boolean isOnlyCredential(DoorUserBind doorUserBind, String field) {
        if (doorUserBind == null) {
            return false;
        }
        int count = 0;
        if (!TextUtils.isEmpty(doorUserBind.getFp1())) {
            count++;
        }
        if (!TextUtils.isEmpty(doorUserBind.getFp2())) {
            count++;
        }
        if (!TextUtils.isEmpty(doorUserBind.getFp3())) {
            count++;
        }
        if (!TextUtils.isEmpty(doorUserBind.getFp4())) {
            count++;
        }
        if (!TextUtils.isEmpty(doorUserBind.getPwd1())) {
            count++;
        }
        if (!TextUtils.isEmpty(doorUserBind.getPwd2())) {
            count++;
        }
        return count == 1 && !TextUtils.isEmpty(getCredentialField(doorUserBind, field));
    }

    /**
     * 查找未使用的临时用户id.
     */
    public static int findTempAuthorizedId(String deviceId) {
        List<AuthUnlockData> authUnlockDatas = AuthUnlockDataDao.getInstance().queryUnlockDataByDevice(null, deviceId);
        // Temporary ids run from 26 to 30, and the lowest unused one is returned. With stored ids
        // 26 and 27 the answer is 28; with all five used it is -1; with no stored records for the
        // device it is 26, without scanning.
        if (!CollectionUtil.isEmpty(authUnlockDatas)) {
            // Ids outside 26 to 30 can be in this list but never affect the result.
            List<Integer> usedIds = new ArrayList();
            for (AuthUnlockData authUnlockData : authUnlockDatas) {
                usedIds.add(authUnlockData.getAuthorizedId());
            }
            AppLogger.getDevLoggerK().i("有用到且目前仍有效的临时用户id:" + usedIds);
            // 查找第一个未被使用的
            for (int i = 26; i <= 30; i++) {
                if (!usedIds.contains(i)) {
                    return i;
                }
            }
            return -1;
        }
        return 26;
    }
}
