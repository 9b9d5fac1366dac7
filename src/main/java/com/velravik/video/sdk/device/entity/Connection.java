/*
 * Wraps one DanaDevSession per device, or per NVR channel sharing a parent's session, and exposes
 * device operations as asynchronous calls. Each public operation checks its arguments on the
 * calling thread and returns false at once on bad input. Otherwise it starts a task whose
 * doInBackground makes the blocking session call and whose onPostExecute reports 0 as onSuccess
 * and any other code as onFailure, wrapped in a result tagged with the caller's requestId. Raw
 * live video fans out from one native callback to a list of weakly held receivers, guarded by
 * mVideoOperationLock and by the list's own monitor, with a frame cache for receivers that join a
 * running stream. Extension requests register a handler with DeviceExtendDispatcher and then send
 * serialized bytes. The expected order is: set address and credentials, connect or liveConnect
 * (which attaches the session error listener), run operations, then destroy.
 */
package com.velravik.video.sdk.device.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaRecordWriter;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.device.constant.DanaNvrChannelStatus;
import com.velravik.video.sdk.device.constant.DanaNvrChannelType;
import com.velravik.video.sdk.device.constant.DhcpType;
import com.velravik.video.sdk.device.constant.Focus;
import com.velravik.video.sdk.device.constant.LiveConnectType;
import com.velravik.video.sdk.device.constant.MotionDetectPlanStatus;
import com.velravik.video.sdk.device.constant.MotionDetectSwitch;
import com.velravik.video.sdk.device.constant.OperationState;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.OsdDateFormat;
import com.velravik.video.sdk.device.constant.OsdDateTimeAttr;
import com.velravik.video.sdk.device.constant.OsdTimeFormat;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.constant.PowerFrequency;
import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.constant.RecordRate;
import com.velravik.video.sdk.device.constant.RecordType;
import com.velravik.video.sdk.device.constant.SdStatusType;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.constant.Zoom;
import com.velravik.video.sdk.device.extend.DeviceExtendByteResultHandler;
import com.velravik.video.sdk.device.extend.DeviceExtendDispatcher;
import com.velravik.video.sdk.device.extend.DeviceExtendJsonResultHandler;
import com.velravik.video.sdk.device.extend.dv.DvControlRecordRequest;
import com.velravik.video.sdk.device.extend.dv.DvGetBatteryStatusRequest;
import com.velravik.video.sdk.device.extend.dv.DvGetRecordStatusRequest;
import com.velravik.video.sdk.device.extend.dv.DvGetSdStatusRequest;
import com.velravik.video.sdk.device.extend.dv.DvGetSignalStatusRequest;
import com.velravik.video.sdk.device.extend.dv.DvSnapshotRequest;
import com.velravik.video.sdk.device.extend.floorlamp.FloorLampControlLinkSwitchRequest;
import com.velravik.video.sdk.device.extend.floorlamp.FloorLampObtainLinkSwitchStateRequest;
import com.velravik.video.sdk.device.extend.floorlamp.LinkSwitchState;
import com.velravik.video.sdk.device.extend.garagedoor.GarageDoorControlRequest;
import com.velravik.video.sdk.device.extend.garagedoor.GetGarageDoorStateRequest;
import com.velravik.video.sdk.device.extend.psp.GetPresetPointImageRequest;
import com.velravik.video.sdk.device.extend.psp.GetPresetPointsRequest;
import com.velravik.video.sdk.device.extend.psp.GoPresetPointRequest;
import com.velravik.video.sdk.device.extend.psp.PresetPoint;
import com.velravik.video.sdk.device.extend.psp.SetDefensePresetPointRequest;
import com.velravik.video.sdk.device.extend.psp.SetPresetPointsRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvDeleteSDRecordRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetConfigRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetDevSpecificationRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetSDRecordListRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetSDStorageInfoRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvSetConfigRequest;
import com.velravik.video.sdk.device.extend.sportdv.constant.DefogLevel;
import com.velravik.video.sdk.device.extend.sportdv.constant.FileType;
import com.velravik.video.sdk.device.extend.sportdv.constant.ImpactLevel;
import com.velravik.video.sdk.device.extend.sportdv.constant.MicrophoneState;
import com.velravik.video.sdk.device.extend.sportdv.constant.QueryType;
import com.velravik.video.sdk.device.extend.sportdv.constant.RecordQuality;
import com.velravik.video.sdk.device.extend.sportdv.constant.ShotImageResolution;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.AddDanaNvrChannelsResult;
import com.velravik.video.sdk.device.result.ApModeSetNetworkBroadcastResult;
import com.velravik.video.sdk.device.result.ApModeSetNetworkResult;
import com.velravik.video.sdk.device.result.ConnectResult;
import com.velravik.video.sdk.device.result.DeleteDanaNvrChannelsResult;
import com.velravik.video.sdk.device.result.DestroyResult;
import com.velravik.video.sdk.device.result.FactoryResetResult;
import com.velravik.video.sdk.device.result.FocusCtrlResult;
import com.velravik.video.sdk.device.result.FormatSdcardResult;
import com.velravik.video.sdk.device.result.GetAlarmInfoResult;
import com.velravik.video.sdk.device.result.GetBcInfoResult;
import com.velravik.video.sdk.device.result.GetChannelNameResult;
import com.velravik.video.sdk.device.result.GetColorInfoResult;
import com.velravik.video.sdk.device.result.GetDanaNvrChannelInfoResult;
import com.velravik.video.sdk.device.result.GetDanaNvrChannelsResult;
import com.velravik.video.sdk.device.result.GetDeviceDetailsResult;
import com.velravik.video.sdk.device.result.GetIrregularLayoutInfoResult;
import com.velravik.video.sdk.device.result.GetNetInfoResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.device.result.GetOsdInfoResult;
import com.velravik.video.sdk.device.result.GetPowerFrequencyResult;
import com.velravik.video.sdk.device.result.GetRecordListResult;
import com.velravik.video.sdk.device.result.GetRecordPlanResult;
import com.velravik.video.sdk.device.result.GetSdcardStatusResult;
import com.velravik.video.sdk.device.result.GetTimeInfoResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.device.result.GetWifiListResult;
import com.velravik.video.sdk.device.result.LiveConnectResult;
import com.velravik.video.sdk.device.result.NotifyRomUpdateResult;
import com.velravik.video.sdk.device.result.PtzCtrlResult;
import com.velravik.video.sdk.device.result.RebootResult;
import com.velravik.video.sdk.device.result.RecordActionResult;
import com.velravik.video.sdk.device.result.RecordPlayByRtspResult;
import com.velravik.video.sdk.device.result.RecordPlayByVideoRawResult;
import com.velravik.video.sdk.device.result.RecordSetRateResult;
import com.velravik.video.sdk.device.result.RecordStopResult;
import com.velravik.video.sdk.device.result.RequestVideoQualityResult;
import com.velravik.video.sdk.device.result.RingGetMotionDetectResult;
import com.velravik.video.sdk.device.result.RingGetMotionDetectTimePlanResult;
import com.velravik.video.sdk.device.result.RingSetMotionDetectResult;
import com.velravik.video.sdk.device.result.RingSetMotionDetectTimePlanResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.device.result.SearchSpecialLanDeviceResult;
import com.velravik.video.sdk.device.result.SendDataResult;
import com.velravik.video.sdk.device.result.SetAlarmInfoResult;
import com.velravik.video.sdk.device.result.SetBcInfoResult;
import com.velravik.video.sdk.device.result.SetChannelAdvResult;
import com.velravik.video.sdk.device.result.SetChannelNameResult;
import com.velravik.video.sdk.device.result.SetChannelResult;
import com.velravik.video.sdk.device.result.SetColorInfoResult;
import com.velravik.video.sdk.device.result.SetDanaNvrChannelInfoResult;
import com.velravik.video.sdk.device.result.SetNetInfoResult;
import com.velravik.video.sdk.device.result.SetOrientationResult;
import com.velravik.video.sdk.device.result.SetOsdInfoResult;
import com.velravik.video.sdk.device.result.SetPowerFrequencyResult;
import com.velravik.video.sdk.device.result.SetRecordPlanResult;
import com.velravik.video.sdk.device.result.SetTimeInfoResult;
import com.velravik.video.sdk.device.result.SetUserPassResult;
import com.velravik.video.sdk.device.result.SetVideoQualityResult;
import com.velravik.video.sdk.device.result.SetWifiInfoResult;
import com.velravik.video.sdk.device.result.SmartHomeDelPairResult;
import com.velravik.video.sdk.device.result.SmartHomeMakePairResult;
import com.velravik.video.sdk.device.result.SmartHomeSetEventResult;
import com.velravik.video.sdk.device.result.SmartHomeSetSensorNameResult;
import com.velravik.video.sdk.device.result.StartLiveAudioResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;
import com.velravik.video.sdk.device.result.StartTalkBackResult;
import com.velravik.video.sdk.device.result.StopLiveAudioResult;
import com.velravik.video.sdk.device.result.StopLiveVideoResult;
import com.velravik.video.sdk.device.result.StopTalkBackResult;
import com.velravik.video.sdk.device.result.ZoomCtrlResult;
import com.velravik.video.sdk.platform.constant.DeviceType;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 代表到设备的一条连接
 */
public class Connection implements Serializable {
    private static final long serialVersionUID = 671517431276778034L;

    /**
     * Native session that every operation in this class forwards to. A Connection built with the
     * two-argument constructor holds a session derived from its parent's session rather than one
     * created from a device id.
     */
    private DanaDevSession session;
    /**
     * Holds the wrapper built by the weak-reference overload of startLiveAudio. Each call replaces
     * it, so only the newest wrapper is referenced from this field.
     */
    private DanaDevSession.AudioReceiver audioReceiver;
    /**
     * Holds the raw audio wrapper built by the RawLiveAudioReceiver overload of startLiveAudio. It
     * is replaced on every call, like audioReceiver.
     */
    private DanaDevSession.AudioRawReceiver rawAudioReceiver;
    /**
     * Single native video callback shared by all raw live video receivers. It is created lazily by
     * the first raw startLiveVideo and reused afterwards, so the session is always given the same
     * object, which fans frames out to mVideoReceiverDispatcher.
     */
    private DanaDevSession.VideoRawReceiver rawVideoReceiver;
    /**
     * Registered raw video receivers, held through weak references so the list never keeps a
     * receiver alive on its own. Every read or change synchronizes on this list. Collected entries
     * are pruned during dispatch, add and remove, and by the cleanup that runs at the start of
     * startLiveVideo and stopLiveVideo.
     */
    private List<WeakReference<RawLiveVideoReceiver>> mVideoReceiverDispatcher = new LinkedList<>();
    /**
     * Serializes raw startLiveVideo and stopLiveVideo. The receiver count check and the native
     * start or stop then happen as one step, so a stop cannot see zero receivers and stop the
     * stream while a start is between adding its receiver and starting.
     */
    private ReentrantLock mVideoOperationLock = new ReentrantLock();
    /**
     * Last quality known to be applied, and the value returned by getVideoQuality. It changes only
     * after a successful raw startLiveVideo or setVideoQuality, and only when that call was given
     * a handler. It is 50 until then, inside the accepted 1-100 range.
     */
    private int videoQuality = 50; //默认视频画面质量
    /**
     * Frame cache fed by the shared raw video callback while at least one receiver is registered.
     * addRawLiveVideoReceiver uses it to sync a receiver that joins a running stream, and
     * stopLiveVideo clears it when the last receiver leaves.
     */
    private VideoFrameCache cache = new VideoFrameCache();

    /**
     * Writer for recording SD card playback. Each startRecordForSDPlay creates a new one, and
     * stopRecordForSDPlay releases it.
     */
    private DanaRecordWriter recordWriter;

    /**
     * Client listener called from the session error callback below. When it is null, a session
     * error only clears the raw video receivers.
     */
    private OnConnectionErrorListener errorListener;

    /**
     * Creates a connection with its own session for the given device id. Nothing is contacted
     * until connect or liveConnect runs, and the error listener is attached only after one of them
     * succeeds.
     */
    public Connection(String deviceId) {
        session = new DanaDevSession(deviceId);
    }

    /**
     * 创建指定通道的连接, 与传入的连接共用会话
     * @param channel 通道
     * @param connection 父连接
     */
    public Connection(int channel, Connection connection){
        // The child session is built from the parent's session. getDanaNvrChannels uses this to
        // give each NVR channel its own Connection without creating a session from a device id.
        session = new DanaDevSession(channel, connection.session);
    }

    /**
     * Updates only the locally cached value; nothing is sent to the device. The public
     * setVideoQuality overload and the raw startLiveVideo call this after the device reports
     * success.
     */
    private void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    /**
     * Returns the cached value, not a fresh reading from the device. requestVideoQuality asks the
     * device for its current quality.
     */
    public int getVideoQuality() {
        return videoQuality;
    }

    /**
     * Exposes the underlying session for calls this class does not wrap. Changes made through it
     * are not reflected in this object's cached state, such as videoQuality.
     */
    public DanaDevSession getDanaDevSession() {
        return session;
    }

    /**
     * 设置连接错误监听器
     *
     * @param listener 错误监听器
     */
    public void setOnConnectionErrorListener(OnConnectionErrorListener listener) {
        // The listener only receives errors reported after connect or liveConnect has succeeded,
        // because only then is the session error callback attached. Passing null stops client
        // notifications, while receiver cleanup on error still happens.
        errorListener = listener;
    }

    /**
     * Attached to the session only when connect or liveConnect returns 0. On a session error it
     * first empties the raw video receiver list, so no more frames are dispatched to them, and
     * then notifies the client listener if one is set.
     */
    private DanaDevSession.SessionErrorListener listener = new DanaDevSession.SessionErrorListener() {
        @Override
        public void onSessionError() {
            clearRawLiveVideoReceiver();
            if (errorListener != null) {
                errorListener.onConnectionError();
            }
        }
    };

    /**
     * 查找在同一路由器/AP下的设备, 异步执行
     *
     * @param requestId 业务标识符
     * @param type      设备类型
     * @param handler   异步回调Handler, 可为null
     * @return true表示已开始查找, false表示设备类型为空
     */
    public static boolean searchLanDevice(final int requestId, final DeviceType type, final DeviceResultHandler handler) {
        // Returns false and reports failure code -1 right away when type is null. Otherwise it
        // returns true as soon as the task starts, before any device has answered. The result is a
        // list of LanDevice objects built from the native search.
        boolean ret = false;
        if (type == null) {
            if (handler != null) {
                handler.onFailure(new SearchLanDeviceResult(requestId), -1);
            }
        } else {
            // The blocking search runs in doInBackground with the numeric device type.
            // onPostExecute converts the results only when a handler is given, so with a null
            // handler the search still runs but its result is discarded.
            new SimpleTask<List<DanaDevSession.LocalDeviceInfo>>() {
                @Override
                protected List<DanaDevSession.LocalDeviceInfo> doInBackground() {
                    return DanaDevSession.searchLanDevice(type.getNum());
                }

                @Override
                protected void onPostExecute(List<DanaDevSession.LocalDeviceInfo> list) {
                    if (handler != null) {
                        Context context = Velravik.getContext();
                        // Saved passwords come from the private "LocalToken" preferences of the
                        // application context returned by Velravik.getContext(), keyed by device
                        // id.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("LocalToken", Context.MODE_PRIVATE);
                        List<LanDevice> infoList = new ArrayList<>();
                        for (DanaDevSession.LocalDeviceInfo localDeviceInfo : list) {
                            LanDevice info = new LanDevice();
                            info.setDeviceId(localDeviceInfo.deviceId);
                            info.setChannelNum(localDeviceInfo.channelNum);
                            info.setDeviceType(DeviceType.getDeviceType(localDeviceInfo.deviceType));
                            info.setIp(localDeviceInfo.ip);
                            info.setNetmask(localDeviceInfo.netmask);
                            info.setP2pPort(localDeviceInfo.p2pPort);
                            info.setSn(localDeviceInfo.sn);
                            info.setApiVersion(localDeviceInfo.versionApi);
                            //接入认证: 用户名为"admin", 密码从本地token中读取, 默认为"admin"
                            String username = "admin";
                            // The username doubles as the default value. A device id with no
                            // stored entry therefore gets a password equal to the username,
                            // "admin", while a stored entry overrides only the password.
                            String password = sharedPreferences.getString(localDeviceInfo.deviceId, username);
                            info.setAccessAuth(username, password);
                            infoList.add(info);
                        }
                        // Success is reported even when the list is empty, so an empty result
                        // means no device answered, not that the search failed.
                        handler.onSuccess(new SearchLanDeviceResult(requestId, infoList));
                    }
                }
            }.execute();

            ret = true;
        }
        return ret;
    }

