/*
 * Sends a leave-family command. On a successful reply it deletes that family from the local
 * database and refreshes the home view. deleteFamily stores the family id in the public familyId
 * field before sending, because the reply handler reads the id from that field, not from the
 * event. onEventMainThread matches serial and command code, stops the request and unregisters. It
 * then notifies the subclass and any data listener. Async failures are posted as a
 * DeleteFamilyEvent with the same code, so they reach the same handler.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * @Title DeleteFamilyRequest2
 * @Description 删除家庭(退出家庭)
 */
public abstract class DeleteFamilyRequest2 extends BaseRequest {
    /**
     * Holds the id from the most recent deleteFamily call; the reply handler deletes whatever id
     * this field holds when the reply arrives.
     */
    public String familyId;

    /**
     * 删除家庭
     *
     * @param userId   String 用户ID
     * @param familyId String 家庭ID
     */
    public void deleteFamily(String userId, String familyId) {
        Command command = RequestFactory.sendFamilyLeave(userId, familyId);
        this.familyId = familyId;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(DeleteFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 175) {
            stopRequest(serial);
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    // The id comes from the field set in deleteFamily, not from the reply event.
                    FamilyDao.getInstance().deleteById(familyId);
                    EventBus.getDefault().post(
                            new HomeViewRefreshEvent(2));//刷新首页
                }
                // Runs on both success and failure, while the local delete above happens only on
                // success.
                onDeleteFamilyResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    /**
     * Stops the pending request and unregisters, so a late reply leaves the local database
     * unchanged.
     */
    public void cancelDeleteFamily() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new DeleteFamilyEvent(
                new BaseEvent(175, serial, uid, errorCode)));
    }

    /**
     * 删除家庭结果返回
     *
     * @param baseEvent 详见{@link BaseEvent}
     */
    public abstract void onDeleteFamilyResult(BaseEvent baseEvent);
}
