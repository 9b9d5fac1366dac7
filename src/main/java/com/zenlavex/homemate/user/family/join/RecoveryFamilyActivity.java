/*
 * Shows the families the signed-in user can restore, restores the one that is tapped, then logs in
 * again into that family. The starting list comes from the launching intent. showFamilies closes
 * the screen whenever the list is missing or empty, so it also ends the screen once nothing is
 * left. A tap runs a restore request; on success the screen registers with LoginManager and logs
 * in with the restored family's ID, and onResult then opens the home tab of MainActivity. The
 * restore and query requests are created once and reused, so their callbacks read the family ID
 * from a field rather than from the first call's argument.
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
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyModel;
import com.zenlavex.homemate.model.family.RecoveryFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;

/**
 * 恢复家庭页面，可对自己的家庭进行恢复。
 */
public class RecoveryFamilyActivity extends BaseActivity implements ResultCallback{
    private ListView familyListView;
    private RecoveryFamilyAdapter adapter;   // 家庭显示适配器
    private ArrayList<Family> familyList;     // 可恢复的家庭列表
    private NavigationBar navigationBar;
    private FamilyModel queryTask;
    private RecoveryFamilyRequest recoveryTask;
    private String recoveryFamilyId;          // 当前正在恢复的家庭ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_list);

        // The list is read only when the extra exists; otherwise familyList stays null and
        // showFamilies below finishes the screen.
        if (getIntent().getSerializableExtra("family_list_key") != null) {
            familyList = (ArrayList<Family>) getIntent().getSerializableExtra("family_list_key");
        }
        ImageLoader.getInstance().init(ViHomeProApp.getAppCtx());
        initViews();
        //适配显示
        showFamilies(familyList);
    }

    private void initViews() {
        familyListView = (ListView) findViewById(R.id.familyList);
        navigationBar = (NavigationBar) findViewById(R.id.bar);
        navigationBar.setCenterTitleText(getResources().getString(R.string.recovery_family));
    }

    /**
     * 显示家庭
     *
     * @param families 家庭列表
     */
    public void showFamilies(ArrayList<Family> families) {
        familyList = families;
        if (familyList != null && familyList.size() > 0) {
            familyListView.setVisibility(View.VISIBLE);
            // The adapter is built on first display and afterwards only given the new list, so the
            // list view keeps the same adapter across reloads.
            if (adapter == null) {
                adapter = new RecoveryFamilyAdapter(this, familyList, this);
                familyListView.setAdapter(adapter);
            } else {
                adapter.updateFamilies(families);
            }
        } else {
            // Having nothing to restore, including a null list, closes the screen.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.join_family_btn:
                // Without a network the tap only shows a toast, and no waiting dialog is opened.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil2.showToast(R.string.net_not_connect);
                    return;
                }
                Family family = (Family) v.getTag(R.id.tag_family);
                // Buttons without a Family tag, or with an empty family ID, are ignored.
                if (family != null && !StringUtil2.isEmpty(family.getFamilyId())) {
                    final String familyId = family.getFamilyId();
                    showDialogNow();
                    switchToFamily(familyId);
                }
                break;
        }
    }

    //恢复家庭，成功后切换到该家庭
    private void switchToFamily(final String familyId) {
        String userId = UserPrefs.getCurrentUserId(mContext);
        // Stored in a field because the callback below is bound once, to the first request object,
        // and must see the ID from the latest tap.
        recoveryFamilyId = familyId;
        if (recoveryTask == null) {
            recoveryTask = new RecoveryFamilyRequest() {
                @Override
                public void onRecoveryResult(BaseEvent result) {
                    if (result != null) {
                        //如果恢复成功
                        if (((RecoveryFamilyEvent) result).isSuccess()) {
                            // The listener is added before login so that onResult receives the
                            // outcome; the early return keeps the waiting dialog open while the
                            // login runs.
                            LoginManager.getInstance(mAppContext).addListener(RecoveryFamilyActivity.this);
                            //重新登录
                            LoginManager.getInstance(mAppContext).login(LoginParam.switchOtherFamilyLoginServerParam(mAppContext, recoveryFamilyId));
                            return;
                        } else {
                            ToastUtil2.showResultToast(result.getResult());
                            // Result code 115 also reloads the list, which opens and later closes
                            // its own waiting dialog.
                            if (result.getResult() == 115) {
                                loadFamilyList();
                            }
                        }
                    }

                    dismissDialog();
                }
            };
        }
        recoveryTask.recoverFamily(userId, familyId);
    }

    /**
     * 重新加载恢复列表。
     */
    public void loadFamilyList() {
        showDialogNow();
        String userId = UserPrefs.getCurrentUserId(mContext);
        if (queryTask == null) {
            queryTask = new FamilyModel() {
                @Override
                public void onResult(BaseEvent event) {
                }

                @Override
                public void onFamilyQueried(BaseEvent result) {
                    if (result != null) {
                        QueryFamilyEvent queryFamilyEvent = (QueryFamilyEvent) result;
                        if (queryFamilyEvent.isSuccess()) {
                            ArrayList<Family> familyList = (ArrayList<Family>) queryFamilyEvent.getFamilyList();
                            showFamilies(familyList);
                        }
                    }
                    dismissDialog();
                }
            };
        }
        // Queries with the current user ID and the argument 1; a successful result goes through
        // showFamilies, which finishes the screen if the new list is empty.
        queryTask.queryFamily(userId, 1);
    }

    @Override
    public void onResult(int i) {
        // The listener is removed first so later logins do not call back into this screen; any
        // nonzero result counts as a failure and only shows its toast.
        LoginManager.getInstance(mAppContext).removeListener(this);
        if (i != 0) {
            dismissDialog();
            ToastUtil2.showResultToast(i);
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        AppManager.getInstance().finishExceptClassName(MainActivity.class.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is also removed here, because the screen can be closed while a login it
        // started is still running.
        LoginManager.getInstance(mAppContext).removeListener(this);
    }
}
