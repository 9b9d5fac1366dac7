/*
 * Builds a settings screen for message pushes that shows only the rows the current family's
 * devices call for, plus optional language, sound and vibration rows chosen from Intent extras.
 * onCreate reads the extras and initViews wires the views, the push listener and the optional rows
 * once. onResume and onRefresh both run refreshMessageSetting, which re-queries the DAOs and
 * decides which rows, the whole content layout or the empty hint are visible. The drink-water
 * switch, the click handler and the push result callback all share the messagePush field: a click
 * flips it and sends it, and a failed result flips it back.
 */
package com.zenlavex.homemate.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindSettingActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.LanguageSettingActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.util.List;

/**设置可以消息推送的功能模块入口*/
public class MessageSettingActivity extends BaseActivity {

    /**  是否显示语言设置项的Intent参数 */
    private static final String SHOW_LANGUAGE="showLanguage";
    private DeviceDao deviceDao;
    private MessagePushDao messagePushDao;
    /**
     * Set by initDrinkWaterSwitch and then changed in place by both onClick and the push result
     * callback, so all three must see the same object; a value of 0 from getIsPush is shown as
     * switch on.
     */
    private MessagePush messagePush;//净水器饮水推送实体类
    private MessagePushRequest pushResultListener;//净水器饮水推送业务处理响应接口
    private CustomItemView timingMessageItem, energyRemindItem,languageItem;
    private CustomItemView voiceItem,vibrateItem;
    private View drinkWaterSettingView,emptySettingView,allMessageSettingView;
    private SwitchButton onOffButton;
    /**
     * Raw Intent flag that controls the sound and vibration rows and the empty-page decision.
     */
    private boolean showLanguage;
    /**
     * Same flag as showLanguage, but onCreate further limits it to one AppConfig app model; it
     * controls only the language row.
     */
    private boolean showLanguageItem = false;
    private String languageCode;
    private String languageName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_setting_activity);
        // Both flags stay false unless the Intent carries a barTitle extra, so the language flag
        // is ignored without that extra.
        if (getIntent()!= null && getIntent().getStringExtra("barTitle") != null){
            showLanguageItem = getIntent().getBooleanExtra(SHOW_LANGUAGE, false);
            showLanguage = showLanguageItem;
            NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
            if (showLanguageItem) {
                navigationBar.setCenterTitleText(getResources().getString(R.string.setting));
            }
        }
        // The language row needs both the extra and the matching app model, while showLanguage
        // keeps the extra's value alone.
        showLanguageItem = showLanguageItem && AppConfig.APP_MODEL.equals("ZhiJia365");
        initViews();
    }

    private void initViews() {
        emptySettingView = findViewById(R.id.emptySetting);
        allMessageSettingView = findViewById(R.id.allMessageSetting);
        timingMessageItem = (CustomItemView) findViewById(R.id.timingMessageSettingItem);
        timingMessageItem.setOnClickListener(this);
        energyRemindItem = (CustomItemView) findViewById(R.id.energyRemindSettingItem);
        energyRemindItem.setOnClickListener(this);
        drinkWaterSettingView = findViewById(R.id.drinkWaterSettingItem);
        onOffButton = (SwitchButton) findViewById(R.id.onOffButton);
        //音效和震动
        voiceItem = (CustomItemView) findViewById(R.id.civ_set_voice);
        vibrateItem = (CustomItemView) findViewById(R.id.civ_set_vibrate);
        onOffButton.setOnClickListener(this);
        deviceDao = DeviceDao.getInstance();
        messagePushDao = new MessagePushDao();
        initPushListener();
        initLanguageItem();
        initVoiceVibrateSwitches();
    }

    //初始化语言
    private void initLanguageItem() {
        languageItem = (CustomItemView) findViewById(R.id.languageItemView);
        // The listener is attached even when the row is hidden below; onClick still handles the
        // row id.
        languageItem.setOnClickListener(this);
        if (showLanguageItem) {
            languageItem.setVisibility(View.VISIBLE);
            languageCode = LanguageUtil.getLanguageCode(mContext);
            // A code not listed leaves languageName at its previous value, which is null on the
            // first call.
            switch (languageCode) {
                case "zh":
                    languageName = getResources().getString(R.string.set_language_zh);
                    break;
                case "en":
                    languageName = getResources().getString(R.string.set_language_en);
                    break;
                case "zh_TW":
                    languageName = getResources().getString(R.string.set_language_zh_rhk);
                    break;
                case "ja":
                    languageName = getResources().getString(R.string.set_language_ja);
                    break;
                case "fr":
                    languageName = getResources().getString(R.string.set_language_fr);
                    break;
                case "de":
                    languageName = getResources().getString(R.string.set_language_de);
                    break;
                case "pt":
                    languageName = getResources().getString(R.string.set_language_pt);
                    break;
                case "es":
                    languageName = getResources().getString(R.string.set_language_es);
                    break;
            }
            languageItem.setRightText(languageName);
        } else {
            languageItem.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化消息推送监听
     * */
    public void initPushListener() {
        pushResultListener = new MessagePushRequest() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                AppLogger.getDevLoggerI().debug("onSetMessagePushResult() - result：" +result);
                // Only a non-zero result is treated as a failure; on success the locally flipped
                // state from onClick is kept.
                if (result != 0) {
                    ToastUtil2.showErrorToast(result);
                    // Reads the activity's field, not the callback parameter, so it undoes the
                    // flip made in onClick. Example: the switch was on (isPush 0), the click set
                    // 1, a failure finds isOff false, restores 0 and turns the switch back on.
                    boolean isOff = MessageSettingActivity.this.messagePush.getIsPush() == 0;
                    if (isOff) {
                        MessageSettingActivity.this.messagePush.setIsPush(1);
                    } else {
                        MessageSettingActivity.this.messagePush.setIsPush(0);
                    }
                    //重新设置开关状态
                    onOffButton.setIsOn(!isOff, true);
                }
                // Runs for success and failure, closing the dialog opened in onClick.
                dismissDialog();
            }
        };
    }

    /**初始化声音和震动的选项*/
    public void initVoiceVibrateSwitches(){
        // Without the raw flag the two rows are neither shown nor given listeners, so they keep
        // whatever the layout sets.
        if (showLanguage){
            vibrateItem.setVisibility(View.VISIBLE);
            voiceItem.setVisibility(View.VISIBLE);
            voiceItem.setRightCheck(AppPrefs.isVoiceEnabled());
            vibrateItem.setRightCheck(AppPrefs.isVibrateEnabled());
            vibrateItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton view, View button, boolean isOn) {
                    AppLogger.getDevLoggerK().info("设置震动开关："+isOn);
                    // Each toggle is written to AppPrefs at once; there is no save step.
                    AppPrefs.setVibrateEnabled(isOn);
                }
            });
            voiceItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton view, View button, boolean isOn) {
                    AppLogger.getDevLoggerK().info("设置声音开关："+isOn);
                    AppPrefs.setVoiceEnabled(isOn);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, so rows reflect devices added or removed elsewhere.
        refreshMessageSetting();
        super.onResume();
    }

    public   void refreshMessageSetting(){
        boolean isLogin = LoginManager.getInstance(mAppContext).isLogined();
        AppLogger.getDevLoggerI().debug("refreshMessageSetting isLogin"+isLogin);
        if (isLogin) {
            //有设备时显示定时信息入口
            List<com.zenlavex.homemate.bo.Device> specialDevices = deviceDao.querySpecialDevices(familyId);
            // Each of the three sections is shown only if the family has matching devices, and
            // each text is refreshed just before it is shown.
            if (specialDevices.isEmpty()) {
                //隐藏定时信息入口
                timingMessageItem.setVisibility(View.GONE);
            } else {
                updateTimingMessageText();
                timingMessageItem.setVisibility(View.VISIBLE);
            }
            int count = deviceDao.countFamilyDevices(familyId);
            if (count < 1) {
                //隐藏挂机待机提醒入口
                energyRemindItem.setVisibility(View.GONE);
            } else {
                updateEnergyRemindText();
                energyRemindItem.setVisibility(View.VISIBLE);
            }
            //判断是否有净水设备,显示饮水推送设置
            int[] deviceTypes = {101};
            // The drink-water row depends on any device of type 101 in the family, queried through
            // getDevicesByTypes.
            boolean hasWP = CollectionUtil.isNotEmpty(deviceDao.getDevicesByTypes(familyId, deviceTypes));
            if (hasWP) {
                drinkWaterSettingView.setVisibility(View.VISIBLE);
                initDrinkWaterSwitch();
            } else {
                drinkWaterSettingView.setVisibility(View.GONE);
            }
            // When no section applies, the whole content layout is hidden; the empty hint appears
            // only if neither the language row nor the sound and vibration rows were requested.
            if (specialDevices.isEmpty() && count < 1 && !hasWP) {
                //隐藏整个内容布局
                allMessageSettingView.setVisibility(View.GONE);
                //没有语言和声音配置项时,显示空页面提示
                if (!showLanguageItem && !showLanguage) {
                    emptySettingView.setVisibility(View.VISIBLE);
                } else {
                    emptySettingView.setVisibility(View.GONE);
                }
            } else {
                allMessageSettingView.setVisibility(View.VISIBLE);
                emptySettingView.setVisibility(View.GONE);
            }
        } else {
            // When not logged in, only a toast is shown and all rows keep their last visibility.
            ToastUtil2.showToast(R.string.NOT_LOGIN_ERROR);
        }
    }

    /**
     * 更新定时欢迎辞描述
     * */
    private void updateTimingMessageText() {
        MessagePush push = messagePushDao.getByUserFamilyType(userId, familyId, 0);
        // With no stored record, a default with isPush 0 is built, so the row reads as on.
        if (push == null) {
            push = new MessagePush();
            push.setIsPush(0);
            push.setType(0);
        }
        timingMessageItem.setRightText(push.getIsPush() == 0 ? getString(R.string.device_on) : getString(R.string.device_off));
    }

    /**
     * 更新挂机待机描述
     * */
    private void updateEnergyRemindText() {
        MessagePush imessagePush = messagePushDao.getLatestByFamilyType(familyId, 11);
        // With no stored record, the default covers 10:00:00 to 16:00:00 with isPush 0, so the row
        // shows a same-day time range rather than off.
        if (imessagePush == null) {
            imessagePush = new MessagePush();
            imessagePush.setUid("");//设备uid
            imessagePush.setTaskId("");//设备taskid
            imessagePush.setStartTime("10:00:00");//开始时间
            imessagePush.setEndTime("16:00:00");//结束时间
            imessagePush.setWeek(0b11111111);
            imessagePush.setIsPush(0);
            imessagePush.setType(11);
        }
        // isPush 1 shows the off text; any other value shows the time range.
        if (imessagePush.getIsPush() == 1) {
            energyRemindItem.setRightText(getString(R.string.device_off));
        } else {
            String startTime = imessagePush.getStartTime();
            if (TextUtils.isEmpty(startTime)) {
                startTime = "00:00:00";
            }
            String endTime = imessagePush.getEndTime();
            if (TextUtils.isEmpty(endTime)) {
                endTime = "00:00:00";
            }
            String[] startT = startTime.split(":");
            String[] endT = endTime.split(":");
            String remindTemp = "";
            // If either time has fewer than two colon-separated parts, remindTemp stays empty and
            // the row shows no range; seconds are ignored.
            if (startT.length > 1 && endT.length > 1) {
                int sh = ValueParser.parseInt(startT[0]);
                int sm = ValueParser.parseInt(startT[1]);
                int eh = ValueParser.parseInt(endT[0]);
                int em = ValueParser.parseInt(endT[1]);
                // A start later than the end is read as crossing midnight. Example: 22:00 to 06:00
                // has sh 22 > eh 6, giving start, the "to" text, the "tomorrow" text, then end.
                if (sh > eh || (sh == eh && sm > em)) {
                    remindTemp = TimeFormatUtil.formatTime(mAppContext, sh, sm) + mContext.getString(R.string.time_interval_to)
                            + mContext.getString(R.string.time_interval_tomorrow) + TimeFormatUtil.formatTime(mAppContext, eh, em);
                } else if (eh == sh && em == sm) {
                    remindTemp = mContext.getString(R.string.time_interval_all_day);
                } else {
                    remindTemp = TimeFormatUtil.formatTime(mAppContext, sh, sm) + mContext.getString(R.string.time_interval_to) + TimeFormatUtil.formatTime(mAppContext, eh, em);
                }
            }
            energyRemindItem.setRightText(remindTemp);
        }
    }


    private void initDrinkWaterSwitch() {
        List<MessagePush> messagePushs = messagePushDao.listByUserFamilyType(UserPrefs.getCurrentUserId(this), familyId, 21);
        // Only the first stored record of type 21 is used, and the list is looked up by UserPrefs'
        // current user id rather than the userId used for the timing message.
        if (CollectionUtil.isNotEmpty(messagePushs)) {
            messagePush = messagePushs.get(0);
        }
        // An empty list keeps any messagePush left from an earlier refresh; a new default is built
        // only when the field is still null.
        if (messagePush == null) {
            AppLogger.getDevLoggerJ().warn("mDWRMessagePush is null ,need init");
            messagePush = new MessagePush();
            messagePush.setAuthorizedId(0);
            messagePush.setEndTime("00:00:00");
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setType(21);
            messagePush.setUserId(UserPrefs.getCurrentUserId(this));
            messagePush.setWeek(255);
            messagePush.setDelFlag(0);
        }
        // The switch is on when isPush is 0, matching how onClick and the callback read the value.
        onOffButton.setIsOn(messagePush.getIsPush() == 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The two navigation cases return before super.onClick, while the language and switch
            // cases break and still reach it.
            case R.id.timingMessageSettingItem:
                //定时欢迎辞入口
                startActivity(new Intent(this,
                        TimingMessageSettingActivity.class));
                return;
            case R.id.energyRemindSettingItem:
                startActivity(new Intent(this,
                        EnergySavingRemindSettingActivity.class));

                return;
            case R.id.languageItemView:
                //语言设置入口
                Intent intent = new Intent(mAppContext, LanguageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.onOffButton:
                AppLogger.getDevLoggerJ().warn("setting water purification drink water remind");
                showDialog();
                // Flips the shared record and the switch before the request is sent, so the UI
                // changes at once; the push result callback restores both on failure.
                boolean isOff = messagePush.getIsPush() == 0;
                if (isOff) {
                    messagePush.setIsPush(1);
                } else {
                    messagePush.setIsPush(0);
                }
                onOffButton.setIsOn(!isOff, true);
                // Sends the same object the callback later reads, which links the two through the
                // messagePush field.
                pushResultListener.sendMessagePush(messagePush);
                break;
            default:
        }
        super.onClick(view);
    }

    @Override
    public void onBarLeftClick(View v) {
        // Routing the bar's back button through onBackPressed means it is also tracked.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Records a custom statistics event before the normal back handling.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_Back), null);
        super.onBackPressed();
    }


    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // The same refresh as onResume, so external view events update the visible rows.
        refreshMessageSetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a null listener before asking it to stop handling results, so no callback
        // touches this activity after it is destroyed.
        if (pushResultListener != null) {
            pushResultListener.stopProcessResult();
        }
    }
}
