/*
 * Shows and edits one smart-lock member: the member's name, four fingerprint slots and two
 * password slots in 4-column grids, a linked family user, and a push-timing summary for Wi-Fi or
 * hub locks. The member record comes from the intent, or is re-read from DoorUserBindDao by
 * authorizedId on every resume and on each doorUserBind table refresh. Tapping a filled slot opens
 * the rename screen; tapping an empty slot opens an add screen, or opens CommonBleConnectActivity
 * first when Bluetooth is not connected. Deleting checks that another valid user remains, that the
 * network and LAN are up and that no firmware upgrade is running. It then opens a confirm dialog,
 * and BleUserDeleter removes the member over Bluetooth.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.edit.SensorMessageSettingActivity;
import com.zenlavex.homemate.device.smartlock.LockMemberListActivity;
import com.zenlavex.homemate.device.smartlock.ble.firmware.SmartLockOtaManager;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.ble.BleUserDeleter;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyUsersModel;
import com.zenlavex.homemate.scenelinkage.touch.RecyclerTouchListener;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.PushTimeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WeekRepeatUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Content;门锁成员设置
 */

public class BleLockMemberSetActivity extends BaseBleConnectActivity {
    /**
     * Member id on the lock. It is read from the intent, then replaced by the id of a passed
     * DoorUserBind. While above zero, every refresh re-reads the member from the database by this
     * id.
     */
    int authorizedId;
    private CustomizeDialog dialog;
    private RecyclerView fingerRecycler;
    private RecyclerView passwordRecycler;
    private FingerPasswordAdapter fingerAdapter;
    private FingerPasswordAdapter passwordAdapter;
    private CustomItemView nameItem;
    private CustomItemView familyMemberItem;
    private CustomItemView timingItem;
    /**
     * Slot labels handed to the adapters. fillMemberLists clears and refills them in place on
     * every refresh.
     */
    private List<String> fingerNames;
    private List<String> passwordNames;
    /**
     * Kept as a field so onDestroy can reset a delete that is still running.
     */
    BleUserDeleter bleLockOperation;
    FamilyUsersModel familyUsersQuery;
    private DoorUserBind doorUser;
    /**
     * Passed on to LockMemberListActivity. The value 1 also makes back navigation open that list
     * instead of the default back.
     */
    private int typeTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_member_set);
        // The extras are read before the views exist. The passed member record, when present,
        // overrides the plain authorizedId extra.
        authorizedId = getIntent().getIntExtra("authorizedId", 0);
        doorUser = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        typeTo = getIntent().getIntExtra("type_to", 0);
        if (doorUser != null) {
            authorizedId = doorUser.getAuthorizedId();
        }
        // initViews must run first because initListeners attaches handlers to the views it finds.
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the member each time the screen returns to the foreground, not only on
        // creation.
        refreshMemberView();
    }

    private void refreshMemberView() {
        // With a positive id, the database copy replaces whatever the intent carried. `device`
        // comes from the base class and must be set by then.
        if (authorizedId > 0) {
            if (device == null) {
                AppLogger.getDevLoggerK().error("该页面device不允许为空");
                finish();
                return;
            }
            doorUser = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId);
        }
        // Covers both a missing intent extra and a missing database row for the id. In either case
        // the screen finishes without filling any view.
        if (doorUser == null) {
            AppLogger.getDevLoggerK().error("ble device must not be null");
            finish();
        } else {
            nameItem.setRightText(doorUser.getName());
            String uid = device.getUid();
            // The timing row is shown only when the lock's uid carries the Wi-Fi or hub flag;
            // otherwise it is hidden.
            if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {
                timingItem.setVisibility(View.VISIBLE);
                // Looks up the stored push setting for this family, device and member, with 4 as
                // the last argument.
                MessagePush messagePush = new MessagePushDao().getByFamilyTaskAuthType(familyId, device.getDeviceId(), authorizedId, 4);
                // No stored record gives an unsaved in-memory default with push off and equal
                // start and end times. That default falls into the weekday-only branch below.
                if (messagePush == null) {
                    messagePush = new MessagePush();
                    messagePush.setUid(device.getUid());
                    messagePush.setTaskId(device.getDeviceId());
                    //默认不开启推送
                    messagePush.setIsPush(0);
                    messagePush.setType(3);
                    messagePush.setStartTime("00:00:00");
                    messagePush.setEndTime("00:00:00");
                    messagePush.setWeek(255);
                }
                // A push flag of 1 shows the shutdown text and skips the time and weekday details.
                if (messagePush.getIsPush() == 1) {
                    timingItem.setRightText(mContext.getString(R.string.device_timing_action_shutdown));
                } else {
                    // Example: the default start "00:00:00" equals the end "00:00:00", so only the
                    // repeat-weekday description is shown.
                    if (messagePush.getStartTime().equals(messagePush.getEndTime())) { // 无指定工作时间，只显示重复星期
                        timingItem.setRightText(WeekRepeatUtil.getRepeatDescription(mContext, messagePush.getWeek()));
                    } else { // 显示指定的工作时间段以及重复星期
                        String pushTimeRangeText = PushTimeUtil.getPushTimeRangeText(mContext, messagePush);
                        timingItem.setRightText(pushTimeRangeText + "", true);
                        timingItem.setRightTextLine2Text(WeekRepeatUtil.getRepeatDescription(mContext, messagePush.getWeek()));
                    }
                }
            } else {
                timingItem.setVisibility(View.GONE);
            }
            // The lists are filled before refreshMemberInfo, because that method pushes them into
            // the adapters.
            fillMemberLists();
            refreshMemberInfo();
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        nameItem = (CustomItemView) findViewById(R.id.nameView);
        familyMemberItem = (CustomItemView) findViewById(R.id.civ_exist_user);
        timingItem = (CustomItemView) findViewById(R.id.civ_lock_set_timing);
        fingerRecycler = (RecyclerView) findViewById(R.id.recycler_finger);
        passwordRecycler = (RecyclerView) findViewById(R.id.recycler_password);
        fingerRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        passwordRecycler.setLayoutManager(new GridLayoutManager(this, 4));
    }

    public void initFamilyUsersQuery() {
        // Built lazily on the first query. Its callback replaces the cached family users stored
        // under this screen's familyId with the returned list, then redraws the family-member row.
        familyUsersQuery = new FamilyUsersModel() {
            @Override
            public void onResult(BaseEvent event) {
                if (event != null && event.isSuccess()) {
                    List<FamilyUsers> familyUsersList = ((QueryFamilyUsersEvent) event).getFamilyUsersList();
                    // 删除当前家庭的数据,然后再新增
                    FamilyUsersDao.getInstance().deleteByFamilyId(familyId);
                    FamilyUsersDao.getInstance().insertList(familyUsersList);
                    refreshExistUser();
                }
            }
        };
    }

    public void queryFamilyUsers(String familyId) {
        if (familyUsersQuery == null) {
            initFamilyUsersQuery();
        }
        // The result arrives later through the onResult callback built above, not as a return
        // value.
        familyUsersQuery.queryFamilyUsers(userId, familyId);
    }

    private void initListeners() {
        // The lists are created here in onCreate, so they exist before the first refresh in
        // onResume.
        fingerNames = new ArrayList<>();
        passwordNames = new ArrayList<>();
        // Renaming the member itself uses edit_type 0, while fingerprints use 1 and passwords use
        // 2.
        nameItem.setOnClickListener(new View.OnClickListener() {//点击修改成员名称
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ble_door_user", doorUser);
                intent.putExtra("ble_default_finger_name", doorUser.getName());
                intent.putExtra("authorizedId", doorUser.getAuthorizedId());
                intent.putExtra("device", device);
                intent.putExtra("edit_type", 0);
                ActivityNavigator
                        .startActivityWithIntent(BleLockMemberSetActivity.this, BleLockMemberNameActivity.class, intent);
            }
        });
        // Passes the current family id, plus the creator and user type when that family is found
        // in the local database.
        familyMemberItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ble_door_user", doorUser);
                intent.putExtra("device", device);
                intent.putExtra("family_id_key", FamilyManager.getCurrentFamilyId());
                Family family = FamilyDao.getInstance().getById(FamilyManager.getCurrentFamilyId());
                if (family != null) {
                    intent.putExtra("family_creator_id_key", family.getCreator());
                    intent.putExtra("family_usertype", family.getUserType());
                }

                ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, FamilyMemberActivity.class,
                        intent);
            }
        });

        //门锁定时推送设置
        timingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BleLockMemberSetActivity.this, SensorMessageSettingActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("ble_door_user", doorUser);
                startActivityForResult(intent, 0);
            }
        });

        // The holder's layout position is the slot index. It is used both to look up the
        // fingerprint label and as the ble_finger_pos extra.
        fingerRecycler.addOnItemTouchListener(new RecyclerTouchListener(fingerRecycler) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                int pos = viewHolder.getLayoutPosition();
                Intent intent = new Intent();
                intent.putExtra("ble_finger_pos", pos);
                intent.putExtra("authorizedId", doorUser.getAuthorizedId());
                intent.putExtra("device", device);
                String name = BleDoorUserSetter.getFingerprint(doorUser, pos);
                // A filled slot opens the rename screen. An empty slot starts the add flow, which
                // is refused while a lock firmware upgrade is in progress.
                if (!StringUtil2.isEmpty(name)) {
                    intent.putExtra("edit_type", 1);
                    intent.putExtra("ble_default_finger_name", name);
                    ActivityNavigator
                            .startActivityWithIntent(BleLockMemberSetActivity
                                    .this, BleLockMemberNameActivity.class, intent);
                } else {
                    if (SmartLockOtaManager.getInstance().queryUpgradeStatus()) {
                        ToastUtil2.show(getString(R.string.rom_upgrading_try_later));
                    } else {
                        // When already connected, the add screen opens directly. Otherwise the
                        // connect screen opens, with the add screen's class name in
                        // type_to_when_connect.
                        if (UartManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
                            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity
                                    .this, AddFingerTipsActivity.class, intent);
                        } else {
                            //先连接
                            intent.putExtra("type_to_when_connect", AddFingerTipsActivity.class.getName());
                            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity
                                    .this, CommonBleConnectActivity.class, intent);
                        }
                    }
                }
            }
        });

        // Works like the fingerprint grid. However, the position goes out as ble_finger_pos only
        // when renaming, and as ble_pwd_pos together with the member record only when adding.
        passwordRecycler.addOnItemTouchListener(new RecyclerTouchListener(passwordRecycler) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                int pos = viewHolder.getLayoutPosition();
                String name = BleDoorUserSetter.getPassword(doorUser, pos);
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("authorizedId", doorUser.getAuthorizedId());
                if (!StringUtil2.isEmpty(name)) {
                    intent.putExtra("edit_type", 2);
                    intent.putExtra("ble_finger_pos", pos);
                    intent.putExtra("ble_default_finger_name", name);
                    ActivityNavigator
                            .startActivityWithIntent(BleLockMemberSetActivity
                                    .this, BleLockMemberNameActivity.class, intent);
                } else {
                    if (SmartLockOtaManager.getInstance().queryUpgradeStatus()) {
                        ToastUtil2.show(getString(R.string.rom_upgrading_try_later));
                    } else {
                        //add password
                        intent.putExtra("ble_pwd_pos", pos);
                        intent.putExtra("ble_door_user", doorUser);
                        if (UartManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
                            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity
                                    .this, AddPasswordActivity.class, intent);
                        } else {
                            intent.putExtra("type_to_when_connect", AddPasswordActivity.class.getName());
                            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity
                                    .this, CommonBleConnectActivity.class, intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        AppLogger.getDevLoggerK().info("onRefresh--"+event);
        // Reloads only when the loaded tables in the event include doorUserBind.
        if (isLoadedTables(event, "doorUserBind")) {
            refreshMemberView();
        }
    }

    /**
     * Unlike refreshMemberInfo, this shows the no_voice text when the member's user is not found
     * in the cached family users.
     */
    private void refreshExistUser() {
        if (doorUser != null) {
            FamilyUsers familyUsers = FamilyUsersDao.getInstance().getMember(familyId, doorUser.getUserId());
            if (familyUsers == null) {
                familyMemberItem.setRightText(getString(R.string.no_voice));
            } else {
                familyMemberItem.setRightText(BleLockNames.getUserContact(familyUsers));
            }
        }
    }

    private void refreshMemberInfo() {
        if (doorUser != null) {
            nameItem.setRightText(doorUser.getName());
            navigationBar.setCenterTitleText(doorUser.getName());
            // Shows the cached contact right away. The query started below later refreshes it from
            // the server result.
            FamilyUsers familyUsers = FamilyUsersDao.getInstance().getMember(familyId, doorUser.getUserId());
            if (familyUsers != null) {
                familyMemberItem.setRightText(BleLockNames.getUserContact(familyUsers));
            }
            queryFamilyUsers(FamilyManager.getCurrentFamilyId());
        }

        // Adapters are created once, with true for the fingerprint grid and false for the password
        // grid. Later refreshes only swap in the new labels.
        if (fingerAdapter == null) {
            fingerAdapter = new FingerPasswordAdapter(getApplicationContext(), true, fingerNames);
            fingerRecycler.setAdapter(fingerAdapter);
        } else {
            fingerAdapter.setLabels(fingerNames);
        }
        if (passwordAdapter == null) {
            passwordAdapter = new FingerPasswordAdapter(getApplicationContext(), false, passwordNames);
            passwordRecycler.setAdapter(passwordAdapter);
        } else {
            passwordAdapter.setLabels(passwordNames);
        }
    }

    private void fillMemberLists() {
        // Always yields exactly four fingerprint entries and two password entries, so each grid
        // position stays tied to its slot. Example: fp1 "A", fp2 empty, fp3 empty, fp4 "B" gives
        // ["A", "", "", "B"].
        fingerNames.clear();
        passwordNames.clear();
        if (doorUser != null) {
            addFingerName(doorUser.getFp1());
            addFingerName(doorUser.getFp2());
            addFingerName(doorUser.getFp3());
            addFingerName(doorUser.getFp4());

            addPasswordName(doorUser.getPwd1());
            addPasswordName(doorUser.getPwd2());
        } else {
            addFingerName("");
            addFingerName("");
            addFingerName("");
            addFingerName("");

            addPasswordName("");
            addPasswordName("");
        }
    }

    /**
     * Any value StringUtil2.isEmpty rejects is stored as the empty string, so the list never skips
     * a slot.
     */
    private void addFingerName(String name) {
        if (!StringUtil2.isEmpty(name)) {
            fingerNames.add(name);
        } else {
            fingerNames.add("");
        }
    }

    private void addPasswordName(String name) {
        if (!StringUtil2.isEmpty(name)) {
            passwordNames.add(name);
        } else {
            passwordNames.add("");
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The delete-member button runs save, which starts the delete flow.
        switch (v.getId()) {
            case R.id.btn_delete_member:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // The checks run in a fixed order and the first match wins. Example: if the lock has one
        // valid user and that user's id equals authorizedId, the "no valid user" dialog shows and
        // nothing is deleted.
        List<DoorUserBind> validUsers = DoorUserBindDao.getInstance().getValidByExtAddr(device.getExtAddr());
        if (validUsers.size() == 1 && validUsers.get(0).getAuthorizedId() == authorizedId) {
            showNoValidUserDialog();
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil2.showToast(R.string.network_canot_work, 0);
        } else if (!ReconnectManager.getInstance().isLanAvailable()){
            ToastUtil2.show(mContext.getString(R.string.network_canot_work));
        }else if (SmartLockOtaManager.getInstance().queryUpgradeStatus()) {
            ToastUtil2.show(getString(R.string.rom_upgrading_try_later));
        } else {
            // The Bluetooth connection starts before the confirm dialog, so it may already be up
            // when the user confirms.
            startBleConnect(device.getBlueExtAddr());
            showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        // Any earlier dialog is dismissed first, so only one dialog from this screen is showing at
        // a time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_detele_user), ButtonTextStyle.DELETE_BTN,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        // If not connected, a connect runs first and the delete starts from its
                        // success callback. If already connected, progress is shown and the delete
                        // starts at once.
                        if (!UartManager.getInstance().isBleConnected(device.getBlueExtAddr())) {
                            startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                                @Override
                                public void onSuccess() {
                                    deleteMember(doorUser.getAuthorizedId(), doorUser.getExtAddr(), doorUser.getUid(),
                                            userId);
                                }
                            });
                        } else {
                            showLoadProgress();
                            deleteMember(doorUser.getAuthorizedId(), doorUser.getExtAddr(), doorUser.getUid(), userId);
                        }
                    }
                });
    }

    @Override
    protected void onBleIdle() {
        super.onBleIdle();
        // Shows the progress indicator whenever the base class reports the Bluetooth link as idle.
        showLoadProgress();
    }

    private void showNoValidUserDialog() {
        // Clears any open dialog first, as showDeleteDialog does.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.showSingleKnowBtnDialog(getString(R.string.dialog_content_ble_no_valid_user), true);
    }

    private void deleteMember(int authorizedId, String bleExtAddr, String uid, String userId) {
        // Each delete creates a new deleter and replaces any earlier one held in the field.
        bleLockOperation = new BleUserDeleter();
        bleLockOperation.setListener(new BleUserDeleter.DeleteUserCallback() {
            @Override
            public void onResult(int authorizedId) {
                // On success, progress is hidden, the member list opens with the device and
                // typeTo, and this screen closes.
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("type_to", typeTo);
                ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, LockMemberListActivity.class, intent);
                finish();
            }

            @Override
            public void onError(FailType failType, int error) {
                hideLoadProgress();
                ToastUtil2.showToast(failType, error);
                // Error 26 also deletes the local device record and closes every open activity
                // except MainActivity. Other errors only show the toast.
                if (error == 26) {
                    if (device != null) {
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    //只保留主界面
                    AppManager.getInstance().finishExceptClassNames(new String[]{MainActivity.class.getName()});
                    finish();
                }
            }
        });
        bleLockOperation.deleteUser(authorizedId, bleExtAddr, uid, userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the deleter when the screen ends, so no delete operation stays referenced.
        if (bleLockOperation != null) {
            bleLockOperation.reset();
            bleLockOperation = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With typeTo 1, back opens the member list explicitly and closes this screen. Any other
        // value uses the default back behaviour.
        if (typeTo == 1) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.putExtra("type_to", typeTo);
            ActivityNavigator.startActivityWithIntent(BleLockMemberSetActivity.this, LockMemberListActivity.class, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
