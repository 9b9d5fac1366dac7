/*
 * Looks up user details for lists of user names and uids with a signed JSON request sent
 * asynchronously, and reports the outcome to a PlatformResultHandler. The caller's AuthInfo
 * supplies the header values and the secret used in the signature. The reply is flattened into one
 * list of AuthUserInfo that is tagged with the caller's requestId, so the caller can match it to
 * its call.
 */
package com.velravik.video.sdk.platform.auth;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.utils.MD5Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Auth {

    private static final String AUTH_API = "https://auth-openapi.example/auth1/user_info_list";

    private static final String HEADER_VELRAVIK_TIME = "DanaTime";
    private static final String HEADER_AUTH_TYPE = "AuthType";
    private static final String HEADER_CLIENT_ID = "ClientId";
    private static final String HEADER_ACCESS_TOKEN = "AccessToken";
    private static final String HEADER_VELRAVIK_UID = "VelravikUid";
    private static final String HEADER_SIGNATURE = "Signature";

    /**
     * Requests the user info of the given user names and uids; the request is signed with
     * an MD5 hash of time, token secret and request json.
     */
    public static void getAuthUserInfoList(final int requestId
            , AuthInfo authInfo
            , List<String> d_usernames
            , List<String> velravik_uids
            , final PlatformResultHandler cmdGetAuthUserInfoHandler) {

        Request request = new Request(AUTH_API);

        // The same timestamp string goes into the header and into the signature input, so the two
        // must stay identical.
        String currentTime = String.valueOf(System.currentTimeMillis());
        request.addHeader(HEADER_VELRAVIK_TIME, currentTime);
        // The auth type header is sent as the fixed value 1.
        request.addHeader(HEADER_AUTH_TYPE, String.valueOf(1));

        request.addHeader(HEADER_CLIENT_ID, authInfo.getClientId());
        request.addHeader(HEADER_ACCESS_TOKEN, authInfo.getAccessToken());
        request.addHeader(HEADER_VELRAVIK_UID, authInfo.getVelravikUid());

        GetAuthUserInfoListRequest modelRequest = new GetAuthUserInfoListRequest(requestId, d_usernames, velravik_uids);
        String json = new Gson().toJson(modelRequest);
        // Signature is the MD5 of timestamp + token secret + request JSON, joined in that order
        // with no separator. Changing the order, or the JSON's field names, changes the hash.
        request.addHeader(HEADER_SIGNATURE, MD5Util.MD5Hash(currentTime+authInfo.getTokenSecret() + json));

        // The body is a fresh request object built from the same arguments, so it serialises to
        // the same JSON that was signed.
        request.setHttpBody(new JsonBody(new GetAuthUserInfoListRequest(requestId, d_usernames, velravik_uids)));

        // Each call builds a new executor over a new Apache HTTP client taken from the SDK's
        // context.
        HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()));
        executor.execute(request, new HttpModelHandler<GetAuthUserInfoListResponse>() {
            @Override
            protected void onSuccess(GetAuthUserInfoListResponse model, Response response) {
                ArrayList<AuthUserInfo> infoList = new ArrayList<>();
                // A code of 0 means success. Any other code goes to onCommandExecFailure along
                // with the code.
                if (model.code == 0) {
                    List<GetAuthUserInfoListResponse.UserNameInfo> d_unamelist = model.body.d_unamelist;
                    if (d_unamelist != null) {
                        for (GetAuthUserInfoListResponse.UserNameInfo nameInfo : d_unamelist) {
                            AuthUserInfo userInfo = new AuthUserInfo();
                            userInfo.setClientUid(nameInfo.client_uid);
                            // Entries from the user name list have no uid, so an empty string is
                            // stored instead of null.
                            userInfo.setVelravikUid("");
                            userInfo.setVelravikUserName(nameInfo.d_username);
                            userInfo.setNickName(nameInfo.nick_name);
                            userInfo.setUserEmail(nameInfo.user_email);
                            userInfo.setUserPhone(nameInfo.user_phone);
                            infoList.add(userInfo);
                        }
                    }

                    // Uid entries are added after all user name entries, so the result keeps that
                    // grouping instead of following the request order.
                    List<GetAuthUserInfoListResponse.UserIdInfo> velravik_uidlist = model.body.velravik_uidlist;
                    if (velravik_uidlist != null) {
                        for (GetAuthUserInfoListResponse.UserIdInfo idInfo : velravik_uidlist) {
                            AuthUserInfo userInfo = new AuthUserInfo();
                            userInfo.setClientUid(idInfo.client_uid);
                            userInfo.setVelravikUid(idInfo.velravik_uid);
                            // Entries from the uid list have no user name, so an empty string is
                            // set.
                            userInfo.setVelravikUserName("");
                            userInfo.setNickName(idInfo.nick_name);
                            userInfo.setUserEmail(idInfo.user_email);
                            userInfo.setUserPhone(idInfo.user_phone);
                            infoList.add(userInfo);

                        }
                    }

                    if (cmdGetAuthUserInfoHandler != null) {
                        cmdGetAuthUserInfoHandler.onSuccess(new GetAuthUserInfoListResult(requestId, infoList));
                    }
                } else {
                    if (cmdGetAuthUserInfoHandler != null) {
                        cmdGetAuthUserInfoHandler.onCommandExecFailure(new GetAuthUserInfoListResult(requestId)
                                , model.code);
                    }
                }
            }
            // This path runs both for transport errors and for an empty body. The original
            // exception is replaced by LoginStatusError, so callers cannot tell the causes apart.
            @Override
            protected void onFailure(HttpException exception, Response response) {
                if (cmdGetAuthUserInfoHandler != null) {
                    cmdGetAuthUserInfoHandler.onOtherFailure(new GetAuthUserInfoListResult(requestId)
                            , new HttpClientException(HttpClientException.ClientException.LoginStatusError));
                }
            }
        });
    }
}
