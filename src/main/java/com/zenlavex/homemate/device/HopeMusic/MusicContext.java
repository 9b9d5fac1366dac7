/*
 * Process-wide singleton that links the music screen to HopeMusicHelper. It logs in to the music
 * server, checks that the device is registered there, turns HopeCmd objects into TCP requests and
 * passes helper callbacks to the listeners the screen sets. The flow is loginHopeServer, then
 * loginSuccess, then judgeIsHaveDevcie. A registered device ends in loginCheckSuccess; an
 * unregistered one is deleted through DeleteDeviceRequest and ends in deviceNoExist via
 * onResultReturn. setDevice must run before commands or queries, because every request carries the
 * mDeviceId it parses. exitLogin discards the instance, so the next getInstance builds a new one.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MediaSource;
import com.zenlavex.homemate.device.HopeMusic.Bean.SoundEffect;
import com.zenlavex.homemate.device.HopeMusic.factory.TcpRequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeleteDeviceRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * 音乐播放功能的上下文，负责登陆服务器、发送控制命令和退出登陆
 */
public class MusicContext implements ResultCallback, HopeMusicHelper.LoginHopeServerListener, HopeMusicHelper.OnSongListListener {
    private static MusicContext instance;
    private HopeMusicHelper mHopeMusicHelper;
    private Context mContext;
    private Device mDevice;
    /**
     * Numeric id parsed from the device's irDeviceId. It stays 0 until setDevice parses a number.
     * A later empty or non-numeric id leaves the last good value, and every request and query uses
     * it.
     */
    private long mDeviceId;
    private ILoadSongListener onloadSongListener;
    private IServerStatusListener serverStatusListener;
    private DeleteDeviceRequest mDeleteDevice;
    /**
     * Kept here as well as in the helper, so loginHopeServer can install it again after the helper
     * reference has been replaced.
     */
    private HopeMusicHelper.OnControlListener onControlListener;
    private static final int TOAST_WHAT = 1;

