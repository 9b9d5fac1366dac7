/*
 * Shows the details of one family passed under "family_key" and lets the user manage it. The
 * user's role is taken from the family's creator and user type. That role decides which rows are
 * visible and whether the bottom button deletes or leaves the family. Rename, icon upload and
 * delete/leave run through child screens, PhotoPicker and FamilyInvitePresenter, and their
 * outcomes come back through onActivityResult and the DetailsView callbacks. After a delete or
 * leave, the user is logged in again on another family, or sent to the join-family screen when
 * none remain. A server load for the family starts on open and restarts when LoadNotifier
 * announces a matching target.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.load.LoadNotifier;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadSerialRegistry;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.server.LoadListener;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyModel;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.manager.RoomManagerActivity;
import com.zenlavex.homemate.user.photo.PhotoContract;
import com.zenlavex.homemate.user.photo.PhotoPicker;
import com.zenlavex.homemate.user.family.FamilyQrCodeActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.details.modify.FamilyNameModifyActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.join.RecoveryFamilyActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的家庭详情
 */
public class NewFamilyDetailsActivity extends BaseActivity implements View.OnClickListener, LoadListener, LoadNotifier.LoadTargetListener, ResultCallback,PhotoContract.Callback2, FamilyDetailsContract.DetailsView {
    private LinearLayout familyNameLayout;
    private LinearLayout iconLayout;
    private LinearLayout qrCodeLayout;
    private LinearLayout allMembersLayout;
    private RelativeLayout memberLayout;
    private LinearLayout deleteLayout;
    private LinearLayout roomManagerLayout;

    private ImageView familyNameArrow;
    private TextView familyNameText;
    private ImageView iconView;
    private ImageView iconArrow;
    private Button deleteButton;
    /**
     * 家庭权限
     */
    private TextView authorityText;
    private NavigationBar navigationBar;

    /**
     * Comes from the intent extra and is never replaced; rename results update it in place so
     * later child screens receive the new name.
     */
    private Family family;
    private PhotoPicker photoPresenter;
    private FamilyInvitePresenter presenter;

