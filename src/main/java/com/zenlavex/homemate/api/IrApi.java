/*
 * Starts and stops IR learning and adds, modifies and deletes IR keys. Each method builds a new
 * request object on context2, overrides its result hook with an empty body, sets the caller's
 * listener and then sends. Because each call gets its own object, unlike the shared controller in
 * ControlApi, the listeners of calls made close together don't replace one another. Only addIrKey
 * wraps the callback, to unpack the parts of the added key.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddIrKeyBase;
import com.zenlavex.homemate.model.DeleteIrKeyRequest;
import com.zenlavex.homemate.model.ModifyIrKeyModel;
import com.zenlavex.homemate.model.StartLearningRequest;
import com.zenlavex.homemate.model.StopLearningRequest;

public class IrApi extends BaseApi {

    /**
     * Taken from getAppContext, while the inherited context comes from getContext; every request
     * here uses this one.
     */
    protected final static Context context2 = ViHomeApplication.getAppContext();

    public static void startLearning(String uid, String deviceId, String deviceType, String utid, int hasArg, String extAttr, String irDeviceName, EventCallback eventDataListener) {
        StartLearningRequest request = new StartLearningRequest(context2) {
            @Override
            public void onStartLearningResult(String cmd, long localTime, int requestId) {
            }
        };
        request.setEventDataListener(eventDataListener);
        // deviceId goes before uid here, the reverse of this method's own parameter order;
        // stopLearning and addIrKey do the same.
        request.startStartLearning(deviceId, uid, deviceType, utid, hasArg, extAttr, irDeviceName);
    }

    public static void stopLearning(String uid, String deviceId, String deviceType, EventCallback eventDataListener) {
        StopLearningRequest request = new StopLearningRequest(context2) {
            @Override
            public void onStopLearningResult(String cmd, long localTime, int requestId) {
            }
        };
        request.setEventDataListener(eventDataListener);
        request.stopStartLearning(deviceId, uid, deviceType);
    }

    public static void addIrKey(String uid, String deviceId, String deviceType, String utid, int keyNo, String irDeviceName, int hasArg, int simulatorLength, final EventCallback.ArrayEventCallback callback) {
        AddIrKeyBase addIrBase = new AddIrKeyBase(context2) {
            @Override
            public void onIrKeyResult(String cmd, long localTime, int requestId) {
            }
        };
        addIrBase.setEventDataListener(new ResultCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Events other than AddIrKeyEvent are dropped, and so is every result when
                // callback is null, so the caller hears nothing for them.
                if (callback != null && event instanceof AddIrKeyEvent) {
                    AddIrKeyEvent addIrKeyEvent = (AddIrKeyEvent) event;
                    // Passes the event, then getDeviceIr() and then getKkIr() as the array values,
                    // in that order.
                    callback.onArrayEvent(event, addIrKeyEvent.getDeviceIr(), addIrKeyEvent.getKkIr());
                }
            }
        });
        addIrBase.addIrKey(deviceId, uid, deviceType, utid, keyNo, irDeviceName, hasArg, simulatorLength);
    }

    /**
     * Keeps uid first, matching its parameters, and forwards utid and the name to
     * ModifyIrKeyModel.
     */
    public static void updateIrKey(String uid, String mid, String deviceType, String utid, String irDeviceName, EventCallback eventCallback) {
        ModifyIrKeyModel request = new ModifyIrKeyModel(context2) {
            @Override
            public void onModifyIrKeyResult(String cmd, long localTime, int requestId) {
            }
        };
        request.setEventDataListener(eventCallback);
        request.requestModifyIrKey(uid, mid, deviceType, utid, irDeviceName);
    }

    /**
     * Sends a DeleteIrKeyRequest for keyNo under irDeviceName on mid; no device record is modified
     * here.
     */
    public static void updateIrDevice(String uid, String mid, String deviceType, String irDeviceName, int keyNo, EventCallback eventCallback) {
        DeleteIrKeyRequest request = new DeleteIrKeyRequest(context2) {
            @Override
            public void onDeleteIrKeyResult(String cmd, long localTime, int requestId) {
            }
        };
        request.setEventDataListener(eventCallback);
        request.deleteIrKey(uid, mid, deviceType, irDeviceName, keyNo);
    }
}
