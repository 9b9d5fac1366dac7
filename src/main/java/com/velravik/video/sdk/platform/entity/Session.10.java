package com.velravik.video.sdk.platform.entity;
import android.text.TextUtils;

import com.velravik.video.comm.constant.AlarmLevel;
import com.velravik.video.comm.constant.DoorbellAction;
import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.constant.RecordStoreSite;
import com.velravik.video.comm.entity.PushMsg;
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
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PowerSupply;
import com.velravik.video.sdk.platform.constant.SensorIdLegitimacy;
import com.velravik.video.sdk.platform.constant.SwitchState;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.request.GetStatisticalInfoRequest;
import com.velravik.video.sdk.platform.request.HomeLifeDeviceStatetRequest;
import com.velravik.video.sdk.platform.request.PushMsgAdvListRequest;
import com.velravik.video.sdk.platform.request.ReportDoorBellStateRequest;
import com.velravik.video.sdk.platform.request.SensorCheckIsAddedRequest;
import com.velravik.video.sdk.platform.request.SensorDeviceListRequest;
import com.velravik.video.sdk.platform.response.GetStatisticalInfoResponse;
import com.velravik.video.sdk.platform.response.HomeLifeDeviceStateResponse;
import com.velravik.video.sdk.platform.response.PushMsgAdvListResponse;
import com.velravik.video.sdk.platform.response.SensorCheckIsAddedRespones;
import com.velravik.video.sdk.platform.response.SensorDeviceListResponse;
import com.velravik.video.sdk.platform.result.GetCentralSubDeviceListResult;
import com.velravik.video.sdk.platform.result.GetDeviceStatisticalInfoResult;
import com.velravik.video.sdk.platform.result.GetHomeLifeDeviceInfoResult;
import com.velravik.video.sdk.platform.result.GetSensorAddStateResult;
import com.velravik.video.sdk.platform.result.GetSensorDevicePushListResult;
import com.velravik.video.sdk.platform.result.ReportDoorBellActionResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps platform calls behind a login check. Each async method checks its parameters, sends one
 * JSON request to SERVER and reports through the handler; each sync method blocks and returns a
 * result object instead.
 */
public class Session {

	/**
	 * All requests in this class go to this single address; the endpoint is picked by the request
	 * body.
	 */
	static String SERVER = Session.SERVER_PATH;

	static String userId;

