/*
 * Stores and reads the actions of a linkage in the linkageOutput table, using BaseDao's generic
 * query, replace and delete helpers. The list queries all share fromJoinClause, which left-joins
 * each output to the device or scene its deviceId points at and keeps only live outputs.
 * orderClause then sorts them by delay, room, scene name and device name, and queryOutputs inserts
 * an outputType filter between those two parts. listLinkageResults runs the same join on the raw
 * database and folds the rows into one summary per scene or device type. The BaseBo overrides send
 * generic persistence to the typed save, toContentValues and parseCursor.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class LinkageOutputDao extends BaseDao {

    /**
     * Table names used to qualify columns in the joined SQL, since device and scene carry columns
     * of the same names such as deviceId and delFlag.
     */
    String linkageOutputTable = "linkageOutput";
    String deviceTable = "device";
    String sceneTable = "scene";


    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        save((LinkageOutput) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((LinkageOutput) bo);
    }

    /**
     * tableName tells the inherited helpers (deleteWhere, queryListBySql, replace2) which table
     * they work on.
     */
    public LinkageOutputDao() {
        tableName = "linkageOutput";
    }

    /**
     * Deletes each id with its own where argument, all under the shared transaction lock so other
     * locked database work cannot run in between. Null or empty input does nothing. An exception
     * is logged and not rethrown, and the ids after the failing one stay in place because the loop
     * sits inside the try.
     */
    public void deleteByLinkageOutputIds(List<String> outputIds) {
        if (outputIds == null || outputIds.isEmpty()) {
            return;
        }
        String whereClause = String.format("%s = ?", "linkageOutputId");
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                closeDb();
                for (String outputId : outputIds) {
                    deleteWhere(whereClause, new String[]{outputId});
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().logException(e);
            } finally {
                closeDbForced();
            }
        }
    }

    /**
     * Returns the linkage's live outputs in orderClause order; a null or empty id gives an empty
     * list without querying. The six arguments fill fromJoinClause's placeholders in order:
     * linkageId, output delFlag 0, the automation command twice, then device delFlag 0 and scene
     * delFlag 0.
     */
    public List<LinkageOutput> listByLinkageId(String linkageId) {
        List<LinkageOutput> linkageOutputs = new ArrayList<LinkageOutput>();
        if (!StringUtil2.isEmpty(linkageId)) {
            String sql = selectColumns(linkageOutputTable + ".*")
                    + fromJoinClause()
                    + orderClause();
            linkageOutputs = queryListBySql(sql, new String[]{linkageId, "0", "automation control", "automation control", "0", "0"});
        }
        return linkageOutputs;
    }

    private String selectColumns(String columns) {
        return String.format("select %s ", columns);
    }

    /**
     * Builds an extra AND condition; it must come after fromJoinClause's WHERE and before
     * orderClause's ORDER BY.
     */
    private String andEquals(String table, String columnName) {
        return String.format(" and  %s.%s = ? ", table, columnName);
    }

    /**
     * Sorting by delayTime first lists outputs in the order they fire. Automation rows have no
     * device or scene, so their roomId, sceneName and deviceName are NULL, and SQLite sorts NULL
     * first among rows with equal delays.
     */
    private String orderClause() {
        return String.format("order by %s.%s asc,%s.%s asc,%s.%s asc,%s.%s asc",
                linkageOutputTable, "delayTime",
                deviceTable, "roomId",
                sceneTable, "sceneName",
                deviceTable, "deviceName");
    }

    /**
     * Same as listByLinkageId but limited to one outputType. That value goes in as the seventh
     * argument because andEquals places its placeholder after the six of fromJoinClause.
     */
    public List<LinkageOutput> queryOutputs(String linkageId, int outputType) {
        List<LinkageOutput> linkageOutputs = new ArrayList<LinkageOutput>();
        if (!StringUtil2.isEmpty(linkageId)) {
            String sql = selectColumns(linkageOutputTable + ".*")
                    + fromJoinClause()
                    + andEquals(linkageOutputTable, "outputType")
                    + orderClause();
            linkageOutputs = queryListBySql(sql, new String[]{linkageId, "0", "automation control", "automation control", "0", "0", outputType + ""});
        }
        return linkageOutputs;
    }

    /**
     * Builds one summary entry per distinct scene for scene control rows, and one per distinct
     * device type for every other command, keeping first-seen order from orderClause. Unlike the
     * list methods it does not check linkageId for emptiness and runs rawQuery on database
     * directly while holding the transaction lock. On an exception it logs it and returns whatever
     * entries it had already collected.
     */
    public List<LinkageResult> listLinkageResults(String linkageId) {
        List<LinkageResult> linkageResults = new ArrayList<LinkageResult>();
        List<Integer> deviceTypes = new ArrayList<Integer>();
        List<String> sceneNos = new ArrayList<String>();
        synchronized (VicenterDatabaseHelper.transactionLock) {
            Cursor cursor = null;
            try {
                String columns = selectColumns(String.format("%s.%s,%s.%s,%s.%s,%s.%s,%s.%s,%s.%s ",
                        linkageOutputTable, "command",
                        deviceTable, "model",
                        deviceTable, "deviceType",
                        sceneTable, "pic",
                        sceneTable, "sceneNo",
                        sceneTable, "onOffFlag"));
                String sql = columns + fromJoinClause() + orderClause();
                // Same six placeholder values, in the same order, as listByLinkageId.
                cursor = database.rawQuery(sql, new String[]{linkageId, "0", "automation control", "automation control", "0", "0"});
                while (cursor.moveToNext()) {
                    String command = cursor.getString(cursor.getColumnIndex("command"));
                    int pic = cursor.getInt(cursor.getColumnIndex("pic"));
                    String sceneNo = cursor.getString(cursor.getColumnIndex("sceneNo"));
                    int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    int onOffFlag = cursor.getInt(cursor.getColumnIndex("onOffFlag"));
                    String deviceModel = cursor.getString(cursor.getColumnIndex("model"));
                    if ("automation control".equals(command)) {//自动化控制只需要显示一个
                        // Forcing -1 gives every automation row the same deviceType key, so the
                        // deviceTypes check below admits only the first of them.
                        deviceType = -1;
                    }
                    // Example: outputs for scene A, scene A again and two devices of type 5 give
                    // two entries, one for scene A and one for type 5. The continue stops scene
                    // rows, whose deviceType reads as 0 without a device, from claiming a
                    // deviceType key.
                    if ("scene control".equals(command)) {
                        if (!sceneNos.contains(sceneNo)) {
                            sceneNos.add(sceneNo);
                            LinkageResult linkageResult = new LinkageResult(command, pic, deviceType, deviceModel, onOffFlag);
                            linkageResults.add(linkageResult);
                        }
                        continue;
                    }
                    if (!deviceTypes.contains(deviceType)) {
                        deviceTypes.add(deviceType);
                        LinkageResult linkageResult = new LinkageResult(command, pic, deviceType, deviceModel, onOffFlag);
                        linkageResults.add(linkageResult);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getInstance().logException(e);
            } finally {
                // Releasing the cursor in finally keeps an exception during iteration from leaving
                // it open.
                VicenterDatabaseHelper.closeCursor(cursor);
            }
        }
        return linkageResults;
    }

    // 自动化控制输出没有设备和场景，其它输出需要有未删除的设备或场景
    private String fromJoinClause() {
        // The first join matches the output's deviceId against device.deviceId or
        // device.irDeviceId, and the second against scene.sceneNo, so one column can point at a
        // device, an IR device or a scene. The WHERE has six placeholders in this order:
        // linkageId, output delFlag, the automation command (whose rows must then match neither
        // scene nor device), the same command for the other branch, device delFlag and scene
        // delFlag. The trailing space lets callers append more clauses.
        return String.format("from (%s left join %s on %s.%s is not null and (%s.%s = %s.%s or %s.%s = %s.%s)) "
                        + " left join %s on %s.%s = %s.%s "
                        + "where %s.%s = ? and %s.%s = ? "
                        + "and ((%s.%s == ? and %s.%s is null and %s.%s is null)"
                        + " or (%s.%s != ? and (%s.%s!='null' or %s.%s!='null') and (%s.%s = ? or %s.%s = ?))) ",
                linkageOutputTable, deviceTable,
                linkageOutputTable, "deviceId", linkageOutputTable, "deviceId", deviceTable, "deviceId", linkageOutputTable, "deviceId", deviceTable, "irDeviceId",
                sceneTable, linkageOutputTable, "deviceId", sceneTable, "sceneNo",
                linkageOutputTable, "linkageId",
                linkageOutputTable, "delFlag",
                linkageOutputTable, "command", sceneTable, "sceneNo", deviceTable, "deviceId",
                linkageOutputTable, "command", sceneTable, "sceneNo", deviceTable, "deviceId", deviceTable, "delFlag", sceneTable, "delFlag"
        );
    }

    /**
     * Deletes the user's output whose command equals the command of the given non-deleted deviceIr
     * entry, found through a subquery joining linkageOutput to deviceIr on command. An empty uid
     * returns at once. The delete runs under the transaction lock, and only SQLException is caught
     * and logged.
     */
    public void deleteByUserAndDeviceIrId(String uid, String deviceIrId) {
        if (StringUtil2.isEmpty(uid)) {
            return;
        }
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                String sql = "delete from " + tableName + " where uid = ? and linkageOutputId = " +
                        "(select linkageOutputId from " + tableName + ",deviceIr where " + tableName + ".command" +
                        " = deviceIr.command and deviceIr.deviceIrId = ? and deviceIr.delFlag = 0)";
                String[] param = new String[]{uid, deviceIrId};
                database.execSQL(sql, param);

            } catch (SQLException e) {
                e.printStackTrace();
                AppLogger.getInstance().logException(e);
            }
        }
    }

    /**
     * Removes every output of one linkage through the inherited deleteWhere; an empty id returns
     * without touching the table.
     */
    public void deleteByLinkageId(String linkageId) {
        if (StringUtil2.isEmpty(linkageId)) {
            return;
        }
        super.deleteWhere(String.format("%s = ?", "linkageId"), new String[]{linkageId});
    }

    /**
     * Same pattern keyed on deviceId, which covers outputs that point at a device, an IR device or
     * a scene by that id.
     */
    public void deleteByDeviceId(String deviceId) {
        if (StringUtil2.isEmpty(deviceId)) {
            return;
        }
        super.deleteWhere(String.format("%s = ?", "deviceId"), new String[]{deviceId});
    }

    /**
     * Both the typed call and the BaseBo saveEntity path end in the inherited replace2 helper.
     */
    public void save(LinkageOutput linkageOutput) {
        replace2(linkageOutput);
    }

    /**
     * These keys must match the column names parseCursor reads, including the spellings pluseNum
     * and pluseData.
     */
    public ContentValues toContentValues(LinkageOutput linkageOutput) {
        ContentValues cv = toCommonValues(linkageOutput);
        cv.put("linkageOutputId", linkageOutput.getLinkageOutputId());
        cv.put("linkageId", linkageOutput.getLinkageId());
        cv.put("deviceId", linkageOutput.getDeviceId());
        cv.put("command", linkageOutput.getCommand());
        cv.put("value1", linkageOutput.getValue1());
        cv.put("value2", linkageOutput.getValue2());
        cv.put("value3", linkageOutput.getValue3());
        cv.put("value4", linkageOutput.getValue4());
        cv.put("outputType", linkageOutput.getOutputType());
        cv.put("delayTime", linkageOutput.getDelayTime());
        cv.put("freq", linkageOutput.getFreq());
        cv.put("pluseNum", linkageOutput.getPluseNum());
        cv.put("pluseData", linkageOutput.getPluseData());
        cv.put("actionName", linkageOutput.getActionName());
        return cv;
    }

    /**
     * Expects a row that carries every linkageOutput column, as the linkageOutput.* selects of the
     * list queries provide; the narrower column set of listLinkageResults would not fit.
     * actionName fills both name and actionName, so the output's display name is its action name.
     */
    public LinkageOutput parseCursor(Cursor cursor) {
        LinkageOutput linkageOutput = new LinkageOutput();
        readCommonFields(cursor, linkageOutput);
        String linkageOutputId = cursor.getString(cursor.getColumnIndex("linkageOutputId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int delayTime = cursor.getInt(cursor.getColumnIndex("delayTime"));
        long createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        int outputType = cursor.getInt(cursor.getColumnIndex("outputType"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        linkageOutput.setLinkageOutputId(linkageOutputId);
        linkageOutput.setLinkageId(linkageId);
        linkageOutput.setDeviceId(deviceId);
        linkageOutput.setCommand(command);
        linkageOutput.setValue1(value1);
        linkageOutput.setValue2(value2);
        linkageOutput.setValue3(value3);
        linkageOutput.setValue4(value4);
        linkageOutput.setDelayTime(delayTime);
        linkageOutput.setCreateTime(createTime);
        linkageOutput.setOutputType(outputType);
        linkageOutput.setFreq(freq);
        linkageOutput.setPluseNum(pluseNum);
        linkageOutput.setPluseData(pluseData);
        linkageOutput.setName(actionName);
        linkageOutput.setActionName(actionName);
        return linkageOutput;
    }

    /**
     * Alias of listByLinkageId; a null or empty id again yields an empty list.
     */
    public List<LinkageOutput> getLinkageOutputs(String linkageId) {
        return listByLinkageId(linkageId);
    }
}
