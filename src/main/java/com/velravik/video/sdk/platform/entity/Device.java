/*
 * Platform-side device record that extends the LAN device with owner, sharing, online-state and
 * capability data, and keeps a LocationBaseInfo in step with its location name and IP. It can be
 * built empty, from a LanDevice found on the network, or as a copy of another Device. Access
 * credentials live on the device and reach its cached Connection in one of two ways: when that
 * connection is created, or at once through setAccessAuth if it already exists. getConnection
 * hands out the cached connection, while getNewConnection builds an extra one that is not kept.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.Feature;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.ProductType;
import com.velravik.video.sdk.platform.constant.ShareType;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class Device extends LanDevice implements Serializable {

    /**
     * Fixed serialization ID, so serialized devices stay readable across builds as long as this
     * value and the field layout stay compatible.
     */
    private static final long serialVersionUID = -4484270148821816959L;
    protected String alias;
    protected String location;
    /**
     * Holds the location name and IP together; setLocation, setIp and both copying constructors
     * write into it, so it may stay null only on an instance made with the no-argument constructor
     * until one of those setters runs.
     */
    protected LocationBaseInfo locationBaseInfo;
    protected String ownerAccount;
    protected String ownerAlias;
    protected GetType getType;
    protected OnlineType onlineType;
    protected CollectionType collectionType;
    protected ShareType shareType;
    protected ProductType productType;
    protected List<NetworkConfigureMethod> networkConfigureMethods;
    protected Set<Feature> features;

    protected boolean isConfirm;

    public Device() {

    }

    /**
     * Promotes a discovered LAN device: network identity fields and the connection are taken over,
     * and the alias starts out as the device ID. The device is marked online, not collected and
     * not shared, while location, owner, product, method and feature fields stay null.
     */
    public Device(LanDevice device) {
        this.deviceId = device.getDeviceId();
        this.sn = device.getSn();
        this.deviceType = device.getDeviceType();
        this.channelNum = device.getChannelNum();
        // ip is assigned directly rather than through setIp, so the IP has to be mirrored into
        // locationBaseInfo by hand just below.
        this.ip = device.getIp();
        if (locationBaseInfo == null) {
            locationBaseInfo = new LocationBaseInfo();
            locationBaseInfo.setIpAddress(ip);
        } else {
            locationBaseInfo.setIpAddress(ip);
        }
        this.apiVersion = device.getApiVersion();
        this.netmask = device.getNetmask();
        this.p2pPort = device.getP2pPort();
        this.alias = this.deviceId;
        this.onlineType = OnlineType.ONLINE;
        this.collectionType = CollectionType.NOT_COLLECT;
        this.shareType = ShareType.NONE;
        this.isMyDevice = device.isMyDevice();
        // Stores the object returned by the source's getConnection; no new connection is created
        // here.
        this.connection = device.getConnection();
    }

    /**
     * Copies descriptive, state and network fields from another Device by reference, so the method
     * list, the feature set and the connection are the same objects as in the source, and changes
     * made through one device show in the other.
     */
    public Device(Device device) {
        this.deviceId = device.getDeviceId();
        this.alias = device.getAlias();
        this.sn = device.getSn();
        this.deviceType = device.getDeviceType();
        this.channelNum = device.getChannelNum();
        this.location = device.getLocation();
        this.ip = device.getIp();
        if (locationBaseInfo == null) {
            // Built from the copied location and IP only; the source's address field is not
            // carried over.
            locationBaseInfo = new LocationBaseInfo(location, ip);
        } else {
            locationBaseInfo.setLocation(location);
            locationBaseInfo.setIpAddress(ip);
        }
        this.ownerAlias = device.getOwnerAlias();
        this.ownerAccount = device.getOwnerAccount();
        this.getType = device.getGetType();
        this.onlineType = device.getOnlineType();
        this.collectionType = device.getCollectionType();
        this.shareType = device.getShareType();
        this.productType = device.getProductType();
        this.networkConfigureMethods = device.getSupportNetworkConfigureMethods();
        this.features = device.getFeatures();
        this.isConfirm = device.isConfirm();
        this.apiVersion = device.getApiVersion();
        this.netmask = device.getNetmask();
        this.p2pPort = device.getP2pPort();
        this.isMyDevice = device.isMyDevice();
        // When the source uses the getConnection below, this creates and caches a connection on
        // the source if it had none, and the copy then shares it.
        this.connection = device.getConnection();
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
        // Writes the name into locationBaseInfo as well, creating it on first use, so
        // getLocationBaseInfo always reflects the latest location.
        if (locationBaseInfo == null) {
            locationBaseInfo = new LocationBaseInfo();
            locationBaseInfo.setLocation(location);
        } else {
            locationBaseInfo.setLocation(location);
        }
    }

    @Override
    public void setIp(String ip) {
        // The parent stores the IP first; it is then mirrored into locationBaseInfo the same way
        // setLocation mirrors the name.
        super.setIp(ip);
        if (locationBaseInfo == null) {
            locationBaseInfo = new LocationBaseInfo();
            locationBaseInfo.setIpAddress(ip);
        } else {
            locationBaseInfo.setIpAddress(ip);
        }
    }

    /**
     * 返回设备的位置信息组类
     *
     * @return
     */
    public LocationBaseInfo getLocationBaseInfo() {
        // Returns the live instance rather than a copy, so edits to it change this device's
        // location data.
        return locationBaseInfo;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public String getOwnerAlias() {
        return ownerAlias;
    }

    public void setOwnerAlias(String ownerAlias) {
        this.ownerAlias = ownerAlias;
    }

    public GetType getGetType() {
        return getType;
    }

    public void setGetType(GetType getType) {
        this.getType = getType;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }

    public CollectionType getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(CollectionType collectionType) {
        this.collectionType = collectionType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    /**
     * The accessors carry a Support prefix that the field lacks; the list is stored and returned
     * as given, without copying.
     */
    public List<NetworkConfigureMethod> getSupportNetworkConfigureMethods() {
        return networkConfigureMethods;
    }

    public void setSupportNetworkConfigureMethods(List<NetworkConfigureMethod> networkConfigureMethods) {
        this.networkConfigureMethods = networkConfigureMethods;
    }

    public Set<Feature> getFeatures() {
        return features;
    }

    public void setFeatures(Set<Feature> features) {
        this.features = features;
    }

    /**
     * 设置设备的认证信息，如果设备已经连接，之后调用此方法，则可以不用执行disconnect操作，再connect操作，SDK会自动更新认证信息
     * @param username
     * @param password
     */
    @Override
    public void setAccessAuth(String username, String password) {
        // Credentials are stored first so that a connection created later by createConnection
        // starts with them; an existing connection is updated in place, and no connection is
        // created here.
        this.username = username;
        this.password = password;
        // 可以动态修改设备的认证信息，而不用执行disconnect，再connect操作
        if (connection != null) {
            connection.setOnlineAccessAuth(username, password);
        }
    }
    /**
     * @return 获取连接对象，设备对象和连接对象是一一对应的
     */
    @Override
    public synchronized com.velravik.video.sdk.device.entity.Connection getConnection() {
        // Synchronized so that concurrent first calls on one device create a single connection;
        // every later call returns the cached one.
        if (connection == null) {
            connection = createConnection();
        }
        return connection;
    }

    /**
     * 创建新的Connection实例
     * @return
     */
    @Override
    public com.velravik.video.sdk.device.entity.Connection getNewConnection() {
        // Builds an independent connection with the current credentials; it is not cached, so
        // later setAccessAuth calls do not reach it.
        return createConnection();
    }

    @Override
    protected com.velravik.video.sdk.device.entity.Connection createConnection() {
        // Each connection is keyed by the device ID and seeded with the username and password held
        // at this moment.
        com.velravik.video.sdk.device.entity.Connection connection = new Connection(deviceId);
        connection.setOnlineAccessAuth(username, password);
        return connection;
    }

    public boolean isConfirm() {
		return isConfirm;
	}

	public void setConfirm(boolean isConfirm) {
		this.isConfirm = isConfirm;
	}

}
