/*
 * Sends add or set requests for a linkage or a security mode and reports each outcome through
 * abstract add, set and delete callbacks. bindLinkage and bindSecurity log the change lists and
 * then pick a request. A linkage without an id is added, otherwise it is set, and a security mode
 * is always set. Each request queues a delayed Handler message keyed by its kind; a reply removes
 * that message, calls the matching callback and then onStepDone. If the message fires first,
 * TimeoutCallback reports result 322 with null data instead. The class also detects outputs that
 * lack a command and groups outputs that match by device and delay.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.AddLinkageBase;
import com.zenlavex.homemate.model.LinkageRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceLinkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class LinkageBinder {

    /**
     * Timeout in milliseconds applied to every request, which is 40 seconds.
     */
    private static final int TIMEOUT = 40000;
    /**
     * Handler message codes, one per request kind. Each code is both the delayed timeout message
     * and the key used to remove it.
     */
    private static final int MSG_ADD_ONE_KEY_RESULT = 0;
    private static final int MSG_ADD_RESULT = 1;
    private static final int MSG_DELETE_RESULT = 2;

    private Context context;
    private String uid;
    private String familyId;
    private Handler handler;
    /**
     * Created lazily by addToGroup the first time a scene-control output needs its scene looked
     * up.
     */
    private SceneDao2 sceneDao;

    /**
     * uid and familyId are read once here, so every later request from this instance uses the user
     * and family that were current at construction. The Handler is bound to the constructing
     * thread's Looper, so timeout callbacks run on that thread.
     */
    public LinkageBinder(Context context) {
        this.context = context;
        this.uid = UserPrefs.getLastLoginUserName(context);
        this.familyId = FamilyManager.getCurrentFamilyId();
        handler = new Handler(new TimeoutCallback());
    }

    public abstract void onAddResult(int resultCode, LinkageBindResult data);

    public abstract void onSetResult(int resultCode, LinkageBindResult data);

    public abstract void onDeleteResult(int resultCode, LinkageBindResult data);

    /**
     * Removes all three pending timeout messages. onStepDone calls this after every reply or
     * timeout.
     */
    public void cancelTimeouts() {
        cancelTimeout(MSG_ADD_ONE_KEY_RESULT);
        cancelTimeout(MSG_ADD_RESULT);
        cancelTimeout(MSG_DELETE_RESULT);
    }

    /**
     * Removing any pending message of the same kind first keeps at most one timeout of that kind
     * queued. A restarted request therefore gets a fresh full 40 seconds.
     */
    private void startTimeout(int what) {
        cancelTimeout(what);
        handler.sendEmptyMessageDelayed(what, TIMEOUT);
    }

    private void cancelTimeout(int what) {
        handler.removeMessages(what);
    }

    /**
     * 保存联动
     */
    public void bindLinkage(
            Linkage linkage,
            List<LinkageCondition> addLinkageConditions,
            List<LinkageCondition> modifyLinkageConditions,
            List<LinkageCondition> deleteLinkageConditions,
            List<LinkageOutput> addLinkageOutputs,
            List<LinkageOutput> modifyLinkageOutputs,
            List<LinkageOutput> deleteLinkageOutputs) {
        if (addLinkageConditions != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + addLinkageConditions.size()
                    + ")-addLinkageConditions:" + addLinkageConditions);
        }
        if (modifyLinkageConditions != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + modifyLinkageConditions.size()
                    + ")-modifyLinkageConditions:" + modifyLinkageConditions);
        }
        if (deleteLinkageConditions != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + deleteLinkageConditions.size()
                    + ")-deleteLinkageConditions:" + deleteLinkageConditions);
        }
        if (addLinkageOutputs != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + addLinkageOutputs.size()
                    + ")-addLinkageOutputs:" + addLinkageOutputs);
        }
        if (modifyLinkageOutputs != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + modifyLinkageOutputs.size()
                    + ")-modifyLinkageOutputs:" + modifyLinkageOutputs);
        }
        if (deleteLinkageOutputs != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + deleteLinkageOutputs.size()
                    + ")-deleteLinkageOutputs:" + deleteLinkageOutputs);
        }
        // An empty linkage id marks a new linkage: only the add lists go to addLinkage, and the
        // modify and delete lists are not used. Otherwise all six lists go to setLinkage.
        if (StringUtil2.isEmpty(linkage.getLinkageId())) {
            addLinkage(linkage.getLinkageName(), linkage.getConditionRelation(),
                    addLinkageConditions, addLinkageOutputs);
        } else {
            setLinkage(linkage, addLinkageConditions, addLinkageOutputs,
                    modifyLinkageConditions, modifyLinkageOutputs,
                    deleteLinkageConditions, deleteLinkageOutputs);
        }
    }

    /**
     * 保存安防模式
     */
    public void bindSecurity(
            Security security,
            List<LinkageCondition> addLinkageConditions,
            List<LinkageCondition> modifyLinkageConditions,
            List<LinkageCondition> deleteLinkageConditions,
            List<LinkageOutput> addLinkageOutputs,
            List<LinkageOutput> modifyLinkageOutputs,
            List<LinkageOutput> deleteLinkageOutputs) {
        if (addLinkageConditions != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + addLinkageConditions.size()
                    + ")-addLinkageConditions:" + addLinkageConditions);
        }
        if (modifyLinkageConditions != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + modifyLinkageConditions.size()
                    + ")-modifyLinkageConditions:" + modifyLinkageConditions);
        }
        if (deleteLinkageConditions != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + deleteLinkageConditions.size()
                    + ")-deleteLinkageConditions:" + deleteLinkageConditions);
        }
        if (addLinkageOutputs != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + addLinkageOutputs.size()
                    + ")-addLinkageOutputs:" + addLinkageOutputs);
        }
        if (modifyLinkageOutputs != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + modifyLinkageOutputs.size()
                    + ")-modifyLinkageOutputs:" + modifyLinkageOutputs);
        }
        if (deleteLinkageOutputs != null) {
            AppLogger.getCommDebugLogger().debug("bind(" + deleteLinkageOutputs.size()
                    + ")-deleteLinkageOutputs:" + deleteLinkageOutputs);
        }

        // Security modes are never added here; every call becomes a set request carrying all six
        // lists.
        setSecurity(security, addLinkageConditions, addLinkageOutputs,
                modifyLinkageConditions, modifyLinkageOutputs,
                deleteLinkageConditions, deleteLinkageOutputs);
    }

    private void addLinkage(String linkageName, String conditionRelation,
                            List<LinkageCondition> linkageConditions, List<LinkageOutput> linkageOutputs) {
        // Any earlier add timeout is cleared even when no request follows.
        cancelTimeout(MSG_ADD_ONE_KEY_RESULT);
        // Without at least one condition and at least one output, nothing is sent, no timeout
        // starts and no callback fires. Callers get no result at all for such a call.
        if (linkageConditions != null && !linkageConditions.isEmpty()) {
            if (linkageOutputs != null && !linkageOutputs.isEmpty()) {
                startTimeout(MSG_ADD_ONE_KEY_RESULT);
                // The anonymous AddLinkageBase cancels the add timeout before reporting, so a
                // reply and a timeout never both report for the same request.
                new AddLinkageBase(context) {

                    @Override
                    public void onLinkageResult(String uid, int resultCode, LinkageBindResult result) {
                        AppLogger.getCommDebugLogger().debug("onAddLinkageResult()-uid:" + uid
                                + ",result:" + resultCode);
                        AppLogger.getBinLogger().debug("uid=" + uid + "  result=" + resultCode);
                        LinkageBinder.this.cancelTimeout(MSG_ADD_ONE_KEY_RESULT);
                        LinkageBinder.this.onAddResult(resultCode, result);
                        LinkageBinder.this.onStepDone();
                    }
                }.addLinkage(uid, familyId, "", linkageName, conditionRelation,
                        linkageConditions, linkageOutputs);
            }
        }
    }

    private void setLinkage(Linkage linkage,
                            List<LinkageCondition> addLinkageConditions,
                            List<LinkageOutput> addLinkageOutputs,
                            List<LinkageCondition> modifyLinkageConditions,
                            List<LinkageOutput> modifyLinkageOutputs,
                            List<LinkageCondition> deleteLinkageConditions,
                            List<LinkageOutput> deleteLinkageOutputs) {
        // Like addLinkage, a timeout is started here, so a set request with no answer is reported
        // as result 322.
        startTimeout(MSG_ADD_RESULT);
        // The reply goes to onSetResult, which is the same callback the MSG_ADD_RESULT timeout
        // uses, and then to onStepDone.
        new LinkageRequest(context) {

            @Override
            public void onSetLinkageResult(String uid, int resultCode, LinkageBindResult result) {
                AppLogger.getCommDebugLogger().debug("onSetLinkageResult()-uid:" + uid
                        + ",result:" + resultCode);
                AppLogger.getBinLogger().debug("uid=" + uid + "  result=" + resultCode);
                LinkageBinder.this.cancelTimeout(MSG_ADD_RESULT);
                LinkageBinder.this.onSetResult(resultCode, result);
                LinkageBinder.this.onStepDone();
            }
        }.setLinkage(linkage, addLinkageConditions, addLinkageOutputs,
                modifyLinkageConditions, modifyLinkageOutputs,
                deleteLinkageConditions, deleteLinkageOutputs);
    }

    private void setSecurity(Security security,
                             List<LinkageCondition> addLinkageConditions,
                             List<LinkageOutput> addLinkageOutputs,
                             List<LinkageCondition> modifyLinkageConditions,
                             List<LinkageOutput> modifyLinkageOutputs,
                             List<LinkageCondition> deleteLinkageConditions,
                             List<LinkageOutput> deleteLinkageOutputs) {
        startTimeout(MSG_ADD_RESULT);
        // Follows the same flow as setLinkage but calls setSecurityLinkage. Both share the
        // MSG_ADD_RESULT timeout, so starting either one restarts the other's timer.
        new LinkageRequest(context) {

            @Override
            public void onSetLinkageResult(String uid, int resultCode, LinkageBindResult result) {
                AppLogger.getCommDebugLogger().debug("onSetLinkageResult()-uid:" + uid
                        + ",result:" + resultCode);
                AppLogger.getBinLogger().debug("uid=" + uid + "  result=" + resultCode);
                LinkageBinder.this.cancelTimeout(MSG_ADD_RESULT);
                LinkageBinder.this.onSetResult(resultCode, result);
                LinkageBinder.this.onStepDone();
            }
        }.setSecurityLinkage(security, addLinkageConditions,
                addLinkageOutputs, modifyLinkageConditions,
                modifyLinkageOutputs, deleteLinkageConditions,
                deleteLinkageOutputs);
    }

    /**
     * Returns true for a null manager, or when any added or modified output has an empty command.
     * Deleted outputs are not checked.
     */
    public boolean isEmptyBind(LinkageBindManager bindManager) {
        if (bindManager == null) {
            return true;
        }
        return hasEmptyCommand(bindManager.getAddedOutputs())
                || hasEmptyCommand(bindManager.getModifiedOutputs());
    }

    /**
     * 有输出命令为空的
     *
     * @return true：有命令为空，false：所有命令都不为空
     */
    protected boolean hasEmptyCommand(List<LinkageOutput> outputs) {
        // A null or empty list counts as having no empty command and returns false.
        if (outputs != null) {
            if (!outputs.isEmpty()) {
                for (LinkageOutput output : outputs) {
                    if (StringUtil2.isEmpty(output.getCommand())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Protected and non-final, so a subclass can extend a step's completion. The base version only
     * clears all timeouts.
     */
    protected void onStepDone() {
        cancelTimeouts();
    }

    /**
     * 将可同组的输出归类。
     *
     * @return 同组输出列表。key=情景编号或设备id,value=同组输出列表
     */
    protected LinkedHashMap<String, List<LinkageOutput>> groupOutputs(
            LinkageBindManager bindManager) {
        // Returns null for a null manager. Otherwise, two outputs are grouped when their delay
        // times are equal and they also share an ext address, share a device id, or pass one of
        // the two DeviceTypeChecker matches. An output that matches no other output never appears
        // in the map.
        if (bindManager == null) {
            return null;
        }
        List<LinkageOutput> outputs = bindManager.getOutputs();
        LinkedHashMap<String, List<LinkageOutput>> outputMap = new LinkedHashMap<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        // Holds indexes already grouped. An index in this set is skipped as the outer output, but
        // it may still come up as j, where addToGroup ignores it.
        Set<Integer> indexSet = new HashSet<>();
        int size = outputs.size();
        // The outer loop stops at size - 1 because the last output has no later partner, so an
        // empty or one-item list yields an empty map. Example: with A(device d1, delay 0), B(d1,
        // delay 0) and C(d2, delay 5), only the pair A, B matches. Both go into the group for
        // their key, and C is left out.
        for (int i = 0; i < size - 1; i++) {
            if (!indexSet.contains(i)) {
                for (int j = i + 1, size2 = outputs.size(); j < size2; j++) {
                    LinkageOutput output1 = outputs.get(i);
                    LinkageOutput output2 = outputs.get(j);
                    boolean isRfLink = deviceDao.isSameExtAddr(output1.getDeviceId(), output2.getDeviceId());
                    boolean isSameRemote = DeviceTypeChecker.isSameFfd65dOutput(output1, output2);
                    boolean isSameAqPm25 = DeviceTypeChecker.isSame32bedeOutput(output1, output2);
                    boolean isSameReEle = output1.getDeviceId().equals(output2.getDeviceId());
                    boolean sameScene = output1.getDeviceId().equals(output2.getDeviceId());
                    // Delay must match exactly, so outputs that run at different times stay apart
                    // even on the same device.
                    if (output1.getDelayTime() == output2.getDelayTime() && (isRfLink
                            || isSameReEle || isSameRemote || isSameAqPm25 || sameScene)) {
                        addToGroup(i, output1, indexSet, outputMap);
                        addToGroup(j, output2, indexSet, outputMap);
                    }
                }
            }
        }
        return outputMap;
    }

    /**
     * Each index is added at most once. A scene-control command is keyed by the number of the
     * scene found through its deviceId. An automation-control command is keyed by its deviceId.
     * Any other command is keyed by the id of its action device. An output whose key is empty is
     * still marked as grouped but is stored in no list.
     */
    private void addToGroup(int index, LinkageOutput output, Set<Integer> indexSet,
                            HashMap<String, List<LinkageOutput>> outputMap) {
        if (!indexSet.contains(index)) {
            indexSet.add(index);
            String key = "";
            if ("scene control".equals(output.getCommand())) {
                if (sceneDao == null) {
                    sceneDao = new SceneDao2();
                }
                Scene scene = sceneDao.getSceneByNo(output.getDeviceId());
                if (scene != null) {
                    key = scene.getSceneNo();
                }
            } else if ("automation control".equals(output.getCommand())) {
                key = output.getDeviceId();
            } else {
                Device device = DeviceLinkUtil.getActionDevice(output);
                if (device != null) {
                    key = device.getDeviceId();
                }
            }
            if (!StringUtil2.isEmpty(key)) {
                List<LinkageOutput> outputList;
                if (outputMap.containsKey(key)) {
                    outputList = outputMap.get(key);
                    outputList.add(output);
                } else {
                    outputList = new ArrayList<>();
                    outputList.add(output);
                    outputMap.put(key, outputList);
                }
            }
        }
    }

    /**
     * Runs on the Handler's thread when a timeout message is delivered. After reporting the
     * expired kind, onStepDone clears the remaining timeouts. Returning true marks the message as
     * handled.
     */
    class TimeoutCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_ONE_KEY_RESULT:
                    onAddResult(322, null);
                    onStepDone();
                    break;
                case MSG_ADD_RESULT:
                    onSetResult(322, null);
                    onStepDone();
                    break;
                case MSG_DELETE_RESULT:
                    onDeleteResult(322, null);
                    onStepDone();
                    break;
            }
            return true;
        }
    }
}
