/*
 * Settings screen with two rows for a flammable-gas device: a FAQ link and a clear-history action.
 * The flow matches the other sensor setting fragments. The "first_edit_device" argument hides both
 * rows when the view is created. onResume may show the FAQ row again for devices accepted by
 * DeviceTypeChecker.isModelSetOne, unless this is a first edit. Clearing asks for confirmation
 * before deleting this device's status records in the inherited family.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class FlammableGasSettingFragment extends BaseFragment {

    private CustomItemView faqItem, clearMessageItem;
    private Device device;
    /**
     * Defaults to false when the argument is absent, which leaves both rows visible.
     */
    private boolean firstEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        firstEdit = getArguments().getBoolean("first_edit_device", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flammable_gas_setting, container, false);
        faqItem = (CustomItemView) view.findViewById(R.id.faq);
        clearMessageItem = (CustomItemView) view.findViewById(R.id.clearMessag);
        clearMessageItem.setOnClickListener(this);
        faqItem.setOnClickListener(this);
        // Both rows start hidden during first edit. Outside first edit both start visible, so the
        // resume check changes nothing then.
        faqItem.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        clearMessageItem.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null device skips the model check entirely, leaving the row as onCreateView set it.
        if (device != null && DeviceTypeChecker.isModelSetOne(device) && !firstEdit) {
            faqItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearDialog();
                break;
            case R.id.faq:
                // Guards against launching the FAQ screen after the fragment has been detached,
                // when there would be no activity to start from.
                if (isAdded()) {
                    intent = new Intent(getActivity(), SensorFAQActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
                break;
        }
    }

    private void showClearDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        // The second button deletes the records and the first has no handler; the tip and clear
        // strings give the dialog its message and button label.
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Deletes by the inherited familyId and this device's id, so a null device would
                // fail here rather than earlier.
                StatusRecordDao.getInstance().deleteByFamilyAndDevice(familyId, device.getDeviceId());
            }
        }});
    }
}
