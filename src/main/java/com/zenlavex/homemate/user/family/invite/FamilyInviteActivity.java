/*
 * Lets the current user invite someone to a family by phone number or email, typed or picked from
 * contacts, as admin or as member with optional room, device and scene limits. The family id,
 * creator id and an optional door-lock binding come from the launching intent, and the screen
 * closes if the family id is empty. Role checkboxes set inviteType and the selection lists, the
 * authority rows open pickers whose results return through onActivityResult, and the send button
 * hands all of it to WeChatInviteHelper. The helper answers through the InviteView callbacks,
 * which close the progress dialog and show a toast or dialog.
 */
package com.zenlavex.homemate.user.family.invite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.permission.MainThreadPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.room.RoomAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.scene.SceneAuthoritySettingActivity;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.SceneConverter;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.ContactEmailPopup;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 邀请成员
 */
public class FamilyInviteActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, FamilyInviteContract.InviteView,
        EditTextWithCompound.OnInputListener {
    private EditTextWithCompound accountEditText;
    private TextView sendInviteText;
    private TextView inviteTipsText;
    private View contactImageView;
    /**
     * Captured when the user presses send, so onInviteFailed can check whether the target is an
     * email and hand the same value to the follow-up invite.
     */
    private String inviteTarget;
    /**
     * Sends invites and handles WeChat sharing; it is created in initPresenter and unregistered
     * and stopped in onDestroy.
     */
    private WeChatInviteHelper inviteHelper;
    private LinearLayout authoritySetLayout;
    private LinearLayout authoritySettingLayout;
    private LinearLayout adminSelectLayout;
    private LinearLayout memberSelectLayout;
    private CheckBox adminSelectCheckbox;
    private CheckBox memberSelectCheckbox;
    private LinearLayout roomAuthorityLayout;
    private LinearLayout deviceAuthorityLayout;
    private LinearLayout sceneAuthorityLayout;

    /**
     * Receives the contacts permission result: a grant leads to showPermissionGranted, which opens
     * the contact picker, and a denial leads to showPermissionDenied.
     */
    private PermissionListener permissionListener;
    /**
     * 家庭Id
     */
    private String familyId = null;
    /**
     * 家庭创建者id
     */
    private String familyCreatorId = null;
    /***
     * 权限设置类型
     */
    private int inviteType = 1;
    /**
     * 房间列表
     */
    private List<Room> roomList = null;

    /**
     * 家庭设备列表
     */
    private List<Device> deviceList = null;
    /**
     * 家庭情景列表
     */
    private List<Scene> sceneList = null;
    /**
     * 蓝牙门锁绑定——用户信息参数
     */
    private DoorUserBind doorUserBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the presenter are set up before the family id check, so even a screen that
        // closes at once has registered WeChat, which onDestroy then unregisters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_invite);
        familyId = getIntent().getStringExtra("family_id_key");
        familyCreatorId = getIntent().getStringExtra("family_creator_id_key");
        doorUserBind = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        initViews();
        initPresenter();
        if (StringUtil.isEmpty(familyId)) {
            AppLogger.getDevLoggerM().e("FamilyInviteActivity FamilyId is Null!");
            finish();
        }
    }

    /**
     * Wires every click and check listener to this activity, sets the initial role state, and
     * picks the hint, tip text and contact-button visibility from the language and account
     * settings.
     */
    private void initViews() {
        accountEditText = (EditTextWithCompound) findViewById(R.id.accountEditText);
        accountEditText.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.white));
        accountEditText.setType(EditTextWithCompound.TYPE_ACCOUNT);
        accountEditText.setOnInputListener(this);
        accountEditText.setNeedRestrict(false);
        //权限设置
        authoritySetLayout = (LinearLayout) findViewById(R.id.authority_set_layout);
        authoritySettingLayout = (LinearLayout) findViewById(R.id.authroity_setting_layout);
        adminSelectLayout = (LinearLayout) findViewById(R.id.admin_select_layout);
        memberSelectLayout = (LinearLayout) findViewById(R.id.member_select_layout);
        adminSelectLayout.setOnClickListener(this);
        memberSelectLayout.setOnClickListener(this);
        adminSelectCheckbox = (CheckBox) findViewById(R.id.admin_select_checkbox);
        memberSelectCheckbox = (CheckBox) findViewById(R.id.member_select_checkbox);
        adminSelectCheckbox.setOnClickListener(this);
        memberSelectCheckbox.setOnClickListener(this);
        adminSelectCheckbox.setOnCheckedChangeListener(this);
        memberSelectCheckbox.setOnCheckedChangeListener(this);
        // Draws member as selected, matching inviteType 1; only the drawables change here, and the
        // checkboxes' checked state is left alone.
        updateCheckDrawables(false);

        roomAuthorityLayout = (LinearLayout) findViewById(R.id.room_authority_layout);
        deviceAuthorityLayout = (LinearLayout) findViewById(R.id.device_authority_layout);
        sceneAuthorityLayout = (LinearLayout) findViewById(R.id.scene_authority_layout);
        roomAuthorityLayout.setOnClickListener(this);
        deviceAuthorityLayout.setOnClickListener(this);
        sceneAuthorityLayout.setOnClickListener(this);
        // The scene row is shown only when the navigation has the scene_default tab.
        if (NaviTabUtil.hasTab("scene_default")) {
            sceneAuthorityLayout.setVisibility(View.VISIBLE);
        } else {
            sceneAuthorityLayout.setVisibility(View.GONE);
        }
        sendInviteText = (TextView) findViewById(R.id.send_invite_text);
        inviteTipsText = (TextView) findViewById(R.id.inviteTipsTextView);

        // Sending stays disabled and gray until the input field reports a valid value through
        // onRightful.
        sendInviteText.setEnabled(false);
        sendInviteText.setTextColor(getResources().getColor(R.color.gray));
        sendInviteText.setOnClickListener(this);
        contactImageView = findViewById(R.id.contactImageView);
        contactImageView.setOnClickListener(this);

        String userId = UserPrefs.getCurrentUserId(mContext);
        //只有创建者才可以设置权限
        if (!StringUtil.isEmpty(familyCreatorId) && familyCreatorId.equals(userId)) {
            authoritySettingLayout.setVisibility(View.VISIBLE);
            setAuthoritySettingVisible(true);
        } else {
            authoritySettingLayout.setVisibility(View.VISIBLE);
            setAuthoritySettingVisible(false);
        }

        // In Chinese, the registration flags decide: email only gives an email hint, email tips
        // and a hidden contact button; SMS only gives a phone hint; any other mix keeps the layout
        // defaults. Otherwise the current account decides: phone without email gives the phone
        // form, email without phone gives the email form, both or neither keep the defaults, and
        // no account gives the email form.
        if (LanguageUtil.isChineseLanguage()) {
            if (ViHomeProApp.sAppSetting != null) {
                if (AppSettingUtil.getEmailRegisterEnable() == 1
                        && AppSettingUtil.getSmsRegisterEnable() == 0) {
                    String phoneOrEmail = String.format(getString(R.string.common_enter),
                            mContext.getResources().getString(R.string.user_email));
                    // For these two app names the hint is the bare email label instead of the
                    // formatted enter-your prompt.
                    if (AppConfig.appName.equals("OEM_Mumbi")
                            || AppConfig.appName.equals("YDHome2")) {
                        phoneOrEmail = mContext.getResources().getString(R.string.user_email);
                    }

                    accountEditText.setHint(phoneOrEmail);
                    inviteTipsText.setText(getResources().getString(R.string.family_invite_email_tips));
                    contactImageView.setVisibility(View.GONE);

                } else if (AppSettingUtil.getEmailRegisterEnable() == 0
                        && AppSettingUtil.getSmsRegisterEnable() == 1) {
                    String phoneOrEmail = String.format(getString(R.string.common_enter),
                            mContext.getResources().getString(R.string.user_phone));
                    accountEditText.setHint(phoneOrEmail);
                    inviteTipsText.setText(getResources().getString(R.string.family_invite_phone_tips));
                }
            }
        } else {
            Account account = AccountDao.getInstance().findByUserId(UserPrefs.getCurrentUserId(mAppContext));
            if (account != null) {
                String accountPhone = account.getPhone();
                String accountEmail = account.getEmail();
                if (!StringUtil.isEmpty(accountPhone) && StringUtil.isEmpty(accountEmail)) {
                    String phoneOrEmail = String.format(getString(R.string.common_enter),
                            mContext.getResources().getString(R.string.user_phone));
                    accountEditText.setHint(phoneOrEmail);
                    inviteTipsText.setText(getResources().getString(R.string.family_invite_phone_tips));
                } else if (StringUtil.isEmpty(accountPhone) && !StringUtil.isEmpty(accountEmail)) {
                    String phoneOrEmail = String.format(getString(R.string.common_enter),
                            mContext.getResources().getString(R.string.user_email));
                    if (AppConfig.appName.equals("OEM_Mumbi")
                            || AppConfig.appName.equals("YDHome2")) {
                        phoneOrEmail = mContext.getResources().getString(R.string.user_email);
                    }
                    accountEditText.setHint(phoneOrEmail);
                    inviteTipsText.setText(getResources().getString(R.string.family_invite_email_tips));
                    contactImageView.setVisibility(View.GONE);
                }
            } else {
                String phoneOrEmail = String.format(getString(R.string.common_enter),
                        mContext.getResources().getString(R.string.user_email));
                if (AppConfig.appName.equals("OEM_Mumbi")
                        || AppConfig.appName.equals("YDHome2")) {
                    phoneOrEmail = mContext.getResources().getString(R.string.user_email);
                }
                accountEditText.setHint(phoneOrEmail);
                inviteTipsText.setText(getResources().getString(R.string.family_invite_email_tips));
                contactImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tinted check drawable goes to whichever box is selected and the plain uncheck drawable
     * to the other, so the admin-named variable also paints the member box when selectAdmin is
     * false.
     */
    private void updateCheckDrawables(boolean selectAdmin) {
        Drawable adminCheckDrawable = mContext.getResources().getDrawable(R.drawable.checkitemcheck);
        adminCheckDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(adminCheckDrawable);
        Drawable memberUncheckDrawable = mContext.getResources().getDrawable(R.drawable.checkitemuncheck);
        if (selectAdmin) {
            adminSelectCheckbox.setButtonDrawable(adminCheckDrawable);
            memberSelectCheckbox.setButtonDrawable(memberUncheckDrawable);
        } else {
            adminSelectCheckbox.setButtonDrawable(memberUncheckDrawable);
            memberSelectCheckbox.setButtonDrawable(adminCheckDrawable);
        }
    }

    /**
     * Registers with WeChat, which onDestroy undoes, and preloads sceneList so a member invite
     * sent without opening the scene picker still includes scenes.
     */
    private void initPresenter() {
        permissionListener = new MainThreadPermissionListener(this, "", "");
        inviteHelper = new WeChatInviteHelper(this);
        inviteHelper.registerWeChat();
        sceneList = SceneConverter.getSceneList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.contactImageView:
                // Asks for READ_CONTACTS through Dexter; the listener then calls
                // showPermissionGranted or showPermissionDenied.
                Dexter.withActivity(this)
                        .withPermission(android.Manifest.permission.READ_CONTACTS)
                        .withListener(permissionListener)
                        .withErrorListener(new PermissionErrorLogger())
                        .check();
                break;
            case R.id.send_invite_text:
                // Checked before the progress dialog is shown, so a missing network only produces
                // a toast and leaves no dialog open.
                if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
                    ToastUtil2.showToast(R.string.network_canot_work, Toast.LENGTH_SHORT);
                    return;
                }
                inviteTarget = accountEditText.getText().toString();
                showDialog(null, getString(R.string.family_invite_sending));
                String userId = UserPrefs.getCurrentUserId(ViHomeApplication.getContext());
                // Any of the three lists may still be null for a member invite when its picker was
                // never used or returned nothing.
                if (inviteType == 0) {//管理员直接发送邀请
                    inviteHelper.inviteFamily(userId, inviteTarget, familyId, inviteType, doorUserBind);
                } else if (inviteType == 1) {
                    inviteHelper.inviteFamilyWithItems(userId, inviteTarget, familyId, inviteType, roomList, deviceList, sceneList, doorUserBind);
                }
                break;
            case R.id.room_authority_layout:
                // Uses request code 100; earlier room choices are sent as a list of room ids, with
                // null rooms skipped, so the picker can show them as selected.
                intent = new Intent(this, RoomAuthoritySettingActivity.class);
                intent.putExtra("family_id_key", familyId);
                intent.putExtra("room_authroity_select_type_type", 1);
                if (roomList != null && roomList.size() > 0) { //选过房间列表
                    ArrayList<String> roomIdArrayList = new ArrayList<>();
                    for (Room room : roomList) {
                        if (room != null) {
                            roomIdArrayList.add(room.getRoomId());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family_authroity_room_list_key",
                            roomIdArrayList);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, 100);
                break;
            case R.id.device_authority_layout:
                //这里只选择设备
                intent = new Intent(this, DeviceAuthoritySettingActivity.class);
                intent.putExtra("family_id_key", familyId);
                intent.putExtra("room_authroity_select_type_type", 1);
                Bundle bundle = new Bundle();
                if (roomList != null && roomList.size() > 0) { //选过房间列表
                    List<String> result = new ArrayList<>();
                    for (Room room : roomList) {
                        if (room != null) {
                            if (!StringUtil.isEmpty(room.getRoomId())) {
                                result.add(room.getRoomId());
                            }
                        }
                    }
                    bundle.putSerializable("family_authroity_room_list_key",
                            (ArrayList<String>) result);
                }
                if (deviceList != null && deviceList.size() > 0) { //选过设备列表
                    bundle.putSerializable("family_authroity_device_list_key",
                            (ArrayList<Device>) deviceList);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                break;
            case R.id.scene_authority_layout:
                //这里只选择情景
                intent = new Intent(this, SceneAuthoritySettingActivity.class);
                intent.putExtra("family_id_key", familyId);
                intent.putExtra("room_authroity_select_type_type", 1);
                Bundle sceneBundle = new Bundle();
                if (sceneList != null && sceneList.size() > 0) {
                    sceneBundle.putSerializable("family_authroity_scene_list_key",
                            (ArrayList<Scene>) sceneList);
                }
                intent.putExtras(sceneBundle);
                startActivityForResult(intent, 102);
                break;
            case R.id.admin_select_layout:
            case R.id.admin_select_checkbox:
                // setChecked triggers onCheckedChanged, which sets inviteType and the lists; the
                // drawables are updated separately afterwards.
                adminSelectCheckbox.setChecked(true);
                memberSelectCheckbox.setChecked(false);
                updateCheckDrawables(true);
                break;
            case R.id.member_select_layout:
            case R.id.member_select_checkbox:
                memberSelectCheckbox.setChecked(true);
                adminSelectCheckbox.setChecked(false);
                updateCheckDrawables(false);
                break;
            default:
                break;
        }
    }

    /**
     * 是否显示权限设置部分
     */
    public void setAuthoritySettingVisible(boolean visible) {
        if (visible) {
            authoritySetLayout.setVisibility(View.VISIBLE);
        } else {
            authoritySetLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.admin_select_checkbox:
                if (isChecked) {
                    authoritySettingLayout.setVisibility(View.GONE);
                    inviteType = 0;
                    roomList = null;
                    deviceList = null;
                    sceneList = null;
                }
                break;
            case R.id.member_select_checkbox:
                if (isChecked) {
                    authoritySettingLayout.setVisibility(View.VISIBLE);
                    inviteType = 1;
                    sceneList = SceneConverter.getSceneList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The popup builds its choices from the cursor and reports the chosen account; any exception
     * while creating it shows the no-contacts-permission toast.
     */
    private void handleContactCursor(Cursor cursor) {
        try {
            new ContactEmailPopup(this, getResources().getString(R.string.select_photo_dialog_title), cursor,
                    new ContactEmailPopup.OnResultListener() {
                        @Override
                        public void onResultContact(String account, int type) {
                            // A usable account fills the field and puts the caret at its end; an
                            // empty one clears the field, and type 1 or 2 picks the phone or email
                            // format-error toast.
                            if (!StringUtil.isEmpty(account)) {
                                accountEditText.setText(account);
                                accountEditText.setSelection(account.length());
                            } else {
                                accountEditText.setText("");
                                if (type == 1) {
                                    ToastUtil2.showToast(getResources().getString(R.string.phone_format_error));
                                } else if (type == 2) {
                                    ToastUtil2.showToast(getResources().getString(R.string.email_format_error));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            ToastUtil2.showToast(R.string.security_warning_contact_no_permission);
        }
    }

    @Override
    public void onRightful() {
        sendInviteText.setEnabled(true);
        if (!TextUtils.isEmpty(fontColor)) {
            sendInviteText.setTextColor(Color.parseColor(fontColor));
        } else {
            sendInviteText.setTextColor(getResources().getColor(R.color.green));
        }
    }

    @Override
    public void onUnlawful() {
        sendInviteText.setEnabled(false);
        sendInviteText.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onClearText() {
    }

    @Override
    public void onInviteSucceeded(String identifier, String accountUserId) {
        onValue(false);
        if (!StringUtil.isEmpty(accountUserId)) {
            identifier = accountUserId + "(" + identifier + ")";
        }
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.showSingleBtnDialog(getString(R.string.family_invite_send, " " + identifier + " "),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onInviteFailed(int errorCode) {
        onValue(false);
        // Each known error code maps to a specific message. Unknown codes go to
        // ToastUtil2.handleErrorCode, and a generic failure toast is shown only if that returns
        // false.
        if (errorCode == 322) {
            onValue(getString(R.string.TIMEOUT));
        } else if (errorCode == 1) {
            onValue(getString(R.string.family_invite_fail_new));
        } else if (errorCode == 37) {
            onValue(getString(R.string.family_invite_no_device));
        } else if (errorCode == 31) {
            // Code 31 has three outcomes: an overseas build with an email target offers a button
            // that shows progress again and passes the target to sendSmsInvite; an installed
            // WeChat with a non-email target offers a share with a title and the share_logo
            // bitmap; anything else shows a single-button notice.
            if (isOverseasVersion && StringUtil.isEmail(inviteTarget)) {
                final CustomizeDialog customizeDialog = new CustomizeDialog(this);
                customizeDialog.showTwoBtnCustomDialog(getString(R.string.family_invite_unregister_content),
                        getString(R.string.family_invite_by_email), null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                customizeDialog.dismiss();
                                onValue(true);
                                inviteHelper.sendSmsInvite(inviteTarget);
                            }
                        });
            } else if (inviteHelper.isWeChatInstalled() && !StringUtil.isEmail(inviteTarget)) {
                final CustomizeDialog customizeDialog = new CustomizeDialog(this);
                customizeDialog.showTwoBtnCustomDialog(getString(R.string.family_invite_try_weixin),
                        getString(R.string.family_invite_from_weixin), null, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                customizeDialog.dismiss();
                                String title = getResources().getString(R.string.family_invite_weixin_title);
                                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                                inviteHelper.shareToWeChat(title, logo);
                            }
                        });
            } else {
                CustomizeDialog customizeDialog = new CustomizeDialog(this);
                customizeDialog.showSingleBtnDialog(getString(R.string.family_invite_unregister_content));
            }
        } else if (errorCode == 32) {
            onValue(getString(R.string.family_invite_yourself));
        } else if (errorCode == 33) {
            onValue(getString(R.string.family_invite_exist));
        } else if (errorCode == 34) {
            onValue(getString(R.string.family_invite_forbid));
        } else if (!ToastUtil2.handleErrorCode(errorCode)) {
            onValue(getString(R.string.family_invite_fail_new));
        }
    }

    @Override
    public void onEmailSent(String email) {
        onValue(false);
        onValue(getString(R.string.email_send_success));
    }

    @Override
    public void showErrorCode(int errorCode) {
        onValue(false);
        ToastUtil2.showErrorCode(errorCode);
    }

    @Override
    public void onValue(boolean value) {
        if (value) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onValue(String value) {
        ToastUtil2.showToast(value);
    }

    @Override
    protected void onDestroy() {
        if (inviteHelper != null) {
            inviteHelper.unregisterWeChat();
            inviteHelper.stopFamilyInvite();
        }
        super.onDestroy();
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        try {
            // The picker uses request code 1, which onActivityResult treats as a contact result
            // because it is none of 100, 101 or 102.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean permanentlyDenied) {
        ToastUtil2.showToast(R.string.security_warning_contact_no_permission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Codes 100 to 102 replace one selection list, and a
        // missing extra only logs and keeps the earlier list; any other code is read as a picked
        // contact URI.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                Serializable serializable = data.getSerializableExtra("family_authroity_room_list_key");
                if (serializable == null) {
                    AppLogger.getDevLoggerM().log("FamilyInviteActivity serializable is null");
                } else {
                    roomList = (List<Room>) serializable;
                }
            } else if (requestCode == 101) {
                Serializable serializable = data.getSerializableExtra("family_authroity_device_list_key");
                if (serializable == null) {
                    AppLogger.getDevLoggerM().log("FamilyInviteActivity Device is null");
                } else {
                    deviceList = (List<Device>) serializable;
                }
            } else if (requestCode == 102) {
                Serializable serializable = data.getSerializableExtra("family_authroity_scene_list_key");
                if (serializable == null) {
                    AppLogger.getDevLoggerM().log("FamilyInviteActivity Scene is null");
                } else {
                    sceneList = (List<Scene>) serializable;
                }
            } else {
                Uri contactData = data.getData();
                try {
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    // The popup is opened only when the query returned at least one row, with the
                    // cursor on that first row.
                    if (cursor != null && cursor.moveToFirst()) {
                        handleContactCursor(cursor);
                    }
                    // On releases before ICE_CREAM_SANDWICH the cursor is closed here; on later
                    // ones it is left to the activity, which manages cursors from managedQuery.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }
}
