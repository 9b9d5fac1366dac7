/*
 * Renders a flat list of floor header rows and room rows for room permission editing, each row
 * backed by one FloorRoomItemModel. A row whose room is null is drawn as a floor header; any other
 * row shows the room name with an on/off switch that reflects the item's authority flag. The
 * switch listener passed in at construction is attached once per inflated row. Each switch is
 * tagged with its current item so the listener can tell which room was toggled, and setItems swaps
 * the list and redraws.
 */
package com.zenlavex.homemate.user.family.authority.room;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.model.family.FloorRoomItemModel;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class RoomAuthorityAdapter extends BaseAdapter {

    /**
     * Stored by reference, so flag changes the caller makes on these items show up on the next
     * redraw.
     */
    private List<FloorRoomItemModel> items = null;

    private SwitchButton.OnSwitchButtonOnOffListener switchListener;

    public RoomAuthorityAdapter(List<FloorRoomItemModel> entityList, SwitchButton.OnSwitchButtonOnOffListener
            switchButtonOnOffListener) {
        this.items = entityList;
        this.switchListener = switchButtonOnOffListener;
    }

    public void setItems(List<FloorRoomItemModel> entityList) {
        this.items = entityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires a non-null list; the constructor and setItems store whatever they are given.
        return items.size();
    }

    public List<FloorRoomItemModel> getItems() {
        return items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot, not a particular room, after setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        View view = convertView;
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder2 only when
        // no convertView is offered, so the switch listener is wired once per view, not on every
        // bind.
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_room_authority_layout, null);
            holder = new ViewHolder2();
            holder.roomNameView = (TextView) view.findViewById(R.id.tv_room_name);
            holder.roomLayout = (RelativeLayout) view.findViewById(R.id.room_layout);
            holder.floorNameView = (TextView) view.findViewById(R.id.tv_floor_name);
            holder.splitLine = view.findViewById(R.id.splint_line);
            holder.switchButton = (SwitchButton) view.findViewById(R.id.onOffButton);
            holder.switchButton.setOnSwitchButtonOnOffListener(switchListener);
            holder.switchButton.setClickChangeState(false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }

        FloorRoomItemModel roomItem = items.get(position);
        if (roomItem != null) {
            Floor floor = roomItem.getFloor();
            Room room = roomItem.getRoom();
            boolean isAuthority = roomItem.getIsAuthority();
            // A null room marks a floor header row, so the room layout is hidden and only the
            // floor name shows.
            if (room == null) {
                holder.floorNameView.setVisibility(View.VISIBLE);
                holder.roomLayout.setVisibility(View.GONE);
                if (floor != null) {
                    holder.floorNameView.setText(floor.getFloorName());
                }
            } else {
                holder.floorNameView.setVisibility(View.GONE);
                holder.roomLayout.setVisibility(View.VISIBLE);
                holder.roomNameView.setText(room.getRoomName());
                if (!isAuthority) {
                    holder.switchButton.setIsOn(false);
                } else {
                    holder.switchButton.setIsOn(true);
                }
                // The divider under a room shows only when the next row is also a room, so none is
                // drawn above a floor header or after the final row. With rows [Floor1, RoomA,
                // RoomB, Floor2, RoomC], only RoomA shows it.
                if (position + 1 < items.size()) {
                    if (items.get(position + 1).getRoom() != null) {
                        holder.splitLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.splitLine.setVisibility(View.GONE);
                    }
                } else {//最后一条
                    holder.splitLine.setVisibility(View.GONE);
                }
            }
        }
        //设置每个房间的选中状态
        holder.switchButton.setTag(roomItem);
        return view;
    }


    private class ViewHolder2 {
        TextView roomNameView;
        TextView floorNameView;
        RelativeLayout roomLayout;
        SwitchButton switchButton;
        View splitLine;
    }

    /**
     * DataSetObservable throws on a null observer, so a null is ignored here instead of being
     * passed on.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
