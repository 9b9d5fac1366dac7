/*
 * Shows a camera's name in the title and its uid in a text view. The uid comes from the stored
 * CameraInfo when one exists and from the intent device otherwise.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 其他类型摄像头的界面：显示摄像头名称和信息，右上角进入设置
 */
public class CameraActivity extends BaseControlActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // Makes the base onRefresh close this screen once the camera's device row is deleted.
        isShouldFinish = true;
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(deviceName);
        // No lookup is made when the intent had no device; the text then falls back to uid, which
        // is null in that case.
        CameraInfo cameraInfo = device != null ? new CameraInfoDao().findByUid(uid) : null;
        ((TextView) findViewById(R.id.cameraUidTextView)).setText(cameraInfo != null ? cameraInfo.getUid() : uid);
    }
}
