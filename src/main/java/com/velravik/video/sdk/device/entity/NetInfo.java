/*
 * Holds wired network settings with defaults: empty address strings, two preset DNS servers and
 * port 80. The DNS setters put the default back when given null, and the port setter does the same
 * for out-of-range input.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.device.constant.DhcpType;

import java.io.Serializable;

/**
 * 有线网信息.
 *
 */
public class NetInfo implements Serializable {


    /**
     * Null until set, as is dnsType.
     */
    protected DhcpType ipType; // ip 获取方式
    /**
     * Starts as an empty string rather than null, so the getters return non-null strings until a
     * setter stores null.
     */
    protected String ip = "";
    protected String netmask = "";
    protected String gateway = "";
    protected DhcpType dnsType; // dns 获取方式
    protected String dns1= "8.8.8.8";//dns1默认dns IP
    protected String dns2= "8.8.4.4"; //dns2默认dns IP
    protected int port = 80;

    /**
     * 获取ip地址的方式
     */
    public DhcpType getIpType() {
        return ipType;
    }

    public void setIpType(DhcpType ipType) {
        this.ipType = ipType;
    }


    /**
     * 当前ip
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    /**
     * 子网掩码
     */
    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }


    /**
     * 网关
     */
    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }


    /**
     * dns 获取方式
     */
    public DhcpType getDnsType() {
        return dnsType;
    }

    public void setDnsType(DhcpType dnsType) {
        this.dnsType = dnsType;
    }

    /**
     * 首选 dns
     */
    public String getDns1() {
        return dns1;
    }

    /**
     * A null argument restores the field's initial default. Any non-null string, including an
     * empty one, is stored as given.
     */
    public void setDns1(String dns1) {
        if (dns1 == null){
            this.dns1 = "8.8.8.8";
        }else {
            this.dns1 = dns1;
        }

    }

    /**
     * 备选 dns
     */
    public String getDns2() {
        return dns2;
    }

    /**
     * Same null handling as setDns1, using the second default.
     */
    public void setDns2(String dns2) {
        if (dns2 == null){
            this.dns2 = "8.8.4.4";
        }else {
            this.dns2 = dns2;
        }
    }

    /**
     * 端口
     */
    public int getPort() {
        return port;
    }

    /**
     * Accepts 1..65534. For example, 8080 is kept, while 0, -1 and 65535 all become 80.
     */
    public void setPort(int port) {
        // 超出 (0, 65535) 范围时使用默认端口 80
        if (port <= 0 || port >= 65535){
            this.port = 80;
        }else {
            this.port = port;
        }

    }
}
