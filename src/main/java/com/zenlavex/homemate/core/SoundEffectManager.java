/*
 * Preloads short sound clips into one SoundPool and plays them by numeric key. The lazily created
 * singleton loads three sounds under group 2, six alarm sounds under types 2 to 7 and four touch
 * sounds under types 1 to 4. Each key maps to the sample id that SoundPool returns. Each play
 * method scales volume to the current music-stream level, pauses active streams, plays the chosen
 * sample and records its stream id, which release later stops. Group and alarm playback depend on
 * the static enabled flag, while touch playback depends on the voice preference and can also
 * vibrate.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.SoundUtils;
import com.zenlavex.homemate.util.VibrateUtils;
import com.zenlavex.resources.Resources2;

import java.util.HashMap;

/**
 * Description:音效管理
 *
 */
public class SoundEffectManager {

    private SoundPool soundPool;
    private Context context;
    private int streamId;
    private static SoundEffectManager instance;
    public static boolean enabled = true;
    public AudioManager audioManager;
    /**
     * The outer key is the group and the inner key the sound type; only group 2 is filled, with
     * types 0, 1 and 2.
     */
    private HashMap<Integer, HashMap<Integer, Integer>> groupSoundIds = new HashMap<Integer, HashMap<Integer, Integer>>();
    private HashMap<Integer, Integer> alarmSoundIds = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> touchSoundIds = new HashMap<>();

    /**
     * Double-checked creation under the class lock, always using the application context from
     * ViHomeApplication.
     */
    public static SoundEffectManager getInstance() {
        if (instance == null) {
            synchronized (SoundEffectManager.class) {
                if (instance == null) {
                    instance = new SoundEffectManager(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }

    private SoundEffectManager(Context context) {
        this.context = context;
        // At most five streams play at once, all on the music stream, with quality argument 0.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        HashMap<Integer, Integer> sound = new HashMap<Integer, Integer>();
        // SoundPool.load returns at once and decodes in the background, so a play call made before
        // a sample finishes loading produces no sound.
        sound.put(1, soundPool.load(this.context, Resources2.IntegerIds.outhome, 1));
        sound.put(0, soundPool.load(this.context, Resources2.IntegerIds.inhome, 1));
        sound.put(2, soundPool.load(this.context, Resources2.IntegerIds.disarm, 1));
        groupSoundIds.put(2, sound);

        alarmSoundIds.put(2, soundPool.load(this.context, Resources2.IntegerIds.alarm1, 1));
        alarmSoundIds.put(3, soundPool.load(this.context, Resources2.IntegerIds.alarm2, 1));
        alarmSoundIds.put(4, soundPool.load(this.context, Resources2.IntegerIds.alarm3, 1));
        alarmSoundIds.put(5, soundPool.load(this.context, Resources2.IntegerIds.alarm4, 1));
        alarmSoundIds.put(6, soundPool.load(this.context, Resources2.IntegerIds.alarm5, 1));
        alarmSoundIds.put(7, soundPool.load(this.context, Resources2.IntegerIds.alarm6, 1));

        touchSoundIds.put(1, soundPool.load(this.context, Resources2.IntegerIds.switch_on, 1));  //开
        touchSoundIds.put(2, soundPool.load(this.context, Resources2.IntegerIds.switch_off, 1)); //关
        touchSoundIds.put(3, soundPool.load(this.context, Resources2.IntegerIds.scene_scale, 1));
        touchSoundIds.put(4, soundPool.load(this.context, Resources2.IntegerIds.device_control, 1));

        // The callback only logs; playback never waits for it.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                AppLogger.getDevLoggerL().info("音效加载完成");
            }
        });
    }

    public void playSoundInGroup(int group, int soundType) {

        if (soundPool != null && enabled) {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeMusic = (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //返回当前AudioManager对象的音乐音量
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            //得到当前音量在最大音量中的比值
            float volumeCurrent = streamVolumeCurrent / streamVolumeMusic;
            // Pauses every active stream so the new sound does not overlap one already playing.
            soundPool.autoPause();
            try {
                // An unknown group or type makes a map lookup return null. The resulting exception
                // is caught without logging, so nothing plays and streamId keeps its old value.
                streamId = soundPool.play(groupSoundIds.get(group).get(soundType), volumeCurrent, volumeCurrent, 1, 0, 1f);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The varargs loop count is used only when exactly one value is given; SoundPool treats -1 as
     * endless and 0 as a single play. With no value or several values, the sound plays once. For
     * example, playAlarmSound(3, -1) repeats the type-3 alarm until release stops it.
     */
    public void playAlarmSound(int alarmType, int... loop) {
        if (soundPool != null && enabled) {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeMusic = (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //返回当前AudioManager对象的音乐音量
            float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            //得到当前音量在最大音量中的比值
            float volumeCurrent = streamVolumeCurrent / streamVolumeMusic;
            soundPool.autoPause();
            try {
                streamId = soundPool.play(alarmSoundIds.get(alarmType), volumeCurrent, volumeCurrent,
                        1, loop.length == 1 ? loop[0] : 0, 1f);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }



    /**
     * 播放触摸音效
     * @param soundType 音效id
     */
    public void playTouchSound(int soundType){
        boolean soundEnabled = AppPrefs.isVoiceEnabled();
        if (soundEnabled) {
            if (soundPool != null) {

                // Defaults of 1 give full volume when audioManager is null.
                float maxVolume = 1;
                float currentVolumn = 1;
                if(audioManager != null){
                    maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    currentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                float volumn = currentVolumn / maxVolume;
                soundPool.autoPause();
                try {
                    streamId = soundPool.play(touchSoundIds.get(soundType), volumn, volumn, 1, 0, 1f);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }

        }else {
            AppLogger.getDevLoggerK().info("关闭了触摸提示音");
        }
        //同时震动
        if(soundType == 4 && AppPrefs.isVibrateEnabled()){
            VibrateUtils.vibrate(ViHomeApplication.getContext());
        }else {
            AppLogger.getDevLoggerK().info("关闭了触摸震动");
        }
    }


    public void release() {
        if (soundPool != null) {
            // Stops only the stream id from the most recent play call; streams that autoPause
            // paused earlier stay paused.
            soundPool.stop(streamId);
        }
        SoundUtils.cancelVibrate();
    }
}
