/*
 * Edits four remote counts in text fields, prefilled from the "remoteCount" extra. Tapping the bar
 * button returns the counts as a new RemoteCount under the same key with RESULT_OK. Leaving the
 * screen any other way sets no result here.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.bo.RemoteCount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.yidongtwo.R;

/**
 * 红外宝遥控器数量设置：电视、机顶盒、空调、自定义遥控器各几个，右上角保存后把"remoteCount"返回
 */
public class DeviceSetIrRepeaterActivity extends BaseActivity {

    private EditText tvCountEditText;
    private EditText stbCountEditText;
    private EditText acCountEditText;
    private EditText selfDefineCountEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_set_ir_repeater);
        tvCountEditText = (EditText) findViewById(R.id.tvCountEditText);
        stbCountEditText = (EditText) findViewById(R.id.stbCountEditText);
        acCountEditText = (EditText) findViewById(R.id.acCountEditText);
        selfDefineCountEditText = (EditText) findViewById(R.id.selfDefineCountEditText);
        RemoteCount remoteCount = (RemoteCount) getIntent().getSerializableExtra("remoteCount");
        // Without the extra, the fields keep their layout defaults.
        if (remoteCount != null) {
            tvCountEditText.setText(String.valueOf(remoteCount.getTvCount()));
            stbCountEditText.setText(String.valueOf(remoteCount.getStbCount()));
            acCountEditText.setText(String.valueOf(remoteCount.getAcCount()));
            selfDefineCountEditText.setText(String.valueOf(remoteCount.getSelfDefineCount()));
        }
    }

    private static int countOf(EditText editText) {
        // Surrounding spaces are trimmed, so " 3 " counts as 3, and a blank field counts as 0.
        String text = editText.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    @Override
    public void onBarRightClick(View view) {
        // A fresh object is filled from the four fields; the object from the intent is not
        // changed.
        RemoteCount remoteCount = new RemoteCount();
        remoteCount.setTvCount(countOf(tvCountEditText));
        remoteCount.setStbCount(countOf(stbCountEditText));
        remoteCount.setAcCount(countOf(acCountEditText));
        remoteCount.setSelfDefineCount(countOf(selfDefineCountEditText));
        Intent intent = new Intent();
        intent.putExtra("remoteCount", remoteCount);
        // The caller receives the counts in onActivityResult under "remoteCount".
        setResult(RESULT_OK, intent);
        finish();
    }
}
