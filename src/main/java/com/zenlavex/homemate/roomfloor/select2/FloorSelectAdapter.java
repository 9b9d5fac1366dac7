/*
 * ListView adapter for picking a floor from a list. Each row shows the floor name and is
 * highlighted with the selected text color and a white background when its id equals
 * selectedFloorId; every other row gets the normal colors. The floor is stored as a tag on the row
 * and on its name view, so the shared click listener can tell which floor was tapped.
 * setSelectedFloorId moves the highlight and redraws the list.
 */
package com.zenlavex.homemate.roomfloor.select2;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class FloorSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<Floor> floors;

    /**
     * Compared with each floor id through equals; null matches no row.
     */
    private String selectedFloorId;

    private View.OnClickListener itemClickListener;

    private final int normalTextColor;
    private final int selectedTextColor;

    private int selectedBackgroundColor;
    private int normalBackgroundColor;

    public FloorSelectAdapter(Context context, List<Floor> floors, String selectedFloorId, View.OnClickListener listener) {
        this.floors = floors;
        this.selectedFloorId = selectedFloorId;
        inflater = LayoutInflater.from(context);
        normalTextColor = context.getResources().getColor(R.color.font_common_black_4a4a4a);
        // Uses the app's configured font color when it is non-empty, passed to Color.parseColor,
        // which throws on a string it cannot read; otherwise green.
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            selectedTextColor = Color.parseColor(color);
        } else {
            selectedTextColor = context.getResources().getColor(R.color.green);
        }
        selectedBackgroundColor = context.getResources().getColor(R.color.white);
        // Unselected rows use the pressed list background color, while the selected row is white.
        normalBackgroundColor = context.getResources().getColor(R.color.scene_icon_list_bg_press);
        itemClickListener = listener;
    }


    public void setSelectedFloorId(String floorId) {
        this.selectedFloorId = floorId;
        notifyDataSetChanged();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The base class would throw on a null observer, so null is ignored.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return floors != null ? floors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return floors != null && floors.size() > position ? floors.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across list changes.
        return position;
    }

    private class ViewHolder2 {
        private TextView nameTextView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder2;
        // Reuses a recycled row and its holder when one is given; otherwise it inflates a new row
        // and stores the holder in the row's default tag.
        if (convertView == null) {
            viewHolder2 = new ViewHolder2();
            convertView = inflater.inflate(R.layout.item_select_floor_vertical, parent, false);
            viewHolder2.nameTextView = (TextView) convertView.findViewById(R.id.floorNameTextView);
            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }

        Floor floor = floors.get(position);
        viewHolder2.nameTextView.setText(floor.getFloorName());

        // The floor id is compared with selectedFloorId to pick both the text color and the row
        // background.
        int textColor = floor.getFloorId().equals(selectedFloorId) ? selectedTextColor : normalTextColor;
        viewHolder2.nameTextView.setTextColor(textColor);
        convertView.setBackgroundColor(floor.getFloorId().equals(selectedFloorId) ? selectedBackgroundColor : normalBackgroundColor);

        // The listener is set only when one was given; otherwise a recycled row keeps whatever
        // listener it had.
        if (itemClickListener != null) {
            viewHolder2.nameTextView.setOnClickListener(itemClickListener);
        }
        // The click listener reads the tapped floor from this tag on the name view.
        viewHolder2.nameTextView.setTag(R.id.tag_floor, floor);

        convertView.setTag(R.id.tag_floor, floor);
        return convertView;
    }
}
