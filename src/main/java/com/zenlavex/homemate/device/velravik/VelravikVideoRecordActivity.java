/*
 * Hosts two recording tabs, server recordings and SD card recordings, as fragments in one
 * container that the top tab view switches between. The last tab shown is stored per device uid:
 * initViews reads it and onDestroy writes it. Each switch hides the other fragment, pauses its
 * playback and hides its surface, then shows or adds the chosen one. It also sets the setting icon
 * from the chosen fragment's state. The setting click and the back key act on whichever fragment
 * currentTab names, and in landscape the back key toggles full screen instead of closing.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.yidongtwo.R;

public class VelravikVideoRecordActivity extends VelravikBaseActivity implements TimingCountdownTabView.OnTabSelectedListener {

    private final static String TAG = VelravikVideoRecordActivity.class.getSimpleName();

    private RelativeLayout barLayout;
    private TimingCountdownTabView tabView;
    private ImageView confirmImageView;
    private ImageView settingImageView;
    private VelravikServerVideoRecordFragment serverFragment;
    private VelravikSDCardVideoRecordFragment sdCardFragment;
    /**
     * Tab index read from preferences in initViews; it only picks the starting tab position and is
     * not updated afterwards.
     */
    private int selectedTab;
    /**
     * Tab actually shown: 0 for server recordings, 1 for SD card recordings. The setting click,
     * back handling and the value saved in onDestroy all follow this field, not selectedTab.
     */
    private int currentTab = 0;

    /**
     * Updated by onConfigurationChanged and read by onBackPressed; it starts as portrait, so back
     * closes the screen until a landscape change is reported.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_countdown_container);
        initViews();
        initListeners();
    }

    private void initViews() {

        barLayout = findViewById(R.id.bar_rl);
        barLayout.setBackgroundColor(getResources().getColor(R.color.white));
        confirmImageView = findViewById(R.id.confirmImageView);
        confirmImageView.setVisibility(View.GONE);
        settingImageView = findViewById(R.id.iv_setting);
        tabView = findViewById(R.id.topTimingCountdownTabView);
        tabView.setOnTabSelectedListener(this);

        // The tab is stored per device uid, so each camera reopens on its own last tab; device is
        // inherited from the parent activity.
        selectedTab = VelravikSharePreference.getRecordFragmentTab(this, device.getUid());

        // Any stored value other than 0 selects the SD card tab, so a stored 1 or 2 both give
        // position 1.
        if (selectedTab == 0){
            tabView.setSelectedPosition(0);
        }else {
            tabView.setSelectedPosition(1);
        }

        tabView.initName(getResources().getString(R.string.server_video_record),getResources().getString(R.string.sdcard_video_record));
        tabView.setArmView(true);
    }

    @Override
    public void onTabSelected(int position) {
        // Tab callbacks can arrive while the activity is closing; the fragment switch is skipped
        // then.
        if (!isFinishingOrDestroyed()) {
            selectTab(position);
        }
    }


    private void selectTab(int position) {

        // The tab view is updated before the early returns below, so the highlight moves even when
        // the shown fragment stays as it is.
        if (tabView != null) {
            tabView.setTabSelectedView(position);
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (position) {
            case 0:
                AppLogger.getDevLoggerJ().info("点击云录像");
                // Re-selecting the tab already shown returns before the commit, so the transaction
                // begun above is dropped. The null check lets the first selection go through even
                // though currentTab starts at 0.
                if (serverFragment != null && currentTab == 0) {
                    return;
                }
                // The SD card fragment is hidden and its playback paused before the server one
                // resumes, so only one plays at a time.
                hideFragment(ft, sdCardFragment);
                if (sdCardFragment != null) {
                    sdCardFragment.pausePlayback();
                }
                if (serverFragment != null) {
                    serverFragment.resumePlay2();
                }
                // Created once and then reused; the device goes in under "device", the key the
                // base record fragment reads in onCreate.
                if (serverFragment == null) {
                    serverFragment = new VelravikServerVideoRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    serverFragment.setArguments(bundle);
                }

                // The cloud storage icon shows only when the server fragment reports cloud as
                // opened; otherwise the setting button is hidden.
                if (serverFragment.isCloudOpened()){
                    settingImageView.setVisibility(View.VISIBLE);
                    settingImageView.setImageResource(R.drawable.nav_storage_cloud_black);
                }else {
                    settingImageView.setVisibility(View.GONE);
                }

                // currentTab is set before the fragment is shown, so the setting click and back
                // handling already target this tab.
                currentTab = 0;
                showFragment4(ft, serverFragment);
                if (serverFragment != null){
                    serverFragment.showSurface();
                }
                if (sdCardFragment != null) {
                    sdCardFragment.hideSurfaces();
                }
                break;
            case 1:
                AppLogger.getDevLoggerJ().info("点击SD卡录像");
                if (sdCardFragment != null && currentTab == 1) {
                    return;
                }
                // Mirrors tab 0: the server fragment is hidden and paused, and below its surface
                // is hidden, so only the SD card fragment plays.
                hideFragment(ft, serverFragment);
                if (serverFragment != null){
                    serverFragment.pauseAndHide();
                }
                if (sdCardFragment != null) {
                    sdCardFragment.resumePlay();
                }
                if (sdCardFragment == null) {
                    sdCardFragment = new VelravikSDCardVideoRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", device);
                    sdCardFragment.setArguments(bundle);
                }
                // The setting icon appears on this tab only when the SD card fragment reports a
                // usable card.
                if (sdCardFragment.isSdCardAvailable()){
                    settingImageView.setVisibility(View.VISIBLE);
                    settingImageView.setImageResource(R.drawable.btn_navbar_setting_black);
                }else {
                    settingImageView.setVisibility(View.GONE);
                }
                currentTab = 1;
                showFragment4(ft, sdCardFragment);
                if (sdCardFragment != null) {
                    sdCardFragment.showSurface();
                }
                if (serverFragment != null){
                    serverFragment.hideSurface();
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, though that change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void hideFragment(FragmentTransaction ft, Fragment fragment) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    /**
     * A fragment is added to the container on its first show and only un-hidden after that, so
     * each instance is added once and keeps its state between switches.
     */
    private synchronized void showFragment4(FragmentTransaction ft, Fragment baseFragment) {
        boolean isAdded = baseFragment.isAdded();
        AppLogger.getCommDebugLogger().debug("showFragment()-baseFragment:" + baseFragment + ",isAdded:" + isAdded);
        if (!isAdded) {
            ft.add(R.id.container, baseFragment);
        } else {
            ft.show(baseFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (null != fragment) {
            if (serverFragment == null && fragment instanceof VelravikServerVideoRecordFragment) {
                serverFragment = (VelravikServerVideoRecordFragment) fragment;
            } else if (sdCardFragment == null && fragment instanceof VelravikSDCardVideoRecordFragment) {
                sdCardFragment = (VelravikSDCardVideoRecordFragment) fragment;
            }
        }

        super.onAttachFragment(fragment);
    }

    private void initListeners() {
        settingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Server tab: asks the server fragment to query the user's cloud services. SD card
                // tab: opens the settings activity with the record plan fragment's name and the
                // device.
                switch (currentTab) {
                    case 0:
                        if (serverFragment != null) {
                            serverFragment.queryUserCloudServices();
                        }
                        break;
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("fragment_name", VelravikVideoRecordPlanFragment.class.getSimpleName());
                        intent.putExtra("device", device);
                        ActivityNavigator.startActivityWithIntent(VelravikVideoRecordActivity.this, VelravikSettingActivity.class, intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back runs the current fragment's full screen toggle instead of closing the
        // activity.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            if (currentTab == 0){
                if (serverFragment != null){
                    serverFragment.performFullScreenClick();
                }
            }else if (currentTab == 1){
                if (sdCardFragment != null){
                    sdCardFragment.performFullScreenClick();
                }
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the shown tab for this device uid before teardown; initViews reads it back on the
        // next open.
        VelravikSharePreference.setRecordFragmentTab(this, device.getUid(), currentTab);
        super.onDestroy();
    }

    public VelravikSDCardVideoRecordFragment getSdcardFragment() {
        return sdCardFragment;
    }

    /**
     * Returns currentTab, the same as getCurrentTab, not the stored selectedTab.
     */
    public int getSelectedTab() {
        return currentTab;
    }

    public ImageView getSettingImageView() {
        return settingImageView;
    }

    public RelativeLayout getBarLayout() {
        return barLayout;
    }


    public int getCurrentTab() {
        return currentTab;
    }

    public VelravikSDCardVideoRecordFragment getSdCardFragment() {
        return sdCardFragment;
    }

    public VelravikServerVideoRecordFragment getServerFragment() {
        return serverFragment;
    }
}
