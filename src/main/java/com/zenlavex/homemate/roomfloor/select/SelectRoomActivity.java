/*
 * A room picker screen: one pager page per floor, each listing that floor's rooms, with a tab
 * strip when there is more than one floor. On create it may start filling the default gallery in
 * the background. It then asks FloorRoomLoader to load floors for the room passed in "it_room",
 * and the loader calls back onFloorsLoaded or onFloorsEmpty on the main thread. A tap in a
 * fragment ends the screen through returnSelection, and every exit path plays the same
 * top-to-bottom animation.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SelectRoomActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SelectRoomContract.FloorListView {
    private NavigationBar navBar;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FloorRoomLoader roomLoader;
    private FragmentManager fragmentManager;
    private FloorPagerAdapter pagerAdapter;
    /**
     * Floor and room positions from the latest load; a room index of -1 means no room is
     * preselected.
     */
    private int selectedFloorIndex = 0;
    private int selectedRoomIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);
        StatusBarHelper.setStatusBarTransparent(this);
        bindViews();
        loadData();
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    private void bindViews() {
        navBar = (NavigationBar) findViewById(R.id.nb);
        viewPager = (ViewPager) findViewById(R.id.rooms_vp);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_psts);
    }

    private void loadData() {
        // The gallery fill runs on the pool and is not awaited; room loading goes ahead at once.
        if (!RoomImageUtil.hasAllRoomImages()) {
            ThreadPoolManager.getInstance().submitOnThreeThreads(new Runnable() {
                @Override
                public void run() {
                    RoomImageUtil.initDefaultGallery();
                }
            });
        }
        fragmentManager = getSupportFragmentManager();
        // A missing extra yields null, which the loader turns into floor 0 with no room
        // preselected.
        Room selectedRoom = (Room) getIntent().getSerializableExtra("it_room");
        roomLoader = new FloorRoomLoader().setListener(this);
        roomLoader.loadFloorRooms(selectedRoom);
        bindListeners();
    }

    private void bindListeners() {
        navBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarLeftClick(v);
            }
        });
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Returns the whole room list of the tapped floor, copied into an ArrayList so the Intent can
     * carry it as Serializable, with the tapped position under "it_selected_index". A null list is
     * sent as an empty one.
     */
    public void returnSelection(List<Room> selectedRooms, int position) {
        ArrayList rooms = new ArrayList();
        if (selectedRooms != null) {
            rooms.addAll(selectedRooms);
        }
        Intent it = new Intent();
        it.putExtra("it_rooms", rooms);
        it.putExtra("it_selected_index", position);
        setResult(Activity.RESULT_OK, it);
        finish();
        // Called after finish so the closing screen slides out downward instead of using the
        // default transition.
        overridePendingTransition(0, R.anim.top_2_bottom_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onFloorsLoaded(List<Floor> floors, Room room, int floorIndex, int roomIndex) {
        this.selectedFloorIndex = floorIndex;
        this.selectedRoomIndex = roomIndex;
        // The adapter is built only on the first load; later loads just swap the floor list,
        // and the pages are built again for it.
        if (pagerAdapter == null) {
            pagerAdapter = new FloorPagerAdapter(fragmentManager, floors, this.selectedFloorIndex, this.selectedRoomIndex);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager, this.selectedFloorIndex);
            if (floors != null) {
                // With several floors, the offscreen limit keeps every floor page alive. For
                // example, 4 floors give a limit of 3: one page on screen plus the three others.
                if (floors.size() > 1) {
                    viewPager.setOffscreenPageLimit(floors.size() - 1);
                    tabStrip.setVisibility(View.VISIBLE);
                } else {
                    tabStrip.setVisibility(View.GONE);
                }
            }
        } else {
            pagerAdapter.setFloors(floors);
        }
        // Smooth-scrolls to the chosen floor on both the first load and later loads.
        viewPager.setCurrentItem(this.selectedFloorIndex, true);
    }

    @Override
    public void onFloorsEmpty() {
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.top_2_bottom_out);
    }

    @Override
    protected void onDestroy() {
        if (null != roomLoader) {
            roomLoader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBarLeftClick(View v) {
        super.onBarLeftClick(v);
        overridePendingTransition(0, R.anim.top_2_bottom_out);
    }


}
