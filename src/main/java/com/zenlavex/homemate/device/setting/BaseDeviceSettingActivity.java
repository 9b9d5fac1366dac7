/*
 * Hosts a device's settings screen. onCreate reads the Device from the intent, shows its name as
 * the title and, on first creation only, picks a settings fragment by device type and adds it with
 * "device" and "first_edit_device" arguments. The name row opens a rename screen whose result
 * replaces the held Device and title, and the bar's right button opens the more screen. Hosted
 * fragments can call refreshView to reload the device from DeviceDao and showProgress or
 * hideProgress to drive the bar's spinner.
 */
package com.zenlavex.homemate.device.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.alarmhost.AlarmHostSettingFragment;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseSetFragment;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxSetFragment;
import com.zenlavex.homemate.device.manage.edit.DeviceMoreActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;
import com.zenlavex.homemate.device.infrared.IrRepeaterSettingFragment;
import com.zenlavex.homemate.device.infrared.IrSunDeviceSettingFragment;
import com.zenlavex.homemate.device.magiccube.MagicCubeSettingFragment;
import com.zenlavex.homemate.device.magiccube.RemoteSettingFragment;
import com.zenlavex.homemate.device.mixpad.MixPadSettingFragment;
import com.zenlavex.homemate.device.smartlock.LockSettingFragment;
import com.zenlavex.homemate.device.vrv.VrvAcSettingFragment;
import com.zenlavex.homemate.device.water.PinkeWaterSettingFragment;
import com.zenlavex.homemate.device.xinfeng.XinFengSettingFragment;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 设备设置界面：按设备类型放入对应的设置fragment，intent的"device"和"first_edit_device"交给fragment；
 * 标题是设备名称，点名称一项改名，右上角"更多"删除设备
 */
public class BaseDeviceSettingActivity extends BaseActivity {

    /**
     * Current device; replaced after a rename or refreshView, and passed on to the rename and more
     * screens.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_device_setting);
        device = (Device) getIntent().getSerializableExtra("device");
        // Without a device nothing can be shown, so the screen logs and closes before touching any
        // view.
        if (device == null) {
            AppLogger.getCommLogger().warn("device is null");
            finish();
            return;
        }
        setNavigationTitle(device.getDeviceName());
        findViewById(R.id.deviceNameItem).setOnClickListener(this);
        // Only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createSettingFragment(device);
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            bundle.putBoolean("first_edit_device", getIntent().getBooleanExtra("first_edit_device", false));
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    private Fragment createSettingFragment(Device device) {
        int deviceType = device.getDeviceType();
        // Checked before the switch, so an alarm host gets its fragment whatever its type code.
        if (DeviceTypeChecker.getInstance().isAlarmHostDevice(device)) {
            return new AlarmHostSettingFragment();
        }
        // Each group of type codes maps to one settings fragment; any code not listed falls to
        // SocketAndSwitchSettingFragment.
        switch (deviceType) {
            case 46:
            case 47:
            case 48:
            case 49:
                return new MagneticSettingFragment();
            case 93:
                return new SensorModuleSettingFragment();
            case 25:
                return new FlammableGasSettingFragment();
            case 26:
                return new InfraredSettingFragment();
            case 27:
                return new SmokeSettingFragment();
            case 54:
                return new WaterSettingFragment();
            case 55:
                return new CoSettingFragment();
            case 56:
                return new SosSettingFragment();
            case 65:
            case 66:
                return new CoFormalinDectorSettingFragment();
            case 22:
            case 23:
                return new TempAndHumSettingFragment();
            case 50:
            case 51:
                return new SceneSettingFragment();
            case 34:
            case 35:
            case 109:
            case 110:
            case 111:
                return new PercentCurtainSettingFragment();
            case 3:
            case 4:
            case 8:
            case 37:
            case 39:
            case 42:
            case 105:
            case 106:
                return new CurtainSettingFragment();
            case 64:
            case 104:
                return new DistributionBoxSetFragment();
            case 52:
                return new ClotheShorseSetFragment();
            case 108:
                return new XinFengSettingFragment();
            case 5:
            case 6:
            case 7:
            case 32:
            case 33:
            case 58:
            case 59:
            case 60:
                // 魔方和RF主机下的遥控器；其他是红外转发器的遥控器，电视、机顶盒遥控器的设置是按键学习
                if (DeviceTypeChecker.isModel32bedeOrFfd(device)) {
                    return new RemoteSettingFragment();
                }
                // When the model check fails, types 6 and 32 get IrSunDeviceSettingFragment and
                // the rest of this group IrRepeaterSettingFragment, e.g. type 7 gets the repeater
                // fragment.
                return deviceType == 6 || deviceType == 32 ? new IrSunDeviceSettingFragment() : new IrRepeaterSettingFragment();
            case 30:
            case 67:
                return new MagicCubeSettingFragment();
            case 114:
                return new MixPadSettingFragment();
            case 36:
                // Type 36 alone depends on the group check: group A devices get the VRV fragment,
                // others the socket and switch one.
                return DeviceTypeChecker.isGroupADevice(device) ? new VrvAcSettingFragment() : new SocketAndSwitchSettingFragment();
            case 21:
            case 107:
                return new LockSettingFragment();
            case 101:
                return new PinkeWaterSettingFragment();
            default:
                return new SocketAndSwitchSettingFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deviceNameItem) {
            Intent intent = new Intent(this, DeviceNameActivity.class);
            intent.putExtra("device", device);
            // Request code 1 is what onActivityResult matches to accept the renamed device.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold; a cancelled rename keeps the current device and title.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            device = (Device) data.getSerializableExtra("device");
            setNavigationTitle(device.getDeviceName());
        }
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, DeviceMoreActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public void setNavigationTitle(String title) {
        // Looked up on each call; the null check lets the method do nothing when the layout has no
        // nbTitle.
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setCenterTitleText(title);
        }
    }

    /**
     * 重新读取设备并刷新标题
     */
    public void refreshView() {
        // Reloads by deviceId; if the row is gone, the old device and title are kept.
        Device newDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        if (newDevice != null) {
            device = newDevice;
            setNavigationTitle(device.getDeviceName());
        }
    }

    public void showProgress() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
    }

    public void hideProgress() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.cancelLoadProgressBar();
        }
    }
}
