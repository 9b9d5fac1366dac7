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
import com.velravik.video.sdk.platform.constant.v4.ApplycationAction;
import com.velravik.video.sdk.platform.constant.v4.InvitationAction;
import com.velravik.video.sdk.platform.constant.v4.JoinType;
import com.velravik.video.sdk.platform.constant.v4.MemberConfirmType;
import com.velravik.video.sdk.platform.constant.v4.MemberType;
import com.velravik.video.sdk.platform.entity.v4.HomeInfo;
import com.velravik.video.sdk.platform.entity.v4.HomeMember;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.v4.AddHomeDeviceRequest;
import com.velravik.video.sdk.platform.request.v4.ApplyHomeMemberRequest;
import com.velravik.video.sdk.platform.request.v4.CreateHomeAreaRequest;
import com.velravik.video.sdk.platform.request.v4.HandleHomeApplycationRequest;
import com.velravik.video.sdk.platform.request.v4.HandleHomeInvitationRequest;
import com.velravik.video.sdk.platform.request.v4.InviteHomeMemberRequest;
import com.velravik.video.sdk.platform.request.v4.ListHomeMemberRequest;
import com.velravik.video.sdk.platform.request.v4.RemoveHomeAreaRequest;
import com.velravik.video.sdk.platform.request.v4.RemoveHomeDeviceRequest;
import com.velravik.video.sdk.platform.request.v4.SearchHomeRequest;
import com.velravik.video.sdk.platform.request.v4.SetHomeDeviceRequest;
import com.velravik.video.sdk.platform.response.v4.CreateHomeAreaResponse;
import com.velravik.video.sdk.platform.response.v4.ListHomeMemberResponse;
import com.velravik.video.sdk.platform.response.v4.SearchHomeResponse;
import com.velravik.video.sdk.platform.result.v4.AddHomeDeviceResult;
import com.velravik.video.sdk.platform.result.v4.ApplyHomeMemberResult;
import com.velravik.video.sdk.platform.result.v4.CreateHomeAreaResult;
import com.velravik.video.sdk.platform.result.v4.HandleHomeApplycationResult;
import com.velravik.video.sdk.platform.result.v4.HandleHomeInvitationResult;
import com.velravik.video.sdk.platform.result.v4.InviteHomeMemberResult;
import com.velravik.video.sdk.platform.result.v4.ListHomeMemberResult;
import com.velravik.video.sdk.platform.result.v4.RemoveHomeAreaResult;
import com.velravik.video.sdk.platform.result.v4.RemoveHomeDeviceResult;
import com.velravik.video.sdk.platform.result.v4.SearchHomeResult;
import com.velravik.video.sdk.platform.result.v4.SetHomeDeviceResult;
import java.util.ArrayList;
import java.util.List;

public class Session {

    /**
     * Base URL shared by every home-cloud call in this class. Each method posts a JSON body to
     * this same endpoint, so the operation is chosen by the request object in the body, not by the
     * path.
     */
    static String V4_HOME_SERVER = "https://home-api.example:" + ServerPorts.CMS_SERVER_PORT + Session.V4_HOME_SERVER_SUFFIX;

