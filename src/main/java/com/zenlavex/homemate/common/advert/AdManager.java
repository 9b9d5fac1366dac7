/*
 * Decides whether a splash ad should be shown and keeps the stored ad info for the current user up
 * to date. The static checks combine an ads_on switch, read from the app setting text for the
 * current language, with the cached ADInfo that AdInfoStore holds for that user. requestAd fetches
 * new info over HTTP for the user and an image size. A reply with error code 0 goes to the
 * callback and replaces the cached info, and comparing it with the old info decides whether the
 * new splash image is loaded through ImageLoader.
 */
package com.zenlavex.homemate.common.advert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.image.ImageLoadListener;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    private Context context;
    private AsyncHttpClient httpClient;
    private String userId;
    private AdInfoCallback callback;

    public AdManager(Context context) {
        this.context = context;
    }


    /**
     * Returns null for null or empty text and for any parse failure, which is logged rather than
     * thrown, so callers only need a null check.
     */
    public static ADInfo parseAdInfo(String adInfoJson) {
        ADInfo adInfo = null;
        if (TextUtils.isEmpty(adInfoJson)) {
            return adInfo;
        }
        try {
            Gson gson = new Gson();
            adInfo = gson.fromJson(adInfoJson, new TypeToken<ADInfo>() {
            }.getType());
            AppLogger.getCommLogger().debug("adInfo:" + adInfo);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        return adInfo;
    }

    /**
     * True only when the setting for this app name and language has startTxt JSON with ads_on
     * equal to 1; a missing setting, empty text, absent key (default 0) or malformed JSON all give
     * false.
     */
    public static boolean isAdOn(Context context) {
        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        AppSettingLanguage language = languageDao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getLanguage(context));
        AppLogger.getCommLogger().debug(language);
        if (language != null) {
            String startTxt = language.getStartTxt();
            if (StringUtil2.isEmpty(startTxt)) {
                return false;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(startTxt);
                    if (jsonObject != null) {
                        int ads_on = jsonObject.optInt("ads_on", 0);
                        return ads_on == 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns false without reading the cache when LanguageUtil reports targeted ads unsupported,
     * and also when nothing is cached.
     */
    public static boolean isTargetAd(Context context) {
        boolean isTarget = false;
        if (!LanguageUtil.isTargetAdSupported()) {
            return isTarget;
        }
        ADInfo info = AdInfoStore.loadAdInfo(context, UserPrefs.getCurrentUserId(context));
        if (info != null) {
            isTarget = info.isTarget();
        }
        return isTarget;
    }

    /**
     * The language switch must be on and the cached info must have showAdv set; the cache is read
     * only after the switch passes.
     */
    public static boolean shouldShowAd(Context context) {
        if (context == null) {
            return false;
        }
        boolean isAdOn = isAdOn(context);
        if (isAdOn) {
            return isShowAdvert(AdInfoStore.loadAdInfo(context, UserPrefs.getCurrentUserId(context)));
        }
        return false;
    }

    public static boolean isShowAdvert(ADInfo adInfo) {
        return adInfo != null && adInfo.isShowAdv();
    }

    public static boolean hasAdUrl(ADInfo adInfo) {
        // isShowAdvert's null check runs first, so getUrl is never called on null info.
        return isShowAdvert(adInfo) && !TextUtils.isEmpty(adInfo.getUrl());
    }

    public void requestAd(int imageSize) {
        //获取userId
        userId = UserPrefs.getCurrentUserId(context);
        // The id is kept in the field because handleResponse stores under it when the reply
        // arrives; with no current user, no request is made.
        if (TextUtils.isEmpty(userId)) {
            AppLogger.getCommLogger().error("获取不到userId");
            return;
        }

        // A new client is made on each call, so the timeout applies to this request.
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(10 * 1000);//超时时间10秒

        //访问获取广告信息服务器
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("imageSize", imageSize);

        // Built only for the debug log; the request itself passes the params separately.
        String url = AsyncHttpClient.getUrlWithQueryString(true, "https://ads.vendor.example/getAdvInfo", params);
        AppLogger.getCommLogger().debug("params:" + params + ",url:" + url);

        httpClient.get("https://ads.vendor.example/getAdvInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset.
                String result = new String(responseBody);
                AppLogger.getCommLogger().debug("response:" + result);
                // An empty body is ignored, leaving the cached info as it was.
                if (result.length() == 0) {
                    return;
                }
                try {
                    handleResponse(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppLogger.getCommLogger().error("statusCode:" + statusCode);
            }
        });
    }

    private void handleResponse(String response) throws JSONException {
        ADInfo newADInfo = parseAdInfo(response);
        if (newADInfo == null) {
            AppLogger.getCommLogger().error("无法解析广告信息");
            return;
        }

        // Replies with a nonzero error code are neither reported nor stored, so the previous cache
        // stays in effect.
        if (newADInfo.getErrorCode() != 0) {
            return;
        }
        // The callback is invoked only when one is set; otherwise the info is just stored.
        if (callback != null) {
            callback.onAdInfoLoaded(newADInfo);
        }

        // Must be read before saveAdInfo overwrites the entry, or the comparison would see the new
        // info as the old one.
        ADInfo oldADInfo = AdInfoStore.loadAdInfo(context, userId);

        // The raw response text is stored, so a later load parses exactly what the server sent.
        AdInfoStore.saveAdInfo(context, userId, response);
        //下载新的图片
        downloadSplashImage(newADInfo, oldADInfo);
    }

    /**
     * 下载启动页图片
     */
    private void downloadSplashImage(ADInfo newADInfo, ADInfo oldADInfo) {
        AppLogger.getCommLogger().debug("newADInfo:" + newADInfo + "\noldADInfo:" + oldADInfo);
        // The listener only logs progress; nothing here uses the loaded bitmap.
        if (isAdChanged(newADInfo, oldADInfo)) {
            String image = newADInfo.getImage();
            AppLogger.getCommLogger().warn("需要下载启动页图片，开始下载:" + image);
            ImageLoader.getInstance().loadImage(image, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    AppLogger.getCommLogger().debug(imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                    AppLogger.getCommLogger().warn(imageUri);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    AppLogger.getCommLogger().info(imageUri);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    AppLogger.getCommLogger().warn(imageUri);
                }

            });
        } else {
            AppLogger.getCommLogger().info("不需要下载启动页图片");
        }
    }

    /**
     * Reads ads_time from the same startTxt JSON as isAdOn; gives 0 when the setting, text or key
     * is missing or the JSON is malformed.
     */
    public int getAdTime(Activity activity){
        int adTime = 0;
        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        AppSettingLanguage language = languageDao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getLanguage(activity));
        if (language != null) {
            String startTxt = language.getStartTxt();
            if (!StringUtil2.isEmpty(startTxt)) {
                try {
                    JSONObject jsonObjectT = new JSONObject(startTxt);
                    if (null != jsonObjectT) {
                        adTime = jsonObjectT.optInt("ads_time", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return adTime;
    }

    /**
     * 判断最新的广告信息与旧的广告是否不同
     */
    private boolean isAdChanged(ADInfo newADInfo, ADInfo oldADInfo) {
        // For new info with showAdv on: no old info gives true; a non-empty image that differs
        // from the old one gives true; a different update time gives true even with the same
        // image. Info with showAdv off never counts as changed.
        if (newADInfo != null) {
            boolean isShowAdv = newADInfo.isShowAdv();
            if (isShowAdv && oldADInfo == null) {
                return true;
            } else if (isShowAdv && oldADInfo != null) {
                String image = newADInfo.getImage();
                if ((!TextUtils.isEmpty(image) && !image.equals(oldADInfo.getImage())) || newADInfo.getUpdateTime() != oldADInfo.getUpdateTime()) {
                    return true;
                }
            }
        }
        return false;
    }
}
