/*
 * Runs paged table loads and reports when each one is done. loadTable records a
 * LoadTableStatistics per table key and starts a request through a DataLoader, whose answers come
 * back through onDataRead. Rows from each page collect in pendingDatas until the statistics show
 * that every page has arrived. Then the newest update time is saved in LoadTableCache, and a
 * finish result and the merged rows are posted to a main-looper Handler, which calls the
 * LoadListener and DataListener instances and posts a ViewEvent. Each load gets two message codes
 * of its own, one for delayed completeness checks that request missing pages again and one for a
 * one-minute timeout. Every finish message ends in cancel, which drops that key's state and
 * pending messages.
 */
package com.zenlavex.homemate.core.load.table;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DataLoader;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 读表管理
 */
public class LoadTableManager {

    /**
     * A string constant used as the monitor for creating the singleton and for updating
     * statistics, listeners and message codes.
     */
    private static final String LOADTABLE_LOCK = "loadTableLock";
    private static final String EXTRA_LOAD_TARGET = "LoadTarget";
    /**
     * Fixed codes for finish and data delivery. Per-load codes cannot collide with them because
     * msgWhatCounter starts at 10 and is increased before use, so the first per-load code is 11.
     */
    private static final int MSG_WHAT_LOAD_FINISH = 1;
    private static final int MSG_WHAT_RETURN_DATA = 2;
    /**
     * Subcode carried by the ViewEvent that is posted after a successful load that found data.
     */
    private static final int SUBCODE_LOAD_TABLE = 10;

    private static LoadTableManager instance;

    /**
     * 读表监听,支持多个监听
     */
    private ConcurrentHashSet<LoadListener> tableLoadListeners;
    /**
     * 读到的数据监听
     */
    private ConcurrentHashSet<DataListener> dataListeners = new ConcurrentHashSet<>();
    /**
     * 每个表统计的数据
     */
    private ConcurrentHashMap<String, LoadTableStatistics> loadTableStates;
    /**
     * 每张表对应请求参数
     */
    private ConcurrentHashMap<String, LoadParam> loadParams = new ConcurrentHashMap<>();
    /**
     * 延后返回给界面的数据
     */
    private ConcurrentHashMap<String, List<?>> pendingDatas = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread, while check and
     * timeout handling is passed on to a thread pool.
     */
    private Handler handler;

    private DataLoader dataLoader;
    private Context context;
    /**
     * Source of per-load message codes, handed out only through nextMsgWhat.
     */
    private volatile int msgWhatCounter;

