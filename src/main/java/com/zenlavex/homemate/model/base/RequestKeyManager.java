/*
 * Coordinates server-key and hub-key requests for the whole app through one shared ServerKeyModel.
 * A set of in-flight markers stops a second request for a key while one is pending. The empty
 * string marks the server key, and each hub uid marks that hub. When the model reports a key, the
 * matching marker is removed and the result goes to every registered server or hub listener. A
 * result whose marker is already gone, as after cancelAll, is logged and dropped.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.ServerKeyModel;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import org.apache.mina.util.ConcurrentHashSet;

public class RequestKeyManager {

    /**
     * Overwritten by every getInstance call. The first call sets it before SingletonHolder is
     * touched, so the requester built in the constructor gets that first context.
     */
    private static Context appContext;


    /**
     * The holder class is initialized on first access, which makes the instance lazy and created
     * once by the class loader.
     */
    private static class SingletonHolder {
        static RequestKeyManager INSTANCE = new RequestKeyManager();
    }

    /**
     * Held only around the marker checks; markers are added and removed outside it.
     */
    private Object lock = new Object();

    private ConcurrentHashSet<ServerKeyListener> serverKeyListeners = new ConcurrentHashSet<>();

    private ConcurrentHashSet<HubKeyListener> hubKeyListeners = new ConcurrentHashSet<>();

    //相同uid 不可重复加入；空字符串表示正在请求服务器key
   private volatile ConcurrentHashSet<String> doingUids = new ConcurrentHashSet<>();

    private ServerKeyModel keyRequester;


    private RequestKeyManager() {
        initRequester();

    }

    public static RequestKeyManager getInstance(Context context) {
        appContext = context;
        return SingletonHolder.INSTANCE;
    }


    /**
     * Request server key.
     *
     * @param userName
     */
    public void requestServerKey(String userName, boolean online) {
        AppLogger.getCommLogger().info(doingUids);
        boolean requestingServerKey ;
        synchronized (lock) {
            requestingServerKey = isRequestingServerKey();
        }
        // While a server key request is pending, further calls only log. The marker is set before
        // connectForUid, so the callback finds it when the result comes back.
        if (requestingServerKey
                ) {
            AppLogger.getCommDebugLogger().error(userName + " is doing request server key.");
        } else {
            doingUids.add("");
            keyRequester.connectForUid(online, userName);
        }
    }

    /**
     * cancelAll all operation.
     */
    public void cancelAll() {
        AppLogger.getCommLogger().error("Cancel all request key action.");
        keyRequester.cancel();
        // Clearing every marker makes the callbacks discard any result that still arrives for the
        // cancelled requests.
        doingUids.clear();
    }

    /**
     * remove uid.
     */
    public void removeDoing(String uid) {
        // Empty uids are ignored, so this method cannot clear the server-key marker;
        // clearServerKeyFlag does that.
        if(!TextUtils.isEmpty(uid)){
            doingUids.remove(uid);
        }
    }
    /**
     * Server request state reset
     */
    public void clearServerKeyFlag() {
        doingUids.remove("");
    }


    /**
     * Request hub key.
     *
     * @param hubUid
     */
    public void requestHubKey2(String hubUid, boolean useCache, RequestConfig requestConfig) {
        AppLogger.getCommLogger().info("uid:" + hubUid + ",mDoingRequestKeyUids:" + doingUids);
        boolean requestingHubKey ;
        synchronized (lock){
            requestingHubKey  = isRequestingHubKey(hubUid);
        }
        // A hub uid that is already marked is not requested again until its result arrives or
        // cancelAll runs.
        if (requestingHubKey) {
            AppLogger.getCommDebugLogger().error("requestHubKey()-" + hubUid + " is doing request key.");
        } else {
            //添加 使用中 标志
            doingUids.add(hubUid);
            //请求key
            keyRequester.requestKey(hubUid, requestConfig);
        }
    }

    /**
     * Add server request listener.
     *
     * @param listener
     */
    public void addServerKeyListener(ServerKeyListener listener) {
        if (listener != null) {
            serverKeyListeners.add(listener);
        }
    }

    /**
     * Remove server request listener.
     *
     * @param listener
     */
    public void removeServerKeyListener(ServerKeyListener listener) {
        if (listener != null) {
            serverKeyListeners.remove(listener);
        }
    }

    /**
     * Add hub request listener.
     *
     * @param listener
     */
    public void addHubKeyListener(HubKeyListener listener) {
        if (listener != null) {
            hubKeyListeners.add(listener);
        }
    }

    /**
     * Remove hub request listener.
     *
     * @param listener
     */
    public void removeHubKeyListener(HubKeyListener listener) {
        if (listener != null) {
            hubKeyListeners.remove(listener);
        }
    }

    public boolean isRequestingServerKey(){
        return  doingUids.contains("");
    }

    public boolean isRequestingHubKey(String uid){
        // An empty uid never counts as a hub request, so the server marker "" is not taken for
        // one.
        return !TextUtils.isEmpty(uid)&&doingUids.contains(uid);
    }

    private void initRequester() {
        keyRequester = new ServerKeyModel(this.appContext) {
            @Override
            public void onKeyResult(int resultCode, String key) {
                boolean requestingServerKey ;
                synchronized (lock){
                    requestingServerKey = isRequestingServerKey();
                }
                // Only a result for a request that is still marked is dispatched. The marker is
                // cleared first, so a listener may start a new request from inside its callback.
                if (requestingServerKey) {
                    clearServerKeyFlag();
                    dispatchResult(true, key, null, resultCode);
                } else {
                    AppLogger.getCommDebugLogger().error("User has been cancelLogin request server key.");
                }
            }

            @Override
            public void onUidKeyResult(String uid, int resultCode, String key) {
                boolean requestingHubKey ;
                synchronized (lock){
                    requestingHubKey = isRequestingHubKey(uid);
                }
                if (requestingHubKey) {
                    removeDoing(uid);
                    dispatchResult(false, key, uid, resultCode);
                } else {
                    AppLogger.getCommDebugLogger().error("onRequestResult()-User has been cancelLogin request " + uid + " key.");
                }
            }
        };


    }

    private void dispatchResult(boolean isServer, String key, String uid, int resultCode) {
        // The listener group is chosen by the uid, not by isServer. Server results pass a null uid
        // and go to ServerKeyListener; hub results carry their uid and go to HubKeyListener.
        if (TextUtils.isEmpty(uid)) {
            if (CollectionUtil.isNotEmpty(serverKeyListeners)) {
                for (ServerKeyListener listener : serverKeyListeners) {
                    if (listener != null) {
                        listener.onServerKey(key, resultCode);
                    }
                }
            } else {
                AppLogger.getCommDebugLogger().error("onRequestServerKeyListeners is empty");
            }
        } else {
            if (CollectionUtil.isNotEmpty(hubKeyListeners)) {
                for (HubKeyListener listener : hubKeyListeners) {
                    if (listener != null) {
                        listener.onHubKey(uid, key, resultCode);
                    }
                }
            } else {
                AppLogger.getCommDebugLogger().error("onRequestHubKeyListeners is empty");
            }
        }
    }

}
