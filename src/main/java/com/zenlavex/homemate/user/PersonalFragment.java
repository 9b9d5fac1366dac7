/*
 * Builds the personal-center screen: a header with the signed-in user's name and avatar, and a
 * list of menu entries read from local configuration for this app name and version code. initViews
 * filters those entries once and gives them to PersonalAdapter together with this fragment as
 * click listener. onClick expects each clicked item to carry its AppMyCenter as tag and its label
 * as content description, splits the entry's viewId on '|' and maps it to an activity.
 * refreshUserInfo runs on every resume and refresh, re-reading the account, reloading the avatar
 * and redrawing the list, and a FeedBackEvent received while resumed also redraws the list.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppMyCenterDao;
import com.zenlavex.homemate.dao.AppMyCenterLanguageDao;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppMyCenter;
import com.zenlavex.homemate.bo.AppMyCenterLanguage;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetSettingActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.hub.HubListActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.message.MessageSettingActivity;
import com.zenlavex.homemate.model.AdClickReporter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.icon.AccountIconRequest;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.prefs.UserPicPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.scenelinkage.LinkageActivity;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面，展示用户信息和菜单列表.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    private TextView userNameView;
    private ListView menuListView;
    private PersonalAdapter menuAdapter;
    private AccountDao accountDao;
    private Account account;
    private ImageView userIconView;
    private Button testButton;
    private NavigationBar navigationBar;
    private View rootView;

    /**
     * 账号头像请求.
     */
    private static AccountIconRequest iconCallback;
    /**
     * Last avatar URL that the icon callback reloaded; it starts empty, so the first non-empty URL
     * received counts as a change and triggers a reload.
     */
    private String lastIconUrl = "";
    private LinearLayout userLayout;
    /**
     * Filtered menu entries, built once in initViews and reused by every later list refresh; if
     * none survive the filter, no adapter is created.
     */
    private List<AppMyCenter> centers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.getCommDebugLogger().debug("onCreateView()");
        // The inflated view is cached in the field, so initViews, with its database queries and
        // filtering, runs only on the first call; later calls return the same view with its
        // existing adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.personal_fragment, container, false);
            initViews(rootView);
        }
        removeRootView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run many times per instance and EventBus does not allow registering the
        // same subscriber twice, so registration is guarded; onPause undoes it, which limits
        // events to the resumed period.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarHelper.setDefaultStatusBarColor(getActivity());
        refreshUserInfo();
    }

    /**
     * EventBus delivers this handler on the main thread because of its onEventMainThread name, so
     * touching the adapter here is allowed.
     */
    public final void onEventMainThread(FeedBackEvent event) {
        if (menuAdapter != null) {
            if (!CollectionUtil.isEmpty(centers)) {
                menuAdapter.updateCenters(centers);
            }
        }
    }

    /**
     * 加载导航栏名字 .
     */
    private void loadNavigationTitle() {
        // Fetches the navigation tabs configured for this app name and version code; the title is
        // changed only when a matching tab has a localized name.
        List<AppNaviTab> appNaviTabs = new AppNaviTabDao().queryByFactoryAndVerCode(AppConfig.appName, AppUtils.getVersionCode(mAppContext));
        if (!CollectionUtil.isEmpty(appNaviTabs)) {
            AppNaviTabLanguageDao naviTabLanguageDao = new AppNaviTabLanguageDao();
            for (int i = 0; i < appNaviTabs.size(); i++) {
                AppNaviTab naviTab = appNaviTabs.get(i);
                // There is no break, so if several tabs carry this viewId, the last one with a
                // non-empty name for the current language sets the title.
                if (naviTab.getViewId().equals("id|my_default")) {
                    AppNaviTabLanguage naviTabLanguage = naviTabLanguageDao.queryByNaviTabAndLanguage(naviTab.getNaviTabId(), LocaleUtil.getLanguage(mAppContext));
                    if (naviTabLanguage != null) {
                        String naviName = naviTabLanguage.getNaviName();
                        if (!StringUtil2.isEmpty(naviName)) {
                            navigationBar.setCenterTitleText(naviName);
                        }
                    }
                }
            }
        }
    }

    private void initViews(View view) {
        navigationBar = (NavigationBar) view.findViewById(R.id.nb_title);
        // The navigation bar is pushed down by the status bar height only where dark status bar
        // mode is supported, so its content does not sit under the status bar.
        if (StatusBarHelper.isStatusBarDarkModeSupported()) {
            int statusBarHeight = LocaleUtil.getStatusBarHeight(getActivity());
            navigationBar.setPadding(0, statusBarHeight, 0, 0);
        }
        //设置导航栏名字
        loadNavigationTitle();
        accountDao = AccountDao.getInstance();
        userLayout = (LinearLayout) view.findViewById(R.id.iv_personal_user_layout);
        userLayout.setOnClickListener(this);
        userIconView = (ImageView) view.findViewById(R.id.iv_personal_user_icon);
        userNameView = (TextView) view.findViewById(R.id.tv_personal_userName);
        menuListView = (ListView) view.findViewById(R.id.lv_personal);
        AppMyCenterDao myCenterDao = new AppMyCenterDao();
        AppMyCenterLanguageDao centerLanguageDao = new AppMyCenterLanguageDao();
        List<AppMyCenter> allcenters = myCenterDao.queryByFactoryAndVerCode(AppConfig.appName, AppUtils.getVersionCode(mAppContext));
        centers = new ArrayList<>();
        // 同一viewId只保留版本号最高的项，且需有当前语言的名字
        for(int i = 0 ; i < allcenters.size() ; ++i){
            AppMyCenter center = allcenters.get(i);
            boolean add = true;
            for(int j = 0 ; j < allcenters.size() ; ++j){
                AppMyCenter center1 = allcenters.get(j);
                if(center.getViewId() != null && center.getViewId().equals(center1.getViewId())){
                    // Comparing myCenterId skips the entry itself; an entry whose myCenterId is
                    // null is never dropped, and two entries with equal verCode are both kept.
                    if(center.getMyCenterId() !=null && !center.getMyCenterId().equals(center1.getMyCenterId())){
                        if(center.getVerCode() < center1.getVerCode())
                            add = false;
                    }
                }
            }
            if(add){
                // A surviving entry is still dropped when it has no name in the current language,
                // so the list only shows items that can be labelled.
                AppMyCenterLanguage l = centerLanguageDao.queryByMyCenterAndLanguage(center.getMyCenterId(), LocaleUtil.getLanguage(context));
                if(l == null || StringUtil2.isEmpty(l.getName()))
                    continue;
                centers.add(center);
            }
        }
        // The adapter is only created for a non-empty list, which is why every refresh path checks
        // menuAdapter for null first.
        if (!CollectionUtil.isEmpty(centers)) {
            menuAdapter = new PersonalAdapter(mAppContext, centers, this);
            menuListView.setAdapter(menuAdapter);
        }
        applyBackgroundColor();

        testButton = (Button) view.findViewById(R.id.test);
        testButton.setOnClickListener(this);
    }

    /**
     * 填充背景颜色 .
     */
    private void applyBackgroundColor() {
        if (ViHomeApplication.sAppSetting != null) {
            String bgColor = AppSettingUtil.getBgColor();
            // Only values that start with '#' and are 7 or 9 characters long, as in #RRGGBB or
            // #AARRGGBB, are parsed; anything else leaves the layout's own background in place.
            if (!TextUtils.isEmpty(bgColor) && bgColor.startsWith("#") && (bgColor.length() == 7 || bgColor.length() == 9)) {
                rootView.setBackgroundColor(Color.parseColor(bgColor));
            }
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshUserInfo();
    }

    public void refreshUserInfo() {
        // The account is looked up by current user id first and, if that finds nothing, by the
        // last login user name; with neither found the header shows the no-nickname placeholder.
        String userId = UserPrefs.getCurrentUserId(context);
        String appUserName = UserPrefs.getLastLoginUserName(context);
        AppLogger.getCommDebugLogger().debug("appUserName:" + appUserName + ",userId:" + userId);
        account = accountDao.findByUserId(userId);
        AppLogger.getCommDebugLogger().debug("account:" + account);
        if (account == null) {
            AppLogger.getCommDebugLogger().warn("Could not found account info by " + userId);
            if (!StringUtil2.isEmpty(appUserName)) {
                account = accountDao.findByAccount(appUserName);
                AppLogger.getCommDebugLogger().debug("account:" + account);
            }
        }
        if (account != null) {
            String userName = account.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                userNameView.setText(userName);
            } else {
                userNameView.setText(R.string.user_nickname_no);
            }
        } else {
            userNameView.setText(R.string.user_nickname_no);
        }
        // The avatar URL saved for this user id is shown straight away; loadUserIcon then asks for
        // the current URL and reloads only if it changed.
        String userPicUrl = UserPicPrefs.getUserPicUrl(mAppContext, userId);
        loadUserIcon(userPicUrl);
        // Asks the feedback service to refresh its unread count; the redraw right after lets the
        // list show the state it holds at that moment.
        FeedBackService.refreshUnreadCount();
        if (menuAdapter != null) {
            if (!CollectionUtil.isEmpty(centers)) {
                menuAdapter.updateCenters(centers);
            }
        }
    }

    /**
     * 页面可见时刷新菜单列表.
     */
    @Override
    public void onVisible() {
        AppLogger.getCommDebugLogger().debug("======= onVisible =======");
        if (menuAdapter != null) {
            if (!CollectionUtil.isEmpty(centers)) {
                menuAdapter.updateCenters(centers);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped so that one tap cannot open the same screen twice.
        if (DebounceUtil.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.iv_personal_user_layout) {
            // The account is read again at click time, so UserActivity receives the record as it
            // is now rather than the one loaded at the last refresh.
            String userId = UserPrefs.getCurrentUserId(context);
            account = accountDao.findByUserId(userId);
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("account", account);
            startActivity(intent);
        } else {
            String itemText = "" + view.getContentDescription();
            AppMyCenter appMyCenter = (AppMyCenter) view.getTag();
            AppLogger.getCommLogger().debug("itemText:" + itemText + ",appMyCenter:" + appMyCenter);
            String viewId = appMyCenter.getViewId();
            if (!TextUtils.isEmpty(viewId)) {
                // The viewId has the form kind|name[|payload], for example "id|about",
                // "url|shop|<address>" or "url|json|<array>"; fewer than two parts does nothing.
                String[] myCenterArray = viewId.split("\\|");
                if (myCenterArray.length >= 2) {
                    Intent toIntent = null;
                    if (myCenterArray[0].equals("id")) {
                        if (myCenterArray[1].equals("family_manage")) {
                            // When logged in, this branch starts its own activity and returns, and
                            // it starts nothing if no family matches the current id; when logged
                            // out it shows the login dialog and leaves toIntent null, so the final
                            // check starts nothing.
                            if(LoginManager.getInstance(context).isLogined()) {
                                toIntent = new Intent(context, NewFamilyDetailsActivity.class);
                                String familyId = FamilyManager.getCurrentFamilyId();
                                FamilyDao familyDao = FamilyDao.getInstance();
                                Family family = familyDao.getById(familyId);
                                if(family != null) {
                                    toIntent.putExtra("family_key", family);
                                    startActivity(toIntent);
                                }else {
                                    AppLogger.getDevLoggerM().info("CurrentFamily is null");
                                }
                                return;
                            }else {
                                showLoginDialog();
                            }
                        } else if (myCenterArray[1].equals("device_linkage")) {
                            //联动
                            toIntent = new Intent(context, LinkageActivity.class);
                        } else if (myCenterArray[1].equals("message_setting")) {
                            boolean isLogin = LoginManager.getInstance(context).isLogined();
                            if (!isLogin) {
                                showLoginDialog();
                            }else {
                                toIntent = new Intent(context, MessageSettingActivity.class);
                                // The tapped item's label is passed on as the bar title, together
                                // with the showLanguage flag.
                                if(!TextUtils.isEmpty(itemText)) {
                                    toIntent.putExtra("barTitle", itemText);
                                    toIntent.putExtra("showLanguage", true);
                                }
                            }
                        } else if(myCenterArray[1].equals("my_host")){
                            // Opens the device details of the gateway when exactly one host uid is
                            // accessible, a hub list when there are several, and only logs a
                            // warning when there are none.
                            ArrayList<String> uids = (ArrayList<String>) FamilyManager.getCurrentAccessibleUids();
                            int count = uids.size();
                            if(count == 1) {
                                Device device = DeviceIconUtil.getDeviceByUid(uids.get(0));
                                AppLogger.getCommDebugLogger().debug(device);
                                if (device != null) {
                                    toIntent = new Intent(context, DeviceInfoActivity.class);
                                    Gateway gateway = GatewayDao.getInstance().getByUid(device.getUid());
                                    AppLogger.getCommLogger().debug("gateway:" + gateway);
                                    AppLogger.getCommLogger().debug(device);
                                    toIntent.putExtra("gateway", gateway);
                                    toIntent.putExtra("device", device);
                                }
                            } else if(count > 1){
                                toIntent = new Intent(getActivity(), HubListActivity.class);
                                toIntent.putExtra("uids", uids);
                            } else {
                                AppLogger.getCommLogger().warn("没有主机");
                            }
                        } else if (myCenterArray[1].equals("sound")) {
                            toIntent = new Intent(context, WidgetSettingActivity.class);
                        } else if (myCenterArray[1].equals("service")) {
                            //服务首页
                            toIntent = new Intent(context, AppServiceActivity.class);
                        } else if (myCenterArray[1].equals("about")) {
                            //关于
                            toIntent = new Intent(context, AboutActivity.class);
                        }
                    } else if (myCenterArray[0].equals("url")) {
                        // Only the third part is used as the shop page address; with just two
                        // parts StoreActivity is opened without a webURL extra.
                        if (myCenterArray[1].equals("shop")) {
                            toIntent = new Intent(context, StoreActivity.class);
                            if (myCenterArray.length >= 3) {
                                String url = myCenterArray[2];
                                toIntent.putExtra("webURL", url);
                            }
                        } else if (myCenterArray[1].equals("json")) {
                            toIntent = new Intent(context, StoreActivity.class);
                            int activityId = 1;
                            int eventId = 2;
                            // The ad click is reported on every tap of a json entry, before the
                            // payload is checked or parsed.
                            AdClickReporter.reportAdClick(activityId, eventId);
                            if (myCenterArray.length >= 3) {
                                AppMyCenterLanguageDao centerLanguageDao = new AppMyCenterLanguageDao();
                                AppMyCenterLanguage appMyCenterLanguage = centerLanguageDao.queryByMyCenterAndLanguage(appMyCenter.getMyCenterId(), LocaleUtil.getLanguage(context));
                                // Falls back to the default language's name when the current
                                // language has none; if both are missing, no webTitle extra is
                                // set.
                                if (appMyCenterLanguage == null) {
                                    appMyCenterLanguage = centerLanguageDao.queryByMyCenterAndLanguage(appMyCenter.getMyCenterId(), LocaleUtil.getDefaultLanguage());
                                }
                                if (appMyCenterLanguage != null) {
                                    toIntent.putExtra("webTitle", appMyCenterLanguage.getName());
                                }
                                // 第三段为按语言配置URL的JSON数组
                                try {
                                    // The third part is a JSON array of objects with "language"
                                    // and "url" keys and optional "event_id" and "title" keys.
                                    JSONArray jsonArray = new JSONArray(myCenterArray[2]);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String language = jsonObject.getString("language");
                                        String url = jsonObject.getString("url");
                                        String eventIdStr = jsonObject.optString("event_id");
                                        if(!StringUtil2.isEmpty(eventIdStr)) {
                                            // A custom statistics event is tracked only when an
                                            // element's event_id equals the configured click event
                                            // string.
                                            if(eventIdStr.equals(getString(R.string.MTAClick_ZongChou_Click))) {
                                                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ZongChou_Click), null);
                                            }
                                        }
                                        // Only elements whose language equals the current one set
                                        // webURL; if several match, the last one wins, and if none
                                        // match, no URL extra is set.
                                        if (!StringUtil2.isEmpty(language) && language.equals(LocaleUtil.getLanguage(context))) {
                                            toIntent.putExtra("webURL", url);
                                        }
                                        // A title overrides the page title whatever the element's
                                        // language is, so the last element that has one decides
                                        // it.
                                        if(jsonObject.has("title")){
                                            toIntent.putExtra("web_title", jsonObject.getString("title"));
                                            toIntent.putExtra("is_set_web_title", true);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse error stops the loop, but extras already set stay on
                                    // the intent and StoreActivity is still started below.
                                    e.printStackTrace();
                                    AppLogger.getCommDebugLogger().error(e);
                                }
                            }
                        }
                    }
                    // Branches that found nothing to open leave toIntent null, so an unknown name
                    // or a failed condition ends without any navigation.
                    if (toIntent != null) {
                        startActivity(toIntent);
                    }
                }
            }
        }
    }

    /**
     * 获取用户头像.
     *
     * @param url
     */
    private void loadUserIcon(String url) {
        // The given URL is shown at once, with bg_head_portrait_normal as the default image,
        // before the account icon request answers.
        ImageLoader.getInstance().displayImage(url, userIconView, R.drawable.bg_head_portrait_normal);
        // The callback is static, so it is created once and shared until onDestroy cancels it and
        // clears the field; only the first fragment to get here sets up its body.
        if (iconCallback == null) {
            iconCallback = new AccountIconRequest() {
                @Override
                public void onIconResult(String picUrl, int result, String token) {
                    AppLogger.getCommLogger().trace();
                    switch (result){
                        case 0:
                            // Only result 0 is handled and other results are ignored; the URL
                            // comparison ignores case, so a URL that differs only in case is not
                            // reloaded.
                            if (!picUrl.equalsIgnoreCase(lastIconUrl)) {
                                // 保存头像URL.
                                UserPicPrefs.setUserPicUrl(mAppContext, userId, picUrl);
                                // 纪录本次最后一次的URL，避免与上次重复，重新加载该张图片.
                                lastIconUrl = picUrl;
                                // 清除该图片的缓存，便于用这次获取到图片的路径，重新获取图片.
                                ImageLoader.getInstance().clearCache(picUrl);
                                // 重新加载头像.
                                ImageLoader.getInstance().displayImage(picUrl, userIconView, R.drawable.bg_head_portrait_normal);
                            } else {
                                AppLogger.getCommLogger().debug("User icon not change,don't reload icon.picUrl:" + picUrl);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        AppLogger.getCommLogger().debug("sGetAccountIcon:" + iconCallback);
        // A new icon request is sent on every call, which means on every resume and refresh, using
        // the app name and the current server session id.
        iconCallback.fetchAccountIcon(AppConfig.appName, userName, SessionPrefs.getServerSessionId(mAppContext));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so no FeedBackEvent reaches
        // a paused fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared request is cancelled and cleared so that pending answers stop, and the next
        // fragment builds a new callback.
        if (iconCallback != null) {
            iconCallback.cancelRequests();
            iconCallback = null;
        }
    }

}
