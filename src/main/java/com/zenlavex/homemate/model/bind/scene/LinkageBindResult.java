/*
 * Carries the outcome of a linkage bind request: the linkage plus three maps from fixed string
 * keys to lists, one for outputs, one for conditions and one for deletions. Each named getter
 * looks up its own key through getLinkageByKey. That method returns a new empty list when
 * CollectionUtil reports the map empty or the key is absent or maps to null, so callers can
 * iterate the result without checking for null. The map getters and setters pass the raw maps
 * through unchanged.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinkageBindResult implements Serializable {
    private Linkage linkage;
    /**
     * Keys read: "linkageConditionDeleteList" and "linkageOutputDeleteList", each also with a
     * "Fail" suffix. The map is filled by the three-map constructor or by setDeleteMap.
     */
    private Map<String, List<LinkageFail>> deleteMap;
    /**
     * Keys read: "linkageOutputAddList" and "linkageOutputModifyList", each also with a "Fail"
     * suffix.
     */
    private Map<String, List<LinkageOutput>> linkageOutputMap;
    /**
     * Keys read: "linkageConditionAddList" and "linkageConditionModifyList", each also with a
     * "Fail" suffix.
     */
    private Map<String, List<LinkageCondition>> linkageConditionMap;

    /**
     * Leaves every field null; the list getters still return empty lists, while the map getters
     * return null.
     */
    public LinkageBindResult() {
    }

    public LinkageBindResult(Map<String, List<LinkageOutput>> linkageOutputMap, Map<String, List<LinkageCondition>> linkageConditionMap, Map<String, List<LinkageFail>> deleteMap) {
        this.linkageOutputMap = linkageOutputMap;
        this.linkageConditionMap = linkageConditionMap;
        this.deleteMap = deleteMap;
    }

    /**
     * 获取删除时LinkageCondition的列表
     *
     * @return
     */
    public List<LinkageFail> getLinkageConditionDeleteList() {
        return getLinkageByKey("linkageConditionDeleteList", deleteMap);
    }

    /**
     * When the key is present, the map's own list is returned, so changes to it also change the
     * map. The fallback list is new on each call, so changes to it are lost. Example: if the map
     * has no "linkageOutputAddList" entry, getLinkageOutputAddList returns a fresh empty
     * ArrayList.
     */
    public <T> List<T> getLinkageByKey(String key, Map<String, List<T>> map) {
        List<T> list = null;
        if (!CollectionUtil.isEmpty(map)) {
            if (map.containsKey(key)) {
                list = map.get(key);
            }
        }

        return list == null ? new ArrayList<T>(1) : list;
    }

    /**
     * 获取删除时LinkageOutput的列表
     *
     * @return
     */
    public List<LinkageFail> getLinkageOutputDeleteList() {
        return getLinkageByKey("linkageOutputDeleteList", deleteMap);
    }

    /**
     * 获取删除时LinkageCondition绑定失败的列表
     *
     * @return
     */
    public List<LinkageFail> getLinkageConditionDeleteFailList() {
        return getLinkageByKey("linkageConditionDeleteListFail", deleteMap);
    }

    /**
     * 获取删除时LinkageOutput绑定失败的列表
     *
     * @return
     */
    public List<LinkageFail> getLinkageOutputDeleteFailList() {
        return getLinkageByKey("linkageOutputDeleteListFail", deleteMap);
    }

    /**
     * Returns the raw map, which may be null, unlike the list getters.
     */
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

    /**
     * 获取新增时LinkageCondition绑定成功的列表
     *
     * @return
     */
    public List<LinkageCondition> getLinkageConditionAddList() {
        return getLinkageByKey("linkageConditionAddList", linkageConditionMap);
    }

    /**
     * 获取新增时LinkageCondition绑定失败的列表
     *
     * @return
     */
    public List<LinkageCondition> getLinkageConditionAddFailList() {
        return getLinkageByKey("linkageConditionAddListFail", linkageConditionMap);
    }

    /**
     * 获取修改时LinkageCondition绑定成功的列表
     *
     * @return
     */
    public List<LinkageCondition> getLinkageConditionModifyList() {
        return getLinkageByKey("linkageConditionModifyList", linkageConditionMap);
    }

    /**
     * 获取修改时LinkageCondition绑定失败的列表
     *
     * @return
     */
    public List<LinkageCondition> getLinkageConditionModifyFailList() {
        return getLinkageByKey("linkageConditionModifyListFail", linkageConditionMap);
    }

    /**
     * 获取新增时LinkageOutput绑定成功的列表
     *
     * @return
     */
    public List<LinkageOutput> getLinkageOutputAddList() {
        return getLinkageByKey("linkageOutputAddList", linkageOutputMap);
    }

    /**
     * 获取新增时LinkageOutput绑定失败的列表
     *
     * @return
     */
    public List<LinkageOutput> getLinkageOutputAddFailList() {
        return getLinkageByKey("linkageOutputAddListFail", linkageOutputMap);
    }

    /**
     * 获取修改时LinkageOutput绑定成功的列表
     *
     * @return
     */
    public List<LinkageOutput> getLinkageOutputModifyList() {
        return getLinkageByKey("linkageOutputModifyList", linkageOutputMap);
    }

    /**
     * 获取修改时LinkageOutput绑定失败的列表
     *
     * @return
     */
    public List<LinkageOutput> getLinkageOutputModifyFailList() {
        return getLinkageByKey("linkageOutputModifyListFail", linkageOutputMap);
    }

    public void setDeleteMap(Map<String, List<LinkageFail>> deleteMap) {
        this.deleteMap = deleteMap;
    }

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
    }
}
