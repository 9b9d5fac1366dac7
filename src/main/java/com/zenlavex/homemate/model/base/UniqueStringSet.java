/*
 * Holds a concurrent set of non-empty strings where add reports whether the string was new; every
 * method locks the instance, so a check and the change after it happen as one step.
 */
package com.zenlavex.homemate.model.base;

import android.text.TextUtils;

import com.zenlavex.homemate.util.CollectionUtil;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 线程安全的字符串集合
 */
public class UniqueStringSet {

    private ConcurrentHashSet<String> set;

    public UniqueStringSet() {
        this.set = new ConcurrentHashSet<>();
    }

    /**
     * 添加是否成功
     * 以下两种情况添加失败
     * 1.字符串是null或者=""
     * 2.集合中已有此字符串
     */
    public synchronized boolean add(String str) {
        boolean added = false;
        // Null and "" are refused; with the lock held, two threads adding the same string at once
        // get true for exactly one of them.
        if (!TextUtils.isEmpty(str)) {
            if (!contains(str)) {
                set.add(str);
                added = true;
            }
        }
        return added;
    }

    /**
     * 判断集合中是否已有此字符串
     */
    public synchronized boolean contains(String str) {
        // Null input gives false instead of being passed to the set.
        return str != null && set != null && set.contains(str);
    }

    /**
     * 判断集合中没有此字符串
     */
    public synchronized boolean doesNotContain(String str) {
        return !contains(str);
    }


    /**
     * 从集合中删除指定的字符串
     */
    public synchronized void remove(String str) {
        // Null or empty strings are skipped, matching add, which never stores them.
        if (CollectionUtil.isNotEmpty(set) && !TextUtils.isEmpty(str)) {
            set.remove(str);
        }
    }
}
