/*
 * Works out which items to add, modify or delete by comparing a local list with the change set's
 * add list. It compares first with each type's equals and then with BindClone equality. Results go
 * into the change set's pending add, modify and delete lists, which diffAndApply clears first, so
 * each call replaces the previous result. Subclasses supply indexOfMatch, which removeMatch uses
 * to take one matching element out of a list.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class SceneBindDiffer<E> {

    protected <T> boolean hasItems(List<T> items) {
        return items != null && !items.isEmpty();
    }

    protected <T> void logItems(String label, List<T> items) {
        if (!CollectionUtil.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                AppLogger.getDevLoggerK().debug(label + ":" + items.get(i));
            }
        }
    }

    /**
     * Only the empty string counts as empty; null returns false.
     */
    protected boolean isEmptyString(String value) {
        return "".equals(value);
    }

    /**
     * listA is the local state and the change set's add list is the target. Example: with local
     * [x, y] and target [y, z], y is unchanged. If BindClone(x) equals BindClone(z), z goes to
     * modify; otherwise z is added and x is deleted.
     */
    protected <T> void diffAndApply(BindChangeSet<T> changeSet, List<T> listA) {
        changeSet.clearPending();
        List<T> listB = changeSet.getAddList();
        List<T> pendingAdd = changeSet.getPendingAdd();
        List<T> pendingDelete = changeSet.getPendingDelete();
        List<T> pendingModify = changeSet.getPendingModify();
        // With no local items, everything in the target is added and nothing is modified or
        // deleted.
        if (CollectionUtil.isEmpty(listA)) {
            if (!CollectionUtil.isEmpty(listB)) {
                pendingAdd.addAll(listB);
            }
            logItems("增加", pendingAdd);
            logItems("修改", pendingModify);
            logItems("删除", pendingDelete);
            return;
        }

        logItems("LinkageOutput", listB);
        logItems("LocalOutput", listA);
        if (!CollectionUtil.isEmpty(listB)) {
            // Working on copies leaves listA and the change set's list untouched by the removals
            // below.
            List<T> localList = new ArrayList<>(listA);
            List<T> sceneList = new ArrayList<>(listB);
            List<T> intersection = new ArrayList<>(sceneList);
            // Holds each target item that is also found locally, including repeats.
            intersection.retainAll(localList);

            // 交集去重：重复项中保留后出现且有id的一项，其余的并回linkage差集
            List<T> reusableIds = new ArrayList<>();
            List<T> distinctIntersection = new ArrayList<>();
            for (T e : intersection) {
                if (!distinctIntersection.contains(e)) {
                    distinctIntersection.add(e);
                } else {
                    // Ids are read from the three known types. Any other type has an empty id and
                    // goes straight to reusableIds.
                    String linkageOutputId = "";
                    if (e instanceof LinkageOutput) {
                        linkageOutputId = ((LinkageOutput) e).getLinkageOutputId();
                    } else if (e instanceof LinkageCondition) {
                        linkageOutputId = ((LinkageCondition) e).getLinkageConditionId();
                    } else if (e instanceof SceneBind) {
                        linkageOutputId = ((SceneBind) e).getSceneBindId();
                    }
                    if (TextUtils.isEmpty(linkageOutputId)) {
                        reusableIds.add(e);
                    } else {
                        // indexOf finds the earlier equal item. That item is replaced by this one
                        // and sent back to the target remainder.
                        T fromSeen = distinctIntersection.get(distinctIntersection.indexOf(e));
                        distinctIntersection.remove(fromSeen);
                        distinctIntersection.add(e);

                        reusableIds.add(fromSeen);
                    }
                }
            }
            intersection.clear();
            intersection.addAll(distinctIntersection);

            // removeAll drops every equal occurrence, so one kept item also removes its duplicates
            // from both remainders. The reusableIds are then added back to the target side.
            localList.removeAll(intersection);
            sceneList.removeAll(intersection);

            sceneList.addAll(reusableIds);

            logItems("LocalOutput和LinkageOutput并集", intersection);
            logItems("LocalOutput差集", localList);
            if (!CollectionUtil.isEmpty(localList)) {
                if (!CollectionUtil.isEmpty(sceneList)) {
                    List<BindClone<T>> localBindClones = new ArrayList<>();
                    List<BindClone<T>> sceneBindClones = new ArrayList<>();
                    List<BindClone<T>> sameOutputBindClones = new ArrayList<>();
                    logDiffItems("localOutputs差集", localList, localBindClones);
                    logDiffItems("linkageOutputs差集", sceneList, sceneBindClones);

                    // Because the scene clones are copied first, modify entries carry the target
                    // values rather than the local ones.
                    sameOutputBindClones.addAll(sceneBindClones);
                    sameOutputBindClones.retainAll(localBindClones);

                    localBindClones.removeAll(sameOutputBindClones);
                    sceneBindClones.removeAll(sameOutputBindClones);

                    logItems("localBindClones差集", localBindClones);
                    logItems("sceneBindClones差集", sceneBindClones);
                    logItems("localBindClones和sceneBindClones交集", sameOutputBindClones);

                    fillFromDiffs("增加", pendingAdd, sceneBindClones);
                    fillFromDiffs("修改", pendingModify, sameOutputBindClones);
                    fillFromDiffs("删除", pendingDelete, localBindClones);

                } else {
                    // Nothing is left on the target side, so every unmatched local item is
                    // deleted.
                    pendingDelete.addAll(localList);
                }
            } else if (!CollectionUtil.isEmpty(sceneList)) {
                pendingAdd.addAll(sceneList);
            }
        } else {
            // With an empty target, every local item is deleted.
            pendingDelete.addAll(listA);
        }
        logItems("增加", pendingAdd);
        logItems("修改", pendingModify);
        logItems("删除", pendingDelete);
    }

    /**
     * Returns null for a null target, a null or empty list, or a negative index from indexOfMatch.
     * Otherwise it removes and returns the element at that index.
     */
    protected E removeMatch(E target, List<E> candidates) {
        if (target == null || candidates == null || candidates.isEmpty()) {
            return null;
        }
        int index = indexOfMatch(target, candidates);
        return index >= 0 ? candidates.remove(index) : null;
    }

    protected abstract int indexOfMatch(E target, List<E> candidates);

    private <T> void logDiffItems(String label, List<T> items,
                                  List<BindClone<T>> storage) {
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            AppLogger.getDevLoggerK().debug(label + ":" + item);
            // Wraps each item in a BindClone so the next comparison uses BindClone equality
            // instead of the item's own.
            storage.add(new BindClone<>(item));
        }
    }

    private <T> void fillFromDiffs(String label, List<T> target,
                                   List<BindClone<T>> source) {
        for (int i = 0; i < source.size(); i++) {
            target.add(source.get(i).getValue());
        }
    }
}
