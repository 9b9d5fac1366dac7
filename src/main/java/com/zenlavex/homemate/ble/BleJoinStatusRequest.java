/*
 * Queries join status and, when the reported state is 20 or 19, waits under a timeout for the
 * device's pushed SetSsid report. onResponse reads the network state and paired flag, starts the
 * timeout and notifies the listener. While the wait runs, the request is registered as a SetSsid
 * listener. onReport then receives either the pushed cmd 163 report or the synthetic one the timer
 * builds, and it passes on the status, uid, saved paired value and version.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.callback.ReportListener;
import com.zenlavex.homemate.ble.callback.SetSsidListener;
import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleQueryJoinStatusResponse;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;

import de.greenrobot.event.EventBus;

public class BleJoinStatusRequest extends BleTimedRequest<BleQueryJoinStatusResponse> implements SetSsidListener {

    public void query() {
        // Stopping first also cancels any timeout left from an earlier query, through the
        // BleTimedRequest override of stopRequest.
        stopRequest();
        BleCommand command = BleCommandFactory.buildStatus();
        sendCommand(this, command);
    }

    @Override
    protected ReportListener getReportListener() {
        return this;
    }

    @Override
    protected final void postStatusEvent(String blemac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(6);
        bleEvent.setMac(blemac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

    private JoinStatusListener listener;

    @Override
    protected void onResponse(int errorCode, BleQueryJoinStatusResponse response) {
        int state = 0;
        if (response != null) {
            state = response.getNwkStatus();
            paired = response.getParied();
            // State 23 overrides what the response said, so paired is reported as 0.
            if (state == 23) {
                paired = 0;
            }
        }

        if (listener != null) {
            // The timeout starts only when a listener is set and the query succeeded; otherwise no
            // report is awaited.
            if (errorCode == 0) {
                if (state == 20 || state == 19) {
                    startTimeout();
                }
            }
            listener.onJoinStatus(errorCode, state, paired);
        }
    }

    @Override
    public void onReport(SetSsidReport setSsidReport) {
        cancelTimeout();
        if (listener != null) {
            listener.onJoinStatusReport(setSsidReport.getStatus(), setSsidReport.getUid(), paired, setSsidReport.getVersionId());
        }
    }


    public void setListener(JoinStatusListener listener) {
        this.listener = listener;
    }

    public interface JoinStatusListener {
        void onJoinStatus(int errorCode, int state, int paired);

        void onJoinStatusReport(int errorCode, String uid, int paired, int versionId);
    }

    private int paired = 0;


    @Override
    protected int getCmd() {
        return 163;
    }
}
