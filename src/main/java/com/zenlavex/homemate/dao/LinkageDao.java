/*
 * Reads and writes the linkage table and decides which of a family's linkages are shown.
 * listByFamilyId takes the family's rows with delFlag 0, keeps a linkage when its filtered
 * conditions are empty, include type 4, or name a device DeviceDao can find, and then orders the
 * result by sequence. saveAll gives each linkage a linkageSequence before calling the base
 * saveAll, reusing a stored value or going past the family's maximum. The constructor is public
 * and there is no shared instance. maxSequence and deleteByDeviceId run raw SQL on the database
 * field while holding VicenterDatabaseHelper.transactionLock.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class LinkageDao extends BaseDao {

    public LinkageDao() {
        // Each new LinkageDao is its own object with tableName set to linkage, the table the base
        // helpers and the raw SQL below use.
        tableName = "linkage";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toLinkage(cursor);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // The entity is cast to Linkage and passed through deleteLinkage to the base replace2.
        deleteLinkage((Linkage) entity);
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        return linkageToValues((Linkage) entity);
    }
    /**
     * 根据familyId 获取该家庭下需显示的场景，按sequence排序
     *
     * @param familyId 家庭id
     * @return 场景列表
     */
    public List<Linkage> listByFamilyId(String familyId) {
        // An empty familyId returns an empty list without querying.
        List<Linkage> linkages = new ArrayList<Linkage>();
        if (!StringUtil2.isEmpty(familyId)) {
            linkages.addAll(listVisibleByFamilyId(familyId));
            // Sorting comes after filtering; because sortBySequence never swaps equal values,
            // linkages with the same sequence keep the createTime order of the query.
            linkages = sortBySequence(linkages);
        }
        return linkages;
    }

    private List<Linkage> listVisibleByFamilyId(String familyId) {
        String table = tableName;
        // Builds "select distinct linkage.* from linkage where linkage.familyId = ? and
        // linkage.delFlag = ? order by createTime ASC", with delFlag bound to "0".
        String sql = String.format("select distinct %s from %s where %s.%s = ? and %s.%s = ? order by %s ASC ",
                table + ".*",
                table,
                table, "familyId",
                table, "delFlag",
                "createTime");
        AppLogger.getDevLoggerJ().info(sql);
        String args[] = {familyId, "0"};
        LinkageConditionDao conditionDao = LinkageConditionDao.getInstance();
        List<Linkage> linkages = super.queryListBySql(sql, args);
        AppLogger.getDevLoggerK().debug("linkages:" + linkages);

        //把本地被删除的设备关联的场景去除
        List<Linkage> willshowLinkages = new ArrayList<>();
        if (!CollectionUtil.isEmpty(linkages)) {

            for (Linkage linkage :
                    linkages) {

                // Each linkage costs one condition query, and the keep or drop decision is made on
                // the list returned by filterSceneConditions, not on the raw rows.
                List<LinkageCondition> linkageConditions = conditionDao.listByLinkageId(linkage.getLinkageId());
                linkageConditions = LinkageConditionUtil.filterSceneConditions(linkageConditions);
                if (CollectionUtil.isEmpty(linkageConditions)) {//说明场景不涉及到设备端，显示在列表上
                    willshowLinkages.add(linkage);
                } else {
                    // The linkage is added on the first condition that has type 4 or whose
                    // deviceId DeviceDao finds; break keeps it from being added twice, and when no
                    // condition qualifies it is dropped.
                    for (LinkageCondition linkageCondition :
                            linkageConditions) {

                        if (linkageCondition.getLinkageType() == 4) {//联动类型为4时，显示在列表上
                            willshowLinkages.add(linkage);
                            break;
                        }

                        String deviceId = linkageCondition.getDeviceId();
                        AppLogger.getDevLoggerK().info("deviceId:" + deviceId);
                        if (DeviceDao.getInstance().getDeviceById(deviceId) != null) {//如果找到了本地对应的设备，则在列表显示该场景
                            willshowLinkages.add(linkage);
                            break;
                        }
                    }
                }
            }
        }
        return willshowLinkages;
    }

    /**
     * Bubble sort in place on the given list, which is also returned. Example with sequences
     * [3,1,2]: the first pass swaps to [1,3,2] and then [1,2,3]; the second pass swaps nothing.
     */
    public List<Linkage> sortBySequence(List<Linkage> linkageList) {
        for (int j = 0; j < linkageList.size() - 1; j++) //最多做n-1趟排序
        {
            for (int i = 0; i < linkageList.size() - 1 - j; i++) //对当前无序区间进行排序，范围逐步缩小
            {
                Linkage linkage1 = linkageList.get(i);
                Linkage linkage2 = linkageList.get(i + 1);
                // The strict comparison leaves equal sequences unswapped, which keeps the sort
                // stable.
                if (linkage1.getSequence() > linkage2.getSequence()) {
                    linkageList.set(i, linkage2);
                    linkageList.set(i + 1, linkage1);
                }
            }
        }
        return linkageList;
    }

    /**
     * Takes the highest linkageSequence of every row in the family, whatever its delFlag. Returns
     * 0 for an empty familyId, when the cursor has no row, or when the query throws.
     */
    public int maxSequence(String familyId) {
        int result = 0;
        if (!StringUtil2.isEmpty(familyId)) {
            String sql = String.format("select max(%s) as max from %s where %s = ? ",
                    "linkageSequence", tableName, "familyId");
            String[] args = {familyId};
            Cursor cursor = null;
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    // Queries the database field directly while holding the lock; the cursor is
                    // closed in finally even after an exception.
                    cursor = database.rawQuery(sql, args);
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    public Linkage findByLinkageId(String linkageId) {
        String selection = String.format("%s=? ", "linkageId");
        String[] selectionArgs = {linkageId};
        return (Linkage) queryOne(selection, selectionArgs);
    }

    /**
     * Writes every value from linkageToValues to the row with this linkageId; a null linkage only
     * logs an error.
     */
    public void updateLinkage(Linkage linkage) {
        if(linkage != null) {
            String[] args = {linkage.getLinkageId()};
            super.update2(linkageToValues(linkage), "linkageId = ?", args);
        }else{
            AppLogger.getCommLogger().error("linkage is null.");
        }
    }

    public void updateList(List<Linkage> linkages) {
        if (linkages != null && !linkages.isEmpty()) {
            // Saves through the base saveAll as is, without the sequence assignment done by
            // saveAll(List).
            super.saveAll(linkages, new String[0]);
        }

    }


    public long saveAll(List<Linkage> linkages) {
        if (!CollectionUtil.isEmpty(linkages)) {
            for (Linkage linkage : linkages) {
                // A linkage already stored with delFlag 0 keeps its linkageSequence; otherwise it
                // takes the family maximum plus one, or 0 when that maximum is 0 or less. Example:
                // family maximum 5 gives 6; maximum 0 gives 0.
                int linkageSequence = 0;
                String sql = "select linkageSequence from linkage where linkageId = ? and delFlag = ?";
                String[] args = {linkage.getLinkageId(), "0"};
                Cursor cursor = database.rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    linkageSequence = cursor.getInt(0);
                } else {
                    linkageSequence = maxSequence(linkage.getFamilyId());
                    if (linkageSequence <= 0) {
                        linkageSequence = 0;
                    } else {
                        linkageSequence++;
                    }
                }
                // The cursor is closed on every pass; the base saveAll runs only after all
                // sequences are set, and its count is returned.
                closeCursor(cursor);
                AppLogger.getDevLoggerK().info("设置" + linkage.getLinkageName() + "sequence为:" + linkageSequence);
                linkage.setSequence(linkageSequence);
            }
        }
        return super.saveAll(linkages, new String[0]);
    }

    public void deleteByLinkageId(String linkageId) {
        if (!TextUtils.isEmpty(linkageId)) {
            // An empty or null linkageId deletes nothing.
            deleteWhere(String.format("%s=? ", "linkageId"), new String[]{linkageId});
        }
    }

    public void deleteByDeviceId(String deviceId) {
        if (!StringUtil2.isEmpty(deviceId)) {
            Cursor cursor = null;
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    // Joins each non-deleted linkage to its non-deleted conditions to find
                    // linkages with a condition on this device.
                    String sql = "select linkage.linkageId from linkage ,linkageCondition" +
                            " where linkageCondition.linkageId = linkage.linkageId and " +
                            "length(linkage.linkageId) > 0 and " +
                            "linkageCondition.deviceId = ? and " +
                            "linkageCondition.delFlag = 0 and " +
                            "linkage.delFlag = 0";

                    String[] args = {deviceId};
                    cursor = database.rawQuery(sql, args);
                    AppLogger.getCommDebugLogger().debug("delLinkageByDeviceId() - deviceId = " + deviceId);
                    // Only the first linkageId in the cursor is deleted, by removing the row with
                    // a raw delete; linkageCondition rows are left as they are.
                    if (cursor.moveToFirst()) {
                        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
                        AppLogger.getCommDebugLogger().debug("delLinkageByDeviceId() - linkageId = " + linkageId);
                        sql = "delete from linkage where linkage.linkageId = ?";
                        database.execSQL(sql, new String[]{linkageId});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
            }
        }

    }

    public void deleteLinkage(Linkage linkage) {
        super.replace2(linkage);
    }

    public ContentValues linkageToValues(Linkage linkage) {
        ContentValues values = toCommonValues(linkage);
        values.put("linkageId", linkage.getLinkageId());
        values.put("linkageName", linkage.getLinkageName());
        // userId and familyId are put only when non-empty, and a sequence of -1 leaves
        // linkageSequence out, so an update through update2 keeps those stored columns unchanged.
        if (!TextUtils.isEmpty(linkage.getUserId())) {
            values.put("userId", linkage.getUserId());
        }
        if (!TextUtils.isEmpty(linkage.getFamilyId())) {
            values.put("familyId", linkage.getFamilyId());
        }
        values.put("isPause", linkage.getIsPause());
        if (linkage.getSequence() != -1) {
            values.put("linkageSequence", linkage.getSequence());
        }
        values.put("conditionRelation", linkage.getConditionRelation());
        return values;
    }

    public Linkage toLinkage(Cursor cursor) {
        Linkage linkage = new Linkage();
        readCommonFields(cursor, linkage);
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        String linkageName = cursor.getString(cursor.getColumnIndex("linkageName"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        // The linkageSequence column fills the object's sequence field, the same field
        // linkageToValues writes back.
        int sequence = cursor.getInt(cursor.getColumnIndex("linkageSequence"));
        String conditionRelation = cursor.getString(cursor.getColumnIndex("conditionRelation"));
        linkage.setLinkageId(linkageId);
        linkage.setLinkageName(linkageName);
        linkage.setUserId(userId);
        linkage.setFamilyId(familyId);
        linkage.setIsPause(isPause);
        linkage.setConditionRelation(conditionRelation);
        linkage.setSequence(sequence);
        return linkage;
    }

    /**
     * Forwards to listByFamilyId, so the result is filtered by conditions and sorted by sequence.
     */
    public List<Linkage> getLinkagesByFamily(String familyId) {
        return listByFamilyId(familyId);
    }
}
