package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.DeleteMessageType;
import com.velravik.video.sdk.platform.constant.HandleShareType;
import com.velravik.video.sdk.platform.constant.LocationType;
import com.velravik.video.sdk.platform.constant.MsgStatus;
import com.velravik.video.sdk.platform.constant.PushStatus;
import com.velravik.video.sdk.platform.constant.SysMsgType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeleteSystemMsgRequest;
import com.velravik.video.sdk.platform.request.GetAppManualUrlRequest;
import com.velravik.video.sdk.platform.request.GetMsgPushStatusRequest;
import com.velravik.video.sdk.platform.request.GetSysMsgAbstractV2Request;
import com.velravik.video.sdk.platform.request.GetSysMsgListV2Request;
import com.velravik.video.sdk.platform.request.GetUnHandledSharesRequest;
import com.velravik.video.sdk.platform.request.HandleUserDeviceShareRequest;
import com.velravik.video.sdk.platform.request.SetLocationRequest;
import com.velravik.video.sdk.platform.request.SetMsgPushStatusRequest;
import com.velravik.video.sdk.platform.request.SetSysMsgReadV2Request;
import com.velravik.video.sdk.platform.response.DeleteSystemMsgResponse;
import com.velravik.video.sdk.platform.response.GetAppManualUrlResponse;
import com.velravik.video.sdk.platform.response.GetMsgPushStatusResponse;
import com.velravik.video.sdk.platform.response.GetSysMsgAbstractV2Response;
import com.velravik.video.sdk.platform.response.GetSysMsgListV2Response;
import com.velravik.video.sdk.platform.response.GetUnHandledSharesResponse;
import com.velravik.video.sdk.platform.result.DeleteSystemMsgResult;
import com.velravik.video.sdk.platform.result.GetAppManualUrlResult;
import com.velravik.video.sdk.platform.result.GetMsgPushStatusResult;
import com.velravik.video.sdk.platform.result.GetSysMsgAbstractV2Result;
import com.velravik.video.sdk.platform.result.GetSysMsgListV2Result;
import com.velravik.video.sdk.platform.result.GetUnHandleSharesResult;
import com.velravik.video.sdk.platform.result.HandleUserDeviceShareResult;
import com.velravik.video.sdk.platform.result.SetLocationResult;
import com.velravik.video.sdk.platform.result.SetMsgPushStatusResult;
import com.velravik.video.sdk.platform.result.SetSysMsgReadV2Result;
import java.util.ArrayList;
import java.util.List;

public class Session {
    /**
     * Every request in this class is sent to this one server path. The operation is chosen by the
     * JSON body model, not by the URL.
     */
    static String SERVER = Session.SERVER_PATH;


