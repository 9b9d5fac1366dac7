/*
 * Lists devices for building a linkage, marks the one currently chosen and reports row and sub-row
 * clicks to a BindListener. Devices are sorted by room before the base adapter stores them, and
 * updateData redoes this together with the groups, the room filter and the room names. For each
 * row, getView decides whether the device can be chosen (infrared codes for control devices, a
 * learned waveform for some air conditioners of unknown brand). It greys out rows that cannot be
 * chosen and adds one sub-row for each device listed under the row's extAddr in devicesByExtAddr.
 * The selection mark follows checkedDevice, which matches by device id or, for e1b7 devices, by a
 * shared extAddr.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.device.BaseDeviceAdapter;
import com.zenlavex.homemate.device.bind.adapter.listener.BindListener;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.view.custom.OfflineView;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建联动时的设备列表
 */
public class BindDeviceAdapter extends BaseDeviceAdapter {
    private static final String TAG = BindDeviceAdapter.class.getSimpleName();
    /**
     * 选中的设备，若为设备组，是不会变的，只有选择设备才能改变
     */
    private Device checkedDevice;

    /**
     * Receives main-row and sub-row clicks; getView's click handlers call it directly, so it must
     * be set before rows can be clicked.
     */
    private BindListener listener;
    /**
     * 可以监听到设备亮灭的/是否学习遥控器等情况，若是控制类设备，则依据遥控器状态来判断出此设备是否可选
     */
    private Map<String, Boolean> irCodes = new HashMap<>();
    private Map<String, Integer> irCodeIndexes = new HashMap<>();

    private LayoutInflater inflater;
    private final Resources resources;
    private final int normalColor;
    private final int offlineColor;
    private RoomDao dataManager;
    private final String roomNotSetText;
    private Map<String, String> roomNames = new HashMap<>();
    /**
     * 设备组, key:extAddr
     */
    private LinkedHashMap<String, List<Device>> devicesByExtAddr = new LinkedHashMap<>();
    /**
     * 首页房间选择的房间id
     */
    private String roomFilter;

    public BindDeviceAdapter(Activity context, List<Device> devices, Device checkedDevice,
                             List<DeviceStatus> deviceStatuses, String roomFilter,
                             LinkedHashMap<String, List<Device>> devicesByExtAddr, BindListener listener) {
        // The base class receives the room-sorted list, while getFloorRoomNames later receives the
        // caller's list as given.
        super(context, RoomFloorUtils.sortDevicesByRoom(devices), deviceStatuses);
        inflater = LayoutInflater.from(context);
        this.checkedDevice = checkedDevice;
        setListener(listener);
        updateGroups(devicesByExtAddr);
        resources = context.getResources();
        normalColor = resources.getColor(R.color.font_black);
        offlineColor = resources.getColor(R.color.font_offline);
        dataManager = RoomDao.getInstance();
        roomNotSetText = context.getString(R.string.device_manage_room_not_set);

        this.roomFilter = roomFilter;
        updateRoomNames(devices);
    }

    public void setListener(BindListener listener) {
        this.listener = listener;
    }

