/*
 * Shows a sensor's position label and a clear-records action, and lets the user open a position
 * editor. onCreate takes the device id from the fragment arguments, and every onResume reloads the
 * device from DeviceDao to set the position text. Clicks on both rows go to onClick, which opens
 * SensorDevicePositionActivity or shows a confirmation dialog before status records are deleted.
 * The deviceId field and the inherited device field are the state shared across these callbacks;
 * device is only set once onResume has run.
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
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.manage.edit.SensorDevicePositionActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class MagneticSettingFragment extends BaseFragment {


    /**
     * Set once in onCreate from the "device" argument. It stays null when the argument holds no
     * device, because a new instance starts with a null field.
     */
    private String deviceId;
    private CustomItemView positionItem;
    private CustomItemView clearItem;
    /**
     * True when the screen is opened as part of first editing a device; it only controls whether
     * the clear row is shown.
     */
    private boolean firstEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle, so the fragment has to be created with arguments or
        // this line throws.
        Device deviceL = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
        // Falls back to the field's current value, which is null on a new instance.
        deviceId = deviceL != null ? deviceL.getDeviceId() : deviceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_magnetic_setting, container, false);
        positionItem = (CustomItemView) inflate.findViewById(R.id.position);
        clearItem = (CustomItemView) inflate.findViewById(R.id.clearMessag);
        // Both rows use this fragment as their listener, so the inherited base type acts as a
        // View.OnClickListener and both clicks arrive in onClick below.
        clearItem.setOnClickListener(this);
        positionItem.setOnClickListener(this);
        // The clear row is hidden only on first edit and is never switched back later in this
        // class.
        clearItem.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so a position changed in SensorDevicePositionActivity shows
        // once the user returns.
        device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (device == null) {
            return;
        }
        // Types 46 to 49 map to the door, window, drawer and other labels. Type 93 uses the same
        // table on its sub type, so type 93 with sub type 47 shows the window label. Any other
        // value leaves the text unchanged.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.position:
                // Re-read from the DAO rather than taken from the field, so the editor gets the
                // stored row. The isAdded check keeps getActivity from being used while the
                // fragment is detached.
                Device deviceTemp = DeviceDao.getInstance().getDeviceById(deviceId);
                if (!isAdded() || deviceTemp == null) {
                    return;
                }
                Intent gotoPositionIntent = new Intent(getActivity(), SensorDevicePositionActivity.class);
                gotoPositionIntent.putExtra("device", deviceTemp);
                // Request code 0; onActivityResult does not look at the code.
                startActivityForResult(gotoPositionIntent, 0);
                break;
            case R.id.clearMessag:
                clearRecords();
                break;
        }
    }

    private void clearRecords() {
        // Nothing is deleted until the confirm button of this two-button dialog is pressed.
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Uses the deviceId field, not the device loaded in onResume; records are deleted
                // only for the current family.
                StatusRecordDao.getInstance().deleteByFamilyAndDevice(familyId, deviceId);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code. The onResume that follows reloads the device again
        // and refreshes the label.
        if (device != null) {
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
        }
    }
}
