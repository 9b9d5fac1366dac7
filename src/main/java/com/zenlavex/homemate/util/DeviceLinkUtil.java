/*
 * Helpers for linkage and scene actions. They look up a linkage's results, classify command
 * strings, resolve the device an action targets, and check gateway software versions. Each version
 * check reads Gateway records from GatewayDao and compares the version strings with
 * ValidationUtil. Devices or uids that have no gateway record are skipped rather than counted as
 * failing.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceLinkUtil {
    /**
     * Returns the stored results for a real linkage. For a null linkage or one whose id is "-1",
     * it returns a one-item list holding a fixed placeholder LinkageResult instead of querying
     * LinkageOutputDao.
     */
    public static List<LinkageResult> getLinkageResults(Linkage linkage) {
        List<LinkageResult> linkageResults = null;
        if (linkage == null || "-1".equals(linkage.getLinkageId())) {
            linkageResults = new ArrayList<>();
            linkageResults.add(new LinkageResult("", 0, 1, "", -1));
        } else {
            LinkageOutputDao dao = new LinkageOutputDao();
            linkageResults = dao.listLinkageResults(linkage.getLinkageId());
        }

        return linkageResults;
    }

    /**
     * The match is exact and case-sensitive; any other text, or null, gives false.
     */
    public static boolean isSecurityMode(String command) {
        return "outside security".equals(command)
                || "inside security".equals(command)
                || "cancel security".equals(command);
    }

    public static boolean isHopePlayCommand(String command) {
        return "hope play".equals(command)
                || "hope pause".equals(command)
                || "hope order play".equals(command);
    }

    /**
     * A null action gives a null device. Otherwise the command decides between the IR lookup and a
     * plain lookup by device id.
     */
    public static Device getActionDevice(Action action) {
        // hope 播放类命令按设备类型 57 查找设备
        Device device = action == null ? null :
                (isHopePlayCommand(action.getCommand()) ? DeviceDao.getInstance().getDeviceByIr(57, action.getDeviceId()) : DeviceDao.getInstance().getDeviceById(action.getDeviceId()));
        return device;
    }

    /**
     * 判断设备列表所属的网关中是否存在软件版本可以升级的网关。
     *
     * @return true 有网关可以升级,false 没有可以升级的网关。
     */
    public static boolean hasUpgradableGateway(List<Device> deviceList){
        boolean result = false;
        if (!com.zenlavex.homemate.util.CollectionUtil.isEmpty(deviceList)) {
            GatewayDao gatewayDao = GatewayDao.getInstance();
            Gateway gateway;
            String softVersion;
            // Each device's gateway is found by the device uid. The loop stops at the first
            // gateway whose version passes isVersionNewerThan3200, so a later failing gateway
            // cannot reset the result to false.
            for (Device device : deviceList) {
                gateway = gatewayDao.getByUid(device.getUid());
                if (gateway != null) {
                    softVersion = gateway.getSoftwareVersion();
                    result = ValidationUtil.isVersionNewerThan3200(softVersion);
                    if (result) {
                        break;
                    }
                }
            }
        } else {
            // An empty or null device list gives false.
            result = false;
        }
        return result;
    }

    /**
     * 获取软件版本不满足条件的网关uid列表。
     *
     * @return 返回软件版本不满足条件的网关uid列表。
     */
    public static List<String> getGatewayUidsNotUpgradable() {
        // Starts from the current online uids. Unlike hasUpgradableGateway, the threshold here is
        // isVersionNewerThan3300, and the result is an empty list, never null, when no uids are
        // online.
        List<String> uids = FamilyManager.getCurrentOnlineUids();
        List<String> gatewayUidsNotUpgradable = new ArrayList<>();
        if (!com.zenlavex.homemate.util.CollectionUtil.isEmpty(uids)) {
            GatewayDao gatewayDao = GatewayDao.getInstance();
            Gateway gateway;
            for (String uid : uids) {
                gateway = gatewayDao.getByUid(uid);
                if (gateway != null && !ValidationUtil.isVersionNewerThan3300(gateway.getSoftwareVersion())) {
                    gatewayUidsNotUpgradable.add(uid);
                }
            }
        }
        return gatewayUidsNotUpgradable;
    }

    /**
     * 获取网关的软件版本号
     */
    public static String getGatewaySoftwareVersion(String gatewayUid) {
        String softwareVersion = "";
        // The gateway is looked up only when DeviceTypeChecker flags the uid as WiFi or hub. For
        // any other uid, or a uid with no gateway record, the result stays "".
        if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(gatewayUid)) {
            Gateway gateway = GatewayDao.getInstance().getByUid(gatewayUid);
            if (gateway != null) {
                softwareVersion = gateway.getSoftwareVersion();
            }
        }
        return softwareVersion;
    }

}
