/*
 * Keeps one Security object's trigger conditions and outputs in step with the inherited bindData.
 * A constructor call with a non-null Security, or setSecurity, loads the outputs for securityType
 * and the conditions. Outputs are queried with 1 for type 0 and 2 for type 1. Both are stored in
 * bindData and passed to notifyOutputs and notifyConditions. save queries the outputs again and
 * has bindData compare them with conditions given through setConditions2, while retry2 resends the
 * added, modified and deleted entries bindData already holds.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防情景
 */

public abstract class SecurityLinkageBinder extends AbstractLinkageBind {
    /**
     * Set only by setConditions2, and read only by save when securityType is 0.
     */
    private List<LinkageCondition> conditions;
    private Security security;
    private int securityType;

    /**
     * @param context      上下文
     * @param security     安防状态对象
     * @param securityType 安防类型（0或1）
     */
    public SecurityLinkageBinder(Context context, Security security, int securityType) {
        super(context);
        this.security = security;
        this.securityType = securityType;
        if (security != null) {
            loadOutputs();
            loadConditions();
        }
    }

    public void reload() {
        retry2();
    }

    /**
     * Re-sends the changes already stored in bindData, including the modified outputs.
     */
    public void retry2() {
        AppLogger.getCommDebugLogger().debug("retry()");
        bindSecurity(security, bindData.getAddedConditions(), bindData.getModifiedConditions(), bindData.getDeletedConditions(),
                bindData.getAddedOutputs(), bindData.getModifiedOutputs(), bindData.getDeletedOutputs());
    }

    @Override
    public boolean isEmptyId(String id) {
        // Only the empty string counts as empty; null does not.
        return "".equals(id);
    }

    /**
     * 设置安防状态对象
     *
     * @param security 安防状态对象
     */
    public void setSecurity(Security security) {
        if (security != null) {
            this.security = security;
            loadOutputs();
            loadConditions();
        }
    }

    /**
     * 加载安防状态的动作
     */
    public void loadOutputs() {
        if (security == null) {
            throw new NullPointerException("Please set linkage.");
        }

        // A securityType other than 0 or 1 leaves the outputs null, and null is still stored and
        // notified.
        List<LinkageOutput> outputCmdList = null;
        if (securityType == 0) {
            outputCmdList = bindHelper.queryOutputs(security.getSecurityId(), 1);
        } else if (securityType == 1) {
            outputCmdList = bindHelper.queryOutputs(security.getSecurityId(), 2);
        }

        bindData.setOutputs(outputCmdList);
        notifyOutputs(outputCmdList);
    }

    /**
     * 加载安防状态的动作条件
     */
    public void loadConditions() {
        if (security == null) {
            throw new NullPointerException("Please set linkage.");
        }
        List<LinkageCondition> linkageConditions = outputCache.queryConditions(security.getSecurityId());
        // The same list is passed as result and as source, so the loaded list is cleaned in place
        // before it is stored.
        refreshConditionUids(linkageConditions, linkageConditions);
        bindData.setConditions(linkageConditions);
        notifyConditions(linkageConditions);
    }

    /**
     * 更新触发条件的uid，设备已不存在的条件从结果中移除
     *
     * @param result            结果列表
     * @param linkageConditions 条件列表
     */
    private void refreshConditionUids(List<LinkageCondition> result, List<LinkageCondition> linkageConditions) {
        // Iterating over a copy lets result be the very list being scanned while entries are
        // removed and re-added. A condition whose device exists but has no uid gets the device's
        // uid and moves to the end. A condition whose device is not found is dropped.
        List<LinkageCondition> conditionsCopy = new ArrayList<>();
        conditionsCopy.addAll(linkageConditions);
        for (LinkageCondition condition : conditionsCopy) {
            Device device = DeviceDao.getInstance().getDeviceById(condition.getDeviceId());
            if (device != null) {
                if (StringUtil2.isEmpty(condition.getUid())) {
                    result.remove(condition);
                    condition.setUid(device.getUid());
                    result.add(condition);
                }
            } else {
                result.remove(condition);
            }
        }
    }

    public void setConditions2(List<LinkageCondition> linkageConditions) {
        this.conditions = linkageConditions;
    }

    /**
     * 保存到数据库
     */
    public void save() {
        AppLogger.getDevLoggerK().debugBlank();
        if (security == null) {
            throw new NullPointerException("Please set linkage.");
        }
        // Outputs stay null when bindHelper is null or securityType is neither 0 nor 1.
        List<LinkageOutput> outputCmdList = null;
        if (bindHelper != null) {
            if (securityType == 0) {
                outputCmdList = bindHelper.queryOutputs(security.getSecurityId(), 1);
            } else if (securityType == 1) {
                outputCmdList = bindHelper.queryOutputs(security.getSecurityId(), 2);
            }
        }
        // Null when outputCache is null. Otherwise, type 0 copies the conditions from
        // setConditions2, and any other type compares an empty list.
        List<LinkageCondition> conditionList = null;
        if (security != null && outputCache != null) {
            conditionList = new ArrayList<>();
            if (securityType == 0) {
                if (!CollectionUtil.isEmpty(conditions)) {
                    conditionList.addAll(conditions);
                }
            }

        }
        if (securityType == 1) {//类型为1时清空之前的条件
            // For type 1, the stored conditions are reset before the comparison, so both the
            // baseline and the compared condition list are empty.
            bindData.setConditions(new ArrayList<LinkageCondition>(1));
        }
        bindData.compareBindLists(outputCmdList, conditionList);
    }
}
