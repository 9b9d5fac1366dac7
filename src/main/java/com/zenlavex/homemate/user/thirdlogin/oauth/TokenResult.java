package com.zenlavex.homemate.user.thirdlogin.oauth;

/**
 * Immutable pair holding a token request's response code and access token, both set once in the
 * constructor.
 */
public class TokenResult {
    private String accessToken;//进行身份认证的token
    private int code;//请求响应码
    public TokenResult(int Code,String token){
        accessToken = token;
        code = Code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getCode() {
        return code;
    }


}
