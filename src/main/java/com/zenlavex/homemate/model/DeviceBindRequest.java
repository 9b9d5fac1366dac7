/*
 * Binds a device to a gateway through one of several command variants. On a successful reply it
 * stores every object the reply carries in the local database and starts a server data load. The
 * variants differ only in the JSON payload and the string passed in the address slot: no payload
 * for plain and SSID binding, user/password/type with "14" for cameras, an infrared device id with
 * "57", and a caller-built object with "107". Replies and failures both arrive as a
 * DeviceBindEvent with command code 48. Every result goes to onBindResult for subclasses to
 * override, and stopBind stops the pending request and unregisters.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备
 */
public class DeviceBindRequest extends BaseRequest {
    private Context context;
    /**
     * Both fields are overwritten by each bind call. The first bindCamera overload sets only
     * context.
     */
    private String uid;

    public void bind(Context context, String uid) {
        // Delegates to the three-argument form with an empty address.
        bind(context, uid, "");
    }

    /**
     * 绑定设备
     *
     * @param context
     * @param uid            网关Uid
     * @param individualAddr 设备地址
     */
    public void bind(Context context, String uid, String individualAddr) {
        this.context = context;
        this.uid = uid;
        // The cast selects the factory overload that takes a JSONObject, here with no payload.
        Command command = RequestFactory.createBindDeviceCommand(context, uid, individualAddr, (JSONObject) null);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定设备
     *
     * @param context
     * @param uid            网关Uid
     * @param individualAddr 设备地址
     * @param datas          ssid
     */
    public void bindWithSsid(Context context, String uid, String individualAddr, String datas) {
        this.context = context;
        this.uid = uid;
        Command command = RequestFactory.createBindDeviceWithSsidCommand(context, uid, individualAddr, datas, (JSONObject) null);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定摄像头
     *
     * @param context
     * @param uid
     * @param user     账号
     * @param password 密码
     * @param type     类型
     */
    public void bindCamera(Context context, String uid, String user, String password, int type) {
        // This overload leaves the uid field as it was and sets only context.
        this.context = context;
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged. The command is still sent with whatever keys were put
        // before the failure.
        try {
            jsonObject.put("user", user);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        // The fixed string "14" goes in the slot where the other variants pass the device address.
        Command command = RequestFactory.createBindDeviceCommand(context, uid, "14", jsonObject);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定hopemusic控制主机
     *
     * @param context
     * @param uid        网关uid
     * @param irDeviceId 红外设备Id
     */
    public void bindHopeMusic(Context context, String uid, String irDeviceId) {
        this.context = context;
        this.uid = uid;
        JSONObject jsonObject = new JSONObject();
        try {
            // Same pattern as the camera payload, with "57" in the address slot.
            jsonObject.put("irDeviceId", irDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        Command command = RequestFactory.createBindDeviceCommand(context, uid, "57", jsonObject);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定摄像头
     *
     * @param context
     * @param uid
     * @param user        账号
     * @param password    密码
     * @param type        类型
     * @param modelId     modelId
     * @param accessToken 用户token
     */
    public void bindCamera(Context context, String uid, String user, String password, int type, String modelId, String accessToken) {
        this.context = context;
        this.uid = uid;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", user);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
            // modelId and accessToken are added only when non-null, so the payload holds three,
            // four or five keys.
            if (modelId != null) {
                jsonObject.put("modelId", modelId);
            }
            if (accessToken != null) {
                jsonObject.put("accessToken", accessToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        Command command = RequestFactory.createBindDeviceCommand(context, uid, "14", jsonObject);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定蓝牙子设备
     *
     * @param context
     * @param uid
     * @param jsonObject
     */
    public void bindBleDevice(Context context, String uid, JSONObject jsonObject) {
        this.context = context;
        this.uid = uid;
        // The caller builds the JSON payload, and it is passed as given together with the fixed
        // string "107".
        Command command = RequestFactory.createBindDeviceCommand(context, uid, "107", jsonObject);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Carries the uid of the failing call, so onBindResult reports it just like a reply.
        DeviceBindEvent deviceBindEvent = new DeviceBindEvent(uid, 48, serial, errorCode);
        EventBus.getDefault().post(deviceBindEvent);

    }

    /**
     * 处理绑定设备结果
     *
     * @param event
     */
    public final void onEventMainThread(DeviceBindEvent event) {
        long serial = event.getSerial();
        // Only replies whose serial needProcess accepts and whose command code is 48 are handled.
        // Others are logged.
        if (needProcess(serial) && event.getCmd() == 48) {
            stopRequest(serial);
            if (event.getResult() == 0) {//存储返回的数据到本地
                // OnlineStatusPrefs is updated for the reply's uid before any data is saved.
                OnlineStatusPrefs.setOnline2(mContext, event.getUid());

                // Each single object is wrapped in a one-element list because the DAOs save
                // through saveAll. Parts the reply lacks (null) are skipped.
                Gateway gateway = event.getGateway();
                if (gateway != null) {
                    List<Gateway> gateways = new ArrayList<>();
                    gateways.add(gateway);
                    GatewayDao.getInstance().saveAll(gateways);
                }
                Device device = event.getDevice();
                if (device != null) {
                    List<Device> devices = new ArrayList<>();
                    devices.add(device);
                    DeviceDao.getInstance().saveAll(devices);
                }

                DeviceStatus deviceStatus = event.getDeviceStatus();
                if (deviceStatus != null) {
                    List<DeviceStatus> deviceStatuses = new ArrayList<>();
                    deviceStatuses.add(deviceStatus);
                    DeviceStatusDao.getInstance().saveAll(deviceStatuses);
                }

                UserGatewayBind userGatewayBind = event.getUserGatewayBind();
                if (userGatewayBind != null) {
                    List<UserGatewayBind> list = new ArrayList<>();
                    list.add(userGatewayBind);
                    UserGatewayBindDao.getInstance().saveAll(list);
                }

                CameraInfo camera = event.getCameraInfo();
                if (camera != null) {
                    List<CameraInfo> list = new ArrayList<>();
                    list.add(camera);
                    new CameraInfoDao().saveAll(list);
                }

                // List parts are handed to saveAll as they arrive. Null lists are skipped, while
                // empty lists are still passed on.
                List<Timing> timings = event.getTimingList();
                if (timings != null) {
                    new TimingDao().saveAll(timings);
                }

                List<TimingGroup> timingList = event.getTimingGroupList();
                if (timingList != null) {
                    new TimingGroupDao().saveAll(timingList);
                }

                List<FrequentlyMode> frequentlyModes = event.getFrequentlyModeList();
                if (frequentlyModes != null) {
                    new FrequentlyModeDao().saveAll(frequentlyModes);
                }
                // The server load runs only when the reply included a device.
                if (device != null) {
                    loadServerData(device.getUid());
                }
            }
            // Called for every handled reply, success or failure. This handler does not notify
            // eventDataListener.
            onBindResult(event.getUid(), serial, event.getResult());
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial +
                    ",serial:" + mSerials);
        }
    }

    private void loadServerData(String deviceUid) {

        // Starts a load through the ServerLoader instance obtained for mContext.
        ServerLoader serviceLoader = ServerLoader.getInstance(mContext);
        serviceLoader.loadServerData();
    }

    /**
     * 停止绑定
     */
    public void stopBind() {
        // Stops the request first, then unregisters this handler from events.
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 添加设备结果
     *
     * @param uid    网关uid
     * @param serial 命令序列号
     * @param result 绑定结果
     */
    public void onBindResult(String uid, long serial, int result) {
    }
}
