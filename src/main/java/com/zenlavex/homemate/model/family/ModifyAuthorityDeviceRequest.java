/*
 * Sends a batch of device authority entries for a family and passes the reply to a subclass.
 * Replies and async failures both arrive as ModifyAuthroityDeviceEvent with command 237.
 * onEventMainThread checks serial and command, stops the request, and calls handleResult before
 * any listener unless isUpdateData is true. cancelRequest stops and unregisters for callers that
 * abandon the change.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.authority.AuthorityEntry;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description:修改设备授权
 */
public abstract class ModifyAuthorityDeviceRequest extends BaseRequest {
    /**
     * @param appUserId   操作设备授权者
     * @param familyId    家庭ID
     * @param entryList1s 授权信息的集合
     */
    public void requestModifyAuthorityDevice(String appUserId, String familyId, List<AuthorityEntry> entryList1s) {
        // The whole entry list goes out in one command, so there is one reply for the batch.
        Command command = RequestFactory.sendDeviceAuthority(appUserId, familyId, entryList1s);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ModifyAuthroityDeviceEvent event) {
        long serial = event.getSerial();
        // The result path does not unregister; only cancelRequest does.
        if (needProcess(serial) && event.getCmd() == 237) {
            stopRequest(serial);
            if (!isUpdateData(serial, event.getResult())) {
                handleResult(event);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        }
    }

    public abstract void handleResult(BaseEvent event);

    @Override
    protected void onAsyncException(String appUserId, long serial, int exceptionCode) {
        // Command 237 matches the filter in onEventMainThread, so failures reach handleResult the
        // same way replies do.
        ModifyAuthroityDeviceEvent event = new ModifyAuthroityDeviceEvent(237,
                serial, exceptionCode);
        EventBus.getDefault().post(event);
    }
    public void cancelRequest() {
        stopRequest();
        unregisterEvent(this);
    }
}
