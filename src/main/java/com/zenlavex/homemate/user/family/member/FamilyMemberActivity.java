/*
 * Shows the members of one family in a grid and works in two modes, set by the launching intent.
 * Normally a tapped member opens FamilyMemberDetailsActivity, and the invite entry opens
 * FamilyInviteActivity. When a door lock user is passed under "ble_door_user", the screen becomes
 * a picker: the title changes, the right bar button is hidden, and the current link is marked.
 * Tapping a member then binds that lock user to the member's user id and closes the screen on
 * success. Members are first shown from local storage in onCreate and then re-queried from the
 * server by the presenter on every onResume.
 */
package com.zenlavex.homemate.user.family.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.model.lock.door.DoorUserAttrModel;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.NoScrollGridView;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * @Description : 家庭成员管理界面
 */
public class FamilyMemberActivity extends BaseActivity implements FamilyMemberContract.FamilyMemberView {
    private String familyId = null;
    private String familyCreatorId = null;
    /**
     * Read from "family_usertype" with -1 when absent; it is only passed on to the member details
     * screen.
     */
    private int familyUserType = -1; //家庭成员类型
    private NoScrollGridView usersGrid;
    private LinearLayout emptyLayout;
    private LinearLayout addBottomLayout;
    private NavigationBar navigationBar;
    private FamilyMemberAdapter usersAdapter;
    private TextView linkExistUserView;
    private RelativeLayout inviteLayout;
    private ScrollView scrollView;
    /**
     * Non-null only in lock-binding mode; most layout and tap choices below branch on it.
     */
    private DoorUserBind doorUser;
    private FamilyMemberPresenter presenter;
    DoorUserAttrModel bindModel;//门锁关系绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        familyId = getIntent().getStringExtra("family_id_key");
        familyCreatorId = getIntent().getStringExtra("family_creator_id_key");
        familyUserType = getIntent().getIntExtra("family_usertype", -1);
        doorUser = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        if (StringUtil2.isEmpty(familyId)) {
            finish();
        }
        initViews();
        // This creates the presenter that onResume uses; onCreate always runs before onResume, so
        // the presenter exists there.
        loadFamilyMembers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.queryFamilyUsers(familyId);
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_familymember_layout);
        usersGrid = (NoScrollGridView) findViewById(R.id.lv_family_member);
        addBottomLayout = (LinearLayout) findViewById(R.id.ll_add_family_bottom);
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        linkExistUserView = (TextView) findViewById(R.id.tv_link_to_exist_user);
        inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite);
        scrollView = (ScrollView) findViewById(R.id.scv_familyy_member);
        // The invite row does the same as the navigation bar's right button.
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBarRightClick(view);
            }
        });
        usersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is created on the first members load, so a tap before that does
                // nothing.
                if (usersAdapter != null) {
                    FamilyUsers familyUsers = usersAdapter.getUserAt(position);
                    if (familyUsers != null) {
                        // In lock-binding mode a tap binds the lock user instead of opening
                        // details; the navigation bar shows progress until the result arrives.
                        if (doorUser != null) {
                            navigationBar.showLoadProgressBar();
                            bindDoorUser(doorUser.getAuthorizedId(), doorUser.getExtAddr(), familyUsers.getUserId());
                        } else {
                            Intent intent = new Intent(FamilyMemberActivity.this, FamilyMemberDetailsActivity.class);
                            intent.putExtra("family_member_key", familyUsers);
                            intent.putExtra("family_id_key", familyId);
                            intent.putExtra("family_creator_id_key", familyCreatorId);
                            intent.putExtra("family_usertype", familyUserType);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        if (doorUser != null) {
            navigationBar.setCenterTitleText(getString(R.string.ble_lock_link_to_exist_user));
            navigationBar.setRightBarLayoutVisibility(View.GONE);
        }
    }

    /**
     * 绑定门锁用户
     *
     * @param authorizedId 门锁用户ID
     * @param deviceId     门锁设备ID
     * @param userId       用户ID
     */
    private void bindDoorUser(int authorizedId, String deviceId, String userId) {
        // A new model is created for every bind and replaces the one held in the field.
        bindModel = new DoorUserAttrModel();
        // Looks up the stored binding record by lock address and authorized id, then sends its
        // "userId" attribute set to the chosen member's id.
        DoorUserBind doorUserBind = DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(deviceId, authorizedId);
        bindModel.setListener(new DoorUserAttrModel.ResultListener() {
            @Override
            public void onResult(int result) {
                navigationBar.cancelLoadProgressBar(true);
                // Result 0 means success and closes the picker; any other code is shown as an
                // error toast.
                if (result == 0) {
                    FamilyMemberActivity.this.finish();
                } else {
                    ToastUtil2.showError(result);
                }

            }
        });
        bindModel.sendAttribute(doorUserBind, "userId", userId, 0L);
    }

    public void loadFamilyMembers() {
        presenter = new FamilyMemberPresenter(this, familyId, doorUser);
        presenter.loadUsers(familyId);
    }

    @Override
    public void onFamilyUsersLoaded(List<FamilyUsers> familyUsers) {
        // With members, the grid shows, and the link hint and bottom add bar show only in lock
        // mode. With none, lock mode keeps the scroll area with just the add bar, while normal
        // mode shows only the empty layout.
        if (familyUsers != null && familyUsers.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            usersGrid.setVisibility(View.VISIBLE);
            if (doorUser != null) {
                linkExistUserView.setVisibility(View.VISIBLE);
                addBottomLayout.setVisibility(View.VISIBLE);
            } else {
                linkExistUserView.setVisibility(View.GONE);
                addBottomLayout.setVisibility(View.GONE);
            }
            emptyLayout.setVisibility(View.GONE);
        } else {
            usersGrid.setVisibility(View.GONE);
            linkExistUserView.setVisibility(View.GONE);
            if (doorUser != null) {
                scrollView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                addBottomLayout.setVisibility(View.VISIBLE);
            } else {
                scrollView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                addBottomLayout.setVisibility(View.GONE);
            }
        }
        // The adapter is made once, with choice marks enabled only in lock mode and the lock
        // user's current user id preselected; later loads only swap its data.
        if (usersAdapter == null) {
            usersAdapter = new FamilyMemberAdapter(familyUsers, doorUser != null ? true : false);
            if (doorUser != null) {
                usersAdapter.setSelectedUserId(doorUser.getUserId());
            }
            usersGrid.setAdapter(usersAdapter);
        } else {
            usersAdapter.setUsers(familyUsers);
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Opens the invite screen for this family and passes the lock user along in lock mode;
        // request code 1 returns through onActivityResult.
        Intent intent = new Intent(FamilyMemberActivity.this, FamilyInviteActivity.class);
        intent.putExtra("family_id_key", familyId);
        if (doorUser != null) {
            intent.putExtra("ble_door_user", doorUser);
        }
        intent.putExtra("family_creator_id_key", familyCreatorId);
        startActivityForResult(intent, 1);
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
        ToastUtil2.show(value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In lock mode any OK result closes this picker as well. In normal mode the screen stays,
        // and onResume queries the members again.
        if (resultCode == RESULT_OK) {
            if (doorUser != null) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy, which frees its server query model.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }
}
