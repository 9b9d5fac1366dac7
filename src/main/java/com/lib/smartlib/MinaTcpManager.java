/*
 * Bridges the login flow to the bound MinaTcpService. connect stores the token and device id and
 * binds the service. The connection callback then opens the socket with those stored values and
 * registers this object as the data callback. Incoming data arrives through onData and is fanned
 * out to every registered MsgCallback under a shared lock. init must supply a context before
 * connect, since binding uses it.
 */
package com.lib.smartlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lib.smartlib.callback.MsgCallback;
import com.lib.smartlib.tcp.MinaTcpService;
import com.lib.smartlib.tcp.callback.TcpCallback;

import java.util.ArrayList;

public class MinaTcpManager implements TcpCallback {
    private Context context = null;
    private MinaTcpService tcpService = null;

    /**
     * Set by connect before binding, because binding completes asynchronously and these values are
     * read only when onServiceConnected fires.
     */
    private String token = null;
    private Long deviceId = 0L;

    private final Object lock = new Object();

    private boolean debug = false;

    private ArrayList<MsgCallback> callbacks = new ArrayList<>();

    private static class ManagerHolder {
        private static MinaTcpManager instance = new MinaTcpManager();
    }

    public static MinaTcpManager getInstance() {
        return ManagerHolder.instance;
    }

    private MinaTcpManager() {

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            tcpService = ((MinaTcpService.ServiceBinder) service).getService();
            // The socket is opened only when connect has stored a token; otherwise the service
            // stays bound but idle.
            if(token != null && deviceId != null) {
                tcpService.connect(token, deviceId);
                tcpService.setCallback(MinaTcpManager.this);
                // The retry flag follows the debug value as it stands at the moment the service
                // connects.
                tcpService.setRetryEnabled(debug);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void bindService() {
        Intent service = new Intent(context, MinaTcpService.class);
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        if (tcpService != null) {
            // tcpService doubles as the bound marker: it is set only once binding completes, so a
            // disconnect before then neither unbinds nor stops the socket.
            context.unbindService(serviceConnection);
            tcpService = null;
        }
    }

    public void send(int msgid, String msg) {
        if (tcpService != null) {
            tcpService.sendData(msgid, msg);
        }
    }

    @Override
    public void onData(long from, int msgid, String msg) {
        synchronized (lock) {
            if(debug)
                Log.i("MinaTcpManager","onMsgReceive size:" + callbacks.size());
            // Iterating a copy lets a callback add or remove callbacks from inside onMsgReceive:
            // the lock is reentrant on the same thread, and the changes apply from the next
            // message.
            for (MsgCallback callback : new ArrayList<>(callbacks)) {
                callback.onMsgReceive(from, msgid, msg);
            }
        }
    }

    public void init(Context appContext) {
        // The application context is kept, so the binding is not tied to whichever Activity was
        // passed in.
        context = appContext.getApplicationContext();
    }

    public void addCallback(MsgCallback callback) {
        synchronized (lock) {
            // Duplicates are ignored, so adding the same callback twice still delivers each
            // message once.
            if(!callbacks.contains(callback)) {
                callbacks.add(callback);
                if(debug)
                    Log.i("MinaTcpManager","add callback:" + callback + "callback size:" + callbacks.size());
            }
        }
    }

    public void connect(String token, Long deviceId) {
        this.token = token;
        this.deviceId = deviceId;

        // the actual connect happens once the service is bound
        bindService();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void disconnect() {
        if (tcpService != null) {
            tcpService.disconnect();
            unbindService();
        }
    }

    public void removeCallback(MsgCallback callback) {
        synchronized (lock) {
            if(callbacks.contains(callback)) {
                callbacks.remove(callback);
                if(debug)
                    Log.i("MinaTcpManager","remove callback:" + callback + "callback size:" + callbacks.size());
            }
        }
    }
}
