/*
 * Sends an add-identify command built from a type, an identification and a remark. The parsed
 * response is reduced to the number from getValid_nbr and a timestamp for AddIdentifyCallback.
 * Status events it raises itself carry command 10 instead of the base command code.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;

import de.greenrobot.event.EventBus;

public class BleAddIdentifyRequest extends BleRequest<BleAddIdentifyInfoResponse> {
    private AddIdentifyCallback mAddIdentifyCallback;

    public void addIdentify(int type, String identification){
        // Same as the remark form, with an empty remark.
        sendAddIdentify(type, identification, "");
    }

    public void addIdentifyWithRemark(int type, String identification, String remark) {
        sendAddIdentify(type, identification, remark);
    }

    public void sendAddIdentify(int type, String identification, String remark) {
        // Registers this request on EventBus and starts the resend loop in BleRequest.
        sendCommand(this, BleCommandFactory.buildAddIdentify(type, identification, remark));
    }
    public void setAddIdentifyCallback(AddIdentifyCallback callback) {
        mAddIdentifyCallback = callback;
    }

    @Override
    protected void onResult(int status, BleAddIdentifyInfoResponse result) {
        // Both stay 0 when the payload was empty or failed to parse; with no callback set the
        // result is dropped.
        int userId = 0;
        long timestamp = 0;
        if (result != null) {
            userId = result.getValid_nbr();
            timestamp = result.getTimestamp();
        }
        if (mAddIdentifyCallback != null) {
            mAddIdentifyCallback.onAddIdentifyResult(status, userId, timestamp);
        }
    }

    @Override
    protected final void postStatusEvent(final String uid, final long serial, final int status) {
        final BleEvent event = new BleEvent(serial, "");
        event.setCmd(10);
        event.setMac(uid);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    public interface AddIdentifyCallback {
        void onAddIdentifyResult(int status, int userId, long timestamp);
    }
}
