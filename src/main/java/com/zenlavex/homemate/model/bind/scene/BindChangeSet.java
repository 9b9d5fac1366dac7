/*
 * Tracks, for one item type, the items waiting to be added, modified or deleted, the items that
 * have already succeeded, and a snapshot of each pending list. setChanges replaces the pending
 * lists and appends to the success lists. takeSnapshot copies the pending lists into the
 * snapshots. The has…Changes methods either test a pending list for content or compare it with its
 * snapshot through the subclass's containsItem. The snapshot lists stay null until resetSnapshots
 * or takeSnapshot runs.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于记录绑定变化
 */
public abstract class BindChangeSet<T> {
    /**
     * Only created here and returned by getAddList; this class never puts anything into it.
     */
    protected List<T> addList;
    protected List<T> pendingAdd;
    protected List<T> addSnapshot;
    protected List<T> successAdd;

    protected List<T> pendingModify;
    protected List<T> modifySnapshot;
    protected List<T> successModify;

    protected List<T> pendingDelete;
    protected List<T> deleteSnapshot;
    protected List<T> successDelete;

    protected int count;

    public BindChangeSet() {
        addList = new ArrayList<T>(4);
        pendingAdd = new ArrayList<T>(4);
        successAdd = new ArrayList<T>(4);

        pendingModify = new ArrayList<T>(4);
        successModify = new ArrayList<T>(4);

        pendingDelete = new ArrayList<T>(4);
        successDelete = new ArrayList<T>(4);
    }

    /**
     * Creates each missing snapshot list and then empties all three, so every snapshot list is
     * non-null afterwards.
     */
    public void resetSnapshots() {
        if (addSnapshot == null) {
            addSnapshot = new ArrayList<T>(4);
        }
        if (modifySnapshot == null) {
            modifySnapshot = new ArrayList<T>(4);
        }
        if (deleteSnapshot == null) {
            deleteSnapshot = new ArrayList<T>(4);
        }
        addSnapshot.clear();
        modifySnapshot.clear();
        deleteSnapshot.clear();
    }

    public List<T> getAddList() {
        return addList;
    }

    public List<T> getPendingAdd() {
        return pendingAdd;
    }

    /**
     * Decides membership for hasChangesAgainst, so subclasses choose how two items are compared.
     */
    protected abstract boolean containsItem(T t, List<T> collection);

    public List<T> getPendingModify() {
        return pendingModify;
    }

    public List<T> getPendingDelete() {
        return pendingDelete;
    }

    public void clearPending() {
        pendingAdd.clear();
        pendingModify.clear();
        pendingDelete.clear();
    }

    /**
     * load bind items
     *
     * @param successAddList    successfully added binds
     * @param pendingAddList    binds to add
     * @param successModifyList successfully modified binds
     * @param pendingModifyList binds to modify
     * @param successDeleteList successfully deleted binds
     * @param pendingDeleteList binds to delete
     */
    public void setChanges(List<T> successAddList, List<T> pendingAddList, List<T> successModifyList, List<T> pendingModifyList, List<T> successDeleteList, List<T> pendingDeleteList) {
        // The pending lists are replaced, but the success lists are not cleared, so successes
        // build up across calls. Two calls that each report one successful add leave two items in
        // successAdd. notifyChanges receives only this call's success lists.
        pendingAdd.clear();
        pendingModify.clear();
        pendingDelete.clear();

        pendingAdd.addAll(pendingAddList);
        successAdd.addAll(successAddList);
        pendingModify.addAll(pendingModifyList);
        successModify.addAll(successModifyList);
        pendingDelete.addAll(pendingDeleteList);
        successDelete.addAll(successDeleteList);

        notifyChanges(successAddList, successModifyList, successDeleteList);
        logList("待添加", pendingAdd);
        logList("成功添加", successAdd);
        logList("待修改", pendingModify);
        logList("成功修改", successModify);
        logList("待删除", pendingDelete);
        logList("成功删除", successDelete);
    }

    /**
     * Called from {@link #setChanges} with the successful lists; does nothing by default.
     *
     * @param add
     * @param modify
     * @param delete
     */
    public void notifyChanges(List<T> add, List<T> modify, List<T> delete) {

    }

    /**
     * Writes each element on its own debug line and writes nothing for an empty list.
     */
    protected <T> void logList(String label, List<T> sourceList) {
        if (!CollectionUtil.isEmpty(sourceList)) {
            for (int i = 0; i < sourceList.size(); i++) {
                AppLogger.getDevLoggerK().debug(label + ":" + sourceList.get(i));
            }
        }
    }

    /**
     * With mustAlter false this is true whenever adds are pending; with mustAlter true the pending
     * adds are compared with the add snapshot.
     */
    public boolean hasAddChanges(boolean mustAlter) {
        return mustAlter ?
                hasChangesAgainst(pendingAdd, addSnapshot) :
                pendingAdd != null && !pendingAdd.isEmpty();
    }

    public boolean hasModifyChanges(boolean mustAlter) {
        return mustAlter ?
                hasChangesAgainst(pendingModify, modifySnapshot) :
                pendingModify != null && !pendingModify.isEmpty();
    }

    public boolean hasDeleteChanges(boolean mustAlter) {
        return mustAlter ?
                hasChangesAgainst(pendingDelete, deleteSnapshot) :
                pendingDelete != null && !pendingDelete.isEmpty();
    }

    /**
     * Returns a new list on each call, with the pending adds first, then the modifies, then the
     * deletes.
     */
    public List<T> getAllPending() {
        List<T> allPending = new ArrayList<T>(1);

        if (!CollectionUtil.isEmpty(pendingAdd)) {
            allPending.addAll(pendingAdd);
        }

        if (!CollectionUtil.isEmpty(pendingModify)) {
            allPending.addAll(pendingModify);
        }

        if (!CollectionUtil.isEmpty(pendingDelete)) {
            allPending.addAll(pendingDelete);
        }
        return allPending;
    }

    /**
     * An empty pending list gives false. Otherwise an empty snapshot gives true, and a pending
     * list longer than the snapshot gives true. If neither applies, the method walks the snapshot
     * and returns true at the first item that containsItem finds in the pending list. Example:
     * pending [a,b] and snapshot [a,b,c] have sizes 2 ≤ 3, so a is checked first.
     */
    public boolean hasChangesAgainst(List<T> pendingList, List<T> otherList) {
        boolean hasChanges = false;
        if (!CollectionUtil.isEmpty(pendingList)) {
            if (CollectionUtil.isEmpty(otherList)) {
                hasChanges = true;
            } else {
                if (pendingList.size() > otherList.size()) {
                    hasChanges = true;
                } else {
                    for (T t : otherList) {
                        hasChanges = containsItem(t, pendingList);
                        if (hasChanges) {
                            break;
                        }
                    }
                }
            }
        }
        return hasChanges;
    }

    /**
     * Call this after the pending lists are filled; later checks with mustAlter true compare
     * against the pending lists as they were at this moment.
     */
    public void takeSnapshot() {
        AppLogger.getCommDebugLogger().warn("resetSceneBind()");
        resetSnapshots();
        addSnapshot.addAll(CollectionUtil.copyList(pendingAdd));
        modifySnapshot.addAll(CollectionUtil.copyList(pendingModify));
        deleteSnapshot.addAll(CollectionUtil.copyList(pendingDelete));
    }
}
