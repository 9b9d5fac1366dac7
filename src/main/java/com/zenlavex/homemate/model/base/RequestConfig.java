/*
 * Describes how a request is sent: its route (state), its send mode (type) and its target, plus a
 * network-check flag and an optional RequestConf. The static factories return fixed combinations
 * of these fields. compatRequestConfig copies an older configuration onto a new one. toString
 * prints the numeric fields by name for logging.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.RequestConf;

import java.io.Serializable;

/**
 * 请求配置
 */
public class RequestConfig implements Serializable {

    /**
     * 发送状态：0 全部，1 本地，2 服务器
     **/
    public int state;
    /**
     * 发送类型：0 正常发送，1 只请求，2 请求一次
     */
    public int type = 0;

    /**
     * 发送目标：0 网关，1 服务器
     */
    public int target;


    /**
     * Printed with the same names as target (0 gateway, 1 server); no method here sets it, and
     * compatRequestConfig does not copy it.
     */
    public int originalTarget;

    /**
     * 不需要网络判断
     */
    public boolean isNoNeedNetwork = false;

    /**
     * 请求配置对象
     */
    public RequestConf requestConf;

    /**
     * 只获取远程的配置
     */
    public static RequestConfig getOnlyRemoteConfig() {
        RequestConfig requestConfig = new RequestConfig();
        // State 2 with target 1 sends to the server only, and the network check stays on.
        requestConfig.state = 2;
        requestConfig.target = 1;
        requestConfig.type = 0;
        requestConfig.isNoNeedNetwork = false;
        return requestConfig;
    }

    /**
     * 只获取本地的配置
     */
    public static RequestConfig getOnlyLocalConfig() {
        RequestConfig requestConfig = new RequestConfig();
        // State 1 with target 0 sends locally to the gateway, and isNoNeedNetwork keeps its
        // default of false.
        requestConfig.state = 1;
        requestConfig.target = 0;
        requestConfig.type = 0;
        return requestConfig;
    }

    /**
     * Same as getOnlyLocalConfig() but lets the caller turn off the network check.
     */
    public static RequestConfig getOnlyLocalConfig(boolean isNoNeedNetwork) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.state = 1;
        requestConfig.target = 0;
        requestConfig.type = 0;
        requestConfig.isNoNeedNetwork = isNoNeedNetwork;
        return requestConfig;
    }

    /**
     * 获取所有请求状态的配置
     */
    public static RequestConfig getAllRequestStateConfig() {
        RequestConfig requestConfig = new RequestConfig();
        // State 0 allows every route, with the gateway as target.
        requestConfig.state = 0;
        requestConfig.target =  0;
        requestConfig.type = 0;
        return requestConfig;
    }

    /**
     * 用oldRequestConfig的值覆盖requestConfig
     *
     * @param requestConfig
     * @param oldRequestConfig 为空时不做修改
     * @return requestConfig
     */
    public static RequestConfig compatRequestConfig(RequestConfig requestConfig, RequestConfig oldRequestConfig) {
        // The first argument is changed in place and returned, so it must not be null; with a null
        // oldRequestConfig it comes back unchanged. requestConf keeps its current value when the
        // old configuration has none.
        if (oldRequestConfig != null) {
            requestConfig.state = oldRequestConfig.state;
            requestConfig.target = oldRequestConfig.target;
            requestConfig.type = oldRequestConfig.type;
            requestConfig.target = oldRequestConfig.target;
            requestConfig.isNoNeedNetwork = oldRequestConfig.isNoNeedNetwork;
            if (oldRequestConfig.requestConf != null) {
                requestConfig.requestConf = oldRequestConfig.requestConf;
            }
        }

        return requestConfig;
    }

    @Override
    public String toString() {
        // For example, state 1, type 0 and target 0 print as state=local, type=normal,
        // target=gateway.
        return "RequestConfig{" +
                "state=" + stateName(state) +
                ", type=" + typeName(type) +
                ", target=" + targetName(target) +
                ", originalTarget=" + targetName(originalTarget) +
                ", isNoNeedNetwork=" + isNoNeedNetwork +
                ", requestConf=" + requestConf +
                '}';
    }

    private String stateName(int state) {
        String stateName;
        switch (state) {
            case 0:
                stateName = "all";
                break;
            case 1:
                stateName = "local";
                break;
            case 2:
                stateName = "server";
                break;
            default:
                // Values outside the known range print with their number, for example state 5 as
                // "unknow-5"; typeName and targetName do the same.
                stateName = "unknow-" + state;
                break;
        }
        return stateName;
    }

    private String typeName(int type) {
        String typeName;
        switch (type) {
            case 0:
                typeName = "normal";
                break;
            case 1:
                typeName = "onlyRequest";
                break;
            case 2:
                typeName = "requestOnce";
                break;
            default:
                typeName = "unknow-" + type;
                break;
        }
        return typeName;
    }

    private String targetName(int target) {
        String targetName;
        switch (target) {
            case 0:
                targetName = "gateway";
                break;
            case 1:
                targetName = "server";
                break;
            default:
                targetName = "unknow-" + target;
                break;
        }
        return targetName;
    }

}
