/*
 * Turns a property-report push message into fields and display settings, and plays a lock sound
 * for one payload type. processData reads the message JSON and fills the device id, time, device
 * type, sub-type and alarm flag. It also sets which activities open the notification and the
 * message list, and whether a dialog shows. A payload whose parsed type is 12 plays a raw sound
 * through one SoundPool held in a static field and shared by every instance. The first such
 * message builds the pool and plays once loading completes; later ones play at once.
 */
package com.zenlavex.homemate.bo;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.resources.Resources2;

import java.io.Serializable;

import org.json.JSONObject;

public class InfoPushPropertyReportInfo extends InfoPushMsg implements Serializable {
    private static final long serialVersionUID = -4688036355774472744L;
    private String deviceId;
    /**
     * processData never sets value1 to value4; only the constructor and the setters fill them.
     */
    private int value1,value2,value3,value4;
    private int online;
    private int alarmType,time;
    private int deviceType,subDeviceType;
    /**
     * Stays 0 when the message has no isAlarm key or the key holds JSON null.
     */
    private int isAlarm;

    private PayloadData payloadData;

    /**
     * Shared by all instances and created at most once, inside a lock on the class, so concurrent
     * type-12 messages do not each build their own pool.
     */
    private static SoundPool sLockSoundPool;

    public InfoPushPropertyReportInfo() {
    }

    public InfoPushPropertyReportInfo(String family, String house, int mode, long time, String deviceId, int value1, int value2, int value3, int value4, int online, int alarmType) {
        this.deviceId = deviceId;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.online = online;
        this.alarmType = alarmType;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getSubDeviceType() {
        return subDeviceType;
    }

    public void setSubDeviceType(int subDeviceType) {
        this.subDeviceType = subDeviceType;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(PayloadData payloadData) {
        this.payloadData = payloadData;
    }

    public int getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(int isAlarm) {
        this.isAlarm = isAlarm;
    }

    @Override
    public void processData() {
        // Parent processing runs first; this override then reads the message body only through
        // getJsonObjectData.
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        // Without a JSON body nothing below runs, so every field and routing setting keeps its
        // earlier value.
        if (jsonObject != null) {
            // optString and optInt fall back to "" and 0 when a key is missing, so a sparse
            // message still fills every field.
            String deviceId = jsonObject.optString("deviceId");
            int time = jsonObject.optInt("time");
            int deviceType = jsonObject.optInt("deviceType");
            int subDeviceType = jsonObject.optInt("subDeviceType");
            int isAlarm = 0;
            // isNull is true both for an absent key and for an explicit JSON null; a non-numeric
            // value still yields 0 from optInt.
            if(!jsonObject.isNull("isAlarm")){
                isAlarm = jsonObject.optInt("isAlarm");
            }
            // a payload of type 12 plays the lock sound
            if(!jsonObject.isNull("payload")){
                String payload = jsonObject.optString("payload");
                Gson gson = new Gson();
                // Gson gives null for an empty payload string, and then no sound is played.
                PayloadData mPayload = gson.fromJson(payload, PayloadData.class);
                    if(mPayload != null && mPayload.getType() == 12){
                        Context context = ViHomeApplication.getContext();
                        // Without an application context no sound plays, but the fields below are
                        // still set.
                        if(context != null){
                            //SoundPool是一个更加成熟的机制，用于有效的播放短音频·
                            synchronized (InfoPushPropertyReportInfo.class) {
                            // Later type-12 messages reuse the pool: sample 1 plays at full left
                            // and right volume (1, 1), priority 0, loop 0 so it sounds once, and
                            // rate 1 for normal speed.
                            if (sLockSoundPool != null) {
                                sLockSoundPool.play(1,1, 1, 0, 0, 1);
                            } else {
                            // The pool allows up to 10 streams on the system audio stream. It is
                            // stored in the static field before loading starts, so the next
                            // message takes the reuse branch.
                            SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                            sLockSoundPool = sp;
                            // SoundPool loads asynchronously, so this first message's sound is
                            // started from the completion listener rather than right after load.
                            sp.load(context, Resources2.Raw.lock, 1);
                            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                                @Override
                                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                    // Sample id 1 is hard-coded instead of using sampleId. This
                                    // matches only because this shared pool loads exactly one
                                    // sample.
                                    soundPool.play(1,1, 1, 0, 0, 1);
                                }
                            });
                            }
                            }
                        }

                }
            }
            // These setters run after the payload branch whether or not a sound was played.
            setIsAlarm(isAlarm);
            setDeviceId(deviceId);
            setTime(time);
            setDeviceType(deviceType);
            setSubDeviceType(subDeviceType);
            // Routing targets are fully qualified activity class names held in plain strings, so
            // renaming those classes is not caught by the compiler.
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.security.SecurityMessageActivity");
            setShowDialogAfterEnterApp(false);//是否在进入APP后弹出消息框
            setShowDialogOnApp(true);//是否在APP内弹出消息框
            setMsgSchemeUrl("com.zenlavex.homemate.message.SensorStatusRecordActivity");
            setShowDialogActivityUrl("com.zenlavex.homemate.device.manage.SensorDialogActivity");
        }
    }

    @Override
    public String toString() {
        // Appends the parent's log() text after this class's own fields.
        return "PushPropertyReportInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", online=" + online +
                ", alarmType=" + alarmType +
                ", time=" + time +
                ", deviceType=" + deviceType +
                log() +
                '}';
    }
}
