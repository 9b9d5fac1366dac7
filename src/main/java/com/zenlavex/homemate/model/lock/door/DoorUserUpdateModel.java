/*
 * Changes an authorized person's door-user permissions on the server. sendUpdate records the
 * binding for each command serial. When a successful reply arrives, the handler looks the binding
 * up by serial and calls markDeletedByAuthorizedId with its extAddr and authorizedId. Both
 * handlers end in notifyResult, which unregisters from events and reports the result code.
 */
package com.zenlavex.homemate.model.lock.door;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:修改设备权限人的权限
 */
public class DoorUserUpdateModel extends BaseRequest {
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * An entry is removed only when a reply passes the isSuccess check.
     */
    private Map<Long, DoorUserBind> bindMap = new HashMap<>();

    /**
     * @param doorUserBind
     * @param authorizedId
     */
    public void sendUpdate(DoorUserBind doorUserBind, long authorizedId) {
        cmd = 243;
        Command command = RequestFactory.sendDoorUserUpdate(mContext, doorUserBind, authorizedId);
        bindMap.put(command.getSerial(),doorUserBind);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // The success handler still checks isSuccess; only then is the stored binding taken out
        // and marked.
        if (event.isSuccess()){
            DoorUserBind bind = bindMap.remove(event.getSerial());
            if (bind!=null){
                DoorUserBindDao.getInstance().markDeletedByAuthorizedId(bind.getExtAddr(),bind.getAuthorizedId());
            }
        }
        notifyResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event);
    }

    private void notifyResult(BaseEvent event) {
        unregisterEvent(this);
        if (event != null && listener != null) {
            listener.onResult(event.getResult());
        }
    }

    public interface ResultListener {
        void onResult(int result);
    }
}
