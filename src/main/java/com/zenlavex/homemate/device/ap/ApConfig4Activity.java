/*
 * Lets the user pick a Wi-Fi network and password and sends them to a device over a WifiApCommand
 * link, then opens ApBindActivity when the device accepts them. A scan starts at launch. Each
 * network that onWifiList reports goes into the shared WifiListAdapter, and the network named by
 * the oldSSID extra is selected once. Otherwise handler message 3 picks the first list entry
 * within three two-second ticks. The start button checks the input, escapes some characters for
 * certain models, sends the credentials and sets a three-second timeout (message 4) that a result
 * cancels.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntitySetWifiResult;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.ap.WifiApCommand;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.manage.adapter.WifiListAdapter;
import com.zenlavex.homemate.prefs.WifiPasswordPrefs;
import com.zenlavex.homemate.util.PopupUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

/**
 * 选取WIFI和WIFI密码
 */
public class ApConfig4Activity extends BaseActivity
        implements EditTextWithCompound.OnInputListener, EditTextWithCompound.OnIntactClearListener {
    private static final String TAG = ApConfig4Activity.class.getName();
    private PopupWindow wifiListPopup;
    private View rootView;
    private TextView wifiNameText;
    private EditTextWithCompound passwordEdit;
    private ImageView pwdToggleImage;
    private WifiListAdapter wifiListAdapter;
    /**
     * Created in initApController before initViews runs, because initViews already calls
     * requestWifiScan on it. Disconnected in onDestroy.
     */
    private WifiApCommand apController;
    /**
     * 临时存储旧的WiFi
     */
    private String oldSsid;
    /**
     * Defaults to -1 when the intent lacks the extra. It is only forwarded to ApBindActivity.
     */
    private int oldNetworkId;
    private String password;
    /**
     * Set the first time the scan reports the network named by oldSsid, so that network is
     * auto-selected only once and the timed first-entry pick is skipped.
     */
    private boolean oldWifiFound = false;
    /**
     * Becomes true on the first selectWifi that changes the selection. It stops the timed
     * auto-pick in message 3.
     */
    private boolean wifiSelected = false;
    /**
     * Tick budget for message 3: decremented on each tick without a selection, so there are at
     * most three ticks at 2, 4 and 6 seconds before the hint changes.
     */
    private int scanRetries = 3;
    /**
     * Set when the user confirms leaving. onSetWifiResult then ignores the reply to the farewell
     * request instead of opening the bind screen or rescanning.
     */
    private boolean cancelled = false;
    private EntityDevice device;
    /**
     * Once the weak-signal dialog has been shown, a later press of the start button sends anyway
     * rather than warning again.
     */
    private boolean weakSignalShown = false;
    private EntityWifi selectedWifi;
    private String deviceTypeName;

    /**
     * 二维码
     */
    private QRCode qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the wifi list popup is anchored to it and onBackPressed posts
        // its dialog through it.
        rootView = View.inflate(this, R.layout.ap_config4_activity, null);
        qrCode = (QRCode) getIntent().getSerializableExtra("QRCode");
        setContentView(rootView);
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (deviceTypeName == null) deviceTypeName = "";
        // Must run before initViews, which uses apController to request the first scan.
        initApController();
        initViews();
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(getString(R.string.match_net_tip));
    }

    private void initViews() {
        wifiNameText = (TextView) findViewById(R.id.wifiNameTextView);
        wifiNameText.setHint(R.string.ap_config_searching);
        wifiNameText.setOnClickListener(this);
        // Starts the auto-select ticks handled as message 3 in the handler.
        handler.sendEmptyMessageDelayed(3, 2000);

        passwordEdit = (EditTextWithCompound) findViewById(R.id.wifiPwdEditText);
        passwordEdit.setRightfulBackgroundDrawable(null);
        passwordEdit.setOnInputListener(this);
        passwordEdit.setOnIntactClearListener(this);
        // WiFi密码不需要输入过滤
        passwordEdit.isNeedFilter(false);
        // WiFi密码不需要输入限制
        passwordEdit.setNeedRestrict(false);

        pwdToggleImage = (ImageView) findViewById(R.id.pwdShowHideImageView);
        pwdToggleImage.setOnClickListener(this);
        Button startButton = (Button) findViewById(R.id.configStartButton);
        startButton.setOnClickListener(this);

        wifiListAdapter = new WifiListAdapter();

        Intent intent = getIntent();
        // Seeds oldSsid from the caller. It is overwritten with the sent SSID when the start
        // button succeeds.
        oldSsid = intent.getStringExtra("oldSSID");
        oldNetworkId = intent.getIntExtra("oldNetworkId", -1);
        device = (EntityDevice) intent.getSerializableExtra("entityDevice");

        apController.requestWifiScan();
    }

    private void initApController() {
        apController = new WifiApCommand() {

            @Override
            protected void onWifiList(EntityWifi wifi) {
                // The first reported network closes any progress dialog, including the one the
                // popup's refresh button opens.
                dismissDialog();
                String ssid = wifi.getSsid();
                // Entries without an SSID are neither listed nor selectable.
                if (!TextUtils.isEmpty(ssid)) {
                    wifiListAdapter.addWifi(wifi);
                    if (ssid.equals(oldSsid) && !oldWifiFound) {
                        oldWifiFound = true;
                        selectWifi(wifi);
                    }
                }
            }

            @Override
            protected void onSetWifiResult(EntitySetWifiResult result) {
                // After a confirmed cancel, the reply to the farewell request is dropped here.
                if (!cancelled) {
                    // A reply arrived, so the send-failure timeout dialog must not fire.
                    handler.removeMessages(4);
                    dismissDialog();
                    // Result 0 means the device accepted the credentials. The activity's own
                    // intent is reused, so extras it already carries (such as QRCode) travel on to
                    // ApBindActivity with the added ones.
                    if (result.getResult() == 0) {
                        Intent intent = getIntent();
                        intent.setClass(ApConfig4Activity.this, ApBindActivity.class);
                        intent.putExtra("oldSSID", oldSsid);
                        intent.putExtra("oldNetworkId", oldNetworkId);
                        intent.putExtra("password", password);
                        intent.putExtra("entityWifi", selectedWifi);
                        intent.putExtra("entityDevice", device);
                        intent.putExtra("deviceTypeName", deviceTypeName);
                        startActivity(intent);
                        finish();
                    } else {
                        // Any non-zero result keeps the user on this screen and refreshes the
                        // network list.
                        apController.requestWifiScan();
                    }
                }
            }

            @Override
            public void onConnectFailed() {
                Log.w(TAG, "onConnectFail()");
            }

            @Override
            public void onSendError() {
                Log.w(TAG, "onSendFail()");
            }

            @Override
            public void onReadError() {
                // No toast once the activity is going away, for example after finish in
                // onSetWifiResult.
                if (!isFinishingOrDestroyed()) {
                    ToastUtil2.showToast(R.string.ap_config_timeout);
                    Log.w(TAG, "onTimeout()");
                }
            }
        };
    }

    /**
     * Message codes: 3 is the auto-select tick, 4 the send timeout, 5 the end of a manual refresh,
     * and 6 opens the network popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    if (!wifiSelected && !oldWifiFound) {
                        // Falls back to the first list entry only when nothing was chosen and the
                        // old network never appeared. If that entry is an EntityWifi it is
                        // selected and the retry chain stops.
                        Object object = wifiListAdapter.getItem(0);
                        if (object != null && object instanceof EntityWifi) {
                            EntityWifi entityWifi = (EntityWifi) object;
                            selectWifi(entityWifi);
                            break;
                        }
                    }
                    // With scanRetries at 3, the tick at 2 s leaves 2 and reposts, the tick at 4 s
                    // leaves 1 and reposts, and the tick at 6 s reaches 0 and shows the check-wifi
                    // hint instead.
                    if (--scanRetries > 0) {
                        handler.sendEmptyMessageDelayed(3, 2000);
                    } else {
                        wifiNameText.setHint(R.string.ap_config_check_wifi_hint);
                    }
                    break;
                // Fires 3 s after a send unless onSetWifiResult removed it. Acknowledging the
                // dialog closes the screen.
                case 4:
                    dismissDialog();
                    if (!isFinishingOrDestroyed()) {
                        final CustomizeDialog singleBtnDialog = new CustomizeDialog(ApConfig4Activity.this);
                        singleBtnDialog.showSingleBtnDialog(getString(R.string.ap_config_send_fail), ButtonTextStyle.KNOW_BTN, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                singleBtnDialog.dismiss();
                                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_SendPwdFail), null);
                                finish();
                            }
                        });
                    }
                    break;
                // Ends the refresh dialog after 3 s if no network arrived to dismiss it earlier.
                case 5:
                    dismissDialog();
                    break;
                // Posted 300 ms after the name is tapped, so the keyboard hidden just before has
                // time to close.
                case 6:
                    showWifiListPopup();
                    break;
            }
        }
    };

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.configStartButton:
                // A weak network (rssi below 25) only shows a warning on the first press and sends
                // nothing. The next press skips this branch because weakSignalShown is now true.
                if (!weakSignalShown && selectedWifi != null && selectedWifi.getRssi() < 25) {
                    showWeakSignalDialog();
                } else {
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_StartAdd), null);
                    // The SSID comes from the displayed name, not from selectedWifi.
                    String ssid = wifiNameText.getText().toString();
                    String pwd = passwordEdit.getText().toString();
                    boolean send = true;
                    if (TextUtils.isEmpty(ssid)) {
                        send = false;
                        ToastUtil2.showToast(R.string.ap_config_ssid_empty);
                    } else if (passwordEdit.isEnabled()) {
                        if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
                            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_CheckPwdLength), null);
                            send = false;
                            if (TextUtils.isEmpty(pwd)) {
                                ToastUtil2.showToast(R.string.wifi_password_not_null);
                            } else if (pwd.length() < 8) {
                                ToastUtil2.showToast(R.string.ap_config_check_psw_length);
                            }
                        }
                    }
                    if (send) {
                        // The unescaped values are stored before escaping, so ApBindActivity
                        // receives what the user saw.
                        oldSsid = ssid;
                        password = pwd;

                        String modelId = null;
                        if (device != null) {
                            modelId = device.getModelId();
                        }
                        // With no model id or that particular one, '+', ',' and '=' become a
                        // backslash pair followed by their hex code. For example "a+b" is sent as
                        // a\\2Bb.
                        if (TextUtils.isEmpty(modelId) || modelId.equals("7f831d28984a456698dce9372964caf3")) {
                            ssid = ssid.replace("+", "\\\\2B").replace(",", "\\\\2C").replace("=", "\\\\3D");
                            pwd = pwd.replace("+", "\\\\2B").replace(",", "\\\\2C").replace("=", "\\\\3D");
                        }

                        showDialog();
                        apController.requestSetWifi(ssid, pwd);

                        // Timeout for the device's reply, handled as message 4.
                        handler.sendEmptyMessageDelayed(4, 3000);
                    }
                }
                break;
            case R.id.pwdShowHideImageView:
                // Captured first so the cursor can be put back after the transformation method
                // changes.
                int selectStart = passwordEdit.getSelectionStart();
                if (passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    passwordEdit.setTransformationMethod(null);
                    pwdToggleImage.setImageResource(R.drawable.add_close);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdToggleImage.setImageResource(R.drawable.add_open);
                }
                // Position 0 needs no restore.
                if (selectStart > 0) {
                    passwordEdit.setSelection(selectStart);
                }
                break;
            case R.id.wifiNameTextView:
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_SelectWiFi), null);
                hideKeyboard(passwordEdit);
                // The popup opens from message 6 rather than directly, after the keyboard has been
                // asked to hide.
                handler.sendEmptyMessageDelayed(6, 300);
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_Cancel), null);
        if (rootView != null) {
            // Posted to the root view so the dialog is built on the UI thread after the current
            // event completes.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    final CustomizeDialog indexTwo = new CustomizeDialog(ApConfig4Activity.this);
                    indexTwo.setMultipleBtnText(getResources().getString(R.string.ap_config_cancel_no), getResources().getString(R.string.ap_config_cancel_yes));
                    indexTwo.showMultipleBtnCustomDialog(getString(R.string.ap_config_cancel),
                            2, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    indexTwo.dismiss();
                                    // Set before the request below so its reply is ignored in
                                    // onSetWifiResult.
                                    cancelled = true;
                                    String modelId = null;
                                    String ssid = wifiNameText.getText().toString();
                                    if (device != null) {
                                        modelId = device.getModelId();
                                    }
                                    // The empty branch keeps the SSID unchanged for other models.
                                    // This is the same model test as the start button, written as
                                    // its negation.
                                    if (!TextUtils.isEmpty(modelId) && !modelId.equals("7f831d28984a456698dce9372964caf3")) {
                                    } else {
                                        ssid = ssid.replace("+", "\\\\2B").replace(",", "\\\\2C").replace("=", "\\\\3D");
                                    }
                                    // Sends the displayed SSID with a fixed eight-asterisk
                                    // password before leaving.
                                    apController.requestSetWifi(ssid, "********");
                                    MainActivity.apConfigShown = false;
                                    finish();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    indexTwo.dismiss();
                                }
                            });
                }
            });
        }
    }

    private void showWifiListPopup() {
        // The popup and its listeners are built once and reused on later opens.
        if (wifiListPopup == null) {
            View contentView = View.inflate(this, R.layout.ap_wifi_list, null);
            NavigationBar navigationBar = (NavigationBar) contentView.findViewById(R.id.navigationBar_wifi_list);
            navigationBar.setBarLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_Back), null);
                    wifiListPopup.dismiss();
                }
            });

            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogNow();
                    // Covers refreshes where no network is reported, which would otherwise leave
                    // the dialog open.
                    handler.sendEmptyMessageDelayed(5, 3000);
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_RefreshWiFi), null);
                    apController.requestWifiScan();
                }
            });

            ListView wifiListView = (ListView) contentView.findViewById(R.id.wifiListView);
            wifiListView.setAdapter(wifiListAdapter);
            wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings("rawtypes")
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    EntityWifi entityWifi = wifiListAdapter
                            .getWifi(position);
                    selectWifi(entityWifi);
                    int rssi = entityWifi.getRssi();
                    // A weak network stays selected but the popup remains open behind the warning.
                    // A strong one closes the list.
                    if (rssi < 25) {
                        showWeakSignalDialog();
                    } else {
                        wifiListPopup.dismiss();
                    }
                }
            });

            wifiListPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            PopupUtil.setupPopupWithAnimation(wifiListPopup, getResources().getDrawable(R.color.transparent), 1);
        }
        // Shown full screen over rootView at the origin.
        wifiListPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Hide the soft keyboard.
     *
     * @param editText The EditText.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void selectWifi(EntityWifi wifi) {
        // Reselecting the network the adapter already marks as selected changes nothing.
        if (!wifiListAdapter.isSelected(wifi.getSsid())) {
            selectedWifi = wifi;
            wifiSelected = true;

            String ssid = wifi.getSsid();
            wifiListAdapter.setSelected(ssid);
            wifiNameText.setText(ssid);

            String auth = wifi.getAuth();
            String enc = wifi.getEnc();
            // Treated as secured unless auth is null or "OPEN" and enc is null or "NONE". For
            // example auth "OPEN" with enc "AES" still enables the password field.
            if ((auth != null && !auth.equals("OPEN")) || (enc != null && !enc.equals("NONE"))) {
                passwordEdit.setEnabled(true);
                passwordEdit.setHint(R.string.ap_config_wifi_password_hint);
                passwordEdit.showDeleteDrawable();
                // A password saved for this SSID is filled in masked, with long-press disabled and
                // the show/hide toggle hidden. The listener callbacks bring the toggle back once
                // the text is edited or cleared.
                String pwd = WifiPasswordPrefs.getWifiPassword(this, ssid);
                if (!TextUtils.isEmpty(pwd)) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);//增加imeoption属性
                    passwordEdit.setLongClickable(false);
                    pwdToggleImage.setImageResource(R.drawable.add_open);
                    pwdToggleImage.setVisibility(View.GONE);
                    passwordEdit.setIntactText(pwd);
                } else {
                    passwordEdit.setTransformationMethod(null);
                    passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    passwordEdit.setLongClickable(true);
                    pwdToggleImage.setImageResource(R.drawable.add_close);
                    pwdToggleImage.setVisibility(View.VISIBLE);
                    passwordEdit.setText("");
                }
            } else {
                // Open networks need no password, so the field is emptied and disabled, which also
                // skips the length check in onClick.
                passwordEdit.setHint(R.string.ap_config_wifi_password_disable_hint);
                passwordEdit.setText("");
                passwordEdit.setEnabled(false);
                passwordEdit.hideDeleteDrawable();
                pwdToggleImage.setVisibility(View.GONE);
            }
        }
    }

    private void showWeakSignalDialog() {
        // Set before showing, so both the start button and the list check warn only once per
        // screen.
        weakSignalShown = true;
        final CustomizeDialog single = new CustomizeDialog(this);
        single.showSingleKnowBtnDialog(getString(R.string.ap_config_wifi_weak_sinal));
    }

    @Override
    protected void onDestroy() {
        // Closes the link opened for scanning and sending.
        apController.disconnect();
        super.onDestroy();
    }

    @Override
    public void onRightful() {
        // Any edit re-enables the show/hide toggle that a saved password had hidden.
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful() {
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearText() {
        pwdToggleImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntactClear() {
        // Returns the field to the plain editable state selectWifi uses when no password is saved.
        passwordEdit.setTransformationMethod(null);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setLongClickable(true);
        pwdToggleImage.setImageResource(R.drawable.add_close);
        pwdToggleImage.setVisibility(View.VISIBLE);
    }
}
