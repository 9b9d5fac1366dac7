/*
 * Pages a ViewPager through a caller-supplied list of framework Fragments by way of
 * FragmentStatePagerAdapter. setFragments swaps the list and notifies the pager. Because
 * getItemPosition reports every page as gone, the pager drops and re-requests all pages instead of
 * keeping old ones.
 */
package com.zenlavex.homemate.common.pager;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Parcelable;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;


    public FragmentListPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // Throws if the list is null, so the constructor and setFragments need a non-null list.
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    // No state is saved; pages are always taken from the current fragment list.
    @Override
    public Parcelable saveState() {
        return null;
    }
}
