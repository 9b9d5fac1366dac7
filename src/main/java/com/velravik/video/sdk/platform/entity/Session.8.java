package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.ClientOsByte;
import com.velravik.video.sdk.platform.constant.ClientOsType;
import com.velravik.video.sdk.platform.constant.ClientType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.FeedbackQueryService;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.AppUpdateCheckRequest;
import com.velravik.video.sdk.platform.request.AppVerCheckRequest;
import com.velravik.video.sdk.platform.request.DeviceCheckIsAddedRequest;
import com.velravik.video.sdk.platform.request.GetDeviceFeatureRequest;
import com.velravik.video.sdk.platform.request.GetSysPushListRequest;
import com.velravik.video.sdk.platform.request.ServicetypeListRequest;
import com.velravik.video.sdk.platform.request.SysPushSetReadRequest;
import com.velravik.video.sdk.platform.response.AppVerCheckResponse;
import com.velravik.video.sdk.platform.response.DeviceCheckIsAddedResponse;
import com.velravik.video.sdk.platform.response.GetDeviceFeatureResponse;
import com.velravik.video.sdk.platform.response.GetSysPushListResponse;
import com.velravik.video.sdk.platform.response.ServicetypeListResponse;
import com.velravik.video.sdk.platform.result.AppUpdateCheckResult;
import com.velravik.video.sdk.platform.result.GetClientVersionInfoResult;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceFeatureResult;
import com.velravik.video.sdk.platform.result.GetFeedbackServiceResult;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;
import com.velravik.video.sdk.platform.result.SetSystemMsgReadResult;
import com.velravik.video.sdk.utils.MD5Util;
import com.velravik.video.sdk.utils.SystemUtil;
import com.velravik.video.sdk.utils.TelephonyUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Session {
    /**
     * The username is shared by all Session instances. getDeviceAddState reads it as the owner
     * name for devices added by the current account.
     */
    static String username;
    /**
     * The base URL for all platform requests except the feedback service.
     */
    static String SERVER = SERVER_PATH;

    /**
     * A separate host used only by getFeedbackService.
     */
    private static String FEEDBACK = "https://support.vendor.example:8088/dana";

    /**
     * 获取列表中设备的添加状态
     *
     * @param requestId
     * @param device_ids
     * @param page_no
     * @param page_size
     * @param handler
     * @return
     */
    public boolean getDeviceAddState(final int requestId, List<String> device_ids,
                                     int page_no, int page_size,
                                     final PlatformResultHandler handler) {
        boolean ret;

        // Parameter errors are checked before login state. A bad argument is therefore reported as
        // ParameterException even when the session is not logged in.
        if (device_ids == null || device_ids.isEmpty() || page_no < 1 || page_size < 1) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceAddStateResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            // Every call to this method returns false and calls onOtherFailure exactly once when
            // rejected. It returns true only when the request has been queued, and the outcome
            // then arrives through the handler.
            if (!isSessionLogin()) {
                ret = false;
                if (handler != null) {
                    handler.onOtherFailure(new GetDeviceAddStateResult(requestId),
                            new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            } else {
                // true means only that the request was dispatched. Success or failure is reported
                // later through the handler callbacks.
                ret = true;
                final Request request = new Request(SERVER);
                request.setHttpBody(
                        new JsonBody(new DeviceCheckIsAddedRequest(requestId, device_ids, page_no,
                                page_size)));
                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse result, Response httpResponse) {
                                // A code of 0 is the only success path. Any other code goes
                                // through catchSessionErrorState before the handler hears about
                                // it, so session-level errors update shared state even when no
                                // handler is given.
                                if (result.code == 0) {
                                    if (handler != null) {
                                        List<DeviceCheckIsAddedResponse> responses = result
                                                .getBodyAsList(DeviceCheckIsAddedResponse.class);
                                        List<DeviceAddState> deviceAddStates = new ArrayList<>();
                                        // A null body list leads to onSuccess with an empty state
                                        // list and the server's count.
                                        if (responses != null) {
                                            for (DeviceCheckIsAddedResponse response : responses) {
                                                DeviceAddState deviceAddState = new DeviceAddState();
                                                deviceAddState.setDeviceId(response.device_id);
                                                deviceAddState
                                                        .setAddType(AddType.getAddType(response
                                                                .is_added));
                                                // When the server reports the device as added by the
                                                // current account, the owner name comes from the
                                                // session's own static username, not from the
                                                // response. The other add types take owner_name from
                                                // the server. The display name comes from the
                                                // response in both branches.
                                                if (deviceAddState.getAddType() == AddType.ADDED_BY_ME) {
                                                    deviceAddState.setOwnerName(username);
                                                    deviceAddState.setOwnerLikeName(
                                                            response.owner_like_name);
                                                } else {
                                                    deviceAddState.setOwnerName(response.owner_name);
                                                    deviceAddState.setOwnerLikeName(
                                                            response.owner_like_name);
                                                }
                                                deviceAddState.setOnlineType(
                                                        OnlineType.getOnlineType(response.online));
                                                List<NetworkConfigureMethod> configureMethods = new ArrayList<>();
                                                // A device with no sup_netset array gets an empty
                                                // list of network configure methods, never null.
                                                if (response.sup_netset != null) {
                                                    for (int i = 0; i < response.sup_netset.length;
                                                         i++) {
                                                        configureMethods.add(NetworkConfigureMethod
                                                                .getNetworkConfigureMethod(
                                                                        response.sup_netset[i]));
                                                    }
                                                }
                                                deviceAddState.setSupportNetworkConfigureMethods(
                                                        configureMethods);
                                                deviceAddStates.add(deviceAddState);
                                            }
                                        }
                                        // result.count is the server's total, which may differ
                                        // from the size of this page's list.
                                        handler.onSuccess(new GetDeviceAddStateResult(requestId,
                                                deviceAddStates,
                                                result.count));
                                    }
                                } else {
                                    catchSessionErrorState(result.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(
                                                new GetDeviceAddStateResult(requestId),
                                                result.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException e, Response httpResponse) {
                                // Transport-level failures are handed to
                                // handlePortsUnreachException together with the original request
                                // and this callback. That call receives everything it would need
                                // to resend the same request and report through the same result
                                // type.
                                handlePortsUnreachException(request,
                                        new GetDeviceAddStateResult(requestId), handler,
                                        this, e);
                            }
                        });
            }
        }

        return ret;
    }

    /**
     * 获取最新版本客户端
     *
     * @param requestId
     * @param partnerid
     * @param clientType
     * @param handler
     */
    public static boolean getClientVersionInfo(int requestId, String partnerid,
                                               ClientType clientType, PlatformResultHandler handler) {
        boolean ret;

        // clientType is the only argument that is validated. partnerid may be null and is passed
        // through as given.
        if (clientType == null) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetClientVersionInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            ret = true;

            int c_type = clientType.getNum();
            String osversion = android.os.Build.VERSION.RELEASE;
            String osname = Build.MANUFACTURER;
            String osmodel = Build.MODEL;
            int ostype = ClientOsType.ANDROID.getNum();
            int osbyte = ClientOsByte._32.getNum();

            // Devices whose SDK_INT is above 20 are reported as 64-bit, and all others as 32-bit.
            // This is a guess from the API level, not a check of the actual process architecture.
            if (Build.VERSION.SDK_INT > 20) {
                osbyte = ClientOsByte._64.getNum();
            }

            // These defaults are sent whenever the package lookup below throws. The request is
            // still sent in that case, with version "1.0.1" and code 1.
            String softverSeq = "1.0.1";
            int softverCode = 1;
            // Any exception while reading package info is printed and swallowed, so a lookup
            // failure never stops the version check from going out.
            try {
                Context context = Velravik.getContext();
                PackageInfo pInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                // The installed app's versionName and versionCode replace the defaults when the
                // lookup succeeds.
                softverSeq = pInfo.versionName;
                softverCode = pInfo.versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }

            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(
                    new AppVerCheckRequest(requestId, partnerid, c_type, osversion, osname,
                            osmodel,
                            ostype, osbyte, softverSeq, softverCode)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse result, Response httpResponse) {
                    // This static method does not call catchSessionErrorState on a non-zero code.
                    // It reports the code to the handler only.
                    if (result.code == 0) {
                        if (handler != null) {
                            ClientUpdateInfo info = new ClientUpdateInfo();

                            List<AppVerCheckResponse> clientInfoList = result
                                    .getBodyAsList(AppVerCheckResponse.class);

                            // Only the first entry of the returned list is used. On an empty or
                            // null list, the handler still gets onSuccess, carrying a
                            // ClientUpdateInfo whose fields were never set.
                            if (clientInfoList != null && !clientInfoList.isEmpty()) {
                                info.setVersion(clientInfoList.get(0).soft_ver);
                                info.setUrl(clientInfoList.get(0).downurl);
                                info.setFileMD5(clientInfoList.get(0).file_md5);
                                info.setUpdateInfo(clientInfoList.get(0).update_log);
                                info.setUpdateTime(clientInfoList.get(0).update_time);
                            }
                            handler.onSuccess(new GetClientVersionInfoResult(requestId, info));
                        }
                    } else {
                        if (handler != null) {
                            handler.onCommandExecFailure(new GetClientVersionInfoResult(requestId),
                                    result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response httpResponse) {
                    handlePortsUnreachException(request,
                            new GetClientVersionInfoResult(requestId), handler, this, e);
                }
            });
        }

        return ret;
    }

    /**
     * app更新检查
     *
     * @param requestId
     * @param partnerId
     * @param clientType
     * @param handler
     */
    public static boolean appUpdateCheck(int requestId, String partnerId,
                                         ClientType clientType, int loginCount,
                                         PlatformResultHandler handler) {
        boolean ret;

        // A null clientType is reported with a GetClientVersionInfoResult, not an
        // AppUpdateCheckResult. Callers that check the result type on this failure path will see
        // the version-info type.
        if (clientType == null) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetClientVersionInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            ret = true;

            int c_type = clientType.getNum();
            String osversion = android.os.Build.VERSION.RELEASE;
            String osname = Build.MANUFACTURER;
            String osmodel = Build.MODEL;
            // The bit width is sent as a decimal string here, while getClientVersionInfo sends it
            // as an int.
            String bitNum = String.valueOf(ClientOsByte._32.getNum());

            if (Build.VERSION.SDK_INT > 20) {
                bitNum = String.valueOf(ClientOsByte._64.getNum());
            }

            String softverSeq = "1.0.1";
            int softverCode = 1;

            // The empty MD5, zero modification time and empty device id stay in the request if any
            // step in the try block throws. Steps after the failing one keep their defaults. For
            // example, if getDeviceId succeeds but the package lookup fails, the device id is sent
            // with an empty MD5.
            String appMD5 = "";
            long packageLastModifyTime = 0;

            String deviceId = "";

            try {
                Context context = Velravik.getContext();
                // The device id is read first, so it is kept even if a later package lookup
                // throws.
                deviceId = TelephonyUtil.getDeviceId(context);
                PackageInfo pInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                String packageSource = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), 0).sourceDir;
                softverSeq = pInfo.versionName;
                softverCode = pInfo.versionCode;

                File sourceFile = new File(packageSource);
                // Hashing the whole installed package file reads it in full on the calling thread,
                // before the asynchronous request is created.
                appMD5 = MD5Util.calculateMD5(sourceFile);
                // lastModified returns 0 when the file cannot be read, which matches the default.
                packageLastModifyTime = sourceFile.lastModified();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Patch versions are collected outside the try block, so an exception from
            // getPatchVersions reaches the caller.
            int[] patchVersions = SystemUtil.getPatchVersions();

            final Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new AppUpdateCheckRequest(requestId, softverSeq,
                    softverCode, partnerId, c_type, patchVersions, loginCount, appMD5,
                    packageLastModifyTime, deviceId, osname, osmodel, bitNum, osversion)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse baseResponse, Response httpResponse) {
                    // Only code 0 reaches the handler. For any other code, neither onSuccess nor
                    // onCommandExecFailure is called.
                    if (baseResponse.code == 0) {
                        if (handler != null) {
                            handler.onSuccess(
                                    new AppUpdateCheckResult(requestId,
                                            baseResponse.getBody()));
                        }
                    }
                }

                @Override
                protected void onFailure(final HttpException e, Response httpResponse) {
                    // Log.e is given e.getMessage() as the message argument.
                    Log.e("Test-Update", e.getMessage());
                    handlePortsUnreachException(request,
                            new AppUpdateCheckResult(requestId), handler, this, e);
                }
            });
        }

        return ret;
    }

    /**
     * 获取所有或者单个设备的推送消息
     *
     * @param requestId
     * @param deviceId
     * @param cur_page_num
     * @param page_size
     * @param handler
     */
    public boolean getSystemMsgList(int requestId, String deviceId, int cur_page_num,
                                    int page_size,
                                    final PlatformResultHandler handler) {
        boolean ret;

        // Page numbers start at 1. A page number or page size of zero or below is rejected before
        // the login check.
        if (cur_page_num < 1 || page_size < 1) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetSystemMsgListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            if (!isSessionLogin()) {
                ret = false;
                if (handler != null) {
                    handler.onOtherFailure(new GetSystemMsgListResult(requestId),
                            new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            } else {
                ret = true;
                // A null deviceId is sent as an empty string. Per the method's own description,
                // this asks for messages of all devices rather than one.
                if (deviceId == null) {
                    deviceId = "";
                }
                final Request request = new Request(SERVER);
                request.setHttpBody(new JsonBody(
                        new GetSysPushListRequest(requestId, deviceId, cur_page_num, page_size)));
                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse result, Response httpResponse) {
                                if (result.code == 0) {
                                    if (handler != null) {
                                        List<GetSysPushListResponse> responses = result
                                                .getBodyAsList(GetSysPushListResponse.class);
                                        List<SystemMsg> systemMsgList = new ArrayList<>();
                                        // The loop assumes getBodyAsList returned a list when the
                                        // code is 0.
                                        for (GetSysPushListResponse response : responses) {
                                            SystemMsg systemMsg = new SystemMsg();
                                            systemMsg.setId(response.id);
                                            systemMsg.setDeviceId(response.device_id);
                                            systemMsg.setSystemMsgType(SystemMsgType
                                                    .getSystemMsgType(response.msg_type));
                                            systemMsg.setCreateTime(response.create_time);
                                            // The server marks a message as read with is_read
                                            // equal to 1. Any other value counts as unread.
                                            systemMsg.setHasRead(response.is_read == 1);
                                            systemMsg.setMsgBody(response.msg_body);
                                            systemMsgList.add(systemMsg);
                                        }
                                        handler.onSuccess(new GetSystemMsgListResult(requestId,
                                                systemMsgList,
                                                result.count));
                                    }
                                } else {
                                    catchSessionErrorState(result.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(
                                                new GetSystemMsgListResult(requestId),
                                                result.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException e, Response httpResponse) {
                                handlePortsUnreachException(request,
                                        new GetSystemMsgListResult(requestId), handler,
                                        this, e);
                            }
                        });
            }
        }

        return ret;
    }

    /**
     * 将系统消息置为已读
     *
     * @param requestId
     * @param messageId
     * @param handler
     */
    public boolean setSystemMsgRead(int requestId, int messageId,
                                    final PlatformResultHandler handler) {
        boolean ret;

        // Zero is accepted as a message id. Only negative ids are rejected.
        if (messageId < 0) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new SetSystemMsgReadResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            if (!isSessionLogin()) {
                ret = false;
                if (handler != null) {
                    handler.onOtherFailure(new SetSystemMsgReadResult(requestId),
                            new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            } else {
                ret = true;
                final Request request = new Request(SERVER);
                request.setHttpBody(
                        new JsonBody(new SysPushSetReadRequest(requestId, messageId)));
                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse result, Response httpResponse) {
                                if (result.code == 0) {
                                    if (handler != null) {
                                        handler.onSuccess(
                                                new SetSystemMsgReadResult(requestId));
                                    }
                                } else {
                                    catchSessionErrorState(result.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(
                                                new SetSystemMsgReadResult(requestId),
                                                result.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException e, Response httpResponse) {
                                handlePortsUnreachException(request,
                                        new SetSystemMsgReadResult(requestId), handler,
                                        this, e);
                            }
                        });
            }
        }

        return ret;
    }

    /**
     * 获取设备的特性列表
     *
     * @param requestId
     * @param deviceIds
     * @param handler
     */
    public boolean getDeviceFeature(int requestId, List<String> deviceIds,
                                    final PlatformResultHandler handler) {
        boolean ret;

        if (deviceIds == null || deviceIds.isEmpty()) {
            ret = false;
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceFeatureResult(requestId),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
        } else {
            if (!isSessionLogin()) {
                ret = false;
                if (handler != null) {
                    handler.onOtherFailure(new GetDeviceFeatureResult(requestId),
                            new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            } else {
                ret = true;
                final Request request = new Request(SERVER);
                request.setHttpBody(
                        new JsonBody(new GetDeviceFeatureRequest(requestId, deviceIds)));
                HttpAsyncExecutor.newInstance()
                        .execute(request, new HttpModelHandler<BaseResponse>() {
                            @Override
                            protected void onSuccess(BaseResponse result, Response httpResponse) {
                                if (result.code == 0) {
                                    if (handler != null) {
                                        List<GetDeviceFeatureResponse> responses = result
                                                .getBodyAsList(
                                                        GetDeviceFeatureResponse.class);
                                        List<DeviceFeature> deviceFeatures = new ArrayList<>();
                                        for (GetDeviceFeatureResponse response : responses) {
                                            DeviceFeature deviceFeature = new DeviceFeature();
                                            deviceFeature.setDeviceId(response.device_id);
                                            // A HashSet is used, so repeated codes in the list
                                            // produce a single feature.
                                            Set<Feature> features = new HashSet<>();
                                            // device_feature is a comma-separated list of integer
                                            // codes. Empty entries, non-numeric entries and codes
                                            // with no matching Feature are skipped one at a time,
                                            // so one bad entry never drops the rest. For example,
                                            // "1,x,3" yields the features for 1 and 3, if both
                                            // exist.
                                            if (!TextUtils.isEmpty(response.device_feature)) {
                                                String[] spits = response.device_feature
                                                        .split(",");
                                                if (spits != null) {
                                                    for (String split : spits) {
                                                        try {
                                                            Feature feature =
                                                                    Feature.getFeature(
                                                                            Integer.parseInt(
                                                                                    split));
                                                            if (feature != null) {
                                                                features.add(feature);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            deviceFeature.setFeature(features);
                                            deviceFeatures.add(deviceFeature);
                                        }
                                        // The result holds one DeviceFeature per response entry.
                                        // Entries whose feature string is empty carry an empty
                                        // set.
                                        handler.onSuccess(new GetDeviceFeatureResult(requestId,
                                                deviceFeatures));
                                    }
                                } else {
                                    catchSessionErrorState(result.code);
                                    if (handler != null) {
                                        handler.onCommandExecFailure(
                                                new GetDeviceFeatureResult(requestId),
                                                result.code);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(HttpException e, Response httpResponse) {
                                handlePortsUnreachException(request,
                                        new GetDeviceFeatureResult(requestId), handler,
                                        this, e);
                            }
                        });
            }
        }

        return ret;
    }

    /**
     * 根据查询条件获取反馈服务类型
     *
     * @param requestId
     * @param query
     * @param handler
     */
    public boolean getFeedbackService(final int requestId, final FeedbackQueryService query,
                                      final PlatformResultHandler handler) {
        boolean invoked;

        // A null query is still passed into the failure result so the caller can match the failure
        // to its request.
        if (query == null) {
            invoked = false;

            if (handler != null) {
                handler.onOtherFailure(new GetFeedbackServiceResult(requestId, query),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
        } else {
            invoked = true;

            // Feedback service types are fetched from the separate FEEDBACK host, not from SERVER.
            // No login check is made here, so this call works before sign-in.
            final Request request = new Request(FEEDBACK);
            request.setHttpBody(new JsonBody(new ServicetypeListRequest(requestId, query.getNum())));
            HttpAsyncExecutor.newInstance()
                    .execute(request, new HttpModelHandler<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse result, Response httpResponse) {
                            if (result.code == 0) {
                                if (handler != null) {
                                    List<ServicetypeListResponse> responses = result
                                            .getBodyAsList(
                                                    ServicetypeListResponse.class);

                                    // The order of service types follows the server's response.
                                    List<FeedbackService> serviceList = new ArrayList<>();

                                    for (ServicetypeListResponse response : responses) {
                                        final FeedbackService feedbackService =
                                                new FeedbackService();
                                        feedbackService.setId(response.type_id);
                                        feedbackService.setDescription(response.type_desc);

                                        serviceList.add(feedbackService);
                                    }

                                    handler.onSuccess(
                                            new GetFeedbackServiceResult(requestId, query,
                                                    serviceList));
                                }
                            } else {
                                // Unlike the login check, session error handling still runs on
                                // this path.
                                catchSessionErrorState(result.code);
                                if (handler != null) {
                                    handler.onCommandExecFailure(
                                            new GetFeedbackServiceResult(requestId, query),
                                            result.code);
                                }
                            }
                        }

                        @Override
                        protected void onFailure(HttpException e, Response httpResponse) {
                            handlePortsUnreachException(request,
                                    new GetFeedbackServiceResult(requestId, query), handler,
                                    this, e);
                        }
                    });
        }

        // invoked is false only for a null query. Otherwise the request was queued.
        return invoked;
    }
}
