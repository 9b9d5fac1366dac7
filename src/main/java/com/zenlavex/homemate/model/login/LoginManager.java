/*
 * Process-wide singleton that runs a login and passes its outcome to registered callbacks on the
 * main thread. login queues a 60-second timeout message (what 12) on a main-looper Handler and
 * hands the parameters to a LoginManager2 sender, which reports back through the LoginListener
 * methods. Each of those methods posts a what 1 message that carries the result code. Whichever
 * message is handled first calls cancelLogin, which drops every other pending message, and then
 * calls onLoginFinished. On result 0, onLoginFinished also starts ViCenterService and the energy
 * reminder alarm.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velravik.video.sdk.Velravik;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.ble.record.RecordCheckScheduler;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.keeplive.KeepLiveHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.service.EnergyRemindAlarm;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtils;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 登录处理类，内部维护一个消息队列
 * <p/>
 * 用法
 * <PRE>
 * LoginManager.getInstance(context).addListener(this);
 * LoginParam param=LoginParam.getCurrentLoginHubParam(context,hubId);
 * LoginManager.getInstance(context).login(param);
 * ...
 * LoginManager.getInstance(context).removeListener(this);
 * </PRE>
 *
 * @see #addListener(com.zenlavex.homemate.model.login.ResultCallback)
 * @see #removeListener(com.zenlavex.homemate.model.login.ResultCallback)
 * @see #login(LoginParam)
 */
public class LoginManager implements LoginListener {
    private static LoginManager instance;
    private Context context;
    private LoginManager2 loginSender;
    private Handler handler;
    /**
     * A concurrent set, so callbacks can be added or removed while onLoginFinished iterates;
     * adding the same callback twice has no effect.
     */
    private ConcurrentHashSet<com.zenlavex.homemate.model.login.ResultCallback> listeners = new ConcurrentHashSet<>();

    private ResultCallback listener;
    private long loginStartTime;//开始登录的时间


    private LoginManager(Context context) {
        if (context != null) {
            // The application context is kept so that the singleton does not hold on to an
            // activity.
            this.context = context.getApplicationContext();
        } else {
            AppLogger.getCommLogger().e("Could not get context by param");
            this.context = ViHomeApplication.getAppContext();
        }
        // The handler must exist before any call to login, cancelLogin or isLoggingIn, because all
        // three use it.
        initHandler();
        loginSender = new LoginManager2(context);
    }

