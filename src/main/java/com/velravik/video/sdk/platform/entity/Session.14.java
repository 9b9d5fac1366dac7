package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.velravik.video.comm.port.CheckPortRunnable;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.AddressType;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.constant.SuspendLevel;
import com.velravik.video.sdk.platform.entity.v4.Point;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.GetPosInfoRequest;
import com.velravik.video.sdk.platform.request.SetSuspendLevelRequest;
import com.velravik.video.sdk.platform.request.v4.CreateHomeRequest;
import com.velravik.video.sdk.platform.request.v4.RemoveHomeRequest;
import com.velravik.video.sdk.platform.request.v4.SetHomeAreaRequest;
import com.velravik.video.sdk.platform.request.v4.SetHomeRequest;
import com.velravik.video.sdk.platform.response.GetPosInfoResponse;
import com.velravik.video.sdk.platform.response.v4.CreateHomeResponse;
import com.velravik.video.sdk.platform.result.GetLocationResult;
import com.velravik.video.sdk.platform.result.SetSuspendLevelResult;
import com.velravik.video.sdk.platform.result.v4.CreateHomeResult;
import com.velravik.video.sdk.platform.result.v4.RemoveHomeResult;
import com.velravik.video.sdk.platform.result.v4.SetHomeAreaResult;
import com.velravik.video.sdk.platform.result.v4.SetHomeResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 平台API服务运行管理主体。
 */
public class Session {

    static String SERVER_SUFFIX = "/apiv3/user";

    static String V4_DEVICE_SERVER_SUFFIX = "/v4/user/device";
    static String V4_DEVICE_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + Session.V4_DEVICE_SERVER_SUFFIX;
    static String V4_HOME_SERVER_SUFFIX = "/v4/user/home";
    static String V4_HOME_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + Session.V4_HOME_SERVER_SUFFIX;
    static String V4_REG_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/user/reg";
    static String V4_MSG_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/user/msg";
    static String V4_CMD_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/iot_user_device";

    /**
     * SERVER and the V4 URLs are mutable statics shared by all sessions. Failover rewrites their
     * port in place, so every one of them must contain ":<CMS_SERVER_PORT>/" for the rewrite to
     * match.
     */
    static String SERVER = Session.SERVER_PATH;

    private Map<String, Device> deviceMap;

    private SessionState sessionState;


