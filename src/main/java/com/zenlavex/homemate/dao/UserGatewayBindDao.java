/*
 * Keeps the links between gateways, users and families in the "userGatewayBind" table, exposed
 * through one shared instance created when the class loads. Several lookups reject an empty key by
 * logging an error and returning an empty list or null instead of querying. Several readers drop
 * duplicates in first-seen order with List.contains, which scans the list on each check. Saves go
 * through updateBind, which picks its match column from the delete flag and whether a bindId is
 * present.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关和客户端绑定关系数据库操作类
 */
public class UserGatewayBindDao extends BaseDao {

    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static UserGatewayBindDao instance = new UserGatewayBindDao();

    private UserGatewayBindDao() {
        tableName = "userGatewayBind";
    }

    public static UserGatewayBindDao getInstance() {
        return instance;
    }

    @Override
    public BaseBo fromCursor(Cursor c) {
        return readBind(c);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        updateBind((UserGatewayBind) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((UserGatewayBind) baseBo);
    }

    @Override
    public long saveAll(List list, String... newFlag) {
        return super.saveAll(list, newFlag);
    }

    public List<String> listUidsByFamily(String familyId) {
        List<String> uidList = new ArrayList<String>();
        // An empty or null familyId skips the query, logs an error and returns the empty list.
        if (!TextUtils.isEmpty(familyId)) {
            List<String> uids = super.queryColumn("uid", String.format("%s=?",
                    "familyId"), new String[]{familyId});
            if (CollectionUtil.isNotEmpty(uids)) {
                // Distinct uids in first-seen order: for rows u1, u2, u1 the result is [u1, u2].
                for (String uid : uids) {
                    if (!uidList.contains(uid)) {
                        uidList.add(uid);
                    }
                }
                // The raw column list is emptied once its values have been copied; only uidList is
                // returned.
                uids.clear();
            }
        } else {
            AppLogger.getCommLogger().error("familyId is empty");
        }
        return uidList;
    }

    public List<String> listBindIdsByUid(String uid) {
        List<String> bindIdList = new ArrayList<String>();
        // Unlike listUidsByFamily, the queried column list is returned as it comes back, without
        // removing duplicates.
        if (!TextUtils.isEmpty(uid)) {
            bindIdList = super.queryColumn("bindId", String.format("%s=?",
                    "uid"), new String[]{uid});
        } else {
            AppLogger.getCommLogger().error("uid is empty");
        }
        return bindIdList;
    }

    public List<String> listFamilyIdsByUid(String uid) {
        List<String> familyIdList = new ArrayList<String>();
        // There is no emptiness check on uid here; the query runs with whatever is passed.
        List<String> familyIds = super.queryColumn("familyId", String.format("%s=?",
                "uid"), new String[]{uid});
        if (CollectionUtil.isNotEmpty(familyIds)) {
            for (String familyId : familyIds) {
                // Blank family ids are logged and dropped, then the rest are deduplicated: ["f1",
                // "", "f1", "f2"] gives ["f1", "f2"].
                if (TextUtils.isEmpty(familyId)) {
                    AppLogger.getCommLogger().warn("FamilyId is empty." + familyId);
                    continue;
                }
                if (!familyIdList.contains(familyId)) {
                    familyIdList.add(familyId);
                }
            }
            familyIds.clear();
        }
        return familyIdList;
    }


    public List<UserGatewayBind> listBindsByFamily(String familyId) {
        List<UserGatewayBind> bindList = new ArrayList<UserGatewayBind>();
        if (!TextUtils.isEmpty(familyId)) {
            List<UserGatewayBind> binds = queryList(String.format("%s=? ",
                    "familyId"), new String[]{familyId});
            // Tracks uids already taken so that only the first bind row per uid is kept: rows
            // (u1,b1), (u1,b2), (u2,b3) yield [b1, b3]. An empty familyId returns an empty list
            // without logging.
            List<String> uidList = new ArrayList<String>();
            if (CollectionUtil.isNotEmpty(binds)) {
                for (UserGatewayBind bind : binds) {
                    if (!uidList.contains(bind.getUid())) {
                        uidList.add(bind.getUid());
                        bindList.add(bind);
                    }
                }
            }
        }
        return bindList;
    }

    /**
     * @param familyId
     * @param uid
     * @return 根据familyId和uid查询出来的绑定关系实体对象
     */
    public UserGatewayBind getBind(String familyId, String uid) {
        UserGatewayBind bind = null;
        // Both keys must be non-empty; otherwise the error is logged and null is returned, the
        // same result as when no row matches.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(uid)) {
            String whereClause = String.format("%s=? AND %s=?", "familyId", "uid");
            bind = (UserGatewayBind) queryOne(whereClause, new String[]{familyId, uid});
        } else {
            AppLogger.getCommLogger().error("familyId:" + familyId + " or uid:" + uid + " is empty");
        }
        return bind;
    }

