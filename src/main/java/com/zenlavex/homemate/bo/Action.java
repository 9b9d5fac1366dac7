/*
 * Describes one device action: a target device id, a command string, four integer values and
 * extras such as delay, alarm type, frequency and pulse data, serialisable by Java and through
 * Gson. Static helpers copy fields between actions and compare two actions at three levels of
 * strictness: with uid, without uid, and by device, command and values only. Every comparison
 * treats two nulls as equal and exactly one null as unequal. isActionEqual and
 * isActionEqualExceptUid then call equals on the first action's device id directly, so that id
 * must be non-null.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

public class Action extends BaseBo implements Serializable {
    private static final long serialVersionUID = 6937851282074449833L;
    private String deviceId;

    /**
     * Gson reads and writes this field under the JSON key "order", not "command".
     */
    @SerializedName("order")
    private String command;

    private int value1;
    private int value2;
    private int value3;
    private int value4;

    private int alarmType;

    private int delayTime;

    private int status;

    private String keyName;

    private int freq;

    /**
     * Starts as the empty string, while the other string fields start null.
     */
    private String name = "";

    private String actionName;

    private int pluseNum;

    private String pluseData;

    /**
     * Transient, so it is left out of Java serialisation and, under Gson's default settings, out
     * of JSON; after deserialisation it is 0.
     */
    private transient int actionType = 0;

    private String familyId;

    /**
     * Leaves delayTime and alarmType at 0; the longer constructors chain down to this one and then
     * set those fields.
     */
    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName) {
        this.deviceId = deviceId;
        this.command = command;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.keyName = keyName;
    }

    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String keyName, int delayTime) {
        this(deviceId, command, value1, value2, value3, value4, keyName);
        this.delayTime = delayTime;
    }

    public Action(String deviceId, String command, int value1, int value2, int value3, int value4, String keyName, int delayTime, int alarmType) {
        this(deviceId, command, value1, value2, value3, value4, keyName, delayTime);
        this.alarmType = alarmType;
    }

    public Action() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getPluseData() {
        return pluseData;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public void setPluseNum(int pluseNum) {
        this.pluseNum = pluseNum;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Action{" +
                "uid=" + getUid() +
                ", deviceId=" + deviceId +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", alarmType=" + alarmType +
                ", delayTime=" + delayTime +
                ", status=" + status +
                ", keyName='" + keyName + '\'' +
                ", freq=" + freq +
                ", name=" + name +
                ", actionName=" + actionName +
                ", pluseNum=" + pluseNum +
                ", pluseData=" + pluseData +
                ", delFlag=" + getDelFlag() +
                "} ";
    }

    /**
     * Copies from localAction into action in place; action's keyName, delayTime, status, familyId
     * and uid are left untouched. The name comes from localAction's actionName when its command is
     * "hope order play", and from its name otherwise. The device id is copied only when non-empty,
     * so an empty or null local id keeps action's existing one. Neither argument may be null.
     */
    public static void setData(Action action, Action localAction) {
        action.setCommand(localAction.getCommand());
        action.setValue1(localAction.getValue1());
        action.setValue2(localAction.getValue2());
        action.setValue3(localAction.getValue3());
        action.setValue4(localAction.getValue4());
        action.setAlarmType(localAction.getAlarmType());
        action.setFreq(localAction.getFreq());
        action.setPluseNum(localAction.getPluseNum());
        action.setPluseData(localAction.getPluseData());
        if("hope order play".equals(localAction.getCommand())) {
            action.setName(localAction.getActionName());
        } else {
            action.setName(localAction.getName());
        }

        action.setActionName(localAction.getActionName());
        if (!TextUtils.isEmpty(localAction.getDeviceId())) {
            action.setDeviceId(localAction.getDeviceId());
        }
    }

    /**
     * Returns a new Action carrying the command, the four values, device id, delay, alarm type,
     * key name, action name and name. freq, pluseNum, pluseData, status, familyId and uid are not
     * copied and keep their defaults.
     */
    public static Action getAction(Action pushAction) {
        Action action = new Action();
        action.setCommand(pushAction.getCommand());
        action.setValue1(pushAction.getValue1());
        action.setValue2(pushAction.getValue2());
        action.setValue3(pushAction.getValue3());
        action.setValue4(pushAction.getValue4());
        action.setDeviceId(pushAction.getDeviceId());
        action.setDelayTime(pushAction.getDelayTime());
        action.setAlarmType(pushAction.getAlarmType());
        action.setKeyName(pushAction.getKeyName());
        action.setActionName(pushAction.getActionName());
        action.setName(pushAction.getName());
        return action;
    }

    /**
     * Strictest comparison: uid, device id, command, the four values and delay time must all
     * match; freq, pulse fields and names are ignored. A null device id on action throws
     * NullPointerException, while a null one on lastAction only makes the result false.
     */
    public static boolean isActionEqual(Action action, Action lastAction) {
        boolean isEqual = true;
        if (action == null && lastAction == null) {
            isEqual = true;
        } else if (action == null || lastAction == null) {
            isEqual = false;
        } else {
            if (!StringUtil2.isEqual(action.getUid(), lastAction.getUid()) ||
                    !action.getDeviceId().equals(lastAction.getDeviceId()) ||
                    !StringUtil2.isEqual(action.getCommand(), lastAction.getCommand()) ||
                    action.getValue1() != lastAction.getValue1() ||
                    action.getValue2() != lastAction.getValue2() ||
                    action.getValue3() != lastAction.getValue3() ||
                    action.getValue4() != lastAction.getValue4() ||
                    action.getDelayTime() != lastAction.getDelayTime()) {
                isEqual = false;
            }
        }
        return isEqual;
    }

    /**
     * Like isActionEqual but skips uid and also requires freq, pluseNum, pluseData and name to
     * match. A null device id on action still throws.
     */
    public static boolean isActionEqualExceptUid(Action action, Action lastAction) {
        boolean isEqual = true;
        if (action == null && lastAction == null) {
            isEqual = true;
        } else if (action == null || lastAction == null) {
            isEqual = false;
        } else {
            if (!action.getDeviceId().equals(lastAction.getDeviceId()) ||
                    !StringUtil2.isEqual(action.getCommand(), lastAction.getCommand()) ||
                    action.getValue1() != lastAction.getValue1() ||
                    action.getValue2() != lastAction.getValue2() ||
                    action.getValue3() != lastAction.getValue3() ||
                    action.getValue4() != lastAction.getValue4() ||
                    action.getDelayTime() != lastAction.getDelayTime() ||
                    action.getFreq() != lastAction.getFreq() ||
                    action.getPluseNum() != lastAction.getPluseNum() ||
                    !StringUtil2.isEqual(action.getPluseData(), lastAction.getPluseData()) ||
                    !StringUtil2.isEqual(action.getName(), lastAction.getName())) {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public static boolean isActionEqualExceptUidAndTime(Action action, Action lastAction) {
        // && binds tighter than ||, so this reads as: both null, or both non-null with
        // isValueEqual true and equal commands. Delay time, uid, freq and names are not compared.
        return action == null && lastAction == null || (action != null && lastAction != null && isValueEqual(action, lastAction) && StringUtil2.isEqual(action.getCommand(), lastAction.getCommand()));
    }

    /**
     * Compares the device id and the four values only. Any exception, such as a null device id on
     * action, is logged and turns into false instead of propagating; a null id on lastAction also
     * gives false.
     */
    public static boolean isValueEqual(Action action, Action lastAction) {
        boolean isEqual = true;
        if (action == null && lastAction == null) {
            isEqual = true;
        } else if (action == null || lastAction == null) {
            isEqual = false;
        } else {
            try {
                if (action.getDeviceId().equals(lastAction.getDeviceId()) &&
                        action.getValue1() == lastAction.getValue1() &&
                        action.getValue2() == lastAction.getValue2() &&
                        action.getValue3() == lastAction.getValue3() &&
                        action.getValue4() == lastAction.getValue4()) {
                    isEqual = true;
                } else {
                    isEqual = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
                isEqual = false;
            }
        }
        return isEqual;
    }
}
