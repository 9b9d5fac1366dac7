/*
 * Room and floor management screen for one family, acting as the view that RoomManagerPresenter
 * drives. It resolves the family id, creates the presenter and reloads floors on every resume. The
 * presenter calls back through View2 with floor lists, deletion checks and progress or message
 * values. Taps, long-press drags and dialog confirmations go from here into presenter calls. The
 * floor list's adapter is built on the first list and refilled after that, with an ItemTouchHelper
 * for dragging. A one-shot layout listener, re-armed whenever the list may change height, sizes a
 * filler view below the list. The add and edit screens are started for result with request codes
 * 100, 103 and 104.
 */
package com.zenlavex.homemate.roomfloor.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.roomfloor.floor.ModifyFloorActivity;
import com.zenlavex.homemate.roomfloor.manager.adapter.RoomManagerAdapter;
import com.zenlavex.homemate.roomfloor.room.AddOrModifyRoomActivity;
import com.zenlavex.homemate.roomfloor.touch.ItemClickTouchListener;
import com.zenlavex.homemate.roomfloor.touch.RoomFloorDragCallback;
import com.zenlavex.homemate.roomfloor.touch.RoomFloorSwipeCallback;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.decoration.SpaceDecoration;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 类说明：房间楼层管理界面
 */
public class RoomManagerActivity extends BaseActivity implements RoomManagerContract.View2 {
    /**
     * Taken from the "family_id_key" extra, or from the current family when the extra is empty.
     */
    private String familyId;
    private NavigationBar navigationBar;
    private TextView addFloorTextView;
    private TextView dragTipTextView;
    private RecyclerView floorsRecyclerView;
    private RoomManagerAdapter roomManagerAdapter;
    private RoomManagerPresenter presenter;
    private View bottomFullView;
    /**
     * Kept in a field so it can remove itself after one pass and be added again by
     * addLayoutListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    //是否需要拖动后刷新列表
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_manager);
        familyId = getIntent().getStringExtra("family_id_key");
        if (StringUtil2.isEmpty(familyId)) {
            AppLogger.getDevLoggerM().info("RoomManagerActivity FamilyId is Null !");
            familyId = FamilyManager.getCurrentFamilyId();
        }
        // Still empty after the fallback means there is no family to manage, so the screen is
        // closed.
        if (StringUtil2.isEmpty(familyId)) {
            AppLogger.getDevLoggerM().error("FamilyId is Null !");
            finish();
        }
        initPresenter();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back, for example after an add or edit screen started
        // below closes.
        if (presenter != null) {
            presenter.refreshFloorItems();
        }
    }

    private void initViews() {
        bottomFullView = findViewById(R.id.bottom_full_view);
        addFloorTextView = (TextView) findViewById(R.id.add_floor_tv);
        navigationBar = (NavigationBar) findViewById(R.id.nb);
        dragTipTextView = (TextView) findViewById(R.id.drag_tip_tv);
        floorsRecyclerView = (RecyclerView) findViewById(R.id.floors_rv);
        floorsRecyclerView.setHasFixedSize(true);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = floorsRecyclerView.getHeight();
                // A height of 0 means the list has not been laid out yet, so the listener stays
                // registered until a real height is measured and then removes itself.
                if (height > 0) {
                    floorsRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomFullView.getLayoutParams();
                    int statusBarHeight = DisplayUtil.getStatusBarHeight(RoomManagerActivity.this);
                    int screenHeight = DisplayUtil.getScreenHeight(RoomManagerActivity.this);
                    int actionBarHeight = DisplayUtil.getActionButtonMinHeight(RoomManagerActivity.this);
                    // Screen height minus the status bar, navigation bar, list, drag tip,
                    // add-floor button with its bottom margin, and the action-button minimum
                    // height. Example: 1920 - (72 + 144) - 1000 - 60 - (150 + 30) - 48 = 416 px. A
                    // result of 0 or less falls back to 10 dp so the filler never collapses.
                    int availableHeight = screenHeight - (statusBarHeight + navigationBar.getHeight()) - height - dragTipTextView.getHeight() - (getResources().getDimensionPixelSize(R.dimen.room_manager_add_floor_height) + getResources().getDimensionPixelSize(R.dimen.room_manager_add_floor_margin_bottom)) - actionBarHeight;
                    if(availableHeight > 0){
                        layoutParams.height = availableHeight;
                    }else{
                        layoutParams.height = DisplayUtil.dpToPx(RoomManagerActivity.this, 10.0F);
                    }
                    bottomFullView.setLayoutParams(layoutParams);
                    // The add-floor button is made visible only once the filler below the list has
                    // a height.
                    addFloorTextView.setVisibility(View.VISIBLE);
                }
            }
        };
        // Arms the first measurement; showFloorList and other list changes arm it again.
        addLayoutListener();
        addFloorTextView.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new RoomManagerPresenter(mAppContext, this, familyId);
    }

    @Override
    public void onClick(View v) {
        // Only the add-floor button is handled; every other id is ignored.
        switch (v.getId()) {
            case R.id.add_floor_tv: {
                if (presenter != null) {
                    presenter.addFloor();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void selectFloor(final Floor floor) {
        if (presenter != null) {
            presenter.tryDeleteFloor(floor);
        }
    }


    @Override
    public void selectRoom(final Room room) {
        if (presenter != null) {
            presenter.checkRoomDeletable(room);
        }
    }

    @Override
    public void openModifyFloor(Floor floor) {
        // Uses the "it_floor" key that ModifyFloorActivity reads, with request code 103.
        Intent intent = new Intent(this, ModifyFloorActivity.class);
        intent.putExtra("it_floor", floor);
        startActivityForResult(intent, 103);
    }

    @Override
    public void openModifyRoom(Room room) {
        // Edit type 11 opens the room screen for modifying, while addRoomToFloor uses 10 for
        // adding; request code 104.
        Intent editIntent = new Intent(this, AddOrModifyRoomActivity.class);
        editIntent.putExtra("family_id_key", familyId);
        editIntent.putExtra("it_room", room);
        editIntent.putExtra("modify_room_from_home", false);
        //传递页面数据
        editIntent.putExtra("it_edit_type", 11);
        startActivityForResult(editIntent, 104);
    }

    /**
     * Does nothing for a null floor; otherwise passes the floor id and the given position as the
     * new room's sequence, with request code 100.
     */
    @Override
    public void addRoomToFloor(int position, Floor floor) {
        if (floor != null) {
            Intent intent = new Intent(this, AddOrModifyRoomActivity.class);
            intent.putExtra("family_id_key", familyId);
            intent.putExtra("it_floor_id", floor.getFloorId());
            intent.putExtra("it_sequence", position);
            intent.putExtra("it_edit_type", 10);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onFloorAdded(String floorId, boolean openFloor) {
        // A new floor can change the list height, so the filler is measured again before the
        // presenter selects the floor.
        addLayoutListener();
        if (presenter != null) {
            presenter.setFloorSelected(floorId, openFloor);
        }
    }

    /**
     * The first call builds the adapter and wires up the RecyclerView. Later calls only swap the
     * data, so the decoration, touch helper and touch listener are attached once.
     */
    @Override
    public void showFloorList(List<FloorItemModel> floorItemModels) {
        addLayoutListener();
        if (roomManagerAdapter != null) {
            roomManagerAdapter.setFloorItems(floorItemModels);
        } else {
            roomManagerAdapter = new RoomManagerAdapter(this, familyId, floorItemModels, this);
            floorsRecyclerView.addItemDecoration(new SpaceDecoration.Builder(this).type(0, R.drawable.bg_list_divider_room_manager).create());
            floorsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            floorsRecyclerView.setNestedScrollingEnabled(false);
            RoomFloorSwipeCallback swipeCallback = new RoomFloorSwipeCallback(roomManagerAdapter);
            swipeCallback.setDragStateListener(new RoomFloorDragCallback.DragStateListener() {
                @Override
                public void onItemMoved(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {

                }

                @Override
                public void onDragStateChanged(int dragState) {
                    // A full redraw happens only when a drag ends in the idle state after a move.
                    // The flag is cleared on every state change, including the start of a drag, so
                    // only moves made during the current drag count.
                    if (dragState == RecyclerView.SCROLL_STATE_IDLE && needRefresh) {
                        roomManagerAdapter.notifyDataSetChanged();
                    }
                    needRefresh = false;
                }
            });
            final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(floorsRecyclerView);
            floorsRecyclerView.setAdapter(roomManagerAdapter);
            floorsRecyclerView.addOnItemTouchListener(new ItemClickTouchListener(floorsRecyclerView) {
                @Override
                public void onItemLongPress(RecyclerView.ViewHolder holder) {
                    // Checks that the pressed row is within the adapter's item count before
                    // vibrating for 70 ms and handing the row to the touch helper as a drag.
                    if (holder.getLayoutPosition() < roomManagerAdapter.getItemCount()) {
                        Vibrator vibrator = (Vibrator) RoomManagerActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(70L);
                        itemTouchHelper.startDrag(holder);
                    }
                }
            });
        }
    }

    @Override
    public void onFloorDeleteChecked(Floor delFloor, boolean floorHasDevice) {
        AppLogger.getCommLogger().warn("delFloor:" + delFloor + " floorHasDevice" + floorHasDevice);
        // A floor that still has devices gets a single-button notice; otherwise a delete
        // confirmation is shown.
        if (floorHasDevice) {
            showFloorHasDeviceDialog();
        } else {
            showDeleteFloorDialog(delFloor);
        }
    }

    @Override
    public void onRoomDeleteChecked(final Room delRoom, boolean hasDevice) {
        if (hasDevice) {
            // With devices but no room there is nothing to act on, so the case is only logged.
            if (delRoom == null) {
                AppLogger.getDevLoggerM().error("delRoom is empty !");
            } else {
                // The image url is read as a number; a non-numeric or null value leaves imgId at
                // 0.
                long imgId = 0;
                try {
                    imgId = Long.parseLong(delRoom.getImgUrl());
                } catch (Exception e) {
                }
                // Only a non-empty url whose number is above 6 gets a confirmation dialog.
                // Example: "12" shows the dialog, while "5" or a non-numeric url calls
                // setDefaultRoom at once.
                if (!StringUtil2.isEmpty(delRoom.getImgUrl()) && imgId > 6L) {
                    showDeleteRoomWithDevicesDialog(delRoom);
                } else {
                    presenter.setDefaultRoom(delRoom);
                }
            }
        } else {
            // A room without devices always gets the plain delete confirmation.
            showDeleteRoomDialog(delRoom);
        }
    }

    @Override
    public void onFloorOrRoomMoved(List<FloorItemModel> floorItemModels, int fromPosition, int toPosition) {
        if (presenter != null) {
            presenter.saveFloorOrder(floorItemModels, fromPosition, toPosition);
        }
        // Raised after the new order is handed to the presenter and consumed by the drag listener
        // when the drag goes idle.
        needRefresh = true;
    }

    @Override
    public void updateRoomOrder(int floorIndex, List<Room> rooms) {
        addLayoutListener();
        if (presenter != null) {
            presenter.updateRoomsOfFloor(floorIndex, rooms);
        }
        // Tells EventBus subscribers that room order changed, after the presenter has been
        // updated.
        EventBus.getDefault().post(new HomeViewRefreshEvent(1));
    }

    public void addLayoutListener(){
        // Re-arms the sizing listener; it removes itself after the first pass with a non-zero list
        // height.
        floorsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    @Override
    public void onValue(boolean value) {
        // true shows the progress dialog and false hides it.
        if (value) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onValue(String value) {
        ToastUtil2.showToast(value);
    }

    @Override
    protected void onDestroy() {
        // Floor states are cleared before the base class tears the screen down.
        if(presenter != null){
            presenter.clearFloorStates();
        }
        super.onDestroy();
    }

    /**
     * A single dialog slot; each show method replaces it through resetDialog.
     */
    private CustomizeDialog dialog;

    public void showFloorHasDeviceDialog() {
        resetDialog();
        dialog.showSingleKnowBtnDialog(getString(R.string.floor_delete_floor_tip_1));
    }

    public void showDeleteFloorDialog(final Floor floor) {
        resetDialog();
        // The first button gets no listener; confirming closes the dialog and deletes the floor
        // through the presenter.
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_floor_tip_2), ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                presenter.deleteFloor(floor);
            }
        });
    }

    public void showDeleteRoomDialog(final Room room) {
        resetDialog();
        // Confirming calls setDefaultRoom, the same presenter call that onRoomDeleteChecked makes
        // directly for rooms that get no dialog.
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_room_tip_1), ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                presenter.setDefaultRoom(room);
            }
        });
    }

    public void showDeleteRoomWithDevicesDialog(final Room room) {
        resetDialog();
        dialog.showTwoBtnCustomDialog(getString(R.string.floor_delete_room_tip_2), ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                presenter.setDefaultRoom(room);
            }
        });
    }

    public void resetDialog() {
        // Closes a dialog that is still showing before a new one is created, so two dialogs never
        // stack.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new CustomizeDialog(this);
    }
}
