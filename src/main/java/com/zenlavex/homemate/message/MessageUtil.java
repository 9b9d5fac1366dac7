/*
 * Static helpers for messages. They map a category index to device type codes and an info type
 * back to its category, parse the link and visibility-rule JSON that messages carry, and treat the
 * literal "null" as empty. getDeviceTypeIds and getCategoryForInfoType list the same code groups,
 * so a code added to one switch needs to be added to the other to keep them consistent.
 * MessageListAdapter uses parseLinkInfo for upgrade rows and isHiddenForVersion to decide which
 * messages it keeps.
 */
package com.zenlavex.homemate.message;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.strings.StringTriple;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information message utility.
 *
 * @ClassName MessageUtil
 * @Description 信息消息工具类
 */
public class MessageUtil {

    /**
     * 获取当前消息的设备类型
     *
     * @param messageType {@link CommonMessageType#getMessageTypeIndex()}
     */
    public static String getDeviceTypesJson(int messageType) {
        // The codes are joined with DeviceUtil2.joinIds; an index outside 1–5 gives an empty
        // array.
        return DeviceUtil2.joinIds(getDeviceTypeIds(messageType));
    }

    /**
     * 获取消息内,对应消息类型的所有类型值.
     *
     * @param messageType {@link CommonMessageType#getMessageTypeIndex()}
     */
    private static int[] getDeviceTypeIds(int messageType) {
        List<Integer> deviceTypes = new ArrayList<>();
        // Category 1 has one code, category 2 five, category 3 one, category 4 eleven and category
        // 5 seven; any other index adds none.
        switch (messageType) {
            case 1:
                deviceTypes.add(19);
                break;
            case 2:
                deviceTypes.add(8);
                deviceTypes.add(14);
                deviceTypes.add(15);
                deviceTypes.add(22);
                deviceTypes.add(47);
                break;
            case 3:
                deviceTypes.add(25);
                break;
            case 4:
                deviceTypes.add(5);
                deviceTypes.add(12);
                deviceTypes.add(13);
                deviceTypes.add(20);
                deviceTypes.add(30);
                deviceTypes.add(40);
                deviceTypes.add(41);
                deviceTypes.add(42);
                deviceTypes.add(43);
                deviceTypes.add(44);
                deviceTypes.add(45);
                break;
            case 5:
                deviceTypes.add(0);
                deviceTypes.add(1);
                deviceTypes.add(3);
                deviceTypes.add(4);
                deviceTypes.add(10);
                deviceTypes.add(11);
                deviceTypes.add(24);
                break;
            default:
                break;
        }

        // The boxed list is copied into a primitive array, unboxing each value.
        int sizel = deviceTypes.size();
        int[] deviceTypeIds = new int[sizel];
        for (int i = 0; i < sizel; i++) {
            deviceTypeIds[i] = deviceTypes.get(i);
        }
        return deviceTypeIds;
    }

    /**
     * 根据消息类型区分设置值 设备类型内的共同值.
     *
     * @param infoType 该值为消息列表数据内的原始数据,即为指定的消息类型 {@link MessageCommon#getInfoType()}
     * @return 对应的 {@link CommonMessageType#getMessageTypeIndex()}，无对应时为-1
     */
    public static int getCategoryForInfoType(int infoType) {

        // Stays -1 for any code outside the five groups, e.g. 2 or 113.
        int category = -1;

        // Each group mirrors getDeviceTypeIds; for example info type 47 (the system upgrade
        // message) falls into category 2.
        switch (infoType) {
            case 19:
                category = 1;
                break;
            case 8:
            case 14:
            case 15:
            case 22:
            case 47:
                category = 2;
                break;

            case 25:
                category = 3;
                break;

            case 5:
            case 12:
            case 13:
            case 20:
            case 30:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
                category = 4;
                break;

            case 0:
            case 1:
            case 3:
            case 4:
            case 10:
            case 11:
            case 24:
                category = 5;
                break;
            default:
                break;
        }
        return category;
    }

    /**
     * 根据消息提取第三方链接模型
     * 消息中的数据第一个为标题,第二个URL为图片地址,第三个URL为点击跳转链接
     *
     * @param messageCommon 当前消息
     * @return 返回封装好的第三方链接模型
     */
    public static StringTriple parseLinkInfo(MessageCommon messageCommon) {
        // A null message, empty params or params that are not a JSON object give null; otherwise a
        // triple is returned in which a missing key becomes an empty string via optString.
        if (messageCommon != null) {
            final String params = messageCommon.getParams();
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    StringTriple linkInfo = new StringTriple();
                    linkInfo.setFirst(jsonObject.optString("title"));
                    linkInfo.setSecond(jsonObject.optString("imageUrl"));
                    linkInfo.setThird(jsonObject.optString("url"));
                    return linkInfo;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 检查消息是否需要在当前手机版本隐藏,消息rule字段内的os或ver不匹配时隐藏
     *
     * @param version       当前app版本
     * @return 为true时不显示 否则显示
     */
    public static boolean isHiddenForVersion(MessageCommon messageCommon, String version) {
        // Only info type 47 messages with a non-empty rule are checked; every other message is
        // shown.
        if (messageCommon != null && messageCommon.getInfoType() == 47) {
            final String rule = messageCommon.getRule();
            if (!TextUtils.isEmpty(rule)) {
                try {
                    JSONObject jsonObject = new JSONObject(rule);
                    // "os" and "ver" are read as text holding JSON arrays, then parsed back with
                    // JSONArray and turned into string lists by Gson.
                    final String systemTypes = jsonObject.optString("os");
                    final String versions = jsonObject.optString("ver");
                    boolean isVisible1 = false;
                    boolean isVisible2 = false;
                    // An absent, empty, "null" or empty-list os value keeps the message visible;
                    // otherwise at least one entry has to equal "Android", ignoring case.
                    if (!isEmptyOrNull(systemTypes)) {
                        JSONArray jsonArray = new JSONArray(systemTypes);
                        List<String> systemTypeList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        if (CollectionUtil.isNotEmpty(systemTypeList)) {
                            for (String systemType : systemTypeList) {
                                AppLogger.getDevLoggerJ().info("system type = " + systemType);
                                if ("Android".equalsIgnoreCase(systemType)) {
                                    isVisible1 = true;
                                }
                            }
                        } else {
                            isVisible1 = true;
                        }
                    } else {
                        isVisible1 = true;
                    }

                    // The app version has to equal one entry exactly, e.g. "3.2.1" passes for
                    // ["3.2.0","3.2.1"], but "3.2" does not.
                    if (!isEmptyOrNull(versions)) {
                        JSONArray jsonArray = new JSONArray(versions);
                        List<String> versionList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<String>>() {
                        }.getType());
                        if (CollectionUtil.isNotEmpty(versionList)) {
                            for (String v : versionList) {
                                AppLogger.getDevLoggerJ().info("support version = " + v);
                                if (version.equals(v)) {
                                    isVisible2 = true;
                                }
                            }
                        } else {
                            isVisible2 = true;
                        }
                    } else {
                        isVisible2 = true;
                    }

                    // The message is hidden when either the platform check or the version check
                    // fails.
                    if (!isVisible1 || !isVisible2) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the rule cannot be parsed as JSON, the message is shown.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断字符串是否为空或者字符串"null"
     *
     * @return 为空返回true
     */
    public static boolean isEmptyOrNull(String str) {
        // Besides null and "", the four-letter text "null" also counts as empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }
}
