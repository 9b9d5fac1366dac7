package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;
import com.velravik.video.comm.constant.DoorbellAction;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.v4.SysMsgType;
import com.velravik.video.sdk.platform.entity.v4.SysMsgInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.GetDevMsgAbstractRequest;
import com.velravik.video.sdk.platform.request.GetDevMsgListRequest;
import com.velravik.video.sdk.platform.request.SetDevMsgReadTimeRequest;
import com.velravik.video.sdk.platform.request.v4.GetDevicePushListRequest;
import com.velravik.video.sdk.platform.request.v4.GetSysPushListRequest;
import com.velravik.video.sdk.platform.request.v4.ReportDoorBellStateRequest;
import com.velravik.video.sdk.platform.request.v4.UserDeviceAddRequest;
import com.velravik.video.sdk.platform.request.v4.UserDeviceEditRequest;
import com.velravik.video.sdk.platform.response.GetDevMsgAbstractResponse;
import com.velravik.video.sdk.platform.response.GetDevMsgListResponse;
import com.velravik.video.sdk.platform.response.v4.GetDevicePushListResponse;
import com.velravik.video.sdk.platform.response.v4.GetSysPushListResponse;
import com.velravik.video.sdk.platform.result.GetDevMsgAbstractResult;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.velravik.video.sdk.platform.result.SetDevMsgReadTimeResult;
import com.velravik.video.sdk.platform.result.v4.GetDevicePushListReuslut;
import com.velravik.video.sdk.platform.result.v4.GetPushListResult;
import com.velravik.video.sdk.platform.result.v4.GetSysPushListResult;
import com.velravik.video.sdk.platform.result.v4.PushSetReadResult;
import com.velravik.video.sdk.platform.result.v4.ReportDoorBellStateResult;
import com.velravik.video.sdk.platform.result.v4.SysPushSetReadResult;
import com.velravik.video.sdk.platform.result.v4.UserDeviceAddResult;
import com.velravik.video.sdk.platform.result.v4.UserDeviceEditResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 会话对象，与服务器保持会话期间在此对象中缓存了相关信息
 */
public class Session {
    /**
     * 当前用户ID
     */
    static String userId;

    /**
     * v4设备接口完整URL地址
     */
    static String V4_DEVICE_SERVER =
            "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT
                    + Session.V4_DEVICE_SERVER_SUFFIX;
    /**
     * v4消息接口完整URL地址
     */
    static String V4_MSG_SERVER =
            "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT
                    + "/v4/user/msg";

    /**
     * Copied once when the class is initialised, so later changes to SERVER_PATH do not reach
     * SERVER. The two V4 URLs above are likewise fixed when the class loads.
     */
    static String SERVER = Session.SERVER_PATH;

