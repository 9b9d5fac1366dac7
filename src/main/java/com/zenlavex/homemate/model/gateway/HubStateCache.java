/*
 * Tracks gateways being bound: their HubBaseBean objects, a HomeMateActionState per uid, and two
 * uid sets. Entries are keyed by uid. remove drops a uid from every collection at once, and clear
 * empties them all.
 */
package com.zenlavex.homemate.model.gateway;

import android.text.TextUtils;

import com.zenlavex.homemate.constant.HomeMateActionState;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 网关绑定状态缓存器
 */
public class HubStateCache {
    /**
     * This set and pendingUids are only cleared or pruned in this class; nothing here adds to
     * them.
     */
    private ConcurrentHashSet<String> uids;
    //绑定中的网关实体
    private ConcurrentHashSet<HubBaseBean> beans ;
    private ConcurrentHashSet<String> pendingUids;
    //网关的绑定状态
    private ConcurrentHashMap<String, HomeMateActionState> actionStates;
    public HubStateCache() {
        uids = new ConcurrentHashSet<String>();
        beans= new ConcurrentHashSet<HubBaseBean>();
        pendingUids = new ConcurrentHashSet<String>();
        actionStates = new ConcurrentHashMap<String, HomeMateActionState>();
    }
    /*缓存网关实体*/
    public void addBean(HubBaseBean bean){
        if(bean!=null){
            beans.add(bean);
        }
    }
    /* 根据uid查找实体*/
    public HubBaseBean findBean(String uid){
        // Linear scan comparing each bean's getUid with the given uid; a null or empty uid returns
        // null without scanning.
        if(!TextUtils.isEmpty(uid)) {
            Iterator<HubBaseBean> iterator = beans.iterator();
            while (iterator.hasNext()) {
                HubBaseBean bean = iterator.next();
                if (bean.getUid().equals(uid)) {
                    return bean;
                }
            }
        }
        return null;
    }
    /**
     * 添加绑定进度状态
     */
    public synchronized void putActionState(String key, HomeMateActionState value) {
        actionStates.put(key, value);
    }

    /**
     * 清空所有缓存数据
     */
    public synchronized void clear() {
        uids.clear();
        pendingUids.clear();
        actionStates.clear();
        beans.clear();
    }

    /**
     * 网关bean根据相同uid从不同集合移除
     */
    public synchronized void remove(String uid) {
        // A null or empty uid leaves the cache unchanged.
        if (!TextUtils.isEmpty(uid)) {
            uids.remove(uid);
            pendingUids.remove(uid);
            actionStates.remove(uid);
            // Beans are held as objects rather than by uid, so the matching bean is looked up
            // first; only the first match found is removed.
            HubBaseBean remove= findBean(uid);
            if(remove!=null){
                beans.remove(remove);
            }
        }
    }
}
