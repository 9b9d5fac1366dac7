/*
 * Plays a press animation on a device list item and, 450 ms later, tells every registered listener
 * that the device changed. animateItem queues the update before starting the animators. The update
 * is a delayed Handler message whose what-code is a per-device id kept in pendingIds, so
 * rescheduling, cancelling and the pending check all go through that map. handleMessage runs on
 * the Looper of the thread that first called getInstance, drops the device's map entry and then
 * calls each listener in the set.
 */
package com.zenlavex.homemate.device.home;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceAnimator implements Handler.Callback {
    /**
     * Created in the constructor with this class as its callback, so it is bound to the Looper of
     * the constructing thread and hands every message to handleMessage.
     */
    private Handler handler;

    private Object lock = new Object();

    private static DeviceAnimator instance = null;
    private AnimationSet animationSet;
    private Set<OnDeviceChangedListener> listeners;
    /**
     * Maps a device id to the message code its update is queued under; an entry exists only from
     * scheduling until delivery or removal.
     */
    private Map<String, Integer> pendingIds;
    /**
     * Last code handed out; codes start at 1 and grow by one for each device that had no pending
     * entry.
     */
    private int lastMessageId;
    private Animation scaleOutAnimation,scaleInAnimation;
    private AlphaAnimation fadeInAnimation,fadeOutAnimation;

    private DeviceAnimator() {
        animationSet = new AnimationSet(true);
        listeners = new HashSet<>();
        pendingIds = new ConcurrentHashMap<>();
        initAnimations();
        handler = new Handler(this);
    }

    public static DeviceAnimator getInstance() {
        if (instance == null) {
            instance = new DeviceAnimator();
        }
        return instance;
    }

    /**
     * 执行动画
     *
     * @param item 控件
     * @param dev  设备信息
     */
    public void animateItem(View item, Device dev) {
        // Queueing first means the update arrives 450 ms after this call, however long the
        // animators run.
        scheduleDeviceUpdate(dev);
        playItemAnimation(item);
    }

    /**
     * 动画初始化
     */
    private void initAnimations() {
        LinearInterpolator mInterpolator = new LinearInterpolator();
        // Builds a set that shrinks to half size and fades to 0.8 alpha over 200 ms, then from 200
        // ms grows back and fades in over 150 ms, for a 350 ms cycle.
        scaleOutAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleOutAnimation.setDuration(200);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.8f);
        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setInterpolator(mInterpolator);

        fadeInAnimation = new AlphaAnimation(0.8f, 1f);
        fadeInAnimation.setDuration(150);
        fadeInAnimation.setStartOffset(200);
        scaleInAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, AlphaAnimation.RELATIVE_TO_SELF,
                0.5f, AlphaAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleInAnimation.setDuration(150);
        scaleInAnimation.setStartOffset(200);
        animationSet.addAnimation(fadeOutAnimation);
        animationSet.addAnimation(scaleOutAnimation);
        animationSet.addAnimation(scaleInAnimation);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.setInterpolator(mInterpolator);
    }

    private void playItemAnimation(View item) {
        LinearLayout rootViews = (LinearLayout) item.findViewById(R.id.llItemRootView);
        if (rootViews != null) {
            // Each call inflates a fresh AnimatorSet, so several items animating at once each get
            // their own instance; the color animation runs only when the item contains
            // llItemRootView.
            AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(ViHomeApplication.getContext(),
                    R.animator.main_item_color_anim);
            animator.setTarget(rootViews);
            animator.start();
        }
        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(ViHomeApplication.getContext(),
                R.animator.main_item_anim);
        animator.setTarget(item);
        animator.start();
    }

    /**
     * 数据更新
     *
     * @param dev 设备信息
     */
    public void scheduleDeviceUpdate(Device dev) {
        if (dev != null) {
            int messageId = allocateMessageId(dev.getDeviceId());
            // Stores the id this device's update is queued under, so later removals cancel the
            // matching message.
            pendingIds.put(dev.getDeviceId(), messageId);
            // Cancelling before sending debounces: calls for one device at 0 ms and 300 ms leave a
            // single message, delivered at 750 ms and carrying the second Device object.
            handler.removeMessages(messageId);
            Message msg = handler.obtainMessage(messageId);
            msg.obj = dev;
            handler.sendMessageDelayed(msg, 450);
        }
    }

    /**
     * 移除指定设备的状态更新的定时器（当前设备不及时更新）
     */
    public void removeDeviceState(Device device){
        if (device != null) {
            // A device with nothing pending yields null, so nothing is cancelled; the map is
            // logged in either case.
            Integer messageIdInt =pendingIds.remove(device.getDeviceId());
            if (messageIdInt != null) {
                handler.removeMessages(messageIdInt);
            }
        }
        AppLogger.getCommLogger().debug(pendingIds);
    }

    /**
     * 是否存在定时器（或者当前设备是否需要更新）
     */
    public boolean hasPendingUpdate(Device dev) {
        if (dev != null) {
            return pendingIds.containsKey(dev.getDeviceId());
        }
        return false;
    }

    /**
     * Returns the pending code for devId if there is one, otherwise increments the counter; the
     * check and the increment happen under lock.
     */
    private int allocateMessageId(String devId) {
        synchronized (lock) {
            if (pendingIds.containsKey(devId))
                return pendingIds.get(devId);
            else
                lastMessageId++;
        }
        return lastMessageId;
    }

    @Override
    public boolean handleMessage(Message message) {
        Device dev = (Device) message.obj;
        // Clearing the entry first makes hasPendingUpdate false by the time listeners run, and a
        // later schedule for this device gets a new code.
        if (hasPendingUpdate(dev)) {
            removeDeviceState(dev);
        }
        for (OnDeviceChangedListener listener : listeners) {
            if (listener != null) {
                listener.onDeviceChanged(dev);
            }
        }
        return false;
    }

    /**
     * 设备状态刷新监听
     */
    public interface OnDeviceChangedListener {
        /**
         * 更新UI
         */
        void onDeviceChanged(Device dev);
    }


    public void addListener(OnDeviceChangedListener listener) {
        // Null listeners are ignored and the set drops duplicates, so a listener added twice is
        // called once.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnDeviceChangedListener listener) {
        listeners.remove(listener);
    }
}
