/*
 * Camera model picker. Each of three text rows starts VelravikScanResultActivity with a different
 * "velravik_qrcode_scan_key" value, so the next screen receives which model was chosen. Every path
 * forwards the device id received in "velravik_camera_deviceid_key". The activity itself is the
 * click listener for all three rows.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.yidongtwo.R;

public class VelravikCameraTypeActivity extends BaseActivity {
    private TextView xiaoouSelectView;
    private TextView cradleSelectView;
    private TextView sc30SelectView;
    private Drawable xiaoouIcon;
    private Drawable cradleIcon;
    private Drawable sc30Icon;
    private String cameraDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_select);
        Intent intent = getIntent();
        // May be null if the caller did not supply it; it is passed on unchanged either way.
        cameraDeviceId = intent.getStringExtra("velravik_camera_deviceid_key");
        xiaoouSelectView = (TextView) findViewById(R.id.xiaoou_select_tv);
        cradleSelectView = (TextView) findViewById(R.id.cracle_selct_tv);
        sc30SelectView = (TextView) findViewById(R.id.cracle_sc30_selct_tv);
        xiaoouSelectView.setOnClickListener(this);
        cradleSelectView.setOnClickListener(this);
        sc30SelectView.setOnClickListener(this);
        xiaoouIcon = getResources().getDrawable(R.drawable.icon_xiaoou);
        cradleIcon = getResources().getDrawable(R.drawable.icon_yuntai);
        sc30Icon = getResources().getDrawable(R.drawable.icon_sc30pt1);
        xiaoouIcon.setBounds(0, 0, xiaoouIcon.getMinimumWidth(), xiaoouIcon.getMinimumHeight());
        cradleIcon.setBounds(0, 0, cradleIcon.getMinimumWidth(), cradleIcon.getMinimumHeight());
        sc30Icon.setBounds(0, 0, sc30Icon.getMinimumWidth(), sc30Icon.getMinimumHeight());
    }

    /**
     * Matches on view id. Any click that does not come from the first two rows falls to the else
     * branch and opens the third model's flow.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xiaoou_select_tv) {
            Intent xiaoouintent = new Intent(this, VelravikScanResultActivity.class);
            // The first row sends the plain scan value and no source extra; the other rows send
            // model-specific values plus "from_orvr_all".
            xiaoouintent.putExtra("velravik_qrcode_scan_key", "velravik_qrcode_scan_value");
            xiaoouintent.putExtra("velravik_camera_deviceid_key", cameraDeviceId);
            startActivity(xiaoouintent);
        } else if (v.getId() == R.id.cracle_selct_tv) {
            Intent cradleintent = new Intent(this, VelravikScanResultActivity.class);
            cradleintent.putExtra("velravik_qrcode_scan_key", "velravik_qrcode_scan_cradle_value");
            cradleintent.putExtra("velravik_from_key", "from_orvr_all");
            cradleintent.putExtra("velravik_camera_deviceid_key", cameraDeviceId);
            startActivity(cradleintent);
        } else {
            Intent sc30pintent = new Intent(this, VelravikScanResultActivity.class);
            sc30pintent.putExtra("velravik_qrcode_scan_key", "velravik_qrcode_scan_sc30pt_value");
            // Only the second and third models set the "velravik_from_key" extra; the first leaves
            // it unset.
            sc30pintent.putExtra("velravik_from_key", "from_orvr_all");
            sc30pintent.putExtra("velravik_camera_deviceid_key", cameraDeviceId);
            startActivity(sc30pintent);
        }

    }
}
