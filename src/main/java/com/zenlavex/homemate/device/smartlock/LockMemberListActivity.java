/*
 * Shows a smart lock's members and, from that list, starts adding members or re-checks how the
 * lock has joined a network. onResume loads members from one of two DAOs, depending on whether the
 * device is a type-107 device. It then sets which of the list, empty view and done buttons are
 * visible, and wires item clicks to a per-member settings screen. A done press makes sure there is
 * a BLE link, then either opens SmartLockActivity directly or runs a BleJoinStatusRequest, whose
 * reports may lead to a BindStatusRequest for a hub. Both requests live in fields that
 * releaseHelpers stops and clears before add-member navigation and on destroy.
 */
package com.zenlavex.homemate.device.smartlock;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.ble.BleJoinStatusRequest;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.device.smartlock.ble.BaseBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleAddMemberActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockAddResultActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleLockMemberSetActivity;
import com.zenlavex.homemate.device.smartlock.ble.CommonBleConnectActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockOtaManager;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusRequest;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LockMemberListActivity extends BaseBleConnectActivity {
    private View emptyView;
    private ListView listView;
    private TextView emptyTextView;
    /**
     * Members of a type-107 lock as last passed to setMemberData; the item click handler indexes
     * this field by position, so it must stay in step with the list the bind adapter holds.
     */
    private List<DoorUserBind> doorUserBinds;
    DoorUserDataAdapter memberSetAdapter;
    DoorUserBindAdapter memberBindAdapter;

    /**
     * Read from the "type_to" extra, defaulting to 0. The value 1 hides the navigation bar's back
     * controls, makes onBackPressed do nothing and shows whichever done button fits the list
     * state; the value is also forwarded to BleAddMemberActivity.
     */
    private int typeTo;
    private Button doneButton, emptyDoneButton;
    private NavigationBar navigationBar;
    /**
     * Created lazily in startBleConnect and reused across done presses; it is null after
     * releaseHelpers, so the next press builds a new one.
     */
    BleJoinStatusRequest bleMemberAddHelper;
    /**
     * Created lazily on the first hub report that needs a bind lookup; releaseHelpers stops and
     * clears it.
     */
    BindStatusRequest hubBindStatusQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_member_list);
        emptyView = findViewById(R.id.emptyView);
        listView = findViewById(R.id.listView);
        navigationBar = findViewById(R.id.navigationBar);
        emptyTextView = (TextView) findViewById(R.id.tv_empty);
        doneButton = findViewById(R.id.btnDone);
        emptyDoneButton = findViewById(R.id.btnEmptyDone);
        doneButton.setOnClickListener(this);
        emptyDoneButton.setOnClickListener(this);
        typeTo = getIntent().getIntExtra("type_to", 0);
    }

    /**
     * Sets up the add button and empty-state text only for type-107 devices; other devices keep
     * the layout's defaults. It runs on each onResume, so the add listener is replaced each time
     * rather than added again.
     */
    private void initEmptyView() {
        if (device != null && DeviceTypeChecker.isType107Device(device)) {
            if (typeTo == 1) {
                navigationBar.getLeftImageView().setVisibility(View.GONE);
                navigationBar.getLeftTextView().setVisibility(View.GONE);
            }

            navigationBar.setRightImage(R.drawable.nav_add);
            navigationBar.getRightImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ble ota升级期间，不允许添加成员
                    if (SmartLockOtaManager.getInstance().queryUpgradeStatus()) {
                        ToastUtil2.showToast(getString(R.string.rom_upgrading_try_later));
                    } else {
                        Intent intent = new Intent();
                        // Running join-status and bind queries are stopped before another screen
                        // starts, so their callbacks are not left pending on this one.
                        releaseHelpers();
                        // Without a live UART link to the lock's BLE address, the user goes
                        // through CommonBleConnectActivity, which is told by
                        // "type_to_when_connect" which screen to open next; typeTo is passed on
                        // only in the connected branch.
                        if (!UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                            intent.putExtra("type_to_when_connect", BleAddMemberActivity.class.getName());
                            intent.putExtra("device", device);
                            ActivityNavigator.startActivityWithIntent(LockMemberListActivity.this, CommonBleConnectActivity.class, intent);
                        } else {
                            intent.putExtra("device", device);
                            intent.putExtra("type_to", typeTo);
                            ActivityNavigator.startActivityWithIntent(LockMemberListActivity.this, BleAddMemberActivity.class, intent);
                        }
                    }
                }
            });
            emptyTextView.setText(R.string.ble_lock_no_member);
            emptyTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray_normal));
            Drawable emptyPicture = ContextCompat.getDrawable(getApplicationContext(), R.drawable.pic_no_ble_member);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the image would not appear.
            emptyPicture.setBounds(0, 0, emptyPicture.getMinimumWidth(), emptyPicture.getMinimumHeight());
            emptyTextView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.margin_x4));
            emptyTextView.setCompoundDrawables(null, emptyPicture, null, null);
        }

    }

    @Override
    public void onBackPressed() {
        // With typeTo 1 the back press is only logged, so this flow leaves through a done button
        // or add-member.
        if (typeTo == 1) {
            AppLogger.getDevLoggerK().verbose("no back, do nothing");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // device comes from the base class; without it there is nothing to show, so the screen
        // closes.
        if (device == null) {
            finish();
        } else {
            initEmptyView();
            if (DeviceTypeChecker.isType107Device(device)) {
                navigationBar.setCenterTitleText(getString(R.string.title_ble_member_list));
                // This list is local to the if block; setMemberData copies it into the field that
                // item clicks read.
                List<DoorUserBind> doorUserBinds = DoorUserBindDao.getInstance().getByExtAddr(device.getExtAddr());
                // Example: with typeTo 1 and no members, the list and btnDone are hidden and the
                // empty view shows with its own done button; with members, the list and btnDone
                // show instead. With any other typeTo, neither done button shows.
                if (doorUserBinds != null && doorUserBinds.size() > 0) {
                    emptyDoneButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (typeTo == 1) {
                        doneButton.setVisibility(View.VISIBLE);
                    } else {
                        doneButton.setVisibility(View.GONE);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    doneButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (typeTo == 1) {
                        emptyDoneButton.setVisibility(View.VISIBLE);
                    } else {
                        emptyDoneButton.setVisibility(View.GONE);
                    }
                }
                setMemberData(doorUserBinds);
            } else {
                navigationBar.setCenterTitleText(getString(R.string.smart_lock_member_set));
                String deviceId = "";
                if (device != null) {
                    deviceId = device.getDeviceId();
                }
                // For other devices a new DoorUserDataAdapter is built on every resume, but it is
                // attached to the list only when there is data; the click handler still reads
                // memberSetAdapter.
                List<DoorUserData> doorUserDatas = DoorUserDao.getInstance().getListByDevice(deviceId);
                memberSetAdapter = new DoorUserDataAdapter(doorUserDatas);
                if (doorUserDatas != null && doorUserDatas.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    listView.setAdapter(memberSetAdapter);
                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            // The listener is set again on every resume, and the device branch is chosen again at
            // click time.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long id) {
                    if (DeviceTypeChecker.isType107Device(device)) {
                        Intent intent = new Intent();
                        // position indexes the doorUserBinds field, the same list the bind adapter
                        // was given last.
                        intent.putExtra("ble_door_user", (Serializable) doorUserBinds.get(position));
                        intent.putExtra("device", device);
                        ActivityNavigator.startActivityWithIntent(LockMemberListActivity.this, BleLockMemberSetActivity.class, intent);
                    } else {
                        DoorUserData doorUserData = memberSetAdapter
                                .getDoorUserData(position);
                        Intent intent = new Intent();
                        intent.putExtra("doorUserData",
                                doorUserData);
                        intent.putExtra("device", device);
                        ActivityNavigator.startActivityWithIntent(LockMemberListActivity.this, LockMemberSetActivity.class, intent);
                    }
                }
            });
        }
    }

    /**
     * The first call creates the adapter and attaches it; later calls, from later resumes, hand
     * the new list to that same adapter, so the ListView keeps one adapter instance.
     */
    private void setMemberData(List<DoorUserBind> doorUserBindList) {
        doorUserBinds = doorUserBindList;
        if (memberBindAdapter == null) {
            memberBindAdapter = new DoorUserBindAdapter(doorUserBindList);
            listView.setAdapter(memberBindAdapter);
        } else {
            memberBindAdapter.setDoorUserBinds(doorUserBindList);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnDone:
            case R.id.btnEmptyDone:
                // Both done buttons share this path. When the lock is not linked, the base class
                // connects first and startBleConnect runs only on success; when it is already
                // linked, the progress dialog is shown here before the query starts.
                if (!UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                    startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            startBleConnect();
                        }
                    });
                } else {
                    showDialog();
                    startBleConnect();
                }
        }
    }

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        // The progress dialog covers the connect attempt; onBleConnectEnd dismisses it.
        showDialog();
    }

    @Override
    protected void onBleConnectEnd() {
        super.onBleConnectEnd();
        dismissDialog();
    }

    @Override
    protected void onBleConnectFailed() {
        super.onBleConnectFailed();
        // After a failed connect the user is sent to SmartLockActivity; this screen is not
        // finished.
        ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseHelpers();
    }

    /**
     * If DeviceTypeChecker.isHubUid recognizes the device's uid, no join query is needed: the
     * screen opens SmartLockActivity and finishes. Otherwise it reuses or creates the join-status
     * helper, replaces its listener and sends a query.
     */
    private void startBleConnect() {
        boolean connectHub = false;
        if (device != null) {
            connectHub = DeviceTypeChecker.isHubUid(getApplicationContext(), device.getUid());
        }
        if (connectHub) {
            AppLogger.getDevLoggerK().info("已经是Ember主机了，直接跳到操作页");
            dismissDialog();
            ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
            finish();
        } else {
            if (bleMemberAddHelper == null) {
                bleMemberAddHelper = new BleJoinStatusRequest();
            }
            bleMemberAddHelper.setListener(new BleJoinStatusRequest.JoinStatusListener() {
                @Override
                public void onJoinStatus(int errorCode, int networkStatus, int action) {
                    // For errorCode 0 with action 1: networkStatus 23 counts as success, 20, 21 or
                    // 22 open the result page, and any other status leaves the request running for
                    // a later report. Any action other than 1 stops the request and counts as
                    // success. A non-zero errorCode always opens the result page.
                    if (errorCode == 0) {
                        if (action == 1) {
                            if (networkStatus == 23) {
                                onBleAddSuccess();
                                bleMemberAddHelper.stopRequest();
                            } else if (networkStatus == 21
                                    || networkStatus == 22
                                    || networkStatus == 20) {
                                showAddResult();
                                bleMemberAddHelper.stopRequest();
                            }
                        } else {
                            bleMemberAddHelper.stopRequest();
                            onBleAddSuccess();
                        }
                    } else {
                        dismissDialog();
                        showAddResult();
                    }
                }

                @Override
                public void onJoinStatusReport(int errorCode, String hubUid, int networkStatus, int action) {
                    // Hub reports are handed on with only errorCode and hubUid; networkStatus and
                    // action are not used here.
                    handleHubStatus(errorCode, hubUid);
                }

            });
            bleMemberAddHelper.query();
        }
    }

    /**
     * hubUid is the only uuid queried. The helper is created once, and stopSearch runs before the
     * callback is replaced and a new query is sent.
     */
    private void queryHubBindStatus(int errorCode, String hubUid) {
        List<String> uuidList = new ArrayList<>();
        uuidList.add(hubUid);
        if (hubBindStatusQuery == null) {
            hubBindStatusQuery = new BindStatusRequest(getApplicationContext());
        }
        hubBindStatusQuery.stopSearch();
        hubBindStatusQuery.setCallback(new BindStatusRequest.BindStatusCallback() {

            @Override
            public void onBindResult(int result, List<HubBindStatus> models) {
                AppLogger.getHmDebugLogger().debug("result:" + result + ",hubBindStatuses:" + models);
                dismissDialog();
                if (result == 0) {
                    // The status of the last model in the list wins. An empty list leaves 0, which
                    // falls to the default case and opens the result page.
                    int status = 0;
                    for (HubBindStatus model : models) {
                        status = model.getBindStatus();
                    }

                    switch (status) {
                        case 4:
                            boolean connectHub = false;
                            if (device != null) {
                                connectHub = DeviceTypeChecker.isHubUid(getApplicationContext(), device.getUid());
                            }
                            // Example: errorCode 0x13, bind status 4, and a device uid that is a
                            // hub uid equal to hubUid opens SmartLockActivity and finishes. The
                            // same status with errorCode 0x14 or a different uid opens the result
                            // page.
                            if (errorCode == 0x13 && connectHub && device.getUid().equals(hubUid)) {
                                ActivityNavigator.startDeviceActivityAfterMain(LockMemberListActivity.this, SmartLockActivity.class, device);
                                finish();
                            } else {
                                showAddResult();
                            }
                            break;
                        default:
                            showAddResult();
                            break;
                    }
                } else {
                    // A failed lookup goes to SmartLockActivity rather than to the result page.
                    AppLogger.getHmDebugLogger().warn("Fail to queury hub bind status");
                    ActivityNavigator.startDeviceActivityAfterMain(LockMemberListActivity.this, SmartLockActivity.class, device);
                    finish();
                }
            }
        });
        hubBindStatusQuery.queryBindStatus(uuidList);
    }


    private void handleHubStatus(int errorCode, String hubUid) {
        AppLogger.getDevLoggerK().verbose("handleHub::::::status:" + errorCode + ",uid:" + hubUid);
        // For 0x13 and 0x14, a non-empty hubUid leads to a bind lookup and an empty one opens the
        // result page. 0x142 also opens the result page, and any other code is only logged.
        if (errorCode == 0x13 || errorCode == 0x14) {
            if (TextUtils.isEmpty(hubUid)) {
                showAddResult();
            } else {
                queryHubBindStatus(errorCode, hubUid);
            }
        } else {
            if (errorCode == 0x142) {
                showAddResult();
            } else {
                AppLogger.getDevLoggerK().error("不处理其他情况的数据，在查询状态时已处理过");
            }
        }
    }


    private void onBleAddSuccess() {
        // When DeviceUtil2 reports a connected family member the result page is shown; otherwise
        // the dialog closes and SmartLockActivity opens without finishing this screen.
        if (DeviceUtil2.hasConnectedFamilyMember()) {
            showAddResult();
        } else {
            dismissDialog();
            ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
        }
    }


    /**
     * Dismisses the dialog, starts BleLockAddResultActivity with add_result_type 2 and finishes
     * this screen; every path that shows the result page ends here.
     */
    private void showAddResult() {
        dismissDialog();
        Intent intentAfterScan = new Intent();
        intentAfterScan.putExtra("device", device);
        intentAfterScan.putExtra("add_result_type", 2);
        ActivityNavigator.startActivityWithIntent(this, BleLockAddResultActivity.class, intentAfterScan);
        finish();
    }

    /**
     * Stops each helper and drops it, so later use builds new instances; calling it again when
     * both fields are null does nothing.
     */
    private void releaseHelpers() {
        if (bleMemberAddHelper != null) {
            bleMemberAddHelper.stopRequest();
            bleMemberAddHelper = null;
        }
        if (hubBindStatusQuery != null) {
            hubBindStatusQuery.stopSearch();
            hubBindStatusQuery = null;
        }
    }

}
