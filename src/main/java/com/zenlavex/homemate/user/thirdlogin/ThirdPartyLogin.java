/*
 * Logs in with a third-party account in three chained asynchronous steps. login stores the account
 * details and asks RequestKeyManager for a server key. A result of 0 leads to a normal login using
 * the MD5 password stored for the account, and the key from that login is used to bind the
 * third-party ID. After a successful bind, the local ThirdAccount is read and sent to the
 * listener. Any non-zero result at any step cancels every pending request and reaches the listener
 * with a null account.
 */
package com.zenlavex.homemate.user.thirdlogin;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.model.ThirdBindRequest;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.base.ServerKeyListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginRequest;
import com.zenlavex.homemate.prefs.UserPrefs;

/**
 * 三方账号登录，封装了帐户校验、普通登录、三方账号登录
 */
public class ThirdPartyLogin implements ServerKeyListener {
    private LoginRequest loginModel;//普通登录，获取key
    private ThirdBindRequest thirdLoginModel;//三方登录，实体为三方账号
    private Context context;
    private LoginListener listener;
    private String account;
    private String nickname;
    private String thirdId;
    private String headUrl;
    private String token;
    private int registerType;

    public ThirdPartyLogin(Context context) {
        this.context = context;
    }


    /**
     * @param account      账号
     * @param thirdId      三方账号唯一标识
     * @param thirdName    三方账号名称
     * @param file         头像
     * @param registerType      三方账号类型
     * @param accessToken 三方账号凭证token
     */
    public void login(String account, String thirdId, String thirdName, String file, int registerType, String accessToken) {
        this.account = account;
        this.thirdId = thirdId;
        nickname = thirdName;
        headUrl = file;
        token = accessToken;
        this.registerType = registerType;
        // Each call overwrites the stored fields, and the reused request objects read them later,
        // so a second login started before the first finishes uses the new values.
        checkAccount();
    }

    /**
     * 用户账号检查并获取serverKey，登录前需要获取服务器Key
     */
    private void checkAccount() {
        RequestKeyManager keyManager = RequestKeyManager.getInstance(context);
        // The listener is registered before the request so the reply is not missed; onServerKey
        // and cancel both remove it.
        keyManager.addServerKeyListener(this);
        keyManager.requestServerKey(account, false);
    }

    @Override
    public void onServerKey(String serverKey, int result) {
        // The listener is removed and the flag cleared first, so a later server key reply does not
        // restart this chain.
        RequestKeyManager.getInstance(context).removeServerKeyListener(this);
        RequestKeyManager.getInstance(context).clearServerKeyFlag();
        if(result == 0){
            loginServer();
        }else{
            notifyResult(result,null);
        }
    }

    /**
     * 普通登录，获取key
     */
    private void loginServer() {
        if(loginModel == null){
            // Created once and reused; its result callback continues the chain through loginThird
            // or ends it through notifyResult.
            loginModel = new LoginRequest(context) {
                @Override
                public void onServerLoginResult(String key, int result) {
                    if(result == 0){
                        loginThird(key);
                    }else{
                        notifyResult(result,null);
                    }
                }
            };
        }
        String password = UserPrefs.getMd5Password(context,account);
        // With no stored password for the account, the flow ends with 321 and no login request is
        // sent.
        if(TextUtils.isEmpty(password)){
            notifyResult(321,null);
        }else{
            LoginParam loginParam = LoginParam.getLoginServerParam(account,password,null);
            loginModel.login(loginParam);
        }
    }

    /**
     * 三方登录
     * @param key 普通登录请求获取的key
     */
    private void loginThird(String key){
        if(thirdLoginModel == null){
            thirdLoginModel = new ThirdBindRequest(context){

                @Override
                public void onBindResult(int result) {
                    if(result == 0){
                        //获取三方账号信息并返回
                        ThirdAccount thirdAccount = new ThirdAccountDao().getByThirdId(thirdId);
                        notifyResult(result,thirdAccount);
                    }else{
                        notifyResult(result,null);
                    }
                }
            };
        }
        thirdLoginModel.bind(key,thirdId,nickname,headUrl, 9,token);
    }



    /**
     * 取消请求
     */
    public void cancel(){
        // The null checks let cancel run before any request object exists.
        RequestKeyManager.getInstance(context).removeServerKeyListener(this);
        RequestKeyManager.getInstance(context).clearServerKeyFlag();
        if(loginModel != null){
            loginModel.cancelPending();
        }
        if(thirdLoginModel != null){
            thirdLoginModel.cancel();
        }
    }

    /**
     * 通知调用者异常或登录结果
     * @param result 状态码
     * @param thirdAccount  三方账号信息
     */
    private void notifyResult(int result,ThirdAccount thirdAccount){
        // Failures cancel all pending steps before the listener is told; success leaves them as
        // they are.
        if(result != 0) cancel();
        if(listener != null){
            listener.onResult(result,thirdAccount);
        }
    }

    /**
     * 登录结果监听器
     */
    public interface LoginListener{
        public void onResult(int result,ThirdAccount thirdAccount);
    }

    /**
     * 设置登录结果监听器
     */
    public void setListener(LoginListener l) {
        listener = l;
    }
}
