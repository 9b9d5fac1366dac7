/*
 * Shows a list of floors, rooms or product models as text rows for the filter menu and colours one
 * selected row. The activity hands in the list, calls setSelectedPosition when a row is tapped,
 * and calls setItems when the room list is rebuilt; each change redraws the list. Each row is
 * named according to which of the three types its item is.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.AuthroityDeviceModel;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.DeviceFilterMenu;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class FilterItemAdapter<T> extends BaseAdapter {
    /**
     * A value of -1 means no row is selected; bindView then leaves every row's text colour as it
     * is.
     */
    private int selectedPosition = -1;// 选中的位置
    private Context context;
    private List<T> items;

    public FilterItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to the caller's list show
     * on the next redraw.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_authority_item,
                    null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(com.velravik.cloud.R.id.text);
            convertView.setTag(holder);
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        T t = items.get(position);
        String name = "";
        // A null item, or an item of another type, keeps the empty name.
        if (t != null) {
            if (t instanceof AuthroityDeviceModel) {
                name = ((AuthroityDeviceModel) t).getProductName();
            }
            if (t instanceof Room) {
                name = ((Room) t).getRoomName();
            }
            if (t instanceof Floor) {
                name = ((Floor) t).getFloorName();
            }
        }
        // An empty name leaves the text untouched, so a recycled row can still show the name it
        // had before.
        if (!StringUtil2.isEmpty(name)) {
            holder.nameText.setText(name);
        }
        // Once a selection exists, every row is coloured: the selected one with the menu's
        // selected colour and the others with the normal colour.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.nameText
                        .setTextColor(DeviceFilterMenu.COLOR_TEXT_SELECTED);
            } else {
                holder.nameText
                        .setTextColor(context.getResources().getColor(
                                R.color.room_manager_item_tip_room));
            }
        }
    }

    private class ViewHolder {
        TextView nameText;
    }
}
