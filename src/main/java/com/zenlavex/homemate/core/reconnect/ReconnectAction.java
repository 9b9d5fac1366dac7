/*
 * Holds one reconnect request: the target uid, the RequestConfig or Command behind it, the
 * listener for its outcome, and the hub and server results written back while it is processed.
 * ReconnectListener builds these with a fresh RequestConfig and queues them on ReconnectManager.
 * isNoNeedNetwork reports whether either attached config marks the request as not needing a
 * network.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.base.RequestConfig;

public class ReconnectAction {

    /**
     * ReconnectListener sets this to "server" for a server reconnect, or to a hub uid otherwise.
     */
    private String uid;
    private int cmd;
    private int reconnectType;
    private int loginType;
    private boolean forceReconnect;
    private int currentTarget;
    /**
     * Its state and target decide how ReconnectListener.onFinishLocal reacts; state 1 marks hub
     * actions, which that method ignores.
     */
    private RequestConfig requestConfig;
    private Command command;

    /**
     * Both results stay -1 until a setter runs, so -1 means no result has been written yet.
     */
    private int reconnectHubResult = -1;
    private int reconnectServerResult = -1;

    /**
     * ReconnectListener passes itself here, so the action carries the object that reacts to its
     * result.
     */
    private ReconnectManager.ReconnectListener reconnectListener;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public int getReconnectType() {
        return reconnectType;
    }

    public void setReconnectType(int reconnectType) {
        this.reconnectType = reconnectType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setForceReconnect(boolean forceReconnect) {
        this.forceReconnect = forceReconnect;
    }

    public void setCurrentTarget(int currentTarget) {
        this.currentTarget = currentTarget;
    }

    public ReconnectManager.ReconnectListener getReconnectListener() {
        return reconnectListener;
    }

    public void setReconnectListener(ReconnectManager.ReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    public Command getCommand() {
        return command;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public boolean isNoNeedNetwork() {
        // The action's own config is checked first, and the command's config only when the first
        // is null or leaves the flag unset; with neither present the result is false.
        if (requestConfig != null && requestConfig.isNoNeedNetwork) {
            return true;
        } else if (command != null && command.getRequestConfig() != null &&
                command.getRequestConfig().isNoNeedNetwork) {
            return true;
        }
        return false;
    }

    public void setReconnectHubResult(int reconnectHubResult) {
        this.reconnectHubResult = reconnectHubResult;
    }

    public int getReconnectServerResult() {
        return reconnectServerResult;
    }

    public void setReconnectServerResult(int reconnectServerResult) {
        this.reconnectServerResult = reconnectServerResult;
    }

    @Override
    public String toString() {
        // Prints the listener through its own toString, so the output shows that object's default
        // form unless it overrides toString.
        return "ReconnectAction{" +
                "uid='" + uid + '\'' +
                " cmd=" + cmd +
                " reconnectType=" + reconnectType +
                " loginType=" + loginType +
                " forceReconnect=" + forceReconnect +
                " currentTarget=" + currentTarget +
                " requestConfig=" + requestConfig +
                " command=" + command +
                " reconnectHubResult=" + reconnectHubResult +
                " reconnectServerResult=" + reconnectServerResult +
                " reconnectListener=" + reconnectListener +
                '}';
    }
}
