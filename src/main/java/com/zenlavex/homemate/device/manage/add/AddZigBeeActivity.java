/*
 * Runs a timed search for devices joining the network through DeviceJoinManager and shows the
 * outcome on one of three pages: a radar page while nothing is found, a list page once a device
 * arrives, and an error page on failure or an empty result. onCreate starts the join, a per-second
 * countdown on timerHandler and the rotating radar images together. SearchListener filters each
 * reported device, swaps some for related records from DeviceDao, and merges it into the devices
 * list shown by DeviceAddSuccessAdapter. When the countdown runs out or an error arrives,
 * stopSearch cancels the timer, stops the join on a pool thread and stops the animations. The
 * static isSearching flag follows the searcher's start and stop callbacks and stopSearch.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddSuccessAdapter;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.device.join.DeviceJoinManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.decoration.DividerItemDecoration;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索并添加ZigBee设备的界面
 */
public class AddZigBeeActivity extends BaseActivity implements Handler.Callback {

    private DeviceJoinManager deviceSearcher;
    private SearchListener searchListener;
    private Handler timerHandler;
    private DeviceAddSuccessAdapter deviceAdapter;
    private List<Device> devices;
    /**
     * -1 means no device has been opened for settings; set by a set_tv click and read in
     * onActivityResult.
     */
    private int selectedPosition = -1;

    private View firstPage;
    private View secondPage;
    private View errorPage;
    //search page1
    private ImageView circleBgImageView;
    private ImageView searchImage1;
    private Button cancelButton1;
    private Animation firstRotateAnimation;
    private Animation secondRotateAnimation;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    //search page2
    private View searchLayout2;
    private View searchView2;
    private ImageView searchBgImage2;
    private ImageView searchImage2;
    private TextView addDeviceTip;//搜索设备提示信息
    private TextView addDeviceNum;//已添加的设备数量
    private TextView timeoutTextView;//扫描倒计时
    private int scrollRange;
    private RecyclerView deviceListView;
    private Button cancelButton2;
    //search page3
    private TextView errorTitle;
    private TextView errorMessage;
    private Button cancelButton3;

