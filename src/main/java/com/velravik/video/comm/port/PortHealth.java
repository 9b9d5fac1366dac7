/*
 * Keeps one process-wide choice of protocol and port for the server and finds a working pair by
 * requesting /health on the request's host. expectPort probes in a fixed order: the request's own
 * port, then the cached pair, then each HTTPS candidate, then each HTTP candidate. The cache is
 * updated only when a candidate list yields a port. The state lives in one lazily created instance
 * with no locking of its own, so CheckPortRunnable synchronizes on the class around expectPort and
 * the getters.
 */
package com.velravik.video.comm.port;

import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.utils.DnsAnalysisUtil;

public class PortHealth {
	private static PortHealth portHeath;
	
	public enum StatusType {
		ALL_FAILURE(false), // 端口检测都失败
		CUR_FAILURE(false), // 当前请求不成功
		SUCCESS(true);
		
		boolean isSuccess;
		StatusType(boolean isSuccess){
			this.isSuccess = isSuccess;
		}
		
		public boolean isSuccess(){
			return isSuccess;
		}
	}		
		
	
	
	public final String HTTP_PROTOCOL = "http://";
	public final String HTTPS_PROTOCOL = "https://";
	
	/**
	 * Starts as HTTPS on ServerPorts.CMS_SERVER_PORT and changes only in expectPort, when a
	 * candidate list succeeds.
	 */
	private String protocol = HTTPS_PROTOCOL;
	private String expectPort = ServerPorts.CMS_SERVER_PORT;

	private PortHealth() {
	}

	/**
	 * Synchronized so that lazy creation yields a single instance across threads.
	 */
	public static synchronized PortHealth getInstance() {
		if (portHeath == null) {
			portHeath = new PortHealth();
		}
		return portHeath;
	}
	
	/**
	 * Sends one request with a new client and, on success, returns the port of the probed URL
	 * itself; nothing is read from the response. Any failure gives null.
	 */
	private String portHealthCheck(String url){
		String checkPort = null;
		Request request = new Request(url);
        VelravikHttpClient httpclient = VelravikHttpClient.newApacheHttpClient(Velravik.getContext());
        if(httpclient.execute(request).isSuccess()){
        	checkPort = DnsAnalysisUtil.getPort(url);
        }
        return checkPort;
	}
	
	private String getHttpServer(String url, String port){
        return HTTP_PROTOCOL + DnsAnalysisUtil.getHost(url) + ":" + port + "/health";
	}
	
	private String getHttpsServer(String url, String port){
        return HTTPS_PROTOCOL + DnsAnalysisUtil.getHost(url) + ":" + port + "/health";
	}
	
	private String portHealthCheckHttps(String url){
		String checkPort = null;
		// Tries the candidates in array order and stops at the first that answers. If none
		// answers, or the array is empty, the result is null.
		for (int i=0; i< ServerPorts.CMS_SERVER_PORTS_ARRAY_HTTPS.length; i++){
			checkPort = portHealthCheck(getHttpsServer(url , ServerPorts.CMS_SERVER_PORTS_ARRAY_HTTPS[i]));
			if (!TextUtils.isEmpty(checkPort)){
				break;
			}
		}
		return checkPort;     
	}
	
	private String portHealthCheckHttp(String url){
		String checkPort = null;
		for (int i=0; i<ServerPorts.CMS_SERVER_PORTS_ARRAY_HTTP.length; i++){
			checkPort = portHealthCheck(getHttpServer(url , ServerPorts.CMS_SERVER_PORTS_ARRAY_HTTP[i]));
			if (!TextUtils.isEmpty(checkPort)){
				break;
			}
		}
		return checkPort;     
	}
	
	private String portHealthCheckExistPort(String url){
		String protocol = url.startsWith(HTTPS_PROTOCOL)?HTTPS_PROTOCOL:HTTP_PROTOCOL;
		String checkPort = DnsAnalysisUtil.getPort(url);
		String host = DnsAnalysisUtil.getHost(url);
		url = protocol +  host + ":" + checkPort + "/health";
        return portHealthCheck(url);
	}
	
	/**
	 * @return 若成功返回成功端口，若失败返回 null;
	 */
	private String portHealthCheckCachePort(String url){
		String checkPort = null;
		String  port = DnsAnalysisUtil.getPort(url);
		// 当前地址与缓存的协议和端口不同时，检测缓存的协议和端口
		if (!(url.startsWith(protocol) && TextUtils.equals(port, expectPort))) {
			String host = DnsAnalysisUtil.getHost(url);
			// No path is added here; portHealthCheckExistPort parses this URL again and appends
			// /health.
			url = protocol +  host + ":" + expectPort;
			checkPort = portHealthCheckExistPort(url);
		}
        return checkPort;
	}
	
	public StatusType expectPort(String url){
		StatusType errorType = null;
		// 如果当前端口可用，直接返回
		String checkPort = null;
		checkPort = portHealthCheckExistPort(url);
		if(!TextUtils.isEmpty(checkPort)){
			// The current port answers, so the failure was not caused by the port; CUR_FAILURE
			// leaves the cache untouched.
			errorType = StatusType.CUR_FAILURE;
		} else {
			//如果缓存可用，直接返回
			checkPort = portHealthCheckCachePort(url);
			if(!TextUtils.isEmpty(checkPort)){
				// The cached pair works, so SUCCESS is returned with protocol and expectPort
				// unchanged.
				errorType = StatusType.SUCCESS;
			}else {
				checkPort = portHealthCheckHttps(url);
				if(!TextUtils.isEmpty(checkPort)){
					// HTTPS candidates are tried before HTTP ones, and the first that answers
					// replaces the cached pair.
					expectPort = checkPort;
					protocol = HTTPS_PROTOCOL;
					errorType = StatusType.SUCCESS;
				}else {
					checkPort = portHealthCheckHttp(url);
					if(!TextUtils.isEmpty(checkPort)){
						expectPort = checkPort;
						protocol = HTTP_PROTOCOL;
						errorType = StatusType.SUCCESS;
					}else{
						// No candidate answered, so the cache keeps its previous pair.
						errorType = StatusType.ALL_FAILURE;
					}
				}
			}
		}
		return errorType;
	}

	public String getExpectPort() {
		return expectPort;
	}
	
	public String getNetProtocol(){
		return protocol;
	}
}
