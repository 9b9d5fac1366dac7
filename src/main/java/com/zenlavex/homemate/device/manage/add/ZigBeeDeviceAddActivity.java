/*
 * Shows the setup instructions for adding a ZigBee sub-device and starts the network search that
 * joins it. The "add_device_scheme" extra (for example "sensor/hmsmoke") drives almost everything:
 * initViews uses it to pick the tip text, the picture, the underlined guide link and the
 * next-button label, and showGuideDialog uses it to pick the guide layout. When a QR code is
 * passed in, its stored step info supplies a title, an image URL and a step text first. Pressing
 * next checks the network and for an online device in the family, then starts a
 * DeviceSearchRequest; once the search starts, AddZigBeeActivity is opened. A result code of 1
 * from any child screen closes this screen as well.
 */
package com.zenlavex.homemate.device.manage.add;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.image.ImageScaleType;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.image.ImageLoadListener;
import com.zenlavex.homemate.image.DisplayOptions;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.view.custom.AutoSplitTextView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

public class ZigBeeDeviceAddActivity extends BaseActivity {

    /**
     * Scheme key such as "switch/smart_switch_us" that selects texts, images and click behaviour.
     * onCreate turns a missing extra into "", so the equals chains in the lookup methods never see
     * null. It is protected so subclasses can read it.
     */
    protected String addDeviceScheme;

    /**
     * Appended to the "add" string for the navigation title and forwarded to AddZigBeeActivity. It
     * is "" when the extra is absent.
     */
    protected String deviceTypeName;

    /**
     * Main instruction text. It is first filled from the QR step info, and a non-empty scheme then
     * replaces it with the scheme's tip string.
     */
    private AutoSplitTextView tipTextView;
    /**
     * Guide link that stays hidden unless a scheme branch in initViews makes it visible. Clicking
     * it opens showGuideDialog.
     */
    private TextView underlinedTipTextView;
    private NavigationBar navigationBar;
    private Button nextButton;
    /**
     * Device picture. It is hidden while the QR image loads and shown again only when the load
     * succeeds.
     */
    private ImageView blueGrayImageView;

    /**
     * Both come from the intent and may be null when the caller did not pass them.
     */
    private QRCode qrCode;
    private AppProductType productType;

    /**
     * Created in initData, which must run before initViews because the QR image load uses both
     * fields.
     */
    private ImageLoader imageLoader;
    private DisplayOptions displayOptions;

