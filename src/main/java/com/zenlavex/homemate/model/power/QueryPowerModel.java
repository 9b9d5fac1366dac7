/*
 * Sends a device info query for one device and passes the matching QueryPowerEvent, or an event
 * built from an async exception, to eventDataListener.
 */
package com.zenlavex.homemate.model.power;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

/**
 * Description:获取设备功率model
 *
 */
public class QueryPowerModel extends BaseRequest {
	private String userId;
	private String deviceId;

	public QueryPowerModel(Context mContext){
		this.mContext = mContext;
	}

	/*向设备发送查询功率命令*/
	public void queryPower(String userId, String deviceId) {
		// Stored so onAsyncException can name the device; a later query overwrites both values.
		this.userId = userId;
		this.deviceId = deviceId;
		Command command = RequestFactory.sendDeviceInfoQuery(mContext, userId,deviceId);
		doRequestAsync(mContext, this, command);
	}

	/*取消查询功率*/
	public void cancelQuery() {
		unregisterEvent(this);
		stopRequest();
	}

	
	/**
	 * Only a reply whose serial this request still waits for and whose cmd is 128 is handled;
	 * every other reply is just logged. No listener call is made when isUpdateData holds for the
	 * reply.
	 */
	public final void onEventMainThread(QueryPowerEvent event) {
		long reSerial = event.getSerial();
		if (needProcess(reSerial) && event.getCmd() == 128) {
			unregisterEvent(this);
			if (!isUpdateData(reSerial, event.getResult())) {
				stopRequest(reSerial);
				if(eventDataListener != null) {
					eventDataListener.onResultReturn(event);
				}
			}
		} else {
			AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal."
					+ "reSerial:" + reSerial + ",serial:" + mSerials);
		}
	}

	
	@Override
	protected void onAsyncException(String className, long serial, int exceptionCode) {
		// Builds a substitute event: cmd 128, the class name in the uid slot, the last queried
		// deviceId, the exception code as result and no power data.
		QueryPowerEvent event = new QueryPowerEvent(128, 
				serial, className, deviceId, exceptionCode,null);
		if(eventDataListener != null) {
			eventDataListener.onResultReturn(event);
		}
	}
}
