/*
 * Uploads table rows to the server and, after success, writes their sequence values locally.
 * syncData turns each row map into a JSON object, sends the array with the dataType, and keeps
 * both for later. The SyscnDataEvent reply with cmd 253 and an accepted serial is handled only
 * when isUpdateData returns false for its serial and result; then the request stops, a successful
 * reply's rows are saved, and the listener is called. Failed requests are posted as the same event
 * type.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.IrDao;
import com.zenlavex.homemate.event.SyscnDataEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步数据的业务类
 *
 */
public class SyncDataModel extends BaseRequest {

    private List<HashMap<String, String>> dataList;
    private String dataType;

    public void syncData(String uid, String dataType, List<HashMap<String, String>> dataList) {
        // A null list sends nothing and keeps the fields from the previous call.
        if (dataList != null) {
            this.dataList = dataList;
            this.dataType = dataType;
            int size = dataList.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                HashMap<String, String> data = dataList.get(i);
                // Each map becomes one object with the same keys, e.g.
                // {"deviceIrId":"d1","sequence":"3"}.
                JSONObject jsonObject = new JSONObject(data);
                array.put(jsonObject);
            }
            Command command = RequestFactory.sendTableData(mContext, uid, dataType, array);
            doRequestAsync(mContext, this, command);
        }
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(SyscnDataEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 253) {
            unregisterEvent(this);
            // When isUpdateData returns true, the request is not stopped and no listener or save
            // step runs.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // Only an order that the server took is stored.
                if (event.isSuccess()) {
                    saveSyncedData(event);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    private void saveSyncedData(SyscnDataEvent event) {
        // Only "deviceIr" and "kkIr" rows are written locally; each type reads its id from its own
        // key ("deviceIrId" or "kkIrId") and stores the "sequence" string as given.
        if (dataList != null&&dataType.equals("deviceIr")) {
            Iterator<HashMap<String, String>> it = dataList.iterator();
            DeviceIrDao deviceIrDao = DeviceIrDao.getInstance();
            while (it.hasNext()) {
                HashMap<String, String> data = it.next();
                deviceIrDao.updateSequence(data.get("deviceIrId"), data.get("sequence"));
            }
        }else if (dataList != null&&dataType.equals("kkIr")) {
            Iterator<HashMap<String, String>> it = dataList.iterator();
            IrDao irDao = IrDao.getInstance();
            while (it.hasNext()) {
                HashMap<String, String> data = it.next();
                irDao.updateSequence(data.get("kkIrId"), data.get("sequence"));
            }
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The failure uses cmd 253, so it goes through the same handler as a server reply.
        EventBus.getDefault().post(new SyscnDataEvent(253, serial, errorCode));
    }

}
