/*
 * Runs the home screen: a title bar with a family icon, a room name and action buttons above a
 * ViewPager that holds one HomePagerFragment per room. Room and family data come from a
 * HomeRefresher built in reloadRooms with this fragment as its target; onRoomsLoaded and
 * onRoomsChanged rebuild the pages and title, and page swipes call selectRoom on it, so the pager
 * position and the refresher's selected room are kept in step. Scroll offsets reported by the room
 * pages fade the title bar and switch the status bar and icons between a light and a dark look.
 * Family switching goes through LoginManager with this fragment as the result listener. EventBus
 * events about changed tables or a HomeViewRefreshEvent trigger reloads.
 */
package com.zenlavex.homemate.device.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.pager.FragmentListPagerAdapter;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.DeviceTypes;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.unbind.UnbindDeviceCache;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.message.CommonMessageActivity;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.RoomStorePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.select.SelectRoomActivity;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.popup.OnOptionSelectListener;
import com.zenlavex.homemate.roomfloor.widget.popup.OptionPopup;
import com.zenlavex.homemate.security.SecurityHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.DriftCameraView;
import com.zenlavex.homemate.view.custom.InfoPushTopView;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the pager, long-click, room-page, refresher and login callbacks, so the ViewPager,
 * every HomePagerFragment, the HomeRefresher and LoginManager all call back into this one instance
 * and share its fields.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnLongClickListener, HomePagerFragment.OnRoomChangeListener, HomePagerFragment.OnDeviceSortListener, HomePagerFragment.OnScrollOffsetListener, HomeContract.Callback2, ResultCallback {
    /**
     * Shared DAO used to count unread messages per user and family, both for the hint on the
     * message button and for the dot beside the family icon.
     */
    private MessageCommonDao messageDao = MessageCommonDao.getInstance();
    private View homeView;
    private View titleView;
    private View selectRoomLayout;
    private ViewPager devicesViewPager;
    /**
     * Created lazily in reloadRooms and reused afterwards; most methods here dereference it
     * directly, so they rely on reloadRooms having run with a fragment manager present.
     */
    private HomeRefresher roomManager;
    /**
     * Pages in the same order as roomManager.getRooms(), so a pager position is also an index into
     * both lists; refreshRooms replaces the whole list on each rebuild.
     */
    private List<Fragment> pagerFragments;
    private FragmentListPagerAdapter roomPagerAdapter;
    private Animation rotateInAnimation;
    private Animation rotateBackAnimation;
    private TextView roomTextView;
    private ImageView roomArrow;
    /**
     * Rebuilt from scratch on every long press by showMenuDialog.
     */
    private OptionPopup menuDialog;
    private ImageView familyIcon;
    private TextView familyTipsText;
    private ImageView familyTipsIcon;
    private ImageView familyMessage;

    /**
     * Banner that slides in after a successful family switch; onStop hides it.
     */
    private View familyTips;
    private ImageView defaultBackground;

    private ImageView addDeviceImageView;
    private InfoPushTopView messageImageView;
    /**
     * One helper wraps the title progress bar and is handed to every room page; showProgressBar
     * toggles it and updateTitleAlpha swaps its drawable.
     */
    private ProgressHelper homeControlProgressBar;
    /**
     * Built once in onCreateView from the last login name and its stored password hash;
     * switchFamily changes only familyId before each login.
     */
    private LoginParam loginParam;
    /**
     * LoginManager used to switch families; this fragment is added as listener in switchFamily and
     * removed again in onResult and onDestroy.
     */
    private LoginManager familySwitcher;
    private RelativeLayout familyImageLayout;
    private FamilySelectPopup familyPopup;

    /**
     * Shared with every room page together with controllingDevices; its result callback hides the
     * progress bar and clears the device from the in-flight set.
     */
    private DeviceController deviceControlListener;
    /**
     * Ids of devices with a control request in flight; the same set object is passed to every
     * page, and ids are removed when a result arrives.
     */
    private Set<String> controllingDevices;

    /**
     * True only when onCreateView inflated a new layout; onActivityCreated and refreshRooms use it
     * to tell a fresh view from a reused one.
     */
    private boolean isNewView = false;
    /**
     * 是否展示默认房间
     */
    private boolean isShowDefaultRoom = false;
    /**
     * Tracks whether the title is in its light state, so updateTitleAlpha changes the status bar
     * mode only when crossing the 0.5 alpha mark.
     */
    private boolean isTitleLight = false;
    private Drawable homeBackground;
    /**
     * Width of the loading drawable, measured once in onCreateView; setRoomName subtracts it from
     * the space left for the room name.
     */
    private int progressBarWidth;
    /**
     * Width of the drop-down arrow drawable, measured once; setRoomName adds a margin to it and
     * subtracts the sum from the title space.
     */
    private int familyIconWidth;

    private View scanQRCodeAddDevice;
    private TextView scanQRCodeAddDeviceText;

    private LinearLayout titleCenterLayout;
    private LinearLayout titleRightLayout;
    /**
     * 是否忽略ViewPager的切换
     */
    private boolean isIgnoreRoomPositionChanged = false;

    /**
     * Registers with EventBus here and unregisters in onDestroy, so both onEventMainThread
     * handlers stay active across view recreation for as long as the fragment lives; a
     * registration failure is only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.getCommLogger().logMethod();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().info(e);
        }
    }


    /**
     * Inflates the layout only once per fragment instance; later calls return the same homeView,
     * so views, adapter, page fragments and cached widths all survive a view rebuild.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view lookup, listener and helper below is set up only on this first pass; the else
        // branch just marks the view as reused.
        if (homeView == null) {
            isNewView = true;
            homeView = inflater.inflate(R.layout.fragment_home, container, false);
            selectRoomLayout = homeView.findViewById(R.id.selectRoomLayout);
            selectRoomLayout.setOnClickListener(this);
            titleView = homeView.findViewById(R.id.titleView);
            // The title bar starts fully transparent. onScrollOffset raises its alpha once the
            // page scrolls past the bar height.
            titleView.getBackground().setAlpha(0);
            if (StatusBarHelper.isStatusBarDarkModeSupported()) {
                int statusBarHeight = LanguageUtil.getStatusBarHeight(getActivity());
                titleView.setPadding(0, statusBarHeight, 0, 0);
            }
            // The home background image is loaded from the default room background file path; a
            // missing or unreadable file yields a null drawable and an empty image view.
            defaultBackground = (ImageView) homeView.findViewById(R.id.defaultBackground);
            String filePath = RoomImageUtil.getDefaultImagePath(RoomImageUtil.ImageType.ROOM_BG);
            homeBackground = Drawable.createFromPath(filePath);
            defaultBackground.setImageDrawable(homeBackground);
            familyTips = homeView.findViewById(R.id.familyTips);
            familyTipsText = (TextView) homeView.findViewById(R.id.familyTipsText);
            familyTipsIcon = (ImageView) homeView.findViewById(R.id.familyTipsIcon);
            familyMessage = (ImageView) homeView.findViewById(R.id.familyMessage);
            familyImageLayout = (RelativeLayout) homeView.findViewById(R.id.rl_family_img);
            titleRightLayout = (LinearLayout) homeView.findViewById(R.id.ll_title_right);
            titleCenterLayout = (LinearLayout) homeView.findViewById(R.id.ll_title_center);
            familyIcon = (ImageView) homeView.findViewById(R.id.familyIcon);
            familyIcon.setOnClickListener(this);
            roomTextView = (TextView) homeView.findViewById(R.id.roomTextView);
            roomArrow = (ImageView) homeView.findViewById(R.id.roomArrow);
            // When the inherited context is not yet set, a toast is shown and the hosting Activity
            // is used instead, since the animations and helpers below need it.
            if (context == null) {
                ToastUtil2.showMessage("context is null");
                context = getActivity();
            }
            rotateInAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate180_anim);
            rotateBackAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_back_180_anim);

            ProgressBar progressBar = (ProgressBar) homeView.findViewById(R.id.progressBar);
            // The same helper is later given to each new HomePagerFragment and recoloured in
            // updateTitleAlpha.
            homeControlProgressBar = new ProgressHelper(progressBar);
            messageImageView = (InfoPushTopView) homeView.findViewById(R.id.messageImageView);
            addDeviceImageView = (ImageView) homeView.findViewById(R.id.addDeviceImageView);
            devicesViewPager = (ViewPager) homeView.findViewById(R.id.devicesViewPager);
            scanQRCodeAddDevice = homeView.findViewById(R.id.scanQRCodeAddDevice);
            scanQRCodeAddDeviceText = (TextView) homeView.findViewById(R.id.scanQRCodeAddDeviceText);
            // Swipes are reported to onPageScrolled for the parallax backgrounds and to
            // onPageSelected for the room selection.
            devicesViewPager.addOnPageChangeListener(this);
            scanQRCodeAddDeviceText.setOnClickListener(this);
            messageImageView.setOnClickListener(this);
            addDeviceImageView.setOnClickListener(this);
            pagerFragments = new ArrayList<>();
            // Must run before any room page is created, because refreshRooms hands
            // deviceControlListener and controllingDevices to each new page.
            initDeviceControlListener();
            familySwitcher = LoginManager.getInstance(context);
            // Cached credentials used to log in again with another familyId when the user switches
            // family.
            String userName = UserPrefs.getLastLoginUserName(context);
            String pwd = UserPrefs.getMd5Password(context, userName);
            loginParam = LoginParam.getLoginServerParam(userName, pwd, "");

            // The drawables are decoded only to read their pixel widths, which setRoomName uses to
            // cap the room name width.
            familyIconWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_down_white).getWidth();
            progressBarWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_load).getWidth();
        } else {
            isNewView = false;
            AppLogger.getCommLogger().warn("Don't refresh again.");
        }
        removeRootView(homeView);
        return homeView;
    }

    /**
     * On a fresh view the rooms are loaded from scratch; on a reused view the cached data is shown
     * again without a new load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.getCommLogger().debug(this + ",isInit:" + isNewView);
        if (isNewView) {
            isIgnoreRoomPositionChanged = false;
            AppLogger.getCommLogger().debug("HomeRefresh");
            reloadRooms();
        } else {
            // A reused view whose pager has no child views yet gets its title from the cached
            // selection, and the refresher is asked to notify; the ignore flag makes the next
            // onPageSelected skip selectRoom, so the page event caused by refilling the pager does
            // not overwrite the saved selection.
            if (devicesViewPager.getChildCount() <= 0) {
                isIgnoreRoomPositionChanged = true;
                showRoomName(roomManager.getSelectedRoomPosition());
                roomManager.notifyRoomsChanged();
            } else {
                isIgnoreRoomPositionChanged = false;
            }
        }
    }

    /**
     * 获取房间名称并显示
     *
     * @param selectRoomPosition 选中房间的位置
     */
    private void showRoomName(int selectRoomPosition) {
        // Shows an empty title when the list is null, the position is past its end or the entry is
        // null; for example position 3 with three rooms gives "".
        String centerTitle = "";
        // The room list is read under the refresher's lock, and the name goes through
        // RoomFloorUtils so a room can show a default name for the current family.
        synchronized (roomManager) {
            List<Room> rooms = roomManager.getRooms();
            if (rooms == null || selectRoomPosition >= rooms.size() || rooms.get(selectRoomPosition) == null) {
                AppLogger.getCommLogger().warn("selectRoomPosition:" + selectRoomPosition + ",rooms:" + rooms);
            } else {
                Room room = rooms.get(selectRoomPosition);
                centerTitle = RoomFloorUtils.getRoomNameOrDefault(FamilyManager.getCurrentFamilyId(), room.getRoomId(), room.getRoomName());
                AppLogger.getCommLogger().info("showRoomName:" + centerTitle + ",selectRoomPosition:" + selectRoomPosition + "\nrooms:" + rooms);
            }
        }
        setRoomName(centerTitle);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

    }

    /**
     * Makes the status bar transparent and reapplies its icon mode from the title's current alpha,
     * since another screen may have changed it.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.applyStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.tran), false);
        if (titleView != null && StatusBarHelper.isStatusBarDarkModeSupported()) {
            int titleAlpha = titleView.getBackground().getAlpha();
            // Maps the 0..255 background alpha to 0..1; above 0.5 the dark status bar mode is
            // used, matching updateTitleAlpha. For example 200 gives 0.78 and dark mode, while 127
            // gives 0.498 and light mode.
            float alpha = titleAlpha / 255.0f;
            AppLogger.getCommLogger().debug("titleAlpha:" + titleAlpha + ",alpha:" + alpha);
            boolean flag = false;
            if (alpha > 0.5f) {
                flag = true;
            }
            StatusBarHelper.setStatusBarDarkMode(getActivity(), flag);
        }
        // Each resume checks in the background whether the default room should now be shown or
        // hidden.
        refreshDefaultRoomState();
    }

    private void refreshDefaultRoomState() {
        // The check runs on the thread pool; when its result differs from the flag stored by the
        // last onRoomsLoaded, a HomeViewRefreshEvent of type 1 is posted, which the event handler
        // below turns into reloadRooms.
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                boolean isShow = RoomManager.getInstance().shouldShowDefaultRoom(FamilyManager.getCurrentFamilyId());
                AppLogger.getCommLogger().debug("isShowDefaultRoom:" + isShowDefaultRoom + ",isShow:" + isShow + ",cost:" + (System.currentTimeMillis() - currentTime) + " ms");
                if (isShowDefaultRoom != isShow) {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(1));
                }
            }
        });
    }

    /**
     * Clears the private mFragmentManager of the platform Fragment through reflection after
     * detaching, as the existing comment says.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空 Fragment 持有的 mFragmentManager
        Field childFragmentManager;
        try {
            childFragmentManager = Fragment.class.getDeclaredField("mFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            // A missing field or denied access is rethrown as a RuntimeException rather than
            // logged, so it surfaces from onDetach.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 立即加载数据
     */
    private void reloadRooms() {
        AppLogger.getCommLogger().logMethod();
        if (getFragmentManager() != null) {
            if (roomManager == null) {
                roomManager = new HomeRefresher(HomeFragment.this, context);
            }
            roomManager.startRefresh();
        }
    }

    /**
     * userId and familyId are inherited fields; any unread count above zero shows the hint dot on
     * the message button, zero hides it.
     */
    private void updateFamilyMessageHint() {
        int unreadCount = messageDao.countUnread(userId, familyId);
        if (messageImageView != null) {
            if (unreadCount > 0) {
                messageImageView.setHintViewVisible(true);
            } else {
                messageImageView.setHintViewVisible(false);
            }
        }
    }

    /**
     * Scans every family except the current one and stops at the first with unread common
     * messages, unread security messages or a countdown marked isMustShow; the dot beside the
     * family icon shows that result, and showFamilyPopup passes the same state on to the popup.
     */
    private void updateFamilyMessageIcon() {
        long currentTime = System.currentTimeMillis();
        List<Family> families = roomManager.getFamilies();
        boolean familyHasUnreadMessage = false;
        // A fresh MessageSecurityDao is made on each call to look up unread security messages per
        // family.
        MessageSecurityDao dao = new MessageSecurityDao();
        for (Family family : families) {
            if (family.getFamilyId().equals(familyId)) {
                continue;
            }
            int unreadCount = messageDao.countUnread(userId, family.getFamilyId());
            boolean hasSecurityMessage = dao.hasUnread(family.getFamilyId());
            Map<String, Object> countDownInfo = SecurityHelper.getCountDownInfo(family.getFamilyId());
            boolean isMustShow = (Boolean) countDownInfo.get("isMustShow");
            if (unreadCount > 0 || hasSecurityMessage || isMustShow) {
                familyHasUnreadMessage = true;
                break;
            }
        }
        if (familyMessage != null) {
            if (familyHasUnreadMessage) {
                familyMessage.setVisibility(View.VISIBLE);
            } else {
                familyMessage.setVisibility(View.GONE);
            }
        }
        AppLogger.getCommLogger().debug("Refresh family message cost " + (System.currentTimeMillis() - currentTime) + " ms");
    }

    @Override
    public void onRoomsLoaded(boolean isShowDefaultRoom) {
        AppLogger.getCommLogger().debug("HomeRefresh");
        // Stored so refreshDefaultRoomState can later tell whether the default room visibility has
        // changed.
        this.isShowDefaultRoom = isShowDefaultRoom;
        refreshFamilies();
        onRoomsChanged();
        syncRoomPosition();
    }

    /**
     * 设置家庭图标布局显示或者隐藏
     *
     * @param isVisible false:隐藏true:显示
     */
    private void setFamilyTipsVisible(boolean isVisible) {
        if (familyImageLayout != null) {
            familyImageLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新家庭列表及家庭图片
     */
    public void refreshFamilies() {
        // Families come from the refresher; the list is assumed non-null here since size() is
        // called directly.
        List<Family> families = roomManager.getFamilies();
        if (families.size() == 1) {
            // 若只有一个家 则隐藏家庭图标也不可以弹出下拉框
            setFamilyTipsVisible(false);
            if (familyPopup != null) {
                familyPopup.dismiss();
            }
        } else {
            setFamilyTipsVisible(true);
            // The selected family position indexes the same list; the bounds check below skips the
            // icon update when it points past the end.
            int selectFamilyPosition = roomManager.getSelectedFamilyPosition();
            AppLogger.getInstance().debug("families:" + families + " selectFamilyPosition:" + selectFamilyPosition);
            if (!families.isEmpty() && families.size() > selectFamilyPosition) {
                Family family = families.get(selectFamilyPosition);
                // Updates the inherited familyId before the message counts below, which are
                // computed for this id.
                familyId = family.getFamilyId();
                ImageLoader.getInstance().displayImage(family.getPic(), familyIcon, R.drawable.icon_house_smal);
            }
            // Both message indicators are refreshed only when more than one family exists, since
            // with a single family the icon area is hidden anyway.
            updateFamilyMessageHint();
            updateFamilyMessageIcon();
            if (familyPopup != null) {
                familyPopup.updateFamilies(families, selectFamilyPosition);
            }
        }
        // Runs in both branches, so the add button always follows the admin status of the current
        // family.
        updateAddDeviceVisibility();
    }

    private void updateAddDeviceVisibility() {
        // 更新后的家庭不是管理员时， 不显示添加按钮
        boolean isFamilyAdmin = FamilyManager.isCurrentUserFamilyAdmin();
        addDeviceImageView.setVisibility(isFamilyAdmin ? View.VISIBLE : View.GONE);
    }

    /**
     * Only familyId is changed on the cached login parameters; the outcome comes back
     * asynchronously through onResult, which removes the listener again.
     */
    public void switchFamily(String familyId) {
        AppLogger.getCommLogger().debug("Switch familyId to " + familyId);
        loginParam.familyId = familyId;
        familySwitcher.addListener(this);
        familySwitcher.login(loginParam);
    }

    /**
     * Called from onResult after a successful switch; it hides the progress bar even if the
     * fragment is no longer added.
     */
    public void onSwitchFamily(Family family) {
        showProgressBar(false, false);
        if (isAdded()) {
            familyId = family.getFamilyId();
            AppLogger.getInstance().debug("onSwitchFamily family:" + family);
            // The banner and family icons are shown only while the fragment is visible; the
            // message hint and add button below are updated either way.
            if (isVisible()) {
                ImageLoader.getInstance().displayImage(family.getPic(), familyIcon, R.drawable.icon_house_smal);
                ImageLoader.getInstance().displayImage(family.getPic(), familyTipsIcon, R.drawable.icon_house_smal);
                familyTipsText.setText(String.format(getString(R.string.family_switch_result), family.getFamilyName()));
                familyTips.setVisibility(View.VISIBLE);
                if (StatusBarHelper.isStatusBarDarkModeSupported()) {
                    int statusBarHeight = LanguageUtil.getStatusBarHeight(getActivity());
                    familyTips.setPadding(0, statusBarHeight, 0, 0);
                }
                // The banner slides in, and once that animation ends it is hidden 500 ms later
                // with a slide-out animation.
                final Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_2_bottom_in);
                familyTips.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Checked because onStop may already have hidden the banner, in which case
                        // no delayed hide is scheduled.
                        if (familyTips.getVisibility() == View.VISIBLE) {
                            familyTips.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    familyTips.setVisibility(View.GONE);
                                    final Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_2_bottom_out);
                                    familyTips.startAnimation(animation);
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                updateFamilyMessageIcon();
            }
            // 更新在切换家庭的時候獲取新的數據
            updateFamilyMessageHint();
            // 更新后的家庭不是管理员时， 不显示添加按钮
            updateAddDeviceVisibility();
        }
    }


    @Override
    public void onRoomsChanged() {
        refreshRooms();
    }

    private void refreshRooms() {
        // 刷新房间的时候，一定要判空，Activity 已销毁时不刷新
        if (getActivity() == null) {
            AppLogger.getCommLogger().warn("activity is destroyed.");
            return;
        }
        // Start time is kept only for the cost logged at the end of the method.
        long startTime = System.currentTimeMillis();
        List<Room> rooms = roomManager.getRooms();

        AppLogger.getCommLogger().debug("HomeRefresh-do refresh" + rooms);
        // The selected position comes from the refresher and may differ from the pager's current
        // item until syncRoomPosition or onRoomSelected moves it.
        int selectRoomPosition = roomManager.getSelectedRoomPosition();
        /**
         * 先判断是否为空,然后再设施titleView背景透明度，以防最后房间为空时忘记回复状态为防黑色
         * */
        if (CollectionUtil.isEmpty(rooms)) {
            // With no rooms the title is cleared, the bar is reset to transparent and the pager is
            // hidden behind an add-device guide shown only to family admins.
            String centerTitle = "";
            setRoomName(centerTitle);
            // 显示添加设备向导
            titleView.getBackground().setAlpha(0);
            StatusBarHelper.setStatusBarDarkMode(getActivity(), false);
            boolean isAdmin = FamilyManager.isCurrentUserFamilyAdmin();
            if (isAdmin) {
                scanQRCodeAddDevice.setVisibility(View.VISIBLE);
                // QR scanning counts as enabled unless an app setting exists with the scan bar set
                // to 0, so a missing setting also enables it; the scan text is used only with a
                // Chinese locale.
                boolean scanQRCode = !(ViHomeApplication.sAppSetting != null && ViHomeApplication.sAppSetting.getScanBarEnable() == 0);
                if (LanguageUtil.isChinese() && scanQRCode) {
                    // 显示扫码添加设备向导
                    scanQRCodeAddDeviceText.setText(R.string.qr_scanning_device);
                    AppLogger.getGuideLogger().debug("qr_scanning_device");
                } else {
                    scanQRCodeAddDeviceText.setText(R.string.device_add);
                    AppLogger.getGuideLogger().debug("device_add");
                }
            } else {
                scanQRCodeAddDevice.setVisibility(View.GONE);
            }
            devicesViewPager.setVisibility(View.GONE);
        } else {
            // With rooms present the guide is hidden, the pager shown and the title set from the
            // selected position.
            scanQRCodeAddDevice.setVisibility(View.GONE);
            devicesViewPager.setVisibility(View.VISIBLE);
            int curItem = devicesViewPager.getCurrentItem();
            AppLogger.getCommLogger().debug(String.format("curItem:%d,selectRoomPosition:%d", curItem, selectRoomPosition));
            showRoomName(selectRoomPosition);

            List<Fragment> fragments = new ArrayList<>();
            if (!CollectionUtil.isEmpty(rooms)) {

                // Pages from the previous build are reused by room id when there were any, so
                // existing pages keep their state.
                boolean isFragmentsEmpty = CollectionUtil.isEmpty(pagerFragments);
                for (int i = 0; i < rooms.size(); i++) {
                    Room room = rooms.get(i);
                    HomePagerFragment homeFragment = null;
                    if (!isFragmentsEmpty) {
                        homeFragment = findPagerFragment(room);
                        // The reused page is dropped only on a reused view when the room is the
                        // first one and both the pager's current item and the selected position
                        // are 0; then RoomUtil.isRoomUnmodified decides, and a modified first room
                        // gets a brand new page.
                        if (!isNewView && homeFragment != null && i == 0 && curItem == selectRoomPosition && i == curItem) {
                            // 房间被修改时需新建一个HomePagerFragment
                            if (!RoomUtil.isRoomUnmodified(room, familyId)) {
                                homeFragment = null;
                            }
                        }
                    }

                    // A new page gets this fragment as its scroll, room, click and long-click
                    // listener, the shared progress helper and the shared control listener and
                    // in-flight set; the room also goes into its arguments bundle.
                    if (homeFragment == null) {
                        AppLogger.getPagerLogger().warn("fragment is null.room:" + room);
                        homeFragment = new HomePagerFragment();
                        homeFragment.setScrollListener(this);
                        homeFragment.setRoomChangeListener(this);
                        homeFragment.setDeviceClickListener(this);
                        homeFragment.setLongClickListener(this);
                        homeFragment.setProgressHelper(homeControlProgressBar);
                        homeFragment.setSmartSceneListener(deviceControlListener, controllingDevices);
                        Bundle args = new Bundle();
                        args.putSerializable("room", room);
                        homeFragment.setArguments(args);
                    }
                    // Reused pages also receive the current Room object, so they do not keep a
                    // stale copy.
                    homeFragment.setRoom(room);
                    fragments.add(homeFragment);
                    AppLogger.getPagerLogger().info("fragment:" + homeFragment + ",room:" + room);
                }
            } else {
                AppLogger.getCommLogger().warn("Room is empty.");
            }
            // Replacing the list drops pages of rooms that no longer exist, since only rooms in
            // the new list get an entry.
            pagerFragments = fragments;

            if (getActivity() != null) {
                // The adapter is created once on the fragment manager and later only gets the new
                // list, which keeps the pager attached to the same adapter.
                if (roomPagerAdapter == null) {
                    roomPagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), pagerFragments);
                    devicesViewPager.setAdapter(roomPagerAdapter);
                } else {
                    roomPagerAdapter.setFragments(pagerFragments);
                }
            }
        }
        // The arrow appears only with more than one room and a non-empty title, so the empty-room
        // case, which cleared the title, always hides it.
        if (roomManager.hasMultipleRooms() && !TextUtils.isEmpty(roomTextView.getText())) {
            roomArrow.setVisibility(View.VISIBLE);
        } else {
            roomArrow.setVisibility(View.GONE);
        }

        AppLogger.getCommLogger().info("Finish refresh rooms.cost time is " + (System.currentTimeMillis() - startTime) + " ms");
    }

    /**
     * Linear scan for the page whose room has the same id as the given room, compared with
     * StringUtil2.isSame; null entries, non-HomePagerFragment entries and null rooms never match.
     */
    private HomePagerFragment findPagerFragment(Room room) {
        HomePagerFragment homeFragment = null;
        for (Fragment fragment1 : pagerFragments) {
            if (fragment1 == null || !(fragment1 instanceof HomePagerFragment)) {
                continue;
            }
            homeFragment = (HomePagerFragment) fragment1;
            Room fragmentRoom = homeFragment.getRoom();
            if (fragmentRoom == null || room == null || !StringUtil2.isSame(fragmentRoom.getRoomId(), room.getRoomId())) {
                // Resetting to null on a mismatch keeps the last page checked from being returned
                // when no page matches.
                homeFragment = null;
                continue;
            }
            break;
        }
        return homeFragment;
    }

    /**
     * 同步房间位置，保持viewPager位置与选中房间一致
     */
    private void syncRoomPosition() {
        // Moves the pager only when its current item differs from the refresher's selection; equal
        // positions are just logged.
        int selectRoomPosition = roomManager.getSelectedRoomPosition();
        if (devicesViewPager != null) {
            int curItem = devicesViewPager.getCurrentItem();
            if (curItem != selectRoomPosition) {
                AppLogger.getCommLogger().info("Set room index.curItem:" + curItem + ",selectRoomPosition:" + selectRoomPosition);
                onRoomSelected(selectRoomPosition);
            } else {
                AppLogger.getCommLogger().warn("Same room position,don't do switch room");
            }
        }
    }

    /**
     * Shows the selected room's name, scrolls the pager there and resets the neighbouring pages'
     * parallax backgrounds.
     */
    @Override
    public void onRoomSelected(int position) {
        if (!isAdded()) {
            AppLogger.getCommLogger().warn("Fragment is not added.");
        }
        try {
            // Returns early while the pager has no child views, which also leaves the ignore flag
            // unchanged.
            int childCount = devicesViewPager.getChildCount();
            if (childCount <= 0) {
                AppLogger.getCommLogger().warn("No child pager,don't set room position");
                return;
            }
            List<Room> rooms = roomManager.getRooms();
            // A position past the room list throws here, and the broad catch below only logs it,
            // so no page change follows.
            Room room = rooms.get(position);
            AppLogger.getInstance().debug("Switch room to position " + position + ",childCount:" + childCount + ",room:" + room);
            setRoomName(RoomFloorUtils.getRoomNameOrDefault(FamilyManager.getCurrentFamilyId(), room.getRoomId(), room.getRoomName()));
            if (devicesViewPager.getCurrentItem() != position) {
                // setCurrentItem with smooth scroll fires onPageSelected, which passes the
                // position back to the refresher unless the ignore flag is set.
                devicesViewPager.setCurrentItem(position, true);
            } else {
                AppLogger.getCommLogger().debug("Same room position,don't set viewpager position");
            }
            // 去掉漂流的封面和视频
            if (position < pagerFragments.size()) {
                HomePagerFragment currentFragment = (HomePagerFragment) pagerFragments.get(position);
                currentFragment.setCameraDriftVisible(false);
            }
            // The next page's background is preset to half the screen width and the previous one
            // to minus half, the same offsets onPageScrolled gives at rest; with a 1080 px screen
            // these are 540 and -540.
            if (position + 1 < pagerFragments.size()) {
                HomePagerFragment nextFragment = (HomePagerFragment) pagerFragments.get(position + 1);
                nextFragment.scrollBackground(getResources().getDisplayMetrics().widthPixels / 2);
            }
            if (position > 0 && (position - 1) < pagerFragments.size()) {
                HomePagerFragment nextFragment = (HomePagerFragment) pagerFragments.get(position - 1);
                nextFragment.scrollBackground(-getResources().getDisplayMetrics().widthPixels / 2);
            }

        } catch (Exception e) {
            AppLogger.getCommLogger().info(e);
        } catch (Error e) {
            e.printStackTrace();
            AppLogger.getCommLogger().error(e);
        }
        // Reached after success or after a caught exception, but not after the early return for an
        // empty pager.
        isIgnoreRoomPositionChanged = false;
    }

    /**
     * 设置房间名称并适配
     */
    private void setRoomName(String roomName) {
        // The text needs its measured width plus padding; the view gets that width, capped at the
        // center layout width minus the arrow-plus-margin width and the progress bar width.
        int roomNameWidth = (int) (roomTextView.getPaint().measureText(roomName) + getResources().getDimension(R.dimen.padding_x4));
        int maxTitleWidth = LanguageUtil.getScreenSize(getActivity())[0];
        roomArrow.measure(0, 0);
        int familyTitleWidth = (int) (familyIconWidth + getResources().getDimension(R.dimen.margin_x2));
        float weight = 0.64f;
        // Family admins get a center area of 0.46 of the screen width instead of 0.64; they are
        // also the users for whom updateAddDeviceVisibility shows the add button.
        if (FamilyManager.isCurrentUserFamilyAdmin()) {
            weight = 0.45999998f;
        }
        // Example on a 1080 px wide screen: admin gives 496 px and others 691 px; with an arrow
        // area of 60 and a progress width of 40, an admin's name is capped at 396 px, so a 300 px
        // name keeps 300 and a 450 px name is cut to 396.
        int centerLayoutWidth = (int) (maxTitleWidth * weight);

        //放标题的布局
        RelativeLayout.LayoutParams titleCenterParams = (RelativeLayout.LayoutParams) titleCenterLayout.getLayoutParams();
        titleCenterParams.width = centerLayoutWidth;
        // The center layout is always centred horizontally in the title bar, whatever its computed
        // width.
        titleCenterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleCenterLayout.setLayoutParams(titleCenterParams);

        //name和箭头的布局
        LinearLayout.LayoutParams textRoomParams = (LinearLayout.LayoutParams) roomTextView.getLayoutParams();
        if (centerLayoutWidth - familyTitleWidth - progressBarWidth >= roomNameWidth) {
            textRoomParams.width = roomNameWidth;
        } else {
            textRoomParams.width = centerLayoutWidth - familyTitleWidth - progressBarWidth;
        }

        roomTextView.setLayoutParams(textRoomParams);
        roomTextView.setText(roomName);
    }

    @Override
    public void onRoomUpdated(int position) {
        // Only reloads that page's background from the refresher's room at the same index;
        // positions past the page list are ignored.
        if (position < pagerFragments.size()) {
            List<Room> rooms = roomManager.getRooms();
            Room room = rooms.get(position);
            HomePagerFragment currentFragment = (HomePagerFragment) pagerFragments.get(position);
            currentFragment.loadRoomBackground(room);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Parallax while dragging: the current page's background moves at half the drag and the
        // next page starts at half a screen width and moves toward 0. With a 1080 px screen and a
        // 400 px drag, the current page gets -200 and the next 340.
        if (isAdded()) {
            // The cast assumes every page is a HomePagerFragment, which holds because refreshRooms
            // creates only those.
            HomePagerFragment currentFragment = (HomePagerFragment) pagerFragments.get(position);
            currentFragment.scrollBackground(-positionOffsetPixels / 2);
            if (position + 1 < pagerFragments.size()) {
                HomePagerFragment nextFragment = (HomePagerFragment) pagerFragments.get(position + 1);
                nextFragment.scrollBackground((getResources().getDisplayMetrics().widthPixels - positionOffsetPixels) / 2);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(final int position) {
        AppLogger.getCommLogger().debug("position:" + position + ",isIgnoreRoomPositionChanged:" + isIgnoreRoomPositionChanged);
        if (isIgnoreRoomPositionChanged) {
            // 视图复用且数据有缓存的时候，会走这里
            isIgnoreRoomPositionChanged = false;
        } else {
            // A user swipe makes this page the refresher's selected room.
            roomManager.selectRoom(position);
            try {
                // With exactly two pages, the video of the other page is stopped after the switch.
                if (pagerFragments != null && pagerFragments.size() == 2) {
                    //关闭另外一个界面的声音，视频
                    DriftCameraView.stopOtherVideo();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().info(e);
            }
        }
    }


    /**
     * 保存当前的房间位置，以达到回到主页时还是刚才的那个房间
     */
    public void saveCurrentRoom() {
        // Stores the room RoomDao returns for the current family under the user and family key;
        // when there is no such room nothing is stored. The type 4 refresh event calls this before
        // reloading.
        Room room = RoomDao.getInstance().getRoomByFamilyId(familyId);
        if (room != null) {
            RoomStorePrefs.saveRoomStoreByKey(context, userId, familyId, room.getRoomId());
        }
    }

    @Override
    public void onScrollOffset(Room room, int scrollY) {
        List<Room> rooms = roomManager.getRooms();
        int curItem = devicesViewPager.getCurrentItem();
        // Scroll reports from any page other than the current one are ignored, so a page being
        // swiped away cannot change the title.
        if (rooms == null || rooms.size() <= curItem || !rooms.get(curItem).getRoomId().equals(room.getRoomId())) {
            AppLogger.getCommLogger().warn("Don't scroll room to " + scrollY);
            return;
        }
        float alpha = 0.0f;
        if (getActivity() != null) {
            // Below the bar height the title stays transparent; above it the scroll is clamped to
            // five bar heights and mapped linearly onto 0..1 over the next four. With a 144 px
            // bar, 360 gives 216 / 576 = 0.375, while 720 and anything beyond give 1.0.
            int measure = getResources().getDimensionPixelSize(R.dimen.bar_height);
            // 未滚过标题栏高度时标题栏保持透明
            if (scrollY >= measure) {
                if (scrollY > 5 * measure) {
                    scrollY = 5 * measure;
                }
                scrollY = scrollY - measure;
                alpha = (scrollY * 1.0f) / (4 * measure);
            }
            updateTitleAlpha(alpha);
            // Stops any running arrow rotation while the page scrolls.
            roomArrow.clearAnimation();
        } else {
            AppLogger.getCommLogger().error("activity is not attached");
        }
    }

    private void updateTitleAlpha(float alpha) {
        // The 0..1 alpha is scaled to the 0..255 range of the background drawable, for example
        // 0.375 becomes 95.
        titleView.getBackground().setAlpha((int) (alpha * 255));
        boolean isLight = false;
        // Above 0.5 the title is light: dark status bar, black text and dark icons fading in with
        // alpha; otherwise white text and icons fading with 1 - alpha. So 0.3 gives white at 0.7
        // opacity and 0.8 gives black at 0.8, and at exactly 0.5 white is used at 0.5.
        if (alpha > 0.5f) {
            isLight = true;
        }
        if (isLight) {
            // The status bar mode is set only when the light state flips, not on every scroll
            // step.
            if (!isTitleLight) {
                StatusBarHelper.setStatusBarDarkMode(getActivity(), true);
            }
            isTitleLight = true;
        } else {
            if (isTitleLight) {
                StatusBarHelper.setStatusBarDarkMode(getActivity(), false);
            }
            isTitleLight = false;
        }
        Activity activity = getActivity();
        if (activity != null) {
            roomTextView.setTextColor(activity.getResources().getColor(isLight ? R.color.black : R.color.white));
            roomTextView.setAlpha(isLight ? alpha : (1 - alpha));
            roomArrow.setImageResource(isLight ? R.drawable.nav_down_black : R.drawable.nav_down_white);
            messageImageView.setImageViewRes(isLight ? R.drawable.nav_message : R.drawable.nav_message_w);
            messageImageView.setAlpha(isLight ? alpha : (1 - alpha));
            addDeviceImageView.setImageResource(isLight ? R.drawable.nav_add : R.drawable.nav_add_w);
            addDeviceImageView.setAlpha(isLight ? alpha : (1 - alpha));
            // A fresh progress drawable in the matching colour takes the current bar's size as its
            // bounds before it replaces the indeterminate drawable.
            Drawable progressBar = activity.getResources().getDrawable(isLight ? R.drawable.my_progressbar : R.drawable.my_progressbar_white);
            ProgressBar mProgressBar = homeControlProgressBar.progressBar;
            if (mProgressBar != null) {
                progressBar.setBounds(0, 0, mProgressBar.getWidth(), mProgressBar.getHeight());
                mProgressBar.setIndeterminateDrawable(progressBar);
            }
        }
    }

    @Override
    public void onRoomChanged(Room room, Device device) {
        List<Room> rooms = roomManager.getRooms();
        int curItem = devicesViewPager.getCurrentItem();
        // Same current-room filter as onScrollOffset; changes on other pages leave the title
        // alone.
        if (rooms == null || rooms.size() <= curItem || !rooms.get(curItem).getRoomId().equals(room.getRoomId())) {
            return;
        }
        AppLogger.getPagerLogger().debug(device);
        // A camera device shown on the current room page resets the title bar to transparent.
        if (device != null) {
            updateTitleAlpha(0.0f);
        }
    }

    @Override
    public void onSortStateChanged(boolean isEmptyDevice) {
        AppLogger.getCommLogger().debug("isEmptyDevice:" + isEmptyDevice);
        // When the page reports no devices, the title is reset to fully transparent.
        if (isEmptyDevice) {
            updateTitleAlpha(0.0f);
        }
    }

    /**
     * Showing uses updateProgress, hiding uses updateProgressVisibility with the given animation
     * choice; any Exception or Error from the helper is caught and not rethrown.
     */
    public void showProgressBar(boolean isVisible, boolean isAnimation) {
        if (homeControlProgressBar != null) {
            try {
                if (isVisible) {
                    homeControlProgressBar.updateProgress(View.VISIBLE);
                } else {
                    homeControlProgressBar.updateProgressVisibility(View.GONE, isAnimation);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().info(e);
            } catch (Error e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.getCommLogger().warn("homeControlProgressBar is null");
        }
    }


    private void initDeviceControlListener() {
        if (deviceControlListener == null) {
            // One controller is made per fragment; on each result it hides the progress bar,
            // removes the device from the in-flight set and shows an error toast for any non-zero
            // result code.
            deviceControlListener = new DeviceController(context) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int result) {
                    showProgressBar(false, false);
                    if (controllingDevices != null) {
                        AppLogger.getEventLogger().debug("controllingDevices size=" + controllingDevices.size());
                        controllingDevices.remove(deviceId);
                    }
                    if (result != 0) {
                        ToastUtil2.showError(result);
                    }
                }
            };
            deviceControlListener.setForAllDevice(true);
        }
        // Created once and passed by reference to each page, so pages and this callback work on
        // the same set.
        if (controllingDevices == null) {
            controllingDevices = new HashSet<String>();
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any view is handled.
        if (DebounceUtil.isFastClick()) {
            return;
        }
        Intent intent = null;
        switch (view.getId()) {
            case R.id.selectRoomLayout:
                // The room picker opens only with more than one room; it gets the room under the
                // pager's current item, or null when that index is outside the list, and request
                // code 1 brings the choice back to onActivityResult.
                if (roomManager.hasMultipleRooms()) {
                    int curItem = devicesViewPager.getCurrentItem();
                    Room room = null;
                    List<Room> rooms = roomManager.getRooms();
                    if (rooms == null || rooms.isEmpty()) {
                        AppLogger.getCommLogger().error("没有房间");
                    }

                    if (rooms != null && curItem < rooms.size()) {
                        room = rooms.get(curItem);
                    } else {
                        AppLogger.getCommLogger().error("房间数量跟viewpager对应的position不匹配");
                    }
                    intent = new Intent(context, SelectRoomActivity.class);
                    intent.putExtra("it_room", room);
                    startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.top_2_bottom_in, 0);

                    // The arrow turns while the picker is open; onActivityResult plays the reverse
                    // rotation.
                    if (roomArrow.getVisibility() == View.VISIBLE) {
                        roomArrow.startAnimation(rotateInAnimation);
                    }
                }
                break;
            case R.id.familyIcon:
                showFamilyPopup();
                break;
            case R.id.scanQRCodeAddDeviceText:
                UnbindDeviceCache.clearUnbindDevices();
                // Uses the same rule as refreshRooms: the scanner for a Chinese locale with
                // scanning enabled, otherwise the device list.
                boolean scanQRCode = !(ViHomeApplication.sAppSetting != null && ViHomeApplication.sAppSetting.getScanBarEnable() == 0);
                if (LanguageUtil.isChinese() && scanQRCode) {
                    intent = new Intent(getActivity(), CaptureActivity.class);
                    // Started from the host activity with request code 30, so the scan result goes
                    // to the activity's onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(intent, 30);
                } else {
                    intent = new Intent(context, DeviceAddListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.messageImageView:
                // The unread hint is cleared as soon as the message screen is opened.
                messageImageView.setHintViewVisible(false);
                intent = new Intent(context, CommonMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.addDeviceImageView:
                // Pending unbound devices are cleared before the add-device flow, as in the scan
                // guide above.
                UnbindDeviceCache.clearUnbindDevices();
                intent = new Intent(context, DeviceAddListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showFamilyPopup() {
        // The popup is created once; later openings push the latest family list and selection into
        // it instead.
        if (familyPopup == null) {
            familyPopup = new FamilySelectPopup(getActivity(), roomManager.getFamilies(), roomManager.getSelectedFamilyPosition());
            familyPopup.setSelectionListener(new FamilySelectPopup.OnFamilySelectedListener() {
                @Override
                public void onFamilySelected(int position) {
                    // Picking the already selected family only logs; another family shows the
                    // progress bar and starts a login for its id.
                    if (position != roomManager.getSelectedFamilyPosition()) {
                        showProgressBar(true, false);
                        Family family = roomManager.getFamilies().get(position);
                        AppLogger.getCommLogger().debug("Switch family to " + family);
                        switchFamily(family.getFamilyId());
                    } else {
                        AppLogger.getCommLogger().error("position:" + position + ",selectPosition:" + roomManager.getSelectedFamilyPosition());
                    }
                }
            });
        } else {
            familyPopup.updateFamilies(roomManager.getFamilies(), roomManager.getSelectedFamilyPosition());
        }
        String currentFamilyId = FamilyManager.getCurrentFamilyId();
        Family family = FamilyDao.getInstance().getById(currentFamilyId);
        // The popup's red dot mirrors the dot that updateFamilyMessageIcon set beside the family
        // icon.
        boolean isShowPointView = familyMessage != null && familyMessage.getVisibility() == View.VISIBLE;
        familyPopup.showFamilyPopup(family, isShowPointView);
    }

    @Override
    public void onResult(int result) {
        AppLogger.getCommLogger().debug("result:" + result);
        // The progress bar is hidden with animation and the listener removed on every result,
        // success or failure.
        showProgressBar(false, true);
        familySwitcher.removeListener(this);
        // 0 means success: the switch is broadcast, the banner and icons are updated from the
        // stored family, and a MainActivity host rechecks the hub and refreshes its scene and
        // security tabs.
        if (result == 0) {
            BroadcastUtil.sendFamilySwitched(0, FamilyManager.getCurrentFamilyId());
            Family family = FamilyDao.getInstance().getById(FamilyManager.getCurrentFamilyId());
            if (family != null) {
                onSwitchFamily(family);
            }
            Activity activity = getActivity();
            if (activity != null) {
                if (activity instanceof MainActivity) {
                    MainActivity homeActivity = (MainActivity) activity;
                    homeActivity.checkHubUpgrade();
                    homeActivity.refreshSmartSceneTab();
                    homeActivity.refreshSecurityTab();
                }
            }
        } else {
            // Codes that DeviceTypes.isSupportedType accepts get their own error toast; anything
            // else shows the generic family switch failure message.
            if (DeviceTypes.isSupportedType(result)) {
                ToastUtil2.showError(result);
            } else {
                ToastUtil2.showMessageRes(R.string.family_switch_failure);

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The arrow turns back for any returning activity, even a cancelled one, whenever it is
        // visible.
        if (roomArrow.getVisibility() == View.VISIBLE) {
            roomArrow.startAnimation(rotateBackAnimation);
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the room picker: its possibly reordered list and selected index,
                // which defaults to 0, replace the refresher's rooms.
                case 1:

                    if (data != null) {
                        List<Room> rooms = (List<Room>) data.getSerializableExtra("it_rooms");//获取房间列表
                        int postion = data.getIntExtra("it_selected_index", 0);//获取新的位置
                        AppLogger.getCommLogger().debug("Select room.rooms:" + rooms + ",position:" + postion);
                        roomManager.setRooms(rooms, postion);//更新新的位置
                    }
                    break;
                // Request 2 is the background editor from the long-press menu: the edited room is
                // stored at the pager's current position.
                case 2:
                    if (data != null) {
                        Room room = (Room) data.getSerializableExtra("it_room");
                        int selectRoomPosition = devicesViewPager.getCurrentItem();
                        roomManager.updateRoom(room, selectRoomPosition);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true to consume the long press even when the fragment is not attached and no
        // menu is shown.
        if (isAdded() && !isDetached()) {
            showMenuDialog();
        }
        return true;
    }

    /**
     * 显示长按菜单项
     */
    private void showMenuDialog() {
        AppLogger.getCommLogger().logMethod();
        // A family with no device uids gets only the background option; otherwise the common-scene
        // option is added when any navigation tab for this app name and version code has a view id
        // that StringUtil2.matches accepts for the pattern shown.
        if (CollectionUtil.isEmpty(FamilyManager.getCurrentFamilyUids())) {
            menuDialog = new OptionPopup(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img)}, null);
        } else {
            List<AppNaviTab> appNaviTabList = new AppNaviTabDao().queryByFactoryAndVerCode(AppConfig.appName, AppUtils.getVersionCode(mAppContext));
            boolean isShowCommScene = false;
            if (!CollectionUtil.isEmpty(appNaviTabList)) {
                for (int i = 0; i < appNaviTabList.size(); i++) {
                    if (StringUtil2.matches(appNaviTabList.get(i).getViewId(), "id|scene_default")) {
                        isShowCommScene = true;
                    }
                }
            }
            if (isShowCommScene) {
                menuDialog = new OptionPopup(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img), getString(R.string.home_menu_item2_edit_common_scene)}, null);
            } else {
                menuDialog = new OptionPopup(getActivity(), new String[]{getString(R.string.home_menu_item1_change_bg_img)}, null);
            }
        }

        menuDialog.setOnOptionSelectListener(new OnOptionSelectListener() {

            @Override
            public void onOptionSelected(AdapterView<?> adapterView, View view, int position, long id) {
                menuDialog.dismiss();
                Intent intent = null;
                // Positions follow the order of the option array: 0 changes the background and 1
                // edits common scenes.
                switch (position) {
                    case 0:// 切換背景圖
                        List<Room> rooms = roomManager.getRooms();
                        int curItem = devicesViewPager.getCurrentItem();
                        if (rooms != null && rooms.size() > curItem) {
                            // Opens the room editor for the current page's room in edit type 11
                            // with request code 2, whose result onActivityResult handles.
                            intent = new Intent(context, AddOrModifyRoomActivity.class);
                            intent.putExtra("it_edit_type", 11);
                            intent.putExtra("family_id_key", FamilyManager.getCurrentFamilyId());
                            intent.putExtra("modify_room_from_home", true);
                            intent.putExtra("it_room", rooms.get(curItem));
                            startActivityForResult(intent, 2);
                        }
                        break;
                    case 1:// 編輯常用場景
                        List<Room> mRooms = roomManager.getRooms();
                        int index = devicesViewPager.getCurrentItem();
                        if (mRooms != null && mRooms.size() > index) {
                            Room room = mRooms.get(index);
                            // The current room's scenes are loaded here and passed to the editor
                            // as a serializable list together with the room.
                            SceneItemPresenter sceneItemPresenter = new SceneItemPresenter(getActivity());
                            List<Scene> roomScenes = sceneItemPresenter.getRoomScenes(room.getRoomId());
                            intent = new Intent(getActivity(), EditCommonSceneActivity.class);
                            intent.putExtra("room_common_scene_list", (Serializable) roomScenes);
                            intent.putExtra("room", room);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        // The menu cannot be cancelled from outside and shows without a layout animation.
        menuDialog.setCancelable(false).setLayoutAnimation((LayoutAnimationController) null).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hiding first means the slide-in's end callback in onSwitchFamily, if it fires
        // afterwards, finds the banner GONE and schedules no delayed hide.
        familyTips.setVisibility(View.GONE);
        familyTips.clearAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the registration in onCreate; a failure is logged, not rethrown.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().info(e);
        }
        // Detaches this fragment from the pager, the login manager and the control results so none
        // of them call back after destruction.
        devicesViewPager.removeOnPageChangeListener(this);
        if (familySwitcher != null) {
            familySwitcher.removeListener(this);
        }
        if (deviceControlListener != null) {
            deviceControlListener.stopProcessResult();
        }
        // The shared progress bar is hidden with animation on the way out.
        showProgressBar(false, true);
    }

    public final void onEventMainThread(ViewEvent event) {
        AppLogger.getEventLogger().debug("event=" + event);
        List<String> names = event.tableNames;
        if (names != null) {
            AppLogger.getEventLogger().debug(names);
            // Changes to the family, floor or room tables trigger a full reload; a change limited
            // to devices only rechecks the default room, which reloads only if its visibility
            // changed. A null table list is ignored.
            if (names.contains("family") || names.contains("floor") || names.contains("room")) {
                reloadRooms();
            } else {
                if (event.tableNames.contains("device")) {
                    refreshDefaultRoomState();
                }
            }
        }
    }

    public final void onEventMainThread(HomeViewRefreshEvent event) {
        if (event != null) {
            AppLogger.getEventLogger().debug(event);
            // Types 1 and 2 and any unknown type reload the rooms, type 3 only refreshes the two
            // message indicators, and type 4 stores the current room before reloading; type 1 is
            // the event posted by refreshDefaultRoomState.
            switch (event.getChangeType()) {
                case 1:
                case 2:
                    reloadRooms();
                    break;
                case 3:
                    updateFamilyMessageHint();
                    updateFamilyMessageIcon();
                    break;
                case 4:
                    saveCurrentRoom();
                    reloadRooms();
                    break;
                default:
                    reloadRooms();
                    break;
            }
        }
    }
}
