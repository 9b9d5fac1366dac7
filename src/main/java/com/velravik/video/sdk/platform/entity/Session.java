package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.jni.DanaLogSave;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.async.HttpAsyncResponseHandler;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.VelravikDnsServer;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.logput.LogPut;
import com.velravik.video.sdk.platform.request.UserAuthRequest;
import com.velravik.video.sdk.platform.result.LoginResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;
import com.velravik.video.sdk.utils.DnsAnalysisUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Session {

	//Intent Session相关广播
	public static final String ACTION_PUSH = "com.velravik.video.sdk.action.ACTION_PUSH";
	public static final String EXTRA_PUSH_MSG = "com.velravik.video.sdk.extra.EXTRA_PUSH_MSG";

	public static final String ACTION_SESSION_ERROR = "com.velravik.video.sdk.action.ACTION_SESSION_ERROR";
	public static final String EXTRA_SESSION_STATE = "com.velravik.video.sdk.extra.EXTRA_SESSION_STATE"; //Session状态
	public static final String EXTRA_SESSION_ERROR_CODE = "com.velravik.video.sdk.extra.EXTRA_SESSION_ERROR_CODE"; //Session错误码

	private static final String SERVER_PAY_PATH = "https://cloud-service.vendor.example:8083/apiv3/video_cloud_service";
	private static final String FEEDBACK_PATH = "https://support.vendor.example:8088/dana";
	private static final String FEEDBACK_DOWNLOAD_PATH = "https://support.vendor.example:8088/down1";

	  static String SERVER_SUFFIX = "/apiv3/user";
	  private static String SERVER_PATH = "https://video-cms.vendor.example:" + ServerPorts.CMS_SERVER_PORT + SERVER_SUFFIX;

	   static String V4_DEVICE_SERVER_SUFFIX = "/v4/user/device";
	   static String V4_DEVICE_SERVER = "https://video-cms.vendor.example:" + ServerPorts.CMS_SERVER_PORT + V4_DEVICE_SERVER_SUFFIX;

	   static String V4_HOME_SERVER_SUFFIX = "/v4/user/home";
	   static String V4_HOME_SERVER = "https://video-cms.vendor.example:" + ServerPorts.CMS_SERVER_PORT + V4_HOME_SERVER_SUFFIX;


	   static String V4_REG_SERVER = "https://video-cms.vendor.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/user/reg";

	   static String V4_MSG_SERVER = "https://video-cms.vendor.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/user/msg";

	   private static final String V4_REG_SERVER_SUFFIX = "/v4/user/reg";

	   private static final String V4_MSG_SERVER_SUFFIX = "/v4/user/msg";

	   private static final String V4_CMD_SERVER_SUFFIX = "/v4/iot_user_device";
	   static String V4_CMD_SERVER = "https://video-cms.vendor.example:" + ServerPorts.CMS_SERVER_PORT + V4_CMD_SERVER_SUFFIX;

    static String SERVER = SERVER_PATH;

    private static String SERVER_PAY = SERVER_PAY_PATH;
    private static String FEEDBACK = FEEDBACK_PATH;
    private static String FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH;

	private static  long lastQueryDns  = 0;

	private static AtomicBoolean startDomain = new AtomicBoolean(false);

	static{
		initDomain();
	}

	public synchronized static void initDomain()
	{

		DanaLog.d("Velravik","into domin");

		if( SystemClock.elapsedRealtime() - lastQueryDns < 10*1000)
		{
			DanaLog.d("Velravik","domin time is too short");
			return;
		}

		lastQueryDns = SystemClock.elapsedRealtime();

		DanaLog.d("Velravik","start domin = "+ startDomain.get());

		{
			if (startDomain.compareAndSet(false,true)) {


				Session.velravikDnsAnalysis(VelravikDnsServer.MAIN);

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						SystemClock.sleep(1000);
						Session.velravikDnsAnalysis(VelravikDnsServer.SZ);
						Session.velravikDnsAnalysis(VelravikDnsServer.HK);
						Session.velravikDnsAnalysis(VelravikDnsServer.US);
						Session.velravikDnsAnalysis(VelravikDnsServer.EU);
					}
				});

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(SERVER);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (SERVER.contains(".com")) {

									DanaLog.d("Velravik","start set false 627");

									SERVER = SERVER.replace(DNS_HOST, SERVER_IP);

									DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):" + "SERVER" + "---" + SERVER);

								}
							}
						}
						startDomain.set(false);
					}
				});

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(SERVER_PAY);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (SERVER_PAY.contains(".com")) {

									SERVER_PAY = SERVER_PAY.replace(DNS_HOST, SERVER_IP);

									DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):" + "SERVER_PAY" + "---" + SERVER_PAY);

								}
							}
						}
						startDomain.set(false);
					}
				});


				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(FEEDBACK);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (FEEDBACK.contains(".com")) {

									FEEDBACK = FEEDBACK.replace(DNS_HOST, SERVER_IP);

									FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD.replace(DNS_HOST, SERVER_IP);
								}


							}
						}
						startDomain.set(false);
					}
				});

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(DanaDevSession.CONN_POLICY_SERVER);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (DanaDevSession.CONN_POLICY_SERVER.contains(".com")) {

									startDomain.set(false);

									DanaDevSession.CONN_POLICY_SERVER = DanaDevSession.CONN_POLICY_SERVER.replace(DNS_HOST, SERVER_IP);

									DanaDevSession.setConnPolicyServer(SERVER_IP);

									DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):" + "CONN_POLICY_SERVER" + "---" + DanaDevSession.CONN_POLICY_SERVER);

								}
							}
						}
						startDomain.set(false);
					}
				});

				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(6000);

						final String DNS_HOST = DnsAnalysisUtil.getHost(DanaDevSession.VIDEO_POLICY_SERVER);

						final String SERVER_IP = DnsAnalysisUtil.dnsAnalysisByNative(DNS_HOST);

						synchronized (Session.class) {

							if (!TextUtils.isEmpty(SERVER_IP)) {

								if (DanaDevSession.VIDEO_POLICY_SERVER.contains(".com")) {

									DanaLog.d("Velravik","start set false 693");

									DanaDevSession.VIDEO_POLICY_SERVER = DanaDevSession.VIDEO_POLICY_SERVER.replace(DNS_HOST, SERVER_IP);

									DanaDevSession.setVideoPolicyServer(SERVER_IP);

									DanaDevSession.setDebugInfo("LocalDnsAnalysis(VelravikDnsAnalysis no response in 4s):" + "VIDEO_POLICY_SERVER" + "---" + DanaDevSession.VIDEO_POLICY_SERVER);

								}
							}
						}
						startDomain.set(false);
					}
				});

				// 日志服务器仍是域名时改用固定IP
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						SystemClock.sleep(10000);

						if (LogPut.LOG_SERVER.contains("com")) {
							LogPut.LOG_SERVER = "https://203.0.113.10:443/api/log";
						}
					}
				});
			}
		}
	}

	private static void velravikDnsAnalysis(final VelravikDnsServer server)
	{
		new AsyncTask<VelravikDnsServer, Void, Void>(){

			@Override
			protected Void doInBackground(VelravikDnsServer... params) {

				VelravikDnsServer server = params[0];

				android.os.Process.setThreadPriority(-20);
				Thread thread = Thread.currentThread();
				thread.setPriority(Thread.MAX_PRIORITY);

				DanaLog.d("velravikDnsAnalysis Thread:" + Thread.currentThread().getName());

				List<String> list = new ArrayList<String>();
				list.add(DnsAnalysisUtil.getHost(SERVER_PATH));
				list.add(DnsAnalysisUtil.getHost(SERVER_PAY_PATH));
				list.add(DnsAnalysisUtil.getHost(FEEDBACK_PATH));
				list.add(DnsAnalysisUtil.getHost("app-conn-policy.vendor.example"));
				list.add(DnsAnalysisUtil.getHost("video-policy.vendor.example"));
				list.add(DnsAnalysisUtil.getHost(LogPut.LOG_PUT_SERVER_HTTPS));

				Map<String,String> map = DnsAnalysisUtil.dnsAnalysisByVelravik(server, list);
				if (map != null) {
					synchronized (Session.class) {
						if (startDomain.get()) {
							SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							StringBuilder sb = new StringBuilder();
							String iso8601String = sDateFormat.format(new Date());
							sb.append(iso8601String + "\n");
							sb.append("VelravikDnsAnalysis from " + server.getServer() + " \n");
							sb.append("VelravikDnsAnalysis result:\n");
							String server_path = map.get(list.get(0));

							if (!TextUtils.isEmpty(server_path)) {
								DanaLog.d("VelravikHttpClient", "SERVER_PATH = " + SERVER_PATH + "\n");
								SERVER = SERVER_PATH.replace(list.get(0), server_path);

								SERVER = SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_HOME_SERVER = SERVER.replace(SERVER_SUFFIX, V4_HOME_SERVER_SUFFIX);

									V4_HOME_SERVER = V4_HOME_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_DEVICE_SERVER = SERVER.replace(SERVER_SUFFIX, V4_DEVICE_SERVER_SUFFIX);

									V4_DEVICE_SERVER = V4_DEVICE_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_REG_SERVER = SERVER.replace(SERVER_SUFFIX, V4_REG_SERVER_SUFFIX);
									V4_REG_SERVER = V4_REG_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_MSG_SERVER = SERVER.replace(SERVER_SUFFIX, V4_MSG_SERVER_SUFFIX);

									V4_MSG_SERVER = V4_MSG_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								V4_CMD_SERVER = SERVER.replace(SERVER_SUFFIX,V4_CMD_SERVER_SUFFIX);

									V4_CMD_SERVER = V4_CMD_SERVER.replace(DnsAnalysisUtil.getPort(SERVER), ServerPorts.CMS_SERVER_PORT);

								sb.append("SERVER: " + SERVER + "\n");
								DanaLog.d("VelravikHttpClient", "SERVER = " + SERVER);
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "SERVER_PATH" + "---" + SERVER);
							}
							String server_pay = map.get(list.get(1));
							if (!TextUtils.isEmpty(server_pay)) {
								SERVER_PAY = SERVER_PAY_PATH.replace(list.get(1), server_pay);

								sb.append("SERVER_PAY_PATH: " + SERVER_PAY + "\n");
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "SERVER_PAY_PATH" + "---" + SERVER_PAY);
							}

							String feedback = map.get(list.get(2));
							if (!TextUtils.isEmpty(feedback)) {
								FEEDBACK = FEEDBACK_PATH.replace(list.get(2), feedback);

								sb.append("FEEDBACK: " + FEEDBACK + "\n");
								FEEDBACK_DOWNLOAD = FEEDBACK_DOWNLOAD_PATH.replace(list.get(2), feedback);
							}
							String conn = map.get(list.get(3));
							if (!TextUtils.isEmpty(conn)) {
								DanaDevSession.CONN_POLICY_SERVER = "app-conn-policy.vendor.example".replace(list.get(3), conn);

								DanaDevSession.setConnPolicyServer(conn);
								sb.append("CONN_POLICY_SERVER: " + DanaDevSession.CONN_POLICY_SERVER + "\n");
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "CONN_POLICY_SERVER" + "---" + DanaDevSession.CONN_POLICY_SERVER);
							}
							if (userId != null)
								DanaDevSession.setAccountInfo(userId, password);
							String video = map.get(list.get(4));
							if (!TextUtils.isEmpty(video)) {
								DanaDevSession.VIDEO_POLICY_SERVER = "video-policy.vendor.example".replace(list.get(4), video);
								DanaDevSession.setVideoPolicyServer(video);
								sb.append("VIDEO_POLICY_SERVER: " + DanaDevSession.VIDEO_POLICY_SERVER + "\n");
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "VIDEO_POLICY_SERVER" + "---" + DanaDevSession.VIDEO_POLICY_SERVER);
							}
							String log_put = map.get(list.get(5));
							if (!TextUtils.isEmpty(log_put)) {
								DanaLog.d("VelravikHttpClient", "LOG_PUTS_HTTPS = " + LogPut.LOG_PUT_SERVER_HTTPS);
								LogPut.LOG_SERVER = LogPut.LOG_PUT_SERVER_HTTPS.replace(list.get(5), log_put);

								LogPut.LOG_SERVER = LogPut.LOG_SERVER.replace(DnsAnalysisUtil.getPort(LogPut.LOG_SERVER), ServerPorts.LOG_PUT_HTTPS_PORT);

								sb.append("LOG_SERVER: " + LogPut.LOG_SERVER + "\n");
								DanaLog.d("VelravikHttpClient", "LogPut.LOG_SERVER = " + LogPut.LOG_SERVER);
								DanaDevSession.setDebugInfo("VelravikDnsAnalysis:" + "LOG_SERVER" + "---" + LogPut.LOG_SERVER);
							}
							new DanaLogSave.LogMsg(DanaLogSave.LogType.LOG_APP_INFO, DanaLogSave.LogType.LOG_APP_INFO.getTag(), sb.toString());
							startDomain.set(false);
						}
					}

				}

				android.os.Process.setThreadPriority(0);
				Thread thread1 = Thread.currentThread();
				thread1.setPriority(Thread.NORM_PRIORITY);

				DanaLog.d("Velravik","velravikDnsAnalysis end");

				return null;

			}

		}.execute(server);

	}

	private int appType;
    private SessionState sessionState;
    private Map<String, Device> deviceMap; //缓存登录用户下的所有设备列表

    static Session session;
    static String username;
    static String password ;
    static String userId;

    private Session(String username, String password, String userId, int appType) {
        DanaLog.d("new Session Instance:" + username + " " + userId + " " + appType);
        Session.username = username;
        Session.password = password;
        Session.userId = userId;
        this.appType = appType;
        this.deviceMap = new HashMap<String, Device>();
        this.sessionState = SessionState.OFFLINE;

		DanaDevSession.setAccountInfo(userId,password);
		DanaDevSession.setVideoPolicyServer(DanaDevSession.VIDEO_POLICY_SERVER);
		DanaDevSession.setConnPolicyServer(DanaDevSession.CONN_POLICY_SERVER);

        session = this;
    }

    Session(String username, String password, String userId, int appType, SessionState sessionState) {
        this(username, password, userId, appType);
        this.sessionState = sessionState;
    }

    /**
     * 获取当前SDk维持的全局唯一Session对象
     * @return 当前SDK维持的Session对象
     */
    public synchronized static Session getSession() {
        if(session != null)
            return session;

		initDomain();
        final Context context = Velravik.getContext();
        SharedPreferences sp = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
        String username = sp.getString("username", "");
        String password = sp.getString("password", "");
        String userid = sp.getString("userid", "");
        sp.getString("country", "ZH");
        int appType = sp.getInt("apptype", -100);
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(userid)
        	&& appType != -100) {
            session = new Session(username, password, userid, appType, SessionState.ONLINE);
            //session为空的时候，一定保证之前曾经登陆过
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, VelravikService.class);
					context.startService(intent);
				}
			},100);

        }
        return session;
    }

    /**
     * 获取Session用户名
     * @return 用户名
     */
    public String getUsername() {
        return username;
    }

    /**
     * 获取Session用户密码
     * @return 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 获取当前Session的应用类型
     * @return 应用类型
     */
    public int getAppType() {
        return appType;
    }

	public String getUserId()
	{
		return userId;
	}

    public String getCountry()
    {
    	Context context = Velravik.getContext();
    	SharedPreferences sp = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
    	String Country = sp.getString("country", "CN");
    	return Country;
    }
    
    /**
     * 获取Session当前状态
     * @return Session状态
     */
    public SessionState getSessionState() {
        return sessionState;
    }

    /**
     * 登录函数, 成功后默认在Session保存用户信息, 
     * @param appId appId
     * @param username 用户名
     * @param password 密码
     * @param devType 平台类型
     * @param location 地理位置数据
     * @param resultHandler 登录结果监听器
     * @return 是否请求成功, true代表请求本身成功
     */
    public static boolean login(int appId, final String username, final String password, AppType devType, Location location, PlatformResultHandler resultHandler) {
        return login(appId, username, password, devType, null, location, resultHandler);
    }

    /**
     * 登录函数, 成功后默认在Session保存用户信息
     * @param appId appId
     * @param username 用户名
     * @param password 密码
     * @param devType 平台类型
     * @param deviceToken 推送权限, baseName名称
     * @param location 地理位置数据
     * @param resultHandler 登录结果监听器
     * @return 是否请求成功, true代表请求本身成功
     */
    public static boolean login(int appId, final String username, final String password, AppType devType, String deviceToken, Location location, final PlatformResultHandler resultHandler) {

		AsyncTask.execute(new Runnable()
        {
			@Override
			public void run()
			{
				initDomain();
			}
        });

        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if(resultHandler != null) {
                HttpClientException exception = new HttpClientException(HttpClientException.ClientException.ParameterException);
                resultHandler.onOtherFailure(new LoginResult(appId), exception);
            }
            return false;
        }

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "_" + locale.getCountry();
        
        Request request = new Request(SERVER);
        request.setHttpBody(new JsonBody(new UserAuthRequest(appId, username, password, deviceToken, devType, language, location)));


        //保存Session信息
        HttpAsyncExecutor executor = HttpAsyncExecutor.newInstance(VelravikHttpClient.newApacheHttpClient(Velravik.getContext()));
        
        executor.execute(request, new HttpAsyncResponseHandler<LoginResult>(new LoginResult(appId)) {

            @Override
            protected void onStart() {
                super.onStart();
                if(resultHandler != null) resultHandler.onStart(result);
            }

            @Override
            protected void onSuccess() {
                if(!result.isLogin()) {
                    if(resultHandler != null) resultHandler.onLogicFailure(result, super.result.getLoginResult());
                    return;
                }
                
                //保存Session用户信息
                Session session = new Session(username, password, result.getUserId(), result.getAppId());
                Context context = Velravik.getContext();
        		SharedPreferences sp = context.getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
        		sp.edit().putString("username", username)
                        .putString("password", session.getPassword())
                        .putString("userid", result.getUserId())
                        .putString("country", result.getCountry())
                        .putInt("apptype", result.getAppId())
                        .commit();

                //开启Service
                Intent intent = new Intent(context, VelravikService.class);
                context.startService(intent);

                if(resultHandler != null) resultHandler.onSuccess(result, super.result.getResponse());
            }

            @Override
            protected void onFailure(HttpClientException exception) {
                if(resultHandler != null) resultHandler.onOtherFailure(result, exception);
            }

            @Override
            protected void onPost() {
                if(resultHandler != null) resultHandler.onComplete(result);
            }
        });

        return true;
    }

}
