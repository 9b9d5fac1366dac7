/*
 * Binds a gateway for a user with an auth code and a key, then saves any gateway and user-gateway
 * binding the reply payload contains. notifyResult runs for both success and failure replies, so
 * the payload is parsed and stored whatever the result code is. The gateway is stored with
 * saveWithUser and the binding with updateBind.
 */
package com.zenlavex.homemate.model.lock.door;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONObject;

/**
 * Description:绑定网关
 */
public class GatewayBindModel extends BaseRequest {
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void sendGatewayBind(String userId,String authCode, String bsKey) {
        cmd = 257;
        Command command = RequestFactory.sendBlueDevicePassword(mContext,userId,authCode, bsKey);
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
        if (event != null) {
            JSONObject object = event.getPayloadJson();
            if (object != null) {
                String gateway = object.optString("gateway");
                // optString returns an empty string for a missing key, which skips this part. A
                // payload without "gateway" still has its userGatewayBind processed below.
                if (!StringUtil2.isEmpty(gateway)) {
                    Gateway newGateway = JsonParser2.getInstance().fromJson3(gateway,
                            Gateway.class);
                    GatewayDao.getInstance().saveWithUser(newGateway);
                }
                String usergatewaybind = object.optString("userGatewayBind");
                if (!StringUtil2.isEmpty(usergatewaybind)) {
                    UserGatewayBind userGatewayBind = JsonParser2.getInstance().fromJson3(usergatewaybind,
                            UserGatewayBind.class);
                    UserGatewayBindDao.getInstance().updateBind(userGatewayBind);
                }
            }
            // The listener check sits inside the event check, so a null event reports nothing.
            if(listener!=null){
                listener.onResult(event.getResult());
            }
        }

    }

    public interface ResultListener {
        void onResult(int result);
    }
}
