package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.v4.AreaType;
import com.velravik.video.sdk.platform.constant.v4.MemberStatus;
import com.velravik.video.sdk.platform.constant.v4.UserRegistType;
import com.velravik.video.sdk.platform.entity.v4.HomeArea;
import com.velravik.video.sdk.platform.entity.v4.HomeInfo;
import com.velravik.video.sdk.platform.entity.v4.Point;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.v4.GetPushListRequest;
import com.velravik.video.sdk.platform.request.v4.UserRegCheckRequest;
import com.velravik.video.sdk.platform.request.v4.VerifyUserNameRequest;
import com.velravik.video.sdk.platform.request.v4.DelHomeMemberRequest;
import com.velravik.video.sdk.platform.request.v4.ListHomeAreaRequest;
import com.velravik.video.sdk.platform.request.v4.ListHomeRequest;
import com.velravik.video.sdk.platform.request.v4.QuiteHomeRequest;
import com.velravik.video.sdk.platform.request.v4.SetMemRemarkRequest;
import com.velravik.video.sdk.platform.request.v4.UserRegistRequest;
import com.velravik.video.sdk.platform.response.v4.GetPushListResponse;
import com.velravik.video.sdk.platform.response.v4.ListHomeAreaResponse;
import com.velravik.video.sdk.platform.response.v4.ListHomeResponse;
import com.velravik.video.sdk.platform.result.v4.DelHomeMemberResult;
import com.velravik.video.sdk.platform.result.v4.GetPushListResult;
import com.velravik.video.sdk.platform.result.v4.ListHomeAreaResult;
import com.velravik.video.sdk.platform.result.v4.ListHomeResult;
import com.velravik.video.sdk.platform.result.v4.QuiteHomeResult;
import com.velravik.video.sdk.platform.result.v4.SetMemRemarkResult;
import com.velravik.video.sdk.platform.result.v4.UserRegCheckResult;
import com.velravik.video.sdk.platform.result.v4.UserRegistResult;
import com.velravik.video.sdk.platform.result.v4.VerifyUserNameResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Each V4 call follows one pattern: check arguments, then login state where needed, then post a
 * JSON body asynchronously. The boolean return only says whether a request was sent; the outcome
 * always arrives later through the handler, which may be null.
 */
public class Session {

    /**
     * All home-management calls share this endpoint; the request body object distinguishes the
     * operation.
     */
    static String V4_HOME_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + V4_HOME_SERVER_SUFFIX;

    /**
     * Registration, user-name verification and registration checks share this endpoint and are
     * static, since they run before a session exists.
     */
    static String V4_REG_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/user/reg";

    static String V4_MSG_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/user/msg";


