/*
 * Sends an add, modify and delete batch of conditions and outputs for one linkage rule and reports
 * the outcome. setLinkage and setSecurityLinkage both funnel into requestSetLinkage, which keeps
 * the six lists so that a failed send can be echoed back. requestType records which entry point
 * was used. The reply arrives in onEventMainThread, which updates the stored Linkage only for
 * ordinary linkages and passes the per-item maps through buildBindResult to onSetLinkageResult.
 * onAsyncException builds a SetLinkageEvent marking every submitted item as failed and posts it,
 * so failures take the same path as server replies.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置联动规则请求
 */
public abstract class LinkageRequest extends BaseRequest {
    private static final String TAG = LinkageRequest.class.getSimpleName();
    /**
     * The six lists are read only by onAsyncException, which returns them to listeners as failed
     * items; each new request overwrites them.
     */
    private List<LinkageCondition> linkageConditionAddList;
    private List<LinkageCondition> linkageConditionModifyList;
    private List<LinkageCondition> linkageConditionDeleteList;
    private List<LinkageOutput> linkageOutputAddList;
    private List<LinkageOutput> linkageOutputModifyList;
    private List<LinkageOutput> linkageOutputDeleteList;
    /**
     * 类型.0表示智能联动，1表示安防联动.
     */
    private int requestType = 0;
    private Context context;

    public LinkageRequest(Context context) {
        this.context = context;
    }

    /**
     * Stores the lists before building the command so they are in place if the send fails. type
     * goes to the factory unchanged, and the callers in this class pass requestType for it.
     */
    public void requestSetLinkage(String uid, String userName, int type, String linkageId,
                                  String linkageName, String conditionRelation,
                                  List<LinkageCondition> linkageConditionAddList,
                                  List<LinkageOutput> linkageOutputAddList,
                                  List<LinkageCondition> linkageConditionModifyList,
                                  List<LinkageOutput> linkageOutputModifyList,
                                  List<LinkageCondition> linkageConditionDeleteList,
                                  List<LinkageOutput> linkageOutputDeleteList) {
        this.linkageConditionAddList = linkageConditionAddList;
        this.linkageConditionModifyList = linkageConditionModifyList;
        this.linkageConditionDeleteList = linkageConditionDeleteList;
        this.linkageOutputAddList = linkageOutputAddList;
        this.linkageOutputModifyList = linkageOutputModifyList;
        this.linkageOutputDeleteList = linkageOutputDeleteList;
        Command cmd = RequestFactory.sendLinkageUpdate(context, uid, userName, type, linkageId, linkageName, conditionRelation,
                linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList, linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteList);
        doRequestAsync(context, this, cmd);
    }

    public void setLinkage(Linkage linkage, List<LinkageCondition> linkageConditionAddList,
                           List<LinkageOutput> linkageOutputAddList,
                           List<LinkageCondition> linkageConditionModifyList,
                           List<LinkageOutput> linkageOutputModifyList,
                           List<LinkageCondition> linkageConditionDeleteList,
                           List<LinkageOutput> linkageOutputDeleteList) {
        String uid = linkage.getUid();
        // Type 0 marks an ordinary linkage, so a successful reply updates its name and condition
        // relation in LinkageDao.
        requestType = 0;
        requestSetLinkage(uid, linkage.getUserName(), requestType, linkage.getLinkageId(), linkage.getLinkageName(), linkage.getConditionRelation(),
                linkageConditionAddList, linkageOutputAddList, linkageConditionModifyList, linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteList);
    }

    public void setSecurityLinkage(Security security, List<LinkageCondition> linkageConditionAddList,
                                   List<LinkageOutput> linkageOutputAddList,
                                   List<LinkageCondition> linkageConditionModifyList,
                                   List<LinkageOutput> linkageOutputModifyList,
                                   List<LinkageCondition> linkageConditionDeleteList,
                                   List<LinkageOutput> linkageOutputDeleteList) {
        String uid = security.getUid();
        // A null or empty security uid is sent as "". The name and condition relation are sent
        // empty.
        uid = TextUtils.isEmpty(uid) ? "" : uid;
        // Type 1 skips the local Linkage update in onEventMainThread.
        requestType = 1;
        requestSetLinkage(uid, security.getUserName(), requestType, security.getSecurityId(), "", "", linkageConditionAddList,
                linkageOutputAddList, linkageConditionModifyList, linkageOutputModifyList, linkageConditionDeleteList, linkageOutputDeleteList);
    }

