package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.request.param.HttpMethod;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.FamilyDeviceListRequest;
import com.velravik.video.sdk.platform.request.UserDeviceAddRequest;
import com.velravik.video.sdk.platform.request.UserDeviceDelRequest;
import com.velravik.video.sdk.platform.request.UserDeviceDetailInfoRequest;
import com.velravik.video.sdk.platform.request.UserDeviceEditRequest;
import com.velravik.video.sdk.platform.request.UserDeviceListRequest;
import com.velravik.video.sdk.platform.response.FamilyDeviceListResponse;
import com.velravik.video.sdk.platform.response.UserDeviceDetailInfoResponse;
import com.velravik.video.sdk.platform.response.UserDeviceListResponse;
import com.velravik.video.sdk.platform.result.AddDeviceResult;
import com.velravik.video.sdk.platform.result.DeleteDeviceResult;
import com.velravik.video.sdk.platform.result.GetDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.GetFamilyDeviceListResult;
import com.velravik.video.sdk.platform.result.GetPublicDeviceListResult;
import com.velravik.video.sdk.platform.result.SetDeviceAliasResult;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Session {

    static String userId;
    static String password;

    static String SERVER = SERVER_PATH;
    private Map<String, Device> deviceMap;

    /**
     * Asks the server for one page of the family device list, refreshes the cached Device objects
     * and reports them through handler. Returns false when the request is rejected before sending,
     * true once it is queued; true does not mean the server succeeded.
     */
    public boolean getFamilyDeviceList(
            final int sn,
            int orderType,
            int positionFrom,
            int positionTo,
            final PlatformResultHandler handler) {
        // Both positions must be at least 1; nothing checks that positionFrom is not greater than
        // positionTo. Parameters are checked before login, so a bad range reports
        // ParameterException even when logged out.
        if (positionFrom < 1 || positionTo < 1) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetFamilyDeviceListResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetFamilyDeviceListResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }


        FamilyDeviceListRequest requestObject = new FamilyDeviceListRequest(sn, orderType, positionFrom,
                positionTo);
        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                // Parsing, caching into deviceMap and pretreatment all run only when a handler is
                // given; with a null handler a successful reply leaves deviceMap unchanged.
                if (response.code == 0) {
                    if (handler != null) {
                        List<FamilyDeviceListResponse> responsesBody = response.getBodyAsList(FamilyDeviceListResponse.class);
                        List<Device> deviceList = new ArrayList<>();
                        //保存需要预处理的在线设备
                        List<DanaDevSession.DevicePretreatInfo> pretreatInfoList = new ArrayList<>();
                        for (FamilyDeviceListResponse responseBody : responsesBody) {

                            //如果有这个设备，就用这个deviceMap中的这个设备
                            Device device = deviceMap.get(responseBody.device_id);
                            if (device == null) {
                                device = new Device();
                                deviceMap.put(responseBody.device_id, device);
                            }

                            device.setDeviceId(responseBody.device_id);
                            device.setAlias(responseBody.like_name);
                            device.setSn(responseBody.sn);
                            device.setDeviceType(DeviceType.getDeviceType(responseBody.device_type));
                            device.setChannelNum(responseBody.channel_num);
                            device.setLocation(responseBody.location);
                            device.setIp(responseBody.ipaddr);
                            device.setOwnerAccount(responseBody.owner_name);
                            device.setOwnerAlias(responseBody.owner_like_name);
                            device.setGetType(GetType.getGetType(responseBody.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(responseBody.online));
                            device.setCollectionType(CollectionType.getCollectionType(responseBody.is_like));
                            device.setShareType(ShareType.getShareType(responseBody.share_type));
                            device.setProductType(ProductType.getProductType(responseBody.class_code));
                            // Access credentials come from the static userId and password, so
                            // every Device built here shares the current login's values.
                            device.setAccessAuth(userId, password);
                            // A device counts as the user's own when it is MINE or
                            // SHARE_WITH_OTHERS; every other get_type, including an unknown one,
                            // gives false.
                            if (responseBody.get_type == GetType.MINE.getNum() ||
                                responseBody.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }
                            //设置设备所支持的配网方式
                            List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<>();
                            // A missing sup_netset gives an empty list rather than null, so
                            // callers can iterate without a null check.
                            if (responseBody.sup_netset != null) {
                                for (int i = 0; i < responseBody.sup_netset.length; i++) {
                                    netConfigureMethods.add(NetworkConfigureMethod.getNetworkConfigureMethod(responseBody.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(netConfigureMethods);

                            //添加设备的特性
                            Set<Feature> features = new HashSet<>();
                            if (!TextUtils.isEmpty(responseBody.device_feature)) {
                                // A value such as "1,2,x" yields 1 and 2; "x" throws
                                // NumberFormatException, which is caught and skipped, so one bad
                                // entry does not lose the rest.
                                String[] featureStrs = responseBody.device_feature.split(",");
                                if (featureStrs != null) {
                                    for (String featureStr : featureStrs) {
                                        try {
                                            int num = Integer.parseInt(featureStr);
                                            // Numbers that Feature does not know come back as null
                                            // and are dropped; the HashSet also drops repeats, so
                                            // "3,3" gives a single feature.
                                            Feature feature = Feature.getFeature(num);
                                            if (feature != null) {
                                                features.add(feature);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(features);

                            deviceList.add(device);

                            // Only devices that are not PUBLIC and are reported ONLINE are queued,
                            // each carrying the session's static userId and password.
                            if (device.getGetType() != GetType.PUBLIC &&
                                device.getOnlineType() == OnlineType.ONLINE) {
                                DanaDevSession.DevicePretreatInfo pretreatInfo = new DanaDevSession.DevicePretreatInfo();
                                pretreatInfo.deviceId = device.getDeviceId();
                                pretreatInfo.userId = Session.userId;
                                pretreatInfo.userPass = Session.password;
                                pretreatInfoList.add(pretreatInfo);
                            }

                        }

                        // The background task is started only when at least one device qualified,
                        // so an empty or all-offline list starts no task.
                        if (!pretreatInfoList.isEmpty()) {
                            new AsyncTask<List<DanaDevSession.DevicePretreatInfo>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<DanaDevSession.DevicePretreatInfo>... params) {
                                    return null;
                                }
                            }.execute(pretreatInfoList);
                        }

                        handler.onSuccess(new GetFamilyDeviceListResult(sn, deviceList));
                    }
                } else {
                    // A non-zero code is passed to catchSessionErrorState before the handler hears
                    // of it, so any session-state change is made first.
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetFamilyDeviceListResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                // Transport failures go to handlePortsUnreachException with the request and this
                // callback.
                handlePortsUnreachException(request, new GetFamilyDeviceListResult(sn), handler, this, e);
            }
        });

        return true;
    }

    /**
     * Static, so unlike the other calls it has no login check and never calls
     * catchSessionErrorState on an error code.
     */
    public static boolean getPublicDeviceList(final int sn, int positionFrom, int positionTo, final PlatformResultHandler handler) {
        final GetType type = GetType.PUBLIC;
        if (positionFrom < 1 || positionTo < 1) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetPublicDeviceListResult(sn, type),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        UserDeviceListRequest requestObject = new UserDeviceListRequest(sn, type, positionFrom, positionTo);
        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        List<UserDeviceListResponse> responsesBody = response.getBodyAsList(UserDeviceListResponse.class);
                        List<Device> deviceList = new ArrayList<>();
                        for (UserDeviceListResponse responseBody : responsesBody) {
                            // Public devices are always built as new objects and never enter
                            // deviceMap, and no access credentials are set on them.
                            Device device = new Device();
                            device.setDeviceId(responseBody.device_id);
                            device.setAlias(responseBody.like_name);
                            device.setSn(responseBody.sn);
                            device.setDeviceType(DeviceType.getDeviceType(responseBody.device_type));
                            device.setChannelNum(responseBody.channel_num);
                            device.setLocation(responseBody.location);
                            device.setIp(responseBody.ipaddr);
                            device.setOwnerAccount(responseBody.owner_name);
                            device.setOwnerAlias(responseBody.owner_like_name);
                            device.setGetType(GetType.getGetType(responseBody.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(responseBody.online));
                            device.setCollectionType(CollectionType.getCollectionType(responseBody.is_like));
                            device.setShareType(ShareType.getShareType(responseBody.share_type));
                            device.setProductType(ProductType.getProductType(responseBody.class_code));
                            if (responseBody.get_type == GetType.MINE.getNum() ||
                                responseBody.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }

                            //设置设备所支持的配网方式
                            List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<>();
                            if (responseBody.sup_netset != null) {
                                for (int i = 0; i < responseBody.sup_netset.length; i++) {
                                    netConfigureMethods.add(NetworkConfigureMethod.getNetworkConfigureMethod(responseBody.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(netConfigureMethods);

                            //添加设备的特性
                            Set<Feature> features = new HashSet<>();
                            if (!TextUtils.isEmpty(responseBody.device_feature)) {
                                String[] featureStrs = responseBody.device_feature.split(",");
                                if (featureStrs != null) {
                                    for (String featureStr : featureStrs) {
                                        try {
                                            int num = Integer.parseInt(featureStr);
                                            Feature feature = Feature.getFeature(num);
                                            if (feature != null) {
                                                features.add(feature);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(features);

                            deviceList.add(device);
                        }
                        // response.count is handed through with the page so callers can page
                        // beyond it.
                        handler.onSuccess(new GetPublicDeviceListResult(sn, type, deviceList, response.count));
                    }
                } else {
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetPublicDeviceListResult(sn, type), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetPublicDeviceListResult(sn, type), handler, this, e);
            }
        });
        return true;
    }

    /**
     * Same check order as the list call: an empty or null deviceId is rejected before the login
     * state is looked at.
     */
    public boolean getDeviceDetailInfo(final int sn, final String deviceId, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetDeviceDetailInfoResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new GetDeviceDetailInfoResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        UserDeviceDetailInfoRequest requestObject = new UserDeviceDetailInfoRequest(sn, deviceId);
        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        UserDeviceDetailInfoResponse responseBody = response.getBody(UserDeviceDetailInfoResponse.class);
                        DeviceDetailInfo detail = new DeviceDetailInfo();
                        detail.setDeviceId(responseBody.device_id);
                        detail.setAlias(responseBody.like_name);
                        detail.setSn(responseBody.sn);
                        detail.setDeviceType(responseBody.device_type);
                        detail.setChannelNum(responseBody.channel_num);
                        detail.setLocation(responseBody.location);
                        detail.setIpAddress(responseBody.ipaddr);
                        detail.setOwnerAccount(responseBody.owner_name);
                        detail.setOwnerAlias(responseBody.owner_like_name);
                        detail.setOnline(responseBody.online);
                        detail.setProductType(ProductType.getProductType(responseBody.class_code));

                        //设置设备所支持的配网方式
                        List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<>();
                        if (responseBody.sup_netset != null) {
                            for (int i = 0; i < responseBody.sup_netset.length; i++) {
                                netConfigureMethods.add(NetworkConfigureMethod.getNetworkConfigureMethod(responseBody.sup_netset[i]));
                            }
                        }
                        detail.setSupportNetworkConfigureMethods(netConfigureMethods);

                        handler.onSuccess(new GetDeviceDetailInfoResult(sn, detail));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetDeviceDetailInfoResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new GetDeviceDetailInfoResult(sn), handler, this, e);
            }
        });
        return true;
    }

    /**
     * Blocking variant: the request runs on the calling thread. Any failure, whether bad id, not
     * logged in, HTTP error or non-zero code, returns null with no reason given.
     */
    public GetDeviceDetailInfoResult getDeviceDetailInfo(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        if (!isSessionLogin()) {
            return null;
        }

        // The serial number is fixed at 1 here and in the result, since there is no caller sn to
        // echo back.
        UserDeviceDetailInfoRequest requestObject = new UserDeviceDetailInfoRequest(1, deviceId);

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));

        Response response = VelravikHttpClient.newApacheHttpClient(Velravik.getContext()).execute(request);
        if (response.isSuccess()) {
            BaseResponse baseResponse = response.getObject(BaseResponse.class);
            // Unlike the asynchronous calls, a non-zero code here is not passed to
            // catchSessionErrorState.
            if (baseResponse.code == 0) {
                UserDeviceDetailInfoResponse responseBody = baseResponse.getBody(UserDeviceDetailInfoResponse.class);
                DeviceDetailInfo detail = new DeviceDetailInfo();
                detail.setDeviceId(responseBody.device_id);
                detail.setAlias(responseBody.like_name);
                detail.setSn(responseBody.sn);
                detail.setDeviceType(responseBody.device_type);
                detail.setChannelNum(responseBody.channel_num);
                detail.setLocation(responseBody.location);
                detail.setIpAddress(responseBody.ipaddr);
                detail.setOwnerAccount(responseBody.owner_name);
                detail.setOwnerAlias(responseBody.owner_like_name);
                detail.setOnline(responseBody.online);
                detail.setProductType(ProductType.getProductType(responseBody.class_code));

                //设置设备所支持的配网方式
                List<NetworkConfigureMethod> netConfigureMethods = new ArrayList<>();
                if (responseBody.sup_netset != null) {
                    for (int i = 0; i < responseBody.sup_netset.length; i++) {
                        netConfigureMethods.add(NetworkConfigureMethod.getNetworkConfigureMethod(responseBody.sup_netset[i]));
                    }
                }
                detail.setSupportNetworkConfigureMethods(netConfigureMethods);


                GetDeviceDetailInfoResult getDeviceDetailInfoResult = new GetDeviceDetailInfoResult(1, detail);
                return getDeviceDetailInfoResult;
            }
        }

        return null;
    }

    /**
     * alias may be empty but not null; deviceId must be non-empty.
     */
    public boolean addDevice(final int sn, final String deviceId, final String alias, Location location,
                             final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || alias == null) {
            if (handler != null) {
                handler.onOtherFailure(
                        new AddDeviceResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new AddDeviceResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        UserDeviceAddRequest requestObject = new UserDeviceAddRequest(sn, deviceId, alias, location);

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new AddDeviceResult(sn));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new AddDeviceResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new AddDeviceResult(sn), handler, this, e);
            }
        });
        return true;
    }

    /**
     * As with addDevice, an empty alias is accepted while a null one is rejected.
     */
    public boolean setDeviceAlias(final int sn, final String deviceId, final String alias, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || alias == null) {
            if (handler != null) {
                handler.onOtherFailure(
                        new SetDeviceAliasResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new SetDeviceAliasResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        UserDeviceEditRequest requestObject = new UserDeviceEditRequest(sn, deviceId, alias);

        final Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetDeviceAliasResult(sn));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetDeviceAliasResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new SetDeviceAliasResult(sn), handler, this, e);
            }
        });
        return true;
    }


    /**
     * Removes the device on the server only; the shown code does not remove the entry from
     * deviceMap.
     */
    public boolean deleteDevice(final int sn, final String deviceId, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(
                        new DeleteDeviceResult(sn),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(
                        new DeleteDeviceResult(sn),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        UserDeviceDelRequest requestObject = new UserDeviceDelRequest(sn, deviceId);

        final Request request = new Request(SERVER);
        // Only this call sets the method explicitly to POST; the other requests use the Request
        // default.
        request.setMethod(HttpMethod.Post);
        request.setHttpBody(new JsonBody(requestObject));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response rawResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new DeleteDeviceResult(sn));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteDeviceResult(sn), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response response) {
                handlePortsUnreachException(request, new DeleteDeviceResult(sn), handler, this, e);
            }
        });
        return true;
    }

}
