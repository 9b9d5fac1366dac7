/*
 * Routes each decoded response or report payload by its "cmd" field to a handler that reads the
 * fields it needs, in some cases writes the parsed objects into DAOs or preference stores, and
 * posts a typed event on the default EventBus. dispatchResponse is the single entry point. It
 * posts a generic BaseEvent for the payload, runs the per-command handler, and then applies
 * follow-ups driven by the status code, such as asking for a server reload, switching a uid to
 * local socket mode or logging in to a hub again. The context, DAO, load registry and load
 * broadcaster are fixed in the constructor; everything else comes from singletons and preferences
 * at call time. Handler exceptions are caught and logged in dispatchResponse, so a bad payload
 * only loses its own event.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.ble.record.RecordCheckScheduler;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.statistics.TableCount;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.LoadBroadcaster;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadSerialRegistry;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.table.LoadDataSaver;
import com.zenlavex.homemate.core.load.table.LoadTableCache;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxCacheDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.data.FeatureFlags;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.event.ControllerQueryPowerEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.DistributionBoxUpdateEvent;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.OffDelayTimeEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.event.SyscnDataEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.event.family.JoinFamilyAsAdminEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.event.family.JoinFamilyResponseEvent;
import com.zenlavex.homemate.event.family.LeaveFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.event.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginRequest;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.prefs.DeviceStatusPrefs;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.prefs.SocketModePrefs;
import com.zenlavex.homemate.prefs.UpdateTimePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.MessageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;
import com.zenlavex.searchgateway.cache.WifiMacCache;
import com.zenlavex.searchgateway.util.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-payload state: the fields are set once in the constructor and never reassigned, so
 * dispatchResponse can be called repeatedly with unrelated payloads.
 */
public class ResponseDispatcher {

    /**
     * Used for preference reads and writes, login requests, network checks and parser calls that
     * need a context.
     */
    private Context context;
    private DeviceStatusDao deviceStatusDao;
    /**
     * Used by the new-device, property-report and online-status handlers to look up devices by id
     * or uid and to save them.
     */
    private DeviceDao deviceDao;
    /**
     * Counts reload attempts per serial so that a status-41 reply can tell whether a load for that
     * serial should be tried again.
     */
    private LoadSerialRegistry loadRecord;
    /**
     * Starts a server data load directly, in contrast to the broadcast notices sent through
     * BroadcastUtil elsewhere in this class.
     */
    private LoadBroadcaster loadManager;

    /**
     * DeviceStatusDao, DeviceDao and LoadSerialRegistry come from their shared getInstance
     * accessors, while the LoadBroadcaster is created here and belongs to this dispatcher.
     */
    public ResponseDispatcher(Context context) {
        this.context = context;
        this.deviceStatusDao = DeviceStatusDao.getInstance();
        this.deviceDao = DeviceDao.getInstance();
        loadRecord = LoadSerialRegistry.getInstance();
        loadManager = new LoadBroadcaster(context);
    }

