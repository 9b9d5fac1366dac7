/*
 * Checks the learning state by reading the DeviceIr row that matches deviceId and order, and fades
 * buttons that are neither learned nor checked. Its onClick and onlongClick are plain methods that
 * the caller must call. While a send or learning request is running, the navigation bar shows a
 * progress bar, and the request callbacks hide it again.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.model.StartLearningRequest;
import com.zenlavex.homemate.model.control.DeviceController;

/**
 * 红外转发器遥控器上的一个按键。按键命令(order)写在布局的 android:tag 里，
 * 已学习的按键点击发送红外命令，未学习的点击(或长按)开始学习；
 * 选择动作时通过 onChecked/onUnChecked 选中，并把结果交给 OnCheckedResultListener。
 */
public class IrButton extends Button {
    /**
     * Alpha of buttons that are neither learned nor checked.
     */
    private static final float DIM_ALPHA = 0.4f;

    public interface OnCheckedResultListener {
        void onCheckedResult(String keyName, String command, boolean isControlSuccess);
    }

    protected String order;
    private String uid;
    private String userName;
    private String deviceId;
    private DeviceIr deviceIr;
    private boolean hasVoice;
    private boolean checked;
    private NavigationBar navigationBar;
    private OnCheckedResultListener onCheckedResultListener;
    private DeviceController controller;
    private StartLearningRequest learningRequest;

    public IrButton(Context context) {
        this(context, null);
    }

    public IrButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Object tag = getTag();
        // The order is read once from the XML tag; a button without a tag gets an empty order
        // until setOrder is called.
        order = tag != null ? tag.toString() : "";
    }

    public void initStatus(Context context, String uid, String userName, String deviceId) {
        this.uid = uid;
        this.userName = userName;
        this.deviceId = deviceId;
        // deviceId must be set before refresh runs, because refresh looks up the button with it.
        refresh();
    }

    /**
     * 从 deviceIr 表重新读取学习状态
     */
    public void refresh() {
        // An empty deviceId skips the lookup and counts the button as not learned.
        deviceIr = TextUtils.isEmpty(deviceId) ? null : DeviceIrDao.getInstance().findByDeviceAndCommand(deviceId, order);
        // A checked button stays fully opaque even when it has not been learned.
        setAlpha(isLearned() || checked ? 1f : DIM_ALPHA);
    }

    public boolean isLearned() {
        return deviceIr != null;
    }

    public String getOrder() {
        return order;
    }

    /**
     * 按键命令不在布局里时由代码设置
     */
    public void setOrder(String order) {
        // This does not look up the learning state again; refresh must be called afterwards for
        // the new order to count.
        this.order = order;
    }

    public String getKeyName() {
        // Uses the learned key name and falls back to the button text when there is no row or its
        // name is empty.
        return deviceIr != null && !TextUtils.isEmpty(deviceIr.getKeyName()) ? deviceIr.getKeyName() : getText().toString();
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public void setNavigationBar(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    public void setOnCheckedResultListener(OnCheckedResultListener onCheckedResultListener) {
        this.onCheckedResultListener = onCheckedResultListener;
    }

    /**
     * 点击：已学习则发送，未学习则开始学习
     */
    public void onClick() {
        if (isLearned()) {
            sendIr();
        } else {
            startLearning();
        }
    }

    /**
     * 长按：重新学习
     */
    public void onlongClick() {
        startLearning();
    }

    public void onChecked() {
        checked = true;
        setSelected(true);
        setAlpha(1f);
        if (onCheckedResultListener != null) {
            // Always reports success, and uses the same key name and order that a learned button
            // would send.
            onCheckedResultListener.onCheckedResult(getKeyName(), order, true);
        }
    }

    public void onUnChecked() {
        checked = false;
        setSelected(false);
        // Unchecking notifies no listener; it only restores the alpha that matches the learning
        // state.
        setAlpha(isLearned() ? 1f : DIM_ALPHA);
    }

    private void sendIr() {
        if (hasVoice) {
            SoundEffectManager.getInstance().playTouchSound(0);
        }
        // Created once and reused for later presses; its callback only hides the progress bar
        // again.
        if (controller == null) {
            controller = new DeviceController(getContext().getApplicationContext()) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int result) {
                    if (navigationBar != null) {
                        navigationBar.cancelLoadProgressBar();
                    }
                }
            };
        }
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        // Sends the button's order as the infrared command for the stored uid and deviceId.
        controller.irControl(uid, deviceId, order);
    }

    private void startLearning() {
        // Created on first use and reused; its result callback, too, only hides the progress bar.
        if (learningRequest == null) {
            learningRequest = new StartLearningRequest(getContext()) {
                @Override
                public void onStartLearningResult(String uid, long tag, int result) {
                    if (navigationBar != null) {
                        navigationBar.cancelLoadProgressBar();
                    }
                }
            };
        }
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        // When no device is found, learning still starts, with a null extAddr and device type "0".
        String extAddr = device != null ? device.getExtAddr() : null;
        if (navigationBar != null) {
            navigationBar.showLoadProgressBar();
        }
        learningRequest.startStartLearning(uid, userName, deviceId, extAddr, 0, order, String.valueOf(device != null ? device.getDeviceType() : 0));
    }
}
