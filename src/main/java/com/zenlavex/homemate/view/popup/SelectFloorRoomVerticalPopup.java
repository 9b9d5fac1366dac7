/*
 * Shows a popup where the user picks a floor and then a room, and stores the picked room id under
 * the family, or under the user plus the family. init() reads the current user and family, builds
 * an anonymous FloorAndRoomSelect whose callbacks save the pick and rebuild the room list, then
 * restores the last stored room id. show() inflates the layout, adds the synthetic "emptyFloor"
 * and "allRoom" rows, attaches the adapters and routes click and back-key handling to this object.
 * init() must run before show(), because show() reads mSelectRoom and isOnlyOneFloor. Closing goes
 * through dismissAfterAnim(), and onPopupDismiss() then resets the arrow image.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.prefs.RoomStorePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.select2.FloorSelectAdapter;
import com.zenlavex.homemate.roomfloor.select2.RoomSelectAdapter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SelectFloorRoomVerticalPopup extends CommonPopup implements
			View.OnClickListener, View.OnKeyListener {
	private Activity activity;
	private static final String TAG = SelectFloorRoomVerticalPopup.class.getSimpleName();
	private View mContentView;
	private ListView floorListView;
	private ListView roomListView;
	public FloorAndRoomSelect mSelectRoom;
	private ImageView mArrow_iv;
	private String userId;
	private String familyId;

	private RoomSelectAdapter mRoomAdapter;
	private FloorSelectAdapter mFloorAdapter;
	private boolean isOnlyOneFloor; // 是否只有一层. true：是。
	/**
	 * When true, the room id is read and saved under user id plus family id; otherwise only the
	 * family id is the key (the null-room branch of onRoomSelect always uses the family key).
	 */
	private volatile boolean recordRoom = false;
	private volatile boolean mShowGatewayIfNoneDevice = false;
	private volatile boolean mShowRoomNoHasDevices = false;
	/**
	 * Read only in show(), where it decides whether the arrow view is visible or gone.
	 */
	private volatile boolean mShowArrow = true;
	private TextView bottomView;


	/**
	 * With initNow false the caller must call init() before show(); otherwise mSelectRoom is still
	 * null and show() fails on its first line.
	 */
	public SelectFloorRoomVerticalPopup(Activity context, View arrowImageView,
										boolean recordRoom, boolean showGatewayIfNoneDevice,
										boolean mShowRoomNoHasDevices, boolean mShowArrow,
										boolean initNow) {
		this.activity=context;
		mCommonPopupContext = context;
		// The arrow view passed in must be an ImageView, or this cast throws.
		this.mArrow_iv = (ImageView) arrowImageView;
		this.recordRoom = recordRoom;
		this.mShowGatewayIfNoneDevice = showGatewayIfNoneDevice;
		this.mShowRoomNoHasDevices = mShowRoomNoHasDevices;
		this.mShowArrow = mShowArrow;
		if(initNow){
			init();
		}
	}

	/**
	 * Same as the full constructor with initNow true, so the floor and room data is loaded at
	 * once.
	 */
	public SelectFloorRoomVerticalPopup(Activity context, View arrowImageView,
										boolean recordRoom, boolean showGatewayIfNoneDevice,
										boolean mShowRoomNoHasDevices, boolean mShowArrow) {
		this(context, arrowImageView, recordRoom, showGatewayIfNoneDevice, mShowRoomNoHasDevices, mShowArrow,true);
	}

	/**
	 * Order matters: initSelectRoom creates mSelectRoom before the stored room id is applied to
	 * it. isOnlyOneFloor is cached here, so show() sees the floor count as of the last init().
	 */
	public void init() {
		AppLogger.getCommDebugLogger().debug("init()-Start to init room");
		this.userId = UserPrefs.getCurrentUserId(activity);
		this.familyId = FamilyManager.getCurrentFamilyId();
		initSelectRoom(activity, familyId);
		String oldRoomId;
		// The stored room id is read with the same key choice that onRoomSelect uses for saving,
		// so the last pick is restored.
		if (recordRoom) {
			oldRoomId = RoomStorePrefs.getRoomStoreByKey(mCommonPopupContext,
					userId, familyId);
		} else {
			oldRoomId = RoomStorePrefs.getRoomStore(mCommonPopupContext,
					familyId);
		}
		AppLogger.getCommDebugLogger().debug("init()-familyId:" + familyId + ",oldRoomId:" + oldRoomId);
		mSelectRoom.initShowFloorAndRoomData(oldRoomId);
		isOnlyOneFloor = mSelectRoom.isOnlyOneFloor();
		AppLogger.getCommDebugLogger().debug("init()-Finish to init room");
	}


	@Override
	protected void onPopupDismiss() {
		super.onPopupDismiss();
		// Clears any arrow animation and puts back the arrow's normal selector; show() swaps in
		// the up variant while the popup is open.
		mArrow_iv.setAnimation(null);
		mArrow_iv.setImageResource(R.drawable.select_room_arrow_selector);
	}

	/**
	 * 初始化PopupWindow
	 */
	public void show(View pageArea) {
		AppLogger.getViewLogger().log("isNoneFloor? " + mSelectRoom.isNoneFloor());
		// Arrow visibility is set on each show, but the image is always switched to the up
		// selector.
		if (mShowArrow) {
			mArrow_iv.setVisibility(View.VISIBLE);
		} else {
			mArrow_iv.setVisibility(View.GONE);
		}
		mArrow_iv.setImageResource(R.drawable.select_room_arrow_up_selector);
		mContentView = LayoutInflater.from(mCommonPopupContext) //
										.inflate(R.layout.popup_select_floor_and_room_vertical, null);
		// Tapping the area below the lists works like the back key: the selection is corrected and
		// the popup closes.
		this.bottomView = mContentView.findViewById(R.id.bottom_view);
		bottomView.setOnClickListener(this);
		floorListView = (ListView) mContentView
				.findViewById(R.id.lv_floor_listview);
		// The floor column is hidden when there are no floors or just one; then only the room list
		// is shown.
		if (isOnlyOneFloor || mSelectRoom.isNoneFloor()) {
			floorListView.setVisibility(View.GONE);
		} else {
			List<Floor> floors = mSelectRoom.getAllFloors();
			String selectedFloorId = mSelectRoom.getSelectedFloorId();
			AppLogger.getCommDebugLogger().debug("showPopup()-floors:" + floors + ",selectedFloorId:" + selectedFloorId);
			// If "All rooms" is the current pick, the synthetic "All floors" row is highlighted
			// instead of a real floor.
			if ("allRoom".equals(mSelectRoom.getSelectedRoomId())) {
				selectedFloorId = "emptyFloor";
			}
			Floor emptyFloor = new Floor();
			emptyFloor.setFloorId("emptyFloor");
			emptyFloor.setFloorName(mCommonPopupContext.getString(R.string.all_floor));
			emptyFloor.setSequence(0);
			// The row goes at index 0 so it heads the list; the contains check stops a second copy
			// when the list already holds an equal entry.
			if (!floors.contains(emptyFloor)) {
				floors.add(0, emptyFloor);
			}
			mFloorAdapter = new FloorSelectAdapter(mCommonPopupContext, floors, selectedFloorId, this);
			floorListView.setAdapter(mFloorAdapter);
			floorListView.setOnKeyListener(this);
			floorListView.setVisibility(View.VISIBLE);
		}
		roomListView = (ListView) mContentView
				.findViewById(R.id.lv_room_listview);
		// A row tap closes the popup first, then marks the room in the adapter and hands the floor
		// and room ids to mSelectRoom. The Room comes from the row's tag_room tag, not from the
		// position.
		roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				dismissAfterAnim();
				Room room = (Room) view.getTag(R.id.tag_room);
				AppLogger.getCommDebugLogger().debug("onItemClick()-room:" + room);
				mRoomAdapter.setSelectedRoomId(room.getRoomId());
				mSelectRoom.currentSelectRoom(room.getFloorId(), room.getRoomId());
			}

		});
		roomListView.setOnKeyListener(this);

		String selectedFloorId = mSelectRoom.getSelectedFloorId();
		List<Room> rooms = mSelectRoom.getRooms(selectedFloorId);
		List<Floor> floors = mSelectRoom.getAllFloors();
		List<Room> roomsNew = new ArrayList<>();
		// An "All rooms" row is added only when no real floor is selected or there are at most one
		// floor. For example, with floors [All floors, F1, F2] and F1 selected, the list holds
		// only F1's rooms.
		if (selectedFloorId == null
				|| "emptyFloor".equals(selectedFloorId)
				|| floors == null || floors.size() <= 1) {
			Room emptyRoom = new Room();
			emptyRoom.setRoomId("allRoom");
			emptyRoom.setRoomName(mCommonPopupContext.getString(R.string.all_room));
			roomsNew.add(0, emptyRoom);
		}
		if (rooms != null) {
			roomsNew.addAll(rooms);
		}
		String selectedRoomId = mSelectRoom.getSelectedRoomId();
		AppLogger.getCommDebugLogger().debug("showPopup()-rooms:" + roomsNew + ",selectedRoomId:" + selectedRoomId + ","
				+ "selectedFloorId:" + selectedFloorId);
		mRoomAdapter = new RoomSelectAdapter(mCommonPopupContext, roomsNew,
				selectedRoomId, this);
		roomListView.setAdapter(mRoomAdapter);

		if ("allRoom".equals(selectedRoomId) || "emptyFloor".equals(selectedFloorId)) {
			selectAllRooms(true);
		} else {
			if(roomsNew != null && !roomsNew.isEmpty()) {
				// If no row matches the selected room id, the index stays -1 and that value is
				// passed to setSelection.
				int selectedRoomIndex = -1;
				int size = roomsNew.size();
				for (int i = 0; i < size; i++) {
					Room tempRoom = roomsNew.get(i);
					String roomId = tempRoom.getRoomId();
					if (selectedRoomId.equals(roomId)) {
						selectedRoomIndex = i;
						break;
					}
				}
				selectAllRooms(false);
				roomListView.setSelection(selectedRoomIndex);
			}
		}
		// Displays the inflated content through the CommonPopup helper, tied to pageArea.
		show(mCommonPopupContext, mContentView, pageArea, true);
	}
	private void selectAllRooms(boolean isSelect) {
	}

	/**
	 * The bottom area, floor name rows and room rows all report here; the adapters are built with
	 * this object as their listener. A floor tap only switches the room list and does not close
	 * the popup.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bottom_view:
				mSelectRoom.correctSelectedRoom();
				dismissAfterAnim();
				break;
			case R.id.floorNameTextView:
				Floor floor = (Floor) v.getTag(R.id.tag_floor);
				mSelectRoom.currentSelectFloor(floor.getFloorId());
				break;
			// Same steps as the list's item-click handler, for room rows whose own click listener
			// takes the tap.
			case R.id.roomLinearLayout:
				dismissAfterAnim();
				Room room = (Room) v.getTag(R.id.tag_room);
				AppLogger.getCommDebugLogger().debug("onItemClick()-room:" + room);
				mRoomAdapter.setSelectedRoomId(room.getRoomId());
				mSelectRoom.currentSelectRoom(room.getFloorId(), room.getRoomId());
				break;
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on the first release of the back key while the popup is showing, and consumes
		// it; other keys fall through with false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& event.getRepeatCount() == 0 && isShowing()) {
			AppLogger.getCommDebugLogger().debug("onKey()");
			mSelectRoom.correctSelectedRoom();
			dismissAfterAnim();
			return true;
		}
		return false;
	}
	/**
	 * Sets the arrow back to the up selector and hides the bottom view before dismissing.
	 * bottomView is assigned only in show(), so show() must have run first.
	 */
	public void dismissAfterAnim() {
		mArrow_iv
				.setImageResource(R.drawable.select_room_arrow_up_selector);
		bottomView.setVisibility(View.GONE);
		dismiss();

	}

	/**
	 * Hook for subclasses. It is called at the end of onRoomSelect, after the room id has been
	 * saved.
	 */
	protected void onRoomSelected(Floor selectedFloor,
			Room selectedRoom) {
	}

	private void scroll() {
	}

	/**
	 * Builds the FloorAndRoomSelect that holds the floor and room state. Its two callbacks persist
	 * the pick and rebuild this popup's room list.
	 */
	private void initSelectRoom(Context context, String familyId) {
		AppLogger.getCommDebugLogger().debug("initSelectRoom()-familyId:" + familyId);
		DeviceDao deviceDao = DeviceDao.getInstance();
		boolean hasDevice = !deviceDao.isFamilyEmpty(familyId);
		if (!mShowGatewayIfNoneDevice && hasDevice) {
		}
		if (!deviceDao.queryWifiDevices(UserPrefs.getCurrentUserId(context), new int[0]).isEmpty()) {
		}
		mSelectRoom = new FloorAndRoomSelect(context) {
			@Override
			protected void onRoomSelect(Floor floor, Room room) {
				// With a null room, the id that mSelectRoom currently holds as selected is saved
				// under the family key.
				if (room != null) {
					if (recordRoom) {
						RoomStorePrefs.saveRoomStoreByKey(mCommonPopupContext, userId, familyId,
								room.getRoomId());
					} else {
						RoomStorePrefs.saveRoomStore(mCommonPopupContext, familyId,
								room.getRoomId());
					}
				} else {
					RoomStorePrefs.saveRoomStore(mCommonPopupContext, familyId,
							mSelectRoom.getSelectedRoomId());
				}
				if (room != null && "allRoom".equals(room.getRoomId())) {
					selectAllRooms(true);
				} else {
					selectAllRooms(false);
				}
				onRoomSelected(floor, room);
			}

			@Override
			protected void onFloorSelect(String floorId, List<Room> rooms) {

				// mFloorAdapter exists only if show() built the floor column. Choosing
				// "emptyFloor" drops the given rooms and lists only the "All rooms" row. Rooms of
				// a real floor are shown without that row, unlike the list built in show().
				mFloorAdapter.setSelectedFloorId(floorId);
				if(floorId.equals("emptyFloor")) {
					rooms = new ArrayList<Room>();
					Room emptyRoom = new Room();
					emptyRoom.setRoomId("allRoom");
					emptyRoom.setRoomName(mCommonPopupContext.getString(R.string.all_room));
					rooms.add(0, emptyRoom);
				}
				mRoomAdapter = new RoomSelectAdapter(mCommonPopupContext, rooms,
						mSelectRoom.getSelectedRoomId(),
						SelectFloorRoomVerticalPopup.this);
				roomListView.setAdapter(mRoomAdapter);
			}

		};
	}

}
