package com.velravik.video.sdk.platform.entity;
import android.text.TextUtils;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.v4.CollectionType;
import com.velravik.video.sdk.platform.constant.v4.DeviceSupportCmd;
import com.velravik.video.sdk.platform.constant.v4.Feature;
import com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.v4.OnlineType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.constant.v4.ShareType;
import com.velravik.video.sdk.platform.device.superdevice.MixSuperDevice;
import com.velravik.video.sdk.platform.device.superdevice.SuperDeviceFactory;
import com.velravik.video.sdk.platform.device.sylph.Sylph;
import com.velravik.video.sdk.platform.entity.v4.Device;
import com.velravik.video.sdk.platform.entity.v4.DeviceDetailInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.v4.GetSubDeviceListRequest;
import com.velravik.video.sdk.platform.request.v4.MyUnionHomeDeviceListRequest;
import com.velravik.video.sdk.platform.request.v4.UserDeviceDetailInfoRequest;
import com.velravik.video.sdk.platform.request.v4.UserGetLikeRequest;
import com.velravik.video.sdk.platform.response.v4.GetSubDeviceListResponse;
import com.velravik.video.sdk.platform.response.v4.MyUnionHomeDeviceListResponse;
import com.velravik.video.sdk.platform.response.v4.UserDeviceDetailInfoResponse;
import com.velravik.video.sdk.platform.response.v4.UserGetLikeResponse;
import com.velravik.video.sdk.platform.result.v4.GetSubDeviceListResult;
import com.velravik.video.sdk.platform.result.v4.MyUnionHomeDeviceListResult;
import com.velravik.video.sdk.platform.result.v4.UserDeviceDetailInfoResult;
import com.velravik.video.sdk.platform.result.v4.UserGetLikeResult;
import com.velravik.video.sdk.utils.PlatfromArgUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry point for the V4 device-server queries. Each public method checks its arguments and the
 * login state on the calling thread, then sends one asynchronous JSON request and reports the
 * outcome to the given handler. The handler may be null, in which case results are dropped.
 */
public class Session {
    /**
     * Shared by every Session instance. Each device built from a list response receives these
     * credentials through setAccessAuth.
     */
    static String userId;

    static String password;

    /**
     * Every request in this class is posted to this single endpoint. The JSON body carries the
     * request type.
     */
    static String V4_DEVICE_SERVER = "https://device-server.example:" + ServerPorts.CMS_SERVER_PORT
            + Session.V4_DEVICE_SERVER_SUFFIX;

