/*
 * Lets the user switch room access on or off for one family member, listing the family's rooms
 * grouped by floor. onCreate reads the family, member, mode and excluded room ids from the intent,
 * and initRoomList builds the flat row list and the adapter. In mode 2 each toggle is sent to the
 * server at once through modifyRoomAuthority, and the row changes only when the reply reports
 * success, via setRoomAuthority. In other modes a toggle only flips the item's flag locally.
 * Leaving by back returns the rooms whose flag is off as the result.
 */
package com.zenlavex.homemate.user.family.authority.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.model.family.FloorRoomItemModel;
import com.zenlavex.homemate.model.family.ModifyAuthorityRoomRequest;
import com.zenlavex.homemate.roomfloor.manager.RoomManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置房间设备权限
 */

public class RoomAuthoritySettingActivity extends BaseActivity {

    private String familyId;//家庭
    private String userId;//成员

    private ListView roomList;
    private RoomAuthorityAdapter roomAdapter;
    /**
     * A value of 2 selects the save-on-toggle path in the switch listener; any other value edits
     * flags locally.
     */
    private int selectType = 0;//登录者所在的页面
    //不可用权限列表
    private ArrayList<String> excludedRoomIds = null;
    /**
     * Built once in initRoomList and shared with the adapter; setRoomAuthority edits these items
     * in place.
     */
    private List<FloorRoomItemModel> floorRoomItems;
    private ModifyAuthorityRoomRequest modifyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_authority_setting_activity);
        selectType = getIntent().getIntExtra("room_authroity_select_type_type", 0);
        Serializable serializable = getIntent().getSerializableExtra("family_authroity_room_list_key");
        if (serializable != null) {
            excludedRoomIds = (ArrayList<String>) serializable;
        }
        familyId = getIntent().getStringExtra("family_id_key");
        userId = getIntent().getStringExtra("userId");
        // Without a family id the list and adapter are never created, so roomAdapter stays null.
        if (StringUtil2.isEmpty(familyId)) {
            AppLogger.getDevLoggerM().log("FamilyMemberDetailsActivity currentFamilyId:" + familyId);
        } else {
            initRoomList();
        }
    }


    /**
     * initialize the adapter of the room list
     */
    private void initRoomList() {
        roomList = (ListView) findViewById(R.id.set_room_list);
        List<FloorItemModel> floorRooms = RoomManager.getInstance().getFloorRoomGroups(
                familyId, false);
        floorRoomItems = new ArrayList<FloorRoomItemModel>();
        // Null or empty groups leave floorRoomItems empty, giving an empty list on screen.
        if (floorRooms != null && floorRooms.size() > 0) {
            FloorRoomItemModel item = null;
            boolean showFloor = false;
            for (FloorItemModel itemModel : floorRooms) {
                if (itemModel != null) {
                    List<Room> rooms = itemModel.getRooms();
                    // A floor header is added only for a floor that has rooms, and only when there
                    // is more than one floor group. With groups [F1 with 2 rooms, F2 with none]
                    // the size is still 2, so F1 gets a header while F2 gets neither a header nor
                    // rows.
                    if (rooms != null && rooms.size() > 0) {
                        showFloor = true;
                    } else {
                        showFloor = false;
                    }
                    if (itemModel.floor != null) {
                        if (showFloor) {//显示楼层
                            //多楼层显示  单楼层隐藏
                            if (floorRooms.size() == 1) {
                                showFloor = false;
                            } else {
                                showFloor = true;
                            }
                        }
                    }
                    if (itemModel.floor != null && showFloor) {
                        item = new FloorRoomItemModel();
                        item.setFloor(itemModel.floor);
                        floorRoomItems.add(item);
                    }
                    if (rooms != null && rooms.size() > 0) {
                        for (Room room : rooms) {
                            if (room != null) {
                                item = new FloorRoomItemModel();
                                // Room rows keep their floor too, though the adapter reads the
                                // floor only on header rows.
                                item.setFloor(itemModel.floor);
                                item.setRoom(room);
                                // A room starts without access only when its id is in the excluded
                                // list.
                                if (excludedRoomIds != null && excludedRoomIds.contains(room.getRoomId())) {
                                    item.setIsAuthority(false);
                                } else {
                                    item.setIsAuthority(true);
                                }
                                floorRoomItems.add(item);
                            }
                        }
                    }
                }
            }
        }
        roomAdapter = new RoomAuthorityAdapter(floorRoomItems,
                new SwitchButton.OnSwitchButtonOnOffListener() {
                    @Override
                    public void onSwitchButtonOnOff(SwitchButton button, View view, boolean on) {
                        // The item comes from the tag the adapter puts on each row's switch;
                        // header rows have no room and are ignored.
                        FloorRoomItemModel item = (FloorRoomItemModel)
                                view.getTag();
                        if (item != null && item.getRoom() != null) {
                            // In mode 2 the request asks for the opposite of the current flag and
                            // neither the switch nor the item is touched here; the row is redrawn
                            // from the server reply in setRoomAuthority.
                            if (selectType == 2) {
                                boolean isAuothority = item.getIsAuthority();
                                modifyRoomAuthority(item.getRoom().getRoomId(), !isAuothority);
                            } else {
                                // Otherwise the change stays local: the switch is set to !on and
                                // the item's flag is flipped, which onBackPressed later reports.
                                button.setIsOn(!on, true);
                                if (item.getIsAuthority()) {
                                    item.setIsAuthority(false);
                                } else {
                                    item.setIsAuthority(true);
                                }
                            }
                        }
                    }
                });
        roomList.setAdapter(roomAdapter);
    }


    public void setRoomAuthority(String roomId, boolean authority) {
        // Every room row with a matching id is updated, then setItems redraws the same list. An
        // empty id, or a list not yet built, changes nothing.
        if (!StringUtil2.isEmpty(roomId) && floorRoomItems != null && floorRoomItems.size() > 0) {
            for (FloorRoomItemModel item : floorRoomItems) {
                if (item != null && item.getRoom() != null) {
                    if (item.getRoom().getRoomId().equals(roomId)) {
                        item.setIsAuthority(authority);
                    }
                }
            }
            roomAdapter.setItems(floorRoomItems);
        }
    }

    /**
     * 顶部左侧点击事件
     *
     * @param view
     */
    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }


    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // roomAdapter is null when onCreate skipped initRoomList, and the result then carries an
        // empty list.
        List<FloorRoomItemModel> itemModels = roomAdapter != null ? roomAdapter.getItems() : null;

        // Only rooms whose flag is off are returned, as Room objects rather than the id strings
        // the intent brought in.
        List<Room> limitRoomList = new ArrayList<>();
        if (itemModels != null && itemModels.size() > 0) {
            for (FloorRoomItemModel itemModel : itemModels) {
                if (itemModel != null && itemModel.getRoom() != null) {
                    //获取权限
                    if (!itemModel.getIsAuthority()) {
                        limitRoomList.add(itemModel.getRoom());
                    }
                }
            }
        }
        bundle.putSerializable("family_authroity_room_list_key", (
                ArrayList<Room>) limitRoomList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    /**
     * 修改房间权限
     *
     * @param roomid
     * @param isAuthority
     */
    public void modifyRoomAuthority(String roomid, boolean isAuthority) {
        // The request object is made once and reused. Its callback closes the progress dialog
        // shown below and, on success, applies the room id and flag the event reports; any
        // non-zero isAuthorized counts as granted.
        if (modifyModel == null) {
            modifyModel = new ModifyAuthorityRoomRequest() {
                @Override
                public void handleResult(BaseEvent baseEvent) {
                    dismissDialog();
                    if (baseEvent != null) {
                        ModifyAuthroityRoomEvent modifyAuthroityRoomEvent = (ModifyAuthroityRoomEvent)
                                baseEvent;
                        if (modifyAuthroityRoomEvent.isSuccess()) {
                            setRoomAuthority(modifyAuthroityRoomEvent.getRoomId(),
                                    modifyAuthroityRoomEvent.getIsAuthorized() != 0);
                        }
                    }
                }
            };
        }
        // An empty id sends nothing and shows no dialog.
        if (!StringUtil2.isEmpty(roomid)) {
            showDialog();
            modifyModel.requestModifyAuthorityRoom(userId, familyId, roomid, isAuthority ? 1 : 0);
        }
    }//modifyRoomAuthority


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // modifyModel exists only if a toggle was sent in mode 2; its request is cancelled along
        // with the screen.
        if (modifyModel != null) {
            modifyModel.cancelRequest();
        }
    }

}//RoomAuthoritySettingActivity
