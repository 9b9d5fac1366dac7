/*
 * Shows one home camera's Velravik live stream in a floating panel, with mute, play/pause, more,
 * hide and energy-reminder controls. A load starts at setHomeMateDevice or a play or try-again tap
 * and goes to getVelravikDeivce, which starts a 10-second timeout. If there is no platform session
 * it fetches a token through HomeApi; onResultReturn then logs in and calls getVelravikDeivce
 * again. Otherwise it matches the device in the account's device list, and setVelravikCameraData
 * builds a player and starts live video. onVideoPlaying marks success, opens audio if the stored
 * preference allows and registers the view in the shared ViHomeProApp.cameraViews map, which
 * stopOtherVideo uses to pause the other panels. Child views exist only from onAttachedToWindow,
 * which inflates them, to onDetachedFromWindow, which stops playback and drops them; most
 * asynchronous callbacks check mViewIsAttache before touching the UI.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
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
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.common.ThirdPartySdkManager;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.velravik.VelravikMediaUtil;
import com.zenlavex.homemate.device.velravik.VelravikVideoLoadState;
import com.zenlavex.homemate.device.velravik.PtzTouchController;
import com.zenlavex.homemate.device.velravik.TimeoutTimer;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCloudManager;
import com.zenlavex.homemate.device.energysavingremind.EnergySavingRemindActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BitmapUtil;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Besides being the panel's layout, the view handles clicks on its own children, receives player
 * state changes from VelravikPlayer and gets the token query result through
 * EventCallback.onResultReturn.
 */
public class DriftCameraView extends RelativeLayout implements View.OnClickListener, VelravikPlayer.OnPlayerStateChangeListener, EventCallback {


    private static final String TAG = DriftCameraView.class.getSimpleName();

    /**
     * Locks the shared camera map and pauses each registered panel with stopPlay(false, false),
     * which shows its play button and puts its loading view in the initial state;
     * onAttachedToWindow calls this so that a newly attached panel pauses the others.
     */
    public static void stopOtherVideo() {
        synchronized (ViHomeProApp.cameraViews) {
            for (Map.Entry<String, DriftCameraView> entry : ViHomeProApp.cameraViews.entrySet()) {
                DriftCameraView dmdv = entry.getValue();
                if (dmdv != null) {
                    com.velravik.video.sdk.platform.entity.Device d = dmdv.getmVelravikDevice();
                    // Logs the cached Velravik device id, or a fixed text when no device has been
                    // matched yet.
                    AppLogger.getDevLoggerJ().info(d != null ? d.getDeviceId() : "velravikDevice\u4e3a\u7a7a");
                    dmdv.stopPlay(false, false);
                }
            }
        }
    }

    private Context mContext;
    private RelativeLayout mRlCamera;
    private TextView energyRemindTextView;
    private RoundVelravikGLSurfaceView mGlSurfaceView;
    private RoundRectangleSurfaceView mSurfaceView;
    private ImageView mIvVideoPic;
    private VelravikVideoLoadState mVelravikLoadState;
    private TextView mTvCameraName;
    private ImageView mIvHideDriftView;
    private RelativeLayout mRlCameraInfo;
    private ImageView mIvMute;
    private ImageView mIvMore;
    private ImageView mIvPlayOrStop;
    /**
     * Wanted audio state, read again from the stored preference before each play and flipped by
     * the mute button; onVideoPlaying opens audio only when it is true.
     */
    private boolean isAudioOpened = false;
    /**
     * Created in startAudio, written from the player's PCM callback and released by
     * releaseAudioTrack; the fair lock below keeps a write and a release from overlapping.
     */
    private AudioTrack audioTrack;
    private ReentrantLock audioTrackLock = new ReentrantLock(true);
    /**
     * Volatile because SDK callbacks read it off the UI thread; it is true only between
     * onAttachedToWindow and onDetachedFromWindow.
     */
    private volatile boolean mViewIsAttache = false;
    /**
     * Channel and quality passed to startLiveVideo; resumeLiveVideo, startAudio, stopAudio and
     * onVideoTimout use the same channel.
     */
    private int channel = 1;
    private int videoQuality = 60;
    /**
     * Set by stopPlay when the UI is reset and cleared when playing starts again; while true and
     * the device is online, showTitleBar also shows the play button.
     */
    private boolean mIsPlayPause = false;
    private TextView mTVControl;
    /**
     * Created only for SC models in setHomeMateDevice; it gets its connection later from
     * setVelravikCameraData.
     */
    private PtzTouchController velravikCracleControlHepler;
    /**
     * Duration in milliseconds of the slide-up in hideTitleBar; showTitleBar uses the duration in
     * its XML animation.
     */
    private static int ANIMATION_DURATION = 500;
    private Device currentHomeMateDevice;
    /**
     * Also holds the uid that setHomeMateDevice compares to decide whether to reload;
     * releaseResourse sets it to null so that the next device is always loaded.
     */
    private Device lastHomeDevice;//这个显示设备的名字，如果名字相同就不顾切换显示的名字，因为改名成功后，名字一直变
    /**
     * Set on detach, when the player and connection have been stopped; the next play tap then
     * fetches the device again instead of resuming.
     */
    private boolean needResetVelravikPlayer = false;
    private HideCameraDriftView mHideCameraDriftView;
    /**
     * The reminder text view is rebuilt on every attach, so its last visible state and count are
     * kept here for initView.
     */
    private boolean isNergyRemindTextViewshow = false;
    private int mOnLightCount = 0;
    /**
     * Started for 10 seconds in getVelravikDeivce and stopped once video plays, on failure,
     * offline state or detach.
     */
    private TimeoutTimer mCountDownTimer;//计时器
    private TimeoutTimer.TimeoutListener mTimeOutListener;// 计时器监听事件
    /**
     * Message codes: 1 device not found, 2 timeout while loading, 3 auto-hide the title bar, 4
     * Velravik login failed, 5 start live video again after a pause.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler() binds to the looper of the thread that builds the view, so the SDK
            // callbacks and the timer post here to change the UI on that thread.
            switch (msg.what) {
                case 1:
                    // Device not found: the timer stops so message 2 cannot replace the not-found
                    // text with the generic failure state.
                    mCountDownTimer.stop();
                    mVelravikLoadState.setFirmWareUpgradeState(mContext.getString(R.string.DEVICE_NOT_FOUND));
                    break;

                // Timeout (from the timer) and login failure (4) both end in loadingFail, which
                // does nothing once video is already playing.
                case 2:
                    loadingFail();
                    break;
                case 3:
                    hideTitleBar();
                    break;
                case 4:
                    loadingFail();
                    break;
                case 5:
                    resumeLiveVideo();//重新发起实时视频
                    break;
            }
        }
    };
    /**
     * True from onVideoPlaying until a stop, connection error, start failure or timeout; many
     * branches use it to tell a running stream from a loading or paused one.
     */
    private boolean isVideoOpened;
    /**
     * Implemented by the host to hide the panel after the hide button has stopped playback and
     * released the SDK references.
     */
    public interface HideCameraDriftView {
        void hideDriftView();
    }

