package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.v4.AddState;
import com.velravik.video.sdk.platform.constant.v4.ExistState;
import com.velravik.video.sdk.platform.entity.v4.DeviceCheckInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.v4.GetDeviceReportDataRequest;
import com.velravik.video.sdk.platform.request.v4.IotRunCmdRequest;
import com.velravik.video.sdk.platform.response.v4.GetDeviceReportDataResponse;
import com.velravik.video.sdk.platform.response.v4.IotRunCmdResponse;
import com.velravik.video.sdk.platform.result.v4.DeviceCheckIsAddedResult;
import com.velravik.video.sdk.platform.result.v4.DeviceInfoResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceReportDataResult;
import com.velravik.video.sdk.platform.result.v4.IotRunCmdResult;
import com.velravik.video.sdk.utils.PlatfromArgUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each V4 call follows the same order: check the arguments, check the login state, build a JSON
 * body, send it asynchronously, then turn the response code into onSuccess, onCommandExecFailure
 * or onOtherFailure on the handler with a result tagged by requestId.
 */
public class Session {

    /**
     * Static, so one password is shared by every Session instance; it is sent with device
     * pre-connects.
     */
    static String password;//平台登录的密码
    static String userId;//平台userId

    /**
     * Device queries go to this endpoint and IOT commands go to V4_CMD_SERVER; both use the CMS
     * server port.
     */
    static String V4_DEVICE_SERVER = "https://cms.example:" + ServerPorts.CMS_SERVER_PORT
            + Session.V4_DEVICE_SERVER_SUFFIX;
    static String V4_CMD_SERVER = "https://cms.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/iot_user_device";

    /**
     * Device entries are keyed by device id; deviceInfoV4 reads it to decide which devices to
     * pre-connect.
     */
    private Map<String, Device> deviceMap;

