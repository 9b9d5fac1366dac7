/*
 * Gives the app one shared entry point for a cloud storage server. getVelravikCloud lazily creates
 * the single instance. The configuration setters fill in the session, credentials, country, core
 * code and the base address held in SERVER, so they must run before any request. Each asynchronous
 * request method checks its arguments and the session login state, sends a JSON body through
 * HttpAsyncExecutor, and turns the reply into entity objects. A code of 0 goes to
 * PlatformResultHandler.onSuccess, other codes go to Session.catchSessionErrorState and then
 * onCommandExecFailure, and transport errors go to onOtherFailure. getDeviceServers fills a
 * per-device address cache that the two record-reading methods use instead of SERVER.
 */
package com.velravik.video.sdk.cloud.storage;

import android.content.Context;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.cloud.storage.constant.ActionState;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordType;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.Currency;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.cloud.storage.constant.PayState;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.sdk.cloud.storage.constant.SaveSite;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.TradeStatus;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.DanaService;
import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;
import com.velravik.video.sdk.cloud.storage.entity.DeviceServerInfo;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FreeService;
import com.velravik.video.sdk.cloud.storage.entity.FreeServiceInfo;
import com.velravik.video.sdk.cloud.storage.entity.PayWebServer;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudAdd;
import com.velravik.video.sdk.cloud.storage.entity.UserOrderCloudInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserServicePriceInfo;
import com.velravik.video.sdk.cloud.storage.request.BindServiceToDeviceRequest;
import com.velravik.video.sdk.cloud.storage.request.CheckDeviceStreamTypeRequest;
import com.velravik.video.sdk.cloud.storage.request.CheckMsgIsLinkRecordRequest;
import com.velravik.video.sdk.cloud.storage.request.DeviceGetCloudStateRequest;
import com.velravik.video.sdk.cloud.storage.request.GetDanaServicesListRequest;
import com.velravik.video.sdk.cloud.storage.request.GetDeviceServersRequest;
import com.velravik.video.sdk.cloud.storage.request.GetDownLoadObjectInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetFreeServiceRequest;
import com.velravik.video.sdk.cloud.storage.request.GetObjectsListRequest;
import com.velravik.video.sdk.cloud.storage.request.GetPayWebServersRequest;
import com.velravik.video.sdk.cloud.storage.request.GetStatisticalCloudInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUploadObjectInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUserCloudInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUserCloudTokenRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUserDeviceCloudTokenRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUserOrderCloudListRequest;
import com.velravik.video.sdk.cloud.storage.request.GetUserServicePricesInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.GetWebPlayUrlRequest;
import com.velravik.video.sdk.cloud.storage.request.ObjectAddRequest;
import com.velravik.video.sdk.cloud.storage.request.ObjectDelRequest;
import com.velravik.video.sdk.cloud.storage.request.ObjectModifyRequest;
import com.velravik.video.sdk.cloud.storage.request.SetFreeServiceRequest;
import com.velravik.video.sdk.cloud.storage.request.SwapUserServicesPriceRequest;
import com.velravik.video.sdk.cloud.storage.request.UserDeviceGetRecordInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.UserDeviceRecordListRequest;
import com.velravik.video.sdk.cloud.storage.request.UserGetUpdateCloudInfoRequest;
import com.velravik.video.sdk.cloud.storage.request.UserOrderCloudAddRequest;
import com.velravik.video.sdk.cloud.storage.request.UserOrderCloudCheckRequest;
import com.velravik.video.sdk.cloud.storage.response.CheckDeviceStreamTypeResponse;
import com.velravik.video.sdk.cloud.storage.response.CheckMsgIsLinkRecordResponse;
import com.velravik.video.sdk.cloud.storage.response.DeviceGetCloudStateResponse;
import com.velravik.video.sdk.cloud.storage.response.GetDanaServicesListResponse;
import com.velravik.video.sdk.cloud.storage.response.GetDeviceServersResponse;
import com.velravik.video.sdk.cloud.storage.response.GetDownLoadObjectInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetFreeServiceChildResponse;
import com.velravik.video.sdk.cloud.storage.response.GetFreeServiceResponse;
import com.velravik.video.sdk.cloud.storage.response.GetObjectsListResponse;
import com.velravik.video.sdk.cloud.storage.response.GetPayWebServersResponse;
import com.velravik.video.sdk.cloud.storage.response.GetStatisticalCloudInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUpLoadObjectInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUserCloudInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUserCloudTokenResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUserDeviceCloudTokenResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUserOrderCloudListResponse;
import com.velravik.video.sdk.cloud.storage.response.GetUserServicePricesInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.GetWebPlayUrlResponse;
import com.velravik.video.sdk.cloud.storage.response.ObjectAddResponse;
import com.velravik.video.sdk.cloud.storage.response.ObjectModifyResponse;
import com.velravik.video.sdk.cloud.storage.response.SwapUserServicesPriceResponse;
import com.velravik.video.sdk.cloud.storage.response.UserDeviceGetRecordInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.UserDeviceRecordListResponse;
import com.velravik.video.sdk.cloud.storage.response.UserGetUpdateCloudInfoResponse;
import com.velravik.video.sdk.cloud.storage.response.UserOrderCloudAddResponse;
import com.velravik.video.sdk.cloud.storage.result.BindServiceToDeviceResult;
import com.velravik.video.sdk.cloud.storage.result.CheckDeviceStreamTypeResult;
import com.velravik.video.sdk.cloud.storage.result.CheckMsgIsLinkRecordResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudStateResult;
import com.velravik.video.sdk.cloud.storage.result.GetDanaServicesListResult;
import com.velravik.video.sdk.cloud.storage.result.GetDeviceServersResult;
import com.velravik.video.sdk.cloud.storage.result.GetDownLoadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetFreeServiceResult;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetPayWebServersResult;
import com.velravik.video.sdk.cloud.storage.result.GetStatisticalCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudTokenResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserDeviceCloudTokenResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserOrderCloudListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserServicesPriceInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetWebPlayUrlResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectAddResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectDelResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.cloud.storage.result.SetFreeServiceResult;
import com.velravik.video.sdk.cloud.storage.result.SwapUserServicesPriceResult;
import com.velravik.video.sdk.cloud.storage.result.UserGetUpdateCloudInfoResult;
import com.velravik.video.sdk.cloud.storage.result.UserOrderCloudAddResult;
import com.velravik.video.sdk.cloud.storage.result.UserOrderCloudCheckResult;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.CacheUtil;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.TelephonyUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

/**
 * 云存储SDK入口类
 *
 */
public class VelravikCloud {
    /**
     * The single instance. It is created on the first getVelravikCloud call and then returned to
     * every caller, so all fields below are process-wide state shared by every part of the app
     * that uses this class.
     */
    private static VelravikCloud mVelravikCloud;
    /**
     * Base address that most requests are posted to. It gets its value only from
     * setVelravikCloudUrl, which setSession also calls, so a request made before either has run is
     * built with no configured server.
     */
    private String SERVER = "";

    /**
     * Account name and password. The constructor loads them from CacheUtil's cached cloud account,
     * and setSession replaces them with the session's own values. This class only returns them
     * through getUserName and getPassWord.
     */
    private String mUserName;
    private String mPassWord;

    /**
     * Protocol name taken from Config.getApiType in setVelravikCloudConfig, which is the only
     * place that assigns it. getApiType returns it unchanged.
     */
    private String mApiTye;
    /**
     * Core code stored by setCoreCode and returned by getCoreCode. No request in this class reads
     * it directly.
     */
    private String mCoreCode;
    /**
     * Holds the abbreviation that setCountry derives through the Country enum, not the name the
     * caller passed in.
     */
    private String country;

    /**
     * Lazily filled application device id. getAppDid sets it the first time a lookup yields a
     * non-empty value and returns the cached value after that.
     */
    private String mAppDid;
    /**
     * Maps a device id to the server address reported for that device. Only a successful
     * getDeviceServers reply writes entries, and nothing in this class removes them.
     * getCloudRecordList and getCloudRecordPlayInfo read this map and fall back to SERVER when a
     * device has no entry.
     */
    private Map<String, String> mDeviceServerPaths = new HashMap<String, String>();
    /**
     * Device list stored for other SDK code through setDataToCloud and handed back by
     * getDataFromCloud. No request method in this class reads it.
     */
    private ArrayList<CloudDeviceInfo> mCloudDeviceInfos;
    /**
     * Static session used by every login check and error hook. The checks are written as "mSession
     * != null && !isSessionLogin()", so while it is null requests go out with no login check and
     * server error codes are not passed to a session.
     */
    private static Session mSession;

    /**
     * Private so that instances come only from getVelravikCloud. Seeding the credentials from the
     * cache lets getUserName and getPassWord answer before any setSession call.
     */
    private VelravikCloud() {
        mUserName = CacheUtil.getCacheCloudAccName();
        mPassWord = CacheUtil.getCacheCloudAccPsw();
    }

    /**
     * 获取DanaleCloud实例。
     *
     * @return VelravikCloud单例。
     */
    public static VelravikCloud getVelravikCloud() {
        // Double-checked creation. The outer test skips the lock once the instance exists. The
        // inner test, under the class lock, stops two threads that both saw null from each
        // creating an instance.
        if (mVelravikCloud == null) {
            synchronized (VelravikCloud.class) {
                if (mVelravikCloud == null) {
                    mVelravikCloud = new VelravikCloud();
                }
            }
        }
        return mVelravikCloud;
    }

    /**
     * 设置配置
     *
     * @param config
     */
    public void setVelravikCloudConfig(Config config) {
        // The order matters. setSession sets SERVER from the session's server path, and the later
        // calls then set country, core code and the cloud URL.
        setSession(config.getSession());
        setCountry(config.getCountry());
        setCoreCode(config.getCoreCode());
        // Running after setSession means the URL from the config overwrites the SERVER that
        // setSession derived from the session's server path, so the config value is the one
        // requests use. A null URL here reaches serverPath.replace and throws
        // NullPointerException.
        setVelravikCloudUrl(config.getVelravikCloudUrl());
        // mApiTye has no setter of its own, so this is the only place it gets a value. A caller
        // that sets the other options through the deprecated setters leaves getApiType returning
        // null.
        mApiTye = config.getApiType();
    }

    /**
     * 设置Danale服务器
     *
     * @param serverPath Danale服务器IP
     */
    @Deprecated
    public void setVelravikCloudUrl(String serverPath) {
        // Turns a user-API address into the cloud-service address. Every occurrence of the CMS
        // port followed by "/apiv3/user" is replaced by the cloud port followed by
        // "/apiv3/dana_cloud_service", and the host part is kept. For example "host:<CMS
        // port>/apiv3/user" becomes "host:<cloud port>/apiv3/dana_cloud_service". A path without
        // that substring is stored unchanged.
        SERVER = serverPath.replace(ServerPorts.CMS_SERVER_PORT + "/apiv3/user", ServerPorts.CLOUD_SERVER_PORT
                + "/apiv3/dana_cloud_service");
    }

