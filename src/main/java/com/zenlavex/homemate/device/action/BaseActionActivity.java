/*
 * A base screen for editing one device action. It starts either from an Action passed in the
 * intent or, when none is passed, from the device's stored status. The editable state lives in the
 * command, keyName and value fields, which subclasses change through the hook methods.
 * onPostCreate loads the state after the subclass has built its views, and onRefresh keeps it
 * following status updates only when no action was passed in. Pressing back copies the fields into
 * currentAction and returns it as the result.
 */
package com.zenlavex.homemate.device.action;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.event.ViewEvent;

/**
 * 设置执行动作（情景、联动、定时）的基类：从intent的"action"读取动作，没有动作时用设备当前状态；
 * 返回时把动作放在"action"里交回
 */
public class BaseActionActivity extends BaseIrActivity {

    /**
     * Holds the action handed back on back press. It is the caller's object when one was passed,
     * or a new one built from the status fields otherwise.
     */
    protected Action currentAction;
    protected String command;
    protected String keyName;
    protected int value1;
    protected int value2;
    /**
     * Copied from the inherited device, if there is one; otherwise it stays 0.
     */
    protected int deviceType;
    /**
     * 动作类型
     */
    protected int actionType;
    /**
     * 动作是否由调用方传入
     */
    private boolean hasAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentAction = (Action) getIntent().getSerializableExtra("action");
        // Fixed at creation: it decides whether later device status updates may overwrite the
        // fields.
        hasAction = currentAction != null;
        if (device != null) {
            deviceType = device.getDeviceType();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 子类的界面已经建好，再载入动作
        if (hasAction) {
            initAction(currentAction);
        } else {
            // No action was passed in, so the stored status for this device seeds the fields
            // through the subclass hook. The new Action is then built from whatever the fields
            // hold, even if no status was found.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
            if (deviceStatus != null) {
                initDeviceStatus(deviceStatus);
            }
            currentAction = new Action(deviceId, command, value1, value2, 0, 0, keyName);
        }
        // Called on both paths, so the subclass always draws the loaded state once.
        refreshView();
    }

    protected void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /**
     * 载入调用方传入的动作
     */
    protected void initAction(Action action) {
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        value2 = action.getValue2();
    }

    /**
     * 没有传入动作时载入设备当前状态
     */
    protected void initDeviceStatus(DeviceStatus deviceStatus) {
    }

    /**
     * 设备状态更新（没有传入动作时）
     */
    protected void refreshAction(Action action) {
    }

    protected void refreshView() {
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Status updates are applied only when the screen did not start from a passed action, and
        // only for events that loaded the deviceStatus table.
        if (!hasAction && isLoadedTables(event, "deviceStatus")) {
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
            if (deviceStatus != null) {
                refreshAction(deviceStatus);
                refreshView();
            }
        }
    }

    /**
     * 把当前选择写入currentAction
     */
    protected void syncAction() {
        // If no action exists yet, a new one tied to deviceId is created, so the returned result
        // always has one.
        if (currentAction == null) {
            currentAction = new Action();
            currentAction.setDeviceId(deviceId);
        }
        currentAction.setCommand(command);
        currentAction.setKeyName(keyName);
        currentAction.setValue1(value1);
        currentAction.setValue2(value2);
    }

    @Override
    public void onBackPressed() {
        // The fields are synced before the result is built, so the caller receives the latest
        // choices; the result is always RESULT_OK.
        syncAction();
        Intent intent = new Intent();
        intent.putExtra("action", currentAction);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
