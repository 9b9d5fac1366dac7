/*
 * Acts as the process-wide application object: onCreate records the instance and, only in the main
 * process, publishes the application context through the static context field and then starts
 * logging, host setup, the database, key clearing, report dispatch, property reporting and image
 * loading, in that order. Static getters hand that context to the rest of the program, so code
 * that reads them in another process gets null. A lazily built Volley queue carries HTTP requests,
 * tagged so they can be cancelled together.
 */
package com.zenlavex.homemate.application;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.OOReportDispatcher;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;

public class ViHomeApplication extends MultiDexApplication {

    private final static String TAG = ViHomeApplication.class.getSimpleName();

    /**
     * Set in onCreate; getInstance falls back on it.
     */
    private static ViHomeApplication sVihomeApplication;
    /**
     * 应用 全局sContext
     */
    public static Context context;

    /**
     * sVihomeApplication app基本信息
     */
    public static AppSetting sAppSetting;

    /**
     * 判断当前应用程序处于前台还是后台
     */
    private boolean isActive = false;

    /**
     * Built on the first getRequestQueue call and reused afterwards; it stays null until then,
     * which cancelPendingRequests checks.
     */
    private RequestQueue mRequestQueue;

    public static ViHomeApplication getInstance() {
        // Before onCreate has run, this returns a new instance that is not stored and has no base
        // context, rather than null.
        return sVihomeApplication == null ? new ViHomeApplication() : sVihomeApplication;
    }

    /**
     * 获取应用环境.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 全局sContext接口,用于提供给sdk的sContext
     */
    public static Context getAppContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The super call must stay, because MultiDexApplication installs the secondary dex files
        // here, before any class from them is loaded.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sVihomeApplication = this;

        if (isHomeMateProcess()) {
            long beginTime = System.currentTimeMillis();

            // Assigned before the calls below because the database, key prefs and report managers
            // are given this context; in other processes it stays null.
            context = getApplicationContext();
            AppLogger.getCommLogger().info("Start HomeMate");
            ConnectionManager.init();//初始化域名
            DatabaseDao.getDatabase(context);//初始化数据库
            ServerKeyPrefs.clearKeys(context);// 清除报文服务器的key
            OOReportDispatcher.getInstance2(context).setContext(context);//初始化sContext
            PropertyReportManager.getInstance(context);//初始化属性上报
            ImageLoader.getInstance().init(this);//初始化ImageLoader

            long endTime = System.currentTimeMillis();
            AppLogger.getCommLogger().info("Cost " + (endTime - beginTime) + "ms");
        }
    }

    /**
     * 判断是否是主进程
     */
    protected boolean isHomeMateProcess() {
        String processName = AppUtils.getProcessName();
        // Example: with package name pkg, a component running in process pkg:remote gets false, so
        // onCreate skips initialization there; an empty name also gives false.
        if (!TextUtils.isEmpty(processName) && processName.equals(getPackageName())) {
            return true;
        }
        return false;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    /**
     * An empty or null tag falls back to TAG, the same tag the one-argument overload uses, so
     * cancelPendingRequests(TAG) cancels requests queued through both overloads.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        VolleyLog.d("Adding request to queue: %s", req.getUrl());

        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        RequestQueue requestQueue = getRequestQueue();
        if (requestQueue == null) {
            AppLogger.getBinLogger().debug("RequestQueue null");
        } else {
            requestQueue.add(req);
            // Logged only for diagnostics; the value is read from Volley's request sequence
            // counter.
            int sequenceNumber = requestQueue.getSequenceNumber();
            AppLogger.getCommLogger().debug("There are " + sequenceNumber + " request waitting to do." + "\nreq:" + req + "\nrequestQueue:" + requestQueue);
        }

    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            // Cancels every queued request whose tag equals tag; if the queue was never built,
            // there is nothing to cancel.
            mRequestQueue.cancelAll(tag);
        }
    }

}