    /**
     * Built once in initAddResultHandler with familyId. The next button starts it, and the
     * progress dialog's cancel stops it.
     */
    private DeviceSearchRequest addResultHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        Intent intent = getIntent();
        // getSerializableExtra returns null for a missing key, and the later code checks both
        // fields for null before use.
        qrCode = (QRCode) intent.getSerializableExtra("QRCode");
        productType = (AppProductType) intent.getSerializableExtra("productType");
        // 设备配置方式(add config)
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // Normalising to "" keeps the later equals chains and the TextUtils.isEmpty check free of
        // null handling.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // Order matters: initData creates the image loader and options that initViews reads, and
        // initViews must finish before the search handler's callbacks can touch the dialogs.
        initData();
        initViews();
        initAddResultHandler();
        // Registers this screen under the "add_sensor_device" path. onDestroy pops it with the
        // same key.
        AppManager.getInstance().beginActivityPath("add_sensor_device", this);
    }

    /**
     * 初始化控件(view)
     */
    private void initViews() {
        blueGrayImageView = findViewById(R.id.blueGrayImageView);
        tipTextView = findViewById(R.id.tipTextView1);
        underlinedTipTextView = findViewById(R.id.tipTextView2);
        navigationBar = findViewById(R.id.navigationBar);

        // Clicks reach onClick, where the tipTextView2 case opens the guide dialog.
        underlinedTipTextView.setOnClickListener(this);
        TextPaint textPaint = underlinedTipTextView.getPaint();
        // setFlags replaces the paint's whole flag set with only the underline flag.
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        // 如果有二维码内容
        if (qrCode != null) {
            // 从【设备设置模版】中获取二维码对应的【步骤提示】
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
            // Looks up the QR code's step info in the current language first, then in the default
            // language. When neither exists, the QR block leaves the views untouched.
            DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataIdAndLanguage(
                    qrCode.getQrCodeId(), LanguageUtil.getCurrentLanguage(mAppContext));
            if (deviceLanguage == null) {
                deviceLanguage = deviceLanguageDao
                        .findByDataIdAndLanguage(qrCode.getQrCodeId(),
                                LanguageUtil.getDefaultLanguage());
            }
            if (deviceLanguage != null) {
                String[] info = deviceLanguage.getStepInfo().split("@");
                // 标题
                String navigationTitle = info[0];
                // 图片
                String imageUrl = info[1];
                // 步骤提示
                String step = info[2];
                if (step != null) {
                    tipTextView.setText(step);
                }
                if (navigationTitle != null) {
                    // The last line of initViews replaces this title with the add string plus
                    // deviceTypeName.
                    navigationBar.setCenterTitleText(getString(R.string.add) + navigationTitle);
                }

                // Loads with displayOptions: launch_logo as the placeholder, a 1000 ms delay, disk
                // cache only. The picture is hidden and a loading dialog is shown on start. Every
                // outcome dismisses the dialog, but only a successful load makes the picture
                // visible again.
                imageLoader.displayImage(imageUrl, blueGrayImageView, displayOptions, new ImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        blueGrayImageView.setVisibility(View.GONE);
                        showDialogNow(null, getString(R.string.loading0));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Throwable throwable) {
                        dismissDialog();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        blueGrayImageView.setVisibility(View.VISIBLE);
                        dismissDialog();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        dismissDialog();
                    }
                });
            }
        }

        // Each scheme branch only adjusts the guide link and the next label. The tip text below is
        // set for every non-empty scheme and overrides any QR step text.
        if (!TextUtils.isEmpty(addDeviceScheme)) {
            // 如果是以下几种设备，显示提示按钮
            if (addDeviceScheme.equals("sensor/hmsmoke")
                    || addDeviceScheme.equals("sensor/hmco")
                    || addDeviceScheme.equals("sensor/hmwater")
                    || addDeviceScheme.equals("sensor/hmtemp")
                    || addDeviceScheme.equals("sensor/hmbutton")) {
                // These five sensor schemes get the generic guide-link text. The motion and door
                // branch below keeps the link's layout text.
                underlinedTipTextView.setVisibility(View.VISIBLE);
                underlinedTipTextView.setText(R.string.device_add_tipTextView2_);
            }

            else if (addDeviceScheme.equals("sensor/motionsensor")
                    || addDeviceScheme.equals("sensor/motionlight")
                    || addDeviceScheme.equals("sensor/doorsensor")) {
                underlinedTipTextView.setVisibility(View.VISIBLE);
            }

            else if (addDeviceScheme.equals("switch/smart_oulet_us")
                    || addDeviceScheme.equals("switch/smart_outlet_meter_us")
                    || addDeviceScheme.equals("switch/dimmer_switch_eu")
                    || addDeviceScheme.equals("switch/dimmer_switch_us")
                    || addDeviceScheme.equals("switch/smart_switch_eu")
                    || addDeviceScheme.equals("switch/smart_switch_us")
                    || addDeviceScheme.equals("switch/scene_switch_us")) {
                underlinedTipTextView.setVisibility(View.VISIBLE);
                underlinedTipTextView.setText(R.string.device_add_tipTextView2_smart_switch);
                // Only the US/EU smart switch, outlet and dimmer group renames the next button.
                nextButton.setText(R.string.device_add_zigbee_tip_next);
            }

            else if (addDeviceScheme.equals("controlbox/controlboxDefault")
                    || addDeviceScheme.equals("sensor/sensormodule")) {
                underlinedTipTextView.setVisibility(View.VISIBLE);
                underlinedTipTextView.setText(R.string.device_add_tipTextView2_smart_switch);
            }else if (addDeviceScheme.equals("switch/switchDefault")
                    || addDeviceScheme.equals("switch/geekrav_series_switch")
                    || addDeviceScheme.equals("switch/aurora_series_switch")
                    || addDeviceScheme.equals("switch/bliss_series_switch")
                    || addDeviceScheme.equals("switch/platium_series_switch")
                    ) {
                underlinedTipTextView.setVisibility(View.VISIBLE);
                underlinedTipTextView.setText(R.string.add_device_light_tip);
            } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
                underlinedTipTextView.setVisibility(View.VISIBLE);
                underlinedTipTextView.setText(R.string.device_add_red_light_tipTextView2);
            } else if (addDeviceScheme.equals("mixpad/mixpadDefault")) {
                // The mixpad scheme shows no guide link. Its next button opens the QR scanner in
                // onClick instead of searching.
                nextButton.setText(R.string.qr_scanning_title);
            }
            // The mixpad tip is a format string with three placeholders, each filled with the
            // mixpad name.
            if(getTipStringResId(addDeviceScheme) == R.string.add_mixpad_tips){
                  String mixpad = getString(R.string.mixpad);
                tipTextView.setText(String.format(getString(R.string.add_mixpad_tips),mixpad,mixpad,mixpad));
            }else {
                // Unknown schemes still get text, because getTipStringResId falls back to
                // device_add_switch_text.
                tipTextView.setText(getString(getTipStringResId(addDeviceScheme)));
            }

            // For the t1 lock, the tip is left-aligned. setLineSpacing adds the dimension as extra
            // space and multiplies line height by 1.2.
            if ("smartlock/t1".equals(addDeviceScheme)) {
                tipTextView.setGravity(Gravity.LEFT);
                float dimension = getResources().getDimension(R.dimen.progress_swiperefresh_hgith);
                tipTextView.setLineSpacing(dimension, 1.2f);
            }
        }
        // The app setting language supplies the base URL for product icons. It tries the current
        // language, then the fallback language.
        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();
        AppSettingLanguage settingLanguage = languageDao
                .findByFactoryAndLanguage(AppConfig.appName,
                        LanguageUtil.getCurrentLanguage(mAppContext));
        if (settingLanguage == null) {
            settingLanguage = languageDao.findByFactoryAndLanguage(AppConfig.appName,
                    LanguageUtil.getFallbackLanguage());
        }

        if (settingLanguage != null && productType != null
                && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
            // URL is sourceUrl + appName + "/list/" + level + "/" + detailIconUrl, and the whole
            // string, base included, is lowercased. With level 2 and icon "Lamp.PNG", it ends in
            // "/list/2/lamp.png". This load targets the same ImageView, so it can replace a QR
            // image loaded above.
            String imageUrl = settingLanguage.getSourceUrl() + AppConfig.appName + "/list/" + productType.getLevel() + "/" + productType.getDetailIconUrl();
            ImageLoader.getInstance().displayImage(imageUrl.toLowerCase(), blueGrayImageView);
        } else if (!TextUtils.isEmpty(addDeviceScheme)) {
            blueGrayImageView.setImageResource(getImageResId(addDeviceScheme));
            Drawable drawable = blueGrayImageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
        // Always set last, so deviceTypeName wins over any title taken from the QR step info.
        navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
    }

    @Override
    public void onBarLeftClick(View v) {
        // The back arrow simply closes the screen. onDestroy still reports result code 1.
        finish();
    }

    /**
     * 获取提示信息字符串的id
     *
     * @return 提示信息字符串的id
     */
    private int getTipStringResId(String addDeviceScheme) {
        // The first matching scheme wins. "remote/zigbeeallone" and "switch/insert_module_relay"
        // share one text, and any unlisted scheme falls back to device_add_switch_text. The
        // argument must not be null because equals is called on it.
        int resId;
        if (addDeviceScheme.equals("switch/switchDefault")||
                addDeviceScheme.equals("switch/geekrav_series_switch")||
                addDeviceScheme.equals("switch/aurora_series_switch")||
                addDeviceScheme.equals("switch/bliss_series_switch")||
                addDeviceScheme.equals("switch/platium_series_switch")) {
            resId = R.string.add_device_light_tip1;
        }else if(addDeviceScheme.equals("socket/otheroutlet")){
            resId = R.string.device_add_socket_text;
        }else if(addDeviceScheme.equals("smartlock/lockDefault")){
            resId = R.string.device_add_iintelligent_door_lock_text;
        }else if(addDeviceScheme.equals("sensor/motionsensor")||addDeviceScheme.equals("sensor/motionlight")){
            resId = R.string.device_add_human_body_sensor_text;
        }else if(addDeviceScheme.equals("sensor/doorsensor")){
            resId = R.string.device_add_magnetometer_text;
        }else if(addDeviceScheme.equals("curtainmotor/zigebee")){
            resId = R.string.device_add_curtain_motor_text;
        }else if(addDeviceScheme.equals("camera/p2p")){
            resId = R.string.device_add_camera_text;
        }else if(addDeviceScheme.equals("remote/remotecontrol")){
            resId = R.string.device_add_remote_control_text;
        }else if(addDeviceScheme.equals("controlbox/controlboxDefault")||addDeviceScheme.equals("sensor/sensormodule")){
            resId = R.string.device_add_control_box_text;
        }else if(addDeviceScheme.equals("remote/zigbeeallone")){
            resId = R.string.device_add_zigbee_text;
        }else if(addDeviceScheme.equals("light/lightDefault")){
            resId = R.string.device_add_switch_text;
        }else if(addDeviceScheme.equals("sensor/hmsmoke")
                ||addDeviceScheme.equals("sensor/hmco")
                ||addDeviceScheme.equals("sensor/hmwater")
                ||addDeviceScheme.equals("sensor/hmtemp")
                ||addDeviceScheme.equals("sensor/hmbutton")){
            resId = R.string.device_add_sensor_text;
        }else if(addDeviceScheme.equals("sensor/hmburn")){
            resId = R.string.device_add_flammable_gas_sensor_text;
        }else if(addDeviceScheme.equals("switch/dimmer_switch_eu")
                ||addDeviceScheme.equals("switch/dimmer_switch_us")
                ||addDeviceScheme.equals("switch/scene_switch_us")
                ||addDeviceScheme.equals("switch/smart_oulet_us")
                ||addDeviceScheme.equals("switch/smart_outlet_meter_us")
                ||addDeviceScheme.equals("switch/smart_switch_eu")
                ||addDeviceScheme.equals("switch/smart_switch_us")){
            resId = R.string.device_add_zigbee_smart_switch_tips;
        }else if(addDeviceScheme.equals("switch/insert_module_relay")){
            resId = R.string.device_add_zigbee_text;
        }else if(addDeviceScheme.equals("distbox/distboxDefault")){
            resId = R.string.add_distribox_light_tip1;
        }else if("smartlock/t1".equals(addDeviceScheme)){
            // Written with the literal first, unlike the other branches; the field is never null
            // here anyway.
            resId = R.string.ble_lock_config_tips1;
        }else if(addDeviceScheme.equals("mixpad/mixpadDefault")){
            resId = R.string.add_mixpad_tips;
        }else {
            resId = R.string.device_add_switch_text;
        }


        return resId;
    }

    /**
     * 获取图片的资源id
     *
     * @return 图片的资源id
     */
    private int getImageResId(String addDeviceScheme) {
        // Same first-match chain as getTipStringResId, but for pictures. "socket/otheroutlet" and
        // "socket/boton" share bg_add_socket, the two US outlet schemes share bg_smart_outletg,
        // and unlisted schemes fall back to bg_add_switch.
        int resId;
        if (addDeviceScheme.equals("switch/switchDefault")
                || addDeviceScheme.equals("switch/geekrav_series_switch")
                || addDeviceScheme.equals("switch/aurora_series_switch")
                || addDeviceScheme.equals("switch/bliss_series_switch")
                || addDeviceScheme.equals("switch/platium_series_switch")
                ) {
            resId = R.drawable.bg_switch_default_add;
        } else if (addDeviceScheme.equals("socket/otheroutlet")) {
            resId = R.drawable.bg_add_socket;
        } else if (addDeviceScheme.equals("smartlock/lockDefault")) {
            resId = R.drawable.bg_lock_record;
        } else if (addDeviceScheme.equals("sensor/motionsensor")
                || addDeviceScheme.equals("sensor/motionlight")) {
            resId = R.drawable.bg_motion_sensor_flash;
        } else if (addDeviceScheme.equals("sensor/doorsensor")) {
            resId = R.drawable.bg_door_window_sensor_flash;
        } else if (addDeviceScheme.equals("curtainmotor/zigebee")) {
            resId = R.drawable.bg_add_curtain_motor;
        } else if (addDeviceScheme.equals("camera/p2p")) {
            resId = R.drawable.bg_add_camera;
        } else if (addDeviceScheme.equals("remote/remotecontrol")) {
            resId = R.drawable.bg_add_remote_control;
        } else if (addDeviceScheme.equals("controlbox/controlboxDefault")
                || addDeviceScheme.equals("sensor/sensormodule")) {
            resId = R.drawable.bg_control_box_add;
        } else if (addDeviceScheme.equals("remote/zigbeeallone")) {
            resId = R.drawable.bg_add_zigbee;
        } else if (addDeviceScheme.equals("light/lightDefault")) {
            resId = R.drawable.bg_add_light;
        } else if (addDeviceScheme.equals("sensor/hmsmoke")) {
            resId = R.drawable.bg_smoke_sensor_quick_flash;
        } else if (addDeviceScheme.equals("sensor/hmburn")) {
            resId = R.drawable.pic_combustible_electrify;
        } else if (addDeviceScheme.equals("sensor/hmco")) {
            resId = R.drawable.bg_co_sensor_quick_flash;
        } else if (addDeviceScheme.equals("sensor/hmwater")) {
            resId = R.drawable.bg_flooding_sensor_quick_flash;
        } else if (addDeviceScheme.equals("sensor/hmtemp")) {
            resId = R.drawable.bg_temperature_sensor_quick_flash;
        } else if (addDeviceScheme.equals("sensor/hmbutton")) {
            resId = R.drawable.bg_sos_sensor_quick_flash;
        } else if (addDeviceScheme.equals("switch/smart_switch_us")) {
            resId = R.drawable.bg_smart_switch;
        } else if (addDeviceScheme.equals("switch/smart_switch_eu")){
            resId = R.drawable.bg_smart_switch_eu;
        } else if (addDeviceScheme.equals("switch/smart_oulet_us")) {
            resId = R.drawable.bg_smart_outletg;
        } else if (addDeviceScheme.equals("switch/smart_outlet_meter_us")) {
            resId = R.drawable.bg_smart_outletg;
        } else if (addDeviceScheme.equals("switch/scene_switch_us")) {
            resId = R.drawable.bg_scene_switch;
        } else if (addDeviceScheme.equals("switch/dimmer_switch_us")) {
            resId = R.drawable.bg_dimmer_switch;
        } else if (addDeviceScheme.equals("switch/dimmer_switch_eu")) {
            resId = R.drawable.bg_smart_tiaoguang_eu;
        } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
            resId = R.drawable.bg_distrobox_animation;
        } else if (addDeviceScheme.equals("switch/insert_module_relay")) {
            resId = R.drawable.bg_module_relay_add;
        } else if (addDeviceScheme.equals("socket/boton")) {
            resId = R.drawable.bg_add_socket;
        } else if (addDeviceScheme.equals("smartlock/t1")) {
            resId = R.drawable.bg_add_t1;
        } else if (addDeviceScheme.equals("mixpad/mixpadDefault")) {
            resId = R.drawable.bg_add_mixpad;
        } else {
            resId = R.drawable.bg_add_switch;
        }
        return resId;
    }

    private void initAddResultHandler() {
        // The anonymous subclass turns search events into screen changes. The static
        // AddZigBeeActivity.isSearching flag tracks whether a search is running.
        addResultHandler = new DeviceSearchRequest(mContext, familyId) {

            @Override
            public void onSearchStarted() {
                // Replaces the progress dialog with the search page, using action type 2 and
                // request code 1. A result code of 1 from that page closes this screen in
                // onActivityResult.
                dismissDialog();
                AddZigBeeActivity.isSearching = true;
                Intent intent = new Intent(ZigBeeDeviceAddActivity.this.mContext, AddZigBeeActivity.class);
                intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                intent.putExtra("deviceTypeName", deviceTypeName);
                // 转到搜索入网页面
                startActivityForResult(intent, 1);
            }

            @Override
            public void onSearchStopped() {
                // Only clears the flag; the search page handles the rest.
                AddZigBeeActivity.isSearching = false;
            }

            @Override
            public void onSearchFailed(int errorCode) {
                // Clears the flag, removes the progress dialog and shows the error code as a
                // toast.
                AddZigBeeActivity.isSearching = false;
                dismissDialog();
                ToastUtil2.showToast(errorCode);
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                // The t1 lock path is debounced: a fast second click is only logged. onT1NextClick
                // does nothing here, and subclasses override it.
                if ("smartlock/t1".equals(addDeviceScheme)) {
                    if (!DebounceUtil.isFastClick()) {
                        onT1NextClick();
                    } else {
                        AppLogger.getDevLogger().info("\u5feb\u901f\u70b9\u51fb\u4e0d\u5904\u7406");
                    }
                } else if("mixpad/mixpadDefault".equals(addDeviceScheme)){
                    // The mixpad scheme opens the QR scanner directly, with no network or family
                    // checks.
                    startActivity(new Intent(this, CaptureActivity.class));
                } else {
                    // Without a network connection, a toast is shown and break leaves the switch
                    // before any search starts.
                    if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
                        ToastUtil2.showToast(319);
                        break;
                    }
                    // A sub-device needs an online device in the family to join through. Without
                    // one, a dialog offers to add a host instead.
                    if (!FamilyManager.hasOnlineDevicesInCurrentFamily()) {
                        // 显示提示信息的对话框
                        final CustomizeDialog dialog = new CustomizeDialog(this);
                        dialog.setDialogTitleText(getString(R.string.device_add_zigbee_failed_title));
                        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_failed_content),
                                getString(R.string.device_add_zigbee_failed), new OnBtnClickL[]{null, new OnBtnClickL() {
                                    @Override
                                    public void onBtnClick() {
                                        dialog.dismiss();

                                        // 跳转到添加主机页面
                                        Intent intent = new Intent(mContext, DeviceAddTwoPageActivity.class);
                                        AppProductType productType = findHostProductType();
                                        intent.putExtra("productType", productType);

                                        startActivityForResult(intent, 0);
                                    }
                                }});
                        break;
                    }
                    // 显示进度对话框，开始搜索子设备入网
                    showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {
                        @Override
                        public void onCancelClick(View v) {
                            addResultHandler.stopProcessResult();
                            addResultHandler.stop();
                        }
                    });
                    // The search runs for the family set on BaseActivity. onSearchStarted,
                    // onSearchStopped and onSearchFailed report back asynchronously.
                    addResultHandler.start(familyId, true);
                }
                break;
            case R.id.tipTextView2:
                // 显示添加引导对话框
                showGuideDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 查找host产品类型
     *
     * @return host产品类型
     */
    private AppProductType findHostProductType() {
        AppProductType productType;

        // Finds the host product by its small icon name "add_host.png", with the app name,
        // language, app version code and 1 as the other filters. It retries with the fallback
        // language and can still return null, which is then passed as the extra.
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        String language = LanguageUtil.getCurrentLanguage(mAppContext);
        int versionCode = AppUtils.getVersionCode(mAppContext);
        productType = appProductTypeDao.queryBySmallIconUrl(AppConfig.appName, language, versionCode, 1, "add_host.png");
        if (productType == null) {
            productType = appProductTypeDao.queryBySmallIconUrl(AppConfig.appName, LanguageUtil.getFallbackLanguage(), versionCode, 1, "add_host.png");
        }

        return productType;
    }

    /**
     * 显示对话框
     */
    public void showGuideDialog() {

        // Shown before setContentView, so each layout swap below applies to an already visible
        // window. The window attributes get an x offset of 0 and a y offset of -100.
        Dialog d = new AlertDialog.Builder(this).create();
        d.setCancelable(true);
        android.view.Window window = d.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -100;
        d.show();
        // add_sensor_dialog is the default layout, and tipImageView belongs to it. The motion,
        // door and setGuideImage branches swap in another layout, so they look up their own image
        // view and don't use this one.
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView tipImageView = window.findViewById(R.id.imageView);
        // 如果是人体传感器，显示人体传感器的相应界面
        if (addDeviceScheme.equals("sensor/motionsensor") || addDeviceScheme.equals("sensor/motionlight")) {
            // The motion and door layouts have an animated drawable on their tipImageView; it is
            // started here because AnimationDrawable does not start itself.
            window.setContentView(R.layout.add_human_body_infrared_dialog);
            ImageView tipImageView1 = window.findViewById(R.id.tipImageView);
            ((AnimationDrawable) tipImageView1.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/doorsensor")) {
            window.setContentView(R.layout.add_magnetometer_dialog);
            ImageView tipImageView1 = window.findViewById(R.id.tipImageView);
            ((AnimationDrawable) tipImageView1.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmsmoke")) {
            // Each sensor drawable is cast to AnimationDrawable, so these resources must be
            // animation lists or the cast throws.
            tipImageView.setImageResource(R.drawable.bg_smoke_sensor);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmco")) {
            tipImageView.setImageResource(R.drawable.bg_co_sensor);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmwater")) {
            tipImageView.setImageResource(R.drawable.bg_flooding_sensor);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmtemp")) {
            tipImageView.setImageResource(R.drawable.bg_temperature_sensor);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmbutton")) {
            tipImageView.setImageResource(R.drawable.bg_sos_sensor);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addDeviceScheme.equals("switch/smart_switch_us")) {
            setGuideImage(window, R.drawable.bg_smart_switch_guide);
        } else if (addDeviceScheme.equals("switch/smart_oulet_us")) {
            setGuideImage(window, R.drawable.bg_smart_outlet_guide);
        } else if (addDeviceScheme.equals("switch/smart_outlet_meter_us")) {
            setGuideImage(window, R.drawable.bg_smart_outlet_guide);
        } else if (addDeviceScheme.equals("switch/scene_switch_us")) {
            setGuideImage(window, R.drawable.bg_scenes_switch_guide);
        } else if (addDeviceScheme.equals("switch/dimmer_switch_us")) {
            setGuideImage(window, R.drawable.bg_dimmer_switch_guide);
        } else if (addDeviceScheme.equals("switch/dimmer_switch_eu")) {
            setGuideImage(window, R.drawable.bg_dimmer_switch_eu_guide);
        }else if (addDeviceScheme.equals("switch/smart_switch_eu")) {
            setGuideImage(window, R.drawable.bg_smart_switch_eu_guide);
        }
        else if (addDeviceScheme.equals("controlbox/controlboxDefault")
                || addDeviceScheme.equals("sensor/sensormodule")) {
            // Control box, wall switch and distribution box schemes keep the default layout and
            // change only its text and animation.
            TextView textView = window.findViewById(R.id.tipTextView1);
            textView.setText(R.string.device_add_control_box_guide_text);
            tipImageView.setImageResource(R.drawable.bg_control_box);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addDeviceScheme.equals("switch/switchDefault")
                || addDeviceScheme.equals("switch/geekrav_series_switch")
                || addDeviceScheme.equals("switch/aurora_series_switch")
                || addDeviceScheme.equals("switch/bliss_series_switch")
                || addDeviceScheme.equals("switch/platium_series_switch")
                ) {
            TextView textView = window.findViewById(R.id.tipTextView1);
            textView.setText(R.string.add_device_dialog_tip);
            tipImageView.setImageResource(R.drawable.bg_swtich_dialog);
            ((AnimationDrawable) tipImageView.getDrawable()).start();
        } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
            TextView textView = window.findViewById(R.id.tipTextView1);
            textView.setText(R.string.dialog_add_box_v2_tip);
            tipImageView.setImageResource(R.drawable.bg_distrobox_animation);
            ((AnimationDrawable)tipImageView.getDrawable()).start();
        }

        // 主题色相关
        String topicColor = AppSettingUtil.getTopicColor();
        // This local button belongs to the dialog's current layout, not the activity's nextButton
        // field. Every layout used above must therefore contain a nextButton view.
        Button nextButton = window.findViewById(R.id.nextButton);
        // A non-empty theme colour restyles the dialog button with the theme's outline drawable
        // and font colours. Otherwise the layout's own styling stays.
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createOutlineButtonDrawable(mContext));
            nextButton.setTextColor(ThemeDrawableFactory.getInstance().createFontColorList(mContext));
        }
        // Final copy so the anonymous click listener can dismiss the dialog.
        final Dialog dialog = d;

        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });

    }

    /**
     * 设置引导图片
     *
     * @param resId 图片的资源id
     */
    private void setGuideImage(Window window, int resId) {
        // Swaps the dialog to the smart switch guide layout, then sets and starts the given
        // picture. resId must be an AnimationDrawable, or the cast throws.
        window.setContentView(R.layout.add_overside_smart_switch_dialog);
        ImageView tipImageView = window.findViewById(R.id.tipImageView);
        tipImageView.setImageResource(resId);
        tipImageView = window.findViewById(R.id.tipImageView);
        ((AnimationDrawable) tipImageView.getDrawable()).start();
    }

    /**
     * 设置结果并关闭页面
     */
    private void finishWithResult() {
        // Result code 1 tells the calling screen to close too, the same code this screen reacts to
        // in onActivityResult.
        setResult(1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.getCommDebugLogger().debug("onActivityResult()-resultCode:" + resultCode);
        // Any child returning 1, whether the search page (request 1) or the host add page (request
        // 0), closes this screen, so the close passes back up the stack.
        if (resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Reports result code 1 on every destroy, including back presses, then removes this screen
        // from the "add_sensor_device" path registered in onCreate.
        finishWithResult();
        AppManager.getInstance().popActivityFromPath("add_sensor_device", this);
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void initData() {
        // Must run before initViews, which uses both imageLoader and displayOptions for the QR
        // step image.
        initImageLoader();
        initDisplayOptions();
    }

    /**
     * 初始化
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 初始化
     */
    private void initDisplayOptions() {
        // launch_logo stands in while loading, for an empty URL and on failure. Images are cached
        // on disk but not in memory, and are shown after a 1000 ms delay. RGB_565 uses 2 bytes per
        // pixel instead of 4, and EXACTLY scales to the target size.
        displayOptions = new DisplayOptions.Builder()
                .setImageResOnLoading(R.drawable.launch_logo)
                .setImageResOnEmpty(R.drawable.launch_logo)
                .setImageResOnFail(R.drawable.launch_logo)
                .setCacheInMemory(false)
                .setDisplayDelay(1000)
                .setCacheOnDisk(true)
                .setConsiderExif(true)
                .setScaleType(ImageScaleType.EXACTLY)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Hook for the "smartlock/t1" next click. It is empty here and runs only after the debounce
     * check in onClick.
     */
    protected void onT1NextClick(){}
}
