/*
 * Drives the account-binding screen. It gathers the locally saved user names that still have a
 * stored password, wraps each one in a ThirdAccount, and pushes the list, the current account and
 * the bind results to an AuthViewCallback. init must run first: it fills the third-party fields
 * and the account list that refreshAccountList, updateCurrentAccount and the server query all
 * read. A server lookup then fills in each saved name's register type and third id, and the list
 * and current-account state are redrawn. selectAccount and toggleExpanded flip the shared expanded
 * flag, and bindAccount sends the chosen user name with the third-party data to ThirdPartyLogin.
 */
package com.zenlavex.homemate.hmapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.account.ThirdAccountRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.thirdlogin.ThirdPartyLogin;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.SourceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter implements ThirdPartyLogin.LoginListener {

    private Context context;
    private ThirdAccountRequest queryListener;
    private List<ThirdAccount> accounts;
    private String currentUserName;
    /**
     * When false, the view gets only the new-account entry; when true, it gets every saved account
     * followed by that entry.
     */
    private volatile boolean expanded = false;
    private AuthView.AuthViewCallback callback;
    /**
     * These third-party fields are filled by init from the incoming ThirdAccount and stay null if
     * init was given null.
     */
    private String thirdId;
    private String token;
    private String nickname;
    private String headImageUrl;
    /**
     * Created on the first bind and reused after that; release cancels it.
     */
    private ThirdPartyLogin loginHelper;

    public AuthPresenter(Context context, AuthView.AuthViewCallback callback) {
        this.context = context;
        this.callback = callback;

        // The override merges the server's answer into the existing entries by user name, so it
        // relies on accounts having been built by init before the reply arrives.
        queryListener = new ThirdAccountRequest(context) {
            @Override
            public void onThirdAccountsResult(int result, List<ThirdAccount> thirdAccounts) {
                AppLogger.getCommLogger().debug("result:" + result + ",thirdAccounts:" + thirdAccounts);
                // A non-zero result is ignored, and the list keeps its local register types.
                if (result == 0) {
                    for (ThirdAccount data : thirdAccounts) {
                        // Every returned name is compared with every entry, so duplicate names on
                        // either side are all updated.
                        for (ThirdAccount account : accounts) {
                            if (SourceUtil.isEqual(account.getUserName(), data.getUserName())) {
                                account.setRegisterType(data.getRegisterType());
                                account.setThirdId(data.getThirdId());
                            }
                        }
                    }
                    // Redraw after the merge so the rows pick up the new types and third ids.
                    refreshAccountList();
                    updateCurrentAccount();//已被其他用户绑定时显示灰色提示
                }
            }
        };
    }

    public void init(Intent intent, ThirdAccount thirdAccount) {
        if (thirdAccount != null) {
            thirdId = thirdAccount.getThirdId();
            token = thirdAccount.getToken();
            headImageUrl = thirdAccount.getFile();//头像
            nickname = thirdAccount.getThirdUserName();//第三方账号名称
        }
        // Read before the list is built so that getSavedUserNames can put this name at the front.
        currentUserName = UserPrefs.getLastLoginUserNameKey(context);//有可能是用户名,有可能是邮箱或者手机账号
        AppLogger.getCommLogger().debug(String.format("curUserName:%s,mThirdId:%s", currentUserName, thirdId));
        // Every init starts collapsed, including a repeat call from onNewIntent.
        expanded = false;
        accounts = buildAccountList();
        refreshAccountList();
        updateCurrentAccount();
        // getSavedUserNames is evaluated again here and reads the preferences anew; with no usable
        // saved name, the view goes straight to login.
        if (CollectionUtil.isNotEmpty(getSavedUserNames())) {
            queryAccountTypes();
        } else {
            // No user yet.
            callback.onNewAccountRequested();//没有本地账号直接跳转到新账号界面
        }
    }

    /**
     * Sends one object per entry, holding its user name and an accountType chosen by the name's
     * format; the reply comes back through onThirdAccountsResult.
     */
    private void queryAccountTypes() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (ThirdAccount account : accounts) {
                JSONObject jsonObject = new JSONObject();
                String userName = account.getUserName();
                if (StringUtil2.isPhone(userName)) {
                    jsonObject.put("accountType", 1);//手机账号
                } else if (StringUtil2.isEmail(userName)) {
                    jsonObject.put("accountType", 0);//邮箱账号
                } else {
                    jsonObject.put("accountType", 2);//本地账号
                }
                jsonObject.put("userName", userName);
                jsonArray.put(jsonObject);
            }
            queryListener.requestThirdAccounts(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(1);
            }
        }
    }

    /**
     * Each saved name becomes a blank ThirdAccount, or the stored type-9 third account of its
     * local user if one exists; either way the user name is overwritten with the saved name, so
     * the list order follows getSavedUserNames.
     */
    private List<ThirdAccount> buildAccountList() {
        List<String> userNames = getSavedUserNames();//本地保存的账号名集合
        ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
        List<ThirdAccount> list = new ArrayList<>();
        for (String userName : userNames) {
            ThirdAccount thirdAccount = new ThirdAccount();
            Account account = AccountDao.getInstance().findByAccount(userName);
            if (account != null) {
                ThirdAccount byThirdIdAndType = thirdAccountDao.getByThirdIdAndType(account.getUserId(), 9);
                if (byThirdIdAndType != null) {
                    thirdAccount = byThirdIdAndType;
                }
            }
            thirdAccount.setUserName(userName);
            list.add(thirdAccount);
        }
        return list;
    }

    /**
     * Returns saved names in preference order, with the current name first if it was not already
     * saved, duplicates dropped and names lacking a stored password skipped. For example, saved
     * [b, a] with current c, where b has no password, becomes [c, b, a] and then [c, a].
     */
    private List<String> getSavedUserNames() {
        List<String> userNames = new ArrayList<>();
        List<String> savedUserNames = UserPrefs.getUserList(context);
        if (!TextUtils.isEmpty(currentUserName) && !savedUserNames.contains(currentUserName)) {
            savedUserNames.add(0, currentUserName);
        }
        for (String userName : savedUserNames) {
            if (!userNames.contains(userName)) {
                if (TextUtils.isEmpty(UserPrefs.getMd5Password(context, userName))) {
                    AppLogger.getCommLogger().warn("Could not found the password by userName:" + userName);
                    continue;
                }
                userNames.add(userName);
            }
        }
        return userNames;
    }

    /**
     * 刷新账号列表
     */
    private void refreshAccountList() {
        List<ThirdAccount> result = new ArrayList<>();
        if (isExpanded()) {
            result.addAll(accounts);
        }
        // The new-account entry is always last, so even a collapsed list has exactly one row.
        result.add(newAccountEntry());
        callback.onAccountsLoaded(result);//刷新界面
    }

    private void updateCurrentAccount() {
        // With no remembered name, the first saved entry becomes current; with an empty list
        // nothing changes and no callback fires.
        if (TextUtils.isEmpty(currentUserName) && accounts.size() > 0) {
            currentUserName = accounts.get(0).getUserName();
        }
        for (ThirdAccount account : accounts) {
            if (SourceUtil.isEqual(account.getUserName(), currentUserName)) {
                // Bound by another user means the entry has type 9 and its third id differs from
                // the id being bound now.
                boolean boundByOtherUser = (account.getRegisterType() == 9 && !SourceUtil.isEqual(account.getThirdId(), getThirdId()));
                callback.onCurrentAccountChanged(account, boundByOtherUser);
                // Only the first matching entry is reported.
                break;
            }
        }
    }

    /**
     * 最底下的使用新账号登录
     */
    private ThirdAccount newAccountEntry() {
        ThirdAccount thirdAccount = new ThirdAccount();
        thirdAccount.setUserName(context.getString(R.string.auth_use_new_account));
        thirdAccount.setRegisterType(-2);
        return thirdAccount;
    }

    /**
     * The user name sent is whatever is current at the moment of the click.
     */
    public void bindAccount() {
        if (loginHelper == null) {
            loginHelper = new ThirdPartyLogin(context);
            loginHelper.setListener(this);//绑定账号结果回调
        }
        // Type 9 here is the same type that buildAccountList looks up and that the adapter greys
        // out.
        loginHelper.login(getUserName2(), nickname, thirdId, token, 9, headImageUrl);//绑定账号
    }

    /**
     * Result 0 reports success; any other result is passed to onError unchanged, so the activity
     * sees the same code.
     */
    @Override
    public void onResult(int result, ThirdAccount thirdAccount) {
        AppLogger.getCommLogger().debug("result:" + result + ",thirdAccount:" + thirdAccount);
        if (result == 0) {
            callback.onBindSuccess(thirdAccount);//绑定成功
        } else {
            callback.onError(result);//错误退出
        }
    }

    /**
     * Collapsed with the new-account entry: go straight to login. Otherwise flip the flag and take
     * the tapped name; when collapsing, re-check the current account and send the user to login if
     * that name has no stored password. For example, an expanded list and a tap on the -2 entry:
     * the list collapses, currentUserName becomes the entry's label, no saved entry matches it so
     * onCurrentAccountChanged does not fire, and if no password is stored for the label the user
     * goes to login.
     */
    public void selectAccount(ThirdAccount account) {
        // Captured before the flip so the later checks see the state in which the tap happened.
        boolean wasExpanded = expanded;
        if (!wasExpanded && account.getRegisterType() == -2) {//收起状态下选择新账号
            callback.onNewAccountRequested();//跳转到登录界面
        } else {
            expanded = !expanded;
            currentUserName = account.getUserName();//选择账号名称
            refreshAccountList();//刷新账号列表展开和收起
            if (wasExpanded) {
                updateCurrentAccount();//更新完当前账号，显示账号是否已被绑定
                if (TextUtils.isEmpty(UserPrefs.getMd5Password(context, getUserName2()))) {
                    callback.onNewAccountRequested();
                }
            }
        }
    }

    public void toggleExpanded() {
        expanded = !expanded;//展开/收起
        refreshAccountList();//刷新界面
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Called from the activity's onDestroy; it stops result processing on the pending query and
     * cancels the login helper if one was created.
     */
    public void release() {
        if (queryListener != null) {
            queryListener.stopProcessResult();
        }
        if (loginHelper != null) {
            loginHelper.cancel();
        }
    }

    public String getUserName2() {
        return currentUserName;//用户名称
    }

    public String getThirdId() {
        return thirdId;//openId
    }
}
