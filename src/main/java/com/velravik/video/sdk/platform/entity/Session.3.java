package com.velravik.video.sdk.platform.entity;

import static com.velravik.video.sdk.http.exception.HttpClientException.ClientException.LoginStatusError;
import static com.velravik.video.sdk.http.exception.HttpClientException.ClientException.ParameterException;

import android.text.TextUtils;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.VerifyType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.CheckVerifyCodeForLoginRequest;
import com.velravik.video.sdk.platform.request.UserEditRequest;
import com.velravik.video.sdk.platform.request.UserForgetPwdCheckRequest;
import com.velravik.video.sdk.platform.request.UserForgetPwdRequest;
import com.velravik.video.sdk.platform.request.UserInfoRequest;
import com.velravik.video.sdk.platform.request.UserRegCheckV2Request;
import com.velravik.video.sdk.platform.request.UserSetLikeNameRequest;
import com.velravik.video.sdk.platform.request.UserSetPhotoRequest;
import com.velravik.video.sdk.platform.request.UserSetSignRequest;
import com.velravik.video.sdk.platform.request.VerifyUserNameRequest;
import com.velravik.video.sdk.platform.response.UserInfoResponse;
import com.velravik.video.sdk.platform.result.CheckForgetPasswordResult;
import com.velravik.video.sdk.platform.result.CheckRegistV2Result;
import com.velravik.video.sdk.platform.result.CheckVerificationCodeResult;
import com.velravik.video.sdk.platform.result.CheckVerifyCodeForLoginResult;
import com.velravik.video.sdk.platform.result.ForgetPasswordResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.sdk.platform.result.ModifyPasswordResult;
import com.velravik.video.sdk.platform.result.SetAccountAliasResult;
import com.velravik.video.sdk.platform.result.SetAccountPortraitResult;
import com.velravik.video.sdk.platform.result.SetAccountSignResult;

/**
 * Each call returns true once its request is queued and false when input or login checks fail;
 * results reach the handler asynchronously, and a null handler makes the call fire-and-forget.
 */
public class Session {
	
	static String SERVER = SERVER_PATH;
	static String password;

	/*---------------------------检测注册v2--------------------------------*/
	public static boolean checkRegistV2(final int requestId,
                                        String phone,
                                        String area_code,
                                        String password,Location gps,
                                        final PlatformResultHandler handler) {
        // Phone and password must be non-empty; area_code and gps are not checked and pass through
        // as given, including null.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password))
        {
            if(handler != null)
                handler.onOtherFailure(new CheckRegistV2Result(requestId), new HttpClientException(ParameterException));
            return false;
        }

        final Request request = new Request(SERVER);
        // The empty second argument fills a slot the registration check does not use here.
        JsonBody body = new JsonBody(new UserRegCheckV2Request(requestId, "", phone, area_code, password,gps));
        request.setHttpBody(body);
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                .execute(request, new HttpModelHandler<BaseResponse>() {

                    @Override
                    protected void onSuccess(BaseResponse baseResponse, Response response) {
                        if (handler != null) {
                            if(baseResponse.code == 0)
                                handler.onSuccess(new CheckRegistV2Result(requestId));
                            else
                                handler.onCommandExecFailure(new CheckRegistV2Result(requestId),baseResponse.code);
                        }
                    }

                    @Override
                    protected void onFailure(HttpException exception, Response response) {
                        // On transport failure the request, result and this handler go to a shared
                        // routine, which decides whether to retry or to report through the
                        // caller's handler.
                        handlePortsUnreachException(request, new CheckRegistV2Result(requestId), handler, this, exception);
                    }

                });

        return true;
    }

