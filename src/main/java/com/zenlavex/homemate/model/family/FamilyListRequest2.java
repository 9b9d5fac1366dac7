/*
 * Asks the server which families the current user may join for a list of gateway uids, and
 * delivers the parsed families on the main thread. queryFamilies sends the command and records its
 * code in cmd. The success reply is handled on a background thread: the familyList array is parsed
 * entry by entry. A non-empty result goes to the main thread as message 1, where onHandleMessage
 * passes it to onFamiliesLoaded. A missing, empty or wholly unparseable list is reported through
 * callbackFail with result 1.
 */
package com.zenlavex.homemate.model.family;

import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title FamilyListRequest2
 */
public class FamilyListRequest2 extends BaseRequest {

    /**
     * 向服务器查询当前用户加入这些网关所在家庭的权限
     * （可以从局域网搜索到本地的硬件可以用此函数）
     *
     * @param uidList 硬件的uid集合
     */
    public void queryFamilies(List<String> uidList) {
        Command command = RequestFactory.sendUidListQuery(mContext, uidList);
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        // Stops receiving events before parsing, so no later reply reaches this object.
        unregisterEvent(this);
        JSONObject payloadJson = baseEvent.getPayloadJson();
        JSONArray jsonArray = payloadJson.optJSONArray("familyList");
        if (jsonArray != null && jsonArray.length() > 0) {
            List<Family> familyList = new ArrayList<Family>();
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    Family family = null;
                    // An entry that fails to parse is logged and skipped, so one bad entry does
                    // not drop the others.
                    try {
                        family = JsonParser2.getInstance().fromJson3(jsonObject.toString(), Family.class);
                        familyList.add(family);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }
                }
            }
            // Three entries that all fail to parse leave the list empty and report failure, while
            // one good entry out of three gives a list of one.
            if (CollectionUtil.isEmpty(familyList)) {
                callbackFail(baseEvent.getCmd(), baseEvent.getSerial(), 1);
            } else {
                // Parsing ran off the main thread; the list crosses to it through sendMessage with
                // what 1, which onHandleMessage matches.
                sendMessage(1, familyList);
            }
        } else {
            AppLogger.getCommLogger().warn("jsonArray is error.payloadJson:" + payloadJson);
            callbackFail(baseEvent.getCmd(), baseEvent.getSerial(), 1);
        }
    }

    @Override
    protected void onHandleMessage(Message message) {
        if (message.what == 1) {
            // In this class, only the success path sends what 1, and it always carries a
            // List<Family>.
            List<Family> familyList = (List<Family>) message.obj;
            onFamiliesLoaded(familyList);
        }
    }

    /**
     * 家庭列表返回
     *
     * @param familyList 用户的家庭权限列表
     */
    protected void onFamiliesLoaded(List<Family> familyList) {
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
        // The default failure handling only logs and unregisters; it does not call
        // onFamiliesLoaded.
        AppLogger.getCommLogger().warn("Fail");
        unregisterEvent(this);
    }
}