    public boolean getDeviceReportDataV4(final int requestId, String deviceId, String reportKey,
                                         PlatformResultHandler handler) {
        // Both deviceId and reportKey are required; an empty value fails at once with
        // ParameterException and no request is sent.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(reportKey)) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new GetDeviceReportDataResult(requestId), err);
            }
            return false;
        }

        // The login check comes after the argument check, so bad arguments are reported as
        // ParameterException even when the session is not logged in.
        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new GetDeviceReportDataResult(requestId), err);
            }
            return false;
        }

        Request request = new V4Request(V4_DEVICE_SERVER);
        GetDeviceReportDataRequest body = new GetDeviceReportDataRequest(requestId, deviceId, reportKey);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<GetDeviceReportDataResponse> list = response.getBodyAsList(GetDeviceReportDataResponse.class);
                        if (list != null && list.size() > 0) {
                            GetDeviceReportDataResponse internal = list.get(0);
                            // Only the first entry of the body list and the first element of its
                            // device_data are used; any further report entries are ignored.
                            handler.onSuccess(new GetDeviceReportDataResult(requestId,
                                    internal.device_data.get(0).data_int32,
                                    internal.device_data.get(0).data_double,
                                    internal.device_data.get(0).data_string,
                                    internal.device_data.get(0).data_byte));
                        } else {
                            // A success code with no body entry gives a result whose four data
                            // fields are all null.
                            handler.onSuccess(new GetDeviceReportDataResult(requestId, null, null, null, null));
                        }
                    }
                } else {
                    // A non-zero code is passed to catchSessionErrorState before the handler is
                    // told, so session state changes are seen by code that runs in the handler.
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new GetDeviceReportDataResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                // Transport failures go to handlePortsUnreachException together with the request
                // and this handler, so that method can resend the same request with the same
                // callbacks.
                handlePortsUnreachException(request, new GetDeviceReportDataResult(requestId), handler, this, e);
            }
        });
        // true only means the request was queued; the outcome arrives later through the handler,
        // and with a null handler it is not reported at all.
        return true;
    }

    //获取自定义设备的开发词条
    public boolean getDeviceFeaturesV4(final int requestId, List<String> deviceIdList, PlatformResultHandler handler) {
        // A null or empty id list fails at once; unlike deviceCheckIsAddedV4, an empty list is
        // rejected here.
        if (deviceIdList == null || deviceIdList.isEmpty()) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId), err);
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId), err);
            }
            return false;
        }

        Request request = new V4Request(V4_DEVICE_SERVER);
        com.velravik.video.sdk.platform.request.v4.GetDeviceFeatureRequest body =
                new com.velravik.video.sdk.platform.request.v4.GetDeviceFeatureRequest(requestId, deviceIdList);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<com.velravik.video.sdk.platform.response.v4.GetDeviceFeatureResponse> list =
                                response.getBodyAsList(com.velravik.video.sdk.platform.response.v4.GetDeviceFeatureResponse.class);

                        List<com.velravik.video.sdk.platform.entity.v4.DeviceFeature> resultList = new ArrayList<>();

                        for (com.velravik.video.sdk.platform.response.v4.GetDeviceFeatureResponse item : list) {
                            com.velravik.video.sdk.platform.entity.v4.DeviceFeature feature =
                                    new com.velravik.video.sdk.platform.entity.v4.DeviceFeature();

                            feature.setDeviceId(item.device_id);
                            Set<com.velravik.video.sdk.platform.constant.v4.Feature> featureSet = new HashSet<>();
                            // A null or empty device_feature gives an empty feature set, not a
                            // null one.
                            if (!TextUtils.isEmpty(item.device_feature)) {
                                String[] tmp = item.device_feature.split(",");
                                if (tmp != null) {
                                    for (String s : tmp) {
                                        // The try is inside the loop, so one unparsable or unknown
                                        // entry is skipped and the rest are still read. For
                                        // example, "1,x,3" keeps the features for 1 and 3, and
                                        // duplicates collapse in the set.
                                        try {
                                            com.velravik.video.sdk.platform.constant.v4.Feature cell =
                                                    com.velravik.video.sdk.platform.constant.v4.Feature.getFeature(Integer.parseInt(s));
                                            if (cell != null) {
                                                featureSet.add(cell);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            feature.setFeature(featureSet);

                            resultList.add(feature);
                        }

                        handler.onSuccess(new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId, resultList));
                    }
                } else {
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new com.velravik.video.sdk.platform.result.v4.GetDeviceFeatureResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    //平台支持添加设备状态校验接口
    public boolean deviceCheckIsAddedV4(final int requestId, List<String> deviceIdList,
                                        int page, int pageSize,
                                        PlatformResultHandler handler) {
        // An empty id list is accepted here; page and pageSize must both be at least 1.
        if (deviceIdList == null
                || page < 1 || pageSize < 1) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new DeviceCheckIsAddedResult(requestId), err);
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new DeviceCheckIsAddedResult(requestId), err);
            }
            return false;
        }

        Request request = new V4Request(V4_DEVICE_SERVER);
        com.velravik.video.sdk.platform.request.v4.DeviceCheckIsAddedRequest body =
                new com.velravik.video.sdk.platform.request.v4.DeviceCheckIsAddedRequest(requestId,
                        deviceIdList, page, pageSize);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<com.velravik.video.sdk.platform.response.v4.DeviceCheckIsAddedResponse> internal =
                                response.getBodyAsList(com.velravik.video.sdk.platform.response.v4.DeviceCheckIsAddedResponse.class);

                        List<DeviceCheckInfo> result = new ArrayList<>();

                        for (com.velravik.video.sdk.platform.response.v4.DeviceCheckIsAddedResponse item : internal) {
                            DeviceCheckInfo info = new DeviceCheckInfo();
                            info.setOwnerLikeName(item.owner_like_name);
                            info.setOwnerName(item.owner_name);
                            // The online state comes from the v4 OnlineType mapping of the raw
                            // value, not from the OnlineType used for deviceMap entries.
                            info.setOnlineType(com.velravik.video.sdk.platform.constant.v4.OnlineType.getOnlineType(item.online));
                            info.setDeviceId(item.device_id);
                            info.setAddState(AddState.getType(item.is_added));
                            info.setExistState(ExistState.getType(item.is_exist));

                            List<com.velravik.video.sdk.platform.constant.v4.ProductType> list =
                                    PlatfromArgUtil.handleDeviceProductCodeArg(item.class_code);

                            // This is the same IPC plus SMART_LIGHT to FLOOR_LIGHT mapping that
                            // deviceInfoV4 applies, but here no AIR_QUALITY_DETECTOR to SYLPH
                            // mapping is done.
                            if (list != null
                                    && list.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.IPC)
                                    && list.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.SMART_LIGHT)) {

                                List<com.velravik.video.sdk.platform.constant.v4.ProductType> sameAsFloorLightList = new ArrayList<>();
                                sameAsFloorLightList.add(com.velravik.video.sdk.platform.constant.v4.ProductType.FLOOR_LIGHT);
                                info.setProductTypes(sameAsFloorLightList);
                            } else {
                                info.setProductTypes(list);
                            }
                            result.add(info);
                        }

                        handler.onSuccess(new DeviceCheckIsAddedResult(requestId, result));
                    }
                } else {
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new DeviceCheckIsAddedResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new DeviceCheckIsAddedResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    //查询设备信息
    public boolean deviceInfoV4(final int requestId, List<String> deviceIdList,
                                int page, int deviceNum,
                                PlatformResultHandler handler) {
        // Only the id list is checked; page and deviceNum are sent as given.
        if (deviceIdList == null || deviceIdList.isEmpty()) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new DeviceInfoResult(requestId), err);
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new DeviceInfoResult(requestId), err);
            }
            return false;
        }

        Request request = new V4Request(V4_DEVICE_SERVER);
        com.velravik.video.sdk.platform.request.v4.DeviceInfoRequest body =
                new com.velravik.video.sdk.platform.request.v4.DeviceInfoRequest(requestId,
                        deviceIdList, page, deviceNum);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<com.velravik.video.sdk.platform.response.v4.DeviceInfoResponse> list =
                                response.getBodyAsList(com.velravik.video.sdk.platform.response.v4.DeviceInfoResponse.class);

                        List<com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo> infoList = new ArrayList<>();

                        // devices to pre-connect in the background
                        List<DanaDevSession.DevicePretreatInfo> infoList4Pretreat = new ArrayList<>();

                        if (list != null && !list.isEmpty()) {
                            for (com.velravik.video.sdk.platform.response.v4.DeviceInfoResponse item : list) {
                                com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo info =
                                        new com.velravik.video.sdk.platform.entity.v4.DeviceOtherInfo();

                                info.setDeviceId(item.device_id);
                                info.setProductCode(item.product_mode);

                                // Only an is_media value of exactly 1 counts as media support.
                                info.setSupportMedia(item.is_media == 1);

                                info.setPhotoPath(item.photo_path);
                                info.setFacName(item.fac_name);
                                info.setFacPhoneNumber(item.fac_phone);
                                info.setFacWebSite(item.fac_website);
                                info.setFacMallSite(item.fac_mallsite);
                                info.setFacLogoPath(item.fac_logopath);

                                List<com.velravik.video.sdk.platform.constant.v4.ProductType> product_types =
                                        PlatfromArgUtil.handleDeviceProductCodeArg(item.class_code);

                                // A class code that lists both IPC and SMART_LIGHT is reported as
                                // a single FLOOR_LIGHT type, and the other types in that code are
                                // dropped.
                                if (product_types != null
                                        && product_types.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.IPC)
                                        && product_types.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.SMART_LIGHT)) {

                                    List<com.velravik.video.sdk.platform.constant.v4.ProductType> sameAsFloorLightList = new ArrayList<>();
                                    sameAsFloorLightList.add(com.velravik.video.sdk.platform.constant.v4.ProductType.FLOOR_LIGHT);
                                    info.setProductType(sameAsFloorLightList);
                                } else if (product_types != null
                                        && product_types.size() == 1
                                        && product_types.contains(com.velravik.video.sdk.platform.constant.v4.ProductType.AIR_QUALITY_DETECTOR)) {

                                    List<com.velravik.video.sdk.platform.constant.v4.ProductType> sameAsSylphList = new ArrayList<>();
                                    sameAsSylphList.add(com.velravik.video.sdk.platform.constant.v4.ProductType.SYLPH);
                                    info.setProductType(sameAsSylphList);
                                } else {
                                    info.setProductType(product_types);
                                }

                                List<com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod> methodList = new ArrayList<>();
                                String sup_netset = item.sup_netset;
                                // The try wraps the whole loop, so the first entry that fails to
                                // parse stops parsing and keeps only the methods read before it.
                                // For example, "1,x,2" gives the method for 1 only.
                                try {
                                    if (!TextUtils.isEmpty(sup_netset)) {
                                        String[] array = sup_netset.split(",");
                                        for (String s : array) {
                                            methodList.add(com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod
                                                    .getNetworkConfigureMethod(Integer.parseInt(s)));
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                info.setSupportNetworkConfigureMethods(methodList);

                                infoList.add(info);

                                // only online, non-public devices are pre-connected
                                Device dev = deviceMap.get(info.getDeviceId());
                                // A device is pre-connected only when it is already in deviceMap,
                                // is not of GetType.PUBLIC and is reported ONLINE; ids the server
                                // returns that are not in the map are still added to infoList but
                                // never pre-connected.
                                if (null != dev
                                        && dev.getGetType() != GetType.PUBLIC
                                        && dev.getOnlineType() == OnlineType.ONLINE) {
                                    DanaDevSession.DevicePretreatInfo pInfo = new DanaDevSession.DevicePretreatInfo();
                                    pInfo.deviceId = dev.getDeviceId();
                                    // The pre-connect carries the static userId and password of
                                    // the current platform login, so it uses whatever credentials
                                    // are held when the response arrives.
                                    pInfo.userId = userId;
                                    pInfo.userPass = password;
                                    // The pretreat type is 1 when the server set is_media to 1 for
                                    // this device and 0 otherwise, so it follows the same flag as
                                    // setSupportMedia above.
                                    pInfo.type = info.isSupportMedia() ? 1 : 0;

                                    infoList4Pretreat.add(pInfo);
                                }
                            }

                            // The background task is started only when at least one device
                            // qualified, and it runs after the loop, so every qualifying device
                            // goes into a single pretreatDeviceConnect call instead of one call
                            // per device.
                            if (!infoList4Pretreat.isEmpty()) {
                                new com.velravik.video.sdk.async.AsyncTask<List<DanaDevSession.DevicePretreatInfo>, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(List<DanaDevSession.DevicePretreatInfo>... params) {
                                        // The list is passed as the first varargs element of
                                        // execute, so params[0] is exactly infoList4Pretreat.
                                        DanaDevSession.pretreatDeviceConnect(params[0]);
                                        return null;
                                    }
                                }.execute(infoList4Pretreat);
                            }
                        }

                        // onSuccess is still reported when the body list is null or empty;
                        // infoList is then empty and nothing is pre-connected.
                        handler.onSuccess(new DeviceInfoResult(requestId, infoList));
                    }
                } else {
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new DeviceInfoResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new DeviceInfoResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    //发起IOT指令
    public boolean iotRunCmdV4(final int requestId, String deviceId, String cmdId,
                               String subDeviceId,
                               ArrayList<Integer> arrayInt, ArrayList<Double> arrayDouble,
                               ArrayList<String> arrayString,
                               ArrayList<byte[]> arrayByte,
                               PlatformResultHandler handler) {
        // deviceId and cmdId are required, while subDeviceId and the argument lists may be empty
        // or null.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(cmdId)) {
            if (null != handler) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.ParameterException);
                handler.onOtherFailure(new IotRunCmdResult(requestId), err);
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                HttpClientException err = new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError);
                handler.onOtherFailure(new IotRunCmdResult(requestId), err);
            }
            return false;
        }

        // An empty or null subDeviceId is replaced by deviceId, so the request always names a
        // sub-device.
        String saveSubDeviceId = TextUtils.isEmpty(subDeviceId) ? deviceId : subDeviceId;
        Request request = new V4Request(V4_CMD_SERVER);

        IotRunCmdRequest body = new IotRunCmdRequest(requestId, deviceId, cmdId, saveSubDeviceId,
                arrayInt, arrayDouble, arrayString, arrayByte);

        request.setHttpBody(new JsonBody(body));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (null != handler) {
                        List<IotRunCmdResponse> list = response.getBodyAsList(IotRunCmdResponse.class);

                        ArrayList<Integer> emptyarrayInt = new ArrayList<>();
                        ArrayList<Double> emptyDouble = new ArrayList<>();
                        ArrayList<String> emptyString = new ArrayList<>();
                        ArrayList<String> emptyByte = new ArrayList<>();

                        if (list != null && list.size() > 0) {
                            IotRunCmdResponse internal = list.get(0);
                            List<Integer> returnInt = internal.arg_int32;
                            List<Double> returnDouble = internal.arg_double;
                            List<String> returnString = internal.arg_string;
                            List<String> returnByte = internal.arg_byte;
                            // The returned argument lists are passed through as the server sent
                            // them and may be null when the server omits a field.
                            handler.onSuccess(new IotRunCmdResult(requestId,
                                    internal.cmd_result,
                                    returnInt,
                                    returnDouble,
                                    returnString,
                                    returnByte));
                        } else {
                            // A success code with no body entry is reported with cmd_result 1 and
                            // empty argument lists, not null lists, so the handler gets non-null
                            // collections on this path.
                            handler.onSuccess(new IotRunCmdResult(requestId, 1,
                                    emptyarrayInt, emptyDouble, emptyString, emptyByte));
                        }
                    }
                } else {
                    catchSessionErrorState(response.code);

                    if (null != handler) {
                        handler.onCommandExecFailure(new IotRunCmdResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response httpResponse) {
                handlePortsUnreachException(request, new IotRunCmdResult(requestId), handler, this, e);
            }
        });
        return true;
    }

}
