/*
 * Edits or deletes a single alarm contact of a security warning. onCreate needs four intent extras
 * and finishes at once if any is missing. Saving checks the name and phone, trims the phone and
 * sends just this member as an update through SecurityWarningRequest; deleting sends the member
 * for removal along with the renumbered remaining members. When the request returns 70 or 64, the
 * securityWarning and warningMember tables are reloaded, and onLoadFinished re-reads the DAOs and
 * replays the same action, with pendingDelete choosing which one. For security type 107 an extra
 * row links the contact to a lock user, and the contact picker requires READ_CONTACTS through
 * Dexter.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.ble.protocol.BleHelper;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.device.smartlock.bluetooth.LockHelper;
import com.zenlavex.homemate.model.SecurityWarningRequest;
import com.zenlavex.homemate.permission.BaseActivityPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.DeviceUtil3;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.ContactPopup;
import com.zenlavex.homemate.view.popup.SinglePopup;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报警联系人详情页面
 */
public class SecurityWarningEditContactActivity extends BaseActivity implements LoadTableManager.LoadListener {
    private View contactImage;
    private EditTextWithCompound nameEditText;
    private EditTextWithCompound contactEditText;
    private NavigationBar navigationBar;
    private View deleteView;
    /**
     * Records whether the last request was a delete (true) or a save (false), so onLoadFinished
     * replays the same action after a reload.
     */
    private boolean pendingDelete = false;
    private Security security;
    private WarningMember warningMember;
    private SecurityWarningRequest warningMemberModel;
    private SecurityWarning securityWarning;
    private List<WarningMember> warningMembers;
    private PermissionListener permissionListener;

    private LinearLayout linkUserLayout;
    private CustomItemView linkUserItem;
    private SinglePopup linkUserPopup;
    /**
     * Holds the authorized id of the lock user currently linked, or 0 when none is linked; it is
     * used to preselect the entry in the link-user popup.
     */
    private int authorizedId;
    private ViewStub viewStub;


