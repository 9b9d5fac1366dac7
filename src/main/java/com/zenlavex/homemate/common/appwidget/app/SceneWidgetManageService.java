/*
 * Backs the scene grid of the home-screen widget. It hands a SceneViewsFactory to the launcher,
 * reloads the current family's scenes on a pool thread, and starts a scene when a grid item is
 * clicked. Loads are queued by onStartCommand, by WidgetUpdateEvent types 0 and 8, and by a
 * ViewEvent touching the scene, gateway or account tables. The handler then applies the result on
 * the main thread, swaps it into the factory and broadcasts to ScenesWidgetProvider to redraw. A
 * click (type 1) maps a grid position to a scene, starts a per-scene timeout timer and asks
 * SceneStarter to run it. The result callback cancels that timer and sets the item's progress; if
 * the timer runs out first, it cancels the control and marks the item failed.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViewsService;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.action.WidgetActions;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.device.home.SceneItemPresenter;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.smartscene.manager.SceneStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ConnectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 场景控制管理服务
 */
public class SceneWidgetManageService extends RemoteViewsService {

    public static String TO_SERVICE = "to_service";
    /**
     * Pending timeout timers keyed by sceneNo. An entry is added when a run starts and removed by
     * the result callback, and a timer's onFinish acts only while its entry is still present.
     */
    public HashMap<String, CountDownTimer> countDownTimers = new HashMap<String, CountDownTimer>();

    /**
     * Timeout for one scene run, in seconds. startCountDownTimer multiplies it by 1000, so 60
     * gives a 60000 ms timer that ticks every 1000 ms.
     */
    public int timeoutSeconds = 60; // 60s

    private WidgetDao sceneTable;  //场景表操作对象
    /**
     * Items the grid shows; click positions index into this list. The handler replaces it on the
     * main thread after each load, and onGetViewFactory carries it over from the previous factory.
     */
    private List<SceneItemInfo> sceneItemList = new ArrayList<SceneItemInfo>();
    private String userName;  //账号
    private String familyId;  //关联的familyId

    private Context appContext;//进程环境

    //  场景控制manager
    private SceneStarter sceneControlManager;
    private List<SceneItemInfo> sceneItems;
    private SceneDao2 sceneDao;

    /**
     * Static, so a new service instance or a later onGetViewFactory call can read the previous
     * factory's items and pending scene numbers before replacing it. Callbacks and timers always
     * update whichever factory is current.
     */
    private static SceneViewsFactory sceneViewsFactory;


