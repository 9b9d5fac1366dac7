/*
 * Extends the base request with a client timestamp and a session key built from it. The key is
 * computed only when Session.getSession() returns a session; otherwise session_key stays empty.
 */
package com.velravik.video.sdk.platform.base;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.utils.MD5Util;

public abstract class V3BaseRequest extends BaseRequest {


    /** 用于构成Session KEY的验证用参数 */
    public String session_key = "";
    /** 客户端的时间戳 单位ms */
    public long dana_time ;

    public V3BaseRequest(String cmd) {
        this(cmd, 0);
    }

    public V3BaseRequest(String cmd, int request_id) {
        this(cmd, request_id, 0, 0);
    }

    public V3BaseRequest(String cmd, int page, int page_size) {
        this(cmd, 0, page, page_size);
    }

    public V3BaseRequest(String cmd, int request_id, int page, int page_size) {
        super(cmd, request_id, page, page_size);

        Session session = Session.getSession();

        // dana_time is set before getSessionKey runs because createSessionKey hashes it.
        dana_time = System.currentTimeMillis();

        if (session != null) {
            session_key = getSessionKey();
        }
    }

    public abstract String getSessionKey();

    protected String createSessionKey(String key, String accessToken) {
        StringBuilder postData = new StringBuilder();
        postData.append(key);
        postData.append(" ");
        // Example: cmd "UserInfo", request_id 0, dana_time 1000 and token "t" hash the text
        // "UserInfo01000t". The result is key, hash and API type number joined by single spaces.
        postData.append(MD5Util.MD5Hash(cmd + request_id + dana_time + accessToken));
        postData.append(" ").append(Velravik.getApiType().getNum());
        return postData.toString();
    }

}
