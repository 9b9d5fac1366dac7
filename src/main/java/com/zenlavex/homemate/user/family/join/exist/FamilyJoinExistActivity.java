/*
 * Offers three ways to join an existing family: searching the local network for a family gateway,
 * scanning a family QR code, or opening a screen that searches families by their admin. onClick
 * routes each choice. The gateway search and the QR lookup go through FamilyJoinExistPresenter,
 * which reports back through a FamilyResultCallback passed per search and through the view
 * callbacks onValue, onFamilyFound and onSearchError. Found families are passed on as serialized
 * extras to FamilyJoinListActivity or FamilyCaptureResultActivity. The presenter is created after
 * the views and released in onDestroy to stop any running search or query.
 */
package com.zenlavex.homemate.user.family.join.exist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.model.family.FamilyResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinListActivity;
import com.zenlavex.homemate.user.family.join.SearchAdminFamilyListActivity;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 加入已建的家
 */
public class FamilyJoinExistActivity extends BaseActivity implements View.OnClickListener, FamilyJoinExistContract.FamilyJoinExistView {
    private LinearLayout joinWifiLayout;
    private LinearLayout joinScanLayout;
    private LinearLayout joinSearchLayout;
    private TextView searchTipView;
    private FamilyJoinExistPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join_exist);
        initViews();
        // The presenter is built once onCreate has set up the views; the click handlers that use
        // it can only run after onCreate returns.
        presenter = new FamilyJoinExistPresenter(this);
    }

    private void initViews() {
        joinWifiLayout = (LinearLayout) findViewById(R.id.join_family_wifi);
        joinScanLayout = (LinearLayout) findViewById(R.id.join_family_scan);
        joinSearchLayout = (LinearLayout) findViewById(R.id.join_family_search);
        searchTipView = (TextView) findViewById(R.id.searchFamilyTextView);

        joinWifiLayout.setOnClickListener(this);
        joinScanLayout.setOnClickListener(this);
        joinSearchLayout.setOnClickListener(this);

        // Picks the search hint text. In the domestic case it follows the current account: phone
        // only gives the phone hint, email only gives the email hint, and no stored account gives
        // the email hint. An account with both or neither keeps the layout's default text.
        if (!LanguageUtil.isAbroad()) {
            Account account = AccountDao.getInstance().findByUserId(UserPrefs.getCurrentUserId(mAppContext));
            if (account != null) {
                String phone = account.getPhone();
                String email = account.getEmail();
                if (!StringUtil2.isEmpty(phone) && StringUtil2.isEmpty(email)) {
                    String tip = this.getResources().getString(R.string.family_joinexist_search_phone_tip);
                    searchTipView.setText(tip);
                } else if (StringUtil2.isEmpty(phone) && !StringUtil2.isEmpty(email)) {
                    String tip = this.getResources().getString(R.string.family_joinexist_search_email_tip);
                    searchTipView.setText(tip);
                }
            } else {
                String tip = this.getResources().getString(R.string.family_joinexist_search_email_tip);
                searchTipView.setText(tip);
            }
        } else {
            // Abroad, the hint follows the app settings instead. Email registration on with SMS
            // off gives the email hint, the reverse gives the phone hint, and any other mix, or no
            // settings loaded, keeps the default text.
            if (ViHomeProApp.sAppSetting != null) {
                if (AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) {
                    String tip = this.getResources().getString(R.string.family_joinexist_search_email_tip);
                    searchTipView.setText(tip);
                } else if (AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {
                    String tip = this.getResources().getString(R.string.family_joinexist_search_phone_tip);
                    searchTipView.setText(tip);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_family_wifi:
                // The gateway search needs a network connection, so without one it is refused with
                // a toast instead of being started.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil2.show(getString(R.string.wifi_network_disconnection));
                    return;
                }
                searchFamily();//查询家庭网关
                break;
            case R.id.join_family_scan:
                // Opens the QR scanner flagged for family joining; its result comes back to
                // onActivityResult under request code 10001.
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("isQrJoinFamily", true);
                startActivityForResult(intent, 10001);
                break;
            case R.id.join_family_search:
                //跳转到搜索家庭界面
                startActivity(new Intent(this, SearchAdminFamilyListActivity.class));
                break;
        }
    }

    /**
     * Shows the blocking dialog for true and dismisses it for false.
     */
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

    /**
     * Runs when the user closes the search progress dialog and stops the presenter's gateway
     * search.
     */
    public CustomizecProgress.ProgressCloseCallBack progressCloseCallback = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            presenter.stopSearch();
        }
    };

    /**
     * Shows a closable progress dialog and then starts the gateway search with a callback for this
     * run; each result path cancels the dialog first.
     */
    public void searchFamily() {
        showProgressDialog(getString(R.string.searching_for_family), true, progressCloseCallback, true);
        presenter.startSearch(new FamilyResultCallback() {
            @Override
            public void onFamilyListReturn(List<Family> familyList) {
                cancelProgressDialog();

                // A non-empty result opens FamilyJoinListActivity with the list put under
                // "family_list_key"; the list is cast to ArrayList so it can be stored as a
                // Serializable.
                if (familyList != null && familyList.size() > 0) {
                    Intent intent = new Intent(FamilyJoinExistActivity.this, FamilyJoinListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family_list_key", (ArrayList) familyList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil2.show(getString(R.string.notfount_searching_family));
                }
            }

            @Override
            public void onCountReturn(int count) {
                // A count result is treated as no family found. When the server connection is
                // down, the socket error message is shown instead.
                cancelProgressDialog();
                if (!ConnectionManager.isServerConnected()) {
                    ToastUtil2.show(getString(R.string.SOCKET_EXCEPTION));
                    return;
                }
                ToastUtil2.show(getString(R.string.notfount_searching_family));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful return from the scan request is handled; a cancelled scan is ignored.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            //处理扫描结果
            String result = intent.getStringExtra("family_qr_result_key");
            // The presenter extracts the family id from the scanned text. An empty id means the
            // code is not a usable family code, so the QR error toast is shown and no query is
            // sent.
            String familyId = presenter.parseQrCode(result);
            if (!StringUtil2.isEmpty(familyId)) {
                // This dialog is dismissed by onFamilyFound or onSearchError, whichever the query
                // result triggers.
                showDialogNow();
                presenter.queryFamilyInfo(familyId);
            } else {
                ToastUtil2.show(getString(R.string.family_detail_qr_error));
            }
        }
    }

    @Override
    public void onFamilyFound(Family family) {
        dismissDialog();
        // A successful query that carries no family is reported like a bad code.
        if (family != null) {
            Intent intent = new Intent(this, FamilyCaptureResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("family_key", family);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil2.show(getString(R.string.family_detail_qr_error));
        }
    }

    @Override
    public void onSearchError(int result) {
        dismissDialog();
        // Shows the error text for the result code.
        ToastUtil2.showError(result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running gateway search and releases the info query model.
        if(presenter != null){
            presenter.release();
        }
    }
}
