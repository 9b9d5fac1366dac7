/*
 * Builds org.json payloads for scene binds, linkage conditions and linkage outputs. Each array
 * builder walks its list in order and hands each element to the matching single-object builder.
 * For conditions and outputs, the action string picks the field set: "add_linkage" sends the full
 * fields, "modify_linkage" adds the stored id (and, for conditions, the formatted create time),
 * and "delete_linkage" sends only the id and uid. Any other action yields an empty object that is
 * still added to the array. The lists and the action must be non-null, since size() and equals()
 * are called on them directly.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建智能相关json的工具类.
 */
public class LinkageJsonUtil {
    /**
     * build the {@link com.zenlavex.homemate.bo.SceneBind} data JSONArray, only with SceneBindId and Uid.
     *
     * @param sceneBindList The scene binds.
     */
    public static JSONArray buildSceneBindBasicArray(List<SceneBind> sceneBindList) throws JSONException {
        // Each element contributes only its sceneBindId and uid, unlike buildSceneBindArray, which
        // writes the full action fields.
        JSONArray sceneBindArray = new JSONArray();
        JSONObject sceneBindJson = null;
        SceneBind sceneBind = null;
        // A null list throws here; an empty list gives an empty array.
        int size = sceneBindList.size();
        for (int i = 0; i < size; i++) {
            sceneBind = sceneBindList.get(i);
            sceneBindJson = new JSONObject();
            sceneBindJson.put("sceneBindId", sceneBind.getSceneBindId());
            sceneBindJson.put("uid", sceneBind.getUid());
            sceneBindArray.put(sceneBindJson);
        }
        return sceneBindArray;
    }

    /**
     * build the {@link com.zenlavex.homemate.bo.SceneBind} data JSONArray.
     *
     * @param sceneBindList The scene binds.
     */
    public static JSONArray buildSceneBindArray(List<SceneBind> sceneBindList, boolean addSceneBindId) throws JSONException {
        JSONArray sceneBindArray = new JSONArray();
        JSONObject sceneBindJson = null;
        SceneBind sceneBind = null;
        int size = sceneBindList.size();
        for (int i = 0; i < size; i++) {
            sceneBind = sceneBindList.get(i);
            // The addSceneBindId flag is passed through unchanged for every element.
            sceneBindJson = buildSceneBindJson(sceneBind, addSceneBindId);
            sceneBindArray.put(sceneBindJson);
        }
        return sceneBindArray;
    }

    public static JSONObject buildSceneBindJson(SceneBind sceneBind, boolean addSceneBindId) throws JSONException {
        JSONObject actionJson;
        actionJson = new JSONObject();
        actionJson.put("deviceId", sceneBind.getDeviceId());
        // The sceneBindId key is written only when addSceneBindId is false.
        if (!addSceneBindId) {
            actionJson.put("sceneBindId", sceneBind.getSceneBindId());
        }
        actionJson.put("uid", sceneBind.getUid());
        // A non-empty name takes priority over actionName for the "actionName" key.
        if (!TextUtils.isEmpty(sceneBind.getName())) {
            actionJson.put("actionName", sceneBind.getName());
        } else {
            actionJson.put("actionName", sceneBind.getActionName());
        }
        // The command is sent under the key "order", and the later keys are written exactly as
        // spelled here, which receivers must match.
        actionJson.put("order", sceneBind.getCommand());
        actionJson.put("value1", sceneBind.getValue1());
        actionJson.put("value2", sceneBind.getValue2());
        actionJson.put("value3", sceneBind.getValue3());
        actionJson.put("value4", sceneBind.getValue4());
        actionJson.put("freq", sceneBind.getFreq());
        actionJson.put("pluseNum", sceneBind.getPluseNum());
        actionJson.put("pluseData", sceneBind.getPluseData());
        actionJson.put("delayTime", sceneBind.getDelayTime());
        return actionJson;
    }

    /**
     * build the {@link LinkageCondition} data JSONArray.
     */
    public static JSONArray buildLinkageConditionArray(List<LinkageCondition> linkageConditions, String action) throws JSONException {
        JSONArray conditionsArray = new JSONArray();
        JSONObject conditionJson = null;
        LinkageCondition linkageCondition = null;
        int size = linkageConditions.size();
        for (int i = 0; i < size; i++) {
            linkageCondition = linkageConditions.get(i);
            conditionJson = buildLinkageConditionJson(linkageCondition, action);
            conditionsArray.put(conditionJson);
        }
        return conditionsArray;
    }

