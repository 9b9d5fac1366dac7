/*
 * Builds the query parameters for the two OAuth GET requests. The token request sends the
 * application ID and secret, the authorization code and grant_type authorization_code. The user
 * info request sends only the access token.
 */
package com.zenlavex.homemate.user.thirdlogin.oauth;

import com.loopj.android.http.RequestParams;

public class OAuthParams {
    /**
     * 取token请求参数
     * @param code 授权代码
     * @return 请求参数
     */
    public static RequestParams tokenParams(String code) {
        RequestParams params = new RequestParams();
        params.put("application_id", "YOUR_APPLICATION_ID");
        params.put("secret", "YOUR_APPLICATION_SECRET");
        params.put("code", code);
        // authorization_code is the OAuth2 grant type for exchanging a redirect code for a token.
        params.put("grant_type", "authorization_code");
        return params;
    }

    /**
     * 取用户信息请求参数
     * @param accessToken token
     * @return 请求参数
     */
    public static RequestParams userInfoParams(String accessToken) {
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken);
        return params;
    }

}