    /**
     * Asks the server for the manual URL for an app type and language. Returns false and reports a
     * parameter failure when lang is empty or type is null. Otherwise it returns true once the
     * request is queued, and the result arrives later through the handler.
     */
    public boolean getAppManualUrl(final int requestId, AppType type, String lang, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(lang) || type == null) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetAppManualUrlResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        final Request req = new Request(SERVER);
        GetAppManualUrlRequest request = new GetAppManualUrlRequest(requestId, type, lang);
        req.setHttpBody(new JsonBody(request));
        // Unlike the other calls, this one builds its executor on an Apache client made from the
        // SDK context. It also checks no login state, so it can be used before a session exists.
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                // When no handler is given, the reply is still received but is dropped without any
                // callback.
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        List<GetAppManualUrlResponse> list = baseResponse.getBodyAsList(GetAppManualUrlResponse.class);
                        // A successful reply with no manual entries still reports success, but
                        // with an empty URL. If several entries come back, only the first one's
                        // url is used.
                        if (list == null || list.size() <= 0)
                            handler.onSuccess(new GetAppManualUrlResult(requestId, ""));
                        else
                            handler.onSuccess(new GetAppManualUrlResult(requestId, list.get(0).url));


                    } else {
                        handler.onCommandExecFailure(new GetAppManualUrlResult(requestId), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                // Transport failures go through the shared unreachable-port handling. It receives
                // the same Request object and this callback, so it can act on them again.
                handlePortsUnreachException(req, new GetAppManualUrlResult(requestId), handler, this, httpException);
            }
        });
        // true only means the request was queued. The outcome is delivered later through the
        // handler.
        return true;
    }


    /**
     * 处理用户共享接口
     * 共享
     */
    public boolean handleUserDeviceShare(final int request_id, String user_name,
                                         String device_id, HandleShareType type, final PlatformResultHandler handle) {
        if (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(device_id) || type == null) {
            if (handle != null) {
                handle.onOtherFailure(
                        new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check comes after argument checks, so a bad argument is reported even when
        // logged out.
        if (!isSessionLogin()) {
            if (handle != null) {
                handle.onOtherFailure(new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new Request(SERVER);
        // The share type is sent as its numeric value from getNum, not as the enum itself.
        HandleUserDeviceShareRequest requestModel = new HandleUserDeviceShareRequest(request_id, user_name, type.getNum(), device_id);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handle != null) {
                    if (baseResponse.code == 0) {
                        handle.onSuccess(new HandleUserDeviceShareResult(request_id));
                    } else {
                        // Runs before the handler is told of the failure, so any session state
                        // change from this code is already applied when onCommandExecFailure runs.
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handle.onCommandExecFailure(new HandleUserDeviceShareResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new HandleUserDeviceShareResult(request_id), handle, this, httpException);
            }
        });
        // true only means the request was queued. The outcome is delivered later through the
        // handler.
        return true;
    }

    /**
     * Pages are numbered from 1, and count must be at least 1. For example, page_num 0 or count 0
     * is rejected before any request is sent.
     */
    public boolean getUnHandleShares(final int request_id, int page_num,
                                     int count, final PlatformResultHandler handle) {
        if (page_num < 1 || count < 1) {
            if (handle != null) {
                handle.onOtherFailure(
                        new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check comes after the paging checks, so bad paging is reported even when
        // logged out.
        if (!isSessionLogin()) {
            if (handle != null) {
                handle.onOtherFailure(new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new Request(SERVER);
        GetUnHandledSharesRequest requestModel = new GetUnHandledSharesRequest(request_id, page_num, count);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handle != null) {
                    if (baseResponse.code == 0) {
                        List<GetUnHandledSharesResponse> list = baseResponse.getBodyAsList(GetUnHandledSharesResponse.class);
                        // The server's total count is passed along with the page, so callers can
                        // work out how many pages remain. For example, a count of 45 at 10 per
                        // page gives 5 pages.
                        GetUnHandleSharesResult result = new GetUnHandleSharesResult(request_id, list, baseResponse.count);
                        handle.onSuccess(result);

                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handle.onCommandExecFailure(new GetUnHandleSharesResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new GetUnHandleSharesResult(request_id), handle, this, httpException);
            }
        });
        return true;
    }

    /**
     * Fetches system messages after last_msg_id, up to max_msg_count. Neither value is
     * range-checked here; only the login state is checked before sending.
     */
    public boolean getSysMsgListV2(final int request_id, long last_msg_id,
                                   int max_msg_count, final PlatformResultHandler handle) {
        if (!isSessionLogin()) {
            if (handle != null) {
                handle.onOtherFailure(new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        GetSysMsgListV2Request requestModel = new GetSysMsgListV2Request(request_id, last_msg_id, max_msg_count);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handle != null) {
                    if (baseResponse.code == 0) {
                        List<GetSysMsgListV2Response> list = baseResponse.getBodyAsList(GetSysMsgListV2Response.class);
                        List<SystemMsgNew> resultList = new ArrayList<SystemMsgNew>();
                        // Only entries with msg_type 1 are kept, so the result list can be shorter
                        // than the page the server returned. It can also be empty even when
                        // max_msg_count messages came back.
                        for (GetSysMsgListV2Response response2 : list) {
                            //filter share message
                            if (response2.msg_type == 1) {
                                SystemMsgNew systemMsgNew = new SystemMsgNew();
                                systemMsgNew.setCreate_time(response2.create_time);
                                // The server sends is_read as a number. Only 1 counts as read, and
                                // any other value becomes unread.
                                systemMsgNew.setIs_read(response2.is_read == 1);
                                systemMsgNew.setMsg_body(response2.msg_body);
                                systemMsgNew.setMsg_id(response2.msg_id);
                                systemMsgNew.setMsg_type(SysMsgType.geSysMsgType(response2.msg_type));
                                systemMsgNew.setMsgStatus(MsgStatus.getMsgStatus(response2.status));
                                resultList.add(systemMsgNew);
                            }

                        }
                        GetSysMsgListV2Result result = new GetSysMsgListV2Result(request_id, resultList);
                        handle.onSuccess(result);
                    } else {
                        handle.onCommandExecFailure(new GetSysMsgListV2Result(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new GetUnHandleSharesResult(request_id), handle, this, httpException);
            }
        });
        return true;
    }

    /**
     * Fetches the unread count and latest system message. page_num and count must both be at least
     * 1, and the session must be logged in.
     */
    public boolean getSysMsgAbstractV2(final int request_id, int page_num,
                                       int count, final PlatformResultHandler handler) {
        if (page_num < 1 || count < 1) {
            if (handler != null) {
                handler.onOtherFailure(
                        new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check comes after the paging checks, so bad paging is reported even when
        // logged out.
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new HandleUserDeviceShareResult(request_id),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new Request(SERVER);
        GetSysMsgAbstractV2Request requestModel = new GetSysMsgAbstractV2Request(request_id, page_num, count);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        GetSysMsgAbstractV2Response sysResponse = baseResponse.getBody(GetSysMsgAbstractV2Response.class);
                        // The handler is called only when the body parses, has a last message, and
                        // that message is a share message. Any other successful reply produces no
                        // callback at all, so callers must not wait on one.
                        if (sysResponse != null && sysResponse.getLast_msg() != null &&
                                sysResponse.getLast_msg().msg_type == SysMsgType.SHARE) {
                            GetSysMsgAbstractV2Result result = new GetSysMsgAbstractV2Result(request_id, sysResponse.getUnread_count(),
                                    sysResponse.getLast_msg());
                            handler.onSuccess(result);
                        }
                    } else {
                        handler.onCommandExecFailure(new GetSysMsgAbstractV2Result(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new GetSysMsgAbstractV2Result(request_id), handler, this, httpException);
            }
        });
        return true;
    }

    /**
     * 设置系统消息的已读状态
     */
    public boolean setSysMsgReadV2(final int request_id, String msg_id_list,
                                   final PlatformResultHandler handler) {
        // An empty or null list is rejected with a parameter failure and no request is sent.
        if (TextUtils.isEmpty(msg_id_list)) {
            if (handler != null) {
                handler.onOtherFailure(
                        new SetSysMsgReadV2Result(request_id),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        SetSysMsgReadV2Request requestModel = new SetSysMsgReadV2Request(request_id, msg_id_list);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        SetSysMsgReadV2Result result = new SetSysMsgReadV2Result(request_id);
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new SetSysMsgReadV2Result(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new SetSysMsgReadV2Result(request_id), handler, this, httpException);
            }
        });
        return true;
    }


    /**
     * 设置地理位置
     */
    public boolean setLocation(final int request_id, LocationType locationType,
                               String key, Location loaction, final PlatformResultHandler handler) {
        final Request request = new Request(SERVER);
        SetLocationRequest requestModel = new SetLocationRequest(request_id, locationType, key, loaction);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        SetLocationResult result = new SetLocationResult(request_id);
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new SetLocationResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new SetLocationResult(request_id), handler, this, httpException);
            }
        });
        return true;
    }

    /**
     * 删除系统消息
     */
    public boolean deleteSystemMsg(final int request_id, String msg_id,
                                   DeleteMessageType type, final PlatformResultHandler handler) {
        final Request request = new Request(SERVER);
        DeleteSystemMsgRequest requestModel = new DeleteSystemMsgRequest(request_id, msg_id, type.getType());
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        DeleteSystemMsgResponse body = baseResponse.getBody(DeleteSystemMsgResponse.class);
                        // On success, the reported total is taken from the reply body's total
                        // field.
                        DeleteSystemMsgResult result = new DeleteSystemMsgResult(request_id, body.total);
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new DeleteSystemMsgResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new DeleteSystemMsgResult(request_id), handler, this, httpException);
            }
        });
        return true;
    }

    /**
     * 获取推送状态
     */
    public boolean getMsgPushStatus(final int request_id, final PlatformResultHandler handler) {
        final Request request = new Request(SERVER);
        GetMsgPushStatusRequest requestModel = new GetMsgPushStatusRequest(request_id);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        GetMsgPushStatusResponse body = baseResponse.getBody(GetMsgPushStatusResponse.class);
                        // The numeric status from the body is mapped to a PushStatus before being
                        // reported.
                        GetMsgPushStatusResult result = new GetMsgPushStatusResult(request_id, PushStatus.getPushStatus(body.status));
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new GetMsgPushStatusResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new GetMsgPushStatusResult(request_id), handler, this, httpException);
            }
        });
        return true;
    }

    /**
     * 设置推送状态
     */
    public boolean setMsgPushStatus(final int request_id, PushStatus status,
                                    final PlatformResultHandler handler) {
        final Request request = new Request(SERVER);
        SetMsgPushStatusRequest requestModel = new SetMsgPushStatusRequest(request_id, status);
        request.setHttpBody(new JsonBody(requestModel));

        HttpAsyncExecutor asyncExecutor = HttpAsyncExecutor.newInstance();
        asyncExecutor.execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (handler != null) {
                    if (baseResponse.code == 0) {
                        SetMsgPushStatusResult result = new SetMsgPushStatusResult(request_id);
                        handler.onSuccess(result);
                    } else {
                        Session.this.catchSessionErrorState(baseResponse.code);
                        handler.onCommandExecFailure(new SetMsgPushStatusResult(request_id), baseResponse.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response response) {
                handlePortsUnreachException(request, new SetMsgPushStatusResult(request_id), handler, this, httpException);
            }
        });
        return true;
    }
}