    private LoadTableManager dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_warning_edit_contact);
        Intent intent = getIntent();
        Serializable security = intent.getSerializableExtra("security");
        Serializable warningMember = intent.getSerializableExtra("warning_member");
        Serializable warningMembers = intent.getSerializableExtra("warning_members");
        Serializable securityWarning = intent.getSerializableExtra("security_warning");
        // All four extras must be present; otherwise the activity finishes without calling
        // initViews, and every view, model and loader field stays null.
        if (security != null && warningMember != null && warningMembers != null && securityWarning != null) {
            this.security = (Security) security;
            this.warningMember = (WarningMember) warningMember;
            this.warningMembers = (List<WarningMember>) warningMembers;
            this.securityWarning = (SecurityWarning) securityWarning;
            initViews();
            permissionListener = new BaseActivityPermissionListener(this,
                    getString(R.string.security_warning_contact_no_permission),
                    "安居助手未获取到读取联系人的权限");
        } else {
            finish();
        }
    }


    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        nameEditText = findViewById(R.id.nameEditText);
        nameEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        nameEditText.setText(warningMember.getMemberName());
        // Caps the contact name at 32 characters.
        nameEditText.setMaxLength(32);
        contactEditText = findViewById(R.id.contactEditText);
        contactEditText.setRightfulBackgroundDrawable(null);
        contactEditText.setType(EditTextWithCompound.TYPE_PHONE);
        contactEditText.setText(warningMember.getMemberPhone());
        contactImage = findViewById(R.id.contactImageView);
        contactImage.setOnClickListener(this);
        deleteView = findViewById(R.id.deleteButton);
        deleteView.setOnClickListener(this);
        navigationBar.setBarRightListener(this);
        // Applies only to security type 107. The ViewStub is inflated to add the link-user row,
        // and the null check matters because findViewById no longer finds a stub once it has been
        // inflated.
        if (BleHelper.isSecType107(security)) {
            viewStub = findViewById(R.id.viewStub);
            if (viewStub != null) {
                viewStub.inflate();
            }
            linkUserLayout = findViewById(R.id.llLinkUser);
            linkUserLayout.setVisibility(View.VISIBLE);
            linkUserItem = findViewById(R.id.cItemLinkUser);
            Device device = DeviceDao.getInstance().getDeviceById(warningMember.getDeviceId());

            // Shows no_admin by default and replaces it with the bound user's name only when the
            // member's device exists and a door-user bind matches its extAddr and the member's
            // authorizedId.
            linkUserItem.setRightText(getString(R.string.no_admin));
            if (device != null) {
                DoorUserBind bind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(device.getExtAddr(), warningMember.getAuthorizedId());
                if (bind != null) {
                    authorizedId = bind.getAuthorizedId();
                    linkUserItem.setRightText(bind.getName());
                }
            }
            linkUserItem.setOnClickListener(this);
        }
        initWarningModel();
        initDataLoader();
    }

    private void initWarningModel() {
        warningMemberModel = new SecurityWarningRequest(mAppContext) {
            @Override
            public void onSecurityWarningResult(long id, int result, String memberId) {
                // The dialog is dismissed for every result. Result 0 closes the page. Result 70 or
                // 64 reloads both tables so onLoadFinished can retry with fresh data. Any other
                // code is shown as an error toast.
                super.onSecurityWarningResult(id, result, memberId);
                dismissDialog();
                if (result == 0) {
                    finish();
                } else if (result == 70 || result == 64) {
                    dataLoader.loadTable(BroadcastUtil.buildFamilyTableLoadParam(familyId,
                            "securityWarning"));
                    dataLoader.loadTable(BroadcastUtil.buildFamilyTableLoadParam(familyId,
                            "warningMember"));
                } else {
                    ToastUtil2.toastError(result);
                }
            }
        };
    }

    private void initDataLoader() {
        dataLoader = LoadTableManager.getInstance(mAppContext);
        dataLoader.addListener(this);
    }

    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean result, int resultCode) {

        // Only the completion of the warningMember table triggers a retry. The warning is re-read
        // with the same key the requests use: the family id for a security device, the security id
        // otherwise. The retry is done by clicking the delete button or the save view again.
        if (loadTarget.tableName.equals("warningMember")) {
            securityWarning = new SecurityWarningDao().getByUserAndSecurity(UserPrefs.getCurrentUserId(mAppContext), DeviceUtil3.isSecurityDevice(security) ? security.getFamilyId() : security.getSecurityId());
            warningMembers = new WarningMemberDao().listMembers(securityWarning.getSecWarningId());
            if (pendingDelete) {
                deleteView.performClick();
            } else {
                findViewById(R.id.right_tv).performClick();
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            // Unregisters this activity so the shared loader stops calling back into a destroyed
            // activity.
            dataLoader.cancelListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.contactImageView:
                // Dexter checks READ_CONTACTS; showPermissionGranted opens the contact picker and
                // showPermissionDenied shows a toast.
                Dexter.withActivity(this)
                        .withPermission(Manifest.permission.READ_CONTACTS)
                        .withListener(permissionListener).withErrorListener(new PermissionErrorLogger())
                        .check();
                break;
            case R.id.right_tv:
                String name = nameEditText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil2.showToast(getString(R.string.security_warning_contact_name_empty));
                    return;
                }
                String contactPhone = contactEditText.getText().toString();
                if (TextUtils.isEmpty(contactPhone)) {
                    ToastUtil2.showToast(getString(R.string.security_warning_contact_phone_empty));
                    return;
                }
                // Drops the first three characters, meant as a plus sign and a two-digit prefix,
                // then trims. For example, "+44 7700 900123" becomes "7700 900123", and the next
                // line removes the inner spaces to give "7700900123".
                if (contactPhone.startsWith("+") && contactPhone.length() > 3) {
                    contactPhone = contactPhone.substring(3, contactPhone.length()).trim();
                }
                contactPhone = contactPhone.replaceAll(" ", "");
                if (StringUtil2.isPhoneNumber(contactPhone)) {
                    // Marks this as a save, so a reload after result 70 or 64 replays the save
                    // rather than a delete.
                    pendingDelete = false;
                    showDialog();
                    // Edits the member object itself, so a retry after a reload sends the same
                    // values again.
                    warningMember.setMemberName(name);
                    warningMember.setMemberPhone(contactPhone);
                    //不需要修改各成员的索引号
                    List<WarningMember> warningMemberList = new ArrayList<>();
                    warningMemberList.add(warningMember);
                    // A security device is keyed by family id, anything else by security id; the
                    // delete path below uses the same key.
                    warningMemberModel.requestSecurityWarning(userId, DeviceUtil3.isSecurityDevice(security) ? security.getFamilyId() : security.getSecurityId(),
                            1, null,
                            warningMemberList,
                            null);
                } else {
                    ToastUtil2.showToast(getString(R.string.user_phone_format_error));
                }
                break;
            case R.id.deleteButton:
                // Marks this as a delete, so a reload replays the delete. No progress dialog is
                // shown on this path.
                pendingDelete = true;
                List<WarningMember> list = new ArrayList<>();
                list.add(warningMember);
                int deleteSortNum = warningMember.getMemberSortNum();
                boolean needChangeSort = false;
                // Removes the entry with the same member id from the full list, breaking straight
                // after remove so the foreach iterator is not advanced over a modified list.
                for (WarningMember warningMember : warningMembers) {
                    if (warningMember.getWarningMemberId().equals(this.warningMember.getWarningMemberId())) {
                        warningMembers.remove(warningMember);
                        break;
                    }
                }
                // Closes the gap left in the sort order. For example, deleting number 2 out of 1,
                // 2, 3 and 4 turns 3 into 2 and 4 into 3, and the remaining list is sent as
                // updates. Deleting the last number sends null instead of an update list.
                for (WarningMember warningMember : warningMembers) {
                    int sortNum = warningMember.getMemberSortNum();
                    if (sortNum > deleteSortNum) {
                        warningMember.setMemberSortNum(--sortNum);
                        needChangeSort = true;
                    }
                }
                warningMemberModel.requestSecurityWarning(userId, DeviceUtil3.isSecurityDevice(security) ? security.getFamilyId() : security.getSecurityId(),
                        1, null, needChangeSort ? warningMembers : null, list);
                break;
            case R.id.cItemLinkUser:
                // Hides the soft keyboard so it does not cover the popup.
                ActivityUtil.hideKeyboard((Activity) this);
                showLinkUserPopup();
                break;
            default:
                break;
        }
    }

    private void showLinkUserPopup() {
        // Dismisses any popup still showing before a new one is built, so only one is open at a
        // time.
        if (linkUserPopup != null && linkUserPopup.isShowing()) {
            linkUserPopup.dismiss();
        }

        linkUserPopup = new SinglePopup(this, new SinglePopup.ITimeListener() {
            @Override
            public void onTempSelect(String selectedDate) {
                // The selected value is a bind id, looked up with getByBindId. A known bind links
                // the member to the lock device and that user's authorized id. A null selection, a
                // missing device or an unknown bind each clear the link: the member gets an empty
                // deviceId and authorizedId -1, and the local authorizedId becomes 0.
                if (selectedDate != null) {

                    Device device = DeviceDao.getInstance().getDeviceById(security.getDeviceId());
                    if (device != null) {
                        DoorUserBind bind = DoorUserBindDao.getInstance().getByBindId(selectedDate);
                        if (bind != null) {
                            authorizedId = bind.getAuthorizedId();
                            linkUserItem.setRightText(bind.getName());
                            warningMember.setDeviceId(device.getDeviceId());
                            warningMember.setAuthorizedId(bind.getAuthorizedId());
                        } else {
                            authorizedId = 0;
                            warningMember.setDeviceId("");
                            warningMember.setAuthorizedId(-1);
                            linkUserItem.setRightText(getString(R.string.no_admin));
                        }
                    } else {
                        authorizedId = 0;
                        warningMember.setDeviceId("");
                        warningMember.setAuthorizedId(-1);
                        linkUserItem.setRightText(getString(R.string.no_admin));
                    }
                } else {
                    authorizedId = 0;
                    warningMember.setDeviceId("");
                    warningMember.setAuthorizedId(-1);
                    linkUserItem.setRightText(getString(R.string.no_admin));
                }
            }

            @Override
            public void onCancle() {

            }
        });

        // Loads the bind ids for the lock device as the popup's choices.
        List<String> list = LockHelper.getBindIds(this, security.getDeviceId());

        Device device = DeviceDao.getInstance().getDeviceById(security.getDeviceId());
        // The popup is shown only when the lock device exists. It preselects the name bound to the
        // current authorizedId, or no_admin when nothing matches.
        if (device != null) {
            linkUserPopup.showView(this, getResources().getString(R.string.select_lock_user), list, device, 1);
            DoorUserBind bind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(device.getExtAddr(), authorizedId);

            if (bind != null) {
                linkUserPopup.setSelectText(bind.getName());
            } else {
                linkUserPopup.setSelectText(getString(R.string.no_admin));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; requestCode is not checked, and the picker is the one request
        // this page starts, with code 0.
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            //contactData是一个用来查询联系人的URI
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            if (cursor != null) {
                // Moves to the picked contact's row before ContactPopup reads from the cursor.
                cursor.moveToFirst();
                new ContactPopup(this,
                        getResources().getString(R.string.select_phone_title),
                        cursor, new ContactPopup.OnResultListener() {
                    @Override
                    public void onResultContact(HashMap<String, String> phoneMap) {
                        String phone = phoneMap.get("contactPhone");
                        String name = phoneMap.get("contactName");
                        // A picked phone always replaces the field and puts the cursor at its end.
                        // A picked name fills in only when the name field is empty, so a typed
                        // name is kept.
                        if (!StringUtil2.isEmpty(phone)) {
                            contactEditText.setText(phone);
                            contactEditText.setSelection(phone.length());
                        }
                        if (StringUtil2.isEmpty(nameEditText.getText().toString())
                                && !StringUtil2.isEmpty(name)) {
                            nameEditText.setText(name);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Only the READ_CONTACTS grant opens the picker. ACTION_PICK on the contacts URI returns
        // the chosen contact's URI to onActivityResult, and any exception from starting the picker
        // is logged.
        if (!StringUtil2.isEmpty(permissionName)
                && permissionName.equals(Manifest.permission.READ_CONTACTS)) {
            try {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, 0);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }

    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        // The same toast is shown whether the denial is permanent or not.
        ToastUtil2.showToast(getResources().getString(R.string.security_warning_contact_no_permission));
    }
}
