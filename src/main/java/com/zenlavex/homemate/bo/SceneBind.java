/*
 * Holds one action bound to a scene, adding sceneBindId, sceneNo and itemId to the device action
 * fields kept by Action. The constructors pass the device, command, four values and delay up to
 * Action, then set owner, delete flag and update time through inherited setters. equals and
 * hashCode decide when two bindings count as the same: under the command "hope order play" the
 * action name must also match, otherwise sceneBindId is compared only when both sides have one.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

/**
 * Description:智能模式(命令已执行或没执行)
 */
public class SceneBind extends Action implements Serializable {
    /**
     * The member fields
     */
    private static final long serialVersionUID = 6973445867529285420L;
    /**
     * Starts as an empty string rather than null, so a binding built without an id goes down the
     * action-only branch of equals.
     */
    private String sceneBindId = "";
    private String sceneNo;
    private int itemId;

    public SceneBind() {
    }

    public SceneBind(String uid, String userName, String sceneBindId,
                     String sceneNo, String deviceId, String command, int value1,
                     int value2, int value3, int value4, int delayTime, int delFlag, Long updateTime) {

        super(deviceId, command, value1, value2, value3, value4, null, delayTime);
        setUid(uid);
        setUserName(userName);
        setDelFlag(delFlag);
        // A null update time leaves it unset, as the default constructor does.
        if (updateTime != null) {
            setUpdateTime(updateTime);
        }
        this.sceneBindId = sceneBindId;
        this.sceneNo = sceneNo;
    }

    /**
     * Runs the constructor above, then sets itemId; the other constructor leaves itemId at 0.
     */
    public SceneBind(String uid, String userName, int itemId,
                     String sceneBindId, String sceneNo, String deviceId, String command, int value1,
                     int value2, int value3, int value4, int delayTime, int delFlag, Long updateTime) {
        this(uid, userName, sceneBindId, sceneNo, deviceId, command, value1,
                value2, value3, value4, delayTime, delFlag, updateTime);
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getSceneBindId() {
        return sceneBindId;
    }

    public void setSceneBindId(String sceneBindId) {
        this.sceneBindId = sceneBindId;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    @Override
    public String toString() {
        return "SceneBind{" +
                "sceneBindId=" + sceneBindId +
                ", sceneNo=" + sceneNo +
                ", itemId=" + itemId +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object scene) {
        // An argument of any other type skips this block and falls through to Action's equals at
        // the end.
        if (scene instanceof SceneBind) {
            SceneBind sceneBind = (SceneBind) scene;
            // For this command sceneBindId is not consulted; the action fields plus the action
            // name decide.
            if ("hope order play".equals(getCommand())) {
                return isActionEqual(this, sceneBind)
                        && StringUtil2.isEqual(getActionName(), sceneBind.getActionName());
            } else {
                if (StringUtil2.isEmpty(sceneBindId)
                        || StringUtil2.isEmpty(sceneBind.getSceneBindId())) {
                    //sceneBindId为空时只比较动作
                    return isActionEqual(this, sceneBind);
                }
                // Example: ids "a" and "b" with equal actions are unequal, while "a" and "a" with
                // equal actions are equal.
                return sceneBindId.equals(sceneBind.getSceneBindId())
                        && isActionEqual(this, sceneBind);
            }

        }
        // Reached only when the argument is not a SceneBind, including null.
        return super.equals(scene);
    }

    /**
     * The hash is built from uid, device, command, the four values and the delay. It then adds
     * the action name under the same command test that equals uses; sceneBindId is left out, as
     * equals ignores it when either side has none.
     */
    @Override
    public int hashCode() {
        int sum = 0;
        sum = getHashCode(sum, getUid());
        sum = getHashCode(sum, getDeviceId());
        sum = getHashCode(sum, getCommand());
        sum = getHashCode(sum, getValue1());
        sum = getHashCode(sum, getValue2());
        sum = getHashCode(sum, getValue3());
        sum = getHashCode(sum, getValue4());
        sum = getHashCode(sum, getDelayTime());

        if ("hope order play".equals(getCommand())) {
            sum = getHashCode(sum, getActionName());
        }
        return sum;
    }
}