    /**
     * 查找指定设备是否在同一路由器/AP下, 异步执行
     *
     * @param requestId 业务标识符
     * @param type      设备类型
     * @param deviceId 设备id,不能为空
     * @param handler 回调监听
     * @return true表示已开始查找, false表示参数非法
     */
    public static boolean searchSpecialLanDevice(final int requestId, final DeviceType type, final String deviceId, final DeviceResultHandler handler) {
        // A null type, or a null or empty device id, is rejected with failure code -1 and a false
        // return. Otherwise the targeted search starts and the method returns true immediately.
        boolean ret = false;
        if (type != null && !TextUtils.isEmpty(deviceId)) {
            new SimpleTask<DanaDevSession.LocalDeviceInfo>() {
                @Override
                protected DanaDevSession.LocalDeviceInfo doInBackground() {
                    // Searches only for the given device id on the LAN. The session returns null
                    // when that device does not answer.
                    DanaDevSession.LocalDeviceInfo deviceInfo = DanaDevSession.searchSpecialLanDevice(type.getNum(), deviceId);
                    return  deviceInfo;
                }

                @Override
                protected void onPostExecute(DanaDevSession.LocalDeviceInfo info) {
                    if (handler != null) {
                        // Stays null when the device was not found. The handler still receives
                        // onSuccess, so callers tell "not found" from "found" by checking the
                        // LanDevice in the result for null. Unlike searchLanDevice, no access
                        // credentials are attached here.
                        LanDevice lanDevice = null;
                        if(info != null){
                            lanDevice = new LanDevice();
                            lanDevice.setDeviceId(info.deviceId);
                            lanDevice.setChannelNum(info.channelNum);
                            lanDevice.setDeviceType(DeviceType.getDeviceType(info.deviceType));
                            lanDevice.setIp(info.ip);
                            lanDevice.setNetmask(info.netmask);
                            lanDevice.setP2pPort(info.p2pPort);
                            lanDevice.setSn(info.sn);
                            lanDevice.setApiVersion(info.versionApi);
                        }
                        handler.onSuccess(new SearchSpecialLanDeviceResult(requestId, lanDevice));
                    }

                }
            }.execute();
            ret = true;
        }else{
            if(handler != null){
                handler.onFailure(new SearchSpecialLanDeviceResult(requestId),-1);
            }
        }
        return ret;
    }


    /**
     * 设置本地设备类型
     * @param deviceType 设备类型
     */
    public void setLocalDeviceType(DeviceType deviceType){
        // Only the numeric code from DeviceType.getNum reaches the session, and deviceType must be
        // non-null for that call.
        session.setDeviceType(deviceType.getNum());
    }

