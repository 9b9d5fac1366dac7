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
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.v4.CollectAction;
import com.velravik.video.sdk.platform.constant.v4.CollectionType;
import com.velravik.video.sdk.platform.constant.v4.DeviceSupportCmd;
import com.velravik.video.sdk.platform.constant.v4.Feature;
import com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.v4.OnlineType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.constant.v4.ShareType;
import com.velravik.video.sdk.platform.constant.v4.SuspendAction;
import com.velravik.video.sdk.platform.device.superdevice.MixSuperDevice;
import com.velravik.video.sdk.platform.device.superdevice.SuperDeviceFactory;
import com.velravik.video.sdk.platform.device.sylph.Sylph;
import com.velravik.video.sdk.platform.entity.v4.Device;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.v4.HousesDeviceListRequest;
import com.velravik.video.sdk.platform.request.v4.MyDeviceListRequest;
import com.velravik.video.sdk.platform.request.v4.SetSuspendRequest;
import com.velravik.video.sdk.platform.request.v4.UserDeviceDelRequest;
import com.velravik.video.sdk.platform.request.v4.UserSetLikeRequest;
import com.velravik.video.sdk.platform.response.v4.HousesDeviceListResponse;
import com.velravik.video.sdk.platform.response.v4.MyDeviceListResponse;
import com.velravik.video.sdk.platform.result.v4.HousesDeviceListResult;
import com.velravik.video.sdk.platform.result.v4.MyDeviceListResult;
import com.velravik.video.sdk.platform.result.v4.SetSuspendResult;
import com.velravik.video.sdk.platform.result.v4.UserDeviceDelResult;
import com.velravik.video.sdk.platform.result.v4.UserSetLikeResult;
import com.velravik.video.sdk.utils.PlatfromArgUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Platform session. The v4 device methods here delete a device, set a like, suspend,
 * and list devices. Each method builds an HTTP request, handles the response, and
 * reports results to a handler.
 */
public class Session {


    /**
     * These are static and shared by every Session instance; each device built from a list
     * response is given them through setAccessAuth.
     */
    static String userId;
    static String password;

    /**
     * All v4 device calls in this class post to this one endpoint; the request model in the JSON
     * body says which command is meant.
     */
    static String V4_DEVICE_SERVER = "https://cms.video-platform.example:" + ServerPorts.CMS_SERVER_PORT
            + Session.V4_DEVICE_SERVER_SUFFIX;


