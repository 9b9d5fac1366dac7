/*
 * Debug screen whose buttons turn log printing and log saving on or off, export two named
 * databases, and initialise the KookongSDK with a key read from the stored app settings. onCreate
 * registers this activity as the click listener of each button. onClick then dispatches on the
 * view id after BaseActivity has handled the click.
 */
package com.zenlavex.homemate.common;

import android.os.Bundle;
import android.view.View;

import com.hzy.tvmao.KookongSDK;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.bo.AppSetting;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.debug.DatabaseExporter;
import com.zenlavex.homemate.debug.LogConfig;
import com.zenlavex.homemate.debug.DeviceSyncManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // All buttons share this activity as listener, so a new button needs both a registration
        // here and a matching id branch in onClick.
        findViewById(R.id.btn_debug_print_log).setOnClickListener(this);
        findViewById(R.id.btn_debug_no_print_log).setOnClickListener(this);
        findViewById(R.id.btn_debug_save_log).setOnClickListener(this);
        findViewById(R.id.btn_debug_no_save_log).setOnClickListener(this);
        findViewById(R.id.btn_debug_save_vicenter_db).setOnClickListener(this);
        findViewById(R.id.btn_debug_save_device_desc_db).setOnClickListener(this);
        findViewById(R.id.btn_add_device).setOnClickListener(this);
        findViewById(R.id.btn_check_xiaofang).setOnClickListener(this);
        findViewById(R.id.btn_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before any id check, so whatever it does also happens for every
        // debug button.
        super.onClick(v);
        if (v.getId() == R.id.btn_debug_print_log) {
            LogConfig.setPrintLog(true);

        } else if (v.getId() == R.id.btn_debug_no_print_log) {
            LogConfig.setPrintLog(false);

        } else if (v.getId() == R.id.btn_debug_save_log) {
            // The saving flag is switched on before the save loop starts, and switched off before
            // it stops, so LogConfig and DeviceSyncManager change together.
            LogConfig.setSaveLog(true);
            DeviceSyncManager.getInstance(mAppContext).startSaveLog();

        } else if (v.getId() == R.id.btn_debug_no_save_log) {
            LogConfig.setSaveLog(false);
            DeviceSyncManager.getInstance(mAppContext).stopSaveLog();

        } else if (v.getId() == R.id.btn_debug_save_vicenter_db) {
            // The two export buttons differ only in the database file name passed here.
            DatabaseExporter.exportDatabase(
                    "vicenter.db");

        } else if (v.getId() == R.id.btn_debug_save_device_desc_db) {
            DatabaseExporter.exportDatabase(
                    "device_desc.db");
        } else if (v.getId() == R.id.btn_add_device) {
        } else if (v.getId() == R.id.btn_check_xiaofang) {
            // Looks up the settings row for this app name on the "Android" platform. A null result
            // means no row was found, and it is reported by toast without calling the SDK.
            AppSetting appSetting = new AppSettingDao().findByFactoryAndPlatform(AppConfig.appName, "Android");
            if (appSetting != null) {
                final String authorityKey = appSetting.getXiaoFAuthority();
                boolean isSuccess = KookongSDK.init(getApplicationContext(), authorityKey);
                // The key is added to the message only when init returns false, so a failing key
                // can be read straight from the toast and log.
                String message = "初始化小方结果：" + (isSuccess ? "Success" : "Fail -> " + authorityKey);
                AppLogger.getCommLogger().debug(message);
                ToastUtil2.showToast(message);
            } else {
                ToastUtil2.showToast("获取不到appSetting数据");
            }

        } else if (v.getId() == R.id.btn_other) {
        }

    }
}
