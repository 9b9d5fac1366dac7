/*
 * Updates the extension attributes of a door-user binding on the server and, if the reply result
 * is 0, copies the same attributes onto the stored binding. sendAttributes records the binding's
 * extAddr, its authorizedId and the attribute map in fields. notifyResult uses those fields to
 * reload the binding and apply each entry through BleDoorUserSetter.setCredentialField. Because
 * they are single fields, they always describe the most recent send. Both reply handlers go
 * through notifyResult.
 */
package com.zenlavex.homemate.model.lock.door;

import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:修改设备权限人的扩展信息
 */
public class DoorUserAttrModel extends BaseRequest {
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps one key/value pair in a map and delegates; the caller supplies the command serial.
     */
    public void sendAttribute(DoorUserBind doorUserBind,String key,Object value, long serial) {
        Map<String,Object> map=new HashMap<>();
        map.put(key,value);
        sendAttributes(doorUserBind, map,serial);
    }
    private String userAddress;
    private int authorizedId;
    private Map<String,Object> attributes;
    public void sendAttributes(DoorUserBind doorUserBind, Map<String,Object> attrs, long serial) {
        cmd = 244;
        // A null binding is only logged and nothing is sent, so no reply and no listener call
        // follow.
        if (doorUserBind==null){
            AppLogger.getDevLoggerK().e("the dooruserbind must not be null");
            return;
        }
        userAddress=doorUserBind.getExtAddr();
        authorizedId=doorUserBind.getAuthorizedId();
        // The caller's map is kept by reference and read again when the reply arrives.
        attributes=attrs;
        Command command = RequestFactory.sendDoorUserExtra(mContext, doorUserBind, attrs, serial);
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
        // Only result 0 updates local data; any other result still reaches the listener below.
        if (event!=null&&event.getResult()==0){
            DoorUserBind doorUserBind=DoorUserBindDao.getInstance().getByExtAddrAndAuthorizedId(userAddress,authorizedId);
            if (doorUserBind!=null){
                if (!CollectionUtil.isEmpty(attributes)){
                    for (Map.Entry<String,Object> entry:attributes.entrySet()){
                        // Each value is turned into a string by concatenation, so 5 becomes "5"
                        // and a null value becomes "null".
                        BleDoorUserSetter.setCredentialField(doorUserBind,entry.getKey(),entry.getValue()+"");
                    }
                }
                AppLogger.getDevLoggerK().debug("the edit dooruserBInd is :"+doorUserBind );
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
