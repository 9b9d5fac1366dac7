package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;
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
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.UserDeviceListRequest;
import com.velravik.video.sdk.platform.response.UserDeviceListResponse;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the signed-in user's credentials and the endpoint shared by every Session; each Device
 * built here receives userId and password through setAccessAuth.
 */
public class Session {
    static String password;
    static String userId;
    static String SERVER = SERVER_PATH;

    /**
     * Keyed by device_id. A device seen in any earlier list call keeps its Device instance, so
     * callers holding that object see it updated in place.
     */
    private Map<String, Device> deviceMap;

    /**
     * 获取设备列表，异步方法
     * @param requestId 上层生成的唯一id
     * @param getType 列表类型（本人设备，已分享，共享给我，公共的），参考{@link com.velravik.video.sdk.platform.constant.GetType}
     * @param pageIndex 页索引 （从1开始）
     * @param pageSize 页大小（每页显示多少条）
     * @param handler 回调函数
     * @return boolean 是否成功
     * @exceptionRemark 当登录异常，会在{@link PlatformResultHandler.onOtherFailure(BaseResult, HttpException)}中返回HttpException.{@link com.velravik.video.sdk.http.exception.HttpClientException.ClientException.LoginStatusError}
     */
    public boolean getDeviceList(final int requestId, final GetType getType,
                                 final int pageIndex, final int pageSize, final PlatformResultHandler handler) {
        // Checks arguments before the login state, so a bad argument is reported as
        // ParameterException even when not logged in. Page numbering starts at 1, so pageIndex 0
        // is rejected.
        if (getType == null || pageIndex < 1 || pageSize < 1) {
            if (handler != null) {
                // Unlike the login failure below, this result carries getType.
                handler.onOtherFailure(new GetDeviceListResult(requestId, getType),
                        new HttpClientException(ClientException.ParameterException));
            }
            // False means nothing was sent. True at the end only means the request was dispatched;
            // the outcome always arrives through the handler.
            return false;
        }
        // No request is sent without a logged-in session; the handler gets LoginStatusError.
        if (!this.isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetDeviceListResult(requestId),
                        new HttpClientException(ClientException.LoginStatusError));
            }
            return false;
        }
        // This combined type has no single server request. It is split into a MINE query and a
        // SHARE_WITH_ME query with the same page arguments, and their results are merged.
        if (getType == GetType.MINE_AND_SHARE_WITH_ME) {
            HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance();
            final Request mineRequest = new Request(SERVER);
            mineRequest.setHttpBody(
                    new JsonBody(new UserDeviceListRequest(requestId, GetType.MINE, pageIndex, pageSize)));
            Request shareWithMeRequest = new Request(SERVER);
            shareWithMeRequest.setHttpBody(
                    new JsonBody(new UserDeviceListRequest(requestId, GetType.SHARE_WITH_ME, pageIndex, pageSize)));
            
            // Both callbacks append here. The order depends on which response arrives first, not
            // on which request was sent first.
            final List<Device> totalList = new ArrayList<Device>();
            // The count of 2 matches the two requests. Each callback must count down exactly once
            // on every path, success, error code or failure, or the await below never returns.
            final CountDownLatch latch = new CountDownLatch(2);
            // Counts transport failures. Only the value 2, meaning both requests failed, turns
            // into OtherException.
            final AtomicInteger failTime = new AtomicInteger(0);//失败次数
            // Counts responses with a non-zero code. Only the value 2 reports a command failure;
            // one good response is enough to report success.
            final AtomicInteger errorcodeTime = new AtomicInteger(0);//错误次数
            // Only the MINE callback stores its code here, so a command failure reports the code
            // from the MINE response.
            final AtomicInteger errorcode = new AtomicInteger(0);//错误码
            executor.execute(mineRequest, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse response, Response httpResponse) {
                    // Code 0 is the only success value. Any other code is counted as an error
                    // below.
                    if (response.code == 0) {
                        // With no handler there is nothing to build, but the latch must still be
                        // released.
                        if (handler == null) {
                            latch.countDown();
                            return;
                        }
                        List<UserDeviceListResponse> userDeviceListResponseList = response.getBodyAsList(UserDeviceListResponse.class);
                        List<Device> mineAndShareWithMeDeviceList = new ArrayList<Device>();
                        List<DevicePretreatInfo> preTreatInfoList = new ArrayList<DevicePretreatInfo>();
                        for (UserDeviceListResponse deviceResponse : userDeviceListResponseList) {
                            // Reuses the cached Device for this id, or creates and registers a new
                            // one, so the same id always maps to the same object.
                            Device device = deviceMap.get(deviceResponse.device_id);
                            if (device == null) {
                                device = new Device();
                                deviceMap.put(deviceResponse.device_id, device);
                            }// 如果已经存在该Device实例，则继续使用该实例
                            // 以下属性，在彼此之间，属性值可能会存在不同的情况下，一律以最后获取到的值覆盖掉原有值
                            device.setDeviceId(deviceResponse.device_id);
                            // Every field is overwritten with the newest response, including
                            // nulls, so stale values from an earlier call do not survive.
                            device.setAlias(deviceResponse.like_name);
                            device.setSn(deviceResponse.sn);
                            device.setDeviceType(DeviceType
                                    .getDeviceType(deviceResponse.device_type));
                            device.setChannelNum(deviceResponse.channel_num);
                            device.setLocation(deviceResponse.location);
                            device.setIp(deviceResponse.ipaddr);
                            device.setOwnerAccount(deviceResponse.owner_name);
                            device.setOwnerAlias(deviceResponse.owner_like_name);
                            device.setGetType(GetType.getGetType(deviceResponse.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                            device.setCollectionType(CollectionType
                                    .getCollectionType(deviceResponse.is_like));
                            device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                            device.setProductType(ProductType.getProductType(deviceResponse.class_code));
                            device.setAccessAuth(userId, password);
                            // Only the value 1 counts as confirmed; any other value, including 0,
                            // gives false.
                            device.setConfirm(deviceResponse.is_confirm == 1);

                            // Devices the user owns, whether kept private or shared out to others,
                            // count as the user's own. Devices shared with the user or public ones
                            // do not.
                            if (deviceResponse.get_type == GetType.MINE.getNum() || deviceResponse.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }
                            List<NetworkConfigureMethod> NetworkConfigureMethodList = new ArrayList<NetworkConfigureMethod>();
                            // A null sup_netset gives an empty list rather than null.
                            if (deviceResponse.sup_netset != null) {
                                for (int i = 0; i < deviceResponse.sup_netset.length; i++) {
                                    NetworkConfigureMethodList
                                            .add(NetworkConfigureMethod
                                                    .getNetworkConfigureMethod(deviceResponse.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(NetworkConfigureMethodList);

                            Set<Feature> featureSet = new HashSet<Feature>();
                            // The feature string is a comma-separated list of numbers. For
                            // example, "3,abc,7" adds the features for 3 and 7 if getFeature knows
                            // them; "abc" throws and is skipped, so one bad entry never drops the
                            // device.
                            if (!TextUtils.isEmpty(deviceResponse.device_feature)) {
                                String[] featureStrings = deviceResponse.device_feature.split(",");
                                if (featureStrings != null) {
                                    for (String featureString : featureStrings) {
                                        try {
                                            Feature feature = Feature
                                                    .getFeature(Integer.parseInt(featureString));
                                            // Numbers that getFeature does not map are left out of
                                            // the set.
                                            if (feature != null) {
                                                featureSet.add(feature);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(featureSet);
                            mineAndShareWithMeDeviceList.add(device);
                            // Only online devices the user does not see as public are queued, each
                            // with the session credentials.
                            if (device.getGetType() != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
                                DevicePretreatInfo preTreatInfo = new DevicePretreatInfo();
                                preTreatInfo.deviceId = device.getDeviceId();
                                preTreatInfo.userId = userId;
                                preTreatInfo.userPass = password;
                                preTreatInfoList.add(preTreatInfo);
                            }
                        }
                        // Skips starting a background task when no device qualifies.
                        if (!preTreatInfoList.isEmpty()) {
                            new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<DevicePretreatInfo>... lists) {
                                    return null;
                                }
                            }.execute(preTreatInfoList);
                        }
                        // Adds this page's devices to the merged result only after every entry has
                        // been built.
                        totalList.addAll(mineAndShareWithMeDeviceList);
                    } else {
                        // 这里先调用内部捕获错误的方法
                        catchSessionErrorState(response.code);
                        errorcodeTime.addAndGet(1);
                        errorcode.set(response.code);
                    }
                    // Counts down once for both the success and error-code paths; the handler-null
                    // path returns early above after its own countdown.
                    latch.countDown();
                }

                @Override
                protected void onFailure(HttpException e, Response httpResponse) {
                    // A transport failure still releases the latch so the merge can finish.
                    failTime.addAndGet(1);
                    latch.countDown();
                }
            });
            // Mirrors the MINE callback for the SHARE_WITH_ME request. It does not store its error
            // code, only the count.
            executor.execute(shareWithMeRequest, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse response, Response httpResponse) {
                    if (response.code == 0) {
                        if (handler == null) {
                            latch.countDown();
                            return;
                        }
                        List<UserDeviceListResponse> userDeviceListResponseList = response.getBodyAsList(UserDeviceListResponse.class);
                        List<Device> mineAndShareWithMeDeviceList = new ArrayList<Device>();
                        List<DevicePretreatInfo> preTreatInfoList = new ArrayList<DevicePretreatInfo>();
                        for (UserDeviceListResponse deviceResponse : userDeviceListResponseList) {
                            Device device = deviceMap.get(deviceResponse.device_id);
                            if (device == null) {
                                device = new Device();
                                deviceMap.put(deviceResponse.device_id, device);
                            }// 如果已经存在该Device实例，则继续使用该实例
                            // 以下属性，在彼此之间，属性值可能会存在不同的情况下，一律以最后获取到的值覆盖掉原有值
                            device.setDeviceId(deviceResponse.device_id);
                            device.setAlias(deviceResponse.like_name);
                            device.setSn(deviceResponse.sn);
                            device.setDeviceType(DeviceType
                                    .getDeviceType(deviceResponse.device_type));
                            device.setChannelNum(deviceResponse.channel_num);
                            device.setLocation(deviceResponse.location);
                            device.setIp(deviceResponse.ipaddr);
                            device.setOwnerAccount(deviceResponse.owner_name);
                            device.setOwnerAlias(deviceResponse.owner_like_name);
                            device.setGetType(GetType.getGetType(deviceResponse.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                            device.setCollectionType(CollectionType
                                    .getCollectionType(deviceResponse.is_like));
                            device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                            device.setProductType(ProductType.getProductType(deviceResponse.class_code));
                            device.setAccessAuth(userId, password);
                            device.setConfirm(deviceResponse.is_confirm == 1);

                            if (deviceResponse.get_type == GetType.MINE.getNum() || deviceResponse.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }
                            List<NetworkConfigureMethod> NetworkConfigureMethodList = new ArrayList<NetworkConfigureMethod>();
                            if (deviceResponse.sup_netset != null) {
                                for (int i = 0; i < deviceResponse.sup_netset.length; i++) {
                                    NetworkConfigureMethodList
                                            .add(NetworkConfigureMethod
                                                    .getNetworkConfigureMethod(deviceResponse.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(NetworkConfigureMethodList);

                            Set<Feature> featureSet = new HashSet<Feature>();
                            if (!TextUtils.isEmpty(deviceResponse.device_feature)) {
                                String[] featureStrings = deviceResponse.device_feature.split(",");
                                if (featureStrings != null) {
                                    for (String featureString : featureStrings) {
                                        try {
                                            Feature feature = Feature
                                                    .getFeature(Integer.parseInt(featureString));
                                            if (feature != null) {
                                                featureSet.add(feature);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(featureSet);
                            mineAndShareWithMeDeviceList.add(device);
                            if (device.getGetType() != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
                                DevicePretreatInfo preTreatInfo = new DevicePretreatInfo();
                                preTreatInfo.deviceId = device.getDeviceId();
                                preTreatInfo.userId = userId;
                                preTreatInfo.userPass = password;
                                preTreatInfoList.add(preTreatInfo);
                            }
                        }
                        if (!preTreatInfoList.isEmpty()) {
                            new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<DevicePretreatInfo>... lists) {
                                    return null;
                                }
                            }.execute(preTreatInfoList);
                        }
                        totalList.addAll(mineAndShareWithMeDeviceList);
                    } else {
                        // 这里先调用内部捕获错误的方法
                        catchSessionErrorState(response.code);
                        errorcodeTime.addAndGet(1);
                    }
                    latch.countDown();
                }

                @Override
                protected void onFailure(HttpException e, Response httpResponse) {
                    failTime.addAndGet(1);
                    latch.countDown();
                }
            });
            try {
                // Blocks the calling thread until both callbacks have counted down. The merged
                // result is therefore delivered before this method returns true.
                latch.await();
            } catch (InterruptedException e) {
                // An interrupted wait still falls through to the finally block, which reports
                // whatever has been collected by then.
                e.printStackTrace();
            } finally {
                // Reporting priority: both requests failed in transport, then both returned error
                // codes, otherwise success. Mixed outcomes, such as one failure and one success,
                // report success with the partial list.
                if (failTime.get() == 2) {
                    if (handler != null)
                        handler.onOtherFailure(new GetDeviceListResult(
                                        requestId), new HttpClientException(ClientException.OtherException));
                }else{
                    if (errorcodeTime.get() == 2) {
                        if (handler != null)
                            handler.onCommandExecFailure(new GetDeviceListResult(
                                            requestId, getType), errorcode.get());
                    }else{
                        if (handler != null)
                            handler.onSuccess(new GetDeviceListResult(
                                    requestId, getType, totalList, totalList.size()));
                    }
                }
            }
        } else {
            // All other list types map directly to one server request.
            final Request request = new Request(SERVER);
            request.setHttpBody(
                    new JsonBody(new UserDeviceListRequest(requestId, getType, pageIndex, pageSize)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse response, Response httpResponse) {
                    if (response.code == 0) {
                        // With no handler, the parsed response has no consumer, so the devices are
                        // not built and the cache is not updated.
                        if (handler == null)
                            return;
                        List<UserDeviceListResponse> userDeviceListResponseList = response
                                .getBodyAsList(UserDeviceListResponse.class);
                        List<Device> deviceList = new ArrayList<Device>();
                        List<DevicePretreatInfo> preTreatInfoList = new ArrayList<DevicePretreatInfo>();
                        for (UserDeviceListResponse deviceResponse : userDeviceListResponseList) {
                            Device device = deviceMap.get(deviceResponse.device_id);
                            if (device == null) {
                                device = new Device();
                                deviceMap.put(deviceResponse.device_id, device);
                            }// 如果已经存在该Device实例，则继续使用该实例
                            // 以下属性，在彼此之间，属性值可能会存在不同的情况下，一律以最后获取到的值覆盖掉原有值
                            device.setDeviceId(deviceResponse.device_id);
                            device.setAlias(deviceResponse.like_name);
                            device.setSn(deviceResponse.sn);
                            device.setDeviceType(DeviceType
                                    .getDeviceType(deviceResponse.device_type));
                            device.setChannelNum(deviceResponse.channel_num);
                            device.setLocation(deviceResponse.location);
                            device.setIp(deviceResponse.ipaddr);
                            device.setOwnerAccount(deviceResponse.owner_name);
                            device.setOwnerAlias(deviceResponse.owner_like_name);
                            device.setGetType(GetType.getGetType(deviceResponse.get_type));
                            device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                            device.setCollectionType(CollectionType
                                    .getCollectionType(deviceResponse.is_like));
                            device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                            device.setProductType(ProductType.getProductType(deviceResponse.class_code));
                            device.setAccessAuth(userId, password);
                            device.setConfirm(deviceResponse.is_confirm == 1);

                            if (deviceResponse.get_type == GetType.MINE.getNum() || deviceResponse.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                                device.setIsMyDevice(true);
                            } else {
                                device.setIsMyDevice(false);
                            }
                            List<NetworkConfigureMethod> NetworkConfigureMethodList = new ArrayList<NetworkConfigureMethod>();
                            if (deviceResponse.sup_netset != null) {
                                for (int i = 0; i < deviceResponse.sup_netset.length; i++) {
                                    NetworkConfigureMethodList
                                            .add(NetworkConfigureMethod
                                                    .getNetworkConfigureMethod(deviceResponse.sup_netset[i]));
                                }
                            }
                            device.setSupportNetworkConfigureMethods(NetworkConfigureMethodList);

                            Set<Feature> featureSet = new HashSet<Feature>();
                            if (!TextUtils.isEmpty(deviceResponse.device_feature)) {
                                String[] featureStrings = deviceResponse.device_feature.split(",");
                                if (featureStrings != null) {
                                    for (String featureString : featureStrings) {
                                        try {
                                            Feature feature = Feature
                                                    .getFeature(Integer.parseInt(featureString));
                                            if (feature != null) {
                                                featureSet.add(feature);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            device.setFeatures(featureSet);
                            deviceList.add(device);
                            if (device.getGetType() != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
                                DevicePretreatInfo preTreatInfo = new DevicePretreatInfo();
                                preTreatInfo.deviceId = device.getDeviceId();
                                preTreatInfo.userId = userId;
                                preTreatInfo.userPass = password;
                                preTreatInfoList.add(preTreatInfo);
                            }
                        }
                        if (!preTreatInfoList.isEmpty()) {
                            new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
                                @Override
                                protected Void doInBackground(List<DevicePretreatInfo>... lists) {
                                    return null;
                                }
                            }.execute(preTreatInfoList);
                        }
                        // Here the total comes from the server's count, which can exceed the size
                        // of this page.
                        handler.onSuccess(new GetDeviceListResult(
                                requestId, getType, deviceList, response.count));
                    } else {
                        // 这里先调用内部捕获错误的方法
                        catchSessionErrorState(response.code);
                        if (handler != null)
                            handler.onCommandExecFailure(new GetDeviceListResult(
                                                    requestId, getType), response.code);
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response httpResponse) {
                    // A transport failure is passed on together with the request, this callback
                    // and the result to report, instead of going to the handler directly.
                    handlePortsUnreachException(request, new GetDeviceListResult(
                            requestId, getType), handler, this, e);
                }
            });
        }
        return true;
    }

    /**
     * 获取设备列表，同步方法
     * @param getType 设备列表的类型,参考{@link com.velravik.video.sdk.platform.constant.GetType}
     * @param pageIndex 获取页数（从1开始）
     * @param pageSize 页大小
     * @return GetDeviceListResult
     */
    public GetDeviceListResult getDeviceList(GetType getType, int pageIndex,
                                             int pageSize) {
        // Same argument rules as the asynchronous form. Errors come back inside the result as code
        // -1 plus an exception, and nothing is thrown.
        if (getType == null || pageIndex < 1 || pageSize < 1) {
            return new GetDeviceListResult(0, getType, -1, new HttpClientException(
                    ClientException.ParameterException));
        }
        Request request = new Request(SERVER);
        // The synchronous call has no caller id, so 0 is used both in the request and in every
        // result.
        request.setHttpBody(new JsonBody(new UserDeviceListRequest(0, getType, pageIndex, pageSize)));
        VelravikHttpClient httpClient = VelravikHttpClient.newApacheHttpClient(Velravik
                .getContext());
        // Runs on the calling thread and blocks until the response arrives.
        Response response = httpClient.execute(request);
        if (response.isSuccess()) {
            BaseResponse baseResponse = response.getObject(BaseResponse.class);
            // Only code 0 parses the body. Other codes are returned as the result's code with no
            // exception.
            if (baseResponse.code == 0) {
                List<UserDeviceListResponse> userDeviceListResponseList = baseResponse
                        .getBodyAsList(UserDeviceListResponse.class);
                // A null body list is treated as a failure with code -1, not as an empty list.
                if (userDeviceListResponseList != null) {
                    List<Device> deviceList = new ArrayList<Device>();
                    List<DevicePretreatInfo> preTreatInfoList = new ArrayList<DevicePretreatInfo>();
                    for (UserDeviceListResponse deviceResponse : userDeviceListResponseList) {
                        // Shares the same cache as the asynchronous form, so both paths update the
                        // same Device objects.
                        Device device = deviceMap.get(deviceResponse.device_id);
                        if (device == null) {
                            device = new Device();
                            deviceMap.put(deviceResponse.device_id, device);
                        }// 如果已经存在该Device实例，则继续使用该实例
                        // 以下属性，在彼此之间，属性值可能会存在不同的情况下，一律以最后获取到的值覆盖掉原有值
                        device.setDeviceId(deviceResponse.device_id);
                        device.setAlias(deviceResponse.like_name);
                        device.setSn(deviceResponse.sn);
                        device.setDeviceType(DeviceType
                                .getDeviceType(deviceResponse.device_type));
                        device.setChannelNum(deviceResponse.channel_num);
                        device.setLocation(deviceResponse.location);
                        device.setIp(deviceResponse.ipaddr);
                        device.setOwnerAccount(deviceResponse.owner_name);
                        device.setOwnerAlias(deviceResponse.owner_like_name);
                        device.setGetType(GetType.getGetType(deviceResponse.get_type));
                        device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                        device.setCollectionType(CollectionType
                                .getCollectionType(deviceResponse.is_like));
                        device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                        device.setProductType(ProductType.getProductType(deviceResponse.class_code));
                        device.setAccessAuth(userId, password);
                        // Unlike the asynchronous form, this path never calls setConfirm, so a
                        // reused Device keeps its earlier confirm flag.
                        if (deviceResponse.get_type == GetType.MINE.getNum() || deviceResponse.get_type == GetType.SHARE_WITH_OTHERS.getNum()) {
                            device.setIsMyDevice(true);
                        } else {
                            device.setIsMyDevice(false);
                        }
                        List<NetworkConfigureMethod> NetworkConfigureMethodList = new ArrayList<NetworkConfigureMethod>();
                        if (deviceResponse.sup_netset != null) {
                            for (int i = 0; i < deviceResponse.sup_netset.length; i++) {
                                NetworkConfigureMethodList
                                        .add(NetworkConfigureMethod
                                                .getNetworkConfigureMethod(deviceResponse.sup_netset[i]));
                            }
                        }
                        device.setSupportNetworkConfigureMethods(NetworkConfigureMethodList);
                        Set<Feature> featureSet = new HashSet<Feature>();
                        if (!TextUtils.isEmpty(deviceResponse.device_feature)) {
                            String[] featureStrings = deviceResponse.device_feature.split(",");
                            if (featureStrings != null) {
                                for (String featureString : featureStrings) {
                                    try {
                                        Feature feature = Feature
                                                .getFeature(Integer.parseInt(featureString));
                                        if (feature != null) {
                                            featureSet.add(feature);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        device.setFeatures(featureSet);
                        deviceList.add(device);
                        // Uses the requested getType rather than each device's own type to decide
                        // whether the device is queued.
                        if (getType != GetType.PUBLIC && device.getOnlineType() == OnlineType.ONLINE) {
                            DevicePretreatInfo preTreatInfo = new DevicePretreatInfo();
                            preTreatInfo.deviceId = device.getDeviceId();
                            preTreatInfo.userId = userId;
                            preTreatInfo.userPass = password;
                            preTreatInfoList.add(preTreatInfo);
                        }
                    }
                    if (!preTreatInfoList.isEmpty()) {
                        new AsyncTask<List<DevicePretreatInfo>, Void, Void>() {
                            @Override
                            protected Void doInBackground(List<DevicePretreatInfo>... lists) {
                                return null;
                            }
                        }.execute(preTreatInfoList);
                    }
                    // The count is the server's total, not the size of this page.
                    return new GetDeviceListResult(
                            0, getType, deviceList, baseResponse.count);
                } else {
                    return new GetDeviceListResult(0, getType, -1, response.getException());

                }
            } else {
                // 这里先调用内部捕获错误的方法
                catchSessionErrorState(baseResponse.code);
                return new GetDeviceListResult(
                        0, getType, baseResponse.code, null);
            }
        } else {
            // A transport-level failure returns code -1 with the response's exception.
            return new GetDeviceListResult(0, getType, -1, response.getException());
        }
    }
}
