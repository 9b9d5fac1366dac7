/*
 * Holds one gateway's identity, hardware and software versions, server endpoints, local network
 * settings, home and time settings, and wireless network parameters. Every member is a plain
 * getter or setter with no validation, so ports, IPs and modes are stored exactly as given. The
 * no-argument constructor leaves every String null and every int 0 until the setters are called.
 * toString appends BaseBo's own string after the gateway fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 网关对象
 */
public class Gateway extends BaseBo implements Serializable {
    /**
     * Fixed serialization version; keep it unchanged while the field layout stays compatible, or
     * gateways serialized earlier will not load.
     */
    private static final long serialVersionUID = 6279864708365766742L;

    /**
     * 网关ID
     */
    private String gatewayId;

    /**
     * 机型
     */
    private String model;

    /**
     * 硬件版本
     */
    private String hardwareVersion;

    /**
     * 软件版本
     */
    private String softwareVersion;

    /**
     * 协调器版本
     */
    private String coordinatorVersion;

    /**
     * 系统版本
     */
    private String systemVersion;

    /**
     * 静态服务器端口号
     */
    private int staticServerPort;

    /**
     * 静态服务器IP
     */
    private String staticServerIP;

    /**
     * 域名服务器端口号
     */
    private int domainServerPort;

    /**
     * 版本ID
     */
    private int versionID;

    /**
     * 服务器域名
     */
    private String domainName;

    /**
     * 本地固定ip
     */
    private String localStaticIP;

    /**
     * 本地网关
     */
    private String localGateway;

    /**
     * 本地网络掩码
     */
    private String localNetMask;

    /**
     * dhcp模式
     */
    private int dhcpMode;

    /**
     * 家庭名称
     */
    private String homeName;

    /**
     * 时区
     */
    private String timeZone;

    /**
     * 是否采用夏令时
     */
    private int dst;

    /**
     * 信道
     */
    private int channel;

    /**
     * 网络ID
     */
    private int panID;

    /**
     * 扩展网络 ID
     */
    private int externalPanID;

    /**
     * 网络安全码
     */
    private String securityKey;

    /**
     * 设备的密码
     */
    private String password;

    /**
     * 上传用户
     */
    private String uploadUser;

    /**
     * 是否激活
     */
    private int activatedState;

    /**
     * 主从设备标识
     */
    private int masterSlaveFlag;

    /**
     * Builds an empty gateway, which callers then fill field by field through the setters.
     */
    public Gateway() {

    }

    /**
     * activatedState is an int flag stored as given; no value range is enforced.
     */
    public int getActivatedState() {
		return activatedState;
	}

	public void setActivatedState(int activatedState) {
		this.activatedState = activatedState;
	}

	/**
	 * gatewayId is the gateway's own id string and is null until set.
	 */
	public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * The port is kept as a plain int, so no range is checked here.
     */
    public int getStaticServerPort() {
        return staticServerPort;
    }

    public void setStaticServerPort(int staticServerPort) {
        this.staticServerPort = staticServerPort;
    }

    /**
     * IP addresses are kept as strings, with no parsing or format check.
     */
    public String getStaticServerIP() {
        return staticServerIP;
    }

    public void setStaticServerIP(String staticServerIP) {
        this.staticServerIP = staticServerIP;
    }

    public int getDomainServerPort() {
        return domainServerPort;
    }

    public void setDomainServerPort(int domainServerPort) {
        this.domainServerPort = domainServerPort;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getLocalStaticIP() {
        return localStaticIP;
    }

    public void setLocalStaticIP(String localStaticIP) {
        this.localStaticIP = localStaticIP;
    }

    public String getLocalGateway() {
        return localGateway;
    }

    public void setLocalGateway(String localGateway) {
        this.localGateway = localGateway;
    }

    public String getLocalNetMask() {
        return localNetMask;
    }

    public void setLocalNetMask(String localNetMask) {
        this.localNetMask = localNetMask;
    }

    /**
     * dhcpMode is an int stored and returned unchanged; callers decide what each value means.
     */
    public int getDhcpMode() {
        return dhcpMode;
    }

    public void setDhcpMode(int dhcpMode) {
        this.dhcpMode = dhcpMode;
    }

    /**
     * model is stored as any string and is not checked against known models.
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    /**
     * timeZone is kept as a free-form String; this class does not parse it into a zone.
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * dst is an int flag rather than a boolean, so any integer passes through.
     */
    public int getDst() {
        return dst;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * panID and externalPanID are separate ints, and nothing here links one to the other.
     */
    public int getPanID() {
        return panID;
    }

    public void setPanID(int panID) {
        this.panID = panID;
    }

    public int getExternalPanID() {
        return externalPanID;
    }

    public void setExternalPanID(int externalPanID) {
        this.externalPanID = externalPanID;
    }

    /**
     * securityKey is held as a String and returned as set, with no encoding done here.
     */
    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    /**
     * masterSlaveFlag is stored as an int, and this class does not interpret it.
     */
    public int getMasterSlaveFlag() {
        return masterSlaveFlag;
    }

    public void setMasterSlaveFlag(int masterSlaveFlag) {
        this.masterSlaveFlag = masterSlaveFlag;
    }

    /**
     * versionID is an int id, kept apart from the String version fields.
     */
    public int getVersionID() {
        return versionID;
    }

    public void setVersionID(int versionID) {
        this.versionID = versionID;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the uploadUser
     */
    public String getUploadUser() {
        // uploadUser is a plain String with no link to the other fields here.
        return uploadUser;
    }

    /**
     * @param uploadUser the uploadUser to set
     */
    public void setUploadUser(String uploadUser) {
        this.uploadUser = uploadUser;
    }

    /**
     * coordinatorVersion and systemVersion are read and written in the same way as the other
     * version strings.
     */
    public String getCoordinatorVersion() {
        return coordinatorVersion;
    }

    public void setCoordinatorVersion(String coordinatorVersion) {
        this.coordinatorVersion = coordinatorVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    public String toString() {
        // Lists the gateway fields in a fixed order and then appends BaseBo's toString, so
        // inherited state appears on the same line.
        return "Gateway{" +
                "gatewayId='" + gatewayId + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", staticServerPort=" + staticServerPort +
                ", staticServerIP='" + staticServerIP + '\'' +
                ", domainServerPort=" + domainServerPort +
                ", versionID=" + versionID +
                ", domainName='" + domainName + '\'' +
                ", localStaticIP='" + localStaticIP + '\'' +
                ", localGateway='" + localGateway + '\'' +
                ", localNetMask='" + localNetMask + '\'' +
                ", dhcpMode=" + dhcpMode +
                ", model='" + model + '\'' +
                ", homeName='" + homeName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", dst=" + dst +
                ", channel=" + channel +
                ", panID=" + panID +
                ", externalPanID=" + externalPanID +
                ", securityKey='" + securityKey + '\'' +
                ", password='" + password + '\'' +
                ", uploadUser='" + uploadUser + '\'' +
                ", activatedState=" + activatedState +
                ", masterSlaveFlag=" + masterSlaveFlag +
                ", coordinatorVersion='" + coordinatorVersion + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                "} " + super.toString();
    }
}
