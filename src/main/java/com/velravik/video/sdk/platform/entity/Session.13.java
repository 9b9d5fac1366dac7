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
import com.velravik.video.sdk.platform.constant.ConfirmAction;
import com.velravik.video.sdk.platform.constant.FamilyConfirmType;
import com.velravik.video.sdk.platform.constant.FamilyMemberSource;
import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.DeleteFamilyRequest;
import com.velravik.video.sdk.platform.request.FamilyAddMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyConfirmMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyDelMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyEditRequest;
import com.velravik.video.sdk.platform.request.FamilyListMemberRequest;
import com.velravik.video.sdk.platform.request.FamilyListRequest;
import com.velravik.video.sdk.platform.request.QuiteFamilyRequest;
import com.velravik.video.sdk.platform.request.SearchFamilyRequest;
import com.velravik.video.sdk.platform.request.SetMemRemarksRequest;
import com.velravik.video.sdk.platform.request.SetMemStatusRequest;
import com.velravik.video.sdk.platform.request.UserInfosRequest;
import com.velravik.video.sdk.platform.response.FamilyListMemberResponse;
import com.velravik.video.sdk.platform.response.FamilyListResponse;
import com.velravik.video.sdk.platform.response.SearchFamilyResponse;
import com.velravik.video.sdk.platform.response.UserInfosResponse;
import com.velravik.video.sdk.platform.result.AddFamilyMemberResult;
import com.velravik.video.sdk.platform.result.ConfirmFamilyMemberResult;
import com.velravik.video.sdk.platform.result.DeleteFamilyMemberResult;
import com.velravik.video.sdk.platform.result.DeleteFamilyResult;
import com.velravik.video.sdk.platform.result.EditFamilyNameResult;
import com.velravik.video.sdk.platform.result.GetFamilyInfoResult;
import com.velravik.video.sdk.platform.result.GetFamilyMemberListResult;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.sdk.platform.result.QuiteFamilyResult;
import com.velravik.video.sdk.platform.result.SearchFamilyResult;
import com.velravik.video.sdk.platform.result.SetMemberRemarkResult;
import com.velravik.video.sdk.platform.result.SetMemberStatusResult;
import java.util.ArrayList;
import java.util.List;

public class Session {
    static String SERVER = SERVER_PATH;

