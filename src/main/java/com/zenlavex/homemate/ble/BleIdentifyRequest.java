/*
 * Sends an identify item (a type plus data) and reports in two steps. The direct response goes to
 * onIdentifyResult. For fingerprint data, a later property report with command 164 goes to
 * onIdentifyResultWithData together with the stored data. A timeout is started after a successful
 * fingerprint response and cancelled when that report arrives. Status events raised locally carry
 * command 11.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.callback.ReportListener;
import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;

import de.greenrobot.event.EventBus;

public class BleIdentifyRequest extends BleTimedRequest<BleAddIdentifyInfoResponse> implements ReportListener {
    private IdentifyCallback identifyCallback;
    private String identifyData;


    @Override
    protected int getCmd() {
        return 164;
    }

    @Override
    protected ReportListener getReportListener() {
        return this;
    }

    public void sendIdentify(int type, String data) {
        identifyData = data;
        // Stops any earlier identify still in flight by unregistering and cancelling it, so its
        // late response cannot reach the callback meant for this one.
        stopRequest();
        sendCommand(this, BleCommandFactory.buildAddIdentifyItem(type, data));
    }

    public void setIdentifyCallback(IdentifyCallback callback) {
        identifyCallback = callback;
    }

    @Override
    protected void onResult(int status, BleAddIdentifyInfoResponse result) {
        if (identifyCallback != null) {
            // Only a success status for fingerprint data waits for the follow-up report; with no
            // callback set, neither the timeout nor the result happens.
            if (status == 0 && BleDoorUserSetter.isFingerprintKey(identifyData)) {
                startTimeout();
            }
            long timestamp = 0;
            if (result != null) {
                timestamp = result.getTimestamp();
            }
            identifyCallback.onIdentifyResult(status, timestamp);
        }
    }

    @Override
    protected final void postStatusEvent(final String uid, final long serial, final int status) {
        final BleEvent event = new BleEvent(serial, "");
        event.setCmd(11);
        event.setMac(uid);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onReport(PropertyReport report) {
        if (report != null) {
            // Reports for other commands are ignored; the data passed on is whatever the latest
            // sendIdentify stored.
            if (report.getCmd() == 164) {
                cancelTimeout();

                long timestamp = report.getTimestamp();
                if (identifyCallback != null) {
                    identifyCallback.onIdentifyResultWithData(report.getStatus(), identifyData, timestamp);
                }
            }
        }
    }

    public interface IdentifyCallback {
        void onIdentifyResult(int result, long timestamp);

        void onIdentifyResultWithData(int status, String identifyData, long timestamp);
    }
}
