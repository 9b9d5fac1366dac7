/*
 * Binds a music player to the account in stages. A parameter string comes from the launching
 * intent or from the scan screen's "result" extra. bind turns off the scan button and signs in
 * through the shared HopeMusicHelper. Once signed in, sendBinding calls HopeDeviceUtil off the UI
 * thread, and onPostExecute checks the answer. Success reloads the server data, shows a toast and
 * closes the screen. A failure at sign-in, on the network, in the parameters or in the answer
 * calls onBindFailed, which turns the button back on and restores the tip.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.HopeDeviceUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 添加背景音乐设备：扫描设备上的二维码（或由intent的"customParams"带入设备参数），
 * 以当前账号登录音乐服务器后把设备绑定到该账号，再读取家庭数据（新设备由此列出）。
 */
public class AddHopeMusicActivity extends BaseActivity {
    /**
     * Lets onActivityResult tell the scan result apart from other results.
     */
    private static final int REQUEST_SCAN = 1;
    private TextView tipTextView;
    private Button scanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hope_music);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.hope_music_add_title));
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        tipTextView.setText(R.string.hope_music_add_tip);
        scanButton = (Button) findViewById(R.id.scanButton);
        // The activity itself is the listener, and onClick runs the base handling before checking
        // for the scan button.
        scanButton.setOnClickListener(this);
        String customParams = getIntent().getStringExtra("customParams");
        // When parameters come with the intent, binding starts at once and no scan is needed.
        if (!TextUtils.isEmpty(customParams)) {
            bind(customParams);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.scanButton) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a result without data does nothing, so the button stays enabled.
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            String customParams = data.getStringExtra("result");
            if (!TextUtils.isEmpty(customParams)) {
                bind(customParams);
            }
        }
    }

    /** The binding carries the music service's token: the member signs in there first. */
    private void bind(final String customParams) {
        // Turned off so a second tap cannot start another binding, until onBindFailed turns it
        // back on or the screen closes.
        scanButton.setEnabled(false);
        tipTextView.setText(R.string.hope_music_add_binding);
        HopeMusicHelper helper = HopeMusicHelper.getInstance();
        // The listener goes on the shared helper and replaces any earlier one. It must be in place
        // before loginHopeServer so the login's answer reaches this screen.
        helper.setLoginHopeServerListener(new HopeMusicHelper.LoginHopeServerListener() {
            @Override
            public void loginSuccess() {
                sendBinding(customParams);
            }

            @Override
            public void loginFail(String msg) {
                onBindFailed();
            }

            @Override
            public void netError() {
                onBindFailed();
            }
        });
        helper.loginHopeServer();
    }

    private void sendBinding(final String customParams) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                try {
                    return HopeDeviceUtil.bindDeviceFromJson(customParams);
                } catch (RuntimeException e) {
                    // Parameters that are not the expected JSON
                    AppLogger.getCommDebugLogger().logException(e);
                    // Two nulls carry a failure into onPostExecute: the log line shows null,
                    // isBound(null) is false, and onBindFailed runs.
                    return new String[2];
                }
            }

            @Override
            protected void onPostExecute(String[] result) {
                // Index 1 is read, so the array from bindDeviceFromJson must have at least two
                // entries.
                AppLogger.getCommonLogger().debug("device:" + result[0] + ",bind:" + result[1]);
                if (isBound(result[1])) {
                    // The family's data is loaded again, which brings the new player (as after
                    // other devices are added).
                    ServerLoader.getInstance(getApplicationContext()).loadServerData();
                    ToastUtil2.showToast(R.string.hope_music_add_success);
                    finish();
                } else {
                    onBindFailed();
                }
            }
        }.execute();
    }

    /** The music service's answer: code 100000 is success. */
    private static boolean isBound(String answer) {
        try {
            // {"code":100000} gives true. A missing code makes get return null, and the call on it
            // throws. Text that is not a JSON object also throws. Both exceptions are caught and
            // give false, so only a matching code counts as success.
            return answer != null && new JsonParser().parse(answer).getAsJsonObject().get("code").getAsInt() == 100000;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void onBindFailed() {
        // Returns the screen to its state before bind, so the user can scan again.
        scanButton.setEnabled(true);
        tipTextView.setText(R.string.hope_music_add_tip);
        ToastUtil2.showToast(R.string.hope_music_add_fail);
    }
}