    /**
     * 根据familyId和uid删除对应的绑定关系数据
     *
     * @param familyId
     * @param uid
     */
    public void deleteBind(String familyId, String uid) {
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(uid)) {
            // Deletes with a direct SQL statement through execSqlWithArgs instead of deleteWhere,
            // built from the inherited tableName; both keys must be non-empty, or only an error is
            // logged.
            String sql = String.format("DELETE FROM %s WHERE %s = ? AND %s = ?", tableName, "familyId", "uid");
            String[] args = new String[]{familyId, uid};
            execSqlWithArgs(sql, args);
        } else {
            AppLogger.getCommLogger().error("familyId:" + familyId + ",uid:" + uid);
        }
    }

    public void updateBind(UserGatewayBind userGatewayBind) {
        String whereString;
        String[] whereField;
        // A live bind (delFlag 0) without a bindId is matched by uid, so it addresses whatever row
        // that uid has; with a bindId it is matched by bindId. A bind with any other delFlag is
        // always matched by bindId, even when that id is empty.
        if (userGatewayBind.getDelFlag() == 0) {
            if (TextUtils.isEmpty(userGatewayBind.getBindId())) {
                whereString = String.format("%s = ? ",
                        "uid");
                whereField = new String[]{userGatewayBind.getUid()};
            } else {
                whereString = String.format("%s=? ",
                        "bindId");
                whereField = new String[]{userGatewayBind.getBindId()};
            }
        } else {
            whereString = String.format("%s=? ", "bindId");
            whereField = new String[]{userGatewayBind.getBindId()};
        }
        super.saveOrUpdate(userGatewayBind, whereString, whereField);
    }

    /**
     * 网关和客户端绑定数据转为ContentValues对象
     *
     * @param userGatewayBind 绑定对象
     * @return
     */
    public ContentValues toValues(UserGatewayBind userGatewayBind) {
        // The column keys here must line up with the names readBind reads back with getStringValue
        // and getIntValue.
        ContentValues bindValues = toCommonValues(userGatewayBind);
        bindValues.put("bindId", userGatewayBind.getBindId());
        bindValues.put("userId", userGatewayBind.getUserId());
        bindValues.put("familyId", userGatewayBind.getFamilyId());
        bindValues.put("userType", userGatewayBind.getUserType());
        bindValues.put("longitude", userGatewayBind.getLongitude());
        bindValues.put("latotide", userGatewayBind.getLatotide());
        bindValues.put("country", userGatewayBind.getCountry());
        bindValues.put("city", userGatewayBind.getCity());
        bindValues.put("state", userGatewayBind.getState());
        return bindValues;
    }

    /**
     * 从数据库中读取绑定信息，并封装成绑定对象
     *
     * @param c Cursor 对象
     * @return 绑定实体对象
     */
    public UserGatewayBind readBind(Cursor c) {
        UserGatewayBind userGatewayBind = new UserGatewayBind();
        // The shared columns are filled by readCommonFields first, then the bind-specific ones by
        // name.
        readCommonFields(c, userGatewayBind);
        userGatewayBind.setBindId(getStringValue(c, "bindId"));
        userGatewayBind.setUserId(getStringValue(c, "userId"));
        userGatewayBind.setFamilyId(getStringValue(c, "familyId"));
        userGatewayBind.setUid(getStringValue(c, "uid"));
        userGatewayBind.setUserType(getIntValue(c, "userType"));
        userGatewayBind.setLongitude(getStringValue(c, "longitude"));
        userGatewayBind.setLatotide(getStringValue(c, "latotide"));
        userGatewayBind.setCountry(getStringValue(c, "country"));
        userGatewayBind.setCity(getStringValue(c, "city"));
        userGatewayBind.setState(getStringValue(c, "state"));
        return userGatewayBind;
    }
}