    /**
     * Returns false and reports ParameterException for an empty homeGuid, or LoginStatusError when
     * not logged in; the parameter check comes first, so a bad argument is reported even while
     * logged out.
     */
    public boolean listHomeAreaV4(final int requestId, final String homeGuid, final PlatformResultHandler handler) {

        if(TextUtils.isEmpty(homeGuid)){

            if(handler != null)
                handler.onOtherFailure(new ListHomeAreaResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new ListHomeAreaResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new ListHomeAreaRequest(requestId, homeGuid)));

            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    // Code 0 is the only success value; any other code is a command failure,
                    // distinct from transport failures handled in onFailure.
                    if (response.code == 0) {

                        List<ListHomeAreaResponse> responses = response.getBodyAsList(ListHomeAreaResponse.class);

                        List<HomeArea> homeAreas = new ArrayList<HomeArea>();
                        for (ListHomeAreaResponse r : responses) {

                            HomeArea area = new HomeArea();
                            area.setAreaGuid(r.area_guid);
                            area.setAreaName(r.area_name);
                            // is_default is mapped through AreaType.getType rather than to a
                            // boolean, unlike listHomeV4 where is_default == 1 becomes a flag.
                            area.setAreaType(AreaType.getType(r.is_default));
                            area.setHomeGuid(r.home_guid);

                            homeAreas.add(area);
                        }

                        if(handler != null)
                            handler.onSuccess(new ListHomeAreaResult(requestId, homeAreas));

                    } else {

                        catchSessionErrorState(response.code);
                        if(handler != null)
                            handler.onCommandExecFailure(new ListHomeAreaResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {
                    // Transport failures go to handlePortsUnreachException with this handler
                    // instance and the original request, so the same request and callback can be
                    // reused after the failure.
                    handlePortsUnreachException(request, new ListHomeAreaResult(requestId), handler, this, e);
                }

            });

            return true;

        }

    }

    /**
     * Takes no arguments to validate, so the only early failure is LoginStatusError.
     */
    public boolean listHomeV4(final int requestId, final PlatformResultHandler handler) {

        if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new ListHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new ListHomeRequest(requestId)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        List<ListHomeResponse> responses = response.getBodyAsList(ListHomeResponse.class);
                        List<HomeInfo> homes = new ArrayList<HomeInfo>();
                        for (ListHomeResponse r : responses) {
                            HomeInfo info = new HomeInfo();
                            info.setHomeId(r.home_id);
                            info.setCreaterGuid(r.creater_guid);
                            info.setCreateTime(r.create_time);
                            info.setHomeGuid(r.home_guid);
                            info.setHomeName(r.home_name);
                            info.setMemberStatus(MemberStatus.getType(r.mem_status));
                            // Only the exact value 1 counts as default; any other value, including
                            // 2, is treated as not default.
                            info.setDefault(r.is_default == 1);
                            String[] locationArr = new String[]{"",""};
                            // home_location is read as "lat,lng": the first part becomes the
                            // second Point argument and the second part the first, so a value
                            // "30.5,114.3" yields new Point("114.3", "30.5"). A missing or empty
                            // value leaves both parts as empty strings rather than null.
                            if(!TextUtils.isEmpty(r.home_location)){
                                // a malformed location leaves the missing parts empty
                                try{
                                    String[] parts = r.home_location.split(",");
                                    // A value with no comma throws on parts[1] after parts[0] has
                                    // been stored, so locationArr keeps the first part and an
                                    // empty second part; the catch swallows the exception so one
                                    // bad entry never fails the whole list.
                                    locationArr[0] = parts[0];
                                    locationArr[1] = parts[1];
                                }catch (Exception e){}
                            }
                            info.setHomeLocation(new Point(locationArr[1], locationArr[0]));

                            homes.add(info);
                        }

                        if(handler != null)
                            handler.onSuccess(new ListHomeResult(requestId, homes));

                    } else {

                        catchSessionErrorState(response.code);

                        if(handler != null)
                            handler.onCommandExecFailure(new ListHomeResult(requestId), response.code);

                    }


                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new ListHomeResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }

    /**
     * Sends a QuiteHomeRequest for the given home; success carries no payload beyond the request
     * id.
     */
    public boolean quiteHomeV4(final int requestId, final String homeGuid, final PlatformResultHandler handler) {

        if(TextUtils.isEmpty(homeGuid)){

            if(handler != null)
                handler.onOtherFailure(new QuiteHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new QuiteHomeResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new QuiteHomeRequest(requestId, homeGuid)));

            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new QuiteHomeResult(requestId));

                    } else {

                        catchSessionErrorState(response.code);
                        if(handler != null)
                            handler.onCommandExecFailure(new QuiteHomeResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new QuiteHomeResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }

    /**
     * All three strings must be non-empty, so a remark cannot be cleared to an empty value through
     * this call.
     */
    public boolean setMemRemarkV4(final int requestId, final String homeGuid, final String memberGuid, final String remark, final PlatformResultHandler handler) {

        if(TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(memberGuid) || TextUtils.isEmpty(remark)){

            if(handler != null)
                handler.onOtherFailure(new SetMemRemarkResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new SetMemRemarkResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new SetMemRemarkRequest(requestId, homeGuid, memberGuid, remark)));

            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new SetMemRemarkResult(requestId));

                    } else {

                        catchSessionErrorState(response.code);

                        if(handler != null)
                            handler.onCommandExecFailure(new SetMemRemarkResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new SetMemRemarkResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }

    /**
     * Both the home and the member must be named; an empty value for either is a
     * ParameterException before any login check.
     */
    public boolean delHomeMemberV4(final int requestId, final String homeGuid, final String memberGuid, final PlatformResultHandler handler) {

        if(TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(memberGuid)){

            if(handler != null)
                handler.onOtherFailure(new DelHomeMemberResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new DelHomeMemberResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_HOME_SERVER);
            request.setHttpBody(new JsonBody(new DelHomeMemberRequest(requestId, homeGuid, memberGuid)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new DelHomeMemberResult(requestId));

                    } else {

                        catchSessionErrorState(response.code);

                        if(handler != null)
                            handler.onCommandExecFailure(new DelHomeMemberResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new DelHomeMemberResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }

    public static boolean userRegistV4(final int requestId, final String phone, final String password, final UserRegistType type, final PlatformResultHandler handler){

        // phone may be empty unless the type is PHONE; password and type are always required.
        // Validation failures are reported to the handler synchronously and the method returns
        // false without sending anything.
        if(TextUtils.isEmpty(password) || type == null || (UserRegistType.PHONE.equals(type) && TextUtils.isEmpty(phone))){

            if(handler != null)
                handler.onOtherFailure(new UserRegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else {

            final Request request = new V4Request(V4_REG_SERVER);
            request.setHttpBody(new JsonBody(new UserRegistRequest(requestId, phone, password, type, Velravik.getManufactureCode())));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new UserRegistResult(requestId));

                    } else {

                        // Registration calls do not require a login session and so do not call
                        // catchSessionErrorState; a non-zero code goes straight to the handler.
                        if(handler != null)
                            handler.onCommandExecFailure(new UserRegistResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new UserRegistResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }

    public static boolean verifyUserNameV4(final int requestId, final String cc, final String account, final String userPw, final com.velravik.video.sdk.platform.constant.v4.VerifyType verifyType, final PlatformResultHandler handler){

        // cc is not checked and may be empty or null; account, userPw and verifyType are required.
        if(TextUtils.isEmpty(account) || verifyType == null || TextUtils.isEmpty(userPw)){

            if(handler != null)
                handler.onOtherFailure(new VerifyUserNameResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else {

            final Request request = new V4Request(V4_REG_SERVER);
            request.setHttpBody(new JsonBody(new VerifyUserNameRequest(requestId, cc, account, userPw, verifyType)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new VerifyUserNameResult(requestId));

                    } else {

                        if(handler != null)
                            handler.onCommandExecFailure(new VerifyUserNameResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new VerifyUserNameResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }

    public static boolean userRegCheckV4(final int requestId, final String cc, final String account, final String password, final String secCode, final Location location, final PlatformResultHandler handler){

        // cc and location are not checked and are forwarded as given; account, secCode and
        // password are required.
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(secCode) || TextUtils.isEmpty(password)){

            if(handler != null)
                handler.onOtherFailure(new UserRegCheckResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        }else {

            final Request request = new V4Request(V4_REG_SERVER);
            request.setHttpBody(new JsonBody(new UserRegCheckRequest(requestId, cc, account, password, secCode, location)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response,
                                         Response HttpResponse) {

                    if (response.code == 0) {

                        if(handler != null)
                            handler.onSuccess(new UserRegCheckResult(requestId));

                    } else {

                        if(handler != null)
                            handler.onCommandExecFailure(new UserRegCheckResult(requestId), response.code);

                    }

                }

                @Override
                protected void onFailure(HttpException e,
                                         Response HttpResponse) {

                    handlePortsUnreachException(request, new UserRegCheckResult(requestId), handler, this, e);

                }

            });

            return true;
        }

    }

    public boolean getPushListV4(final int requestId, final String account, final String deviceGuid, long start, long end, int count, final PlatformResultHandler handler) {

        // Only count and the start/end pair are checked: account and deviceGuid may be empty or
        // null and are passed on unchanged. start greater than end is accepted; only equal bounds
        // are rejected.
        if (count <= 0 || start == end) {

            if(handler != null)
                handler.onOtherFailure(new GetPushListResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            return false;

        } else if(!isSessionLogin()) {

            if(handler != null)
                handler.onOtherFailure(new GetPushListResult(requestId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            return false;

        }else {

            final Request request = new V4Request(V4_MSG_SERVER);
            request.setHttpBody(new JsonBody(new GetPushListRequest(requestId, account, deviceGuid, start, end, count)));
            HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

                @Override
                protected void onSuccess(BaseResponse response, Response HttpResponse) {

                    if (response.code == 0) {
                        // The response body is only parsed when a handler exists; with a null
                        // handler a successful reply is read for its code alone and nothing else
                        // happens.
                        if (handler != null) {
                            List<GetPushListResponse> responses = response.getBodyAsList(GetPushListResponse.class);
                            List<PushMsg> pushMsgList = new ArrayList<PushMsg>();
                            for (GetPushListResponse r : responses) {
                                PushMsg msg = new PushMsg();
                                msg.setAlarmLevel(AlarmLevel.getAlarmLevel(r.alarm_level));
                                msg.setAlarmDeviceId(r.alarm_raw_deviceid);
                                msg.setAlarmTime(r.alarm_time);
                                msg.setAttPath(r.att_path);
                                msg.setAttType(r.att_type);
                                msg.setCreateTime(r.create_time);
                                msg.setDeviceId(r.device_id);
                                // Non-zero flag values all mean true, so any value other than 0
                                // sets the attachment, record and read flags.
                                msg.setHasAttachment(r.att_flag != 0 ? true : false);
                                msg.setHasRecord(r.record_flag != 0 ? true : false);
                                msg.setMsgBody(r.msg_body);
                                msg.setMsgTitle(r.msg_title);
                                // msg_id is stored as a string, so callers compare message ids as
                                // text.
                                msg.setMsgId(String.valueOf(r.msg_id));
                                msg.setDoorBellAction(r.state);
                                msg.setMsgType(PushMsgType.getMsgType(r.msg_type));
                                msg.setPushId(r.push_id);
                                msg.setRead(r.is_read != 0 ? true : false);
                                msg.setReporterAcc(r.reporter_name);
                                msg.setReporterAccLikeName(r.reporter_like_name);
                                msg.setReporterAccRemark(r.reporter_remark);
                                msg.setRecordPath(r.save_path);
                                msg.setRecordSite(RecordStoreSite.getRecordStoreSite(r.save_site));
                                msg.setRecordStartTime(r.start_time);
                                msg.setRecordTimeLen(r.time_len);

                                // Door-bell pushes are built and then dropped here, so the list
                                // handed to the handler can be shorter than the count requested
                                // and shorter than the server's reply.
                                if (msg.getMsgType() != PushMsgType.DOOR_BELL_PUSH)
                                    pushMsgList.add(msg);
                            }
                            handler.onSuccess(new GetPushListResult(requestId, pushMsgList));
                        }
                    } else {
                        // Non-zero codes are passed to catchSessionErrorState before the handler
                        // is told, so session state reflects the error by the time
                        // onCommandExecFailure runs.
                        catchSessionErrorState(response.code);
                        if (handler != null) {
                            handler.onCommandExecFailure(new GetPushListResult(requestId), response.code);
                        }
                    }
                }

                @Override
                protected void onFailure(HttpException e, Response HttpResponse) {
                    handlePortsUnreachException(request, new GetPushListResult(requestId), handler, this,
                            e);
                }

            });

            return true;
        }
    }

}
