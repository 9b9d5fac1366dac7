/*
 * Manages a sensor module: it shows the sensor's sub type, shows its position when the type allows
 * one, and can clear its status records. onCreate takes the inherited device field and the
 * deviceId from the arguments, and each onResume reloads the device from DeviceDao and refreshes
 * the type text, the position row and the position label. Tapping the type or position row opens
 * SensorModifyTypeActivity or SensorDevicePositionActivity with a freshly loaded device, and
 * clearing records asks for confirmation first. The clear row's visibility is computed only once,
 * when the view is created.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.manage.edit.SensorDevicePositionActivity;
import com.zenlavex.homemate.device.manage.edit.SensorModifyTypeActivity;
import com.zenlavex.homemate.security.SecurityHelper;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class SensorModuleSettingFragment extends BaseFragment {


    private String deviceId;
    private CustomItemView positionItem;
    private CustomItemView clearItem;
    private CustomItemView deviceTypeItem;
    private boolean firstEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument device may be null here; canClear and isPositionSupported both allow for
        // that.
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        // Keeps the field's current value, null on a new instance, when the argument holds no
        // device.
        deviceId = device != null ? device.getDeviceId() : deviceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_sensor_module_setting, container, false);
        deviceTypeItem = (CustomItemView) inflate.findViewById(R.id.deviceType);
        positionItem = (CustomItemView) inflate.findViewById(R.id.position);
        clearItem = (CustomItemView) inflate.findViewById(R.id.clearMessag);
        clearItem.setOnClickListener(this);
        positionItem.setOnClickListener(this);
        deviceTypeItem.setOnClickListener(this);
        // Evaluated once, from the argument device, so a sub type changed later in
        // SensorModifyTypeActivity does not update this row until the view is rebuilt.
        clearItem.setVisibility(canClear() ? View.VISIBLE : View.GONE);
        return inflate;
    }

    // Records can't be cleared on first edit or while the sensor is marked as unused (-2)
    private boolean canClear() {
        // With firstEdit false, a null device gives true, sub type 5 gives true and sub type -2
        // gives false; with firstEdit true, the result is always false.
        return !firstEdit && (device == null || device.getSubDeviceType() != -2);
    }

    private boolean isPositionSupported() {
        // The checked type is the sub type when the device type is 93, otherwise the device type
        // itself, and 0 without a device. For example, type 93 with sub type 46 passes 46 to
        // isTypeGroupA.
        int deviceType = device != null ? device.getDeviceType() == 93 ? device.getSubDeviceType()
                : device.getDeviceType()
                : 0;
        return DeviceTypeChecker.isTypeGroupA(deviceType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // May return null. The two following lines cope with that: getSubTypeName returns an empty
        // string and isPositionSupported checks type 0.
        device = DeviceDao.getInstance().getDeviceById(deviceId);
        // Runs before the null check, so the type text and the position row visibility are updated
        // even when the device is missing.
        deviceTypeItem.setRightText(getSubTypeName(device));
        positionItem.setVisibility(isPositionSupported() ? View.VISIBLE : View.GONE);

        if (device == null) {
            return;
        }
        // Types 46 to 49 map to the door, window, drawer and other labels. Type 93 applies the
        // same table to its sub type, and any other type leaves the text unchanged.
        switch (device.getDeviceType()) {
            case 46:
                positionItem.setRightText(getResources().getString(R.string.device_position_door));
                break;
            case 47:
                positionItem.setRightText(getResources().getString(R.string.device_position_window));
                break;
            case 48:
                positionItem.setRightText(getResources().getString(R.string.device_position_drawer));
                break;
            case 49:
                positionItem.setRightText(getResources().getString(R.string.device_position_other));
                break;
            case 93:
                switch (device.getSubDeviceType()) {
                    case 46:
                        positionItem.setRightText(getResources().getString(R.string.device_position_door));
                        break;
                    case 47:
                        positionItem.setRightText(getResources().getString(R.string.device_position_window));
                        break;
                    case 48:
                        positionItem.setRightText(getResources().getString(R.string.device_position_drawer));
                        break;
                    case 49:
                        positionItem.setRightText(getResources().getString(R.string.device_position_other));
                        break;
                }
                break;
        }
    }

    /**
     * A null device gives an empty string. Sub type -2 gives the no-use label, -1 and 0 give the
     * other-use label, and 95 and 96 have their own labels.
     */
    private String getSubTypeName(Device devicePara) {
        String sensorTypeName = "";
        if (devicePara != null) {
            switch (devicePara.getSubDeviceType()) {
                case -2:
                    sensorTypeName = getString(R.string.no_use);
                    break;
                case -1:
                case 0:
                    sensorTypeName = getString(R.string.other_use);
                    break;
                case 95:
                    sensorTypeName = getString(R.string.infrared_fence);
                    break;
                case 96:
                    sensorTypeName = getString(R.string.electric_use);
                    break;
                default:
                    // Any other sub type is first normalized by SecurityHelper, and the display
                    // name is looked up for the normalized value.
                    int subDeviceTypeUsed = SecurityHelper.normalizeSensorType(devicePara.getSubDeviceType());
                    sensorTypeName = SecurityHelper.getAddDeviceName(getActivity(), subDeviceTypeUsed);
            }
        }
        return sensorTypeName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deviceType:
                if (!isAdded()) {
                    return;
                }
                // This local shadows the device field, so the field is left unchanged here; the
                // row is re-read so the editor gets the stored state.
                Device device = DeviceDao.getInstance().getDeviceById(deviceId);
                if (device == null) {
                    return;
                }
                Intent gotoSet = new Intent(getActivity(), SensorModifyTypeActivity.class);
                gotoSet.putExtra("device", device);
                // Request code 1 for the type editor and 0 for the position editor;
                // onActivityResult treats both alike.
                startActivityForResult(gotoSet, 1);
                break;
            case R.id.position:
                if (!isAdded()) {
                    return;
                }
                Device deviceTemp = DeviceDao.getInstance().getDeviceById(deviceId);
                if (deviceTemp == null) {
                    return;
                }
                Intent gotoPositionIntent = new Intent(getActivity(), SensorDevicePositionActivity.class);
                gotoPositionIntent.putExtra("device", deviceTemp);
                startActivityForResult(gotoPositionIntent, 0);
                break;
            case R.id.clearMessag:
                clearRecords();
                break;
        }
    }

    private void clearRecords() {
        // Status records are deleted only when the confirm button of this two-button dialog is
        // pressed.
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Uses the deviceId field, not a device read in onClick.
                StatusRecordDao.getInstance().deleteByFamilyAndDevice(familyId, deviceId);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code. The onResume that follows reloads the device again
        // and redraws the type and position texts.
        if (device != null) {
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
    }
}
