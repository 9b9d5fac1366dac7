/*
 * Builds and runs the app's main screen, a bottom tab bar whose tabs come either from a fixed set
 * of four fragments or from tab rows queried by app name and version code, with titles, colors and
 * icons filled per tab. After the tabs are added, a MainStateHolder (tabController) is created; it
 * gets the lifecycle calls and answers through the Callback2 methods, which refresh the current
 * fragment, switch tabs, show red hint icons or open dialogs. A Handler on this activity delivers
 * delayed family switches and fragment preloads. Network callbacks update the static
 * networkReachable flag and may open the AP config screen. Saved state keeps the tab index, which
 * is shifted on restore when the language changed.
 */
package com.zenlavex.homemate.common.main;

import android.app.Fragment;
import com.zenlavex.homemate.model.gateway.hubupgrade.HubUpgradeManager;
import com.zenlavex.homemate.model.gateway.hubupgrade.HubUpgradeListener;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.advert.AdImageSizeHelper;
import com.zenlavex.homemate.common.advert.AdManager;
import com.zenlavex.homemate.common.location.LocationCallbacks;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.ap.ApConfig2Activity;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockOtaManager;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.LanguagePrefs;
import com.zenlavex.homemate.push.huawei.HmsPushHelper;
import com.zenlavex.homemate.security.SecurityContacts;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.security.manager.SecurityManager;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NavBarManager;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.PermissionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.FragmentTabHost;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.voice.VoiceActivity;
import com.zenlavex.homemate.voice.VoiceTipsActivity;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import pl.com.salsoft.sqlitestudioremote.SQLiteStudioService;

/**
 * Also acts as the Handler callback (handleMessage), the network listener (onNetChanged) and a
 * location listener whose failure callbacks only log.
 */
public class MainActivity extends BaseActivity implements Handler.Callback, LocationCallbacks.LocationListener2, MainContract.Callback2, NetChangeHelper.NetChangeListener {
    private FragmentTabHost tabHost;
    /**
     * tabTitles, tabTextColors, tabIcons and tabFragmentClasses are parallel arrays indexed by tab
     * position; initTabs loops over tabTitles.length and reads the others at the same index, so
     * they must be at least that long.
     */
    private String[] tabTitles;
    private ColorStateList[] tabTextColors;
    private Drawable[] tabIcons;
    private Class[] tabFragmentClasses;
    private ImageView voiceTabIcon;
    private ImageView voiceTabBackground;
    /**
     * Set true in onCreate and onResume and false in onStop; most callbacks do nothing while it is
     * false.
     */
    private boolean visible = true;
    private Handler handler;
    private MainStateHolder tabController;
    private HubUpgradeManager hubUpgradeManager;
    /**
     * Time of the last back press that showed the exit toast; a second press within 1500 ms of it
     * exits the app.
     */
    private long lastBackPressTime = 0L;
    /**
     * Makes sure the "is_voice_control" intent extra starts VoiceActivity at most once for this
     * activity instance.
     */
    private boolean voiceControlStarted = false;
    /**
     * Red hint icon per tab; each one's content description holds its tab's viewId so setTabRedTip
     * can find it.
     */
    private ImageView[] tabHintIcons;
    public CountdownTextView.OnCountdownFinishedListener countdownListener;
    private SecurityManager securityManager;
    /**
     * Static flag written from the Wi-Fi state in onCreate and onNetChanged.
     */
    public static boolean networkReachable;
    private NetChangeHelper netChangeHelper;
    /**
     * Configured tabs after filtering; element i describes tab i when the list is non-empty, and
     * an empty or null list means the default tabs are used.
     */
    private List<AppNaviTab> mAppTabList;
    private View[] mTabIndicatorsBg;
    /**
     * Static; once set by onNetChanged, later network changes do not open the AP config screen
     * again.
     */
    public static boolean apConfigShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        visible = true;
        voiceTabIcon = findViewById(R.id.iv_home_voice_tab);
        voiceTabBackground = findViewById(R.id.iv_home_voice_tab_bg);
        tabHost = findViewById(android.R.id.tabhost);
        // Fragments for the tabs are placed into the maincontent container through the framework
        // fragment manager.
        tabHost.setup(this, getFragmentManager(), R.id.maincontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        // 初始化底部的操作
        tabFragmentClasses = new Class[]{HomeFragment.class,
                SmartSceneFragment.class,
                SecurityFragment.class,
                PersonalFragment.class,};
        // Default tab set used when no configured tabs are found; initTabs replaces all these
        // arrays otherwise.
        tabTitles = new String[]{
                getString(R.string.main_bottom_tab_home),
                getString(R.string.main_bottom_tab_smart_scene),
                getString(R.string.main_bottom_tab_security),
                getString(R.string.main_bottom_tab_personal)
        };
        tabTextColors = new ColorStateList[]{
                getResources().getColorStateList(R.color.main_bottom_tab_font_selector),
                getResources().getColorStateList(R.color.main_bottom_tab_font_selector),
                getResources().getColorStateList(R.color.main_bottom_tab_font_selector),
                getResources().getColorStateList(R.color.main_bottom_tab_font_selector)
        };
        tabIcons = new Drawable[]{
                getResources().getDrawable(R.drawable.main_bottom_tab_home_selector),
                getResources().getDrawable(R.drawable.main_bottom_tab_scene_selector),
                getResources().getDrawable(R.drawable.main_bottom_tab_security_selector),
                getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector)
        };
        // Five slots on the default path although only four tabs exist; the unused slot stays
        // null, and highlightTab and setTabRedTip skip null entries.
        tabHintIcons = new ImageView[5];
        mTabIndicatorsBg = new View[5];
        // Messages sent to this handler come back to handleMessage on this activity.
        handler = new Handler(this);


