/*
 * ListView adapter for picking a room. Each row shows the room's display name, resolved with the
 * current family id, and an icon for its room type. The row with the selected room id gets the
 * selected text color and the selected icon; every other row gets the normal ones. The room is
 * stored as a tag on the row and on its clickable layout, so the shared listener can find the
 * tapped room. setSelectedRoomId moves the highlight and redraws the list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class RoomSelectAdapter extends BaseAdapter {
    private static final String TAG = RoomSelectAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    private List<Room> rooms;

    /**
     * Compared with each room id through equals; null matches no row.
     */
    private String selectedRoomId;

    private Context context = null;

    private View.OnClickListener itemClickListener;

    private final int normalTextColor;
    private final int selectedTextColor;

    public RoomSelectAdapter(Context context, List<Room> rooms, String selectedRoomId, View.OnClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.selectedRoomId = selectedRoomId;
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
        itemClickListener = listener;
    }


    public void setSelectedRoomId(String roomId) {
        this.selectedRoomId = roomId;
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
        return rooms != null ? rooms.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return rooms != null && rooms.size() > position ? rooms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder2 {
        private TextView nameTextView;
        private ImageView typeImageView;
        private LinearLayout roomLinearLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 viewHolder2;
        // Reuses a recycled row and its holder when one is given; otherwise it inflates a new row
        // and keeps the holder in the row's default tag.
        if (convertView == null) {
            viewHolder2 = new ViewHolder2();
            convertView = inflater.inflate(R.layout.item_select_room, parent, false);
            viewHolder2.nameTextView = (TextView) convertView.findViewById(R.id.roomNameTextView);
            viewHolder2.typeImageView = (ImageView) convertView.findViewById(R.id.roomTypeImageView);
            viewHolder2.roomLinearLayout = (LinearLayout) convertView.findViewById(R.id.roomLinearLayout);
            convertView.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }

        Room room = rooms.get(position);
        // The shown name comes from RoomFloorUtils using the current family id, the room id and
        // the stored name, not from the room name alone.
        viewHolder2.nameTextView.setText(RoomFloorUtils.getRoomNameOrDefault(FamilyManager.getCurrentFamilyId(), room.getRoomId(), room.getRoomName()));
        int textColor = room.getRoomId().equals(selectedRoomId) ? selectedTextColor : normalTextColor;
        viewHolder2.nameTextView.setTextColor(textColor);
        // The normal icon is set first and then set again by the branch below, so the branch
        // decides the final icon. Example: room id "r1" with selectedRoomId "r1" ends with the
        // selected text color and the selected icon.
        int iconRes = RoomFloorUtils.getRoomIconRes(room.getRoomType(), false);
        viewHolder2.typeImageView.setBackgroundResource(iconRes);
        if(room.getRoomId().equals(selectedRoomId)){
            iconRes = RoomFloorUtils.getRoomIconRes(room.getRoomType(), true);
            viewHolder2.typeImageView.setBackgroundResource(iconRes);
        }else{
            iconRes = RoomFloorUtils.getRoomIconRes(room.getRoomType(), false);
            viewHolder2.typeImageView.setBackgroundResource(iconRes);
        }

        // The listener is assigned even when it is null, unlike in FloorSelectAdapter, so a
        // recycled row never keeps an older listener.
        viewHolder2.roomLinearLayout.setOnClickListener(itemClickListener);
        // The click listener reads the tapped room from this tag on the layout.
        viewHolder2.roomLinearLayout.setTag(R.id.tag_room, room);

        convertView.setTag(R.id.tag_room, room);
        return convertView;
    }
}
