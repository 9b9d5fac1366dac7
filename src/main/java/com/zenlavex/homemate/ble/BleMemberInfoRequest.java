/*
 * Queries one member by user id. query() sends the command from buildQueryUser, and the reply goes
 * with its error code unchanged to the listener. Status changes go out on the default EventBus as
 * a BleEvent with cmd 7.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleQueryMemberInfoResponse;

import de.greenrobot.event.EventBus;

public class BleMemberInfoRequest extends BleRequest<BleQueryMemberInfoResponse> {

    @Override
    protected final void postStatusEvent(String blemac, long serial, int errorCode) {
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(7);
        bleEvent.setMac(blemac);
        bleEvent.setStatus(errorCode);
        EventBus.getDefault().post(bleEvent);
    }

    public void query(int userId) {
        BleCommand command = BleCommandFactory.buildQueryUser(userId);
        sendCommand(this, command);
    }

    private MemberInfoListener listener;

    @Override
    protected void onResponse(int errorCode, BleQueryMemberInfoResponse response) {
        // Without a listener the reply is dropped; a null response is passed on without a check.
        if (listener != null) {
            listener.onMemberInfo(errorCode, response);
        }

    }

    public void setListener(MemberInfoListener listener) {
        this.listener = listener;
    }

    public interface MemberInfoListener {
        void onMemberInfo(int errorCode, BleQueryMemberInfoResponse report);
    }
}
