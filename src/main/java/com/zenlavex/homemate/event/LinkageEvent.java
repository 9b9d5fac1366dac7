/*
 * Carries the result of a linkage command in three maps keyed by list name: one for conditions,
 * one for outputs, and one for deleted entries. Each named getter passes a fixed key and one of
 * the maps to getLinkageByKey. Successful and failed lists share a map and differ only by a "Fail"
 * suffix on the key. The maps are filled through the setters after construction, and a getter
 * whose map is empty or lacks its key falls back to a new empty list. toString writes all three
 * maps to the debug log before returning the base description.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 联动事件
 */
public class LinkageEvent extends BaseEvent {
    /**
     * Output lists keyed by names such as "linkageOutputAddList" and
     * "linkageOutputModifyListFail".
     */
    protected Map<String, List<LinkageOutput>> linkageOutputMap;
    /**
     * Condition lists keyed by names such as "linkageConditionAddList" and
     * "linkageConditionModifyListFail".
     */
    protected Map<String, List<LinkageCondition>> linkageConditionMap;
    /**
     * Delete results for both conditions and outputs share this one map and are told apart only by
     * key.
     */
    protected Map<String, List<LinkageFail>> deleteMap;

    public LinkageEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public LinkageEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    /**
     * The condition delete getters and the output delete getters differ only in the key they pass.
     */
    public List<LinkageFail> getLinkageConditionDeleteList() {
        return getLinkageByKey("linkageConditionDeleteList", deleteMap);
    }

    public List<LinkageFail> getLinkageOutputDeleteList() {
        return getLinkageByKey("linkageOutputDeleteList", deleteMap);
    }

    public List<LinkageFail> getLinkageConditionDeleteFailList() {
        return getLinkageByKey("linkageConditionDeleteListFail", deleteMap);
    }

    /**
     * Returns the list stored under linkageKey, or a new empty list when CollectionUtil.isEmpty
     * reports the map empty or the key is absent. A found list is the map's own instance, so
     * changes made to it show in the event, and a key mapped to null yields null. Example: if
     * linkageOutputMap holds only "linkageOutputAddList", getLinkageOutputAddFailList gets a fresh
     * empty list.
     */
    public <T> List<T> getLinkageByKey(String linkageKey, Map<String, List<T>> map) {
        // Capacity 1 keeps the fallback small, and writing to the fallback does not touch any map.
        List<T> linkageOutputList = new ArrayList<T>(1);
        if (!CollectionUtil.isEmpty(map) && map.containsKey(linkageKey)) {
            linkageOutputList = map.get(linkageKey);
        }
        return linkageOutputList;
    }

    public List<LinkageFail> getLinkageOutputDeleteFailList() {
        return getLinkageByKey("linkageOutputDeleteListFail", deleteMap);
    }

    public Map<String, List<LinkageOutput>> getLinkageOutputMap() {
        return linkageOutputMap;
    }

    public void setLinkageOutputMap(Map<String, List<LinkageOutput>> linkageOutputMap) {
        this.linkageOutputMap = linkageOutputMap;
    }

    public Map<String, List<LinkageCondition>> getLinkageConditionMap() {
        return linkageConditionMap;
    }

    public void setLinkageConditionMap(Map<String, List<LinkageCondition>> linkageConditionMap) {
        this.linkageConditionMap = linkageConditionMap;
    }

    public List<LinkageCondition> getLinkageConditionAddList() {
        return getLinkageByKey("linkageConditionAddList", linkageConditionMap);
    }


    public List<LinkageCondition> getLinkageConditionAddFailList() {
        return getLinkageByKey("linkageConditionAddListFail", linkageConditionMap);
    }

    /**
     * 联动条件修改列表
     */
    public List<LinkageCondition> getLinkageConditionModifyList() {
        return getLinkageByKey("linkageConditionModifyList", linkageConditionMap);
    }

    public List<LinkageCondition> getLinkageConditionModifyFailList() {
        return getLinkageByKey("linkageConditionModifyListFail", linkageConditionMap);
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return getLinkageByKey("linkageOutputAddList", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputAddFailList() {
        return getLinkageByKey("linkageOutputAddListFail", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputModifyList() {
        return getLinkageByKey("linkageOutputModifyList", linkageOutputMap);
    }

    public List<LinkageOutput> getLinkageOutputModifyFailList() {
        return getLinkageByKey("linkageOutputModifyListFail", linkageOutputMap);
    }

    /**
     * Logs each entry at debug level through AppLogger as "Key = k, Value = v", and an empty map
     * logs nothing. The raw Entry casts let one method serve all three map types.
     */
    public <T> void println(Map<String, List<T>> linkageMap) {
        if (!CollectionUtil.isEmpty(linkageMap)) {
            Iterator iter = linkageMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                Object val = entry.getValue();
                AppLogger.getInstance().d("Key = " + key + ", Value = " + val);
            }
        }
    }

    public Map<String, List<LinkageFail>> getDeleteMap() {
        return deleteMap;
    }

    public void setDeleteMap(Map<String, List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    /**
     * Every toString call logs the maps as a side effect, but the returned text is only the base
     * description and holds none of them.
     */
    @Override
    public String toString() {
        println(linkageConditionMap);
        println(deleteMap);
        println(linkageOutputMap);
        return super.toString();
    }
}
