/*
 * Holds the answer to a security get request: a SecurityType and a body string. Both can be
 * replaced through setters after construction.
 */
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.SecurityType;

public class GetSecurityResult extends PlatformResult {

    private SecurityType securityType;

    /**
     * Body string kept as passed in; this class does not parse it.
     */
    private String securityBody;

    public GetSecurityResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.securityGet;
    }

    public GetSecurityResult(int requestId, SecurityType securityType, String securityBody) {
        this(requestId);
        this.securityType = securityType;
        this.securityBody = securityBody;
    }

    public SecurityType getSecurityType() {
        return securityType;
    }

    /**
     * The setters let a caller replace either value on its own; the request id and command stay
     * unchanged.
     */
    public void setSecurityType(SecurityType securityType) {
        this.securityType = securityType;
    }

    public String getSecurityBody() {
        return securityBody;
    }

    public void setSecurityBody(String securityBody) {
        this.securityBody = securityBody;
    }
}
