/*
 * Lets the user pick a Wi-Fi network that a Bluetooth-connected lock device reports, and sends
 * that network's password to it. onCreate reads the device and the phone's current SSID, then
 * starts a scan request; once the request answers 0, scanReportListener is registered and each
 * report is merged into scanReports by updateScanList. The phone's own network is auto-selected,
 * and a delayed message picks the first entry if nothing is chosen after 10 seconds. The start
 * button checks the input, makes sure the Bluetooth link is up, then startWifiConfig sends the
 * report's seq and the password. On success it opens the next configuration screen.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.ap.WifiHelper;
import com.zenlavex.homemate.ble.BleRecordRequest;
import com.zenlavex.homemate.ble.BleSetNameRequest;
import com.zenlavex.homemate.ble.ReportListenerRegistry;
import com.zenlavex.homemate.ble.callback.ScanSsidListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.prefs.WifiPasswordPrefs;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ConnectionUtil;
import com.zenlavex.homemate.util.PopupUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the password field's input listener; those callbacks only switch the show/hide icon
 * and the field's input mode.
 */
public class BleSsidConfigActivity extends BaseBleConnectActivity implements EditTextWithCompound.OnInputListener, EditTextWithCompound.OnIntactClearListener {

    /**
     * 根视图
     */
    private View rootView;
    /**
     * 标题
     */
    private String titleText;
    /**
     * 连接中使用的device
     */
    private Device device;
    /**
     * 当前手机连接的ssid
     */
    private String currentSsid;
    /**
     * Created lazily by startScan and reused for every rescan; stopped and set to null in
     * onDestroy.
     */
    private BleRecordRequest scanController;
    /**
     * Created lazily by startWifiConfig and reused; its listener is replaced on every send.
     */
    private BleSetNameRequest wifiConfigController;
    /**
     * 扫描到的wifi名称
     */
    private TextView wifiNameView;
    /**
     * wifi密码输入框
     */
    private EditTextWithCompound passwordEdit;
    /**
     * 密码可见控制
     */
    private ImageView pwdToggleView;
    /**
     * 连接热点按钮
     */
    private Button startButton;
    /**
     * wifi列表弹出框
     */
    private PopupWindow wifiListPopup;
    /**
     * 扫描到的wifi列表
     */
    private List<ScanSsidReport> scanReports;
    /**
     * wifi列表适配器
     */
    private WifiListAdapter wifiListAdapter;
    /**
     * 当前选中的wifi
     */
    private ScanSsidReport selectedReport;

    /**
     * Set to true by showWeakSignalDialog and not reset anywhere in this class, so the start
     * button blocks only the first attempt on a weak network.
     */
    private boolean weakSignalWarned = false;

