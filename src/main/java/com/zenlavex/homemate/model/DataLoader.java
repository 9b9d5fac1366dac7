/*
 * Sends paged data-load requests and hands each reply to the LoadTarget it was made for.
 * loadWithConfig builds a Command through RequestFactory, records the dataType and table name
 * under a uid-and-serial key and the target under the bare serial, and then sends the request
 * asynchronously. Replies arrive as QueryDataEvent on a background thread, and those with cmd 4
 * and an accepted serial go with their target to onLoadResult, which subclasses override. A failed
 * request is rebuilt by onAsyncException from the recorded maps into a failure ReadDataResult and
 * posted on the same event path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public class DataLoader extends BaseRequest {

    /**
     * Locks the three map writes in loadWithConfig so they happen together; because it holds a
     * string literal, every DataLoader instance locks the same interned object.
     */
    public final String readLock = "readLock";

    private Context context;

    /**
     * Maps buildKey(target.uid, serial), e.g. "u1_42", to the dataType requested; onAsyncException
     * reads it back to fill the failure result.
     */
    private ConcurrentHashMap<String, String> dataTypes = new ConcurrentHashMap<String, String>();

    /**
     * Same keys as dataTypes, holding the target's table name for the failure result.
     */
    private ConcurrentHashMap<String, String> tableNames = new ConcurrentHashMap<String, String>();

    /**
     * Keyed by serial alone, so the reply handler can find the target without knowing the uid.
     */
    private ConcurrentHashMap<Long, LoadTarget> targets = new ConcurrentHashMap<Long, LoadTarget>();

    public DataLoader(Context context) {
        this.context = context;
    }




    /**
     * 加载数据详细
     *
     * @param target     加载目标
     * @param pageIndex  页码
     * @param dataType   数据类型
     * @param updateTime 上次更新时间
     * @return 发送请求对应的Command
     */
    public final Command load(LoadTarget target, int pageIndex, String dataType, long updateTime) {
        // A null config leaves the default config that RequestFactory put on the command.
        return loadWithConfig(target, pageIndex, dataType, updateTime, null);
    }

    /**
     * 加载数据详细
     *
     * @param target        加载目标
     * @param pageIndex     页码
     * @param dataType      数据类型
     * @param updateTime    上次更新时间
     * @param requestConfig 请求配置
     * @return 发送请求对应的Command
     */
    public final Command loadWithConfig(LoadTarget target, int pageIndex, String dataType, long updateTime, RequestConfig requestConfig) {
        // updateTime is multiplied by 1000 only for this log line, so the stored value is in
        // seconds.
        AppLogger.getCommDebugLogger().debug("read()-" + target + "的第" + pageIndex + "页的数据," + "dataType:" + dataType + ",updateTime:" + updateTime
                + "[" + TimeUtil.formatDateTime(updateTime * 1000) + "],requestConfig:" + requestConfig);
        String uid = UserPrefs.getLastLoginUserName(context);
        Command command = RequestFactory.sendLoadPage(context, target, uid, updateTime, pageIndex, dataType, requestConfig);
        // The default config is read before it may be replaced, so a caller config with no
        // requestConf takes the default's requestConf.
        RequestConfig defaultRequestConfig = command.getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.requestConf == null) {
                requestConfig.requestConf = defaultRequestConfig.requestConf;
            }
            command.setRequestConfig(requestConfig);
        }
        long serial = command.getSerial();
        // For target.uid "u1" and serial 42 the key is "u1_42"; an empty uid gives just "42".
        String key = buildKey(target.uid, serial);
        // The entries are stored before doRequestAsync, so a reply or failure that comes back
        // quickly still finds them.
        synchronized (readLock) {
            dataTypes.put(key, dataType);
            tableNames.put(key, target.tableName);
            targets.put(serial, target);
        }
        doRequestAsync(context, this, command);
        return command;
    }

    /**
     * 来自服务器
     */
    public final void onEventBackgroundThread(QueryDataEvent event) {
        long serial = event.getSerial();
        // The serial must still be accepted by needProcess and the command must be 4; any other
        // event is only logged.
        if (needProcess(serial) && event.getCmd() == 4) {
            stopSendTask(serial);
            // Looked up by serial alone, unlike the uid-qualified keys that dataTypes and
            // tableNames use.
            LoadTarget target = targets.get(serial);
            ReadDataResult readDataResult = event.getReadDataResult();
            onLoadResult(target, readDataResult);
        } else {
            AppLogger.getCommDebugLogger().error("Serial not equal reSerial:" + serial + ",serial:" + mSerials + "," + this);
        }
    }

    /**
     * 取消读取某个序列号的数据
     */
    public void cancel(long serial) {
        stopRequest(serial);
    }

    public void stopLoading() {
        // The handler is unregistered first, so no reply is delivered while the requests are being
        // stopped.
        AppLogger.getCommLogger().warn("Stop to load data." + this);
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 请求异常时发送失败结果
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        AppLogger.getCommDebugLogger().warn("uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode + ",mTableNames:" + tableNames + ",mDataTypes:" + dataTypes);
        // The key is rebuilt from the uid passed in, so it matches only when that uid equals the
        // target.uid used at load time.
        String key = buildKey(uid, serial);
        String tableName = tableNames.get(key);
        String dataType = dataTypes.get(key);
        // Error 322 is reported as 264; other codes pass through unchanged.
        if (errorCode == 322) {
            errorCode = 264;
        }
        ReadDataResult readDataResult = new ReadDataResult();
        readDataResult.dataType = dataType;
        // pageIndex, tPage and latestTableUpdateTime are set to -1 because a failure carries no
        // page data.
        readDataResult.pageIndex = -1;
        readDataResult.tPage = -1;
        readDataResult.tableName = tableName;
        readDataResult.latestTableUpdateTime = -1L;
        readDataResult.result = errorCode;
        readDataResult.uid = uid;
        readDataResult.serial = serial;
        // cmd 4 lets this synthetic result pass the check in onEventBackgroundThread, like a real
        // reply.
        readDataResult.cmd = 4;
        QueryDataEvent event = new QueryDataEvent(readDataResult);
        // Posting it to the bus, rather than calling onLoadResult here, delivers the failure
        // through onEventBackgroundThread on a background thread.
        EventBus.getDefault().post(event);
    }

    /**
     * 处理返回的数据
     */
    protected void onLoadResult(LoadTarget target, ReadDataResult readDataResult) {

    }



    private String buildKey(String uid, long serial) {
        // Builds the shared map key; StringUtil2.isEmpty decides whether the uid prefix and the
        // underscore are added.
        return (StringUtil2.isEmpty(uid) ? "" : uid + "_") + serial;
    }
}
