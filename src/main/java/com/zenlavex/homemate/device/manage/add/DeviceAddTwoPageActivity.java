/*
 * Lists the sub-products under a product category passed in the productType extra and starts the
 * add flow for the one the user taps. onCreate loads the child list and the title from the
 * database, falling back to the default language. initViews wires the list and an unbound-device
 * tip view. onItemClick checks the saved login status and then routes by the item's view URL. For
 * a Bluetooth lock with Bluetooth off, the enable request's result arrives in onActivityResult,
 * which repeats the launch using selectedProductType. Users without a suitable login status are
 * sent to LoginActivity with entry values chosen from the URL.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.protocol.BleController;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.discovery.UnbindDeviceTipView;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddAdapter;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceAddRouter;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.List;

public class DeviceAddTwoPageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private DeviceAddAdapter deviceListAdapter;
    private TextView unbindDeviceTextView;
    private UnbindDeviceTipView unbindDeviceHelper;
    /**
     * Category from the intent. It is null when the extra is missing or of another type;
     * productTypes then stays null and the list is left empty.
     */
    private AppProductType productType;
    private List<AppProductType> productTypes;
    private String deviceTypeName;
    private BleController bleManager;
    private CustomizeDialog bleDialog;
    /**
     * Kept as a field so the add can resume in onActivityResult after Bluetooth is turned on.
     */
    private AppProductType selectedProductType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_two_page);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        Serializable serializable = getIntent().getSerializableExtra("productType");
        if (serializable != null && serializable instanceof AppProductType) {
            productType = (AppProductType) serializable;
            AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
            // Queries the children of this category for the current language first. An empty
            // result repeats the query with the default language, so a category with no translated
            // entries still lists its products.
            productTypes = appProductTypeDao.queryByPreProductType(AppConfig.appName, LanguageUtil.getCurrentLanguage(mAppContext), productType.getProductTypeId(), AppUtils.getVersionCode(mAppContext), 2);
            if (CollectionUtil.isEmpty(productTypes)) {
                productTypes = appProductTypeDao.queryByPreProductType(AppConfig.appName, LanguageUtil.getDefaultLanguage(), productType.getProductTypeId(), AppUtils.getVersionCode(mAppContext), 2);
            }
        }
        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        if (productType != null) {
            AppProductTypeLanguageDao typeLanguageDao = new AppProductTypeLanguageDao();
            AppProductTypeLanguage productTypeLanguage = typeLanguageDao.queryByProductNameAndLanguage(productType.getProductNameId(), LanguageUtil.getCurrentLanguage(mAppContext));
            if (productTypeLanguage == null) {
                // 若当前语言找不到对应设备名称，则使用默认语言
                productTypeLanguage = typeLanguageDao.queryByProductNameAndLanguage(productType.getProductNameId(), LanguageUtil.getDefaultLanguage());
            }
            // A language row that exists but has an empty name still falls back to deviceTypeName,
            // which is "" when that extra is absent.
            if (productTypeLanguage != null && !TextUtils.isEmpty(productTypeLanguage.getProductName())) {
                navigationBar.setCenterTitleText(productTypeLanguage.getProductName());
            } else {
                navigationBar.setCenterTitleText(deviceTypeName);
            }
        } else {
            navigationBar.setCenterTitleText(deviceTypeName);
        }
        initViews();
    }

    private void initViews() {

        ListView addDeviceList = (ListView) findViewById(R.id.deviceListView);
        // The item listener is attached only when the list is non-empty. So onItemClick never runs
        // while productTypes is null or empty, and deviceListAdapter is non-null whenever it does.
        if (!CollectionUtil.isEmpty(productTypes)) {
            deviceListAdapter = new DeviceAddAdapter(mAppContext, productTypes);
            addDeviceList.setAdapter(deviceListAdapter);
            addDeviceList.setOnItemClickListener(this);
        }
        unbindDeviceTextView = (TextView) findViewById(R.id.unbindDeviceTextView);
        unbindDeviceHelper = new UnbindDeviceTipView(this,unbindDeviceTextView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (unbindDeviceHelper != null) {
            // Refreshed on every return to this page, including the first show after onCreate.
            unbindDeviceHelper.refresh();
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String viewUrl;
        if (!CollectionUtil.isEmpty(productTypes)) {
            // position indexes productTypes directly, which holds because the adapter was built
            // from this same list.
            selectedProductType = productTypes.get(position);
            viewUrl = DeviceAddRouter.extractDeviceType(selectedProductType.getViewUrl());
            // Items whose view URL yields no device type are ignored without feedback.
            if (TextUtils.isEmpty(viewUrl)) {
                return;
            }
            String userName = UserPrefs.getLastLoginUserName(mAppContext);
            // The status is read from preferences for the last saved user name, not from
            // LoginManager.
            int loginStatus = UserPrefs.getLoginStatus(mAppContext, userName);
            // 登录状态为0或-1时可直接添加
            if (loginStatus == 0 || loginStatus == -1) {
                // Only this scheme needs Bluetooth. Unsupported hardware ends the flow with a
                // dialog. Bluetooth being off opens showBleNotOpenDialog, and the add resumes from
                // onActivityResult once Bluetooth is enabled.
                if ("smartlock/t1".equals(viewUrl)) {
                    if (bleManager == null) {
                        bleManager = new BleController();
                    }
                    if (!bleManager.isBleSupported()) {
                        DialogHelper.showBleNotSupportedDialog(this);
                        return;
                    }
                    if (!bleManager.isBluetoothEnabled()) {
                        showBleNotOpenDialog();
                        return;
                    }
                }
                // The router picks the target screen from the scheme. A null intent means no
                // screen matches, and the tap does nothing. These three extras are the same ones
                // onActivityResult sends.
                Intent intent = DeviceAddRouter.createAddIntent(this, viewUrl);
                if (intent != null) {
                    intent.putExtra("deviceTypeName", deviceListAdapter.getProductName(selectedProductType));
                    intent.putExtra("productType", selectedProductType);
                    intent.putExtra("add_device_scheme", viewUrl);
                    startActivity(intent);
                }
            } else {
                // These schemes send login value 2 and entry "COCO"; all others send 0 and
                // "ViHome". The values go into fields because showLoginDialog reads them later
                // from its button callback.
                if ("socket/coco".equals(viewUrl) || "socket/s20c".equals(viewUrl) ||
                        "socket/s30".equals(viewUrl) ||
                        "socket/yidong".equals(viewUrl) || "socket/yidong_wfg3".equals(viewUrl) ||
                        "socket/lincoln".equals(viewUrl) || "socket/xiaoe".equals(viewUrl) ||
                        "hanger/zicheng".equals(viewUrl) ||
                        "hanger/liangba".equals(viewUrl) || "remote/xiaofang".equals(viewUrl) ||
                        "hanger/aoke".equals(viewUrl) ||
                        "hanger/mairun".equals(viewUrl)|| "hanger/yushun".equals(viewUrl)) {
                    loginIntent = 2;
                    loginEntry = "COCO";
                } else {
                    loginIntent = 0;
                    loginEntry = "ViHome";

                }
                showLoginDialog();
            }


        }
    }

    /**
     * Set by onItemClick just before showLoginDialog. loginEntry stays null until the first such
     * click.
     */
    private int loginIntent = 0;
    private String loginEntry;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2001 is handled. RESULT_OK alone is not relied on, so Bluetooth is
        // checked again before the add screen opens.
        switch (requestCode) {
            case 2001:
                if (resultCode == RESULT_OK) {
                    if (bleManager == null) {
                        bleManager = new BleController();
                    }
                    if (bleManager.isBluetoothEnabled()) {
                        // selectedProductType comes from the last list tap; if it is null, nothing
                        // starts.
                        if (selectedProductType != null) {
                            String viewUrl = DeviceAddRouter.extractDeviceType(selectedProductType.getViewUrl());
                            Intent intent = DeviceAddRouter.createAddIntent(this, viewUrl);
                            if (intent != null) {
                                intent.putExtra("deviceTypeName", deviceListAdapter.getProductName(selectedProductType));
                                intent.putExtra("productType", selectedProductType);
                                intent.putExtra("add_device_scheme", viewUrl);
                                startActivity(intent);
                            }
                        }

                    } else {
                        // Bluetooth is still off, so the add is dropped and only a log line is
                        // written.
                        AppLogger.getDevLogger().log("蓝牙未连接");
                    }
                }

                break;
        }
    }

    @Override
    public void showLoginDialog() {
        // The dialog is final so the button callback can dismiss it.
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent loginIntent = new Intent(DeviceAddTwoPageActivity.this, LoginActivity.class);
                loginIntent.putExtra("login_entry", loginEntry);//登录入口
                // Qualified with the outer this, because the local Intent named loginIntent
                // shadows the int field.
                loginIntent.putExtra("loginIntent", DeviceAddTwoPageActivity.this.loginIntent);
                startActivityForResult(loginIntent, 1);
            }
        });
    }

    private void showBleNotOpenDialog() {
        // Any earlier dialog is dismissed first, so repeated taps never stack two Bluetooth
        // prompts.
        if (bleDialog != null) {
            bleDialog.dismiss();
            bleDialog = null;
        }
        bleDialog = new CustomizeDialog(this);
        bleDialog.setDialogTitleText(getString(R.string.ble_not_open));
        // The first button only closes the dialog. The second closes it and asks the system to
        // enable Bluetooth, creating the controller if none exists yet.
        bleDialog.showTwoBtnCustomDialog(getString(R.string.dialog_content_ble_not_open), getString(R.string.scene_action_on), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                bleDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                bleDialog.dismiss();
                if (bleManager == null) {
                    bleManager = new BleController();
                }
                bleManager.requestEnableBluetooth(DeviceAddTwoPageActivity.this);
            }
        });
    }

    @Override
    public void onBarLeftClick(View v) {
        // Routed through onBackPressed so the bar button and the system back key both log the same
        // statistics event.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddDeviceBack), null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbindDeviceHelper!=null){
            // Releases the helper created in initViews, pairing with the refresh in onResume.
            unbindDeviceHelper.destroy();
        }
    }
}
