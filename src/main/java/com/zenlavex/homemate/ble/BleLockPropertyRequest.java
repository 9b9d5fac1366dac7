/*
 * Sends a raw payload to the lock and treats the lock's pushed report with cmd 244 as the result.
 * A successful direct reply halves the report wait and starts the timeout, while an error stops
 * the request and reports at once. Once the report arrives, acknowledged is set so that a later
 * reply is ignored. onFinish2 cancels the queued send, sets the wait to twice the per-command
 * timeout, and schedules a status 322 event after that timeout.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.callback.ReportListener;
import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.ble.protocol.BleReceiver;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.util.AppLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BleLockPropertyRequest extends BleTimedRequest<BaseBleResponse> implements ReportListener {

    private LockPropertyListener listener;

    private byte[] payload;

    private ScheduledExecutorService timer;

    public void setListener(LockPropertyListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getCmd() {
        return 244;
    }

    @Override
    protected ReportListener getReportListener() {
        return this;
    }

    public void send(byte[] payload) {
        this.payload = payload;
        // Clearing the old timer keeps its status event from firing during this send. Resetting
        // acknowledged lets this send's reply be processed.
        stopTimer();
        acknowledged = false;
        BleCommand command = BleCommandFactory.buildRaw(payload);
        sendCommand(this, command);
    }

    @Override
    protected void onResponse(int errorCode, BaseBleResponse response) {
        stopTimer();
        if (acknowledged) {
            //锁已经已经上报。不再处理
            AppLogger.getDevLogger().d("已经处理了上报命令，不在处理该请求");
            return;
        }

        if (errorCode == 0) {
            // The wait halves on each successful reply, for example from 10000 ms to 5000 ms. Only
            // onFinish2 or another setSsidDelayTime call raises it again, and a halved value of 0
            // is rejected by the setter.
            setSsidDelayTime(getSsidDelayTime() / 2);
            startTimeout();
        } else {
            //走错误
            stopRequest();
            if (listener != null) {
                listener.onResult(errorCode, null);
            }
        }
    }


    @Override
    protected void execute(BleCommand command) {
        // The serial is marked as processing before the send is queued. The future is stored under
        // the same serial so that cancelFuture in onFinish2 can stop it.
        markProcessing(command.getSerial());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BleReceiver.getInstance().send(command);
            }
        };

        Future future = ThreadPoolManager.getInstance().submitOnTwoThreads(runnable);
        futures.put(command.getSerial(), future);
    }


    @Override
    public void onReport(PropertyReport report) {
        AppLogger.getLockLogger().v("f4 接收到门锁:" + report);

        if (report == null || report.getCmd() != 244) {
            //不是锁上报的命令
            AppLogger.getLockLogger().v("非固件上传cmd PropertyReport cmd=" + report.getCmd());
            return;
        }

        AppLogger.getLockLogger().v("f4 接收到门锁");

        //取消timeout机制
        cancelTimeout();
        stopRequest();
        // Set after stopping, so a direct reply that arrives later returns early in onResponse
        // instead of reporting a second result.
        acknowledged = true;

        if (listener != null) {
            listener.onResult(report.getStatus(), payload);
        }
    }


    @Override
    public void onFinish2() {
        // The timeout follows the command's cmd: 15000 ms for 241 or 242, 7000 ms for 243, 5000 ms
        // otherwise, and 0 for a null command. The wait set below is twice that.
        RequestConf2 conf = new RequestConf2(command);

        if (command != null) {
            cancelFuture(command.getSerial());
        }

        stopTimer();

        setSsidDelayTime(conf.timeout * 2);
        startTimeout();
        timer = Executors.newSingleThreadScheduledExecutor();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                AppLogger.getDevLogger().e("该包发送超时");
                postStatusEvent(command.getUid(),command.getSerial(), 322);
            }
        };

        timer.schedule(runnable, conf.timeout, TimeUnit.MILLISECONDS);
    }


    private void stopTimer() {
        if (timer != null) {
            // shutdownNow drops the scheduled status event if it has not fired yet.
            timer.shutdownNow();
            timer = null;
        }
    }


    public interface LockPropertyListener {
        void onResult(int errorCode, byte[] data);

        void onProgress2(String blemac, long serial, long total);
    }

    @Override
    public void onProgress2(String blemac, long serial, long total) {
        if (listener != null) {
            listener.onProgress2(blemac,serial, total);
        }
    }


    private boolean acknowledged = false;
}
