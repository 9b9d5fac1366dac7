/*
 * Reads and updates the live state of devices in the deviceStatus table: four generic values, an
 * online flag and an alarm type per deviceId. Most lookups first resolve a Device through
 * DeviceDao, because the device's type and uid decide how its row is read. For non-linkable types
 * whose uid has the wifi or hub flag, findByDevice and findByDevices return the status with online
 * forced to 1. Some device models take their status from a sibling device of another type, or from
 * a gateway joined by extAddr. Updates load the current status, change fields and write back
 * through update2, keyed by statusId or deviceId, while updateOnlineByUid and insertStatus write
 * directly. queryStatusMap batches lookups for a whole device list under the database helper's
 * transaction lock.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceStatusDao extends BaseDao {

    /**
     * One eagerly created instance is shared through getInstance.
     */
    private static DeviceStatusDao instance = new DeviceStatusDao();

    private DeviceStatusDao() {
        tableName = "deviceStatus";
    }

    public static DeviceStatusDao getInstance() {
        return instance;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return readStatus(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        insertStatus((DeviceStatus) baseBo);
    }

    public List<DeviceStatus> findByUid(String uid, String account) {
        // Loads the devices DeviceDao returns for this uid and account with type argument 1, then
        // reads all their statuses in one query.
        return findByDevices(DeviceDao.getInstance().queryByFamilyAndType(uid, account, 1));
    }

    public DeviceStatus findByDevice(Device device) {
        DeviceStatus deviceStatus = null;
        if (device != null) {
            String where = String.format("%s= ? ", "deviceId");
            String[] args = new String[]{device.getDeviceId()};
            deviceStatus = (DeviceStatus) super.queryOne(where, args);
            // The online override changes only the returned object; the stored row keeps its
            // value. A null device or a missing row gives null.
            if (!DeviceUtil2.isLinkableType(device.getDeviceType())) {
                if (deviceStatus != null && DeviceTypeChecker.getInstance().hasWifiOrHubFlag(device.getUid())) {
                    deviceStatus.setOnline(1);
                }
            }
        }
        return deviceStatus;
    }

    /**
     * Same query as findByDevice but without the online override, so the stored online value comes
     * back as is; isOnline relies on this.
     */
    public DeviceStatus getByDevice(Device device) {
        if (device != null) {
            String where = String.format("%s= ? ", "deviceId");
            String[] args = new String[]{device.getDeviceId()};
            return (DeviceStatus) super.queryOne(where, args);
        }
        return null;
    }

    public DeviceStatus findByDeviceId(String deviceId) {
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        // Returns null when DeviceDao has no device for this id, even if a status row exists.
        return device != null ? findByDevice(device) : null;
    }

    public List<DeviceStatus> findByDevices(List<Device> devices) {
        List<DeviceStatus> statusList = new ArrayList<DeviceStatus>();
        // A null or empty list returns an empty list without any query.
        if (devices != null && !devices.isEmpty()) {
            final Map<String, Device> map = new HashMap<String, Device>();
            StringBuilder placeholders = new StringBuilder();
            String[] args = new String[devices.size()];
            int index = 0;
            for (Device device : devices) {
                // Adds one placeholder per device. With three devices, the trailing comma is cut
                // and the clause becomes deviceId in (?,?,?).
                placeholders.append("?,");
                args[index++] = String.valueOf(device.getDeviceId());
                // The map lets each returned status find its Device for the online override. If
                // two devices share a deviceId, the later one wins.
                map.put(device.getDeviceId(), device);
            }
            String where = String.format("%s in (%s)", "deviceId", placeholders.substring(0, placeholders.length() - 1));
            statusList = super.queryList(where, args);
            for (DeviceStatus status : statusList) {
                // Every returned deviceId came from the IN list, so this lookup finds the device
                // it was queried for.
                Device device = map.get(status.getDeviceId());
                final int deviceType = device.getDeviceType();
                if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(device.getUid())
                        && !DeviceUtil2.isLinkableType(deviceType)) {
                    status.setOnline(1);
                }
            }
        }
        return statusList;
    }

    public boolean isOnline(String deviceId) {
        // Stays true when the device, its remote device or its status row is missing.
        boolean online = true;
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (device != null) {
            DeviceStatus deviceStatus = null;
            // For shade types, the status of the remote device found by uid and extAddr is checked
            // instead, and that device may be null.
            if (DeviceUtil2.isShadeType(device.getDeviceType())) {
                //窗帘以上一级uid
                device = DeviceDao.getInstance().getRemoteDevice(device.getUid(),
                        device.getExtAddr());
            }
            if (device != null) {
                // getByDevice returns the stored online flag without the wifi or hub override.
                deviceStatus = getByDevice(device);
            }
            if (deviceStatus != null) {
                online = deviceStatus.isOnline();
            }
        }
        return online;
    }

    public DeviceStatus findByUidAndExtAddr(String uid, String extAddr) {
        // A missing remote device passes null to findByDevice, which returns null.
        Device device = DeviceDao.getInstance().getRemoteDevice(uid, extAddr);
        return findByDevice(device);
    }

    public DeviceStatus findStatusByUid(String uid) {
        // Takes the device of type 30 under this uid and returns its status through findByDevice.
        Device device = DeviceDao.getInstance().getDeviceByType(uid, new int[]{30});
        return findByDevice(device);
    }

    public void saveStatus(DeviceStatus deviceStatus) {
        // Only update2 is called: the row is matched by statusId when one is set, else by
        // deviceId, and every column from toValues is written.
        if (!StringUtil2.isEmpty(deviceStatus.getStatusId())) {
            String where = String.format("%s= ? ", "statusId");
            String[] args = new String[]{deviceStatus.getStatusId()};
            super.update2(toValues(deviceStatus), where, args);
        } else {
            String where = String.format("%s= ? ", "deviceId");
            String[] args = new String[]{deviceStatus.getDeviceId()};
            super.update2(toValues(deviceStatus), where, args);
        }
    }

    public DeviceStatus updateStatus(String uid, String deviceId, int value1, int value2, int value3, int value4, int alarmType, int online, long lastTime) {
        // A value of -1 in value1 to value4 or in online keeps that field as loaded, while
        // alarmType and updateTime are always replaced. For example, updateStatus(u, d, 1, -1, -1,
        // -1, 0, -1, t) writes value1 = 1 and keeps value2 to value4. Without an existing status
        // nothing is written and null is returned.
        DeviceStatus status = findByDeviceId(deviceId);
        if (status != null) {
            status.setUid(uid);
            status.setDeviceId(deviceId);
            if (value1 != -1) {
                status.setValue1(value1);
            }
            if (value2 != -1) {
                status.setValue2(value2);
            }
            if (value3 != -1) {
                status.setValue3(value3);
            }
            if (value4 != -1) {
                status.setValue4(value4);
            }
            status.setAlarmType(alarmType);
            status.setUpdateTime(lastTime);
            // With online at -1, the kept value is whatever findByDevice returned, which may
            // already be the forced 1, and saveStatus then stores it.
            if (online != -1) {
                status.setOnline(online);
            }
            saveStatus(status);
        }
        return status;
    }

    public void updateOnlineByDeviceId(String deviceId, int online) {
        // Loads through findByDeviceId, so ids unknown to DeviceDao are skipped; the row is then
        // written back with all its fields.
        DeviceStatus status = findByDeviceId(deviceId);
        if (status != null) {
            status.setOnline(online);
            saveStatus(status);
        }
    }

    public void updateOnlineByUid(String uid, int online) {
        // Sets online on every row whose uid column matches, in one SQL statement and without
        // loading any status.
        String arg = "" + online;
        String sql = String.format("update %s set %s = ? where %s= ?"
                , tableName, "online", "uid");
        String[] args = new String[]{arg, uid};
        super.execSqlWithArgs(sql, args);
    }

    public void updateOnlineStatus(String deviceId, int online) {
        // Same steps as updateOnlineByDeviceId.
        DeviceStatus status = findByDeviceId(deviceId);
        if (status != null) {
            status.setOnline(online);
            saveStatus(status);
        }
    }

    public void insertStatus(DeviceStatus status) {
        // Writes through replace2, not through the update2 path of saveStatus.
        super.replace2(status);
    }

    /**
     * 按extAddr查找类型为19的网关设备状态
     *
     * @param device 设备
     * @return 网关设备状态
     */
    public DeviceStatus findWithGateway(Device device) {
        // Joins device and deviceStatus on deviceId, keeping pairs where both rows have delFlag 0
        // and the device has the given extAddr.
        String sql = String.format("SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %s AND %s.%s = %s AND %s.%s = ? "
                , "device", "deviceStatus"
                , "device", "deviceId", "deviceStatus", "deviceId"
                , "device", "delFlag", 0
                , "deviceStatus", "delFlag", 0
                , "device", "extAddr");
        // The device must not be null, because getExtAddr is called before the try block.
        String[] args = {device.getExtAddr()};
        DeviceStatus subDeviceStatus = null;
        DeviceStatus gatewayDeviceStatus = null;
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            while (moveToNext(cursor)) {
                int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                // Rows of deviceType 19 give the gateway status and all other rows the sub-device
                // status; when several rows of one kind exist, the last one read wins.
                if (deviceType == 19) {
                    DeviceStatus deviceStatus = readStatus(cursor);
                    gatewayDeviceStatus = deviceStatus;
                } else {
                    DeviceStatus deviceStatus = readStatus(cursor);
                    subDeviceStatus = deviceStatus;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } finally {
            closeCursor(cursor);
        }
        // With no type-19 row the result is null. Example: gateway value1 of 1 and sub-device
        // value1 of 0 returns the gateway status with value1 set to 0; this change is not saved.
        if (gatewayDeviceStatus != null && subDeviceStatus != null && subDeviceStatus.getValue1() == 0) {
            gatewayDeviceStatus.setValue1(0);//子设备value1为0时网关value1也置为0
        }
        return gatewayDeviceStatus;
    }

    /**
     * 根据设备列表返回查询得到的状态集合
     *
     * @param deviceList 设备列表
     * @return 设备状态集合
     */
    public Map<String, DeviceStatus> queryStatusMap(List<Device> deviceList, List<String> uids) {
        Map<String, DeviceStatus> deviceStatusMap = new HashMap<>();
        SQLiteDatabase db = getDatabase();
        // A null database returns an empty map and leaves uids untouched.
        if (db != null) {
            // The whole batch holds VicenterDatabaseHelper.transactionLock, and closeDbForced in
            // finally runs after the batch even when it fails.
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    closeDb();
                    for (Device device : deviceList) {
                        DeviceStatus deviceStatus = null;
                        String uid = device.getUid();
                        String deviceId = device.getDeviceId();
                        // Each device's deviceId is appended to the caller's uids list, even when
                        // its lookup fails or finds nothing.
                        uids.add(deviceId);
                        Cursor cursor = null;
                        try {
                            String sql;
                            // Ffd65d-model devices read the status of the type-30 device under the
                            // same uid. This test comes first, so it wins for a device that both
                            // checks accept.
                            if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
                                sql = String.format("SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %s AND %s.%s = %s AND %s.%s = ? AND %s.%s = ? "
                                        , "device", "deviceStatus"
                                        , "device", "deviceId", "deviceStatus", "deviceId"
                                        , "device", "delFlag", 0
                                        , "deviceStatus", "delFlag", 0
                                        , "device", "deviceType", "device", "uid");
                                cursor = db.rawQuery(sql, new String[]{"30", uid});
                            } else if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
                                // Devices accepted by isModel32bedeNotType67 read the status of
                                // the type-67 device under the same uid.
                                sql = String.format("SELECT * FROM %s,%s WHERE %s.%s = %s.%s AND %s.%s = %s AND %s.%s = %s AND %s.%s = ? AND %s.%s = ? "
                                        , "device", "deviceStatus"
                                        , "device", "deviceId", "deviceStatus", "deviceId"
                                        , "device", "delFlag", 0
                                        , "deviceStatus", "delFlag", 0
                                        , "device", "deviceType", "device", "uid");
                                cursor = db.rawQuery(sql, new String[]{"67", uid});
                            } else {
                                // All other devices read their own live row by deviceId.
                                sql = String.format("SELECT * FROM %s WHERE %s= ? AND %s = %s"
                                        , tableName, "deviceId", "delFlag", 0);
                                cursor = db.rawQuery(sql, new String[]{deviceId});
                            }
                            // Only the first matching row is used.
                            if (moveToFirst(cursor)) {
                                deviceStatus = readStatus(cursor);
                            }

                        } catch (Exception e) {
                            // A failing lookup is logged and the loop goes on; deviceStatus stays
                            // null unless the E1b7 step below sets it.
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                        } finally {
                            closeCursor(cursor);
                        }
                        // For E1b7-model devices, the result of findWithGateway replaces whatever
                        // the query above found, even when that result is null.
                        if (DeviceTypeChecker.isModelE1b7(device)) {
                            deviceStatus = findWithGateway(device);
                        }
                        // Keys are deviceIds, and a value is null when no status was found.
                        deviceStatusMap.put(deviceId, deviceStatus);
                    }
                } catch (Exception e) {
                    // An exception outside a per-device lookup ends the loop, and the map keeps
                    // the entries made so far.
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                } finally {
                    closeDbForced();
                }
            }
        }

        return deviceStatusMap;
    }

    public ContentValues toValues(DeviceStatus status) {
        // Adds statusId, deviceId, the four values, online and alarmType to the base-class common
        // values; saveStatus writes all of them.
        ContentValues values = toCommonValues(status);
        values.put("statusId", status.getStatusId());
        values.put("deviceId", status.getDeviceId());
        values.put("value1", status.getValue1());
        values.put("value2", status.getValue2());
        values.put("value3", status.getValue3());
        values.put("value4", status.getValue4());
        values.put("online", status.getOnline());
        values.put("alarmType", status.getAlarmType());
        return values;
    }

    /**
     * Fields are read by column name, which is what lets findWithGateway pass rows from its device
     * and deviceStatus join.
     */
    public DeviceStatus readStatus(Cursor cursor) {
        DeviceStatus status = new DeviceStatus();
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String statusId = cursor.getString(cursor.getColumnIndex("statusId"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int online = cursor.getInt(cursor.getColumnIndex("online"));
        int alarmType = cursor.getInt(cursor.getColumnIndex("alarmType"));

        status.setDeviceId(deviceId);
        status.setStatusId(statusId);
        status.setValue1(value1);
        status.setValue2(value2);
        status.setValue3(value3);
        status.setValue4(value4);
        status.setOnline(online);
        status.setAlarmType(alarmType);
        readCommonFields(cursor, status);
        return status;
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((DeviceStatus) baseBo);
    }

    public DeviceStatus selectDeviceStatus(String uid) {
        // Same result as findStatusByUid.
        return findStatusByUid(uid);
    }

    public DeviceStatus getDeviceStatus(String deviceId) {
        // Same result as findByDeviceId, including its online override.
        return findByDeviceId(deviceId);
    }

    public void replaceStatuses(List<DeviceStatus> statuses, String uid) {
        // Hands the list and uid to the base-class saveAll.
        saveAll(statuses, uid);
    }
}