    /**
     * 家庭云接口
     */
    public boolean createHomeAreaV4 (final int reqId, String homeGuid, String areaName, final PlatformResultHandler handler) {
        // Validation runs before the login check, so a call with both a missing argument and no
        // login reports ParameterException.
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaName)) {
            if (handler != null) {
                // Every early exit reports through onOtherFailure with a result holding only
                // reqId, and also returns false. The handler is therefore called synchronously
                // here, before the method returns, unlike the network outcomes, which arrive later
                // through the async executor.
                handler.onOtherFailure(new CreateHomeAreaResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // The login check comes after argument checks and before any request is built, so no
        // network traffic happens without a session.
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new CreateHomeAreaResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        // A new Request is built per call. It is captured by the callback below so a retry can
        // reuse the same object.
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new CreateHomeAreaRequest(reqId, homeGuid, areaName)));
        // A new executor instance is used for each call. The method returns true as soon as the
        // request is queued, so true means "sent", not "succeeded"; the real outcome comes only
        // through the handler.
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                // Code 0 is the only value treated as success; any other code, including negative
                // ones, takes the failure branch.
                if (response.code == 0) {
                    if (handler != null) {
                        // The area guid from the response body is returned to the caller only on
                        // code 0. When handler is null the body is never parsed.
                        CreateHomeAreaResponse resData = response.getBody(CreateHomeAreaResponse.class);
                        handler.onSuccess(new CreateHomeAreaResult(reqId, resData.area_guid));
                    }
                } else {
                    // A nonzero server code first goes through catchSessionErrorState, so a code
                    // that marks the session as invalid updates session state before the caller
                    // hears of the failure. This runs even when handler is null.
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        // onCommandExecFailure receives the server's code unchanged, so the caller
                        // can tell server-side refusals apart from the client-side exceptions sent
                        // through onOtherFailure.
                        handler.onCommandExecFailure(new CreateHomeAreaResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                // A transport failure is not reported straight to the handler. It goes to
                // handlePortsUnreachException together with the request and this handler instance,
                // so the same request can be sent again through the same callback. A fresh result
                // carrying only reqId is built for whatever outcome that call reports.
                handlePortsUnreachException(request, new CreateHomeAreaResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Removes an area from a home. Both guids must be non-empty; on success the result carries
     * only reqId.
     */
    public boolean removeHomeAreaV4 (final int reqId, String homeGuid, String areaGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeAreaResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeAreaResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new RemoveHomeAreaRequest(reqId, homeGuid, areaGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new RemoveHomeAreaResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new RemoveHomeAreaResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new RemoveHomeAreaResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Invites a user into a home. Same validation, login and callback rules as createHomeAreaV4.
     */
    public boolean inviteHomeMemberV4 (final int reqId, String homeGuid, String userGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(userGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new InviteHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new InviteHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new InviteHomeMemberRequest(reqId, homeGuid, userGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new InviteHomeMemberResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new InviteHomeMemberResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new InviteHomeMemberResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Asks to join the home identified by homeGuid on behalf of the logged-in user. Only the home
     * guid is checked.
     */
    public boolean applyHomeMemberV4 (final int reqId, String homeGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new ApplyHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new ApplyHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new ApplyHomeMemberRequest(reqId, homeGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new ApplyHomeMemberResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ApplyHomeMemberResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new ApplyHomeMemberResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Answers an invitation to a home. A null action counts as a parameter error, just like an
     * empty guid.
     */
    public boolean handleHomeInvitationV4 (final int reqId, String homeGuid, InvitationAction action, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || action == null) {
            if (handler != null) {
                handler.onOtherFailure(new HandleHomeInvitationResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new HandleHomeInvitationResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new HandleHomeInvitationRequest(reqId, homeGuid, action)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new HandleHomeInvitationResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new HandleHomeInvitationResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new HandleHomeInvitationResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Answers a join request. A null action or an empty homeGuid or applycationGuid is rejected
     * before any login check.
     */
    public boolean handleHomeApplycationV4 (final int reqId, String homeGuid, String applycationGuid, ApplycationAction action, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || action == null || TextUtils.isEmpty(applycationGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new HandleHomeApplycationResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new HandleHomeApplycationResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new HandleHomeApplycationRequest(reqId, homeGuid, applycationGuid, action)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new HandleHomeApplycationResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new HandleHomeApplycationResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new HandleHomeApplycationResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Removes a device from an area of a home. All three guids must be non-empty.
     */
    public boolean removeHomeDeviceV4 (final int reqId, String homeGuid, String areaGuid, String deviceGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaGuid) || TextUtils.isEmpty(deviceGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new RemoveHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new RemoveHomeDeviceRequest(reqId, homeGuid, areaGuid, deviceGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new RemoveHomeDeviceResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new RemoveHomeDeviceResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new RemoveHomeDeviceResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Sets a device within an area of a home. It takes the same three guids and applies the same
     * checks as removeHomeDeviceV4 and addHomeDeviceV4; only the request type sent differs.
     */
    public boolean setHomeDeviceV4 (final int reqId, String homeGuid, String areaGuid, String deviceGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaGuid) || TextUtils.isEmpty(deviceGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new SetHomeDeviceRequest(reqId, homeGuid, areaGuid, deviceGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetHomeDeviceResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetHomeDeviceResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new SetHomeDeviceResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Adds a device to an area of a home. All three guids are required.
     */
    public boolean addHomeDeviceV4 (final int reqId, String homeGuid, String areaGuid, String deviceGuid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(homeGuid) || TextUtils.isEmpty(areaGuid) || TextUtils.isEmpty(deviceGuid)) {
            if (handler != null) {
                handler.onOtherFailure(new AddHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new AddHomeDeviceResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new AddHomeDeviceRequest(reqId, homeGuid, areaGuid, deviceGuid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new AddHomeDeviceResult(reqId));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new AddHomeDeviceResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new AddHomeDeviceResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Searches homes by keyword. An empty keyword is rejected locally, so it never reaches the
     * server.
     */
    public boolean searchHomeV4 (final int reqId, String keyword, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(keyword)) {
            if (handler != null) {
                handler.onOtherFailure(new SearchHomeResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SearchHomeResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new SearchHomeRequest(reqId, keyword)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // The list is mapped before the null check on handler, so the response body is
                    // parsed even when no one will receive the result.
                    List<SearchHomeResponse> datas = response.getBodyAsList(SearchHomeResponse.class);
                    List<HomeInfo> resultDatas = new ArrayList<>();
                    // An empty list from the server yields an empty result list passed to
                    // onSuccess, not a failure.
                    for (SearchHomeResponse data : datas) {
                        HomeInfo homeInfo = new HomeInfo();
                        homeInfo.setHomeGuid(data.home_guid);
                        // home_id is turned into a string by concatenation because HomeInfo keeps
                        // the id as text.
                        homeInfo.setHomeId(data.home_id + "");
                        homeInfo.setHomeName(data.home_name);
                        homeInfo.setCreaterGuid(data.creater_guid);
                        // create_time is multiplied by 1000L, so the value is treated as seconds
                        // and stored as milliseconds; for example 1500000000 becomes
                        // 1500000000000. The long literal makes the multiplication happen in long
                        // arithmetic, so it does not wrap around as int arithmetic would.
                        homeInfo.setCreateTime(data.create_time * 1000L);
                        resultDatas.add(homeInfo);
                    }
                    if (handler != null) {
                        handler.onSuccess(new SearchHomeResult(reqId, resultDatas));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SearchHomeResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new SearchHomeResult(reqId), handler, this, exception);
            }
        });
        return true;
    }

    /**
     * Lists members for the given guid. The guid is passed to ListHomeMemberRequest as it is.
     */
    public boolean listHomeMemberV4 (final int reqId, String guid, final PlatformResultHandler handler) {
        if (TextUtils.isEmpty(guid)) {
            if (handler != null) {
                handler.onOtherFailure(new ListHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new ListHomeMemberResult(reqId), new HttpClientException(HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        Request request = new V4Request(V4_HOME_SERVER);
        request.setHttpBody(new JsonBody(new ListHomeMemberRequest(reqId, guid)));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response httpResponse) {
                if (response.code == 0) {
                    // Member list parsing follows the same pattern as searchHomeV4: the body is
                    // parsed as a list, and each entry is copied into a HomeMember.
                    List<ListHomeMemberResponse> datas = response.getBodyAsList(ListHomeMemberResponse.class);
                    List<HomeMember> resultDatas = new ArrayList<>();
                    for (ListHomeMemberResponse data : datas) {
                        HomeMember member = new HomeMember();
                        member.setHomeGuid(data.home_guid);
                        // Raw numeric fields are mapped to enums through the getType lookups. What
                        // a code unknown to those lookups turns into depends on getType.
                        member.setJoinType(JoinType.getType(data.join_type));
                        member.setMemberConfirmType(MemberConfirmType.getType(data.is_confirm));
                        member.setMemberType(MemberType.getType(data.mem_type));
                        member.setRemark(data.remark);
                        member.setUserGuid(data.user_guid);
                        resultDatas.add(member);
                    }
                    if (handler != null) {
                        handler.onSuccess(new ListHomeMemberResult(reqId, resultDatas));
                    }
                } else {
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ListHomeMemberResult(reqId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException exception, Response httpResponse) {
                handlePortsUnreachException(request, new ListHomeMemberResult(reqId), handler, this, exception);
            }
        });
        return true;
    }
}
