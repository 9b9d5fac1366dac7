package com.velravik.video.sdk.platform.entity;
import android.text.TextUtils;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.DeviceServiceState;
import com.velravik.video.sdk.platform.constant.DeviceServiceType;
import com.velravik.video.sdk.platform.constant.RecordTotalDays;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.constant.ShareConfirmAction;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.GetPushListRequest;
import com.velravik.video.sdk.platform.request.RecordGetRequest;
import com.velravik.video.sdk.platform.request.RecordSetRequest;
import com.velravik.video.sdk.platform.request.UserDeviceServicesApplyRequest;
import com.velravik.video.sdk.platform.request.UserDeviceServicesGetRequest;
import com.velravik.video.sdk.platform.request.UserDeviceShareDelRequest;
import com.velravik.video.sdk.platform.request.UserDeviceShareRequest;
import com.velravik.video.sdk.platform.request.UserDevicesShareListRequest;
import com.velravik.video.sdk.platform.response.GetPushListResponse;
import com.velravik.video.sdk.platform.response.RecordGetResponse;
import com.velravik.video.sdk.platform.response.UserDeviceServicesGetResponse;
import com.velravik.video.sdk.platform.response.UserDevicesShareListResponse;
import com.velravik.video.sdk.platform.result.DeleteDeviceShareResult;
import com.velravik.video.sdk.platform.result.GetCloudStoragePlanResult;
import com.velravik.video.sdk.platform.result.GetDeviceServicesListResult;
import com.velravik.video.sdk.platform.result.GetDeviceShareListResult;
import com.velravik.video.sdk.platform.result.GetPushMsgListResult;
import com.velravik.video.sdk.platform.result.SetCloudStoragePlanResult;
import com.velravik.video.sdk.platform.result.SetDeviceServiceResult;
import com.velravik.video.sdk.platform.result.ShareDeviceResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each public call follows one pattern. It validates its arguments, then checks login, then posts
 * a JSON body to SERVER asynchronously. It returns true only when the request was handed to the
 * executor. Every failure before sending is reported through handler.onOtherFailure, and a null
 * handler is allowed.
 */
public class Session {

    /**
     * All requests go to this one endpoint. The request body object chooses the operation.
     */
    static String SERVER = Session.SERVER_PATH;

