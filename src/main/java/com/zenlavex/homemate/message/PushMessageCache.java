/*
 * Process-wide singleton holding pushed info messages in a concurrent map keyed by message id.
 * addMessage first removes every cached message that shares the new message's msgKey, so adds
 * through it keep at most one message per non-empty msgKey. getCache returns the live map itself,
 * so callers read and change the same instance.
 */
package com.zenlavex.homemate.message;

import android.text.TextUtils;

import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: PushMessageCache
 * @Description: 推送消息缓存
 */
public class PushMessageCache {

    /**
     * Keys are message ids and values are the pushed messages.
     */
    private volatile ConcurrentHashMap<String, InfoPushMsg> cache = new ConcurrentHashMap<String, InfoPushMsg>();

    private static PushMessageCache instance = new PushMessageCache();

    private PushMessageCache() {

    }

    public static PushMessageCache getInstance() {
        return instance;
    }

    public void addMessage(InfoPushMsg message) {
        if (message != null) {
            String msgKey = message.getMsgKey();
            if (!TextUtils.isEmpty(msgKey)) {
                // 先删除相同 msgKey 的消息
                Set<Map.Entry<String, InfoPushMsg>> cacheSet = cache.entrySet();
                List<String> needRemoveCacheKey = new ArrayList<String>();
                for (Map.Entry<String, InfoPushMsg> entry : cacheSet) {
                    InfoPushMsg cacheMsg = entry.getValue();
                    if (msgKey.equals(cacheMsg.getMsgKey())) {
                        needRemoveCacheKey.add(cacheMsg.getMessageId());
                        AppLogger.getCommLogger().debug("Cache have same msg." + cacheMsg);
                    }
                }

                for (String cacheKey : needRemoveCacheKey) {
                    cache.remove(cacheKey);
                }
            }

            AppLogger.getCommLogger().debug("Cache msg " + message);

            // A message with an empty msgKey skips the dedupe step, and a message with an id
            // already present replaces that entry.
            cache.put(message.getMessageId(), message);
        }
    }

    public ConcurrentHashMap<String, InfoPushMsg> getCache() {
        return cache;
    }

    public void clear() {
        // The call stack is logged so each caller that empties the cache can be traced.
        AppLogger.getCommLogger().logCallStack();
        cache.clear();
    }
}
