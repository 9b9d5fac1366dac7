/*
 * Binds a gateway to a family and, on success, writes the returned records to local storage before
 * telling subclasses the outcome. bind remembers the gateway uid and family id and sends the
 * request. onEventMainThread handles the GatewayBindingEvent with cmd 215: on result 0 it stores
 * the gateway, binding, device and linkage outputs, and on results 27 and 109 it reads the
 * conflicting family data. Every handled event ends in onBindResult, which subclasses must
 * implement, while onBound and onFamilyConflict are optional hooks.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 网关绑定父类
 */
public abstract class GatewayBindTask extends BaseRequest {

    /**
     * Used for the request and for the authority and online-status writes in the reply handler.
     */
    private Context context;
    /**网关的标识*/
    private String gatewayUid;
    /**家庭标识*/
    private String familyId;

    public GatewayBindTask(Context context) {
        this.context = context;
    }
    /**
     * 绑定网关
     *
     * @param gatewayid 网关的uid
     * @param familyId  注意:是family表中的familyId.
     */
    public void bind(String gatewayid, String familyId) {
        // Stored so the reply handler can save the family authority and fill in a missing uid.
        this.familyId = familyId;
        this.gatewayUid = gatewayid;
        Command command = RequestFactory.sendFamilyCreate(context, gatewayid, familyId);
        doRequestAsync(context, this, command);
    }

    /**
     * 回调事件处理.绑定成功时保存返回的网关、绑定关系、设备和联动输出数据
     *
     * @param event 回调事件
     */
    public final void onEventMainThread(GatewayBindingEvent event) {
        long serial = event.getSerial();
        // Both the serial and cmd 215 must match; anything else is only logged, and onBindResult
        // is not called.
        if (needProcess(serial) && event.getCmd() == 215) {
            stopRequest(serial);

            if (event.getResult() == 0) {
                // Authority is saved only when bind was given a family id; otherwise the bind
                // still counts as a success and only a warning is logged.
                if (!TextUtils.isEmpty(familyId)) {
                    AuthorityUtil.saveFamilyAuthority(context, familyId, event.getUid());
                } else {
                    AppLogger.getCommLogger().warn("Could not found familyId");
                }
                if (event.getGateway() != null) {
                    GatewayDao.getInstance().save(event.getGateway());
                    // A gateway returned by a successful bind is marked online at once.
                    OnlineStatusPrefs.setOnline2(context, event.getGateway().getUid());
                }
                if (event.getUserGatewayBind() != null) {
                    UserGatewayBindDao.getInstance().updateBind(event.getUserGatewayBind());
                }
                if (event.getDevice() != null) {
                    DeviceDao.getInstance().saveDevice(event.getDevice());
                }
                // Called after the three saves so subclasses can read the stored data; any of the
                // three arguments may be null. Linkage outputs are saved only after this call
                // returns.
                onBound(event.getGateway(), event.getUserGatewayBind(), event.getDevice());
                if (event.getLinkageOutputs() != null && event.getLinkageOutputs().size() > 0) {
                    LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                    linkageOutputDao.saveAll(event.getLinkageOutputs());
                }
            } else {
                // Failure events may lack a uid; falling back to the uid passed to bind lets
                // onBindResult name the gateway.
                if (TextUtils.isEmpty(event.getUid())){
                    event.setUid(gatewayUid);
                }
                //结果为27或109时,解析返回的家庭数据
                if (event.getResult() == 27 || event.getResult() == 109) {

                    JSONObject json = event.getPayloadJson();
                    // Only a payload holding a family object triggers onFamilyConflict; the result
                    // code is passed along so subclasses can tell the two cases apart.
                    if (json.has("family")) {
                        json = json.optJSONObject("family");
                        Family family = JsonParser2.getInstance().fromJson3(json.toString(), Family.class);
                        onFamilyConflict(family, event.getResult());
                    }
                }
            }
            // Reached for success and failure alike, after all the saving above.
            onBindResult(event.getUid(), serial, event.getResult());
        } else {
            AppLogger.getCommDebugLogger().error("Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void cancel() {
        stopProcessResult();
    }

    public void onBound(Gateway gateway, UserGatewayBind userGatewayBind, Device device) {

    }

    public void onFamilyConflict(Family family, int result) {

    }
    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Final so every subclass reports send failures the same way: as a GatewayBindingEvent
        // with cmd 215 and the remaining arguments null, which can then reach onBindResult through
        // onEventMainThread.
        EventBus.getDefault().post(new GatewayBindingEvent(215, serial, result, uid, null, null, null, null));
    }
    public abstract void onBindResult(String uid, long serial, int result);
}
