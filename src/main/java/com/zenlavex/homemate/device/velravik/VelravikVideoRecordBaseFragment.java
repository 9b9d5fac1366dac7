/*
 * Base for the recording fragments: onCreate keeps the host activity, the app's own device from
 * the "device" argument, and the SDK device and its connection from the app-wide holder.
 * Subclasses use these fields and the helpers for window full screen and for dismissing the host's
 * loading dialog.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.WindowManager;

import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.entity.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;

public class VelravikVideoRecordBaseFragment extends Fragment {
    protected Activity activity;
    protected Device device;
    protected Connection connection;
    protected com.zenlavex.homemate.bo.Device localDevice;
    protected long startTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Throws if the fragment was created without arguments.
        localDevice = (com.zenlavex.homemate.bo.Device) getArguments().getSerializable("device");
        device = ViHomeProApp.getDevice();
        // connection stays null when the app holds no SDK device, so users of it must check.
        if (device != null) {
            connection = device.getConnection();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 用于切换全屏和半屏操作
     *
     * @param isFullScreen
     */
    protected void setFullScreen(boolean isFullScreen) {
        // Sets or clears FLAG_FULLSCREEN through the window attributes together with
        // FLAG_LAYOUT_NO_LIMITS. activity is set in onCreate, so this must run after it.
        if (isFullScreen) {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attr);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    protected void dismissLoadingDialog() {
        // The host must be a BaseActivity; the call is skipped once the fragment is detached.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }
}
