/*
 * Shows a vertical list of floors, where each row has a floor header and a nested grid of room
 * tags that can be reordered by long-press drag. bindFloor fills a FloorHolder from the
 * FloorItemModel at its position. It copies the rooms into the holder's own list and into that
 * holder's RoomTagAdapter. The holder's constructor routes the tag adapter's delete, click and
 * reorder events back to the View2 callback, resolving them against the shared floorItems list and
 * the row's current adapter position. The header arrow flips the model's unfold flag, and
 * onItemMoved reorders floorItems in place when whole rows are dragged.
 */
package com.zenlavex.homemate.roomfloor.manager.adapter;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerContract;
import com.zenlavex.homemate.roomfloor.touch.ItemClickTouchListener;
import com.zenlavex.homemate.roomfloor.touch.RoomFloorSwipeCallback;
import com.zenlavex.homemate.roomfloor.util.FloorRoomDataConverter;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.roomfloor.widget.tip.RoomItemTip;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.view.custom.decoration.DividerGridItemDecoration;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describe: 每个Item显示楼层名称，下面是一个可拖拽排序的房间标签列表（RecyclerView）
 */

public class RoomManagerAdapter extends RecyclerView.Adapter implements RoomFloorSwipeCallback.ItemMoveSwipeListener {

    /**
     * May be null; every use in this class checks it first, so with no callback all taps and moves
     * only change local state.
     */
    private RoomManagerContract.View2 callback;
    private Context context;
    /**
     * Held by reference, not copied: click handlers index it by adapter position, and onItemMoved
     * swaps its elements in the caller's list.
     */
    private List<FloorItemModel> floorItems;
    /**
     * Passed unchanged to each row's RoomTagAdapter, which uses it when computing tag names.
     */
    private String floorLabel;

    public RoomManagerAdapter(Context context, String floorLabel, List<FloorItemModel> floorItems, RoomManagerContract.View2 callback) {
        this.context = context;
        this.floorItems = floorItems;
        this.callback = callback;
        this.floorLabel = floorLabel;
    }

    /**
     * Swaps the list reference and rebinds every row; no per-item change events are sent.
     */
    public void setFloorItems(List<FloorItemModel> floorItems){
        this.floorItems = floorItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every row is a FloorHolder, which the cast in onBindViewHolder
        // relies on.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFloorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFloor(((FloorHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        return floorItems.size();
    }

