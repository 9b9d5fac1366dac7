/*
 * Shows a connecting screen while asking a device, reached by IP, for its info, then passes the
 * result on to the next setup screen. onCreate builds the connector before the views, and
 * initViews ends by starting the request with the launching intent's "ip" extra and arming a 5
 * second timeout on the handler. When device info arrives, the timeout is dropped, the model id is
 * saved against the MAC, a localized product name is looked up, and the same intent, now carrying
 * the device, opens ApConfig3Activity or ApConfig4Activity. A send, read or connect failure, or
 * the timeout, switches the screen to its error state instead.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.ap.DeviceInfoCommand;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.SocketClient;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.prefs.DeviceModelPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * AP正在连接设备界面
 */
public class ApConfig2Activity extends BaseActivity implements Handler.Callback {

    private NavigationBar navigationBar;
    private ImageView lineImageView;
    private ImageView willingImageView;
    private TextView tipsTextView;

    private DeviceInfoCommand connector;
    private Animation animation;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config2_activity);
        // initConnector must come first because initViews ends in startConnect, which calls
        // connector.requestDevice; the reverse order would call it on a null field.
        initConnector();
        initViews();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        lineImageView = (ImageView) findViewById(R.id.lineImageView);
        willingImageView = (ImageView) findViewById(R.id.willingImageView);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);

        //set theme topic color
        if (!TextUtils.isEmpty(fontColor)) {
            // The line and point images are tinted only when the theme supplies fontColor;
            // otherwise the layout's own drawables stay.
            Drawable lineImgDrawable = mContext.getResources().getDrawable(R.drawable.line_bg);
            Drawable pointImgDrawable = mContext.getResources().getDrawable(R.drawable.point_bg);
            lineImgDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(lineImgDrawable);
            pointImgDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(pointImgDrawable);
            lineImageView.setImageDrawable(lineImgDrawable);
            willingImageView.setImageDrawable(pointImgDrawable);
        }

        // The handler must exist before startConnect, since both the timeout and onDeviceInfo use
        // it; messages are routed to handleMessage below.
        handler = new Handler(this);
        // Slides the point horizontally from the parent's left edge to 94% of its width, with no
        // vertical movement.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.94f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setDuration(1000);
        // A repeat count of -1 repeats without end and REVERSE makes it swing back, so the slide
        // runs until clearAnimation in showConnectError or onDestroy.
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        startConnect(getIntent());
    }

    private void startConnect(Intent intent) {
        AppLogger.getDevLoggerI().debug("startConfig");
        navigationBar.setCenterTitleText(getString(R.string.ap_config_connecting_title));
        // Fresh WRAP_CONTENT params carry no CENTER_IN_PARENT rule, so the point starts at the
        // layout's default position for the slide.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        willingImageView.setLayoutParams(layoutParams);
        willingImageView.setImageResource(R.drawable.point_bg);
        willingImageView.startAnimation(animation);
        tipsTextView.setText(R.string.ap_config_connecting_device);
        String ip = intent.getStringExtra("ip");
        AppLogger.getCommonLogger().debug("ip:" + ip);
        // Right after the request, message 1 is posted for 5000 ms later; unless onDeviceInfo
        // removes it first, handleMessage shows the error.
        connector.requestDevice(ip);
        //请求设备信息超时处理
        handler.sendEmptyMessageDelayed(1, 5000L);
    }

    private void initConnector() {
        connector = new DeviceInfoCommand() {
            @Override
            protected void onDeviceInfo(EntityDevice entityDevice) {
                // Removing message 1 keeps the 5 second timeout from showing the error after a
                // reply has already arrived.
                handler.removeMessages(1);
                String modelId = entityDevice.getModelId();

                // The model id is stored against the MAC only when both are non-empty.
                if (!StringUtil2.isEmpty(entityDevice.getMac()) && !StringUtil2.isEmpty(modelId)) {
                    DeviceModelPrefs.setDeviceModelId(ViHomeApplication.getAppContext(), entityDevice.getMac(), entityDevice.getModelId());
                }
                // Reusing the launching intent carries its extras, such as "ip", on to the next
                // screen.
                Intent intent = getIntent();
                //查询设备的类型名
                DeviceDesc deviceDesc = new DeviceDescDao().findDeviceDescByModel(modelId);
                //使用设备描述中的产品名作为设备类型名
                if (deviceDesc != null) {
                    DeviceLanguageDao languageDao = new DeviceLanguageDao();
                    // Looks up the product name in the app's language, then falls back to the
                    // default language; deviceTypeName is set only when a row with a non-null
                    // product name is found.
                    DeviceLanguage deviceLanguage = languageDao.findByDataIdAndLanguage(deviceDesc.getDeviceDescId(), LanguageUtil.getLanguage(mAppContext));
                    if (deviceLanguage == null) {
                        deviceLanguage = languageDao.findByDataIdAndLanguage(deviceDesc.getDeviceDescId(), LanguageUtil.getDefaultLanguage());
                    }
                    if (deviceLanguage != null && deviceLanguage.getProductName() != null) {
                        intent.putExtra("deviceTypeName", deviceLanguage.getProductName());
                    }
                }
                //CO探测器或甲醛检测仪，networkReachable为false时进入选择界面，否则直接下一步
                if (modelId != null && (modelId.equals("33abb25852a6470d81143696b4ed9294") || modelId.equals("740ea51b9b014df68850f61843f8818b")) && !MainActivity.networkReachable) {
                    // Only these two model ids, while MainActivity reports no network, go to the
                    // choice screen; everything else goes straight to ApConfig4Activity.
                    intent.setClass(mContext, ApConfig3Activity.class);
                } else {
                    // For the same two models when the network is reachable, a fixed string
                    // resource replaces any product name put in above.
                    if (modelId != null && modelId.equals("33abb25852a6470d81143696b4ed9294")) {
                        intent.putExtra("deviceTypeName", getString(R.string.device_add_co));
                    } else if (modelId != null && modelId.equals("740ea51b9b014df68850f61843f8818b")) {
                        intent.putExtra("deviceTypeName", getString(R.string.device_add_formalin));
                    }
                    intent.setClass(mContext, ApConfig4Activity.class);
                }
                intent.putExtra("entityDevice", entityDevice);
                startActivity(intent);
                // Finishing removes this screen, so going back from the next screen does not
                // return to it.
                finish();
            }

            @Override
            public void onSendError() {
                // All three failure callbacks and the timeout share showConnectError; the pending
                // timeout is not removed here, so it may run again when message 1 fires.
                showConnectError();
            }

            @Override
            public void onReadError() {
                showConnectError();
            }

            @Override
            public void onConnectFailed() {
                showConnectError();
            }
        };
    }

    private void showConnectError() {
        navigationBar.setCenterTitleText(getString(R.string.ap_config_connect_error_title));
        tipsTextView.setText(R.string.ap_config_connect_error);
        willingImageView.setImageResource(R.drawable.point_bg_malfunction);
        // The cast relies on the RelativeLayout params set in startConnect; adding
        // CENTER_IN_PARENT centers the point once its animation is cleared.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) willingImageView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        willingImageView.clearAnimation();
        lineImageView.setImageResource(R.drawable.line_bg_malfunction);
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving clears MainActivity.apConfigShown and disconnects the shared SocketClient before
        // the normal back handling.
        MainActivity.apConfigShown = false;
        SocketClient.getInstance().disconnect();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The connector is cancelled and the endless animation cleared before the base teardown.
        connector.cancel();
        willingImageView.clearAnimation();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //请求设备信息超时
                showConnectError();
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage after this callback.
        return false;
    }
}
