package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.async.TaskExecutor;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.RequestVerifyCodeForLoginRequest;
import com.velravik.video.sdk.platform.request.SetAccessTokenRequest;
import com.velravik.video.sdk.platform.request.UserAuthRequest;
import com.velravik.video.sdk.platform.request.UserAuthWithDevManageRequest;
import com.velravik.video.sdk.platform.request.UserHbRequest;
import com.velravik.video.sdk.platform.request.UserLogoutRequest;
import com.velravik.video.sdk.platform.request.UserRegCheckRequest;
import com.velravik.video.sdk.platform.request.UserRegCheckV2Request;
import com.velravik.video.sdk.platform.request.UserRegRequest;
import com.velravik.video.sdk.platform.request.UserRegV2Request;
import com.velravik.video.sdk.platform.response.UserAuthResponse;
import com.velravik.video.sdk.platform.result.CheckRegistResult;
import com.velravik.video.sdk.platform.result.CheckRegistV2Result;
import com.velravik.video.sdk.platform.result.LoginResult;
import com.velravik.video.sdk.platform.result.LoginWithDevAuthResult;
import com.velravik.video.sdk.platform.result.LogoutResult;
import com.velravik.video.sdk.platform.result.ReLoginResult;
import com.velravik.video.sdk.platform.result.RegistGetVerificationCodeResult;
import com.velravik.video.sdk.platform.result.RegistResult;
import com.velravik.video.sdk.platform.result.RequestVerifyCodeForLoginResult;
import com.velravik.video.sdk.platform.result.SendHearbitResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Session {

	static String SERVER = Session.SERVER_PATH;

	static String username;
	static String userId;
	static String password;
	
	private SessionState sessionState;

	private Map<String, Device> deviceMap;

	static Session session;
	
	public static boolean loginWithTokenAuth(final int requestId, final String mobile, final String token, 
			final AppType appType, final String appId, final Location loacation, final PlatformResultHandler handler){
		
		// initDomain runs on a background thread and is not awaited here; this method builds its
		// request from SERVER straight away, without the wait loop used by loginWithDevAuth.
		AsyncTask.execute(new Runnable() {
			public void run() {
				initDomain();
			}
		});
		
		if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(token)){
			if(handler != null)
				handler.onOtherFailure(new LoginResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		final Locale locale = Locale.getDefault();
		// Locale string such as "en_US", built from language and country; an empty country gives
		// "en_".
		final String country = locale.getLanguage() +"_" + locale.getCountry();
		// A null location is sent as a lone comma, standing for two empty fields.
		String loc = loacation == null? ",":loacation.toString(); 
		Request request = new Request(SERVER);
		final JsonBody body = new JsonBody(new SetAccessTokenRequest(requestId , mobile, token, appId, appType, country, loc));
		request.setHttpBody(body);

		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if (result.code == 0) {
					// userId, username and password are static, so every Session instance sees the
					// account of the most recent successful login.
					userId = result.getBody(UserAuthResponse.class).user_id;

					username = mobile;
					password = token;

					// The native session is given the token as its password value for token
					// logins.
					DanaDevSession.setAccountInfo(userId, password);

					Intent service = new Intent(Velravik.getContext(), VelravikService.class);
					Velravik.getContext().startService(service);
					
					if(handler != null){
						handler.onSuccess(new LoginResult(requestId));
					}
				} else {
					DanaLog.w("LoginWithTokenAuth fail:" + result.code);
					if(handler != null)
						handler.onCommandExecFailure(new LoginResult(requestId), result.code);
				}
			}
			@Override
			protected void onFailure(HttpException e, Response response) {
				// Network failures are routed through handlePortsUnreachException with this
				// handler, so that helper decides whether to retry the same request.
				handlePortsUnreachException(request, new LoginResult(requestId), handler, this, e);
			}
			
		});
		
		return true;
	}
	
	public static boolean loginWithDevAuth(final int requestId, final String mobile, final String localPassword, 
			final AppType appType, final String appId, final Location loacation, final PlatformResultHandler handler) {
		
		// Started before parameter checks, so initDomain runs even when the call then fails with a
		// ParameterException.
		AsyncTask.execute(new Runnable() {
			public void run() {
				initDomain();
			}
		});
		
		if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(localPassword)){
			if(handler != null)
				handler.onOtherFailure(new LoginWithDevAuthResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Locale locale = Locale.getDefault();
		final String country = locale.getLanguage() +"_" + locale.getCountry();
		
		Request request = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserAuthWithDevManageRequest(requestId, mobile, localPassword, appId, appType, country, loacation));
		request.setHttpBody(body);
		
		final HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()));
		new SimpleTask<Void>() {
			@Override
			protected Void doInBackground() {
				// wait up to 4.5 s for the domain to be resolved
				for (int i = 0; i < 45 && SERVER.contains(".com"); i++) {
					SystemClock.sleep(100);
				}
				
				// The request object was built with SERVER before the wait, so the request URL is
				// the value SERVER had when this method was called.
				executor.execute(request, new HttpModelHandler<BaseResponse>() {
					@Override
					protected void onSuccess(BaseResponse result, Response response) {
						if (result.code == 0) {
							userId = result.getBody(UserAuthResponse.class).user_id;

							username = mobile;
							password = localPassword;

							DanaDevSession.setAccountInfo(userId, password);

							Intent service = new Intent(Velravik.getContext(), VelravikService.class);
							Velravik.getContext().startService(service);
							
							if(handler != null)
								handler.onSuccess(new LoginWithDevAuthResult(requestId));
						} else {
							// Clears the stored password on a rejected login, so a later reLogin
							// sends an empty password; username and userId keep their older
							// values.
							password = "";
							DanaLog.w("LoginWithDevAuth fail:" + result.code);
							if(handler != null)
								handler.onCommandExecFailure(new LoginWithDevAuthResult(requestId), result.code);
						}
					}

					@Override
					protected void onFailure(HttpException e, Response response) {
						handlePortsUnreachException(request, new LoginWithDevAuthResult(requestId), handler, this, e);
					}
				});
				return null;
			}
		}.execute();
		
		return true;
	}
	
	
	/**
	 * 请求登录验证码
	 */
	public static boolean requestVerifyCodeForLoginRequest(final int requestId, final String account, final UserType userType, final PlatformResultHandler handler) {
		// Both an empty account and a null userType are rejected before any network call,
		// returning false.
		if(TextUtils.isEmpty(account) || userType == null){
			if(handler != null)
				handler.onOtherFailure(new RequestVerifyCodeForLoginResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}

		final Request req = new Request(SERVER);
		final JsonBody body = new JsonBody(new RequestVerifyCodeForLoginRequest(requestId, userType, account));
		req.setHttpBody(body);

		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if (result.code == 0) 
						handler.onSuccess(new RequestVerifyCodeForLoginResult(requestId));
					else
						handler.onCommandExecFailure(new RequestVerifyCodeForLoginResult(requestId), result.code);
				}
			}

			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RequestVerifyCodeForLoginResult(requestId), handler, this, e);
			}
		});
		return true;
	}

	public boolean reLogin(final int requestId, String appId, Location loacation, AppType appType, final PlatformResultHandler reLoginHandler) {
		
		AsyncTask.execute(new Runnable() {
			public void run() {
				initDomain();
			}
		});
		
		DanaLog.d("reLogin:" + username + " " + appId + " " + loacation);

		final Locale locale = Locale.getDefault();
		final String country = locale.getLanguage() +"_" + locale.getCountry();
		
		Request request = new Request(SERVER);
		// Sends the static username and password from the last successful login; no emptiness
		// check is done here, unlike the login methods.
		final JsonBody body = new JsonBody(new UserAuthRequest(requestId, username, password, appId, appType, country, loacation));
		request.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onFailure(HttpException e, Response response) {
				DanaLog.e("UserAuth fail:" + e);
				handlePortsUnreachException(request, new ReLoginResult(requestId), reLoginHandler, this, e);
			}
			
			@Override
			protected void onSuccess(final BaseResponse result, Response response) {
				new SimpleTask<Void>() {

					@Override
					protected Void doInBackground() {
						// wait up to 4.5 s for the domain to be resolved
						for (int i = 0; i < 45 && SERVER.contains(".com"); i++) {
							SystemClock.sleep(100);
						}
						
						if (result.code == 0) {
							DanaLog.w("UserAuth success");
							
							// Stops VelravikService and empties deviceMap without destroying
							// connections, because false is passed; it also sleeps 500 ms on this
							// background thread.
							releaseResource(false);
							
							Context context = Velravik.getContext();
							userId = result.getBody(UserAuthResponse.class).user_id;
							// Cleared again after releaseResource, which already cleared it; the
							// session then starts with no devices.
							deviceMap.clear();
							sessionState = SessionState.ONLINE;
							// This instance becomes the process-wide session only after a
							// successful re-auth; a failed code leaves session and sessionState
							// unchanged.
							session = Session.this;
							// Native layer gets the new userId with the password stored at the
							// earlier login, which reLogin sends again unchanged.
							DanaDevSession.setAccountInfo(userId, password);
							Intent service = new Intent(context, VelravikService.class);
							context.startService(service);
						}
						return null;
					}
					
					// Runs after doInBackground, so handlers are told of success only once the
					// service has been started and state updated.
					protected void onPostExecute(Void v) {
						if (result.code == 0) {
							DanaLog.w("UserAuth success");
							if(reLoginHandler != null){
								reLoginHandler.onSuccess(new ReLoginResult(requestId));
							}
						} else {
							DanaLog.w("UserAuth fail:" + result.code);
							if(reLoginHandler != null){
								reLoginHandler.onCommandExecFailure(new ReLoginResult(requestId), result.code);
							}
						}
					};
					
				}.execute();
			}
		});
		return true;
	}

	public boolean sendHearbit(final int requestId, final PlatformResultHandler handler) {
		Request request = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserHbRequest(requestId));
		request.setHttpBody(body);
		
		// Uses the default client instead of the Apache client built from the context, unlike the
		// login and registration calls.
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if (result.code == 0) {
					if (handler != null) {
						handler.onSuccess(new SendHearbitResult(requestId));
					}
				} else {
					// Non-zero heartbeat codes are passed to catchSessionErrorState before the
					// handler is called, so session state may change first.
					catchSessionErrorState(result.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SendHearbitResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(request, new SendHearbitResult(requestId), handler, this, e);
			}
			
		});
		return true;
	}

	public boolean logout(final int requestId, final PlatformResultHandler handler) {
		// Marked offline before anything else, so callers see OFFLINE even while connections are
		// still being torn down.
		sessionState = SessionState.OFFLINE;
		DanaLog.d("logout", "session logout in method : " + System.currentTimeMillis());
		{
			Context context = Velravik.getContext();
			Intent service = new Intent(context, VelravikService.class);
			context.stopService(service);
		}
		DanaLog.d("logout", "stop heartbeat : " + System.currentTimeMillis());
		
		Request req = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserLogoutRequest(requestId));
		req.setHttpBody(body);
		
		// The logout request's outcome is ignored; local teardown continues whether or not the
		// server answers.
		HttpAsyncExecutor.newInstance().execute(req, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse result, Response response) {
			}

			@Override
			protected void onFailure(HttpException e, Response response) {
			}
		});
		DanaLog.d("logout", "send req : " + System.currentTimeMillis());
		
		// Each device connection is destroyed in its own task on the cyclic-barrier executor;
		// completeTask runs only after all of them reach the barrier.
		Set<Map.Entry<String, Device>> set = deviceMap.entrySet();
		TaskExecutor.CyclicBarrierExecutor executor = TaskExecutor.newCyclicBarrierExecutor();
		
		for(Map.Entry<String, Device> entry : set){
			final Device device = entry.getValue();
			SimpleTask<Void> simpleTask = new SimpleTask<Void>() {

				@Override
				protected Void doInBackground() {
					DanaLog.d("logout", "thread id =  " + Thread.currentThread().getId());
					device.getConnection().destroy();
					return null;
				}
			};
			executor.put(simpleTask );
		}
		SimpleTask<Void> completeTask = new SimpleTask<Void>() {

			@Override
			protected Void doInBackground() {
				DanaLog.d("logout", "cyclicbarrier arrive: " + System.currentTimeMillis());
				
				// deviceMap is emptied only after every destroy task finishes, so connections are
				// not dropped from the map while still being closed.
				deviceMap.clear();
				
				// Resets the domain after teardown, so SERVER may differ for the next login.
				Session.initDomain();

				DanaLog.d("logout", "cyclicbarrier over: " + System.currentTimeMillis());
				return null;
			}
			
			protected void onPostExecute(Void result) {
				if(handler != null){
					DanaLog.d("logout", "cyclicbarrier arrive thread id =  " + Thread.currentThread().getId());
					// LogoutResult is reported from onPostExecute, after the barrier, not when
					// logout returns.
					handler.onSuccess(new LogoutResult(requestId));
				}
				System.gc();
			};
		};
		
		executor.start(completeTask);
		// Persisted session data is cleared and the static session dropped synchronously, before
		// the device tasks have necessarily finished.
		Velravik.getContext().getSharedPreferences("Velravik_Session", 0).edit().clear().commit();
		session = null;
		
		DanaLog.d("logout", "session logout return: " + System.currentTimeMillis());
		// Always returns true; the real completion signal is the handler callback.
		return true;
	}

	private void releaseResource(boolean destroyAgent) {
		DanaLog.d("releaseResource");
		{
			Context context = Velravik.getContext();
			Intent service = new Intent(context, VelravikService.class);
			context.stopService(service);
		}
		// Only with destroyAgent true are device connections closed; otherwise the map is cleared
		// while connections stay open.
		if (destroyAgent) {
			for (Map.Entry<String, Device> entry : deviceMap.entrySet()) {
				Device device =entry.getValue();
				device.getConnection().destroy();
			}
		}
		deviceMap.clear();
		// Blocks the calling thread for 500 ms, so this must not run on the UI thread; reLogin
		// calls it from a background task.
		SystemClock.sleep(500);
		System.gc();
	}
	
	/**
	 * 不带验证码注册
	 */
	public static boolean regist(final int requestId, final String account, final String password, final UserType userType, final String country, final PlatformResultHandler handler){
		 
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || userType == null || country == null ){
			if(handler != null)
				handler.onOtherFailure(new RegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Request req = new Request(SERVER);
		// The no-code variant sends an empty check code rather than null.
		final JsonBody body = new JsonBody(new UserRegRequest(requestId, account, password, userType, country, ""));
		req.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new RegistResult(requestId));
					}else{
						handler.onCommandExecFailure(new RegistResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RegistResult(requestId), handler, this, e);
			}
		});
		
		return true;
	}
	
	/**
	 * 带验证码注册
	 */
	public static boolean regist(final int requestId, final String account, final String password, final UserType userType, final String country, final String checkCode, final PlatformResultHandler handler){
		 
		// checkCode may be empty but not null; only account and password must be non-empty.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || userType == null || country == null || checkCode == null ){
			if(handler != null)
				handler.onOtherFailure(new RegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Request req = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserRegRequest(requestId, account, password, userType, country, checkCode));
		req.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new RegistResult(requestId));
					}else{
						handler.onCommandExecFailure(new RegistResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RegistResult(requestId), handler, this, e);
			}
		});
		
		return true;
	}
	
	/**
	 * 注册的时候获取验证码
	 */
	public static boolean registGetVerificationCode(final int requestId, final String account, final UserType userType, final String password, final String country, final PlatformResultHandler handler){
		
		// password and country may be empty strings, only null is rejected.
		if(TextUtils.isEmpty(account) || userType == null || password == null || country == null ){
			if(handler != null)
				handler.onOtherFailure(new RegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Request req = new Request(SERVER);
		final JsonBody body = new JsonBody(new UserRegV2Request(requestId, country, account, userType, password));
		req.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new RegistGetVerificationCodeResult(requestId));
					}else{
						handler.onCommandExecFailure(new RegistGetVerificationCodeResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RegistGetVerificationCodeResult(requestId), handler, this, e);
			}
		});
		return true;
	}
	
	/**
	 * 注册的时候获取验证码(国家代码为空)
	 */
	public static boolean registGetVerificationCode(final int requestId, final String account, final UserType userType, final String password, final PlatformResultHandler handler){
		
		if(TextUtils.isEmpty(account) || userType == null || password == null){
			if(handler != null)
				handler.onOtherFailure(new RegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}
		
		final Request req = new Request(SERVER);
		// An empty country code is sent in place of a caller-given one.
		final JsonBody body = new JsonBody(new UserRegV2Request(requestId, "", account, userType, password));
		req.setHttpBody(body);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(req, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new RegistGetVerificationCodeResult(requestId));
					}else{
						handler.onCommandExecFailure(new RegistGetVerificationCodeResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(req, new RegistGetVerificationCodeResult(requestId), handler, this, e);
			}
		});
		
		return true;
	}
	
	/**
	 * 检测号码是否已被注册(国家代码为空)
	 */
	public static boolean checkRegist(final int requestId, final String account, final String password, final PlatformResultHandler handler){
		
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
			if(handler != null)
				handler.onOtherFailure(new CheckRegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}

		Request request = new Request(SERVER);
		// Sends an empty country code; the other overload passes the caller's value.
		final JsonBody jsonBody = new JsonBody(new UserRegCheckRequest(requestId, account, password, ""));
		request.setHttpBody(jsonBody);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new CheckRegistResult(requestId));
					}else{
						handler.onCommandExecFailure(new CheckRegistResult(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(request, new CheckRegistResult(requestId), handler, this, e);
			}
		});
		return true;
	}
	
	/**
	 * 检测号码是否已被注册
	 */
	public static boolean checkRegist(final int requestId, final String account, final String password, final String country, final PlatformResultHandler handler){
		
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || country == null){
			if(handler != null)
				handler.onOtherFailure(new CheckRegistResult(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}

		Request request = new Request(SERVER);
		final JsonBody jsonBody = new JsonBody(new UserRegCheckRequest(requestId, account, password, country));
		request.setHttpBody(jsonBody);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new CheckRegistResult(requestId));
					}else{
						handler.onCommandExecFailure(new CheckRegistResult(requestId), result.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(request, new CheckRegistResult(requestId), handler, this, e);
			}
		});
		return true;
	}
	
	/**
	 * 检测号码是否已被注册
	 */
	public static boolean checkRegistV2(final int requestId, final String account, final String password,
			final String countryCode, final String loginType, final Location location, final PlatformResultHandler handler){
		
		// password and location are not checked and may be null or empty here.
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(loginType)){
			if(handler != null)
				handler.onOtherFailure(new CheckRegistV2Result(requestId), new HttpClientException(HttpClientException.ClientException.ParameterException));
			return false;
		}

		Request request = new Request(SERVER);
		final JsonBody jsonBody = new JsonBody(new UserRegCheckV2Request(requestId, loginType, account, password, countryCode, location));
		request.setHttpBody(jsonBody);
		
		HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext())).execute(request, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse result, Response response) {
				if(handler != null){
					if(result.code == 0){
						handler.onSuccess(new CheckRegistV2Result(requestId));
					}else{
						handler.onCommandExecFailure(new CheckRegistV2Result(requestId), result.code);
					}
				}
			}
			
			@Override
			protected void onFailure(HttpException e, Response response) {
				handlePortsUnreachException(request, new CheckRegistV2Result(requestId), handler, this, e);
			}
		});
		return true;
	}
}
