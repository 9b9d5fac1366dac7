/*
 * Searches for families by a keyword that must be a phone number or an email, then lets the user
 * join one or switch to one they already belong to. A search from the image button or the keyboard
 * runs startSearch, which checks the keyword and sets searchType, and then queryAdminFamilies. Its
 * callback feeds showSearchResults, which marks each result as joined or not against the user's
 * locally stored families and builds a new FamilyJoinAdapter. Row buttons come back to onClick,
 * which sends a join request, opens the home tab, or logs in again into the family; that login
 * ends in onResult. Request objects are created on first use and reused, so their callbacks read
 * per-call values from fields, and onDestroy stops them and drops the login listener.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.JoinFamilyRequest;
import com.zenlavex.homemate.model.family.QueryAdminFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAdminFamilyListActivity extends BaseActivity implements ResultCallback {

    private ImageView searchImage;          // 搜索按钮
    private ListView familyListView;        // 家庭显示列表
    private EditTextWithCompound searchInput; // 搜索输入框

    private LoginManager loginManager;
    private LoginParam loginParam;
    private String familyId;
    private String  keyword;                     // 搜索关键字
    private FamilyJoinAdapter adapter;              // 家庭显示适配
    private JoinFamilyRequest joinTask;           // 加入家庭任务
    private QueryAdminFamilyRequest queryTask;      // 查询家庭任务
    private String joiningFamilyId;               // 当前正在申请加入的家庭ID
    /**
     * The value is 0 before validation, 1 for a phone-number keyword and 2 for an email keyword;
     * it is passed to each new adapter.
     */
    private int searchType = 0;          // 搜索类型，手机号搜索还是邮箱搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_search_admin_list);
        ImageLoader.getInstance().init(ViHomeProApp.getAppCtx());
        initViews();
    }

    private void initViews() {
        //显示家庭的ListView
        familyListView = (ListView) findViewById(R.id.familysearchList);
        //搜索按钮
        searchImage = (ImageView) findViewById(R.id.search_image);
        // Both the search image and the keyboard search action lead to startSearch.
        searchImage.setOnClickListener(this);
        //账号输入框
        searchInput = (EditTextWithCompound) findViewById(R.id.input_search_admin_acount);
        searchInput.setRightfulBackgroundDrawable(getResources().getDrawable(R.drawable.family_search_edit_bg));
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action is consumed; returning false for any other
                // action leaves it to the default handling.
                switch (actionId) {//在输入法键盘上搜索
                    case EditorInfo.IME_ACTION_SEARCH:
                        startSearch();
                        handled = true;
                        break;
                }
                return handled;
            }
        });
        // 根据账号类型或注册方式设置输入框提示
        if (!LanguageUtil.isChinese()) {
            // Outside the Chinese locale the hint follows the signed-in account. A phone with no
            // email asks for a phone, and an email with no phone asks for an email. Both or
            // neither leave the layout's hint unchanged, and with no stored account the hint asks
            // for an email.
            AccountDao accountDao = AccountDao.getInstance();
            Account account = accountDao.findByUserId(UserPrefs.getCurrentUserId(mAppContext));
            if (account != null) {
                String phone = account.getPhone();
                String email = account.getEmail();
                if(!StringUtil2.isEmpty(phone) && StringUtil2.isEmpty(email)) {
                    String hint = getResources().getString(R.string.family_joinexist_search_edit_phone_hint);
                    searchInput.setHint(hint);
                } else if(StringUtil2.isEmpty(phone) && !StringUtil2.isEmpty(email)) {
                    String hint = getResources().getString(R.string.family_joinexist_search_edit_email_hint);
                    searchInput.setHint(hint);
                }
            } else {
                String hint = String.format(getString(R.string.common_enter),
                        mContext.getResources().getString(R.string.user_email));
                searchInput.setHint(hint);
            }
        } else {
            // In the Chinese locale the hint follows the app settings, and only when exactly one
            // of email and SMS registration is enabled; other combinations, or missing settings,
            // keep the layout's hint.
            if (ViHomeProApp.sAppSetting != null) {
                if (AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) {
                    String hint = getResources().getString(R.string.family_joinexist_search_edit_email_hint);
                    searchInput.setHint(hint);
                } else if (AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {
                    String hint = getResources().getString(R.string.family_joinexist_search_edit_phone_hint);
                    searchInput.setHint(hint);
                }
            }
        }
    }

    /**
     * 显示搜索结果
     *
     * @param families 家庭列表
     */
    public void showSearchResults(List<Family> families) {
        ArrayList<FamilySearchItem> searchItems = new ArrayList<>();
        if (families != null && families.size() > 0) {
            // The user's own families come from the local FamilyDao and are loaded once per
            // search.
            List<Family> myfamilies = FamilyDao.getInstance().getByUserId(UserPrefs.getCurrentUserId(this));
            for (Family family : families) {
                // Results that are null or have no family ID are dropped, so they never reach the
                // adapter.
                if (family != null && !StringUtil2.isEmpty(family.getFamilyId())) {
                    FamilySearchItem familySearchItem = new FamilySearchItem();
                    familySearchItem.setFamily(family);
                    // 判断是否已经加入此家庭
                    boolean joined = false;
                    // A result counts as joined when any local family has the same ID. For
                    // example, results A and B checked against a local list holding only B give A
                    // not joined and B joined.
                    if (myfamilies != null && myfamilies.size() > 0) {
                        for (Family myfamily : myfamilies) {
                            if (myfamily != null && myfamily.getFamilyId().equals(family.getFamilyId())) {
                                joined = true;
                                break;
                            }
                        }
                    }
                    if (joined) {
                        // 已经加入家庭
                        familySearchItem.setJoined(true);
                    } else {
                        // 还未加入家庭
                        familySearchItem.setJoined(false);
                    }
                    searchItems.add(familySearchItem);
                }
            }
            familyListView.setVisibility(View.VISIBLE);
            // A new adapter replaces the previous one on each search and carries that search's
            // type.
            adapter = new FamilyJoinAdapter(this, searchItems, searchType, this);
            familyListView.setAdapter(adapter);
        } else {
            // With no results the list is hidden rather than emptied.
            familyListView.setVisibility(View.GONE);
        }
    }

    //开始搜索
    public void startSearch() {
        keyword = searchInput.getText().toString();
        // Reset first so that a rejected keyword never keeps the type from an earlier search.
        searchType = 0;
        // 关键字不能为空
        if (StringUtil2.isEmpty(keyword)) {
            ToastUtil2.showToast(getString(R.string.family_joinexist_search_not_null));
            return;
        }
        if (!StringUtil2.isEmail(keyword) && !StringUtil2.isPhoneNumber(keyword)) {
            ToastUtil2.showToast(getString(R.string.family_joinexist_search_account_error));
            return;
        }
        if(StringUtil2.isPhoneNumber(keyword)) {
            searchType = 1;
        }
        // This check runs after the phone check, so a keyword that both checks accept ends up as
        // 2.
        if(StringUtil2.isEmail(keyword)) {
            searchType = 2;
        }
        showDialogNow();
        queryAdminFamilies();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_image:
                startSearch();
                break;
            case R.id.join_family_btn:
                // The tag is read as a FamilySearchItem; a missing item or a missing family is
                // ignored.
                FamilySearchItem item = (FamilySearchItem) v.getTag(R.id.tag_family);
                if (item != null && item.getFamily() != null) {
                    final String joinFamilyId = item.getFamily().getFamilyId();
                    // There are three cases. A family not yet joined gets a join request. A joined
                    // family that is already current just opens the home tab. A joined family that
                    // is not current triggers a new login into that family.
                    if (!item.isJoined()) {
                        showDialogNow();
                        joinFamily(joinFamilyId);
                    } else if (joinFamilyId.equals(FamilyManager.getCurrentFamilyId())) {
                        startMainActivity();
                    } else {
                        showDialogNow();
                        //重新登录
                        loginToFamily(joinFamilyId);
                    }
                }
                break;
        }
    }

    /**
     * 加入家庭
     *
     * @param joinFamilyId 加入的家庭ID
     */
    public void joinFamily(final String joinFamilyId) {
        String userId = UserPrefs.getCurrentUserId(this);
        // Kept in a field because the callback is bound once, to the first request object, and
        // must act on the latest family ID.
        joiningFamilyId = joinFamilyId;
        if (joinTask == null) {
            joinTask = new JoinFamilyRequest() {
                @Override
                public void handleResult(BaseEvent result) {
                    // 取消之前的旋转等待框
                    dismissDialog();
                    if (result != null) {
                        if (((JoinFamilyEvent) result).isSuccess()) {
                            // Success only shows a one-button dialog; the list and the current
                            // family stay as they are.
                            showJoinSuccessDialog();
                        } else {
                            // Result codes 26 and 116 also take that family off the shown list
                            // before the toast.
                            if (result.getResult() == 26 || result
                                    .getResult() == 116) {
                                removeFamily(joiningFamilyId);
                            }
                            ToastUtil2.showResultToast(result.getResult());
                        }
                    }
                }
            };
        }
        joinTask.requestJoinFamily(userId, joinFamilyId);
    }

    /**
     * 查询管理员家庭列表信息
     */
    public void queryAdminFamilies() {
        // The callback dismisses this dialog before it handles any result.
        showDialogNow();
        if (queryTask == null) {
            queryTask = new QueryAdminFamilyRequest() {
                @Override
                public void onQueryAdminResult(BaseEvent result) {
                    dismissDialog();
                    if (result != null) {
                        QueryAdminFamilyEvent queryAdminFamilyEvent = (QueryAdminFamilyEvent) result;
                        if (queryAdminFamilyEvent.isSuccess()) {
                            List<Family> families = queryAdminFamilyEvent.getFamilyList();
                            showSearchResults(families);
                            // A successful but empty result shows the same empty-search toast as
                            // failure code 125.
                            if(families == null || families.size() == 0) {
                                ToastUtil2.showToast(getString(R.string.family_joinexist_search_empty));
                            }
                        } else {
                            if (result.getResult() == 125) {
                                ToastUtil2.showToast(getString(R.string.family_joinexist_search_empty));
                            } else {
                                ToastUtil2.showResultToast(result.getResult());
                            }
                            // Any failure hides the list through showSearchResults(null).
                            showSearchResults(null);
                        }
                    }
                }
            };
        }
        // The query uses the keyword field set by startSearch.
        queryTask.queryAdminFamily(keyword);
    }

    /**
     * 切换家庭
     *
     * @param familyId 切换的家庭ID
     */
    public void loginToFamily(final String familyId) {
        this.familyId = familyId;
        loginManager = LoginManager.getInstance(mContext);
        // Logs in again with the last used user name, the MD5 password stored for it, an empty
        // third argument, and the target family ID.
        String account = UserPrefs.getLastLoginUserName(mContext);
        String devPwd = UserPrefs.getMd5Password(mContext, account);
        loginParam = LoginParam.getLoginServerParam(account, devPwd, "");
        loginParam.familyId = familyId;
        // Registered before login so the result reaches onResult; familyId is kept so that
        // onResult can make it current.
        loginManager.addListener(SearchAdminFamilyListActivity.this);
        loginManager.login(loginParam);
    }

    /**
     * 从listView中移除数据,当情况许可的时候才移除
     *
     * @param familyId 家庭ID
     */
    public void removeFamily(String familyId) {
        if (adapter != null && !StringUtil2.isEmpty(familyId)) {
            // The list comes from the adapter and, after the removal below, is handed back through
            // setFamilys so the adapter shows the change.
            List<FamilySearchItem> list = adapter.getFamilys();
            if (list != null && list.size() > 0) {
                for (FamilySearchItem familySearchItem : list) {
                    // 数据错误，过滤当前数据，防止崩溃
                    if (familySearchItem == null || familySearchItem.getFamily() == null)
                        continue;
                    if (familyId.equals(familySearchItem.getFamily().getFamilyId())) {
                        // 移除当前家庭信息
                        list.remove(familySearchItem);
                        // The loop breaks right after removing, because the for-each iterator must
                        // not advance over a list it has just changed; only the first match is
                        // removed.
                        break;
                    }
                }
            }
            // 删除完数据后更新
            if (list != null)
                adapter.setFamilys(list);
        }
    }

    //登录完成后切换到该家庭并跳转到首页
    @Override
    public void onResult(int state) {
        // As in RecoveryFamilyActivity, the screen moves on to the home tab only when the login
        // succeeded.
        dismissDialog();
        // loginManager is set only by loginToFamily, so it is null here if this screen never
        // started a login.
        if (loginManager != null) {
            loginManager.removeListener(this);
        }
        if (state != 0) {
            ToastUtil2.showResultToast(state);
            return;
        }
        // The family is made current before the refresh event is posted and MainActivity is
        // started; an empty familyId leaves the current family as it was.
        if (!StringUtil2.isEmpty(familyId)) {
            FamilyManager.setCurrentFamilyId(familyId);
        }
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        //跳转到HomeFragment并且刷新该页面
        Intent intent = new Intent(this, MainActivity.class);
        // Unlike startMainActivity, this intent carries is_switch_family, matching the one
        // RecoveryFamilyActivity sends after its login.
        intent.putExtra("is_switch_family" , true);
        intent.putExtra("selectMainTab" , "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        AppManager.getInstance().finishExceptClassName(MainActivity.class.getName());
    }

    //跳转到HomeFragment页面
    @Override
    public void startMainActivity() {
        // Used when the tapped family is already current, so it skips the login, the refresh event
        // and the is_switch_family extra.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        AppManager.getInstance().finishExceptClassName(MainActivity.class.getName());
    }

    //显示加入家庭请求成功的对话框
    public void showJoinSuccessDialog() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showSingleBtnDialog(getString(R.string.join_family_request_success_tip));
    }

    //停止所有的请求并将回调移除
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests go through stopRequest, and each one that was created also has
        // stopProcessResult called. The login listener is removed so the LoginManager instance
        // stops calling back into this destroyed screen.
        stopRequest(queryTask, joinTask);
        LoginManager.getInstance(mAppContext).removeListener(SearchAdminFamilyListActivity.this);
        if (joinTask != null) {
            joinTask.stopProcessResult();
        }
        if (queryTask != null) {
            queryTask.stopProcessResult();
        }
    }
}