    /**
     * @Description 获取设备最新一条消息V4
     * @param sequence 序列号
     * @param deviceIdList 设备ID列表
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean getDevicePushListV4(final int sequence,
                                       final List<String> deviceIdList,
                                       final PlatformResultHandler handler) {
        // Arguments are checked before the login state. A bad argument therefore reports
        // ParameterException even when the session is logged out. An empty list passes this check
        // and is sent as is.
        if (deviceIdList == null) {// 参数非法
            // Every callback in this class tolerates a null handler: the call still runs, but its
            // outcome is dropped.
            if (handler != null) {
                handler.onOtherFailure(new GetDevicePushListReuslut(sequence),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            // False means nothing was sent and the handler, if any, has already been told why.
            // True only means the request was queued.
            return false;
        }
        // Login is checked locally and only before sending, so the server can still reject the
        // session later through a non-zero code.
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevicePushListReuslut(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // Message calls marked V4 go through V4Request to V4_MSG_SERVER. The older message calls
        // below use a plain Request to SERVER instead.
        GetDevicePushListRequest dataRequest =
                new GetDevicePushListRequest(sequence, deviceIdList);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                // Only code 0 counts as success. Any other value goes down the failure path with
                // the server code passed through.
                if (model.code == 0) {// 请求成功
                    List<GetDevicePushListResponse> responseList =
                            model.getBodyAsList(GetDevicePushListResponse.class);
                    // The map is created even when the body is empty, so onSuccess always receives
                    // a map, never null.
                    Map<String, PushMsg> resultMap = new HashMap<String, PushMsg>();
                    if (responseList != null) {
                        for (GetDevicePushListResponse mode : responseList) {
                            PushMsg pushMsg = new PushMsg();
                            pushMsg.setCreateTime(mode.create_time);
                            // Only the exact value 1 counts as read here. For example, 2 gives
                            // unread. The system list below treats any non-zero value as read.
                            pushMsg.setRead(mode.is_read == 1);
                            pushMsg.setMsgType(PushMsgType.getMsgType(mode.msg_type));
                            // Keyed by device ID. If a device appears twice in the body, the later
                            // entry replaces the earlier one.
                            resultMap.put(mode.device_id, pushMsg);
                        }
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetDevicePushListReuslut(sequence, resultMap));
                    }
                } else {// 请求失败
                    // Runs before the handler is told, so session state reacting to the code is
                    // already updated when the caller sees the failure.
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDevicePushListReuslut(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                // Transport failures are handed to the shared helper together with the original
                // request and this callback object, so the helper has everything the call used.
                handlePortsUnreachException(request, new GetDevicePushListReuslut(sequence), handler, this, e);
            }
        });

        return true;
    }

    /**
     * @Description 获取设备消息摘要
     * @param sequence 序列号
     * @param deviceIdList 设备ID列表
     * @param msgType 消息类型
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean getDevMsgAbstract(final int sequence,
                                     final List<String> deviceIdList,
                                     final PushMsgType msgType,
                                     final PlatformResultHandler handler) {
        // Both the device list and the message type are required. An empty device list is still
        // accepted.
        if (deviceIdList == null || msgType == null) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevMsgAbstractResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevMsgAbstractResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new Request(SERVER);
        GetDevMsgAbstractRequest dataRequest =
                new GetDevMsgAbstractRequest(sequence, deviceIdList, msgType);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    List<GetDevMsgAbstractResponse> responseList =
                            model.getBodyAsList(GetDevMsgAbstractResponse.class);
                    Map<String, DeviceMsgAbstractInfo> msgAbstractMap =
                            new HashMap<String, DeviceMsgAbstractInfo>();
                    // 转化返回值
                    if (responseList != null) {
                        // Each device becomes one summary holding its latest message, read time
                        // and unread count.
                        for (GetDevMsgAbstractResponse mode : responseList) {
                            DeviceMsgAbstractInfo msgAbstractInfo = new DeviceMsgAbstractInfo();
                            msgAbstractInfo.setDeviceId(mode.device_id);
                            msgAbstractInfo.setLastestPushMsg(mode.restorePushMsg());
                            msgAbstractInfo.setReadTime(mode.read_time);
                            msgAbstractInfo.setUnReadCount(mode.unread_count);
                            // Keyed by device ID, so a repeated device keeps only its last
                            // summary.
                            msgAbstractMap.put(mode.device_id, msgAbstractInfo);
                        }
                    }
                    if (handler != null) {
                        handler.onSuccess(
                                new GetDevMsgAbstractResult(sequence, msgAbstractMap));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDevMsgAbstractResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetDevMsgAbstractResult(sequence), handler, this, e);
            }
        });

        return true;
    }

    /**
     * @Description 获取设备消息列表
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param msgType 消息类型
     * @param beginTime 查询开始时间
     * @param endTime 查询结束时间
     * @param need_read_packet_info 是否需要读取包信息
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean getDevMsgList(final int sequence,
                                 final String deviceId,
                                 final PushMsgType msgType,
                                 final long beginTime,
                                 final long endTime,
                                 final int need_read_packet_info,
                                 final PlatformResultHandler handler) {
        // Only negative times are rejected. Zero is accepted for either bound, and the order of
        // the two bounds is not checked here.
        if (msgType == null
                || msgType == null
                || deviceId == null
                || beginTime < 0
                || endTime < 0) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevMsgListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetDevMsgListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new Request(SERVER);
        // need_read_packet_info is passed through unchecked.
        GetDevMsgListRequest dataRequest = new GetDevMsgListRequest(sequence,
                deviceId,
                msgType,
                beginTime,
                endTime,
                need_read_packet_info);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    List<GetDevMsgListResponse> responseList =
                            model.getBodyAsList(GetDevMsgListResponse.class);
                    // Starts empty so a missing body yields an empty list and a count of 0.
                    List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                    if (responseList != null) {
                        for (GetDevMsgListResponse mode : responseList) {
                            // Each entry is converted by the response object itself. The list
                            // keeps the server's order.
                            pushMsgList.add(mode.restorePushMsg());
                        }
                    }
                    if (handler != null) {
                        // The count given to the result is the number of messages actually
                        // converted, not a total reported by the server.
                        handler.onSuccess(new GetDevMsgListResult(sequence, pushMsgList,
                                pushMsgList.size()));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDevMsgListResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetDevMsgListResult(sequence), handler, this, e);
            }
        });

        return true;
    }

    /**
     * @Description 设置设备消息读取时间
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param readTime 读取时间
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean setDevMsgReadTime(final int sequence,
                                     final String deviceId,
                                     final long readTime,
                                     final PlatformResultHandler handler) {
        // Only null is rejected. An empty device ID and any readTime value, including negative
        // ones, are sent as given.
        if (deviceId == null) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new SetDevMsgReadTimeResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new SetDevMsgReadTimeResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new Request(SERVER);
        // readTime is passed through without conversion, so it must already be in the unit the
        // server expects.
        SetDevMsgReadTimeRequest dataRequest =
                new SetDevMsgReadTimeRequest(sequence, deviceId, readTime);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new SetDevMsgReadTimeResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetDevMsgReadTimeResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new SetDevMsgReadTimeResult(sequence), handler, this, e);
            }
        });

        return true;
    }


    /**
     * @Description 消息置为已读V4接口
     * @param sequence 序列号
     * @param msgId 消息ID
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean pushSetReadV4(final int sequence,
                                 final String msgId,
                                 final PlatformResultHandler handler) {
        // TextUtils.isEmpty rejects both null and an empty message ID.
        if (TextUtils.isEmpty((msgId))) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetPushListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetPushListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // The fully qualified name distinguishes this V4 request type from any other class of the
        // same simple name.
        com.velravik.video.sdk.platform.request.v4.PushSetReadRequest dataRequest =
                new com.velravik.video.sdk.platform.request.v4.PushSetReadRequest(sequence, msgId);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new PushSetReadResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new PushSetReadResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new PushSetReadResult(sequence), handler, this, e);
            }

        });

        return true;
    }

    /**
     * @Description 获取系统推送消息列表
     * @param sequence 序列号
     * @param pageIndex 页码 不能小于1
     * @param pageSize 每页大小 不能小于1
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean getSysPushListV4(final int sequence,
                                    final int pageIndex,
                                    final int pageSize,
                                    final PlatformResultHandler handler) {
        // Pages are counted from 1. Zero or a negative page index or page size is rejected before
        // any request is made.
        if (pageIndex <= 0 || pageSize <= 0) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetSysPushListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new GetSysPushListResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // Paging values go to the server unchanged. Page 1 with size 20 asks for the first twenty
        // system messages.
        GetSysPushListRequest dataRequest =
                new GetSysPushListRequest(sequence, pageIndex, pageSize);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    List<GetSysPushListResponse> responseList =
                            model.getBodyAsList(GetSysPushListResponse.class);
                    List<SysMsgInfo> sysMsgList = new ArrayList<SysMsgInfo>();
                    // The converted list keeps the server's order, one SysMsgInfo per entry.
                    for (GetSysPushListResponse mode : responseList) {
                        SysMsgInfo sysMsgInfo = new SysMsgInfo();
                        sysMsgInfo.setCreateTime(mode.create_time);
                        sysMsgInfo.setDeviceId(mode.device_id);
                        sysMsgInfo.setId(mode.id);
                        sysMsgInfo.setMsgBody(mode.msg_body);
                        // Any non-zero is_read counts as read. For example, both 1 and 2 give
                        // read.
                        sysMsgInfo.setRead(mode.is_read != 0);
                        // The raw msg_type is mapped through SysMsgType. What an unknown value
                        // maps to is decided there.
                        sysMsgInfo.setSysMsgType(SysMsgType.getType(mode.msg_type));
                        sysMsgList.add(sysMsgInfo);
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetSysPushListResult(sequence, sysMsgList));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetSysPushListResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetSysPushListResult(sequence), handler, this, e);
            }

        });

        return true;
    }

    /**
     * @Description 上报可视门铃状态V4
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param action 可视门铃状态
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean reportDoorBellStateV4(final int sequence,
                                         final String deviceId,
                                         final DoorbellAction action,
                                         final PlatformResultHandler handler) {
        // The device ID must be non-empty and an action must be given.
        if (TextUtils.isEmpty(deviceId)
                || action == null) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new ReportDoorBellStateResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new ReportDoorBellStateResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // The static userId of the current session is read when the request is built, not when the
        // method was first set up. The action is sent as its numeric form from getNum().
        ReportDoorBellStateRequest dataRequest =
                new ReportDoorBellStateRequest(sequence, deviceId, userId, action.getNum());
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步HTTP请求执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new ReportDoorBellStateResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ReportDoorBellStateResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new ReportDoorBellStateResult(sequence), handler, this, e);
            }

        });

        return true;
    }

    /**
     * @Description 系统推送置为已读V4接口
     * @param sequence 序列号
     * @param msgId 消息ID
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean sysPushSetReadV4(final int sequence,
                                    final int msgId,
                                    final PlatformResultHandler handler) {
        // Only the login state is checked here. Any int msgId, including 0 or a negative value, is
        // sent.
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new SysPushSetReadResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_MSG_SERVER);
        // This request type is referenced by its fully qualified name from the result.v4 package.
        com.velravik.video.sdk.platform.result.v4.SysPushSetReadRequest dataRequest =
                new com.velravik.video.sdk.platform.result.v4.SysPushSetReadRequest(sequence, msgId);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new SysPushSetReadResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SysPushSetReadResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new SysPushSetReadResult(sequence), handler, this, e);
            }
        });

        return true;
    }

    /**
     * @Description 用户添加设备V4接口
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param deviceName 设备名
     * @param location 地理位置对象
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean userDeviceAddV4(final int sequence,
                                   final String deviceId,
                                   final String deviceName,
                                   final Location location,
                                   final PlatformResultHandler handler) {
        // Both the device ID and the name must be non-empty. Location is not checked and is handed
        // to the request as given.
        if (TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(deviceName)) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new UserDeviceAddResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new UserDeviceAddResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_DEVICE_SERVER);
        // The server reply carries no body that is read here. Success is signalled by code 0
        // alone.
        UserDeviceAddRequest dataRequest =
                new UserDeviceAddRequest(sequence, deviceId, deviceName, location);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步HTTP请求执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new UserDeviceAddResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new UserDeviceAddResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new UserDeviceAddResult(sequence), handler, this, e);
            }

        });

        return true;
    }

    /**
     * @Description 用户编辑设备V4接口
     * @param sequence 序列号
     * @param deviceId 设备ID
     * @param deviceName 设备名
     * @param handler 结果回调
     * @return 向服务器发送请求是否成功，并不代表接口调用成功
     */
    public boolean userDeviceEditV4(final int sequence,
                                    final String deviceId,
                                    final String deviceName,
                                    final PlatformResultHandler handler) {
        // Same rule as adding a device: an empty ID or name stops the call before the login check.
        if (TextUtils.isEmpty(deviceId)
                || TextUtils.isEmpty(deviceName)) {// 非法参数
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new UserDeviceEditResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {// 请求失败
                handler.onOtherFailure(new UserDeviceEditResult(sequence),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // 构造HTTP请求
        final Request request = new V4Request(V4_DEVICE_SERVER);
        // Only the name is editable through this call. The device is identified by deviceId.
        UserDeviceEditRequest dataRequest =
                new UserDeviceEditRequest(sequence, deviceId, deviceName);
        request.setHttpBody(new JsonBody(dataRequest));

        // 提交给异步HTTP请求执行器执行
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                // As elsewhere, any non-zero code is treated as failure and first passed to
                // catchSessionErrorState.
                if (model.code == 0) {// 请求成功
                    if (handler != null) {
                        handler.onSuccess(new UserDeviceEditResult(sequence));
                    }
                } else {// 请求失败
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new UserDeviceEditResult(sequence),
                                model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new UserDeviceEditResult(sequence), handler, this, e);
            }

        });

        return true;
    }
}