    /**
     * Copies each group entry into the adapter's own LinkedHashMap, keeping the caller's order;
     * null or empty input leaves no groups. The device lists themselves are stored by reference,
     * not copied.
     */
    private void updateGroups(LinkedHashMap<String, List<Device>> groupDevices) {
        devicesByExtAddr.clear();
        if (groupDevices != null && groupDevices.size() > 0) {
            for (Map.Entry<String, List<Device>> entry : groupDevices.entrySet()) {
                devicesByExtAddr.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private void updateRoomNames(List<Device> devices) {
        roomNames = RoomFloorUtils.getFloorRoomNames(devices);
    }

    /**
     * 判断设备是否可以被勾选，主要是判断存不存在
     */
    public boolean isSelectable(Device device) {
        // Decides without the cache: control devices need infrared codes, devices that pass both
        // DeviceTypeChecker model checks need a waveform stored in IrDao, and every other device
        // is selectable.
        boolean iconb = false;
        if (DeviceTypeUtil.isControlDevice(device)) {// 若为遥控器，判断是否含有遥控码
            iconb = DeviceIconUtil.hasIrCodes(device);
        } else if (DeviceTypeChecker.isModel32bedeOrFfd(device) && DeviceTypeChecker.isModelFfd65dCompanyUnknown(device)) {
            iconb = IrDao.getInstance().hasPluse(device.getDeviceId());
        } else {
            iconb = true;
        }
        return iconb;
    }

    /**
     * 更新数据库数据
     */
    public void updateData(List<Device> devices, Device checkedDevice, List<DeviceStatus> deviceStatuses,
                           String roomFilter, LinkedHashMap<String, List<Device>> devicesByExtAddr) {
        // Groups and filter are set before the base adapter gets the sorted devices, and room
        // names are rebuilt before the redraw, so getView reads data that all belongs to the same
        // update.
        this.checkedDevice = checkedDevice;
        updateGroups(devicesByExtAddr);
        this.roomFilter = roomFilter;
        updateData(RoomFloorUtils.sortDevicesByRoom(devices), deviceStatuses);
        updateRoomNames(devices);
        notifyDataSetChanged();
    }

    /**
     * 更新选中的View
     */
    public void setCheckedDevice(Device device) {
        this.checkedDevice = device;
        notifyDataSetChanged();
    }

    @Override
    public void updateDeviceStatus(String uid, String deviceId, int status) {
        // Redraws after the base class records the new status, so online changes show at once.
        super.updateDeviceStatus(uid, deviceId, status);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Device device = devices.get(position);
        BindDeviceViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new BindDeviceViewHolder();
            convertView = inflater.inflate(R.layout.device_item_single, parent, false);
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_main_device_layout);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ivDeviceIcon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvDeviceName);
            viewHolder.roomView = (TextView) convertView.findViewById(R.id.room_tv);
            viewHolder.selectMark = (ImageView) convertView.findViewById(R.id.rbDevice);
            viewHolder.offlineView = (OfflineView) convertView.findViewById(R.id.offline_view);
            viewHolder.subDeviceLayout = (LinearLayout) convertView.findViewById(R.id.ll_sub_device);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BindDeviceViewHolder) convertView.getTag();
        }
        final BindDeviceViewHolder mainHolder = viewHolder;

        String deviceId = device.getDeviceId();

