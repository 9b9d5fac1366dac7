/*
 * Guide screen shown before adding a camera by scanning its QR code. onCreate binds the views,
 * asks for coarse and fine location through Dexter, reads the scheme and device type name from the
 * launching intent, and picks the picture and title for that scheme. The next button opens
 * CaptureActivity with a scan key chosen from the same scheme, while the manual entry passes the
 * name and scheme on to YsAdd1Activity. onNewIntent checks a device id extra and shows a dialog
 * when its length is not 32.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.permission.BaseActivityMultiplePermissionsListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

/**
 * @Description 摄像机添加时扫描二维码的引导页面
 */
public class VelravikAddFirstLevelPageActivity extends BaseActivity {

    /**
     * Starts QR scanning; its label is replaced in initData.
     */
    private Button nextButton;
    //设备图片
    private ImageView blueGrayImageView;
    //第一行提示
    private TextView tipTextView1;
    //第二行提示
    private TextView tipTextView2;
    //下方的手动添加按钮
    private TextView addByHandTextView;
    //导航条
    private NavigationBar navigationBar;
    /**
     * 设备默认名称，显示在标题中
     */
    private String deviceTypeName;

    /**
     * Never null after initData; it selects both the image and the scan key, and is passed on
     * unchanged to the manual add screen.
     */
    private String addDeviceScheme;

    /**
     *  位置权限监听
     */
    private BaseActivityMultiplePermissionsListener locationPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        // initViews must run first, because initData writes to the fields it fills and would hit
        // null views otherwise.
        initViews();
        initData();
        // Both clicks go to onClick, which tells them apart by view id.
        nextButton.setOnClickListener(this);
        addByHandTextView.setOnClickListener(this);
    }

    private void initViews() {
        blueGrayImageView = (ImageView) this.findViewById(R.id.blueGrayImageView);
        tipTextView1 = (TextView) this.findViewById(R.id.tipTextView1);
        tipTextView2 = (TextView) this.findViewById(R.id.tipTextView2);
        addByHandTextView = (TextView) this.findViewById(R.id.tv_add_by_hand);
        nextButton = (Button) this.findViewById(R.id.nextButton);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    private void initData() {
        //申请地理位置权限
        locationPermissionListener = new BaseActivityMultiplePermissionsListener(VelravikAddFirstLevelPageActivity.this,
                getString(R.string.location_permission_no_get_tips),"");
        // Permission results go to locationPermissionListener, built with this activity and the
        // denial tip text; errors from Dexter itself go to PermissionErrorLogger.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).withListener(locationPermissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();


        Intent intent = getIntent();
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // A missing extra becomes an empty string, so later equals checks and putExtra calls get a
        // non-null value; empty falls into the default branch of both scheme helpers.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }

        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }

        //二维码提示
        tipTextView1.setText(R.string.velravik_scan_buttom_qrcode);
        // Fresh params replace whatever the layout gave this view, so only wrap-content sizing and
        // horizontal centring remain.
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipTextView1.setLayoutParams(layoutParams);

        tipTextView2.setVisibility(View.GONE);
        //显示手动添加入口
        addByHandTextView.setVisibility(View.VISIBLE);

        nextButton.setText(R.string.qr_scanning_title);

        blueGrayImageView.setImageResource(getSchemeImageRes(addDeviceScheme));
        String add = getString(R.string.add);
        // For example, a name of "X" gives the add string followed by "X"; an empty name leaves
        // just the add string.
        String titleDeviceName = add + deviceTypeName;
        navigationBar.setCenterTitleText(titleDeviceName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextButton: //开始扫描
                Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                // The value sent is the key string picked from the scheme, not a scan result.
                intent.putExtra("velravik_qrcode_scan_key", getQrcodeScanKey(addDeviceScheme));
                startActivity(intent);
                break;
            case R.id.tv_add_by_hand:
                Intent typeIntent = new Intent(this, YsAdd1Activity.class);
                typeIntent.putExtra("deviceTypeName", deviceTypeName);
                typeIntent.putExtra("add_device_scheme", addDeviceScheme);
                startActivity(typeIntent);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //设备ID长度不是32位时提示扫描摄像机二维码
        String result = intent.getStringExtra("velravik_camera_deviceid_key");
        // Any length other than 32, say a 20-character string, shows the one-button hint dialog;
        // exactly 32 characters does nothing further here.
        if (result.length() != 32) {
            CustomizeDialog customizeDialog = new CustomizeDialog(this);
            customizeDialog.showSingleKnowBtnDialog(getString(R.string.velravik_please_scan_camera_qrcode));
        }
    }

    /**
     * Maps the scheme to a guide picture: "camera/yuntai" and "camera/sc30pt" get their own
     * images, and any other value, including empty, gets the default one.
     */
    private int getSchemeImageRes(String scheme) {
        int imageRes;
        if ("camera/yuntai".equals(scheme)) {//云台
            imageRes = R.drawable.bg_camera3;
        } else if ("camera/sc30pt".equals(scheme)) {//sc30pt
            imageRes = R.drawable.bg_qr_code_sc30pt;
        } else {//其他摄像机
            imageRes = R.drawable.bg_qr_code_xiaoou;
        }

        return imageRes;
    }

    /**
     * Uses the same three branches as getSchemeImageRes, so a new scheme needs adding to both to
     * keep picture and scan key matched.
     */
    private String getQrcodeScanKey(String scheme) {
        String qrcodeScanKey;
        if ("camera/yuntai".equals(scheme)) {//云台
            qrcodeScanKey = "velravik_qrcode_scan_cradle_value";
        } else if ("camera/sc30pt".equals(scheme)) {//sc30pt
            qrcodeScanKey = "velravik_qrcode_scan_sc30pt_value";
        } else {//其他摄像机
            qrcodeScanKey = "velravik_qrcode_scan_value";
        }

        return qrcodeScanKey;
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Base handling runs first; this override only adds a log line.
        super.showPermissionGranted(permissionName);
        AppLogger.getDevLoggerJ().info("同意获取定位权限");
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        // As with the grant case, the base class handles the denial before the log line.
        super.showPermissionDenied(permissionName, isPermanentlyDenied);
        AppLogger.getDevLoggerJ().info("拒绝获取定位权限");
    }

}
