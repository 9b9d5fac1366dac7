/*
 * Lets the user rename or delete one infrared key of a device. The key comes from the launching
 * intent, and its name is edited in a box capped at 16 characters; the bar's right button saves,
 * and the delete button removes the key. Both actions go through inner request subclasses whose
 * callbacks close the inherited dialog. On result code 0 they set activity result 4 for a rename
 * or 5 for a delete and finish; otherwise they show the server's error text and stay. Leaving with
 * an edited, non-empty name first asks whether to save.
 */
package com.zenlavex.homemate.device.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.DeleteIrKeyRequest;
import com.zenlavex.homemate.model.ModifyIrKeyModel;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class ModifySelfRemoteActivity extends BaseActivity {
    private static final String TAG = ModifySelfRemoteActivity.class.getSimpleName();
    private NavigationBar navigationBar;
    private EditTextWithCompound keyNameEdit;
    private Button deleteButton;
    private String newKeyName;
    private String keyName;
    private String uid;
    private String deviceIrId;
    private CustomizeDialog saveConfirmDialog;
    private CustomizeDialog emptyNameDialog;
    private RenameKeyCallback renameCallback;
    private DeleteKeyCallback deleteCallback;
    /**
     * These result codes let the caller tell a rename from a delete, and the returned intent
     * carries no extras.
     */
    private final int renameResultCode = 4;
    private final int deleteResultCode = 5;

    private DeviceIr deviceIr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_self_remote);
        initData();
        initViews();
    }

    private void initData() {
        // The launching intent must carry a DeviceIr under "deviceIr". The name, id and uid read
        // here are sent with both the rename and the delete request.
        deviceIr = (DeviceIr) getIntent().getSerializableExtra("deviceIr");
        keyName = deviceIr.getKeyName();
        deviceIrId = deviceIr.getDeviceIrId();
        uid = deviceIr.getUid();
        renameCallback = new RenameKeyCallback(mAppContext);
        deleteCallback = new DeleteKeyCallback(mAppContext);
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        keyNameEdit = (EditTextWithCompound) findViewById(R.id.keyName_et);
        keyNameEdit.setText(keyName);
        navigationBar.setCenterTitleText(getResources().getString(R.string.edit_key));
        keyNameEdit.setMaxLength(16);
        // keyName is reloaded from the box so the unchanged-name checks compare against exactly
        // what the box shows, and the cursor is placed after the last character. An empty name
        // skips this step.
        if (!StringUtil2.isEmpty(keyName)) {
            keyName = keyNameEdit.getText().toString();
            keyNameEdit.setSelection(keyName.length());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnDelete:
                // Unlike a rename, a delete gets no validation or confirmation and is sent on the
                // first tap.
                deleteCallback.deleteIrKey(userName, uid, deviceIrId, null, 0);
                break;
        }
    }

    @Override
    public void onBarRightClick(View v) {
        saveKeyName();
    }

    @Override
    public void onBarLeftClick(View v) {
        newKeyName = keyNameEdit.getText().toString();
        // An empty box counts as unchanged, so leaving then discards it without asking. Any other
        // edit opens the save-or-not dialog.
        if (StringUtil2.isEmpty(newKeyName) || newKeyName.equals(keyName)) {
            finish();
        } else {
            showSaveConfirmDialog();
        }
    }

    private void saveKeyName() {
        newKeyName = keyNameEdit.getText().toString();
        // A name containing special characters only shows a toast, and an empty name shows a
        // one-button dialog. Only a name that passes both checks reaches the request below.
        if (StringUtil2.containsSpecialChar(newKeyName)) {
            ToastUtil2.showToast(R.string.SPECIAL_CHAR_ERROR);
            return;
        }
        if (StringUtil2.isEmpty(newKeyName)) {
            emptyNameDialog = new CustomizeDialog(this);
            emptyNameDialog.showSingleKnowBtnDialog(getString(R.string.key_name_empty));
            return;
        }
        if (newKeyName.equals(keyName)) {

        }
        // The dialog shown here is closed by onModifyIrKeyResult, whatever the result code.
        showDialog();
        renameCallback.requestModifyIrKey(userName, uid, deviceIrId, null, newKeyName);
    }

    public void showSaveConfirmDialog() {
        saveConfirmDialog = new CustomizeDialog(this);
        saveConfirmDialog.setMultipleBtnText(getString(R.string.not_save), getResources().getString(R.string.save));
        // The first button discards the edit and finishes. The second runs saveKeyName, which can
        // still stop on a validation failure and keep the screen open.
        saveConfirmDialog.showMultipleBtnCustomDialog(getString(R.string.save_modify_or_not), 2, new OnBtnClickL() {

            @Override
            public void onBtnClick() {

                saveConfirmDialog.dismiss();
                finish();
            }
        }, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                saveConfirmDialog.dismiss();
                saveKeyName();
            }
        });

    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        // This follows the same rule as the left bar button: an empty or unchanged name lets the
        // default back handling run, and any other edit asks first.
        newKeyName = keyNameEdit.getText().toString();
        if (StringUtil2.isEmpty(newKeyName) || newKeyName.equals(keyName)) {
            super.onBackPressed();
        } else {
            showSaveConfirmDialog();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before destruction so their windows are not left
        // attached to a finished activity.
        if (saveConfirmDialog != null && saveConfirmDialog.isShowing()) {
            saveConfirmDialog.dismiss();
        }
        if (emptyNameDialog != null && emptyNameDialog.isShowing()) {
            emptyNameDialog.dismiss();
        }
        super.onDestroy();
    }

    private class RenameKeyCallback extends ModifyIrKeyModel {

        public RenameKeyCallback(Context context) {
            super(context);
        }

        @Override
        public void onModifyIrKeyResult(String irId, long delayTime, int resultCode) {
            ModifySelfRemoteActivity.this.dismissDialog();
            if (resultCode == 0) {
                Intent intent = new Intent();
                ModifySelfRemoteActivity.this.setResult(renameResultCode, intent);
                ModifySelfRemoteActivity.this.finish();
            } else {
                ToastUtil2.showToastMessage(ErrorMessages.getServerErrorMessage(ModifySelfRemoteActivity.this.mAppContext, resultCode), 1, 0);
            }
        }
    }

    private class DeleteKeyCallback extends DeleteIrKeyRequest {
        public DeleteKeyCallback(Context context) {
            super(context);
        }

        @Override
        public void onDeleteIrKeyResult(String uid, long delayTime, int resultCode) {
            ModifySelfRemoteActivity.this.dismissDialog();
            if (resultCode == 0) {
                Intent intent = new Intent();
                ModifySelfRemoteActivity.this.setResult(deleteResultCode, intent);
                ModifySelfRemoteActivity.this.finish();
            } else {
                ToastUtil2.showToastMessage(ErrorMessages.getServerErrorMessage(ModifySelfRemoteActivity.this.mAppContext, resultCode), 1, 0);
            }
        }
    }
}
