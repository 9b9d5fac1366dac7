/*
 * Shows a per-device message push switch and flips it on request, leaving the on-screen switch to
 * subclasses through updateRemindState. onCreate reads the device from the arguments.
 * onViewCreated then takes the host activity's title bar, creates the DAO and the push request,
 * and loads the current record. control() and onRefresh depend on that setup, because
 * navigationBar, messagePushDao and pushSetting are only assigned there. control() flips the flag
 * in place and sends the record. The callback hides the spinner, then either broadcasts a
 * server-parameter reload or shows an error toast.
 */
package com.zenlavex.homemate.device.setting;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public abstract class BaseTimingRemindFragment extends BaseFragment {
    private Device device;
    /**
     * Title bar of the host activity rather than of this fragment's view; used only to show and
     * hide the loading spinner around a push request.
     */
    private NavigationBar navigationBar;
    private MessagePushDao messagePushDao;
    private MessagePushRequest pushListener;
    /**
     * Either the stored record or a default built in refreshPushState; control() edits this same
     * object before sending it.
     */
    private MessagePush pushSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Looked up on the activity, so the activity layout must contain R.id.nbTitle or later
        // spinner calls fail on null.
        NavigationBar navigationBar = (NavigationBar) getActivity().findViewById(R.id.nbTitle);
        this.navigationBar = navigationBar;
        messagePushDao = new MessagePushDao();
        initListener();
        refreshPushState();
    }

    public void initListener() {
        pushListener = new MessagePushRequest() {
            @Override
            public void onMessagePushResult(int pushResult, MessagePush push) {
                navigationBar.cancelLoadProgressBar();
                // A change counts as applied only when the code is 0 and a record comes back; any
                // other code, including 0 with a null record, goes to the error toast.
                if (pushResult == 0 && push != null) {
                    BroadcastUtil.sendLoadServerParamNotice();
                } else {
                    ToastUtil2.toastError(pushResult);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshPushState();
    }

    /**
     * 获取推送状态
     */
    private void refreshPushState() {
        // Keyed by the device uid, the inherited userId and familyId, and the device id used as
        // task id.
        pushSetting = messagePushDao.getByUidUserFamilyTask(device.getUid(), userId, familyId, device.getDeviceId());
        if (pushSetting == null) {
            // A missing record is replaced by an unsaved default: off, window 00:00:00 to
            // 00:00:00, type 1. It reaches the server only if control() sends it.
            pushSetting = new MessagePush();
            pushSetting.setUid(device.getUid());
            pushSetting.setTaskId(device.getDeviceId());
            pushSetting.setIsPush(0);
            pushSetting.setStartTime("00:00:00");
            pushSetting.setEndTime("00:00:00");
            pushSetting.setType(1);
        }
        //类型为0的推送已开启时，也显示为已开启
        MessagePush sensor = messagePushDao.getByUserFamilyType(userId, familyId, 0);
        if (sensor != null && sensor.getIsPush() == 1) {
            pushSetting.setIsPush(1);
        }
        // Passes true for closed; for example isPush 0 with no active type-0 record shows the
        // switch off.
        updateRemindState(pushSetting.getIsPush() == 0);
    }

    /**
     * 切换推送开关
     */
    public void control() {
        navigationBar.showLoadProgressBar();
        // Any value other than 1, not just 0, is treated as off and becomes 1.
        if (pushSetting.getIsPush() == 1) {
            pushSetting.setIsPush(0);
        } else {
            pushSetting.setIsPush(1);
        }
        pushListener.sendMessagePush(pushSetting);
    }

    protected abstract void updateRemindState(boolean closed);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onViewCreated never ran, since initListener is only called from there.
        if (pushListener != null) {
            pushListener.stopProcessResult();
        }
    }
}
