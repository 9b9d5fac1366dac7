/*
 * Shows a Bluetooth lock's status records in a pull list and reacts to firmware-upgrade and
 * operation results. createView inflates the layout once, reads the device from the arguments and
 * builds BleLockStatusPresenter2, whose callbacks land in this fragment. onResume and refreshData
 * reload the device from DeviceDao, leave the page if the device is gone, re-read records from
 * StatusRecordDao and ask the presenter for fresh data. Pulling past the list footer opens
 * BleLockRecordActivity, the bar's right button opens device settings, and onDestroy releases the
 * presenter.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockHelper;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareUpGrateInfo;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.homemate.view.IosListView;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description: 蓝牙门锁状态页，显示状态记录列表
 */

public class BleLockFragment extends NewBaseFragment implements LockStatusCallbacks.RecordListListener,
        LockStatusCallbacks.FirmwareListCallback, IosListView.OnShowIosFootViewListener {

    /**
     * Built only on the first createView, yet onResume, refreshData and onDestroy call it. Those
     * paths therefore rely on createView having run.
     */
    private BleLockStatusPresenter2 presenter;
    @BindView(R.id.lv_record)
    IosListView mRecordListView;
    /**
     * 从记录页返回时是否需要滚动到列表顶部
     */
    private boolean needRefresh = false;
    /**
     * Created on the first showRecords call and reused afterwards. onShowIosFootView reads it, so
     * it relies on records having been shown once.
     */
    private BleLockStatusAdapter recordAdapter;
    /**
     * Kept across calls so the isAdded check in showUpgradeDialog can tell whether this same
     * dialog is already on screen.
     */
    private DialogFragmentTwoButton upgradeDialog;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;

    @Override
    protected View createView() {
        View view;
        // Inflation, binding and presenter setup happen only when no root view exists yet. A
        // recreated view reuses rootView and skips all of them.
        if (rootView == null) {
            view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ble_lock_status_records, null);
            ButterKnife.bind(this, view);
            // The device comes from the "device" argument. The arguments bundle must be present,
            // though the device inside it may be null.
            device = (Device) getArguments().getSerializable("device");
            if (device != null) {
                navigationBar.setCenterTitleText(device.getDeviceName());
            }

            mRecordListView.setActivity(getBaseActivity());
            mRecordListView.setHeaderViewScrollEnable(false);
            mRecordListView.setFootViewScrollEnable(true);
            mRecordListView.setOnShowIosFootViewListener(this);

            // 设置当前App页面内容最大高度：屏幕高度 - 状态栏高度 - 标题栏高度
            // Sets the maximum height of the App page content
            int statusBarHeight = LanguageUtil.getStatusBarHeight(getBaseActivity());
            int screenHeight = LanguageUtil.getScreenPixels(getBaseActivity())[1];
            // For example, a 1920-pixel screen with a 72-pixel status bar and a 144-pixel
            // bar_height gives 1920 - 72 - 144 = 1704 pixels.
            int appContentMaxHeight =
                    screenHeight - statusBarHeight - (int) context.getResources().getDimension(R.dimen.bar_height);
            mRecordListView.setAppContentHeightPX(appContentMaxHeight);
            mRecordListView.setMinDistance(statusBarHeight);

            // 底部占位View
            View footerView = new View(context);
            // An empty full-width footer view is added after the records, so the list's foot-view
            // handling has a row to work with.
            AbsListView.LayoutParams footerViewLp =
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            footerView.setLayoutParams(footerViewLp);
            mRecordListView.addFooterView(footerView);

            presenter = new BleLockStatusPresenter2(getBaseActivity(), this);
            presenter.setQueryAll(false);
            presenter.setFirmwareListener(this);
            // Results of this load come back through onRecordsLoaded and onFirmwareListLoaded.
            presenter.loadDevice(device);//加载设备

        } else {
            view = rootView;
        }
        return view;
    }

    @Override
    public void onRecordsLoaded(LinkedHashMap<String, List<StatusRecord>> recordData) {
        // Presenter results go through the same showRecords path as database refreshes, so the
        // adapter sees one update route.
        showRecords(recordData);
    }

    @Override
    public void onListStateChanged(PullListMaskController.ListViewState state) {

    }

    @Override
    public void onFirmwareListLoaded(int isFirevare, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        AppLogger.getDevLoggerK().info("needUpgrade:" + isFirevare + ",firmwareUpdateInfos:" + firmwareUpdateInfos);
        AppLogger.getDevLoggerK().info("onQueryFirmwareVersion device:" + device);
        if (isFirevare == 1 && device != null) {
            int force = 0;
            for (FirmwareUpGrateInfo firmwareVersionInfo : firmwareUpdateInfos) {
                // Once any entry reports 1 the value stays 1; otherwise the last entry wins.
                // Values 0, 1, 0 end at 1, while values 2, 0 end at 0.
                force = force != 1 ? firmwareVersionInfo.isForce() : force;
            }
            // A forced upgrade is always offered. An optional one is offered only when the expiry
            // check for this device id passes, and the dialog buttons record a time under that
            // same id.
            if (force == 1 || TimeUtil.isLastShowExpired(device.getDeviceId())) {
                showUpgradeDialog(force, firmwareUpdateInfos);
            } else {
                AppLogger.getDevLoggerK().warn("\u524d\u540e\u76f8\u5dee\u4e0d\u5dee\u8fc724\u5c0f\u65f6\uff0c\u4e0d\u663e\u793a");
            }
        }
    }

    private void showUpgradeDialog(final int force, List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        // Nothing is shown without a device or without version entries.
        if (device == null || CollectionUtil.isEmpty(firmwareUpdateInfos)) {
            return;
        }
        String mSysFve = null;
        String mSoFve = null;
        //公告内容
        String mDescription = "";
        // The gateway is looked up by the lock's BLE address and, when present, is read
        // whenever an entry lacks a softwareVersion or systemVersion.
        Gateway gateway = GatewayDao.getInstance().getByUid(device.getBlueExtAddr());
        String mHFve;
        for (FirmwareUpGrateInfo firmwareVersionInfo : firmwareUpdateInfos) {
            String type = firmwareVersionInfo.getType();
            if ("softwareVersion".equals(type)) {
                mSoFve = firmwareVersionInfo.getNewVersion();
            }
            if ("systemVersion".equals(type)) {
                mSysFve = firmwareVersionInfo.getNewVersion();
            }
            mDescription += firmwareVersionInfo.getDescription();
        }
        // Versions from the entries take precedence. The gateway's values fill in only when no
        // entry of that type exists, and the result stays null when the gateway is missing too.
        mSysFve = mSysFve == null && gateway != null ? gateway.getSystemVersion() : mSysFve;
        mSoFve = mSoFve == null && gateway != null ? gateway.getSoftwareVersion() : mSoFve;
        mHFve = gateway != null ? gateway.getHardwareVersion() : null;
        String ver = mSysFve + "_" + mSoFve + "_" + mHFve;

        // An empty description leaves only the update_content heading followed by a newline.
        mDescription = getString(R.string.update_content) + "\n" + (StringUtil2.isEmpty(mDescription) ? "" : mDescription);

        if (upgradeDialog == null) {
            upgradeDialog = new DialogFragmentTwoButton();
        }
        upgradeDialog.setTitle(getString(R.string.firmware_upgrade));
        upgradeDialog.setContent(mDescription);
        upgradeDialog.setLeftButtonText(getString(R.string.dialog_btn_later));
        upgradeDialog.setRightButtonText(getString(R.string.update));
        // The listener is replaced on every call, so the buttons act on the latest force value and
        // version list.
        upgradeDialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View child) {
                upgradeDialog.dismiss();
                // Both buttons record the time under the device id. That recorded time is what the
                // expiry check compares against before an optional upgrade is offered again.
                AppPrefs.recordTimeSetting(device.getDeviceId());
                // Declining a forced upgrade closes the whole activity, so the lock page cannot be
                // used without upgrading.
                if (force == 1) {
                    AppLogger.getDevLoggerK().warn("\u5f3a\u5236\u5347\u7ea7\uff0c\u5173\u95ed\u9875\u9762");
                    getActivity().finish();
                }
            }

            @Override
            public void onRightButtonClick(View child) {
                upgradeDialog.dismiss();
                AppPrefs.recordTimeSetting(device.getDeviceId());
                // Passes the force flag and the version list on, so the settings screen receives
                // the upgrade details.
                gotoDeviceSetting(force,firmwareUpdateInfos);
            }
        });
        // Showing an already-added dialog fragment again would fail, so a repeat call only logs.
        if (!upgradeDialog.isAdded()) {
            upgradeDialog.show(getActivity().getFragmentManager(), null);
        } else {
            AppLogger.getDevLoggerL().info("versionUpdateTipDialog is Added");
        }
    }

    @Override
    public void onOperationResult(int what, boolean success) {
        AppLogger.getCommLogger().warn("result:" + what + ",isRefresh:" + success);
        // Only result code 30 triggers an action: every activity except MainActivity is closed.
        // Other codes are just logged.
        if (what == 30) {
            AppLogger.getCommLogger().warn("Finish other activity without MainActivity");
            AppManager.getInstance().finishExceptClassNames(new String[]{MainActivity.class.getName()});
        }
    }


    /**
     * 从数据库读取记录并刷新记录列表
     */
    private synchronized void refreshRecords() {
        AppLogger.getCommLogger().debugBlank();
        if (device != null) {
            LinkedHashMap<String, List<StatusRecord>> records = StatusRecordDao.getInstance().getRecordsPagedGrouped(familyId, device, 7
                    , 0);
            showRecords(records);
        }
    }

    private void showRecords(LinkedHashMap<String, List<StatusRecord>> records) {
        AppLogger.getCommLogger().debug("device:" + device);
        // The first call builds the adapter and attaches it to the list. Later calls swap in the
        // new device and records, then notify the list.
        if (recordAdapter == null) {
            recordAdapter = new BleLockStatusAdapter(records, getBaseActivity(), device, this, "HeaderView");
            recordAdapter.setNavigationBar(navigationBar);
            mRecordListView.setAdapter(recordAdapter);
        } else {
            recordAdapter.setNavigationBar(navigationBar);
            recordAdapter.setData(device, records, "HeaderView");
            recordAdapter.notifyDataSetChanged();
        }

        // 设置下拉跳转到记录页的最小距离（屏幕高度的1/4）
        mRecordListView.post(new Runnable() {

            @Override
            public void run() {
                BaseActivity baseActivity = getBaseActivity();
                if (baseActivity == null || baseActivity.isFinishingOrDestroyed()) {
                    return;
                }
                int screenHeight = LanguageUtil.getScreenPixels(baseActivity)[1];
                mRecordListView.setGotoRecordMinDistance(screenHeight / 4);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The bar's right image stays visible only to a family administrator. INVISIBLE keeps its
        // space in the bar.
        navigationBar.setRightImageVisibilityState(FamilyManager.isCurrentUserFamilyAdmin() ? View.VISIBLE : View.INVISIBLE);
        if (device != null && mRecordListView != null) {
            // The device is re-read each time because it may have changed or been deleted while
            // the page was hidden. A missing device sends the user back.
            Device device1 = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (device1 != null) {
                device = device1;
                refreshRecords();//刷新历史记录列表
                navigationBar.setCenterTitleText(device.getDeviceName());
                // needRefresh is set when the record activity was opened from this page. Scrolling
                // to the top happens only on return from there.
                if (needRefresh) {
                    mRecordListView.setSelection(0);
                }
                presenter.loadLatest();
                presenter.readLockRecords();
                presenter.syncGateway();
                presenter.showUpgradeDialog();
            } else {
                AppLogger.getCommLogger().warn("device is null");
                goBack();
            }
        }

        // Cleared on every resume, even when no device is set, so the scroll happens at most once.
        needRefresh = false;
    }


    private void gotoTemporaryPassword() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        NewBaseFragment statusFragment = new BleTemporaryPasswordFragment();
        statusFragment.setArguments(bundle);
        startFragment(statusFragment);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // 刷新历史记录
        refreshRecords();
    }

    @Override
    public void refreshData(ViewEvent event) {
        super.refreshData(event);
        if (event != null) {
            List<String> tableNames = event.tableNames;// 数据库表有变化
            AppLogger.getCommLogger().debug(event + " tables data changed.\n" + this.device);
            // Events with no changed tables, or arriving before a device is known, are ignored.
            if (CollectionUtil.isEmpty((Collection<?>) tableNames) || device == null) {
                return;
            }
            Device device1 = DeviceDao.getInstance().getDeviceById(device.getDeviceId());// 获取最新设备
            if (device1 == null) {
                AppLogger.getCommLogger().warn("ble lock deleted.");
                goBack();
            } else {
                device = device1;
                navigationBar.setCenterTitleText(this.device.getDeviceName());

                // Records are re-read for any table change.
                refreshRecords();
                if (presenter != null) {
                    // The latest status is reloaded only when the statusRecord or device tables
                    // changed, or when the message table changed for this lock's uid.
                    if (tableNames.contains("statusRecord")
                            || tableNames.contains("device")
                            || (StringUtil2.isEqual(this.device.getUid(), event.uid)
                            && tableNames.contains("message"))) {
                        presenter.loadLatest();// 加载最新状态
                    }
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_empty_view_help_tip) {
            LockHelper.openHelpPage(getBaseActivity(), device);
        }
    }

    @Override
    public boolean onShowIosFootView() {
        AppLogger.getCommLogger().debugBlank();
        if (!AppManager.getInstance().isActivityRunning(BleLockRecordActivity.class.getName())) {
            if (!recordAdapter.hasEmptyView()) {
                Intent intent = new Intent(getBaseActivity(), BleLockRecordActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                getBaseActivity().overridePendingTransition(R.anim.bottom_to_top_in_translate, 0);
                needRefresh = true;
                return true;
            }
        }
        return true;
    }

    @Override
    public void onBarRightClick(View v) {
        super.onBarRightClick(v);
        // Opens settings with no upgrade extras, because the list is null.
        gotoDeviceSetting(0,null);
    }


    protected void gotoDeviceSetting(int isForce,List<FirmwareUpGrateInfo> firmwareUpdateInfos) {
        Intent settingActivity = new Intent(getActivity(), BaseDeviceSettingActivity.class);
        settingActivity.putExtra("device", device);
        // The force flag and the version list are attached only when the list has entries. The
        // cast needs the list object to be Serializable at runtime.
        if(!CollectionUtil.isEmpty(firmwareUpdateInfos)){
            settingActivity.putExtra("is_force_update", isForce);
            settingActivity.putExtra("firmware_versions", (Serializable)firmwareUpdateInfos);
        }
        startActivity(settingActivity);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK leads on to the temporary-password page.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            gotoTemporaryPassword();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is set in createView, so this relies on createView having run.
        presenter.release();//务必释放presenter
    }
}
