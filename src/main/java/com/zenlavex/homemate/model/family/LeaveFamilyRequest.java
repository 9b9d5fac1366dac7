/*
 * Sends a leave command for one family and applies the local effect once the server accepts it.
 * The family id is remembered at send time because the success branch needs it. Replies and async
 * failures both arrive as LeaveFamilyEvent with command 203. On success the local Family row is
 * deleted and a home refresh is posted, then handleResult and any listener run.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.LeaveFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 家庭退出
 */
public abstract class LeaveFamilyRequest extends BaseRequest {

    /**
     * @param appUserId 用户ID
     * @param familyId 要离开的家庭ID
     */
    public void requestLeaveFamily(String appUserId, String familyId) {
        Command command = RequestFactory.sendFamilyInvite(appUserId, familyId);
        // Kept so the success branch knows which local Family row to delete; a second call before
        // the reply overwrites it.
        this.familyId = familyId;
        doRequestAsync(mContext, this, command);
    }

    private String familyId;

    public final void onEventMainThread(LeaveFamilyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 203) {
            stopRequest(serial);
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                if (event.isSuccess()) {
                    // The local row is removed only after server success, then home views are
                    // refreshed.
                    FamilyDao.getInstance().deleteById(familyId);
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
        // The failure event has command 203 and the caller's serial, so it takes the non-success
        // path of onEventMainThread.
        LeaveFamilyEvent leaveFamilyEvent = new LeaveFamilyEvent(
                new BaseEvent(203, serial, appUserId, exceptionCode));
        EventBus.getDefault().post(leaveFamilyEvent);
    }

    public abstract void handleResult(BaseEvent event);

    /**
     * Stops pending work and unregisters, for callers that abandon the leave.
     */
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }
}
