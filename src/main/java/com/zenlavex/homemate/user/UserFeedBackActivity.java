/*
 * Shows the feedback web page for this app. getUrl looks up the language setting row for the app
 * name, first with the language the app is using and then with the system language, and returns
 * that row's advice URL. initWebView supplies the title text from resources.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;
import com.zenlavex.yidongtwo.R;

/**
 * 意见反馈：打开当前语言（没有时用系统语言）配置的反馈页面
 */
public class UserFeedBackActivity extends SimpleWebViewActivity {

    @Override
    public String getUrl() {
        AppSettingLanguageDao dao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = dao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getLanguage(mAppContext));
        // A null row means there is no setting for the app language, so the system language is
        // tried next; if that is missing too, the method returns null.
        if (appSettingLanguage == null) {
            appSettingLanguage = dao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getSystemLanguage());
        }
        return appSettingLanguage == null ? null : appSettingLanguage.getAdviceUrl();
    }

    @Override
    public String initWebView() {
        return getString(R.string.user_feedback);
    }

    /**
     * 全屏查看的图片上点了右上角按钮；反馈页面自己管理所附的图片，这里只记录
     */
    public void onFullScreenImageRightClick(int index) {
        // Writes, for example, "full screen image right click:2" to the comm logger at info level;
        // nothing else changes.
        AppLogger.getCommLogger().info("full screen image right click:" + index);
    }
}
