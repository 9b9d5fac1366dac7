/*
 * Shows the current family's scenes in a swipeable, drag-sortable list and lets the user run, edit
 * or schedule them. Loading is done by refreshRunnable, which is posted to the fragment's handler;
 * it builds SceneItemInfo rows from the scene, device and timing DAOs and answers with message 1
 * (rows) or 2 (empty). Tapping a row sends message 4, which runs handleSceneControl, starts a
 * per-scene CountDownTimer in countDownTimers and asks SceneStarter to run the scene. Whichever
 * comes first, the starter's onResult or the timer's onFinish, ends the row's progress. The DAOs,
 * views and adapter must exist before the first refresh, which is why onCreateView builds them
 * first.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppNaviTabLanguageDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.home.SceneItemPresenter;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.SceneDragAdapter;
import com.zenlavex.homemate.scenelinkage.touch.ItemDragCallback;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.smartscene.manager.SceneStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LocaleUtil;
import com.zenlavex.homemate.util.NavBarManager;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.PlayListUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimingUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.WrapContentLinearLayoutManager;
import com.zenlavex.homemate.view.custom.HMSwpeRecycleView;
import com.zenlavex.yidongtwo.R;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SmartSceneFragment extends BaseFragment implements ItemDragCallback.ClearListener {

    private SceneDao2 sceneDao;
    private DeviceDao deviceDao;
    private TimingDao timingDao;
    private LinearLayout defaultBar;
    private RelativeLayout titleBarLayout;
    private ImageView addImage;
    /**
     * 编辑状态
     */
    public boolean isEditing = false;
    /**
     * Re-read from FamilyCache at the start of every load, so the rows and timings always come
     * from the family that is current at refresh time.
     */
    private String familyId;
    /**
     * One timer per scene number. startCountDown adds an entry and onResult cancels and removes
     * it. onFinish reports a timeout only while the entry is still present, so a result that
     * arrives in time suppresses the failure toast.
     */
    public HashMap<String, CountDownTimer> countDownTimers = new HashMap<>();
    /**
     * 场景控制超时时间
     */
    public int timeoutSeconds = 60;
    /**
     * 标题
     */
    private TextView titleTextView;
    /**
     * 有场景时显示的场景列表
     */
    private HMSwpeRecycleView recyclerView;
    private SceneDragAdapter sceneAdapter;

    private ViewStub emptyLayoutStub;
    /**
     * 场景为空时显示空视图
     */
    private LinearLayout emptyLayout;
    private TextView emptyTip1, emptyTip2, emptyTip3;

    /**
     * 禁止编辑场景时,或不是管理员,不能编辑场景,不能添加场景。
     */
    private boolean canEditScene = false;
    /**
     * Row data shared with the adapter. It is replaced by message 1 (new load), set to null by
     * message 2 and reassigned by the adapter's reorder listener, so the positions that the click
     * listeners index into follow the dragged order.
     */
    private List<SceneItemInfo> sceneItems = new ArrayList<>();
    private boolean editMode = false;

    private SceneStarter sceneManager;
    /**
     * Rebuilt on each load that has a logged-in user name, and handed to the add screen in
     * onAddClick.
     */
    private List<String> sceneNames = new ArrayList<>();
    /**
     * Set by refreshScenes3 and cleared only when handler message 1 or 2 is handled, so refresh
     * requests made while a load is pending are dropped rather than queued.
     */
    private boolean refreshing = false;


    /**
     * Kept for the fragment's whole lifetime, so a later onCreateView returns the same tree
     * without rebuilding DAOs, views or the adapter.
     */
    public View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppLogger.getCommDebugLogger().debug("onCreateView()");
        // Only the first call inflates and initializes. initViews must run before refreshScenes3,
        // because the handler messages that the refresh produces touch recyclerView and addImage.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.intelligent_scene_activity_recycle, container, false);
            removeRootView(rootView);
            sceneDao = new SceneDao2();
            deviceDao = DeviceDao.getInstance();
            timingDao = new TimingDao();
            // Admin status decides whether the add button and the edit tips appear. It is read
            // again in onResume, because it can change while the fragment is paused.
            canEditScene = FamilyManager.isCurrentUserFamilyAdmin();
            initViews(rootView);
            initSceneManager();
            refreshScenes3();
        } else {
            //视图已创建，这里避免重复刷新。
            AppLogger.getCommLogger().warn("Don't refresh again.");
            removeRootView(rootView);
        }
        return rootView;
    }

    public void startCountDown(final String sceneNo) {
        // The total is timeoutSeconds * 1000 ms with 1000 ms ticks. onTick is empty, so only
        // onFinish has any effect.
        CountDownTimer countDownTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (countDownTimers != null) {
                    //有这个场景的话，控制超时没有结果，弹出提示
                    if (countDownTimers.containsKey(sceneNo)) {
                        AppLogger.getDevLoggerM().info("SceneControl Timer TimeOut:" + sceneNo);
                        ToastUtil2.showToast(R.string.FAIL);
                        // Cancels the pending control in SceneStarter before the row is marked as
                        // failed, using the same code 2 that onResult passes when success is
                        // false.
                        stopSceneControl();
                        if (sceneAdapter != null)
                            sceneAdapter.startProgressTimeout(sceneNo, 2);
                    }
                }
            }
        };
        // Stored before start() so that onResult can find and cancel this timer by scene number.
        countDownTimers.put(sceneNo, countDownTimer);
        countDownTimer.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.setDefaultStatusBarColor(getActivity());

        if (recyclerView != null) {
            //关闭打开的Menu
            recyclerView.smoothCloseMenu();
        }
        // Edit mode on the adapter follows the admin check made here, so a user whose admin status
        // changed sees the new controls when the fragment resumes.
        canEditScene = FamilyManager.isCurrentUserFamilyAdmin();
        if (sceneAdapter != null)
            sceneAdapter.setEditMode(canEditScene);
        refreshScenes3();
        updateEmptyTips();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshScenes3();
            updateEmptyTips();
        }
    }

    public void updateEmptyTips() {
        // The tip views are found only once the empty-layout stub has been inflated in
        // setEmptyVisibility; until then they are null and this method does nothing.
        if (emptyTip1 != null) {
            //不是家庭管理员
            if (!canEditScene) {
                emptyTip1.setVisibility(View.GONE);
                emptyTip2.setVisibility(View.GONE);
                emptyTip3.setVisibility(View.VISIBLE);
            } else {
                emptyTip1.setVisibility(View.VISIBLE);
                emptyTip2.setVisibility(View.VISIBLE);
                emptyTip3.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Builds one SceneItemInfo per non-null scene, marks rows that have a timing with isPause ==
     * 1, and schedules handler message 5 for the soonest timing later today, or for midnight if
     * there is none. With no logged-in user name the list comes back empty, and refreshRunnable
     * turns that into message 2.
     */
    private ArrayList<SceneItemInfo> loadSceneItems() {
        familyId = FamilyCache.getCurrentFamilyId();
        String userName = UserPrefs.getLastLoginUserName(context);
        AppLogger.getCommDebugLogger().debug("run()-userName:" + userName + ",familyId:" + familyId);
        ArrayList<SceneItemInfo> sceneItemList = new ArrayList<>();
        if (!StringUtil2.isEmpty(userName)) {
            boolean isContainDefaultScene = SceneItemPresenter.isDefaultSceneVisible(deviceDao, familyId);
            AppLogger.getDevLoggerK().info("isContainDefaultScene:" + isContainDefaultScene);

            // The same sort state is passed to the query and to sortByOnOffFlag, so both steps
            // order the list consistently.
            List<Scene> resultList = sceneDao.queryScenes(familyId, isContainDefaultScene, DefaultSceneSortPrefs.getSortState());
            List<Scene> sceneList = sceneDao.sortByOnOffFlag(resultList, DefaultSceneSortPrefs.getSortState());

            sceneNames.clear();
            if (!sceneList.isEmpty()) {
                Calendar now = Calendar.getInstance();
                // Seconds since local midnight; 14:30:15 gives 14*3600 + 30*60 + 15 = 52215.
                int nowSecond = now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
                // Starts at the time left until midnight, 86400 - 52215 = 34185 s in that example,
                // so the date change triggers a refresh even when no scene has a timing later
                // today.
                int minSecond = 24 * 60 * 60 - nowSecond;

                for (Scene scene : sceneList) {
                    if (scene != null) {
                        SceneItemInfo sceneItemInfo = new SceneItemInfo();
                        sceneItemInfo.scene = scene;
                        List<Timing> enableTimingList = timingDao.listSceneTimings(familyId, scene.getSceneNo());
                        if (enableTimingList != null && enableTimingList.size() > 0) {
                            for (int i = 0; i < enableTimingList.size(); i++) {
                                Timing timing = enableTimingList.get(i);
                                // One timing with isPause == 1 is enough to set switchOn, so the
                                // loop stops at the first match.
                                if (timing != null && timing.getIsPause() == 1) {
                                    sceneItemInfo.switchOn = true;
                                    break;
                                }
                            }
                            sceneItemInfo.timingList = enableTimingList;
                            // Only the earliest of the row's enabled timings is considered for
                            // today's next ring time.
                            final Timing minTiming = TimingUtil2.getMinTiming(sceneItemInfo.getEnableTimings());
                            final int ringSecond = TimingUtil2.getTimingSecond(minTiming);
                            //只获取当前时间之后的最近的闹钟，最早可能的当天剩余的时间(秒)
                            if (ringSecond > nowSecond) {
                                sceneItemInfo.todayRecentTiming = minTiming;
                                int tempSecond = ringSecond - nowSecond;
                                if (tempSecond < minSecond) {
                                    minSecond = tempSecond;
                                }
                            }
                            AppLogger.getCommLogger().debug("minSecond:" + minSecond);
                        }
                        sceneItemList.add(sceneItemInfo);

                        sceneNames.add(scene.getSceneName());
                    }
                }
                //延后最小秒的时间
                if (minSecond > 0) {
                    // Removing the previous message 5 keeps at most one timing refresh pending;
                    // with 1785 s it fires 1785000 ms later.
                    handler.removeMessages(5);
                    handler.sendEmptyMessageDelayed(5, minSecond * 1000);
                }
            }
        }
        return sceneItemList;
    }

    /**
     * Routes work by message code: 1 shows a loaded list, 2 shows the empty view, 3 hides one
     * row's progress, 4 runs a scene, 5 reloads when a timing comes due. The adapter is given this
     * handler in initRecyclerView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        recyclerView.setVisibility(View.VISIBLE);
                        setEmptyVisibility(View.GONE);
                        // The object is the ArrayList built by refreshRunnable. The adapter and
                        // this fragment share that same list afterwards.
                        sceneItems = (List<SceneItemInfo>) msg.obj;
                        AppLogger.getCommDebugLogger().debug("handleMessage()-dataSourceList:" + sceneItems);
                        if (sceneAdapter != null) {
                            sceneAdapter.updateItems(sceneItems, true);
                        }
                        updateAddButton();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared after the try block, so a failure while updating the views still
                    // allows later refreshes.
                    refreshing = false;
                    updateDefaultBar();
                    break;
                case 2:
                    // Sending null keeps the adapter in step with the empty view;
                    // handleSceneControl then returns early because the list is empty.
                    sceneItems = null;
                    if (sceneAdapter != null)
                        sceneAdapter.updateItems(sceneItems, true);

                    recyclerView.setVisibility(View.GONE);
                    setEmptyVisibility(View.VISIBLE);
                    updateAddButton();
                    // Closes any swipe menu left open on a row that has just disappeared.
                    resetMenu();
                    refreshing = false;
                    break;
                case 3: {
                    if (sceneAdapter != null) {
                        String sceneNo = (String) msg.obj;
                        sceneAdapter.hideProgress(sceneNo);
                    }
                    break;
                }
                case 4: {
                    String sceneNo = (String) msg.obj;
                    handleSceneControl(sceneNo);
                    break;
                }
                case 5: {
                    AppLogger.getCommLogger().debug("Refresh timing");
                    refreshScenes3();
                    break;
                }
            }
        }
    };

    /**
     * Loads the rows and reports the outcome through the handler, so views are updated only inside
     * message handling. A null or empty list becomes message 2.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            AppLogger.getCommLogger().debug("Start to get scene and refresh list.");

            ArrayList<SceneItemInfo> sceneItems = loadSceneItems();
            if (sceneItems != null && sceneItems.size() > 0) {
                Message msg = handler.obtainMessage(1);
                msg.obj = sceneItems;

                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Requests from onResume, onHiddenChanged, onVisible, onRefresh and message 5 can overlap. The
     * flag merges them into one pending load, and posting rather than calling keeps the load out
     * of the caller's stack.
     */
    private void refreshScenes3() {
        if (refreshing) {
            AppLogger.getCommDebugLogger().debug("正在刷新情景,不必重复刷新");
        } else {
            refreshing = true;
            AppLogger.getCommDebugLogger().debug("refreshScenes()");
            handler.post(refreshRunnable);
        }
    }

    private void updateDefaultBar() {
        // Called from message 1, which can arrive after the fragment has been detached;
        // getActivity would then be null.
        if (!this.isAdded())
            return;

        // Assumes the host is MainActivity. The bar is adjusted only while the scene tab is shown
        // and a navigation bar is present.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity.isSmartSceneShown()) {
            if (NavBarManager.getInstance().isNavigationBarShown(this.getActivity())) {
                //判断是否显示默认的虚拟按键栏
                if (mainActivity.isSmartSceneShown()) {
                    int default_empty_view_height = LocaleUtil.getEmptyViewHeight(getActivity());
                    int titleHeight = titleBarLayout.getHeight();
                    // The height passed on is the title bar height plus the locale's empty-view
                    // height plus 8 dp converted to pixels. This needs titleBarLayout to have been
                    // laid out; before layout getHeight returns 0.
                    int setviewHeight = titleHeight + default_empty_view_height + LocaleUtil.dpToPixelInt(context, 8);
                    NavBarManager.getInstance().hideNavigationBar(getActivity(), defaultBar, setviewHeight);
                }
            }
        }
    }


    public boolean isEditMode() {
        return editMode;
    }

    private void initViews(final View rootView) {
        //添加布局资源
        emptyLayoutStub = (ViewStub) rootView.findViewById(R.id.vs_empty_layout);
        recyclerView = (HMSwpeRecycleView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        defaultBar = (LinearLayout) rootView.findViewById(R.id.ll_defaultBar);
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.titlebar_layout);
        // When dark status bar mode is supported, the top padding equal to the status bar height
        // keeps the title below the status bar.
        if (StatusBarHelper.isStatusBarDarkModeSupported()) {
            int statusBarHeight = LocaleUtil.getStatusBarHeight(getActivity());
            defaultBar.setPadding(0, statusBarHeight, 0, 0);
        }

        addImage = (ImageView) rootView.findViewById(R.id.add_iv);
        // The fragment is the click listener, and onClick sends add_iv to onAddClick.
        addImage.setOnClickListener(this);

        titleTextView = (TextView) rootView.findViewById(R.id.title_tv);
        initRecyclerView();

        loadTitle();
    }

    private void loadTitle() {
        final AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        // Tabs for this app name and version code. No rows means the title set in the layout
        // stays.
        final List<AppNaviTab> appNaviTabs = appNaviTabDao.queryByFactoryAndVerCode(AppConfig.appName, AppUtil2.getVersionCode(mAppContext));
        if (CollectionUtil.isEmpty(appNaviTabs)) {
            return;
        }
        final AppNaviTabLanguageDao appNaviTabLanguageDao = new AppNaviTabLanguageDao();
        for (int i = 0; i < appNaviTabs.size(); i++) {
            final AppNaviTab appNaviTab = appNaviTabs.get(i);
            // The loop does not stop at the first match, so the last matching tab that has a
            // non-empty name for the current language sets the title.
            if (appNaviTab.getViewId().equals("id|scene_default")) {
                final AppNaviTabLanguage appNaviTabLanguage = appNaviTabLanguageDao.queryByNaviTabAndLanguage(appNaviTab.getNaviTabId(), LocaleUtil.getLanguage(mAppContext));
                if (appNaviTabLanguage != null) {
                    String title = appNaviTabLanguage.getNaviName();
                    if (!StringUtil2.isEmpty(title)) {
                        titleTextView.setText(title)
                        ;
                    }
                }
            }
        }
    }

    private void initSceneManager() {
        if (sceneManager == null) {
            sceneManager = new SceneStarter(mAppContext);
            // With the starter's own error display off, failures are shown only by the toast in
            // this listener's onResult.
            sceneManager.setResultDelay(0);
            sceneManager.setShowError(false);
            sceneManager.setListener(new SceneStarter.Listener() {
                @Override
                public void onSceneStart(String sceneNo) {
                }

                @Override
                public void onResult(final boolean success, final String sceneNo, final int status) {
                    // Cancelling and removing the timer stops onFinish from reporting a timeout
                    // for a scene that already has a result. A result for a scene without a timer
                    // just skips this step.
                    if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                        CountDownTimer countDownTimer = countDownTimers.get(sceneNo);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimers.remove(sceneNo);
                        }
                    }
                    AppLogger.getDevLoggerM().info("SceneControl Timer Resule:" + sceneNo);
                    // The final progress state (1 on success, 2 on failure) and any error toast
                    // are applied 1500 ms after the result arrives, not at once.
                    final int delayed = 1500;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (sceneAdapter != null)
                                sceneAdapter.startProgressTimeout(sceneNo, success ? 1 : 2);
                            if (!success) {
                                ToastUtil2.showErrorToast(status);
                            }
                        }
                    }, delayed);
                }
            });
        }
    }

    public void setMenuOpen(boolean open) {
    }

    @Override
    public void onVisible() {
        super.onVisible();
        refreshScenes3();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshScenes3();
        updateEmptyTips();
    }


    /**
     * Reached through handler message 4 from a row tap. It looks up the tapped scene in sceneItems
     * and starts it, but only when the row is not already showing progress in some state other
     * than 1 or 2.
     */
    private void handleSceneControl(String sceneNo) {
        AppLogger.getDevLoggerK().debug("handle control scene, the sceneNo is:" + sceneNo);
        if (TextUtils.isEmpty(sceneNo) || CollectionUtil.isEmpty(sceneItems)) {
            AppLogger.getDevLoggerK().error("the datasource is null or the sceneNo is null");
            //数据源为null  或者  sceneNo为null  下面的逻辑执行代码没有意义
            return;
        }
        for (int i = 0; i < sceneItems.size(); i++) {
            SceneItemInfo sceneItemData = sceneItems.get(i);
            Scene scene = sceneItemData.scene;
            if (scene != null && sceneNo.equals(scene.getSceneNo())) {
                sceneItemData.isScaling = false;
                // 指示是否正在转动
                boolean isRotation = sceneItemData.showProgress && (sceneItemData.progressState == 2 || sceneItemData.progressState == 1);
                if (sceneItemData.showProgress && !isRotation) {
                    AppLogger.getDevLoggerK().warn("the scene is already show progress now");
                    return;
                }
                // The timer is started inside controlScene before the adapter shows progress, so
                // the timeout covers the whole control.
                controlScene(scene);
                if (sceneAdapter != null)
                    sceneAdapter.startProgress(scene.getSceneNo());
                break;

            }
        }
    }

    public void controlScene(Scene scene) {
        AppLogger.getCommLogger().debug(scene);
        AppLogger.getDevLoggerM().info("SceneControl Timer Start:" + scene.getSceneNo());
        startCountDown(scene.getSceneNo());
        // Recreates the starter and its listener if it is missing, so a control can still be sent.
        initSceneManager();
        sceneManager.startControl(userName, scene);
    }

    /**
     * 停止场景控制
     */
    private void stopSceneControl() {
        if (sceneManager != null) {
            sceneManager.cancel();
        }
    }

    public void openTiming(Scene scene) {
        Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
        intent.putExtra("scene", scene);
        startActivity(intent);
    }

    public void openEdit(Scene scene) {
        // A null scene or scene number does nothing, which covers a tag that was never set on the
        // clicked view.
        if (scene == null || scene.getSceneNo() == null) {
            return;
        }
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            //用户非家庭管理员，不能编辑/删除情景联动
            ToastUtil2.showToast(R.string.scene_linkage_can_not_edit);
            return;
        }

        // Scenes whose onOffFlag passes isSwitchValue are refused with a toast and never reach the
        // edit screen.
        boolean isSystemScene = PlayListUtil.isSwitchValue(scene.getOnOffFlag());
        if (isSystemScene) {
            ToastUtil2.showToast(R.string.scene_modify_system_error);
            return;
        }

        Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
        intent.putExtra("scene", scene);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drag_grid_item_edit_image: {
                Scene scene = (Scene) v.getTag(R.id.tag_scene);
                openEdit(scene);
                break;
            }
            case R.id.drag_grid_item_clock_image: {
                Scene scene = (Scene) v.getTag(R.id.tag_scene);
                // The clock icon opens timings only in edit mode; the swipe menu's timing item
                // calls openTiming with no such check.
                if (editMode) {
                    openTiming(scene);
                }

                break;
            }
            case R.id.right_iv:
            case R.id.right_tv: {
                resetMenu();
                break;
            }
            case R.id.add_iv:
                onAddClick();
                break;
        }
    }

    public void onAddClick() {
        if (LoginManager.getInstance(mAppContext).isLogined()) {
            Intent intent = new Intent(getActivity(), IntelligentSceneManagerActivity.class);
            intent.putExtra("scene_type", IntelligentSceneManagerActivity.TYPE_SCENE);
            // The cast holds because sceneNames is created as an ArrayList and never reassigned,
            // only cleared and refilled.
            intent.putStringArrayListExtra("scene_linkage_name", (ArrayList<String>) sceneNames);
            startActivity(intent);
        } else {
            showLoginDialog();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Only the timing refresh is cancelled. The next load after the fragment returns schedules
        // it again from the current time.
        if (handler != null)
            handler.removeMessages(5);
    }

    @Override
    public void onDestroy() {
        stopSceneControl();
        if (handler != null) {
            // A null token removes every pending callback and message, including delayed result
            // runnables and a queued refreshRunnable, so none of them run against a destroyed
            // fragment.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void resetMenu() {
        isEditing = false;
        setMenuOpen(false);
        if (recyclerView != null) {
            recyclerView.smoothCloseMenu();
        }
    }


    public void updateAddButton() {

        if (!canEditScene) {
            addImage.setVisibility(View.GONE);
        } else {
            addImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetMenu();
    }





    private void initRecyclerView() {
        List<String> progressSceneNos = null;
        //保存绑定数据
        if (sceneAdapter != null) {
            // The adapter already exists only if this method runs a second time. Its rows and
            // in-progress scene numbers are then carried into the new adapter, so spinning rows
            // are not lost.
            sceneItems = sceneAdapter.getSceneItems();
            progressSceneNos = sceneAdapter.getProgressSceneNos();
        }
        sceneAdapter = new SceneDragAdapter(sceneItems, progressSceneNos, this, true);
        sceneAdapter.setHandler(handler);
        sceneAdapter.setEditMode(canEditScene);
        if (sceneAdapter != null) {
            sceneAdapter.setListener(new SceneDragAdapter.SceneListChangeListener() {
                @Override
                public void onListChanged(List<SceneItemInfo> sceneItemInfo) {
                    AppLogger.getDevLoggerK().debug("排序了哟");
                    // After a drag reorder, this fragment's list becomes the adapter's list, so
                    // itemPosition and position in the click listeners point at the row that is
                    // now shown there.
                    sceneItems = sceneItemInfo;
                }
            });
        }

        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setLongPressDragEnabled(true);// 长按拖拽，默认关闭。
        recyclerView.setSwipeMenuCreator(menuCreator);  //菜单项 设置
        recyclerView.setOnItemMoveListener(itemMoveListener); // 监听拖拽，更新UI。
        recyclerView.setOnItemStateChangedListener(itemStateListener); // 监听Item的滑动，和按下

        recyclerView.setSwipeItemClickListener(itemClickListener);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        recyclerView.setSwipeEnable(true);
        recyclerView.setAdapter(sceneAdapter);


        // The initial visibility comes from whatever rows exist at build time; handler messages 1
        // and 2 switch it later.
        if (CollectionUtil.isEmpty(sceneItems)) {
            recyclerView.setVisibility(View.GONE);
            setEmptyVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            setEmptyVisibility(View.GONE);
        }

    }

    private void setEmptyVisibility(int visibility) {
        //显示Empty Layout
        if (visibility == View.VISIBLE && emptyLayoutStub != null && emptyLayoutStub.getVisibility() == View.GONE) {
            emptyLayoutStub.setVisibility(View.VISIBLE);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.show_scene_empty_layout);
            emptyTip1 = (TextView) rootView.findViewById(R.id.empty_scene_tip_01);
            emptyTip2 = (TextView) rootView.findViewById(R.id.empty_scene_tip_02);
            emptyTip3 = (TextView) rootView.findViewById(R.id.empty_scene_tip_03);
        }
        // A request to hide before the stub was ever inflated finds emptyLayout still null and
        // does nothing.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(visibility);
            updateEmptyTips();
        }
    }

    // 侧滑删除：创建菜单。
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Both right-menu buttons use the same width, text size and white text, and only their
            // label and background differ. Their order of addMenuItem calls sets the positions
            // that menuItemClickListener switches on.
            int width = getResources().getDimensionPixelSize(R.dimen.account_icon_wh);
            int textSize = getResources().getDimensionPixelSize(R.dimen.text_small);
            int textColor = ContextCompat.getColor(mAppContext, R.color.white);

            int leftRight = getResources().getDimensionPixelOffset(R.dimen.margin_x2);
            int topBottom = getResources().getDimensionPixelSize(R.dimen.margin_x2);

            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = -1;

            {  // 里面的菜单也是一个个的Item，所以也可以生成View。
                //每个SwipeMenuItem 就是一个按钮菜单项
                SwipeMenuItem editItem = new SwipeMenuItem(mAppContext)
                        .setText(getString(R.string.device_set_self_remote_edit))
                        .setTextSize(textSize)
                        .setTextColor(textColor)
                        .setBackground(R.drawable.bg_swipe_menu_edit)
                        .setWidth(width)
                        .setHeight(height);

                rightMenu.addMenuItem(editItem);

            }

            {
                SwipeMenuItem timeItem = new SwipeMenuItem(mAppContext)
                        .setText(getString(R.string.device_timing))
                        .setTextSize(textSize)
                        .setTextColor(textColor)
                        .setBackground(R.drawable.bg_swipe_menu_timing)
                        .setWidth(width)
                        .setHeight(height);

                rightMenu.addMenuItem(timeItem);


            }
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge bridge) {

            int itemPosition = bridge.getAdapterPosition(); // RecyclerView的Item的position。
            // The menu item's position in the right menu: 0 edit, 1 timing (onCreateMenu order).
            int menuPosition = bridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // itemPosition is used on sceneItems as is, which relies on the list following the
            // adapter order that onListChanged keeps in step.
            SceneItemInfo sceneItemInfo = sceneItems.get(itemPosition);
            if (sceneItemInfo != null) {
                Scene scene = sceneItemInfo.scene;
                switch (menuPosition) {
                    case 0: {
                        openEdit(scene);
                        break;
                    }
                    case 1: {
                        openTiming(scene);
                        break;
                    }
                }
            }
        }

    };

    private SwipeItemClickListener itemClickListener = new SwipeItemClickListener() {

        @Override
        public void onItemClick(View itemView, int position) {
            if (sceneAdapter == null) {
                return;
            }

            // Taps do nothing in edit mode.
            if (editMode) {
                return;
            }

            // Without a network connection the scene is not run, and a toast is shown instead.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil2.showToast(R.string.net_not_connect);
                return;
            }
            SceneItemInfo sceneItemInfo = sceneItems.get(position);
            if (sceneItemInfo != null) {
                SoundEffectManager.getInstance().playTouchSound(3);
                // The tap goes through handler message 4 to handleSceneControl. If the row has no
                // scene, obj stays null, and handleSceneControl returns at its empty check.
                Message message = handler.obtainMessage(4);
                if (sceneItemInfo.scene != null) {
                    message.obj = sceneItemInfo.scene.getSceneNo();
                }
                handler.sendMessage(message);
            }
        }
    };

    /**
     * 拖动item监听
     */
    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            boolean moved = false;
            // 不同的ViewType不能拖拽换位置。
            if (srcHolder.getItemViewType() == targetHolder.getItemViewType()) {
                int itemCount = recyclerView.getHeaderItemCount();
                int srcPosition = srcHolder.getAdapterPosition() - itemCount;
                int targetPosition = targetHolder.getAdapterPosition() - itemCount;
                if (sceneAdapter != null)
                    sceneAdapter.moveItem(srcPosition, targetPosition);
                // A widget update event is posted for every single-step move, not once when the
                // drag ends.
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
                moved = true;
            }
            return moved;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
        }
    };


    /**
     * RecyclerView的Item 长按、侧滑的状态监听。
     */
    private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            AppLogger.getDevLoggerK().debug("actionState:" + actionState);
            // While a row is being dragged, swiping is turned off and the device vibrates for 70
            // ms. Any other state turns swiping back on.
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                // 拖拽时禁止侧滑并震动提示
                recyclerView.setSwipeEnable(false);
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            } else {
                recyclerView.setSwipeEnable(true);

            }
        }
    };
}
