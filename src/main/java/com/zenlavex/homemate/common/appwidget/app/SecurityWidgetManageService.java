/*
 * Runs the security widget. It loads up to two Security records for the current family on a pool
 * thread: a primary of secType 0 and a secondary of secType 1. It broadcasts them to
 * SecurityWidgetProvider to draw. EventBus drives the service: types 0 and 9 reload, and a
 * ViewEvent on the security, device, gateway or account tables posts type 9. Type 3 acts on the
 * record whose secType equals the event position, and type 4 sends a request for currentSecurity.
 * SecurityArmModel reports each request through onArmResult, which reloads on success and shows a
 * toast otherwise; onCreate builds that model before any event can use it.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.appwidget.action.WidgetActions;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.SecurityArmModel;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ConnectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 布防处理服务
 */
public class SecurityWidgetManageService extends Service {

    public static String TO_SERVICE = "to_service";

    /**
     * Last loaded records, primary first. It is null until the first load finishes, and each load
     * on a pool thread replaces it as a whole.
     */
    private List<Security> securityList;
    /**
     * Set by a load to the record whose isArm is 0, with the secondary winning when both are. A
     * load in which neither record has isArm 0 leaves the previous value.
     */
    private Security currentSecurity;
    private SecurityArmModel securityController;//安防布防控制类
    private Context appContext;//进程环境

    /**
     * Builds the SecurityArmModel with its result callback. A successful result for a record still
     * found in SecurityDao queues a reload, so the widget shows the new state.
     */
    private void registerSecurityCallback() {
        securityController = new SecurityArmModel(this) {
            @Override
            public void onArmResult(String uId, int result, Security security, int isArm, ArrayList<String> deviceIds) {
                // Result 0 with a non-null security counts as success; any other result code is
                // passed to ToastUtil2.showToast.
                if (result == 0 && security != null) {
                    Security dbSecurity = SecurityDao.getInstance().getBySecurityId(uId, security.getSecurityId());
                    if (dbSecurity != null) {
                        int oldArm = dbSecurity.getIsArm();
                        String tip = null;
                        if (oldArm == 0) {//布防---
                            if (security.getSecType() == 0) {//一次布防
                                tip = getResources().getString(R.string.intelligent_scene_securityed);
                            } else if (security.getSecType() == 1) {//二次布防
                                tip = getResources().getString(R.string.intelligent_scene_securityed);
                            }
                        } else if (oldArm == 1) {//解除布防
                            tip = getResources().getString(R.string.intelligent_scene_unsecurity);
                        }

                        handler.postDelayed(loadRunnable, 0);
                    }
                } else {
                    ToastUtil2.showToast(result);
                }

            }
        };
    }

    //安防加载完成后更新小部件
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 carries the list built by loadSecurities; it is forwarded to the
                    // provider as a broadcast extra.
                    List<Security> securityList = (List<Security>) msg.obj;
                    sendUpdateBroadcast(SecurityWidgetManageService.this, securityList);

