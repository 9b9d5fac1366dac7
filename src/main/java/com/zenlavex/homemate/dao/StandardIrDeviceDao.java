/*
 * Keeps infrared device records, each with an ir device id, company and model, in the
 * standardIrDevice table through one shared instance. buildValues and parseDevice map these fields
 * on top of the common columns, and the BaseDao overrides forward to them and to updateDevice with
 * a cast.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.StandardIrDevice;

public class StandardIrDeviceDao extends BaseDao {
    /**
     * Created when the class loads; the private constructor blocks any other instance.
     */
    private static StandardIrDeviceDao INSTANCE = new StandardIrDeviceDao();

    public static StandardIrDeviceDao getInstance() {
        return INSTANCE;
    }

    private StandardIrDeviceDao() {
        tableName = "standardIrDevice";
    }

    public void updateDevice(StandardIrDevice standardIrDevice) {
        // The match key is the pair irDeviceId and uid; the argument array must follow the
        // placeholder order.
        super.saveOrUpdate(standardIrDevice, String.format("%s=? and %s=?",
                "irDeviceId", "uid"),
                new String[]{standardIrDevice.getIrDeviceId(), standardIrDevice.getUid()});
    }

    public ContentValues buildValues(StandardIrDevice standardIrDevice) {
        ContentValues values = toCommonValues(standardIrDevice);

        values.put("irDeviceId", standardIrDevice.getIrDeviceId());
        values.put("company", standardIrDevice.getCompany());
        values.put("model", standardIrDevice.getModel());
        return values;
    }

    public StandardIrDevice parseDevice(Cursor cursor) {
        StandardIrDevice standardIr = new StandardIrDevice();
        // Common columns are filled first, then the device fields by column name.
        readCommonFields(cursor, standardIr);
        String irDeviceId = cursor.getString(cursor.getColumnIndex("irDeviceId"));
        String company = cursor.getString(cursor.getColumnIndex("company"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        standardIr.setIrDeviceId(irDeviceId);
        standardIr.setCompany(company);
        standardIr.setModel(model);
        return standardIr;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseDevice(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        // The cast throws ClassCastException for any other BaseBo; toContentValues casts the same
        // way.
        updateDevice((StandardIrDevice) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((StandardIrDevice) bo);
    }
}
