package com.velravik.video.sdk.platform.entity;
import android.text.TextUtils;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaDevSession.DevicePretreatInfo;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.RecordType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeviceInfoRequest;
import com.velravik.video.sdk.platform.request.DeviceRomCheckRequest;
import com.velravik.video.sdk.platform.request.GetPushListV2Request;
import com.velravik.video.sdk.platform.request.PushSetReadRequest;
import com.velravik.video.sdk.platform.request.RecordListRequest;
import com.velravik.video.sdk.platform.request.UserGetLikeRequest;
import com.velravik.video.sdk.platform.request.UserSetLikeRequest;
import com.velravik.video.sdk.platform.response.DeviceInfoResponse;
import com.velravik.video.sdk.platform.response.DeviceRomCheckResponse;
import com.velravik.video.sdk.platform.response.GetPushListV2Response;
import com.velravik.video.sdk.platform.response.RecordListResponse;
import com.velravik.video.sdk.platform.response.UserGetLikeResponse;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.velravik.video.sdk.platform.result.GetDeviceCollectionListResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.velravik.video.sdk.platform.result.GetPushMsgListV2Result;
import com.velravik.video.sdk.platform.result.GetVideoRecordListResult;
import com.velravik.video.sdk.platform.result.SetDeviceCollectionResult;
import com.velravik.video.sdk.platform.result.SetPushMsgReadResult;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户登录会话
 * 提供用户设备列表，用户推送列表，用户收藏设备列表，版本检测等；
 *
 */
public class Session {

    /**
     * These static fields are shared by every Session instance. Changing them affects pre-connect
     * credentials for all instances.
     */
    static String password;
    static String userId;
    static String SERVER = SERVER_PATH;

    private Map<String,Device> deviceMap;


    /**
     * Blocking overload: it runs the HTTP call on the calling thread, so it must not be called
     * from the main thread. Every failure returns a result built with -1: bad arguments, no login,
     * a failed transport, or a non-zero server code. Callers cannot tell these cases apart.
     */
    public CheckDeviceRomVersionResult checkDeviceRomVersion(int index, List<String> deviceIdList, int startTime, int endTime) {
        if (deviceIdList == null || deviceIdList.isEmpty() || startTime < 1 || endTime < 1) {
            return new CheckDeviceRomVersionResult(index, deviceIdList, -1);
        } else if (!isSessionLogin()) {
            return new CheckDeviceRomVersionResult(index, deviceIdList, -1);
        } else {
            Request request = new Request(SERVER);
            // startTime and endTime fill the same DeviceRomCheckRequest slots that the paged
            // overload fills with pageIndex and pageSize. That is why both must be at least 1.
            request.setHttpBody(new JsonBody(new DeviceRomCheckRequest(
                    index, deviceIdList, startTime, endTime)));
            Response response = VelravikHttpClient.newApacheHttpClient(Velravik.getContext()).execute(request);
            if (response != null && response.isSuccess() ) {
                BaseResponse baseResponse = response.getObject(BaseResponse.class);
                if (baseResponse.code == 0) {
                    List<DeviceRomCheckResponse> checkResponseList = baseResponse
                            .getBodyAsList(DeviceRomCheckResponse.class);
                    List<RomCheckInfo> checkInfoList = new ArrayList<RomCheckInfo>();
                    for (DeviceRomCheckResponse singleResponse : checkResponseList) {
                        RomCheckInfo romCheckInfo = new RomCheckInfo();
                        romCheckInfo.setChangeLog(singleResponse.change_log);
                        romCheckInfo.setCreateTime(singleResponse.create_time);
                        romCheckInfo.setDeviceId(singleResponse.device_id);
                        // Only rom_status 1 counts as an available update; any other value,
                        // including unknown ones, maps to false.
                        romCheckInfo.setHasUpdate(singleResponse.rom_status == 1);
                        romCheckInfo.setNewestRomVersion(singleResponse.rom_ver);
                        romCheckInfo.setCurrentRomVersion(singleResponse.rom_cur_ver);
                        romCheckInfo.setDownloadUrl(singleResponse.down_url);
                        romCheckInfo.setFileMd5(singleResponse.rom_md5);
                        checkInfoList.add(romCheckInfo);
                    }
                    // The count comes from the server response, not from checkInfoList.size(), so
                    // the two can differ.
                    return new CheckDeviceRomVersionResult(index,
                            deviceIdList, checkInfoList, baseResponse.count);
                } else {
                    return new CheckDeviceRomVersionResult(index, deviceIdList, -1);
                }
            } else {
                return new CheckDeviceRomVersionResult(index, deviceIdList, -1);
            }
        }
    }



