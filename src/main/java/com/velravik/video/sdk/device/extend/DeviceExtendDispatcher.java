/*
 * Routes JSON replies and notifications from a device to the code waiting for them. A caller
 * registers a handler under its request_id with addExplicitDeviceExtendResultHandler, which also
 * records the reply class for that request type and starts a 4-second timer. handerData parses
 * each payload, broadcasts record-status notifications, hands the raw bytes to every byte-level
 * handler and, when the reply's request_id matches a pending handler, decodes it to the recorded
 * class, calls onSuccess or onFailure once and unregisters it. The timer fails handlers older than
 * 8 seconds with code -100 and stops itself when none are left.
 */
package com.velravik.video.sdk.device.extend;

import android.content.Intent;
import android.util.Log;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.extend.dv.DvControlRecordRequest;
import com.velravik.video.sdk.device.extend.dv.DvControlRecordResult;
import com.velravik.video.sdk.device.extend.dv.DvGetBatteryStatusRequest;
import com.velravik.video.sdk.device.extend.dv.DvGetBatteryStatusResult;
import com.velravik.video.sdk.device.extend.dv.DvGetRecordStatusRequest;
import com.velravik.video.sdk.device.extend.dv.DvGetRecordStatusResult;
import com.velravik.video.sdk.device.extend.dv.DvGetSdStatusRequest;
import com.velravik.video.sdk.device.extend.dv.DvGetSdStatusResult;
import com.velravik.video.sdk.device.extend.dv.DvGetSignalStatusRequest;
import com.velravik.video.sdk.device.extend.dv.DvGetSignalStatusResult;
import com.velravik.video.sdk.device.extend.dv.DvNotifyRecordStatusChangeRequest;
import com.velravik.video.sdk.device.extend.dv.DvSnapshotRequest;
import com.velravik.video.sdk.device.extend.dv.DvSnapshotResult;
import com.velravik.video.sdk.device.extend.floorlamp.FloorLampControlLinkSwitchRequest;
import com.velravik.video.sdk.device.extend.floorlamp.FloorLampControlLinkSwitchResult;
import com.velravik.video.sdk.device.extend.floorlamp.FloorLampObtainLinkSwitchStateRequest;
import com.velravik.video.sdk.device.extend.floorlamp.FloorLampObtainLinkSwitchStateResult;
import com.velravik.video.sdk.device.extend.garagedoor.GarageDoorControlRequest;
import com.velravik.video.sdk.device.extend.garagedoor.GarageDoorControlResult;
import com.velravik.video.sdk.device.extend.garagedoor.GetGarageDoorStateRequest;
import com.velravik.video.sdk.device.extend.garagedoor.GetGarageDoorStateResult;
import com.velravik.video.sdk.device.extend.psp.GetPresetPointImageRequest;
import com.velravik.video.sdk.device.extend.psp.GetPresetPointImageResult;
import com.velravik.video.sdk.device.extend.psp.GetPresetPointsRequest;
import com.velravik.video.sdk.device.extend.psp.GetPresetPointsResult;
import com.velravik.video.sdk.device.extend.psp.GoPresetPointRequest;
import com.velravik.video.sdk.device.extend.psp.GoPresetPointResult;
import com.velravik.video.sdk.device.extend.psp.SetDefensePresetPointRequest;
import com.velravik.video.sdk.device.extend.psp.SetDefensePresetPointResult;
import com.velravik.video.sdk.device.extend.psp.SetPresetPointsRequest;
import com.velravik.video.sdk.device.extend.psp.SetPresetPointsResult;
import com.velravik.video.sdk.device.extend.sportdv.SportDvDeleteSDRecordRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvDeleteSDRecordResult;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetConfigRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetConfigResult;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetDevSpecificationRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetDveSpecificationResult;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetSDRecordListRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetSDRecordListResult;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetSDStorageInfoRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvGetSDStorageInfoResult;
import com.velravik.video.sdk.device.extend.sportdv.SportDvSetConfigRequest;
import com.velravik.video.sdk.device.extend.sportdv.SportDvSetConfigResult;
import com.velravik.video.sdk.utils.DanaLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: DeviceExtendDispatcher
 * @Description: 设备扩展分发器，分发设备上传的独立数据和设备扩展结果数据
 * 
 */
