/*
 * Changes the home name tied to a gateway uid and, on success, saves it on the locally stored
 * gateway. requestModifyHomeName keeps the new name and sends the command. The reply, matched by
 * serial and command 11, updates the gateway found by the reply's uid. Async failures are posted
 * as a ModifyHomeNameEvent carrying the uid so they reach the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

public abstract class ModifyHomeNameModel extends BaseRequest {

    private static final String TAG = ModifyHomeNameModel.class.getSimpleName();
    private Context context;

    private String homeName;

    public ModifyHomeNameModel(Context context) {
        this.context = context;
    }

    /**
     * 修改网关名称
     */
    public void requestModifyHomeName(String uid, String userName, String homeName) {
        // Stored for the reply handler, which writes it to the gateway.
        this.homeName = homeName;
        Command command = RequestFactory.sendUserHome(context, userName, uid, homeName);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(ModifyHomeNameEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 11) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            String uid = event.getUid();
            // A reply with an empty uid stops the request but skips the save,
            // onModifyHomeNameResult and the listener, so the caller gets no result for it.
            if (!StringUtil2.isEmpty(uid)) {
                if (event.getResult() == 0) {
                    GatewayDao dao = GatewayDao.getInstance();
                    Gateway gateway = dao.getByUid(uid);
                    // If no gateway is stored for the uid, nothing is saved, yet the callback
                    // still reports result 0.
                    if (gateway != null) {
                        gateway.setHomeName(homeName);
                        dao.save(gateway);
                    }
                }
                onModifyHomeNameResult(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(
                new ModifyHomeNameEvent(uid, 11, serial, result));
    }

    public abstract void onModifyHomeNameResult(String uid, long serial, int result);
}