    private LoadTableManager(Context context) {
        this.context = context;
        // Every DataLoader answer is routed into onDataRead, which matches it to its load by table
        // key.
        dataLoader = new DataLoader(context) {
            @Override
            protected void onLoadResult(LoadTarget loadTarget, ReadDataResult readDataResult) {
                LoadTableManager.this.onDataRead(loadTarget, readDataResult);
            }
        };

        synchronized (LOADTABLE_LOCK) {
            tableLoadListeners = new ConcurrentHashSet<>();
        }
        loadTableStates = new ConcurrentHashMap<>();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadTableManager.this.dispatchMessage(msg);
            }
        };

        msgWhatCounter = 10;
    }

    /**
     * The context from the first call is kept for the life of the instance, and later context
     * arguments are ignored.
     */
    public static LoadTableManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOADTABLE_LOCK) {
                instance = new LoadTableManager(context);
            }
        }
        return instance;
    }

    /**
     * 读表
     *
     * @param loadParam 读表参数,lastUpdateTime为-1时从本地缓存读取
     */
    public final void loadTable(LoadParam loadParam) {
        // A missing parameter is rejected at once, before any state is touched.
        if (loadParam == null) {
            throw new NullPointerException("\u8bfb\u8868\u53c2\u6570\u6ca1\u6709\u8bbe\u7f6e");
        }
        final LoadTarget loadTarget = loadParam.loadTarget;
        final String tableKey = loadTarget.getUpdateTimeKey();

        final long lastUpdateTime;
        long time = loadParam.lastUpdateTime;
        // A value of -1 means the cached time is used. The cache gives 0 when nothing was saved
        // and -1 on failure, and any time of 0 or less becomes 0. For example, a param of -1 with
        // 5000 cached gives 5000, while a cached 0 gives 0 and also resets the param's own field
        // to 0.
        if (time == -1) {
            time = LoadTableCache.getUpdateTime(context, tableKey);
        }
        if (time <= 0) {
            loadParam.lastUpdateTime = 0;
            lastUpdateTime = 0;
        } else {
            lastUpdateTime = time;
        }
        // Stored before the duplicate check, so calling again for a key that is already loading
        // still replaces the parameters that later retries use.
        loadParams.put(tableKey, loadParam);
        AppLogger.getCommDebugLogger().debug("loadParam:" + loadParam);
        synchronized (LoadTableManager.LOADTABLE_LOCK) {
            // Only one load per key runs at a time; a repeat call while it is running only logs a
            // warning.
            if (!loadTableStates.containsKey(tableKey)) {
                LoadTableStatistics loadTableStatistics = new LoadTableStatistics(loadTarget, lastUpdateTime);
                loadTableStatistics.startTime = System.currentTimeMillis();
                // Fresh codes for each load let removeMessages clear one table's check or timeout
                // without touching another table's messages.
                int msgWhat = nextMsgWhat();
                loadTableStatistics.msgWhat = msgWhat;
                int timeoutMsgWhat = nextMsgWhat();
                loadTableStatistics.msgTimeoutWhat = timeoutMsgWhat;
                loadTableStates.put(tableKey, loadTableStatistics);

                removeTimeout(timeoutMsgWhat);
                scheduleTimeout(loadTarget, timeoutMsgWhat);
                // The first request asks for page 0; later page requests in readPages use the
                // 1-based numbers from getUnreadPages.
                dataLoader.loadWithConfig(loadTarget, 0, "all", lastUpdateTime, loadParam.requestConfig);
            } else {
                AppLogger.getCommDebugLogger().warn("Loading " + tableKey);
            }
        }
    }

    /**
     * 取消读表监听
     */
    public void cancelListener(LoadListener listener) {
        // A null target maps to the key "", so in practice only the listener is removed. If no
        // load is running, dataLoader.stopLoading is still called.
        cancel(null, listener);
    }

    /**
     * 取消读表
     */
    private void cancel(LoadTarget loadTarget) {
        cancel(loadTarget, null);
    }


    /**
     * 取消读表和读表监听
     */
    public void cancel(LoadTarget loadTarget, LoadListener listener) {
        AppLogger.getCommLogger().debug("Cancel load data.loadTarget:" + loadTarget + ",listener:" + listener);
        String tableKey = getKey(loadTarget);
        try {
            // The state is removed first, so any check already queued for this key finds it
            // missing and does nothing, and late page results are dropped by onDataRead.
            LoadTableStatistics loadTableStatistics = loadTableStates.remove(tableKey);
            pendingDatas.remove(tableKey);
            AppLogger.getCommDebugLogger().debug("Cancel load " + loadTableStatistics);
            if (loadTableStatistics != null) {
                removeTimeout(loadTableStatistics.msgTimeoutWhat);
                removeMessages(loadTableStatistics.msgWhat);
            }
            // The loader is stopped only once no table is loading any more.
            if (loadTableStates.isEmpty() && dataLoader != null) {
                dataLoader.stopLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        if (listener != null) {
            try {
                synchronized (LOADTABLE_LOCK) {
                    tableLoadListeners.remove(listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 清除所有读表监听
     */
    public void clearListeners() {
        AppLogger.getCommLogger().error("Clear all load listeners " + tableLoadListeners);
        // Only load listeners are cleared; registered DataListeners stay.
        tableLoadListeners.clear();
    }

    /**
     * 读表后第一次回调
     */
    private void onDataRead(LoadTarget loadTarget, ReadDataResult readDataResult) {
        if (readDataResult != null) {
            AppLogger.getCommLogger().debug("loadTarget:" + loadTarget +
                    ",readDataResult:" + readDataResult + ",datas:" + readDataResult.datas);
        }
        String key = getKey(loadTarget);
        // A null result counts as result 0 with zero pages. That takes the tPage-at-or-below-zero
        // branch and finishes the load without any data.
        int result = readDataResult != null ? readDataResult.result : 0;
        int totalPage = readDataResult != null ? readDataResult.tPage : 0;
        int pageIndex = readDataResult != null ? readDataResult.pageIndex : 0;
        synchronized (LoadTableManager.LOADTABLE_LOCK) {
            // Answers for keys that are not loading, because they were cancelled or have already
            // finished, are ignored.
            if (loadTableStates.containsKey(key)) {
                LoadTableStatistics stat = loadTableStates.get(key);
                if (stat == null) {
                    AppLogger.getCommDebugLogger().error("Couldn't found loadTableStatistics by " + key);
                    return;
                }
                final int msgWhat = stat.msgWhat;
                // Any pending check for this table is cleared here, and every branch below either
                // sends a result or schedules a new check.
                removeMessages(msgWhat);
                if (result == 0) {
                    // A page count of 0 or less is treated as a complete answer. It finishes at
                    // once with result 0 and leaves stat.totalPage as it was, and rows in this
                    // answer only mark data as found; they are not passed to DataListeners.
                    if (totalPage <= 0) {
                        if (readDataResult != null && CollectionUtil.isNotEmpty(readDataResult.datas)) {
                            stat.setDataFound(true);
                        }
                        AppLogger.getCommLogger().warn("tPage less than 0");
                        sendResult(loadTarget, result);
                    } else if (stat.isPageRead(pageIndex)) {
                        AppLogger.getCommDebugLogger().warn("loadTarget:" + loadTarget
                                + ",pageIndex:" + pageIndex + " has been processed,don't process again.");
                        scheduleCheck(loadTarget, msgWhat, 1);
                    } else {
                        stat.setDataFound(true);
                        stat.markPageRead(pageIndex);
                        // The latest page count reported replaces the stored one and sets how many
                        // pages isFinished waits for.
                        if (totalPage > 0) {
                            stat.totalPage = totalPage;
                        }
                        // Each new page's rows are appended to the list kept per key, and the
                        // whole list is delivered when the last page arrives.
                        List<?> previousDatas = pendingDatas.get(key);
                        List<Object> mergedDatas = new ArrayList<>();
                        if (previousDatas != null) {
                            mergedDatas.addAll(previousDatas);
                        }
                        if (readDataResult.datas != null) {
                            mergedDatas.addAll(readDataResult.datas);
                        }
                        pendingDatas.put(key, mergedDatas);
                        // The server time is divided by 1000 before comparing, so 5000 becomes 5.
                        // The largest value across all pages is what gets cached.
                        stat.updateLatestTime(readDataResult.latestTableUpdateTime / 1000);
                        // For example, with totalPage 3 and pages 1 and 3 stored, page 2 is still
                        // unread, so a check is scheduled instead.
                        if (stat.isFinished()) {
                            AppLogger.getCommDebugLogger().info(loadTarget + " has been load finish.");
                            // The cache is written before results are posted, so the next
                            // loadTable for this key asks only for newer rows.
                            LoadTableCache.saveUpdateTime(context, loadTarget.getUpdateTimeKey(), stat.latestUpdateTime);
                            sendResult(loadTarget, result);
                            // Taking the list out of the map means the rows are not kept after
                            // they are delivered.
                            List<?> allDatas = pendingDatas.remove(key);
                            if (CollectionUtil.isNotEmpty(allDatas)) {
                                sendData(loadTarget, allDatas);
                            } else {
                                AppLogger.getCommLogger().debug(key + "'s data is empty.");
                            }
                        } else {
                            scheduleCheck(loadTarget, msgWhat, 1);
                        }
                    }
                } else if (result == 264 || result == 322) {
                    // Results 264 and 322 schedule a check instead of finishing. The check waits
                    // 12 s if no page count is known yet, or the page-based delay otherwise.
                    scheduleCheck(loadTarget, msgWhat, stat.totalPage > 0 ? 1 : 0);
                } else {
                    // Any other non-zero result ends the load at once with that code.
                    sendResult(loadTarget, result);
                }
            } else {
                AppLogger.getCommDebugLogger().warn(loadTableStates + " not containt " + key);
            }
        }
    }

    /**
     * 处理Message
     */
    private void dispatchMessage(final Message msg) {
        final int what = msg.what;
        // Every message built here carries its LoadTarget in the bundle, which gives the table
        // key.
        final LoadTarget loadTarget = (LoadTarget) msg.getData().getSerializable(EXTRA_LOAD_TARGET);
        if (what == MSG_WHAT_LOAD_FINISH) {
            int result = msg.arg1;
            AppLogger.getCommDebugLogger().debug("Ready to callback.result:" + result);
            onLoadFinished(loadTarget, result);
        } else if (what == MSG_WHAT_RETURN_DATA) {
            AppLogger.getCommDebugLogger().debug("Ready to callback data.mICallbackTableData:" + dataListeners);
            if (CollectionUtil.isNotEmpty(dataListeners)) {
                List<?> datas = (List<?>) msg.obj;
                for (DataListener callback : dataListeners) {
                    if (callback != null) {
                        callback.onDataLoaded(loadTarget, datas);
                    }
                }
            } else {
                AppLogger.getCommLogger().warn("mICallbackTableData is empty");
            }
        } else {
            // Any other code is a per-load check or timeout code. The work moves off the main
            // thread because readPages sleeps between page requests.
            ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                @Override
                public void run() {
                    synchronized (LoadTableManager.LOADTABLE_LOCK) {
                        String key = getKey(loadTarget);
                        AppLogger.getCommDebugLogger().warn("what:" + what + ",key:" + key +
                                ",mLoadTableStates:" + loadTableStates);
                        if (loadTableStates.containsKey(key)) {
                            LoadTableStatistics stat = loadTableStates.get(key);
                            if (stat != null) {
                                int msgWhat = stat.msgWhat;
                                // Comparing against the current statistics' codes ignores messages
                                // left from an earlier load of the same key that was cancelled and
                                // started again with new codes.
                                if (msgWhat == what) {
                                    retryLoad(loadTarget);
                                } else if (stat.msgTimeoutWhat == what) {
                                    AppLogger.getCommDebugLogger().error("Timeout to load " + loadTarget);
                                    // A timeout reports 322, which ends the load through
                                    // onLoadFinished and cancel.
                                    sendResult(loadTarget, 322);
                                } else {
                                    AppLogger.getCommDebugLogger().warn("Other message action " + what + " from " + key);
                                }
                            } else {
                                AppLogger.getCommDebugLogger().error("Don't load " + key + " data.loadTableStatistics: null");
                            }
                        } else {
                            AppLogger.getCommDebugLogger().warn("Don't load " + key + " data because it has been canceled.");
                        }
                    }
                }
            });
        }
    }

    /**
     * Decides what a due check does: finish, give up or request again. The timeout test comes
     * before the counter goes up, so checks at counts 0 to 3 request data again and raise the
     * count to 4, and the fifth check reports 322.
     */
    private void retryLoad(LoadTarget loadTarget) {
        if (loadTarget == null) {
            AppLogger.getCommDebugLogger().error("loadTarget is empty");
            return;
        }
        final String key = getKey(loadTarget);
        LoadTableStatistics stat = loadTableStates.get(key);
        if (stat == null) {
            AppLogger.getCommLogger().error("Could not found " + key + "'s statistics " + loadTableStates);
        } else if (stat.isFinished()) {
            // All pages had arrived by the time the check ran, so success is reported.
            sendResult(loadTarget, 0);
        } else if (stat.isTimeout()) {
            AppLogger.getCommDebugLogger().error("Read loadTarget:" + loadTarget + " timeout.");
            sendResult(loadTarget, 322);
        } else {
            stat.increaseCheckCount();
            // 获取剩余未读页数
            List<Integer> pages = stat.getUnreadPages();
            int unreadPageCount = pages.size();
            AppLogger.getCommDebugLogger().warn("There are(" + unreadPageCount + ") " + pages
                    + " datas still no read,start to try read these data.loadTarget:" + loadTarget);
            long lastUpdateTime = stat.updateTime;
            // The whole table is requested again from page 0 when no page count is known or no
            // page has been read; otherwise only the missing pages are requested.
            if (stat.needsFullRequest()) {
                LoadParam loadParam = loadParams.get(key);
                if (loadParam != null) {
                    dataLoader.loadWithConfig(loadTarget, 0, "all", lastUpdateTime, loadParam.requestConfig);
                } else {
                    AppLogger.getCommLogger().warn("\u83b7\u53d6\u4e0d\u5230\u8bfb\u8868\u53c2\u6570 by " + loadTarget + ",allLoadParams:" + loadParams);
                    // Without stored parameters, the request is sent without a request config.
                    dataLoader.load(loadTarget, 0, "all", lastUpdateTime);
                }
            } else {
                readPages(loadTarget, pages, lastUpdateTime);
            }
        }
    }

    /**
     * 选择性读页数据
     */
    private void readPages(LoadTarget loadTarget, List<Integer> needReadPages, long lastUpdateTime) {
        // 单次最多读取的页数暂定为5
        if (needReadPages.size() > 5) {
            // For example, unread pages [2,3,4,5,6,7,8] give requests for 2 to 6, and the rest
            // wait for a later check.
            needReadPages = needReadPages.subList(0, 5);
        }
        String key = getKey(loadTarget);
        AppLogger.getCommDebugLogger().debug("needReadPages:" + needReadPages);
        LoadParam loadParam = loadParams.get(key);
        // A null loadParam here means every page is requested through dataLoader.load, without
        // request config.
        for (int pageIndex : needReadPages) {
            // 读表已被取消时停止读取
            if (loadTableStates.containsKey(key)) {
                if (loadParam != null) {
                    dataLoader.loadWithConfig(loadTarget, pageIndex, "all", lastUpdateTime, loadParam.requestConfig);
                } else {
                    AppLogger.getCommLogger().warn("\u83b7\u53d6\u4e0d\u5230\u8bfb\u8868\u53c2\u6570 by " + loadTarget + ",allLoadParams:" + loadParams);
                    dataLoader.load(loadTarget, pageIndex, "all", lastUpdateTime);
                }
                try {
                    // This runs while the dispatch task holds LOADTABLE_LOCK, so five pages hold
                    // the lock for at least about 250 ms.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            } else {
                AppLogger.getCommDebugLogger().error("Ready to load " + key + " data "
                        + needReadPages + ".But user has been cancelLogin.");
                break;
            }
        }
    }

    private void scheduleTimeout(LoadTarget loadTarget, int msgWhat) {
        Message msg = buildMessage(loadTarget, msgWhat);
        if (msg != null) {
            handler.removeMessages(msgWhat);
            // The timeout fires 60 s after the load starts unless cancel removes it first.
            handler.sendMessageDelayed(msg, 1000 * 60);
        }
    }

    private void removeTimeout(int timeoutWhat) {
        if (handler != null) {
            handler.removeMessages(timeoutWhat);
        }
    }

    /**
     * 通知检查数据是否完整
     */
    private void scheduleCheck(LoadTarget loadTarget, int msgWhat, int checkFrom) {
        // With checkFrom 0 the delay is 12 s; otherwise it is (tPage % 10) seconds plus 6 s. For
        // example, tPage 13 gives 9000 ms, a still-unknown tPage of -1 gives 5000 ms, and missing
        // statistics use 1, which gives 7000 ms.
        final String key = getKey(loadTarget);
        AppLogger.getCommDebugLogger().debug("Start to check " + key
                + " data.what:" + msgWhat + ",type:" + checkFrom);
        Message msg = buildMessage(loadTarget, msgWhat);
        if (msg != null) {
            // Any earlier message with this code is removed first, so at most one check per load
            // waits in the queue.
            handler.removeMessages(msgWhat);
            if (checkFrom == 0) {
                handler.sendMessageDelayed(msg, 1000 * 12);
            } else {
                LoadTableStatistics stat = loadTableStates.get(key);
                int tPage = stat != null ? stat.totalPage : 1;
                handler.sendMessageDelayed(msg, (tPage % 10) * 1000 + 1000 * 6);
            }
        }
    }

    private Message buildMessage(LoadTarget loadTarget, int msgWhat) {
        Message msg = null;
        if (handler == null) {
            AppLogger.getCommDebugLogger().error("Handler is " + handler);
        } else {
            msg = handler.obtainMessage(msgWhat);
            Bundle bundle = msg.getData();
            // The target is stored as a Serializable so dispatchMessage can find the table key
            // again.
            bundle.putSerializable(EXTRA_LOAD_TARGET, loadTarget);
            msg.setData(bundle);
        }
        return msg;
    }

    private void removeMessages(int msgWhat) {
        if (handler != null) {
            handler.removeMessages(msgWhat);
        }
    }

    private int nextMsgWhat() {
        synchronized (LoadTableManager.LOADTABLE_LOCK) {
            // The lock makes the increase and the read one step; volatile alone would not stop two
            // loads from getting the same code.
            msgWhatCounter++;
            return msgWhatCounter;
        }
    }

    private void sendResult(LoadTarget loadTarget, int result) {
        if (handler != null) {
            // The finish is only posted; the statistics stay in place until onLoadFinished runs on
            // the main thread and calls cancel.
            Message msg = handler.obtainMessage(MSG_WHAT_LOAD_FINISH);
            msg.arg1 = result;
            Bundle bundle = msg.getData();
            bundle.putSerializable(EXTRA_LOAD_TARGET, loadTarget);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            AppLogger.getCommDebugLogger().error("Handler is " + handler);
        }
    }

    private void sendData(LoadTarget loadTarget, List<?> datas) {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_WHAT_RETURN_DATA);
            msg.obj = datas;
            Bundle bundle = msg.getData();
            bundle.putSerializable(EXTRA_LOAD_TARGET, loadTarget);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            AppLogger.getCommDebugLogger().error("Handler is " + handler);
        }
    }

    private void onLoadFinished(LoadTarget loadTarget, int result) {
        final String key = getKey(loadTarget);
        // Stays true when the statistics are already gone, so listeners are then told that data
        // exists.
        boolean hasData = true;
        try {
            synchronized (LoadTableManager.LOADTABLE_LOCK) {
                LoadTableStatistics stat = loadTableStates.get(key);
                if (stat != null) {
                    hasData = stat.hasData();
                    long cost = System.currentTimeMillis() - stat.startTime;
                    AppLogger.getCommDebugLogger().info("Load " + loadTarget + " cost " + cost + " ms.");
                } else {
                    AppLogger.getCommLogger().error("Could not found " + key + "'s loadTableStatistics from " + loadTableStates);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        // The ViewEvent is posted only on success with data, while load listeners below are told
        // about every result.
        if (result == 0 && hasData) {
            final String uid = loadTarget.uid;
            // 通知界面当前读到表,ViewEvent的uid使用读到的表的uid
            EventBus.getDefault().post(new ViewEvent(uid, SUBCODE_LOAD_TABLE, loadTarget.tableName, result));
        }

        // 通知所有读表监听
        synchronized (LoadTableManager.LOADTABLE_LOCK) {
            if (tableLoadListeners != null && !tableLoadListeners.isEmpty()) {
                for (LoadListener listener : tableLoadListeners) {
                    // Listeners run on the main thread while the lock is held.
                    listener.onLoadFinished(loadTarget, hasData, result);
                }
            }
            AppLogger.getCommDebugLogger().info("loadTarget:" + loadTarget + ",result:"
                    + result + ",mLoadTableListeners:" + tableLoadListeners);
        }
        // Runs after notifying, so late page answers are dropped and the loader stops if no other
        // table is loading.
        cancel(loadTarget);
    }

    public final void addListener(LoadListener l) {
        synchronized (LoadTableManager.LOADTABLE_LOCK) {
            // Null and already-added listeners are ignored.
            if (l != null && !tableLoadListeners.contains(l)) {
                tableLoadListeners.add(l);
            }
        }
    }

    /**
     * 注册数据监听
     */
    public void registerDataListener(DataListener listener) {
        if (listener != null) {
            // The set ignores a listener that is already registered.
            dataListeners.add(listener);
        }
    }

    /**
     * 取消注册数据监听
     */
    public void unregisterDataListener(DataListener listener) {
        if (listener != null) {
            dataListeners.remove(listener);
        }
    }

    private String getKey(LoadTarget loadTarget) {
        // A null target maps to "", which no load started through loadTable uses, as long as
        // getUpdateTimeKey never returns "".
        return loadTarget == null ? "" : loadTarget.getUpdateTimeKey();
    }

    /**
     * 读表监听
     */
    public interface LoadListener {
        /**
         * 读表完成
         *
         * @param loadTarget 读表目标
         * @param hasData    是否有数据
         * @param result     读表结果.0-读表成功;322-读表超时
         */
        void onLoadFinished(LoadTarget loadTarget, boolean hasData, int result);
    }


    /**
     * 读到的数据回调
     */
    public interface DataListener {
        /**
         * 读到的数据
         *
         * @param datas      数据,也就是ReadDataResult的datas
         * @param loadTarget 读表目标
         */
        void onDataLoaded(LoadTarget loadTarget, List<?> datas);
    }

}
