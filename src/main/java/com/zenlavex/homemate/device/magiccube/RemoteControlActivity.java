/*
 * Lets the user try candidate infrared codes one at a time. Each candidate is shown in a control
 * fragment chosen by device type, and the bar button cycles to the next one. The confirm button
 * saves the current candidate for the device with IrDataStore and closes the screen. index and the
 * inherited irData always point at the candidate on screen, which is the one confirm saves.
 */
package com.zenlavex.homemate.device.magiccube;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 匹配遥控器：逐个试用候选遥控器（"all_one_data"），右上角换下一个，确认后把该遥控器的码保存给设备
 */
public class RemoteControlActivity extends BaseRemoteControlActivity implements View.OnClickListener {

    private List<IrData> irDataList;
    private int index;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's deviceType, when present, replaces the inherited value before any fragment
        // is chosen.
        irDataList = (List<IrData>) getIntent().getSerializableExtra("all_one_data");
        deviceType = getIntent().getIntExtra("deviceType", deviceType);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        findViewById(R.id.remote_confirm).setOnClickListener(this);
        // A missing or empty list closes the screen with a toast before anything is shown, so the
        // confirm listener set above never fires.
        if (irDataList == null || irDataList.isEmpty()) {
            ToastUtil2.showToast(R.string.allone_error_data_tip);
            finish();
            return;
        }
        showRemote(0);
    }

    private void showRemote(int index) {
        this.index = index;
        irData = irDataList.get(index);
        // Falls back to ACComplexControlFragment when DeviceHelper returns no fragment for the
        // type.
        Fragment fragment = DeviceHelper.getControlFragment(deviceType, null);
        if (fragment == null) {
            fragment = new ACComplexControlFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("all_one_data", irData);
        fragment.setArguments(bundle);
        // Replacing instead of adding keeps one fragment in the container. Allowing state loss
        // lets the switch go through even after state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.remote_container, fragment).commitAllowingStateLoss();
        // The title shows a one-based position, e.g. "2/5" for index 1 of five candidates.
        navigationBar.setCenterTitleText((index + 1) + "/" + irDataList.size());
    }

    /**
     * 换下一个候选遥控器
     */
    @Override
    public void onBarRightClick(View view) {
        // Wraps around: with 3 candidates, index 2 goes to (2 + 1) % 3 = 0.
        showRemote((index + 1) % irDataList.size());
    }

    /**
     * 确认使用当前遥控器
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remote_confirm) {
            IrDataStore.saveIrData(irData, deviceId);
            finish();
        }
    }
}