        // canSelect starts true and reason starts as the offline text; only the control-device and
        // Ffd65d-model branches below change them.
        boolean canSelect = true;
        String deviceName = device.getDeviceName();
        String reason = resources.getString(R.string.offline);
        if (DeviceTypeUtil.isControlDevice(device)) {
            // The cache key joins extAddr and deviceId with "_", so extAddr A1 and device d7 give
            // "A1_d7".
            String key = makeKey(device.getExtAddr(), deviceId);
            if (irCodes.containsKey(key)) {
                // On a cache hit the reason is always set to the no-infrared text, but it is only
                // shown when canSelect is false.
                canSelect = irCodes.get(key);
                reason = resources.getString(R.string.bind_device_no_ir);
            } else {
                canSelect = DeviceIconUtil.hasIrCodes(device);
                irCodes.put(key, canSelect);
                if (!canSelect) {
                    reason = resources.getString(R.string.bind_device_no_ir);
                }
            }
            AppLogger.getCommDebugLogger().debug("getView()-device:" + device
                    + ",check:" + canSelect + ",mDeviceIrCodes:" + irCodes);
        }
        //判断是否32be房间空调
        if (canSelect && DeviceTypeChecker.isModelFfd65dDevice(device)) {
            // Reached only while the device is still selectable. An unknown-company unit needs a
            // waveform learned in IrDao, any other brand is selectable, and in both cases the
            // reason becomes the no-infrared text.
            if (DeviceTypeChecker.isModelFfd65dCompanyUnknown(device)) {//未知品牌(大金)
                canSelect = IrDao.getInstance().hasPluse(device.getDeviceId());//是否学习过波形，学习了可以控制，没学习不允许联动
            } else {
                canSelect = true;
            }
            reason = resources.getString(R.string.bind_device_no_ir);
        }
        Drawable drawable = activity.getResources().getDrawable(DeviceIconUtil.getIconRes(device, false));
        viewHolder.icon.setImageDrawable(drawable);
        viewHolder.nameView.setText(deviceName);
        // The room name is shown only when the room filter is "allRoom"; any other filter hides
        // it.
        if ("allRoom".equals(roomFilter)) {
            viewHolder.roomView.setVisibility(View.VISIBLE);
            viewHolder.roomView.setText(getRoomName(device.getRoomId()));
        } else {
            viewHolder.roomView.setVisibility(View.GONE);
        }
        // Rows that cannot be chosen get the offline text color, the reason label and a grey
        // background further down.
        viewHolder.nameView.setTextColor(canSelect ? normalColor : offlineColor);
        viewHolder.offlineView.setText(reason);
        try {
            // The mark shows only on a selectable row that isSameDevice matches; the endpoint
            // checks below can still override it.
            if (canSelect) {
                if (isSameDevice(checkedDevice, device)) {
                    viewHolder.selectMark.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectMark.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.selectMark.setVisibility(View.INVISIBLE);
            }
        } catch (NullPointerException ignore) {
            AppLogger.getCommDebugLogger().debug("getView()-\ncheckedDevice:" + checkedDevice
                    + "\ndevice:" + device);
        }
        viewHolder.offlineView.setVisibility(canSelect ? View.GONE : View.VISIBLE);
        viewHolder.offlineView.setText(reason);
        if (canSelect) {
            convertView.setBackgroundResource(R.drawable.common_background_white_shape);
        } else {
            convertView.setBackgroundResource(R.color.common_background);
        }
        // The row's tag holds checkedDevice when both share an e1b7 extAddr and holds the row's
        // own device otherwise, so code that reads tag_device gets the chosen member of a group.
        if (isSameExtAddr(checkedDevice, device)) {
            convertView.setTag(R.id.tag_device, checkedDevice);
        } else {
            convertView.setTag(R.id.tag_device, device);
        }

        // Old sub-rows are removed first because a recycled row may still hold another device's
        // sub-rows.
        viewHolder.subDeviceLayout.removeAllViews();
        String extAddr = device.getExtAddr();
        // The endpoint type overrides the selection result: default or invalid endpoints never
        // show the mark, and extra endpoints always show it, even when they are not chosen.
        if (DeviceUtil3.isDefaultEndpoint(device) || DeviceUtil3.isInvalidEndpoint(device)) {
            viewHolder.selectMark.setVisibility(View.INVISIBLE);
        } else if (DeviceUtil3.isExtraEndpoint(device)){
            viewHolder.selectMark.setVisibility(View.VISIBLE);
        }
        if (devicesByExtAddr.containsKey(extAddr)) {
            List<Device> subDevices = devicesByExtAddr.get(extAddr);
            if(null != subDevices && subDevices.size()>0){
                for (int i = 0, size = subDevices.size(); i < size; i++) {
                    final Device subDevice = subDevices.get(i);
                    // Each sub-row is inflated without a parent, gets its own mark from
                    // isSameDevice and passes its sub-device to the listener when clicked.
                    final View subView = inflater.inflate(R.layout.device_item_single_sub, null);
                    TextView tvSubDeviceName = (TextView) subView.findViewById(R.id.tvSubDeviceName);
                    ImageView selectMark = (ImageView) subView.findViewById(R.id.rbDevice);// 选中
                    tvSubDeviceName.setText(subDevice.getDeviceName());
                    if (isSameDevice(checkedDevice, subDevice)) {
                        selectMark.setVisibility(View.VISIBLE);
                    } else {
                        selectMark.setVisibility(View.INVISIBLE);
                    }
                    mainHolder.subDeviceLayout.addView(subView);
                    subView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onSubDeviceClick(subView, subDevice);
                        }
                    });
                }
            }
        }

        // Clicks on the main row are ignored for default-endpoint devices, which also have their
        // mark hidden above.
        mainHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canOperate(device)) {
                    listener.onDeviceClick(mainHolder.mainLayout, device);
                }
            }
        });
        return convertView;
    }

    private boolean canOperate(Device device) {
        return !DeviceUtil3.isDefaultEndpoint(device);
    }

    /**
     * 判断是否为同一设备或同一设备组
     */
    private boolean isSameDevice(Device checkedDevice, Device device) {
        // True when the ids match or when both belong to the same e1b7 group, so two endpoints
        // with different ids but the same extAddr count as the same device when the checked one is
        // e1b7.
        return checkedDevice != null && device != null
                && (checkedDevice.getDeviceId().equals(device.getDeviceId())
                || isSameExtAddr(checkedDevice, device));
    }

    /**
     * 判断是否为相同的设备组,仅适用于e1b7
     */
    private boolean isSameExtAddr(Device checkedDevice, Device device) {
        // Only checkedDevice's type is tested; the other device needs only the same non-empty
        // extAddr.
        return checkedDevice != null && device != null
                && DeviceTypeChecker.isE1b7NotType19(checkedDevice)
                && !TextUtils.isEmpty(checkedDevice.getExtAddr())
                && checkedDevice.getExtAddr().equals(device.getExtAddr());
    }

    private String makeKey(String uid, String deviceId) {
        return uid + "_" + deviceId;
    }

    private String getRoomName(String roomId) {
        // Falls back to the "room not set" text when roomNames has no entry for roomId.
        String name = roomNotSetText;
        if (roomNames.containsKey(roomId)) {
            name = roomNames.get(roomId);
        }
        return name;
    }

    private class BindDeviceViewHolder {
        private LinearLayout mainLayout;
        private ImageView icon;
        private TextView nameView;
        private TextView roomView;
        private ImageView selectMark;
        private OfflineView offlineView;
        //e1b7单联--5路,空调组合设备
        private LinearLayout subDeviceLayout;
    }
}
