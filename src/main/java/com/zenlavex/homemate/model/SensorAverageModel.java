/*
 * Queries a sensor's data of one data type and stores a successful reply as hourly data.
 * querySensorAverage records the uid, device id and sensor id in fields before sending. The 163
 * reply reaches onEventMainThread, which saves through saveSensorData using those fields and then
 * tells the listener. Failures go to the listener directly with a null data list.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 查询sensor指定数据类型信息 (ID 163)
 */
public class SensorAverageModel extends BaseRequest {
    
    private String uid;
    private String deviceId;
    private String sensorId;
    
    public SensorAverageModel(Context context){
        this.mContext = context;
    }

    /**
     * The ids are kept in fields so the reply can be saved under them. A second query before the
     * reply stops the earlier one, so its reply is not saved under the new ids.
     */
    public void querySensorAverage(String uid, String deviceId, String sensorId, int dataType) {
        stopRequest();
        this.deviceId = deviceId;
        this.uid = uid;
        this.sensorId = sensorId;
        Command command = RequestFactory.sendDataTypeQuery(mContext, uid, deviceId, sensorId, dataType);
        doRequestAsync(mContext, this, command);
    }

    public void cancelQuery() {
        unregisterEvent(this);
        stopRequest();
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(SensorAverageEvent event) {
        long reSerial = event.getSerial();
        // Unregistration comes before the isUpdateData check, so when that check returns true the
        // data is neither saved nor passed on.
        if (needProcess(reSerial) && event.getCmd() == 163) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            saveSensorData(event);
            if(eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." +
                             "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 保存数据
     *
     * @param event
     */
    private void saveSensorData(BaseEvent event) {
        // Saves only when the result is 0, the list is non-null and deviceId is non-empty; the
        // data type is stored as text, so 2 becomes "2". The casts assume a SensorAverageEvent,
        // which is what the only caller passes; any other event type would throw
        // ClassCastException.
        if (event.getResult() == 0) {
            int dataType = ((SensorAverageEvent) event).getDataType();
            List dataList = ((SensorAverageEvent) event).getDataList();
            if (dataList != null) {
                if (!StringUtil2.isEmpty(deviceId)) {
                    SensorHourDataDao sensorHourDataDao = new SensorHourDataDao();
                    sensorHourDataDao.saveHourData(deviceId, uid, "" + dataType, sensorId,dataList);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(final String tag, final long serial, int result) {
        // This event is not posted to the bus, so needProcess and the 163 check are skipped and
        // nothing is saved.
        SensorAverageEvent event = new SensorAverageEvent(163, serial,
                             result, null);

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }
}
