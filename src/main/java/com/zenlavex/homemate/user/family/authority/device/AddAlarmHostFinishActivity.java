/*
 * Final screen after adding an alarm host; it offers to finish or to search for ZigBee devices.
 * The search runs through a DeviceSearchRequest built in onCreate. Its callbacks open
 * AddZigBeeActivity and keep AddZigBeeActivity.isSearching in step with the search. When the
 * current family has no online devices, a dialog leads instead to DeviceAddTwoPageActivity,
 * passing the host product type found by getProductType.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class AddAlarmHostFinishActivity extends BaseActivity {

    private Button finishButton;
    private Button addZigbeeButton;
    private DeviceSearchRequest zigbeeAddHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_host_finish);
        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        addZigbeeButton = (Button) findViewById(R.id.btn_add_zigbee_device);
        addZigbeeButton.setOnClickListener(this);
        // The finish button's selector drawable is tinted #4a4a4a.
        finishButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().tintDrawable("#4a4a4a", getResources().getDrawable(R.drawable.btn_custom_remote_control_selector)));
        initZigbeeAddHelper();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_finish:
                // Opens the main screen without finishing this activity.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.btn_add_zigbee_device:
                if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
                    // With no network, error code 319 is shown and no search starts.
                    ToastUtil2.showErrorCode(319);
                } else {
                    if (FamilyManager.hasOnlineDevicesInCurrentFamily()) {//当前家庭校验
                        // Cancelling stops both result processing and the search, so a late result
                        // does not open AddZigBeeActivity.
                        showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                            @Override
                            public void onCancelClick(View view) {// 点击取消按钮不再接收搜索结果
                                zigbeeAddHelper.stopProcessResult();
                                zigbeeAddHelper.stop();
                            }
                        });
                        // The progress dialog is shown first; onSearchStarted dismisses it.
                        zigbeeAddHelper.start(familyId, true);
                    } else {
                        final CustomizeDialog dialog = new CustomizeDialog(this);
                        dialog.setDialogTitleText(getString(R.string.device_add_zigbee_failed_title));
                        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_failed_content),
                                getString(R.string.device_add_zigbee_failed),
                                null,
                                new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();
                                        // The dialog is dismissed before the add page opens with
                                        // request code 0.
                                        Intent intent = new Intent(mContext, DeviceAddTwoPageActivity.class);
                                        intent.putExtra("productType", getProductType());
                                        startActivityForResult(intent, 0);
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * Looks up the product type whose small icon is add_host.png, first for the current language
     * code and then for the default language. It returns null if neither lookup matches.
     */
    private AppProductType getProductType() {
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        AppProductType appProductType = appProductTypeDao.queryBySmallIconUrl(AppConfig.appName,
                LanguageUtil.getLanguageCode(mAppContext),
                AppUtils.getVersionCode(mAppContext),
                1, "add_host.png");
        if (appProductType != null) {
            return appProductType;
        }
        return appProductTypeDao.queryBySmallIconUrl(AppConfig.appName,
                LanguageUtil.getDefaultLanguage(),
                AppUtils.getVersionCode(mAppContext),
                1, "add_host.png");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    private void  initZigbeeAddHelper() {
        // The helper is bound to familyId as it stands when onCreate runs.
        zigbeeAddHelper = new DeviceSearchRequest(mContext, familyId) {
            @Override
            public void onSearchStarted() {
                dismissDialog();
                // The flag is set before AddZigBeeActivity starts, which opens with action type 2
                // and request code 1.
                AddZigBeeActivity.isSearching = true;
                Intent searchIntent = new Intent(AddAlarmHostFinishActivity.this.mContext, AddZigBeeActivity.class);
                searchIntent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                searchIntent.putExtra("deviceTypeName", 2);
                startActivityForResult(searchIntent, 1);
            }

            @Override
            public void onSearchStopped() {
                AddZigBeeActivity.isSearching = false;
            }

            @Override
            public void onSearchFailed(int result) {
                // A failed search clears the flag, dismisses the progress dialog and shows the
                // result code.
                AddZigBeeActivity.isSearching = false;
                dismissDialog();
                ToastUtil2.showErrorCode(result);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
