package com.velravik.video.sdk.platform.entity;
import android.text.TextUtils;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.DoorbellAction;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.CloudRecordType;
import com.velravik.video.sdk.platform.constant.Country;
import com.velravik.video.sdk.platform.constant.Currency;
import com.velravik.video.sdk.platform.constant.PaymentMethod;
import com.velravik.video.sdk.platform.constant.PaymentState;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeviceOrderCloudListRequest;
import com.velravik.video.sdk.platform.request.GetCloudServicesRequest;
import com.velravik.video.sdk.platform.request.GetDoorBellStateListRequest;
import com.velravik.video.sdk.platform.request.GetServicesPriceInfoRequest;
import com.velravik.video.sdk.platform.request.QueryDeviceStateRequest;
import com.velravik.video.sdk.platform.request.UserDelCloudServiceRequest;
import com.velravik.video.sdk.platform.request.UserDeviceGetRecordInfoRequest;
import com.velravik.video.sdk.platform.request.UserRecordListRequest;
import com.velravik.video.sdk.platform.response.DeviceOrderCloudListResponse;
import com.velravik.video.sdk.platform.response.GetCloudServicesResponse;
import com.velravik.video.sdk.platform.response.GetDoorBellStateListResponse;
import com.velravik.video.sdk.platform.response.GetServicesPriceInfoResponse;
import com.velravik.video.sdk.platform.response.QueryDeviceStateResponse;
import com.velravik.video.sdk.platform.response.UserDeviceGetRecordInfoResponse;
import com.velravik.video.sdk.platform.response.UserRecordListResponse;
import com.velravik.video.sdk.platform.result.DeleteCloudServiceResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordListResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.platform.result.GetCloudServiceOrderListResult;
import com.velravik.video.sdk.platform.result.GetCloudServicePriceResult;
import com.velravik.video.sdk.platform.result.GetCloudServicesResult;
import com.velravik.video.sdk.platform.result.GetDoorBellStateListResult;
import com.velravik.video.sdk.platform.result.QueryDeviceStateResult;
import com.velravik.video.sdk.utils.DanaLog;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * PlatformSDK的Session类，对外提供使用平台SDK所需的所有业务接口，
 * 能执行平台相关业务操作，获取登陆Session后才可操作
 */
@SuppressWarnings({"unused", "rawtypes"})
public class Session {
    // 平台Server地址
    static String SERVER = Session.SERVER_PATH;

    // 计费平台Server地址
    private static String SERVER_PAY = "https://cloud-service.example:8083/apiv3/video_cloud_service";

