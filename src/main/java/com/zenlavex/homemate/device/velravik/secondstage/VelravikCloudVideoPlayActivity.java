/*
 * Plays a cloud-stored alarm video clip for the push message passed in the intent, starting at
 * that message's creation time. On create it binds the views, shows a cached thumbnail, builds a
 * VelravikPlayer whose audio is written into a mono AudioTrack, and asks the playback loader for
 * play info, which CloudRecordPlayback then streams into the player. Player callbacks set
 * isPlaying and enable the bottom bar, while a one-second Timer counts elapsedSeconds so that
 * after onStop the clip restarts in onResume at createTime plus the seconds already played.
 * Orientation changes switch between a portrait layout and a landscape full-screen layout whose
 * bars hide themselves after three seconds through the handler.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.res.Configuration;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.sybenix.video.util.FileUtils;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.velravik.VelravikMediaUtil;
import com.zenlavex.homemate.device.velravik.VelravikNeedLoginBaseActivity;
import com.zenlavex.homemate.device.velravik.VelravikVideoLoadState;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.device.ys.PlayerControlBar;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;
import com.videogo.widget.CheckTextButton;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the player state listener so that onVideoPlaying and onVideoTimout drive the UI
 * state; clicks arrive in onClick because bindViews registers this activity as the listener of
 * every button.
 */
public class VelravikCloudVideoPlayActivity extends VelravikNeedLoginBaseActivity implements VelravikPlayer.OnPlayerStateChangeListener {

    /**
     * Message code for the handler; it is always posted with a 3000 ms delay, so the landscape
     * bars slide away three seconds after the last tap or rotation.
     */
    private final static int HIDE_BAR = 3;

    /**
     * Changed only in onConfigurationChanged and starts as portrait, so toggleControls and
     * HIDE_BAR do nothing until a landscape change has been reported.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT; // 竖屏1，横屏2

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout fullScreenLayout;
    private CheckTextButton fullScreenButton;
    private CheckTextButton landscapeFullScreenButton;
    private View topBackground;

    private SurfaceView surfaceView;
    private VelravikGlSurfaceView glSurfaceView;
    private Chronometer recordTimer;
    private RelativeLayout surfaceLayout;
    /**
     * Portrait height of the video surface, captured once after the first layout;
     * applyOrientationLayout reuses it to restore the portrait size after the landscape
     * MATCH_PARENT layout.
     */
    private int surfaceHeight;

    private VelravikPlayer player;
    /**
     * Target of the player's audio callback; it is null while sound is off or after release, and
     * startAudioTrack recreates it.
     */
    private AudioTrack audioTrack;
    private LinearLayout operateLayout;
    private PlayerControlBar playerControlBar;
    private CloudRecordPlayback cloudPlayback;
    private CloudRecordLoader playbackLoader;
    private TextView playButton;
    private TextView soundButton;
    private TextView recordButton;
    private TextView photoButton;
    private ImageView thumbView;
    private VelravikVideoLoadState loadStateView;

    /**
     * True from onVideoPlaying until the clip ends or times out; isPaused only has meaning while
     * this is true.
     */
    private boolean isPlaying = false;
    private boolean isPaused = false;
    private boolean isRecording = false;
    private boolean isAudioOn = false;
    private String accessToken3;
    /**
     * Set in onStop and not reset anywhere here, so every onResume after the first stop reloads
     * the clip from the saved progress.
     */
    private boolean wasStopped = false;
    private Timer progressTimer;
    private TimerTask progressTimerTask;
    /**
     * Whole seconds counted by the timer task; resumePlayback uses it as the restart offset, and
     * togglePlayPause resets it to 0 only when starting over from the beginning.
     */
    private long elapsedSeconds = 0;
    /**
     * Set by the task's first run and cleared in stopProgressTimer; startProgressTimer checks it
     * before scheduling.
     */
    private boolean isTimerRunning = false;
    private VelravikVideoLoadState.TryAgainListener loadStateListener;

