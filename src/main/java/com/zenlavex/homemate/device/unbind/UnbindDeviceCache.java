/*
 * Caches, for each uid, a list of devices reset to factory settings. The list is stored as
 * Java-serialized bytes encoded to Base64 text, under cacheKey(uid) in the prefs file named by
 * UNBIND_DEVICE_CACHE. Reading reverses these steps and returns an empty list if nothing is stored
 * or anything fails. Clearing wipes the whole file, which removes the cached lists of every uid.
 */
package com.zenlavex.homemate.device.unbind;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.prefs.PrefsHelper;
import com.zenlavex.homemate.util.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.util.Base64;

/**
 * 缓存恢复出厂设置的设备数据（序列化后以Base64保存）。
 */
public class UnbindDeviceCache extends PrefsHelper {

    /**
     * 缓存恢复出厂设置设备数据
     */
    public static void saveUnbindDevices(List<DeviceQueryUnbind> devices, String uid) {
        // The list and its items must be serializable. Otherwise writeObject throws
        // NotSerializableException, an IOException, which is logged, and nothing is saved.
        try {
            // 序列化数据
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(devices);
            String temp = new String(Base64.encodeBase64(byteArrayOutputStream.toByteArray()));
            setStringInFile(UNBIND_DEVICE_CACHE, cacheKey(uid), temp);
            oos.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * One shared file holds the entries of every uid.
     */
    private static final String UNBIND_DEVICE_CACHE = "LanUnbindDeviceCache";

    /**
     * @param uid 缓存对应的UID
     * @return 恢复出厂设置的设备
     */
    public static List<DeviceQueryUnbind> getUnbindDevices(String uid) {
        // Returned as-is when nothing is stored or decoding fails.
        List<DeviceQueryUnbind> devices = new ArrayList<DeviceQueryUnbind>();
        try {
            // 获取数据
            String temp = getStringInFile(UNBIND_DEVICE_CACHE, cacheKey(uid), null);
            // Null means nothing was ever saved under this uid's key.
            if (temp == null) {
                AppLogger.getCommLogger().error("Could get data by " + uid);
                return devices;
            }
            byte[] unbindDeviceBase64 = Base64.decodeBase64(temp.getBytes());
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(unbindDeviceBase64);
            ObjectInputStream ois = new ObjectInputStream(byteArrayInputStream);
            // The cast is unchecked here; a stored object that is not a List fails right away with
            // ClassCastException. That is caught below, and devices keeps the empty list.
            devices = (List<DeviceQueryUnbind>) ois.readObject();
            ois.close();
            byteArrayInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return devices;
    }

    /**
     * 清空恢复出厂设置的设备缓存
     */
    public static void clearUnbindDevices() {
        // Clears every uid's entry, not just one.
        clearFile(UNBIND_DEVICE_CACHE);
    }
}