    /**
     * 设置本地访问ip和端口,该方法瞬间返回
     *
     * @param ip   ip
     * @param port 端口
     * @return 参数无错则为true
     */
    public boolean setLocalAccessAddress(String ip, int port) {
        boolean ret = false;
        if (!TextUtils.isEmpty(ip) && (port > 0 && port < 65535)) {
            session.setLocalIpAndPort(ip, port);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置本地访问用户名和密码
     * @param username 用户名
     * @param password 密码
     */
    public void setLocalAccessAuth(String username, String password) {
        // Stored on the session for local connections. As the connect docs list, it belongs with
        // setLocalAccessAddress before connect.
        session.setLocalAuth(username, password);
    }

    /**
     * 设置在广域网环境下进行P2P连接时的访问用户名和密码
     * @param username 用户名
     * @param password 密码
     */
    public void setOnlineAccessAuth(String username, String password) {
        // Credentials the session uses for the online P2P path. They are read when connect runs,
        // so set them before calling connect.
        session.setOnlineAuth(username, password);
    }

    /**
     * 连接设备
     * 本地连接前需调用:
     * <ol>
     * <li>{@link #setLocalAccessAddress(String, int)}</li>
     * <li>{@link #setLocalAccessAuth(String, String)}</li>
     * </ol>
     * 服务端P2P连接前需调用:
     * <ol>
     * <li>{@link #setOnlineAccessAuth(String, String)}</li>
     * </ol>
     *
     * @param requestId 业务标识符
     * @param handler   异步回调Handler, 可为null
     * @return 始终为true
     */
    public boolean connect(final int requestId, final DeviceResultHandler handler) {
        // Always returns true; the outcome arrives only through the handler. doInBackground blocks
        // on session.connect, which returns 0 on success or an error code.
        new SimpleTask<Integer>() {
            @Override
            protected Integer doInBackground() {
               return session.connect();
            }

            @Override
            protected void onPostExecute(Integer statusCode) {
                // The error listener is attached only on success, so a failed connect never leads
                // to OnConnectionErrorListener calls. It is attached before the handler runs,
                // which means a session error can reach the listener only after this point.
                if (statusCode == 0) {
                    session.setSessionErrorListener(listener);
                }
                if (handler != null) {
                    if (statusCode == 0) {
                        handler.onSuccess(new ConnectResult(requestId));
                    } else {
                        // The raw native status code is passed through unchanged as the failure
                        // code.
                        handler.onFailure(new ConnectResult(requestId), statusCode);
                    }
                }
            }
        }.execute();
        return true;
    }


    /**
     * 进行直播方式连接
     *
     * @param requestId 业务标识符
     * @param handler 连接结果回调, 成功时返回连接类型和播放地址
     * @return 始终为true
     */
    public boolean liveConnect(final int requestId, final DeviceResultHandler handler) {
        new SimpleTask<Integer>() {
            // Filled by the session during liveConnect and read in onPostExecute. As a field of
            // the task it is shared between the background phase and the completion phase.
            DanaDevSession.MsLiveConnectResult connResult = new DanaDevSession.MsLiveConnectResult();

            @Override
            protected Integer doInBackground() {
                // Live mode is switched on before every live connect attempt, and it is not
                // switched back here if the attempt fails.
                session.setLiveConnectMode(true);
                return session.liveConnect(connResult);
            }

            @Override
            protected void onPostExecute(Integer statusCode) {
                if (statusCode == 0) {
                    session.setSessionErrorListener(listener);
                }

                if (handler != null) {
                    if (statusCode == 0) {
                        // On success the session's numeric type is mapped through LiveConnectType
                        // and returned together with the play URL the session reported.
                        LiveConnectResult result = new LiveConnectResult(requestId, LiveConnectType.getLiveConnectType(connResult.type), connResult.playUrl);
                        handler.onSuccess(result);
                    } else {
                        handler.onFailure(new LiveConnectResult(requestId), statusCode);
                    }
                }
            }
        }.execute();
        return true;
    }

    /**
     * 销毁一个session, 不再使用连接时调用以释放资源
     *
     * @param requestId 业务标识符
     * @param handler   异步回调Handler, 可为null
     * @return 始终为true
     */
    public boolean destroy(final int requestId, final DeviceResultHandler handler) {
        // Receivers are cleared before the session is destroyed, so the shared video callback has
        // nobody to dispatch to while the native side shuts down. The handler always receives
        // onSuccess because destroySession gives no status.
        new SimpleTask<Object>() {
            @Override
            protected Object doInBackground() {
                clearRawLiveVideoReceiver();
                session.destroySession();
                return null;
            }

            @Override
            protected void onPostExecute(Object object) {
                if (handler != null) {
                    handler.onSuccess(new DestroyResult(requestId));
                }
            }
        }.execute();
        return true;
    }

    /**
     * Synchronous variant with the same order, clearing receivers and then destroying the session,
     * on the calling thread and without a callback.
     */
    public void destroy() {
        clearRawLiveVideoReceiver();
        session.destroySession();
    }

    /**
     * 销毁所有的连接
     */
    public static void destroyAll() {
        // Static and independent of this object. It tears down every connection the native layer
        // holds, including those belonging to other Connection instances.
        DanaDevSession.destoryAllConnect();
    }

    /**
     * 获取连接状态
     *
     * @return 连接状态
     */
    public OperationState getConnectionOptState() {
        // Reads the native connect state and maps it to OperationState on every call; nothing is
        // cached.
        return OperationState.getOperationState(session.getConnectState());
    }

    /**
     * 获取已创建的连接数
     *
     * @return 连接数
     */
    public static int getConnectedCount() {
        // Counts connections known to the native layer across all Connection instances, not just
        // this one.
        return DanaDevSession.getConnectCount();
    }

    /**
     * 获取连接信息
     *
     * @return 连接信息
     */
    public ConnectionInfo getConnectionInfo() {
        // A ConnectionInfo is always returned. When the native query gives a non-zero code, the
        // object keeps its default field values instead of the six copied ones.
        ConnectionInfo outInfo = new ConnectionInfo();
        DanaDevSession.ConnectInfo info = new DanaDevSession.ConnectInfo();
        int ret = session.getConnectInfo(info);
        if (ret == 0) {
            outInfo.setConnected(info.state);
            outInfo.setAvgFlowSize(info.avgFlowSize);
            outInfo.setStartTime(info.startTime);
            outInfo.setTotalSize(info.totalSize);
            outInfo.setTtl(info.ttl);
            outInfo.setType(info.type);
        }
        return outInfo;
    }

    /**
     * 该会话的Mrl标识
     *
     * @return Mrl标识
     */
    public String getRtspUrl() {
        // Returns the session's Mrl as the RTSP address, whatever the session holds at the time of
        // the call.
        return session.getMrl();
    }

    /**
     * 与设备建立会话成功后,通过RTSP获取实时视频流, 直到
     * {@link #stopLiveVideo(int, int, RawLiveVideoReceiver, DeviceResultHandler)}
     * 方法被调用
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param quality   视频质量, 范围1-100
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean startLiveVideo(final int requestId, final int channel, final int quality,
                                  final DeviceResultHandler handler) {
        // Checks run on the calling thread. A negative channel, or a quality outside 1-100,
        // returns false without touching the session or calling the handler; for example 0 and 101
        // fail while 1 and 100 pass.
        boolean ret = true;
        if (channel < 0 || quality < 1 || quality > 100) {
            ret = false;
        } else {
            // Created outside the task so that doInBackground, which sets the quality, and
            // onPostExecute, which returns the object in the success result, share the same
            // instance.
            final DanaDevSession.VideoInfo videoInfo = new DanaDevSession.VideoInfo();
            new AsyncTask<Integer, Void, ExpandResult>() {
                @Override
                protected ExpandResult doInBackground(Integer... params) {
                    // Parameters arrive boxed in execute order, with channel at index 0 and
                    // quality at index 1.
                    int i = 0;
                    int channel = params[i++];
                    videoInfo.quality = params[i];
                    return session.startLiveVideoByRtsp(channel, videoInfo);
                }

                @Override
                protected void onPostExecute(ExpandResult result) {
                    if (handler != null) {
                        // ExpandResult carries the status and the operating user id. On failure
                        // the user id is put into the failure result together with the status
                        // code.
                        if (result.getResult() == 0) {
                            handler.onSuccess(new StartLiveVideoResult(requestId, videoInfo));
                        } else {
                            handler.onFailure(
                                    new StartLiveVideoResult(requestId,
                                            result.getOperatingUserId()), result.getResult());
                        }
                    }
                }
            }.execute(channel, quality);
        }
        return ret;
    }

    /**
     * 打开一路直播视频原始流, 同一通道支持多个接收器同时获取<br>
     * 请在该通道不再使用后调用{@link #stopLiveVideo(int, int, RawLiveVideoReceiver, DeviceResultHandler)}
     * 关闭原始直播视频流<br>
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param quality   视频质量, 范围1-100
     * @param receiver  视频接收器
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */

    public boolean startLiveVideo(final int requestId, final int channel, final int quality, final RawLiveVideoReceiver receiver,
                                  final DeviceResultHandler handler) {
        // Same range checks as the RTSP overload, plus a non-null receiver. Failing any of them
        // returns false with no handler call.
        boolean ret = true;
        if (channel < 0 || quality < 1 || quality > 100
                || receiver == null) {
            ret = false;
        } else {
            final DanaDevSession.VideoInfo videoInfo = new DanaDevSession.VideoInfo();
            new AsyncTask<Object, Void, ExpandResult>() {
                @Override
                protected ExpandResult doInBackground(Object... objects) {
                    int i = 0;
                    int channel = (Integer) objects[i++];
                    int quality = (Integer) objects[i];
                    // Stays null if an exception occurs before the native start returns.
                    // onPostExecute then reports failure code -1.
                    ExpandResult result = null;
                    //加锁后清理失效的接收器, 再加入新的接收器
                    try {
                        // Receiver bookkeeping and the native start all run under
                        // mVideoOperationLock. A concurrent stopLiveVideo therefore cannot stop
                        // the stream between this receiver being added and the stream being
                        // started.
                        mVideoOperationLock.lock();
                        // Collected references are pruned first, so the non-empty check inside
                        // addRawLiveVideoReceiver counts live receivers only.
                        clearTrashRawLiveVideoRecevier();
                        // The receiver is added before the native start, so frames that arrive as
                        // soon as the stream runs already reach it. A receiver that is already
                        // registered is not added a second time.
                        addRawLiveVideoReceiver(receiver);
                        // Only one native callback is ever created per Connection, and later
                        // starts on any channel reuse it. Dispatch does not filter by channel:
                        // every registered receiver gets every frame, with the channel number
                        // passed as an argument.
                        if (rawVideoReceiver == null) {
                            rawVideoReceiver =
                                    new DanaDevSession.VideoRawReceiver() {
                                        @Override
                                        public void onReceive(int clannel, int width, long frameIndex, boolean isIFrame, byte[] buf) {
                                            // Frames are handled under the list's monitor, so
                                            // dispatch never interleaves with adding or removing a
                                            // receiver.
                                            if (mVideoReceiverDispatcher == null)
                                                return;
                                            synchronized (mVideoReceiverDispatcher) {
                                                // Frames are cached only while someone is listening.
                                                // The cache therefore holds data from the running
                                                // stream for a receiver that joins later, and does
                                                // not fill while nobody is registered.
                                                if (mVideoReceiverDispatcher.size() > 0) {
                                                    cache.addFrame("", clannel, width, frameIndex, isIFrame, buf);
                                                }
                                                // Walks the weak references in registration order.
                                                // Collected receivers are removed through the
                                                // iterator, which is why this is not a for-each
                                                // loop; a for-each loop would throw on removal.
                                                Iterator<WeakReference<RawLiveVideoReceiver>> it = mVideoReceiverDispatcher.iterator();
                                                while (it.hasNext()) {
                                                    WeakReference<RawLiveVideoReceiver> receiverWeakReference = it.next();
                                                    if (receiverWeakReference != null && receiverWeakReference.get() != null) {
                                                        receiverWeakReference.get().onReceive(clannel, width, frameIndex, isIFrame, buf);
                                                    } else {
                                                        it.remove();
                                                    }
                                                }

                                            }

                                        }
                                    };
                        }
                        // The requested quality goes into the shared VideoInfo, which is also
                        // returned to the handler on success.
                        videoInfo.quality = quality;
                        result = session.startLiveVideoByRaw(channel, videoInfo, rawVideoReceiver);
                        // A non-zero start undoes this receiver's registration, so a failed start
                        // leaves nothing behind. Receivers already on the list from earlier starts
                        // stay registered.
                        if (result.getResult() != 0) {
                            removeRawLiveVideoReceiver(receiver);
                        }
                    } catch (Exception e) {
                        // Exceptions also undo the registration. result may still be null here,
                        // and onPostExecute treats null as failure -1.
                        removeRawLiveVideoReceiver(receiver);
                        return result;
                    } finally {
                        // Unlocking in finally releases the lock on every path, including the
                        // early return from the catch block.
                        mVideoOperationLock.unlock();
                    }

                    return result;
                }

                @Override
                protected void onPostExecute(ExpandResult result) {
                    if (handler != null) {
                        if (result == null) {
                            handler.onFailure(new StartLiveVideoResult(requestId, videoInfo), -1);
                        } else if (result.getResult() == 0) {
                            // The cached quality changes only on success and only when a handler
                            // was given, because the update sits inside the handler check.
                            setVideoQuality(quality);
                            handler.onSuccess(new StartLiveVideoResult(requestId, videoInfo));
                        } else {
                            handler.onFailure(
                                    new StartLiveVideoResult(requestId,
                                            result.getOperatingUserId()), result.getResult());
                        }
                    }
                }
            }.execute(channel, quality);


        }
        return ret;
    }


    /**
     * 停止获取实时视频流
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道,请使用开启时的通道
     * @param receiver  停止的receiver
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean stopLiveVideo(final int requestId, final int channel,final RawLiveVideoReceiver receiver,
                                 final DeviceResultHandler handler) {
        boolean ret = true;
        // Only a negative channel is rejected. A null receiver passes this check and simply
        // matches no entry when receivers are removed.
        if (channel < 0) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    RawLiveVideoReceiver receiver = (RawLiveVideoReceiver) params[i];
                    // Starts at 0, so when other receivers remain and no native stop is made, the
                    // task still yields 0.
                    int result = 0;
                    try {
                        mVideoOperationLock.lock();
                        clearTrashRawLiveVideoRecevier();
                        removeRawLiveVideoReceiver(receiver);
                        // The native stream is stopped only when the last receiver is gone. For
                        // example, with A and B registered, stopping A leaves the stream running
                        // for B, and stopping B then clears the cache and stops it.
                        if (getRawLiveVideoReceiverSize() == 0) {
                            // The cache is cleared before the native stop, so a later start does
                            // not sync a new receiver with frames from the previous stream.
                            cache.clear();
                            result = session.stopLiveVideo(channel);
                        }
                    } catch (Exception e) {
                        return result;
                    } finally {
                        mVideoOperationLock.unlock();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        // onSuccess is sent whatever the native stop returned, including when the
                        // stop was skipped because receivers remain.
                        handler.onSuccess(new StopLiveVideoResult(requestId));
                    }
                }
            }.execute(channel, receiver);
        }
        return ret;
    }

    /**
     * 获取视频状态
     *
     * @return 视频状态
     */
    public OperationState getVideoOptState() {
        // Maps the session's native video state to OperationState on every call.
        return OperationState.getOperationState(session.getVideoState());
    }

    /**
     * 设置通道
     *
     * @param requestId 业务标识符
     * @param list      通道列表，如[0,1,2,3] 或 [1,0,2,3]
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setChannel(final int requestId, final int[] list,
                              final DeviceResultHandler handler) {
        boolean ret = true;
        // Accepts 1 to 4 entries. null, an empty array, or 5 or more entries return false; for
        // example [0,1,2,3] passes and [0,1,2,3,4] fails.
        if (list == null || list.length < 1 || list.length > 4) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    int[] list = (int[]) params[0];
                    // The first session argument is always 0 here, and the list is forwarded
                    // unchanged.
                    return session.setChannel(0, list);
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (handler != null) {
                        // 0表示成功，其他为错误码
                        if ((Integer) result == 0) {
                            handler.onSuccess(new SetChannelResult(requestId));
                        } else {
                            handler.onFailure(new SetChannelResult(requestId),
                                    (Integer) result);
                        }
                    }
                }
            }.execute(list);
        }
        return ret;
    }


    /**
     * 设置通道高级元素
     *
     * @param requestId 业务标识符
     * @param chanAdvs  通道及高级设置,如[[0],[1],[2]]
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setChannelAdv(final int requestId, final int[][] chanAdvs, final DeviceResultHandler handler) {
        boolean ret = false;
        // Only null is rejected. Inner arrays of any length or shape are passed to the session as
        // they are.
        if (chanAdvs != null) {
            new AsyncTask<Object, Void, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    // execute receives the array wrapped in an Object[], so params[0] is the whole
                    // int[][] and not just its first row.
                    int[][] intAdvs = (int[][]) params[0];
                    return session.setChannelAdv(0, intAdvs);
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (handler != null) {
                        // 0表示成功，其他为错误码
                        if ((Integer) result == 0) {
                            handler.onSuccess(new SetChannelAdvResult(requestId));
                        } else {
                            handler.onFailure(new SetChannelAdvResult(requestId),
                                    (Integer) result);
                        }
                    }
                }
            }.execute(new Object[]{chanAdvs});
            ret = true;
        }
        return ret;
    }

    /**
     * 请求视频画质
     *
     * @param requestId 业务标识符
     * @param channle   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 始终为true
     */
    public boolean requestVideoQuality(final int requestId, final int channle, final DeviceResultHandler handler) {
        // Filled by the session in doInBackground and read in onPostExecute. The channel is not
        // validated, and the method always returns true.
        final DanaDevSession.VideoQualityInfo info = new DanaDevSession.VideoQualityInfo();
        new SimpleTask<Integer>() {
            @Override
            protected Integer doInBackground() {
                return session.getVideoQualit(channle, info);
            }

            @Override
            protected void onPostExecute(Integer ret) {
                if (handler != null) {
                    if (ret == 0) {
                        handler.onSuccess(new RequestVideoQualityResult(requestId, channle, info.videoQuality));
                    } else {
                        // On failure the result carries quality 0 next to the channel and the
                        // error code.
                        handler.onFailure(new RequestVideoQualityResult(requestId, channle, 0), ret);
                    }
                }
            }
        }.execute();
        return true;
    }

    /**
     * 开始打开单向音频流
     * <p>注意: 建议使用后调用{@link #stopLiveAudio(int, int, DeviceResultHandler)}关闭音频流</p>
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param info      音频设置
     * @param receiver  接收音频
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean startLiveAudio(final int requestId, final int channel, final DanaDevSession.AudioInfo info,
                                  final LiveAudioReceiver receiver, final DeviceResultHandler handler) {
        boolean ret = false;
        // Rejects a negative channel or a null receiver. The AudioInfo is forwarded without any
        // check here.
        if (channel >= 0 && receiver != null) {
            // Only a weak reference to the client receiver is held, so audio data is silently
            // dropped once nothing else references the receiver. The wrapper itself is kept
            // reachable through the audioReceiver field.
            final WeakReference<LiveAudioReceiver> weakRefAudioReceiver = new WeakReference<LiveAudioReceiver>(receiver);
            new SimpleTask<ExpandResult>() {
                @Override
                protected ExpandResult doInBackground() {
                    // A new wrapper replaces the field on every call. After a second start, this
                    // field points only at the newer wrapper.
                    audioReceiver = new DanaDevSession.AudioReceiver() {
                        @Override
                        public void onReceiveAudio(byte[] buf) {
                            if (weakRefAudioReceiver == null || weakRefAudioReceiver.get() == null) {
                                return;
                            }
                            weakRefAudioReceiver.get().onReceiveAudio(buf);
                        }
                    };
                    return session.startLiveAudio(channel, info, audioReceiver);
                }

                @Override
                protected void onPostExecute(ExpandResult result) {
                    if (handler != null) {
                        if (result.getResult() == 0) {
                            handler.onSuccess(new StartLiveAudioResult(requestId));
                        } else {
                            handler.onFailure(
                                    new StartLiveAudioResult(requestId,
                                            result.getOperatingUserId()), result.getResult());
                        }
                    }
                }
            }.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 开始打开单向音频流
     * <p>注意: 建议使用后调用{@link #stopLiveAudio(int, int, DeviceResultHandler)}关闭音频流</p>
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param receiver  接收音频
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean startLiveAudio(final int requestId, final int channel,
                                  final RawLiveAudioReceiver receiver, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0 && receiver != null) {
            new SimpleTask<ExpandResult>() {
                @Override
                protected ExpandResult doInBackground() {
                    rawAudioReceiver = new DanaDevSession.AudioRawReceiver() {
                        @Override
                        public void onReceive(int clannel, int width, long frameIndex, byte[] buf) {
                            // Unlike the weak-reference overload, the client receiver is captured
                            // strongly, so it stays reachable for as long as this wrapper is.
                            receiver.onReceive(clannel, width, frameIndex, buf);
                        }
                    };
                    return session.startLiveAudio(channel, rawAudioReceiver);
                }

                @Override
                protected void onPostExecute(ExpandResult result) {
                    if (handler != null) {
                        if (result.getResult() == 0) {
                            handler.onSuccess(new StartLiveAudioResult(requestId));
                        } else {
                            handler.onFailure(
                                    new StartLiveAudioResult(requestId,
                                            result.getOperatingUserId()), result.getResult());
                        }
                    }
                }
            }.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 关闭已打开的音频流
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean stopLiveAudio(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        // Only a negative channel is rejected.
        if (channel >= 0) {
            // The native stop runs in the background and its status is ignored; onPostExecute does
            // nothing.
            new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    return session.stopLiveAudio(channel);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                }
            }.execute();
            // Success is posted to the main looper immediately, independently of the background
            // stop. The handler can therefore run before the native stop has finished, and even if
            // the stop fails.
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(new StopLiveAudioResult(requestId));
                    }
                });
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 获取音频状态
     *
     * @return 音频状态
     */
    public OperationState getAudioOptState() {
        // Maps the session's native audio state to OperationState on each call.
        return OperationState.getOperationState(session.getAudioState());
    }

    /**
     * 操控云台
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param ptz       云台操作
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean ptzCtrl(final int requestId, final int channel, final PTZ ptz, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0 && ptz != null) {
            // The handler is held weakly. If nothing else references it by the time the command
            // completes, no callback is made at all.
            final WeakReference<DeviceResultHandler> weakRefHandler = new WeakReference<DeviceResultHandler>(handler);
            new SimpleTask<Integer>() {

                @Override
                protected Integer doInBackground() {
                    // Sends the PTZ enum's numeric code; ptz must be non-null, which the check
                    // above ensures.
                    return session.ptzCtrl(channel, ptz.getNum());
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    // get() is checked a second time into a local because the referent can be
                    // cleared between the two calls. Only the local copy is used afterwards.
                    if (weakRefHandler != null && weakRefHandler.get() != null) {
                        DeviceResultHandler tempHandler = weakRefHandler.get();
                        if (tempHandler != null) {
                            if (ret == 0) {
                                tempHandler.onSuccess(new PtzCtrlResult(requestId));
                            } else {
                                tempHandler.onFailure(new PtzCtrlResult(requestId), ret);
                            }
                        }

                    }
                }
            }.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 操控焦距
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param zoom      焦距操作
     * @param param1    焦距控制数值1
     * @param param2    焦距控制数值2
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean zoomCtrl(final int requestId, final int channel, final Zoom zoom, final int param1,final int param2, final DeviceResultHandler handler) {
        boolean ret = false;
        // Zoom and focus share ptzCtrlWithParam with the same weak-handler pattern as ptzCtrl.
        // They differ only in the enum value sent and the result type.
        if (channel >= 0 && zoom != null) {
            final WeakReference<DeviceResultHandler> weakRefHandler = new WeakReference<DeviceResultHandler>(handler);
            new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    // param1 and param2 are passed through without range checks. Zoom.getValue
                    // supplies the command code, where ptzCtrl uses getNum instead.
                    return session.ptzCtrlWithParam(channel, zoom.getValue(), param1, param2);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if(weakRefHandler != null && weakRefHandler.get() != null) {
                        DeviceResultHandler tempHandler = weakRefHandler.get();
                        if(tempHandler != null) {
                            if (ret == 0) {
                                tempHandler.onSuccess(new ZoomCtrlResult(requestId));
                            } else {
                                tempHandler.onFailure(new ZoomCtrlResult(requestId), ret);
                            }
                        }

                    }
                }
            }.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 控制微调焦距
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param focus     微调焦距操作
     * @param param1    控制数值1
     * @param param2    控制数值2
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean focusCtrl(final int requestId, final int channel, final Focus focus, final int param1,final int param2, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0 && focus != null) {
            final WeakReference<DeviceResultHandler> weakRefHandler = new WeakReference<DeviceResultHandler>(handler);
            new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    // Focus.getValue supplies the command code, in the same way zoomCtrl uses
                    // Zoom.getValue, and both parameters are passed through unchecked.
                    return session.ptzCtrlWithParam(channel, focus.getValue(), param1, param2);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if(weakRefHandler != null && weakRefHandler.get() != null) {
                        DeviceResultHandler tempHandler = weakRefHandler.get();
                        if(tempHandler != null) {
                            if (ret == 0) {
                                tempHandler.onSuccess(new FocusCtrlResult(requestId));
                            } else {
                                tempHandler.onFailure(new FocusCtrlResult(requestId), ret);
                            }
                        }

                    }
                }
            }.execute();
            ret = true;
        }
        return ret;
    }

    /**
     * 开始传输对讲数据
     *
     * @param requestId      业务标识符
     * @param channel        对应设备通道
     * @param audioCodec     语音编码方式
     * @param sampleRate     采样频率
     * @param sampleBit      采样位宽
     * @param track          声道数
     * @param talkBackf      对讲信息
     * @param handler        异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean startTalkBack(final int requestId, final int channel, final int audioCodec,
                                 final int sampleRate, final int sampleBit, final int track, final DanaDevSession.TalkBackInfo talkBackf,
                                 final DeviceResultHandler handler) {
        boolean ret = false;
        // Only a negative channel is rejected. The codec, sample rate, bit width, track count and
        // TalkBackInfo go to the session unchecked.
        if (channel >= 0) {
            new SimpleTask<ExpandResult>() {

                @Override
                protected ExpandResult doInBackground() {
                    // The result of this call is reported to the handler. sendTalkBackData on the
                    // same channel is the method meant to follow it.
                    return session.startTalkBack(channel, audioCodec, sampleRate, sampleBit, track,talkBackf);
                }

                @Override
                protected void onPostExecute(ExpandResult result) {
                    if (handler != null) {
                        if (result.getResult() == 0) {
                            handler.onSuccess(new StartTalkBackResult(requestId));
                        } else {
                            handler.onFailure(
                                    new StartTalkBackResult(requestId,
                                            result.getOperatingUserId()), result.getResult());
                        }
                    }
                }
            }.execute();

            ret = true;
        }
        return ret;
    }

    /**
     * 发送一段对讲音频
     * @see #startTalkBack(int, int, int, int, int, int, com.velravik.video.jni.DanaDevSession.TalkBackInfo, DeviceResultHandler)
     *
     * @param channel  对应设备通道
     * @param buf  数据
     * @return true表示调用成功 false失败
     */
    public boolean sendTalkBackData(int channel, byte[] buf) {
        boolean ret = false;
        if (channel >= 0) {
            // Runs synchronously on the calling thread. A null or empty buffer returns false
            // without calling the session; for example a zero-length array is never sent.
            if(buf != null && buf.length != 0) {
                ret = session.sendTalkBackData(channel, buf);
            }
        }
        return ret;
    }

    /**
     * 关闭对讲数据
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean stopTalkBack(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            // As in stopLiveAudio, the background stop's result is ignored and success is posted
            // to the main looper immediately.
            new SimpleTask<Integer>() {
                @Override
                protected Integer doInBackground() {
                    return session.stopTalkBack(channel);
                }

                @Override
                protected void onPostExecute(Integer integer) {
                }
            }.execute();
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onSuccess(new StopTalkBackResult(requestId));
                    }
                });
            }
            ret = true;
        }
        return ret;
    }


    public OperationState getTalkOptState() {
        // Maps the session's talk-back state to OperationState.
        return OperationState.getOperationState(session.getTalkState());
    }

    /**
     * 针对本地录像，开启实时视频录制
     *
     * @param path 录像文件路径，需包含文件名
     */
    public boolean startRecordForLiveVideo(String path) {
        // Synchronous. It returns the session's boolean and records the live stream through the
        // session, separately from recordWriter.
        return session.startRecord(path);
    }

    /**
     * 针对本地录像，关闭实时视频录制
     */
    public void stopRecordForLiveVideo() {
        // Stops the session-side live recording only; the SD playback writer is not affected.
        session.stopRecord();
    }

    /**
     * 针对通过SD卡获取的视频进行回放录制
     *
     * @param path 录像文件路径，需包含文件名
     */
    public boolean startRecordForSDPlay(String path) {
        // Each call creates a new writer and replaces the field, so a writer from an earlier start
        // is no longer reachable from here. The result of init is returned as the start result.
        recordWriter = new DanaRecordWriter();
        return recordWriter.init(path);
    }

    /**
     * 针对通过SD卡获取的视频进行回放录制，停止录像
     */
    public void stopRecordForSDPlay() {
        // Does nothing before the first start because of the null check. The destroyed writer
        // stays in the field, so isSDRecording afterwards reports whatever isInit returns for it.
        if (recordWriter != null) {
            recordWriter.destroy();
        }
    }

    /**
     * 判断SD卡回放录制是否正在进行
     *
     * @return true表示正在录制
     */
    public boolean isSDRecording() {
        boolean ret = false;
        if (recordWriter != null) {
            ret = recordWriter.isInit();
        }
        return ret;
    }

    /**
     * 获取设备详情
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getDeviceDetail(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            // baseInfo is a task field, so doInBackground can fill it and onPostExecute can copy
            // it into DeviceDetails.
            AsyncTask<Integer, Void, Integer> getDeviceDetailTask = new AsyncTask<Integer, Void, Integer>() {
                private DanaDevSession.DeviceBaseInfo baseInfo = new DanaDevSession.DeviceBaseInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getDeviceBaseinfo(channel, baseInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // Each base info field is copied one to one, with no enum mapping; the
                            // device type, for example, goes through as the value the session
                            // gave.
                            DeviceDetails details = new DeviceDetails();
                            details.setApiVersion(baseInfo.apiVersion);
                            details.setChannelNum(baseInfo.channelNum);
                            details.setDeviceId(baseInfo.deviceId);
                            details.setDeviceType(baseInfo.deviceType);
                            details.setName(baseInfo.name);
                            details.setRomVersion(baseInfo.romVersion);
                            details.setSdcardFree(baseInfo.sdcardFree);
                            details.setSdcardSize(baseInfo.sdcardSize);
                            details.setSn(baseInfo.sn);
                            handler.onSuccess(new GetDeviceDetailsResult(requestId,
                                    details));
                        } else {
                            handler.onFailure(
                                    new GetDeviceDetailsResult(requestId),
                                    result);
                        }
                    }
                }
            };
            // The channel is boxed into the execute parameters, and doInBackground reads it from
            // index 0.
            getDeviceDetailTask.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置视频质量
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param quality   视频质量, 范围1-100
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setVideoQuality(final int requestId, final int channel, final int quality,
                                   final DeviceResultHandler handler) {
        boolean ret = true;
        // Same checks as startLiveVideo. For example (channel 0, quality 80) proceeds, while
        // quality 0 or a channel of -1 returns false.
        if (channel < 0 || quality < 1 || quality > 100) {
            ret = false;
        } else {
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i++];
                    int quality = params[i];
                    return session.setVideoQuality(channel, quality);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // The cached quality changes only after the device accepts the new
                            // value and a handler is set. getVideoQuality therefore reflects the
                            // last confirmed value.
                            setVideoQuality(quality);
                            handler.onSuccess(new SetVideoQualityResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetVideoQualityResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, quality);
        }
        return ret;
    }

    /**
     * 获取Wifi信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getWifiInfo(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // Task field filled in the background and copied into the public WifiInfo on
                // completion.
                private DanaDevSession.WifiInfo wifiInfo = new DanaDevSession.WifiInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getWifiInfo(channel, wifiInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            com.velravik.video.sdk.device.entity.WifiInfo info = new com.velravik.video.sdk.device.entity.WifiInfo();
                            info.setSsid(wifiInfo.ssid);
                            info.setAuthKey(wifiInfo.authKey);
                            // The numeric encryption type is mapped back to WifiEnctype. The SSID,
                            // auth key and signal intensity are copied as the device returned
                            // them.
                            info.setEncType(WifiEnctype.getEnctype(wifiInfo.encType));
                            info.setSignalIntensity(wifiInfo.signalIntensity);
                            handler.onSuccess(new GetWifiInfoResult(requestId, info));
                        } else {
                            handler.onFailure(new GetWifiInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置设备wifi
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param info      wifi信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setWifiInfo(final int requestId, final int channel, final WifiInfo info,
                               final DeviceResultHandler handler) {
        boolean ret = true;
        // Rejects a negative channel or null info. The info's encryption type must also be set,
        // because getNum is called on it in the background.
        if (channel < 0 || info == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    com.velravik.video.sdk.device.entity.WifiInfo info = (com.velravik.video.sdk.device.entity.WifiInfo) params[i];

                    // The public WifiInfo is copied field by field into the session's own WifiInfo
                    // type, with the encryption type as its numeric code.
                    DanaDevSession.WifiInfo wifiInfo = new DanaDevSession.WifiInfo();
                    wifiInfo.ssid = info.getSsid();
                    wifiInfo.authKey = info.getAuthKey();
                    wifiInfo.encType = info.getEncType().getNum();
                    wifiInfo.signalIntensity = info.getSignalIntensity();
                    return session.setWifiInfo(channel, wifiInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetWifiInfoResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetWifiInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, info);
        }
        return ret;
    }

    /**
     * 获取Wifi列表
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getWifiList(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // The session fills this list, and each entry is converted in onPostExecute.
                List<DanaDevSession.WifiInfo> wifiList = new ArrayList<DanaDevSession.WifiInfo>();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getWifiList(channel, wifiList);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            List<com.velravik.video.sdk.device.entity.WifiInfo> infoList = new ArrayList<com.velravik.video.sdk.device.entity.WifiInfo>();
                            // List order is kept as the session returned it, and an empty list
                            // still yields onSuccess.
                            for (DanaDevSession.WifiInfo wi : wifiList) {
                                com.velravik.video.sdk.device.entity.WifiInfo info = new com.velravik.video.sdk.device.entity.WifiInfo();
                                info.setSsid(wi.ssid);
                                info.setAuthKey(wi.authKey);
                                info.setEncType(WifiEnctype.getEnctype(wi.encType));
                                info.setSignalIntensity(wi.signalIntensity);
                                infoList.add(info);
                            }
                            handler.onSuccess(new GetWifiListResult(requestId, infoList));
                        } else {
                            handler.onFailure(new GetWifiListResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * Ap模式下配网
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param wifiInfo  Wifi信息
     * @param netInfo   网络配置信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean apModeSetNetwork(final int requestId, final int channel,
                                    final WifiInfo wifiInfo,
                                    final com.velravik.video.sdk.device.entity.NetInfo netInfo,
                                    final DeviceResultHandler handler) {
        boolean ret = true;
        // Both wifi and network info must be non-null. Their encryption, IP and DNS types must
        // also be set, because getNum is called on each.
        if (channel < 0 || wifiInfo == null || netInfo == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    com.velravik.video.sdk.device.entity.WifiInfo wifi = (com.velravik.video.sdk.device.entity.WifiInfo) params[i++];
                    com.velravik.video.sdk.device.entity.NetInfo net = (NetInfo) params[i];

                    // Builds the session's WifiInfo and NetInfo from the public objects in the
                    // background, so the caller's objects are read at that time and not when the
                    // call is made.
                    DanaDevSession.WifiInfo wifiInfo = new DanaDevSession.WifiInfo();
                    wifiInfo.ssid = wifi.getSsid();
                    wifiInfo.authKey = wifi.getAuthKey();
                    wifiInfo.encType = wifi.getEncType().getNum();
                    wifiInfo.signalIntensity = wifi.getSignalIntensity();

                    DanaDevSession.NetInfo netInfo = new DanaDevSession.NetInfo();
                    netInfo.ipType = net.getIpType().getNum();
                    netInfo.ip = net.getIp();
                    netInfo.netmask = net.getNetmask();
                    netInfo.gateway = net.getGateway();
                    netInfo.dnsType = net.getDnsType().getNum();
                    netInfo.dns1 = net.getDns1();
                    netInfo.dns2 = net.getDns2();

                    // Goes through this connection's session. apModeSetNetworkBroadcast uses the
                    // static DanaDevSession.localSetWifiAp instead.
                    return session.setWifiAp(channel, netInfo, wifiInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new ApModeSetNetworkResult(requestId));
                        } else {
                            handler.onFailure(new ApModeSetNetworkResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, wifiInfo, netInfo);
        }
        return ret;
    }

    /***
     * Ap模式下广播配网
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param wifiInfo  Wifi信息
     * @param netInfo   网络配置信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public static boolean apModeSetNetworkBroadcast(final int requestId, final int channel,
                                              final WifiInfo wifiInfo,
                                              final com.velravik.video.sdk.device.entity.NetInfo netInfo,
                                              final DeviceResultHandler handler) {
        // Static, so it needs no Connection instance. Validation and conversion match
        // apModeSetNetwork, and the result is reported through ApModeSetNetworkBroadcastResult.
        boolean ret = true;
        if (channel < 0 || wifiInfo == null || netInfo == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    com.velravik.video.sdk.device.entity.WifiInfo wifi = (com.velravik.video.sdk.device.entity.WifiInfo) params[i++];
                    com.velravik.video.sdk.device.entity.NetInfo net = (NetInfo) params[i];

                    DanaDevSession.WifiInfo wifiInfo = new DanaDevSession.WifiInfo();
                    wifiInfo.ssid = wifi.getSsid();
                    wifiInfo.authKey = wifi.getAuthKey();
                    wifiInfo.encType = wifi.getEncType().getNum();
                    wifiInfo.signalIntensity = wifi.getSignalIntensity();

                    DanaDevSession.NetInfo netInfo = new DanaDevSession.NetInfo();
                    netInfo.ipType = net.getIpType().getNum();
                    netInfo.ip = net.getIp();
                    netInfo.netmask = net.getNetmask();
                    netInfo.gateway = net.getGateway();
                    netInfo.dnsType = net.getDnsType().getNum();
                    netInfo.dns1 = net.getDns1();
                    netInfo.dns2 = net.getDns2();

                    // localSetWifiAp takes the wifi info before the net info, the reverse of the
                    // order used by session.setWifiAp.
                    return DanaDevSession.localSetWifiAp(channel, wifiInfo, netInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new ApModeSetNetworkBroadcastResult(requestId));
                        } else {
                            handler.onFailure(new ApModeSetNetworkBroadcastResult(requestId),
                                    result);
                        }
                    }
                }
            }.execute(channel, wifiInfo, netInfo);
        }
        return ret;
    }

    /**
     * 获取警报开关信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getAlarmInfo(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // Task field filled by the session and read on completion.
                DanaDevSession.AlarmInfo alarmInfo = new DanaDevSession.AlarmInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getAlarmInfo(channel, alarmInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            com.velravik.video.sdk.device.entity.AlarmInfo info = new com.velravik.video.sdk.device.entity.AlarmInfo();
                            // The six detection switches are copied one to one into the public
                            // AlarmInfo.
                            info.setMotionDetect(alarmInfo.motionDetect);
                            info.setSoundDetect(alarmInfo.soundDetect);
                            info.setIoDetect(alarmInfo.ioDetect);
                            info.setCoverDetect(alarmInfo.coverDetect);
                            info.setSmogDetect(alarmInfo.smogDetect);
                            info.setOtherDetect(alarmInfo.otherDetect);
                            handler.onSuccess(new GetAlarmInfoResult(requestId, info));
                        } else {
                            handler.onFailure(new GetAlarmInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置警报开关信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param info      警报开关信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setAlarmInfo(final int requestId, final int channel,
                                final AlarmInfo info, final DeviceResultHandler handler) {
        boolean ret = false;
        // Only the channel is checked. info is dereferenced in the background, so it must be
        // non-null.
        if (channel >= 0) {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    com.velravik.video.sdk.device.entity.AlarmInfo info = (com.velravik.video.sdk.device.entity.AlarmInfo) params[i++];
                    // All six switches are sent on every call. A caller changing one switch
                    // therefore needs the others filled in, for example from a previous
                    // getAlarmInfo.
                    DanaDevSession.AlarmInfo alarmInfo = new DanaDevSession.AlarmInfo();
                    alarmInfo.motionDetect = info.getMotionDetect();
                    alarmInfo.soundDetect = info.getSoundDetect();
                    alarmInfo.ioDetect = info.getIoDetect();
                    alarmInfo.coverDetect = info.getCoverDetect();
                    alarmInfo.smogDetect = info.getSmogDetect();
                    alarmInfo.otherDetect = info.getOtherDetect();
                    return session.setAlarmInfo(channel, alarmInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetAlarmInfoResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetAlarmInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, info);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取颜色亮度信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getColorInfo(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // Task field filled by getColorInfo and copied on completion.
                DanaDevSession.ColorInfo colorInfo = new DanaDevSession.ColorInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getColorInfo(channel, colorInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // Brightness, contrast, hue and saturation are copied as the device
                            // returned them.
                            ColorInfo info = new ColorInfo();
                            info.setBrightness(colorInfo.brightness);
                            info.setContrast(colorInfo.contrast);
                            info.setHue(colorInfo.hue);
                            info.setSaturation(colorInfo.saturation);
                            handler.onSuccess(new GetColorInfoResult(requestId, info));
                        } else {
                            handler.onFailure(
                                    new GetColorInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置颜色亮度信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param item      设置项
     * @param info      颜色亮度信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setColorInfo(final int requestId, final int channel, final int item, final ColorInfo info, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    // item is forwarded unchanged next to the full ColorInfo; this method does not
                    // interpret it.
                    int item = (Integer) params[i++];
                    ColorInfo info = (ColorInfo) params[i++];
                    // All four color values are sent whatever item holds, so info must carry all
                    // of them and must be non-null.
                    DanaDevSession.ColorInfo colorInfo = new DanaDevSession.ColorInfo();
                    colorInfo.brightness = info.getBrightness();
                    colorInfo.contrast = info.getContrast();
                    colorInfo.hue = info.getHue();
                    colorInfo.saturation = info.getSaturation();
                    return session.setColorInfo(channel, item, colorInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetColorInfoResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetColorInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, item, info);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取显示方向
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getOrientation(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // Task field filled by getOrientation; its number is mapped through
                // Orientation.getOrientation.
                DanaDevSession.Orientation orientation = new DanaDevSession.Orientation();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getOrientation(channel, orientation);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new GetOrientaionResult(requestId, Orientation.getOrientation(orientation.orientaion)));
                        } else {
                            handler.onFailure(new GetOrientaionResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置设备画面显示方向
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param value     显示方向
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setOrientation(final int requestId, final int channel, final Orientation value,
                                  final DeviceResultHandler handler) {
        boolean ret = true;
        // Rejects a negative channel or a null value.
        if (channel < 0 || value == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    Orientation value = (Orientation) params[i];
                    DanaDevSession.Orientation orientation = new DanaDevSession.Orientation();
                    // Only the enum's numeric code reaches the device.
                    orientation.orientaion = value.getNum();
                    return session.setOrientation(channel, orientation);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetOrientationResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetOrientationResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, value);
        }
        return ret;
    }

    /**
     * 获取网络信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getNetInfo(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                DanaDevSession.NetInfo netInfo = new DanaDevSession.NetInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getNetInfo(channel, netInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // Both the IP type and the DNS type are mapped through DhcpType. The
                            // addresses and the port are copied as returned.
                            NetInfo info = new NetInfo();
                            info.setIpType(DhcpType.getDhcpType(netInfo.ipType));
                            info.setIp(netInfo.ip);
                            info.setNetmask(netInfo.netmask);
                            info.setGateway(netInfo.gateway);
                            info.setDnsType(DhcpType.getDhcpType(netInfo.dnsType));
                            info.setDns1(netInfo.dns1);
                            info.setDns2(netInfo.dns2);
                            info.setPort(netInfo.port);
                            handler.onSuccess(new GetNetInfoResult(requestId, info));
                        } else {
                            handler.onFailure(
                                    new GetNetInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置网络信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param info      网络信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setNetInfo(final int requestId, final int channel, final NetInfo info,
                              final DeviceResultHandler handler) {
        boolean ret = true;
        // Rejects a negative channel or null info.
        if (channel < 0 || info == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    com.velravik.video.sdk.device.entity.NetInfo info = (com.velravik.video.sdk.device.entity.NetInfo) params[i];
                    DanaDevSession.NetInfo netInfo = new DanaDevSession.NetInfo();
                    // ipType and dnsType must be set because getNum is called on each. All eight
                    // fields, including the port, are sent.
                    netInfo.ipType = info.getIpType().getNum();
                    netInfo.ip = info.getIp();
                    netInfo.netmask = info.getNetmask();
                    netInfo.gateway = info.getGateway();
                    netInfo.dnsType = info.getDnsType().getNum();
                    netInfo.dns1 = info.getDns1();
                    netInfo.dns2 = info.getDns2();
                    netInfo.port = info.getPort();
                    return session.setNetInfo(channel, netInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetNetInfoResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetNetInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, info);
        }
        return ret;
    }

    /**
     * 获取频闪信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getPowerFrequency(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // Task field filled by the session and read on completion.
                DanaDevSession.PowerFrequency frequency = new DanaDevSession.PowerFrequency();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getPowerFrequency(channel, frequency);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // The numeric frequency is mapped to PowerFrequency.
                            handler.onSuccess(new GetPowerFrequencyResult(requestId, PowerFrequency.getPowerFrequency(frequency.frequency)));
                        } else {
                            handler.onFailure(
                                    new GetPowerFrequencyResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置频闪信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param hz        频闪信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setPowerFrequency(final int requestId, final int channel, final PowerFrequency hz, final DeviceResultHandler handler) {
        boolean ret = true;
        if (channel < 0 || hz == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    PowerFrequency hz = (PowerFrequency) params[i];
                    DanaDevSession.PowerFrequency frequency = new DanaDevSession.PowerFrequency();
                    // Sends the enum's numeric code.
                    frequency.frequency = hz.getNum();
                    return session.setPowerFrequency(channel, frequency);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetPowerFrequencyResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetPowerFrequencyResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, hz);
        }
        return ret;
    }

    /**
     * 发送扩展协议
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param exData    自定义协议data, 最长896字节
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean sendExtendMethods(final int requestId, final int channel, final byte[] exData) {
        boolean ret = true;
        // Rejects a negative channel or data longer than 896 bytes; 896 bytes pass and 897 fail.
        // exData's length is read here, so it must be non-null.
        if (channel < 0 || exData.length > 896) {
            ret = false;
        } else {
            // There is no onPostExecute, so the session's status is discarded. Per
            // setExtendMethodListener, the listener set there is used together with this method.
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    byte[] exData = (byte[]) params[i];
                    return session.sendExtendMethods(channel, exData);
                }
            }.execute(channel, exData);
        }
        return ret;
    }

    /**
     * 设置扩展协议监听
     *
     * @param listener 扩展协议监听器,
     *                 需要结合这个方法<ol><li>{@link #sendExtendMethods(int, int, byte[])}</li></ol>
     */
    public void setExtendMethodListener(DanaDevSession.ExtendMethodListener listener) {
        // Installed directly on the session and replaces any earlier listener there. It is the
        // counterpart of sendExtendMethods.
        session.setExtendMethodListener(listener);
    }

    /**
     * 获取时间信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getTimeInfo(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // Task field filled by getTimeInfo and read on completion.
                DanaDevSession.TimeInfo timeInfo = new DanaDevSession.TimeInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getTimeInfo(channel, timeInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            TimeInfo info = new TimeInfo();
                            // Copies the current time, time zone, and both NTP servers from the
                            // session's structure.
                            info.setNowTime(timeInfo.nowTime);
                            info.setTimeZone(timeInfo.timeZone);
                            info.setNtpServer1(timeInfo.ntpServer1);
                            info.setNtpServer2(timeInfo.ntpServer2);
                            handler.onSuccess(new GetTimeInfoResult(requestId, info));

                        } else {
                            handler.onFailure(
                                    new GetTimeInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置时间信息, 未设置时区时使用本机默认时区
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param info      时间信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setTimeInfo(final int requestId, final int channel, final TimeInfo info,
                               final DeviceResultHandler handler) {
        boolean ret = true;
        if (channel < 0 || info == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    com.velravik.video.sdk.device.entity.TimeInfo info = (com.velravik.video.sdk.device.entity.TimeInfo) params[i];
                    DanaDevSession.TimeInfo timeInfo = new DanaDevSession.TimeInfo();

                    // The current time is copied unchanged from the caller's object.
                    timeInfo.nowTime = info.getNowTime();

                    TimeZone timeZone = info.getTimeZone();
                    // A missing zone falls back to the default zone of the device running this
                    // code.
                    if (null == timeZone) {
                        timeZone = TimeZone.getDefault();
                    }
                    // The zone is sent as its short standard-time display name (daylight flag
                    // false) in the default locale, not as a zone id.
                    timeInfo.timeZone = timeZone.getDisplayName(false, TimeZone.SHORT);
                    // Both NTP servers are passed through as given, including null.
                    timeInfo.ntpServer1 = info.getNtpServer1();
                    timeInfo.ntpServer2 = info.getNtpServer2();
                    return session.setTimeInfo(channel, timeInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetTimeInfoResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetTimeInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, info);
        }
        return ret;
    }

    /**
     * 恢复出厂设置
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean factoryReset(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        // Only the channel is validated. The reset is requested at once, and the device's answer
        // arrives in the handler.
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.factoryReset(channel);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new FactoryResetResult(requestId));
                        } else {
                            handler.onFailure(
                                    new FactoryResetResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /***
     * 远程重启设备
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean reboot(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        // Only the channel is validated. The method returns true once the task starts, and the
        // device's code arrives later in the handler.
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.reboot(channel);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new RebootResult(requestId));
                        } else {
                            handler.onFailure(
                                    new RebootResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 格式化SD卡
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean formatSdcard(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        // Only starts the format and reports its status code. getSdcardStatus is the call that
        // exposes the format progress fields.
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.formatSdcard(channel);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new FormatSdcardResult(requestId));
                        } else {
                            handler.onFailure(
                                    new FormatSdcardResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取SD卡状态
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getSdcardStatus(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            // A final local captured by the task, so both phases use the same status object.
            final DanaDevSession.SdcardStatus status = new DanaDevSession.SdcardStatus();
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getSdcardStatus(channel, status);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            com.velravik.video.sdk.device.entity.SdStatus sdStatus = new com.velravik.video.sdk.device.entity.SdStatus();
                            // The status code maps to SdStatusType. The has-flags are copied
                            // together with the size, free space and format progress values they
                            // accompany.
                            sdStatus.setType(SdStatusType.getSdStatusType(status.status));
                            sdStatus.setFormatProgress(status.formatProgress);
                            sdStatus.setIsFormatProgress(status.hasFormatProgress);
                            sdStatus.setHasSdSize(status.hasSdSize);
                            sdStatus.setSdSize(status.sdSize);
                            sdStatus.setHasSdFree(status.hasSdFree);
                            sdStatus.setSdFreeSize(status.sdFree);
                            handler.onSuccess(new GetSdcardStatusResult(requestId, sdStatus));
                        } else {
                            handler.onFailure(
                                    new GetSdcardStatusResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置录像计划, 失败时恢复计划原有的值
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param plan      录像计划
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setRecordPlan(final int requestId, final int channel, final RecordPlan plan,
                                 final DeviceResultHandler handler) {
        boolean ret = true;
        // Rejects a negative channel or a null plan.
        if (channel < 0 || plan == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                // Kept as a task field so onPostExecute can snapshot or roll back the same
                // RecordPlan object the caller passed in.
                private RecordPlan planInfo = null;

                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    planInfo = (RecordPlan) params[i];
                    DanaDevSession.RecordPlan plan = new DanaDevSession.RecordPlan();
                    // The caller's plan is copied into the session structure. Its status must be
                    // set, because getNum is called on it.
                    plan.id = planInfo.getId();
                    plan.startTime = planInfo.getStartTime();
                    plan.endTime = planInfo.getEndTime();
                    plan.week = planInfo.getWeek();
                    plan.status = planInfo.getStatus().getNum();

                    return session.setRecordPlan(channel, plan);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // On success the current values become the rollback snapshot. The week
                            // array is copied, so later edits to week do not alter the snapshot.
                            planInfo.tmpStartTime = planInfo.startTime;
                            planInfo.tmpEndTime = planInfo.endTime;
                            planInfo.tmpWeek = Arrays.copyOf(planInfo.week, planInfo.week.length);
                            planInfo.tmpStatus = planInfo.status;
                            handler.onSuccess(new SetRecordPlanResult(requestId));
                        } else {
                            // On failure the caller's object is restored from the snapshot taken
                            // at the last get or successful set. For example, a start time read as
                            // A, edited to B and rejected, reads A again. Snapshot and rollback
                            // sit inside the handler check, so they happen only when a handler is
                            // given.
                            planInfo.startTime = planInfo.tmpStartTime;
                            planInfo.endTime = planInfo.tmpEndTime;
                            planInfo.week = Arrays.copyOf(planInfo.tmpWeek, planInfo.tmpWeek.length);
                            planInfo.status = planInfo.tmpStatus;

                            handler.onFailure(
                                    new SetRecordPlanResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, plan);
        }
        return ret;
    }

    /**
     * 获取录像计划
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getRecordPlan(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // Filled by the session; each entry is converted in onPostExecute.
                List<DanaDevSession.RecordPlan> plans = new ArrayList<DanaDevSession.RecordPlan>();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getRecordPlan(channel, plans);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            List<RecordPlan> planList = new ArrayList<RecordPlan>();
                            for (DanaDevSession.RecordPlan recordPlan : plans) {
                                RecordPlan plan = new RecordPlan();

                                plan.setId(recordPlan.id);
                                plan.setStartTime(recordPlan.startTime);
                                // Each tmp field is seeded with the value just read. This gives
                                // setRecordPlan the baseline it restores when a later set fails.
                                plan.tmpStartTime = recordPlan.startTime;
                                plan.setEndTime(recordPlan.endTime);
                                plan.tmpEndTime = recordPlan.endTime;
                                plan.setWeek(recordPlan.week);
                                // The snapshot gets its own copy of the week array, so it does not
                                // depend on whatever setWeek stores.
                                plan.tmpWeek = Arrays.copyOf(recordPlan.week, recordPlan.week.length);
                                plan.setStatus(RecordPlanState.getRecordPlanState(recordPlan.status));
                                plan.tmpStatus = plan.getStatus();

                                planList.add(plan);
                            }
                            handler.onSuccess(new GetRecordPlanResult(requestId, planList));
                        } else {
                            handler.onFailure(
                                    new GetRecordPlanResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取录像列表
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param time      指定时间
     * @param type      获取类型
     * @param count     获取个数，范围1-33
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getRecordList(final int requestId, final int channel, final long time,
                                 final RecordListGetType type, final int count, final DeviceResultHandler handler) {
        boolean ret = true;
        // Rejects a negative channel or time, a null type, or a count outside 1-33; for example a
        // count of 33 passes and 34 fails.
        if (channel < 0 || time < 0 || type == null || count < 1 || count > 33) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                List<DanaDevSession.RecordInfo> infos = new ArrayList<DanaDevSession.RecordInfo>();

                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];

                    // The request is built from the boxed parameters in execute order: channel,
                    // time as a Long, type, then count.
                    DanaDevSession.GetRecordListRequest request = new DanaDevSession.GetRecordListRequest();
                    request.timeStamp = (Long) params[i++];
                    request.getType = ((RecordListGetType) params[i++]).getNum();
                    request.num = (Integer) params[i];
                    return session.getRecordList(channel, request, infos);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            List<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
                            for (DanaDevSession.RecordInfo danaInfo : infos) {
                                RecordInfo info = new RecordInfo();
                                info.setStartTime(danaInfo.startTime);
                                // Each record's numeric type maps to RecordType. Start time and
                                // length are copied.
                                info.setRecordType(RecordType.getRecordType(danaInfo.recordType));
                                info.setLength(danaInfo.length);

                                recordInfos.add(info);
                            }
                            handler.onSuccess(new GetRecordListResult(requestId, recordInfos));
                        } else {
                            handler.onFailure(
                                    new GetRecordListResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, time, type, count);
        }
        return ret;
    }

    /**
     * 通过RTSP获取录像流
     *
     * @param requestId    业务标识符
     * @param channel      对应设备通道
     * @param timeStamp    开始录像时间点
     * @param audioReceiver 音频接收器
     * @param handler      异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean recordPlayByRtsp(final int requestId, final int channel, final long timeStamp,
                                    final LiveAudioReceiver audioReceiver, final DeviceResultHandler handler) {
        boolean ret = true;
        // Requires a non-negative channel and timestamp and a non-null audio receiver.
        if (channel < 0 || timeStamp < 0 || audioReceiver == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    long timeStamp = (Long) params[i++];
                    final LiveAudioReceiver audioReceiver = (LiveAudioReceiver) params[i];

					// The wrapper captures the client receiver strongly, unlike the weak-reference
					// live audio overload.
					DanaDevSession.AudioReceiver audioReceiver2 = new DanaDevSession.AudioReceiver() {
                        @Override
                        public void onReceiveAudio(byte[] buf) {
                            audioReceiver.onReceiveAudio(buf);
                        }
                    };
                    // Only an audio callback is passed, and the call returns just a status code
                    // for the handler.
                    return session.recordPlayByRtsp(channel, timeStamp, audioReceiver2);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new RecordPlayByRtspResult(requestId));
                        } else {
                            handler.onFailure(
                                    new RecordPlayByRtspResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, timeStamp, audioReceiver);
        }
        return ret;
    }

    /**
     * 获取录像原始流
     *
     * @param requestId     业务标识符
     * @param channel       对应设备通道
     * @param timeStamp     开始录像时间点
     * @param videoReceiver 视频接收器
     * @param audioReceiver 音频接收器
     * @param handler       异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean recordPlayByVideoRaw(final int requestId, final int channel, final long timeStamp,
                                        final RawLiveVideoReceiver videoReceiver, final LiveAudioReceiver audioReceiver, final DeviceResultHandler handler) {
        boolean ret = true;
        // Both receivers must be non-null, and the channel and timestamp non-negative.
        if (channel < 0 || timeStamp < 0 || videoReceiver == null || audioReceiver == null) {
            ret = false;
        } else {
            // Receivers and handler are held weakly. Frames, audio and the final callback are each
            // dropped once the matching object is no longer referenced elsewhere.
            WeakReference<RawLiveVideoReceiver> videoWeakReference = new WeakReference<>(videoReceiver);
            WeakReference<LiveAudioReceiver> audioReceiverWeakReference = new WeakReference<>(audioReceiver);
            WeakReference<DeviceResultHandler> weakRefHandler = new WeakReference<DeviceResultHandler>(handler);
            new AsyncTask<Object, Void, Integer>() {

                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    long timeStamp = (Long) params[i++];
                    final WeakReference<RawLiveVideoReceiver> weakVideoReceiver = (WeakReference<RawLiveVideoReceiver>) params[i++];
                    final WeakReference<LiveAudioReceiver> weakAudioReceiver = (WeakReference<LiveAudioReceiver>) params[i];

                    // These per-call wrappers are not added to mVideoReceiverDispatcher or the
                    // frame cache. Each playback forwards only to its own receiver.
                    DanaDevSession.VideoRawReceiver videoRawReceiver = new DanaDevSession.VideoRawReceiver() {
                        @Override
                        public void onReceive(int i, int i1, long l, boolean b, byte[] bytes) {
                            if (weakVideoReceiver != null && weakVideoReceiver.get() != null) {
                                weakVideoReceiver.get().onReceive(i, i1, l, b, bytes);
                            }
                        }
                    };
                    DanaDevSession.AudioReceiver audioReceiver = new DanaDevSession.AudioReceiver() {

                        @Override
                        public void onReceiveAudio(byte[] bytes) {
                            if (weakAudioReceiver != null && weakAudioReceiver.get() != null) {
                                weakAudioReceiver.get().onReceiveAudio(bytes);
                            }
                        }
                    };
                    // The session gets both wrappers together with the start time, and its status
                    // is what the weak handler receives.
                    return session.recordPlayByVideoRaw(channel, timeStamp, videoRawReceiver, audioReceiver);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // get() is repeated into a local, as in ptzCtrl, because the referent can be
                    // cleared between calls.
                    if (weakRefHandler != null && weakRefHandler.get() != null) {
                        DeviceResultHandler tempHandler = weakRefHandler.get();
                        if (tempHandler != null) {
                            if (result == 0) {
                                tempHandler.onSuccess(new RecordPlayByVideoRawResult(requestId));
                            } else {
                                tempHandler.onFailure(
                                        new RecordPlayByVideoRawResult(requestId), result);
                            }
                        }
                    }
                }
            }.execute(channel, timeStamp, videoWeakReference, audioReceiverWeakReference);
        }
        return ret;
    }

    /**
     * 停止录像回放
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean recordStop(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            // The handler is held weakly, as in recordPlayByVideoRaw, so the stop result is
            // dropped if the handler has been collected.
            final WeakReference<DeviceResultHandler> weakRefHandler = new WeakReference<DeviceResultHandler>(handler);
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    // Stops playback on the device for this channel. The live video receiver list
                    // and the frame cache are not touched.
                    return session.recordStop(channel);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (weakRefHandler != null && weakRefHandler.get() != null) {
                        DeviceResultHandler tempHandler = weakRefHandler.get();
                        if (tempHandler != null) {
                            if (result == 0) {
                                tempHandler.onSuccess(new RecordStopResult(requestId));
                            } else {
                                tempHandler.onFailure(
                                        new RecordStopResult(requestId), result);
                            }
                        }

                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 录像操作
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param state     录像操作, 如暂停/恢复
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean recordAction(final int requestId, final int channel, final RecordAction state,
                                final DeviceResultHandler handler) {
        boolean ret = true;
        if (channel < 0 || state == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    RecordAction state = (RecordAction) params[i];
                    // Sends the action's numeric code, for example a pause or resume value from
                    // RecordAction.
                    return session.recordAction(channel, state.getNum());
                }


                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new RecordActionResult(requestId));
                        } else {

                            handler.onFailure(new RecordActionResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, state);
        }
        return ret;
    }

    /**
     * 录像倍速
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param rate      倍速枚举
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean recordSetRate(final int requestId, final int channel, final RecordRate rate,
                                 final DeviceResultHandler handler) {
        boolean ret = true;
        if (channel < 0 || rate == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    RecordRate rate = (RecordRate) params[i];
                    // Sends the rate enum's numeric code.
                    return session.recordSetRate(channel, rate.getNum());
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new RecordSetRateResult(requestId));
                        } else {
                            handler.onFailure(
                                    new RecordSetRateResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, rate);
        }
        return ret;
    }

    /**
     * ROM更新通知
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean notifyRomUpdate(final int requestId, final int channel,
                                   final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    // Only the channel accompanies the notification; this method sends no other
                    // data.
                    return session.notifyRomUpdate(channel);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new NotifyRomUpdateResult(requestId));
                        } else {
                            handler.onFailure(
                                    new NotifyRomUpdateResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);

            ret = true;
        }
        return ret;
    }

    /**
     * 通知设备通知设置已变更
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean notifyNoticeChange(final int requestId, final int channel,
                                      final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    // Reports through NotifyRomUpdateResult, the same result type notifyRomUpdate
                    // uses, so handlers tell the two apart by requestId.
                    return session.notifyNoticeChange(channel);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new NotifyRomUpdateResult(requestId));
                        } else {
                            handler.onFailure(
                                    new NotifyRomUpdateResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);

            ret = true;
        }
        return ret;
    }

    /**
     * 发送报文
     *
     * @param requestId      业务标识符
     * @param channel        对应设备通道
     * @param cmd            命令ID
     * @param param          参数
     * @param resultLen      返回数据长度上限
     * @param data           报文数据
     * @param extensionFlags 带扩展设置
     * @param handler        异步回调Handler, 可为null
     * @return 始终为true
     */
    public boolean sendData(final int requestId, final int channel, final int cmd,
                            final int param, final int resultLen, final byte[] data, final int extensionFlags, final DeviceResultHandler handler) {
        // No argument checks are made. sendData always starts the task and returns true.
        new AsyncTask<Object, Void, Integer>() {

            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                // The session receives 1 as a fixed argument, and 0 for both extension lengths,
                // which are packed as the fifth and sixth execute parameters.
                Integer onlyOne = 1;
                Integer channel = (Integer) params[i++];
                Integer cmd = (Integer) params[i++];
                Integer param = (Integer) params[i++];
                Integer resultLen = (Integer) params[i++];
                Integer ext1Len = (Integer) params[i++];
                Integer ext2Len = (Integer) params[i++];
                // Unpacking by position must match execute exactly: channel, cmd, param,
                // resultLen, 0, 0, data, extensionFlags. Inserting a parameter shifts every later
                // cast.
                byte[] data = (byte[]) params[i++];
                Integer extensionFlags = (Integer) params[i];
                return session.sendData(channel, cmd, onlyOne, param, resultLen,
                        ext1Len, ext2Len, data, extensionFlags);
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (handler != null) {
                    if (result == 0) {
                        handler.onSuccess(new SendDataResult(requestId));
                    } else {
                        handler.onFailure(
                                new SendDataResult(requestId), result);
                    }
                }
            }
        }.execute(channel, cmd, param, resultLen, 0, 0, data, extensionFlags);

        return true;
    }

    /**
     * 获取OSD信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getOsdInfo(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Integer, Void, Integer>() {
                // Task field filled by getOsdInfo and read on completion.
                DanaDevSession.OsdInfo osdInfo = new DanaDevSession.OsdInfo();

                @Override
                protected Integer doInBackground(Integer... params) {
                    int i = 0;
                    int channel = params[i];
                    return session.getOsdInfo(channel, osdInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            OsdInfo info = new OsdInfo();
                            // All eighteen OSD fields are copied. The date format, time format and
                            // date-time attribute codes are mapped to their enums, and the rest
                            // pass through.
                            info.setShowChannelName(osdInfo.isShowChannelName);
                            info.setChannelNameX(osdInfo.channelNameX);
                            info.setChannelNameY(osdInfo.channelNameY);
                            info.setShowDateTime(osdInfo.isShowDateTime);
                            info.setDateTimeX(osdInfo.dateTimeX);
                            info.setDateTimeY(osdInfo.dateTimeY);
                            info.setDateFormat(OsdDateFormat.getOsdDateFormat(osdInfo.dateFormat));
                            info.setTimeFormat(OsdTimeFormat.getOsdTimeFormat(osdInfo.timeFormat));
                            info.setDateTimeAttr(OsdDateTimeAttr.getOsdDateTimeAttr(osdInfo.dateTimeAttr));
                            info.setShowWeek(osdInfo.isShowWeek);
                            info.setShowCustomText1(osdInfo.isShowCustomText1);
                            info.setCustomText1(osdInfo.customText1);
                            info.setCustomText1X(osdInfo.customText1X);
                            info.setCustomText1Y(osdInfo.customText1Y);
                            info.setShowCustomText2(osdInfo.isShowCustomText2);
                            info.setCustomText2(osdInfo.customText2);
                            info.setCustomText2X(osdInfo.customText2X);
                            info.setCustomText2Y(osdInfo.customText2Y);
                            handler.onSuccess(new GetOsdInfoResult(requestId, info));
                        } else {
                            handler.onFailure(
                                    new GetOsdInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置OSD信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param info      OSD信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setOsdInfo(final int requestId, final int channel, final OsdInfo info,
                              final DeviceResultHandler handler) {
        boolean ret = true;
        // Rejects a negative channel or null info.
        if (channel < 0 || info == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    com.velravik.video.sdk.device.entity.OsdInfo osd = (com.velravik.video.sdk.device.entity.OsdInfo) params[i];
                    DanaDevSession.OsdInfo osdInfo = new DanaDevSession.OsdInfo();
                    // Every OSD field is sent each time, so fields the caller did not set go out
                    // with whatever the OsdInfo holds. The three enum fields must be set because
                    // getNum is called on them.
                    osdInfo.isShowChannelName = osd.isShowChannelName();
                    osdInfo.channelNameX = osd.getChannelNameX();
                    osdInfo.channelNameY = osd.getChannelNameY();

                    osdInfo.isShowDateTime = osd.isShowDateTime();
                    osdInfo.dateTimeX = osd.getDateTimeX();
                    osdInfo.dateTimeY = osd.getDateTimeY();

                    osdInfo.dateFormat = osd.getDateFormat().getNum();
                    osdInfo.timeFormat = osd.getTimeFormat().getNum();
                    osdInfo.isShowWeek = osd.isShowWeek();
                    osdInfo.dateTimeAttr = osd.getDateTimeAttr().getNum();

                    osdInfo.isShowCustomText1 = osd.isShowCustomText1();
                    osdInfo.customText1 = osd.getCustomText1();
                    osdInfo.customText1X = osd.getCustomText1X();
                    osdInfo.customText1Y = osd.getCustomText1Y();

                    osdInfo.isShowCustomText2 = osd.isShowCustomText2();
                    osdInfo.customText2 = osd.getCustomText2();
                    osdInfo.customText2X = osd.getCustomText2X();
                    osdInfo.customText2Y = osd.getCustomText2Y();

                    return session.setOsdInfo(channel, osdInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetOsdInfoResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetOsdInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, info);
        }
        return ret;
    }

    /**
     * 获取OSD通道名称
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getOsdChannelName(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Object, Void, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i];
                    // The session returns the channel name or null.
                    return session.getChannelName(channel);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (handler != null) {
                        // null is the only failure signal and is reported with code -1. An empty
                        // name counts as success.
                        if (result != null) {
                            handler.onSuccess(new GetChannelNameResult(requestId, result));
                        } else {
                            handler.onFailure(new GetChannelNameResult(requestId), -1);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置Osd通道名称
     *
     * @param requestId   业务标识符
     * @param channel     对应设备通道
     * @param channelName OSD通道名称
     * @param handler     异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setOsdChannelName(final int requestId, final int channel, final String channelName,
                                     final DeviceResultHandler handler) {
        boolean ret = true;
        // A null name is rejected; an empty string is allowed and sent.
        if (channel < 0 || channelName == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    String channelName = (String) params[i++];
                    return session.setChannelName(channel, channelName);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            handler.onSuccess(new SetChannelNameResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetChannelNameResult(requestId), result);
                        }
                    }
                }
            }.execute(channel, channelName);
        }
        return ret;
    }

    /**
     * 获取NVR子设备通道列表
     *
     * @param requestId 业务标识符
     * @param type      子设备类型
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getDanaNvrChannels(final int requestId, final DanaNvrChannelType type, final DeviceResultHandler handler) {
        boolean ret = false;
        // Only the channel type is checked.
        if (type != null) {
            new AsyncTask<DanaNvrChannelType, Void, Integer>() {
                // Filled with channel numbers by the session.
                List<Integer> channels = new ArrayList<Integer>();

                @Override
                protected Integer doInBackground(DanaNvrChannelType... params) {
                    int i = 0;
                    DanaNvrChannelType type = params[i];
                    return session.danaNvrGetChannels(type.getNum(), channels);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            List<DanaNvrChannel> list = new ArrayList<DanaNvrChannel>();
                            for (Integer i : channels) {
                                DanaNvrChannel channel = new DanaNvrChannel();
                                // Each returned channel number gets a child Connection built
                                // through the two-argument constructor from this connection's
                                // session.
                                Connection connection = new Connection(i, Connection.this);
                                channel.setChannel(i);
                                channel.setConnection(connection);
                                list.add(channel);
                            }
                            handler.onSuccess(new GetDanaNvrChannelsResult(requestId, list));
                        } else {
                            handler.onFailure(
                                    new GetDanaNvrChannelsResult(requestId), result);
                        }
                    }
                }
            }.execute(type);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取单个通道信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean getDanaNvrChannelInfo(final int requestId, final DanaNvrChannel channel,
                                         final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel != null) {
            new AsyncTask<DanaNvrChannel, Void, Integer>() {
                // The channel object is kept, so onPostExecute can attach the fetched info to it.
                DanaNvrChannel channel;
                DanaDevSession.DanaNvrChannelInfo info = new DanaDevSession.DanaNvrChannelInfo();

                @Override
                protected Integer doInBackground(DanaNvrChannel... params) {
                    int i = 0;
                    channel = params[i];
                    return session.danaNvrGetChannelInfo(channel.getChannel(), info);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            DanaNvrChannelInfo channelInfo = new DanaNvrChannelInfo();
                            channelInfo.setChannel(channel.getChannel());
                            channelInfo.setDeviceId(info.deviceId);
                            channelInfo.setAlias(info.alias);
                            // tmpAlias and tmpRecordSwitch record the device's values.
                            // setDanaNvrChannelInfo uses them to detect an unchanged alias and to
                            // roll back on failure.
                            channelInfo.tmpAlias = info.alias;
                            channelInfo.setDeviceType(DanaNvrChannelType.getDanaNvrChannelType(info.type));
                            channelInfo.setStatus(DanaNvrChannelStatus.getDanaNvrChannelStatus(info.status));
                            channelInfo.setRecordSwitch(info.recordSwitch);
                            channelInfo.tmpRecordSwitch = info.recordSwitch;
                            // The info is also stored on the caller's DanaNvrChannel object, in
                            // addition to being returned in the result.
                            channel.setChannelInfo(channelInfo);
                            handler.onSuccess(new GetDanaNvrChannelInfoResult(requestId, channelInfo));
                        } else {
                            handler.onFailure(
                                    new GetDanaNvrChannelInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * NVR通道设置, 别名未改变时发送空别名
     *
     * @param requestId 业务标识符
     * @param info      通道信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setDanaNvrChannelInfo(final int requestId, final DanaNvrChannelInfo info,
                                         final DeviceResultHandler handler) {
        boolean ret = false;
        // Only null info is rejected.
        if (info != null) {
            new AsyncTask<Object, Void, Integer>() {
                DanaNvrChannelInfo channeInfo;

                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    channeInfo = (DanaNvrChannelInfo) params[i];
                    DanaDevSession.DanaNvrChannelInfo channelInfo = new DanaDevSession.DanaNvrChannelInfo();
                    channelInfo.type = channeInfo.getChannelType().getNum();
                    channelInfo.deviceId = channeInfo.getDeviceId();
                    // An alias equal to the last known device value is sent as an empty string.
                    // For example alias "Door" with tmpAlias "Door" sends "", while "Front door"
                    // is sent as is. The alias must be non-null, since equals is called on it.
                    if (channeInfo.alias.equals(channeInfo.tmpAlias)) {
                        channelInfo.alias = "";
                    } else {
                        channelInfo.alias = channeInfo.getAlias();
                    }
                    // Type and status are sent as numeric codes, so both must be set.
                    channelInfo.status = channeInfo.getStatus().getNum();
                    channelInfo.recordSwitch = channeInfo.getRecordSwitch();
                    return session.danaNvrSetChannelInfo(channeInfo.getChannel(), channelInfo);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (handler != null) {
                        if (result == 0) {
                            // On success the sent alias and record switch become the new baseline;
                            // on failure both revert to it. Either happens only when a handler is
                            // given.
                            channeInfo.tmpAlias = channeInfo.alias;
                            channeInfo.tmpRecordSwitch = channeInfo.recordSwitch;
                            handler.onSuccess(new SetDanaNvrChannelInfoResult(requestId));
                        } else {
                            channeInfo.alias = channeInfo.tmpAlias;
                            channeInfo.recordSwitch = channeInfo.tmpRecordSwitch;
                            handler.onFailure(
                                    new SetDanaNvrChannelInfoResult(requestId), result);
                        }
                    }
                }
            }.execute(info);
            ret = true;
        }
        return ret;
    }

    /**
     * NVR添加子设备通道
     *
     * @param requestId  业务标识符
     * @param channels   通道列表
     * @param handler    异步回调Handler, 可为null, 成功时返回添加成功的通道
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean addDanaNvrChannels(final int requestId, final List<DanaNvrChannel> channels,
                                      final DeviceResultHandler handler) {
        boolean ret = false;
        if (channels != null) {
            // Keeps the caller's list as a task field, so the channel numbers the device returns
            // can be matched back to the original objects.
            new AsyncTask<List<DanaNvrChannel>, Void, Integer>() {
                List<DanaNvrChannel> channels = null;
                List<Integer> result = new ArrayList<Integer>();

                @Override
                protected Integer doInBackground(List<DanaNvrChannel>... params) {
                    int i = 0;
                    channels = params[i];
                    List<Integer> channelList = new ArrayList<Integer>();
                    // Only channel numbers are sent, collected in list order.
                    for (DanaNvrChannel channel : channels) {
                        channelList.add(channel.getChannel());
                    }
                    return session.danaNvrAddChannels(channelList, result);
                }

                @Override
                protected void onPostExecute(Integer status) {
                    if (handler != null) {
                        if (status == 0) {
                            List<DanaNvrChannel> resultList = new ArrayList<DanaNvrChannel>();
                            // For each number the device reports, the first input channel with
                            // that number is added. For example, input channels 2, 5, 7 with
                            // reported 7, 2 give [7, 2]; a reported number missing from the input
                            // is skipped.
                            for (Integer i : result) {
                                for (DanaNvrChannel channel : channels) {
                                    if (i == channel.getChannel()) {
                                        resultList.add(channel);
                                        break;
                                    }
                                }
                            }
                            handler.onSuccess(new AddDanaNvrChannelsResult(requestId, resultList));
                        } else {
                            handler.onFailure(
                                    new AddDanaNvrChannelsResult(requestId), status);
                        }
                    }
                }
            }.execute(channels);
            ret = true;
        }
        return ret;
    }

    /**
     * NVR删除子设备通道
     *
     * @param requestId  业务标识符
     * @param channels   通道列表
     * @param handler    异步回调Handler, 可为null, 成功时返回删除成功的通道
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean deleteDanaNvrChannels(final int requestId, final List<DanaNvrChannel> channels,
                                         final DeviceResultHandler handler) {
        boolean ret = false;
        if (channels != null) {
            new AsyncTask<List<DanaNvrChannel>, Void, Integer>() {
                List<DanaNvrChannel> channels = null;
                List<Integer> result = new ArrayList<Integer>();

                @Override
                protected Integer doInBackground(List<DanaNvrChannel>... params) {
                    int i = 0;
                    channels = params[i];
                    List<Integer> channelList = new ArrayList<Integer>();
                    for (DanaNvrChannel channel : channels) {
                        channelList.add(channel.getChannel());
                    }
                    return session.danaNvrDelChannels(channelList, result);
                }

                @Override
                protected void onPostExecute(Integer status) {
                    if (handler != null) {
                        if (status == 0) {
                            List<DanaNvrChannel> resultList = new ArrayList<DanaNvrChannel>();
                            // Matching works as in addDanaNvrChannels: result order is kept, the
                            // first match wins, and unknown numbers are skipped.
                            for (Integer i : result) {
                                for (DanaNvrChannel channel : channels) {
                                    if (i == channel.getChannel()) {
                                        resultList.add(channel);
                                        break;
                                    }
                                }
                            }
                            handler.onSuccess(new DeleteDanaNvrChannelsResult(requestId, resultList));
                        } else {
                            handler.onFailure(
                                    new DeleteDanaNvrChannelsResult(requestId), status);
                        }
                    }
                }
            }.execute(channels);
            ret = true;
        }
        return ret;
    }

    /**
     * 创建传感器配对, 失败时每秒重试, 最长约6秒
     *
     * @param requestId 业务标识符
     * @param sensor    设备ID
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean smartHomeMakePair(final int requestId, final String sensor, final DeviceResultHandler handler) {
        boolean ret = false;
        // A null or empty sensor id returns false without a callback.
        if (!TextUtils.isEmpty(sensor)) {
            new AsyncTask<String, Void, Integer>() {
                String sens = null;
                List<Integer> result = new ArrayList<Integer>();

                @Override
                protected Integer doInBackground(String... params) {
                    sens = params[0];
                    int tmp = -1;
                    boolean isOk = true;
                    long start = 0;
                    while (isOk) {
                        // Retried until the session returns 0 or 6803, or until the time budget
                        // runs out. Either of those two codes ends the loop at once.
                        tmp = session.smartHomeMakePair(sens);
                        if (tmp == 0 || tmp == 6803) {
                            isOk = false;
                        } else {
                            // Trace: each failure sleeps one second and adds 1000 to start. The
                            // loop ends only when start exceeds 6000, which is after the seventh
                            // failed call (start = 7000), so there are up to seven calls and about
                            // seven seconds of sleep.
                            SystemClock.sleep(1000);
                            start += 1000;
                            if (start > 6000) {
                                isOk = false;
                            }
                        }
                    }
                    // The last code is returned. A stop on 6803 therefore reaches the handler as a
                    // failure with that code, and running out of time returns the final error
                    // code.
                    return tmp;
                }
                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            handler.onSuccess(new SmartHomeMakePairResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SmartHomeMakePairResult(requestId), ret);
                        }
                    }
                }
            }.execute(sensor);
            ret = true;
        }
        return ret;
    }

    /**
     * 删除传感器配对, 失败时每秒重试, 最长约6秒
     *
     * @param requestId 业务标识符
     * @param sensor    设备ID
     * @param handler   异步回调Handler, 可为null
     * @return 始终为false
     */
    public boolean smartHomeDelPair(final int requestId, final String sensor, final DeviceResultHandler handler) {
        // Always returns false, whether or not the task was started. An empty sensor id only means
        // no task is started.
        if (!TextUtils.isEmpty(sensor)) {
            new AsyncTask<String, Void, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    String sens = params[0];
                    int tmp = -1;
                    boolean isOk = true;
                    long start = 0;
                    while (isOk) {
                        // Same retry loop as smartHomeMakePair: 0 and 6803 end it, otherwise up to
                        // seven calls one second apart.
                        tmp = session.smartHomeDelMakePair(sens);
                        if (tmp == 0 || tmp == 6803) {
                            isOk = false;
                        } else {
                            SystemClock.sleep(1000);
                            start += 1000;
                            if (start > 6000) {
                                isOk = false;
                            }
                        }
                    }
                    return tmp;
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            handler.onSuccess(new SmartHomeDelPairResult(requestId));
                        } else {
                            handler.onFailure(new SmartHomeDelPairResult(requestId), ret);
                        }
                        super.onPostExecute(ret);
                    }
                }
            }.execute(sensor);
        }
        return false;
    }

    /**
     * 智能家居设置设备名称
     *
     * @param requestId 业务标识符
     * @param sensor    设备ID
     * @param name      设备名称
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean smartHomeSetSensorName(final int requestId, final String sensor, final String name,
                                          final DeviceResultHandler handler) {
        boolean ret = true;
        // An empty sensor id or a null name returns false; an empty name passes.
        if (TextUtils.isEmpty(sensor) || name == null) {
            ret = false;
        } else {
            new AsyncTask<String, Void, Integer>() {
                @Override
                protected Integer doInBackground(String... params) {
                    // Both strings arrive through the String varargs in execute order, sensor
                    // first and then name.
                    String sens = params[0];
                    String n = params[1];
                    return session.smartHomeSetSensorName(sens, n);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            handler.onSuccess(new SmartHomeSetSensorNameResult(requestId));
                        } else {
                            handler.onFailure(new SmartHomeSetSensorNameResult(requestId), ret);
                        }
                    }
                }
            }.execute(sensor, name);
        }
        return ret;
    }

    /**
     * 传感器事件
     *
     * @param requestId 业务标识符
     * @param sensor    设备ID
     * @param mode      模式
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean smartHomeSetEvent(final int requestId, final String sensor, final int mode,
                                     final DeviceResultHandler handler) {
        boolean ret = false;
        // Only the sensor id is checked; mode is forwarded unchanged.
        if (!TextUtils.isEmpty(sensor)) {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... value) {
                    String sens = (String) value[0];
                    // mode is boxed to Integer at execute and unboxed for the session.
                    Integer m = (Integer) value[1];
                    return session.smartHomeSetEvent(sens, m);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            handler.onSuccess(new SmartHomeSetEventResult(requestId));
                        } else {
                            handler.onFailure(new SmartHomeSetEventResult(requestId), ret);
                        }
                    }
                }
            }.execute(sensor, mode);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置移动检测
     *
     * @param requestId   业务标识符
     * @param channel     对应设备通道
     * @param detect      状态
     * @param regionCount 有效区域个数, 最多36个
     * @param regionArray 区域设置, 最多36个
     * @param length      检测长度
     * @param stayTime    停留时间
     * @param handler     异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean ringSetMotionDetect(final int requestId, final int channel, final MotionDetectSwitch detect,
                                       final int regionCount, final int regionArray[], final int length,
                                       final int stayTime, final DeviceResultHandler handler) {
        boolean ret = true;
        // Requires a non-null switch, and both regionCount and the array length at most 36. The
        // channel is not checked, and regionArray must be non-null because its length is read.
        if (detect == null || regionCount > 36 || regionArray.length > 36) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    // The switch was already turned into its state number on the calling thread,
                    // so only an int reaches the task.
                    int flag = (Integer) params[i++];
                    int regionCount = (Integer) params[i++];
                    int regionArray[] = (int[]) params[i++];
                    int length = (Integer) params[i++];
                    int stayTime = (Integer) params[i];
                    return session.ringSetMotionDetect(channel, flag, regionCount, regionArray, length, stayTime);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            handler.onSuccess(new RingSetMotionDetectResult(requestId));
                        } else {
                            handler.onFailure(
                                    new RingSetMotionDetectResult(requestId), ret);
                        }
                    }
                }
            }.execute(channel, detect.getState(), regionCount, regionArray, length, stayTime);
        }
        return ret;
    }

    /**
     * 获取移动检测设置
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean ringGetMotionDetect(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Object, Void, Integer>() {
                DanaDevSession.MotionDetectInfo detectInfo;

                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i];
                    // Created in doInBackground and read on completion through the task field.
                    detectInfo = new DanaDevSession.MotionDetectInfo();
                    return session.ringGetMotionDetect(channel, detectInfo);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            MotionDetectInfo info = new MotionDetectInfo();
                            // The switch code maps through MotionDetectSwitch. The region count,
                            // region array, and the length and stay time with their has-flags are
                            // copied.
                            info.setMotionDetectSwitch(MotionDetectSwitch.getMotionDetectSwitch(detectInfo.setFlag));
                            info.setRegionCount(detectInfo.regionCount);
                            info.setRegionArray(detectInfo.regionArray);
                            info.setHasDetectLength(detectInfo.hasDetectLength);
                            info.setDetectLength(detectInfo.detectLength);
                            info.setHasStayTime(detectInfo.hasStayTime);
                            info.setStayTime(detectInfo.stayTime);
                            handler.onSuccess(new RingGetMotionDetectResult(requestId, info));
                        } else {
                            handler.onFailure(
                                    new RingGetMotionDetectResult(requestId), ret);
                        }
                        super.onPostExecute(ret);
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 设置移动检测布防计划
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param plans     计划信息
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean ringSetMotionDetectTimePlan(final int requestId, final int channel, final MotionDetectPlan plans[],
                                               final DeviceResultHandler handler) {
        boolean ret = true;
        // Rejects a negative channel or a null array.
        if (channel < 0 || plans == null) {
            ret = false;
        } else {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    MotionDetectPlan tmpPlans[] = (MotionDetectPlan[]) params[i];
                    ArrayList<DanaDevSession.MotionDetectPlan> inPlans = new ArrayList<DanaDevSession.MotionDetectPlan>();
                    // Each public plan is copied into the session type. Its status must be set,
                    // because getStatus is called on it.
                    for (MotionDetectPlan p : tmpPlans) {
                        DanaDevSession.MotionDetectPlan plan = new DanaDevSession.MotionDetectPlan();
                        plan.no = p.getNo();
                        plan.weekCount = p.getWeekCount();
                        plan.weekArray = p.getWeekArray();
                        plan.startTime = p.getStartTime();
                        plan.endTime = p.getEndTime();
                        plan.status = p.getMotionDetectPlanStatus().getStatus();
                        inPlans.add(plan);
                    }
                    // The list is turned back into an array of the same length, in the caller's
                    // order.
                    DanaDevSession.MotionDetectPlan detectPlans[] = inPlans.toArray(new DanaDevSession.MotionDetectPlan[inPlans.size()]);
                    return session.ringSetMotionDetectTimePlan(channel, detectPlans);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            handler.onSuccess(new RingSetMotionDetectTimePlanResult(requestId));
                        } else {
                            handler.onFailure(
                                    new RingSetMotionDetectTimePlanResult(requestId), ret);
                        }
                        super.onPostExecute(ret);
                    }
                }
            }.execute(channel, plans);
        }
        return ret;
    }

    /**
     * 获取移动检测布防计划, 只返回第一个计划
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean ringGetMotionDetectTimePlan(final int requestId, final int channel, final DeviceResultHandler handler) {
        boolean ret = false;
        if (channel >= 0) {
            new AsyncTask<Object, Void, Integer>() {
                ArrayList<DanaDevSession.MotionDetectPlan> detectPlans;

                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i];
                    // Created in doInBackground and filled by the session.
                    detectPlans = new ArrayList<DanaDevSession.MotionDetectPlan>();
                    return session.ringGetMotionDetectTimePlan(channel, detectPlans);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            MotionDetectPlan finalResult = new MotionDetectPlan();
                            // Only element 0 is used. An empty list still reports onSuccess, with
                            // a MotionDetectPlan left at its defaults.
                            if (detectPlans != null && detectPlans.size() > 0) {
                                finalResult.setNo(detectPlans.get(0).no);
                                finalResult.setWeekCount(detectPlans.get(0).weekCount);
                                finalResult.setWeekArray(detectPlans.get(0).weekArray);
                                finalResult.setStartTime(detectPlans.get(0).startTime);
                                finalResult.setEndTime(detectPlans.get(0).endTime);
                                finalResult.setMotionDetectPlanStatus(MotionDetectPlanStatus.getMotionDetectPlanStatus(detectPlans.get(0).status));

                            }

                            handler.onSuccess(new RingGetMotionDetectTimePlanResult(requestId, finalResult));
                        } else {
                            handler.onFailure(
                                    new RingGetMotionDetectTimePlanResult(requestId), ret);
                        }
                    }
                }
            }.execute(channel);
            ret = true;
        }
        return ret;
    }

    /**
     * 车库门控制
     *
     * @param requestId 业务标识符
     * @param deviceId  车库门网关设备id
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为true
     */
    public boolean garageDoorControl(final int requestId, final String deviceId, final int channel
            , final DeviceExtendJsonResultHandler handler) {

        // No validation and no onPostExecute. The session status is dropped, and any answer
        // reaches the handler through DeviceExtendDispatcher.
        new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                int channel = (Integer)params[i++];
                String deviceId = (String)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];

                GarageDoorControlRequest req = new GarageDoorControlRequest(requestId, deviceId);
                // The handler is registered with the dispatcher against this request before
                // sending, so it is already in place when a reply can arrive.
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                // The request is serialized by parseToString and sent as getBytes(), in the
                // platform default charset, on the given channel.
                return session.sendExtendMethods(channel, req.parseToString().getBytes());
            }
        }.execute(requestId, channel, deviceId, handler);

        return true;
    }

    /**
     * 获取车库门状态
     *
     * @param requestId 业务标识符
     * @param deviceId  车库门网关设备id
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为true
     */
    public boolean getGarageDoorState(final int requestId, final String deviceId, final int channel
            , final DeviceExtendJsonResultHandler handler) {

        new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                int channel = (Integer)params[i++];
                String deviceId = (String)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];

                // Same flow as garageDoorControl, using a state query request.
                GetGarageDoorStateRequest req = new GetGarageDoorStateRequest(requestId, deviceId);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(channel, req.parseToString().getBytes());
            }
        }.execute(requestId, channel, deviceId, handler);

        return true;
    }

    /**
     * 获取摄像机SD卡存储信息
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean sportDVGetSDStorageInfo(final int requestId, final int channel, final DeviceExtendJsonResultHandler
            handler) {
        // Always returns false even though the task is always started. Results arrive only through
        // the handler.
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                int channel = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                SportDvGetSDStorageInfoRequest req = new SportDvGetSDStorageInfoRequest(requestId);
                // Registration precedes the send, as in the other extension calls, so the reply
                // can be matched to this request.
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(channel, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, channel, handler);

        return false;
    }

    /**
     * 获取摄像机SD存储卡上的录制文件列表
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param fileType  文件类型
     * @param path      路径, 为null时使用空字符串
     * @param queryType 查询类型
     * @param start     起始位置
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean sportDVGetSDRecordList(final int requestId, final int channel, final FileType fileType, final String
            path, final QueryType queryType, final int start, final DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                int channel = (Integer)params[i++];
                int fileTypeValue = (Integer)params[i++];
                String path = (String)params[i++];
                int queryTypeValue = (Integer)params[i++];
                int start = (Integer)params[i++];
                // A null path is replaced by an empty string before it goes into the request.
                if (null == path) {
                    path = "";
                }
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                SportDvGetSDRecordListRequest req = new SportDvGetSDRecordListRequest(requestId, fileTypeValue, path, queryTypeValue,
                        start);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(channel, req.parseToString().getBytes());
            }
        };
        // fileType and queryType are turned into ints on the calling thread, so both must be
        // non-null.
        task.execute(requestId, channel, fileType.getTypeValue(), path, queryType.getTypeValue(), start, handler);

        return false;
    }

    /**
     * 删除摄像机SD卡上的录制文件
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param paths     列表文件地址
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean sportDVDeleteSDRecord(final int requestId, final int channel, final List<String> paths, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                int channel = (Integer)params[i++];
                List<String> paths = (List<String>)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The list of paths is given to the request as passed in.
                SportDvDeleteSDRecordRequest req = new SportDvDeleteSDRecordRequest(requestId, paths);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(channel, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, channel, paths, handler);

        return false;
    }

    /**
     * 获取摄像机的设备配置信息
     * @param requestId 业务标识符
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean sportDVGetConfig(final int requestId, final DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                SportDvGetConfigRequest req = new SportDvGetConfigRequest(requestId);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                // The transport channel is fixed at 1, since this method takes no channel
                // argument.
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, handler);

        return false;
    }

    /**
     * 设置摄像机的设备配置信息
     * @param requestId                 业务标识符
     * @param impactLevel               冲击检测
     * @param defogLevel                防雾化级别
     * @param microphoneState           麦克风状态
     * @param recordDuration            录制时长
     * @param shotImageResolution       拍照的图片分辨率
     * @param recordQuality             录像质量
     * @param disableCloudStorageUpload 是否禁止将录像视频上传至云存储
     * @param handler                   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean sportDVSetConfig(final int requestId, final ImpactLevel impactLevel, final DefogLevel defogLevel,
                                    final MicrophoneState microphoneState, final int recordDuration, final
                                    ShotImageResolution shotImageResolution, final RecordQuality recordQuality, final
                                            boolean disableCloudStorageUpload, final DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                ImpactLevel impactLevel = (ImpactLevel)params[i++];
                DefogLevel defogLevel = (DefogLevel)params[i++];
                MicrophoneState microphoneState = (MicrophoneState)params[i++];
                int recordDuration = (Integer)params[i++];
                ShotImageResolution shotImageResolution = (ShotImageResolution)params[i++];
                RecordQuality recordQuality = (RecordQuality)params[i++];
                boolean disableCloudStorageUpload = (boolean)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // All configuration values go into one request. The boolean is boxed at execute
                // and unboxed by the cast above.
                SportDvSetConfigRequest req = new SportDvSetConfigRequest(requestId, impactLevel, defogLevel,
                        microphoneState, recordDuration,
                        shotImageResolution, recordQuality, disableCloudStorageUpload);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, impactLevel, defogLevel, microphoneState, recordDuration, shotImageResolution,
                recordQuality, disableCloudStorageUpload, handler);

        return false;
    }

    /**
     * 获取摄像机的规格信息
     * @param requestId 业务标识符
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean sportDVGetDevSpecification(final int requestId, final DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                SportDvGetDevSpecificationRequest req = new SportDvGetDevSpecificationRequest(requestId);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                // The transport channel is fixed at 1, as in sportDVGetConfig.
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, handler);

        return false;
    }

    /**
     * 获取摄像机的电池状态
     * @param requestId 业务标识符
     * @param deviceId  设备id
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean dvGetBatteryStatus(final int requestId, final String deviceId, final int channel, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                String deviceId = (String)params[i++];
                int channel = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The channel argument is carried inside the request body together with the device
                // id, while the transport channel stays 1.
                DvGetBatteryStatusRequest req = new DvGetBatteryStatusRequest(requestId, deviceId, channel);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, deviceId, channel, handler);

        return false;
    }

    /**
     * 获取摄像机的信号状态
     * @param requestId 业务标识符
     * @param deviceId  设备id
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean dvGetSignalStatus(final int requestId, final String deviceId, final int channel, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                String deviceId = (String)params[i++];
                int channel = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // As with the battery query, the channel goes into the request body and the
                // transport channel is 1.
                DvGetSignalStatusRequest req = new DvGetSignalStatusRequest(requestId, deviceId, channel);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, deviceId, channel, handler);

        return false;
    }

    /**
     * 获取摄像机的SD卡状态
     * @param requestId 业务标识符
     * @param deviceId  设备id
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean dvGetSdStatus(final int requestId, final String deviceId, final int channel, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                String deviceId = (String)params[i++];
                int channel = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The SD status query follows the same body-and-transport split as the other dv
                // requests.
                DvGetSdStatusRequest req = new DvGetSdStatusRequest(requestId, deviceId, channel);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, deviceId, channel, handler);

        return false;
    }

    /**
     * 获取摄像机的录制状态
     * @param requestId 业务标识符
     * @param deviceId  设备id
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean dvGetRecordStatus(final int requestId, final String deviceId, final int channel, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                String deviceId = (String)params[i++];
                int channel = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // Builds the record status query with the device id and channel in the body.
                DvGetRecordStatusRequest req = new DvGetRecordStatusRequest(requestId, deviceId, channel);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, deviceId, channel, handler);

        return false;
    }


    /**
     * 截图
     * @param requestId 业务标识符
     * @param deviceId  设备id
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean dvSnapshot(final int requestId, final String deviceId, final int channel, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                String deviceId = (String)params[i++];
                int channel = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The snapshot request is answered through the registered handler, since the
                // send's status is discarded.
                DvSnapshotRequest req = new DvSnapshotRequest(requestId, deviceId, channel);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, deviceId, channel, handler);

        return false;
    }

    /**
     * 控制录制
     * @param requestId 业务标识符
     * @param deviceId  设备id
     * @param channel   对应设备通道
     * @param action    录制操作
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean dvControlRecord(final int requestId, final String deviceId, final int channel, final com.velravik.video.sdk.device.extend.dv.RecordAction
            action, final DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                String deviceId = (String)params[i++];
                int channel = (Integer)params[i++];
                com.velravik.video.sdk.device.extend.dv.RecordAction action = (com.velravik.video.sdk.device.extend.dv.RecordAction)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The dv RecordAction, a different type from the RecordAction constant used by
                // recordAction, is placed into the request.
                DvControlRecordRequest req = new DvControlRecordRequest(requestId, deviceId, channel, action);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, deviceId, channel, action, handler);

        return false;
    }

    /**
     * 落地灯联动开关控制
     * @param requestId 业务标识符
     * @param deviceId  设备id
     * @param channel   对应设备通道
     * @param action    联动开关状态
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean floorLampControlLinkSwitch(final int requestId, final String deviceId, final int channel, final
    LinkSwitchState action, final DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                String deviceId = (String)params[i++];
                int channel = (Integer)params[i++];
                LinkSwitchState action = (LinkSwitchState)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The desired link switch state is carried in the request with the device id and
                // channel.
                FloorLampControlLinkSwitchRequest req = new FloorLampControlLinkSwitchRequest(requestId, deviceId,
                        channel, action);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, deviceId, channel, action, handler);

        return false;
    }

    /**
     * 获取落地灯联动开关状态
     * @param requestId 业务标识符
     * @param deviceId  设备id
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为false
     */
    public boolean floorLampObtainLinkSwitchState(final int requestId, final String deviceId, final int channel, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (Integer)params[i++];
                String deviceId = (String)params[i++];
                int channel = (Integer)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // Builds the state query with the device id and channel in the body.
                FloorLampObtainLinkSwitchStateRequest req = new FloorLampObtainLinkSwitchStateRequest(requestId,
                        deviceId, channel);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, deviceId, channel, handler);

        return false;
    }

    /**
     * 传输透传数据
     * @param channel           对应设备通道
     * @param data              传输数据, 最长896字节
     * @param handler           透传结果回调Handler
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean transferByteDatas(final int channel, final byte[] data, final DeviceExtendByteResultHandler
            handler) {
        boolean ret = false;
        // Rejects null data or more than 896 bytes; the channel is not checked.
        if (null != data && data.length <= 896) {
            AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer)params[i++];
                    byte[] data = (byte[])params[i++];
                    DeviceExtendByteResultHandler handler = (DeviceExtendByteResultHandler)params[i];
                    // Registered as an indistinct handler, not tied to a request object, before
                    // the bytes are sent.
                    DeviceExtendDispatcher.getInstance().addIndistinctDeviceExtendResultHandler(handler);
                    // The raw bytes go out unchanged on the caller's channel.
                    return session.sendExtendMethods(channel, data);
                }
            };
            task.execute(channel, data, handler);

            ret = true;
        }

        return ret;
    }


    /**
     * 设置监控画面区域
     *
     * @param requestId  业务标识符
     * @param channel    对应设备通道
     * @param informList 监控区域信息列表
     * @param handler    异步回调Handler, 可为null
     * @return 操作状态 true表示执行 false表示非法参数直接失败
     */
    public boolean setBoundaryInfos(final int requestId, final int channel,
                                    final List<BoundaryInfo> informList,
                                    final DeviceResultHandler handler) {
        boolean ret = false;
        // Only a null list is rejected; an empty list is sent as an empty set.
        if (informList != null) {
            new AsyncTask<Object, Void, Integer>() {
                @Override
                protected Integer doInBackground(Object... params) {
                    int i = 0;
                    int channel = (Integer) params[i++];
                    List<BoundaryInfo> informList = (List<BoundaryInfo>) params[i];
                    List<DanaDevSession.BcInfo> infoList = new ArrayList<DanaDevSession.BcInfo>();
                    // Each boundary gets its list index as id; for example, three boundaries are
                    // sent with ids 0, 1 and 2, with toBytes supplying each payload.
                    for (int j = 0; j < informList.size(); j++) {
                        DanaDevSession.BcInfo info = new DanaDevSession.BcInfo();
                        info.id = j;
                        info.data = informList.get(j).toBytes();
                        infoList.add(info);
                    }
                    return session.setBcInfo(channel, infoList);
                }

                @Override
                protected void onPostExecute(Integer ret) {
                    if (handler != null) {
                        if (ret == 0) {
                            handler.onSuccess(new SetBcInfoResult(requestId));
                        } else {
                            handler.onFailure(
                                    new SetBcInfoResult(requestId), ret);
                        }
                    }
                }
            }.execute(channel, informList);
            ret = true;
        }
        return ret;
    }

    /**
     * 获取监控区域信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 始终为true
     */
    public boolean getBcInfo(final int requestId, final int channel,
                             final DeviceResultHandler handler) {
        // No checks, always returns true. The session result is either null, reported as failure
        // -1, or a list passed on as a raw List.
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                int i = 0;
                int channel = (Integer) params[i];
                return session.getBcInfo(channel);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (handler != null) {
                    if (result == null) {
                        handler.onFailure(new GetBcInfoResult(requestId, null), -1);
                    } else {
                        handler.onSuccess(new GetBcInfoResult(requestId, (List) result));
                    }
                }
            }
        };
        task.execute(channel);
        return true;
    }

    /**
     * 获取不规则的同屏设备信息
     *
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   异步回调Handler, 可为null
     * @return 始终为true
     */
    public boolean getIrregularLayoutInfo(final int requestId, final int channel,
                                          final DeviceResultHandler handler) {
        // No checks, always returns true. A null session result is reported as failure -1.
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                int i = 0;
                int channel = (Integer) params[i];
                return session.getIrregularLayoutInfo(channel);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (handler != null) {
                    if (result == null) {
                        handler.onFailure(new GetIrregularLayoutInfoResult(requestId,
                                null), -1);
                    } else {
                        IrregularLayoutInfo info = new IrregularLayoutInfo();
                        // matrixX becomes the row count and matrixY the column count.
                        info.setRowNum(((DanaDevSession.IrregularLayoutInfo) result).matrixX);
                        info.setColumnNum(((DanaDevSession.IrregularLayoutInfo) result).matrixY);
                        // Any non-zero flag means supported; for example 2 reads as true and 0 as
                        // false.
                        info.setSupportChannelChange(((DanaDevSession.IrregularLayoutInfo) result).chanPosChange == 0
                                ? false : true);
                        info.setSupportLayoutChange(((DanaDevSession.IrregularLayoutInfo) result).layoutChange == 0
                                ? false : true);
                        info.setLayoutInofs(((DanaDevSession.IrregularLayoutInfo) result).layoutChannels);
                        handler.onSuccess(new GetIrregularLayoutInfoResult(requestId, info));
                    }
                }
            }
        };
        task.execute(channel);
        return true;
    }

    /**
     * 获取预设点
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param handler   扩展协议结果回调Handler
     * @return 始终为true
     */
    public boolean getPresetPoints(final int requestId, final int channel, final DeviceExtendJsonResultHandler
            handler) {
        // requestId and channel both go into the request body, while the transport channel is
        // fixed at 1.
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                // The (int) casts unbox the Integer parameters in execute order.
                int requestId = (int) params[i++];
                int channel = (int) params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                GetPresetPointsRequest req = new GetPresetPointsRequest(requestId, channel);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, channel, handler);
        return true;
    }

    /**
     * 设置预设点
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param points    预设点列表
     * @param handler   扩展协议结果回调Handler
     * @return 始终为true
     */
    public boolean setPresetPoints(final int requestId, final int channel, final List<PresetPoint> points, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (int) params[i++];
                int channel = (int) params[i++];
                List<PresetPoint> points = (List<PresetPoint>)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The list of points is placed into the request as given.
                SetPresetPointsRequest req = new SetPresetPointsRequest(requestId, channel, points);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, channel, points, handler);
        return true;
    }

    /**
     * 前往预设点
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param point     预设点index
     * @param handler   扩展协议结果回调Handler
     * @return 始终为true
     */
    public boolean goPresetPoint(final int requestId, final int channel, final int point, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (int) params[i++];
                int channel = (int) params[i++];
                int point = (int)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The preset index and channel travel in the request body.
                GoPresetPointRequest req = new GoPresetPointRequest(requestId, channel, point);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, channel, point, handler);
        return true;
    }

    /**
     * 设置布防预设点
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param point     预设点index
     * @param handler   扩展协议结果回调Handler
     * @return 始终为true
     */
    public boolean setDefensePresetPoint(final int requestId, final int channel, final int point, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (int) params[i++];
                int channel = (int) params[i++];
                int point = (int)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // Same layout as goPresetPoint, with a defense preset request.
                SetDefensePresetPointRequest req = new SetDefensePresetPointRequest(requestId, channel, point);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, channel, point, handler);
        return true;
    }

    /**
     * 获取预设点图片
     * @param requestId 业务标识符
     * @param channel   对应设备通道
     * @param point     预设点index
     * @param handler   扩展协议结果回调Handler
     * @return 始终为true
     */
    public boolean getPresetPointImage(final int requestId, final int channel, final int point, final
    DeviceExtendJsonResultHandler handler) {
        AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int i = 0;
                int requestId = (int) params[i++];
                int channel = (int) params[i++];
                int point = (int)params[i++];
                DeviceExtendJsonResultHandler handler = (DeviceExtendJsonResultHandler)params[i];
                // The image request carries the channel and preset index; the image itself comes
                // back through the registered handler.
                GetPresetPointImageRequest req = new GetPresetPointImageRequest(requestId, channel, point);
                DeviceExtendDispatcher.getInstance().addExplicitDeviceExtendResultHandler(handler, req);
                return session.sendExtendMethods(1, req.parseToString().getBytes());
            }
        };
        task.execute(requestId, channel, point, handler);
        return true;
    }

    /**
     * 获取连接中的连接类型
     *
     * @return 连接类型
     */
    public int getConnectType() {
        // Returns the session's raw connect type number, without mapping it.
        return session.getConnectType();
    }

    /**
     * 设置用户名密码
     *
     * @param requestId        业务标识符
     * @param channel          对应设备通道
     * @param username         用户名
     * @param password         密码
     * @param resultHandler    异步回调Handler, 可为null
     * @return 始终为true
     */
    public boolean setUserPass(final int requestId, final int channel, final String username, final String password, final DeviceResultHandler resultHandler) {
        AsyncTask<Object, Void, Integer> task = new AsyncTask<Object, Void, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                // Starts at index 1 because params[0] is requestId, which the task reads from the
                // enclosing method instead. params[4] holds the handler and is not read here.
                int i = 1;
                final int channel = (int) params[i++];
                final String username = (String) params[i++];
                final String password = (String) params[i];
                // No validation: a null username or password goes straight to the session.
                return session.setUserPass(channel, username, password);
            }

            @Override
            protected void onPostExecute(Integer result) {
                if (resultHandler != null) {
                    if (result == 0) {
                        resultHandler.onSuccess(new SetUserPassResult(requestId));
                    } else {
                        resultHandler.onFailure(new SetUserPassResult(requestId), result);
                    }
                }
            }
        };
        task.execute(requestId, channel, username, password, resultHandler);
        return true;
    }

    /**
     * Narrows the session's raw video callback to a type owned by Connection. Instances passed to
     * the raw startLiveVideo are held only weakly.
     */
    public interface RawLiveVideoReceiver extends DanaDevSession.VideoRawReceiver {
        @Override
        void onReceive(int clannel, int width, long frameIndex, boolean isIFrame, byte[] buf);
    }

    /**
     * Raw audio callback type used by the RawLiveAudioReceiver overload of startLiveAudio.
     */
    public interface RawLiveAudioReceiver extends DanaDevSession.AudioRawReceiver {
        @Override
        void onReceive(int clannel, int width, long frameIndex, byte[] buf);
    }

    /**
     * Audio callback type used by the other startLiveAudio overload and by record playback.
     */
    public interface LiveAudioReceiver extends DanaDevSession.AudioReceiver {
        @Override
        void onReceiveAudio(byte[] buf);
    }

    private void addRawLiveVideoReceiver(RawLiveVideoReceiver receiver) {
        // Called under mVideoOperationLock from startLiveVideo. It also synchronizes on the list,
        // so it cannot interleave with frame dispatch.
        synchronized (mVideoReceiverDispatcher) {
            if (mVideoReceiverDispatcher == null) {
                return;
            }
            // Membership is decided by identity (==), so an equal but distinct receiver object is
            // added separately.
            boolean isContained = false;
            Iterator<WeakReference<RawLiveVideoReceiver>> it = mVideoReceiverDispatcher.iterator();
            while (it.hasNext()) {
                WeakReference<RawLiveVideoReceiver> receiverWeakReference = it.next();
                if (receiverWeakReference != null && receiverWeakReference.get() != null) {
                    if (receiverWeakReference.get() == receiver) {
                        isContained = true;
                        break;
                    }
                }
            }
            if (!isContained) {
                // A non-empty list means the stream is already running for others, so the newcomer
                // is handed to the cache and synced first. The first receiver skips this step
                // because nothing has been cached yet.
                if (mVideoReceiverDispatcher.size() > 0) {
                    cache.addWaitToSyncReceiver(receiver);
                    cache.syncDataToReceiver();
                }
                // Added last, so the cache sync happens before this receiver starts getting live
                // frames from dispatch.
                mVideoReceiverDispatcher.add(new WeakReference<RawLiveVideoReceiver>(receiver));
            }
        }
    }

    private void removeRawLiveVideoReceiver(RawLiveVideoReceiver receiver) {
        // In one pass, removes every entry that refers to receiver by identity, together with any
        // collected entries.
        synchronized (mVideoReceiverDispatcher) {
            if (mVideoReceiverDispatcher == null) {
                return;
            }
            Iterator<WeakReference<RawLiveVideoReceiver>> it = mVideoReceiverDispatcher.iterator();
            while (it.hasNext()) {
                WeakReference<RawLiveVideoReceiver> rawLiveVideoReceiverWeakReference = it.next();
                if (rawLiveVideoReceiverWeakReference == null || rawLiveVideoReceiverWeakReference.get() == null) {
                    it.remove();
                    continue;
                }
                if (rawLiveVideoReceiverWeakReference.get() == receiver) {
                    it.remove();
                }
            }
        }
    }

    private int getRawLiveVideoReceiverSize() {
        // The count includes entries collected since the last prune, so callers prune first to get
        // a count of live receivers.
        synchronized (mVideoReceiverDispatcher) {
            int size = 0;
            if (mVideoReceiverDispatcher != null) {
                size = mVideoReceiverDispatcher.size();
            }
            return size;
        }
    }

    private void clearRawLiveVideoReceiver() {
        // Empties the list without stopping the native stream. It runs before destroy and on
        // session errors.
        synchronized (mVideoReceiverDispatcher) {
            if (mVideoReceiverDispatcher != null) {
                mVideoReceiverDispatcher.clear();
            }
        }
    }

    private void clearTrashRawLiveVideoRecevier() {
        // Removes only collected references and leaves live receivers in place.
        synchronized (mVideoReceiverDispatcher) {
            if (mVideoReceiverDispatcher == null) {
                return;
            }
            Iterator<WeakReference<RawLiveVideoReceiver>> it = mVideoReceiverDispatcher.iterator();
            while (it.hasNext()) {
                WeakReference<RawLiveVideoReceiver> rawLiveVideoReceiverWeakReference = it.next();
                if (rawLiveVideoReceiverWeakReference == null || rawLiveVideoReceiverWeakReference.get() == null) {
                    it.remove();
                    continue;
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Detaches the error callback from the session and drops the client listener, so the
        // session holds no listener pointing back into this object.
        if (session != null) {
            session.setSessionErrorListener(null);
        }
        errorListener = null;
        super.finalize();
    }


    /**
     * 连接错误监听器, 会话出错时回调
     */
    public interface OnConnectionErrorListener extends Serializable {
        /**
         * Called from the session error callback after the raw video receivers have been cleared.
         */
        void onConnectionError();
    }
}
