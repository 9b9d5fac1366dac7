/*
 * Deletes a device after the user picks a reason and confirms. A click on the delete button opens
 * a reason list (showReasonDialog), and choosing any reason opens a confirmation dialog
 * (showDeleteConfirm). Confirming sends the request, and its answer arrives in
 * onDeleteDeviceResult on deleteRequest. The device read from the intent in initView is shared by
 * all these steps and decides the wording. Devices for which isType114Device is true get texts
 * built with the mixpad string and, on result 8, a tip dialog that leads back to MainActivity
 * instead of simply closing.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.hub.HubListActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.widget.popup.OnOptionSelectListener;
import com.zenlavex.homemate.roomfloor.widget.popup.OptionPopup;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * 设备更多页面
 */

public class DeviceMoreActivity extends BaseActivity {

    /**
     * 删除按钮
     */
    private TextView deleteButton;

    /**
     * 设备
     */
    private Device device;

    /**
     * Kept between clicks so showReasonDialog can tell whether its popup is still on screen; a new
     * popup replaces it each time the list is shown.
     */
    private OptionPopup reasonDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_more_activity);

        initView();
    }

    private void initView() {
        // Every later step reads this device, so the launching screen has to put it in the intent
        // under the "device" key.
        device = (Device) getIntent().getSerializableExtra("device");
        deleteButton = (TextView)findViewById(R.id.deleteTextView);
        // The activity is the listener, and onClick does not check which view was tapped, so any
        // view registered this way opens the reason list.
        deleteButton.setOnClickListener(this);
        if (DeviceTypeChecker.getInstance().isType114Device(device)) {
            // The delete_mixpad format receives the mixpad string as its argument.
            deleteButton.setText(String.format(getString(R.string.delete_mixpad),getString(R.string.mixpad)));
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Deletion always starts with the reason list; the confirmation dialog is only reached
        // from there.
        showReasonDialog();
    }

    private void showDeleteConfirm(){
        String deviceMixPad = getString(R.string.mixpad);
        String deleteContent = getString(R.string.delete_mixpad_content);
        // The mixpad string fills both placeholders of the format.
        deleteContent = String.format(deleteContent,deviceMixPad,deviceMixPad);
        String content = getString(R.string.vicenter_delete_content);
        // Devices that are not type 114 get the vicenter text; type-114 devices get the formatted
        // text built above.
        if (!DeviceTypeChecker.getInstance().isType114Device(device)) {
            content = getString(R.string.vicenter_delete_content);
        } else {
            content = deleteContent;
        }
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(content, ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The loading dialog is shown only when a request is actually sent; when offline a
                // toast is shown, nothing is sent and no dialog is left to dismiss.
                if (NetworkUtils.isNetworkAvailable(DeviceMoreActivity.this)) {
                    showDialog();
                    // The delete result comes back through onDeleteDeviceResult on the
                    // deleteRequest model below. A device on a gateway (it has its radio address)
                    // is named; the hub or a device with its own uid goes with its uid.
                    if (TextUtils.isEmpty(device.getExtAddr())) {
                        deleteRequest.deleteDeviceByUid(device.getUid(), FamilyManager.getCurrentFamilyId());
                    } else {
                        deleteRequest.deleteDevice(device.getUid(), FamilyManager.getCurrentFamilyId(), device.getDeviceId(),
                                device.getExtAddr(), device.getDeviceType());
                    }
                } else {
                    ToastUtil2.showToast(R.string.network_canot_work,0);
                }
            }
        });
    }

    /**
     * Reached only from onDeleteDeviceResult for a type-114 device with result 8; its single
     * button dismisses the dialog and goes to the main screen.
     */
    private void showDeleteTipDialog(){
        String mixpad = getString(R.string.mixpad);
        String tip = getString(R.string.delete_mixpad_tip);
        tip = String.format(tip,mixpad,mixpad);
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleBtnDialog(tip);
        dialog.showSingleBtnDialog(tip, ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                goToMainActivity();
            }
        });
        dialog.show();
    }

    public void showReasonDialog() {
        // Repeated clicks while the popup is open are ignored rather than stacking a second popup.
        if (reasonDialog != null && reasonDialog.isShowing()) {
            AppLogger.getInstance().debug("ActionBottomDialog is showing,just return");
            return;
        }
        String title = getString(R.string.alarm_host_delete_reason_title);
        String reason1 = getString(R.string.alarm_host_delete_reason_1);
        String reason2 = getString(R.string.alarm_host_delete_reason_2);
        String reason3 = getString(R.string.alarm_host_delete_reason_3);
        String reason4 = getString(R.string.alarm_host_delete_reason_4);
        // Index 0 holds a title row inside the list itself, which is why the popup's own title is
        // hidden below and position 0 is ignored.
        String[] reasons = new String[]{title, reason1, reason2, reason3, reason4};
        if (DeviceTypeChecker.getInstance().isType114Device(device)) {
            // Type-114 devices get a formatted title row and a different first reason; reasons 2
            // to 4 stay the same.
            reasons[0] = String.format(getString(R.string.delete_mixpad_reason),getString(R.string.mixpad));
            reasons[1] = getString(R.string.device_broeken);
        }
        reasonDialog = new OptionPopup(mContext, reasons, null);
        reasonDialog.setOnOptionSelectListener(new OnOptionSelectListener() {
                    @Override
                    public void onOptionSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Every reason from 1 to 4 leads to the same confirmation, and the chosen
                        // position is not passed on. Position 0 returns before the dismiss below,
                        // so tapping the title row leaves the popup open.
                        switch (position) {
                            case 0:
                                // 标题项，不关闭
                                return;
                            case 1:
                                showDeleteConfirm();
                                break;
                            case 2:
                                showDeleteConfirm();
                                break;
                            case 3:
                                showDeleteConfirm();
                                break;
                            case 4:
                                showDeleteConfirm();
                                break;
                        }
                        // Runs for every non-title position, after showDeleteConfirm has already
                        // built its dialog.
                        reasonDialog.dismiss();
                    }
                });
        reasonDialog.setTitleVisible(false)
                .setLayoutAnimation((LayoutAnimationController) null).show();
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // A MainEvent is posted on the default EventBus before MainActivity is started, and this
        // screen finishes so Back cannot return to it.
        EventBus.getDefault().post(new MainEvent(1, true));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    //删除设备
    DeleteDeviceRequest deleteRequest = new DeleteDeviceRequest(this) {
        // Answers for the request sent from showDeleteConfirm arrive here.
        @Override
        public void onDeleteDeviceResult(String uid, long seq, int resultCode) {
            // A result arriving while the screen is finishing or destroyed is ignored, so no
            // dialog is touched on a closing window.
            if (!isFinishingOrDestroyed()) {
                dismissDialog();
                // Both 0 and 8 count as a completed delete. Only a type-114 device with result 8
                // takes the tip path; a type-114 device with 0, or any other device with 8, closes
                // the related screens.
                if (resultCode == 0 || resultCode == 8) {
                    if (DeviceTypeChecker.getInstance().isType114Device(device) && resultCode == 8) {
                        showDeleteTipDialog();
                    } else {
                        // Closes the device info, hub list and device settings screens as well, so
                        // the user does not return to a device that no longer exists.
                        AppManager.getInstance().finishByClassNames(DeviceInfoActivity.class.getName(), HubListActivity.class.getName(),
                                BaseDeviceSettingActivity.class.getName());
                        finish();
                    }
                } else {
                    // Any other code shows the error toast matched to it.
                    ToastUtil2.showErrorToast(resultCode);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is stopped together with the screen; the isFinishingOrDestroyed check in the
        // callback separately covers answers that arrive while it is finishing.
        stopRequest(deleteRequest);
    }
}