    /**
     获取门铃状态列表接口
     @param requestId 请求序列号
     @param deviceIdList 设备ID列表
     @param pageIndex 页码
     @param pageSize 每页数量
     @param platformResultHandler 平台层返回的结果
     @return true时成功提交请求
     **/
    public boolean getDoorBellStateList(final int requestId, List<String> deviceIdList, final int pageIndex,
            final int pageSize, final PlatformResultHandler platformResultHandler) {
        // Every public call follows the same shape: validate parameters, check login, post to a
        // server, then map the body on code 0 or report the code. A null handler is allowed
        // throughout, and then results are simply dropped.
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // Parameters are checked before login state. A logged-out caller passing a page of 0
        // therefore gets ParameterException, not LoginStatusError. deviceIdList is passed through
        // unchecked here, unlike in queryDeviceState.
        if (pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetDoorBellStateListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDoorBellStateListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetDoorBellStateListRequest(requestId, deviceIdList, pageIndex, pageSize)));
        // The request runs asynchronously. The method returns true once it is queued, and the
        // outcome reaches the handler later through exactly one of onSuccess, onCommandExecFailure
        // or the unreachable-port path.
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<GetDoorBellStateListResponse> bell_rsp_list = response.getBodyAsList(
                                GetDoorBellStateListResponse.class);
                        List<DoolBellState> doorBellStateList = new ArrayList<>();
                        for (GetDoorBellStateListResponse item : bell_rsp_list) {
                            DoolBellState doorBellState = new DoolBellState();
                            doorBellState.setDeviceId(item.device_id);
                            doorBellState.setPushId(item.push_id);
                            doorBellState.setAlarmDeviceId(item.alarm_rawdevice);
                            // msg_id is turned into its decimal text, so callers always see the
                            // message id as a String whatever numeric type the server uses.
                            doorBellState.setMsgId(String.valueOf(item.msg_id));
                            doorBellState.setMsgType(PushMsgType.getMsgType(item.msg_type));
                            doorBellState.setMsgTitle(item.msg_title);
                            doorBellState.setMsgBody(item.msg_body);
                            // Only the value 1 counts as true. 0, 2 or any other number from the
                            // server all map to false. The same rule applies to record_flag and
                            // is_read.
                            doorBellState.setHasAttachment(item.att_flag == 1);
                            doorBellState.setAttType(item.att_type);
                            doorBellState.setAttPath(item.att_path);
                            doorBellState.setHasRecord(item.record_flag == 1);
                            // The cast to long must happen before the multiply, because start_time
                            // arrives in seconds and milliseconds overflow int. For example,
                            // 1700000000 * 1000 as int arithmetic wraps, but as long it gives
                            // 1700000000000 ms.
                            doorBellState.setRecordStartTime(((long)item.start_time) * 1000L);
                            doorBellState.setRecordTimeLen(item.time_len);
                            doorBellState.setRecordSite(RecordStoreSite.getRecordStoreSite(item.save_site));
                            doorBellState.setRecordPath(item.save_path);
                            doorBellState.setCreateTime(item.create_time);
                            doorBellState.setAlarmLevel(AlarmLevel.getAlarmLevel(item.alarm_level));
                            doorBellState.setRead(item.is_read == 1);
                            doorBellState.setReportId(item.report_id);
                            doorBellState.setDoorbellAction(DoorbellAction.getDoorbellAction(item.report_state));
                            doorBellStateList.add(doorBellState);
                        }
                        // response.count is passed along with the page, so callers can tell the
                        // total across all pages apart from the size of this list.
                        handler.onSuccess(new GetDoorBellStateListResult(requestId, doorBellStateList, response.count));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDoorBellStateListResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                // The request, a fresh empty result, the handler and this callback are all handed
                // over. This lets transport failures be reported under the same requestId the
                // caller supplied.
                handlePortsUnreachException(request, new GetDoorBellStateListResult(requestId) , handler, this, e);
            }
        });
        success = true;
        return success;
    }

    /**
     设备状态查询接口
     @param requestId 请求序列号
     @param deviceIdList 设备ID列表
     @param platformResultHandler 平台层返回的结果
     @return true时成功提交请求
     **/
    public boolean queryDeviceState(final int requestId, List<String> deviceIdList, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // A null or empty device list is rejected here without contacting the server, and is
        // reported as ParameterException.
        if (deviceIdList == null || deviceIdList.isEmpty()) {
            if (handler != null) {
                handler.onOtherFailure(new QueryDeviceStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new QueryDeviceStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new QueryDeviceStateRequest(requestId, deviceIdList)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    List<QueryDeviceStateResponse> device_state_list = response.getBodyAsList(QueryDeviceStateResponse.class);
                    List<DeviceWorkState> deviceWorkStateList = new ArrayList<>();
                    for (QueryDeviceStateResponse item : device_state_list) {
                        DeviceWorkState deviceWorkState = new DeviceWorkState();
                        deviceWorkState.setDeviceId(item.device_id);
                        // Each raw state number is converted through WorkState.getWorkState, so
                        // callers receive the enum rather than the server's integer.
                        deviceWorkState.setWorkState(WorkState.getWorkState(item.state));
                        deviceWorkStateList.add(deviceWorkState);
                    }
                    if (handler != null) {
                        handler.onSuccess(new QueryDeviceStateResult(requestId, deviceWorkStateList, response.count));
                    }
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new QueryDeviceStateResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new QueryDeviceStateResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }

    /**
     获取设备云录像列表信息接口
     @param requestId 请求序列号
     @param deviceId 设备ID
     @param chanNo 设备通道号
     @param startTime 录像开始时间
     @param pageNo 页号
     @param pageSize 分页大小
     @param platformResultHandler 平台层返回的结果，在onSuccess中将返回List<CloudRecord>为云录像列表
     @return true时成功提交请求
     **/
    public boolean getCloudRecordList(final int requestId, final String deviceId, final int chanNo,
            final long startTime, final int pageNo, final int pageSize, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // chanNo and startTime may be 0. Only negative values, an empty deviceId, or a page number
        // or size below 1 are refused.
        if (TextUtils.isEmpty(deviceId) || chanNo < 0 || startTime < 0
                || pageNo < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserRecordListRequest(requestId, deviceId, chanNo, startTime,
                pageNo, pageSize)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<UserRecordListResponse> record_list_rsp_list = response.getBodyAsList(
                                UserRecordListResponse.class);
                        List<CloudRecord> cloudRecordList = new ArrayList<>();
                        for (UserRecordListResponse item : record_list_rsp_list) {
                            CloudRecord cloudRecord = new CloudRecord();
                            cloudRecord.setDeviceId(item.device_id);
                            cloudRecord.setChannel(item.chan_no);
                            // start_time is stored exactly as the server sent it. Unlike the
                            // doorbell list, it is not multiplied by 1000 here.
                            cloudRecord.setStartTime(item.start_time);
                            cloudRecord.setLength(item.time_len);
                            cloudRecord.setType(CloudRecordType.getCloudRecordType(item.record_type));
                            DanaLog.d(cloudRecord.toString());
                            cloudRecordList.add(cloudRecord);
                        }
                        handler.onSuccess(new GetCloudRecordListResult(requestId, cloudRecordList, response.count));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudRecordListResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudRecordListResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }

    /**
     获取设备云录像播放信息接口
     @param requestId 请求序列号
     @param deviceId 设备ID
     @param chanNo 设备通道号
     @param startTime 录像开始时间
     @param platformResultHandler 平台层返回的结果，在onSuccess中将返回CloudRecordPlayInfo为云录像播放信息
     @return true时成功提交请求
     **/
    public boolean getCloudRecordPlayInfo(final int requestId, final String deviceId, final int chanNo,
            final long startTime, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // The same rule applies as for the record list: an empty deviceId or a negative channel or
        // time is refused before the login check.
        if (TextUtils.isEmpty(deviceId) || chanNo < 0 || startTime < 0) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordPlayInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudRecordPlayInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDeviceGetRecordInfoRequest(requestId, deviceId, chanNo, startTime)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<UserDeviceGetRecordInfoResponse> getRecordInfoRespList = response.getBodyAsList(
                                UserDeviceGetRecordInfoResponse.class
                        );
                        List<CloudRecordPlayInfo> cloudRecordPlayInfoList = new ArrayList<>();
                        // The play information arrives as a list, and every entry is mapped, so a
                        // single start time may yield several CloudRecordPlayInfo objects.
                        for (UserDeviceGetRecordInfoResponse item : getRecordInfoRespList) {
                            CloudRecordPlayInfo cloudRecordPlayInfo = new CloudRecordPlayInfo();
                            cloudRecordPlayInfo.setSite(RecordStoreSite.getRecordStoreSite(item.save_site));
                            cloudRecordPlayInfo.setPath(item.save_path);
                            cloudRecordPlayInfo.setPlayTime(item.pos_offset);
                            cloudRecordPlayInfo.setVersion(item.record_version);
                            cloudRecordPlayInfo.setAudioType(item.audio_type);
                            cloudRecordPlayInfo.setVideoType(item.video_type);
                            cloudRecordPlayInfo.setBucket(item.bucket);
                            cloudRecordPlayInfo.setSecretId(item.secret_id);
                            cloudRecordPlayInfo.setSecretKey(item.secret_key);
                            cloudRecordPlayInfo.setHost(item.url);
                            cloudRecordPlayInfoList.add(cloudRecordPlayInfo);
                        }
                        handler.onSuccess(new GetCloudRecordPlayInfoResult(requestId, cloudRecordPlayInfoList, response.count));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudRecordPlayInfoResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudRecordPlayInfoResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }

    /**
     删除已购买的指定类型的服务器服务
     @param requestId 请求序列号
     @param cloudOrderId 开通的平台云服务订单号
     @param storageType 存储类型
     @param platformResultHandler 平台层返回的结果
     @return true时成功提交请求
     **/
    public boolean deleteCloudService(final int requestId, final String cloudOrderId, final int storageType,
            final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // storageType must be strictly positive, and 0 is refused along with an empty order id.
        if (TextUtils.isEmpty(cloudOrderId) || storageType <= 0) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteCloudServiceResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteCloudServiceResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserDelCloudServiceRequest(requestId, cloudOrderId, storageType)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        // The result for a deletion carries only the requestId. Success is
                        // signalled by onSuccess being called at all.
                        handler.onSuccess(new DeleteCloudServiceResult(requestId));
                    }
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteCloudServiceResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new DeleteCloudServiceResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }

    /**
     获取支持的不同云服务业务类型列表
     @param requestId 请求序列号
     @param platformResultHandler 平台层返回的结果，在onSuccess中将返回List<CloudService>为支持的不同云服务业务类型信息列表
     @return true时成功提交请求
     **/
    public boolean getCloudServices(final int requestId, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // This call has no parameters to check, so login state is the only precondition before
        // posting to the billing server.
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServicesResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new GetCloudServicesRequest(requestId)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<GetCloudServicesResponse> getStorageServicesRespList = response.getBodyAsList(
                                GetCloudServicesResponse.class);
                        List<CloudService> cloudServiceList = new ArrayList<>();
                        for (GetCloudServicesResponse item : getStorageServicesRespList) {
                            // Each entry keeps only the service id and name. The resulting
                            // CloudService objects can be passed back into getCloudServicePrice.
                            cloudServiceList.add(
                                    new CloudService(
                                            item.service_id,
                                            item.service_name
                                    ));
                        }
                        // No count is passed here, unlike the paged calls, because the service
                        // list is requested without pages.
                        handler.onSuccess(new GetCloudServicesResult(requestId, cloudServiceList));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServicesResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudServicesResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }

    /**
     计算指定购买服务器服务的金额
     @param requestId 请求序列号
     @param cloudService 指定CloudService对象
     @param buyTime 购买的时间长度
     @param countryType 购买地所在的国家
     @param platformResultHandler 平台层返回的结果，在onSuccess中将返回Price为购买服务对应的金额
     @return true时成功提交请求
     **/
    public boolean getCloudServicePrice(final int requestId, CloudService cloudService, final int buyTime,
            final Country countryType, final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // A null service or country, or a buyTime of 0 or less, is refused before the login check.
        if (cloudService == null || buyTime <= 0 || countryType == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServicePriceResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServicePriceResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new GetServicesPriceInfoRequest(requestId, cloudService,
                buyTime, countryType)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        // The price reply is a single object read with getBody, not a list like
                        // the other replies.
                        GetServicesPriceInfoResponse priceInfoResponse = response.getBody(
                                GetServicesPriceInfoResponse.class);
                        // total_fee is paired with its currency, so a Price always carries the
                        // unit the billing server quoted.
                        Price price = new Price(priceInfoResponse.total_fee,
                                Currency.getCurrency(priceInfoResponse.currency));
                        handler.onSuccess(new GetCloudServicePriceResult(requestId, price));
                    }
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServicePriceResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudServicePriceResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }

    /**
     获取指定账号下设备的云服务订单列表
     @param requestId 请求序列号
     @param deviceChannelList 要获取的设备通道列表
     @param startTime 开始时间
     @param endTime 结束时间
     @param pageNo 第几页
     @param pageSize 每页数量
     @param platformResultHandler 平台层返回的结果
     @return true时成功提交请求
     **/
    public boolean getCloudServiceOrderList(final int requestId, List<DeviceChannel> deviceChannelList,
            final long startTime, final long endTime, final int pageNo, final int pageSize,
            final PlatformResultHandler platformResultHandler) {
        final PlatformResultHandler handler = platformResultHandler;
        boolean success = false;

        // endTime may equal startTime, but it may not precede it. deviceChannelList itself is not
        // checked here.
        if (startTime < 0 || endTime < startTime || pageNo < 1 || pageSize < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServiceOrderListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return success;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetCloudServiceOrderListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return success;
        }

        final Request request = new Request(SERVER_PAY);
        request.setHttpBody(new JsonBody(new DeviceOrderCloudListRequest(requestId, deviceChannelList,
                startTime, endTime, pageNo, pageSize)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // 请求成功
                    if (handler != null) {
                        List<DeviceOrderCloudListResponse> deviceOrderCloudListResponses =
                                response.getBodyAsList(DeviceOrderCloudListResponse.class);
                        List<HistoryCloudOrder> historyCloudOrderList = new ArrayList<>();
                        for (DeviceOrderCloudListResponse item : deviceOrderCloudListResponses) {
                            HistoryCloudOrder historyCloudOrder = new HistoryCloudOrder();
                            historyCloudOrder.orderId = item.order_id;
                            historyCloudOrder.deviceId = item.device_id;
                            historyCloudOrder.channel = item.chan_no;
                            // The order's service is rebuilt from the id and name in the order
                            // row, not looked up from getCloudServices.
                            historyCloudOrder.cloudService = new CloudService(item.service_id, item.service_name);
                            historyCloudOrder.serviceTime = item.time_len;
                            // Each order keeps its own fee and currency, so orders in one page may
                            // be priced in different currencies.
                            historyCloudOrder.price = new Price(item.total_fee,
                                    Currency.getCurrency(item.currency));
                            // The raw payment method and state numbers are converted through their
                            // enums. PaymentState is read via getPaymentType.
                            historyCloudOrder.payment = PaymentMethod.getPaymentMethod(item.payment_methods);
                            historyCloudOrder.paymentState = PaymentState.getPaymentType(item.state);
                            historyCloudOrder.startTime = item.start_time;
                            historyCloudOrder.expireTime = item.expire_time;
                            historyCloudOrderList.add(historyCloudOrder);
                        }
                        handler.onSuccess(new GetCloudServiceOrderListResult(requestId,
                                historyCloudOrderList, response.count));
                    }
                    return;
                } else {
                    // 通用错误码检测
                    catchSessionErrorState(response.code);
                    // 请求失败
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetCloudServiceOrderListResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new GetCloudServiceOrderListResult(requestId), handler, this, e);
            }
        });
        success = true;
        return success;
    }

}