    public FloorHolder createFloorHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_room_manager, parent, false);
        FloorHolder holder = new FloorHolder(view);
        // A non-recyclable holder is not put in the pool for reuse at another position, so each
        // row keeps the tag grid, touch helper and listeners its constructor built.
        holder.setIsRecyclable(false);
        return holder;
    }

    public void bindFloor(final FloorHolder holder, int position) {
        // An out-of-range position throws here; a null entry is logged and the row keeps whatever
        // it last showed.
        final FloorItemModel floorItem = floorItems.get(position);
        if (floorItem == null) {
            AppLogger.getDevLoggerM().e("floorItemModel object is Null!");
            return;
        }
        List<Room> rooms = floorItem.getRooms();
        //正常时使用room数组正常显示
        holder.setRooms(rooms);
        holder.refreshTags(rooms);
        //每个项显示楼层的名字
        Floor floor = floorItem.floor;
        if (floor != null) {
            holder.floorNameTv.setText(floor.getFloorName());
        }
        // With only one floor the grid is always shown whatever unfold says, because the header
        // with its arrow is hidden further down.
        if (floorItem.unfold || floorItems.size() == 1) { //展开状态下
            holder.arrowIv.setImageResource(R.drawable.btn_up);
            holder.roomsLayout.setVisibility(View.VISIBLE);
        } else { //隐藏状态下
            holder.arrowIv.setImageResource(R.drawable.btn_down);
            holder.roomsLayout.setVisibility(View.GONE);
        }
        //判断楼层数，来判断楼层名的显示
        if (floorItems.size() == 1) {
            holder.floorNameLayout.setVisibility(View.GONE);
            holder.dividerTop.setVisibility(View.GONE);
            holder.dividerBottom.setVisibility(View.GONE);
            holder.deleteTv.setVisibility(View.GONE);
            holder.dividerMiddle.setVisibility(View.GONE);
        } else if (floor != null && floor.getIsDefaultFloor() == 1) { //楼层为默认楼层
            holder.floorNameLayout.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.GONE);
            holder.deleteTv.setVisibility(View.GONE);
            holder.dividerMiddle.setVisibility(View.GONE);
        } else {
            holder.floorNameLayout.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.VISIBLE);
            holder.dividerBottom.setVisibility(View.VISIBLE);
            holder.deleteTv.setVisibility(View.VISIBLE);
            holder.dividerMiddle.setVisibility(View.VISIBLE);
        }

        //展开/收起箭头
        holder.arrowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() returns -1 while the row has no valid position, so the
                // toggle is skipped then. Otherwise the flag is flipped on the model now at that
                // position, so the state survives later rebinds.
                if (holder.getAdapterPosition() > -1) {
                    FloorItemModel floorItem1 = floorItems.get(holder.getAdapterPosition());
                    floorItem1.unfold = !floorItem1.unfold;
                    if (floorItem1.unfold) {
                        holder.arrowIv.setImageResource(R.drawable.btn_up);
                        holder.roomsLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.arrowIv.setImageResource(R.drawable.btn_down);
                        holder.roomsLayout.setVisibility(View.GONE);
                    }
                }
                // Reports the id and unfold flag of the model captured at bind time. That is the
                // object just toggled only if the row has not moved since binding, and the call is
                // made even when the toggle was skipped.
                if (callback != null) {
                    callback.onFloorAdded(floorItem.floor.getFloorId(), floorItem.unfold);
                }
            }
        });
        // Tapping the header hands openModifyFloor the Floor captured at bind time, which may be
        // null.
        holder.floorNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.openModifyFloor(floor);
                }
            }
        });
    }

    /**
     * A single row: the header and divider views, a private RoomTagAdapter for its room grid, and
     * a rooms list mirroring the bound floor.
     */
    public class FloorHolder extends RecyclerView.ViewHolder implements RoomFloorSwipeCallback.DragEndListener {
        public View dividerTop;
        public View dividerMiddle;
        public View dividerBottom;
        public TextView floorNameTv;
        public TextView deleteTv;
        public ImageView arrowIv;
        public RecyclerView roomsRecycler;
        public LinearLayout roomsLayout;
        public FrameLayout floorNameLayout;
        public FrameLayout floorNameContainer;

        public RoomTagAdapter tagAdapter;
        /**
         * setRooms refills this one list instead of replacing it, so the long-press closure built
         * in the constructor always sees the current rooms.
         */
        public List<Room> rooms = new ArrayList<>();

        public FloorHolder(View itemView) {
            super(itemView);
            dividerTop = itemView.findViewById(R.id.divider_0_v);
            dividerMiddle = itemView.findViewById(R.id.divider_1_v);
            dividerBottom = itemView.findViewById(R.id.divider_2_v);
            roomsRecycler = ((RecyclerView) itemView.findViewById(R.id.rooms_ddgv));
            floorNameTv = itemView.findViewById(R.id.floor_name_tv);
            deleteTv = itemView.findViewById(R.id.delete_tv);
            arrowIv = itemView.findViewById(R.id.arrow_iv);
            roomsLayout = itemView.findViewById(R.id.rooms_ll);
            floorNameLayout = itemView.findViewById(R.id.floor_name_fl);
            floorNameContainer = itemView.findViewById(R.id.fl_floorName);

            // Delete only hands the Floor at the current position to selectFloor; nothing is
            // removed here.
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() > -1) {
                        FloorItemModel floorItem = floorItems.get(getAdapterPosition());
                        if (floorItem != null) {
                            Floor floor = floorItem.floor;
                            if (callback != null) {
                                callback.selectFloor(floor);
                            }
                        }
                    }
                }
            });

            // rooms is still empty at construction, so the grid starts from that conversion until
            // refreshTags runs on bind.
            List<RoomItemTip> roomItems = FloorRoomDataConverter.convertRoomsToItems(rooms);
            tagAdapter = new RoomTagAdapter(floorLabel, roomItems, new RoomTagAdapter.TagActionListener() {
                @Override
                public void onTagDelete(RoomItemTip item, int position) {
                    if (callback != null) {
                        if (getAdapterPosition() > -1) {
                            // Tips are mapped back to Room or Floor objects through
                            // FloorRoomDataConverter, using floorItems and this row's current
                            // position.
                            Room room = FloorRoomDataConverter.getRoomByTip2(floorItems, item, getAdapterPosition());
                            callback.selectRoom(room);
                        }
                    }
                }

                @Override
                public void onTagClick(RoomItemTip item, int position) {
                    // The add-room tag is recognised by id and asks the callback to add a room to
                    // this floor; any other tag opens room editing. position is the tag's index in
                    // the grid.
                    if (RoomFloorUtils.isAddRoom(item.getId())) {
                        if (getAdapterPosition() > -1) {
                            Floor floor = FloorRoomDataConverter.getFloorByTip2(floorItems, item, getAdapterPosition());

                            if (callback != null) {
                                callback.addRoomToFloor(position, floor);
                            }

                        }
                    } else {
                        if (getAdapterPosition() > -1) {
                            Room room = FloorRoomDataConverter.getRoomByTip2(floorItems, item, getAdapterPosition());
                            if (callback != null) {
                                callback.openModifyRoom(room);
                            }
                        }
                    }
                }

                @Override
                public void onListChanged(List<RoomItemTip> items) {
                    if (getAdapterPosition() > -1) {
                        // Called after a drag reorders the tips. They are mapped back to Rooms,
                        // stored in the holder and sent with the floor position as the new room
                        // order.
                        List<Room> rooms = FloorRoomDataConverter.getRoomsByTips(floorItems, items, getAdapterPosition());
                        setRooms(rooms);
                        if (callback != null && getAdapterPosition() > -1) {
                            callback.updateRoomOrder(getAdapterPosition(), rooms);
                        }
                    }
                }
            });
            roomsRecycler.setHasFixedSize(true);
            roomsRecycler.setAdapter(tagAdapter);
            // Three columns for languages LanguageUtil marks, two otherwise.
            if (LanguageUtil.isThreeColumnLanguage()) {
                roomsRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            } else {
                roomsRecycler.setLayoutManager(new GridLayoutManager(context, 2));
            }
            // Two transparent decorations, differing only in their first argument, space the tags
            // by 8.
            roomsRecycler.addItemDecoration(new DividerGridItemDecoration(1, 8, context.getResources().getColor(R.color.transparent)));
            roomsRecycler.addItemDecoration(new DividerGridItemDecoration(0, 8, context.getResources().getColor(R.color.transparent)));

            // The touch helper's callback is built on tagAdapter, which implements the move and
            // swipe listener. This holder is registered for drag end, which it ignores.
            final ItemTouchHelper touchHelper = new ItemTouchHelper(
                    new RoomFloorSwipeCallback(tagAdapter)
                            .setDragEndListener(this)
            );
            touchHelper.attachToRecyclerView(roomsRecycler);
            // Drags start only from a long press seen by ItemClickTouchListener; plain taps do
            // nothing here because tag clicks are handled by each tag's own view listeners.
            roomsRecycler.addOnItemTouchListener(new ItemClickTouchListener(roomsRecycler) {
                @Override
                public void onItemTap(RecyclerView.ViewHolder holder) {
                }

                @Override
                public void onItemLongPress(RecyclerView.ViewHolder holder) {
                    // Positions below rooms.size() are room tags, and the add-room tag sits after
                    // them. For example, with 3 rooms, positions 0 to 2 can be dragged and
                    // position 3 cannot; a drag that starts also vibrates for 70 ms.
                    if (holder.getLayoutPosition() < rooms.size()) { //非增加房间的View
                        touchHelper.startDrag(holder);
                        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
                    }
                }
            });
        }

        /**
         * Keeps the same list object, so closures holding this.rooms stay valid.
         */
        public void setRooms(List<Room> rooms) {
            this.rooms.clear();
            this.rooms.addAll(rooms);
        }

        /**
         * Rebuilds the tip list from rooms and replaces the grid's data wholesale.
         */
        public void refreshTags(List<Room> rooms) {
            if (tagAdapter != null) {
                List<RoomItemTip> roomItems = FloorRoomDataConverter.convertRoomsToItems(rooms);
                tagAdapter.setItems(roomItems);
            }
        }

        @Override
        public void onDragEnd() {
        }
    }

    /**
     * Moves the dragged floor one step at a time with adjacent swaps. For example, from 1 to 3 the
     * code swaps (1,2) then (2,3): the item at 1 ends at 3, and the old items 2 and 3 shift up to
     * 1 and 2. The callback then gets the whole reordered list.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(floorItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(floorItems, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
        if (callback != null) {
            callback.onFloorOrRoomMoved(floorItems, fromPosition, toPosition);
        }
    }

    /**
     * Only tells the RecyclerView a row went away; floorItems itself is not changed by this
     * method.
     */
    @Override
    public void onItemSwiped(int position) {
        notifyItemRemoved(position);
    }
}
