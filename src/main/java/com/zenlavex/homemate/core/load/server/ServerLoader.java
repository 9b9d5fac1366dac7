/*
 * Drives a paged download of Wi-Fi device data from the server and reports the outcome to
 * registered listeners. load creates the LoadStatistics every later step reads, arms a timeout
 * message with what 3 and sends a first query with page index 0. Each QueryWifiDeviceDataEvent
 * passes through onResultReturn into handleQueryResult, which records the page and either finishes
 * or schedules a WHAT_LOAD check. That check runs continueLoad on a pool thread to re-request
 * missing pages. Every ending goes through notifyResult, whose main-thread message clears pending
 * work, calls listeners and starts a queued reload if one was requested meanwhile.
 */
package com.zenlavex.homemate.core.load.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.core.NetworkPortHelper;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.WifiDeviceDataModel;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UpdateTimePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 分页读取服务器数据，丢页时补读，超时或读完后通知监听者
 */
public class ServerLoader implements ResultCallback {

    /**
     * String used as the monitor for singleton creation, listener changes, listener dispatch and
     * pool-thread message handling.
     */
    private static final String LOAD_LOCK = "loadServerDataLock";
    private static final int WHAT_NOTIFY_RESULT = 1;
    private static final int WHAT_LOAD = 2;
    private static final String MSG_ALL = "all";
    /**
     * Upper bound on how many missing pages one retry round requests.
     */
    private static final int MAX_PER_REQUEST_COUNT = 5;
    /**
     * Whole-load timeout in milliseconds (100 s); it is scheduled only when a load starts, not on
     * each reply.
     */
    private static final long LOAD_SERVER_TIMEOUT = 100000L;
    /**
     * Base delays for the missing-page check. 4000 ms applies after a page arrives, and 6000 ms
     * after a 264/322 result while no page count is known.
     */
    private static final int CHECK_RETRY_INTERVAL = 4000;
    private static final int CHECK_RETRY_INTERVAL2 = 6000;

    private Context context;
    private String userId;
    private WifiDeviceDataModel dataLoader;
    private Handler handler;
    private ConcurrentHashSet<LoadListener> listeners = new ConcurrentHashSet<>();
    private static ServerLoader instance;
    private volatile int retryLimit;
    /**
     * Set when load is called while another load is running; after the result is dispatched it
     * triggers one more load.
     */
    private volatile boolean reloadPending;
    /**
     * lastUpdateTime of the load that actually started; a queued reload reuses it, not the time of
     * the rejected request.
     */
    private volatile long pendingUpdateTime;
    /**
     * Per-load state, null before the first load and after cancelLoad; handleQueryResult,
     * continueLoad and dispatchResult all read it.
     */
    private LoadStatistics statistics;

