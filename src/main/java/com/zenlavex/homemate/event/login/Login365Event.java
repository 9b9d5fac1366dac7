/*
 * Immutable event object carrying the outcome of a login: the gateway list, the coco list, a
 * result code and a separate server login result code. It is Serializable so it can be passed
 * between components, and toString prints all four fields for logging.
 */
package com.zenlavex.homemate.event.login;

import java.io.Serializable;
import java.util.List;

public class Login365Event implements Serializable {
    private List<String> gateways;
    private List<String> cocos;
    private int result;
    private int serverLoginResult;

    public Login365Event(List<String> gateways, List<String> cocos, int result, int serverLoginResult) {
        this.gateways = gateways;
        this.cocos = cocos;
        this.result = result;
        this.serverLoginResult = serverLoginResult;
    }

    /**
     * Result-only form for cases with nothing else to report: both lists stay null and
     * serverLoginResult stays 0, so readers must null-check the getters.
     */
    public Login365Event(int result) {
        this.result = result;
    }

    public List<String> getGateways() {
        return gateways;
    }

    public List<String> getCocos() {
        return cocos;
    }

    public int getResult() {
        return result;
    }

    public int getServerLoginResult() {
        return serverLoginResult;
    }

    @Override
    public String toString() {
        return "Login365Event{" +
                "gateways=" + gateways +
                ", cocos=" + cocos +
                ", result=" + result +
                ", serverLoginResult=" + serverLoginResult +
                '}';
    }
}
