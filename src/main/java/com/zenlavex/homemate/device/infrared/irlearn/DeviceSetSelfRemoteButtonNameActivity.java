/*
 * Lets the user name a new remote key and saves that name before the key's infrared code is
 * learned. A tap on save checks the text, shows a progress dialog and asks SaveCallback to add a
 * key with that name. The reply closes the dialog. On result 0 it opens the learning screen with
 * the key name and device; on any other result it shows the error message. keyName is kept in a
 * field so the asynchronous reply can pass on the name that was submitted.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.AddIrKeyBase;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

/**
 * Description 设置遥控器按钮名称
 */
public class DeviceSetSelfRemoteButtonNameActivity extends BaseActivity {
    private Button saveButton;
    private EditTextWithCompound nameEdit;
    private Device device;
    private String uid, deviceId;
    private String keyName;
    private SaveCallback saveCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_self_remote_button_name);

        device = (Device) getIntent().getSerializableExtra("device");
        // uid and deviceId are read once here. The device extra must be present, since getUid is
        // called on it directly.
        uid = device.getUid();
        deviceId = device.getDeviceId();

        initViews();
        setListeners();
    }

    private void initViews() {
        saveButton = (Button) findViewById(R.id.btnSave);
        nameEdit = (EditTextWithCompound) findViewById(R.id.etRemoteName);
        nameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.bg_list_device_default));
        //设置最大文本长度
        nameEdit.setMaxLength(16);
    }

    private void setListeners() {
        // The callback is built with mAppContext once and reused for every tap on save.
        saveCallback = new SaveCallback(mAppContext);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:// 单击保存按钮
                keyName = nameEdit.getText().toString();
                // An empty name gets a dialog that must be dismissed, and a name with special
                // characters gets a toast. Neither case sends a request or opens the progress
                // dialog.
                if (StringUtil2.isEmpty(keyName)) {
                    CustomizeDialog dialog = new CustomizeDialog(this);
                    dialog.showSingleKnowBtnDialog(getString(R.string.ir_key_name_empty));
                } else {
                    if (StringUtil2.hasSpecialChar(keyName)) {
                        ToastUtil2.showToast(R.string.SPECIAL_CHAR_ERROR);
                    }
                    else {
                        showDialogNow();
                        //保存按钮名称，添加结果回调到saveCallback
                        saveCallback.addIrKey(uid, userName, deviceId, null, 0, keyName, 0, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Description 保存名字回调接口
     */
    private class SaveCallback extends AddIrKeyBase {

        public SaveCallback(Context context) {
            super(context);
        }

        @Override
        public void onIrKeyResult(String uid, long mainIndex, int result) {
            // The progress dialog opened in onClick is closed on success and on failure alike.
            dismissDialog();
            // Only result 0 counts as success. Any other code is turned into a message, and the
            // user stays on this screen with the typed name to try again.
            if (result == 0) {
                Intent intent = new Intent(DeviceSetSelfRemoteButtonNameActivity.this,
                        DeviceSetSelfRemoteIrLearnActivity.class);
                intent.putExtra("keyName", keyName);
                intent.putExtra("device", device);
                ToastUtil2.showToast(R.string.save_success_new);
                startActivity(intent);
                finish();
            } else {
                ToastUtil2.showToast(ErrorMessages.getServerErrorMessage(mAppContext,
                        result), 1, 0);
            }
        }
    }
}
