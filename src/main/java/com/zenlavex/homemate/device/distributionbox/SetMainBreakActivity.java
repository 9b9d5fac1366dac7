/*
 * Lets the user pick which breaker under a distribution box acts as the main break, or pick none,
 * and save that choice. onCreate loads the box's sub-devices from DeviceDao and keeps those with
 * subDeviceType 1. It shows them in a list whose first row is a "no choice" entry. onResume and
 * onRefresh bring the current choice and the readiness state in line with the stored
 * "general_gate" setting and the device tables. Tapping a checkbox sets mainBreakDeviceId and
 * posts IS_DONE so the save button and list redraw, while the identify button asks a device to
 * identify itself and animates its row for five seconds through handler messages.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.distributionbox.DistributionBoxMainBreakModel;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 设置总带漏电开关
 */
public class SetMainBreakActivity extends BaseActivity {

    /**
     * Handler message codes: IS_NORMAL starts a row's identify animation and schedules IS_WORKING
     * 5000 ms later to end it, while IS_DONE updates the save button after the checkbox choice
     * changes.
     */
    private static final int IS_WORKING = 1;
    private static final int IS_NORMAL = 2;
    private static final int IS_DONE = 3;
    private ListView listView;

    /**
     * Sub-devices of the box; after filterBreakDevices it holds only subtype 1 devices, and
     * adapter position p shows element p - 1 because position 0 is the "no choice" row.
     */
    private List<Device> breakDeviceList = new ArrayList<>();
    private DeviceAdapter adapter;
    private NavigationBar navigationBar;
    /**
     * Current choice: null means nothing is chosen and save is disabled, "" means the "no choice"
     * row was picked, and any other value is the chosen breaker's device id, sent as it stands to
     * setMainBreak.
     */
    private String mainBreakDeviceId;
    private Device distributionBox;
    private ModifyDeviceModel modifyDeviceModel;
    private DeviceController deviceController;
    private CustomizeDialog lightTipDialog;
    /**
     * Maps a device id to true while its identify animation runs; getView treats a missing entry
     * the same as false.
     */
    private HashMap<String, Boolean> identifyingStates = new HashMap<>();
    private String from;//判断从哪个界面跳转过来
    /**
     * False while some extra-endpoint sub-device still has subtype -2; while false, IS_DONE leaves
     * the save button as it is, and onRefresh sets it true once no such device remains.
     */
    private boolean isReady;
    /**
     * Created during field initialisation on the main thread, so messages are handled on the UI
     * thread after the current click handler returns; that is why the checkbox code can post
     * IS_DONE before assigning mainBreakDeviceId and the handler still sees the new value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // End of identify: clearing the flag makes getView stop the animation and re-enable
            // the button for that row.
            if (msg.what == IS_WORKING) {
                String deviceId = (String) msg.obj;
                identifyingStates.put(deviceId, false);
                adapter.notifyDataSetChanged();
            } else if (msg.what == IS_NORMAL) {
                String deviceId = (String) msg.obj;
                adapter.notifyDataSetChanged();
                Message message = new Message();
                message.what = IS_WORKING;
                message.obj = deviceId;
                handler.sendMessageDelayed(message, 5000);
            } else if (msg.what == IS_DONE) {
                if (mainBreakDeviceId == null) {
                    navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
                    navigationBar.setRightTextEnable(false);
                } else {
                    if (isReady) {
                        navigationBar.setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
                        navigationBar.setRightTextEnable(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_main_break);

        from = getIntent().getStringExtra("from");
        listView = (ListView) findViewById(R.id.list_iv);
        navigationBar = (NavigationBar) findViewById(R.id.bar);

        navigationBar.setBarRightListener(this);

        // Without a box in the "device" extra, the list stays empty and only the "no choice" row
        // appears.
        distributionBox = (Device) getIntent().getSerializableExtra("device");
        if (distributionBox != null) {
            breakDeviceList = DeviceDao.getInstance().queryByUidAndExtAddr(distributionBox.getUid(), distributionBox.getExtAddr(), true);
        }

        // Must run before filterBreakDevices, because filtering removes every device whose subtype
        // is not 1, including the -2 devices this check looks for; while such devices exist, the
        // bar shows progress and save stays disabled until onRefresh sees them resolved.
        if (hasUnknownSubTypeDevice()) {
            isReady = false;
            navigationBar.showLoadProgressBar();
            navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
            navigationBar.setRightTextEnable(false);
        } else {
            isReady = true;
        }

        filterBreakDevices(breakDeviceList);
        adapter = new DeviceAdapter();
        listView.setAdapter(adapter);
        initModifyDeviceModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the box's stored "general_gate" setting. If it exists, its value replaces any
        // choice made on screen and save is enabled; if there is neither a setting nor a local
        // choice, save is disabled. For example, a stored value "abc" makes the row with device id
        // "abc" appear checked on the next draw.
        DeviceSetting setting = DeviceSettingDao.getInstance()
                .findBySettingAndParam(distributionBox.getDeviceId(), "general_gate");
        if (setting == null && mainBreakDeviceId == null) {
            mainBreakDeviceId = null;
            navigationBar.setRightTextColor(getResources().getColor(R.color.gray_white));
            navigationBar.setRightTextEnable(false);
        } else {
            if (setting != null) {
                mainBreakDeviceId = setting.getParamValue();
            }
            navigationBar.setRightTextColor(Color.parseColor(AppSettingUtil.getTopicColor()));
            navigationBar.setRightTextEnable(true);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Reacts only to changes in the device or deviceSetting tables; the list is queried again
        // as a new list, checked for pending subtypes and then filtered, in the same order as
        // onCreate, but the stored setting is not read again here.
        if (event != null && event.tableNames != null && (event.tableNames.contains("device")
                || event.tableNames.contains("deviceSetting"))) {
            if (distributionBox == null) {
                return;
            }
            breakDeviceList = DeviceDao.getInstance().queryByUidAndExtAddr(distributionBox.getUid(), distributionBox.getExtAddr(), true);
            // The save button is enabled, if a main break is chosen, only on the first refresh in
            // which no subtype -2 device remains. isReady keeps later refreshes from doing it again.
            if (!hasUnknownSubTypeDevice() && !isReady) {
                AppLogger.commonLogger().debug("onRefresh()");
                isReady = true;
                navigationBar.cancelLoadProgressBar();
                if (mainBreakDeviceId != null) {
                    navigationBar.setRightTextEnable(true);
                }
            }
            filterBreakDevices(breakDeviceList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 只保留 subDeviceType 为 1 的设备
     */
    private void filterBreakDevices(List<Device> devices) {
        // Removes devices in place through the iterator, so the caller's list changes and must
        // support removal; a null or empty list is left alone. Example: subtypes [1, -2, 0, 1]
        // leave the two subtype 1 devices.
        if (!CollectionUtil.isEmpty(devices)) {
            Iterator<Device> iterator = devices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                if (device.getSubDeviceType() != 1) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns true only when a device that DeviceUtil3.isExtraEndpoint accepts has subtype -2;
     * other devices are ignored, and every other path, including the second loop finding a subtype
     * 1 device, returns false.
     */
    private boolean hasUnknownSubTypeDevice() {
        if (!CollectionUtil.isEmpty(breakDeviceList)) {
            AppLogger.commonLogger().debug("breakDeviceList size is" + breakDeviceList.size());
            for (Device device1 : breakDeviceList) {
                if (!DeviceUtil3.isExtraEndpoint(device1)) {
                    continue;
                }
                if (device1.getSubDeviceType() == -2) {
                    AppLogger.commonLogger().debug("device=" + device1);
                    return true;
                }
            }
            for (Device device2 : breakDeviceList) {
                if (!DeviceUtil3.isExtraEndpoint(device2)) {
                    continue;
                }
                if (device2.getSubDeviceType() == 1) {
                    AppLogger.commonLogger().debug("已有漏电分控");
                    return false;
                }
            }
        } else {
            AppLogger.commonLogger().debug("breakDeviceList=  is empty");
            return false;
        }
        return false;
    }


    /**
     * Any rename result, success or failure, just closes the progress dialog opened in
     * showRenameDialog.
     */
    private void initModifyDeviceModel() {
        modifyDeviceModel = new ModifyDeviceModel(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                AppLogger.deviceLogger().info("result:" + result);
                dismissDialog();
            }
        };
    }

    /**
     * Shows bar progress, then sends an identify command for the device's uid and id. The result
     * callback works from the deviceId it is given rather than the captured device, so the single
     * controller created on first use serves every row.
     */
    private void identifyDevice(final Device device) {
        navigationBar.showLoadProgressBar();
        if (deviceController == null) {
            deviceController = new DeviceController(mAppContext) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int result) {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    navigationBar.cancelLoadProgressBar();
                    // The callback is ignored once the activity is finishing or destroyed. On
                    // success it may show the light tip, then marks the device as identifying and
                    // posts IS_NORMAL to start that row's animation.
                    if (result == 0) {
                        if (shouldShowLightTip()) {
                            showLightTipDialog(SetMainBreakActivity.this);
                        }
                        identifyingStates.put(deviceId, true);
                        Message msg = new Message();
                        msg.what = IS_NORMAL;
                        msg.obj = deviceId;
                        handler.sendMessage(msg);
                    } else {
                        ToastUtil2.showResultToast(result);
                        // Besides the toast, result 26 closes DeviceInfoActivity if it is running
                        // and then closes this screen.
                        if (result == 26) {
                            if(AppManager.getInstance().isActivityRunning(DeviceInfoActivity.class.getName())){
                                AppManager.getInstance().finishByClassName(DeviceInfoActivity.class.getName());
                            }
                            finish();
                        }
                    }
                }
            };
        }
        deviceController.identify(device.getUid(), device.getDeviceId());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The navigation bar's right text is the save action; onResume, onRefresh and IS_DONE set
        // whether it is enabled.
        if (view.getId() == R.id.right_tv) {
            saveMainBreak();
        }
    }

    private void saveMainBreak() {
        // Sets the result listener on the model instance before the request is sent. Success
        // returns to the caller through onBarLeftClick; failure shows a toast, and result 26 also
        // closes this screen.
        DistributionBoxMainBreakModel.getInstance().setEventDataListener(new ResultCallback() {
            @Override
            public void onResultReturn(BaseEvent result) {
                navigationBar.cancelLoadProgressBar();
                if (result.isSuccess()) {
                    onBarLeftClick(null);
                } else {
                    ToastUtil2.showResultToast(result.getResult());
                    if(result.getResult()==26){
                        finish();
                    }
                }
            }
        });
        navigationBar.showLoadProgressBar();
        // mainBreakDeviceId is sent unchanged, so "" saves the "no choice" option.
        DistributionBoxMainBreakModel.getInstance().setMainBreak(userName, distributionBox.getUid(), distributionBox.getDeviceId(), mainBreakDeviceId);
    }


    /**
     * Does nothing for a null device. The edit field starts with the current name, and the request
     * sends the new name together with the device's type, room, IR id, id and ext address as they
     * are.
     */
    private void showRenameDialog(final Device device) {
        if (device != null) {

            final DialogFragmentTwoButton dialog = new DialogFragmentTwoButton();
            dialog.setTitle(getString(R.string.change_name));
            dialog.setEditText(device.getDeviceName(), 32);
            dialog.setLeftButtonText(getString(R.string.cancel));
            dialog.setRightButtonText(getString(R.string.confirm));
            dialog.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {

                @Override
                public void onRightButtonClick(View v) {
                    // Blank input sends nothing; a non-blank name opens the progress dialog that
                    // the ModifyDeviceModel callback closes.
                    if (!TextUtils.isEmpty(dialog.getEditTextWithCompound())) {
                        showDialog();
                        String addDeviceName = dialog.getEditTextWithCompound();
                        modifyDeviceModel.requestModifyDevice(device.getUid(),
                                UserPrefs.getLastLoginUserName(SetMainBreakActivity.this),
                                addDeviceName,
                                device.getDeviceType(), device.getRoomId(),
                                device.getIrDeviceId(), device.getDeviceId(), device.getExtAddr()
                        );
                    }
                }

                @Override
                public void onLeftButtonClick(View v) {

                }
            });
            dialog.show(getFragmentManager(), "");

        }

    }

    private class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more row than there are devices, for the leading "no choice" row, so 3 breakers
            // give 4 rows; a null list gives no rows at all.
            return breakDeviceList != null ? breakDeviceList.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // getView finds each row's device by position, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Listeners are attached again on every bind because they capture the position. Each piece
         * of row state (checkbox, visibility, animation) is set explicitly, because a recycled
         * view keeps the previous row's state.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder2 holder2;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_break, parent, false);
                holder2 = new ViewHolder2();
                holder2.identifyButton = (ImageView) view.findViewById(com.velravik.cloud.R.id.search_button);
                holder2.nameText = (TextView) view.findViewById(R.id.controllerName);
                holder2.stateImage = (ImageView) view.findViewById(R.id.stateIv);
                holder2.checkBox = (CheckBox) view.findViewById(R.id.mCheckBox);
                holder2.line1 = view.findViewById(com.velravik.cloud.R.id.line1);
                holder2.line2 = view.findViewById(R.id.line2);
                view.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) view.getTag();
            }

            holder2.identifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check skips the "no choice" row and guards against a list that
                    // shrank in onRefresh while this row was still on screen.
                    if (position > 0 && position - 1 < breakDeviceList.size()) {
                        Device device = breakDeviceList.get(position - 1);
                        identifyDevice(device);
                    }
                }
            });

            holder2.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DebounceUtil.isFastClick())
                        return;
                    if (position > 0 && position - 1 < breakDeviceList.size()) {
                        Device device = breakDeviceList.get(position - 1);
                        showRenameDialog(device);
                    }
                }
            });


            holder2.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 yields "" as the id. A click on the row matching the current
                    // choice clears it to null; any other click selects that row, so with choice
                    // "abc" a click on row "xyz" sets "xyz". The message is posted before the
                    // assignment but is handled after it.
                    String deviceId = "";
                    if (position > 0 && position - 1 < breakDeviceList.size()) {
                        deviceId = breakDeviceList.get(position - 1).getDeviceId();
                    }
                    if (mainBreakDeviceId != null && mainBreakDeviceId.equals(deviceId)) {
                        if (mainBreakDeviceId.equals(deviceId)) {
                            Message message = new Message();
                            message.what = IS_DONE;
                            handler.sendMessage(message);
                            mainBreakDeviceId = null;
                        }
                    } else {
                        Message message = new Message();
                        message.what = IS_DONE;
                        handler.sendMessage(message);
                        mainBreakDeviceId = deviceId;
                    }
                }
            });

            // The on/off icon comes from the stored device status, and a device with no status is
            // shown as off.
            if (position != 0) {
                Device device = breakDeviceList.get(position - 1);
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
                if (deviceStatus != null) {
                    holder2.stateImage.setImageResource(deviceStatus.isOpen() ? R.drawable.list_peidianxiang_on : R.drawable.list_peidianxiang_off);
                } else {
                    holder2.stateImage.setImageResource(R.drawable.list_peidianxiang_off);
                }
            }

            holder2.checkBox.setChecked(false);
            //TODO： "" 有歧义
            if (mainBreakDeviceId != null && mainBreakDeviceId.equals("") && position == 0) {
                holder2.checkBox.setChecked(true);
            } else if (!StringUtil2.isEmpty(mainBreakDeviceId) && position != 0) {
                if (mainBreakDeviceId.equals(breakDeviceList.get(position - 1).getDeviceId())) {
                    holder2.checkBox.setChecked(true);
                }
            }

            // Row 0 hides the identify, status and divider views and shows the "no choice" label;
            // device rows make them visible again, since their view may have been row 0 before.
            if (position == 0) {
                holder2.identifyButton.setVisibility(View.GONE);
                holder2.stateImage.setVisibility(View.GONE);
                holder2.line1.setVisibility(View.GONE);
                holder2.line2.setVisibility(View.GONE);
                holder2.nameText.setText(getResources().getString(R.string.no_choice));
            } else {
                holder2.identifyButton.setVisibility(View.VISIBLE);
                holder2.stateImage.setVisibility(View.VISIBLE);
                holder2.line1.setVisibility(View.VISIBLE);
                holder2.line2.setVisibility(View.VISIBLE);
                Device device = breakDeviceList.get(position - 1);
                holder2.nameText.setText(device.getDeviceName());
                // The identify button's background must be an AnimationDrawable or the cast
                // throws; while identifying, the button is disabled and animating, otherwise it
                // shows its first frame and can be clicked.
                AnimationDrawable anim = (AnimationDrawable) holder2.identifyButton.getBackground();
                if (identifyingStates.get(device.getDeviceId()) != null && identifyingStates.get(device.getDeviceId())) {
                    holder2.identifyButton.setEnabled(false);
                    anim.start();
                } else {
                    anim.selectDrawable(0);
                    holder2.identifyButton.setEnabled(true);
                    anim.stop();
                }
            }
            return view;
        }
    }

    /**
     * Holds the row's child views on the view's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder2 {
        private ImageView identifyButton;
        private TextView nameText;
        private ImageView stateImage;
        private CheckBox checkBox;
        private View line1;
        private View line2;
    }

    /**
     * A tip that is still showing is dismissed before the field is replaced, so the field tracks
     * only the newest tip. The first button stores the "never" preference for the current family,
     * and the second only closes the dialog.
     */
    private void showLightTipDialog(Context context) {
        if (lightTipDialog != null && lightTipDialog.isShowing()) {
            lightTipDialog.dismiss();
        }
        lightTipDialog = new CustomizeDialog(context);
        lightTipDialog.setMultipleBtnText(getString(R.string.subscribe_success_never), getResources().getString(R.string.device_set_find_btn));
        lightTipDialog.showMultipleBtnCustomDialog(getString(R.string.distribox_light_tip), 2, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                //Never
                lightTipDialog.dismiss();
                disableLightTip();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                //Find
                lightTipDialog.dismiss();
            }
        });
    }

    /**
     * The "light_tip" preferences hold one family id and one flag. The flag counts only when that
     * family id matches the current family; otherwise the tip is shown. Example: after "never" in
     * family A, family B still sees the tip, and choosing "never" in B overwrites A's entry, so A
     * sees the tip again.
     */
    private boolean shouldShowLightTip() {
        SharedPreferences sharedPreferences = getSharedPreferences("light_tip", MODE_PRIVATE);
        if (sharedPreferences != null) {
            String familyId = sharedPreferences.getString("familyId", "");
            String famId = FamilyManager.getCurrentFamilyId();
            if (!StringUtil2.isEmpty(familyId) && familyId.equals(famId)) {
                return sharedPreferences.getBoolean("isTip", true);
            }
        }
        return true;
    }

    private void disableLightTip() {
        SharedPreferences sharedPreferences = getSharedPreferences("light_tip", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("familyId", FamilyManager.getCurrentFamilyId());
        edit.putBoolean("isTip", false);
        // commit writes synchronously, so the next shouldShowLightTip call already sees the new
        // values.
        edit.commit();
    }

    /**
     * Returns to the screen named in the "from" extra: if that activity is still running, this one
     * finishes; otherwise that activity is started with the box. In every case onBackPressed then
     * runs, which records the statistics event and does the default back handling.
     */
    @Override
    public void onBarLeftClick(View view) {
        //返回的界面
        if (!StringUtil2.isEmpty(from)) {
            if (from.equals("DistributionBoxActivity")) {
                if (AppManager.getInstance().isActivityRunning("com.zenlavex.homemate.device.distributionbox.DistributionBoxActivity")) {
                    finish();
                } else {
                    Intent intent = new Intent(this, DistributionBoxActivity.class);
                    intent.putExtra("device", distributionBox);
                    startActivity(intent);
                }
            } else if (from.equals("BaseDeviceSettingActivity")) {
                if (AppManager.getInstance().isActivityRunning("com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity")) {
                    finish();
                } else {
                    Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", distributionBox);
                    startActivity(intent);
                }
            }
        }
        onBackPressed();
    }

    /**
     * Reports a custom click event to StatService before the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_Back), null);
        super.onBackPressed();
    }
}
