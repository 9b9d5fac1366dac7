/*
 * Sends a command that removes one family-member relation. When the reply's result is 0, it
 * removes the matching relation from FamilyUsersDao. The reply handler works in the same order as
 * the other family requests. It matches serial and command code 202, stops the request and
 * unregisters. Unless isUpdateData consumes the reply, it then calls the subclass and any data
 * listener. Async failures are posted as an event with the same code, so they take the same path.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * @Title DeleteFamilyUserRequest
 * @Description 删除家庭成员
 */
public abstract class DeleteFamilyUserRequest extends BaseRequest {

    /**
     * 删除家庭成员
     *
     * @param familyUserId String 家庭用户关系Id
     */
    public void deleteFamilyUser(String familyUserId) {
        Command command = RequestFactory.sendFamilyUserDelete(familyUserId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(DeleteFamilyUserEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 202) {
            stopRequest(serial);
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                // Success is tested as result 0, not with isSuccess. The relation id to delete is
                // read from the reply event, not from the argument given to deleteFamilyUser.
                if (event.getResult() == 0) {
                    FamilyUsersDao.getInstance().deleteByFamilyUserId(event.getFamilyUserId());
                }
                // Called for success and failure alike, after any local delete.
                onDeleteFamilyUserResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new DeleteFamilyUserEvent(
                new BaseEvent(202, serial, uid, errorCode), null));
    }

    /**
     * 删除家庭成员结果返回
     *
     * @param baseEvent 详见{@link BaseEvent}
     */
    public abstract void onDeleteFamilyUserResult(BaseEvent baseEvent);
}
