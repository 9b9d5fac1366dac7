/*
 * Display model for one row of AddHubAdapter. It adds a name, an integer hubState and an
 * already-added-tip flag to the base hub data of uid, model, ip and port. Each state predicate
 * compares hubState with one code, so at most one is true at a time, and the adapter picks the row
 * layout from them. isMinHub and isAlarmHost are not stored; they are derived on each call from
 * uid and model through DeviceTypeChecker.
 */
package com.zenlavex.homemate.device.hub.addhub;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.model.gateway.HubBaseBean;

/**
 * 用于[{@link AddHubAdapter}]显示的数据
 */

public class AddHubBean extends HubBaseBean {

    /**
     * hub名称
     */
    private String hubName;

    /**
     * 网关状态:0全新,1当前用户已添加,2其它用户已添加,3刚被当前用户添加,
     * 4检测中,5未知,6其它家庭已添加,7初始化中,23添加中
     */
    private int hubState;

    private boolean isMinHub;

    /**
     * 是否显示已添加提示
     */
    private boolean isShowAlreadyAddTip;

    public String getHubName() {
        return hubName;
    }

    public void setHubName(String hubName) {
        this.hubName = hubName;
    }

    public int getHubState() {
        return hubState;
    }

    public void setHubState(int hubState) {
        this.hubState = hubState;
    }

    public boolean isShowAlreadyAddTip() {
        return isShowAlreadyAddTip;
    }

    public void setShowAlreadyAddTip(boolean showAlreadyAddTip) {
        isShowAlreadyAddTip = showAlreadyAddTip;
    }

    public boolean isMinHub() {
        // Computed, not read from the field. A hub counts as mini when DeviceTypeChecker does not
        // report isWifiFlagTwo for its uid and model and it is not an alarm host, so an alarm-host
        // model is never mini.
        return !DeviceTypeChecker.getInstance().isWifiFlagTwo(getUid(), getModel()) && !isAlarmHost();
    }

    public boolean isAlarmHost() {
        // Depends on the model alone, not the uid.
        return DeviceTypeChecker.getInstance().isAlarmHostModel(getModel());
    }

    /**
     * 已经被当前用户添加过
     */
    public boolean isAddedByCurrentUser() {
        return hubState == 1;
    }

    /**
     * 刚被当前用户添加
     */
    public boolean isNewAddedByCurrentUser() {
        return hubState == 3;
    }

    /**
     * 已经被其它用户添加过
     */
    public boolean isAddedByOtherUser() {
        return hubState == 2;
    }

    /**
     * 正在添加网关
     */
    public boolean isAddingHub() {
        return hubState == 23;
    }

    /**
     * 未知状态
     */
    public boolean isUnknowState() {
        return hubState == 5;
    }

    /**
     * 已被其它家庭添加,不可添加
     */
    public boolean isAddedByOtherFamily() {
        return hubState == 6;
    }

    /**
     * 网关正在初始化,不可添加
     */
    public boolean isIniting() {
        return hubState == 7;
    }

    /**
     * 正在检测网关状态
     */
    public boolean isCheckingState() {
        return hubState == 4;
    }

    /**
     * 全新的网关
     */
    public boolean isNewHub() {
        // hubState defaults to 0, so a bean whose state was never set reads as a new hub and the
        // adapter offers the add button.
        return hubState == 0;
    }

    @Override
    public String toString() {
        // Logged by AddHubAdapter for every bound row. isMinHub here is the computed value, and
        // hubState is printed raw while the checking, unknown, other-family and initing predicates
        // are not.
        return "AddHubBean{" +
                "hubName='" + hubName +
                "'uid='" + getUid() + '\'' +
                ", model='" + getModel() + '\'' +
                ", ip='" + getIp() + '\'' +
                ", port=" + getPort() +
                ", hubState=" + hubState +
                ", isMinHub=" + isMinHub() +
                ", isAddedByCurrentUser=" + isAddedByCurrentUser() +
                ", isNewAddedByCurrentUser=" + isNewAddedByCurrentUser() +
                ", isAddedByOtherUser=" + isAddedByOtherUser() +
                ", isAddingHub=" + isAddingHub() +
                ", isNewHub=" + isNewHub() +
                ", isShowAlreadyAddTip=" + isShowAlreadyAddTip +
                "} ";
    }
}
