/*
 * Decides which offered firmware upgrades a lock still needs, and builds version request models.
 * filterUpgradeList looks up the gateway record by the device's getBlueExtAddr value and compares
 * each offered entry with the version that gateway reports for the same type. It keeps only
 * software or system entries whose offered version differs. createVersionModel just pairs a type
 * with a version string.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 固件升级相关工具类
 * 提供固件版本过滤和版本信息创建功能
 */
public class FirmwareUpgradeUtils {

    /**
     * 根据当前硬件版本过滤升级列表
     *
     * @param device 设备信息
     * @param originalList 原始升级列表
     * @return 过滤后的升级列表（只包含需要升级的项）
     */
    public static List<FirmwareUpGrateInfo> filterUpgradeList(
            Device device, List<FirmwareUpGrateInfo> originalList) {

        // A new list is returned on every call, so the caller's list is not modified. With no
        // gateway record the result stays empty and no upgrade is offered.
        List<FirmwareUpGrateInfo> filteredList = new ArrayList<>();
        Gateway gateway = GatewayDao.getInstance().getByUid(device.getBlueExtAddr());

        if (gateway != null) {
            AppLogger.getDevLoggerL().info("\u67e5\u8be2\u5347\u7ea7\u56de\u6765\u4e864444444444");
            String systemVersion = gateway.getSystemVersion();
            String softwareVersion = gateway.getSoftwareVersion();

            // Entries of any other type are skipped. Example: the gateway reports software 1.2 and
            // system 3.0, and the offers are softwareVersion→1.3 and systemVersion→3.0; only the
            // software entry is kept.
            for (FirmwareUpGrateInfo info : originalList) {
                if ("softwareVersion".equals(info.getType())) {
                    // 只有当服务器版本与当前版本不同时才需要升级
                    if (!StringUtil2.isEqual(info.getNewVersion(), softwareVersion)) {
                        filteredList.add(info);
                    }
                } else if ("systemVersion".equals(info.getType())) {
                    if (!StringUtil2.isEqual(info.getNewVersion(), systemVersion)) {
                        filteredList.add(info);
                    }
                }
            }
        } else {
            AppLogger.getDevLoggerL().warn("Gateway is null which uid is " + device.getUid());
        }

        return filteredList;
    }

    /**
     * 创建版本信息模型
     *
     * @param type 版本类型
     * @param version 版本号
     * @return 版本信息模型
     */
    public static FirmwareVersionInfo createVersionModel(String type, String version) {
        FirmwareVersionInfo versionModel = new FirmwareVersionInfo();
        versionModel.setType(type);
        versionModel.setVersion(version);
        return versionModel;
    }
}