    /**
     * 设置请求Session
     *
     * @param session 请求Session实体对象
     */
    @Deprecated
    public void setSession(Session session) {
        // The static field takes the argument even when it is null, which turns off the login
        // checks in the request methods. The credentials, cache and SERVER change only for a
        // non-null session, so a null session leaves them as they were.
        mSession = session;
        if (mSession != null) {
            mUserName = mSession.getUsername();
            mPassWord = mSession.getPassword();
            // Persists the new session through CacheUtil before SERVER is derived from it.
            // setVelravikCloudUrl then applies the port and path rewrite to the session's server
            // path.
            CacheUtil.saveCloudAccInfo(session);
            setVelravikCloudUrl(session.getServerPath());
        }
    }

    /**
     * 获取当前请求使用协议
     *
     * @return
     */
    public String getApiType() {
        return mApiTye;
    }

    /**
     * 获取请求Session账号
     *
     * @return
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * 获取请求Session密码
     *
     * @return
     */
    public String getPassWord() {
        return mPassWord;
    }

    /**
     * 设置云视频Corecode
     *
     * @param coreCode 云视频Corecode
     */
    @Deprecated
    public void setCoreCode(String coreCode) {
        mCoreCode = coreCode;
    }

    /**
     * 获取云视频corecode
     *
     * @return corecode
     */
    public String getCoreCode() {
        return mCoreCode;
    }

    /**
     * 获取当前Session的Guid
     *
     * @return userGuid
     */
    public String getUserGuid() {
        // Reads the user id from the static Session.getSession() rather than from the mSession
        // field that setSession assigns. A session passed only to setSession therefore does not
        // decide this value.
        return Session.getSession().getUserId();
    }

    /**
     * 获取AppDid
     *
     * @return AppDid
     */
    public String getAppDid() {
        // Lookup order: the cached field first, then the "app_did" string in the private
        // "Velravik" preferences, then the telephony device id. Because the test is
        // TextUtils.isEmpty, a null or empty result is not kept, and the next call runs the whole
        // lookup again.
        if (TextUtils.isEmpty(mAppDid)) {
            Context context = Velravik.getContext();
            if (context != null) {
                // Velravik.getContext() may be null, in which case preferences are skipped and the
                // device id is tried.
                mAppDid = context.getSharedPreferences("Velravik", Context.MODE_PRIVATE).getString("app_did", null);
            }
            if (TextUtils.isEmpty(mAppDid)) {
                // Reached when the preferences hold no id or there was no context. The same
                // Velravik.getContext() value is passed on even when it was null.
                mAppDid = TelephonyUtil.getDeviceId(Velravik.getContext());
            }
        }
        return mAppDid;
    }

    /**
     * 设置当前Session的国家信息
     *
     * @param country 国家名称
     */
    @Deprecated
    public void setCountry(String country) {
        DanaLog.d("postdata", "set country:" + country);
        // Passes the name through Country.getCountry and stores only getAbbr of the result, so
        // getCountry hands back the abbreviation, not the string given here. The value is logged
        // under the "postdata" tag first.
        this.country = com.velravik.video.sdk.cloud.storage.constant.Country.getCountry(country).getAbbr();

    }

    /**
     * 获取国家信息
     *
     * @return 国家缩写
     */
    public String getCountry() {
        return country;
    }

    /**
     * 存储云视频设备信息，供SDK业务内部使用
     *
     * @param cloudDeviceInfos 存储设备相关信息的集合对象
     */
    public void setDataToCloud(ArrayList<CloudDeviceInfo> cloudDeviceInfos) {
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show up in getDataFromCloud.
        mCloudDeviceInfos = cloudDeviceInfos;
    }

