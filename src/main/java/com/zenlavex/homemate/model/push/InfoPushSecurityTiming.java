/*
 * Push message for a security timer. After the base processing it reads timingId, order and userId
 * from the JSON payload. Both taps open the main screen, which switches to the security tab, and
 * no dialog is shown.
 */
package com.zenlavex.homemate.model.push;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 安防定时消息解析
 *
 */
public class InfoPushSecurityTiming extends InfoPushMsg implements Serializable {

    private static final long serialVersionUID = -7256097427163123263L;

    private String timingId;

    private String order;

    /**
     * Hides InfoPushMsg's userId, and the overridden accessors use this field, so setPushMsg and
     * processData write here. The inherited toString prints the base field instead, which stays
     * null for this class.
     */
    private String userId;

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void processData() {
        super.processData();
        JSONObject jsonObject = getJsonObjectData();
        // When the payload is missing or not JSON, only the base routing applies and no security
        // tab switch is requested.
        if (jsonObject != null) {
            setTimingId(jsonObject.optString("timingId"));
            setOrder(jsonObject.optString("order"));
            setUserId(jsonObject.optString("userId"));
            setNotificationActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setMsgActivityUrl("com.zenlavex.homemate.common.main.MainActivity");
            setShowDialogAfterEnterApp(false);
            setShowDialogOnApp(false);
            setSwitchTabFragmentUrl("com.zenlavex.homemate.security.SecurityFragment");
        }
    }
}