    private SimpleDateFormat dateFormat;
    private FormatPushMsg pushMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velravik_cloud_video_play);
        // The order matters: initPlayer reads pushMsg, thumbView, soundButton and the surfaces
        // that bindViews sets, and initListeners needs loadStateView.
        bindViews();
        initPlayer();
        initListeners();
    }

    private void bindViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_titlebar_text);
        fullScreenLayout = (LinearLayout) findViewById(R.id.ll_fullScreenIVLS_layout);
        topBackground = findViewById(R.id.v_bg_top);
        fullScreenButton = (CheckTextButton) findViewById(R.id.iv_full_screen);
        landscapeFullScreenButton = (CheckTextButton) findViewById(R.id.fullScreenIVLS);
        recordTimer = (Chronometer) findViewById(com.velravik.cloud.R.id.chronometer);
        surfaceLayout = (RelativeLayout) findViewById(R.id.surfaceView_layout);
        glSurfaceView = (VelravikGlSurfaceView) findViewById(R.id.gl_sv);
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        glSurfaceView.init();
        watchSurfaceLayout();

        // The activity requires this extra; its create time is read straight away for the title
        // and for every playback start.
        pushMsg = (FormatPushMsg) getIntent().getSerializableExtra("pushmsg_key");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final long createTime = pushMsg.getPushMsg().getCreateTime();
        // format(Object) takes the Long as epoch milliseconds, so the title shows the alarm time
        // in local time.
        titleText.setText(dateFormat.format(createTime));

        operateLayout = (LinearLayout) findViewById(R.id.ll_cloud_video_operate);
        playButton = (TextView) findViewById(R.id.tv_video_play);
        soundButton = (TextView) findViewById(R.id.tv_video_sound);
        recordButton = (TextView) findViewById(R.id.tv_video_record);
        photoButton = (TextView) findViewById(R.id.tv_video_photo);
        thumbView = (ImageView) findViewById(R.id.iv_video_pic);
        loadStateView = (VelravikVideoLoadState) findViewById(R.id.velravik_load_state);

        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        surfaceLayout.setOnClickListener(this);

        // The bottom controls stay disabled and dimmed until onVideoPlaying reports that video is
        // playing.
        setBottomBarEnabled(false);
    }

    /**
     * Builds the local thumbnail path from the access token and message id, and returns null when
     * there is no message, which keeps the thumbnail hidden; accessToken3 must already be set.
     */
    private String getThumbPath(FormatPushMsg formatPushMsg) {
        String thumbPath = null;
        if (formatPushMsg != null) {
            thumbPath = FileUtils.getRecordThumbPath(mContext, accessToken3, formatPushMsg.getPushMsg().getMsgId());
        }
        return thumbPath;
    }

    private void initPlayer() {
        // The token is looked up for the current family and has to be read before getThumbPath,
        // which puts it into the path.
        accessToken3 = VelravikSharePreference.getVelravikAccessTokenByFamilyId(this, FamilyManager.getCurrentFamilyId());
        String thumbPath = getThumbPath(pushMsg);
        if (!TextUtils.isEmpty(thumbPath)) {
            thumbView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + thumbPath, thumbView);
        }
        loadStateView.setLoadingState();

        playerControlBar = new PlayerControlBar(this, fullScreenButton, landscapeFullScreenButton);
        // Paired with resume in onStart and pause in releaseOnOrientation(1), so the control bar
        // listens only while the activity is started.
        playerControlBar.startListening();

        player = new VelravikPlayer(ViHomeProApp.getAppCtx(), surfaceView, glSurfaceView);
        player.setOnPlayerStateChangeListener(this);
        player.useBuffer(false);
        player.limitSpeed(true);

        // Runs before the audio callback is installed, so the track already exists, or is left
        // null on purpose, when the first samples arrive.
        applyAudioState();
        player.setAudioDataCallback(new Connection.LiveAudioReceiver() {

            @Override
            public void onReceiveAudio(byte[] audioData) {
                if (!isFinishingOrDestroyed()) {
                    // Data is written only while the track is initialized and in the playing
                    // state; a muted track is paused, so incoming audio is dropped instead of
                    // queued.
                    if (audioData != null && audioTrack != null
                            && audioTrack.getState() == AudioTrack.STATE_INITIALIZED
                            && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        try {
                            audioTrack.write(audioData, 0, audioData.length);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                    }
                }
            }
        });

        playbackLoader = new CloudRecordBiz();
        cloudPlayback = new CloudRecordPlayback();
        velravikDevice = ViHomeProApp.getDevice();
        // Channel 1 and the message create time select the clip; every later start uses the same
        // values except resumePlayback, which adds the played offset.
        startCloudPlayback(device.getUid(), 1, pushMsg.getPushMsg().getCreateTime());
    }

    private void initListeners() {
        // Login outcome handler: a successful re-login retries the clip, and a token or login
        // failure shows the retry state.
        loginListener = new LoginCallback() {
            @Override
            public void onTokenFailed() {
                showLoadFailure();
            }

            @Override
            public void onLoginSuccess() {
                startCloudPlayback(device.getUid(), 1,
                        pushMsg.getPushMsg().getCreateTime());
            }

            @Override
            public void onLoginFailed() {
                showLoadFailure();
            }
        };

        loadStateListener = new VelravikVideoLoadState.TryAgainListener() {

            @Override
            public void tryAgain() {
                // The loading view is reset first so the user sees progress while the retry runs.
                loadStateView.setLoadingState();
                // If the loader reports an expired login, the device is reloaded from the intent
                // instead of retrying the clip directly.
                if (((CloudRecordBiz) playbackLoader).isLoginExpired()) {
                    loadDeviceFromIntent();
                } else {
                    startCloudPlayback(device.getUid(), 1, pushMsg.getPushMsg().getCreateTime());
                }
            }
        };
        loadStateView.setTryAgainPlayVideo(loadStateListener);
    }

    private void watchSurfaceLayout() {
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so only the first layout's portrait height is kept
                // and later full-screen layouts cannot overwrite surfaceHeight.
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                surfaceHeight = surfaceView.getHeight();
                surfaceView.getWidth();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playerControlBar != null) {
            playerControlBar.resume();
        }
    }

    private void applyAudioState() {
        // Reads the saved sound preference; when it is off, only the mute UI is set and no track
        // is created, so audio is dropped until the user unmutes.
        boolean isOpenAudio = VelravikSharePreference.getVelravikCameraAudioState(this);
        if (!isOpenAudio) {
            isAudioOn = false;
            soundButton.setActivated(true);
            soundButton.setText(R.string.velravik_mute);
        } else {
            startAudioTrack();
        }
    }

    private void startAudioTrack() {
        // Any existing track is stopped and released first, so at most one AudioTrack is held at a
        // time.
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        try {
            int sampleRate = 8000;
            // The track plays 8000 Hz mono 16-bit PCM, and the minimum buffer size for that format
            // is used.
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
            isAudioOn = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);

        } catch (IllegalStateException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Works in two asynchronous steps: the loader fetches CloudRecordPlayInfo for device, channel
     * and time; on success the player is prepared for an IPC stream and the file-storage record is
     * streamed into it, with the same player passed for both player arguments. Loader errors,
     * playback errors and the player's timeout all end in showLoadFailure, whose retry comes back
     * here.
     */
    private void startCloudPlayback(String deviceId, int channelId, long createTime) {
        playbackLoader.loadPlayInfo(deviceId, channelId, createTime, new CloudRecordPlayCallback() {
            @Override
            public void onPlayInfo(CloudRecordPlayInfo info) {
                if (!isFinishingOrDestroyed()) {
                    if (player == null) {
                        showLoadFailure();
                    }
                    player.preStart(true, DeviceType.IPC);
                    cloudPlayback.playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType.FILE_STORAGE, info,
                            player, player, new OnCloudRecordPlaybackStateListener() {
                                @Override
                                public void onPlaybackError() {
                                    showLoadFailure();
                                }

                                @Override
                                public void onPlaybackEnd() {
                                    // Posted to the UI thread so the timer stop and stopPlayback's
                                    // view changes run there; the end of the clip leaves the page
                                    // in the Play state.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            stopProgressTimer();
                                            stopPlayback();
                                        }
                                    });
                                }
                            });
                }
            }

            @Override
            public void onError(String reason) {
                showLoadFailure();
            }
        });
    }

    /**
     * 停止回放
     */
    private void stopPlayback() {
        if (!isFinishingOrDestroyed()) {
            // Recording is stopped first, while the player is still running, so VelravikMediaUtil
            // receives the stop before the stream ends.
            if (isRecording) {
                toggleRecording();
            }
            player.stop(true);
            cloudPlayback.stop();
            // On the UI thread runOnUiThread runs the block at once, so this disables all four
            // buttons before the lines below enable only the play button again; swapping the order
            // would leave Play disabled.
            setBottomBarEnabled(false);
            playButton.setEnabled(true);
            playButton.setAlpha(1);
            playButton.setActivated(true);
            // Because isPlaying becomes false, the next press takes togglePlayPause's last branch
            // and starts again from the beginning of the clip.
            playButton.setText(R.string.play);
            isPlaying = false;
            isAudioOn = false;
        }
    }

    /**
     * Shows the retry view, dims the controls and stops both the player and the cloud stream; the
     * null checks cover the references that clearReferences drops in onDestroy.
     */
    private void showLoadFailure() {
        if (!isFinishingOrDestroyed()) {
            loadStateView.setLoadFailState();
            setBottomBarEnabled(false);
            if (player != null) {
                player.stop(true);
            }
            if (cloudPlayback != null) {
                cloudPlayback.stop();
            }
        }
    }

    /**
     * 设置底部播放栏是否可用
     *
     * @param enabled
     */
    private void setBottomBarEnabled(final boolean enabled) {
        // Called from loader and player callbacks as well as UI code; runOnUiThread runs at once
        // on the UI thread and queues otherwise. Disabled buttons are drawn at 30 percent opacity.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                playButton.setEnabled(enabled);
                soundButton.setEnabled(enabled);
                recordButton.setEnabled(enabled);
                photoButton.setEnabled(enabled);
                if (enabled) {
                    playButton.setAlpha(1);
                    soundButton.setAlpha(1);
                    recordButton.setAlpha(1);
                    photoButton.setAlpha(1);
                } else {
                    playButton.setAlpha(0.3f);
                    soundButton.setAlpha(0.3f);
                    recordButton.setAlpha(0.3f);
                    photoButton.setAlpha(0.3f);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.surfaceView_layout:
                toggleControls();
                break;
            case R.id.tv_video_photo:
                if (isPlaying) {
                    // The current time in milliseconds makes each screenshot name distinct.
                    VelravikMediaUtil.takeScreenshot(this, "HomeMate_" + System.currentTimeMillis(), player);
                }
                break;
            case R.id.tv_video_play:
                togglePlayPause();
                break;
            case R.id.tv_video_record:
                if (isPlaying)
                    toggleRecording();
                break;
            // Muting pauses the track so the callback drops audio, and unmuting builds a new track
            // through startAudioTrack; when not playing neither branch runs, but the current
            // isAudioOn is still saved as the preference.
            case R.id.tv_video_sound: // 静音或开启
                if (isPlaying && isAudioOn) {// 播放中且已开启音频的情况下
                    isAudioOn = false;
                    if (audioTrack != null) {
                        audioTrack.pause();
                    }
                    soundButton.setActivated(true);
                    soundButton.setText(R.string.velravik_mute);
                } else if (isPlaying && !isAudioOn) {
                    isAudioOn = true;
                    soundButton.setActivated(false);
                    soundButton.setText(R.string.velravik_mute);
                    startAudioTrack();
                }
                VelravikSharePreference.saveVelravikCameraAudioState(getApplication(), isAudioOn);
                break;
        }
    }

    /**
     * 横屏时显示播放栏和按钮，3秒后自动隐藏
     */
    private void toggleControls() {
        // Acts only in landscape while the top bar is hidden; any pending HIDE_BAR is removed
        // before the new one is posted, so repeated taps restart the three-second countdown
        // instead of stacking it.
        boolean show = orientation == Configuration.ORIENTATION_LANDSCAPE && View.GONE == fullScreenLayout.getVisibility();

        if (show) { // 显示
            showTopBar();
            showBottomBar();
            handler.removeMessages(HIDE_BAR);
            handler.sendEmptyMessageDelayed(HIDE_BAR, 3000);
        }
    }

    /**
     * 横屏显示上方按钮栏
     */
    private void showTopBar() {
        int height = fullScreenLayout.getHeight();
        // Starts one bar-height above its resting place and slides down to it over 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is made visible before the slide starts, since a gone view is not drawn,
                // and it animates in from above its own height.
                fullScreenLayout.setVisibility(View.VISIBLE);
            }
        });
        fullScreenLayout.setVisibility(View.VISIBLE);
        fullScreenLayout.startAnimation(animation);
    }

    /**
     * 显示底部按钮栏
     */
    private void showBottomBar() {
        if (null != operateLayout) {
            int height = operateLayout.getHeight();
            // Starts one bar-height below its resting place and slides up to it over 500 ms.
            TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
            animation.setDuration(500);
            animation.setRepeatCount(0);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    operateLayout.setVisibility(View.VISIBLE);
                }
            });
            operateLayout.setVisibility(View.VISIBLE);
            operateLayout.startAnimation(animation);
        }
    }

    /**
     * 隐藏头部按钮栏
     */
    private void hideTopBar() {
        // The bar becomes GONE only in onAnimationEnd, so it stays visible during the slide and
        // toggleControls treats it as shown until the slide finishes.
        int height = fullScreenLayout.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height);
        animation.setDuration(500);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullScreenLayout.setVisibility(View.GONE);
            }
        });
        fullScreenLayout.startAnimation(animation);
    }

    /**
     * 隐藏底部按钮栏
     */
    private void hideBottomBar() {
        // Skipped in portrait, where the bar is part of the normal layout; the end callback checks
        // again in case the device turned to portrait during the 500 ms slide.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (null != operateLayout) {
                int height = operateLayout.getHeight();
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
                animation.setDuration(500);
                animation.setRepeatCount(0);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                            AppLogger.getCommLogger().info("小欧告警视频播放页面-隐藏底部操作按钮布局");
                            operateLayout.setVisibility(View.GONE);
                        }
                    }
                });
                operateLayout.startAnimation(animation);
            }
        }
    }

    /**
     * The chronometer base is set to now so it counts up from zero, and the same utility call
     * starts or stops the player's recording according to the flag.
     */
    private void toggleRecording() {
        if (!isRecording) {
            isRecording = true;
            recordButton.setActivated(true);
            recordTimer.setBase(SystemClock.elapsedRealtime());
            recordTimer.start();
            recordTimer.setVisibility(View.VISIBLE);
            VelravikMediaUtil.toggleRecording(this, true, player);
            recordButton.setText(R.string.velravik_stop);
        } else {
            isRecording = false;
            recordButton.setActivated(false);
            recordTimer.stop();
            recordTimer.setVisibility(View.GONE);
            VelravikMediaUtil.toggleRecording(this, false, player);
            recordButton.setText(R.string.velravik_record);
        }
    }

    /**
     * Three cases: playing and paused resumes the stream and timer and enables Record again;
     * playing pauses, stops the timer, disables Record and ends any recording; not playing, after
     * an end or a failure, restarts the clip from its start with elapsedSeconds back at 0.
     */
    private void togglePlayPause() {
        if (isPlaying && isPaused) {
            isPaused = false;
            cloudPlayback.resume();
            startProgressTimer();
            playButton.setActivated(false);
            playButton.setText(R.string.pause);
            recordButton.setEnabled(true);
            recordButton.setAlpha(1);

        } else if (isPlaying && !isPaused) {
            isPaused = true;
            cloudPlayback.pause();
            playButton.setActivated(true);
            playButton.setText(R.string.play);
            stopProgressTimer();
            recordButton.setEnabled(false);
            recordButton.setAlpha(0.3f);
            if (isRecording) {
                toggleRecording();
            }
        } else {
            if (pushMsg != null) {
                elapsedSeconds = 0;
                startCloudPlayback(device.getUid(), 1, pushMsg.getPushMsg().getCreateTime());
            }
        }
    }

    /**
     * Created with the no-argument constructor as a field of the activity, so it uses the looper
     * of the thread that constructs the activity; HIDE_BAR is ignored unless the screen is still
     * landscape.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_BAR:
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        hideTopBar();
                        hideBottomBar();
                    }
                    break;
            }
        }
    };

    /**
     * 横竖屏切换回调方法
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new orientation is stored before applyOrientationLayout reads it, since every layout
        // branch depends on the field.
        orientation = newConfig.orientation;
        applyOrientationLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 根据横竖屏状态设置对应的布局
     */
    private void applyOrientationLayout() {
        // In landscape the surfaces and thumbnail fill the parent and the bottom bar is pinned to
        // the bottom over the video with its own background and side padding, then the hide
        // countdown starts.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            setFullscreenFlags(true);
            titleLayout.setVisibility(View.GONE);
            fullScreenLayout.setVisibility(View.VISIBLE);
            topBackground.setVisibility(View.GONE);
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            glSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            thumbView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.velravik_cloud_video_operate_heigh)
            );
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            operateLayout.setLayoutParams(params);
            operateLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_x8), 0, getResources().getDimensionPixelSize(R.dimen.margin_x8), 0);
            operateLayout.setBackgroundResource(R.drawable.bg_bottom);
            operateLayout.setVisibility(View.VISIBLE);

            handler.removeMessages(HIDE_BAR);
            handler.sendEmptyMessageDelayed(HIDE_BAR, 3000);
            AppLogger.getCommLogger().info("小欧告警视频播放页面-横屏状态");
        } else {// 竖屏
            setFullscreenFlags(false);
            titleLayout.setVisibility(View.VISIBLE);
            fullScreenLayout.setVisibility(View.GONE);
            topBackground.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.VISIBLE);
            // Uses the height captured at first layout, and one params object is applied to all
            // three views so they are placed below v_bg_top at the same size.
            RelativeLayout.LayoutParams surfaceViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, surfaceHeight);
            surfaceViewParams.addRule(RelativeLayout.BELOW, R.id.v_bg_top);
            surfaceView.setLayoutParams(surfaceViewParams);
            glSurfaceView.setLayoutParams(surfaceViewParams);
            thumbView.setLayoutParams(surfaceViewParams);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.velravik_cloud_video_operate_heigh)
            );
            params.addRule(RelativeLayout.BELOW, R.id.surfaceView_layout);
            operateLayout.setLayoutParams(params);
            operateLayout.setGravity(Gravity.CENTER_VERTICAL);
            operateLayout.setPadding(0, 0, 0, 0);
            operateLayout.setBackgroundResource(0);
            AppLogger.getCommLogger().info("小欧告警视频播放页面-竖屏状态");
        }
    }

    /**
     * 设置是否全屏
     *
     * @param enabled
     */
    protected void setFullscreenFlags(boolean enabled) {
        // Adds or removes FLAG_FULLSCREEN in the window attributes; clearing uses a mask of all
        // bits except that flag, for example flags 0x480 masked with everything but 0x400 give
        // 0x80. The numeric flag is added and cleared together with it.
        if (enabled) {// 隐藏状态栏
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_FULLSCREEN | layoutParams.flags);
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(512);
        } else {// 显示状态栏
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags &= (0xFFFFFFFF ^ WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(layoutParams);
            getWindow().clearFlags(512);
        }
    }

    /**
     * 实体返回键回调方法
     */
    @Override
    public void onBackPressed() {
        // In landscape, back goes through the same full-screen button the user can tap, instead of
        // finishing the activity.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeFullScreenButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onVideoPlaying(int channel) {
        // Any start begins unpaused, so isPaused is reset here along with the play button, and the
        // progress timer starts counting.
        if (!isFinishingOrDestroyed()) {
            // 缩略图隐藏
            thumbView.setVisibility(View.GONE);
            loadStateView.setLoadSuccessState();
            loadStateView.setVisibility(View.GONE);
            isPaused = false;
            playButton.setActivated(false);
            playButton.setText(R.string.pause);
            setBottomBarEnabled(true);
            isPlaying = true;
            startProgressTimer();
        }
    }

    @Override
    public void onVideoSizeChange(int width, int height, int channel) {

    }

    @Override
    public void onVideoTimout() {
        // A timeout is handled like a load failure, and clearing isPlaying makes the play button
        // start the clip over.
        showLoadFailure();
        isPlaying = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    /**
     * 页面停止后重新回到前台时，从已播放的进度恢复播放
     */
    private void resumePlayback() {
        // The restart time is createTime plus elapsedSeconds times 1000; because the first tick
        // fires at delay 0, about 12.5 s of play gives ticks at 0 through 12 s, so 13 and an
        // offset of 13000 ms.
        if (wasStopped) {
            if (pushMsg != null && device != null) {
                startCloudPlayback(device.getUid(), 1,
                        pushMsg.getPushMsg().getCreateTime() + (elapsedSeconds * 1000));
            }
        }
    }

    /**
     * -1：释放音频；1：停止播放
     */
    private void releaseOnOrientation(int orientation) {
        // Any value other than -1 or 1 does nothing; the parameter hides the orientation field
        // inside this method.
        if (orientation == -1) {
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
            // Nulled even when it was already null, so the next startAudioTrack builds a fresh
            // track.
            audioTrack = null;
        }
        if (orientation == 1) {
            if (playerControlBar != null) {
                playerControlBar.pause();
            }
            if (player != null) {
                player.stop(true);
            }
            if (cloudPlayback != null) {
                cloudPlayback.stop();
            }
        }
    }

    /**
     * 开启播放时间计时器
     */
    private void startProgressTimer() {
        // A cancelled java.util.Timer cannot schedule again, so stopProgressTimer drops both
        // objects and this method creates new ones; scheduling uses delay 0 and period 1000, so
        // the first tick comes at once.
        if (null == progressTimer) {
            progressTimer = new Timer();
        }
        if (null == progressTimerTask) {
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not the UI thread; elapsedSeconds counts whole
                    // seconds of playback and is reset only when the record is played again from
                    // its start, so it keeps growing across pauses.
                    isTimerRunning = true;
                    elapsedSeconds++;
                }
            };
        }
        if (progressTimer != null) {
            if (progressTimerTask != null) {
                if (!isTimerRunning) {
                    progressTimer.schedule(progressTimerTask, 0, 1000);
                }
            }
        }
    }

    /**
     * 停止播放时间计时器
     */
    private void stopProgressTimer() {
        // Cancelling the Timer discards its scheduled task; with both fields null only the flag is
        // cleared, so repeated calls have no further effect.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        isTimerRunning = false;
    }

    @Override
    protected void onPause() {
        // An active recording is stopped whenever the activity leaves the foreground, before
        // onStop stops the player.
        super.onPause();
        if (isRecording) {
            toggleRecording();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // wasStopped is set so the next onResume restarts from elapsedSeconds; stopAndRelease
        // stops the timer first, which freezes the count at the moment of stopping.
        wasStopped = true;
        stopAndRelease();
    }

    /**
     * 停止播放进度计时器并停止当前播放
     */
    private void stopAndRelease() {
        // The timer stops before playback is released so no further seconds are counted for a
        // stream that is no longer running.
        stopProgressTimer();
        releaseOnOrientation(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The audio track is released here rather than in onStop, so a stopped activity keeps its
        // track for the restart in onResume.
        releaseOnOrientation(-1);
        clearReferences();
    }

    /**
     * Drops the player, stream and GL view references and cancels any timer that is still
     * scheduled.
     */
    private void clearReferences() {
        player = null;
        cloudPlayback = null;
        glSurfaceView = null;
        stopProgressTimer();
    }

}
