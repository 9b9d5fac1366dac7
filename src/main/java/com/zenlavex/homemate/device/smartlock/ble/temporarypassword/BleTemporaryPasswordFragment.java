/*
 * Shows a lock's temporary authorizations as a list with live countdowns, or an empty view when
 * there are none. createView inflates and binds the layout once; loadDevice then finds the device
 * and registers for device reports. The list reloads from AuthUnlockDataDao on resume, when a view
 * event names the authorizedUnlock or doorUserBind tables, and when a row's countdown finishes. A
 * report from this device starts a server data load. The bar's right button opens AuthLockFragment
 * unless five or more authorizations exist, and tapping a row opens AuthInfoFragment for it.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.callback.DeviceReportCallback;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.MyCountdownTextView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * BleTemporaryPasswordFragment 临时密码列表。
 */
public class BleTemporaryPasswordFragment extends NewBaseFragment implements AdapterView.OnItemClickListener, DeviceReportCallback, MyCountdownTextView.OnCountdownFinishedListener {
    /**
     * Cached so later createView calls return the same layout without binding or registering
     * again.
     */
    private LinearLayout rootLayout;
    @BindView(R.id.lv_temporary_password)
    ListView mListView;
    @BindView(R.id.empty_view)
    View mEmptyView;

    private TemporaryPasswordAdapter adapter;

    @Override
    protected View createView() {
        if (rootLayout == null) {
            rootLayout = (LinearLayout) LayoutInflater.from(getBaseActivity())
                    .inflate(R.layout.activity_temporarypassword, null);
            ButterKnife.bind(this, rootLayout);
            // Called inside the null check, so the report registration happens once per fragment
            // instance.
            loadDevice();
        }
        return rootLayout;
    }

    /**
     * 获取设备数据
     */
    private void loadDevice() {
        // The argument copy is replaced by the stored device with the same id when one exists, so
        // newer stored fields win.
        device = (Device) getArguments().getSerializable("device");
        if (device != null) {
            Device tempDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (tempDevice != null) {
                device = tempDevice;
            }
        }

        if (device == null) {
            AppLogger.getCommLogger().error("device is null.");
            // Without a device the fragment closes instead of showing a list.
            getBaseActivity().popOrFinish();
        } else {
            PropertyReportManager reportManager = PropertyReportManager.getInstance(mAppContext);
            // Paired with the unregister call in onDestroy.
            reportManager.registerPropertyReport(this);
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onBarRightClick(View barView) {
        //判断临时授权数量
        int maxNum = 5;
        List<AuthUnlockData> unlockDataList = AuthUnlockDataDao.getInstance().queryUnlockDataByDevice(null, device.getDeviceId());
        if (unlockDataList.size() >= maxNum) {
            ToastUtil2.showToast(500);
            return;
        }
        AuthLockFragment authLockFragment = new AuthLockFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        authLockFragment.setArguments(bundle);
        startFragment(authLockFragment);
    }

    @Override
    public void refreshData(ViewEvent viewEvent) {
        super.refreshData(viewEvent);
        List<String> tableNames = viewEvent.tableNames;
        if (CollectionUtil.isNotEmpty(tableNames)) {
            if (tableNames.contains("authorizedUnlock")   //授权开锁表
                    || tableNames.contains("doorUserBind")) {
                refreshList();
            }
        }
    }

    /**
     * 刷新列表数据
     */
    private void refreshList() {
        if (device != null) {
            // This same empty list goes into the query and then to the adapter, which keys its
            // door users by authorized id.
            List<DoorUserBind> doorUserBindList = new ArrayList<>();
            List<AuthUnlockData> unlockDataList = AuthUnlockDataDao.getInstance().
                    queryUnlockDataByDevice(doorUserBindList, device.getDeviceId());
            if (CollectionUtil.isNotEmpty(unlockDataList)) {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // The adapter is created once and later updated in place, so the click listener is
                // set only once.
                if (adapter == null) {
                    adapter = new TemporaryPasswordAdapter(getBaseActivity(), unlockDataList, doorUserBindList, this);
                    mListView.setAdapter(adapter);
                    mListView.setOnItemClickListener(this);
                } else {
                    adapter.updateData(unlockDataList, doorUserBindList);
                }
            } else {
                // With no data the old adapter stays attached but the list is hidden behind the
                // empty view.
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            AppLogger.getCommLogger().warn("device is null.");
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AuthUnlockData unlockData = adapter.getUnlockData(position);
        DoorUserBind doorUserBind = adapter.getDoorUserBind(unlockData);
        AppLogger.getCommLogger().debug("Click " + doorUserBind + "\n" + unlockData);

        Bundle bundle = new Bundle();
        bundle.putSerializable("authUnlockData", unlockData);
        bundle.putSerializable("device", device);
        // Because the declared type is DoorUserBind, this test is false only when no user is bound
        // to the authorization. In that case null is stored under doorUserData.
        if (doorUserBind instanceof DoorUserBind) {
            bundle.putSerializable("ble_door_user", doorUserBind);
        } else {
            bundle.putSerializable("doorUserData", doorUserBind);
        }

        AuthInfoFragment authInfoFragment = new AuthInfoFragment();
        authInfoFragment.setArguments(bundle);
        startFragment(authInfoFragment);
    }

    @Override
    public void onCountdownFinished() {
        refreshList();
    }

    @Override
    public void onDeviceReport(String appName, String srcUid, int recordFromType, int family, int room, int
            function, int action, int operator, int fromType, int result, PayloadData payloadData) {
        // Device id is matched case-insensitively. Reports without a payload are ignored.
        if (device != null && payloadData != null && srcUid.equalsIgnoreCase(device.getDeviceId())) {
            ServerLoader.getInstance(mAppContext).loadServerData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager reportManager = PropertyReportManager.getInstance(mAppContext);
        reportManager.unregisterPropertyReport(this);
    }
}
