/*
 * Sends Wi-Fi settings to a camera being set up and starts native network configuration, with the
 * outcome reported asynchronously. start hands a NetConfigInfo, either DHCP or static IP, to
 * nativeSetWifiInfo first. Configuration begins only if that call returns 0, using
 * nativeStartFtcV3 on the listed phone models and nativeStart everywhere else. The listener lives
 * in one static field, so only the latest start call's listener receives results. Native code
 * delivers the result through nativeOnReceiveResult, and stop clears the listener before stopping.
 */
package com.velravik.video.jni;

import android.os.Build;

/** AirLink对外提供的类，用于设备配网 */
public class DanaAirLink {
	
	static {
		// Runs when the class is first initialised, before any native method here can be called.
		System.loadLibrary("VelravikAirLink");
	}
	
	/**当你需要获得AirLink执行结果时，请实现该接口*/
	public interface OnAirLinkResultListener {
		public void onReceiveAirLinkResult(int result);
	}
	
	/** 回调函数，用于接收执行结果 */
	private static OnAirLinkResultListener listener;

	/**
	 * 使用ftc_v3联网方式的手机型号
	 */
	private static String[] ftc_v3_device_model={"sm-g9250","sm-g9280","sm-g9208","sm-g9287"};


	/**
	 * Compares Build.MODEL with each entry, ignoring case, so an upper-case model string still
	 * matches its lower-case entry. Any model not in the list returns false and uses nativeStart.
	 */
	private static boolean checkUseFtcV3AirLink(){
		String model = Build.MODEL;
		boolean flag=false;//不使用ftc_v3
		for (String name : ftc_v3_device_model ){
			if(name.toLowerCase().equals(model.toLowerCase())){
				flag=true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 开始进行设备的AirLink配置，该函数会立即返回。
	 * 配置结果请通过 {@link OnAirLinkResultListener}来获得。
	 *
	 * @param info    发送给摄像机Wifi的信息。请根据Wifi的加密方式，组装好该参数。
	 * @param timeout 设备配置的超时时间。
	 * @param l       用于接收配置的执行结果。
	 * @return 发送摄像机信息失败时的错误代码，正常情况返回值为0。
	 */
	public static int start(NetConfigInfo info, long timeout, OnAirLinkResultListener l) {
		listener = l;
		// The false flag and null cid set this overload apart from the one that takes a cid, which
		// passes true and that cid.
		int result = nativeSetWifiInfo(info, false, null,timeout);
		// A non-zero setup code is returned directly and no configuration is started.
		if (result == 0) {
			/**检测手机型号 判断是否使用ftc_v3的联网方式*/
			if(checkUseFtcV3AirLink()) {
				result = nativeStartFtcV3();
			}else{
				result = nativeStart();
			}
		}
		return result;
	}


	public static int start(NetConfigInfo info, String cid, long timeout, OnAirLinkResultListener l) {
		listener = l;
		// Same flow as the other start, but the cid is sent along with the Wi-Fi information.
		int result = nativeSetWifiInfo(info, true, cid,timeout);
		if (result == 0) {
			/**检测手机型号 判断是否使用ftc_v3的联网方式*/
			if(checkUseFtcV3AirLink()) {
				result = nativeStartFtcV3();
			}else{
				result = nativeStart();
			}
		}
		return result;
	}
	
	/** 停止配置设备，并清除回调。 */
	public static int stop() {
		// The listener is cleared first, so a result that arrives during or after stop is dropped.
		listener = null;
		return nativeStop();
	}

	/** 这个方法用户被原生库回调，请不要在外部调用 */
	private static void nativeOnReceiveResult(int result){
		if (listener != null) {
			listener.onReceiveAirLinkResult(result);
		}
	}

	/**
	 * 该类用于表示设备配网所需的Wifi信息
	 */
	public static class NetConfigInfo {
		/**
		 * Fields start as empty strings, and both constructors replace any null argument with an
		 * empty string, so no string field is ever null.
		 */
		private String ssid = "";
		private String pwd  = "";

		private int enctype;
		private boolean dhcp;
		private String ip      = "";
		private String netmask = "";
		private String gateway = "";
		private String dns1    = "";
		private String dns2    = "";

		/** 以DHCP连接Wifi */
		public NetConfigInfo(String ssid, String pwd, int enctype) {
			this.ssid = ssid;
			this.pwd = pwd;
			this.enctype = enctype;
			// DHCP mode leaves the static addressing fields at their empty-string defaults.
			dhcp = true;
			if (this.ssid == null) {
				this.ssid = "";
			}

			if (this.pwd == null) {
				this.pwd = "";
			}
		}

		/** 以静态IP的方式连接Wifi */
		public NetConfigInfo(String ssid, String pwd, int enctype, String ip, String netmask, String gateway,
			String dns1, String dns2) {
			this.ssid = ssid;
			this.pwd = pwd;
			this.enctype = enctype;
			// Static mode copies the addressing values as given; only nulls are normalised.
			dhcp = false;
			this.ip = ip;
			this.netmask = netmask;
			this.gateway = gateway;
			this.dns1 = dns1;
			this.dns2 = dns2;

			if (this.ssid == null) {
				this.ssid = "";
			}

			if (this.pwd == null) {
				this.pwd = "";
			}

			if (this.ip == null) {
				this.ip = "";
			}

			if (this.netmask == null) {
				this.netmask = "";
			}

			if (this.gateway == null) {
				this.gateway = "";
			}

			if (this.dns1 == null) {
				this.dns1 = "";
			}

			if (this.dns2 == null) {
				this.dns2 = "";
			}
		}
	}

	/** native method: 设置摄像机的Wifi信息 */
	private static native int nativeSetWifiInfo(NetConfigInfo info, boolean contrast, String uid, long timeout);

	/** native method: 开始配置。 */
	private static native int nativeStart();

	/** native method: 开始配置。 */
	private static native int nativeStartFtcV3();

	/** native method: 停止配置。 */
	private static native int nativeStop();

}
