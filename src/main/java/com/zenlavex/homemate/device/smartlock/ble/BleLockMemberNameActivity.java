/*
 * Lets the user name a new lock member, rename an existing member, or rename or delete a
 * fingerprint or password credential, depending on the edit_type extra. onCreate reads the intent
 * extras, and initViews with setupByEditType decide which control saves: the bottom button in
 * member mode, or the navigation bar's right text in credential modes, where the bottom button
 * deletes instead. Renames go through DoorUserAttrModel. Adding a member goes through BleUserAdder
 * and deleting a credential through PasswordSender, each after the base class's
 * startBleConnectWithCallback has brought up the BLE link if needed. A shared busy flag is set
 * before each request or connect and cleared in its callbacks, so clicks made while it is set are
 * ignored. On success, control moves to BleLockMemberSetActivity and this screen finishes.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockOtaManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector.ResultCallback;
import com.zenlavex.homemate.model.ble.BleUserAdder;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.ble.PasswordSender;
import com.zenlavex.homemate.model.lock.door.DoorUserAttrModel;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 蓝牙锁设置添加成员名称
 */

public class BleLockMemberNameActivity extends BaseBleConnectActivity implements View.OnClickListener {
    private EditTextWithCompound nameEditText;
    private Button saveButton;
    /**
     * Request helpers for adding a user, deleting a credential and updating an attribute. Each one
     * is reset or stopped and dropped before a replacement is created, and again in onDestroy.
     */
    BleUserAdder userAdder;
    PasswordSender passwordSender;
    DoorUserAttrModel attrModel;
    /**
     * name holds the text to save: first the extra, then the edit text in save, and it is cleared
     * to "" before a delete. nameKey is the attribute key: "name" for a member, or the
     * BleLockNames key for the credential slot.
     */
    String name, nameKey;
    /**
     * In mode 0, authorizedId <= 0 means a new member and a positive value means rename. fingerPos
     * picks the credential slot, and setupByEditType uses it to tell common from emergency titles.
     */
    int authorizedId, fingerPos, editType;//0是添加,1是指纹,2是密码
    private CustomizeDialog dialog;
    /**
     * True from just before a request or BLE connect until its callback or connect end; both click
     * paths return early while it is set.
     */
    private boolean busy = false;
    /**
     * Only forwarded to BleLockMemberSetActivity after a successful add.
     */
    private int typeTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_member_name);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0, so a bare intent opens the add-new-member mode
            // (editType 0, authorizedId 0); name stays null.
            editType = intent.getIntExtra("edit_type", 0);
            fingerPos = intent.getIntExtra("ble_finger_pos", 0);
            authorizedId = intent.getIntExtra("authorizedId", 0);
            name = intent.getStringExtra("ble_default_finger_name");
            typeTo = intent.getIntExtra("type_to", 0);
        }
        initViews();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_name_change_hint));
        nameEditText = (EditTextWithCompound) findViewById(R.id.userNicknameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        // Names are capped at 32 characters.
        nameEditText.setMaxLength(32);
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        setupByEditType();
        // In member mode the bottom button is the save control and is enabled only when there is
        // text. In credential modes the bottom button deletes, so the listener toggles the
        // navigation bar's right save text instead.
        if (editType == 0) {
            nameEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.security_gray_white));
                        saveButton.setBackgroundResource(R.color.white);
                        saveButton.setEnabled(false);
                    } else {
                        saveButton.setEnabled(true);
                        // fontColor, when set, replaces the green default; it goes through
                        // Color.parseColor, which throws on a string it cannot parse.
                        if (!TextUtils.isEmpty(fontColor)) {
                            saveButton.setTextColor(Color.parseColor(fontColor));
                        } else {
                            saveButton.setTextColor(ContextCompat.getColor(BleLockMemberNameActivity.this.getApplicationContext(),R.color.green));
                        }
                        saveButton.setBackgroundResource(R.drawable.common_item_selector);
                    }
                }
            });
        } else {
            nameEditText.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() <= 0) {
                        // With empty text the right save text becomes unclickable and gray, so
                        // saveClickListener cannot fire.
                        navigationBar.getRightTextView().setClickable(false);
                        navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_deep));
                    } else {
                        navigationBar.getRightTextView().setClickable(true);
                        if (!TextUtils.isEmpty(fontColor)) {
                            navigationBar.getRightTextView().setTextColor(Color.parseColor(fontColor));
                        } else {
                            navigationBar.getRightTextView().setTextColor(ContextCompat.getColor(BleLockMemberNameActivity.this.getApplicationContext(),R.color.green));
                        }

                    }
                }
            });
        }
        // Set after the listener is attached, so the listener runs for the initial name and the
        // save control starts in the matching state; for example, a null name leaves the add
        // button disabled.
        nameEditText.setText(name);
        nameEditText.requestFocus();
        ActivityUtil.showKeyboard(this.getApplicationContext(), nameEditText);
    }

    /**
     * 根据editType设置控件
     */
    private void setupByEditType() {
        // Any editType other than 0, 1 or 2 matches no case and leaves the layout defaults, with
        // no save listener on the right text.
        switch (editType) {
            case 0:
                if (authorizedId <= 0) {
                    navigationBar.setCenterTitleText(getString(R.string.title_add_lock_member));
                    saveButton.setText(R.string.add);
                    nameEditText.setHint(R.string.ble_lock_username_not_empty);
                    nameEditText.requestFocus();
                } else {
                    nameEditText.setHint(R.string.ble_lock_username_not_empty);
                    navigationBar.setCenterTitleText(getString(R.string.title_edit_lock_member));
                }
                // Member mode hides the right text, so the bottom button is the only save control.
                navigationBar.setRightTextVisibility(View.GONE);
                break;
            case 1:
                // Fingerprint slots below 3 are titled common and 3 and up emergency; for example,
                // fingerPos 2 is common and 3 is emergency.
                if (fingerPos < 3) {
                    navigationBar.setCenterTitleText(getString(R.string.title_common_finger));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.title_emergency_finger));
                }
                nameEditText.setHint(R.string.ble_lock_finger_not_empty);
                // In credential modes the bottom button becomes a red delete button, and saving
                // moves to the right text through saveClickListener.
                saveButton.setText(getString(R.string.btn_delete_finger));
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));

                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(saveClickListener);
                break;
            case 2:
                // For passwords only slot 0 is titled common; slot 1 and above are titled
                // emergency.
                if (fingerPos < 1) {
                    navigationBar.setCenterTitleText(getString(R.string.title_common_password));
                } else {
                    navigationBar.setCenterTitleText(getString(R.string.title_emergency_password));
                }

                nameEditText.setHint(R.string.ble_lock_pwd_not_empty);
                saveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
                saveButton.setText(getString(R.string.btn_delete_password));

                navigationBar.setRightText(getString(R.string.save));
                navigationBar.getRightTextView().setOnClickListener(saveClickListener);
                break;
        }
    }


    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first, then the click is dropped if busy, if the network is down
        // or if the LAN is not available, in that order.
        switch (v.getId()) {
            case R.id.saveButton:
                ActivityUtil.hideKeyboard(BleLockMemberNameActivity.this);
                if (busy) {
                    AppLogger.getDevLoggerK().debug("请求正在进行，不处理此次点击");
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtil2.showToast(R.string.net_not_connect, 0);
                    return;
                }
                if (!ReconnectManager.getInstance().isLanAvailable()) {
                    ToastUtil2.showToast(mContext.getString(R.string.network_canot_work));
                    return;
                }
                if (editType == 0) {
                    save();
                } else {
                    // Deleting a credential is refused while a lock firmware upgrade is running.
                    if (SmartLockOtaManager.getInstance().isUpgrading()) {
                        ToastUtil2.showToast(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    if (editType == 1) {
                        nameKey = BleLockNames.getFingerName(fingerPos);
                    } else if (editType == 2) {
                        nameKey = BleLockNames.getPasswordName(fingerPos);
                    }
                    // Deleting is blocked when the lock has exactly one valid bound user, that
                    // user is this authorizedId, and BleDoorUserSetter.isOnlyCredential reports
                    // this slot as its only credential; in that case a notice is shown instead of
                    // the confirm dialog.
                    List<DoorUserBind> doorUserBindList = DoorUserBindDao.getInstance().getValidByExtAddr(device.getExtAddr());
                    if (doorUserBindList.size() == 1 && doorUserBindList.get(0).getAuthorizedId() == authorizedId && BleDoorUserSetter.isOnlyCredential(doorUserBindList.get(0), nameKey)) {
                        //当前删除的是最后一个指纹，禁止删除
                        showLastFingerDialog();
                    } else {
                        //弹出删除确认框
                        if (editType == 2) {
                            showDeleteConfirmDialog(getString(R.string.dialog_content_ble_delete_pwd));
                        } else {
                            showDeleteConfirmDialog(getString(R.string.dialog_content_ble_delete_finger));
                        }

                    }
                }
                break;
        }
    }

    /**
     * Save handler for the navigation bar's right text in credential modes; it checks network and
     * LAN before busy, and then renames through save.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtil.hideKeyboard(BleLockMemberNameActivity.this);
            if (!NetworkUtils.isNetworkAvailable(BleLockMemberNameActivity.this)) {
                ToastUtil2.showToast(R.string.net_not_connect, 0);
                return;
            }
            if (!ReconnectManager.getInstance().isLanAvailable()) {
                ToastUtil2.showToast(mContext.getString(R.string.network_canot_work));
                return;
            }
            if (busy) {
                AppLogger.getDevLoggerK().debug("请求正在进行，不处理此次点击");
                return;
            }
            save();
        }
    };

    /**
     * Reads the current text; if StringUtil2 reports it empty, a toast matching the mode is shown
     * and nothing is sent.
     */
    private void save() {
        name = nameEditText.getText().toString();
        if (StringUtil2.isEmpty(name)) {
            if (editType == 0) {
                ToastUtil2.showToast(R.string.ble_lock_username_not_empty);
            } else if (editType == 1) {
                ToastUtil2.showToast(R.string.ble_lock_finger_not_empty);
            } else if (editType == 2) {
                ToastUtil2.showToast(R.string.ble_lock_pwd_not_empty);
            }
        } else {
            applyName(name);
        }
    }

    /**
     * Member mode with a positive authorizedId updates the "name" attribute; with none it adds the
     * user over BLE. Credential modes update the attribute named by the slot key from
     * BleLockNames.
     */
    private void applyName(String name) {
        switch (editType) {
            case 0:
                nameKey = "name";
                if (authorizedId > 0) {  //编辑模式
                    sendAttributeUpdate(authorizedId, nameKey, name, device.getExtAddr(), "");
                } else {
                    // The upgrade check applies only to adding a new member, not to renames.
                    if (SmartLockOtaManager.getInstance().isUpgrading()) {
                        ToastUtil2.showToast(getString(R.string.rom_upgrading_try_later));
                        return;
                    }
                    // Adding a new user needs a live BLE link to the lock. When the link is down,
                    // the add is deferred until the connect succeeds; a failed connect is reported by the
                    // base class's failure dialog.
                    if (!UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                        startBleConnectWithCallback(device.getBlueExtAddr(), new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                addUserToDevice();
                            }
                        });
                    } else {
                        addUserToDevice();
                    }
                }
                break;
            case 1:
                nameKey = BleLockNames.getFingerName(fingerPos);
                sendAttributeUpdate(authorizedId, nameKey, name, device.getExtAddr(), "");
                break;
            case 2:
                nameKey = BleLockNames.getPasswordName(fingerPos);
                sendAttributeUpdate(authorizedId, nameKey, name, device.getExtAddr(), "");
                break;
        }
    }

    /**
     * 门锁用户修改属性
     */
    private void sendAttributeUpdate(final int authorizedId, String attrKey, String attrVal, String extAddr, String doorPwd) {
        showDialog();
        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(extAddr, authorizedId);
        // An older model is stopped first, so only the newest request's listener handles a result.
        if (attrModel != null) {
            attrModel.stopProcessResult();
            attrModel = null;
        }
        attrModel = new DoorUserAttrModel();
        attrModel.setListener(new DoorUserAttrModel.ResultListener() {
            @Override
            public void onResult(int result) {
                dismissDialog();
                busy = false;
                if (result == 0) { //返回请求成功
                    returnAuthorizedId(authorizedId);
                } else {
                    ToastUtil2.showErrorCode(result);
                }
            }
        });
        // busy is set only after the listener is attached and just before the send.
        busy = true;
        attrModel.sendAttribute(doorUserBind, attrKey, attrVal, 0L);
    }

    @Override
    protected void onDestroy() {
        // Each helper is released before super.onDestroy.
        if (userAdder != null) {
            userAdder.reset();
            userAdder = null;
        }
        if (attrModel != null) {
            attrModel.stopProcessResult();
            attrModel = null;
        }
        if (passwordSender != null) {
            passwordSender.reset();
            passwordSender = null;
        }
        super.onDestroy();
    }

    /**
     * 添加用户到设备
     */
    private void addUserToDevice() {
        // This can run from a connect callback after the screen has closed, so it returns without
        // starting the add.
        if (isFinishingOrDestroyed()) {
            AppLogger.getDevLoggerK().info("该页面已经被关闭");
            return;
        }
        if (userAdder != null) {
            userAdder.reset();
            userAdder = null;
        }
        userAdder = new BleUserAdder();
        userAdder.setListener(new BleUserAdder.AddUserCallback() {
            @Override
            public void onResult(int authorizedId) {
                dismissDialog();
                Intent intent = new Intent();
                intent.putExtra("authorizedId", authorizedId);
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                // The new authorizedId, the device and typeTo are passed to
                // BleLockMemberSetActivity, and BleAddMemberActivity is closed as well so back
                // does not return to the add flow.
                ActivityNavigator.startIntentAndFinish(BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
                AppManager.getInstance().finishByClassName(BleAddMemberActivity.class.getName());
                BleLockMemberNameActivity.this.finish();
                busy = false;
            }

            @Override
            public void onError(FailType failType, int errorCode) {
                dismissDialog();
                busy = false;
                ToastUtil2.showToast(failType, errorCode);
                // On error code 26 the device is deleted from the local DeviceDao, every activity
                // except MainActivity is finished, and this one is finished too.
                if (errorCode == 26) {
                    if (device != null) {
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    AppManager.getInstance().finishExceptClassNames(new String[]{MainActivity.class.getName()});
                    BleLockMemberNameActivity.this.finish();
                }
            }
        });
        busy = true;
        // Uses the name saved by save and the lock's extAddr, with two empty string arguments.
        userAdder.addUser(name, device.getExtAddr(), "", "");
    }

    /**
     * The result carries a DoorUserBind holding only authorizedId, plus the device; unlike the add
     * path it does not pass type_to.
     */
    private void returnAuthorizedId(int authorizedId) {
        DoorUserBind doorUserBind = new DoorUserBind();
        doorUserBind.setAuthorizedId(authorizedId);
        Intent intent = new Intent();
        intent.putExtra("ble_door_user", doorUserBind);
        intent.putExtra("device", this.device);
        ActivityNavigator.startIntentAndFinish(BleLockMemberNameActivity.this, BleLockMemberSetActivity.class, intent);
        finish();
    }

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        showDialog();
        // A BLE connect counts as a request, so clicks are ignored while it runs.
        busy = true;
    }

    @Override
    protected void onBleConnectEnd() {
        super.onBleConnectEnd();
        busy = false;
    }

    /**
     * 删除密码指纹提示框
     *
     * @param content 文案
     */
    private void showDeleteConfirmDialog(String content) {
        // Only one confirm or notice dialog is kept; any earlier one is dismissed before a new one
        // replaces it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        //删除提示
        dialog = new CustomizeDialog(BleLockMemberNameActivity.this);
        // Empty content falls back to the fingerprint delete text.
        dialog.showTwoBtnCustomDialog(StringUtil2.isEmpty(content) ? getString(R.string.dialog_content_ble_delete_finger) : content,
                ButtonTextStyle.DELETE_BTN, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        name = "";
                        // The BLE link is checked again here rather than when the dialog opened,
                        // because it may have dropped while the dialog was showing. On reconnect,
                        // onBleConnectStarted shows the progress dialog and sets busy.
                        if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                            showDialog();
                            // When already connected, the progress dialog is shown here, since no
                            // connect will trigger onBleConnectStarted.
                            sendBleCommand(authorizedId);
                        } else {
                            startBleConnectWithCallback(device.getBlueExtAddr(), new ResultCallback() {
                                @Override
                                public void onSuccess() {
                                    sendBleCommand(authorizedId);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Single-button notice shown instead of deleting when this is the user's only credential.
     */
    private void showLastFingerDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(BleLockMemberNameActivity.this);
        dialog.showSingleKnowBtnDialog(getString(R.string.dialog_content_ble_delete_last_finger), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Deletes the credential in this slot over BLE. On success it returns to
     * BleLockMemberSetActivity; on error it shows a toast, and error code 26 also removes the
     * device and closes the screens.
     */
    private void sendBleCommand(final int authorizedId) {
        if (passwordSender != null) {
            passwordSender.reset();
            passwordSender = null;
        }
        // The previous sender is reset before this check, so a closed screen leaves no sender
        // running.
        if (isFinishingOrDestroyed()) {
            AppLogger.getDevLoggerK().info("该页面也被关闭");
            return;
        }
        // nameKey is worked out again because this can run from a reconnect callback; only modes 1
        // and 2 reach here, and another mode would keep the earlier key.
        switch (editType) {
            case 1:
                nameKey = BleLockNames.getFingerName(fingerPos);
                break;
            case 2:
                nameKey = BleLockNames.getPasswordName(fingerPos);
                break;
        }
        passwordSender = new PasswordSender();
        passwordSender.setListener(new PasswordSender.PasswordCallback() {
            @Override
            public void onResult(int fingerPos, String name) {
                dismissDialog();
                // returnAuthorizedId finishes the screen, and busy is cleared afterwards.
                returnAuthorizedId(authorizedId);
                busy = false;
            }

            @Override
            public void onError(FailType failType, int errorCode) {
                dismissDialog();
                busy = false;
                ToastUtil2.showToast(failType, errorCode);
                if (errorCode == 26) {
                    if (device != null) {
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    AppManager.getInstance().finishExceptClassNames(new String[]{MainActivity.class.getName()});
                    BleLockMemberNameActivity.this.finish();
                }
            }
        });
        busy = true;
        // Sends the delete for this authorizedId and slot key to the lock at extAddr.
        passwordSender.sendPassword(authorizedId, nameKey, device.getExtAddr());
    }
}
