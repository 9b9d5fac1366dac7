/*
 * Adds a door-user binding on the server and, when the result is 0, saves the binding returned in
 * the payload's doorUserBind field. Both reply handlers go through notifyResult. notifyResult
 * unregisters from events, stores the new binding when there is a payload, and passes the result
 * code to the listener.
 */
package com.zenlavex.homemate.model.lock.door;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import org.json.JSONObject;

/**
 * Description:添加门锁用户绑定
 */
public class DoorUserBindModel extends BaseRequest {
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * 发送添加门锁用户的请求
     *
     * @param doorUserBind
     * @param authorizedId
     */
    public void sendBind(DoorUserBind doorUserBind, long authorizedId) {
        cmd = 242;
        Command command = RequestFactory.sendDoorUserAdd(mContext, doorUserBind, authorizedId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        notifyResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event);
    }

    private void notifyResult(BaseEvent event) {
        unregisterEvent(this);
        // Non-zero results skip the save but still reach the listener below.
        if (event != null && event.getResult() == 0) {
            JSONObject object = event.getPayloadJson();
            if (object != null) {
                // optString gives an empty string when the key is missing; whatever JsonParser2
                // returns for that string is passed to save.
                String usergatewaybind = object.optString("doorUserBind");
                DoorUserBind doorUserBind = JsonParser2.getInstance().fromJson3(usergatewaybind,
                        DoorUserBind.class);
                AppLogger.getDevLoggerK().info( "收到新创建doorUserBind" + doorUserBind);
                DoorUserBindDao.getInstance().save(doorUserBind);
            }
        }
        if (event != null && listener != null) {
            listener.onResult(event.getResult());
        }
    }

    public interface ResultListener {
        void onResult(int result);
    }
}
