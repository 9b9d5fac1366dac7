/*
 * Feeds the other-device list from the controller's current device list, which it reads again on
 * each call so that it follows every reload. There are two kinds of row: a device row when the
 * device id is non-empty, and a spacer row when it is null or empty. getViewTypeCount of 2 lets
 * the ListView recycle each kind only into rows of the same kind. Device rows show an icon, a
 * name, a divider and an offline or sleep label looked up from the device status store.
 */
package com.zenlavex.homemate.device.home.otherdevice;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class OtherDeviceAdapter extends BaseAdapter {
    private OtherDeviceController controller;
    private DeviceStatusDao deviceStatusManager;

    public OtherDeviceAdapter(OtherDeviceController controller) {
        this.controller = controller;
        deviceStatusManager = DeviceStatusDao.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        List<Device> devices = controller.onDevicesLoaded();
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        List<Device> devices = controller.onDevicesLoaded();
        return devices != null ? devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Device device = controller.onDevicesLoaded().get(position);
        // Example: a device with a null or empty device id returns 1 and is drawn as a spacer; any
        // device with an id returns 0.
        return TextUtils.isEmpty(device.getDeviceId()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            DeviceViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new DeviceViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.activity_other_device_item, null);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iconImageView);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameTextView);
                viewHolder.lineView = (LineView) convertView.findViewById(R.id.lineImageView);
                viewHolder.sleepView = (TextView) convertView.findViewById(R.id.sleepView);
                convertView.setTag(viewHolder);
            } else {
                // The view type ensures the recycled view was inflated by this branch, so its tag
                // is a DeviceViewHolder.
                viewHolder = (DeviceViewHolder) convertView.getTag();
            }

            List<Device> devices = controller.onDevicesLoaded();
            Device device = devices.get(position);

            DeviceStatus deviceStatus = deviceStatusManager.findByDeviceId(device.getDeviceId());
            int deviceIcon = DeviceIconUtil.getDeviceIcon(device, false);
            String deviceName = device.getDeviceName();
            viewHolder.iconView.setImageResource(deviceIcon);
            viewHolder.nameView.setText(deviceName);
            // The divider's visibility is only updated when another row follows this one.
            if (position + 1 < devices.size()) {
                if (TextUtils.isEmpty(devices.get(position + 1).getDeviceId())) {
                    // 如果下一个是分割线，不显示底部分割线
                    viewHolder.lineView.setVisibility(View.GONE);
                } else {
                    viewHolder.lineView.setVisibility(View.VISIBLE);
                }
            }
            // The label shows only when a status exists and says offline, except for device type
            // 93 with sub type -2, which never shows it. Example: an offline type 93 device with
            // sub type 0 gets the offline text, while an offline device that is neither type 93
            // nor a type-114 device gets the sleep text.
            if (deviceStatus != null && !deviceStatus.isOnline() &&
                    !(device.getDeviceType() == 93 && device.getSubDeviceType() == -2) ) {
                if(device.getDeviceType() == 93 || DeviceTypeChecker.getInstance().isType114Device(device)) {
                    viewHolder.sleepView.setText(R.string.offline);
                } else {
                    viewHolder.sleepView.setText(R.string.sleep);
                }
                viewHolder.sleepView.setVisibility(View.VISIBLE);
            } else {
                // A missing status is logged and treated like online, so no label is shown.
                if (deviceStatus == null) {
                    AppLogger.common().warn("deviceStatus is null." + device);
                }
                viewHolder.sleepView.setVisibility(View.GONE);
            }
        } else {
            SpacingViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new SpacingViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_spacing_other_device, null);
                convertView.setTag(viewHolder);
            } else {
                // Spacer rows have nothing to bind; the holder only marks which kind the recycled
                // view is.
                viewHolder = (SpacingViewHolder) convertView.getTag();
            }
        }
        return convertView;
    }

    /**
     * Empty holder used as the tag of spacer rows.
     */
    class SpacingViewHolder {

    }

    class DeviceViewHolder {
        ImageView iconView;
        TextView nameView;
        LineView lineView;
        TextView sleepView;
    }

}
