/*
 * Keeps the linkage outputs and linkage conditions being edited in two change sets. It turns their
 * pending adds, modifications and deletes into device commands, and folds each server reply back
 * into them. setOutputs and setConditions fill the working add lists, and compareBindLists diffs
 * both sets against supplied lists. buildDeviceCommands reads the pending lists, while
 * onBindResult, onUnbindResult and onModifyResult all route to applyResult, which matches delete
 * results to pending deletes by id before handing every list to the change sets. Output matching
 * in the superclass's hooks goes through indexOfMatch, overridden here to compare action and
 * index.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * LinkageBindManager for联动设置.
 *
 *
 * 继承自SceneBindDiffer
 */
public class LinkageBindManager extends SceneBindDiffer {

    /**
     * Output change set; its add list is the working list that getOutputs returns and that
     * setOutputs and addOutputs change in place.
     */
    private LinkageOutputBindList outputBindList;
    /**
     * Condition change set; besides its pending lists it keeps a running count of distinct
     * condition devices, which getBindCount reads.
     */
    private LinkageConditionBindList conditionBindList;

    public LinkageBindManager() {
        outputBindList = new LinkageOutputBindList();
        conditionBindList = new LinkageConditionBindList();
    }

    /**
     * set linkage outputs.
     *
     * @param linkageOutputList linkage outputs
     */
    public void setOutputs(List<LinkageOutput> linkageOutputList) {
        // Pending output state is reset through clearPending first. The add list object is then
        // cleared and refilled rather than replaced, so a list obtained earlier from getOutputs
        // shows the new contents.
        resetOutputs();
        List<LinkageOutput> linkageOutputBindList = outputBindList.getAddList();
        linkageOutputBindList.clear();
        if (!CollectionUtil.isEmpty(linkageOutputList)) {
            linkageOutputBindList.addAll(linkageOutputList);
        }
    }

    /**
     * set conditions.
     *
     * @param linkageConditionList conditions
     */
    public void setConditions(List<LinkageCondition> linkageConditionList) {
        // The add list is always cleared, but pending conditions are reset only when the new list
        // has items; null or an empty list therefore empties the add list and keeps the pending
        // changes.
        List<LinkageCondition> linkageConditionBindList = conditionBindList.getAddList();
        linkageConditionBindList.clear();
        if (linkageConditionList != null && !linkageConditionList.isEmpty()) {
            //重置绑定状态,不改变添加列表
            resetConditions();
            linkageConditionBindList.addAll(linkageConditionList);
        }
    }

    public List<LinkageOutput> getOutputs() {
        return outputBindList.getAddList();
    }

    public List<LinkageCondition> getConditions() {
        return conditionBindList.getAddList();
    }

    public List<LinkageOutput> getAddedOutputs() {
        return outputBindList.getPendingAdd();
    }

    public List<LinkageOutput> getModifiedOutputs() {
        return outputBindList.getPendingModify();
    }

    public List<LinkageOutput> getDeletedOutputs() {
        return outputBindList.getPendingDelete();
    }

    public List<LinkageCondition> getAddedConditions() {
        return conditionBindList.getPendingAdd();
    }

    public List<LinkageCondition> getModifiedConditions() {
        return conditionBindList.getPendingModify();
    }

    public List<LinkageCondition> getDeletedConditions() {
        return conditionBindList.getPendingDelete();
    }

    /**
     * Hands the output and the add list to the superclass's removeMatch; indexOfMatch, overridden
     * below, compares outputs by action and index.
     */
    public void addOutput(LinkageOutput linkageOutput) {
        removeMatch(linkageOutput, outputBindList.getAddList());
    }

    /**
     * Null or empty input leaves the add list as it is; otherwise every output is appended,
     * duplicates included.
     */
    public void addOutputs(List<LinkageOutput> linkageOutputs) {
        if (linkageOutputs != null && !linkageOutputs.isEmpty()) {
            appendAll(outputBindList.getAddList(), linkageOutputs);
        }
    }

    public void appendAll(List<LinkageOutput> linkageOutputs, List<LinkageOutput> outputs) {
        linkageOutputs.addAll(outputs);
    }

    public void onBindResult(LinkageBindResult linkageBindResult) {
        applyResult(linkageBindResult);
    }

    public void onUnbindResult(LinkageBindResult linkageBindResult) {
        applyResult(linkageBindResult);
    }

