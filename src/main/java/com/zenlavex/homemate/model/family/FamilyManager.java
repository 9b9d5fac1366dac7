/*
 * Answers questions about the current family and its bound gateways, and tears down a family's
 * local data. The current family id sits in a volatile static field backed by FamilyCache and is
 * loaded lazily on first read, unless FixedFamilyConfig forces a constant id. The uid queries read
 * a family's bindings from UserGatewayBindDao, filter them by DeviceTypeChecker flags and sort the
 * result. The JSON helpers read a familyId field from server messages. deleteFamilyData clears
 * update times, DAO rows, load caches, gateway rows and login status for the uids bound to the
 * family.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.config.FixedFamilyConfig;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableCache;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.prefs.DefaultSceneSortPrefs;
import com.zenlavex.homemate.prefs.UpdateTimePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:家庭管理类
 */
public class FamilyManager {

    /**
     * Resolves the id through getCurrentFamilyId, so this may first read the cache or apply the
     * fixed id.
     */
    public static List<String> getCurrentFamilyUids() {
        return UserGatewayBindDao.getInstance().listUidsByFamily(getCurrentFamilyId());
    }

    public static List<String> getFamilyUids(String familyId) {
        return UserGatewayBindDao.getInstance().listUidsByFamily(familyId);
    }

    public static List<String> getCurrentOnlineUids() {
        return getOnlineUids(getCurrentFamilyId());
    }

    public static List<String> getCurrentAccessibleUids() {
        return getAccessibleUids(getCurrentFamilyId());
    }

    /**
     * Keeps binds whose uid has the wifi flag and sorts them by uid string. The returned list is
     * new, so it is empty rather than null when the family has no binds.
     */
    public static List<String> getAccessibleUids(String familyId) {
        List<String> uids = new ArrayList<>();
        List<UserGatewayBind> binds = UserGatewayBindDao.getInstance().listBindsByFamily(familyId);
        if (CollectionUtil.isNotEmpty(binds)) {
            for (UserGatewayBind bind : binds) {
                String uid = bind.getUid();
                if (DeviceTypeChecker.getInstance().hasWifiFlag(uid)) {
                    uids.add(uid);
                }
            }
            Collections.sort(uids);
        }
        return uids;
    }

    /**
     * Same walk as getAccessibleUids but with the hasWifiOrHubFlag test; the result is sorted and
     * is empty rather than null.
     */
    public static List<String> getOnlineUids(String familyId) {
        List<String> uids = new ArrayList<>();
        List<UserGatewayBind> binds = UserGatewayBindDao.getInstance().listBindsByFamily(familyId);
        if (CollectionUtil.isNotEmpty(binds)) {
            for (UserGatewayBind bind : binds) {
                String uid = bind.getUid();
                if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {
                    uids.add(uid);
                }
            }
            Collections.sort(uids);
        }
        return uids;
    }

    /**
     * uid是否在在线网关的familyId
     */
    public static boolean containsUid(String familyId, String uid) {
        // Returns false for an empty uid or a family with no online uids; otherwise this is plain
        // list membership.
        List<String> uids = getOnlineUids(familyId);
        return !CollectionUtil.isEmpty(uids) && !StringUtil2.isEmpty(uid) && uids.contains(uid);
    }

