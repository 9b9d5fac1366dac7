/*
 * Shows one lock device's status records in two pager tabs, all and abnormal, each a
 * LockRecordFragment built once and cached in fragments, plus a password button or a tip naming
 * the authorized user. Resume, view refresh events and property reports for this device re-read
 * the latest AuthUnlockData, reload the current tab and redraw the buttons. After a fragment
 * redraws its list it calls onDone, and the activity then toggles its own empty view from the
 * stored records. For 444d devices the password button opens the authorization screen, either at
 * once or after a gesture check whose OK result or a CommonEvent with code 3 leads there; other
 * devices go through DeviceSettingLauncher.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.event.CommonEvent;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceSettingLauncher;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁记录界面
 *
 * @see LockRecordFragment
 */
public class LockRecordActivity extends BaseControlActivity implements LockActionCallback {
    /**
     * Latest authorization for this device, re-read from AuthUnlockDataDao on resume, refresh,
     * report and openAuthActivity; it decides between passButton and passTipText.
     */
    private AuthUnlockData authData;
    /**
     * Set only in onResume, so it is null until the first resume; until then onPropertyReport
     * ignores every report, because equalsIgnoreCase(null) is false.
     */
    private String deviceId;
    private TextView passButton;
    private TextView passTipText;
    private NavigationBar navigationBar;
    private View emptyView;
    private View listLayout;
    /**
     * 记录类型tab
     */
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LockRecordPagerAdapter pagerAdapter;
    private List<LockRecordFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_record);
        isRefreshing = false;
        isShouldFinish = true;
        initViews();
        initPager();
        // Which action buttons show depends on the model: set-three devices get the unlock button
        // only for one exact model string, and 2d56 devices lose the add-password button and gain
        // unlock.
        if (DeviceTypeChecker.isModelSetThree(device)) {
            if (device.getModel().equalsIgnoreCase("447f09f2bcf04b5d8d5696c56ae5dc95")) {
                findViewById(R.id.unlock).setVisibility(View.VISIBLE);
            }
        } else if (DeviceTypeChecker.isModel2d56Device(device)) {
            findViewById(R.id.addTmpPass).setVisibility(View.GONE);
            findViewById(R.id.unlock).setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        passButton = (TextView) findViewById(R.id.btnText);
        Drawable drawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(getResources().getDrawable(R.drawable.icon_password));
        passButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        passTipText = (TextView) findViewById(R.id.btnText1);
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        emptyView = findViewById(R.id.emptyView);
        listLayout = findViewById(R.id.list_rl);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabMessageType);
        viewPager = (ViewPager) findViewById(R.id.vpMessageContent);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getFragments returns the list cached by initPager, so this is the same fragment
                // the adapter shows; the tab's list is first redrawn from stored records, then
                // newer ones are requested.
                getFragments().get(position).refreshList();
                getFragments().get(position).loadLatest();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 刷新各个界面
     */
    private synchronized void refreshAll() {
        getCurrentFragment().refreshList();
        updatePassButtons();
    }

    private void initPager() {
        // Storing the list in the field makes every later getFragments call return these same
        // instances, which the adapter, the page listener and getCurrentFragment all depend on.
        fragments = getFragments();
        if (viewPager != null) {
            pagerAdapter = new LockRecordPagerAdapter(getFragmentManager(), getTabTitles(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager, 0);
            tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Builds two fragments lazily, and the loop index becomes the "type" argument, 0 for all
     * records and 1 for abnormal ones, so the positions must match getTabTitles; before initPager
     * stores the list, each call would build fresh instances.
     */
    private List<LockRecordFragment> getFragments() {
        List<LockRecordFragment> fragments;
        if (this.fragments != null) {
            fragments = this.fragments;
        } else {
            fragments = new ArrayList<LockRecordFragment>();
            for (int i = 0; i < 2; i++) {
                LockRecordFragment fragment = new LockRecordFragment();
                fragment.setCallback(this);
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                bundle.putInt("type", i);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }
        return fragments;
    }

    private List<String> getTabTitles() {
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.lock_record_all));
        list.add(getString(R.string.lock_record_abnormal));
        return list;
    }

    @Override
    public void onPropertyReport(String uid, int instruct, int max, int number, int msgId, int updateTime,
                       int status, PayloadData data) {
        // Only reports that carry a payload and whose uid matches this device, ignoring case,
        // reload the current tab.
        if (data != null && uid.equalsIgnoreCase(deviceId)) {
            getCurrentFragment().loadLatest();
            // A one-time authorization that the report marks as used (same authorized id, payload
            // type 4) gets delFlag 1 and is saved before the latest authorization is read again
            // for the button.
            if (authData != null && data.getAuthorizedId() == authData.getAuthorizedId() && data.getType() == 4 && authData.isAuthOnce()) {
                //一次性授权,并且已开门
                authData.setDelFlag(1);
                AuthUnlockDataDao.getInstance().updateData(authData);
            }
            authData = AuthUnlockDataDao.getInstance().findLatestByDevice(uid);
            refreshAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing device closes the screen at once; the admin check hides the right navigation
        // image with INVISIBLE, so the image keeps its space in the layout.
        if (device != null) {
            deviceId = device.getDeviceId();
            authData = AuthUnlockDataDao.getInstance().findLatestByDevice(deviceId);
            navigationBar.setCenterTitleText(device.getDeviceName());
            navigationBar.setRightImageVisibilityState(FamilyManager.isCurrentUserFamilyAdmin() ? View.VISIBLE : View.INVISIBLE);
            refreshAll();
        } else {
            finish();
        }
    }

    private LockRecordFragment getCurrentFragment() {
        // Falls back to position 0 when there is no pager, which is always a valid index into the
        // two-element list.
        int position = viewPager != null ? viewPager.getCurrentItem() : 0;
        return getFragments().get(position);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.addTmpPass://获得/添加 密码
                // This local authData shadows the field, so opening the password flow here leaves
                // the field unchanged.
                AuthUnlockData authData = AuthUnlockDataDao.getInstance().findLatestByDevice(deviceId);
                if (DeviceTypeChecker.isModel444dDevice(device)) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.putExtra("toMainSource", getClass().getName());
                    // The authorization is attached only when the DAO reports it as authorized, so
                    // the next screen gets no stale one.
                    if (AuthUnlockDataDao.getInstance().isAuthorized(authData)) {
                        intent.putExtra("authUnlockData", authData);
                    }
                    // A stored lock password that has not expired skips the gesture check;
                    // otherwise GestureActivity runs with request code 1 and its result arrives in
                    // onActivityResult.
                    if (LockPrefs.hasLockPassword() && !LockPrefs.isLockPasswordExpired()) {
                        intent.setClass(this, Auth9113LockActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(this, GestureActivity.class);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    DeviceSettingLauncher.launchAuthSetting(this, authData, device);
                }
                break;
            case R.id.unlock://远程开锁
                DeviceSettingLauncher.launch(this, device);
                break;
        }
    }

    /**
     * Event code 3 is the one logged as a successful password setup, and it opens the
     * authorization screen just as a successful gesture result does.
     */
    public void onEventMainThread(CommonEvent type) {
        if (type.getCode() == 3) {
            AppLogger.getCommLogger().debug("设置密码成功，跳转到下一个页面");
            openAuthActivity();
        }
    }

    /**
     * 输入锁密码界面的事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the GestureActivity launch in onClick, and only RESULT_OK
        // continues.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (DeviceTypeChecker.isModel444dDevice(device)) {
                openAuthActivity();
            }
        }
    }

    /**
     * 打开授权界面
     */
    private void openAuthActivity() {
        // Does nothing for devices other than 444d; unlike onClick, it updates the field authData
        // before building the intent.
        if (DeviceTypeChecker.isModel444dDevice(device)) {
            authData = AuthUnlockDataDao.getInstance().findLatestByDevice(deviceId);
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("toMainSource", getClass().getName());
            if (AuthUnlockDataDao.getInstance().isAuthorized(authData)) {
                intent.putExtra("authUnlockData", authData);
            }
            intent.setClass(this, Auth9113LockActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Unlike refreshAll, this also asks the server for newer records for the current tab after
     * redrawing it.
     */
    @Override
    protected void onRefresh(ViewEvent event) {
        authData = AuthUnlockDataDao.getInstance().findLatestByDevice(deviceId);
        updatePassButtons();
        getCurrentFragment().refreshList();
        getCurrentFragment().loadLatest();
    }

    /**
     * 更新按钮文字
     */
    private void updatePassButtons() {
        if (AuthUnlockDataDao.getInstance().isAuthorized(authData)) {
            passButton.setVisibility(View.GONE);
            passTipText.setVisibility(View.VISIBLE);
            String smartLockTotalName = String.format(getString(R.string.smart_lock_result_tip1), getAuthorizedName());
            passTipText.setText(smartLockTotalName);
        } else {
            passTipText.setVisibility(View.GONE);
            passButton.setVisibility(View.VISIBLE);
        }
        if (!DeviceTypeChecker.isModelSetTwo(device)) {
            passButton.setText(R.string.smart_lock_get_pass);
        } else {
            passButton.setText(R.string.lock_add_tmp_pass);
        }
    }


    /**
     * 获得授权用户名称
     */
    private String getAuthorizedName() {
        StringBuilder builder = new StringBuilder();
        String phoneName = null;
        String phone = authData.getPhone();
        DoorUserData doorUserData = DoorUserDao.getInstance().getByDeviceAndAuthorizedId(authData.getDeviceId(), authData.getAuthorizedId());
        AppLogger.getCommLogger().debug("doorUserData:" + doorUserData);
        if (doorUserData != null) {
            phoneName = TextUtils.isEmpty(doorUserData.getName()) ? "" : doorUserData.getName();
        }
        //没有名字的话，使用以下默认名字
        if (!DeviceTypeChecker.isModel444dDevice(device) && TextUtils.isEmpty(phoneName)) {
            phoneName = LockPrefs.getInstance().getSmartLockPhone(device.getDeviceId()).get(phone);
            if (TextUtils.isEmpty(phoneName)) {
                phoneName = LanguageUtil.getPhoneName(phone);
            }
        }
        phoneName = StringUtil2.formatName(phoneName);
        if (TextUtils.isEmpty(phoneName)) {
            AppLogger.getCommLogger().error("phoneName is empty.");
        }
        return builder.append(phoneName).toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch data.
        setIntent(intent);
    }

    @Override
    public void onDone() {
        AppLogger.getDevLoggerK().debugBlank();
        // Checks every stored record of this family and device, of any type, so the activity's
        // empty view shows only when the device has no records at all, while each fragment handles
        // emptiness for its own type.
        if (CollectionUtil.isEmpty(StatusRecordDao.getInstance().getRecordsGroupedByDay(familyId, deviceId))) {
            emptyView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
    }
}
