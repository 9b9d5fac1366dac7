/*
 * Drives a manual test screen for a Bluetooth lock link. One button sends whichever protocol
 * request the current step selects, and the previous and next buttons move that step through
 * stepNames. Each press reads two text fields: one supplies both the send interval and the user
 * id, the other a 1-based slot position. It then builds a fresh request whose callback reports the
 * state as a toast or a log line. Firmware update is a chain: step 16 reads a local image and
 * starts the update, and on success moves on to step 17 and clicks the button itself to stream the
 * bytes from the offset the lock returned. A scheduled executor retries the connection after a
 * failure and is stopped on connect or pause, while incoming info events are added to the top of
 * an on-screen log.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.BleAddIdentifyRequest;
import com.zenlavex.homemate.ble.BleCancelRequest;
import com.zenlavex.homemate.ble.BleDeviceInfoRequest;
import com.zenlavex.homemate.ble.BleDisconnectRequest;
import com.zenlavex.homemate.ble.BleIdentifyRequest;
import com.zenlavex.homemate.ble.BleJoinStatusRequest;
import com.zenlavex.homemate.ble.BleKeyRequest;
import com.zenlavex.homemate.ble.BleLinkRequest;
import com.zenlavex.homemate.ble.BleMemberInfoRequest;
import com.zenlavex.homemate.ble.BleOtaStartRequest;
import com.zenlavex.homemate.ble.BleResetRequest;
import com.zenlavex.homemate.ble.BleResetRequest2;
import com.zenlavex.homemate.ble.BleStatusRequest;
import com.zenlavex.homemate.ble.BleTimeRequest;
import com.zenlavex.homemate.ble.BleUserIdentifyRequest;
import com.zenlavex.homemate.ble.BleUserQueryRequest;
import com.zenlavex.homemate.ble.ReportListenerRegistry;
import com.zenlavex.homemate.ble.callback.AddFingerListener;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.ble.protocol.ChecksumUtils;
import com.zenlavex.homemate.bo.lock.BleInfoEvent;
import com.zenlavex.homemate.bo.lock.response.AddFingerReport;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.bo.lock.response.BleQueryMemberInfoResponse;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.sync.DeviceSyncManager;
import com.zenlavex.homemate.model.ble.FileUploader;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.Md5Utils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener, so all three step buttons share one onClick that
 * dispatches on the view id.
 */
public class BleTestActivity extends BaseActivity implements View.OnClickListener {

    private Button btnPre;
    private Button btnRequest;
    private Button btnNext;
    private EditText etSendInterval;
    private EditText etPosition;
    /**
     * Index into stepNames. The button label comes from the entry at this index, while the request
     * sent comes from the switch case with the same number.
     */
    private int stepIndex = 0;
    /**
     * Overwritten from the interval field on every request press. A value set anywhere else lasts
     * only until the next press unless it is also written back into that field, as step 7 does.
     */
    private int userId = 0x01;
    private List<String> logList;
    private LogAdapter logAdapter;
    private ListView lvLog;
    /**
     * firmwareSize, firmwareBytes and firmwareCrc are filled together when step 16 reads the
     * image. Step 17 only sends once firmwareBytes is non-empty.
     */
    private long firmwareSize;
    private byte[] firmwareBytes;
    private long firmwareCrc;
    /**
     * Non-null while a retry schedule exists. onConnectFailed checks it so that a second schedule
     * is not started on top of a running one.
     */
    private ScheduledExecutorService reconnectScheduler;
    /**
     * Counts retry schedules started since the last successful connection, not individual connect
     * attempts.
     */
    private int reconnectCount;

    /**
     * shutdownNow cancels the pending periodic task. Clearing the field is what lets the next
     * connect failure start a fresh schedule.
     */
    private void stopReconnect() {
        if (reconnectScheduler != null) {
            reconnectScheduler.shutdownNow();
            reconnectScheduler = null;
        }
    }

