/*
 * Shows device types as icon-and-name cells and marks the one whose id equals selectedId. There
 * are two row layouts. The select layout uses plain icons and a theme-tinted check, while the
 * other layout tints the icons with the theme color and may swap the mark for a themed drawable.
 * setSelectedId redraws so the mark moves, but the layout choice is read only when a row is first
 * inflated.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.List;

/**
 * 设备类型的适配器。
 * Device type adapter, used to display different type of device.
 */
public class DeviceTypeAdapter extends BaseAdapter {

    /**
     * 设备各种类型，包含其资源
     */
    private List<ImageName> items;
    /**
     * 选择的ID,不一定是类型的ID
     */
    private int selectedId = -1;
    private final Resources resources;
    /**
     * 是否要使用设备图标自带的对号选择显示图标
     */
    private boolean useSelectLayout = false;
    private final LayoutInflater inflater;
    private Context context;

    public DeviceTypeAdapter(Context context, List<ImageName> items, int selectedId) {
        this.items = items;
        resources = context.getResources();
        inflater = LayoutInflater.from(context);
        this.selectedId = selectedId;
        this.context = context;
    }

    /**
     * This affects only rows inflated afterwards, since recycled rows keep the layout they were
     * created with, so it must be set before the list is shown.
     */
    public void setUseSelectLayout(boolean useSelectLayout) {
        this.useSelectLayout = useSelectLayout;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ImageName, or the boxed Integer -1 for a position past the end, so callers
        // must check the type before casting.
        return items != null && items.size() > position ? (Serializable) items
                .get(position) : -1;
    }

    @Override
    public long getItemId(int position) {
        // Uses the type's own id rather than the position, and -1 past the end.
        return items != null && items.size() > position ? items.get(position)
                .getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceTypeViewHolder deviceTypeViewHolder = null;
        if (convertView == null) {
            deviceTypeViewHolder = new DeviceTypeViewHolder();
            if (useSelectLayout) {
                convertView = inflater.inflate(R.layout.item_select_device_type, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.item_device_type, parent, false);
            }
            deviceTypeViewHolder.icon = (ImageView) convertView.findViewById(R.id.typeIcon_iv);
            deviceTypeViewHolder.nameView = (TextView) convertView.findViewById(R.id.typeName_tv);
            deviceTypeViewHolder.selectMark = (ImageView) convertView.findViewById(R.id.scene_icon_select_mark);
            convertView.setTag(deviceTypeViewHolder);
        } else {
            deviceTypeViewHolder = (DeviceTypeViewHolder) convertView.getTag();
        }

        ImageName imageName = items.get(position);

        // The match is on the type id, not the position, so the starting selectedId of -1 marks
        // nothing unless a type has id -1.
        if (imageName.getId() == selectedId) {
            deviceTypeViewHolder.selectMark.setVisibility(View.VISIBLE);
            if(useSelectLayout){
                Drawable selectDrawable = ContextCompat.getDrawable(context,R.drawable.checkitemcheck);
                selectDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(selectDrawable);
                deviceTypeViewHolder.selectMark.setImageDrawable(selectDrawable);
            }else if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                Drawable drawable = ThemeDrawableFactory.getInstance().createSceneSelectMarkDrawable(context);
                deviceTypeViewHolder.selectMark.setImageDrawable(drawable);
            }
        } else {
            deviceTypeViewHolder.selectMark.setVisibility(View.INVISIBLE);
        }
        if (useSelectLayout) {
            deviceTypeViewHolder.icon.setImageResource(imageName.getImgResId());
            deviceTypeViewHolder.nameView.setText(imageName.getNameResId());
        } else {
            // In the plain layout, position 5 shows a blank picture and no name, whatever item is
            // at that position.
            if(position == 5) {
                deviceTypeViewHolder.icon.setImageResource(R.drawable.scene_pic_blank);
                deviceTypeViewHolder.nameView.setText("");
            }else {
                // Icons in the plain layout are tinted with the theme color on every bind.
                Drawable drawable = context.getResources().getDrawable(imageName.getImgResId());
                deviceTypeViewHolder.icon.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(drawable));
                deviceTypeViewHolder.nameView.setText(imageName.getNameResId());
            }
        }
        return convertView;
    }

    private class DeviceTypeViewHolder {
        private ImageView icon;
        private TextView nameView;
        private ImageView selectMark;

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are skipped because the framework's observable throws
        // IllegalArgumentException for null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
