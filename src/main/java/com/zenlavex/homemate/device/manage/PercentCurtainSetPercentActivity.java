/*
 * Edits one saved curtain mode passed as "frequentlyMode": a name field plus a 0–100 seek bar that
 * is mirrored in a percent label. Save (the right bar button) requires a non-empty name, shows a
 * dialog, and sends the mode through HomeApi.startSceneExecute. The seek bar progress becomes the
 * new value1, while the command and value2–value4 pass through unchanged. onResultReturn then
 * closes the page on success or shows the error.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * 百分比窗帘常用模式的编辑：名称和打开的百分比，右上角保存
 */
public class PercentCurtainSetPercentActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, EventCallback {

    private Device device;
    private FrequentlyMode frequentlyMode;
    private EditText nameEditText;
    private SeekBar percentSeekBar;
    private TextView percentTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_percent_curtain_set_percent);
        device = (Device) getIntent().getSerializableExtra("device");
        frequentlyMode = (FrequentlyMode) getIntent().getSerializableExtra("frequentlyMode");
        nameEditText = (EditText) findViewById(R.id.modeNameEditText);
        percentSeekBar = (SeekBar) findViewById(R.id.percentSeekBar);
        percentTextView = (TextView) findViewById(R.id.percentTextView);
        // SeekBar clamps progress to this range, so for example a stored value1 of 120 would show
        // as 100%.
        percentSeekBar.setMax(100);
        percentSeekBar.setOnSeekBarChangeListener(this);
        if (frequentlyMode != null) {
            nameEditText.setText(frequentlyMode.getName());
            percentSeekBar.setProgress(frequentlyMode.getValue1());
        }
        // Set explicitly because setProgress does not fire onProgressChanged when the progress
        // stays the same. For example, with no mode, or a stored value of 0, the label would
        // otherwise stay empty.
        percentTextView.setText(percentSeekBar.getProgress() + "%");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        percentTextView.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onBarRightClick(View view) {
        // Without a device or mode there is nothing to save, so the page just closes.
        if (device == null || frequentlyMode == null) {
            finish();
            return;
        }
        // Trimmed, so a name of only spaces counts as empty and is rejected.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil2.showToast(R.string.device_setting_name_empty);
            return;
        }
        // The dialog is dismissed in onResultReturn once the request answers.
        showDialog();
        HomeApi.startSceneExecute(device.getUid(), userName, frequentlyMode.getFrequentlyModeId(), name, frequentlyMode.getCommand(),
                percentSeekBar.getProgress(), frequentlyMode.getValue2(), frequentlyMode.getValue3(), frequentlyMode.getValue4(), this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // The answer can arrive after the user has left; returning early avoids touching the
        // dialog and finishing a page that is already going away.
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        if (event.isSuccess()) {
            finish();
        } else {
            ToastUtil2.showErrorToast(event.getResult());
        }
    }
}
