package com.velravik.video.sdk.platform.entity;
import android.text.TextUtils;
import com.velravik.video.sdk.http.async.HttpAsyncExecutor;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.v4.DataType;
import com.velravik.video.sdk.platform.constant.v4.RomStatus;
import com.velravik.video.sdk.platform.constant.v4.TimeUnit;
import com.velravik.video.sdk.platform.device.superdevice.SupportControlCmd;
import com.velravik.video.sdk.platform.entity.v4.DataStatistics;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo;
import com.velravik.video.sdk.platform.entity.v4.DeviceCmdInfo.DeviceCmd;
import com.velravik.video.sdk.platform.entity.v4.DeviceConfig;
import com.velravik.video.sdk.platform.entity.v4.DeviceRomInfo;
import com.velravik.video.sdk.platform.entity.v4.RomUpdate;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.http.request.V4Request;
import com.velravik.video.sdk.platform.request.v4.DeviceRomCheckRequest;
import com.velravik.video.sdk.platform.request.v4.GetDataArchiveRequest;
import com.velravik.video.sdk.platform.request.v4.GetDeviceCmdRequest;
import com.velravik.video.sdk.platform.request.v4.GetDeviceConfigRequest;
import com.velravik.video.sdk.platform.request.v4.GetPrivateDeviceConfigRequest;
import com.velravik.video.sdk.platform.request.v4.RomUpdateRequest;
import com.velravik.video.sdk.platform.request.v4.SetDeviceConfigRequest;
import com.velravik.video.sdk.platform.request.v4.SetPrivateDeviceConfigRequest;
import com.velravik.video.sdk.platform.response.v4.DeviceRomCheckResponse;
import com.velravik.video.sdk.platform.response.v4.GetDeviceCmdResponse;
import com.velravik.video.sdk.platform.response.v4.GetDeviceCmdResponse.Cmd;
import com.velravik.video.sdk.platform.response.v4.GetDeviceConfigResponse;
import com.velravik.video.sdk.platform.response.v4.GetDeviceDataStatisticsResponse;
import com.velravik.video.sdk.platform.response.v4.GetDeviceDataStatisticsResponse.MetricData;
import com.velravik.video.sdk.platform.response.v4.GetPrivateDeviceConfigResponse;
import com.velravik.video.sdk.platform.response.v4.RomUpdateResponse;
import com.velravik.video.sdk.platform.result.v4.DeviceRomCheckResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceCmdResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceConfigResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceDataStatisticsResult;
import com.velravik.video.sdk.platform.result.v4.GetPrivateDeviceConfigResult;
import com.velravik.video.sdk.platform.result.v4.RomUpdateResult;
import com.velravik.video.sdk.platform.result.v4.SetDeviceConfigResult;
import com.velravik.video.sdk.platform.result.v4.SetPrivateDeviceConfigResult;
import com.velravik.video.sdk.utils.PlatfromArgUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户会话。
 * */
public class Session {
	
	/**
	 * Device queries and configuration calls share this endpoint; it depends on
	 * V4_DEVICE_SERVER_SUFFIX and the CMS port.
	 */
	static String V4_DEVICE_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + V4_DEVICE_SERVER_SUFFIX;
	/**
	 * Endpoint for device commands such as ROM updates.
	 */
	static String V4_CMD_SERVER = "https://video-cms.example:" + ServerPorts.CMS_SERVER_PORT + "/v4/iot_user_device";
	