    /**
     * The Handler uses the looper of the thread that first calls getInstance. sendCmd, loginFail
     * and onResultReturn queue their toasts to it instead of showing them directly. Only
     * TOAST_WHAT messages that carry a String are handled; anything else is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_WHAT:
                    Object toastMessage = msg.obj;
                    if (toastMessage != null && toastMessage instanceof String) {
                        ToastUtil2.showToast((String) toastMessage);
                    }
                    break;
            }
        }
    };

    public interface ILoadSongListener {
        void onDeviceStateChange(DeviceSongBean bean);

        void onLoadSongError(String errorMsg);
    }

    public interface IServerStatusListener {
        void loginCheckSuccess(long deviceId);//检查设备是否在服务端注册过,如果注册过则执行相应操作，否则删除后提示
        void deviceNoExist(String uid);//在服务器找不到有该设备
        void netError();//网络故障
    }


    /**
     * Private, so instances come only from getInstance, which passes the application context. The
     * constructor already connects the helper's login and song-list callbacks, and the delete
     * request's result callback, to this object.
     */
    private MusicContext(Context context) {
        mContext = context;
        mHopeMusicHelper = HopeMusicHelper.getInstance();
        mDeleteDevice = new DeleteDeviceRequest(context);
        mDeleteDevice.setEventDataListener(this);
        mHopeMusicHelper.setLoginHopeServerListener(this);
        mHopeMusicHelper.registerListener(this);//设置一个界面回调
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists. The inner check
     * stops two callers that race here from both building one.
     */
    public static MusicContext getInstance() {
        if (instance == null) {
            synchronized (MusicContext.class) {
                if (instance == null) {
                    instance = new MusicContext(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * device must not be null, because its irDeviceId is read at once. Example: an irDeviceId of
     * "1024" sets mDeviceId to 1024, while "abc" throws NumberFormatException, which is caught and
     * leaves the earlier id.
     */
    public void setDevice(Device device) {
        mDevice = device;
        String irDeviceId = device.getIrDeviceId();
        if (!StringUtil2.isEmpty(irDeviceId)) {
            try {
                mDeviceId = Long.parseLong(irDeviceId);
            } catch (NumberFormatException e) {
            }

        }
    }

    public void setOnloadSongListener(ILoadSongListener onloadSongListener) {
        this.onloadSongListener = onloadSongListener;
    }

    public void setServerStatusListener(IServerStatusListener serverStatusListener) {
        this.serverStatusListener = serverStatusListener;
    }

    /**
     * The listener is also passed straight to the helper. Passing null therefore detaches the
     * screen from both.
     */
    public void setOnControlListener(HopeMusicHelper.OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.setOnControlListener(onControlListener);
        } else {
            AppLogger.getDevLoggerL().info("mHopeMusicHelper is null");
        }
    }

    /**
     * Releases the helper, drops the screen listeners and clears the singleton. The next
     * getInstance then constructs a new MusicContext, which connects itself to the helper again.
     */
    public void exitLogin() {
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.release();
        }
        release();
        instance = null;
    }

    /**
     * Returns true once the network is up and both cmd and the helper exist. That holds even if
     * the command name is unknown or building the request throws, so false only means nothing was
     * tried. With no network, a toast is queued instead.
     */
    public boolean sendCmd(HopeCmd cmd) {
        boolean cmdSuccess = false;
        if (!NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
            if (mHandler != null) {//发送消息提醒用户
                Message message = mHandler.obtainMessage(TOAST_WHAT);
                message.obj = mContext.getResources().getString(R.string.network_canot_work);
                mHandler.sendMessage(message);
            }
        } else if (cmd != null && mHopeMusicHelper != null) {
            cmdSuccess = true;
            try {
                String cmd1 = cmd.getCmd();
                int cmdType = 0;
                // The command name is first mapped to a number, then the second switch builds the
                // request. For example, "pause" gives 2, which sends pauseRequest for mDeviceId.
                // Names not listed give -1 and send nothing.
                switch (cmd1) {
                    case "play":
                        cmdType = 0;
                        break;
                    case "playex":
                        cmdType = 1;
                        break;
                    case "pause":
                        cmdType = 2;
                        break;
                    case "prev":
                        cmdType = 3;
                        break;
                    case "next":
                        cmdType = 4;
                        break;
                    case "volumeset":
                        cmdType = 5;
                        break;
                    case "changeSource":
                        cmdType = 6;
                        break;
                    case "changeMode":
                        cmdType = 7;
                        break;
                    case "soundEffect":
                        cmdType = 8;
                        break;
                    case "music_play_position":
                        cmdType = 9;
                        break;
                    case "volumeInc":
                        cmdType = 10;
                        break;
                    case "setMute":
                        cmdType = 11;
                        break;
                    default:
                        cmdType = -1;
                        break;
                }
                switch (cmdType) {
                    case 0:
                        mHopeMusicHelper.commondSend(TcpRequestFactory.playRequest(mDeviceId));
                        break;
                    case 1:
                        // playex and volumeset send only when the payload from getObject is an
                        // Integer; any other payload is skipped without a message.
                        Object obj1 = cmd.getObject();
                        if (obj1 instanceof Integer) {
                            int conn = (int) obj1;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.playWithIdRequest(mDeviceId, conn));
                        }
                        break;
                    case 2:
                        mHopeMusicHelper.commondSend(TcpRequestFactory.pauseRequest(mDeviceId));
                        break;
                    case 3:
                        mHopeMusicHelper.commondSend(TcpRequestFactory.prevRequest(mDeviceId));
                        break;
                    case 4:
                        mHopeMusicHelper.commondSend(TcpRequestFactory.nextRequest(mDeviceId));
                        break;
                    case 5:
                        Object volumeObj = cmd.getObject();
                        if (volumeObj instanceof Integer) {
                            int vol = (int) volumeObj;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setVolRequest(mDeviceId, vol));
                        }
                        break;
                    case 6:
                        Object sourceObj = cmd.getObject();
                        if (sourceObj != null) {
                            // Source and effect arrive as numeric strings and are converted with
                            // MediaSource.code or SoundEffect.code before sending. A non-numeric
                            // string or a non-String value throws, and the catch below takes it.
                            int source = Integer.parseInt((String) sourceObj);
                            source = MediaSource.code(source);
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setSourceRequest(mDeviceId, source));
                        }
                        break;
                    case 7:
                        Object modeObj = cmd.getObject();
                        if (modeObj != null) {
                            // The mode payload is unboxed as an Integer. Any other type throws
                            // ClassCastException, which the catch below takes.
                            int mode = (int) modeObj;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setPlayModeRequest(mDeviceId, mode));
                        }
                        break;
                    case 8:
                        Object effectObj = cmd.getObject();
                        if (effectObj != null) {
                            int effect = Integer.parseInt((String) effectObj);
                            effect = SoundEffect.code(effect);
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setSoundEffectRequest(mDeviceId, effect));
                        }
                        break;
                    case 9:
                        Object progressObj = cmd.getObject();
                        // Any non-null payload passes this test. It must be a boxed Long for the
                        // cast; otherwise the exception is caught below.
                        if (progressObj instanceof Object) {
                            long skip = (long) progressObj;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.skinProgressRequest(mDeviceId, skip));
                        }
                        break;
                    case 10:
                        mHopeMusicHelper.commondSend(TcpRequestFactory.inVolRequest(mDeviceId));
                        break;
                    case 11:
                        mHopeMusicHelper.commondSend(TcpRequestFactory.setMuteRequest(mDeviceId, true));
                        break;
                }
            } catch (Exception e) {
                // Failures while parsing payloads or building a request are printed and swallowed,
                // and the method still returns true.
                e.printStackTrace();
            }
        } else {
            AppLogger.getDevLoggerL().info("cmd=" + cmd + ";mHopeMusicHelper=" + mHopeMusicHelper);
        }
        return cmdSuccess;
    }

    public void queryMusicStatus() {
        // Needs setDevice first and a helper. After release or exitLogin, the helper reference is
        // null until loginHopeServer fetches it again.
        mHopeMusicHelper.queryMusicStatus(mDeviceId);
    }

    public void getSong(int start, int count) {
        mHopeMusicHelper.loadSongList(mDeviceId, start, count);
    }

    /**
     * 判断该设备是否在服务器存在
     */
    private void judgeIsHaveDevcie() {
        // The id is sent as its decimal string. A missing device is deleted for the last logged-in
        // user, and the outcome arrives in onResultReturn. An error reply is ignored, so no
        // listener callback follows it.
        mHopeMusicHelper.judgeIsHaveDevice("" + mDeviceId, new HopeMusicHelper.JudgeIsHaveListener() {
            @Override
            public void isHave(boolean isHave) {
                if (!isHave) {//不存在
                    String userName = UserPrefs.getLastLoginUserName(mContext);
                    mDeleteDevice.deleteDeviceByUid(mDevice.getUid(), userName);
                } else {
                    if (serverStatusListener != null) {
                        AppLogger.getDevLoggerL().info("isHave is " + isHave);
                        serverStatusListener.loginCheckSuccess(mDeviceId);
                    } else {
                        AppLogger.getDevLoggerL().info("serverStatusListener is null");
                    }
                }
            }

            @Override
            public void error(String string) {

            }
        });
    }


    public void loginHopeServer() {
        // release may have cleared the helper reference, so it is fetched again here. The login,
        // song-list and control listeners are set again before every login.
        if (mHopeMusicHelper != null) {
            AppLogger.getDevLoggerL().info("直接登陆");
        } else {
            mHopeMusicHelper = HopeMusicHelper.getInstance();
            AppLogger.getDevLoggerL().info("重新初始化");
        }
        mHopeMusicHelper.setLoginHopeServerListener(this);
        mHopeMusicHelper.registerListener(this);
        mHopeMusicHelper.setOnControlListener(onControlListener);
        mHopeMusicHelper.loginHopeServer();

    }


    @Override
    public void loginSuccess() {
        // A successful login does not reach the screen directly; it first starts the server-side
        // check that the device exists.
        judgeIsHaveDevcie();
    }

    @Override
    public void loginFail(String string) {
        // A failed login only queues a toast; no listener is told.
        if (mHandler != null) {//发送消息提醒用户
            Message message = mHandler.obtainMessage(TOAST_WHAT);
            message.obj = mContext.getResources().getString(R.string.network_canot_work);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void netError() {
        if (serverStatusListener != null) {
            serverStatusListener.netError();
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {//删除设备回调eventdataListener
        // Receives the result of the deleteDeviceByUid call in judgeIsHaveDevcie. On success the
        // screen is told the device no longer exists; on failure only a toast is queued.
        if (event.isSuccess()) {
            String uid = event.getUid();
            if (serverStatusListener != null) {//回调该方法，让用户知道，更新
                serverStatusListener.deviceNoExist(uid);
            }
        } else {
            if (mHandler != null) {//发送消息提醒用户
                Message message = mHandler.obtainMessage(TOAST_WHAT);
                message.obj = mContext.getResources().getString(R.string.device_delete_failure);
                mHandler.sendMessage(message);
            }
        }

    }

    /**
     * Clears the song and server listeners and the helper reference. onControlListener is kept, so
     * loginHopeServer can install it again.
     */
    public void release() {
        onloadSongListener = null;
        serverStatusListener = null;
        mHopeMusicHelper = null;
    }

    @Override
    public void onDeviceStateChange(DeviceSongBean bean) {
        // Song-list results are dropped when no screen listener is set, for example after release.
        if (onloadSongListener != null) {
            onloadSongListener.onDeviceStateChange(bean);
        }
    }

    @Override
    public void loadError(String errorMsg) {
        if (onloadSongListener != null) {
            onloadSongListener.onLoadSongError(errorMsg);
        }
    }

}
