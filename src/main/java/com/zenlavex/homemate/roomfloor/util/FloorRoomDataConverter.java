/*
 * Turns room records into list items for a room grid and maps an item back to its room or floor.
 * convertRoomsToItems builds one item per non-null room and then adds an "add room" entry at the
 * end. getRoomsByTips sends each item to getRoomByTip2, which looks for the item's id among the
 * rooms of the floor model at the given position. getFloorByTip2 returns that same model's floor.
 * The lookups work only when the caller passes the position of the floor the items were built
 * from.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.roomfloor.widget.tip.RoomItemTip;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class FloorRoomDataConverter {

    /**
     * The result always holds at least one entry, the add item, so a null or empty mRooms gives a
     * list of size 1.
     */
    public static List<RoomItemTip> convertRoomsToItems(List<Room> mRooms) {
        List<RoomItemTip> items = new ArrayList<RoomItemTip>();
        if (mRooms != null) {
            for (Room room : mRooms) {
                if (room != null) {
                    RoomItemTip roomItemTip = new RoomItemTip();
                    roomItemTip.setId(room.getRoomId());
                    roomItemTip.setRoomItemName(room.getRoomName());
                    // A room whose type is -1 gets its delete icon hidden. Every other type, for
                    // example 0 or 3, shows the icon.
                    if(room.getRoomType()==-1){
                        roomItemTip.setShouldHideDeleteIcon(true);
                    }else{
                        roomItemTip.setShouldHideDeleteIcon(false);
                    }
                    items .add(roomItemTip);
                }
            }
        }
        // add the last one
        items.add(RoomFloorUtils.createAddRoomItem());
        return items;
    }

    /**
     * Keeps the order of roomItemTips and leaves out items with no matching room, so the result
     * can be shorter than the input. Duplicate items give duplicate rooms.
     */
    public static List<Room> getRoomsByTips(List<FloorItemModel> moduleItems,List<RoomItemTip> roomItemTips, int position) {
        List<Room> rooms = new ArrayList<>();
        if (roomItemTips != null && roomItemTips.size() > 0) {
            for (RoomItemTip roomItemTip : roomItemTips) {
                Room room = getRoomByTip2(moduleItems,roomItemTip, position);
                if (room != null) {
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    /**
     * Returns the first room on floorItemModels[position] whose id equals the item's id. The
     * item's id must not be null. Only invalid arguments are logged; when no room matches, it
     * returns null without logging.
     */
    public static Room getRoomByTip2(List<FloorItemModel> floorItemModels,RoomItemTip roomItemTip, int position){
        // Get the room
        if(roomItemTip != null && floorItemModels != null &&  position<floorItemModels.size()){
            FloorItemModel floorItemModel = floorItemModels.get(position);
            if(floorItemModel != null){
                List<Room> rooms = floorItemModel.getRooms();
                if(rooms != null && rooms.size() > 0){
                    for(Room room : rooms){
                        if(room != null && roomItemTip.getId().equals(room.getRoomId())){
                            return room;
                        }
                    }
                }
            }
        }else{
            AppLogger.getCommLogger().error("FloorAndRoomDataConvert:getRoomByTip() RoomItemTip Data Error.");
        }
        return null;
    }

    /**
     * Apart from the null check, the item has no effect here; the floor comes only from the model
     * at position.
     */
    public static Floor getFloorByTip2(List<FloorItemModel> floorItemModels,RoomItemTip roomItemTip, int position){
        // Get the floor
       if(roomItemTip != null && floorItemModels != null &&  position<floorItemModels.size()){
            FloorItemModel floorItemModel = floorItemModels.get(position);
            if(floorItemModel != null){
                return  floorItemModel.floor;
            }
        }else{
            AppLogger.getCommLogger().error("FloorAndRoomDataConvert:getFloorByTip() RoomItemTip Data Error.");
        }
        return null;
    }
}