    /**
     * 设备休眠更新间隔，对指定设备发送休眠信息更新请求，并通过回调返回执行结果。
     */
    public boolean setSuspendLevel(final int requestId, final String deviceId, final SuspendLevel suspendLevel, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || suspendLevel == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetSuspendLevelResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetSuspendLevelResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        SetSuspendLevelRequest setSuspendLevelRequest = new SetSuspendLevelRequest(requestId, deviceId, suspendLevel);
        request.setHttpBody(new JsonBody(setSuspendLevelRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetSuspendLevelResult(requestId));
                    }
                    return;
                }
                // A non-zero code can end the whole session before the caller sees the command
                // failure.
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new SetSuspendLevelResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new SetSuspendLevelResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }

    /**
     * 设备定位，请求设备的坐标、IP及地址信息。
     */
    public boolean getLocation(final int requestId, AddressType addressType,
                               List<LocationBaseInfo> lbList, final PlatformResultHandler handler) {
        if (lbList == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetLocationResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetLocationResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        GetPosInfoRequest getPosInfoRequest = new GetPosInfoRequest(requestId,addressType,lbList);
        request.setHttpBody(new JsonBody(getPosInfoRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // The body is read as a list only when code is 0. Error responses never reach
                    // this parsing.
                    List<GetPosInfoResponse> list = response.getBodyAsList(GetPosInfoResponse.class);
                    List<LocationBaseInfo> liList = new ArrayList<LocationBaseInfo>();
                    for (GetPosInfoResponse getPosInfoResponse : list) {
                        liList.add(new LocationBaseInfo(getPosInfoResponse.location, getPosInfoResponse.ipaddr, getPosInfoResponse.address));
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetLocationResult(requestId,liList));
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new GetLocationResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new GetLocationResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }


    /**
     * SERVER can change at run time when the V1 port switch rewrites it. Callers should read it
     * again rather than cache it.
     */
    public String getServerPath() {
        return SERVER;
    }


    /**
     * This is the shared onFailure path for all platform calls. ServerPorts.isPortsUnreachV2 picks
     * the strategy. Under V1, if nothing is resent, the handler gets onOtherFailure with the
     * original exception.
     */
    static void handlePortsUnreachException(Request request, PlatformResult platformResult,
                                            PlatformResultHandler handler, HttpModelHandler httpModelHandler, HttpException exception) {
        if (ServerPorts.isPortsUnreachV2) {
            handlePortsUnreachExceptionV2(request, platformResult, handler, httpModelHandler, exception);
        } else {
            if (!handlePortsUnreachExceptionV1(request, httpModelHandler, exception)) {
                if (handler != null) {
                    handler.onOtherFailure(platformResult, exception);
                }
            }
        }
    }


    /**
     * The newer strategy does not rewrite URLs here. A background CheckPortRunnable is started,
     * and it calls onResult to ask for a resend. Only a network UnReachable error on one of the
     * six known server URLs gets this path. A null exception, any other error type, or an unknown
     * URL is reported straight to the handler as onOtherFailure.
     */
    private static void handlePortsUnreachExceptionV2(final Request request,
                                                      final PlatformResult platformResult,
                                                      final PlatformResultHandler handler,
                                                      final HttpModelHandler httpModelHandler,
                                                      final HttpException exception){
        DanaLog.e("TEST_PORT","handlePort start");
        try {
            if (exception == null ||
                    (!request.getUrl().equals(SERVER) && !request.getUrl().equals(V4_HOME_SERVER)
                            && !request.getUrl().equals(V4_DEVICE_SERVER)
                            && !request.getUrl().equals(V4_MSG_SERVER)
                            && !request.getUrl().equals(V4_REG_SERVER)
                            && !request.getUrl().equals(V4_CMD_SERVER))
                    ) {
                if (handler != null) {
                    DanaLog.e("TEST_PORT","onFailure  1");
                    handler.onOtherFailure(platformResult, exception);
                }
                return;
            }
        } catch(HttpClientException e){
            DanaLog.e("TEST_PORT","onFailure  2");
            if (handler != null) {
                handler.onOtherFailure(platformResult, exception);
            }

            return;
        }
        DanaLog.e("TEST_PORT","handlePort start one");
        if (exception.getType() == HttpException.ExceptionType.net
                && ((HttpNetException) exception).getExceptionType() == HttpNetException.NetException.UnReachable) {
            DanaLog.e("TEST_PORT","handlePort thread start");
            Thread thread = new Thread(new CheckPortRunnable(request, platformResult, handler,
            exception, new CheckPortRunnable.OnDispatchResultListener() {
                @Override
                public boolean onResult() {

                    DanaLog.e("TEST_PORT", "handlePort thread start two");
                    // The resend cap is set again on every resend, so it follows the current
                    // length of the port array.
                    request.setMaxReSendTimes(ServerPorts.CMS_SERVER_PORTS_ARRAY.length);
                    int reSendTimes = request.getReSendTimes();
                    if (reSendTimes < request.getMaxReSendTimes()) {
                        DanaLog.e("TEST_PORT","handlePort thread start one");
                        reSendTimes++;

                        request.setReSendTimes(reSendTimes);
                        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                                .execute(request, httpModelHandler);
                        DanaLog.e("TEST_PORT","onFailure  4");
                        // Returning true means a resend was queued. False means the budget of one
                        // resend per port is spent, and the runnable decides what the handler
                        // receives.
                        return true;
                    }
                    DanaLog.e("TEST_PORT","onFailure  5");
                    return false;

                }
            }));
            thread.start();
        }else{
            DanaLog.e("TEST_PORT","onFailure  3");
            DanaLog.e("TEST_PORT","handlePort last......");
            if (handler != null) {
                handler.onOtherFailure(platformResult, exception);
            }
        }
    }


    /**
     * The older strategy moves the whole client to the next port in CMS_SERVER_PORTS_ARRAY. It
     * rewrites every static server URL and then resends at once on the caller's thread. It is
     * synchronized because it changes shared static URLs and the current port. It returns false
     * when the exception is not a network UnReachable error or when the retry budget is used up,
     * and the caller then reports the failure itself.
     */
    @Deprecated
    private static synchronized boolean handlePortsUnreachExceptionV1(Request request, HttpModelHandler httpModelHandler, HttpException exception) {
        if (exception == null || exception.getType() != HttpException.ExceptionType.net
                || ((HttpNetException) exception).getExceptionType() != HttpNetException.NetException.UnReachable) {
            return false;
        }
        try {
            // 切换到下一个端口，并更新所有服务器地址
            if (request.getUrl().equals(SERVER) || request.getUrl().equals(V4_HOME_SERVER)
                    || request.getUrl().equals(V4_DEVICE_SERVER)
                    || request.getUrl().equals(V4_MSG_SERVER)
                    || request.getUrl().equals(V4_REG_SERVER)
                    || request.getUrl().equals(V4_CMD_SERVER)) {
                List<String> currentPortList = Arrays.asList(ServerPorts.CMS_SERVER_PORTS_ARRAY);
                int portIndex = currentPortList.indexOf(ServerPorts.CMS_SERVER_PORT);
                // The port list wraps around. For example, with ports [a, b, c] and current port
                // c, index 2 is the last, so the port goes back to a.
                if (portIndex < currentPortList.size() - 1) {
                    // This replaces ":<port>/" with the colon and slash included, so digits
                    // elsewhere in the URL are not touched. The current port must be updated after
                    // all the URLs, because each replace looks for the old port.
                    SERVER = SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_HOME_SERVER = V4_HOME_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_DEVICE_SERVER = V4_DEVICE_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_MSG_SERVER = V4_MSG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_REG_SERVER = V4_REG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    V4_CMD_SERVER = V4_CMD_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(portIndex + 1) + "/");
                    ServerPorts.CMS_SERVER_PORT = currentPortList.get(portIndex + 1);
                }else{
                    SERVER = SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_HOME_SERVER = V4_HOME_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_DEVICE_SERVER = V4_DEVICE_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_MSG_SERVER = V4_MSG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_REG_SERVER = V4_REG_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    V4_CMD_SERVER = V4_CMD_SERVER.replace(":" + ServerPorts.CMS_SERVER_PORT + "/",
                            ":" + currentPortList.get(0) + "/");
                    ServerPorts.CMS_SERVER_PORT = currentPortList.get(0);
                }
            }
            // The request is matched by path suffix and moved to the rewritten URL. The order
            // matters only if one suffix contains another. A URL that matches none keeps its old
            // address.
            if(request.getUrl().contains(SERVER_SUFFIX)){
                request.setUrl(SERVER);
            }else if(request.getUrl().contains(V4_HOME_SERVER_SUFFIX)){
                request.setUrl(V4_HOME_SERVER);
            }else if(request.getUrl().contains(V4_DEVICE_SERVER_SUFFIX)){
                request.setUrl(V4_DEVICE_SERVER);
            }else if(request.getUrl().contains("/v4/user/msg")){
                request.setUrl(V4_MSG_SERVER);
            }else if(request.getUrl().contains("/v4/user/reg")){
                request.setUrl(V4_REG_SERVER);
            }else if(request.getUrl().contains("/v4/iot_user_device")){
                request.setUrl(V4_CMD_SERVER);
            }
        } catch (HttpClientException ignored) {
        }
        // Resends are capped at one per configured port. With 3 ports, a request is sent at most 4
        // times: the first try plus 3 resends.
        request.setMaxReSendTimes(ServerPorts.CMS_SERVER_PORTS_ARRAY.length);
        int reSendTimes = request.getReSendTimes();
        if (reSendTimes < request.getMaxReSendTimes()) {
            reSendTimes++;
            request.setReSendTimes(reSendTimes);
            // A new client instance is used for each resend. The same httpModelHandler is reused,
            // so another failure comes back through onFailure and this method again, until the cap
            // is reached.
            HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                    .execute(request, httpModelHandler);
            return true;
        }
        return false;
    }

    /**
     * Only ONLINE counts as logged in. Every platform call checks this before sending and, if it
     * fails, reports LoginStatusError to the handler without sending anything.
     */
    public boolean isSessionLogin() {
        if (sessionState == SessionState.ONLINE) {
            return true;
        }
        return false;
    }

    /**
     * 如果session错误，停掉服务。<br>
     * 销毁并清除所有session设备连接。<br>
     * 处理错误状态。发出错误广播。
     */
    public synchronized void catchSessionErrorState(int code) {
        if (code == 1001 || code == 1004 || code == 2222 || code == 1005 || code == 1007 || code == 80009
                || code == Integer.MAX_VALUE) {
            DanaLog.d("error", "error:" + code);
            if (sessionState != SessionState.ONLINE) {
                DanaLog.d("error", "error:" + code + " line 6109");
                return;
            }
            // The new state is set before the service is stopped and the broadcast is sent.
            // Listeners then read the post-error state from the extra, and a second error arriving
            // at the same time sees a non-ONLINE state.
            sessionState = SessionState.getSessionState(code);
            Context context = Velravik.getContext();
            Intent intentStop = new Intent(context, VelravikService.class);
            context.stopService(intentStop);

            Intent intent = new Intent();
            intent.setAction("com.velravik.video.sdk.action.ACTION_SESSION_ERROR");
            intent.putExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_STATE", sessionState);
            intent.putExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE", code);
            Velravik.getContext().sendBroadcast(intent);
            DanaLog.d("error", "error:" + code + " sendbroadcast");

            // Entries are removed through the iterator. Calling deviceMap.remove here would throw
            // ConcurrentModificationException. Each connection is destroyed on a background task,
            // so it may still be closing after the map is already empty.
            Iterator<Map.Entry<String, Device>> iterator = deviceMap.entrySet().iterator();
            while (iterator.hasNext()) {
                // The connection is captured in a final local because the map entry is gone by the
                // time the task runs.
                final Connection connection = iterator.next().getValue().getConnection();
                new SimpleTask<Void>() {
                    @Override
                    protected Void doInBackground() {
                        connection.destroy();
                        return null;
                    }
                }.execute();
                iterator.remove();
            }
        }
    }

    /**
     * This creates a home on the v4 home endpoint. The home name must not be empty and the
     * location must not be null. On success the handler gets the server-assigned home_guid and
     * home_id. V4Request is used instead of Request, as in every other v4 call here.
     */
    public boolean createHomeV4(final int requestId, String homeName, Point location, final PlatformResultHandler handler){
        if (TextUtils.isEmpty(homeName) || location == null) {
            if (handler != null) {
                handler.onOtherFailure(new CreateHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new CreateHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        CreateHomeRequest createHomeRequest = new CreateHomeRequest(requestId, homeName, location);
        final Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(createHomeRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // The body is parsed only when a handler exists, because the parsed fields are
                    // used for nothing else.
                    if (handler != null) {
                        CreateHomeResponse createHomeResponse = response.getBody(CreateHomeResponse.class);
                        CreateHomeResult result = new CreateHomeResult(requestId, createHomeResponse.home_guid,
                                createHomeResponse.home_id);
                        handler.onSuccess(result);
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new CreateHomeResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new CreateHomeResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }

    /**
     * This removes a home by guid. An empty guid is rejected before the login check, so a bad
     * parameter is reported first even when logged out.
     */
    public boolean removeHomeV4(final int requestId,String homeGuid, final PlatformResultHandler handler){
        if (TextUtils.isEmpty(homeGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new V4Request(V4_HOME_SERVER);
        RemoveHomeRequest removeHomeRequest = new RemoveHomeRequest(requestId, homeGuid);
        request.setHttpBody(new JsonBody(removeHomeRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new RemoveHomeResult(requestId));
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new RemoveHomeResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new RemoveHomeResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }

    /**
     * This updates a home's name and location. The guid and name must be non-empty and the
     * location non-null. All three are sent together, so a partial update is not possible through
     * this call.
     */
    public boolean setHomeV4(final int requestId, String homeGuid, String homeName, Point location, final PlatformResultHandler handler){
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(homeName) || location == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new V4Request(V4_HOME_SERVER);
        SetHomeRequest setHomeRequest = new SetHomeRequest(requestId, homeGuid, homeName, location);
        request.setHttpBody(new JsonBody(setHomeRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetHomeResult(requestId));
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new SetHomeResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new SetHomeResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }

    /**
     * This sets a home's province and city codes. All three strings must be non-empty. The codes
     * are passed through unchecked, and their meaning is decided by the server.
     */
    public boolean setHomeAreaV4(final int requestId, String homeGuid, String provCode, String cityCode, final PlatformResultHandler handler){
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(provCode) || TextUtils.isEmpty(cityCode)) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeAreaResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeAreaResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new V4Request(V4_HOME_SERVER);
        SetHomeAreaRequest setHomeRequest = new SetHomeAreaRequest(requestId, homeGuid, provCode, cityCode);
        request.setHttpBody(new JsonBody(setHomeRequest));

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetHomeAreaResult(requestId));
                    }
                    return;
                }
                catchSessionErrorState(response.code);
                if (handler != null) {
                    handler.onCommandExecFailure(new SetHomeAreaResult(requestId), response.code);
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request, new SetHomeAreaResult(requestId), handler, this,
                        exception);
            }
        });

        return true;
    }
}
