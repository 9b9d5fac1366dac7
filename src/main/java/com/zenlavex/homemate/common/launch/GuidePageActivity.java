/*
 * Shows four fixed introduction pages in a ViewPager with a row of dot indicators, where the
 * current page's dot is the disabled one. The pages and the adapter share one list: onCreate
 * creates the empty list and adapter, initPages fills it and attaches the adapter, then
 * initPointIndicator sizes the dots from it, so these calls must stay in that order. Only the
 * fourth page's center button leaves the guide, saving the guide version and then opening the main
 * screen when logged in or LoginActivity otherwise.
 */
package com.zenlavex.homemate.common.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.prefs.GuidePrefs;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;

public class GuidePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Taken before super.onCreate, so the cost logged in enterMain2 includes all setup time.
     */
    private long startTime;//记录开始时间
    private ViewPager viewPager;

    private GuidePagerAdapter pagerAdapter;
    // 界面列表
    private ArrayList<View> pageViews;
    /**
     * One dot per page, taken from the children of guide_bottom_point_ll.
     */
    private ImageView[] pointImages;
    /**
     * Index of the page whose dot is currently disabled.
     */
    private int currentPage;

    private View firstPageView;
    private View secondPageView;
    private View thirdPageView;
    private View fourthPageView;

    private Button centerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pageViews = new ArrayList<>();
        // The adapter keeps this list itself, so pages added to it later in initPages appear
        // without a new adapter.
        pagerAdapter = new GuidePagerAdapter(pageViews);
        initPages();
        initPointIndicator();
    }

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        firstPageView = inflater.inflate(R.layout.guide_view_01_layout, null);
        secondPageView = inflater.inflate(R.layout.guide_view_02_layout, null);
        thirdPageView = inflater.inflate(R.layout.guide_view_03_layout, null);
        fourthPageView = inflater.inflate(R.layout.guide_view_04_layout, null);
        centerButton = (Button) fourthPageView.findViewById(R.id.center_button);
        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guide version is saved before leaving, whichever screen is opened next.
                GuidePrefs.saveGuideShowVersion(mAppContext);
                if (LoginManager.getInstance(mAppContext).isLogined()) {
                    // The value 1 is passed through enterMain2 into each of its int extras.
                    enterMain2(1);
                } else {
                    openLogin();
                }
            }
        });
        pageViews.add(firstPageView);
        pageViews.add(secondPageView);
        pageViews.add(thirdPageView);
        pageViews.add(fourthPageView);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Puts time under four extras, then logs elapsed milliseconds; e.g. startTime 1000 and a
     * current time of 3500 log cost 2500ms.
     */
    private void enterMain2(int time) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("bottomTabType", time);
        intent.putExtra("gatewayUids", time);
        intent.putExtra("loginResult", time);
        intent.putExtra("loginServerResult", time);
        intent.putExtra("startApp", true);
        startActivity(intent);
        AppLogger.getCommDebugLogger().debug("enterMain()-cost " + (System.currentTimeMillis() - startTime) + "ms");
        finish();
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login_entry", "GuideActivity");
        intent.putExtra("launch", true);
        startActivity(intent);
        finish();
    }

    private void initPointIndicator() {
        LinearLayout pointLayout = (LinearLayout) findViewById(R.id.guide_bottom_point_ll);
        // The dot layout needs at least one child per page; a missing child makes getChildAt
        // return null, and setEnabled then throws.
        pointImages = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            pointImages[i] = (ImageView) pointLayout.getChildAt(i);
            pointImages[i].setEnabled(true);
            // Each dot is tagged with its page index.
            pointImages[i].setTag(i);
        }
        currentPage = 0;
        // Starts on page 0, so its dot is the one disabled.
        pointImages[currentPage].setEnabled(false);
    }

    /**
     * 阅读滑动的Listener监听
     */

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Ignores indices outside the dot array and reselection of the current page; e.g. moving
        // from 0 to 2 disables dot 2, re-enables dot 0 and sets currentPage to 2.
        if (arg0 >= 0 && arg0 <= pointImages.length - 1 && currentPage != arg0) {
            pointImages[arg0].setEnabled(false);
            pointImages[currentPage].setEnabled(true);

            currentPage = arg0;

        }
    }

    /**
     * Serves the views from the shared list directly, with each view also acting as its own page
     * key.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private ArrayList<View> pageViews;

        public GuidePagerAdapter(ArrayList<View> view) {
            this.pageViews = view;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(pageViews.get(position), 0);
            // Returning the view itself makes the identity check in isViewFromObject match it.
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Removes the view at that position from the pager; it stays in the list, so it can be
         * added again when the page returns.
         */
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }
    }
}
