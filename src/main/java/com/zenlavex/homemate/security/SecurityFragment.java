/*
 * Security tab: a swipeable RecyclerView of security items built by SecurityListAdapter, under a
 * title bar whose status icon, status text and timing text resize and fade as the list scrolls.
 * The fragment registers itself on the SecurityManager from getInstance3. The onSortsLoaded and
 * onSortSaved callbacks copy their data into messages for uiHandler, which updates the list (what
 * 1) and the status header (what 2), or asks for a device refresh (what 3). A list update arriving
 * mid-scroll without a forced refresh is skipped and marked on the manager with setArmed(true);
 * when scrolling goes idle, handleScrollState runs that refresh and clears the mark. The one
 * swipe-menu item pins or unpins a device, then queues a refresh 200 ms later.
 */
package com.zenlavex.homemate.security;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.device.manage.SensorDialogActivity;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.security.adapters.SecurityListAdapter;
import com.zenlavex.homemate.security.callback.SecuritySortCallback;
import com.zenlavex.homemate.security.manager.SecurityManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.DragOrClickItemView;
import com.zenlavex.homemate.view.custom.HMSwpeRecycleView;
import com.zenlavex.homemate.view.custom.SecurityTabView;
import com.zenlavex.homemate.view.custom.WrapContentLinearLayoutManager;
import com.zenlavex.yidongtwo.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:安防Fragment
 */
