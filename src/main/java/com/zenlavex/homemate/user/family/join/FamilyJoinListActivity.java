/*
 * Lists families the user can join and lets them join one by tapping its button. The list first
 * comes from the "family_list_key" extra and can be refilled later by a gateway search. A family
 * without a creator is joined as admin, which then logs into it through LoginManager with this
 * activity as the ResultCallback. A family with a creator gets a member join request that ends in
 * a confirmation dialog. Certain failure codes trigger a new search, and onDestroy stops the
 * requests, the login listener and the search.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyGatewaySearcher;
import com.zenlavex.homemate.model.family.FamilyResultCallback;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminRequest;
import com.zenlavex.homemate.model.family.JoinFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 加入家庭列表
 */
public class FamilyJoinListActivity extends BaseActivity implements ResultCallback {
    private ListView familyListView;
    private ArrayList<Family> families;
    private FamilyListAdapter adapter;
    private JoinFamilyRequest joinRequest;
    private JoinFamilyAsAdminRequest joinAdminRequest;
    private FamilyGatewaySearcher familySearcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_list);
        // When the extra is absent, families stays null and showFamilyList hides the list.
        if (getIntent().getSerializableExtra("family_list_key") != null) {
            families = (ArrayList<Family>) getIntent().getSerializableExtra("family_list_key");
        }
        ImageLoader.getInstance().init(ViHomeProApp.getAppCtx());
        initViews();
        showFamilyList(families);
    }

    private void initViews() {
        familyListView = (ListView) findViewById(R.id.familyList);
    }

    public void showFamilyList(ArrayList<Family> families) {
        this.families = families;
        if (this.families != null && this.families.size() > 0) {
            familyListView.setVisibility(View.VISIBLE);
            //设置适配器显示家庭列表
            adapter = new FamilyListAdapter(this, this.families, this);
            familyListView.setAdapter(adapter);
        } else {
            familyListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; only the join button is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.join_family_btn://加入按钮
                Family family = (Family) view.getTag(R.id.tag_family);
                if (family == null || (StringUtil2.isEmpty(family.getFamilyId()))) {
                    return;
                }
                String familyId = family.getFamilyId();
                // No creator means the family is unowned, so the admin join path is used.
                if (StringUtil2.isEmpty(family.getCreator())) {
                    showDialogNow();
                    joinAsAdmin(familyId);
                } else {
                    showDialogNow();
                    joinFamily(familyId);
                }
                break;
        }
    }

    //加入家庭（普通家庭成员）
    public void joinFamily(String familyId) {
        String userId = UserPrefs.getCurrentUserId(this);
        if (joinRequest == null) {
            joinRequest = new JoinFamilyRequest() {
                @Override
                public void handleResult(BaseEvent event) {
                    // The progress dialog is dismissed before the result is checked, so it closes
                    // on every outcome, including a null event.
                    dismissDialog();
                    if (event != null) {
                        JoinFamilyEvent joinEvent = (JoinFamilyEvent) event;
                        if (joinEvent.isSuccess()) {
                            showSuccessDialog();
                        } else {
                            ToastUtil2.showErrorCode(event.getResult());
                            // After the error toast, result 116 also starts a new gateway search,
                            // which refreshes the list.
                            if (event.getResult() == 116) {
                                //扫描可以加入的家庭
                                searchFamilies();
                            }
                        }
                    }
                }
            };
        }
        joinRequest.requestJoinFamily(userId, familyId);
    }

    //加入家庭无户主
    public void joinAsAdmin(final String familyId) {
        String userId = UserPrefs.getCurrentUserId(mAppContext);
        if (joinAdminRequest == null) {
            joinAdminRequest = new JoinFamilyAsAdminRequest() {
                @Override
                public void handleResult(BaseEvent event) {
                    if (event != null) {
                        // On success the user is logged into the new family. The return skips the
                        // dismissDialog below, so progress stays visible until onResult.
                        if (event.isSuccess()) {
                            //加入成功，自动成为新家庭的管理员。
                            //需要登录到新家庭
                            LoginManager.getInstance(mAppContext).addListener(FamilyJoinListActivity.this);
                            LoginParam loginParam = LoginParam.switchOtherFamilyLoginServerParam(mAppContext, familyId);
                            LoginManager.getInstance(mAppContext).login(loginParam);
                            return;
                        } else {
                            ToastUtil2.showErrorCode(event.getResult());
                            // Result 115 on the admin path likewise starts a new search after the
                            // toast.
                            if (event.getResult() == 115) {
                                //扫描可以加入的家庭
                                searchFamilies();
                            }
                        }
                    }
                    dismissDialog();
                }
            };
        }
        joinAdminRequest.requestJoinFamilyAsAdmin(userId, familyId);
    }

    public void searchFamilies() {
        showDialogNow();
        if (familySearcher == null) {
            familySearcher = new FamilyGatewaySearcher(this);
        }
        // The listener is replaced on each search. Both callbacks dismiss the progress dialog; a
        // count result clears and hides the list, and a null list does the same.
        familySearcher.setListener(new FamilyResultCallback() {
            @Override
            public void onFamilyListReturn(List<Family> families) {
                dismissDialog();
                ArrayList<Family> familyList = null;
                if (families != null) {
                    familyList = (ArrayList<Family>) families;
                }
                showFamilyList(familyList);
            }

            @Override
            public void onCountReturn(int count) {
                dismissDialog();
                showFamilyList(null);
            }
        });
        familySearcher.startSearch();
    }

    @Override
    public void onResult(int resultCode) {
        // The main screen opens with the family-switch flag set only when the login succeeded.
        LoginManager.getInstance(mAppContext).removeListener(this);
        // Only a failure dismisses the dialog here. On success, MainActivity opens and every other
        // activity is finished.
        if (resultCode != 0) {
            dismissDialog();
            ToastUtil2.showResultToast(resultCode);
            return;
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        AppManager.getInstance().finishExceptClassName(MainActivity.class.getName());
    }

    public void showSuccessDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // Unlike the scan result screen, this dialog does not close the activity, so the list
        // stays open after a member join request.
        dialog.showSingleBtnDialog(getString(R.string.join_family_request_success_tip));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRequest(joinAdminRequest, joinRequest);
        LoginManager.getInstance(mAppContext).removeListener(this);

        if (joinRequest != null) {
            joinRequest.stopProcessResult();
        }
        if (joinAdminRequest != null) {
            joinAdminRequest.stopProcessResult();
        }
        if (familySearcher != null) {
            // Stopping the search keeps its callbacks from reaching a destroyed activity's list.
            familySearcher.stopSearch();
        }
    }
}