    //物理控制返回控制结果的回调
    public void registerControlCallback() {
        if (sceneControlManager == null) {
            sceneControlManager = new SceneStarter(SceneWidgetManageService.this);
        }
        sceneControlManager.setListener(new SceneStarter.Listener() {
            @Override
            public void onSceneStart(String s) {
            }

            @Override
            public void onResult(boolean success, String sceneNo, int code) {
                //取消定时器
                if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                    CountDownTimer countDownTimer = countDownTimers.get(sceneNo);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimers.remove(sceneNo);
                    }
                }

                AppLogger.getDevLoggerM().info("SceneControl Timer Resule:" + sceneNo);
                // The progress update runs 1500 ms later. Success maps to state 1 and failure to
                // state 2, the two values handleSceneControl treats as a finished run that may be
                // started again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sceneViewsFactory!=null){
                            sceneViewsFactory.updateSceneProgress(sceneNo, success ? 1 : 2);
                        }

                        if (!success) {
                        }
                    }
                }, 1500);


            }
        });
    }

    /**
     * Finds the first item whose scene has the given sceneNo. If that item is still showing
     * progress, the click is ignored; otherwise the scene is started and its progress shown. An
     * empty sceneNo, an empty list or no match does nothing.
     */
    private void handleSceneControl(String sceneNo) {
        AppLogger.getDevLoggerK().debug("handle control scene, the sceneNo is:" + sceneNo);
        //查找sceneNo对应的item
        if (!TextUtils.isEmpty(sceneNo) && !CollectionUtil.isEmpty(sceneItemList)) {
            for (int i = 0; i < sceneItemList.size(); i++) {
                SceneItemInfo sceneItemInfo = sceneItemList.get(i);
                Scene scene = sceneItemInfo.scene;
                AppLogger.getDevLoggerK().debug("list item sceneNo is:" + scene.getSceneNo());
                if (scene != null) {
                    if (sceneNo.equals(scene.getSceneNo())) {
                        sceneItemInfo.isScaling = false;
                        // For example, showProgress true with progressState 2 (a failed run)
                        // counts as finished, so the scene can run again. showProgress true with
                        // any state other than 1 or 2 returns early.
                        boolean isFailed = sceneItemInfo.showProgress && (sceneItemInfo.progressState == 2 || sceneItemInfo.progressState == 1);
                        if (sceneItemInfo.showProgress && !isFailed) {
                            AppLogger.getDevLoggerK().warn("the scene is already show progress now");
                            return;
                        }
                        controlScene(scene);
                        if (sceneViewsFactory!=null){
                            sceneViewsFactory.showSceneProgress(scene.getSceneNo());
                        }
                        break;
                    }
                }
            }
        } else {
            AppLogger.getDevLoggerK().error("the datasource is null or the sceneNo is null");
        }
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        AppLogger.getWidgetLogger().debug("onGetViewFactory");
        List<String> pendingSceneNos = null;
        if (sceneViewsFactory != null) {
            sceneItemList = sceneViewsFactory.getScenes();
            pendingSceneNos = sceneViewsFactory.getPendingSceneNos();
        }
        sceneViewsFactory = new SceneViewsFactory(getApplicationContext(),sceneItemList,pendingSceneNos);
        return sceneViewsFactory;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = ViHomeProApp.getAppCtx();
        sceneTable = new WidgetDao();
        sceneDao = new SceneDao2();
        // Done in onCreate, before onStartCommand queues the first load that uses the DAOs.
        DatabaseDao.getDatabase(this);

        registerControlCallback();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        AppLogger.getCommDebugLogger().debug("onStartCommand");
        // onStartCommand can run many times for one instance. This check keeps EventBus from
        // registering the service twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(SceneWidgetManageService.this);
        }

        // A zero delay still defers loadRunnable until after this method returns; the load itself
        // then moves to a pool thread.
        handler.postDelayed(loadRunnable, 0);

        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(WidgetUpdateEvent widgetUpdateEvent) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-WidgetUpdateEvent:" + widgetUpdateEvent);
        WidgetActions.prepare(appContext);
        if (widgetUpdateEvent != null) {
            int type = widgetUpdateEvent.getType();
            AppLogger.getCommDebugLogger().debug("" + type);
            // Types not listed here are ignored by this service.
            switch (type) {
                case 1://场景项被点击
                    handleItemClick(widgetUpdateEvent.getPosition());
                    break;
                case 8://刷新小部件UI
                case 0:
                    handler.postDelayed(loadRunnable, 0);
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    /**
     * update ui
     */
    private void sendUpdateBroadcast(Context ctx) {
        // Explicit broadcast to ScenesWidgetProvider. Its action_scene_update_ui branch rebuilds
        // every scene widget and calls notifyAppWidgetViewDataChanged, so the grid pulls items
        // from the factory again.
        Intent intent = new Intent();
        intent.setClass(ctx, ScenesWidgetProvider.class);
        intent.setAction("action_scene_update_ui");
        ctx.sendBroadcast(intent);
    }

    /**
     * Starts a timeout of timeoutSeconds for one scene run and records it under sceneNo, where the
     * result callback can find it.
     */
    public void startCountDownTimer(final String sceneNo) {

        CountDownTimer countDownTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Acts only if no result callback has removed the entry. It cancels the
                // SceneStarter control and marks the scene failed with state 2.
                if (countDownTimers != null && countDownTimers.containsKey(sceneNo)) {
                    AppLogger.getDevLoggerM().info("SceneControl Timer TimeOut:" + sceneNo);
                    cancelControl();
                    if (sceneViewsFactory!=null){
                        sceneViewsFactory.updateSceneProgress(sceneNo, 2);
                    }
                }
            }
        };
        countDownTimers.put(sceneNo, countDownTimer);
        countDownTimer.start();
    }

    private void handleItemClick(int position) {
        // ConnectionUtil.isFastClick throttles repeated clicks; a click inside its window is only
        // logged.
        if (ConnectionUtil.isFastClick()) {
            AppLogger.getCommDebugLogger().warn("onClick()-Click too fast,only do once.");
        } else {

            if (null == sceneItemList || position < 0 || position >= sceneItemList.size())
                return;

            // The position comes from the widget click and indexes sceneItemList, the list handed
            // to the factory on the main thread. This relies on the grid showing that same list in the same order.
            SceneItemInfo sceneItemInfo = sceneItemList.get(position);
            if (sceneItemInfo == null) {
                return;
            }
            // The scene is looked up again in SceneDao2 by its number, so a scene that is no
            // longer found is not started.
            Scene scene = new SceneDao2().getSceneByNo("" + sceneItemInfo.scene.getSceneNo());
            if (scene != null)
                handleSceneControl(scene.getSceneNo());
        }
    }

    //场景列表加载完成后更新小部件
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 carries the list that loadScenes built on a pool thread. Assigning it here
            // keeps sceneItemList written on the main thread, where clicks also read it.
            switch (msg.what) {
                case 1:
                    sceneItemList = (List<SceneItemInfo>) msg.obj;
                    if (sceneViewsFactory!=null){
                        sceneViewsFactory.setItems(sceneItemList);
                        // The redraw broadcast is sent only when a factory exists to hold the new
                        // items.
                        sendUpdateBroadcast(SceneWidgetManageService.this);
                    }else {
                        AppLogger.getWidgetLogger().error("scenesViewsFactory is null");
                    }
                    break;

            }
        }
    };


    /**
     * The timer starts before the control request, so even an immediate result finds the timer to
     * cancel. The user name is the last logged-in one from UserPrefs.
     */
    public void controlScene(Scene scene) {
        AppLogger.getCommLogger().debug(scene);
        AppLogger.getDevLoggerM().info("SceneControl Timer Start:" + scene.getSceneNo());
        String userName = UserPrefs.getLastLoginUserName(this);
        startCountDownTimer(scene.getSceneNo());
        registerControlCallback();
        sceneControlManager.startControl(userName, scene);
    }

    private void cancelControl() {
        if (sceneControlManager != null) {
            sceneControlManager.cancel();
        }
    }

    /**
     * Runs on the main thread. With a stored user name, it loads on a ThreadPoolManager thread;
     * otherwise it only broadcasts a redraw, without loading.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            String userName = UserPrefs.getLastLoginUserName(SceneWidgetManageService.this);
            if (!StringUtil2.isEmpty(userName)){
                ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                    @Override
                    public void run() {
                        loadScenes();
                    }
                });
            }else {
                sendUpdateBroadcast(SceneWidgetManageService.this);
            }

        }
    };

    @SuppressWarnings("unused")
    public final void onEventMainThread(ViewEvent viewEvent) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-event:" + viewEvent);
        WidgetActions.prepare(appContext);
        final int loadDataType = viewEvent.loadDataType;
        List<String> tableNames = viewEvent.tableNames;
        if (loadDataType != 0) {
            if (tableNames != null) {
                if ((tableNames.contains("scene"))
                        || (tableNames.contains("gateway"))
                        || (tableNames.contains("account"))
                        ) {
                    EventBus.getDefault().post(new WidgetUpdateEvent(8));
                    AppLogger.getCommDebugLogger().debug("onEventMainThread()- 需要刷新" + " event:" + viewEvent);
                }
            }
        }
    }

    /**
     * Runs on a pool thread. It builds the items, then hands them to the handler as message 1 so
     * they are applied on the main thread.
     */
    private void loadScenes() {
        AppLogger.getCommDebugLogger().debug("loadData");

        userName = UserPrefs.getLastLoginUserName(this);
        sceneItems = buildSceneItems();
        Message msg = handler.obtainMessage(1);
        msg.obj = sceneItems;
        handler.sendMessage(msg);
    }

    /**
     * Reads the current family's scenes, including default scenes only when SceneItemPresenter
     * reports them visible, and orders them by the saved sort state. It then rewrites the widget
     * table's scene rows and wraps each non-null scene in a SceneItemInfo. An empty userName gives
     * an empty list.
     */
    private List<SceneItemInfo> buildSceneItems() {
        familyId = FamilyCache.getCurrentFamilyId();
        AppLogger.getCommDebugLogger().debug("run()-userName:" + userName + ",familyId:" + familyId);
        List<SceneItemInfo> list = new ArrayList<SceneItemInfo>();
        if (!StringUtil2.isEmpty(userName)) {
            boolean isContainDefaultScene = SceneItemPresenter.isDefaultSceneVisible(DeviceDao.getInstance(), familyId);
            AppLogger.getDevLoggerK().info("isContainDefaultScene:" + isContainDefaultScene);
            List<Scene> scenes = sceneDao.queryScenes(familyId, isContainDefaultScene, DefaultSceneSortPrefs.getSortState());
            List<Scene> sortedScenes = sceneDao.sortByOnOffFlag(scenes, DefaultSceneSortPrefs.getSortState());
            // Old scene rows are deleted first, so the table holds only this load's scenes; with
            // no scenes it is left empty.
            sceneTable.deleteByType("scene");
            if (sortedScenes != null && sortedScenes.size() > 0) {
                sceneTable.addSceneWidgets(userName, sortedScenes);
            }
            Scene scene;
            for (int i = 0; i < sortedScenes.size(); i++) {
                scene = sortedScenes.get(i);
                if (scene != null) {
                    SceneItemInfo sceneItemInfo = new SceneItemInfo();
                    sceneItemInfo.scene = scene;
                    list.add(sceneItemInfo);
                }
            }
        }

        return list;
    }


}
