/*
 * Feeds a list view one text row per entry and reuses the ViewHolder stored in each row's tag. In
 * command mode, the name for each DeviceCommand depends on its command: a scene control command
 * gets the scene's name, a security mode gets a fixed security label, and anything else gets three
 * device name parts from DeviceIconUtil. The failure text that SceneFailureDescriber gives for the
 * delay time is then appended and colored. When ready texts are set, getCount, getItem and getView
 * use them and ignore the commands.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.SceneDao2;
import com.zenlavex.homemate.model.bind.scene.DeviceCommand;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.smartscene.SceneFailureDescriber;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceLinkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * Lists commands that failed to bind, with the failure text colored; or, built from ready texts,
 * one text a row.
 */
public class BindFailAdapter extends BaseAdapter {
    /**
     * Used for the inflater, the resources, string lookups and failure descriptions.
     */
    private Context context;
    /*bind 设置绑定失败*/
    private List<DeviceCommand> commands;
    /**
     * Created on the first scene control row and reused for later rows.
     */
    private SceneDao2 sceneDao;
    private final LayoutInflater inflater;
    private final Resources resources;
    /**
     * Read once in the constructor, so every row's device name uses the family that was current at
     * that moment.
     */
    private String familyId;
    /**
     * Ready texts, one a row; when set they are shown instead of the commands.
     */
    private List<CharSequence> items;

    /**
     * Commands are held by reference, and null commands make an empty list in command mode.
     */
    public BindFailAdapter(Context _context, List<DeviceCommand> commands) {
        this.context = _context;
        this.commands = commands;
        familyId = FamilyManager.getCurrentFamilyId();
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    /**
     * The list is kept by reference, not copied. Rows are inflated with the application context,
     * so they are not themed by the hosting activity.
     */
    public BindFailAdapter(List<CharSequence> items) {
        this(ViHomeProApp.getAppCtx(), null);
        this.items = items;
    }

    @Override
    public int getCount() {
        // Ready texts win even when commands are also set.
        if (items != null) {
            return items.size();
        }
        return commands == null ? 0 : commands.size();
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        // A position past the end gives null instead of throwing; negative positions are not
        // checked.
        return commands == null || commands.size() <= position ? null : commands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its holder in the tag, so each inflated row looks up its
        // views by id only once.
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching it lets the item root's layout params
            // apply.
            view = inflater.inflate(R.layout.item_bind_fail, viewGroup, false);
            holder.roomNameText = (TextView) view.findViewById(R.id.roomName_tv);
            holder.deviceNameText = (TextView) view.findViewById(R.id.deviceName_tv);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        if (items != null) {
            holder.roomNameText.setText(items.get(i));
            holder.deviceNameText.setVisibility(View.GONE);
            return view;
        }
        // Items is null here, and getCount returns zero for null commands, so a row is only
        // requested when commands is non-null.
        DeviceCommand deviceCommand = commands.get(i);
        String name = "";
        // If the scene is missing, the name stays empty and the row shows only a leading space and
        // the failure text.
        if ("scene control".equals(deviceCommand.getCommand())) {
            if (sceneDao == null) {
                sceneDao = new SceneDao2();
            }
            Scene scene = sceneDao.getSceneByNo(deviceCommand.getDeviceId());
            if (scene != null) {
                name = scene.getSceneName();
            }
        } else if (DeviceLinkUtil.isSecurityMode(deviceCommand.getCommand())) {
            name = context.getString(R.string.main_bottom_tab_security);
        } else {
            String[] deviceNameId = DeviceIconUtil.getDeviceNameParts(familyId, deviceCommand.getDeviceId());
            // Drops the space after a blank first part: parts "", "Lamp", "Hall" give "Lamp Hall",
            // not " Lamp Hall".
            String suffix = StringUtil2.isBlank(deviceNameId[0]) ? "" : " ";
            name = deviceNameId[0] + suffix + deviceNameId[1] + " " + deviceNameId[2];
        }
        int delayTime = deviceCommand.getDelayTime();
        String description = SceneFailureDescriber.getFailDescription(context, delayTime);
        // The separating space is always added, so an empty description leaves a trailing space
        // and no color span.
        String msg = name + " " + description;
        SpannableStringBuilder span = new SpannableStringBuilder(msg);
        if (!TextUtils.isEmpty(description)) {
            //设置颜色
            int actionColor = AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_DEFAULT);
            // The span covers only the trailing description. With name "Lamp Hall" (9 chars) and
            // description "failed" (6), msg has 16 chars and the span runs from 10 to 16.
            span.setSpan(new ForegroundColorSpan(actionColor), msg.length() - description.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.roomNameText.setText(span);
        holder.deviceNameText.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    private class ViewHolder {
        private TextView roomNameText;
        private TextView deviceNameText;
    }
}
