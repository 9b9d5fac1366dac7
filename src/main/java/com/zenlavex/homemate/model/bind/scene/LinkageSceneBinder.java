/*
 * Binds one linkage's conditions and outputs. It loads them into bindData at construction, lets
 * callers edit them, and saves the differences through bindLinkage. Outputs come from bindHelper
 * and conditions from outputCache, both keyed by the linkage id. When an add or set reply arrives,
 * it updates bindData, reapplies linkage ids and passes rebuilt device commands to onBindChanged.
 * onFinished is left to subclasses.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceActionUtil;

import java.util.List;

public abstract class LinkageSceneBinder extends AbstractLinkageBind {

    /**
     * May be null, in which case the constructor loads nothing.
     */
    private Linkage linkage;

    public LinkageSceneBinder(Context context, Linkage linkage) {
        super(context);
        this.linkage = linkage;
        if (linkage != null) {
            loadOutputs();
            loadConditions();
        }
    }

    /**
     * 修改Linkage，以便方法{@link #saveLinkage()}可保存到修改后的Linkage
     *
     * @param linkage 修改了值的Linkage
     */
    public void updateLinkage(Linkage linkage) {
        // Every current output gets the new linkage id. Each current condition that isEqualByLocal
        // matches to a cached condition is replaced by the cached object. A condition with no
        // match keeps its object and gets the new linkage id. If either list is empty, the
        // conditions are left unchanged.
        this.linkage = linkage;
        if (linkage != null) {
            List<LinkageOutput> outputs = bindData.getOutputs();
            List<LinkageCondition> conditions = bindData.getConditions();
            if (!CollectionUtil.isEmpty(outputs)) {
                for (LinkageOutput output : outputs) {
                    output.setLinkageId(linkage.getLinkageId());
                }
            }
            List<LinkageCondition> conditions1 = outputCache.getLinkageConditions(linkage.getLinkageId());
            if (!CollectionUtil.isEmpty(conditions)
                    && !CollectionUtil.isEmpty(conditions1)) {
                for (int i = 0; i < conditions.size(); i++) {
                    LinkageCondition condition = conditions.get(i);
                    for (int j = 0; j < conditions1.size(); j++) {
                        LinkageCondition condition1 = conditions1.get(j);
                        if (LinkageCondition.isEqualByLocal(condition, condition1)) {
                            conditions.set(i, condition1);
                            break;
                        } else if (j == conditions1.size() - 1) {
                            condition.setLinkageId(linkage.getLinkageId());
                        }
                    }
                }
            }
        }
    }

    public void rebind() {
        saveLinkage();
    }

    /**
     * 保存bindManager的数据
     */
    public void saveLinkage() {
        AppLogger.getCommDebugLogger().logMethod();
        // Sends the pending added, modified and deleted conditions and outputs. A linkage without
        // an id sends only the added lists.
        bindLinkage(linkage, bindData.getAddedConditions(),
                bindData.getModifiedConditions(),
                bindData.getDeletedConditions(), bindData.getAddedOutputs(),
                bindData.getModifiedOutputs(), bindData.getDeletedOutputs());
    }

    public void onConditionsChanged(List<LinkageCondition> conditions) {
    }

    @Override
    public String addOutputForDevice(Device device) {
        // Only an output that was deleted earlier for the same device, with ids compared ignoring
        // case, is restored. If there is none, nothing changes and null is returned.
        for (LinkageOutput deletedOutput : bindData.getDeletedOutputs()) {
            if (deletedOutput.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                // The restored output runs without delay and takes the device's default action,
                // derived from its stored status.
                deletedOutput.setDelayTime(0);
                DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
                Action action = DeviceActionUtil.getDefaultAction2(device,
                        deviceStatusDao.findByDeviceId(device.getDeviceId()), 3);
                if (action == null) {
                    action = new Action();
                }
                if (action != null) {
                    // A stop action with value 50 is swapped for open with value 100. For example,
                    // a default of stop/50 is saved as open/100.
                    if ("stop".equals(action.getCommand()) && action.getValue1() == 50) {
                        action.setCommand("open");
                        action.setValue1(100);
                    }
                    Action.setData(deletedOutput, action);
                }
                bindData.getOutputs().add(deletedOutput);
                return deletedOutput.getLinkageOutputId();
            }
        }
        return null;
    }

    @Override
    public void onAddResult(int resultCode, LinkageBindResult data) {
        // bindData is updated before onFinished runs, and device commands are rebuilt only after
        // both steps.
        bindData.onBindResult(data);
        onFinished(resultCode, data);
        onBindChanged(resultCode, bindData.buildDeviceCommands());
    }

    @Override
    public void onSetResult(int resultCode, LinkageBindResult data) {
        // Calling updateLinkage with the current linkage reapplies its id to the outputs and
        // matches the conditions against the refreshed cache.
        bindData.onUnbindResult(data);
        updateLinkage(linkage);
        onBindChanged(resultCode, bindData.buildDeviceCommands());
    }

    /**
     * 加载输出。
     *
     * @throws NullPointerException 未指定linkage时抛出
     */
    public void loadOutputs() {
        if (linkage == null) {
            throw new NullPointerException("Please set linkage.");
        }
        // Replaces bindData's outputs and notifies listeners with the same list.
        List<LinkageOutput> outputs = bindHelper.getLinkageOutputs(linkage.getLinkageId());
        bindData.setOutputs(outputs);
        notifyOutputs(outputs);
    }

    /**
     * 加载条件
     *
     * @throws NullPointerException 未指定linkage时抛出
     */
    public void loadConditions() {
        if (linkage == null) {
            throw new NullPointerException("Please set linkage.");
        }
        List<LinkageCondition> conditions = outputCache.getLinkageConditions(linkage.getLinkageId());
        bindData.setConditions(conditions);
        notifyConditions(conditions);
    }

    /**
     * Unlike the load methods, this never throws. A missing linkage or source passes a null list
     * to compareBindLists.
     */
    public void reloadAll() {
        AppLogger.getDevLoggerK().logMethod();
        List<LinkageOutput> outputs = null;
        if (linkage != null && bindHelper != null) {
            outputs = bindHelper.getLinkageOutputs(linkage.getLinkageId());
        }
        List<LinkageCondition> conditions = null;
        if (linkage != null && outputCache != null) {
            conditions = outputCache.getLinkageConditions(linkage.getLinkageId());
        }
        bindData.compareBindLists(outputs, conditions);
    }

    /**
     * 保存联动结果
     *
     * @param resultCode 结果码
     * @param data       返回数据
     */
    protected abstract void onFinished(int resultCode, LinkageBindResult data);
}
