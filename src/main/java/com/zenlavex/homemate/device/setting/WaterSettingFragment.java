/*
 * Shows the settings page for a water-leak sensor passed in the fragment arguments, offering an
 * FAQ entry and a clear-records entry. onCreate reads the device and first-edit flag, and
 * onCreateView hides both entries when that flag is set. onResume can make the FAQ entry visible
 * again for devices matching DeviceTypeChecker.isModelSetOne. Clicks go to this fragment's
 * onClick, and clearing asks for confirmation before removing this device's stored status records
 * for the current family.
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
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

/**
 * Descp:水浸检测设置fragment
 *
 */
public class WaterSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView clearMessageView, faqView;
    /**
     * True when opened during first-time setup ("first_edit_device"); absent means false.
     */
    private boolean firstEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // Requires an arguments bundle, since getArguments() is used without a check; device is
        // null if "device" was not put in it.
        device = (Device) argument.getSerializable("device");
        firstEdit = argument.getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_setting, container, false);
        faqView = (CustomItemView) view.findViewById(R.id.faq);
        clearMessageView = (CustomItemView) view.findViewById(R.id.clearMessag);
        clearMessageView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        // GONE during first edit for both entries, VISIBLE otherwise.
        faqView.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        clearMessageView.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Evaluated on each resume after the view exists. A null device fails the first test, so
        // isModelSetOne is not called with null; the branch can only make the entry visible.
        if (device != null && DeviceTypeChecker.isModelSetOne(device) && !firstEdit) {
            faqView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.faq:
                // Prevents building the intent with a null activity after the fragment has been
                // detached.
                if (isAdded()) {
                    Intent sensorFAQIntent = new Intent(getActivity(), SensorFAQActivity.class);
                    sensorFAQIntent.putExtra("device", device);
                    startActivity(sensorFAQIntent);
                }
                break;
            case R.id.clearMessag:
                showClearDialog();
                break;
            default:
                break;
        }
    }


    /**
     * 显示清楚消息记录的提示框
     */
    private void showClearDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(getActivity());
        String title = getString(R.string.remoce_all_record_tip);
        String content = getString(R.string.message_clear);
        dialog.showTwoBtnCustomDialog(title, content, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // The dialog is closed before the delete, which targets the inherited familyId
                // together with this device's id.
                dialog.dismiss();
                StatusRecordDao.getInstance().deleteByFamilyAndDevice(familyId, device.getDeviceId());
            }
        });
    }
}
