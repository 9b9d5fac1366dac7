/*
 * Base for one request-response exchange with the device, typed by the response class T.
 * sendCommand registers the request on EventBus and hands the command to execute. execute writes
 * it repeatedly on a ThreadPoolManager thread until a reply releases its serial or the attempts
 * run out. A matching BleEvent arrives in onEventBackgroundThread, which cancels the sender,
 * unregisters, and posts to a main-thread Handler. The Handler parses the JSON payload into T and
 * calls onResult. Failures are posted as BleEvents with a status code through postStatusEvent and
 * can return the same way, so subclasses see both errors and replies in onResult.
 */
package com.zenlavex.homemate.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.ble.callback.OtaListener;
import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.ble.core.serial.SerialManager;
import com.zenlavex.homemate.ble.protocol.BleReceiver;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleConnectEvent;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public abstract class BleRequest<T> implements OtaListener {
    /**
     * Serials in flight when serialTracked is false; guarded by synchronizing on the set itself.
     */
    protected HashSet<Long> processedSerials = new HashSet<Long>();
    protected BleCommand command;
    /**
     * Sender tasks keyed by command serial, so that a resend or a reply can interrupt them.
     */
    protected ConcurrentHashMap<Long, Future> futures = new ConcurrentHashMap<>();
    /**
     * -1 until the first non-null command is sent; the default postStatusEvent tags events with
     * it.
     */
    protected int commandCode = -1;

    protected Type responseType;

    // 是否需要分配流水，有些流水是程序使用，不用交给系统分配，交由Request自己追踪
    boolean serialTracked = true;

    public BleCommand getCommand() {
        return command;
    }

    /**
     * Serial of the last command sent; isValidEvent accepts only events that carry this value.
     */
    private long serial;
    private ConcurrentHashMap<String, Integer> commandKeys = new ConcurrentHashMap<>();
    private Handler handler;
    private int retryCount;
    private ConcurrentHashMap<Long, BleCommand> commandMap = new ConcurrentHashMap<>();
    private final SerialManager serialManager = SerialManager.getInstance();
    private ThreadPoolManager coreManager = ThreadPoolManager.getInstance();
    private String childClassName = this.getClass().getName();

    public BleRequest() {
        // Reads T from the direct superclass. BleCancelRequest extends
        // BleRequest<BaseBleResponse>, so its responseType is BaseBleResponse. For
        // BleIdentifyRequest, BleTimedRequest<BleAddIdentifyInfoResponse> gives
        // BleAddIdentifyInfoResponse. A class whose superclass is not parameterized falls back to
        // Object.
        final Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            final Type[] actualTypeArguments = ((ParameterizedType) superclass).getActualTypeArguments();
            responseType = actualTypeArguments[0];
        } else {
            responseType = Object.class;
        }
    }

    synchronized protected void sendCommand(BleRequest bleRequest, BleCommand command) {
        this.command = command;

        // Even without a command the request registers, so the 206 event it posts, tagged with the
        // previous serial, can reach its own onResult.
        if (command == null) {
            AppLogger.getCommDebugLogger().error("doRequestAsync()-Can't obtain command.");
            registerEvent(bleRequest);
            postStatusEvent(null, serial, 206);
            return;
        }

        commandCode = command.getCmd();

        serial = command.getSerial();

        registerEvent(bleRequest);
        AppLogger.getCommDebugLogger().info("doRequestAsync()-registerEvent: " + bleRequest);

        // The command is linked back to its request and stored before the connection check, so the
        // cancel paths can find it by serial.
        command.setBaseRequest(bleRequest);
        commandMap.put(command.getSerial(), command);
        // When the link is down, a BleConnectEvent with state 0 is broadcast and status 201 is
        // reported instead of writing.
        if (!UartManager.getInstance().isConnected()) {
            BleConnectEvent connectEvent = new BleConnectEvent();
            connectEvent.state = 0;
            EventBus.getDefault().post(connectEvent);

            AppLogger.getCommDebugLogger().error("doRequestAsync()-ble not connected.");
            postStatusEvent(null, serial, 201);
            return;
        }
        execute(command);
    }

    protected void execute(BleCommand command) {
        if (command == null) {
            AppLogger.getDevLoggerK().error("command is null");
            return;
        }

        SerialManager.getInstance().cleanExpiredSerials();

        final byte[] message = command.getMessage();
        final long serial = command.getSerial();

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                final String uid = command.getUid();
                RequestConf2 requestConf = new RequestConf2(command);
                AppLogger.getCommDebugLogger().debug("doRequestAsync()-Start command:" + command);

                // RequestConf2 derives the attempt count, the pause between writes and the final
                // wait from the command.
                final int totalCount = requestConf.totalCount;
                final int intervalTime = requestConf.intervalTime;
                final int timeout = requestConf.timeout;

                if (totalCount != 0) {
                    for (int count = 0; count < totalCount; count++) {
                        // A reply releases the serial through cancelSerial, so this check stops
                        // further resends.
                        if (!needProcess2(serial)) {
                            AppLogger.getDevLoggerK().error("doRequestAsync()-Request has been canceled or processed."
                                    + command);
                            break;
                        }

                        AppLogger.getCommDebugLogger().debug("doRequestAsync()-current count is " + count + ",serial:" + serial);

                        if (message != null) {
                            UartManager.getInstance().write(command);
                            BleReceiver.getInstance().send(command);
                        }

                        try {
                            // Example: totalCount 3, intervalTime 500 and timeout 3000 write at
                            // about 0, 500 and 1000 ms, then report status 322 near 4000 ms if no
                            // reply came. A reply cancels the future, and the interrupt ends the
                            // sleep in the catch below without posting 322.
                            if (count < totalCount - 1) {
                                Thread.sleep(intervalTime);
                            } else {
                                Thread.sleep(timeout);
                                finishWithError(uid, serial, 322, command);
                                break;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            AppLogger.getDevLoggerK().warn("the future is cancel true." + "command:" + command);
                            break;
                        }
                    }
                } else {
                    AppLogger.getCommDebugLogger().error("doRequestAsync()-Fail to do request because the" +
                            " totalCount is " + totalCount);
                    // A zero count means nothing is written and status 1 is reported at once.
                    if (command != null) {
                        removeCommandKey(command);
                    }
                    postStatusEvent(uid, serial, 1);
                }
            }
        };

        // 取消之前
        try {
            // Running the same serial again, as reconnect2 does, interrupts the previous sender
            // first.
            Future future1 = futures.remove(serial);
            if (future1 != null) {
                future1.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marked before submitting so that the first needProcess2 check in the task passes.
        markProcessing(serial);
        Future future = coreManager.submitOnTwoThreads(task);
        futures.put(serial, future);
    }

    private void finishWithError(String uid, long serial, int status, BleCommand command) {
        if (command != null) {
            removeCommandKey(command);
        }
        postStatusEvent(uid, serial, status);
    }

    /**
     * Keys have the form uid_cmd; for example, uid "A1" and command 5 give "A1_5".
     */
    private void removeCommandKey(BleCommand command) {
        final int cmd;
        final String uid;
        if (command != null) {
            synchronized (this) {
                cmd = command.getCmd();
                uid = command.getUid();
                String key = buildKey(uid, cmd);
                // 清除命令
                commandKeys.remove(key);
            }
        }
    }

    protected void cancelSerial(long serial) {

        // All pending senders are cancelled with interruption and the map is emptied. The serial
        // is then released to whichever tracker serialTracked selects.
        for (Map.Entry<Long, Future> entry : futures.entrySet()) {
            final Future future1 = entry.getValue();
            if (future1 != null) {
                future1.cancel(true);
            }
        }
        futures.clear();

        // 放出流水
        if (serialTracked) {
            serialManager.putReturnSerial(serial);
        } else {
            synchronized (processedSerials) {
                processedSerials.remove(serial);
            }
        }

        commandMap.remove(serial);
    }

    /**
     * Clears the locally tracked serials or releases the current one. Then it releases every
     * serial keyed in futures to SerialManager, cancels their senders and drops all stored
     * commands.
     */
    protected void cancelAll() {
        // 放出流水
        if (!serialTracked) {
            synchronized (processedSerials) {
                processedSerials.clear();
            }
        } else {
            serialManager.putReturnSerial(serial);
        }
        if (futures != null) {
            for (Map.Entry<Long, Future> entry : futures.entrySet()) {
                Future future = entry.getValue();
                serialManager.putReturnSerial(entry.getKey());
                if (future != null) {
                    future.cancel(true);
                }
            }

            // 清理
            futures.clear();
        }

        if (commandMap != null) {
            commandMap.clear();
        }
    }

    protected void cancelFuture(long serial) {
        // 取消之前
        try {
            Future future = futures.remove(serial);
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean needProcess2(long serial) {
        // Pending means sent and not yet released: SerialManager decides for tracked serials, and
        // the local set decides otherwise.
        if (serialTracked) {
            boolean needProcess = serialManager.isSerialPending(serial);
            AppLogger.getCommDebugLogger().debug("needProcess()-" + serial + " is need process[" + needProcess + "]");
            return needProcess;
        }

        synchronized (processedSerials) {
            return processedSerials.contains(serial);
        }
    }

    protected void reconnect2(BleCommand command, BleEvent event) {
        AppLogger.getCommDebugLogger().debug("reconnect()-command:" + command);
        BleConnection.reconnect();
        // After reconnecting, command 1 delivers the received event unchanged; any other command
        // is sent again and counted in retryCount.
        if (command.getCmd() == 1) {
            postToHandler(event);
        } else {
            execute(command);
            retryCount++;
        }
    }

    protected boolean isRegistered2(BleRequest request) {
        if (request == null) {
            AppLogger.getCommDebugLogger().error("isRegisterEvent()-request is null");
            return false;
        }
        synchronized (this) {
            boolean isRegistered = EventBus.getDefault().isRegistered(request);

            return isRegistered;
        }

    }

    protected void registerEvent(BleRequest request) {
        // Checking and registering under one lock avoids a second register call, which EventBus
        // rejects with an exception.
        synchronized (this) {
            if (!isRegistered2(request)) {
                EventBus.getDefault().register(request);
            }
        }

    }

    public void unregisterEvent() {
        synchronized (this) {
            if (isRegistered2(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

    }

    /**
     * Unregistering first means replies that arrive during cancellation are no longer delivered.
     */
    public void stopRequest() {
        AppLogger.getCommLogger().warn(this.getClass().getSimpleName() + " stop request and stop process result");

        unregisterEvent();
        cancelAll();
    }

    protected String buildKey(String uid, int cmd) {
        return uid + "_" + cmd;
    }

    protected void markProcessing(long serial) {

        if (serialTracked)
            serialManager.putSendSerial(serial);
        else
            synchronized (processedSerials) {
                processedSerials.add(serial);
            }
    }

    protected boolean isValidEvent(BleEvent event) {
        if (event != null) {
            AppLogger.getDevLoggerK().verbose("curSerial:" + serial + "," + event.getSerial());
            // An event for an older serial is dropped, for example 41 while 42 is current. With a
            // non-zero ack flag the serial must also still be pending, so a duplicate that arrives
            // after release is ignored.
            if (serial == event.getSerial()) {
                if (event.getAckFlag() == 0) {
                    return true;
                } else {
                    return needProcess2(event.getSerial());
                }
            }
        }
        return false;
    }

    // EventBus 在后台线程回调
    public final void onEventBackgroundThread(BleEvent event) {
        if (event != null && isValidEvent(event)) {
            cancelSerial(event.getSerial());
            unregisterEvent();

            AppLogger.getCommLogger().debug("mChildClassName:" + childClassName + ", event:" + event);

            // The reconnect path needs a negative retryCount, status 2 and a remembered device
            // address; otherwise the event goes to the main thread.
            if (retryCount < 0
                    && event.getStatus() == 2
                    && !StringUtil2.isEmpty(BleConnection.getLastAddress())) {
                reconnect2(getCommand(), event);
            } else {
                postToHandler(event);
            }
        } else {
            AppLogger.getDevLoggerK().error(childClassName + " event:" + event);
        }
    }

    private void postToHandler(BleEvent event) {
        ensureHandler();
        // 666666 marks event messages; handleMessage2 receives every other what.
        final Message obtainMessage = handler.obtainMessage(666666);
        obtainMessage.obj = event;
        handler.sendMessage(obtainMessage);
    }

    /**
     * Forwards to onResponse unless overridden; an override that does not call super bypasses
     * onResponse.
     */
    protected void onResult(int status, T result) {
        onResponse(status, result);
    }

    /**
     * The form most subclasses override: called by the default onResult().
     */
    protected void onResponse(int errorCode, T response) {

    }

    protected void handleMessage2(Message message) {

    }

    private void ensureHandler() {
        if (handler == null) {
            // Created lazily on the main looper, so onResult and subclass callbacks run on the UI
            // thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == 666666) {
                        if (message.obj instanceof BleEvent) {
                            final BleEvent event = (BleEvent) message.obj;
                            final String payloadJson = event.getPayloadJson();
                            AppLogger.getDevLoggerK().info("payload:" + payloadJson);
                            Object payload = null;
                            try {
                                // An empty payload or a parse error leaves payload null, which is
                                // why subclasses check result for null.
                                if (!StringUtil2.isEmpty(payloadJson)) {
                                    payload = JsonParser2.getInstance().fromJson2(payloadJson, responseType);
                                }
                            } catch (Exception e) {
                                AppLogger.getDevLoggerK().logException(e);
                            }
                            // BleReceiver is told to send its next item before the result is
                            // dispatched, even when parsing failed.
                            BleReceiver.getInstance().sendNext();
                            onResult(event.getStatus(), (T) payload);
                        }
                    } else {
                        handleMessage2(message);
                    }
                }
            };
        }
    }


    protected void postStatusEvent(final String uid, final long serial, final int status) {
        // The empty payload means a status event reaches onResult with a null result.
        final BleEvent event = new BleEvent(serial, "");
        event.setCmd(commandCode);
        event.setMac(uid);
        event.setStatus(status);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onProgress2(final String deviceUid, final long progress, final long total) {
        AppLogger.getDevLoggerK().info("onProgress() address:" + deviceUid + ",progress:" + progress + ",total:" + total);
    }

    @Override
    public void onFinish2() {
        AppLogger.getDevLoggerK().info("onFinish()");
    }
}
