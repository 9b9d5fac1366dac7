/*
 * Runs the OAuth2 authorization-code login as two chained asynchronous HTTP GET calls. parseCode
 * extracts the code from the redirect URL. requestToken exchanges that code for an access token,
 * and a usable token triggers requestUserInfo, whose response is turned into a ThirdAccount for
 * the listener. Any failed request, unparsable body, non-zero "code" field or missing token ends
 * in onError(1). The listener must be set before requestToken, and cancelRequests stops whichever
 * HTTP clients were last created.
 */
package com.zenlavex.homemate.user.thirdlogin.oauth;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.util.AppLogger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 使用跳转版授权码实现OAuth2认证的登录方式。
 * 获得code后调用{@link #requestToken(String)}获取Access Token，
 * 然后调用{@link #requestUserInfo(String)}获取三方账号信息。
 */
public class OAuthClient {
    /**
     * A new client is made on each fetch; only the most recent one of each kind can be cancelled.
     */
    private AsyncHttpClient tokenClient;
    private AsyncHttpClient userInfoClient;
    private Context context;
    private OAuthListener listener;

    /**
     * 第三方授权客户端
     */
    public OAuthClient(Context context) {
        this.context = context;
    }

    /**
     * 从授权回调url地址中解析授权代码code。
     * 若需如授权码{@link #requestToken(String)}则必须先调用该方法返回code。
     *
     * @param urlStr 授权回调url
     * @return 授权代码code，解析不到时为空字符串
     */
    public static String parseCode(String urlStr) {
        String result = "";
        try {
            if (urlStr != null) {
                String[] params = urlStr.substring(urlStr.indexOf('?') + 1).split("&");
                for (String param : params) {
                    if (param.contains("code=")) {
                        result = param.replace("code=", "");
                        break;
                    }
                    AppLogger.getCommLogger().info("param:" + param);
                }
            }
        } catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * 通过授权码获取token
     *
     * @param code 授权代码
     */
    public void requestToken(String code) {
        fetchToken(code, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String bodyStr = new String(responseBody);
                AppLogger.getCommLogger().debug("Get token, statusCode:" + statusCode);
                try {
                    JSONObject json = new JSONObject(bodyStr);
                    // A missing "code" field becomes -1 and is treated as a failure.
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        // getJSONObject throws JSONException instead of returning null when
                        // "content" is missing; that lands in the catch and then notifyError.
                        JSONObject content = json.getJSONObject("content");
                        if (content != null) {
                            String accessToken = content.optString("access_token");
                            if (!TextUtils.isEmpty(accessToken)) {
                                // Returning here is the only way to skip the error callback below;
                                // an empty token falls through to notifyError(1).
                                requestUserInfo(accessToken);
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    AppLogger.getCommLogger().logException(e);
                } catch (Exception e) {
                    AppLogger.getCommLogger().logException(e);
                }
                //走到键这里则进行失败回调
                notifyError(1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppLogger.getCommLogger().warn("Faile to get token。statusCode：" + statusCode);
                notifyError(1);
            }
        });
    }

    /**
     * 通过token获取用户信息
     */
    private void requestUserInfo(final String accessToken) {
        fetchUserInfo(accessToken, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String bodyStr = new String(responseBody);
                AppLogger.getCommLogger().debug(String.format("Get user info:%s", bodyStr));
                try {
                    JSONObject json = new JSONObject(bodyStr);
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        JSONObject userInfo = json.getJSONObject("content");
                        if (userInfo != null) {
                            // optString returns an empty string for missing fields, so a
                            // ThirdAccount is still built with blank values.
                            String openId = userInfo.optString("openid");
                            String file = userInfo.optString("head_img_url");
                            String nickName = userInfo.optString("nickname");
                            ThirdAccount thirdAccount = new ThirdAccount();
                            thirdAccount.setThirdId(openId);
                            // The register type is always 9 for accounts built from this OAuth
                            // flow.
                            thirdAccount.setRegisterType(9);
                            thirdAccount.setFile(file);
                            thirdAccount.setToken(accessToken);
                            thirdAccount.setThirdUserName(nickName);
                            if (listener != null) {
                                listener.onUserInfo(thirdAccount);
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    AppLogger.getCommLogger().logException(e);
                } catch (Exception e) {
                    AppLogger.getCommLogger().logException(e);
                }
                notifyError(1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppLogger.getCommLogger().warn("Faile to get user info。statusCode：" + statusCode);
                notifyError(1);
            }
        });
    }

    /**
     * 取token
     *
     * @param code     授权代码
     * @param callback 回调
     */
    public void fetchToken(String code, AsyncHttpResponseHandler callback) {
        // An empty code or null callback returns silently: no request is made and the listener is
        // never told.
        if (TextUtils.isEmpty(code) || callback == null) return;
        tokenClient = new AsyncHttpClient();
        // The timeout is 10000 ms.
        tokenClient.setTimeout(10000);
        RequestParams params = OAuthParams.tokenParams(code);
        // 请求参数含密钥，日志只记录地址
        AppLogger.getCommLogger().info("urlStr:" + "https://oauth.example/oauth/access_token");
        tokenClient.get("https://oauth.example/oauth/access_token", params, callback);
    }

    /**
     * 取用户信息
     *
     * @param accessToken token
     * @param callback    参考{@link #fetchToken(String, AsyncHttpResponseHandler)}
     */
    public void fetchUserInfo(String accessToken, AsyncHttpResponseHandler callback) {
        if (TextUtils.isEmpty(accessToken) || callback == null) return;
        userInfoClient = new AsyncHttpClient();
        userInfoClient.setTimeout(10000);
        RequestParams params = OAuthParams.userInfoParams(accessToken);
        // 请求参数含token，日志只记录地址
        AppLogger.getCommLogger().info("urlStr:" + "https://oauth.example/oauth/user/info");
        userInfoClient.get("https://oauth.example/oauth/user/info", params, callback);
    }

    /**
     * 取消请求
     */
    public void cancelRequests() {
        // The true argument also interrupts requests that are already running.
        if (tokenClient != null) tokenClient.cancelAllRequests(true);
        if (userInfoClient != null) userInfoClient.cancelAllRequests(true);
    }

    /**
     * 通知错误
     *
     * @param errorCode 错误码
     */
    private void notifyError(int errorCode) {
        // With no listener set, errors are dropped.
        if (listener != null) listener.onError(errorCode);
    }

    /**
     * 授权结果回调
     */
    public interface OAuthListener {
        /**
         * 用户信息
         *
         * @param thirdAccount 三方账号
         */
        public void onUserInfo(ThirdAccount thirdAccount);

        /**
         * 异常
         */
        public void onError(int errorCode);

    }

    /**
     * Set this before requestToken; results that arrive with no listener are lost.
     */
    public void setListener(OAuthListener l) {
        listener = l;
    }
}
