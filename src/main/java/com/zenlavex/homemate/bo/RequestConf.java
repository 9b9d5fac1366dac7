/*
 * Decides how many times a request is sent, how long to wait between sends and how long to wait
 * for the last reply. The Command constructor picks a slow or normal base from the command's
 * RequestConfig, then overrides it per command id. For commands 15 and 18 it also looks up the
 * target device through DAOs. The static factories build a value from explicit numbers instead.
 * Both paths pass the two times through NetworkPortHelper.offsetPortForNetwork with the
 * application context.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.NetworkPortHelper;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 请求控制类,包含请求个数,间隔,超时等.
 */

public class RequestConf implements Serializable {

    /**
     * Obtained once per instance and used only by the command-15 branch; command 18 fetches
     * DeviceDao again directly.
     */
    private DeviceStatusDao mDeviceStatusDao;
    private DeviceDao mDeviceDao;

    /**
     * 请求个数
     */
    public int totalCount;
    /**
     * 请求间隔时长
     */
    public int intervalTime;
    /**
     * 最新一次超时监听时长
     */
    public int lastTimeoutTime;

    /**
     * Fetches the DAO singletons; the three public values stay 0 until a constructor branch or a
     * factory sets them.
     */
    public RequestConf() {
        mDeviceStatusDao = DeviceStatusDao.getInstance();
        mDeviceDao = DeviceDao.getInstance();
    }

