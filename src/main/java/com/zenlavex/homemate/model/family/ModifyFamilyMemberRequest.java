/*
 * Changes the caller's nickname in a family and mirrors it locally on success. The family id and
 * nickname are stored at send time so the success branch can update FamilyUsersDao. Replies and
 * async failures both arrive as ModifyFamilyMemberEvent with command 207. onEventMainThread
 * unregisters, applies the local update, then calls handleResult and any listener.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

public abstract class ModifyFamilyMemberRequest extends BaseRequest {
    public void requestModifyFamilyMember(String familyId, String nickName) {
        // Both values are stored before sending because the success branch writes them to the
        // database; a second call before the reply overwrites them.
        this.familyId = familyId;
        this.nickName = nickName;
        Command command = RequestFactory.sendFamilyNickname(familyId, nickName);
        doRequestAsync(mContext, this, command);
    }

    private String familyId;
    private String nickName;

    public final void onEventMainThread(ModifyFamilyMemberEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 207) {
            stopRequest(serial);
            // Unregisters before dispatching, so this instance handles one result per
            // registration.
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    // The local nickname is written only after server success, using the values
                    // saved at send time.
                    FamilyUsersDao.getInstance().updateNickname(familyId, nickName);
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
        BaseEvent baseEvent = new BaseEvent(207, serial, appUserId, exceptionCode);
        // The second argument is null, so a handler must not expect member data on a failure
        // event.
        ModifyFamilyMemberEvent event = new ModifyFamilyMemberEvent(baseEvent, null);
        EventBus.getDefault().post(event);
    }

    public abstract void handleResult(BaseEvent event);

}
