/*
 * Fetches app configuration from the app-info server and stores it locally, then tells a Listener
 * how it went. The configuration covers settings, navigation tabs, product types, my-center
 * entries, services and the language rows of each. loadAppInfo sends a Volley GET request. A
 * non-zero server errorCode, an unreadable response or a transport error is reported straight to
 * the Listener. A zero errorCode hands the whole response to saveAppInfo on a ThreadPoolManager
 * thread, which saves each list that is present and then clears cached icons. saveAppInfo then
 * posts message 1 to a main-looper Handler, and handleMessage passes the result to the Listener.
 * Call setListener before loadAppInfo, or early results are dropped.
 */
package com.zenlavex.homemate.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppService;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.core.DataParser2;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.AppServiceDao;
import com.zenlavex.homemate.dao.AppServiceLanguageDao;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载应用信息名称等
 */
public class AppInfoLoader implements Handler.Callback {

    /**
     * Bound to the main looper with this object as callback, so the message that saveAppInfo posts
     * from its worker thread is handled by handleMessage on the main thread.
     */
    private Handler handler;
    /**
     * May be null; every report checks it first, so results are discarded while no listener is
     * set.
     */
    private Listener listener;

    public AppInfoLoader() {
        handler = new Handler(Looper.getMainLooper(), this);
    }


