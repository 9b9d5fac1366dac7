/*
 * Shows one family member's nickname and account and lets the user rename the member, delete them,
 * switch their admin role, or open the room, device and scene authority editors. Intent extras
 * supply the family, its creator and the member, and comparing the creator with the logged-in user
 * decides which controls appear. Clicks call FamilyMemberPresenter, which answers through the
 * View2 callbacks here. A loading dialog is shown before each request and is hidden by the
 * callback that ends it. The editors and the nickname screen are started for result and matched by
 * request code.
 */
package com.zenlavex.homemate.user.family.member.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.room.RoomAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.authority.scene.SceneAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.member.nick.FamilyMemberNickModifyActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.NaviTabUtil;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamilyMemberDetailsActivity extends BaseActivity implements View.OnClickListener, FamilyMemberContract.View2 {
    /**
     * Family whose member is shown; when it is empty, onCreate only logs and stops.
     */
    private String familyId;
    /**
     * Compared with the logged-in user id to decide whether the creator-only controls appear; if
     * it is empty, initViews finishes the activity.
     */
    private String familyCreatorId = null;
    private int familyUserType = -1;
    private LinearLayout nickLayout;
    private TextView nicknameText;
    private TextView accountText;
    private String nickname;
    private LinearLayout roomAuthorityLayout;
    private LinearLayout setAuthorityLayout;
    private LinearLayout deviceAuthorityLayout;
    private LinearLayout sceneAuthorityLayout;
    private Button setAdminButton;
    private Button deleteButton;
    /**
     * Member taken from the family_member_key extra; its nickname is updated in place after a
     * rename comes back.
     */
    private FamilyUsers familyMember;
    /**
     * Stays null when onCreate rejects the extras, so onDestroy checks it before releasing.
     */
    private FamilyMemberPresenter presenter;
    private ArrayList<String> selectedRoomIds = null;// Ids of the rooms whose isAuthorized is 0
    /**
     * Flipped by onModifyAdminSuccess; it also decides which dialog the admin button opens and
     * which failure message is shown.
     */
    private boolean isAdmin = false; // Is this member a family administrator?
    /**
     * -1 invalid
     * 0 room authority
     * 1 device authority
     * 2 scene authority
     */
    private int pendingAuthorityType = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_nodify);
        familyId = getIntent().getStringExtra("family_id_key");
        familyCreatorId = getIntent().getStringExtra("family_creator_id_key");
        familyUserType = getIntent().getIntExtra("family_usertype", -1);
        Serializable serializable = getIntent().getSerializableExtra("family_member_key");
        // A missing member, an extra of another type or an empty family id is only logged: no
        // views are wired and no presenter is created, though the activity stays open.
        if (serializable == null || StringUtil2.isEmpty(familyId) || !(serializable instanceof FamilyUsers)) {
            AppLogger.getDevLoggerM().log("FamilyMemberDetailsActivity serializable:" + serializable + ",currentFamilyId:" + familyId);
        } else {
            familyMember = (FamilyUsers) serializable;
            // initPresenter still runs after initViews has called finish for missing user or
            // creator ids.
            initViews();
            initPresenter();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Wires the click targets first; the role-dependent visibility further down depends on
        // these fields already being set.
        nickLayout = (LinearLayout) findViewById(R.id.user_nick_layout);
        nickLayout.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.userNicknameText);
        setAuthorityLayout = (LinearLayout) findViewById(R.id.set_authority_layout);
        roomAuthorityLayout = (LinearLayout) findViewById(R.id.room_authority_layout);
        deviceAuthorityLayout = (LinearLayout) findViewById(R.id.device_authority_layout);
        sceneAuthorityLayout = (LinearLayout) findViewById(R.id.scene_authority_layout);
        roomAuthorityLayout.setOnClickListener(this);
        deviceAuthorityLayout.setOnClickListener(this);
        sceneAuthorityLayout.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.info_family_delete);
        setAdminButton = (Button) findViewById(R.id.set_admin_btn);
        deleteButton.setOnClickListener(this);
        setAdminButton.setOnClickListener(this);
        // The scene authority row is offered only when the navigation has the scene_default tab.
        if (NaviTabUtil.hasTab("scene_default")) {
            sceneAuthorityLayout.setVisibility(View.VISIBLE);
        } else {
            sceneAuthorityLayout.setVisibility(View.GONE);
        }
        nickname = familyMember.getNicknameInFamily();
        if (!StringUtil2.isEmpty(nickname)) {
            nicknameText.setText(nickname);
        }

        accountText = (TextView) findViewById(R.id.family_member_account);
        // The phone is preferred and the email is used only when the phone is empty; if both are
        // empty the label keeps its layout text.
        String account = familyMember.getPhone();
        if (StringUtil2.isEmpty(account)) {
            account = familyMember.getEmail();
        }
        if (!StringUtil2.isEmpty(account)) {
            accountText.setText(account);
        }
        // Without both the current user id and the creator id the role cannot be decided, so the
        // screen closes.
        String userId = UserPrefs.getCurrentUserId(mAppContext);
        if (StringUtil2.isEmpty(userId) || StringUtil2.isEmpty(familyCreatorId)) {
            AppLogger.getDevLoggerM().log("Userid:" + userId + ",   DetailFamilyCretroId:" + familyCreatorId);
            finish();
            return;
        }
        // The creator can always delete and toggle admin; the authority rows appear only when the
        // member's userType is not 0.
        if (userId.equals(familyCreatorId)) {//当前用户为家庭创建者
            deleteButton.setVisibility(View.VISIBLE);
            setAdminButton.setVisibility(View.VISIBLE);
            if (familyMember.getUserType() == 0) {//此成员为管理员
                isAdmin = true;
                setAdminButton.setText(R.string.family_member_relieve_admin);
                setAuthorityLayout.setVisibility(View.GONE);
            } else {
                isAdmin = false;
                setAdminButton.setText(R.string.family_member_set_admin);
                setAuthorityLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Other users never see the admin toggle.
            setAdminButton.setVisibility(View.GONE);
            if (familyMember.getUserType() == 0) {//管理员 不能删除 不能设置权限
                deleteButton.setVisibility(View.GONE);
                setAuthorityLayout.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                setAuthorityLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化Presenter
     */
    public void initPresenter() {
        // The presenter keeps this activity as its View2 for every callback.
        presenter = new FamilyMemberPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Each request path calls onValue(true) first, and the matching View2 callback calls
        // onValue(false).
        switch (v.getId()) {
            case R.id.user_nick_layout:
                //修改家庭昵称
                Intent intent = new Intent(this, FamilyMemberNickModifyActivity.class);
                intent.putExtra("familyUserId", familyMember.getFamilyUserId());
                intent.putExtra("familyUserNick", familyMember.getNicknameInFamily());
                // Request code 11 is matched in onActivityResult to refresh the nickname label.
                startActivityForResult(intent, 11);
                break;
            case R.id.set_admin_btn:
                //设置为家庭管理员
                if (!isAdmin) {
                    showSetAdminDialog();
                } else {// 取消家庭管理员
                    showRelieveAdminDialog();
                }
                break;
            case R.id.info_family_delete:
                showDeleteDialog(familyMember);
                break;
            case R.id.room_authority_layout:
                //查询房间授权
                onValue(true);
                // Set before the query so that onRoomAuthorityLoaded can tell a room lookup (0)
                // from the first step of a device lookup (1).
                pendingAuthorityType = 0;
                presenter.queryRoomAuthority(familyMember.getUserId(), familyId);
                break;
            case R.id.device_authority_layout:
                //查询设备授权（先查询房间授权）
                onValue(true);
                pendingAuthorityType = 1;
                // The device editor also needs the room selection, so this starts with the room
                // query and onRoomAuthorityLoaded chains the device query.
                presenter.queryRoomAuthority(familyMember.getUserId(), familyId);
                break;
            case R.id.scene_authority_layout:
                //查询场景授权
                onValue(true);
                pendingAuthorityType = 2;
                // Scene lookups skip the room query and go straight to the scene request.
                presenter.querySceneAuthority(familyMember.getUserId(), familyId);
                break;
        }
    }

    /**
     * 设置为家庭管理员
     */
    public void showSetAdminDialog() {
        final CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.setDialogTitleText(getString(R.string.family_member_set_admin));
        OnBtnClickL cancelBtnClickLListener = null;
        OnBtnClickL sureBtnClickLListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                onValue(true);
                // Type 1 asks to grant admin; the answer arrives in onModifyAdminSuccess or
                // onModifyAdminFailure.
                presenter.modifyAdmin(familyMember.getUserId(), familyId, 1);
            }
        };
        customizeDialog.showTwoBtnDialog(getString(R.string.family_set_admin_dialog_content), cancelBtnClickLListener, sureBtnClickLListener);
    }

    /**
     * 取消家庭管理员
     */
    public void showRelieveAdminDialog() {
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        customizeDialog.setDialogTitleText(getString(R.string.family_member_relieve_admin));
        OnBtnClickL cancelBtnClickLListener = null;
        OnBtnClickL sureBtnClickLListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                onValue(true);
                // Type 0 asks to revoke admin; the loading dialog stays up until the presenter
                // calls back.
                presenter.modifyAdmin(familyMember.getUserId(), familyId, 0);
            }
        };
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.family_relieve_admin_dialog_content),
                getString(R.string.family_member_relieve_btn), cancelBtnClickLListener,
                sureBtnClickLListener);
    }

    /**
     * Hide the keyboard
     */
    private void hideSoftInput() {
        // peekDecorView returns null while the window has no decor yet, and then there is no
        // window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onValue(boolean loadingIsVisible) {
        if (loadingIsVisible) {
            this.showDialog();
        } else {
            this.dismissDialog();
        }
    }

    /**
     * 是否删除此人的弹出框
     *
     * @param user 要删除成员对象
     */
    private void showDeleteDialog(final FamilyUsers user) {
        // The keyboard is hidden and connectivity checked before the dialog; with no network only
        // a toast appears and no request is sent.
        hideSoftInput();
        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            ToastUtil2.showToast(R.string.network_canot_work, 0);
            return;
        }
        CustomizeDialog customizeDialog = new CustomizeDialog(this);
        OnBtnClickL cancelBtnClickLListener = null;
        OnBtnClickL sureBtnClickLListener = new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                customizeDialog.dismiss();
                onValue(true);
                if (presenter != null) {
                    // Uses the member object's own family id and familyUserId rather than the
                    // familyId extra.
                    presenter.deleteFamilyUser(user.getFamilyId(), user.getFamilyUserId());
                }
            }
        };
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.family_delete_content_member_tip), ButtonTextStyle.DELETE_BTN, cancelBtnClickLListener, sureBtnClickLListener);
    }

    @Override
    public void onValue(String msg) {
        ToastUtil2.showToast(msg);
    }

    @Override
    public void onDeleteSuccess() {
        // The presenter has already removed the member from the local store before this runs, and
        // then the screen closes.
        onValue(false);
        onValue(getString(R.string.family_delete_success));
        finish();
    }

    @Override
    public void onDeleteFailure(int result) {
        // Shows a generic message whatever the result code, and keeps the screen open.
        onValue(false);
        onValue(getString(R.string.family_delete_failure));
    }

    /**
     * Collects the ids of rooms with isAuthorized 0 into selectedRoomIds, then branches on
     * pendingAuthorityType. For example, rooms A(0), B(1) and C(0) give [A, C]. A null or empty
     * list leaves selectedRoomIds as it was, which is null if it was never loaded. Type 0 hides
     * the loading dialog and opens the room editor. Type 1 keeps the dialog up while the device
     * query runs. Any other value does nothing more.
     */
    @Override
    public void onRoomAuthorityLoaded(List<AuthorityRoom> roomAuthorities) {
        if (roomAuthorities != null && roomAuthorities.size() > 0) {
            ArrayList<String> roomIds = new ArrayList<>();
            for (AuthorityRoom authorityRoom : roomAuthorities) {
                // Null entries are skipped rather than failing the loop.
                if (authorityRoom != null && authorityRoom.isAuthorized == 0) {
                    roomIds.add(authorityRoom.roomId);
                }
            }
            selectedRoomIds = roomIds;
        }
        if (pendingAuthorityType == 0) {
            pendingAuthorityType = -1;
            onValue(false);
            startRoomAuthoritySetting();
        } else if (pendingAuthorityType == 1) {
            // pendingAuthorityType stays 1 here; onDeviceAuthorityLoaded or
            // onDeviceAuthorityFailure resets it.
            presenter.queryDeviceAuthority(familyMember.getUserId(), familyId);
        }
    }

    /**
     * Ends either pending flow, including a device lookup that failed at its room step.
     */
    @Override
    public void onRoomAuthorityFailure(int errorCode) {
        onValue(false);
        pendingAuthorityType = -1;
        ToastUtil2.toastError(errorCode);
    }

    /**
     * Always opens the device editor on success. It passes an empty list when nothing came back,
     * together with the selectedRoomIds from the room query before it.
     */
    @Override
    public void onDeviceAuthorityLoaded(List<AuthorityDevice> deviceAuthorities) {
        onValue(false);
        pendingAuthorityType = -1;
        ArrayList<AuthorityDevice> authorityDevices = new ArrayList<>();
        if(deviceAuthorities != null && deviceAuthorities.size() > 0) {
            authorityDevices.addAll(deviceAuthorities);
        }
        startDeviceAuthoritySetting(authorityDevices);
    }

    @Override
    public void onDeviceAuthorityFailure(int errorCode) {
        onValue(false);
        pendingAuthorityType = -1;
        ToastUtil2.toastError(errorCode);
    }

    /**
     * Only scenes with isAuthorized 1 are passed on; for example, flags 1, 0, 1 give a list of
     * two. An empty list still opens the editor.
     */
    @Override
    public void onSceneAuthorityLoaded(List<AuthorityScene> sceneAuthorities) {
        onValue(false);
        pendingAuthorityType = -1;
        ArrayList<AuthorityScene> authorityScenes = new ArrayList<>();
        if (sceneAuthorities != null && sceneAuthorities.size() > 0) {
            for (AuthorityScene authorityScene : sceneAuthorities) {
                if(authorityScene != null && authorityScene.isAuthorized == 1) {
                    authorityScenes.add(authorityScene);
                }
            }
        }
        startSceneAuthoritySetting(authorityScenes);
    }

    @Override
    public void onSceneAuthorityFailure(int errorCode) {
        onValue(false);
        pendingAuthorityType = -1;
        ToastUtil2.toastError(errorCode);
    }

    /**
     * selectedRoomIds may be null here; the result comes back under request code 100.
     */
    public void startRoomAuthoritySetting() {
        Intent intent = new Intent(this, RoomAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", familyId);
        intent.putExtra("userId", familyMember.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);
        Bundle extras = new Bundle();
        extras.putSerializable("family_authroity_room_list_key", selectedRoomIds);
        intent.putExtras(extras);
        startActivityForResult(intent, 100);
    }

    /**
     * Sends both the device list and the room ids from the room query before it; request code 101.
     */
    public void startDeviceAuthoritySetting(ArrayList<AuthorityDevice> authorityDevices) {
        Intent intent = new Intent(this, DeviceAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", familyId);
        intent.putExtra("userId", familyMember.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);
        Bundle extras = new Bundle();
        extras.putSerializable("family_authroity_device_list_key", authorityDevices);
        extras.putSerializable("family_authroity_room_list_key", selectedRoomIds);
        intent.putExtras(extras);
        startActivityForResult(intent, 101);
    }

    /**
     * Sends only the filtered scenes and no room ids; request code 102.
     */
    public void startSceneAuthoritySetting(ArrayList<AuthorityScene> authorityScenes) {
        Intent intent = new Intent(this, SceneAuthoritySettingActivity.class);
        intent.putExtra("family_id_key", familyId);
        intent.putExtra("userId", familyMember.getUserId());
        intent.putExtra("room_authroity_select_type_type", 2);
        Bundle extras = new Bundle();
        extras.putSerializable("family_authroity_scene_list_key", authorityScenes);
        intent.putExtras(extras);
        startActivityForResult(intent, 102);
    }

    /**
     * Toggles isAdmin because each request asked for the opposite of the current role. Becoming
     * admin hides the authority rows and shows a success toast. Losing admin shows the rows again
     * and shows no toast.
     */
    @Override
    public void onModifyAdminSuccess() {
        onValue(false);
        isAdmin = !isAdmin;
        if (isAdmin) {
            onValue(getString(R.string.family_member_set_admin_success));//设置为管理员成功
            setAuthorityLayout.setVisibility(View.GONE);
            setAdminButton.setText(R.string.family_member_relieve_admin);
        } else {
            setAuthorityLayout.setVisibility(View.VISIBLE);
            setAdminButton.setText(R.string.family_member_set_admin);
        }
    }

    /**
     * isAdmin still holds the old role here, so true means a revoke failed and false means a grant
     * failed.
     */
    @Override
    public void onModifyAdminFailure(int resultCode) {
        onValue(false);
        if (isAdmin) {
            onValue(getString(R.string.family_member_relieve_admin_failure));
        } else {
            onValue(getString(R.string.family_member_set_admin_failure));
        }
    }

    /**
     * presenter is null when onCreate rejected the extras, hence the check before release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled child screen changes nothing. For codes
     * 100 to 102 a null list extra is logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 100){
                Serializable roomList = data.getSerializableExtra("family_authroity_room_list_key");
                if (roomList == null) {
                    AppLogger.getDevLoggerM().log("FamilyMemberDetailsActivity Room:" + roomList);
                } else {
                    List<String> saveRoomIdList = (List<String>) roomList;
                }
            }else if(requestCode == 101){
                Serializable deviceList = data.getSerializableExtra("family_authroity_device_list_key");
                if (deviceList == null) {
                    AppLogger.getDevLoggerM().log("FamilyMemberDetailsActivity Device:" + deviceList);
                } else {
                    List<String> saveDeviceIdList = (List<String>) deviceList;
                }
            }else if(requestCode == 102){
                Serializable sceneList = data.getSerializableExtra("family_authroity_scene_list_key");
                if (sceneList == null) {
                    AppLogger.getDevLoggerM().log("FamilyMemberDetailsActivity Scene:" + sceneList);
                } else {
                    List<String> saveSceneIdList = (List<String>) sceneList;
                }
            }else if(requestCode == 11){// 家庭昵称
                String familyUsetId = data.getStringExtra("familyUserId");
                String nick = data.getStringExtra("familyUserNick");
                // The nickname is applied only when the returned familyUserId matches this member;
                // an empty or different id leaves both the model and the label unchanged.
                if(!StringUtil2.isEmpty(familyUsetId) && familyMember != null){
                    if(familyUsetId.equals(familyMember.getFamilyUserId())){
                        familyMember.setNicknameInFamily(nick);
                        nicknameText.setText(nick);
                    }
                }
            }
        }
    }
}