    /**
     * Static, so it is shared by every instance of this screen; set true by onSearchStart and
     * false by onSearchStop and stopSearch.
     */
    public static boolean isSearching;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee);
        firstPage = findViewById(R.id.view1);
        secondPage = findViewById(R.id.view2);
        errorPage = findViewById(R.id.view3);
        initViews();
        startSearch(familyId, true);
        startCountdown();
        startRadarAnimation();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        firstRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        secondRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        //search page1
        circleBgImageView = (ImageView) firstPage.findViewById(R.id.iv_add_device_circle_bg);
        // Each radar drawable is tinted with the theme's topic color before it is shown.
        Drawable circleBgDrawable = mContext.getResources().getDrawable(R.drawable.add_radar_bg1);
        Drawable newCircleBgDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(circleBgDrawable);
        circleBgImageView.setImageDrawable(newCircleBgDrawable);

        searchImage1 = (ImageView) firstPage.findViewById(R.id.searchDeviceImageView1);
        Drawable searchImageDrawable1 = mContext.getResources().getDrawable(R.drawable.add_radar_upper1);
        Drawable newSearchImageDrawable1 = ThemeDrawableFactory.getInstance().tintWithTopicColor(searchImageDrawable1);
        searchImage1.setImageDrawable(newSearchImageDrawable1);

        cancelButton1 = (Button) firstPage.findViewById(R.id.cancelButton1);
        cancelButton1.setOnClickListener(this);

        //search page2
        searchLayout2 = secondPage.findViewById(R.id.searchDeviceLayout2);
        searchView2 = secondPage.findViewById(R.id.searchDevice2);
        collapsingToolbarLayout = (CollapsingToolbarLayout) secondPage.findViewById(R.id.collapsingToolbarLayout);
        // scrollRange caps the radar's horizontal shift and scales the shrink formula in
        // setupAppBarListener.
        scrollRange = getResources().getDimensionPixelOffset(R.dimen.margin_x4);
        appBarLayout = (AppBarLayout) secondPage.findViewById(R.id.appBarLayout);
        searchBgImage2 = (ImageView) secondPage.findViewById(R.id.searchDeviceBgImageView2);
        Drawable searchImageDrawable2 = mContext.getResources().getDrawable(R.drawable.add_radar_bg2);
        Drawable newSearchImageDrawable2 = ThemeDrawableFactory.getInstance().tintWithTopicColor(searchImageDrawable2);
        searchBgImage2.setImageDrawable(newSearchImageDrawable2);
        searchImage2 = (ImageView) secondPage.findViewById(R.id.searchDeviceImageView2);
        Drawable searchImageDrawable22 = mContext.getResources().getDrawable(R.drawable.add_radar_upper2);
        Drawable newSearchImageDrawable22 = ThemeDrawableFactory.getInstance().tintWithTopicColor(searchImageDrawable22);
        searchImage2.setImageDrawable(newSearchImageDrawable22);

        timeoutTextView = (TextView) secondPage.findViewById(R.id.timeOutShowDevice);
        addDeviceTip = (TextView) secondPage.findViewById(R.id.addDeviceTip);
        addDeviceNum = (TextView) secondPage.findViewById(R.id.addDeviceNum);

        deviceListView = (RecyclerView) secondPage.findViewById(R.id.deviceListView);

        cancelButton2 = (Button) secondPage.findViewById(R.id.cancelButton2);
        cancelButton2.setOnClickListener(this);

        //search page3
        errorTitle = (TextView) errorPage.findViewById(R.id.errorTitle);
        errorMessage = (TextView) errorPage.findViewById(R.id.errorMessage);
        cancelButton3 = (Button) errorPage.findViewById(R.id.cancelButton3);
        cancelButton3.setOnClickListener(this);

        devices = new ArrayList<>();
        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        deviceListView.addItemDecoration(new DividerItemDecoration(this, 1));
        // The activity is passed as click listener, so set_tv clicks from list rows arrive in
        // onClick.
        deviceAdapter = new DeviceAddSuccessAdapter(mAppContext, devices, this);
        deviceListView.setAdapter(deviceAdapter);

        // The activity is the handler's callback, so countdown messages reach handleMessage on the
        // main thread.
        timerHandler = new Handler(this);
        deviceSearcher = new DeviceJoinManager(mAppContext);
        searchListener = new SearchListener();
        deviceSearcher.setListener(searchListener);
        setupAppBarListener();
    }



    private class SearchListener implements DeviceJoinManager.DeviceSearchListener {

        @Override
        public void onDeviceFound(Device device) {
            AppLogger.getCommDebugLogger().debug("onNewDevice()-device:" + device);
            // Callbacks can arrive after the screen is closing; they are ignored then.
            if (isFinishingOrDestroyed()) {
                return;
            }
            if (DeviceTypeChecker.isType107Device(device)) {
                return;
            }
            if (device == null) {
                return;
            }
            // For this model the records at the same uid and extAddr are queried, and the one of
            // type 19 is shown; unless exactly two come back the report is dropped, and if neither
            // is type 19 the reported device is kept.
            if (DeviceTypeChecker.isModelE1b7(device)) { //同一地址下有两个设备时，只显示类型为19的那个
                List<Device> devices = DeviceDao.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr());
                if (devices != null && devices.size() == 2) {
                    for (Device device2 : devices) {
                        if (device2.getDeviceType() == 19) {
                            device = device2;
                            break;
                        }
                    }
                } else {
                    return;
                }
            }

            // Type 64 is kept only from its endpoint 17 report, and only when the query returns
            // exactly 18 records; the record at index 1 is then shown instead.
            if (device.getDeviceType() == 64) {
                AppLogger.getBinLogger().debug(device);
                if (device.getEndpoint() != 17) {
                    return;
                }
                List<Device> devices = DeviceDao.getInstance().queryByUidAndExtAddr(device.getUid(), device.getExtAddr(), true);
                if (devices != null && devices.size() == 18) {
                    device = devices.get(1);
                } else {
                    return;
                }
            }

            // Type 104 is shown only for endpoint 16 and is swapped for the endpoint 0 record.
            // That lookup may return null, in which case the device is dropped.
            if (device.getDeviceType() == 104) {
                AppLogger.getBinLogger().debug(device);
                if (device.getEndpoint() != 16) {
                    return;
                }
                device = DeviceDao.getInstance().getDeviceByEndpoint(device.getUid(), device.getExtAddr(), 0);
                if (device == null) {
                    return;
                }
            }
            String deviceId = device.getDeviceId();
            // The device id is the merge key below, so a device without one is dropped.
            if (StringUtil2.isNullOrEmpty(deviceId)) {
                return;
            }
            // Scans the list until the first match: the same id replaces that entry in place,
            // while isSameDevice marks the older entry for removal. Example: with [A, B], a new
            // report with B's id gives [A, B']; a new C matching A by isSameDevice gives [B, C].
            int sameObjectIndex = -1;
            boolean updated = false;
            for (int i = 0; i < devices.size(); i++) {
                Device madDevice = devices.get(i);
                String madDeviceId = madDevice.getDeviceId();
                if (deviceId.equals(madDeviceId)) {
                    devices.set(i, device);
                    updated = true;
                    break;
                } else if (DeviceIconUtil.isSameDevice(device, madDevice)) {//已经搜索出的设备对象已包含当前设备对象
                    sameObjectIndex = i;
                    break;
                }
            }
            if (sameObjectIndex >= 0) {
                try {
                    // A failed removal is logged and the new device is still added.
                    devices.remove(sameObjectIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
            // A new entry updates the count text, switches to the list page and restarts the radar
            // animation on both images.
            if (!updated) {
                devices.add(device);
                deviceAdapter.setDevices(devices);
                addDeviceNum.setText(String.format(getString(R.string.vicenter_add_search_device_success), "" + devices.size()));
                //切换至第二页
                firstPage.setVisibility(View.GONE);
                secondPage.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                startRadarAnimation();
            } else {
                deviceAdapter.setDevices(devices);
                AppLogger.getCommDebugLogger().warn("onNewDevice()-\u5df2\u7ecf\u63a5\u6536\u5230\u6b64\u8bbe\u5907\u5165\u7f51\u8bf7\u6c42:" + device);
            }
        }

        @Override
        public void onSearchError(int errorCode) {
            AppLogger.getCommDebugLogger().error("onError()-errorCode:" + errorCode + ",thread:" + Thread.currentThread());
            if (isFinishingOrDestroyed()) {
                return;
            }
            //切换至第三页
            firstPage.setVisibility(View.GONE);
            secondPage.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
            errorTitle.setText(R.string.device_add_fail_title);
            errorMessage.setText(ErrorMessages.getServerErrorMessage(mAppContext, errorCode));

            stopSearch();
        }

        @Override
        public void onSearchStart() {
            isSearching = true;
            AppLogger.getCommLogger().trace();
        }

        @Override
        public void onSearchStop() {
            isSearching = false;
            AppLogger.getCommLogger().trace();
            // Once the searcher reports a stop, the countdown is cancelled, so it cannot later
            // show a result page.
            cancelCountdown();
        }

        @Override
        public void onCameraFound(CameraInfo cameraInfo) {

        }
    }


    /**
     * 开始搜索设备
     */
    private void startSearch(final String familyId, boolean isFirst) {
        deviceSearcher.setListener(searchListener);
        deviceSearcher.startJoin(familyId, isFirst);
    }


    private void startCountdown() {
        // Cancelling first leaves only one countdown chain pending.
        cancelCountdown();
        sendCountdownTick();
    }

    /**
     * 发送倒计时消息
     */
    private void sendCountdownTick() {
        Message countdownMessage = timerHandler.obtainMessage(2);
        // The first tick carries 250 and arrives after one second; each tick subtracts one, so the
        // result shows about 251 seconds after the start.
        countdownMessage.arg1 = 250;
        timerHandler.sendMessageDelayed(countdownMessage, 1000);
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdown() {
        if (timerHandler != null) {
            // A null token removes every pending message and callback on this handler.
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    private void stopSearch() {
        isSearching = false;
        cancelCountdown();
        // The join is stopped on a pool thread, while the animations below stop at once on the
        // calling thread.
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                if (deviceSearcher != null) {
                    deviceSearcher.stopAll(true);
                    deviceSearcher.removeListener(searchListener);
                }
            }
        });
        stopRadarAnimation();
    }

    private void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and negative as it collapses; the
                // shift is a fifth of it, capped at -scrollRange, and the scale is 1 + 0.2 *
                // offset / scrollRange, floored at 0.7. Example: with scrollRange 100 and offset
                // -200, the shift is -40 and 0.6 becomes 0.7.
                int tranY = (int) (verticalOffset * 0.2f);
                if (tranY < -scrollRange) {
                    tranY = -scrollRange;
                }
                float scaleFromX1 = 1 + 0.2f * verticalOffset / scrollRange;
                if (scaleFromX1 < 0.7f) {
                    scaleFromX1 = 0.7f;
                }
                AppLogger.getDevLoggerI().debug("scrollX:" + tranY);
                AppLogger.getDevLoggerI().debug("scale:" + scaleFromX1);
                searchView2.setTranslationX(tranY);
                searchView2.setScaleX(scaleFromX1);
                searchView2.setScaleY(scaleFromX1);
                // The count text moves 1.3 times the radar's horizontal shift and the same amount
                // vertically, while the tip below follows the full offset.
                addDeviceNum.setTranslationX((1 + 1 - 0.7f) * tranY);
                addDeviceNum.setTranslationY(tranY);
                addDeviceTip.setTranslationY(verticalOffset);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // arg1 holds the remaining ticks; a value below zero means time is up.
                int countdownTime = msg.arg1 - 1;//每次进来减1
                AppLogger.getCommLogger().debug("last time " + countdownTime + " s");
                if (countdownTime >= 0) {
                    // A lost connection mid-countdown goes through onSearchError with 319, which
                    // shows the error page and stops the search.
                    if (!NetworkUtils.isNetworkConnected(mContext))   //判断网络是否连接
                    {
                        cancelCountdown();
                        if (searchListener != null) {
                            searchListener.onSearchError(319);
                        }
                    } else {
                        Message countdownMessage = timerHandler.obtainMessage(2);
                        countdownMessage.arg1 = countdownTime;
                        timerHandler.sendMessageDelayed(countdownMessage, 1000);
                    }
                } else {
                    //倒计时结束
                    showSearchResult();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; this plain Handler
        // does nothing there.
        return false;
    }

    /**
     * 显示发现设备数量或失败信息
     */
    private void showSearchResult() {
        AppLogger.getCommLogger().trace();
        stopSearch();
        // No devices found shows the error page; otherwise the list page swaps the radar for a
        // confirm image, themed when a topic color is set, and shows the final count.
        if (devices.isEmpty()) {
            //切换至第三页
            firstPage.setVisibility(View.GONE);
            secondPage.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
            errorTitle.setText(R.string.device_add_fail_title);
            errorMessage.setText(R.string.device_add_fail_content);
        } else {
            //刷新布局
            searchBgImage2.setVisibility(View.GONE);
            searchImage2.setImageResource(R.drawable.add_confirm_big);
            if (!StringUtil2.isNullOrEmpty(AppSettingUtil.getTopicColor())) {
                searchImage2.setImageDrawable(ThemeDrawableFactory.getInstance().createConfirmBigDrawable(mContext));
            }
            addDeviceNum.setVisibility(View.GONE);
            addDeviceTip.setVisibility(View.GONE);
            timeoutTextView.setVisibility(View.VISIBLE);
            timeoutTextView.setText(String.format(getString(R.string.device_add_finish_content), "" + devices.size()));
        }
    }


    private void startRadarAnimation() {
        if (searchImage1 != null) {
            searchImage1.startAnimation(firstRotateAnimation);
        }
        if (searchImage2 != null) {
            searchImage2.startAnimation(secondRotateAnimation);
        }
    }

    private void stopRadarAnimation() {
        if (searchImage1 != null) {
            searchImage1.clearAnimation();
        }
        if (searchImage2 != null) {
            searchImage2.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        AppLogger.getCommLogger().debug(v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelButton1:
            case R.id.cancelButton3:
                onBackPressed();
                break;
            case R.id.cancelButton2:
                // Distinct hub uids are collected only for the log line; MainActivity opens on tab
                // 0 only when something was added.
                if (!devices.isEmpty()) {
                    List<String> hubUids = new ArrayList<>();
                    for (Device device : devices) {
                        if (!hubUids.contains(device.getUid())) {
                            hubUids.add(device.getUid());
                        }
                    }
                    AppLogger.getCommLogger().debug("Notice load " + hubUids + " hub(s) data");
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("tab", 0);
                    intent.putExtra("isSwitchToDefalut", true);
                    startActivity(intent);
                }
                // Calls the base back handling directly, so this class's onBackPressed, and its
                // broadcast, is skipped here.
                super.onBackPressed();
                break;
            case R.id.set_tv:
                // The row's tags carry its device and position; the position is kept so the row
                // can be refreshed when settings return.
                Device device = (Device) v.getTag(R.id.tag_device);
                selectedPosition = (Integer) v.getTag(R.id.tag_position);
                Intent intent = new Intent(mContext, BaseDeviceSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("first_edit_device", true);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When any device was added, a server-load broadcast is sent and MainActivity opens before
        // this screen closes.
        if (!devices.isEmpty()) {
            BroadcastUtil.sendLoadServerParamNotice();//发送加载服务器数据广播
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, the row opened for settings is reloaded from DeviceDao; the
        // size check guards against a list that has shrunk since.
        if (selectedPosition != -1 && devices.size() > selectedPosition) {
            Device device = devices.get(selectedPosition);
            Device deviceById = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (deviceById != null) {
                devices.set(selectedPosition, deviceById);
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the join and the animations before the screen goes away; the handler is then
        // cleared again.
        stopSearch();
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
