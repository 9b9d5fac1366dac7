/*
 * Polls the feedback SDK for the unread feedback count while the app language is Chinese, storing
 * the count under "key_feed_unread" and posting a FeedBackEvent. Each finished request, success or
 * error, schedules the next one on a static handler 60 seconds later, but only while the app is in
 * the foreground with the screen unlocked. When the network is down, polling stops and a
 * network-change listener restarts it. All state is static and shared: the in-flight flag, the
 * handler and the listener. The IntentService itself does no work per intent.
 */
package com.zenlavex.homemate.feedback;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.AppUtils;

import de.greenrobot.event.EventBus;

public class FeedBackService extends IntentService {

    /**
     * True from the moment a request is sent until its callback runs onFetchFinished. It keeps a
     * second refresh from sending an overlapping request.
     */
    private static boolean obtainingUnreadCount;
    private static NetChangeHelper.NetChangeListener netChangeListener = new NetChangeHelper.NetChangeListener() {

        @Override
        public void onNetChanged() {
            // The listener unregisters itself only once the network is back. It refreshes on every
            // change either way, and an offline refresh simply registers it again.
            if (NetworkUtils.isNetworkAvailable(ViHomeProApp.getAppCtx())) {
                NetChangeHelper.getInstance(ViHomeProApp.getAppCtx()).removeListener(netChangeListener);
            }
            refreshUnreadCount();
        }
    };
    private static final int MSG_FETCH_UNREAD_COUNT = 1000;

    /**
     * Carries only the delayed MSG_FETCH_UNREAD_COUNT message that drives the 60-second polling
     * loop.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FETCH_UNREAD_COUNT:
                    refreshUnreadCount();
                    break;
            }
        }
    };

    public FeedBackService() {
        super("FeedBackService");
    }

    /**
     * Intents are ignored; all polling runs through the static methods.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Entry point for callers. For non-Chinese languages no request is made and nothing is
     * scheduled, so the loop stays stopped.
     */
    public static void refreshUnreadCount() {
        if (LanguageUtil.isChineseLanguage()) {
            fetchUnreadCount();
        } else {
            AppLogger.getDevLoggerK().info("the language is not cn,just return");
        }
    }

    /**
     * Stops the pending poll. It is guarded by the same language check, because polling never
     * starts otherwise.
     */
    public static void cancelUnreadRefresh() {
        if (LanguageUtil.isChineseLanguage()) {
            handler.removeMessages(MSG_FETCH_UNREAD_COUNT);
        }
    }

    private static void fetchUnreadCount() {
        if (!NetworkUtils.isNetworkAvailable(ViHomeProApp.getAppCtx())) {
            //网络未连接
            AppLogger.getCommLogger().info("network is disconnect");
            // Drops any pending poll while offline so the loop does not spin. The network listener
            // takes over restarting it.
            handler.removeMessages(MSG_FETCH_UNREAD_COUNT);
            NetChangeHelper.getInstance(ViHomeProApp.getAppCtx()).addListener(netChangeListener);
        } else {
            //网络已连接
            if (!LoginManager.getInstance(ViHomeProApp.getAppCtx()).hasValidSession()) {
                //未登入
                AppLogger.getDevLoggerK().info("not login success, can not obtain the feedback unread count");
            }
            // A refresh requested while a request is in flight is dropped rather than queued. The
            // in-flight request's completion schedules the next poll anyway.
            if (obtainingUnreadCount) {
                AppLogger.getDevLoggerK().info("is obtaining unread count now");
            } else {
                obtainingUnreadCount = true;
                FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                    @Override
                    public void onSuccess(int i) {
                        AppLogger.getDevLoggerK().debug("FeedbackAPI unreadCount:" + i);
                        // Persists the count before posting the event, so code that reads the
                        // preference after receiving the event sees the new value.
                        SPUtils.saveInt(ViHomeProApp.getAppCtx(), "key_feed_unread", i);
                        EventBus.getDefault().post(new FeedBackEvent(i));
                        onFetchFinished(MSG_FETCH_UNREAD_COUNT);
                    }

                    @Override
                    public void onError(int i, String s) {
                        AppLogger.getDevLoggerK().error("FeedbackAPI.getFeedbackUnreadCount ERROR: i = " + i + ",s = " + s);
                        onFetchFinished(MSG_FETCH_UNREAD_COUNT);
                    }
                });
            }
        }
    }

    /**
     * Shared completion path for success and error. It clears the in-flight flag first so the next
     * refresh can run, then removes any duplicate pending message so only one delayed poll exists.
     */
    private static void onFetchFinished(int msg_what) {
        obtainingUnreadCount = false;
        handler.removeMessages(msg_what);
        // In the background or with the screen locked, nothing is rescheduled and polling stops
        // until refreshUnreadCount is called again.
        if (AppUtils.isAppOnForeground(ViHomeProApp.getAppCtx()) && !AppUtils.isScreenLocked(ViHomeProApp.getAppCtx())) {
            //前台&&亮屏 服务才运行
            handler.sendEmptyMessageDelayed(MSG_FETCH_UNREAD_COUNT, 60000);
        } else {
            AppLogger.getDevLoggerK().debug("close service if the app is not foreground");
        }
    }
}