    /**
     * 分享设备
     */
    public boolean
    shareDevice(final int requestId, final String deviceId, ShareActionType actionType,
                String operatedUser, final PlatformResultHandler handler) {
        // This stays false on every early failure, so the return value tells whether a callback
        // from the network will follow.
        boolean isExecuted = false;

        // The argument check runs before the login check. A bad argument is reported as
        // ParameterException even when the session is logged out.
        if (TextUtils.isEmpty(deviceId) || actionType == null) {
            if (handler != null) {
                handler.onOtherFailure(new ShareDeviceResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new ShareDeviceResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            if (actionType == ShareActionType.SET_PUBLIC_SHARE) {
                actionType = ShareActionType.ADD_PRIVATE_SHARE;
                // Public share is sent as a private share to the fixed user "xxxx", so
                // SET_PUBLIC_SHARE never reaches the request as its own action type. Callers'
                // operatedUser is overwritten here.
                operatedUser = "xxxx"; // 公有分享的分享对象为xxxx
            } else if (actionType == ShareActionType.CANCEL_PUBLIC_SHARE) {
                // Cancelling a public share is a CANCEL_SHARE aimed at the same fixed user "xxxx"
                // that a public share was added for. Both values must stay in step.
                actionType = ShareActionType.CANCEL_SHARE;
                operatedUser = "xxxx"; // 取消公有分享的分享对象为xxxx
            } else if (actionType == ShareActionType.CANCEL_ALL_SHARE) {
                actionType = ShareActionType.CANCEL_SHARE;
                // An empty user with CANCEL_SHARE means cancel every share of the device. It must
                // be "" and not null, because the null check below would reject null.
                operatedUser = "";     // 全部取消, 分享的用户ID参数为空
            }
            // Reached only for ADD_PRIVATE_SHARE or CANCEL_SHARE passed in directly with no user.
            // The three remapped cases above always set a non-null user, so they never fail here.
            if (operatedUser == null) {
                if (handler != null) {
                    handler.onOtherFailure(new ShareDeviceResult(requestId),
                            new HttpClientException(
                                    HttpClientException.ClientException.ParameterException));
                }
            } else {
                Request request = new Request(SERVER);
                request.setHttpBody(new JsonBody(new UserDeviceShareRequest(
                        requestId, deviceId, operatedUser, actionType.getNum(),
                        ShareConfirmAction.CONFIRM_SET.getType())));

                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse entity, Response rawResponse) {
                                // A code of 0 is the only success. Any other code is first passed
                                // to catchSessionErrorState, so session-level errors update state
                                // before the caller is told.
                                if (entity.code == 0) {
                                    if (handler != null) {
                                        handler.onSuccess(new ShareDeviceResult(requestId));
                                    }
                                } else {
                                    catchSessionErrorState(entity.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(new ShareDeviceResult(
                                                requestId), entity.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException exception, Response response) {
                                // Transport failures are delegated together with this handler and
                                // the request, so that helper can resend the same request through
                                // the same callback.
                                handlePortsUnreachException(request, new ShareDeviceResult(
                                        requestId), handler, this, exception);
                            }
                        });

                // This is set after execute returns, which means the request has been queued, not
                // that it succeeded.
                isExecuted = true;
            }
        }
        return isExecuted;
    }


    /**
     * 查询设备分享用户列表
     */
    public boolean
    getDeviceShareList(final int requestId, final List<String> deviceIdList, int pageindex, int pagecount,
                       final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // Paging is 1-based. pageindex and pagecount must both be at least 1, or the call fails
        // before any network use.
        if (deviceIdList == null || deviceIdList.isEmpty()
                || pageindex < 1 || pagecount < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceShareListResult(requestId, deviceIdList),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                // The login failure result carries no device list, while the parameter failure
                // above does. Callers must not assume the list is present on every failure.
                handler.onOtherFailure(new GetDeviceShareListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new UserDevicesShareListRequest(
                            requestId, deviceIdList, pageindex, pagecount)));
            HttpAsyncExecutor.newInstance().execute(request,
                    new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                // The body is parsed only when a handler exists. With no handler,
                                // a success reply is dropped without any work.
                                if (handler != null) {
                                    List<UserDevicesShareListResponse> body =
                                            entity.getBodyAsList(UserDevicesShareListResponse.class);
                                    Map<String, List<String>> deviceShareList =
                                            new HashMap<>();
                                    if (body != null) {
                                        for (UserDevicesShareListResponse perDeviceShare : body) {
                                            List<String> shareUsers = new ArrayList<>();
                                            if (perDeviceShare.share_users != null) {
                                                // The loop variable holds a shared user ID, not a
                                                // device ID. Each item is copied into a new list, so
                                                // the result does not hold the response's own list.
                                                for (String deviceId : perDeviceShare.share_users) {
                                                    shareUsers.add(deviceId);
                                                }
                                            }
                                            // Entries are keyed by device_id. If the server
                                            // returns the same device twice, the later entry
                                            // replaces the earlier one. A null share_users becomes
                                            // an empty list, not a missing key.
                                            deviceShareList.put(perDeviceShare.device_id,
                                                    shareUsers);
                                        }
                                    }
                                    // entity.count is passed through as the server's total, not
                                    // the size of the map.
                                    handler.onSuccess(new GetDeviceShareListResult(
                                            requestId, deviceIdList, deviceShareList, entity.count));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetDeviceShareListResult(
                                            requestId, deviceIdList), entity.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetDeviceShareListResult(requestId, deviceIdList),
                                    handler, this, exception);
                        }
                    });
            isExecuted = true;
        }
        return isExecuted;
    }

    /**
     * 查询设备分享用户列表
     */
    public boolean getDeviceShareList(final int requestId, final String deviceId,
                                      int pageindex, int pagecount, final PlatformResultHandler handler) {
        boolean isExecuted = false;
        // The list is built before validation so that the parameter failure can report the
        // requested ID. A null ID gives an empty list.
        final List<String> deviceIdList = new ArrayList<>();
        if (deviceId != null) {
            deviceIdList.add(deviceId);
        }
        // TextUtils.isEmpty rejects both null and "". So an empty string also fails here, even
        // though it was added to the list above.
        if (TextUtils.isEmpty(deviceId)
                || pageindex < 1 || pagecount < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceShareListResult(requestId, deviceIdList),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                // As in the list overload, this failure result omits deviceIdList.
                handler.onOtherFailure(new GetDeviceShareListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new UserDevicesShareListRequest(requestId, deviceIdList, pageindex, pagecount)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse entity, Response rawResponse) {
                    if (entity.code == 0) {
                        if (handler != null) {
                            List<UserDevicesShareListResponse> body = entity.getBodyAsList(
                                    UserDevicesShareListResponse.class);
                            Map<String, List<String>> deviceShareList =
                                    new HashMap<>();
                            if (body != null) {
                                for (UserDevicesShareListResponse perDeviceShare : body) {
                                    List<String> shareUsers = new ArrayList<>();
                                    if (perDeviceShare.share_users != null) {
                                        for (String operatedUser : perDeviceShare.share_users) {
                                            shareUsers.add(operatedUser);
                                        }
                                    }
                                    // This mirrors the list overload. A server reply may still
                                    // name other devices or repeat one, and the last entry wins.
                                    deviceShareList.put(perDeviceShare.device_id, shareUsers);
                                }
                            }
                            handler.onSuccess(new GetDeviceShareListResult(requestId, deviceIdList,
                                    deviceShareList, entity.count));
                        }
                    } else {
                        catchSessionErrorState(entity.code);
                        if (handler != null) {
                            handler.onCommandExecFailure(
                                    new GetDeviceShareListResult(requestId, deviceIdList), entity.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException exception, Response response) {
                    handlePortsUnreachException(request,
                            new GetDeviceShareListResult(requestId, deviceIdList), handler, this,
                            exception);
                }
            });
            isExecuted = true;
        }
        return isExecuted;
    }

    public boolean
    deleteDeviceShare(final int requestId, final String deviceId, final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // This deletes shares by device alone. No user is given, so the request targets the
        // device's shares as a whole.
        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteDeviceShareResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteDeviceShareResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new UserDeviceShareDelRequest(requestId, deviceId)));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {

                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new DeleteDeviceShareResult(requestId));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new DeleteDeviceShareResult(
                                            requestId), entity.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request, new DeleteDeviceShareResult(
                                    requestId), handler, this, exception);
                        }

                    });

            isExecuted = true;
        }
        return isExecuted;
    }

    /**
     * 获取设备服务列表
     */
    public boolean
    getDeviceServicesList(final int requestId, final String deviceId,
                          final PlatformResultHandler handler) {
        boolean isExecuted = false;

        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceServicesListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceServicesListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(
                    new JsonBody(new UserDeviceServicesGetRequest(requestId, deviceId)));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {

                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    List<UserDeviceServicesGetResponse> body = entity
                                            .getBodyAsList(
                                                    UserDeviceServicesGetResponse.class);
                                    List<DeviceService> list = new ArrayList<DeviceService>();
                                    // The body is iterated without a null check. A success
                                    // response with no body throws, and the handler is never
                                    // called.
                                    for (UserDeviceServicesGetResponse perService : body) {
                                        DeviceService service = new DeviceService();
                                        service.setDeviceId(perService.device_id);
                                        service.setExpireTime(perService.expire_time);
                                        service.setServiceArg(perService.service_arg);
                                        // The numeric service value and type are mapped through
                                        // the enum lookups. What an unknown number maps to depends
                                        // on those lookups.
                                        service.setServiceState(DeviceServiceState
                                                .getDeviceServiceState(perService.service_value));
                                        service.setServiceType(DeviceServiceType
                                                .getServiceType(perService.service_type));
                                        list.add(service);
                                    }

                                    handler.onSuccess(new GetDeviceServicesListResult(
                                            requestId, list, entity.count));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetDeviceServicesListResult(
                                            requestId), entity.code);
                                }
                            }

                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request, new GetDeviceServicesListResult(
                                    requestId), handler, this, exception);
                        }
                    });

            isExecuted = true;
        }
        return isExecuted;
    }

    /**
     * 申请、设置设备服务
     *
     * @param deviceId 申请服务的设备ID
     * @param serviceType 申请的服务类型
     * @param serviceState 申请服务的状态
     * @param handler 申请设备服务的异步回调接口
     * @return true：申请请求发送成功 false：申请请求发送失败
     */
    public boolean
    setDeviceService(final int requestId, final String deviceId, final DeviceServiceType serviceType,
                     final DeviceServiceState serviceState, final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // All three arguments are required. The enums are sent by their getNum() codes, not their
        // ordinals.
        if (TextUtils.isEmpty(deviceId) || serviceType == null
                || serviceState == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetDeviceServiceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetDeviceServiceResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new UserDeviceServicesApplyRequest(
                    requestId, deviceId, serviceType.getNum(), serviceState.getNum())));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new SetDeviceServiceResult(requestId));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new SetDeviceServiceResult(
                                            requestId), entity.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new SetDeviceServiceResult(requestId), handler, this, exception);
                        }
                    });
            isExecuted = true;
        }

        return isExecuted;
    }

    /**
     * 获取设备的云录套餐
     *
     * @param deviceId 待获取云录套餐的设备ID
     * @param handler 获取设备云录的异步回调
     * @return true：获取设备云录请求发送成功 false：获取设备云录请求发送失败
     */
    public boolean
    getCloudStoragePlan(final int requestId, final String deviceId, final PlatformResultHandler handler) {
        boolean isExecuted = false;

        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new RecordGetRequest(requestId, deviceId)));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {

                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    List<RecordGetResponse> body = entity
                                            .getBodyAsList(RecordGetResponse.class);

                                    // Takes only the first entry. An empty or null body makes this
                                    // call throw inside the success callback, and the handler then
                                    // gets no result.
                                    RecordGetResponse response = body.get(0);
                                    int totalDays = response.total_days;
                                    handler.onSuccess(new GetCloudStoragePlanResult(requestId,
                                            RecordTotalDays.getRecordTotalDays(totalDays)));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetCloudStoragePlanResult(
                                            requestId), entity.code);
                                }
                            }

                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetCloudStoragePlanResult(requestId), handler, this,
                                    exception);
                        }
                    });

            isExecuted = true;
        }

        return isExecuted;
    }

    /**
     * 设置设备云录套餐
     *
     * @param deviceId 待设置云录套餐参数的设备ID
     * @param recordTotalDays 云录套餐参数
     * @param handler 设置设备云录套餐参数的回调接口
     * @return true：设置设备云录请求发送成功 false：设置设备云录请求发送失败
     */
    public boolean
    setCloudStoragePlan(final int requestId, final String deviceId,
                        final RecordTotalDays recordTotalDays, final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // The plan is sent as recordTotalDays.getNum(). The same code is mapped back through
        // getRecordTotalDays when read.
        if (TextUtils.isEmpty(deviceId) || recordTotalDays == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetCloudStoragePlanResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new RecordSetRequest(requestId, deviceId, recordTotalDays.getNum())));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {

                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    handler.onSuccess(new SetCloudStoragePlanResult(requestId));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new SetCloudStoragePlanResult(
                                            requestId), entity.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request, new SetCloudStoragePlanResult(
                                    requestId), handler, this, exception);
                        }
                    });

            isExecuted = true;
        }

        return isExecuted;
    }

    /**
     * 获取推送消息列表
     *
     * @param deviceId 设备ID
     * @param pageindex 页码
     * @param pagecount 每页数量
     * @param handler 获取推送列表异步回调接口
     * @return true：推送列表获取请求已发送 false：获取推送列表请求发送失败
     */
    public boolean
    getPushMsgList(final int requestId, String deviceId, int pageindex, int pagecount,
                   final PlatformResultHandler handler) {
        boolean isExecuted = false;

        // deviceId is not validated here. Only the paging bounds are checked, and both must be at
        // least 1.
        if (pageindex < 1 || pagecount < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetPushMsgListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetPushMsgListResult(requestId),
                        new HttpClientException(
                                HttpClientException.ClientException.LoginStatusError));
            }
        } else {
            // The device ID is optional here, unlike the other calls. Null is sent as "", and the
            // request is built from that empty value.
            deviceId = (deviceId == null ? "" : deviceId);
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new GetPushListRequest(
                    requestId, deviceId, pageindex, pagecount)));

            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse entity, Response rawResponse) {
                            if (entity.code == 0) {
                                if (handler != null) {
                                    List<GetPushListResponse> body = entity
                                            .getBodyAsList(GetPushListResponse.class);

                                    List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                                    // Unlike the share list, the body is not null-checked. A
                                    // success code with no body throws here.
                                    for (GetPushListResponse perMsg : body) {
                                        PushMsg pushMsg = new PushMsg();
                                        pushMsg.setDeviceId(perMsg.device_id);
                                        // msg_id is converted to a string for PushMsg, whatever
                                        // numeric type the response holds.
                                        pushMsg.setMsgId(String.valueOf(perMsg.msg_id));
                                        pushMsg.setMsgType(PushMsgType.getMsgType(perMsg.msg_type));
                                        pushMsg.setMsgTitle(perMsg.msg_title);
                                        pushMsg.setMsgBody(perMsg.msg_body);
                                        // Only the value 1 counts as true. Any other number,
                                        // including 2 or -1, reads as no attachment. The same rule
                                        // applies to record_flag and is_read.
                                        pushMsg.setHasAttachment(perMsg.att_flag == 1 ? true
                                                : false);
                                        pushMsg.setAttType(perMsg.att_type);
                                        pushMsg.setAttPath(perMsg.att_path);
                                        pushMsg.setHasRecord(perMsg.record_flag == 1 ? true : false);
                                        // The server sends start_time in seconds, and PushMsg
                                        // stores milliseconds. For example, 1500000000 s becomes
                                        // 1500000000000 ms. The 1000L literal forces long
                                        // arithmetic, so large second counts do not overflow int.
                                        pushMsg.setRecordStartTime(perMsg.start_time * 1000L);
                                        pushMsg.setRecordTimeLen(perMsg.time_len);
                                        pushMsg.setRecordSite(RecordStoreSite
                                                .getRecordStoreSite(perMsg.save_site));
                                        pushMsg.setRecordPath(perMsg.save_path);
                                        pushMsg.setCreateTime(perMsg.create_time);
                                        // alarm_time is scaled from seconds to milliseconds in the
                                        // same way. create_time on the line above is passed
                                        // through unscaled, so the two time fields on PushMsg are
                                        // in different units.
                                        pushMsg.setAlarmTime(perMsg.alarm_time * 1000L);
                                        pushMsg.setAlarmLevel(AlarmLevel
                                                .getAlarmLevel(perMsg.alarm_level));
                                        pushMsg.setAlarmDeviceId(perMsg.alarm_raw_deviceid);
                                        pushMsg.setRead(perMsg.is_read == 1 ? true : false);

                                        pushMsgList.add(pushMsg);
                                    }

                                    handler.onSuccess(new GetPushMsgListResult(requestId,
                                            pushMsgList, entity.count));
                                }
                            } else {
                                catchSessionErrorState(entity.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(new GetPushMsgListResult(
                                            requestId), entity.code);
                                }
                            }

                        }

                        @Override
                        protected void onFailure(HttpException exception, Response response) {
                            handlePortsUnreachException(request,
                                    new GetPushMsgListResult(requestId), handler, this, exception);
                        }
                    });

            isExecuted = true;
        }
        return isExecuted;
    }
}
