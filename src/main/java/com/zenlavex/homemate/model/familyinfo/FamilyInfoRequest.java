/*
 * Sends a token-update command as request 265 and turns the reply into a Family delivered to the
 * abstract onFamilyResult. On the background thread the success reply is packed into a Message:
 * what 1, arg1 the result code, the uid in its bundle and the Family in obj. That Message goes to
 * sendMessage, and onHandleMessage unpacks it on the handler side. Failures reported by the base
 * request go straight to onFamilyResult with a null uid and a null family, so a subclass only has
 * to implement that one method.
 */
package com.zenlavex.homemate.model.familyinfo;

import android.os.Bundle;
import android.os.Message;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.model.BaseRequest;

import org.json.JSONObject;

public abstract class FamilyInfoRequest extends BaseRequest {

    public void requestFamilyInfo(String token, String uid) {
        // The command code is stored on the request before the async send starts; the command
        // itself is built by sendTokenUpdate from the token and uid.
        this.cmd = 265;
        Command command = RequestFactory.sendTokenUpdate(token, uid);
        this.doRequestAsync(this.mContext, this, command);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent result) {
        super.onBackgroundThreadSuccessResult(result);
        this.stopProcessResult();
        JSONObject data = result.getPayloadJson();
        JSONObject obj = data.optJSONObject("data");
        if (obj != null) {
            String uid = obj.optString("uid");
            Message msg = new Message();
            // JsonParser2 parses the nested family object first. If it returns null, parseFamily
            // reads flat fields from the outer data object instead, not from the nested one. A
            // data object with no family key leaves msg.obj null.
            if (obj.has("family")) {
                JsonParser2 parser = JsonParser2.getInstance();
                JSONObject json = obj.optJSONObject("family");
                Family family = parser.fromJson3(json.toString(), Family.class);
                msg.obj = family == null ? this.parseFamily(obj) : family;
            }

            Bundle bundle = msg.getData();
            bundle.putString("uid", uid);
            msg.what = 1;
            msg.arg1 = result.getResult();
            msg.setData(bundle);
            this.sendMessage(msg);
        } else {
            // A reply that has no data object produces no uid or Family and goes through
            // sendFailMessage.
            this.sendFailMessage(1, 1);
        }

    }

    /**
     * Missing keys become empty strings or 0 through optString and optInt, so this never returns
     * null.
     */
    private Family parseFamily(JSONObject obj) {
        Family family = new Family();
        String nickname = obj.optString("nicknameInFamily");
        String familyName = obj.optString("familyName");
        String familyId = obj.optString("familyId");
        int showIndex = obj.optInt("showIndex");
        int delFlag = obj.optInt("delFlag");
        int createTime = obj.optInt("createTimeSec");
        int modifyTime = obj.optInt("updateTimeSec");
        family.setNickname_in_family(nickname);
        family.setFamilyId(familyId);
        family.setFamilyName(familyName);
        family.setShowIndex(showIndex);
        family.setDelFlag(delFlag);
        family.setCreateTime(createTime);
        family.setUpdateTime(modifyTime);
        return family;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        int what = msg.what;
        switch(what) {
            case 1:
                String uid;
                Family family;
                // Only result 0 passes the uid and family on; any other code reports nulls.
                if (msg.arg1 == 0) {
                    uid = msg.getData().getString("uid");
                    family = null;
                    if (msg.obj != null && msg.obj instanceof Family) {
                        family = (Family)msg.obj;
                    }

                    this.onFamilyResult(msg.arg1, uid, family);
                } else {
                    this.onFamilyResult(msg.arg1, null, null);
                }
            default:
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent result) {
        super.onMainThreadFailResult(result);
        this.stopProcessResult();
        this.onFamilyResult(result.getResult(), null, null);
    }

    public abstract void onFamilyResult(int result, String uid, Family family);
}