public class SecurityFragment extends BaseFragment implements SecurityListAdapter.ItemClickListener,
        SecurityListAdapter.UnlockListener,
        SecurityListAdapter.ArmModeListener,
        SecuritySortCallback,
        DragOrClickItemView.OnCountDownListener ,SecurityTabView.ICountDownFinshListener {
    /**
     * Status icon sizes at header progress 1 (full) and 0 (minimum, 92% of full). For example, if
     * armIconWidth comes out as 82 px, armIconMinWidth is (int) 75.44 = 75.
     */
    private static final int armIconWidth = LocaleUtil.dpToPixelInt(ViHomeProApp.getAppCtx(), 41);
    private static final int armIconHeight = LocaleUtil.dpToPixelInt(ViHomeProApp.getAppCtx(), 48);
    private static final int armIconMinWidth = (int) (armIconWidth * 0.92f);
    private static final int armIconMinHeight = (int) (armIconHeight * 0.92f);
    /**
     * Size set used whenever the status icon is not tagged "armIcon".
     */
    private static final int iconWidth = LocaleUtil.dpToPixelInt(ViHomeProApp.getAppCtx(), 35);
    private static final int iconHeight = LocaleUtil.dpToPixelInt(ViHomeProApp.getAppCtx(), 41);
    private static final int iconMinWidth = (int) (iconWidth * 0.92f);
    private static final int iconMinHeight = (int) (iconHeight * 0.92f);
    private View contentView;
    private HMSwpeRecycleView sensorList;
    private RelativeLayout titleBar;
    private ImageView recordIcon;
    private ImageView setIcon;
    private ImageView statusIcon;
    private ImageView redPoint;
    private TextView timingText;
    private TextView statusText;
    /**
     * -1 means no color has been applied yet; updateStatusBarColor takes a separate path for it.
     */
    private int currentBgColor = -1;
    private int defaultBgColor = -1;
    /**
     * Assigned here and again in onCreate, before the listener is registered.
     */
    private SecurityManager securityManager = SecurityManager.getInstance3();
    private SecurityListAdapter sensorAdapter;
    /**
     * Rows from the last onSortsLoaded. A size of exactly 2 hides the status views in uiHandler.
     */
    private ArrayList<Object> sortedItems = new ArrayList<>();
    private List<LocalSecuritySort> sortList = new ArrayList<>();
    /**
     * Soft reference to the header layout that is measured for the fade range; looked up again if
     * it has been cleared.
     */
    private SoftReference<View> headerViewRef;
    /**
     * Scroll distance that maps to progress 1; -1 until cacheHeaderHeight measures it.
     */
    private int headerMaxOffset = -1;
    private int headerMinOffset = -1;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg1 1 forces the update. Otherwise it runs only while the list is idle, and
                    // skipRefreshWhileScrolling also sets the manager flag so the skipped refresh
                    // is redone on idle.
                    boolean shouldRefresh = msg.arg1 == 1 || !skipRefreshWhileScrolling();
                    if (shouldRefresh && sensorAdapter != null) {
                        sensorAdapter.updateData(sortList, sortedItems);
                        // Both branches nudge the list by one pixel; when the list can move, this
                        // fires onScrolled and so updateTitleFade.
                        sensorList.smoothScrollBy(0, 1);
                    } else {
                        sensorList.smoothScrollBy(0, 1);
                    }
                    // With exactly two items the header is forced to full progress and the icon
                    // and both texts are hidden; any other count shows them again.
                    boolean hasTabOnly = sortedItems != null && sortedItems.size() == 2;
                    if (hasTabOnly) {
                        setHeaderProgress(1f);
                        statusIcon.setVisibility(View.GONE);
                        statusText.setVisibility(View.GONE);
                        timingText.setVisibility(View.GONE);
                    } else {
                        statusIcon.setVisibility(View.VISIBLE);
                        statusText.setVisibility(View.VISIBLE);
                        timingText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // The red point reflects whether this family has unread security messages.
                    boolean hasUnread = new MessageSecurityDao().hasUnread(familyId);
                    redPoint.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
                    // Status value forwarded from onSortSaved.
                    int alarmType = msg.arg1;
                    if (getActivity() != null) {
                        // The tag is cleared first so that only the 3/4 branch leaves "armIcon",
                        // which setHeaderProgress reads to choose the larger size set.
                        statusIcon.setTag(null);
                        int bgColor;
                        // Status 3 or 4 paints the bar red and starts the arming animation; 0, 5
                        // and every other value keep the default color with a still icon.
                        if (alarmType == 3 || alarmType == 4) {
                            bgColor = getActivity().getResources().getColor(R.color.arm_red);
                            statusText.setText(R.string.arming);
                            statusIcon.setTag("armIcon");
                            statusIcon.setImageResource(R.drawable.bg_arming_anim);
                            ((AnimationDrawable) statusIcon.getDrawable()).start();
                        } else if (alarmType == 0) {
                            bgColor = defaultBgColor;
                            statusIcon.clearAnimation();
                            statusIcon.setImageResource(R.drawable.ico_disarming);
                            statusText.setText(R.string.disarmed);
                        } else if (alarmType == 5) {
                            bgColor = defaultBgColor;
                            statusIcon.clearAnimation();
                            statusIcon.setImageResource(R.drawable.ico_protection);
                            statusText.setText(R.string.intelligent_scene_securityed);
                        } else {
                            bgColor = defaultBgColor;
                            statusIcon.clearAnimation();
                            statusIcon.setImageResource(R.drawable.ico_protection);
                            statusText.setText(R.string.in_protection);
                        }
                        currentBgColor = bgColor;
                        // The dot is white on the red bar and red on any other color, so it stays
                        // visible.
                        redPoint.setBackgroundResource(bgColor == getActivity().getResources().getColor(R.color.arm_red)
                                ? R.drawable.circle_white_shape : R.drawable.circle_red_shape);
                        sensorAdapter.refreshHeader();
                        titleBar.setBackgroundColor(currentBgColor);
                        updateStatusBarColor();
                        // Re-applies the header size, since the icon image and its tag may have
                        // changed.
                        updateTitleFade();
                    } else {
                        // When detached from an activity, nothing but the red point is updated.
                        AppLogger.getDevLoggerL().info("");
                    }
                    break;
                case 3:
                    // Sent 200 ms after a pin change, so the list reloads with the new order.
                    securityManager.refreshDevices(familyId, userId, false, true);
                    break;
            }
        }
    };

    /**
     * Each row gets one full-size right menu item in the topic color. Its label is sort_first_text
     * whether or not the row is already pinned.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int itemTextSize = getResources().getDimensionPixelSize(R.dimen.text_small);
            int itemTextColor = ContextCompat.getColor(mAppContext, R.color.white);
            int allStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.common_btn_stroke_width);

            SwipeMenuItem deItem = new SwipeMenuItem(mAppContext)
                    .setText(getString(R.string.sort_first_text))
                    .setTextSize(itemTextSize)
                    .setTextColor(itemTextColor)
                    .setBackgroundColor(Color.parseColor(AppSettingUtil.getTopicColor()))
                    .setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                    .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deItem);// 在Item右侧添加一个菜单。
        }
    };

    private SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // Rows with no device id take no action.
            final String deviceId = sensorAdapter.getDeviceIdAt(adapterPosition);
            if (!StringUtil2.isEmpty(deviceId)) {
                switch (menuPosition) {
                    case 0:
                        // The same item toggles: a pinned row is unpinned and an unpinned row is
                        // pinned.
                        boolean isTop = sensorAdapter.isSelectedAt(adapterPosition);
                        if (isTop) {
                            AppLogger.getDevLoggerL().info("取消置顶");
                            securityManager.removeDeviceSort(deviceId);
                        } else {
                            AppLogger.getDevLoggerL().info("置顶");
                            securityManager.saveDeviceSort(deviceId);
                        }

                        // Closes the menu first, then queues message 3 so the refresh runs after
                        // 200 ms.
                        sensorList.smoothCloseMenu();
                        uiHandler.sendEmptyMessageDelayed(3, 200);
                        break;
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here means later callbacks from the manager reach this fragment's handler.
        securityManager = SecurityManager.getInstance3();
        if (securityManager != null) {
            securityManager.setSecurityListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, so
        // initViews, the adapter and the listeners are set up only once per instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_security, container, false);
            initViews();
        }
        removeRootView(contentView);
        return contentView;
    }

    private void initViews() {
        // 给rootView设置padding
        if (StatusBarHelper.isStatusBarDarkModeSupported()) {
            // On devices where StatusBarHelper reports dark-mode support, the top padding equals
            // the status bar height so content starts below it.
            FrameLayout rootView = (FrameLayout) contentView.findViewById(R.id.rootView);// 获取rootView
            rootView.setPadding(0, LocaleUtil.getStatusBarHeight(getActivity()), 0, 0);// 设置rootView的padding值
        }

        titleBar = (RelativeLayout) contentView.findViewById(R.id.rl_bar);
        recordIcon = (ImageView) contentView.findViewById(R.id.security_record_iv);
        statusIcon = (ImageView) contentView.findViewById(R.id.ivSecurityIcon);
        setIcon = (ImageView) contentView.findViewById(R.id.security_set_iv);
        redPoint = (ImageView) contentView.findViewById(R.id.record_red_point);
        statusText = (TextView) contentView.findViewById(R.id.tvSecurityStatus);
        timingText = (TextView) contentView.findViewById(R.id.tvSecurityTiming);
        recordIcon.setOnClickListener(this);
        setIcon.setOnClickListener(this);
        sensorList = (HMSwpeRecycleView) contentView.findViewById(R.id.security_sensor_list);
        if (ViHomeApplication.sAppSetting != null) {
            String appBgColor = AppSettingUtil.getSecurityBgColor();
            // Only "#RRGGBB" or "#AARRGGBB"-length strings reach Color.parseColor, which throws on
            // malformed input. Anything else leaves defaultBgColor at -1.
            if (!TextUtils.isEmpty(appBgColor) && appBgColor.startsWith("#") && (appBgColor.length() == 7 || appBgColor.length() == 9)) {
                defaultBgColor = Color.parseColor(appBgColor);
                currentBgColor = defaultBgColor;
                titleBar.setBackgroundColor(currentBgColor);
            }
        }
        // The adapter is filled first from querySecurityItems and later replaced by onSortsLoaded
        // data.
        sensorAdapter = new SecurityListAdapter(getActivity(), sensorList, securityManager.querySecurityItems(familyId), this);
        sensorAdapter.setArmModeListener(this);
        sensorAdapter.setItemClickListener(this);
        sensorAdapter.setUnlockListener(this);
        sensorList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        sensorList.setLongPressDragEnabled(false); // 关闭长按拖拽。
        sensorList.setSwipeMenuCreator(swipeMenuCreator); // 菜单创建器。
        sensorList.setSwipeMenuItemClickListener(swipeItemClickListener);
        sensorList.setSwipeEnable(true);
        sensorList.setAdapter(sensorAdapter);
        // Scroll offset drives the header fade; the idle state triggers any refresh skipped during
        // the scroll.
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleFade();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handleScrollState(newState);
            }
        };
        sensorList.addOnScrollListener(onScrollListener);
    }

    /**
     * Progress is |top| / headerMaxOffset when the first visible row is the header, and 1
     * otherwise. For example, top -150 with headerMaxOffset 300 gives 0.5: 15 sp status text and
     * timing alpha 0.5.
     */
    private synchronized void updateTitleFade() {
        try {
            if (sensorList.getChildCount() > 0) {
                View childAt = sensorList.getChildAt(0);
                if (childAt instanceof SwipeMenuLayout) {
                    SwipeMenuLayout menuLayout = (SwipeMenuLayout) childAt;
                    if (menuLayout.getChildCount() > 0) {
                        // The row content is child 1 of the SwipeMenuLayout, and the header is
                        // marked by the tag "heard" on that content's first child.
                        ViewGroup contentView = (ViewGroup) menuLayout.getChildAt(1);
                        View contentItem = contentView.getChildAt(0);
                        if (contentItem != null) {
                            Object tag = contentItem.getTag();
                            if (tag != null && "heard".equals(tag)) {
                                if (headerMinOffset == -1 || headerMaxOffset == -1) {
                                    cacheHeaderHeight(contentItem);
                                }
                                float offset = Math.abs((float) childAt.getTop());
                                setHeaderProgress(offset / headerMaxOffset);
                                return;
                            }
                        }
                    }
                }
            }
            setHeaderProgress(1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress is clamped to 0..1. Size is then interpolated linearly from minimum to full: with
     * widths 75/82, 0.5 gives (int) 78.5 = 78.
     */
    private void setHeaderProgress(float progress) {
        if (progress > 1f) {
            progress = 1f;
        } else if (progress < 0) {
            progress = 0f;
        }

        final int width;
        final int height;
        if (statusIcon.getTag() != null && statusIcon.getTag().equals("armIcon")) {
            width = (int) (armIconMinWidth + (armIconWidth - armIconMinWidth) * progress);
            height = (int) (armIconMinHeight + (armIconHeight - armIconMinHeight) * progress);
        } else {
            width = (int) (iconMinWidth + (iconWidth - iconMinWidth) * progress);
            height = (int) (iconMinHeight + (iconHeight - iconMinHeight) * progress);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusIcon.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // CENTER_VERTICAL is added again on each call so the resized icon stays centered in the
        // bar.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        statusIcon.setLayoutParams(layoutParams);

        // Status text grows from 14 sp to 16 sp while the timing text fades from opaque to
        // invisible.
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f + 2f * progress);
        timingText.setAlpha(1f - progress);
    }

    /**
     * The manager's armed flag means a refresh was skipped during scrolling. On idle, the refresh
     * runs only if that flag is set, and the flag is then cleared.
     */
    private void handleScrollState(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            AppLogger.getDevLoggerL().info("滚动停止了");
            if (securityManager != null) {
                if (securityManager.getArmed()) {
                    securityManager.refreshDevices(familyId, userId, false, false);
                }
                securityManager.setArmed(false);
            }
        } else {
            AppLogger.getDevLoggerL().info("滚动状态=" + newState);
        }
    }

    /**
     * The maximum offset is the header layout's height minus 50 dp. For example, a 400 px header
     * with 50 dp = 100 px gives 300.
     */
    private void cacheHeaderHeight(View contentItem) {
        if (headerViewRef == null || headerViewRef.get() == null) {
            View contentLayout = contentItem.findViewById(R.id.security_ll);
            headerViewRef = new SoftReference<>(contentLayout);
        }

        View header = headerViewRef.get();
        if (header != null) {
            headerMaxOffset = header.getHeight() - LocaleUtil.dpToPixelInt(ViHomeProApp.getAppCtx(), 50);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarColor();
        // Drops queued list updates that have not been handled yet.
        uiHandler.removeMessages(1);
        AppLogger.getCommLogger().debug("SecurityFragment onResume（）");
        // Clears the countdown listener that onStop gives the adapter while the fragment is not
        // shown.
        sensorAdapter.setCountdownListener(null);
        if (securityManager != null) {
            securityManager.openSecurityTips(mAppContext);
            securityManager.setArmed(false);
        }
    }
    /**
     * Colors the status bar only when this fragment is visible or SensorDialogActivity is running;
     * an unset color (-1) goes through setStatusBarColor2.
     */
    private void updateStatusBarColor() {
        if (StatusBarHelper.isStatusBarDarkModeSupported()) {
            if (isFragmentVisible() || AppManager.getInstance().isActivityRunning(SensorDialogActivity.class.getName())) {
                if (currentBgColor != -1) {
                    StatusBarHelper.applyStatusBarColor(getActivity(), currentBgColor, false);// 设置statusBar颜色
                } else {
                    StatusBarHelper.setStatusBarColor2(getActivity(), currentBgColor);
                }
            } else {
                AppLogger.getDevLoggerK().warn("当前时候不在最前，不更新状态栏颜色");
            }
        }
    }

    /**
     * Closes open swipe menus and gives the adapter MainActivity's countdown listener while
     * stopped. The cast throws if the host is not MainActivity, and that is caught.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (sensorList != null) {
            sensorList.smoothCloseMenu();
        }
        try {
            CountdownTextView.OnCountdownFinishedListener mListener = ((MainActivity) getActivity()).createCountdownListener();
            sensorAdapter.setCountdownListener(mListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-to-refresh reloads devices, the security tab and the timing text.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (securityManager != null) {
            securityManager.refreshDevices(familyId, userId, false, false);
            securityManager.notifySecurityTab();
            securityManager.refreshTimingText(getActivity(), familyId);
        }
    }

    /**
     * Without a network only a toast is shown. If getAlarmOn is false, devices are refreshed and
     * the add page opens instead. Otherwise the mode is switched for the current family.
     */
    @Override
    public void onArmModeSelected(int armMode) {
        if (!NetworkConnectionUtils.isAnyNetworkConnected(context)) {
            ToastUtil2.show(getString(R.string.net_not_connect));
        } else if (securityManager != null && !securityManager.getAlarmOn()) {
            securityManager.refreshDevices(familyId, userId, false, true);
            securityManager.openSecurityAdd(context);
        } else if (securityManager != null) {
            securityManager.switchSecurity(context, FamilyCache.getCurrentFamilyId(), armMode, 1);
        }
    }

    @Override
    public void onItemClick2(View view) {
        if (securityManager != null) {
            securityManager.onDeviceClick(context, view);
        }
    }

    /**
     * Has a side effect: while the list is not idle it sets the manager's armed flag, which
     * handleScrollState later reads.
     */
    private boolean skipRefreshWhileScrolling() {
        boolean isScrolling = false;
        if (sensorList.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            securityManager.setArmed(true);
            isScrolling = true;
            AppLogger.getDevLoggerL().info("正在滑动不刷新");
        }
        return isScrolling;
    }

    /**
     * The settings icon opens the add page instead when getAlarmOn is false.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.security_record_iv) {
            if (securityManager != null) {
                securityManager.openMessageCenter(context);
            }
        } else if (view.getId() == R.id.security_set_iv) {
            if (securityManager != null && !securityManager.getAlarmOn()) {
                securityManager.openSecurityAdd(context);
            } else if (securityManager != null) {
                securityManager.openSecuritySetting(context);
            }
        }
    }

    /**
     * The data is copied into the fragment's own lists, which the adapter is handed in uiHandler;
     * needRefresh becomes arg1 so the update is forced even mid-scroll.
     */
    @Override
    public void onSortsLoaded(List<LocalSecuritySort> securitySortList, ArrayList<Object> sensorItems, boolean needRefresh) {
        sortList.clear();
        sortList.addAll(securitySortList);
        sortedItems.clear();
        sortedItems.addAll(sensorItems);
        Message msg = uiHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = needRefresh ? 1 : 0;
        uiHandler.sendMessage(msg);
    }

    /**
     * The status is passed as arg1 of message 2, which picks the header color, icon and text.
     */
    @Override
    public void onSortSaved(int status, long sortTime) {
        AppLogger.getDevLoggerL().info("status=" + status);
        Message msg = uiHandler.obtainMessage();
        msg.what = 2;
        msg.arg1 = status;
        uiHandler.sendMessage(msg);
    }

    /**
     * Updates the view directly rather than through uiHandler, and makes the timing text visible
     * to show the error.
     */
    @Override
    public void onSortError(String errorTip) {
        timingText.setVisibility(View.VISIBLE);
        timingText.setText(errorTip);
    }

    /**
     * Two buttons share this callback: one opens the security page and the other handles a lock
     * device.
     */
    @Override
    public void onUnlockClick(View view) {
        if (view.getId() == R.id.addDeviceBtn) {
            if (securityManager != null) {
                securityManager.openSecurityPage(context, null);
            }
        } else if (view.getId() == R.id.unlock_ib) {
            if (securityManager != null) {
                securityManager.onLockDeviceClick(context, getFragmentManager(), userId, userName, view);
            }
        }
    }

    @Override
    public void onCoundDownFinshed() {
        AppLogger.getDevLoggerL().error("onCoundDownFinshed()");
    }
    /**
     * Removes every pending message, including a queued refresh, so none run after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resets the header to the protection icon and text once the countdown ends.
     */
    @Override
    public void countDownFinsh() {
        statusIcon.clearAnimation();
        statusIcon.setImageResource(R.drawable.ico_protection);
        statusText.setText(R.string.in_protection);
    }
}