    /**
     * 我的联合设备列表
     *
     * @param requestId     请求标志id。该标志id会包含在返回结果中。
     * @param houseId       家庭id
     * @param startPosition 起始位置，须大于0
     * @param pageSize      每页大小，须大于0
     * @param handler       查询结果接收器。详见PlatformResultHandler及其子类，以及MyUnionHomeDeviceListResult
     * @see PlatformResultHandler
     * @see com.velravik.video.sdk.platform.result.v4.MyUnionHomeDeviceListResult
     */
    public boolean myUnionHomeDeviceListV4(final int requestId, String houseId,
                                           int startPosition, int pageSize,
                                           final PlatformResultHandler handler) {
        // The return value is true only when a request was actually dispatched. A false return
        // means the handler has already been told why, synchronously, before this method returns.
        boolean result = false;
        // Arguments are checked before the login state. A caller that is both logged out and
        // passing bad paging values gets ParameterException, not LoginStatusError.
        if (startPosition <= 0 || pageSize <= 0) {
            if (handler != null) {
                handler.onOtherFailure(new MyUnionHomeDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new MyUnionHomeDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .LoginStatusError));
            }
        } else {
            // The request is final because the failure callback hands this same object to
            // handlePortsUnreachException.
            final Request request = new V4Request(V4_DEVICE_SERVER);
            JsonBody body = new JsonBody(new MyUnionHomeDeviceListRequest(requestId,
                    houseId, startPosition, pageSize));
            request.setHttpBody(body);
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse result, Response response) {
                    // Only code 0 counts as success. Any other code goes to catchSessionErrorState
                    // first and then to onCommandExecFailure.
                    if (result.code == 0) {
                        List<MyUnionHomeDeviceListResponse> responses =
                                result.getBodyAsList(MyUnionHomeDeviceListResponse.class);

                        // Devices keep the order in which the server lists them. An empty body
                        // gives an empty list, which is still reported through onSuccess.
                        List<Device> devices = new ArrayList<Device>();
                        for (MyUnionHomeDeviceListResponse res : responses) {
                            List<ProductType> productTypes = PlatfromArgUtil.handleDeviceProductCodeArg
                                    (res.class_code);
                            // The factory picks the concrete Device class from the parsed product
                            // types. The response's device id is supplied as well.
                            Device device = SuperDeviceFactory.createDeviceByProductType
                                    (productTypes, res.device_id);
                            // MixSuperDevice and Sylph instances do not get the parsed list
                            // assigned here. For them, getProductTypes() below returns whatever
                            // the factory set.
                            if (!(device instanceof MixSuperDevice) &&
                                    !(device instanceof Sylph)) {
                                device.setProductTypes(productTypes);
                            }

                            device.setAccessAuth(userId, password);

                            device.setAlias(res.like_name);
                            device.setDeviceId(res.device_id);
                            device.setLocation(res.location);
                            device.setOnlineType(OnlineType.getOnlineType(res.online));
                            device.setChannelNum(res.channel_num);
                            device.setIp(res.ipaddr);
                            device.setOwnerAccount(res.owner_name);
                            device.setOwnerAlias(res.owner_like_name);

                            // device_cmd is a comma-separated list of names. Names that
                            // getDeviceSupportCmd does not recognise (null) are skipped. Any
                            // exception aborts the loop but keeps the entries already added, so
                            // the device still gets a list, possibly a partial one.
                            List<DeviceSupportCmd> deviceSupportCmdList = new ArrayList<DeviceSupportCmd>();
                            String deviceCmdString = res.device_cmd;
                            try {
                                if (!TextUtils.isEmpty(deviceCmdString)) {
                                    String[] arr = deviceCmdString.split(",");
                                    for (String s : arr) {
                                        DeviceSupportCmd c = DeviceSupportCmd
                                                .getDeviceSupportCmd(s);
                                        if (c != null) {
                                            deviceSupportCmdList.add(c);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setSupportCmds(deviceSupportCmdList);


                            // sup_netset is a comma-separated list of integers. A non-numeric
                            // entry makes Integer.parseInt throw, which ends the loop. For
                            // example, "1,x,3" keeps at most the method for 1, and the entry for 3
                            // is never read. Unknown numbers are skipped.
                            List<NetworkConfigureMethod> networkConfigureMethodList =
                                    new ArrayList<NetworkConfigureMethod>();
                            String supNetSetString = res.sup_netset;
                            try {
                                if (!TextUtils.isEmpty(supNetSetString)) {
                                    String[] nums = supNetSetString.split(",");
                                    NetworkConfigureMethod m;
                                    for (String num : nums) {
                                        m = NetworkConfigureMethod
                                                .getNetworkConfigureMethod(Integer.parseInt(num));
                                        if (m != null) {
                                            networkConfigureMethodList.add(m);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setSupportNetworkConfigureMethods
                                    (networkConfigureMethodList);


                            // A Set, so repeated codes collapse: "2,2,5" yields at most two
                            // features. Parsing stops at the first non-numeric entry, just as for
                            // sup_netset.
                            Set<Feature> featureSet = new HashSet<Feature>();
                            String featureNumString = res.device_feature;
                            try {
                                if (!TextUtils.isEmpty(featureNumString)) {
                                    String[] nums = featureNumString.split(",");
                                    Feature f;
                                    for (String num : nums) {
                                        f = Feature.getFeature(Integer.parseInt(num));
                                        if (f != null) {
                                            featureSet.add(f);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setFeatures(featureSet);
                            device.setShareType(ShareType.getShareType(res.share_type));
                            device.setCollectionType(CollectionType.getCollectionType(res.is_like));
                            device.setSn(res.sn);
                            device.setHouseId(res.home_guid);
                            device.setAreaId(res.area_guid);

                            // The hub flag comes from the freshly parsed product types, not from
                            // the device's own list. A null parse result counts as "not a hub".
                            if (productTypes != null && productTypes.contains
                                    (ProductType.HUB)) {
                                device.setIsHubDevice(true);
                            } else {
                                device.setIsHubDevice(false);
                                // This branch also runs when productTypes is null. It then relies
                                // on getProductTypes() of the factory-built device being non-null.
                                device.getProductTypes().remove(ProductType.HUB);
                            }
                            device.setHubDeviceId(res.hub_id);

                            devices.add(device);
                        }

                        if (handler != null) {
                            // One result object carries all devices for this page, tagged with the
                            // caller's requestId.
                            handler.onSuccess(new MyUnionHomeDeviceListResult(requestId, devices));
                        }
                    } else {
                        // The error code is passed to the session error check before the handler
                        // sees it. Any session state change that check makes is already in place
                        // when the callback runs.
                        catchSessionErrorState(result.code);
                        if (handler != null) {
                            handler.onCommandExecFailure(
                                    new MyUnionHomeDeviceListResult(requestId), result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response response) {
                    // Transport failures do not reach the handler directly. An empty result, the
                    // handler, the original request and this callback are all passed on together.
                    handlePortsUnreachException(request, new MyUnionHomeDeviceListResult
                            (requestId), handler, this, e);
                }
            });
            // Set only after execute has been called. Completion happens later on the callback.
            result = true;
        }


        return result;
    }

    /**
     * 获取子设备列表
     *
     * @param requestId         请求标志Id。该Id会包含在返回结果中
     * @param parentDeviceId    父设备的Id
     * @param sudDeviceStartNum 子设备起始编号，须大于0
     * @param maxCount          最大请求个数，须大于0
     * @param resultHandler     回调处理。详见PlatformResultHandler及其子类，结果见GetSubDeviceListResult
     * @see PlatformResultHandler
     * @see GetSubDeviceListResult
     */
    public boolean getSubDeviceListV4(final int requestId, String parentDeviceId,
                                      int sudDeviceStartNum, int maxCount,
                                      final PlatformResultHandler resultHandler) {
        boolean result = false;
        // The start number and count must both be at least 1. Zero is rejected here, unlike in
        // userGetLikeV4.
        if (sudDeviceStartNum <= 0 || maxCount <= 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetSubDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetSubDeviceListResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .LoginStatusError));
            }
        } else {
            // Same endpoint and dispatch pattern as myUnionHomeDeviceListV4. Only the request body
            // and result type differ.
            final Request request = new V4Request(V4_DEVICE_SERVER);
            JsonBody body = new JsonBody(new GetSubDeviceListRequest(requestId,
                    parentDeviceId, sudDeviceStartNum, maxCount));
            request.setHttpBody(body);
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse result, Response response) {
                    if (result.code == 0) {
                        List<GetSubDeviceListResponse> responses =
                                result.getBodyAsList(GetSubDeviceListResponse.class);
                        List<Device> devices = new ArrayList<Device>();

                        // Each sub-device is built exactly like a device in the union home list,
                        // including credentials, parsed capabilities and hub flag.
                        for (GetSubDeviceListResponse res : responses) {
                            List<ProductType> productTypes = PlatfromArgUtil.handleDeviceProductCodeArg
                                    (res.class_code);
                            Device device = SuperDeviceFactory.createDeviceByProductType
                                    (productTypes, res.device_id);
                            // MixSuperDevice and Sylph keep the product types their factory gave
                            // them.
                            if (!(device instanceof MixSuperDevice) &&
                                    !(device instanceof Sylph)) {
                                device.setProductTypes
                                        (productTypes);

                            }

                            device.setAccessAuth(userId, password);

                            device.setAlias(res.like_name);
                            device.setDeviceId(res.device_id);
                            device.setLocation(res.location);
                            device.setOnlineType(OnlineType.getOnlineType(res.online));
                            device.setChannelNum(res.channel_num);
                            device.setIp(res.ipaddr);
                            device.setOwnerAccount(res.owner_name);
                            device.setOwnerAlias(res.owner_like_name);

                            // Unknown command names are dropped. An exception keeps whatever was
                            // collected before it.
                            List<DeviceSupportCmd> deviceSupportCmdList =
                                    new ArrayList<DeviceSupportCmd>();
                            String deviceCmdString = res.device_cmd;
                            try {
                                if (!TextUtils.isEmpty(deviceCmdString)) {
                                    String[] arr = deviceCmdString.split(",");
                                    for (String s : arr) {
                                        DeviceSupportCmd c = DeviceSupportCmd
                                                .getDeviceSupportCmd(s);
                                        if (c != null) {
                                            deviceSupportCmdList.add(c);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setSupportCmds(deviceSupportCmdList);


                            // "1,x,3" stops at "x", so at most the method for 1 is kept. Unknown
                            // numbers are skipped.
                            List<NetworkConfigureMethod> networkConfigureMethodList =
                                    new ArrayList<NetworkConfigureMethod>();
                            String supNetSetString = res.sup_netset;
                            try {
                                if (!TextUtils.isEmpty(supNetSetString)) {
                                    String[] nums = supNetSetString.split(",");
                                    NetworkConfigureMethod m;
                                    for (String num : nums) {
                                        m = com.velravik.video.sdk.platform
                                                .constant.v4.NetworkConfigureMethod
                                                .getNetworkConfigureMethod(Integer.parseInt(num));
                                        if (m != null) {
                                            networkConfigureMethodList.add(m);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setSupportNetworkConfigureMethods(networkConfigureMethodList);


                            // Duplicate feature codes collapse in the Set. A malformed entry ends
                            // parsing early.
                            Set<Feature> featureSet = new HashSet<Feature>();
                            String featureNumString = res.device_feature;
                            try {
                                if (!TextUtils.isEmpty(featureNumString)) {
                                    String[] nums = featureNumString.split(",");
                                    Feature f;
                                    for (String num : nums) {
                                        f = Feature.getFeature(Integer.parseInt(num));
                                        if (f != null) {
                                            featureSet.add(f);
                                        }
                                    }
                                }
                            } catch (Exception e) {}
                            device.setFeatures(featureSet);

                            device.setShareType(ShareType.getShareType(res.share_type));
                            device.setCollectionType(CollectionType.getCollectionType(res
                                    .is_like));
                            device.setSn(res.sn);
                            device.setHouseId(res.home_guid);
                            device.setAreaId(res.area_guid);

                            // A null parse result is treated as a non-hub device.
                            if (productTypes != null && productTypes.contains
                                    (ProductType.HUB)) {
                                device.setIsHubDevice(true);
                            } else {
                                device.setIsHubDevice(false);
                                device.getProductTypes().remove(ProductType.HUB);
                            }
                            device.setHubDeviceId(res.hub_id);

                            devices.add(device);

                        }

                        if (resultHandler != null) {
                            resultHandler.onSuccess(new GetSubDeviceListResult(requestId,
                                    devices));
                        }
                    } else {
                        // Session error handling runs before the failure callback, as in the other
                        // queries.
                        catchSessionErrorState(result.code);
                        if (resultHandler != null) {
                            resultHandler.onCommandExecFailure(new GetSubDeviceListResult
                                    (requestId), result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response response) {
                    // An empty GetSubDeviceListResult is handed over with the request and this
                    // callback.
                    handlePortsUnreachException(request, new GetSubDeviceListResult
                            (requestId), resultHandler, this, e);
                }
            });
            result = true;
        }

        return result;
    }

    /**
     * 获取收藏设备列表
     * 本次取出的字段包括：device_id(设备编号)
     *
     * @param requestId     请求编号。该编号会返回在查询结果中
     * @param setIndex      查询起始Index，不可小于0
     * @param setCount      查询最大的设备个数，不可小于0
     * @param resultHandler 回调处理。详见PlatformResultHandler及其子类，结果见UserGetLikeResult
     * @see PlatformResultHandler
     * @see UserGetLikeResult
     */
    public boolean userGetLikeV4(final int requestId, int setIndex, int setCount,
                                 final PlatformResultHandler resultHandler) {
        boolean result = false;
        // Here zero is accepted for both index and count; only negatives are rejected. So setIndex
        // 0 with setCount 0 still sends a request.
        if (setIndex < 0 || setCount < 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserGetLikeResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserGetLikeResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .LoginStatusError));
            }
        } else {
            // The result lists only device ids. No Device objects are built for favourites.
            final Request request = new V4Request(V4_DEVICE_SERVER);

            JsonBody body = new JsonBody(new UserGetLikeRequest(requestId, setIndex,
                    setCount));
            request.setHttpBody(body);
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse result, Response response) {
                    if (result.code == 0) {
                        // The order of ids follows the server list. Duplicate ids are kept as
                        // sent.
                        List<UserGetLikeResponse> responses = result.getBodyAsList
                                (UserGetLikeResponse.class);
                        List<String> deviceIds = new ArrayList<String>();
                        for (UserGetLikeResponse res : responses) {
                            deviceIds.add(res.device_id);
                        }
                        if (resultHandler != null) {
                            resultHandler.onSuccess(new UserGetLikeResult(requestId,
                                    deviceIds));
                        }
                    } else {
                        // Any non-zero code triggers the session error check before the handler is
                        // called.
                        catchSessionErrorState(result.code);
                        if (resultHandler != null) {
                            resultHandler.onCommandExecFailure(new UserGetLikeResult(requestId),
                                    result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response response) {
                    // An empty UserGetLikeResult accompanies the transport failure.
                    handlePortsUnreachException(request, new UserGetLikeResult(requestId),
                            resultHandler, this, e);
                }
            });
            result = true;
        }


        return result;
    }


    /**
     * 获取设备详细信息
     *
     * @param requestId     请求编号
     * @param deviceId      设备编号
     * @param resultHandler 回调处理。详见PlatformResultHandler及其子类，结果见UserDeviceDetailInfoResult
     * @see PlatformResultHandler
     * @see UserDeviceDetailInfoResult
     */
    public boolean userDeviceDetailInfoV4(final int requestId, String deviceId,
                                          final PlatformResultHandler resultHandler) {
        boolean result = false;
        // A null or empty deviceId fails with ParameterException before the login state is looked
        // at.
        if (TextUtils.isEmpty(deviceId)) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserDeviceDetailInfoResult(requestId),
                        new HttpClientException(HttpClientException.ClientException
                                .ParameterException));
            }
        } else if (!isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserDeviceDetailInfoResult(
                        requestId), new HttpClientException(HttpClientException.ClientException
                        .LoginStatusError));
            }
        } else {
            // A single device is requested, so the body is read with getBody, not getBodyAsList.
            final Request request = new V4Request(V4_DEVICE_SERVER);
            JsonBody body =
                    new JsonBody(new UserDeviceDetailInfoRequest(requestId, deviceId));
            request.setHttpBody(body);
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse result, Response response) {
                    if (result.code == 0) {
                        // The response body is parsed only when there is a handler to receive it.
                        // With no handler, a successful reply is discarded unread.
                        if (resultHandler != null) {
                            UserDeviceDetailInfoResponse res =
                                    result.getBody(UserDeviceDetailInfoResponse.class);
                            // A plain DeviceDetailInfo is used, not a factory-built Device. No
                            // credentials, commands, features or hub data are attached here.
                            DeviceDetailInfo deviceInfo = new DeviceDetailInfo();
                            deviceInfo.setAlias(res.like_name);
                            deviceInfo.setDeviceId(res.device_id);
                            deviceInfo.setLocation(res.location);
                            deviceInfo.setOnlineType(OnlineType.getOnlineType(res.online));
                            deviceInfo.setChannelNum(res.channel_num);
                            deviceInfo.setIp(res.ipaddr);
                            deviceInfo.setOwnerAccount(res.owner_name);
                            deviceInfo.setOwnerAlias(res.owner_like_name);

                            // Unlike the list queries, this loop adds whatever
                            // getNetworkConfigureMethod returns without a null check. A
                            // non-numeric entry still stops parsing, keeping earlier entries:
                            // "2,x" keeps only the entry for 2.
                            List<NetworkConfigureMethod> networkConfigureMethodList =
                                    new ArrayList<NetworkConfigureMethod>();
                            String supNetSetString = res.sup_netset;
                            try {
                                if (!TextUtils.isEmpty(supNetSetString)) {
                                    String[] nums = supNetSetString.split(",");
                                    for (String num : nums) {
                                        networkConfigureMethodList.add(NetworkConfigureMethod
                                                .getNetworkConfigureMethod(Integer.parseInt
                                                        (num)));
                                    }
                                }
                            } catch (Exception e) {}
                            deviceInfo.setSupportNetworkConfigureMethods
                                    (networkConfigureMethodList);

                            // The parsed product-type list is stored as it comes back from
                            // handleDeviceProductCodeArg, with no hub filtering.
                            deviceInfo.setProductType(PlatfromArgUtil.handleDeviceProductCodeArg(res
                                    .class_code));

                            deviceInfo.setSn(res.sn);
                            resultHandler.onSuccess(new UserDeviceDetailInfoResult(requestId,
                                    deviceInfo));
                        }
                    } else {
                        // Non-zero codes go through the session error check first, even when the
                        // handler is null.
                        catchSessionErrorState(result.code);
                        if (resultHandler != null) {
                            resultHandler.onCommandExecFailure(new UserDeviceDetailInfoResult
                                    (requestId), result.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response response) {
                    // An empty UserDeviceDetailInfoResult is passed on with the request and this
                    // callback.
                    handlePortsUnreachException(request, new UserDeviceDetailInfoResult
                            (requestId), resultHandler, this, e);
                }
            });
            result = true;
        }


        return result;
    }
}
