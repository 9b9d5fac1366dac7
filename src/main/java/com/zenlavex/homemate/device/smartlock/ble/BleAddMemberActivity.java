/*
 * Lists a family's members, showing the local copy first and then refreshing it from the server on
 * each resume, with the current user moved to the top. Tapping add on a member passes network, LAN
 * and firmware-upgrade checks, then posts a delayed message. That message connects to the lock if
 * needed and asks BleUserAdder to add the member as a lock user. Success opens
 * BleLockMemberSetActivity with the returned authorizedId; error 26 deletes the device locally and
 * returns to MainActivity. The requesting flag blocks new taps while a connect or add is running,
 * and the temporary-user row opens BleLockMemberNameActivity instead.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockOtaManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.ble.BleUserAdder;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyUsersModel;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.Iterator;
import java.util.List;

public class BleAddMemberActivity extends BaseBleConnectActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.ll_add_temp_user)
    LinearLayout ll_add_temp_user;
    @BindView(R.id.tv_add_temp_user)
    TextView tv_add_temp_user;

    FamilyUsersAdapter userAdapter;
    BleUserAdder bleAuthTask;
    FamilyUsersModel familyUsersQuery;
    List<FamilyUsers> familyUsers;
    /**
     * Set on the add tap and read later, when the delayed message runs.
     */
    FamilyUsers selectedUser;
    /**
     * Comes from the "type_to" extra (default 0) and is only passed on to the next screens.
     */
    private int typeTo;
    /**
     * True from connect start or add request until a result, a failure or an error; while true,
     * add taps are ignored.
     */
    private boolean requesting = false;
    /**
     * Message 1 means "add selectedUser to the lock". It is posted with a 500 ms delay after
     * earlier ones are removed, so several taps within 500 ms produce a single request.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //门锁BLE连着的
                    if (UartManager.getInstance().isConnectedTo(device.getBlueExtAddr())) {
                        showLoadProgress();
                        requestBleAuth(selectedUser);
                    } else {
                        // Otherwise the base class connects. The add runs from the success
                        // callback, and onBleConnectStarted shows progress and sets requesting.
                        startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                requestBleAuth(selectedUser);
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and navigationBar must be assigned for
        // the base class progress methods to have an effect.
        setContentView(R.layout.activity_ble_add_member);
        ButterKnife.bind(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        ll_add_temp_user.setOnClickListener(this);
        String topicColor = AppSettingUtil.getTopicColor();
        // The icon is tinted only when a theme colour is set. setBounds is needed because
        // setCompoundDrawables draws using the drawable's existing bounds.
        if (!StringUtil2.isEmpty(topicColor)) {
            Drawable drawable = ThemeDrawableFactory.getInstance().tintDrawableWithColor(getApplicationContext(), Color.parseColor(topicColor), R.drawable.icon_add_ble_user);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_add_temp_user.setCompoundDrawables(drawable, null, null, null);
        }
        typeTo = getIntent().getIntExtra("type_to", 0);
    }

    public void initFamilyUsersQuery() {
        // Only a successful event is used. It replaces every cached member for familyId with the
        // server list and then redraws. A null or failed event leaves the cache as it was.
        familyUsersQuery = new FamilyUsersModel() {
            @Override
            public void onResult(BaseEvent event) {
                if (event != null && event.isSuccess()) {
                    List<FamilyUsers> familyUsersList = ((QueryFamilyUsersEvent) event).getFamilyUsersList();
                    FamilyUsersDao.getInstance().deleteByFamilyId(familyId);
                    FamilyUsersDao.getInstance().insertList(familyUsersList);
                    refreshUserList();
                }
            }
        };
    }

    public void queryFamilyUsers(String familyId) {
        // The query model is created on first use and reused after that.
        if (familyUsersQuery == null) {
            initFamilyUsersQuery();
        }
        familyUsersQuery.queryFamilyUsers(userId, familyId);
    }

    @Override
    public void onResume() {
        // The base onResume may already have finished the page or nulled device, so device is
        // checked again here.
        super.onResume();
        if (device == null) {
            finish();
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_lock_member));
            // The cached list is shown at once, and the server query redraws it again if it
            // succeeds.
            refreshUserList();
            queryFamilyUsers(familyId);
        }
    }


    private void refreshUserList() {
        // Reloads from the DAO on every call. The adapter is created on the first call and given
        // this activity as its add-button listener; later calls just pass it the new list.
        familyUsers = FamilyUsersDao.getInstance().listByFamilyId(familyId);
        putCurrentUserFirst(familyUsers);
        if (userAdapter == null) {
            userAdapter = new FamilyUsersAdapter(familyUsers);
            userAdapter.setAddClickListener(this);
            listView.setAdapter(userAdapter);
        } else {
            userAdapter.setUsers(familyUsers);
        }
    }

    private void putCurrentUserFirst(List<FamilyUsers> familyUsers) {
        // Moves the first member whose userId matches the current user to index 0. Example: [A, B,
        // Me, C] becomes [Me, A, B, C]. Members with an empty userId are skipped, the order is
        // unchanged when there is no match, and the list must allow remove and add.
        if (!CollectionUtil.isEmpty(familyUsers)) {
            //将当前账号排列到最前面，核心思路就是通过userId寻找到，然后移除之后再插入0的位置就可以了
            String currentUserId = UserPrefs.getCurrentUserId(getApplicationContext());
            FamilyUsers currentFamilyUser = null;
            Iterator<FamilyUsers> iterator = familyUsers.iterator();
            while (iterator.hasNext()) {
                FamilyUsers users = iterator.next();
                String userId = users.getUserId();
                if (!StringUtil2.isEmpty(userId)) {
                    if (userId.equals(currentUserId)) {
                        currentFamilyUser = users;
                        AppLogger.getDevLoggerK().info("当前用户:" + currentFamilyUser);
                        iterator.remove();
                        break;
                    }
                }
            }
            if (currentFamilyUser != null) {
                familyUsers.add(0, currentFamilyUser);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_add_family_user:
                // The checks run in this order: request in progress, any network, LAN available,
                // then firmware upgrade status. Each failure shows a toast instead of sending the
                // request.
                if (requesting) {
                    AppLogger.getDevLoggerK().debug("正在发送请求");
                } else {
                    if (NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
                        if (ReconnectManager.getInstance().isLanAvailable()) {
                            // While queryUpgradeStatus returns true, adding is refused with a "try
                            // later" toast.
                            if (SmartLockOtaManager.getInstance().queryUpgradeStatus()) {
                                ToastUtil2.showToast(getString(R.string.rom_upgrading_try_later));
                            } else {
                                selectedUser = (FamilyUsers) view.getTag(R.id.ble_add_exist_user);
                                messageHandler.removeMessages(1);
                                messageHandler.sendEmptyMessageDelayed(1, 500);
                            }
                        } else {
                            ToastUtil2.showToast(mContext.getString(R.string.network_canot_work));
                        }
                    } else {
                        ToastUtil2.showToast(mContext.getString(R.string.net_not_connect));
                    }
                }
                break;
            case R.id.ll_add_temp_user:
                // The temporary-user screen gets the same device and typeTo.
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivityWithIntent(BleAddMemberActivity.this, BleLockMemberNameActivity.class, intent);
                break;
        }
    }

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        showLoadProgress();
        requesting = true;
    }

    @Override
    protected void onBleConnectFailed() {
        super.onBleConnectFailed();
        requesting = false;
    }

    /**
     * 通过蓝牙把该家庭成员添加为门锁用户
     *
     * @param user 要添加的家庭成员
     */
    private void requestBleAuth(FamilyUsers user) {
        // A new BleUserAdder is created for each request, with a listener that closes over this
        // activity.
        bleAuthTask = new BleUserAdder();
        bleAuthTask.setListener(new BleUserAdder.AddUserCallback() {
            @Override
            public void onResult(int authorizedId) {
                requesting = false;
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("authorizedId", authorizedId);
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivityWithIntent(BleAddMemberActivity.this, BleLockMemberSetActivity.class, intent);
                // This page finishes after the member settings screen has been started.
                finish();
            }

            @Override
            public void onError(FailType failType, int error) {
                AppLogger.getDevLoggerK().debug("bleAddUserRequestX error result:" + error);
                hideLoadProgress();
                requesting = false;
                ToastUtil2.showFailType(failType, error);
                // On error 26 the device row is deleted locally and every activity but
                // MainActivity is closed, in addition to the toast.
                if (error == 26) {
                    if (device != null) {
                        //在本地删除该蓝牙设备
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
                    finish();
                }
            }
        });
        // Both callbacks clear requesting, so it stays true only while the add is pending.
        requesting = true;
        // Sends the member's display name from BleLockNames, the device's extAddr (not its
        // Bluetooth address), an empty string and the member's user id.
        bleAuthTask.addUser(BleLockNames.getUserDisplayName(user), device.getExtAddr(), "", user.getUserId());
    }
}
