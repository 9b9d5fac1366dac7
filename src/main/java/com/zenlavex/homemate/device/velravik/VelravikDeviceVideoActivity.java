/*
 * Runs a live-camera screen. It finds this device in the video SDK's device list, starts live
 * video into a player that draws on two surface views, and adds sound, talk-back, screenshots,
 * recording, picture quality, a home-page flag and rotation handling on top. Most SDK device calls
 * carry a request ID and finish in one shared result handler that picks the follow-up step by that
 * ID. A main-thread Handler carries load failures, offline and login results and the auto-hiding
 * landscape title bar. onStop tears down playback, the AudioTrack and the AudioRecord, and
 * onResume rebuilds them after a stop. Audio playback and microphone capture each have their own
 * fair lock, so that writes and reads do not overlap with release.
 */
package com.zenlavex.homemate.device.velravik;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.velravik.video.view.opengl.VelravikGlSurfaceView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ThirdPartySdkManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo;
import com.zenlavex.homemate.device.velravik.secondstage.CloudInfoListener;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateManager;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCloudManager;
import com.zenlavex.homemate.device.ys.PlayerControlBar;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.permission.BaseActivityPermissionListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.HomeDriftPrefs;
import com.zenlavex.homemate.user.family.invite.FamilyInviteActivity;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.PermissionUtils;
import com.zenlavex.homemate.util.PopupUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.VoiceLevelView;
import com.zenlavex.yidongtwo.R;
import com.videogo.widget.CheckTextButton;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Besides its own fields, the class reads device, velravikDevice, loginListener, isResumed,
 * mContext and mAppContext, which are declared outside this class. It registers itself as the
 * player's state listener, so onVideoPlaying and onVideoTimout arrive from the player it creates
 * in startPlayer.
 */
public class VelravikDeviceVideoActivity extends VelravikNeedLoginBaseActivity implements VelravikPlayer.OnPlayerStateChangeListener {
    private final static String TAG = VelravikDeviceVideoActivity.class.getSimpleName();

    /**
     * The what-codes for messageHandler. Their values are not in order, but each has to be unique
     * because handleMessage switches on them and removeMessages(HIDE_TITLE_BAR) cancels by code.
     */
    private final static int HIDE_TITLE_BAR = 3;
    private final static int CAMERA_OFFLINE = 1;
    private final static int LOAD_FAIL = 2;
    private final static int START_LIVE_VIDEO = 5;
    private final static int LOGIN_FAIL = 4;

    // 设备请求ID，用于在回调中区分请求
    private final static int CMD_START_LIVE_VIDEO = 33;
    /**
     * Only the first start, from startPlayer, uses CMD_LIVE_VIDEO, and its success passes the
     * stream's video info to the player. Restarts from startLiveVideo use CMD_START_LIVE_VIDEO,
     * whose success handler does nothing.
     */
    private final static int CMD_LIVE_VIDEO = 34;
    private final static int CMD_STOP_TALK_BACK = 35;
    private final static int CMD_START_TALK_BACK = 36;
    private final static int CMD_STOP_LIVE_AUDIO = 37;

    private NavigationBar titleBar;
    private Connection connection;

    private TextView talkText;

    private TextView soundView;// 声音／静音
    private ImageView soundViewLandscape;


    private ImageView photoImageLandscape;
    private ImageView talkImageLandscape;
    private ImageView recordImageLandscape;

    private ImageView videoPicView;

    private TextView definitionView;
    private TextView definitionViewLandscape;
    private View definitionPopupView;

    private RelativeLayout titleBarLayout;

    private TextView homepageDriftView;//首页悬浮
    private TextView photoText;//拍照

    private TextView recordText;//录像
    private TextView recordCheckText;//录像检索
    private TextView securityVideoText;//安防视频
    private TextView controlText;//空中触屏

    private TextView coverTipText;

    private VelravikCloudManager velravikCloudManager;

    private CheckTextButton fullScreenButton;
    private CheckTextButton fullScreenButtonLandscape;

    private VelravikVideoLoadState loadStateView;
    private VelravikVideoLoadState.TryAgainListener tryAgainListener;

    private VelravikPlayer player;
    private WeakReference<PlayerControlBar> playerControlBarRef;
    private PlayerControlBar playerControlBar;


    private Chronometer chronometer;
    private Chronometer chronometerLandscape;
    private RelativeLayout chronometerLayout;
    private LinearLayout operateLayout;

    private TimeoutTimer countdownTimer;
    private TimeoutTimer.TimeoutListener timerListener;
    /**
     * Every live-video, audio, talk-back and quality request is sent on this channel.
     */
    private int channelId = 1;
    private View surfaceButtonView;//surfaceView内部主要用于竖屏按钮

    /**
     * The stored quality is read against three bands, also used by updateDefinitionText and
     * showDefinitionPopup: 1–30 is low, 31–60 normal and 61–100 high. The menu choices are 30, 60
     * and 90.
     */
    private int videoQuality = 60;
    /**
     * Becomes true only in onVideoPlaying, on the first decoded frame. It gates screenshots, the
     * cover capture in onPause, the live-versus-stored branch of toggleAudio and the timeout
     * failure. Stop, timeout and error paths set it back to false.
     */
    private boolean videoOpened;
    private boolean audioEnabled = false;
    private boolean talking;
    boolean isRecording = false;

    //放大、缩小
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set in onStop and cleared in resumeVideo. It starts out false, so the first onResume does
     * not restart video; that first start comes from startPlayer.
     */
    private boolean stopped;

    private SurfaceView surfaceView;
    private VelravikGlSurfaceView glSurfaceView;

    private AudioTrack audioTrack;

    /**
     * A fair lock held around each AudioTrack write in the player's audio callback and around
     * releaseAudioTrack, so the track is never written while it is being stopped or released.
     */
    private ReentrantLock audioLock = new ReentrantLock(true);
    /**
     * Set true once the recording loop is launched and false when a stop is confirmed. The touch
     * handler uses it, together with talking, to decide whether a release has to send a stop.
     */
    private boolean talkStarting;
    /**
     * Cleared at each talk start and set when the stop is confirmed. startAudioRecording checks it
     * so that it does not mark talking as active again after the stop has already come back.
     */
    private boolean talkEnded;
    private PopupWindow definitionPopup;

    private VoiceLevelView voiceLevelView;
    private VoiceLevelView voiceLevelViewLandscape;

    private AudioRecord audioRecord;
    /**
     * Held by the recording loop around each read and by releaseRecorder, so the recorder is not
     * released in the middle of a read.
     */
    private ReentrantLock recordLock = new ReentrantLock(true);
    private PtzTouchController talkController;
    private View inset1View;
    private View inset2View;

    /**
     * The portrait height of the video area, measured once on the first layout.
     * applyOrientationLayout uses it to restore portrait size after landscape, where the views
     * fill the parent.
     */
    private int videoViewHeight;
    private PermissionListener recordPermissionListener;
    private PermissionRequestErrorListener recordPermissionErrorListener;

    /**
     * Becomes true only when the user leaves with back or the title bar's left button. That is
     * what limits the cover screenshot in onPause to an exit, not every pause.
     */
    private boolean needSaveCover = false;
    private static int animationDuration = 500;//动画持续时间


    /**
     * Created with no Looper argument, so it is tied to the thread that builds the activity and
     * runs each case on the UI thread. Messages that arrive after finishing or destroy are
     * dropped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishingOrDestroyed()) {
                switch (msg.what) {
                    case CAMERA_OFFLINE:
                        dismissDialog();
                        // The countdown is stopped on every failure path, so its later expiry
                        // cannot post LOAD_FAIL over the message already shown.
                        countdownTimer.stop();
                        loadStateView.setFirmWareUpgradeState(getString(R.string.DEVICE_NOT_FOUND));
                        break;
                    case LOAD_FAIL:
                        dismissDialog();
                        countdownTimer.stop();
                        loadStateView.setLoadFailState();
                        break;
                    case HIDE_TITLE_BAR:
                        dismissPopup(definitionPopup);
                        hideTitleBar();
                        break;
                    case LOGIN_FAIL:
                        countdownTimer.stop();
                        loadStateView.setLoadFailState();
                        dismissDialog();
                        break;
                    case START_LIVE_VIDEO:
                        startLiveVideo();
                        break;
                }
            }
        }
    };
    private FirmwareUpgradeReceiver firmwareReceiver;
    private boolean firmwareUpgrading = false;

    private DeviceResultHandler liveResultHandler;
    private DeviceResultHandler audioResultHandler;
    private boolean isFamilyViewer = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps the display awake for as long as this window is showing, so a long live view is
        // not cut off by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_velravik_device_video);
        // The SDK must be initialised before any Velravik session call below.
        ThirdPartySdkManager.getInstance().initVelravik(getApplication());
        // Any user who is not the family admin gets the read-only layout: the settings icon is
        // hidden and setReadOnlyMode removes the talk and history controls.
        isFamilyViewer = !FamilyManager.isCurrentUserFamilyAdmin();
        // The order matters. The timer must exist before any failure path can stop it. Views must
        // be bound before listeners are attached. initListeners builds liveResultHandler before
        // checkAndLoadDevice can send a request, and the login callback must be set before loading
        // may need it.
        initTimer();
        initViews();
        initListeners();
        initLoginCallback();
        checkAndLoadDevice();
        // Starts the load deadline. If the first frame has not arrived when it fires,
        // timerListener posts LOAD_FAIL and the retry state is shown.
        countdownTimer.start(10);
    }

    /**
     * Picks the load path. With no network it fails at once. With no SDK session it calls
     * loadDeviceFromIntent. With a session it fetches the device list, and success on that path
     * goes on to startPlayer.
     */
    private void checkAndLoadDevice() {
        if (NetworkUtils.isNetworkAvailable(mAppContext)) {
            if (Velravik.getSession() == null) {
                AppLogger.camera().debug("no velravik session need login");
                loadDeviceFromIntent();
            } else {
                fetchDeviceList();
            }
        } else {
            dismissDialog();
            loadStateView.setLoadFailState();
        }
    }


