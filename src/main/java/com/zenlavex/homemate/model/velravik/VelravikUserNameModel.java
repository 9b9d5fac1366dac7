/*
 * The lazily created singleton sends the list of names asynchronously and waits for a
 * VelravikSearchUserNameEvent. The first accepted cmd-137 reply stops the request, unregisters the
 * model, logs the name list on success and is forwarded to the listener; nothing is stored.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Looks up Velravik user names and hands the command-137 reply to the listener.
 */
public class VelravikUserNameModel extends BaseRequest {

    private static VelravikUserNameModel instance;

    private VelravikUserNameModel() {
    }

    public static VelravikUserNameModel getInstance() {
        if (instance == null) {
            instance = new VelravikUserNameModel();
        }
        return instance;
    }

    public void searchUserNames(List<String> userNames) {
        Command command = RequestFactory.sendAccessTokens(mContext, userNames);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(VelravikSearchUserNameEvent event) {
        long serial = event.getSerial();
        // Events with another serial or command are ignored.
        if (!needProcess(serial)
                || event.getCmd() != 137) {
            return;
        }
        stopRequest(serial);
        unregisterEvent(this);
        if (event.isSuccess()) {
            // Success only adds logging; the listener receives the event either way.
            AppLogger.getBinLogger().d(event.getUserNameList());
        }
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String familyId, long serial, int errorCode) {
        // Failure is posted as a cmd-137 event with the error code and a null list, so it follows
        // the reply path.
        EventBus.getDefault().post(new VelravikSearchUserNameEvent(137,
                serial, errorCode, null));
    }
}