    /**
     * 获取云视频设备信息
     *
     * @return 存储设备相关信息的集合对象
     */
    public ArrayList<CloudDeviceInfo> getDataFromCloud() {
        return mCloudDeviceInfos;
    }
    /**
     * Asks the server for usage statistics of one service type. The reply list becomes
     * StatisticalCloudInfo objects holding space, count and time fields. A null serviceType fails
     * at once with ParameterException and returns false. Otherwise the call returns true as soon
     * as the request is queued, and the outcome comes later through resultHandler.
     */
    public boolean getStatisticalCloudInfo(int seq, ServiceType serviceType, final PlatformResultHandler resultHandler) {
        if (serviceType == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetStatisticalCloudInfoResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check that every asynchronous request method repeats. It fails only when a
        // session is set and reports that it is not logged in. The failure goes to onOtherFailure
        // on the calling thread, before any network work, and the method returns false.
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetStatisticalCloudInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetStatisticalCloudInfoRequest(seq, serviceType)));
        // The request runs asynchronously, so the true returned below means only that it was
        // dispatched. Success or failure reaches resultHandler later, through onSuccess or
        // onFailure of this handler.
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp,
                                     Response rawResponse) {
                // A code of 0 is the only success for this call. getBodyAsList may give null, and
                // in that case an empty list is reported as a success rather than as a failure.
                if (baseRsp.code == 0) {
                    List<GetStatisticalCloudInfoResponse> responses = baseRsp
                            .getBodyAsList(GetStatisticalCloudInfoResponse.class);
                    ArrayList<StatisticalCloudInfo> cloudInfos = new ArrayList<StatisticalCloudInfo>();
                    if (responses != null) {
                        for (GetStatisticalCloudInfoResponse response : responses) {
                            StatisticalCloudInfo cloudInfo = new StatisticalCloudInfo();
                            // The numeric type and state fields go through the ServiceType and
                            // ServiceState lookups, while the size, count and time numbers are
                            // copied as they are.
                            cloudInfo.setServiceType(ServiceType.getType(response.service_type));
                            cloudInfo.setServiceState(ServiceState.getType(response.state));
                            cloudInfo.setSpaceSize(response.space_size);
                            cloudInfo.setUsedSpaceSize(response.used_space_size);
                            cloudInfo.setNum(response.num);
                            cloudInfo.setUsedNum(response.used_num);
                            cloudInfo.setTimeLen(response.time_len);
                            cloudInfos.add(cloudInfo);
                        }
                    }
                    if (resultHandler != null) {
                        // The count passed on is baseRsp.count as the server sent it, not
                        // cloudInfos.size(), so a caller can compare it with the number of items
                        // in this reply.
                        resultHandler.onSuccess(new GetStatisticalCloudInfoResult(seq,
                                cloudInfos, baseRsp.count));
                    }
                } else {
                    // The session sees the error code before the caller's handler does, so session
                    // state is already updated when onCommandExecFailure runs.
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetStatisticalCloudInfoResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException,
                                     Response errorResponse) {
                // Transport-level failures, as opposed to a reply carrying a nonzero code, are
                // reported here with the HttpException and a result object that holds only seq.
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetStatisticalCloudInfoResult(seq),
                            httpException);
                }
            }
        });
        return true;
    }
    /**
     * 获取个人结单列表
     */
    public boolean getUserOrderCloudList(int seq, long startTime, long endTime, int pageIndex,
                                         int pageSize, final PlatformResultHandler resultHandler) {
        // Times must be non-negative and in order, and page numbers start at 1. For example
        // startTime 100 with endTime 50 is rejected, and so is pageIndex 0. Equal times, such as
        // 100 and 100, pass.
        if (startTime < 0
                || endTime < 0
                || startTime > endTime
                || pageSize < 1
                || pageIndex < 1) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserOrderCloudListResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserOrderCloudListResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        // The request constructor takes the page arguments before the time range, which is a
        // different order from this method's parameters.
        request.setHttpBody(new JsonBody(new GetUserOrderCloudListRequest(seq, pageIndex,
                pageSize, startTime, endTime)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    List<GetUserOrderCloudListResponse> responses = baseRsp.getBodyAsList(GetUserOrderCloudListResponse.class);
                    List<UserOrderCloudInfo> userOrderCloudInfos = new ArrayList<UserOrderCloudInfo>();
                    if (responses != null) {
                        for (GetUserOrderCloudListResponse getUserOrderCloudListResponse : responses) {
                            UserOrderCloudInfo userOrderCloudInfo = new UserOrderCloudInfo();
                            userOrderCloudInfo.setOrderId(getUserOrderCloudListResponse.order_id);
                            userOrderCloudInfo.setServiceId(getUserOrderCloudListResponse.service_id);
                            userOrderCloudInfo.setServiceType(ServiceType.getType(getUserOrderCloudListResponse.service_type));
                            // The server's service_state field is mapped to ServiceRecordType
                            // here, not to ServiceState.
                            userOrderCloudInfo.setServiceRecordType(ServiceRecordType.getType(getUserOrderCloudListResponse.service_state));
                            userOrderCloudInfo.setServiceName(getUserOrderCloudListResponse.service_name);
                            userOrderCloudInfo.setSpaceSize(getUserOrderCloudListResponse.space_size);
                            userOrderCloudInfo.setTiemLen(getUserOrderCloudListResponse.time_len);
                            userOrderCloudInfo.setNum(getUserOrderCloudListResponse.num);
                            // Country and currency codes go through their enum lookups, and the
                            // order state goes through PayState.
                            userOrderCloudInfo.setCountry(Country.getCountry(getUserOrderCloudListResponse.country));
                            userOrderCloudInfo.setCurrency(Currency.getCurrency(getUserOrderCloudListResponse.currency));
                            // create_time is multiplied by 1000 to turn the server's seconds into
                            // milliseconds. A value of 1700 becomes 1,700,000.
                            userOrderCloudInfo.setCreateTime(getUserOrderCloudListResponse.create_time * 1000);
                            userOrderCloudInfo.setPayState(PayState.getType(getUserOrderCloudListResponse.state));
                            userOrderCloudInfo.setTotalFee(getUserOrderCloudListResponse.total_fee);
                            userOrderCloudInfos.add(userOrderCloudInfo);
                        }
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new GetUserOrderCloudListResult(seq, userOrderCloudInfos, baseRsp.count));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetUserOrderCloudListResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetUserOrderCloudListResult(seq), httpException);
                }
            }
        });
        return true;
    }


    /**
     * 获取价格，获取当前用户当前货币样式下的某个套餐列表的价格.
     */
    public boolean getUserServicesPriceInfo(int seq, int serviceId, int timeLen, int num,
                                            Country country, int spaceSize, PlatformResultHandler resultHandler) {
        // serviceId is not checked, and zero is allowed for timeLen, num and spaceSize. For
        // example num 0 passes but num -1 is rejected. country must be non-null.
        if (timeLen < 0
                || num < 0
                || country == null
                || spaceSize < 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserServicesPriceInfoResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserServicesPriceInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetUserServicePricesInfoRequest(seq, serviceId, timeLen,
                num, country, spaceSize)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                // The body is a single object, read with getBody rather than as a list. A null
                // body still produces a success, carrying an empty UserServicePriceInfo.
                if (baseRsp.code == 0) {
                    GetUserServicePricesInfoResponse response = baseRsp
                            .getBody(GetUserServicePricesInfoResponse.class);
                    UserServicePriceInfo priceInfo = new UserServicePriceInfo();
                    if (response != null) {
                        priceInfo.setTotalFee(response.total_fee);
                        priceInfo.setCurrency(Currency.getCurrency(response.currency));
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new GetUserServicesPriceInfoResult(seq, priceInfo));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetUserServicesPriceInfoResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetUserServicesPriceInfoResult(seq),
                            httpException);
                }
            }
        });
        return true;
    }

    /**
     * 交换价格,在用户系统中，从当前货币交换到另一货币货币.
     */
    public boolean swapUserServicesPrice(int seq, float totalFee, Currency from, Currency to,
                                         PlatformResultHandler resultHandler) {
        // A totalFee of 0 is allowed and only a negative one is rejected. Passing the same
        // currency for from and to is not rejected here and goes to the server.
        if (totalFee < 0 || from == null || to == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new SwapUserServicesPriceResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new SwapUserServicesPriceResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new SwapUserServicesPriceRequest(seq, totalFee, from, to)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    SwapUserServicesPriceResponse response = baseRsp
                            .getBody(SwapUserServicesPriceResponse.class);
                    // The reply is mapped into the same UserServicePriceInfo type used for price
                    // queries. It holds the converted fee and the currency the server reports.
                    UserServicePriceInfo userServicePriceInfo = new UserServicePriceInfo();
                    if (response != null) {
                        userServicePriceInfo.setCurrency(Currency.getCurrency(response.currency));
                        userServicePriceInfo.setTotalFee(response.total_fee);
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new SwapUserServicesPriceResult(seq, userServicePriceInfo));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new SwapUserServicesPriceResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new SwapUserServicesPriceResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取套餐列表
     */
    public boolean getDanaServiceList(int seq, ServiceType serviceType,
                                      final PlatformResultHandler resultHandler) {
        // Only the service type is required. The reply becomes a list of DanaService entries
        // holding id, type, record type, name and description.
        if (serviceType == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetDanaServicesListResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetDanaServicesListResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetDanaServicesListRequest(seq, serviceType)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    List<GetDanaServicesListResponse> responses = baseRsp
                            .getBodyAsList(GetDanaServicesListResponse.class);
                    // The list is created before the null check so that a success with no body
                    // still delivers an empty list, together with the server's count.
                    List<DanaService> danaServices = new ArrayList<DanaService>();
                    if (responses != null) {
                        for (GetDanaServicesListResponse response : responses) {
                            DanaService service = new DanaService();
                            service.setServiceId(response.service_id);
                            service.setServiceType(ServiceType.getType(response.service_type));
                            service.setServiceRecordType(ServiceRecordType.getType(response.service_state));
                            service.setServiceName(response.service_name);
                            service.setDesc(response.desc);
                            danaServices.add(service);
                        }
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new GetDanaServicesListResult(seq, danaServices,
                                baseRsp.count));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetDanaServicesListResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetDanaServicesListResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 绑定/解绑定套餐
     */
    public boolean bindServiceToDevice(int seq, String deviceId, ActionState actionState,
                                       int channel, String serviceId, final PlatformResultHandler resultHandler) {
        // Only deviceId and actionState are checked. channel and serviceId are sent as given, and
        // serviceId may be null. The action value chooses whether the request binds or unbinds the
        // service.
        if (TextUtils.isEmpty(deviceId) || actionState == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new BindServiceToDeviceResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new BindServiceToDeviceResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new BindServiceToDeviceRequest(seq, actionState, deviceId,
                channel, serviceId)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                // The reply body is not read. A code of 0 alone produces a result that carries
                // only seq.
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new BindServiceToDeviceResult(seq));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new BindServiceToDeviceResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new BindServiceToDeviceResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 用户下单
     */
    public boolean userOrderCloudAdd(int seq, String serviceId, int serviceState,
                                     String serviceName, int spaceSize, int timeLen, int num, Country country,
                                     final PlatformResultHandler resultHandler) {
        // num must be at least 1, while zero passes for spaceSize and timeLen. serviceId,
        // serviceState and serviceName are sent without checks.
        if (spaceSize < 0
                || timeLen < 0
                || num < 1
                || country == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserOrderCloudAddResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserOrderCloudAddResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserOrderCloudAddRequest(seq, serviceId, serviceState,
                serviceName, spaceSize, timeLen, num, country)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    // The reply holds the data needed to pay for the new order. Some names differ
                    // between the wire and the entity: partner goes to setPartnerId and it_b_pay
                    // goes to setOverTime. A null body still gives a success with an empty
                    // UserOrderCloudAdd.
                    UserOrderCloudAddResponse response = baseRsp
                            .getBody(UserOrderCloudAddResponse.class);
                    UserOrderCloudAdd userOrderCloudAdd = new UserOrderCloudAdd();
                    if (response != null) {
                        userOrderCloudAdd.setPartnerId(response.partner);
                        userOrderCloudAdd.setNotifyUrl(response.notify_url);
                        userOrderCloudAdd.setOrderId(response.order_id);
                        userOrderCloudAdd.setSubject(response.subject);
                        userOrderCloudAdd.setSellerId(response.seller_id);
                        userOrderCloudAdd.setTotalFee(response.total_fee);
                        userOrderCloudAdd.setDetails(response.details);
                        userOrderCloudAdd.setOverTime(response.it_b_pay);
                        userOrderCloudAdd.setShowUrl(response.show_url);
                        userOrderCloudAdd.setExterToken(response.exter_token);
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new UserOrderCloudAddResult(seq, userOrderCloudAdd));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new UserOrderCloudAddResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new UserOrderCloudAddResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 更新套餐
     */
    public boolean userGetUpdateCloudInfo(int seq, String serviceId, String cloudId, int upgradeType,
                                          int spaceSize, int timeLen, int num, Country country,
                                          final PlatformResultHandler resultHandler) {
        // cloudId must be non-empty, while serviceId and upgradeType are not checked. Zero is
        // accepted for spaceSize, timeLen and num, and country must be non-null.
        if (TextUtils.isEmpty(cloudId)
                || spaceSize < 0
                || timeLen < 0
                || num < 0
                || country == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserGetUpdateCloudInfoResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserGetUpdateCloudInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserGetUpdateCloudInfoRequest(seq, serviceId, cloudId,
                upgradeType, spaceSize, timeLen, num, country)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    UserGetUpdateCloudInfoResponse response = baseRsp
                            .getBody(UserGetUpdateCloudInfoResponse.class);
                    // The reply reuses UserServicePriceInfo, so the result carries only the
                    // currency and the fee the server quotes for the change.
                    UserServicePriceInfo priceInfo = new UserServicePriceInfo();
                    if (response != null) {
                        priceInfo.setCurrency(Currency.getCurrency(response.currency));
                        priceInfo.setTotalFee(response.total_fee);
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new UserGetUpdateCloudInfoResult(seq, priceInfo));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new UserGetUpdateCloudInfoResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new UserGetUpdateCloudInfoResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 检查结单状态
     */
    public boolean userOrderCloudCheck(int seq, String orderId, TradeStatus tradeStatus,
                                       String partner, String notifyId, String sign, String signType, String outTradeNo,
                                       String subject, String totalFee, String sellerId, final PlatformResultHandler resultHandler) {
        // TextUtils.isEmpty treats null and "" the same way, so each of the nine strings must hold
        // at least one character, and tradeStatus must be set. If any one fails, no request is
        // sent.
        if (TextUtils.isEmpty(orderId)
                || TextUtils.isEmpty(partner)
                || TextUtils.isEmpty(notifyId)
                || TextUtils.isEmpty(sign)
                || TextUtils.isEmpty(signType)
                || TextUtils.isEmpty(outTradeNo)
                || TextUtils.isEmpty(subject)
                || TextUtils.isEmpty(totalFee)
                || TextUtils.isEmpty(sellerId)
                || tradeStatus == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserOrderCloudCheckResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new UserOrderCloudCheckResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserOrderCloudCheckRequest(seq, orderId, tradeStatus,
                partner, notifyId, sign, signType, outTradeNo, subject, totalFee, sellerId)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                // Only the code is checked here. A result holding seq alone means the server
                // accepted the order check.
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new UserOrderCloudCheckResult(seq));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new UserOrderCloudCheckResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new UserOrderCloudCheckResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取免费试用
     */
    public boolean getFreeService(int seq, final PlatformResultHandler resultHandler) {
        // There are no parameters to check. Only the login state can stop the request before it is
        // sent.
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetFreeServiceResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetFreeServiceRequest(seq)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                // Code 2020 is handled like 0: the body is parsed and onSuccess is called.
                // baseRsp.code goes into the result so the caller can tell which of the two codes
                // came back.
                if (baseRsp.code == 0 || baseRsp.code == 2020) {
                    List<GetFreeServiceResponse> responses = baseRsp
                            .getBodyAsList(GetFreeServiceResponse.class);
                    List<FreeServiceInfo> freeServiceInfos = new ArrayList<FreeServiceInfo>();
                    if (responses != null) {
                        for (GetFreeServiceResponse getFreeServiceResponse : responses) {
                            FreeServiceInfo freeServiceInfo = new FreeServiceInfo();
                            freeServiceInfo.setPackageId(getFreeServiceResponse.package_id);
                            freeServiceInfo.setExpireTime(getFreeServiceResponse.expire_time);
                            List<FreeService> freeServices = new ArrayList<FreeService>();
                            // A Gson and a JsonParser are created for each package entry. The
                            // package_param field is a JSON string that holds an array of service
                            // entries.
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            // parse().getAsJsonArray() throws when package_param does not hold a
                            // JSON array, and that exception leaves this callback before the
                            // handler is called.
                            JsonArray jsonArray = parser.parse(getFreeServiceResponse.package_param).getAsJsonArray();
                            List<GetFreeServiceChildResponse> getFreeServiceChildResponses = new ArrayList<GetFreeServiceChildResponse>();
                            // First pass: each array element becomes a GetFreeServiceChildResponse
                            // through Gson. The second loop then copies those into FreeService
                            // objects with their enum lookups.
                            for (JsonElement jsonElement : jsonArray) {
                                GetFreeServiceChildResponse getFreeServiceChildResponse = gson
                                        .fromJson(jsonElement, GetFreeServiceChildResponse.class);
                                getFreeServiceChildResponses.add(getFreeServiceChildResponse);
                            }
                            for (GetFreeServiceChildResponse getFreeServiceChildResponse : getFreeServiceChildResponses) {
                                FreeService freeService = new FreeService();
                                freeService.setNum(getFreeServiceChildResponse.num);
                                freeService.setServiceId(getFreeServiceChildResponse.service_id);
                                freeService.setServiceName(getFreeServiceChildResponse.service_name);
                                freeService.setServiceType(ServiceType.getType(getFreeServiceChildResponse.service_type));
                                freeService.setSpaceSize(getFreeServiceChildResponse.space_size);
                                freeService.setTimeLen(getFreeServiceChildResponse.time_len);
                                freeService.setServiceRecordType(ServiceRecordType.getType(getFreeServiceChildResponse.service_state));
                                freeServices.add(freeService);
                            }
                            freeServiceInfo.setFreeServices(freeServices);
                            freeServiceInfos.add(freeServiceInfo);
                        }
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new GetFreeServiceResult(seq, freeServiceInfos,
                                baseRsp.count, baseRsp.code));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetFreeServiceResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetFreeServiceResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 设置免费试用
     */
    public boolean setFreeService(int seq, int packageId, final PlatformResultHandler resultHandler) {
        // packageId is sent unchecked. getFreeService reports package ids through
        // FreeServiceInfo.setPackageId, which gives callers the values this request expects.
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new SetFreeServiceResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new SetFreeServiceRequest(seq, packageId)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new SetFreeServiceResult(seq));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new SetFreeServiceResult(seq),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new SetFreeServiceResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取用户所有文件，返回获取指定目录下的文件列表.
     */
    public boolean getObjectsList(int seq, String dirId, FileObjectReqType fileType,
                                  FileObjectSortMethod sortBy, String fuzzyFileName, int pageNum, int pageSize,
                                  final PlatformResultHandler resultHandler) {
        // Only the request type and sort method are required. dirId may be null, and pageNum and
        // pageSize are sent without range checks.
        if (fileType == null || sortBy == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetObjectsListResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetObjectsListResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        // A null search name is replaced with a non-null string so that the request body always
        // has the field.
        if (fuzzyFileName == null) {
            fuzzyFileName = "";
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetObjectsListRequest(seq, dirId, fileType, sortBy,
                fuzzyFileName, pageNum, pageSize)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    List<GetObjectsListResponse> responses = baseRsp
                            .getBodyAsList(GetObjectsListResponse.class);
                    List<FileObject> objectList = new ArrayList<FileObject>();
                    // Each server entry becomes a FileObject. pre_dir_id goes to setDirId, flag
                    // goes to setSuffix, and the object type goes through FileObjectType.
                    for (GetObjectsListResponse response : responses) {
                        FileObject fileObject = new FileObject();
                        fileObject.setId(response.id);
                        fileObject.setFileName(response.object_name);
                        fileObject.setDirId(response.pre_dir_id);
                        fileObject.setFileSize(response.object_size);
                        fileObject.setFileType(FileObjectType.getType(response.object_type));
                        fileObject.setSuffix(response.flag);
                        // The 1000L literal makes this a long multiplication, so seconds become
                        // milliseconds without int overflow. For example 1,700,000,000 becomes
                        // 1,700,000,000,000.
                        fileObject.setCreateTime(response.create_time * 1000L);
                        fileObject.setCloudObjectName(response.cloud_object_name);
                        objectList.add(fileObject);
                    }
                    // The list keeps the server's order unless the caller asked for SORT_BY_SYS,
                    // in which case it is reordered on the client before delivery.
                    objectList = sortList(objectList, sortBy);
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new GetObjectsListResult(seq, objectList,
                                baseRsp.count));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetObjectsListResult(seq),
                                baseRsp.code);
                    }
                }
            }

            private List<FileObject> sortList(final List<FileObject> objectList, FileObjectSortMethod sortBy) {
                // Only SORT_BY_SYS triggers a local sort. Any exception from the comparator, such
                // as one from a null file type, is caught and ignored, and the list is delivered
                // in whatever order it then has.
                if (FileObjectSortMethod.SORT_BY_SYS == sortBy) {
                    try {
                        Collections.sort(objectList, new SortBySys());
                    } catch (Exception ex) {
                    }
                }
                return objectList;
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetObjectsListResult(seq), httpException);
                }
            }

            // Orders entries by file type first, with the larger getNum first, and then by
            // creation time, newest first. For example type numbers 2 and 1 give fileType 1, flag
            // -1, so the type-2 entry comes first. With equal types, times 5000 and 3000 give
            // sysTime 2000, flag -1, so the newer entry comes first.
            class SortBySys implements Comparator<FileObject> {

                @Override
                public int compare(FileObject arg0, FileObject arg1) {
                    int flag = 0;
                    int fileType = arg0.getFileType().getNum() - arg1.getFileType().getNum();
                    // When both arguments are the same object, 0 is returned and the type and time
                    // tests are skipped.
                    if (arg0 == arg1) {
                        return flag;
                    } else if (fileType != 0) {
                        flag = -fileType;
                        return flag;
                    } else {
                        // The millisecond difference is kept as a long for the sign test. Only the
                        // sign of the result decides the order.
                        long sysTime = arg0.getCreateTime() - arg1.getCreateTime();
                        if (sysTime != 0) {
                            if (sysTime > 0) {
                                flag = -1;
                            } else if (sysTime < 0) {
                                flag = 1;
                            }
                        }
                        return flag;
                    }
                }
            }
        });
        return true;
    }

    /**
     * 添加文件，添加一个网盘文件，返回文件Id.
     */
    public boolean objectAdd(int seq, FileObject fileObject, String cloudFileName, String sitePath,
                             String dirId, final PlatformResultHandler resultHandler) {
        // The file object, cloud name and site path must be non-null, while dirId may be null.
        // Each step, including the argument and login failures, logs under the "objectAdd" tag.
        if (fileObject == null || cloudFileName == null || sitePath == null) {
            DanaLog.d("objectAdd", "parameter is null");
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new ObjectAddResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            DanaLog.d("objectAdd", "mSession is loginout");
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new ObjectAddResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new ObjectAddRequest(seq, fileObject, cloudFileName,
                sitePath, dirId)));
        DanaLog.d("objectAdd", "sent request");
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                DanaLog.d("objectAdd", "onSuccess");
                if (baseRsp.code == 0) {
                    List<ObjectAddResponse> responses = baseRsp
                            .getBodyAsList(ObjectAddResponse.class);
                    // Only the first body entry is read, and its object_id becomes the id of the
                    // newly added file that is reported to the caller.
                    ObjectAddResponse response = responses.get(0);
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new ObjectAddResult(seq, response.object_id));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    DanaLog.d("objectAdd", "onCommandExecFailure");
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new ObjectAddResult(seq), baseRsp.code);
                    }
                }

            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                DanaLog.d("objectAdd", "onFailure");
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new ObjectAddResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * Blocking twin of objectAdd: it sends the same request on the calling thread and returns the
     * result instead of using a handler. There is no login check, seq is fixed at 0, and a
     * client-side failure comes back as an exception with code -1.
     */
    public ObjectAddResult objectAdd(FileObject fileObject, String cloudFileName, String sitePath, String dirId) {
        ObjectAddResult result = null;
        if (fileObject == null || cloudFileName == null || sitePath == null) {
            result = new ObjectAddResult(new HttpClientException(
                    HttpClientException.ClientException.ParameterException), -1);
        } else {
            Request request = new Request(SERVER);
            request.setHttpBody(new JsonBody(new ObjectAddRequest(0, fileObject, cloudFileName,
                    sitePath, dirId)));
            // A new Apache-based client is built for each call, and execute blocks until the
            // server answers, so callers should run this off the main thread.
            VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
            Response response = client.execute(request);
            // A failed transport gives a result holding the response's exception and code -1. A
            // server reply with a nonzero code gives a null exception and that code.
            if (response.isSuccess()) {
                BaseResponse baseResponse = response.getObject(BaseResponse.class);
                if (baseResponse.code == 0) {
                    List<ObjectAddResponse> responses = baseResponse
                            .getBodyAsList(ObjectAddResponse.class);
                    ObjectAddResponse objectAddResponse = responses.get(0);
                    // A success carries seq 0, since this overload has no seq parameter, and the
                    // object_id from the first body entry.
                    result = new ObjectAddResult(0, objectAddResponse.object_id);
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseResponse.code);
                    }
                    result = new ObjectAddResult(null, baseResponse.code);
                }
            } else {
                result = new ObjectAddResult(response.getException(), -1);
            }
        }
        return result;
    }

    /**
     * 修改文件，批量修改文件/文件夹， 包括重命名，移动.
     */
    public boolean objectModify(int seq, List<FileObject> fileObjectList, int objectType,
                                int objectNumber, final PlatformResultHandler resultHandler) {
        // The list must be non-empty, and objectType and objectNumber must each be at least 1.
        // objectNumber is not compared with the size of the list.
        if (fileObjectList == null
                || fileObjectList.size() == 0
                || objectType < 1
                || objectNumber < 1) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new ObjectModifyResult(seq, null),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new ObjectModifyResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new ObjectModifyRequest(seq, fileObjectList, objectType,
                objectNumber)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    List<ObjectModifyResponse> responses = baseRsp
                            .getBodyAsList(ObjectModifyResponse.class);
                    // Collects one ModifyState for each object id the server reports. If the same
                    // id appears twice, the later entry overwrites the earlier one in the map.
                    Map<String, ModifyState> objectIdWithState = new HashMap<String, ModifyState>();
                    for (ObjectModifyResponse response : responses) {
                        objectIdWithState.put(response.object_id,
                                ModifyState.getModifyState(response.state));
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new ObjectModifyResult(seq, objectIdWithState));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new ObjectModifyResult(seq, null),
                                baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new ObjectModifyResult(seq, null), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 删除文件用户删除文件.
     */
    public boolean objectDel(int seq, List<String> objectIds, final PlatformResultHandler resultHandler) {
        // An empty or null id list is rejected before any request. The reply body is not read, and
        // success is decided by the code alone.
        if (objectIds == null || objectIds.size() == 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new ObjectDelResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new ObjectDelResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new ObjectDelRequest(seq, objectIds)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new ObjectDelResult(seq));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new ObjectDelResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new ObjectDelResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取网盘视频列表,云存文件播放列表.
     */
    public boolean getCloudRecordList(int seq, String deviceId, int channel, long startTime,
                                      int startIdx, int pageSize, final PlatformResultHandler resultHandler) {
        // A device id is required, channel and startTime must be non-negative, and startIdx and
        // pageSize start at 1. For example startIdx 0 is rejected.
        if (TextUtils.isEmpty(deviceId) || channel < 0 || startTime < 0 || startIdx < 1 || pageSize < 1) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetCloudRecordListResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetCloudRecordListResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        // Uses the address that getDeviceServers cached for this device when there is one,
        // otherwise SERVER. Calling getDeviceServers first therefore routes this request to the
        // device's own server.
        String serverPath = mDeviceServerPaths.get(deviceId);
        serverPath = !TextUtils.isEmpty(serverPath) ? serverPath : SERVER;
        Request request = new Request(serverPath);
        request.setHttpBody(new JsonBody(new UserDeviceRecordListRequest(seq, deviceId, channel, startTime, startIdx, pageSize)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    // The reply is parsed only when there is a handler to receive it. Each record
                    // is logged through DanaLog as it is built.
                    if (resultHandler != null) {
                        List<UserDeviceRecordListResponse> responses = baseRsp.getBodyAsList(UserDeviceRecordListResponse.class);
                        List<CloudRecord> recordList = new ArrayList<CloudRecord>();
                        for (UserDeviceRecordListResponse response : responses) {
                            CloudRecord cloudRecord = new CloudRecord();
                            cloudRecord.setDeviceId(response.device_id);
                            cloudRecord.setChannel(response.chan_no);
                            cloudRecord.setStartTime(response.start_time);
                            cloudRecord.setLength(response.time_len);
                            cloudRecord.setType(CloudRecordType.getCloudRecordType(response.record_type));
                            DanaLog.d(cloudRecord.toString());
                            recordList.add(cloudRecord);
                        }
                        // 添加排序
                        Collections.sort(recordList, new Comparator<CloudRecord>() {
                            @Override
                            public int compare(CloudRecord lhs, CloudRecord rhs) {
                                // Sorts by start time, earliest first. For example start times 300
                                // and 100 give 200, which is positive, so the record at 300 goes
                                // after the record at 100.
                                return lhs.getStartTime() - rhs.getStartTime() <= 0 ? -1 : 1;
                            }
                        });
                        // The server's count is passed on next to the sorted list.
                        resultHandler.onSuccess(new GetCloudRecordListResult(seq, recordList, baseRsp.count));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetCloudRecordListResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetCloudRecordListResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取网盘视频状态
     */
    public boolean getCloudState(int seq, List<DeviceChannel> deviceChannelList, final PlatformResultHandler resultHandler) {
        // At least one DeviceChannel is needed. The whole list goes in one request, and the reply
        // maps each device id and channel to a CloudState.
        if (deviceChannelList == null || deviceChannelList.size() == 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetCloudStateResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetCloudStateResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new DeviceGetCloudStateRequest(seq, deviceChannelList)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        List<DeviceGetCloudStateResponse> responses = baseRsp.getBodyAsList(DeviceGetCloudStateResponse.class);
                        List<CloudStateInfo> cloudStateInfoList = new ArrayList<CloudStateInfo>();
                        for (DeviceGetCloudStateResponse response : responses) {
                            // Each entry keeps the device id and channel the server echoes back,
                            // so the caller matches results by those two fields rather than by
                            // list position.
                            CloudStateInfo stateInfo = new CloudStateInfo(response.device_id, response.chan_no, CloudState.getCloudState(response.state));
                            cloudStateInfoList.add(stateInfo);
                        }
                        resultHandler.onSuccess(new GetCloudStateResult(seq, cloudStateInfoList));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetCloudStateResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetCloudStateResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取云视频服务所在服务器.
     */
    public boolean getDeviceServers(int seq, List<String> deviceIds, final PlatformResultHandler resultHandler) {
        if (deviceIds == null || deviceIds.size() == 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetDeviceServersResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetDeviceServersResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        // If every requested id already has a non-empty cached address, the call succeeds at once
        // on the calling thread, with no request and a result holding only seq. For example, for
        // ids A and B with only A cached, the request goes out.
        boolean serverCached = true;
        for (String deviceId : deviceIds) {
            // 如果有一个没有缓存则请求
            if (TextUtils.isEmpty(mDeviceServerPaths.get(deviceId))) {
                serverCached = false;
                break;
            }
        }
        if (serverCached) {
            if (resultHandler != null) {
                resultHandler.onSuccess(new GetDeviceServersResult(seq));
            }
            return true;
        }
        Request request = new Request(SERVER);
        // The full id list is sent, including ids that are already cached, and each address in the
        // reply replaces any earlier entry.
        request.setHttpBody(new JsonBody(new GetDeviceServersRequest(seq, deviceIds)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    // The cache is written only inside the handler check, so a call without a
                    // resultHandler gets a reply but stores no addresses.
                    if (resultHandler != null) {
                        List<GetDeviceServersResponse> getDeviceServersResponses = baseRsp
                                .getBodyAsList(GetDeviceServersResponse.class);
                        for (GetDeviceServersResponse response : getDeviceServersResponses) {
                            DeviceServerInfo info = new DeviceServerInfo();
                            info.setDeviceId(response.device_id);
                            info.setPath(response.path);
                            info.setPort(response.port);
                            info.setServer(response.server);
                            // Stores the address that DeviceServerInfo builds from the server,
                            // port and path fields, keyed by the device id that came back in the
                            // reply.
                            mDeviceServerPaths.put(info.getDeviceId(), info.getServerPath());
                        }
                        resultHandler.onSuccess(new GetDeviceServersResult(seq, baseRsp.code));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetDeviceServersResult(seq, baseRsp.code), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetDeviceServersResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取当前用户的临时token
     */
    public boolean getUserCloudToken(int seq, final PlatformResultHandler resultHandler) {
        // Fetches temporary cloud credentials for the current user. Each reply entry carries a key
        // id, a secret, a token and an expiry time string.
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserCloudTokenResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetUserCloudTokenRequest(seq)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        List<GetUserCloudTokenResponse> responses = baseRsp.getBodyAsList(GetUserCloudTokenResponse.class);
                        List<UserCloudToken> userCloudTokenList = new ArrayList<UserCloudToken>();
                        for (GetUserCloudTokenResponse response : responses) {
                            UserCloudToken userCloudToken = new UserCloudToken();
                            userCloudToken.setCloudKeyId(response.cloud_keyId);
                            userCloudToken.setCloudKeySecret(response.cloud_keySecret);
                            userCloudToken.setCloudToken(response.cloud_token);
                            // 时间戳解析
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            long time = 0;
                            // An unparseable expiry string is printed and leaves the expiry at 0,
                            // and the token is still added to the list.
                            try {
                                time = simpleDateFormat.parse(response.cloud_expireTime).getTime() / 1000;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            userCloudToken.setCloudExpireTime(time);
                            userCloudTokenList.add(userCloudToken);
                        }
                        resultHandler.onSuccess(new GetUserCloudTokenResult(seq, userCloudTokenList, baseRsp.count, baseRsp.code));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetUserCloudTokenResult(seq, baseRsp.code), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetUserCloudTokenResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * Blocking twin of getUserCloudToken. It has no login check, runs on the calling thread, and
     * parses the tokens and expiry times the same way. A transport failure comes back with code -1
     * and the response's exception.
     */
    public GetUserCloudTokenResult getUserCloudToken(int seq) {
        GetUserCloudTokenResult result = null;
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetUserCloudTokenRequest(seq)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Response response = client.execute(request);
        // The response is tested for null before isSuccess, and both must pass before the body is
        // decoded.
        if (response != null && response.isSuccess()) {
            BaseResponse baseResponse = response.getObject(BaseResponse.class);
            if (baseResponse.code == 0) {
                List<GetUserCloudTokenResponse> responses = baseResponse.getBodyAsList(GetUserCloudTokenResponse.class);
                List<UserCloudToken> userCloudTokenList = new ArrayList<UserCloudToken>();
                for (GetUserCloudTokenResponse getUserCloudTokenResponse : responses) {
                    UserCloudToken userCloudToken = new UserCloudToken();
                    userCloudToken.setCloudKeyId(getUserCloudTokenResponse.cloud_keyId);
                    userCloudToken.setCloudKeySecret(getUserCloudTokenResponse.cloud_keySecret);
                    userCloudToken.setCloudToken(getUserCloudTokenResponse.cloud_token);
                    // 时间戳解析
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    long time = 0;
                    try {
                        time = simpleDateFormat.parse(getUserCloudTokenResponse.cloud_expireTime).getTime() / 1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    userCloudToken.setCloudExpireTime(time);
                    userCloudTokenList.add(userCloudToken);
                }
                result = new GetUserCloudTokenResult(seq, userCloudTokenList, baseResponse.count, baseResponse.code);
            } else {
                if (mSession != null) {
                    mSession.catchSessionErrorState(baseResponse.code);
                }
                result = new GetUserCloudTokenResult(seq, baseResponse.code);
            }
        } else {
            result = new GetUserCloudTokenResult(seq, -1, response.getException());
        }
        return result;
    }

    /**
     * 获取设备针对响应设备当前用户的临时token
     */
    public boolean getUserDeviceCloudToken(int seq, final PlatformResultHandler resultHandler) {
        // Same flow as getUserCloudToken, but sends GetUserDeviceCloudTokenRequest and reads
        // GetUserDeviceCloudTokenResponse entries into the same UserCloudToken type.
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserDeviceCloudTokenResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetUserDeviceCloudTokenRequest(seq)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        List<GetUserDeviceCloudTokenResponse> responses = baseRsp.getBodyAsList(GetUserDeviceCloudTokenResponse.class);
                        List<UserCloudToken> userCloudTokenList = new ArrayList<UserCloudToken>();
                        for (GetUserDeviceCloudTokenResponse response : responses) {
                            UserCloudToken userCloudToken = new UserCloudToken();
                            userCloudToken.setCloudKeyId(response.cloud_keyId);
                            userCloudToken.setCloudKeySecret(response.cloud_keySecret);
                            userCloudToken.setCloudToken(response.cloud_token);
                            // 时间戳解析
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            long time = 0;
                            try {
                                time = simpleDateFormat.parse(response.cloud_expireTime).getTime() / 1000;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            userCloudToken.setCloudExpireTime(time);
                            userCloudTokenList.add(userCloudToken);
                        }
                        resultHandler.onSuccess(new GetUserDeviceCloudTokenResult(seq, userCloudTokenList, baseRsp.count, baseRsp.code));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetUserDeviceCloudTokenResult(seq, baseRsp.code), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetUserDeviceCloudTokenResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * Blocking twin of getUserDeviceCloudToken. It builds its result the same way as the blocking
     * user-token call, and on the server's code 0 it delivers the token list with the count and
     * code.
     */
    public GetUserDeviceCloudTokenResult getUserDeviceCloudToken(int seq) {
        GetUserDeviceCloudTokenResult result = null;
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetUserDeviceCloudTokenRequest(seq)));
        VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        Response response = client.execute(request);
        if (response != null && response.isSuccess()) {
            BaseResponse baseResponse = response.getObject(BaseResponse.class);
            if (baseResponse.code == 0) {
                List<GetUserDeviceCloudTokenResponse> responses = baseResponse.getBodyAsList(GetUserDeviceCloudTokenResponse.class);
                List<UserCloudToken> userCloudTokenList = new ArrayList<UserCloudToken>();
                for (GetUserDeviceCloudTokenResponse getUserDeviceCloudTokenResponse : responses) {
                    UserCloudToken userCloudToken = new UserCloudToken();
                    userCloudToken.setCloudKeyId(getUserDeviceCloudTokenResponse.cloud_keyId);
                    userCloudToken.setCloudKeySecret(getUserDeviceCloudTokenResponse.cloud_keySecret);
                    userCloudToken.setCloudToken(getUserDeviceCloudTokenResponse.cloud_token);
                    // 时间戳解析
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    long time = 0;
                    try {
                        time = simpleDateFormat.parse(getUserDeviceCloudTokenResponse.cloud_expireTime).getTime() / 1000;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    userCloudToken.setCloudExpireTime(time);
                    userCloudTokenList.add(userCloudToken);
                }
                result = new GetUserDeviceCloudTokenResult(seq, userCloudTokenList, baseResponse.count, baseResponse.code);
            } else {
                if (mSession != null) {
                    mSession.catchSessionErrorState(baseResponse.code);
                }
                result = new GetUserDeviceCloudTokenResult(seq, baseResponse.code);
            }
        } else {
            result = new GetUserDeviceCloudTokenResult(seq, -1, response.getException());
        }
        return result;
    }

    /**
     * Fetches the list of payment web servers. Each entry is built from the server, port and path
     * fields, and a null body gives an empty list.
     */
    public boolean GetPayWebServers(int seq, final PlatformResultHandler resultHandler) {
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetPayWebServersResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new GetPayWebServersRequest(seq)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    List<GetPayWebServersResponse> responses = baseRsp.getBodyAsList(GetPayWebServersResponse.class);
                    List<PayWebServer> payWebServerList = new ArrayList<PayWebServer>();
                    if (responses != null) {
                        for (GetPayWebServersResponse response : responses) {
                            PayWebServer payWebServer = new PayWebServer(
                                    response.server,
                                    response.port,
                                    response.path);
                            payWebServerList.add(payWebServer);
                        }
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new GetPayWebServersResult(seq, payWebServerList));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetPayWebServersResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetPayWebServersResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取下载对象信息
     */
    public boolean getDownLoadObjectInfo(int seq, List<String> ObjectIds, int pageIndex, int pageSize, final PlatformResultHandler resultHandler) {
        // The id list must be non-empty, and pageIndex and pageSize must be at least 1. The reply
        // gives the bucket, host, site path and cloud object name needed to download each object.
        if (ObjectIds == null || ObjectIds.size() <= 0 || pageIndex <= 0 || pageSize <= 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetDownLoadObjectInfoResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetDownLoadObjectInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        GetDownLoadObjectInfoRequest getDownLoadObjectInfoRequest = new GetDownLoadObjectInfoRequest(seq, ObjectIds, pageIndex, pageSize);
        request.setHttpBody(new JsonBody(getDownLoadObjectInfoRequest));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        List<GetDownLoadObjectInfoResponse> getDownLoadObjectInfoResponses =
                                baseRsp.getBodyAsList(GetDownLoadObjectInfoResponse.class);
                        List<DownLoadObjectInfo> downLoadObjectInfos = new ArrayList<DownLoadObjectInfo>();
                        // A null body still gives a success with an empty list, together with the
                        // server's count.
                        if (getDownLoadObjectInfoResponses != null) {
                            for (GetDownLoadObjectInfoResponse getDownLoadObjectInfoResponse : getDownLoadObjectInfoResponses) {
                                DownLoadObjectInfo downLoadObjectInfo = new DownLoadObjectInfo();
                                downLoadObjectInfo.setBucket(getDownLoadObjectInfoResponse.bucket);
                                downLoadObjectInfo.setCloudObjectName(getDownLoadObjectInfoResponse.cloud_object_name);
                                downLoadObjectInfo.setHostName(getDownLoadObjectInfoResponse.host_name);
                                downLoadObjectInfo.setSitePath(getDownLoadObjectInfoResponse.site_path);
                                downLoadObjectInfo.setObjectId(getDownLoadObjectInfoResponse.object_id);
                                downLoadObjectInfos.add(downLoadObjectInfo);
                            }
                        }
                        resultHandler.onSuccess(new GetDownLoadObjectInfoResult(seq, downLoadObjectInfos, baseRsp.count));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetDownLoadObjectInfoResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetDownLoadObjectInfoResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * Blocking twin of getDownLoadObjectInfo with seq fixed at 0. Invalid arguments or a failed
     * transport give code -1 with an exception. A server error gives a null exception with the
     * server's code.
     */
    public GetDownLoadObjectInfoResult getDownLoadObjectInfo(List<String> ObjectIds, int pageIndex, int pageSize) {
        GetDownLoadObjectInfoResult result = null;
        if (ObjectIds == null || ObjectIds.size() <= 0 || pageIndex <= 0 || pageSize <= 0) {
            result = new GetDownLoadObjectInfoResult(new HttpClientException(
                    HttpClientException.ClientException.ParameterException), -1);
        } else {
            Request request = new Request(SERVER);
            GetDownLoadObjectInfoRequest getDownLoadObjectInfoRequest = new GetDownLoadObjectInfoRequest(0, ObjectIds, pageIndex, pageSize);
            request.setHttpBody(new JsonBody(getDownLoadObjectInfoRequest));
            VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
            Response response = client.execute(request);
            if (response.isSuccess()) {
                BaseResponse baseResponse = response.getObject(BaseResponse.class);
                if (baseResponse.code == 0) {
                    List<GetDownLoadObjectInfoResponse> getDownLoadObjectInfoResponses =
                            baseResponse.getBodyAsList(GetDownLoadObjectInfoResponse.class);
                    List<DownLoadObjectInfo> downLoadObjectInfos = new ArrayList<DownLoadObjectInfo>();
                    if (getDownLoadObjectInfoResponses != null) {
                        for (GetDownLoadObjectInfoResponse getDownLoadObjectInfoResponse : getDownLoadObjectInfoResponses) {
                            DownLoadObjectInfo downLoadObjectInfo = new DownLoadObjectInfo();
                            downLoadObjectInfo.setBucket(getDownLoadObjectInfoResponse.bucket);
                            downLoadObjectInfo.setCloudObjectName(getDownLoadObjectInfoResponse.cloud_object_name);
                            downLoadObjectInfo.setHostName(getDownLoadObjectInfoResponse.host_name);
                            downLoadObjectInfo.setSitePath(getDownLoadObjectInfoResponse.site_path);
                            downLoadObjectInfo.setObjectId(getDownLoadObjectInfoResponse.object_id);
                            downLoadObjectInfos.add(downLoadObjectInfo);
                        }
                    }
                    // A success result carries the list, the server count, no exception and code
                    // 0.
                    result = new GetDownLoadObjectInfoResult(downLoadObjectInfos, baseResponse.count, null, 0);
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseResponse.code);
                    }
                    result = new GetDownLoadObjectInfoResult(null, baseResponse.code);
                }
            } else {
                result = new GetDownLoadObjectInfoResult(response.getException(), -1);
            }
        }
        return result;
    }

    /**
     * 获取上传对象信息
     */
    public boolean getUploadObjectInfo(int seq, List<FileObject> fileObjects, int pageIndex, int pageSize, final PlatformResultHandler resultHandler) {
        // The file list must be non-empty, and the page values must be at least 1. The reply tells
        // where each file should be uploaded: bucket, host, site path and the name it will have in
        // the cloud.
        if (fileObjects == null || fileObjects.size() == 0 || pageIndex < 1 || pageSize < 1) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUploadObjectInfoResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUploadObjectInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        GetUploadObjectInfoRequest getUploadObjectInfoRequest = new GetUploadObjectInfoRequest(seq, fileObjects, pageIndex, pageSize);
        request.setHttpBody(new JsonBody(getUploadObjectInfoRequest));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    List<GetUpLoadObjectInfoResponse> getUpLoadObjectInfoResponses = baseRsp.getBodyAsList(GetUpLoadObjectInfoResponse.class);
                    List<FileObjectInfo> fileObjectInfoList = new ArrayList<FileObjectInfo>();
                    for (GetUpLoadObjectInfoResponse getUpLoadObjectInfoResponse : getUpLoadObjectInfoResponses) {
                        FileObjectInfo fileObjectInfo = new FileObjectInfo();
                        fileObjectInfo.setFileName(getUpLoadObjectInfoResponse.object_name);
                        fileObjectInfo.setCloudFileName(getUpLoadObjectInfoResponse.cloud_object_name);
                        fileObjectInfo.setSitePath(getUpLoadObjectInfoResponse.site_path);
                        fileObjectInfo.setBucket(getUpLoadObjectInfoResponse.bucket);
                        fileObjectInfo.setHostName(getUpLoadObjectInfoResponse.host_name);
                        fileObjectInfoList.add(fileObjectInfo);
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new GetUploadObjectInfoResult(seq, fileObjectInfoList, baseRsp.count));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetUploadObjectInfoResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetUploadObjectInfoResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * Blocking twin of getUploadObjectInfo. It uses the same checks, with seq 0 and no login
     * check, and returns a result where the -1 code marks client-side or transport failures.
     */
    public GetUploadObjectInfoResult getUploadObjectInfo(List<FileObject> fileObjects, int pageIndex, int pageSize) {
        GetUploadObjectInfoResult result = null;
        if (fileObjects == null || fileObjects.size() == 0 || pageIndex < 1 || pageSize < 1) {
            result = new GetUploadObjectInfoResult(new HttpClientException(
                    HttpClientException.ClientException.ParameterException), -1);
        } else {
            Request request = new Request(SERVER);
            GetUploadObjectInfoRequest getUploadObjectInfoRequest = new GetUploadObjectInfoRequest(0, fileObjects, pageIndex, pageSize);
            request.setHttpBody(new JsonBody(getUploadObjectInfoRequest));
            VelravikHttpClient client = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
            Response response = client.execute(request);
            if (response.isSuccess()) {
                BaseResponse baseResponse = response.getObject(BaseResponse.class);
                if (baseResponse.code == 0) {
                    List<GetUpLoadObjectInfoResponse> getUpLoadObjectInfoResponses = baseResponse.getBodyAsList(GetUpLoadObjectInfoResponse.class);
                    List<FileObjectInfo> fileObjectInfoList = new ArrayList<FileObjectInfo>();
                    for (GetUpLoadObjectInfoResponse getUpLoadObjectInfoResponse : getUpLoadObjectInfoResponses) {
                        FileObjectInfo fileObjectInfo = new FileObjectInfo();
                        fileObjectInfo.setFileName(getUpLoadObjectInfoResponse.object_name);
                        fileObjectInfo.setCloudFileName(getUpLoadObjectInfoResponse.cloud_object_name);
                        fileObjectInfo.setSitePath(getUpLoadObjectInfoResponse.site_path);
                        fileObjectInfo.setBucket(getUpLoadObjectInfoResponse.bucket);
                        fileObjectInfo.setHostName(getUpLoadObjectInfoResponse.host_name);
                        fileObjectInfoList.add(fileObjectInfo);
                    }
                    // A success result carries the list, a null exception and the server's count.
                    result = new GetUploadObjectInfoResult(fileObjectInfoList, null, baseResponse.count);
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseResponse.code);
                    }
                    result = new GetUploadObjectInfoResult(null, baseResponse.code);
                }
            } else {
                result = new GetUploadObjectInfoResult(response.getException(), -1);
            }
        }
        return result;
    }

    /**
     * 获取云服务信息
     */
    public boolean getUserCloudInfo(int seq, ServiceType serviceType, List<String> deviceIds, List<Integer> channels, final PlatformResultHandler resultHandler) {
        // Only the service type is required. deviceIds and channels are sent as given and may be
        // null.
        if (serviceType == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserCloudInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserCloudInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        GetUserCloudInfoRequest getUserCloudInfoRequest = new GetUserCloudInfoRequest(seq, serviceType, deviceIds, channels);
        request.setHttpBody(new JsonBody(getUserCloudInfoRequest));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                // Code 7733 is handled like 0: the body is parsed and the code is passed into the
                // result, so the caller can tell which one it received.
                if (baseRsp.code == 0 || baseRsp.code == 7733) {
                    List<GetUserCloudInfoResponse> getUserCloudInfoResponses = baseRsp.getBodyAsList(GetUserCloudInfoResponse.class);
                    List<UserCloudInfo> userCloudInfoList = new ArrayList<UserCloudInfo>();
                    if (getUserCloudInfoResponses != null) {
                        for (GetUserCloudInfoResponse getUserCloudInfoResponse : getUserCloudInfoResponses) {
                            // Null entries in the reply list are skipped rather than mapped.
                            if (getUserCloudInfoResponse != null) {
                                UserCloudInfo userCloudInfo = new UserCloudInfo();
                                userCloudInfo.setId(getUserCloudInfoResponse.id);
                                userCloudInfo.setCloudId(getUserCloudInfoResponse.cloud_id);
                                userCloudInfo.setOrderId(getUserCloudInfoResponse.order_id);
                                userCloudInfo.setServiceId(getUserCloudInfoResponse.service_id);
                                userCloudInfo.setServiceType(ServiceType.getType(getUserCloudInfoResponse.service_type));
                                userCloudInfo.setServiceRecordType(ServiceRecordType.getType(getUserCloudInfoResponse.service_state));
                                userCloudInfo.setServiceName(getUserCloudInfoResponse.service_name);
                                userCloudInfo.setDesc(getUserCloudInfoResponse.desc);
                                userCloudInfo.setSpaceSize(getUserCloudInfoResponse.space_size);
                                userCloudInfo.setUsedSpaceSize(getUserCloudInfoResponse.used_space_size);
                                userCloudInfo.setTimeLen(getUserCloudInfoResponse.time_len);
                                userCloudInfo.setDeviceId(getUserCloudInfoResponse.device_id);
                                userCloudInfo.setChannel(getUserCloudInfoResponse.chan_no);
                                userCloudInfo.setUseType(UseType.getType(getUserCloudInfoResponse.b_used));
                                userCloudInfo.setCountry(Country.getCountry(getUserCloudInfoResponse.country));
                                // The server's start_time becomes the entity's create time. Both
                                // times are multiplied by 1000L to turn seconds into milliseconds,
                                // so 1000 becomes 1,000,000.
                                userCloudInfo.setCreateTime(getUserCloudInfoResponse.start_time * 1000L);
                                userCloudInfo.setExpireTime(getUserCloudInfoResponse.expire_time * 1000L);
                                userCloudInfo.setSitePath(getUserCloudInfoResponse.site_path);
                                userCloudInfo.setSaveSite(SaveSite.getType(getUserCloudInfoResponse.save_site));
                                userCloudInfo.setCloudUrl(getUserCloudInfoResponse.cloud_url);
                                userCloudInfo.setCloudBucket(getUserCloudInfoResponse.cloud_bucket);
                                userCloudInfo.setPhotoParam(getUserCloudInfoResponse.photo_param);
                                userCloudInfo.setPhotoUrl(getUserCloudInfoResponse.photo_url);
                                userCloudInfoList.add(userCloudInfo);
                            }
                        }
                    }
                    if (resultHandler != null) {
                        resultHandler.onSuccess(new GetUserCloudInfoResult(seq, userCloudInfoList, baseRsp.count, baseRsp.code));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetUserCloudInfoResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetUserCloudInfoResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 查询多套餐
     *
     * @param seq
     * @param serviceTypes
     * @param deviceIds
     * @param channels
     * @param resultHandler
     * @return
     */
    public boolean getUserCloudInfo(final int seq, List<ServiceType> serviceTypes, List<String> deviceIds, List<Integer> channels, final PlatformResultHandler resultHandler) {
        // Only the service type list is checked. deviceIds and channels are read at the same index
        // as serviceTypes, so each needs at least serviceTypes.size() elements.
        if (serviceTypes == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserCloudInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetUserCloudInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }

        // Groups device and channel pairs by service type. For example types [A, B, A] with
        // devices [d1, d2, d3] and channels [0, 1, 2] give A → [(d1,0), (d3,2)] and B → [(d2,1)],
        // so two requests are sent.
        Map<ServiceType, List<DeviceChannel>> deviceMap = new HashMap<ServiceType, List<DeviceChannel>>();
        // 划分数据
        for (int i = 0; i < serviceTypes.size(); i++) {
            DeviceChannel deviceChannel = new DeviceChannel(deviceIds.get(i), channels.get(i));
            if (!deviceMap.containsKey(serviceTypes.get(i))) {
                List<DeviceChannel> deviceChannelList = new ArrayList<DeviceChannel>();
                deviceChannelList.add(deviceChannel);
                deviceMap.put(serviceTypes.get(i), deviceChannelList);
            } else {
                deviceMap.get(serviceTypes.get(i)).add(deviceChannel);
            }
        }

        // With a single service type, the call is handed to the single-type overload. That
        // overload reports server failures through onCommandExecFailure, as the multi-type path
        // below also does once every request has finished.
        if (deviceMap.size() == 1) {
            // 只有一份数据则直接请求不串行
            ServiceType serviceType = deviceMap.keySet().iterator().next();
            List<DeviceChannel> deviceChannelList = deviceMap.get(serviceType);
            List<String> pDeviceIds = new ArrayList<String>();
            List<Integer> pChannels = new ArrayList<Integer>();
            for (DeviceChannel deviceChannel : deviceChannelList) {
                pDeviceIds.add(deviceChannel.getDeviceId());
                pChannels.add(deviceChannel.getChannel());
            }
            return getUserCloudInfo(seq, serviceType, pDeviceIds, pChannels, resultHandler);
        }

        // 数据包大于一份则多线程异步发送
        final CountDownLatch countDownLatch = new CountDownLatch(deviceMap.size());
        // Entries from all replies are appended to this one list in the order the replies arrive.
        final List<UserCloudInfo> userCloudInfoList = new ArrayList<UserCloudInfo>();
        // One-element arrays let the anonymous callbacks record a failure. If several requests
        // fail, the last one to arrive overwrites the earlier value.
        final int[] failCode = {0};
        final HttpException[] failException = {null};
        for (ServiceType serviceType : deviceMap.keySet()) {
            List<DeviceChannel> deviceChannelList = deviceMap.get(serviceType);
            List<String> pDeviceIds = new ArrayList<String>();
            List<Integer> pChannels = new ArrayList<Integer>();
            for (DeviceChannel deviceChannel : deviceChannelList) {
                pDeviceIds.add(deviceChannel.getDeviceId());
                pChannels.add(deviceChannel.getChannel());
            }
            // Every grouped request goes to SERVER with the caller's seq, whatever device
            // addresses are in the cache.
            Request request = new Request(SERVER);
            GetUserCloudInfoRequest getUserCloudInfoRequest = new GetUserCloudInfoRequest(seq, serviceType, pDeviceIds, pChannels);
            request.setHttpBody(new JsonBody(getUserCloudInfoRequest));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
                @Override
                protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                    // Code 7733 is treated like success here, as in the single-type overload, and
                    // its body is still parsed. Any other nonzero code adds nothing to the list
                    // and is kept to be reported as an error. The latch is still counted down for it.
                    if (baseRsp.code == 0 || baseRsp.code == 7733) {
                        List<GetUserCloudInfoResponse> getUserCloudInfoResponses = baseRsp.getBodyAsList(GetUserCloudInfoResponse.class);
                        if (getUserCloudInfoResponses != null) {
                            for (GetUserCloudInfoResponse getUserCloudInfoResponse : getUserCloudInfoResponses) {
                                UserCloudInfo userCloudInfo = new UserCloudInfo();
                                userCloudInfo.setId(getUserCloudInfoResponse.id);
                                userCloudInfo.setCloudId(getUserCloudInfoResponse.cloud_id);
                                userCloudInfo.setOrderId(getUserCloudInfoResponse.order_id);
                                userCloudInfo.setServiceId(getUserCloudInfoResponse.service_id);
                                userCloudInfo.setServiceType(ServiceType.getType(getUserCloudInfoResponse.service_type));
                                userCloudInfo.setServiceRecordType(ServiceRecordType.getType(getUserCloudInfoResponse.service_state));
                                userCloudInfo.setServiceName(getUserCloudInfoResponse.service_name);
                                userCloudInfo.setDesc(getUserCloudInfoResponse.desc);
                                userCloudInfo.setSpaceSize(getUserCloudInfoResponse.space_size);
                                userCloudInfo.setUsedSpaceSize(getUserCloudInfoResponse.used_space_size);
                                userCloudInfo.setTimeLen(getUserCloudInfoResponse.time_len);
                                userCloudInfo.setDeviceId(getUserCloudInfoResponse.device_id);
                                userCloudInfo.setChannel(getUserCloudInfoResponse.chan_no);
                                userCloudInfo.setUseType(UseType.getType(getUserCloudInfoResponse.b_used));
                                userCloudInfo.setCountry(Country.getCountry(getUserCloudInfoResponse.country));
                                userCloudInfo.setCreateTime(getUserCloudInfoResponse.start_time * 1000L);
                                userCloudInfo.setExpireTime(getUserCloudInfoResponse.expire_time * 1000L);
                                userCloudInfo.setSitePath(getUserCloudInfoResponse.site_path);
                                userCloudInfo.setSaveSite(SaveSite.getType(getUserCloudInfoResponse.save_site));
                                userCloudInfo.setCloudUrl(getUserCloudInfoResponse.cloud_url);
                                userCloudInfo.setCloudBucket(getUserCloudInfoResponse.cloud_bucket);
                                userCloudInfo.setPhotoParam(getUserCloudInfoResponse.photo_param);
                                userCloudInfo.setPhotoUrl(getUserCloudInfoResponse.photo_url);
                                userCloudInfoList.add(userCloudInfo);
                            }
                        }
                    } else {
                        if (mSession != null) {
                            mSession.catchSessionErrorState(baseRsp.code);
                        }
                        failCode[0] = baseRsp.code;
                    }
                    countDownLatch.countDown();
                }

                @Override
                protected void onFailure(HttpException httpException, Response errorResponse) {
                    // A transport failure counts the latch down too, and is kept so the caller is
                    // told of it.
                    failException[0] = httpException;
                    countDownLatch.countDown();
                }
            });
        }
        // 启动异步等待锁解锁拿到返回数据进行返回
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the stack trace is printed and reporting goes
                    // ahead with whatever has been collected so far.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (resultHandler != null) {
                    // A failed request is reported as a failure. Otherwise the result reports
                    // success with code 0, and the count is the number of items collected, not a
                    // count sent by the server.
                    if (failException[0] != null) {
                        // A transport exception takes priority over a server error code when both
                        // were recorded.
                        resultHandler.onOtherFailure(new GetUserCloudInfoResult(seq), failException[0]);
                    } else if (failCode[0] != 0) {
                        resultHandler.onCommandExecFailure(new GetUserCloudInfoResult(seq), failCode[0]);
                    } else {
                        resultHandler.onSuccess(new GetUserCloudInfoResult(seq, userCloudInfoList, userCloudInfoList.size(), 0));
                    }
                }
            }
        }.execute();

        return true;
    }

    /**
     * Gets the data needed to play back a stored recording at a given start time: storage site,
     * path, offset, codec types, bucket, host, version, file index and timing.
     */
    public boolean getCloudRecordPlayInfo(int seq, String deviceId, int channel, long startTime, final PlatformResultHandler resultHandler) {
        // A device id is required, and channel and startTime must be non-negative. Like
        // getCloudRecordList, it prefers the device's cached server address.
        if (TextUtils.isEmpty(deviceId) || channel < 0 || startTime < 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetCloudRecordPlayInfoResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetCloudRecordPlayInfoResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        String serverPath = mDeviceServerPaths.get(deviceId);
        serverPath = !TextUtils.isEmpty(serverPath) ? serverPath : SERVER;
        Request request = new Request(serverPath);
        UserDeviceGetRecordInfoRequest userDeviceGetRecordInfoRequest = new UserDeviceGetRecordInfoRequest(seq, deviceId, channel, startTime);
        request.setHttpBody(new JsonBody(userDeviceGetRecordInfoRequest));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        List<UserDeviceGetRecordInfoResponse> userDeviceGetRecordInfoResponseList =
                                baseRsp.getBodyAsList(UserDeviceGetRecordInfoResponse.class);
                        List<CloudRecordPlayInfo> cloudRecordPlayInfoList = new ArrayList<CloudRecordPlayInfo>();
                        for (UserDeviceGetRecordInfoResponse userDeviceGetRecordInfoResponse : userDeviceGetRecordInfoResponseList) {
                            CloudRecordPlayInfo cloudRecordPlayInfo = new CloudRecordPlayInfo();
                            // The storage site is mapped through RecordStoreSite, and the
                            // remaining fields are copied straight from the reply.
                            cloudRecordPlayInfo.setSite(RecordStoreSite.getRecordStoreSite(userDeviceGetRecordInfoResponse.save_site));
                            cloudRecordPlayInfo.setPath(userDeviceGetRecordInfoResponse.save_path);
                            cloudRecordPlayInfo.setOffset(userDeviceGetRecordInfoResponse.pos_offset);
                            cloudRecordPlayInfo.setVideoType(userDeviceGetRecordInfoResponse.video_type);
                            cloudRecordPlayInfo.setAudioType(userDeviceGetRecordInfoResponse.audio_type);
                            cloudRecordPlayInfo.setBucket(userDeviceGetRecordInfoResponse.bucket);
                            cloudRecordPlayInfo.setHost(userDeviceGetRecordInfoResponse.host_name);
                            cloudRecordPlayInfo.setPath(userDeviceGetRecordInfoResponse.save_path);
                            cloudRecordPlayInfo.setVersion(userDeviceGetRecordInfoResponse.record_version);
                            cloudRecordPlayInfo.setFileIndex(userDeviceGetRecordInfoResponse.file_index);
                            cloudRecordPlayInfo.setStartTime(userDeviceGetRecordInfoResponse.start_time);
                            cloudRecordPlayInfo.setTimeLen(userDeviceGetRecordInfoResponse.time_len);
                            cloudRecordPlayInfoList.add(cloudRecordPlayInfo);
                        }
                        resultHandler.onSuccess(new GetCloudRecordPlayInfoResult(seq, cloudRecordPlayInfoList, baseRsp.count));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetCloudRecordPlayInfoResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetCloudRecordPlayInfoResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 判断消息时间片段是否产生录像
     */
    public boolean checkMsgIsLinkRecord(int seq, List<String> msgIds, List<String> deviceIds, List<Integer> chanNos, List<Long> startTimes,
                                         int startTimeThreshold, int endTimeThershold, final PlatformResultHandler resultHandler) {
        // All four lists must be non-null, non-empty and the same size, and both thresholds must
        // be greater than 0. For example sizes 3, 3, 3 and 2 are rejected before any request.
        if (msgIds == null ||
                deviceIds == null ||
                chanNos == null ||
                startTimes == null ||
                msgIds.size() == 0 ||
                deviceIds.size() == 0 ||
                chanNos.size() == 0 ||
                startTimes.size() == 0 ||
                startTimeThreshold <= 0 ||
                endTimeThershold <= 0 ||
                msgIds.size() != deviceIds.size() ||
                deviceIds.size() != chanNos.size() ||
                chanNos.size() != startTimes.size()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new CheckMsgIsLinkRecordResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new CheckMsgIsLinkRecordResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        // Entries at the same index in the four lists describe one message: its id, device,
        // channel and start time.
        CheckMsgIsLinkRecordRequest checkMsgIsLinkRecordRequest = new CheckMsgIsLinkRecordRequest(seq, msgIds, deviceIds, chanNos, startTimes);
        request.setHttpBody(new JsonBody(checkMsgIsLinkRecordRequest));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        List<CheckMsgIsLinkRecordResponse> checkMsgIsLinkRecordResponses = baseRsp.getBodyAsList(CheckMsgIsLinkRecordResponse.class);
                        Map<String, Boolean> checkResultMap = new HashMap<String, Boolean>();
                        for (CheckMsgIsLinkRecordResponse checkMsgIsLinkRecordResponse : checkMsgIsLinkRecordResponses) {
                            // Keyed by message id: an is_link value of 0 becomes false and any
                            // other value becomes true. A repeated id keeps the later answer.
                            checkResultMap.put(checkMsgIsLinkRecordResponse.msg_id, checkMsgIsLinkRecordResponse.is_link == 0 ? false : true);
                        }
                        resultHandler.onSuccess(new CheckMsgIsLinkRecordResult(seq, checkResultMap));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new CheckMsgIsLinkRecordResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new CheckMsgIsLinkRecordResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 判断设备存储类型是否为流
     */
    public boolean checkDeviceStreamType(int seq, List<String> deviceIds, final PlatformResultHandler resultHandler) {
        // Needs at least one device id. The reply maps each device to its storage type.
        if (deviceIds == null || deviceIds.size() == 0) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new CheckDeviceStreamTypeResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new CheckDeviceStreamTypeResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        CheckDeviceStreamTypeRequest checkDeviceStreamTypeRequest = new CheckDeviceStreamTypeRequest(seq, deviceIds);
        request.setHttpBody(new JsonBody(checkDeviceStreamTypeRequest));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        List<CheckDeviceStreamTypeResponse> checkDeviceStreamTypeResponses = baseRsp.getBodyAsList(CheckDeviceStreamTypeResponse.class);
                        Map<String, CloudRecordStorageType> checkResultMap = new HashMap<String, CloudRecordStorageType>();
                        if (checkDeviceStreamTypeResponses != null) {
                            for (CheckDeviceStreamTypeResponse response : checkDeviceStreamTypeResponses) {
                                // Only an is_stream value of exactly 1 gives STREAM_STORAGE. Any
                                // other value gives FILE_STORAGE.
                                checkResultMap.put(response.device_id, response.is_stream == 1 ?
                                        CloudRecordStorageType.STREAM_STORAGE : CloudRecordStorageType.FILE_STORAGE);
                            }
                        }
                        resultHandler.onSuccess(new CheckDeviceStreamTypeResult(seq, checkResultMap));
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new CheckDeviceStreamTypeResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new CheckDeviceStreamTypeResult(seq), httpException);
                }
            }
        });
        return true;
    }

    /**
     * 获取网页播放URL
     * @param seq
     * @param objectId 网盘文件详细Id
     * @param resultHandler
     * @return
     */
    public boolean getWebPlayUrl(int seq, String objectId, final PlatformResultHandler resultHandler) {
        // Only null is rejected here, so an empty object id still goes to the server.
        if (objectId == null) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetWebPlayUrlResult(seq),
                        new HttpClientException(
                                HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (mSession != null && !mSession.isSessionLogin()) {
            if (resultHandler != null) {
                resultHandler.onOtherFailure(new GetWebPlayUrlResult(seq),
                        new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new Request(SERVER);
        GetWebPlayUrlRequest getWebPlayUrlRequest = new GetWebPlayUrlRequest(seq, objectId);
        request.setHttpBody(new JsonBody(getWebPlayUrlRequest));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse baseRsp, Response rawResponse) {
                if (baseRsp.code == 0) {
                    if (resultHandler != null) {
                        List<GetWebPlayUrlResponse> getWebPlayUrlResponses = baseRsp.getBodyAsList(GetWebPlayUrlResponse.class);
                        // When the body is present, only its first entry is used, giving the
                        // object id, server, port, path and parameter. A null body is still
                        // reported as a success, with a result that holds only seq.
                        if (getWebPlayUrlResponses != null) {
                            GetWebPlayUrlResponse getWebPlayUrlResponse = getWebPlayUrlResponses.get(0);
                            resultHandler.onSuccess(new GetWebPlayUrlResult(seq,
                                    getWebPlayUrlResponse.object_id,
                                    getWebPlayUrlResponse.server,
                                    getWebPlayUrlResponse.port,
                                    getWebPlayUrlResponse.path,
                                    getWebPlayUrlResponse.param));
                        } else {
                            resultHandler.onSuccess(new GetWebPlayUrlResult(seq));
                        }
                    }
                } else {
                    if (mSession != null) {
                        mSession.catchSessionErrorState(baseRsp.code);
                    }
                    if (resultHandler != null) {
                        resultHandler.onCommandExecFailure(new GetWebPlayUrlResult(seq), baseRsp.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException httpException, Response errorResponse) {
                if (resultHandler != null) {
                    resultHandler.onOtherFailure(new GetWebPlayUrlResult(seq), httpException);
                }
            }
        });
        return true;
    }
}