    private ServerLoader(Context context) {
        this.context = context;
        dataLoader = new WifiDeviceDataModel(context);
        dataLoader.setEventDataListener(this);
        // The handler is bound to the main looper, so result dispatch and listener callbacks
        // happen on the main thread. WHAT_LOAD and timeout messages are passed on to a thread pool
        // in handleMessage4.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMessage4(msg);
            }
        };
        retryLimit = 10;
    }

    /**
     * Double-checked lazy singleton; only the Context from the first call is kept and used by
     * later loads.
     */
    public static ServerLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (LOAD_LOCK) {
                if (instance == null) {
                    instance = new ServerLoader(context);
                }
            }
        }
        return instance;
    }


    public final void loadServerData() {
        // Builds the parameter from the current user and current family, then goes through the
        // same path as load.
        LoadParam loadParam = LoadParam.getLoadServerParam(context, UserPrefs.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
        load(loadParam);
    }


    public final void load(LoadParam loadParam) {
        // A load counts as running while its timeout message (what 3) is queued. A second request
        // is then only flagged in reloadPending and replayed after the current load reports.
        if (statistics != null && handler.hasMessages(3)) {
            AppLogger.getCommDebugLogger().warn("已经有操作在读表，等待此读表结束" + "\n" + loadParam + "\n" + "mLoadServerStatistics:" + statistics);
            reloadPending = true;
            return;
        }

        String currentUserId = UserPrefs.getCurrentUserId(context);
        // A null parameter falls back to the default server load parameter; userId still comes
        // from the current user.
        if (loadParam == null) {
            loadParam = LoadParam.getLoadServerParam(context);
        }
        AppLogger.getCommDebugLogger().debug("start to load " + loadParam);
        userId = currentUserId;
        reloadPending = false;
        // Fresh statistics discard the page marks and table names of any earlier load.
        statistics = new LoadStatistics(loadParam.lastUpdateTime);
        statistics.msgWhat = WHAT_LOAD;
        statistics.msgTimeoutWhat = 3;
        statistics.startTime = System.currentTimeMillis();
        statistics.familyId = loadParam.loadTarget.familyId;
        pendingUpdateTime = loadParam.lastUpdateTime;

        // Removing first leaves exactly one timeout pending for this load.
        cancelTimeout(3);
        scheduleTimeout(3);
        dataLoader.queryWifiDeviceData(userId, loadParam.loadTarget.familyId, loadParam.lastUpdateTime, 0, MSG_ALL);
    }


    @Override
    public void onResultReturn(BaseEvent event) {
        if (event instanceof QueryWifiDeviceDataEvent) {
            // Events arriving after the timeout message is gone (finished, timed out or cancelled)
            // are only logged.
            if (isWaitingResult()) {
                handleQueryResult((QueryWifiDeviceDataEvent) event);
            } else {
                AppLogger.getCommDebugLogger().error("已不再进行读表操作");
            }
        }
    }

    public final void addListener(LoadListener listener) {
        synchronized (LOAD_LOCK) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }


    public void removeListener(LoadListener listener) {
        if (listener != null) {
            synchronized (LOAD_LOCK) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Drops all queued messages, including the timeout and any pending result notification, and
     * releases the data model; no listener is called.
     */
    public void cancelLoad() {
        AppLogger.getCommDebugLogger().debug("Cancel load " + statistics);
        try {
            resetLoadTasks();
            if (statistics != null) {
                statistics = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }


    private void resetLoadTasks() {
        if (handler != null) {
            // Passing null removes every message and callback, so pending checks, the timeout and
            // queued result notifications all go.
            handler.removeCallbacksAndMessages(null);
        }
        if (dataLoader != null) {
            dataLoader.release();
        }
    }

    public void clearListeners() {
        AppLogger.getCommLogger().error("Clear all load listeners " + listeners);
        if (listeners != null) {
            listeners.clear();
        }
    }


    private void handleQueryResult(QueryWifiDeviceDataEvent event) {
        AppLogger.getCommDebugLogger().debug("event:" + event);
        if (statistics != null) {
            int result = event.getResult();
            int tPage = event.gettPage();
            int pageIndex = event.getPageIndex();
            int what = statistics.msgWhat;
            // The pending WHAT_LOAD check is dropped because this reply either ends the load or
            // schedules a new check.
            cancelMessages(what);
            if (result == 0) {
                statistics.updateLatestUpdateTime(event.getLastUpdateTime());
                statistics.addTableNames(event.getTableNames());
                // A successful reply with no pages ends the load at once and reports result 0.
                if (tPage <= 0) {
                    AppLogger.getCommDebugLogger().error("tPage:" + tPage);
                    resetLoadTasks();
                    notifyResult(result);
                    return;
                }
                // A page already marked read is not counted again; only the check is pushed back
                // so retrying continues.
                if (statistics.isPageRead(pageIndex)) {
                    AppLogger.getCommDebugLogger().warn("pageIndex:" + pageIndex + " has been processed,don't process again.");
                    scheduleDataLoseCheck(what, 1);
                    return;
                }
                statistics.markPageRead(pageIndex);
                // totalPage is overwritten by each successful reply, so the most recent count
                // wins.
                statistics.totalPage = tPage;
                // Example: tPage 3 with pages 1, 2 and 3 all marked read leaves getUnreadPages
                // empty and finishes the load.
                if (statistics.isLoadFinished()) {
                    resetLoadTasks();
                    AppLogger.getCommDebugLogger().info("Wifi devices have been load finish.");
                    // The newest update time is saved under the family's server-target key only
                    // when a reply reported one above 0.
                    if (statistics.latestUpdateTime > 0) {
                        LoadTarget target = LoadTarget.getServerTarget(statistics.familyId);
                        UpdateTimePrefs.saveUpdateTime(context, target.getUpdateTimeKey(), statistics.latestUpdateTime);
                    }
                    notifyResult(result);
                    return;
                }
                scheduleDataLoseCheck(what, 1);
            } else if (result == 264 || result == 322) {
                scheduleDataLoseCheck(what, statistics.totalPage <= 0 ? 0 : 1);
            } else {
                // Any other result stops the load and is reported as it is.
                resetLoadTasks();
                notifyResult(result);
            }
        } else {
            AppLogger.getCommDebugLogger().warn("mLoadServerStatistics is null");
        }
    }


    private void handleMessage4(Message msg) {
        final int what = msg.what;
        if (what == WHAT_NOTIFY_RESULT) {
            int result = msg.arg1;
            AppLogger.getCommDebugLogger().debug("Ready to callback.result:" + result);
            // Clears the timeout and remaining checks before listeners run, so isWaitingResult is
            // already false inside their callbacks.
            resetLoadTasks();
            dispatchResult(result);

            // 读表期间有新的读表请求，读完后按记录的updateTime重新读表
            if (reloadPending && pendingUpdateTime > 0) {
                AppLogger.getCommLogger().warn("Data updated when loading data,reload data base on updateTime:" + pendingUpdateTime);
                LoadParam loadParam = LoadParam.getLoadServerParam(context, UserPrefs.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
                // The user and family are read again, but the update time is replaced by the one
                // the finished load started from.
                loadParam.lastUpdateTime = pendingUpdateTime;
                load(loadParam);
            }
        } else {
            // WHAT_LOAD and timeout messages run on a pool thread under LOAD_LOCK, because
            // continueLoad may send several requests and sleep between them.
            ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOAD_LOCK) {
                        AppLogger.getCommDebugLogger().warn("what:" + what + ",mLoadServerStatistics:" + statistics);
                        if (statistics != null) {
                            // what 2 continues loading; what 3 is the whole-load timeout, reported
                            // to listeners as result 322.
                            if (statistics.msgWhat == what) {
                                continueLoad();
                            } else if (statistics.msgTimeoutWhat == what) {
                                AppLogger.getCommDebugLogger().error("Timeout to load wifi device data");
                                resetLoadTasks();
                                notifyResult(322);
                            } else {
                                AppLogger.getCommDebugLogger().warn("Unknown message action " + what);
                            }
                        } else {
                            AppLogger.getCommDebugLogger().error("mLoadServerStatistics is null");
                        }
                    }
                }
            });
        }
    }

    /**
     * A load counts as active exactly while its timeout message is still queued.
     */
    public boolean isWaitingResult() {
        return handler != null && statistics != null && handler.hasMessages(statistics.msgTimeoutWhat);
    }


    private void continueLoad() {
        if (statistics == null) {
            AppLogger.getCommDebugLogger().error("mLoadServerStatistics is null");
            return;
        }
        // If every page is already marked read, success is reported with result 0.
        if (statistics.isLoadFinished()) {
            if (dataLoader != null) {
                dataLoader.release();
            }
            resetLoadTasks();
            notifyResult(0);
        } else {
            statistics.increaseCheckedCount();
            List<Integer> needReadPages = statistics.getUnreadPages();
            int size = needReadPages.size();
            AppLogger.getCommDebugLogger().warn("There are(" + size + ") " + needReadPages + " datas still no read,start to try read again.");
            long updateTime = statistics.updateTime;

            // While no page count is known, or no page has arrived at all, the first query with
            // page index 0 is sent again. Otherwise only missing pages are requested. No new check
            // is scheduled here; it comes from handleQueryResult when a reply arrives, so without
            // replies the 100 s timeout ends the load.
            if (statistics.isCheckComplete()) {
                dataLoader.queryWifiDeviceData(userId, statistics.familyId, updateTime, 0, MSG_ALL);
            } else {
                requestPages(needReadPages);
            }
        }
    }


    private void requestPages(List<Integer> needReadPages) {
        int size = needReadPages.size();
        // At most five pages per round: with [2, 4, 5, 7, 8, 9] missing, pages 2, 4, 5, 7 and 8
        // are requested and 9 waits for a later round.
        if (size > MAX_PER_REQUEST_COUNT) {
            needReadPages = needReadPages.subList(0, MAX_PER_REQUEST_COUNT);
        }
        AppLogger.getCommDebugLogger().debug("needReadPages:" + needReadPages);
        // Reads statistics once into a local, so the loop uses the same family and update time
        // even if cancelLoad clears the field meanwhile.
        LoadStatistics current = statistics;
        if (current != null) {
            for (int pageIndex : needReadPages) {
                dataLoader.queryWifiDeviceData(userId, current.familyId, current.updateTime, pageIndex, MSG_ALL);
                try {
                    // 50 ms pause between requests; this runs on the pool thread, not the main
                    // thread.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("mLoadServerStatistics is null");
        }
    }


    private void scheduleTimeout(int what) {
        Message message = createMessage(what);
        if (message != null) {
            handler.removeMessages(what);
            handler.sendMessageDelayed(message, LOAD_SERVER_TIMEOUT);
        }
    }

    private void cancelTimeout(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /**
     * type 0 selects the 6000 ms base and any other value the 4000 ms base; an earlier message
     * with the same what is replaced. The actual delay comes from
     * NetworkPortHelper.offsetPortForNetwork.
     */
    private void scheduleDataLoseCheck(int what, int type) {
        AppLogger.getCommDebugLogger().warn("Start to check data is lose.what:" + what + ",type:" + type);
        Message message = createMessage(what);
        if (message != null) {
            handler.removeMessages(what);
            if (type == 0) {
                long delay = NetworkPortHelper.offsetPortForNetwork(context, CHECK_RETRY_INTERVAL2);
                handler.sendMessageDelayed(message, delay);
            } else {
                long delay = NetworkPortHelper.offsetPortForNetwork(context, CHECK_RETRY_INTERVAL);
                handler.sendMessageDelayed(message, delay);
            }
        }
    }

    private Message createMessage(int what) {
        Message message = null;
        if (handler == null) {
            AppLogger.getCommDebugLogger().error("Handler is " + handler);
        } else {
            message = handler.obtainMessage(what);
        }
        return message;
    }

    private void cancelMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }


    /**
     * Posts the result in arg1 rather than calling listeners directly, so callers on pool threads
     * also end up dispatching on the main thread.
     */
    private void notifyResult(int result) {
        if (handler != null) {
            Message msg = handler.obtainMessage(WHAT_NOTIFY_RESULT);
            msg.arg1 = result;
            handler.sendMessage(msg);
        } else {
            AppLogger.getCommDebugLogger().error("Handler is " + handler);
        }
    }


    /**
     * Table names come from the statistics, and a non-empty list is first posted as a ViewEvent
     * for the current family on EventBus. If statistics is null, listeners receive null names.
     */
    private void dispatchResult(int result) {
        List<String> tableNames = null;
        if (statistics != null) {
            long cost = System.currentTimeMillis() - statistics.startTime;
            tableNames = statistics.getTableNames();
            AppLogger.getCommDebugLogger().info("Load wifi datas cost " + cost + " ms.tableNames:" + tableNames);
            if (CollectionUtil.isNotEmpty(tableNames)) {
                EventBus.getDefault().post(new ViewEvent(FamilyManager.getCurrentFamilyId(), 3, tableNames, result));
            }
        } else {
            AppLogger.getCommDebugLogger().error("mLoadServerStatistics is null");
        }

        // Every listener gets the same list and result. statistics is not cleared here, so the
        // list stays reachable until the next load replaces it.
        synchronized (LOAD_LOCK) {
            AppLogger.getCommLogger().debug(listeners);
            if (CollectionUtil.isNotEmpty(listeners)) {
                for (LoadListener loadListener : listeners) {
                    if (loadListener != null) {
                        loadListener.onLoadFinished(tableNames, result);
                    }
                }
            }
        }
    }

}
