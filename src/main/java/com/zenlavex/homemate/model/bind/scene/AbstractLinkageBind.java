/*
 * Holds the editable outputs and conditions of a linkage in a LinkageBindManager and passes each
 * edit on to subclass hooks. Edit methods change bindData and then call notifyOutputs or
 * notifyConditions, which reach the abstract onOutputsUpdated and onConditionsUpdated. Bind
 * results handed in by the base binder are applied to bindData, turned into device commands and
 * given to onBindChanged together with the command code. startTimeout and updateAction work on
 * currentOutput, so setCurrentOutput must be called before either.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

abstract class AbstractLinkageBind extends LinkageBinder {
    protected LinkageOutputDao bindHelper;
    public LinkageBindManager bindData;
    protected LinkageConditionDao outputCache;
    /**
     * Target of startTimeout and updateAction; it is null until setCurrentOutput runs, and both
     * methods dereference it.
     */
    protected LinkageOutput currentOutput;

    public AbstractLinkageBind(Context context) {
        super(context);
        bindData = new LinkageBindManager();
        bindHelper = new LinkageOutputDao();
        outputCache = LinkageConditionDao.getInstance();
    }

    public boolean checkOutputs() {
        return isEmptyBind(bindData);
    }

    public LinkedHashMap<String, List<LinkageOutput>> getOutputMap() {
        return groupOutputs(bindData);
    }

    public void setOutputs(List<LinkageOutput> outputs) {
        bindData.addOutputs(outputs);
        // Subscribers receive the whole output list after the addition, not only the new outputs.
        notifyOutputs(bindData.getOutputs());
    }

    public void setCurrentOutput(LinkageOutput linkageOutput) {
        this.currentOutput = linkageOutput;
    }

    /**
     * Matches outputs by exact deviceId equality and adds each match as an Action. The result is a
     * new list each call; it is empty when the id is empty or nothing matches.
     */
    public List<Action> getActionsForDevice(String deviceId) {
        List<Action> actions = new ArrayList<>();
        if (!StringUtil2.isEmpty(deviceId)) {
            List<LinkageOutput> outputList = bindData.getOutputs();
            if (outputList != null && !outputList.isEmpty()) {
                for (LinkageOutput output : outputList) {
                    if (deviceId.equals(output.getDeviceId())) {
                        actions.add(output);
                    }
                }
            }
        }
        return actions;
    }

    public void startTimeout(int delayTime) {
        // An unchanged delay is ignored, so no update or notification happens. A new delay is
        // stored with a null action and the flag set to true.
        if (delayTime != currentOutput.getDelayTime()) {
            bindData.setOutputAction(currentOutput, null, delayTime, true);
            notifyOutputs(bindData.getOutputs());
        }
    }

    public void updateAction(Action action) {
        // Actions that differ only in uid count as equal and are ignored. Otherwise the action is
        // stored with delay -1 and the flag set to false.
        if (!Action.isActionEqualExceptUid(currentOutput, action)) {
            bindData.setOutputAction(currentOutput, action, -1, false);
            notifyOutputs(bindData.getOutputs());
        }
    }

    public void setConditions(List<LinkageCondition> conditions) {
        bindData.setConditions(conditions);
        notifyConditions(bindData.getConditions());
    }

    public void toggleOutput(LinkageOutput linkageOutput) {
        // Only an id that is exactly "" takes the addOutputOnce branch; null or any other id, such
        // as "abc", goes to addOutput.
        if (isEmptyId(linkageOutput.getLinkageOutputId())) {
            bindData.addOutputOnce(linkageOutput);
            notifyOutputs(bindData.getOutputs());
        } else {
            bindData.addOutput(linkageOutput);
            notifyOutputs(bindData.getOutputs());
        }
    }

    /**
     * Scans the deleted outputs and moves back the first one whose device id matches
     * case-insensitively. It returns that output's id, or null if none matches. It adds to the
     * output list directly and does not call notifyOutputs.
     */
    public String addOutputForDevice(Device device) {
        String linkageOutputId = null;
        List<LinkageOutput> deletedOutputs = bindData.getDeletedOutputs();
        for (LinkageOutput output : deletedOutputs) {
            if (output.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                bindData.getOutputs().add(output);
                linkageOutputId = output.getLinkageOutputId();
                break;
            }
        }
        return linkageOutputId;
    }

    /**
     * A HashSet removes duplicate ids, so the order of the outputs is not kept. With no outputs
     * the result is null, not an empty list.
     */
    public ArrayList<String> getDeviceIds() {
        ArrayList<String> deviceIds = null;
        Set<String> distinctDeviceIds = new HashSet<>();
        List<LinkageOutput> outputList = bindData.getOutputs();
        if (outputList != null && !outputList.isEmpty()) {
            for (LinkageOutput output : outputList) {
                distinctDeviceIds.add(output.getDeviceId());
            }
            deviceIds = new ArrayList<>(distinctDeviceIds);
        }
        return deviceIds;
    }

    public boolean hasOutputChanges(boolean mustAlter) {
        return bindData.hasAddChanges(mustAlter);
    }

    public boolean hasConditionChanges(boolean mustAlter) {
        return bindData.hasModifyChanges(mustAlter);
    }

    public boolean hasDeleteChanges(boolean mustAlter) {
        return bindData.hasDeleteChanges(mustAlter);
    }

    public boolean isEmptyId(String linkageOutputId) {
        // A null id returns false, so it is treated as a real id.
        return "".equals(linkageOutputId);
    }

    @Override
    public void onAddResult(int cmdCode, LinkageBindResult linkageBinds) {
        // Each of the three result callbacks works the same way: it applies the result to
        // bindData, rebuilds the device commands from the updated state and passes them to
        // onBindChanged.
        bindData.onBindResult(linkageBinds);
        List<DeviceCommand> commands = bindData.buildDeviceCommands();
        onBindChanged(cmdCode, commands);
    }

    @Override
    public void onSetResult(int cmdCode, LinkageBindResult linkageBinds) {
        bindData.onUnbindResult(linkageBinds);
        List<DeviceCommand> commands = bindData.buildDeviceCommands();
        onBindChanged(cmdCode, commands);
    }

    @Override
    public void onDeleteResult(int cmdCode, LinkageBindResult linkageBinds) {
        bindData.onModifyResult(linkageBinds);
        List<DeviceCommand> commands = bindData.buildDeviceCommands();
        onBindChanged(cmdCode, commands);
    }

    @Override
    protected void onStepDone() {
        super.onStepDone();
    }

    public void resetOutputs() {
        // Clears the conditions as well as the outputs.
        AppLogger.getCommDebugLogger().warn("reset()");
        bindData.resetOutputs();
        bindData.resetConditions();
    }

    protected void notifyOutputs(List<LinkageOutput> outputs) {
        onOutputsUpdated(outputs);
    }

    protected void notifyConditions(List<LinkageCondition> conditions) {
        onConditionsUpdated(conditions);
    }

    public List<LinkageOutput> getOutputs() {
        return bindData.getOutputs();
    }

    public List<LinkageCondition> getConditions() { return bindData.getConditions(); }

    public void resetBindList2() {
        AppLogger.getCommDebugLogger().warn("resetBindList()");
        bindData.resetSceneBindList2();
    }

    public int getBindCount() {
        return bindData.getBindCount();
    }

    protected abstract void onBindChanged(int cmdCode, List<DeviceCommand> commands);
    protected abstract void onOutputsUpdated(List<LinkageOutput> outputs);
    protected abstract void onConditionsUpdated(List<LinkageCondition> conditions);
}
