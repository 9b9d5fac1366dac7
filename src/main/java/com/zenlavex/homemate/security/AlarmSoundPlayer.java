/*
 * Plays a list of raw audio clips one after another through one shared MediaPlayer. The
 * constructor fills a map from a type number to an ordered list of resource ids. playType picks a
 * list and starts its first clip. Each completion posts a delayed handler message that moves on to
 * the next clip until the list runs out. The player and handler are reused across calls, so
 * release has to be the last call.
 */
package com.zenlavex.homemate.security;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AlarmSoundPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    /**
     * Gap between the end of one clip and the start of the next, in milliseconds.
     */
    private long replayDelayMs = 500;
    /**
     * Maps a type number to the resource ids played in order; only key 2 is filled.
     */
    private HashMap<Integer, ArrayList<Integer>> soundMap = new HashMap<>();
    private Context context;
    private ArrayList<Integer> soundIds;
    /**
     * Index into soundIds of the clip now playing; playType resets it to 0.
     */
    private int currentIndex;
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Message 1 is the only one handled, and only onCompletion posts it.
            switch (msg.what) {
                case 1:
                    playNextSound();
                    break;
            }
        }
    };

    public AlarmSoundPlayer(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        loadSounds();
    }

    private void loadSounds() {
        ArrayList<Integer> defaultSounds = new ArrayList<>();
        // Both language branches add the same three clips. If neither language matches, key 2 maps
        // to an empty list and playType plays nothing.
        if (LanguageUtil.isPrimaryLanguage()) {
            defaultSounds.add(R.raw.outhome);
            defaultSounds.add(R.raw.inhome);
            defaultSounds.add(R.raw.disarm);
        } else if (LanguageUtil.isSecondaryLanguage()) {
            defaultSounds.add(R.raw.outhome);
            defaultSounds.add(R.raw.inhome);
            defaultSounds.add(R.raw.disarm);
        }
        soundMap.put(2, defaultSounds);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Waits replayDelayMs instead of chaining at once. With three clips, playback runs clip,
        // 500 ms gap, clip, gap, clip.
        handler.sendEmptyMessageDelayed(1, replayDelayMs);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion, so a clip that fails still
        // moves the sequence on.
        return false;
    }

    public void playType(int type) {
        // Stops what is playing before switching lists. Removing pending message 1 keeps an
        // earlier sequence from stepping into the new one.
        mediaPlayer.pause();
        currentIndex = 0;
        handler.removeMessages(1);
        // An unknown type gives null, which playCurrentSound and playNextSound both treat as
        // nothing to play.
        soundIds = soundMap.get(type);
        playCurrentSound();
    }

    private void playNextSound() {
        // Moves on only while another entry exists; the completion message after the last clip
        // does nothing.
        if (soundIds != null && (currentIndex + 1) < soundIds.size()) {
            currentIndex++;
            playCurrentSound();
        }
    }

    private void playCurrentSound() {
        if (soundIds != null && soundIds.size() > 0) {
            if (currentIndex < soundIds.size()) {
                int soundId = soundIds.get(currentIndex);
                try {
                    AssetFileDescriptor afd = context.getResources()
                            .openRawResourceFd(soundId);
                    if (afd != null) {
                        // reset returns the player to idle so a new data source can be set even
                        // while a previous clip is loaded.
                        mediaPlayer.reset();
                        // Raw resources sit inside the APK file, so the descriptor's start offset
                        // and length mark out the clip.
                        mediaPlayer.setDataSource(afd.getFileDescriptor(),
                                afd.getStartOffset(), afd.getLength());
                        // prepare is synchronous and blocks the caller until the clip is ready.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (handler != null) {
            // A null token removes every pending message, so no step arrives after the player is
            // released.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
