/*
 * Keeps one process-wide login session against the server. login or openLogin posts signed form
 * requests through the shared OkHttp client. A reply whose code is 100000 fills the token fields
 * and starts the TCP link through MinaTcpManager, using the token's MD5 and the member id. logout
 * drops the TCP link, posts the Base64 token and clears the session whatever the server answers. A
 * call made while isLogin is set first runs logout and retries the login only after logout reports
 * success. All results reach ILoginCallback on OkHttp's background thread, not the caller's
 * thread.
 */
package com.lib.smartlib;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.smartlib.http.RequestBodyFactory;
import com.lib.smartlib.http.HttpClientManager;
import com.lib.smartlib.http.crypto.PasswordCipher;
import com.lib.smartlib.callback.ILoginCallback;
import com.lib.smartlib.util.Base64Utils;
import com.lib.smartlib.util.Md5Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HopeLoginBusiness{
    private static String TAG = HopeLoginBusiness.class.getSimpleName();

    /**
     * Raw tokenId from the last successful login; the two fields below are derived from it, and
     * all four session fields are reset together by tokenClean.
     */
    private String mToken = "";
    private String tokenMD5 = "";
    private String tokenBase64 = "";
    /**
     * memberId from the login reply, passed to the TCP connect as its device id; 0 means no
     * session.
     */
    private long deviceId = 0;
    private boolean isLogin = false;

    private static class LoginHolder {
        private static HopeLoginBusiness instance = new HopeLoginBusiness();
    }

    public static HopeLoginBusiness getInstance() {
        return LoginHolder.instance;
    }

    private HopeLoginBusiness() {
    }

    /**
     * Clears the token data but not isLogin, so each caller also sets isLogin to false itself.
     */
    private void tokenClean() {
        mToken = "";
        tokenMD5 = "";
        tokenBase64 = "";
        deviceId = 0;
    }

    public String getToken() {
        return tokenBase64;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void login(final String phone, final String pwd, final ILoginCallback callback) {

        // An existing session is logged out first; the nested callback re-enters login, which then
        // takes the else branch because logout has cleared isLogin.
        if (isLogin) {
            logout(new ILoginCallback() {
                @Override
                public void onSuccess(String response) {
                        login(phone, pwd, callback);
                }

                @Override
                public void onFailure(String errMsg) {
                    // If logout fails, the session is still cleared, but the new login is not
                    // attempted and the caller only gets the error text.
                    callback.onFailure(errMsg);
                }
            });
        } else {
            OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("loginAccount", phone);
            // The password goes out encrypted by PasswordCipher, and the whole JSON text becomes
            // the signed dat field of the form body.
            jsonObject.addProperty("loginPasswd", PasswordCipher.encrypt(pwd));
            Request request = new Request.Builder()
                    .url(HopeSDK.baseUrl + "/hopeApi/member/login")
                    .post(RequestBodyFactory.buildFormBody(jsonObject.toString()))
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The HTTP status is not checked here: any body, an error page included, goes
                    // through parseReply and its code field.
                    String result = response.body().string();
                    JsonObject resultObject = parseReply(result);
                    if (resultObject == null) {
                        callback.onFailure(result);
                        return;
                    }
                    int code = resultObject.get("code").getAsInt();
                    // 100000 is the only code treated as success; any other code returns the raw
                    // reply text through onFailure.
                    if (code == 100000) {
                        mToken = resultObject.getAsJsonObject("object").get("tokenId").getAsString();
                        // The MD5 form is what the TCP link uses, while the Base64 form is what
                        // getToken returns and what logout sends.
                        tokenMD5 = Md5Utils.md5(mToken);
                        tokenBase64 = new String(Base64Utils.encode(mToken.getBytes()));
                        deviceId = resultObject.getAsJsonObject("object").get("memberId").getAsLong();

                        //tcp connect
                        MinaTcpManager.getInstance().connect(tokenMD5, deviceId);

                        // isLogin is set after the TCP connect is requested, but that connect only
                        // starts binding the service, so the socket may not be up yet when
                        // onSuccess runs.
                        isLogin = true;
                        callback.onSuccess(result);
                        return;
                    }
                    callback.onFailure(result);
                }
            });
        }
    }

    public void logout(final ILoginCallback callback) {
        // The TCP link is dropped first, before the server call, and stays dropped however that
        // call ends.
        MinaTcpManager.getInstance().disconnect();
        //login out
        OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
        // The token is sent as a JSON string literal: wrapping it in double quotes adds two
        // characters to what the len field counts.
        String dat = "\"" + tokenBase64 + "\"";
        Request request = new Request.Builder()
                .url(HopeSDK.baseUrl + "/hopeApi/member/logout")
                .post(RequestBodyFactory.buildFormBody(dat))
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tokenClean();
                isLogin = false;
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP reply, error statuses included, counts as a completed logout: the
                // session is cleared and the body goes to onSuccess.
                tokenClean();
                isLogin = false;
                String result = response.body().string();
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Logs in by an external user id and account name instead of a password. Apart from the
     * endpoint and payload it follows login's flow, but it also rejects any HTTP status other than
     * 200 before reading the body, reporting the status message.
     */
    public void openLogin(final String uid, final String userAccount, final ILoginCallback
        callback) {
        if (isLogin) {
            logout(new ILoginCallback() {
                @Override
                public void onSuccess(String response) {
                    openLogin(uid, userAccount, callback);
                }

                @Override
                public void onFailure(String errMsg) {
                    callback.onFailure(errMsg);
                }
            });
        } else {
            OkHttpClient okHttpClient = HttpClientManager.getInstance().getClient();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userAccount", userAccount);
            jsonObject.addProperty("userId", uid);
            Request request = new Request.Builder()
                    .url(HopeSDK.baseUrl + "/hopeApi/member/joining")
                    .post(RequestBodyFactory.buildFormBody(jsonObject.toString()))
                    .build();

            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // 请求成功时，可使用本方法获取服务器返回的数据
                    int code = response.code();
                    if (code == 200) {
                        String result = response.body().string();
                        JsonObject resultObject = parseReply(result);
                        if (resultObject == null) {
                            callback.onFailure(result);
                            return;
                        }
                        int appCode = resultObject.get("code").getAsInt();
                        if (appCode == 100000) {
                            mToken = resultObject.getAsJsonObject("object").get("tokenId").getAsString();
                            tokenMD5 = Md5Utils.md5(mToken);
                            tokenBase64 = new String(Base64Utils.encode(mToken.getBytes()));
                            deviceId = resultObject.getAsJsonObject("object").get("memberId").getAsLong();

                            //tcp connect
                            MinaTcpManager.getInstance().connect(tokenMD5, deviceId);

                            isLogin = true;
                            callback.onSuccess(result);
                            return;
                        }
                        callback.onFailure(result);
                    } else {
                        callback.onFailure(response.message());
                    }
                }
            });
        }
    }

    /**
     * The server's reply as JSON, or null when the body is not a JSON object with a numeric "code"
     * (an error page, say).
     */
    private static JsonObject parseReply(String result) {
        // Reading code once inside the try means a missing or non-numeric code already throws
        // here, so callers can call get("code").getAsInt() on a non-null result without a further
        // check.
        try {
            JsonObject resultObject = new JsonParser().parse(result).getAsJsonObject();
            resultObject.get("code").getAsInt();
            return resultObject;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
