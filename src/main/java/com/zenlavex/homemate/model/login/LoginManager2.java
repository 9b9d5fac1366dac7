/*
 * Logs a user in and then loads the selected family's data from the server. If a session is valid
 * and the socket is connected, it sends the login request at once; otherwise it first requests a
 * server key and logs in from onServerKey. A successful login queries the user's families and
 * picks a family id. It deletes local data for families that are gone or now belong to another
 * user, then starts a server load whose completion reports the result through onLoadFinished. The
 * state field moves DOING to DONE, or to IDLE on reset(), and setListener must come before login
 * because callbacks use the listener without a null check.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.constant.HomeMateActionState;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.server.LoadListener;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.base.ServerKeyListener;
import com.zenlavex.homemate.model.family.FamilyChangeNotifier;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyModel;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in to the server, then queries the user's families and loads the server data
 * of the selected family.
 */
public class LoginManager2 implements LoadListener, ServerKeyListener {

    private LoginRequest loginRequest;
    private Context context;
    /**
     * 默认的错误码
     */
    private int resultCode = -1;

    private RequestKeyManager requestSender;
    /**
     * True only when the login was sent on an existing session; a failure then gets one retry
     * through a server key, and clearing it before that retry makes a second failure final.
     */
    private volatile boolean searchingFamily;

    private ServerLoader loader;
    private LoginParam loginParam;
    private LoginListener listener;
    private OnlineStatusQuery gatewayManager;
    private FamilyModel familyQuery;
    private long startTime;

    /**
     * Families stored for the user before the family query, compared with the server list to find
     * families that were removed.
     */
    private List<Family> oldFamilies;
    /**
     * Every stored family captured at the start of login, used to find families whose id now comes
     * back under a different user id.
     */
    private List<Family> currentFamilies;
    /**
     * Read without a lock elsewhere, hence volatile; writes are wrapped in synchronized blocks.
     */
    private volatile HomeMateActionState state;