public class DeviceExtendDispatcher {
	/**
	 * volatile is needed by the double-checked locking in getInstance so another thread never sees
	 * a half-built instance.
	 */
	private static volatile DeviceExtendDispatcher mInstance;
	/**
	 * Pending reply handlers keyed by request_id, each wrapped with its registration time for the
	 * timeout sweep; entries are added and removed together with mSaveClassMap.
	 */
	private ConcurrentHashMap<Integer, TimeoutDeviceExtendJsonResultHandler> mExplicitHandlersMap;
	private ConcurrentHashMap<Integer, Class> mSaveClassMap; //保存request请求相对应的返回类
	/**
	 * Every handler here receives every payload; the list is a plain LinkedList, so all access is
	 * synchronized on the list itself.
	 */
	private List<DeviceExtendByteResultHandler> mIndistinctHandersList; // 独立的handler
	/**
	 * Null whenever no timeout timer is running; only the synchronized start and stop methods
	 * change it.
	 */
	private ScheduledExecutorService mSheduleService = null;
	/**
	 * In milliseconds; since the sweep runs every 4 seconds, a request with no reply fails
	 * somewhere between 8 and about 12 seconds after registration.
	 */
	private final static int TIME_OUT_THRESHOLD = 8000; // 判定设备扩展请求无响应的阈值
	
	private DeviceExtendDispatcher() {
		mExplicitHandlersMap = new ConcurrentHashMap<Integer, TimeoutDeviceExtendJsonResultHandler>();
		mSaveClassMap = new ConcurrentHashMap<Integer, Class>();
		mIndistinctHandersList = new LinkedList<DeviceExtendByteResultHandler>();
	}

