/*
 * Adds a report timeout to a request. startTimeout registers the subclass's report listener in
 * ReportListenerRegistry and posts message 1 on a main-thread Handler after ssidDelayTime.
 * cancelTimeout removes that message and unregisters the listener. If the message fires first, the
 * handler builds a report matching the listener's type, with status 322 and the subclass's cmd,
 * and delivers it through onReport. stopRequest also cancels the timeout.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.callback.AddFingerListener;
import com.zenlavex.homemate.ble.callback.ReportListener;
import com.zenlavex.homemate.ble.callback.ScanSsidListener;
import com.zenlavex.homemate.ble.callback.SetSsidListener;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.util.AppLogger;

public abstract class BleTimedRequest<T> extends BleRequest<T> {


    /**
     * This is the wait in milliseconds before the synthetic report, 10000 by default. The setter
     * keeps the old value for zero or negative input.
     */
    private int ssidDelayTime = 10 * 1000;

    private Handler handler2;

    public void setSsidDelayTime(int ssidDelayTime) {
        if (ssidDelayTime <= 0) {
            AppLogger.getDevLogger().w("the ssidDeleyTime must greater than 0");
            return;
        }
        this.ssidDelayTime = ssidDelayTime;
    }

    protected abstract int getCmd();

    protected abstract ReportListener getReportListener();


    public int getSsidDelayTime() {
        return ssidDelayTime;
    }

    private void ensureHandler() {
        if (handler2 == null) {
            handler2 = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1:
                            // Cancelling first unregisters the listener before onReport runs.
                            // Since registry dispatch also runs on the main thread, a real report
                            // cannot also reach it afterwards.
                            cancelTimeout();
                            if (getReportListener() != null) {
                                PropertyReport report;


                                ReportListener reportListener = getReportListener();
                                // The report class follows the listener's interface, checked in
                                // the same order the registry uses to choose a set. For example, a
                                // SetSsidListener gets a SetSsidReport.
                                if (reportListener instanceof SetSsidListener) {
                                    report = new SetSsidReport();
                                } else if (reportListener instanceof AddFingerListener) {
                                    report = new AddFingerReport();
                                } else if (reportListener instanceof ScanSsidListener) {
                                    report = new ScanSsidReport();
                                } else {
                                    report = new PropertyReport();
                                }
                                report.setStatus(322);
                                report.setCmd(getCmd());
                                getReportListener().onReport(report);
                            }
                            break;
                    }
                }
            };
        }
    }


    @Override
    public void stopRequest() {
        super.stopRequest();
        cancelTimeout();
    }

    protected void startTimeout() {
        ensureHandler();
        cancelTimeout();
        // Any earlier pending message is removed, so only one timeout is queued and the wait
        // restarts from now.
        handler2.removeMessages(1);
        handler2.sendEmptyMessageDelayed(1, ssidDelayTime);
        // Registration follows the unregister done by cancelTimeout, so the listener ends up
        // registered once.
        ReportListenerRegistry.getInstance().registerListener(getReportListener());
    }

    protected void cancelTimeout() {
        if (handler2 != null) {
            handler2.removeMessages(1);
        }
        ReportListenerRegistry.getInstance().unregisterListener(getReportListener());
    }

}