    private LoginManager loginModel;
    private LoginParam loginParam;
    /**
     * Set by switchFamily and read in onResult to make that family current only after the login
     * succeeds.
     */
    private String pendingFamilyId;
    /**
     * Kept so onDestroy can release the recoverable-family query if it is still pending.
     */
    private FamilyModel familyQuery;
    /**
     * 更多菜单
     */
    private SelectMenuPopup menuPopup;
    /**
     * 可恢复的有设备且无账号绑定的家庭列表
     */
    private List<Family> recoveryFamilies;
    /**
     * 当前用户角色
     */
    private int userRole = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_new_info);

        family = (Family) getIntent().getSerializableExtra("family_key");
        AppLogger.getCommLogger().debug(family);
        // Without a family there is nothing to show, so the screen closes before any listener is
        // registered.
        if (family == null) {
            finish();
        } else {
            // The load listener is registered before startLoad, so reload notifications for this
            // family can restart the load.
            LoadNotifier.getInstance(mAppContext).addListener(this);
            startLoad();
            initViews();
            initFamilyInfo();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        familyNameText = (TextView) findViewById(R.id.info_family_name);
        familyNameArrow = (ImageView) findViewById(R.id.info_family_name_arrow);
        familyNameLayout = (LinearLayout) findViewById(R.id.info_family_name_layout);
        familyNameLayout.setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.info_family_icon);
        iconArrow = (ImageView) findViewById(R.id.iv_arrow_icon);
        iconLayout = (LinearLayout) findViewById(R.id.info_family_icon_layout);
        iconLayout.setOnClickListener(this);

        qrCodeLayout = (LinearLayout) findViewById(R.id.info_family_qrcode_layout);
        qrCodeLayout.setOnClickListener(this);

        roomManagerLayout = (LinearLayout) findViewById(R.id.room_manager_layout);
        roomManagerLayout.setOnClickListener(this);

        authorityText = (TextView) findViewById(R.id.info_family_authority);
        allMembersLayout = (LinearLayout) findViewById(R.id.info_member_all_layout);
        memberLayout = (RelativeLayout) findViewById(R.id.info_member_layout);
        memberLayout.setOnClickListener(this);

        deleteButton = (Button) findViewById(R.id.info_family_delete);
        deleteLayout = (LinearLayout) findViewById(R.id.info_delete_layout);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        showMoreMenu();
    }

    /**
     * 显示更多菜单
     */
    public void showMoreMenu() {
        // A fresh popup is built on every tap with two fixed entries at positions 0 and 1; a third
        // entry is appended only if the recoverable-family query returns results.
        menuPopup = new SelectMenuPopup(mAppContext);
        menuPopup.addAction(new SelectMenu(getString(R.string.create_new_family)));
        menuPopup.addAction(new SelectMenu(getString(R.string.join_exist_family)));
        menuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu item, int position) {
                if (position == 0) {//创建新家庭
                    Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyAddActivity.class);
                    startActivity(intent);
                } else if (position == 1) {//加入已存在家庭
                    Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyJoinExistActivity.class);
                    startActivity(intent);
                } else {
                    if (recoveryFamilies != null && recoveryFamilies.size() > 0) {
                        Intent intent = new Intent(NewFamilyDetailsActivity.this, RecoveryFamilyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("family_list_key", (ArrayList<Family>) recoveryFamilies);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        if (!menuPopup.isShowing()) {
            // The query runs while the popup opens, so the recovery entry can appear in the
            // already visible menu when the result arrives.
            queryRecoverableFamilies();
        }
        menuPopup.show(navigationBar.getRightImageView());
    }

    /**
     * 设置家庭信息
     */
    public void initFamilyInfo() {
        presenter = new FamilyInvitePresenter(this);
        familyNameText.setText(family.getFamilyName());
        String userId = UserPrefs.getCurrentUserId(mAppContext);
        // Without a current user id the role cannot be computed, so the screen closes before any
        // role-dependent view is set.
        if (StringUtil2.isEmpty(userId)) {
            AppLogger.getDevLoggerM().info("Userid is null");
            finish();
            return;
        }
        //若用户user_id与creator相同，则此用户为创建者，具有家庭管理权限
        if (userId.equals(family.getCreator())) {
            userRole = 2;
        } else {
            userRole = family.getUserType();
        }
        if (userRole != 0 && userRole != 2) {//普通成员
            familyNameArrow.setVisibility(View.GONE);
            authorityText.setText(getResources().getString(R.string.family_member));
            allMembersLayout.setVisibility(View.GONE);
            memberLayout.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
            deleteButton.setText(getResources().getString(R.string.family_exit));
            roomManagerLayout.setVisibility(View.GONE);
        } else {//家庭管理员
            familyNameArrow.setVisibility(View.VISIBLE);
            authorityText.setText(getResources().getString(R.string.lock_type_admin));
            allMembersLayout.setVisibility(View.VISIBLE);
            memberLayout.setVisibility(View.VISIBLE);
            iconArrow.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            roomManagerLayout.setVisibility(View.VISIBLE);
            if (userRole == 2) {
                deleteButton.setText(getResources().getString(R.string.family_delete));
            } else {
                deleteButton.setText(getResources().getString(R.string.family_exit));
            }
        }
        //显示Icon
        ImageLoader.getInstance().displayImage(family.getPic(), iconView, R.drawable.icon_house_big);
    }


    @Override
    public void onClick(View v) {
        AppLogger.getCommLogger().debug(v);
        switch (v.getId()) {
            case R.id.info_family_name_layout://修改家庭名称
                // This checks the userRole computed for the family shown here.
                if (userRole == 0 || userRole == 2) {
                    Intent intent = new Intent(NewFamilyDetailsActivity.this, FamilyNameModifyActivity.class);
                    intent.putExtra("family_key", family);
                    // Request code 10 is matched in onActivityResult to pick up the "modify_nick"
                    // result.
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.info_family_icon_layout://修改家庭图标
                if (userRole == 0 || userRole == 2) {
                    // The picker is created on first use and kept, because onActivityResult
                    // forwards the photo request codes to this same instance.
                    if (photoPresenter == null) {
                        photoPresenter = new PhotoPicker();
                        photoPresenter.init(this, this);
                    }
                    photoPresenter.showChooser();
                }
                break;
            case R.id.info_family_qrcode_layout://邀请二维码
                Intent intent = new Intent(this, FamilyQrCodeActivity.class);
                if (family != null) {
                    intent.putExtra("family_key", family);
                }
                startActivity(intent);
                break;
            case R.id.room_manager_layout://房间管理
                Intent manager = new Intent(this, RoomManagerActivity.class);
                if (family != null) {
                    manager.putExtra("family_id_key", family.getFamilyId());
                }
                startActivity(manager);
                break;
            case R.id.info_member_layout://查看家庭成员
                String familyId = family.getFamilyId();
                // An empty family id stops here so FamilyMemberActivity is never opened without
                // one.
                if (StringUtil2.isEmpty(familyId)) {
                    AppLogger.getDevLoggerM().error("FamilyID is Null ~");
                    break;
                }
                Intent member = new Intent(this, FamilyMemberActivity.class);
                member.putExtra("family_id_key", familyId);
                member.putExtra("family_creator_id_key", family.getCreator());
                member.putExtra("family_usertype", family.getUserType());
                startActivity(member);
                break;
            case R.id.info_family_delete://删除或者退出家庭
                // Only the creator role deletes; every other role, including type 0
                // administrators, leaves the family.
                if (userRole == 2) {
                    confirmDelete(family.getFamilyId());
                } else {
                    confirmLeave(family.getFamilyId());
                }
                break;
        }
    }

    @Override
    public void onSuccess(Bitmap bitmap, File file) {
        if (family != null) {
            uploadIcon(file, family.getFamilyId());
        } else {
            AppLogger.getCommLogger().error("detailsFamily is null.");
        }
    }

    @Override
    public void onFailure() {

    }

    /**
     * 确认删除家庭
     *
     * @param familyId
     */
    public void confirmDelete(final String familyId) {
        // The loading dialog starts only after the user confirms; cancelling leaves the screen
        // unchanged.
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_delete_tips), ButtonTextStyle.DELETE_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // The dialog stays visible until a later callback calls onValue(false).
                onValue(true);
                presenter.inviteByAccount(familyId);
            }
        });
    }

    /**
     * 确认退出家庭
     *
     * @param familyId
     */
    public void confirmLeave(final String familyId) {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.family_leave_tips), ButtonTextStyle.EXIT_BTN, null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                onValue(true);
                presenter.inviteByEmail(familyId);
            }
        });
    }


    /**
     * 删除或者离开引起家庭列表变化
     *
     * @param type
     */
    @Override
    public void onDeleteOrLeaveSuccess(int type) {
        if (type == 1) {
            onValue(getString(R.string.family_delete_success));
        } else if (type == 2) {
            onValue(getString(R.string.family_leave_success));
        }
        // The family list is reread from the local FamilyDao for the current user to decide where
        // to go next.
        List<Family> familyList = FamilyDao.getInstance().getByUserId(UserPrefs.getCurrentUserId(mContext));
        if (familyList != null && familyList.size() != 0) { //还存在其他可用家庭
            //当前家庭被删除或退出时切换到第一个家庭
            if (family.getFamilyId().equals(FamilyManager.getCurrentFamilyId()) && familyList.get(0) != null) {
                switchFamily(familyList.get(0).getFamilyId());
            } else {
                onValue(false);
                finish();
            }
        } else {//家庭列表为空，跳转到加入家庭页面
            onValue(false);
            //置空当前家庭id
            FamilyManager.setCurrentFamilyId("");
            //跳转到加入家庭页面
            AppManager.getInstance().finishOtherActivities(this);
            startActivity(new Intent(this, FamilyJoinActivity.class));
            finish();
        }
    }

    /**
     * 切换到指定的家庭
     *
     * @param familyId
     */
    public void switchFamily(String familyId) {
        // Stored so onResult can make this family current once the login completes.
        pendingFamilyId = familyId;
        loginModel = LoginManager.getInstance(mContext);
        String username = UserPrefs.getLastLoginUserName(mContext);
        String md5Password = UserPrefs.getMd5Password(mContext, username);
        // A server login is rebuilt from the stored user name and MD5 password, with the target
        // family id attached, and this screen listens for its result.
        loginParam = LoginParam.getLoginServerParam(username, md5Password, "");
        loginParam.familyId = familyId;
        loginModel.addListener(this);
        loginModel.login(loginParam);
    }


    /**
     * 删除或者退出家庭失败
     *
     * @param type
     */
    @Override
    public void onDeleteOrLeaveFailed(int type) {
        onValue(false);
        if (type == 1) {
            onValue(getString(R.string.family_delete_failure));
        } else if (type == 2) {
            onValue(getString(R.string.family_leave_failure));
        }
    }

    /**
     * 修改Icon成功
     *
     * @param iconUrl
     */
    @Override
    public void onIconChanged(String iconUrl) {
        onValue(false);
        showIcon(iconUrl);
        // The local record is updated after the icon is shown, so a later reread from FamilyDao
        // returns the new picture.
        FamilyDao.getInstance().updatePic(iconUrl, family.getFamilyId());
    }

    /**
     * 修改Icon失败
     *
     * @param resultCode
     */
    @Override
    public void onIconUploadFailed(int resultCode) {
        onValue(false);
        ToastUtil2.showErrorToast(resultCode);
    }

    @Override
    public void onValue(boolean loading) {
        if (loading){
            // showDialogNow is used here, while the rename screen uses showDialog.
            showDialogNow();
        }else {
            dismissDialog();
        }
    }

    @Override
    public void onValue(String value) {
        ToastUtil2.showToast(value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled rename or photo pick changes
        // nothing.
        if (resultCode == RESULT_OK) {
            // Codes 17, 18 and 19 are forwarded to the PhotoPicker, which then reports through
            // onSuccess or onFailure.
            if (requestCode == 18 || requestCode == 17
                    || requestCode == 19) { //modify family icon
                if (photoPresenter != null) {
                    photoPresenter.onActivityResult(requestCode, resultCode, data);
                } else {
                    AppLogger.getCommLogger().error("mSelectPhotoPresenter is null");
                }
            } else if (requestCode == 10) {//modify family name
                // Reads the name FamilyNameModifyActivity put under "modify_nick"; an empty value
                // leaves the shown name unchanged.
                String newName = data.getStringExtra("modify_nick");
                if (!StringUtil2.isEmpty(newName)) {
                    if (family != null) {
                        family.setFamilyName(newName);
                    }
                    familyNameText.setText(newName);
                }
            }
        }
    }

    /**
     * 上传家庭头像
     */
    private void uploadIcon(File file, String familyId) {
        // Without a network the upload is dropped with a toast, before any dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            ToastUtil2.showToast(R.string.network_canot_work, Toast.LENGTH_SHORT);
            return;
        }
        if (file == null || StringUtil2.isEmpty(familyId)) {
            onValue(false);
            onValue(getResources().getString(R.string.family_modify_fail));
            return;
        }
        // The progress dialog shown here is dismissed by onIconChanged and onIconUploadFailed,
        // both of which call onValue(false).
        showDialog(null, getString(R.string.user_pic_changing));
        presenter.uploadPhoto(familyId, file);
    }

    private void showIcon(String pic) {
        ImageLoader.getInstance().displayImage(pic, iconView, R.drawable.icon_house_big);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (family != null) {
            // Removes this family's id from LoadSerialRegistry, then cancels presenter work and
            // the pending query before the listeners are unregistered.
            LoadSerialRegistry.getInstance().removeUid(family.getFamilyId());
        }
        if (presenter != null) {
            presenter.cancelInvites();
        }
        if (familyQuery != null){
            familyQuery.release();
        }
        removeLoadListener();
        LoadNotifier.getInstance(mAppContext).removeListener(this);
    }

    @Override
    public void onLoadFinished(List<String> uids, int errorCode) {
        // The server-load listener is dropped once a load finishes; startLoad adds it again for
        // the next load.
        removeLoadListener();
    }

    @Override
    public void onLoadTarget(LoadTarget target) {
        if (target != null) {
            // Only load type 0 aimed at this family's id triggers a reload; targets for other
            // families are ignored.
            if (target.loadType == 0) {
                if (family != null && family.getFamilyId().equals(target.familyId)) {
                    startLoad();
                }
            }
        }
    }

    /**
     * 加载数据
     */
    private void startLoad() {
        ServerLoader serverLoader = ServerLoader.getInstance(mAppContext);
        serverLoader.addListener(this);
        // Loads the server data for the current user and this family's id.
        LoadParam param = LoadParam.getLoadServerParam(mContext, UserPrefs.getCurrentUserId(mAppContext), family.getFamilyId());
        serverLoader.load(param);
    }

    public void removeLoadListener() {
        ServerLoader.getInstance(mAppContext).removeListener(this);
    }

    /**
     * 切换家庭的登录结果
     *
     * @param result 0 成功，其他值 登录失败
     */
    @Override
    public void onResult(int result) {
        // A null loginModel means no switch was started from here, so stray results are ignored.
        if (loginModel != null) {
            loginModel.removeListener(this);
            // On success (result 0), the pending family becomes current and the home view is asked
            // to refresh before returning to MainActivity. Any other result just closes this
            // screen.
            if (result == 0) {
                if (!StringUtil2.isEmpty(pendingFamilyId)) {
                    FamilyManager.setCurrentFamilyId(pendingFamilyId);
                }
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                navigateToMain();
            } else {
                onLoginFailed();
            }
        }
    }

    public void navigateToMain() {
        onValue(false);
        // Other activities are finished first, so MainActivity opens as the only screen, flagged
        // as a family switch.
        AppManager.getInstance().finishOtherActivities(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        finish();
    }

    public void onLoginFailed() {
        onValue(false);
        finish();
    }

    /**
     * 查询可恢复的家庭
     */
    private void queryRecoverableFamilies() {
        familyQuery = new FamilyModel() {
            @Override
            public void onResult(BaseEvent event) {

            }

            @Override
            public void onFamilyQueried(BaseEvent event) {
                // The result is handled once: stopProcessResult is called before the event is
                // read.
                stopProcessResult();
                if (event != null) {
                    // The event is cast to QueryFamilyEvent without a type check, so this callback
                    // relies on receiving that type.
                    QueryFamilyEvent familyEvent = (QueryFamilyEvent) event;
                    List<Family> familyList = familyEvent.getFamilyList();
                    if (familyList != null && familyList.size() > 0) {
                        recoveryFamilies = familyList;
                        AppLogger.getDevLoggerJ().info("存在已删除的有设备且无帐号绑定的家庭");
                        // Appending here makes the recovery entry position 2, which the popup's
                        // else branch handles.
                        menuPopup.addAction(new SelectMenu(getString(R.string.recovery_family)));
                        menuPopup.notifyData();
                    } else {
                        AppLogger.getDevLoggerJ().info("没有已删除的有设备且无帐号绑定的家庭");
                    }
                }
            }
        };
        // Queries the families for the current user, passing 1 as the second argument; the matches
        // arrive in onFamilyQueried.
        familyQuery.queryFamily(UserPrefs.getCurrentUserId(mAppContext), 1);
    }
}
