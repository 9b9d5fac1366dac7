/*
 * Sends a request that creates a linkage from a list of conditions and a list of outputs, and
 * reports the reply, command code 164, as a LinkageBindResult. Unlike the other add classes it
 * writes nothing to local storage. It copies the maps and the linkage from the AddLinkageEvent
 * into the result and hands that to onLinkageResult. The condition and output lists from the last
 * addLinkage call are kept so that onAsyncException can build a failure event that lists every
 * submitted item as failed.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Add linkage
 *
 * @see LinkageOutput
 * @see LinkageCondition
 */
public abstract class AddLinkageBase extends BaseRequest {

    /**
     * Kept from the last addLinkage call only so that onAsyncException can report them. A later
     * call replaces both lists.
     */
    private List<LinkageCondition> linkageConditions;
    private List<LinkageOutput> linkageOutputs;
    private Context context;

    public AddLinkageBase(Context context) {
        this.context = context;
    }

    /**
     * @param uid               用户uid
     * @param familyId          家庭ID
     * @param linkageId         联动ID
     * @param linkageName       联动名称
     * @param linkageType       联动类型
     * @param linkageConditions 联动前提条件列表
     * @param linkageOutputs    被联动输出条件列表
     */
    public void addLinkage(String uid, String familyId, String linkageId, String linkageName, String linkageType,
                           List<LinkageCondition> linkageConditions, List<LinkageOutput> linkageOutputs) {
        this.linkageConditions = linkageConditions;
        this.linkageOutputs = linkageOutputs;
        Command command = RequestFactory.sendLinkageAdd(context, uid, familyId, linkageId, linkageName, linkageType,
                linkageConditions, linkageOutputs);
        doRequestAsync(context, this, command);
    }

    final public void onEventMainThread(AddLinkageEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 164) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                int result = event.getResult();
                LinkageBindResult bindResult = toBindResult(event);
                // The uid is taken from the event. For failures, that is the uid argument
                // onAsyncException put into the event it posted.
                onLinkageResult(event.getUid(), result, bindResult);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 将AddLinkageEvent转换为LinkageBindResult
     * @param event 前者
     * @return 后者
     */
    private LinkageBindResult toBindResult(AddLinkageEvent event) {
        // Returns null only for a null event. Otherwise the delete map, both other maps and the
        // linkage are set exactly as the event getters return them, including nulls.
        LinkageBindResult result = null;
        if (event != null) {
            result = new LinkageBindResult();
            result.setDeleteMap(event.getDeleteMap());
            result.setLinkageOutputMap(event.getLinkageOutputMap());
            result.setLinkageConditionMap(event.getLinkageConditionMap());
            result.setLinkage(event.getLinkage());
        }
        return result;
    }

    @Override
    final protected void onAsyncException(String uid, long serial, int exceptionCode) {
        // Error 322 is reported as 296. Other codes pass through unchanged.
        if (exceptionCode == 322) {
            exceptionCode = 296;
        }
        // The failure event carries the whole submitted lists, under the keys
        // linkageConditionAddListFail and linkageOutputAddListFail. A null or empty list leaves
        // its map empty but still set.
        AddLinkageEvent event = new AddLinkageEvent(164, serial, exceptionCode, uid);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        // Despite its name, this map holds conditions and is passed to setLinkageConditionMap. The
        // event's delete map is not set on this path.
        Map<String, List<LinkageCondition>> deleteMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(linkageConditions)) {
            deleteMap.put("linkageConditionAddListFail", linkageConditions);
        }
        if (!CollectionUtil.isEmpty(linkageOutputs)) {
            linkageOutputMap.put("linkageOutputAddListFail", linkageOutputs);
        }
        event.setLinkageOutputMap(linkageOutputMap);
        event.setLinkageConditionMap(deleteMap);
        EventBus.getDefault().post(event);
    }


    /**
     * 返回新增联动相关
     *
     * @param uid        需要添加联动的用户UID
     * @param result     0：成功，其他为错误码
     * @param bindResult 绑定结果
     */
    public abstract void onLinkageResult(String uid, int result, LinkageBindResult bindResult);
}