    public boolean getDeviceOtherInfo(int index, List<String> deviceListIn,
                                      final PlatformResultHandler handler) {
        // The return value only tells whether the request was sent. true does not mean the server
        // call succeeded; the outcome arrives through the handler. false means the handler, if
        // any, was already told why.
        boolean isExecuteSuccess = false;
        if (deviceListIn == null || deviceListIn.isEmpty()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceOtherInfoResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceOtherInfoResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            // The request is final because the anonymous handler captures it for a possible resend
            // in onFailure.
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new DeviceInfoRequest(index, deviceListIn)));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                // With no handler the body is not parsed at all, so no pre-connect
                                // is started either. The pre-connect depends on a handler being
                                // supplied.
                                if (handler != null) {
                                    List<DeviceInfoResponse> deviceOtherInfoResponseList = model.getBodyAsList(DeviceInfoResponse.class);
                                    List<DeviceOtherInfo> deviceOtherInfoList = new ArrayList<DeviceOtherInfo>();
                                    List<DevicePretreatInfo> deviceIdList = new ArrayList<DevicePretreatInfo>();//设备预处理信息，包括设备id，设备类型
                                    if (deviceOtherInfoResponseList != null && !deviceOtherInfoResponseList.isEmpty()) {
                                        for (DeviceInfoResponse singleResponse : deviceOtherInfoResponseList) {
                                            DeviceOtherInfo deviceOtherInfo = new DeviceOtherInfo();
                                            deviceOtherInfo.setDeviceId(singleResponse.device_id);
                                            deviceOtherInfo.setProductCode(singleResponse.product_code);
                                            deviceOtherInfo.setSupportMedia(singleResponse.is_media == 1);
                                            deviceOtherInfo.setPhotoPath(singleResponse.photo_path);
                                            deviceOtherInfo.setFacName(singleResponse.fac_name);
                                            deviceOtherInfo.setFacPhoneNumber(singleResponse.fac_phone);
                                            deviceOtherInfo.setFacWebSite(singleResponse.fac_website);
                                            deviceOtherInfo.setFacMallSite(singleResponse.fac_mallsite);
                                            deviceOtherInfo.setFacLogoPath(singleResponse.fac_logopath);
                                            deviceOtherInfoList.add(deviceOtherInfo);

                                            // 只有在线且非public的已知设备需要预连接
                                            Device device = deviceMap.get(deviceOtherInfo.getDeviceId());
                                            if(device!=null){
                                                // Public devices and devices that are not ONLINE are
                                                // skipped. Pre-connecting them is not attempted.
                                                if(device.getGetType()!= GetType.PUBLIC&&device.getOnlineType()== OnlineType.ONLINE){
                                                    DanaDevSession.DevicePretreatInfo prettreatInfo = new DanaDevSession.DevicePretreatInfo();
                                                    prettreatInfo.deviceId = device.getDeviceId();
                                                    // The pre-connect uses the static userId and
                                                    // password of the session. If they are null or
                                                    // stale, the native pre-connect gets the same
                                                    // values.
                                                    prettreatInfo.userId = userId;
                                                    prettreatInfo.userPass = password;
                                                    // The native type flag is derived from is_media: 1
                                                    // means media is supported, so the type is 1. Any
                                                    // other is_media value gives 0.
                                                    prettreatInfo.type = deviceOtherInfo.isSupportMedia() ? 1 : 0;
                                                    deviceIdList.add(prettreatInfo);
                                                }
                                            }

                                        }

                                        //如果有预处理信息启用lib库开始预处理
                                        if(!deviceIdList.isEmpty()){
                                            //执行预连接的操作
                                            new AsyncTask<List<DevicePretreatInfo>, Void, Void>(){
                                                @Override
                                                protected Void doInBackground(List<DevicePretreatInfo>... params) {
                                                    //执行预处理操作
                                                    DanaDevSession.pretreatDeviceConnect(params[0]);
                                                    return null;
                                                }
                                            }.execute(deviceIdList);
                                        }
                                    }
                                    // Called even when the server body is null or empty. In that
                                    // case the handler gets an empty list and no pre-connect
                                    // happens.
                                    handler.onSuccess(new GetDeviceOtherInfoResult(index, deviceOtherInfoList));
                                }
                            } else {
                                // The session error state is updated before the handler is told of
                                // the failure. A handler that checks login state sees the updated
                                // value.
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetDeviceOtherInfoResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            // The request and this same handler are passed on, so the failure path
                            // can resend the identical request and report back through the same
                            // callbacks.
                            handlePortsUnreachException(request,
                                    new GetDeviceOtherInfoResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }

    /**
     * 获取设备推送消息列表
     *
     * @param index       请求序列号
     * @param deviceId    设备id, 为null时按空字符串发送
     * @param startTime   消息的起始时间
     * @param endTime     消息的最大结束时间
     * @param msgNum      消息的条数
     * @param handler     异步回调对象
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean getPushMsgListV2(int index, String deviceId, long startTime,
                                    long endTime, int msgNum, final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // Zero is accepted for both times, and startTime greater than endTime is not rejected.
        // msgNum is not checked at all, so zero or negative counts go to the server as given.
        if (startTime < 0 || endTime < 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetPushMsgListV2Result(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetPushMsgListV2Result(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            // A null deviceId is sent as an empty string instead of a JSON null, as the Javadoc
            // states.
            if (deviceId == null) {
                deviceId = "";
            }
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new GetPushListV2Request(
                    index, deviceId, startTime, endTime, msgNum)));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    List<GetPushListV2Response> pushListV2Responses = model.getBodyAsList(GetPushListV2Response.class);
                                    List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                                    // This assumes getBodyAsList returns a list when code is 0.
                                    // The device-info call guards against null, but this loop does
                                    // not.
                                    for (GetPushListV2Response pushListV2Response : pushListV2Responses) {
                                        PushMsg pushMsg = new PushMsg();
                                        pushMsg.setDeviceId(pushListV2Response.device_id);
                                        // msg_id is converted to text. setPushMsgRead later parses
                                        // the ID back with Integer.parseInt, so IDs must stay
                                        // within int range to round-trip.
                                        pushMsg.setMsgId(String.valueOf(pushListV2Response.msg_id));
                                        pushMsg.setMsgType(PushMsgType.getMsgType(pushListV2Response.msg_type));
                                        pushMsg.setMsgTitle(pushListV2Response.msg_title);
                                        pushMsg.setMsgBody(pushListV2Response.msg_body);
                                        pushMsg.setHasAttachment(pushListV2Response.att_flag == 1);
                                        pushMsg.setAttType(pushListV2Response.att_type);
                                        pushMsg.setAttPath(pushListV2Response.att_path);
                                        pushMsg.setHasRecord(pushListV2Response.record_flag == 1);
                                        // start_time arrives in seconds and is stored in
                                        // milliseconds. For example, 1500 becomes 1500000. The
                                        // 1000L keeps the product in long arithmetic, so large
                                        // second values do not overflow int.
                                        pushMsg.setRecordStartTime(pushListV2Response.start_time * 1000L);
                                        pushMsg.setRecordTimeLen(pushListV2Response.time_len);
                                        pushMsg.setRecordSite(RecordStoreSite.getRecordStoreSite(pushListV2Response.save_site));
                                        pushMsg.setRecordPath(pushListV2Response.save_path);
                                        // create_time is passed through unscaled, unlike
                                        // start_time and alarm_time. Its unit is whatever the
                                        // server sends.
                                        pushMsg.setCreateTime(pushListV2Response.create_time);
                                        // Same seconds-to-milliseconds scaling as start_time. For
                                        // example, 60 becomes 60000.
                                        pushMsg.setAlarmTime(pushListV2Response.alarm_time * 1000L);
                                        pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushListV2Response.alarm_level));
                                        pushMsg.setAlarmDeviceId(pushListV2Response.alarm_rawdevice);
                                        pushMsg.setRead(pushListV2Response.is_read == 1);
                                        pushMsg.setPushId(pushListV2Response.push_id);
                                        // Reporter and doorbell fields are filled only for VISITOR
                                        // messages. For every other type they stay at PushMsg
                                        // defaults.
                                        if (pushMsg.getMsgType() == PushMsgType.VISITOR) {
                                            pushMsg.setReporterAcc(pushListV2Response.reporter_name);
                                            pushMsg.setReporterAccLikeName(pushListV2Response.reporter_like_name);
                                            pushMsg.setReporterAccRemark(pushListV2Response.reporter_remark);
                                            pushMsg.setDoorBellAction(pushListV2Response.state);
                                        }
                                        pushMsgList.add(pushMsg);
                                    }
                                    // The total is model.count from the server, not
                                    // pushMsgList.size().
                                    handler.onSuccess(new GetPushMsgListV2Result(index, pushMsgList, model.count));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetPushMsgListV2Result(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetPushMsgListV2Result(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }

    /**
     * 设置消息已读
     *
     * @param index    请求序列号
     * @param pushId   消息id
     * @param handler  异步回调对象
     *
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean setPushMsgRead(int index, String pushId, final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // -1 is the sentinel for an unusable ID. If parsing fails for null, non-numeric text or a
        // value outside int range, the ID stays -1 and is rejected below.
        int intPushId = -1;
        try {
            intPushId = Integer.parseInt(pushId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Negative IDs such as "-3" are rejected just like unparsable ones. "0" passes.
        if (intPushId < 0) {
            if (handler != null) {
                handler.onOtherFailure(new SetPushMsgReadResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetPushMsgReadResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            // The parsed int is sent, not the original string. For example, "007" is sent as 7.
            request.setHttpBody(new JsonBody(new PushSetReadRequest(index, intPushId) ));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new SetPushMsgReadResult(index));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new SetPushMsgReadResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new SetPushMsgReadResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }

    /**
     * 设置用户喜欢的设备/取消喜欢的设备
     *
     * @param index      请求序列号
     * @param deviceId   设备id
     * @param colType    喜欢的类别
     * @param handler    异步回调对象
     *
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean setDeviceCollection(int index, String deviceId, CollectionType colType,
                                       final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // TextUtils.isEmpty rejects both null and "", so an empty device ID never reaches the
        // server.
        if (TextUtils.isEmpty(deviceId) || colType == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetDeviceCollectionResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetDeviceCollectionResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new UserSetLikeRequest(index, deviceId, colType.getNum()) ));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new SetDeviceCollectionResult(index));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new SetDeviceCollectionResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new SetDeviceCollectionResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }

    /**
     * 获取用户喜欢的设备列表
     *
     * @param index     请求序列号
     * @param pageIndex 获取页数
     * @param pageSize  每页设备个数
     * @param handler   异步回调对象
     *
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean getDeviceCollectionList(int index, int pageIndex, int pageSize, final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // Pages are 1-based. pageIndex 0 is a parameter error, not the first page.
        if (pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceCollectionListResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceCollectionListResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new UserGetLikeRequest(index, pageIndex, pageSize) ));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    List<UserGetLikeResponse> userGetLikeResponseList = model.getBodyAsList(UserGetLikeResponse.class);
                                    List<String> deviceIdList = new ArrayList<String>();
                                    for (UserGetLikeResponse userGetLikeResponse : userGetLikeResponseList) {
                                        deviceIdList.add(userGetLikeResponse.device_id);
                                    }
                                    // count is the server's total, which can exceed the page size.
                                    // For example, 25 liked devices with pageSize 10 gives 10 IDs
                                    // and a count of 25.
                                    handler.onSuccess(new GetDeviceCollectionListResult(
                                            index, deviceIdList, model.count));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetDeviceCollectionListResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetDeviceCollectionListResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }

    /**
     * 检查设备固件版本
     *
     * @param index       请求序列号
     * @param deviceIdIn  需要检测的设备列表
     * @param pageIndex   获取页数
     * @param pageSize    每页设备个数
     * @param handler     异步回调对象
     *
     * @return 如果该接口可以执行则为true，否则返回false
     */
    public boolean checkDeviceRomVersion(int index, List<String> deviceIdIn, int pageIndex, int pageSize,
                                         final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        if (deviceIdIn == null || deviceIdIn.isEmpty() || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                // The parameter-error result carries deviceIdIn, which may be null or empty here.
                // The login-error result below is built without the list.
                handler.onOtherFailure(new CheckDeviceRomVersionResult(index, deviceIdIn),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new CheckDeviceRomVersionResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            // From this point the list reference is captured by the callbacks. Changing the
            // caller's list before the response arrives changes what the result reports.
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new DeviceRomCheckRequest(
                    index, deviceIdIn, pageIndex, pageSize) ));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    List<DeviceRomCheckResponse> checkResponseList = model
                                            .getBodyAsList(DeviceRomCheckResponse.class);
                                    List<RomCheckInfo> checkInfoList = new ArrayList<RomCheckInfo>();
                                    // Same mapping as the blocking overload. Only rom_status 1
                                    // means an update exists.
                                    for (DeviceRomCheckResponse singleResponse : checkResponseList) {
                                        RomCheckInfo romCheckInfo = new RomCheckInfo();
                                        romCheckInfo.setChangeLog(singleResponse.change_log);
                                        romCheckInfo.setCreateTime(singleResponse.create_time);
                                        romCheckInfo.setDeviceId(singleResponse.device_id);
                                        romCheckInfo.setHasUpdate(singleResponse.rom_status == 1);
                                        romCheckInfo.setNewestRomVersion(singleResponse.rom_ver);
                                        romCheckInfo.setCurrentRomVersion(singleResponse.rom_cur_ver);
                                        romCheckInfo.setDownloadUrl(singleResponse.down_url);
                                        romCheckInfo.setFileMd5(singleResponse.rom_md5);
                                        checkInfoList.add(romCheckInfo);
                                    }
                                    handler.onSuccess(new CheckDeviceRomVersionResult(index,
                                            deviceIdIn, checkInfoList, model.count));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    // Server-error and transport-failure results carry the
                                    // requested device list, so the caller can tell which batch
                                    // failed.
                                    handler.onCommandExecFailure(new CheckDeviceRomVersionResult(index,
                                            deviceIdIn), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new CheckDeviceRomVersionResult(index, deviceIdIn), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }

    /**
     * 按条件获取录像列表
     *
     * @param index     请求序列号
     * @param deviceId  设备id
     * @param chanNo    频道号
     * @param pageIndex 获取页数
     * @param pageSize  每页录像条数
     * @param handler   异步回调对象
     *
     */
    public boolean getVideoRecordList(int index, String deviceId, int chanNo,
                                      int pageIndex, int pageSize, final PlatformResultHandler handler) {
        boolean isExecuteSuccess = false;
        // Channel 0 is valid; only negative channel numbers are rejected. Pages are 1-based as in
        // the collection list.
        if (TextUtils.isEmpty(deviceId) || chanNo < 0 || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetVideoRecordListResult(index),
                        new HttpClientException(ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetVideoRecordListResult(index),
                        new HttpClientException(ClientException.LoginStatusError));
            }
        } else {
            isExecuteSuccess = true;
            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new RecordListRequest(
                    index, deviceId, chanNo, pageIndex, pageSize)));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse model, Response response) {
                            if (model.code == 0) {
                                if (handler != null) {
                                    List<RecordListResponse> recordListResponseList = model.getBodyAsList(RecordListResponse.class);
                                    List<VideoRecordInfo> videoRecordInfoList = new ArrayList<VideoRecordInfo>();
                                    for (RecordListResponse recordListResponse : recordListResponseList) {
                                        VideoRecordInfo videoRecordInfo = new VideoRecordInfo();
                                        videoRecordInfo.setDeviceId(recordListResponse.device_id);
                                        videoRecordInfo.setChannel(recordListResponse.chan_no);
                                        videoRecordInfo.setSite(RecordStoreSite.getRecordStoreSite(recordListResponse.save_site));
                                        videoRecordInfo.setPath(recordListResponse.save_path);
                                        videoRecordInfo.setSize(recordListResponse.record_size);
                                        videoRecordInfo.setType(RecordType.getRecordType(recordListResponse.record_type));
                                        // start_time is stored as received, with no
                                        // seconds-to-milliseconds scaling as in the push list. The
                                        // two record start times use different units unless the
                                        // server sends them differently.
                                        videoRecordInfo.setStartTime(recordListResponse.start_time);
                                        videoRecordInfo.setLength(recordListResponse.time_len);
                                        videoRecordInfoList.add(videoRecordInfo);
                                    }
                                    // model.count is the server total, not
                                    // videoRecordInfoList.size().
                                    handler.onSuccess(new GetVideoRecordListResult(index, videoRecordInfoList, model.count));
                                }
                            } else {
                                catchSessionErrorState(model.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetVideoRecordListResult(index), model.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetVideoRecordListResult(index), handler, this, exception);
                        }
                    });
        }
        return isExecuteSuccess;
    }

}
