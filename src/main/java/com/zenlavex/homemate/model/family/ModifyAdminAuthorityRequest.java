/*
 * Sends a command that changes a user's admin authority in a family, and passes the reply to a
 * subclass. Replies and async failures both arrive as ModifyAdminAuthroityEvent with command 231.
 * onEventMainThread checks serial and command, stops the request, and calls handleResult before
 * any listener unless isUpdateData is true.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * Description:修改管理员权限
 */
public abstract class ModifyAdminAuthorityRequest extends BaseRequest {
    /**
     * @param familyId    家庭ID
     * @param appUserId   被授权的用户Id
     * @param authority  权限
     */
    public void requestModifyAdminAuthority(String familyId, String appUserId, int authority) {
        // authority is passed to the factory unchanged.
        Command command = RequestFactory.sendFamilyAdmin(familyId, appUserId, authority);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ModifyAdminAuthroityEvent event) {
        long serial = event.getSerial();
        // There is no unregisterEvent call on this path, so registration is left as it was after
        // the result.
        if (needProcess(serial) && event.getCmd() == 231) {
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                handleResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    @Override
    protected void onAsyncException(String appUserId, long serial, int exceptionCode) {
        // This event type is built from command, serial and exception code directly, without the
        // appUserId argument.
        ModifyAdminAuthroityEvent event = new ModifyAdminAuthroityEvent(
                231, serial, exceptionCode);
        EventBus.getDefault().post(event);
    }

    public abstract void handleResult(BaseEvent event);
}
