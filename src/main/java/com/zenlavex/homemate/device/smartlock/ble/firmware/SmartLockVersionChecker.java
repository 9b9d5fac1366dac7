/*
 * Asks the firmware service whether software or system updates exist for a lock model, and passes
 * the answer to one VersionListener. checkVersion marks this stage pending and sends the query
 * with the context's language. The model answers through onUpgradeResult, which marks the stage
 * active and then forwards the result unchanged.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import android.content.Context;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpgradeModel;
import com.zenlavex.homemate.update.ToggleState;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class SmartLockVersionChecker extends ToggleState implements FirmwareUpgradeModel.FirmwareUpgradeCallback {

    private static SmartLockVersionChecker instance;
    private VersionListener listener;
    private FirmwareUpgradeModel versionQuery;

    /**
     * The query model is created once per singleton and registered with this checker as its
     * callback, so each result arrives in onUpgradeResult.
     */
    private SmartLockVersionChecker() {
        versionQuery = new FirmwareUpgradeModel();
        versionQuery.setCallback(this);
    }

    public static synchronized SmartLockVersionChecker getInstance() {
        if (instance == null) {
            synchronized (SmartLockVersionChecker.class) {
                if (instance == null) {
                    instance = new SmartLockVersionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps a single listener, and a later call replaces it. With a null listener, results are
     * only logged.
     */
    public void setParent(VersionListener listener) {
        this.listener = listener;
    }

    public void checkVersion(Context context, boolean bigServer, String deviceModel) {
        List<String> upgradeTypes = new ArrayList<>();
        upgradeTypes.add("softwareVersion");
        upgradeTypes.add("systemVersion");
        setPending(true);
        versionQuery.requestUpgradeCheck(bigServer, "", deviceModel, LanguageUtil.getLanguage(context), upgradeTypes);
    }

    @Override
    public void onUpgradeResult(BaseEvent event, boolean success, int version, List<FirmwareUpGrateInfo> upgradeList) {
        setActive(true);
        if (listener != null) {
            AppLogger.getDevLoggerL().info("\u67e5\u8be2\u56fa\u4ef6\u662f\u5426\u6709\u65b0\u7248\u672c\u6210\u529f");
            listener.onVersionResult(event, success, version, upgradeList);
        } else {
            AppLogger.getDevLoggerL().info("\u67e5\u8be2\u56fa\u4ef6\u662f\u5426\u6709\u65b0\u7248\u672c\u6210\u529f\uff0c\u4f46\u662f\u76d1\u542c\u4e3anull");
        }
    }

    public interface VersionListener {
        void onVersionResult(BaseEvent event, boolean success, int version, List<FirmwareUpGrateInfo> upgradeList);
    }
}