	public static DeviceExtendDispatcher getInstance() {
		if (mInstance == null) {
			synchronized (DeviceExtendDispatcher.class) {
				if (mInstance == null) {
					mInstance = new DeviceExtendDispatcher();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 添加显示的设备扩展回调
	 */
	public <T extends DeviceExtendJsonRequest> void addExplicitDeviceExtendResultHandler(DeviceExtendJsonResultHandler handler, T request) {		
		// Registering the same request_id again replaces the earlier handler and restarts its
		// timeout from now.
		int request_id = request.request_id;
		@SuppressWarnings("rawtypes")
		Class cls = request.getClass();
		if(mExplicitHandlersMap != null){
			mExplicitHandlersMap.put(request_id, new TimeoutDeviceExtendJsonResultHandler(System.currentTimeMillis(), handler));
			putClsToClassMap(request_id, cls);	
		}
		// Called on every registration; it does nothing while a timer is already running.
		startFixedRateExecutor();
	}

	/**
	 * Drops both the handler and its reply class; handerData calls this after dispatching a reply.
	 */
	public void removeExplicitDeviceExtendResultHandler(int requestId) {
		if(mExplicitHandlersMap != null){
			mExplicitHandlersMap.remove(requestId);
			mSaveClassMap.remove(requestId);
		}
	}

	public void addIndistinctDeviceExtendResultHandler(DeviceExtendByteResultHandler handler) {
		if(mIndistinctHandersList != null){
			synchronized (mIndistinctHandersList) {
				mIndistinctHandersList.add(handler);
			}
		}
	}

	/**
	 * Matches by identity rather than equals and removes only the first match; null entries are
	 * skipped.
	 */
	public void removeIndistinctDeviceExtendResultHandler(DeviceExtendByteResultHandler handler) {
		if(mIndistinctHandersList != null){
			synchronized (mIndistinctHandersList) {
			Iterator<DeviceExtendByteResultHandler> iterator = mIndistinctHandersList.iterator(); 
			while (iterator.hasNext()) {  
				DeviceExtendByteResultHandler handler2 = iterator.next();  
				if (handler2 != null) {
					if (handler2 == handler) {  
						iterator.remove(); // 使用迭代器的删除方法删除   
						return;
					} 
				} 
			}
			}
		} 
	}

	@SuppressWarnings("rawtypes")
	private void putClsToClassMap(int requestId, Class cls) {
		Class resultClass = null;
		if (cls == GarageDoorControlRequest.class) {
			resultClass = GarageDoorControlResult.class;
		} else if (cls == GetGarageDoorStateRequest.class) {
			resultClass = GetGarageDoorStateResult.class;
		} else if (cls == SportDvGetSDStorageInfoRequest.class) {
			resultClass = SportDvGetSDStorageInfoResult.class;
		} else if (cls == SportDvGetSDRecordListRequest.class) {
			resultClass = SportDvGetSDRecordListResult.class;
		} else if (cls == SportDvDeleteSDRecordRequest.class) {
			resultClass = SportDvDeleteSDRecordResult.class;
		} else if (cls==SportDvGetConfigRequest.class) {
			resultClass = SportDvGetConfigResult.class;
		} else if (cls==SportDvSetConfigRequest.class) {
			resultClass = SportDvSetConfigResult.class;
		} else if (cls==SportDvGetDevSpecificationRequest.class){
			resultClass = SportDvGetDveSpecificationResult.class;
		} else if (cls == DvGetBatteryStatusRequest.class) {
			resultClass = DvGetBatteryStatusResult.class;
		} else if (cls == DvGetSignalStatusRequest.class) {
			resultClass = DvGetSignalStatusResult.class;
		} else if (cls == DvGetSdStatusRequest.class) {
			resultClass = DvGetSdStatusResult.class;
		} else if (cls == DvSnapshotRequest.class) {
			resultClass = DvSnapshotResult.class;
		} else if (cls == DvControlRecordRequest.class) {
			resultClass = DvControlRecordResult.class;
		} else if (cls == DvGetRecordStatusRequest.class) {
			resultClass = DvGetRecordStatusResult.class;
		} else if (cls == FloorLampControlLinkSwitchRequest.class) {
			resultClass = FloorLampControlLinkSwitchResult.class;
		} else if (cls == FloorLampObtainLinkSwitchStateRequest.class) {
			resultClass = FloorLampObtainLinkSwitchStateResult.class;
		} else if (cls == GetPresetPointsRequest.class) {
			resultClass = GetPresetPointsResult.class;
		} else if (cls == GetPresetPointImageRequest.class) {
			resultClass = GetPresetPointImageResult.class;
		} else if (cls == SetPresetPointsRequest.class) {
			resultClass = SetPresetPointsResult.class;
		} else if (cls == GoPresetPointRequest.class) {
			resultClass = GoPresetPointResult.class;
		} else if (cls == SetDefensePresetPointRequest.class) {
			resultClass = SetDefensePresetPointResult.class;
		}
		if(resultClass != null){
			mSaveClassMap.put(requestId, resultClass);
		}
	}

	/**
	 * 设备扩展结果回调分发到具体的请求回调
	 */
	public void handerData(final byte[] data) {
		// doInBackground only passes the array through; all parsing and callbacks happen in
		// onPostExecute.
		new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				return (byte[]) params[0];
			}

			@Override
			protected void onPostExecute(Object object) {
				byte[] data = (byte[]) object;
				DeviceExtendParser parser = new DeviceExtendParser();
				// cmd is null when the payload is not JSON or has no cmd field, and notifyData
				// then does nothing.
				String cmd = parser.parseRequestCmd(data);
				notifyData(cmd, data);
				// 通知设备扩展独立回调
				if(mIndistinctHandersList !=null){
					// Handlers are called on a copy taken under the lock, so a handler may add or
					// remove handlers during its callback without disturbing the iteration, and
					// the lock is not held while calling out.
					List<DeviceExtendByteResultHandler> snapshot;
					synchronized (mIndistinctHandersList) {
						snapshot = new ArrayList<DeviceExtendByteResultHandler>(mIndistinctHandersList);
					}
					for(DeviceExtendByteResultHandler l : snapshot){
						l.onSuccess(data);
					}
				}
				// 通知设备扩展显式回调
				DanaLog.d("DanaDevSession", "handerData into string = " + new String(data));
				// Every payload, notifications included, is also tried as a reply; only one whose
				// request_id matches a pending handler is dispatched.
				DeviceExtendJsonResult baseResult = parser.parseResultToBaseResult(data);
				if (baseResult != null) {
					DanaLog.d("DanaDevSession", "base result != null");
					TimeoutDeviceExtendJsonResultHandler handler = mExplicitHandlersMap.get(baseResult.request_id);
					if (handler != null) {
						DanaLog.d("DanaDevSession", "handler != null");
						@SuppressWarnings("unchecked")
						DeviceExtendJsonResult result = (DeviceExtendJsonResult) parser.parseResult(data, mSaveClassMap.get(baseResult.request_id));
						// 分发返回结果
						DanaLog.d("DanaDevSession", "handerData: code = " + baseResult.code);
						// Code 0 means success; any other code goes to onFailure together with the
						// decoded result.
						if (baseResult.code != 0) {
							DanaLog.d("DanaDevSession", "handler on failure");
							handler.onFailure(result, baseResult.code);
						} else {
							DanaLog.d("DanaDevSession", "handler on success");
							handler.onSuccess(result);
						}
						// Removing after one reply means a later reply with the same id is ignored
						// and the timeout sweep will not fail this request again.
						removeExplicitDeviceExtendResultHandler(baseResult.request_id);
					}
				}
			}
		}.execute(data);
	}
	
	private void notifyData(String cmd, byte[] data) {
		// The record-status notification is the only command handled here; it is rebroadcast with
		// the same constant used as both action and extra key.
		if("NotifyRecordStatusChange".equals(cmd)){
			DeviceExtendParser parser = new DeviceExtendParser();
			DvNotifyRecordStatusChangeRequest notify = parser.parseRequest(data, DvNotifyRecordStatusChangeRequest.class);
			if(notify != null){
				Intent intent = new Intent();
				intent.putExtra(DvNotifyRecordStatusChangeRequest.EXTRA_NOTIFY_RECORD_STATUS, notify);
				intent.setAction(DvNotifyRecordStatusChangeRequest.EXTRA_NOTIFY_RECORD_STATUS);
				Velravik.getContext().sendBroadcast(intent);
			}
		}
	}
	
	/**
	 * Synchronized with stop so at most one timer exists; the first sweep runs 4 seconds after
	 * start and then every 4 seconds.
	 */
	private synchronized void startFixedRateExecutor() {
		if(mSheduleService == null){
			Log.d("timeoutchecke", "startFixedRateExecutor");
			mSheduleService= Executors.newSingleThreadScheduledExecutor();
			mSheduleService.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					Log.d("timeoutchecke", "fixrate check");
					removeTimeoutHanlder();
					// With no pending handlers the timer shuts itself down, and the next
					// registration creates a new one.
					if(mExplicitHandlersMap.size() == 0){
						stopFixedRateExecutor();
					}
				}
			}, 4, 4, TimeUnit.SECONDS);
		}
	}
	
	private synchronized void stopFixedRateExecutor(){
		if(mSheduleService != null){
			// shutdown lets a sweep already running finish but schedules no more.
			mSheduleService.shutdown();
			mSheduleService = null;
			Log.d("timeoutchecke", "stopFixedRateExecutor ");
		}
	}
	
	private void removeTimeoutHanlder() {
		if(mExplicitHandlersMap != null){
			// ConcurrentHashMap allows removing entries while iterating its entry set, so no
			// ConcurrentModificationException is thrown here.
			for( Map.Entry<Integer, TimeoutDeviceExtendJsonResultHandler> entry : mExplicitHandlersMap.entrySet() ){
				Log.d("timeoutchecke", "entry alive time =  "+(System.currentTimeMillis() - entry.getValue().getCreateTime()) );
				if( entry.getValue().isTimeout(TIME_OUT_THRESHOLD, System.currentTimeMillis())){
					// A timed-out handler is told with a null result and code -100, then both map
					// entries for its id are removed.
					entry.getValue().onFailure(null, -100);
					Log.d("timeoutchecke", "entry onFailure: timeout requsetId = "+entry.getKey());
					mExplicitHandlersMap.remove(entry.getKey());
					mSaveClassMap.remove(entry.getKey());
				}
			}
		}
	}
}
