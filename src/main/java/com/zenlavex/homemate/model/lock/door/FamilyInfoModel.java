/*
 * Looks up a user's family by uid and hands the result code, familyId and familyName to the
 * listener. Both reply handlers call notifyResult, which unregisters from events first. Nothing is
 * stored locally.
 */
package com.zenlavex.homemate.model.lock.door;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

/**
 * description:获取用户的家庭信息
 */
public class FamilyInfoModel extends BaseRequest {
    private ResultListener listener;

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void queryFamily(String uid) {
        cmd = 248;
        Command command = RequestFactory.sendUidQuery(mContext, uid);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        notifyResult(event);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        notifyResult(event);
    }

    private void notifyResult(BaseEvent event) {
        unregisterEvent(this);
        if (event != null && listener != null) {
            // The defaults stay as empty strings when the payload is null or lacks a key, so the
            // listener gets "" rather than null in those cases.
            String familyId = "";
            String familyName = "";
            JSONObject object = event.getPayloadJson();
            if (object != null) {
                familyId = object.optString("familyId", "");
                familyName = object.optString("familyName", "");

            }
            listener.onResult(event.getResult(), familyId, familyName);
        }
    }

    public interface ResultListener {
        void onResult(int result, String familyId, String familyName);
    }

}
