/*
 * Lets the user choose the voice played for one arm message type, and toggle a sound switch and a
 * repeat switch. The type comes from the "messageType" intent extra. Each setting is read from a
 * MessagePushDao record for the current user and family: the chosen type holds the selected voice
 * id, type 20 the sound switch and type 22 the repeat switch. Tapping an option plays a preview,
 * checks it at once and sends a MessagePush through MessagePushRequest. The push result, a
 * messagePush table reload event and onResume all re-read the database, so the screen ends up
 * showing the stored values.
 */
package com.zenlavex.homemate.security;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

/**
 * 描述：布撤防声音设置
 */
public class ArmVoiceSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {

    private NavigationBar navigationBar;
    private SwitchButton switchButton;
    private SwitchButton repeatSwitch;
    private MessagePushRequest pushListener;
    /**
     * Plays the preview when the type is 19; released in onDestroy.
     */
    private AlarmSoundPlayer armVoiceController;
    /**
     * Shared SoundEffectManager instance that plays the preview when the type is 18; released in
     * onDestroy.
     */
    private SoundEffectManager deviceControl;
    /**
     * Read once in onCreate. Any value other than 19 picks the device-arm title and container, but
     * that container is made visible only for exactly 18.
     */
    private int armMessageType;

    /**
     * Parent whose tagged TextView children are the voice options; each tag is a String holding an
     * integer voice id.
     */
    private ViewGroup voiceContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arm_select_voice);
        armVoiceController = new AlarmSoundPlayer(this);
        deviceControl = SoundEffectManager.getInstance();
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

        // 消息类型：19 布撤防声音，18 设备布防声音
        armMessageType = getIntent().getIntExtra("messageType", 19);

        navigationBar.setCenterTitleText(armMessageType == 19 ?
                getResources().getString(R.string.arm_disarm_voice) :
                getResources().getString(R.string.device_arm_voice));

        findViewById(R.id.ll_arm_disarm).setVisibility(armMessageType == 19 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_device_arm).setVisibility(armMessageType == 18 ? View.VISIBLE : View.GONE);

        voiceContainer = armMessageType == 19 ?
                (ViewGroup) findViewById(R.id.ll_arm_disarm) :
                (ViewGroup) findViewById(R.id.ll_device_arm);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        switchButton.setOnSwitchButtonOnOffListener(this);
        repeatSwitch = (SwitchButton) findViewById(R.id.sbRepeat);
        repeatSwitch.setOnSwitchButtonOnOffListener(this);

        // The callback ignores the result code. It hides the progress bar that sendPushSetting
        // showed and reloads both settings from the database rather than keeping the tapped value.
        pushListener = new MessagePushRequest() {

            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                navigationBar.cancelLoadProgressBar();
                refreshSettings();
                refreshRepeatSwitch();
            }
        };
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        // Reloads only for events reporting that the messagePush table was loaded.
        if (isLoadedTables(event, "messagePush")) {
            refreshSettings();
            refreshRepeatSwitch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSettings();
        refreshRepeatSwitch();
    }


    private void refreshSettings() {
        MessagePush push = new MessagePushDao().getByUserFamilyType(userId, familyId, armMessageType);
        // 类型 20 为声音开关
        MessagePush switchPush = new MessagePushDao().getByUserFamilyType(userId, familyId, 20);
        // A missing record, or an isPush of 1 or less, falls back to voice 2. For example, a
        // stored 3 checks the option tagged "3", while a stored 0 or 1 checks "2".
        int dbVoice = push != null && push.getIsPush() > 1 ? push.getIsPush() : 2;
        updateVoiceOptions(dbVoice);
        // The switch shows on when there is no type-20 record or its isPush is 0. This matches the
        // inverted value that onSwitchButtonOnOff sends.
        switchButton.setIsOn(switchPush == null || switchPush.getIsPush() == 0);
    }

    private void refreshRepeatSwitch() {
        // 类型 22 为重复播放开关
        MessagePush push = new MessagePushDao().getByUserFamilyType(userId, familyId, 22);
        // Repeat shows off unless a record exists with isPush exactly 1.
        boolean isOn = push != null && push.getIsPush() == 1;
        repeatSwitch.setIsOn(isOn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When offline, only a toast is shown: nothing is played, checked or sent.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (v instanceof TextView) {
                Object tag = v.getTag();
                if (tag != null) {
                    // The tag must be a numeric String; Integer.parseInt throws on any other text.
                    String strId = (String) tag;
                    if (armMessageType == 19) {
                        armVoiceController.playType(Integer.parseInt(strId));
                    } else if (armMessageType == 18){
                        deviceControl.playAlarmSound(Integer.parseInt(strId));
                    }
                    // The option is checked before the server answers; the push result callback
                    // then re-reads the stored value.
                    updateVoiceOptions(Integer.parseInt(strId));
                    sendPushSetting(armMessageType, Integer.parseInt(strId));

                }
            }
        } else ToastUtil2.showToast(R.string.network_error);
    }

    /**
     * isPush carries the voice id for types 19 and 18, and a 0/1 flag for types 20 and 22.
     */
    private void sendPushSetting(int type, int isPush) {
        navigationBar.showLoadProgressBar();
        MessagePush messagePush = new MessagePush();
        messagePush.setFamilyId(familyId);
        messagePush.setIsPush(isPush);
        messagePush.setUserId(userId);
        messagePush.setType(type);
        pushListener.sendMessagePush(messagePush);
    }

    /**
     * Only tagged TextView children are touched. Every option whose id equals selectedIndex gets
     * the check icon and all others are cleared, so an id with no matching option leaves none
     * checked.
     */
    private void updateVoiceOptions(int selectedIndex) {
        if (voiceContainer != null) {
            int count = voiceContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = voiceContainer.getChildAt(i);
                Object tag = view.getTag();
                if (tag != null && view instanceof TextView) {
                    int id = Integer.parseInt((String) tag);
                    if (selectedIndex == id) {
                        setOptionChecked(true, (TextView) view);
                    } else {
                        setOptionChecked(false, (TextView) view);
                    }
                }
            }
        }
    }

    private void setOptionChecked(boolean checked, TextView optionView) {
        if (checked) {
            Drawable checkDrawable ;
            // fontColor is inherited from the base class; when it is set, a themed check icon
            // replaces the stock one.
            if (!TextUtils.isEmpty(fontColor)) {
                checkDrawable = ThemeDrawableFactory.getInstance().createChoiceIconDrawable(mContext);
            } else {
                checkDrawable = getResources().getDrawable(R.drawable.icon_choice);
            }
            // setCompoundDrawables draws a drawable only if its bounds are set, so the bounds are
            // sized to the icon's minimum size.
            checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
            optionView.setCompoundDrawables(null, null, checkDrawable, null);
        } else {
            optionView.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton view, View button, boolean on) {
        if (button.getId() == R.id.switchButton) {
            // Inverted mapping: turning the switch on sends 0 and turning it off sends 1. Repeat
            // below uses the direct mapping, on sends 1.
            sendPushSetting(20, !on ? 1 : 0);
        } else if (button.getId() == R.id.sbRepeat) {
            sendPushSetting(22, !on ? 0 : 1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both preview players so no sound keeps playing after the screen closes.
        if (deviceControl!=null){
            deviceControl.release();
        }
        if (armVoiceController != null) {
            armVoiceController.release();
        }

        if (pushListener!=null){
            pushListener=null;
        }
    }

}