    private void fetchDeviceList() {
        AppLogger.camera().debug(" get velravik device list ");
        // A single list request. Only the devices it returns are searched, and a list that is null
        // or empty is reported as DEVICE_NOT_FOUND through CAMERA_OFFLINE.
        Velravik.getSession().getDeviceList(0, GetType.MINE, 1, 30, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                if (isFinishingOrDestroyed()) {
                    AppLogger.common().error("onSuccess()-Activity is FinishingOrDestroyed");
                } else {
                    AppLogger.camera().debug(" get velravik device success ");
                    // History and alarm entries are enabled as soon as the list call succeeds,
                    // even if this device turns out to be offline or missing.
                    setRecordCheckEnabled(true);
                    GetDeviceListResult result = (GetDeviceListResult) platformResult;
                    if (result != null && result.getDeviceList() != null && result.getDeviceList().size() > 0) {
                        dismissDialog();
                        for (int i = 0; i < result.getDeviceList().size(); i++) {
                            // Matches the SDK's device ID against this device's uid. The loop does
                            // not break, so if there are duplicates the last match wins.
                            if (result.getDeviceList().get(i).getDeviceId().equals(device.getUid())) {
                                velravikDevice = result.getDeviceList().get(i);
                            }
                        }
                        // velravikDevice may already hold a value from an earlier load, so an entry
                        // missing from this list does not clear it.
                        if (velravikDevice != null) {
                            // The matched device is also stored app-wide, and openSettings does
                            // the same. releaseResources clears it to null on destroy.
                            ViHomeProApp.setDevice(velravikDevice);
                            // An offline device shows the OFFLINE_DEVICE message and stops the
                            // timer without starting the player. tryAgain refuses to retry in this
                            // state unless a firmware upgrade is under way.
                            if (velravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                                loadStateView.setFirmWareUpgradeState(getString(R.string.OFFLINE_DEVICE));
                                AppLogger.status().debug("摄像头：" + device.getUid() + " 离线");
                                countdownTimer.stop();
                            } else {
                                startPlayer();
                            }
                        } else {
                            messageHandler.sendEmptyMessage(CAMERA_OFFLINE);
                        }
                    } else {
                        messageHandler.sendEmptyMessage(CAMERA_OFFLINE);
                    }
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int i) {
                if (isFinishingOrDestroyed()) {
                    AppLogger.common().error("onCommandExecFailure()-Activity is FinishingOrDestroyed");
                } else {
                    AppLogger.camera().debug("get velravik Device fail i = " + i);
                    // Only this failure code falls back to the intent-based load. Any other code
                    // is just logged, so the loading state stays until the countdown posts
                    // LOAD_FAIL.
                    if (i == 1005) {
                        loadDeviceFromIntent();
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                if (isFinishingOrDestroyed()) {
                    AppLogger.common().error("onOtherFailure()-Activity is FinishingOrDestroyed");
                } else {
                    // Only a client-side exception whose type is LoginStatusError triggers the
                    // fallback. Every other HTTP failure is ignored here and left to the
                    // countdown.
                    if (e.getType() == HttpException.ExceptionType.client) {
                        HttpClientException.ClientException clientException = ((HttpClientException) e).getExceptionType();
                        if (clientException == HttpClientException.ClientException.LoginStatusError) {
                            AppLogger.camera().debug("get velravik device fail clientException = " + clientException.reason);
                            loadDeviceFromIntent();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with playerControlBar.pause() in onStop, so the control bar only works while the
        // activity is started.
        if (playerControlBar != null) {
            playerControlBar.resume();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the record from the DAO on return so that a name changed elsewhere shows in the
        // title. If the DAO no longer has the device, device becomes null and the onResume that
        // follows finishes the activity.
        if (device != null) {
            device = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (device != null) {
                titleBar.setCenterTitleText(device.getDeviceName() == null ? "" : device.getDeviceName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drift icon is refreshed on every resume because another screen may have changed the
        // flag.
        refreshHomepageDrift();
        if (device != null) {
            resumeVideo();
        } else {
            finish();
        }
    }

    /**
     * Restarts live video only after a real stop, only when no firmware upgrade is pending, and
     * only once the device is known. Each of these conditions skips silently, so in those cases
     * the screen keeps whatever state it had.
     */
    private void resumeVideo() {
        if (stopped) {
            if (!firmwareUpgrading) {
                // releaseRecorder nulls the recorder in onStop, so it is rebuilt here before any
                // talk can start.
                if (audioRecord == null) {
                    initAudioRecord();
                }
                if (velravikDevice != null) {
                    setControlsEnabled(false);
                    if (velravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                        loadStateView.setFirmWareUpgradeState(getString(R.string.OFFLINE_DEVICE));
                    } else {
                        // The saved sound preference is loaded again because it may have changed
                        // while stopped. It is passed with save=false, so only the icon changes
                        // and nothing is written back.
                        audioEnabled = VelravikSharePreference.getVelravikCameraAudioState(this);
                        //刷新音频图标
                        setAudioState(audioEnabled, false);
                        videoPicView.setVisibility(View.VISIBLE);
                        loadStateView.setLoadingState();
                        stopped = false;
                        // The restart is delayed 1000 ms through START_LIVE_VIDEO, and the handler
                        // drops it if the activity finishes in that time.
                        messageHandler.sendEmptyMessageDelayed(START_LIVE_VIDEO, 1000L);
                    }
                }
            }
        }
    }

    /**
     * The restart path. It prepares the player again, reads the saved quality for this uid, and
     * asks for live video under CMD_START_LIVE_VIDEO. With no connection it goes straight to the
     * failure view.
     */
    private void startLiveVideo() {
        if (player != null) {
            player.preStart(true, DeviceType.IPC);
        }
        if (connection == null) {
            loadStateView.setLoadFailState();
        } else {
            videoQuality = VelravikSharePreference.getPictureFrame(VelravikDeviceVideoActivity.this, device.getUid());
            connection.startLiveVideo(CMD_START_LIVE_VIDEO, channelId, videoQuality, player, liveResultHandler);
        }
    }

    private void onLiveVideoStarted() {

    }

    /**
     * Failure handler for CMD_START_LIVE_VIDEO. It clears videoOpened so that screenshots and live
     * audio toggling stop, and it shows the retry view.
     */
    private void onLiveVideoFailed() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        videoOpened = false;
        loadStateView.setLoadFailState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recording is toggled off on every pause, which also stops and hides the chronometers, so
        // a recording never runs on past pause.
        if (isRecording) {
            toggleRecording();
        }
        AppLogger.camera().debug("保存图片前");
        //设置图片
        if (player != null) {
            AppLogger.camera().debug("isVideoOpened=" + videoOpened + "; velravikPlayer.isPlay=" + player.isPlay + "; needSaveCover=" + needSaveCover);
            // A cover is saved only if video is playing, the player reports play, and the user
            // asked to leave. A pause from rotation-free backgrounding therefore keeps the old
            // cover.
            if (videoOpened && player.isPlay && needSaveCover) {// 正在播放才去进行截图
                VelravikMediaUtil.takeScreenshotQuietly(this, device.getUid(), player);
            }
        }
        AppLogger.camera().debug("保存图片后");
    }

    /**
     * Stops and releases the microphone under recordLock, so it cannot overlap a read in the
     * recording loop. The field is nulled, and resumeVideo or a permission grant builds a new one.
     */
    private void releaseRecorder() {
        try {
            recordLock.lock();
            // stop() is only tried on a recorder whose construction succeeded. release() and
            // nulling happen either way.
            if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                audioRecord.stop();
            }
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        } finally {
            recordLock.unlock();
        }
    }


    @Override
    protected void onStop() {
        AppLogger.camera().debug(TAG + ":before super.onStop()");
        super.onStop();
        AppLogger.camera().debug(TAG + ":onStop()");
        // Marks the stop first, so that resumeVideo knows a restart is needed on the next
        // onResume.
        stopped = true;
        if (playerControlBar != null) {
            playerControlBar.pause();
        }
        releaseAudioTrack();
        // startTalk works as a toggle, so calling it while talking sends the stop-talk-back
        // request.
        if (talking) {
            startTalk();
        }
        releaseRecorder();
        // player and connection are both assigned in startPlayer, so a non-null connection means
        // the player exists too. These stop requests use request ID 0 with no handler, so their
        // results are not reported.
        if (connection != null) {
            connection.stopLiveAudio(0, 1, null);
            player.stop(true);
            videoOpened = false;
            connection.stopLiveVideo(0, channelId, player, null);
        }
    }

    /**
     * Stops and releases the playback track under audioLock, so the audio callback cannot write to
     * a released track. Called from onStop, from back, and from the title bar's left button.
     */
    private void releaseAudioTrack() {
        try {
            audioLock.lock();
            AppLogger.camera().debug("获取音频锁");
            if (audioTrack != null) {
                AppLogger.camera().debug("停止音频");
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        } finally {
            audioLock.unlock();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    private void initLoginCallback() {
        // The login callback is only assigned here. A successful login re-runs checkAndLoadDevice,
        // which now finds a session and fetches the device list; both failures end in LOGIN_FAIL.
        loginListener = new LoginCallback() {
            @Override
            public void onTokenFailed() {
                AppLogger.camera().debug(" get velravik accessToken fail ");
                messageHandler.sendEmptyMessage(LOGIN_FAIL);
            }

            @Override
            public void onLoginSuccess() {
                checkAndLoadDevice();
            }

            @Override
            public void onLoginFailed() {
                AppLogger.camera().debug(" login velravik server fail ");
                messageHandler.sendEmptyMessage(LOGIN_FAIL);
            }
        };
    }

    private void initTimer() {
        // On expiry it posts LOAD_FAIL only if no frame has arrived. Every path that reaches a
        // result also stops the timer.
        timerListener = new TimeoutTimer.TimeoutListener() {
            @Override
            public void timerTimeOut() {
                AppLogger.camera().debug("倒计时时间到");
                if (!videoOpened) {
                    messageHandler.sendEmptyMessage(LOAD_FAIL);
                }
            }
        };
        countdownTimer = new TimeoutTimer(timerListener);
    }

    private void initViews() {
        titleBar = (NavigationBar) findViewById(R.id.titleBar);
        // device is dereferenced without a check here, so it has to be set before onCreate reaches
        // initViews.
        titleBar.setCenterTitleText(device.getDeviceName());
        if (isFamilyViewer) {
            titleBar.setRightImageViewVisibility(View.GONE);
        } else {
            titleBar.setRightImageViewVisibility(View.VISIBLE);
        }
        glSurfaceView = (VelravikGlSurfaceView) findViewById(R.id.gl_sv);
        glSurfaceView.init();
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        videoPicView = (ImageView) findViewById(R.id.iv_video_pic);
        surfaceButtonView = findViewById(R.id.v_surfaceView_button);
        // The last saved cover for this uid is shown as a placeholder. onVideoPlaying hides it
        // when the first live frame arrives.
        String screenshotPath = VelravikMediaUtil.getScreenshotPath(this, device.getUid());
        if (!TextUtils.isEmpty(screenshotPath)) {
            videoPicView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + screenshotPath, videoPicView);
        }

        loadStateView = (VelravikVideoLoadState) findViewById(R.id.velravik_load_state);
        titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarLS);
        chronometerLayout = (RelativeLayout) findViewById(R.id.rl_chronometer);
        chronometer = (Chronometer) findViewById(com.velravik.cloud.R.id.chronometer);
        chronometerLandscape = (Chronometer) findViewById(R.id.chronometerLS);
        // Chronometer fills %s with the elapsed minutes and seconds, so the fixed prefix stands in
        // for the hour field. The tick listener later sets that prefix from the real hour count.
        chronometer.setFormat("00:%s");
        chronometerLandscape.setFormat("00:%s");
        operateLayout = (LinearLayout) findViewById(R.id.operate2);
        definitionView = (TextView) findViewById(R.id.definition);
        definitionViewLandscape = (TextView) findViewById(R.id.definitionLS);
        soundView = (TextView) findViewById(R.id.sound);
        soundViewLandscape = (ImageView) findViewById(R.id.soundLS);
        inset1View = findViewById(R.id.v_velravik_video_inset1);
        inset2View = findViewById(R.id.v_velravik_video_inset2);
        controlText = (TextView) findViewById(R.id.control);
        coverTipText = (TextView) findViewById(R.id.cover_tip);
        audioEnabled = VelravikSharePreference.getVelravikCameraAudioState(this);
        setAudioState(audioEnabled, false);
        fullScreenButton = (CheckTextButton) findViewById(R.id.fullScreenIV);
        fullScreenButtonLandscape = (CheckTextButton) findViewById(R.id.fullScreenIVLS);
        homepageDriftView = (TextView) findViewById(R.id.tv_homepage_drift);
        refreshHomepageDrift();
        photoText = (TextView) findViewById(R.id.tv_photo);
        photoImageLandscape = (ImageView) findViewById(R.id.photoLS);
        talkText = (TextView) findViewById(R.id.tv_talk);
        talkImageLandscape = (ImageView) findViewById(R.id.talkLS);
        voiceLevelView = (VoiceLevelView) findViewById(R.id.vlv_anim);
        voiceLevelViewLandscape = (VoiceLevelView) findViewById(R.id.vlv_anim_ls);
        recordText = (TextView) findViewById(R.id.tv_record);
        recordImageLandscape = (ImageView) findViewById(R.id.recordLS);
        recordCheckText = (TextView) findViewById(R.id.tv_record_video_check);
        securityVideoText = (TextView) findViewById(R.id.tv_security_video);
        definitionPopupView = View.inflate(this, R.layout.ys_definition_pop, null);
        // Measured up front so that getMeasuredHeight is known when showDefinitionPopup places the
        // popup above the portrait button.
        definitionPopupView.measure(getResources().getDimensionPixelSize(R.dimen.ys_camera_definition_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        definitionPopup = new PopupWindow(definitionPopupView, getResources().getDimensionPixelSize(R.dimen.ys_camera_definition_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupUtil.setupPopup(definitionPopup, new BitmapDrawable());
        watchVideoViewHeight();

        // The bar is given both full-screen buttons. A WeakReference to it is kept as well, and
        // releaseResources clears that reference.
        playerControlBar = new PlayerControlBar(this, fullScreenButton, fullScreenButtonLandscape);
        playerControlBar.startListening();
        playerControlBarRef = new WeakReference<>(playerControlBar);
        // Talk, photo and record stay disabled until onVideoPlaying. History and alarm stay
        // disabled until the device list loads.
        setControlsEnabled(false);
        setRecordCheckEnabled(false);
        setReadOnlyMode(isFamilyViewer);
        String deviceModel = device != null ? device.getModel() : "";
        // Models that pass isSc20OrScModel get press-and-hold talk and the touch control view. The
        // controller is built while connection is still null; startPlayer hands it the real
        // connection later.
        if (DeviceTypeChecker.isSc20OrScModel(deviceModel)) {
            talkText.setText(R.string.press_to_talk);
            controlText.setVisibility(View.VISIBLE);
            talkController = new PtzTouchController(mContext, device.getUid(), connection, coverTipText, controlText,
                    new PtzTouchController.ViewClickListener() {
                        @Override
                        public void onViewClick() {
                            toggleTitleBar();
                        }
                    });
        } else {
            controlText.setVisibility(View.GONE);
        }
    }

    private void watchVideoViewHeight() {
        // The listener removes itself on its first call, so the height is captured once, from the
        // first portrait layout.
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                surfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                videoViewHeight = surfaceView.getHeight();
                AppLogger.camera().debug("videoViewHeight PX = " + videoViewHeight + " ; videoViewHeight DIP = " + DisplayUtil.pxToDp(mContext, videoViewHeight));
                int videoViewWidth = surfaceView.getWidth();
            }
        });

    }

    /**
     * The first start after the device is found. It binds the connection, creates the player on
     * both surfaces, routes decoded audio into the AudioTrack, requests live video under
     * CMD_LIVE_VIDEO, and then starts the firmware and cloud watchers.
     */
    private void startPlayer() {
        connection = velravikDevice.getConnection();
        // Without a network it only shows a toast and keeps the current videoQuality instead of
        // the saved one. The start request below is still sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil2.showToast(R.string.NET_DISCONNECT);
        } else {
            videoQuality = VelravikSharePreference.getPictureFrame(this, device.getUid());
        }
        updateDefinitionText(videoQuality);
        // The recorder is built here even if audio permission has not been granted yet.
        // showPermissionGranted replaces it once the grant arrives.
        initAudioRecord();
        player = new VelravikPlayer(mAppContext, surfaceView, glSurfaceView);
        player.setOnPlayerStateChangeListener(this);
        player.preStart(true, DeviceType.IPC);
        // Passes false to useBuffer before the stream starts.
        player.useBuffer(false);
        // The callback writes PCM into the track under audioLock. Data is dropped while sound is
        // off or before startAudio's success has created and initialised a track.
        player.setAudioDataCallback(new Connection.LiveAudioReceiver() {
            @Override
            public void onReceiveAudio(byte[] bytes) {
                try {
                    audioLock.lock();
                    if (audioEnabled) {
                        if (audioTrack != null) {
                            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                                if (audioTrack != null) {
                                    audioTrack.write(bytes, 0, bytes.length);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.common().exception(e);
                } finally {
                    audioLock.unlock();
                }
            }
        });
        connection.startLiveVideo(CMD_LIVE_VIDEO, channelId, videoQuality, player, liveResultHandler);

        // Any connection error only clears videoOpened and shows the retry view. Recovery waits
        // for tryAgain or a later resume.
        connection.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
            @Override
            public void onConnectionError() {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                videoOpened = false;
                loadStateView.setLoadFailState();
            }
        });

        //升级相关
        registerFirmwareReceiver();
        // The two cloud queries feed cloudStateListener, which only logs the outcome and does not
        // change this screen.
        velravikCloudManager = new VelravikCloudManager(cloudStateListener);
        velravikCloudManager.initSession(com.velravik.video.sdk.Velravik.getSession());
        // 设置云服务监听
        CloudStateManager cloudStateManager = new CloudStateManager(mContext);
        // 1，查询设备的云服务开通状态
        velravikCloudManager.queryCloudState(device.getUid(), cloudStateManager);
        // 2，查询帐号自身的云服务状态
        velravikCloudManager.queryUserCloudInfo(device.getUid(), cloudStateManager);
        if (talkController != null) {
            talkController.setConnection(connection);
        }
    }

    /**
     * Success handler for CMD_LIVE_VIDEO. The result is cast to StartLiveVideoResult, and its
     * video info is given to the player.
     */
    private void onVideoInfoReceived(DeviceResult result) {
        if (!isFinishingOrDestroyed() && player != null) {
            player.setVideoInfo(((StartLiveVideoResult) result).getVideoInfo());
        }
    }

    private void onLiveVideoError() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        videoOpened = false;
        loadStateView.setLoadFailState();
    }

    /**
     * 初始化录音实例
     */
    private void initAudioRecord() {
        // 8000 Hz mono 16-bit PCM, using the platform minimum buffer size. If the platform cannot
        // set the recorder up, getState returns STATE_UNINITIALIZED, and startAudioRecording
        // checks for that before talking.
        int intSize = android.media.AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                intSize);
    }

    /**
     * Logs only: whether the device has cloud service open, and whether the account has a spare
     * cloud slot. Neither error callback does anything.
     */
    CloudInfoListener cloudStateListener = new CloudInfoListener() {

        @Override
        public void onCloudState(CloudStateInfo cloudStateInfo) {
            if (cloudStateInfo != null && cloudStateInfo.getCloudState() == CloudState.OPENED) {
                AppLogger.cloud().debug("该设备已开通云服务");
            } else {
                AppLogger.cloud().debug("该设备未开通云服务");
            }
        }

        @Override
        public void onUserCloudInfo(UserCloudInfo userCloudInfo) {
            if (UseType.UNUSED == userCloudInfo.getUseType()) {
                AppLogger.cloud().debug("账号有空闲的云服务");
            } else if (UseType.USED == userCloudInfo.getUseType()) {
                AppLogger.cloud().debug("账号没有空闲的云服务");
            }
        }

        @Override
        public void onError(String s) {

        }

        @Override
        public void onUserError(String s) {

        }
    };

    /**
     * Most clicks, including the popup's quality items wired later in showDefinitionPopup, go to
     * this activity's onClick.
     */
    private void initListeners() {
        definitionView.setOnClickListener(this);
        definitionViewLandscape.setOnClickListener(this);


        soundView.setOnClickListener(this);
        soundViewLandscape.setOnClickListener(this);
        homepageDriftView.setOnClickListener(this);
        photoText.setOnClickListener(this);
        photoImageLandscape.setOnClickListener(this);
        recordText.setOnClickListener(this);
        recordImageLandscape.setOnClickListener(this);
        initTalkListeners();
        recordCheckText.setOnClickListener(this);
        securityVideoText.setOnClickListener(this);

        surfaceView.setOnClickListener(this);
        glSurfaceView.setOnClickListener(this);
        initResultHandler();
        // Retry runs unless the device is known to be offline with no firmware upgrade under way.
        // In that case the offline message stays and the tap does nothing.
        tryAgainListener = new VelravikVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                if (velravikDevice == null || velravikDevice.getOnlineType() != OnlineType.OFFLINE || firmwareUpgrading) {

                    loadStateView.setLoadingState();
                    countdownTimer.start(10);
                    checkAndLoadDevice();
                }
            }
        };
        loadStateView.setTryAgainPlayVideo(tryAgainListener);

        // h is the whole number of hours elapsed, computed as elapsed milliseconds divided by
        // 3,600,000. Under one hour it is 0, which gives the same "00:" prefix set in initViews.
        Chronometer.OnChronometerTickListener clickListener = new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                long h = time / 1000 / 60 / 60;
                chronometer.setFormat("0" + String.valueOf(h) + ":%s");
            }
        };
        chronometer.setOnChronometerTickListener(clickListener);
        chronometerLandscape.setOnChronometerTickListener(clickListener);

        // Both chronometers share this listener. The same Dexter listeners are reused for every
        // RECORD_AUDIO request from the long-press and click paths.
        recordPermissionListener = new BaseActivityPermissionListener(this, "", "");
        recordPermissionErrorListener = new PermissionErrorLogger();
    }


    /**
     * Models that pass isSc20OrScModel talk while pressed: a long press starts and lifting the
     * finger stops. All other models use a plain click that toggles through onClick.
     */
    private void initTalkListeners() {
        if (isTalkSupported(device)) {
            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            //do nothing
                            break;
                        case MotionEvent.ACTION_UP:
                        // On release or cancel, talk models reset the talk UI at once. A stop
                        // request is only sent if a talk is active or being set up, so a short tap
                        // that never started talking sends nothing.
                        case MotionEvent.ACTION_CANCEL:
                            AppLogger.camera().debug("-----action up-------");
                            String model = device != null ? device.getModel() : "";
                            if (DeviceTypeChecker.isSc20OrScModel(model)) {
                                stopTalkUi(false);
                            }
                            if (talking || talkStarting) {
                                startTalk();
                            }
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the view can still detect
                    // the long press that starts talking.
                    return false;
                }
            };
            View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AppLogger.camera().debug("--talk longclick--");
                    // Ignored while a talk is still being set up. Without permission it only asks
                    // for RECORD_AUDIO, and showPermissionGranted does not start talk for these
                    // models, so the user has to press again after granting.
                    if (!talkStarting) {
                        if (PermissionUtils.hasAppPermission(Manifest.permission.RECORD_AUDIO)) {
                            startTalk();
                        } else {
                            Dexter.withActivity(VelravikDeviceVideoActivity.this)
                                    .withPermission(Manifest.permission.RECORD_AUDIO)
                                    .withListener(recordPermissionListener)
                                    .withErrorListener(recordPermissionErrorListener)
                                    .check();
                        }
                    }
                    // Consuming the long press stops the view from also firing a click when the
                    // finger lifts.
                    return true;
                }
            };
            talkText.setOnTouchListener(onTouchListener);
            talkImageLandscape.setOnTouchListener(onTouchListener);
            talkText.setOnLongClickListener(onLongClickListener);
            talkImageLandscape.setOnLongClickListener(onLongClickListener);
        } else {
            talkText.setOnClickListener(this);
            talkImageLandscape.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.definition:
                showDefinitionPopup(definitionView);
                break;
            case R.id.definitionLS:
                showDefinitionPopup(definitionViewLandscape);
                break;
            // The three menu choices send 60, 90 and 30. These fall in the normal, high and low
            // bands used by updateDefinitionText.
            case R.id.definitionNormal:
                setVideoQuality(60);
                break;
            case R.id.definitionHigh:
                setVideoQuality(90);
                break;
            case R.id.definitionLow:
                setVideoQuality(30);
                break;
            case R.id.sv:
            case R.id.gl_sv:
                toggleTitleBar();
                break;
            case R.id.tv_photo:
            case R.id.photoLS:
                takePhoto();
                break;
            case R.id.tv_talk:
            case R.id.talkLS:
                // Click-to-toggle talk for models without press-and-hold. The first tap starts
                // talk and the next stops it, through startTalk.
                if (PermissionUtils.hasAppPermission(Manifest.permission.RECORD_AUDIO)) {
                    AppLogger.camera().debug("--触发点击对讲---");
                    startTalk();
                } else {
                    Dexter.withActivity(VelravikDeviceVideoActivity.this)
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(recordPermissionListener)
                            .withErrorListener(recordPermissionErrorListener)
                            .check();
                }
                break;
            case R.id.tv_record:
            case R.id.recordLS:
                toggleRecording();
                break;
            case R.id.sound:
            case R.id.soundLS:
                toggleAudio();
                break;
            case R.id.tv_homepage_drift:
                toggleHomepageDrift();
                break;
            case R.id.tv_record_video_check:
                // Alarm messages and recording search both get the device record under the
                // "device" extra.
                Intent velravikRecord = new Intent(this, VelravikVideoRecordActivity.class);
                velravikRecord.putExtra("device", device);
                startActivity(velravikRecord);
                break;
            case R.id.tv_security_video:
                Intent velravikAlarmMsgList = new Intent(this, VelravikAlarmMsgListActivity.class);
                velravikAlarmMsgList.putExtra("device", device);
                startActivity(velravikAlarmMsgList);
                break;
        }
    }


    /**
     * Skipped once finishing, so no dismiss runs on a popup whose window is going away.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null && !isFinishing()) {
            popup.dismiss();
        }
    }

    /**
     * 点击屏幕切换标题+隐藏
     */
    private void toggleTitleBar() {
        // Only acts in landscape. Showing the bar re-arms a 3000 ms auto-hide, and any pending
        // hide is cancelled first so taps do not stack timers.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            messageHandler.removeMessages(HIDE_TITLE_BAR);
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                hideTitleBar();
            } else {
                //横屏切屏时间函数
                showTitleBar();
                messageHandler.sendEmptyMessageDelayed(HIDE_TITLE_BAR, 3000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.common().info("onConfigurationChanged:" + newConfig.orientation);
        orientation = newConfig.orientation;
        dismissPopup(definitionPopup);
        applyOrientationLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Landscape goes full screen, hides the portrait bars and makes the video views fill the
     * parent, then schedules the title bar to hide after 3000 ms. Portrait restores the bars and
     * gives the video views the measured videoViewHeight.
     */
    private void applyOrientationLayout() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreenFlags(true);
            titleBar.setVisibility(View.GONE);
            operateLayout.setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
            chronometerLayout.setVisibility(View.GONE);
            surfaceButtonView.setVisibility(View.GONE);
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            glSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoPicView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controlText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            messageHandler.removeMessages(HIDE_TITLE_BAR);
            messageHandler.sendEmptyMessageDelayed(HIDE_TITLE_BAR, 3000);
        } else {
            setFullscreenFlags(false);
            titleBar.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            chronometerLayout.setVisibility(View.VISIBLE);
            surfaceButtonView.setVisibility(View.VISIBLE);
            messageHandler.removeMessages(HIDE_TITLE_BAR);
            AppLogger.camera().debug("切换成竖屏 videoViewHeight = " + videoViewHeight);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoViewHeight);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, R.id.surfaceView_layout);
            surfaceView.setLayoutParams(layoutParams);
            glSurfaceView.setLayoutParams(layoutParams);
            videoPicView.setLayoutParams(layoutParams);
            controlText.setLayoutParams(layoutParams);
        }
        // Moves a running chronometer to the visible one for the new orientation.
        updateChronometerVisibility();
    }

    /**
     * Only touches the window while it is alive. Landscape sets FULLSCREEN and LAYOUT_NO_LIMITS,
     * and portrait clears both.
     */
    private void setFullscreenFlags(boolean fullscreen) {
        if (!isFinishingOrDestroyed()) {
            if (fullscreen) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getWindow().setAttributes(params);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    private void showDefinitionPopup(View anchor) {
        if (surfaceView == null)
            return;
        // All three items are reset to gray before the current band is highlighted, so only one
        // shows as selected.
        TextView highTextView = (TextView) definitionPopupView.findViewById(R.id.definitionHigh);
        highTextView.setOnClickListener(this);
        highTextView.setTextColor(getResources().getColor(R.color.gray));

        TextView normalTextView = (TextView) definitionPopupView.findViewById(R.id.definitionNormal);
        normalTextView.setOnClickListener(this);
        normalTextView.setTextColor(getResources().getColor(R.color.gray));

        TextView lowTextView = (TextView) definitionPopupView.findViewById(R.id.definitionLow);
        lowTextView.setOnClickListener(this);
        lowTextView.setTextColor(getResources().getColor(R.color.gray));
        // The highlight uses the app's configured font color, or green when that setting is empty.
        // Quality outside 1–100 highlights nothing.
        String fontColor = AppSettingUtil.getFontColor();
        if (videoQuality > 0 && videoQuality <= 30) {
            if (!TextUtils.isEmpty(fontColor)) {
                lowTextView.setTextColor(Color.parseColor(fontColor));
            } else {
                lowTextView.setTextColor(getResources().getColor(R.color.green));
            }

        } else if (videoQuality > 30 && videoQuality <= 60) {
            if (!TextUtils.isEmpty(fontColor)) {
                normalTextView.setTextColor(Color.parseColor(fontColor));
            } else {
                normalTextView.setTextColor(getResources().getColor(R.color.green));
            }
        } else if (videoQuality > 60 && videoQuality <= 100) {
            if (!TextUtils.isEmpty(fontColor)) {
                highTextView.setTextColor(Color.parseColor(fontColor));
            } else {
                highTextView.setTextColor(getResources().getColor(R.color.green));
            }
        }
        // In landscape the popup drops below the anchor by one margin. In portrait it is shifted
        // up by popup height plus anchor height plus margin; for example 300 + 120 + 16 gives
        // −436, which puts the popup's bottom 16 px above the anchor's top.
        int yPosition = anchor == definitionViewLandscape ? getResources().getDimensionPixelSize(R.dimen.margin_x2) : -(definitionPopupView.getMeasuredHeight() + anchor.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.margin_x2));
        definitionPopup.showAsDropDown(anchor, 0, yPosition);
    }

    /**
     * Needs a network and a connection. The quality, its label and the saved preference change
     * only after the device accepts the request. On failure nothing changes.
     */
    private void setVideoQuality(final int quality) {
        definitionPopup.dismiss();
        if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
            ToastUtil2.showToast(R.string.network_canot_work, 3, 0);
            return;
        }
        if (connection != null) {
            connection.setVideoQuality(0, channelId, quality, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult deviceResult) {
                    videoQuality = quality;
                    updateDefinitionText(quality);
                    // The saved value is keyed by network type: type 1 saves with true and type 2
                    // with false. Any other type applies the quality without saving it.
                    if (NetworkUtils.getNetworkType(mContext) == 1) {
                        VelravikSharePreference.setVideoQuality(mContext, device.getUid(), quality, true);
                    } else if (NetworkUtils.getNetworkType(mContext) == 2) {
                        VelravikSharePreference.setVideoQuality(mContext, device.getUid(), quality, false);
                    }
                }

                @Override
                public void onFailure(DeviceResult deviceResult, int i) {
                }
            });
        }

    }

    /**
     * The same bands as showDefinitionPopup: 1–30 low, 31–60 normal, 61–100 high. A value outside
     * 1–100 leaves both labels unchanged.
     */
    private void updateDefinitionText(int quality) {
        if (quality > 0 && quality <= 30) {
            definitionView.setText(R.string.ys_definition_low);
            definitionViewLandscape.setText(R.string.ys_definition_low);
        } else if (quality > 30 && quality <= 60) {
            definitionView.setText(R.string.ys_definition_normal);
            definitionViewLandscape.setText(R.string.ys_definition_normal);
        } else if (quality > 60 && quality <= 100) {
            definitionView.setText(R.string.ys_definition_high);
            definitionViewLandscape.setText(R.string.ys_definition_high);
        }
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        openSettings();
    }


    /**
     * 打开设置界面
     */
    private void openSettings() {
        // Settings reads the SDK device from the app-wide holder, so it is set before the settings
        // screen starts.
        ViHomeProApp.setDevice(velravikDevice);
        Intent intent = new Intent();
        intent.setClass(this, VelravikSettingActivity.class);
        intent.putExtra("fragment_name", VelravikSettingFragment.class.getSimpleName());
        intent.putExtra("device", device);
        ActivityNavigator.startActivityWithIntent(this, VelravikSettingActivity.class, intent);
    }

    /**
     * Listens for firmware progress. While an update is waiting it blocks controls and shows a
     * countdown; on success it restarts video. A timeout only clears the flag, so the screen keeps
     * its current state.
     */
    private class FirmwareUpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("FIRMWARE_UPGRADE_ACTION".equals(intent.getAction())) {
                RomUpdateInfo.RomUpdateState upGradeProgress = (RomUpdateInfo.RomUpdateState) intent.getSerializableExtra("FIRMWARE_UPGRADE_PROGRESS");
                // Defaults to −1 when the extra is missing. That is not above zero, so the
                // countdown message is skipped but firmwareUpgrading still becomes true.
                int countdown = intent.getIntExtra("FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN", -1);
                if (upGradeProgress == RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE) {
                    // The message is only shown while the screen is resumed. The flag below is set
                    // either way, which makes resumeVideo skip restarts and tryAgain accept
                    // retries.
                    if (countdown > 0 && isResumed) {
                        setControlsEnabled(false);
                        loadStateView.setFirmWareUpgradeState(getString(R.string.line_video_fireware_upgrade, countdown + ""));
                    }
                    firmwareUpgrading = true;
                } else if (upGradeProgress == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
                    firmwareUpgrading = false;
                    // resumeVideo only restarts if the screen was stopped. An upgrade that
                    // finishes while visible and not stopped does not restart here.
                    resumeVideo();
                } else if (upGradeProgress == RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT) {
                    firmwareUpgrading = false;
                }
            }
        }
    }

    /**
     * Registered at most once and unregistered in releaseResources.
     */
    private void registerFirmwareReceiver() {
        if (firmwareReceiver == null) {
            firmwareReceiver = new FirmwareUpgradeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("FIRMWARE_UPGRADE_ACTION");
            registerReceiver(firmwareReceiver, intentFilter);
        }
    }

    /**
     * The first frame marks a successful load. It hides the cover, enables the controls, stops the
     * deadline, and starts live sound if the saved preference has it on.
     */
    @Override
    public void onVideoPlaying(int frameRate) {
        videoPicView.setVisibility(View.GONE);
        videoOpened = true;
        setControlsEnabled(true);
        countdownTimer.stop();
        loadStateView.setLoadSuccessState();
        if (audioEnabled) {
            startAudio();
        }
    }

    @Override
    public void onVideoSizeChange(int width, int height, int videoDataType) {

    }

    /**
     * The player gave up waiting for data. Playback and the live stream are stopped, and the retry
     * view is shown until tryAgain or a resume.
     */
    @Override
    public void onVideoTimout() {
        AppLogger.camera().debug("onVideoTimeOut");
        if (isFinishingOrDestroyed()) {
            return;
        }
        AppLogger.status().debug("velravik camera connection timeout,please try again later");
        countdownTimer.stop();
        loadStateView.setLoadFailState();
        videoOpened = false;
        if (player != null) {
            player.stop(true);
        }
        if (connection != null) {
            connection.stopLiveVideo(0, channelId, player, null);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back triggers the landscape full-screen button instead of leaving.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenButtonLandscape.performClick();
        } else {
            // needSaveCover is set after super, but onPause runs only after this method returns,
            // so the cover screenshot still happens on exit.
            super.onBackPressed();
            needSaveCover = true;
            releaseAudioTrack();
        }
    }

    private void takePhoto() {
        if (videoOpened) {
            // Only taken while video is open. The name is "HomeMate_" plus the current epoch
            // milliseconds, so each shot gets its own name.
            VelravikMediaUtil.takeScreenshot(this, "HomeMate_" + System.currentTimeMillis(), player);
        }
    }

    /**
     * 开启或关闭对讲
     */
    private void startTalk() {
        // Toggles talk-back. When neither talking nor starting it sends a start under
        // CMD_START_TALK_BACK, and success launches startAudioRecording. Otherwise it clears
        // talking, which ends the recording loop, and sends a stop under CMD_STOP_TALK_BACK.
        if (connection == null) {
            return;
        }

        if (!talking && !talkStarting) {
            talkEnded = false;
            String deviceModel = device != null ? device.getModel() : "";
            // Press-to-talk models switch the UI to talking and set talking before the device
            // answers. Other models only become talking once startAudioRecording runs.
            if (DeviceTypeChecker.isSc20OrScModel(deviceModel)) {
                AppLogger.camera().debug("开对讲");
                talking = true;
                talkText.setText(R.string.release_stop_talk);
                voiceLevelView.setVisibility(View.VISIBLE);
                voiceLevelView.startAnimation();
                voiceLevelViewLandscape.setVisibility(View.VISIBLE);
                voiceLevelViewLandscape.startAnimation();
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // While talking in landscape, the pending auto-hide is cancelled so the title
                    // bar stays up.
                    messageHandler.removeMessages(HIDE_TITLE_BAR);
                }
            }
            connection.startTalkBack(CMD_START_TALK_BACK, channelId, 101, 8000, 16, 1, new DanaDevSession.TalkBackInfo(), liveResultHandler);
        } else {
            AppLogger.camera().debug("------onClickStartOrStopTalkBtn ---关对讲-----");
            talking = false;
            connection.stopTalkBack(CMD_STOP_TALK_BACK, channelId, liveResultHandler);

        }
    }

    /**
     * The parameter hides the field of the same name. true keeps the current label and is used on
     * a capture failure; false resets it to press-to-talk. The 3000 ms title-bar hide is re-armed
     * in both cases.
     */
    private void stopTalkUi(boolean talking) {
        AppLogger.camera().debug("关对讲");
        if (!talking) {
            talkText.setText(R.string.press_to_talk);
        }
        voiceLevelView.stopAnimation();
        voiceLevelView.setVisibility(View.INVISIBLE);
        voiceLevelViewLandscape.stopAnimation();
        voiceLevelViewLandscape.setVisibility(View.GONE);
        messageHandler.removeMessages(HIDE_TITLE_BAR);
        messageHandler.sendEmptyMessageDelayed(HIDE_TITLE_BAR, 3000);
    }

    /**
     * Success handler for the stop request. It clears the talk flags and button highlight. The
     * recorder is stopped directly; the loop will see talking is false and exit.
     */
    private void onTalkStopped() {
        talkStarting = false;
        talkEnded = true;
        if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
            audioRecord.stop();
        }
        talking = false;
        talkText.setActivated(false);
        talkImageLandscape.setActivated(false);
    }

    private void onStopTalkFailed() {
        // The stop was rejected, so talking is set back on and the next press sends another stop.
        talking = true;
    }

    /**
     * 开启录音
     */
    private void startAudioRecording() {
        // Starts microphone capture once the device has accepted talk-back. An uninitialised
        // recorder, usually from missing permission, shows the permission toast and no talk
        // starts.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            ToastUtil2.showToast(R.string.get_record_perssiom_fail);
            return;
        }

        talkStarting = true;
        // The loop runs on the AsyncTask worker, and handleResult runs on the UI thread with the
        // loop's return value: 1 means the microphone read failed, 0 means a normal end.
        new AsyncTask() {

            @Override
            protected void onPostExecute(Object result) {
                handleResult((Integer) result);
            }

            protected void handleResult(Integer integer) {
                // A read failure while talking clears the talk state and highlight, resets the
                // animation but keeps the label (true), and shows the permission toast.
                if (integer != null && integer == 1) {
                    if (!isFinishingOrDestroyed()) {
                        talking = false;
                        talkText.setActivated(false);
                        talkImageLandscape.setActivated(false);

                        stopTalkUi(true);
                        ToastUtil2.showToast(R.string.get_record_perssiom_fail);
                    }
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return recordLoop((Void[]) params);
            }

            protected Integer recordLoop(Void... params) {
                if (!isFinishingOrDestroyed()) {
                    if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                        try {
                            audioRecord.startRecording();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.common().exception(e);
                            AppLogger.camera().debug("开启录音失败");
                        }
                    }
                    // Each chunk is 320 bytes. At 16-bit mono 8000 Hz that is 160 samples, or 20
                    // ms of audio, per send.
                    byte[] buffer = new byte[320];
                    // Runs for as long as talking stays true. startTalk's stop branch,
                    // onTalkStopped or the failure handler clearing it is what ends the sending.
                    while (talking) {
                        try {
                            recordLock.lock();
                            // A read of zero or fewer bytes while still talking ends the loop with
                            // 1. A failed read after talking has cleared falls through and ends on
                            // the next check.
                            if (audioRecord != null && audioRecord.read(buffer, 0, buffer.length) <= 0 && talking) {
                                return 1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.common().exception(e);
                        } finally {
                            recordLock.unlock();
                        }
                        if (connection != null) {
                            connection.sendTalkBackData(channelId, buffer);
                        }
                    }
                    try {
                        if (audioRecord != null) {
                            audioRecord.stop();
                        }
                    } catch (Exception e) {
                    }
                }

                return 0;
            }
        }.execute(new Void[0]);

        // talking is set after the task is queued, unless a stop has already been confirmed in
        // between. This flag is what keeps the loop sending.
        if (!talkEnded) {
            talking = true;
            talkText.setActivated(true);
            talkImageLandscape.setActivated(true);
        }
    }

    private void onStartTalkFailed() {
        // The device rejected the start, so talking is cleared and the next press tries a new
        // start.
        talking = false;
    }

    /**
     * Flips the recording state. The flag, both record buttons and the media helper all follow the
     * new value, then the chronometers are updated to match.
     */
    private void toggleRecording() {
        if (!isRecording) {
            isRecording = true;
            recordText.setActivated(true);
            recordImageLandscape.setActivated(true);
            VelravikMediaUtil.toggleRecording(this, true, player);
        } else {
            isRecording = false;
            recordText.setActivated(false);
            recordImageLandscape.setActivated(false);
            VelravikMediaUtil.toggleRecording(this, false, player);
        }
        updateTimers(isRecording);
    }

    /**
     * Starting resets both chronometers to zero from now and shows only the one for the current
     * orientation. Stopping stops and hides both.
     */
    private void updateTimers(boolean start) {
        if (start) {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometerLandscape.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            chronometerLandscape.start();
        } else {
            chronometer.stop();
            chronometerLandscape.stop();
            chronometer.setVisibility(View.GONE);
            chronometerLandscape.setVisibility(View.GONE);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (start) {
                chronometer.setVisibility(View.GONE);
                chronometerLandscape.setVisibility(View.VISIBLE);
            }
        } else {
            if (start) {
                chronometer.setVisibility(View.VISIBLE);
                chronometerLandscape.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Swaps only when the chronometer for the other orientation is visible, which is only while
     * recording, so a hidden chronometer stays hidden after rotation.
     */
    private void updateChronometerVisibility() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (chronometer.getVisibility() == View.VISIBLE) {
                chronometer.setVisibility(View.GONE);
                chronometerLandscape.setVisibility(View.VISIBLE);
            }
        } else {
            if (chronometerLandscape.getVisibility() == View.VISIBLE) {
                chronometer.setVisibility(View.VISIBLE);
                chronometerLandscape.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新声音图标
     */
    private void updateSoundIcon(boolean audioEnabled) {
        // The parameter hides the field. Only the icons change: the label is set to the same
        // velravik_mute string in both states.
        if (audioEnabled) {
            soundView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.velravik_icon_sound_vertical_selector), null, null);
            soundViewLandscape.setImageResource(R.drawable.velravik_icon_sound_landscape_selector);
        } else {
            soundView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.velravik_icon_mute_vertical_selector), null, null);
            soundViewLandscape.setImageResource(R.drawable.velravik_icon_mute_landscape_selector);
        }
        soundView.setText(R.string.velravik_mute);
    }

    /**
     * 切换声音
     */
    private void toggleAudio() {
        // Before video plays, only the saved preference and icon flip, and onVideoPlaying applies
        // that preference later. Once playing, a start or stop request is sent, and audioEnabled
        // changes only when the device answers.
        if (!videoOpened) {
            enableAudio();
        } else {
            if (audioEnabled) {//倘若已经开启，则要求停止声音
                stopAudio();
            } else {//倘若已经停止，则要求开始声音
                startAudio();
            }
        }
    }

    /**
     * 视频未打开时只切换并保存声音状态
     */
    private void enableAudio() {
        // Flips the flag and saves it. The icon updates at once because no device call is needed.
        if (audioEnabled) {
            audioEnabled = false;
            setAudioState(audioEnabled, true);
        } else {
            audioEnabled = true;
            setAudioState(audioEnabled, true);
        }
    }

    /**
     * save=false is used when loading a stored value, so it only redraws and does not write the
     * value back.
     */
    private void setAudioState(boolean newState, boolean saveState) {
        if (saveState) {
            VelravikSharePreference.saveVelravikCameraAudioState(mContext, newState);
        }
        updateSoundIcon(newState);
    }

    /**
     * The result comes back through liveResultHandler under CMD_STOP_LIVE_AUDIO: success runs
     * onAudioStopped and failure runs onAudioFailed.
     */
    private void stopAudio() {
        if (connection != null) {
            connection.stopLiveAudio(CMD_STOP_LIVE_AUDIO, channelId, liveResultHandler);
        }

    }

    /**
     * Saves sound as off and stops the track. The track object is kept; startAudio's success
     * releases any existing track before making a new one.
     */
    private void onAudioStopped() {
        audioEnabled = false;
        VelravikSharePreference.saveVelravikCameraAudioState(mContext, audioEnabled);
        if (audioTrack != null) {
            audioTrack.stop();
        }
        if (isFinishingOrDestroyed()) {
            return;
        }
        updateSoundIcon(false);
    }

    private void onAudioFailed() {
        // The stop was rejected, so sound is still treated as on.
        audioEnabled = true;
    }

    /**
     * Asks the device for live audio. The result handler is built once and then reused. On success
     * it saves the preference, replaces any old track with a fresh streaming track sized from the
     * audio info, and starts playback.
     */
    private void startAudio() {
        if (connection != null) {
            final DanaDevSession.AudioInfo audioInfo = new DanaDevSession.AudioInfo();
            if (audioResultHandler == null) {
                audioResultHandler = new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        audioEnabled = true;
                        VelravikSharePreference.saveVelravikCameraAudioState(mContext, audioEnabled);
                        try {
                            if (audioTrack != null) {
                                audioTrack.stop();
                                audioTrack.release();
                                audioTrack = null;
                            }
                            // Stereo audio info maps to CHANNEL_OUT_STEREO and anything else to
                            // mono. A sampleBit of 8 maps to 8-bit PCM and anything else to
                            // 16-bit. The minimum buffer size is then used as the track's buffer.
                            int buffSize = AudioTrack.getMinBufferSize(audioInfo.sampleRate,
                                    audioInfo.getAudioTrack() == DanaDevSession.AudioTrack.STEREO ?
                                            AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                                    audioInfo.sampleBit == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat
                                            .ENCODING_PCM_16BIT);
                            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioInfo.sampleRate,
                                    audioInfo.getAudioTrack() == DanaDevSession.AudioTrack.STEREO ?
                                            AudioFormat
                                                    .CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
                                    audioInfo.sampleBit == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat
                                            .ENCODING_PCM_16BIT, buffSize, AudioTrack.MODE_STREAM);
                            // The track has to be playing before the audio callback's writes are
                            // heard. If construction throws, the error is only logged and the icon
                            // is still set to on.
                            audioTrack.play();
                            AppLogger.camera().debug("开声音");
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            AppLogger.common().exception(e);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            AppLogger.common().exception(e);
                        }
                        updateSoundIcon(true);
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int i) {
                        // On failure sound is marked off, but neither the icon nor the saved
                        // preference is changed here.
                        audioEnabled = false;
                    }
                };
            }
            connection.startLiveAudio(0, channelId, audioInfo, player, audioResultHandler);
        }
    }

    /**
     * Talk, photo and record depend on a live stream: they are enabled in onVideoPlaying and
     * disabled on load or restart.
     */
    private void setControlsEnabled(boolean enabled) {
        talkText.setEnabled(enabled);
        talkImageLandscape.setEnabled(enabled);
        photoText.setEnabled(enabled);
        photoImageLandscape.setEnabled(enabled);
        recordText.setEnabled(enabled);
        recordImageLandscape.setEnabled(enabled);
    }

    /**
     * 录像检索、安防视频
     */
    private void setRecordCheckEnabled(boolean enabled) {
        // Record search and security video depend on the device list loading, not on playback.
        recordCheckText.setEnabled(enabled);
        securityVideoText.setEnabled(enabled);
    }

    /**
     * Only hides things. Called with false it leaves the layout as it is, so it cannot undo a
     * read-only layout already applied.
     */
    private void setReadOnlyMode(boolean readOnly) {
        if (readOnly) {
            talkImageLandscape.setVisibility(View.GONE);
            talkText.setVisibility(View.GONE);
            recordCheckText.setVisibility(View.GONE);
            securityVideoText.setVisibility(View.GONE);
            inset1View.setVisibility(View.VISIBLE);
            inset2View.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏标题栏
     */
    private void hideTitleBar() {
        // Slides the bar up by its own height over the animation duration, then sets it GONE when
        // the animation ends.
        if (titleBarLayout != null) {
            int titleBarHeight = titleBarLayout.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -titleBarHeight);
            animation.setDuration(animationDuration);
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
                    titleBarLayout.setVisibility(View.GONE);
                }
            });
            titleBarLayout.startAnimation(animation);
        }
    }

    /**
     * 显示标题栏
     */
    private void showTitleBar() {
        // Slides the bar down from its own height above. It is made VISIBLE at the end only if the
        // screen is still landscape, so rotating to portrait during the slide leaves it hidden.
        if (titleBarLayout != null) {
            int titleBarHeight = titleBarLayout.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0, 0, -titleBarHeight, 0);
            animation.setDuration(animationDuration);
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
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            titleBarLayout.startAnimation(animation);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // Leaving from the title bar sets the same cover flag and releases the track, as back does
        // in portrait.
        super.onBarLeftClick(view);
        needSaveCover = true;
        releaseAudioTrack();
    }

    private void initResultHandler() {
        // One handler serves every tagged request: live start, first live video, talk start and
        // stop, and audio stop. It branches on getRequestId. Success is ignored once the activity
        // is finishing, but failures are still dispatched.
        liveResultHandler = new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                if (result != null) {
                    if (!isFinishingOrDestroyed()) {
                        int requestId = result.getRequestId();
                        if (requestId == CMD_START_LIVE_VIDEO) {
                            onLiveVideoStarted();
                        } else if (requestId == CMD_LIVE_VIDEO) {
                            onVideoInfoReceived(result);
                        } else if (requestId == CMD_STOP_TALK_BACK) {
                            onTalkStopped();
                            AppLogger.camera().debug("关闭对讲成功");
                        } else if (requestId == CMD_START_TALK_BACK) {
                            startAudioRecording();
                            AppLogger.camera().debug("开启对讲成功");
                        } else if (requestId == CMD_STOP_LIVE_AUDIO) {
                            onAudioStopped();
                        }
                    }
                }
            }

            @Override
            public void onFailure(DeviceResult result, int i) {
                if (result != null) {
                    int requestId = result.getRequestId();
                    if (requestId == CMD_START_LIVE_VIDEO) {
                        onLiveVideoFailed();
                    } else if (requestId == CMD_LIVE_VIDEO) {
                        onLiveVideoError();
                    } else if (requestId == CMD_STOP_TALK_BACK) {
                        onStopTalkFailed();
                    } else if (requestId == CMD_START_TALK_BACK) {
                        onStartTalkFailed();
                    } else if (requestId == CMD_STOP_LIVE_AUDIO) {
                        onAudioFailed();
                    }
                }
            }
        };
    }

    /**
     * Drops view, player and handler references, swaps in an empty layout so the old view tree is
     * released, unregisters the firmware receiver, saves the controller's tip state and clears the
     * app-wide device. System.gc is only a request to the runtime.
     */
    private void releaseResources() {
        playerControlBar = null;
        talking = false;
        if (playerControlBarRef != null) {
            playerControlBarRef.clear();
            playerControlBarRef = null;
        }
        player = null;
        velravikDevice = null;
        glSurfaceView = null;
        surfaceView = null;
        titleBar = null;
        definitionPopup = null;
        definitionPopupView = null;
        titleBarLayout = null;
        // Replacing the content view detaches the surface views and the rest of the old tree from
        // the window.
        setContentView(R.layout.view_null);

        if (liveResultHandler != null) {
            liveResultHandler = null;
        }
        if (audioResultHandler != null) {
            audioResultHandler = null;
        }
        if (firmwareReceiver != null) {
            unregisterReceiver(firmwareReceiver);
            firmwareReceiver = null;
        }
        if (talkController != null) {
            talkController.saveTipHidden(mContext, true);
        }

        ViHomeProApp.setDevice(null);
        System.gc();
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        super.onResultReturn(baseEvent);
        if (!isFinishingOrDestroyed()) {
            // Handles the share-users query result. With at least one share account it opens the
            // member list with that data. An empty or null list, or a failed query, opens the
            // invite screen for this device's uid instead.
            if (198 == baseEvent.getCmd()) {
                if (baseEvent.isSuccess()) {
                    DeviceShareBean shareBean = ((VelravikQueryShareUsersEvent) baseEvent).getDeviceShareBean();
                    if (shareBean != null && shareBean.getShareAccoutBeenList() != null && shareBean.getShareAccoutBeenList().size() > 0) {
                        Intent shareUsers = new Intent(mAppContext, FamilyMemberActivity.class);
                        shareUsers.putExtra("share_device_users", shareBean);
                        startActivity(shareUsers);
                    } else {
                        Intent familyInvite = new Intent(mAppContext, FamilyInviteActivity.class);
                        familyInvite.putExtra("uid", device.getUid());
                        startActivity(familyInvite);
                    }
                } else {
                    Intent familyInvite = new Intent(mAppContext, FamilyInviteActivity.class);
                    familyInvite.putExtra("uid", device.getUid());
                    startActivity(familyInvite);
                }
            }
        }
    }

    /*****
     * 以下是音频对讲发送信息
     ******/

    /**
     * 是否支持对讲发送指令
     */
    private boolean isTalkSupported(com.zenlavex.homemate.bo.Device device) {
        // Press-to-talk is supported only for a non-null device whose model passes
        // isSc20OrScModel.
        String deviceModel = null;
        if (device != null) {
            deviceModel = device.getModel();
            return DeviceTypeChecker.isSc20OrScModel(deviceModel);
        }
        return false;
    }

    @Override
    public void showPermissionGranted(String permission) {
        // The recorder is rebuilt because the one made before the grant may have failed to
        // initialise. Click models then start talk at once; press-and-hold models wait for the
        // next press.
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            AppLogger.camera().debug("--触发点击对讲---");
            releaseRecorder();
            initAudioRecord();
            if (!isTalkSupported(device)) {
                startTalk();
            }
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            // Denial of the microphone only shows a toast. Talk stays off and the recorder is left
            // as it was.
            ToastUtil2.showToast(R.string.get_record_perssiom_fail);
        }
    }

    /**
     * 触发事件：首页悬浮
     */
    private void toggleHomepageDrift() {
        // Flips the drift flag for this device. The icon is set to the new state, so "open" shows
        // when turning it on. Turning it on also clears the flag on other matching devices, and a
        // "device" view event tells other screens to refresh.
        if (device != null) {
            boolean isHomeDrift = HomeDriftPrefs.isHomeDrift(device.getDeviceId());
            if (!isHomeDrift) {
                //根据状态改变当前Drawable
                homepageDriftView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_open_select), null, null);
            } else {
                homepageDriftView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_cloase_select), null, null);
            }
            HomeDriftPrefs.setHomeDrift(device.getDeviceId(), !isHomeDrift);
            if (!isHomeDrift) {
                //倘若数据库中有其它的扩展属性被设置为悬浮监视，则要把它们改为false
                closeOtherDriftDevices();
            }
            ViewEvent.postViewEvent("device");
        }
    }

    /**
     * 关闭其它的悬浮
     */
    private void closeOtherDriftDevices() {
        // Scans devices of the current family and this room with type 1. It clears the flag on
        // each other device that passes isSc10OrSn10Device, so only this one stays flagged among
        // them.
        DeviceDao deviceDao = DeviceDao.getInstance();
        String currentRoomId = device.getRoomId();
        List<com.zenlavex.homemate.bo.Device> devices = deviceDao.queryByFamilyAndType(FamilyManager.getCurrentFamilyId(), currentRoomId, 1);
        for (com.zenlavex.homemate.bo.Device deviceTemp : devices) {
            if (!deviceTemp.getDeviceId().equals(device.getDeviceId()) && DeviceTypeChecker.isSc10OrSn10Device(deviceTemp)) {
                if (HomeDriftPrefs.isHomeDrift(deviceTemp.getDeviceId())) {
                    HomeDriftPrefs.setHomeDrift(deviceTemp.getDeviceId(), false);
                }
            }
        }
    }

    /**
     * 刷新首页悬浮状态
     */
    private void refreshHomepageDrift() {
        // Shows the icon for the stored flag without changing it. This runs on resume and during
        // view setup.
        if (device != null) {
            boolean isHomeDrift = HomeDriftPrefs.isHomeDrift(device.getDeviceId());
            AppLogger.camera().debug(device.getDeviceId() + " 查询到的悬浮为=" + isHomeDrift);
            if (isHomeDrift) {
                //根据状态改变当前Drawable
                homepageDriftView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_open_select), null, null);
            } else {
                homepageDriftView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.homepage_drift_cloase_select), null, null);
            }
        }
    }


}
