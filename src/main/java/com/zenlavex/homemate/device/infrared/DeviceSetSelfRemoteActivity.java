/*
 * Shows one device's infrared keys in a grid and lets the user add a new key. Each resume reads
 * the device's key rows from DeviceIrDao and builds a new IrKeyAdapter, which fills the grid and
 * the title bar's more button. Later refresh events reload the rows into that adapter only when
 * the "deviceIr" table is reported loaded. The add-key callback opens the naming screen for the
 * device held by BaseControlActivity.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteButtonNameActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * Description:
 * 自定义遥控器显示界面
 */
public class DeviceSetSelfRemoteActivity extends BaseControlActivity implements IrKeyAdapter.OnIrKeyAddListener {

    private GridView gridView;
    private IrKeyAdapter remoteAdapter;
    private List<DeviceIr> deviceIrList;
    private View emptyView;
    private DeviceIrDao deviceIrManager;
    private NavigationBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote);
        initViews();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        emptyView = findViewById(R.id.emptyView);
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        // The DAO and adapter are first set in initData, so refresh events that arrive before the
        // first onResume are ignored instead of hitting null fields.
        if (deviceIrManager != null
                &&!TextUtils.isEmpty(deviceId)&& remoteAdapter != null
                && isLoadedTables(viewEvent, "deviceIr")) {
            deviceIrList = deviceIrManager.listByDeviceId(deviceId);
            remoteAdapter.setData(deviceIrList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the naming screen rebuilds the adapter with
        // fresh rows, including any key just added.
        initData();
    }

    private void initData() {
        deviceIrManager = DeviceIrDao.getInstance();
        deviceIrList = deviceIrManager.listByDeviceId(deviceId);
        titleBar = (NavigationBar) findViewById(R.id.nbTitle);
        remoteAdapter = new IrKeyAdapter(this, deviceIrList, 2);
        remoteAdapter.setListener(this);
        remoteAdapter.setTitleBar(titleBar);
        gridView.setAdapter(remoteAdapter);
        // With no rows, the GridView hides itself and shows emptyView instead.
        gridView.setEmptyView(emptyView);
        if (titleBar != null) {
            titleBar.setViewCircleVisibility(View.VISIBLE);
            titleBar.setRightImage(R.drawable.btn_navbar_more_black);
            titleBar.setCenterTitleText(deviceName);
        }
    }

    @Override
    public void onAddKeyClick() {
        Intent intent = new Intent(this, DeviceSetSelfRemoteButtonNameActivity.class);
        // The inherited device is passed on so the naming screen knows which device the new key
        // belongs to.
        intent.putExtra("device", device);
        startActivity(intent);
    }
}