    /**
     * Delete outcomes arrive as LinkageFail entries keyed by id. Both the failed and the
     * successful delete lists are therefore matched against the pending-delete items, and each
     * matched item takes the reported result as its status before going to setChanges. Add and
     * modify lists from the reply go to setChanges unchanged. A null reply is ignored.
     */
    private void applyResult(LinkageBindResult linkageBindResult) {
        if (linkageBindResult != null) {
            List<LinkageOutput> deleteFailedOutputs;
            List<LinkageOutput> deletedOutputs;
            // Failures and successes are both looked up in the same pending-delete list; an item
            // named in both gets the status from the later, successful pass and appears in both
            // returned lists.
            deleteFailedOutputs = updateOutputStatus(linkageBindResult.getLinkageOutputDeleteFailList(),
                    outputBindList.getPendingDelete());
            deletedOutputs = updateOutputStatus(linkageBindResult.getLinkageOutputDeleteList(),
                    outputBindList.getPendingDelete());
            List<LinkageCondition> deleteFailedConditions = updateConditionStatus(linkageBindResult.getLinkageConditionDeleteFailList(),
                    conditionBindList.getPendingDelete());
            List<LinkageCondition> deletedConditions = updateConditionStatus(linkageBindResult.getLinkageConditionDeleteList(),
                    conditionBindList.getPendingDelete());
            outputBindList.setChanges(
                    linkageBindResult.getLinkageOutputAddList(), linkageBindResult.getLinkageOutputAddFailList(),
                    linkageBindResult.getLinkageOutputModifyList(), linkageBindResult.getLinkageOutputModifyFailList(),
                    deletedOutputs, deleteFailedOutputs);
            conditionBindList.setChanges(
                    linkageBindResult.getLinkageConditionAddList(), linkageBindResult.getLinkageConditionAddFailList(),
                    linkageBindResult.getLinkageConditionModifyList(), linkageBindResult.getLinkageConditionModifyFailList(),
                    deletedConditions, deleteFailedConditions);
        }
    }

    public void onModifyResult(LinkageBindResult linkageBindResult) {
        applyResult(linkageBindResult);
    }

    // 获取到所有的指令，包括联动输出和联动输入
    public List<DeviceCommand> buildDeviceCommands() {
        // Condition commands are built before output commands, so the list starts with one
        // empty-command entry per distinct condition device and then has one entry per pending
        // output.
        List<DeviceCommand> commandList = new ArrayList<>(1);
        // Collects the device id of every command built so the condition fallback can avoid
        // repeating a device; it is local and not returned.
        List<String> linkageDeviceIdList = new ArrayList<>(1);
        // 添加联动输出指令的集合
        List<LinkageOutput> pendingLinkageOutputList = outputBindList.getAllPending();

        // 添加联动输入指令集合
        List<LinkageCondition> pendingLinkageConditionList = new ArrayList<>();
        pendingLinkageConditionList.addAll(conditionBindList.getPendingAdd());
        pendingLinkageConditionList.addAll(conditionBindList.getPendingModify());
        pendingLinkageConditionList.addAll(conditionBindList.getPendingDelete());

        // 获取要设定的联动输入的指令
        collectConditionDevices(linkageDeviceIdList, commandList, pendingLinkageConditionList);
        // Output commands are not de-duplicated: two pending outputs on the same device give two
        // commands, each with that output's own command and status.
        if (!CollectionUtil.isEmpty(pendingLinkageOutputList)) {
            for (LinkageOutput linkageOutput : pendingLinkageOutputList) {
                linkageDeviceIdList.add(linkageOutput.getDeviceId());
                DeviceCommand deviceCommand = new DeviceCommand(linkageOutput.getDeviceId(), linkageOutput.getCommand());
                deviceCommand.setStatus(linkageOutput.getStatus());
                commandList.add(deviceCommand);
            }
        }
        return commandList;
    }

