/*
 * Settings screen for an infrared device with a single row that clears the device's status
 * records. The row is hidden when the fragment is opened for a first edit. A click shows a
 * two-button confirmation dialog, and the delete runs only from its second button.
 */
package com.zenlavex.homemate.device.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class InfraredSettingFragment extends BaseFragment {

    private CustomItemView clearMessageItem;
    private Device device;
    /**
     * Taken from the "first_edit_device" argument, false when missing. It is only read in
     * onCreateView to hide the clear row.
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
        View view = inflater.inflate(R.layout.fragment_infrared_setting, container, false);
        clearMessageItem = (CustomItemView) view.findViewById(R.id.clearMessag);
        clearMessageItem.setOnClickListener(this);
        // GONE rather than INVISIBLE, so during first edit the row also takes no space in the
        // layout.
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
    }

    @Override
    public void onClick(View v) {
        // The clear row is the only view registered with this listener, so other ids fall through
        // and nothing happens.
        switch (v.getId()) {
            case R.id.clearMessag:
                showClearDialog();
                break;
        }
    }

    private void showClearDialog() {
        CustomizeDialog dialog = new CustomizeDialog(getActivity());
        // The first button slot is null and gets no handler from this code; only the second runs
        // the delete.
        dialog.showTwoBtnCustomDialog(getString(R.string.remoce_all_record_tip), getString(R.string.message_clear), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Removes every record for this device within the inherited familyId from the
                // local store; the device read in onCreate must be non-null.
                StatusRecordDao.getInstance().deleteByFamilyAndDevice(familyId, device.getDeviceId());
            }
        }});
    }

}
