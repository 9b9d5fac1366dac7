/*
 * Drives a remote-control screen whose IR keys either send codes through ControlApi.alloneControl
 * or, when the screen was opened to pick a scene action, fill an Action that is handed to the
 * attached fragment. onCreate reads the intent flags, the passed Action and any stored IrData for
 * deviceId, and registers with OOReportDispatcher; onDestroy undoes that registration. IR data for
 * a bound device is read from IrDataStore first and fetched from KookongSDK only when nothing is
 * stored, then cached. A progress dialog covers each request. Control results return through
 * onResultReturn, and offline reports may show a dialog.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.api.IrApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.SplitCodeData;
import com.zenlavex.homemate.device.magiccube.listener.DeviceKeyListener;
import com.zenlavex.homemate.device.magiccube.listener.IrDataListener;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.IrDataEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.OOReportDispatcher;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.util.AcModeUtil2;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

public class BaseRemoteControlActivity extends BaseRemoteDataActivity
        implements EventCallback, DeviceKeyListener, OOReportDispatcher.OOReportListener {

    /**
     * Code set by onKeyLearned and read by sendLearnedControl; this class assigns it in three
     * places and never resets it.
     */
    protected SplitCodeData controlData;
    /**
     * From the is_home_click extra. It decides whether onKeySelected targets deviceId or the fixed
     * id "1", gates touch feedback in sendLearnedControl, and limits when onReport shows the
     * offline dialog.
     */
    protected boolean isHomeClick = false;
    protected boolean isExtra = false;
    protected boolean isVoiceClick = false;
    /**
     * From the is_action extra. When true, sendLearnedControl stores the code into the Action
     * through saveIrAction instead of sending it, and onKeySelected skips the touch sound.
     */
    protected boolean isAction = false;
    /**
     * Action passed in the intent; saveIrAction creates one when none came.
     */
    protected Action action;
    /**
     * Set by onAttachFragment. saveIrAction and onEventMainThread call it directly, so a fragment
     * must be attached before they run.
     */
    protected IrDataListener callback;
    /**
     * Stored IR data for this activity's deviceId, replaced by any IrData carried in an
     * IrDataEvent; saveIrAction reads its type when deviceType is 5.
     */
    protected IrData irData;
    /**
     * Copied from device in onCreate. It is also passed as the device code in the Kookong requests
     * made for other bound devices.
     */
    protected int deviceType;
    /**
     * Built once in onCreate and reused by onReport for the offline prompt.
     */
    private CustomizeDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because the lines below read the inherited deviceId and device.
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onReport is delivered only between the two.
        OOReportDispatcher.getInstance2(getApplicationContext()).addListener(this);
        isHomeClick = getIntent().getBooleanExtra("is_home_click", false);
        isVoiceClick = getIntent().getBooleanExtra("is_voice_click", false);
        isAction = getIntent().getBooleanExtra("is_action", false);
        action = (Action) getIntent().getSerializableExtra("action");
        irData = IrDataStore.loadIrData(deviceId);

        deviceType = device.getDeviceType();
        dialog = new CustomizeDialog(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        OOReportDispatcher.getInstance2(getApplicationContext()).removeListener(this);
        super.onDestroy();
    }

    /**
     * Subclasses may return their bar. With null, onKeySelected and sendLearnedControl skip the
     * feedback circle.
     */
    protected NavigationBar getNavigationBar() {
        return null;
    }

    /**
     * Sends key fid 1 to the chosen device. When isModelFfd65dDevice is true, fid 1 goes out
     * directly. Otherwise the key with fid 1 is looked up in that device's IR data, which is
     * loaded from Kookong and cached when none is stored.
     */
    @Override
    public void onDeviceSelected(final Device device) {
        if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
            sendIrCommand(device.getDeviceId(), Integer.parseInt(device.getIrDeviceId()), 1);
        } else {
            final IrData irData = IrDataStore.loadIrData(device.getDeviceId());
            if (irData == null) {
                showDialog();
                KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceHelper.toDeviceCode(deviceType), new IRequestResult() {

                    @Override
                    public void onSuccess(String s, Object o) {
                        onIrDataLoaded(s, (IrDataList) o);
                    }

                    public void onIrDataLoaded(String s, IrDataList irDataList) {
                        dismissDialog();
                        // Only the first IrData of the response is cached and used.
                        IrData irData1 = irDataList.getIrDataList().get(0);
                        IrDataStore.saveIrData(irData1, device.getDeviceId());
                        sendIrKey(irData1, device);
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        // On failure the dialog closes and nothing is sent.
                        dismissDialog();
                    }
                });
            } else {
                sendIrKey(irData, device);
            }
        }
    }

    /**
     * Calls IrApi.addIrKey with this activity's deviceId alongside the target device's id, its IR
     * id and the key. Result 0 posts an IrDataEvent on the EventBus; any other result shows a
     * toast for that code.
     */
    private void sendIrCommand(String deviceId, int irDeviceId, int key) {
        showDialog();
        IrApi.addIrKey(userName, uid, this.deviceId, null, 1, deviceId, irDeviceId, key, new EventCallback.ArrayEventCallback() {
            @Override
            public void onArrayEvent(BaseEvent baseEvent, Object[] objects) {
                dismissDialog();
                if (baseEvent.getResult() == 0) {
                    EventBus.getDefault().post(new IrDataEvent());
                } else {
                    ToastUtil2.showResultToast(baseEvent.getResult());
                }
            }
        });
    }

    private void sendIrKey(IrData irData, Device device) {
        // When IR data holds no key with fid 1, a tip is shown instead of sending.
        IrData.IrKey ircode = IrKeyCategories.findKey(irData, 1);
        if (ircode != null) {
            sendIrCommand(device.getDeviceId(), Integer.parseInt(device.getIrDeviceId()), ircode.fid);
        } else {
            ToastUtil2.showToast(R.string.allone_error_tip1);
        }
    }

    /**
     * Resolves the code for a learned key, then hands off to sendLearnedControl. For bound devices
     * where isModelFfd65dDevice is true, the code is kkIr's frequency and pulse. Otherwise the
     * key's fid is looked up in the bound device's IR data, which is fetched and cached when
     * missing. The early returns keep the final sendLearnedControl call from running a second
     * time, or from running before the fetch completes. With no bound device, it sends whatever
     * controlData already holds.
     */
    @Override
    public void onKeyLearned(final KKIr kkIr, final IrKeyButton irKeyButton) {
        if (kkIr == null) {
            ToastUtil2.showToast(R.string.allone_ation_no_learn_tip);
            return;
        }
        final Device device = DeviceDao.getInstance().getDeviceById(kkIr.getBindDeviceId());
        if (device != null) {
            if (DeviceTypeChecker.isModelFfd65dDevice(device)) {
                controlData = new SplitCodeData(kkIr.getFreq(), kkIr.getPluse());
            } else {
                final IrData irData = IrDataStore.loadIrData(device.getDeviceId());
                if (irData == null) {
                    showDialog();
                    KookongSDK.getIRDataById(device.getIrDeviceId(), DeviceHelper.toDeviceCode(deviceType), new IRequestResult() {

                        @Override
                        public void onSuccess(String s, Object o) {
                            onIrDataLoaded(s, (IrDataList) o);
                        }

                        public void onIrDataLoaded(String s, IrDataList irDataList) {
                            dismissDialog();
                            IrData irData1 = irDataList.getIrDataList().get(0);
                            IrDataStore.saveIrData(irData1, device.getDeviceId());
                            final IrData.IrKey ircode = IrKeyCategories.findKey(irData1, kkIr.getFid());
                            if (ircode != null) {
                                // When the fid is not found, controlData keeps its earlier value.
                                controlData = new SplitCodeData(irData1.fre, ircode.pulse);
                            }
                            sendLearnedControl(irKeyButton);
                        }

                        @Override
                        public void onFail(Integer integer, String s) {
                            dismissDialog();
                            ToastUtil2.showToast(R.string.allone_error_data_tip);
                        }
                    });
                    return;
                } else {
                    final IrData.IrKey ircode = IrKeyCategories.findKey(irData, kkIr.getFid());
                    if (ircode != null) {
                        controlData = new SplitCodeData(irData.fre, ircode.pulse);
                    }
                    sendLearnedControl(irKeyButton);
                    return;
                }
            }
        }
        sendLearnedControl(irKeyButton);
    }

    @Override
    public void onKeySelected(IrKeyButton irKeyButton) {
        // A matched button carries its own code. In home-click mode the code is sent with
        // deviceId; otherwise it is sent with the fixed id "1". An unmatched button only shows a
        // tip.
        if (irKeyButton.isMatched()) {
            if (!isAction) {
                SoundEffectManager.getInstance().playTouchSound(4);
                if (getNavigationBar() != null) {
                    getNavigationBar().showViewCircle();
                }
            }
            SplitCodeData controlData = irKeyButton.getControlData();
            if (isHomeClick) {
                ControlApi.alloneControl(device.getUid(), deviceId, controlData.getType(), controlData.getCount(), controlData.getCode(), false, this);
            } else {
                ControlApi.alloneControl(device.getUid(), "1", controlData.getType(), controlData.getCount(), controlData.getCode(), false, this);
            }
        } else {
            ToastUtil2.showToast(R.string.allone_ation_no_learn_tip);
        }
    }

    /**
     * With no code, a tip appears only if the button is also unmatched. In action mode the code is
     * put on the button and saveIrAction builds the Action. Otherwise the code is sent with
     * deviceId, with sound and circle only in home-click mode.
     */
    private void sendLearnedControl(IrKeyButton irKeyButton) {
        if (controlData == null || controlData.isEmpty()) {
            if (!irKeyButton.isMatched()) {
                ToastUtil2.showToast(R.string.allone_ation_no_learn_tip);
            }
        } else {
            if (isAction) {
                irKeyButton.setControlData(controlData);
                saveIrAction(irKeyButton);
            } else {
                if (isHomeClick) {
                    SoundEffectManager.getInstance().playTouchSound(4);
                    if (getNavigationBar() != null) {
                        getNavigationBar().showViewCircle();
                    }
                }
                ControlApi.alloneControl(device.getUid(), deviceId, controlData.getType(), controlData.getCount(), controlData.getCode(), false, this);
            }
        }
    }

    /**
     * Fills the Action from a matched button. value2 gets the fid and value1 the parsed IR device
     * id, while freq, pulse count and pulse data come from the button's code. The name falls back
     * to DeviceHelper.getKeyName(fid) when the label is empty. For deviceType 5 with irData type
     * other than 1, AcModeUtil2.getStatusText(fid) supplies the name instead. An unmatched button
     * shows a tip unless deviceType is 5.
     */
    public void saveIrAction(IrKeyButton irKeyButton) {
        if (irKeyButton.isMatched()) {
            if (action == null) {
                action = new Action();
            }
            int fid = irKeyButton.getFid();
            SplitCodeData controlData = irKeyButton.getControlData();
            String name = irKeyButton.getText().toString();
            if (TextUtils.isEmpty(name)) {
                name = DeviceHelper.getKeyName(fid);
            }
            action.setValue2(fid);
            if (deviceType == 5 && irData != null && irData.type != 1) {
                name = AcModeUtil2.getStatusText(action.getValue2());
            }
            action.setName(name);
            action.setActionName(name);
            action.setValue1(Integer.parseInt(device.getIrDeviceId()));
            action.setFreq(controlData.getType());
            action.setPluseNum(controlData.getCount());
            action.setPluseData(controlData.getCode());
            action.setCommand("ir control");
            callback.onActionSelected(action);
        } else if (deviceType != 5) {
            ToastUtil2.showToast(R.string.allone_ation_no_learn_tip);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        //当一个Fragment被创建时，会先调用它所在的Activity的onAttachFragment()方法
        try {
            // Any failure is rethrown as a ClassCastException, so every fragment attached to this
            // activity must implement IrDataListener.
            callback = (IrDataListener) fragment;
        } catch (Exception e) {
            throw new ClassCastException(toString() + " must implement onRefreshListener");
        }
        super.onAttachFragment(fragment);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Ignored once the activity is finishing or destroyed.
        if (!isFinishingOrDestroyed()) {
            dismissDialog();
            if (event != null) {
                if (DeviceHelper.handleResult(event)) {
                    // When handleResult returns true and the result is 30 or 26, the device is
                    // logged as deleted and MainActivity is opened.
                    if (event.getResult() == 30 || event.getResult() == 26) {
                        AppLogger.getCommLogger().error(device + " is deleted,go to mainactivity");
                        startActivity(new Intent(this, MainActivity.class));
                    }
                }
            }
        }
    }

    /**
     * EventBus main-thread handler. It keeps the current irData when the event carries none, then
     * passes irData to the fragment.
     */
    public void onEventMainThread(IrDataEvent event) {
        AppLogger.getBinLogger().debug("main event=");
        if (!isFinishingOrDestroyed()) {
            if (event.getIrData() != null) {
                irData = event.getIrData();
            }
            callback.onIrDataSelected(irData);
        }
    }

    @Override
    public void onReport(OOReportEvent reportEvent) {
        AppLogger.getCommDebugLogger().debug("event:" + reportEvent);
        // Only in home-click mode, and only for hub or server reports whose uid matches ignoring
        // case and whose status is 0, is the offline dialog shown.
        if (isHomeClick && reportEvent.isHubOrServerReport()) {
            if (reportEvent.getUid().equalsIgnoreCase(uid) && reportEvent.getOoStatus() == 0) {
                DialogHelper.showMagicCubeOfflineDialog(dialog);
            }
        }
    }
}