                    break;

            }
        }
    };


    /**
     * Runs on the main thread. With a stored user name, it loads on a ThreadPoolManager thread;
     * without one, it broadcasts a null list so the widget can still redraw.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            String userName = UserPrefs.getLastLoginUserName(SecurityWidgetManageService.this);
            if (!StringUtil2.isEmpty(userName)) {
                ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                    @Override
                    public void run() {
                        loadSecurities();
                    }
                });
            } else {
                sendUpdateBroadcast(SecurityWidgetManageService.this, null);
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = ViHomeProApp.getAppCtx();
        DatabaseDao.getDatabase(this);

        registerSecurityCallback();

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        AppLogger.getCommDebugLogger().debug("onStartCommand");
        // onStartCommand can run many times for one instance; this check keeps EventBus from
        // registering the service twice, which it rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(SecurityWidgetManageService.this);
        }

        handler.postDelayed(loadRunnable, 0);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(WidgetUpdateEvent widgetUpdateEvent) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-WidgetUpdateEvent:" + widgetUpdateEvent);
        WidgetActions.prepare(appContext);
        if (widgetUpdateEvent != null) {
            int type = widgetUpdateEvent.getType();
            AppLogger.getCommDebugLogger().debug("" + type);
            // Types handled by the scene service (1 and 8) fall through here and are ignored.
            switch (type) {
                case 3://布防小部件---item被点击
                    SoundEffectManager.getInstance().release();
                    controlSecurity(widgetUpdateEvent.getPosition());
                    break;
                case 4://布防小部件---图标被点击            释放资源
                    SoundEffectManager.getInstance().release();
                    disarmCurrentSecurity();
                    break;
                case 9://刷新小部件UI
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
    private void sendUpdateBroadcast(Context ctx, List<Security> securityList) {
        Intent intent = new Intent();
        intent.setClass(ctx, SecurityWidgetProvider.class);
        intent.setAction("action_security_update_ui");
        // The list is sent as a Serializable extra under securityWidgetList. loadSecurities always
        // builds an ArrayList, and a null list goes through as a null extra.
        intent.putExtra("securityWidgetList", (ArrayList<Security>) securityList);
        ctx.sendBroadcast(intent);
    }


    //布防对应的安防
    private void controlSecurity(int securityType) {
        AppLogger.getWidgetLogger().debug("controlSafe securityType:" + securityType);
        if (ConnectionUtil.isFastClick()) {
            AppLogger.getCommDebugLogger().warn("onClick()-Click too fast,only do once.");
        } else if (securityList != null) {
            // securityList is null until the first load finishes, so a click that comes first
            // does nothing.
            for (Security security : securityList) {
                if (security.getSecType() == securityType) {
                    String userName = UserPrefs.getLastLoginUserName(SecurityWidgetManageService.this);
                    if (security.getIsArm() == 0) {
                        return;

                    } else if (security.getIsArm() == 1) {
                        //布防
                        securityController.cancel();
                        securityController.armSecurity(FamilyCache.getCurrentFamilyId(), userName, security.getSecurityId(), 0, 1, 0);
                    }

                }
            }
        }
    }

    /**
     * Sends a request only when currentSecurity is set and its isArm is still 0. Its argument
     * values (1, 0, 0) differ from those in controlSecurity (0, 1, 0).
     */
    private void disarmCurrentSecurity() {
        AppLogger.getWidgetLogger().debug("disArm security:" + currentSecurity);
        if (ConnectionUtil.isFastClick()) {
            AppLogger.getCommDebugLogger().warn("onClick()-Click too fast,only do once.");
        } else {
            if (currentSecurity != null && currentSecurity.getIsArm() == 0) {
                String userName = UserPrefs.getLastLoginUserName(SecurityWidgetManageService.this);
                securityController.armSecurity(FamilyCache.getCurrentFamilyId(), userName, currentSecurity.getSecurityId(), 1, 0, 0);
            }
        }
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ViewEvent viewEvent) {
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-event:" + viewEvent);
        WidgetActions.prepare(appContext);
        final int loadDataType = viewEvent.loadDataType;
        List<String> tableNames = viewEvent.tableNames;
        if (loadDataType != 0) {
            if (tableNames != null) {
                if ((tableNames.contains("security"))
                        || (tableNames.contains("device"))
                        || (tableNames.contains("gateway"))
                        || (tableNames.contains("account"))
                        ) {
                    EventBus.getDefault().post(new WidgetUpdateEvent(9));
                    AppLogger.getCommDebugLogger().debug("onEventMainThread()- 需要刷新" + " event:" + viewEvent);
                }
            }
        }
    }


    /**
     * Runs on a pool thread. It builds a fresh list (primary then secondary, each only if found),
     * updates currentSecurity, and sends the list to the handler as message 1. With an empty
     * family id, both lookups return null and an empty list is sent.
     */
    private void loadSecurities() {
        AppLogger.getCommDebugLogger().debug("loadData");
        securityList = new ArrayList<Security>();
        //获取是否有二次布防
        String familyId = FamilyCache.getCurrentFamilyId();
        Security primarySecurity = getPrimarySecurity(familyId);
        Security secondarySecurity = getSecondarySecurity(familyId);
        if (primarySecurity != null) {
            if (primarySecurity.getIsArm() == 0) {//已经布防
                currentSecurity = primarySecurity;
            }
            securityList.add(primarySecurity);
        }
        if (secondarySecurity != null) {
            if (secondarySecurity.getIsArm() == 0) {//已经布防
                currentSecurity = secondarySecurity;
            }
            securityList.add(secondarySecurity);
        }
        Message msg = handler.obtainMessage(1);
        msg.obj = securityList;
        handler.sendMessage(msg);
    }

    /**
     * Returns null without querying when familyId is empty; otherwise asks SecurityDao for the
     * record of type 0.
     */
    private Security getPrimarySecurity(String familyId) {
        Security security = null;
        if (!StringUtil2.isEmpty(familyId)) {
            security = SecurityDao.getInstance().getByFamilyAndType(familyId, 0);
        }
        return security;
    }

    /**
     * Same as getPrimarySecurity, but for type 1.
     */
    private Security getSecondarySecurity(String familyId) {
        Security security = null;
        if (!StringUtil2.isEmpty(familyId)) {
            security = SecurityDao.getInstance().getByFamilyAndType(familyId, 1);
        }
        return security;
    }
}
