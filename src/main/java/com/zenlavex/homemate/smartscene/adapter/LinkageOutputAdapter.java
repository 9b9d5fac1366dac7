/*
 * Lists a linkage's outputs as action rows built by SceneBaseAdapter and drops outputs whose
 * target is gone. The command decides the target: scene control points to a scene by number,
 * automation control points to a linkage by id, and any other command points to a device.
 * filterItems runs from the base constructor and from setItems. bindView fills one recycled holder
 * per row and wires the delete icon, time text and action area to the shared click listener, with
 * the output as each view's tag.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconMapper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class LinkageOutputAdapter extends SceneBaseAdapter<LinkageOutput> {

    /**
     * Has no initializer, so a DAO created while the base constructor calls filterItems is kept;
     * adding "= null" here would reset it after that call.
     */
    private SceneDao2 sceneDao;
    /**
     * Used only by filterItems, and created the first time an automation control output is
     * checked.
     */
    private LinkageDao linkageDao;

    public LinkageOutputAdapter(Context context, List<LinkageOutput> items, View.OnClickListener listener) {
        super(context, items, listener);
    }

    /**
     * 场景执行、联动执行的过滤已经删除的执行设备。
     */
    @Override
    protected List<LinkageOutput> filterItems(List<LinkageOutput> items) {
        // The input list is left as it is; kept outputs go into a new list in their original
        // order.
        List<LinkageOutput> filterList = new ArrayList<>();
        for (LinkageOutput linkageOutput : items) {
            String deviceId = linkageOutput.getDeviceId();
            if ("scene control".equals(linkageOutput.getCommand())) {
                if (sceneDao == null) {
                    sceneDao = new SceneDao2();
                }
                // An output is kept if its scene is found by number; if the scene is missing, the
                // output is dropped without a warning.
                Scene scene = sceneDao.getSceneByNo(linkageOutput.getDeviceId());
                if (scene != null) {
                    filterList.add(linkageOutput);
                    AppLogger.getCommDebugLogger().debug("removeDeletedDevices()-" + linkageOutput);
                }
            } else if ("automation control".equals(linkageOutput.getCommand())) {
                if (linkageDao == null) {
                    linkageDao = new LinkageDao();
                }
                Linkage linkage = linkageDao.findByLinkageId(linkageOutput.getDeviceId());
                if (linkage != null) {
                    filterList.add(linkageOutput);
                }
            } else {
                // Uses the base class's deviceDao. An output with no stored device is still kept
                // when hasType57Device returns true for its id.
                Device device = deviceDao.getDeviceById(deviceId);
                if (device != null || DeviceTypeChecker.getInstance().hasType57Device(deviceId)) {
                    filterList.add(linkageOutput);
                    AppLogger.getCommDebugLogger().debug("removeDeletedDevices()-" + linkageOutput);
                } else {
                    AppLogger.getCommDebugLogger().warn("removeDeletedDevices()-" + linkageOutput + " has been deleted.");
                }
            }
        }
        return filterList;
    }

    @Override
    protected void bindView(ViewHolder holder, LinkageOutput linkageOutput) {
        String uid = linkageOutput.getUid();
        String deviceId = linkageOutput.getDeviceId();
        holder.deleteIcon.setOnClickListener(listener);
        holder.deleteIcon.setTag(linkageOutput);

        // The stored delay is divided by 10 before formatting, so 50 gives 5, and 59 also gives 5
        // because integer division drops the remainder.
        int delaySecond = linkageOutput.getDelayTime() / 10;
        holder.timeText.setText(TimeFormatUtil.formatDelay(context, delaySecond));
        holder.timeText.setOnClickListener(listener);
        holder.timeText.setTag(linkageOutput);

        // The action is set before the branches, which then adjust clickability and text color for
        // the command.
        holder.actionView.setAction(linkageOutput);
        holder.actionLayout.setOnClickListener(listener);
        holder.actionLayout.setTag(linkageOutput);
        if ("scene control".equals(linkageOutput.getCommand())) {//1.绑定场景，显示场景名称
            Scene scene = getSceneById(linkageOutput.getDeviceId());
            holder.locationText.setText(getSceneName(scene));
            //场景固定不带箭头
            holder.actionLayout.setClickable(false);
            if (scene != null) {
                holder.sceneBindIcon.setImageResource(SceneIconMapper.getSceneIcon(scene.getOnOffFlag(), scene.getPic()));
            }
            holder.actionView.setDisable();
        } else if ("automation control".equals(linkageOutput.getCommand())) {//2.联动
            String _deviceId = linkageOutput.getDeviceId();
            holder.locationText.setText(getLinkageName(_deviceId));
            holder.actionLayout.setClickable(true);
            holder.sceneBindIcon.setImageResource(R.drawable.list_icon_robotization);
            holder.actionView.setActionTextColor(ContextCompat.getColor(context, R.color.title_color), true);
        } else {
            // A device that is not found gives an empty name and is passed as null to
            // getDeviceIcon.
            Device device = DeviceDao.getInstance().getDeviceById(deviceId);
            //显示设备名称
            holder.locationText.setText(getDeviceDisplayName(uid, device));
            holder.actionLayout.setClickable(true);
            holder.sceneBindIcon.setImageResource(DeviceIconUtil.getDeviceIcon(device, false, new boolean[0]));
            holder.actionView.setActionTextColor(ContextCompat.getColor(context, R.color.title_color), true);
        }
    }

    /**
     * Checks nameCache under the uid_deviceId key first; otherwise it joins the three display name
     * parts with single spaces, so "A", "B", "C" gives "A B C". A null device gives "".
     */
    private String getDeviceDisplayName(String uid, Device device) {
        if (device == null) {
            return "";
        }
        String key = joinKey(uid, device.getDeviceId());
        String displayName;
        if (nameCache.containsKey(key)) {
            displayName = nameCache.get(key);
        } else {
            String[] nameParts = DeviceIconUtil.getDisplayNameParts(familyId, device);
            displayName = nameParts[0] + " " + nameParts[1] + " " + nameParts[2];
        }
        return displayName == null ? "" : displayName;
    }

    private Scene getSceneById(String sceneId) {
        if (sceneDao == null) {
            sceneDao = new SceneDao2();
        }
        Scene scene = sceneDao.getSceneByNo(sceneId);
        return scene;
    }

    private String getSceneName(Scene scene) {

        return scene != null ? scene.getSceneName() : "";
    }

    /**
     * Builds a new LinkageDao on each call instead of using the field; a missing linkage gives "".
     */
    private String getLinkageName(String linkageId) {
        String linkageName = "";
        Linkage linkage = new LinkageDao().findByLinkageId(linkageId);
        if (linkage != null) {
            linkageName = linkage.getLinkageName();
        }
        return linkageName;
    }

    /**
     * For example, uid "u1" and device "d9" give "u1_d9"; a null uid becomes "null_d9" through
     * string concatenation.
     */
    private String joinKey(String uid, String deviceId) {
        return uid + "_" + deviceId;
    }
}