    public static JSONObject buildLinkageConditionJson(LinkageCondition linkageCondition, String action) throws JSONException {
        JSONObject conditionJson;
        conditionJson = new JSONObject();
        // A null action throws a NullPointerException here; the comparisons are exact and
        // case-sensitive.
        if (action.equals("add_linkage")) {
            conditionJson.put("linkageType", linkageCondition.getLinkageType());
            conditionJson.put("condition", linkageCondition.getCondition());
            conditionJson.put("deviceId", linkageCondition.getDeviceId());
            conditionJson.put("statusType", linkageCondition.getStatusType());
            conditionJson.put("value", linkageCondition.getValue());
            conditionJson.put("authorizedId", linkageCondition.getAuthorizedId());
            // The uid is included only for device conditions, meaning those with a non-empty
            // deviceId.
            if (!StringUtil2.isEmpty(linkageCondition.getDeviceId())) {
                conditionJson.put("uid", linkageCondition.getUid());
            }

            conditionJson.put("keyNo", linkageCondition.getKeyNo());
            conditionJson.put("keyAction", linkageCondition.getKeyAction());
        } else if (action.equals("modify_linkage")) {
            // Modify sends the stored condition id and its create time formatted by
            // TimeUtil.formatDateTime, followed by the same fields as add.
            conditionJson.put("linkageConditionId", linkageCondition.getLinkageConditionId());
            conditionJson.put("createTime", TimeUtil.formatDateTime(linkageCondition.getCreateTime()));
            conditionJson.put("linkageType", linkageCondition.getLinkageType());
            conditionJson.put("condition", linkageCondition.getCondition());
            conditionJson.put("deviceId", linkageCondition.getDeviceId());
            conditionJson.put("statusType", linkageCondition.getStatusType());
            conditionJson.put("value", linkageCondition.getValue());
            conditionJson.put("authorizedId", linkageCondition.getAuthorizedId());
            if (!StringUtil2.isEmpty(linkageCondition.getDeviceId())) {
                conditionJson.put("uid", linkageCondition.getUid());
            }

            conditionJson.put("keyNo", linkageCondition.getKeyNo());
            conditionJson.put("keyAction", linkageCondition.getKeyAction());
        } else if (action.equals("delete_linkage")) {
            // Delete identifies the condition by its id alone, plus the uid when it refers to a
            // device.
            conditionJson.put("linkageConditionId", linkageCondition.getLinkageConditionId());

            if (!StringUtil2.isEmpty(linkageCondition.getDeviceId())) {
                conditionJson.put("uid", linkageCondition.getUid());
            }
        }
        return conditionJson;
    }

    /**
     * build the {@link com.zenlavex.homemate.bo.LinkageOutput} data JSONArray.
     */
    public static JSONArray buildLinkageOutputArray(List<LinkageOutput> linkageOutputs, String action) throws JSONException {
        JSONArray linkageOutputArray = new JSONArray();
        JSONObject linkageOutputJson = null;
        LinkageOutput linkageOutput = null;
        int size = linkageOutputs.size();
        for (int i = 0; i < size; i++) {
            linkageOutput = linkageOutputs.get(i);
            linkageOutputJson = buildLinkageOutputJson(linkageOutput, action);
            linkageOutputArray.put(linkageOutputJson);
        }
        return linkageOutputArray;
    }

    public static JSONObject buildLinkageOutputJson(LinkageOutput linkageOutput, String action) throws JSONException {
        JSONObject linkageOutputJson = new JSONObject();
        // Add writes the shared output fields. Modify writes the same fields preceded by
        // linkageOutputId. Delete writes only the id and uid.
        if (action.equals("add_linkage")) {
            putOutputFields(linkageOutputJson, linkageOutput);
        } else if (action.equals("modify_linkage")) {
            linkageOutputJson.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            putOutputFields(linkageOutputJson, linkageOutput);
        } else if (action.equals("delete_linkage")) {
            linkageOutputJson.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            linkageOutputJson.put("uid", linkageOutput.getUid());
        }
        return linkageOutputJson;
    }

    /**
     * Field set shared by add and modify. Its name and actionName choice follows the same rule as
     * buildSceneBindJson.
     */
    private static void putOutputFields(JSONObject json, LinkageOutput output) throws JSONException {
        json.put("uid", output.getUid());
        json.put("deviceId", output.getDeviceId());
        json.put("order", output.getCommand());
        json.put("value1", output.getValue1());
        json.put("value2", output.getValue2());
        json.put("value3", output.getValue3());
        json.put("value4", output.getValue4());
        json.put("delayTime", output.getDelayTime());
        json.put("outputType", output.getOutputType());
        json.put("freq", output.getFreq());
        json.put("pluseNum", output.getPluseNum());
        json.put("pluseData", output.getPluseData());
        if (!TextUtils.isEmpty(output.getName())) {
            json.put("actionName", output.getName());
        } else {
            json.put("actionName", output.getActionName());
        }
    }
}
