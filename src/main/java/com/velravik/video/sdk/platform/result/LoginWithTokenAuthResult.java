/*
 * Holds the Session returned by a token-authenticated login under the LoginWithTokenAuth command.
 * The session is null unless the two-argument constructor supplies one.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;

public class LoginWithTokenAuthResult extends PlatformResult {

    private Session session;

    public LoginWithTokenAuthResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.LoginWithTokenAuth;
    }

    public LoginWithTokenAuthResult(int requestId, Session session) {
        this(requestId);
        this.session = session;
    }

    public Session getSession() {
        return session;
    }
}
