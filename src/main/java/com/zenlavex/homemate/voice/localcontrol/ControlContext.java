/*
 * Turns a voice recognition result into device actions. handle only passes on results whose
 * dialogue type is device (2), and handleDevice walks each object in that dialogue. A locally
 * controlled item with askType 0 can open a camera through a CameraControl that is created on
 * first use. Otherwise the looked-up Device objects are collected in a shared list, and that list
 * is handed to the return listener. setVoiceControlReturnListener must be called before any result
 * reaches the listener, because it is called without a null check.
 */
package com.zenlavex.homemate.voice.localcontrol;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.voice.ObjectItem;
import com.zenlavex.homemate.model.voice.ObjectMessage;
import com.zenlavex.homemate.model.voice.VoiceAction;
import com.zenlavex.homemate.model.voice.VoiceControlResult;
import com.zenlavex.homemate.model.voice.VoiceDialoge;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.voice.IVoiceControlReturnListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备本地控制的上下文
 *
 */
public class ControlContext {
    /**
     * 本地控制
     */
    public static final int CONTROL_TYPE_LOCAL = 2;
    /**
     * 场景
     */
    private static final int DIALOGE_TYPE_SCENE = 1;
    /**
     * 设备
     */
    public static final int DIALOGE_TYPE_DEVICE = 2;
    /**
     * 房间
     */
    private static final int DIALOGE_TYPE_ROOM = 3;
    /**
     * 远程控制
     */
    private static final int CONTROL_TYPE_REMOTE = 1;
    private Context mContext;
    private IVoiceControlReturnListener voiceControlReturnListener;
    private CameraControl cameraControl;
    /**
     * Cleared at the start of every handleDevice call and handed to the listener as the same
     * object. A listener that keeps it will see it cleared and refilled by the next result.
     */
    private List<Device> devices = new ArrayList<Device>();

    public ControlContext(Context context) {
        this.mContext = context;
    }

    public void setVoiceControlReturnListener(IVoiceControlReturnListener voiceControlReturnListener) {
        this.voiceControlReturnListener = voiceControlReturnListener;
    }

    public void handle(VoiceControlResult voiceControlResult) {
        if (voiceControlResult != null) {
            VoiceDialoge voiceDialoge = voiceControlResult.getDialoge();
            // Scene (1) and room (3) dialogues, and null results, are ignored.
            if (voiceDialoge != null && voiceDialoge.getType() == DIALOGE_TYPE_DEVICE) {
                // 处理单个设备
                handleDevice(voiceControlResult.getAskType(), voiceDialoge);
            }
        }
    }

    private void handleDevice(int askType, VoiceDialoge voiceDialoge) {
        devices.clear();
        if (voiceDialoge != null) {
            List<ObjectMessage> objectMessages = voiceDialoge.getObjects();
            if (!CollectionUtil.isEmpty(objectMessages)) {
                for (ObjectMessage objectMessage : objectMessages) {
                    ObjectItem objectItem = objectMessage.getItem();
                    if (objectItem != null) {
                        int device_control_type = objectItem.getControlType();
                        String task_id = objectItem.getDeviceId();
                        if (device_control_type == CONTROL_TYPE_LOCAL) {
                            // 本地控制, 获取Device对象
                            Device device = DeviceDao.getInstance().getDeviceById(task_id);
                            // With askType 0 nothing is ever added to the list; any other askType
                            // collects each device that is found.
                            if (null != device && askType != 0) {
                                devices.add(device);
                            }
                            // With askType 0 a local item only acts on the openCamera command,
                            // which goes to CameraControl. Other commands and a missing action are
                            // ignored.
                            if (askType == 0) {
                                VoiceAction voiceAction = objectItem.getAction();
                                if (voiceAction != null)
                                {
                                    String action = voiceAction.getCommand();
                                    // 摄像机操作
                                    if (isControlCamera(action)) {
                                        // The CameraControl is reused across calls. Its listener
                                        // is set again before each use, so a later
                                        // setVoiceControlReturnListener takes effect.
                                        if (cameraControl == null) cameraControl = new CameraControl(mContext);
                                        cameraControl.setControlReturnListener(voiceControlReturnListener);
                                        cameraControl.localControl(task_id, action);
                                    }
                                }
                            } else {
                                // At most one device is added per object, so the sizes can only
                                // match on the last object when every object resolved to a device.
                                // With 3 objects, this fires right after the third device is
                                // added; a null item or an unknown id keeps it from firing.
                                if (devices.size() == objectMessages.size()) {
                                    // 多个设备
                                    voiceControlReturnListener.remoteControlResult(devices);
                                }
                            }

                        } else if (device_control_type == CONTROL_TYPE_REMOTE) {
                            // 远程控制
                            Device device = DeviceDao.getInstance().getDeviceById(task_id);
                            // A remote item whose device is found, with a nonzero askType, is
                            // collected under the same all-resolved check as the local branch.
                            if (null != device && askType != 0) {
                                devices.add(device);
                                if (devices.size() == objectMessages.size()) {
                                    // 多个设备
                                    voiceControlReturnListener.remoteControlResult(devices);
                                }
                            } else {
                                // Reached when askType is 0 or the device id is unknown, once for
                                // each such item. With askType 0 the list is always empty here,
                                // since nothing is added in that case.
                                voiceControlReturnListener.remoteControlResult(devices);
                            }
                        }
                    }
                }
            }
        }
    }

    private void handleScene() {

    }

    private void handleRoom() {

    }

    private boolean isControlCamera(String action) {
        // action must not be null, and only the exact string openCamera counts, the same string
        // CameraControl checks.
        return action.equals("openCamera");
    }
}
