package com.zenlavex.searchgateway.codec;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存
 */
public class MemoryCache {

    /**
     * Shared by every caller for the life of the process; entries are never removed here, and
     * ConcurrentHashMap lets threads put without extra locking.
     */
    private static ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();

    /**
     * 保存key-value对,比如uid ip key-value值
     *
     * @param context 上下文
     * @param key     不能为null或空串
     * @param value   不能为null或空串
     */
    public static void put(Context context, String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so empty input is dropped silently
        // instead of throwing.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        cache.put(key, value);
    }
}
