/*
 * Shows a three-tab light screen. A ViewPager holds the pages, a LineTabLayout is tied to it, and
 * a LineTabIndicator draws the tab underline. The pager adapter builds a new RgbwLightFragment for
 * every position and takes its page count and titles from TAB_TITLES.
 */
package com.zenlavex.homemate.device.rgbwlight;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.device.light.BaseLightFragment;
import com.zenlavex.yidongtwo.R;

/**
 * @Description:lifx rgbw灯的fragment
 */
public class LifxRgbwLightFragment extends BaseLightFragment {
    /**
     * The array length sets the page count, and each index gives that page's title.
     */
    private static final String[] TAB_TITLES = new String[]{"彩光", "日光", "主题"};

    private LineTabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void d() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_lifx_rgbw_light, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The pages are nested in this fragment, so they are managed by its child fragment
        // manager.
        viewPager.setAdapter(new LightPagerAdapter(getChildFragmentManager()));
        tabLayout = (LineTabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Created after setupWithViewPager, because the indicator's constructor reads the layout's
        // current position and that tab's edges.
        tabLayout.setAnimatedIndicator(new LineTabIndicator(tabLayout));
    }

    public class LightPagerAdapter extends FragmentStatePagerAdapter {
        public LightPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every position gets the same fragment class, created without arguments.
            return new RgbwLightFragment();
        }


        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        //设置PagerAdapter的标题
        @Override
        public CharSequence getPageTitle(int position) {
            // Valid for positions 0 to 2, the range getCount reports.
            return TAB_TITLES[position];
        }
    }
}