    public LoginManager2(Context context) {
        this.context = context;
        requestSender = RequestKeyManager.getInstance(context);
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void login(LoginParam loginParam) {
        synchronized (this) {
            state = HomeMateActionState.DOING;
        }
        this.loginParam = loginParam;
        AppLogger.getCommLogger().debug("Start to login server." + loginParam);
        startTime = System.currentTimeMillis();
        resultCode = -1;
        // The previous run's snapshots are emptied before the new snapshot replaces
        // currentFamilies.
        if (oldFamilies != null) {
            oldFamilies.clear();
        }
        if (currentFamilies != null) {
            currentFamilies.clear();
        }
        currentFamilies = FamilyDao.getInstance().getAll();
        // Skips the server-key round trip when a usable session already exists; searchingFamily
        // marks that shortcut so a failure can fall back to the full path.
        if (isLoggedInAndConnected()) {
            AppLogger.getCommLogger().info("User is login success and socket is connected,do search family action.");
            searchingFamily = true;
            startLoginRequest(loginParam);
        } else {
            AppLogger.getCommLogger().warn("User is not login or socket is disconnect,do request server key action.");
            requestServerKey();
        }
    }

    private boolean isLoggedInAndConnected() {
        return LoginManager.getInstance(context).hasValidSession()
                && ConnectionManager.isServerConnected()
                && !TextUtils.isEmpty(UserPrefs.getCurrentUserId(context));
    }

    /**
     * Clears searchingFamily so a failure after this key request is reported instead of retried
     * again. The listener is registered before the request so the reply reaches onServerKey.
     */
    private void requestServerKey() {
        searchingFamily = false;
        requestSender.addServerKeyListener(this);
        String code = loginParam.userName;
        boolean isDemo = false;
        requestSender.requestServerKey(code, isDemo);
    }

    /**
     * Last step of a successful login, reached only after loadServerData registered this listener.
     * It detaches from the shared loader so later loads do not call back here.
     */
    @Override
    public final void onLoadFinished(List<String> deviceIds, int result) {
        logLoginDuration();
        listener.onLoginResult(result);
        loader.removeListener(this);
        synchronized (this) {
            state = HomeMateActionState.DONE;
        }
    }

    @Override
    public final void onServerKey(String code, int result) {
        AppLogger.getCommLogger().debug("key:***,result:" + result);
        requestSender.removeServerKeyListener(this);
        if (result == 0) {
            startLoginRequest(loginParam);
        } else {
            synchronized (this) {
                state = HomeMateActionState.DONE;
            }
            logLoginDuration();
            resultCode = result;
            listener.onLoginFailed(resultCode);
        }
    }

    /**
     * A new anonymous request is built each time. On its result, pending login, family and gateway
     * work is cancelled before the result is handled.
     */
    private void startLoginRequest(LoginParam loginParam) {
        loginRequest = new LoginRequest(context) {
            @Override
            public void onServerLoginResult(String uid, int result) {
                LoginManager2.this.cancelLoginRequests();
                LoginManager2.this.onLoginResult(uid, result);
            }
        };
        loginRequest.login(loginParam);
    }

    /**
     * Three outcomes. Example: searchingFamily true, result 5 with network available → retry via
     * requestServerKey. Result 319, or any failure after the retry → DONE, onLoginFailed, and any
     * running load is cancelled.
     */
    private void onLoginResult(String uid, int result) {
        AppLogger.getCommLogger().debug("userId:" + uid + ",result:" + result);
        // Without a network every failure is reported as 319.
        if (result != 319 && !NetworkUtils.isNetworkAvailable(context)) {
            result = 319;
        }
        if (result == 0) {
            resultCode = result;
            // The uid is handed to the listener before the family query starts.
            listener.onLoginUid(uid);
            queryFamilies(uid);
        } else if (searchingFamily && result != 319) {
            searchingFamily = false;
            requestServerKey();
        } else {
            searchingFamily = false;
            synchronized (this) {
                state = HomeMateActionState.DONE;
            }
            resultCode = result;
            logLoginDuration();
            listener.onLoginFailed(resultCode);
            if (loader != null) {
                loader.cancelLoad();
            }
        }
    }

    /**
     * The query model is created once and reused. Its onResult stops further result processing
     * before handling, so one event is handled per query. oldFamilies is read before the query so
     * it still holds the pre-login list.
     */
    private void queryFamilies(String uid) {
        if (familyQuery == null) {
            familyQuery = new FamilyModel() {

                @Override
                public void onResult(BaseEvent event) {
                    stopProcessResult();
                    if (event instanceof QueryFamilyEvent) {
                        handleFamilyQuery((QueryFamilyEvent) event);
                    }
                }
            };
        }
        oldFamilies = FamilyDao.getInstance().getByUserId(uid);
        familyQuery.queryFamily(uid, 0);
    }

    /**
     * On a failed query the stored current user id stands in for the event's user id, and the
     * family is chosen from local data.
     */
    private void handleFamilyQuery(QueryFamilyEvent event) {
        String uid;
        if (event.isSuccess()) {
            uid = event.getUserId();
        } else {
            uid = UserPrefs.getCurrentUserId(context);
        }
        // Read before saveFamilyId overwrites it, so notifyFamilyChanged compares the previous
        // selection with the new one.
        String curFamilyId = FamilyManager.getCachedFamilyId(uid);
        String familyId = resolveFamilyId(uid, event);
        List<Family> oldFamilies = this.oldFamilies;
        List<Family> newFamilies = event.getFamilyList();
        // The gateway query and the family list update run only on a successful query. With no
        // family id nothing is loaded, and the event's own result goes straight to the listener.
        if (!TextUtils.isEmpty(familyId)) {
            if (event.isSuccess()) {
                bindGatewayFamily(familyId);
                updateFamilyList(uid, newFamilies);
            }
            FamilyManager.saveFamilyId(uid, familyId);
            FamilyManager.setCurrentFamilyId(familyId);
            loadServerData(uid, familyId, event.getFamilyList());
        } else {
            AppLogger.getCommLogger().error("Could not get current familyId,callback now.");
            FamilyChangeNotifier.postFamilyChanged(uid);
            listener.onLoginResult(event.getResult());
        }
        if (event.isSuccess()) {
            notifyFamilyChanged(curFamilyId, familyId, oldFamilies, newFamilies);
        }
    }

    /**
     * Posts a home refresh unless both lists are non-empty, the same family stays selected and its
     * creator, user type and admin flag are unchanged. Example: selection A before and after, same
     * creator and flags → no refresh; selection moves from A to B → refresh.
     */
    private void notifyFamilyChanged(String curFamilyId, String newFamilyId, List<Family> oldFamilies, List<Family> newFamilies) {
        boolean refresh;
        if (CollectionUtil.isNotEmpty(oldFamilies) && CollectionUtil.isNotEmpty(newFamilies) && StringUtil2.isEqual(curFamilyId, newFamilyId)) {
            Family oldFamily = null;
            for (Family family : oldFamilies) {
                if (StringUtil2.isEqual(curFamilyId, family.getFamilyId())) {
                    oldFamily = family;
                    break;
                }
            }

            Family newFamily = null;
            for (Family family : newFamilies) {
                if (StringUtil2.isEqual(newFamilyId, family.getFamilyId())) {
                    newFamily = family;
                    break;
                }
            }
            refresh = !(oldFamily != null
                    && newFamily != null
                    && StringUtil2.isEqual(oldFamily.getCreator(), newFamily.getCreator())
                    && oldFamily.getUserType() == newFamily.getUserType()
                    && oldFamily.getIsAdmin() == newFamily.getIsAdmin()
            );
        } else {
            refresh = true;
        }
        AppLogger.getCommLogger().debug("noticeFamilyChanged:" + refresh);
        if (refresh) {
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        }
    }

    /**
     * The online-status query is created lazily and reused for each login.
     */
    private void bindGatewayFamily(String familyId) {
        if (gatewayManager == null) {
            gatewayManager = new OnlineStatusQuery();
        }
        gatewayManager.queryOnlineStatus(familyId);
    }

    /**
     * 根据当前用户id和返回的家庭列表获得familyId
     *
     * @param uid   用户id
     * @param event 返回的结果反馈
     * @return familyId
     */
    private String resolveFamilyId(String uid, QueryFamilyEvent event) {
        String familyId = null;
        // Candidate order: familyId from the login parameters, then the id cached for uid, then
        // the id cached for the user name.
        String lastFamilyId = loginParam != null ? loginParam.familyId : null;
        if (TextUtils.isEmpty(lastFamilyId)) {
            lastFamilyId = FamilyManager.getCachedFamilyId(uid);
        }
        if (TextUtils.isEmpty(lastFamilyId)) {
            AppLogger.getCommLogger().warn("Could not get familyId by " + uid + ",try use " + loginParam.userName);
            lastFamilyId = FamilyManager.getCachedFamilyId(loginParam.userName);
        }
        AppLogger.getCommLogger().debug("userId:" + uid + ",lastFamilyId:" + lastFamilyId);
        // On success the candidate is kept only if the server list contains it, otherwise the
        // first server family is used. Example: candidate B, list [A,B] → B; list [A,C] → A; empty
        // list → null. On failure, the first stored family for uid is used, else the candidate.
        if (event.isSuccess()) {
            List<Family> familyList = event.getFamilyList();
            if (CollectionUtil.isNotEmpty(familyList)) {
                if (!TextUtils.isEmpty(lastFamilyId)) {
                    for (Family family : familyList) {
                        if (lastFamilyId.equals(family.getFamilyId())) {
                            familyId = lastFamilyId;
                            break;
                        }
                    }
                }

                if (TextUtils.isEmpty(familyId)) {
                    familyId = familyList.get(0).getFamilyId();
                }
            }
        } else {
            List<Family> families = FamilyDao.getInstance().getByUserId(uid);
            if (CollectionUtil.isNotEmpty(families)) {
                familyId = families.get(0).getFamilyId();
            } else {
                familyId = lastFamilyId;
            }
        }
        return familyId;
    }

    /**
     * Local data is deleted before the stored list is replaced. Ids are deduplicated because a
     * family can be both deleted and conflicting, so each id is deleted once.
     */
    private void updateFamilyList(String userId, List<Family> newFamilies) {
        List<Family> delFamilies = findDeletedFamilies(oldFamilies, newFamilies);
        List<Family> conflictFamilies = findConflictingFamilies(currentFamilies, newFamilies);
        delFamilies.addAll(conflictFamilies);
        if (CollectionUtil.isNotEmpty(delFamilies)) {
            // 删除家庭的所有数据
            List<String> delFamilyIds = new ArrayList<>();
            for (Family family : delFamilies) {
                String delFamilyId = family.getFamilyId();
                if (!delFamilyIds.contains(delFamilyId)) {
                    delFamilyIds.add(delFamilyId);
                    FamilyManager.deleteFamily(context, delFamilyId);
                }
            }
        }
        FamilyDao.getInstance().replaceByUserId(userId, newFamilies);
    }

    /**
     * Returns old families whose id is absent from the new list. Example: old [A,B], new [A] →
     * [B].
     */
    private List<Family> findDeletedFamilies(List<Family> oldFamilies, List<Family> curFamilies) {
        List<Family> deleteFamilies = new ArrayList<>();
        for (Family oldFamily : oldFamilies) {
            AppLogger.getCommLogger().debug("oldFamily:" + oldFamily);
            boolean delete = true;
            String familyId = oldFamily.getFamilyId();
            for (Family curFamily : curFamilies) {
                AppLogger.getCommLogger().debug("curFamily:" + curFamily);
                if (familyId.equals(curFamily.getFamilyId())) {
                    delete = false;
                    break;
                }
            }

            if (delete) {
                AppLogger.getCommLogger().warn("Delete " + oldFamily);
                deleteFamilies.add(oldFamily);
            }
        }
        return deleteFamilies;
    }

    /**
     * Returns stored families whose id matches a new family but whose user id differs. Example:
     * stored A for u1, new A for u2 → stored A. A stored family is added once per matching new
     * entry.
     */
    private List<Family> findConflictingFamilies(List<Family> currentFamilies, List<Family> newFamilies) {
        List<Family> conflictFamilies = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(newFamilies)) {
            for (Family newFamily : newFamilies) {
                String familyId = newFamily.getFamilyId();
                for (Family currentFamily : currentFamilies) {
                    String currentFamilyId = currentFamily.getFamilyId();
                    if (StringUtil2.isEqual(familyId, currentFamilyId)) {
                        String userId = newFamily.getUserid();
                        String currentUserId = currentFamily.getUserid();
                        if (!StringUtil2.isEqual(userId, currentUserId)) {
                            // 需要删除家庭数据：家庭id相同，但是用户id不同。
                            AppLogger.getCommLogger().warn("Need to delete family:" + currentFamily);
                            conflictFamilies.add(currentFamily);
                        }
                    }
                }
            }
        }
        return conflictFamilies;
    }