    /**
     * Registered only after a scan request returns 0; unregistered on the 90-second timeout, on a
     * successful config send and in onDestroy.
     */
    private ScanSsidListener scanReportListener = new ScanSsidListener() {
        @Override
        public void onReport(ScanSsidReport scanSsidReport) {
            // Any report cancels the pending 90-second timeout, and it is not re-armed here, so
            // after the first report the timeout no longer fires for that scan.
            handler.removeMessages(17);
            AppLogger.getDevLoggerK().debug("\u6536\u5230\u70ed\u70b9\u4e3b\u52a8\u4e0a\u62a5report:" + scanSsidReport + ",currentSsid:" + currentSsid);
            // The list is merged before the adapter is notified, so the popup redraws with the
            // updated entries.
            updateScanList(scanSsidReport);
            if (wifiListAdapter != null) {
                wifiListAdapter.notifyDataSetChanged();
            }
            // Auto-selection happens only while nothing is selected. A report whose SSID equals
            // the phone's current network is chosen, and the 10-second fallback is cancelled so it
            // cannot replace that choice.
            if (selectedReport == null) {
                if (!TextUtils.isEmpty(currentSsid) && currentSsid.equals(scanSsidReport.getSsid())) {
                    showSelectedReport(scanSsidReport);
                    handler.removeMessages(3);
                }
            } else if (selectedReport.getSsid().equals(scanSsidReport.getSsid())) {
                // A newer report for the selected network carries its current seq.
                selectedReport = scanSsidReport;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because the network popup is anchored to it.
        rootView = View.inflate(this, R.layout.ap_config4_activity, null);
        setContentView(rootView);
        device = (Device) getIntent().getSerializableExtra("device");
        titleText = getString(R.string.title_config_alarm_hub);
        initViews();
        ((NavigationBar) findViewById(R.id.navigationBar)).setCenterTitleText(titleText);
        startButton = (Button) findViewById(R.id.configStartButton);
        startButton.setText(getString(R.string.btn_start_connect));
        new WifiHelper(mAppContext);
        // Read before startScan so the first reports can already be compared against the phone's
        // network.
        currentSsid = WifiUtil.getWifiSsid(mAppContext);
        startScan();
        // 10秒后若未选中热点，则显示第一个扫描到的热点
        handler.sendEmptyMessageDelayed(3, 10 * 1000);
    }

    private void initViews() {
        wifiNameView = (TextView) findViewById(R.id.wifiNameTextView);
        wifiNameView.setHint(R.string.ap_config_searching);
        // Tapping the network name opens the network list popup; onClick dispatches on the view
        // id.
        wifiNameView.setOnClickListener(this);
        passwordEdit = (EditTextWithCompound) findViewById(R.id.wifiPwdEditText);
        passwordEdit.setRightfulBackgroundDrawable(null);
        passwordEdit.setOnInputListener(this);
        passwordEdit.setOnIntactClearListener(this);
        passwordEdit.isNeedFilter(false);
        passwordEdit.setNeedRestrict(false);
        pwdToggleView = (ImageView) findViewById(R.id.pwdShowHideImageView);
        pwdToggleView.setOnClickListener(this);
        Button startButton = (Button) findViewById(R.id.configStartButton);
        startButton.setOnClickListener(this);
        scanReports = new ArrayList<>();
        // The adapter is built on the same list object that updateScanList edits in place, so
        // notifyDataSetChanged shows the merges.
        wifiListAdapter = new WifiListAdapter(getApplicationContext(), scanReports, R.layout.ap_wifi_item);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.wifiNameTextView:
                showWifiListPopup();
                break;
            case R.id.pwdShowHideImageView:
                // Changing the transformation method can move the caret, so its position is saved
                // first and put back afterwards when it is past the start.
                int position = passwordEdit.getSelectionStart();
                // A masked field is switched to plain text with the add_close icon; otherwise it
                // is masked again with the add_open icon.
                if (passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    passwordEdit.setTransformationMethod(null);
                    pwdToggleView.setImageResource(R.drawable.add_close);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwdToggleView.setImageResource(R.drawable.add_open);
                }
                if (position > 0) {
                    passwordEdit.setSelection(position);
                }
                break;
            case R.id.configStartButton:
                // The weak-signal check runs before validation. With rssi 20, the first tap shows
                // the dialog and returns. That sets weakSignalWarned, so the second tap goes on to
                // validation.
                if (!weakSignalWarned && selectedReport != null && selectedReport.getRssi() < 25) {
                    showWeakSignalDialog();
                    return;
                }

                String ssidText = wifiNameView.getText().toString();
                String password = passwordEdit.getText().toString();
                // A network must be selected from a report; text alone in the name view is not
                // enough, because the report's seq is what gets sent.
                if (TextUtils.isEmpty(ssidText) || selectedReport == null) {
                    ToastUtil2.showToast(R.string.ap_config_ssid_empty);
                } else if (passwordEdit.isEnabled()
                        && (TextUtils.isEmpty(password) || password.length() < 8)) {
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_WiFi_CheckPwdLength), null);
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil2.showToast(R.string.wifi_password_not_null);
                    } else if (password.length() < 8) {
                        ToastUtil2.showToast(R.string.ap_config_check_psw_length);
                    }
                } else {
                    // When the link is already up, the dialog is shown here and the config is sent
                    // at once. Otherwise the dialog comes from onBleConnectStarted and the send
                    // waits for the connect callback.
                    if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                        showDialog();
                        startWifiConfig(selectedReport.getSeq(), password);
                    } else {
                        startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                // selectedReport is read when the connection succeeds, so a newer
                                // report for the same SSID, swapped in by the listener, supplies
                                // its current seq.
                                startWifiConfig(selectedReport.getSeq(), password);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        // The progress dialog covers the connect attempt started by startBleConnectWithCallback.
        showDialog();
    }

