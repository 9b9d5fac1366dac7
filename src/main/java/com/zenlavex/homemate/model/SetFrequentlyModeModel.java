/*
 * Updates a frequently-used mode on the server and copies the change into local storage.
 * setFrequentlyMode keeps the id, name, command and value1 and sends a remote-only update request.
 * The SetFrequentlyModeEvent reply with cmd 104 and an accepted serial ends the request; on result
 * 0 the stored row is loaded, given those values and the server's update time, and saved with
 * update7. A listener, if set, gets every matched reply, and a failed request is posted as the
 * same event with update time 0.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 更新场景的业务逻辑类
 *
 */
public class SetFrequentlyModeModel extends BaseRequest {

    private static final String tag = SetFrequentlyModeModel.class.getSimpleName();
    private FrequentlyModeDao frequentlyModeDao = new FrequentlyModeDao();
    private String frequentlyModeId;
    private String name;
    private String command;
    /**
     * Only value1 is kept; value2 to value4 are sent to the server but never written locally.
     */
    private int value1;

    public void setFrequentlyMode(String uid, String frequentlyMode, String frequentlyModeId,
                               String name, String command, int value1, int value2,
                               int value3, int value4) {
        this.frequentlyModeId = frequentlyModeId;
        this.name = name;
        this.command = command;
        this.value1 = value1;

        Command cmd = RequestFactory.sendFrequentlyModeUpdate(mContext, uid, frequentlyMode, frequentlyModeId, name, command, value1, value2, value3, value4);
        // The remote-only config replaces whatever config RequestFactory set.
        cmd.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(SetFrequentlyModeEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 104) {
            // Called without the serial, unlike the per-serial stopRequest in the other models'
            // handlers.
            stopRequest();
            unregisterEvent(this);
            if (event.getResult() == 0) {
                FrequentlyMode frequentlyMode = frequentlyModeDao.getById(frequentlyModeId);
                // With no local row nothing is written, but the listener is still notified.
                if (frequentlyMode != null) {
                    frequentlyMode.setFrequentlyModeId(frequentlyModeId);
                    frequentlyMode.setName(name);
                    frequentlyMode.setCommand(command);
                    frequentlyMode.setValue1(value1);
                    frequentlyMode.setUpdateTime(event.getUpdateTime());
                    frequentlyModeDao.update7(frequentlyMode);
                }
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        // The failure carries update time 0L and cmd 104, so the handler accepts it and passes it
        // to the listener.
        EventBus.getDefault().post(new SetFrequentlyModeEvent(uid, 104, serial, errorCode, 0L));
    }
}
