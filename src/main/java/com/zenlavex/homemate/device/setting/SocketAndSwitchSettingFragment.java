/*
 * Turns message-push reminders on or off for a socket or plain switch, and shows an FAQ entry for
 * some models. onCreateView shows the reminder row only for device types 43 and 29 and wires its
 * switch to control(). onViewCreated then creates the DAO and the request callback and loads the
 * push state; control() depends on that setup. loadPushState builds a default record when none is
 * stored and reruns on onRefresh. control flips isPush, shows the title-bar progress and sends the
 * record, and the callback hides the progress and either broadcasts a reload notice or shows a
 * result toast.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.DeviceFAQActivity;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

/**
 * Descp:设置插座和普通开关
 */

public class SocketAndSwitchSettingFragment extends BaseFragment {
    private NavigationBar navigationBar;
    private Device device;
    /**
     * The record control() edits and sends; loadPushState replaces it each time it runs.
     */
    private MessagePush pushMessage;
    private CustomItemView faqView, remindView;
    private MessagePushRequest pushController;
    private MessagePushDao messagePushManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        device = (Device) argument.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_socket_switch_setting, container, false);
        faqView = (CustomItemView) view.findViewById(R.id.faq);
        faqView.setOnClickListener(this);
        remindView = (CustomItemView) view.findViewById(R.id.remindView);
        // The navigation bar belongs to the host activity's layout, so that layout must contain
        // R.id.nbTitle.
        navigationBar = (NavigationBar) getActivity().findViewById(R.id.nbTitle);
        // For other types the reminder row keeps its layout visibility, but the switch listener
        // below is still attached.
        if (device.getDeviceType() == 43 || device.getDeviceType() == 29) {
                remindView.setVisibility(View.VISIBLE);
                String deviceModel = device.getModel();
                // The model is compared before startsWith, and a null model never reaches
                // startsWith.
                if (DeviceTypeChecker.getInstance().isType43(device) && ("7f831d28984a456698dce9372964caf3".equals(deviceModel) || "2a9131f335684966a86c54ca784520d7".equals(deviceModel)||(deviceModel != null && deviceModel.startsWith("E10")))) {
                    // The reminder row draws its bottom line only when the FAQ row is shown as
                    // well.
                    faqView.setVisibility(View.VISIBLE);
                    remindView.setBottomLine(true);
                } else {
                    remindView.setBottomLine(false);
                }
        }
        remindView.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton button, View view, boolean isRightOn) {
                control();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView because loadPushState writes the switch state to remindView.
        initPushComponents();
    }

    private void initPushComponents() {
        messagePushManager = new MessagePushDao();
        createPushCallback();
        loadPushState();

    }

    public void createPushCallback() {
        pushController = new MessagePushRequest() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                navigationBar.cancelLoadProgressBar();
                // Success needs both result 0 and a non-null record; any other outcome shows a
                // toast for the result code.
                if (result == 0 && messagePush != null) {
                    BroadcastUtil.sendLoadServerParamNotice();
                } else {
                    ToastUtil2.showResultToast(result);
                }
            }
        };
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        loadPushState();
    }

    private void loadPushState() {
        // Looks up the record by device uid, the inherited userId and familyId, and the device id
        // used as task id.
        pushMessage = messagePushManager.getByUidUserFamilyTask(device.getUid(), userId,
                familyId, device.getDeviceId());
        if (pushMessage == null) {
            // Default when nothing is stored: push off, start and end both 00:00:00, type 1, keyed
            // the same way as the lookup.
            pushMessage = new MessagePush();
            pushMessage.setUid(device.getUid());
            pushMessage.setTaskId(device.getDeviceId());
            pushMessage.setIsPush(0);
            pushMessage.setStartTime("00:00:00");
            pushMessage.setEndTime("00:00:00");
            pushMessage.setType(1);
        }
        // A type-0 record for the same user and family with isPush 1 forces this device's record
        // to 1, overriding a stored 0.
        MessagePush bo = messagePushManager.getByUserFamilyType(userId, familyId, 0);
        if (bo != null && bo.getIsPush() == 1) {
            pushMessage.setIsPush(1);
        }
        // The switch is checked when isPush is 0 and unchecked otherwise; for example isPush 1
        // gives an unchecked switch.
        remindView.setRightCheck(pushMessage.getIsPush() != 0 ? false : true);
    }

    public void control() {
        navigationBar.showLoadProgressBar();
        // 1 becomes 0, and any other value becomes 1. The local record changes before the reply
        // arrives, and the callback does not restore it on failure.
        if (pushMessage.getIsPush() == 1) {
            pushMessage.setIsPush(0);
        } else {
            pushMessage.setIsPush(1);
        }
        pushController.sendMessagePush(pushMessage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pushController is set only in createPushCallback, so it is null if the view was never
        // created.
        if (pushController != null) {
            pushController.stopProcessResult();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the FAQ row uses this fragment as listener; the reminder row reacts through its
        // switch callback.
        switch (v.getId()) {
            case R.id.faq:
                Intent deviceFAQActivity = new Intent(getActivity(), DeviceFAQActivity.class);
                deviceFAQActivity.putExtra("device", device);
                startActivity(deviceFAQActivity);
                break;
        }
    }
}
