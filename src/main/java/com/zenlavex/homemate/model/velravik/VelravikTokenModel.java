/*
 * The lazily created singleton sends the request asynchronously, and the reply arrives as a
 * VelravikGetTokenEvent. The handler stops the request, unregisters the model, saves the token on
 * success and forwards the event to the listener; a failed send posts the same event type, so
 * listeners see one path for both.
 */
package com.zenlavex.homemate.model.velravik;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.camera.velravik.VelravikSharePreference;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * Requests a Velravik access token for a family and stores it per family when the command-148 reply
 * succeeds.
 */
public class VelravikTokenModel extends BaseRequest {

    private static VelravikTokenModel instance;

    private VelravikTokenModel() {
    }

    public static VelravikTokenModel getInstance() {
        if (instance == null) {
            instance = new VelravikTokenModel();
        }
        return instance;
    }

    public void requestAccessToken(String familyId, String appId) {
        Command command = RequestFactory.sendFamilyCodeJoin(mContext, familyId, appId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(VelravikGetTokenEvent event) {
        long serial = event.getSerial();
        // Events for other serials or commands are ignored and leave the model registered.
        if (!needProcess(serial)
                || event.getCmd() != 148) {
            return;
        }
        stopRequest(serial);
        // Unregistering here means only the first accepted reply is handled.
        unregisterEvent(this);
        if (event.isSuccess()) {
            AppLogger.getDataLogger().d(event.getVelravikGetTokenBean());
            VelravikGetTokenBean velravikGetTokenBean = event.getVelravikGetTokenBean();
            // The token is saved under the family current when the reply arrives, not under the
            // familyId passed to requestAccessToken.
            String familyId = FamilyManager.getCurrentFamilyId();
            VelravikSharePreference.setVelravikAccessTokenByFamilyId(mContext, velravikGetTokenBean, familyId);
        }
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String familyId, long serial, int errorCode) {
        // The failure is posted as a cmd-148 event with the error code and a null bean, so it
        // reaches onEventMainThread like a real reply.
        EventBus.getDefault().post(new VelravikGetTokenEvent(148,
                serial, errorCode, null));
    }
}