    public static LoginManager getInstance(Context context) {
        // Double-checked creation locked on a string literal. The context of the first caller is
        // the one kept for the life of the instance.
        if (instance == null) {
            synchronized ("loginLock") {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     * <p/>
     * 登录的结果通过已添加的监听返回
     *
     * @param loginParam 登录的参数
     */
    public void login(LoginParam loginParam) {
        BleConnection.clearPassword();
        loginStartTime = System.currentTimeMillis();
        AppLogger.getCommLogger().verbose("loginParam:" + loginParam);
        // The timeout is queued before the network check. Even on the no-network path, message 12
        // stays pending until the what 1 result is handled and cancelLogin removes it.
        startLoginTimeout();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // With no network, result 319 is posted without contacting the sender.
            postResult(319);
        } else {
            // The sender is reset and bound to this manager before each login, so that its
            // callbacks reach onLoginFailed and onLoginResult.
            loginSender.reset();
            loginSender.setListener(this);
            loginSender.login(loginParam);
            if (AppUtils.isZhiJiaBuild()) {
                try {
                    // Any open session of the imported video SDK is logged out. Both Exception and
                    // Error are caught, so a failure here does not abort the login already sent.
                    if (Velravik.getContext() != null && Velravik.getSession() != null) {
                        AppLogger.getDevLoggerJ().info("登录账号，清除大拿SDK缓存的token和session信息");
                        Velravik.getSession().logout(0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().info(e);
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isLoggingIn() {
        // True while the timeout message is pending; it turns false once a result or the timeout
        // has been handled.
        return handler != null && handler.hasMessages(12);
    }

    /**
     * 取消登录请求
     */
    public void cancelLogin() {
        AppLogger.getCommLogger().e("Cancel login");
        // Removes every pending handler message, including the timeout and any queued result. It
        // then resets the sender and cancels all requests held by RequestKeyManager.
        handler.removeCallbacksAndMessages(null);
        loginSender.reset();
        RequestKeyManager.getInstance(context).cancelAll();
    }


    @Override
    public void onLoginFailed(int result) {
        AppLogger.getCommLogger().d("Fail to login server.result:" + result);
        postResult(result);
    }

    @Override
    public void onLoginUid(String uid) {

    }

    @Override
    public void onLoginResult(int result) {
        // Listeners always receive 0 from this path, whatever result is passed; result only
        // decides whether the device check below runs.
        postResult(0);

        if (result == 0) {
            String familyId = FamilyManager.getCurrentFamilyId();
            // In the current family, each type-107 device that carries the wifi-or-hub flag gets a
            // record status check scheduled.
            List<Device> deviceList = DeviceDao.getInstance().queryDevicesByTypes(familyId, new int[]{107});
            if (CollectionUtil.isNotEmpty(deviceList)) {
                for (Device device : deviceList) {
                    if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(device.getUid())) {
                        RecordCheckScheduler.getInstance().requestStatusCheck(familyId, device);
                    }
                }
            }
        }
    }

    private void initHandler() {
        if (context == null) {
            AppLogger.getCommLogger().e("context is null");
        }
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // what 1 is a login result. On 0 the token is reported again, then all pending
                // work is cancelled before listeners are told.
                if (msg.what == 1) {
                    int result = msg.arg1;
                    if (result == 0) {
                        refreshUserData();
                    }
                    cancelLogin();
                    onLoginFinished(result);
                } else if (msg.what == 12) {
                    cancelLogin();
                    onLoginFinished(322);
                }
            }
        };
    }

    private void refreshUserData() {
        new TokenReportRequest(context) {

            @Override
            public void onTokenReportResult(int result) {
                AppLogger.getCommLogger().verbose("result:" + result);
            }
        }.reportToken();

    }

    private void startLoginTimeout() {
        // Clearing any earlier timeout first keeps at most one message 12 queued when login is
        // called again.
        cancelLoginTimeout();
        handler.sendEmptyMessageDelayed(12, 60 * 1000);
    }

    private void cancelLoginTimeout() {
        handler.removeMessages(12);
    }

    private void postResult(int result) {
        Message msg = handler.obtainMessage(1);
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

    private void onLoginFinished(int result) {
        AppLogger.getCommLogger().info("Login cost " + (System.currentTimeMillis() - loginStartTime) + "ms");
        if (CollectionUtil.isNotEmpty(listeners)) {
            for (com.zenlavex.homemate.model.login.ResultCallback resultCallback : listeners) {
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        }
        // 在通知其他监听之后最后执行
        if (listener != null) {
            listener.onResultReturn(new BaseEvent(null, 0, result));
        }
        // 登录成功后启动VicenterService
        if (result == 0) {
            AppLogger.getCommLogger().verbose("Start VicenterService");
            Intent i = new Intent(context, ViCenterService.class);
            i.putExtra("intentSourcce", getClass().getSimpleName());
            ServiceStarter.start(context, i);
            // 登录成功后，设置电量提醒闹钟。
            EnergyRemindAlarm.setEnergyRemindAlarm(context, true);
        }
        // Runs after every finished login, whether it succeeded or failed.
        KeepLiveHelper.scheduleJob(context);
    }

    public void addListener(com.zenlavex.homemate.model.login.ResultCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(com.zenlavex.homemate.model.login.ResultCallback listener) {
        if (CollectionUtil.isNotEmpty(listeners) && listener != null) {
            listeners.remove(listener);
        }
    }

}
