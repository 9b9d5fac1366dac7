/*
 * One pager page listing the rooms of a single floor. newInstance stores the floor and the
 * preselected room index as arguments, and onCreate reads them back. onCreateView builds the list
 * and its adapter; onViewCreated then attaches a RoomListPresenter that loads the rooms
 * synchronously into onRoomsLoaded. A tap hands the floor's room list and the tapped position to
 * the hosting SelectRoomActivity.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.roomfloor.touch.AbstractItemTouchListener;
import com.zenlavex.homemate.view.custom.decoration.SpaceDecoration;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class SelectRoomFragment extends Fragment implements SelectRoomContract.RoomListView {

    private RecyclerView roomList;
    private TextView emptyText;
    private Floor floor;
    private int selectedIndex;
    /**
     * Set only when a non-empty room list arrives; taps are ignored while it is null.
     */
    private List<Room> rooms;
    private RoomAdapter adapter;
    private RoomListPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {

        if (null != presenter) {
            presenter = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_select_room, container, false);
        roomList = (RecyclerView) root.findViewById(R.id.rooms_rv);
        emptyText = (TextView) root.findViewById(R.id.empty_tv);
        // selectedIndex is already read at this point because onCreate runs before onCreateView.
        adapter = new RoomAdapter(getActivity(), selectedIndex);
        roomList.setAdapter(adapter);
        roomList.setLayoutManager(new LinearLayoutManager(getActivity()));
        SpaceDecoration decoration = new SpaceDecoration.Builder(getActivity())
                .type(0, R.drawable.bg_list_divider_select_room)
                .create();
        roomList.addItemDecoration(decoration);
        roomList.addOnItemTouchListener(new AbstractItemTouchListener(roomList) {
            @Override
            public void onItemTap(RecyclerView.ViewHolder holder) {
                // This cast needs SelectRoomActivity as the host; positions of -1 (no adapter
                // position) are skipped.
                if (null != rooms && holder.getAdapterPosition() > -1) {
                    ((SelectRoomActivity) getActivity()).returnSelection(rooms, holder.getAdapterPosition());
                }
            }

            @Override
            public void onEmptyTap() {

            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new RoomListPresenter(getActivity()).attachView(this);
        // Runs after onCreateView, so the adapter and the empty text that onRoomsLoaded touches
        // already exist.
        presenter.loadRooms(floor.getFloorId());
    }

    public static SelectRoomFragment newInstance(Floor floor, int selectedRoomIndex) {
        SelectRoomFragment fragment = new SelectRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable("it_floor", floor);
        args.putInt("it_selected_index", selectedRoomIndex);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        floor = (Floor) getArguments().getSerializable("it_floor");
        // Defaults to -1, meaning no preselected room, when the argument is absent.
        selectedIndex = getArguments().getInt("it_selected_index", -1);
    }

    @Override
    public void onRoomsLoaded(List<Room> rooms) {
        // An empty floor shows the empty text and hides the list; the rooms field and the adapter
        // keep their previous contents.
        if (rooms.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            roomList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            roomList.setVisibility(View.VISIBLE);
            this.rooms = rooms;
            adapter.setRooms(rooms);
            // Scrolls so the preselected room is in view; a negative index leaves the scroll
            // position alone.
            if (selectedIndex >= 0) {
                roomList.getLayoutManager().scrollToPosition(selectedIndex);
            }
        }
    }
}