    /**
	 * 获取设备统计信息 -- 异步
	 *
	 * @param requestId
	 *            请求的 id 号
	 * @param device_idList
	 *            设备 id 列表
	 * @param handler
	 *            返回的结果 handler
	 * @return 是否已发出请求
	 */
	public boolean getDeviceStatisticalInfo(final int requestId,
			final List<String> device_idList,
			final PlatformResultHandler handler) {
		if (device_idList == null || device_idList.isEmpty()) {
			if (handler != null) {
				handler.onOtherFailure(
						new GetDeviceStatisticalInfoResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			// The handler, when present, has already been told of the bad parameters. It is called
			// synchronously, before anything is sent.
			return false;
		}

		// When logged out, nothing is sent. The handler gets LoginStatusError and the method
		// returns false.
		if (this.isSessionLogin()) {

			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new GetStatisticalInfoRequest(
					requestId, device_idList)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							// A handler of null with code 0 drops the parsed body without building
							// anything. Any nonzero code is treated as a command failure.
							if (model.code == 0) {
								if (handler != null) {
									List<GetStatisticalInfoResponse> getStatisticalInfoResponseList = model.getBodyAsList(GetStatisticalInfoResponse.class);
									List<StatisticalInfo> statisticalInfoList = new ArrayList<>();
									for (GetStatisticalInfoResponse getStatisticalInfoResponse : getStatisticalInfoResponseList) {
										StatisticalInfo statisticalInfo = new StatisticalInfo();
										statisticalInfo.setDeviceId(getStatisticalInfoResponse.device_id);
										statisticalInfo.setCenterDeviceId(getStatisticalInfoResponse.center_device_id);
										statisticalInfo.setAbnormalMsg(getStatisticalInfoResponse.abnormal_msg);
										// The server field locking_num is stored as the
										// no-response count, not as a locking count; keep this
										// pairing if the fields are renamed.
										statisticalInfo.setNoResponseNum(getStatisticalInfoResponse.locking_num);
										statisticalInfo.setUnlockingNum(getStatisticalInfoResponse.unlocking_num);
										statisticalInfo.setRefuseNum(getStatisticalInfoResponse.refuse_num);
										statisticalInfoList.add(statisticalInfo);
									}
									handler.onSuccess(new GetDeviceStatisticalInfoResult(
											requestId, statisticalInfoList,model.count));
									return;
								}
							}else {
								// The session error check runs before the handler is told, so the
								// handler sees the session state that this code left behind.
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetDeviceStatisticalInfoResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							// Transport failures are not reported to the handler here. The helper
							// receives the original request, the empty result, the handler and
							// this callback object.
							handlePortsUnreachException(request,
									new GetDeviceStatisticalInfoResult(
											requestId), handler, this, error);
						}
					});
			// True means only that the request was queued. The outcome arrives later through the
			// handler.
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(
						new GetDeviceStatisticalInfoResult(requestId),
						new HttpClientException(
								ClientException.LoginStatusError));
			}
		}
		return false;
	}

	/**
	 * 获取设备统计信息 -- 同步
	 *
	 * @param device_idList 设备 id 列表
	 * @return 统计信息结果
	 */
	public GetDeviceStatisticalInfoResult getDeviceStatisticalInfo(
			List<String> device_idList) {

		// The sync variant does not check login state or the list. The request id is fixed at 0
		// and the call blocks the calling thread, so it must not run on the main thread.
		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new GetStatisticalInfoRequest(0,
				device_idList)));
		VelravikHttpClient httpClient = VelravikHttpClient
				.newApacheHttpClient(Velravik.getContext());

		Response response = httpClient.execute(request);
		if (response != null && response.isSuccess()) {
			BaseResponse getAdvListUnreadResponse = response
					.getObject(BaseResponse.class);
			if (getAdvListUnreadResponse.code == 0) {
				List<GetStatisticalInfoResponse> getStatisticalInfoResponseList = getAdvListUnreadResponse.getBodyAsList(GetStatisticalInfoResponse.class);
				// A body that parses to null gives code -1 with the response's exception, not an
				// empty list.
				if (getStatisticalInfoResponseList != null) {
					List<StatisticalInfo> statisticalInfoList = new ArrayList<>();
					for (GetStatisticalInfoResponse getStatisticalInfoResponse : getStatisticalInfoResponseList) {
						StatisticalInfo statisticalInfo = new StatisticalInfo();
						statisticalInfo.setDeviceId(getStatisticalInfoResponse.device_id);
						statisticalInfo.setCenterDeviceId(getStatisticalInfoResponse.center_device_id);
						statisticalInfo.setAbnormalMsg(getStatisticalInfoResponse.abnormal_msg);
						statisticalInfo.setNoResponseNum(getStatisticalInfoResponse.locking_num);
						statisticalInfo.setUnlockingNum(getStatisticalInfoResponse.unlocking_num);
						statisticalInfo.setRefuseNum(getStatisticalInfoResponse.refuse_num);
						statisticalInfoList.add(statisticalInfo);
					}
					return new GetDeviceStatisticalInfoResult(
							0,
							statisticalInfoList, getAdvListUnreadResponse.count);
				}
				// -1 marks a client-side or transport failure. A nonzero server code is passed
				// through unchanged with a null exception.
				return new GetDeviceStatisticalInfoResult(
						0,
						-1, response.getException());
			}else {
				catchSessionErrorState(getAdvListUnreadResponse.code);
				return new GetDeviceStatisticalInfoResult(
						0,
						getAdvListUnreadResponse.code, null);
			}
		}
		return new GetDeviceStatisticalInfoResult(
				0, -1,
				response.getException());
	}


	/**
	 * 获取中心设备下的子设备列表 -- 异步
	 *
	 * @param requestId
	 *            请求的 id 号
	 * @param device_idList
	 *            设备 id 列表
	 * @param pageindex
	 *            页号
	 * @param pagesize
	 *            页大小
	 * @param handler
	 *            返回的结果 handler
	 * @return 是否已发出请求
	 */
	public boolean getCentralSubDeviceList(final int requestId,
			final List<String> device_idList, final int pageindex,
			final int pagesize, final PlatformResultHandler handler) {
		// Paging is 1-based. A page index or page size below 1 is rejected before any request is
		// made.
		if (device_idList == null || device_idList.isEmpty() || pageindex < 1
				|| pagesize < 1) {
			if (handler != null) {
				handler.onOtherFailure(
						new GetCentralSubDeviceListResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			return false;
		}

		if (this.isSessionLogin()) {
			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new SensorDeviceListRequest(
					requestId, device_idList, pageindex, pagesize)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							if (model.code == 0) {
								if (handler != null) {
									List<SensorDeviceListResponse> sensorDeviceListResponseList = model.getBodyAsList(SensorDeviceListResponse.class);
									List<CentralSubDeviceInfo> centralSubDeviceInfoList = new ArrayList<>();
									for (SensorDeviceListResponse sensorDeviceListResponse : sensorDeviceListResponseList) {
										CentralSubDeviceInfo centralSubDeviceInfo = new CentralSubDeviceInfo();
										centralSubDeviceInfo.setDeviceId(sensorDeviceListResponse.device_id);
										centralSubDeviceInfo.setCenterDeviceId(sensorDeviceListResponse.center_device_id);
										centralSubDeviceInfo.setDeviceName(sensorDeviceListResponse.device_name);
										centralSubDeviceInfo.setWorkState(WorkState.getWorkState(sensorDeviceListResponse.state));
										centralSubDeviceInfoList.add(centralSubDeviceInfo);
									}
									handler.onSuccess(new GetCentralSubDeviceListResult(
											requestId, centralSubDeviceInfoList,model.count));
									return;
								}
							}else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetCentralSubDeviceListResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new GetCentralSubDeviceListResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(new GetCentralSubDeviceListResult(
						requestId), new HttpClientException(
						ClientException.LoginStatusError));
			}
		}
		return false;
	}
	/**
	 * A null or empty deviceId leaves the list null, so the call fails with ParameterException and
	 * returns false.
	 */
	public boolean getCentralSubDeviceList(int requestId, String deviceId, int page, int size, PlatformResultHandler handler) {
		List<String> deviceIdList = null;
		if (!TextUtils.isEmpty(deviceId)) {
			deviceIdList = new ArrayList<>();
			deviceIdList.add(deviceId);
		}
		return getCentralSubDeviceList(requestId, deviceIdList, page, size, handler);
	}
	/**
	 * 获取中心设备下的子设备列表 -- 同步
	 *
	 * @param device_idList 设备 id 列表
	 * @param pageindex 页号
	 * @param pagesize 页大小
	 * @return 子设备列表结果
	 */
	public GetCentralSubDeviceListResult getCentralSubDeviceList(
			List<String> device_idList, int pageindex, int pagesize) {

		// The sync version applies the same parameter rules as the async one. It reports a
		// violation as code -1 with ParameterException instead of throwing.
		if (device_idList == null || device_idList.size() == 0 || pageindex < 1
				|| pagesize < 1) {
			return new GetCentralSubDeviceListResult(0,
					-1,
					new HttpClientException(ClientException.ParameterException));
		}

		Request request = new Request(SERVER);
		request.setHttpBody(new JsonBody(new SensorDeviceListRequest(0,
				device_idList, pageindex, pagesize)));
		VelravikHttpClient httpClient = VelravikHttpClient
				.newApacheHttpClient(Velravik.getContext());

		Response response = httpClient.execute(request);
		// Unlike the statistics call, this one does not check response for null before using it.
		if (response.isSuccess()) {
			BaseResponse getAdvListUnreadResponse = response
					.getObject(BaseResponse.class);
			if (getAdvListUnreadResponse.code == 0) {
				List<SensorDeviceListResponse> sensorDeviceListResponseList = getAdvListUnreadResponse.getBodyAsList(SensorDeviceListResponse.class);
				List<CentralSubDeviceInfo> centralSubDeviceInfoList = new ArrayList<>();
				for (SensorDeviceListResponse sensorDeviceListResponse : sensorDeviceListResponseList) {
					CentralSubDeviceInfo centralSubDeviceInfo = new CentralSubDeviceInfo();
					centralSubDeviceInfo.setDeviceId(sensorDeviceListResponse.device_id);
					centralSubDeviceInfo.setCenterDeviceId(sensorDeviceListResponse.center_device_id);
					centralSubDeviceInfo.setDeviceName(sensorDeviceListResponse.device_name);
					centralSubDeviceInfo.setWorkState(WorkState.getWorkState(sensorDeviceListResponse.state));
					centralSubDeviceInfoList.add(centralSubDeviceInfo);
				}
				return new GetCentralSubDeviceListResult(
						0, centralSubDeviceInfoList,
						getAdvListUnreadResponse.count);
			}else {
				catchSessionErrorState(getAdvListUnreadResponse.code);
				return new GetCentralSubDeviceListResult(
						0,
						getAdvListUnreadResponse.code, null);
			}
		}
		// Reached only when the HTTP exchange itself failed. A server-side error code is returned
		// in the branch above.
		return new GetCentralSubDeviceListResult(
				0, -1,
				response.getException());

	}

	/**
	 * 获取 HomeLifeDevice 信息 -- 异步
	 *
	 * @param requestId
	 *            请求的 id 号
	 * @param device_idList
	 *            设备 id 列表
	 * @param handler
	 *            返回的结果 handler
	 * @return 是否已发出请求
	 */
	public boolean getHomeLifeDeviceInfo(final int requestId,
			final List<String> device_idList,
			final PlatformResultHandler handler) {
		if (device_idList == null || device_idList.isEmpty()) {
			if (handler != null) {
				handler.onOtherFailure(new GetHomeLifeDeviceInfoResult(
						requestId), new HttpClientException(
						ClientException.ParameterException));
			}
			return false;
		}

		if (this.isSessionLogin()) {
			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new HomeLifeDeviceStatetRequest(
					requestId, device_idList)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							if (model.code == 0) {
								if (handler != null) {
									List<HomeLifeDeviceStateResponse> homeLifeDeviceStateResponseList = model.getBodyAsList(HomeLifeDeviceStateResponse.class);
									List<DeviceHomeLifeInfo> deviceHomeLifeInfoList = new ArrayList<>();
									for (HomeLifeDeviceStateResponse homeLifeDeviceStateResponse : homeLifeDeviceStateResponseList) {
										DeviceHomeLifeInfo deviceHomeLifeInfo = new DeviceHomeLifeInfo();
										deviceHomeLifeInfo.setDeviceId(homeLifeDeviceStateResponse.device_id);
										deviceHomeLifeInfo.setCenterDeviceId(homeLifeDeviceStateResponse.center_device_id);
										deviceHomeLifeInfo.setOnlineType(OnlineType.getOnlineType(homeLifeDeviceStateResponse.status));
										// An offline device always gets WorkState.OFFLINE,
										// whatever work_status the server sent. The online type
										// must be set first, because this check reads it back.
										if (deviceHomeLifeInfo.getOnlineType() == OnlineType.OFFLINE) {
											deviceHomeLifeInfo.setWorkStatus(WorkState.OFFLINE);
										}else {
											deviceHomeLifeInfo.setWorkStatus(WorkState.getWorkState(homeLifeDeviceStateResponse.work_status));
										}
										deviceHomeLifeInfo.setLinkQualit(homeLifeDeviceStateResponse.link_status);
										deviceHomeLifeInfo.setDeviceStatus(homeLifeDeviceStateResponse.device_status);
										// Only the value 1 means true; 0, 2 or any other value is
										// read as no battery.
										deviceHomeLifeInfo.setHasBattery(homeLifeDeviceStateResponse.has_battery == 1);
										deviceHomeLifeInfo.setPowerSupply(PowerSupply.getPowerSupply(homeLifeDeviceStateResponse.battery_flag));
										deviceHomeLifeInfo.setBatteryElectricity(homeLifeDeviceStateResponse.capacity);
										// The L suffix makes the multiply happen in long, so a
										// large on_time such as 3,000,000 gives 3,000,000,000
										// instead of wrapping around as an int would.
										deviceHomeLifeInfo.setBatteryRestTime(homeLifeDeviceStateResponse.on_time * 1000L);
										deviceHomeLifeInfo.setBatteryCapacity(homeLifeDeviceStateResponse.battery_capacity);
										deviceHomeLifeInfo.setHumidityAbsolute(homeLifeDeviceStateResponse.abs_humidity);
										deviceHomeLifeInfo.setHumidityRelative(homeLifeDeviceStateResponse.pha_humidity);
										deviceHomeLifeInfo.setAirQuality(homeLifeDeviceStateResponse.air_quality);
										deviceHomeLifeInfo.setPm10(homeLifeDeviceStateResponse.pm10);
										deviceHomeLifeInfo.setPm2_5(homeLifeDeviceStateResponse.pm25);
										deviceHomeLifeInfo.setNo2(homeLifeDeviceStateResponse.no2);
										deviceHomeLifeInfo.setSo2(homeLifeDeviceStateResponse.so2);
										deviceHomeLifeInfo.setO3(homeLifeDeviceStateResponse.o3);
										deviceHomeLifeInfo.setCo(homeLifeDeviceStateResponse.co);
										deviceHomeLifeInfo.setSwitchState(SwitchState.getSwitchState(homeLifeDeviceStateResponse.switch_status));
										deviceHomeLifeInfo.setSwitchCurrentPower(homeLifeDeviceStateResponse.power);
										deviceHomeLifeInfo.setLightBrightness(homeLifeDeviceStateResponse.brightness);
										deviceHomeLifeInfo.setLightColorRed(homeLifeDeviceStateResponse.color_r);
										deviceHomeLifeInfo.setLightColorGreen(homeLifeDeviceStateResponse.color_g);
										deviceHomeLifeInfo.setLightColorBlue(homeLifeDeviceStateResponse.color_b);
										deviceHomeLifeInfoList.add(deviceHomeLifeInfo);
									}

									// This result carries no total count, unlike the other list
									// results that pass model.count.
									handler.onSuccess(new GetHomeLifeDeviceInfoResult(
											requestId, deviceHomeLifeInfoList));
									return;
								}
							} else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetHomeLifeDeviceInfoResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new GetHomeLifeDeviceInfoResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(
						new GetHomeLifeDeviceInfoResult(requestId),
						new HttpClientException(
								ClientException.LoginStatusError));
			}
		}
		return false;
	}

	/**
	 * 获取传感器设备添加状态 -- 异步
	 *
	 * @param requestId
	 *            请求的 id 号
	 * @param device_idList
	 *            设备 id 列表
	 * @param handler
	 *            返回的结果 handler
	 * @return 是否已发出请求
	 */
	public boolean getSensorAddState(final int requestId,
			final List<String> device_idList,
			final PlatformResultHandler handler) {
		if (device_idList == null || device_idList.isEmpty()) {
			if (handler != null) {
				handler.onOtherFailure(new GetSensorAddStateResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			return false;
		}

		if (this.isSessionLogin()) {
			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new SensorCheckIsAddedRequest(
					requestId, device_idList)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							if (model.code == 0) {
								if (handler != null) {
									List<SensorCheckIsAddedRespones> sensorCheckIsAddedResponseList = model.getBodyAsList(SensorCheckIsAddedRespones.class);
									List<SensorAddState> sensorAddStateList = new ArrayList<>();
									for (SensorCheckIsAddedRespones sensorCheckIsAddedRespones : sensorCheckIsAddedResponseList) {
										SensorAddState sensorAddState = new SensorAddState();
										sensorAddState.setDeviceId(sensorCheckIsAddedRespones.device_id);
										// The server's is_added and state values go through
										// AddType and SensorIdLegitimacy. Values those lookups do
										// not know are mapped however they choose.
										sensorAddState.setAddType(AddType.getAddType(sensorCheckIsAddedRespones.is_added));
										sensorAddState.setCenterDeviceId(sensorCheckIsAddedRespones.center_device_id);
										sensorAddState.setOwnerName(sensorCheckIsAddedRespones.owner_name);
										sensorAddState.seteSensorIdLegitimacy(SensorIdLegitimacy.getSensorIdLegitimacy(sensorCheckIsAddedRespones.state));
										sensorAddStateList.add(sensorAddState);
									}
									handler.onSuccess(new GetSensorAddStateResult(
											requestId, sensorAddStateList,model.count));
									return;
								}
							} else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetSensorAddStateResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new GetSensorAddStateResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(new GetSensorAddStateResult(requestId),
						new HttpClientException(
								ClientException.LoginStatusError));
			}
		}
		return false;
	}

	/**
	 * 上报门铃事件信息 -- 异步
	 * @param requestId	请求的 id 号
	 * @param deviceId 设备 id
	 * @param doorbellState 门铃动作
	 * @param handler 返回的结果 handler
	 * @return 是否已发出请求
     */
	public boolean reportDoorBellAction(final int requestId, String deviceId,
			DoorbellAction doorbellState, final PlatformResultHandler handler) {

		// An empty device id or a missing action fails before the login check, so parameter errors
		// are reported even when logged out.
		if (TextUtils.isEmpty(deviceId) || doorbellState == null) {
			if (handler != null) {
				handler.onOtherFailure(
						new ReportDoorBellActionResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			return false;
		}
		if (isSessionLogin()) {
			final Request request = new Request(SERVER);
			// The static userId is sent as is. It must be set before this call, since the login
			// check does not test it.
			request.setHttpBody(new JsonBody(new ReportDoorBellStateRequest(
					requestId, deviceId, userId, doorbellState.getNum())));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							// On success the result carries only the request id; the response body
							// is not read.
							if (model.code == 0) {
								if (handler != null) {
									handler.onSuccess(new ReportDoorBellActionResult(
											requestId));
								}
							} else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new ReportDoorBellActionResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new ReportDoorBellActionResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(new ReportDoorBellActionResult(
						requestId), new HttpClientException(
						ClientException.LoginStatusError));
			}
		}
		return false;
	}

	/**
	 * 获取单个传感器设备的消息列表 -- 异步
	 * @param requestId	请求的 id 号
	 * @param deviceId 传感器设备 id
	 * @param centerDeviceId 中心设备 id
	 * @param pageIndex 页码
	 * @param pageSize 页面大小
	 * @param handler 返回的结果 handler
	 * @return 是否已发出请求
     */
	public boolean getSensorDevicePushList(final int requestId,
			String deviceId, String centerDeviceId, int pageIndex,
			int pageSize, final PlatformResultHandler handler) {
		// Only the paging is checked here. deviceId and centerDeviceId go into the request as
		// given, including null or empty values.
		if (pageIndex < 1 || pageSize < 1) {
			if (handler != null) {
				handler.onOtherFailure(
						new GetSensorDevicePushListResult(requestId),
						new HttpClientException(
								ClientException.ParameterException));
			}
			return false;
		}

		if (isSessionLogin()) {
			final Request request = new Request(SERVER);
			request.setHttpBody(new JsonBody(new PushMsgAdvListRequest(
					requestId, deviceId, centerDeviceId, pageIndex, pageSize)));
			HttpAsyncExecutor.newInstance().execute(
					request,
					new HttpModelHandler<BaseResponse>() {

						@Override
						protected void onSuccess(BaseResponse model,
								Response responseInfo) {
							if (model.code == 0) {
								if (handler != null) {
									List<PushMsgAdvListResponse> pushMsgAdvListResponseList = model.getBodyAsList(PushMsgAdvListResponse.class);
									List<PushMsg> pushMsgList = new ArrayList<>();
									for (PushMsgAdvListResponse pushMsgAdvListResponse : pushMsgAdvListResponseList) {
										PushMsg pushMsg = new PushMsg();
										pushMsg.setDeviceId(pushMsgAdvListResponse.device_id);
										pushMsg.setPushId(pushMsgAdvListResponse.push_id);
										pushMsg.setAlarmDeviceId(pushMsgAdvListResponse.alarm_rawdevice);
										// msg_id is turned into a String through String.valueOf
										// before it is stored.
										pushMsg.setMsgId(String.valueOf(pushMsgAdvListResponse.msg_id));
										pushMsg.setMsgType(PushMsgType.getMsgType(pushMsgAdvListResponse.msg_type));
										pushMsg.setMsgTitle(pushMsgAdvListResponse.msg_title);
										pushMsg.setMsgBody(pushMsgAdvListResponse.msg_body);
										// Attachment, record and read flags are true only for the
										// value 1.
										pushMsg.setHasAttachment(pushMsgAdvListResponse.att_flag == 1);
										pushMsg.setAttType(pushMsgAdvListResponse.att_type);
										pushMsg.setAttPath(pushMsgAdvListResponse.att_path);
										pushMsg.setHasRecord(pushMsgAdvListResponse.record_flag == 1);
										// start_time is scaled by 1000 in long arithmetic, so
										// 1,500,000,000 becomes 1,500,000,000,000 without int
										// overflow. create_time below is passed through unscaled.
										pushMsg.setRecordStartTime(pushMsgAdvListResponse.start_time * 1000L);
										pushMsg.setRecordTimeLen(pushMsgAdvListResponse.time_len);
										pushMsg.setRecordSite(RecordStoreSite.getRecordStoreSite(pushMsgAdvListResponse.save_site));
										pushMsg.setRecordPath(pushMsgAdvListResponse.save_path);
										pushMsg.setCreateTime(pushMsgAdvListResponse.create_time);
										// The alarm level, message type and record site are all
										// mapped through their enum lookups; the raw numbers are
										// not kept.
										pushMsg.setAlarmLevel(AlarmLevel.getAlarmLevel(pushMsgAdvListResponse.alarm_level));
										pushMsg.setRead(pushMsgAdvListResponse.is_read == 1);
										pushMsgList.add(pushMsg);
									}
									handler.onSuccess(new GetSensorDevicePushListResult(
											requestId, pushMsgList,model.count));
									return;
								}
							} else {
								catchSessionErrorState(model.code);
								if (handler != null) {
									handler.onCommandExecFailure(
											new GetSensorDevicePushListResult(requestId),model.code);
								}
							}
						}

						@Override
						protected void onFailure(HttpException error,
								Response responseInfo) {
							handlePortsUnreachException(request,
									new GetSensorDevicePushListResult(requestId),
									handler, this, error);
						}
					});
			return true;
		} else {
			if (handler != null) {
				handler.onOtherFailure(new GetSensorDevicePushListResult(
						requestId), new HttpClientException(
						ClientException.LoginStatusError));
			}
		}
		return false;
	}
}