    @Override
    protected void onBleConnectEnd() {
        // Dismissed here as well as in the request callbacks, so a failed connect does not leave
        // the dialog up.
        dismissDialog();
        super.onBleConnectEnd();
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the lock's main screen with the same device instead of returning to
        // the previous screen, then this one finishes.
        ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
        finish();
    }

    private void showWifiListPopup() {
        // The popup and its views are built once and reused; the list view shares wifiListAdapter
        // with the rest of the activity.
        if (null == wifiListPopup) {
            View view = View.inflate(this, R.layout.ap_wifi_list, null);
            NavigationBar navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar_wifi_list);
            navigationBar.setBarLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wifiListPopup.dismiss();
                }
            });

            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refresh tap within 10 * 1000 ms of the previous one is only logged and
                    // ignored.
                    if (ConnectionUtil.isFastClick(10 * 1000)) {
                        AppLogger.getDevLoggerK().debug("\u9891\u7e41\u70b9\u51fb\u4e86,\u4e0d\u5904\u7406");
                    } else {
                        if (scanReports != null) {
                            // The old entries are cleared before rescanning, so the list shows
                            // only reports from the new scan.
                            scanReports.clear();
                            wifiListAdapter.notifyDataSetChanged();
                        }
                        if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                            // Same connect-or-send split as the start button: when connected the
                            // dialog is shown directly, otherwise the connect hooks show it and
                            // the scan starts on success.
                            showDialogNow();
                            startScan();
                        } else {
                            startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                                @Override
                                public void onSuccess() {
                                    startScan();
                                }
                            });
                        }
                    }
                }
            });

            ListView wifiListView = (ListView) view.findViewById(R.id.wifiListView);
            wifiListView.setAdapter(wifiListAdapter);
            wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // A manual pick cancels the 10-second fallback so it cannot overwrite the
                    // choice.
                    handler.removeMessages(3);
                    ScanSsidReport scanSsidReport = wifiListAdapter.getItem(position);
                    showSelectedReport(scanSsidReport);
                    // A pick below rssi 25 keeps the popup open behind the warning dialog; a
                    // stronger one closes the popup.
                    if (scanSsidReport.getRssi() < 25) {
                        showWeakSignalDialog();
                    } else {
                        wifiListPopup.dismiss();
                    }
                }
            });
            // The popup fills the screen and is shown at the root view's origin.
            wifiListPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            PopupUtil.setupPopupWithAnimation(wifiListPopup, getResources().getDrawable(R.color.transparent), 1);
        }
        wifiListPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 显示选中的热点
     */
    private void showSelectedReport(ScanSsidReport scanSsidReport) {
        // Updates the shared selection, the list highlight and the name field, then sets up the
        // password field for this network.
        selectedReport = scanSsidReport;
        String ssid = scanSsidReport.getSsid();
        wifiListAdapter.setSelectedSsid(ssid);
        wifiNameView.setText(ssid);
        if (1 == scanSsidReport.getEnc()) {// 不需要密码
            passwordEdit.setHint(R.string.ap_config_wifi_password_disable_hint);
            passwordEdit.setText("");
            passwordEdit.setEnabled(false);
            passwordEdit.hideDeleteDrawable();
            pwdToggleView.setVisibility(View.GONE);
        } else {
            passwordEdit.setEnabled(true);
            passwordEdit.setHint(R.string.ap_config_wifi_password_hint);
            passwordEdit.showDeleteDrawable();
            // A password saved for this SSID is filled in masked, with long-click and the extract
            // UI turned off. The show/hide icon stays hidden until one of the input callbacks
            // makes it visible again.
            String password = WifiPasswordPrefs.getWifiPassword(this, ssid);
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                passwordEdit.setLongClickable(false);
                pwdToggleView.setImageResource(R.drawable.add_open);
                pwdToggleView.setVisibility(View.GONE);
                passwordEdit.setIntactText(password);
            } else {
                // With no saved password, the field starts empty in plain text with the icon
                // visible, ready for typing.
                passwordEdit.setTransformationMethod(null);
                passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                passwordEdit.setLongClickable(true);
                pwdToggleView.setImageResource(R.drawable.add_close);
                pwdToggleView.setVisibility(View.VISIBLE);
                passwordEdit.setText("");
            }
        }
    }

    private void showWeakSignalDialog() {
        // The flag is set before the dialog appears, so both the list pick and the start button
        // count toward the single warning.
        weakSignalWarned = true;
        new CustomizeDialog(this).showSingleKnowBtnDialog(getString(R.string.ap_config_wifi_weak_sinal));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every exit path stops both requests and drops all pending messages (3, 17 and 5), so no
        // timeout or fallback runs against the destroyed views.
        ReportListenerRegistry.getInstance().unregisterListener(scanReportListener);
        if (wifiConfigController != null) {
            wifiConfigController.stopRequest();
            wifiConfigController = null;
        }
        if (scanController != null) {
            scanController.stopRequest();
            scanController = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onRightful() {
        // This callback and the next two all make the show/hide icon visible again, which undoes
        // the hiding done when a saved password was filled in.
        pwdToggleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUnlawful() {
        pwdToggleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearText() {
        pwdToggleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIntactClear() {
        // Puts the field in the same unmasked, editable state as the no-saved-password case in
        // showSelectedReport, so a replacement password can be typed and seen.
        passwordEdit.setTransformationMethod(null);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setLongClickable(true);
        pwdToggleView.setImageResource(R.drawable.add_close);
        pwdToggleView.setVisibility(View.VISIBLE);
    }

    private void startScan() {
        // The scan controller and its listener are created once. Later calls only call
        // send on the same instance.
        if (scanController == null) {
            scanController = new BleRecordRequest();
            scanController.setListener(new BleRecordRequest.RecordListener() {
                @Override
                public void onRecord(int code) {
                    dismissDialog();
                    // 0 means the device accepted the scan: the listener is registered and a
                    // 90-second timeout is armed. Any other code is shown as a Bluetooth error
                    // toast.
                    if (code == 0) {
                        ReportListenerRegistry.getInstance().registerListener(scanReportListener);
                        // Any earlier timeout is removed first, so repeated scans leave just one
                        // pending timeout message.
                        handler.removeMessages(17);
                        // 90秒内未收到热点上报则超时
                        handler.sendEmptyMessageDelayed(17, 90 * 1000);
                    } else {
                        ToastUtil2.showBleError(FailType.BLE, code);
                    }
                }
            });
        }
        scanController.send();
    }

    private void startWifiConfig(int seq, final String password) {
        if (wifiConfigController == null) {
            wifiConfigController = new BleSetNameRequest();
        }
        // The reused controller has stopRequest called on it before its listener is replaced and
        // the new seq and password are sent.
        wifiConfigController.stopRequest();
        wifiConfigController.setListener(new BleSetNameRequest.SetNameListener() {
            @Override
            public void onSetName(int code) {
                dismissDialog();
                if (code == 0) {
                    // On success, the next screen gets the chosen SSID, the typed password, the
                    // device and the set_wifi_ssid flag. This activity is not finished here.
                    Intent intent = new Intent(BleSsidConfigActivity.this, BleDeviceConfig2Activity.class);
                    intent.putExtra("set_wifi_ssid", true);
                    intent.putExtra("oldSSID", selectedReport.getSsid());
                    intent.putExtra("password", password);
                    intent.putExtra("device", device);
                    startActivity(intent);
                    // Reports stop updating the list once the network has been sent.
                    ReportListenerRegistry.getInstance().unregisterListener(scanReportListener);
                } else {
                    ToastUtil2.showBleError(FailType.BLE, code);
                }
            }
        });
        wifiConfigController.send(seq, password);
    }

    /**
     * 按序列号和ssid把新上报的热点合并到列表中
     *
     * @param newReport
     */
    private void updateScanList(ScanSsidReport newReport) {
        // Merges a report so that no two entries share a seq or an SSID. If several entries match,
        // the loop keeps the last one.
        if (scanReports == null) {
            scanReports = new ArrayList<>();
        }
        ScanSsidReport scanByName = null;
        ScanSsidReport scanByNO = null;
        for (ScanSsidReport scanSsidReport : scanReports) {
            if (scanSsidReport.getSsid().equals(newReport.getSsid())) {
                scanByName = scanSsidReport;
            }
            if (scanSsidReport.getSeq() == newReport.getSeq()) {
                scanByNO = scanSsidReport;
            }
        }
        // Example with [{1,"Home"},{2,"Office"}]. A new {1,"Office"} matches seq 1 and name
        // "Office" at seq 2, so the third branch fills slot 0 with it and removes the seq-2 entry,
        // giving [{1,"Office"}].
        if (scanByNO != null) {
            if (scanByName == null) {
                AppLogger.getDevLoggerK().info("\u5e8f\u5217\u53f7\u76f8\u540c\uff0cssid\u4e0d\u540c");
                // Same seq but a new SSID: the slot for that seq is overwritten, dropping the old
                // name.
                scanReports.set(scanReports.indexOf(scanByNO), newReport);
            } else if (scanByName.getSsid().equals(scanByNO.getSsid())) {
                AppLogger.getDevLoggerK().info("\u5e8f\u5217\u53f7\u76f8\u540c\uff0cssid\u76f8\u540c\uff0c\u540c\u4e00\u4e2a");
                scanReports.set(scanReports.indexOf(scanByNO), newReport);
            } else {
                AppLogger.getDevLoggerK().info("\u5e8f\u5217\u53f7\u76f8\u540c\uff0cssid\u76f8\u540c\uff0c\u4e0d\u662f\u540c\u4e00\u4e2a");
                scanReports.set(scanReports.indexOf(scanByNO), newReport);
                // The removal comes after set, so indexOf has already located the seq match before
                // the list shrinks; the entry is removed by object, not by index.
                scanReports.remove(scanByName);
            }
        } else {
            // No seq match: a new SSID is appended. A known SSID with a new seq replaces its
            // entry, so {3,"Home"} turns [{1,"Home"},{2,"Office"}] into [{3,"Home"},{2,"Office"}].
            if (scanByName == null) {
                AppLogger.getDevLoggerK().info("\u5e8f\u5217\u53f7\u4e0d\u540c\uff0cssid\u4e0d\u540c");
                scanReports.add(newReport);
            } else {
                AppLogger.getDevLoggerK().info("\u5e8f\u5217\u53f7\u4e0d\u540c\uff0cssid\u76f8\u540c");
                scanReports.set(scanReports.indexOf(scanByName), newReport);
            }
        }
    }

    /**
     * Created while the activity is constructed, so messages run on that thread's looper;
     * onDestroy clears it and sets it to null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 显示第一个扫描到的热点
                case 3:
                    // Runs 10 seconds after onCreate. With no selection and a non-empty list, the
                    // first entry is chosen; in every other case only the name field's hint
                    // changes.
                    if (selectedReport == null && !CollectionUtil.isEmpty(scanReports)) {
                        showSelectedReport(scanReports.get(0));
                    } else {
                        wifiNameView.setHint(R.string.ap_config_check_wifi_hint);
                    }
                    break;
                // 热点上报超时
                case 17:
                    // After 90 seconds with no report, the listener is removed and a timeout toast
                    // is shown; a refresh is needed to scan again.
                    ReportListenerRegistry.getInstance().unregisterListener(scanReportListener);
                    ToastUtil2.showToast(getString(R.string.TIMEOUT));
                    break;
                // 隐藏等待框
                case 5:
                    dismissDialog();
                    break;
            }
        }
    };
}