        // A failure while building tabs is only logged, so the screen continues with whatever tabs
        // were added before the exception.
        try {
            initTabs();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        // Created after initTabs; the tab-change listener set there calls tabController, so it
        // relies on no tab change firing before this assignment.
        tabController = new MainStateHolder(this, this);
        tabController.init(getIntent());

        securityManager = SecurityManager.getInstance3();

        // Initial value from the Wi-Fi check; onNetChanged keeps it current afterwards.
        networkReachable = NetworkUtils.isWifiConnected(mAppContext);
        netChangeHelper = NetChangeHelper.getInstance(mAppContext);

        // The listener is removed again in onDestroy.
        netChangeHelper.addListener(this);
        // With main=false a matching "switchFamily" extra is not applied now but posted as message
        // 2 after 2000 ms.
        handleSwitchFamilyIntent(getIntent(), false);

        // The voice intro screen is considered only for this app name; checkVoiceTips also
        // requires Chinese and a first launch.
        if (AppConfig.appName.equals("ZhiJia365")) {
            checkVoiceTips();
        }

        // Contacts are synced only when the write-contacts permission is already granted;
        // otherwise the check is just logged.
        if (PermissionUtils.hasPermission((Context) this, "android.permission.WRITE_CONTACTS")) {
            AppLogger.getDevLoggerL().i("首页判断有写入通讯录权限");
            //同步联系人到数据库
            SecurityContacts.syncCompanyContacts(this);
        } else {
            AppLogger.getDevLoggerL().i("首页判断无写入通讯录权限");
        }

        HmsPushHelper.connectHms(this);
        // The SQLiteStudio remote service is started only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            SQLiteStudioService.instance().start(this);
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * Looks up the family named by the "switchFamily" extra; with main true it switches at once,
     * otherwise it posts message 2 delayed by 2000 ms, which handleMessage turns into
     * switchFamily. An unknown id is only logged.
     */
    protected void handleSwitchFamilyIntent(Intent intent, boolean main) {
        if (intent != null && intent.hasExtra("switchFamily")) {
            String familyId = getIntent().getStringExtra("switchFamily");
            Family family = FamilyDao.getInstance().getById(familyId);
            if (family != null) {
                if (main) {
                    switchFamily(family);
                } else {
                    if (handler != null) {
                        Message msg = handler.obtainMessage(2);
                        msg.obj = family;
                        handler.sendMessageDelayed(msg, 2000);
                    }
                }

                // Returning here keeps the "could not get family" log for the case where the id
                // matched no row.
                return;
            }

            AppLogger.getCommLogger().d("Could not get family." + "familyId:" + familyId);
        }
    }

    /**
     * 初始化tabs
     */
    private void initTabs() throws Exception {
        // Becomes true only when a voice tab is kept because the language is Chinese; it controls
        // the floating voice button at the end.
        boolean showVoiceTab = false;
        AppNaviTabDao tabDao = new AppNaviTabDao();
        // Rows are selected by app name and version code; a null or empty result leaves the
        // default arrays from onCreate in place.
        mAppTabList = tabDao.queryByFactoryAndVerCode(AppConfig.appName, AppUtils.getVersionCode(mAppContext));
        // A tab whose viewId names no fragment is left out, so each tab's index stays its position.
        for (int i = mAppTabList == null ? -1 : mAppTabList.size() - 1; i >= 0; i--) {
            String viewId = mAppTabList.get(i).getViewId();
            if (TextUtils.isEmpty(viewId) || NaviTabUtil.getFragmentClassById(viewId) == null) {
                mAppTabList.remove(i);
            }
        }

        // Everything in this block runs only for a non-empty configured list.
        if (!CollectionUtil.isEmpty(mAppTabList)) {
            // 遍历tab,如果存在，是否显示
            for (int i = 0; i < mAppTabList.size(); i++) {
                // Only the first voice tab is handled because of the break. For example, five tabs
                // with the voice tab at index 2 stay five in Chinese, while in any other language
                // the voice tab is removed and four remain.
                boolean isVoiceTab = this.isVoiceTab(mAppTabList.get(i));
                if (isVoiceTab) {
                    // Tab已存在，但只有中文才展示的情况
                    if (LanguageUtil.isChinese()) {// 中文才显示
                        showVoiceTab = true;
                    } else {// 其他语言不显示
                        mAppTabList.remove(i);
                        showVoiceTab = false;
                    }
                    break;
                }
            }

            // The arrays are rebuilt to the filtered size; if removing the voice tab left zero
            // tabs, they are empty and the loop below adds no tab.
            int count = mAppTabList.size();
            // 重新设置数组
            tabFragmentClasses = new Class[count];
            tabTitles = new String[count];
            tabTextColors = new ColorStateList[count];
            tabIcons = new Drawable[count];
            tabHintIcons = new ImageView[count];
            mTabIndicatorsBg = new View[count];

            AppNaviTabLanguageDao tabLanDao = new com.zenlavex.homemate.dao.AppNaviTabLanguageDao();
            // For each configured tab this fills the fragment class, a title, a text color and an
            // icon at the same index.
            for (int i = 0; i < mAppTabList.size(); i++) {
                AppNaviTab appNaviTab = mAppTabList.get(i);
                String viewId = appNaviTab.getViewId();
                if (!TextUtils.isEmpty(viewId)) {
                    Class fragmentClass = NaviTabUtil.getFragmentClassById(viewId);
                    if (fragmentClass != null) {
                        tabFragmentClasses[i] = fragmentClass;
                    } else {
                        AppLogger.getCommLogger().e("fragment is null.\nappNaviTab:" + appNaviTab);
                    }
                } else {
                    AppLogger.getCommLogger().e("viewId is empty.\nappNaviTab:" + appNaviTab);
                }
                AppLogger.getCommLogger().v("appNaviTab:" + appNaviTab);
                // The title comes from the tab's language row for the current language, then for
                // the default language, then from local resources by viewId; if all fail the slot
                // stays null.
                AppNaviTabLanguage tabLanguage = tabLanDao.queryByNaviTabAndLanguage(appNaviTab.getNaviTabId(), LanguageUtil.getCurrentLanguage(mAppContext));
                if (tabLanguage == null) {
                    tabLanguage = tabLanDao.queryByNaviTabAndLanguage(appNaviTab.getNaviTabId(), LanguageUtil.getDefaultLanguage());
                }
                if (tabLanguage != null) {
                    tabTitles[i] = tabLanguage.getNaviName();
                } else {
                    // 如果 名称为空的话，读取本地资源文件
                    if (!TextUtils.isEmpty(viewId)) {
                        String title = MainTabResources.getTabTitle(mAppContext, viewId);
                        if (!TextUtils.isEmpty(title)) {
                            tabTitles[i] = title;
                        }
                    }
                }
                // A color built from the tab row wins; the local resource color by viewId is the
                // fallback, and a null slot is left if both are missing.
                ColorStateList mTextColor = NaviTabUtil.buildTabColors(mAppContext, appNaviTab);
                if (mTextColor != null) {
                    tabTextColors[i] = mTextColor;
                } else {
                    if (!TextUtils.isEmpty(viewId)) {
                        ColorStateList tabTextColor = MainTabResources.getTabTextColor(mAppContext, viewId);
                        if (tabTextColor != null) {
                            tabTextColors[i] = tabTextColor;
                        }
                    }
                }

                // The local icon may be null; the slot then stays null and the tab shows no icon
                // unless a remote one loads later.
                Drawable mDrawable = MainTabResources.getTabIcon(mAppContext, viewId);
                if (mDrawable != null) {
                    tabIcons[i] = mDrawable;
                }
            }
        }

        // The indicator loop runs over tabTitles.length and reads mAppTabList by the same index
        // when the configured list is non-empty; otherwise the default arrays are used alone.
        int titleLength = tabTitles.length;
        // The image loader is set up before the loop because loadTabIcon uses it for configured
        // icons.
        ImageLoader.getInstance().init(mAppContext);
        boolean isMainApp = AppUtils.isMainApp(mContext);
        boolean hideVoiceIcon = false;
        // 遍历标签并动态设置
        for (int i = 0; i < titleLength; i++) {
            // Null on the default path, so voice-tab handling, remote icons and hint descriptions
            // are skipped there.
            AppNaviTab appNaviTab = CollectionUtil.isEmpty(mAppTabList) ? null : mAppTabList.get(i);
            AppLogger.getCommLogger().v(appNaviTab);
            boolean voiceTab = appNaviTab != null && isVoiceTab(appNaviTab);
            View tabView = View.inflate(this, R.layout.main_bottom_tab, null);
            if (voiceTab) {
                // 声音在，内部DB有配置 单数且是中间元素 ｜｜ 主APP， 底部的声音按钮不显示
                if (titleLength / 2 == i && (titleLength % 2) == 1 || isMainApp) {
                    hideVoiceIcon = true;
                }
                // INVISIBLE keeps the tab's slot in the bar, unlike GONE, so the other tabs keep
                // their positions.
                tabView.setVisibility(hideVoiceIcon ? View.INVISIBLE : View.VISIBLE);
            }

            TextView tabTextView = (TextView) tabView.findViewById(R.id.text);
            tabTextView.setText(tabTitles[i]);
            tabTextView.setTextColor(tabTextColors[i]);
            tabTextView.setTextSize(11);
            mTabIndicatorsBg[i] = tabView.findViewById(R.id.iconBg);

            Drawable ad = null;
            // Guards against an icon array shorter than the title array.
            if (tabIcons.length > i) {
                ad = tabIcons[i];
            }
            ImageView tabImageView = (ImageView) tabView.findViewById(R.id.icon);
            tabImageView.setImageDrawable(ad);
            // A remote icon is loaded only for configured tabs and only with storage read
            // permission, and ad is passed as the fallback drawable.
            if (appNaviTab != null && PermissionUtils.hasAppPermission("android.permission.READ_EXTERNAL_STORAGE")) {
                NaviTabUtil.loadTabIcon(mAppContext, tabImageView, appNaviTab, ad);
            }
            ImageView imageView = (ImageView) tabView.findViewById(R.id.icon_hint);
            tabHintIcons[i] = imageView;

            // The viewId set here is what setTabRedTip later matches; on the default path it is
            // null, so red tips never match.
            tabHintIcons[i].setContentDescription(appNaviTab != null ? appNaviTab.getViewId() : null);

            // Each tab is tagged with its fragment's class name; refreshSmartSceneTab, onKeyDown,
            // onLoadingChanged and onTitleStateChanged find fragments or select tabs by that tag.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabFragmentClasses[i].getName()).setIndicator(tabView);
            tabHost.addTab(tabSpec, tabFragmentClasses[i], null);

            // The scene fragment is created at once instead of on first selection, so
            // refreshSmartSceneTab and the back-key check can find it early.
            if (tabFragmentClasses[i].getName().equals(SmartSceneFragment.class.getName())) {
                tabHost.preLoadTabFragment(i);
            }
        }

        // 设置tab监听器
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // On each change the new tab is highlighted, tabController is asked to send its
                // delayed message 1, and opening the personal tab also refreshes the feedback
                // unread count.
                int curTab = tabHost.getCurrentTab();
                AppLogger.getCommLogger().v("tabId:" + tabId + ",curTab:" + curTab);
                highlightTab(curTab);
                tabController.sendDelayedMessage(1);

                if (PersonalFragment.class.getName().equals(tabId)) {
                    FeedBackService.refreshUnreadCount();
                }
            }

        });
        // 默认高亮第一个Tab
        highlightTab(tabHost.getCurrentTab());
        // 语音tab隐藏时显示悬浮的语音按钮
        voiceTabIcon.setVisibility(showVoiceTab && hideVoiceIcon ? View.VISIBLE : View.GONE);
        voiceTabBackground.setVisibility(voiceTabIcon.getVisibility());

        // 监听声音按钮选项卡的点击事件
        voiceTabIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复启动VoiceActivity
                if (!AppUtils.isTopActivity(getApplication(), "com.zenlavex.homemate.voice.VoiceActivity")) {
                    ActivityNavigator.startActivityFromSource(MainActivity.this, VoiceActivity.class);
                }
            }
        });
    }

    /**
     * 设置选中
     *
     * @param index 选中的索引
     */
    private void highlightTab(int index) {
        // Clears every indicator to transparent, marks the chosen one green, then overrides with
        // the topic color when it has the form "#RRGGBB" or "#AARRGGBB" (length 7 or 9); "#FF8800"
        // passes. An index out of range is only logged, and any exception is caught and logged.
        try {
            //设置选中背景
            if (mTabIndicatorsBg.length > index && index >= 0) {
                for (View view : mTabIndicatorsBg) {
                    if (view != null) view.setBackgroundResource(R.color.transparent);
                }
                mTabIndicatorsBg[index].setBackgroundResource(R.color.green);
                if (ViHomeApplication.sAppSetting != null) {
                    String topicColor = AppSettingUtil.getTopicColor();
                    boolean brand = !TextUtils.isEmpty(topicColor) && topicColor.startsWith("#") && (topicColor.length() == 7 || topicColor.length() == 9);
                    if (brand) mTabIndicatorsBg[index].setBackgroundColor(Color.parseColor(topicColor));
                }
            } else {
                AppLogger.getCommDebugLogger().v(" MainActivity set Tab index = " + index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Searches the hint icons linearly for the one whose content description equals viewId,
     * changes only the first match, and skips null icons or empty descriptions; an empty viewId
     * does nothing.
     */
    private void setTabRedTip(String viewId, boolean showRedTip) {
        AppLogger.getDevLoggerL().v("showRedTip:" + showRedTip + ",des:" + viewId);
        if (tabHintIcons != null && !StringUtil2.isEmpty(viewId)) {
            int tabLength = tabHintIcons.length;
            ImageView tabIcon;
            String description;
            for (int i = 0; i < tabLength; i++) {
                tabIcon = tabHintIcons[i];
                CharSequence tempDescription = tabIcon == null ? null : tabIcon.getContentDescription();
                if (tempDescription == null) {
                    continue;
                }
                description = (String) tempDescription;
                if (StringUtil2.isEmpty(description)) {
                    continue;
                }
                if (viewId.equals(description)) {
                    tabIcon.setVisibility(showRedTip ? View.VISIBLE : View.GONE);
                    return;
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.getCommDebugLogger().v("onNewIntent()");
        // The new intent replaces the stored one so onResume reads its "tab" and
        // "is_voice_control" extras.
        setIntent(intent);
        getIntent().putExtras(intent);
        tabController.onNewIntent(intent);
        // Family switches from a new intent are also delayed by 2000 ms through the handler.
        handleSwitchFamilyIntent(intent, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabController.onResume();
        visible = true;
        Intent intent = getIntent();
        // A "tab" extra in 0..4 selects that tab and is then removed, so later resumes do not
        // select it again.
        int tab = intent.getIntExtra("tab", -1);
        AppLogger.getDevLoggerJ().i("MainActivity onResume() TAB:" + tab);
        if (tab >= 0 && tab < 5) {
            tabHost.setCurrentTab(tab);
            highlightTab(tabHost.getCurrentTab());
            getIntent().removeExtra("tab");
            // Only for tab 0 with "isSwitchToDefalut" true, a HomeViewRefreshEvent of type 4 is
            // posted on the default EventBus.
            if (tab == 0) {
                boolean isSwitchToDefalut = getIntent().getBooleanExtra("isSwitchToDefalut", false);
                if (isSwitchToDefalut) {
                    HomeViewRefreshEvent event = new HomeViewRefreshEvent(4);
                    EventBus.getDefault().post(event);
                }
            }
        }

        boolean isVoiceControl = intent.getBooleanExtra("is_voice_control", false);
        // The extra is not removed, so voiceControlStarted is what keeps later resumes from
        // launching VoiceActivity again.
        if (isVoiceControl && !voiceControlStarted) {
            voiceControlStarted = true;
            //防止重复启动VoiceActivity
            if (!AppUtils.isTopActivity(getApplication(), "com.zenlavex.homemate.voice.VoiceActivity")) {
                ActivityNavigator.startActivityFromSource(this, VoiceActivity.class);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabController.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until the next onResume, refresh, loading and family-switch callbacks are
        // ignored.
        visible = false;
    }

    /**
     * 检查语音介绍页面
     */
    private void checkVoiceTips() {
        // The first-click flag is written before the launch, so the intro screen appears once even
        // if it is closed right away.
        if (!AppSettingsPrefs.isFirstClicked(mContext) && LanguageUtil.isChinese()) {
            AppSettingsPrefs.markFirstClicked(mContext);
            ActivityNavigator.startActivityFromSource(this, VoiceTipsActivity.class);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        AppLogger.getCommLogger().v(event);
        int loadDataType;
        if (isFinishingOrDestroyed()) {
            AppLogger.getCommLogger().e("isFinishingOrDestroyed");
            return;
        }
        if (isVisible()) {
            loadDataType = event.loadDataType;
            if (loadDataType == 5) {
                refreshTab(4);
            } else if (loadDataType == 7) {
                refreshTab(5);
            } else if (loadDataType == 6) {
                refreshTab(5);
            } else if (loadDataType == 8) {
                tabController.requestSecurityInfo(mContext, FamilyCache.getCurrentFamilyId());
            } else {
                tabController.onViewEvent(event);
            }
        }
    }

    /**
     * 刷新tab
     *
     * @param mainRefreshType
     */
    private void refreshTab(int mainRefreshType) {
        // Refreshes whatever fragment holds the current tab tag; mainRefreshType is only logged.
        // The nav bar is reset unless that fragment is the scene fragment.
        String currentTabTag = tabHost.getCurrentTabTag();
        BaseFragment currentTab = (BaseFragment) getFragmentManager().findFragmentByTag(currentTabTag);
        AppLogger.getCommLogger().v("Current tag is " + currentTabTag + "," + currentTab + ",mainRefreshType:" + mainRefreshType);
        if (!(currentTab instanceof SmartSceneFragment)) {
            NavBarManager.getInstance().reset();
        }

        if (currentTab != null) {
            currentTab.onRefresh();
        }
    }

    /**
     * Works even when the scene tab is not selected, as long as its fragment exists, which the
     * preload in initTabs arranges.
     */
    public void refreshSmartSceneTab() {
        AppLogger.getDevLoggerK().trace();
        BaseFragment smartSceneTab = (BaseFragment) getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName());
        if (smartSceneTab != null) {
            smartSceneTab.onRefresh();
        }
    }

    /**
     * Asks tabController for security info of the current family; the null check covers calls
     * before onCreate finished.
     */
    public void refreshSecurityTab() {
        AppLogger.getDevLoggerL().v("切换家庭成功后刷新安防tab");
        if (tabController != null) {
            tabController.requestSecurityInfo(mContext, FamilyCache.getCurrentFamilyId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press is handled here. A scene fragment in edit mode
        // takes it to close its menu. Otherwise a press more than 1500 ms after the last toast
        // shows the toast again, while a press within 1500 ms exits: at t=0 toast, at t=1000 exit,
        // and a press at t=2000 after a toast at t=0 gives another toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            Fragment fragment = getFragmentManager().findFragmentByTag(SmartSceneFragment.class.getName());
            if (fragment != null && fragment instanceof SmartSceneFragment) {
                SmartSceneFragment smartSceneFragment = (SmartSceneFragment) fragment;
                if (smartSceneFragment.isEditMode()) {
                    smartSceneFragment.resetMenu();
                    return true;
                }
            }

            if (System.currentTimeMillis() - lastBackPressTime > 1500) { // 判断是否是连续点击

                ToastUtil2.showToast(R.string.main_exitToast);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                AppLogger.getCommLogger().d("双击退出app");
                // On exit the other activities are finished; without a connection the process ends
                // with System.exit(0), else an ad sized for this screen is requested.
                AppManager.getInstance().finishOtherActivities(this);
                AppUtils.exitApp(mAppContext);
                if (AppUtils.isNotConnected(mAppContext)) {
                    System.exit(0);
                } else {
                    if (!isFinishingOrDestroyed()) {
                        int type = AdImageSizeHelper.getImageSizeType(this);
                        new AdManager(mAppContext).requestAd(type);
                    }
                }

            }
        }
        // Reached for any key not consumed above, including keys other than back, before the
        // default key handling.
        UartManager.getInstance().stop();
        SmartLockOtaManager.getInstance().release();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces any earlier listener kept in countdownListener; when the countdown ends it requests
     * security info for the current family, but only while the activity is visible.
     */
    public CountdownTextView.OnCountdownFinishedListener createCountdownListener() {
        countdownListener = null;
        countdownListener = new CountdownTextView.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                if (isVisible()) {
                    tabController.requestSecurityInfo(mContext, FamilyManager.getCurrentFamilyId());
                }
            }
        };
        return countdownListener;
    }

    /**
     * Tears down in a fixed set: the controller, the hub upgrade check, pending handler messages
     * (so a delayed family switch cannot run after destroy), the security manager singleton and
     * the network listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabController != null) {
            tabController.onDestroy();
        }
        if (hubUpgradeManager != null) {
            hubUpgradeManager.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (securityManager != null) {
            securityManager.unregisterListeners();
            SecurityManager.clearInstance();
            securityManager = null;
        }
        NetChangeHelper.getInstance(mAppContext).removeListener(this);
    }

    @Override
    public void onCountChanged(int mainRefreshType) {
        AppLogger.getCommLogger().v("mainRefreshType:" + mainRefreshType);
        if (isVisible()) {
            refreshTab(mainRefreshType);
        }
    }

    @Override
    public void onTitleStateChanged(String tab, boolean showSmartScene) {
        AppLogger.getCommLogger().v("tab:" + tab + ",fromUser:" + showSmartScene);
        if (!TextUtils.isEmpty(tab) && tabHost != null) {
            tabHost.setCurrentTabByTag(tab);
            highlightTab(tabHost.getCurrentTab());
        }
    }

    @Override
    public void onNetChanged() {
        if (!isFinishingOrDestroyed()) {
            ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (con == null) {
                AppLogger.getCommLogger().e("con is null");
            } else {
                NetworkInfo networkInfo = con.getActiveNetworkInfo();
                AppLogger.getCommDebugLogger().v("onNetChanged()-networkInfo:" + networkInfo);
                boolean isConnected = networkInfo != null
                        && networkInfo.getState() == NetworkInfo.State.CONNECTED;
                if (isConnected && LoginManager.getInstance(mAppContext).isLogined()) {
                    if (NetworkUtils.isAlinkWifi(mAppContext)) {
                        if (!apConfigShown) {
                            String serverIp = new WifiHelper(mContext).getGatewayIp();
                            if (serverIp != null && !serverIp.equals("0.0.0.0")) {
                                if (serverIp.startsWith("172.31.254") || serverIp.startsWith("192.168.5") || serverIp.startsWith("192.168.2")) {
                                    apConfigShown = true;
                                    Intent intent = new Intent(mContext, ApConfig2Activity.class);
                                    intent.putExtra("ip", serverIp);
                                    startActivity(intent);
                                }
                            }
                            AppLogger.getCommDebugLogger().v("onNetChanged()-serverIp:" + serverIp);
                        }
                    } else {
                        networkReachable = NetworkUtils.isWifiConnected(mAppContext);
                    }
                } else {
                    if (!apConfigShown) {
                        networkReachable = NetworkUtils.isWifiConnected(mAppContext);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean show) {
        AppLogger.getCommLogger().v("show:" + show);
        if (!isFinishingOrDestroyed()) {
            if (isVisible()) {
                Fragment fragment = getFragmentManager().findFragmentByTag(HomeFragment.class.getName());
                if (fragment != null && fragment instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragment;
                    if (homeFragment.isAdded()) {
                        homeFragment.showProgressBar(show, false);
                    }
                }
            } else {
                AppLogger.getCommLogger().d("Main is hide,don't show progress");
            }
        }
    }

    /**
     * Acts only when visible and the selected tab's fragment is an added HomeFragment; otherwise
     * the switch is dropped, not queued.
     */
    public void switchFamily(final Family family) {
        AppLogger.getCommLogger().i("Switch to " + family);
        if (!isFinishingOrDestroyed()) {
            if (isVisible()) {
                Fragment fragment = getFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                if (fragment != null && fragment instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragment;
                    if (homeFragment.isAdded()) {
                        homeFragment.switchFamily(family.getFamilyId());
                    }
                }
            } else {
                AppLogger.getCommLogger().d("Main is hide,don't show progress");
            }
        }
    }

    /**
     * True only while visible with the scene fragment in the selected tab.
     */
    public boolean isSmartSceneShown() {
        if (isVisible()) {
            Fragment fragment = getFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            return fragment != null && fragment instanceof SmartSceneFragment;
        }
        return false;
    }

    @Override
    public void onTitleChanged(String title) {
        AppLogger.getCommLogger().v("toast content:" + title);
        ToastUtil2.showToast(title);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        if (!CollectionUtil.isEmpty(mAppTabList)) {
            int tabLength = mAppTabList.size();
            for (int i = 0; i < tabLength; i++) {
                String viewId = mAppTabList.get(i).getViewId();
                if (!StringUtil2.isEmpty(viewId)) {
                    if (viewId.equals("id|my_default"))
                        setTabRedTip(viewId, visibility);
                }
            }
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (!CollectionUtil.isEmpty(mAppTabList)) {
            int tabLength = mAppTabList.size();
            for (int i = 0; i < tabLength; i++) {
                String viewId = mAppTabList.get(i).getViewId();
                if (!StringUtil2.isEmpty(viewId)) {
                    if (viewId.equals("id|secure_default"))
                        setTabRedTip(viewId, enabled);
                }
            }
        }
    }

    @Override
    public void onUpdateInfoChanged(final UpdateInfo updateInfo) {
        DialogFragmentTwoButton dialogTwoBtn = new DialogFragmentTwoButton();
        if ((updateInfo.canUpdate && NetworkUtils.isWifiConnected(mAppContext))) {
            dialogTwoBtn.setTitle(mContext.getString(R.string.about_update_tip));
            dialogTwoBtn.setContent(mContext.getString(R.string.about_update_force_content));
            dialogTwoBtn.setCancelable(false);
        } else {
            dialogTwoBtn.setTitle(mContext.getString(R.string.about_update_tip));
            dialogTwoBtn.setContent(updateInfo.version);
            dialogTwoBtn.setLeftButtonText(mContext.getString(R.string.about_update_not_now));
        }
        dialogTwoBtn.setRightButtonText(mContext.getString(R.string.about_update_now));
        dialogTwoBtn.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {

            @Override
            public void onLeftButtonClick(View v) {
                AppLogger.getCommLogger().d("用户点击了以后再说");
            }

            @Override
            public void onRightButtonClick(View v) {
                tabController.onUpdateInfo(updateInfo);
            }

        });
        try {
            dialogTwoBtn.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void onRefreshStarted() {
        AppLogger.getCommLogger().v("检查主机是否升级");
        checkHubUpgrade();
    }

    /**
     * 检查主机是否在升级
     */
    public void checkHubUpgrade() {
        if (hubUpgradeManager == null) {
            hubUpgradeManager = new HubUpgradeManager(mAppContext);
            hubUpgradeManager.setListener(new HubUpgradeListener() {
                @Override
                public void onFailure(int result) {
                    AppLogger.getCommLogger().warn("Check hub upgrade failed:" + result);
                }

                @Override
                public void onSuccess(List<HubUpgradeState> hubUpgradeStates) {
                    AppLogger.getCommLogger().debug("Hub upgrade states:" + hubUpgradeStates);
                }
            });
        }
        hubUpgradeManager.startCheck(FamilyManager.getCurrentFamilyId(), true);
    }

    @Override
    public void onRefreshFinished() {
        tabController.onDestroy();
        finish();
    }

    @Override
    public void onFailure() {
        AppLogger.getCommLogger().e("无定位权限");
    }

    @Override
    public void onErrorCode(int errorCode) {
        AppLogger.getCommLogger().e("定位失败,errorCode:" + errorCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String curLanguage = LanguagePrefs.getLanguage(mContext);
        if (StringUtil2.isEmpty(curLanguage)) {
            curLanguage = LanguageUtil.getCurrentLanguage(mContext);
        }
        LanguagePrefs.setLastLanguage(mContext, curLanguage);
        AppLogger.getDevLoggerJ().i("存储上次的index为"
                + tabHost.getCurrentTab() + "存储上次语言为curLanguage = " + curLanguage);
        outState.putInt("index", tabHost.getCurrentTab());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Index 0 is used when none was saved.
        int index = savedInstanceState.getInt("index", 0);
        AppLogger.getDevLoggerJ().i("记录到上次的index为" + index);
        String lastLanguage = LanguagePrefs.getLastLanguage(mContext);
        String curLanguage = LanguagePrefs.getLanguage(mContext);
        // The index is shifted only when both stored languages are set and differ. Leaving "zh"
        // with index 3 gives 2; arriving at "zh" from another language with index 3 gives 4.
        // Indexes up to 2 are kept.
        if (!StringUtil2.isEmpty(lastLanguage) && !StringUtil2.isEmpty(curLanguage) && !lastLanguage.equals(curLanguage)) {
            if (lastLanguage.equals("zh")) {//上次是中文,有声音Tab
                if (index > 2) {
                    index = index - 1;
                }
            } else { //上次是其他语言，没有声音Tab
                if ((curLanguage.equals("zh"))) { //现在是中文，有声音Tab
                    if (index > 2) {
                        index = index + 1;
                    }
                }
            }
        }
        //显示最后一个fragment
        tabHost.setCurrentTab(index);
        //设置选中背景
        highlightTab(tabHost.getCurrentTab());
    }

    @Override
    public void onDeviceChanged(final Device device) {
        if (!AddZigBeeActivity.isSearching) {
            final CustomizeDialog dialog = new CustomizeDialog(this);
            String newDevice = getString(R.string.device_add_find_new_device_title);
            dialog.setDialogTitleText(newDevice);
            String text = String.format(getString(R.string.vrv_panel_auto_add), device.getDeviceName());
            dialog.showSingleBtnDialog(text, ButtonTextStyle.KNOW_BTN,
                    new OnBtnClickL[]{
                            null, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            refreshTab(4);
                        }
                    }
                    });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {// 预加载tab页面
            int index = msg.arg1;
            AppLogger.getCommLogger().v("Pre init fragment " + index);
            tabHost.preLoadTabFragment(index);
        } else if (msg.what == 2) {
            switchFamily((Family) msg.obj);
        }
        return false;
    }

    /**
     * 是否存在语音Tab
     *
     * @param appNaviTab appNaviTab
     * @return true 代表有 ，其它 没有
     */
    private boolean isVoiceTab(AppNaviTab appNaviTab) {
        return NaviTabUtil.parseViewId(appNaviTab.getViewId()).equalsIgnoreCase("voice_default");
    }

}
