/*
 * Registers a third-party account with the server and, on success, replaces the local account
 * records, saves the user in preferences and logs in. It reports only after the login finishes.
 * register4 stores the parameters and either sends at once or first starts LocationService to fill
 * country, state and city; the LocationResultEvent handler then sends. The ThirdRegisterEvent
 * handler (cmd 121) writes the account data and starts the login, whose outcome comes back through
 * onResult. The CounterRequest hooks onAsyncException and onRequestFinished add a wait-and-resend
 * path when the request is idle.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.model.base.CounterRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 在服务器注册第三方帐号，成功后登录
 *
 */
public abstract class ThirdRegisterRequest extends CounterRequest implements ResultCallback {

    private Context context;
    private AccountDao accountDao;
    private ThirdAccountDao thirdAccountDao;

    /**
     * Parameters of the latest register4 call; sendRegisterRequest reads them back each time it
     * rebuilds the command.
     */
    private volatile String thirdId;
    // ============================= 以下三项从定位信息取
    private volatile String country;
    /**
     * Filled only by a location event, together with country and city. They keep their values
     * across register4 calls, so once all three are set, later registrations skip the location
     * lookup.
     */
    private volatile String state;
    private volatile String city;
    // ============================= 以上从定位信息取

    private volatile String accountName;
    private volatile String accountPassword;
    private volatile int registerType;
    private volatile String registerToken;

    private String loginPassword;

    public ThirdRegisterRequest(Context context) {
        super(context);
        this.context = context;
        accountDao = AccountDao.getInstance();
        thirdAccountDao = new ThirdAccountDao();
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public void register4(String thirdId, String accountName, String accountPassword, int registerType, String registerToken) {
        this.thirdId = thirdId;
        this.accountName = accountName;
        this.accountPassword = accountPassword;
        this.registerType = registerType;
        this.registerToken = registerToken;
        // If any one of the three location fields is empty, the lookup starts and the request is
        // sent from the location handler instead of here.
        if (TextUtils.isEmpty(country) ||
                TextUtils.isEmpty(state) ||
                TextUtils.isEmpty(city)) {
            startLocation();
        } else {
            sendRegisterRequest();
        }
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
        // Also detaches from LoginManager, so a login started by a successful registration no
        // longer reaches onResult.
        LoginManager.getInstance(mContext).removeListener(this);
    }

    private void sendRegisterRequest() {
        Command command = RequestFactory.sendThirdRegister(mContext, thirdId, accountName, accountPassword,
                registerType, registerToken, country, state, city);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    private void startLocation() {
        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceStarter.start(mContext, LocationService.class);
    }

    /**
     * Each LocationResultEvent received while registered overwrites the three fields and sends a
     * register request; there is no serial check here.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        AppLogger.getCommDebugLogger().debug("onLocation()-mCountry:" + country + ",mState:" +
                state + ",mCity:" + city);
        sendRegisterRequest();
    }

    public final void onEventMainThread(ThirdRegisterEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 121) {
            stopRequest(serial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                String userId = event.account.getUserId();
                String password = event.account.getPassword();
                // A missing familyId is filled with the userId before the account is saved, and
                // the gap is logged.
                if (TextUtils.isEmpty(event.account.getFamilyId())) {
                    AppLogger.getCommDebugLogger().error("onEventMainThread()-account table not set family value." +
                            "User current account userId " + userId + "\\n" + event.account);
                    event.account.setFamilyId(userId);
                }
                // Old rows for this userId and thirdId are deleted before the fresh account and
                // third account are saved. The login starts in between, with the userId and
                // password from the event.
                accountDao.deleteByUserId(userId);
                thirdAccountDao.deleteByThirdId(event.thirdAccount.getThirdId());
                login(userId, password);
                loginPassword = event.account.getPassword();
                accountDao.saveAccount(event.account);
                thirdAccountDao.updateAccount(event.thirdAccount);
                // Makes this user the current one with login status 0 and stores the credentials
                // through saveLoginInfo.
                UserPrefs.saveUserId2(mContext, userId, userId);
                UserPrefs.saveCurrentUserId(mContext, userId);
                UserPrefs.saveLoginStatus(mContext, userId, 0);

                UserPrefs.saveLoginInfo(mContext, userId, password, false);
            } else {
                // On success onRegisterResult is not called here; it waits for onResult, so
                // success is reported once, as the login's error code.
                this.onRegisterResult(event.getResult());
            }

            // 监听model层结果返回
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    private void login(String userName, String password) {
        LoginManager.getInstance(mContext).addListener(this);
        LoginManager.getInstance(mContext).login(LoginParam.getLoginServerParam(userName, password, null));
    }

    @Override
    public void onResult(int errorCode) {
        LoginManager.getInstance(mContext).removeListener(this);
        // Passes the login's error code on unchanged, so a failed login after a successful
        // registration reports the login error.
        onRegisterResult(errorCode == 0 ? 0 : errorCode);
    }

    @Override
    protected void onRequestFinished(int result) {
        // Result 0 resends the register request with the stored parameters; any other value ends
        // the flow as a failure.
        if (result == 0) {
            sendRegisterRequest();
        } else {
            onRegisterResult(result);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // While isIdle() holds, requestWhenIdle() is called instead of posting a failure, and the
        // outcome returns through onRequestFinished. Otherwise a failed ThirdRegisterEvent with
        // null account data is posted.
        if (isIdle()) {
            requestWhenIdle();
        } else {
            EventBus.getDefault().post(new ThirdRegisterEvent(121, serial, errorCode, null, null));
        }
    }

    public abstract void onRegisterResult(int result);
}
