/*
 * List adapter for the drag-sort screen, built on DistributionBoxAdapter's ordered id list (uids),
 * device map and status map. Each row shows the device name, an on or off icon tinted with the
 * theme colour, a themed drag handle, and a search icon whose frame animation marks the device
 * being identified. removeItem and insertItem reorder uids for drops. setAnimatingDeviceId,
 * together with a delayed Handler message, limits the animation to 30 seconds.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxAdapter;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.yidongtwo.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 配电箱子设备列表排序adapter
 */
 public class ControllerSortAdapter extends DistributionBoxAdapter {
    private View.OnClickListener itemClickListener;
    private String animatingDeviceId;
    /**
     * Message 1 clears the animating device; it is posted 30000 ms after each setAnimatingDeviceId
     * call with a non-null id.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setAnimatingDeviceId(null);
                    break;
                default:
                    break;
            }
        }
    };

    public ControllerSortAdapter(String gatewayId, List<String> deviceIds, LinkedHashMap<String, Device> deviceMap, LinkedHashMap<String, DeviceStatus> statusMap, View.OnClickListener itemClickListener) {
        super(gatewayId, deviceIds, deviceMap, statusMap);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void removeItem(int pos) {
        // Removes by index, so pos must be within the list; the drop listener follows it with
        // insertItem.
        uids.remove(pos);
        notifyDataSetChanged();
    }

    public void insertItem(String item, int pos) {
        uids.add(pos, item);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_controller_sort_adapter, parent, false);
            holder = new ViewHolder();
            holder.onOffIcon = (ImageView) convertView.findViewById(R.id.onOffView);
            holder.searchIcon = (ImageView) convertView.findViewById(R.id.searchView);
            holder.dragHandleIcon = (ImageView) convertView.findViewById(R.id.drag_handle);
            holder.nameView = (TextView) convertView.findViewById(R.id.controllerName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows follow the order of uids. A device missing from deviceMap shows an empty name and
        // leaves a null tag on the search icon.
        final String deviceId = uids.get(position);
        final Device device = deviceMap.get(deviceId);
        //子设备名称随着设备改变
        if (device != null) {
            holder.nameView.setText(device.getDeviceName());
        } else {
            holder.nameView.setText("");
        }
        // Expects a status entry for every id in uids.
        if (statusMap.get(deviceId).isOpen()) {
            Drawable onDrawable = ContextCompat.getDrawable(ViHomeProApp.getAppCtx(), R.drawable.bg_distribution_open);
            Drawable tintWithTopicColor = ThemeDrawableFactory.getInstance().tintWithTopicColor(onDrawable);
            holder.onOffIcon.setImageDrawable(tintWithTopicColor);
        } else {
            holder.onOffIcon.setImageResource(R.drawable.bg_distribution_close);
        }

        // The search icon's background must be an AnimationDrawable, or the cast throws
        // ClassCastException; every frame is tinted each time the row is bound.
        final AnimationDrawable animation = (AnimationDrawable) holder.searchIcon.getBackground();
        if (animation != null) {
            int frameCount = animation.getNumberOfFrames();
            if (frameCount > 0) {
                for (int i = 0; i < frameCount; i++) {
                    Drawable frame = animation.getFrame(i);
                    final ThemeDrawableFactory themeDrawableFactory = ThemeDrawableFactory.getInstance();
                    themeDrawableFactory.tintWithTopicColor(frame);
                }
            }
            //开启手机查找的发光效果
            if (animatingDeviceId != null && animatingDeviceId.equalsIgnoreCase(deviceId) && handler.hasMessages(1)) {
                // Starts only for the animating device while the 30-second message is still
                // pending, so recycled rows and expired ids stop.
                animation.start();
            } else {
                animation.stop();
            }
        }
        holder.searchIcon.setTag(R.id.tag_device, device);
        holder.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while this row is animating, so an identify already running is
                // not sent again.
                if (animation.isRunning()) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            }
        });
        Drawable drawable = ContextCompat.getDrawable(ViHomeProApp.getAppCtx(), R.drawable.distribution_box_icon_list);
        Drawable drawable1 = ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable);
        holder.dragHandleIcon.setImageDrawable(drawable1);
        return convertView;
    }

    public void setAnimatingDeviceId(String deviceId) {
        animatingDeviceId = deviceId;
        // Pending clear messages are removed first, so a new id restarts the full 30 seconds and
        // null stops the animation at once.
        handler.removeMessages(1);
        if (deviceId != null) {
            handler.sendEmptyMessageDelayed(1, 30000);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        private ImageView onOffIcon;
        private ImageView searchIcon;
        private ImageView dragHandleIcon;
        private TextView nameView;
    }
}
