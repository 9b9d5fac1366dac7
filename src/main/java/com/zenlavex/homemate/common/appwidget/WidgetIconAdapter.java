/*
 * Shows a set of selectable widget icons and marks the one whose id equals selectedId. Each icon
 * is an ImageName: its image index is looked up in the widget_icons array and its name is a string
 * resource. Calling setSelectedId moves the mark and redraws the list.
 */
package com.zenlavex.homemate.common.appwidget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class WidgetIconAdapter extends BaseAdapter {

    private List<ImageName> imageNames;
    private final LayoutInflater inflater;
    /**
     * 小部件图标资源数组
     */
    private TypedArray iconArray;
    private final Resources resources;
    /**
     * Holds -1 until the constructor sets it. It is compared with ImageName ids, so a value that
     * matches no id leaves every mark hidden.
     */
    private int selectedId = -1;

    public WidgetIconAdapter(Context context, List<ImageName> imageNames, int selectedId) {
        this.imageNames = imageNames;
        resources = context.getResources();
        iconArray = resources.obtainTypedArray(R.array.widget_icons);
        inflater = LayoutInflater.from(context);
        this.selectedId = selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Redraws so the old mark is cleared and the new one is shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageNames == null ? 0 : imageNames.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range, or a null list, yields the boxed Integer -1 instead of an
        // ImageName, so callers must check the type before casting.
        return imageNames == null || imageNames.size() <= position ? -1 : imageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Reports the ImageName's own id, or -1 for a position out of range or a null list.
        return imageNames == null || imageNames.size() <= position ? -1 : imageNames.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        if (convertView == null) {
            holder = new IconViewHolder();
            convertView = inflater.inflate(R.layout.item_widget_icon, parent, false);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.typeIcon_iv);
            holder.typeName = (TextView) convertView.findViewById(R.id.typeName_tv);
            holder.selectMark = (ImageView) convertView.findViewById(R.id.scene_icon_select_mark);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        ImageName imageName = imageNames.get(position);
        // Unselected rows use INVISIBLE rather than GONE, so the mark keeps its space and the rows
        // stay aligned.
        if (imageName.getId() == selectedId) {
            holder.selectMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectMark.setVisibility(View.INVISIBLE);
        }
        // getImgResId is an index into the icon array, while getNameResId is passed to setText as
        // a string resource id.
        holder.typeIcon.setImageDrawable(iconArray.getDrawable(imageName.getImgResId()));
        holder.typeName.setText(imageName.getNameResId());
        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    class IconViewHolder {
        private ImageView typeIcon;
        private TextView typeName;
        private ImageView selectMark;
    }
}
