/*
 * Explains why adding a BLE lock stopped: the lock is bound to this family, bound to another
 * family, or needs a reset. onCreate reads the intent extras, turns a missing address or device
 * type name into an empty string, picks the reason text and sets the title. The underlined "how to
 * reset" text opens a reset instructions dialog through onViewClicked. ButterKnife.bind must
 * follow setContentView so the bound views exist.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.hub.addhub.HubResetDialog;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class BleDeviceBindedActivity extends BaseActivity {

    @BindView(R.id.tv_how_to_reset)
    TextView tv_how_to_reset;
    @BindView(R.id.tv_reason)
    TextView tv_reason;
    @BindView(R.id.tv_zigbee_address)
    TextView tv_zigbee_address;
    @BindView(R.id.img_ble_lock_fail)
    ImageView img_ble_lock_fail;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    private boolean isBleBinded;
    private boolean isBleShouldReset;
    private String familyId;
    private String zigbeeMac;
    private String deviceTypeName;
    private HubResetDialog resetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ble_device_binded);
        // Runs after setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            isBleBinded = intent.getBooleanExtra("is_ble_binded", false);
            isBleShouldReset = intent.getBooleanExtra("is_ble_should_reset", false);
            familyId = intent.getStringExtra("familyId");
            zigbeeMac = intent.getStringExtra("zigbee_mac");
            deviceTypeName = intent.getStringExtra("deviceTypeName");
        }
        // A missing extra becomes an empty string, so the address shows blank.
        if (StringUtil2.isEmpty(zigbeeMac)) {
            zigbeeMac = "";
        }
        // Without this, a missing name would give a title of "Add" followed by the word "null".
        if (StringUtil2.isEmpty(deviceTypeName)) {
            deviceTypeName = "";
        }
        tv_zigbee_address.setText(zigbeeMac);
        // Bound takes precedence over reset; if neither flag is set, tv_reason keeps whatever text
        // the layout gives it.
        if (isBleBinded) {
            // A match means the lock is already in the user's current family, e.g. familyId equal
            // to the current id selects the self-bound message.
            if (FamilyManager.getCurrentFamilyId().equals(familyId)) {
                tv_reason.setText(getString(R.string.ble_lock_self_binded));
            } else {
                tv_reason.setText(getString(R.string.ble_lock_binded));
            }
        } else if (isBleShouldReset) {
            tv_reason.setText(getString(R.string.ble_lock_should_reset));
        }
        tv_how_to_reset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Title is the "add" string followed by the type name, or the "add" string alone when the
        // name is empty.
        navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
    }

    @OnClick(R.id.tv_how_to_reset)
    public void onViewClicked(View view) {
        // Only tv_how_to_reset is wired to this handler, so the switch has one case.
        switch (view.getId()) {
            case R.id.tv_how_to_reset:
                showResetDialog();
                break;
        }
    }

    private void showResetDialog() {
        // Dismissing a dialog that is still showing keeps repeated taps from stacking two dialogs.
        if (resetDialog != null && resetDialog.isVisible()) {
            resetDialog.dismiss();
        }
        resetDialog = new HubResetDialog();
        resetDialog.setTitle(getString(R.string.vicenter_add_reset_title));
        resetDialog.setContent(getString(R.string.ble_lock_reset_tips));
        resetDialog.setWarning(getString(R.string.ble_lock_reset_warning));
        resetDialog.setImage(R.drawable.add_t1_tis_1);
        resetDialog.setIconVisible(0);
        // The dialog is shown through the activity's fragment manager with an empty tag.
        resetDialog.show(getFragmentManager(), "");
    }
}