	/*---------------------------校验验证码--------------------------------*/
	public static boolean checkVerificationCode(final int requestId,
												final String userNameInput,
												final String userNameServer,
												final VerifyType type,
												final String verifyCode,
                                                final PlatformResultHandler handler) {

        // userNameServer and verifyCode may be empty strings, only not null, while userNameInput
        // must be non-empty.
        if (TextUtils.isEmpty(userNameInput)
                || userNameServer == null
                || type == null
                || verifyCode == null)

        {
            if(handler != null)
                handler.onOtherFailure(new CheckVerificationCodeResult(requestId), new HttpClientException(ParameterException));
            return false;
        }

        final Request request = new Request(SERVER);
        JsonBody body = new JsonBody(new VerifyUserNameRequest(requestId,userNameServer,userNameInput,verifyCode,type.getType()));
        request.setHttpBody(body);
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                .execute(request, new HttpModelHandler<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse, Response response) {
                        if (handler != null) {
                            if(baseResponse.code == 0)
                                handler.onSuccess(new CheckVerificationCodeResult(requestId));
                            else
                                handler.onCommandExecFailure(new CheckVerificationCodeResult(requestId),baseResponse.code);
                        }
                    }

                    @Override
                    protected void onFailure(HttpException exception, Response response) {
                        handlePortsUnreachException(request, new CheckVerificationCodeResult(requestId), handler, this, exception);
                    }

                });

        return true;
    }

	/**
	 * Checks a login verification code for a phone number; the phone must be non-empty and the
	 * code non-null, and the code may be empty.
	 */
	public static boolean checkVerificationCodeForLogin(final int requestId, final String phoneNum, final String verifyCode,
			final PlatformResultHandler handler) {
		if (TextUtils.isEmpty(phoneNum) || verifyCode == null) {
			if (handler != null)
				handler.onOtherFailure(new CheckVerifyCodeForLoginResult(requestId), new HttpClientException(ParameterException));
			return false;
		}

		final Request request = new Request(SERVER);
		// The request takes the code before the phone number, the reverse of this method's
		// parameter order.
		JsonBody body = new JsonBody(new CheckVerifyCodeForLoginRequest(requestId, verifyCode, phoneNum));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request,
				new HttpModelHandler<BaseResponse>() {
					@Override
					protected void onSuccess(BaseResponse baseResponse, Response response) {
						if (handler != null) {
							if (baseResponse.code == 0)
								handler.onSuccess(new CheckVerifyCodeForLoginResult(requestId));
							else
								handler.onCommandExecFailure(new CheckVerifyCodeForLoginResult(requestId), baseResponse.code);
						}
					}

					@Override
					protected void onFailure(HttpException exception, Response response) {
						handlePortsUnreachException(request, new CheckVerifyCodeForLoginResult(requestId), handler, this, exception);
					}

				});

		return true;
	}

	/*---------------------------检验验证码是否有效--------------------------------*/
	public static boolean checkVerificationCode(final int requestId,
												final String userNameServer,
												final VerifyType type,
												final String verifyCode,
                                                final PlatformResultHandler handler)
	{

        if (TextUtils.isEmpty(userNameServer)
                || type == null
                || verifyCode == null)

        {
            if(handler != null)
                handler.onOtherFailure(new CheckVerificationCodeResult(requestId), new HttpClientException(ParameterException));
            return false;
        }

        final Request request = new Request(SERVER);
        // The argument positions differ from the four-field overload, where userNameServer comes
        // before userNameInput.
        JsonBody body = new JsonBody(new VerifyUserNameRequest(requestId, "", userNameServer,verifyCode,type.getType()));
        request.setHttpBody(body);
        HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
                .execute(request, new HttpModelHandler<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse, Response response) {
                        if (handler != null) {
                            if(baseResponse.code == 0)
                                handler.onSuccess(new CheckVerificationCodeResult(requestId));
                            else
                                handler.onCommandExecFailure(new CheckVerificationCodeResult(requestId),baseResponse.code);
                        }
                    }

                    @Override
                    protected void onFailure(HttpException exception, Response response) {
                        handlePortsUnreachException(request, new CheckVerificationCodeResult(requestId), handler, this, exception);
                    }

                });

        return true;
	}


	/*---------------------------忘记密码--------------------------------*/
	public static boolean forgetPassword(final int requestId,
										final String userNameServer,
                                        final PlatformResultHandler handler)
	{
		
		if(TextUtils.isEmpty(userNameServer))
		{

            if(handler != null)
                handler.onOtherFailure(new ForgetPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
		}
		
		final Request request = new Request(SERVER);
		// The empty third argument marks this as the request with no new password set, unlike the
		// reset overload below.
		JsonBody body = new JsonBody(new UserForgetPwdRequest(requestId,userNameServer,""));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
        .execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
            	if(handler != null)
            	{
            		 if(baseResponse.code == 0)
            			 handler.onSuccess(new ForgetPasswordResult(requestId));
                     else
                    	 handler.onCommandExecFailure(new ForgetPasswordResult(requestId),baseResponse.code);
            	}
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new ForgetPasswordResult(requestId), handler, this, exception);
            }

        });
		
		return true;
	}
	
	/*---------------------------重置密码--------------------------------*/
	public static boolean forgetPassword(final int requestId,
										 String userNameServer,
										 String newPassword,
										 final PlatformResultHandler handler)
	{
		if(TextUtils.isEmpty(userNameServer) || newPassword == null)
		{

            if(handler != null)
                handler.onOtherFailure(new ForgetPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
		}
		
		final Request request = new Request(SERVER);
		JsonBody body = new JsonBody(new UserForgetPwdRequest(requestId,userNameServer,newPassword));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
        .execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
            	if(handler != null) {
            		if(baseResponse.code == 0)
            			handler.onSuccess(new ForgetPasswordResult(requestId));
                    else
                    	handler.onCommandExecFailure(new ForgetPasswordResult(requestId), baseResponse.code);
            	}
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new ForgetPasswordResult(requestId), handler, this, exception);
            }

        });
		
		return true;
	}
	
	
	/*---------------------------检验忘记密码操作--------------------------------*/
	public static boolean checkForgetPassword(final int requestId,
											  String userNameServer,
											  String userNameInput,
											  String verifyCode,
											  final PlatformResultHandler handler)
	{
		if(TextUtils.isEmpty(userNameServer) 
				|| TextUtils.isEmpty(verifyCode)
				|| TextUtils.isEmpty(userNameInput))
		{

            if(handler != null)
                handler.onOtherFailure(new CheckForgetPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
		}
		
		final Request request = new Request(SERVER);
		JsonBody body = new JsonBody(new UserForgetPwdCheckRequest(requestId,userNameServer,verifyCode,userNameInput,""));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
        .execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
            	if(handler != null) {
            		if(baseResponse.code == 0)
            			handler.onSuccess(new CheckForgetPasswordResult(requestId));
                    else
                    	handler.onCommandExecFailure(new CheckForgetPasswordResult(requestId), baseResponse.code);
            	}
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new CheckForgetPasswordResult(requestId), handler, this, exception);
            }

        });
		
		return true;
	}
	
	/*---------------------------检验完成忘记密码--------------------------------*/
	public static boolean checkForgetPassword(final int requestId,
											  String userNameServer,
											  String userNameInput,
											  String verifyCode,
											  String newPassword,
											  final PlatformResultHandler handler)
	{
		if(TextUtils.isEmpty(userNameServer) 
				|| TextUtils.isEmpty(verifyCode)
				|| TextUtils.isEmpty(userNameInput)
				|| newPassword == null)
		{

            if(handler != null)
                handler.onOtherFailure(new CheckForgetPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
		}
		
		final Request request = new Request(SERVER);
		JsonBody body = new JsonBody(new UserForgetPwdCheckRequest(requestId,userNameServer,verifyCode,userNameInput,newPassword));
		request.setHttpBody(body);
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
        .execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
            	if(handler != null) {
            		if(baseResponse.code == 0)
            			handler.onSuccess(new CheckForgetPasswordResult(requestId));
                    else
                    	handler.onCommandExecFailure(new CheckForgetPasswordResult(requestId), baseResponse.code);
            	}
            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new CheckForgetPasswordResult(requestId), handler, this, exception);
            }

        });
		
		return true;
	}
	
	/*---------------------------修改密码--------------------------------*/
	public boolean modifyPassword(final int requestId,
								  final String newPass,
								  final PlatformResultHandler handler) {
		
		if(TextUtils.isEmpty(newPass))
		{
			if(handler != null)
				handler.onOtherFailure(new ModifyPasswordResult(requestId), new HttpClientException(ParameterException));
			return false;
        }

        // Changing the password needs a logged-in session; the parameter check runs first, so
        // empty input reports ParameterException even when logged out.
        if(!isSessionLogin())
        {
        	if(handler != null)
				handler.onOtherFailure(new ModifyPasswordResult(requestId), new HttpClientException(LoginStatusError));
        	return false;
        }

        final Request request = new Request(SERVER);
		UserEditRequest modifyPassword = new UserEditRequest(requestId,newPass);
        JsonBody body = new JsonBody(modifyPassword);
        request.setHttpBody(body);
        // Unlike the account-less calls, the session-bound calls use the executor's default client
        // rather than a fresh Apache client built from the app context.
        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (baseResponse.code == 0) {
                    // The cached static password is replaced only after the server confirms with
                    // code 0, so a failed change leaves the old value in place.
                    Session.password = newPass;
                    if(handler != null)
                    	handler.onSuccess(new ModifyPasswordResult(requestId));
                }
                else
                {
                    // A nonzero code is passed to the session error check before the handler hears
                    // of the failure, so session state is updated first.
                    catchSessionErrorState(baseResponse.code);
                    if(handler != null)
                    	handler.onCommandExecFailure(new ModifyPasswordResult(requestId),baseResponse.code);
                }

            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new ModifyPasswordResult(requestId), handler, this, exception);
            }

        });

        return true;
	}
	
	/*---------------------------修改昵称--------------------------------*/
	public boolean setAccountAlias(final int requestId,
			 					   final String alias,
			 					   final PlatformResultHandler handler) {
	    
		if(TextUtils.isEmpty(alias))
		{

            if(handler != null)
                handler.onOtherFailure(new SetAccountAliasResult(requestId),new HttpClientException(ParameterException));
	        return false;
	    }
	    if(!isSessionLogin())
	    {

            if(handler != null)
                handler.onOtherFailure(new SetAccountAliasResult(requestId),new HttpClientException(LoginStatusError));
	        return false;
	    }

		final Request request = new Request(SERVER);
		UserSetLikeNameRequest userSetLikeName = new UserSetLikeNameRequest(requestId, alias);
	    JsonBody postParams = new JsonBody(userSetLikeName);
	    request.setHttpBody(postParams);
	
	    HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
	        
	        @Override
	        protected void onSuccess(BaseResponse baseResponse, Response response) {
	            if (baseResponse.code == 0) {
	            	if(handler != null)
	            		handler.onSuccess(new SetAccountAliasResult(requestId));
	            }
	            else
	            {
					catchSessionErrorState(baseResponse.code);
	            	if(handler != null)
	            		handler.onCommandExecFailure(new SetAccountAliasResult(requestId),baseResponse.code);
	            }
	        }
	
	        @Override
	        protected void onFailure(HttpException exception, Response response) {
	        	handlePortsUnreachException(request, new SetAccountAliasResult(requestId), handler, this, exception);
	        }
	        
	    });
	
	    return true;
	}

	/*---------------------------修改签名--------------------------------*/
	public boolean setAccountSign(final int requestId,
			 					  final String sign,
			 					  final PlatformResultHandler handler) {
			
		if(TextUtils.isEmpty(sign))
		{

            if(handler != null)
                handler.onOtherFailure(new SetAccountSignResult(requestId),new HttpClientException(ParameterException));
			return false;
		}
	    if(!isSessionLogin())
	    {

            if(handler != null)
                handler.onOtherFailure(new SetAccountSignResult(requestId),new HttpClientException(LoginStatusError));
	        return false;
	    }

		final Request request = new Request(SERVER);
		UserSetSignRequest userSetLikeName = new UserSetSignRequest(requestId,sign);
	    JsonBody postParams = new JsonBody(userSetLikeName);
	    request.setHttpBody(postParams);
	
	    HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

	        @Override
	        protected void onSuccess(BaseResponse baseResponse, Response response) {
	            if (baseResponse.code == 0) {

	                if(handler != null)
	                	handler.onSuccess(new SetAccountSignResult(requestId));
	            }
	            else
	            {
					catchSessionErrorState(baseResponse.code);
	            	if(handler != null)
	            		handler.onCommandExecFailure(new SetAccountSignResult(requestId),baseResponse.code);
	            }
	
	        }
	
	        @Override
	        protected void onFailure(HttpException exception, Response response) {
	        	handlePortsUnreachException(request, new SetAccountSignResult(requestId), handler, this, exception);
	        }
	        
	    });
	
	    return true;
	}
	
	/*---------------------------修改头像--------------------------------*/
	public boolean setAccountPortrait(final int requestId,
			  final String photo,
			  final PlatformResultHandler handler) {


        if(TextUtils.isEmpty(photo))
        {

            if(handler != null)
                handler.onOtherFailure(new SetAccountPortraitResult(requestId),new HttpClientException(ParameterException));
            return false;
        }
        if(!isSessionLogin())
        {

            if(handler != null)
                handler.onOtherFailure(new SetAccountPortraitResult(requestId),new HttpClientException(LoginStatusError));
            return false;
        }

        final Request request = new Request(SERVER);
        UserSetPhotoRequest userSetPhoto = new UserSetPhotoRequest(requestId,photo);
        JsonBody postParams = new JsonBody(userSetPhoto);
        request.setHttpBody(postParams);

        HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

            @Override
            protected void onSuccess(BaseResponse baseResponse, Response response) {
                if (baseResponse.code == 0) {

                    if(handler != null)
                        handler.onSuccess(new SetAccountPortraitResult(requestId));
                }
                else
                {
					catchSessionErrorState(baseResponse.code);
                    if(handler != null)
                        handler.onCommandExecFailure(new SetAccountPortraitResult(requestId),baseResponse.code);
                }

            }

            @Override
            protected void onFailure(HttpException exception, Response response) {
            	handlePortsUnreachException(request, new SetAccountPortraitResult(requestId), handler, this, exception);
            }

        });

        return true;
	}
	
	/*---------------------------获取用户详细信息--------------------------------*/
	public static boolean getUserInfo(final int requestId,
			 final String userName,
			 final PlatformResultHandler handler)
	{
		if(TextUtils.isEmpty(userName))
		{

            if(handler != null)
                handler.onOtherFailure(new GetUserInfoResult(requestId),new HttpClientException(ParameterException));
			return false;
		}
		final Request request = new Request(SERVER);
		UserInfoRequest userIntoRequest = new UserInfoRequest(requestId,userName);
		JsonBody httpBody = new JsonBody(userIntoRequest);
		request.setHttpBody(httpBody);
		HttpModelHandler<BaseResponse> baseResponseHttpModelHandler = new HttpModelHandler<BaseResponse>()
		{
			@Override
			protected void onSuccess(BaseResponse baseResponse, Response response)
			{
				if(baseResponse.code == 0) {
					// The body is parsed only when the code is 0; the success result carries user
					// name, alias, sign text and photo URL in that order.
					UserInfoResponse userInfoResponse = baseResponse.getBody(UserInfoResponse.class);
					UserInfo userInfo = new UserInfo(userInfoResponse.user_name,userInfoResponse.like_name,userInfoResponse.sign_text,userInfoResponse.photo_url);
					if(handler != null)
					{
						handler.onSuccess(new GetUserInfoResult(requestId,userInfo));
					}
				}
				else
				{
					if(handler != null)
					{
						// On a failure code, the result carries only the request id and no user
						// info.
						handler.onCommandExecFailure(new GetUserInfoResult(requestId),baseResponse.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response response)
			{
				handlePortsUnreachException(request, new GetUserInfoResult(requestId), handler, this, e);
			}
		};
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()))
		.execute(request, baseResponseHttpModelHandler);
		
		
		return true;
	}
	
	/*---------------------------获取用户详细信息(同步方法---谨慎使用)--------------------------------*/
	public static GetUserInfoResult getUserInfo(final String userName)
	{
		GetUserInfoResult getUserInfoResult;
		if(TextUtils.isEmpty(userName))
		{
			// Empty input sends no request and yields a result holding only request id 0, with no
			// user info, code or exception.
			getUserInfoResult = new GetUserInfoResult(0);
		}else
		{
			final Request request = new Request(SERVER);
			// The synchronous path has no caller-supplied request id, so every request and result
			// it builds uses 0.
			UserInfoRequest userIntoRequest = new UserInfoRequest(0,userName);
			JsonBody httpBody = new JsonBody(userIntoRequest);
			request.setHttpBody(httpBody);
			// This blocks the calling thread until the HTTP exchange completes, so it must not run
			// on the Android main thread.
			Response response = VelravikHttpClient.newApacheHttpClient(Velravik.getContext()).execute(request);
			if(response.isSuccess())
			{
				BaseResponse baseResponse = response.getObject(BaseResponse.class);
				if(baseResponse.code == 0)
				{
					UserInfoResponse userInfoResponse = baseResponse.getBody(UserInfoResponse.class);
					UserInfo userInfo = new UserInfo(userInfoResponse.user_name,userInfoResponse.like_name,userInfoResponse.sign_text,userInfoResponse.photo_url);
					getUserInfoResult = new GetUserInfoResult(0,userInfo);
				}else
				{
					// A nonzero server code is carried in the result with no exception attached,
					// so callers must check the code to tell it from success.
					getUserInfoResult = new GetUserInfoResult(0,baseResponse.code,null);
				}
			}
			else
			{
				// Transport failure is reported with code -1 and the exception from the response,
				// which separates it from a server-side error code.
				getUserInfoResult = new GetUserInfoResult(0,-1,response.getException());
			}
		}
		return getUserInfoResult;
	}
}
