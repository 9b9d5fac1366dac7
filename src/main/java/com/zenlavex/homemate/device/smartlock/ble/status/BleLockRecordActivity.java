/*
 * Hosts two BleLockRecordFragment tabs for one device: type 0 lists all records and type 1
 * abnormal ones. Switching tabs hides one fragment and shows or adds the other in a single
 * transaction. The device comes from the intent's "device" extra. onResume and data-change events
 * reload the device from DeviceDao and decide whether a help icon is shown. ViewEvents for the
 * statusRecord or family tables refresh only the visible tab.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockHelper;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.yidongtwo.R;

import java.util.LinkedHashMap;
import java.util.List;

public class BleLockRecordActivity extends BaseActivity implements TimingCountdownTabView.OnTabSelectedListener {
    @BindView(R.id.topTimingCountdownTabView)
    TimingCountdownTabView mTimingCountdownTabView;
    @BindView(R.id.iv_lock_record_helper)
    ImageView iv_lock_record_helper;
    /**
     * Both fragments are created on first selection and tagged "record_type_" plus their type, so
     * after the activity is recreated selectTab finds them again by tag.
     */
    private BleLockRecordFragment abnormalRecordFragment;
    private BleLockRecordFragment allRecordFragment;

    /**
     * Holds 0 or 1 after a tab selection and decides which fragment onRefresh refreshes.
     */
    private int currentTab;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_record_list);
        ButterKnife.bind(this);
        device = (Device) getIntent().getSerializableExtra("device");
        initTabs();
    }


    private void initTabs() {
        mTimingCountdownTabView.setOnTabSelectedListener(this);
        mTimingCountdownTabView.initName(getResources().getString(R.string.lock_record_all), getResources().getString(R.string.lock_record_abnormal));
        mTimingCountdownTabView.setArmView(true);
        // The listener is set before position 0, the all-records tab, is selected.
        mTimingCountdownTabView.setSelectedPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHelperVisibility();
    }

    /**
     * Reloads the device by id. If the database has no such device, the icon and the stored device
     * are left unchanged. The icon is shown only when the device uid has no Wi-Fi flag and the
     * grouped record query returns something; otherwise it is hidden.
     */
    private synchronized void refreshHelperVisibility() {
        if (device != null) {
            boolean noHub = false;
            DeviceDao deviceDao = DeviceDao.getInstance();
            Device newDevice = deviceDao.getDeviceById(device.getDeviceId());
            StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
            LinkedHashMap<String, List<StatusRecord>> statusRecordGroupSerialMap = statusRecordDao.getRecordsPagedGrouped(familyId, device, -1, 0);
            if (newDevice != null) {
                device = newDevice;
                noHub = !DeviceTypeChecker.getInstance().hasWifiFlag(newDevice.getUid()) && !CollectionUtil.isEmpty(statusRecordGroupSerialMap);
                if (noHub) {
                    iv_lock_record_helper.setVisibility(View.VISIBLE);
                    // The click reads the device field at click time, so the help page gets the
                    // most recently reloaded device.
                    iv_lock_record_helper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LockHelper.openHelpPage(BleLockRecordActivity.this, device);
                        }
                    });
                } else {
                    iv_lock_record_helper.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (event != null) {
            List<String> tableNames = event.tableNames;
            AppLogger.viewLogger().debug(tableNames + " tables data changed");
            if (!CollectionUtil.isEmpty(tableNames) && device != null) {
                if (tableNames.contains("statusRecord") || tableNames.contains("family")) {
                    refreshHelperVisibility();
                    // The hidden tab is not refreshed here; showFragment calls its onVisible when
                    // it is shown again.
                    if (currentTab == 0) {
                        if (allRecordFragment != null) {
                            allRecordFragment.refreshData(event);
                        }
                    } else if (currentTab == 1) {
                        if (abnormalRecordFragment != null) {
                            abnormalRecordFragment.refreshData(event);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        AppLogger.viewLogger().debug("onTabSelected()-position:" + position);
        if (!isFinishingOrDestroyed()) {
            selectTab(position);
        }
    }

    /**
     * Looks up existing fragments by tag first, hides the other tab, creates the selected fragment
     * with the device and type arguments if it is missing, and shows it. A type other than 0 or 1
     * shows nothing but is still stored in currentTab.
     */
    private void selectTab(int type) {
        if (mTimingCountdownTabView != null) {
            mTimingCountdownTabView.setTabSelectedView(type);
        }
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (allRecordFragment == null) {
            allRecordFragment = (BleLockRecordFragment) fragmentManager.findFragmentByTag("record_type_0");
        }
        if (abnormalRecordFragment == null) {
            abnormalRecordFragment = (BleLockRecordFragment) fragmentManager.findFragmentByTag("record_type_1");
        }
        switch (type) {
            case 0:
                hideFragment(ft, abnormalRecordFragment);
                if (allRecordFragment == null) {
                    allRecordFragment = new BleLockRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putInt("type", 0);
                    allRecordFragment.setArguments(bundle);
                }
                showFragment(ft, allRecordFragment);
                break;
            case 1:
                hideFragment(ft, allRecordFragment);
                if (abnormalRecordFragment == null) {
                    abnormalRecordFragment = new BleLockRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    bundle.putInt("type", 1);
                    abnormalRecordFragment.setArguments(bundle);
                }
                showFragment(ft, abnormalRecordFragment);
                break;
        }
        currentTab = type;
        // commitAllowingStateLoss does not throw when a tab is selected after the activity state
        // has been saved; that transaction may be lost on recreation.
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft, BaseFragment baseFragment) {
        if (baseFragment != null) {
            ft.hide(baseFragment);
        }
    }

    /**
     * A fragment not yet added is added to the container under "record_type_" plus its "type"
     * argument, the same tag selectTab looks up; an added one is only shown. onVisible is called
     * before the transaction is committed, and any exception is logged and swallowed, which leaves
     * the tab unchanged.
     */
    private synchronized void showFragment(FragmentTransaction ft, BaseFragment baseFragment) {
        try {
            boolean isAdded = baseFragment.isAdded();
            AppLogger.viewLogger().debug("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isAdded);
            if (!isAdded) {
                ft.add(R.id.container, baseFragment, "record_type_" + baseFragment.getArguments().getInt("type"));
            } else {
                ft.show(baseFragment);
            }
            baseFragment.onVisible();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.viewLogger().error(e);
        }
    }
}
