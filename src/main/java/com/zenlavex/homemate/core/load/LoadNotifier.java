/*
 * Turns background reports for command 113 into LoadTarget requests for registered listeners. It
 * is a lazily created singleton. addListener subscribes it to command 113 through BaseEventRequest
 * and stores the listener. onBackgroundThreadReport filters the payload, builds one target for
 * each table or one server target for the family, and passes each target to notifyListeners, which
 * calls every listener directly from the reporting thread.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.BaseEventRequest;
import com.zenlavex.homemate.util.CollectionUtil;

import org.apache.mina.util.ConcurrentHashSet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知加载内容.
 *
 */
public class LoadNotifier extends BaseEventRequest {
    private static LoadNotifier instance;
    /**
     * A concurrent set is used because listeners can be added or removed while notifyListeners
     * iterates. A listener added twice is held once.
     */
    private ConcurrentHashSet<LoadTargetListener> listeners = new ConcurrentHashSet<>();


    private LoadNotifier() {

    }

    /**
     * The context argument is not used. The first call creates the instance, and later calls
     * return that same instance.
     */
    public static LoadNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new LoadNotifier();
        }
        return instance;
    }

    public void addListener(LoadTargetListener listener) {
        if (listener != null) {
            // The command subscription is made here, each time a non-null listener is added,
            // rather than in the constructor.
            registerEvent(this, 113);
            listeners.add(listener);
        }
    }

    public void removeListener(LoadTargetListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }


    @Override
    protected void onBackgroundThreadReport(BaseEvent baseEvent) {
        // Failed reports and reports for other commands are dropped without any effect.
        if ((baseEvent.isSuccess() && (baseEvent.getCmd() == 113))) {
            JSONObject payloadObj = baseEvent.getPayloadJson();
            if (payloadObj != null) {
                // uid defaults to "" when absent. familyId uses optString without a fallback,
                // which in org.json also yields "" when the key is missing.
                String uid = payloadObj.optString("uid", "");
                String familyId = payloadObj.optString("familyId");
                //忽略最后更新时间变化的通知
                if(payloadObj.isNull("lastTimeChanged") || ! payloadObj.optBoolean("lastTimeChanged")){
                    //如果有messageType参数，则不进行处理。
                    if (payloadObj.isNull("messageType")){
                        // A table list takes priority. Each entry yields a hub single-table target
                        // with the same familyId and uid. For example, a list with tables A and B
                        // produces two callbacks per listener.
                        if(!payloadObj.isNull("tableNameList")){
                            try {
                                JSONArray tableArray = payloadObj.getJSONArray("tableNameList");
                                if(tableArray != null && tableArray.length() > 0){
                                    int tableCount = tableArray.length();
                                    for (int i=0; i<tableCount; i++){
                                        JSONObject jsonObject = tableArray.getJSONObject(i);
                                        // An entry without tableName gives an empty table name, so
                                        // that part is skipped in the target's update-time key.
                                        String tableName = jsonObject.optString("tableName");
                                        notifyListeners(LoadTarget.getHubSingleTableTarget(familyId, uid, tableName));
                                    }
                                }
                            } catch (JSONException e) {
                                // If a later entry is not an object, the loop stops there, and
                                // targets already sent for earlier entries stay delivered.
                                e.printStackTrace();
                            }
                        }else if (payloadObj.isNull("tableName")) {
                            // Reached only when neither tableNameList nor tableName is present. In
                            // both uid cases the family is reloaded through a server target. A
                            // payload with a single tableName and no list triggers no callback at
                            // all.
                            if (!TextUtils.isEmpty(uid)) {
                                notifyListeners(LoadTarget.getServerTarget(familyId));
                            } else if (TextUtils.isEmpty(uid)) {
                                notifyListeners(LoadTarget.getServerTarget(familyId));
                            }
                        }
                    }
                }
            }
        }
    }

    private void notifyListeners(LoadTarget loadTarget) {
        // With no listeners this is a no-op.
        if (CollectionUtil.isNotEmpty(listeners)) {
            for (LoadTargetListener listener : listeners) {
                listener.onLoadTarget(loadTarget);
            }
        }
    }


    /**
     * Called once for each target, on the thread that delivered the report, so implementations
     * should not block for long.
     */
    public interface LoadTargetListener {
        /**
         * 需要加载的内容.
         *
         * @param loadTarget
         */
        void onLoadTarget(LoadTarget loadTarget);
    }
}
