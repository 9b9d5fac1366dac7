/*
 * Builds an on/off list of message-push settings with one row per device, and binds each row's
 * switch to a shared listener. The constructor and refreshDevices both fill the device map and the
 * row list through buildPushList. That method reads each device's latest record from
 * MessagePushDao, or builds a default one when none is stored. getView later finds the device
 * again by the record's task id to show its icon, name and room. Rows appear only when there are
 * two or more devices and the family's type-11 record has isPush 0.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 消息推送列表适配器
 */
public class MessagePushAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Maps device id to device. It is filled in buildPushList and read in getView through each
     * record's task id.
     */
    private Map<String, Device> deviceMap;
    private MessagePushDao messagePushDao;
    private SwitchButton.OnSwitchButtonOnOffListener switchListener;
    /**
     * Backs getCount and getView; buildPushList only appends to it, so it must be empty before
     * each rebuild.
     */
    private List<MessagePush> pushList;

    public MessagePushAdapter(Context context, SwitchButton.OnSwitchButtonOnOffListener listener, List<Device> devices) {
        this.inflater = LayoutInflater.from(context);
        this.switchListener = listener;
        this.pushList = new ArrayList<>();
        this.deviceMap = new HashMap<>();
        this.messagePushDao = new MessagePushDao();
        buildPushList(devices);
    }

    private void buildPushList(List<Device> devices) {
        List<MessagePush> itemList = new ArrayList<>();
        String familyId = FamilyCache.getCurrentFamilyId();
        for (Device device : devices) {
            String uid = device.getDeviceId();
            // The device id is the map key and is also what the records are looked up and tagged
            // by, so getView can find the device from its row's record.
            deviceMap.put(uid, device);
            MessagePush push = messagePushDao.getLatestByTask(familyId, uid);
            // When nothing is stored, a default record is built with isPush 0 and a zero time
            // window, and getView shows it as switched on.
            if (push == null) {
                push = new MessagePush();
                push.setUid(device.getUid());
                push.setTaskId(uid);
                push.setIsPush(0);
                push.setStartTime("00:00:00");
                push.setEndTime("00:00:00");
                push.setType(12);
            }
            itemList.add(push);
        }

        if (!itemList.isEmpty()) {
            MessagePush groupPush = messagePushDao.getLatestByFamilyType(familyId, 11);
            // Without a stored family record of type 11, a default with isPush 0 and week 255 is
            // used, which lets the rows through below.
            if (groupPush == null) {
                groupPush = new MessagePush();
                groupPush.setUid("");
                groupPush.setTaskId("");
                groupPush.setStartTime("00:00:00");
                groupPush.setEndTime("00:00:00");
                groupPush.setWeek(255);
                groupPush.setIsPush(0);
                groupPush.setType(11);
            }
            // With one device, itemList holds one entry and nothing is added, so the list stays
            // empty. With three devices and a group isPush of 0, all three rows are added. A group
            // isPush other than 0 leaves the list empty.
            if (itemList.size() > 1 && groupPush.getIsPush() == 0) {
                pushList.addAll(itemList);
            }
        }
    }

    public void refreshDevices(List<Device> devices) {
        // Both collections are cleared first because buildPushList only adds to them.
        pushList.clear();
        deviceMap.clear();
        buildPushList(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int i) {
        // Every position reports type 1, so getView builds each row with the single-device layout.
        return 1;
    }

    @Override
    public int getCount() {
        return pushList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of throwing when the index is past the end.
        return pushList.size() > i ? pushList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        // Unlike getItem, this indexes directly, so position must be below getCount.
        MessagePush push = pushList.get(position);

        if (type == 0) {
            // 设备总
            GroupHolder holder;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.energy_message_setting_group, null);
                convertView.setTag(holder);
                holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switchButton);
                holder.switchButton.setOnSwitchButtonOnOffListener(switchListener);
                holder.switchButton.setClickChangeState(false);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.switchButton.setTag(push);
            holder.switchButton.setIsOn(push.getIsPush() == 0);
        } else {
            // 单个设备
            ItemHolder itemHolder;
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = inflater.inflate(R.layout.energy_message_setting_item, null);
                convertView.setTag(itemHolder);
                itemHolder.switchButton = (SwitchButton) convertView.findViewById(R.id.switchButton);
                // The shared listener is attached only when the row is inflated; recycled rows
                // keep it.
                itemHolder.switchButton.setOnSwitchButtonOnOffListener(switchListener);
                itemHolder.switchButton.setClickChangeState(false);
                itemHolder.icon = (ImageView) convertView.findViewById(R.id.deviceIcon);
                itemHolder.nameView = (TextView) convertView.findViewById(R.id.deviceName);
                itemHolder.roomView = (TextView) convertView.findViewById(R.id.roomName);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // The task id holds the device id that buildPushList used as the map key.
            Device device = deviceMap.get(push.getTaskId());
            String roomName = RoomFloorUtils.getFloorAndRoomName(device.getRoomId(),
                    FamilyManager.getCurrentFamilyId());
            Drawable icon = DeviceIconUtil.getDeviceDrawable(device, true);
            itemHolder.icon.setImageDrawable(icon);
            itemHolder.nameView.setText(device.getDeviceName());
            itemHolder.roomView.setText(roomName);

            // Tag and state are reset on every bind because convertView may be a recycled row that
            // showed another record.
            itemHolder.switchButton.setTag(push);
            itemHolder.switchButton.setIsOn(push.getIsPush() == 0);
        }
        return convertView;
    }

    private class GroupHolder {
        SwitchButton switchButton;
    }

    /**
     * Kept in the row view's tag so recycled rows skip the findViewById calls.
     */
    private class ItemHolder {
        SwitchButton switchButton;
        ImageView icon;
        TextView nameView;
        TextView roomView;
    }
}