    /**
     * A null command leaves all three values at 0 and skips the offset step at the end.
     */
    public RequestConf(Command command) {
        this();
        if (command != null) {
            int commandId = command.getCmd();
            RequestConfig requestConfig = command.getRequestConfig();
            /*是否需要设置慢模式TIME*/
            boolean needSlowTime = false;
            // Slow mode applies when state is 2, or when state is 0 and target is 1; any other
            // pair uses the normal times.
            if (requestConfig.state == 2) {
                needSlowTime = true;
            } else if (requestConfig.state == 0 && requestConfig.target == 1) {
                needSlowTime = true;
            }

            // Base values: slow mode gives 2 sends, 3500 ms apart, with a 5000 ms last wait;
            // normal mode gives 2, 2000 and 3000. The branches below replace these for listed ids,
            // and ids not listed keep them.
            if (needSlowTime) {
                totalCount = 2;
                intervalTime = 3500;
                lastTimeoutTime = 5000;
            } else {
                totalCount = 2;
                intervalTime = 2000;
                lastTimeoutTime = 3000;
            }

            // Command 0 keeps two sends but stretches both times: 5000/5000 in slow mode,
            // 3500/3500 otherwise.
            if (commandId == 0) {

                totalCount = 2;
                if (needSlowTime) {
                    intervalTime = 5000;
                    lastTimeoutTime = 5000;
                } else {
                    intervalTime = 3500;
                    lastTimeoutTime = 3500;
                }

            } else if (commandId == 4 || commandId == 3) {

                totalCount = 1;
                intervalTime = 5500;
                lastTimeoutTime = 7000;

            } else if (commandId == 52) {
                totalCount = 1;
                intervalTime = 14000;
                lastTimeoutTime = 14000;
            } else if (commandId == 17) {
                totalCount = 1;
                intervalTime = 14000;
                lastTimeoutTime = 14000;
            } else if (commandId == 22) {
                totalCount = 1;
                intervalTime = 40000;
                lastTimeoutTime = 40000;
            } else if (commandId == 23 || commandId == 24 || commandId == 21) {
                totalCount = 1;
                intervalTime = 40000;
                lastTimeoutTime = 40000;
            } else if (commandId == 60 || commandId == 61) {
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 18000;
            } else if (commandId == 164 || commandId == 165 || commandId == 167 || commandId == 166) {
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 18000;
            } else if (commandId == 191 || commandId == 192 || commandId == 193 || commandId == 194
                    || commandId == 195 || commandId == 196 || commandId == 197
                    || commandId == 219 || commandId == 220 || commandId == 221) {
                totalCount = 1;
                intervalTime = 7000;
                lastTimeoutTime = 18000;
            } else if (commandId == 25) {
                totalCount = 2;
                intervalTime = 3500;
                lastTimeoutTime = 3500;
            } else if (commandId == 215) {
                totalCount = 1;
                intervalTime = 15000;
                lastTimeoutTime = 20000;
            } else if (commandId == 15) {
                totalCount = 2;
                intervalTime = 3000;
                lastTimeoutTime = 5000;
                // Command 15 resets to 2 sends, 3000 ms and 5000 ms whatever the mode, then
                // adjusts by order and device; needSlowTime is still read inside.
                JSONObject jsonObject = command.getJsonObject();
                try {
                    String order = jsonObject.optString("order");
                    // A JSON null deviceId becomes a real null here instead of the text optString
                    // would return for it, so TextUtils.isEmpty catches it.
                    String deviceId = (!jsonObject.isNull("deviceId")) ? jsonObject.optString("deviceId") : null;
                    if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(order) || "scene control".equals(order)) {
                        //不做调整
                    } else if ("color control".equals(order) || "color temperature".equals(order) || "move to level".equals(order)) {
                        //设备颜色控制、色温控制、亮度控制
                        boolean isOnline = mDeviceStatusDao.isOnline(deviceId);
                        Device device = mDeviceDao.getDeviceById(deviceId);
                        // Color, color temperature and level orders always send once. An online
                        // device also gets a 5000 ms interval in slow mode or 3000 ms otherwise,
                        // and the 5000 ms last wait stays.
                        if (!isOnline) {
                            totalCount = 1;
                        } else {
                            totalCount = 1;

                            /*是否需要设置慢模式*/
                            if (needSlowTime) {
                                intervalTime = 5000;
                            } else {
                                intervalTime = 3000;
                            }
                        }


                    } else {
                        //设备状态控制
                        boolean isOnline = mDeviceStatusDao.isOnline(deviceId);
                        Device device = mDeviceDao.getDeviceById(deviceId);
                        // Checks run in order and the first match wins. An offline device sends
                        // once, and a group A device keeps 2 sends at 5000/5000. On, off, open,
                        // stop and close keep 2 sends, with open and close lengthened to 5000 ms;
                        // otherwise device type 6 sends once.
                        if (!isOnline) {//设备离线只发送一次
                            totalCount = 1;
                        } else if (DeviceTypeChecker.isGroupADevice(device)) {
                            intervalTime = 5000;
                            lastTimeoutTime = 5000;
                        } else if ("on".equals(order) || "off".equals(order)
                                || "open".equals(order) || "stop".equals(order)
                                || "close".equals(order)) {
                            if (StringUtil2.isEqual(order, "open") || StringUtil2.isEqual(order, "close")) {
                                intervalTime = 5000;
                            }
                        } else if (mDeviceDao.getDeviceType(deviceId) == 6) {//该类型设备只发送一次
                            totalCount = 1;
                        }

                    }
                } catch (Exception e) {
                    // Any exception is printed and logged, and the values set so far are kept, so
                    // the constructor still completes.
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                }

            } else if (commandId == 49 || commandId == 68) {
                totalCount = 1;
                intervalTime = 8000;
                lastTimeoutTime = 10000;
            } else if (commandId == 69 || commandId == 50) {
                totalCount = 2;
                intervalTime = 3500;
                lastTimeoutTime = 5000;
            } else if (commandId == 5) {
                totalCount = 2;
                intervalTime = 4000;
                lastTimeoutTime = 5000;
            } else if (commandId == 147) {
                totalCount = 1;
                intervalTime = 6000;
                lastTimeoutTime = 6000;
            } else if (commandId == 105) {
                totalCount = 1;
                intervalTime = 10000;
                lastTimeoutTime = 10000;
            } else if (commandId == 63 || commandId == 137) {
                // In slow mode, commands 63 and 137 (and 148 below) make one send at 10000/10000
                // instead of two at 3000/4000.
                if (needSlowTime) {
                    totalCount = 1;
                    intervalTime = 10000;
                    lastTimeoutTime = 10000;
                } else {
                    totalCount = 2;
                    intervalTime = 3000;
                    lastTimeoutTime = 4000;
                }
            } else if (commandId == 148) {
                if (needSlowTime) {
                    totalCount = 1;
                    intervalTime = 10000;
                    lastTimeoutTime = 10000;
                } else {
                    totalCount = 2;
                    intervalTime = 3000;
                    lastTimeoutTime = 4000;
                }
            } else if (commandId == 198) {
                totalCount = 1;
                intervalTime = 10000;
                lastTimeoutTime = 10000;
            } else if (commandId == 238) {
                totalCount = 1;
                intervalTime = 5000;
                lastTimeoutTime = 5000;
            } else if (commandId == 128) {
                totalCount = 2;
                intervalTime = 5000;
                lastTimeoutTime = 5000;
            } else if (commandId == 18) {//特殊面板
                // Command 18 keeps the base values unless the device is a special switch. That
                // device then gets 20000 ms for both times, for example 2 sends 20000 ms apart.
                String deviceId = command.getJsonObject().optString("deviceId");
                Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                if (DeviceUtil2.isSpecialSwitchDevice(device)) {
                    lastTimeoutTime = intervalTime = 20000;
                }
            }
            // Runs after every branch, so both times, base or overridden, go through
            // offsetPortForNetwork; totalCount is left as chosen.
            intervalTime = NetworkPortHelper.offsetPortForNetwork(ViHomeApplication.getContext(), intervalTime);
            lastTimeoutTime = NetworkPortHelper.offsetPortForNetwork(ViHomeApplication.getContext(), lastTimeoutTime);
        }
    }

    /**
     * 获取请求的数据,包括发送个数,请求间隔时间,监听最新一次超时时长.
     *
     * @param count    请求发送个数,小于1时按1处理
     * @param interval 请求间隔时长,count大于1且传负数时为3500毫秒
     * @param timeout  监听最新一次超时时长,默认为5000毫秒,不设时传-1
     */
    public static RequestConf getRequestsConf(int count, int interval, int timeout) {
        // Inputs are clamped before use. For example, (0, -1, -1) becomes 1 send with the interval
        // left at -1 and a 5000 ms timeout, while (3, -1, -1) gets a 3500 ms interval. The
        // no-argument constructor used here reads no command.
        RequestConf requestConf = new RequestConf();

        if (count < 1) {
            //设备请求个数不能小于1
            count = 1;
        }

        if (count > 1 && interval < 0) {
            //当count>1时,若未设间隔,设为3500毫秒
            interval = 3500;
        }

        if (timeout < 0) {
            //默认超时监听时长为5000毫秒
            timeout = 5000;
        }

        requestConf.intervalTime = NetworkPortHelper.offsetPortForNetwork(ViHomeApplication.getContext(), interval);
        requestConf.lastTimeoutTime = NetworkPortHelper.offsetPortForNetwork(ViHomeApplication.getContext(), timeout);
        requestConf.totalCount = count;

        return requestConf;
    }

    /**
     * Hub 缺省发送请求配置信息
     */
    public static RequestConf getHubDefaultRequestConf() {

        // Matches the normal-mode base of the Command constructor before offsetting: 2 sends, 2000
        // ms apart, 3000 ms last wait.
        return getRequestsConf(2, 2000, 3000);
    }

    /**
     * Server 缺省发送请求配置信息
     */
    public static RequestConf getServerDefaultRequestConf() {
        // Matches the slow-mode base of the Command constructor: 2 sends, 3500 ms apart, 5000 ms
        // last wait.
        return getRequestsConf(2, 3500, 5000);
    }

    @Override
    public String toString() {
        return "RequestConf{" +
                "totalCount=" + totalCount +
                ", intervalTime=" + intervalTime +
                ", lastTimeoutTime=" + lastTimeoutTime +
                '}';
    }
}