    /**
     * 加载应用程序信息
     *
     * @param source         数据来源
     * @param lastUpdateTime 更新时间
     */
    public void loadAppInfo(String source, long lastUpdateTime) {
        // Identifies the current user, family and language to the server; these are appended after
        // source and lastUpdateTime.
        String params = "&userId=" + UserPrefs.getCurrentUserId(ViHomeApplication.getContext())
                + "&familyId=" + FamilyManager.getCurrentFamilyId()
                + "&language=" + LanguageUtil.getLanguage(ViHomeApplication.getContext());
        // The app-info server: setting homemate.appinfo.server.
        String strUrl = System.getProperty("homemate.appinfo.server", "https://app.vendor.example") + "/getAppInfo?source=" + source + "&lastUpdateTime=" + lastUpdateTime + params;
        AppLogger.getCommDebugLogger().e("strUrl=" + strUrl);

        // A null request body makes JsonObjectRequest issue a GET.
        JsonObjectRequest request = new JsonObjectRequest(strUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts at 1 so that a null response, or a response without "errorCode",
                        // is reported as failure code 1 with a null message.
                        int errorCode = 1;
                        String errorMessage = null;
                        if (response != null) {
                            try {
                                // errorCode is read before errorMessage. For {"errorCode":0} with
                                // no errorMessage, getString throws, nothing is saved and the
                                // catch reports (0, null).
                                errorCode = response.getInt("errorCode");
                                errorMessage = response.getString("errorMessage");
                                AppLogger.getCommDebugLogger().info("response=" + response);
                                if (errorCode == 0) {
                                    // Saving runs off the callback thread. The listener is not
                                    // called here on success; saveAppInfo reports later through
                                    // the handler.
                                    ThreadPoolManager.getInstance().submitOnOneThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveAppInfo(response);
                                        }
                                    });
                                } else if (listener != null) {
                                    // Any non-zero server code is reported with the server's
                                    // message, and nothing is stored.
                                    listener.onResult(errorCode, errorMessage);
                                }
                            } catch (JSONException e) {
                                AppLogger.getCommDebugLogger().exception(e);
                                if (listener != null) {
                                    listener.onResult(errorCode, errorMessage);
                                }
                            }
                        } else {
                            AppLogger.getCommLogger().e("response is null");
                            if (listener != null) {
                                listener.onResult(errorCode, errorMessage);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.getCommDebugLogger().e("error=" + error);
                if (listener != null) {
                    // Network and HTTP failures all collapse to code 1 with an empty message.
                    listener.onResult(1, "");
                }
            }
        });
        // Fixed 50000 ms timeout; retry rethrows at once, so there is no second attempt and the
        // timeout is not extended by backoff.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // Returns as soon as the request is queued; all results arrive later through the callbacks
        // above.
        ViHomeApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Each of the ten list keys is optional and is saved through its own DAO in a fixed order. The
     * setting language list is saved before any preloadIcons call, because preloadIcons reads
     * AppSettingLanguage back from the database for its URL prefix. An update carrying both new
     * language rows and new tabs therefore builds icon URLs from the fresh prefix.
     */
    private void saveAppInfo(JSONObject jObj) {
        // Raw list reused for every section; each parser returns a different element type, hence
        // the unchecked casts.
        List list;
        long startTime = System.currentTimeMillis();
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either skips
            // the section.
            if (!jObj.isNull("appSettingInfoList")) {
                list = DataParser2.parseAppSettings(jObj.getJSONArray("appSettingInfoList"));
                for (AppSetting appSetting : (List<AppSetting>) list) {
                    AppLogger.getCommLogger().info("appSetting:" + appSetting);
                }
                new AppSettingDao().saveAll(list, new String[0]);
            }
            if (!jObj.isNull("appSettingLanguageList")) {
                list = DataParser2.parseAppSettingLanguages(jObj.getJSONArray("appSettingLanguageList"));
                new AppSettingLanguageDao().saveAll(list, new String[0]);
            }
            if (!jObj.isNull("appNaviTabList")) {
                list = DataParser2.parseAppNaviTabs(jObj.getJSONArray("appNaviTabList"));
                new AppNaviTabDao().saveAll(list, new String[0]);
                // Runs after the tabs are saved; it evicts cached images for their icon URLs so
                // that new images are fetched.
                preloadIcons(list);
            }
            if (!jObj.isNull("appNaviTabLanguageList")) {
                list = DataParser2.parseAppNaviTabLanguages(jObj.getJSONArray("appNaviTabLanguageList"));
                new AppNaviTabLanguageDao().saveAll(list, new String[0]);
            }
            if (!jObj.isNull("appProductTypeList")) {
                list = DataParser2.parseAppProductTypes(jObj.getJSONArray("appProductTypeList"));
                new AppProductTypeDao().saveAll(list, new String[0]);
                preloadIcons(list);
            }

            if (!jObj.isNull("appProductTypeLanguageList")) {
                list = DataParser2.parseAppProductTypeLanguages(jObj.getJSONArray("appProductTypeLanguageList"));
                new AppProductTypeLanguageDao().saveAll(list, new String[0]);
            }
            if (!jObj.isNull("appMyCenterList")) {
                list = DataParser2.parseAppMyCenters(jObj.getJSONArray("appMyCenterList"));
                new AppMyCenterDao().saveAll(list, new String[0]);
                preloadIcons(list);
            }
            if (!jObj.isNull("appMyCenterLanguageList")) {
                list = DataParser2.parseAppMyCenterLanguages(jObj.getJSONArray("appMyCenterLanguageList"));
                new AppMyCenterLanguageDao().saveAll(list, new String[0]);
            }
            if (!jObj.isNull("appServiceList")) {
                list = DataParser2.parseAppServices(jObj.getJSONArray("appServiceList"));
                new AppServiceDao().saveAll(list, new String[0]);
                preloadIcons(list);
            }
            if (!jObj.isNull("appServiceLanguageList")) {
                list = DataParser2.parseAppServiceLanguages(jObj.getJSONArray("appServiceLanguageList"));
                new AppServiceLanguageDao().saveAll(list, new String[0]);
            }
            long cost = System.currentTimeMillis() - startTime;
            AppLogger.getCommLogger().info("Deal app info data cost " + cost + " ms");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
        // Reached whether or not a JSONException occurred, so once saving starts the listener
        // always receives errorCode 0 and an empty message.
        Message message = handler.obtainMessage(1);
        int errorCode = 0;
        message.arg1 = errorCode;
        String errorMessage = "";
        message.obj = errorMessage;
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 1 is handled. Returning false leaves the message unconsumed for the
        // Handler's own handleMessage.
        if (msg.what == 1) {
            int errorCode = msg.arg1;
            String errorMessage = (String) msg.obj;
            if (listener != null) {
                listener.onResult(errorCode, errorMessage);
            }
        }
        return false;
    }

    /**
     * Despite the name, this only clears ImageLoader cache entries for the icon URLs of the saved
     * items. The URL prefix comes from the AppSettingLanguage row for AppConfig.appName and the
     * current language, falling back to the default language. Nothing happens when the list is
     * empty or neither row exists. The first element's class picks the branch, so the list is
     * taken to hold one type.
     */
    private <T> void preloadIcons(List<T> tList) {
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConfig.appName,
                LanguageUtil.getLanguage(ViHomeApplication.getAppContext()));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConfig.appName,
                    LanguageUtil.getDefaultLanguage());
        }
        if (!CollectionUtil.isEmpty(tList) && appSettingLanguage != null) {
            if (tList.get(0) instanceof AppNaviTab) {
                for (T t : tList) {
                    AppNaviTab appNaviTab = (AppNaviTab) t;
                    String defaultIconUrl = appNaviTab.getDefaultIconUrl();
                    String selectedIconUrl = appNaviTab.getSelectedIconUrl();
                    if (!StringUtil2.isEmpty(defaultIconUrl)) {
                        // URL is sourceUrl + appName + "/tab/" + file name, lowercased as a whole
                        // before eviction. For example, prefix S, app "Hub" and "Home.PNG" give
                        // the lowercase form of S + "Hub/tab/Home.PNG".
                        defaultIconUrl = appSettingLanguage.getSourceUrl() + AppConfig.appName + "/tab/" + defaultIconUrl;
                        ImageLoader.getInstance().clearCache(defaultIconUrl.toLowerCase());
                    }
                    if (!StringUtil2.isEmpty(selectedIconUrl)) {
                        selectedIconUrl = appSettingLanguage.getSourceUrl() + AppConfig.appName + "/tab/" + selectedIconUrl;
                        ImageLoader.getInstance().clearCache(selectedIconUrl.toLowerCase());
                    }
                }
            } else if (tList.get(0) instanceof AppProductType) {
                for (T t : tList) {
                    AppProductType appProductType = (AppProductType) t;
                    String smallIconUrl = appProductType.getSmallIconUrl();
                    if (!StringUtil2.isEmpty(smallIconUrl)) {
                        // Product icons add the level as a folder: level 2 with "lamp.png" becomes
                        // S + appName + "/list/2/lamp.png", lowercased.
                        smallIconUrl = appSettingLanguage.getSourceUrl() + AppConfig.appName + "/list/" + appProductType.getLevel() + "/" + smallIconUrl;
                        ImageLoader.getInstance().clearCache(smallIconUrl.toLowerCase());
                    }
                }
            } else if (tList.get(0) instanceof AppMyCenter) {
                // Cast through the raw List to iterate with the element type the instanceof check
                // just confirmed.
                for (AppMyCenter appMyCenter : (List<AppMyCenter>) (List) tList) {
                    String iconUrl = appMyCenter.getIconUrl();
                    if (!StringUtil2.isEmpty(iconUrl)) {
                        iconUrl = appSettingLanguage.getSourceUrl() + AppConfig.appName + "/my/" + iconUrl;
                        ImageLoader.getInstance().clearCache(iconUrl.toLowerCase());
                    }
                }
            } else if (tList.get(0) instanceof AppService) {
                for (AppService appService : (List<AppService>) (List) tList) {
                    String iconUrl = appService.getIconUrl();
                    if (!StringUtil2.isEmpty(iconUrl)) {
                        // Service icons use the same "/my/" folder as my-center icons.
                        iconUrl = appSettingLanguage.getSourceUrl() + AppConfig.appName + "/my/" + iconUrl;
                        ImageLoader.getInstance().clearCache(iconUrl.toLowerCase());
                    }
                }
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onResult receives (0, "") after saving, the server's code and message for a non-zero server
     * code, and 1 for transport errors or a null response.
     */
    public interface Listener {

        void onResult(int errorCode, String errorMessage);
    }

}
