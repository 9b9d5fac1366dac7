/*
 * Deletes an authorized person on the server. On success it marks that person's door-user binding
 * as deleted and removes the matching authorization record locally. sendUnlock keeps the Device
 * and the AuthUnlockData for each command serial, so the success handler can recover both from the
 * event serial. Both result handlers unregister from events and report only the result code to the
 * listener. There is no singleton accessor, so each caller creates its own instance and sets its
 * own listener.
 */
package com.zenlavex.homemate.model.lock.door;

import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:删除权限人，成功后更新本地的门锁用户绑定和授权记录
 */
public class AuthUnlockModel extends BaseRequest {
    private ResultListener listener;
    /**
     * Both maps use the same serial as key; entries are removed only in the success handler.
     */
    private Map<Long, Device> deviceMap = new HashMap<>();
    private Map<Long, AuthUnlockData> authUnlockDataMap = new HashMap<>();

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * 发送删除权限人的请求
     *
     * @param device
     * @param authUnlockData
     */
    public void sendUnlock(Device device, AuthUnlockData authUnlockData) {
        cmd = 247;
        Command command = RequestFactory.sendDeviceUser(mContext, device, authUnlockData.getAuthorizedId());
        deviceMap.put(command.getSerial(), device);
        authUnlockDataMap.put(command.getSerial(), authUnlockData);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        unregisterEvent(this);
        Device device = deviceMap.remove(event.getSerial());
        AuthUnlockData authUnlockData = authUnlockDataMap.remove(event.getSerial());
        // Both lookups must succeed. A reply whose serial this instance did not record only
        // notifies the listener.
        if (device != null && authUnlockData != null) {
            // 标记对应的门锁用户绑定已删除
            DoorUserBindDao.getInstance().markDeletedByAuthorizedId(device.getExtAddr(), authUnlockData.getAuthorizedId());
            // 对应记录删除
            AuthUnlockDataDao.getInstance().deleteByUnlockId(authUnlockData.getAuthorizedUnlockId());
        }
        notifyResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        unregisterEvent(this);
        notifyResult(event);
    }

    private void notifyResult(BaseEvent event) {
        // If the event or the listener is null, nothing is reported.
        if (event != null && listener != null) {
            listener.onResult(event.getResult());
        }
    }

    public interface ResultListener {
        void onResult(int result);
    }
}
