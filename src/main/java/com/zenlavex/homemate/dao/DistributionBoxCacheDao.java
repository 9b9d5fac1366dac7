/*
 * Caches per-device electrical readings and alarm masks in the distributionBoxData table, one row
 * per deviceId. Rows are written by saveEntity, which passes a deviceId match to
 * BaseDao.saveOrUpdate, and read back by fromCursor; the update methods change single columns with
 * raw UPDATE statements. Voltage ties the methods together: resetMainsVoltage zeroes the other
 * rows that share an extAddr, and existsByDeviceAndExtAddr, used by filterDeviceIdsWithEndpoint,
 * accepts only rows whose mainsVoltage is above 0. updateField creates a placeholder row first so
 * that its UPDATE has a row to change.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DistributionBoxCacheData;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class DistributionBoxCacheDao extends BaseDao {
    /**
     * Created once, eagerly; the private constructor leaves getInstance as the only way in, and
     * every SQL string below uses the tableName it sets.
     */
    private static DistributionBoxCacheDao instance = new DistributionBoxCacheDao();

    private DistributionBoxCacheDao() {
        tableName = "distributionBoxData";
    }

    public static DistributionBoxCacheDao getInstance() {
        return instance;
    }


    /**
     * 按设备id保存或更新
     *
     * @param boxCacheData
     */
    @Override
    public void saveEntity(BaseBo boxCacheData) {
        // Any other BaseBo type is ignored and nothing is written.
        if (boxCacheData instanceof DistributionBoxCacheData) {
            DistributionBoxCacheData distributionBoxCacheData = (DistributionBoxCacheData) boxCacheData;
            String whereClause = String.format("%s=? ",
                    "deviceId");
            String[] whereArgs = new String[]{distributionBoxCacheData.getDeviceId()};
            super.saveOrUpdate(boxCacheData, whereClause, whereArgs);
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo boxCacheData) {
        // Starts from the shared columns filled by BaseDao, so a non-DistributionBoxCacheData
        // argument gets only those; the column names here must match the ones fromCursor reads.
        ContentValues values = toCommonValues(boxCacheData);
        if (boxCacheData instanceof DistributionBoxCacheData) {
            DistributionBoxCacheData data = (DistributionBoxCacheData) boxCacheData;
            values.put("uid", data.getUid());
            values.put("deviceId", data.getDeviceId());
            values.put("mainsCurrent", data.getMainsCurrent());
            values.put("power", data.getPower());
            values.put("powerFactor", data.getPowerFactor());
            values.put("mainsVoltage", data.getMainsVoltage());
            values.put("extAddr", data.getExtAddr());
            values.put("mainsAlarmMask", data.getMainsAlarmMask());
            values.put("AlarmMask_16bit", data.getAlarmMask_16bit());
            values.put("currentOverload", data.getCurrentOverload());
            values.put("voltageOverload", data.getVoltageOverload());
        }
        return values;
    }

    /**
     * 根据设备id获取
     *
     * @param deviceId
     * @return
     */
    public DistributionBoxCacheData getByDeviceId(String deviceId) {
        String selection = String.format("%s=? ", "deviceId");

        String[] selectionArgs = new String[]{deviceId};
        // Matches on deviceId only; a null result means no cached row, and updateField relies on
        // that to decide whether to create one.
        return (DistributionBoxCacheData) super.queryOne(selection, selectionArgs, new boolean[]{});
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        DistributionBoxCacheData distributionBoxCacheData = new DistributionBoxCacheData();
        readCommonFields(cursor, distributionBoxCacheData);
        distributionBoxCacheData.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        distributionBoxCacheData.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        distributionBoxCacheData.setMainsCurrent(cursor.getInt(cursor.getColumnIndex("mainsCurrent")));
        distributionBoxCacheData.setPower(cursor.getInt(cursor.getColumnIndex("power")));
        distributionBoxCacheData.setPowerFactor(cursor.getInt(cursor.getColumnIndex("powerFactor")));
        distributionBoxCacheData.setMainsAlarmMask(cursor.getInt(cursor.getColumnIndex("mainsAlarmMask")));
        distributionBoxCacheData.setAlarmMask_16bit(cursor.getInt(cursor.getColumnIndex("AlarmMask_16bit")));
        distributionBoxCacheData.setMainsVoltage(cursor.getInt(cursor.getColumnIndex("mainsVoltage")));
        distributionBoxCacheData.setExtAddr(cursor.getString(cursor.getColumnIndex("extAddr")));
        distributionBoxCacheData.setCurrentOverload(cursor.getInt(cursor.getColumnIndex("currentOverload")));
        distributionBoxCacheData.setVoltageOverload(cursor.getInt(cursor.getColumnIndex("voltageOverload")));
        return distributionBoxCacheData;
    }


    /**
     * 过滤掉类型为64且没有获取到电压值的设备，其余设备需有外设
     *
     * @param devices
     * @return
     */
    public List<String> filterDeviceIdsWithEndpoint(List<Device> devices) {
        // A null or empty list gives an empty list. Devices of type 64 need an endpoint above 1
        // and a cached row with the same deviceId and extAddr whose mainsVoltage is above 0; every
        // other type needs only an endpoint above 0. Example: a type-64 device with endpoint 2
        // whose voltage was zeroed by resetMainsVoltage is left out, while a type-3 device with
        // endpoint 1 is kept.
        List<String> deviceIdList = new ArrayList<>();
        if (devices != null && devices.size() > 0) {
            for (Device device : devices) {
                if (device.getDeviceType() == 64) {
                    //外设个数大于1
                    if (device.getEndpoint() > 1) {
                        boolean isExist = existsByDeviceAndExtAddr(device.getDeviceId(), device.getExtAddr());
                        if (isExist) {
                            deviceIdList.add(device.getDeviceId());
                        }
                    }
                } else {
                    if (device.getEndpoint() > 0) {
                        deviceIdList.add(device.getDeviceId());
                    }
                }
            }
        }
        return deviceIdList;
    }

    /**
     * 更新某个字段
     *
     * @param deviceId
     * @param column
     * @param value
     */
    public synchronized void updateField(String deviceId, String column, int value) {
        // Synchronized on the singleton, so two concurrent updateField calls for a new deviceId
        // cannot both find no row and both build a placeholder.
        DistributionBoxCacheData data = getByDeviceId(deviceId);
        // Without this step the UPDATE below would match no row and the value would be lost. The
        // placeholder takes extAddr from the device table when the device is known and sets -1 for
        // power, powerFactor and mainsCurrent; the requested column is then written over it.
        if (data == null) {
            Device device = DeviceDao.getInstance().getDeviceById(deviceId);
            data = new DistributionBoxCacheData();
            data.setDeviceId(deviceId);
            if (device != null) {
                data.setExtAddr(device.getExtAddr());
            }
            data.setPower(-1);
            data.setPowerFactor(-1);
            data.setMainsCurrent(-1);
            getInstance().saveEntity(data);
        }
        // column is formatted straight into the SQL, so callers must pass a real column name; only
        // value and deviceId are bound.
        String sql = String.format("update %s set %s = ? where %s = ?", tableName, column, "deviceId");
        String[] bindArgs = {String.valueOf(value), deviceId};
        super.execSqlWithArgs(sql, bindArgs);
    }


    /**
     * 根据deviceId标记为删除
     *
     * @param deviceId
     */
    public synchronized void markDeleted(String deviceId) {
        // Sets delFlag to 1 instead of removing the row.
        String[] bindArgs = {"1", deviceId};
        String sql = String.format("UPDATE %s SET %s= ? where %s =? ", tableName, "delFlag", "deviceId");
        super.execSqlWithArgs(sql, bindArgs);
    }

    /**
     * 分线箱更新mainsAlarmMask字段
     *
     * @param deviceId
     * @param mainsAlarmMask
     * @param updateTime
     */
    public void updateMainsAlarmMask(String deviceId, int mainsAlarmMask, long updateTime) {
        // A null deviceId makes this a no-op, and updateTime is written together with the mask.
        // Unlike updateField, this does not create a missing row, so the UPDATE then changes
        // nothing.
        if (deviceId != null) {
            String sql = String.format("update %s set %s = ?, %s = ? where %s = ? ", tableName, "mainsAlarmMask", "updateTime",
                    "deviceId");
            String[] bindArgs = {String.valueOf(mainsAlarmMask), String.valueOf(updateTime), deviceId};
            super.execSqlWithArgs(sql, bindArgs);
        }
    }

    /**
     * 将指定extAddr下其他设备的电压重置为0
     *
     * @param extAddr
     * @param deviceId
     */
    public synchronized void resetMainsVoltage(String extAddr, String deviceId) {
        if (extAddr != null && deviceId != null) {
            // Zeroes mainsVoltage on every row with this extAddr except the given device's own
            // row, so right after this call existsByDeviceAndExtAddr can only succeed for that
            // extAddr through the given deviceId. A null argument skips the update.
            String sql = String.format("update %s set %s = ? where %s = ? and %s != ?", tableName,
                    "mainsVoltage", "extAddr", "deviceId");
            String[] bindArgs = {String.valueOf(0), extAddr, deviceId};
            super.execSqlWithArgs(sql, bindArgs);
        }
    }


    /**
     * 是否存在distributionBoxData这个表里面的deviceId和extAddr匹配成功，且电压大于0
     *
     * @param deviceId
     * @param extAddr
     * @return
     */
    public boolean existsByDeviceAndExtAddr(String deviceId, String extAddr) {
        // True only when a row matches both deviceId and extAddr and has mainsVoltage above 0; a
        // row whose voltage is 0 counts as absent.
        String whereClause = String.format("%s=? and %s > ? and %s = ?",
                "deviceId", "mainsVoltage", "extAddr");
        String[] whereArgs = new String[]{deviceId, String.valueOf(0), extAddr};
        return super.queryOne(whereClause, whereArgs, new boolean[0]) != null;
    }

    /**
     * 获取所有general_gate设置的参数值
     *
     * @return 参数值列表，没有时返回空列表
     */
    public List<String> getGateDeviceIds() {
        // Collects the paramValue of each non-null DeviceSetting whose paramId is general_gate;
        // the list is empty when there are none and is not deduplicated.
        List<String> deviceIdList = new ArrayList<>();
        List<DeviceSetting> deviceSettings = DeviceSettingDao.getInstance().findAllByParamId("general_gate");
        if (CollectionUtil.isNotEmpty(deviceSettings)) {
            for (DeviceSetting deviceSetting : deviceSettings) {
                if (deviceSetting != null) {
                    deviceIdList.add(deviceSetting.getParamValue());
                }
            }
        }
        return deviceIdList;
    }

}