	/**
	 * 批量查询设备最新软硬件版本信息
	 * @param list 设备ID列表
	 */
	public boolean deviceRomCheckV4(int requestId, final List<String> list, final PlatformResultHandler handler){
		// Only null is rejected; an empty list is still sent to the server.
		if (list == null) {
    		if (null != handler) {
    			handler.onOtherFailure(new DeviceRomCheckResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
    		return false;
		}
		
		// Parameters are checked before login state, so a bad argument is reported as
		// ParameterException even when the session is not logged in.
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new DeviceRomCheckResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new DeviceRomCheckRequest(requestId, list)));
		// The request runs asynchronously; the true returned below only means it was queued, and
		// the outcome arrives through the handler.
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				// A code of 0 is the only success; every other code goes through
				// catchSessionErrorState before the handler sees it.
				if (model.code == 0) {
					if (null != handler) {
						// Each device in the reply becomes one DeviceRomInfo, copying both the
						// main ROM fields and the separate WiFi chip fields.
						List<DeviceRomCheckResponse> dataList = model.getBodyAsList(DeviceRomCheckResponse.class);
						List<DeviceRomInfo> deviceList = new ArrayList<DeviceRomInfo>();
						for (DeviceRomCheckResponse deviceRomCheckResponse : dataList) {
							DeviceRomInfo deviceInfo = new DeviceRomInfo();
							deviceInfo.setDeviceId(deviceRomCheckResponse.device_id);
							// The numeric rom_status values are mapped to the RomStatus type
							// through RomStatus.getType.
							deviceInfo.setRomStatus(RomStatus.getType(deviceRomCheckResponse.rom_status));
							deviceInfo.setRomVersion(deviceRomCheckResponse.rom_ver);
							deviceInfo.setRomCurVersion(deviceRomCheckResponse.rom_cur_ver);
							deviceInfo.setCreateTime(deviceRomCheckResponse.create_time);
							deviceInfo.setChangeLog(deviceRomCheckResponse.change_log);
							deviceInfo.setWifiDeviceId(deviceRomCheckResponse.wifi_device_id);
							deviceInfo.setWifiRomStatus(RomStatus.getType(deviceRomCheckResponse.wifi_rom_status));
							deviceInfo.setWifiRomVersion(deviceRomCheckResponse.wifi_rom_ver);
							deviceInfo.setWifiRomCurVersion(deviceRomCheckResponse.wifi_rom_cur_ver);
							deviceInfo.setWifiCreateTime(deviceRomCheckResponse.wifi_create_time);
							deviceInfo.setWifiChangeLog(deviceRomCheckResponse.wifi_change_log);
							deviceList.add(deviceInfo);
						}
						handler.onSuccess(new DeviceRomCheckResult(requestId, deviceList));
					}
                } else {
        			// Called before the handler so that session-level error codes are acted on
        			// even when no handler was given.
        			catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new DeviceRomCheckResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {
				// Transport failures go through handlePortsUnreachException with this callback, so
				// the same request can be retried using the same handler.
				handlePortsUnreachException(request,new DeviceRomCheckResult(requestId), handler,this,exception);
			}
			
			
		});
		// Returning true means the request was dispatched, not that it succeeded.
		return true;
	}
	
	/**
	 * 升级设备软件/固件
	 * @param deviceId 需要升级的设备ID
	 * @param updateWifiChip 是否同时更新WiFi芯片
	 * @param wifiDeviceId updateWifiChip为true，此项必填，值为deviceRomCheckV4出参中的wifiDeviceId项
	 * @param updateRom 是否同时更新rom
	 * @param updateVersion updateRom为true，此项必填，值为deviceRomCheckV4出参中的romCurVersion项
	 */
	public boolean romUpdateV4(int requestId, final String deviceId, final boolean updateWifiChip, final String wifiDeviceId, final boolean updateRom, final String updateVersion, final PlatformResultHandler handler){
		// A WiFi chip update needs wifiDeviceId and a ROM update needs updateVersion; when a flag
		// is false its companion value is not checked and may be empty or null, but it is still
		// passed into the request.
		if (TextUtils.isEmpty(deviceId) || (updateWifiChip && TextUtils.isEmpty(wifiDeviceId)) || (updateRom && TextUtils.isEmpty(updateVersion))) {
    		if (null != handler) {
    			handler.onOtherFailure(new RomUpdateResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
    		return false;
		}
		
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new RomUpdateResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		// ROM updates go to the command endpoint, while the other calls in this class use the
		// device endpoint.
		final Request request = new V4Request(V4_CMD_SERVER);
		request.setHttpBody(new JsonBody(new RomUpdateRequest(requestId, deviceId, updateWifiChip, wifiDeviceId, updateRom, updateVersion)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler) {
						// The reply is read as a single object, not a list, since the call targets
						// one device.
						RomUpdateResponse romUpdateResponse = model.getBody(RomUpdateResponse.class);
						RomUpdate romUpdate = new RomUpdate();
						// A missing body still reports success, with a RomUpdate whose fields are
						// left at their defaults.
						if (romUpdateResponse != null) {
							romUpdate.setDeviceId(romUpdateResponse.device_id);
							// A result code of 0 means that part succeeded; any other value,
							// including the default when the field is absent from the reply, is
							// not 0 only if the parser leaves a nonzero default, so an absent
							// field reads as success.
							romUpdate.setWifiUpdateSuccess(romUpdateResponse.update_wifi_result == 0);
							romUpdate.setRomUpdateSuccess(romUpdateResponse.update_rom_result == 0);
						}
						handler.onSuccess(new RomUpdateResult(requestId, romUpdate));
					}
                } else {
        			catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new RomUpdateResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new RomUpdateResult(requestId), handler,this,exception);
			}
			
			
		});
		return true;
	}
	
	/**
	 * 获取设备支持的控制命令
	 * @param list 设备ID列表
	 */
	public boolean getDeviceCmdV4(int requestId, final List<String> list, final PlatformResultHandler handler){
		// An empty list is rejected here, unlike deviceRomCheckV4, which only rejects null.
		if (list == null || list.isEmpty()) {
			if (null != handler) {
    			handler.onOtherFailure(new GetDeviceCmdResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new GetDeviceCmdResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new GetDeviceCmdRequest(requestId, list)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler) {
						List<GetDeviceCmdResponse> dataList = model.getBodyAsList(GetDeviceCmdResponse.class);
						List<DeviceCmdInfo> deviceInfos = new ArrayList<DeviceCmdInfo>();
						for(GetDeviceCmdResponse getDeviceCmdResponse : dataList){
							DeviceCmdInfo deviceCmdInfo = new DeviceCmdInfo();
							deviceCmdInfo.setDeviceId(getDeviceCmdResponse.device_id);
							// class_code is converted into a product type; product_config is then
							// applied directly onto the same DeviceCmdInfo.
							deviceCmdInfo.setProductType(PlatfromArgUtil.handleDeviceProductCodeArg(getDeviceCmdResponse.class_code));
							PlatfromArgUtil.handleDeviceProductConfigArg(deviceCmdInfo, getDeviceCmdResponse.product_config);
							deviceCmdInfo.setDeviceConfig(getDeviceCmdResponse.device_config);
							List<Cmd> cmds = getDeviceCmdResponse.device_cmds;
							List<DeviceCmd> deviceCmds = new ArrayList<DeviceCmd>();
							// A device with no command list gets an empty list, so callers never
							// see null from setDeviceCmdList here.
							if (cmds != null) {
								for(Cmd cmd : cmds){
									// DeviceCmd is an inner class, so each command is bound to the
									// DeviceCmdInfo that owns it.
									DeviceCmd deviceCmd = deviceCmdInfo.new DeviceCmd();
									PlatfromArgUtil.handleDeviceCmdArg(deviceCmd, cmd.arg_type, cmd.arg_value);
									PlatfromArgUtil.handleDeviceRestrictCmdArg(deviceCmd, cmd.arg_value_restrict);
						            // The pair cmd_type and cmd_id together select the supported
						            // control command.
						            deviceCmd.setSupportCmd(SupportControlCmd.getSupportControlCmd(cmd.cmd_type, cmd.cmd_id));
						            deviceCmd.setProdectType(PlatfromArgUtil.handleDeviceProductCodeArg(cmd.class_code));
									deviceCmds.add(deviceCmd);
								}
							}
							
							deviceCmdInfo.setDeviceCmdList(deviceCmds);
							deviceInfos.add(deviceCmdInfo);
						}
						handler.onSuccess(new GetDeviceCmdResult(requestId, deviceInfos));
					}
                } else {
        			catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new GetDeviceCmdResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new GetDeviceCmdResult(requestId), handler,this,exception);
			}
			
		});
		return true;
	}
	
	/**
	 * 获取设备配置
	 * @param list 设备ID列表
	 */
	public boolean getDeviceConfig(int requestId, final List<String> list, final PlatformResultHandler handler){
		// Null or empty lists are rejected before any network call.
		if(list == null || list.size() == 0) {
			if (null != handler) {
    			handler.onOtherFailure(new GetDeviceConfigResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new GetDeviceConfigResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new GetDeviceConfigRequest(requestId, list)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler) {
						List<DeviceConfig> deviceList = new ArrayList<DeviceConfig>();
						
						List<GetDeviceConfigResponse> dataList = model.getBodyAsList(GetDeviceConfigResponse.class);
						
						// The null check in the loop condition turns an absent body into an empty
						// device list while still reporting success.
						for(int i = 0; dataList != null && i < dataList.size(); i ++){
							GetDeviceConfigResponse getDeviceConfigResponse = dataList.get(i);
							DeviceConfig deviceInfo = new DeviceConfig();
							deviceInfo.setDeviceId(getDeviceConfigResponse.device_id);
							deviceInfo.setDeviceConfig(getDeviceConfigResponse.device_config);
							deviceList.add(deviceInfo);
						}
						handler.onSuccess(new GetDeviceConfigResult(requestId, deviceList));
					}
                } else {
        			catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new GetDeviceConfigResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new GetDeviceConfigResult(requestId), handler,this,exception);
			}
		});
		return true;
	}
	
	/**
	 * 设置设备配置
	 * @param deviceId 设备ID
	 * @param settings 需要设置的项，json格式
	 * @param handler 结果处理handler
	 */
	public boolean setDeviceConfig(int requestId, final String deviceId, final String settings, final PlatformResultHandler handler){
		// Only deviceId is checked; settings is passed as given, including null or empty.
		if (TextUtils.isEmpty(deviceId)){
			if (null != handler) {
    			handler.onOtherFailure(new SetDeviceConfigResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new SetDeviceConfigResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new SetDeviceConfigRequest(requestId, deviceId, settings)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>(){
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler){
						// The success result carries the server code, which is always 0 on this
						// path.
						handler.onSuccess(new SetDeviceConfigResult(requestId, model.code));
					}
				}else{
					catchSessionErrorState(model.code);
					if(null != handler){
						// The failure result carries the same code that is passed as the failure
						// argument.
						handler.onCommandExecFailure(new SetDeviceConfigResult(requestId, model.code), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new SetDeviceConfigResult(requestId), handler,this,exception);
			}
		});
		return true;
	}
	
	/**
	 * 获取私有设备配置
	 * @param list 设备ID列表
	 * @param handler 结果处理
	 */
	public boolean getPrivateDeviceConfig(int requestId, final List<String> list, final PlatformResultHandler handler){
		if (list == null || list.size() == 0){
			if(null != handler) {
    			handler.onOtherFailure(new GetPrivateDeviceConfigResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
			return false;
		}
		if (!isSessionLogin()) {
    		if (null != handler) {
    			handler.onOtherFailure(new GetPrivateDeviceConfigResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
        	return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new GetPrivateDeviceConfigRequest(requestId, list)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {
			
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if(model.code == 0){
					if (null != handler) {
						List<DeviceConfig> deviceList = new ArrayList<DeviceConfig>();

						List<GetPrivateDeviceConfigResponse> dataList = model.getBodyAsList(GetPrivateDeviceConfigResponse.class);
						// An absent body gives an empty list and still reports success, as in
						// getDeviceConfig.
						for(int i = 0; dataList != null && i < dataList.size(); i ++){
							GetPrivateDeviceConfigResponse getDeviceConfigResponse = dataList.get(i);
							DeviceConfig deviceInfo = new DeviceConfig();
							deviceInfo.setDeviceId(getDeviceConfigResponse.device_id);
							deviceInfo.setDeviceConfig(getDeviceConfigResponse.device_config);
							deviceList.add(deviceInfo);
						}
						handler.onSuccess(new GetPrivateDeviceConfigResult(requestId, deviceList));
					}
				}else{
					catchSessionErrorState(model.code);
					if (null != handler) {
						handler.onCommandExecFailure(new GetPrivateDeviceConfigResult(requestId), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new GetPrivateDeviceConfigResult(requestId), handler,this,exception);
			}
		});
		return true;
	}
	
	/**
	 * 设置私有设备配置
	 * @param deviceId 需要设置的设备ID
	 * @param settings 需要设置的项，json格式
	 * @param handler 结果处理handler
	 */
	public boolean setPrivateDeviceConfig(int requestId, final String deviceId, final String settings, final PlatformResultHandler handler){
		// Only deviceId is checked; settings is forwarded unchanged.
		if (TextUtils.isEmpty(deviceId)) {
    		if (null != handler) {
    			handler.onOtherFailure(new SetPrivateDeviceConfigResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
    		return false;
		}
		
		if (!isSessionLogin()) {
			if (null != handler) {
    			handler.onOtherFailure(new SetPrivateDeviceConfigResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
			return false;
		}
		
		final Request request = new V4Request(V4_DEVICE_SERVER);
		request.setHttpBody(new JsonBody(new SetPrivateDeviceConfigRequest(requestId, deviceId, settings)));
		HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>(){
			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {
					if (null != handler){
						handler.onSuccess(new SetPrivateDeviceConfigResult(requestId, model.code));
					}
				}else{
					catchSessionErrorState(model.code);
					if(null != handler){
						handler.onCommandExecFailure(new SetPrivateDeviceConfigResult(requestId, model.code), model.code);
					}
				}
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new SetPrivateDeviceConfigResult(requestId), handler,this,exception);
			}
		});
		return true;
	}
	
	/**
	 * 查询设备数据统计信息
	 * @param deviceId 设备ID
	 * @param dataType 查询的数据类型
	 * @param timestamp 时间戳
	 * @param timeUnit 分天/小时查询
	 * @param metricLenth 查询数目
	 * @param handler 结果处理
	 */
	public boolean getDeviceDataStatistics(int requestId, String deviceId, DataType dataType, long timestamp, TimeUnit timeUnit, int metricLenth, final PlatformResultHandler handler){
		// metricLenth is not range checked; zero or negative values are sent as they are.
		if (TextUtils.isEmpty(deviceId) || dataType == null || timeUnit == null) {
    		if (null != handler) {
    			handler.onOtherFailure(new GetDeviceDataStatisticsResult(requestId), new HttpClientException(ClientException.ParameterException));
			}
    		return false;
		}
		
		if (!isSessionLogin()) {
			if (null != handler) {
    			handler.onOtherFailure(new GetDeviceDataStatisticsResult(requestId), new HttpClientException(ClientException.LoginStatusError));
			}
			return false;
		}
		
		// 查询数目按时间单位填入天数或小时数，另一项为0
		int endDay = 0;
		int endHour = 0;
		// Exactly one of endDay and endHour carries metricLenth and the other stays 0; for example
		// DAY with metricLenth 7 sends endDay 7 and endHour 0, while HOUR with 24 sends endDay 0
		// and endHour 24.
		if (timeUnit == TimeUnit.DAY) {
			endDay = metricLenth;
		}else{
			endHour = metricLenth;
		}
		
       	// Only the ternary picks the command name; any TimeUnit other than DAY is sent as an
       	// hourly query, matching the endHour branch above, so a new TimeUnit value would silently
       	// be treated as hours.
       	final Request request = new V4Request(V4_DEVICE_SERVER);
       	// The data type supplies both the command and the offset fields of the archive request.
       	request.setHttpBody(new JsonBody(new GetDataArchiveRequest(requestId,timeUnit==TimeUnit.DAY ? "GetDataArchiveDay" : "GetDataArchiveHour", 
       			deviceId, dataType.getCmd(), dataType.getOffset(), timestamp, endDay, endHour)));
       	HttpAsyncExecutor.newInstance().execute(request, new HttpModelHandler<BaseResponse>() {

			@Override
			protected void onSuccess(BaseResponse model, Response response) {
				if (model.code == 0) {	
					GetDeviceDataStatisticsResponse getDeviceDataStatisticsResponse = (GetDeviceDataStatisticsResponse) model.getBody(GetDeviceDataStatisticsResponse.class);
					// Unlike the other calls, this body is parsed even when handler is null, and
					// an absent body produces a success result with no data list rather than an
					// empty one.
					if (getDeviceDataStatisticsResponse != null) {
						ArrayList<DataStatistics> dataList = new ArrayList<DataStatistics>();
						List<MetricData> metricDataList = getDeviceDataStatisticsResponse.metric_data;
						// A response without metric_data yields an empty list, not a failure.
						if (metricDataList != null) {
							for (MetricData metricData : metricDataList) {
								dataList.add(new DataStatistics(metricData.archive_time, metricData.metric));
							}
						}
						if (null != handler) {
							handler.onSuccess(new GetDeviceDataStatisticsResult(requestId, dataList));
						}
					}else{
						if (null != handler) {
							handler.onSuccess(new GetDeviceDataStatisticsResult(requestId));
						}
					}
					
                } else {
                	catchSessionErrorState(model.code);
                	if (null != handler) {
                		handler.onCommandExecFailure(new GetDeviceDataStatisticsResult(requestId), model.code);
					}
                }
			}

			@Override
			protected void onFailure(HttpException exception, Response response) {

				handlePortsUnreachException(request,new GetDeviceDataStatisticsResult(requestId), handler,this,exception);
			}
		});
		return true;
	}

	
	
}
