/*
 * Shows a bottom sheet that lists every room of the current family as "floor room" with single
 * choice, marks the given current room, and passes the tapped room and its floor to onSelect. show
 * reads floors and rooms from their DAOs on each call and indexes floors by id to build the
 * labels. It keeps the room list so that a tapped position maps back to its Room. Tapping outside
 * the list dismisses without a callback.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.model.family.FamilyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置设备所在房间：列出当前家庭的"楼层 房间"，选中的交给onSelect
 */
public abstract class DeviceSetSelectRoomPopup extends CommonPopup {
    /**
     * Used both as the popup context and to build the views.
     */
    private final Activity activity;
    /**
     * 设备所在主机
     */
    private final String uid;

    public DeviceSetSelectRoomPopup(Activity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
        mCommonPopupContext = activity;
    }

    /**
     * @param roomId 当前房间，列表中勾选它
     */
    public void show(String roomId) {
        String familyId = FamilyManager.getCurrentFamilyId();
        // Maps floor id to floor, so each room finds its floor in one lookup; it stays final
        // because the click listener reads it later.
        final Map<String, Floor> floors = new HashMap<>();
        List<Floor> floorList = FloorDao.getInstance().listByFamilyId(familyId);
        if (floorList != null) {
            for (Floor floor : floorList) {
                floors.put(floor.getFloorId(), floor);
            }
        }
        final List<Room> rooms = new ArrayList<>();
        List<Room> roomList = RoomDao.getInstance().listByFamilyId(familyId);
        if (roomList != null) {
            rooms.addAll(roomList);
        }
        List<String> names = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < rooms.size(); i++) {
            Room room = rooms.get(i);
            Floor floor = floors.get(room.getFloorId());
            // A room whose floor id has no match is labelled by its room name alone, and onSelect
            // then gets a null floor for it.
            names.add(floor != null ? floor.getFloorName() + " " + room.getRoomName() : room.getRoomName());
            // If several rooms carry the given id, the last one is checked; a null roomId or no
            // match leaves checked at -1 and nothing is marked.
            if (room.getRoomId() != null && room.getRoomId().equals(roomId)) {
                checked = i;
            }
        }
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x66000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with rooms because names was built from the same list in the
                // same order.
                Room room = rooms.get(position);
                // The popup closes before onSelect runs, so the callback may open another popup.
                dismiss();
                onSelect(floors.get(room.getFloorId()), room);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        show(activity, root, true);
    }

    public abstract void onSelect(Floor floor, Room room);
}
