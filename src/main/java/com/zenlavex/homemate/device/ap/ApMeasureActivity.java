/*
 * Shows a live reading from a CO or formaldehyde sensor reached over the AP link. The device comes
 * from the entityDevice extra, and its model id picks the gauge style and title. startMeasure then
 * opens a MeasureCommand, requests measurement mode 0 and feeds each data callback into the
 * ArmCircleProressBar. The gauge reports its colour back through setColor, which tints the status
 * bar. onDestroy sends mode 1 and disconnects. Back always opens MainActivity first.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntityMeasureData;
import com.zenlavex.homemate.ap.MeasureCommand;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.view.custom.ArmCircleProressBar;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * AP模式下显示CO/甲醛传感器的测量值
 */
public class ApMeasureActivity extends BaseActivity implements Handler.Callback, ArmCircleProressBar.StatusColorListener {
    private ArmCircleProressBar progressBar;
    private NavigationBar navigationBar;
    private TextView remainTimeText;
    private Handler handler;
    private MeasureCommand measureController;
    private int remainTime;
    private EntityDevice device;
    private TextView finishText;
    public  SystemBarTintManager statusBarManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only from KitKat on is the status bar made translucent and tinted. On older versions
        // statusBarManager stays null and setStatusColor does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            statusBarManager = new SystemBarTintManager(this);
            statusBarManager.setStatusBarTintEnabled(true);
            statusBarManager.setNavigationBarTintEnabled(true);
        }
        setContentView(R.layout.activity_co_formalin_sensor);
        initViews();
        // initViews may have called finish for a missing device, but onCreate continues, so the
        // measurement is started only when a device was read.
        if (device != null) {
            startMeasure();
        }
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nb_title);
        progressBar = (ArmCircleProressBar) findViewById(R.id.armCircleBar);

        progressBar.setIsHideArrow(true);
        View tipsLayout = findViewById(R.id.tipsLayout);
        tipsLayout.setVisibility(View.VISIBLE);
        remainTimeText = (TextView) findViewById(R.id.remainTimeTextView);
        finishText = (TextView) findViewById(R.id.finishTextView);
        finishText.setVisibility(View.VISIBLE);
        finishText.setOnClickListener(this);
        navigationBar.setBarLeftListener(this);
        navigationBar.setLeftText("");
        navigationBar.setLeftTextColor(getResources().getColor(R.color.white));
        navigationBar.setRightImageVisibilityState(View.GONE);
        findViewById(R.id.history_layout).setVisibility(View.GONE);
        handler = new Handler(this);
        device = (EntityDevice) getIntent().getSerializableExtra("entityDevice");

        // Without a device or a model id the screen closes. An unrecognised non-empty model id
        // keeps the default gauge and title.
        if (device == null) {
            finish();
        } else {
            String modelId = device.getModelId();
            if (!TextUtils.isEmpty(modelId)) {
                // This model id gets gauge style 1 and the CO title. The next one gets style 2 and
                // the formaldehyde title, each starting at 0.
                if (modelId.equals("33abb25852a6470d81143696b4ed9294")) {
                    progressBar.setStyle(1);
                    progressBar.setLevel_value(0.0f);
                    navigationBar.setCenterTitleText(getString(R.string.co_equment));
                } else if (modelId.equals("740ea51b9b014df68850f61843f8818b")) {
                    progressBar.setStyle(2);
                    progressBar.setLevel_value(0.0f);
                    navigationBar.setCenterTitleText(getString(R.string.formalin_equment));
                }
                // Set only when there is a model id, so the status bar follows the gauge's colour.
                progressBar.setColorListener(this);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The only view registered here besides the navigation bar is finishText, so any click
        // leaves the screen.
        super.onClick(v);
        onBackPressed();
    }

    @Override
    public void setColor(int color) {
        setStatusColor(color);
    }

    public void setStatusColor(int color) {
        // Null before KitKat, so the tint is skipped there.
        if (statusBarManager != null) {
            statusBarManager.setStatusBarTintColor(color);
        }
    }

    private void startMeasure() {
        measureController = new MeasureCommand() {

            @Override
            protected void onMeasureData(EntityMeasureData data) {
                String modelId;
                if (device != null) {
                    modelId = device.getModelId();
                    // The same model ids as initViews. CO values go to the gauge unchanged.
                    if (modelId.equals("33abb25852a6470d81143696b4ed9294")) {
                        progressBar.setLevel_value(data.getCoConcentration());
                    } else if (modelId.equals("740ea51b9b014df68850f61843f8818b")) {
                        // Formaldehyde values are scaled by 0.01, so a raw 8 is shown as 0.08.
                        progressBar.setLevel_value(data.getHchoConcentration() * 0.01f);
                    }
                }
            }

            @Override
            protected void onMeasureStatus(int status) {

            }

            @Override
            protected void onRemainTime(int second) {

            }

            @Override
            public void onConnectFailed() {
                showDisconnected();
            }

            @Override
            public void onSendError() {
                showDisconnected();
            }

            @Override
            public void onReadError() {
                showDisconnected();
            }
        };
        // Mode 0 is sent here at start, and onDestroy sends mode 1 for the same MAC.
        measureController.requestMeasure(device.getMac(), 0);
    }

    private void showDisconnected() {
        remainTimeText.setVisibility(View.VISIBLE);
        remainTimeText.setText(R.string.ap_config_measure_disconnect);
        // Cancels any pending countdown tick so the disconnect text is not overwritten.
        handler.removeMessages(0);
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before the default back handling closes this screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleared on every exit path, including finish from initViews.
        MainActivity.apConfigShown = false;
        if (measureController != null) {
            // measureController exists only after startMeasure, which ran with a non-null device,
            // so getMac is reached with a device set.
            measureController.requestMeasure(device.getMac(), 1);
            measureController.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each tick decrements and shows the remaining seconds, then reposts itself one second
        // later. Starting from 2 it shows 1 and then 0, and the next tick reaches -1 and shows the
        // disconnect text.
        --remainTime;
        if (remainTime >= 0) {
            remainTimeText.setText(String.format(getString(R.string.ap_config_measure_remain_time), remainTime));
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            showDisconnected();
        }
        return true;
    }
}