    /**
     * Emits one empty-command DeviceCommand per distinct non-empty device id, taking the status of
     * the first condition seen on that device. For example, conditions on d1, on d1 again and one
     * without a device give a single command for d1. When no pending condition has a device, it
     * reads the stored conditions for the linkage id of the last pending condition. It adds a
     * command for the first stored condition that has a device, using the last pending condition's
     * status.
     */
    private void collectConditionDevices(List<String> linkageDeviceIdList, List<DeviceCommand> commandList,
                                         List<LinkageCondition> pendingLinkageConditionList) {
        if (!CollectionUtil.isEmpty(pendingLinkageConditionList)) {
            List<String> deviceIdList = new ArrayList<String>();
            String linkageId = "";
            int status = 0;
            for (LinkageCondition condition : pendingLinkageConditionList) {
                String deviceId = condition.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    if (!deviceIdList.contains(deviceId)) {
                        deviceIdList.add(deviceId);
                        DeviceCommand deviceCommand = new DeviceCommand(deviceId, "");
                        deviceCommand.setStatus(condition.getStatus());
                        commandList.add(deviceCommand);
                    }
                }
                // Both values are overwritten on every pass, so after the loop they come from the
                // last pending condition, including conditions without a device.
                linkageId = condition.getLinkageId();
                status = condition.getStatus();
            }
            if (!deviceIdList.isEmpty()) {
                linkageDeviceIdList.addAll(deviceIdList);
            } else if (!TextUtils.isEmpty(linkageId)) {
                // 没有带设备的输入时，取该联动已保存的第一个有设备的输入
                LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
                List<LinkageCondition> conditionList = linkageConditionDao.listByLinkageId(linkageId);
                if (!CollectionUtil.isEmpty(conditionList)) {
                    for (LinkageCondition conditionItem : conditionList) {
                        if (!TextUtils.isEmpty(conditionItem.getDeviceId())) {
                            if (!linkageDeviceIdList.contains(conditionItem.getDeviceId())) {
                                linkageDeviceIdList.add(conditionItem.getDeviceId());
                                DeviceCommand conditionCommand = new DeviceCommand(conditionItem.getDeviceId(), "");
                                conditionCommand.setStatus(status);
                                commandList.add(conditionCommand);
                            }
                            // Stops at the first stored condition that has a device, even when
                            // that device was already in the list and no command was added.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * For each failure entry, finds the first pending item whose output id equals the entry's
     * linkageId, ignoring case, sets its status to the entry's result and collects it. For
     * example, failures for A and C against pending A and B return [A]. An empty pending list
     * returns an empty list without reading the failure list.
     */
    public List<LinkageOutput> updateOutputStatus(List<LinkageFail> linkageFailList, List<LinkageOutput> linkageOutputDeleteFailList) {
        List<LinkageOutput> changedOutputs = new ArrayList<LinkageOutput>();
        if (!CollectionUtil.isEmpty(linkageOutputDeleteFailList)) {
            for (LinkageFail linkageFail : linkageFailList) {
                for (LinkageOutput linkageOutput : linkageOutputDeleteFailList) {
                    if (linkageOutput.getLinkageOutputId().equalsIgnoreCase(linkageFail.getLinkageId())) {
                        //重新设置状态值
                        linkageOutput.setStatus(linkageFail.getResult());
                        changedOutputs.add(linkageOutput);
                        break;
                    }
                }
            }
        }
        return changedOutputs;
    }

    /**
     * Same matching as updateOutputStatus, comparing each LinkageFail's linkageId with the
     * condition id.
     */
    public List<LinkageCondition> updateConditionStatus(List<LinkageFail> linkageFailList, List<LinkageCondition> deleteOutputFailList) {
        List<LinkageCondition> changedConditions = new ArrayList<LinkageCondition>();
        if (!CollectionUtil.isEmpty(deleteOutputFailList)) {
            for (LinkageFail linkageFail : linkageFailList) {
                for (LinkageCondition linkageCondition : deleteOutputFailList) {
                    if (linkageCondition.getLinkageConditionId().equalsIgnoreCase(linkageFail.getLinkageId())) {
                        //重新设置状态值
                        linkageCondition.setStatus(linkageFail.getResult());
                        changedConditions.add(linkageCondition);
                        break;
                    }
                }
            }
        }
        return changedConditions;
    }

    /**
     * Stores either a delay or an action, chosen by isDelay. When hasLinkageOutput is true for the
     * output's id, the add-list entry with the same itemId is updated, and nothing changes if
     * there is none. Otherwise the entry with an equal output id is updated; if none exists, the
     * passed output itself is changed but is not added to any list.
     */
    public void setOutputAction(LinkageOutput linkageOutput, Action action, int delayTime, boolean isDelay) {
        String newLinkageOutputId = linkageOutput.getLinkageOutputId();
        List<LinkageOutput> linkageOutputList = outputBindList.getAddList();
        if (hasLinkageOutput(newLinkageOutputId)) {
            // 按itemId匹配
            int itemId = linkageOutput.getItemId();
            for (LinkageOutput linkageOutput1 : linkageOutputList) {
                if (linkageOutput1.getItemId() == itemId) {
                    if (isDelay) {
                        linkageOutput1.setDelayTime(delayTime);
                    } else {
                        Action.setData(linkageOutput1, action);
                    }
                    break;
                }
            }
        } else {
            boolean hasSame = false;
            for (LinkageOutput linkageOutput1 : linkageOutputList) {
                if (linkageOutput1.getLinkageOutputId().equals(newLinkageOutputId)) {
                    hasSame = true;
                    if (isDelay) {
                        linkageOutput1.setDelayTime(delayTime);
                    } else {
                        Action.setData(linkageOutput1, action);
                    }
                    break;
                }
            }
            if (!hasSame) {
                if (isDelay) {
                    linkageOutput.setDelayTime(delayTime);
                } else {
                    Action.setData(linkageOutput, action);
                }
            }

        }
    }

    /**
     * Returns the superclass's isEmptyString result for the id; true sends setOutputAction down
     * the itemId path.
     */
    private boolean hasLinkageOutput(String linkageOutputId) {
        return isEmptyString(linkageOutputId);
    }

    /**
     * Makes the same removeMatch call as addOutput.
     */
    public void addOutputOnce(LinkageOutput linkageOutput) {
        removeMatch(linkageOutput, outputBindList.getAddList());
    }

    /**
     * Returns the position of the first entry with an equal action and the same index, or -1;
     * size() is read once, so the list must not change during the call.
     */
    protected int indexOfOutput(LinkageOutput linkageOutput, List<LinkageOutput> outputs) {
        int size = outputs.size();
        for (int i = 0; i < size; i++) {
            LinkageOutput output = outputs.get(i);
            boolean actionEqual = LinkageOutput.isActionEqual(linkageOutput, output);
            if (actionEqual && output.getIndex() == linkageOutput.getIndex()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Items reaching this hook must be LinkageOutput, or the cast throws ClassCastException.
     */
    @Override
    protected int indexOfMatch(Object item, List list) {
        return indexOfOutput((LinkageOutput) item, list);
    }

    public boolean hasAddChanges(boolean devLog) {
        return outputBindList.hasAddChanges(devLog) || conditionBindList.hasAddChanges(devLog);
    }

    public boolean hasModifyChanges(boolean devLog) {
        return outputBindList.hasModifyChanges(devLog)
                || conditionBindList.hasModifyChanges(devLog);
    }

    public boolean hasDeleteChanges(boolean devLog) {
        return outputBindList.hasDeleteChanges(devLog)
                || conditionBindList.hasDeleteChanges(devLog);
    }

    public void resetOutputs() {
        AppLogger.getCommDebugLogger().warn("resetLinkageOutputs()");
        outputBindList.clearPending();
    }

    public void resetConditions() {
        AppLogger.getCommDebugLogger().warn("resetLinkageCondition()");
        conditionBindList.clearPending();
    }

    /**
     * Adds two different measures: the number of outputs in the three success lists and the
     * running count of distinct condition devices. For example, 2 added and 1 deleted output plus
     * a count of 3 gives 6.
     */
    public int getBindCount() {
        return outputBindList.getTotalCount()
                + conditionBindList.getDeviceCount();
    }

    /**
     * 比对联动输出和联动输入的绑定列表
     *
     * @param linkageOutputBindList    联动输出
     * @param linkageConditionBindList 联动输入
     */
    public void compareBindLists(List<LinkageOutput> linkageOutputBindList, List<LinkageCondition> linkageConditionBindList) {
        AppLogger.getDevLoggerK().debug("=============LinkageOutput比对================");
        // Outputs are diffed before conditions, each change set against the list supplied for it.
        diffAndApply(outputBindList, linkageOutputBindList);
        AppLogger.getDevLoggerK().debug("==============LinkageCondition比对===============");
        diffAndApply(conditionBindList, linkageConditionBindList);
        AppLogger.getDevLoggerK().debug("==============比对结束===============");
    }

    /**
     * 更新原有列表.
     */
    public void resetSceneBindList2() {
        AppLogger.getCommDebugLogger().warn("resetSceneBindList()");
        // Snapshots the output set and then the condition set in one call so both are captured
        // together.
        outputBindList.takeSnapshot();
        conditionBindList.takeSnapshot();
    }
}
