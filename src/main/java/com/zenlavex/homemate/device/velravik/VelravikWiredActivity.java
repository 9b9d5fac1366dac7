/*
 * Screen for adding a wired camera. It shows a title and product image chosen from the add-device
 * scheme in the intent, and requests coarse and fine location permission on creation. The next
 * button checks Wi-Fi, login status and a bound phone or email before opening
 * ScanAndLinkVelravikCameraActivity with the camera device id. Permission outcomes are logged
 * after the base class handles them.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.permission.BaseActivityMultiplePermissionsListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

/**
 * 有线摄像头
 */
public class VelravikWiredActivity extends BaseActivity {

    private String cameraDeviceId;
    private String addDeviceScheme;
    private Button nextButton;
    private NavigationBar navigationBar;
    private TextView matchTipTextView;
    private ImageView productImageView;
    private BaseActivityMultiplePermissionsListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_wired);
        // Both extras may be absent; a null scheme still gets the default camera name and image.
        cameraDeviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        addDeviceScheme = getIntent().getStringExtra("add_device_scheme");
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // The title is the "add" string followed directly by the camera name, with no separator.
        navigationBar.setCenterTitleText(getString(R.string.add) +
                VelravikCameraUtil.getCameraName(this, addDeviceScheme));
        productImageView = (ImageView) findViewById(R.id.productImageView);
        int res = getProductImageRes(addDeviceScheme);
        productImageView.setImageResource(res);
        nextButton = (Button) findViewById(R.id.nextButton);
        matchTipTextView = (TextView) findViewById(R.id.matchTipTv);
        matchTipTextView.setText(R.string.camera_connect_network_tips);
        matchTipTextView.setTextSize(14);
        // The activity is its own click listener; its onClick runs the base handler before
        // checking the view id.
        nextButton.setOnClickListener(this);
        // The request runs on every creation, and the next button does not depend on its result.
        requestLocationPermission();
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Dexter checks both location permissions together and reports to this listener; request
        // errors go to PermissionErrorLogger.
        permissionListener = new BaseActivityMultiplePermissionsListener(this,
                getString(R.string.location_permission_no_get_tips), "");
        Dexter.withActivity(this)
                .withPermissions(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION"
                ).withListener(permissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.nextButton:
                // 检测 wifi 是否已连接
                boolean isWifiValid = NetworkUtils.isWifiConnected(this);
                if (!isWifiValid) {
                    ToastUtil2.showToast(R.string.camera_connect_tip);
                    return;
                }
                boolean loginAndBind = checkLoginAndBind();
                if (loginAndBind) {
                    startScanActivity();
                }
                break;
        }
    }

    /**
     * 检测是否登录和绑定
     */
    private boolean checkLoginAndBind() {
        // 判断登录授权
        if (!AccountBindHelper.isAccountAuthorized(this, userName)) {
            // 显示登录dialog
            showLoginDialog();
        } else if (!AccountBindHelper.hasBoundPhoneOrEmail(UserPrefs.getCurrentUserId(mContext))) {
            // 提示需要绑定手机或邮箱
            new CustomizeDialog(this).showSingleKnowBtnDialog(
                    getString(R.string.need_bind_phone_or_email));
        } else {
            // Reached only when the user is authorized and the account has a phone or email. The
            // login-dialog and bind-dialog cases fall through to false.
            return true;
        }
        return false;
    }

    /**
     * 跳转到扫描界面
     */
    private void startScanActivity() {
        Intent intent = new Intent(this, ScanAndLinkVelravikCameraActivity.class);
        // SSID and password are passed as empty strings; this screen collects no Wi-Fi
        // credentials.
        String ssid = "";
        String password = "";
        intent.putExtra("ssid_key", ssid);
        intent.putExtra("password_key", password);
        intent.putExtra("velravik_camera_deviceid_key", cameraDeviceId);
        startActivity(intent);
    }

    /**
     * Only the sc30pt scheme gets its own image; every other value, null included, uses the
     * default camera image.
     */
    private int getProductImageRes(String addDeviceScheme) {
        int res = R.drawable.bg_camera1;
        if ("camera/sc30pt".equals(addDeviceScheme)) {
            res = R.drawable.bg_camera1_sc30pt;
        }
        return res;
    }

    /**
     * Each granted or denied location permission is logged after the base class handles it.
     */
    @Override
    public void showPermissionGranted(String permissionName) {
        super.showPermissionGranted(permissionName);
        AppLogger.getDevLoggerJ().log("同意获取定位权限");
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        super.showPermissionDenied(permissionName, isPermanentlyDenied);
        AppLogger.getDevLoggerJ().log("拒绝获取定位权限");
    }
}
