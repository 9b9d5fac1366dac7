/*
 * First setup screen for adding a camera. It reads the scheme and type name from the launching
 * intent and fills a shared layout for one of two camera families. For schemes that
 * VelravikCameraUtil supports, the next button runs the Wi-Fi, login and account-binding checks
 * and then forwards the same intent to YsAdd4Activity, and the underlined tip opens a help dialog
 * with a model-specific picture. For any other scheme, the button opens the QR-code scanner. The
 * scheme field drives every branch, from the title down to the pictures.
 */
package com.zenlavex.homemate.device.ys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

/**
 * 萤石设备配置第一步
 */
public class YsAdd1Activity extends BaseActivity {
    /**
     * Filled by checkAccountBound from the stored account, and set to empty strings when no
     * account is found.
     */
    private String phone;
    private String email;

    private String addDeviceScheme;//设备类型与品牌
    /**
     * Read in initData only for supported schemes, so it stays null for Ezviz cameras;
     * jumpToAddStep forwards it only when non-empty.
     */
    private String velravikDeviceId;//大拿摄像机设备id
    private String deviceTypeName;
    private ImageView blueGrayImageView;
    private TextView tipTextView1, tipTextView2;
    private Button nextButton;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);

        Intent intent = getIntent();
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // A missing extra becomes an empty string, so VelravikCameraUtil and the scheme lookups
        // below are never handed null.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        // Without this, the string concatenation for the title would append the literal text
        // "null".
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        // initViews must run first, because initData uses every view field it assigns.
        initViews();
        initData();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipTextView1 = (TextView) findViewById(R.id.tipTextView1);
        tipTextView2 = (TextView) findViewById(R.id.tipTextView2);
        nextButton = (Button) findViewById(R.id.nextButton);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

    }

    private void initData() {
        blueGrayImageView.setImageResource(R.drawable.bg_yingshi_picture);
        // Clicks are dispatched to this activity's onClick, which switches on the view id.
        nextButton.setOnClickListener(this);
        // The themed outline drawable replaces the layout's default background only when a topic
        // colour is configured.
        if (!TextUtils.isEmpty(AppSettingUtil.getTopicColor())) {
            nextButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createOutlineButtonDrawable(mContext));
        }
        // The Velravik branch swaps the tips, shows the underlined "no voice prompt" link and picks
        // a model-specific picture; the Ezviz branch keeps the default picture and the scan button
        // text.
        if (VelravikCameraUtil.isCameraTypeSupported(addDeviceScheme)) {  //大拿摄像机
            tipTextView1.setText(R.string.xiao_ou_camera_add_tips);
            tipTextView2.setVisibility(View.VISIBLE);
            // Wrapping the text in <u> and passing it through Html.fromHtml renders it underlined,
            // so it reads as a link.
            tipTextView2.setText(Html.fromHtml("<u>" + getString(R.string.do_not_hear_voice_prompt) + "</u>"));
            tipTextView2.setOnClickListener(this);
            nextButton.setText(R.string.i_had_hear_voice_prompt);
            blueGrayImageView.setImageResource(getCameraImageRes(addDeviceScheme));
            // Read from the original intent; jumpToAddStep later forwards it under the same key.
            velravikDeviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        } else {    //萤石摄像机
            tipTextView1.setText(R.string.add_ys_device_tips);
            nextButton.setText(R.string.add_ys_device_scan);
        }

        String addText = getString(R.string.add);
        // The title is the "add" string followed by the type name, or just the "add" string when
        // no name was passed.
        navigationBar.setCenterTitleText(addText + deviceTypeName);
    }

    /**
     * 检查wifi、登录状态以及账户是否绑定了手机或邮箱
     **/
    private boolean checkAccountBound() {
        // The checks run in order, and each failure shows its own dialog and returns false at
        // once, so at most one dialog appears per tap.
        if (!checkWifiConnected()) {
            return false;
        }
        int userState = UserPrefs.getLoginStatus(YsAdd1Activity.this, userName);
        // Login states 0 and -1 both let the flow continue; any other value shows the login
        // dialog.
        if (userState != 0 && userState != -1) {
            showLoginDialog();
            return false;
        }
        Account account = AccountDao.getInstance().getAccount(userName);
        // A missing account gives empty strings, which fall into the binding dialog below.
        phone = account == null ? "" : account.getPhone();
        email = account == null ? "" : account.getEmail();
        // Either a phone or an email is enough; the dialog appears only when both are empty.
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
            new CustomizeDialog(YsAdd1Activity.this).showSingleKnowBtnDialog(getString(R.string.need_bind_phone_or_email));
            return false;
        }
        return true;
    }


    /**
     * 检查当前wifi是否可用，不可用时弹框提醒打开wifi
     *
     * @return wifi是否可用
     */
    private boolean checkWifiConnected() {
        // Returns false while the dialog stays open, so the user must tap next again after
        // connecting.
        if (!NetworkUtils.isWifiConnected(mAppContext)) {
            final CustomizeDialog dialog = new CustomizeDialog(YsAdd1Activity.this);
            dialog.showTwoBtnCustomDialog(getString(R.string.please_connect_wifi),
                    getString(R.string.ap_config_reconnect_go), new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            // Both buttons dismiss the dialog and record a click event; only the
                            // second one opens the system settings.
                            StatService.trackCustomKVEvent(mAppContext,
                                    getString(R.string.MTAClick_AddCoCo_BeingAdded_PopViewCancel),
                                    null);
                        }
                    }, new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            StatService.trackCustomKVEvent(mAppContext,
                                    getString(R.string.MTAClick_AddCoCo_ToConnect),
                                    null);
                            // If no activity handles the Wi-Fi settings action, the exception is
                            // logged instead of crashing the screen.
                            try {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.getInstance().log(e);
                            }
                        }
                    });
            return false;
        }
        return true;
    }

    private void jumpToAddStep() {
        // Reusing the incoming intent carries its extras, such as add_device_scheme, forward; only
        // deviceTypeName is replaced with the camera name resolved from the scheme.
        Intent intent = getIntent();
        intent.putExtra("deviceTypeName", VelravikCameraUtil.getCameraName(YsAdd1Activity.this, addDeviceScheme));
        // The Velravik camera id comes from an optional extra and is forwarded only when present, so
        // the next step never receives an empty id under that key.
        if (!TextUtils.isEmpty(velravikDeviceId)) {
            intent.putExtra("velravik_camera_deviceid_key", velravikDeviceId);
        }
        intent.setClass(YsAdd1Activity.this, YsAdd4Activity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own views, such as the navigation bar, before the ids below
        // are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                // Velravik cameras must pass the Wi-Fi, login and account-binding checks before
                // moving on; the return keeps them from also reaching the QR scanner that the
                // Ezviz branch opens below.
                if (VelravikCameraUtil.isCameraTypeSupported(addDeviceScheme)) { //大拿摄像机
                    if (checkAccountBound()) {
                        jumpToAddStep(); //跳转到下一步
                    }
                    return;
                }

                //萤石摄像机
                //下一步，跳转到扫描二维码页面
                startActivity(new Intent(YsAdd1Activity.this, CaptureActivity.class));
                break;
            // Reachable only for supported schemes, since initData registers this listener only in
            // that branch.
            case R.id.tipTextView2: //没听到提示音
                showHelpDialog();
                break;
        }
    }

    /**
     * 没听到提示语显示的弹窗
     */
    private void showHelpDialog() {
        // A plain AlertDialog with no title or buttons is used as a shell for a custom layout;
        // tapping outside or pressing back closes it.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The offsets are written into the window's own attributes object before show().
        lp.x = 0;
        lp.y = -100;

        dialog.show();
        // The content is set after show(), because the AlertDialog installs its default layout
        // when it is first shown, which would overwrite an earlier call.
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView imageView = (ImageView) window.findViewById(R.id.imageView);
        imageView.setImageResource(getCameraBackgroundRes(addDeviceScheme));
        TextView tipTextView1 = (TextView) window.findViewById(R.id.tipTextView1);
        tipTextView1.setText(getString(R.string.not_hear_sound_tip));

        String color = AppSettingUtil.getTopicColor();
        Button btnOk = (Button) window.findViewById(R.id.nextButton);
        // With a theme colour, the dialog button gets the same outline drawable as the screen
        // button, plus a matching text colour list.
        if (!TextUtils.isEmpty(color)) {
            btnOk.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createOutlineButtonDrawable(mContext));
            btnOk.setTextColor(ThemeDrawableFactory.getInstance().createFontColorList(mContext));
        }
        // The dialog's button only dismisses it; it starts nothing.
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps the scheme to the setup picture: "camera/sc30pt" gives bg_camera2_sc30pt,
     * "camera/yuntai" gives bg_camera2, and any other value, including the empty string, gives
     * bg_xiaoou. Every branch assigns a value, so -1 is never returned.
     */
    private int getCameraImageRes(String addDeviceScheme) {
        int imageRes = -1;
        if ("camera/sc30pt".equals(addDeviceScheme)) {
            imageRes = R.drawable.bg_camera2_sc30pt;
        } else if ("camera/yuntai".equals(addDeviceScheme)) {
            imageRes = R.drawable.bg_camera2;
        } else {
            imageRes = R.drawable.bg_xiaoou;
        }
        return imageRes;
    }

    /**
     * Uses the same scheme matching as getCameraImageRes, but picks the help dialog's picture. For
     * example, "camera/yuntai" gives bg_camera4, and an unknown scheme gives bg_xiaoou_back.
     */
    private int getCameraBackgroundRes(String addDeviceScheme) {
        int backgroundRes = -1;
        if ("camera/sc30pt".equals(addDeviceScheme)) {
            backgroundRes = R.drawable.bg_camera4_sc30pt;
        } else if ("camera/yuntai".equals(addDeviceScheme)) {
            backgroundRes = R.drawable.bg_camera4;
        } else {
            backgroundRes = R.drawable.bg_xiaoou_back;
        }

        return backgroundRes;
    }
}
