/*
 * Drives the floor and room management screen: it loads floor groups on pool threads, sends add
 * and delete requests, and passes results to the view through a Handler. Worker threads replace
 * the floorItems list and post message 3; the handler then hands that same field to
 * view.showFloorList. Messages 1 and 2 carry the progress flag and toast text. floorCheckedStates
 * keeps each floor's expanded flag by id so a reload can restore it. Request objects are built on
 * first use and reused, and a successful add or delete triggers a reload.
 */
package com.zenlavex.homemate.roomfloor.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.AddFloorBase;
import com.zenlavex.homemate.model.DeleteFloorRequest;
import com.zenlavex.homemate.model.DeleteRoomRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomManagerPresenter {
    private Context context;
    private RoomManagerContract.View2 view;
    private Handler uiHandler;
    /**
     * Created on the first addFloor and reused; its callback cancels it, hides progress and
     * selects the new floor on success.
     */
    private AddFloorBase addFloorRequest;
    private String familyId;
    private DeleteRoomRequest roomRequest;
    /**
     * Replaced wholesale by worker threads and read by the handler on message 3. Methods that
     * index or iterate it see whichever list was assigned last.
     */
    private List<FloorItemModel> floorItems = new ArrayList<>();
    private DeleteFloorRequest deleteFloorRequest;
    /**
     * 楼层的展开状态，true-展开，false-收起
     */
    private HashMap<String, Boolean> floorCheckedStates = new HashMap<>();

    /**
     * initHandler uses the no-argument Handler constructor, which binds to the calling thread's
     * Looper. Construction must therefore happen on a thread that has a Looper, normally the main
     * thread.
     */
    public RoomManagerPresenter(Context context, RoomManagerContract.View2 view, String familyId) {
        this.context = context;
        this.view = view;
        this.familyId = familyId;
        initHandler();
    }

    /**
     * 刷新当前表格展示的数据
     */
    public void refreshFloorItems() {
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                // Message 3 is posted whenever a list is returned, so an empty result clears the
                // list on screen.
                floorItems = RoomManager.getInstance().getFloorRoomGroups(familyId, true);
                if (floorItems != null) {
                    restoreFloorStates();
                    postMessage(3);
                }
            }
        });

    }

    /**
     * 选中指定楼层
     */
    public void selectFloor(final String floorId) {
        // Reloads the groups, then expands only floorId and collapses the rest before posting the
        // list. Saved states are replaced here rather than restored.
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                floorItems = RoomManager.getInstance().getFloorRoomGroups(familyId, true);
                setSelectedFloor(floorId);
                postMessage(3);
            }
        });
    }

    public void addFloor() {
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                // The floor count comes from the local table; at 8 or more a toast is posted and
                // no request is sent. Otherwise the new name uses the next position, so 3 existing
                // floors give getFloorName(4).
                List<Floor> floors = FloorDao.getInstance().listByFamilyId(familyId);
                int floorCount;
                if (floors != null) {
                    floorCount = floors.size();
                } else {
                    floorCount = 0;
                }
                if (floorCount >= 8) {//楼层最多只能添加8个
                    showToast(context.getResources().getString(R.string.floor_add_floor_max_error));
                } else {
                    showProgress(true);
                    // Progress is shown before the request goes out; the callback hides it
                    // whatever the result.
                    if (addFloorRequest == null) {
                        createAddFloorRequest();
                    }
                    String floorName = RoomFloorUtils.getFloorName(floorCount + 1);
                    addFloorRequest.addFloor(UserPrefs.getLastLoginUserName(context), floorName, familyId);
                }
            }
        });
    }

    private void createAddFloorRequest() {
        addFloorRequest = new AddFloorBase(context) {
            @Override
            public void onFloorResult(Floor floor, int result) {
                // A result of 0 means success, and the new floor's id goes to selectFloor, which
                // reloads on a pool thread. Any other code becomes a server error text passed to
                // view.onValue.
                cancel();
                showProgress(false);
                if (result == 0) {
                    AppLogger.getDevLoggerM().info("RoomManagerPresenter add floor success ! ");
                    selectFloor(floor.getFloorId());
                } else {
                    view.onValue(ErrorMessages.getServerErrorMessage(context, result));
                }
            }
        };
    }

    private void createDeleteFloorRequest() {
        deleteFloorRequest = new DeleteFloorRequest(context) {
            @Override
            public void onDeleteFloorResult(long requestId, int result, String floorId) {
                AppLogger.getCommLogger().debug("result:" + result + ",floorId:" + floorId);
                // The request cancels itself and hides progress before handling the result. A zero
                // result reloads the list; any other code is shown as a server error message.
                deleteFloorRequest.cancel();
                showProgress(false);
                if (result == 0) {
                    refreshFloorItems();
                } else if (view != null) {
                    view.onValue(ErrorMessages.getServerErrorMessage(context, result));
                }
            }
        };
    }


    /**
     * 尝试删除楼层
     */
    public void tryDeleteFloor(Floor floor) {
        // Runs the DAO checks on the calling thread, with three outcomes. Devices on the floor
        // report onFloorDeleteChecked(floor, true), and rooms without devices report false. An
        // empty floor is deleted at once without asking the view.
        if (floor == null || TextUtils.isEmpty(floor.getFloorId())) {
            AppLogger.getCommLogger().error("floor error " + floor);
            return;
        }
        //删除楼层要先确定楼层下面没有空间以及空间下面没有设备
        boolean hasDevices = DeviceDao.getInstance().hasDevicesOnFloor(floor);
        if (hasDevices) {
            if (view != null) {
                view.onFloorDeleteChecked(floor, true);
            }
        } else {
            List<String> roomIds = RoomDao.getInstance().listRoomIdsByFloorId(floor.getFloorId());
            if (roomIds != null && !roomIds.isEmpty()) {
                if (view != null) {
                    view.onFloorDeleteChecked(floor, false);
                }
            } else {
                deleteFloor(floor);
            }
        }
    }

    private void createRoomRequest() {
        roomRequest = new DeleteRoomRequest(context) {
            @Override
            public void onDeleteResult(String roomId, int result) {
                // Like the floor request, this cancels itself and hides progress first. Results
                // reach the view only when it is non-null, and 0 triggers a reload.
                roomRequest.cancel();
                showProgress(false);
                if (view != null) {
                    if (result == 0) {
                        refreshFloorItems();
                    } else {
                        view.onValue(ErrorMessages.getServerErrorMessage(context, result));
                    }
                }
            }
        };
    }

    /**
     * 查询空间下的设备数
     */
    public void checkRoomDeletable(Room room) {
        if (room == null) {
            AppLogger.getCommLogger().error("room is null");
            return;
        }

        if (view != null) {
            // The count comes from RoomFloorUtils.queryDeviceCount for this family and room. The
            // query is skipped entirely when there is no view to notify.
            int deviceCount = RoomFloorUtils.queryDeviceCount(familyId, room.getRoomId());
            // The room has devices when the count is above 0.
            view.onRoomDeleteChecked(room, deviceCount > 0);
        }
    }

    /**
     * 删除楼层
     */
    public void deleteFloor(final Floor floor) {
        // The caller must pass a non-null floor; tryDeleteFloor checks this before calling.
        // Progress is hidden by the request's callback.
        showProgress(true);
        if (deleteFloorRequest == null) {
            createDeleteFloorRequest();
        }
        deleteFloorRequest.deleteFloor(UserPrefs.getLastLoginUserName(context), floor.getFloorId());
    }

    /**
     * 请求删除空间，同时传入默认空间的roomId
     */
    public void setDefaultRoom(Room room) {
        showProgress(true);
        if (roomRequest == null) {
            createRoomRequest();
        }
        // The default room id is looked up locally and sent as an empty string when the family has
        // none. Progress is hidden by the request callback.
        Room defaultRoom = RoomDao.getInstance().getDefaultRoom(familyId);
        String defaultRoomId = defaultRoom != null ? defaultRoom.getRoomId() : "";
        roomRequest.requestDeleteRoom(UserPrefs.getLastLoginUserName(context), room.getRoomId(), defaultRoomId);
    }

    /**
     * 保存楼层排序
     */
    public void saveFloorOrder(List<FloorItemModel> floorItems, int originPosition, int targetPosition) {
        // Sequences come only from each item's index in the list passed in, so that list must
        // already be in its new order.
        RoomManager.getInstance().saveFloorSequence(floorItems);
    }

    /**
     * 拖动后, 更新楼层内的空间列表
     *
     * @param floorIndex 楼层的索引
     */
    public void updateRoomsOfFloor(int floorIndex, List<Room> data) {
        // floorIndex must be a valid index into the last loaded floorItems, or get throws
        // IndexOutOfBoundsException. The in-memory group is updated before the new order is
        // written as 1-based room sequences.
        FloorItemModel floorItem = floorItems.get(floorIndex);
        floorItem.setRooms(data);
        RoomManager.getInstance().saveRoomSequence(data);
    }

    public void setSelectedFloor(String floorId) {
        // Saved states are cleared first, so afterwards the map holds one true entry for floorId
        // and false for every other listed floor. With an empty floorId only the clearing happens,
        // and unfold flags stay as loaded.
        clearFloorStates();
        if (!StringUtil2.isEmpty(floorId) && floorItems != null && floorItems.size() > 0) {
            for (FloorItemModel floorItem : floorItems) {
                if (floorItem != null && floorItem.floor != null) {
                    String itemFloorId = floorItem.floor.getFloorId();
                    if (floorId.equals(itemFloorId)) {
                        floorItem.unfold = true;
                        floorCheckedStates.put(itemFloorId, true);
                    } else {
                        floorItem.unfold = false;
                        floorCheckedStates.put(itemFloorId, false);
                    }
                }
            }
        }
    }

    public void restoreFloorStates() {
        // Only floors with a saved state change; new floors keep the unfold value from
        // getFloorRoomGroups, which is true. Must run after floorItems is reassigned and before
        // message 3 is posted.
        for (FloorItemModel floorItem : floorItems) {
            if (floorItem != null && floorItem.floor != null) {
                String itemFloorId = floorItem.floor.getFloorId();
                if (floorCheckedStates.containsKey(itemFloorId)) {
                    floorItem.unfold = floorCheckedStates.get(itemFloorId);
                }
            }
        }
    }

    /**
     * Records one floor's expand state so later refreshes restore it. A floor id missing from the
     * current list changes nothing.
     */
    public void setFloorSelected(String floorId, boolean selected) {
        if (floorItems == null || floorItems.isEmpty()) {
            return;
        }
        for (FloorItemModel floorItem :
                floorItems) {
            if (floorItem != null && floorItem.floor != null) {
                if (floorItem.floor.getFloorId().equals(floorId)) {
                    floorItem.unfold = selected;
                    floorCheckedStates.put(floorId, selected);
                }
            }
        }
    }

    public void clearFloorStates() {
        if (floorCheckedStates != null) {
            floorCheckedStates.clear();
        }
    }

    private void showProgress(boolean show) {
        if (uiHandler != null) {
            // Progress uses message 1, with the flag in the message bundle under the key
            // showProgress, which handler case 1 reads back.
            Message message = uiHandler.obtainMessage(1);
            Bundle bundle = message.getData();
            bundle.putBoolean("showProgress", show);
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    private void postMessage(int message) {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(message);
        }
    }

    private void showToast(String message) {
        if (uiHandler != null) {
            // Toast text travels in msg.obj as a String for handler case 2.
            Message message1 = uiHandler.obtainMessage(2);
            message1.obj = message;
            uiHandler.sendMessage(message1);
        }
    }

    public void initHandler() {
        // Runs on the Looper thread, so all view calls happen there even though the data is built
        // on pool threads. Case 3 reads the floorItems field at handling time, so it shows the
        // latest assigned list. Unknown codes are ignored.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1://显示/隐藏进度
                        if (view != null) {
                            boolean show = msg.getData().getBoolean("showProgress");
                            view.onValue(show);
                        }
                        break;
                    case 2://提示信息
                        if (view != null) {
                            String message = (String) msg.obj;
                            view.onValue(message);
                        }
                        break;
                    case 3://显示楼层列表
                        List<FloorItemModel> floorItemList = floorItems;
                        if (view != null) {
                            view.showFloorList(floorItemList);
                        }
                        break;
                }
            }
        };
    }
}
