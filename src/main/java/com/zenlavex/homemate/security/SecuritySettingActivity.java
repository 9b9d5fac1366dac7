/*
 * Shows the security settings screen. It links to the in-home and away zone editors, the
 * timed-arming list and the alarm voice picker, and has two switches whose states are stored as
 * message-push records. Switch states and the voice label are read from MessagePushDao on resume
 * and on every refresh event. Toggling a switch disables it, shows a progress bar and sends a new
 * record through a MessagePushRequest. That request's result callback re-enables both switches and
 * re-reads the record for the returned type. The zone rows appear only for a family admin, and the
 * voice block only for the primary language.
 */
package com.zenlavex.homemate.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.smartscene.manager.SecurityManagerActivity;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

/**
 * 安防设置页面
 */
public class SecuritySettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {

    private NavigationBar navigationBar;
    /**
     * Holds the in-home and away zone rows; hidden for users who are not family admins.
     */
    private LinearLayout securityLayout;//展示安防板块
    private RelativeLayout outHomeLayout;
    private RelativeLayout inHomeLayout;
    private RelativeLayout timeLayout;
    private LinearLayout voiceLayout;
    private TextView voiceTypeText;
    private SwitchButton timingRemindSwitch;
    private SwitchButton voiceSwitch;
    /**
     * Zone of type 0 for the family. Null, or security id "-1", means there is no zone, and its
     * row then ignores taps.
     */
    private Security inHomeSecurity;
    /**
     * Zone of type 1, treated the same way as inHomeSecurity.
     */
    private Security outHomeSecurity;
    private SecurityDao securityHelper;
    /**
     * Rebuilt on each resume. Its callback updates this screen, and onDestroy stops it.
     */
    private MessagePushRequest pushResultListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_setting);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        securityLayout = (LinearLayout) findViewById(R.id.security_ll);
        outHomeLayout = (RelativeLayout) findViewById(R.id.out_layout);
        inHomeLayout = (RelativeLayout) findViewById(R.id.inhome_layout);
        timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        voiceLayout = (LinearLayout) findViewById(R.id.security_voice_ll);
        voiceTypeText = (TextView) findViewById(R.id.tv_device_voice_type);
        timingRemindSwitch = (SwitchButton) findViewById(R.id.security_timing_remind_sb);
        voiceSwitch = (SwitchButton) findViewById(R.id.security_voice_sb);
        outHomeLayout.setOnClickListener(this);
        inHomeLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        findViewById(R.id.rl_device_arm).setOnClickListener(this);

        timingRemindSwitch.setOnSwitchButtonOnOffListener(this);
        voiceSwitch.setOnSwitchButtonOnOffListener(this);
        securityHelper = SecurityDao.getInstance();
        // Zones are loaded only for admins, so for other users both zone fields stay null.
        if (FamilyManager.isCurrentUserFamilyAdmin()) {
            securityLayout.setVisibility(View.VISIBLE);
            loadSecurities();
        } else {
            securityLayout.setVisibility(View.GONE);
        }
        if (LanguageUtil.isPrimaryLanguage()) {
            voiceLayout.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the listener is rebuilt here, onDestroy stops the one created by the last
        // resume.
        initPushListener();
        refreshTimingRemind();
        refreshVoiceSwitch();
        refreshVoiceType();
        // Asks the table loader to fetch the securityWarning and warningMember tables for this
        // family.
        LoadTableManager.getInstance(getApplicationContext()).loadTable(LoadParam
                .getLoadDeviceSingleTableParam(getApplicationContext(), familyId, null, "securityWarning"));
        LoadTableManager.getInstance(getApplicationContext()).loadTable(LoadParam
                .getLoadDeviceSingleTableParam(getApplicationContext(), familyId, null, "warningMember"));

    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        refreshTimingRemind();
        refreshVoiceSwitch();
        refreshVoiceType();
    }

    /**
     * 接收服务端结果
     */
    public void initPushListener() {
        pushResultListener = new MessagePushRequest() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                // Runs on every result, success or failure, so the switches do not stay disabled.
                navigationBar.cancelLoadProgressBar();
                enableSwitches();
                // The returned record's type picks what to re-read: 15 the timing-remind switch,
                // 18 or 20 the voice label, 19 the voice switch.
                if (messagePush.getType() == 15) {
                    refreshTimingRemind();
                } else if (messagePush.getType() == 18
                        || messagePush.getType() == 20) {
                    refreshVoiceType();
                } else if (messagePush.getType() == 19) {
                    refreshVoiceSwitch();
                }
            }
        };

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // Opens the voice picker with message type 18, the same type refreshVoiceType reads.
            case R.id.rl_device_arm:
                intent = new Intent(this, ArmVoiceSettingActivity.class);
                intent.putExtra("messageType", 18);
                startActivity(intent);
                break;
            case R.id.inhome_layout://在家防区设置
                // A security id of "-1" marks a missing zone, so the tap is ignored.
                if (inHomeSecurity == null || "-1".equals(inHomeSecurity.getSecurityId())) {//没有防区
                    return;
                }
                intent = new Intent(this, SecurityManagerActivity.class);
                intent.putExtra("security", inHomeSecurity);
                startActivity(intent);
                break;
            case R.id.out_layout://离家防区设置
                if (outHomeSecurity == null || "-1".equals(outHomeSecurity.getSecurityId())) {//没有防区
                    return;
                }
                intent = new Intent(this, SecurityManagerActivity.class);
                intent.putExtra("security", outHomeSecurity);
                startActivity(intent);
                break;
            case R.id.time_layout://定时防区设置
                intent = new Intent(this, SecurityTimeListActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void enableSwitches() {
        timingRemindSwitch.setAlpha(1.0f);
        timingRemindSwitch.setEnabled(true);
        voiceSwitch.setAlpha(1.0f);
        voiceSwitch.setEnabled(true);
    }

    /**
     * 定时布防提醒开关
     */
    private void refreshTimingRemind() {
        MessagePushDao messagePushDao = new MessagePushDao();
        // Type 15 holds the timing-remind state, where isPush 0 means on.
        MessagePush messagePush = messagePushDao.getByUserFamilyType(userId, familyId, 15);
        if (messagePush != null) {
            //messagePush.isPush: 0为开，1为关
            timingRemindSwitch.setIsOn(messagePush.getIsPush() == 0);
        } else {
            // With no stored record, this switch defaults to on.
            timingRemindSwitch.setIsOn(true);
        }

    }

    /**
     * 语音开关
     */
    private void refreshVoiceSwitch() {
        MessagePushDao messagePushDao = new MessagePushDao();
        // Type 19 uses a different encoding, with 2 for on and 1 for off; with no record the
        // switch defaults to off.
        MessagePush messagePush = messagePushDao.getByUserFamilyType(userId, familyId, 19);
        if (messagePush != null) {
            //messagePush.isPush: 1为关，2为开
            voiceSwitch.setIsOn(messagePush.getIsPush() == 2);
        } else {
            voiceSwitch.setIsOn(false);
        }
    }

    /**
     * 报警音类型
     */
    private void refreshVoiceType() {
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush messagePush = messagePushDao.getByUserFamilyType(userId, familyId, 18);
        // With no record, the label is the one for value 2.
        voiceTypeText.setText(SecurityHelper.getArmVoiceText(SecuritySettingActivity.this, messagePush != null ? messagePush.getIsPush() : 2));//报警音
    }


    /**
     * 加载布防模式
     */
    private void loadSecurities() {
        inHomeSecurity = getInHomeSecurity();
        outHomeSecurity = getOutHomeSecurity();

    }

    /**
     * 获取在家防区
     *
     * @return
     */
    private Security getInHomeSecurity() {
        // Type 0 is read as the in-home zone; getOutHomeSecurity reads type 1 as the away zone.
        return securityHelper.getByFamilyAndType(familyId, 0);
    }


    /**
     * 获取离家防区
     *
     * @return
     */
    private Security getOutHomeSecurity() {
        return securityHelper.getByFamilyAndType(familyId, 1);
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
        // Both switches share this listener, and the view id sends each to its own setter.
        if (view.getId() == R.id.security_voice_sb) {
            applyVoiceSetting(view, isOn);
        } else if (view.getId() == R.id.security_timing_remind_sb) {
            applyTimingRemindSetting(view, isOn);
        }
    }

    /**
     * 语音开关设置
     *
     * @param view
     * @param isOn
     */
    private void applyVoiceSetting(View view, boolean isOn) {
        // When offline, shows a toast and re-reads the stored state so the switch goes back to the
        // saved value.
        if (!NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
            ToastUtil2.show(mContext.getString(R.string.net_not_connect));
            refreshVoiceSwitch();
        } else {
            navigationBar.showLoadProgressBar();
            // Dims and disables the switch until onMessagePushResult calls enableSwitches.
            view.setAlpha(0.5f);
            view.setEnabled(false);
            MessagePush messagePush = new MessagePush();
            messagePush.setFamilyId(familyId);
            messagePush.setUserId(userId);
            //messagePush.isPush: 1为关，2为开
            messagePush.setIsPush(isOn ? 2 : 1);
            if (view.getId() == R.id.security_voice_sb) {
                messagePush.setType(19);
            }
            pushResultListener.sendMessagePush(messagePush);
        }
    }

    /**
     * 定时布防开关设置
     *
     * @param view
     * @param isOn
     */
    private void applyTimingRemindSetting(View view, boolean isOn) {
        if (!NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
            ToastUtil2.show(mContext.getString(R.string.net_not_connect));
            refreshTimingRemind();
        } else {
            navigationBar.showLoadProgressBar();
            view.setAlpha(0.5f);
            view.setEnabled(false);
            MessagePush messagePush = new MessagePush();
            messagePush.setFamilyId(familyId);
            //messagePush.isPush: 0为开，1为关
            messagePush.setIsPush(isOn ? 0 : 1);
            if (view.getId() == R.id.security_timing_remind_sb) {
                messagePush.setType(15);
            }
            pushResultListener.sendMessagePush(messagePush);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushResultListener != null) {
            // Stops the listener from handling results after the screen is destroyed.
            pushResultListener.stopProcessResult();
        }
    }
}