    /**
     * Any running load is cancelled before a new one starts. With reloadAllUserData the family's
     * local data is wiped and the list rewritten first. The listener is added before load() so
     * completion reaches onLoadFinished.
     */
    private void loadServerData(String uid, String familyId, List<Family> families) {
        AppLogger.getCommLogger().debug("Start to load server data.");
        if (loader == null) {
            loader = ServerLoader.getInstance(context);
        }
        loader.cancelLoad();
        if (loginParam != null && loginParam.reloadAllUserData) {
            FamilyManager.deleteFamily(context, familyId);
            FamilyDao.getInstance().replaceByUserId(uid, families);
        }
        loader.addListener(this);
        LoadParam param = LoadParam.getLoadServerParam(context, uid, familyId);
        loader.load(param);
    }

    private void unregisterListener() {
        requestSender.removeServerKeyListener(this);
    }

    /**
     * Called from inside the login callback, so it stops pending results without touching the
     * loader.
     */
    private void cancelLoginRequests() {
        if (familyQuery != null) {
            familyQuery.stopProcessResult();
        }
        if (loginRequest != null) {
            loginRequest.cancelPending();
        }
        if (gatewayManager != null) {
            gatewayManager.stopProcessResult();
        }
    }

    /**
     * Also detaches from the loader, so a cancelled load cannot report through onLoadFinished.
     */
    private void cancelLoadRequests() {
        if (loader != null) {
            loader.removeListener(this);
            loader.cancelLoad();
        }
        if (familyQuery != null) {
            familyQuery.stopProcessResult();
        }
        if (gatewayManager != null) {
            gatewayManager.stopProcessResult();
        }
    }

    /**
     * Stops key, login, family, gateway and load work and returns the state to IDLE; the listener
     * stays set.
     */
    public void reset() {
        AppLogger.getCommLogger().warn("");
        unregisterListener();
        cancelLoginRequests();
        cancelLoadRequests();
        if (familyQuery != null) {
            familyQuery.stopProcessResult();
        }
        if (gatewayManager != null) {
            gatewayManager.stopProcessResult();
        }
        synchronized (this) {
            state = HomeMateActionState.IDLE;
        }
    }

    /**
     * Measured from the startTime set in login().
     */
    private void logLoginDuration() {
        long duration = System.currentTimeMillis() - startTime;
        AppLogger.getCommLogger().info("Login server cost " + duration + "ms");
    }
}
