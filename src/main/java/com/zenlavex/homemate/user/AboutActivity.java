/*
 * Shows the About screen: the app version, an update-check row, an optional version-history row
 * and an optional feedback entry. On creation it binds views, registers with the shared
 * UpdateManager and starts a check if the network is up. The result arrives in
 * onCheckUpdateResult, which stores the update details and relabels the row. The volatile
 * updateState field tracks the check (0 not started, 1 running, 2 done), so a tap on the row shows
 * a stored update, starts a new check, or does nothing while a check runs. Feedback visibility and
 * the unread badge depend on AppConfig's app name and the per-language settings table.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.DebugActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.server.LoadListener;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.prefs.NewVersionPrefs;
import com.zenlavex.homemate.update.OemUpdateUrl;
import com.zenlavex.homemate.update.UpdateChecker;
import com.zenlavex.homemate.update.UpdateHelper;
import com.zenlavex.homemate.update.UpdateManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.List;

public class AboutActivity extends BaseActivity implements View.OnClickListener, LoadListener,
        LoadTableManager.LoadListener, UpdateManager.UpdateListener {
    private CustomItemView appVersionItem, checkUpdateItem;
    /**
     * Holds the details from the last check that reported an update; it stays null until then. A
     * non-empty map makes the check row open the update dialog instead of checking again.
     */
    private HashMap<String, String> updateInfos;
    // 0: not checked, 1: checking, 2: check finished
    private volatile int updateState = 0;
    private TextView versionView;
    private RelativeLayout feedbackLayout;
    private TextView unreadView;
    private TextView oemGuardianView;
    private UpdateManager updateManager;

    /**
     * Default history page; initViews replaces it when the language settings row has a non-empty
     * history URL.
     */
    private String updateHistoryUrl = "http://www.vendor.example/";

    private View feedbackLineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Reset before initUpdateManager, which may immediately move the state to 1.
        updateState = 0;
        // Views must be bound before the update check starts, because onCheckUpdateResult writes
        // to checkUpdateItem.
        initViews();
        initUpdateManager();
        // These time values are only logged; nothing else on this screen uses them.
        long nowSeconds = (System.currentTimeMillis()/1000);
        int zoneOffset = TimeUtil.getZoneOffsetSeconds();
        int dstOffset = TimeUtil.getDstOffsetSeconds();
        AppLogger.getCommDebugLogger().debug("onCreate()-t1:"+zoneOffset+",t2:"+dstOffset+",curT:"+nowSeconds);
        // Shows the badge from the stored count right away; FeedBackService is then asked to
        // refresh the count.
        refreshFeedbackUnread();
        FeedBackService.refreshUnreadCount();
        NavigationBar nb = (NavigationBar) findViewById(R.id.nb);
        // A long press on the navigation bar opens DebugActivity; returning false leaves the event
        // unconsumed.
        nb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(AboutActivity.this, DebugActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }

    private void initUpdateManager() {
        // The manager is a shared instance, so registering this activity as a listener requires
        // the matching removeListener in onDestroy.
        updateManager = UpdateManager.getInstance(mAppContext);
        updateManager.addListener(this);
        UpdateChecker checker = new UpdateChecker(mAppContext);
        // Sets a fresh checker on the shared manager each time this screen is created.
        UpdateManager.setUpdateChecker(checker);
        // Without a network no check starts and updateState stays 0; a later tap on the row
        // retries.
        if (NetworkUtils.isNetworkAvailable(mAppContext)) {
            startUpdateCheck();
        }
    }

    /**
     * FeedBackEvent 反馈事件监听.
     */
    public final void onEventMainThread(FeedBackEvent event) {
        // Re-reads the stored unread count each time a feedback event is delivered.
        refreshFeedbackUnread();
    }

    /**
     * 刷新反馈未读数.
     */
    public void refreshFeedbackUnread() {
        // The OEM_Guardian label is set on every refresh, before the language check, so it is
        // updated even when the badge logic returns early.
        if (AppConfig.appName.equals("OEM_Guardian")) {
            oemGuardianView.setVisibility(View.VISIBLE);
        } else {
            oemGuardianView.setVisibility(View.GONE);
        }
        if (!LanguageUtil.isChineseLanguage()) { // 该手机语言不是中文
            AppLogger.getDevLoggerK().debug("this phone's language is not CN");
            // On non-Chinese locales the badge keeps its previous state, which is INVISIBLE from
            // initViews.
            return;
        }
        int uc = 0;
        // The stored value is cast to Integer; if the preference holds another type, the failure
        // is logged and the count stays 0, which hides the badge.
        try {
            uc = (Integer) SPUtils.get(ViHomeProApp.getAppCtx(), "key_feed_unread", 0);
        } catch (Exception e) {
            AppLogger.getDevLoggerK().error("feedback未读数转换格式错误");
        }
        // For example, 3 shows "3"; 0 or a negative value hides the badge but keeps its layout
        // space (INVISIBLE, not GONE).
        if (uc > 0) {
            unreadView.setText(uc + "");
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.INVISIBLE);
        }
    }

    private void startUpdateCheck() {
        if (updateManager != null) {
            // Marked as running before the request, so taps during the check are ignored in
            // onClick; onCheckUpdateResult later sets the state to 2.
            updateState = 1;
            updateManager.startCheck(OemUpdateUrl.getUpdateUrl(mAppContext));
        }
    }

    private void initViews() {
        versionView = (TextView) findViewById(R.id.versionTextView);
        versionView.setText(CommonUtil.getVersion(this, true));
        versionView.setOnClickListener(this);
        unreadView = (TextView) findViewById(R.id.tv_unread);
        unreadView.setVisibility(View.INVISIBLE);
        oemGuardianView = (TextView) findViewById(R.id.tv_oem_guardian);
        feedbackLayout = (RelativeLayout) findViewById(R.id.user_feedback);
        feedbackLayout.setOnClickListener(this);
        // The feedback row and its divider start hidden and are shown only when the settings row
        // has an advice URL.
        feedbackLayout.setVisibility(View.GONE);
        feedbackLineView = findViewById(R.id.feedbackLine);
        feedbackLineView.setVisibility(View.GONE);

        // 检查更新的CustomItemView
        checkUpdateItem = (CustomItemView) findViewById(R.id.itemView_about_checkUpdate);
        checkUpdateItem.setOnClickListener(this);
        // Starts as "no update"; the end of this method overwrites it with the flag saved in
        // NewVersionPrefs, so the row shows the last known result until a new check returns.
        updateCheckText(false);
        // App版本信息
        appVersionItem = (CustomItemView) findViewById(R.id.itemView_about_appVersioInfo);
        appVersionItem.setOnClickListener(this);
        // Hidden by default; only the ZhiJia365 app with a history URL shows this row, and then
        // the check row gets its bottom divider.
        appVersionItem.setVisibility(View.GONE);
        checkUpdateItem.setBottomLine(false);

        // The settings lookups run only when the shared app setting is loaded; otherwise the
        // defaults above stay.
        if (ViHomeApplication.sAppSetting != null) {
            AppSettingLanguageDao dao = new AppSettingLanguageDao();
            // Looks up the app's chosen language first and falls back to the system language when
            // no row matches.
            AppSettingLanguage appSettingLanguage = dao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getLanguage(mAppContext));
            if (appSettingLanguage == null) {
                appSettingLanguage = dao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getSystemLanguage());
            }
            if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getUpdateHistoryUrl())) {
                updateHistoryUrl = appSettingLanguage.getUpdateHistoryUrl();
                if (AppConfig.appName.equals("ZhiJia365")) {
                    appVersionItem.setVisibility(View.VISIBLE);
                    checkUpdateItem.setBottomLine(true);
                } else {
                    appVersionItem.setVisibility(View.GONE);
                }
            }
            if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getAdviceUrl())) {
                feedbackLayout.setVisibility(View.VISIBLE);
                feedbackLineView.setVisibility(View.VISIBLE);
            }
        }
        updateCheckText(NewVersionPrefs.isNewVersion(mAppContext));
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_About_Back), null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.itemView_about_appVersioInfo:
                intent = new Intent(this, AppWebViewActivity.class);
                intent.putExtra("webTitle", getResources().getString(R.string.personal_version_info));
                intent.putExtra("webURL", updateHistoryUrl);
                startActivity(intent);
                break;
            case R.id.itemView_about_checkUpdate:
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_About_CheckForUpdates), null);
                if (NetworkUtils.isNetworkAvailable(mAppContext)) {
                    // A non-empty stored map means an earlier check already found an update, so it
                    // is shown directly without contacting the server again.
                    if (updateInfos != null && updateInfos.size() > 0) {
                        UpdateHelper.checkAndShowUpdate(AboutActivity.this, updateInfos);
                    } else {
                        // A new check starts only if none has run or the last one finished; state
                        // 1 means a request is still outstanding.
                        if (updateState == 0 || updateState == 2) {
                            AppLogger.getCommLogger().warn("检查app升级checkAppUpdateState:" + updateState);
                            startUpdateCheck();
                        } else {
                            AppLogger.getCommLogger().warn("正在检查app升级，不做任何操作");
                        }
                    }
                } else {
                    ToastUtil2.showErrorToast(319);
                }
                break;
            case R.id.user_feedback:
                // In ZhiJia365, non-Chinese locales go to UserFeedBackActivity, while Chinese
                // locales need a network and then open the FeedbackAPI screen.
                if (AppConfig.appName.equals("ZhiJia365")) {
                    if (!LanguageUtil.isChineseLanguage()) {
                        intent = new Intent(AboutActivity.this, UserFeedBackActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if (!NetworkUtils.isNetworkAvailable(ViHomeProApp.getAppCtx())) {
                        AppLogger.getDevLoggerK().debug("the net is disconnect");
                        ToastUtil2.showToast(R.string.NET_DISCONNECT);
                        return;
                    }

                    FeedbackAPI.openFeedbackActivity();
                } else {
                    // Other apps repeat the initViews lookup with the same language fallback;
                    // UserFeedBackActivity opens only if an advice URL exists, and otherwise the
                    // tap does nothing.
                    if (ViHomeApplication.sAppSetting != null) {
                        AppSettingLanguageDao dao = new AppSettingLanguageDao();
                        AppSettingLanguage appSettingLanguage = dao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getLanguage(mAppContext));
                        if (appSettingLanguage == null) {
                            appSettingLanguage = dao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getSystemLanguage());
                        }
                        if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getAdviceUrl())) {
                            feedbackLayout.setVisibility(View.VISIBLE);
                            feedbackLineView.setVisibility(View.VISIBLE);
                        }

                        if (appSettingLanguage != null && !TextUtils.isEmpty(appSettingLanguage.getAdviceUrl())) {
                            intent = new Intent(AboutActivity.this, UserFeedBackActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.versionTextView:
                ToastUtil2.showToast(CommonUtil.getVersion(this, true));
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFinished(List<String> tableNames, int result) {
        AppLogger.getCommLogger().debug("tableNames:" + tableNames + ",result:" + result);
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean hasData, int result) {
        AppLogger.getCommLogger().debug("loadTarget:" + loadTarget + ",hasData:" + hasData + ",result:" + result);
    }

    /**
     * 检查更新完成的回调
     *
     * @param isCanUpdate 是否可以更新
     * @param updateInfos 版本更新信息
     */
    @Override
    public void onCheckUpdateResult(boolean isCanUpdate, HashMap<String, String> updateInfos) {
        AppLogger.getCommDebugLogger().debug("isCanUpdate:" + isCanUpdate + ",updateInfos=" + updateInfos);
        // The manager is shared, so a result can arrive while the screen is finishing; returning
        // early leaves the views and updateState untouched.
        if (isFinishingOrDestroyed()) {
            // 如果activity已经finish,不需要显示升级提示，直接返回
            AppLogger.getCommLogger().error("isFinishingOrDestroyed");
            return;
        }
        updateState = 2;
        // If an update is reported with a null or empty map, the flag is still saved in
        // NewVersionPrefs, but updateInfos and the label stay unchanged, so a tap starts another
        // check.
        if (isCanUpdate) {
            NewVersionPrefs.setNewVersion(mAppContext, true);
            if (updateInfos != null && updateInfos.size() > 0) {
                this.updateInfos = updateInfos;
                updateCheckText(true);
            }
        } else {
            updateCheckText(false);
            NewVersionPrefs.setNewVersion(mAppContext, false);
        }
    }

    /**
     * Shows red "has update" text or gray "no update" text on the right side of the check row.
     */
    private void updateCheckText(boolean hasNewVersion) {
        if (hasNewVersion) {
            checkUpdateItem.setRightNoArrowText(getString(R.string.about_update_has));
            checkUpdateItem.setRightNoArrowTextColor(getResources().getColor(R.color.red));
        } else {
            checkUpdateItem.setRightNoArrowText(getString(R.string.about_update_no));
            checkUpdateItem.setRightNoArrowTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateManager != null) {
            // Unregisters so the shared manager stops calling back into this destroyed activity.
            updateManager.removeListener(this);
        }
    }
}
