/*
 * Renames a family on the server and mirrors the new name locally on success. The family id and
 * new name are stored at send time. Replies and async failures both arrive as ModifyFamilyEvent
 * with command 174. onEventMainThread tolerates a null event, unregisters, and on success may
 * update FamilyDao and posts a home refresh. handleResult and any listener run after that.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 修改家庭信息
 */
public abstract class ModifyFamilyRequest extends BaseRequest {

    public void requestModifyFamily(String appUserId, String familyId, String fmaliyName) {
        // Stored for the success branch; a second call before the reply overwrites both values.
        this.familyId = familyId;
        this.familyName = fmaliyName;
        Command command = RequestFactory.sendFamilyUpdate(appUserId, familyId, fmaliyName);
        doRequestAsync(mContext, this, command);
    }

    private String familyId;
    private String familyName;

    public final void onEventMainThread(ModifyFamilyEvent event) {
        // A null event gives serial 0 and is then rejected by the event != null test, so getCmd is
        // never called on null.
        long serial = event != null ? event.getSerial() : 0;
        if (needProcess(serial) && event != null && event.getCmd() == 174) {
            stopRequest(serial);
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event != null && event.isSuccess()) {
                    // The local name is updated only when the reply carries a Family object, but
                    // the refresh event posts on every success.
                    if (event.getFamily() != null) {
                        // Takes the name first and the id second, the reverse of the request
                        // parameters.
                        FamilyDao.getInstance().updateFamilyName(familyName, familyId);
                    }
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                }
                handleResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appUserId, long serial, int exceptionCode) {
        BaseEvent baseEvent = new BaseEvent(174, serial, appUserId, exceptionCode);
        // The Family argument is null, so a failure never triggers the local rename at the success
        // branch.
        ModifyFamilyEvent event = new ModifyFamilyEvent(baseEvent, null);
        EventBus.getDefault().post(event);
    }

    public abstract void handleResult(BaseEvent event);

}
