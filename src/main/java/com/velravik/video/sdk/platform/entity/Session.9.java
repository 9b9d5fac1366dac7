package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.FeedbackAppType;
import com.velravik.video.sdk.platform.constant.SceneType;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.GetSceneDeviceStateRequest;
import com.velravik.video.sdk.platform.request.GetSceneListRequest;
import com.velravik.video.sdk.platform.request.IssueAddAttRequest;
import com.velravik.video.sdk.platform.request.IssueAddRequest;
import com.velravik.video.sdk.platform.request.SetSceneDeviceStateRequest;
import com.velravik.video.sdk.platform.request.SetSceneRequest;
import com.velravik.video.sdk.platform.response.GetSceneDeviceStateResponse;
import com.velravik.video.sdk.platform.response.GetSceneListResponse;
import com.velravik.video.sdk.platform.response.IssueAddResponse;
import com.velravik.video.sdk.platform.result.AddFeedbackIssueAttachmentResult;
import com.velravik.video.sdk.platform.result.AddFeedbackIssueResult;
import com.velravik.video.sdk.platform.result.GetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.GetSceneListResult;
import com.velravik.video.sdk.platform.result.SetSceneDeviceWorkStateResult;
import com.velravik.video.sdk.platform.result.SwitchSceneResult;
import com.velravik.video.sdk.utils.DanaLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class Session {
	
	static String SERVER = Session.SERVER_PATH;
	private static String FEEDBACK = "https://support.feedback.example:8088/dana";

	static String username;
    
	/**
	 * This posts a feedback issue with device and network details to the FEEDBACK endpoint. It
	 * returns false and reports ParameterException when service, username or appType is missing.
	 * Otherwise it returns true at once, and the result arrives later through the handler.
	 */
	public boolean addFeedbackIssue(final int requestId,
			FeedbackService service, String title, String content,
			String username, List<String> troublePictures, FeedbackAppType appType,
			String remark, final PlatformResultHandler handler) {
		if (service == null || TextUtils.isEmpty(username) || appType == null) {
			if (handler != null) {
				handler.onOtherFailure(new AddFeedbackIssueResult(requestId),
						new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		final int serviceId = service.getId();
		// The request's user id comes from the static Session.username, not from the username
		// parameter. The parameter is sent as a separate field.
		String userId = Session.username;
		final int intAppType = appType.getNum();
		
		Context context = Velravik.getContext();
		
		/**
		 * 以下为各种手机信息
		 */
		String IMEI = null;
		String PHONE_BRAND = null;
		String SYSTEM_MODEL = null;
		String SYSTEM_RELEASE = null;
		String APPVERSION = null;
		
		String WIFI_IP = null;
		String WIFI_NETMASK = null;
		String WIFI_GATEWAY = null;
		String WIFI_DNS = null;
		String NETWORK_TYPE = null;
		
		// Reading the device id can throw, for example without the phone permission. In that case
		// IMEI stays null and is later sent as "".
		try {
			IMEI = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		PHONE_BRAND = Build.BRAND;
		
		SYSTEM_MODEL = Build.MODEL;

		SYSTEM_RELEASE = Build.VERSION.RELEASE;
		
		try {
			APPVERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		NetworkInfo networkInfo = null;
		try {
			networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// With no active network, only NETWORK_TYPE is set and every address field is sent empty.
		if (networkInfo == null) {
			NETWORK_TYPE = "none";
		} else {
			int networkType = networkInfo.getType();
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				NETWORK_TYPE = "wifi";
				try {
					WifiManager wifi = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					int wifiIp = wifi.getConnectionInfo().getIpAddress();
					// getIpAddress() packs the address with its first octet in the low byte, so
					// bytes are read from lowest to highest. Example: 0x0101A8C0 gives
					// 192.168.1.1.
					WIFI_IP = (wifiIp & 0xFF) + "." + ((wifiIp >> 8) & 0xFF)
							+ "." + ((wifiIp >> 16) & 0xFF) + "."
							+ (wifiIp >> 24 & 0xFF);
					// The DHCP netmask uses the same low-byte-first packing as the Wi-Fi address.
					int wifiNetmask = wifi.getDhcpInfo().netmask;
					WIFI_NETMASK = (wifiNetmask & 0xFF) + "."
							+ ((wifiNetmask >> 8) & 0xFF) + "."
							+ ((wifiNetmask >> 16) & 0xFF) + "."
							+ (wifiNetmask >> 24 & 0xFF);
					int wifiGateway = wifi.getDhcpInfo().gateway;
					WIFI_GATEWAY = (wifiGateway & 0xFF) + "."
							+ ((wifiGateway >> 8) & 0xFF) + "."
							+ ((wifiGateway >> 16) & 0xFF) + "."
							+ (wifiGateway >> 24 & 0xFF);
					int wifiDns = wifi.getDhcpInfo().dns1;
					WIFI_DNS = (wifiDns & 0xFF) + "." + ((wifiDns >> 8) & 0xFF)
							+ "." + ((wifiDns >> 16) & 0xFF) + "."
							+ (wifiDns >> 24 & 0xFF);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				NETWORK_TYPE = "mobile";
				try {
					Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
					// The labeled break stops at the first address that is neither loopback nor
					// link-local, across all interfaces. Which one is found depends on the order
					// in which interfaces are enumerated.
					search:
					while (enumeration.hasMoreElements()) {
						NetworkInterface nif = enumeration.nextElement();
						Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
						while (inetAddresses.hasMoreElements()) {
							InetAddress ip = inetAddresses.nextElement();
							if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
								WIFI_IP = ip.getHostAddress().toString();
								break search;
							}
						}
					}
					
					// The mobile, ethernet and other paths have no DHCP details, so these fields
					// stay empty even though the IP is filled from the interface scan.
					WIFI_NETMASK = null;
					WIFI_GATEWAY = null;
					WIFI_DNS     = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(networkType == ConnectivityManager.TYPE_ETHERNET){
				NETWORK_TYPE = "ethernet";
				try {
					Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
					search:
					while (enumeration.hasMoreElements()) {
						NetworkInterface nif = enumeration.nextElement();
						Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
						while (inetAddresses.hasMoreElements()) {
							InetAddress ip = inetAddresses.nextElement();
							if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
								WIFI_IP = ip.getHostAddress().toString();
								break search;
							}
						}
					}
					
					WIFI_NETMASK = null;
					WIFI_GATEWAY = null;
					WIFI_DNS     = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				NETWORK_TYPE = "other";
				
				try {
					Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
					search:
					while (enumeration.hasMoreElements()) {
						NetworkInterface nif = enumeration.nextElement();
						Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
						while (inetAddresses.hasMoreElements()) {
							InetAddress ip = inetAddresses.nextElement();
							if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
								WIFI_IP = ip.getHostAddress().toString();
								break search;
							}
						}
					}
					
					WIFI_NETMASK = null;
					WIFI_GATEWAY = null;
					WIFI_DNS     = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        
        // Every string field defaults to "" so that the JSON body never carries nulls. The
        // troublePictures list is passed through as given and may be null.
        if(title == null)
        	title = "";
        if(content == null)
        	content = "";
        // username has already been checked as non-empty above, so this branch never runs.
        if(username == null)
        	username = "";
		if(IMEI == null)
			IMEI = "";
		if(PHONE_BRAND == null)
			PHONE_BRAND = "";
		if(SYSTEM_MODEL == null)
			SYSTEM_MODEL = "";
		if(SYSTEM_RELEASE == null)
			SYSTEM_RELEASE = "";
		if(APPVERSION == null)
			APPVERSION = "";
		if(WIFI_IP == null)
			WIFI_IP = "";
		if(WIFI_NETMASK == null)
			WIFI_NETMASK = "";
		if(WIFI_GATEWAY == null)
			WIFI_GATEWAY = "";
		if(WIFI_DNS == null)
			WIFI_DNS = "";
		if(NETWORK_TYPE == null)
			NETWORK_TYPE = "";
		if(remark == null)
			remark = "";
        
		Request request = new Request(FEEDBACK);
		request.setHttpBody(new JsonBody(new IssueAddRequest(requestId, serviceId, userId,
				title, content, username, troublePictures,
				intAppType, IMEI, PHONE_BRAND, SYSTEM_MODEL, SYSTEM_RELEASE, APPVERSION,
				WIFI_IP, WIFI_NETMASK, WIFI_GATEWAY, WIFI_DNS, NETWORK_TYPE, remark)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						List<IssueAddResponse> responses = model.getBodyAsList(IssueAddResponse.class);
						// When the code is 0 but the body is empty, there is no issue id, so this
						// is reported as a command failure carrying code 0.
						if(responses.size() > 0){
							int issueId = responses.get(0).issue_id;
							AddFeedbackIssueResult result = new AddFeedbackIssueResult(requestId, issueId);
							handler.onSuccess(result);
						}else{
							AddFeedbackIssueResult result = new AddFeedbackIssueResult(requestId);
							handler.onCommandExecFailure(result, model.code);
						}
					}
				} else {
					// Every non-zero platform code is passed to catchSessionErrorState before the
					// handler is told, so session-level errors are handled even when handler is
					// null.
					catchSessionErrorState(model.code);
					if (handler != null) {
						AddFeedbackIssueResult result = new AddFeedbackIssueResult(requestId);
						handler.onCommandExecFailure(result, model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				// Transport failures go to handlePortsUnreachException together with the request
				// and this handler, so that it can resend the request or report the failure.
				handlePortsUnreachException(request, new AddFeedbackIssueResult(requestId), handler, this, exception);
			}

		});
		return true;
	}

	/**
	 * This uploads one readable regular file as Base64 together with its MD5 hex checksum, for an
	 * issue id of 0 or more. An unreadable file or a read error returns false with
	 * ParameterException.
	 */
	public boolean addFeedbackIssueAttachment(final int requestId,
			int issueId, File attachment, final PlatformResultHandler handler) {
		if (issueId < 0) {
			if (handler != null) {
				AddFeedbackIssueAttachmentResult result = new AddFeedbackIssueAttachmentResult(
						requestId);
				handler.onOtherFailure(result, new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}
		if (attachment == null || !attachment.exists() ||
				!attachment.isFile() || !attachment.canRead()) {
			if (handler != null) {
				AddFeedbackIssueAttachmentResult result = new AddFeedbackIssueAttachmentResult(
						requestId);
				handler.onOtherFailure(result, new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}
		
		final String name = attachment.getName();
		byte[] content;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// The stream is only closed on the normal path. If read() throws, the stream stays
			// open until it is collected.
			FileInputStream file = new FileInputStream(attachment);
			byte[] bytes = new byte[1024];
			int len;  
			while ((len = file.read(bytes)) != -1) {  
				byteArrayOutputStream.write(bytes, 0, len);
			} 
			file.close();
			content = byteArrayOutputStream.toByteArray();
		} catch (Exception e2) {
			e2.printStackTrace();
			if (handler != null) {
				AddFeedbackIssueAttachmentResult result = new AddFeedbackIssueAttachmentResult(
						requestId);
				handler.onOtherFailure(result, new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}
		// The whole file is held in memory twice, once as raw bytes and once as Base64 text, so
		// large attachments use memory in proportion to their size.
		final String strContent = Base64.encodeToString(content, Base64.DEFAULT);
		
		byte[] digest = null;
		try {
			digest = MessageDigest.getInstance("MD5").digest(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder hexString = new StringBuilder();
		// The digest is null when MD5 cannot be obtained, and this loop then throws a
		// NullPointerException instead of reaching the handler.
		for (byte chr : digest) {
			// Each byte is masked to 0..255 and left-padded to two hex digits, so the checksum is
			// always 32 characters long. For example, 0x0A becomes "0a".
			if ((chr & 0xFF) < 0x10)
				hexString.append("0");
			hexString.append(Integer.toHexString(chr & 0xFF));
		}
		final String checkcode = hexString.toString();
		
		Request request = new Request(FEEDBACK);
		request.setHttpBody(new JsonBody(new IssueAddAttRequest(requestId,
				issueId, name, strContent, checkcode)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						handler.onSuccess(new AddFeedbackIssueAttachmentResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new AddFeedbackIssueAttachmentResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new AddFeedbackIssueAttachmentResult(requestId),
						handler, this, exception);
			}

		});
		return true;
	}

	/**
	 * This fetches the scene list asynchronously. Unlike switchScene, it does not check the login
	 * state before sending.
	 */
	public boolean getSceneList(final int requestId, final PlatformResultHandler handler) {
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetSceneListRequest(requestId)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						List<GetSceneListResponse> responses = model.getBodyAsList(GetSceneListResponse.class);
						List<Scene> scenes = new ArrayList<>();
						for (GetSceneListResponse response2 : responses) {
							Scene scene = new Scene();
							scene.setId(response2.scene_id);
							scene.setName(response2.scene_name);
							scene.setType(SceneType.getSceneType(response2.type));
							// A scene counts as open only when checked equals 1 exactly. Any other
							// value means closed.
							scene.setOpen(response2.checked == 1);
							scenes.add(scene);
						}
						handler.onSuccess(new GetSceneListResult(requestId, scenes));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetSceneListResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new GetSceneListResult(requestId),
						handler, this, exception);
			}

		});
		return true;
	}

	/**
	 * This is the blocking variant, so it must not run on the main thread. It always uses request
	 * id 0 and returns errors inside the result instead of throwing.
	 */
	public GetSceneListResult getSceneList() {
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetSceneListRequest(0)));
		Response response = VelravikHttpClient.newApacheHttpClient(Velravik.getContext())
				.execute(request);
		DanaLog.d("res:" + response.toString());
		if (response.isSuccess()) {
			BaseResponse baseResponse = response.getObject(BaseResponse.class);
			// A successful HTTP response whose body cannot be parsed is reported with the
			// response's exception.
			if (baseResponse == null) {
				return new GetSceneListResult(0, response.getException());
			}
			if (baseResponse.code == 0) {
				List<GetSceneListResponse> getSceneListResponses = baseResponse.getBodyAsList(GetSceneListResponse.class);
				DanaLog.d("response:" + getSceneListResponses);
				List<Scene> scenes = new ArrayList<>();
				for (GetSceneListResponse response2 : getSceneListResponses) {
					Scene scene = new Scene();
					scene.setId(response2.scene_id);
					scene.setName(response2.scene_name);
					scene.setType(SceneType.getSceneType(response2.type));
					scene.setOpen(response2.checked == 1);
					scenes.add(scene);
				}
				return new GetSceneListResult(0, scenes);
			} else {
				catchSessionErrorState(baseResponse.code);
				return new GetSceneListResult(0, baseResponse.code);
			}
		}else{
			return new GetSceneListResult(0, response.getException());
		}
	}

	/**
	 * A null scene fails with ParameterException before the login check, which then fails with
	 * LoginStatusError.
	 */
	public boolean switchScene(final int requestId, final Scene scene, final PlatformResultHandler handler) {
		if (scene == null) {
			if (handler != null) {
				handler.onOtherFailure(new SwitchSceneResult(requestId), new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}

		if (!isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new SwitchSceneResult(requestId), new HttpClientException(
                        ClientException.LoginStatusError));
			}
			return false;
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SetSceneRequest(requestId, scene.getId())));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						// The passed Scene is marked open only when a handler exists. Other scenes
						// in the caller's list are not cleared here.
						scene.setOpen(true);
						handler.onSuccess(new SwitchSceneResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SwitchSceneResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new SwitchSceneResult(requestId),
						handler, this, exception);
			}

		});
		return true;
	}

	/**
	 * Pages start at 1, and deviceInPage must be at least 1. model.count is passed on with the
	 * page, presumably as the total count for paging.
	 */
	public boolean getSceneDeviceWorkState(final int requestId, Scene scene,
			int currentPage, int deviceInPage, final PlatformResultHandler handler) {
		if (scene == null || currentPage < 1 || deviceInPage < 1) {
			if (handler != null) {
				handler.onOtherFailure(new GetSceneDeviceWorkStateResult(requestId),
                        new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}

		if (!isSessionLogin()) {
			if (handler != null) {
				handler.onOtherFailure(new GetSceneDeviceWorkStateResult(requestId),
						new HttpClientException(ClientException.LoginStatusError));
			}
			return false;
		}


		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetSceneDeviceStateRequest(requestId,
				scene.getId(), currentPage, deviceInPage)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>(){
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						List<GetSceneDeviceStateResponse> responses = model.getBodyAsList(GetSceneDeviceStateResponse.class);
						List<DeviceWorkState> deviceWorkStates = new ArrayList<DeviceWorkState>();
						for (GetSceneDeviceStateResponse getDeviceStateResponse : responses) {
							DeviceWorkState workState = new DeviceWorkState();
							workState.setDeviceId(getDeviceStateResponse.device_id);
							WorkState state = WorkState.getWorkState(getDeviceStateResponse.device_state);
							workState.setWorkState(state);
							deviceWorkStates.add(workState);
						}
						handler.onSuccess(new GetSceneDeviceWorkStateResult(
								requestId, deviceWorkStates, model.count));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new GetSceneDeviceWorkStateResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new GetSceneDeviceWorkStateResult(requestId),
						handler, this, exception);
			}
			
		});
		return true;
	}

	/**
	 * This rejects a null scene, an empty list, or any entry in the OFFLINE state, because OFFLINE
	 * cannot be set as a target state. No login check is made here.
	 */
	public boolean setSceneDeviceWorkState(final int requestId,
			Scene scene, List<DeviceWorkState> deviceWorkStates, final PlatformResultHandler handler) {
		boolean failed = scene == null || deviceWorkStates == null || deviceWorkStates.isEmpty();
		if (!failed) {
			Iterator<DeviceWorkState> it = deviceWorkStates.iterator();
			while (it.hasNext())
				if (it.next().workState == WorkState.OFFLINE) {
					failed = true;
					break;
				}
		}

		if (failed) {
			if (handler != null) {
				handler.onOtherFailure(new SetSceneDeviceWorkStateResult(requestId), new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SetSceneDeviceStateRequest(requestId, scene, deviceWorkStates)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (handler != null) {
						handler.onSuccess(new SetSceneDeviceWorkStateResult(requestId));
					}
				} else {
					catchSessionErrorState(model.code);
					if (handler != null) {
						handler.onCommandExecFailure(new SetSceneDeviceWorkStateResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				handlePortsUnreachException(request, new SetSceneDeviceWorkStateResult(requestId),
						handler, this, exception);
			}
		});
		return true;
	}
}
