/*
 * Starts a server load and, when the load finishes, broadcasts one local Intent for each pending
 * serial. load records the request's serial in the shared LoadSerialRegistry, registers this
 * object as a ServerLoader listener and then starts the load. onLoadFinished sends the same result
 * to every serial still in the registry's pending set. The action of each broadcast is built from
 * the serial, so a receiver only gets the event for its own request.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.core.load.server.LoadListener;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LocalBroadcastUtil;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 根据LoadParam.serial广播数据加载完成事件.
 *
 */
public class LoadBroadcaster implements LoadListener{
    private Context context;

    public LoadBroadcaster(Context context) {
        this.context = context;
    }

    public void load(LoadParam loadParam) {
        if (loadParam != null) {
            long serial = loadParam.serial;
            if (serial > 0) {
                // Only positive serials are tracked. With the default of -1 the load still runs,
                // but no broadcast is addressed to it.
                LoadSerialRegistry.getInstance().addPendingSerial(serial);
            }
            // The listener is registered before load is called, so a finish callback raised while
            // load runs still reaches this object.
            ServerLoader.getInstance(context).addListener(this);
            ServerLoader.getInstance(context).load(loadParam);
        }
    }

    @Override
    public void onLoadFinished(List<String> existUidList, int result) {
        // The list of existing uids is not used, and every event carries an empty uid.
        broadcastLoadEvent("", result);
    }

    /**
     * 广播所有待处理序列号的数据加载事件,注意!!!为所有序列号发送同一个结果值.
     * @param uid
     * @param result
     */
    private void broadcastLoadEvent(String uid, int result) {
        // Locking on this instance keeps two finish callbacks on the same broadcaster from sending
        // over the pending set at the same time.
        synchronized (this) {
            ConcurrentHashSet<Long> pendingSerials = LoadSerialRegistry.getInstance().getPendingSerials();
            if (CollectionUtil.isNotEmpty(pendingSerials)) {
                AppLogger.getCommLogger().debug("serials:" + pendingSerials);
                for (long pendingSerial : pendingSerials) {
                    LoadEvent loadEvent = new LoadEvent(uid, pendingSerial, result, null);
                    // Example: serial 42 gives the action "LOADED_DATA42", and only receivers
                    // registered for that action get it.
                    Intent intent = new Intent("LOADED_DATA" + pendingSerial);
                    intent.putExtra("LOAD_EVENT", loadEvent);
                    LocalBroadcastUtil.sendBroadcast2(context, intent);
                }

            }
        }
    }
}
