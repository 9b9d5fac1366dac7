/*
 * Sends a create-family command and reacts to its reply, which arrives as an AddFamilyEvent on the
 * main thread. addFamily builds the command and passes it to doRequestAsync. onEventMainThread
 * stops the request and calls unregisterEvent before acting on the reply. On success the returned
 * family is saved locally under the current user and the home view is asked to refresh. Then the
 * subclass callback and any data listener receive the event. onAsyncException posts a failure
 * event with the same command code, so failures go through the same handler.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.UserPrefs;

import de.greenrobot.event.EventBus;

/**
 * @Title AddFamilyRequest
 * @Description 添加家庭
 */
public abstract class AddFamilyRequest extends BaseRequest {

    /**
     * 添加家庭
     *
     * @param familyName String  家庭名称
     * @param userId     用户ID
     */
    public void addFamily(String userId, String familyName) {
        Command command = RequestFactory.sendFamilyCreate(userId, familyName);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddFamilyEvent event) {
        long serial = event != null ? event.getSerial() : 0;
        // Only events with a serial this request is waiting for, and with the same command code
        // that onAsyncException posts, are handled.
        if (needProcess(serial) && event != null && event.getCmd() == 173) {
            stopRequest(serial);
            unregisterEvent(this);
            // When isUpdateData returns true, the reply is consumed there, and neither the
            // database nor the callbacks are touched.
            if (!isUpdateData(serial, event.getResult())) {
                //创建成功后保存到本地数据库
                if (event != null && event.isSuccess()) {
                    Family family = event.getFamily();
                    if (family != null) {
                        // The family is stamped with the current user id from preferences before
                        // update3, so the stored row belongs to the logged-in user.
                        family.setUserid(UserPrefs.getCurrentUserId(mContext));
                        FamilyDao.getInstance().update3(family);
                    }
                    EventBus.getDefault().post(
                            new HomeViewRefreshEvent(2));//刷新首页
                }
                // Runs for both success and failure, so implementations must check the event's
                // result themselves.
                onAddFamilyResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    /**
     * Stops the pending request and unregisters, so a reply that arrives later is not handled by
     * this object.
     */
    public void cancelAddFamily() {
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new AddFamilyEvent(
                new BaseEvent(173, serial, uid, errorCode), null));
    }

    /**
     * 添加家庭结果返回
     *
     * @param baseEvent 详见{@link BaseEvent}
     */
    public abstract void onAddFamilyResult(BaseEvent baseEvent);
}
