/*
 * Lists scene bindings as action rows through SceneBaseAdapter. A binding whose device id is a
 * family id is always kept. Any other binding is kept only if its device exists or hasType57Device
 * returns true for its id. Family bindings are shown as the security entry. Each row wires its
 * delete icon, time text and action area to the shared listener, with the binding as each view's
 * tag.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.view.View;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceActionUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SceneBindAdapter extends SceneBaseAdapter<SceneBind> {
    public SceneBindAdapter(Context context, List<SceneBind> items, View.OnClickListener listener) {
        super(context, items, listener);
    }

    /**
     * 场景执行、联动执行的过滤已经删除的执行设备。
     */
    @Override
    protected List<SceneBind> filterItems(List<SceneBind> items) {
        // The input list is left as it is; kept bindings go into a new list in their original
        // order.
        List<SceneBind> filterList = new ArrayList<>();
        for (SceneBind sceneBind : items) {
            String deviceId = sceneBind.getDeviceId();
            // A family device id skips the device check and falls through to the add below.
            if (DeviceActionUtil.isFamilyDeviceId(deviceId)) {
                // 群组的安防不过滤
            } else {
                Device device = deviceDao.getDeviceById(deviceId);
                if (device != null || DeviceTypeChecker.getInstance().hasType57Device(deviceId)) {

                } else {
                    AppLogger.getCommDebugLogger().warn("removeDeletedDevices()-" + sceneBind + " has been deleted.");
                    // Skips both the add and the debug log for a binding whose device is gone.
                    continue;
                }
            }
            filterList.add(sceneBind);
            AppLogger.getCommDebugLogger().debug("removeDeletedDevices()-" + sceneBind);
        }
        return filterList;
    }

    @Override
    protected void bindView(ViewHolder holder, SceneBind t) {
        String deviceId = t.getDeviceId();
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        // The row kind here comes from isFamilySceneBind on the whole binding, while filterItems
        // used isFamilyDeviceId on the id alone.
        if (DeviceActionUtil.isFamilySceneBind(t)) {//设置群组显示安防
            holder.sceneBindIcon.setImageResource(R.drawable.list_security);
            holder.locationText.setText(context.getString(R.string.main_bottom_tab_security));
        } else {
            holder.sceneBindIcon.setImageResource(DeviceIconUtil.getDeviceIcon(device, false, new boolean[0]));
            holder.locationText.setText(getDeviceDisplayName(device));
        }
        holder.deleteIcon.setOnClickListener(listener);
        holder.deleteIcon.setTag(t);
        // The delay is divided by 10 and then formatted short, so 30 becomes 3 and 39 also becomes
        // 3.
        holder.timeText.setText(TimeFormatUtil.formatDelayShort(context, t.getDelayTime() / 10));
        holder.timeText.setOnClickListener(listener);
        holder.timeText.setTag(t);
        holder.actionView.setAction(t);
        AppLogger.getCommLogger().debug(holder.actionView);
        holder.actionLayout.setOnClickListener(listener);
        holder.actionLayout.setTag(t);
    }

    /**
     * Checks nameCache keyed by device id alone, unlike the uid_deviceId keys in
     * LinkageOutputAdapter. Otherwise it joins the three display name parts with single spaces. A
     * null device gives "".
     */
    private String getDeviceDisplayName(Device device) {
        if (device == null) {
            return "";
        }
        String deviceId = device.getDeviceId();
        String displayName;
        if (nameCache.containsKey(deviceId)) {
            displayName = nameCache.get(deviceId);
        } else {
            String[] nameParts = DeviceIconUtil.getDisplayNameParts(familyId, device);
            displayName = nameParts[0] + " " + nameParts[1] + " " + nameParts[2];
        }
        return displayName == null ? "" : displayName;
    }
}
