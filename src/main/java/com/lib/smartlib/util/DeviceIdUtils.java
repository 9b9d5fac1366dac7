/*
 * Builds a device identifier from Build.SERIAL, falling back to the wlan0 MAC address. The address
 * is read by running cat on the sysfs file, and its colons are removed. If both are null or empty,
 * getDeviceId returns "", so it never returns null.
 */
package com.lib.smartlib.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceIdUtils {


    public static String getDeviceId() {
        String serialId = getSerial();
        // TextUtils.isEmpty treats null and "" alike, so either one triggers the MAC fallback.
        if (TextUtils.isEmpty(serialId)) {
            serialId = getWifiMacAddress();
            if (TextUtils.isEmpty(serialId)) {
                serialId = "";
            }
        }
        return serialId;
    }

    /**
     * 获取设备序列号
     */
    private static String getSerial() {
        String serial = Build.SERIAL;
        return serial;
    }

    /**
     * 获取本机的WiFi MAC地址
     */
    private static String getWifiMacAddress() {
        String mac = null;
        try {
            // 系统命令路径
            String COMMAND = "cat /sys/class/net/wlan0/address ";
            Runtime runtime = Runtime.getRuntime();
            // The command's standard output is read as text, and only its first line is used.
            Process proc = runtime.exec(COMMAND);
            // 系统将返回此命令的结果
            InputStreamReader ir = new InputStreamReader(proc.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // 取输出结果
            String line = "";
            boolean m_notFind = true;
            // The loop exits on the first non-null line. If the output is empty, the first read
            // returns null and mac stays null.
            while ((m_notFind == true) && (line != null)) {
                line = input.readLine();
                if (line != null) {
                    mac = line.trim();
                    m_notFind = false;
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // 未读取到地址时返回null
        return mac == null ? null : mac.replace(":", "");
    }

}
