/*
 * Represents one device as the platform account sees it, adding owner, sharing, online,
 * collection, location and capability data to the LAN identity fields inherited from LanDevice. An
 * instance can be built empty, copied from another Device, or promoted from a bare LanDevice with
 * platform defaults filled in. The constructors, setLocation and setIp copy location and ip into a
 * LocationBaseInfo object, so the two views stay in step. One Connection per instance is created
 * lazily under a lock and carries the current username and password, while getNewConnection hands
 * out extra connections that are not cached.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.platform.constant.v4.CollectionType;
import com.velravik.video.sdk.platform.constant.v4.DependType;
import com.velravik.video.sdk.platform.constant.v4.DeviceSupportCmd;
import com.velravik.video.sdk.platform.constant.v4.Feature;
import com.velravik.video.sdk.platform.constant.v4.GetType;
import com.velravik.video.sdk.platform.constant.v4.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.v4.OnlineType;
import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.constant.v4.ShareType;
import com.velravik.video.sdk.platform.entity.LocationBaseInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class Device extends LanDevice implements Serializable{
	private static final long serialVersionUID = 3988263600081640155L;
	/**
	 * 设备名称
	 */
	private String alias;
	
	/**
	 * 设备位置
	 */
	private String location;
	
	/**
	 * 所有者账号ID
	 */
	private String ownerAccount;
	
	/**
	 * 所有者名称
	 */
	private String ownerAlias;
	
	/**
	 * 设备获取类型:所有者/分享
	 */
	private GetType getType;
	
	/**
	 * 设备在线类型
	 */
	private OnlineType onlineType;
	
	/**
	 * 设备收藏类型
	 */
	private CollectionType collectionType;
	
	/**
	 * 设备分享类型
	 */
	private ShareType shareType;
	
	/**
	 * 设备产品类型
	 */
	private List<ProductType> productType;
	
	/**
	 * 设备支持的网络配置方式
	 */
	private List<NetworkConfigureMethod> netWorkConfigureList;
	
	/**
	 * 设备功能集合
	 */
	private Set<Feature> deviceFeatureSet;
	
	/**
	 * 设备命令集合
	 */
	private List<DeviceSupportCmd> deviceSupportCmdList;
	
	/**
	 * 设备位置信息(位置和IP)
	 */
	private LocationBaseInfo locationBaseInfo;
	
	/**
	 * 房屋唯一标识
	 */
	private String houseGuid;
	
	/**
	 * 区域唯一标识
	 */
	private String areaGuid;
	
	/**
	 * 当前设备依赖的集线器/HUB
	 */
	private String hubId;
	
	/**
	 * 是否为HUB
	 */
	private boolean isHubDevice;
	
	/**
	 * 设备的依赖关系
	 */
	private DependType dependType;
	
	/**
	 * Leaves every field unset, so locationBaseInfo stays null and getLocationBaseInfo returns
	 * null until setLocation or setIp is called.
	 */
	public Device(){
		super();
	}
	
	/**
	 * Copies fields from another Device by reference: the product, network, feature and command
	 * collections are the same objects as in the source, so changing one device's list changes the
	 * other's. Reading device.getConnection() makes the source create its connection if it had
	 * none, and both devices then share that connection.
	 */
	public Device(Device device){
		this.deviceId = device.getDeviceId();
		this.alias = device.getAlias();
		this.sn = device.getSn();
		this.deviceType = device.getDeviceType();
		this.channelNum = device.getChannelNum();
		this.location = device.getLocation();
		this.ip = device.getIp();
		// Builds the location info from the location and ip just copied, so it holds the source's
		// values but not the source's LocationBaseInfo object.
		if(locationBaseInfo == null){
			locationBaseInfo = new LocationBaseInfo(location, ip);
		}else{
			locationBaseInfo.setLocation(location);
			locationBaseInfo.setIpAddress(ip);
		}
		this.ownerAccount = device.getOwnerAccount();
		this.ownerAlias = device.getOwnerAlias();
		this.getType = device.getGetType();
		this.onlineType = device.getOnlineType();
		this.collectionType = device.getCollectionType();
		this.shareType = device.getShareType();
		this.productType = device.getProductTypes();
		this.netWorkConfigureList = device.getSupportNetworkConfigureMethods();
		this.deviceFeatureSet = device.getFeatures();
		this.deviceSupportCmdList = device.getSupportCmds();
		this.dependType = device.getDependType();
		this.houseGuid = device.getHouseId();
		this.areaGuid = device.getAreaId();
		this.hubId = device.getHubDeviceId();
		this.isHubDevice = device.isHubDevice();
		this.apiVersion = device.getApiVersion();
		this.netmask = device.getNetmask();
		this.p2pPort = device.getP2pPort();
		this.connection = device.getConnection();
	}

	/**
	 * Promotes a LAN-discovered device to a platform device: identity and network fields come from
	 * lanDevice, and the platform-only fields get defaults. For example, a device with id X gets
	 * alias X, ONLINE, NOT_COLLECT and ShareType.NONE. Location, owner and capability fields stay
	 * null.
	 */
	public Device(LanDevice lanDevice){
		super();
		this.deviceId = lanDevice.getDeviceId();
		this.sn = lanDevice.getSn();
		this.deviceType = lanDevice.getDeviceType();
		this.channelNum = lanDevice.getChannelNum();
		this.ip = lanDevice.getIp();
		// Only the ip is known at this point, so the location info is created with its location
		// left unset.
		if(locationBaseInfo == null){
			locationBaseInfo = new LocationBaseInfo();
			locationBaseInfo.setIpAddress(ip);
		}else{
			locationBaseInfo.setIpAddress(ip);
		}
		this.apiVersion = lanDevice.getApiVersion();
		this.netmask = lanDevice.getNetmask();
		this.p2pPort = lanDevice.getP2pPort();
		this.alias = deviceId;
		this.onlineType = OnlineType.ONLINE;
		this.collectionType = CollectionType.NOT_COLLECT;
		this.shareType = ShareType.NONE;
		this.connection = lanDevice.getConnection();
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


	/**
	 * Writes the plain field and the LocationBaseInfo copy together, and creates the holder on
	 * first use so that later getLocationBaseInfo calls find it.
	 */
	public void setLocation(String location) {
		this.location = location;
		if(locationBaseInfo == null){
			locationBaseInfo = new LocationBaseInfo();
			locationBaseInfo.setLocation(location);
		}else{
			locationBaseInfo.setLocation(location);
		}
	}

	/**
	 * Keeps the IP address in LocationBaseInfo in step with the inherited ip, after the superclass
	 * has stored it.
	 */
	@Override
	public void setIp(String ip) {
		super.setIp(ip);
		if(locationBaseInfo == null){
			locationBaseInfo = new LocationBaseInfo();
			locationBaseInfo.setIpAddress(ip);
		}else{
			locationBaseInfo.setIpAddress(ip);
		}
	}

	public LocationBaseInfo getLocationBaseInfo() {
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


	public List<ProductType> getProductTypes() {
		return productType;
	}


	public void setProductTypes(List<ProductType> productType) {
		this.productType = productType;
	}


	public List<NetworkConfigureMethod> getSupportNetworkConfigureMethods() {
		return netWorkConfigureList;
	}


	public void setSupportNetworkConfigureMethods(
			List<NetworkConfigureMethod> netWorkConfigureList) {
		this.netWorkConfigureList = netWorkConfigureList;
	}


	public Set<Feature> getFeatures() {
		return deviceFeatureSet;
	}


	public void setFeatures(Set<Feature> deviceFeatureSet) {
		this.deviceFeatureSet = deviceFeatureSet;
	}


	public List<DeviceSupportCmd> getSupportCmds() {
		return deviceSupportCmdList;
	}


	public void setSupportCmds(List<DeviceSupportCmd> deviceSupportCmdList) {
		this.deviceSupportCmdList = deviceSupportCmdList;
	}

	public String getHouseId() {
		return houseGuid;
	}


	public void setHouseId(String houseGuid) {
		this.houseGuid = houseGuid;
	}


	public String getAreaId() {
		return areaGuid;
	}


	public void setAreaId(String areaGuid) {
		this.areaGuid = areaGuid;
	}


	public String getHubDeviceId() {
		return hubId;
	}


	public void setHubDeviceId(String hubId) {
		this.hubId = hubId;
	}
	
	public void setIsHubDevice(boolean isHubDevice){
		this.isHubDevice = isHubDevice;
	}
	
	public boolean isHubDevice(){
		return isHubDevice;
	}

	public DependType getDependType() {
		return dependType;
	}


	public void setDependType(DependType dependType) {
		this.dependType = dependType;
	}

	/**
	 * Stores the credentials and pushes them onto the connection only if one already exists. It
	 * reads the field directly, so it never creates a connection. If none exists yet,
	 * createConnection applies the stored values later, so calling this before or after
	 * getConnection gives the same result.
	 */
	@Override
	public void setAccessAuth(String username, String password) {
		this.username = username;
		this.password = password;
		if(connection != null){
			connection.setOnlineAccessAuth(username, password);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one cached Connection; every later
	 * call returns that same object.
	 */
	@Override
	public synchronized Connection getConnection() {
		if(connection == null){
			connection = createConnection();
		}
		return connection;
	}

	/**
	 * Returns a new Connection on each call without caching it, so later setAccessAuth calls never
	 * reach it.
	 */
	@Override
	public Connection getNewConnection() {
		return createConnection();
	}

	/**
	 * Builds a connection for the current deviceId with the username and password stored at this
	 * moment. Later credential changes reach only the cached connection, through setAccessAuth.
	 */
	@Override
	protected Connection createConnection() {
		Connection connection = new Connection(deviceId);
		connection.setOnlineAccessAuth(username, password);
		return connection;
	}

	/**
	 * Lists own and inherited fields, and shows the password as asterisks when it is set and as
	 * null otherwise, so its value never appears in the output.
	 */
	@Override
	public String toString() {
		return "Device [alias=" + alias + ", location=" + location
				+ ", ownerAccount=" + ownerAccount + ", ownerAlias="
				+ ownerAlias + ", getType=" + getType + ", onlineType="
				+ onlineType + ", collectionType=" + collectionType
				+ ", shareType=" + shareType + ", productType=" + productType
				+ ", netWorkConfigureList=" + netWorkConfigureList
				+ ", deviceFeatureSet=" + deviceFeatureSet
				+ ", deviceSupportCmdList=" + deviceSupportCmdList
				+ ", locationBaseInfo=" + locationBaseInfo + ", houseGuid="
				+ houseGuid + ", areaGuid=" + areaGuid + ", hubId=" + hubId
				+ ", dependType=" + dependType + ", deviceId=" + deviceId
				+ ", sn=" + sn + ", apiVersion=" + apiVersion + ", deviceType="
				+ deviceType + ", channelNum=" + channelNum + ", ip=" + ip
				+ ", netmask=" + netmask + ", p2pPort=" + p2pPort
				+ ", connection=" + connection + ", username=" + username
				+ ", password=" + (password == null ? null : "******") + "]";
	}
}
