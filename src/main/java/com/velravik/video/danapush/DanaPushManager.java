/*
 * Manages alert push subscriptions for device ids on behalf of one account. It builds
 * DanaPush.SubInfo records and sends them through DanaPush.cmdSubscribePush on a background task.
 * Subscribing and cancelling both first compare the caller's id list with DanaPush.getSubInfoList,
 * the current subscriptions. Both also read or write a per-account SharedPreferences set of
 * force-cancelled ids. A forced cancel records ids there so that later unforced subscribes skip
 * them, and only a forced subscribe clears them again.
 */
package com.velravik.video.danapush;

import android.content.Context;
import android.content.SharedPreferences;

import com.velravik.video.jni.DanaPush;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.utils.DanaLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 用于推送的管理类。
 */
public class DanaPushManager {

    private DanaPushManager() {
    }

    private volatile static DanaPushManager instance;
    /**
     * Static and replaced on every getInstance call. The background tasks read it when they run,
     * so a task queued under one account uses whichever account was set most recently.
     */
    private static String mAccount;

    /**
     * 获取管理类实例。
     *
     * @param account 当前账号信息。
     * @return DanaPushManager实例。
     */
    public static DanaPushManager getInstance(String account) {
        // Assigned before the null check, so every call updates the account even though the
        // instance is created only once.
        mAccount = account;
        if (instance == null) {
            // Double-checked locking. The volatile field lets callers skip the lock once the
            // instance exists, and the second check inside the lock stops two racing threads from
            // each creating one.
            synchronized (DanaPushManager.class) {
                if (instance == null) {
                    instance = new DanaPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 订阅设备的推送信息。
     *
     * @param objIdList 设备ID的列表。
     */
    public void addSubscribePush(final List<String> objIdList, final boolean forceToAdd) {
        // Filled only inside the background task and handed to the native call at its end.
        final List<DanaPush.SubInfo> subInfoList = new ArrayList<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The file name comes from the account; for example, account "abc" reads
                // "abc_force_sub". The set under force_cancel holds the ids that were
                // force-cancelled.
                SharedPreferences sp = Velravik.getContext().getSharedPreferences(mAccount + "_force_sub",
                        Context.MODE_PRIVATE);
                // Copied into a new HashSet because the set returned by getStringSet must not be
                // modified in place. Edits go to this copy and are written back with putStringSet.
                Set<String> cancelSet = new HashSet<String>(sp.getStringSet("force_cancel", new HashSet<String>()));
                List<DanaPush.SubInfo> subINfoLIst = DanaPush.getSubInfoList();
                if (subINfoLIst != null && subINfoLIst.size() != 0) {
                    // Drops ids that are already subscribed so they are not sent again. This edits
                    // the caller's list, so that list must support remove.
                    for (DanaPush.SubInfo subInfo : subINfoLIst) {
                        if (objIdList.contains(subInfo.pid)) {
                            objIdList.remove(subInfo.pid);
                        }
                    }
                }
                // With forceToAdd, each requested id is taken out of the cancel set; without it,
                // ids still in the cancel set are dropped from the request. For example, with
                // cancel set {A} and request [A, B], a forced call sends A and B and empties the
                // set, while an unforced call sends only B.
                Iterator iterator = objIdList.iterator();
                while (iterator.hasNext()) {
                    String objId = (String) iterator.next();
                    if (forceToAdd) {
                        if (cancelSet.contains(objId)) {
                            cancelSet.remove(objId);
                        }
                    } else {
                        if (cancelSet.contains(objId)) {
                            iterator.remove();
                        }
                    }
                }
                // Only a forced subscribe changes the stored set. commit writes it synchronously,
                // before the subscribe command goes out.
                if (forceToAdd) {
                    sp.edit().putStringSet("force_cancel", cancelSet).commit();
                }
                for (String objId : objIdList) {
                    DanaPush.SubInfo subInfo = new DanaPush.SubInfo();
                    subInfo.hasCid = true;
                    subInfo.hasMsgType = true;
                    subInfo.hasPid = true;
                    subInfo.pid = objId;
                    // With no session, the client id is sent as an empty string.
                    if (Session.getSession() == null) {
                        subInfo.cid = "";
                    } else {
                        subInfo.cid = Session.getSession().getUserId();
                    }
                    subInfo.msgType = 0;
                    subInfo.topic = "alert";
                    // The subAction value (1 here, 2 in cancelSubscribePush) is the only field
                    // that differs between a subscribe record and a cancel record.
                    subInfo.subAction = 1;
                    subInfo.cleanSession = false;
                    subInfoList.add(subInfo);
                }
                // Called even when every id was filtered out and the list is empty.
                DanaPush.cmdSubscribePush(subInfoList);
            }
        });
    }

    /**
     * 取消订阅设备的推送信息。
     *
     * @param objIdList 设备ID的列表。
     */
    public void cancelSubscribePush(final List<String> objIdList, final boolean forceToCancel) {
        final List<DanaPush.SubInfo> subInfoList = new ArrayList<>();
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final List<DanaPush.SubInfo> subINfoLIst = DanaPush.getSubInfoList();
                List<String> deviceIdList = new ArrayList<>();
                // When no subscriptions exist, the filter is skipped and every requested id is
                // sent for cancelling. Otherwise, ids that are not currently subscribed are
                // removed from the caller's list.
                if (subINfoLIst != null && subINfoLIst.size() != 0) {
                    for (DanaPush.SubInfo subInfo : subINfoLIst) {
                        deviceIdList.add(subInfo.pid);
                    }
                    Iterator iterator = objIdList.iterator();
                    while (iterator.hasNext()) {
                        String objId = (String) iterator.next();
                        if (!deviceIdList.contains(objId)) {
                            DanaLog.d("push", "objId remove = " + objId);
                            iterator.remove();
                        }
                    }
                }
                // Forced cancels add the remaining ids to the stored set, so an unforced
                // addSubscribePush skips them later. Because this runs after the filter, an
                // unsubscribed id is recorded only when the subscription list was empty.
                if (forceToCancel) {
                    SharedPreferences sp = Velravik.getContext().getSharedPreferences(mAccount + "_force_sub",
                            Context.MODE_PRIVATE);
                    Set<String> cancelSet = new HashSet<String>(sp.getStringSet("force_cancel", new HashSet<String>()));
                    cancelSet.addAll(objIdList);
                    sp.edit().putStringSet("force_cancel", cancelSet).commit();
                }
                for (String objId : objIdList) {
                    DanaPush.SubInfo subInfo = new DanaPush.SubInfo();
                    subInfo.hasCid = true;
                    subInfo.hasMsgType = true;
                    subInfo.hasPid = true;
                    subInfo.pid = objId;
                    if (Session.getSession() == null) {
                        subInfo.cid = "";
                    } else {
                        subInfo.cid = Session.getSession().getUserId();
                    }
                    subInfo.msgType = 0;
                    subInfo.topic = "alert";
                    subInfo.subAction = 2;
                    subInfo.cleanSession = false;
                    DanaLog.d("push", "cancle id = " + objId);
                    subInfoList.add(subInfo);
                }
                DanaPush.cmdSubscribePush(subInfoList);
            }
        });
    }


    /**
     * 获取已经订阅推送的设备id列表
     *
     * @return 设备id列表，没有订阅时为空列表
     */
    public List<String> getSubscribeDeviceIdList() {
        // Runs on the calling thread, unlike the two methods above. It returns a new list of pids,
        // which is empty when DanaPush reports null or no subscriptions.
        List<String> deviceIds = new ArrayList<>();
        List<DanaPush.SubInfo> subINfoLIst = DanaPush.getSubInfoList();
        if (null == subINfoLIst || subINfoLIst.isEmpty()) {
            return deviceIds;
        }
        DanaLog.d("push", "subINfoLIst != null");
        for (DanaPush.SubInfo subInfo : subINfoLIst) {
            DanaLog.d("push", "device id list add " + subInfo.pid);
            deviceIds.add(subInfo.pid);
        }
        return deviceIds;
    }

}
