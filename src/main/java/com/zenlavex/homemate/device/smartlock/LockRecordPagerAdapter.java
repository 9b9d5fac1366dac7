/*
 * Pages the given LockRecordFragments in list order, each with the title at the same index in
 * titles. Both lists are kept as passed, so they must stay the same length and order.
 */
package com.zenlavex.homemate.device.smartlock;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 门锁记录的分页（全部记录、异常记录）
 */
public class LockRecordPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles;
    private final List<LockRecordFragment> fragments;

    public LockRecordPagerAdapter(FragmentManager fm, List<String> titles, List<LockRecordFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title at position i labels the fragment at position i.
        return titles.get(position);
    }
}
