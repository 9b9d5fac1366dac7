/*
 * Base class for objects that send commands and listen for reports on the event bus.
 * doRequestAsync checks the network and sends each command from a new thread through
 * ConnectionManager, and returnResult uses it to acknowledge a report. Incoming events reach
 * onEventBackgroundThread, which forwards to onBackgroundThreadReport only those command codes
 * previously added by registerEvent(request, cmd). unregisterEvent removes the bus registration
 * and forgets every accepted code.
 */
package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.mina.util.ConcurrentHashSet;

public class BaseEventRequest {


    protected ResultCallback eventDataListener;
    protected Context mContext;
    /**
     * Command codes this object reacts to; filled by registerEvent when given a cmd and emptied by
     * unregisterEvent.
     */
    private ConcurrentHashSet<Integer> mAcceptCmds = new ConcurrentHashSet<>();

    /**
     * 回复服务器（或主机）的上报：同样的cmd和serial，status为处理结果
     */
    protected void returnResult(String uid, int cmd, long serial, int result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("status", result);
            doRequestAsync(RequestFactory.buildRequest(mContext, jsonObject, cmd, serial, null));
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 异步请求
     */
    protected synchronized void doRequestAsync(Command cmd) {
        // A null context skips the network check and sends anyway. With no network the command is
        // dropped after a log line, and the caller gets no error.
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            AppLogger.getCommDebugLogger().error("doRequestAsync()-Network disconnect.");
        } else {
            if (cmd == null) {
                AppLogger.getCommDebugLogger().error("doRequestAsync()-Can't obtain command." );
                // A null command is thrown for only when the network check passes or is skipped;
                // with no network it is just logged.
                throw new NullPointerException("Command is empty.");
            } else {
                // Sending happens off the calling thread and the method returns right after
                // start(), so the synchronized lock covers only the checks and the thread
                // creation.
                new Thread() {
                    @Override
                    public void run() {
                        String uid = cmd.getUid();
                        byte[] data = cmd.getData();
                        boolean hasUid = StringUtil2.isNotEmpty(uid);
                        RequestConfig requestConfig = new RequestConfig();
                        // Type 1 is the onlyRequest send type. With a uid the request goes to the
                        // server (target 1, state 2); without one, state 0 allows all routes and
                        // target keeps its default 0, the gateway.
                        requestConfig.type = 1;
                        if(hasUid){
                            requestConfig.target = 1;
                            requestConfig.state = 2;
                        }else{
                            requestConfig.state = 0;
                        }
                        ConnectionManager.send("server", data, requestConfig, cmd.getSerial());
                    }
                }.start();

            }
        }
    }

    /**
     * 回调结果
     *
     * @param event
     */
    protected void onBackgroundThreadReport(BaseEvent event) {
        //Can override this method.
    }

    /**
     * Must be final.
     *
     * @param event
     */
    public final void onEventBackgroundThread(BaseEvent event) {
        // Events for codes not added through registerEvent are ignored. For example, after
        // registerEvent(this, 32) an event with cmd 32 is passed on and one with cmd 15 is not.
        if (event != null) {
            int cmd = event.getCmd();
            if (mAcceptCmds.contains(cmd)) {
                onBackgroundThreadReport(event);
            }
        }
    }

    protected void registerEvent(BaseEventRequest request) {
        if (!EventBus.getDefault().isRegistered(request)) {
            EventBus.getDefault().register(request);
        }
    }

    protected void registerEvent(BaseEventRequest request, int cmd) {
        if (!EventBus.getDefault().isRegistered(request)) {
            try {
                EventBus.getDefault().register(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The code is added to this object's set even when the bus registration fails or already
        // existed.
        mAcceptCmds.add(cmd);
    }

    protected void unregisterEvent(BaseEventRequest request) {
        if (EventBus.getDefault().isRegistered(request)) {
            try {
                EventBus.getDefault().unregister(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The set is cleared whether or not the object was registered, so codes must be added
        // again after registering anew.
        mAcceptCmds.clear();
    }

    public void setEventDataListener(ResultCallback eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

}