    /**
     * Inverse filter of getOnlineUids for the current family: it keeps the binds whose uid fails
     * hasWifiOrHubFlag, sorted.
     */
    public static List<String> getCurrentOfflineUids() {
        List<String> uids = new ArrayList<>();
        String currentFamilyId = getCurrentFamilyId();
        List<UserGatewayBind> binds = UserGatewayBindDao.getInstance().listBindsByFamily(currentFamilyId);
        if (CollectionUtil.isNotEmpty(binds)) {
            for (UserGatewayBind bind : binds) {
                String uid = bind.getUid();
                if (!DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {
                    uids.add(uid);
                }
            }
            Collections.sort(uids);
        }
        return uids;
    }

    public static boolean hasOnlineDevicesInCurrentFamily() {
        return hasOnlineDevices(getCurrentFamilyId());
    }

    /**
     * Filled lazily in getCurrentFamilyId. Being volatile, a value written on one thread is
     * visible to later reads on other threads.
     */
    private volatile static String currentFamilyId;


    /**
     * Updates the field and the persisted cache together, so a later read that falls back to
     * FamilyCache returns the same id.
     */
    public static void setCurrentFamilyId(String familyId) {
        currentFamilyId = familyId;
        FamilyCache.setCurrentFamilyId(familyId);
        AppLogger.getCommLogger().info("Save current familyId:" + familyId);
    }

    public static void saveFamilyId(String userId, String familyId) {
        FamilyCache.setFamilyIdForUser(userId, familyId);
    }

    public static String getCachedFamilyId(String userId) {
        return FamilyCache.getFamilyIdForUser(userId);
    }


    /**
     * When FixedFamilyConfig is enabled, the constant overwrites the field on every call and
     * ignores both the cache and setCurrentFamilyId. Otherwise a null or empty field triggers a
     * cache read. If the cache is also empty, the next call reads it again.
     */
    public static String getCurrentFamilyId() {
        if (FixedFamilyConfig.isEnabled()) {//启用时直接返回固定的家庭id
            currentFamilyId = "964c0c01da614dbe89999c2d01fa808f";
        } else {
            if (TextUtils.isEmpty(currentFamilyId)) {
                currentFamilyId = FamilyCache.getCurrentFamilyId();
                AppLogger.getCommLogger().warn("Get current familyId(" + currentFamilyId + ") from cache");
            }
        }
        return currentFamilyId;
    }

    /**
     * Goes through setCurrentFamilyId, so the field and the cache are both cleared and the next
     * getCurrentFamilyId reloads from the cache.
     */
    public static void clearCurrentFamilyId() {
        setCurrentFamilyId(null);
    }


    /**
     * Returns true at the first bind with the wifi-or-hub flag. Otherwise the answer is whether
     * DeviceDao holds any gateways for the family.
     */
    public static boolean hasOnlineDevices(String familyId) {
        List<UserGatewayBind> binds = UserGatewayBindDao.getInstance().listBindsByFamily(familyId);
        // binds.size() runs before the emptiness check, so this line needs listBindsByFamily to
        // return a non-null list.
        AppLogger.getCommLogger().debug(familyId + " have " + binds.size() + " wifiDevice and hub.");
        if (CollectionUtil.isNotEmpty(binds)) {
            for (UserGatewayBind bind : binds) {
                String uid = bind.getUid();
                if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {
                    return true;
                }
            }
        }
        return CollectionUtil.isNotEmpty(DeviceDao.getInstance().queryGateways(familyId));
    }

    /**
     * Looks up families for the user id saved in UserPrefs; a null or empty list means no family.
     */
    public static boolean hasNoFamily(Context context) {
        List<Family> families = FamilyDao.getInstance().getByUserId(UserPrefs.getCurrentUserId(context));
        return families == null || families.size() <= 0;
    }

    /**
     * 返回家庭加入页面
     */
    public static void startFamilyJoinActivity(Context context) {
        // Starts the join screen by action string in a new task, then asks AppManager to finish
        // other activities except that class. Exceptions and Errors are only logged.
        try {
            Intent intent = new Intent("com.zenlavex.homemate.user.family.join.FamilyJoinActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            AppManager.getInstance().finishExceptClassName("com.zenlavex.homemate.user.family.join.FamilyJoinActivity");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * @param message 服务器返回的json数据
     * @return true:json数据中存在familyId字段
     */
    public static boolean hasFamilyId(String message) {
        boolean hasFamilyId = false;
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                // Absent keys, JSON null and malformed JSON give false. Any other value gives
                // true, so {"familyId":""} counts as having a family id.
                if (!jsonObject.isNull("familyId") && jsonObject.optString("familyId") != null) {
                    hasFamilyId = true;
                }
            } catch (JSONException e) {
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        return hasFamilyId;
    }

    /**
     * 解析message中familyId字段的值
     */
    public static String parseFamilyId(String message){
        String familyId = null;
        if (!StringUtil2.isEmpty(message)){
            try {
                JSONObject jsonObject = new JSONObject(message);
                // A number value comes back in string form, so {"familyId":12} gives "12". Absent
                // or null keys and malformed JSON leave the result null.
                if (!jsonObject.isNull("familyId")){
                    familyId = jsonObject.optString("familyId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        return familyId;
    }


    /**
     * 判断当前用户是否为当前家庭的管理员
     */
    public static boolean isCurrentUserFamilyAdmin() {
        String curUserId = UserPrefs.getCurrentUserId(ViHomeApplication.getContext());
        boolean isCurFamilyAdmin = false;
        Family family = FamilyDao.getInstance().getById(getCurrentFamilyId());
        // The user is admin if the family's creator equals the saved current user id, or if its
        // userType is 0. With no Family row for the current id, the result is false.
        if (family != null && ((!StringUtil2.isEmpty(family.getCreator()) && family.getCreator().equals(curUserId)) || family.getUserType() == 0)) {
            isCurFamilyAdmin = true;
        } else {
            isCurFamilyAdmin = false;
            AppLogger.getCommLogger().debug("Current family is member.curUserId:" + curUserId);
        }
        return isCurFamilyAdmin;
    }

    /**
     * Returns null when no Family row exists for the current id.
     */
    public static String getCurrentFamilyName() {
        Family family = FamilyDao.getInstance().getById(getCurrentFamilyId());
        if (family != null) {
            return family.getFamilyName();
        }
        return null;
    }

    /**
     * Full removal, including the Family and FamilyUsers rows.
     */
    public static void deleteFamily(Context context, String familyId) {
        deleteFamilyData(context, familyId, true);
    }

    /**
     * @param isUpdateFamilyUserId false 不删除FamilyDao,true 删除FamilyDao
     */
    public static void deleteFamilyData(Context context,String familyId, boolean isUpdateFamilyUserId) {
        AppLogger.getCommLogger().warn("Start to delete family(" + familyId + ") all data.");
        // A null or empty id skips all cleanup; only the warning above is logged.
        if (!TextUtils.isEmpty(familyId)) {
            //1.删除UpdateTimeKey
            UpdateTimePrefs.clearUpdateTime(context, LoadTarget.getServerTarget(familyId).getUpdateTimeKey());

            //2.获取家庭绑定的uid
            List<String> uids = getFamilyUids(familyId);

            //3.删除FamilyId,FamilyUser,级联删除
            if (isUpdateFamilyUserId) {
                // Runs only when isUpdateFamilyUserId is true; deleteCascade below runs either
                // way.
                FamilyDao.getInstance().deleteById(familyId);
                FamilyUsersDao.getInstance().deleteByFamilyId(familyId);
            }
            FamilyDao.getInstance().deleteCascade(familyId);

            //4.清除家庭的加载缓存
            LoadTableCache.removeByKey(context, familyId);

            //5.重置绑定了同一uid的其他家庭的updateTime
            UserGatewayBindDao userGatewayBindDao = UserGatewayBindDao.getInstance();

            // Iterates uids captured before the deletes above, so the loop does not depend on what
            // deleteCascade leaves in the bind table. Each uid then has its gateway rows cleared
            // and its login status saved as 3.
            for (String uid : uids) {
                // Families that share this uid also get their update-time key cleared. For
                // example, if families A and B both bind uid X and A is deleted, B's update time
                // is reset.
                List<String> familyIds = userGatewayBindDao.listFamilyIdsByUid(uid);
                AppLogger.getCommLogger().warn("Start to delete hub " + uid + ",familyIds:" + familyIds);
                if (CollectionUtil.isNotEmpty(familyIds)) {
                    for (String id : familyIds) {
                        if (!StringUtil2.isEqual(familyId, id)) {
                            AppLogger.getCommLogger().warn("多个账号，不同家庭" + id + " 绑定了同一个uid：" + uid + ",将家庭的updateTime设置为0");
                            UpdateTimePrefs.clearUpdateTime(context, LoadTarget.getServerTarget(id).getUpdateTimeKey());
                        }
                    }
                }
                //6.清除网关表
                GatewayDao.getInstance().clearByUid(context,uid);
                //7.保存登录状态
                UserPrefs.saveLoginStatus(context, uid, 3);
            }

            //8.清除默认情景的sort信息
            DefaultSceneSortPrefs.setSortState(familyId, false);
        }
    }

}
