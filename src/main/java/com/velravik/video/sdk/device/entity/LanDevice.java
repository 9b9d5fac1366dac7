package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.platform.constant.DeviceType;

import java.io.Serializable;

/**
 * 局域网搜索到的设备
 */
public class LanDevice implements Serializable{

    protected static final long serialVersionUID = -6022464969531921532L;
    protected String deviceId;
    protected String sn;
    protected String apiVersion;
    protected DeviceType deviceType;
    protected int channelNum;
    protected String ip;
    protected String netmask;
    protected int p2pPort;

    protected Connection connection;

    /**
     * 标记该设备是否是已经被登录过的设备
     */
    protected boolean isMyDevice;

    protected String username;
    protected String password;

    /**
     * constructor of LanDevice
     */
    public LanDevice() {
        super();
    }

    /**
     * constructor of LanDevice by other LanDevice.
     *
     */
    public LanDevice(LanDevice lanDev) {
        super();
        this.deviceId = lanDev.getDeviceId();
        this.sn = lanDev.getSn();
        this.apiVersion = lanDev.getApiVersion();
        this.deviceType = lanDev.getDeviceType();
        this.channelNum = lanDev.getChannelNum();

        this.ip = lanDev.getIp();
        this.netmask = lanDev.getNetmask();
        this.p2pPort = lanDev.getP2pPort();

        this.connection = lanDev.getConnection();
        this.isMyDevice = lanDev.isMyDevice();
    }

    /**
     * equals devices with deviceId, not with other attributes
     *
     * @param obj obj
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj != null && obj instanceof LanDevice) {
            LanDevice device = (LanDevice) obj;
            isEqual = this.deviceId.equals(device.deviceId);
        } else {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * get deviceId.
     *
     * @return String - deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @return the sn
     */
    public String getSn() {
        return sn;
    }

    /**
     * @param sn the sn to set
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * @return the apiVersion
     */
    public String getApiVersion() {
        return apiVersion;
    }

    /**
     * @param apiVersion the apiVersion to set
     */
    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * @return the deviceType
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return the channelNum
     */
    public int getChannelNum() {
        return channelNum;
    }

    /**
     * @param channelNum the channelNum to set
     */
    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @return the netmask
     */
    public String getNetmask() {
        return netmask;
    }

    /**
     * @param netmask the netmask to set
     */
    public void setNetmask(String netmask) {
        this.netmask = netmask;
    }

    /**
     * @return the p2pPort
     */
    public int getP2pPort() {
        return p2pPort;
    }

    /**
     * @param p2pPort the p2pPort to set
     */
    public void setP2pPort(int p2pPort) {
        this.p2pPort = p2pPort;
    }

    /**
     * set access auth info.
     *
     * @param username access username
     * @param password password for access
     */
    public void setAccessAuth(String username, String password) {

        this.username = username;
        this.password = password;

        if (connection != null) {
            connection.setLocalAccessAuth(username, password);
        }
    }

    /**
     * get connection, created on first use.
     *
     * @return Connection
     */
    public synchronized Connection getConnection() {

        if (connection == null) {
            connection = createConnection();
        }
        return connection;
    }

    /**
     * get a new connection.
     *
     * @return Connection
     */
    public Connection getNewConnection() {
        return createConnection();
    }

    /**
     * @return the connection
     */
    protected Connection createConnection() {
        Connection connection = new Connection(this.deviceId);

        connection.setLocalAccessAddress(ip, p2pPort);
        connection.setLocalDeviceType(deviceType);

        // Auth is applied only when both username and password are non-null.
        if (username != null && password != null) {
            connection.setLocalAccessAuth(username, password);
        }

        return connection;
    }

    /**
     * @return the isMyDevice
     */
    public boolean isMyDevice() {
        return isMyDevice;
    }

    /**
     * @param isMyDevice the isMyDevice to set
     */
    public void setIsMyDevice(boolean isMyDevice) {
        this.isMyDevice = isMyDevice;
    }

    @Override
    public String toString() {
        // The password is masked in the output.
        return "LanDevice [deviceId=" + deviceId + ", sn=" + sn + ", apiVersion=" + apiVersion + ", deviceType="
                + deviceType + ", channelNum=" + channelNum + ", ip=" + ip + ", netmask=" + netmask + ", p2pPort="
                + p2pPort + ", connection=" + connection + ", username=" + username + ", password="
                + (password != null ? "******" : null) + "]";
    }
}
