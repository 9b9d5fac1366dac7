/*
 * Registers or signs in an account together with the phone's location, then logs in to the server.
 * locateAndLogin stores the credentials with an MD5-hashed password. It then either reuses a
 * country, state and city kept from an earlier run, or starts LocationService and waits for a
 * LocationResultEvent on the event bus. Once the location is known it calls register3 on a
 * RegisterModel, whose callback removes any stored local account, starts the server login through
 * LoginManager and puts the name at the front of the saved user list. LoginManager reports back
 * through onResult, which may write a fallback local account before passing a code to the
 * subclass.
 */
package com.zenlavex.homemate.model.account;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.model.RegisterModel;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.Md5Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Location and login request
 */
public abstract class LocationLoginRequest implements ResultCallback{

    private Context context;

    /**
     * The credential and location fields are written by locateAndLogin or by the location event
     * and read later from callbacks, which is why they are volatile.
     */
    private volatile String userName;

    private volatile String email;

    private volatile String password;

    private RegisterModel loginRequest;

    private AccountDao accountDao;

    private volatile String country;

    private volatile String state;

    private volatile String city;

    public LocationLoginRequest(Context context) {
        this.context = context;
        initLoginRequest();
        accountDao = AccountDao.getInstance();
    }

    private void initLoginRequest() {
        // onRegisterFailed is the single result callback of this model: it hands every code to
        // onLoginComplete first, then goes on to the server login when the code is 0 and to
        // onLoginFailed otherwise.
        loginRequest = new RegisterModel(context) {
            @Override
            public void onRegisterFailed(int resultCode) {
                onLoginComplete(resultCode);
                if (resultCode == 0) {
                    // When userName is empty, the email is used as the account key for the delete
                    // here and for the login and user list below.
                    if (!TextUtils.isEmpty(userName)) {
                        accountDao.deleteByAccount(userName);
                    } else {
                        accountDao.deleteByAccount(email);
                    }
                    //login
                    loginServer();
                    // remember the account in the saved user list
                    List<String> userList = UserPrefs.getUserList(context);
                    if (!TextUtils.isEmpty(userName)) {
                        // A name is added only if it is not already in the list, and at index 0,
                        // so the latest account comes first and this path never adds it twice.
                        if (!userList.contains(userName)) {
                            userList.add(0, userName);
                            UserPrefs.saveUserList(context, userList);
                        }
                    } else {
                        if (!TextUtils.isEmpty(email) && !userList.contains(email)) {
                            userList.add(0, email);
                            UserPrefs.saveUserList(context, userList);
                        }
                    }
                } else {
                    onLoginFailed(resultCode);
                }
            }
        };

    }

    /**
     * Unregistering straight away means a later location event cannot start a second registration;
     * an exception from unregister is logged and ignored.
     */
    public final void onEventMainThread(LocationResultEvent event) {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        AppLogger.getCommDebugLogger().info("onEventMainThread()-mCountry:" + country + ",mState:" + state + ",mCity:" + city);
        // This one country value is replaced by the code "cn"; every other value is passed on as
        // received.
        if ("\u4e2d\u56fd".equals(country)) {
            country = "cn";
        }
        loginRequest.register3(userName, email, password, country, state, city);
    }

    private void loginServer() {
        LoginManager.getInstance(context).addListener(this);
        if (!TextUtils.isEmpty(userName)) {
            LoginManager.getInstance(context).login(LoginParam.getLoginServerParam(userName, password,null, false));
        } else {
            LoginManager.getInstance(context).login(LoginParam.getLoginServerParam(email, password, null, false));
        }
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

    /**
     * The password is hashed before either path, so register3 and the later login both receive the
     * hex MD5 digest rather than the plain text.
     */
    public final void locateAndLogin(String userName, String email, String password) {
        this.userName = userName;
        this.email = email;
        this.password = Md5Util.md5Hex(password);
        // The stored location is reused only when all three parts are non-empty; a missing city
        // alone triggers a fresh lookup.
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(state) && !TextUtils.isEmpty(city)) {
            loginRequest.register3(this.userName, this.email, this.password, country, state, city);
        } else {
            startLocating();
        }
    }

    //start to locate
    private void startLocating() {
        // Prevents a double registration, which the event bus rejects, when locateAndLogin runs
        // again before a location has arrived.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceStarter.startService(context, LocationService.class);
    }

    /**
     * Removes this object as a LoginManager listener, cancels the login and stops the register
     * call.
     */
    public final void cancel() {
        LoginManager.getInstance(context).removeListener(this);
        LoginManager.getInstance(context).cancelLogin();
        if (loginRequest != null) {
            loginRequest.stop();
        }
    }

    @Override
    public void onResult(int resultCode) {
        AppLogger.getCommLogger().info("result:" + resultCode);
        // Every non-zero login code is folded into 314; for example codes 1 and 12 both reach the
        // subclass as 314, while 0 stays 0.
        int loginResult = resultCode == 0 ? 0 : 314;
        // login failed, then create local account and update
        if (resultCode != 0) {
            // The fallback account is written only if a current user id is stored. It uses that id
            // as both user id and family id, together with the email and the located place, and an
            // empty user name.
            String currentUserId = UserPrefs.getCurrentUserId(context);
            if (!TextUtils.isEmpty(currentUserId)) {
                AppLogger.getCommLogger().error("Start to update account info:");
                Account account = new Account();
                account.setUserId(currentUserId);
                account.setEmail(email);
                account.setCountry(country);
                account.setState(state);
                account.setCity(city);
                account.setUserName("");
                account.setFamilyId(currentUserId);
                List<Account> accountList = new ArrayList<Account>();
                accountList.add(account);
                accountDao.saveAll(accountList, new String[0]);
            }
        }
        // This call is made for both outcomes, so a successful login arrives here as 0.
        onLoginFailed(loginResult);
    }

    public abstract void onLoginComplete(int resultCode);

    public abstract void onLoginFailed(int resultCode);

}
