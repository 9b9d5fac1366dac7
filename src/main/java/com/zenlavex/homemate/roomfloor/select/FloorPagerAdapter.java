/*
 * Builds one SelectRoomFragment page per floor, titled with the floor name. The floor list is
 * copied, so later changes to the caller's list don't show until setFloors replaces it and
 * rebuilds every page.
 */
package com.zenlavex.homemate.roomfloor.select;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenlavex.homemate.bo.Floor;

import java.util.ArrayList;
import java.util.List;

public class FloorPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Only the page at this index receives selectedRoomIndex; every other page gets -1, meaning no
     * preselected room. For example, with selectedIndex 2 and room 5, page 2 highlights room 5.
     */
    private int selectedIndex = 0;
    private int selectedRoomIndex = -1;
    private List<Floor> floors = new ArrayList<>();

    public FloorPagerAdapter(FragmentManager fm, List<Floor> floors, int currentIndex, int currentRoomIndex) {
        super(fm);
        if (floors != null) {
            this.floors.clear();
            this.floors.addAll(floors);
        }
        this.selectedIndex = currentIndex;
        this.selectedRoomIndex = currentRoomIndex;
    }

    @Override
    public Fragment getItem(int position) {
        return SelectRoomFragment.newInstance(floors.get(position), position == selectedIndex ? selectedRoomIndex : -1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return floors.get(position) != null ? floors.get(position).getFloorName() : "";
    }

    @Override
    public int getCount() {
        return floors.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page survives, so notifyDataSetChanged
        // from setFloors recreates all fragments.
        return POSITION_NONE;
    }

    public void setFloors(List<Floor> newFloors) {
        floors.clear();
        if (newFloors != null) {
            floors.addAll(newFloors);
        }
        notifyDataSetChanged();
    }
}
