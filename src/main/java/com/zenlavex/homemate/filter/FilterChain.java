/*
 * Applies its filters in the order they were added and removes, in place, every element that any
 * of them rejects.
 */
package com.zenlavex.homemate.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 依次用每个过滤条件检查，任一条件不接受的元素被过滤掉。
 */
public class FilterChain<T> {
    private final List<Filter<T>> filters = new ArrayList<Filter<T>>();

    public FilterChain<T> addFilter(Filter<T> filter) {
        filters.add(filter);
        return this;
    }

    /**
     * 从列表中移除被过滤掉的元素（直接修改传入的列表）
     */
    public void removeFiltered(List<T> list) {
        if (list == null) {
            return;
        }
        // Iterator.remove avoids the ConcurrentModificationException that removing from the list
        // inside a for-each loop would raise.
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            for (Filter<T> filter : filters) {
                // The first rejection removes the element and stops checking it; with no filters,
                // nothing is removed.
                if (!filter.accept(t)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
