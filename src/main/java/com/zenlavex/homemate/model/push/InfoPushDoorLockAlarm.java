/*
 * Push message for a door lock alarm that picks the screen it opens from the device's stored type.
 * After the property-report processing it sets the taps and the dialog flags and recovers the
 * device id from the payload when needed. For a type-107 device it opens the smart lock screen and
 * asks RecordCheckScheduler to check that device for the current family.
 */
package com.zenlavex.homemate.model.push;

import android.text.TextUtils;

import com.zenlavex.homemate.ble.record.RecordCheckScheduler;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.family.FamilyManager;

/**
 * 门锁设备报警
 *
 */
public class InfoPushDoorLockAlarm extends InfoPushPropertyReportInfo {


    @Override
    public void processData() {
        super.processData();
        setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
        setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
        setShowDialogAfterEnterApp(false);
        setShowDialogOnApp(true);

        PayloadData payloadData = getPayloadData();
        String deviceId = getDeviceId();
        // Falls back to the payload's device id only when none was set, and stores it so later
        // readers see the same id.
        if (TextUtils.isEmpty(deviceId) && payloadData != null) {
            //防止DeviceId为null
            deviceId = payloadData.getDeviceId();
            setDeviceId(deviceId);
        }
        // Default scheme, kept when the id is still empty or the stored device is not type 107.
        String schemeUrl = "com.zenlavex.homemate.device.smartlock.LockRecordActivity";
        if (!TextUtils.isEmpty(deviceId)) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            Device device = deviceDao.getDeviceById(deviceId);
            //是否是门锁
            if (DeviceTypeChecker.isType107Device(device)) {
                schemeUrl = "com.zenlavex.homemate.device.smartlock.SmartLockActivity";
                setMsgActivityUrl("com.zenlavex.homemate.device.smartlock.SmartLockActivity");
                //开锁记录检测
                RecordCheckScheduler scheduler = RecordCheckScheduler.getInstance();
                String familyId = FamilyManager.getCurrentFamilyId();
                scheduler.requestStatusCheck(familyId, device);
            }
        }
        // Set last so it holds whichever scheme was chosen above.
        setMsgSchemeUrl(schemeUrl);
    }





}
