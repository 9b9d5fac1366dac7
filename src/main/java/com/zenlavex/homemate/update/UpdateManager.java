/*
 * Queries an update server over HTTP and flattens the JSON reply into a string map. It asks the
 * registered UpdateChecker instances whether that map describes a newer version, then passes the
 * verdict and the map to every listener. The process-wide singleton owns the listeners and a
 * lazily created ApkDownloader. The checker list is static and shared by all callers. Listeners
 * must be added before startCheck is called, or they miss that reply. Downloading starts only when
 * a caller passes the chosen update map to startUpdate or downloadUpdates.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlavex.homemate.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * app升级：到升级服务器查询升级信息，交给UpdateChecker判断是否有新版本，再通知监听者；下载交给ApkDownloader
 */
public class UpdateManager {
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static UpdateManager instance;
    /**
     * Static and guarded by its own monitor, because checkers are registered from the static
     * UpdateChecker.check before the instance may exist.
     */
    private static final List<UpdateChecker> checkers = new ArrayList<UpdateChecker>();

    private final Context context;
    private final List<UpdateListener> listeners = new ArrayList<UpdateListener>();
    private ApkDownloader apkDownloader;

    private UpdateManager(Context context) {
        // Keeps only the application context, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    /**
     * 只用这一个检查者
     */
    public static void setUpdateChecker(UpdateChecker checker) {
        synchronized (checkers) {
            checkers.clear();
            checkers.add(checker);
        }
    }

    public static void addChecker(UpdateChecker checker) {
        synchronized (checkers) {
            checkers.add(checker);
        }
    }

    public void addListener(UpdateListener listener) {
        // Adding the same listener twice is ignored, so it is notified once per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    public void setUpdateUrl(String url) {
        // Does not store the URL; it starts a query at once.
        startCheck(url);
    }

    /**
     * 查询升级服务器，返回的json对象的各项作为升级信息
     */
    public void startCheck(String url) {
        AppLogger.getCommLogger().debug("check update:" + url);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Ten seconds, given in milliseconds.
        httpClient.setTimeout(10 * 1000);
        httpClient.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                HashMap<String, String> infos = new HashMap<String, String>();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString turns numbers and other values into their string form, so a
                        // numeric version such as 23 arrives as "23".
                        infos.put(key, jsonObject.optString(key));
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged. Keys read before the error are kept, and
                    // listeners are still notified; with no "version" key the verdict is false.
                    AppLogger.getCommLogger().logException(e);
                }
                notifyResult(isCanUpdate(infos), infos);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppLogger.getCommLogger().error("check update fail,statusCode:" + statusCode + "," + error);
                // On network or HTTP failure, listeners get false and a null map, so they must
                // handle null.
                notifyResult(false, null);
            }
        });
    }

    private boolean isCanUpdate(HashMap<String, String> infos) {
        // If any checker reports a newer version, the result is true. With no checkers registered,
        // it is false.
        synchronized (checkers) {
            for (UpdateChecker checker : checkers) {
                if (checker.isNewVersion(infos)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void notifyResult(boolean isCanUpdate, HashMap<String, String> infos) {
        // Iterates over a copy, so a listener may remove itself inside its callback without
        // breaking the loop.
        for (UpdateListener listener : new ArrayList<UpdateListener>(listeners)) {
            listener.onCheckUpdateResult(isCanUpdate, infos);
        }
    }

    /**
     * 用户选择立即升级
     */
    public void startUpdate(HashMap<String, String> updateInfos) {
        downloadUpdates(updateInfos);
    }

    /**
     * Synchronized so concurrent calls share one downloader; the same ApkDownloader receives every
     * later request.
     */
    public synchronized void downloadUpdates(HashMap<String, String> updateInfos) {
        if (apkDownloader == null) {
            apkDownloader = new ApkDownloader(context);
        }
        apkDownloader.startDownload(updateInfos);
    }

    public static String getDownloadDir() {
        // Ends with a separator, so a file name can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "HomeMate" + File.separator + "download" + File.separator;
    }

    public static String getSavePath() {
        return getDownloadDir();
    }

    /**
     * 例如 http://host/app.apk 版本23000300 保存为 app_23000300.apk
     */
    public static String getApkFileName(String url, int version) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name + "_" + version + ".apk";
    }

    public interface UpdateListener {
        void onCheckUpdateResult(boolean isCanUpdate, HashMap<String, String> responseInfos);
    }
}
