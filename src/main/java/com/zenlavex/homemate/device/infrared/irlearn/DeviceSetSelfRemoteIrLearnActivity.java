/*
 * Shows the keys already saved for a custom remote in a grid and leads to the screens that add,
 * name and edit them. On each resume it reloads the keys for the device from DeviceIrDao and
 * builds a new adapter; if there are none, it sends the user to the add-button screen and
 * finishes. onRefresh reloads the list in place when the deviceIr table has been loaded.
 * onAddKeyClick caps a remote at 30 keys before opening the naming screen.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.device.control.BaseIrActivity;
import com.zenlavex.homemate.device.infrared.IrKeyAdapter;
import com.zenlavex.homemate.device.manage.edit.DeviceSetSelfRemoteEditActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.ConfirmAndCancelPopup;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * @Description 遥控器编辑界面
 */
public class DeviceSetSelfRemoteIrLearnActivity extends BaseIrActivity implements IrKeyAdapter.OnIrKeyAddListener {
    private List<DeviceIr> deviceIrs;
    private RelativeLayout emptyView;
    private IrKeyAdapter adapter;
    private GridView gridView;
    /**
     * device3 is read from the "device" extra in onCreate and passed unchanged to every screen
     * opened from here; deviceId3 is the key for every DAO lookup.
     */
    private Device device3;
    private String deviceId3;
    private String uid3;
    private DeviceIrDao deviceIrDao;
    private MaxKeysPopup maxKeysPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote);
        device3 = (Device) getIntent().getSerializableExtra("device");
        deviceId3 = device3.getDeviceId();
        uid3 = device3.getUid();
        loadDeviceFromIntent();
    }

    private void loadDeviceFromIntent() {
        showIrLearnView();

        // 加载按钮列表
        gridView = (GridView) findViewById(R.id.gridView);
        // 设置empty view
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        // The empty case is handled by the redirect in refreshIrButtons, so the empty view stays
        // hidden.
        emptyView.setVisibility(View.GONE);

        NavigationBar nbTitle = (NavigationBar) findViewById(R.id.nbTitle);
        if (nbTitle != null) {
            nbTitle.setRightText(getResources().getString(R.string.device_set_self_remote_edit));
        }
        maxKeysPopup = new MaxKeysPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means keys saved or edited on screens opened from here appear
        // when the user comes back.
        refreshIrButtons();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (isLoadedTables(event, "deviceIr")) {
            // The guard skips refresh events that arrive before onResume has created the DAO and
            // the adapter in refreshIrButtons.
            if (deviceIrDao != null && !TextUtils.isEmpty(deviceId3) && adapter != null) {
                deviceIrs = deviceIrDao.listByDeviceId(deviceId3);
                adapter.setData(deviceIrs);
            }
        }
    }

    /**
     * 初始化红外按钮和状态
     */
    private void refreshIrButtons() {
        deviceIrDao = DeviceIrDao.getInstance();
        deviceIrs = deviceIrDao.listByDeviceId(deviceId3);

        if (CollectionUtil.isEmpty(deviceIrs)) {
            Intent intent = new Intent(this, DeviceSetSelfRemoteAddButtonActivity.class);
            intent.putExtra("device", device3);
            startActivity(intent);
            this.finish();
        }
        adapter = new IrKeyAdapter(DeviceSetSelfRemoteIrLearnActivity.this, deviceIrs, 1);
        adapter.setListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onAddKeyClick() {
        // For example, with 30 saved keys size() is 30, so the popup explains the limit instead of
        // opening the naming screen; with 29 keys the naming screen opens.
        if (deviceIrs.size() >= 30) {
            maxKeysPopup.showPopup(this, getResources().getString(R.string.ir_key_max_tips),
                    getResources().getString(R.string.know), null);
        } else {
            Intent intent = new Intent(this,
                    DeviceSetSelfRemoteButtonNameActivity.class);
            intent.putExtra("device", device3);
            startActivity(intent);
        }

    }

    @Override
    public void onBarRightClick(View v) {
        Intent intent = new Intent(this, DeviceSetSelfRemoteEditActivity.class);
        intent.putExtra("device", device3);
        startActivity(intent);
    }

    private class MaxKeysPopup extends ConfirmAndCancelPopup {
        @Override
        public void confirm() {
            dismiss();
        }
    }

}
