/*
 * Lists and stores device brands in the deviceBrand table. Lookups filter by device type and keep
 * only rows whose delFlag is 0, going through BaseDao.queryList, which builds each DeviceBrand
 * with fromCursor and cursorToBrand. saveBrand matches existing rows by brandId through
 * saveOrUpdate.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.DeviceBrand;
import com.zenlavex.homemate.util.DeviceUtil2;

import java.util.ArrayList;
import java.util.List;

public class DeviceBrandDao extends BaseDao {

    public DeviceBrandDao() {
        tableName = "deviceBrand";
    }

    /**
     * deviceType is bound as a string and delFlag is fixed at "0", so rows with any other delFlag
     * are left out.
     */
    public List<DeviceBrand> findByDeviceType(int deviceType) {
        String where = String.format("%s=? and %s=? ", "deviceType", "delFlag");
        String deviceTypeStr = "" + deviceType;
        String delFlagStr = "0";
        return super.queryList(where, new String[]{deviceTypeStr, delFlagStr}, new boolean[0]);
    }

    public List<DeviceBrand> findByDeviceTypes(ArrayList<Integer> deviceTypes) {
        List<DeviceBrand> deviceBrands;
        // A null or empty list falls back to the single type 34 instead of returning nothing.
        if (deviceTypes == null || deviceTypes.size() == 0) {
            deviceBrands = findByDeviceType(34);
        } else {
            // Unboxes the list into an int array for DeviceUtil2.joinIds; a null element throws
            // NullPointerException here.
            int[] int_deviceTypes = new int[deviceTypes.size()];
            for (int i = 0; i < int_deviceTypes.length; i++) {
                int_deviceTypes[i] = deviceTypes.get(i);
            }
            // The joined type ids are written inside the IN ( ... ) text instead of being bound,
            // and only delFlag stays a bound argument.
            String where = String.format("%s in ( "+
                    DeviceUtil2.joinIds(int_deviceTypes)+ " ) and %s=? ", "deviceType", "delFlag");
            String delFlagStr = "0";
            deviceBrands = super.queryList(where, new String[]{delFlagStr}, new boolean[0]);
        }
        return deviceBrands;
    }

    public void saveBrand(DeviceBrand brand) {
        super.saveOrUpdate(brand, String.format("%s=? ", "brandId"), new String[]{brand.getBrandId()});
    }

    /**
     * brandType, deviceType and sequence are stored as ints alongside the common fields, and the
     * id, name and language as strings.
     */
    public ContentValues toContentValues(DeviceBrand brand) {
        ContentValues values = toCommonValues(brand);
        values.put("brandId", brand.getBrandId());
        values.put("brandType", brand.getBrandType());
        values.put("deviceType", brand.getDeviceType());
        values.put("brandName", brand.getBrandName());
        values.put("language", brand.getLanguage());
        values.put("sequence", brand.getSequence());
        return values;
    }

    /**
     * Reads the common fields, then the six brand columns from the cursor's current row.
     */
    public DeviceBrand cursorToBrand(Cursor cursor) {
        DeviceBrand deviceBrand = new DeviceBrand();
        readCommonFields(cursor,deviceBrand);
        String brandId = cursor.getString(cursor.getColumnIndex("brandId"));
        int brandType = cursor.getInt(cursor.getColumnIndex("brandType"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        String brandName = cursor.getString(cursor.getColumnIndex("brandName"));
        String language = cursor.getString(cursor.getColumnIndex("language"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        deviceBrand.setBrandId(brandId);
        deviceBrand.setBrandType(brandType);
        deviceBrand.setDeviceType(deviceType);
        deviceBrand.setBrandName(brandName);
        deviceBrand.setLanguage(language);
        deviceBrand.setSequence(sequence);
        return deviceBrand;
    }

    /**
     * Overrides that cast the BaseBo to DeviceBrand; other types raise ClassCastException.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBrand(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        saveBrand((DeviceBrand) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((DeviceBrand) bo);
    }
}