    /**
     * @param requestId
     * @param handler
     * @return 是否已发送getFamilyInfoList请求这一动作，取决于登陆状态
     */
    public boolean getFamilyInfoList(final int requestId, final PlatformResultHandler handler) {
        // The login state is checked before any request is built; when logged out the handler gets
        // LoginStatusError and the method returns false without network I/O.
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetFamilyInfoResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        // A new Request and a new executor are created for each call; the Request is kept final so
        // onFailure can pass the same object to handlePortsUnreachException.
        final Request request = new Request(SERVER);
        final FamilyListRequest requestType = new FamilyListRequest(requestId);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                // Code 0 is the only success value; every other code is treated as a command
                // failure.
                if (response.code == 0) {
                    List<FamilyListResponse> listResponse = response.getBodyAsList(FamilyListResponse.class);
                    ArrayList<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
                    // Each server entry becomes one FamilyInfo; the confirm type is mapped from
                    // is_confirm through FamilyConfirmType.
                    for (FamilyListResponse familyListResponse : listResponse) {
                        FamilyInfo familyInfo = new FamilyInfo(familyListResponse.family_id, familyListResponse.name);
                        familyInfo.setConfirmType(FamilyConfirmType.getFamilyConfirmType(familyListResponse.is_confirm));
                        familyInfo.setCreateUserId(familyListResponse.creater_uid);
                        familyInfo.setCreateUserAccount(familyListResponse.creater_user_name);
                        familyInfo.setCreateUserPhoneCode(familyListResponse.creater_phone_code);
                        familyInfo.setCreateUserLikeName(familyListResponse.creater_like_name);
                        // The server sends create_time in seconds; multiplying by 1000L in long
                        // arithmetic gives milliseconds without int overflow, e.g. 1500000000
                        // becomes 1500000000000.
                        familyInfo.setCreateTime(familyListResponse.create_time * 1000L);
                        familyInfoList.add(familyInfo);
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetFamilyInfoResult(requestId, familyInfoList));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetFamilyInfoResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                // Transport failures go to handlePortsUnreachException with the original request
                // and this handler instance rather than straight to the caller's handler.
                handlePortsUnreachException(request, new GetFamilyInfoResult(requestId), handler, this, e);
            }
        });
        // true means only that the request was queued; the actual outcome arrives later through
        // the handler, which may be null, in which case results are dropped.
        return true;
    }

    /**
     * 根据familyID修改家庭名称
     *
     * @param requestId
     * @param family_id
     * @param family_name
     * @param handler
     * @return 是否已发送editFamilyName请求这一动作，取决于登陆状态和传递的参数是否正确
     */
    public boolean editFamilyName(final int requestId, int family_id, String family_name, final PlatformResultHandler handler) {
        // Parameters are checked before the login state, so an empty name is reported as
        // ParameterException even when the session is logged out.
        if (TextUtils.isEmpty(family_name)) {
            if (handler != null) {
                handler.onOtherFailure(new EditFamilyNameResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new EditFamilyNameResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final FamilyEditRequest requestType = new FamilyEditRequest(requestId, family_id, family_name);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new EditFamilyNameResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new EditFamilyNameResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new EditFamilyNameResult(requestId), handler, this, e);
            }

        });
        return true;
    }

    /**
     * @param requestId
     * @param familyId
     * @param handler
     * @return 是否已发送deleteFamily请求这一动作，取决于登陆状态
     */
    public boolean deleteFamily(final int requestId, int familyId, final PlatformResultHandler handler) {
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteFamilyResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final DeleteFamilyRequest requestType = new DeleteFamilyRequest(requestId, familyId);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new DeleteFamilyResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteFamilyResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new DeleteFamilyResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    /**
     * @param requestId
     * @param familyId
     * @param page_index
     * @param page_size
     * @param handler
     * @return 是否已发送getFamilyMemberList请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean getFamilyMemberList(final int requestId, int familyId, int page_index, int page_size, final PlatformResultHandler handler) {
        // Paging is 1-based: page_index and page_size must both be at least 1, and this is checked
        // before the login state, so bad paging is reported as ParameterException even when logged
        // out.
        if (page_index < 1 || page_size < 1) {
            if (handler != null) {
                handler.onOtherFailure(new GetFamilyMemberListResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new GetFamilyMemberListResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final FamilyListMemberRequest requestType = new FamilyListMemberRequest(requestId, familyId, page_index, page_size);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    List<FamilyListMemberResponse> listResponse = response.getBodyAsList(FamilyListMemberResponse.class);
                    ArrayList<FamilyMemberInfo> familyMemberInfoList = new ArrayList<FamilyMemberInfo>();
                    // Each server entry becomes one FamilyMemberInfo; source and status are mapped
                    // from src_req and status through their enum lookups.
                    for (FamilyListMemberResponse familyListMemberResponse : listResponse) {
                        FamilyMemberInfo familyMemberInfo = new FamilyMemberInfo();
                        familyMemberInfo.setUserId(familyListMemberResponse.uid);
                        familyMemberInfo.setRemark(familyListMemberResponse.remark);
                        // Only the value 1 counts as confirmed; 0 and any other value map to
                        // false.
                        familyMemberInfo.setIsConfirmed(familyListMemberResponse.is_confirm == 1 ? true : false);
                        familyMemberInfo.setMemberSource(FamilyMemberSource.getFamilyMemberSource(familyListMemberResponse.src_req));
                        // Member create_time is converted from seconds to milliseconds the same
                        // way as family create_time, using a long multiplier so large second
                        // counts do not overflow int.
                        familyMemberInfo.setCreateTime(familyListMemberResponse.create_time * 1000L);
                        familyMemberInfo.setUserAccount(familyListMemberResponse.user_name);
                        familyMemberInfo.setUserLikeName(familyListMemberResponse.like_name);
                        familyMemberInfo.setUserPhoneCode(familyListMemberResponse.phone_code);
                        familyMemberInfo.setFamilyMemberStatus(FamilyMemberStatus.getFamilyMemberStatus(familyListMemberResponse.status));
                        familyMemberInfoList.add(familyMemberInfo);
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetFamilyMemberListResult(requestId, familyMemberInfoList));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetFamilyMemberListResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new GetFamilyMemberListResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    /**
     * @param requestId
     * @param family_id
     * @param family_name
     * @param account
     * @param phoneNumber
     * @param remark
     * @param handler
     * @return 是否已发送addFamilyMenber请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean addFamilyMember(int requestId, int family_id, String family_name, String account, String phoneNumber, String remark, final PlatformResultHandler handler) {
        // At least one of account or phoneNumber must be non-empty; the other may be null or empty
        // and is passed on as given.
        if (TextUtils.isEmpty(account) && TextUtils.isEmpty(phoneNumber)) {
            if (handler != null) {
                handler.onOtherFailure(new AddFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        // id and request are final locals assigned only on the logged-in branch; the else branch
        // returns, so both are definitely assigned before the async call.
        final int id;
        final Request request;
        if (isSessionLogin()) {
            id = requestId;
            // A null remark is replaced by an empty string before it is put into the request body,
            // so the request always carries a remark value.
            if (remark == null)
                remark = "";
            request = new Request(SERVER);
            final FamilyAddMemberRequest requestType = new FamilyAddMemberRequest(
                    id, family_id, account, phoneNumber, remark, family_name);
            request.setHttpBody(new JsonBody(requestType));
        } else {
            if (handler != null) {
                handler.onOtherFailure(new AddFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new AddFamilyMemberResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new AddFamilyMemberResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new AddFamilyMemberResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    /**
     * @param requestId
     * @param family_id
     * @param user_guid
     * @param remark
     * @param handler
     * @return 是否已发送setMemberRemark请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean setMemberRemark(final int requestId, int family_id, String user_guid, String remark, final PlatformResultHandler handler) {
        // This parameter check returns false without calling the handler, so a caller that waits
        // only on callbacks gets no notice of an empty remark or a null user_guid. An empty
        // user_guid also passes this check, unlike in the other member methods.
        if (TextUtils.isEmpty(remark) || user_guid == null) {
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetMemberRemarkResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final SetMemRemarksRequest requestType = new SetMemRemarksRequest(requestId, family_id, user_guid, remark);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetMemberRemarkResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetMemberRemarkResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new SetMemberRemarkResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    /**
     * @param requestId
     * @param family_id
     * @param status
     * @param user_guid
     * @param handler
     * @return 是否已发送setMemberStatus请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean setMemberStatus(final int requestId, int family_id, FamilyMemberStatus status, String user_guid, final PlatformResultHandler handler) {
        // A null status or an empty user_guid is rejected here before the login check, and nothing
        // is sent.
        if (status == null || TextUtils.isEmpty(user_guid)) {
            if (handler != null) {
                handler.onOtherFailure(new SetMemberStatusResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SetMemberStatusResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final SetMemStatusRequest requestType = new SetMemStatusRequest(requestId, family_id, user_guid, status);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new SetMemberStatusResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SetMemberStatusResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new SetMemberStatusResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    /**
     * @param requestId
     * @param family_id
     * @param user_guid
     * @param handler
     * @return 是否已发送deleteFamilyMember请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean deleteFamilyMember(final int requestId, int family_id, String user_guid, final PlatformResultHandler handler) {
        // An empty user_guid is rejected before the login check; family_id is passed on without
        // validation.
        if (TextUtils.isEmpty(user_guid)) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new DeleteFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final FamilyDelMemberRequest requestType = new FamilyDelMemberRequest(requestId, family_id, user_guid);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new DeleteFamilyMemberResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new DeleteFamilyMemberResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new DeleteFamilyMemberResult(requestId), handler, this, e);
            }
        });
        return true;
    }

    /**
     * @param requestId
     * @param family_id
     * @param user_guid
     * @param action
     * @param handler
     * @return 是否已发送confirmFamilyMember请求这一动作，取决于登陆状态或者传递的参数是否正确
     */
    public boolean confirmFamilyMember(final int requestId, int family_id, String user_guid, ConfirmAction action, final PlatformResultHandler handler) {
        // Only user_guid is checked here; action is passed to the request as given, including
        // null.
        if (TextUtils.isEmpty(user_guid)) {
            if (handler != null) {
                handler.onOtherFailure(new ConfirmFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new ConfirmFamilyMemberResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final FamilyConfirmMemberRequest requestType = new FamilyConfirmMemberRequest(requestId, family_id, user_guid, action);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new ConfirmFamilyMemberResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new ConfirmFamilyMemberResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new ConfirmFamilyMemberResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    /**
     * @param requestId
     * @param family_id
     * @param handler
     * @return 是否已发送quiteFamily请求这一动作，取决于登陆状态
     */
    public boolean quiteFamily(final int requestId, int family_id, final PlatformResultHandler handler) {
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new QuiteFamilyResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final QuiteFamilyRequest requestType = new QuiteFamilyRequest(requestId, family_id);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    if (handler != null) {
                        handler.onSuccess(new QuiteFamilyResult(requestId));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new QuiteFamilyResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new QuiteFamilyResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    public boolean searchFamily(final int requestId, int family_id, final PlatformResultHandler handler) {
        if (!isSessionLogin()) {
            if (handler != null) {
                handler.onOtherFailure(new SearchFamilyResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.LoginStatusError));
            }
            return false;
        }
        final Request request = new Request(SERVER);
        final SearchFamilyRequest requestType = new SearchFamilyRequest(requestId, family_id);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    List<SearchFamilyResponse> listResponse = response.getBodyAsList(SearchFamilyResponse.class);
                    ArrayList<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
                    for (SearchFamilyResponse searchFamilyResponse : listResponse) {
                        FamilyInfo familyInfo = new FamilyInfo(searchFamilyResponse.family_id, searchFamilyResponse.name);
                        // Unlike the family and member lists, this create_time is stored as
                        // received with no seconds-to-milliseconds scaling, so values from
                        // searchFamily and getFamilyInfoList are not on the same scale.
                        familyInfo.setCreateTime(searchFamilyResponse.create_time);
                        familyInfo.setCreateUserAccount(searchFamilyResponse.creater_user_name);
                        familyInfo.setCreateUserId(searchFamilyResponse.creater_uid);
                        familyInfo.setCreateUserPhoneCode(searchFamilyResponse.creater_phone_code);
                        familyInfo.setCreateUserLikeName(searchFamilyResponse.creater_like_name);
                        familyInfoList.add(familyInfo);
                    }
                    if (handler != null) {
                        // The result also carries response.count from the server alongside the
                        // mapped list.
                        handler.onSuccess(new SearchFamilyResult(requestId, familyInfoList, response.count));
                    }
                } else {
                    //session error catch
                    catchSessionErrorState(response.code);
                    if (handler != null) {
                        handler.onCommandExecFailure(new SearchFamilyResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new SearchFamilyResult(requestId), handler, this, e);
            }
        });
        return true;
    }


    /**
     * @param requestId
     * @param handler
     * @return 是否已发送getUserInfos请求这一动作，取决于传递的参数是否正确
     */
    public static boolean getUserInfos(final int requestId, List<String> list, List<String> list2, final PlatformResultHandler handler) {
        // The request is rejected only when both lists are null; one null list, or two empty
        // lists, is still sent.
        if (list == null && list2 == null) {
            if (handler != null) {
                handler.onOtherFailure(new GetUserInfosResult(requestId), new HttpClientException(
                        HttpClientException.ClientException.ParameterException));
            }
            return false;
        }

        // This static method does not check the login state, unlike the instance methods, so it
        // can be called without a logged-in session.
        final Request request = new Request(SERVER);
        final UserInfosRequest requestType = new UserInfosRequest(requestId, list, list2);
        request.setHttpBody(new JsonBody(requestType));
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse response, Response resp) {
                if (response.code == 0) {
                    List<UserInfosResponse> listResponse = response.getBodyAsList(UserInfosResponse.class);
                    ArrayList<UserInfo> userInfo = new ArrayList<UserInfo>();
                    // Each server entry becomes one UserInfo built from its name, nickname,
                    // signature, photo URL and guid fields.
                    for (UserInfosResponse infosResponse : listResponse) {
                        UserInfo info = new UserInfo(infosResponse.user_name, infosResponse.like_name,
                                infosResponse.sign_text, infosResponse.photo_url, infosResponse.user_guid);
                        userInfo.add(info);
                    }
                    if (handler != null) {
                        handler.onSuccess(new GetUserInfosResult(requestId, userInfo));
                    }
                } else {
                    // Unlike the session methods, a nonzero code here does not go through
                    // catchSessionErrorState; it only reaches the handler.
                    if (handler != null) {
                        handler.onCommandExecFailure(new GetUserInfosResult(requestId), response.code);
                    }
                }
            }

            @Override
            protected void onFailure(HttpException e, Response resp) {
                handlePortsUnreachException(request, new GetUserInfosResult(requestId), handler, this, e);
            }
        });
        return true;
    }

}