    /**
     * 派发处理
     *
     * @param payloadJsonObject
     * @param sessionId
     * @param host
     * @param port
     */
    public void dispatchResponse(JSONObject payloadJsonObject, String sessionId, String host, int port) {
        // Every handler call sits inside this try, so a JSONException, ClassCastException or
        // NullPointerException raised while parsing is logged and the rest of this payload's
        // processing is skipped.
        try {
            // A payload with no "cmd" gives 0 here and is therefore routed to the request-key
            // handler.
            int cmd = payloadJsonObject.optInt("cmd");
            // A missing serial becomes -1 and a missing status becomes -1; -1 matches none of the
            // status branches below, so such a payload only produces the BaseEvent and its
            // handler's event.
            final long serial = payloadJsonObject.optLong("serial", -1L);
            int status = payloadJsonObject.optInt("status", -1);
            // optString gives an empty string when "uid" is absent, so uid is never null in this
            // method.
            String uid = payloadJsonObject.optString("uid");
            // Status 17 stops processing here: it is only logged with the session id, and no
            // BaseEvent, handler event or status follow-up is produced.
            if (status == 17) {
                AppLogger.getCommDebugLogger().e("sessionId:" + sessionId + "\u5931\u6548");
            } else {
                // This status-60 block only writes a log line and has no other effect. It is
                // reached only when the uid carries the Wi-Fi-or-hub flag, the uid is not logged
                // in, and the session stored for that uid equals the session this payload arrived
                // on.
                if (status == 60) {
                    if (DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {
                        if (!LoginManager.checkLoginStatus(context, uid)) {
                            String mSessionId = SessionPrefs.getSessionId(context, uid);
                            if (!TextUtils.isEmpty(mSessionId) && mSessionId.equals(sessionId)) {
                                AppLogger.getCommLogger().e(uid
                                        + "\u4e3b\u673a\u6ca1\u6709\u672c\u5730\u767b\u5f55\uff0c\u4f46\u7528\u6237\u64cd\u4f5c\u4e86\u5176\u4ed6\u63a5\u53e3\u5bfc\u81f4\u4e3b\u673a\u8fd4\u56de\u65e0\u6743\u9650\u64cd\u4f5c\uff0c\u901a\u77e5\u91cd\u8fde\u4e3b\u673a");
                            }
                        }
                    }
                }
                // This BaseEvent is not posted itself; several cases below pass it to their event
                // constructors so those events share this cmd, serial, uid and status.
                BaseEvent baseEvent = new BaseEvent(cmd, serial, uid, status);
                // Posted before the switch, so generic listeners always get the raw result before
                // the command-specific event. For cmd 113 this post still carries the original
                // status, because the switch resets status to 0 only afterwards.
                postBaseResult(cmd, serial, status, payloadJsonObject);
                // Commands that are not listed fall to the default case and only produce the
                // generic BaseEvent posted above.
                switch (cmd) {
                    // Also reached for payloads without a "cmd" field, because optInt defaults to
                    // 0.
                    case 0:
                        handleRequestKey(status, serial, payloadJsonObject, sessionId);
                        break;
                    case 3:
                        handleQueryStatistics(status, serial, payloadJsonObject);
                        break;
                    case 4:
                        handleQueryData(status, serial, payloadJsonObject);
                        break;
                    case 5:
                        handleDeviceSearch(status, serial, payloadJsonObject);
                        break;
                    case 7:
                        handleAddFloor(status, serial, payloadJsonObject);
                        break;
                    case 8:
                        handleAddRoom(status, serial, payloadJsonObject);
                        break;
                    case 9:
                        handleModifyFloor(status, serial, payloadJsonObject);
                        break;
                    case 10:
                        handleModifyRoom(status, serial, payloadJsonObject);
                        break;
                    case 11:
                        handleModifyHomeName(status, serial, payloadJsonObject);
                        break;
                    case 12:
                        handleDeleteFloor(status, serial, payloadJsonObject);
                        break;
                    case 13:
                        handleDeleteRoom(status, serial, payloadJsonObject);
                        break;
                    case 14:
                    // Commands 14 and 73 share one handler, and the cmd is passed through so the
                    // ModifyDeviceEvent records which of the two arrived.
                    case 73:
                        handleModifyDevice(cmd, status, serial, payloadJsonObject);
                        break;
                    case 15:
                        handleControlDevice(status, serial, payloadJsonObject);
                        break;
                    case 17:
                    // Commands 17 and 115 share a handler, which reads "cmd" from the payload
                    // again instead of taking it as an argument.
                    case 115:
                        handleAddDevice(status, serial, payloadJsonObject);
                        break;
                    case 18:
                        handleDeleteDevice(status, serial, payloadJsonObject);
                        break;
                    case 19:
                        handleAddScene(status, serial, payloadJsonObject);
                        break;
                    case 20:
                        handleModifyScene(status, serial, payloadJsonObject);
                        break;
                    case 21:
                        handleDeleteScene(status, serial, payloadJsonObject);
                        break;
                    case 22:
                        handleAddSceneBind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 23:
                        handleModifySceneBind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 24:
                        handleDeleteSceneBind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 25:
                        handleStartLearning(status, serial, payloadJsonObject);
                        break;
                    case 26:
                        handleStopLearning(status, serial, payloadJsonObject);
                        break;
                    case 28:
                        // Commands 28, 29 and 30 go to one handler and differ only in the
                        // RemoteBindEventAction passed with them.
                        handleRemoteBind(RemoteBindEventAction.ADD, cmd, status, serial, payloadJsonObject);
                        break;
                    case 29:
                        handleRemoteBind(RemoteBindEventAction.MODIFY, cmd, status, serial, payloadJsonObject);
                        break;
                    case 30:
                        handleRemoteBind(RemoteBindEventAction.DELETE, cmd, status, serial, payloadJsonObject);
                        break;
                    case 31:
                        handleReset(status, serial, payloadJsonObject);
                        break;
                    case 32:
                        handleHeartbeat(status, serial, payloadJsonObject);
                        break;
                    case 35:
                        handleDeleteUser(status, serial, payloadJsonObject);
                        break;
                    case 36:
                        handleModifyPassword(status, serial, payloadJsonObject);
                        break;
                    case 37:
                        // The new-device handler takes no status, so its event is built the same
                        // way for every status.
                        handleNewDevice(serial, payloadJsonObject);
                        break;
                    case 39:
                    case 40:
                        // Both report commands use one handler, which takes cmd from the payload
                        // so its event keeps 39 or 40.
                        handleSceneBindReport(status, serial, payloadJsonObject);
                        break;
                    case 41:
                        handleDeleteSceneBindReport(cmd, status, serial, payloadJsonObject);
                        break;
                    case 42:
                        handlePropertyReport(status, serial, payloadJsonObject);
                        break;
                    case 43:
                        handleLearningResult(status, serial, payloadJsonObject);
                        break;
                    case 44:
                    case 45:
                        handleRemoteBindReport(status, serial, payloadJsonObject);
                        break;
                    case 46:
                        handleDeleteRemoteBindReport(cmd, status, serial, payloadJsonObject);
                        break;
                    case 47:
                        handleClockSync(status, serial, payloadJsonObject);
                        break;
                    case 48:
                        handleDeviceBind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 49:
                        handleGetSmsCode(status, serial, payloadJsonObject);
                        break;
                    case 50:
                        handleCheckSmsCode(status, serial, payloadJsonObject);
                        break;
                    case 51:
                        handleRegister(status, serial, payloadJsonObject);
                        break;
                    case 52:
                        handleAddFloorAndRoom(status, serial, payloadJsonObject);
                        break;
                    case 53:
                        handleOnlineStatus(status, serial, payloadJsonObject);
                        break;
                    case 54:
                        handleAddCamera(status, serial, payloadJsonObject);
                        break;
                    case 55:
                    case 210:
                        // The timer handlers take status before cmd, unlike most handlers here;
                        // the paired commands (55/210, 57/212, 58/213, 59/211) share a handler and
                        // keep their own cmd.
                        handleAddTimer(status, cmd, serial, payloadJsonObject);
                        break;
                    case 56:
                        handleLogout(cmd, status, serial, payloadJsonObject);
                        break;
                    case 57:
                    case 212:
                        handleDeleteTimer(status, cmd, serial, payloadJsonObject);
                        break;
                    case 58:
                    case 213:
                        handleActivateTimer(status, cmd, serial, payloadJsonObject);
                        break;
                    case 59:
                    case 211:
                        handleModifyTimer(status, cmd, serial, payloadJsonObject);
                        break;
                    case 60:
                    case 164:
                        // Linkage commands come in pairs (60/164, 61/165, 62/166), and each
                        // handler keeps the incoming cmd in its event.
                        handleAddLinkage(cmd, status, serial, payloadJsonObject);
                        break;
                    case 61:
                    case 165:
                        handleSetLinkage(cmd, status, serial, payloadJsonObject);
                        break;
                    case 62:
                    case 166:
                        handleDeleteLinkage(cmd, status, serial, payloadJsonObject);
                        break;
                    case 63:
                        handleAddIrKey(status, serial, payloadJsonObject);
                        break;
                    case 64:
                        handleModifyIrKey(status, serial);
                        break;
                    case 65:
                        handleDeleteIrKey(status, serial, payloadJsonObject);
                        break;
                    case 66:
                        handleDeviceQueryUnbind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 67:
                        handleUserBind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 68:
                        handleGetEmailCode(status, serial, payloadJsonObject);
                        break;
                    case 69:
                        handleCheckEmailCode(status, serial, payloadJsonObject);
                        break;
                    case 70:
                        handleModifyNickname(status, serial, payloadJsonObject);
                        break;
                    case 72:
                        handleDeviceUnbind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 74:
                        handleResetPassword(status, serial, payloadJsonObject);
                        break;
                    case 82:
                        // Only the context and payload are passed, so the info-push event is built
                        // the same way for every status and serial.
                        handleInfoPush(context, payloadJsonObject);
                        break;
                    case 83:
                        handleTokenReport(cmd, status, serial, payloadJsonObject);
                        break;
                    case 85:
                    case 167:
                        // Both 85 and 167 end up as an ActivateLinkageEvent with cmd 167, because
                        // the handler hard-codes it.
                        handleActivateLinkage(status, serial, payloadJsonObject);
                        break;
                    case 86:
                        // host and port are the sender's address; the handler stores host as the
                        // gateway's local static IP.
                        handleUdpSearchGateway(cmd, status, serial, payloadJsonObject, host, port);
                        break;
                    case 93:
                        handleInviteFamilyMember(cmd, status, serial, payloadJsonObject);
                        break;
                    case 94:
                        handleDeleteFamilyMember(cmd, status, serial, payloadJsonObject);
                        break;
                    case 95:
                        handleFamilyMemberResponse(cmd, status, serial, payloadJsonObject);
                        break;
                    case 97:
                        handleSetMessagePush(cmd, status, serial, payloadJsonObject);
                        break;
                    case 98:
                        handleClotheShorseControl(status, serial, payloadJsonObject);
                        break;
                    case 99:
                        handleClotheShorseStatusReport(status, serial, payloadJsonObject);
                        break;
                    case 100:
                        handleClotheShorseAllStatus(cmd, status, serial, payloadJsonObject);
                        break;
                    case 101:
                        handleClotheshorseTimeSet(cmd, status, serial, payloadJsonObject);
                        break;
                    case 102:
                        handleClotheShorseTimeReport(status, serial, payloadJsonObject);
                        break;
                    case 104:
                        handleSetFrequentlyMode(cmd, status, serial, payloadJsonObject);
                        break;
                    case 105:
                        handleAuthUnlock(cmd, status, serial, payloadJsonObject);
                        break;
                    case 106:
                        handleAuthCancelUnlock(cmd, status, serial, payloadJsonObject);
                        break;
                    case 107:
                        handleAuthSetName(cmd, status, serial, payloadJsonObject);
                        break;
                    case 108:
                        handleAuthResendUnlock(cmd, status, serial, payloadJsonObject);
                        break;
                    case 109:
                        handleAddCountdown(status, serial, payloadJsonObject);
                        break;
                    case 110:
                        handleModifyCountdown(status, serial, payloadJsonObject);
                        break;
                    case 111:
                        handleDeleteCountdown(status, serial, payloadJsonObject);
                        break;
                    case 112:
                        handleActivateCountdown(status, serial, payloadJsonObject);
                        break;
                    case 113:
                        // Forcing status to 0 makes handleDataUpdate skip its failure guard and
                        // also makes the post-switch checks see 0, so none of the reload,
                        // socket-mode, upgrade or re-login follow-ups run for a data-change
                        // notice.
                        status = 0;
                        handleDataUpdate(0, serial, payloadJsonObject);
                        break;
                    case 114:
                        handleAuthClearRecord(cmd, status, serial, payloadJsonObject);
                        break;
                    case 116:
                        handleKkLearned(status, serial, payloadJsonObject);
                        break;
                    case 117:
                        handleNewSecurity(status, serial, payloadJsonObject);
                        break;
                    case 118:
                        handleLevelDelayTime(status, serial, payloadJsonObject);
                        break;
                    case 119:
                        handleOffDelayTime(status, serial, payloadJsonObject);
                        break;
                    case 121:
                        handleThirdRegister(status, serial, payloadJsonObject);
                        break;
                    case 122:
                        handleThirdBind(status, serial, payloadJsonObject);
                        break;
                    case 123:
                        handleThirdVerify(status, serial, payloadJsonObject, host);
                        break;
                    case 126:
                        handleThirdUnbind(status, serial, payloadJsonObject);
                        break;
                    case 128:
                        handleQueryPower(status, serial, payloadJsonObject);
                        break;
                    case 130:
                        // The status-record handler builds its event from the shared BaseEvent, so
                        // it gets serial and uid from there instead of as separate arguments.
                        handleStatusRecord(baseEvent, status, payloadJsonObject);
                        break;
                    case 131:
                        handleSetSecurityWarning(status, serial, payloadJsonObject);
                        break;
                    case 132:
                        handleGetSecurityCallCount(status, serial, payloadJsonObject);
                        break;
                    case 133:
                        handleAddModifyTimingGroup(133, status, serial, payloadJsonObject);
                        break;
                    case 134:
                        handleAddModifyTimingGroup(134, status, serial, payloadJsonObject);
                        break;
                    case 135:
                        handleDeleteActivateTimingGroup(135, status, serial, payloadJsonObject);
                        break;
                    case 136:
                        handleDeleteActivateTimingGroup(136, status, serial, payloadJsonObject);
                        break;
                    case 137:
                        handleVelravikSearchUserName(cmd, serial, status, payloadJsonObject);
                        break;
                    case 138:
                        // The 0 is passed as cmd, which the handler does not read; status and
                        // serial are not passed, and the event is built with the fixed command
                        // 138.
                        handleHubUpgradeReport(0, payloadJsonObject);
                        break;
                    case 139:
                        handleCollectChannel(139, status, serial, payloadJsonObject);
                        break;
                    case 140:
                        handleCancelCollectChannel(140, status, serial, payloadJsonObject);
                        break;
                    case 141:
                        handleInviteUser(141, status, serial);
                        break;
                    case 142:
                    case 208:
                        handleHubUpgrade(cmd, status, serial, payloadJsonObject);
                        break;
                    case 143:
                        handleSensorDataReport(status, serial, payloadJsonObject);
                        break;
                    case 144:
                        handleSensorReport(status, serial, payloadJsonObject);
                        break;
                    case 147:
                        handleQueryWifiDeviceData(status, serial, payloadJsonObject);
                        break;
                    case 148:
                        handleVelravikGetToken(cmd, serial, status, payloadJsonObject);
                        break;
                    case 149:
                        handleAlarmLevelSet(status, serial, payloadJsonObject);
                        break;
                    case 150:
                        // The brightness event uses the top-level uid read at the start of
                        // dispatch, not a value parsed again from the payload.
                        handleBrightnessControl(150, status, uid, serial);
                        break;
                    case 151:
                        handleClearArm(status, serial, payloadJsonObject);
                        break;
                    case 152:
                        handleAlarmMuteSet(status, serial, payloadJsonObject);
                        break;
                    case 154:
                        // Commands 154, 155 and 156 need no parsing: their events carry only the
                        // fixed cmd, serial, uid and status.
                        EventBus.getDefault().post(new ControllerSortEvent(154, serial, uid, status));
                        break;
                    case 155:
                        EventBus.getDefault().post(new ControllerOnOffEvent(155, serial, uid, status));
                        break;
                    case 156:
                        EventBus.getDefault().post(new ControllerProtectEvent(156, serial, uid, status));
                        break;
                    case 159:
                        handleControllerQueryPower(status, serial, payloadJsonObject);
                        break;
                    case 162:
                        handleDeviceDeletedReport(status, serial, payloadJsonObject);
                        break;
                    case 163:
                        handleSensorAverage(status, serial, payloadJsonObject);
                        break;
                    case 168:
                        handleVelravikApplyService(cmd, serial, status, payloadJsonObject);
                        break;
                    case 169:
                        handleDistributionBoxDataQuery(status, serial, payloadJsonObject);
                        break;
                    // When "data" is absent or JSON null, an empty list is posted. When it is
                    // present but not an array, getJSONArray throws and no event is posted.
                    case 170: {
                        List distributionBoxCacheList = new ArrayList<>();
                        if (!payloadJsonObject.isNull("data")) {
                            distributionBoxCacheList = DataParser2.parseDistributionBoxCaches(payloadJsonObject.getJSONArray("data"));
                        }
                        DistributionBoxCacheDataEvent distributionBoxCacheDataEvent = new DistributionBoxCacheDataEvent(baseEvent, distributionBoxCacheList);
                        EventBus.getDefault().post(distributionBoxCacheDataEvent);
                        break;
                    }
                    case 171:
                        handleQueryLastMessage(status, serial, payloadJsonObject);
                        break;
                    case 172:
                        handleQueryUserMessage(status, serial, payloadJsonObject);
                        break;
                    case 173: {
                        // The same family parse feeds commands 173, 174 and 207, which differ only
                        // in the event type posted.
                        Family family = DataParser2.parseFamily(payloadJsonObject);
                        EventBus.getDefault().post(new AddFamilyEvent(baseEvent, family));
                        break;
                    }
                    case 174: {
                        Family family = DataParser2.parseFamily(payloadJsonObject);
                        EventBus.getDefault().post(new ModifyFamilyEvent(baseEvent, family));
                        break;
                    }
                    case 175:
                        EventBus.getDefault().post(new DeleteFamilyEvent(baseEvent));
                        break;
                    case 176: {
                        // The has() checks give null for missing keys; optString alone would give
                        // an empty string.
                        String userName = payloadJsonObject.has("userName") ? payloadJsonObject.optString("userName") : null;
                        String nickname = payloadJsonObject.has("nickname") ? payloadJsonObject.optString("nickname") : null;
                        EventBus.getDefault().post(new InviteFamilyEvent(baseEvent, userName, nickname));
                        break;
                    }
                    case 178:
                        EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, status));
                        break;
                    case 179:
                        handleQueryFamilyUsers(status, serial, payloadJsonObject);
                        break;
                    case 185:
                        handleDeviceSetting(status, serial, payloadJsonObject);
                        break;
                    case 191:
                        handleAddFamilyScene(status, serial, payloadJsonObject);
                        break;
                    case 192:
                        handleModifyFamilyScene(status, serial, payloadJsonObject);
                        break;
                    case 193:
                        handleDeleteFamilyScene(status, serial, payloadJsonObject);
                        break;
                    case 194:
                        handleAddFamilySceneBind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 195:
                        handleModifyFamilySceneBind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 196:
                        handleDeleteFamilySceneBind(cmd, status, serial, payloadJsonObject);
                        break;
                    case 197:
                        handleEnableSceneService(status, serial, payloadJsonObject);
                        break;
                    case 198:
                        handleVelravikQueryShareUsers(cmd, serial, status, payloadJsonObject);
                        break;
                    case 201:
                        handleQueryFamily(status, serial, payloadJsonObject);
                        break;
                    case 202: {
                        String familyUserId = payloadJsonObject.optString("familyUserId");
                        EventBus.getDefault().post(new DeleteFamilyUserEvent(baseEvent, familyUserId));
                        break;
                    }
                    case 203:
                        EventBus.getDefault().post(new LeaveFamilyEvent(baseEvent));
                        break;
                    case 206: {
                        // When "data" is missing an empty channel list is posted, matching the
                        // distribution-box cache case above.
                        List controllerChannels = new ArrayList<>();
                        if (!payloadJsonObject.isNull("data")) {
                            controllerChannels = DataParser2.parseControllerData(payloadJsonObject.getJSONArray("data"));
                        }
                        ControllerDataQueryEvent controllerDataQueryEvent = new ControllerDataQueryEvent(baseEvent, controllerChannels);
                        EventBus.getDefault().post(controllerDataQueryEvent);
                        break;
                    }
                    case 207: {
                        Family family = DataParser2.parseFamily(payloadJsonObject);
                        EventBus.getDefault().post(new ModifyFamilyMemberEvent(baseEvent, family));
                        break;
                    }
                    case 215:
                        handleGatewayBinding(status, serial, payloadJsonObject);
                        break;
                    case 218:
                        EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, serial, status));
                        break;
                    case 219: {
                        RemoteBind remoteBind = DataParser2.parseRemoteBind(payloadJsonObject);
                        EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBind));
                        break;
                    }
                    case 220: {
                        // Command 220 carries both a replacement bind and the id of the bind it
                        // removes, while 219 carries only the bind and 221 only an id.
                        String deleteRemoteBindId = payloadJsonObject.optString("deleteRemoteBindId");
                        RemoteBind remoteBind = DataParser2.parseRemoteBind(payloadJsonObject);
                        EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBind, deleteRemoteBindId));
                        break;
                    }
                    case 221: {
                        String remoteBindId = payloadJsonObject.optString("remoteBindId");
                        EventBus.getDefault().post(new NRemoteBindEvent(baseEvent, remoteBindId));
                        break;
                    }
                    case 226:
                        EventBus.getDefault().post(new JoinFamilyEvent(baseEvent));
                        break;
                    case 227:
                        EventBus.getDefault().post(new JoinFamilyResponseEvent(baseEvent));
                        break;
                    case 231:
                        EventBus.getDefault().post(new ModifyAdminAuthroityEvent(231, serial, status));
                        break;
                    case 232:
                        EventBus.getDefault().post(new JoinFamilyAsAdminEvent(baseEvent));
                        break;
                    case 234:
                        handleQueryFamilyRoomAuthority(status, serial, payloadJsonObject);
                        break;
                    case 235:
                        handleQueryFamilyDeviceAuthority(status, serial, payloadJsonObject);
                        break;
                    case 236:
                        handleModifyRoomAuthority(status, serial, payloadJsonObject);
                        break;
                    case 237:
                        EventBus.getDefault().post(new ModifyAuthroityDeviceEvent(237, serial, status));
                        break;
                    case 240:
                        handleQueryAdminFamily(status, serial, payloadJsonObject);
                        break;
                    case 241:
                        handleQueryFamilyInfo(status, serial, payloadJsonObject);
                        break;
                    case 245:
                        EventBus.getDefault().post(new SetDistributionBoxMainBreakEvent(245, serial, uid, status));
                        break;
                    case 250:
                        handleQuerySearchSpecialData(status, serial, payloadJsonObject);
                        break;
                    case 253:
                        EventBus.getDefault().post(new SyscnDataEvent(253, serial, status));
                        break;
                    case 255:
                        EventBus.getDefault().post(new QueryFrimwareVersionEvent(255, serial, status, payloadJsonObject));
                        break;
                    case 256:
                        EventBus.getDefault().post(new RecoveryFamilyEvent(baseEvent));
                        break;
                    case 259:
                        handleQueryFamilySceneAuthority(status, serial, payloadJsonObject);
                        break;
                    case 260:
                        EventBus.getDefault().post(new ModifyAuthroityUserEvent(260, serial, status));
                        break;
                    default:
                        break;
                }
                // Post-switch follow-ups: status 26 on a non-special command asks for a full load
                // of the current user and family, using a load notice without the serial.
                if (status == 26 && !MessageUtil.isSpecialCommand(cmd)) {
                    AppLogger.getCommLogger().d(uid + "\u6570\u636e\u4e0d\u5b58\u5728\uff0c\u901a\u77e5\u8bfb\u53d6\u6570\u636e");
                    LoadParam loadParam = LoadParam.getLoadServerParam(context, UserPrefs.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
                    BroadcastUtil.sendLoadDataNotice(loadParam);
                } else if (status != 30) {
                    // Status 7 switches the uid to socket mode 0 only while Wi-Fi is connected and
                    // the uid is either on the local LAN or already connected through
                    // ConnectionManager. Otherwise status 7 does nothing here.
                    if (status == 7 && NetworkUtils.isWifiConnected(context)
                            && (NetworkUtils.isLocalLan(context, uid) || ConnectionManager.isUidConnected(uid))) {
                        AppLogger.getCommDebugLogger().v("Set " + uid + " to local.");
                        SocketModePrefs.setSocketMode(context, uid, 0);
                    } else if (status == 41) {
                        if (loadRecord.isOverLoaded(serial)) {
                            AppLogger.getCommDebugLogger().e("cmd:" + cmd + " Can not load " + uid +
                                    " data because " + serial + " has been loaded more than 3 count and reset " + uid + "'s latestUpdateTime.");
                        } else {
                            // When the next attempt would reach the limit, the stored update time
                            // for the family's server target is cleared before loading, so the
                            // load is not limited to changes after that stored time.
                            if (loadRecord.willReachLimit(serial)) {
                                UpdateTimePrefs.clearUpdateTime(context, LoadTarget.getServerTarget(FamilyManager.getCurrentFamilyId()).getUpdateTimeKey());
                            }
                            LoadParam loadParam = LoadParam.getLoadServerParam(context, UserPrefs.getCurrentUserId(context), FamilyManager.getCurrentFamilyId());
                            // The serial is attached so LoadSerialRegistry can count this attempt
                            // against the same request on the next status-41 reply.
                            loadParam.serial = serial;
                            loadManager.load(loadParam);
                        }
                    } else if (status == 68) {
                        if (cmd != 215) {
                            MainEvent mainEvent = new MainEvent(4);
                            mainEvent.setHubUpgradeEvent(new HubUpgradeEvent(uid, -1L, 0, 0));
                            AppLogger.getCommLogger().e("mainEvent:" + mainEvent);
                            EventBus.getDefault().postSticky(mainEvent);
                        }
                    } else if (status == 2) {
                        LoginRequest loginRequest = new LoginRequest(context);
                        String userName = UserPrefs.getLastLoginUserName(context);
                        LoginParam loginParam = LoginParam.getLoginHubParam(uid, userName, UserPrefs.getMd5Password(context, userName), FamilyManager.getCurrentFamilyId());
                        loginRequest.login(loginParam);
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.getDevLogger().exception(e);
        } catch (Exception e) {
            AppLogger.getDevLogger().exception(e);
        }
    }

    /**
     * 处理获取短信验证码
     */
    private void handleGetSmsCode(int status, long serial, JSONObject jObj) throws JSONException {
        // Ignores the payload: only the command, serial and status reach listeners. The email-code
        // and code-check handlers below work the same way.
        GetSmsCodeEvent getSmsCodeEvent = new GetSmsCodeEvent(49, serial, status);
        EventBus.getDefault().post(getSmsCodeEvent);
    }

    /**
     * 处理获取邮箱验证码
     */
    private void handleGetEmailCode(int status, long serial, JSONObject jObj) throws JSONException {
        GetEmailCodeEvent getEmailCodeEvent = new GetEmailCodeEvent(68, serial, status);
        EventBus.getDefault().post(getEmailCodeEvent);
    }

    /**
     * 处理检验验证码
     */
    private void handleCheckSmsCode(int status, long serial, JSONObject jObj) throws JSONException {
        CheckSmsCodeEvent checkSmsCodeEvent = new CheckSmsCodeEvent(50, serial, status);
        EventBus.getDefault().post(checkSmsCodeEvent);
    }

    /**
     * 处理检验验证码
     */
    private void handleCheckEmailCode(int status, long serial, JSONObject jObj) throws JSONException {
        CheckEmailCodeEvent checkEmailCodeEvent = new CheckEmailCodeEvent(69, serial, status);
        EventBus.getDefault().post(checkEmailCodeEvent);
    }

    /**
     * 处理注册
     */
    private void handleRegister(int status, long serial, JSONObject jObj) throws JSONException {
        // userId stays an empty string (never null) unless the registration succeeded and the
        // payload carries a non-null "userId".
        String userId = "";
        if (status == 0) {
            if (!jObj.isNull("userId")) {
                userId = jObj.optString("userId");
            }
        }
        RegisterEvent registerEvent = new RegisterEvent(51, serial, status, userId);
        EventBus.getDefault().post(registerEvent);
    }

    /**
     * 处理设备搜索
     */
    private void handleDeviceSearch(int status, long serial, JSONObject jObj) throws JSONException {
        // familyId is an empty string when the payload omits it.
        String familyId = jObj.optString("familyId");
        DeviceSearchEvent event = new DeviceSearchEvent(5, serial, familyId, status);
        EventBus.getDefault().post(event);
    }

    /**
     * On success the key is stored under this session id before the event is posted, so listeners
     * reading ServerKeyPrefs see it. On failure the event carries a null key and nothing is
     * stored.
     */
    private void handleRequestKey(int status, long serial, JSONObject jObj, String sessionId) {
        String key = null;
        if (status == 0) {
            // A successful reply without "key" stores and posts an empty string, not null.
            key = jObj.optString("key");
            ServerKeyPrefs.setKey(context, sessionId, key);
        }
        RequestKeyEvent event = new RequestKeyEvent(0, serial, status, key, sessionId);
        AppLogger.getCommDebugLogger().i("resquestKey()-event:" + event);
        EventBus.getDefault().post(event);
    }

    /**
     * 处理数据变化通知
     *
     * @param jObj
     */
    private void handleDataUpdate(int status, long serial, JSONObject jObj) throws JSONException {
        // In this class the only caller passes 0, so this guard only matters for other status
        // values.
        if (status != 0) {
            AppLogger.getCommDebugLogger().d("Fail to update data because app received error[" + status + "]");
            return;
        }
        String uid = "";
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        String familyId = jObj.optString("familyId");
        // The fields are checked in a fixed order and the first one present decides what happens:
        // lastTimeChanged true, then messageType, then tableNameList, then tableName, then a
        // non-empty uid, then an empty uid.
        if (!jObj.isNull("lastTimeChanged") && jObj.optBoolean("lastTimeChanged")) {
            // A true "lastTimeChanged" only asks for the latest messages of the family; tables and
            // uid in the same payload are then ignored.
            BroadcastUtil.sendLatestMessagesQuery(familyId);
        } else if (!jObj.isNull("messageType")) {
            int messageType = jObj.optInt("messageType");
            BroadcastUtil.sendUserMessageTypeQuery(messageType, familyId);
        } else if (!jObj.isNull("tableNameList")) {
            JSONArray tableNameListArray = jObj.getJSONArray("tableNameList");
            if (tableNameListArray != null && tableNameListArray.length() > 0) {
                int count = tableNameListArray.length();
                // Each list entry is handled on its own, so one notice can trigger several table
                // loads and at most one family-info request per "family" entry.
                for (int i = 0; i < count; i++) {
                    JSONObject tableInfo = tableNameListArray.getJSONObject(i);
                    String tableName = tableInfo.optString("tableName");
                    // statusRecord entries are skipped and never reach loadSingleTable.
                    if ("statusRecord".equals(tableName)) {
                        continue;
                    }
                    // The family table is refreshed through a family-info request instead of the
                    // timestamp comparison in loadSingleTable.
                    if (!TextUtils.isEmpty(tableName) && tableName.equals("family")) {
                        AppUtils.requestFamilyInfo(context);
                    } else {
                        loadSingleTable(familyId, uid, tableInfo);
                    }
                }
            }
        } else if (!jObj.isNull("tableName")) {
            loadSingleTable(familyId, uid, jObj);
        } else if (!TextUtils.isEmpty(uid)) {
            // With a non-empty uid, only dataSource 1 leads to anything. A missing dataSource
            // defaults to 0, so such a notice is dropped without a log.
            int dataSource = jObj.optInt("dataSource", 0);
            if (dataSource == 1) {
                if (isCurrentFamily(familyId)) {
                    LoadParam loadParam = LoadParam.getLoadServerParam(context, UserPrefs.getCurrentUserId(context), familyId);
                    BroadcastUtil.sendLoadDataNotice(loadParam);
                } else {
                    // For another family, a second BaseEvent with cmd 113 and status 0 is posted,
                    // so listeners can see which family changed without a load being started.
                    postBaseResult(113, serial, status, jObj);
                }
            }
        } else if (TextUtils.isEmpty(uid)) {
            if (isCurrentFamily(familyId)) {
                LoadParam loadParam = LoadParam.getLoadServerParam(context, UserPrefs.getCurrentUserId(context), familyId);
                // This path attaches the serial to the load notice; the dataSource path above
                // sends its notice without one.
                loadParam.serial = serial;
                BroadcastUtil.sendLoadDataNotice(loadParam);
            } else {
                postBaseResult(113, serial, status, jObj);
            }
        }
    }

    /**
     * The payload travels with the result, so generic listeners can read command-specific fields
     * without a typed event.
     */
    private void postBaseResult(int cmd, long serial, int status, JSONObject payloadJson) {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.result = status;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, payloadJson);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * An empty familyId counts as the current family. For example, "" returns true, while "f2"
     * against a current "f1" returns false and is logged.
     */
    private boolean isCurrentFamily(String familyId) {
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        boolean isCurrent = true;
        if (!TextUtils.isEmpty(familyId) && !familyId.equals(curFamilyId)) {
            isCurrent = false;
        }
        if (!isCurrent) {
            AppLogger.getCommLogger().i(familyId + " family data updated,curFamilyId:" + curFamilyId);
        }
        return isCurrent;
    }

    /**
     * 加载某张表
     */
    private void loadSingleTable(String familyId, String uid, JSONObject jObj) throws JSONException {
        // Starts a single-table load only when the server time is strictly newer than the cached
        // time for the table's update-time key. For example, server 1500 against cached 1200
        // loads, and 1500 against 1500 only logs.
        String tableName = jObj.optString("tableName");
        // The time is read with optLong, so a missing field gives 0 and never triggers a load. A
        // millisecond value beyond the int range is kept intact.
        long serverLastUpdateTime = jObj.optLong("lastUpdateTime");
        LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(context, familyId, tableName);
        long currentLastUpdateTime = LoadTableCache.getUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
        if (serverLastUpdateTime > currentLastUpdateTime) {
            BroadcastUtil.sendTableLoadNotice(loadParam);
        } else {
            AppLogger.getCommDebugLogger().d("lastUpdateTime:" + serverLastUpdateTime + ",curTime:" + currentLastUpdateTime);
        }
    }

    /**
     * 处理修改家庭名称
     */
    private void handleModifyHomeName(int status, long serial, JSONObject jObj) {
        // uid is an empty string when absent, and it is passed on for every status.
        String uid = jObj.optString("uid");
        ModifyHomeNameEvent modifyHomeNameEvent = new ModifyHomeNameEvent(uid, 11, serial, status);
        EventBus.getDefault().post(modifyHomeNameEvent);
    }

    /**
     * 处理添加楼层
     */
    private void handleAddFloor(int status, long serial, JSONObject jObj) throws JSONException {
        // Floor, room and similar handlers below parse the object only on status 0, so failure
        // events carry null and listeners must check the status before using it.
        Floor floor = null;
        if (status == 0) {
            floor = DataParser2.parseFloor(jObj);
        }
        AddFloorEvent event = new AddFloorEvent(7, serial, status, floor);
        EventBus.getDefault().post(event);
    }

    /**
     * 处理修改楼层
     */
    private void handleModifyFloor(int status, long serial, JSONObject jObj) throws JSONException {
        Floor floor = null;
        if (status == 0) {
            floor = DataParser2.parseFloor(jObj);
        }
        ModifyFloorEvent modifyFloorEvent = new ModifyFloorEvent(9, serial, status, floor);
        EventBus.getDefault().post(modifyFloorEvent);
    }

    /**
     * 处理删除楼层
     */
    private void handleDeleteFloor(int status, long serial, JSONObject jObj) {
        // optString gives "" for a successful reply without "floorId"; failure replies give null.
        String floorId = null;
        if (status == 0) {
            floorId = jObj.optString("floorId");
        }
        DeleteFloorEvent deleteFloorEvent = new DeleteFloorEvent(12, serial, status, floorId);
        EventBus.getDefault().post(deleteFloorEvent);
    }

    /**
     * 添加楼层，房间
     */
    private void handleAddFloorAndRoom(int status, long serial, JSONObject jObj) {
        // The raw payload is handed to the event, so listeners parse the floors and rooms
        // themselves.
        AddFloorAndRoomEvent addFloorAndRoomEvent = new AddFloorAndRoomEvent(52,
                serial, status, jObj);
        EventBus.getDefault().post(addFloorAndRoomEvent);
    }

    /**
     * 处理添加房间
     */
    private void handleAddRoom(int status, long serial, JSONObject jObj) throws JSONException {
        Room room = null;
        if (status == 0) {
            room = DataParser2.parseRoom(jObj);
        }
        AddRoomEvent addRoomEvent = new AddRoomEvent(8, serial, status, room);
        EventBus.getDefault().post(addRoomEvent);
    }

    /**
     * 修改房间
     */
    private void handleModifyRoom(int status, long serial, JSONObject jObj) throws JSONException {
        Room room = null;
        if (status == 0) {
            room = DataParser2.parseRoom(jObj);
        }
        ModifyRoomEvent modifyRoomEvent = new ModifyRoomEvent(10, serial, status, room);
        EventBus.getDefault().post(modifyRoomEvent);
    }

    /**
     * 删除房间
     */
    private void handleDeleteRoom(int status, long serial, JSONObject jObj) throws JSONException {
        String roomId = null;
        if (status == 0) {
            roomId = jObj.optString("roomId");
        }
        DeleteRoomEvent deleteRoomEvent = new DeleteRoomEvent(13, serial, status, roomId);
        EventBus.getDefault().post(deleteRoomEvent);
    }

    /**
     * The device entries in a delete reply are parsed and saved through DeviceDao.saveAll; the
     * posted event itself carries only uid, serial and status.
     */
    private void handleDeleteDevice(int status, long serial, JSONObject jObj) {
        String uid = jObj.optString("uid");
        DeleteDeviceEvent deleteDeviceEvent = new DeleteDeviceEvent(uid, 18, serial, status);
        JSONArray deviceJsonArray = jObj.optJSONArray("devices");
        if (deviceJsonArray != null) {
            List<Device> list = new ArrayList<>();
            try {
                int count = deviceJsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject deviceJson = deviceJsonArray.optJSONObject(i);
                    // Devices are parsed with an empty uid, and an entry still without a uid takes
                    // its "gatewayUID" value.
                    Device device = DataParser2.parseDevice("", deviceJson);
                    if (device != null) {//兼容wifi无UID字段
                        if (StringUtil2.isEmpty(device.getUid())) {
                            device.setUid(deviceJson.optString("gatewayUID"));
                        }
                        list.add(device);
                    }
                }
            } catch (JSONException e) {
                AppLogger.getDevLogger().exception(e);
                e.printStackTrace();
            }
            if (!CollectionUtil.isEmpty(list)) {
                DeviceDao.getInstance().saveAll(list, new String[0]);
            }
        }
        EventBus.getDefault().post(deleteDeviceEvent);
    }

    /**
     * 处理添加设备
     */
    private void handleAddDevice(int status, long serial, JSONObject jObj) throws JSONException {
        // cmd is read from the payload, so 17 and 115 stay distinct; a payload without "cmd" gives
        // 0.
        String uid = jObj.optString("uid");
        int cmd = jObj.optInt("cmd");
        Device device = null;
        if (status == 0) {
            device = DataParser2.parseDeviceRecord(uid, jObj);
        }
        AddDeviceEvent addDeviceEvent = new AddDeviceEvent(cmd, serial, status, device);
        EventBus.getDefault().post(addDeviceEvent);
    }

    /**
     * 处理修改设备
     */
    private void handleModifyDevice(int cmd, int status, long serial, JSONObject jObj) {
        String uid = jObj.optString("uid");
        // deviceId defaults to "" so the event never carries null for it.
        String deviceId = jObj.optString("deviceId", "");
        ModifyDeviceEvent modifyDeviceEvent = new ModifyDeviceEvent(cmd, serial, status, uid, deviceId);
        EventBus.getDefault().post(modifyDeviceEvent);
    }

    /**
     * 网关绑定
     */
    private void handleGatewayBinding(int status, long serial, JSONObject jObj) throws JSONException {
        // Each part is optional: a missing "gateway", "userGatewayBind" or "device" object leaves
        // that field null. On a failure status all four stay null.
        String uid = jObj.optString("uid");
        Gateway gateway = null;
        UserGatewayBind userGatewayBind = null;
        Device device = null;
        List<LinkageOutput> linkageOutputList = null;
        if (status == 0) {
            JSONObject gwJsonObject = jObj.optJSONObject("gateway");
            if (gwJsonObject != null) {
                gateway = DataParser2.parseGateway(null, gwJsonObject);
            }
            JSONObject userGatewayBindJsonObject = jObj.optJSONObject("userGatewayBind");
            if (userGatewayBindJsonObject != null) {
                userGatewayBind = DataParser2.parseUserGatewayBind(userGatewayBindJsonObject);
            }
            JSONObject deviceJsonObject = jObj.optJSONObject("device");
            // The device is parsed only when a gateway was also parsed, because the gateway's uid
            // is given to the device parser.
            if (deviceJsonObject != null && gateway != null) {
                device = DataParser2.parseDevice(gateway.getUid(), deviceJsonObject);
            }
            JSONArray linkageOutputJsonArray = jObj.optJSONArray("linkageOutput");
            // Linkage outputs are parsed whenever a device object is present, whether or not the
            // "linkageOutput" array is.
            if (deviceJsonObject != null) {
                linkageOutputList = DataParser2.parseLinkageOutputs(null, "", linkageOutputJsonArray);
            }
        }
        GatewayBindingEvent event = new GatewayBindingEvent(215, serial, status, uid, gateway, userGatewayBind, device, linkageOutputList);
        // The raw payload rides along so listeners can read fields the handler does not parse.
        event.setPayloadJson(jObj);
        EventBus.getDefault().post(event);
    }

    /**
     * 处理新设备上报
     */
    private void handleNewDevice(long serial, JSONObject jObj) throws JSONException {
        // Parses a new-device report, persists it through saveNewDevice and then posts it, so
        // listeners see the stored state. Status is not consulted.
        AppLogger.getCommDebugLogger().i("newDevice()");
        Device device = null;
        CameraInfo cameraInfo = null;
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        String uid = jObj.optString("uid");
        if (jObj.has("deviceJoinIn")) {
            JSONArray deviceJoinInJsonArray = jObj.getJSONArray("deviceJoinIn");
            if (deviceJoinInJsonArray != null && deviceJoinInJsonArray.length() > 0) {
            }
        }
        if (jObj.has("device")) {
            JSONArray devicesJsonArray = jObj.getJSONArray("device");
            if (devicesJsonArray != null && devicesJsonArray.length() > 0) {
                List<Device> deviceList = new ArrayList<>();
                int count = devicesJsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject deviceJsonObject = devicesJsonArray.getJSONObject(i);
                    // device is overwritten on each pass, so the event and saveNewDevice receive
                    // only the last parsed device in the array.
                    device = DataParser2.parseDevice(uid, deviceJsonObject);
                    if (device != null) {
                        // Entries without a deviceId are logged and skipped before being added to
                        // the list.
                        if (TextUtils.isEmpty(device.getDeviceId())) {
                            AppLogger.getCommLogger().e("Could not get deviceId by " + deviceJsonObject);
                            continue;
                        }
                        // Except for type 8 and type-107 devices, deleteDeviceRecord is called for
                        // each incoming device before it is saved again.
                        if (device.getDeviceType() != 8 && !DeviceTypeChecker.isType107Device(device)) {
                            deviceDao.deleteDeviceRecord(device);
                        }
                    }
                    deviceList.add(device);
                }
            }
        }
        if (jObj.has("linkageCondition")) {
            JSONArray linkageConditionJsonArray = jObj.getJSONArray("linkageCondition");
            if (linkageConditionJsonArray != null && linkageConditionJsonArray.length() > 0) {
                int count = linkageConditionJsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject linkageConditionJsonObject = linkageConditionJsonArray.getJSONObject(i);
                    LinkageCondition linkageCondition = DataParser2.parseLinkageCondition(uid, linkageConditionJsonObject);
                    if (linkageCondition != null && TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
                        AppLogger.getCommDebugLogger().e("newDevice()-Could not get linkageCondition by " + linkageConditionJsonObject);
                    }
                    // A condition is kept even when its id is empty, because that case is only
                    // logged.
                    linkageConditionList.add(linkageCondition);
                }
            }
        }

        if (jObj.has("deviceStatus")) {
            List<DeviceStatus> statuses = DataParser2.parseDeviceStatuses(jObj.getJSONArray("deviceStatus"));
            // Statuses are replaced as one set for this uid, not merged row by row.
            DeviceStatusDao.getInstance().replaceStatuses(statuses, uid);
        }

        if (jObj.has("frequentlyMode")) {
            List<FrequentlyMode> frequentlyModeList = DataParser2.parseFrequentlyModes(jObj.getJSONArray("frequentlyMode"));
            new FrequentlyModeDao().saveAll(frequentlyModeList, new String[0]);
        }

        if (jObj.has("cameraInfo")) {
            JSONArray jSONArray = jObj.getJSONArray("cameraInfo");
            if (jSONArray != null && jSONArray.length() > 0) {
                List<CameraInfo> cameraInfoList = new ArrayList<>();
                int count = jSONArray.length();
                for (int i = 0; i < count; i++) {
                    // As with devices, cameraInfo keeps only the last entry, and that entry is
                    // what reaches the event.
                    cameraInfo = DataParser2.parseCameraInfo(uid, jSONArray.getJSONObject(i));
                    cameraInfoList.add(cameraInfo);
                }
            }
        }

        // The deviceJoinIn argument is null here, so saveNewDevice never stores a join-in record
        // for reports from this handler.
        NewDeviceEvent newDeviceEvent = new NewDeviceEvent(uid, serial, device, null, cameraInfo, linkageConditionList);
        saveNewDevice(newDeviceEvent);
        EventBus.getDefault().post(newDeviceEvent);
    }

    /**
     * 保存新设备上报的设备、摄像头、入网信息和联动条件
     *
     * @param newDeviceEvent
     */
    private void saveNewDevice(NewDeviceEvent newDeviceEvent) {
        // Nothing is stored without a uid. The device, when present, is stored under the report's
        // uid, and the camera info is saved only when there is no device.
        String uid = newDeviceEvent.getUid();
        if (StringUtil2.isEmpty(uid)) {
            return;
        }
        Device device = newDeviceEvent.getDevice();
        DeviceJoinIn deviceJoinIn = newDeviceEvent.getDeviceJoinIn();
        if (device == null) {
            CameraInfo cameraInfo = newDeviceEvent.getCameraInfo();
            if (cameraInfo != null) {
                new CameraInfoDao().saveCameraInfo(cameraInfo);
            }
        } else {
            device.setUid(uid);
            // For type-107 devices a stored record that has a Bluetooth address is kept when the
            // new report lacks one. In every other case the incoming device replaces the stored
            // one.
            if (DeviceTypeChecker.isType107Device(device)) {
                Device baseDevice = deviceDao.getDeviceById(device.getDeviceId());
                if (baseDevice != null) {
                    if (!StringUtil2.isEmpty(baseDevice.getBlueExtAddr()) && StringUtil2.isEmpty(device.getBlueExtAddr())) {
                        //如果本地有蓝牙地址的设备，新设备上报上来的是无蓝牙地址的，不替换本地的
                        AppLogger.getDevLogger().i("\u672c\u5730\u6709\u5e26\u84dd\u7259\u5730\u5740\u7684\u8bbe\u5907\uff0c\u65b0\u8bbe\u5907\u4e0a\u62a5\u4e0a\u6765\u7684\u662f\u65e0\u84dd\u7259\u5730\u5740\u7684\uff0c\u4e0d\u66ff\u6362\u672c\u5730\u7684");
                    } else {
                        deviceDao.saveDevice(device);
                    }
                } else {
                    deviceDao.saveDevice(device);
                }
            } else {
                deviceDao.saveDevice(device);
            }
            // The join-in record and linkage conditions are stored only alongside a device, after
            // the device save.
            if (deviceJoinIn != null) {
                DeviceJoinInDao.getInstance().saveDeviceJoinIn(deviceJoinIn);
            }
            List<LinkageCondition> linkageConditionList = newDeviceEvent.getLinkageConditions();
            if (linkageConditionList != null && linkageConditionList.size() > 0) {
                LinkageConditionDao.getInstance().saveAll(linkageConditionList, new String[0]);
            }
        }
    }

    /**
     * 删除其他用户
     */
    private void handleDeleteUser(int status, long serial, JSONObject jObj) {
        // Takes the deleted user's id from "userId" (empty when absent) and forwards it without
        // touching local storage.
        String deleteUserId = jObj.optString("userId");
        DeleteUserEvent deleteUserEvent = new DeleteUserEvent(35, serial, status, deleteUserId);
        EventBus.getDefault().post(deleteUserEvent);
    }

    /**
     * 修改密码
     */
    private void handleModifyPassword(int status, long serial, JSONObject jObj) throws JSONException {
        // The event's last argument is always null; the payload is not read.
        ModifyPasswordEvent modifyPasswordEvent = new ModifyPasswordEvent(36, serial, status, null);
        EventBus.getDefault().post(modifyPasswordEvent);
    }

    /**
     * 重置密码
     */
    private void handleResetPassword(int status, long serial, JSONObject jObj) throws JSONException {
        ResetPasswordEvent resetPasswordEvent = new ResetPasswordEvent(74, serial, status);
        EventBus.getDefault().post(resetPasswordEvent);
    }

    /**
     * 用户绑定
     */
    private void handleUserBind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // The incoming cmd is kept, unlike most handlers here, which hard-code their command
        // number.
        UserBindEvent userBindEvent = new UserBindEvent(cmd, serial, status);
        EventBus.getDefault().post(userBindEvent);
    }

    /**
     * 修改昵称
     */
    private void handleModifyNickname(int status, long serial, JSONObject jObj) throws JSONException {
        ModifyNicknameEvent modifyNicknameEvent = new ModifyNicknameEvent(70, serial, status);
        EventBus.getDefault().post(modifyNicknameEvent);
    }

    /**
     * 时间同步
     */
    private void handleClockSync(int status, long serial, JSONObject jObj) throws JSONException {
        // uid identifies which host's clock was synced and is "" when absent.
        String uid = jObj.optString("uid");
        ClockSyncEvent clockSyncEvent = new ClockSyncEvent(47, serial, status, uid);
        EventBus.getDefault().post(clockSyncEvent);
    }

    /**
     * 恢复出厂设置
     */
    private void handleReset(int status, long serial, JSONObject jObj) throws JSONException {
        // A factory-reset reply carries only status and serial to listeners; no local data is
        // changed here.
        ResetEvent resetEvent = new ResetEvent(31, serial, status);
        EventBus.getDefault().post(resetEvent);
    }

    /**
     * 查询wifi设备数据
     */
    private void handleQueryWifiDeviceData(int status, long serial, JSONObject jObj) throws JSONException {
        // When the payload lacks "userId", the event falls back to the current user id so
        // listeners still get an owner.
        String userId;
        if (!jObj.isNull("userId")) {
            userId = jObj.optString("userId");
        } else {
            AppLogger.getCommDebugLogger().e("queryWifiDeviceData()-json\u6ca1\u6709userId\u53c2\u6570");
            userId = UserPrefs.getCurrentUserId(context);
        }
        // -1 pages and a 0 time are what listeners see when the status is not 0 or no tables were
        // sent.
        int tPage = -1;
        int pageIndex = -1;
        long lastUpdateTime = 0L;
        List<String> tableNames = null;
        if (status == 0) {
            tPage = jObj.optInt("tPage");
            pageIndex = jObj.optInt("pageIndex");
            if (!jObj.isNull("tableNameList")) {
                JSONArray tableNameListArray = jObj.getJSONArray("tableNameList");
                AppLogger.getCommDebugLogger().i("tableNameListArray:" + tableNameListArray);
                tableNames = new ArrayList<>();
                int count = tableNameListArray.length();
                lastUpdateTime = 0L;
                for (int i = 0; i < count; i++) {
                    // Each listed name must also be a top-level key holding that table's array. A
                    // missing key throws, and then no event is posted.
                    String tableName = (String) tableNameListArray.get(i);
                    JSONArray dataJson = jObj.getJSONArray(tableName);
                    List datas = DataParser2.parseByType(context, null, tableName, dataJson);
                    // Each table is parsed and saved before the next one is read, so tables saved
                    // before a failure stay stored.
                    long tableUpdateTime = LoadDataSaver.saveData(context, null, tableName, datas);
                    // The deviceStatus table's time is left out of the maximum. For example, user
                    // 500, deviceStatus 900 and device 700 give lastUpdateTime 700.
                    if (!"deviceStatus".equals(tableName)) {
                        lastUpdateTime = Math.max(tableUpdateTime, lastUpdateTime);
                    }
                    AppLogger.getCommLogger().i("tableName:" + tableName + ",tTime:" + tableUpdateTime + ",lastUpdateTime:" + lastUpdateTime);
                    // A name listed twice is saved twice but appears once in the event's list.
                    if (!tableNames.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                }
            }
        }
        QueryWifiDeviceDataEvent event = new QueryWifiDeviceDataEvent(147, serial, status, userId, tPage, pageIndex, lastUpdateTime, tableNames);
        EventBus.getDefault().post(event);
    }

    /**
     * 查询数据统计
     */
    private void handleQueryStatistics(int status, long serial, JSONObject jObj) throws JSONException {
        // Builds a per-table page plan from a statistics reply: every top-level key is tried as a
        // table name and kept only with positive total and page counts.
        String uid = jObj.optString("uid");
        ConcurrentHashMap<String, TableLoadStatistics> loadStatisticsMap = null;
        if (status == 0) {
            loadStatisticsMap = new ConcurrentHashMap<>();
            Iterator<String> tables = jObj.keys();
            if (tables != null) {
                while (tables.hasNext()) {
                    String table = tables.next();
                    if (!TextUtils.isEmpty(table)) {
                        try {
                            // For example, "device": {"allNum":12,"allPageNum":2} becomes a plan
                            // of 2 pages and 12 rows. A table with allNum 0 is left out.
                            TableCount tableCount = parseStatisticsOf(jObj, table);
                            if (tableCount != null && tableCount.allNum > 0 && tableCount.allPageNum > 0) {
                                TableLoadStatistics tableLoadStatistics =
                                        new TableLoadStatistics(uid, table, tableCount.allPageNum, tableCount.allNum);
                                loadStatisticsMap.put(table, tableLoadStatistics);
                            }
                        } catch (JSONException e) {
                            AppLogger.getCommLogger().d("" + e.getMessage());
                        }
                    }
                }
            }
            AppLogger.getCommDebugLogger().i("queryStatistics()-" + uid + " need to load " + loadStatisticsMap.keys());
        }
        // curUserId is filled from the last login user name, not from the user id.
        String curUserId = UserPrefs.getLastLoginUserName(context);
        QueryStatisticsEvent event = new QueryStatisticsEvent(uid, curUserId, 3, serial, status, loadStatisticsMap);
        EventBus.getDefault().post(event);
    }

    private TableCount parseStatisticsOf(JSONObject jObj, String table) throws JSONException {
        TableCount tableCount = null;
        // Null values and the keys MessageUtil treats as common fields are not statistics, so they
        // give null here.
        if (!jObj.isNull(table) && !MessageUtil.isCommonKey(table)) {
            JSONObject subObject = jObj.getJSONObject(table);
            tableCount = parseStatisticsObject(subObject);
        }
        return tableCount;
    }

    /**
     * Every counter defaults to 0 when missing or JSON null. The caller reads only allNum and
     * allPageNum.
     */
    private TableCount parseStatisticsObject(JSONObject jObj) throws JSONException {
        int addNum = 0, addPageNum = 0, modifyNum = 0, modifyPageNum = 0, deleteNum = 0, deletePageNum = 0, allNum = 0, allPageNum = 0;
        if (!jObj.isNull("addNum")) {
            addNum = jObj.optInt("addNum");
        }
        if (!jObj.isNull("addPageNum")) {
            addPageNum = jObj.optInt("addPageNum");
        }
        if (!jObj.isNull("modifyNum")) {
            modifyNum = jObj.optInt("modifyNum");
        }
        if (!jObj.isNull("modifyPageNum")) {
            modifyPageNum = jObj.optInt("modifyPageNum");
        }
        if (!jObj.isNull("deleteNum")) {
            deleteNum = jObj.optInt("deleteNum");
        }
        if (!jObj.isNull("deletePageNum")) {
            deletePageNum = jObj.optInt("deletePageNum");
        }
        if (!jObj.isNull("allNum")) {
            allNum = jObj.optInt("allNum");
        }
        if (!jObj.isNull("allPageNum")) {
            allPageNum = jObj.optInt("allPageNum");
        }
        return new TableCount(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * 查询数据
     */
    private void handleQueryData(int status, long serial, JSONObject jObj) throws JSONException {
        // Reads one page of one table and saves it before posting, so listeners can read the
        // stored rows and the newest update time.
        ReadDataResult result = new ReadDataResult();
        List datas = null;
        String uid = null;
        if (status == 0) {
            int tPage = -1;
            uid = jObj.optString("uid");
            String tableName = jObj.optString("tableName");
            int pageIndex = jObj.optInt("pageIndex");
            // tPage stays -1 when the reply does not give a page total.
            if (!jObj.isNull("tPage")) {
                tPage = jObj.optInt("tPage");
            }
            String dataType = null;
            // Only the first list present is used, in the order all, add, modify, delete. A page
            // that holds none leaves datas and dataType null, and null is passed to saveData.
            if (!jObj.isNull("allList")) {
                JSONArray dataJson = jObj.getJSONArray("allList");
                datas = DataParser2.parseByType(context, uid, tableName, dataJson);
                dataType = "all";
            } else if (!jObj.isNull("addList")) {
                JSONArray dataJson = jObj.getJSONArray("addList");
                datas = DataParser2.parseByType(context, uid, tableName, dataJson);
                dataType = "add";
            } else if (!jObj.isNull("modifyList")) {
                JSONArray dataJson = jObj.getJSONArray("modifyList");
                datas = DataParser2.parseByType(context, uid, tableName, dataJson);
                dataType = "modify";
            } else if (!jObj.isNull("deleteList")) {
                JSONArray dataJson = jObj.getJSONArray("deleteList");
                datas = DataParser2.parseByType(context, uid, tableName, dataJson);
                dataType = "delete";
            }

            long latestTableUpdateTime = LoadDataSaver.saveData(context, uid, tableName, datas);
            result.dataType = dataType;
            result.latestTableUpdateTime = latestTableUpdateTime;
            result.tableName = tableName;
            result.tPage = tPage;
            result.pageIndex = pageIndex;
        } else {
            datas = new ArrayList<>();
        }
        result.uid = uid;
        result.cmd = 4;
        result.result = status;
        result.serial = serial;
        result.datas = datas;
        QueryDataEvent event = new QueryDataEvent(result);
        EventBus.getDefault().post(event);
    }

    /**
     * 控制设备
     */
    private void handleControlDevice(int status, long serial, JSONObject jObj) throws JSONException {
        // The control event is posted first. Then status 0 marks the uid online, and status 7
        // marks it offline and posts an offline report without a device id.
        String uid = jObj.optString("uid");
        ControlDeviceEvent event = new ControlDeviceEvent(uid, 15, serial, status);
        EventBus.getDefault().post(event);
        if (status == 0) {
            OnlineStatusPrefs.setOnline(context, uid);
        } else if (status == 7) {
            OnlineStatusPrefs.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * 晾衣架控制
     */
    private void handleClotheShorseControl(int status, long serial, JSONObject jObj) throws JSONException {
        // Same pattern as device control, except that status 8 is treated as offline too.
        String uid = jObj.optString("uid");
        ClotheShorseControlEvent event = new ClotheShorseControlEvent(uid, 98, serial, status);
        EventBus.getDefault().post(event);
        if (status == 0) {
            OnlineStatusPrefs.setOnline(context, uid);
        } else if (status == 8 || status == 7) {
            OnlineStatusPrefs.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * 晾衣架设置时间
     */
    private void handleClotheshorseTimeSet(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // Without a uid no event is posted at all, so the requester gets only the generic
        // BaseEvent.
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            ClotheshorseTimeSetEvent clotheshorseTimeSetEvent = new ClotheshorseTimeSetEvent(uid, cmd, serial, status);
            EventBus.getDefault().post(clotheshorseTimeSetEvent);
        }
    }

    /**
     * 门锁授权开门
     */
    private void handleAuthUnlock(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // uid, authUnlockData and doorUserData stay null when the payload has no uid; the event is
        // still posted with them null.
        String uid = null;
        AuthUnlockData authUnlockData = null;
        DoorUserData doorUserData = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
            // 授权码不写入日志
            JSONObject logObject = new JSONObject(jObj.toString());
            logObject.remove("code");
            // Only the copy without "code" is logged; the original payload keeps the code for
            // storage below.
            AppLogger.getBinLogger().i("object=" + logObject.toString());
            if (!jObj.isNull("authorizedUnlock")) {
                authUnlockData = new Gson().fromJson(jObj.optString("authorizedUnlock"), AuthUnlockData.class);
                if (!jObj.isNull("code") && authUnlockData != null) {
                    String currentUserId = UserPrefs.getCurrentUserId(context);
                    // The code is stored under the current user id, device id and
                    // authorized-unlock id joined without separators, so each authorization of
                    // each device has its own slot for this user.
                    LockPrefs.saveLockSmsCode(currentUserId + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId(),
                            jObj.optString("code"));
                }
            }
            if (!jObj.isNull("doorUser")) {
                doorUserData = new Gson().fromJson(jObj.optString("doorUser"), DoorUserData.class);
            }

            // The larger of the two update times is saved for the uid. For example, 1000 and 1500
            // save 1500, and two zeros save nothing.
            if (status == 0 && !TextUtils.isEmpty(uid)) {
                long updateTime = 0L;
                if (authUnlockData != null) {
                    updateTime = authUnlockData.getUpdateTime();
                }
                if (doorUserData != null) {
                    updateTime = Math.max(updateTime, doorUserData.getUpdateTime());
                }
                if (updateTime > 0L) {
                    UpdateTimePrefs.saveUpdateTime(context, uid, updateTime);
                }
            }
        }
        AuthUnlockEvent event = new AuthUnlockEvent(authUnlockData, doorUserData, cmd, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 门锁取消临时开门
     */
    private void handleAuthCancelUnlock(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // Like the other lock handlers below, a missing uid gives null in the event instead of
        // skipping it.
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        AuthCancelUnlockEvent event = new AuthCancelUnlockEvent(cmd, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 门锁清空开门记录
     */
    private void handleAuthClearRecord(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        AuthClearRecordEvent event = new AuthClearRecordEvent(cmd, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 门锁设置名称
     */
    private void handleAuthSetName(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        AuthSetNameEvent event = new AuthSetNameEvent(cmd, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 门锁重发授权码
     */
    private void handleAuthResendUnlock(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        AuthResendUnlockEvent event = new AuthResendUnlockEvent(cmd, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 属性上报
     */
    private void handlePropertyReport(int status, long serial, JSONObject jObj) throws JSONException {
        // A report without a deviceId is dropped before any storage is touched.
        if (jObj.isNull("deviceId")) {
            AppLogger.getCommDebugLogger().e("json not contain deviceId.");
            return;
        }
        String deviceId = jObj.optString("deviceId");
        String uid = jObj.optString("uid");
        Device device = deviceDao.getDeviceById(deviceId);
        // deviceId "0", or a stored device of type 43, leads to a lookup: an id of "0" is replaced
        // by the first stored device of the uid, if there is one.
        if ("0".equals(deviceId) || (device != null && device.getDeviceType() == 43)) {
            if (device != null) {
                deviceId = device.getDeviceId();
            } else {
                List<Device> curDevices = deviceDao.queryByUid(uid);
                if (CollectionUtil.isNotEmpty(curDevices)) {
                    device = curDevices.get(0);
                    deviceId = device.getDeviceId();
                }
            }
        }
        long updateTime;
        // Time comes from updateTimeSec in seconds, then from a parsed updateTime string, then
        // from the phone clock. For example, updateTimeSec 1700 gives 1700000 ms.
        if (!jObj.isNull("updateTimeSec")) {
            updateTime = jObj.optLong("updateTimeSec") * 1000L;
        } else if (!jObj.isNull("updateTime")) {
            updateTime = TimeUtil.parseDateTime(jObj.optString("updateTime"));
        } else {
            updateTime = System.currentTimeMillis();
        }
        // Both report times are recorded before the device check, so reports for unknown devices
        // still update them.
        DeviceStatusPrefs.setStatusReportTime(uid, deviceId, updateTime);
        DeviceStatusPrefs.setPhoneStatusReportTime(uid, deviceId, System.currentTimeMillis());

        if (device != null) {
            int statusType = jObj.optInt("statusType");
            int value1 = jObj.optInt("value1");
            int value2 = jObj.optInt("value2");
            int value3 = jObj.optInt("value3");
            // value4 and alarmType default to 0 when missing or JSON null; the other values rely
            // on optInt, which also gives 0 when absent.
            int value4 = 0;
            if (!jObj.isNull("value4")) {
                value4 = jObj.optInt("value4");
            }
            int alarmType = 0;
            if (!jObj.isNull("alarmType")) {
                alarmType = jObj.optInt("alarmType");
            }
            // Status types 64 and 104 only update distribution-box cache fields picked by value1,
            // with value2 as the new value. They return after the update event, without changing
            // device status or online state.
            if (statusType == 64 || statusType == 104) {
                // 配电箱相关属性
                if (value1 == 4178) {
                    DistributionBoxCacheDao.getInstance().updateField(deviceId, "currentOverload", value2);
                } else if (value1 == 4179) {
                    DistributionBoxCacheDao.getInstance().updateField(deviceId, "voltageOverload", value2);
                } else if (value1 == 16) {
                    DistributionBoxCacheDao.getInstance().updateMainsAlarmMask(deviceId, value2, updateTime);
                }
                if (statusType == 104) {
                    // For example, statusType 104 with value1 4161 and value2 230 sets
                    // mainsCurrent to 230; for type 64 this block is skipped.
                    if (value1 == 4161) {
                        DistributionBoxCacheDao.getInstance().updateField(deviceId, "mainsCurrent", value2);
                    } else if (value1 == 4162) {
                        DistributionBoxCacheDao.getInstance().updateField(deviceId, "power", value2);
                    } else if (value1 == 0) {
                        DistributionBoxCacheDao.getInstance().updateField(deviceId, "mainsVoltage", value2);
                    } else if (value1 == 4188) {
                        DistributionBoxCacheDao.getInstance().updateField(deviceId, "AlarmMask_16bit", value2);
                    }
                }
                EventBus.getDefault().post(new DistributionBoxUpdateEvent());
                return;
            }
            PayloadData payloadData = null;
            if (!jObj.isNull("payload")) {
                payloadData = new Gson().fromJson(jObj.optString("payload"), PayloadData.class);
                if (DoorUserDao.getInstance().getByDeviceAndAuthorizedId(payloadData.getDeviceId(), payloadData.getAuthorizedId()) == null) {
                }
            }
            // Online state is read before the status update so that an offline-to-online change
            // can be detected afterwards.
            boolean lastIsOnLine = deviceStatusDao.isOnline(deviceId);
            DeviceStatus deviceStatus;
            // For type-107 devices value3 is always passed as -1. value1 is also passed as -1 when
            // the payload's authorizedId is 65535 or value1 is 10, 11 or 12. A status check is
            // then scheduled for the device in the current family.
            if (statusType == 107 && DeviceTypeChecker.isType107Device(device)) {
                if ((payloadData != null && payloadData.getAuthorizedId() == 65535)
                        || value1 == 10
                        || value1 == 11
                        || value1 == 12) {
                    deviceStatus = deviceStatusDao.updateStatus(uid,
                            deviceId,
                            -1,
                            value2,
                            -1,
                            value4,
                            alarmType,
                            1,
                            updateTime);
                } else {
                    deviceStatus = deviceStatusDao.updateStatus(uid,
                            deviceId,
                            value1,
                            value2,
                            -1,
                            value4,
                            alarmType,
                            1,
                            updateTime);
                }
                RecordCheckScheduler.getInstance().requestStatusCheck(FamilyManager.getCurrentFamilyId(), device);
            } else {
                deviceStatus = deviceStatusDao.updateStatus(uid, deviceId, value1, value2, value3, value4, alarmType, 1, updateTime);
            }
            // The update time is also set on the returned status object, so the posted event
            // carries the report time.
            if (deviceStatus != null && updateTime > 0L) {
                deviceStatus.setUpdateTime(updateTime);
            }
            if (deviceStatus != null) {
                EventBus.getDefault()
                        .post(new PropertyReportEvent(42,
                                serial, status, uid, deviceId,
                                statusType,
                                device.getDeviceType(),
                                device.getAppDeviceId(),
                                value1, value2, value3, value4, alarmType, payloadData, device, deviceStatus));
            } else {
                AppLogger.getCommDebugLogger().e("deviceStatus is null.");
            }

            // A device that was offline before this report marks its uid online and posts an
            // online report (value 1) for the device.
            if (!lastIsOnLine) {
                AppLogger.getCommLogger().i(deviceId + " is offline before,set it online now.");
                OnlineStatusPrefs.setOnline(context, uid);
                EventBus.getDefault().post(new OOReportEvent(uid, device.getDeviceId(), 1, serial, false));
            }
        } else {
            AppLogger.getCommDebugLogger().e("Not found the device which deviceId is " + deviceId + ",uid is " + uid);
        }
    }

    /**
     * 晾衣架状态上报
     */
    private void handleClotheShorseStatusReport(int status, long serial, JSONObject jObj) throws JSONException {
        // Saves the full status and then posts two events: the status report and a control event
        // with status 0 carrying the device id, so listeners waiting on control replies are also
        // notified.
        AppLogger.getCommDebugLogger().v("ProcessPayload clotheShorseStatusReport():payloadJsonObject=" + jObj);
        String uid = jObj.optString("uid");
        // has() is used, so a JSON-null deviceId passes this check and then fails the device
        // lookup.
        if (!jObj.has("deviceId")) {
            AppLogger.getCommDebugLogger().e("clotheShorseReport()-json not contain deviceId.");
        } else {
            String deviceId = jObj.optString("deviceId");
            Device device = deviceDao.getDeviceById(deviceId);
            if (device != null) {
                ClotheShorseAllStatus clotheShorseStatus = DataParser2.parseClotheShorseAllStatus(jObj);
                ClotheShorseStatusDao clotheShorseStatusDao = new ClotheShorseStatusDao();
                clotheShorseStatusDao.saveStatus(clotheShorseStatus);
                EventBus.getDefault().post(new ClotheShorseStatusReportEvent(clotheShorseStatus, 99, serial, status));

                ClotheShorseControlEvent event = new ClotheShorseControlEvent(uid, 99, serial, 0, deviceId);
                EventBus.getDefault().post(event);
            } else {
                AppLogger.getCommDebugLogger().e("clotheShorseReport()-Not found the device which deviceId is " + deviceId);
            }
        }
    }

    /**
     * 晾衣架倒计时上报
     */
    private void handleClotheShorseTimeReport(int status, long serial, JSONObject jObj) throws JSONException {
        // The countdown is saved before the event is posted. The event carries cmd 99, not the 102
        // this handler is dispatched for.
        if (!jObj.has("deviceId")) {
            AppLogger.getCommDebugLogger().e("clotheShorseTimeReport()-json not contain deviceId.");
        } else {
            ClotheShorseCountdown clotheShorseCountdown = DataParser2.parseClotheShorseCountdown(jObj);
            ClotheShorseCountdownDao clotheShorseCountdownDao = new ClotheShorseCountdownDao();
            clotheShorseCountdownDao.saveCountdown(clotheShorseCountdown);
            EventBus.getDefault().post(new ClotheShorseTimeReportEvent(clotheShorseCountdown, 99, serial, status));
        }
    }

    /**
     * allone学习完成，保存学习到的数据
     */
    private void handleKkLearned(int status, long serial, JSONObject jObj) throws JSONException {
        // Stores the learned device record and passes the learned key to IrDao.deleteIr. The event
        // always reports status 0, whatever status arrived.
        if (!jObj.isNull("kkDevice")) {
            KKDevice kkDevice = DataParser2.parseKkDevice(jObj.optString("kkDevice"));
            KKDeviceDao.getInstance().saveKkDevice(kkDevice);
        }

        if (!jObj.isNull("kkIr")) {
            KKIr kkIr = DataParser2.parseKkIr(jObj.optString("kkIr"));
            IrDao.getInstance().deleteIr(kkIr);
        }
        AlloneLearnedEvent event = new AlloneLearnedEvent(116, serial, 0);
        EventBus.getDefault().post(event);
    }

    /**
     * 设置设备在线离线状态
     */
    private void handleOnlineStatus(int status, long serial, JSONObject jObj) throws JSONException {
        // Writes online state either per device or per uid, then posts an online report for Wi-Fi
        // or hub uids and for devices of a linkable type.
        String uid = jObj.optString("uid");
        String deviceId = jObj.optString("deviceId");
        int online = jObj.optInt("online");
        // A MixPad host reporting without a deviceId is mapped to its latest gateway device, so
        // its state is stored per device.
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId)
                && DeviceTypeChecker.isMixpadHostUid(context, uid)) {
            Device device = DeviceDao.getInstance().getLatestGateway(uid);
            if (device != null) {
                deviceId = device.getDeviceId();
            }
            AppLogger.getCommLogger().i("MixPad status changed." + device);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            deviceStatusDao.updateOnlineByDeviceId(deviceId, online);
        } else if (!TextUtils.isEmpty(uid)) {
            // Only online 1 counts as online; any other value, including a missing field that
            // gives 0, marks the uid offline.
            if (online == 1) {
                OnlineStatusPrefs.setOnline(context, uid);
            } else {
                OnlineStatusPrefs.setOffline(context, uid);
            }
        }

        // For uids without the Wi-Fi-or-hub flag the report is posted only when the device exists
        // and is of a linkable type.
        if (!DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {
            Device device = deviceDao.getDeviceById(deviceId);
            if (device == null || !DeviceUtil2.isLinkableType(device.getDeviceType())) {
                return;
            }
        }

        OOReportEvent event = new OOReportEvent(uid, deviceId, online, serial, true);
        EventBus.getDefault().post(event);
    }

    /**
     * 处理开始学习
     */
    private void handleStartLearning(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        // Status 3 reaches listeners as 323; every other status is passed through unchanged.
        int resultStatus = status == 3 ? 323 : status;
        StartLearningEvent startLearningEvent = new StartLearningEvent(uid, 25, serial, resultStatus);
        EventBus.getDefault().post(startLearningEvent);
    }

    /**
     * 处理停止学习
     */
    private void handleStopLearning(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        StopLearningEvent event = new StopLearningEvent(uid, 26, serial, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 学习结果
     */
    private void handleLearningResult(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        DeviceIr deviceIr = null;
        if (status == 0) {
            // The learned key is parsed only on success, so failed learning gives a null DeviceIr.
            deviceIr = DataParser2.parseDeviceIr(uid, jObj);
        }
        StartLearningResultEvent startLearningResultEvent = new StartLearningResultEvent(43, uid, serial, status, deviceIr);
        EventBus.getDefault().post(startLearningResultEvent);
    }

    /**
     * 添加定时
     */
    private void handleAddTimer(int status, int cmd, long serial, JSONObject jObj) throws JSONException {
        Timing timing = null;
        if (status == 0) {
            // The timing is parsed only on success; the cmd argument keeps 55 or 210 as received.
            timing = DataParser2.parseTiming(jObj);
        }

        AddTimerEvent addTimerEvent = new AddTimerEvent(cmd, serial, status, timing);
        EventBus.getDefault().post(addTimerEvent);
    }

    /**
     * 修改定时
     */
    private void handleModifyTimer(int status, int cmd, long serial, JSONObject jObj) throws JSONException {
        // Modify, delete and activate timer events carry no payload data, only cmd, serial and
        // status.
        ModifyTimerEvent modifyTimerEvent = new ModifyTimerEvent(
                cmd, serial, status);
        EventBus.getDefault().post(modifyTimerEvent);
    }

    /**
     * 删除定时
     */
    private void handleDeleteTimer(int status, int cmd, long serial, JSONObject jObj) throws JSONException {
        DeleteTimerEvent deleteTimerEvent = new DeleteTimerEvent(
                cmd, serial, status);
        EventBus.getDefault().post(deleteTimerEvent);
    }

    /**
     * 激活定时
     */
    private void handleActivateTimer(int status, int cmd, long serial, JSONObject jObj) throws JSONException {
        ActivateTimerEvent activateTimerEvent = new ActivateTimerEvent(cmd, serial, status);
        EventBus.getDefault().post(activateTimerEvent);
    }

    /**
     * 添加倒计时
     */
    private void handleAddCountdown(int status, long serial, JSONObject jObj) throws JSONException {
        Countdown countdown = null;
        if (status == 0) {
            // The countdown is parsed only on success, with the payload uid ("" when absent).
            countdown = DataParser2.parseCountdown(jObj.optString("uid"), jObj);
        }

        AddCountdownEvent addCountdownEvent = new AddCountdownEvent(
                109, serial, status, countdown);
        EventBus.getDefault().post(addCountdownEvent);
    }

    /**
     * 修改倒计时
     */
    private void handleModifyCountdown(int status, long serial, JSONObject jObj) throws JSONException {
        Countdown countdown = null;
        if (status == 0) {
            countdown = DataParser2.parseCountdown(jObj.optString("uid"), jObj);
        }

        ModifyCountdownEvent modifyCountdownEvent = new ModifyCountdownEvent(
                110, serial, status, countdown);
        EventBus.getDefault().post(modifyCountdownEvent);
    }

    /**
     * 删除倒计时
     */
    private void handleDeleteCountdown(int status, long serial, JSONObject jObj) throws JSONException {
        DeleteCountdownEvent deleteCountdownEvent = new DeleteCountdownEvent(
                111, serial, status);
        EventBus.getDefault().post(deleteCountdownEvent);
    }

    /**
     * 激活倒计时
     */
    private void handleActivateCountdown(int status, long serial, JSONObject jObj) throws JSONException {
        // The phone's current seconds are used when the payload has no updateTimeSec. A present
        // but non-numeric value makes getInt throw, and then no event is posted.
        int updateTimeSec = TimeUtil.getCurrentSeconds();
        if (jObj.has("updateTimeSec")) {
            updateTimeSec = jObj.getInt("updateTimeSec");
        }

        ActivateCountdownEvent activateCountdownEvent = new ActivateCountdownEvent(112, serial, status, updateTimeSec);
        EventBus.getDefault().post(activateCountdownEvent);
    }

    /**
     * 激活联动
     */
    private void handleActivateLinkage(int status, long serial, JSONObject jObj) throws JSONException {
        // Missing fields give "" or 0; the event's cmd is fixed at 167 even when the reply came as
        // 85.
        String uid = jObj.has("uid") ? jObj.getString("uid") : "";
        String linkageId = jObj.has("linkageId") ? jObj.getString("linkageId") : "";
        int updateTime = jObj.has("updateTime") ? jObj.getInt("updateTime") : 0;

        ActivateLinkageEvent activateLinkageEvent = new ActivateLinkageEvent(167,
                serial, status, uid, linkageId, updateTime);
        EventBus.getDefault().post(activateLinkageEvent);
    }

    /**
     * 安防新的属性上报
     */
    private void handleNewSecurity(int status, long serial, JSONObject jObj) throws JSONException {
        String familyId = jObj.optString("familyId");
        ArrayList<String> offLineList = new ArrayList<>();
        int hubCount = 0;
        // hubCount and the offline list are read only when both are present and not null;
        // otherwise listeners get 0 and an empty list.
        if (!jObj.isNull("hubCount") && !jObj.isNull("offLineList")) {
            hubCount = jObj.optInt("hubCount");
            JSONArray jsonArray = jObj.optJSONArray("offLineList");
            offLineList = new Gson().fromJson(jsonArray.toString(),
                    new TypeToken<List<String>>() {
                    }.getType());
        }
        NewSecurityEvent newSecurityEvent = new NewSecurityEvent(117,
                serial, familyId, status, hubCount, offLineList);
        EventBus.getDefault().post(newSecurityEvent);
    }

    /**
     * 离开延时
     */
    private void handleLevelDelayTime(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        LevelDelayTimeEvent levelDelayTimeEvent = new LevelDelayTimeEvent(118, serial, uid, status);
        EventBus.getDefault().post(levelDelayTimeEvent);
    }

    /**
     * 报警延时
     */
    private void handleOffDelayTime(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        OffDelayTimeEvent offDelayTimeEvent = new OffDelayTimeEvent(119, serial, uid, status);
        EventBus.getDefault().post(offDelayTimeEvent);
    }

    /**
     * 第三方账号注册
     */
    private void handleThirdRegister(int status, long serial, JSONObject jObj) throws JSONException {
        Account account = null;
        ThirdAccount thirdAccount = null;
        // On success both "account" and "thirdAccount" objects are required; a missing one throws
        // and no event is posted.
        if (status == 0) {
            JSONObject accountJsonObject = jObj
                    .getJSONObject("account");
            account = DataParser2.parseAccount(accountJsonObject);

            JSONObject thirdAccountJsonObject = jObj
                    .getJSONObject("thirdAccount");
            thirdAccount = DataParser2.parseThirdAccount(null, thirdAccountJsonObject);
        }
        ThirdRegisterEvent thirdRegisterEvent = new ThirdRegisterEvent(
                121, serial, status, account, thirdAccount);
        EventBus.getDefault().post(thirdRegisterEvent);
    }

    /**
     * 返回状态记录
     */
    private void handleStatusRecord(BaseEvent baseEvent, int status, JSONObject jObj) throws JSONException {
        List statusRecords = null;
        if (status == 0) {
            // On success a missing statusRecordList throws, so no event is posted; on failure the
            // event carries null records.
            JSONArray array = jObj.getJSONArray("statusRecordList");
            statusRecords = DataParser2.parseStatusRecords(array);
        }

        StatusRecordEvent statusRecordEvent = new StatusRecordEvent(baseEvent, statusRecords);
        EventBus.getDefault().post(statusRecordEvent);
    }

    /**
     * 查询功率
     */
    private void handleQueryPower(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }

        String deviceId = null;
        if (!jObj.isNull("deviceId")) {
            deviceId = jObj.optString("deviceId");
        }

        DevicePower devicePower = null;
        if (status == 0) {
            // The electrical values are kept as strings, exactly as sent, and DevicePower is built
            // only on success.
            String power = jObj.optString("power");
            String powerFactor = jObj.optString("powerFactor");
            String current = jObj.optString("current");
            String voltage = jObj.optString("voltage");

            devicePower = new DevicePower();
            devicePower.setUid(uid);
            devicePower.setDeviceId(deviceId);
            devicePower.setPower(power);
            devicePower.setPowerFactor(powerFactor);
            devicePower.setCurrent(current);
            devicePower.setVoltage(voltage);
        }

        QueryPowerEvent queryPowerEvent = new QueryPowerEvent(128, serial, uid, deviceId, status, devicePower);
        EventBus.getDefault().post(queryPowerEvent);
    }

    /**
     * 第三方账号绑定
     */
    private void handleThirdBind(int status, long serial, JSONObject jObj) throws JSONException {
        ThirdAccount thirdAccount = null;
        if (status == 0) {
            // On success a missing "thirdAccount" throws and the event is not posted.
            JSONObject thirdAccountJsonObject = jObj.getJSONObject("thirdAccount");
            thirdAccount = DataParser2.parseThirdAccount(null, thirdAccountJsonObject);
        }
        ThirdBindEvent thirdBindEvent = new ThirdBindEvent(122,
                serial, status, thirdAccount);
        EventBus.getDefault().post(thirdBindEvent);
    }

    /**
     * 第三方账号登录
     */
    private void handleThirdVerify(int status, long serial, JSONObject jObj, String host) throws JSONException {
        String userId = null;
        String password = null;
        if (status == 0) {
            userId = jObj.optString("userId");
            password = jObj.optString("password");
            // On success with a user id, the address this reply came from is stored for that user
            // and also set as the current host.
            if (!TextUtils.isEmpty(userId)) {
                HostCache.saveHost(context, userId, host);
                HostCache.setCurrentHost(host);
            }
        }
        ThirdVerifyEvent thirdVerifyEvent = new ThirdVerifyEvent(123, serial, status, userId, password);
        EventBus.getDefault().post(thirdVerifyEvent);
    }

    /**
     * 解绑第三方
     */
    private void handleThirdUnbind(int status, long serial, JSONObject jObj) throws JSONException {
        ThirdUnbindEvent thirdUnbindEvent = new ThirdUnbindEvent(126, serial, status);
        EventBus.getDefault().post(thirdUnbindEvent);
    }

    /**
     * 设置安防报警联系人
     */
    private void handleSetSecurityWarning(int status, long serial, JSONObject jObj) throws JSONException {
        // Every field has a default (empty id, type 0, time 0, empty member lists), so the event
        // is complete even on failure.
        String secWarnindId = "";
        int warningType = 0;
        long updateTime = 0L;
        if (!jObj.isNull("secWarnindId")) {
            secWarnindId = jObj.optString("secWarnindId");
        }

        if (!jObj.isNull("warningType")) {
            warningType = jObj.optInt("warningType");
        }

        if (!jObj.isNull("updateTime")) {
            updateTime = TimeUtil.parseDateTime(jObj.optString("updateTime"));
        }

        List addSecurityWarningMembers = new ArrayList<>();
        if (!jObj.isNull("warningMemberAddList")) {
            addSecurityWarningMembers = DataParser2.parseWarningMembers(jObj.getJSONArray("warningMemberAddList"));
        }

        List modifySecurityWarningMembers = new ArrayList<>();
        if (!jObj.isNull("warningMemberModifyList")) {
            modifySecurityWarningMembers = DataParser2.parseWarningMembers(jObj.getJSONArray("warningMemberModifyList"));
        }

        List deleteSecurityWarningMembers = new ArrayList<>();
        if (!jObj.isNull("warningMemberDeleteList")) {
            deleteSecurityWarningMembers = DataParser2.parseWarningMembers(jObj.getJSONArray("warningMemberDeleteList"));
        }

        SetSecurityWarningEvent setSecurityWarningEvent = new SetSecurityWarningEvent(
                131, serial, status,
                secWarnindId,
                warningType,
                updateTime,
                addSecurityWarningMembers,
                modifySecurityWarningMembers,
                deleteSecurityWarningMembers);

        EventBus.getDefault().post(setSecurityWarningEvent);
    }

    /**
     * 安防查询剩余呼叫次数
     */
    private void handleGetSecurityCallCount(int status, long serial, JSONObject jObj) throws JSONException {
        SecLeftCallCount secLeftCallCount = null;
        if (status == 0) {
            // Parsed only on success; failure events carry null.
            secLeftCallCount = DataParser2.parseSecLeftCallCount(context, jObj);
        }

        GetSecurityCallCountEvent getSecurityCallCountEvent = new GetSecurityCallCountEvent(
                132, serial, status,
                secLeftCallCount);

        EventBus.getDefault().post(getSecurityCallCountEvent);
    }

    /**
     * 主机升级状态通知
     */
    private void handleHubUpgradeReport(int cmd, JSONObject jObj) throws JSONException {
        // An unsolicited upgrade-state report, wrapped in a non-sticky MainEvent of type 4. The
        // sticky variant is posted by dispatchResponse for status 68.
        String hubUid = null;
        if (!jObj.isNull("uid")) {
            hubUid = jObj.optString("uid");
        }
        int upgradeStatusValue = jObj.optInt("upgradeStatus");
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(hubUid, 138, upgradeStatusValue);
        MainEvent mainEvent = new MainEvent(4);
        mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(mainEvent);
    }

    /**
     * 主机升级
     */
    private void handleHubUpgrade(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // The upgrade status starts at -1 and is overwritten only on success, from one value for
        // cmd 142 or from the upgradeStatuses list for any other cmd.
        String hubUid = null;
        if (!jObj.isNull("uid")) {
            hubUid = jObj.optString("uid");
        }
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(hubUid, serial, status, -1);
        hubUpgradeEvent.setCmd(cmd);
        if (status == 0) {
            if (cmd == 142) {
                hubUpgradeEvent.setUpgradeStatus(jObj.optInt("upgradeStatus"));
            } else {//批量升级设备
                // A successful batch reply without "upgradeStatuses" makes toString throw on null,
                // so no event is posted.
                JSONArray jSONArray = jObj.optJSONArray("upgradeStatuses");
                List<HubUpgradeState> hubUpgradeStateList = new Gson().fromJson(jSONArray.toString(),
                        new TypeToken<List<HubUpgradeState>>() {
                        }.getType());
                if (FeatureFlags.enableTest) {
                }
                hubUpgradeEvent.setHubUpgradeStates(hubUpgradeStateList);
            }
        }
        EventBus.getDefault().post(hubUpgradeEvent);
    }

    /**
     * 配电箱查询电能参数
     */
    private void handleControllerQueryPower(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        // voltMeters is an empty list, never null, when "data" is absent.
        List voltMeters = new ArrayList<>();
        if (!jObj.isNull("data")) {
            voltMeters = DataParser2.parseRawList(jObj.getJSONArray("data"));
        }
        ControllerQueryPowerEvent controllerQueryPowerEvent = new ControllerQueryPowerEvent(159, serial, uid, status, voltMeters);
        EventBus.getDefault().post(controllerQueryPowerEvent);
    }

    /**
     * 配电箱数据查询
     */
    private void handleDistributionBoxDataQuery(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        DistributionBoxData distributionBoxData = null;
        if (status == 0) {
            // The whole payload is handed to the parser as a string, so listeners get every field
            // of the reply.
            distributionBoxData = DataParser2.parseDistributionBox(jObj.toString());
        }
        DistributionBoxDataQueryEvent distributionBoxDataQueryEvent = new DistributionBoxDataQueryEvent(169,
                serial, uid, status, distributionBoxData);
        EventBus.getDefault().post(distributionBoxDataQueryEvent);
    }

    /**
     * 设备删除上报
     */
    private void handleDeviceDeletedReport(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        String deviceId;
        // With a deviceId, that device's family data is cleared. Without one, the uid's authority
        // entries in the current family are cleared, unless the uid is empty.
        if (!jObj.isNull("deviceId")) {
            deviceId = jObj.optString("deviceId");
            DeviceUtil2.clearFamilyData(uid, deviceId);
        } else {
            if (!TextUtils.isEmpty(uid)) {
                AuthorityUtil.clearAuthority(context, FamilyManager.getCurrentFamilyId(), uid);
            }
            deviceId = null;
        }
        DeviceDeletedReportEvent event = new DeviceDeletedReportEvent(uid, deviceId, serial, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 查询最新的通知信息
     */
    private void handleQueryLastMessage(int status, long serial, JSONObject jObj) {
        // Latest messages are saved before the event is posted and attached only when the list is
        // non-empty. A parse error still posts the event, without messages.
        QueryLastMessageEvent event = new QueryLastMessageEvent(171, serial, status);
        if (status == 0) {
            try {
                List<MessageLast> messageLastList = DataParser2.parseMessageLasts(jObj.getJSONArray("data"));
                if (messageLastList != null && messageLastList.size() > 0) {
                    MessageLastDao messageLastDao = new MessageLastDao();
                    messageLastDao.saveAll(messageLastList, new String[0]);
                    event.setMessageList(messageLastList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询用户消息记录
     */
    private void handleQueryUserMessage(int status, long serial, JSONObject jObj) {
        // Posts only on success. A failure status or a parse error produces no
        // QueryUserMessageEvent, and a table name other than the two handled posts an event with
        // no list.
        try {
            if (status == 0) {
                QueryUserMessageEvent queryUserMessageEvent = new QueryUserMessageEvent(172, serial, status);
                String tableName = jObj.optString("tableName");
                if (tableName.equals("messageSecurity")) {
                    queryUserMessageEvent.setMessageSecurityList(DataParser2.parseMessageSecurities(jObj.getJSONArray("data")));
                } else if (tableName.equals("messageCommon")) {
                    queryUserMessageEvent.setMessageCommonList(DataParser2.parseMessageCommons(jObj.getJSONArray("data")));
                }
                EventBus.getDefault().post(queryUserMessageEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    /**
     * 查询用户家庭列表
     */
    private void handleQueryFamily(int status, long serial, JSONObject jObj) {
        QueryFamilyEvent event = new QueryFamilyEvent(new BaseEvent(201, serial, status));
        if (status == 0) {
            try {
                // The family list is tagged with the user and with 1-based sequence numbers in
                // reply order; 3 families get 1, 2 and 3. The tagging is skipped when userId is
                // empty.
                JSONObject jsonResult = new JSONObject(jObj.toString());
                int type = jsonResult.optInt("type");
                String userId = jsonResult.optString("userId");
                event.setUserId(userId);
                event.setType(type);
                List<Family> familyList = DataParser2.parseFamilies(jObj.getJSONArray("familyList"));
                if (familyList != null && familyList.size() > 0) {
                    for (int i = 0; i < familyList.size(); i++) {
                        Family family = familyList.get(i);
                        if (family != null && !StringUtil2.isEmpty(userId)) {
                            family.setUserid(userId);
                            family.setSequence(i + 1);
                        }
                    }
                    // Type 0 is a full list, so the stored families of the user are replaced, or
                    // all deleted when the list is empty. Other types only reach the event.
                    if (type == 0) {   //全部数据，直接覆盖
                        FamilyDao.getInstance().replaceByUserId(userId, familyList);
                    }
                    event.setFamilyList(familyList);
                } else if (type == 0) {
                    FamilyDao.getInstance().deleteByUserId(userId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }

        EventBus.getDefault().post(event);
    }

    /**
     * 查询管理的家庭列表
     */
    private void handleQueryAdminFamily(int status, long serial, JSONObject jObj) {
        QueryAdminFamilyEvent event = new QueryAdminFamilyEvent(new BaseEvent(240, serial, status));
        if (status == 0) {
            try {
                // A missing userId throws before the family list is read, so the event is posted
                // with neither set.
                event.setUserId(new JSONObject(jObj.toString()).getString("userId"));
                event.setFamilyList(DataParser2.parseFamilies(jObj.getJSONArray("familyList")));
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }

        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭信息
     */
    private void handleQueryFamilyInfo(int status, long serial, JSONObject jObj) {
        QueryFamilyInfoEvent event = new QueryFamilyInfoEvent(new BaseEvent(241, serial, status));

        // The family object is mapped by Gson from its JSON text, so field names must match
        // Family's fields.
        if (status == 0 && !jObj.isNull("family")) {
            try {
                JSONObject familyJson = jObj.getJSONObject("family");
                if (status == 0) {
                    event.setFamily(new Gson().fromJson(familyJson.toString(), Family.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }

        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭用户列表
     */
    private void handleQueryFamilyUsers(int status, long serial, JSONObject jObj) {
        QueryFamilyUsersEvent event = new QueryFamilyUsersEvent(new BaseEvent(179, serial, status));
        if (status == 0) {
            try {
                // Members are inserted before the event is posted; a parse error posts the event
                // without a list.
                List<FamilyUsers> familyUsersList = DataParser2.parseFamilyMembers(jObj.getJSONArray("fuList"));
                if (familyUsersList != null) {
                    FamilyUsersDao.getInstance().insertList(familyUsersList);
                    event.setFamilyUsersList(familyUsersList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }

        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭授权房间
     */
    private void handleQueryFamilyRoomAuthority(int status, long serial, JSONObject jObj) {
        QueryFamilyRoomAuthroityEvent event = new QueryFamilyRoomAuthroityEvent(new BaseEvent(234, serial, status));
        if (status == 0) {
            try {
                List<AuthorityRoom> authorityRoomList = DataParser2.parseAuthorityRooms(jObj.getJSONArray("data"));
                if (authorityRoomList != null) {
                    event.setAuthorityRooms(authorityRoomList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }

        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭授权情景
     */
    private void handleQueryFamilySceneAuthority(int status, long serial, JSONObject jObj) {
        QueryFamilySceneAuthroityEvent event = new QueryFamilySceneAuthroityEvent(new BaseEvent(259, serial, status));
        if (status == 0) {
            try {
                List<AuthorityScene> authorityScenes = DataParser2.parseAuthorityScenes(jObj.getJSONArray("data"));
                if (authorityScenes != null) {
                    event.setAuthorityScenes(authorityScenes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }

        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭授权设备
     */
    private void handleQueryFamilyDeviceAuthority(int status, long serial, JSONObject jObj) {
        // Only the device-authority event also carries the raw payload, and only on success.
        QueryFamilyDeviceAuthroityEvent event = new QueryFamilyDeviceAuthroityEvent(new BaseEvent(235, serial, status));
        if (status == 0) {
            event.setPayloadJson(jObj);
            try {
                List<AuthorityDevice> authorityDeviceList = DataParser2.parseAuthorityDevices(jObj.getJSONArray("data"));
                if (authorityDeviceList != null) {
                    event.setAuthorityDevices(authorityDeviceList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }

        EventBus.getDefault().post(event);
    }

    /**
     * 修改房间授权
     */
    private void handleModifyRoomAuthority(int status, long serial, JSONObject jObj) throws JSONException {
        // A missing roomId gives "" and a missing isAuthorized counts as authorized (1).
        String roomId = jObj.has("roomId") ? jObj.optString("roomId") : "";
        int authorized = jObj.has("isAuthorized") ? jObj.getInt("isAuthorized") : 1;

        ModifyAuthroityRoomEvent modifyAuthroityRoomEvent = new ModifyAuthroityRoomEvent(236,
                serial, status, authorized, roomId);

        EventBus.getDefault().post(modifyAuthroityRoomEvent);
    }

    /**
     * Tags every hourly entry with the report's family, device, data type and uid before posting.
     * For example, dataType 2 becomes "2", and a missing dataType becomes "-1".
     */
    public void handleSensorAverage(int status, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String deviceId = null;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
        }
        List<SensorHourData> sensorHourDataList = null;
        if (!jsonObject.isNull("data")) {
            JSONArray jSONArray = jsonObject.getJSONArray("data");
            sensorHourDataList = DataParser2.parseSensorHours(jSONArray);
        }
        int dataType = -1;
        if (!jsonObject.isNull("dataType")) {
            dataType = jsonObject.optInt("dataType");
        }
        String familyId = "";
        if (!jsonObject.isNull("familyId")) {
            familyId = jsonObject.optString("familyId");
        }
        // A missing "data" array leaves the list null, and the event is posted with null.
        if (sensorHourDataList != null) {
            for (SensorHourData data : sensorHourDataList) {
                data.setFamilyId(familyId);
                data.setDeviceId(deviceId != null ? deviceId : "");
                data.setDataType("" + dataType);
                data.setUid(uid);
            }
        }
        SensorAverageEvent event = new SensorAverageEvent(163, serial, status, sensorHourDataList);
        event.setDataType(dataType);
        EventBus.getDefault().post(event);
    }

    /**
     * Passes only uid (null when absent), serial and status; the alarm level and mute handlers
     * below do the same.
     */
    public void handleClearArm(int status, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        ClearArmEvent event = new ClearArmEvent(151, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    public void handleAlarmLevelSet(int status, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(149, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    public void handleAlarmMuteSet(int status, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AlarmMuteSetEvent event = new AlarmMuteSetEvent(152, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 网关回复心跳
     */
    private void handleHeartbeat(int status, long serial, JSONObject jObj) throws JSONException {
        // A heartbeat reply with a uid marks that uid online before the event is posted.
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
            OnlineStatusPrefs.setOnline(context, uid);
        }
        HeartbeatEvent heartbeatEvent = new HeartbeatEvent(32, serial, status, uid);
        EventBus.getDefault().post(heartbeatEvent);
    }

    /**
     * 情景添加
     */
    private void handleAddScene(int status, long serial, JSONObject jObj) throws JSONException {
        // The scene is parsed only when a uid is present and the status is 0; otherwise the event
        // carries a null scene.
        Scene scene = null;
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
            if (status == 0) {
                scene = DataParser2.parseScene(uid, jObj);
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(uid, scene, 19, serial, status);
        EventBus.getDefault().post(addSceneEvent);
    }

    /**
     * 家庭情景添加
     */
    private void handleAddFamilyScene(int status, long serial, JSONObject jObj) throws JSONException {
        // Unlike handleAddScene, the event carries an empty Scene rather than null when nothing
        // was parsed.
        Scene scene = new Scene();
        if (!jObj.isNull("scene")) {
            JSONObject sceneJsonObject = jObj.getJSONObject("scene");
            if (status == 0) {
                scene = DataParser2.parseSceneFromJson(sceneJsonObject);
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(null, scene, 191, serial, status);
        EventBus.getDefault().post(addSceneEvent);
    }

    /**
     * 情景修改
     */
    private void handleModifyScene(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        ModifySceneEvent modifySceneEvent = new ModifySceneEvent(uid, 20, serial, status);
        EventBus.getDefault().post(modifySceneEvent);
    }

    /**
     * 家庭情景修改
     */
    private void handleModifyFamilyScene(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        ModifySceneEvent modifySceneEvent = new ModifySceneEvent(uid, 192, serial, status);
        EventBus.getDefault().post(modifySceneEvent);
    }

    /**
     * 情景删除
     */
    private void handleDeleteScene(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        String sceneNo = "";
        if (!jObj.isNull("uid")) {
            // With a uid, status 1 is posted as 0 with an empty sceneNo, so listeners treat it
            // like a success.
            uid = jObj.optString("uid");
            if (status == 0) {
                sceneNo = jObj.optString("sceneNo");
            } else if (status == 1) {
                status = 0;
            }
        }
        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 21, serial, status);
        EventBus.getDefault().post(deleteSceneEvent);
    }

    /**
     * 家庭情景删除
     */
    private void handleDeleteFamilyScene(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = null;
        String sceneNo = "";
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        if (jObj.has("sceneNo")) {
            sceneNo = jObj.optString("sceneNo");
        }
        int resultStatus = status;
        // On failure the first failList entry with status 8 or 73 replaces the overall status. For
        // example, status 5 with fail statuses [3, 73] posts 73; with none of those, 5 is kept.
        if (status != 0) {
            JSONArray failListJsonArray = jObj.optJSONArray("failList");
            if (failListJsonArray != null) {
                int count = failListJsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject failJsonObject = failListJsonArray.getJSONObject(i);
                    if (failJsonObject != null) {
                        int failStatus = failJsonObject.optInt("status");
                        if (8 == failStatus || 73 == failStatus) {
                            resultStatus = failStatus;
                            break;
                        }
                    }
                }
            }
        }
        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 193, serial, resultStatus);
        EventBus.getDefault().post(deleteSceneEvent);
    }

    private void handleAddSceneBind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // The non-family variant posts an empty scene number and empty lists; the payload is not
        // read.
        EventBus.getDefault().post(new AddSceneBindEvent(cmd, serial, status, "", new ArrayList<>(), new ArrayList<>()));
    }

    private void handleAddFamilySceneBind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        List<SceneBind> successList = null;
        String sceneNo = jObj.optString("sceneNo");
        if (jObj.has("successList")) {
            successList = DataParser2.parseSceneBinds(jObj.getJSONArray("successList"));
        }
        List<BindFail> failList = new ArrayList<>();
        if (jObj.has("failList")) {
            // Failed binds are wrapped as BindFail entries whose id and result come from the
            // parsed bind.
            for (SceneBind sceneBind : DataParser2.parseSceneBinds(jObj.getJSONArray("failList"))) {
                BindFail bindFail = new BindFail();
                bindFail.setBindId(sceneBind.getSceneBindId());
                bindFail.setResult(sceneBind.getStatus());
                bindFail.setSceneBind(sceneBind);
                failList.add(bindFail);
            }
        }
        EventBus.getDefault().post(new AddSceneBindEvent(cmd, serial, status, sceneNo, successList, failList));
    }

    /**
     * The non-family modify and delete variants post nulls instead of empty lists.
     */
    private void handleModifySceneBind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        EventBus.getDefault().post(new ModifySceneBindEvent(cmd, serial, status, "", null, null));
    }

    private void handleModifyFamilySceneBind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String sceneNo = jObj.optString("sceneNo");
        List successList = jObj.has("successList") ? DataParser2.parseSceneBinds(jObj.getJSONArray("successList")) : null;
        List failList = new ArrayList<>();
        if (jObj.has("failList")) {
            failList = DataParser2.parseBindFailArray(jObj.getJSONArray("failList"));
        }
        EventBus.getDefault().post(new ModifySceneBindEvent(cmd, serial, status, sceneNo, successList, failList));
    }

    private void handleDeleteSceneBind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        EventBus.getDefault().post(new DeleteSceneBindEvent(cmd, serial, status, "", null, null));
    }

    private void handleDeleteFamilySceneBind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String sceneNo = jObj.optString("sceneNo");
        List<String> successList;
        if (!jObj.isNull("successList")) {
            // Successfully deleted binds are removed locally before the event is posted.
            successList = DataParser2.parseSceneBindIds("", jObj.getJSONArray("successList"));
            new SceneBindDao().deleteBySceneBindIds(successList);
        } else {
            successList = null;
        }
        List failList = jObj.has("failList") ? DataParser2.parseBindFailArray(jObj.getJSONArray("failList")) : null;
        EventBus.getDefault().post(new DeleteSceneBindEvent(cmd, serial, status, sceneNo, successList, failList));
    }

    private void handleEnableSceneService(int status, long serial, JSONObject jObj) throws JSONException {
        String sceneNo = jObj.has("sceneNo") ? jObj.optString("sceneNo") : "";
        EventBus.getDefault().post(new EnableSceneServiceEvent(197, serial, status, sceneNo));
    }

    private void handleDeviceQueryUnbind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // An empty list, never null, is posted when the list cannot be read.
        ArrayList<DeviceQueryUnbind> deviceQueryUnbindList = parseDeviceQueryUnbindList(jObj, "deviceList");
        DeviceQueryUnbindEvent deviceQueryUnbindEvent = new DeviceQueryUnbindEvent(deviceQueryUnbindList, cmd, serial, status);
        EventBus.getDefault().post(deviceQueryUnbindEvent);
    }

    private void handleClotheShorseAllStatus(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList = parseClotheShorseAllStatusList(jObj);
        EventBus.getDefault().post(new ClotheShorseAllStatusEvent(clotheShorseAllStatusList, cmd, serial, status));
    }

    private ArrayList<DeviceQueryUnbind> parseDeviceQueryUnbindList(JSONObject jObj, String listName) {
        ArrayList<DeviceQueryUnbind> deviceQueryUnbindList = new ArrayList<>();
        try {
            try {
                // The list is fetched as text and parsed again. A missing key gives "", which
                // fails to parse and leaves the list empty.
                String deviceListStr = jObj.optString(listName);
                JSONArray jsonArray = new JSONArray(deviceListStr);
                final int count = jsonArray.length();
                AppLogger.getCommDebugLogger().i("count = " + count);
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                    DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                    deviceQueryUnbind.setUid(jsonObject.optString("uid"));
                    deviceQueryUnbind.setModel(jsonObject.optString("model"));
                    deviceQueryUnbindList.add(deviceQueryUnbind);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        } catch (Throwable te) {
        }
        return deviceQueryUnbindList;
    }

    private ArrayList<ClotheShorseAllStatus> parseClotheShorseAllStatusList(JSONObject jObj) {
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList = new ArrayList<>();
        try {
            try {
                // Same text-then-parse pattern as above: a missing statusList gives an empty list.
                String key = jObj.optString("statusList");
                clotheShorseAllStatusList = DataParser2.parseClotheShorseAllStatuses(new JSONArray(key));
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        } catch (Throwable te) {
        }
        return clotheShorseAllStatusList;
    }

    /**
     * 设备解绑
     */
    private void handleDeviceUnbind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        AppLogger.getCommDebugLogger().i("deviceUnbind cmd:" + cmd);
        // Without a uid no unbind event is posted.
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            DeviceUnbindEvent deviceUnbindEvent = new DeviceUnbindEvent(uid, cmd, serial, status);
            EventBus.getDefault().post(deviceUnbindEvent);
        }
    }

    /**
     * 设置常用模式
     */
    private void handleSetFrequentlyMode(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        AppLogger.getCommDebugLogger().i("setFrequentlyMode cmd:" + cmd);
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            // The update time is parsed from the "updateTime" string even when the field is
            // absent.
            long updateTime = TimeUtil.parseDateTime(jObj.optString("updateTime"));
            SetFrequentlyModeEvent modeEvent = new SetFrequentlyModeEvent(uid, cmd, serial, status, updateTime);
            EventBus.getDefault().post(modeEvent);
        }
    }

    /**
     * 处理UDP搜索
     */
    private void handleUdpSearchGateway(int cmd, int status, long serial, JSONObject jObj, String hostIp, int port) throws JSONException {
        // Requires a non-empty uid. It caches the model, stores the sender address as the
        // gateway's local IP and records the current Wi-Fi SSID for the uid before posting.
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            if (StringUtil2.isEmpty(uid)) {
                AppLogger.getCommDebugLogger().d("udpSearchGateway()-Data is wrong.");
                return;
            }
            if (!jObj.isNull("model")) {
                String model = jObj.optString("model");
                DeviceTypeChecker.getInstance().cacheModel(uid, model);
            }
            if (!StringUtil2.isEmpty(hostIp)) {
                GatewayDao.getInstance().updateLocalStaticIp(uid, hostIp);
            }
            WifiMacCache.saveWifiMac(context, uid, NetworkUtil.getWifiSsid(context));
            int servicePort = jObj.optInt("servicePort");
            String workType = jObj.optString("workType");

            UdpSearchGatewayEvent udpSearchGatewayEvent = new UdpSearchGatewayEvent(uid, servicePort, workType, cmd, serial, status);
            EventBus.getDefault().post(udpSearchGatewayEvent);
        }
    }

    /**
     * 情景绑定结果上报
     */
    private void handleSceneBindReport(int status, long serial, JSONObject jObj) throws JSONException {
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            // cmd is taken from the payload so 39 and 40 stay distinct. The lists are parsed only
            // on success and otherwise stay null.
            int cmd = jObj.optInt("cmd");
            List<SceneBind> successList = null;
            List<BindFail> failList = null;
            if (status == 0) {
                if (!jObj.isNull("successList")) {
                    successList = DataParser2.parseSceneBinds(jObj.getJSONArray("successList"));
                }
                if (!jObj.isNull("failList")) {
                    failList = DataParser2.parseBindFailList(uid, jObj.getJSONArray("failList"));
                }

                AppLogger.getBinLogger().i("succsize="
                        + (successList != null ? successList.size() : 0)
                        + "   failsize=" + (failList != null ? failList.size() : 0));
            }
            SceneBindReportEvent sceneBindReportEvent = new SceneBindReportEvent(uid, cmd, serial, status, successList, failList);
            EventBus.getDefault().post(sceneBindReportEvent);
        }
    }

    /**
     * 添加联动
     */
    private void handleAddLinkage(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        AddLinkageEvent addLinkageEvent = new AddLinkageEvent(cmd, serial, status, uid);

        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        // Statuses 0, 71 and 1 are parsed; saveAddedLinkage stores only 0 and 71.
        if (status == 0 || status == 71 || status == 1) {
            String linkageId = "";
            if (jObj.has("linkage")) {
                Linkage linkage = DataParser2.parseLinkage(uid, jObj.optJSONObject("linkage"));
                addLinkageEvent.setLinkage(linkage);
                if (linkage != null) {
                    linkageId = linkage.getLinkageId();
                }
            }

            if (!jObj.isNull("linkageConditionList")) {
                // Conditions are tied to the parsed linkage's id, while outputs are parsed with an
                // empty linkage id.
                List<LinkageCondition> linkageConditionList = DataParser2.parseLinkageConditions(uid, linkageId, jObj.getJSONArray("linkageConditionList"));
                if (linkageConditionList != null) {
                    linkageConditionMap.put("linkageConditionAddList", linkageConditionList);
                }
            }

            if (!jObj.isNull("linkageOutputList")) {
                List<LinkageOutput> linkageOutputList = DataParser2.parseLinkageOutputs(uid, "", jObj.getJSONArray("linkageOutputList"));
                if (linkageOutputList != null) {
                    linkageOutputMap.put("linkageOutputAddList", linkageOutputList);
                }
            }

            if (jObj.has("linkageConditionListFail")) {
                List<LinkageCondition> linkageConditionList = DataParser2.parseLinkageConditions(uid, linkageId, jObj.getJSONArray("linkageConditionListFail"));
                if (linkageConditionList != null) {
                    linkageConditionMap.put("linkageConditionAddListFail", linkageConditionList);
                }
            }

            if (jObj.has("linkageOutputListFail")) {
                List<LinkageOutput> linkageOutputList = DataParser2.parseLinkageOutputs(uid, "", jObj.getJSONArray("linkageOutputListFail"));
                if (linkageOutputList != null) {
                    linkageOutputMap.put("linkageOutputAddListFail", linkageOutputList);
                }
            }
        }
        addLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        addLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        // Saving happens before the post, so listeners see stored rows.
        saveAddedLinkage(status, addLinkageEvent);
        EventBus.getDefault().post(addLinkageEvent);
    }

    /**
     * A success without a "linkage" object leaves linkage null, and the sequence lookup then
     * throws, so no event is posted.
     */
    private void saveAddedLinkage(int status, AddLinkageEvent addLinkageEvent) {
        if (status == 0 || status == 71) {
            Linkage linkage = addLinkageEvent.getLinkage();
            List<LinkageCondition> linkageConditionAddList = addLinkageEvent
                    .getLinkageConditionAddList();
            List<LinkageOutput> linkageOutputAddList = addLinkageEvent
                    .getLinkageOutputAddList();
            LinkageDao linkageDao = new LinkageDao();
            // The new linkage's sequence is the family's highest plus one, or 0 when that highest
            // is 0 or less. For example, 4 gives 5 and 0 gives 0.
            int sequence = linkageDao.maxSequence(linkage.getFamilyId());
            if (sequence <= 0) {
                sequence = 0;
            } else {
                sequence++;
            }
            linkage.setSequence(sequence);
            ArrayList<Linkage> linkages = new ArrayList<>();
            linkages.add(linkage);
            linkageDao.saveAll(linkages, new String[0]);
            LinkageConditionDao.getInstance().saveAll(linkageConditionAddList, new String[0]);
            new LinkageOutputDao().saveAll(linkageOutputAddList, new String[0]);
        }
    }

    /**
     * 修改联动
     */
    private void handleSetLinkage(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        long updateTime = 0L;
        String linkageName = null;
        String linkageId = null;
        int type = 0;
        if (!jObj.isNull("updateTime")) {
            updateTime = TimeUtil.parseDateTime(jObj
                    .optString("updateTime"));
        }

        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> deleteMap = new HashMap<>();
        SetLinkageEvent setLinkageEvent = new SetLinkageEvent(cmd, serial, status, uid, updateTime, null, null, 0);
        String conditionRelation;
        // Other statuses leave the ids and name null, conditionRelation "", and all three maps
        // empty.
        if (status != 0 && status != 71 && status != 1) {
            conditionRelation = "";
        } else {
            linkageId = jObj.optString("linkageId");
            linkageName = jObj.optString("linkageName");
            conditionRelation = jObj.optString("conditionRelation");
            if (jObj.has("type")) {
                type = jObj.optInt("type");
            }

            // Every list key named in Linkage's key arrays is read if present and stored under the
            // same key in the event's maps.
            for (int i = 0; i < Linkage.outputListKeys.length; i++) {
                String key = Linkage.outputListKeys[i];
                JSONArray linkageOutputListJsonArray = jObj
                        .optJSONArray(key);
                if (linkageOutputListJsonArray != null) {
                    List<LinkageOutput> linkageOutputList = DataParser2.parseLinkageOutputs(
                            uid, linkageId, linkageOutputListJsonArray);
                    if (linkageOutputList != null) {
                        linkageOutputMap.put(key, linkageOutputList);
                    }
                }
            }

            for (int i = 0; i < Linkage.conditionListKeys.length; i++) {
                String key = Linkage.conditionListKeys[i];
                JSONArray linkageConditionListJsonArray = jObj.optJSONArray(key);
                if (linkageConditionListJsonArray != null) {
                    List<LinkageCondition> linkageConditionList = DataParser2.parseLinkageConditions(
                            uid, linkageId, linkageConditionListJsonArray);
                    if (linkageConditionList != null) {
                        linkageConditionMap.put(key, linkageConditionList);
                    }
                }
            }

            for (int i = 0; i < Linkage.deleteListKeys.length; i++) {
                String key = Linkage.deleteListKeys[i];
                JSONArray deleteListJsonArray = jObj.optJSONArray(key);
                if (deleteListJsonArray != null) {
                    List<LinkageFail> deleteList = DataParser2.parseLinkageFails(uid, deleteListJsonArray);
                    if (deleteList != null) {
                        deleteMap.put(key, deleteList);
                    }
                }
            }
        }

        setLinkageEvent.setType(type);
        setLinkageEvent.setConditionRelation(conditionRelation);
        setLinkageEvent.setLinkageId(linkageId);
        setLinkageEvent.setLinkageName(linkageName);
        setLinkageEvent.setUpdateTime(updateTime);
        setLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        setLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        setLinkageEvent.setDeleteMap(deleteMap);

        //条件
        LinkageConditionDao conditionDao = LinkageConditionDao.getInstance();
        // Adds and modifications are saved through the same saveAll. Deletes are applied by id,
        // where the id of each deleted entry comes from LinkageFail.getLinkageId.
        conditionDao.saveAll(setLinkageEvent.getLinkageConditionAddList(), new String[0]);
        conditionDao.saveAll(setLinkageEvent.getLinkageConditionModifyList(), new String[0]);

        if (!CollectionUtil.isEmpty(setLinkageEvent.getLinkageConditionDeleteList())) {
            List<String> linkageConditionIds = new ArrayList<>();
            for (LinkageFail linkageFail : setLinkageEvent.getLinkageConditionDeleteList()) {
                linkageConditionIds.add(linkageFail.getLinkageId());
            }
            conditionDao.deleteByIds(linkageConditionIds);
        }

        //输出
        LinkageOutputDao outputDao = new LinkageOutputDao();
        outputDao.saveAll(setLinkageEvent.getLinkageOutputAddList(), new String[0]);
        outputDao.saveAll(setLinkageEvent.getLinkageOutputModifyList(), new String[0]);

        if (!CollectionUtil.isEmpty(setLinkageEvent.getLinkageOutputDeleteList())) {
            List<String> linkageOutputIds = new ArrayList<>();
            for (LinkageFail linkageFail : setLinkageEvent.getLinkageOutputDeleteList()) {
                linkageOutputIds.add(linkageFail.getLinkageId());
            }
            outputDao.deleteByLinkageOutputIds(linkageOutputIds);
        }
        EventBus.getDefault().post(setLinkageEvent);
    }

    /**
     * 删除联动
     */
    private void handleDeleteLinkage(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        List successList = new ArrayList<>();
        List failList = new ArrayList<>();
        String linkageId = jObj.optString("linkageId");
        if (jObj.has("successList")) {
            // successList holds plain strings; both lists are empty rather than null when absent.
            successList = DataParser2.parseStringList(jObj.getJSONArray("successList"));
        }
        if (jObj.has("failList")) {
            failList = DataParser2.parseDeleteLinkageFails(jObj.getJSONArray("failList"));
        }
        DeleteLinkageEvent deleteLinkageEvent = new DeleteLinkageEvent(uid,
                linkageId, cmd, serial, status, successList, failList);
        EventBus.getDefault().post(deleteLinkageEvent);
    }

    /**
     * 远程绑定
     */
    private void handleRemoteBind(RemoteBindEventAction action, int cmd, int status, long serial, JSONObject jObj) {
        // The action distinguishes add, modify and delete. Without a uid nothing is posted.
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            RemoteBindEvent remoteBindEvent = new RemoteBindEvent(action, uid, cmd, serial, status);
            EventBus.getDefault().post(remoteBindEvent);
        }
    }

    /**
     * 远程绑定结果上报
     */
    private void handleRemoteBindReport(int status, long serial, JSONObject jObj) {
        String uid = jObj.optString("uid");
        // An empty uid drops the report. The lists are parsed only on success.
        if (!TextUtils.isEmpty(uid)) {
            int cmd = jObj.optInt("cmd");
            List<RemoteBind> successList = null;
            List<BindFail> failList = null;
            if (status == 0) {
                JSONArray successListJsonArray = jObj.optJSONArray("successList");
                if (successListJsonArray != null) {
                    successList = DataParser2.parseRemoteBinds(successListJsonArray);
                }

                JSONArray failListJsonArray = jObj.optJSONArray("failList");
                if (failListJsonArray != null) {
                    failList = DataParser2.parseBindFailList(uid, failListJsonArray);
                }
            }
            RemoteBindReportEvent remoteBindReportEvent = new RemoteBindReportEvent(uid, cmd, serial, status, successList, failList);
            EventBus.getDefault().post(remoteBindReportEvent);
        }
    }

    /**
     * 删除情景绑定上报
     */
    private void handleDeleteSceneBindReport(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            List<String> successList = null;
            List<BindFail> failList = null;
            if (status == 0) {
                if (!jObj.isNull("successList")) {
                    successList = DataParser2.parseSceneBindIds(uid, jObj.getJSONArray("successList"));
                }

                if (!jObj.isNull("failList")) {
                    failList = DataParser2.parseBindFailList(uid, jObj.getJSONArray("failList"));
                }
            }
            // Counts are logged even on failure, where both lists stay null.
            AppLogger.getBinLogger().i("succsize=" + (successList != null ? successList.size() : 0) + "   failsize=" + (failList != null ? failList.size() : 0));
            DeleteSceneBindReportEvent deleteSceneBindReportEvent = new DeleteSceneBindReportEvent(uid, cmd, serial, status, successList, failList);
            EventBus.getDefault().post(deleteSceneBindReportEvent);
        }
    }

    /**
     * 删除远程绑定上报
     */
    private void handleDeleteRemoteBindReport(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            List<String> successList = null;
            List<BindFail> failList = null;
            if (status == 0) {
                JSONArray successListJsonArray = jObj.optJSONArray("successList");
                if (successListJsonArray != null) {
                    // Removed remote binds are parsed with the scene-bind id parser, the same one
                    // used for scene-bind deletions.
                    successList = DataParser2.parseSceneBindIds(uid, successListJsonArray);
                }

                JSONArray failListJsonArray = jObj.optJSONArray("failList");
                if (failListJsonArray != null) {
                    failList = DataParser2.parseBindFailList(uid, failListJsonArray);
                }
            }

            DeleteRemoteBindReportEvent deleteRemoteBindReportEvent = new DeleteRemoteBindReportEvent(uid, cmd, serial, status, successList, failList);
            EventBus.getDefault().post(deleteRemoteBindReportEvent);
        }
    }

    /**
     * 添加红外按键
     */
    private void handleAddIrKey(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        DeviceIr deviceIr = null;
        KKIr kkIr = null;
        // A "kkIr" object takes priority. Otherwise the payload itself is parsed as a DeviceIr, so
        // at most one of the two is non-null.
        if (status == 0) {
            if (!jObj.isNull("kkIr")) {
                kkIr = DataParser2.parseKkIr(jObj.optString("kkIr"));
            } else {
                deviceIr = DataParser2.parseDeviceIr(uid, jObj);
            }
        }
        AddIrKeyEvent addIrKeyEvent = new AddIrKeyEvent(63, serial, status, deviceIr, kkIr);
        EventBus.getDefault().post(addIrKeyEvent);
    }

    /**
     * 修改红外按键
     */
    private void handleModifyIrKey(int status, long serial) {
        // Carries only serial and status; the dispatcher does not pass the payload.
        ModifyIrKeyEvent modifyIrKeyEvent = new ModifyIrKeyEvent(64, serial, status);
        EventBus.getDefault().post(modifyIrKeyEvent);
    }

    /**
     * 删除红外按键
     */
    private void handleDeleteIrKey(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        String deviceIrId = null;
        // Both ids default to null and type to 0 when absent.
        if (!jObj.isNull("deviceIrId")) {
            deviceIrId = jObj.optString("deviceIrId");
        }
        String kkIrId = null;
        if (!jObj.isNull("kkIrId")) {
            kkIrId = jObj.optString("kkIrId");
        }

        int type = 0;
        if (!jObj.isNull("type")) {
            type = jObj.optInt("type");
        }
        DeleteIrKeyEvent deleteIrKeyEvent = new DeleteIrKeyEvent(65,
                serial,
                status, deviceIrId, uid, kkIrId, type);
        EventBus.getDefault().post(deleteIrKeyEvent);
    }

    /**
     * 用户异地登录，被踢下线
     */
    private void handleLogout(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // uid is null rather than "" when absent, so listeners can tell an account-wide logout
        // from a host one.
        String uid = null;
        if (!jObj.isNull("uid")) {
            uid = jObj.optString("uid");
        }
        LogoutEvent logoutEvent = new LogoutEvent(uid, cmd, serial, status);
        EventBus.getDefault().post(logoutEvent);
    }

    /**
     * 信息推送
     */
    private void handleInfoPush(Context context, JSONObject payloadJsonObject) {
        AppLogger.getBinLogger().i("payloadJsonObject=" + payloadJsonObject);
        try {
            InfoPushMsg infoPushMsg = DataParser2.parseInfoPushMsg(context, payloadJsonObject);
            // The current family id is stamped on the message, so listeners can compare it with
            // the family the push is about.
            infoPushMsg.setCurFamilyId(FamilyManager.getCurrentFamilyId());
            EventBus.getDefault().post(new InfoPushEvent(infoPushMsg));
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    /**
     * 上报推送token
     */
    private void handleTokenReport(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // Command 83 is fixed in the event whatever cmd argument arrives.
        TokenReportEvent tokenReportEvent = new TokenReportEvent(83, serial, status);
        EventBus.getDefault().post(tokenReportEvent);
    }

    /**
     * 设置用户推送类型
     */
    private void handleSetMessagePush(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        int type = jObj.optInt("type");
        // type defaults to 0; the push settings are parsed for every status.
        MessagePush messagePush = DataParser2.parseMessagePush(jObj);
        SetMessagePushEvent setMessagePushEvent = new SetMessagePushEvent(97, serial, status, type, messagePush);
        EventBus.getDefault().post(setMessagePushEvent);
    }

    /**
     * 邀请家人
     */
    private void handleInviteFamilyMember(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // Invite id and token default to "" when missing or JSON null.
        String inviteId = "";
        if (!jObj.isNull("inviteId")) {
            inviteId = jObj.optString("inviteId");
        }

        String invitedToken = "";
        if (!jObj.isNull("invitedToken")) {
            invitedToken = jObj.optString("invitedToken");
        }

        InviteFamilyMemberEvent inviteFamilyMemberEvent = new InviteFamilyMemberEvent(93,
                serial, status, inviteId, invitedToken);

        EventBus.getDefault().post(inviteFamilyMemberEvent);
    }

    /**
     * 删除家庭成员
     */
    private void handleDeleteFamilyMember(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String userToken = "";
        if (!jObj.isNull("userToken")) {
            userToken = jObj.optString("userToken");
        }

        DeleteFamilyMemberEvent deleteFamilyMemberEvent = new DeleteFamilyMemberEvent(94,
                serial, status, userToken);
        EventBus.getDefault().post(deleteFamilyMemberEvent);
    }

    /**
     * 家人应答
     */
    private void handleFamilyMemberResponse(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // Only status and serial are forwarded; the payload is not read.
        FamilyMemberResponseEvent familyMemberResponseEvent = new FamilyMemberResponseEvent(95, serial, status);
        EventBus.getDefault().post(familyMemberResponseEvent);
    }

    /**
     * 添加摄像头
     */
    private void handleAddCamera(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = jObj.optString("uid");
        AppLogger.getCommDebugLogger().i("addCamera() -" + jObj.toString());

        CameraInfo cameraInfo = null;
        Device device = null;
        // Camera and device are each parsed only on success and when their object is present and
        // not null.
        if (status == 0) {
            if (!jObj.isNull("camera")) {
                JSONObject cameraInfoJsonObject = jObj.getJSONObject("camera");
                if (cameraInfoJsonObject != null) {
                    cameraInfo = DataParser2.parseCameraInfo(uid, cameraInfoJsonObject);
                }
            }

            if (!jObj.isNull("device")) {
                JSONObject deviceJsonObject = jObj.getJSONObject("device");
                if (deviceJsonObject != null) {
                    device = DataParser2.parseDevice(uid, deviceJsonObject);
                }
            }
        }

        AddCameraEvent addCameraEvent = new AddCameraEvent(54, serial,
                status, device, cameraInfo);

        EventBus.getDefault().post(addCameraEvent);
    }

    /**
     * 设备绑定
     */
    private void handleDeviceBind(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // Without a uid no event is posted. On success the gateway, device and user-gateway bind
        // are parsed from objects that may be absent.
        if (!jObj.isNull("uid")) {
            String uid = jObj.optString("uid");
            String password = null;
            if (!jObj.isNull("password")) {
                password = jObj.optString("password");
            }
            String model = null;
            if (!jObj.isNull("model")) {
                model = jObj.optString("model");
            }

            Gateway gateway = null;
            DeviceStatus deviceStatus = null;
            Device device = null;
            UserGatewayBind userGatewayBind = null;
            CameraInfo cameraInfo = null;
            List<Timing> timingList = null;
            List<TimingGroup> timingGroupList = null;
            List<FrequentlyMode> frequentlyModeList = null;
            if (status == 0) {
                gateway = DataParser2.parseGateway(uid, jObj.optJSONObject("gateway"));

                if (jObj.has("deviceStatus")) {
                    deviceStatus = DataParser2.parseDeviceStatus(uid, jObj.optJSONObject("deviceStatus"));
                }

                device = DataParser2.parseDevice(uid, jObj.optJSONObject("device"));

                userGatewayBind = DataParser2.parseUserGatewayBind(jObj.optJSONObject("userGatewayBind"));

                if (jObj.has("camera")) {
                    cameraInfo = DataParser2.parseCameraInfo(uid, jObj.getJSONObject("camera"));
                }

                if (!jObj.isNull("timingList")) {
                    timingList = DataParser2.parseTimings(uid, jObj.getJSONArray("timingList"));
                }

                if (!jObj.isNull("timingGroupList")) {
                    timingGroupList = DataParser2.parseTimingGroups(uid, jObj.getJSONArray("timingGroupList"));
                }

                if (!jObj.isNull("frequentlyMode")) {
                    frequentlyModeList = DataParser2.parseFrequentlyModes(jObj.getJSONArray("frequentlyMode"));
                }
            }
            DeviceBindEvent deviceBindEvent = new DeviceBindEvent(uid, password, model,
                    gateway, device, deviceStatus, userGatewayBind,
                    cameraInfo, cmd, serial, status,
                    timingList, timingGroupList, frequentlyModeList);
            EventBus.getDefault().post(deviceBindEvent);
        }
    }

    /**
     * 添加定时组和修改定时组
     */
    private void handleAddModifyTimingGroup(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        // Commands 133 and 134 share this handler, and the cmd tells listeners which one it was.
        TimingGroup timingGroup = null;
        List<Timing> timings = null;
        if (status == 0) {
            if (!jObj.isNull("timingGroup")) {
                timingGroup = DataParser2.parseTimingGroup(jObj.getJSONObject("timingGroup"));
            }
            if (!jObj.isNull("timingList")) {
                timings = DataParser2.parseTimingList(jObj.getJSONArray("timingList"));
            }
        }

        AddModifyTimingGroupEvent addModifyTimingGroupEvent =
                new AddModifyTimingGroupEvent(cmd, serial, status,
                        timingGroup, timings);
        EventBus.getDefault().post(addModifyTimingGroupEvent);
    }

    /**
     * 删除激活定时组
     */
    private void handleDeleteActivateTimingGroup(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String timingGroupId = null;
        // The timing group id is read only on success and stays null otherwise.
        if (status == 0) {
            if (!jObj.isNull("timingGroupId")) {
                timingGroupId = jObj.optString("timingGroupId");
            }
        }
        DeleteActivateTimingGroupEvent deleteActivateTimingGroupEvent =
                new DeleteActivateTimingGroupEvent(cmd, serial, status,
                        timingGroupId);
        EventBus.getDefault().post(deleteActivateTimingGroupEvent);
    }

    /**
     * 收藏频道
     */
    private void handleCollectChannel(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        ChannelCollection channelCollection = null;
        if (status == 0) {
            // On success a missing channelCollection object throws and no event is posted.
            channelCollection = DataParser2.parseChannelCollection(jObj.getJSONObject("channelCollection"));
        }

        CollectChannelEvent collectChannelEvent = new CollectChannelEvent(cmd,
                serial, status, channelCollection);
        EventBus.getDefault().post(collectChannelEvent);
    }

    /**
     * 删除收藏频道
     */
    private void handleCancelCollectChannel(int cmd, int status, long serial, JSONObject jObj) throws JSONException {
        String channelCollectionId = null;
        if (status == 0) {
            channelCollectionId = jObj.optString("channelCollectionId");
        }

        CancelCollectChannelEvent cancelCollectChannelEvent = new CancelCollectChannelEvent(
                cmd, serial, status, channelCollectionId);
        EventBus.getDefault().post(cancelCollectChannelEvent);
    }

    private void handleInviteUser(int cmd, int status, long serial) {
        EventBus.getDefault().post(new InviteUserEvent(cmd, serial, status));
    }

    /**
     * 搜索大拿用户名
     */
    private void handleVelravikSearchUserName(int cmd, long serial, int status, JSONObject jObj) throws JSONException {
        // A userNameList that is not an array throws a ClassCastException, so no event is posted.
        List velravikSearchUserNameBeanList = null;
        if (!jObj.isNull("userNameList")) {
            velravikSearchUserNameBeanList = DataParser2.parseVelravikTokens((JSONArray) jObj.get("userNameList"));
        }
        VelravikSearchUserNameEvent velravikSearchUserNameEvent = new VelravikSearchUserNameEvent(cmd, serial, status, velravikSearchUserNameBeanList);
        EventBus.getDefault().post(velravikSearchUserNameEvent);
    }

    /**
     * 查询分享用户
     */
    private void handleVelravikQueryShareUsers(int cmd, long serial, int status, JSONObject jObj) throws JSONException {
        // The bean is always created, so the event carries it with whatever fields were present.
        DeviceShareBean deviceShareBean = new DeviceShareBean();
        if (!jObj.isNull("uid")) {
            deviceShareBean.setUid(jObj.optString("uid"));
        }
        if (!jObj.isNull("userList")) {
            deviceShareBean.setShareAccoutBeenList(DataParser2.parseShareAccounts((JSONArray) jObj.get("userList")));
        }
        VelravikQueryShareUsersEvent velravikQueryShareUsersEvent = new VelravikQueryShareUsersEvent
                (cmd, serial, status, deviceShareBean);
        EventBus.getDefault().post(velravikQueryShareUsersEvent);
    }

    /**
     * 获取大拿token
     */
    private void handleVelravikGetToken(int cmd, long serial, int status, JSONObject jObj) throws JSONException {
        VelravikGetTokenBean velravikGetTokenBean = new VelravikGetTokenBean();
        // Each token field is set only when present and not null, leaving the bean's defaults
        // otherwise.
        if (!jObj.isNull("danaUserName")) {
            velravikGetTokenBean.setDanaUserName(jObj.optString("danaUserName"));
        }
        if (!jObj.isNull("danaUID")) {
            velravikGetTokenBean.setDanaUID(jObj.optString("danaUID"));
        }
        if (!jObj.isNull("accessToken")) {
            velravikGetTokenBean.setAccessToken(jObj.optString("accessToken"));
        }
        if (!jObj.isNull("tokenSecret")) {
            velravikGetTokenBean.setTokenSecret(jObj.optString("tokenSecret"));
        }
        VelravikGetTokenEvent velravikGetTokenEvent = new VelravikGetTokenEvent(cmd, serial, status, velravikGetTokenBean);
        EventBus.getDefault().post(velravikGetTokenEvent);
    }

    /**
     * 申请服务
     */
    private void handleVelravikApplyService(int cmd, long serial, int status, JSONObject jObj) throws JSONException {
        VelravikApplyServiceResponeBean velravikApplyServiceResponeBean = new VelravikApplyServiceResponeBean();
        if (!jObj.isNull("response")) {
            // "response" holds JSON as a string, so it is parsed again before its fields are read.
            String response = jObj.optString("response");
            JSONObject responseObject = new JSONObject(response);
            if (!responseObject.isNull("code")) {
                velravikApplyServiceResponeBean.setCode(responseObject.optInt("code"));
            }
            if (!responseObject.isNull("request_id")) {
                velravikApplyServiceResponeBean.setRequest_id(responseObject.optInt("request_id"));
            }
            if (!responseObject.isNull("code_msg")) {
                velravikApplyServiceResponeBean.setCode_msg(responseObject.optString("code_msg"));
            }
            if (!responseObject.isNull("body")) {
                velravikApplyServiceResponeBean.setBody(responseObject.optString("body"));
            }
        }
        VelravikApplyServiceEven velravikApplyServiceEven = new VelravikApplyServiceEven(cmd, serial, status, velravikApplyServiceResponeBean);
        EventBus.getDefault().post(velravikApplyServiceEven);
    }

    /**
     * 调节亮度
     */
    private void handleBrightnessControl(int cmd, int status, String uid, long serial) {
        BrightnessControlEvent event = new BrightnessControlEvent(cmd, serial, uid, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 设备设置
     */
    private void handleDeviceSetting(int status, long serial, JSONObject jObj) throws JSONException {
        // The whole payload is mapped by Gson, so field names must match DeviceSetting's fields.
        DeviceSetting setting = new Gson().fromJson(jObj.toString(), DeviceSetting.class);
        DeviceSettingEvent event = new DeviceSettingEvent(185, serial, status, setting);
        EventBus.getDefault().post(event);
    }

    /**
     * 传感器数据上报
     */
    private void handleSensorDataReport(int status, long serial, JSONObject jObj) throws JSONException {
        String uid = !jObj.isNull("uid") ? jObj.optString("uid") : null;
        String deviceId = !jObj.isNull("deviceId") ? jObj.optString("deviceId") : null;
        SensorData sensorData = new SensorData();
        // Missing numeric fields become 0. The reading is saved as a one-element list before the
        // event is posted.
        int timestamp = jObj.optInt("timestamp");
        int batteryValue = jObj.optInt("batteryValue");
        int coConcentration = jObj.optInt("coConcentration");
        int hchoConcentration = jObj.optInt("hchoConcentration");
        int temperature = jObj.optInt("temperature");
        int humidity = jObj.optInt("humidity");
        int alarmStatus = jObj.optInt("alarmStatus");
        sensorData.setUid(uid);
        sensorData.setDeviceId(deviceId);
        sensorData.setTimestamp(timestamp);
        sensorData.setBatteryValue(batteryValue);
        sensorData.setCoConcentration(coConcentration);
        sensorData.setHchoConcentration(hchoConcentration);
        sensorData.setTemperature(temperature);
        sensorData.setHumidity(humidity);
        sensorData.setAlarmStatus(alarmStatus);
        List<SensorData> sensorDataArrayList = new ArrayList<>();
        sensorDataArrayList.add(sensorData);
        new SensorDataLastDao().saveAll(sensorDataArrayList, new String[0]);
        SensorDataReportEvent event = new SensorDataReportEvent(143, serial, sensorData, status);
        EventBus.getDefault().post(event);
    }

    /**
     * 传感器事件上报
     */
    private void handleSensorReport(int status, long serial, JSONObject jObj) throws JSONException {
        // The event is mapped from the whole payload and saved before being posted.
        SensorEvent sensorEvent = new Gson().fromJson(jObj.toString(), SensorEvent.class);
        new SensorEventDao().saveSensorEvent(sensorEvent);
        EventBus.getDefault().post(new SensorReportEvent(144, serial, sensorEvent, status));
    }

    /**
     * 查询特殊数据（安防消息）
     */
    private void handleQuerySearchSpecialData(int status, long serial, JSONObject jObj) {
        List<MessageSecurity> messageSecurityList = null;
        // Only the messageSecurity table is parsed; if it is listed more than once, the last parse
        // wins, and any other table is ignored.
        if (status == 0 && jObj != null) {
            JSONArray tableNameListArray = jObj.optJSONArray("tableNameList");
            if (tableNameListArray != null) {
                int count = tableNameListArray.length();
                for (int i = 0; i < count; i++) {
                    try {
                        String tableName = (String) tableNameListArray.get(i);
                        if (tableName.equals("messageSecurity")) {
                            messageSecurityList = DataParser2.parseMessageSecurities(jObj.optJSONArray(tableName));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        QuerySearchSpecialDataEvent event = new QuerySearchSpecialDataEvent(250, serial, status);
        event.setMessageSecurityList(messageSecurityList);
        EventBus.getDefault().post(event);
    }
}
