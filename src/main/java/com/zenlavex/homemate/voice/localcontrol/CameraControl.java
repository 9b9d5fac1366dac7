/*
 * Handles a voice command for a camera by opening that camera's video screen. localControl looks
 * up the device by id and then its camera record by the device uid. It picks one of three
 * activities from the camera type. For the action openCamera, it starts that activity with the
 * device and a voice-control flag as extras.
 */
package com.zenlavex.homemate.voice.localcontrol;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.voice.IVoiceControlReturnListener;

public class CameraControl implements ControlStrategy {
    private Context mContext;
    private IVoiceControlReturnListener controlReturnListener;

    public CameraControl(Context context) {
        this.mContext = context;
    }
    @Override
    public void setControlReturnListener(IVoiceControlReturnListener controlReturnListener) {
        this.controlReturnListener = controlReturnListener;
    }

    @Override
    public void localControl(String deviceId, String action) {
        // 获取摄像机视图
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        // For an unknown device id, nothing is opened and nothing is reported.
        if (device != null) {
            CameraInfoDao cameraInfoDao = new CameraInfoDao();
            CameraInfo cameraInfo = cameraInfoDao.findByUid(device.getUid());
            String voiceCameraClassName;
            // The check order matters. A type matched by VelravikCameraUtil goes to the Velravik
            // screen even if it also equals -1, 1 or 2.
            if (cameraInfo != null && VelravikCameraUtil.isSpecialDeviceType(cameraInfo.getType())) {
                voiceCameraClassName = VelravikDeviceVideoActivity.class.getName();
            } else if (cameraInfo != null && (cameraInfo.getType() == -1 || cameraInfo.getType() == 1 || cameraInfo.getType() == 2)) {
                voiceCameraClassName = YsCameraActivity.class.getName();
            } else {
                voiceCameraClassName = CameraActivity.class.getName();
            }
            // action must not be null. Only openCamera does anything; any other action is ignored
            // after the lookups.
            if (action.equals("openCamera")) {
                if (!StringUtil2.isEmpty(voiceCameraClassName)) {
                    Intent intent = new Intent();
                    intent.setClassName(mContext, voiceCameraClassName);
                    // The device travels as an intent extra, so Device has to be Serializable or
                    // Parcelable for this putExtra call to compile.
                    intent.putExtra("device", device);
                    intent.putExtra("is_voice_control", true);
                    // No FLAG_ACTIVITY_NEW_TASK is set, so the stored Context needs to be an
                    // Activity for this call to succeed.
                    mContext.startActivity(intent);
                } else {
                    AppLogger.getDevLoggerI().error("Could not found device view by " + device);
                }
            }
        }
    }
}