    /**
     * Only stores the context; the layout is inflated later in onAttachedToWindow.
     */
    public DriftCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Ignores fast repeat taps, then toggles the title bar. When it shows the bar while playing,
     * it also shows the pause icon, and it queues message 3 to hide the bar after 3000 ms. Pending
     * message 3s are removed first, so only the newest tap's timer counts.
     */
    private void hideAndShowCameraInfoView() {
        if (DebounceUtil.isFastClick()) {
            return;
        }
        if (mRlCameraInfo.getVisibility() == VISIBLE) {
            hideTitleBar();
        } else {
            if (isVideoOpened) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_stop_btn_selector);
                mIvPlayOrStop.setVisibility(VISIBLE);
            }
            showTitleBar();
            mHandler.removeMessages(3);
            mHandler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    /**
     * The bar is made visible before the slide-in starts and again when it ends; the measured
     * height is only logged.
     */
    private void showTitleBar() {

        if (mRlCameraInfo != null) {
            mRlCameraInfo.setVisibility(View.VISIBLE);
            int toYDelta = mRlCameraInfo.getHeight();
            AppLogger.getDevLoggerJ().info("show cameraInfo anim toYDelta = " + toYDelta);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.tips_top_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    AppLogger.getDevLoggerJ().info("cameraInfo anim end start");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AppLogger.getDevLoggerJ().info("cameraInfo anim end to show cameraInfo");
                    mRlCameraInfo.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRlCameraInfo.startAnimation(animation);
            // A paused, online device gets a play button with the bar, so a tap on the video can
            // bring the play control back.
            if (mIsPlayPause && mVelravikDevice != null && mVelravikDevice.getOnlineType() != OnlineType.OFFLINE) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Cancels any pending auto-hide, then slides the bar up by its own height. Example: a bar 120
     * px high moves from 0 to -120 over 500 ms and is then set GONE.
     */
    private void hideTitleBar() {
        if (mRlCameraInfo != null) {
            if (mHandler != null) {
                mHandler.removeMessages(3);
            }
            int toDeltaY = mRlCameraInfo.getHeight();
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -toDeltaY);
            animation.setDuration(ANIMATION_DURATION);
            animation.setRepeatCount(0);//动画的重复次数
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRlCameraInfo.setVisibility(GONE);
                    // While paused the play button stays, so only a playing view loses its control
                    // together with the bar.
                    if (isVideoOpened) {
                        mIvPlayOrStop.setVisibility(GONE);
                    }
                }
            });
            mRlCameraInfo.startAnimation(animation);
        }
    }

    /**
     * The listener is kept until replaced; a null value only skips the callback after the hide
     * button.
     */
    public void setHideCameraDriftView(HideCameraDriftView hideCameraDriftView) {
        this.mHideCameraDriftView = hideCameraDriftView;
    }

    /**
     * A null device is ignored. A call with the same uid only refreshes the title; a new uid
     * clears the cached Velravik device, rebuilds PTZ control for SC models, stops any current
     * stream and loads again.
     */
    public void setHomeMateDevice(Device homeMateDevice, boolean isClickArrow) {
        String sign = homeMateDevice != null ? homeMateDevice.getDeviceName() : "";
        AppLogger.getDevLoggerJ().info("--setHomeMateDevice device = " + sign);
        if (homeMateDevice != null) {
            // Runs for each non-null device before any Velravik call, so the SDK is set up even if
            // this is the first camera shown.
            ThirdPartySdkManager.getInstance().initVelravik(mContext.getApplicationContext());
            this.currentHomeMateDevice = homeMateDevice;
            // Runs before lastHomeDevice is updated, so the title compares the new name to the
            // previous device's name; a renamed device with the same uid gets a new title but no
            // reload.
            setCameraTitleName();
            if (lastHomeDevice == null
                    || !this.currentHomeMateDevice.getUid().equals(lastHomeDevice.getUid())) {//设备是同一个的话，不需要重新加载
                lastHomeDevice = currentHomeMateDevice;
                // Clearing the cached SDK device makes the play tap fetch the device list again
                // for the new uid.
                this.mVelravikDevice = null;
                String model = currentHomeMateDevice != null ? currentHomeMateDevice.getModel() : "";
                if (DeviceTypeChecker.isSc20OrScModel(model)) {//设置云台控制
                    if (mTVControl != null) {
                        mTVControl.setVisibility(VISIBLE);
                        // mVelravikConnection may still belong to the previous device or be null at
                        // this point; setVelravikCameraData passes the new connection later through
                        // setConnection.
                        velravikCracleControlHepler = new PtzTouchController(mContext, currentHomeMateDevice.getUid(),
                                mVelravikConnection, null, mTVControl, new PtzTouchController.ViewClickListener() {
                            @Override
                            public void onViewClick() {
                                AppLogger.getDevLoggerJ().info("show cameraInfo view anim");
                                hideAndShowCameraInfoView();
                            }
                        });
                    }
                } else {
                    if (mTVControl != null) {
                        mTVControl.setVisibility(GONE);
                    }
                }
                // Stops the previous device's stream without resetting the play button or taking a
                // screenshot, since the UI is about to load the new device.
                if (isVideoOpened) {
                    stopPlay(true, false);
                }
                // true starts loading at once; false only shows the cover and a play button.
                initData(isClickArrow);
            }
        }
    }

    /**
     * Taken from the matched SDK device in setVelravikCameraData and used for all live video and
     * audio calls; releaseResourse sets it to null.
     */
    private Connection mVelravikConnection;
    private VelravikPlayer velravikPlayer;
    /**
     * A command failure with this error code in the device-list query starts the token query and
     * login again.
     */
    private int VELRAVIK_ACCESS_TOKEN_ERROR_CODE = 1005;
    private com.velravik.video.sdk.platform.entity.Device mVelravikDevice;

    public com.velravik.video.sdk.platform.entity.Device getmVelravikDevice() {
        return mVelravikDevice;
    }

    /**
     * Kept in a field while the list query runs; onDetachedFromWindow sets it to null.
     */
    private PlatformResultHandler mPlatformResultHandler;
    /**
     * Built in initListener and given to the load-state view, whose try-again action reloads the
     * current device.
     */
    private VelravikVideoLoadState.TryAgainListener mTryAgainPlayVideo;

    /**
     * Rebuilt on each attach. When the timer fires before video plays, it posts message 2 so the
     * failure state is set on the handler's thread rather than the timer's.
     */
    private void initCountDownTimer() {
        // 若超时，则提醒连接超时
        mTimeOutListener = new TimeoutTimer.TimeoutListener() {
            @Override
            public void timerTimeOut() {
                AppLogger.getDevLoggerJ().info("倒计时时间到");
                if (!isVideoOpened) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        mCountDownTimer = new TimeoutTimer(
                mTimeOutListener);
    }

    /**
     * Every reload goes through here, and it does nothing while detached. The timer is stopped and
     * started again so that a retry gets a full 10 seconds. Without a network the failure state
     * shows at once; without a session the token path runs first and comes back here with true.
     */
    private void getVelravikDeivce(boolean isClickArrow) {
        if (mViewIsAttache) {
            mCountDownTimer.stop();
            // 隐藏播放按钮
            if (mIvPlayOrStop != null) {
                mIvPlayOrStop.setVisibility(GONE);
            }
            mCountDownTimer.start(10);// 倒计时10秒
            mVelravikLoadState.setLoadingState();
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                mVelravikLoadState.setLoadFailState();
                mCountDownTimer.stop();
            } else {
                if (Velravik.getSession() == null) {
                    // Starts login through the token query; the result returns in onResultReturn.
                    getUerInfo();
                } else {
                    getVelravikDeviceList(isClickArrow);
                }
            }
        }
    }

    /**
     * Only forwards to the token query, so a subclass can override either step.
     */
    protected void getUerInfo() {
        getVelravikAccessToken();
    }

    /**
     * Queries the token for the current family with an empty second argument; passing this makes
     * onResultReturn receive the result.
     */
    protected void getVelravikAccessToken() {
        HomeApi.startVelravikQuery(FamilyManager.getCurrentFamilyId(), "", this);
    }

    /**
     * Finds the current device in the account's list and starts playback, or shows not found,
     * offline or a re-login. Empty lists, a null current device and unmatched uids all post
     * message 1.
     */
    private void getVelravikDeviceList(boolean isClickArrow) {
        mPlatformResultHandler = new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                if (mViewIsAttache) {
                    GetDeviceListResult getDeviceListResult = (GetDeviceListResult) result;
                    if (getDeviceListResult != null && getDeviceListResult.getDeviceList() != null && getDeviceListResult.getDeviceList().size() > 0) {
                        if (currentHomeMateDevice == null) {
                            mHandler.sendEmptyMessage(1);// 设备名字未找到
                        } else {
                            int count = getDeviceListResult.getDeviceList().size();
                            // The loop has no break, so if several entries share the uid the last
                            // one wins.
                            for (int i = 0; i < count; i++) {
                                if (getDeviceListResult.getDeviceList().get(i).getDeviceId().equals(currentHomeMateDevice.getUid())) {
                                    mVelravikDevice = getDeviceListResult.getDeviceList().get(i);// 获取大拿设备
                                }
                            }
                            if (mVelravikDevice != null) {
                                // Offline ends the load here: the timer stops so the offline text
                                // is not replaced by the timeout failure.
                                if (mVelravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                                    mVelravikLoadState.setLoadFailState(R.string.OFFLINE_DEVICE);// 它已离线
                                    AppLogger.getBinLogger().info("摄像头：" + currentHomeMateDevice.getUid() + " 离线");
                                    mCountDownTimer.stop();

                                } else {
                                    setVelravikCameraData(isClickArrow);// 设置摄像头数据
                                }
                            } else {
                                mHandler.sendEmptyMessage(1);// 设备名字未找到
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(1);// 设备名字未找到
                    }
                }

            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (mViewIsAttache) {
                    if (errorCode == VELRAVIK_ACCESS_TOKEN_ERROR_CODE) {
                        getUerInfo();
                    }
                }

            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                if (mViewIsAttache) {
                    // The cast to HttpClientException follows the client-type check; any other
                    // failure is left to the timer.
                    if (e.getType() == HttpException.ExceptionType.client) {
                        HttpClientException exceptionType = (HttpClientException) e;
                        if (exceptionType.getExceptionType() == HttpClientException.ClientException.LoginStatusError) {
                            getUerInfo();
                        }
                    }
                }

            }
        };
        // Asks for the first page of up to 30 of the user's own devices, so only those 30 entries
        // are searched for the uid.
        Velravik.getSession().getDeviceList(0, GetType.MINE, 1, 30, mPlatformResultHandler);//(序列号, 获取类型, 页码, 每页数目, 回调)
    }

    /**
     * Builds a new player on both surfaces whenever a device is set up; with no surface view,
     * which means no inflated layout, the old player is kept.
     */
    private void initVelravikPlayer() {
        if (mSurfaceView != null) {
            velravikPlayer = new VelravikPlayer(mContext, mSurfaceView, mGlSurfaceView);
            velravikPlayer.setOnPlayerStateChangeListener(this);
            velravikPlayer.preStart(true, DeviceType.IPC);
            velravikPlayer.useBuffer(false);
            velravikPlayer.setAudioDataCallback(new Connection.LiveAudioReceiver() {//输出PCM数据
                @Override
                public void onReceiveAudio(byte[] data) {
                    if (isAudioOpened && audioTrack != null && audioTrack.getState() == 1) {//UNINITIALIZED：表示AudioTrack卸载/不可用;INITIALIZED：表示AudioTrack有效
                        try {
                            audioTrackLock.lock();
                            // Checked again after taking the lock because releaseAudioTrack may
                            // have set the track to null between the first check and lock().
                            if (audioTrack != null) {
                                audioTrack.write(data, 0, data.length);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().error(e);
                        } finally {
                            audioTrackLock.unlock();
                        }
                    }
                }
            });
        }
    }

    private void setVelravikCameraData(boolean isClickArrow) {
        // mVelravikDevice is always non-null here, since the only caller checks it and finds it
        // online.
        mVelravikConnection = mVelravikDevice.getConnection();
        // The stored preference decides whether onVideoPlaying opens audio.
        isAudioOpened = VelravikSharePreference.getVelravikCameraAudioState(mContext);
        mIsPlayPause = false;
        // Without network only a toast shows; the 10-second timer started earlier still runs and
        // later sets the failure state through message 2.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {//播放前再次判断是否有网络
            ToastUtil2.showToast(R.string.NET_DISCONNECT);
        } else {
            initVelravikPlayer();

            // A dropped connection sets the failure state and hides the play button, but only
            // while attached.
            mVelravikConnection.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
                @Override
                public void onConnectionError() {
                    if (mViewIsAttache) {
                        AppLogger.getDevLoggerJ().info("mVelravikConnection setOnConnectionErrorListener");
                        isVideoOpened = false;
                        mVelravikLoadState.setLoadFailState();
                        mIvPlayOrStop.setVisibility(GONE);
                    }
                }
            });
            // The PTZ controller was built in setHomeMateDevice before this connection existed, so
            // it is passed here.
            if (velravikCracleControlHepler != null) {
                velravikCracleControlHepler.setConnection(mVelravikConnection);
            }
            // Each caller of getVelravikDeivce in this class passes true, so the stream starts
            // here after the device is matched.
            if (isClickArrow) {
                AppLogger.getDevLoggerJ().info("初始加载大拿摄像头视频");
                mVelravikConnection.startLiveVideo(0, channel, videoQuality, velravikPlayer, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult result) {
                        init_startLiveVideo_onSuccess(result);
                    }

                    @Override
                    public void onFailure(DeviceResult result, int errorCode) {
                        init_startLiveVideo_onFailure();
                    }
                });
            }
        }
    }

    /**
     * Success only hands the stream's video info to the player; isVideoOpened is set later, when
     * onVideoPlaying reports the first frame. A detached view or a released player skips it.
     */
    private void init_startLiveVideo_onSuccess(DeviceResult result) {
        if (!mViewIsAttache || velravikPlayer == null) {
            return;
        }
        StartLiveVideoResult startLiveVideoResult = (StartLiveVideoResult) result;
        velravikPlayer.setVideoInfo(startLiveVideoResult.getVideoInfo());
    }

    /**
     * The failure state appears only while the load timer is still running; see showTryAgainView.
     */
    private void init_startLiveVideo_onFailure() {
        if (mViewIsAttache) {
            AppLogger.getDevLoggerJ().info("init_startLiveVideo_onFailure");
            isVideoOpened = false;
            showTryAgainView();
        }
    }

    /**
     * preStart is run again because stopPlay called velravikPlayer.stop(true). This runs one second
     * after the play tap through message 5.
     */
    private void resumeLiveVideo() {
        if (velravikPlayer != null) {
            velravikPlayer.preStart(true, DeviceType.IPC);
        }
        // A missing connection gives the failure state at once instead of waiting for the timer.
        if (mVelravikConnection == null) {
            AppLogger.getDevLoggerJ().info("resumeLiveVideo");
            mVelravikLoadState.setLoadFailState();
        } else {
            mVelravikConnection.startLiveVideo(0, channel, videoQuality, velravikPlayer, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult result) {
                    init_startLiveVideo_onSuccess(result);
                }

                @Override
                public void onFailure(DeviceResult result, int errorCode) {
                    // A failure that arrives after video already plays is ignored so the view is
                    // not marked closed.
                    if (mViewIsAttache && !isVideoOpened) {
                        AppLogger.getDevLoggerJ().info("mVelravikConnection startLiveVideo onFailure");
                        isVideoOpened = false;
                        showTryAgainView();
                    }
                }
            });
        }

    }

    /**
     * Needs currentHomeMateDevice to be non-null, which setHomeMateDevice ensures before calling;
     * with no earlier device or a different name the title is set, otherwise it is left as it is.
     */
    private void setCameraTitleName() {
        //设备是同一个的话，不需要重新显示
        if (lastHomeDevice == null || !currentHomeMateDevice.getDeviceName().equals(lastHomeDevice.getDeviceName())) {
            if (mTvCameraName != null) {
                mTvCameraName.setText(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "");
            }
        }
    }

    /**
     * Shows the last screenshot as the cover first. With false, no connection is made: the play
     * button and success state are shown, and because mVelravikDevice is null the play tap does
     * the full load.
     */
    private void initData(boolean isClickArrow) {
        setCoverImage();//设置视频列表图
        if (isClickArrow) {
            // Uses the load-state view directly, so this path expects the layout to be inflated
            // already.
            mVelravikLoadState.setLoadingState();
            getVelravikDeivce(isClickArrow);
        } else {
            if (mIvPlayOrStop != null && mVelravikLoadState != null) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(VISIBLE);
                mVelravikLoadState.setLoadSuccessState();
            }
        }
    }

    /**
     * Reads the screenshot saved for the device uid by stopPlay; an empty path, a bitmap that
     * cannot be decoded or a missing image view leaves the current cover.
     */
    private void setCoverImage() {
        if (currentHomeMateDevice != null) {
            String cameraScreenshotFilePath = VelravikMediaUtil.getScreenshotPath(mContext, currentHomeMateDevice.getUid());
            if (!TextUtils.isEmpty(cameraScreenshotFilePath)) {
                try {
                    Bitmap bitmap = BitmapUtil.decodeSampledBitmap(cameraScreenshotFilePath);
                    if (bitmap != null && mIvVideoPic != null) {
                        mIvVideoPic.setVisibility(VISIBLE);
                        mIvVideoPic.setImageDrawable(new BitmapDrawable(bitmap));
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().error(e);
                }
            }
        }
    }

    /**
     * Needs initView to have found the child views first; onAttachedToWindow calls it after them.
     */
    private void initListener() {
        mGlSurfaceView.setOnClickListener(this);
        mSurfaceView.setOnClickListener(this);
        mIvHideDriftView.setOnClickListener(this);
        mIvMute.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        energyRemindTextView.setOnClickListener(this);
        mIvPlayOrStop.setOnClickListener(this);
        // Try again reloads with true only when a device is set; releaseResourse makes it a no-op
        // after the hide button.
        mTryAgainPlayVideo = new VelravikVideoLoadState.TryAgainListener() {
            @Override
            public void tryAgain() {
                if (currentHomeMateDevice != null) {
                    getVelravikDeivce(true);
                }
            }
        };
        mVelravikLoadState.setTryAgainPlayVideo(mTryAgainPlayVideo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mute:
                startOrStopAudio();
                break;
            case R.id.iv_hide_drift_view:
                // Stops without resetting the play UI, then drops the device, connection and
                // player references so that the next setHomeMateDevice loads again even for the
                // same uid.
                stopPlay(true, false);
                releaseResourse();
                if (mHideCameraDriftView != null) {
                    mHideCameraDriftView.hideDriftView();
                }
                break;
            case R.id.iv_more:
                // Pauses this stream without a screenshot before the full-screen activity opens
                // with the same device.
                stopPlay(false, false);
                Intent intent = new Intent();
                intent.setClass(mContext, VelravikDeviceVideoActivity.class);
                intent.putExtra("device", currentHomeMateDevice);
                mContext.startActivity(intent);
                break;
            case R.id.energyRemindTextView:
                Intent intentE = new Intent(getContext(), EnergySavingRemindActivity.class);
                getContext().startActivity(intentE);
                break;
            case R.id.iv_play:
                // A null device, a load done with false, or a detach since the last play means
                // there is no usable player, so the device is fetched again; otherwise the tap
                // pauses or resumes.
                if (mVelravikDevice == null || needResetVelravikPlayer) {//如果设备已经释放
                    AppLogger.getDevLoggerJ().info("当前点击播放,需要重新登陆");
                    getVelravikDeivce(true);
                } else {
                    AppLogger.getDevLoggerJ().info("当前点击播放或者暂停，直接加载视频流或者直接暂停");
                    stopOrPlayVideo();
                }
                // Cleared after either branch, because both leave a player ready for the next tap.
                needResetVelravikPlayer = false;
                break;
            case R.id.gl_sv:
            case R.id.sv:
                hideAndShowCameraInfoView();
                break;
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (mViewIsAttache) {
            // Command 148 carries the Velravik token result, and only successful events are cast to
            // VelravikGetTokenEvent. A missing token or secret counts as a failed login.
            if (148 == event.getCmd()) {//获取大拿token的结果
                if (event.isSuccess()) {
                    VelravikGetTokenBean velravikGetTokenBean = ((VelravikGetTokenEvent) event).getVelravikGetTokenBean();
                    if (velravikGetTokenBean == null || velravikGetTokenBean.getAccessToken() == null || velravikGetTokenBean.getTokenSecret() == null) {
                        loginVelravikFail();
                    } else {
                        loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
                    }
                } else {
                    loginVelravikFail();
                }

            }
        }

    }

    /**
     * Logs in with the token pair; both failure callbacks go to loginVelravikFail, which checks
     * attachment before posting message 4.
     */
    protected void loginByAccessToken(String accessToken, String tokenSecret) {
        Session.loginWithTokenAuth(0, accessToken, tokenSecret, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // Starts the whole device lookup again now that Velravik.getSession() is set. This
                // callback has no attach check, but getVelravikDeivce checks it itself.
                new VelravikCloudManager().initSession(Velravik.getSession());
                getVelravikDeivce(true);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                loginVelravikFail();
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                loginVelravikFail();
            }
        });
    }

    /**
     * Message 4 ends in loadingFail, which stops the timer and shows the failure state unless
     * video already plays.
     */
    private void loginVelravikFail() {
        if (mViewIsAttache) {
            mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onVideoPlaying(int sessionId) {
        AppLogger.getDevLoggerJ().info("--video playing--");
        if (!mViewIsAttache) {
            AppLogger.getDevLoggerJ().info(" DriftCameraView mViewIsAttache = " + mViewIsAttache);
            return;
        }
        if (mIvVideoPic == null) {//视图已释放，不再继续执行
            AppLogger.getDevLoggerJ().warn(" DriftCameraView had releaseAllView ");
            return;
        }
        // The first frame replaces the cover image, stops the timeout and hides the play button.
        mIvVideoPic.setVisibility(GONE);
        isVideoOpened = true;
        mCountDownTimer.stop();//停止倒计时
        mVelravikLoadState.setLoadSuccessState();
        mIvPlayOrStop.setVisibility(GONE);

        if (isAudioOpened) {//如果能够播放视频的话就播放声音
            startAudio();
        }
        // Registers this view under its uid so a panel attached later can pause it through
        // stopOtherVideo; remove and put make sure the entry points to this view.
        if (currentHomeMateDevice != null) {
            synchronized (ViHomeProApp.cameraViews) {
                ViHomeProApp.cameraViews.remove(currentHomeMateDevice.getUid());
                ViHomeProApp.cameraViews.put(currentHomeMateDevice.getUid(), this);
            }
        }

    }

    @Override
    public void onVideoSizeChange(int i, int i1, int i2) {
        AppLogger.getDevLoggerJ().info("onVideoSizeChange i = " + i + "; i1 = " + i1 + "; i2 = " + i2);
    }

    /**
     * The player's own timeout stops the player and live video even if video had been playing, but
     * shows the failure state only when it never started.
     */
    @Override
    public void onVideoTimout() {
        if (mViewIsAttache) {
            AppLogger.getDevLoggerJ().info("velravik camera connection timeout,please try again later");
            if (!isVideoOpened) {
                showTryAgainView();
            }
            mCountDownTimer.stop();//停止倒计时
            isVideoOpened = false;
            if (velravikPlayer != null) {
                velravikPlayer.stop(true);
            }
            if (mVelravikConnection != null) {
                mVelravikConnection.stopLiveVideo(0, channel, velravikPlayer, null);
            }
        }
    }

    /**
     * Opens live audio. On success it rebuilds the AudioTrack from the info's sample rate, channel
     * layout and bit depth and starts it; the PCM callback in initVelravikPlayer then writes to
     * it.
     */
    private void startAudio() {
        if (mVelravikConnection != null) {
            final DanaDevSession.AudioInfo info = new DanaDevSession.AudioInfo();
            mVelravikConnection.startLiveAudio(0, channel, info, velravikPlayer, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult result) {
                    if (mViewIsAttache) {
                        isAudioOpened = true;
                        VelravikSharePreference.saveVelravikCameraAudioState(mContext, isAudioOpened);
                        try {
                            // A track from an earlier start is stopped and released first so that
                            // only one AudioTrack exists.
                            if (null != audioTrack) {
                                audioTrack.stop();//停止播放
                                audioTrack.release();//释放底层资源
                                audioTrack = null;
                            }
                            // Stereo uses CHANNEL_OUT_STEREO, any other value mono; a bit depth of
                            // 8 uses ENCODING_PCM_8BIT and any other 16-bit. The minimum buffer
                            // size for that format is also used as the track's buffer size.
                            int buffsize = AudioTrack.getMinBufferSize(info.sampleRate,
                                    info.getAudioTrack() == DanaDevSession.AudioTrack.STEREO
                                            ? AudioFormat.CHANNEL_OUT_STEREO
                                            : AudioFormat.CHANNEL_OUT_MONO,
                                    info.sampleBit == 8
                                            ? AudioFormat.ENCODING_PCM_8BIT
                                            : AudioFormat.ENCODING_PCM_16BIT);
                            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                                    info.sampleRate,
                                    info.getAudioTrack() == DanaDevSession.AudioTrack.STEREO
                                            ? AudioFormat.CHANNEL_OUT_STEREO
                                            : AudioFormat.CHANNEL_OUT_MONO,
                                    info.sampleBit == 8
                                            ? AudioFormat.ENCODING_PCM_8BIT
                                            : AudioFormat.ENCODING_PCM_16BIT,
                                    buffsize, AudioTrack.MODE_STREAM);

                            audioTrack.play();//播放
                            AppLogger.getDevLoggerJ().info("开声音");
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().error(e);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().error(e);
                        }
                        setSoundIcon(true);
                    }
                }

                @Override
                public void onFailure(DeviceResult result, int errorCode) {
                    // A failed start only clears the flag; the icon and the stored preference stay
                    // as they were.
                    isAudioOpened = false;
                }
            });
        }
    }

    /**
     * On success the preference is saved as off and the track stops but is kept until
     * releaseAudioTrack; the callback's writes also stop because isAudioOpened is false.
     */
    private void stopAudio() {
        if (mVelravikConnection != null) {
            mVelravikConnection.stopLiveAudio(0, channel, new DeviceResultHandler() {
                @Override
                public void onSuccess(DeviceResult result) {
                    isAudioOpened = false;
                    VelravikSharePreference.saveVelravikCameraAudioState(mContext, isAudioOpened);
                    if (audioTrack != null) {
                        audioTrack.stop();// 停止播放
                    }
                    if (mViewIsAttache) {
                        setSoundIcon(false);
                    }
                }

                @Override
                public void onFailure(DeviceResult result, int errorCode) {
                    // A failed stop leaves audio marked on.
                    isAudioOpened = true;
                }
            });
        }
    }

    /**
     * The second argument only decides whether the state is saved; the icon always changes.
     */
    private void setAudioState(boolean isAudioOpened, boolean toast) {
        if (toast) {
            VelravikSharePreference.saveVelravikCameraAudioState(mContext, isAudioOpened);
        }
        setSoundIcon(isAudioOpened);
    }

    private void setSoundIcon(boolean isAudioOpened) {
        if (mIvMute != null) {
            if (isAudioOpened) {
                mIvMute.setImageResource(R.drawable.drift_camera_sound_btn_selector);
            } else {
                mIvMute.setImageResource(R.drawable.drift_camera_mute_btn_selector);
            }
        }
    }

    /**
     * The icon follows the stored preference, not the live audio state.
     */
    private void showIvMuteBySetting() {
        boolean enable = VelravikSharePreference.getVelravikCameraAudioState(mContext);
        setSoundIcon(enable);
    }

    /**
     * Lets the host redraw the mute icon and cover from the stored preference and screenshot
     * without touching the stream.
     */
    public void refreshView() {
        showIvMuteBySetting();
        setCoverImage();
    }

    /**
     * With no video playing, the tap only flips the stored preference and the icon; the choice
     * takes effect when onVideoPlaying next starts audio.
     */
    private void startOrStopAudio() {
        if (!(isVideoOpened)) {//当前视频关闭
            videoCloudClickAudio();
        } else {//当前视频正在播放
            if (isAudioOpened) {
                stopAudio();
            } else {
                startAudio();
            }
        }
    }

    /**
     * Pauses a playing stream with a screenshot, or resumes a paused one. Resume shows the cover
     * and loading state and posts message 5 after 1000 ms; resumeLiveVideo then restarts live
     * video on the same connection. A null device does nothing here.
     */
    private void stopOrPlayVideo() {
        if (isVideoOpened) {
            stopPlay(false, true);
        } else {
            mIsPlayPause = false;
            mIvPlayOrStop.setVisibility(GONE);
            if (mVelravikDevice != null) {
                if (mVelravikDevice.getOnlineType() == OnlineType.OFFLINE) {
                    mVelravikLoadState.setLoadFailState(R.string.OFFLINE_DEVICE);// 它已离线

                } else {
                    isAudioOpened = VelravikSharePreference.getVelravikCameraAudioState(mContext);
                    mIvVideoPic.setVisibility(VISIBLE);
                    mVelravikLoadState.setLoadingState();
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                }
            }
        }
    }


    /**
     * First argument true skips the play button, load-state reset, screenshot and cover; second
     * true requests a screenshot and waits for it. Example, pause tap with (false, true): play
     * button shown, screenshot requested, audio released, 200 ms wait, cover reloaded from the new
     * file, stream stopped, uid removed from the map.
     */
    public void stopPlay(boolean isHideDrfitView, boolean needSwowPlayBtn) {
        AppLogger.getDevLoggerJ().debug(" stop video isHideDrfitView = " + isHideDrfitView);
        if (!isHideDrfitView) {
            if (mIvPlayOrStop != null) {
                mIvPlayOrStop.setImageResource(R.drawable.drift_camera_play_btn_selector);
                mIvPlayOrStop.setVisibility(VISIBLE);
            }
            mIsPlayPause = true;
            if (mVelravikLoadState != null) {
                mVelravikLoadState.setIntState();
            }
            if (currentHomeMateDevice != null && needSwowPlayBtn) {
                // 播放停止时请求获取视频截图
                VelravikMediaUtil.takeScreenshotQuietly(mContext, currentHomeMateDevice.getUid(), velravikPlayer);
            }
        }
        releaseAudioTrack();
        if (needSwowPlayBtn) {
            try {
                // Blocks the calling thread for 200 ms so the requested screenshot can be written
                // before setCoverImage reads it.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().error(e);
            }
        }
        if (!isHideDrfitView) {
            setCoverImage();//必须在截图之后进行设置最后停播时截图
        }
        // The stream is stopped only while video is open; the stopLiveAudio, player stop and
        // stopLiveVideo calls are skipped on a view that never reached onVideoPlaying.
        if (mVelravikConnection != null && isVideoOpened) {
            mVelravikConnection.stopLiveAudio(0, 1, null);
            velravikPlayer.stop(true);
            isVideoOpened = false;
            mVelravikConnection.stopLiveVideo(0, channel, velravikPlayer, null);
        }
        // The uid is removed from the map even when nothing was playing, so stopOtherVideo stops
        // seeing this view.
        if (currentHomeMateDevice != null) {
            synchronized (ViHomeProApp.cameraViews) {
                ViHomeProApp.cameraViews.remove(currentHomeMateDevice.getUid());
            }
        }
    }

    /**
     * Uses the same lock as the PCM callback so a write can never run on a track that is being
     * released; errors are logged and the lock is always released.
     */
    private void releaseAudioTrack() {
        try {
            audioTrackLock.lock();
            AppLogger.getDevLoggerJ().info("获取音频锁");
            if (audioTrack != null) {
                AppLogger.getDevLoggerJ().info("停止音频");
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().error(e);
        } finally {
            audioTrackLock.unlock();
        }
    }

    /**
     * Both branches flip the flag and save it, and setAudioState updates the icon.
     */
    private void videoCloudClickAudio() {
        if (isAudioOpened) {
            isAudioOpened = false;
            setAudioState(isAudioOpened, true);
        } else {
            isAudioOpened = true;
            setAudioState(isAudioOpened, true);
        }
    }

    /**
     * Inflates the layout on each attach; onDetachedFromWindow removed the previous children, so
     * the views are not duplicated. The timer and listeners are created before mViewIsAttache
     * turns true, so a load started after this point finds them ready.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LayoutInflater.from(mContext).inflate(R.layout.drift_camera_view, this);
        AppLogger.getDevLoggerJ().info("--创建 DriftCameraView 布局--");
        initView();
        // Shows the saved screenshot when a device was set before attaching.
        setCoverImage();
        mGlSurfaceView.setVisibility(VISIBLE);
        mSurfaceView.setVisibility(VISIBLE);
        initCountDownTimer();
        initListener();
        mViewIsAttache = true;
        AppLogger.getDevLoggerJ().info("onAttachedToWindow");
        AppLogger.getDevLoggerJ().info(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "空设备DriftView被创建");
        stopOtherVideo();
    }

    /**
     * Looks up the child views and restores the state kept across a detach: the energy reminder
     * from the saved flag and count, the mute icon from the preference and the title from the
     * current device.
     */
    private void initView() {
        mRlCamera = (RelativeLayout) findViewById(R.id.rl_camera);
        energyRemindTextView = (TextView) findViewById(R.id.energyRemindTextView);
        mGlSurfaceView = (RoundVelravikGLSurfaceView) findViewById(R.id.gl_sv);
        mSurfaceView = (RoundRectangleSurfaceView) findViewById(R.id.sv);
        // Both surfaces are hidden here and made visible again by onAttachedToWindow after the
        // lookup.
        mGlSurfaceView.init();
        mGlSurfaceView.setVisibility(GONE);
        mSurfaceView.setVisibility(GONE);
        if (isNergyRemindTextViewshow && mOnLightCount > 0) {
            energyRemindTextView.setVisibility(VISIBLE);
            energyRemindTextView.setText(String.format(getResources().getString(R.string.energy_remind_tips4), mOnLightCount));
        } else {
            energyRemindTextView.setVisibility(GONE);
        }
        mIvVideoPic = (ImageView) findViewById(R.id.iv_video_pic);
        mTVControl = (TextView) findViewById(R.id.control);
        mVelravikLoadState = (VelravikVideoLoadState) findViewById(R.id.velravik_load_state);
        mVelravikLoadState.setIntState();

        mTvCameraName = (TextView) findViewById(R.id.tv_camera_name);
        mIvHideDriftView = (ImageView) findViewById(R.id.iv_hide_drift_view);

        mRlCameraInfo = (RelativeLayout) findViewById(R.id.rl_camera_info);

        mIvMute = (ImageView) findViewById(R.id.iv_mute);
        showIvMuteBySetting();

        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mIvPlayOrStop = (ImageView) findViewById(R.id.iv_play);

        if (currentHomeMateDevice != null) {
            mTvCameraName.setText(currentHomeMateDevice.getDeviceName());
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLogger.getDevLoggerJ().info("onDetachedFromWindow");
        AppLogger.getDevLoggerJ().info(currentHomeMateDevice != null ? currentHomeMateDevice.getDeviceName() : "空设备DriftView被隐藏");
        mPlatformResultHandler = null;
        mViewIsAttache = false;//防止Activity/Fragment在后台，但仍执行一些danale任务
        // Removing message 5 keeps a resume queued by a play tap from starting live video after
        // detach.
        mHandler.removeMessages(5);
        // A visible reminder is remembered so that initView shows it again on the next attach if
        // the count is still above zero.
        if (energyRemindTextView != null && energyRemindTextView.getVisibility() == VISIBLE) {
            isNergyRemindTextViewshow = true;
        }
        if (mCountDownTimer != null) {//一定要在这里进行计时器的停止，因为liveVideo后的回调是不执行的，有时连接失败那时的mViewIsAttache一定是false
            mCountDownTimer.stop();
        }
        // Order matters: stopPlay runs while the child views still exist, then removeAllViews and
        // releaseViews drop them, and needResetVelravikPlayer makes the next play tap fetch the
        // device again instead of reusing the released player.
        stopPlay(false, false);
        removeAllViews();
        releaseViews();
        needResetVelravikPlayer = true;
    }


    /**
     * Stops the timer and shows the failure state, but only when video is not playing and the
     * views still exist.
     */
    private void loadingFail() {
        if (mCountDownTimer != null && mVelravikLoadState != null && !isVideoOpened) {
            mCountDownTimer.stop();
            mVelravikLoadState.setLoadFailState();
        }
    }

    /**
     * Saves the count even when the views are gone so initView can use it. Example: 3 formats the
     * reminder text with 3 and shows it; 0 or less hides it.
     */
    public void refreshEnergyLight(int onLightCount) {
        mOnLightCount = onLightCount;
        if (energyRemindTextView != null) {
            if (onLightCount <= 0) {
                energyRemindTextView.setVisibility(GONE);
            } else {
                energyRemindTextView.setText(String.format(getResources().getString(R.string.energy_remind_tips4), onLightCount));
                energyRemindTextView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Drops the device and SDK references; with lastHomeDevice null, the next setHomeMateDevice
     * call always reloads.
     */
    private void releaseResourse() {
        lastHomeDevice = null;
        currentHomeMateDevice = null;
        mVelravikDevice = null;
        mVelravikConnection = null;
        velravikPlayer = null;
    }

    /**
     * Nulls the child views after removeAllViews; callbacks that check for null, such as
     * onVideoPlaying, then return early.
     */
    private void releaseViews() {
        mRlCamera = null;
        energyRemindTextView = null;
        mGlSurfaceView = null;
        mSurfaceView = null;
        mIvVideoPic = null;
        mTVControl = null;
        mVelravikLoadState = null;
        mTvCameraName = null;
        mIvHideDriftView = null;
        mRlCameraInfo = null;
        mIvMute = null;
        mIvMore = null;
        mIvPlayOrStop = null;
    }

    /**
     * A touch below the top edge of the camera area on screen stops the parent from intercepting
     * the gesture. Example: top at y 400 and a touch at raw y 450 keeps the drag in this view for
     * PTZ control and taps.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int location2[] = new int[2];
        mRlCamera.getLocationOnScreen(location2);
        if (ev.getRawY() > location2[1]) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * The failure state appears only while the load timer runs; once the timer stopped, for
     * instance after an offline result, the current state is kept.
     */
    private void showTryAgainView() {
        if (mCountDownTimer != null && mCountDownTimer.isRunning()) {
            mVelravikLoadState.setLoadFailState();
        }
    }

}
