/*
 * Stateless static helpers for lock screens: opening a help web page in the app's language,
 * counting how many days a device has existed, and collecting the bind ids recorded for a device's
 * address. The methods are independent of one another.
 */
package com.zenlavex.homemate.device.smartlock.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.user.AppWebViewActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class LockHelper {

    public static void openHelpPage(Activity activity, Device device) {
        String baseUrl = "http://docs.example/html/access/help_lock.html?lang=%s";
        String lang = LanguageUtil.getLanguage(activity);
        // The language code fills the single %s placeholder in the template.
        String url = String.format(baseUrl, lang);
        // AppWebViewActivity receives the title, URL and device as extras under the keys webTitle,
        // webURL and device.
        Intent intent = new Intent(activity, AppWebViewActivity.class);
        intent.putExtra("webTitle", activity.getString(R.string.help));
        intent.putExtra("webURL", url);
        intent.putExtra("device", device);
        activity.startActivity(intent);
    }

    public static int getDeviceAgeDays(Device device) {
        // Both times become whole UTC days since the epoch, and the +1 on each side cancels in the
        // difference. A device created late yesterday and checked early today gives 1 + 1 = 2,
        // even if fewer than 24 hours have passed.
        int createDay2 = (int) (device.getCreateTime() / 1000) / (60 * 60 * 24) + 1;
        int finalDay2 = (int) (System.currentTimeMillis() / 1000) / (60 * 60 * 24) + 1;

        int age=finalDay2-createDay2;
        age+=1;//days are counted inclusively, a device created today is 1 day old
        return age;
    }

    public static List<String> getBindIds(Context context, String deviceId) {

        List<String> bindIds = new ArrayList<>();
        // The list always starts with "-1", so it is never empty, even when the device is unknown
        // or has no binds.
        bindIds.add("-1");
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (device != null) {
            // Binds are looked up by the device's extAddr, not by deviceId, and appended in the
            // order the DAO returns them.
            List<DoorUserBind> doorUserBindList = DoorUserBindDao.getInstance().getByExtAddr(device.getExtAddr());
            if (!CollectionUtil.isEmpty(doorUserBindList)) {
                for (DoorUserBind bind : doorUserBindList) {
                    bindIds.add(bind.getBindId());
                }
            }
        }
        return bindIds;
    }
}