    /**
     * Starts one schedule that calls connect at once and then every 10000 ms until stopped. The
     * counter goes up per schedule, so the 21st start logs and returns without scheduling
     * anything. The executor is assigned before that check, so from then on the field is non-null
     * and later failures return early in onConnectFailed until stopReconnect runs on connect or
     * pause.
     */
    private void startReconnect(BluetoothDevice device) {
        reconnectScheduler = Executors.newSingleThreadScheduledExecutor();
        reconnectCount = reconnectCount + 1;
        if (reconnectCount > 20) {
            AppLogger.getDevLoggerK().error("超过最大重连次数");
            return;
        }
        reconnectScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                AppLogger.getDevLoggerK().error("开始重连");
                UartManager.getInstance().connect(device);
            }
        }, 0, 10000, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Retries are tied to this screen being in front. Leaving it stops the schedule, and only
        // a new connect failure starts another.
        stopReconnect();
    }

    /**
     * Labels for the request button, one per step. There are 21 entries while the switch handles
     * steps 0 to 19, so index 20 shows a label and falls into the default branch.
     */
    private String[] stepNames = {
            "获取秘钥",
            "用户身份验证",
            "时间同步",
            "获取设备信息",
            "zigbee组网控制命令(0,1,2)",
            "获取zigbee组网状态",
            "获取成员信息",
            "增加成员",
            "删除成员",
            "添加用户密码验证",
            "删除用户密码验证",
            "添加用户指纹验证",
            "删除用户指纹验证",
            "取消指纹录入",
            "握手",
            "清除密钥",
            "启动固件升级",
            "固件数据传输",
            "终止升级",
            "wifi热点扫描",
            "清除本地秘钥"
    };
    /**
     * Start time of the current firmware transfer. Each step 17 press resets it, and onFinished
     * uses it to show the elapsed milliseconds.
     */
    long startTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BleDeviceListActivity", "onCreate");
        setContentView(R.layout.activity_ble_test);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText("蓝牙Test");
        btnPre = (Button) findViewById(R.id.btn_pre);
        btnRequest = (Button) findViewById(R.id.btn_request);
        btnNext = (Button) findViewById(R.id.btn_next);
        lvLog = (ListView) findViewById(R.id.lv_log);
        etSendInterval = (EditText) findViewById(R.id.et_send_interval);
        btnPre.setOnClickListener(this);
        btnRequest.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        etPosition = (EditText) findViewById(R.id.et_position);
        logList = new ArrayList<>();
        logAdapter = new LogAdapter(getApplicationContext(), logList);
        lvLog.setAdapter(logAdapter);
        refreshStepText();
        // Only two callbacks act here: a successful connect clears the counter and stops retries,
        // and a failed connect starts the retry schedule unless one already exists.
        UartManager.getInstance().setConnectListener(new UartManager.BleConnectListener() {
            @Override
            public void onDeviceError(BluetoothDevice device) {

            }

            @Override
            public void onReady(BluetoothDevice device) {
            }

            @Override
            public void onDisconnected(BluetoothDevice device) {
            }

            @Override
            public void onConnected(BluetoothDevice device) {
                // Reset before stopping so that the next run of failures gets the full 20
                // schedules again.
                reconnectCount = 0;
                stopReconnect();
            }

            @Override
            public void onLinkLost(BluetoothDevice device) {
            }

            @Override
            public void onConnectFailed(BluetoothDevice device) {
                AppLogger.getDevLoggerK().error("onDeviceConnecting>>>>>>>>>>>>onDeviceConnecting");
                // an already running schedule keeps its own attempts
                if (reconnectScheduler != null) {
                    AppLogger.getDevLoggerK().error("正在开始定时");
                    return;
                }
                startReconnect(device);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // Both directions wrap around. With 21 names, next from 20 goes to 0 and previous
                // from 0 goes to 20.
                stepIndex++;
                if (stepIndex >= stepNames.length) {
                    stepIndex = 0;
                }
                refreshStepText();
                break;
            case R.id.btn_pre:
                stepIndex--;
                if (stepIndex < 0) {
                    stepIndex = stepNames.length - 1;
                }
                refreshStepText();
                break;
            case R.id.btn_request:
                sendSelectedRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Sets only the label. Firmware progress also overwrites this text, and the step name returns
     * on the next previous or next press.
     */
    private void refreshStepText() {
        btnRequest.setText(stepNames[stepIndex]);
    }

    /**
     * Both fields are read fresh on every press, and a new request object and listener are built
     * for the chosen step. The only object kept across presses is the firmware uploader.
     */
    private void sendSelectedRequest() {
        int value = 10;
        String trim = etSendInterval.getText().toString();
        String position = etPosition.getText().toString();
        // The send interval falls back to 10 for anything below 20. For example, "15" gives 10,
        // "30" gives 30, and empty input gives the default 10.
        int tmp = ValueParser.toInteger(trim, 10);
        if (tmp >= 20) {
            value = tmp;
        }
        UartManager.getInstance().setSendInterval(value);
        // The same text also becomes the user id, with 0 as the default. So "30" sets both a 30
        // interval and user 30. Steps 8 to 13 refuse to send while the id is 0 or less.
        userId = ValueParser.toInteger(trim, 0x00);
        // Position is 1-based on screen and becomes a 0-based slot index. Empty or "1" gives 0,
        // and "3" gives 2.
        if (StringUtil2.isEmpty(position)) {
            position = "1";
        }
        int index = ValueParser.toInteger(position, 1);
        index -= 1;
        switch (stepIndex) {
            case 0:
                BleKeyRequest bleKeyRequest = new BleKeyRequest();
                bleKeyRequest.setListener(new BleKeyRequest.KeyListener() {
                    @Override
                    public void onKeyResult(int state, String key) {
                        showResult(state);
                    }
                });
                bleKeyRequest.send();
                break;
            case 1:
                BleUserIdentifyRequest bleUserIdentifyRequest = new BleUserIdentifyRequest();
                bleUserIdentifyRequest.setListener(new BleUserIdentifyRequest.UserIdentifyListener() {
                    @Override
                    public void onUserIdentify(int state, int role, int userId) {
                        showResult(state);
                    }
                });
                bleUserIdentifyRequest.send();
                break;
            case 2:
                BleDisconnectRequest bleDisconnectRequest = new BleDisconnectRequest();
                bleDisconnectRequest.setListener(new BleDisconnectRequest.DisconnectListener() {
                    @Override
                    public void onDisconnect(int state) {
                        showResult(state);
                    }
                });
                bleDisconnectRequest.send();
                break;
            case 3:
                BleDeviceInfoRequest bleDeviceInfoRequest = new BleDeviceInfoRequest();
                bleDeviceInfoRequest.setListener(new BleDeviceInfoRequest.DeviceInfoListener() {
                    @Override
                    public void onDeviceInfo(int state, BleQueryDeviceInfoResponse response) {
                        showResult(state);
                    }
                });
                bleDeviceInfoRequest.send();
                break;
            case 4:
                BleStatusRequest bleStatusRequest = new BleStatusRequest();
                bleStatusRequest.setStatusCallback(new BleStatusRequest.StatusCallback() {
                    @Override
                    public void onStatusResult(int state) {
                        showResult(state);
                    }
                });
                // Sends the raw parsed field value, which is the same number just stored as
                // userId.
                bleStatusRequest.requestStatus(ValueParser.toInteger(trim, 0x00));
                break;
            case 5:
                BleJoinStatusRequest bleJoinStatusRequest = new BleJoinStatusRequest();
                bleJoinStatusRequest.setListener(new BleJoinStatusRequest.JoinStatusListener() {
                    @Override
                    public void onJoinStatus(int state, int action, int result) {
                        showResult(state);
                    }

                    @Override
                    public void onJoinStatusReport(int state, String uid, int action, int result) {
                        showResult(state);
                    }
                });
                bleJoinStatusRequest.query();
                break;
            case 6:
                BleMemberInfoRequest memberInfoRequest = new BleMemberInfoRequest();
                memberInfoRequest.setListener(new BleMemberInfoRequest.MemberInfoListener() {
                    @Override
                    public void onMemberInfo(int state, BleQueryMemberInfoResponse response) {
                        showResult(state);
                        AppLogger.getDevLoggerK().debug("response>>>>" + response);
                    }
                });
                memberInfoRequest.query(-1);
                break;
            case 7:
                BleUserQueryRequest bleUserQueryRequest = new BleUserQueryRequest();
                bleUserQueryRequest.setUserQueryCallback(new BleUserQueryRequest.UserQueryCallback() {
                    @Override
                    public void onUserQueryResult(int state, int userCount, long time) {
                        AppLogger.getDevLoggerK().error("userId>>>>>" + userCount);
                        // Writing the count back into the field is what keeps it. The next press
                        // re-parses userId from that text, and the count also becomes the send
                        // interval if it is 20 or more.
                        userId = userCount;
                        etSendInterval.setText("" + userId);
                        showResult(state);
                    }
                });
                bleUserQueryRequest.queryUser();
                break;
            case 8:
                BleTimeRequest bleTimeRequest = new BleTimeRequest();
                bleTimeRequest.setTimeCallback(new BleTimeRequest.TimeCallback() {
                    @Override
                    public void onTimeResult(int state, long time) {
                        showResult(state);
                    }
                });
                // Steps 8 to 13 all need a positive user id, which step 7 can supply from the
                // lock.
                if (userId > 0) {
                    bleTimeRequest.requestTime(userId);
                } else {
                    ToastUtil2.showText("还没有用户");
                }
                break;
            case 9:
                BleAddIdentifyRequest bleAddIdentifyRequest = new BleAddIdentifyRequest();
                bleAddIdentifyRequest.setAddIdentifyCallback(new BleAddIdentifyRequest.AddIdentifyCallback() {
                    @Override
                    public void onAddIdentifyResult(int state, int result, long time) {
                        showResult(state);
                    }
                });
                if (userId > 0) {
                    // The password slot key comes from the 0-based index. buildCode derives the
                    // six-character code from the same user id and index.
                    bleAddIdentifyRequest.sendAddIdentify(userId, BleDoorUserSetter.passwordKey(index), buildCode(userId, index));
                } else {
                    ToastUtil2.showText("还没有用户");
                }
                break;
            case 10:
                BleIdentifyRequest bleIdentifyRequest = new BleIdentifyRequest();
                bleIdentifyRequest.setIdentifyCallback(new BleIdentifyRequest.IdentifyCallback() {
                    @Override
                    public void onIdentifyResult(int state, long time) {
                        showResult(state);
                    }

                    @Override
                    public void onIdentifyResultWithData(int state, String data, long l) {
                        AppLogger.getDevLoggerK().error("result>>>" + state + "," + data);
                    }
                });
                if (userId > 0) {
                    bleIdentifyRequest.sendIdentify(userId, BleDoorUserSetter.passwordKey(index));
                } else {
                    ToastUtil2.showText("还没有用户");
                }
                break;
            case 11:
                BleAddIdentifyRequest bleAddIdentifyRequest2 = new BleAddIdentifyRequest();
                bleAddIdentifyRequest2.setAddIdentifyCallback(new BleAddIdentifyRequest.AddIdentifyCallback() {
                    @Override
                    public void onAddIdentifyResult(int state, int result, long time) {
                        showResult(state);
                    }
                });
                if (userId > 0) {
                    // Per-finger progress reports arrive through the shared registry, not through
                    // the request callback. Each press registers another listener there.
                    bleAddIdentifyRequest2.addIdentify(userId, BleDoorUserSetter.fingerprintKey(index));
                    ReportListenerRegistry.getInstance().registerListener(new AddFingerListener() {
                        @Override
                        public void onReport(AddFingerReport addFingerReport) {
                            ToastUtil2.showText("recordnbr:" + addFingerReport.getCur_sum_nbr() + " invalidnbr:" + addFingerReport.getCur_valid_nbr());
                        }
                    });
                } else {
                    ToastUtil2.showText("还没有用户");
                }
                break;
            case 12:
                BleIdentifyRequest bleIdentifyRequest2 = new BleIdentifyRequest();
                bleIdentifyRequest2.setIdentifyCallback(new BleIdentifyRequest.IdentifyCallback() {
                    @Override
                    public void onIdentifyResult(int state, long time) {
                        showResult(state);
                    }

                    @Override
                    public void onIdentifyResultWithData(int state, String data, long l) {
                        AppLogger.getDevLoggerK().error("result>>>" + state + "," + data);
                    }
                });
                if (userId > 0) {
                    bleIdentifyRequest2.sendIdentify(userId, BleDoorUserSetter.fingerprintKey(index));
                } else {
                    ToastUtil2.showText("还没有用户");
                }
                break;
            case 13:
                BleCancelRequest bleCancelRequest = new BleCancelRequest();
                bleCancelRequest.setCancelCallback(new BleCancelRequest.CancelCallback() {
                    @Override
                    public void onCancelResult(int state, int result) {
                        // Shows the state code itself rather than the plain success or failure
                        // text used by the other steps.
                        ToastUtil2.showCode(state);
                    }
                });
                if (userId > 0) {
                    bleCancelRequest.sendCancel(userId);
                } else {
                    ToastUtil2.showText("还没有用户");
                }
                break;
            case 14:
                BleLinkRequest bleLinkRequest = new BleLinkRequest();
                bleLinkRequest.setListener(new BleLinkRequest.LinkListener() {
                    @Override
                    public void onLinkResult(int state) {
                        AppLogger.getDevLoggerK().debug("result>>>>>>>>>>>" + state);
                    }
                });
                bleLinkRequest.send();
                break;
            case 15:
                BleResetRequest bleResetRequest = new BleResetRequest();
                bleResetRequest.setResetCallback(new BleResetRequest.ResetCallback() {
                    @Override
                    public void onResetResult(int state) {
                        AppLogger.getDevLoggerK().error("clearResult>>>>>>>>>>>" + state);
                    }
                });
                bleResetRequest.reset();
                break;
            case 16:
                downloadFirmware();
                break;
            case 17:
                // Needs step 16 to have read the image first; otherwise only a toast is shown.
                if (firmwareBytes != null && firmwareBytes.length > 0) {
                    startTime = System.currentTimeMillis();
                    // The uploader is created once and then reused, so its listener is attached
                    // only on the first press. Later presses only reset its data and offset.
                    if (firmwareSender == null) {
                        firmwareSender = new FileUploader(firmwareBytes, 0);
                        firmwareSender.setListener(new FileUploader.UploadListener() {
                            @Override
                            public void onProgress(final long currentChunk, final long total, int chunkSize) {
                                // UI进度
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnRequest.setText("progress:" + currentChunk + "/" + total);
                                    }
                                });
                            }

                            @Override
                            public void onFinished(int chunkSize) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnRequest.setText("文件发送完成" + (System.currentTimeMillis() - startTime));
                                    }
                                });
                            }

                            @Override
                            public void onError(int i, long startAddr, int chunkSize) {
                                AppLogger.getDevLoggerK().error("result>>>>>>>>>>" + i);
                                // startAddr is reported to the user as the amount already sent.
                                ToastUtil2.showText("发送失败，已成功发送" + startAddr);
                            }
                        });
                    }
                    // The offset is the lastSize the lock reported when the update started. A
                    // repeat press therefore resumes from that position instead of from the 0
                    // given to the constructor.
                    firmwareSender.setData(firmwareBytes);
                    firmwareSender.setOffset(lastSize);
                    firmwareSender.uploadNext();
                } else {
                    ToastUtil2.showText("得先发送开始升级请求");
                }
                break;
            case 18:
                BleResetRequest2 bleResetRequest2 = new BleResetRequest2();
                bleResetRequest2.setListener(new BleResetRequest2.ResetListener() {
                    @Override
                    public void onReset(int result) {
                        AppLogger.getDevLoggerK().debug("result>>>>>" + result);
                    }
                });
                bleResetRequest2.send();
                break;
            case 19:
                // Opens a separate screen instead of sending a request.
                ActivityNavigator.start(this, BleSsidConfigActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Repeats userId five times, appends index + 1 and keeps the first six characters. For user 3
     * and index 0 this gives "33333" + "1" = "333331". For user 12 and index 1 it gives
     * "1212121212" + "2", cut to "121212". The only caller passes a positive userId, so the string
     * always has at least six characters and substring cannot throw.
     */
    private String buildCode(int userId, int index) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            sb.append("" + userId);
        }
        sb.append("" + (index + 1));
        String result = sb.substring(0, 6);
        return result;
    }

    /**
     * Rebuilt on every step 16 press. firmwareSender, by contrast, lasts across presses.
     */
    String firmwarePath = "";
    FileUploader firmwareSender;

    /**
     * Looks for the image under the app directory on external storage when it is mounted,
     * otherwise under the app's internal files directory. It reads the file through a callback and
     * sends the update start only after the bytes arrive.
     */
    private void downloadFirmware() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            firmwarePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DeviceSyncManager.APP_DIR_NAME;
        } else {
            firmwarePath = ViHomeApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + DeviceSyncManager.APP_DIR_NAME;
        }
        String app46Name = "DOOR_LOCKER2.bin";
        firmwarePath = firmwarePath + File.separator + app46Name;
        AppLogger.getDevLoggerL().info("sdcardPath=" + firmwarePath);
        Md5Utils.readFile(firmwarePath, new Md5Utils.FileReadListener() {
            @Override
            public void onFileRead(byte[] bytes) {
                File file = new File(firmwarePath);
                // The size is taken from the file on disk, while the bytes come from the read
                // callback for the same path.
                firmwareSize = file.length();
                firmwareBytes = bytes;
                // 要计算crc32校验和
                firmwareCrc = ChecksumUtils.crc32(bytes);
                // The start request carries the image size and its CRC32 together with a fixed
                // version string.
                BleOtaStartRequest bleOtaStartRequest = new BleOtaStartRequest();
                bleOtaStartRequest.setListener(new BleOtaStartRequest.OtaStartListener() {
                    @Override
                    public void onOtaStartResult(int state, int size, String version, long checksum) {
                        // On success the returned size becomes the resume offset for step 17. The
                        // step is then advanced and the button clicked from code, so the transfer
                        // starts without another tap. refreshStepText is not called here, so the
                        // label keeps the step 16 name until progress text replaces it.
                        if (state == 0) {
                            lastSize = size;
                            lastVersion = version;
                            AppLogger.getDevLoggerL().info("lastSize=" + lastSize + " lastVersion=" + lastVersion);
                            stepIndex = stepIndex + 1;
                            btnRequest.performClick();
                        } else {
                            // A non-zero state leaves stepIndex and lastSize unchanged, so step 16
                            // can be pressed again.
                            ToastUtil2.showError(state);
                        }
                    }
                });

                bleOtaStartRequest.start("0.1.1", firmwareSize, firmwareCrc, 1, 1024);
            }

        });
    }

    /**
     * Resume offset from the last successful update start. It is 0 until one succeeds and keeps
     * its previous value across failed starts.
     */
    int lastSize = 0;
    String lastVersion;

    /**
     * State 0 counts as success. Any other value is shown as a failure without its code.
     */
    private void showResult(int state) {
        if (state == 0) {
            ToastUtil2.showText("请求成功");
        } else {
            ToastUtil2.showText("请求失败");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Null events are ignored. New entries go in at index 0 with a millisecond timestamp prefix,
     * and the list scrolls to the top so the latest line stays visible.
     */
    public void onEventMainThread(BleInfoEvent event) {
        if (event != null) {
            logList.add(0, Calendar.getInstance().getTimeInMillis() + ":" + event.info);
            // logList is the same list the adapter holds, so this notify is what makes the new
            // entry appear.
            logAdapter.notifyDataSetChanged();
            lvLog.smoothScrollToPosition(0);
        }
    }

    /**
     * Keeps the activity's list by reference, so entries the activity adds show up after a notify.
     */
    private static class LogAdapter extends BaseAdapter {
        LayoutInflater inflater;
        List<String> items;

        public LogAdapter(Context context, List<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so every id shifts when a new entry is added at the
            // top.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            if (convertView != null) {
                tv = (TextView) convertView;
            } else {
                tv = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);
            }
            // Size and colour are set on every bind because a recycled convertView may come back
            // in any state.
            tv.setTextSize(8);
            tv.setTextColor(ContextCompat.getColor(ViHomeProApp.getAppCtx(), android.R.color.black));
            tv.setText(items.get(position));
            return tv;
        }
    }
}
