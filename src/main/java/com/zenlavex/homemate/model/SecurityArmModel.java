/*
 * Sends an arm or disarm command for a security area and, on success, rewrites the armed and alarm
 * state of the family's security records. armSecurity saves the area id, mode and family in fields
 * that the reply handler reads later, and may first cache the command by serial. A matching reply
 * (command 117) ends the request. Result 0 updates the records, while any other result collects
 * the hub count and offline list from the event. The abstract onArmResult and the overridable
 * onSecurityResultDetailed both receive the same outcome, followed by the generic listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.model.base.RequestCache;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class SecurityArmModel extends BaseRequest {

    private static final String TAG = SecurityArmModel.class.getSimpleName();
    private String familyId;//家庭ID
    private int armFlag;
    /**
     * When true, armSecurity stores each command in RequestCache under its serial before sending
     * it.
     */
    private boolean cacheEnabled;
    private Context context;//上下文
    private String securityId;//安防ID
    private int armMode;//布防模式


    public SecurityArmModel(Context context) {
        super();
        this.context = context;
    }


    public void armSecurity(String familyId, String userName, String securityId, int mode, int type, int flag) {
        this.securityId = securityId;
        this.armMode = mode;
        this.familyId = familyId;
        this.armFlag = flag;
        Command command = RequestFactory.sendSecurityArm(context, userName, familyId, securityId, mode, type, flag);
        if (cacheEnabled) {
            RequestCache.getInstance().putRequest(command.getSerial(), command);
        }
        doRequestAsync(context, this, command);
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 处理布防/撤防结果
     *
     * @param event 事件消息
     */
    public final void onEventMainThread(NewSecurityEvent event) {
        long reSerial = event.getSerial();
        // Replies with untracked serials or other commands are only logged.
        if (needProcess(reSerial) && event.getCmd() == 117) {
            // Unsubscribes on the first matching reply, before isUpdateData is consulted.
            unregisterEvent(this);
            boolean update = isUpdateData(reSerial, event.getResult());
            if (!update) {
                stopRequest(reSerial);
                int result = event.getResult();
                Security security = null;
                int hubCount = 0;
                ArrayList<String> offList = null;
                if (result == 0) {//布防成功
                    SecurityDao dao = SecurityDao.getInstance();
                    String familyId = event.getFamilyId();
                    // Looks up the record with the id saved by armSecurity, not one from the
                    // event; if it is missing, nothing is changed and the callbacks get a null
                    // security.
                    security = dao.getBySecurityId(familyId, securityId);
                    if (security != null) {
                        // Mode 0 arms. If the armed area has secType 0, the type 1 area is set to
                        // isArm 1 and this one to 0; with secType 1, the type 0 area gets isArm 1
                        // and this one gets 2.
                        if (armMode == 0) {//全布
                            int securityType = security.getSecType();
                            final int applyType = securityType == 0 ? 1 : 0;
                            Security applySecurity = dao.getByFamilyAndType(familyId, applyType);
                            if (applySecurity != null) {
                                applySecurity.setIsOccurred(0);
                                applySecurity.setIsArm(1);
                                dao.saveSecurity(applySecurity);
                            }
                            int eventArm = securityType == 0 ? 0 : 2;
                            security.setIsOccurred(0);//报警归位
                            security.setIsArm(eventArm);
                            dao.saveSecurity(security);
                        } else {//撤防,两个分区都撤防
                            Security security1 = dao.getByFamilyAndType(familyId, 1);
                            Security security2 = dao.getByFamilyAndType(familyId, 0);
                            if (security1 != null) {
                                security1.setIsOccurred(0);
                                security1.setIsArm(1);
                                dao.saveSecurity(security1);
                            }
                            if (security2 != null) {
                                security2.setIsOccurred(0);
                                security2.setIsArm(1);
                                dao.saveSecurity(security2);
                            }
                        }
                    }
                } else {
                    // hubCount and offList are filled only on failure; on success they stay 0 and
                    // null.
                    hubCount = event.getHubCount();
                    offList = event.getOffList();
                }
                onArmResult(event.getFamilyId(), event.getResult(), security, hubCount, offList);
                onSecurityResultDetailed(event.getSerial(), event.getFamilyId(), event.getResult(), security, hubCount, offList);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }


    public abstract void onArmResult(String familyId, int result, Security security, int hubCount, ArrayList<String> offList);

    /**
     * Does nothing by default; subclasses may override it to also receive the serial.
     */
    public void onSecurityResultDetailed(long serial, String familyId, int result, Security security, int hubCount,
                                         ArrayList<String> offList) {

    }


    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // The reply is built from the family id saved by armSecurity, with hubCount 0 and a null
        // offline list.
        EventBus.getDefault().post(new NewSecurityEvent(117, serial, familyId, result, 0, null));
    }
}