    /**
     * 用户删除绑定的某个设备
     */
    public boolean userDeviceDelV4(final int commandId, final String deviceId, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId)) {
            if (handler != null) {
                handler.onOtherFailure(new UserDeviceDelResult(commandId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new UserDeviceDelResult(commandId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        UserDeviceDelRequest requestModel = new UserDeviceDelRequest(commandId, deviceId);
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                // A code of 0 means success. Any other code first goes through
                // catchSessionErrorState so session-level errors are noticed before the caller is
                // given the code.
                if (model.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new UserDeviceDelResult(commandId));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new UserDeviceDelResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                // Network failures go to handlePortsUnreachException together with this handler
                // and the request, so the request can be handled again from there rather than
                // failing right away.
                handlePortsUnreachException(request,new UserDeviceDelResult(commandId),handler,this,exception);
            }
        });
        return true;
    }


    /**
     * 用户设置或取消收藏
     */
    public boolean userSetLikeV4(final int commandId, final String deviceId,
                                 CollectAction isLike, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || isLike == null) {
            if (handler != null) {
                handler.onOtherFailure(new UserSetLikeResult(commandId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new UserSetLikeResult(commandId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        UserSetLikeRequest requestModel = new UserSetLikeRequest(commandId, deviceId, isLike.getValue());
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new UserSetLikeResult(commandId));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new UserSetLikeResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request,new UserSetLikeResult(commandId),handler,this,exception);
            }
        });
        return true;
    }



    /**
     * 设置免打扰
     */
    public boolean setSuspendV4(int commandId, final String deviceId,
                                final SuspendAction action, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(deviceId) || action == null) {
            if (handler != null) {
                handler.onOtherFailure(new SetSuspendResult(commandId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetSuspendResult(commandId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        SetSuspendRequest requestModel = new SetSuspendRequest(commandId, deviceId, action.getValue());
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetSuspendResult(commandId));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetSuspendResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request,new SetSuspendResult(commandId),handler,this,exception);
            }
        });
        return true;
    }


    /**
     * 查询我的设备列表
     */
    public boolean myDeviceListV4(int commandId, int pageNo, int pageSize, final PlatformResultHandler handler) {
        // Zero is allowed for pageNo and pageSize in this list, unlike myHomeDeviceListV4, which
        // needs both to be at least 1.
        if (pageNo < 0 || pageSize < 0) {
            if (handler != null) {
                handler.onOtherFailure(new MyDeviceListResult(commandId), new HttpClientException(HttpClientException
                        .ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new MyDeviceListResult(commandId), new HttpClientException(HttpClientException
                        .ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        MyDeviceListRequest requestModel = new MyDeviceListRequest(commandId, pageNo, pageSize);
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {
                    // Every entry is turned into a Device here on the response thread. The factory
                    // result is used with no null check, so it must always return a device for any
                    // type list and id.
                    List<MyDeviceListResponse> bodyList = model.getBodyAsList(MyDeviceListResponse.class);
                    List<Device> deviceList = new ArrayList<>();
                    for (MyDeviceListResponse deviceResponse : bodyList) {
                        List<ProductType> types = PlatfromArgUtil.handleDeviceProductCodeArg(deviceResponse.class_code);
                        Device device = SuperDeviceFactory.createDeviceByProductType(types,deviceResponse.device_id);
                        // Each listed device is given the session's static user id and password,
                        // so devices built after a new login get the new credentials but ones
                        // built before keep the old ones.
                        device.setAccessAuth(userId,password);
                        device.setAlias(deviceResponse.like_name);
                        device.setDeviceId(deviceResponse.device_id);
                        device.setLocation(deviceResponse.location);
                        device.setGetType(com.velravik.video.sdk.platform.constant.v4.GetType.getGetType(deviceResponse.get_type));
                        device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                        device.setChannelNum(deviceResponse.channel_num);
                        device.setIp(deviceResponse.ipaddr);
                        device.setOwnerAccount(deviceResponse.owner_name);
                        device.setOwnerAlias(deviceResponse.owner_like_name);
                        // A device counts as the user's own when it is owned (MINE) or owned and
                        // shared out (SHARE_WITH_OTHERS); any other get_type, such as a device
                        // shared to the user, is marked as not theirs.
                        if (deviceResponse.get_type==GetType.MINE.getNum()||deviceResponse.get_type==GetType.SHARE_WITH_OTHERS.getNum()){
                            device.setIsMyDevice(true);
                        }else{
                            device.setIsMyDevice(false);
                        }
                        List<DeviceSupportCmd> supportCmds=new ArrayList<>();
                        String deviceCmdstr = deviceResponse.device_cmd;
                        // Parsing of device_cmd is best effort. Entries the lookup does not know
                        // return null and are dropped. Any exception ends the loop early but keeps
                        // the commands already added, so the device still gets a partial or empty
                        // list, never null. Example: "a,b,c" where b is unknown gives [a, c].
                        try {
                            if (!TextUtils.isEmpty(deviceCmdstr)){
                                String[] cmds = deviceCmdstr.split(",");
                                for (String cmdstr:cmds) {
                                    DeviceSupportCmd supportCmd = DeviceSupportCmd.getDeviceSupportCmd(cmdstr);
                                    if (supportCmd!=null){
                                        supportCmds.add(supportCmd);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                        device.setSupportCmds(supportCmds);
                        List<NetworkConfigureMethod> networkConfigureMethods=new ArrayList<>();
                        String networkConfstr = deviceResponse.sup_netset;
                        // Each entry of sup_netset must be a decimal integer. The first entry that
                        // is not, such as "1,x,2", throws NumberFormatException and ends parsing
                        // with only [method for 1]. An empty or null string gives an empty list.
                        try {
                            if (!TextUtils.isEmpty(networkConfstr)){
                                String[] networkConfs = networkConfstr.split(",");
                                for (String str:networkConfs) {
                                    NetworkConfigureMethod networkConfigureMethod = NetworkConfigureMethod.getNetworkConfigureMethod(Integer.parseInt(str));
                                    if (networkConfigureMethod!=null){
                                        networkConfigureMethods.add(networkConfigureMethod);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setSupportNetworkConfigureMethods(networkConfigureMethods);

                        Set<Feature> featureSet = new HashSet<>();
                        String featurestr = deviceResponse.device_feature;
                        // device_feature is read the same way as sup_netset, but into a set, so
                        // repeated codes such as "3,3" give one entry. A bad number stops parsing
                        // silently and the features found so far are kept.
                        try {
                            if (!TextUtils.isEmpty(featurestr)) {
                                String[] featureArr = featurestr.split(",");
                                for (String str:featureArr) {
                                    Feature feature = Feature.getFeature(Integer.parseInt(str));
                                    if (feature != null) {
                                        featureSet.add(feature);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setFeatures(featureSet);
                        // MixSuperDevice and Sylph devices keep the product types the factory gave
                        // them; only other devices take the list decoded from class_code.
                        if (device instanceof MixSuperDevice || device instanceof Sylph) {

                        } else {
                            device.setProductTypes(types);
                        }
                        device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                        device.setCollectionType(CollectionType.getCollectionType(deviceResponse.is_like));
                        device.setSn(deviceResponse.sn);
                        deviceList.add(device);
                    }
                    if (handler != null) {
                        handler.onSuccess(new MyDeviceListResult(commandId, deviceList));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new MyDeviceListResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request,new MyDeviceListResult(commandId),handler,this,exception);
            }
        });
        return true;
    }



    /**
     * Lists devices of a house, optionally narrowed to an area, one page at a time. It also fills
     * the house, area and hub fields that myDeviceListV4 leaves unset. It returns true only when
     * the request has been queued, and the result comes later through the handler.
     */
    public boolean myHomeDeviceListV4(int commandId, String houseId, String areaId, int pageNo, int pageSize, final PlatformResultHandler handler) {
        // houseId is required and paging is 1-based here: pageNo and pageSize of 0 or less are
        // rejected. areaId is not checked and goes into the request as given, null included.
        if (TextUtils.isEmpty(houseId) || pageNo <= 0 || pageSize <= 0) {
            if (handler != null) {
                handler.onOtherFailure(new HousesDeviceListResult(commandId), new HttpClientException(HttpClientException
                        .ClientException.ParameterException));
            }
            return false;
        }

        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new HousesDeviceListResult(commandId), new HttpClientException(HttpClientException
                        .ClientException.LoginStatusError));
            }
            return false;
        }

        final Request request = new V4Request(V4_DEVICE_SERVER);
        HousesDeviceListRequest requestModel = new HousesDeviceListRequest(commandId, houseId, areaId, pageNo, pageSize);
        JsonBody httpBody = new JsonBody(requestModel);
        request.setHttpBody(httpBody);
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse model, Response response) {
                if (model.code == 0) {
                    List<HousesDeviceListResponse> bodyList = model.getBodyAsList(HousesDeviceListResponse.class);
                    List<Device> deviceList = new ArrayList<>();
                    for (HousesDeviceListResponse deviceResponse : bodyList) {
                        List<ProductType> types = PlatfromArgUtil.handleDeviceProductCodeArg(deviceResponse.class_code);
                        Device device = SuperDeviceFactory.createDeviceByProductType(types,deviceResponse.device_id);
                        device.setAccessAuth(userId,password);
                        device.setAlias(deviceResponse.like_name);
                        device.setDeviceId(deviceResponse.device_id);
                        device.setLocation(deviceResponse.location);
                        device.setGetType(com.velravik.video.sdk.platform.constant.v4.GetType.getGetType(deviceResponse.get_type));
                        device.setOnlineType(OnlineType.getOnlineType(deviceResponse.online));
                        device.setChannelNum(deviceResponse.channel_num);
                        device.setIp(deviceResponse.ipaddr);
                        device.setOwnerAccount(deviceResponse.owner_name);
                        device.setOwnerAlias(deviceResponse.owner_like_name);
                        if (deviceResponse.get_type==GetType.MINE.getNum()||deviceResponse.get_type==GetType.SHARE_WITH_OTHERS.getNum()){
                            device.setIsMyDevice(true);
                        }else{
                            device.setIsMyDevice(false);
                        }
                        if (device instanceof MixSuperDevice || device instanceof Sylph) {

                        } else {
                            device.setProductTypes(types);
                        }
                        List<DeviceSupportCmd> supportCmds=new ArrayList<>();
                        String deviceCmdstr = deviceResponse.device_cmd;
                        try {
                            if (!TextUtils.isEmpty(deviceCmdstr)){
                                String[] cmds = deviceCmdstr.split(",");
                                for (String cmdstr:cmds) {
                                    DeviceSupportCmd supportCmd = DeviceSupportCmd.getDeviceSupportCmd(cmdstr);
                                    if (supportCmd!=null){
                                        supportCmds.add(supportCmd);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setSupportCmds(supportCmds);

                        List<NetworkConfigureMethod> networkConfigureMethods=new ArrayList<>();
                        String networkConfstr = deviceResponse.sup_netset;
                        try {
                            if (!TextUtils.isEmpty(networkConfstr)){
                                String[] networkConfs = networkConfstr.split(",");
                                for (String str:networkConfs) {
                                    NetworkConfigureMethod networkConfigureMethod = NetworkConfigureMethod.getNetworkConfigureMethod(Integer.parseInt(str));
                                    if (networkConfigureMethod!=null){
                                        networkConfigureMethods.add(networkConfigureMethod);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setSupportNetworkConfigureMethods(networkConfigureMethods);

                        Set<Feature> featureSet = new HashSet<>();
                        String featurestr = deviceResponse.device_feature;
                        try {
                            if (!TextUtils.isEmpty(featurestr)) {
                                String[] featureArr = featurestr.split(",");
                                for (String str:featureArr) {
                                    Feature feature = Feature.getFeature(Integer.parseInt(str));
                                    if (feature != null) {
                                        featureSet.add(feature);
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        device.setFeatures(featureSet);
                        // This sets the product types again even for MixSuperDevice and Sylph,
                        // which the instanceof branch above skipped, so in the house list every
                        // device ends up with the decoded types. The device list method above has
                        // no such line and leaves those two kinds untouched.
                        device.setProductTypes(types);
                        device.setShareType(ShareType.getShareType(deviceResponse.share_type));
                        device.setCollectionType(CollectionType.getCollectionType(deviceResponse.is_like));
                        device.setSn(deviceResponse.sn);
                        device.setHouseId(deviceResponse.house_guid);
                        device.setAreaId(deviceResponse.area_guid);
                        // The hub flag comes from the decoded product types; a null type list
                        // counts as not a hub. In the else branch the remove call works on the
                        // list just set from types, so getProductTypes() must not return null
                        // here.
                        if (types!=null&&types.contains(ProductType.HUB)){
                            device.setIsHubDevice(true);
                        }else{
                            device.setIsHubDevice(false);
                            device.getProductTypes().remove(ProductType.HUB);
                        }
                        device.setHubDeviceId(deviceResponse.hub_id);
                        // A device whose id contains "14a3" is forced to be a hub: its product
                        // types are replaced by a one-element list holding only HUB, overriding
                        // whatever class_code decoded to and the hub flag set just above. This
                        // check runs after the hub block, so it wins over it.
                        if (device.getDeviceId().contains("14a3")) {
                            List<ProductType> hubtypes=new ArrayList<>();
                            hubtypes.add(ProductType.HUB);
                            device.setProductTypes(hubtypes);
                            device.setIsHubDevice(true);
                        }
                        deviceList.add(device);
                    }
                    if (handler != null) {
                        handler.onSuccess(new HousesDeviceListResult(commandId, deviceList));
                    }
                } else {
                    catchSessionErrorState(model.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new HousesDeviceListResult(commandId), model.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
                handlePortsUnreachException(request,new HousesDeviceListResult(commandId),handler,this,exception);
            }
        });
        return true;
    }





}