    public final void onEventMainThread(SetLinkageEvent event) {
        long serail = event.getSerial();
        // Only the serial is checked, not the command code, so the events posted by
        // onAsyncException take this path too.
        if (!needProcess(serail)) {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serail + ",serial:" + mSerials);
            return;
        }
        // The handler is detached before isUpdateData so that a reply ending there does not leave
        // it registered.
        unregisterEvent(this);
        if (isUpdateData(serail, event.getResult())) {
            return;
        }
        stopRequest(serail);
        int result = event.getResult();
        // Results 0 and 71 both trigger the local update; the callback still receives the raw
        // code.
        if (result == 0 || result == 71) {
            if (requestType == 0) {
                LinkageDao linkageDao = new LinkageDao();
                // The record is found by the reply's linkage id. Name and relation are copied only
                // when the reply carries a non-empty value, so empty fields keep what is stored.
                Linkage linkage = linkageDao.findByLinkageId(event.getLinkageId());
                if (!StringUtil2.isEmpty(event.getLinkageName())) {
                    linkage.setLinkageName(event.getLinkageName());
                }
                if (!StringUtil2.isEmpty(event.getConditionRelation())) {
                    linkage.setConditionRelation(event.getConditionRelation());
                }
                linkageDao.updateLinkage(linkage);
            }
        }
        //Observer
        onSetLinkageResult(event.getUid(), result, buildBindResult(event));
        //EventData
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * Copies the delete, output and condition maps from the event into a LinkageBindResult;
     * returns null only for a null event.
     */
    private LinkageBindResult buildBindResult(SetLinkageEvent event) {
        LinkageBindResult bindResult = null;
        if (event != null) {
            bindResult = new LinkageBindResult();
            bindResult.setDeleteMap(event.getDeleteMap());
            bindResult.setLinkageOutputMap(event.getLinkageOutputMap());
            bindResult.setLinkageConditionMap(event.getLinkageConditionMap());
        }
        return bindResult;
    }

    /**
     * 设置联动规则结果
     *
     * @param uid
     * @param result
     * @param linkageBindResult
     */
    public abstract void onSetLinkageResult(String uid, int result, LinkageBindResult linkageBindResult);

    /**
     * 请求异常调用该方法
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The event carries the request's uid and serial with the failure result, and zero or
        // empty values in its other fields.
        SetLinkageEvent event = new SetLinkageEvent(165, serial, result, uid, 0L, "", "", 0);

        Map<String, List<LinkageOutput>> outputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> conditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> conditionFailMap = new HashMap<>();
        // Each non-empty list adds its own key ending in "Fail", and null or empty lists add
        // nothing. A request with all lists empty therefore posts three empty maps.
        String key = "";
        // Added and modified conditions go back whole under their own keys in conditionMap.
        if (!CollectionUtil.isEmpty(linkageConditionAddList)) {
            key = "linkageConditionAddListFail";
            conditionMap.put(key, linkageConditionAddList);
        }
        if (!CollectionUtil.isEmpty(linkageConditionModifyList)) {
            key = "linkageConditionModifyListFail";
            conditionMap.put(key, linkageConditionModifyList);
        }
        // Deletions are reduced to LinkageFail entries holding each deleted condition's id and the
        // failure result. For example, two conditions to delete with result 1 give two entries,
        // each carrying its own id and 1.
        if (!CollectionUtil.isEmpty(linkageConditionDeleteList)) {
            key = "linkageConditionDeleteListFail";
            List<LinkageFail> linkageFailList = new ArrayList<>();
            for (int i = 0; i < linkageConditionDeleteList.size(); i++) {
                LinkageFail linkageFail = new LinkageFail();
                linkageFail.setLinkageId(linkageConditionDeleteList.get(i).getLinkageConditionId());
                linkageFail.setResult(result);
                linkageFailList.add(linkageFail);
            }
            conditionFailMap.put(key, linkageFailList);
        }
        // Added and modified outputs go back whole in outputMap, mirroring the condition handling.
        if (!CollectionUtil.isEmpty(linkageOutputAddList)) {
            key = "linkageOutputAddListFail";
            outputMap.put(key, linkageOutputAddList);
        }
        if (!CollectionUtil.isEmpty(linkageOutputModifyList)) {
            key = "linkageOutputModifyListFail";
            outputMap.put(key, linkageOutputModifyList);
        }
        // Output deletions also go into conditionFailMap, which becomes the event's delete map, so
        // both kinds of deletion share one map under different keys.
        if (!CollectionUtil.isEmpty(linkageOutputDeleteList)) {
            key = "linkageOutputDeleteListFail";
            List<LinkageFail> linkageFailList = new ArrayList<>();
            for (int i = 0; i < linkageOutputDeleteList.size(); i++) {
                LinkageFail linkageFail = new LinkageFail();
                linkageFail.setLinkageId(linkageOutputDeleteList.get(i).getLinkageOutputId());
                linkageFail.setResult(result);
                linkageFailList.add(linkageFail);
            }
            conditionFailMap.put(key, linkageFailList);
        }
        event.setLinkageOutputMap(outputMap);
        event.setLinkageConditionMap(conditionMap);
        event.setDeleteMap(conditionFailMap);
        // The posted event reaches onEventMainThread through the event bus, like a server reply.
        EventBus.getDefault().post(event);
    }
}
